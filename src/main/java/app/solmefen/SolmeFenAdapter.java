/*
 * Turns a SolmeFenResponse's detail list into rows for an ExpandableListView, with one group row
 * and exactly one child row per detail. Group rows show a trade-type label, stock name, date,
 * quantity and profit. Child rows show buy and sell titles, dates, prices and amounts, plus ratio,
 * basket and currency. Both view methods inflate, look up and scale a layout only when no recycled
 * view is passed in, cache the subviews in a holder kept as the view's tag, and then rebind data
 * on every call. The model is set once in the constructor and read by every accessor.
 */
package app.solmefen;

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

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;
import util.log.Logger;
import garvario.ui.component.TextBinder;
import melreRen.tools.ViewSizer;

import telbeVik.format.SRealized.SSolmeFenResDetailDataEnumType_Garvario;
import telbeVik.format.SRealized.SolmeFenDetail;
import telbeVik.format.SRealized.SolmeFenResponse;

/**
 * The inflate calls below pass null as the parent, which is the lint case this annotation
 * silences.
 */
@SuppressLint("InflateParams")
class SolmeFenAdapter extends ExpandableOrderAdapter {
    /**
     * Source of every row; may be null, in which case getGroupCount reports 0 and no rows are
     * requested.
     */
    private SolmeFenResponse model = null;
    /**
     * Created once in the constructor and shared by both view methods.
     */
    private LayoutInflater inflater = null;

    public SolmeFenAdapter(Context context, ExpandableListView expandableListView, SolmeFenResponse model) {
        super(context, expandableListView);
        this.model = model;
        // The inflater is built from getLayoutResId() of the base adapter, the same value the
        // ScreenScaler calls below receive.
        this.inflater = LayoutInflater.from(this.getLayoutResId());
    }

    /**
     * Returns the detail count, or 0 when the model is null or reading the details throws; the
     * exception is logged rather than passed on.
     */
    @Override
    public int getGroupCount() {
        if (this.model == null)
            return 0;

        try {
            return this.model.getDetails().size();
        } catch (Exception ex) {
            Logger.d("RDLog:", ex);
            return 0;
        }
    }

    /**
     * Each detail has exactly one child row, so this ignores groupPosition and always returns 1.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * Returns the detail at groupPosition; a null model or an index out of range is logged and
     * yields null.
     */
    @Override
    public Object getGroup(int groupPosition) {
        Object o = null;

        try {
            o = this.model.getDetails().get(groupPosition);
        } catch (Exception ex) {
            Logger.d("RDLog:", ex);
        }

        return o;
    }

