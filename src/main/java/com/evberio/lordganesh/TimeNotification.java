package com.evberio.lordganesh;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** this receiver get periodic broadcastcast signal  from AlarmManager.
 *  Then it creates a notification with pending intent that will be followed by user
 *  if it clicks on notification area
 *   */
public class TimeNotification extends BroadcastReceiver {
	private android.app.NotificationManager nm;
	@Override
	public void onReceive(Context context, Intent intent) {
		nm=(android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is built on every alarm broadcast and opens LordGaneshActivity when
		// tapped.
		Notification notification = new Notification(R.drawable.ic_launcher,"Pray Lord Ganesh", System.currentTimeMillis());
		Intent intentTL=new Intent(context,LordGaneshActivity.class);
		// FLAG_CANCEL_CURRENT discards any earlier pending intent for request code 0 and replaces
		// it with this one.
		notification.setLatestEventInfo(context, "Pooja Time", "Visit Lord Ganesh temple", PendingIntent.getActivity(context, 0, intentTL, PendingIntent.FLAG_CANCEL_CURRENT));
		// Auto-cancel removes the notification on tap. Insistent repeats its sound until the user
		// acts on it.
		notification.flags=Notification.FLAG_AUTO_CANCEL |Notification.FLAG_INSISTENT;
		// The fixed id 1 makes each alarm replace the previous notification instead of stacking a
		// new one.
		nm.notify(1,notification);
	}
}
