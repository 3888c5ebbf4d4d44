package com.ralsadex.eticket;

import android.content.Context;

/**
 * APDU transport: each command goes to the ApduStore and its answer comes back, and also goes to
 * the DataCallback when one is set. With debug on, both are logged.
 */
public class BaseApduHandler implements SecureChannel {
    protected final Context context;
    private final TransportMode mode;
    private final boolean debug;
    private DataCallback callback;
    private boolean connected;

    public BaseApduHandler(Context context, TransportMode mode, boolean debug) {
        this.context = context;
        this.mode = mode;
        this.debug = debug;
    }

    @Override
    public void connect() throws NativeCoreException {
        connected = true;
    }

    @Override
    public void disconnect() throws NativeCoreException {
        connected = false;
    }

    @Override
    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    /**
     * Answers 6F42 without sending when the channel is not connected.
     */
    @Override
    public byte[] transceive(byte[] apdu) {
        byte[] response = connected ? ApduStore.getInstance(context.getApplicationContext()).transmit(apdu) : statusBytes;
        if (debug) {
            EticketLog.log("transceive", getClass(), null, mode + " " + HexCodec.bytesToHex(apdu) + " -> " + HexCodec.bytesToHex(response));
        }
        if (callback != null) {
            callback.onData(response);
        }
        return response;
    }
}
