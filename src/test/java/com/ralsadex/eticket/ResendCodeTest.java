package com.ralsadex.eticket;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralsadex.eticket.RegistrationDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tapping "send the code again" sends a new code, and that new code enrols the card.
 */
@RunWith(RobolectricTestRunner.class)
public class ResendCodeTest {

    @Test
    public void resentCodeReplacesTheFirstOne() throws Exception {
        RegistrationDriver d = new RegistrationDriver();
        d.openFromUserTab(R.id.btnRegister);
        View account = d.page();
        france(account, R.id.mCountryCodePicker);
        type(account, R.id.email_edt, "noe@example.org");
        type(account, R.id.phone_edt, "628282828");
        ((SwitchCompat) account.findViewById(R.id.mCpSwitch)).setChecked(true);
        click(account, R.id.btn_sign_up);
        idleUntil(() -> smsTo("+33628282828")[0] != null);
        assertEquals("1", smsTo("+33628282828")[1]);

        View confirm = d.page();
        click(confirm, R.id.mResendCodeBtn);
        idleUntil(() -> smsTo("+33628282828")[1].equals("2"));
        assertEquals("a second code", "2", smsTo("+33628282828")[1]);

        type(confirm, R.id.code_edt, smsTo("+33628282828")[0]);
        click(confirm, R.id.btn_confirm_code);
        idleUntil(() -> d.register.isFinishing());
        assertTrue("result 200", finishedWith(d.register, 200));
    }
}
