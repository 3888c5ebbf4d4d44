package com.ralsadex.eticket;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.moreDetailsFeature.mvp.MoreDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J29: the contact form refuses an empty first name, last name, subject or message with its
 * message, and a full one reaches customer service at the back-end stand-in.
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
        assertEquals(0, ApiClient2.getSavMessages(phone).length());

        field(R.id.mEditFeedback).setText("My pass did not load.");
        send();
        JSONArray received = ApiClient2.getSavMessages(phone);
        for (int i = 0; i < 500 && received.length() == 0; i++) {
            Thread.sleep(10);
            idle();
            received = ApiClient2.getSavMessages(phone);
        }
        assertEquals(1, received.length());
        JSONObject message = received.getJSONObject(0);
        assertEquals(2, message.getInt("type"));
        assertTrue(message.getString("message").contains("Ada"));
        assertTrue(message.getString("message").contains("Martin"));
        assertTrue(message.getString("message").contains("My pass did not load."));
        assertTrue("the form closes once sent", form.isFinishing());
    }
}
