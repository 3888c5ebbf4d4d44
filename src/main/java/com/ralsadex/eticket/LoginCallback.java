/*
 * Handles the answer to the account recovery started by loginUser. On status 0 it builds a fresh,
 * unvalidated UserRecord from the login arguments and the transaction id and makes it the
 * candidate user that the SMS steps need. Other statuses become ApiException failures, and 99 and
 * 598 carry the server text in the current language.
 */
package com.ralsadex.eticket;

import android.text.TextUtils;

import org.json.JSONObject;

class LoginCallback implements ResponseCallback {
    final ETicketEnrollmentService service;
    final Callback callback;
    final String loginPhone;
    final String loginPassword;
    final String transactionId;

    LoginCallback(ETicketEnrollmentService service, Callback callback, String loginPhone, String loginPassword, String transactionId) {
        this.service = service;
        this.callback = callback;
        this.loginPhone = loginPhone;
        this.loginPassword = loginPassword;
        this.transactionId = transactionId;
    }

    @Override
    public void onResponse(int status, int statut,
                  JSONObject info) {
        // A null or isCancelable() callback drops the answer silently.
        if (callback==null || callback.isCancelable() ){
            return ;
        }

        try {
            if (status ==0) {
                // the second number is kept as the new phone of the candidate user


                UserRecord userRecord= new UserRecord();


                // The first login argument is the candidate's phone, the one checkSmsPasswordAsync
                // and validateUser use to initialize the manager.
                userRecord.setPhone(loginPhone);
                if (loginPassword!=null && !TextUtils.isEmpty(loginPassword)){
                    userRecord.setNewPhone(loginPassword);
                }
                // The transaction id made in loginUser serves as the password of the candidate.
                userRecord.setPwd(transactionId);
                // Stays unvalidated until one of the SMS flows fetches and saves the profile.
                userRecord.setValidated(false);
                // Replaces any earlier candidate, including one left by a registration.
                ETicketEnrollmentService.candidateUser = userRecord ;

                callback.onSuccess();
                return;

            }

            ApiException pThis=null;
            switch (status){

                case 99:
                case 598:

                    String message=service.genericErrorMessage;
                    if (info!=null && info.has("message")){
                        // the message holds one text per language
                        JSONObject msg=info.optJSONObject("message");
                        message=msg.optString( service.getLanguage(),service.serverRejectMessage);


                    }
                    callback.onFailure(new ApiException(message,99));

                    return;
                // 323 and 332 keep their status; 972 and -124 both become 972; unknown statuses
                // become 971.
                case 323:
                case 332:
                    pThis = new ApiException("pb phone", status);
                    break;
                case 350:
                    pThis = new ApiException("too many attempts", 350);
                    break;

                case 309:
                    pThis = new ApiException("user disabled", 309);
                    break;

                case 972:
                case -124:
                    pThis = new ApiException("timeout problem", 972);
                    break;

                default:
                    pThis = new ApiException("start password recovery failure", 971);

                    break;
            }
            callback.onFailure(pThis);
        } catch (Exception e) {


            // Exceptions raised while building the candidate or the error are reported as they
            // are.
            callback.onFailure(e);

        }
    }
}
