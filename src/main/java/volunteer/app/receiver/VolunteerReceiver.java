/*
 * Turns a broadcast carrying a "msg_content" extra into a notification whose text is that message.
 * Each notification is posted under a new id, so earlier ones stay visible.
 */
package volunteer.app.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorbelor.app.R;

public class VolunteerReceiver extends BroadcastReceiver {
	/**
	 * Shared by every instance of the receiver for the life of the process. It starts at 1 and
	 * goes up after each post, so the second notification gets id 2.
	 */
	private static int notificationId = 1;
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		String message = b.getString("msg_content");
		
		Notification notification = new NotificationCompat.Builder(context)
        .setContentText(message)
        .setSmallIcon(R.drawable.ic_launcher)
        .build();
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notificationId, notification);
		
		// The id is incremented inside this log call, so removing the log line would make every
		// notification reuse one id and replace the previous notification.
		Log.i("VolunteerReceiver", "send notification success"+(notificationId++));
		
	}

}
