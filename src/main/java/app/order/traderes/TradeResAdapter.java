/*
 * Feeds an ExpandableListView with trade results: each TradeDetail in SBTradeResult becomes one
 * group row showing a short summary, and each group has exactly one child row showing that trade's
 * detail fields. Group views read values from the TradeDetail object, while child views ask the
 * result for values by field type and group position. Both kinds of row use a holder kept in the
 * view's tag: views are looked up and scaled only when a row is first inflated, and recycled rows
 * reuse the holder. With a null result, getGroupCount returns 0, so the list has no rows to draw.
 */
package app.order.traderes;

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

import util.log.Logger;
import app.base.ExpandableOrderAdapter;
import garvario.ui.component.TextBinder;
import telbeVik.format.SBTrade.SBTradeResDeatilDataEnumType_GarvarioG;
import telbeVik.format.SBTrade.SBTradeResult;
import telbeVik.format.SBTrade.TradeDetail;
import app.layout.ScreenScaler;

public class TradeResAdapter extends ExpandableOrderAdapter {
    private SBTradeResult result = null;
    /**
     * These hold whichever holder the last getGroupView or getChildView call used; they are valid
     * only during that call and are overwritten by the next one.
     */
    private GroupHolder groupHolder = null;
    private ChildHolder childHolder = null;

    /**
     * Created once from the adapter's context and reused to inflate every row.
     */
    private final LayoutInflater inflater;

    /**
     * result is kept by reference, so the adapter shows whatever the result holds when each row is
     * drawn.
     */
    public TradeResAdapter(Context context, ExpandableListView loadMoreList, SBTradeResult result) {
        super(context, loadMoreList);
        this.result = result;
        this.inflater = LayoutInflater.from(getContext());
    }

