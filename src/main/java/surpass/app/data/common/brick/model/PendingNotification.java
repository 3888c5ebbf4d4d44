/*
 * Describes a notification record: its text, id, icons, sound and vibration flags, expiry times,
 * scheduled flag, contract end date and activity name, plus export through toJSON.
 */
package surpass.app.data.common.brick.model;

import java.util.Date;

import org.json.JSONObject;

public interface PendingNotification extends Convertible{

	String getDescription();
	void setDescription(String description);

	boolean getWithVibration();
	boolean getWithSound();

	int getId();
	void setId(int id);

	String getTitle();

	int getExpStartTime();
	void setExpStartTime(int hour);

	int getExpEndTime();
	void setExpEndTime(int hour);

	int getExpNotifRemaining();
	void setExpNotifRemaining(int expDays);

	String getActivityIntentName();



	boolean isScheduled();
	void setScheduled(boolean scheduled);


	Date getContractEndValidity();
	void setContractEndValidity(Date date);

	int getLargeIcon();
	int getSmallIcon();


	/**
	 * Returns an org.json JSONObject, the JSON type bundled with Android.
	 */
	JSONObject toJSON();
}
