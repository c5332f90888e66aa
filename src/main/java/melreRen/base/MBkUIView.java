/*
 * Adds a layout-inflation setup sequence to MBkView; a subclass must call inflateLayout itself,
 * because neither constructor calls it.
 */
package melreRen.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import app.layout.ScreenScaler;

public abstract class MBkUIView extends MBkView {

	protected LayoutInflater layoutInflater;

	public MBkUIView(Context context) {
		super(context);
	}

	public MBkUIView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected final void inflateLayout() {
		layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(getLayoutResourceId(), this);

		// Views are set up before the edit-mode check, so the layout editor preview still shows
		// them. Scaling, data and listeners run only on a device, and the scaler needs the context
		// to be an Activity or the cast throws.
		initViews(layoutInflater);

		if (isInEditMode())
			return;

		setTextSizeAndLayoutParams(ScreenScaler.getInstance((Activity) getContext()));
		initData();
		initListeners();
	}

	protected abstract int getLayoutResourceId();

	protected abstract void initListeners();

	protected abstract void initViews(LayoutInflater i);

	protected abstract void setTextSizeAndLayoutParams(ScreenScaler scaler);

	protected abstract void initData();

}
