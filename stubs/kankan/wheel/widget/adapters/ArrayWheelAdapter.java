// Stand-in for the android-wheel widget library (kankan.wheel.widget), written from this app's callers.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Wheel adapter over an array: item index shows items[index]. */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T items[];

	public ArrayWheelAdapter(Context context, T items[]) {
		super(context, NO_RESOURCE, NO_RESOURCE);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
