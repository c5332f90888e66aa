/*
 * Builds and shows a two-leg futures spread order on top of the shared futures order fragment.
 * When order-book data arrives, onDataUpdated gathers the contract months of the chosen product
 * into symbolItems. markPriceRefresh then points the two leg holders at the first two months, and
 * refreshLegs draws each leg's side and month, subscribes to quotes for the combined spread symbol
 * and passes prices to the base class. The legs dialog reads and writes the same holders and the
 * shared side value stockCode, and buildFuturesOrder turns the holders into order legs when the
 * confirm dialog asks for the order.
 */
package app.futures.spread;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.account.AppSettings;
import app.appointment.BaseTradeFragment;
import app.appointment.FuturesOrderBaseFragment;
import app.appointment.FuturesOrderCheckDialog;

import garvario.activity.OrderOperate.FuturesChooseActivity;
import garvario.activity.OrderOperate.FuturesOrderActivity;
import garvario.ui.component.SpinnerItemAdapter;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import melreRen.fragment.quote.QuoteItem2;

import telbeVik.format.FCommodity.E_FCommodityResEnumType_Garvario;
import telbeVik.format.FuturesOrder.FuturesOrderDetail;
import telbeVik.format.FuturesOrder.FuturesOrderFilterCond_Garvario;
import telbeVik.format.FuturesOrder.FuturesOrderLeg;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

import app.layout.ScreenScaler;

public class SpreadOrderFragment extends FuturesOrderBaseFragment {

    /**
     * Pairs the side and month views of one leg with an index into symbolItems. The index starts
     * at 0 and is then set by markPriceRefresh or by the legs dialog.
     */
    public class LegHolder {
        TextView bsTypeView = null;
        TextView symbolNameView = null;
        int symbolIndex;

        public LegHolder() {
            clearIndex();
        }

        public void clearIndex() {
            symbolIndex = 0;
        }
    }

