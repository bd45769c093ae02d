package adlog.more.bmindlight.services;

import android.app.Notification;
import android.app.Service;

/**
 * Service that shows overlays (OverlayView). While an overlay with a notification id other than -1
 * shows, the service runs in the foreground with the notification of foregroundNotification.
 */
public abstract class OverlayService extends Service {

	/** De notificatie die getoond wordt zolang de overlay met dit id zichtbaar is (null voor -1). */
	protected abstract Notification foregroundNotification(int notificationId);

	public void moveToForeground(int notificationId) {
		Notification notification = foregroundNotification(notificationId);
		if (notification != null)
			startForeground(notificationId, notification);
	}

	public void moveToBackground(int notificationId) {
		stopForeground(true);
	}
}
