/*
 * Walks the registration steps from P3 through P4B, P4A, P4 and P5 and checks what each one hands
 * to the next. Every step has a next button, which requires all of the step's answers and shows a
 * toast naming the first one missing, and an answer-later button, which hands on without checking.
 * The steps pass one User object along, which handedOn reads from the started intent. next and
 * answerLater click the shared buttons of the continueSkipLayout, and choose is the base class's
 * way of picking a value by key. A skipped answer comes out as "-1" on some steps and as null on
 * others, as the checks below record.
 */
package com.belsavik.telecom.zawajcom.view.registration_act;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.object.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** RegistrationActivityP3 (marital status and children) and J9, the "describe yourself" steps P4B, P4A, P4, P5. */
public class DescribeYourselfTest extends WizardTestBase {

    /**
     * Clicks the step's next button, which validates the answers before handing on.
     */
    private static void next(Activity activity) {
        activity.findViewById(R.id.continueSkipLayout_next_ImageView_ID).performClick();
    }

    /**
     * Clicks the answer-later button, which hands on without validation.
     */
    private static void answerLater(Activity activity) {
        activity.findViewById(R.id.continueSkipLayout_skip_ImageView_ID).performClick();
    }

    /**
     * A woman answers every step; the User handed to P6 carries every answer plus the id, gender
     * and birth date from stepOneUser.
     */
    @Test
    public void theStepsCollectTheAnswersUpToThePhotos() throws Exception {
        String id = signedUp("wiz3_" + System.nanoTime());
        RegistrationActivityP3 p3 = launchStep(RegistrationActivityP3.class, stepOneUser(id, "f"));
        choose(p3, R.id.layout_marital_status, "3");
        // The have-kids radio button is stored as "2".
        p3.findViewById(R.id.activity_registration_p3_haveKids_RadioButton).performClick();
        next(p3);

        RegistrationActivityP4B p4b = (RegistrationActivityP4B) followNext();
        choose(p4b, R.id.layout_social_state, "2");
        choose(p4b, R.id.layout_smoker, "1");
        next(p4b);

        RegistrationActivityP4A p4a = (RegistrationActivityP4A) followNext();
        // The third level image is stored as economy level "3".
        p4a.findViewById(R.id.img_level3).performClick();
        choose(p4a, R.id.layout_scientific_qualification, "4");
        next(p4a);

        RegistrationActivityP4 p4 = (RegistrationActivityP4) followNext();
        ((SeekBar) p4.findViewById(R.id.activity_registration_p4_tall_seekbar)).setProgress(172);
        choose(p4, R.id.layout_body_shape, "2");
        next(p4);

        RegistrationActivityP5 p5 = (RegistrationActivityP5) followNext();
        choose(p5, R.id.layout_hair, "6");
        choose(p5, R.id.layout_eyes, "5");
        next(p5);

        User user = handedOn(RegistrationActivityP6.class);
        assertEquals(id, user.getId());
        assertEquals("f", user.getGender());
        assertEquals("05-03-1995", user.getD_o_b());
        assertEquals("3", user.getMarital_status());
        assertEquals("2", user.getHave_kids());
        assertEquals("2", user.getWork_type());
        assertEquals("1", user.getSmoker());
        assertEquals("3", user.getEconomy_level());
        assertEquals("4", user.getEducation());
        assertEquals("172", user.getBody_height());
        assertEquals("2", user.getBody_type());
        assertEquals("6", user.getHair_color());
        assertEquals("5", user.getEyes_color());
    }

