/*
 * Binds a list of DealInfo trade records to a two-level expandable list. Each record is one group
 * row showing its Stocknm, MPrice, MQty, BSType and EType values, and each group has exactly one
 * child row with more fields from the same record. Rows are inflated from layouts, scaled through
 * ScreenScaler and tagged with a holder, so recycled views skip lookup and scaling. The group row
 * picks a 40- or 52-unit layout through ViewSizer, depending on the length of the bound stock
 * name.
 */
package app.stocktransaction.ui;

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

import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;
import melreRen.tools.ViewSizer;

import telbeVik.format.STransaction.DealInfo;
import telbeVik.format.STransaction.STransactionResDataEnumType_Garvario;
import app.base.ExpandableOrderAdapter;

/**
 * 客製化成交明細的搜尋結果顯示頁，需帶入 Context,ExpandableListView,點擊後的監聽,搜尋結果資料集
 */
class StockTransactionResAdapter extends ExpandableOrderAdapter {
    private LayoutInflater inflater;
    /**
     * The reference is stored as passed. Group positions index straight into it, and a null list
     * gives zero groups.
     */
    private ArrayList<DealInfo> items;
    /**
     * Reassigned on every getGroupView or getChildView call to the holder of the row being bound,
     * so it carries no state between calls.
     */
    private ChildViewHolder childHolder;
    private GroupViewHolder groupHolder;

    public static interface ResultItemListener {
    }

    public StockTransactionResAdapter(Context context, ExpandableListView listView,
                              ResultItemListener listener, ArrayList<DealInfo> array) {
        super(context, listView);
        inflater = LayoutInflater.from(context);
        this.items = array;
    }

    /**
     * Caches the group row's views so that findViewById and scaling run only when a row is first
     * inflated.
     */
    private class GroupViewHolder {
        LinearLayout groupContent;
        RelativeLayout groupContainer;
        LinearLayout stockNameBsTypeContainer;
        TextView stockNameView;
        TextView bsTypeView;
        TextView typeView;
        TextView tradeVolView;
        TextView avgPriceView;
        ImageView groupIconView;
    }

    /**
     * Caches the detail row's views; the static title labels are not kept here.
     */
    private class ChildViewHolder {
        TextView rifTypeValueView;
        TextView mTimeValueView;
        TextView originValueView;
        TextView bsTypeValueView;
        TextView dealPriceValueView;
        TextView mVolValueView;
        TextView dSeqValueView;
        TextView basketValueView;
        LinearLayout basketContainer;
        RelativeLayout childContainer;
        LinearLayout childContent;
        ImageView childIconView;
    }

