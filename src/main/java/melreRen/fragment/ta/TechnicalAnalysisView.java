/*
 * Draws a vertical stack of indicator charts on a SurfaceView from a background loop, and turns
 * touch input into scrolling, pinch zoom and cursor tracking. The host sets the market and code,
 * attaches listeners and calls reload to build one IndicatorBase per IdctLayout entry. It then
 * calls startRender, which fetches the series and starts a thread that calls drawFrame every 50 ms
 * until stopRender. Touch, data callbacks, zoom and scroll change only the visible bar range
 * (firstIndex to lastIndex, capped by maxIndex), rebuild ticks and labels, and set redrawPending
 * or overlayPending. drawFrame, under the same monitor, consumes those flags and composites
 * chartBitmap and overlayBitmap, while cursor events reach OnChartEventListener through a Handler.
 */
package melreRen.fragment.ta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import util.log.Logger;
import app.layout.ScreenScaler;
import com.midero.aBkManager.request.ItemDataReply;
import com.midero.aBkManager.request.SeriesReply;
import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.ItemSubscription;
import com.midero.aBkManager.symbol.SeriesCache;
import melreRen.base.QuoteService;
import melreRen.fragment.QuotePageViewFragment;
import melreRen.tools.ShareImageHelper;
import melreRen.tools.ViewSizer;
import renvaTra.style.QuoteColors;

/**
 * Chart renderer for the technical analysis screen.
 * It draws the indicator charts on a SurfaceView and handles scrolling, zooming and cursor tracking.
 */
