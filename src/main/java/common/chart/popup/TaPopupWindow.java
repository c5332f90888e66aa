/*
 * Builds a focusable popup list whose rows, colours, text size and height all come from a
 * PopupDataSource, and reports row taps to a PopupSelectListener. Callers construct it, call
 * setListeners, then call build before showing it. build reads the data source once when it runs,
 * so a later change to that source needs another build.
 */
package common.chart.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down list of indicator names over the TA chart. The data source gives the names, the
 * selected row (drawn in the line colour) and the look; a tap reports the row index. At most
 * getVisibleCount rows show at once, the rest scroll.
 */
public class TaPopupWindow extends PopupWindow {

    public interface PopupDataSource {
        Boolean isSecondary();
        String[] getItems();
        int getSelectedIndex();
        int getBackgroundColor();
        float getTextScale();
        /** Text size of a row, in sp, before getTextScale. */
        double getItemSize();
        double getVisibleCount();
        int getLineColor();
        int getTextColor();
    }

    public interface PopupSelectListener {
        void onItemSelected(int index);
    }

    private final Context context;
    private final int itemHeight;
    /**
     * Must be set through setListeners before build, which reads it without a null check.
     */
    private PopupDataSource dataSource = null;
    private PopupSelectListener listener = null;

    /**
     * itemHeight is both the minimum row height and the unit for the popup's height; the width is
     * fixed here.
     */
    public TaPopupWindow(Context context, int itemHeight, int width) {
        super(context);
        this.context = context;
        this.itemHeight = itemHeight;
        setWidth(width);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Returns this so that construction, setListeners and build can be chained.
     */
    public TaPopupWindow setListeners(PopupDataSource dataSource, PopupSelectListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
        return this;
    }

    public TaPopupWindow build() {
        // Read once, so every row is compared against the same index even if the data source later
        // reports another one.
        final int selected = dataSource.getSelectedIndex();
        ListView list = new ListView(context);
        list.setBackgroundColor(dataSource.getBackgroundColor());
        list.setAdapter(new ArrayAdapter<String>(context, 0, dataSource.getItems()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a row the list hands back, otherwise makes a new TextView.
                TextView row = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
                row.setText(getItem(position));
                row.setGravity(Gravity.CENTER);
                row.setMinHeight(itemHeight);
                // Size in sp is getItemSize times getTextScale, e.g. 14 × 1.5 gives 21 sp.
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) dataSource.getItemSize() * dataSource.getTextScale());
                // Only the selected row takes the line colour; an index outside the items colours
                // no row.
                row.setTextColor(position == selected ? dataSource.getLineColor() : dataSource.getTextColor());
                return row;
            }
        });
        // Scrolls so the selected row is in view when the list first shows.
        list.setSelection(selected);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        setContentView(list);
        // itemHeight × getVisibleCount, truncated to int: 48 × 4.5 gives 216, so four and a half
        // rows show before the list scrolls.
        setHeight((int) (itemHeight * dataSource.getVisibleCount()));
        setBackgroundDrawable(new ColorDrawable(dataSource.getBackgroundColor()));
        return this;
    }
}
