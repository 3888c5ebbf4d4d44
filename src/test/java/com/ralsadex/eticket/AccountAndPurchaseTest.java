package com.ralsadex.eticket;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import surpass.app.data.common.brick.model.BasicUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account, the catalogue and the purchase, driven through the services as the screens drive them,
 * against the back-end and card stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountAndPurchaseTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ProviderFactory.startPostValidation(app, null, app.getPackageName(), 930, Object.class);
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Outcome of one Completable: "ok" or the error. */
    private static Object await(Completable task) throws InterruptedException {
        List<Object> outcome = new ArrayList<>();
        task.subscribe(() -> outcome.add("ok"), outcome::add);
        idleUntil(() -> !outcome.isEmpty());
        assertFalse("no answer", outcome.isEmpty());
        return outcome.get(0);
    }

    private static <T> Object await(Flowable<T> task) throws InterruptedException {
        List<Object> outcome = new ArrayList<>();
        task.subscribe(outcome::add, outcome::add);
        idleUntil(() -> !outcome.isEmpty());
        assertFalse("no answer", outcome.isEmpty());
        return outcome.get(0);
    }

    private ETicketEnrollmentService registered(String phone) throws Exception {
        ETicketEnrollmentService service = new ETicketEnrollmentService(app);
        UserRecord user = new UserRecord();
        user.setName("Ada");
        user.setSurName("Martin");
        user.setEmail("ada@example.org");
        assertEquals("ok", await(service.register(phone, user)));
        String code = MainScreenKit.smsCodeFor(phone);
        assertNotNull("the code is in the log", code);
        assertEquals("ok", await(service.login2(code)));
        return service;
    }

    @Test
    public void registrationAcceptsOnlyTheCodeSentBySms() throws Exception {
        String phone = "0611223344";
        ETicketEnrollmentService service = new ETicketEnrollmentService(app);
        UserRecord user = new UserRecord();
        user.setName("Ada");
        user.setSurName("Martin");
        user.setEmail("ada@example.org");

        assertEquals("ok", await(service.register(phone, user)));
        String code = MainScreenKit.smsCodeFor(phone);
        assertNotNull("the code is in the log", code);
        String wrong = String.format(Locale.US, "%06d", (Integer.parseInt(code) + 1) % 1000000);

        Object refused = await(service.login2(wrong));
        assertTrue(String.valueOf(refused), refused instanceof ApiException);
        assertEquals(344, ((ApiException) refused).getCode());
        assertTrue("not saved", service.getUser() == null || !phone.equals(service.getUser().getPhone()));

        assertEquals("ok", await(service.login2(code)));
        BasicUser saved = service.getUser();
        assertNotNull(saved);
        assertTrue(saved.isValidated());
        assertEquals(phone, saved.getPhone());
        assertEquals("Martin", saved.getSurName());
        assertTrue(service.hasUserSession());
    }

    @Test
    public void catalogueComesThroughTheDataProvider() throws Exception {
        Object answer = await(new TicketDataProvider(app).fetchRecords());
        assertTrue(String.valueOf(answer), answer instanceof List);
        List<?> categories = (List<?>) answer;
        assertEquals(2, categories.size());
        TicketCategory tickets = (TicketCategory) categories.get(0);
        TicketCategory passes = (TicketCategory) categories.get(1);
        assertEquals("Tickets", tickets.getName());
        assertEquals("Passes", passes.getName());
        assertEquals(2, tickets.getSections().size());
        assertEquals("Single ticket", tickets.getSections().get(0).getName());
        assertEquals(2.0f, tickets.getSections().get(0).getPrice(), 0.001f);
    }

    @Test
    public void purchaseStaysUnpaidUntilTheBillingServicePays() throws Exception {
        String phone = "0622334455";
        registered(phone);
        TicketDataProvider shop = new TicketDataProvider(app);
        Object offers = await(shop.fetchOptions());
        assertTrue(String.valueOf(offers), offers instanceof List);
        Product single = null;
        for (Object o : (List<?>) offers) {
            if (((Product) o).getName().equals("Single ticket")) single = (Product) o;
        }
        assertNotNull(single);
        List<Product> cart = new ArrayList<>();
        cart.add(single);

        List<Object> outcome = new ArrayList<>();
        shop.submitForm(false, cart, "Ada Martin", "1 rue Neuve", "69001", "Lyon", false)
                .subscribe(outcome::add, outcome::add);
        idleUntil(() -> !outcome.isEmpty());
        assertTrue(String.valueOf(outcome), !outcome.isEmpty() && outcome.get(0) instanceof JSONObject);
        String paymentUrl = ((JSONObject) outcome.get(0)).getString("paymentUrl");
        assertTrue(paymentUrl, paymentUrl.endsWith("monetico/ko"));

        Object receipts = await(shop.fetchItems());
        assertTrue(String.valueOf(receipts), receipts instanceof List);
        assertEquals("an unpaid order has no receipt", 0, ((List<?>) receipts).size());

        Matcher order = Pattern.compile("order-(\\d+)/").matcher(paymentUrl);
        assertTrue(order.find());
        assertTrue(ServerApiClient.markOrderPaid(Long.parseLong(order.group(1))));
        receipts = await(shop.fetchItems());
        assertEquals(1, ((List<?>) receipts).size());
        Receipt receipt = (Receipt) ((List<?>) receipts).get(0);
        assertEquals(2.0, receipt.getAmount(), 0.001);
    }
}
