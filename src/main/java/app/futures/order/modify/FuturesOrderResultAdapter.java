/*
 * Lists futures order results in an expandable list, one group row per order with a single detail
 * child, and opens a modify dialog from each row's delete button. The delete button records the
 * row's order, leg names and quote subscription in a shared OrderState, then shows
 * FutureOrderModifyDialog with three callbacks. Those callbacks cancel, reduce or re-price the
 * order through OrderApi, after checking the StateProvider trading gate and, for cancel and
 * reduce, the session. Row binding stores view references in the groupHolder and childHolder
 * fields, so each bind has to finish using its holder before the next row is bound.
 */
package app.futures.order.modify;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.log.Logger;

import app.account.AppSettings;
import app.base.BaseOrderFragment;
import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;

import garvario.ui.component.TextBinder;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.feed.FeedCache;

import java.util.ArrayList;

import jaltaNo.OrderApi;
import melreRen.base.QuoteService;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.tools.ViewSizer;

import telbeVik.format.FOrder.FOrderResDataEnumType_Garvario;
import telbeVik.format.FOrder.OrderRecord;
import telbeVik.format.FuturesOrder.FuturesCancelOrder;
import telbeVik.format.FuturesOrder.FuturesOrderRequest;
import telbeVik.format.FuturesOrder.OrderRequestParams;
import telbeVik.format.UserLogin.AccountData;

/**
 * Adapter over a list of OrderRecord results that binds row views and sends modify requests. It
 * works with a StateProvider for per-row display state and a trading gate, and with an
 * OrderListener for session and service failures.
 */
class FuturesOrderResultAdapter extends ExpandableOrderAdapter {
    private LayoutInflater inflater;
    /**
     * Kept as the caller's list reference; a null list is reported as zero groups by
     * getGroupCount.
     */
    private ArrayList<OrderRecord> orders = null;
    private OrderApi orderService;
    private QuoteService quoteService;
    /**
     * Supplies the optional display record for each group row and the canTrade gate that every
     * dialog callback checks before sending anything.
     */
    private StateProvider stateProvider;
    /**
     * Holds the holder of the group view being bound right now, not a per-row value;
     * bindDeleteButton and formatNameText read it, so they only act on the correct row while
     * getGroupView is running.
     */
    private GroupViewHolder groupHolder;
    private ChildViewHolder childHolder;
    /**
     * One instance exists for the adapter's whole life and is handed to every dialog; loadQuote
     * overwrites it and unsubscribeQuote clears it, so only one order's quote is subscribed at a
     * time.
     */
    private OrderState orderState = new OrderState();
    private OrderListener listener;

    /**
     * The list, services and listeners are stored as given and nothing is copied; the inflater is
     * built from the same context that is passed to the base class.
     */
    public FuturesOrderResultAdapter(Context context, ExpandableListView expendedListView,
                                     ArrayList<OrderRecord> orderList, StateProvider stateProvider,
                                     OrderListener listener, OrderApi orderService, QuoteService quoteService) {
        super(context, expendedListView);
        this.orderService = orderService;
        this.quoteService = quoteService;

        inflater = LayoutInflater.from(context);
        this.stateProvider = stateProvider;
        this.listener = listener;
        orders = orderList;
    }

    /**
     * Returns false and shows an error dialog only when the order's own Ordtype field is "LMT" and
     * newPrice is rejected. A null newPrice, or any other Ordtype, passes without parsing. For
     * example, Ordtype "MKT" with price "0" returns true.
     */
    private boolean checkPrice(boolean mustNotEmpty, String newPrice, OrderRecord order) {
        boolean bRtn = true;
        if(newPrice != null)
            if (true == order.getField(FOrderResDataEnumType_Garvario.Ordtype).getValue().equals("LMT")) {
                try {
                    double dPrice = Double.parseDouble(newPrice);
                    // A price that parses to zero is rejected only when mustNotEmpty is false. For
                    // example, "0" fails with mustNotEmpty false and passes with it true, while
                    // "0.0" behaves the same way as "0".
                    if (!mustNotEmpty && 0 == dPrice) {
                        bRtn = false;
                        createErrorDialog(context.getString(R.string.mbkapp_string_order_operate_order_error), context.getString(R.string.mbkapp_string_order_operate_order_error_price)).show();
                    }
                } catch (NumberFormatException e) {
                    bRtn = false;
                    createErrorDialog(context.getString(R.string.mbkapp_string_order_operate_order_error), context.getString(R.string.mbkapp_string_order_operate_order_error_price)).show();
                }
            }

        return bRtn;
    }

