/*
 * Feeds an ExpandableListView from a list of order results: each order is one group row with a
 * summary and an action button, and each group has exactly one child row with the order's detail
 * fields. Tapping the button, when the order service reports a logged-in session and the
 * permission checker allows it, subscribes to a quote for the order's symbol and shows a
 * ModifyOrderDialog wired to the three listener fields. Each listener checks the stored server
 * flag against the service's server message, re-checks permission, validates its input and then
 * hands one request object to the OrderApi. The single open quote subscription lives in
 * quoteState, which openQuote replaces and closeQuote tears down.
 */
package app.order.result;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import app.account.AppSettings;
import app.base.ExpandableOrderAdapter;
import garvario.ui.component.TextBinder;
import app.layout.ScreenScaler;
import util.log.Logger;

import java.util.ArrayList;

import jaltaNo.OrderApi;
import melreRen.base.QuoteService;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.tools.ViewSizer;
import telbeVik.format.SOrder.OrderResultData;
import telbeVik.format.SOrder.SOrderResDataEnumType_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.BSTypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.CDflag;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.ETypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.MTypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.PCond;
import telbeVik.order.garvario.OrderRequestD;
import telbeVik.order.garvario.OrderRequestP;
import telbeVik.order.garvario.StockOrderRequest;
import telbeVik.status.DefaultColorTheme;

