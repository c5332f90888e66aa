/*
 * Lays out a table from its adapter: cell sizes are read once into widths and heights, and each
 * layout clamps the scroll offsets and places the header row. It then finds the body rows that
 * show below the header, hands rows that left the view to scrap lists kept by view type, and
 * obtains views for rows that came into view. scrollTo stores the offsets and requests a layout
 * rather than moving the view's own scroll. A move past the touch slop drags the table, and a lift
 * without a drag reports the body row under it. Any adapter change drops all views and the scroll
 * position.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the app's modified TableFixHeaders view (com.inqbarna:tablefixheaders is not served
 * by Maven Central). A table whose header row (row -1) and header column (column -1) stay fixed
 * while the body scrolls. Cells come from a TableAdapter; only the rows in view have views, and
 * views of rows that leave the view are handed back to the adapter as convertView.
 */
public class TableFixHeaders extends ViewGroup {
    private TableAdapter adapter;
    private OnRowClickListener rowListener;
    private int[] widths;            // [0] is column -1, then the columns
    private int[] heights;           // [0] is row -1, then the rows
    private int scrollX, scrollY;
    private int firstRow;
    private final List<View> headerRow = new ArrayList<>();          // corner first
    private final SparseArray<List<View>> bodyRows = new SparseArray<>(); // each: column -1 first
    private final HashMap<View, int[]> cellOf = new HashMap<>();       // view -> {row, column, type}
    private final SparseArray<List<View>> scrap = new SparseArray<>();
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetTable();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(TableAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        resetTable();
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        requestLayout();
    }

    /** Sets the listener told of taps on body rows. */
    public void setOnRowClickListener(OnRowClickListener listener) {
        rowListener = listener;
    }

    /** Drops every cell view and the scroll position; the next layout builds the table again. */
    public void resetTable() {
        removeAllViewsInLayout();
        headerRow.clear();
        bodyRows.clear();
        cellOf.clear();
        scrap.clear();
        widths = null;
        heights = null;
        scrollX = scrollY = 0;
        firstRow = 0;
    }

    /** Column widths, column -1 first. */
    public int[] getColumnWidths() {
        if (widths == null) measureCells();
        return widths;
    }

    /** First body row that has views. */
    public int getFirstRow() {
        return firstRow;
    }

    /** The body cell views of a row, by column, or null when the row has no views. */
    public List<View> getRowViews(int row) {
        List<View> cells = bodyRows.get(row);
        return cells == null ? null : cells.subList(1, cells.size());
    }

    /** The view of one cell (column -1 is the header column), or null when it has none. */
    public View getCellView(int row, int column) {
        List<View> cells = row == -1 ? headerRow : bodyRows.get(row);
        return cells == null || column + 1 >= cells.size() ? null : cells.get(column + 1);
    }

    public int getActualScrollX() {
        return scrollX;
    }

    public int getActualScrollY() {
        return scrollY;
    }

    @Override
    public void scrollTo(int x, int y) {
        scrollX = x;
        scrollY = y;
        requestLayout();
    }

    private void measureCells() {
        int columns = adapter == null ? 0 : adapter.getColumnCount();
        int rows = adapter == null ? 0 : adapter.getRowCount();
        widths = new int[columns + 1];
        heights = new int[rows + 1];
        for (int c = -1; c < columns; c++) widths[c + 1] = adapter.getWidth(c);
        for (int r = -1; r < rows; r++) heights[r + 1] = adapter.getHeight(r);
    }

    private static int sum(int[] values, int from, int to) {
        int total = 0;
        for (int i = from; i < to; i++) total += values[i];
        return total;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adapter != null && widths == null) measureCells();
        int w = widths == null ? 0 : sum(widths, 0, widths.length);
        int h = heights == null ? 0 : sum(heights, 0, heights.length);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) return;
        if (widths == null) measureCells();
        int width = r - l, height = b - t;
        scrollX = Math.max(0, Math.min(scrollX, sum(widths, 0, widths.length) - width));
        scrollY = Math.max(0, Math.min(scrollY, sum(heights, 0, heights.length) - height));

        if (headerRow.isEmpty()) {
            for (int c = -1; c < widths.length - 1; c++) headerRow.add(obtain(-1, c));
        }
        placeRow(headerRow, 0, heights[0]);

        // rows that are at least partly below the header row and above the bottom edge
        int rows = heights.length - 1;
        int top = heights[0] - scrollY;
        int first = 0;
        while (first < rows && top + heights[first + 1] <= heights[0]) top += heights[++first];
        int last = first, bottom = top;
        while (last < rows && bottom < height) bottom += heights[++last];
        for (int i = bodyRows.size() - 1; i >= 0; i--) {
            int row = bodyRows.keyAt(i);
            if (row < first || row >= last) {
                release(bodyRows.valueAt(i));
                bodyRows.removeAt(i);
            }
        }
        firstRow = first;
        for (int row = first; row < last; row++) {
            List<View> cells = bodyRows.get(row);
            if (cells == null) {
                cells = new ArrayList<>();
                for (int c = -1; c < widths.length - 1; c++) cells.add(obtain(row, c));
                bodyRows.put(row, cells);
            }
            placeRow(cells, top, heights[row + 1]);
            top += heights[row + 1];
        }
    }

    private View obtain(int row, int column) {
        int type = adapter.getItemViewType(row, column);
        List<View> free = scrap.get(type);
        View convert = free == null || free.isEmpty() ? null : free.remove(free.size() - 1);
        View view = adapter.getView(row, column, convert, this);
        cellOf.put(view, new int[]{row, column, type});
        // the app's click and refresh code reads a cell's place off these tags
        view.setTag(com.garvario.securities.mBroker.R.id.tag_row, row);
        view.setTag(com.garvario.securities.mBroker.R.id.tag_column, column);
        if (view.getParent() == null) addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
        return view;
    }

    private void release(List<View> cells) {
        for (View view : cells) {
            int[] cell = cellOf.remove(view);
            removeViewInLayout(view);
            List<View> free = scrap.get(cell[2]);
            if (free == null) scrap.put(cell[2], free = new ArrayList<>());
            free.add(view);
        }
    }

    private void placeRow(List<View> cells, int top, int height) {
        int left = widths[0] - scrollX;
        for (int i = 0; i < cells.size(); i++) {
            int x = i == 0 ? 0 : left;
            View view = cells.get(i);
            view.measure(MeasureSpec.makeMeasureSpec(widths[i], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            view.layout(x, top, x + widths[i], top + height);
            if (i > 0) left += widths[i];
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int[] cell = cellOf.get(child);
        if (cell == null || widths == null) return super.drawChild(canvas, child, drawingTime);
        // the fixed header row and column keep the scrolled cells from drawing over them
        int left = cell[1] == -1 ? 0 : widths[0];
        int top = cell[0] == -1 ? 0 : heights[0];
        int right = cell[1] == -1 ? widths[0] : getWidth();
        int bottom = cell[0] == -1 ? heights[0] : getHeight();
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) onInterceptTouchEvent(event);
                if (dragging) {
                    scrollTo(scrollX + (int) (lastX - event.getX()), scrollY + (int) (lastY - event.getY()));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && rowListener != null) {
                    for (int i = 0; i < bodyRows.size(); i++) {
                        View first = bodyRows.valueAt(i).get(0);
                        if (event.getY() >= Math.max(first.getTop(), heights[0]) && event.getY() < first.getBottom()) {
                            rowListener.onRowClick(bodyRows.keyAt(i));
                            break;
                        }
                    }
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
