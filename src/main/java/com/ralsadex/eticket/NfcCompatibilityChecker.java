/*
 * Reports device capabilities to the rest of the app. getCompatibility first checks for the NFC
 * feature, then matches a readable device name built from Build fields against a fixed list.
 * getSettings asks ApiClient for info and turns the callback into a JSON result. getTypeNames
 * returns the permissions to request for each request type, depending on SDK level.
 */
package com.ralsadex.eticket;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The type Compatibility checker.
 */
public class NfcCompatibilityChecker extends EticketManager implements NfcReaderApi
{
    /**
     * Instantiates a new Compatibility checker.
     *
     * @param context the context
     */
    public NfcCompatibilityChecker(final Context context)
    {
        super(context);
    }

    // To translate the current string returned by an instance of the Build
    // class into a more friendly format
    private static String capitalizeWords(final String s)
    {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(s))
            return s;
        final char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        final StringBuilder phrase = new StringBuilder();
        for (final char c : arr)
        {
            // Only whitespace re-arms capitalization; digits and punctuation pass through without
            // resetting it. For example, "lge nexus 5" becomes "Lge Nexus 5".
            if (capitalizeNext && Character.isLetter(c))
            {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            }
            else if (Character.isWhitespace(c))
                capitalizeNext = true;
            phrase.append(c);
        }
        return phrase.toString();
    }

    private static String getDeviceName()
    {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // When the model already starts with the manufacturer, only the capitalized model is used.
        // Otherwise only the manufacturer is capitalized, and the model is appended unchanged
        // after a space.
        if (model.startsWith(manufacturer))
            return capitalizeWords(model);
        return capitalizeWords(manufacturer) + " " + model;
    }

    private void onInfoResult(final SingleEmitter emitter, final int result, final int type, final JSONObject info)
    {
        // A nonzero result code is reported as an ApiException that carries that code. The info
        // object is only read on success.
        if (result != 0)
            emitter.onError(new ApiException("get info failed", result));
        else
        {
            final JSONObject o = new JSONObject();
            try
            {
                o.put("surpass", info.getString("ManagerVersion"));
                o.put("server", "SYTRALPROD");
                emitter.onSuccess(o);
            }
            catch (Exception e)
            {
                // Reached when ManagerVersion is absent or not readable as a string. The emitter
                // then gets the error instead of a partial object.
                EticketLog.logException("subscribe", this.getClass(), e);
                emitter.onError(e);
            }
        }
    }

    private void requestInfo(final SingleEmitter emitter)
    {
        // The emitter comes from ResultSource.create in getSettings and is completed later from
        // the fetchInfo callback, not in this call.
        ApiClient.getInstance().fetchInfo(getAppContext(), (result, type, info) -> onInfoResult(emitter, result, type, info));
    }

    @Override
    public String[] getTypeNames(final int type)
    {
        switch (type)
        {
            case 0:
                // Type 0 and type 2 return the same lists: location permissions, plus notification
                // permission from SDK 33 on.
                return Build.VERSION.SDK_INT >= 33 ?
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.POST_NOTIFICATIONS} :
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case 1: // For camera & file
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            case 2: // For location
                return Build.VERSION.SDK_INT >= 33 ?
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.POST_NOTIFICATIONS} :
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            default:
                // Unknown types return null, so callers must handle a missing list.
                EticketLog.logMessage("getListOfPermissionToAsk", this.getClass(), null, "DEV PB: unmanaged case!");
                return null;
        }
    }

    @Override
    public ResultSource<JSONObject> getSettings()
    {
        return ResultSource.create(this::requestInfo);
    }

    @Override
    public NfcReaderApi.Compatibility getCompatibility()
    {
        // A device without the NFC feature is rejected before any name check.
        if (!hasNfcFeature())
            return NfcReaderApi.Compatibility.INCOMPATIBLE_NFC_ABSENCE;
        // Matching is exact against the getDeviceName output, so capitalization and spacing must
        // match what capitalizeWords produces. Any unlisted name is treated as compatible.
        switch (getDeviceName())
        {
            case "Motorola Nexus 6":
            case "LGE Nexus 5":
                return NfcReaderApi.Compatibility.INCOMPATIBLE_NFC_TYPE;
            case "Asus ASUS_Z00AD":
                return NfcReaderApi.Compatibility.INCOMPATIBLE_NFC_TYPE;
            case "Google Pixel 4 XL":
            case "Google Pixel 4":
            case "Google Pixel 3 XL":
            case "Google Pixel 3":
            case "Google Pixel 2":
                return NfcReaderApi.Compatibility.INCOMPATIBLE_NFC_TYPE;
            default:
                return NfcReaderApi.Compatibility.COMPATIBLE;
        }
    }
}