    /**
     * Id "1" is enough because P3 makes no request. The children question appears only for a
     * marital status other than "1", and answering later discards any choice already made.
     */
    @Test
    public void maritalStepAsksForChildrenUnlessSingleAndCanBeAnsweredLater() throws Exception {
        RegistrationActivityP3 p3 = launchStep(RegistrationActivityP3.class, stepOneUser("1", "m"));
        View kids = p3.findViewById(R.id.activity_registration_p3_kids_RadioGroup);
        next(p3);
        assertEquals("يجب تحديد الحالة الاجتماعية", ShadowToast.getTextOfLatestToast());
        choose(p3, R.id.layout_marital_status, "2");
        // Status "2" shows the children group and makes it required.
        assertEquals(View.VISIBLE, kids.getVisibility());
        next(p3);
        assertEquals("يجب تحديد وجود الأطفال", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        choose(p3, R.id.layout_marital_status, "1");
        // Status "1" makes the group INVISIBLE, and next then hands on have_kids "-1" without
        // asking.
        assertEquals(View.INVISIBLE, kids.getVisibility());
        next(p3);
        User single = handedOn(RegistrationActivityP4B.class);
        assertEquals("1", single.getMarital_status());
        assertEquals("-1", single.getHave_kids());

        // Answering later on the same activity hands on "-1" for both, even though "1" was chosen
        // just before.
        answerLater(p3);
        User later = handedOn(RegistrationActivityP4B.class);
        assertEquals("-1", later.getMarital_status());
        assertEquals("-1", later.getHave_kids());
    }

    /**
     * Reuses one User for each step. Each step's next shows a toast for its first then its second
     * missing answer, and answer later shows what a partly answered step hands on.
     */
    @Test
    public void eachStepNeedsItsAnswersBeforeNextButNotForAnswerLater() throws Exception {
        User user = stepOneUser("1", "m");
        RegistrationActivityP4B p4b = launchStep(RegistrationActivityP4B.class, user);
        next(p4b);
        assertEquals("يجب تحديد الحالة الاجتماعية", ShadowToast.getTextOfLatestToast());
        choose(p4b, R.id.layout_social_state, "1");
        next(p4b);
        assertEquals("يجب تحديد حالة التدخين", ShadowToast.getTextOfLatestToast());
        answerLater(p4b);
        // After answer later on P4B, work type is null even though a social state was chosen.
        assertNull(handedOn(RegistrationActivityP4A.class).getWork_type());

        RegistrationActivityP4A p4a = launchStep(RegistrationActivityP4A.class, user);
        next(p4a);
        assertEquals("يجب تحديد المستوى المعيشي", ShadowToast.getTextOfLatestToast());
        p4a.findViewById(R.id.img_level2).performClick();
        next(p4a);
        assertEquals("يجب تحديد المؤهل العلمي", ShadowToast.getTextOfLatestToast());
        answerLater(p4a);
        User afterP4A = handedOn(RegistrationActivityP4.class);
        assertEquals("2", afterP4A.getEconomy_level());
        // Answer later keeps the economy level already chosen ("2") but leaves education null.
        assertNull(afterP4A.getEducation());

        RegistrationActivityP4 p4 = launchStep(RegistrationActivityP4.class, user);
        next(p4);
        assertEquals("يجب تحديد الطول", ShadowToast.getTextOfLatestToast());
        ((SeekBar) p4.findViewById(R.id.activity_registration_p4_tall_seekbar)).setProgress(180);
        next(p4);
        assertEquals("يجب تحديد نوع الجسم", ShadowToast.getTextOfLatestToast());
        answerLater(p4);
        // Height 180 survives answer later, while the unchosen body type comes out as "-1".
        assertEquals("180", handedOn(RegistrationActivityP5.class).getBody_height());
        ((SeekBar) p4.findViewById(R.id.activity_registration_p4_tall_seekbar)).setProgress(0);
        answerLater(p4);
        User afterP4 = handedOn(RegistrationActivityP5.class);
        assertEquals("-1", afterP4.getBody_type());
        // A height of 0 counts as unanswered and is handed on as "-1".
        assertEquals("-1", afterP4.getBody_height());

        RegistrationActivityP5 p5 = launchStep(RegistrationActivityP5.class, user);
        next(p5);
        assertEquals("يجب تحديد نوع الشعر", ShadowToast.getTextOfLatestToast());
        choose(p5, R.id.layout_hair, "1");
        next(p5);
        assertEquals("يجب تحديد لون العينين", ShadowToast.getTextOfLatestToast());
        answerLater(p5);
        // Answer later on P5 discards the hair colour chosen ("1") and hands on "-1".
        assertEquals("-1", handedOn(RegistrationActivityP6.class).getHair_color());
    }
}