    /**
     * childPosition is ignored because each group has one child; any failure, such as a position
     * past the end of the list, is logged and gives null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (result == null) return null;
        try {
            // each group has a single child showing the same item
            return result.getItems().get(groupPosition);
        } catch (Exception ex) {
            Logger.d("RDLog:", ex);
        }
        return null;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row needs its views looked up and scaled; a recycled row skips all of that and
        // takes its holder from the tag.
        if (convertView == null) {
            childHolder = new ChildHolder();

            // Inflating with a null parent means the root's layout_ attributes from XML are not
            // applied against the list's parent.
            convertView = inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_trade_table_res_child, null);
            childHolder.childLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_childview);
            childHolder.childContent = (LinearLayout) convertView.findViewById(R.id.layout_childcontent);
            childHolder.icon = (ImageView) convertView.findViewById(R.id.imageicon);

            // ScreenScaler adjusts sizes here, at creation time only, so recycled rows are not
            // scaled a second time.
            ScreenScaler.getInstance(getContext()).scaleView(childHolder.childLayout);
            ScreenScaler.getInstance(getContext()).scaleView(childHolder.icon);
            ScreenScaler.getInstance(getContext()).scaleView(childHolder.childContent);


            // detailLayout is looked up but is neither scaled nor written in this adapter.
            childHolder.detailLayout = (LinearLayout) convertView
                    .findViewById(R.id.trade_res_expandable_list_view_child_linearlayout_db);

            childHolder.stkNmTitle = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_stknm_db_title_textView);
            childHolder.stkNmValue = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_stknm_db_value_textView);

            childHolder.mTypeTitle = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_mtype_title_textView);
            childHolder.mTypeValue = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_mtype_value_textView);


            childHolder.currTitle = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_curr_title_textView);
            childHolder.currValue = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_curr_value_textView);

            childHolder.stPriceTitle = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_StPrice_title_textView);
            childHolder.stPriceValue = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_StPrice_value_textView);

            childHolder.stAmtTitle = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_StAmt_title_textView);
            childHolder.stAmtValue = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_StAmt_value_textView);

            childHolder.feeTitle = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_Fee_title_textView);
            childHolder.feeValue = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_Fee_value_textView);

            childHolder.otherFeeTitle = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_OtherFee_title_textView);
            childHolder.otherFeeValue = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_OtherFee_value_textView);

            childHolder.netAmtTitle = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_NetAmt_title_textView);
            childHolder.netAmtValue = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_NetAmt_value_textView);

            // The settle pair uses the ids named NullKnow2 and later shows the SettleNetAmt field.
            childHolder.settleTitle = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_NullKnow2_title_textView);
            childHolder.settleValue = (TextView) convertView.findViewById(R.id.strade_res_expandable_list_view_child_db_NullKnow2_value_textView);


            // Titles and values are both scaled, but only the value views receive text in this
            // adapter.
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.stkNmTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.stkNmValue);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.mTypeTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.mTypeValue);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.currTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.currValue);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.stPriceTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.stPriceValue);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.stAmtTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.stAmtValue);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.feeTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.feeValue);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.otherFeeTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.otherFeeValue);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.netAmtTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.netAmtValue);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.settleTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.settleValue);

            // Storing the holder in the tag is what lets the else branch below skip the lookups on
            // reuse.
            convertView.setTag(childHolder);
        } else {
            // The cast relies on every child row having been tagged with a ChildHolder when it was
            // created.
            childHolder = (ChildHolder) convertView.getTag();
        }

        {
            // Values are fetched by field type and groupPosition, so the child shows the same
            // trade as its group; a recycled row gets all nine values rewritten, so no stale text
            // from another trade stays.
            TextBinder.bindText(childHolder.stkNmValue, result.getValue(SBTradeResDeatilDataEnumType_GarvarioG.StkNm,
                    groupPosition));

            TextBinder.bindText(childHolder.mTypeValue, result.getValue(SBTradeResDeatilDataEnumType_GarvarioG.MTypeTXT,
                    groupPosition));


            TextBinder.bindText(childHolder.currValue, result.getValue(SBTradeResDeatilDataEnumType_GarvarioG.CurrTXT,
                    groupPosition));

            TextBinder.bindText(childHolder.stPriceValue, result.getValue(SBTradeResDeatilDataEnumType_GarvarioG.StPrice,
                    groupPosition));


            TextBinder.bindText(childHolder.stAmtValue, result.getValue(SBTradeResDeatilDataEnumType_GarvarioG.StAmt,
                    groupPosition));


            TextBinder.bindText(childHolder.feeValue, result.getValue(SBTradeResDeatilDataEnumType_GarvarioG.Fee,
                    groupPosition));

            TextBinder.bindText(childHolder.otherFeeValue, result.getValue(SBTradeResDeatilDataEnumType_GarvarioG.OtherFee,
                    groupPosition));

            TextBinder.bindText(childHolder.netAmtValue, result.getValue(SBTradeResDeatilDataEnumType_GarvarioG.NetAmt,
                    groupPosition));

            // The label's view ids use NullKnow2, but its value comes from SettleNetAmt.
            TextBinder.bindText(childHolder.settleValue, result.getValue(SBTradeResDeatilDataEnumType_GarvarioG.SettleNetAmt,
                    groupPosition));
        }
        return convertView;
    }

    /**
     * Exactly one child per group, which matches getChild ignoring childPosition.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * Returns the TradeDetail at groupPosition, or null when result is null or the lookup fails.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (result != null) {
            try {
                return result.getItems().get(groupPosition);
            } catch (Exception ex) {
                Logger.d("RDLog:", ex);
            }
        }
        return null;
    }

    /**
     * A null item list makes size() throw, which is caught and logged, so the count stays 0 as it
     * does for a null result.
     */
    @Override
    public int getGroupCount() {
        int count = 0;
        if (result != null) {
            ArrayList<TradeDetail> list = result.getItems();
            try {
                count = list.size();
            } catch (Exception ex) {
                Logger.d("RDLog:", ex);
            }
        }
        return count;
    }

