package com.ralsadex.eticket;

import java.util.Date;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * The interface User manager.
 */
public interface UserSessionManager extends ServiceBase
{
    /**
     * Login 2 completable.
     *
     * @param email the email
     * @return the completable
     */
    Completable login2(String email);

    /**
     * Login with code completable.
     *
     * @param code   the code
     * @param device the device
     * @return the completable
     */
    Completable loginWithCode(final int code, final String device);

    /**
     * Fetch user.
     *
     * @param dummy the dummy
     * @return the user source
     */
    ResultSource<BasicUser> fetchUser(final String dummy);

    /**
     * Registers a new user under the phone number; the server sends the SMS code there.
     *
     * @param phoneNumber the phone number
     * @param user        the user to create
     * @return the completable
     */
    Completable register(String phoneNumber, BasicUser user);

    /**
     * Change password completable.
     *
     * @param current the current
     * @param update  the update
     * @return the completable
     */
    Completable changePassword(String current, String update);

    /**
     * Logout completable.
     *
     * @return the completable
     */
    Completable logout();

    /**
     * Clear session completable.
     *
     * @return the completable
     */
    Completable clearSession();

    /**
     * Save user completable.
     *
     * @param aUser the a user
     * @return the completable
     */
    Completable saveUser(BasicUser aUser);

    /**
     * Refresh completable.
     *
     * @return the completable
     */
    Completable refresh();

    /**
     * Gets user.
     *
     * @return the user
     */
    BasicUser getUser();

    /**
     * Gets default user.
     *
     * @return the default user
     */
    BasicUser getDefaultUser();

    /**
     * Gets cached user.
     *
     * @return the cached user
     */
    BasicUser getCachedUser();

    /**
     * Has user session boolean.
     *
     * @return the boolean
     */
    boolean hasUserSession();

    /**
     * Gets last sync date.
     *
     * @return the last sync date
     */
    Date getLastSyncDate();

    /**
     * Update user completable.
     *
     * @param oldName the old name
     * @param us      the us
     * @return the completable
     */
    Completable updateUser(String oldName, BasicUser us);
}
