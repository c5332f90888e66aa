package melreRen.ui.listView.DragSort;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener of a DragSortListView: a touch on a row's drag handle starts a drag of that row,
 * either at once (drag init mode 0) or once the finger has moved; the row then follows the finger
 * until it is released. A touch on the row's remove view never starts a drag, so the remove view's
 * own click handler gets it.
 */
public class DragSortController implements View.OnTouchListener {
    private static final int ON_DOWN = 0;

    private final DragSortListView listView;
    private final int touchSlop;
    private int dragHandleId;
    private int removeId;
    private int dragInitMode = ON_DOWN;
    private int removeMode;
    private boolean sortEnabled = true;
    private boolean removeEnabled;
    private int backgroundColor = Color.BLACK;
    private int pendingPosition = -1;
    private int downY;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
        this.touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setRemoveId(int id) {
        removeId = id;
    }

    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    public void setDragStartMode(int mode) {
        dragInitMode = mode;
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    /** Only click removal (mode 0) exists: the row's remove view removes the row itself. */
    public void setRemoveMode(int mode) {
        removeMode = mode;
    }

    public void setRemoveEnabled(boolean enabled) {
        removeEnabled = enabled;
    }

    /** Colour drawn behind the floating copy of the dragged row. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX(), y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pendingPosition = -1;
                if (!sortEnabled || !listView.isDragEnabled()) return false;
                int position = listView.pointToPosition(x, y);
                if (position == DragSortListView.INVALID_POSITION || !touches(position, dragHandleId, x, y)) return false;
                if (removeEnabled && removeMode == 0 && touches(position, removeId, x, y)) return false;
                if (dragInitMode == ON_DOWN) return listView.startDrag(position, y);
                pendingPosition = position;
                downY = y;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (pendingPosition != -1 && Math.abs(y - downY) > touchSlop) {
                    listView.startDrag(pendingPosition, downY);
                    pendingPosition = -1;
                }
                if (!listView.isDragging()) return false;
                listView.dragTo(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pendingPosition = -1;
                if (!listView.isDragging()) return false;
                listView.stopDrag(ev.getActionMasked() == MotionEvent.ACTION_CANCEL);
                return true;
            default:
                return listView.isDragging();
        }
    }

    /** Whether (x, y), in list coordinates, lies on the view with this id in the row at position. */
    private boolean touches(int position, int id, int x, int y) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View target = row == null || id == 0 ? null : row.findViewById(id);
        if (target == null || target.getVisibility() != View.VISIBLE) return false;
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        listView.offsetDescendantRectToMyCoords(target, rect);
        return rect.contains(x, y);
    }
}
