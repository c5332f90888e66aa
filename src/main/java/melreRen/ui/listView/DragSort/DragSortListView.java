package melreRen.ui.listView.DragSort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place. DragSortController starts a drag from a row's
 * handle; while it lasts, a picture of the row follows the finger at the float alpha and the row
 * itself is hidden. On release the adapter (a DragSortListener) is told to move the row.
 */
public class DragSortListView extends ListView {

    /** Implemented by the adapter: moves and removes rows by list position. */
    public interface DragSortListener {
        /** The dragged row was dropped at to, after movePosition moved it there. */
        void drop(int from, int to);

        void remove(int which);

        void movePosition(int from, int to);
    }

    private DragSortListener listener;
    private DragSortController floatViewManager;
    private boolean dragEnabled = true;
    private final Paint floatPaint = new Paint();
    private Bitmap floatImage;
    private View hiddenRow;
    private int dragFrom = -1, dragTo = -1;
    private int floatTop, grabOffset;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setFloatAlpha(float alpha) {
        floatPaint.setAlpha((int) (alpha * 255));
    }

    public void setFloatViewManager(DragSortController manager) {
        floatViewManager = manager;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        listener = adapter instanceof DragSortListener ? (DragSortListener) adapter : null;
        super.setAdapter(adapter);
    }

    public void removeItem(int which) {
        if (listener != null) listener.remove(which);
    }

    /** Starts dragging the row at position; y is the touch point in list coordinates. */
    boolean startDrag(int position, int y) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (!dragEnabled || listener == null || row == null || dragFrom != -1) return false;
        floatImage = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(floatImage);
        if (floatViewManager != null) canvas.drawColor(floatViewManager.getBackgroundColor());
        row.draw(canvas);
        dragFrom = dragTo = position;
        grabOffset = y - row.getTop();
        floatTop = row.getTop();
        hiddenRow = row;
        row.setVisibility(View.INVISIBLE);
        invalidate();
        return true;
    }

    boolean isDragging() {
        return dragFrom != -1;
    }

    /** Moves the floating row to the touch point y and notes the position under it. */
    void dragTo(int y) {
        floatTop = y - grabOffset;
        // pointToPosition skips the hidden (INVISIBLE) row, so its own slot is checked here
        int position = y >= hiddenRow.getTop() && y < hiddenRow.getBottom() ? dragFrom : pointToPosition(getWidth() / 2, y);
        if (position != INVALID_POSITION) dragTo = position;
        else if (y < 0) dragTo = getFirstVisiblePosition();
        else if (y > getHeight()) dragTo = getLastVisiblePosition();
        invalidate();
    }

    /** Ends the drag; the row moves to the last position found by dragTo unless cancelled. */
    void stopDrag(boolean cancel) {
        if (dragFrom == -1) return;
        int from = dragFrom, to = dragTo;
        dragFrom = dragTo = -1;
        floatImage = null;
        hiddenRow.setVisibility(View.VISIBLE);
        hiddenRow = null;
        if (!cancel && from != to) {
            listener.movePosition(from, to);
            listener.drop(from, to);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatImage != null) canvas.drawBitmap(floatImage, 0, floatTop, floatPaint);
    }
}
