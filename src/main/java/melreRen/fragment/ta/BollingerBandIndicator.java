/*
 * Computes a Bollinger band overlay from the close column (column 3) of the chart data: a
 * moving-average midline, a population standard deviation over the same window, and upper and
 * lower bands at the midline plus or minus a multiplier times that deviation. recalculate and
 * onRangeChanged run computeBands, computeRange and computeScale in that order, while updateRange
 * only refits the scale to the stored series. computeRange takes its vertical extent from columns
 * 10 and 11 over the visible startIndex..endIndex slice, and computeScale widens it into
 * maxValue/minValue. Every draw method maps its values into those two bounds, and loadSettings
 * reads the period and multipliers from SharedPreferences.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class BollingerBandIndicator extends IndicatorBase {
	/**
	 * Window length for both the average and the deviation; loadSettings overrides it from the
	 * preference stored under the indicator id.
	 */
	private int maPeriod = 20; // ma
	/**
	 * Integer multipliers, so each band sits a whole number of deviations from the midline.
	 */
	private int upperMultiplier = 2;
	private int lowerMultiplier = 2;

	// midline
	private DoubleSeries midSeries = null;
	// std
	private DoubleSeries stdDevSeries = null;
	// upper and lower bands.
	private DoubleSeries[] bandSeries = null;

	protected int colorMid = TaColors.yellowColor;
	protected int colorUpper = TaColors.orangeColor;
	protected int colorLower = TaColors.cyanColor;
	protected int colorStd = 0xFFFF00FF; // magenta

	/**
	 * computeScale pads each end of the range by half of span/bandDivisor; with a span of 100 and
	 * divisor 5 that is 10 above and 10 below.
	 */
	protected int bandDivisor = 5;
	/**
	 * upperValue/lowerValue are written by computeRange; maxValue/minValue are written by
	 * computeScale and are the bounds every draw call uses.
	 */
	protected double upperValue = 0.0;
	protected double lowerValue = 0.0;
	protected double maxValue = 0.0;
	protected double minValue = 0.0;
	protected SharedPreferences preferences = null;

	public BollingerBandIndicator(Context context, SharedPreferences pref) {
		super(context, "TA_IDCT_BBAND_CHART", "布林通道");

		preferences = pref;
		loadSettings();
	}

	/**
	 * Rebuilds all three series from scratch with one entry per bar, so series index equals bar
	 * index; the legend and draw code rely on this when they read legendIndex + startIndex.
	 */
	private void computeBands() {
		int barCount = data.getBarCount();

		// 1.當日行情收盤價格
		// 2.中線=(當日行情收盤價格 +前19日收盤價)/20
		// 3.上軌=中線+2*標準差 NB=2
		// 4.下軌=中線-2*標準差 NB=2 (default)
		midSeries = new DoubleSeries();
		stdDevSeries = new DoubleSeries();
		bandSeries = new DoubleSeries[2];
		bandSeries[0] = new DoubleSeries();
		bandSeries[1] = new DoubleSeries();

		for (int index = 0; index < barCount; ++index) {
			double value;

			// Before a full window exists the average uses bars 0..index, so with period 20 bar 4
			// averages 5 closes and the series has no gap at the start.
			if (index < maPeriod - 1)
				value = TaMath.averageColumn(3, data, 0, index);
			else
				value = TaMath.averageColumn(3, data, index - maPeriod + 1, index);
			midSeries.add(value);

			// Clamped the same way as the average so the deviation is taken over exactly the
			// samples that produced the midline value.
			int windowStart = index - maPeriod + 1;
			if (windowStart < 0) windowStart = 0;
			double standardDeviation = 0.0;
			// avg.
			double averageValue = value;
			// std.
			for (int offset = windowStart; offset <= index; ++offset) {
				standardDeviation += Math.pow((data.getValue(offset, 3) - averageValue), 2);
			}

			int count = index - windowStart + 1;
			// Divides by count, not count - 1, giving a population deviation. Example: closes 10
			// and 12 at index 1 give mean 11, squares 1 + 1 = 2, 2 / 2 = 1, sqrt 1, so with
			// multiplier 2 the bands are 13 and 9. At index 0 the deviation is 0 and both bands
			// equal the midline.
			standardDeviation /= (double) count;
			standardDeviation = Math.sqrt(standardDeviation);
			stdDevSeries.add(standardDeviation);

			bandSeries[0].add( midSeries.get(index) + (upperMultiplier) * standardDeviation);
			bandSeries[1].add( midSeries.get(index) - (lowerMultiplier) * standardDeviation);
		}
	}

	/**
	 * Returns without change when either index falls outside 0..count-1, leaving the previous
	 * upperValue/lowerValue in place.
	 */
	private void computeRange() {
		int count = data.getBarCount();

		if (startIndex > count - 1 || startIndex < 0)
			return;
		if (endIndex > count - 1 || endIndex < 0)

			return;

		// These locals shadow the fields of the same name; the fields are written only by
		// computeScale.
		double maxValue = TaMath.maxColumn(10, data, startIndex, endIndex);
		double minValue = TaMath.minColumn(11, data, startIndex, endIndex);

		// Adds one twentieth of the span at each end: max 110 and min 90 give diff 1, so
		// upperValue 111 and lowerValue 89.
		double diff = (maxValue - minValue) / 20.0;

		upperValue = maxValue + diff;
		lowerValue = minValue - diff;
	}

	private void drawBands(Canvas canvas) {
		Rect rect = getBounds();
		// All three lines share maxValue/minValue, so they map onto one vertical scale; the
		// midline is drawn thicker than the bands.
		if (midSeries != null)
			IndicatorRenderer.drawLine(canvas, paint, colorMid, rect, xPositions, startIndex, endIndex, maxValue,
					minValue, midSeries, 2.0f);

		// upper
		IndicatorRenderer.drawLine(canvas, paint, colorUpper, rect, xPositions, startIndex, endIndex, maxValue,
				minValue, bandSeries[0], 1.6f);

		// lower
		IndicatorRenderer.drawLine(canvas, paint, colorLower, rect, xPositions, startIndex, endIndex, maxValue,
				minValue, bandSeries[1], 1.6f);
	}

	public void computeScale() {
		double pdMax, pdMin, pdMaxTmp, pdMinTmp;

		// A flat range that is not zero gets its top lifted by 7% so the span is not zero, for
		// example 50 becomes 53.5; when both are 0 the span stays zero.
		if (upperValue == lowerValue && upperValue != 0) {
			pdMax = upperValue * 1.07;
			pdMin = lowerValue;
		} else {
			pdMax = upperValue;
			pdMin = lowerValue;
		}

		// With upper 111 and lower 89 the span is 22, one division is 4.4 and half of it is 2.2,
		// so maxValue is 113.2 and minValue is 86.8.
		pdMaxTmp = (pdMax - pdMin) / (double) bandDivisor;
		pdMinTmp = pdMaxTmp / 2.0;
		maxValue = pdMax + pdMinTmp;
		minValue = pdMin - pdMinTmp;
	}

	public void drawGrid(Canvas canvas) {
		Rect rect = getBounds();
		super.drawGrid(canvas);
	}


	@Override
	public void loadSettings() {
		if( preferences != null ){
			maPeriod         = preferences.getInt ( "TA_IDCT_BBAND_CHART", maPeriod );
			upperMultiplier  = preferences.getInt( "TA_IDCT_BBAND_CHART_UB", upperMultiplier );
			lowerMultiplier  = preferences.getInt( "TA_IDCT_BBAND_CHART_LB", lowerMultiplier );
		}
		// Also runs from the constructor; recalculate returns early until data and
		// xPositions hold data.
		recalculate();
	}

	@Override
	protected void recalculate() {

		// Both the bar data and the x positions must be present, because computeRange needs bars
		// and the drawn series are placed along xPositions.
		if( data == null ) 			return;
		if( data.getBarCount() == 0 ) 	return;
		if( xPositions == null ) 			return;
		if( xPositions.size() == 0 ) 		return;

		computeBands();
		computeRange();
		computeScale();
	}
	/**
	 * Runs the same three steps as recalculate, without its checks on data and xPositions.
	 */
	@Override
	protected void onRangeChanged(int nCount) {
		computeBands();
		computeRange(); // compute again..
		computeScale();
	}

	/**
	 * Refits the vertical scale to the stored series without rebuilding them, for a change in the
	 * visible slice.
	 */
	@Override
	protected void updateRange() {
		computeRange();
		computeScale();
	}

	@Override
	public void drawOverlay(Canvas canvas) {
		if (data.getBarCount() == 0)
			return;
		if (xPositions == null)
			return;
		if (xPositions.size() == 0)
			return;
		if (midSeries == null)
			return;

		drawGrid(canvas);
		drawBands(canvas);
	}

	@Override
	public void drawAxis(Canvas canvas) {
		if (data.getBarCount() == 0)
			return;
		if (xPositions == null)
			return;
		if (xPositions.size() == 0)
			return;

		Rect rect = getBounds();
		drawScale(canvas, true, maxValue, minValue, 2, rect.top, rect.bottom, rect.left, rect.right);
	}

	@Override
	public void drawLegend(Canvas canvas, int legendIndex) {
		if (data.getBarCount() == 0)
			return;
		if (xPositions == null)
			return;
		if (xPositions.size() == 0)
			return;
		if (midSeries == null)
			return;
		if (bandSeries == null)
			return;
		if (stdDevSeries == null)
			return;

		// Four label/value pairs are drawn left to right, each coloured label followed by its
		// value in white, with lx advanced by the measured text width plus a 10 px gap.
		float lx = getLegendX() + 10.0f;
		float ly = getLegendY();

		double value;
		StringBuffer stringBuffer = new StringBuffer();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(scaleSize(11.0));

		// MA.
		value = midSeries.get(legendIndex + startIndex);
		// Each value is rounded half-up to two decimals through BigDecimal before it is shown.
		BigDecimal padValue = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
		stringBuffer.setLength(0);
		stringBuffer.append("MA");
		stringBuffer.append(maPeriod + "");

		stringBuffer.append(":");
		String maText = padValue.toString();
		paint.setColor( colorMid );
		canvas.drawText(stringBuffer.toString(), lx, scaleSize(11.0) + ly, paint);
		lx += paint.measureText(stringBuffer.toString());
		paint.setColor(Color.WHITE);
		canvas.drawText(maText, lx, scaleSize(11.0) + ly, paint);
		lx += paint.measureText(maText) + 10;

		// UPPER.
		value = bandSeries[0].get(legendIndex + startIndex);
		BigDecimal upperValue = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
		stringBuffer.setLength(0);
		stringBuffer.append("UB");
		stringBuffer.append(":");
		String upperText = upperValue.toString();
		paint.setColor( colorUpper );
		canvas.drawText(stringBuffer.toString(), lx, scaleSize(11.0) + ly, paint);
		lx += paint.measureText(stringBuffer.toString());
		paint.setColor(Color.WHITE);
		canvas.drawText(upperText, lx, scaleSize(11.0) + ly, paint);
		lx += paint.measureText(upperText) + 10;

		// LOWER.
		value = bandSeries[1].get(legendIndex + startIndex);
		BigDecimal downValue = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
		stringBuffer.setLength(0);
		stringBuffer.append("LB");
		stringBuffer.append(":");
		String lowerText = downValue.toString();
		paint.setColor( colorLower );
		canvas.drawText(stringBuffer.toString(), lx, scaleSize(11.0) + ly, paint);
		lx += paint.measureText(stringBuffer.toString());
		paint.setColor(Color.WHITE);
		canvas.drawText(lowerText, lx, scaleSize(11.0) + ly, paint);
		lx += paint.measureText(lowerText) + 10;

		// STD.
		value = stdDevSeries.get(legendIndex + startIndex);
		BigDecimal stdValue = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
		stringBuffer.setLength(0);
		stringBuffer.append("STD");
		stringBuffer.append(":");
		String stdText = stdValue.toString();
		paint.setColor(colorStd);
		canvas.drawText(stringBuffer.toString(), lx, scaleSize(11.0) + ly, paint);
		lx += paint.measureText(stringBuffer.toString());
		paint.setColor(Color.WHITE);
		canvas.drawText(stdText, lx, scaleSize(11.0) + ly, paint);
		lx += paint.measureText(stdText) + 10;
	}

	@Override
	public void drawValueAt(Canvas canvas, int index, float markerY) {
		if (data.getBarCount() == 0)
			return;
		if (xPositions == null)
			return;
		if (xPositions.size() == 0)
			return;
		if (midSeries == null)
			return;

		int top = getTopY();
		int bottom = getBottomY();

		// calculate y.
		float averageValue = xPositions.elementAt(index), yValue;

		double value = data.getValue(startIndex + index, 3 );
		String valueString = data.formatValue(startIndex + index, 3);

		yValue = TaMath.interpolateInt(top, bottom, maxValue, minValue, value);
		drawValueTag(canvas, averageValue, yValue, valueString);
	}

	@Override
	public void drawPreview(Canvas canvas) {
		if (data.getBarCount() == 0 )
			return;
		if (xPositions == null)
			return;
		if (xPositions.size() == 0)
			return;
		if (midSeries == null)
			return;

		// Max and min of the computeScale range, which bandDivisor widened.
		drawScale(canvas, false, maxValue, minValue, 2, getTopY(), getBottomY(), left, right);
	}

}
