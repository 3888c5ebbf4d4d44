package com.ralsadex.eticket;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The card engine's core of the process and its session, which keeps the contextual info added
 * for the card transactions that follow.
 */
public class NativeCore {
    private static NativeCore instance;
    private final Session session = new Session();

    public static synchronized NativeCore getInstance() {
        if (instance == null) {
            instance = new NativeCore();
        }
        return instance;
    }

    public Session getSession() {
        return session;
    }

    public static class Session {
        private final List<byte[]> contextualInfo = new ArrayList<>();

        /**
         * Keeps the info as UTF-8; null is refused.
         */
        public synchronized void addContextualInfo(String info) throws NativeCoreException, UnsupportedEncodingException {
            if (info == null) {
                throw new NativeCoreException(-1, "no contextual info");
            }
            contextualInfo.add(info.getBytes("UTF-8"));
        }
    }
}
