/*
 * A Spinner that feeds itself from a list of LabeledValue through its inner SpinnerAdapter,
 * showing each label in the drop-down and either the selected label or a fixed title in the closed
 * view. init sizes the view and text through ScreenScaler, and setWidthByUnit applies the scaled
 * size as layout params. Touch and focus events recolour the closed view's text, and setSelection
 * can also notify a second listener when the current position is chosen again.
 */
package melreRen.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

public class TitleSpinner extends Spinner {
	private ArrayList<LabeledValue> items = null;
	private SpinnerAdapter adapter = new SpinnerAdapter();

	private Context context = null;
	private int width = 0;
	private int height = 0;
	private int textSize = 30;
	private String title = null;
	private ScreenScaler scaler = null;

	public TitleSpinner(Context context) {
		super(context);
		this.context = context;
		init();
		
	}

	public TitleSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * In the layout editor init stops after the background, so scaler stays null and the sizes
	 * keep their field defaults; setWidthByUnit relies on scaler.
	 */
	private void init() {
		{
			setBackgroundResource(R.drawable.mbkui_spinner_bk2);
		}
		if (isInEditMode())
			return;
		scaler = ScreenScaler.getInstance(context);
		height = scaler.scaleHeight(45.0);//overall height
		width = scaler.scaleWidth(240.0);
		textSize = scaler.scale(13.0);
	}

	/**
	 * It takes a resource id, so it overloads View.setBackground(Drawable) rather than replacing
	 * it; ids of 0 or less are ignored.
	 */
	public void setBackground(int id) {
		if (id > 0)
			setBackgroundResource(id);
	}

	public void setSpinnerBackground(int id) {
		setBackground(id);
	}

	/** The spinner's arrow is drawn by its background. */
	public void setIconResource(int id) {
		setBackground(id);
	}

	@Override
	public void onFocusChanged(boolean hasFocus, int direction,
			Rect previouslyFocusedRect) {
		// findViewById searches the closed view built by getView. While pressed the text uses the
		// selector; otherwise it uses the focus colour when focused and the selector when not.
		TextView textView = (TextView) findViewById(ViewIds.text_view_spinner);
		if (!super.isPressed()) {
			if (textView != null) {
				int textColorId;
				if (hasFocus) {
					textColorId = R.color.mbkui_color_Focus;
				} else {
					textColorId = R.color.mbkui_spinner_text_selector;
				}
				textView.setTextColor(context.getResources().getColorStateList(
						textColorId));
			}
		} else {
			if (textView != null) {
				textView.setTextColor(context.getResources().getColorStateList(
						R.color.mbkui_spinner_text_selector));
			}
		}
		super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		TextView textView = (TextView) findViewById(ViewIds.text_view_spinner);
		if (textView != null) {
			// On ACTION_DOWN the text is marked pressed at once; on other actions it copies the
			// spinner's pressed state, so it is released together with the spinner.
			textView.setPressed(event.getAction() == MotionEvent.ACTION_DOWN ? true
					: isPressed());
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public void setAdapterData(ArrayList<LabeledValue> adapterItems) {

		// The list is kept by reference, not copied.
		items = adapterItems;
		setAdapter(adapter);
	}

	public void setAdapterData(String[] adapterItems) {
		items = new ArrayList<LabeledValue>();

		// Null entries are skipped but each value keeps its array index: {"A", null, "C"} gives
		// positions 0 and 1 with values 0 and 2, and getItemId returns those values.
		if (adapterItems != null) {
			for (int pos = 0; pos < adapterItems.length; pos++)
				if (adapterItems[pos] != null)
					items.add(new LabeledValue(pos, adapterItems[pos]));
		}
		setAdapter(adapter);
	}

	private AdapterView.OnItemSelectedListener itemSelectedListener = null;

	public void setOnItemSelectedEvenIfUnchangedListener(
			AdapterView.OnItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	// also notifies the listener when the same position is selected again
	@Override
	public void setSelection(int position) {
		// Spinner reports a selection only when the position changes, so a repeat of the current
		// position calls this listener directly, with null parent and view and id 0, before
		// super.setSelection.
		if (itemSelectedListener != null) {
			if (position == getSelectedItemPosition())
				itemSelectedListener.onItemSelected(null, null, position, 0);
		}
		super.setSelection(position);
	}

	public void setWidthByUnit(int aWidth) {
		if (aWidth <= 0)
			return;

		// Only the width is rescaled; the height stays the one init computed from 45 units.
		width = scaler.scaleWidth(aWidth);

		
		ViewGroup.LayoutParams mParams = getLayoutParams();

		if (mParams == null) {
			
			mParams = new ViewGroup.LayoutParams(width, height);
		} else {
			
			mParams.width = width;
			mParams.height = height;
			
		}

		setLayoutParams(mParams);
	}

	public class SpinnerAdapter extends BaseAdapter {
		private class ViewHolder {
			TextView textView;
		}

		/**
		 * Each getView or getDropDownView call that inflates a view overwrites these, so they only
		 * point at the last holder made or reused.
		 */
		ViewHolder viewHolder = null;
		ViewHolder dropDownViewHolder = null;

		@Override
		public int getCount() {
			if (items != null)
				return items.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions at or past the end give null here and 0 from getItemId.
			if (items != null && position < items.size()){
				return items.get(position);
                                
                        }
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			if (items != null && position < items.size())
				return items.get(position).value;
			else
				return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// New views are inflated without a parent and get the scaled text size in pixels; the
			// holder stored as the tag lets recycled views skip the lookup.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(getContext()
						.getApplicationContext());
				view = inflater.inflate(R.layout.mbkui_spinner_layout, null);
				TextView textView = (TextView) view
						.findViewById(ViewIds.text_view_spinner);
				if (textView != null) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							textSize);
					if (title != null) {
						textView.setText(title);
					}

					viewHolder.textView = textView;
				}

				view.setTag(viewHolder);

			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			// A non-null title replaces the label, so the closed spinner shows the same text
			// whatever is selected.
			if (items != null && position < items.size()) {
				if (title != null)
					viewHolder.textView.setText(title);
				else
					viewHolder.textView.setText(items.get(position).label);
			}

			return view;

		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				dropDownViewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(getContext()
						.getApplicationContext());
				// Inflating with the parent but attachToRoot false lets the parent's layout params
				// apply; the text then fills the row's width and wraps its height.
				view = inflater.inflate(R.layout.mbkui_spinner_item_layout,
						parent, false);
				TextView textView = (TextView) view
						.findViewById(ViewIds.text_view_spinner_item);
				if (textView != null) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							textSize);

					ViewGroup.LayoutParams lp = textView.getLayoutParams();
					if (lp != null) {
						
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
						textView.setLayoutParams(lp);
					}
					dropDownViewHolder.textView = textView;
				}

				view.setTag(dropDownViewHolder);

			} else {
				view = convertView;
				dropDownViewHolder = (ViewHolder) view.getTag();
			}
			if (items != null && position < items.size()) {
				dropDownViewHolder.textView.setText(items.get(position).label);
			}
			return view;
		}
	}
}
