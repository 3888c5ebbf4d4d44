package com.ralsadex.eticket;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import com.gallavik.tcl.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import surpass.app.data.common.brick.model.BasicUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Choosing another contract for the next validation, and confirming, makes Home show that
 * contract as the preselected one (first, with its radio checked), now and the next time; an
 * unchosen 24-hour (code 1517) pass tells that it has to be chosen to travel with it.
 */
@RunWith(RobolectricTestRunner.class)
public class J11PreselectionTest {

    @Test
    public void theChosenContractIsPreselected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicUser user = MainScreenKit.registered(app, "0666778899");
        MainScreenKit.paidOrders(app, user, 102, 202, 201);
        MainScreenKit.synchronizeCard(app);

        MainActivity main = MainScreenKit.startMain();
        List<View> rows = MainScreenKit.rows(main);
        assertEquals(3, rows.size());
        String first = MainScreenKit.text(rows.get(0), R.id.mContractName);
        String other = MainScreenKit.text(rows.get(1), R.id.mContractName);

        rows.get(1).findViewById(R.id.preselectionButton).performClick();
        MainScreenKit.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the preselection question", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenKit.idleUntil(() -> !MainScreenKit.names(main).isEmpty() && other.equals(MainScreenKit.names(main).get(0)));

        assertEquals(other, MainScreenKit.names(main).get(0));
        assertTrue(((RadioButton) MainScreenKit.rows(main).get(0).findViewById(R.id.preselectionButton)).isChecked());
        assertNotEquals(first, other);

        View airport = MainScreenKit.rows(main).get(MainScreenKit.names(main).indexOf("24-hour pass"));
        assertEquals(View.VISIBLE, airport.findViewById(R.id.mWarnForPreselection).getVisibility());
        assertEquals(main.getString(R.string.explanation_preselection_required), MainScreenKit.text(airport, R.id.mWarnForPreselection));

        MainActivity next = MainScreenKit.startMain();
        assertEquals(other, MainScreenKit.names(next).get(0));
    }
}
