/*
 * Drives a single-leg futures order screen. It lists the contract months of the chosen commodity
 * in a year-month spinner, keeps the selected contract subscribed for quotes, and builds the order
 * that the confirmation dialog shows and submits. onSymbolLoaded or onActivityResult set the
 * symbolName prefix and symbol id. onDataUpdated then rebuilds symbolItems from orderBook and,
 * while the static BaseTradeFragment.active flag is false, applies a selection and enables the
 * controls. onItemSelected swaps quote subscriptions and records browse history, and
 * buildFuturesOrder relies on symbolItems and the spinner adapter staying index-aligned.
 */
package app.order.futures;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.account.AppSettings;
import app.appointment.BaseTradeFragment;
import app.appointment.FuturesOrderBaseFragment;
import app.appointment.FuturesOrderBaseFragment.SymbolRef;
import app.appointment.FuturesOrderCheckDialog;
import app.appointment.FuturesOrderCheckDialog.OrderConfirmCallback;
import app.appointment.FuturesOrderCheckDialog.OrderDataProvider;

import garvario.activity.OrderOperate.FuturesChooseActivity;
import garvario.activity.OrderOperate.FuturesOrderActivity;

import com.garvario.securities.mBroker.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import garvario.ui.component.SpinnerItemAdapter;

import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import melreRen.fragment.quote.QuoteItem2;

import telbeVik.format.FCommodity.E_FCommodityResEnumType_Garvario;
import telbeVik.format.FuturesOrder.FuturesOrderDetail;
import telbeVik.format.FuturesOrder.FuturesOrderLeg;
import telbeVik.format.UserLogin.AccountData;

import util.log.Logger;

/**
 * Registers itself as the year-month spinner's selection listener in setupListeners.
 */
