package com.ralsadex.eticket;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import surpass.app.data.common.brick.model.BasicUser;

import java.util.Arrays;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        RegistrationDriver d = new RegistrationDriver();
        openProfileScreen(d, "+33658585858", "sam@example.org");
        // the pages are built again for the same mode (4, as the presenter shows it): the page
        // taken down leaves nothing behind that the window's next layout pass runs
        d.register.showErrorCode(4);
        idle();
        d.register.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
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

        BasicUser saved = new ETicketEnrollmentService(RuntimeEnvironment.getApplication()).getUser();
        assertEquals("Sam", saved.getName());
        assertEquals("Petit", saved.getSurName());
        assertFalse("picture kept", saved.getPic() == null || saved.getPic().isEmpty());
        d.returnToMain();
        assertTrue("the User tab shows the name", shows(d.main.getWindow().getDecorView(), "Sam"));
    }

    @Test
    public void cameraAnswerReachingTheRotatedScreenIsIgnored() throws Exception {
        RegistrationDriver d = new RegistrationDriver();
        ActivityController<RegisterActivity> screen = openProfileScreen(d, "+33658585857", "lou@example.org");

        // the camera is not granted yet: the add-picture button asks for it
        click(d.page(), R.id.mAddPicBtn);
        ShadowActivity.PermissionsRequest asked = shadowOf(d.register).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));

        // the phone is turned while the prompt is open; the answer reaches the new screen
        d.register = screen.recreate().get();
        idle();
        d.register.onRequestPermissionsResult(asked.requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse("still open", d.register.isFinishing());
    }

    /** Signs in the given account and opens its profile page from the User tab's edit sheet. */
    private static ActivityController<RegisterActivity> openProfileScreen(RegistrationDriver d, String phone, String email) throws Exception {
        ETicketEnrollmentService service = new ETicketEnrollmentService(RuntimeEnvironment.getApplication());
        boolean[] registered = {false};
        service.register(phone, new UserRecord().setEmail(email)).subscribe(() -> registered[0] = true, e -> { });
        idleUntil(() -> registered[0]);
        boolean[] done = {false};
        service.login2(smsTo(phone)[0]).subscribe(() -> done[0] = true, e -> { });
        idleUntil(() -> done[0]);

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
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class, d.registerIntent).setup();
        d.register = screen.get();
        idle();
        return screen;
    }
}
