/*
 * Callbacks for a scan's lifecycle, from readiness and progress through result, cancellation or
 * error.
 */
package com.ralsadex.eticket;

public interface ScanEventListener
{
    void onReady();
    void onProgress(int progress);
    void onFinish();
    void onResult(String category, boolean anomalous);
    void onCancel();
    void onError(String errorCode);
}
