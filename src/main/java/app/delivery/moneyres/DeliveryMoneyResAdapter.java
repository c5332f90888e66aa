/*
 * Shows a list of settlement items in an expandable list, with each item as one group row and no
 * child rows under any group. getGroupView inflates a row layout only when no recycled view is
 * given. It caches the row's views in a GroupViewHolder stored as the view's tag and scales them
 * through ScreenScaler, then fills four text fields from the item's display cells. The child
 * methods report zero children, so expanding a group adds nothing below it. The adapter keeps the
 * caller's list by reference, so it reads whatever that list holds when the list view asks.
 */
package app.delivery.moneyres;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;

import garvario.ui.component.TextBinder;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import telbeVik.format.SBDelivery.DeliverySettleItem;
import telbeVik.format.SBDelivery.SDeliveryMoneyResDetailDataEnumType_GarvarioG;

class DeliveryMoneyResAdapter extends ExpandableOrderAdapter
{
    /**
     * Source of every group: the group count, group objects and child objects are all read from
     * this list by group index.
     */
    private ArrayList<DeliverySettleItem> items = null;
    /**
     * Context used only to build the LayoutInflater for new group rows; it is the same context
     * given to the superclass.
     */
    private Context inflaterContext = null;

    DeliveryMoneyResAdapter(Context context, ArrayList<DeliverySettleItem> items, ExpandableListView listview)
    {
        super(context, listview);
        this.items = items;
        inflaterContext = context;
    }

    /**
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Returns the group's item whatever childPosition is; with getChildrenCount at zero, no
        // child position exists to ask for.
        return items.get(groupPosition);
    }

    /**
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // A child id is its position within the group.
        return childPosition;
    }

    /**
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // Hands back the recycled view untouched; no child rows are built, in line with
        // getChildrenCount.
        return convertView;
    }

    /**
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Every group has zero children, so each item is a single row and expanding it shows
        // nothing more.
        return 0;
    }

    /**
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition)
    {
        return items.get(groupPosition);
    }

    /**
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount()
    {
        // One group per item; an empty list gives no rows, and the list view then shows its empty
        // view.
        return items.size();
    }

    /**
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition)
    {
        // Group ids are positions, consistent with hasStableIds returning false.
        return groupPosition;
    }

    /**
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupViewHolder holder = null;
        // Only a fresh view pays for inflation, view lookups and scaling; a recycled view already
        // carries its holder as the tag set below.
        if (convertView == null)
        {
            // The parent is passed with attachToRoot false, so the row gets layout params from the
            // list while the list itself attaches the row.
            convertView = LayoutInflater.from(inflaterContext).inflate(
                    R.layout.cathayg_layout_fragment_order_request_stock_delivery_money_res_group, parent, false);
            holder = new GroupViewHolder();

            holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_groupview_tt);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_groupviewcontent_tt);
            holder.payDateText = (TextView) convertView.findViewById(R.id.sbilllist_res_activity_paydata_value_textView);
            holder.payAmountText = (TextView) convertView.findViewById(R.id.sbilllist_res_activity_payamt_value_textView);
            holder.currencyText = (TextView) convertView.findViewById(R.id.sbilllist_res_activity_curr_value_textView);
            holder.payAmountNtdText = (TextView) convertView.findViewById(R.id.sbilllist_res_activity_payamtntd_value_textView);

            // Scaling is applied only here, once for each newly inflated row.
            ScreenScaler.getInstance(getContext()).scaleView(holder.headerLayout);
            ScreenScaler.getInstance(getContext()).scaleView(holder.contentLayout);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.payDateText);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.payAmountText);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.currencyText);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.payAmountNtdText);

            // The tag lets the else branch recover the holder from a recycled view without looking
            // views up again.
            convertView.setTag(holder);
        }
        else
            holder = (GroupViewHolder) convertView.getTag();

        // Binding runs for new and recycled rows alike, so each reuse overwrites the previous
        // item's text; each cell is chosen by an enum constant passed to toDisplayCell.
        TextBinder.bindText(holder.payDateText, items.get(groupPosition).toDisplayCell(SDeliveryMoneyResDetailDataEnumType_GarvarioG.PayDateTEXT));
        TextBinder.bindText(holder.payAmountText, items.get(groupPosition).toDisplayCell(SDeliveryMoneyResDetailDataEnumType_GarvarioG.PayAmt));
        TextBinder.bindText(holder.currencyText, items.get(groupPosition).toDisplayCell(SDeliveryMoneyResDetailDataEnumType_GarvarioG.CurrTXT));
        TextBinder.bindText(holder.payAmountNtdText, items.get(groupPosition).toDisplayCell(SDeliveryMoneyResDetailDataEnumType_GarvarioG.PayAmtNtd));

        return convertView;
    }

    /**
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds()
    {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    /**
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Always false; no child rows exist to select.
        return false;
    }

    /**
     * @see android.widget.ExpandableListAdapter#onGroupExpanded(int)
     */
    @Override
    public void onGroupExpanded(int groupPosition)
    {}

    /**
     * Holds one group row's views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private class GroupViewHolder
    {
        RelativeLayout headerLayout;
        LinearLayout contentLayout;
        TextView payDateText;
        TextView payAmountText;
        TextView currencyText;
        TextView payAmountNtdText;
    }
}
