/*
 * One screen serves two callers, chosen by the "activity_name" extra: "edit_my_profile" picks a
 * nationality for a User from a bundled JSON list, and any other value requests a server country
 * list for a SearchObject. onCreate reads the matching serializable extra, sets up views and
 * listeners, then fills the spinner, whose index 0 is always a "choose" placeholder. The done
 * image writes the selection into the caller's object and returns it with RESULT_OK, or returns
 * RESULT_CANCELED when nothing real is chosen. Every branch calls getString on
 * getIntent().getExtras(), so the intent must carry extras with an "activity_name" string.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.search_settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.CountriesObject;
import com.belsavik.telecom.zawajcom.object.SearchObject;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCountryActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ImageView imgDone, img_icon, imgBack, imgDropCountriesList;
    private Spinner sp_Country;
    /**
     * Placeholder at index 0, then names; in the server flow entry n+1 names the country stored at
     * countriesObjectList index n.
     */
    private List<String> countries_List = new ArrayList<>();
    private CountriesObject countriesObject;
    /**
     * Holds the name and id of each country in server order, without the placeholder; it is filled
     * only in the server flow and supplies the id of the chosen name.
     */
    private List<CountriesObject> countriesObjectList = new ArrayList<>();
    private String country;
    /**
     * Set only in the edit flow; searchObject is set only when activity_name is
     * "search_location_activity", so one of the two stays null.
     */
    private User user;
    private SearchObject searchObject;
    private String title;
    private TextView txt_textAboveSpinner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_country);
        SampleUtil.setSystemBarTheme(this, true);
        addToolbar(R.id.toolbar_chat, null);
        Bundle extras = getIntent().getExtras();
        // An activity_name other than the two checked values leaves user, searchObject and title
        // unset.
        if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
            if (extras != null) {
                title = getString(R.string.change_nationality);
                user = (User) extras.getSerializable("user_object");
            } else {
                user = new User();
            }
        } else if (getIntent().getExtras().getString("activity_name").equals("search_location_activity")) {
            if (extras != null) {
                title = getString(R.string.change_country);
                searchObject = (SearchObject) extras.getSerializable("search_object");
            } else {
                searchObject = new SearchObject();
            }
        }

        init();
        setListeners();
        // The edit flow reads a local file, and every other value goes to the server request.
        if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
            reQuestNationality();
        } else {
            reQuestCountries();
        }
    }

    private void init() {
        imgDone = findViewById(R.id.changeCountryActivity_done_image);
        img_icon = findViewById(R.id.toolbarChat_MiddleIcon_img);
        img_icon.setImageResource(R.drawable.edit_images);
        imgBack = findViewById(R.id.toolbar_chat_back_image);
        imgDropCountriesList = findViewById(R.id.changeCountryActivity_DropCountriesList_ImageView);
        sp_Country = findViewById(R.id.changeCountryActivity_Country_Spinner);
        txt_textAboveSpinner = findViewById(R.id.changeCountryActivity_Country_txt);
        // The label above the spinner follows the same extra: nationality for profile editing,
        // country otherwise.
        if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
            txt_textAboveSpinner.setText(getString(R.string.nationality));
        } else {
            txt_textAboveSpinner.setText(getString(R.string.country1));
        }
    }

    private void setListeners() {
        imgDone.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgDropCountriesList.setOnClickListener(this);
        sp_Country.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changeCountryActivity_DropCountriesList_ImageView: {
                // The drop icon opens the spinner's dropdown as if the spinner itself were tapped.
                sp_Country.performClick();
                break;
            }

            case R.id.changeCountryActivity_done_image: {
                // An empty spinner, such as after a failed request or an empty list, cancels
                // instead of reading a selected item.
                if (sp_Country.getCount() != 0) {
                    if (!sp_Country.getSelectedItem().toString().equals(getString(R.string.choose)) && !SampleUtil.isNullOrEmpty(sp_Country.getSelectedItem().toString())) {
                        Intent intent = new Intent();
                        if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
                            user.setNationality(sp_Country.getSelectedItem().toString());
                            intent.putExtra("user_object", user);
                            setResult(Activity.RESULT_OK, intent);
                        } else {
                            // Choosing a country clears any stored city, since cities are
                            // requested per country id.
                            if (!SampleUtil.isNullOrEmpty(searchObject.getSearch_city())) {
                                searchObject.setSearch_city(null);
                            }
                            searchObject.setSearch_country(sp_Country.getSelectedItem().toString());
                            // Subtracting one skips the placeholder: spinner position 3 is the
                            // third country, found at countriesObjectList index 2. The id stored
                            // here is what the city screen later requests cities for.
                            searchObject.setCountry_id(countriesObjectList.get(sp_Country.getSelectedItemPosition() - 1).getCountryId());
                            intent.putExtra("search_object", searchObject);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        Intent intent = new Intent();
                        if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
                            setResult(Activity.RESULT_CANCELED, intent);
                        } else {
                            setResult(Activity.RESULT_CANCELED, intent);
                        }
                        finish();
                    }
                } else {
                    // With no items, both flows cancel with an empty intent.
                    Intent intent = new Intent();
                    if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
                        setResult(Activity.RESULT_CANCELED, intent);
                    } else {
                        setResult(Activity.RESULT_CANCELED, intent);
                    }
                    finish();
                }
                break;
            }

            case R.id.toolbar_chat_back_image: {
                // The back image cancels in either flow without changing the caller's object.
                Intent intent = new Intent();
                if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
                    setResult(Activity.RESULT_CANCELED, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                finish();
                break;
            }
        }
    }

    /**
     * Fill the spinner with the nationality list
     */
    private void reQuestNationality() {
        // Reads the bundled countries list through SampleUtil; each element is taken as a plain
        // string name, with no id.
        JSONArray countries_array = SampleUtil.readJSONCountries(mContext);
        countries_List.add(getString(R.string.choose));
        for (int i = 0; i < countries_array.length(); i++) {
            try {
                // An element that cannot be read as a string is logged and skipped, and the loop
                // continues.
                countries_List.add(countries_array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter is rebuilt and the selection reapplied on each pass, so after the loop
            // the spinner shows the full list with the user's stored nationality selected when it
            // appears there. An empty array sets no adapter at all.
            ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.spinner_item, R.id.text1, countries_List);
            sp_Country.setAdapter(adapter);
            sp_Country.setSelection(adapter.getPosition(user.getNationality()));
        }

    }

    /**
     * Request countries
     */
    private void reQuestCountries() {
        mServerManager.getCountriesRequest(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    JSONArray countriesJSONArray = ((JSONObject) serverResponse.getData()).getJSONArray("countries");
                    // The name list restarts with the placeholder; names and ids are appended in
                    // the same order, which keeps the two lists aligned for the index lookup in
                    // onClick.
                    countries_List = new ArrayList<>();
                    countries_List.add(getString(R.string.choose));
                    for (int i = 0; i < countriesJSONArray.length(); i++) {
                        JSONObject countryObj = countriesJSONArray.getJSONObject(i);
                        countriesObject = new CountriesObject();
                        countriesObject.setCountryName(countryObj.optString("name"));
                        // optString yields an empty string when "name" or "id" is missing; an
                        // empty name is treated like the placeholder when done is pressed.
                        countriesObject.setCountryId(countryObj.optString("id"));
                        countriesObjectList.add(countriesObject);
                        countries_List.add(countriesObject.getCountryName());

                        ArrayAdapter adapter = new ArrayAdapter(mContext,
                                R.layout.spinner_item, R.id.text1, countries_List);
                        // The adapter is replaced after each country is added, so the spinner ends
                        // with the complete list once the loop ends.
                        sp_Country.setAdapter(adapter);
                        // user is only set when editing the profile
                        if (user != null) {
                            sp_Country.setSelection(adapter.getPosition(user.getNationality()));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                // Failure is only logged; the spinner stays empty, so the done action cancels.
                Log.i("MainActivity", "get Countries Failed");
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Keeps the last real name selected; the placeholder leaves the previous value in place.
        if (!sp_Country.getSelectedItem().toString().equals(getString(R.string.choose))) {
            country = sp_Country.getSelectedItem().toString();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        // Only the edit flow sets RESULT_CANCELED here; the search flow finishes without setting a
        // result.
        if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is sent on every resume, and only in the edit flow.
        if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
            AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditNationality");
        }
    }
}