    /**
     * Builds the dialog but does not show it, so callers must call show(). The positive button has
     * no listener, so pressing it only dismisses the dialog.
     */
    private AlertDialog createErrorDialog(String title, String message){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("確定", null)
                .create();
        return dialog;
    }

    /**
     * Cancel path of the modify dialog. It needs the stored login id to equal the order service's
     * server message, otherwise it reports an invalid session. It also needs canTrade, otherwise
     * it returns without any notice, before it builds and sends the cancel request.
     */
    private FutureOrderModifyDialog.DeleteListener cancelCallback = new FutureOrderModifyDialog.DeleteListener() {

        @Override
        public void onConfirm(OrderRecord order) {
            // A mismatch stops the request and hands control to the listener, which must therefore
            // be non-null here.
            if (true != AppSettings.getInstance2(getLayoutResId()).getLoginId().equals(orderService.getServerMessage())) {
                listener.onSessionInvalid();
                return;
            }
            if (stateProvider.canTrade() != true) {
                return;
            }
            // The request keeps the original record as its reference and takes its value from the
            // record's Remqty field.
            FuturesCancelOrder cancelOrder = new FuturesCancelOrder();
            cancelOrder.reference = order;
            cancelOrder.orderNoToCancel = order.getField(FOrderResDataEnumType_Garvario.Remqty).getValue();
            orderService.receiveFuturesOrderUpdate(cancelOrder);
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Reduce path. It uses the same session check and trading gate as the cancel callback, then
     * sends the order with the quantity text from the dialog, which is passed on without
     * validation.
     */
    private FutureOrderModifyDialog.ReduceListener modifyCallback = new FutureOrderModifyDialog.ReduceListener() {

        @Override
        public void onConfirm(OrderRecord order, String orderQty) {

            if (true != AppSettings.getInstance2(getLayoutResId()).getLoginId().equals(orderService.getServerMessage())) {
                listener.onSessionInvalid();
                return;
            }

            if(stateProvider.canTrade() != true)
                return;

            // The record and quantity string go out unchanged through receiveFuturesOrderAck.
            OrderRequestParams orderRequest = new OrderRequestParams();
            orderRequest.orderResult = order;
            orderRequest.orderQty = orderQty;
            orderService.receiveFuturesOrderAck(orderRequest);
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Re-price path. Only the trading gate is checked here, not the session. The price is then
     * checked by checkPrice before anything is sent.
     */
    private FutureOrderModifyDialog.ChangePriceListener submitCallback = new FutureOrderModifyDialog.ChangePriceListener() {

        @Override
        public void onConfirm(OrderRecord order, String condition, String ordType, String price) {
            if(stateProvider.canTrade() != true)
                return;
            // Zero is allowed as a price for combo futures, meaning HaveLegs "true" and Comtype
            // "futures". For example, a combo futures LMT order with price "0" passes checkPrice.
            boolean bComboCheck = false;
            if(order.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("true") &&
               order.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("futures"))
                bComboCheck = true;
            // Any order type other than "LMT" forces the price to "0" and also allows zero, so
            // checkPrice never rejects that price for a numeric reason.
            if(!"LMT".equals(ordType))
            {
                price = "0";
                bComboCheck = true;
            }
            // The dialog's four strings are copied into the request fields in the order given
            // below and sent through sendFuturesOrder.
            if(true == checkPrice(bComboCheck, price, order)) {
                FuturesOrderRequest newOrder = new FuturesOrderRequest();
                newOrder.reference = order;
                newOrder.price = condition;
                newOrder.quantity = ordType;
                newOrder.symbol = price;

                orderService.sendFuturesOrder(newOrder);
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Must run after groupHolder has been set for the current row, because the listener is
     * attached to groupHolder.deleteButton. The order and record it captures are the ones this row
     * was bound with.
     */
    private void bindDeleteButton(final OrderRecord order, final BaseOrderFragment.OrderRecord record) {
        groupHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only when the service exists and isLocked() is true. Otherwise
                // the listener, if any, is told the service is unavailable and no dialog is shown.
                if (orderService != null && orderService.isLocked()) {
                    if (stateProvider.canTrade() != true) {
                        return;
                    }

                    // The quote and OrderState are filled before the dialog is built, so the
                    // dialog sees this row's order and legs.
                    loadQuote(order, record);
                    AccountData account = orderService.getStockAccountData();
                    // All three callbacks and the shared OrderState go to the dialog along with
                    // the stock account data, which is read from the service at click time.
                    new FutureOrderModifyDialog(getLayoutResId(), cancelCallback, modifyCallback, submitCallback, orderState, account)
                            .show();
                } else {
                    if (listener != null) {
                        listener.onServiceUnavailable();
                    }
                }

            }
        });
    }

    /**
     * Swaps the shared OrderState over to a new order. It drops the previous subscription, records
     * the order and leg display names, then builds the quote symbol and subscribes when the
     * service id is non-zero.
     */
    private void loadQuote(OrderRecord order, BaseOrderFragment.OrderRecord record) {
        // Called first so the previous symbol is unsubscribed before the new one replaces it in
        // orderState.
        unsubscribeQuote();
        orderState.order = order;
        // With no record the leg names are not touched here. A paired record fills both leg names,
        // and a single record fills only leg1Name from its display text.
        if (record != null) {
            if (record.isPair) {
                orderState.leg1Name = record.leftValue;
                orderState.leg2Name = record.rightValue;
            } else {
                orderState.leg1Name = record.displayText;
            }
        }
        // HaveLegs and Comtype are compared with equals below, so these fields must hold non-null
        // values.
        String strHaveLegs = order.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue();
        SymbolObj symbol = new SymbolObj();
        String Comtype = order.getField(FOrderResDataEnumType_Garvario.Comtype).getValue();
        // quote service id depends on the commodity type and whether the order is a combo
        symbol.setServiceId(Comtype.equals("futures") ? strHaveLegs.equals("false") ? (byte) 0x01 : (byte) 0x06
                : Comtype.equals("option") ? (byte) 0x6D : (byte) 0x00);
        // Leg1comno is the base id. For a combo order, "/" and the last two characters of
        // Leg2comno are appended. For example, "ABC12" with leg 2 "XYZ34" becomes "ABC12/34", and
        // with leg 2 "7" becomes "ABC12/7".
        symbol.setSymbolId(order.getField(FOrderResDataEnumType_Garvario.Leg1comno).getValue());
        if (strHaveLegs.equals("true")) {
            String leg2Id = order.getField(FOrderResDataEnumType_Garvario.Leg2comno).getValue();
            String str = symbol.getSymbolId();
            if (leg2Id.length() > 2) str = str + "/" + leg2Id.substring(leg2Id.length() - 2);
            else str = str + "/" + leg2Id;
            symbol.setSymbolId(str);
        }
        symbol.setSymbolName(order.getField(FOrderResDataEnumType_Garvario.Comname).getValue());
        // Service id 0, the value for any Comtype other than futures or option, skips the
        // subscription, leaving quoteInfo and quoteSnapshot at their earlier values.
        if (symbol.getServiceId() != 0) {
            orderState.quoteInfo = new QuoteItem2(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName());
            // After subscribing, the symbol info and feed cache are read once and stored; they are
            // not refreshed by this adapter.
            quoteService.subscribe(symbol.getServiceId(), symbol.getSymbolId());
            orderState.quoteInfo.symbolQuote = quoteService.getSymbolInfo(orderState.quoteInfo.serviceId, orderState.quoteInfo.symbolId);
            orderState.quoteSnapshot = quoteService.getFeedCache(symbol.getServiceId(), symbol.getSymbolId());
        }
    }

    // breaks long names over two lines and fits the text size to the given width
    private void formatNameText(TextView stocknmView, OrderRecord order, Integer nameWid) {
        // Works on the text already set on the view, so callers bind the text first and then call
        // this. Empty text is left as it is and the text size is not changed.
        String stocknmViewText;
        if(stocknmView.getText().toString() != null)
            stocknmViewText = stocknmView.getText().toString();
        else
            stocknmViewText = "";

        if (stocknmViewText != null && !stocknmViewText.isEmpty()) {
            StringBuffer strBuff = new StringBuffer(stocknmViewText);
            // The group name view gets leg-aware line breaks. Any other view, such as the child
            // status text, only gets a midpoint break for long text.
            if(stocknmView == groupHolder.stockNameText) {
                if (order.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("true")) {
                    boolean bComtype = false;
                    bComtype = order.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("futures");
                    try {
                        // For combo futures, the break goes at the GBK byte length minus the
                        // character length. That equals the number of characters GBK encodes in
                        // two bytes. For example, three such characters followed by "TX" give 8 -
                        // 5 = 3, so the break falls after them. For other combos the break goes
                        // before the first "/". If there is none, insert throws, and the catch
                        // logs the error and leaves the text as it was.
                        if (bComtype)
                            strBuff = strBuff.insert(stocknmViewText.getBytes("GBK").length - stocknmViewText.length(), "\n");
                        else
                            strBuff = strBuff.insert(strBuff.indexOf("/") , "\n");
                    } catch (Exception ex) {
                        Logger.d("RDLog:", ex);
                    }
                } else {
                    // Only single-leg futures names of 12 or more characters are broken.
                    if(order.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("futures")) {
                        if (strBuff.length() >= 12) {
                            // If the second-to-last character is between 1 and 126, the last four
                            // characters move to the second line; otherwise the last two do. For
                            // example, a 12-character name ending in ASCII breaks at index 8.
                            if (strBuff.charAt(strBuff.length() - 2) > 0 && strBuff.charAt(strBuff.length() - 2) < 0X7F) {
                                strBuff = strBuff.insert(strBuff.length() - 4, "\n");
                            } else
                                strBuff = strBuff.insert(strBuff.length() - 2, "\n");
                        }
                    }
                    else
                    {
                        // Non-futures names of 16 or more characters break at the midpoint; for
                        // example, a length of 17 breaks at index 8.
                        if (strBuff.length() >= 16)
                            strBuff = strBuff.insert((strBuff.length() / 2), "\n");
                    }
                }
                stocknmView.setText(strBuff);
                // Short single-leg names, under 12 characters counted after any inserted break,
                // are fitted with 15 and 12. Combo or longer names are fitted with 13 and 10.
                if (strBuff.length() < 12 && !order.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("true"))
                    ViewSizer.fitTextSize(ScreenScaler.getInstance(getLayoutResId()), stocknmView, nameWid, 15, 12);
                else
                    ViewSizer.fitTextSize(ScreenScaler.getInstance(getLayoutResId()), stocknmView, nameWid, 13, 10);
            } else {
                // Names of 16 or more characters are first passed through ViewSizer.formatText,
                // and the result is split at its own midpoint.
                if (strBuff.length() >= 16) {
                    String strRtn = ViewSizer.formatText(stocknmViewText);
                    strBuff = new StringBuffer(strRtn);
                    strBuff = strBuff.insert((strRtn.length() / 2), "\n");
                }
                stocknmView.setText(strBuff.toString());
                ViewSizer.fitTextSize(ScreenScaler.getInstance(getLayoutResId()), stocknmView, nameWid, 13, 10);
            }
        }
    }

    /**
     * Does nothing when no quote is held. Otherwise it unsubscribes the held symbol and then
     * resets every OrderState field, including the order and leg names.
     */
    private void unsubscribeQuote() {
        if (null != orderState.quoteInfo) {
            quoteService.unsubscribe(orderState.quoteInfo.serviceId, orderState.quoteInfo.symbolId);
            // Reset comes after unsubscribe because the unsubscribe call reads serviceId and
            // symbolId from quoteInfo.
            orderState.reset();
        }
    }

    /**
     * Each group has exactly one child, so the child position is ignored and the group's order is
     * returned.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orders.get(groupPosition);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new view is inflated and scaled only when none is recycled. Scaling happens once per
        // inflated view, so a recycled view keeps its earlier scaling and is not scaled again.
        if (convertView == null) {
            childHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_future_order_res_child, null);
            childHolder.rootLayout = ((RelativeLayout) convertView.findViewById(R.id.Layout_childview));
            childHolder.contentLayout = ((LinearLayout) convertView.findViewById(R.id.layout_childcontent));
            childHolder.iconImage = ((ImageView) convertView.findViewById(R.id.imageicon));
            childHolder.etypeText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_etype_value_textView));
            childHolder.statusText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_status_value_textView));
            childHolder.openText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_open_value_textView));
            childHolder.cmdText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_cmd_value_textView));
            childHolder.orderQtyText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_ordqty_value_textView));
            childHolder.calQtyText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_calqty_value_textView));
            childHolder.tradeQtyText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_trdqty_value_textView));
            childHolder.orderFromText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_ordfrom_value_textView));
            childHolder.orderNoText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_ordno_value_textView));
            childHolder.tradeTimeText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_trdtm_value_textView));
            childHolder.calQtyTitleText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_calqty_title_textView));

            // Every value and title view is scaled through the same ScreenScaler instance.
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childHolder.rootLayout);

            ScreenScaler.getInstance(getLayoutResId()).scaleView(childHolder.contentLayout);

            ScreenScaler.getInstance(getLayoutResId()).scaleView(childHolder.iconImage);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.etypeText);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.statusText);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.openText);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.cmdText);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.orderQtyText);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.calQtyText);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.calQtyTitleText);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.tradeQtyText);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.orderFromText);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.orderNoText);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.tradeTimeText);

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(
                    (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_etype_title_textView));

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(
                    (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_status_title_textView));

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(
                    (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_open_title_textView));

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(
                    (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_cmd_title_textView));

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(
                    (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_child_ordqty_title_textView));

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)
                    convertView.findViewById(R.id.forder_res_activity_expandableListView_child_trdqty_title_textView));

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)
                    convertView.findViewById(R.id.forder_res_activity_expandableListView_child_ordfrom_title_textView));

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)
                    convertView.findViewById(R.id.forder_res_activity_expandableListView_child_ordno_title_textView));

            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView)
                    convertView.findViewById(R.id.forder_res_activity_expandableListView_child_trdtm_title_textView));

            // The holder is stored as the tag so a recycled view skips the findViewById and
            // scaling calls.
            convertView.setTag(childHolder);

        } else
            childHolder = ((ChildViewHolder) convertView.getTag());

        // Status is bound first and then reformatted, because formatNameText reads the text
        // already on the view.
        TextBinder.bindText(childHolder.statusText, this.orders.get(groupPosition).getField(FOrderResDataEnumType_Garvario.Status));

        // The child status view is not groupHolder.stockNameText, so only the 16-character
        // midpoint rule and the 13 and 10 fit apply, with a scaled width of 150.
        formatNameText(childHolder.statusText, this.orders.get(groupPosition), ScreenScaler.getInstance(getLayoutResId()).scaleWidth(150));

        TextBinder.bindText(childHolder.etypeText, this.orders.get(groupPosition).getField(FOrderResDataEnumType_Garvario.Etype));

        TextBinder.bindText(childHolder.openText, this.orders.get(groupPosition).getField(FOrderResDataEnumType_Garvario.Open));

        TextBinder.bindText(childHolder.cmdText, this.orders.get(groupPosition).getField(FOrderResDataEnumType_Garvario.Effknd));

        TextBinder.bindText(childHolder.orderQtyText, this.orders.get(groupPosition).getField(FOrderResDataEnumType_Garvario.Ordqty));

        TextBinder.bindText(childHolder.calQtyText, this.orders.get(groupPosition).getField(FOrderResDataEnumType_Garvario.Calqty));

        TextBinder.bindText(childHolder.tradeQtyText, this.orders.get(groupPosition).getField(FOrderResDataEnumType_Garvario.Trdqty));

        TextBinder.bindText(childHolder.orderFromText, this.orders.get(groupPosition).getField(FOrderResDataEnumType_Garvario.Srctype));

        TextBinder.bindText(childHolder.orderNoText, this.orders.get(groupPosition).getField(FOrderResDataEnumType_Garvario.Ordno));

        TextBinder.bindText(childHolder.tradeTimeText, this.orders.get(groupPosition).getField(FOrderResDataEnumType_Garvario.Ordtm));

        // The calQty title switches on this group's own order price.
        if (this.orders.get(groupPosition).getField(FOrderResDataEnumType_Garvario.Ordprice1).getValue().equals("市價"))
            childHolder.calQtyTitleText.setText("系統取消");
        else
            childHolder.calQtyTitleText.setText("已刪口數");

        // The title text for the canceled quantity is reset on every bind, so a recycled view
        // never keeps the other row's title.
        return convertView;
    }

    /**
     * Always one detail child per order.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * Returns null when there is no list. A non-null list still throws for an out-of-range
     * position.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (orders == null)
            return null;
        return orders.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (orders == null)
            return 0;
        return orders.size();
    }

    /**
     * Group rows show name, leg buy/sell letters, price and quantities, and wire the delete button
     * for this row.
     */
    @Override
    @SuppressLint("InflateParams")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // groupHolder is replaced for every call, so later steps in this method, including
        // bindDeleteButton, act on this row's views.
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_future_order_res_group, null);
            groupHolder.rootLayout = ((LinearLayout) convertView.findViewById(R.id.LinearLayout));
            groupHolder.nameBsTypeLayout = ((RelativeLayout) convertView.findViewById(R.id.Layout_stockname_bstypeandname));
            groupHolder.stockNameLayout = ((LinearLayout) convertView.findViewById(R.id.linearLayout_stockname_bstype));
            groupHolder.stockNameText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Stocknm_textView));
            groupHolder.leg1BsTypeText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Leg1BSType_textView));
            groupHolder.leg2BsTypeText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Leg2BSType_textView));
            groupHolder.slashText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Slash_textView));
            groupHolder.priceText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_Price_textView));
            groupHolder.tradeQtyText = ((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_trdqty_value_textView));
            groupHolder.deleteButton = ((Button) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_delete_sub_imageBtn));
            groupHolder.remainQtyText = (TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_remqty_value_textView);

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleTextView((TextView) groupHolder.priceText);

            groupHolder.iconImage = ((ImageView) convertView.findViewById(R.id.imageicon));

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleView((ImageView) groupHolder.iconImage);

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleTextView((TextView) groupHolder.stockNameText);

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleTextView((TextView) groupHolder.tradeQtyText);

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleTextView((TextView) groupHolder.remainQtyText);

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleTextView((TextView) groupHolder.leg1BsTypeText);

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleTextView((TextView) groupHolder.leg2BsTypeText);

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleTextView((TextView) groupHolder.slashText);

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleView(groupHolder.rootLayout);

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleView((LinearLayout) convertView.findViewById(R.id.linearLayout_forder_sub_delete));


            ScreenScaler.getInstance(getLayoutResId())
                    .scaleView(groupHolder.nameBsTypeLayout);

            ScreenScaler.getInstance(getLayoutResId()).
                    scaleView(groupHolder.stockNameLayout);

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleView((LinearLayout) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_qty));

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleTextView((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_trdqty_title_textView));

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleTextView((TextView) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_remqty_title_textView));

            ScreenScaler.getInstance(getLayoutResId())
                    .scaleButton((Button) convertView.findViewById(R.id.forder_res_activity_expandableListView_group_delete_sub_imageBtn));

            convertView.setTag(groupHolder);

        } else
            groupHolder = ((GroupViewHolder) convertView.getTag());

        // A record from the StateProvider takes precedence for the displayed name. Without one,
        // the Comname field is shown and formatted by formatNameText.
        OrderRecord order = orders.get(groupPosition);
        BaseOrderFragment.OrderRecord record = stateProvider.getOrderState(groupPosition, order);
        // A provided name goes through the base class's setFormattedText instead of
        // formatNameText, using a scaled width of 75.
        if (record != null) {
            String stkName = record.displayText;
            groupHolder.stockNameText.setText(stkName);
            setFormattedText(groupHolder.stockNameText, stkName, ScreenScaler.getInstance(getLayoutResId()).scaleWidth(75));

        } else {
            TextBinder.bindText(groupHolder.stockNameText, order.getField(FOrderResDataEnumType_Garvario.Comname));

            formatNameText(groupHolder.stockNameText, order, ScreenScaler.getInstance(getLayoutResId()).scaleWidth(75));

        }
        TextBinder.bindText(groupHolder.leg1BsTypeText, order.getField(FOrderResDataEnumType_Garvario.Leg1psName));
        // Only the exact value "false" hides the second leg and slash. Any other HaveLegs value
        // shows them and trims both leg labels.
        if (order.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("false")) {
            groupHolder.leg2BsTypeText.setVisibility(View.GONE);
            groupHolder.slashText.setVisibility(View.GONE);
        } else {
            groupHolder.leg2BsTypeText.setVisibility(View.VISIBLE);
            groupHolder.slashText.setVisibility(View.VISIBLE);

            // Each leg label is cut to its first character, or shown as "-" when empty. For
            // example, a label of "Buy" becomes "B".
            String bstypeTitle = groupHolder.leg1BsTypeText.getText().toString();
            if (bstypeTitle != null && !bstypeTitle.isEmpty()) {
                groupHolder.leg1BsTypeText.setText(
                        bstypeTitle.substring(0, 1));
            } else {
                groupHolder.leg1BsTypeText.setText("-");
            }
            TextBinder.bindText(groupHolder.leg2BsTypeText, order.getField(FOrderResDataEnumType_Garvario.Leg2psName));

            String leg2BstypeTitle = groupHolder.leg2BsTypeText.getText().toString();

            if (leg2BstypeTitle != null && !leg2BstypeTitle.isEmpty()) {
                groupHolder.leg2BsTypeText.setText(
                        leg2BstypeTitle.substring(0, 1));
            } else {
                groupHolder.leg2BsTypeText.setText("-");
            }
            TextBinder.bindText(groupHolder.slashText, order.getField(FOrderResDataEnumType_Garvario.Slash));
        }
        TextBinder.bindText(groupHolder.priceText, order.getField(FOrderResDataEnumType_Garvario.Ordprice1));
        TextBinder.bindText(groupHolder.tradeQtyText, order.getField(FOrderResDataEnumType_Garvario.Trdqty));
        TextBinder.bindText(groupHolder.remainQtyText, order.getField(FOrderResDataEnumType_Garvario.Remqty));
        // "Y" shows the delete button and "N" hides it while keeping its space. Any other value
        // leaves whatever visibility the recycled view already had.
        if(order.getField(FOrderResDataEnumType_Garvario.Leg1cdflag).getValue().equals("Y"))
            groupHolder.deleteButton.setVisibility(View.VISIBLE);
        else if(order.getField(FOrderResDataEnumType_Garvario.Leg1cdflag).getValue().equals("N"))
            groupHolder.deleteButton.setVisibility(View.INVISIBLE);

        // The icon is shown only while the group is collapsed.
        if (true == isExpanded)
            groupHolder.iconImage.setVisibility(View.GONE);
        else
            groupHolder.iconImage.setVisibility(View.VISIBLE);

        // Runs last so the click listener captures this row's order and record, and attaches to
        // this row's button.
        bindDeleteButton(order, record);
        return convertView;
    }

    /**
     * Callbacks from the hosting screen. getOrderState may return null, which selects the Comname
     * fallback. canTrade gates all three dialog actions.
     */
    public interface StateProvider {
        BaseOrderFragment.OrderRecord getOrderState(int groupPosition,
                                                    OrderRecord orderRecordElement);

        boolean canTrade();
    }

    /**
     * Notified when the session check fails in the cancel or reduce callbacks, or when the delete
     * button is tapped while the service is missing or not locked.
     */
    public interface OrderListener {
        void onSessionInvalid();

        void onServiceUnavailable();
    }

    /**
     * Mutable state shared with FutureOrderModifyDialog: the selected order, its quote item and
     * feed snapshot, and the leg display names.
     */
    public class OrderState {
        public OrderRecord order;
        public QuoteItem2 quoteInfo;
        public FeedCache quoteSnapshot;
        public String leg1Name;
        public String leg2Name;

        public OrderState() {
            reset();
        }

        /**
         * Clears all five fields. The constructor uses it too, so a new instance starts with
         * everything null.
         */
        public void reset() {
            order = null;
            quoteInfo = null;
            quoteSnapshot = null;
            leg1Name = null;
            leg2Name = null;
        }
    }

    /**
     * Cached views of one group row. getGroupView stores an instance as the view tag, and the
     * groupHolder field points at the row being bound.
     */
    private class GroupViewHolder {
        LinearLayout rootLayout;
        RelativeLayout nameBsTypeLayout;
        LinearLayout stockNameLayout;
        TextView stockNameText;
        TextView leg1BsTypeText;
        TextView leg2BsTypeText;
        TextView slashText;
        TextView priceText;
        TextView tradeQtyText;
        TextView remainQtyText;
        Button deleteButton;
        ImageView iconImage;
    }

    /**
     * Cached views of the single detail row. iconImage is looked up in getChildView but not bound
     * or changed afterwards.
     */
    private class ChildViewHolder {
        RelativeLayout rootLayout;
        LinearLayout contentLayout;
        TextView etypeText;
        TextView statusText;
        TextView openText;
        TextView cmdText;
        TextView orderQtyText;
        TextView calQtyText;
        TextView tradeQtyText;
        TextView orderFromText;
        TextView orderNoText;
        TextView tradeTimeText;
        TextView calQtyTitleText;
        ImageView iconImage;
    }
}
