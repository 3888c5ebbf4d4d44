/*
 * Receipt view over a purchase JSON object, reading fields with defaults when keys are missing.
 * Amount, quantity and purchase date are computed on first request and cached in nullable fields,
 * so later JSON values are not reread. The currency is a fixed euro sign.
 */
package com.ralsadex.eticket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PurchaseInfo implements Receipt {
    private JSONObject json;
    private Double amount =null;
    private String language = "fr";
    private Date purchaseDate =null;
    private Integer quantity =null;
    public PurchaseInfo(JSONObject pJson){
        json = pJson;
    }
    @Override
    public String getCurrency() {
        return "\u20ac";
    }

    @Override
    public double getAmount() {
        if(amount != null){
            return amount;
        }
        // The stored value is divided by 100, e.g. 1250 becomes 12.5; a missing key gives 0.
        amount = json.optDouble("amount", 0) / 100.0;
        return amount;
    }

    @Override
    public int getResult() {
        return json.optInt("result",-1);
    }

    @Override
    public Date getPurchaseDate() {
        if(this.purchaseDate != null) {
            return purchaseDate;
        }
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
        try {
            // A missing paymentDate falls back to the fixed default string; text that fails to
            // parse is logged and replaced by the current time, which is then cached.
            purchaseDate = sdf.parse(json.optString("paymentDate", "1999-01-01 00:00:00"));
        } catch (Exception e) {
            EticketLog.logError("getPurchaseDate", this.getClass(), e);
            purchaseDate = new Date();
        }
        return purchaseDate;
    }

    @Override
    public String getContractName(int index) {
        try {
            // The index is ignored; a missing description is logged and a fixed placeholder
            // returned.
            return json.getString("description");
        } catch (Exception e) {
            EticketLog.logError("getContractName", this.getClass(), e);
            return "unkown contract";
        }    }

    @Override
    public int getQuantity(int index) {
        // The index is ignored, so one cached quantity, 0 when absent, serves every index.
        if(quantity != null){
            return quantity;
        }
        quantity = json.optInt("quantity", 0);
        return quantity;
    }

    @Override
    public long getId() {
        return json.optLong("identifier", 0);
    }

    @Override
    public  void setLanguage(String pLanguage){
        this.language = pLanguage;
    }

@Override
public String toString(){
        return json.toString();
        }
}
