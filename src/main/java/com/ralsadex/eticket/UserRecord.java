/*
 * Holds a user's profile fields, contact data and status flags behind BasicUser, with most setters
 * returning this for chaining. populateFromJson and toString map the same fourteen fields to the
 * same fixed string keys, so toString output can be read back; creationDate, profile and language
 * take no part in that mapping. isCorrupted joins a stored flag with a check for missing email,
 * phone or password, and hasProfile checks that name, surname and birth date are filled in.
 */
package com.ralsadex.eticket;

import org.json.JSONObject;

import surpass.app.data.common.brick.model.BasicUser;

public class UserRecord implements BasicUser {
	
	private String name = null;
	private String surName = null;
	/**
	 * Starts as "" rather than null, which hasProfile treats as missing.
	 */
	private String birthDate = "";
	private String country = null;
	private String city = null;
	private String pic = null;
	private String email = null;
	private String phone = null;
	private String newPhone =null;
	private String pwd = null;
	private String fiscalCode = null;
	private Long creationDate = null;
	private Long restoringDate = null;
	private int[] profile= null;
	private String remoteId= null;
	/**
	 * Also set when populateFromJson fails; isCorrupted reports true from it or from missing
	 * fields.
	 */
	private boolean corrupted = false;
	private boolean validated = false;
	private String language = null;

	/**
	 * Only null counts as missing; an empty string is treated as present.
	 */
	private boolean hasMissingFields() {
	    return  ( email == null || phone == null || pwd == null );
    }

	/**
	 * Absent keys leave current values unchanged. Any throw, including from a null jsUser, stops
	 * reading at that key, keeps fields already set and marks the record corrupted.
	 */
	public void populateFromJson(JSONObject jsUser) {
		try {
			if ( jsUser.has("6543224bdd57793b5997aba1167eed2050244a32") ) 
				this.setName(jsUser.getString("6543224bdd57793b5997aba1167eed2050244a32"));
			if ( jsUser.has("75baec5ae582364d1aed207277398a97758402fc") )  
				this.setSurName(jsUser.getString("75baec5ae582364d1aed207277398a97758402fc"));
			if ( jsUser.has("7d91a7304eddddaba1687a980fdca4a34c4ebbab") ) 
				this.setBirthDate(jsUser.getString("7d91a7304eddddaba1687a980fdca4a34c4ebbab"));
			if ( jsUser.has("dac5716d2886e54cc1e9d7c5488891082d4c15a5") ) 
				this.setCountry(jsUser.getString("dac5716d2886e54cc1e9d7c5488891082d4c15a5"));
			if ( jsUser.has("867ada26fb221a650026a3a2499dd4eaf0437461") )     
				this.setCity(jsUser.getString("867ada26fb221a650026a3a2499dd4eaf0437461"));
			if ( jsUser.has("5364e4e7928bb2fb965ba17a207a7d56e1435d29") ) 
				this.setPic(jsUser.getString("5364e4e7928bb2fb965ba17a207a7d56e1435d29"));
		    if ( jsUser.has("a520cc8fd635e8f839a05f7a365243d45d968dd0") )     
			   this.setEmail(jsUser.getString("a520cc8fd635e8f839a05f7a365243d45d968dd0"));
		      // The phone is read only when its key is present, like the other keys.
		    if ( jsUser.has("e56a452da4351aab9800e24b034b4bc83f9fe731") )
		       this.setPhone(jsUser.getString("e56a452da4351aab9800e24b034b4bc83f9fe731"));
		    if ( jsUser.has("ac33cccf1c0eeda633a630b27c4f114d996d160d") )
			   this.setNewPhone(jsUser.getString("ac33cccf1c0eeda633a630b27c4f114d996d160d"));
		    if ( jsUser.has("9c86c2006260d94bd9eaebc54d47a72102017b61") )
		       this.setPwd(jsUser.getString("9c86c2006260d94bd9eaebc54d47a72102017b61"));
	        // The opt readers used for the last four keys do not throw on a value of the wrong
	        // type; optLong and optBoolean fall back to 0 and false.
	        if ( jsUser.has("100e757d1ffbf28cf176a6a7e3eb37fd9f7323ab") )
		       this.setFiscalCode(jsUser.optString("100e757d1ffbf28cf176a6a7e3eb37fd9f7323ab", "non"));
	        if ( jsUser.has("03b98053bc10c54fe31d32c819e63c187823958f") )
		       this.setRestoringDate(jsUser.optLong("03b98053bc10c54fe31d32c819e63c187823958f"));
	        if ( jsUser.has("9d16d74f81d44cd30cb9532e8f28eaa476966454") )
		       this.setCorrupted(jsUser.optBoolean("9d16d74f81d44cd30cb9532e8f28eaa476966454", false));
		    if ( jsUser.has("fa0bb0b90c69f9022e2c83df10129de62b33ade2") )
		       this.setValidated(jsUser.optBoolean("fa0bb0b90c69f9022e2c83df10129de62b33ade2", false));
		} catch ( Exception e ) {
			EticketLog.logWarning("populateFromSerializedUser", this.getClass(), e);
			this.setCorrupted(true);
		}
	}
	
