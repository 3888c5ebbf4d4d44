/*
 * Reports a session as present on every check and gives a user from two sources: getCachedUser
 * loads one through UserFactory with the app context, while getUser builds a fresh fixed-value
 * user on every call. Every Completable-returning operation, as well as fetchUser, getDefaultUser
 * and getLastSyncDate, returns null, so callers get no result object to subscribe to or read.
 */
package com.ralsadex.eticket;

import android.content.Context;

import java.util.Date;

import surpass.app.data.common.brick.model.BasicUser;

public class StubSessionProvider extends EticketManager implements UserSessionManager {
    /**
     * The context is handed to EticketManager, and getCachedUser reads it back through
     * getAppContext.
     */
    public StubSessionProvider(Context appContext) {
        super(appContext);
    }

    @Override
    public boolean hasUserSession() {
        // No state is checked, so this reports a session even before any login call.
        return true;
    }

    @Override
    public Completable login2(String emailOrPhoneNumber) {
        return null;
    }

    @Override
    public Completable register(String phoneNumber, BasicUser user) {
        return null;
    }

    @Override
    public Completable loginWithCode(int tryReadingAt, String tempPwd) {
        return null;
    }

    @Override
    public ResultSource<BasicUser> fetchUser(String afterLoggingInId) {
        return null;
    }

    /**
     * Reads through the UserFactory singleton, so its result can differ from getUser's fixed
     * values.
     */
    @Override
    public BasicUser getCachedUser() {
        return UserFactory.getInstance().loadUser(getAppContext());
    }

    @Override
    public Completable updateUser(String userProfileName, BasicUser basicUser) {
        return null;
    }

    @Override
    public BasicUser getUser() {
        // Each call returns a new anonymous BasicUser, so two calls never give the same instance.
        // Only name and surname are non-null strings, hasProfile is true, isValidated,
        // hasPendingContracts and isCorrupted are false, and getProfile is an empty array.
        return new BasicUser() {
            @Override
            public Long getCreationDate() {
                return null;
            }
            @Override
            public String getCountry() {
                return null;
            }

            @Override
            public String getCity() {
                return null;
            }

            @Override
            public String getClassName() {
                return null;
            }

            @Override
            public boolean isValidated() {
                return false;
            }

            @Override
            public String getSurName() {
                return "Musculeux";
            }

            @Override
            public String getName() {
                return "André";
            }

            @Override
            public boolean hasProfile() {
                return true;
            }

            @Override
            public String getEmail() {
                return null;
            }

            @Override
            public String getPic() {
                return null;
            }

            @Override
            public String getPwd() {
                return null;
            }

            @Override
            public Long getRestoringDate() {
                return null;
            }

            @Override
            public int[] getProfile() {
                // A new empty array is returned each call, so a caller changing it does not affect
                // later calls.
                return new int[0];
            }

            @Override
            public boolean hasPendingContracts() {
                return false;
            }

            @Override
            public String getNewPhone() {
                return null;
            }

            @Override
            public boolean isCorrupted() {
                return false;
            }

            @Override
            public String getPhone() {
                return null;
            }

            // Setters keep nothing: each ignores its argument, and the BasicUser-returning ones
            // return null, so the getters keep their fixed values and a call chained on a setter's
            // result throws NullPointerException.
            @Override
            public BasicUser setRestoringDate(Long date) {
                return null;
            }

            @Override
            public BasicUser setFiscalCode(String code) {
                return null;
            }

            @Override
            public BasicUser setCorrupted(boolean corrupted) {
                return null;
            }

            @Override
            public BasicUser setSurName(String surname) {
                return null;
            }

            // setLanguage and setPic also store nothing, so getLanguage and getPic stay null.
            @Override
            public void setLanguage(String lang) {

            }

            @Override
            public String getBirthDate() {
                return null;
            }

            @Override
            public String getFiscalCode() {
                return null;
            }

            @Override
            public String getLanguage() {
                return null;
            }

            @Override
            public BasicUser setBirthDate(String birthDate) {
                return null;
            }

            @Override
            public BasicUser setProfile(int[] profile) {
                return null;
            }

            @Override
            public BasicUser setName(String name) {
                return null;
            }

            @Override
            public BasicUser setCountry(String code) {
                return null;
            }

            @Override
            public BasicUser setEmail(String email) {
                return null;
            }

            @Override
            public BasicUser setCity(String city) {
                return null;
            }

            @Override
            public void setPic(String base64Pic) {

            }

            @Override
            public BasicUser setValidated(boolean isValidated) {
                return null;
            }

        };
    }

    @Override
    public Completable changePassword(String oldPassword, String newPassword) {
        return null;
    }

    /**
     * Unlike getUser and getCachedUser, this returns null rather than any user.
     */
    @Override
    public BasicUser getDefaultUser() {
        return null;
    }

    @Override
    public Completable logout() {
        return null;
    }

    @Override
    public Completable clearSession() {
        return null;
    }

    @Override
    public Completable saveUser(BasicUser basicUser) {
        return null;
    }

    @Override
    public Completable refresh() {
        return null;
    }

    /**
     * No sync is recorded, so this is null.
     */
    @Override
    public Date getLastSyncDate() {
        return null;
    }
}
