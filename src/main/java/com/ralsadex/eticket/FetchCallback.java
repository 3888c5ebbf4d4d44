/*
 * Handles the answer to the enroll request made by ValidateCallback. On status 0 it marks the
 * candidate validated and not corrupted, points the manager at the enrolled phone and asks for the
 * profile, which ValidateUserInfoCallback saves. Other statuses fail the validation callback.
 */
package com.ralsadex.eticket;

import org.json.JSONObject;

class FetchCallback implements ResponseCallback {
    final ValidateCallback validateCallback;
    final String newPhone;

    FetchCallback(ValidateCallback validateCallback, String newPhone) {
        this.validateCallback = validateCallback;
        this.newPhone = newPhone;
    }

    @Override
    public void onResponse(int status, int statut, JSONObject info) {
        if (validateCallback.callback.isCancelable()){
            return ;
        }
        if (status == 0) {

            // Changes the candidate object held by ValidateCallback, which is the candidateUser
            // read when validateUser ran.
            validateCallback.user.setCorrupted(false);
            validateCallback.user.setValidated(true);
            // Re-initialized with newPhone so getInfo uses the enrolled number, which may be the
            // new phone rather than the original one.
            validateCallback.ticketManager. initialize(validateCallback.service.getAppContext(), validateCallback.service.getAuthMode(), validateCallback.user.getPwd(), newPhone);

            try {
                validateCallback.ticketManager.getInfo(validateCallback.service.getAppContext(),null, new ValidateUserInfoCallback(this));

            } catch (Exception e) {

                EticketLog.log("onAnswer", getClass(), e,
                        "fetching user info failure");

                validateCallback.callback.onFailure(e);
            }

            return;
        } else {

            // -124 is reported as the timeout code 972; any other status keeps its value.
            if (status == -124){
                validateCallback.callback.onFailure( new ApiException("timeout during enroll",972));
                return ;
            }else{
                validateCallback.callback.onFailure( new ApiException("error during enroll",status));
                return ;
            }
        }
    }
}
