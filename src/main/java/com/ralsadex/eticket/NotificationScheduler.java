/*
 * Schedules a one-off local notification for a product. scheduleNotification skips products
 * already in PendingNotificationStore and copies product fields into the PendingNotification. When
 * both expiry-time fields are positive and the start date lies ahead, it builds the notification
 * with buildNotification and wraps it in a broadcast PendingIntent for NotificationReceiver. It
 * then sets an exact wake-up alarm whose delay comes from getSecondsUntilExpiry. Finally it stores
 * the pending notification so that later calls for the same id do nothing.
 */
package com.ralsadex.eticket;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import surpass.app.data.common.brick.broadcast.NotificationReceiver;
import surpass.app.data.common.brick.model.PendingNotification;

public class NotificationScheduler extends EticketManager implements NotificationScheduling {

	/**
	 * Looked up again on every buildNotification call. It stays null until the first such call,
	 * which on Android O and later uses it to register the channel.
	 */
	private NotificationManager notificationManager = null;

	public NotificationScheduler(Context context) {
		super(context);
	}

	/**
	 * Strictly after the current moment, so a date equal to now counts as not in the future.
	 */
	private boolean isInFuture(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		return new Date().before(date);
	}

	/**
	 * If the class named by getActivityIntentName cannot be loaded, the error is logged and the
	 * notification is still built, only without a content intent.
	 */
	private Notification buildNotification(PendingNotification pendingNotification) {
		int notificationId;
		Notification notification;
		this.notificationManager = (NotificationManager) getAppContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getAppContext());
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		try {

			Intent intent = new Intent(getAppContext(),
					Class.forName(pendingNotification.getActivityIntentName()));
			// A per-call action keeps intents built at different times distinct under intent
			// matching. Because of it, request code 0 with FLAG_UPDATE_CURRENT does not overwrite
			// an earlier notification's pending intent.
			intent.setAction(Long.toString(System.currentTimeMillis()));

			PendingIntent pendingIntent;

			// Android S and later require an explicit mutability flag on a PendingIntent.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
				pendingIntent = PendingIntent.getActivity(getAppContext(), 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else {
				pendingIntent = PendingIntent.getActivity(getAppContext(), 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}

			mBuilder.setContentIntent(pendingIntent);

		} catch (Exception e) {
			EticketLog.error("createNotification", getClass(), e);
			e.printStackTrace();
		}
		mBuilder.setContentTitle(pendingNotification.getTitle());
		mBuilder.setSmallIcon(pendingNotification.getSmallIcon());
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		// The description is parsed as HTML for the expanded text.
		style.bigText(Html.fromHtml(pendingNotification.getDescription()));
		mBuilder.setStyle(style);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(getAppContext().getResources(),
				pendingNotification.getLargeIcon()));
		mBuilder.setOngoing(false);
		mBuilder.setAutoCancel(true);
		if (pendingNotification.getWithVibration()) {
			// Pattern for devices below O: wait 100 ms, then vibrate 250 ms. From O onward the
			// channel's pattern applies instead.
			mBuilder.setVibrate(new long[] { (long) 100, (long) 250 });
		}
		if (pendingNotification.getWithSound()) {
			mBuilder.setSound(uri);
		}

		// Every call uses channel id "10001". Creating a channel whose id already exists does not
		// change its light or vibration settings, so the first creation decides them.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationId = 10001;

			String CHANNEL_ID = notificationId + ""; // The id of the channel.
			CharSequence name = "Transit Pass"; // The user-visible name of the
													// channel.

			/* define the importance level of the notification */
			int importance = NotificationManager.IMPORTANCE_DEFAULT;

			/* create the notification channel object */
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			if (pendingNotification.getWithVibration()) {
				mChannel.enableVibration(true);
				mChannel.setVibrationPattern(
						new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
			}
			mBuilder.setChannelId(CHANNEL_ID);

			/* pass the notification channel object to notification manager */
			notificationManager.createNotificationChannel(mChannel);
		}
		notification = mBuilder.build();
		return notification;
	}

