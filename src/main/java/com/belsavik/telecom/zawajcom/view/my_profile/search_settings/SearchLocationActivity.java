/*
 * Lets the user pick the country and city used for search, preselecting the values saved on the
 * server. On start it loads the user's search preferences, then the country list, then the cities
 * of the saved country, each request started from the previous response. Choosing a country in its
 * spinner reloads the cities. Done copies both spinner choices into the shared SearchObject and
 * then either posts it to the server and opens MainActivity, or hands it back to the calling
 * activity as a result, depending on the screen type passed in.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.search_settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.managers.ParserManager;
import com.belsavik.telecom.zawajcom.object.CountriesObject;
import com.belsavik.telecom.zawajcom.object.SearchObject;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.Constants;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Turns the first search-preferences record into the SearchObject whose country and city get
     * preselected.
     */
    private ParserManager parserManager = new ParserManager(mContext);
    private SearchObject searchObject;
    /**
     * Read from the "screenType" extra; when it equals MainScreen, Done saves to the server and
     * Back opens MainActivity, while any other value, including null when no extras came, returns
     * a result to the caller instead.
     */
    Constants.ViewType screenType;

    // Items
    private TextView tvDone;
    private ImageView ivTitle, ivDone;
    private RelativeLayout rlCountry, rlCity;
    private Spinner spCountries, spCity;

    // varibl
    private CountriesObject countriesObject;
    private List<CountriesObject> countriesObjectList = new ArrayList<>();
    /**
     * Decide whether tapping the country or city arrow row opens that spinner's dropdown; both
     * start false.
     */
    private boolean flagCountrySpinnerClick = false;
    private boolean flagCitySpinnerClick = false;
    /**
     * Backs the country spinner's adapter, so a spinner position is also an index into this list.
     */
    private List<String> countryList = new ArrayList<>();
    private List<String> citysList = new ArrayList<>();
    /**
     * Counts consecutive failed city requests; reset on success and after giving up.
     */
    private int citiesRetries = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        // Without extras, screenType stays null, and the SearchObject made below is replaced by
        // getMySearchData anyway.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            screenType = (Constants.ViewType) extra.getSerializable("screenType");
        } else {
            searchObject = new SearchObject();
        }

        init();

        // define Listener
        setListener();

        // Starts the load chain with the stored user id, or an empty string if none is stored.
        getMySearchData(mSharedPreferences.GetStringPreferences("user_id", ""));
    }

    private void init() {
        ivTitle = findViewById(R.id.toolbar_search_settings_done_txt);
        ivTitle.setVisibility(View.GONE);
        // find View
        tvDone = findViewById(R.id.tvDone);
        tvDone.setOnClickListener(this);
        ivDone = findViewById(R.id.iv_done);

        rlCountry = findViewById(R.id.searchLocationActivity_CountrySideArrow_rlt);
        rlCity = findViewById(R.id.searchLocationActivity_CitySideArrow_rlt);

        rlCountry.setEnabled(false);
        rlCity.setEnabled(false);

        spCountries = findViewById(R.id.searchLocationActivity_Country_Spinner);
        spCity = findViewById(R.id.searchLocationActivity_City_Spinner);
    }

    private void setListener() {
        ivDone.setOnClickListener(this);
        rlCountry.setOnClickListener(this);
        rlCity.setOnClickListener(this);
    }

    /**
     * Replaces searchObject with an empty one before the request, so if the preferences can't be
     * parsed nothing is preselected. On a failed response only the dialog closes and the countries
     * are never requested, so both spinners stay empty and Done does nothing.
     */
    private void getMySearchData(String userId) {
        searchObject = new SearchObject();
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.get_user_search_preferences(userId, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                vRemoveProgressDialog();
                try {
                    // Only the first entry of "result" is used. If the array is empty or the data
                    // is malformed, the JSONException is caught and logged, and the countries are
                    // still requested with no saved place to preselect.
                    JSONObject resultObject = (JSONObject) ((JSONObject) response.getData()).getJSONArray("result").get(0);
                    searchObject = parserManager.parseSearch(resultObject);
                    reQuestCountry();
                } catch (JSONException e) {
                    e.printStackTrace();
                    reQuestCountry();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                vRemoveProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_done:
            // The tvDone text saves too, just like iv_done.
            case R.id.tvDone:
                handleDoneClick();
                break;

            case R.id.searchLocationActivity_CountrySideArrow_rlt:
                if (flagCountrySpinnerClick)
                    spCountries.performClick();
                break;

            case R.id.searchLocationActivity_CitySideArrow_rlt:
                if (flagCitySpinnerClick)
                    spCity.performClick();
                break;
        }
    }

    private void handleDoneClick() {
        // Nothing is saved until countries and cities have both loaded, since the selected
        // positions below index into these lists.
        if (countriesObjectList.isEmpty() || citysList.isEmpty())
            return;
        // add selected data to search object
        searchObject.setSearch_country(countriesObjectList.get(spCountries.getSelectedItemPosition()).getCountryName());
        searchObject.setCountry_id(countriesObjectList.get(spCountries.getSelectedItemPosition()).getCountryId());
        searchObject.setSearch_city(citysList.get(spCity.getSelectedItemPosition()));

        // check screen Type
        if (Constants.ViewType.MainScreen.equals(screenType)) {
            updateSearchSettingsRequest();
        } else {
            // An empty country name cancels the result, while an empty city keeps the screen open
            // with a toast so the user can pick again.
            if (SampleUtil.isNullOrEmpty(searchObject.getSearch_country())) {
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return;
            }
            if (SampleUtil.isNullOrEmpty(searchObject.getSearch_city())) {
                showToast("الرجاء إدخال المدينة");
                return;
            }
            Intent returnIntent = new Intent();
            // Callers read the edited object from the "search_object" extra.
            returnIntent.putExtra("search_object", searchObject);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Sends the whole searchObject, including fields parsed from the saved preferences, for the
     * stored user. Only on success does it open MainActivity and close; on failure the dialog
     * closes and the user stays here to try again.
     */
    private void updateSearchSettingsRequest() {
        vShowProgressDialog(getString(R.string.loading), true);
        String user_id = mSharedPreferences.GetStringPreferences("user_id", "");
        mServerManager.search_settings(user_id, searchObject, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                vRemoveProgressDialog();
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                vRemoveProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Follows handleDoneClick's two modes without saving: from the main screen it goes back to
        // MainActivity, otherwise it reports a cancel.
        if (Constants.ViewType.MainScreen.equals(screenType)) {
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not only on first creation.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(SearchLocationActivity.this, "SearchLocationSettings");
    }

    /**
     * The dialog shown here stays open on success; it closes when the following cities request
     * succeeds or runs out of retries, or here if the JSON can't be read.
     */
    private void reQuestCountry() {
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.getCountriesRequest(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                try {
                    JSONArray countries = ((JSONObject) response.getData()).getJSONArray("countries");
                    // countryList is rebuilt while countriesObjectList is appended to; each loop
                    // pass adds one entry to both, so index k names the same country in each.
                    countryList = new ArrayList<>();
                    for (int i = 0; i < countries.length(); i++) {
                        JSONObject countryObj = countries.getJSONObject(i);
                        countriesObject = new CountriesObject();
                        countriesObject.setCountryName(countryObj.optString("name"));
                        countriesObject.setCountryId(countryObj.optString("id"));
                        countriesObjectList.add(countriesObject);
                        countryList.add(countriesObject.getCountryName());
                    }

                    // spinner Adapter
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item_blue, R.id.text1, countryList) {
                        @NonNull
                        @Override
                        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                            // A new TextView is built for every row instead of reusing
                            // convertView, showing the name at that position in blue.
                            TextView txtView = new TextView(mContext);
                            txtView.setText(countryList.get(position));
                            txtView.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                            txtView.setGravity(Gravity.START);
                            return txtView;
                        }
                    };
                    spCountries.setAdapter(adapter);
                    // The listener is attached after the adapter, so country selections from here
                    // on go to onItemSelected, which reloads the cities.
                    spCountries.setOnItemSelectedListener(SearchLocationActivity.this);

                    setMyCountry();
                } catch (JSONException e) {
                    e.printStackTrace();
                    vRemoveProgressDialog();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                vRemoveProgressDialog();
                showToast(getString(R.string.no_internet_connection));
                Log.i("MainActivity", "get Countries Failed");
            }
        });
    }

    /**
     * Finds the saved country by exact name match; on a hit it selects it and requests its cities
     * straight away. With no saved country or no match, the spinner keeps its default position and
     * no cities are requested here.
     */
    private void setMyCountry() {
        for (int k = 0; k < countryList.size(); k++) {
            if (!SampleUtil.isNullOrEmpty(searchObject.getSearch_country()) &&
                    searchObject.getSearch_country().equals(countryList.get(k))) {
                spCountries.setSelection(k);
                spCountries.setEnabled(true);
                reQuestCities(countriesObjectList.get(k).getCountryId());
                break;
            }
        }
    }

    /**
     * Shows no dialog itself; it closes the one opened by reQuestCountry or by its own retry.
     */
    private void reQuestCities(String country_id) {
        mServerManager.getCitiesRequest(country_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                vRemoveProgressDialog();
                // A success resets the count, so a later run of failures gets the full number of
                // retries again.
                citiesRetries = 0;
                try {
                    JSONArray cities = ((JSONObject) response.getData()).getJSONArray("cities");
                    // Only city names are kept; the list is replaced, so handleDoneClick reads the
                    // cities of the most recently loaded country.
                    citysList = new ArrayList<>();
                    for (int i = 0; i < cities.length(); i++) {
                        JSONObject cityObj = cities.getJSONObject(i);
                        // spinner string
                        citysList.add(cityObj.optString("name"));
                    }
                    // spinner Adapter
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item_blue, R.id.text1, citysList) {
                        @NonNull
                        @Override
                        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                            TextView txtView = new TextView(mContext);
                            txtView.setText(citysList.get(position));
                            txtView.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                            txtView.setGravity(Gravity.START);
                            return txtView;
                        }
                    };
                    spCity.setAdapter(cityAdapter);
                    // The saved city is looked up in the new list; with no match the spinner's
                    // default selection stays.
                    setMyCity();
                    spCity.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    vRemoveProgressDialog();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                Log.i("MainActivity", "get Cities Failed");
                spCity.setEnabled(false);
                // retry for the currently selected country, three times in a row at most; then the
                // dialog closes with the no-connection toast, and picking a country tries again
                if (citiesRetries++ < 3) {
                    // For example, failures with citiesRetries at 0, 1 and 2 each retry and leave
                    // it at 3; the next failure finds 3 < 3 false and resets it to 0.
                    reQuestCities(countriesObjectList.get(spCountries.getSelectedItemPosition()).getCountryId());
                    vShowProgressDialog("حدث خطأ بالإتصال الرجاء الإنتظار..", false);
                } else {
                    citiesRetries = 0;
                    vRemoveProgressDialog();
                    showToast(getString(R.string.no_internet_connection));
                }
            }
        });
    }

    /**
     * Selects the city whose name equals the saved one; a null or empty saved city matches no
     * entry.
     */
    private void setMyCity() {
        for (int k = 0; k < citysList.size(); k++) {
            if (!SampleUtil.isNullOrEmpty(searchObject.getSearch_city()) && searchObject.getSearch_city().equals(citysList.get(k))) {
                spCity.setSelection(k);
                break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The city spinner stays disabled until the new cities arrive; position indexes
        // countriesObjectList, which lines up with the adapter's countryList.
        spCity.setEnabled(false);
        reQuestCities(countriesObjectList.get(position).getCountryId());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
