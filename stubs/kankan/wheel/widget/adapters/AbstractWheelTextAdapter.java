// Stand-in for the android-wheel widget library (kankan.wheel.widget), written from this app's callers.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter of a WheelView: builds the view of item index from an item layout (with the text in
 * the TextView itemTextResource) or, with NO_RESOURCE, as a plain TextView set up by
 * configureTextView.
 */
public abstract class AbstractWheelTextAdapter {

	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public int getItemTextResource() {
		return itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF101010);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setPadding(0, 4, 0, 4);
	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null)
			view = (itemResourceId == NO_RESOURCE) ? new TextView(context) : LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		TextView textView = (itemResourceId == NO_RESOURCE) ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
		if (textView != null) {
			textView.setText(getItemText(index));
			if (itemResourceId == NO_RESOURCE)
				configureTextView(textView);
		}
		return view;
	}
}
