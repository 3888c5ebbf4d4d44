package com.ralsadex.eticket;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralsadex.eticket.RegistrationDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A wrong number is corrected in the "wrong number" sheet; the code goes to the new number
 * and enrols the card with it.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectPhoneNumberTest {

    @Test
    public void codeGoesToTheCorrectedNumber() throws Exception {
        RegistrationDriver d = new RegistrationDriver();
        d.openFromUserTab(R.id.btnRegister);
        View account = d.page();
        france(account, R.id.mCountryCodePicker);
        type(account, R.id.email_edt, "tom@example.org");
        type(account, R.id.phone_edt, "638383838");
        ((SwitchCompat) account.findViewById(R.id.mCpSwitch)).setChecked(true);
        click(account, R.id.btn_sign_up);
        idleUntil(() -> smsTo("+33638383838")[0] != null);
        assertTrue("the code page names the number", shows(d.page(), "+33638383838"));

        click(d.page(), R.id.mBtnWrongNumber);
        ModifyPhoneFragment sheet = (ModifyPhoneFragment) d.register.getSupportFragmentManager()
                .findFragmentByTag("vPhoneNumberModificationFragment");
        assertNotNull("the correction sheet", sheet);
        View form = sheet.requireView();
        france(form, R.id.mCountryCodePicker);
        click(form, R.id.mConfirmBtn);
        assertEquals(d.register.getString(R.string.error_invalid_phone_number), error(form, R.id.phone_input));
        // the user leaves for the messages app and comes back to the sheet
        d.registerScreen.pause().resume();
        idle();

        type(form, R.id.phone_edt, "639393939");
        click(form, R.id.mConfirmBtn);
        idleUntil(() -> smsTo("+33639393939")[0] != null);
        String code = smsTo("+33639393939")[0];
        assertNotNull("code sent to the corrected number", code);

        View confirm = d.page();
        assertTrue("the code page names the corrected number", shows(confirm, "+33639393939"));
        type(confirm, R.id.code_edt, code);
        click(confirm, R.id.btn_confirm_code);
        idleUntil(() -> d.register.isFinishing());
        assertTrue("result 200", finishedWith(d.register, 200));
        assertEquals("+33639393939", new ETicketEnrollmentService(d.register).getUser().getPhone());
    }
}
