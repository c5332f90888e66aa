/*
 * ViewPager whose own swiping can be switched off and which can stop its parent from taking touch
 * gestures. The two flags work independently.
 */
package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean parentPagingEnabled = true, pagingEnabled = true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Repeated on every event, so an enclosing scroller cannot intercept a drag while the flag
		// is false.
		if (!parentPagingEnabled) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When paging is off, the pager neither steals gestures from its children nor consumes
		// touches itself.
		if (pagingEnabled) {
			return super.onInterceptTouchEvent(ev);
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pagingEnabled) {
			return super.onTouchEvent(ev);
		}

		return false;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

	public void setParentPagingEnabled(boolean parentPagingEnabled) {
		this.parentPagingEnabled = parentPagingEnabled;
	}

}
