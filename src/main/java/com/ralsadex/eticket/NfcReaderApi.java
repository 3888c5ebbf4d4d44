/*
 * Service interface that reports NFC reader compatibility, supplies reader settings as a JSON
 * ResultSource, and maps a tag value to type names.
 */
package com.ralsadex.eticket;

import org.json.JSONObject;

public interface NfcReaderApi extends ServiceBase {
	enum Compatibility {
		COMPATIBLE, INCOMPATIBLE_NFC_TYPE, INCOMPATIBLE_NFC_ABSENCE, INCOMPATIBLE_OTHER
	}

	public String[] getTypeNames(int tag);

	public ResultSource<JSONObject> getSettings();

	public Compatibility getCompatibility();
	// 0 => ok,			 1 => wrong tag type,	 2 => no reader,	 3 => other
}
