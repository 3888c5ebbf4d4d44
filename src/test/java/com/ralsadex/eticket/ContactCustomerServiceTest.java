package com.ralsadex.eticket;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;
import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.moreDetailsFeature.mvp.MoreDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import surpass.app.data.common.brick.model.BasicUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact form refuses an empty first name, last name, subject or message with its
 * message, and a full one reaches customer service at the back-end stand-in. Logged out, its
 * "Log in" opens the registration with the identity page; Back opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCustomerServiceTest {

    private MoreDetailsActivity form;

    private static void idle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void await(Completable task) throws InterruptedException {
        List<Object> outcome = new ArrayList<>();
        task.subscribe(() -> outcome.add("ok"), outcome::add);
        for (int i = 0; i < 500 && outcome.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("ok", outcome.isEmpty() ? null : outcome.get(0));
    }

    private EditText field(int id) {
        return form.findViewById(id);
    }

    private void send() {
        form.findViewById(R.id.mSendMessageBtn).performClick();
        idle();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a message is shown", dialog);
        StringBuilder out = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), out);
        dialog.dismiss();
        return out.toString();
    }

    @Test
    public void contactFormRefusesGapsAndSendsAFullMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "0633445566";
        ETicketEnrollmentService account = new ETicketEnrollmentService(app);
        UserRecord user = new UserRecord();
        user.setName("Ada");
        user.setSurName("Martin");
        user.setEmail("ada@example.org");
        await(account.register(phone, user));
        await(account.login2(MainScreenKit.smsCodeFor(phone)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.openSupportDetails();
        Intent intent = shadowOf(main).getNextStartedActivity();
        form = Robolectric.buildActivity(MoreDetailsActivity.class, intent).setup().get();
        idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.mContactFormLayout).getVisibility());
        String required = form.getString(R.string.empty_field_contact);

        field(R.id.firstNameEdit).setText("");
        field(R.id.lastNameEdit).setText("Martin");
        send();
        assertEquals(required, String.valueOf(field(R.id.firstNameEdit).getError()));

        field(R.id.firstNameEdit).setText("Ada");
        field(R.id.lastNameEdit).setText("");
        send();
        assertEquals(required, String.valueOf(field(R.id.lastNameEdit).getError()));

        field(R.id.lastNameEdit).setText("Martin");
        send();
        assertTrue(dialogText().contains(form.getString(R.string.contact_form_choose_category_error)));

        Spinner subject = form.findViewById(R.id.mContactFormCategorySpinner);
        subject.setSelection(2);
        idle();
        send();
        assertTrue(dialogText().contains(form.getString(R.string.contact_form_enter_contents_error)));
        assertEquals(0, ServerApiClient.getSavMessages(phone).length());

        field(R.id.mEditFeedback).setText("My pass did not load.");
        send();
        JSONArray received = ServerApiClient.getSavMessages(phone);
        for (int i = 0; i < 500 && received.length() == 0; i++) {
            Thread.sleep(10);
            idle();
            received = ServerApiClient.getSavMessages(phone);
        }
        assertEquals(1, received.length());
        JSONObject message = received.getJSONObject(0);
        assertEquals(2, message.getInt("type"));
        assertTrue(message.getString("message").contains("Ada"));
        assertTrue(message.getString("message").contains("Martin"));
        assertTrue(message.getString("message").contains("My pass did not load."));
        assertTrue("the form closes once sent", form.isFinishing());
    }

    /** Logged out, "Log in" on the form leads to a new account with the identity page (mode 3). */
    @Test
    public void logInOnTheLoggedOutFormOpensTheRegistrationWithTheIdentityPage() throws Exception {
        // The user granted location and notifications before, so Main asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        RegistrationDriver d = new RegistrationDriver();
        d.main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        d.main.openSupportDetails();
        Intent intent = shadowOf(d.main).getNextStartedActivity();
        form = Robolectric.buildActivity(MoreDetailsActivity.class, intent).setup().get();
        form.onBackPressed();
        shadowOf(d.main).receiveResult(intent, shadowOf(form).getResultCode(), new Intent());
        idle();
        assertNull("Back opens nothing", shadowOf(d.main).getNextStartedActivity());

        d.main.openSupportDetails();
        intent = shadowOf(d.main).getNextStartedActivity();
        form = Robolectric.buildActivity(MoreDetailsActivity.class, intent).setup().get();
        form.findViewById(R.id.notLoggedContactFormGoToLogin).performClick();
        assertTrue(form.isFinishing());
        shadowOf(d.main).receiveResult(intent, shadowOf(form).getResultCode(), new Intent());
        idle();
        d.registerIntent = shadowOf(d.main).getNextStartedActivityForResult().intent;
        d.register = Robolectric.buildActivity(RegisterActivity.class, d.registerIntent).setup().get();
        RegistrationDriver.idle();

        View account = d.page();
        RegistrationDriver.france(account, R.id.mCountryCodePicker);
        RegistrationDriver.type(account, R.id.email_edt, "lou@example.org");
        RegistrationDriver.type(account, R.id.phone_edt, "645454545");
        ((SwitchCompat) account.findViewById(R.id.mCpSwitch)).setChecked(true);
        RegistrationDriver.click(account, R.id.btn_sign_up);
        View identity = d.page();
        RegistrationDriver.click(identity, R.id.mConfirmProfilebtn);
        assertEquals(d.register.getString(R.string.error_field_required), RegistrationDriver.error(identity, R.id.mFirstNameInput));
        RegistrationDriver.type(identity, R.id.mFirstNameEdt, "Lou");
        RegistrationDriver.type(identity, R.id.mLastNameEdt, "Blanc");
        RegistrationDriver.type(identity, R.id.mBirthdateEdt, "04/05/1996");
        RegistrationDriver.click(identity, R.id.mConfirmProfilebtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RegistrationDriver.idleUntil(() -> RegistrationDriver.smsTo("+33645454545")[0] != null);

        assertTrue("the code page names the number", RegistrationDriver.shows(d.page(), "+33645454545"));
        RegistrationDriver.type(d.page(), R.id.code_edt, RegistrationDriver.smsTo("+33645454545")[0]);
        RegistrationDriver.click(d.page(), R.id.btn_confirm_code);
        RegistrationDriver.idleUntil(() -> d.register.isFinishing());
        assertTrue("result 200", RegistrationDriver.finishedWith(d.register, 200));
        BasicUser user = new ETicketEnrollmentService(d.register).getUser();
        assertEquals("Lou Blanc lou@example.org", user.getName() + " " + user.getSurName() + " " + user.getEmail());
    }
}
