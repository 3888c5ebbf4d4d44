/*
 * Turns the profile answer of the fetchUser flow into a validated UserRecord. It reads the
 * "customer" object, converts the birth date for display, keeps the candidate's password, saves
 * the record locally, hands the billing address to the service and emits the record as the flow's
 * result. Rejections and parse failures end the flow with an error on the emitter.
 */
package com.ralsadex.eticket;

import org.json.JSONObject;

class ReenrollUserInfoCallback implements ResponseCallback {
    final ReenrollResultCallback reenrollResultCallback;

    ReenrollUserInfoCallback(ReenrollResultCallback reenrollResultCallback) {
        this.reenrollResultCallback = reenrollResultCallback;
    }

    @Override
    public void onResponse(int status, int statut,
                  JSONObject info) {

        try {

            UserRecord userRecord= new UserRecord();

            // Only status 0 carries a profile; the record made above stays unused on the other
            // branches.
            if  (status == 0) {

                // getJSONObject throws a JSONException when "customer" is missing, and the catch
                // below turns it into an error.
                JSONObject customer=info.getJSONObject("customer");
                String birthDate=null;
                // "0000-00-00" is treated as no birth date, so toDisplayDate gets null and returns
                // null.
                if (customer.has("birthdate") && ! customer.getString("birthdate") .equals("0000-00-00") ){
                    birthDate=   customer.getString("birthdate");
                }
                // An ISO birth date such as "1990-05-17" is stored as "17/05/1990".
                String displayBirthDate=reenrollResultCallback.reenrollCallback.enrollCallback.service.toDisplayDate(birthDate);
                // optString returns an empty string for missing keys, so absent fields become ""
                // rather than null.
                userRecord.setName( customer.optString("nameFirst"));
                userRecord.setSurName( customer.optString("nameLast"));
                userRecord.setBirthDate( displayBirthDate);
                userRecord.setCountry( customer.optString("country"));
                userRecord.setCity( customer.optString("town"));
                userRecord.setPic(   customer.optString("picture"));
                userRecord.setEmail(customer. optString("email"));
                userRecord.setPhone( customer. optString("phone") );


                // The profile carries no password, so the candidate's transaction id is kept.
                userRecord.setPwd( reenrollResultCallback.reenrollCallback.enrollCallback.user.getPwd());
                // A missing fiscal code is stored as "none".
                userRecord.setFiscalCode(customer. optString("fiscalCode" ,"none" ));
                userRecord.setValidated(true);
                reenrollResultCallback.reenrollCallback.enrollCallback.service. saveUser2(userRecord);
                // Stores 0 under "SPTCHPREFVFO", as ValidateUserInfoCallback does.
                reenrollResultCallback . reenrollCallback . enrollCallback . service.getPreferenceStore (). putLong("SPTCHPREFVFO", 0L);
                // The address parts are taken from the same customer object, with "town" and
                // "country" reused from the fields above.
                JSONObject homeAddress=reenrollResultCallback.reenrollCallback.enrollCallback.service.buildBillingAddress( customer. optString("address" ),
                        customer. optString("zipcode" ),
                        customer.optString("town" ),
                        customer.optString("country"));
                reenrollResultCallback. reenrollCallback .enrollCallback.service.saveUser(homeAddress);

                // The emitted record is the value subscribers of fetchUser receive.
                reenrollResultCallback. reenrollCallback .enrollCallback.resultCallback.onSuccess(userRecord);

                return;
            }else{
                ApiException pThis=null;

                switch (status){
                    // 598 and 99 report the server text with code 99; any other status keeps its
                    // value.
                    case 598:
                    case 99:

                        String message=reenrollResultCallback.reenrollCallback.enrollCallback.service.genericErrorMessage;
                        if (info!=null && info.has("message")){
                            // the message holds one text per language
                            JSONObject msg=info.optJSONObject("message");
                            message=msg.optString( reenrollResultCallback.reenrollCallback.enrollCallback.service.getLanguage(),reenrollResultCallback.reenrollCallback.enrollCallback.service.serverRejectMessage);


                        }
                        reenrollResultCallback. reenrollCallback .enrollCallback.resultCallback.onError(new ApiException(message,99));
                        return ;
                    default:
                        pThis=new ApiException("downloadInfo general error",status);


                }
                reenrollResultCallback. reenrollCallback .enrollCallback.resultCallback.onError(pThis);

            }
        } catch (Exception e) {
            // Covers JSON errors and failures thrown while saving.
            reenrollResultCallback. reenrollCallback .enrollCallback.resultCallback.onError(e);
        }
    }
}
