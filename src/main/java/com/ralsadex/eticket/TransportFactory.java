/*
 * Lazily created singleton that chooses a SecureChannel: LocalApduHandler for LOCAL_APDUS mode and
 * BaseApduHandler for every other mode. Each is given the context, the mode and the debug flag.
 */
package com.ralsadex.eticket;

import android.content.Context;

public class TransportFactory {
	private static TransportFactory mInstance;

	private TransportFactory() {

	}

	public static TransportFactory getInstance() {
		if (mInstance == null) {
			mInstance = new TransportFactory();
		}
		return mInstance;
	}

	public SecureChannel createTransport(Context context, TransportMode source, boolean allowDebug) {
		if(source == TransportMode.LOCAL_APDUS)
			return new LocalApduHandler(context, source, allowDebug);
		return new BaseApduHandler(context, source, allowDebug);
	}
}
