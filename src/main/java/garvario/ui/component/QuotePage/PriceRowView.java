/*
 * Customizes a chart renderer's price labels and its grid. The static bindPriceText reads two
 * columns of a quote: a price and a change. It removes the leading sign when a column's trend flag
 * is 0 or 1, puts an up, down or normal icon on one side of the TextView, and shows
 * "price(change)". bindLabels runs the base binding first. It then fills the second price label
 * either through bindPriceText or from a formatted change percent, and finally fits three label
 * text sizes to scaled widths. bind swaps in its own down colour after the base bind, and drawGrid
 * draws dashed frame and band lines from the inherited bounds.
 */
package garvario.ui.component.QuotePage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.layout.ScreenScaler;
import melreRen.fragment.chart2.ChartRenderer;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import renvaTra.style.QuoteColors;

public class PriceRowView extends ChartRenderer {

	public PriceRowView(Context context) {
		super(context);
	}
	
	/**
	 * Columns 6 and 7 are read by default, and 116 and 117 when ignoreZQuote is true. For example,
	 * a price column "+1.20" with flag 0 and a change column "-0.5%" with flag 1 both lose their
	 * first character, and the text becomes "1.20(0.5%)". When the price text is empty, no icon or
	 * padding is set, so any icon from an earlier bind stays on the view.
	 */
	public static void bindPriceText(TextView txt, SymbolQuote q, 
			Context ctx, int iconSize, int iconPosition, boolean ignoreZQuote){
		int column = 6;
		int column_1 = 7;
		if(ignoreZQuote == true){
			column = 116;
			column_1 = 117;
		}
		if(null != txt) {
			// state 0: up, 1: down, anything else: unchanged
			int color = q.getTrendFlag(column_1);
			txt.setTextColor(QuoteColors.colorOf(color));
			
			String 	strQuotePrice = q.getTextOrDefault(column, ""),
					strQname = q.getTextOrDefault(column_1, "");
			// The length check keeps substring(1) from failing on an empty string.
			if(strQname.length() > 0 
			&& (0 == color || 1 == color)){
				strQname = strQname.substring(1); //remove +/- sign
			}
			// The same variable now holds the price column's flag, and that flag picks the icon.
			color = q.getTrendFlag(column);
			if(strQuotePrice.length() > 0){
				// Padding is 0.3 of the icon size; with an icon size of 20 that is 6 px. The
				// unchanged branch below widens it to 1.5 times, which is 30 px.
				txt.setCompoundDrawablePadding((int) (iconSize * 0.3));
				Drawable iconDraw;
				if(0 == color){
					iconDraw = ctx.getResources().getDrawable(R.drawable.mbkui_icon_up);
					
					strQuotePrice = strQuotePrice.substring(1); //remove +/- sign
				} else if(1 != color){
					iconDraw = ctx.getResources().getDrawable(R.drawable.mbkui_icon_normal);
					txt.setCompoundDrawablePadding((int)(iconSize*1.5));

				} else {
					iconDraw = ctx.getResources().getDrawable(R.drawable.mbkui_icon_down);
					
					strQuotePrice = strQuotePrice.substring(1); //remove +/- sign
				}
				// setCompoundDrawables draws with the drawable's own bounds, so without this call
				// the icon would have no size.
				iconDraw.setBounds(0, 0, iconSize, iconSize);
				// Position 0 puts the icon on the right, 1 on the left, 2 on top and 3 at the
				// bottom; any other value falls back to the right.
				if(0 == iconPosition){
					txt.setCompoundDrawables(null, null, iconDraw, null);
				} else if(1 == iconPosition){
					txt.setCompoundDrawables(iconDraw, null, null, null);
				} else if(2 == iconPosition){
					txt.setCompoundDrawables(null, iconDraw, null, null);
				} else if(3 == iconPosition){
					txt.setCompoundDrawables(null, null, null, iconDraw);
				} else {
					txt.setCompoundDrawables(null, null, iconDraw, null);
				}
			}
			txt.setText(String.format("%s(%s)", strQuotePrice, strQname));			
		}
	}

