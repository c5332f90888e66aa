/*
 * Paints a chart on a SurfaceView whose frames are pulled from outside. Callers set data and
 * flags, and drawIfReady paints only when the surface exists, the view is not stopped and a frame
 * is marked dirty. Two flags split the work: dirty asks for any repaint, while rebuild also makes
 * the renderer recompute its points from the data on the next render, which then clears it. Touch
 * picks the nearest point, notifies the listener and marks the frame dirty. render is
 * synchronized, so a bitmap export and a surface frame never run at the same time on the shared
 * renderer.
 */
package melreRen.fragment.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.SymbolQuote;

import melreRen.base.QuoteService;

/**
 * The surface QuoteTendencyView draws its intraday chart on. The view's refresh loop calls
 * drawIfReady; a frame is drawn only after new data or a touch marked it dirty. Touching shows the
 * crosshair of the bar under the finger, lifting clears it, and a tap without moving toggles the
 * view's first/second display mode.
 */
public class ChartView extends SurfaceView implements SurfaceHolder.Callback {
    public interface ChartSettings {
        boolean isTouchEnabled();
        double getBottomPadding();
        boolean isDetailMode();
        boolean isCompactMode();
    }

    public interface ChartListener {
        void onToggle(boolean isFirstVisibleMode);
        void onTickSelected(int index, boolean isLast);
        void onReset();
        void onNoData();
    }

    /** Trading state of the shown market, kept by the owner from SymbolDetail.state. */
    public int state = 0;

    private final ChartRenderer renderer;
    private ChartSettings settings = null;
    private ChartListener listener = null;
    private TendencyList tendencyData = null;
    private ChartSeries series = null;
    /**
     * Volatile so that writes made on one thread are seen by the thread that calls drawIfReady.
     */
    private volatile boolean dirty = true;
    private volatile boolean rebuild = true;
    private volatile boolean surfaceReady = false;
    private volatile boolean stopped = false;
    /**
     * An index into the renderer's current points, not into the series; -1 means no crosshair.
     */
    private int selected = -1;
    private float touchX = 0;
    /**
     * Any ACTION_MOVE between down and up marks the gesture as a drag, so the lift does not toggle
     * the mode.
     */
    private boolean moved = false;
    private boolean firstVisibleMode = true;

    public ChartView(Context context, ChartRenderer renderer, QuoteService quoteService) {
        super(context);
        this.renderer = renderer;
        getHolder().addCallback(this);
    }

    public void setListeners(ChartSettings settings, ChartListener listener) {
        this.settings = settings;
        this.listener = listener;
    }

    public void setData(SymbolQuote quote, ChartSeries series, SymbolDetail detail, QuoteData sessions,
                        TendencyList tendencyData) {
        this.series = series;
        this.tendencyData = tendencyData;
        renderer.setData(quote, series, detail, sessions);
        // New data always forces the points to be rebuilt on the next render, not just a repaint.
        rebuild = true;
        dirty = true;
    }

    /** Marks a frame due; resized rebuilds the points from the data first. */
    public void prepareFrame(boolean resized) {
        if (resized) {
            rebuild = true;
        }
        dirty = true;
    }

    public void resizeBuffers() {
        // This also undoes stop(), so drawing resumes on the next drawIfReady.
        stopped = false;
        rebuild = true;
        dirty = true;
    }

    public void refresh() {
        rebuild = true;
        dirty = true;
    }

    public void stop() {
        stopped = true;
    }

