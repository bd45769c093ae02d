// Stand-in for the android-wheel widget library (kankan.wheel.widget), written from this app's callers.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Vertical wheel: shows visibleItems item views of its adapter around the current item, with the
 * current one on a shaded band. A vertical drag moves the current item by one per item height.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint bandPaint = new Paint();
	private float lastY;
	private int itemHeight;
	private boolean scrolling = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setWillNotDraw(false);
		bandPaint.setColor(0x33808080);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateWheel(true);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		invalidateWheel(true);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** animated wordt genegeerd: de wheel springt direct naar het item */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return;
		// Out-of-range indexes are clamped to the nearest end here, while the library wheel,
		// unless cyclic, ignores them and keeps its item.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		invalidateWheel(true);
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, currentItem);
	}

	/** Bouwt de zichtbare items opnieuw op uit de adapter */
	public void invalidateWheel(boolean clearCaches) {
		// The clearCaches argument is ignored, so every call rebuilds all item views, whereas the
		// library wheel reuses cached item views.
		removeAllViews();
		if (viewAdapter != null) {
			int first = firstShown();
			for (int i = first; i < Math.min(viewAdapter.getItemsCount(), first + visibleItems); i++)
				addView(viewAdapter.getItem(i, null, this));
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View current = viewAdapter == null ? null : getChildAt(currentItem - firstShown());
		if (current != null)
			canvas.drawRect(0, current.getTop(), getWidth(), current.getBottom(), bandPaint);
	}

	/** Index van het bovenste zichtbare item: de huidige staat zo veel mogelijk in het midden */
	private int firstShown() {
		int count = viewAdapter.getItemsCount();
		return Math.max(0, Math.min(currentItem - (visibleItems - 1) / 2, count - visibleItems));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				itemHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = lastY - event.getY();
				if (!scrolling && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					scrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners)
						listener.onScrollingStarted(this);
				}
				if (scrolling && itemHeight > 0) {
					// The wheel moves by whole items only, with no fling or smooth offset, unlike
					// the library wheel, which scrolls pixel by pixel, flings and then snaps to an
					// item.
					int steps = (int) (dy / itemHeight);
					if (steps != 0) {
						lastY -= steps * itemHeight;
						setCurrentItem(currentItem + steps);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (scrolling) {
					scrolling = false;
					for (OnWheelScrollListener listener : scrollingListeners)
						listener.onScrollingFinished(this);
				}
				break;
		}
		return true;
	}
}
