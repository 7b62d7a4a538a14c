/*
 * Lets the user pick a date of birth and returns the updated User to the caller. onCreate takes
 * the User from the "user_object" extra, or makes a new one, shows its current date of birth, and
 * wires the picker, Done and back images. The picker opens on today's date minus 18 years and
 * cannot go past it. Choosing a date updates both the label and the User's date of birth. Done
 * returns the User under "user_object" with RESULT_OK, and back cancels.
 */
package com.belsavik.telecom.zawajcom.view.my_profile.edit_data;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.AnalyticsUtil;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditMyBirthDayActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView imgDone, imgBack, img_datePicker, imgToolbraMiddleIc;
    private TextView txt_myBirthDate;
    /**
     * Last picked date. month is stored 1-based, because onDateSet adds one to the picker's
     * 0-based month.
     */
    private int year, month, dayOfmonth;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SampleUtil.setStatusBarColor(this, this, R.color.trans44_zawajcom_blue);
        setContentView(R.layout.activity_edit_my_birth_day);
        addToolbar(R.id.toolbar_chat, null);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            user = (User) extras.getSerializable("user_object");
        } else {
            user = new User();
        }
        init();
        setLitener();
    }

    private void init() {
        imgToolbraMiddleIc = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
        imgToolbraMiddleIc.setImageResource(R.drawable.edit_images);

        imgBack = (ImageView) findViewById(R.id.toolbar_chat_back_image);
        imgDone = (ImageView) findViewById(R.id.ediMyBirthDateActivity_done_image);
        img_datePicker = (ImageView) findViewById(R.id.ediMyBirthDateActivity_birthDate_img);
        txt_myBirthDate = (TextView) findViewById(R.id.ediMyBirthDateActivity_birthDate_txt);
        // Shows the stored value as it is. After a pick, the label switches to the year/month/day
        // form.
        txt_myBirthDate.setText(user.getD_o_b());
    }

    private void setLitener() {
        img_datePicker.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ediMyBirthDateActivity_birthDate_img:
                setDateField();
                break;

            case R.id.ediMyBirthDateActivity_done_image:
                Intent intent = new Intent();
                // Returned even when no date was picked, in which case the User's date of birth is
                // unchanged.
                intent.putExtra("user_object", user);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.toolbar_chat_back_image:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void setDateField() {
        Calendar now = Calendar.getInstance();
        // These locals open the dialog 18 years back from today. month stays 0-based, as Calendar
        // gives it.
        int year = now.get(Calendar.YEAR) - 18;
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The callback's parameters shadow the fields and locals of the same names, so the
                // values are read from the picker itself.
                EditMyBirthDayActivity.this.year = view.getYear();
                EditMyBirthDayActivity.this.month = view.getMonth();
                EditMyBirthDayActivity.this.month += 1;
                EditMyBirthDayActivity.this.dayOfmonth = view.getDayOfMonth();

                // The label uses unpadded year/month/day. For example, year Y, picker month 0 and
                // day 7 display as Y/1/7.
                txt_myBirthDate.setText(String.valueOf(EditMyBirthDayActivity.this.year) + "/" + String.valueOf(EditMyBirthDayActivity.this.month) + "/" + String.valueOf(EditMyBirthDayActivity.this.dayOfmonth));
                String m = String.valueOf(EditMyBirthDayActivity.this.month);
                String d = String.valueOf(EditMyBirthDayActivity.this.dayOfmonth);

                // The User gets dd-MM-yyyy with zero padding, so the same pick is stored as
                // 07-01-Y.
                if (EditMyBirthDayActivity.this.month < 10) m = "0" + m;
                if (EditMyBirthDayActivity.this.dayOfmonth < 10) d = "0" + d;

                user.setD_o_b(d + "-" + m + "-" + String.valueOf(EditMyBirthDayActivity.this.year));
            }
        }, year, month, day);
        datePickerDialog.setTitle("Select date");
        try {
            // Latest selectable date is today, 18 years ago
            String maxDate = day + "-" + (month + 1) + "-" + year;
            // The string is built unpadded; for example, day 5 and month index 2 give 5-3-Y.
            // Parsing with dd-MM-yyyy still reads the single digits and yields local midnight of
            // that day, which becomes the picker's maximum.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date date = sdf.parse(maxDate);
            datePickerDialog.getDatePicker().setMaxDate(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        datePickerDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is reported on every resume.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditBirthdate");
    }
}
