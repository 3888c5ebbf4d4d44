/*
 * Provides two Completables for ticket data. getTicket initialises TicketManager, downloads the
 * TOP_ARRET topology and then the ZONE_PEAGE topology, storing each result and a timestamp in the
 * preference store. parseTicket requests the device position, adds it to the event JSON and sends
 * it through ApiClient. Every step reports to the one Callback, and getDate returns the timestamp
 * written by the most recent stored topology update.
 */
package com.ralsadex.eticket;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class TicketLocationPresenter extends EticketManager implements TicketSource {

    public TicketLocationPresenter(Context context) {
        super(context);
    }

    /**
     * The lambda passes the location result (an error code plus latitude and longitude) on to
     * performGeolocation, together with the original event data and callback.
     */
    private void registerLocation(JSONObject eventData, final Callback onFinish) {
        requestLocation((errCode, lat, lon) -> performGeolocation(eventData, onFinish, errCode, lat, lon));
    }

    /**
     * Last step of the getTicket chain. A callback whose isCancelable returns true receives
     * nothing. Otherwise errCode 0 means success, and any other code becomes an ApiException
     * carrying it.
     */
    private void onZonePeageUpdate(Callback onFinish, int errCode, int sc, org.json.JSONObject errorData) {
        if (onFinish != null) {
            if (onFinish.isCancelable()) {
                return;
            } else if (errCode == 0) {
                // Storage is skipped when this response field contains "sha256", but success is
                // still signalled. Otherwise the contract cache is cleared before the new value
                // and timestamp are written.
                if (!errorData.optString("e3c0e1ec842318f7832e603f500355c3", "").contains("sha256")) {
                    clearContractCache();
                    getPreferenceStore().putLong(settingsKey, System.currentTimeMillis());
                    getPreferenceStore().putString(zonePayageKey, errorData.optString("53b9686867b40dda6d3447c9745fcd43"));
                }
                onFinish.onSuccess();
            } else {
                onFinish.onFailure(new ApiException("pb in update zone peage", errCode));
            }
        }
    }

    /**
     * Runs after the TOP_ARRET download. ZONE_PEAGE is requested only when errCode is 0, so a
     * failed first download ends the chain with onFailure.
     */
    private void onTopArretUpdate(final Callback onFinish, TicketManager t, int errCode, int sc, org.json.JSONObject errorData) {
        if (onFinish != null) {
            if (onFinish.isCancelable()) {
                return;
            } else if (errCode == 0) {
                if (!errorData.optString("e3c0e1ec842318f7832e603f500355c3", "").contains("sha256")) {
                    clearContractCache();
                    getPreferenceStore().putLong(settingsKey, System.currentTimeMillis());
                    getPreferenceStore().putString(topArretKey, errorData.optString("53b9686867b40dda6d3447c9745fcd43"));
                }
                try {
                    t.downloadTopology(getAppContext(), EncodedConstants.TollStopType.ZONE_PEAGE, (err2, sc2, ed2) -> onZonePeageUpdate(onFinish, err2, sc2, ed2));
                } catch (Exception e) {
                    EticketLog.logErrorDetail("subscribe", getClass(), e, "zone_peage");
                    onFinish.onFailure(e);
                }
            } else {
                onFinish.onFailure(new ApiException("pb in update top arret", errCode));
            }
        }
    }

    private void subscribeTopArret(final Callback onFinish) {
        try {
            final TicketManager t = TicketManager.getInstance();
            t.initialize(getAppContext(), this.getAuthMode(), "", "");
            // initialize has already run before this check. When offline, the ApiException with
            // code 3 is caught below and handed to onFinish.onFailure.
            if (!isOnline()) {
                throw new ApiException("no connection", 3);
            }

            t.downloadTopology(getAppContext(), EncodedConstants.TollStopType.TOP_ARRET, (code, statusCode, errorData) -> onTopArretUpdate(onFinish, t, code, statusCode, errorData));
        } catch (Exception e) {
            EticketLog.logException("subscribe", getClass(), e);
            onFinish.onFailure(e);
        }

    }

    private static void onLocationRegistered(final Callback onFinish, int errCode, int sCode, org.json.JSONObject data) {
        if (onFinish == null) {
            return;
        } else if (errCode == 0) {
            onFinish.onSuccess();
        } else {
            onFinish.onFailure(new ApiException("error registering location", errCode));
        }
    }

    private void performGeolocation(JSONObject ed, Callback onFinish, int errCode, double lat, double lon) {
        if (errCode == 0) {
            try {
                // Events marked transaction 1 need amount, loadTime, quantity and contractCode,
                // each non-negative, and optInt's -1 default makes a missing field fail. Example:
                // amount 200, loadTime 0, quantity 1 and no contractCode gives -1, so failure 971
                // is reported and nothing is sent.
                if (ed.has("transaction") && ed.getInt("transaction") == 1) {
                    if (ed.optInt("amount", -1) < 0
                            || ed.optInt("loadTime", -1) < 0
                            || ed.optInt("quantity", -1) < 0
                            || ed.optInt("contractCode", -1) < 0)
                    {
                        if (onFinish != null) {
                            onFinish.onFailure(new ApiException("error registering location : missing field ", 971));
                        } return;
                    }
                }
                // The coordinates are written into the caller's own eventData object, under lat
                // and long, before it is sent.
                ed.put("lat", lat).put("long", lon);
                ApiClient.getInstance().sendLocation(getAppContext(), ed, (errCode2, sc2, ed2) -> onLocationRegistered(onFinish, errCode2, sc2, ed2));
            } catch (Exception e) {
                EticketLog.logException("performGeolocation", getClass(), e);
                if (onFinish == null) {
                    return;
                }
                onFinish.onFailure(e);
            }
        } else if (onFinish != null){
            onFinish.onFailure(new ApiException("error in geoloc", errCode));
        }

    }

    @Override
    public Completable parseTicket(final JSONObject eventData) {
        return Completable.create((onFinish) -> registerLocation(eventData, onFinish));
    }

    @Override
    public Completable getTicket() {
        return Completable.create(this::subscribeTopArret);
    }

    @Override
    public Date getDate() {
        final Calendar calendar = Calendar.getInstance();
        // With no stored timestamp, the default 0 yields the Unix epoch rather than null.
        calendar.setTimeInMillis(getPreferenceStore().getLong(settingsKey, 0L));
        return calendar.getTime();
    }
}
