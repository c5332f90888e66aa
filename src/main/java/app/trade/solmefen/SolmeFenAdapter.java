/*
 * Binds a realized-gains response to an expandable list, with one group row per detail entry and
 * exactly one child per group. A group row shows the trade date, name, buy/sell side, quantity,
 * price, profit and ratio. Its single child shows name, market type, currency, income and cost for
 * the same index. Rows are recycled through holder objects kept in each view's tag. Group rows are
 * resized on every bind, depending on how long the name text is.
 */
package app.trade.solmefen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.log.Logger;

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;

import garvario.ui.component.TextBinder;

import melreRen.tools.ViewSizer;

import telbeVik.format.SBRealized.RealizedDetailData;
import telbeVik.format.SBRealized.SolmeFenResponse;
import telbeVik.format.SBRealized.SBSolmeFenResDetailDataEnumType_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

@SuppressLint("InflateParams")
class SolmeFenAdapter extends ExpandableOrderAdapter {

    /**
     * Source of all rows; getGroupCount reports 0 while this is null, so the list requests no
     * views.
     */
    private SolmeFenResponse data = null;
    private LayoutInflater inflater = null;

    /**
     * The inflater is built once here and reused for every group and child view.
     */
    public SolmeFenAdapter(Context context, ExpandableListView listView, SolmeFenResponse orderData) {
        super (context, listView);
        this.data = orderData;
        this.inflater = LayoutInflater.from(getContext());
    }

    /**
     * Ignores childPosition because each group has exactly one child; returns the same detail
     * entry as getGroup, or null if the lookup throws.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            return data.getDetails().get(groupPosition);
        } catch (Exception e) {
            Logger.d("RDLog:",e);
            return null;
        }
    }

    /**
     * Fills the single child of a group using the group's index into the response's detail values.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // Lookups and scaling run only when a new view is inflated; a recycled view gets its
        // holder back from the tag.
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_sb_realized_gains_res_child, null);

            childHolder.stockNameView = (TextView)convertView.findViewById(R.id.tv_stknm_value);
            childHolder.marketTypeView = (TextView)convertView.findViewById(R.id.tv_mtype_value);
            childHolder.currencyView = (TextView)convertView.findViewById(R.id.tv_curr_value);
            childHolder.incomeView = (TextView)convertView.findViewById(R.id.tv_income_value);
            childHolder.costView = (TextView)convertView.findViewById(R.id.tv_cost_value);
            childHolder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.Layout_childview);
            childHolder.layoutContent = (LinearLayout) convertView.findViewById(R.id.layout_childcontent);
            childHolder.iconView = (ImageView) convertView.findViewById(R.id.imageicon);

            ScreenScaler.getInstance(getContext()).scaleView(childHolder.layoutRoot);
            ScreenScaler.getInstance(getContext()).scaleView(childHolder.layoutContent);
            ScreenScaler.getInstance(getContext()).scaleView(childHolder.iconView);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // 商品名
        TextBinder.bindText(childHolder.stockNameView,
                data.getDetailValue(
                        SBSolmeFenResDetailDataEnumType_Garvario.StkNm,
                        groupPosition));

        // Market type.
        TextBinder.bindText(childHolder.marketTypeView,
                data.getDetailValue(
                        SBSolmeFenResDetailDataEnumType_Garvario.MType,
                        groupPosition));

        // 幣別
        TextBinder.bindText(childHolder.currencyView,
                data.getDetailValue(
                        SBSolmeFenResDetailDataEnumType_Garvario.Curr,
                        groupPosition));

        // 收入
        TextBinder.bindText(childHolder.incomeView,
                data.getDetailValue(
                        SBSolmeFenResDetailDataEnumType_Garvario.Income,
                        groupPosition));

        // 成本
        TextBinder.bindText(childHolder.costView,
                data.getDetailValue(
                        SBSolmeFenResDetailDataEnumType_Garvario.Cost,
                        groupPosition));

        return convertView;
    }

    /**
     * Fixed at 1, which is why getChild and getChildView can use only groupPosition.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            return this.data.getDetails().get(groupPosition);
        } catch (Exception e) {
            Logger.d("RDLog:",e);
            return null;
        }
    }

    /**
     * Any failure while reading the details list is logged and treated as an empty list, not
     * thrown to the list view.
     */
    @Override
    public int getGroupCount() {
        if (this.data == null) return 0;
        try {
            return this.data.getDetails().size();
        } catch (Exception e) {
            Logger.d("RDLog:",e);
            return 0;
        }
    }

