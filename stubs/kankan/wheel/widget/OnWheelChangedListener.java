// Stand-in for the android-wheel widget library (kankan.wheel.widget), written from this app's callers.
package kankan.wheel.widget;

/** Hears the current item of a wheel change. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
