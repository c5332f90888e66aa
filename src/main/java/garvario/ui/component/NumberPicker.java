/*
 * A horizontal composite widget holds an integer between minValue and maxValue in an EditText
 * placed between decrement and increment buttons. The value changes by a button click, by a long
 * press that repeats on a Handler every speed ms, or by typing. Typed text is filtered key by key
 * by RangeInputFilter, which hands off to DigitKeyListener when no displayedValues are set. Typed
 * text is committed by validateInput on focus loss or before each click. changeValue clamps the
 * value, records the previous one, notifies the listener and then rewrites the field through
 * updateText.
 */
package garvario.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.Formatter;

import app.layout.ScreenScaler;
import util.log.Logger;

public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener
{
	static
	{
		new ValueFormatter()
		{
			final StringBuilder mBuilder = new StringBuilder();
			final Formatter mFmt = new Formatter(mBuilder);
			final Object[] mArgs = new Object[1];

			public String format(int value)
			{
				mArgs[0] = Integer.valueOf(value);
				mBuilder.delete(0, mBuilder.length());
				mFmt.format("%02d", mArgs);
				return mFmt.toString();
			}
		};
	}
	
	/**
	 * The only characters DigitKeyListener accepts, so no sign or decimal point can be typed.
	 */
	private static final char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	/**
	 * When non-null, entry i is the text for value minValue + i in updateText, parseValue and
	 * RangeInputFilter.
	 */
	private String[] displayedValues;
	protected int minValue;
	protected int maxValue;
	protected int value;
	/**
	 * Passed to the listener as the old value on each notification.
	 */
	protected int previousValue;
	private OnValueChangeListener onChangeListener;
	private ValueFormatter formatter;
	private final Handler handler;
	private final InputFilter numberFilter;
	private boolean incrementing;
	private boolean decrementing;
	/**
	 * Delay in milliseconds between auto-repeat steps during a long press.
	 */
	private long speed = 100L;
	private int step = 1;//change step
	/**
	 * Restored by setCurrent when recoveryWhenWrongInput is false and typed text is rejected.
	 */
	private int lastValidValue = 0;
	private boolean recoveryWhenWrongInput = true;
	private NumberPickerButton incrementButton;
	private NumberPickerButton decrementButton;
	private View decrementDivider = null;
	private View incrementDivider = null;
	private final EditText editText;
	
	/**
	 * Re-posts itself every speed ms while a flag is set. Once NumberPickerButton clears both
	 * flags, the next run returns without posting, which ends the loop. Increment wins if both
	 * flags are set.
	 */
	private final Runnable repeatRunnable = new Runnable()
	{
		public void run()
		{
			if (NumberPicker.this.incrementing)
			{
				NumberPicker.this.changeValue(NumberPicker.this.value + NumberPicker.this.step * 1);
			}
			else if (NumberPicker.this.decrementing)
			{
				NumberPicker.this.changeValue(NumberPicker.this.value - NumberPicker.this.step * 1);
			}
			else
			{
				return;
			}
			NumberPicker.this.handler.postDelayed(this, NumberPicker.this.speed);
		}
	};

	public NumberPicker(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * In layout preview (edit mode) the constructor returns right after finding the child views,
	 * so no listeners or filters are attached there.
	 */
	public NumberPicker(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.garvario_number_picker_layout, this, true);
		this.handler = new Handler();
		// RangeInputFilter is the only filter installed on the EditText, and it reaches
		// numberFilter through its own delegation.
		InputFilter inputFilter = new RangeInputFilter();
		this.numberFilter = new DigitKeyListener();
		this.incrementButton = ((NumberPickerButton)findViewById(R.id.increment));
		this.decrementButton = ((NumberPickerButton)findViewById(R.id.decrement));
		this.decrementDivider = findViewById(R.id.divDecrement);
		this.incrementDivider = findViewById(R.id.divIncrement);
		this.editText = ((EditText)findViewById(R.id.timepicker_input));
		if (isInEditMode())
		{
			return;
		}
		this.incrementButton.setOnClickListener(this);
		this.incrementButton.setOnLongClickListener(this);
		this.incrementButton.setNumberPicker(this);
		this.decrementButton.setOnClickListener(this);
		this.decrementButton.setOnLongClickListener(this);
		this.decrementButton.setNumberPicker(this);
		this.editText.setOnFocusChangeListener(this);
		this.editText.setFilters(new InputFilter[] { inputFilter });
		// 2 is InputType.TYPE_CLASS_NUMBER, which requests a numeric keyboard.
		this.editText.setRawInputType(2);
		if (!isEnabled())
		{
			setEnabled(false);
		}
		setTextSizeAndLayoutParams(context);
	}
	
	private String formatValue(int number)
	{
		return this.formatter != null ? this.formatter.format(number) : String.valueOf(number);
	}

	@SuppressLint({"DefaultLocale"})
	private int parseValue(String text)
	{
		if (this.displayedValues == null)
		{
			return Integer.parseInt(text);
		}
		for (int i = 0; i < this.displayedValues.length; i++)
		{
			text = text.toLowerCase();
			if (this.displayedValues[i].toLowerCase().startsWith(text))
			{
				return this.minValue + i;
			}
		}
		try
		{
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			return this.minValue;
		}
	}
	
	private void setTextSizeAndLayoutParams(Context context)
	{
		ScreenScaler scaler = ScreenScaler.getInstance(context);
		scaler.scaleImageButton(this.decrementButton);
		scaler.scaleImageButton(this.incrementButton);
		scaler.scaleEditText(this.editText);
		scaler.scaleView(this.decrementDivider);
		scaler.scaleView(this.incrementDivider);
	}

	/**
	 * Out-of-range or unchanged input is dropped without notifying. updateText always runs, so
	 * with min 1 and max 10, typing "15" reverts the field to the current value.
	 */
	private void applyInput(CharSequence text)
	{
		int parsed = parseValue(text.toString());
		if (parsed >= this.minValue)
		{
			if (parsed <= this.maxValue)
			{
				if (this.value != parsed)
				{
					this.previousValue = this.value;
					this.value = parsed;
					this.lastValidValue = parsed;
					notifyChange();
				}
			}
		}
		updateText();
	}
	
	
	/**
	 * Empty or non-numeric text lands in the catch. A typed 0 is also treated as wrong input
	 * unless minValue is 0.
	 */
	private void validateInput(View view)
	{
		TextView textView = (TextView)view;
		String text = String.valueOf(textView.getText());
		try
		{
			int number = Integer.parseInt(text);
			if ((number == 0) && (this.minValue != 0))
			{
				if (true == this.recoveryWhenWrongInput)
				{
					updateText();
				}
				else
				{
					setCurrent(this.lastValidValue);
				}
			}
			else
			{
				applyInput(text);
			}
		}
		catch (NumberFormatException e)
		{
			Logger.log("RDTest", String.format("NumberFormatException : %s",  text));
			if (true == this.recoveryWhenWrongInput)
			{
				updateText();
			}
			else
			{
				setCurrent(this.lastValidValue);
			}
		}
	}

	/**
	 * Reads the field's text rather than value, returning 0 when it is blank. Text that is not an
	 * integer makes parseInt throw.
	 */
	public int getCurrent()
	{
		if ((editText.getText().toString() != null) && (editText.getText().toString().trim().length() > 0))
		{
			return Integer.parseInt(editText.getText().toString());
		}
		return 0;
		
	}

	public void stopDecrementing()
	{
		this.decrementing = false;
	}

	public void stopIncrementing()
	{
		this.incrementing = false;
	}
	
	/**
	 * Clamps to the range before storing. With min 0, max 10, step 3 and value 9, an increment
	 * gives 12, which is clamped to 10. The listener is notified even when the clamped value
	 * equals the old one.
	 */
	protected void changeValue(int newValue)
	{
		if (newValue > this.maxValue)
		{
			newValue = this.maxValue;
		}
		else if (newValue < this.minValue)
		{
			newValue = this.minValue;
		}
		this.previousValue = this.value;
		this.value = newValue;
		this.lastValidValue = newValue;
		notifyChange();
		updateText();
	}

	public int getMaxValue()
	{
		return this.maxValue;
	}
	
	/**
	 * Typed text is committed first, so the step applies to what the user entered. Focus is
	 * requested so that a later blur runs validation again.
	 */
	public void onClick(View v)
	{
		validateInput(this.editText);
		if (!this.editText.hasFocus())
		{
			this.editText.requestFocus();
		}
		if (R.id.increment == v.getId())
		{
			changeValue(this.value + this.step * 1);
		}
		else if (R.id.decrement == v.getId())
		{
			changeValue(this.value - this.step * 1);
		}
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		if (!hasFocus)
		{
			validateInput(v);
		}
	}

	/**
	 * Clearing focus fires onFocusChange, which commits typed text before repeating starts.
	 * Returning true consumes the long press, so Android does not also deliver onClick for it.
	 */
	public boolean onLongClick(View v)
	{
		this.editText.clearFocus();
		if (R.id.increment == v.getId())
		{
			this.incrementing = true;
		}
		else if (R.id.decrement == v.getId())
		{
			this.decrementing = true;
		}
		else
		{
			return true;
		}
		// The first step runs at once, and then repeats every speed ms until the button reports
		// release.
		this.handler.post(this.repeatRunnable);
		return true;
	}

	public int getStep()
	{
		return this.step;
	}

	protected void notifyChange()
	{
		if (this.onChangeListener != null)
		{
			this.onChangeListener.onValueChange(this, this.previousValue, this.value);
		}
	}

	/**
	 * Hides both dividers and swaps the backgrounds. Any exception, such as a bad resource id, is
	 * logged and the remaining calls in the block are skipped.
	 */
	public void setButtonBackgrounds(int decrementBackground, int incrementBackground, int editTextBackground)
	{
		try
		{
			this.decrementDivider.setVisibility(View.GONE);
			this.incrementDivider.setVisibility(View.GONE);
			this.decrementButton.setBackgroundResource(decrementBackground);
			this.incrementButton.setBackgroundResource(incrementBackground);
			this.editText.setBackgroundResource(editTextBackground);
		}
		catch (Exception e)
		{
			Logger.log("RDLOG", "[NumberPicker][setBackground]Exception=" + e.getMessage());
		}
	}

	/**
	 * The current value is not clamped to the new range.
	 */
	public void setRange(int min, int max)
	{
		this.minValue = min;
		this.maxValue = max;
		updateText();
	}

	/**
	 * Neither clamps the value nor notifies the listener.
	 */
	public void setCurrent(int current)
	{
		this.value = current;
		this.lastValidValue = current;
		updateText();
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		this.incrementButton.setEnabled(enabled);
		this.decrementButton.setEnabled(enabled);
		this.editText.setEnabled(enabled);
	}
	
	public void setFormatter(ValueFormatter formatter)
	{
		this.formatter = formatter;
	}

	public void setIsRecoveryWhenInputWrongNumber(boolean recovery)
	{
		this.recoveryWhenWrongInput = recovery;
	}

	public void setOnChangeListener(OnValueChangeListener listener)
	{
		this.onChangeListener = listener;
	}

	public void setSpeed(long speed)
	{
		this.speed = speed;
	}

	public void setTextColor(int color)
	{
		this.editText.setTextColor(color);
	}
	
	public void setEditTextSize(int unit,float size){
		if(editText != null){
			this.editText.setTextSize(unit,size);
		}
	}
	
	/**
	 * Moves the cursor to the end so further typing appends.
	 */
	protected void updateText()
	{
		if (this.displayedValues == null)
		{
			this.editText.setText(formatValue(this.value));
		}
		else
		{
			this.editText.setText(this.displayedValues[(this.value - this.minValue)]);
		}
		this.editText.setSelection(this.editText.getText().length());
	}

	/**
	 * Zero or negative steps are ignored, so the step stays at least 1.
	 */
	public void setStep(int step)
	{
		if (step > 0)
		{
			this.step = step;
		}
	}
	
	/**
	 * Accepts digits only, then rejects the whole insertion if the resulting number would exceed
	 * maxValue. With maxValue 50 and field "4", typing "9" keeps "49", but another "9" would make
	 * 499 and is dropped. An edit that empties the field is always allowed.
	 */
	private class DigitKeyListener extends NumberKeyListener
	{
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
			// Per the InputFilter contract, null means the source is accepted unchanged, so the
			// source slice is used as the inserted text.
			if (filtered == null)
			{
				filtered = source.subSequence(start, end);
			}
			String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
			if ("".equals(result))
			{
				return result;
			}
			try
			{
				// Returning "" cancels the insertion. A NumberFormatException here comes from text
				// too long for an int.
				return NumberPicker.this.parseValue(result) > NumberPicker.this.maxValue ? "" : filtered;
			}
			catch (NumberFormatException e)
			{
				return "";
			}
		}

		protected char[] getAcceptedChars()
		{
			return NumberPicker.digits;
		}

		public int getInputType()
		{
			// Numeric input class, matching setRawInputType in the constructor.
			return 2;
		}
	}
	
	public static abstract interface ValueFormatter
	{
		public abstract String format(int value);
	}
	
	public abstract interface OnValueChangeListener
	{
		public abstract void onValueChange(NumberPicker picker, int oldValue, int newValue);
	}
	
	/**
	 * With displayedValues set, an insertion is kept only if the resulting text is a
	 * case-insensitive prefix of some entry. Otherwise it returns "" to drop it.
	 */
	private class RangeInputFilter implements InputFilter
	{
		@SuppressLint({"DefaultLocale"})
		public CharSequence filter(CharSequence source, int start,
				int end, Spanned dest, int dstart, int dend)
		{
			if (NumberPicker.this.displayedValues == null)
			{
				return NumberPicker.this.numberFilter.filter(source, start, end, dest, dstart, dend);
			}
			String typed = String.valueOf(source.subSequence(start, end));
			CharSequence result = "" + dest.subSequence(0, dstart) + typed + dest.subSequence(dend, dest.length());
			String lowerText = String.valueOf(result).toLowerCase();
			for (String str : NumberPicker.this.displayedValues)
			{
				if (str.toLowerCase().startsWith(lowerText))
				{
					return typed;
				}
			}
			return "";
		}
	}
	
}
