/*
 * Adapts the positions held in an OpenPositionResult to an ExpandableListView, with one group row
 * per position and exactly one detail child beneath it. Group and child rows are inflated once,
 * scaled by ScreenScaler, and cached through a view holder stored as the view's tag. Each bind
 * then reads fields by enum key and group index through getPositionValue. The positionType fixed
 * at construction picks the variant for every row: Single shows order number and trade date in the
 * child, while Total hides them and also wires the group icon to the expand callback. Taps go out
 * through OpenPositionListener, and a PositionNameProvider may override the displayed name.
 */
package garvario.fragment.OrderRequest.FOpenPositionRes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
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
import garvario.ui.component.TextBinder;

import telbeVik.status.DefaultColorTheme;
import telbeVik.format.FOpenPosition.FOpenPositionResDataEnumType_Garvario;
import telbeVik.format.FOpenPosition.OpenPositionResData;
import telbeVik.format.FOpenPosition.OpenPositionResult;

import util.log.Logger;

public class OpenPositionAdapter extends ExpandableOrderAdapter {

    /**
     * Callbacks for taps on a group row: the icon asks for expand or collapse, and the quantity
     * cell opens a position's detail. Both are invoked directly on the listener field, so the
     * adapter must be built with a non-null listener before any row is tapped.
     */
    public interface OpenPositionListener {

        void onExpandToggle(int groupPosition, boolean isExpanded);

        void onDetailClick(OpenPositionResData positionData);
    }

    /**
     * Lets the caller replace the name shown in a group row; returning null for a position makes
     * the row fall back to its comname field. It may be asked up to three times in one bind, so it
     * should give the same answer each time.
     */
    public interface PositionNameProvider {

        String getDisplayName(int groupPosition, OpenPositionResData positionData);
    }

    private LayoutInflater inflater = null;
    /**
     * Holder of the most recently bound group row only; the real per-row holder lives in each
     * view's tag, so this field carries no state between calls.
     */
    private GroupViewHolder groupHolder = null;
    private ChildViewHolder childHolder = null;
    /**
     * Source of every row, indexed by group position; a null result or a null position list gives
     * an empty list.
     */
    private OpenPositionResult orderData = null;
    /**
     * Set only in the constructor, so all rows of one adapter take the same Single or Total
     * branch.
     */
    private FOpenPositionResFragment.FOpenPositionType positionType = FOpenPositionResFragment.FOpenPositionType.Total;
    // 自定義的顯示股名
    private PositionNameProvider nameProvider = null;

    private OpenPositionListener listener = null;

