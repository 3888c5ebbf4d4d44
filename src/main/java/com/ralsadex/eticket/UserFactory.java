package com.ralsadex.eticket;

import android.content.Context;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Builds the user model; one shared instance, which reads the user from its stored JSON.
 */
public abstract class UserFactory {
    private static UserFactory instance;

    public static UserFactory getInstance() {
        if (instance == null) {
            instance = new JsonUserFactory();
        }
        return instance;
    }

    public abstract BasicUser createUser(Context context, Object... arguments);

    /**
     * The user stored on this phone, or null when none is stored.
     */
    public BasicUser loadUser(Context context) {
        return new EticketManager(context).getUser();
    }
}