    /**
     * 設定group裡面值與點選後的展開收折圖示
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        // Only a freshly inflated row is looked up and scaled. A recycled convertView already
        // carries its holder in the tag, so it is not scaled a second time.
        if (v == null) {
            groupHolder = new GroupViewHolder();
            v = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_transaction_res_group,null);
            //define the layouts below
            groupHolder.groupContainer = (RelativeLayout) v.findViewById(R.id.Layout_groupview);
            groupHolder.groupContent = (LinearLayout)v.findViewById(R.id.layout_groupviewcontent);
            groupHolder.stockNameBsTypeContainer = (LinearLayout) v.findViewById(R.id.stocknm_bstype);
            //define the TextView below
            groupHolder.stockNameView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandableListView_group_Stocknm_textView);
            groupHolder.avgPriceView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandableListView_group_avgPrice_textView);
            groupHolder.bsTypeView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandableListView_group_bstype_textView);
            groupHolder.typeView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandableListView_group_type_textView);
            groupHolder.tradeVolView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandableListView_group_tradevol_textView);
            //define the ImageView below
            groupHolder.groupIconView = (ImageView) v.findViewById(R.id.imageicon);
            //scale views
            //RelativeLayout
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.groupContainer);
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.groupContent);
            //TextView
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.stockNameView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.avgPriceView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.bsTypeView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.typeView);
            ScreenScaler.getInstance(getContext()). scaleTextView(groupHolder.tradeVolView);
            //ImageView
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.groupIconView);
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.stockNameBsTypeContainer);

            // The else branch reads the holder back from this tag; without the tag, a recycled row
            // would yield a null holder.
            v.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) v.getTag();
        }
        // groupPosition indexes items directly, and the child row reads the same element for its
        // details.
        DealInfo dealInfo = items.get(groupPosition);
        TextBinder.bindText(groupHolder.stockNameView, dealInfo.getValue(STransactionResDataEnumType_Garvario.Stocknm));
        TextBinder.bindText(groupHolder.avgPriceView, dealInfo.getValue(STransactionResDataEnumType_Garvario.MPrice));
        TextBinder.bindText(groupHolder.tradeVolView, dealInfo.getValue(STransactionResDataEnumType_Garvario.MQty));
        TextBinder.bindText(groupHolder.bsTypeView, dealInfo.getValue(STransactionResDataEnumType_Garvario.BSType));
        TextBinder.bindText(groupHolder.typeView, dealInfo.getValue(STransactionResDataEnumType_Garvario.EType));

        // 展開時隱藏摺頁圖示，收合時顯示
        groupHolder.groupIconView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

        //根據Length去設定大小
        ScreenScaler scaler = ScreenScaler.getInstance(context);
        double rowHeight;
        // The choice depends on the text just bound to the name view. In the two-line case the row
        // is laid out at 52 units and the name is fitted into a box scaleWidth(56) -
        // scaleWidth(10) wide and scaleHeight(52) / 4 tall. In the one-line case the row uses 40
        // units and the box is scaleHeight(40) / 2 tall.
        if(ViewSizer.needsTwoLines(groupHolder.stockNameView.getText().toString())){
            ViewSizer.layoutNameRow(scaler,groupHolder.groupContainer,groupHolder.stockNameView,groupHolder.bsTypeView,52,true);
            ViewSizer.fitTextToBox(scaler ,groupHolder.stockNameView ,scaler.scaleWidth(56) - scaler.scaleWidth(10), scaler.scaleHeight(52) / 4, 13.0, 8.0);
            rowHeight = 52;
        }else{
            ViewSizer.layoutNameRow(scaler,groupHolder.groupContainer,groupHolder.stockNameView,groupHolder.bsTypeView,40,false);
            ViewSizer.fitTextToBox(scaler ,groupHolder.stockNameView ,scaler.scaleWidth(56) - scaler.scaleWidth(10), scaler.scaleHeight(40) / 2, 13.0, 8.0);
            rowHeight = 40;
        }
        // The BSType view gets the full scaleWidth(56) width and half the chosen row height, for
        // example scaleHeight(52) / 2 after a two-line name. This depends on rowHeight having been
        // set in the branch above.
        ViewSizer.fitTextToBox(scaler ,groupHolder.bsTypeView ,scaler.scaleWidth(56), scaler.scaleHeight(rowHeight) / 2, 13.0, 8.0);
        return v;
    }

    /**
     * 展開的列表裡面之值設定
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        View v = convertView;
        // Uses the same inflate-once pattern as the group row: look up and scale only on
        // inflation, then keep the holder in the tag.
        if (v == null) {
            childHolder = new ChildViewHolder();
            v = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_transaction_res_child, null);
            childHolder.childContainer = (RelativeLayout)v.findViewById(R.id.Layout_childview);
            childHolder.childContent = (LinearLayout)v.findViewById(R.id.layout_childcontent);
            childHolder.bsTypeValueView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_bstype_value_textView);
            childHolder.dealPriceValueView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_deal_price_value_textView);
            childHolder.mTimeValueView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_mtime_value_textView);
            childHolder.originValueView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_origin_value_textView);
            childHolder.dSeqValueView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_dseq_value_textView);
            childHolder.rifTypeValueView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_riftype_value_textView);
            childHolder.mVolValueView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_mvol_value_textView);
            childHolder.basketValueView = (TextView) v.findViewById(R.id.stransaction_res_activity_expandableListView_child_basket_value_textView);
            childHolder.basketContainer = (LinearLayout) v.findViewById(R.id.stransaction_res_activity_expandableListView_child_basket);
            childHolder.childIconView = (ImageView) v.findViewById(R.id.imageicon);
            //scale views
            //RelativeLayout
            ScreenScaler.getInstance(getContext()).scaleView(childHolder.childContainer);
            ScreenScaler.getInstance(getContext()).scaleView(childHolder.childContent);
            //TextView
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.bsTypeValueView);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.dealPriceValueView);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.mTimeValueView);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.originValueView);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.rifTypeValueView);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.dSeqValueView);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.mVolValueView);
            //ImageVIew
            ScreenScaler.getInstance(getContext()).scaleView(childHolder.childIconView);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.basketValueView);

            //TextView
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_bstype_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_deal_price_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_mvol_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_riftype_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_desq_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_mtime_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) v.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_origin_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) v.findViewById(R.id.stransaction_res_activity_expandableListView_child_basket_title_textView));

            v.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) v.getTag();
        }

        // value: name
        TextBinder.bindText(childHolder.bsTypeValueView, items.get(groupPosition).getValue(STransactionResDataEnumType_Garvario.BSType));
        // Every value comes from items.get(groupPosition) and childPosition is not used, which
        // matches the single child per group.
        TextBinder.bindText(childHolder.dealPriceValueView, items.get(groupPosition).getValue(STransactionResDataEnumType_Garvario.MPrice));
        TextBinder.bindText(childHolder.mVolValueView, items.get(groupPosition).getValue(STransactionResDataEnumType_Garvario.MQty));

        TextBinder.bindText(childHolder.mTimeValueView, items.get(groupPosition).getValue(STransactionResDataEnumType_Garvario.TTime));
        TextBinder.bindText(childHolder.dSeqValueView, items.get(groupPosition).getValue(STransactionResDataEnumType_Garvario.DSeq));
        TextBinder.bindText(childHolder.originValueView, items.get(groupPosition).getValue(STransactionResDataEnumType_Garvario.origin));
        TextBinder.bindText(childHolder.basketValueView, items.get(groupPosition).getValue(STransactionResDataEnumType_Garvario.basket));
        // RifType codes map to labels: "R" gives ROD, "I" gives IOC, and any other code gives FOK.
        if (items.get(groupPosition).getValue(STransactionResDataEnumType_Garvario.RifType).getCode().equals("R")) {
            childHolder.rifTypeValueView.setText("ROD");
        }else if (items.get(groupPosition).getValue(STransactionResDataEnumType_Garvario.RifType).getCode().equals("I")) {
            childHolder.rifTypeValueView.setText("IOC");
        } else {
            childHolder.rifTypeValueView.setText("FOK");
        }
        // The check reads the text TextBinder just wrote, so an empty basket value hides the whole
        // basket row. Otherwise the row is shown and the text is fitted to scaleWidth(185). Both
        // branches set visibility because a recycled row may come from a group where the other
        // branch ran.
        if (childHolder.basketValueView.getText().length() == 0) {
            childHolder.basketContainer.setVisibility(View.GONE);
        } else {
            childHolder.basketContainer.setVisibility(View.VISIBLE);
            ScreenScaler scaler = ScreenScaler.getInstance(context);
            ViewSizer.fitTextToWidth(scaler, childHolder.basketValueView, scaler.scaleWidth(185), 12, 10);
        }
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports one child, the detail row for the same record.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list is treated as zero groups; getGroup and getChild do not check for null.
        if (items == null) return 0;
        else return items.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same DealInfo as its group, since the detail row shows that record's
        // remaining fields.
        return items.get(groupPosition);
    }
}
