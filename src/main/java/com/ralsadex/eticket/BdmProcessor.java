/*
 * Abstract base for processors that validate and parse data described by a JSON BDM, sharing a
 * JSON data object and an AppContext configuration. One lazily created instance is kept in a
 * static field. getOrCreate builds it as an IntercodeManager from the given context only on the
 * first call, so later contexts are ignored and getDefault may create it with a null context.
 * Subclasses implement entry and field validation, response parsing and field lookup, and can call
 * validateBdm to check a BDM's structure first.
 */
package com.ralsadex.eticket;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BdmProcessor {
	private JSONObject data;
	private AppContext config;

	private static BdmProcessor instance;

	public static BdmProcessor getDefault() {
		return getOrCreate(null);
	}

	public static BdmProcessor create(AppContext context) {
		return new IntercodeManager(context);
	}

	public static BdmProcessor getOrCreate(AppContext context) {
		if (instance == null) {
			instance = create(context);
		}
		return instance;
	}

	public abstract boolean validateEntry(String alias, JSONObject bdm) throws GenericException;

	public abstract boolean validateField(String alias, ResponseParser dataField) 
			throws GenericException;

	public abstract void reset();

	protected void checkAlias(String alias) 
			throws GenericException {
		if (alias == null)
			throw new GenericException("alias cannot be null");
	}
	
	protected void validateBdm(JSONObject bdm) throws GenericException {
		if(bdm == null)
			throw new GenericException("BDM cannot be null");
		
		// Rejects a BDM whose "fields" key is missing, is not an array, or is an empty array; for
		// example, {"fields": []} fails here.
		if(!(bdm.has("fields") && bdm.optJSONArray("fields") != null && bdm.optJSONArray("fields").length() != 0)){
				throw new GenericException("BDM format is wrong. BDM must have a JSONArray field named \"fields\" which cannot be empty. ");
		}
		JSONArray arr = bdm.optJSONArray("fields");
		JSONObject field;
		for (int i = 0; i < arr.length(); i++) {
			field = arr.optJSONObject(i);
			if(field == null){
				// Positions in these messages are 1-based, so the element at index 0 is reported
				// as 1th.
				throw new GenericException( " inside 'fields' array, " + (i+1) + "th\tfield is null or not a JSONObject.");
			}
			if(!(field.has("name") && field.has("bitmap") && field.has("size") && field.has("format"))){
				throw new GenericException(" inside 'fields' array, " + (i+1) + "th\tfield (" + field + ") is incorrectly formatted. " 
						+ "It must have 'name', 'bitmap', 'size' and 'format'. " );
			}
			try{
				if(!(field.get("name") instanceof String)){
					throw new GenericException(" inside 'fields' array, " + (i+1) + "th\tfield has a 'name' property which "
							+ "is not String. Well, it should be.\t(" + field + ")");
				}
				if(!(field.get("bitmap") instanceof Boolean)){
					throw new GenericException(" inside 'fields' array, " + (i+1) + "th\tfield has a 'bitmap' property which "
							+ "is not Boolean. Well, it should be. (" + field + ") ");
				}
				// Only an Integer passes; a size written as 4.0 is parsed as a Double and is
				// rejected.
				if(!(field.get("size") instanceof Integer)){
					throw new GenericException(" inside 'fields' array, " + (i+1) + "th\tfield has a 'size' property which "
							+ "is not Integer. Well, it should be. (" + field + ")");
				}
				if(!(field.get("format") instanceof String)){
					throw new GenericException(" inside 'fields' array, " + (i+1) + "th\tfield has a 'format' property which "
							+ "is not String. Well, it should be.(" + field + ") ");
				}
				if(field.has("interticBitmapTemplate")){
					if(!(field.get("interticBitmapTemplate") instanceof String)){
						throw new GenericException(" inside 'fields' array, " + (i+1) + "th\tfield has a 'interticBitmapTemplate' property which "
								+ "is not String. Well, it should be. (" + field + ") ");
					}
					// Splitting with limit -1 keeps trailing empty pieces, so the piece count
					// minus one equals the number of uppercase X characters even at the ends; for
					// example, "XX0X" gives 4 pieces and a count of 3.
					int x = field.getString("interticBitmapTemplate").split("X", -1).length-1;
					int size = field.getInt("size");
					if(x != size){
						throw new GenericException(" inside 'fields' array, " + (i+1) + "th\tfield: The number of 'X' in 'interticBitmapTemplate' "
								+ "must be equal to the 'size' property of this field. (" + field + ") ");
					}
				}
				
			} catch(Exception e){
				// A JSONException from get or getString is wrapped in a GenericException, while
				// the GenericExceptions thrown above pass through with their messages intact.
				if(e instanceof GenericException)
					throw (GenericException)e;
				throw new GenericException("unusual problem: " + e.getMessage());
			}
		}
	}
	
	public abstract JSONObject parseResponse(byte[] bytes, String compression)
	throws Exception;
	
	/**
	 * Same check as checkAlias, for the write path.
	 */
	protected void checkAliasForWrite(String alias) throws GenericException {
		if (alias == null)
			throw new GenericException("alias cannot be null");
	}
	
	public abstract ResponseParser findField(String fieldKey);

	public JSONObject getData() {
		return data;
	}

	public AppContext getConfig() {
		return config;
	}

	public BdmProcessor setData(JSONObject data) {
		// A null argument becomes an empty JSONObject, so getData returns null only before setData
		// is first called.
		this.data = (data != null) ? data : new JSONObject();
		return this;
	}

	public BdmProcessor setConfig(AppContext config) {
		this.config = config;
		return this;
	}
}
