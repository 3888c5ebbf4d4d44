package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONArray;

/**
 * Provides the interface for classes allowing ticket transactions with a NFC validation device.
 *
 */
public abstract class ApduHandler {


    /** location where APDUs are retrieved from */
    private ApduSource source = ApduSource.NULL;
    /** application context associated with the parent container where the ApduHandler is contained */
    private Context appContext = null;
    /**
     * 10000 ms, which is 10 seconds.
     */
    private long timeoutMillis = 10000L;
    /**
     * Static, so every handler shares one logger. getLogger fills it on first use.
     */
    public static AppLogger sharedLogger = null;
    /** custom interface for an HCE device or a proxy to one. */
    private SecureChannel apduChannel;

    public enum ApduSource {
        /** null state */
        NULL,
        /** APDU blocks are retrieved from a server */
        APDU_BLOCKS_FROM_SERVER,
        /** Apdu data read from the contactless reader */
        APDUS_FROM_CONTACTLESS,
        /** Apdus produced by local code */
        APDU_FROM_LOCAL_CODE
    }

    /**
     * Get an instance of required ApduHandler.
     * @param source {@link com.ralsadex.eticket.ApduHandler.ApduSource}
     * @param context the Application context of the caller
     * @return instance of the concrete ApduHandler object that handles card to device traffic.
     */
    public static ApduHandler create(ApduSource source, Context context){
        ApduHandler handler = null;
        // A null source throws NullPointerException here. Every source other than
        // APDU_FROM_LOCAL_CODE, including NULL and APDU_BLOCKS_FROM_SERVER, gets a
        // CryptoStubProvider.
        switch (source) {
            case APDU_FROM_LOCAL_CODE:
                handler = new LocalCard(source, context);
                break;
            case APDUS_FROM_CONTACTLESS:
            default:
                handler = new CryptoStubProvider(source, context);
                break;
        }
        return handler;
    }


    /**
     * Processes a JSON array of APDU data.
     * @param handle the APDU data.
     * @return String result of the processing.
     */
    abstract public String processJsonArray(JSONArray handle) throws Exception ;

    /**
     * Reads binary data.
     * @param offset the offset from where to start reading data.
     * @param maxResBytes the max number of bytes returned.
     * @return byte array containing the data read
     */
    abstract public byte[] readBinary(int offset, int maxResBytes) throws Exception;


    /**
     * encode from memory an APDU in a variety of different ways depending on the target and whether encoding is supported at
     * all.
     */
    abstract public byte[] encryptApdu(byte[] apdu, byte addressByte, byte[] source, byte bytesToEncode) throws Exception;

    /**
     * Get the MAC value
     * @param source is the full message
     * @param apdu mangled message
     * @param counter extra data
     * @return MAC
     * @throws Exception
     */
    abstract public byte[] computeMac(byte[] source, byte[] apdu, byte[] counter) throws Exception;

    /**
     * Generates random bytes.
     * @param extra1 extra value.
     * @param extra2 extra value.
     * @return random byte array.
     * @throws Exception
     */
    abstract public byte[] generateRandom(int extra1, int extra2) throws Exception;

    /**
     * Get the application context.
     * @return Context The application context
     */
    protected Context getAppContext() {
        return this.appContext.getApplicationContext();
    }

    /**
     * Get the ApduStore
     * @return ApduStore object for the application context
     */
    public ApduStore getStore() {
        return ApduStore.getInstance(this.getAppContext().getApplicationContext());
    }

    /**
     * Get the APDU transport channel
     * @return SecureChannel the channel, or null if none was created
     */
    public SecureChannel getChannel() {
        // Null for the NULL and APDU_BLOCKS_FROM_SERVER sources, which create no channel.
        return apduChannel;
    }

    protected ApduHandler(ApduSource source, Context context){
        this.source = source;
        // Only the application context is kept, so the handler holds no reference to a caller's
        // Activity. The context must be non-null.
        this.appContext = context.getApplicationContext();
        // Establish the interface between the device and the VALIDATING device.
        switch(source) {
            // Sources not listed in this switch leave apduChannel null.
            case APDUS_FROM_CONTACTLESS:
                apduChannel = TransportFactory.getInstance().createTransport(getAppContext().getApplicationContext(), TransportMode.VALIDATING_DEVICE_APDU, true);
                break;
            case APDU_FROM_LOCAL_CODE:
                apduChannel = TransportFactory.getInstance().createTransport(getAppContext().getApplicationContext(), TransportMode.LOCAL_APDUS, false);
                break;
        }
    }
    /**
     * message logger.
     */
    public AppLogger getLogger() {
        // Filled on the first call, then shared through the static field.
        if(ApduHandler.sharedLogger == null) ApduHandler.sharedLogger = AppLogger.getInstance();
        return ApduHandler.sharedLogger;
    }
}
