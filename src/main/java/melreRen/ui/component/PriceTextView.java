/*
 * Paints quote values into TextViews through static helpers: each picks a text colour from a trend
 * flag via QuoteColors, may drop the text's first character, and shows an up, down or normal icon
 * as an ImageView background or a compound drawable. Most helpers ask a SymbolQuote for the flag
 * (getTrendFlag) and the text (formatItem) of one item; setTableCell does the same through
 * QuoteTable, and the double-taking setChangeText derives the flag from the value's sign. Flags 3
 * and 4 can also switch the background through setBackgroundByFlag. The methods after the
 * forwarding note only delegate, and no state is kept between calls.
 */
package melreRen.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.midero.aBkManager.dataobj.QuoteRecord2;
import com.midero.aBkManager.symbol.QuoteTable;
import com.midero.aBkManager.symbol.SymbolQuote;

import com.garvario.securities.mBroker.R;

import renvaTra.style.QuoteColors;

public class PriceTextView extends AppCompatTextView
{
	public PriceTextView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context,attrs,defStyleAttr);
	}
	
	/**
	 * Only items 6, 7, 116 and 117 get text. For 6 and 116 the ImageView shows the icon for the
	 * flag and the text loses its first character when the flag is 0 or 1. For 7 and 117 the
	 * ImageView is left alone and the same character is dropped. Any other item returns with only
	 * the text colour set, and nothing happens unless both views are non-null.
	 */
	public static void setPriceWithArrow(TextView textView, ImageView imageView, SymbolQuote quote, int item, int bgSize, Context context, int iconSize)
	{
		String str;
		int flag = quote.getTrendFlag(item);
		if (textView != null && imageView != null)
		{
			textView.setTextColor(QuoteColors.getColor(flag));
			str = quote.formatItem(item);
			if ((item != 6) && (item != 116))
			{
				// An empty string for item 7 or 117 also returns before setText, so the previous
				// text stays.
				if (((item != 7) && (item != 117)) || (str.length() <= 0))
					return;
				if ((flag == 0) || (flag == 1))
					str = str.substring(1,str.length());
			}
			else
			{
				// The cast requires the ImageView to sit in a LinearLayout; the left margin is a
				// quarter of the icon size, e.g. 10 px for iconSize 40.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
				layoutParams.setMargins(iconSize / 4, 0, 0, 0);
				if (flag == 0)
				{
					imageView.setBackgroundResource(R.drawable.mbkui_icon_up);
					str = str.substring(1,str.length());
				}
				else if (flag != 1)
				{
					// Flags other than 0 and 1, including 3 and 4, get the normal icon and keep
					// their full text.
					imageView.setBackgroundResource(R.drawable.mbkui_icon_normal);
				}
				else
				{
					imageView.setBackgroundResource(R.drawable.mbkui_icon_down);
					str = str.substring(1,str.length());
				}
				// getLayoutParams returns the same object held in layoutParams, so the size set
				// here and the margin above are applied together by setLayoutParams.
				imageView.getLayoutParams().height = iconSize;
				imageView.getLayoutParams().width = iconSize;
				imageView.setLayoutParams(layoutParams);
			}
			textView.setText(str);
		}
	}
	
	public static void setPriceWithArrowDefault(TextView textView, ImageView imageView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		setPriceWithArrow(textView, imageView, quote, item, 5, context, iconSize);
	}
	
	/**
	 * Shows the text as given and sets the ImageView background to the long icon for "L" or the
	 * short icon for "S"; any other direction keeps the previous background. The ImageView gets
	 * the same quarter-icon left margin and square size as in setPriceWithArrow, plus centre
	 * gravity, and direction must not be null because equals is called on it.
	 */
	public static void setArrowByDirection(TextView textView, ImageView imageView, String text, int iconSize, String direction)
	{
		if (textView != null && imageView != null)
		{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
			layoutParams.setMargins(iconSize / 4, 0, 0, 0);
			layoutParams.gravity=Gravity.CENTER;
			if (direction.equals("L"))
				imageView.setBackgroundResource(R.drawable.mbkui_icon_long);
				else if (direction.equals("S"))
				imageView.setBackgroundResource(R.drawable.mbkui_icon_short);
			imageView.getLayoutParams().height = iconSize;
			imageView.getLayoutParams().width = iconSize;
			imageView.setLayoutParams(layoutParams);
			textView.setText(text);
		}
	}
	
	/**
	 * Flags 0 and 3 give QuoteColors.upColor, 1 and 4 give downColor, and every other value, 2
	 * included, gives flatColor.
	 */
	public static int getTrendColor(int trendFlag)
	{
		int i;
		if (trendFlag == 0)
		i = QuoteColors.upColor;
		else if (trendFlag == 1)
		i = QuoteColors.downColor;
		else if (trendFlag == 3)
		i = QuoteColors.upColor;
		else {
			i = QuoteColors.downColor;
			if (trendFlag != 4)
				i = QuoteColors.flatColor;
		}
		return i;

	}
	
	/**
	 * The flag comes from the sign of trendValue: positive 0, negative 1, zero 2, and zero also
	 * replaces the text with "-". The icon goes on the side chosen by gravity. If the text is
	 * empty, only the colour changes and the previous icon and text stay.
	 */
	public static void setChangeText(TextView targetTextView, double trendValue, String textToDisplay, Context context, int iconSize,int gravity)
	{
		int trendFlag; // 0 means up, 1 means down, 2 means unchanged
		String txt;

		if (targetTextView != null) {

			if (trendValue > 0) {
				trendFlag = 0;
			} else if (trendValue < 0) {
				trendFlag = 1;
			} else {
				trendFlag = 2;
				textToDisplay = "-";
			}
			targetTextView.setTextColor(QuoteColors
					.getColor(trendFlag));
			int rbupdown_id = 0;
			if (textToDisplay.length() > 0) {
				// Icon-to-text padding is 30% of the icon size, e.g. 12 px for iconSize 40; the
				// flat case widens it to 150%, 60 px.
				targetTextView
						.setCompoundDrawablePadding((int) (iconSize * 0.3));

				if (trendFlag == 0) {// up
					rbupdown_id = R.drawable.mbkui_icon_up;
					txt = textToDisplay;
				} else if (trendFlag == 1) {// down
					rbupdown_id = R.drawable.mbkui_icon_down;
					// Only the down case drops the first character here, whereas
					// setQuoteTextWithIconAt drops it for both up and down.
					txt = textToDisplay.substring(1, textToDisplay.length());
				} else {
					rbupdown_id = R.drawable.mbkui_icon_normal;
					targetTextView
							.setCompoundDrawablePadding((int) (iconSize * 1.5));
					txt = textToDisplay;
				}
				{
					Drawable dr=null;

					{
						dr = context.getResources()
								.getDrawable(rbupdown_id);
						
						// setCompoundDrawables draws the drawable at its own bounds, so they are
						// set first to an iconSize square.
						dr.setBounds(0, 0, iconSize, iconSize);
						// Gravity 0 puts the icon right of the text, 1 left, 2 above, 3 below; any
						// other value falls back to the right.
						switch (gravity) {
						case 0:
							targetTextView.setCompoundDrawables(null, null, dr, null);
							break;
						case 1:
							targetTextView.setCompoundDrawables(dr, null, null, null);
							break;
						case 2:
							targetTextView.setCompoundDrawables(null, dr, null, null);
							break;
						case 3:
							targetTextView.setCompoundDrawables(null, null, null, dr);
							break;
						default:
							targetTextView.setCompoundDrawables(null, null, dr, null);
							break;
						}	
					}
					
				}
				
				targetTextView.setText(txt);
			}
		}
	}
	
	public static void setQuoteTextWithIcon(TextView textView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		setQuoteTextWithIconAt(textView, quote, item, context, iconSize, 0);
	}
	
	/**
	 * Acts only for items 6, 7, 116 and 117; any other item leaves the view untouched. Items 6 and
	 * 116 get a compound icon placed by gravity as in setChangeText, items 7 and 117 get text
	 * only, and both kinds drop the first character when the flag is 0 or 1. An empty formatted
	 * string returns after only the colour is set.
	 */
	public static void setQuoteTextWithIconAt(TextView textView, SymbolQuote quote, int item, Context context, int iconSize, int gravity)
	{
		int flag = quote.getTrendFlag(item);
		if (textView != null)
			if ((item == 6) || (item == 7) || (item == 116) || (item == 117))
			{
				textView.setTextColor(QuoteColors.getColor(flag));
				String str = quote.formatItem(item);
				if ((item != 7) && (item != 117))
				{
					if (str.length() <= 0)
						return;
					textView.setCompoundDrawablePadding((int)(iconSize * 0.3D));
					Resources resources = context.getResources();
					Drawable dr;
					// Flags 3 and 4 fall to the default branch, so they show the normal icon with
					// the wide padding and keep the first character; setIconOnly maps them to up
					// and down instead.
					switch (flag)
					{
					case 0:
						dr = resources.getDrawable(R.drawable.mbkui_icon_up);
						str = str.substring(1, str.length());
						break;
					case 1:
						dr = resources.getDrawable(R.drawable.mbkui_icon_down);
						str = str.substring(1, str.length());
						break;
					default:
						dr = resources.getDrawable(R.drawable.mbkui_icon_normal);
						textView.setCompoundDrawablePadding((int)(iconSize * 1.5D));
						break;
					}
					dr.setBounds(0, 0, iconSize, iconSize);
					switch (gravity) {
					case 0:
						textView.setCompoundDrawables(null, null,		dr,null);
						break;
					case 1:
						textView.setCompoundDrawables( dr,null, null, null);
						break;
					case 2:
						textView.setCompoundDrawables( null,	dr, null, null);
						break;
					case 3:
						textView.setCompoundDrawables( null,	null, null, dr);
						break;
					default:
						textView.setCompoundDrawables(null, null,		dr,null);
						break;
					}
				}
				else
				{
					if (str.length() <= 0)
						return;
					if ((flag == 0) || (flag == 1))
						str = str.substring(1, str.length());
				}
				textView.setText(str);
			}
	}
	
	/**
	 * Any flag other than 0 or 1 leaves the background unchanged, so callers clear it themselves
	 * with setBackgroundColor(0).
	 */
	public static void setBackgroundByFlag(TextView textView, byte flag, int bgSize)
	{
		if (flag == 0)
		{
			textView.setBackgroundColor(textView.getResources().getColor(R.color.mbkui_color_PriceUpBKRed));
			return;
		}
		if (flag == 1)
		{
			textView.setBackgroundColor(textView.getResources().getColor(R.color.mbkui_color_PriceDownBKGreen));
		}
	}
	
	/**
	 * Maps 0 and 3 to the up icon, 1 and 4 to the down icon and anything else to the normal icon,
	 * puts it at the right as a scaledSize square and clears the text so only the icon shows.
	 */
	public static void setIconOnly(int trendFlag, TextView targetTextView, Context context, int scaledSize)
	{
		Resources resources;
		Drawable drawable;
		int iconId;
		resources = context.getResources();
		switch (trendFlag)
		{
		case 0:
		case 3:
			iconId = R.drawable.mbkui_icon_up;
			break;
		case 1:
		case 4:
			iconId = R.drawable.mbkui_icon_down;
			break;
		default:
			iconId = R.drawable.mbkui_icon_normal;
			break;
		}
		drawable = resources.getDrawable(iconId);
		drawable.setBounds(0, 0, scaledSize, scaledSize);
		targetTextView.setCompoundDrawables(null, null, drawable, null);
		targetTextView.setText("");
	}
	
	public static void setQuoteValue(TextView textView, SymbolQuote quote, int item)
	{
		setQuoteValueAt(textView, quote, item, 5);
	}
	
	/**
	 * With no quote the view shows "-" in the flag-2 colour. Items whose flags have the 8 mask set
	 * get a background that follows the flag; other items get colour and text, and all but 6, 7,
	 * 116 and 117 have their background cleared. Item 83 is prefixed with "#" unless its text is
	 * "-", e.g. "12" becomes "#12".
	 */
	public static void setQuoteValueAt(TextView textView, SymbolQuote quote, int item, int bgSize)
	{
		int i;
		String str;
		if (quote == null)
		{
			i = 2;
			textView.setTextColor(QuoteColors.getColor(i));
			textView.setText("-");
			return;
		}
		i = quote.getTrendFlag(item);
		if (textView == null)
			return;
		// flag bit 8 marks items that also get a limit-up/limit-down background
		if ((quote.getItem(item).flags & 8) != 0)
		{
			textView.setTextColor(QuoteColors.getColor(i));
			str = quote.formatItem(item);
			textView.setText((item == 83) && !"-".equals(str) ? "#" + str : str);
			// Flag 3 gives the up background, 4 the down background, and any other flag clears it,
			// since colour 0 has zero alpha.
			if (i == 3)
				setBackgroundByFlag(textView, (byte)0, bgSize);
			else if (i == 4)
				setBackgroundByFlag(textView, (byte)1, bgSize);
			else
				textView.setBackgroundColor(0);
		}
		else
		{
			if ((item != 6) && (item != 7) && (item != 116) && (item != 117))
			{
				textView.setBackgroundColor(0);
				textView.setTextColor(QuoteColors.getColor(i));
				str = quote.formatItem(item);
				if ((item == 83) && !"-".equals(str))
					str = "#" + str;
			}
			else
			{
				// For these four items the background keeps whatever was set before, and no "#"
				// prefix applies.
				textView.setTextColor(QuoteColors.getColor(i));
				str = quote.formatItem(item);
			}
			textView.setText(str);
		}
	}
	
	/**
	 * Item 0 gets colour, text and a background: up for flag 3, down for flag 4, otherwise the
	 * resource bgResId. Every other item only gets its text, with the flag colour added for items
	 * 6 and 116.
	 */
	public static void setQuoteCell(TextView textView, SymbolQuote quote, int item, int bgSize, int bgResId)
	{
		int flag = quote.getTrendFlag(item);
		if (textView != null){
		if (item == 0)
		{
			textView.setTextColor(QuoteColors.getColor(flag));
			textView.setText(quote.formatItem(item));
			if (flag == 3)
				setBackgroundByFlag(textView, (byte)0, bgSize);
			else if(flag!=4)
			textView.setBackgroundResource(bgResId);
			else
				setBackgroundByFlag(textView, (byte)1, bgSize);
				}else {
		if ((item == 6) || (item == 116))
			textView.setTextColor(QuoteColors.getColor(flag));
		textView.setText(quote.formatItem(item));
	}
		}
	}
		
	
	
	/**
	 * QuoteTable.compareValue supplies the flag and formatValue the text for the column; the
	 * background follows flags 3 and 4 and is cleared otherwise.
	 */
	public static void setTableCell(TextView textView, QuoteTable table, QuoteRecord2 record, int column)
	{
		int flag = table.compareValue(record, column);
		if (textView != null)
		{
			textView.setTextColor(QuoteColors.getColor(flag));
			textView.setText(table.formatValue(record, column));
			if (flag == 3)
				setBackgroundByFlag(textView, (byte)0, 5);
			
			else if(flag!=4)
				textView.setBackgroundColor(0);
			else setBackgroundByFlag(textView, (byte)1, 5);
		}
	}
	
	/**
	 * Compares price with quote.getValue(3): above gives 0, or 3 when price equals getValue(4);
	 * below gives 1, or 4 when it equals getValue(5); equal gives 2. Example: reference 10.0,
	 * getValue(4) 11.0 and price 11.0 give flag 3, so the up background and colour are set.
	 * Equality is exact double comparison, and the text is not touched.
	 */
	public static void setPriceLevelColor(TextView textView, double price, SymbolQuote quote)
	{
		int flag = 0;
		double refPrice = quote.getValue(3);
		if (price > refPrice)
		{
			flag = 0;
			if (price == quote.getValue(4))
			{
				flag = 3;
			}
		}else{
		if (price < refPrice)
		{
			flag = 1;
			if (price == quote.getValue(5))
			{
				flag = 4;
			}
		}
		else
			flag = 2;
	}
		if (flag == 3)
			setBackgroundByFlag(textView, (byte)0, 0);
		else if (flag == 4)
			setBackgroundByFlag(textView, (byte)1, 0);
		else
			textView.setBackgroundColor(0);
		textView.setTextColor(QuoteColors.getColor(flag));
	}

	// The setters above under the names their callers use.

	public static void setPrice(TextView textView, SymbolQuote quote, int item)
	{
		setQuoteValue(textView, quote, item);
	}

	public static void setPriceText(TextView textView, SymbolQuote quote, int item)
	{
		setQuoteValue(textView, quote, item);
	}

	public static void setPriceItem(TextView textView, SymbolQuote quote, int item)
	{
		setQuoteValue(textView, quote, item);
	}

	public static void setQuotePrice(TextView textView, SymbolQuote quote, int item)
	{
		setQuoteValue(textView, quote, item);
	}

	public static void setQuoteText(TextView textView, SymbolQuote quote, int item)
	{
		setQuoteValue(textView, quote, item);
	}

	public static void setValue(TextView textView, SymbolQuote quote, int item)
	{
		setQuoteValue(textView, quote, item);
	}

	public static void showPrice(TextView textView, SymbolQuote quote, int item)
	{
		setQuoteValue(textView, quote, item);
	}

	public static void showQuote(TextView textView, SymbolQuote quote, int item)
	{
		setQuoteValue(textView, quote, item);
	}

	public static void showQuoteItem(TextView textView, SymbolQuote quote, int item)
	{
		setQuoteValue(textView, quote, item);
	}

	public static void bindPriceField(TextView textView, SymbolQuote quote, int item)
	{
		setQuoteValue(textView, quote, item);
	}

	/** Colours a price already written into textView by where it stands against the quote. */
	public static void showPrice(TextView textView, double price, SymbolQuote quote)
	{
		setPriceLevelColor(textView, price, quote);
	}

	public static void setPriceValue(TextView textView, SymbolQuote quote, int item, int bgSize, int bgResId)
	{
		setQuoteCell(textView, quote, item, bgSize, bgResId);
	}

	public static void bindPrice(TextView textView, ImageView imageView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		// This overload takes an ImageView; the bindPrice taking a QuoteTable below goes to
		// setTableCell instead.
		setPriceWithArrowDefault(textView, imageView, quote, item, context, iconSize);
	}

	public static void bindPrice(TextView textView, QuoteTable table, QuoteRecord2 record, int column)
	{
		setTableCell(textView, table, record, column);
	}

	public static void showRecordPrice(TextView textView, QuoteTable table, QuoteRecord2 record, int column)
	{
		setTableCell(textView, table, record, column);
	}

	public static void setChange(TextView textView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		setQuoteTextWithIcon(textView, quote, item, context, iconSize);
	}

	public static void setChangeValue(TextView textView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		setQuoteTextWithIcon(textView, quote, item, context, iconSize);
	}

	public static void setChangeText(TextView textView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		// Unlike the double-based setChangeText above, this overload formats an item of the quote
		// and puts its icon on the right.
		setQuoteTextWithIcon(textView, quote, item, context, iconSize);
	}

	public static void setQuoteText(TextView textView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		setQuoteTextWithIcon(textView, quote, item, context, iconSize);
	}

	public static void setQuoteField(TextView textView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		setQuoteTextWithIcon(textView, quote, item, context, iconSize);
	}

	public static void setQuoteIndicator(TextView textView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		setQuoteTextWithIcon(textView, quote, item, context, iconSize);
	}

	public static void setValueSized(TextView textView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		setQuoteTextWithIcon(textView, quote, item, context, iconSize);
	}

	public static void showValue(TextView textView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		setQuoteTextWithIcon(textView, quote, item, context, iconSize);
	}

	public static void showQuoteSized(TextView textView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		setQuoteTextWithIcon(textView, quote, item, context, iconSize);
	}

	public static void showChange(TextView textView, SymbolQuote quote, int item, Context context, int iconSize)
	{
		setQuoteTextWithIcon(textView, quote, item, context, iconSize);
	}

	public static void setChangeItem(TextView textView, SymbolQuote quote, int item, Context context, int iconSize, int gravity)
	{
		setQuoteTextWithIconAt(textView, quote, item, context, iconSize, gravity);
	}

	public static void setChangeValue(TextView textView, double trendValue, String text, Context context, int iconSize, int gravity)
	{
		// Goes to the double-based setChangeText, so the flag comes from trendValue's sign and
		// zero shows "-".
		setChangeText(textView, trendValue, text, context, iconSize, gravity);
	}

	public static void setPriceText(TextView textView, double trendValue, String text, Context context, int iconSize, int gravity)
	{
		setChangeText(textView, trendValue, text, context, iconSize, gravity);
	}

	public static void setValueText(TextView textView, double trendValue, String text, Context context, int iconSize, int gravity)
	{
		setChangeText(textView, trendValue, text, context, iconSize, gravity);
	}

	public static void setTextWithIcon(TextView textView, ImageView imageView, String text, int iconSize, String direction)
	{
		setArrowByDirection(textView, imageView, text, iconSize, direction);
	}
}
