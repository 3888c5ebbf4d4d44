package com.ralsadex.eticket;

import java.util.Date;

import org.json.JSONObject;

import surpass.app.data.common.brick.model.PendingNotification;

/**
 * A contract-expiry reminder as NotificationScheduler takes it: the caller gives title, icons,
 * screen to open and alerts; the scheduler fills in the contract's id, text and dates.
 */
public class NotificationRecord implements PendingNotification {

	private final String title;
	private final int smallIcon;
	private final int largeIcon;
	private final String activityIntentName;
	private final boolean withVibration;
	private final boolean withSound;
	private int id;
	private String description;
	private int expStartTime;
	private int expEndTime;
	private int expNotifRemaining;
	private boolean scheduled;
	private Date contractEndValidity;

	public NotificationRecord(String title, int smallIcon, int largeIcon, String activityIntentName, boolean withVibration, boolean withSound) {
		this.title = title;
		this.smallIcon = smallIcon;
		this.largeIcon = largeIcon;
		this.activityIntentName = activityIntentName;
		this.withVibration = withVibration;
		this.withSound = withSound;
	}

	@Override public String getClassName() { return getClass().getName(); }
	@Override public String getDescription() { return description; }
	@Override public void setDescription(String description) { this.description = description; }
	@Override public boolean getWithVibration() { return withVibration; }
	@Override public boolean getWithSound() { return withSound; }
	@Override public int getId() { return id; }
	@Override public void setId(int id) { this.id = id; }
	@Override public String getTitle() { return title; }
	@Override public int getExpStartTime() { return expStartTime; }
	@Override public void setExpStartTime(int hour) { this.expStartTime = hour; }
	@Override public int getExpEndTime() { return expEndTime; }
	@Override public void setExpEndTime(int hour) { this.expEndTime = hour; }
	@Override public int getExpNotifRemaining() { return expNotifRemaining; }
	@Override public void setExpNotifRemaining(int expDays) { this.expNotifRemaining = expDays; }
	@Override public String getActivityIntentName() { return activityIntentName; }
	@Override public boolean isScheduled() { return scheduled; }
	@Override public void setScheduled(boolean scheduled) { this.scheduled = scheduled; }
	@Override public Date getContractEndValidity() { return contractEndValidity; }
	@Override public void setContractEndValidity(Date date) { this.contractEndValidity = date; }
	@Override public int getLargeIcon() { return largeIcon; }
	@Override public int getSmallIcon() { return smallIcon; }

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id).put("title", title).put("description", description)
					.put("expStartTime", expStartTime).put("expEndTime", expEndTime)
					.put("expNotifRemaining", expNotifRemaining).put("scheduled", scheduled)
					.put("contractEndValidity", contractEndValidity == null ? null : contractEndValidity.getTime());
		} catch (Exception e) {
			Logger2.logException("toJSON", getClass(), e);
		}
		return json;
	}
}
