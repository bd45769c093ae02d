// Stand-in for the android-wheel widget library (kankan.wheel.widget), written from this app's callers.
package kankan.wheel.widget;

/** Hears a drag of a wheel start and end. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
