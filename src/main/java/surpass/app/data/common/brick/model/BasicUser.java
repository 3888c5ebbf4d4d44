/*
 * Declares the contract for a user record. Getters read personal, contact and account fields, and
 * flags report profile, validation and pending-contract state. Most setters return BasicUser, so
 * calls can be chained.
 */
package surpass.app.data.common.brick.model;

public interface BasicUser extends Convertible{
	/**
	 * As an interface field, VERSION is implicitly public, static and final.
	 */
	int VERSION = 12;

	String getSurName();
	String getName();
	String getEmail();
	String getBirthDate();
	String getCountry();
	String getCity();
	String getPhone();
	String getNewPhone();
	/**
	 * These dates are boxed Long, so implementations may return null.
	 */
	Long getCreationDate();
	Long getRestoringDate();
	int[] getProfile();
	String getPic();
	String getFiscalCode();
	String getLanguage();
	String getPwd();

	boolean hasProfile();
	boolean isValidated();
	boolean hasPendingContracts();


	BasicUser setSurName(String surName);
	BasicUser setName(String name);
	BasicUser setEmail(String email);
	BasicUser setBirthDate(String date);
	BasicUser setCountry(String country);
	BasicUser setCity(String city);
	BasicUser setRestoringDate(Long restoringDate);
	BasicUser setProfile(int[] profileCompletion);
	/**
	 * Unlike the other setters, setPic and setLanguage return void and cannot be chained.
	 */
	void setPic(String picUrl);
	BasicUser setFiscalCode(String fiscalCode);
	BasicUser setValidated(boolean validated);
	void setLanguage(String language);

	BasicUser setCorrupted(boolean corrupted);
	boolean isCorrupted();
}
