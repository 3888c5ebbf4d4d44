package com.ralsadex.eticket;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.tcl.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import surpass.app.data.common.brick.model.BasicUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the main-screen tests share: a user who registered on this phone, orders paid on the
 * back-end stand-in and put on the card stand-in, and the Home list as the user sees it.
 */
final class MainScreenKit {
    private MainScreenKit() {
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object await(Completable task) throws InterruptedException {
        List<Object> outcome = new ArrayList<>();
        task.subscribe(() -> outcome.add("ok"), outcome::add);
        idleUntil(() -> !outcome.isEmpty());
        return outcome.isEmpty() ? null : outcome.get(0);
    }

    /** The last code the log shows as sent by SMS to the phone, as a tester reads it. */
    static String smsCodeFor(String phone) {
        return RegistrationDriver.smsTo(phone)[0];
    }

    /** Registers the phone with the SMS code from the log; the card is enrolled on the way. */
    static BasicUser registered(Application app, String phone) throws Exception {
        List<Object> removed = new ArrayList<>();
        ApiClient.getInstance().removeCard(app, (st, t, a) -> removed.add(st));
        idleUntil(() -> !removed.isEmpty());
        ETicketEnrollmentService service = new ETicketEnrollmentService(app);
        UserRecord user = new UserRecord();
        user.setName("Ada");
        user.setSurName("Martin");
        user.setEmail("ada@example.org");
        assertEquals("ok", await(service.register(phone, user)));
        String code = smsCodeFor(phone);
        assertNotNull("the code is in the log", code);
        assertEquals("ok", await(service.login2(code)));
        assertTrue(service.hasUserSession());
        return service.getUser();
    }

    /** Orders one unit of each product for the user and pays for it (the card gets it at the next sync). */
    static void paidOrders(Application app, BasicUser user, int... productIds) throws Exception {
        ServerApiClient server = new ServerApiClient(app, 2, user.getPwd(), user.getPhone());
        for (int productId : productIds) {
            JSONArray items = new JSONArray().put(new JSONObject().put("productId", productId).put("quantity", 1));
            JSONObject answer = server.purchase(app, items, 1, 3, "", false);
            Matcher id = Pattern.compile("order-(\\d+)/").matcher(answer.getString("paymentUrl"));
            assertTrue(answer.toString(), id.find());
            assertTrue(ServerApiClient.markOrderPaid(Long.parseLong(id.group(1))));
        }
    }

    static void synchronizeCard(Application app) throws InterruptedException {
        List<Integer> status = new ArrayList<>();
        ApiClient.getInstance().synchronize(app, (st, t, a) -> status.add(st));
        idleUntil(() -> !status.isEmpty());
        assertEquals(Integer.valueOf(0), status.get(0));
    }

    static ActivityController<MainActivity> launchMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> homeSettled(controller.get()));
        return controller;
    }

    static MainActivity startMain() throws InterruptedException {
        return launchMain().get();
    }

    /** Home has drawn its list, or its empty state. */
    static boolean homeSettled(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.mContractList);
        View empty = main.findViewById(R.id.noContractView);
        return (list != null && list.getAdapter() != null) || (empty != null && empty.getVisibility() == View.VISIBLE);
    }

    /** The rows Home's ticket list shows, laid out as on a phone screen. */
    static List<View> rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.mContractList);
        List<View> rows = new ArrayList<>();
        if (list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return rows;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (View row : rows(main)) names.add(text(row, R.id.mContractName));
        return names;
    }
}
