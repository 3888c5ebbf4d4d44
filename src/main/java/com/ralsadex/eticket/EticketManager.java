/*
 * Acts as the shared service layer behind the ticketing screens. It keeps session values in a
 * static map used by every instance, reads the user profile and settings from PreferenceStore, and
 * builds a station list from two stored semicolon-separated CSV tables. It also checks NFC and
 * network state, answers one-shot location requests and decodes up to four contract records. The
 * station list and session map live in static fields, so all instances see the same data until
 * clearContractCache or clearSessionCache drops them. requestLocation coordinates a listener, a
 * six-second timer and the locationPending flag so that each request reports at most one result.
 */
package com.ralsadex.eticket;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import surpass.app.data.common.brick.model.BasicUser;

public class EticketManager implements ServiceBase {


    /**
     * Always an application context, set in the constructor, so keeping it here ties the manager
     * to no single Activity.
     */
    private Context context;
    private LocationManager locationManager;
    /**
     * True only while a live request waits for its first outcome. The listener, the timeout and a
     * repeated requestLocation call each check it before reporting and clear it, so a request is
     * answered once.
     */
    private boolean locationPending = false;
    /**
     * The newest listener registered by requestLocation. Older listeners and their timers compare
     * against it and stay silent once a newer request has replaced them.
     */
    private LocationListener activeListener;
    private String language = "fr";

    /**
     * Preference keys: userKey holds the profile read by getUser, and topArretKey and
     * zonePayageKey hold the two CSV tables parsed by loadContracts.
     */
    protected String userKey = "154226AB5B6F41BCFDA29483E8E5F20167791950A35B594851E1F56EA1493030";
    protected String topArretKey = "c2d678434df4b1de399c4634a5d80a8f";
    protected String zonePayageKey = "cb57ec97ceaef5de98de1554208a6581";
    protected String settingsKey = "eba70c1842bbb5a8283f5e7fe67b41b2";
    /**
     * Sole entry of the "AID" array built by buildAidJson.
     */
    protected final String aid = "A0000004040125";
    /**
     * Static key under which saveUser stores the user info JSON text.
     */
    protected static String userInfoKey = "1b0a10d66cc6609cb89a9dfda1f391ac19f09b84";

    /**
     * Shared by all instances. It is null after clearSessionCache and re-created empty on the next
     * read or write.
     */
    private static HashMap<String, Object> sessionCache;
    /**
     * Null means not yet built; otherwise loadContracts returns this same list object.
     */
    private static List<Station> contractCache;

    /**
     * Set only through setItems and read by getCachedItems; null until setItems runs.
     */
    public static List<Product> items;
    public static boolean isUpdating = false;

    /**
     * The session map is created only when absent, so constructing another manager keeps the
     * values stored through earlier ones.
     */
    public EticketManager(Context context) {
        this.context = context.getApplicationContext();
        if (sessionCache == null) {
            sessionCache = new HashMap<>();
        }

    }


    /**
     * Flattens every basins[i].contracts array into one "contracts" array in basin order, e.g.
     * basins [{contracts:[a,b]},{contracts:[c]}] gives {"contracts":[a,b,c]}. A missing or
     * mistyped field returns an empty object without a "contracts" key, because the put comes
     * after the loops.
     */
    private JSONObject extractContracts(JSONObject inItems) {
        JSONObject ret = new JSONObject();
        try {
            JSONArray basins = inItems.getJSONArray("basins");
            JSONArray outputContracts = new JSONArray();
            for (int i = 0; i < basins.length(); i++) {
                JSONArray contracts = basins.getJSONObject(i).getJSONArray("contracts");
                for (int j = 0; j < contracts.length(); j++) {
                    outputContracts.put(contracts.getJSONObject(j));
                }
            }
            ret.put("contracts", outputContracts);

        } catch (Exception ignored) {
        }
        return ret;
    }

    public static List<Product> getCachedItems() {
        return items;
    }


