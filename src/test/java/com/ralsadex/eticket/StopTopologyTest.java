package com.ralsadex.eticket;

import android.app.Application;
import android.os.Looper;

import com.gallavik.tcl.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening the app downloads the stop and zone topology into the settings, and the Control
 * tab's validations are named after its stops.
 */
@RunWith(RobolectricTestRunner.class)
public class StopTopologyTest {

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int call(java.util.function.Consumer<ResponseCallback> request) throws InterruptedException {
        List<Integer> status = new ArrayList<>();
        request.accept((st, type, answer) -> status.add(st));
        idleUntil(() -> !status.isEmpty());
        return status.get(0);
    }

    /** Card enrolled for the phone, holding a paid and synchronised order of the product. */
    static void cardWith(Application app, String phone, int productId) throws Exception {
        ApiClient card = ApiClient.getInstance();
        card.init(app, app.getPackageName(), 930);
        call(cb -> card.removeCard(app, cb));
        assertEquals(0, call(cb -> card.enroll(app, 2, phone, cb)));
        ServerApiClient server = new ServerApiClient(app, 2, "tx-" + phone, phone);
        server.register(2, phone, "tx-" + phone, "Ada", "Martin", "ada@example.org", null, null, null, null, null, 1, null, "fr", app);
        server.checkSms(app, Integer.parseInt(MainScreenKit.smsCodeFor(phone)));
        JSONObject answer = server.purchase(app, new JSONArray().put(new JSONObject().put("productId", productId).put("quantity", 1)), 1, 3, "", false);
        Matcher id = Pattern.compile("order-(\\d+)/").matcher(answer.getString("paymentUrl"));
        assertTrue(answer.toString(), id.find());
        assertTrue(ServerApiClient.markOrderPaid(Long.parseLong(id.group(1))));
        assertEquals(0, call(cb -> card.synchronize(app, cb)));
    }

    @Test
    public void theTopologyLandsInSettingsAndNamesTheControlTabsStations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cardWith(app, "0611223301", 102);
        // a validation at stop 1002 (a bus stop: line type other than metro)
        assertTrue(ApiClient.getInstance().presentToValidator(1002, 1, 1));

        Robolectric.buildActivity(MainActivity.class).setup();
        TicketLocationPresenter topology = new TicketLocationPresenter(app);
        idleUntil(() -> topology.getDate().getTime() > 0);
        assertTrue("no topology download was stored", topology.getDate().getTime() > 0);

        List<Object> outcome = new ArrayList<>();
        new CardContractManager(app).fetchProducts(0).subscribe(outcome::add, outcome::add);
        idleUntil(() -> !outcome.isEmpty());
        assertTrue(String.valueOf(outcome), outcome.get(0) instanceof List && !((List<?>) outcome.get(0)).isEmpty());
        TicketData validation = (TicketData) ((List<?>) outcome.get(0)).get(0);
        assertEquals("Gare Centrale", validation.getSettings().getName(1));
    }
}
