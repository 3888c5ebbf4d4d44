package com.ralsadex.eticket;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;
import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.receiptfeature.ReceiptActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Seeing the profile, changing the e-mail, disconnecting, the purchase history and a receipt
 * by e-mail: the User tab of the main screen driven as a user taps it, with an account enrolled on
 * the back-end and card stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserAccountJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ProviderFactory.startPostValidation(app, null, app.getPackageName(), 930, Object.class);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Object await(Completable task) throws InterruptedException {
        List<Object> outcome = new ArrayList<>();
        task.subscribe(() -> outcome.add("ok"), outcome::add);
        idleUntil(() -> !outcome.isEmpty());
        assertFalse("no answer", outcome.isEmpty());
        return outcome.get(0);
    }

    /** Ada Martin, enrolled with the code the SMS carried. */
    private ETicketEnrollmentService enrolled(String phone) throws Exception {
        ETicketEnrollmentService service = new ETicketEnrollmentService(app);
        UserRecord user = new UserRecord();
        user.setName("Ada");
        user.setSurName("Martin");
        user.setEmail("ada@example.org");
        assertEquals("ok", await(service.register(phone, user)));
        assertEquals("ok", await(service.login2(MainScreenKit.smsCodeFor(phone))));
        return service;
    }

    /** The main screen with the User tab selected and its profile loaded. */
    private MainActivity userTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_user);
        idleUntil(() -> main.findViewById(R.id.userInfoList) != null
                && (((RecyclerView) main.findViewById(R.id.userInfoList)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.userInfoList)).getAdapter().getItemCount() > 0
                || isShown(main, R.id.loggedOutLayout)));
        return main;
    }

    private static boolean isShown(MainActivity main, int id) {
        View v = main.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The texts of the profile rows, laid out as the list shows them. */
    private static List<String> rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.userInfoList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.infoText)).getText().toString());
        }
        return texts;
    }

    @Test
    public void seeMyProfile() throws Exception {
        enrolled("0633445566");
        MainActivity main = userTab();
        assertEquals("Ada Martin", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        List<String> rows = rows(main);
        assertTrue(rows.toString(), rows.contains("0633445566"));
        assertTrue(rows.toString(), rows.contains("ada@example.org"));
        assertFalse(isShown(main, R.id.loggedOutLayout));
    }

    @Test
    public void changeMyEmail() throws Exception {
        ETicketEnrollmentService service = enrolled("0633445577");
        MainActivity main = userTab();
        main.findViewById(R.id.mEditUserBtn).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet") != null
                && ((UserModificationFragment) main.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet")).rootView != null);
        UserModificationFragment sheet = (UserModificationFragment) main.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet");
        assertEquals("ada@example.org", sheet.findEditText(R.id.email_edt).getText().toString());

        sheet.findEditText(R.id.email_edt).setText("not an e-mail");
        sheet.findViewById(R.id.mConfirmBtn).performClick();
        TextInputLayout input = sheet.findTextInputLayout(R.id.email_input);
        assertEquals(main.getString(R.string.error_invalid_email), String.valueOf(input.getError()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        sheet.findEditText(R.id.email_edt).setText("ada.martin@example.org");
        sheet.findViewById(R.id.mConfirmBtn).performClick();
        idleUntil(() -> "ada.martin@example.org".equals(service.getUser().getEmail()) && rows(main).contains("ada.martin@example.org"));
        assertEquals("ada.martin@example.org", service.getUser().getEmail());
        assertTrue(rows(main).toString(), rows(main).contains("ada.martin@example.org"));
    }

    @Test
    public void changeMyPhoneNumber() throws Exception {
        ETicketEnrollmentService service = enrolled("+33633445500");
        RegistrationDriver d = new RegistrationDriver();
        d.main = userTab();
        d.main.findViewById(R.id.mEditUserBtn).performClick();
        idleUntil(() -> d.main.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet") != null
                && ((UserModificationFragment) d.main.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet")).rootView != null);
        UserModificationFragment sheet = (UserModificationFragment) d.main.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet");
        sheet.findViewById(R.id.changePhoneNumberBtn).performClick();
        d.registerIntent = shadowOf(d.main).getNextStartedActivityForResult().intent;
        d.register = Robolectric.buildActivity(RegisterActivity.class, d.registerIntent).setup().get();
        RegistrationDriver.idle();

        View form = d.page();
        RegistrationDriver.france(form, R.id.mCountryCodePickerOldPhone);
        RegistrationDriver.france(form, R.id.mCountryCodePickerNewPhone);
        RegistrationDriver.type(form, R.id.mOldPhoneEdt, "633445500");
        RegistrationDriver.click(form, R.id.mNewPhoneNumberBtn);
        ((SwitchCompat) form.findViewById(R.id.mPrivacyPolicySwitch)).setChecked(true);
        RegistrationDriver.click(form, R.id.mConfirmBtn);
        assertEquals(app.getString(R.string.error_field_empty), RegistrationDriver.error(form, R.id.mNewPhoneInput));
        RegistrationDriver.type(form, R.id.mNewPhoneEdt, "633445501");
        RegistrationDriver.click(form, R.id.mConfirmBtn);
        idleUntil(() -> RegistrationDriver.shows(d.page(), "+33633445500"));
        assertTrue("the code page names the account's phone", RegistrationDriver.shows(d.page(), "+33633445500"));
        RegistrationDriver.type(d.page(), R.id.code_edt, MainScreenKit.smsCodeFor("+33633445500"));
        RegistrationDriver.click(d.page(), R.id.btn_confirm_code);

        idleUntil(() -> RegistrationDriver.shows(d.page(), "+33633445501"));
        assertTrue("the next code page names the new number", RegistrationDriver.shows(d.page(), "+33633445501"));
        String code = MainScreenKit.smsCodeFor("+33633445501");
        RegistrationDriver.type(d.page(), R.id.code_edt, code.equals("0000") ? "1111" : "0000");
        RegistrationDriver.click(d.page(), R.id.btn_confirm_code);
        idleUntil(() -> RegistrationDriver.dialogText() != null);
        assertEquals(app.getString(R.string.error_enroll__344_desc), RegistrationDriver.dialogText());
        RegistrationDriver.type(d.page(), R.id.code_edt, code);
        RegistrationDriver.click(d.page(), R.id.btn_confirm_code);
        idleUntil(() -> d.register.isFinishing());
        assertTrue("result 200", RegistrationDriver.finishedWith(d.register, 200));

        assertEquals("the back end's profile, stored", "+33633445501", service.getUser().getPhone());
        d.returnToMain();
        assertTrue(rows(d.main).toString(), rows(d.main).contains("+33633445501"));
    }

    @Test
    public void disconnectRemovesTheCard() throws Exception {
        enrolled("0633445588");
        MainActivity main = userTab();
        assertTrue(ApiClient.getInstance().isLoggedIn(app));
        main.findViewById(R.id.mWipebtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(confirm), confirm instanceof AlertDialog);
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> isShown(main, R.id.loggedOutLayout));
        assertFalse("the card is gone from the phone", ApiClient.getInstance().isLoggedIn(app));
        assertTrue(isShown(main, R.id.loggedOutLayout));
        assertFalse(isShown(main, R.id.userInfoList));
    }

    @Test
    public void purchaseHistoryAndReceiptByEmail() throws Exception {
        enrolled("0633445599");
        TicketDataProvider shop = new TicketDataProvider(app);
        List<Object> offers = new ArrayList<>();
        shop.fetchOptions().subscribe(offers::add, offers::add);
        idleUntil(() -> !offers.isEmpty());
        Product single = null;
        for (Object o : (List<?>) offers.get(0)) {
            if (((Product) o).getName().equals("Single ticket")) single = (Product) o;
        }
        List<Product> cart = new ArrayList<>();
        cart.add(single);
        List<Object> order = new ArrayList<>();
        shop.submitForm(false, cart, "Ada Martin", "1 rue Neuve", "69001", "Lyon", false).subscribe(order::add, order::add);
        idleUntil(() -> !order.isEmpty());
        Matcher id = Pattern.compile("order-(\\d+)/").matcher(((JSONObject) order.get(0)).getString("paymentUrl"));
        assertTrue(id.find());
        assertTrue(ServerApiClient.markOrderPaid(Long.parseLong(id.group(1))));

        MainActivity main = userTab();
        RecyclerView list = main.findViewById(R.id.userInfoList);
        rows(main);
        list.getChildAt(2).findViewById(R.id.mTouchCallback).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ReceiptActivity.class.getName(), opened.getComponent().getClassName());

        ReceiptActivity receipts = Robolectric.buildActivity(ReceiptActivity.class, opened).setup().get();
        RecyclerView history = receipts.findViewById(R.id.rvReceipt);
        idleUntil(() -> history.getAdapter().getItemCount() > 0);
        assertEquals(1, history.getAdapter().getItemCount());
        history.measure(0, 0);
        history.layout(0, 0, 1080, 2000);
        history.getChildAt(0).findViewById(R.id.info_detail_icon).performClick();
        String mailed = "receipt of order " + id.group(1) + " mailed to ada@example.org";
        idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(mailed))
                && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(brick.common.tetech.uitools.R.id.title) != null);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(mailed)));
        Dialog said = ShadowDialog.getLatestDialog();
        TextView title = said.findViewById(brick.common.tetech.uitools.R.id.title);
        assertEquals(receipts.getString(R.string.pop_send_receipt_congratulations_title), title.getText().toString());
    }
}
