package com.ralsadex.eticket;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the ticketing server's client: the server can't be had here, so this class does its
 * work in-process and answers as it does (id 590 done, 501 products, 502 purchase, 503 customer,
 * 504 cards, 505 purchases, 99 refused with a message, 599 with an errorCode).
 *
 * <p>Accounts are kept by phone for the life of the process. Every request carries the account's
 * credentials as TicketManager.initialize receives them: the password (the transaction id made on
 * the phone) and the phone number. The one-time SMS code is random per request and goes to the app
 * log, where the person trying the app reads it. The catalogue is backend_catalogue.json and the
 * topology the two topology_*.csv files beside this class.</p>
 *
 * <p>Payment belongs to a billing service that isn't here: an order stays unpaid, and its payment
 * page ends on the refused marker, until {@link #markOrderPaid} (called by tests only) records the
 * payment. Paid orders are what {@link #getPaidOrders} hands to the card stand-in's synchronize.</p>
 */
public class ServerApiClient {

    /**
     * Request timeout the caller may set for the next request. Answers here come at once.
     */
    public static Integer timeoutMillis;

    private static final Map<String, JSONObject> accounts = new HashMap<>();
    private static final List<JSONObject> orders = new ArrayList<>();
    private static final List<JSONObject> savMessages = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();
    private static final int SMS_LIMIT = 5;
    private static final long RESTORE_DELAY_SECONDS = 300;
    private static long lastOrderId = 1000;

    private final Context context;
    private final int mode;
    private final String password;
    private final String phone;

    public ServerApiClient(Context context, int mode, String password, String phone) {
        this.context = context;
        this.mode = mode;
        this.password = password;
        this.phone = phone;
    }

    /**
     * Opens an account waiting for its SMS code, or renews the code of one still waiting. The
     * arguments come in the order ETicketEnrollmentService sends them.
     */
    public JSONObject register(Integer mode, String phone, String transactionId, String name, String surname, String email, String unused1, String unused2, String unused3, String birthDate, String fiscalCode, int createAccount, String picture, String language, Context context) throws Exception {
        synchronized (accounts) {
            if (phone == null || !phone.matches("\\+?[0-9]{9,15}")) return error(323);
            JSONObject account = accounts.get(phone);
            if (account != null && account.optBoolean("validated")) return error(332);
            if (account != null && account.optInt("smsCount") >= SMS_LIMIT) return error(358);
            JSONObject customer = new JSONObject()
                    .put("phone", phone).put("nameFirst", text(name)).put("nameLast", text(surname))
                    .put("email", text(email)).put("birthdate", birthDate == null ? "0000-00-00" : birthDate)
                    .put("fiscalCode", fiscalCode == null ? "none" : fiscalCode).put("picture", text(picture))
                    .put("address", "").put("zipcode", "").put("town", "").put("country", "");
            JSONObject created = new JSONObject().put("phone", phone).put("password", transactionId)
                    .put("validated", false).put("customer", customer).put("cards", new JSONArray())
                    .put("smsCount", account == null ? 0 : account.optInt("smsCount"));
            accounts.put(phone, created);
            sendSms(created);
            return done();
        }
    }

    /**
     * Accepts only the code last sent to this account.
     */
    public JSONObject checkSms(Context context, int code) throws Exception {
        synchronized (accounts) {
            JSONObject account = accounts.get(phone);
            if (account == null || !account.optString("password").equals(password)) return refused("unknown session");
            if (!account.has("code") || Integer.parseInt(account.getString("code")) != code) return error(344);
            account.remove("code");
            account.put("validated", true).put("smsCount", 0);
            if (account.has("newPhone")) {
                String newPhone = (String) account.remove("newPhone");
                accounts.remove(phone);
                accounts.put(newPhone, account.put("phone", newPhone));
                account.getJSONObject("customer").put("phone", newPhone);
                for (JSONObject order : orders) {
                    if (order.getString("phone").equals(phone)) order.put("phone", newPhone);
                }
            }
            return done();
        }
    }

    /**
     * Starts moving an existing account to this phone: sends a code to the account's phone.
     */
    public JSONObject recover(Context context) throws Exception {
        synchronized (accounts) {
            if (phone == null || !phone.matches("\\+?[0-9]{9,15}")) return error(323);
            JSONObject account = accounts.get(phone);
            if (account == null || !account.optBoolean("validated")) return error(332);
            if (account.optInt("smsCount") >= SMS_LIMIT) return error(350);
            account.remove("newPhone");
            sendSms(account);
            return done();
        }
    }

    /**
     * Card re-enrolment of a validated account. Its paid orders are put back at the restore date,
     * RESTORE_DELAY_SECONDS from now: the card gets them at the first synchronisation after it.
     * For another phone than the account's, that number first gets a code of its own, which
     * checkSms takes to move the account there.
     */
    public JSONObject reenroll(String phone, int reactivation, Context context) throws Exception {
        synchronized (accounts) {
            JSONObject account = session();
            if (account == null) return refused("unknown session");
            if (phone != null && !phone.equals(this.phone)) {
                if (!phone.matches("\\+?[0-9]{9,15}")) return error(323);
                if (accounts.containsKey(phone)) return error(332);
                account.put("newPhone", phone);
                sendSms(account);
            }
            JSONObject answer = done();
            if (getPaidOrders(this.phone).length() > 0) {
                account.put("restoreDate", System.currentTimeMillis() / 1000L + RESTORE_DELAY_SECONDS);
                answer.put("pendingRestore", new JSONObject().put("restoreDate", account.getLong("restoreDate")));
            }
            return answer;
        }
    }

    public JSONObject getInfo(String previousMail, Context context) throws Exception {
        synchronized (accounts) {
            JSONObject account = session();
            if (account == null) return refused("unknown session");
            return new JSONObject().put("id", 503).put("customer", new JSONObject(account.getJSONObject("customer").toString()));
        }
    }

    /**
     * With an SMS token first (the login flow), checks it against the code sent by recover and
     * makes this request's password the account's; otherwise updates a validated account. Only
     * the fields given are stored, in the places the callers put them; the address comes as street,
     * city, country and postal code.
     */
    public JSONObject updateCustomer(String smsToken, Integer mode, String phone, String password, String email, String street, String city, String country, String zipCode, String fiscalCode, Context context) throws Exception {
        synchronized (accounts) {
            JSONObject account;
            if (smsToken != null) {
                account = accounts.get(this.phone);
                if (account == null || !account.has("code")) return refused("unknown session");
                if (!smsToken.replace(" ", "").equals(account.getString("code"))) return error(323);
                account.remove("code");
                account.put("password", this.password).put("validated", true).put("smsCount", 0);
            } else {
                account = session();
                if (account == null) return refused("unknown session");
            }
            JSONObject customer = account.getJSONObject("customer");
            if (email != null) customer.put("email", email);
            if (street != null) customer.put("address", street);
            if (city != null) customer.put("town", city);
            if (country != null) customer.put("country", country);
            if (zipCode != null) customer.put("zipcode", zipCode);
            if (fiscalCode != null) customer.put("fiscalCode", fiscalCode);
            return done();
        }
    }

    public JSONObject specialUpdate(String name, String surname, String birthDate, String picture, int language, Context context) throws Exception {
        synchronized (accounts) {
            JSONObject account = session();
            if (account == null) return refused("unknown session");
            JSONObject customer = account.getJSONObject("customer");
            if (name != null) customer.put("nameFirst", name);
            if (surname != null) customer.put("nameLast", surname);
            if (birthDate != null) customer.put("birthdate", birthDate);
            if (picture != null) customer.put("picture", picture);
            return done();
        }
    }

    /**
     * The whole catalogue, or 590 alone when the caller already holds this product version.
     */
    public JSONObject getProducts(Context context, long productVersion, boolean angularMode) throws Exception {
        JSONObject catalogue = catalogue();
        if (productVersion == catalogue.getLong("productVersion")) return done();
        return catalogue.put("id", 501);
    }

    /**
     * Step one (2) answers the registered card to pay with, or a payment page; step two (3) pays
     * the order of step one with the card named in email.
     */
    public JSONObject purchase(Context context, JSONArray items, int prefix, long productVersion, String email, boolean newsletter) throws Exception {
        return purchaseWithDetails(context, items, prefix, productVersion, email, newsletter, null, null, null, null);
    }

    /**
     * Records the order at its prices in the catalogue; 327 when the caller's catalogue is outdated
     * or names a product not for sale. The billing address comes as street, postal code, city and
     * country.
     */
    public JSONObject purchaseWithDetails(Context context, JSONArray items, int prefix, long productVersion, String email, boolean newsletter, String street, String zipCode, String city, String country) throws Exception {
        synchronized (accounts) {
            JSONObject account = session();
            if (account == null) return refused("unknown session");
            if (prefix == 3) {
                JSONObject order = lastOrder(this.phone, false);
                if (order == null) return refused("no order to pay");
                order.put("card", text(email));
                return new JSONObject().put("id", 502).put("result", 0).put("paymentUrl", paymentPage(order));
            }
            JSONObject catalogue = catalogue();
            if (productVersion != catalogue.getLong("productVersion")) return error(327);
            JSONArray lines = new JSONArray();
            long amount = 0;
            int quantity = 0;
            StringBuilder description = new StringBuilder();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject product = product(catalogue, item.optInt("productId", -1));
                int count = item.optInt("quantity", 0);
                if (product == null || product.optInt("isForSale", 1) == 0 || count <= 0) return error(327);
                amount += (long) (product.getJSONArray("priceList").getDouble(0) * count);
                quantity += count;
                if (description.length() > 0) description.append(", ");
                description.append(product.getJSONObject("name").optString("fr"));
                lines.put(new JSONObject().put("productId", product.getInt("productId"))
                        .put("contractCode", product.getInt("contractCode")).put("quantity", count)
                        .put("unitQuantity", product.optInt("unitQuantity", 1))
                        .put("durationType", product.optInt("durationType")).put("durationUnit", product.optInt("durationUnit"))
                        .put("duration", product.getJSONArray("durationList").optInt(0)));
            }
            if (lines.length() == 0) return error(327);
            JSONObject order = new JSONObject().put("identifier", ++lastOrderId).put("phone", this.phone)
                    .put("items", lines).put("amount", amount).put("quantity", quantity)
                    .put("description", description.toString()).put("paid", false)
                    .put("saveCard", prefix == 1 && newsletter)
                    .put("billing", new JSONObject().put("street", text(street)).put("zipcode", text(zipCode))
                            .put("city", text(city)).put("country", text(country)));
            orders.add(order);
            JSONObject answer = new JSONObject().put("id", 502).put("result", 0);
            JSONArray cards = account.getJSONArray("cards");
            if (prefix == 2 && cards.length() > 0) {
                answer.put("info", new JSONObject().put("identifier", cards.getJSONObject(cards.length() - 1).getString("identifier")));
            } else {
                answer.put("paymentUrl", paymentPage(order));
            }
            return answer;
        }
    }

    public JSONObject getCreditCards(Context context) throws Exception {
        synchronized (accounts) {
            JSONObject account = session();
            if (account == null) return refused("unknown session");
            return new JSONObject().put("id", 504).put("creditCards", new JSONArray(account.getJSONArray("cards").toString()));
        }
    }

    /**
     * Every order of the account; result 1 marks the paid ones.
     */
    public JSONObject getPastPurchases(Context context) throws Exception {
        synchronized (accounts) {
            if (session() == null) return refused("unknown session");
            JSONArray purchases = new JSONArray();
            for (JSONObject order : orders) {
                if (!order.getString("phone").equals(phone)) continue;
                purchases.put(new JSONObject().put("identifier", order.getLong("identifier"))
                        .put("amount", order.getLong("amount")).put("quantity", order.getInt("quantity"))
                        .put("description", order.getString("description"))
                        .put("result", order.getBoolean("paid") ? 1 : 0)
                        .put("paymentDate", order.optString("paymentDate", "1999-01-01 00:00:00")));
            }
            return new JSONObject().put("id", 505).put("purchases", purchases);
        }
    }

    /**
     * Mails the receipt of a paid order of the account to its e-mail address (here: the log).
     */
    public JSONObject sendReceipt(Context context, String orderId) throws Exception {
        synchronized (accounts) {
            JSONObject account = session();
            if (account == null) return refused("unknown session");
            for (JSONObject order : orders) {
                if (order.getString("phone").equals(phone) && String.valueOf(order.getLong("identifier")).equals(orderId) && order.getBoolean("paid")) {
                    EticketLog.logMessage("sendReceipt", ServerApiClient.class, null, "receipt of order " + orderId + " mailed to " + account.getJSONObject("customer").optString("email"));
                    return done();
                }
            }
            return refused("no paid order " + orderId);
        }
    }

    /**
     * The caller left the payment page: its last unpaid order is closed with that status.
     */
    public JSONObject sendPaymentStatus(int status, String text, Context context) throws Exception {
        synchronized (accounts) {
            if (session() == null) return refused("unknown session");
            JSONObject order = lastOrder(phone, false);
            if (order != null) order.put("status", status).put("statusText", text);
            return done();
        }
    }

    /**
     * Files the message for customer service: kept with the sender's phone, and written to the log.
     */
    public JSONObject sendMessageToSav(int type, String message, Context context) throws Exception {
        synchronized (accounts) {
            if (session() == null) return refused("unknown session");
            savMessages.add(new JSONObject().put("phone", phone).put("type", type).put("message", message));
            EticketLog.logMessage("sendMessageToSav", ServerApiClient.class, null, "message " + type + " from " + phone + ": " + message);
            return done();
        }
    }

    public TopologyData fetchTopologyHeader(EncodedConstants.TollStopType type) throws Exception {
        return new TopologyData(sha256(topology(type)), null);
    }

    public TopologyData fetchTopology(EncodedConstants.TollStopType type) throws Exception {
        String csv = topology(type);
        return new TopologyData(sha256(csv), csv);
    }

    /**
     * For tests only: the billing service reports the order paid. A card used for an order that
     * asked to keep it is registered on the account.
     */
    public static boolean markOrderPaid(long orderId) throws Exception {
        synchronized (accounts) {
            for (JSONObject order : orders) {
                if (order.getLong("identifier") != orderId) continue;
                order.put("paid", true).put("paymentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).format(new java.util.Date()));
                JSONObject account = accounts.get(order.getString("phone"));
                if (account != null && order.optBoolean("saveCard")) {
                    account.getJSONArray("cards").put(new JSONObject().put("identifier", "card-" + orderId).put("label", "**** " + (1000 + random.nextInt(9000))));
                }
                return true;
            }
            return false;
        }
    }

    /**
     * The paid orders of a phone, oldest first, each with its identifier, paymentDate and items
     * (productId, contractCode, quantity, unitQuantity and the product's durationType, durationUnit and
     * duration): what the card stand-in loads on sync. None while a re-enrolment's restore date is ahead.
     */
    public static JSONArray getPaidOrders(String phone) {
        synchronized (accounts) {
            JSONArray paid = new JSONArray();
            JSONObject account = accounts.get(phone);
            if (account != null && account.optLong("restoreDate") > System.currentTimeMillis() / 1000L) return paid;
            for (JSONObject order : orders) {
                if (order.optString("phone").equals(phone) && order.optBoolean("paid")) {
                    try {
                        paid.put(new JSONObject(order.toString()));
                    } catch (Exception ignored) {
                    }
                }
            }
            return paid;
        }
    }

    /**
     * For tests only: the messages customer service received from a phone, oldest first, each with
     * its type (the subject's index) and text.
     */
    public static JSONArray getSavMessages(String phone) {
        synchronized (accounts) {
            JSONArray received = new JSONArray();
            for (JSONObject message : savMessages) {
                if (message.optString("phone").equals(phone)) received.put(message);
            }
            return received;
        }
    }

    /**
     * The account these credentials open: validated, with this password.
     */
    private JSONObject session() {
        JSONObject account = phone == null ? null : accounts.get(phone);
        if (account == null || !account.optBoolean("validated") || !account.optString("password").equals(password)) return null;
        return account;
    }

    /**
     * A new account, or a new number waiting for confirmation, gets a 4-digit code; a validated
     * account's own phone a 6-digit one.
     */
    private static void sendSms(JSONObject account) throws Exception {
        String code = account.optBoolean("validated") && !account.has("newPhone") ? String.format(Locale.US, "%06d", random.nextInt(1000000)) : String.format(Locale.US, "%04d", random.nextInt(10000));
        account.put("code", code).put("smsCount", account.optInt("smsCount") + 1);
        EticketLog.logMessage("sendSms", ServerApiClient.class, null, "SMS to " + account.optString("newPhone", account.getString("phone")) + ": your code is " + code);
    }

    private static JSONObject lastOrder(String phone, boolean paid) throws Exception {
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            if (order.getString("phone").equals(phone) && order.getBoolean("paid") == paid) return order;
        }
        return null;
    }

    /**
     * The billing service's page for the order, ending on the marker of its state.
     */
    private static String paymentPage(JSONObject order) throws Exception {
        return "about:blank#order-" + order.getLong("identifier") + "/monetico/" + (order.getBoolean("paid") ? "ok" : "ko");
    }

    private static JSONObject product(JSONObject catalogue, int productId) throws Exception {
        JSONArray basins = catalogue.getJSONArray("basins");
        for (int i = 0; i < basins.length(); i++) {
            JSONArray contracts = basins.getJSONObject(i).getJSONArray("contracts");
            for (int j = 0; j < contracts.length(); j++) {
                if (contracts.getJSONObject(j).optInt("productId") == productId) return contracts.getJSONObject(j);
            }
        }
        return null;
    }

    private static JSONObject catalogue() throws Exception {
        return new JSONObject(read("backend_catalogue.json"));
    }

    private static String topology(EncodedConstants.TollStopType type) throws Exception {
        return read(type == EncodedConstants.TollStopType.TOP_ARRET ? "topology_top_arret.csv" : "topology_zone_peage.csv");
    }

    private static String read(String name) throws Exception {
        try (InputStream in = ServerApiClient.class.getResourceAsStream(name)) {
            if (in == null) throw new Exception("server data " + name + " missing");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static JSONObject done() throws Exception {
        return new JSONObject().put("id", 590);
    }

    private static JSONObject error(int code) throws Exception {
        return new JSONObject().put("id", 599).put("errorCode", code);
    }

    private static JSONObject refused(String reason) throws Exception {
        return new JSONObject().put("id", 99).put("message", new JSONObject()
                .put("fr", "Votre demande ne peut aboutir (" + reason + ")")
                .put("en", "Your request cannot be completed (" + reason + ")"));
    }
}
