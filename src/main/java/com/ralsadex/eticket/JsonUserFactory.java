/*
 * Builds a UserRecord from a JSON string given as the first argument, then sets its language from
 * LanguageProvider. parseJson returns null when there are no arguments, when the first argument is
 * not a String, or when parsing fails, which is logged. In each of those cases createUser returns
 * an unpopulated record that still has its language set.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

import surpass.app.data.common.brick.model.BasicUser;

class JsonUserFactory extends UserFactory {

    private JSONObject parseJson(Object... arguments) {
        JSONObject result = null;
        if (arguments.length == 0) {
            return null;
        }
        if (!(arguments[0] instanceof String)) {
            return null;
        }
        try {
            String jsonData = (String) arguments[0];
            result = new JSONObject(jsonData);
        } catch (Exception exception) {
            EticketLog.logException("unserialization", this.getClass(), exception);
        }
        return result;
    }

    @Override
    public BasicUser createUser(Context context, Object... arguments) {
        UserRecord user = new UserRecord();
        JSONObject jsonObject = parseJson(arguments);
        if (jsonObject != null) {
            user.populateFromJson(jsonObject);
        }
        user.setLanguage(LanguageProvider.getLanguage());
        return user;
    }

}
