/*
 * Tests the first wizard step, RegistrationActivityP1: gender, birth date, then nationality,
 * country and city spinners. The city spinner waits on the country choice, and the country list
 * loads after launch. Next requires the answers in a fixed order, with a toast for the first one
 * missing, and once all are given it hands a User to RegistrationActivityP3. pickBirthDate and
 * select drive the date dialog and the spinners the way a user would, then let queued work run
 * before the next check.
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** J8 wizard step 1: gender, birth date, nationality, country and city. */
public class WizardStep1Test extends WizardTestBase {

    /**
     * Opens the date dialog from the birth-date image, sets the given year, March 5, and confirms
     * at once.
     */
    private static void pickBirthDate(RegistrationActivityP1 activity, int year) {
        activity.findViewById(R.id.registrationActivitP0_BirthDate_ImageView).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, Calendar.MARCH, 5);
        // what the positive button's click does, at once (the button itself goes through a Handler)
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Selects the first entry whose toString equals item, then waits so the spinner's selection
     * listener can run; an entry not in the list fails the test.
     */
    private static void select(Spinner spinner, String item) throws Exception {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError(item + " not in the list");
    }

    /**
     * A signed-up woman answers everything and next starts P3 with a User holding her id and each
     * answer.
     */
    @Test
    public void stepOneHandsTheAnswersToTheNextStep() throws Exception {
        String id = signedUp("wiz1_" + System.nanoTime());
        RegistrationActivityP1 activity = launch(RegistrationActivityP1.class);
        Spinner nationality = activity.findViewById(R.id.registrationActivitP2_Nationality_Spinner);
        Spinner country = activity.findViewById(R.id.registrationActivitP2_Country_Spinner);
        Spinner city = activity.findViewById(R.id.registrationActivitP2_City_Spinner);
        // The country spinner starts with a single entry; more than one means the list has loaded.
        waitFor(() -> country.getCount() > 1);
        activity.findViewById(R.id.registrationActivitP0_Female_RadioButton).performClick();
        pickBirthDate(activity, 1995);
        // The label shows the picked date as "1995 مارس 5": year, month name, then day.
        assertEquals("1995 مارس 5", ((TextView) activity.findViewById(R.id.registrationActivitP0_BirthDate_textView)).getText().toString());
        select(nationality, nationality.getItemAtPosition(3).toString());
        select(country, "السعودية");
        // City is disabled until a country is chosen, and its entries then load for that country.
        waitFor(() -> city.isEnabled() && city.getCount() > 1);
        select(city, "الرياض");
        activity.findViewById(R.id.registerationP0Act_next_ImageView_ID).performClick();

        Intent next = nextStarted();
        assertEquals(RegistrationActivityP3.class.getName(), next.getComponent().getClassName());
        User user = (User) next.getSerializableExtra("user_object");
        assertEquals(id, user.getId());
        assertEquals("f", user.getGender());
        // The date is handed on as day-month-year, so March 5 1995 becomes "05-03-1995".
        assertEquals("05-03-1995", user.getD_o_b());
        assertEquals(nationality.getItemAtPosition(3).toString(), user.getNationality());
        assertEquals("السعودية", user.getCountry());
        assertEquals("الرياض", user.getCity());
    }

    /**
     * Next shows one toast per missing answer in order, gender and age first, then age,
     * nationality, country and city, and starts nothing. The birth-date picker cannot go past 18
     * years before today.
     */
    @Test
    public void missingAnswersAreToldAndTheBirthDateIsAtLeast18YearsAgo() throws Exception {
        signedUp("wiz1r_" + System.nanoTime());
        RegistrationActivityP1 activity = launch(RegistrationActivityP1.class);
        Spinner nationality = activity.findViewById(R.id.registrationActivitP2_Nationality_Spinner);
        Spinner country = activity.findViewById(R.id.registrationActivitP2_Country_Spinner);
        Spinner city = activity.findViewById(R.id.registrationActivitP2_City_Spinner);
        View next = activity.findViewById(R.id.registerationP0Act_next_ImageView_ID);
        // The nationality spinner holds one entry more than the countries file, and is filled
        // before any wait.
        assertEquals(SampleUtil.readJSONCountries(activity).length() + 1, nationality.getCount());
        assertFalse(city.isEnabled());

        next.performClick();
        assertEquals("يجب تحديد الجنس والعمر", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.registrationActivitP0_Male_RadioButton).performClick();
        next.performClick();
        assertEquals("يجب تحديد العمر", ShadowToast.getTextOfLatestToast());

        pickBirthDate(activity, 1990);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's max date must fall on the same year and day of year as today minus 18
        // years; the time of day is not compared.
        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.YEAR, -18);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(dialog.getDatePicker().getMaxDate());
        assertEquals(latest.get(Calendar.YEAR), max.get(Calendar.YEAR));
        assertEquals(latest.get(Calendar.DAY_OF_YEAR), max.get(Calendar.DAY_OF_YEAR));

        waitFor(() -> country.getCount() > 1);
        next.performClick();
        assertEquals("اختر الجنسية", ShadowToast.getTextOfLatestToast());
        select(nationality, nationality.getItemAtPosition(1).toString());
        next.performClick();
        assertEquals("اختر بلد الإقامة", ShadowToast.getTextOfLatestToast());
        select(country, "السعودية");
        waitFor(() -> city.isEnabled() && city.getCount() > 1);
        next.performClick();
        assertEquals("اختر المدينة", ShadowToast.getTextOfLatestToast());
        // With city still missing, no activity has been started.
        assertNull(nextStarted());
    }
}
