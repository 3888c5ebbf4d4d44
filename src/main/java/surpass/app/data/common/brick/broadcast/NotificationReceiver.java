/*
 * Receives a broadcast whose extras carry a prebuilt Notification and an int id under the two keys
 * below, and passes both to NotificationUtils.notify.
 */
package surpass.app.data.common.brick.broadcast;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.eticket.NotificationUtils;

public class NotificationReceiver extends BroadcastReceiver{
	public static String notificationKey = "NOTIFICATION";
	public static String notificationIdKey = "NOTIFICATION-ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id extra falls back to 0, and a missing notification extra is passed on as
		// null.
		NotificationUtils.notify(context, (Notification) intent
				.getParcelableExtra(notificationKey), intent.getIntExtra(
				notificationIdKey, 0));
	}


}
