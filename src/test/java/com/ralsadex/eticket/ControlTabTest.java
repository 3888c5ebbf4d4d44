package com.ralsadex.eticket;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gallavik.tcl.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Control tab shows the card holder and, on a card never validated, that there is no
 * validation yet; after trips, the card's last validation, with the station named from the stop
 * topology.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlTabTest {

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Object await(Completable task) throws InterruptedException {
        List<Object> outcome = new ArrayList<>();
        task.subscribe(() -> outcome.add("ok"), outcome::add);
        idleUntil(() -> !outcome.isEmpty());
        return outcome.isEmpty() ? "no answer" : outcome.get(0);
    }

    /** An account with a card holding one paid book of ten trips. */
    static void holderWithTickets(Application app, String phone) throws Exception {
        ETicketEnrollmentService account = new ETicketEnrollmentService(app);
        UserRecord user = new UserRecord();
        user.setName("Ada");
        user.setSurName("Martin");
        user.setEmail("ada@example.org");
        assertEquals("ok", await(account.register(phone, user)));
        assertEquals("ok", await(account.login2(MainScreenKit.smsCodeFor(phone))));
        ServerApiClient server = new ServerApiClient(app, 2, account.getUser().getPwd(), phone);
        JSONObject order = server.purchase(app, new JSONArray().put(new JSONObject().put("productId", 102).put("quantity", 1)), 1, 3, "", false);
        Matcher id = Pattern.compile("order-(\\d+)/").matcher(order.getString("paymentUrl"));
        assertTrue(order.toString(), id.find());
        assertTrue(ServerApiClient.markOrderPaid(Long.parseLong(id.group(1))));
        assertEquals("ok", await(new TicketDataProvider(app).fetchConfig()));
    }

    @Test
    public void controlTabShowsNoValidationThenHolderAndLastValidationWithItsStation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        holderWithTickets(app, "0644556677");
        SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);

        // A card never validated: the Control tab says so.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
        fresh.findViewById(R.id.navigation_control).performClick();
        String none = app.getString(R.string.no_validation);
        // Home's ticket rows hold an mContractName too: read the Control tab's own.
        java.util.function.Supplier<String> shownName = () -> fresh.findViewById(R.id.mControlTicketMainLayout) == null ? ""
                : ((TextView) fresh.findViewById(R.id.mControlTicketMainLayout).findViewById(R.id.mContractName)).getText().toString();
        idleUntil(() -> none.equals(shownName.get()));
        assertEquals(none, shownName.get());

        String first = shown.format(new Date());
        assertTrue("gate 1 opens", ApiClient.getInstance().presentToValidator(1001, 64, 3));
        idleUntil(() -> false);
        String before = shown.format(new Date());
        assertTrue("gate 2 opens", ApiClient.getInstance().presentToValidator(1004, 16, 7));
        String after = shown.format(new Date());
        idleUntil(() -> false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen downloads the stop topology when it starts.
        idleUntil(() -> new TicketLocationPresenter(app).getDate().getTime() > 0);
        main.findViewById(R.id.navigation_control).performClick();
        idleUntil(() -> main.findViewById(R.id.mControlTicketMainLayout) != null
                && main.findViewById(R.id.mControlTicketMainLayout).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.mValidationStation).getVisibility() == View.VISIBLE);

        assertEquals("Ada Martin", ((TextView) main.findViewById(R.id.mUserName)).getText().toString());
        String station = ((TextView) main.findViewById(R.id.mValidationStation)).getText().toString();
        assertTrue(station, station.contains("Parc des Sports"));
        String line = ((TextView) main.findViewById(R.id.mValidationLine)).getText().toString();
        assertTrue(line, line.contains("7"));
        String time = ((TextView) main.findViewById(R.id.mValidationDate)).getText().toString();
        assertTrue(time, time.equals(before) || time.equals(after));
        String firstShown = ((TextView) main.findViewById(R.id.mFirstValidationDate)).getText().toString();
        assertTrue(firstShown, firstShown.equals(first) || firstShown.equals(before));

        // Closing the app within 1.5 s of opening the Control tab, before its waiting animation starts.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        closed.get().findViewById(R.id.navigation_control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
