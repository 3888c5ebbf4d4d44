package com.ralsadex.eticket;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.validationLandingFeature.ValidationLandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A validation at a gate stores the gate's answer, opens the validation landing, which sends
 * the place and opens the main screen with postValidation; Home takes the stored answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationAtGateTest {

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void gateValidationLandsThenOpensHomeWithTheStoredResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ControlTabTest.holderWithTickets(app, "0655667788");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(45.76);
        here.setLongitude(4.83);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(app).clearNextStartedActivities();

        long trip = System.currentTimeMillis();
        assertTrue("the gate opens", ApiClient.getInstance().presentToValidator(1002, 64, 3));
        Intent[] landing = new Intent[1];
        idleUntil(() -> (landing[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("the gate call opens a screen", landing[0]);
        assertEquals(ValidationLandingActivity.class.getName(), landing[0].getComponent().getClassName());
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        assertTrue(prefs.getString("todohash:kPostValidationContents", "{}").contains("records"));
        assertTrue(System.currentTimeMillis() - prefs.getLong("todohash:kLastValidationTime", 0L) < 60000L);

        ValidationLandingActivity screen = Robolectric.buildActivity(ValidationLandingActivity.class, landing[0]).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull("the landing moves on", next[0]);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("postValidation", false));
        assertTrue(screen.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        idleUntil(() -> "{}".equals(prefs.getString("todohash:kPostValidationContents", "{}")));
        assertEquals("Home has taken the stored gate answer", "{}", prefs.getString("todohash:kPostValidationContents", "{}"));
        // the book of ten is in use for the hour after the trip
        MainScreenKit.idleUntil(() -> MainScreenKit.rows(main).size() == 1);
        String until = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(new Date(trip + 3600000L));
        assertEquals(until, MainScreenKit.text(MainScreenKit.rows(main).get(0), R.id.mEndOfValidity));
    }
}
