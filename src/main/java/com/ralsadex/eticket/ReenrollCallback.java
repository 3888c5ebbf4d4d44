/*
 * Handles the answer of startEnrollment in the fetchUser flow. On status 0 it stores any
 * restoreDate, then either stops with error 309 when the candidate carries a new phone or enrolls
 * the original phone, passing on to ReenrollResultCallback. Other statuses become ApiException
 * errors on the shared emitter.
 */
package com.ralsadex.eticket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

class ReenrollCallback implements ResponseCallback {
    final EnrollCallback enrollCallback;

    ReenrollCallback(EnrollCallback enrollCallback) {
        this.enrollCallback = enrollCallback;
    }

    @Override
    public void onResponse(  int status, int statut,JSONObject info) {

        // Nothing is emitted when the emitter is null or cancelled.
        if (enrollCallback.resultCallback==null || enrollCallback.resultCallback .isCancelled()){
            return ;
        }
        if (status == 0) {

            // info is read without a null check; the startEnrollment shortcut passes an empty
            // object, which just skips this block.
            if (info.has("restoreDate")){

                // restoreDate is in seconds, so it is scaled by 1000; the formatted text is what
                // getLastSyncDate reads back.
                long restorationDateInMillis=info.optLong("restoreDate",0L) *1000L;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(restorationDateInMillis);
                Date date=calendar.getTime();
                SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
                String restorationDate=fmt.format(date);
                enrollCallback.service. getPreferenceStore (). putString("TODOHASH:kRestorationDateKey",restorationDate);

            }
            // A non-empty new phone ends the flow with code 309, so the enroll request is only
            // sent for the original phone.
            if (enrollCallback.user.getNewPhone()!= null && ! enrollCallback.user.getNewPhone().isEmpty()){
                enrollCallback.resultCallback.onError(new ApiException("need phone confirmation",309));
            }else{


                ApiClient.getInstance().enroll(enrollCallback.service.getAppContext(), enrollCallback.service.getAuthMode(), enrollCallback.user.getPhone(), new ReenrollResultCallback(this));
            }

        } else {

            ApiException pThis=null;
            switch (status) {

                // 365 means the reenrollment limit; 323 and 972 keep their status as the code.
                case 365:

                    pThis=new ApiException("llimit of reenrollment reached ",365);
                    break;
                case 323:
                case 972:

                    pThis=new ApiException("wrong password",status);

                    break;
                case 598:
                case 99:

                    String message=enrollCallback.service.genericErrorMessage;
                    if (info!=null && info.has("message")){
                        // the message holds one text per language
                        JSONObject msg=info.optJSONObject("message");
                        message=msg.optString( enrollCallback.service.getLanguage(),enrollCallback.service.serverRejectMessage);


                    }
                    enrollCallback. resultCallback.onError(new ApiException(message,99));
                    return ;
                // Unknown statuses also keep their status as the code.
                default:
                    pThis=new ApiException("login(reenroll) general error ",status);
            }
            enrollCallback.resultCallback.onError(pThis);

        }
    }
}