@SuppressLint("ViewConstructor")
public class TechnicalAnalysisView
		extends SurfaceView
		implements SurfaceHolder.Callback, GestureDetector.OnGestureListener
		, GestureDetector.OnDoubleTapListener {
	/**
	 * Static, so it is shared by every instance; setDataType compares against it, so a view asking
	 * for the value another instance already set skips the reload.
	 */
	private static int dataType;

	/**
	 * Pixel width of one bar slot, static and so shared by all instances; zoom keeps it between 3
	 * and 80, and the number of visible bars is getCanvasWidth() / tickThickness.
	 */
	public static int tickThickness = 20;
	private static byte marketType;
	private static String symbolCode;
	/**
	 * Loop flag for the thread started in startRender; stopRender sets it, and the loop ends at
	 * its next check.
	 */
	private boolean stopped = true;
	/**
	 * Requests a full repaint of chartBitmap; drawFrame clears it after each frame.
	 */
	private boolean redrawPending;
	/**
	 * Requests a redraw of the cursor layer into overlayBitmap and its compositing on top;
	 * drawFrame clears it after each frame.
	 */
	private boolean overlayPending;
	/**
	 * True while the cursor should stay visible; the refresh methods use it to ask for the overlay
	 * again after the data changes.
	 */
	private boolean touchActive;

	// visible range of bars
	private int firstIndex;
	/**
	 * Index of the last visible bar; clampRange derives firstIndex from it as lastIndex - tickCnt
	 * + 1.
	 */
	private int lastIndex;
	/**
	 * Newest bar index known to the view, barCount - 1 after resetRange; scrollForward stops when
	 * lastIndex reaches it.
	 */
	private int maxIndex;

	/**
	 * Last pointer position: in scroll mode the next move is measured against touchX, in tracking
	 * mode it picks the cursor tick and the value row.
	 */
	private float touchX = 0, touchY = 0;
	/**
	 * Pointer span at the previous pinch move; each new span is compared with it to choose zoomIn
	 * or zoomOut.
	 */
	private float pinchDistance = 0.0f;
	/**
	 * Id of the pointer being followed, set on ACTION_DOWN and set to -1 on up or cancel.
	 */
	private int pointerId = 0;

	private int touchState = 0;//0:no touch move, 1:mouse tracking, 2:in pinch zoom.

	/**
	 * Position in chartItems and charts of the chart that applySymbol replaces or that was last
	 * tapped; a tap outside every chart sets it to -1.
	 */
	private int selectedIndex = -1;
	private String idctId = "";
	/**
	 * Receives every touch from onTouchEvent after handleTouch and reports long presses and single
	 * taps back to this view.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);
	private int width, height;
	private float textSize = 0;
	/**
	 * Vertical bounds of the date label band under the first chart, set by layoutCharts and used
	 * by the labels, the grid lines and the cursor time box.
	 */
	private float bottomY = 0, topY = 0;
	/**
	 * Height of the date label band, scaled from 15 in updateSize; layoutCharts reserves it
	 * between the first chart and the rest.
	 */
	private float bottomPadding = 0;
	/**
	 * Space above the first chart; layoutCharts starts there and renderTitleImage places the title
	 * text 50 px below it.
	 */
	private float topPadding = 0;
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Cursor layer, erased to transparent by drawCursor before each draw; reallocated with the
	 * view size in updateSize.
	 */
	private Bitmap overlayBitmap = null;
	/**
	 * Target of getBitmap; kept between calls so that the next call can recycle it.
	 */
	private Bitmap snapshotBitmap = null;
	/**
	 * Chart layer, repainted only when redrawPending is set, so a frame that only moves the cursor
	 * reuses it.
	 */
	private Bitmap chartBitmap = null;
	/**
	 * Shared by the drawing helpers; each one calls reset before setting it up, so no setting
	 * carries over between them.
	 */
	private Paint paint = new Paint();
	private Context context = null;
	private QuoteService quoteProvider = null;

	/**
	 * Bar series for the current market, code and data type; the label builders, the cursor and
	 * the charts all read it.
	 */
	private ChartSeries symbolData = null; // 目前K線資料
    private SeriesCache auxData = null;
    private ItemSubscription extraData = null;
	/**
	 * One layout entry per chart slot, giving its name and weight; entry i here matches chart i in
	 * charts.
	 */
	private Vector<IdctLayout> chartItems;
	protected SharedPreferences preferences = null;

	/**
	 * Indicators built from chartItems in the same order; rebuildCharts refills it and
	 * refreshChart swaps one entry.
	 */
	private Vector<IndicatorBase> charts = new Vector<IndicatorBase>();

	/**
	 * Set by setListeners; until then the colour getters of dataSource return TaColors defaults.
	 */
	private ChartDataSource dataSourceListener = null;
	private OnChartEventListener eventCallback = null;

	/**
	 * Adapter handed to every chart by createChart; the four colour getters fall back to TaColors
	 * arrays while no listener is set, and isLoaded and getSelectedIndex forward to the listener
	 * directly.
	 */
	private IndicatorBase.DataSource dataSource = new IndicatorBase.DataSource() {
		@Override
		public boolean isLoaded() {
			return dataSourceListener.isLoaded();
		}

		@Override
		public int getSelectedIndex() {
			return dataSourceListener.getSelectedIndex();
		}

		@Override
		public int[] getPriceColors() {
			if (dataSourceListener == null) {
				return TaColors.kLineColors;
			}
			return dataSourceListener.getPriceColors();
		}

		@Override
		public int[] getVolumeColors() {
			if (dataSourceListener == null) {
				return TaColors.tealColors;
			}
			return dataSourceListener.getVolumeColors();
		}

		@Override
		public int[] getBackgroundColors() {
			if (dataSourceListener == null) {
				return TaColors.blueGradientColors;
			}
			return dataSourceListener.getBackgroundColors();
		}

		@Override
		public int[] getLineColors() {
			if (dataSourceListener == null) {
				return TaColors.bollingerColors;
			}
			return dataSourceListener.getLineColors();
		}
	};

	/**
	 * Integer division drops the remainder: a 722 px view gives a 720 px canvas and, at thickness
	 * 20, 36 slots; at thickness 25 it gives 28.
	 */
	private int getTickCnt() {
		return getCanvasWidth() / tickThickness;
	}


	private Vector<Float> tickPositions = new Vector<Float>(); //每根K線的X座標
	/**
	 * Keys are tick offsets from firstIndex as decimal strings such as "0" or "5"; only ticks
	 * where a label starts have an entry, and an empty-string entry marks a boundary without text.
	 */
	private HashMap<String, String> tickLabels = new HashMap<String, String>(); //每根K線對應到的label
	private Vector<Float> separatorPositions = new Vector<Float>(); //子圖之間框線Y座標


	/**
	 * Surface callbacks are registered before anything else; the chart list is stored as given, so
	 * applySymbol's setName calls change the caller's entries as well.
	 */
	public TechnicalAnalysisView(Context context,
			Vector<IdctLayout> chartItems, QuoteService provider,
			SharedPreferences prefs) {
		super(context);
		this.context = context;
		quoteProvider = provider;
		preferences = prefs;
		initSurface();

		this.chartItems = chartItems;
	}

	//插入x位置,更新cursor資訊
	private void notifyCursor() {
		// Runs on the render thread inside drawFrame, so the tick offset is posted to the Handler
		// and reported there. Ticks past the last bar, for example when the series is shorter than
		// the canvas, are not reported.
		int index = this.findTickIndex(touchX);
		int barCount = this.symbolData.getBarCount();
		if(index < 0 || firstIndex + index >= barCount)
			return;

		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = index;
		handler.sendMessage(msg);
	}

	// Draws onto the surface, or onto the given bitmap when recreate is true.
	private void drawFrame(boolean recreate, Bitmap recreateBitmap) {
		// Everything runs under the view's monitor, the same one the zoom, scroll and refresh
		// methods hold, so the range and the ticks cannot change mid-frame. In live mode a frame
		// is drawn only when a flag is set; in snapshot mode the bitmap is filled black and the
		// layers are always composited.
		Canvas canvas;
		synchronized (this) {
			if (recreate == true) {
				canvas = new Canvas();
				canvas.setBitmap(recreateBitmap);
				canvas.drawColor(Color.BLACK);
			} else {
				if (redrawPending == true || overlayPending == true) {
				}
				else {
					return;
				}
				// Clearing to transparent first keeps the previous frame's cursor from showing
				// through when the overlay is no longer drawn.
				canvas = surfaceHolder.lockCanvas(null);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}

			// chartBitmap is repainted before drawCursor, so both layers reflect the same range
			// and ticks.
			if (redrawPending == true) {
				drawCharts();
			}
			if (overlayPending == true) {

				if(tickPositions.size() != 0) {
					drawCursor();
					notifyCursor();
				}
			}
			paint.reset();
			paint.setColor(Color.BLACK);

			// The chart layer is always composited, even when only the overlay changed, because
			// the target was just cleared.
			canvas.drawBitmap(chartBitmap, 0.0f, 0.0f, this.paint);
			if (overlayPending == true) {
				canvas.drawBitmap(overlayBitmap, 0.0f, 0.0f, this.paint);
			}
			if (recreate == false) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
			// Both flags are reset in snapshot mode too, so getBitmap also consumes any pending
			// redraw.
			overlayPending = false;
			redrawPending = false;
		}
	}

	/**
	 * Paints the grid lines and the date band, then each chart's layers in a fixed order from
	 * backdrop to grid, so later layers cover earlier ones; the axis is drawn only when the
	 * listener's hasOverlay is true.
	 */
	private void drawCharts() {

		chartBitmap.eraseColor(Color.BLACK);
		Canvas canvas = new Canvas(chartBitmap);
		this.drawGridLines(canvas);
		this.drawLabels(canvas);

		for (int i = 0; i < charts.size(); ++i) {
			IndicatorBase chart = charts.elementAt(i);
			chart.drawBackdrop(canvas);

			if (true == dataSourceListener.hasOverlay()) {
				chart.drawAxis(canvas);
			}
			chart.drawContent(canvas);
			chart.drawOverlay(canvas);
			chart.drawPreview(canvas);
			chart.drawGrid(canvas);
		}
	}

	private void drawLabels(Canvas canvas) {

		// The band is skipped entirely when there is no series, no bars, or no ticks or labels
		// yet.
		if (this.symbolData == null) {
			return;
		}

		if (this.symbolData.getBarCount() == 0) {
			return;
		}
		if (tickPositions.size() == 0 || tickLabels.size() == 0) {
			return;
		}


		paint.reset();

		paint.setAlpha(100);
		paint.setColor(TaColors.textColor);
		paint.setStyle(Style.FILL);
		RectF labelRect = new RectF(0.0f, topY, width - 1, bottomY);
		canvas.drawRect(labelRect, paint);

		paint.reset();
		paint.setAntiAlias(true);
		paint.setShader(null);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		paint.setTextSize(textSize);

		// Right edge of the last label drawn; a label is drawn only if it starts to the right of
		// it, so overlaps are dropped. Example: a label at x 10 with width 40 sets lastX 50, and a
		// next label starting at 30 is skipped.
		float lastX = 0;
		for (int i = firstIndex; i <= lastIndex; ++i) {
			// The key is the offset i - firstIndex as a string, the same form the label builders
			// store.
			String dataStr = tickLabels.get(i - firstIndex + "");
			if (dataStr == null) {
				continue;
			}
			if (dataStr.length() > 0) {

				float x = tickPositions.get(i - firstIndex);
				float width = paint.measureText(dataStr);
				// center the label on the tick unless it would start left of the view
				float left = x - width / 2;
				// getLeft is the view's position in its parent; when the centred start would fall
				// left of it, the label starts at the tick x instead.
				if (left >= this.getLeft()) {
					x = left;
				}
				if (lastX == 0 || x > lastX) {
					canvas.drawText(dataStr, x, getTextBaselineY(bottomY, topY, dataStr, paint), paint);
					lastX = x + width;
				}
			}
		}
	}

	/**
	 * Each getter picks two decimal digits from a packed time value; for 2403151030 getYear gives
	 * 24, getMonth 3, getDay 15, getHour 10 and getMinute 30.
	 */
	private int getMonth(long value) {
		return (int) (value / 1000000L % 100L);
	}

	private int getMinute(long value) {
		return (int) (value % 100L);
	}

	private int getDay(long value) {
		return (int) (value / 10000L % 100L);
	}

	private int getHour(long value) {
		return (int) ((value / 100l) % 100l);
	}

	/**
	 * Takes the last four digits and divides by 100, so 1030 gives 10, the same digits as getHour.
	 */
	private int getHourValue(long value) {
		return (int) ((value % 10000l) / 100l);
	}

	private int getYear(long value) {
		return (int) ((value / 100000000l) % 100l);
	}

	/**
	 * Centres text vertically: the band's midpoint plus half the text bounds height. Example: a
	 * band from 100 to 130 with bounds 10 high gives a baseline of 125.
	 */
	private float getTextBaselineY(float bottom, float top, String what, Paint paint) {
		float baseline = top + (bottom - top) / (float) 2;
		Rect result = new Rect();
		paint.getTextBounds(what, 0, what.length(), result);
		return baseline + (result.bottom - result.top) / 2;
	}

	// Returns the index of the tick nearest to x, or -1 when there are no ticks.
	private int findTickIndex(float x) {
		// Positions up to the first tick's right half return 0 and those from the last tick's left
		// half return the last tick, so touches beyond the bars clamp to an end. An inner tick i
		// covers the open range (pos[i] - half, pos[i+1] - half); x in the gap after tick 0's half
		// width, or exactly on a boundary, returns -1.
		int size = tickPositions.size();
		int index = -1;
		if (size == 0) {
			return -1;
		}
		// The integer division happens before widening, so thickness 21 gives a half of 10.
		float half = tickThickness / 2;
		if (x <= tickPositions.elementAt(0) + half) {
			return 0;
		}
		int last = tickPositions.size() - 1;
		if (x >= tickPositions.elementAt(last) - half) {
			return last;
		}
		for (int i = 1; i < tickPositions.size() - 1; i++) {
			float left = tickPositions.elementAt(i) - half;
			float right = tickPositions.elementAt(i + 1) - half;
			if (x > left && x < right) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Formats getDay and getHour as two-digit pairs; 2403151030 gives "15:10".
	 */
	private String formatTime(long datetime) {
		int day = getDay(datetime);
		int hour = getHour(datetime);
		return String.format(Locale.getDefault(), "%02d:%02d", day, hour);
	}

	/**
	 * Only inputs with 4 or 2 digits give text: 2403 becomes "'03" and 24 becomes "'24"; any other
	 * length returns null.
	 */
	private String formatDate(int value) {
		String str = String.valueOf(value);
		if (str == null) {
			return null;
		}
		if (str.length() == 4) {
			str = str.substring(2);
			return "'" + str;
		}
		if (str.length() == 2) {
			return "'" + str;
		}
		return null;
	}

	/**
	 * The overlay is erased before the tick check, so a touch with no tick leaves an empty cursor
	 * layer. Each chart draws its grid, legend, marker and value for the tick offset, and the time
	 * label box is drawn last over the date band.
	 */
	private void drawCursor() {
		if (this.symbolData == null) {
			return;
		}

		if (this.symbolData.getBarCount() == 0) {
			return;
		}

		this.overlayBitmap.eraseColor(0);
		int tickIndex = this.findTickIndex(touchX);
		Canvas canvas = new Canvas(overlayBitmap);

		if (tickIndex < 0){ //如果沒有刻度,則不繪製任何資料
			return;
		}

		for (int i = 0; i < charts.size(); ++i) {
			IndicatorBase chart = charts.elementAt(i);

			chart.drawGrid(canvas);
			chart.drawLegend(canvas, tickIndex);
			chart.drawMarker(canvas, tickIndex);
			chart.drawValueAt(canvas, tickIndex, touchY);
		}

		String dateStr;
		float x = tickPositions.elementAt(tickIndex); // 刻度位置, 可能與點擊位置有誤差
		// 32: time field
		dateStr = symbolData.formatValue(firstIndex + tickIndex, 32);

		if (dateStr != null) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			paint.setTextSize(textSize);
			paint.setColor(Color.WHITE);

			float textWidth = (float) paint.measureText(dateStr);
			float textHorizontalPadding = 20;
			float strWidth = textWidth / 2; // 字串的半寬度
			float x1 = x - strWidth; // 字串左起始位置
			float x2 = x + strWidth; // 字串右終止位置
			float leftX = x1 - textHorizontalPadding; // 外框寬度 = textwidth + 左右兩側各一個padding
			float rightX = x2 + textHorizontalPadding; //

			// Right overflow moves the label left by the overflow plus one padding; with a width
			// of 720 and x2 at 750, x1 and x2 both move left by 50.
			if (x2 > this.width) {
				// 字串超過圖形寬度,向左移
				float overflow = x2 - this.width;
				x1 = x1 - overflow - textHorizontalPadding;
				x2 = x2 - overflow - textHorizontalPadding;
				leftX = x1 - textHorizontalPadding;
				rightX = x2 + textHorizontalPadding;
			}

			// Left overflow: the box starts at 0, the text starts one padding in, and rightX grows
			// by the shift plus two paddings.
			if (x1 < 0) {
				// 字串超過左邊界,向右移
				float shift = 0 - x1;
				leftX = x1 + shift;
				rightX = x2 + shift + 2 * textHorizontalPadding;
				x1 = textHorizontalPadding + leftX;
			}

			// The box is filled with a gradient across its width; the shader is cleared before the
			// text so the text draws in plain white.
			LinearGradient shader = new LinearGradient(leftX, topY, rightX, bottomY, TaColors.blueColors, null, Shader.TileMode.CLAMP);
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.FILL);
			paint.setShader(shader);
			canvas.drawRect(leftX, topY, rightX, bottomY, paint);

			paint.setShader(null);
			paint.setStyle(Style.FILL);
			paint.setColor(Color.WHITE);

			canvas.drawText(dateStr, x1, getTextBaselineY(bottomY, topY, dateStr, paint), paint);
		}
	}

	/**
	 * Spreads the slots evenly: the spare width becomes a gap per slot, and each position is a
	 * slot centre plus 1. Example: a 720 px canvas at thickness 25 gives 28 slots, a gap of 20 /
	 * 28 ≈ 0.714, a first centre ≈ 13.86 and a step of ≈ 25.71.
	 */
	private void computeTickPositions() {
		int tickCnt = getTickCnt();
		int thickness = tickThickness;
		int width = getCanvasWidth();
		float gap = (float) (width - tickCnt * thickness) / tickCnt;
		float xOffset = (thickness + gap) / 2 + 1;

		tickPositions.clear();
		for (int i = 0; i < tickCnt; ++i) {
			tickPositions.addElement(xOffset);
			xOffset += thickness + gap;
		}
	}

	/**
	 * Three horizontal lines: the top padding edge and both edges of the date band.
	 */
	private void drawGridLines(Canvas canvas) {
		paint.reset();

		paint.setColor(TaColors.gridColor);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(2f);
		canvas.drawLine(0.0f, topPadding, width - 1, topPadding, paint);
		canvas.drawLine(0.0f, topY, width - 1, topY, this.paint);
		canvas.drawLine(0.0f, bottomY, width - 1, bottomY, this.paint);
	}

	/**
	 * Acts only on a real size change, so repeated surface callbacks do not reallocate anything.
	 * Replaces both layer bitmaps, rescales padding and text size, lays the charts out again and
	 * forces a full redraw; the context must be an Activity because of the cast for ScreenScaler.
	 */
	private void updateSize() {
		int newWidth = getWidth();
		int newHeight = getHeight();
		if (width != newWidth || height != newHeight) {
			width = newWidth;
			height = newHeight;

			chartBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
			overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			ScreenScaler scaler = ScreenScaler.getInstance((Activity) this.context);
			if (scaler != null) {
				bottomPadding = scaler.scaleHeight(15);
				textSize = scaler.scale(10);
			}
			int tmp_height = height;
			int tmp_width = width;

			layoutCharts();

			redrawPending = true;
		}
	}

	/**
	 * RGBA_8888 matches the ARGB_8888 layer bitmaps; the double-tap listener is registered, but
	 * both of its callbacks return false.
	 */
	private void initSurface() {
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		this.setFocusable(true);
		gestureDetector.setOnDoubleTapListener(this);		
	}

	/**
	 * Replaces the chart at index with a new collapsed one and ignores indexes beyond chartItems;
	 * the new chart gets its bounds, data and range only from the calls that follow in
	 * applySymbol.
	 */
	private void refreshChart(int index) {
		if (index >= chartItems.size()) {
			return;
		}
		IndicatorBase chart = createChart(chartItems.elementAt(index).getName());
		chart.setCollapsed(true);
		charts.setElementAt(chart, index);
	}

	/**
	 * Maps a chart name, matched without regard to case, to its IndicatorBase subclass; the
	 * buy/sell, remain and OFS charts also receive the name itself. Each created chart is given
	 * the shared dataSource adapter.
	 */
	private IndicatorBase createChart(String name) {
		IndicatorBase chart = null;
		if (name.compareToIgnoreCase("TA_IDCT_K_CHART") == 0) {
			chart = new KChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_CRITICAL_K_CHART") == 0) {
			chart = new CriticalKChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_BBAND_CHART") == 0) {
			chart = new BollingerBandIndicator(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_SAR_CHART") == 0) {
			chart = new SarChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_VOL_CHART") == 0) {
			chart = new VolumeChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_RSI_CHART") == 0) {
			chart = new RsiChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_KD_CHART") == 0) {
			chart = new KdChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_MACD_CHART") == 0) {
			chart = new MacdChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_BIAS_CHART") == 0) {
			chart = new BiasChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_WMSR_CHART") == 0) {
			chart = new WmsrChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_MTM_CHART") == 0) {
			chart = new MtmChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_PSY_CHART") == 0) {
			chart = new PsyChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_EVERUNION_KD_SHORT_CHART") == 0) {
			chart = new EverunionKdShortChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_EVERUNION_MACD_CHART") == 0) {
			chart = new EverunionMacdChart(this.context);
		} else if (name.compareToIgnoreCase("TA_IDCT_EVERUNION_KD_LONG_CHART") == 0) {
			chart = new EverunionKdLongChart(this.context, preferences);
		} else if (name.compareToIgnoreCase("TA_IDCT_FOREIGN_BUY_SELL_CHART") == 0) {
			chart = new BuySellChart(this.context, name);
		} else if (name.compareToIgnoreCase("TA_IDCT_INVESTMENT_BUY_SELL_CHART") == 0) {
			chart = new BuySellChart(this.context, name);
		} else if (name.compareToIgnoreCase("TA_IDCT_DEALER_BUY_SELL_CHART") == 0) {
			chart = new BuySellChart(this.context, name);
		} else if (name.compareToIgnoreCase("TA_IDCT_FINANCE_BUY_SELL_CHART") == 0) {
			chart = new BuySellChart(this.context, name);
		} else if (name.compareToIgnoreCase("TA_IDCT_FINANCEBILL_BUY_SELL_CHART") == 0) {
			chart = new BuySellChart(this.context, name);
		} else if (name.compareToIgnoreCase("TA_IDCT_FINANCE_REMAIN_CHART") == 0) {
			chart = new RemainChart(this.context, name);
		} else if (name.compareToIgnoreCase("TA_IDCT_FINANCEBILL_REMAIN_CHART") == 0) {
			chart = new RemainChart(this.context, name);
		} else if (name.compareToIgnoreCase("TA_IDCT_TRUST_RATIO_CHART") == 0) {
			chart = new TrustRatioChart(this.context);
		} else if (name.compareToIgnoreCase("TA_IDCT_OFS_CHART") == 0) {
			chart = new OfsChart(this.context, name);
		} else if (name.compareToIgnoreCase("TA_IDCT_OFS_RATIO_CHART") == 0) {
			chart = new OfsChart(this.context, name);
		} else if (name.compareToIgnoreCase("TA_IDCT_INDEX_MARGIN_REMAIN_CHART") == 0) {
			chart = new RemainChart(this.context, name);
		} else if (name.compareToIgnoreCase("TA_IDCT_OI_CHART") == 0) {
			chart = new OiChart(this.context, preferences);
		}
		chart.setDataSource(dataSource);
		return chart;
	}

	/**
	 * Tells the host the current data type first, then empties charts and refills it in chartItems
	 * order.
	 */
	private void rebuildCharts() {
		eventCallback.onDataTypeChanged(dataType);
		charts.removeAllElements();
		for (int i = 0; i < this.chartItems.size(); ++i) {
			IndicatorBase chart = createChart(this.chartItems.elementAt(i).getName());
			if (i != 0) {
				// Only the top chart is shown expanded.
				chart.setCollapsed(true);
			}
			charts.addElement(chart);
		}
	}

	/**
	 * Uses strict comparisons, so a y exactly on a chart's top or bottom edge matches no chart and
	 * gives -1.
	 */
	private int findChartIndex(float y) {
		for (int i = 0; i < charts.size(); ++i) {
			IndicatorBase chart = charts.elementAt(i);
			int top = chart.getTopY();
			int bottom = chart.getBottomY(); // 圖形Y座標範圍
			if (y > top && y < bottom) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns an empty Rect when no chart contains the point, so the caller can offset it without
	 * checking.
	 */
	private Rect findChartRect(float x, float y) {
		Rect bounds = new Rect();
		for (int i = 0; i < charts.size(); ++i) {
			IndicatorBase chart = charts.elementAt(i);

			// 點擊的位置在圖形範圍內
			if (chart.containsPoint(x, y)) {
				bounds = chart.getBounds();
				break;
			}
		}
		return bounds;
	}

	/**
	 * Replaces the chart at selectedIndex with one of the given type; a name equal to the current
	 * one, ignoring case, changes nothing. Inside the lock the new chart is laid out and given the
	 * series, ticks and labels are rebuilt, and then every chart gets the new labels and range.
	 */
	private void applySymbol(String chartType) {
		if (chartType.compareToIgnoreCase(this.chartItems.elementAt(selectedIndex).getName()) == 0) {
			//nothing is changed
			return;
		}
		// The cursor state is reset only when a host callback is set.
		if (eventCallback != null) {
			eventCallback.onTrackingStopped();
			touchState = 0;
			touchActive = false;
			overlayPending = false;
		}

		synchronized (this) {
			this.chartItems.elementAt(selectedIndex).setName(chartType);
			refreshChart(selectedIndex);
			layoutCharts();
			updateIndicators();

			recomputeTicks();

			// Update and refresh all charts.
			for (int i = 0; i < this.charts.size(); ++i) {
				IndicatorBase chart = charts.elementAt(i);
				chart.updateLabels(tickPositions, tickLabels);
				chart.refreshData(firstIndex, lastIndex, maxIndex, true, false);
			}
			redrawPending = true;
		}
	}

	/**
	 * Band check with 20 px of slack on each side; onFling is its only caller.
	 */
	private boolean isInBand(float y) {
		return (y > (topY - 20)) && (y < (bottomY + 20));
	}

	/**
	 * Chooses between scrolling (touchState 0), cursor tracking (1) and pinch zoom (2) for each
	 * event. Early returns leave the cursor flags as they are; only a tracking move, or a down
	 * while tracking, reaches the end and sets touchActive and overlayPending.
	 */
	private void handleTouch(MotionEvent event) {
		if (touchState == 1) {
			// While tracking, the parent is asked not to intercept, so a horizontal drag moves the
			// cursor instead of being taken by the parent.
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE: {
				// Coordinates come from the followed pointer, so a second finger does not move the
				// cursor.
				int i = event.findPointerIndex(pointerId);
				float x = event.getX(i);
				float y = event.getY(i);

				if (touchState == 2) {
					float distance = getPinchSpan(event);
					// Spans of 10 px or less are ignored, and each move changes the thickness by
					// one step whatever the ratio; a span of 200 after 180 zooms in once.
					if (distance > 10) {
						float ratio = distance / pinchDistance;
						if (ratio > 1) {
							zoomIn();
						} else if (ratio < 1) {
							zoomOut();
						}
					}
					// Saving the span makes the next move compare against this one, not against
					// the start of the pinch.
					pinchDistance = distance;
					touchActive = false;
					if (eventCallback != null) {
						eventCallback.onTrackingStopped();
					}
					return;
				} else if (touchState == 0) //no tracking: scroll the chart
				{
					// A 2 px dead zone filters jitter; dragging left scrolls forward to newer bars
					// and dragging right scrolls back to older ones.
					if (x < touchX - 2) {
						scrollForward(touchX - x);
					} else if (x > touchX + 2) {
						scrollBackward(x - touchX);
					}
					touchActive = false;
					touchX = x;
					touchY = y;
					return;
				} else if (touchState == 1) //mouse-tracking
				{
					touchX = x;
					touchY = y;
				} else {
					return;
				}
			}
			break;
			case MotionEvent.ACTION_POINTER_UP: {
				// Gets the lifted pointer's index from the action bits; if it was the followed
				// pointer, following passes to the other of the first two pointers.
				int i = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
						>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				int pointerId = event.getPointerId(i);
				if (pointerId == this.pointerId) {
					if (i == 0) {
						i = 1;
					} else {
						i = 0;
					}
					touchX = event.getX(i);
					touchY = event.getY(i);
					this.pointerId = event.getPointerId(i);
				}
				// The count still includes the lifting finger here, so 2 means one finger stays
				// down; touchState then becomes 2 until ACTION_UP resets it.
				if (event.getPointerCount() != 2) {
					return;
				}

				touchState = 2;
			}
			return;
			case MotionEvent.ACTION_POINTER_DOWN: {
				// Pinch mode starts only when the second finger lands more than 10 px from the
				// first.
				if (event.getPointerCount() == 2) {
					pinchDistance = getPinchSpan(event);
					if (pinchDistance > 10) {
						touchState = 2;
					}
				}
			}
			return;
			case MotionEvent.ACTION_DOWN: {
				float x = event.getX();
				float y = event.getY();
				// Follows the first finger and hides the cursor; in tracking mode the switch then
				// ends normally and shows the cursor again at the touch point.
				pointerId = event.getPointerId(0);
				touchActive = false;
				overlayPending = false;
				touchX = x;
				touchY = y;

				if (touchState != 1) { //if not in tracking mode, return.
					return;
				}
			}
			break;
			case MotionEvent.ACTION_CANCEL:
				pointerId = -1;
				return;
			case MotionEvent.ACTION_UP:
				pointerId = -1;
				// Only pinch mode returns to scrolling on lift; tracking stays on until
				// toggleTracking.
				if (touchState == 2) {
					touchState = 0;
				}
				return;
			default:
				return;
		}
		touchActive = true;
		overlayPending = true;
	}

	/**
	 * Euclidean distance between pointers 0 and 1: fingers 30 and 40 px apart give 50; fewer than
	 * two pointers give 0.
	 */
	private float getPinchSpan(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}

		float figureX = event.getX(0) - event.getX(1);
		float figureY = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(figureX * figureX + figureY * figureY);
	}

	//reset the range in which bars should be computed.
	private void resetRange() {
		// Shows the newest bars: 500 bars and 36 slots give firstIndex 464 and lastIndex and
		// maxIndex 499, while with 20 bars all of them fit and firstIndex is 0.
		if (this.symbolData == null) {
			return;
		}

		if (this.symbolData.getBarCount() == 0) {
			firstIndex = 0;
			lastIndex = 0;
			maxIndex = 0;
			return;
		}

		int tickCnt = getTickCnt();
		int barCount = this.symbolData.getBarCount();
		if(tickCnt >= barCount) {
			firstIndex = 0;
		}
		else {
			firstIndex = barCount - tickCnt;
		}

		maxIndex = barCount - 1;
		lastIndex = barCount - 1;
	}

	// if lastIndex shall be capped to barcnt-1
	private void clampRange() {
		// Keeps lastIndex and recomputes firstIndex for the new slot count; if that falls below 0,
		// the window is anchored at bar 0 and lastIndex extended, capped at the last bar. Example:
		// lastIndex 30 with 40 slots gives -9, so firstIndex 0 and lastIndex 39, or barCount - 1
		// if that is smaller.
		if (this.symbolData == null) {
			return;
		}

		int tickCnt = getTickCnt();
		int barCount = this.symbolData.getBarCount();
		firstIndex = lastIndex - tickCnt + 1;
		if (firstIndex < 0) {
			firstIndex = 0;
			lastIndex = firstIndex + tickCnt - 1;
			if(lastIndex > barCount - 1) {
				lastIndex = barCount - 1;
			}
		}

	}

	/**
	 * Wider slots show fewer bars: the thickness grows by steps up to 80, the range is recomputed
	 * around lastIndex, ticks and labels are rebuilt, and each chart gets the new labels and
	 * range.
	 */
	private void applyZoomIn(int steps) {
		synchronized (this) {
			tickThickness += steps;
			if (tickThickness>80) {
				tickThickness = 80;
			}

			//need adjust lastIndex.
			clampRange();

			recomputeTicks();
			for (int i = 0; i < charts.size(); ++i) {
				IndicatorBase chart = charts.elementAt(i);
				chart.updateLabels(tickPositions, tickLabels);
				chart.setRange(firstIndex, lastIndex, maxIndex);
			}
			redrawPending = true;
		}
	}

	private void zoomIn() {

		this.applyZoomIn(1);
	}

	/**
	 * With no bars both the positions and the labels are cleared, which also stops drawLabels and
	 * the cursor from drawing.
	 */
	private void recomputeTicks() {
		if (this.symbolData == null) {
			return;
		}

		if (this.symbolData.getBarCount() == 0) {
			tickPositions.clear();
			tickLabels.clear();
			return;
		}

		computeTickPositions();
		buildLabels();
	}

	/**
	 * Chooses the label builder from the series' period value; any value other than 0 to 7 leaves
	 * tickLabels as the previous build left them.
	 */
	private void buildLabels() {
		if (symbolData == null) {
			return;
		}

		int period = symbolData.getPeriod();
		if (period == 0) {
			this.buildTimeLabels();
		} else if (period == 1) {
			this.buildFilteredLabels();
		} else if (period == 2) {
			this.buildDateLabels();
		} else if (period == 7 || period == 4) {
			this.buildMinuteLabels();
		} else if (period == 3 || period == 5) {
			this.buildDayLabels(false);
		} else if (period == 6) {
			this.buildDayLabels(true);
		}
	}

	/**
	 * Narrower slots show more bars, with a floor of 3 px; a 720 px canvas at 3 px gives 240
	 * slots.
	 */
	private void applyZoomOut(int steps) {
		synchronized (this) {
			tickThickness -= steps;

			if (tickThickness<3) {
				tickThickness = 3;
			}

			//need adjust lastIndex.
			clampRange();

			recomputeTicks();
			for (int i = 0; i < charts.size(); ++i) {
				IndicatorBase chart = charts.elementAt(i);
				chart.updateLabels(tickPositions, tickLabels);
				chart.setRange(firstIndex, lastIndex, maxIndex);
			}
			redrawPending = true;
		}
	}

	private void zoomOut() {

		this.applyZoomOut(1);
	}

	/**
	 * Moves the window toward older bars by one bar per full slot width dragged, with at least
	 * one; 65 px at thickness 20 gives 3 steps. Stops early when firstIndex reaches 0.
	 */
	private void scrollBackward(float distance) {
		if (firstIndex == 0) //no need to scroll on start range
		{
			return;
		}

		synchronized (this) {
			int stride = (int) distance / tickThickness;
			if (stride <= 0) {
				stride = 1;
			}
			for (int i = 0; i < stride; ++i) {
				lastIndex -= 1;
				firstIndex -= 1;
				if (firstIndex == 0)
					break;
			}

			recomputeTicks();
			for (int i = 0; i < charts.size(); ++i) {
				IndicatorBase chart = charts.elementAt(i);
				chart.updateLabels(tickPositions, tickLabels);
				chart.setRange(firstIndex, lastIndex, maxIndex);
			}
			redrawPending = true;
		}
	}

	/**
	 * Steps the same way toward newer bars and stops when lastIndex reaches maxIndex.
	 */
	private void scrollForward(float distance) {
		if (lastIndex == maxIndex) //no need to scroll to the end range
		{
			return;
		}

		synchronized (this) {
			int stride = (int) distance / tickThickness;
			if (stride <= 0) {
				stride = 1;
			}
			for (int i = 0; i < stride; ++i) {
				lastIndex += 1;
				firstIndex += 1;
				if (lastIndex == maxIndex)
					break;
			}

			recomputeTicks();
			for (int i = 0; i < charts.size(); ++i) {
				IndicatorBase chart = charts.elementAt(i);

				chart.updateLabels(tickPositions, tickLabels);

				chart.setRange(firstIndex, lastIndex, maxIndex);
			}
			redrawPending = true;
		}
	}

	/**
	 * Labels a slot with the date and hour where the date key changes, or with just the hour where
	 * only the hour changes once a label exists. Slot 0 is labelled when it starts the data or
	 * differs from the bar before the window. If nothing was labelled, slot 0 gets the date, hour
	 * and minute so the band never stays blank.
	 */
	private void buildTimeLabels() {
		if (symbolData == null) {
			return;
		}

		int tickCnt = getTickCnt();
		tickLabels.clear();

		int previousDate = 0;
		int previousHour = 0;

		// Becomes true once any label is placed; it decides between short and full labels and
		// whether the default is added at the end.
		boolean isLabelsEmpty = false;

		for (int i = 0; i < tickCnt; i++) {
			long time = (long) (symbolData.getValue(firstIndex + i, 32));

			int date = getDateKey(time);
			int hourValue = this.getHourValue(time);

			if (i == 0) {
				if (firstIndex != 0) {
					long lastTime = (long) (symbolData.getValue(firstIndex - 1, 32));

					int lastDate = getDateKey(lastTime);
					int lastHour = getHourValue(lastTime);
					if (date != lastDate || hourValue != lastHour) { //the previous bar differs
						tickLabels.put(i + "", formatDate(date) + "/" + hourValue);
						isLabelsEmpty = true;
					}
				} else {
					tickLabels.put(i + "", formatDate(date) + "/" + hourValue);

					isLabelsEmpty = true;
				}
			} else if (date != previousDate) {

				tickLabels.put(i + "", formatDate(date) + "/" + hourValue);
				isLabelsEmpty = true;
			} else { //show a shorter label if only this part changes
				if (hourValue != previousHour) {
					if (isLabelsEmpty) {
						tickLabels.put(i + "", "" + hourValue);
					} else {
						tickLabels.put(i + "", formatDate(date) + "/" + hourValue);

						isLabelsEmpty = true;
					}
				}
			}

			previousHour = hourValue;
			previousDate = date;

		}

		//draw a default label as the first one.
		if (!isLabelsEmpty) {
			long time = (long) (symbolData.getValue(firstIndex, 32));
			int date = getDateKey(time);
			int hourValue = this.getHourValue(time);
			int min = this.getMinute(time);
			tickLabels.put("0", formatDate(date) + "/" + hourValue + "/" + min);
		}
	}

	/**
	 * Drops the last four digits, so 2403151030 gives 240315.
	 */
	private int getDateKey(long time) {
		return (int) (time / 10000);
	}

	/**
	 * Labels only the slots whose date key differs from the previous bar's. The comparison is
	 * seeded with the bar before the window, so slot 0 is labelled only on a real change; at
	 * firstIndex 0 the seed is 0 and slot 0 is labelled.
	 */
	private void buildDateLabels() {
		if (symbolData == null) {
			return;
		}

		int tickCnt = getTickCnt();
		tickLabels.clear();

		int previousDate = 0;

		boolean isLabelsEmpty = false;

		for (int i = 0; i < tickCnt; i++) {
			long time = (long) (symbolData.getValue(firstIndex + i, 32));
			int date = getDateKey(time);

			if (i == 0) {
				if (firstIndex != 0) {
					long lastTime = (long) (symbolData.getValue(firstIndex - 1, 32));
					int lastDate = getDateKey(lastTime);
					previousDate = lastDate;
				}
			}

			if (date != previousDate) {
				tickLabels.put(i + "", formatDate(date));
				isLabelsEmpty = true;
			}
			previousDate = date;
		}

		//draw a default label as the first one.
		if (!isLabelsEmpty) {
			long time = (long) (symbolData.getValue(firstIndex, 32));
			int date = getDateKey(time);
			int hourValue = this.getHourValue(time);
			tickLabels.put("0", formatDate(date) + "/" + hourValue);
		}
	}

	/**
	 * Works like buildTimeLabels, but only bars whose hour value is 1 or 7 can get a label; other
	 * bars just update the previous date and hour.
	 */
	private void buildFilteredLabels() {
		if (symbolData == null) {
			return;
		}

		int tickCnt = getTickCnt();
		tickLabels.clear();

		int previousDate = 0;
		int previousHour = 0;

		boolean isLabelsEmpty = false;

		for (int i = 0; i < tickCnt; i++) {
			long time = (long) (symbolData.getValue(firstIndex + i, 32));

			int date = getDateKey(time);
			int hourValue = this.getHourValue(time);

			if (hourValue != 1 && hourValue != 7) {
				previousHour = hourValue;
				previousDate = date;
				continue;
			}

			if (i == 0) {
				if (firstIndex != 0) {
					long lastTime = (long) (symbolData.getValue(firstIndex - 1, 32));

					int lastDate = getDateKey(lastTime);
					int lastHour = this.getHourValue(lastTime);

					if (date != lastDate || hourValue != lastHour) { //the previous bar differs
						tickLabels.put(i + "", formatDate(date) + "/" + hourValue);
						isLabelsEmpty = true;
					}
				} else {
					tickLabels.put(i + "", formatDate(date) + "/" + hourValue);

					isLabelsEmpty = true;
				}
			} else if (date != previousDate) {
				tickLabels.put(i + "", formatDate(date) + "/" + hourValue);

				isLabelsEmpty = true;
			} else { //show a shorter label if only this part changes
				if (hourValue != previousHour) {
					if (isLabelsEmpty) {
						tickLabels.put(i + "", "" + hourValue);
					} else {
						tickLabels.put(i + "", formatDate(date) + "/" + hourValue);

						isLabelsEmpty = true;
					}
				}
			}

			previousHour = hourValue;
			previousDate = date;
		}

		//draw a default label as the first one.
		if (!isLabelsEmpty) {
			long time = (long) (symbolData.getValue(firstIndex, 32));
			int date = getDateKey(time);
			int hourValue = this.getHourValue(time);
			int min = this.getMinute(time);
			tickLabels.put("0", formatDate(date) + "/" + hourValue + "/" + min);
		}
	}

	/**
	 * Labels month changes with year/month and marks day changes with empty entries. The first day
	 * change seen before any label is remembered and written at the end as year/month plus
	 * formatTime text; a later month change blanks that slot instead.
	 */
	private void buildMinuteLabels() {
		if (symbolData == null) {
			return;
		}

		int tickCnt = getTickCnt();
		tickLabels.clear();

		int previousMonth = 0;
		int previousDay = 0;

		String oneTimeLabel = "";
		int labelPos = -1;

		boolean isLabelsEmpty = false;

		for (int i = 0; i < tickCnt; i++) {
			long time = (long) (symbolData.getValue(firstIndex + i, 32));
			int month = getMonth(time);
			int day = getDay(time);

			if (i == 0) {
				if (firstIndex != 0) {
					long lastTime = (long) (symbolData.getValue(firstIndex - 1, 32));

					int lastMonth = getMonth(lastTime);
					int lastDay = getDay(lastTime);

					if (month != lastMonth || day != lastDay) { //the previous bar differs
						// An empty entry also counts as a label here, so later day changes get
						// empty entries too.
						tickLabels.put(i + "", "");
						isLabelsEmpty = true;
					}
				} else {
					tickLabels.put(i + "", getYear(time) + "/" + month);

					isLabelsEmpty = true;
				}
			} else if (month != previousMonth) { //show a new label if a new month comes
				tickLabels.put(i + "", getYear(time) + "/" + month);
				if (labelPos != -1) {
					tickLabels.put(labelPos + "", "");
					isLabelsEmpty = true;
					labelPos = -1;
				} else {
					isLabelsEmpty = true;
				}
			} else {
				if (day != previousDay) {
					if (isLabelsEmpty) {
						tickLabels.put(i + "", "");
					} else {
						oneTimeLabel = getYear(time) + "/" + month + " " + formatTime(time);
						labelPos = i;
						isLabelsEmpty = true;
					}
				}
			}

			previousDay = day;
			previousMonth = month;
		}

		//draw a default label as the first one.
		if (!isLabelsEmpty) {
			long time = (long) (symbolData.getValue(firstIndex, 32));
			int month = getMonth(time);
			int day = getDay(time);
			tickLabels.put("0", getYear(time) + "/" + month + " " + formatTime(time));
		} else if (labelPos != -1) {
			tickLabels.put(labelPos + "", oneTimeLabel);
		}
	}

	/**
	 * Labels each month change with year/month; with more than 100 slots, or in yearly mode, every
	 * other month change gets an empty entry, starting with an empty one, so changes in three
	 * months in a row give empty, label, empty.
	 */
	private void buildDayLabels(boolean isYearly) {
		if (symbolData == null) {
			return;
		}

		int tickCnt = getTickCnt();
		tickLabels.clear();

		int previousMonth = 0;

		boolean isLabelsEmpty = false;
		// in compact mode every other month change gets a label
		boolean isLabelShowed = false;

		for (int i = 0; i < tickCnt; i++) {
			long time = (long) (symbolData.getValue(firstIndex + i, 32));
			int month = getMonth(time);

			if (i == 0) {
				if (firstIndex != 0) {
					long lastTime = (long) (symbolData.getValue(firstIndex - 1, 32));

					int lastMonth = getMonth(lastTime);

					if (month != lastMonth) { //the previous bar differs
						tickLabels.put(i + "", "");
						isLabelsEmpty = true;
					}
				} else {
					tickLabels.put(i + "", getYear(time) + "/" + month);
					isLabelsEmpty = true;
				}
			} else if (month != previousMonth) { //show a new label if a new month comes
				if (tickCnt > 100 || isYearly) {
					if (isLabelShowed) {
						tickLabels.put(i + "", getYear(time) + "/" + month);
						isLabelShowed = false;
					} else {
						tickLabels.put(i + "", "");
						isLabelShowed = true;
					}
				} else {
					tickLabels.put(i + "", getYear(time) + "/" + month);
				}

				isLabelsEmpty = true;
			}

			previousMonth = month;
		}

		//draw a default label as the first one.
		if (!isLabelsEmpty) {
			long time = (long) (symbolData.getValue(firstIndex, 32));
			int month = getMonth(time);
			tickLabels.put("0", getYear(time) + "/" + month + " " + formatTime(time));
		}
	}

	/**
	 * Refreshes all visible indicators.
	 */
	private void refreshAllCharts() {
		// Keeps the current range and ticks and only reloads each chart's data; onTickAdded uses
		// it when the visible last bar was updated in place.
		synchronized (this) {
			for (int i = 0; i < charts.size(); ++i) {
				IndicatorBase chart = charts.elementAt(i);

				chart.refreshData(firstIndex, lastIndex, maxIndex, true, true);
			}
			redrawPending = true;
			if (touchActive == true) {
				overlayPending = true;
			}
		}
	}

	/**
	 * Moves the window back to the newest bars through resetRange, rebuilds ticks and labels, and
	 * refreshes every chart with them; the cursor is redrawn if it was showing.
	 */
	private void refreshSelectedCharts() {
		synchronized (this) {
			if (symbolData == null) {
				return;
			}

			resetRange();
			recomputeTicks();

			for (int i = 0; i < charts.size(); ++i) {
				IndicatorBase chart = charts.elementAt(i);

				chart.updateLabels(tickPositions, tickLabels);
				chart.refreshData(firstIndex, lastIndex, maxIndex, true, false);
			}

			redrawPending = true;
			if (touchActive == true) {
				overlayPending = true;
			}
		}
	}

	/**
	 * Starts at index 1, so the top chart is not refreshed; the current ticks, labels and range
	 * are reused.
	 */
	private void refreshOverlayCharts() {
		synchronized (this) {
			for (int i = 1; i < charts.size(); ++i) {
				IndicatorBase chart = charts.elementAt(i);

				chart.updateLabels(tickPositions, tickLabels);
				chart.refreshData(firstIndex, lastIndex, maxIndex, true, false);
			}
			redrawPending = true;

			if (touchActive == true) {
				overlayPending = true;
			}
		}
	}

	/**
	 * Leaves one pixel at each side: a 722 px view gives 720.
	 */
	private int getCanvasWidth() {
		return width - 2;
	}

	/**
	 * Layouts all charts by their weights.
	 * The date label band lies below the first chart.
	 */
	private void layoutCharts() {
		// Splits the height minus the top and bottom padding by weight; weights come from
		// chartItems and bounds go to charts, so both must list the same slots in order. Example:
		// height 830, paddings 0 and 30 and weights 2 and 1 give 800 / 3 ≈ 266.7 per unit, so
		// chart 0 spans 0 to 533.3, the band 533.3 to 563.3 and chart 1 563.3 to 830.
		separatorPositions.removeAllElements();

		// Calculates the total weight of all indicators.
		int totalWeight = 0;
		for (int i = 0; i < this.chartItems.size(); ++i) {
			totalWeight += this.chartItems.elementAt(i).getWeight();
		}

		// The top padding shared by all charts.
		float y = topPadding;
		float totalHeight = height - topPadding - bottomPadding;
		float unitHeight = totalHeight / totalWeight;
		float currentY;

		for (int i = 0; i < charts.size(); ++i) {
			IndicatorBase chart = charts.elementAt(i);

			currentY = y + this.chartItems.elementAt(i).getWeight() * unitHeight;
			if (i == 0) {
				//the first chart is followed by the date label band
				chart.setBounds(0, y, width, currentY);
				y = currentY;

				topY = y;
				y += bottomPadding;
				bottomY = y;
			} else if (i < charts.size() - 1) {
				chart.setBounds(0, y, width, currentY);
				y += this.chartItems.elementAt(i).getWeight() * unitHeight;

				separatorPositions.addElement(y);
			} else {
				//the last chart use all remaining space
				chart.setBounds(0, y, width, height);
			}
		}
	}

	// 類似處理程式機制，在其他Thread調用
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is bound to the Looper of the thread that built the view, so
			// the callbacks run there and not on the render thread. Message 1 carries a tick
			// offset, and firstIndex is added when the message is delivered; message 2 stops
			// tracking.
			if (msg.what == 1) {
				int index = msg.arg1;
				if (eventCallback != null) {
					eventCallback.onTrackingMove(firstIndex + index);
				}
			} else if (msg.what == 2) {
				if (eventCallback != null) {
					eventCallback.onTrackingStopped();
				}
			}
		}
	};

	/**
	 * Callbacks from the view to its host: taps, newly loaded series, cursor moves and stops, and
	 * data type changes.
	 */
	public interface OnChartEventListener {

		public void onChartTapped(int chartIdx, String chartType, Rect bounds);

		public void onSymbolLoaded(ChartSeries symbol);

		public void onTrackingMove(int dataIndex);

		public void onTrackingStopped();

		public void onDataTypeChanged(int dataType);
	}

	/**
	 * Flags, tools and colours that the host supplies, queried by the view and its charts while
	 * drawing and handling touch.
	 */
	public interface ChartDataSource  {
		public int getSelectedIndex();

		public boolean isLoaded();

		public boolean hasOverlay();

		public boolean isEnabled();

		public boolean canTrack();

		public ShareImageHelper getChartTools();

		public int[] getPriceColors();

		public int[] getVolumeColors();

		public int[] getBackgroundColors();

		public int[] getLineColors();
	}

	/**
	 * Rebuilds and lays out the charts; they get no series until updateIndicators runs, for
	 * example from startRender or setDataType.
	 */
	public void reload() {
		rebuildCharts();
		layoutCharts();
	}

	//recieve data
	public void onDataUpdate(SeriesReply kdata) {
		// Replies with a matching data type, market and code refresh charts 1 onward only.
		if( kdata.index!=this.dataType )
			return; // 抓到不同配分資料，不做任何動作直接回傳

		if (marketType == kdata.serviceId && symbolCode.equals(kdata.symbolId)) {
			refreshOverlayCharts();
		}
	}

	/**
	 * 設定為目前選用的圖。
	 *
	 * @param index  目前選用圖的索引
	 * @param idctId 圖ID
	 */
	public void selectChart(int index, String idctId) {
		// applySymbol compares the new id with the name already at index and does nothing if they
		// match.
		this.idctId = idctId;
		this.selectedIndex = index;
		this.applySymbol(idctId);
	}

	/**
	 * Both getters return an empty string unless there are at least two chart entries; then they
	 * return the names at index 0 and 1.
	 */
	public String getFirstCode() {
		String str="";
		if (chartItems.size() >=2) {
			return chartItems.elementAt(0).getName();
		}
		return str;
	}

	public String getSecondCode() {
		String str="";
		if (chartItems.size() >=2) {
			return chartItems.elementAt(1).getName();
		}
		return str;
	}

	/**
	 * Notify there is new data recieved.
	 *
	 * @param data
	 */
	public void onNewData(ItemDataReply data) {
		// Only requests a repaint; the range and the data held by the charts stay as they are.
		if (marketType == data.serviceId && symbolCode.equals(data.symbolId)) {
			redrawPending = true;
		}
	}

	/**
	 * Every chart reloads its settings before the selected one is replaced, then tracking mode
	 * ends and a full redraw is requested.
	 */
	public void setSymbol(int index, String idctId) {
		// Applies to all charts.
		for (int i = 0; i < charts.size(); ++i) {
			IndicatorBase chart = charts.elementAt(i);
			chart.loadSettings();
		}

		// Only to the selected chart.
		selectChart(index, idctId);
		touchState = 0;
		touchActive = false;
		overlayPending = false;
		if (eventCallback != null) {
			eventCallback.onTrackingStopped();
		}
		redrawPending = true;
	}

	public void onRefresh(byte marketType, String symbolCode, int dataType) {
		if (dataType != this.dataType){
			return;
		}

		// For the current data type, market and code, moves to the newest bars and refreshes every
		// chart.
		if (this.marketType == marketType && this.symbolCode.equals(symbolCode)) {
			this.refreshSelectedCharts();
		}
	}

	/**
	 * Compares the bar count with maxIndex to choose a refresh. With the same count the last bar
	 * changed and is refreshed only if it is visible. With more bars while the end is shown, the
	 * window jumps to the new end; while scrolled back, only maxIndex grows, so the view stays
	 * where the user left it.
	 */
	public void onTickAdded(byte marketType, String symbolCode) {
		if (this.symbolData == null) {
			return;
		}

		if (this.symbolData.getBarCount() == 0) {
			return;
		}

		if (this.marketType != marketType || !this.symbolCode.equals(symbolCode)) {
			return;
		}

		int barCount = this.symbolData.getBarCount();
		if (barCount - 1 == maxIndex) {
			if (lastIndex == maxIndex) {
				//the last tick is visible
				this.refreshAllCharts();
			}

		} else if (barCount - 1 > maxIndex) {
			if (lastIndex == maxIndex) {
				//refresh lastindex and refresh the current style of charts
				refreshSelectedCharts();
			} else if (lastIndex < maxIndex) {
				synchronized (this) {
					// Checked again inside the lock because another refresh may have raised
					// maxIndex in the meantime.
					if (maxIndex < barCount - 1) {
						maxIndex = barCount - 1;

						for (int i = 0; i < charts.size(); ++i) {
							IndicatorBase chart = charts.elementAt(i);
							chart.refreshData(firstIndex, lastIndex, maxIndex, true, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing for the same type. Otherwise it fetches the series, cache and subscription for
	 * the new type, hands them to the charts and moves to the newest bars; since the field is
	 * static, the comparison is with the last value any instance set.
	 */
	public void setDataType(int dataType) {
		Logger.log("TaView", "[TaView][jordan][onTaModeChange]");
		Logger.log("iDataType",String.valueOf(dataType));
		if (dataType != TechnicalAnalysisView.dataType) {
			TechnicalAnalysisView.dataType = dataType;
			this.symbolData = quoteProvider.getSeries(marketType, symbolCode, dataType);
            this.auxData = quoteProvider.getSeriesCache(marketType, symbolCode, TechnicalAnalysisView.dataType);
            this.extraData = quoteProvider.getSubscription(marketType, symbolCode);

			this.updateIndicators();

			this.refreshSelectedCharts();
		}
	}

	/**
	 * One snapshot bitmap is reused and the previous one is recycled, so a caller must be finished
	 * with it before calling again. The cursor is included only while tracking. Null when the
	 * snapshot cannot be allocated.
	 */
	public Bitmap getBitmap() {
		if (snapshotBitmap != null) {
			snapshotBitmap.recycle();
		}
		try {
			snapshotBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			Logger.error("RDLOG", "e=" + e.toString());
			snapshotBitmap = null;
			return null;
		}
		// The snapshot includes the cursor only while it is showing, and drawFrame draws into the
		// snapshot instead of the surface.
		overlayPending = touchActive;
		drawFrame(true, snapshotBitmap);
		return snapshotBitmap;
	}

	/**
	 * Takes a fresh snapshot, draws the code, the given name and a data type tag, then the last
	 * price and change text in their trend colours, then a watermark. Returns the same
	 * snapshotBitmap, so the next getBitmap call recycles it.
	 */
	public Bitmap renderTitleImage(String qName) {
		if (this.getBitmap() == null) {
			return null;
		}

		// Draws the title onto the snapshot.
		Canvas tmpCanvas = new Canvas();
		tmpCanvas.setBitmap(snapshotBitmap);
		tmpCanvas.drawColor(Color.TRANSPARENT);

		Paint writeText = new Paint();
		ScreenScaler scaler = ScreenScaler.getInstance((Activity) this.getContext());
		writeText.setTextSize((int) (18 * scaler.getMetrics2().density));
		writeText.setStyle(Style.FILL);
		writeText.setColor(Color.WHITE);
		writeText.setAntiAlias(true);

		String datatypeString = TechnicalAnalysisView.symbolCode + " " + qName+ " ";

		// Data type values not listed, such as 7, add no tag.
		switch (dataType) {
			case 0:
				datatypeString += "(日) ";
				break;
			case 1:
				datatypeString += "(週) ";
				break;
			case 2:
				datatypeString += "(月) ";
				break;
			case 3:
				datatypeString += "(30分) ";
				break;
			case 5:
				datatypeString += "(15分) ";
				break;
			case 6:
				datatypeString += "(60分) ";
				break;
			case 4:
				datatypeString += "(5分) ";
				break;
			default:
				break;
		}

		// 0: last price, 6: change percent
		String strCurrentPrice = quoteProvider.getQuote(marketType, symbolCode).getItemText(0);
        String strUpDownPer = "(" + quoteProvider.getQuote(marketType, symbolCode).getItemText(6) + ")";

		String strAll = datatypeString+strCurrentPrice+strUpDownPer;

		float firstLength= writeText.measureText(datatypeString);
		float wholeLength= writeText.measureText(strAll);
		float secondLength= writeText.measureText(strCurrentPrice);

		// The three pieces start from the centred position of the whole string, each shifted right
		// by the measured width of the pieces before it, so together they look like one line.
		tmpCanvas.drawText(datatypeString, (int) ((this.getWidth() - wholeLength) / 2), this.topPadding + 50, writeText);
		writeText.setColor(QuoteColors.getColor(quoteProvider.getQuote(marketType, symbolCode).getTrendFlag(0)));
		tmpCanvas.drawText(strCurrentPrice, (int) ((this.getWidth() - wholeLength) / 2)+firstLength, this.topPadding + 50, writeText);
		writeText.setColor(QuoteColors.getColor(quoteProvider.getQuote(marketType, symbolCode).getTrendFlag(6)));
		tmpCanvas.drawText(strUpDownPer, (int) ((this.getWidth() - wholeLength) / 2)+firstLength+secondLength, this.topPadding + 50, writeText);

		// The host's tools are used when given; a new ShareImageHelper is the fallback.
		ShareImageHelper kt = null;
		if (this.dataSourceListener != null) {
			kt = this.dataSourceListener.getChartTools();
		}
		if (kt == null) {
			kt = new ShareImageHelper();
		}
		kt.drawWatermark(this.context, snapshotBitmap);

		return snapshotBitmap;
	}

	public String getIdctID() {
		if (idctId != null) {
			return idctId;
		}
		return "";
	}

	/**
	 * Static fields, so they apply to every instance; they must be set before startRender,
	 * setDataType or the match checks in the data callbacks.
	 */
	public void setMarketAndCode(byte type, String id) {
		marketType = type;
		symbolCode = id;
	}

	/**
	 * Fetches the series for the current market, code and type, sizes the layers and feeds the
	 * charts before the loop starts. The loop draws only while both layer bitmaps exist and sleeps
	 * 50 ms between frames; any exception ends it until startRender is called again.
	 */
	public void startRender() {
		stopped = false;
		this.symbolData = quoteProvider.getSeries(marketType, symbolCode, dataType);
		this.auxData = quoteProvider.getSeriesCache(marketType, symbolCode, dataType);
		this.extraData = quoteProvider.getSubscription(marketType, symbolCode);

		this.updateSize();
		this.updateIndicators();

		new Thread() {
			@Override
			public void run() {
				while (!stopped) {
					try {
						if ((chartBitmap != null) && (overlayBitmap != null)) {
							drawFrame(false, null);
						}
						Thread.sleep(50);
					} catch (Exception ex) {
						Logger.logException("RDLog:", ex);
						break;
					}
				}
			}
		}.start();

	}

	/**
	 * Ends the loop at its next check and clears ticks and labels, so no date band or cursor is
	 * drawn until the ticks are recomputed.
	 */
	public void stopRender() {
		stopped = true;
		redrawPending = false;
		overlayPending = false;

		if (tickLabels != null) {
			tickLabels.clear();
		}
		if (tickPositions != null) {
			tickPositions.clear();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int newWidth, int newHeight) {
		this.updateSize();
		this.refreshSelectedCharts();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.updateSize();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (this.chartBitmap != null && !this.chartBitmap.isRecycled()) {
			this.chartBitmap.recycle();
		}
		if (this.overlayBitmap != null && !this.overlayBitmap.isRecycled()) {
			this.overlayBitmap.recycle();
		}
		this.chartBitmap = null;
		this.overlayBitmap = null;
		width = 0;
		height = 0;
		System.gc();
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (isInBand(e1.getY()) && isInBand(e2.getY())) {
			e1.getX();
			e1.getX();
		}

		return false;
	}

	/**
	 * 長按圖形視窗時切換追蹤模式
	 *
	 * @param e
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if (true == this.dataSourceListener.canTrack()) {
			this.toggleTracking();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * 點擊圖形時通知所點的圖及其螢幕範圍
	 *
	 * @return 是否在回呼函式內處理
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Ignored while tracking or pinching. Otherwise selectedIndex becomes the chart under y,
		// or -1, and that chart's bounds are shifted from view to screen coordinates before the
		// callback; chartType stays empty for -1.
		float x = e.getX();
		float y = e.getY();

		if (touchState != 0) //1:mouse trakcing
		{
			return false;
		}

		this.selectedIndex = this.findChartIndex(y);
		Rect bound = this.findChartRect(x, y);

		String chartType="";
		if (this.selectedIndex >= 0 && this.selectedIndex < this.chartItems.size()) {
			chartType = this.chartItems.elementAt(this.selectedIndex).getName();
		}

		int[] loc = new int[2];
		getLocationOnScreen(loc);

		bound.left = (bound.left + loc[0]);
		bound.top = (bound.top + loc[1]);
		bound.right = (bound.right + loc[0]);
		bound.bottom = (bound.bottom + loc[1]);

		if (eventCallback != null) {
			eventCallback.onChartTapped(this.selectedIndex, chartType, bound);
		}

		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent e) {
		// handleTouch runs before the gesture detector, so the touch state is current when a long
		// press or tap is reported; returning true keeps the rest of the gesture coming to this
		// view.
		this.handleTouch(e);
		gestureDetector.onTouchEvent(e);
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent e) {
		this.handleTouch(e);
		return true;
	}

    /**
     * Switches between scrolling and cursor tracking, and both branches request a full redraw.
     * Entering shows the cursor at the last touch point; leaving hides it and posts message 2 so
     * onTrackingStopped runs through the Handler.
     */
    public void toggleTracking() {
        Logger.log("TaView", "[TaView][jordan][TrackingModeChange]");

        redrawPending = true;

        if (touchState == 0) {
            //enter cursor
            touchState = 1;
            overlayPending = true;
            touchActive = true;
        } else {
            //exit cursor
            touchState = 0;
            overlayPending = false;
            touchActive = false;

            if (eventCallback != null) {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Both accessors work on the static slot width, so a change affects every instance, and
     * setting it does not update the range or the ticks.
     */
    public int getiTickThickness() {
        return this.tickThickness;
    }

    public void setiTickThickness(int iTickThickness) {
        this.tickThickness = iTickThickness;
    }

    /**
     * Hands the series, cache and subscription to every chart, then tells the host which series is
     * loaded; with no series nothing happens.
     */
    public void updateIndicators() {
        if (symbolData == null) {
            return;
        }

        for (int i = 0; i < charts.size(); i++) {
            Object chart = charts.elementAt(i);
            ((IndicatorBase) chart).onDataChanged(symbolData, auxData, extraData);
        }

        if (eventCallback != null) {
            eventCallback.onSymbolLoaded(symbolData);
        }
    }

    /**
     * Fills the tracking detail row for a bar index: price fields are coloured against the
     * previous value, volume is white, and each text view is sized to fit 35 scaled pixels of
     * width.
     */
    public void bindRow(QuotePageViewFragment.TaTrackDetailTextViewHolder taTrackDetailHolder, int index) {
        if (taTrackDetailHolder == null) {
            return;
        }

        // 9: open, 3: close, 10: high, 11: low
        taTrackDetailHolder.m_tvOpen.setText(this.symbolData.formatValue(index, 9));
        taTrackDetailHolder.m_tvOpen.setTextColor(getFieldColor(index, 9));
        taTrackDetailHolder.m_tvClose.setText(this.symbolData.formatValue(index, 3));
        taTrackDetailHolder.m_tvClose.setTextColor(getFieldColor(index, 3));
        taTrackDetailHolder.m_tvHigh.setText(this.symbolData.formatValue(index, 10));
        taTrackDetailHolder.m_tvHigh.setTextColor(getFieldColor(index, 10));
        taTrackDetailHolder.m_tvLow.setText(this.symbolData.formatValue(index, 11));
        taTrackDetailHolder.m_tvLow.setTextColor(getFieldColor(index, 11));

        // options show field 34, others show field 2
        if (this.symbolData.isOption()) {
            taTrackDetailHolder.m_tvVol.setText(this.symbolData.formatValue(index, 34));
        } else {
            taTrackDetailHolder.m_tvVol.setText(this.symbolData.formatValue(index, 2));
        }

        taTrackDetailHolder.m_tvVol.setTextColor(Color.WHITE);

        ScreenScaler scaler = ScreenScaler.getInstance(this.getContext());
        ViewSizer.applyTextSize(scaler, taTrackDetailHolder.m_tvOpen, scaler.scaleWidth(35), 10, 8);
        ViewSizer.applyTextSize(scaler, taTrackDetailHolder.m_tvClose, scaler.scaleWidth(35), 10, 8);
        ViewSizer.applyTextSize(scaler, taTrackDetailHolder.m_tvHigh, scaler.scaleWidth(35), 10, 8);
        ViewSizer.applyTextSize(scaler, taTrackDetailHolder.m_tvLow, scaler.scaleWidth(35), 10, 8);
        ViewSizer.applyTextSize(scaler, taTrackDetailHolder.m_tvVol, scaler.scaleWidth(35), 10, 8);
    }

    private int getFieldColor(int index, int col) {
        // volume fields (2, 34) are shown in white
        if (this.symbolData == null || col == 2 || col == 34) {
            return Color.WHITE;
        }
        return QuoteColors.getColor(this.symbolData.comparePrevious(index, col));
    }

    /**
     * reload calls the event callback and drawCharts queries the data source, so set both before
     * those run.
     */
    public void setListeners(ChartDataSource listener, OnChartEventListener callback) {
        this.dataSourceListener = listener;
        this.eventCallback = callback;
    }
}
