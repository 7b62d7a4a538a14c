/*
 * Lets the user pick a search city from a server list for the country held in the incoming
 * SearchObject, and hands the updated object back to the caller. onCreate reads the
 * "search_object" extra or starts a fresh one, wires the views, and requests cities only when a
 * country id is set. The response fills the spinner with a "choose" placeholder followed by the
 * city names. Picking a real city writes it into the shared searchObject at once. The done action
 * returns that object with RESULT_OK only for a non-placeholder, non-empty item, and otherwise
 * returns RESULT_CANCELED.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.search_settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.SearchObject;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCityActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private TextView txt_title, txt_done;
    private Spinner sp_City;
    /**
     * Rebuilt on each successful response; index 0 always holds the placeholder string, so city
     * names start at index 1.
     */
    private List<String> citys_List;
    private String city;
    /**
     * Written by onItemSelected and onClick, and returned in the result intent under
     * "search_object".
     */
    private SearchObject searchObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_city);
        addToolbar(R.id.toolbar_edit_profile, null);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchObject = (SearchObject) extras.getSerializable("search_object");
        } else {
            searchObject = new SearchObject();
        }
        init();
        setListeners();
        // With no country id no request is made, so the spinner stays empty and the done action
        // cancels through the count check.
        if (!SampleUtil.isNullOrEmpty(searchObject.getCountry_id())) {
            reQuestCities(searchObject.getCountry_id());
        }

    }

    private void init() {
        txt_title = findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.change_city));
        txt_done = findViewById(R.id.toolbarEditProfile_done_txt);
        sp_City = findViewById(R.id.changeCityActivity_City_Spinner);
        sp_City.setOnItemSelectedListener(this);
    }

    private void setListeners() {
        txt_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarEditProfile_done_txt: {
                // An empty spinner, with no country or no answer yet, cancels instead of reading a
                // selected item.
                if (sp_City.getCount() != 0) {
                    // The string comparison filters out the placeholder at index 0: selecting it
                    // cancels, while selecting a city name returns that name.
                    if (!sp_City.getSelectedItem().toString().equals(getString(R.string.choose)) && !SampleUtil.isNullOrEmpty(sp_City.getSelectedItem().toString())) {
                        searchObject.setSearch_city(sp_City.getSelectedItem().toString());
                        Intent intent = new Intent();
                        intent.putExtra("search_object", searchObject);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        setResult(Activity.RESULT_CANCELED, new Intent());
                        finish();
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED, new Intent());
                    finish();
                }

                break;
            }
        }
    }

    /**
     * Request cities
     */
    private void reQuestCities(String country_id) {
        mServerManager.getCitiesRequest(country_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                try {
                    // Expects the data to be a JSONObject with a "cities" array; a missing key
                    // throws JSONException, caught below, and the spinner keeps its old adapter.
                    JSONArray citiesJSONArray = ((JSONObject) serverResponse.getData()).getJSONArray("cities");
                    citys_List = new ArrayList<>();
                    citys_List.add(getString(R.string.choose));
                    for (int i = 0; i < citiesJSONArray.length(); i++) {
                        JSONObject cityObj = citiesJSONArray.getJSONObject(i);
                        // optString yields an empty string for a city without "name"; the done
                        // check treats such an item like the placeholder.
                        citys_List.add(cityObj.optString("name"));
                    }

                    ArrayAdapter adapter = new ArrayAdapter(mContext,
                            android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, citys_List);

                    sp_City.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                // Failure is only logged; the spinner stays as it was.
                Log.i("MainActivity", "get Countries Failed");
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Also runs for the placeholder selected after setAdapter; this check keeps the
        // placeholder text out of searchObject.
        if (!sp_City.getSelectedItem().toString().equals(getString(R.string.choose))) {
            city = sp_City.getSelectedItem().toString();
            searchObject.setSearch_city(city);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always reports RESULT_CANCELED, so a city picked in the spinner is not sent to the
        // caller.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }
}
