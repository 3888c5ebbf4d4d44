/*
 * Turns the profile answer of the login2 flow into a validated UserRecord. It reads the "customer"
 * object, converts the birth date for display, keeps the candidate's password, saves the record
 * locally, hands the billing address to the service and then reports success without a value.
 * Rejections and parse failures go to the validation callback as failures.
 */
package com.ralsadex.eticket;

import org.json.JSONObject;

class ValidateUserInfoCallback implements ResponseCallback {
    final FetchCallback fetchCallback;

    ValidateUserInfoCallback(FetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }

    @Override
    public void onResponse(int status, int statut,
                  JSONObject info) {
        try {

            UserRecord userRecord= new UserRecord();
            // Only status 0 carries a profile; the record made above stays unused on the other
            // branches.
            if  (status == 0) {

                // getJSONObject throws a JSONException when "customer" is missing, which the catch
                // below logs and reports.
                JSONObject customer=info.getJSONObject("customer");
                String birthDate=null;
                // "0000-00-00" is treated as no birth date, so the stored birth date is null.
                if (customer.has("birthdate") && ! customer.getString("birthdate") .equals("0000-00-00") ){
                    birthDate=   customer.getString("birthdate");
                }


                // An ISO birth date such as "1990-05-17" becomes "17/05/1990".
                String displayBirthDate=fetchCallback.validateCallback.service.toDisplayDate(birthDate);

                // optString gives an empty string for missing keys, so absent fields are stored as
                // "".
                userRecord.setName( customer. optString("nameFirst" ));
                userRecord.setSurName( customer.optString("nameLast" ));
                userRecord.setBirthDate( displayBirthDate);
                userRecord.setCountry( customer.optString("country" ));
                userRecord.setCity( customer.optString("town" ));
                userRecord.setPic( customer.optString("picture" ));
                userRecord.setEmail( customer.optString("email" ));
                userRecord.setPhone( customer.optString("phone" ));


                // The profile carries no password, so the candidate's transaction id is kept.
                userRecord.setPwd( fetchCallback.validateCallback.user.getPwd());
                // A missing fiscal code is stored as "none".
                userRecord.setFiscalCode(customer. optString("fiscalCode" ,"none" ));
                userRecord.setValidated(true);
                fetchCallback.validateCallback.service. saveUser2(userRecord);
                // Stores 0 under "SPTCHPREFVFO", as ReenrollUserInfoCallback does.
                fetchCallback.validateCallback.service. getPreferenceStore (). putLong("SPTCHPREFVFO", 0L);
                // The address is built from the same customer object and handed to the service's
                // saveUser.
                JSONObject homeAddress=fetchCallback.validateCallback.service.buildBillingAddress( customer. optString("address" ),
                        customer. optString("zipcode" ),
                        customer.optString("town" ),
                        customer.optString("country"));
                fetchCallback.validateCallback.service.saveUser(homeAddress);

                fetchCallback.validateCallback.callback.onSuccess();
                return;

            }else{
                ApiException pThis=null;
                switch (status){
                    // 598 and 99 report the server text with code 99; any other status is logged
                    // and keeps its value.
                    case 598:
                    case 99:

                        String message=fetchCallback.validateCallback.service.genericErrorMessage;
                        if (info!=null && info.has("message")){
                            // the message holds one text per language
                            JSONObject msg=info.optJSONObject("message");
                            message=msg.optString( fetchCallback.validateCallback.service.getLanguage(),fetchCallback.validateCallback.service.serverRejectMessage);


                        }
                        fetchCallback. validateCallback .callback.onFailure(new ApiException(message,99));
                        return ;
                    default:


                        EticketLog.log("onAnswer", getClass(), null,
                                "downloadInfo general error " + status + " ");
                        pThis=new ApiException("downloadInfo general error",status);

                }

                fetchCallback .validateCallback.callback.onFailure(pThis);

            }
        } catch (Exception e) {

            // Covers JSON errors and failures thrown while saving; they are logged before being
            // reported.
            EticketLog.log("onAnswer", getClass(), e, "login failure");
            fetchCallback .validateCallback.callback.onFailure(e);

        }


    }
}