    /**
     * Codes sent by requestLocation: 0 with coordinates for a fix, 0 with 0.0, 0.0 when the
     * provider is disabled, 1 when neither location permission is granted, 972 on timeout, and 974
     * when a request was already pending.
     */
    protected interface LocationCallback {
        void onLocation(int errorCode, double lat, double lon);
    }

    /**
     * Runs from the 6 s timer in requestLocation. If no result has been delivered yet for its own
     * request, it reports code 972 with zero coordinates. It always removes the listener.
     */
    private void stopLocationUpdates(LocationCallback callback, final LocationListener listener) {
        if (locationPending && listener == activeListener) {
            if (callback != null) {
                callback.onLocation(972, 0.0, 0.0);
            }
            locationPending = false;
        }
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }


    public boolean hasUserSession() {
        // Needs both the ApiClient login state and a stored profile that getUser turns into a
        // user.
        return ApiClient.getInstance().isLoggedIn(this.getAppContext()) && !(this.getUser() == null);
    }


    @Override
    public Object getSessionValue(String key) {
        // Re-created here because clearSessionCache sets the map to null; an unknown key returns
        // null.
        if (sessionCache == null) {
            sessionCache = new HashMap<>();
        }
        return sessionCache.get(key);
    }

    /**
     * True only when a context exists, the NFC service and its default adapter are present, and
     * the adapter is switched on. hasNfcFeature checks hardware support instead.
     */
    @Override
    public boolean isNfcEnabled() {
        if (context == null) return false;

        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        if (nfcManager == null) return false;

        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) return false;

