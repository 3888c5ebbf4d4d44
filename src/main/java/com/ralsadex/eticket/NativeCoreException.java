/*
 * Carries an error code from the native core: the message embeds the code, and the helpers read a
 * category and a hex form from the code's negation.
 */
package com.ralsadex.eticket;

public class NativeCoreException extends Exception {

    int errorCode;

    public NativeCoreException(int errorCode, String msg) {
        super(String.format("SraException (SURPASS_NATIVE_CORE) : %d, %s, ", errorCode, msg));
        this.errorCode = errorCode;
    }

    public int getErrorCategory() {

        // Negated first: for example, errorCode -0x05000001 gives 0x05000001, shifted right 24 and
        // masked to 7 bits, which yields category 5.
        int err = -errorCode;

        return (err >> 24) & 0x7f; // category sits in bits 24-30 of the negated code
    }

    public String getHexErrorCode() {

        String hex = "";
        int e = -errorCode;

        // Padded to 8 hex digits, so category bits and low bits line up in the message.
        hex = HexCodec.decimalToHex("" + e);

        return " error in hex : 0x" + HexCodec.padLeft(hex, 8) + " ";
    }

    @Override
    public String getMessage() {

        return super.getMessage() + " code " + getHexErrorCode();
    }
}
