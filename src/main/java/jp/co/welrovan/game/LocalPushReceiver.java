/*
 * Turns the alarm broadcast from LocalPushManager into a notification. It reads the push id and
 * message extras, makes sure the channel exists on Android O and later, and posts under the id
 * derived from the push id, so resetLocalPush can take it down later.
 */
package jp.co.welrovan.game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import jp.co.welrovan.adv.slg.royalfamily.R;

/**
 * Posts a local notification scheduled by LocalPushManager; a tap opens the game.
 */
public class LocalPushReceiver extends BroadcastReceiver {
	static final String CHANNEL_ID = "local_push";

	@Override
	public void onReceive(Context context, Intent intent) {
		String pushId = intent.getStringExtra(LocalPushManager.EXTRA_PUSH_ID);
		String message = intent.getStringExtra(LocalPushManager.EXTRA_MESSAGE);
		// Without a push id there is no notification id, so a broadcast that lacks the extra is
		// dropped.
		if (pushId == null) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel again with the same id keeps the user's settings for it. Doing
			// this on each receive only makes sure the channel exists before the post.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(context, MainActivity.class);
		// With CLEAR_TOP, an open MainActivity is brought forward and the activities above it are
		// cleared, instead of another copy being stacked.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		builder.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
		// A second push with the same id replaces a notification that is already shown, rather
		// than adding another one.
		notificationManager.notify(LocalPushManager.notificationId(pushId), builder.build());
	}
}
