package com.ralsadex.eticket;

/**
 * A runnable that can throw; used for completion callbacks.
 */
public interface Action {
    void run() throws Exception;
}