    /**
     * Binds one detail entry to a group row, then sets colour, icon visibility and text sizes from
     * the bound values.
     */
    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView= inflater.inflate(R.layout.garvario_layout_fragment_order_request_sb_realized_gains_res_group, null);

            groupHolder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_groupview);
            groupHolder.groupContent = (LinearLayout) convertView.findViewById(R.id.layout_groupviewcontent);
            // 交易日期
            groupHolder.tradeDateView = (TextView) convertView.findViewById(R.id.sbrealizedgains_res_activity_tradedate_category_textView);
            // 股名
            groupHolder.stockView = (TextView) convertView.findViewById(R.id.sbrealizedgains_res_activity_stk_category_textView);
            // 買賣別
            groupHolder.bsTypeView = (TextView) convertView.findViewById(R.id.sbrealizedgains_res_activity_bstype_category_textView);
            // 數量
            groupHolder.quantityView = (TextView) convertView.findViewById(R.id.sbrealizedgains_res_activity_stqty_category_textView);
            // 價格
            groupHolder.priceView = (TextView) convertView.findViewById(R.id.sbrealizedgains_res_activity_stprice_category_textView);
            // 獲利
            groupHolder.profitView = (TextView) convertView.findViewById(R.id.sbrealizedgains_res_activity_profit_category_textView);
            // 獲利率
            groupHolder.ratioView = (TextView) convertView.findViewById(R.id.sbrealizedgains_res_activity_ratio_category_textView);

            // bsTypeView is not passed to scaleTextView here; its text size is set on every bind
            // by fitTextSize further down.
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.groupLayout);
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.groupContent);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.tradeDateView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.stockView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.quantityView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.priceView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.profitView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.ratioView);

            groupHolder.iconView = (ImageView) convertView.findViewById(R.id.imageicon);
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.iconView);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // Cast to RealizedDetailData so cells can be read by column enum; an index outside the
        // list throws here, because this lookup has no try block.
        RealizedDetailData groupData = (RealizedDetailData)data.getDetails().get(groupPosition);

        // 交易日期
        TextBinder.bindText(
                groupHolder.tradeDateView,
                groupData.getCell(SBSolmeFenResDetailDataEnumType_Garvario.StDate));
        // The raw date is read back from the view after binding and reformatted in place; an
        // eight-digit year-month-day value is shown as month/day only.
        String dateStr = groupHolder.tradeDateView.getText().toString();
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd");
        if (dateStr != null) {
            try {
                Date date = dateFormat1.parse(dateStr);
                groupHolder.tradeDateView.setText(dateFormat2.format(date));
            } catch (ParseException e) {
                Logger.d("RDLog:",e);
            }
        }

        // 股名
        TextBinder.bindText(
                groupHolder.stockView,
                groupData.getCell(SBSolmeFenResDetailDataEnumType_Garvario.Stk));

        // 買賣別
        TextBinder.bindText(
                groupHolder.bsTypeView,
                groupData.getCell(SBSolmeFenResDetailDataEnumType_Garvario.Bs));

        // The colour is chosen from the bound text: the sell label gets the negative colour, the
        // buy label the positive colour. Every other value gets the zero colour. That else branch
        // matters because a recycled view would otherwise keep the previous row's colour. "#" is
        // prefixed because the constants hold bare hex digits.
        if(groupHolder.bsTypeView.getText().equals("賣出")){
            groupHolder.bsTypeView.setTextColor(Color.parseColor("#" + UserDefine_Garvario.Colors.HEX_NEGATIVE_MONEY_COLOR.toString()));
        }else if(groupHolder.bsTypeView.getText().equals("買進")){
            groupHolder.bsTypeView.setTextColor(Color.parseColor("#" + UserDefine_Garvario.Colors.HEX_POSITIVE_MONEY_COLOR.toString()));
        }else{
            groupHolder.bsTypeView.setTextColor(Color.parseColor("#" + UserDefine_Garvario.Colors.HEX_ZERO_MONEY_COLOR.toString()));
        }

        // 數量
        TextBinder.bindText(
                groupHolder.quantityView,
                groupData.getCell(SBSolmeFenResDetailDataEnumType_Garvario.StQty));

        // 價格
        TextBinder.bindText(
                groupHolder.priceView,
                groupData.getCell(SBSolmeFenResDetailDataEnumType_Garvario.StPrice));

        // 獲利
        TextBinder.bindText(
                groupHolder.profitView,
                groupData.getCell(SBSolmeFenResDetailDataEnumType_Garvario.Profit));

        // 獲利率
        TextBinder.bindText(
                groupHolder.ratioView,
                groupData.getCell(SBSolmeFenResDetailDataEnumType_Garvario.Ratio));

        // The icon shows only while the group is collapsed.
        groupHolder.iconView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

        ScreenScaler scaler = ScreenScaler.getInstance(context);

        // 列高依股名版面而定，買賣別欄位也依此高度調整
        double rowHeight;
        // A long name gets a 60-unit row laid out on groupContent, and a short name gets a 50-unit
        // row laid out on groupLayout. The name's text box is the scaled 61 width minus the scaled
        // 7, and its height is a quarter of the row (60/4) for long names or half (50/2) for short
        // ones.
        if(ViewSizer.isLongText(groupHolder.stockView.getText().toString())){
            ViewSizer.adjustRowLayout(scaler, groupHolder.groupContent, groupHolder.stockView, groupHolder.bsTypeView, 60, true);
            ViewSizer.fitTextSize(scaler, groupHolder.stockView, scaler.scaleWidth(61.0) - scaler.scaleWidth(7.0), scaler.scaleHeight(60.0) / 4, 13.0, 8.0);
            rowHeight = 60.0;
        }else{
            ViewSizer.adjustRowLayout(scaler, groupHolder.groupLayout, groupHolder.stockView, groupHolder.bsTypeView, 50, false);
            ViewSizer.fitTextSize(scaler, groupHolder.stockView, scaler.scaleWidth(61.0) - scaler.scaleWidth(7.0), scaler.scaleHeight(50.0) / 2, 13.0, 8.0);
            rowHeight = 50.0;
        }

        // The buy/sell text uses the full scaled 61 width and half the chosen row height, for
        // example 25 units when rowHeight is 50.
        ViewSizer.fitTextSize(scaler, groupHolder.bsTypeView, scaler.scaleWidth(61.0),  scaler.scaleHeight(rowHeight) / 2, 13.0, 8.0);

        return convertView;
    }

    // 定義 Group 佈局 View
    private class GroupHolder {
        // 交易日期
        TextView tradeDateView;
        // 股名
        TextView stockView;
        // 買賣別
        TextView bsTypeView;
        // 數量
        TextView quantityView;
        // 價格
        TextView priceView;
        // 獲利
        TextView profitView;
        // 獲利率
        TextView ratioView;
        // 圖示
        ImageView iconView;
        /**
         * Row root, passed to adjustRowLayout only for short names.
         */
        RelativeLayout groupLayout;
        /**
         * Inner content layout, passed to adjustRowLayout only for long names.
         */
        LinearLayout groupContent;
    }

    // 定義 Child 佈局 View
    private class ChildHolder {
        // 商品名
        TextView stockNameView;
        // 市場別
        TextView marketTypeView;
        // 幣別
        TextView currencyView;
        // 收入
        TextView incomeView;
        // 成本
        TextView costView;
        //圖示
        ImageView iconView;

        /**
         * Scaled once when the child view is inflated.
         */
        RelativeLayout layoutRoot;
        LinearLayout layoutContent;
    }
}