    /** Draws a frame on the surface when one is due; returns whether it drew. */
    public boolean drawIfReady() {
        // stop() only blocks drawing; the flags keep collecting, so the first frame after
        // resizeBuffers reflects everything set in the meantime.
        if (stopped || !dirty || !surfaceReady) {
            return false;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        // lockCanvas can return null when the surface is not available; dirty is still set then,
        // so the next call tries again.
        if (canvas == null) {
            return false;
        }
        // Cleared before drawing, so a change marked dirty during this frame still triggers
        // another one.
        dirty = false;
        try {
            canvas.drawColor(Color.BLACK);
            render(canvas, getWidth(), getHeight());
        } finally {
            // Posting in finally releases the surface lock even if rendering throws.
            holder.unlockCanvasAndPost(canvas);
        }
        return true;
    }

    /** Draws the chart into bitmap (for sharing); withSelection keeps the crosshair. */
    public void draw(boolean withSelection, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        // CLEAR mode wipes the bitmap to fully transparent, unlike the black fill used for surface
        // frames.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The selection is hidden only for this export and then restored; the surface is then
        // rebuilt and redrawn because the renderer was last sized for the bitmap.
        int saved = selected;
        if (!withSelection) {
            selected = -1;
        }
        rebuild = true;
        render(canvas, bitmap.getWidth(), bitmap.getHeight());
        selected = saved;
        rebuild = true;
        dirty = true;
    }

    private synchronized void render(Canvas canvas, int width, int height) {
        renderer.setSize(width, height);
        // Without settings the bottom padding is 0; the other three sides are a fixed 4, converted
        // by the renderer.
        double bottom = settings == null ? 0 : settings.getBottomPadding();
        renderer.setPadding(renderer.toPixels(4), renderer.toPixels(4), renderer.toPixels(4),
                renderer.toPixels(bottom));
        if (tendencyData == null || series == null) {
            renderer.drawLoadingText(canvas);
            return;
        }
        int start = tendencyData.getStartIndex();
        int end = tendencyData.getEndIndex();
        // Spreads the visible range over the width minus 8 units of padding: for 800 px, with
        // toPixels(8) = 16 and end - start = 100, each bar gets 784 / 100 = 7.84 px. A range whose
        // end is not above its start gets 0 instead of a division by zero.
        float spacing = end > start ? (width - renderer.toPixels(8)) / (float) (end - start) : 0;
        renderer.setViewport(tendencyData, start, end, spacing, rebuild);
        // The rebuild request is used up by this render, whether it draws to the surface or to a
        // bitmap.
        rebuild = false;
        // onNoData is reported on every render that has no points, and drawing still goes on.
        if (renderer.getPoints().isEmpty()) {
            if (listener != null) {
                listener.onNoData();
            }
        }
        renderer.drawAxes(canvas);
        renderer.drawAreaFill(canvas);
        renderer.drawPriceLine(canvas);
        renderer.drawVolumeBars(canvas);
        renderer.drawMarkers(canvas);
        // The bound check skips a selection left over from before the points were rebuilt with
        // fewer entries.
        if (selected >= 0 && selected < renderer.getPoints().size()) {
            // The renderer receives both the visible index and its position in the full data,
            // start plus selected.
            renderer.drawCrosshair(canvas, selected, start + selected, touchX);
        }
    }

    private int pointAt(float x) {
        // A linear scan for the point whose x is closest; on a tie the earlier point wins, and
        // with no points the result is -1.
        int best = -1;
        float bestGap = Float.MAX_VALUE;
        for (int i = 0; i < renderer.getPoints().size(); i++) {
            float gap = Math.abs(renderer.indexToX(i) - x);
            if (gap < bestGap) {
                bestGap = gap;
                best = i;
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off or no settings, events go to the default handling.
        if (settings == null || !settings.isTouchEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                selectAt(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                selectAt(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                // A lift without a move toggles the mode and then falls into the cancel branch, so
                // every lift also clears the crosshair and calls onReset.
                if (!moved) {
                    firstVisibleMode = !firstVisibleMode;
                    if (listener != null) {
                        listener.onToggle(firstVisibleMode);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                dirty = true;
                if (listener != null) {
                    listener.onReset();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void selectAt(float x) {
        touchX = x;
        selected = pointAt(x);
        dirty = true;
        if (selected >= 0 && listener != null) {
            // Reports the index in the full data and whether the pick is the last visible point.
            listener.onTickSelected(tendencyData.getStartIndex() + selected,
                    selected == renderer.getPoints().size() - 1);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new surface needs a full frame, so dirty is set even if nothing else changed.
        surfaceReady = true;
        dirty = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A size change makes the cached point coordinates stale, so they are rebuilt.
        rebuild = true;
        dirty = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Drawing pauses until surfaceCreated runs again.
        surfaceReady = false;
    }
}
