package jp.co.welrovan.game;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the game's local notifications: one per push id, delivered by LocalPushReceiver at
 * the given time.
 */
public class LocalPushManager {
	static final String EXTRA_PUSH_ID = "push_id";
	static final String EXTRA_MESSAGE = "message";

	private static LocalPushManager instance;
	private final Context context;

	private LocalPushManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized LocalPushManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalPushManager(context);
		}
		return instance;
	}

	/** the notification id of a push id */
	static int notificationId(String pushId) {
		// The alarm request code and the notification id both come from this, so ids with equal
		// hashes share one alarm and one notification.
		return pushId.hashCode();
	}

	private PendingIntent pendingIntent(String pushId, String message) {
		Intent intent = new Intent(context, LocalPushReceiver.class);
		intent.putExtra(EXTRA_PUSH_ID, pushId);
		intent.putExtra(EXTRA_MESSAGE, message);
		// FLAG_UPDATE_CURRENT puts the newest message into an existing intent of the same id.
		return PendingIntent.getBroadcast(context, notificationId(pushId), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** schedules the message for the time; an earlier push of the same id is replaced */
	public void setLocalPush(String pushId, String message, long triggerAtMillis) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The same PendingIntent replaces an alarm already set for this id.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent(pushId, message));
	}

	/** cancels the push of the id, and takes its notification down if it is shown */
	public void resetLocalPush(String pushId) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Intents match without their extras, so the null message still finds the alarm.
		alarmManager.cancel(pendingIntent(pushId, null));
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId(pushId));
	}
}