	/**
	 * Monthly and yearly items count from the start date, others from validUntil (the start date
	 * while validUntil is not known, before a first validation), minus the reminder hours. Example: 24 remaining hours moves the target back 86,400,000 ms. A target at
	 * or before the epoch gives -1.
	 */
	private int getSecondsUntilExpiry(Product cartItem) {
		long expirationTime = (cartItem.getPeriodicity() != Product.Periodicity.MONTHLY
				&& cartItem.getPeriodicity() != Product.Periodicity.YEARLY && cartItem.getValidUntil() != null
						? cartItem.getValidUntil()
						: cartItem.getStartDate()).getTime()
				- TimeUnit.HOURS.toMillis(cartItem.getExpNotifRemaining());
		long now = System.currentTimeMillis() / 1000L;
		// Converted to seconds and made relative to now. For example, a target 90,000 ms ahead
		// yields 90. A target already past gives a negative value, which the caller treats as no
		// alarm.
		if (expirationTime > 0L) {
			expirationTime = TimeUnit.MILLISECONDS.toSeconds(expirationTime) - now;
		} else {
			expirationTime = -1L;
		}
		return (int) expirationTime;
	}

	@Override
	public void scheduleNotification(PendingNotification pendingNotification, Product cartItem) {
		try {
			// The product's getValidityDays value doubles as the notification id. Ids already
			// stored are skipped, so repeated calls do not schedule twice.
			if (PendingNotificationStore.contains(cartItem.getValidityDays()))
				return;
			pendingNotification.setId(cartItem.getValidityDays());
			pendingNotification.setDescription(cartItem.getLocale());
			pendingNotification.setExpStartTime(cartItem.getMaxPerCard());
			pendingNotification.setExpEndTime(cartItem.getMaxQuantity());
			pendingNotification.setExpNotifRemaining(cartItem.getExpNotifRemaining());
			pendingNotification.setContractEndValidity(cartItem.getStartDate());

			// getMaxPerCard and getMaxQuantity were just stored as expiry start and end times.
			// Both must be positive for any alarm to be set.
			int startExpTime = cartItem.getMaxPerCard();
			int endExpTime = cartItem.getMaxQuantity();
			if (startExpTime > 0 && endExpTime > 0) {
				if (isInFuture(cartItem.getStartDate())) {
					// The current time, truncated to int, is the broadcast request code. This
					// gives each alarm its own PendingIntent instead of replacing the previous
					// one.
					final int threadId = (int) System.currentTimeMillis();
					pendingNotification.setScheduled(true);
					Intent intent = new Intent(getAppContext(), NotificationReceiver.class);
					intent.putExtra(NotificationReceiver.notificationIdKey, cartItem.getValidityDays());
					// The finished Notification is attached as a parcelable extra next to the id.
					intent.putExtra(NotificationReceiver.notificationKey,
							buildNotification(pendingNotification));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent pendingIntent;
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
						// On Android S and later a mutability flag is mandatory; this one is
						// mutable.
						pendingIntent = PendingIntent.getBroadcast(getAppContext(), threadId, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
					} else {
						pendingIntent = PendingIntent.getBroadcast(getAppContext(), threadId, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
					}

					AlarmManager alarmManager = (AlarmManager) getAppContext()
							.getSystemService(Context.ALARM_SERVICE);
					// A negative delay returns before the store is updated, so a later call for
					// this product can try again.
					if (getSecondsUntilExpiry(cartItem) < 0) {
						return;
					}
					Calendar now = Calendar.getInstance();
					// A result of 3600 puts the alarm one hour after the current time.
					now.add(Calendar.SECOND, getSecondsUntilExpiry(cartItem));

					// RTC_WAKEUP with setExact fires at that wall-clock time even while the device
					// sleeps.
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pendingIntent);
				}

			}

			// Reached whether or not an alarm was set. Any exception above skips the save and is
			// only logged.
			PendingNotificationStore.save(pendingNotification);

		} catch (Exception e) {
            EticketLog.error("scheduleNotification" , getClass() , e) ;
			e.printStackTrace();
		}
	}

}
