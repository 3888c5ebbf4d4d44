package com.ralsadex.eticket;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.ralsadex.eticket.RegistrationDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * From the User tab, a new account with e-mail, phone and terms; the SMS code enrols the card
 * and the User tab then shows the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RegisterAccountTest {

    @Test
    public void accountIsCreatedWithTheSmsCodeAndShownOnTheUserTab() throws Exception {
        RegistrationDriver d = new RegistrationDriver();
        d.openFromUserTab(R.id.btnRegister);
        View account = d.page();
        // the phone picker is left on the country it starts on

        click(account, R.id.btn_sign_up);
        assertEquals(d.register.getString(R.string.error_field_required), error(account, R.id.email_input));
        type(account, R.id.email_edt, "lea@example.org");
        type(account, R.id.phone_edt, "61a");
        click(account, R.id.btn_sign_up);
        assertEquals(d.register.getString(R.string.error_invalid_phone_number), error(account, R.id.phone_input));
        type(account, R.id.phone_edt, "0618181818");
        click(account, R.id.btn_sign_up);
        assertEquals(d.register.getString(R.string.confidentiality_politic_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(null, smsTo("+33618181818")[0]);

        ((SwitchCompat) account.findViewById(R.id.mCpSwitch)).setChecked(true);
        click(account, R.id.btn_sign_up);
        idleUntil(() -> smsTo("+33618181818")[0] != null);
        String code = smsTo("+33618181818")[0];
        assertNotNull("code sent", code);

        View confirm = d.page();
        assertTrue("the code page names the number", shows(confirm, "+33618181818"));
        type(confirm, R.id.code_edt, code.equals("0000") ? "1111" : "0000");
        click(confirm, R.id.btn_confirm_code);
        idleUntil(() -> dialogText() != null);
        assertEquals(d.register.getString(R.string.error_enroll__344_desc), dialogText());
        assertFalse(d.register.isFinishing());

        type(confirm, R.id.code_edt, code);
        click(confirm, R.id.btn_confirm_code);
        idleUntil(() -> d.register.isFinishing());
        assertTrue("result 200", finishedWith(d.register, 200));

        d.returnToMain();
        assertTrue("the User tab shows the account", shows(d.main.getWindow().getDecorView(), "lea@example.org"));
    }

    @Test
    public void numberWithTheDoubleZeroPrefixGetsTheCode() throws Exception {
        RegistrationDriver d = new RegistrationDriver();
        d.openFromUserTab(R.id.btnRegister);
        View account = d.page();
        france(account, R.id.mCountryCodePicker);
        type(account, R.id.email_edt, "ines@example.org");
        // the number as dialled from abroad: 00, the country code, then the number
        type(account, R.id.phone_edt, "0033617171717");
        ((SwitchCompat) account.findViewById(R.id.mCpSwitch)).setChecked(true);
        click(account, R.id.btn_sign_up);
        idleUntil(() -> smsTo("+33617171717")[0] != null);
        assertNotNull("code sent to +33617171717", smsTo("+33617171717")[0]);
        assertTrue("the code page names the number", shows(d.page(), "+33617171717"));
    }
}