	public void setNewPhone(String newPhone) {
		this.newPhone = newPhone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public String getBirthDate() {
		return birthDate;
	}

	@Override
	public String getCity() {
		return city;
	}

	@Override
	public String getClassName() {
		// Uses the runtime class, so a subclass reports its own name.
		return getClass().getName();
	}

	@Override
	public String getCountry() {
		return country;
	}

	@Override
	public Long getCreationDate() {
		return creationDate;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getFiscalCode() {
		return fiscalCode;
	}

	@Override
	public String getLanguage() {
		return language;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getNewPhone() {
		return newPhone;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	@Override
	public String getPic() {
		return pic;
	}

	@Override
	public int[] getProfile() {
		return profile;
	}

	@Override
	public String getPwd() {
		return pwd;
	}

	@Override
	public Long getRestoringDate() {
		return restoringDate;
	}

	@Override
	public String getSurName() {
		return surName;
	}

	@Override
	public boolean hasPendingContracts() {
		// E.g. null or 0L gives false, 1L gives true.
		return ( restoringDate != null && restoringDate != 0L );
	}

	@Override
	public boolean hasProfile() {
		// All three must be non-null and non-empty, and the birth date must not be either all-zero
		// form; e.g. name "A", surname "B", birth date "0000-00-00" gives false.
		return ((this.surName != null && this.surName.equals("") == false) &&
				(this.name != null && this.name.equals("") == false) &&
				(this.birthDate != null &&
				this.birthDate.equals("") == false &&
				this.birthDate.equals("0000-00-00") == false &&
				this.birthDate.equals("00-00-0000") == false
		));
	}

	@Override
	public boolean isCorrupted() {
		// E.g. corrupted false with a null password still gives true.
		return ( this.corrupted ||
				this.hasMissingFields() );
	}

	@Override
	public boolean isValidated() {
		return this.validated;
	}

	@Override
	public BasicUser setBirthDate(String birthDate) {
		this.birthDate = birthDate;
		return this;
	}

	@Override
	public BasicUser setCity(String city) {
		this.city = city;
		return this;
	}

	@Override
	public BasicUser setCorrupted(boolean corrupted) {
		this.corrupted = corrupted;
		return this;
	}

	@Override
	public BasicUser setCountry(String country) {
		this.country = country;
		return this;
	}

	@Override
	public BasicUser setEmail(String email) {
		this.email = email;
		return this;
	}

	@Override
	public BasicUser setFiscalCode(String fiscalCode) {
		this.fiscalCode = fiscalCode;
		return this;
	}

	@Override
	public void setLanguage(String lang) {
		this.language = lang;
	}

	@Override
	public BasicUser setName(String name) {
		this.name = name;
		return this;
	}

	@Override
	public void setPic(String pic) {
		this.pic = pic;
	}

	@Override
	public BasicUser setProfile(int[] profile) {
		this.profile = profile;
		return this;
	}

	@Override
	public BasicUser setRestoringDate(Long restoringDate) {
		this.restoringDate = restoringDate;
		return this;
	}

	@Override
	public BasicUser setSurName(String surname) {
		this.surName = surname;
		return this;
	}

	@Override
	public BasicUser setValidated(boolean validated) {
		this.validated = validated;
		return this;
	}

	@Override
	public String toString() {
		// Builds the JSON that populateFromJson reads, password included; null fields are left out
		// because JSONObject.put with a null value removes the key. A failure is logged and the
		// keys written so far are returned.
		JSONObject objOut = new JSONObject();
		try {
			objOut.put("6543224bdd57793b5997aba1167eed2050244a32", this.name);
			objOut.put("75baec5ae582364d1aed207277398a97758402fc", this.surName);
			objOut.put("7d91a7304eddddaba1687a980fdca4a34c4ebbab", this.birthDate);
			objOut.put("dac5716d2886e54cc1e9d7c5488891082d4c15a5",this.country);
			objOut.put("867ada26fb221a650026a3a2499dd4eaf0437461",this.city);
			objOut.put("5364e4e7928bb2fb965ba17a207a7d56e1435d29",this.pic);
			objOut.put("a520cc8fd635e8f839a05f7a365243d45d968dd0",this.email);
			objOut.put("e56a452da4351aab9800e24b034b4bc83f9fe731",this.phone);
			objOut.put("ac33cccf1c0eeda633a630b27c4f114d996d160d",this.newPhone);
			objOut.put("9c86c2006260d94bd9eaebc54d47a72102017b61",this.pwd);
			objOut.put("100e757d1ffbf28cf176a6a7e3eb37fd9f7323ab",this.fiscalCode);
			objOut.put("03b98053bc10c54fe31d32c819e63c187823958f",this.restoringDate);
			objOut.put("9d16d74f81d44cd30cb9532e8f28eaa476966454",this.corrupted);
			objOut.put("fa0bb0b90c69f9022e2c83df10129de62b33ade2",this.validated);
		} catch ( Exception e ) {
			EticketLog.logWarning("toString", this.getClass(), e);
		}
		return objOut.toString();
	}
	

}