public class FuturesSingleOrderFragment extends FuturesOrderBaseFragment implements AdapterView.OnItemSelectedListener
{
    /**
     * One entry per contract month parsed in onDataUpdated, in the same order as the spinner
     * adapter's items, so a spinner position indexes straight into this list.
     */
    public ArrayList<SymbolRef> symbolItems = new ArrayList<>();
    /**
     * Null until bindViews assigns it; setOrderControlsEnabled, getSymbolNames and
     * buildFuturesOrder dereference it, so they need bindViews to have run first.
     */
    private Spinner yearMonthSpinner = null;
    /**
     * Counts chooser launches from onClick; onDataUpdated resets quantity and type only when this
     * is nonzero, so the first load keeps the values set in bindViews.
     */
    private int mnCount = 0;
    /**
     * Handed to the confirmation dialog in bindViews.
     */
    private OrderConfirmCallback confirmListener = new OrderConfirmCallback()
    {
        @Override
        public void onCancel()
        {

        }

        @Override
        public void onConfirm(FuturesOrderDetail order)
        {
            // The order is submitted only when the order interface exists and isLocked reports
            // true. The dialog is dismissed before the certificate check, so a missing certificate
            // returns without leaving the dialog open.
            if (null != orderApi && orderApi.isLocked()) {
                orderDialog.dismiss();
                if (!orderHelper.checkCertReady())
                {
                    return;
                }
                submitFuturesOrder(order);
            }
            else {
                // No order is sent on this branch; the interface state goes to the Crashlytics log
                // and the panel is redrawn.
                if (null == orderApi) {
                    //介面為null時記錄
                    FirebaseCrashlytics.getInstance().log("Order_Confirm interface is null");
                } else {
                    //印出登入的詳細狀況
                    String crash =
                            String.format("Order_Confirm  MOB Connection %s, LoginAccount Is Ready %s, MOBServer is Startting Connect %s", orderApi.isBusy()
                                    , orderApi.isSessionAlive()
                                    , foreground);
                    FirebaseCrashlytics.getInstance().log(crash);
                }
                refreshOrderPanel();
            }
        }
    };
    /**
     * Queried by the dialog when it needs the data, so the order and names reflect the spinner and
     * quote at that moment.
     */
    private FuturesOrderCheckDialog.OrderDataProvider orderDataProvider = new FuturesOrderCheckDialog.OrderDataProvider() {
        @Override
        public FuturesOrderDetail getFuturesOrder()
        {
            return buildFuturesOrder();
        }

        @Override
        public AccountData getAccountData()
        {
            if (orderApi != null)
            {
                return orderApi.getAccountData();
            }
            return null;
        }

        @Override
        public String getCommodityName() {
            // Falls back to "-" when there is no commodity or it has no value for that type.
            String name = (fCommodity != null ? fCommodity.getValue(E_FCommodityResEnumType_Garvario.Etype) : null);
            if (name == null) {
                name = "-";
            }
            return name;
        }

        @Override
        public String getSymbolName(int index) {
            // The index is ignored because there is only one leg, and it reads quoteInfo, so
            // quoteInfo must be set by then.
            return quoteInfo.symbolName;
        }
    };
    private RadioGroup.OnCheckedChangeListener orderTypeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
        {
            // One listener serves both radio groups, and the group instance decides which handler
            // runs.
            if (productTypeGroup == radioGroup)
            {
                // Passes R.id.rbtnFuture along with the checked id to the base class's navigation.
                navigateToOrderPage(checkedId, R.id.rbtnFuture);
            }
            else if (spreadGroup == radioGroup)
            {
                onRadioSelected(checkedId);
            }
        }
    };

    private void onRadioSelected(int checkedId)
    {
        // Choosing spread opens FuturesOrderActivity with service id 6 and the extra set to 1,
        // then finishes the host activity so this screen is not left on the back stack.
        if (checkedId == spreadRadio.getId())
        {
            Intent intent = new Intent(getContext(), FuturesOrderActivity.class);
            intent.putExtra("商品ServiceID", (byte)6);
            intent.putExtra("單複式單", 1);
            startActivity(intent);
            getActivity().finish();
        }
    }


    @Override
    protected void setOrderControlsEnabled(boolean state)
    {
        // When disabling, the symbol text becomes a dash and both price shapes reset before the
        // base class disables its own controls.
        if (false == state)
        {
            CharSequence dash = getResources().getString(R.string.mbkapp_string_activity_order_operate_dash);
            symbolText.setText(dash);
            onPriceChanged(R.drawable.mbkapp_shape_order_none, R.drawable.mbkapp_shape_order_none);
        }
        super.setOrderControlsEnabled(state);
        yearMonthSpinner.setEnabled(state);
    }

    @Override
    @SuppressLint({"SimpleDateFormat"})
    protected void onDataUpdated()
    {
        // Does nothing until an order book has loaded, and the progress indicator stays up.
        if ((null == orderBook))
        {
            return;
        }
        dismissProgress();
        // The list and the adapter contents are rebuilt together, which keeps the positions
        // aligned.
        symbolItems.clear();
        ArrayList<String> symbolNames = new ArrayList<>();
        // The suffix after the commodity prefix is parsed as yyMM and re-emitted as yyyyMM, so
        // each spinner label carries a four-digit year.
        String dstFormat = "yyMM";
        SimpleDateFormat dstSmpf = new SimpleDateFormat(dstFormat);
        String srcFormat = "yyyyMM";
        SimpleDateFormat srcSmpf = new SimpleDateFormat(srcFormat);
        int selection = 0;
        for (int i = 0; i < orderBook.symbols.size(); i++)
        {
            SymbolObj symbolObj = orderBook.symbols.get(i);
            // The match can occur anywhere in the name, and the suffix is taken after the first
            // occurrence of the prefix.
            if (symbolObj.getSymbolName().indexOf(symbolName) >= 0)
            {
                int idx = symbolObj.getSymbolName().indexOf(symbolName);
                String token = symbolObj.getSymbolName().substring(idx + symbolName.length());
                try {
                    Date date = dstSmpf.parse(token);
                    // This local shadows the field; the field keeps the commodity prefix used for
                    // matching.
                    String symbolName = srcSmpf.format(date);
                    SymbolRef item = new SymbolRef();
                    item.symbolName = symbolName;
                    item.symbolObj = symbolObj;
                    symbolItems.add(item);
                    symbolNames.add(symbolName);
                    // Preselects the entry whose id equals the current quote's id, and a later
                    // match overrides an earlier one.
                    if ((quoteInfo != null) && (quoteInfo.symbolId.equals(symbolObj.getSymbolId()))) {
                        selection = symbolItems.size() - 1;
                    }
                }
                catch (ParseException pe)
                {
                    // Names whose suffix does not parse are not listed, but when the current
                    // symbol id contains "@" the selection is forced to 1.
                    if ((quoteInfo != null) && quoteInfo.symbolId.contains("@")) {
                        selection = 1;
                    }
                }
            }
        }
        SpinnerItemAdapter smpAdapter = new SpinnerItemAdapter(getActivity());
        smpAdapter.setItems(symbolNames);
        smpAdapter.setItemLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_left);
        smpAdapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
        yearMonthSpinner.setAdapter(smpAdapter);
        // Only the first update after the active flag is cleared pushes a selection, notifies the
        // panel and toggles controls; later updates only rebuild the adapter.
        if (!BaseTradeFragment.active)
        {
            if (!symbolNames.isEmpty())
            {
                symbolText.setText(symbolName);
                // Clamps a forced index, for example selection 1 with a single parsed month
                // becomes 0.
                selection = Math.min(selection, symbolItems.size() - 1);
                yearMonthSpinner.setSelection(selection,false);
                SymbolObj symbolObj = symbolItems.get(selection).symbolObj;
                // Reports the chosen contract before the quote panel refreshes.
                panelListener.onOrderResult(symbolObj.getServiceId(),symbolObj.getSymbolId(),symbolObj.getSymbolName());
                simpleQuoteFragment.refreshPage();
                setOrderControlsEnabled(true);
            }
            else
            {
                symbolText.setText("");
                yearMonthSpinner.setSelection(0);
                setOrderControlsEnabled(false);
            }
            // A symbolType of -1 triggers a price refresh; any other value is given to the
            // quantity picker.
            if (symbolType == -1) {
                markPriceRefresh();
            } else {
                qtyPicker.setCurrent(symbolType);
            }
            // Set before checkOrderBeforeSubmit, so later data updates skip this block.
            BaseTradeFragment.active = true;
            checkOrderBeforeSubmit();
            // The clear-after-change setting applies only after the chooser has been opened at
            // least once.
            if (AppSettings.getInstance2(getContext()).isClearAfterChange() &&
                    mnCount != 0) {
                resetQtyAndType();
                qtyPicker.setCurrent(AppSettings.getInstance2(getContext()).getFutureNumber());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data == null) {
            return;
        }
        // Request code 1 matches the chooser launched from onClick.
        if (requestCode == 1) {
            try
            {
                // The saved price is cleared before the new commodity's values replace the current
                // ones.
                clearSavedPrice();
                initSymbolId = data.getStringExtra("類股根分類代碼");
                initSymbolName = data.getStringExtra("類股根分類名稱");
                pendingFlag = data.getByteExtra("類股分類盤別", (byte)0);
                initMarket = data.getStringExtra("類股分類代碼");
                initOrderType = data.getStringExtra("類股分類名稱");
                // The service id comes from a byte extra that defaults to 0. symbolId and
                // symbolName take the category code and name extras, and symbolName then acts as
                // the prefix in onDataUpdated.
                serviceId = pendingFlag;
                symbolId = initMarket;
                symbolName = initOrderType;
                // Clearing the flag lets the next onDataUpdated reapply selection and control
                // state.
                BaseTradeFragment.active = false;
            }
            catch (NullPointerException ignored) {}
        }
    }

    @Override
    protected boolean isSpreadType()
    {
        return false;
    }

    @Override
    protected boolean isProductAvailable()
    {
        // True once at least one contract month has been parsed.
        return 0 < symbolItems.size();
    }

    @Override
    public ArrayList<String> getSymbolNames()
    {
        // Returns the symbol text and the selected yyyyMM label, or null unless both are
        // available.
        String symbol = null;
        if (symbolText != null)
        {
            symbol = symbolText.getText().toString();
        }
        String dt = null;
        int position = yearMonthSpinner.getSelectedItemPosition();
        // Guards against no selection and against a stale position beyond the rebuilt list.
        if ((AdapterView.INVALID_POSITION != position) && (position < symbolItems.size()))
        {
            dt = symbolItems.get(position).symbolName;
        }
        ArrayList<String> infos = null;
        if ((symbol != null) && (dt != null))
        {
            infos = new ArrayList<>();
            infos.add(symbol);
            infos.add(dt);
        }
        return infos;
    }

    @Override
    protected FuturesOrderDetail buildFuturesOrder()
    {
        // A null base order propagates, so no leg is added.
        FuturesOrderDetail orderDetail = super.buildFuturesOrder();
        if (orderDetail == null) {
            return null;
        }
        FuturesOrderLeg orderLeg = new FuturesOrderLeg();
        // Requires a valid spinner position into symbolItems.
        int selectedPosition = yearMonthSpinner.getSelectedItemPosition();
        // The leg stores the contract's symbol id in account, the yyyyMM label in subAccount and
        // stockCode in side.
        orderLeg.account = symbolItems.get(selectedPosition).symbolObj.getSymbolId();
        orderLeg.subAccount = symbolItems.get(selectedPosition).symbolName;
        orderLeg.side = stockCode;
        orderDetail.legs.add(orderLeg);
        // Single orders use fixed order-level values for account and tradeDate.
        orderDetail.account = "0";
        orderDetail.tradeDate = "futures";
        return orderDetail;
    }

    @Override
    protected boolean isPriceRequired()
    {
        return true;
    }

    @Override
    public void onDataLoaded() {}

    @Override
    protected void onRefresh2()
    {
        super.onRefresh2();
        // After the base refresh, fixed default commodity parameters are applied when no symbol
        // id, name or quote has been chosen.
        if ((symbolId == null) && (symbolName == null) && (quoteInfo == null)) {
            applyOrderParams("01_S1_3", "指數期貨", "01_S1_3_WTX", "台指期", (byte) 1, "01_S1_3_WTX", "台指期");
        }
    }

    /**
     * Moves the item to the front of the saved browse record: an existing copy is removed first,
     * the last entry is dropped when full, then the record is saved.
     */
    public void addToHistory(SymbolInfo GroupItem)
    {
        // A null item is only logged, and the method continues.
        if (null == GroupItem) {
            Logger.log("RDLOG", "[StockOverViewActivity][addInToHistory]GroupItem = null");
        }
        RecordGroup rdGrp = AppSettings.getInstance2(getActivity()).getMainConfig().getBrowseRecord();
        if (rdGrp.containsItem(GroupItem)) {
            rdGrp.removeItem(GroupItem);
        }
        if (rdGrp.isFull()) {
            rdGrp.removeLastItem();
        }
        rdGrp.addFirstItem(GroupItem);
        AppSettings.getInstance2(getActivity()).getMainConfig().saveBrowseRecord(rdGrp);
    }


    @Override
    protected void onSymbolLoaded()
    {
        // Returns early at each missing piece. Otherwise quote item 47 becomes the displayed name.
        if (quoteInfo == null) {
            return;
        }
        SymbolQuote quote = quoteInfo.symbolQuote;
        if (quote == null) {
            return;
        }
        String text = quote.getItemText(47);
        if (text == null) {
            return;
        }
        quoteInfo.symbolName = text;
        // Reads the character code two from the end. With a value from 1 to 126, an 8-character
        // name keeps its first 4 characters as the prefix; otherwise it keeps its first 6.
        int flag = text.charAt(text.length() - 2);
        int endIndex = 0;
        // ASCII month code takes four trailing chars, otherwise two
        if ((flag > 0) && (flag < 127)) {
            endIndex = quoteInfo.symbolName.length() - 4;
        } else {
            endIndex = quoteInfo.symbolName.length() - 2;
        }
        symbolName = quoteInfo.symbolName.substring(0, endIndex);
        // The symbol id is composed from quote value 50 and item 81 under service 1. If item 81 is
        // missing, the name and prefix are already updated but the id is not.
        int pCode = (int)quoteInfo.symbolQuote.getValue(50);
        String fdate = quoteInfo.symbolQuote.getItemText(81);
        if (fdate == null) {
            return;
        }
        serviceId = 1;
        symbolId = ("01_S1_" + pCode + "_" + fdate);
        // Backfill loads before onDataUpdated rebuilds the month list with the new prefix.
        loadBackfillData();
        onDataUpdated();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                super.onClick(v);
                break;
            // Both the search icon and the symbol text open the chooser with service 1 under
            // request code 1.
            case R.id.imgbtn_forder_search:
            case R.id.tv_forder_symbol:
                Intent intent = new Intent(getActivity(), FuturesChooseActivity.class);
                intent.putExtra("商品ServiceID", (byte)1);
                startActivityForResult(intent, 1);
                // Counted at launch, whether or not the chooser returns data.
                mnCount++;
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Reacts only to the year-month spinner.
        if (adapterView.getId() == R.id.Spinner_YearMonth) {
            if (quoteManager == null)
            {
                return;
            }
            // The previous contract is unsubscribed before it is replaced, so one subscription is
            // held at a time.
            if (quoteInfo != null) {
                quoteManager.unsubscribe(quoteInfo.serviceId, quoteInfo.symbolId);
            }
            SymbolObj symbolObj = symbolItems.get(i).symbolObj;
            QuoteItem2 quote = new QuoteItem2(symbolObj.getServiceId(), symbolObj.getSymbolId(), symbolObj.getSymbolName());
            quoteInfo = quote;
            panelListener.onOrderResult(quote.serviceId, quote.symbolId, quote.symbolName);
            quoteManager.subscribe(quoteInfo.serviceId, quoteInfo.symbolId);
            // The quote and price table are fetched after subscribing, then the price fields
            // update from them.
            quoteInfo.symbolQuote = quoteManager.getQuote(quoteInfo.serviceId, quoteInfo.symbolId);
            feedCache = quoteManager.getPriceTable(quoteInfo.serviceId, quoteInfo.symbolId);
            updatePriceFromQuote();
            SymbolInfo GroupItem = new SymbolInfo(symbolObj);
            addToHistory(GroupItem);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    protected void initOrderViews() {
        // Fills the open-type spinner from the single-order string array.
        SpinnerItemAdapter typeAdapter = new SpinnerItemAdapter(getActivity());
        ArrayList<String> typeItems =
                new ArrayList<String>(
                        Arrays.asList(
                                getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futres_open_types_array_strings_single)));
        typeAdapter.setItems(typeItems);
        typeAdapter.setItemLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_left);
        typeAdapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
        openTypeSpinner.setAdapter(typeAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_order_operate_future_single_ord;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        super.bindViews(inflater, root);

        // The dialog is created once here, with the confirm callback and data provider defined
        // above.
        orderDialog = new FuturesOrderCheckDialog(getActivity(), confirmListener, orderDataProvider);

        yearMonthSpinner = (Spinner) root.findViewById(R.id.Spinner_YearMonth);

        // Quantity and effective-kind defaults come from the app settings.
        qtyPicker.setCurrent(AppSettings.getInstance2(getContext()).getFutureNumber());

        // Controls stay disabled until onDataUpdated finds contract months.
        setOrderControlsEnabled(false);
        effSpinner.setSelection(AppSettings.getInstance2(getContext()).getFutureRif());
        limitRadio.setChecked(true);

        onOrderTypeChanged(true, (String)effSpinner.getSelectedItem());
    }

    @Override
    protected void onOrderTypeChanged(boolean state, String flag) {
        SpinnerItemAdapter effAdapter = new SpinnerItemAdapter(getActivity());
        String[] items;
        // True loads the first list and takes the mode from settings. False loads the second list,
        // sets mode 3 as a marker and clears priceRefreshNeeded so the lookup below runs.
        if (state) {
            items =
                    getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd_array_strings);
            pendingPriceMode = AppSettings.getInstance2(getContext()).getFutureRif();
        } else {
            items =
                    getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd2_array_strings);
            pendingPriceMode = 3;

            priceRefreshNeeded = false;
        }
        effAdapter.setItems(new ArrayList<>(Arrays.asList(items)));
        effAdapter.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
        effAdapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
        effSpinner.setAdapter(effAdapter);

        // A pending refresh flag is consumed here and the mode chosen above is kept.
        if (priceRefreshNeeded) {
            priceRefreshNeeded = false;
        } else if (3 == pendingPriceMode) {
            for (int j = 0; j < items.length; j++) {
                if (items[j].equals(flag)) {
                    pendingPriceMode = j;
                    break;
                }

                pendingPriceMode = 0;
            }

        }
        // Selects without animation.
        effSpinner.setSelection(pendingPriceMode, false);
    }

    @Override
    protected void setupListeners(View root) {
        super.setupListeners(root);
        // Both groups share one listener, which tells them apart by instance.
        productTypeGroup.setOnCheckedChangeListener(orderTypeListener);
        spreadGroup.setOnCheckedChangeListener(orderTypeListener);
        yearMonthSpinner.setOnItemSelectedListener(this);
    }

    @Override
    protected void markPriceRefresh() {
        super.markPriceRefresh();
        // The quote panel is refreshed after the base class marks the price.
        simpleQuoteFragment.refreshPage();
    }

    @Override
    protected void bindPresenter(View root, ScreenScaler scaler) {
        super.bindPresenter(root, scaler);
        // The year-month spinner and two info layouts are scaled after the base views.
        scaler.scaleSpinner(yearMonthSpinner);
        scaler.scaleLayout(root.findViewById(R.id.llFuturesInfos));
        scaler.scaleLayout(root.findViewById(R.id.llVertical));
    }

    @Override
    protected void resetQtyAndType() {
        // Adds nothing to the base reset.
        super.resetQtyAndType();
    }
}
