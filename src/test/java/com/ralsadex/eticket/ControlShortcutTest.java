package com.ralsadex.eticket;

import android.app.Application;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.gallavik.tcl.ui.controlfeature.shortcutLanding.ControlFromShortcutLandingActivity;
import com.gallavik.tcl.ui.main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher shortcut opens the main screen on the Control tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlShortcutTest {

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The intent of the shortcut, as the launcher builds it from res/xml/shortcuts.xml. */
    private static Intent shortcutIntent(Application app) throws Exception {
        String android = "http://schemas.android.com/apk/res/android";
        XmlResourceParser xml = app.getResources().getXml(R.xml.shortcuts);
        for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e == XmlPullParser.START_TAG && xml.getName().equals("intent")) {
                return new Intent(xml.getAttributeValue(android, "action"))
                        .setClassName(xml.getAttributeValue(android, "targetPackage"), xml.getAttributeValue(android, "targetClass"));
            }
        }
        return null;
    }

    @Test
    public void shortcutOpensTheControlTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent shortcut = shortcutIntent(app);
        assertNotNull(shortcut);
        assertEquals(ControlFromShortcutLandingActivity.class.getName(), shortcut.getComponent().getClassName());
        assertNotNull("the manifest declares it", app.getPackageManager().resolveActivity(shortcut, 0));

        ControlFromShortcutLandingActivity landing = Robolectric.buildActivity(ControlFromShortcutLandingActivity.class, shortcut).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(landing.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        idleUntil(() -> ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId() == R.id.navigation_control);
        assertEquals(R.id.navigation_control, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        boolean controlShown = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            controlShown |= f instanceof ControlFragment && f.isVisible();
        }
        assertTrue("the Control tab is on screen", controlShown);
    }
}
