package com.ralsadex.eticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;
import com.gallavik.tcl.ui.main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the user of the registration screens: the main screen's User tab, the pages of the
 * registration screen, the code read from the back-end stand-in's log.
 */
final class RegistrationDriver {
    MainActivity main;
    RegisterActivity register;
    ActivityController<RegisterActivity> registerScreen;
    Intent registerIntent;

    static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Main screen, User tab, then the entry with this id; the registration screen it starts. */
    RegisterActivity openFromUserTab(int entryId) throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_user);
        idle();
        main.findViewById(entryId).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        registerIntent = started.intent;
        registerScreen = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup();
        register = registerScreen.get();
        idle();
        return register;
    }

    /** The registration screen's result handed back to the main screen. */
    void returnToMain() throws InterruptedException {
        shadowOf(main).receiveResult(registerIntent, shadowOf(register).getResultCode(), new Intent());
        idle();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_user);
        idle();
    }

    /** The page the registration screen shows. */
    View page() {
        ViewPager pager = register.findViewById(R.id.vpRegistration);
        return ((ContractPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void france(View root, int pickerId) {
        ((CountryCodePicker) root.findViewById(pickerId)).setCountryForPhoneCode(33);
    }

    static void click(View root, int id) throws InterruptedException {
        // one tap per second at most (the resend button is throttled)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        root.findViewById(id).performClick();
        idle();
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String error(View root, int inputId) {
        CharSequence e = ((TextInputLayout) root.findViewById(inputId)).getError();
        return e == null ? null : e.toString();
    }

    /** Text of the dialog shown last, or null. */
    static String dialogText() {
        if (ShadowDialog.getLatestDialog() == null) return null;
        TextView msg = ShadowDialog.getLatestDialog().findViewById(brick.common.tetech.uitools.R.id.message);
        return msg == null ? null : msg.getText().toString();
    }

    /** The last code the log shows as sent by SMS to the phone, and how many were sent. */
    static String[] smsTo(String phone) {
        String code = null;
        int count = 0;
        Pattern pattern = Pattern.compile("SMS to " + Pattern.quote(phone) + ": your code is (\\d+)");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Eticket")) {
            Matcher m = pattern.matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
                count++;
            }
        }
        return new String[]{code, String.valueOf(count)};
    }

    static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static boolean finishedWith(Activity activity, int code) {
        return activity.isFinishing() && shadowOf(activity).getResultCode() == code;
    }
}
