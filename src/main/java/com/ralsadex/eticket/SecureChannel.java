/*
 * Defines a connectable channel that exchanges APDU byte arrays via transceive and pushes incoming
 * bytes to a DataCallback.
 */
package com.ralsadex.eticket;

public interface SecureChannel {
    byte[] statusBytes = new byte[]{111, 66};

    void connect() throws NativeCoreException;

    void disconnect() throws NativeCoreException;

    void setCallback(DataCallback callback);

    byte[] transceive(byte[] apdu);

    interface DataCallback {
        void onData(byte[] data);
    }
}
