/*
 * Receives Firebase Cloud Messaging data messages and reads the "title" and "body" entries from
 * each. When the session is logged in and SessionHelper's switch is on, it shows a system
 * notification built by NotificationUtils and stores the body and title through DatabaseHelper. It
 * then broadcasts "com.mapgen.notoficationData" so an open Notification screen reloads its list.
 * onCreate must run first because it builds the SessionHelper and NotificationUtils that
 * onMessageReceived and createNotification use.
 */
package com.taltator.mapmygen.vts.fcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltator.mapmygen.vts.database.DatabaseHelper;
import com.taltator.mapmygen.vts.extra.SessionHelper;

public class FirebaseMessegingReceiver extends FirebaseMessagingService {
	private SessionHelper helper;
	private NotificationUtils mNotificationUtils;
	public static int notify_no = 0;
	static void updateNotificationActivity(Context context) {
		Intent intent = new Intent("com.mapgen.notoficationData");
		context.sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		helper = new SessionHelper(this);
		mNotificationUtils=new NotificationUtils(this);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		Log.e("FCM", "Call onMessageReceived\n" + remoteMessage);
		String title=remoteMessage.getData().get("title");
		String message=remoteMessage.getData().get("body");
		// Messages that arrive while logged out or with the switch off are dropped completely:
		// they are neither shown nor stored.
		if (helper.isCheckLogin ()) {
			if (helper.getSwitchState ()) {
				createNotification (title,message);
				updateNotificationActivity (getApplicationContext ());
			}
		}
	}

	public void createNotification(String title, String message) {
		try {
			NotificationCompat.Builder nb = mNotificationUtils.getAndroidChannelNotification(helper,title,message);
			// The id is the low 32 bits of the current time, so two messages a millisecond apart
			// get ids that differ by 1. Each message therefore gets its own entry instead of
			// replacing the last one.
			notify_no = (int) System.currentTimeMillis();
			mNotificationUtils.getManager().notify(notify_no, nb.build());
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
			Log.e("GcmIntentActivity", message);
			Log.e("Insert Data", message);
			// Storing happens after posting, so if an exception is thrown before this point the
			// notification may be shown but not stored. Any exception is logged, not rethrown.
			dbHelper.insertNotification(message, title);
		} catch (Exception e) {
			Log.e("FCM", "Notification not shown or stored", e);
		}

	}

}
