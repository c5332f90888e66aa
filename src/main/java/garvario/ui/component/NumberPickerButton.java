/*
 * Image button that ends its NumberPicker's long-press auto-repeat on release. A touch or
 * trackball up or cancel, or a center or enter key going up, clears the picker's increment or
 * decrement flag, chosen by this button's view id. setNumberPicker must be called before such
 * events arrive, which NumberPicker's constructor does for both of its buttons.
 */
package garvario.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import com.garvario.securities.mBroker.R;

public class NumberPickerButton extends AppCompatImageButton
{
	private NumberPicker mNumberPicker;

	public NumberPickerButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NumberPickerButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Buttons whose id is neither increment nor decrement do nothing here.
	 */
	private void stopRepeat()
	{
		if (R.id.increment==getId())
		{
			this.mNumberPicker.stopIncrementing();
		}
		else if (R.id.decrement==getId())
		{
			this.mNumberPicker.stopDecrementing();
		}
	}

	private void handleReleaseEvent(MotionEvent event)
	{
		if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP))
			stopRepeat();
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))
			stopRepeat();
		// The key event still reaches the superclass, so normal click handling is kept.
		return super.onKeyUp(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		handleReleaseEvent(event);
		return super.onTouchEvent(event);
	}

	public boolean onTrackballEvent(MotionEvent event)
	{
		handleReleaseEvent(event);
		return super.onTrackballEvent(event);
	}

	public void setNumberPicker(NumberPicker numberPicker)
	{
		this.mNumberPicker = numberPicker;
	}
	
}