	@Override
	public void bind(SymbolQuote quote, MinData minuteData, SymbolDetail dealData, QuoteData rawData) {
		super.bind(quote, minuteData, dealData, rawData);
		// Assigned after super.bind, so this colour is the one in effect once binding is done.
		downColor = Color.rgb(45, 101, 38);
	}
	@Override
	public void bindLabels(int index, TextView header, TextView price, TextView price2, 
			TextView tradeQuant, boolean ignoreZquote) {
		super.bindLabels(index, header, price, price2, tradeQuant, ignoreZquote);
		
		if(false == ignoreZquote){
			// useRange becomes bindPriceText's ignoreZQuote flag. The 116/117 columns are used
			// only when the tag is shown and quote value 83 is non-zero.
			boolean useRange = labelBuilder.shouldShowTag() && 0.0 != quote.getValue(83);
			// The icon is 12 px for every 480 px of screen height; a screen 800 px high gives 20.
			int iconSize = (int) (ScreenScaler.getInstance(context).getDisplayMetrics().heightPixels * 12.0 / 480.0);
			bindPriceText(price2, quote, context, iconSize, 1, useRange);
		} else {
			price2.setVisibility(View.VISIBLE);
			
			String strChgPercent = formatChangeAt(index);
			// A "-" result is skipped, so no percent text or colour is applied in that case.
			if(!strChgPercent.equals("-")){
				Double doubChgPercent = Double.parseDouble(strChgPercent);
				
				String strTodayChange = String.format(
						"%s(%s)", strChgPercent, formatPercent(strChgPercent));
				
				PriceTextView.setValueText(price2, doubChgPercent, strTodayChange, context,  
						(int) (ScreenScaler.getInstance(context).getDisplayMetrics().heightPixels * 12.0 / 480.0), 1);
				
				price2.setVisibility(View.VISIBLE);
				
				// The sign of the parsed change sets the colour: above zero is up, below zero is
				// down, and exactly zero is flat.
				price.setTextColor(doubChgPercent > 0 ? QuoteColors.colorUp : 
					(doubChgPercent < 0 ? QuoteColors.colorDown : QuoteColors.colorFlat));
			}
		}
		
		ScreenScaler sizer = ScreenScaler.getInstance(context);

		ViewSizer.fitTextSize(sizer, price, sizer.scaleWidth(50.0), 12.0, 8.0);
		ViewSizer.fitTextSize(sizer, price2, sizer.scaleWidth(65.0), 12.0, 8.0);
		ViewSizer.fitTextSize(sizer, tradeQuant, sizer.scaleWidth(47.0), 12.0, 8.0);
	}
	@Override
	public void drawGrid(Canvas canvas){
		// The two lower lines are measured from the top of the tick area, which is tickHeight
		// above bottom.
		float localbottom = bottom - tickHeight;
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(255, 255, 255));
		// The frame sits 3 px outside left and right. The top edge ends at right + 1 while the
		// side edge is drawn at right + 3.
		drawDashedLine(left - 3,
				bottom, 
				right + 3, 
				bottom, 
				canvas, 
				paint);
		drawDashedLine(left - 3,
				bottom, 
				left - 3, 
				top, 
				canvas, 
				paint);
		drawDashedLine(left - 3,
				top, 
				right + 1, 
				top, 
				canvas, 
				paint);
		drawDashedLine(right + 3,
				bottom, 
				right + 3, 
				top, 
				canvas, 
				paint);
		// These band lines lie at one band height and at half a band height below top.
		drawDashedLine(left - 3,
				top + bandHeight, 
				right + 1, 
				top + bandHeight, 
				canvas, 
				paint);
		drawDashedLine(left - 3,
				top, 
				right + 1, 
				top, 
				canvas, 
				paint);
		
		
		// These lines mark the top of the tick area and half a band height above it.
		drawDashedLine(left - 3,
				localbottom, 
				right + 1, 
				localbottom, 
				canvas, 
				paint);
		drawDashedLine(left - 3,
				localbottom - bandHeight / 2, 
				right + 1, 
				localbottom - bandHeight / 2, 
				canvas, 
				paint);
		
		drawDashedLine(left - 3,
				top + bandHeight / 2, 
				right + 1, 
				top + bandHeight / 2, 
				canvas, 
				paint);
	}	
	
}
