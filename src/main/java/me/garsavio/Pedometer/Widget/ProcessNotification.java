/*
 * Posts a progress notification through NotificationManager. The constructor picks a random id and
 * creates a builder with the small icon, and setTitle and setText chain on that builder. Each
 * progress or status call rebuilds it and posts under the same id, so each post replaces the last.
 * showComplete and showFailed swap in status text, drop the bar and make the notification dismiss
 * on tap. cancel removes it.
 */
package me.garsavio.Pedometer.Widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.jzn.R;

public class ProcessNotification extends Notification {
	
	private static final int BASE_ID = 29754;

	private int notificationId = 0;
	private Context context;
	private NotificationManager notificationManager = null;
	private NotificationCompat.Builder builder = null;

	public ProcessNotification(Context context) {
		super();
		this.context = context;
		this.notificationId = getRandomId();
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this.context);
		builder.setSmallIcon(R.drawable.notification);
	}

	public final ProcessNotification setTitle(String title) {
		builder.setContentTitle(title);
		return this;
	}

	public final ProcessNotification setText(String text) {
		builder.setContentText(text);
		return this;
	}

	private ProcessNotification setContentActivity(Class<?> activityClass) {
		Intent myIntent = NV.buildIntent(context, activityClass);
		// Request code 0 with FLAG_UPDATE_CURRENT updates the extras of a matching existing
		// PendingIntent instead of creating a second one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		return this;
	}
	
	private static int getRandomId(){
		// Ids fall between 29754 and 129753, since the random part runs from 0 to 99999.
		return BASE_ID + (int)(Math.random() * 100000); 
	}
	
	public final void resetProgress(){
		builder.setProgress(100, 0, false);
		notificationManager.notify(notificationId, builder.build());
	}

	public final void updateProgress(int percent) {
		builder.setProgress(100, percent, false);
		notificationManager.notify(notificationId, builder.build());
	}

	public final void showComplete() {
		builder.setContentText("下载完成");
		// A max of 0 removes the bar from the notification.
		builder.setProgress(0, 0, false).setAutoCancel(true);
		notificationManager.notify(notificationId, builder.build());
	}

	public final void showFailed() {
		builder.setContentText("下载失败");
		builder.setProgress(0, 0, false).setAutoCancel(true);
		notificationManager.notify(notificationId, builder.build());
	}

	public final void cancel() {
		notificationManager.cancel(notificationId);
	}
}
