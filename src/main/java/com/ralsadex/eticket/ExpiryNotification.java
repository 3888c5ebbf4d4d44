package com.ralsadex.eticket;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import surpass.app.data.common.brick.model.PendingNotification;

/**
 * Reminder that a contract on the card is about to expire; NotificationScheduler fills in the id,
 * the text and the window from the contract. Tapping it opens the main screen.
 */
public class ExpiryNotification implements PendingNotification {
    private final String title;
    private String description = "";
    private int id;
    private int expStartTime;
    private int expEndTime;
    private int expNotifRemaining;
    private boolean scheduled = false;
    private Date contractEndValidity;

    public ExpiryNotification(String title) {
        this.title = title;
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    @Override
    public boolean getWithVibration() {
        return true;
    }

    @Override
    public boolean getWithSound() {
        return true;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getExpStartTime() {
        return expStartTime;
    }

    @Override
    public void setExpStartTime(int hour) {
        this.expStartTime = hour;
    }

    @Override
    public int getExpEndTime() {
        return expEndTime;
    }

    @Override
    public void setExpEndTime(int hour) {
        this.expEndTime = hour;
    }

    @Override
    public int getExpNotifRemaining() {
        return expNotifRemaining;
    }

    @Override
    public void setExpNotifRemaining(int expDays) {
        this.expNotifRemaining = expDays;
    }

    @Override
    public String getActivityIntentName() {
        return "com.gallavik.tcl.ui.main.MainActivity";
    }

    @Override
    public boolean isScheduled() {
        return scheduled;
    }

    @Override
    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    @Override
    public Date getContractEndValidity() {
        return contractEndValidity;
    }

    @Override
    public void setContractEndValidity(Date date) {
        this.contractEndValidity = date;
    }

    @Override
    public int getLargeIcon() {
        return R.drawable.default_icon;
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.default_icon;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("title", title).put("description", description).put("scheduled", scheduled)
                    .put("contractEndValidity", contractEndValidity == null ? 0L : contractEndValidity.getTime());
        } catch (JSONException e) {
            EticketLog.logError("toJSON", getClass(), e);
        }
        return json;
    }
}
