/*
 * Backs an expandable list of unrealized-gains rows. Each group is one detail entry of an
 * SBUnrealizedGainsResult, and each group has exactly one child that shows that entry's full
 * breakdown. Group and child views are inflated once, scaled through ScreenScaler and cached in
 * holder objects stored as the view tag, so recycled rows only rebind text. Cell values come from
 * unrealizedData.getDetail(field, groupPosition), and their DefaultColorTheme names drive the zero
 * and market checks. Tapping a group's quantity passes that row's detail object to the
 * DetailClickListener given at construction, except for market type "J".
 */
package app.base.order.unrealized;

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

import app.account.AppSettings;
import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;
import util.log.Logger;
import garvario.ui.component.TextBinder;
import melreRen.tools.ViewSizer;
import telbeVik.status.DefaultColorTheme;
import telbeVik.format.SBUnrealized.SBUnSolmeFenResDetailDataEnumType_GarvarioG;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsDetail;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsResult;

class UnrealizedGainsAdapter extends ExpandableOrderAdapter {
    /**
     * Receives the detail object when a group's quantity is tapped; it is set once, in the
     * constructor.
     */
    private DetailClickListener detailListener = null;
    /**
     * Current result, replaced through setUnrealizedData; when it or its detail list is null,
     * getGroupCount reports 0 and the list requests no rows.
     */
    private SBUnrealizedGainsResult unrealizedData = null;
    private LayoutInflater inflater = null;

    /**
     * 未實現損益類別的 adapter 建構子
     * @param context Context物件
     * @param lstv ExpandableListView物件
     * @param result 未實現損益結果
     */
    public UnrealizedGainsAdapter(Context context,
                                  ExpandableListView lstv,
                                  SBUnrealizedGainsResult result,
                                  DetailClickListener detailListener) {
        super(context, lstv);
        this.unrealizedData = result;
        // Built from the Context returned by getLayoutResId() and reused for every group and child
        // inflation.
        inflater = LayoutInflater.from(getLayoutResId());
        this.detailListener = detailListener;
    }

