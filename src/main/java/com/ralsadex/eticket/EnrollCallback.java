/*
 * Handles the answer to the update request sent by checkSmsPasswordAsync. On status 0 it records
 * the phone in enrollPhone and calls startEnrollment with a ReenrollCallback that holds this
 * object, so the service, emitter, manager and candidate user pass down to the reenroll callbacks,
 * which finally emit the fetched user. Rejections go to the SingleEmitter as ApiException errors.
 */
package com.ralsadex.eticket;

import org.json.JSONObject;

import surpass.app.data.common.brick.model.BasicUser;

class EnrollCallback implements ResponseCallback {
    final ETicketEnrollmentService service;
    final SingleEmitter resultCallback;
    final String phone;
    final TicketManager ticketManager;
    final BasicUser user;

    EnrollCallback(ETicketEnrollmentService service, SingleEmitter resultCallback, String phone, TicketManager ticketManager, BasicUser user) {
        this.service = service;
        this.resultCallback = resultCallback;
        this.phone = phone;
        this.ticketManager = ticketManager;
        this.user = user;
    }

    @Override
    public void onResponse(int status, int statut, JSONObject info) {


        // Nothing is emitted when the emitter is null or its subscriber has cancelled.
        if (resultCallback == null || resultCallback.isCancelled()) {
            return;
        }
        if (status == 0) {

            try {

                // Stored first so resendReenroll can later repeat the reenrollment for the same
                // phone.
                ETicketEnrollmentService.enrollPhone = phone;
                service.startEnrollment(ticketManager,service.getAppContext(), phone, service.getAuthMode(),new ReenrollCallback(this) );

            } catch (Exception e) {
                EticketLog.log("onAnswer", getClass(), e, "login failure");
                resultCallback.onError(e);

            }
        } else {
            // A wrong code, status 323, is reported as 344.
            if (status == 323) {
                resultCallback.onError(new ApiException("incorrect SMS password", 344));
                return;
            }else  if (status == 598 || status == 99  ){

                // 598 and 99 both report the server text in the current language with code 99.
                String message=service.genericErrorMessage;
                if (info!=null && info.has("message")){
                    // the message holds one text per language
                    JSONObject msg=info.optJSONObject("message");
                    message=msg.optString( service.getLanguage(),service.serverRejectMessage);


                }
                resultCallback.onError(new ApiException(message,99));

                return;

            }


            // Any other status is passed on as the code.
            resultCallback.onError(new ApiException("general error " + status + " ", status));
        }
    }

}