    /**
     * Because a group holds a single child, the child's data is the group's own detail, so
     * childPosition is not consulted; failures are logged and return null, as in getGroup.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object o = null;

        try {
            o = this.model.getDetails().get(groupPosition);
        } catch (Exception ex) {
            Logger.d("RDLog:", ex);
        }

        return o;
    }

    /**
     * Builds or recycles a group row, then binds the trade type, text fields, expand icon and
     * name-row sizing for the detail at groupPosition.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The local named View shadows the View class inside this method, so View.GONE and
        // View.VISIBLE below are static constants read through this variable.
        View View = null;
        GroupViewHolder holder = null;

        // Only a freshly inflated row is looked up and scaled; a recycled row reuses the holder
        // from its tag, so scaling runs once per inflated view and not on each rebind.
        if (convertView == null) {
            holder = new GroupViewHolder();
            // Inflated with a null parent, so the list view attaches the returned row itself.
            View = this.inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_realized_gains_res_group, null);

            holder.groupLayout = (RelativeLayout) View.findViewById(R.id.Layout_groupview);
            holder.groupContent = (LinearLayout) View.findViewById(R.id.layout_groupviewcontent);
            holder.stockName = (TextView) View.findViewById(R.id.srealizedgains_res_activity_stocknm_category_textView);
            holder.tradeDate = (TextView) View.findViewById(R.id.srealizedgains_res_activity_tradedate_category_textView);
            holder.tradeVolume = (TextView) View.findViewById(R.id.srealizedgains_res_activity_tradevol_category_textView);
            holder.profit = (TextView) View.findViewById(R.id.srealizedgains_res_activity_profit_category_textView);
            holder.tradeType = (TextView) View.findViewById(R.id.srealizedgains_res_activity_tradetype_category_textView);
            //調整字體大小

            ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.groupLayout);
            // Each scale call fetches the ScreenScaler instance again with the same argument
            // before scaling one container or label.
            ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.groupContent);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(View.findViewById(R.id.layout_groupview_stocknm_etype));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.stockName);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.tradeType);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.tradeVolume);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.profit);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.tradeDate);

            holder.icon = (ImageView) View.findViewById(R.id.imageicon);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.icon);
            // Storing the holder as the tag is what lets the else branch recover the subviews
            // without calling findViewById again.
            View.setTag(holder);
        } else {
            View = convertView;
            holder = (GroupViewHolder) View.getTag();
        }
        // Read without a try, so a null model or a bad index throws here, unlike in getGroup. The
        // type checks that follow are tested in order and the first match sets the label; if none
        // matches, tradeType is not rebound in this call.
        SolmeFenDetail Details = this.model.getDetails().get(groupPosition);
        //tradeType

        if (this.model.getDetails().get(groupPosition).isNormalType()) {
            TextBinder.bindText(holder.tradeType, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_group_current_title));
        } else if (this.model.getDetails().get(groupPosition).isFinancingType()) {
            TextBinder.bindText(holder.tradeType, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_group_finacing_title));
        } else if (this.model.getDetails().get(groupPosition).isFinancingBillType()) {
            TextBinder.bindText(holder.tradeType, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_group_finacingbill_title));
        } else if (this.model.getDetails().get(groupPosition).isFinancingDtradeType()) {
            TextBinder.bindText(holder.tradeType, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_group_dtade_db_cr_title));
        } else if (this.model.getDetails().get(groupPosition).isDtradeType()) {
            TextBinder.bindText(holder.tradeType, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_group_dtrade_title));
        }

        // The four text fields come from the detail's own getDisplayValue, while the child row
        // reads through model.detailValue with the group index.
        TextBinder.bindText(holder.stockName, Details.getDisplayValue(SSolmeFenResDetailDataEnumType_Garvario.Stocknm));
        TextBinder.bindText(holder.tradeDate, Details.getDisplayValue(SSolmeFenResDetailDataEnumType_Garvario.ItemDate));
        TextBinder.bindText(holder.tradeVolume, Details.getDisplayValue(SSolmeFenResDetailDataEnumType_Garvario.TradeQty));
        TextBinder.bindText(holder.profit, Details.getDisplayValue(SSolmeFenResDetailDataEnumType_Garvario.Profit));

        // The icon shows only while the group is collapsed and is hidden once it expands.
        holder.icon.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

        // This scaler is fetched with this.context, unlike the creation-time calls that pass
        // getLayoutResId().
        ScreenScaler scaler = ScreenScaler.getInstance(this.context);
        // row height used to size the stock name and trade type labels
        double rowHeight;
        // A long stock name selects the taller layout. arrangeNameRow receives groupContent and 60
        // with true, and the name is fitted to a quarter of the scaled 60 in height. A short name
        // uses groupLayout and 50 with false, and gets half of the scaled 50.
        if (ViewSizer.isLongText(holder.stockName.getText().toString())) {
            ViewSizer.arrangeNameRow(scaler, holder.groupContent, holder.stockName, holder.tradeType, 60, true);
            rowHeight = 60;
            // Width for the name is scaleWidth(61) minus scaleWidth(7); 13 and 8 are passed
            // through to fitTextToBounds unchanged.
            ViewSizer.fitTextToBounds(scaler, holder.stockName, scaler.scaleWidth(61) - scaler.scaleWidth(7), scaler.scaleHeight(60) / 4, 13, 8);
        } else {
            ViewSizer.arrangeNameRow(scaler, holder.groupLayout, holder.stockName, holder.tradeType, 50, false);
            rowHeight = 50;
            ViewSizer.fitTextToBounds(scaler, holder.stockName, scaler.scaleWidth(61) - scaler.scaleWidth(7), scaler.scaleHeight(50) / 2, 13, 8);
        }
        // The trade-type label gets the full scaleWidth(61) and half the scaled rowHeight, which
        // is half of 60 after a long name and half of 50 after a short one.
        ViewSizer.fitTextToBounds(scaler, holder.tradeType, scaler.scaleWidth(61), scaler.scaleHeight(rowHeight) / 2, 13, 8);


        // Returns either the fresh or the recycled row, now rebound to groupPosition.
        return View;
    }

    /**
     * Builds or recycles the single child row for groupPosition, sets its buy and sell titles from
     * the detail's type, binds the value fields and shows the basket block only when there is
     * basket text.
     */
    @Override


    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View childView = null;
        ChildViewHolder holder = null;

