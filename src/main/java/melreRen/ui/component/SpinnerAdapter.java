/*
 * Adapts a list of arbitrary objects for a spinner, showing each item's toString in a single
 * TextView. The closed spinner and the drop-down rows use separate layouts and label ids. Each
 * inflated row keeps a ViewHolder in its tag, so recycled rows skip the findViewById lookup. Text
 * size is set once per inflated row through ScreenScaler.
 */
package melreRen.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import app.layout.ScreenScaler;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter {

    protected Context context;
    private int itemLayoutId = R.layout.mbkui_component_spinner_format;
    private int dropDownLayoutId = R.layout.mbkui_component_spinner;

    private double textSize = 14;
    /**
     * Held by reference; setItems only swaps it and nothing here notifies the spinner. A null list
     * counts as empty.
     */
    private ArrayList<?> items = null;

    /**
     * These hold the holder of the most recently bound row, not one holder per position.
     */
    ViewHolder              viewHolder         = null;
    ViewHolder              dropDownViewHolder = null;

    /**
     * @param context Context
     */
    public SpinnerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        ScreenScaler screenScaler = ScreenScaler.getInstance(context);
        View view;

        if (convertView == null) {

            dropDownViewHolder = new ViewHolder();
            // Passing parent with attachToRoot false resolves the row's layout params against the
            // parent without adding the row to it.
            view = LayoutInflater.from(this.context.getApplicationContext()).inflate(dropDownLayoutId, parent, false);

            TextView label = (TextView) view.findViewById(ViewIds.text_view_spinner_item);

            if (label != null) {
                screenScaler.setTextViewSize(textSize, label);
                dropDownViewHolder.label = label;
            }

            view.setTag(dropDownViewHolder);

        } else {
            view = convertView;
            dropDownViewHolder = (ViewHolder) view.getTag();

        }

        // A position past the end leaves the row's previous text in place.
        if (items != null && position < items.size()) {
            dropDownViewHolder.label.setText(items.get(position).toString());
        }

        return view;
    }

    @Override
    public Object getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }

        // Out-of-range positions return null instead of throwing.
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (items != null && position < items.size()) {
            // The id is the position, whether or not it is inside the range.
            return position;
        }

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScreenScaler screenScaler = ScreenScaler.getInstance(context);

        View view;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            // Unlike the drop-down row, this view is inflated with no parent, so the root layout
            // params in the item layout are not applied.
            view = LayoutInflater.from(this.context.getApplicationContext()).inflate(itemLayoutId, null);

            TextView label = (TextView) view.findViewById(ViewIds.text_view_spinner);

            if (label != null) {
                screenScaler.setTextViewSize(textSize, label);
                viewHolder.label = label;
            }

            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();

        }

        if (items != null && position < items.size()) {
            viewHolder.label.setText(items.get(position).toString());
        }

        return view;
    }

    private class ViewHolder {

        TextView label;

        private ViewHolder() {
        }
    }
}
