/*
 * Implements ApduHandler with each operation throwing a "stub" exception, except MAC computation.
 * computeMac hands its arguments to the ApduStore instance obtained from the application context
 * and returns its result.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONArray;

/**
 * a provider whose operations are stubs, except for MAC computation
 */
public class CryptoStubProvider extends ApduHandler {
	public CryptoStubProvider(ApduSource source, Context context) {
		super(source, context);
	}

	@Override public String processJsonArray(JSONArray arrInstruct) throws Exception {
		throw new Exception("stub");
	}

	@Override public byte[] readBinary(int offset, int length) throws Exception {
		throw new Exception("stub");
	}

	@Override public byte[] encryptApdu(byte[] apdu, byte replyLength, byte[] keyVersion, byte encryptKeyIndex) throws Exception {
		throw new Exception("stub");
	}

	@Override public byte[] computeMac(byte[] keyVersion, byte[] randomNo, byte[] macKeyIndex) throws NativeCoreException {
		// Needs the context given to the constructor; its application context selects the
		// ApduStore instance.
		return ApduStore.getInstance(getAppContext().getApplicationContext()).computeMac(keyVersion, randomNo, macKeyIndex);

	}

	@Override public byte[] generateRandom(int length, int keyVersion) throws Exception {
		throw new Exception("stub");
	}

}
