/*
 * Shows each TradeDetail in an expandable list as one group row with exactly one child row under
 * it. The group row shows the stock, volume, buy/sell type and a price, and the child row shows
 * the full detail fields. The STransactionInventoryType fixed at construction changes both rows:
 * Single shows the average price in the group row and reveals three extra rows in the child, while
 * any other type shows MPrice and hides them. Both row kinds reuse recycled views through holders
 * stored as view tags, and ScreenScaler runs only when a row is first inflated.
 */
package garvario.fragment.OrderRequest.SBTransactionRes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;
import garvario.fragment.OrderRequest.SBTransactionRes.SBTransactionResFragment.STransactionInventoryType;
import garvario.ui.component.TextBinder;
import telbeVik.format.SBTransaction.SBTransactionResDataEnumType_GarvarioG;
import telbeVik.format.SBTransaction.TradeDetail;

class SBTransactionResAdapter extends ExpandableOrderAdapter {
    public interface TransactionItem {}

    /**
     * Built once from the constructor's Context and used to inflate every group and child row.
     */
    private LayoutInflater inflater = null;
    /**
     * Held by reference, so later changes to the caller's list show up the next time the list asks
     * for counts or views.
     */
    private ArrayList<TradeDetail> items = null;
    /**
     * Total is only the starting value, because the constructor always replaces it with the
     * caller's type.
     */
    private STransactionInventoryType inventoryType = STransactionInventoryType.Total;

    /**
     * Points to the holder of whichever group row was bound most recently, since each getGroupView
     * call overwrites it.
     */
    private GroupViewHolder groupHolder;
    /**
     * Points to the holder of whichever child row was bound most recently, since each getChildView
     * call overwrites it.
     */
    private ChildViewHolder childHolder;

    /**
     * The list view is handed to the base adapter, and the inventory type fixed here decides which
     * price and which detail rows every row shows.
     */
    public SBTransactionResAdapter(Context context, ExpandableListView sbWithdrawalResExpandableListView, TransactionItem transItem, ArrayList<TradeDetail> items2, STransactionInventoryType inv_type) {
        super(context, sbWithdrawalResExpandableListView);

        inflater = LayoutInflater.from(context);
        this.items = items2;
        this.inventoryType= inv_type;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group has only one child, so childPosition is ignored and the child is the same
        // TradeDetail as its group.
        return items.get(groupPosition);
    }

    @SuppressLint("InflateParams")
	@Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new one is inflated, scaled
        // and tagged with a fresh holder.
        if(convertView == null) {
            childHolder = new ChildViewHolder();
            // Inflating with a null parent yields a detached view, which the list attaches itself
            // after this method returns.
            convertView = inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_transaction_res_child, null);