        return true;
    }

    @Override
    public void putSessionValue(String key, Object data) {
        if (sessionCache == null) {
            sessionCache = new HashMap<>();
        }
        sessionCache.put(key, data);
    }

    @Override
    public PreferenceStore getPreferenceStore() {
        return PreferenceStore.getInstance(getAppContext().getApplicationContext());
    }

    /**
     * Returns {} unless all four parts are non-null and non-empty, and then sets all four keys.
     * For example, a blank city gives {} even with street, zipcode and country filled in.
     */
    protected JSONObject buildBillingAddress(String street, String zipcode, String city, String country) {
        JSONObject result = new JSONObject();
        try {
            if (!(street == null || street.isEmpty()
                    || zipcode == null || zipcode.isEmpty()
                    || city == null || city.isEmpty()
                    || country == null || country.isEmpty())) {
                result.put("street", street)
                        .put("city", city)
                        .put("country", country)
                        .put("zipcode", zipcode);
            }
        } catch (Exception ex) {
            EticketLog.logError("updateBillingAddress", this.getClass(), ex);
        }
        return result;
    }

    @Override
    public void clearSessionCache() {
        // Drops the whole map rather than emptying it; getSessionValue and putSessionValue create
        // a fresh one on demand.
        sessionCache = null;
    }

    /**
     * Makes the next loadContracts call re-read both CSV tables.
     */
    protected void clearContractCache() {
        contractCache = null;
    }


    /**
     * Builds the list once, then returns the cached list. Rows of the topArretKey table are
     * created with type 0, then rows of the zonePayageKey table with type 1. Each table skips its
     * header row, splits on ';' and honours '"' quotes. A missing table or a row the factory
     * rejects is skipped silently, so an empty list can be cached and returned until
     * clearContractCache runs.
     */
    public List<Station> loadContracts() {
        if (contractCache != null) return contractCache;
        // Cached before parsing, so a failure part way through still leaves the rows read so far
        // as the cached result.
        contractCache = new ArrayList<>();
        try {
            String csvContent = this.getPreferenceStore().getString(this.topArretKey, "");
            // Throwing skips the parsing of this table only; the second table is still read.
            if (csvContent.equals("")) throw new Exception("no csv data for top_arret");
            CSVReader reader = new CSVReaderBuilder(new StringReader(csvContent)).withSkipLines(1)
                    .withCSVParser(new CSVParserBuilder().withSeparator(';').withQuoteChar('\"').build()).build();
            String[] line = null;
            while ((line = reader.readNext()) != null) {
                try {
                    contractCache.add(StationFactory.getInstance().create(this.getAppContext(), line, 0));
                } catch (Exception ignore) {
                }
            }
        } catch (Exception e) {
        }

        try {
            String csvContent = this.getPreferenceStore().getString(this.zonePayageKey, "");
            if (csvContent.equals("")) throw new Exception("no csv data for zone_payage");
            CSVReader reader = new CSVReaderBuilder(new StringReader(csvContent)).withSkipLines(1)
                    .withCSVParser(new CSVParserBuilder().withSeparator(';').withQuoteChar('\"').build()).build();
            String[] line = null;
            while ((line = reader.readNext()) != null) {
                try {
                    contractCache.add(StationFactory.getInstance().create(this.getAppContext(), line, 1));
                } catch (Exception ignore) {
                }
            }
        } catch (Exception e) {
        }
        return contractCache;
    }


    public BasicUser getUser() {
        String profileData = this.getPreferenceStore().getString(this.userKey);
        // An empty string or the literal "{}" counts as no stored profile and yields null.
        if (profileData.equals("{}") || TextUtils.isEmpty(profileData)) return null;
        return UserFactory.getInstance().createUser(this.getAppContext(), profileData);
    }

    public Context getAppContext() {
        return context.getApplicationContext();
    }

    /**
     * Reads the same preference entry that saveContracts writes, so it yields the {"contracts":
     * [...]} object. Stored text that is not valid JSON gives an empty object.
     */
    protected JSONObject loadSettings() {
        JSONObject settings = new JSONObject();
        try {
            settings = new JSONObject(PreferenceStore.getInstance(context)
                    .getString("EF6C86A175CD0EC4CABBE6761CC3E08881B27F16CC4CDE16BE97F1E6AB15E894", "{}"));
        } catch (Exception ex) {
        }
        return settings;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Online means an active network exists and reports itself connected; a missing context or
     * service counts as offline.
     */
    @Override
    public boolean isOnline() {
        if (context == null) return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) return false;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) return false;

        return true;
    }

    public int getAuthMode() {
        return 2;
    }

    public boolean hasNfcFeature() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /**
     * True only when the active network's detailed state is VERIFYING_POOR_LINK; no network or any
     * exception gives false.
     */
    public boolean isNetworkPoorLink() {
        boolean retVal = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) return false;

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null
                    && networkInfo.getDetailedState() == NetworkInfo.DetailedState.VERIFYING_POOR_LINK)
                retVal = true;
        } catch (Exception ex) { }
        return retVal;
    }

    /**
     * Returns {"AID": [aid]}; null only if building the object throws.
     */
    protected JSONObject buildAidJson() {
        JSONObject aid = null;
        try {
            aid = new JSONObject();
            JSONArray aids = new JSONArray();
            aids.put(this.aid);
            aid.put("AID", aids);
        } catch (Exception ex) {
        }
        return aid;
    }

    /**
     * Answers through the callback either at once, from a cached fix, or later from the first live
     * fix, a disabled provider or the six-second timeout. It must run on a thread with a Looper,
     * because new Handler() below binds to the calling thread's Looper.
     */
    protected void requestLocation(final LocationCallback callback) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A call made while another request is pending answers only this caller, with 974, and
        // clears the flag. The earlier request then gets no result, and its listener is later
        // removed by itself or its timer.
        if (this.locationPending) {
            if (callback != null) {
                callback.onLocation(974, 0.0, 0.0);
            }
            this.locationPending = false;
            return;
        }
        // the caller has to request the permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
            if (callback != null) {
                callback.onLocation(1, 0.0, 0.0);
            }
            this.locationPending = false;
            return;
        }


        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        long accuracyInterval = 1000 * 60 * 5; // 5 min

        // A network-provider fix younger than 5 minutes (300000 ms) is returned at once. A fix 4
        // minutes old is reported with code 0, while one 6 minutes old starts live updates
        // instead.
        if (location != null && System.currentTimeMillis() - location.getTime() < accuracyInterval) {
            if (callback != null) {
                callback.onLocation(0, location.getLatitude(), location.getLongitude());
            }
            locationPending = false;
            return;
        }
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Only the current request's listener may report; a stale listener just
                // unregisters.
                if (locationPending && this == activeListener) {
                    if (callback != null) {
                        callback.onLocation(0, location.getLatitude(), location.getLongitude());
                    }
                    locationPending = false;
                }
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                // Reports code 0 with 0.0, 0.0 coordinates. With a null callback the flag stays
                // set and the timer ends the request.
                if (locationPending && this == activeListener) {
                    if (callback != null) {
                        callback.onLocation(0, 0.0, 0.0);
                        locationPending = false;
                        if (locationManager != null) {
                            locationManager.removeUpdates(this);
                        }
                    }
                }
            }
        };
        // Set before registering, so this listener's callbacks pass the identity check.
        activeListener = listener;
        // Asks for updates at most every 1000 ms and after 5 m of movement; the first fix ends the
        // request.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, (float) 5.0, listener);
        locationPending = true;
        // After 6000 ms the timer reports 972 if the request is still pending, and it unregisters
        // this listener either way.
        new Handler().postDelayed(() -> stopLocationUpdates(callback, listener), 6000);
    }

    public void saveUser(JSONObject userInfo) {
        this.getPreferenceStore().putString(userInfoKey, userInfo.toString());
    }

    protected void saveContracts(JSONObject items) {
        // Stores only the flattened contracts object, in the same entry that loadSettings reads
        // back.
        JSONObject contracts = extractContracts(items);
        PreferenceStore.getInstance(context).putString("EF6C86A175CD0EC4CABBE6761CC3E08881B27F16CC4CDE16BE97F1E6AB15E894", contracts.toString());
    }

    protected void setItems(List<Product> itemsArray) {
        items = itemsArray;
    }

    /**
     * Returns an empty array unless contracts is non-null and app is 0. For record slots 1 to 4 it
     * skips "NOREC" and empty records. It decodes each record once with one layout to read
     * ContractProvider.Decoded.Value, then decodes it again with the second layout only when that
     * value is 1, tagging the result with ADDED_ContractPointer set to the slot. Example:
     * provider-1 records in slots 2 and 4 give two items with pointers 2 and 4, while another
     * provider or any decoding error drops that slot.
     */
    protected JSONArray parseContracts(JSONObject contracts, int app) {
        JSONArray result = new JSONArray();
        if (!(contracts == null || app != 0)) {
            for (int i = 1; i <= 4; i++) {
                String binaryPointer = ContractFields.getRecord(contracts, 9, i);
                if (binaryPointer.equals("NOREC") || ContractFields.isEmptyRecord(binaryPointer)) continue;
                try {
                    BdmProcessor processor = BdmProcessor.getOrCreate(TicketFieldLayouts.callbackSource());
                    String compressionKey = "6dd68407b83c21fb4ad30f48254c75e7154aa153";
                    Integer providerId = processor.parseResponse(HexCodec.hexToBytes(binaryPointer), compressionKey)
                            .getJSONObject("ContractProvider").getJSONObject("Decoded").getInt("Value");
                    new JSONObject();


                    switch (providerId) {
                        case 1:
                            JSONObject item = processor.parseResponse(HexCodec.hexToBytes(binaryPointer),
                                    "780e868b7fdfa8f6f0e4855475df7b6c0f6d4ec2");
                            item.put("ADDED_ContractPointer", i);
                            result.put(item);
                            break;
                        default:
                            throw new Exception("contract provider " + providerId + " unkonwn ");

                    }
                } catch (Exception ignored) {
                    // on any problem the contract is not added to the list
                    continue;
                }
            }
        }
        return result;
    }

}
