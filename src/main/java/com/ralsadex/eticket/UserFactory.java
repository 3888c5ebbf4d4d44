package com.ralsadex.eticket;

import android.content.Context;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Builds the app's user from what is stored or received.
 */
abstract class UserFactory {
    private static UserFactory instance;

    static synchronized UserFactory getInstance() {
        if (instance == null) instance = new JsonUserFactory();
        return instance;
    }

    public abstract BasicUser createUser(Context context, Object... arguments);
}