        // As in getGroupView, lookup and scaling happen only on a fresh inflate; recycled rows
        // take their holder from the tag.
        if (convertView == null) {
            holder = new ChildViewHolder();

            childView = this.inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_realized_gains_res_child, null);
            holder.buyTitle = (TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_buy_text_title_textView);
            holder.sellTitle = (TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_sell_text_title_textView);
            holder.buyDate = (TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_buy_date_textView);
            holder.sellDate = (TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_sell_date_textView);
            holder.buyPrice = (TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_buy_price_textView);
            holder.sellPrice = (TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_sell_price_textView);
            holder.buyMoney = (TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_buy_money_textView);
            holder.sellMoney = (TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_sell_money_textView);
            holder.currency = (TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_currency_textView);
            holder.roi = (TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_roi_textView);
            holder.basket = (TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_basket_textView);
            // This container wraps the basket title and value and is what gets hidden when the
            // basket is empty.
            holder.basketTitleLayout = (LinearLayout) childView.findViewById(R.id.linearLayout_basket_title);

            holder.childLayout = (RelativeLayout) childView.findViewById(R.id.Layout_childview);
            holder.childContent = (LinearLayout) childView.findViewById(R.id.layout_childcontent);

            holder.icon = (ImageView) childView.findViewById(R.id.imageicon);

