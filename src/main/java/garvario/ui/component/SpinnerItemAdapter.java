/*
 * Spinner adapter that shows each item's toString in separate layouts for the closed view and the
 * dropdown rows. Views are reused through a ViewHolder stored in each view's tag. Text is sized
 * through ScreenScaler, or through ViewSizer when styleMode is positive. The setters only store
 * values, so callers must set items and layouts before the spinner binds views, or notify the
 * adapter themselves.
 */
package garvario.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.layout.ScreenScaler;
import melreRen.tools.ViewSizer;

public class SpinnerItemAdapter extends BaseAdapter {
    protected Context context;
    private int itemLayout = R.layout.garvario_spinner_format;
    private int dropDownLayout = R.layout.garvario_spinner;
    private double textSize = 14;
    /**
     * 0 means plain scaled text size. A positive mode is passed to ViewSizer together with
     * textSize and 8.0.
     */
    private int styleMode = 0;
    private ArrayList<?> items = null;
    /**
     * Both holder fields are overwritten on every bind and hold only the last row handled.
     */
    ViewHolder viewHolder = null;
    ViewHolder dViewHolder = null;

    public SpinnerItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list reference itself and does not call notifyDataSetChanged.
     */
    public void setItems(ArrayList<?> items) {
        this.items = items;
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setDropDownLayout(int dropDownLayout) {
        this.dropDownLayout = dropDownLayout;
    }

    public void setStyleMode(int styleMode) {
        this.styleMode = styleMode;
    }

    public void setTextSize(double textSize) {
        this.textSize = textSize;
    }

    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ScreenScaler scaler = ScreenScaler.getInstance(context);
        if (convertView == null) {
            dViewHolder = new ViewHolder();
            // Inflate a view template
            convertView = LayoutInflater.from(context.getApplicationContext()).inflate(dropDownLayout, parent, false);
            TextView tv = (TextView) convertView.findViewById(R.id.text_view_spinner_item);
            if (tv != null) {
                scaler.setTextViewSize(textSize, tv);
                dViewHolder.textView = tv;
            }
            convertView.setTag(dViewHolder);
        } else {
            dViewHolder = (ViewHolder) convertView.getTag();
        }
        // A position past the end of the list keeps whatever text the recycled view already had.
        if (items != null && position < items.size())
            dViewHolder.textView.setText(items.get(position).toString());
        if (styleMode > 0)
            ViewSizer.setStyledTextSize(scaler, dViewHolder.textView, styleMode, textSize, 8.0);
        else
            scaler.setTextViewSize(textSize, dViewHolder.textView);
        return convertView;
    }

    public Object getItem(int position) {
        if (items != null && position < items.size())
            return items.get(position);
        else
            return null;
    }

    /**
     * Both branches return the position, so the id is the position even past the end.
     */
    public long getItemId(int position) {
        if (items != null && position < items.size())
            return position;
        else
            return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ScreenScaler scaler = ScreenScaler.getInstance(context);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflate a view template
            convertView = LayoutInflater.from(context.getApplicationContext()).inflate(itemLayout, null);
            TextView tv = (TextView) convertView.findViewById(R.id.text_view_spinner);
            if (tv != null) {
                scaler.setTextViewSize(textSize, tv);
                viewHolder.textView = tv;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (items != null && position < items.size())
            viewHolder.textView.setText(items.get(position).toString());
        if (styleMode > 0)
            ViewSizer.setStyledTextSize(scaler, viewHolder.textView, styleMode, textSize, 8.0);
        else
            scaler.setTextViewSize(textSize, viewHolder.textView);
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }

}
