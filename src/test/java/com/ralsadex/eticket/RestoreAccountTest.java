package com.ralsadex.eticket;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import surpass.app.data.common.brick.model.BasicUser;

import static com.ralsadex.eticket.RegistrationDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An account made on another phone is brought to this one from the User tab's connect entry,
 * with the code sent to the account's phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RestoreAccountTest {

    @Test
    public void accountIsRestoredWithTheCodeSentToItsPhone() throws Exception {
        // the account, made earlier on another phone
        ETicketEnrollmentService other = new ETicketEnrollmentService(RuntimeEnvironment.getApplication());
        BasicUser user = new UserRecord().setName("Ines").setSurName("Roux").setEmail("ines@example.org");
        boolean[] registered = {false};
        other.register("+33648484848", user).subscribe(() -> registered[0] = true, e -> { });
        idleUntil(() -> registered[0]);
        boolean[] done = {false};
        other.login2(smsTo("+33648484848")[0]).subscribe(() -> done[0] = true, e -> { });
        idleUntil(() -> done[0]);
        assertTrue("account made", done[0]);
        int sent = Integer.parseInt(smsTo("+33648484848")[1]);
        MainScreenKit.paidOrders(RuntimeEnvironment.getApplication(), other.getUser(), 101);

        RegistrationDriver d = new RegistrationDriver();
        d.openFromUserTab(R.id.btnConnect);
        View form = d.page();
        france(form, R.id.mCountryCodePickerOldPhone);
        click(form, R.id.mConfirmBtn);
        assertEquals(d.register.getString(R.string.error_field_empty), error(form, R.id.mOldPhoneInput));
        type(form, R.id.mOldPhoneEdt, "648484848");
        click(form, R.id.mConfirmBtn);
        assertEquals("no code before the privacy policy is accepted", sent, Integer.parseInt(smsTo("+33648484848")[1]));

        ((SwitchCompat) form.findViewById(R.id.mPrivacyPolicySwitch)).setChecked(true);
        click(form, R.id.mConfirmBtn);
        idleUntil(() -> Integer.parseInt(smsTo("+33648484848")[1]) > sent);
        String code = smsTo("+33648484848")[0];
        assertNotNull(code);

        View confirm = d.page();
        type(confirm, R.id.code_edt, code.equals("000000") ? "111111" : "000000");
        click(confirm, R.id.btn_confirm_code);
        idleUntil(() -> dialogText() != null);
        assertFalse("a wrong code is refused", d.register.isFinishing());

        type(confirm, R.id.code_edt, code);
        click(confirm, R.id.btn_confirm_code);
        idleUntil(() -> d.register.isFinishing());
        assertTrue("result 200", finishedWith(d.register, 200));

        d.returnToMain();
        assertTrue("the User tab shows the account", shows(d.main.getWindow().getDecorView(), "ines@example.org"));

        // the paid ticket comes back at the restore date, which Home tells once
        MainScreenKit.synchronizeCard(RuntimeEnvironment.getApplication());
        assertEquals(0, MainScreenKit.rows(MainScreenKit.startMain()).size());
        String notice = d.main.getString(R.string.restoration_reassurer)
                .replace("__DATE__", new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(new Date()));
        assertEquals(notice, dialogText());
        MainScreenKit.startMain();
        assertEquals("the notice shows once", 1, ShadowDialog.getShownDialogs().stream()
                .map(x -> (TextView) x.findViewById(brick.common.tetech.uitools.R.id.message))
                .filter(t -> t != null && notice.contentEquals(t.getText())).count());
    }
}
