/*
 * Handles the answer to the register request sent by registerUser. On status 0 it completes the
 * passed user with the phone and the transaction id, marks it unvalidated and makes it the
 * candidate user for the SMS steps. Every other status becomes an ApiException failure.
 */
package com.ralsadex.eticket;

import android.text.TextUtils;

import org.json.JSONObject;

import surpass.app.data.common.brick.model.BasicUser;

class RegisterCallback implements ResponseCallback {
    final ETicketEnrollmentService service;
    final Callback callback;
    final BasicUser user;
    final String phone;
    final String transactionId;

    RegisterCallback(ETicketEnrollmentService service, Callback callback, BasicUser user, String phone, String transactionId) {
        this.service = service;
        this.callback = callback;
        this.user = user;
        this.phone = phone;
        this.transactionId = transactionId;
    }

    @Override
    public void onResponse(int status, int statut, JSONObject info) {
        // A null or isCancelable() callback drops the answer silently.
        if (callback==null || callback.isCancelable() ){
            return ;
        }
        ApiException pThis=null;
        switch(status){
            case 0:

                // the registered user becomes the not yet validated candidate, the transaction id is its password
                UserRecord userRecord= (UserRecord) (user) ;


                userRecord.setPhone(phone);

                // The transaction id from registerUser becomes the candidate's password.
                userRecord.setPwd(transactionId);
                if (user.getEmail()!=null && !TextUtils.isEmpty( user.getEmail())) {
                    userRecord.setEmail(user.getEmail());
                }

                userRecord.setValidated(false);


                // Replaces any earlier candidate, including one left by a login.
                ETicketEnrollmentService.candidateUser = userRecord;
                callback.onSuccess();
                return;

            case 972:
                // A timeout is reported as code 2 when the service sees a poor link, otherwise as
                // 972.
                if (service.isNetworkPoorLink()){
                    pThis=new ApiException("poor connection problem",2);
                    break;
                }
                else {

                    pThis = new ApiException("timeout problem", 972);
                    break;
                }


            case 323:
                pThis = new ApiException("phone problem", 323);
                break;

            case 332:
                pThis = new ApiException("phone problem", 332);
                break;

            case 331:
            case 333:
                pThis = new ApiException("another problem", status);
                break;

            // Unlike the other handlers, the code here is the received status, 598 or 99, not
            // always 99.
            case 598:
            case 99:

                String message=service.genericErrorMessage;
                if (info!=null && info.has("message")){
                    // the message holds one text per language
                    JSONObject msg=info.optJSONObject("message");
                    message=msg.optString( service.getLanguage(),service.serverRejectMessage);


                }
                callback.onFailure(new ApiException(message,status));

                return;

            // 358 is logged before being reported; unknown statuses become 971.
            case 358:
                EticketLog.log("onAnswer", getClass(), null,
                        "registerUser sms sent too many times error " + status + " ");
                pThis = new ApiException("too many times", 358);
                break;
            case 301:
                pThis = new ApiException("bad format", 301);
                break;

            default:
                pThis = new ApiException("general error", 971);

                break;
        }
        callback.onFailure(pThis);
    }
}
