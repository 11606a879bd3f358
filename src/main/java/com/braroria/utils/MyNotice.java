/*
 * Posts a notification with sound and vibration under the given id; tapping it opens intent as an
 * activity. Posting again with the same id replaces the shown notification, and
 * FLAG_UPDATE_CURRENT replaces the pending intent's extras.
 */
package com.braroria.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class MyNotice {
	public static void notice(int id, int icon, String tickerText,
			String contentTitle, String contentText, Intent intent) {
		Context context = MyApp.getAppContext();
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		// FLAG_NO_CLEAR keeps the notification from being removed by the clear-all action.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				pendingIntent);
		notificationManager.notify(id, notification);
	}
}