class OrderResultAdapter extends ExpandableOrderAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list, kept by reference rather than copied, so the adapter shows whatever that
     * list holds when rows are bound; getGroup and getGroupCount tolerate null, the view methods
     * index it directly.
     */
    private ArrayList<OrderResultData> orders;

    private PermissionChecker permissionChecker;
    private ActionListener actionListener;
    private OrderApi orderService;
    private QuoteService quoteService;

    /**
     * Both holders are reassigned on every getGroupView and getChildView call to the holder of the
     * row being bound, so bindActionButton, which reads groupHolder, must only run inside
     * getGroupView after that assignment.
     */
    private GroupHolder groupHolder;
    private ChildHolder childHolder;

    /**
     * Shared between openQuote, closeQuote and each ModifyOrderDialog; it carries the order being
     * edited, its QuoteItem2 and the symbol manager for that subscription.
     */
    private OrderDisplayState quoteState = new OrderDisplayState();

    /**
     * Handles the delete choice in the dialog; its cancel() does nothing.
     */
    private ModifyOrderDialog.DeleteListener cancelListener = new ModifyOrderDialog.DeleteListener() {

        @Override
        public void cancel() {
        }

        @Override
        public void confirm(OrderResultData orderRequestDataCell) {
            String serverFlag = AppSettings.getInstance2(getContext()).getServerFlag();

            if (!serverFlag.equals(orderService.getServerMessage())) {
                actionListener.onCancel();
                return;
            }

            if (!permissionChecker.isAllowed()) {
                return;
            }

            OrderRequestD orderRequestD = new OrderRequestD();
            orderRequestD.orderResult = orderRequestDataCell;
            orderService.receiveQResponse(orderRequestD);
        }
    };

    /**
     * Handles the quantity change choice in the dialog; its cancel() does nothing.
     */
    private ModifyOrderDialog.ReduceListener modifyListener = new ModifyOrderDialog.ReduceListener() {

        @Override
        public void confirm(OrderResultData orderRequestDataCell, String stockDisplay, int unit) {
            // The entered count is validated before the server and permission checks, so zero or a
            // negative count reports onError even when the session flag would also fail.
            if (Integer.parseInt(stockDisplay) <= 0) {
                actionListener.onError();
                return;
            }

            String serverFlag = AppSettings.getInstance2(getContext()).getServerFlag();

            if (!serverFlag.equals(orderService.getServerMessage())) {
                actionListener.onCancel();
                return;
            }

            if (!permissionChecker.isAllowed()) {
                return;
            }

            StockOrderRequest stockDataRequest = new StockOrderRequest();
            // The new quantity string is carried in the request's symbol field.
            stockDataRequest.orderResult = orderRequestDataCell;

            // odd-lot orders keep the entered quantity, others are multiplied by the unit size
            if (orderRequestDataCell.toCell(SOrderResDataEnumType_Garvario.EType).getName().equals(ETypes.oddlot_trade.toString()) || orderRequestDataCell.toCell(SOrderResDataEnumType_Garvario.EType).getName().equals(ETypes.oddlot_intraday.toString())) {
                stockDataRequest.symbol = stockDisplay;
            } else {
                // For example an entry of 3 with a unit of 1000 is sent as "3000", while the same
                // entry on an odd-lot order type is sent as "3".
                stockDisplay = "" + Integer.parseInt(stockDisplay) * unit;
                stockDataRequest.symbol = stockDisplay;
            }
            orderService.receiveQData(stockDataRequest);
        }

        @Override
        public void cancel() {
        }
    };

    /**
     * Handles the price and price-condition choice in the dialog; its cancel() does nothing.
     */
    private ModifyOrderDialog.ModifyListener priceListener = new ModifyOrderDialog.ModifyListener() {

        @Override
        public void confirm(OrderResultData orderRequestDataCell, PCond pCond, String priceValue) {
            String serverFlag = AppSettings.getInstance2(getContext()).getServerFlag();

            if (!serverFlag.equals(orderService.getServerMessage())) {
                actionListener.onCancel();
                return;
            }

            if (!permissionChecker.isAllowed()) {
                return;
            }

            // Missing condition is reported in an error dialog rather than sent, after the session
            // and permission checks have already passed.
            if (pCond == null) {
                buildErrorDialog(context.getString(R.string.mbkapp_string_order_operate_order_error), context.getString(R.string.mbkapp_string_order_operate_order_error_order)).show();
                return;
            }

            // Only the normal condition needs a typed price: "12.5" is sent as "12.5", while "abc"
            // or "0" both leave value at 0 and raise the price error. Any other condition sends
            // "0" whatever was typed, for example "15" becomes "0".
            if (PCond.normal == pCond) {
                double value = 0d;

                try {
                    value = Double.parseDouble(priceValue);
                } catch (NumberFormatException e) {
                    // Parse failure is only logged; value stays 0d, so the zero check below turns
                    // it into the price error dialog.
                    Logger.d("RDLog", e);
                }

                if (0d == value) {
                    buildErrorDialog(context.getString(R.string.mbkapp_string_order_operate_order_error), context.getString(R.string.mbkapp_string_order_operate_order_error_price)).show();
                    return;
                }
            } else {
                priceValue = "0";
            }

            OrderRequestP orderRequestP = new OrderRequestP();
            orderRequestP.orderResult = orderRequestDataCell;
            orderRequestP.rifCondition = pCond;
            orderRequestP.price = priceValue;
            orderService.receiveQItem(orderRequestP);
        }

        @Override
        public void cancel() {
        }
    };

    /**
     * Stores the collaborators as given; none is checked for null here, and the list is used as
     * the live data set.
     */
    public OrderResultAdapter(Context context, ExpandableListView expandableListView, ArrayList<OrderResultData> list, PermissionChecker permissionChecker, ActionListener listener, OrderApi orderService, QuoteService quoteService) {
        super(context, expandableListView);
        this.orderService = orderService;

        inflater = LayoutInflater.from(context);
        this.permissionChecker = permissionChecker;
        actionListener = listener;
        this.quoteService = quoteService;
        orders = list;
    }

    /**
     * Builds, but does not show, an alert with the warning icon and one positive button; the null
     * click listener means the button just dismisses it. Callers call show() themselves.
     */
    private AlertDialog buildErrorDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("\u78ba\u5b9a", null);

        return builder.create();
    }

    /**
     * Enables and shows the button only when the order's isCdFlag() is true; the cdflag cell then
     * picks the label: OnlyDel gives the delete text, NoDel the modify text, and any other value
     * the combined text. A disabled button is made INVISIBLE rather than GONE, so the row keeps
     * its layout.
     */
    private void bindActionButton(final OrderResultData data) {
        boolean cdflag = data.isCdFlag();

        groupHolder.deleteButton.setClickable(cdflag);
        groupHolder.deleteButton.setEnabled(cdflag);

        if (cdflag) {
            String result = data.toCell(SOrderResDataEnumType_Garvario.cdflag).getName();

            if (result.equals(CDflag.OnlyDel.toString())) {
                groupHolder.deleteButton.setText(context.getString(R.string.mbkapp_string_view_stockordermodifydialog_delete_description));
            } else if (result.equals(CDflag.NoDel.toString())) {
                groupHolder.deleteButton.setText(context.getString(R.string.mbkapp_string_view_stockordermodifydialog_modified_description));
            } else {
                groupHolder.deleteButton.setText(context.getString(R.string.mbkapp_string_sorderres_fragment_delete_modified_button_text));
            }

            groupHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            groupHolder.deleteButton.setVisibility(View.INVISIBLE);
        }

        // The listener is set again on every bind, so a recycled row's button always acts on the
        // order it currently shows.
        groupHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-in path: permission is checked first and a refusal returns without
                // calling onModify; otherwise the quote is opened before the dialog is built so
                // quoteState already holds this order and its quote when passed in. A null or
                // logged-out service falls through to onModify instead.
                if (null != orderService && true == orderService.isLoggedIn()) {
                    if (!permissionChecker.isAllowed()) {
                        return;
                    }

                    openQuote(data);
                    new ModifyOrderDialog(getContext(), cancelListener, modifyListener, priceListener, quoteState, orderService.getFuturesAccountData()).show();
                    return;
                }
                if (null != actionListener) {
                    actionListener.onModify();
                }
            }
        });
    }

    /**
     * Keeps at most one subscription in quoteState: the previous one is dropped first, before any
     * field is set for the new order. The symbol id and name come from the order's Stock and
     * Stocknm cells, and the service id is 122 for the EMBR market type and 16 for any other.
     */
    private void openQuote(OrderResultData orderResData) {
        closeQuote();

        quoteState.orderData = orderResData;

        SymbolObj symbol = new SymbolObj();

        // the service id depends on the market type of the order
        symbol.setServiceId(orderResData.toCell(SOrderResDataEnumType_Garvario.MType).getName().equals(MTypes.EMBR.toString()) ? (byte) 122 : (byte) 16);
        symbol.setSymbolId(orderResData.toCell(SOrderResDataEnumType_Garvario.Stock).getName());
        symbol.setSymbolName(orderResData.toCell(SOrderResDataEnumType_Garvario.Stocknm).getName());

        quoteState.quote = new QuoteItem2(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName());

        // Subscription is made before reading the symbol quote and manager, so both are fetched
        // for a symbol the service is already following.
        quoteService.subscribe(symbol.getServiceId(), symbol.getSymbolId());

        QuoteItem2 quote = quoteState.quote;

        quote.symbolQuote = quoteService.getSymbolQuote(quote.serviceId, quote.symbolId);
        quoteState.manager = quoteService.getSymbolManager(symbol.getServiceId(), symbol.getSymbolId());
    }

    /**
     * Keeps only the part of the status name before the first "(", so a name such as
     * "Filled(part)" is shown as "Filled".
     */
    private void setStatusText(TextView target, DefaultColorTheme color) {
        String statusName = color.getName().toString();
        try {
            statusName = statusName.split("\\(")[0];
        } catch (Exception e) {
        }

        // Runtime class names are compared exactly, so only a plain DefaultColorTheme gets the
        // stripped text and its colour; for anything else the text bound earlier by TextBinder in
        // getGroupView stays as it was.
        if (null != color && color.getClass().getName().equals(DefaultColorTheme.class.getName())) {
            target.setText(statusName);
            target.setTextColor(color.getColor());
        } else if (null != color && color.getClass().getName().equals(String.class.getName()))
            target.setText(statusName);
    }

    /**
     * Unsubscribes with the service id and symbol id saved in the open quote, then clears
     * quoteState; with no open quote it does nothing.
     */
    private void closeQuote() {
        QuoteItem2 quote = quoteState.quote;
        if (quote != null) {
            byte serviceId = quote.serviceId;
            String symbolId = quote.symbolId;
            quoteService.unsubscribe(serviceId, symbolId);
            quoteState.clear();
        }
    }

    /**
     * Each group's single child shows the same record, so the group's order is returned and
     * childPosition is ignored.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orders.get(groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Views are looked up and scaled only when a new row is inflated, and the holder is stored
        // in the view tag; a recycled row just reads the tag back, so scaling is never applied to
        // the same views twice.
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_order_res_child, null);

            childHolder.layoutChild = convertView.findViewById(R.id.Layout_childview);
            childHolder.contentLayout = convertView.findViewById(R.id.layout_childcontent);
            childHolder.icon = convertView.findViewById(R.id.imageicon);

            childHolder.origin = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_origin_value_textView);
            childHolder.totalQty = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_tqty_value_textView);
            childHolder.cancelQty = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_cqty_value_textView);
            childHolder.tradeTime = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_ttime_value_textView);
            childHolder.ripType = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_riftype_value_textView);
            childHolder.tradeDate = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_tdate_value_textView);
            childHolder.dseq = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_dseq_value_textView);
            childHolder.etype = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_etype_value_textView);
            childHolder.status = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_status_value_textView);
            childHolder.originPrice = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_oprice_value_textView);
            childHolder.modifyQty = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_mqty_value_textView);
            childHolder.waitQty = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_wkqty_value_textView);
            childHolder.basket = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_basket_value_textView);
            childHolder.basketTitle = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_basket_title_textView);
            childHolder.basketLayout = convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_basket);

            ScreenScaler.getInstance(getContext()).scaleView(childHolder.layoutChild);
            ScreenScaler.getInstance(getContext()).scaleView(childHolder.contentLayout);
            ScreenScaler.getInstance(getContext()).scaleView(childHolder.icon);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.origin);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.originPrice);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.totalQty);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.cancelQty);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.tradeTime);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.ripType);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.tradeDate);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.dseq);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.etype);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.status);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.modifyQty);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.waitQty);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.basket);
            // Title labels are scaled here but not kept in the holder, since their text does not
            // change from row to row.
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_status_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_oprice_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_etype_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_tqty_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_cqty_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_mqty_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_wkqty_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_ttime_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_riftype_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_dseq_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_origin_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_tdate_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_basket_title_textView));

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Every visible field is rebound on each call, so a recycled row never shows values from
        // the order it held before.
        TextBinder.bindText(childHolder.origin, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.origin));
        TextBinder.bindText(childHolder.originPrice, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.PriceName));
        TextBinder.bindText(childHolder.totalQty, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.TQtyDisPlay));
        TextBinder.bindText(childHolder.cancelQty, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.CQtyDisPlay));
        TextBinder.bindText(childHolder.tradeTime, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.ITime));

        // The RifType cell maps "F" to FOK and "I" to IOC; any other value, including an empty
        // one, is shown as ROD.
        if (orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.RifType).getName().equals("F")) {
            childHolder.ripType.setText("FOK");
        } else if (orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.RifType).getName().equals("I")) {
            childHolder.ripType.setText("IOC");
        } else {
            childHolder.ripType.setText("ROD");
        }

        TextBinder.bindText(childHolder.tradeDate, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.IDate));
        TextBinder.bindText(childHolder.dseq, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.DSeq));
        TextBinder.bindText(childHolder.etype, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.ETypeName));
        TextBinder.bindText(childHolder.status, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.StatusInChildView));
        TextBinder.bindText(childHolder.modifyQty, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.MQtyDisPlay));
        TextBinder.bindText(childHolder.waitQty, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.wkqtyDisPlay));
        TextBinder.bindText(childHolder.basket, orders.get(groupPosition).toCell(SOrderResDataEnumType_Garvario.basket));

        // An empty basket value hides both the value and its title with GONE so the row closes up;
        // both branches set visibility because a recycled row may carry the other state. A
        // non-empty value is fitted to the scaled 185 width using the 12.0 and 10.0 bounds.
        if (childHolder.basket.getText().length() == 0) {
            childHolder.basket.setVisibility(View.GONE);
            childHolder.basketTitle.setVisibility(View.GONE);
        } else {
            childHolder.basket.setVisibility(View.VISIBLE);
            childHolder.basketTitle.setVisibility(View.VISIBLE);

            ScreenScaler scaler = ScreenScaler.getInstance(context);

            ViewSizer.fitTextToWidth(scaler, childHolder.basket, scaler.scaleWidth(185.0), 12.0, 10.0);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every order has exactly one detail row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A null list gives a null group here and a count of 0 below.
        if (orders == null) {
            return null;
        }

        return orders.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (orders == null) {
            return 0;
        }

        return orders.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_order_res_group, null);
            groupHolder.root = convertView.findViewById(R.id.LinearLayout);
            groupHolder.stockBsLayout = convertView.findViewById(R.id.linearLayout_stockname_bstype);
            groupHolder.priceEtypeLayout = convertView.findViewById(R.id.linearLayout_price_etype);
            groupHolder.stockName = convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Stocknm_textView);
            groupHolder.bsType = convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_BSType_textView);
            groupHolder.price = convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Price_textView);
            groupHolder.etype = convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_etype);
            groupHolder.deleteButton = convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn);
            groupHolder.groupStatus = convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_status_value_textView);
            groupHolder.icon = convertView.findViewById(R.id.imageicon);

            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.price);
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.icon);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.stockName);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.bsType);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.groupStatus);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.etype);
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.root);
            ScreenScaler.getInstance(getContext()).scaleView((LinearLayout) convertView.findViewById(R.id.linearLayout_sorder_sub_delete));
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.stockBsLayout);
            ScreenScaler.getInstance(getContext()).scaleView((LinearLayout) convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_qty));
            ScreenScaler.getInstance(getContext()).scaleView(groupHolder.priceEtypeLayout);
            ScreenScaler.getInstance(getContext()).scaleButton((Button) convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn));

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // The group row reads all its fields from this one record; the shared groupHolder now
        // refers to this row's holder.
        OrderResultData groupData = orders.get(groupPosition);

        TextBinder.bindText(groupHolder.price, groupData.toCell(SOrderResDataEnumType_Garvario.PriceName));
        TextBinder.bindText(groupHolder.stockName, groupData.toCell(SOrderResDataEnumType_Garvario.Stocknm));
        TextBinder.bindText(groupHolder.groupStatus, groupData.toCell(SOrderResDataEnumType_Garvario.Status));
        TextBinder.bindText(groupHolder.etype, groupData.toCell(SOrderResDataEnumType_Garvario.ETypeName));

        // Buy orders colour the order type text red and sell orders green; any other BSType value
        // leaves the current colour unchanged.
        if (groupData.toCell(SOrderResDataEnumType_Garvario.BSType).getName().equals(BSTypes.Buy.toString())) {
            groupHolder.etype.setTextColor(Color.RED);
        } else if (groupData.toCell(SOrderResDataEnumType_Garvario.BSType).getName().equals(BSTypes.Sell.toString())) {
            groupHolder.etype.setTextColor(Color.GREEN);
        }

        // Runs after the plain bind of the same Status cell, so for a DefaultColorTheme status it
        // replaces that text with the stripped name and sets its colour.
        setStatusText(groupHolder.groupStatus, groupData.toCell(SOrderResDataEnumType_Garvario.Status));

        TextBinder.bindText(groupHolder.bsType, groupData.toCell(SOrderResDataEnumType_Garvario.BSTypeName));

        // Indicator icon is shown only while the group is collapsed.
        groupHolder.icon.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

        ScreenScaler scaler = ScreenScaler.getInstance(context);

        // A name that needs two lines gets a 60-high row, its box limited to a quarter of the
        // scaled 60 height and the BS type to half; otherwise the row is 50 high and each gets
        // half of the scaled 50. The name box is always the scaled 56 width minus a scaled 10, the
        // BS type the full scaled 56.
        if (ViewSizer.needsTwoLines(groupHolder.stockName.getText().toString())) {
            ViewSizer.layoutNameRow(scaler, groupHolder.root, groupHolder.stockName, groupHolder.bsType, 60, true);

            ViewSizer.fitTextToBox(scaler, groupHolder.stockName, scaler.scaleWidth(56.0) - scaler.scaleWidth(10.0), scaler.scaleHeight(60.0) / 4, 13.0, 8.0);
            ViewSizer.fitTextToBox(scaler, groupHolder.bsType, scaler.scaleWidth(56.0), scaler.scaleHeight(60.0) / 2, 13.0, 8.0);
        } else {
            ViewSizer.layoutNameRow(scaler, groupHolder.root, groupHolder.stockName, groupHolder.bsType, 50, false);

            ViewSizer.fitTextToBox(scaler, groupHolder.stockName, scaler.scaleWidth(56.0) - scaler.scaleWidth(10.0), scaler.scaleHeight(50.0) / 2, 13.0, 8.0);
            ViewSizer.fitTextToBox(scaler, groupHolder.bsType, scaler.scaleWidth(56.0), scaler.scaleHeight(50.0) / 2, 13.0, 8.0);
        }

        // Must stay after the holder is set above, since bindActionButton works on groupHolder
        // rather than on a passed view.
        bindActionButton(groupData);

        return convertView;
    }

    /**
     * Callbacks from the button and dialog listeners: onError for a non-positive quantity,
     * onModify when the button is tapped without a logged-in order service, and onCancel when the
     * stored server flag does not match the service's server message.
     */
    public interface ActionListener {

        void onError();

        void onModify();

        void onCancel();
    }

    /**
     * Consulted when the button is tapped and again inside each listener's confirm; false stops
     * the action without any message from this adapter.
     */
    public interface PermissionChecker {

        boolean isAllowed();
    }

    /**
     * View cache for the detail row, stored in the row view's tag by getChildView.
     */
    private class ChildHolder {

        TextView origin;
        TextView originPrice;
        TextView totalQty;
        TextView cancelQty;
        TextView tradeTime;
        TextView ripType;
        TextView tradeDate;
        TextView dseq;
        TextView etype;
        TextView status;
        TextView modifyQty;
        TextView waitQty;
        TextView basket;
        TextView basketTitle;

        LinearLayout contentLayout;
        LinearLayout basketLayout;

        RelativeLayout layoutChild;
        ImageView icon;
    }

    /**
     * View cache for the summary row, stored in the row view's tag by getGroupView and read by
     * bindActionButton through the groupHolder field.
     */
    private class GroupHolder {

        TextView groupStatus;
        TextView stockName;
        TextView bsType;
        TextView price;
        TextView etype;

        Button deleteButton;

        LinearLayout root;
        LinearLayout stockBsLayout;
        LinearLayout priceEtypeLayout;

        ImageView icon;
    }
}
