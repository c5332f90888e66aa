/*
 * Extends a tab bar so that a run of pages can share one group tab that opens a drop-down popup of
 * sub-items. setData stores the titles, the per-group popup lists, the listeners and the page
 * style, sets the shared tab colors, and calls populateTabs. populateTabs inflates one tab per
 * plain title and one per "Group_Start" marker, and skips "Group_End" markers. A running
 * subItemIndex turns a sub-item's position within its group into a flat page index for the tab
 * listener. That index is saved to and restored from AppSettings history, and selecting a
 * non-group tab resets every group title to its unselected look.
 */
package garvario.ui.component.QuotePage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;
import app.layout.ScreenScaler;
import util.log.Logger;

import java.util.ArrayList;

import melreRen.fragment.QuotePageViewFragment;
import melreRen.ui.component.viewPager.BarTabBlockShowInfo;

public class GarvarioBarTabBlockShowInfo extends BarTabBlockShowInfo {

    interface TabBlockMarker {

    }

    public interface ItemSelectListener {
        void onSubItemSelected(int index);
    }

    private ItemSelectListener listener;
    private PopupWindow popupWindow;
    private ArrayList<TextView> groupViews;
    private ArrayList<ArrayList<String>> popupItems;

    public GarvarioBarTabBlockShowInfo(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GarvarioBarTabBlockShowInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Selected titles get selectedColor and the orange up arrow; unselected titles get
     * unselectedColor and the grey arrow. In both cases the arrow sits on the right with 15 pixels
     * of right padding.
     */
    private void applyGroupTitleStyle(TextView title, String text, boolean selected) {
        title.setText(text);
        title.setGravity(Gravity.CENTER);

        int drawableRes;
        if (selected) {
            title.setTextColor(BarTabBlockShowInfo.selectedColor);
            drawableRes = R.drawable.ic_trangle_orange_up;
        } else {
            title.setTextColor(BarTabBlockShowInfo.unselectedColor);
            drawableRes = R.drawable.ic_trangle_grey;
        }

        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        title.setPadding(0, 0, 15, 0);
    }

    private void createPopupWindow(ArrayList<String> subItems, View.OnClickListener subItemListener, final TextView anchor) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupContentView = inflater.inflate(R.layout.mbkui_layout_popup_windows_quote_tendency, null);

        for(int i = 0; i < subItems.size(); i++) {
            // Popup slots are found by the resource names item0, item1 and so on, so a group can
            // show no more sub-items than the popup layout defines; a slot that is not found is
            // logged and skipped.
            int resourceId = popupContentView.getResources().getIdentifier("item" + i, "id", getContext().getPackageName());
            TextView subItem = (TextView) popupContentView.findViewById(resourceId);

            if (subItem == null) {
                Logger.log("RDLog", "Can't Find Popup Item View！");
                continue;
            }

            subItem.setText(subItems.get(i));
            // The tag holds the sub-item's position within its group, and subItemClick reads it
            // back.
            subItem.setTag(i);
            subItem.setOnClickListener(subItemListener);
        }

        // A new focusable, wrap-content popup is built on every group-tab click, so popupWindow
        // always refers to the most recent one.
        popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the popup closes, a selected group tab shows the orange down arrow and an
                // unselected one shows the grey arrow.
                if (anchor.isSelected()) {
                    anchor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trangle_orange_down, 0);
                } else {
                    anchor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trangle_grey, 0);
                }
            }
        });
    }

    @Override
    public void selectItem(int position, boolean triggerTabClick) {
        super.selectItem(position, triggerTabClick);
        // When the target is itself a group tab, group titles keep their state; any other target
        // clears every group title and resets its arrow to grey.
        if (!titles.get(position).equals("Group_Start")) {
            for (TextView groupTitleItem : groupViews) {
                groupTitleItem.setSelected(false);
                groupTitleItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trangle_grey, 0);
            }
        }
    }

    @Override
    public QuotePageViewFragment.TaTrackDetailTextViewHolder getTaDetailTextView() {
        // Shows the indicator and the detail row, hides the tick row, and returns the inherited
        // holder.
        indicator.setVisibility(VISIBLE);
        tickRow.setVisibility(GONE);
        detailRow.setVisibility(VISIBLE);
        return detailHolder;
    }

    public void populateTabs(double textSize) {
        TabClickListener tabClickListener = new TabClickListener();
        final int count = this.titles.size();
        int subItemCount = 0;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        // The horizontal margins are half of pageHolder.selectedIndex and the vertical margins
        // half of pageHolder.tabWidth; for example, 10 and 40 give 5 and 20. The same params
        // object is shared by every tab.
        lp.setMargins(pageHolder.selectedIndex / 2, pageHolder.tabWidth / 2, pageHolder.selectedIndex / 2, pageHolder.tabWidth / 2);

        // subItemIndex counts the flat page slots before the current tab. Each plain tab adds one
        // and each group adds its sub-item count, so the value is the page base for the next
        // group.
        int subItemIndex = 0;
        for(int i = 0; i < count; i++) {
            final View itemView = LayoutInflater.from(this.getContext()).inflate(this.itemLayoutRes, indicator, false);
            final TextView title = (TextView)itemView.findViewById(this.titleId);
            ScreenScaler.getInstance((Activity) this.getContext()).setTextViewSize(textSize, title);

            final String content = titles.get(i);

            if (content.equals("Group_End")) {
                // No view is made for this marker, but i still advances, so indices into titles
                // such as groupStartIndex count the markers too.
                continue;
            }

            if (content.equals("Group_Start")) {
                groupViews.add(title);
                // 設定預設值
                applyGroupTitleStyle(title, "分鐘", false);

                // These values are captured for this group because the listeners run later.
                // groupIndex selects the group's list in popupItems, while multiFragPageId and
                // offset both hold the flat index just before the group.
                final int groupStartIndex = i;
                final int multiFragPageId = subItemIndex;
                final int groupIndex = subItemCount;
                final int offset = subItemIndex;

                final View.OnClickListener subItemClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer)v.getTag();
                        // Flat page index of the chosen sub-item: with base 1 and position 0 it is
                        // 2. The index is saved as history so populateTabs can restore the label
                        // on the next build.
                        AppSettings.getInstance2(getContext()).setHistoryIndex(multiFragPageId + position + 1);
                        tabListener.onTabSelected(multiFragPageId + position + 1);
                        // The listener receives the group's base index, not the chosen sub-item's
                        // page index.
                        listener.onSubItemSelected(offset);

                        applyGroupTitleStyle(title, popupItems.get(groupIndex).get(position), true);

                        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trangle_orange_down, 0);
                        // A non-null tag on the tab view records that the group has a chosen
                        // sub-item; tabClick treats a null tag as nothing chosen yet.
                        itemView.setTag(position);
                        itemView.setSelected(true);
                        // Because the target is this group's own index in titles, selectItem
                        // leaves the group titles selected.
                        selectItem(groupStartIndex, true);

                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                };

                View.OnClickListener tabClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (groupIndex > popupItems.size() || groupIndex < 0) {
                            return;
                        }

                        // The popup is rebuilt for this group on each group-tab click.
                        createPopupWindow(popupItems.get(groupIndex), subItemClick, title);

                        if (v.getTag() == null) {
                            // With no sub-item chosen yet, tapping opens the popup and shows the
                            // grey up arrow.
                            popupWindow.showAsDropDown(v, -10, 0);
                            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trangle_grey_up, 0);
                        } else {
                            // If the group tab is already the selected tab, tapping reopens the
                            // popup; otherwise the earlier chosen sub-item is reselected directly
                            // without opening the popup.
                            if (selectedIndex == groupStartIndex) {
                                popupWindow.showAsDropDown(v, -10, 0);
                                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trangle_orange_up, 0);
                            } else {
                                int position = (Integer)v.getTag();
                                tabListener.onTabSelected(multiFragPageId + position + 1);
                                listener.onSubItemSelected(offset);

                                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trangle_orange_down, 0);
                                itemView.setTag(position);
                                selectItem(groupStartIndex, true);
                            }
                            title.setSelected(true);
                        }
                    }
                };
                itemView.setOnClickListener(tabClick);
                this.indicator.addView(itemView, lp);

                // A history value of -1 means nothing was saved. subItemIndex is advanced before
                // the check so that its new value is this group's last page.
                int historyIndex = AppSettings.getInstance2(getContext()).getHistoryIndex();
                subItemIndex += popupItems.get(groupIndex).size();
                subItemCount++;

                // A saved index is restored only if it falls within this group's pages. For
                // example, base 1 with three sub-items accepts 2 through 4, and history 3 restores
                // position 1.
                if (-1 != historyIndex && historyIndex > multiFragPageId && historyIndex <= subItemIndex) {
                    itemView.setTag(historyIndex - multiFragPageId - 1);
                    applyGroupTitleStyle(title, popupItems.get(groupIndex).get(historyIndex - multiFragPageId - 1), false);
                }
            } else {
                title.setText(content);
                title.setTextColor(BarTabBlockShowInfo.unselectedColor);
                title.setGravity(Gravity.CENTER);
                itemView.setOnClickListener(tabClickListener);
                this.indicator.addView(itemView, lp);
                subItemIndex++;
            }
        }

        this.selectedIndex = 0;
    }

    public void setData(ArrayList<String> dataTitles, ArrayList<ArrayList<String>> dataPopupItems, OnTabSelectedListener onTabSelectedListener, TabBlockMarker updateListener, ItemSelectListener itemSelectListener, QuotePageViewFragment.PageStyle pageStyle) {
        // Old tabs are removed and groupViews is replaced, so a repeated setData call rebuilds the
        // bar instead of appending to it.
        this.indicator.removeAllViews();
        this.titles = dataTitles;
        this.popupItems = dataPopupItems;
        this.groupViews = new ArrayList<>();
        this.tabListener = onTabSelectedListener;
        this.listener = itemSelectListener;
        this.pageHolder = pageStyle;
        // These colors are static fields of BarTabBlockShowInfo, so every instance picks up the
        // new values.
        BarTabBlockShowInfo.selectedColor = this.pageHolder.textColor;
        BarTabBlockShowInfo.unselectedColor = this.pageHolder.leftInset;
        this.setBackgroundColor(this.pageHolder.rightInset);

        // With null titles the bar stays empty, because its views were already removed.
        if (this.titles != null) {
            this.populateTabs(this.pageHolder.textSize);
        }

    }

    public void setTaDetailVisibility(int visibility) {
        detailRow.setVisibility(visibility);
    }
}