    /**
     * 刷新結果
     * @param result 未實現損益結果
     */
    public void setUnrealizedData(SBUnrealizedGainsResult result){
        // Replacing the reference alone does not redraw anything; notifyDataSetChanged makes the
        // list query getGroupCount again and rebind the visible rows.
        this.unrealizedData = result;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            // childPosition is ignored because each group has a single child (see
            // getChildrenCount), and that child shows the group's own entry. An index outside the
            // list throws inside the try, gets logged and yields null.
            if (this.unrealizedData != null && this.unrealizedData.getDetails() != null) {
                return unrealizedData.getDetails().get(groupPosition);
            }else{
                return null;
            }
        }catch (Exception e){
            Logger.d("RDLog:",e);
            return null;
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View mView, ViewGroup parent) {

        ChildHolder childHolder = null;
        // A null mView means there is no recycled row, so the layout is inflated and every lookup
        // and scaling is done here once; a recycled row skips straight to rebinding through its
        // tag.
        if (mView == null) {

            childHolder = new ChildHolder();
            // Inflated with a null parent, which is why the InflateParams lint warning is
            // suppressed; layout params from the XML root are therefore not resolved against the
            // list.
            mView = inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_unrealized_gains_res_child, null);
            childHolder.layoutChild = (RelativeLayout) mView.findViewById(R.id.Layout_childview);
            childHolder.layoutContent = (LinearLayout) mView.findViewById(R.id.layout_childcontent);
            childHolder.stockNameView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_stknm_value_textView);
            childHolder.marketTypeView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_Mtype_value_textView);
            childHolder.currencyView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_foreigCurrency_value_textView);
            childHolder.rcnQtyView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_RCnQty_value_textView);
            childHolder.obCnQtyView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_OBCnQty_value_textView);
            childHolder.mbCnQtyView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_MBCnQty_value_textView);
            childHolder.osCnQtyView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_OSCnQty_value_textView);
            childHolder.msCnQtyView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_MSCnQty_value_textView);
            childHolder.csCnQtyView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_CsCnQty_value_textView);
            childHolder.marketValueTitleView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_MarketValue_title_textView);
            childHolder.marketValueView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_MarketValue_value_textView);
            childHolder.costView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_Cost_value_textView);
            childHolder.ratioTitleView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_ratio_title_textView);
            childHolder.ratioView = (TextView) mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_ratio_value_textView);
            childHolder.dividerView = mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_tradedate_devideline);
            childHolder.interestRatioView = (TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_Intratio_value_textView);

            // Scaling happens only at inflation, so a recycled row keeps the sizes set here.
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childHolder.layoutChild);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childHolder.layoutContent);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.stockNameView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.marketTypeView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.currencyView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.rcnQtyView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.obCnQtyView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.mbCnQtyView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.osCnQtyView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.msCnQtyView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.marketValueView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.ratioView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.interestRatioView);


            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.csCnQtyView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.costView);
            // Title labels that are not kept in the holder are looked up and scaled only here,
            // since the binding below never writes to them.
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_stknm_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_Mtype_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_foreigCurrency_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_RCnQty_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_OBCnQty_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_MBCnQty_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_OSCnQty_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_MSCnQty_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_CsCnQty_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.marketValueTitleView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_Cost_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.ratioTitleView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_Intratio_title_textView));
            childHolder.iconView = (ImageView) mView.findViewById(R.id.imageicon);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childHolder.iconView);

            // Storing the holder as the tag is what lets the else branch skip findViewById when a
            // row is reused.
            mView.setTag(childHolder);
        }else{
            childHolder = (ChildHolder)mView.getTag();
        }


        //判斷是否為U市場類別
        String Currency = ((DefaultColorTheme)unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.mType,groupPosition)).getName();
        // Currency holds the market type (mType) name. Only market "U" with isNewFlowEnabled()
        // gets the _us titles for ratio and market value. Every other case sets the default
        // titles, because a recycled view may still show the _us ones.
        if (Currency.equals("U") && (true == AppSettings.getInstance2(getLayoutResId()).isNewFlowEnabled())){
            TextBinder.bindText(childHolder.ratioTitleView,getLayoutResId().getResources().getString(R.string.mbkapp_string_view_childView_tprtlos_title_us));
            TextBinder.bindText(childHolder.marketValueTitleView,getLayoutResId().getResources().getString(R.string.mbkapp_string_view_childView_nowValue_title_us));
        }else{
            TextBinder.bindText(childHolder.ratioTitleView,getLayoutResId().getResources().getString(R.string.mbkapp_string_view_childView_tprtlos_title));
            TextBinder.bindText(childHolder.marketValueTitleView,getLayoutResId().getResources().getString(R.string.mbkapp_string_view_childView_nowValue_title));
        }


        //股票名稱
        TextBinder.bindText(childHolder.stockNameView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Stocknm,groupPosition));

        //市場別
        TextBinder.bindText(childHolder.marketTypeView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.mTypeTXT,groupPosition));
        //幣別
        TextBinder.bindText(childHolder.currencyView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.CurrTXT,groupPosition));
        // The six quantity fields are bound straight from their cells, with no zero check, unlike
        // the amounts below.
        TextBinder.bindText(childHolder.rcnQtyView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.RCnQty,groupPosition));
        TextBinder.bindText(childHolder.obCnQtyView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.OBCnQty,groupPosition));
        TextBinder.bindText(childHolder.mbCnQtyView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.MBCnQty,groupPosition));
        TextBinder.bindText(childHolder.osCnQtyView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.OSCnQtyOOO,groupPosition));
        TextBinder.bindText(childHolder.msCnQtyView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.MSCnQty,groupPosition));
        TextBinder.bindText(childHolder.csCnQtyView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.CsCnQty,groupPosition));

        //當下市值
        if(!((DefaultColorTheme)unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Marketvalue,groupPosition)).getName().equals("0")) {
            // When the market value cell's name is exactly "0", the view shows "-" in light grey
            // (236,236,236) instead. This is a string match, so a cell named "0.00" would still be
            // bound as is.
            TextBinder.bindText(childHolder.marketValueView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Marketvalue,groupPosition));
        }else{
            childHolder.marketValueView.setText("-");
            childHolder.marketValueView.setTextColor(Color.rgb(236,236,236));
        }
        //成本
        if(!((DefaultColorTheme)unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Cost,groupPosition)).getName().equals("0")) {
            // Cost follows the same rule: a cell named "0" becomes a grey "-".
            TextBinder.bindText(childHolder.costView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Cost,groupPosition));
        }else{
            childHolder.costView.setText("-");
            childHolder.costView.setTextColor(Color.rgb(236,236,236));
        }

        //暫估損益
        if(!((DefaultColorTheme)unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Profit,groupPosition)).getName().equals("0")) {
            // The estimated profit/loss (Profit cell) follows the same rule and is written into
            // ratioView.
            TextBinder.bindText(childHolder.ratioView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Profit,groupPosition));
        }else{
            childHolder.ratioView.setText("-");
            childHolder.ratioView.setTextColor(Color.rgb(236,236,236));
        }


        if(!((DefaultColorTheme)unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.IntRatio,groupPosition)).getName().equals("0")) {
            // The interest ratio is bound first, and "%" is then appended to whatever text
            // bindText left in the view, so a cell named "1.25" displays "1.25%". A cell named "0"
            // shows "-" with no percent sign.
            TextBinder.bindText(childHolder.interestRatioView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.IntRatio,groupPosition));
            childHolder.interestRatioView.setText(childHolder.interestRatioView.getText() + "%");
        }else{
            childHolder.interestRatioView.setText("-");
            childHolder.interestRatioView.setTextColor(Color.rgb(236,236,236));
        }


        //調整資訊欄資訊欄位長度
        ViewSizer.adjustTextSize(ScreenScaler.getInstance(getLayoutResId()), childHolder.costView,
                mView.getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_185u), 12, 10);

        // Cost (the call above), market value and ratio are each passed the 185u dimension with 12
        // and 10. These calls run after binding, so they see the final text, including the "-"
        // placeholders.
        ViewSizer.adjustTextSize(ScreenScaler.getInstance(getLayoutResId()), childHolder.marketValueView,
                mView.getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_185u), 12, 10);

        ViewSizer.adjustTextSize(ScreenScaler.getInstance(getLayoutResId()), childHolder.ratioView,
                mView.getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_185u), 12, 10);





        return mView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the detail panel; getChild and getChildView rely on
        // this by using only groupPosition.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            if (this.unrealizedData != null && this.unrealizedData.getDetails()!= null) {
                // Same lookup as getChild: the group object is the detail entry at groupPosition,
                // or null when there is no data or the index is out of range (logged).
                return this.unrealizedData.getDetails().get(groupPosition);
            }else{
                return null;
            }
        }catch (Exception e){
            Logger.d("RDLog:",e);
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        if (this.unrealizedData != null && this.unrealizedData.getDetails()!= null) {
            // The group count is the number of detail entries, and getGroupView and getChildView
            // index into the same list with groupPosition.
            return unrealizedData.getDetails().size();
        } else {
            return 0;
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View getGroupView(final int groupPosition, boolean isExpanded, View mView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        // The market type is read before the inflate/reuse branch because both branches must store
        // it in the holder.
        String Currency = ((DefaultColorTheme)unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.mType,groupPosition)).getName();

        if (mView == null) {
            groupHolder = new GroupHolder();
            mView = inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_unrealized_gains_res_group, null);

            groupHolder.layoutGroup = (RelativeLayout) mView.findViewById(R.id.Layout_groupview_tt);
            groupHolder.layoutGroupContent = (LinearLayout) mView.findViewById(R.id.layout_groupviewcontent_tt);
            groupHolder.stockNameView =(TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_stocknm_category_value_textView);
            groupHolder.rcnQtyView	=(TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_rcnqty_category_value_textView);
            groupHolder.profitView =(TextView)mView.findViewById(R.id.sRealtimeInventory_res_activity_profit_category_value_textView);
            // Kept in the holder because the click rule below branches on it.
            groupHolder.marketType = Currency;
            groupHolder.marketValueView = (TextView)mView.findViewById(R.id.sRealtimeInventory_res_mv_category_value_textView);

            ScreenScaler.getInstance(getLayoutResId()).scaleView(groupHolder.layoutGroup);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(groupHolder.layoutGroupContent);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(groupHolder.stockNameView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(groupHolder.rcnQtyView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(groupHolder.profitView);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(groupHolder.marketValueView);

            groupHolder.iconView = (ImageView) mView.findViewById(R.id.imageicon);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(groupHolder.iconView);
            mView.setTag(groupHolder);

        }else{
            // The holder is reused, but marketType is overwritten just below, since this recycled
            // row may have belonged to another market.
            groupHolder = (GroupHolder)mView.getTag();
            //重複使用的列可能屬於其他市場
            groupHolder.marketType = Currency;
        }


        //股票名稱
        TextBinder.bindText(groupHolder.stockNameView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.StkSrcOrStk,groupPosition));
        // The group row shows StkSrcOrStk as the name and RCnQty as the quantity, and
        // marketValueView here carries LastPrice.
        TextBinder.bindText(groupHolder.rcnQtyView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.RCnQty,groupPosition));
        //現價
        TextBinder.bindText(groupHolder.marketValueView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.LastPrice,groupPosition));
        //未實現損益
        if(((DefaultColorTheme)unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Ratio,groupPosition)).getName().equals("0.00%")){
            // A ratio cell named exactly "0.00%" shows "-", and any other text such as "-3.10%" is
            // bound as is; unlike the child amounts, no grey color is applied.
            groupHolder.profitView.setText("-");
        }else{
            TextBinder.bindText(groupHolder.profitView,unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Ratio,groupPosition));
        }


        // The profit view is passed the 129u dimension with 11 and 8, after its text is set.
        ViewSizer.adjustTextSize(ScreenScaler.getInstance(getLayoutResId()), groupHolder.profitView,
                mView.getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_129u), 11, 8);


        // Held in a final local so the listener below delivers this row's detail; the listener is
        // replaced on every bind, so a recycled view never keeps an earlier row's detail.
        final SBUnrealizedGainsDetail detail = (SBUnrealizedGainsDetail)unrealizedData.getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Detail_Data, groupPosition);

        //非J市場可點擊數量查看明細
        if (!groupHolder.marketType.equals("J")) {
            // For any market other than "J", tapping the quantity forwards this row's detail to
            // detailListener.
            groupHolder.rcnQtyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailListener.onDetailClick(detail);
                }
            });
        } else {
            // For "J" the listener is cleared and clickability is switched off afterwards, because
            // setOnClickListener makes a view clickable even when given null, and a recycled view
            // may come from a non-J row.
            groupHolder.rcnQtyView.setOnClickListener(null);
            groupHolder.rcnQtyView.setClickable(false);
        }

        // The indicator icon is visible only while the group is collapsed.
        groupHolder.iconView.setVisibility(isExpanded?View.GONE:View.VISIBLE);


        return mView;
    }

    /**
     * Implemented by the caller; it receives the SBUnrealizedGainsDetail of the tapped group.
     */
    public interface DetailClickListener{
        void onDetailClick(SBUnrealizedGainsDetail result);
    }


    /**
     * Cached as a group row's tag; marketType is rewritten on every getGroupView call because the
     * click rule depends on it.
     */
    private class GroupHolder {
        RelativeLayout layoutGroup = null;
        LinearLayout layoutGroupContent = null;
        TextView stockNameView = null;
        TextView rcnQtyView = null;
        TextView marketValueView = null;
        TextView profitView = null;
        ImageView iconView = null;
        String marketType = null;

    }

    /**
     * Cached as a child row's tag, so reuse costs one getTag instead of repeated view lookups.
     */
    private class ChildHolder {
        RelativeLayout layoutChild = null;
        LinearLayout layoutContent = null;
        TextView stockNameView = null;
        TextView marketTypeView = null;
        TextView currencyView = null;
        TextView rcnQtyView = null;
        TextView obCnQtyView = null;
        TextView mbCnQtyView = null;
        TextView osCnQtyView = null;
        TextView msCnQtyView = null;
        TextView csCnQtyView = null;
        TextView marketValueTitleView = null;
        TextView marketValueView = null;
        TextView costView = null;
        TextView ratioTitleView = null;
        TextView ratioView = null;
        TextView interestRatioView = null;
        View dividerView = null;
        ImageView iconView = null;
    }

}
