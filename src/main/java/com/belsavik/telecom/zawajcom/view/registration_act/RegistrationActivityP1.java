/*
 * Collects the first registration step (gender, birth date, nationality, country of residence and
 * city) into a User and forwards it to RegistrationActivityP3. onCreate builds the views, seeds
 * the user with the stored id and "-1" markers for gender and birth date, requests countries from
 * the server, and loads nationalities from a local JSON list. It then applies any gender or image
 * passed in from a social login. Picking a country fires a cities request, and the three flag
 * fields record which lists have loaded so the listeners know what they may read. The next button
 * checks gender and date, then the spinners, before sending the user as the "user_object" extra.
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.CountriesObject;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivityP1 extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    private RadioButton rbMale, rbFemale;
    private TextView tvBrithdate;
    private ImageView img_BirthOfDate, btnDone;

    /**
     * Last date picked in the dialog; month is stored 1-based after the dialog callback increments
     * it.
     */
    private int year, month, dayOfmonth;
    /**
     * "-1" marks that no birth date has been chosen yet; checkGenderAndBirthOfDate compares the
     * user's date against this marker.
     */
    private String d_O_B = "-1";
    private User user;
    private Spinner registrationActivitP2_Nationality_Spinner, registrationActivitP2_Country_Spinner, registrationActivitP2_City_Spinner;
    /**
     * Each list starts with the "choose" placeholder at index 0. The nationality list is filled
     * once from local JSON, while the country and city lists are rebuilt on each server response.
     */
    private List<String> nationality_List = new ArrayList<String>(), country_List = new ArrayList<>(), citys_List;
    private String nationality, country, city;
    private CountriesObject countriesObject;
    /**
     * Runs parallel to the country spinner but shifted by one, because the spinner has the
     * placeholder at position 0, so spinner position p maps to entry p - 1.
     */
    private List<CountriesObject> countriesObjectList = new ArrayList<CountriesObject>();
    private JSONObject countriesAndCitiesJsonObject;
    private JSONArray nationalitiesJsonArrays;
    /**
     * flag_spinner is set once countries arrive, flag_spinner2 once nationalities are loaded, and
     * flag_city once a cities list has been put in the city spinner; nothing shown resets them.
     */
    private boolean flag_spinner = false, flag_spinner2 = false, flag_city = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: init creates the user before its id and markers are set.
        // setUpSpinners must run before the nationality list attaches its adapter. getExtrats runs
        // last so that a social gender overwrites the "-1" marker.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_p0);
        init();
        // The id comes from shared preferences, falling back to an empty string when none is
        // stored.
        user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        user.setD_o_b(d_O_B);
        user.setGender("-1");
        setUpSpinners();
        reQuestCountry();
        reQuestNationality();
        getExtrats();
        findViewById(R.id.toolbar_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, so this class's onBackPressed
                // override is not involved here.
                RegistrationActivityP1.super.onBackPressed();
            }
        });
    }

    private void getExtrats() {
        // Both extras are optional; an empty or missing value leaves the "-1" gender or the image
        // unset.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (!SampleUtil.isNullOrEmpty(bundle.getString("SocialGender"))) {
                user.setGender(bundle.getString("SocialGender"));
                // Checking the radio button also fires onCheckedChanged, which stores the same "m"
                // or "f" code again.
                setGender();
            }
            if (!SampleUtil.isNullOrEmpty(bundle.getString("SocialImage")))
                user.setSocialProfileImage(bundle.getString("SocialImage"));
        }
    }

    private void setGender() {
        // Only "m" and "f" check a button; any other non-empty social gender stays on the user
        // with no button checked.
        if (user.getGender().equals("m")) {
            rbMale.setChecked(true);
        } else if (user.getGender().equals("f")) {
            rbFemale.setChecked(true);
        }
    }

    private void init() {
        // The user object is created here, so every other method relies on init having run first.
        user = new User();
        rbMale = (RadioButton) findViewById(R.id.registrationActivitP0_Male_RadioButton);
        rbFemale = (RadioButton) findViewById(R.id.registrationActivitP0_Female_RadioButton);
        RadioGroup rg = (RadioGroup) findViewById(R.id.registrationActivitP0_CheckGender_RadioGroup);
        tvBrithdate = (TextView) findViewById(R.id.registrationActivitP0_BirthDate_textView);
        img_BirthOfDate = (ImageView) findViewById(R.id.registrationActivitP0_BirthDate_ImageView);
        btnDone = (ImageView) findViewById(R.id.registerationP0Act_next_ImageView_ID);
        // This activity is the single click and radio-group listener; onClick and onCheckedChanged
        // tell the sources apart by view id.
        img_BirthOfDate.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);
    }

    private void setUpSpinners() {
        registrationActivitP2_Nationality_Spinner = ((Spinner) findViewById(R.id.registrationActivitP2_Nationality_Spinner));
        registrationActivitP2_Country_Spinner = ((Spinner) findViewById(R.id.registrationActivitP2_Country_Spinner));
        registrationActivitP2_City_Spinner = ((Spinner) findViewById(R.id.registrationActivitP2_City_Spinner));
        // The city spinner stays disabled until onItemSelected sees a real country chosen.
        registrationActivitP2_City_Spinner.setEnabled(false);
        registrationActivitP2_City_Spinner.setEnabled(false);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Writes the same "f" and "m" codes that setGender reads, replacing the "-1" marker.
        switch (checkedId) {
            case R.id.registrationActivitP0_Female_RadioButton:
                if (rbFemale.isChecked()) {
                    user.setGender("f");
                }
                break;
            case R.id.registrationActivitP0_Male_RadioButton:
                if (rbMale.isChecked()) {
                    user.setGender("m");
                }
                break;
        }
    }

    private void setDateTimeField() {
        // The month names are indexed 0 to 11 and read with MONTHS[month - 1] after the month has
        // been made 1-based.
        final String[] MONTHS = {"يناير", "فبراير", "مارس", "ابريل", "مايو", "يونيو",
                "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر"};
        Calendar newCalendar = Calendar.getInstance();
        int currentYear = newCalendar.get(Calendar.YEAR);
        int currentMonth = newCalendar.get(Calendar.MONTH);
        int currentDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        // The dialog opens on today's date 18 years back, which is also set as the maximum date
        // below, so no later birth date can be picked.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                year = datePicker.getYear();
                month = datePicker.getMonth();
                // DatePicker months are 0-based; after this increment, March becomes 3.
                ++month;
                dayOfmonth = datePicker.getDayOfMonth();
                tvBrithdate.setVisibility(View.VISIBLE);
                tvBrithdate.setText(String.format("%s %s %s", String.valueOf(year), MONTHS[month - 1], String.valueOf(dayOfmonth)));
                String month_, day_;
                month_ = String.valueOf(month);
                day_ = String.valueOf(dayOfmonth);
                // Zero padding keeps the stored date in dd-MM-yyyy form. For example, 5 March 2000
                // gives month 3 and day 5, which are stored as "05-03-2000".
                if (month < 10) {
                    month_ = "0" + month_;
                }

                if (dayOfmonth < 10) {
                    day_ = "0" + day_;
                }
                user.setD_o_b(day_ + "-" + month_ + "-" + String.valueOf(year));
            }
        }, currentYear - 18, currentMonth, currentDay);
        datePickerDialog.setTitle("اختر تاريخ");
        // latest selectable birth date: today, 18 years ago
        String dateString = currentDay + "-" + (currentMonth + 1) + "-" + (currentYear - 18);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        try {
            Date date = sdf.parse(dateString);
            datePickerDialog.getDatePicker().setMaxDate(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.registerationP0Act_next_ImageView_ID:
                // Gender and date are checked first; the spinners are only checked once both are
                // set.
                if (checkGenderAndBirthOfDate()) {
                    intent = new Intent(this, RegistrationActivityP3.class);
                    // The city is read only after a cities list has loaded; before that it is
                    // cleared to null. If the placeholder is selected, the city is not updated,
                    // but checkAll then rejects the placeholder anyway.
                    if (flag_city) {
                        if (!registrationActivitP2_City_Spinner.getSelectedItem().toString().equals(getString(R.string.choose))) {
                            city = registrationActivitP2_City_Spinner.getSelectedItem().toString();
                            user.setCity(city);
                        }
                    } else
                        user.setCity(null);
                    // The next screen starts only when every spinner check passes; otherwise
                    // checkAll has already shown a toast.
                    if (checkAll()) {
                        intent.putExtra("user_object", user);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.registrationActivitP0_BirthDate_ImageView:
                setDateTimeField();
                break;

            default:
                break;
        }
    }

    private boolean checkAll() {
        // A count of zero means no adapter or items have arrived yet, so a wait toast is shown.
        // These checks come before getSelectedItem, which returns null on an empty spinner.
        if (registrationActivitP2_Nationality_Spinner.getCount() == 0) {
            showToast("انتظر");
            return false;
        }
        if (registrationActivitP2_Country_Spinner.getCount() == 0) {
            showToast("انتظر");
            return false;
        }
        if (registrationActivitP2_Nationality_Spinner.getSelectedItem().toString().equals(getString(R.string.choose)) ||
                registrationActivitP2_Nationality_Spinner.getCount() == 0) {
            showToast("اختر الجنسية");
            return false;
        }
        if (registrationActivitP2_Country_Spinner.getSelectedItem().toString().equals(getString(R.string.choose)) ||
                registrationActivitP2_Country_Spinner.getCount() == 0) {
            showToast("اختر بلد الإقامة");
            return false;
        }
        // A city is required only once the city spinner holds a loaded list.
        if (registrationActivitP2_City_Spinner.getCount() > 0)
            if (registrationActivitP2_City_Spinner.getSelectedItem().toString().equals(getString(R.string.choose))) {
                showToast("اختر المدينة");
                return false;
            }
        return true;
    }

    private boolean checkGenderAndBirthOfDate() {
        // Both fields use the "-1" marker, and each missing combination gets its own toast. Both
        // missing, gender only, and date only all return false; true is returned only when both
        // are set.
        if (user.getGender().equals("-1")) {
            if (user.getD_o_b().equals("-1")) {
                showToast("يجب تحديد الجنس والعمر");
            } else {
                showToast("يجب تحديد الجنس");
            }
            return false;
        } else {
            if (user.getD_o_b().equals("-1")) {
                showToast("يجب تحديد العمر");
                return false;
            } else
                return true;
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is finished explicitly after the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view on every resume, including when returning from the next step.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "RegistrationWizard1");
    }

    private void reQuestCountry() {
        // The progress dialog stays up until either the success or the failure callback removes
        // it.
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.getCountriesRequest(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                vRemoveProgressDialog();
                try {
                    // Expects the response data to be a JSONObject holding a "countries" array
                    // whose entries have "name" and "id"; missing fields become empty strings
                    // through optString.
                    JSONArray countries = ((JSONObject) serverResponse.getData()).getJSONArray("countries");
                    country_List = new ArrayList<>();
                    country_List.add(getString(R.string.choose));
                    JSONObject mJsonObject;

                    for (int i = 0; i < countries.length(); i++) {
                        mJsonObject = countries.getJSONObject(i);
                        countriesObject = new CountriesObject();
                        countriesObject.setCountryName(mJsonObject.optString("name"));
                        countriesObject.setCountryId(mJsonObject.optString("id"));
                        countriesObjectList.add(countriesObject);
                        country_List.add(countriesObject.getCountryName());
                        // The adapter, the listener and this flag are set inside the loop. An
                        // empty countries array therefore leaves the spinner without an adapter,
                        // and checkAll keeps asking the user to wait.
                        flag_spinner = true;
                        ArrayAdapter<String> adapter_Country = new ArrayAdapter<>(mContext, R.layout.spinner_item, R.id.text1, country_List);
                        registrationActivitP2_Country_Spinner.setAdapter(adapter_Country);
                        // Once attached, the Spinner reports its initial position 0 to
                        // onItemSelected, which sees the placeholder and clears the country.
                        registrationActivitP2_Country_Spinner.setOnItemSelectedListener(RegistrationActivityP1.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    vRemoveProgressDialog();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                vRemoveProgressDialog();
                // On failure the country spinner stays empty, so the next button keeps stopping at
                // the wait check in checkAll.
                showToast(getString(R.string.no_internet_connection));
                Log.i("MainActivity", "get Countries Failed");
            }
        });
    }

    private void reQuestNationality() {
        // Loads synchronously from a bundled JSON array via SampleUtil, so no progress dialog is
        // used here.
        JSONArray nationality_jsonArray = SampleUtil.readJSONCountries(mContext);
        nationality_List.add(getString(R.string.choose));
        for (int i = 0; i < nationality_jsonArray.length(); i++) {
            try {
                // An element that cannot be read as a string is skipped with a stack trace, while
                // the loop goes on with the rest.
                nationality_List.add(nationality_jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The flag is set on the first element, letting onItemSelected read the nationality
            // spinner from then on.
            flag_spinner2 = true;
            ArrayAdapter<String> adapter_nationality = new ArrayAdapter<>(mContext, R.layout.spinner_item, R.id.text1, nationality_List);
            registrationActivitP2_Nationality_Spinner.setAdapter(adapter_nationality);
            registrationActivitP2_Nationality_Spinner.setOnItemSelectedListener(this);
        }
    }

    private void reQuestCities(String countryId) {
        // Runs on every selection of a real country, replacing the city list each time.
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.getCitiesRequest(countryId, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                vRemoveProgressDialog();
                try {
                    JSONArray cities = ((JSONObject) serverResponse.getData()).getJSONArray("cities");
                    // The list is rebuilt with the placeholder first, so a country with no cities
                    // still shows one "choose" entry.
                    citys_List = new ArrayList<>();
                    citys_List.add(getString(R.string.choose));
                    JSONObject mJsonObject;

                    for (int i = 0; i < cities.length(); i++) {
                        mJsonObject = cities.getJSONObject(i);
                        citys_List.add(mJsonObject.optString("name"));
                    }
                    ArrayAdapter<String> adaptercity = new ArrayAdapter<>(mContext, R.layout.spinner_item, R.id.text1, citys_List);
                    registrationActivitP2_City_Spinner.setAdapter(adaptercity);
                    // The flag is set only after the adapter is in place, so onClick can safely
                    // read the selected city once it is true.
                    flag_city = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    vRemoveProgressDialog();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                // On failure the previous city adapter, if any, remains in the spinner.
                showToast(getString(R.string.no_internet_connection));
                Log.i("MainActivity", "get Countries Failed");
                vRemoveProgressDialog();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Shared by the nationality and country spinners, and does nothing until countries have
        // loaded. Each call re-reads both spinners, whichever one changed, so the user's
        // nationality and country always follow the current selections, with the placeholder
        // stored as null.
        if (flag_spinner) {
            if (flag_spinner2) {
                if (!registrationActivitP2_Nationality_Spinner.getSelectedItem().toString().equals(getString(R.string.choose))) {
                    nationality = registrationActivitP2_Nationality_Spinner.getSelectedItem().toString();
                    user.setNationality(nationality);
                } else
                    user.setNationality(null);
            }
            if (parent.getId() == R.id.registrationActivitP2_Country_Spinner) {
                // Position 0 is the placeholder; the check for values below 1 also covers
                // Spinner's -1 for no selection.
                if (registrationActivitP2_Country_Spinner.getSelectedItemPosition() < 1) {
                    registrationActivitP2_City_Spinner.setEnabled(false);
                    user.setCountry(null);
                    user.setCity(null);
                } else {
                    registrationActivitP2_City_Spinner.setEnabled(true);
                    // Subtracts one to skip the placeholder. For example, the second real country
                    // sits at spinner position 2 and maps to countriesObjectList index 1, whose id
                    // is sent with the cities request.
                    reQuestCities(countriesObjectList.get(registrationActivitP2_Country_Spinner.getSelectedItemPosition() - 1).getCountryId());
                }
            }
            // Runs for any spinner's event, not only the country spinner's, so the stored country
            // is refreshed from the current selection each time.
            if (!registrationActivitP2_Country_Spinner.getSelectedItem().toString().equals(getString(R.string.choose))) {
                country = registrationActivitP2_Country_Spinner.getSelectedItem().toString();
                user.setCountry(country);
            } else
                user.setCountry(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