            //調整字體大小
            ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.childLayout);
            // Separator views and title labels are scaled here but not kept in the holder, since
            // nothing rebinds them later.
            ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.childContent);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.icon);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childView.findViewById(R.id.linearLayout_buy_title));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.buyDate);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.sellDate);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.buyPrice);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.sellPrice);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.buyMoney);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.sellMoney);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.roi);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.buyTitle);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.sellTitle);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.basket);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.currency);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childView.findViewById(R.id.anwow_buy_sell_title_view_sep));
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childView.findViewById(R.id.anwow_date_title_view_sep));
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childView.findViewById(R.id.anwow_price_title_view_sep));
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childView.findViewById(R.id.anwow_money_title_view_sep));
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childView.findViewById(R.id.anwow_buy_title_view_sep));
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childView.findViewById(R.id.srealizedgains_basket_title_view_sep));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_date_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_price_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_money_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_roi_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) childView.findViewById(R.id.srealizedgains_res_activity_expandable_list_view_child_basket_title_textView));
            // Storing the holder as the tag lets the recycled path skip all of the lookups and
            // scaling above.
            childView.setTag(holder);
        } else {
            // A recycled child row is assumed to carry a ChildViewHolder; it is only ever tagged
            // in the branch above.
            childView = convertView;
            holder = (ChildViewHolder) childView.getTag();
        }

        // The normal type takes the first branch. The other types are tested in the same order as
        // the group label, and if none matches, both titles keep whatever a recycled row last
        // showed.
        boolean buyTitle = this.model.getDetails().get(groupPosition).isNormalType();
        if (buyTitle) {
            //正常類型的買入、賣出標題
            TextBinder.bindText(holder.buyTitle, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_child_current_buy_title));
            TextBinder.bindText(holder.sellTitle, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_child_curent_sell_title));
        } else {
            //判斷如果是資券，就會切換特殊類型，這邊判斷有4種
            if (this.model.getDetails().get(groupPosition).isFinancingType()) {
                // The financing type takes its own buy and sell title strings.
                TextBinder.bindText(holder.buyTitle, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_child_finacing_buy_title));
                TextBinder.bindText(holder.sellTitle, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_child_finacing_sell_title));
            } else if (this.model.getDetails().get(groupPosition).isFinancingBillType()) {
                TextBinder.bindText(holder.sellTitle, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_child_finacingbill_sell_title));
                TextBinder.bindText(holder.buyTitle, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_child_finacingbill_buy_title));
            } else if (this.model.getDetails().get(groupPosition).isFinancingDtradeType()) {
                // This type mixes resources: its sell title is the one used for the financing-bill
                // type, and its buy title is the one used for the financing type.
                TextBinder.bindText(holder.sellTitle, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_child_finacingbill_sell_title));
                TextBinder.bindText(holder.buyTitle, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_child_finacing_buy_title));
            } else if (this.model.getDetails().get(groupPosition).isDtradeType()) {
                // This type shows the same buy and sell titles as the normal type.
                TextBinder.bindText(holder.sellTitle, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_child_curent_sell_title));
                TextBinder.bindText(holder.buyTitle, this.context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_child_current_buy_title));
            }
        }

        // Each value is fetched through model.detailValue with the field key and groupPosition,
        // not from a held detail object.
        TextBinder.bindText(holder.buyDate, this.model.detailValue(SSolmeFenResDetailDataEnumType_Garvario.BuyDate, groupPosition));
        TextBinder.bindText(holder.sellDate, this.model.detailValue(SSolmeFenResDetailDataEnumType_Garvario.SellDate, groupPosition));
        TextBinder.bindText(holder.buyPrice, this.model.detailValue(SSolmeFenResDetailDataEnumType_Garvario.BuyPrice, groupPosition));
        TextBinder.bindText(holder.sellPrice, this.model.detailValue(SSolmeFenResDetailDataEnumType_Garvario.SellPrice, groupPosition));
        TextBinder.bindText(holder.buyMoney, this.model.detailValue(SSolmeFenResDetailDataEnumType_Garvario.BuyMoney, groupPosition));
        TextBinder.bindText(holder.sellMoney, this.model.detailValue(SSolmeFenResDetailDataEnumType_Garvario.SellMoney, groupPosition));
        TextBinder.bindText(holder.roi, this.model.detailValue(SSolmeFenResDetailDataEnumType_Garvario.pl_ratio, groupPosition));
        TextBinder.bindText(holder.basket, this.model.detailValue(SSolmeFenResDetailDataEnumType_Garvario.Basket, groupPosition));
        TextBinder.bindText(holder.currency, this.model.detailValue(SSolmeFenResDetailDataEnumType_Garvario.Currency, groupPosition));

        //判斷是否有交易籃
        if (holder.basket.getText().length() == 0) {
            //隱藏籃子內容
            holder.basketTitleLayout.setVisibility(View.GONE);
        } else {
            //顯示籃子內容
            holder.basketTitleLayout.setVisibility(View.VISIBLE);
            // Reached only when the bound basket text is non-empty, so the block is made visible
            // and the basket text is fitted to scaleWidth(135), with 12 and 10 passed through as
            // given.
            ScreenScaler scaler = ScreenScaler.getInstance(this.context);
            ViewSizer.fitTextToWidth(scaler, holder.basket, scaler.scaleWidth(135), 12, 10);
        }
        // Returns the fresh or recycled child row, now bound to groupPosition.
        return childView;
    }


    /**
     * Caches a group row's subviews so getGroupView can rebind a recycled row without looking its
     * views up again.
     */
    private class GroupViewHolder {
        RelativeLayout groupLayout;
        LinearLayout groupContent;
        TextView stockName;
        TextView tradeDate;
        TextView tradeVolume;
        TextView profit;
        TextView tradeType;
        ImageView icon;
    }

    /**
     * Caches a child row's subviews for the same recycling pattern; the buy and sell titles are
     * rebound per row because their text depends on the detail's type.
     */
    private class ChildViewHolder {

        RelativeLayout childLayout;
        LinearLayout childContent;

        TextView buyTitle;//買入字樣
        TextView sellTitle;//賣出字樣

        TextView buyDate;
        TextView sellDate;
        TextView buyPrice;
        TextView sellPrice;
        TextView buyMoney;
        TextView sellMoney;
        TextView currency;
        TextView roi;
        /**
         * Toggled between GONE and VISIBLE on every bind, depending on whether the basket text is
         * empty.
         */
        LinearLayout basketTitleLayout;
        TextView basket;
        ImageView icon;


    }
}
