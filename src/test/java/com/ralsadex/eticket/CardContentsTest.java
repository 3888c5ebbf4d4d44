package com.ralsadex.eticket;

import android.app.Application;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card as the Home tab reads it: the contracts decoded from the card, and the card's end of validity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardContentsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApiClient.getInstance().init(app, app.getPackageName(), 930);
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int call(java.util.function.Consumer<ResponseCallback> request) throws InterruptedException {
        List<Integer> status = new ArrayList<>();
        request.accept((st, type, answer) -> status.add(st));
        idleUntil(() -> !status.isEmpty());
        return status.get(0);
    }

    /** Registers the phone on the back-end stand-in and orders the product; pays it if asked. */
    private void order(String phone, int productId, int quantity, boolean pay) throws Exception {
        ServerApiClient server = new ServerApiClient(app, 2, "tx-" + phone, phone);
        if (server.getInfo(null, app).optInt("result", -1) != 0) {
            server.register(2, phone, "tx-" + phone, "Ada", "Martin", "ada@example.org", null, null, null, null, null, 1, null, "fr", app);
            server.checkSms(app, Integer.parseInt(MainScreenKit.smsCodeFor(phone)));
        }
        JSONArray items = new JSONArray().put(new JSONObject().put("productId", productId).put("quantity", quantity));
        JSONObject answer = server.purchase(app, items, 1, 3, "", false);
        Matcher id = Pattern.compile("order-(\\d+)/").matcher(answer.getString("paymentUrl"));
        assertTrue(answer.toString(), id.find());
        if (pay) assertTrue(ServerApiClient.markOrderPaid(Long.parseLong(id.group(1))));
    }

    @Test
    public void homeShowsTheContractsPaidAndSynchronisedOntoTheCard() throws Exception {
        String phone = "0633445566";
        ApiClient card = ApiClient.getInstance();
        call(cb -> card.removeCard(app, cb));
        assertEquals(0, call(cb -> card.enroll(app, 2, phone, cb)));
        order(phone, 102, 2, true);
        order(phone, 101, 3, false);
        assertEquals(0, call(cb -> card.synchronize(app, cb)));

        List<Object> outcome = new ArrayList<>();
        new CardContractManager(app).fetchProductList(1).subscribe(outcome::add, outcome::add);
        idleUntil(() -> !outcome.isEmpty());

        assertTrue(String.valueOf(outcome), !outcome.isEmpty() && outcome.get(0) instanceof List);
        List<?> contracts = (List<?>) outcome.get(0);
        assertEquals("only the paid order is on the card", 1, contracts.size());
        Product book = (Product) contracts.get(0);
        assertEquals(10, book.getValidityDays());
        assertEquals("Book of 10 trips", book.getName());
        assertEquals("two books of ten journeys", 20, book.getQuantity());
        assertEquals("1", book.formatLabel("contractPointer"));
    }

    /** A card serial number: half days from 01/01/2010 to its last valid day, then the card number. */
    private static String serialEnding(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        Calendar base = Calendar.getInstance();
        base.clear();
        base.set(2010, Calendar.JANUARY, 1);
        long days = (day.getTimeInMillis() - base.getTimeInMillis()) / 86400000L;
        return HexCodec.hexToDecimal(String.format("%04X", 2 * days) + "0012D687");
    }

    private static Record cardWithSerial(Application app, String serial) throws Exception {
        return CardInfoFactory.create(app, new JSONObject().put("serialNumber", serial).put("records", new JSONArray()));
    }

    @Test
    public void anExpiredCardIsReportedAsSuch() throws Exception {
        // isValid() is true once the card's validity has ended
        assertTrue(cardWithSerial(app, serialEnding(-1)).isValid());
        assertTrue(cardWithSerial(app, serialEnding(-30)).isValid());
        assertFalse(cardWithSerial(app, serialEnding(1)).isValid());
        assertEquals("12D687", Long.toHexString(Long.parseLong(cardWithSerial(app, serialEnding(1)).getLabel())).toUpperCase());

        ApiClient card = ApiClient.getInstance();
        call(cb -> card.removeCard(app, cb));
        assertEquals(0, call(cb -> card.enroll(app, 2, "0699887766", cb)));
        List<Object> outcome = new ArrayList<>();
        new CardContractManager(app).fetchStatus(2).subscribe(outcome::add, outcome::add);
        idleUntil(() -> !outcome.isEmpty());
        assertTrue(String.valueOf(outcome), !outcome.isEmpty() && outcome.get(0) instanceof Record);
        Record enrolled = (Record) outcome.get(0);
        assertFalse("a card just made is valid", enrolled.isValid());
        assertTrue(enrolled.getTimestamp() > System.currentTimeMillis() / 1000);
    }
}