    /**
     * Builds the summary row for one trade; unlike the child view it reads fields from the
     * TradeDetail object directly.
     */
    @Override
    @SuppressLint("InflateParams")
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // As in getChildView, only a fresh row is looked up, scaled and tagged; a recycled row
        // reuses its GroupHolder.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_trade_table_res_group, null);

            groupHolder.tradeCategory = (TextView) convertView
                    .findViewById(R.id.trade_res_trade_group_category_textView);
            groupHolder.stockCategory = (TextView) convertView
                    .findViewById(R.id.trade_res_stock_group_category_textView);
            groupHolder.tradeQty = (TextView) convertView
                    .findViewById(R.id.trade_res_tradeqty_group_category_textView);
            groupHolder.tradeDate = (TextView) convertView
                    .findViewById(R.id.trade_res_tradedate_group_category_textView);

            groupHolder.buySellCategory = (TextView) convertView
                    .findViewById(R.id.trade_res_stock_buysell_group_category_textView);

            groupHolder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_groupview);
            groupHolder.groupContent = (LinearLayout) convertView.findViewById(R.id.Layout_groupviewcontent);


            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.tradeCategory);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.stockCategory);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.tradeQty);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.tradeDate);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.buySellCategory);

            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.groupLayout);
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.groupContent);

            groupHolder.icon = (ImageView) convertView.findViewById(R.id.imageicon);
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.icon);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // There is no null check here; with a null result the count is 0, so this method is not
        // reached.
        TradeDetail item = result.getItems().get(groupPosition);
        // tradeCategory shows the TData field, and stockCategory shows StkSrcOrStk.
        TextBinder.bindText(groupHolder.tradeCategory,
                item.getField(SBTradeResDeatilDataEnumType_GarvarioG.TData));


        TextBinder.bindText(groupHolder.stockCategory,
                item.getField(SBTradeResDeatilDataEnumType_GarvarioG.StkSrcOrStk));


        TextBinder.bindText(groupHolder.buySellCategory,
                item.getField(SBTradeResDeatilDataEnumType_GarvarioG.BSTXT));


        TextBinder.bindText(groupHolder.tradeQty,
                item.getField(SBTradeResDeatilDataEnumType_GarvarioG.StQty));


        // The view named tradeDate shows SettleDate.
        TextBinder.bindText(groupHolder.tradeDate,
                item.getField(SBTradeResDeatilDataEnumType_GarvarioG.SettleDate));

        // Both branches set visibility, because a recycled row may still carry the state of
        // another group: the icon is hidden while the group is expanded and shown while it is
        // collapsed.
        if (isExpanded) {
            groupHolder.icon.setVisibility(View.GONE);
        } else {
            groupHolder.icon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the group row's views so recycled rows need no findViewById calls; the two layouts
     * and the icon are only scaled, and the icon's visibility follows the expanded state.
     */
    private class GroupHolder {
        TextView tradeCategory;
        TextView stockCategory;
        TextView tradeQty;
        TextView tradeDate;
        TextView buySellCategory;

        RelativeLayout groupLayout;
        LinearLayout groupContent;

        ImageView icon;
    }

    /**
     * Caches the child row's views; each detail field has a title and a value view, and only the
     * value views are written.
     */
    private class ChildHolder {
        LinearLayout detailLayout;
        LinearLayout childContent;
        RelativeLayout childLayout;

        TextView stkNmTitle;
        TextView stkNmValue;

        TextView mTypeTitle;
        TextView mTypeValue;


        TextView currTitle;
        TextView currValue;

        TextView stPriceTitle;
        TextView stPriceValue;

        TextView stAmtTitle;
        TextView stAmtValue;

        TextView feeTitle;
        TextView feeValue;

        TextView otherFeeTitle;
        TextView otherFeeValue;

        TextView netAmtTitle;
        TextView netAmtValue;

        TextView settleTitle;
        TextView settleValue;

        /**
         * The child icon is looked up and scaled but its state is not changed here.
         */
        ImageView icon;

    }
}