            childHolder.childLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_childview);
            childHolder.childContent = (LinearLayout) convertView.findViewById(R.id.layout_childcontent);
            childHolder.productName = (TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_producName_value_textView);
            childHolder.entrustTime = (TextView) convertView.findViewById(R.id.stransactionttt_res_fragment_childView_entrusTime_value_textView);
            childHolder.totalPrice = (TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_totalPrice_value_textView);
            childHolder.foreignCurrency = (TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_foreigCurrency_value_textView);
            childHolder.origin = (TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_origin_value_textView);
            childHolder.marketType = (TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_marketType_value_textView);
            childHolder.dseq = (TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_dseq_value_textView);
            childHolder.icon = (ImageView) convertView.findViewById(R.id.imageicon);

            // These title labels are kept in the holder, unlike the other titles, because they are
            // shown or hidden together with their values below.
            childHolder.entrustTimeTitle = (TextView)convertView.findViewById(R.id.stransaction_res_fragment_childView_entrusTime_title_textView);
            childHolder.originTitle = (TextView)convertView.findViewById(R.id.stransaction_res_fragment_childView_origin_title_textView);
            childHolder.dseqTitle = (TextView)convertView.findViewById(R.id.stransaction_res_fragment_childView_dseq_title_textView);

            // Scaling runs only here, when a row is inflated, so a recycled row keeps the scaling
            // it received the first time.
            ScreenScaler.getInstance(this.getLayoutResId()).scaleView(childHolder.childLayout);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleView(childHolder.childContent);

            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView(childHolder.productName);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView(childHolder.entrustTime);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView(childHolder.totalPrice);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView(childHolder.foreignCurrency);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView(childHolder.origin);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView(childHolder.marketType);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView(childHolder.dseq);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleView(childHolder.icon);

            // These labels are scaled but not stored, because their text never changes after
            // inflation.
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_producName_title_textView));
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_entrusTime_title_textView));
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_totalPrice_title_textView));
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_foreigCurrency_title_textView));
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_origin_title_textView));
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_marketType_title_textView));
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.stransaction_res_fragment_childView_dseq_title_textView));

            // Storing the holder as the tag lets a recycled row skip every findViewById call in
            // the else branch.
            convertView.setTag(childHolder);
        }
        else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // Every child field comes from items.get(groupPosition), because the single child belongs
        // to that group's TradeDetail.
        TextBinder.bindText(
                childHolder.productName,
                items.get(groupPosition).getValue(SBTransactionResDataEnumType_GarvarioG.Stocknm));
        TextBinder.bindText(
                childHolder.entrustTime,
                items.get(groupPosition).getValue(SBTransactionResDataEnumType_GarvarioG.DateAndTime));
        TextBinder.bindText(
                childHolder.totalPrice,
                items.get(groupPosition).getValue(SBTransactionResDataEnumType_GarvarioG.StAmt));
        TextBinder.bindText(
                childHolder.foreignCurrency,
                items.get(groupPosition).getValue(SBTransactionResDataEnumType_GarvarioG.CurrTXT));
        TextBinder.bindText(
                childHolder.origin,
                items.get(groupPosition).getValue(SBTransactionResDataEnumType_GarvarioG.origin));
        TextBinder.bindText(
                childHolder.marketType,
                items.get(groupPosition).getValue(SBTransactionResDataEnumType_GarvarioG.MTypeTXT));
        TextBinder.bindText(
                childHolder.dseq,
                items.get(groupPosition).getValue(SBTransactionResDataEnumType_GarvarioG.NetSeq));

        // Time, origin and sequence rows appear only for Single; a recycled row always has both
        // states set, so a row shown before never keeps stale visibility.
        if (inventoryType == STransactionInventoryType.Single) {
            childHolder.entrustTime.setVisibility(View.VISIBLE);
            childHolder.origin.setVisibility(View.VISIBLE);
            childHolder.dseq.setVisibility(View.VISIBLE);
            childHolder.entrustTimeTitle.setVisibility(View.VISIBLE);
            childHolder.originTitle.setVisibility(View.VISIBLE);
            childHolder.dseqTitle.setVisibility(View.VISIBLE);
        }
        else {
            // GONE rather than INVISIBLE removes the rows from the layout, so the child collapses
            // to the remaining fields.
            childHolder.entrustTime.setVisibility(View.GONE);
            childHolder.origin.setVisibility(View.GONE);
            childHolder.dseq.setVisibility(View.GONE);
            childHolder.entrustTimeTitle.setVisibility(View.GONE);
            childHolder.originTitle.setVisibility(View.GONE);
            childHolder.dseqTitle.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A fixed count of 1 matches getChild and getChildView, which both map a child straight
        // back to its group's item.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups, so the view shows nothing instead of failing on size().
        if(items == null) {
            return 0;
        }
        return items.size();
    }

    @SuppressLint("InflateParams")
	@Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null) {
            groupHolder = new GroupViewHolder();
            // Inflated detached, like the child row, so the list can attach it itself.
            convertView = inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_transaction_res_group, null);
            groupHolder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_groupview);
            groupHolder.groupContent = (LinearLayout) convertView.findViewById(R.id.layout_groupviewcontent);
            groupHolder.stockName = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_Stocknm_textView);
            groupHolder.successPrice = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_successPrice_textView);
            groupHolder.bsType = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_bstype_textView);
            groupHolder.tradeVolume = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_tradevol_textView);
            groupHolder.icon = (ImageView) convertView.findViewById(R.id.imageicon);

            ScreenScaler.getInstance(this.getLayoutResId()).scaleView(groupHolder.groupLayout);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleView(groupHolder.groupContent);

            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView(groupHolder.stockName);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView(groupHolder.successPrice);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView(groupHolder.bsType);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleTextView(groupHolder.tradeVolume);
            ScreenScaler.getInstance(this.getLayoutResId()).scaleView(groupHolder.icon);

            convertView.setTag(groupHolder);
        }
        else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        // 存放資料的 group
        TradeDetail group = items.get(groupPosition);
        // The group row's name comes from StkSrcOrStk, while the child row's product name uses
        // Stocknm.
        TextBinder.bindText(
                groupHolder.stockName,
                group.getValue(SBTransactionResDataEnumType_GarvarioG.StkSrcOrStk));
        TextBinder.bindText(
                groupHolder.tradeVolume,
                group.getValue(SBTransactionResDataEnumType_GarvarioG.MQty));
        TextBinder.bindText(
                groupHolder.bsType,
                group.getValue(SBTransactionResDataEnumType_GarvarioG.BSType));
        // The price key depends on the inventory type; for example, Single reads AVGMPrice, while
        // Total reads MPrice for the same row.
        TextBinder.bindText(
                groupHolder.successPrice,
                group.getValue((inventoryType == STransactionInventoryType.Single) ? SBTransactionResDataEnumType_GarvarioG.AVGMPrice : SBTransactionResDataEnumType_GarvarioG.MPrice));

        // The icon shows only on collapsed groups and disappears once a group is expanded to
        // reveal its child.
        groupHolder.icon.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * Caches the group row's views so that rebinding a recycled row needs no lookups.
     */
    private class GroupViewHolder {

        RelativeLayout groupLayout;
        LinearLayout groupContent;
        TextView stockName;
        TextView successPrice;
        TextView bsType;
        TextView tradeVolume;
        ImageView icon;
    }

    /**
     * Caches the child row's views, including the three titles whose visibility follows the
     * inventory type.
     */
    private class ChildViewHolder {
        RelativeLayout childLayout;
        LinearLayout childContent;
        TextView productName;
        TextView entrustTime;
        TextView totalPrice;
        TextView foreignCurrency;
        TextView origin;
        TextView marketType;
        TextView dseq;
        TextView entrustTimeTitle;
        TextView originTitle;
        TextView dseqTitle;
        ImageView icon;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reports every row as enabled, so the list treats each one as selectable.
        return true;
    }
}