    /**
     * Keeps the result object as passed instead of copying it, and every bind reads from it.
     */
    public OpenPositionAdapter(Context context, ExpandableListView expandableListView, OpenPositionResult orderData,
                               PositionNameProvider provider, OpenPositionListener listener,
                               FOpenPositionResFragment.FOpenPositionType positionType) {
        super(context, expandableListView);
        this.orderData = orderData;
        this.inflater = LayoutInflater.from(getContext());
        this.positionType = positionType;
        this.listener = listener;
        this.nameProvider = provider;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Any failure while indexing, such as a position out of range, is logged and turned into
        // null rather than thrown.
        try {
            if (orderData != null && orderData.getPositions() != null) {
                return orderData.getPositions().get(groupPosition);
            }
        } catch (Exception e) {
            Logger.d("RDLog:", e);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (orderData != null && orderData.getPositions() != null) {
            return orderData.getPositions().size();
        }
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        // Inflation, lookups and scaling run only for a new view; a recycled view brings its
        // holder in the tag, so scaling is applied once per view.
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_future_open_position_res_group, null);

            groupHolder.containerView = (RelativeLayout) convertView.findViewById(R.id.Layout_groupview);
            groupHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_groupviewcontent);
            groupHolder.tradeTypeView = (TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_tradetype_category_textView);
            groupHolder.stockNameView = (TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_stocknm_category_textView);
            groupHolder.tradeVolView = (TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_tradevol_category_textView);
            groupHolder.profitView = (TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_profit_category_textView);
            groupHolder.avgPriceView = (TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_tradevol_avgprice_textView);

            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.containerView);
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.contentLayout);
            // Underlines the quantity, which is the cell whose click listener below reports
            // onDetailClick.
            groupHolder.tradeVolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.tradeTypeView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.stockNameView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.tradeVolView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.profitView);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.avgPriceView);

            groupHolder.iconView = (ImageView) convertView.findViewById(R.id.imageicon);
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.iconView);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        // Binding assumes orderData and its positions are present; when either is null
        // getGroupCount is 0, so the list asks for no group view. Both branches bind the same five
        // cells, and only Total also hooks the icon to onExpandToggle.
        if (positionType == FOpenPositionResFragment.FOpenPositionType.Single) {
            // 單一部位
            TextBinder.bindText(groupHolder.tradeTypeView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.ps_txt, groupPosition));
            // Captured as final for the click listener; each bind installs a new listener, so a
            // recycled row reports the position it currently shows.
            final OpenPositionResData data = (OpenPositionResData) orderData.getPositions().get(groupPosition);
            // A non-null name from the provider wins; otherwise the name of the comname field is
            // shown. The provider's name is also passed to setFormattedText with a width of 75
            // scaled through ScreenScaler.
            if (nameProvider != null && nameProvider.getDisplayName(groupPosition, data) != null) {
                groupHolder.stockNameView.setText(nameProvider.getDisplayName(groupPosition, data));
                setFormattedText(groupHolder.stockNameView, nameProvider.getDisplayName(groupPosition, data), ScreenScaler
                        .getInstance(getContext()).scaleWidth(75.0));
                groupHolder.stockNameView.invalidate();
            } else {
                groupHolder.stockNameView.setText((orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.comname,
                    groupPosition)).getName());
            }

            TextBinder.bindText(groupHolder.tradeVolView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.qty, groupPosition));
            TextBinder.bindText(groupHolder.profitView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.prtlos, groupPosition));
            TextBinder.bindText(groupHolder.avgPriceView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.avgprice, groupPosition));
            // 明細 Listener
            groupHolder.tradeVolView.setOnClickListener(new View.OnClickListener() {
                /*餘屬數量欄位點選事件*/
                @Override
                public void onClick(View view) {
                    // 進入明細
                      listener.onDetailClick(data);
                }
            });

        } else {
            // 所有部位
            TextBinder.bindText(groupHolder.tradeTypeView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.ps_txt, groupPosition));
            final OpenPositionResData data = (OpenPositionResData) orderData.getPositions().get(groupPosition);
            if (nameProvider != null && nameProvider.getDisplayName(groupPosition, data) != null) {
                groupHolder.stockNameView.setText(nameProvider.getDisplayName(groupPosition, data));
                setFormattedText(groupHolder.stockNameView, nameProvider.getDisplayName(groupPosition, data), ScreenScaler
                        .getInstance(getContext()).scaleWidth(75.0));
                groupHolder.stockNameView.invalidate();
            } else {
                groupHolder.stockNameView.setText((orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.comname,
                    groupPosition)).getName());
            }

            TextBinder.bindText(groupHolder.tradeVolView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.qty, groupPosition));
            TextBinder.bindText(groupHolder.profitView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.prtlos, groupPosition));
            TextBinder.bindText(groupHolder.avgPriceView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.avgprice, groupPosition));
            // 明細 Listener
            groupHolder.tradeVolView.setOnClickListener(new View.OnClickListener() {
                /*餘屬數量欄位點選事件*/
                @Override
                public void onClick(View view) {
                    // 進入明細
                      listener.onDetailClick(data);
                }
            });
            // 展開收合 Listener
            groupHolder.iconView.setOnClickListener(new View.OnClickListener() {
                /*展開與隱藏 icon 的事件*/
                @Override
                public void onClick(View view) {
                    // Passes the expansion state seen at bind time. The icon is hidden on rows
                    // bound as expanded, so taps come from rows bound as collapsed.
                    listener.onExpandToggle(groupPosition, isExpanded);
                }
            });
        }

        // Visibility is set on every bind because recycled views keep the previous row's setting;
        // an expanded row hides the icon and a collapsed one shows it.
        if (isExpanded) {
            // 展開後，隱藏
            groupHolder.iconView.setVisibility(View.GONE);
        } else {
            // 未展開，顯示
            groupHolder.iconView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole position for the group whatever childPosition is, since the one child
        // per group is built from the same record.
        try {
            if (orderData != null && orderData.getPositions() != null) {
                return orderData.getPositions().get(groupPosition);
            }
        } catch (Exception e) {
            Logger.d("RDLog:", e);
        }
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // As with groups, views are looked up and scaled once per inflation. The other title
        // TextViews are scaled here but not kept in the holder because the code never changes
        // their text.
        if (convertView == null) {
            childHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_future_open_position_res_child, null);

            childHolder.mvalueTitleView = (TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_expandable_list_view_child_mvalue_title_textView);
            childHolder.ordnoLayout = (LinearLayout) convertView.findViewById(R.id.FOpenPosition_res_activity_expandable_list_view_child_ordno_linearLayout);

            childHolder.mpriceView = (TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_expandable_list_view_child_mprice_textView);
            childHolder.mvalueView = (TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_expandable_list_view_child_mvalue_textView);
            childHolder.ordnoView = (TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_expandable_list_view_child_ordno_textView);
            childHolder.trddtView = (TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_expandable_list_view_child_trddt_textView);
            childHolder.imageIcon = (ImageView) convertView.findViewById(R.id.imageicon);
            childHolder.currencyView = (TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_expandable_list_view_child_currencytype_textView);


            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_expandable_list_view_child_mprice_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.mpriceView);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.mvalueTitleView);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.mvalueView);
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_expandable_list_view_child_ordno_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.ordnoView);
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_expandable_list_view_child_trddt_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.trddtView);
            ScreenScaler.getInstance(getContext()).scaleView(childHolder.imageIcon);
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.FOpenPosition_res_activity_expandable_list_view_child_currencytype_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.currencyView);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // Single labels the value as a per-position market value and shows the order-number row.
        // Total uses the sum title and hides that row without binding order number or trade date.
        if (positionType == FOpenPositionResFragment.FOpenPositionType.Single) {
            // 單一部位
            // 成交市值
            childHolder.mvalueTitleView.setText(R.string.mbkapp_string_view_FOpenPosition_res_activity_expandable_list_view_child_mvalue_title);
            TextBinder.bindText(childHolder.mpriceView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.mprice, groupPosition));
            TextBinder.bindText(childHolder.mvalueView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.mvalue, groupPosition));
            TextBinder.bindText(childHolder.ordnoView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.ordno, groupPosition));
            TextBinder.bindText(childHolder.trddtView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.trddt, groupPosition));

            // 幣別
            TextBinder.bindText(childHolder.currencyView,
                    localizeCurrency(orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.currency, groupPosition)));
            // 成交單號
            childHolder.ordnoLayout.setVisibility(View.VISIBLE);
        } else {
            // 所有部位
            // 成交市值
            childHolder.mvalueTitleView.setText(R.string.mbkapp_string_view_FOpenPosition_res_activity_expandable_list_view_child_mvalue_sum_title);
            TextBinder.bindText(childHolder.mpriceView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.mprice, groupPosition));
            // 總值
            TextBinder.bindText(childHolder.mvalueView, orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.mvalue, groupPosition));
            // 幣別

            TextBinder.bindText(childHolder.currencyView,
                    localizeCurrency(orderData.getPositionValue(FOpenPositionResDataEnumType_Garvario.currency, groupPosition)));
            // 成交單號
            childHolder.ordnoLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every position has exactly one child, the detail row, so expanding any group reveals one
        // line.
        return 1;
    }

    /**
     * Cached lookups for one group row, stored as the row view's tag.
     */
    private class GroupViewHolder {

        RelativeLayout containerView;
        LinearLayout contentLayout;
        TextView tradeTypeView;
        TextView stockNameView;
        TextView tradeVolView;
        TextView profitView;
        TextView avgPriceView;
        ImageView iconView;
    }

    /**
     * Cached lookups for one child row; ordnoLayout wraps the order-number row that is shown or
     * hidden by positionType.
     */
    private class ChildViewHolder {
        TextView mpriceView;
        TextView mvalueView;
        TextView mvalueTitleView;
        TextView ordnoView;
        TextView trddtView;
        TextView currencyView;
        ImageView imageIcon;

        LinearLayout ordnoLayout;
    }

    /**
     * Maps a currency code to its display label while keeping the colour code; for example USD
     * becomes 美金 in the same colour. An empty code shows as "-", and any unrecognised code is
     * returned unchanged. The value and its name must be non-null, since getName().isEmpty() is
     * called on them directly.
     */
    private DefaultColorTheme localizeCurrency(DefaultColorTheme value) {
        String currency = value.getName();
        if (currency.isEmpty())
            return new DefaultColorTheme("-", value.getColorCode());
        else if (currency.equals("CNY"))  // 人民幣
            return new DefaultColorTheme("人民幣", value.getColorCode());
        else if (currency.equals("USD"))        // 美金
            return new DefaultColorTheme("美金", value.getColorCode());
        else if (currency.equals("TWD"))        // 台幣
            return new DefaultColorTheme("台幣", value.getColorCode());
        else if (currency.equals("NTD"))  // 約當台幣
            return new DefaultColorTheme("約當台幣", value.getColorCode());
        else return value;
    }
}