    /**
     * Counts taps that open the product chooser. onDataUpdated resets quantity and type only after
     * at least one such tap, so the first data load leaves the initial values alone.
     */
    private int legClickCount = 0;
    /**
     * Contract months of the current product, in order-book order; each entry pairs a yyyyMM label
     * with its order-book symbol.
     */
    private ArrayList<SymbolRef> symbolItems = new ArrayList<>();
    private ArrayList<LegHolder> legHolders = new ArrayList<>();
    private FuturesSpreadLegsDialog legPicker = null;
    private LinearLayout legsLayout = null;
    /**
     * True while the leg side styling still has to be applied. applyLegStyle clears it once the
     * second leg's view is styled, and every path that changes the side sets it again.
     */
    private boolean bsTypePending = true;

    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Both radio groups share this listener, so it tells them apart by the group that
            // fired.
            if (productTypeGroup == group) {
                navigateToOrderPage(checkedId, R.id.rbtnFuture);
            } else if (spreadGroup == group) {
                openOrderActivity(checkedId);
            }
        }
    };

    private FuturesSpreadLegsDialog.SpreadLegsListener legPickerListener = new FuturesSpreadLegsDialog.SpreadLegsListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm(String bsType) {
            // The chosen side goes into stockCode, which getLegBsType reads for every leg; the
            // pending flag is raised first so refreshLegs repaints both sides.
            stockCode = bsType;
            bsTypePending = true;
            refreshLegs();
        }

        @Override
        public void setCommodityIndex(int legIndex, int commodityIndex) {
            // Leg indices past the holder list are ignored.
            if (legIndex < legHolders.size()) {
                LegHolder holder = legHolders.get(legIndex);
                holder.symbolIndex = commodityIndex;
            }
        }
    };

    private void openOrderActivity(int checkedId) {
        // Only the single-order radio leads anywhere: it opens the single futures order screen
        // with a service id extra of 1, then finishes the current activity so the spread screen is
        // not left behind it.
        if (checkedId == singleRadio.getId()) {
            Intent orderIntent = new Intent(getContext(), FuturesOrderActivity.class);
            orderIntent.putExtra("\u5546\u54c1ServiceID", (byte) 1);
            startActivity(orderIntent);
            getActivity().finish();
        }
    }


    // The first leg takes the side opposite to the chosen buy/sell type.
    private String getLegBsType(int legIndex) {
        if (0 == legIndex) {
            if (stockCode.equals(UserDefine_Garvario.BSTypes.Sell.toString()))
                return UserDefine_Garvario.BSTypes.Buy.toString();
            else if (stockCode.equals(UserDefine_Garvario.BSTypes.Buy.toString()))
                return UserDefine_Garvario.BSTypes.Sell.toString();
        }
        // With stockCode "Sell", leg 0 gets "Buy" and leg 1 keeps "Sell"; a value that is neither
        // is returned unchanged for both legs.
        return stockCode;
    }

    private void applyLegStyle(TextView legBsType, String bsType) {
        Resources res = this.getResources();
        String[] psType = res.getStringArray(R.array.mbkapp_string_activity_order_operate_futures_ps_array_strings);
        // refreshLegs styles leg 1 and then leg 2, and styling leg 2 clears the flag, so later
        // calls leave the views alone until something resets it.
        if (true == bsTypePending) {
            if (bsType.equals(UserDefine_Garvario.BSTypes.Buy.toString())) {
                // The PSTypes index is held as a string, so it is parsed to pick the matching
                // label out of the resource array.
                legBsType.setText(psType[Integer.parseInt(FuturesOrderFilterCond_Garvario.PSTypes.buyType_index.toString())]);
                legBsType.setBackgroundResource(R.drawable.mbkapp_selector_order_buy_btn);
                // Only the second leg's colours go to onPriceChanged, so the price controls follow
                // stockCode's side rather than the first leg's opposite side.
                if (legBsType.getId() == R.id.tv_forder_leg2bstype) {
                    this.onPriceChanged(R.drawable.mbkapp_selector_order_buy_btn, R.drawable.mbkapp_selector_order_buy_rbtn);
                }
            } else if (bsType.equals(UserDefine_Garvario.BSTypes.Sell.toString())) {
                legBsType.setText(psType[Integer.parseInt(FuturesOrderFilterCond_Garvario.PSTypes.sellType_index.toString())]);
                legBsType.setBackgroundResource(R.drawable.mbkapp_selector_order_sell_btn);
                if (legBsType.getId() == R.id.tv_forder_leg2bstype) {
                    this.onPriceChanged(R.drawable.mbkapp_selector_order_sell_btn, R.drawable.mbkapp_selector_order_sell_rbtn);
                }
            }
            if (legBsType.getId() == R.id.tv_forder_leg2bstype) {
                bsTypePending = false;
            }
        }
    }

    private void refreshLegs() {
        // Both leg views need a month to show. With fewer months than legs, the controls are
        // disabled and show dashes instead.
        if (symbolItems.size() >= legHolders.size()) {
            setOrderControlsEnabled(true);

            int legIndex = 0;
            for(LegHolder holder : legHolders) {
                applyLegStyle(holder.bsTypeView, getLegBsType(legIndex));
                String commodityInfo = symbolItems.get(holder.symbolIndex).symbolName;
                holder.symbolNameView.setText(commodityInfo);
                ++legIndex;
            }

            // The service code is the part of symbolId after initSymbolId and one separator. For
            // example, "01_S1_3" and "01_S1_3_WTX" give "WTX". Leg ids "WTX01" and "WTX02" then
            // give the spread name "WTX01/02".
            String serviceCode = symbolId.substring(initSymbolId.length() + 1);
            String symbolId1 = symbolItems.get(legHolders.get(0).symbolIndex).symbolObj.getSymbolId().substring(serviceCode.length());
            String symbolId2 = symbolItems.get(legHolders.get(1).symbolIndex).symbolObj.getSymbolId().substring(serviceCode.length());
            String spreadSymbolName = serviceCode + symbolId1 + "/" + symbolId2;

            // The old subscription is dropped before the new one is registered, so switching
            // months does not leave stale spread quotes registered.
            if (quoteInfo != null) {
                quoteManager.unregisterSymbol(quoteInfo.serviceId, quoteInfo.symbolId);
            }
            // The spread name serves as both the symbol id and the display name under service id
            // 6.
            quoteInfo = new QuoteItem2((byte) 6, spreadSymbolName, spreadSymbolName);
            quoteManager.registerSymbol(quoteInfo.serviceId, quoteInfo.symbolId);
            // Quote data and the price table are read from the manager straight away, so prices
            // can show before the next quote push.
            quoteInfo.quoteData = quoteManager.getQuoteData(quoteInfo.serviceId, quoteInfo.symbolId);
            feedCache = quoteManager.getPriceTable(quoteInfo.serviceId, quoteInfo.symbolId);

            // The panel is told about the new spread symbol, labelled with the first leg's
            // order-book name.
            panelListener.onOrderResult(quoteInfo.serviceId, quoteInfo.symbolId,
                    symbolItems.get(legHolders.get(0).symbolIndex).symbolObj.getSymbolName());
            super.updatePriceFromQuote();
        }else{
            setOrderControlsEnabled(false);
        }
    }

    @Override
    protected void setOrderControlsEnabled(boolean enabled) {
        // When disabling, each leg and the symbol text show a dash and lose their side colour. The
        // pending flag is raised so the next enable restyles both legs.
        if (!enabled){
            Resources res = getResources();
            String dash = res.getString(R.string.mbkapp_string_activity_order_operate_dash);
            for (LegHolder holder : legHolders) {
                holder.bsTypeView.setText(dash);
                holder.bsTypeView.setBackgroundResource(R.drawable.mbkapp_shape_order_none);
                holder.symbolNameView.setText(dash);
            }
            bsTypePending = true;
            res = getResources();
            dash = res.getString(R.string.mbkapp_string_activity_order_operate_dash);
            symbolText.setText(dash);
            this.onPriceChanged(R.drawable.mbkapp_shape_order_none, R.drawable.mbkapp_selector_order_sell_rbtn);
        }
        super.setOrderControlsEnabled(enabled);
        // Also switches the legs area on or off, so taps on it do not open the picker while the
        // order is disabled.
        legsLayout.setEnabled(enabled);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onDataUpdated() {
        // Nothing is rebuilt until an order book is present.
        if (orderBook != null) {
            super.dismissProgress();
            int index;

            // The month list is rebuilt from scratch on every update, so months from a previous
            // product never linger.
            symbolItems.clear();
            SimpleDateFormat sdfQuote = new SimpleDateFormat("yyMM");
            SimpleDateFormat sdfOrder = new SimpleDateFormat("yyyyMM");

            // Keep the contract months of the selected product, converted from yyMM to yyyyMM.
            for (index = 0; index < orderBook.symbols.size(); ++index) {
                SymbolObj symbolObj = orderBook.symbols.get(index);

                // A symbol belongs to the product when its name contains symbolName. The text
                // after the first match is read as yyMM, so a name "ABC2406" with product "ABC"
                // yields "2406" and then the label "202406".
                int bgIndex = symbolObj.getSymbolName().indexOf(symbolName);
                if (bgIndex < 0) {
                    continue;
                }
                String futuresLabel = symbolObj.getSymbolName().substring(bgIndex + symbolName.length());
                try {
                    // Tails that fail to parse as yyMM are skipped by the empty catch, so they
                    // never become legs.
                    Date futures = sdfQuote.parse(futuresLabel);
                    String key = sdfOrder.format(futures);
                    SymbolRef symbolRef = new SymbolRef();
                    symbolRef.symbolName = key;
                    symbolRef.symbolObj = symbolObj;
                    symbolItems.add(symbolRef);
                } catch (ParseException e) {
                }
            }

            // Resets the legs to the first two months and repaints them before the pre-submit
            // check runs.
            markPriceRefresh();
            checkOrderBeforeSubmit();
            // The clear-after-change setting only applies once the user has opened the chooser at
            // least once.
            if (AppSettings.getInstance2(getContext()).isClearAfterChange()) {
                if (legClickCount != 0) {
                    resetQtyAndType();
                    qtyPicker.setCurrent(AppSettings.getInstance2(this.getContext()).getFutureNumber());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser returns no data, so the current product stays as it is.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case 1: {
                try {
                    // The chooser's extras replace both the init fields and the current service
                    // and symbol fields. The new symbolName then drives the month filter in the
                    // next onDataUpdated.
                    clearSavedPrice();
                    this.initSymbolId = data.getStringExtra("\u985e\u80a1\u6839\u5206\u985e\u4ee3\u78bc");
                    this.initSymbolName = data.getStringExtra("\u985e\u80a1\u6839\u5206\u985e\u540d\u7a31");

                    this.pendingFlag = data.getByteExtra("\u985e\u80a1\u5206\u985e\u76e4\u5225", (byte) 0);
                    this.initMarket = data.getStringExtra("\u985e\u80a1\u5206\u985e\u4ee3\u78bc");
                    this.initOrderType = data.getStringExtra("\u985e\u80a1\u5206\u985e\u540d\u7a31");
                    this.serviceId = this.pendingFlag;
                    this.symbolId = this.initMarket;
                    this.symbolName = this.initOrderType;
                    BaseTradeFragment.active = false;
                }catch (NullPointerException ex) {
                }
                break;
            }
        }
    }

    @Override
    public String getDefaultTag() {
        return "spread";
    }

    @Override
    protected boolean isSpreadType() {
        return true;
    }

    @Override
    protected boolean isProductAvailable() {
        // A spread needs at least two contract months.
        return  symbolItems.size() > 1;
    }

    @Override
    public ArrayList<String> getSymbolNames() {
        ArrayList<String> legDisplayNames = null;
        // Returns null unless both holders resolve to a month and the symbol text exists.
        // Otherwise the list holds the symbol label and then "month1/month2".
        if (2 == legHolders.size()) {
            String symbolLabel = null;
            if (null != symbolText) {
                symbolLabel = symbolText.getText().toString();
            }
            String name1 = getLegSymbolName(legHolders.get(0));
            String name2 = getLegSymbolName(legHolders.get(1));

            if ((null != symbolLabel) && (null != name1) && (null != name2)) {
                legDisplayNames = new ArrayList<>();
                legDisplayNames.add(symbolLabel);
                legDisplayNames.add(String.format("%s/%s", name1, name2));
            }
        }
        return legDisplayNames;
    }

    @Override
    protected FuturesOrderDetail buildFuturesOrder() {
        // The base class fills the shared order fields; a null from it is passed straight through.
        FuturesOrderDetail futuresOrder = super.buildFuturesOrder();
        if (futuresOrder == null) {
            return null;
        }

        int legIndex = 0;
        for(LegHolder holder: this.legHolders) {
            FuturesOrderLeg orderLeg = new FuturesOrderLeg();
            // Each leg carries its order-book symbol id and its yyyyMM label. Its side comes from
            // getLegBsType, so the first leg takes the side opposite to stockCode.
            orderLeg.account = symbolItems.get(holder.symbolIndex).symbolObj.getSymbolId();
            orderLeg.subAccount = symbolItems.get(holder.symbolIndex).symbolName;
            orderLeg.side = getLegBsType(legIndex);
            futuresOrder.legs.add(orderLeg);
            ++legIndex;
        }
        // These fixed values overwrite whatever the base class put in these fields.
        futuresOrder.account = "1";
        futuresOrder.tradeDate = "futures";
        return futuresOrder;
    }

    @Override
    protected boolean isPriceRequired() {
        return false;
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        // Each refresh resets the side to Sell, which makes leg 1 Buy and leg 2 Sell until the
        // user changes it.
        stockCode = UserDefine_Garvario.BSTypes.Sell.toString();
        bsTypePending = true;

        // Falls back to a default product only when nothing has been chosen and no quote is held.
        if (symbolId == null && symbolName == null && quoteInfo == null) {
            resetOrderParams("01_S1_3", "指數期貨", "01_S1_3_WTX", "台指期", (byte) 1, "01_S1_3_WTX", "台指期");
        }
    }

    @Override
    protected void onSymbolLoaded() {
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.tv_forder_symbol:
            case R.id.imgbtn_forder_search:
                Intent intent = new Intent(getActivity(), FuturesChooseActivity.class);
                intent.putExtra("\u5546\u54c1ServiceID", (byte)1);
                startActivityForResult(intent, 1);
                // The tap is counted even if the chooser is later cancelled.
                ++legClickCount;
                break;
            case R.id.ll_forder_legs:
                legPicker.show();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void initOrderViews() {
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(getActivity());
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_open_array_strings)));
        adapter.setItems(list);
        adapter.setItemLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_left);
        adapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
        openTypeSpinner.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_order_operate_future_spread_ord;
    }


    @Override
    protected void bindViews(LayoutInflater inflater, View v) {
        super.bindViews(inflater, v);

        orderDialog = new FuturesOrderCheckDialog(this.getActivity(), orderConfirmListener, this.orderDataSource );
        // The listener and data source are field initialisers, so they already exist when
        // bindViews runs.
        legPicker = new FuturesSpreadLegsDialog(this.getActivity(), legPickerListener, legPickerDataSource);

        legsLayout = (LinearLayout)v.findViewById(R.id.ll_forder_legs);
        // Holder order matters: index 0 is leg 1. Only leg 2's side view has the id that
        // applyLegStyle checks for.
        legHolders.clear();
        LegHolder holder1 = new LegHolder();
        holder1.bsTypeView = (TextView)v.findViewById(R.id.tv_forder_leg1bstype);
        holder1.symbolNameView = (TextView)v.findViewById(R.id.tv_forder_leg1comym);
        legHolders.add(holder1);
        LegHolder holder2 = new LegHolder();
        holder2.bsTypeView = (TextView)v.findViewById(R.id.tv_forder_leg2bstype);
        holder2.symbolNameView = (TextView)v.findViewById(R.id.tv_forder_leg2comym);
        legHolders.add(holder2);

        allowNegativePrice = true;

        // Starts disabled with dashes until the first data update supplies months.
        setOrderControlsEnabled(false);

        qtyPicker.setCurrent(AppSettings.getInstance2(this.getContext()).getFutureNumber());
        spreadRadio.setChecked(true);
        // Fills the effect spinner for futures, keeping its current selection as the fallback
        // text.
        onOrderTypeChanged(true, (String)effSpinner.getSelectedItem());
    }

    @Override
    protected void onOrderTypeChanged(boolean isFuture, String szCurrent) {
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(getActivity());
        ArrayList<String> list = null;
        String[] effStrings = null;
        if (isFuture) {
            effStrings = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd_array_strings);
            list = new ArrayList<>(Arrays.asList(effStrings));
            // Futures take the default mode from settings. The other branch forces mode 3 and
            // clears the refresh flag, so the search below runs.
            pendingPriceMode = AppSettings.getInstance2(getContext()).getFutureRif();
        } else {
            effStrings = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd2_array_strings);
            list = new ArrayList<>(Arrays.asList(effStrings));
            pendingPriceMode = 3;
            priceRefreshNeeded = false;
        }
        adapter.setItems(list);
        adapter.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
        adapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
        effSpinner.setAdapter(adapter);

        // A pending refresh flag is consumed and the mode kept as is. Mode 3 instead searches the
        // new list for szCurrent and falls back to 0. For example, if szCurrent matches entry 2,
        // the selection becomes 2.
        if (priceRefreshNeeded) {
            priceRefreshNeeded = false;
        } else if (3 == pendingPriceMode) {
            // Keep the previously selected entry if the new list has it.
            pendingPriceMode = 0;
            for (int i = 0; i < effStrings.length; ++i) {
                if (effStrings[i].equals(szCurrent)) {
                    pendingPriceMode = i;
                    break;
                }
            }
        }
        // The selection is set without animation.
        effSpinner.setSelection(pendingPriceMode, false);
    }


    @Override
    protected void setupListeners(View v) {
        super.setupListeners(v);
        productTypeGroup.setOnCheckedChangeListener(checkedListener);
        spreadGroup.setOnCheckedChangeListener(checkedListener);
        legsLayout.setOnClickListener(this);
    }

    @Override
    protected void markPriceRefresh() {
        super.markPriceRefresh();
        symbolText.setText(symbolName);
        // Every refresh points the legs back at the first two months, so picks made in the legs
        // dialog are replaced.
        if (2 == legHolders.size()) {
            legHolders.get(0).symbolIndex = 0;
            legHolders.get(1).symbolIndex = 1;
        }
        qtyPicker.setCurrent(AppSettings.getInstance2(this.getContext()).getFutureNumber());
        refreshLegs();
    }

    private FuturesSpreadLegsDialog.SpreadLegsData legPickerDataSource = new FuturesSpreadLegsDialog.SpreadLegsData() {
        @Override
        public String[] getCommodityNames() {
            if(null == symbolItems) {
                return null;
            }

            int count = symbolItems.size();
            // An empty month list gives null rather than an empty array.
            if (count > 0) {
                String[] commodityNames = new String[count];
                int index = 0;
                for(SymbolRef iterator : symbolItems) {
                    commodityNames[index] = iterator.symbolName;
                    ++index;
                }
                return commodityNames;
            }
            return null;
        }

        @Override
        public String getSymbolName() {
            return symbolName;
        }

        @Override
        public String getBuySell() {
            return stockCode;
        }

        @Override
        public LegHolder getLegInfo(int legIndex) {
            if (legIndex < legHolders.size()) {
                return legHolders.get(legIndex);
            }
            return null;
        }
    };

    private FuturesOrderCheckDialog.OrderDataProvider orderDataSource = new FuturesOrderCheckDialog.OrderDataProvider() {
        @Override
        public FuturesOrderDetail getFuturesOrder() {
            return buildFuturesOrder();
        }

        @Override
        public AccountData getAccountData() {
            if (orderApi != null) {
                return orderApi.getAccountData();
            }
            return null;
        }

        @Override
        public String getCommodityName() {
            String szComName = null;
            // Falls back to "-" when no commodity is loaded or it has no value for that field.
            if(null != fCommodity) {
                szComName = fCommodity.getValue(E_FCommodityResEnumType_Garvario.Etype);
            }

            if (null == szComName) {
                szComName = "-";
            }
            return szComName;
        }
        @Override
        public String getSymbolName(int legIndex) {
            // Returns null when the leg index or its month index is out of range.
            if (legIndex < legHolders.size()) {
                int symbolIndex = legHolders.get(legIndex).symbolIndex;
                if (symbolIndex < symbolItems.size()) {
                    return symbolItems.get(symbolIndex).symbolObj.getSymbolName();
                }
            }
            return null;
        }
    };

    private FuturesOrderCheckDialog.OrderConfirmCallback orderConfirmListener = new FuturesOrderCheckDialog.OrderConfirmCallback() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm(FuturesOrderDetail futuresOrder) {
            // The order is sent only when orderApi exists and reports locked, and after the
            // certificate check passes. Otherwise the state is written to the crash log and the
            // panel is refreshed instead.
            if (orderApi != null && orderApi.isLocked()) {
                orderDialog.dismiss();
                if (false == orderHelper.checkCertReady()) {
                    return;
                }
                submitFuturesOrder(futuresOrder);
            } else {
                if (orderApi == null) {
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Order_Confirm interface is null");
                } else {
                    String msg = String.format("Order_Confirm  MOB Connection %s, LoginAccount Is Ready %s, MOBServer is Startting Connect %s",
                            orderApi.isBusy(), orderApi.isSessionAlive(), foreground);
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(msg);
                }
                refreshOrderPanel();
            }
        }
    };

    @Override
    protected void bindPresenter(View v, ScreenScaler scaler) {
        super.bindPresenter(v, scaler);
        // The legs area, the month row and every leg text are scaled on top of the base layout.
        scaler.scaleView(legsLayout);
        scaler.scaleView(v.findViewById(R.id.ll_forder_Comym));
        for(LegHolder holder: legHolders) {
            scaler.scaleTextView(holder.bsTypeView);
            scaler.scaleTextView(holder.symbolNameView);
        }
    }

    @Override
    protected void resetQtyAndType() {
        // Quantity goes to 0, and the effect spinner returns to the default from settings.
        qtyPicker.setCurrent(0);
        effSpinner.setSelection(AppSettings.getInstance2(getContext()).getFutureRif());

        bsTypePending = true;
        // The side is reset to Sell and both legs are restyled through refreshLegs.
        stockCode = UserDefine_Garvario.BSTypes.Sell.toString();
        refreshLegs();
    }

    private String getLegSymbolName(LegHolder holder) {
        // A leg whose index is past the month list has no name, which getSymbolNames treats as not
        // ready.
        if (holder.symbolIndex >= symbolItems.size()) {
            return null;
        }
        return symbolItems.get(holder.symbolIndex).symbolName;
    }

}
