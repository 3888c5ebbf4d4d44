/*
 * Handles the answer of the enroll request sent by ReenrollCallback. Status 0 asks the manager for
 * the profile and hands the answer to ReenrollUserInfoCallback. Status -134 marks the card as half
 * created in the preferences, and every other status ends the flow with an ApiException on the
 * emitter.
 */
package com.ralsadex.eticket;

import org.json.JSONObject;

class ReenrollResultCallback implements ResponseCallback {
    final ReenrollCallback reenrollCallback;

    ReenrollResultCallback(ReenrollCallback reenrollCallback) {
        this.reenrollCallback = reenrollCallback;
    }

    @Override
    public void onResponse(int status, int statut,
                            JSONObject info) {

        // No cancellation check is made here, unlike in ReenrollCallback.
        if (status == 0) {

            try {

                reenrollCallback.enrollCallback.ticketManager.getInfo(reenrollCallback.enrollCallback.service.getAppContext(),null, new ReenrollUserInfoCallback(this));

            } catch (Exception e) {
                reenrollCallback.enrollCallback.resultCallback.onError(e);

            }

        } else {

            ApiException pThis=null;
            // After -134, startEnrollment answers 0 without reenrolling, and
            // credentialInPendingPhone rejects every phone other than the stored one with code
            // 666.
            if (status == -134){
                EticketLog.log("onAnswer", getClass(), null, "incomplete enrolment " + status + " ");
                reenrollCallback.enrollCallback.service. getPreferenceStore (). putBoolean(reenrollCallback.enrollCallback.service.reenrollNecessaryKey,false); //never reenroll again
                reenrollCallback.enrollCallback.service. getPreferenceStore (). putString(reenrollCallback.enrollCallback.service.mandatoryPhoneKey,reenrollCallback.enrollCallback.user.getPhone());
                pThis=new ApiException("login error (enroll) failure (incomplete)",-134);
            }else{
                // -124 becomes the timeout code 972, 365 the limit code, 323 and 309 keep their
                // status, and any other status is logged and becomes 971.
                switch (status) {

                    case -124: pThis=new ApiException("timeout on enrolment",972);
                        break;
                    case 365:

                        pThis=new ApiException("llimit of reenrollment reached ",365);
                        break;

                    case 323:
                    case 309:
                        reenrollCallback.enrollCallback.resultCallback.onError(new ApiException("login general error (enroll) failure : ",  status));
                        return;
                    default:
                        EticketLog.log("onAnswer", getClass(), null, "login general error (enroll) failure " + status + " ");
                        pThis=new ApiException("login general error (enroll) failure",971);
                }
            }

            reenrollCallback.enrollCallback.resultCallback.onError(pThis);

        }
    }
}
