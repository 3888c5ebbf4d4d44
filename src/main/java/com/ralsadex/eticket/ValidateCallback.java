/*
 * Handles the answer to the SMS check sent by validateUser. On status 0 it enrolls the candidate's
 * new phone, or its phone when no new phone is set, and hands the answer to FetchCallback. Other
 * statuses fail the login2 callback.
 */
package com.ralsadex.eticket;

import android.text.TextUtils;

import org.json.JSONObject;

import surpass.app.data.common.brick.model.BasicUser;

class ValidateCallback implements ResponseCallback {
    final ETicketEnrollmentService service;
    final Callback callback;
    final BasicUser user;
    final TicketManager ticketManager;

    ValidateCallback(ETicketEnrollmentService service, Callback callback, BasicUser user, TicketManager ticketManager) {
        this.service = service;
        this.callback = callback;
        this.user = user;
        this.ticketManager = ticketManager;
    }

    @Override
    public void onResponse(int status, int statut, JSONObject info) {
        // An isCancelable() callback drops the answer silently.
        if (callback.isCancelable()) {
            return;
        }


        if (status == 0) {

            // the new phone, if any, is the one to enroll
            String phone=user.getNewPhone()!=null && !TextUtils.isEmpty(user.getNewPhone())?user.getNewPhone():user.getPhone();
            // Only reached when both the new phone and the phone are null, reported as 971.
            if (phone==null){
                callback.onFailure( new ApiException("empty phone",971));
                return;
            }

            ApiClient.getInstance().enroll(service.getAppContext(), service.getAuthMode(), phone, new FetchCallback(this, phone));
        } else {
            ApiException pThis=null;

            switch (status){
                // 344 and 972 are reported as a wrong code with the status kept; any other status
                // is logged and also keeps its value.
                case 344:
                case 972:
                    pThis=new ApiException("wrong sms",status);

                    break;
                default:


                    EticketLog.log("onAnswer", getClass(), null,
                            "general error " + status + " ");
                    pThis=new ApiException("general error",status);

            }
            callback.onFailure(pThis);
            return;
        }
    }


}
