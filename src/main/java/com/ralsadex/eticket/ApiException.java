package com.ralsadex.eticket;

/**
 * Failure reported by the app's API layer, with the server or local status code.
 */
public class ApiException extends RuntimeException {
    private final int code;
    /**
     * Null until the server sends an additional error code.
     */
    private Integer additionalErrorCode;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Integer getAdditionalErrorCode() {
        return additionalErrorCode;
    }

    public void setAdditionalErrorCode(int additionalErrorCode) {
        this.additionalErrorCode = additionalErrorCode;
    }
}
