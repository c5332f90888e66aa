/*
 * Shows the visible quote columns as a drag-sortable list and hands out a provider that reads back
 * the order the user left them in. onDataLoaded builds a MatrixCursor with one row per visible
 * column from QuoteColumnManager and swaps it into the cursor adapter. Dragging reorders the rows,
 * and dataProvider walks the adapter by position to produce SingleFieldItem entries. Removal is
 * disabled both in the controller and in the adapter's remove, so dragging never drops a column.
 */
package garvario.activity.Main.Settings.FieldOrderSetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.account.QuoteColumnManager;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import app.order.SingleFieldItem;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.listView.DragSort.DragSortController;
import melreRen.ui.listView.DragSort.DragSortCursorAdapter;
import melreRen.ui.listView.DragSort.DragSortListView;

public class FieldOrderFragment extends BaseLayoutFragment {

    public interface ParentHost {

    }

    /**
     * Cursor layout for each row. Index 1 is the title shown by bindRow, and index 2 is the column
     * number read back by the provider. The _id column is the id column that Android cursor
     * adapters expect.
     */
    private static final String[] COLUMNS = new String[] {
        "_id",
        "FieldTitle0",
        "FieldId0",
        "FieldTitle1",
        "FieldId1",
    };

    private DragSortListView listView;
    private FieldOrderCursorAdapter adapter;

    /**
     * Pairs each adapter position with the column number at cursor index 2. Example: with three
     * rows whose column numbers read 5, 9, 3 in adapter order, the result is (0,5), (1,9), (2,3).
     * It reads the adapter at call time, so it must not run before bindViews creates the adapter.
     */
    private FieldOrderProvider dataProvider = new FieldOrderProvider() {
        @Override
        public ArrayList<SingleFieldItem> getItems() {
            ArrayList<SingleFieldItem> fieldItems = new ArrayList<SingleFieldItem>();
            for (int i = 0; i < adapter.getCount(); i++) {
                Cursor cursor = (Cursor) adapter.getItem(i);

                SingleFieldItem singleFieldItem =
                    new SingleFieldItem(i, cursor.getInt(2));
                fieldItems.add(singleFieldItem);
            }
            return fieldItems;
        }
    };

    public interface FieldOrderProvider {
        public ArrayList<SingleFieldItem> getItems();
    }

    public interface FieldOrderCallback {

    }

    @Override
    protected void onRefresh2() {

    }

    /**
     * Builds a fresh cursor on each load. Each row's _id is the column's position in the visible
     * config, and a missing column object gets an empty title but keeps its column number.
     */
    @Override
    protected void onDataLoaded() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);

        ColumnConfig columnConfig = QuoteColumnManager.getInstance(getActivity()).getVisibleColumns(true);
        for(int i=0;i<columnConfig.getFieldCount();i++) {
            int colID = columnConfig.getFields().get(i).getColNo();
            T_StockGridQuoteColumn column = columnConfig.getColumn(i);
            String name = (column == null) ? "" : column.getTitle();

            cursor.addRow(new Object[]{
                    i,
                    name,
                    colID,
                    "",
                    -2
            });
        }
        adapter.changeCursor(cursor);
    }

    @Override
    protected void onDataUnloaded() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_symbol_drag_sort;
    }

    /**
     * Dragging starts only from the handle view in each row, and with sorting on and removal off
     * the user can only reorder. The same controller acts as both the float view manager and the
     * touch listener, so it sees the touches that start a drag.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void bindViews(LayoutInflater inflater, View view) {
        this.listView = (DragSortListView) view.findViewById(R.id.dragSortListView);
        this.listView.setDragEnabled(true);
        this.listView.setFloatAlpha(0.6f);

        DragSortController dsController =
            new DragSortController(listView);
        //把拖拉圖示和controller 綁定
        dsController.setDragHandleId(R.id.imageView_Drag);
        dsController.setDragInitMode(0);
        dsController.setRemoveEnabled(false);
        dsController.setSortEnabled(true);
        dsController.setBackgroundColor(0);

        this.listView.setFloatViewManager(dsController);
        this.listView.setOnTouchListener(dsController);

        // Starts with no cursor. Rows appear once onDataLoaded supplies one.
        this.adapter = new FieldOrderCursorAdapter( null);
        this.listView.setAdapter(adapter);
    }

    @Override
    protected void initChildFragments(FragmentManager fm, View view) {

    }

    @Override
    protected void setupListeners(View view) {

    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler fontSizeScaler) {

    }

    /**
     * Both arguments are ignored, and every call returns the same provider instance.
     */
    public FieldOrderProvider getDataProvider(ParentHost host, FieldOrderCallback callback) {
        return this.dataProvider;
    }

    private class FieldOrderCursorAdapter extends DragSortCursorAdapter {
        public FieldOrderCursorAdapter(Cursor cursor) {
            super(getActivity(), cursor, false);
        }

        @Override
        public void drop(int from, int to) {
            super.drop(from, to);
        }

        @Override
        public void remove(int which) {
            // Rows cannot be removed from the field order
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // A null view or cursor leaves the row as it was.
            if (view == null || cursor == null) {
                return;
            }

            // The holder is attached as the view's tag when the view is created in newView.
            FieldHolder holder = (FieldHolder) view.getTag();

            bindRow(view, holder, cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.garvario_layout_fragment_field_drag_sort_cursor, parent, false);
            FieldHolder holder = new FieldHolder();

            holder.rootLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            holder.nameView = (TextView) itemView.findViewById(R.id.textView_Name);
            holder.dragHandle = (ImageView) itemView.findViewById(R.id.imageView_Drag);

            // Scaling runs once for each inflated view, not on every bind, because recycled views
            // keep their sizes.
            applyHolderTheme(holder);
            itemView.setTag(holder);

            return itemView;
        }

        private void applyHolderTheme(FieldHolder holder) {
            ScreenScaler fontSizeScaler = ScreenScaler.getInstance(getActivity());
            fontSizeScaler.scaleView(holder.rootLayout);
            fontSizeScaler.scaleTextView(holder.nameView);
            fontSizeScaler.scaleView(holder.dragHandle);
        }

        /**
         * Reads only cursor index 1, the field title; container is not used.
         */
        public void bindRow(View container, FieldHolder holder, Cursor cursor) {
            String productName = cursor.getString(1);
            holder.nameView.setText(productName);
        }

    }

    /**
     * Caches each row's views so bindView needs no lookups.
     */
    class FieldHolder {
        RelativeLayout rootLayout;
        TextView nameView;
        ImageView dragHandle;
    }
}
