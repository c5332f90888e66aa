/*
 * Draws one bottom-menu entry as an icon and a title, inflated from a layout and filled from a
 * SquareMenuItem. The constructor loads a default highlight drawable and then binds the item,
 * which sets the title, the icon and an optional custom highlight. Binding then scales the views
 * and wraps the icon in a StateListDrawable, so the pressed, focused and selected states show the
 * highlight in place of the icon.
 */
package garvario.ui.component.BottomMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;

public class SquareMenuItemView extends LinearLayout {

    private TextView textView = null;
    private ImageView imageView = null;

    private SquareMenuItem item = null;

    private Drawable highlighDrawable = null;

    public SquareMenuItemView(Context context, SquareMenuItem item) {
        super(context);

        // This default highlight must be loaded before bindItem so that a non-zero highlightResId
        // from the item can replace it in setItem.
        highlighDrawable = getContext().getResources().getDrawable(R.drawable.mbkui_color_Translucent_White);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mbkui_component_bottomenum_squartmenu_item, this);

        textView = (TextView) findViewById(R.id.tvTitle);
        imageView = (ImageView) findViewById(R.id.img_icon);
        bindItem(item);
    }

    private void bindItem(SquareMenuItem item) {
        setItem(item);
        applyStyles();
    }
    private void updateIconState() {
        StateListDrawable background = new StateListDrawable();
        // Entries are matched in the order they are added, so the three highlight states come
        // first and the empty state set, which matches any state, comes last as the fallback.
        background.addState(new int[] { android.R.attr.state_pressed }, highlighDrawable);
        background.addState(new int[] { android.R.attr.state_focused }, highlighDrawable);
        background.addState(new int[] { android.R.attr.state_selected }, highlighDrawable);
        // When the item has no icon resource, the drawable the layout already put in the ImageView
        // is reused.
        Drawable icon = item.iconResId != 0 ? getResources().getDrawable(item.iconResId) : imageView.getDrawable();
        if (icon != null)
            background.addState(new int[] { }, icon);

        imageView.setImageDrawable(background);
    }

    private void applyStyles() {
        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        scaler.scaleView(imageView);
        scaler.scaleTextView(textView);

        updateIconState();
    }

    public
    SquareMenuItem getItem() {
        return item;
    }

    public
    void setItem(SquareMenuItem item) {
        // A null item leaves the previous item, title and icon in place.
        if (item != null) {
            this.item = item;
            textView.setText(item.title);

            if (this.item.iconResId!=0)
                imageView.setImageResource(this.item.iconResId);
            if (this.item.highlightResId!=0)
                this.highlighDrawable = getContext().getResources().getDrawable(this.item.highlightResId);

        }
    }
}
