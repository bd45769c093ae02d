/*
 * Turns an inflated layout into a window above other apps, fed by an OverlayService. The
 * constructor does all of the setup in a fixed order: it inflates the layout, runs the
 * onInflateView and refreshViews hooks, adds the view to the WindowManager, and moves the service
 * to the foreground. onTouchEvent turns raw touch actions into hook calls. destory undoes the
 * window and the foreground state, and it does so at most once thanks to the added flag. The hooks
 * run inside the superclass constructor, so a subclass's own field initializers have not run yet
 * when they are called.
 */
package adlog.more.bmindlight.services;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * View that inflates a layout into itself and shows it above other apps through the
 * WindowManager. Its touches become onTouchEvent_Press, _Move, _Up and _LongPress.
 */
public abstract class OverlayView extends RelativeLayout {

	protected OverlayService service;
	protected int layoutResId;
	protected int notificationId;
	/**
	 * Becomes true only after addView returns, so destory never calls removeView for a window that
	 * was never added.
	 */
	private boolean added = false;

	/**
	 * Posted on ACTION_DOWN and removed on ACTION_UP or ACTION_CANCEL, so it fires only when the
	 * finger stays down past the long-press timeout. ACTION_MOVE does not remove it. The boolean
	 * returned by onTouchEvent_LongPress is ignored here.
	 */
	private final Runnable longPress = new Runnable() {
		public void run() {
			onTouchEvent_LongPress();
		}
	};

	public OverlayView(OverlayService service, int layoutResId, int notificationId) {
		super(service);
		this.service = service;
		this.layoutResId = layoutResId;
		this.notificationId = notificationId;

		// Inflating into this view comes before onInflateView, so the hook can already find the
		// child views.
		LayoutInflater inflater = (LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResId, this);
		onInflateView();
		refreshViews();

		// De overlay krijgt geen focus, zodat toetsen naar de app eronder blijven gaan
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
			WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = getGravity();
		((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).addView(this, params);
		added = true;

		// -1 means the overlay has no notification, so the service stays out of the foreground.
		if (notificationId != -1)
			service.moveToForeground(notificationId);
	}

	public int getGravity() {
		return Gravity.CENTER;
	}

	protected void onInflateView() {
	}

	protected void refreshViews() {
	}

	protected void onTouchEvent_Press(MotionEvent motionEvent) {
	}

	protected void onTouchEvent_Move(MotionEvent motionEvent) {
	}

	protected void onTouchEvent_Up(MotionEvent motionEvent) {
	}

	public boolean onTouchEvent_LongPress() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getActionMasked strips the pointer index, so extra-finger actions such as
		// ACTION_POINTER_DOWN match no case and are ignored.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
				onTouchEvent_Press(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchEvent_Move(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(longPress);
				onTouchEvent_Up(event);
				break;
		}
		// Returning true for every action keeps this view as the receiver of the whole gesture
		// after ACTION_DOWN.
		return true;
	}

	public void removeNotification() {
		if (notificationId != -1)
			service.moveToBackground(notificationId);
	}

	/** Haalt de overlay weg uit de WindowManager (ook na een eerdere aanroep veilig). */
	public void destory() {
		// The pending long press is removed before the view leaves the window, so the hook cannot
		// fire afterwards.
		removeCallbacks(longPress);
		if (added) {
			added = false;
			((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).removeView(this);
			removeNotification();
		}
	}
}
