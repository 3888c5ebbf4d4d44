package com.ralsadex.eticket;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import surpass.app.data.common.brick.model.BasicUser;

import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;

import static com.ralsadex.eticket.RegistrationDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user defines the profile (names, birth date, picture) from the User tab's
 * account sheet; the server and the User tab then have it.
 */
@RunWith(RobolectricTestRunner.class)
public class DefineProfileTest {

    @Test
    public void profileIsSavedWithNamesBirthDateAndPicture() throws Exception {
        ETicketEnrollmentService service = new ETicketEnrollmentService(RuntimeEnvironment.getApplication());
        boolean[] registered = {false};
        service.register("+33658585858", new UserRecord().setEmail("sam@example.org")).subscribe(() -> registered[0] = true, e -> { });
        idleUntil(() -> registered[0]);
        boolean[] done = {false};
        service.login2(smsTo("+33658585858")[0]).subscribe(() -> done[0] = true, e -> { });
        idleUntil(() -> done[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

        RegistrationDriver d = new RegistrationDriver();
        d.main = Robolectric.buildActivity(com.gallavik.tcl.ui.main.MainActivity.class).setup().get();
        idle();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) d.main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_user);
        idle();
        d.main.findViewById(R.id.mEditUserBtn).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) d.main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserModificationFragment).findFirst().get();
        click(sheet.requireView(), R.id.mCreateProfileBtn);
        d.registerIntent = shadowOf(d.main).getNextStartedActivityForResult().intent;
        d.register = Robolectric.buildActivity(RegisterActivity.class, d.registerIntent).setup().get();
        idle();

        View profile = d.page();
        click(profile, R.id.mConfirmProfilebtn);
        assertEquals(d.register.getString(R.string.error_field_required), error(profile, R.id.mFirstNameInput));

        click(profile, R.id.mAddPicBtn);
        ShadowActivity.IntentForResult picker = shadowOf(d.register).getNextStartedActivityForResult();
        assertEquals(235, picker.requestCode);
        shadowOf(d.register).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        idle();
        assertNotNull("picture shown", ((ImageView) profile.findViewById(R.id.mPicView)).getDrawable());

        type(profile, R.id.mFirstNameEdt, "Sam");
        type(profile, R.id.mLastNameEdt, "Petit");
        type(profile, R.id.mBirthdateEdt, "03/02/1990");
        click(profile, R.id.mConfirmProfilebtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> d.register.isFinishing());
        assertTrue("result 202", finishedWith(d.register, 202));

        BasicUser saved = service.getUser();
        assertEquals("Sam", saved.getName());
        assertEquals("Petit", saved.getSurName());
        assertFalse("picture kept", saved.getPic() == null || saved.getPic().isEmpty());
        d.returnToMain();
        assertTrue("the User tab shows the name", shows(d.main.getWindow().getDecorView(), "Sam"));
    }
}
