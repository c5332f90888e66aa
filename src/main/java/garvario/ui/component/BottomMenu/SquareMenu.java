/*
 * Builds a bottom menu of up to five equal-width item views from SquareMenuItem entries and
 * reports each tap as the tapped item's menuId. Every addItem call rebuilds all child views from
 * the items list, and the menu stays hidden while that list is empty. menuViews holds the created
 * views in child order, so the click handler and setSelectedItem can map a view back to its item.
 * setSelectedItem marks the view whose menuId matches as selected and clears every other view.
 */
package garvario.ui.component.BottomMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

public class SquareMenu extends LinearLayout {

    private ArrayList<SquareMenuItem> items = null;
    private ArrayList<SquareMenuItemView> menuViews = null;

    private OnSquareMenuClickListener listener;

    public SquareMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLists();
        // rebuildViews runs here with an empty list, so a new menu starts GONE until the first
        // item is added.
        rebuildViews();
    }

    public SquareMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLists();
        rebuildViews();
    }

    private void initLists()
    {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (menuViews == null) {
            menuViews = new ArrayList<>();
        }
    }

    private void rebuildViews()
    {
        if (items != null) {
            if (items.size() == 0) {
                this.setVisibility(View.GONE);
                return;
            }

            this.setVisibility(View.VISIBLE);
            // Removing the old children and clearing menuViews keeps the two in step; without
            // this, each addItem would add a second copy of the earlier items.
            removeAllViews();
            menuViews.clear();

            /**
             * 底部按鈕MENU背景設為透明
             */
            this.setBackgroundResource(R.drawable.mbkui_color_Transparent);

            for (int i = 0; i < items.size(); ++i) {
                SquareMenuItem item = items.get(i);

                // Width 0 with weight 1.0 splits the row evenly, so with three items each one
                // takes a third of the width.
                LayoutParams vpl = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                SquareMenuItemView view = new SquareMenuItemView(getContext(), item);
                // The item is stored as the view's tag so the click handler can match the tapped
                // view to its item by reference.
                view.setTag(item);
                view.setOnClickListener(itemClickListener);
                addView(view, vpl);
                menuViews.add(view);
            }

            requestLayout();
        }
    }

    public void addItem(SquareMenuItem item)
    {
        // Once five items are present, further items are dropped without a rebuild.
        if (items.size() < 5) {
            items.add(item);
            rebuildViews();
        }
    }

    public void setOnSquareMenuClickListener(OnSquareMenuClickListener l)
    {
        listener = l;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (menuViews != null) {
                for (int i = 0; i < menuViews.size(); ++i) {
                    SquareMenuItem item = menuViews.get(i).getItem();

                    // This is a reference comparison against the stored tag, and a null listener
                    // means the tap is ignored.
                    if (v.getTag() == item) {
                        if (listener != null) {
                            listener.onMenuItemClick(item.menuId);
                        }
                    }
                }
            }

        }
    };

    public void setSelectedItem(int tag)
    {
        /**
         * 256、1793、4103 皆選取 5889
         */
        if (256 == tag || 1793 == tag || 4103 == tag)
        {
            tag = 5889;
        }

        // Every view is visited, so only views whose menuId equals the possibly remapped tag end
        // up selected; if none match, all are cleared.
        for (int i = 0; i < menuViews.size(); ++i) {
            SquareMenuItemView item = menuViews.get(i);

            if (tag == item.getItem().menuId) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    public interface OnSquareMenuClickListener
    {
        void onMenuItemClick(int tag);
    }
}
