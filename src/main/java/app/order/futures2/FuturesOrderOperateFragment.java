/*
 * Drives a single-leg option order screen where the user picks a month, a strike price and call or
 * put from three spinners. Loading runs in passes: onSymbolLoaded or the chooser result sets the
 * root symbol, then onDataUpdated on the root list parses the months into symbolItems.
 * restoreSelection then calls setSymbol for each month from the last down to the first, and each
 * later onDataUpdated pass stores that month's strikes in strikePriceMap while symbolCount counts
 * down. At zero the strike spinner is filled and markPriceRefresh calls refreshSpinnerSelection,
 * which builds the option's quote id from selection, re-registers it and records it in the browse
 * history. buildFuturesOrder and the confirm dialog's provider read the same selection state to
 * form the order.
 */
package app.order.futures2;

import melreRen.fragment.stockAnalysis.QuoteManager;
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
import app.appointment.FuturesOrderCheckDialog;
import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import util.log.Logger;

import garvario.activity.OrderOperate.FuturesChooseActivity;
import garvario.activity.OrderOperate.FuturesOrderActivity;
import garvario.ui.component.SpinnerItemAdapter;

import com.garvario.securities.mBroker.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.midero.aBkManager.dataobj.SymbolObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import melreRen.fragment.quote.QuoteItem2;

import telbeVik.format.FCommodity.E_FCommodityResEnumType_Garvario;
import telbeVik.format.FuturesOrder.FuturesOrderDetail;
import telbeVik.format.FuturesOrder.FuturesOrderFilterCond_Garvario;
import telbeVik.format.FuturesOrder.FuturesOrderLeg;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

/**
 * 選擇權下單作業畫面
 */
public class FuturesOrderOperateFragment extends FuturesOrderBaseFragment {

    /**
     * Scaled width set in bindPresenter; the month adapter uses it as is and the strike adapter
     * uses 70 percent of it.
     */
    private int panelWidth = 0;
    /**
     * One entry per month parsed from the root list, in root-list order, each holding the month as
     * a yyyyMM string and the month's SymbolObj; selection.monthIndex indexes this list.
     */
    public ArrayList<SymbolRef> symbolItems = new ArrayList<>();

    private HashMap<String, ArrayList<String>> strikePriceMap = new HashMap<>(); // <各月份, 各履約價>

    /**
     * Holds the number of months after the root pass, then counts down once per strike pass;
     * restoreSelection loads the month at symbolCount - 1, and the spinner listener ignores input
     * while it is non-zero.
     */
    private int symbolCount = 0;
    /**
     * Current month, strike and call/put choice, shared by the spinners, the quote id built in
     * refreshSpinnerSelection, the order leg and the dialog's symbol name.
     */
    private FuturesSelection selection = new FuturesSelection();
    private Spinner monthSpinner = null;
    private int selectedMonthIndex = 0;
    private Spinner strikeSpinner = null;
    /**
     * Set only when the last strike pass fills the strike spinner; until then the spinner listener
     * ignores selections.
     */
    private boolean spinnersReady = false;

    private Spinner callPutSpinner = null;
    /**
     * Reset on each root pass; once true, later strike passes stop matching quoteInfo's symbol id,
     * so the first match found keeps its strike index and call/put.
     */
    private boolean symbolMatched = false;
    /**
     * Counts chooser launches; a non-zero value lets the clear-after-change setting reset quantity
     * and type after a strike pass.
     */
    private int searchCount = 0;

    /**
     * monthIndex indexes symbolItems, strikeIndex indexes the strike list of that month in
     * strikePriceMap, and callPut holds the call/put text appended after the strike in a symbol
     * id.
     */
    public class FuturesSelection {
        int monthIndex = 0;
        int strikeIndex = 0;
        String callPut = FuturesOrderFilterCond_Garvario.Callput.Call_Type.toString();

        public FuturesSelection() {
            reset();
        }

        /**
         * Returns to the first month, the first strike and the call type, the same state the
         * spinner listener sets on a month change.
         */
        public void reset() {
            monthIndex = 0;
            strikeIndex = 0;
            callPut = FuturesOrderFilterCond_Garvario.Callput.Call_Type.toString();
        }
    }

    @Override
    protected boolean isSpreadType() {
        return false;
    }

    @Override
    protected boolean isProductAvailable() {
        // True once at least one month name was parsed into symbolItems by onDataUpdated.
        return (symbolItems.size() > 0) ? true : false;
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        // When nothing has been chosen yet, falls back to the default root symbol with service 109
        // so the first load has a product to list.
        if (symbolId == null && symbolName == null && quoteInfo == null) {
            applyOrderParams("6D_C1_WTXO", "台指", null, null, (byte) 109, "6D_C1_WTXO", "台指");
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onSymbolLoaded() {
        // Each early return leaves the init fields unchanged and skips loading, so the screen
        // keeps its previous product.
        if (quoteInfo == null)
            return;

        com.midero.aBkManager.symbol.SymbolQuote symbolData = quoteInfo.symbolQuote;
        if (symbolData == null)
            return;

        String vFindCategory = symbolData.getItemText(47);
        if (vFindCategory == null)
            return;

        Logger.debug("RDLOG", "FindCategory  " + vFindCategory);

        // The item 47 text replaces quoteInfo.symbolName and is expected to be a name, four date
        // digits and a semicolon, which the substring calls below rely on.
        quoteInfo.symbolName = vFindCategory;

        vFindCategory = quoteInfo.symbolQuote.getItemText(81);
        if (vFindCategory == null)
            return;

        // The item 81 text becomes the root code under the fixed prefix; refreshSpinnerSelection
        // later drops six characters from month symbol ids, matching this prefix length.
        initSymbolId = "6D_C1_" + vFindCategory;
        super.serviceId = 109;
        super.symbolId = initSymbolId;

        int indexEighteenLocation = quoteInfo.symbolName.indexOf(";");
        // Drops the four characters before the semicolon; for a name like 台指2403;... this gives
        // 台指, and a semicolon earlier than position 4 makes substring throw.
        initSymbolName = quoteInfo.symbolName.substring(0, indexEighteenLocation - 4);
        super.symbolName = initSymbolName;

        int indexSymbolLocation = quoteInfo.symbolId.indexOf(";");
        // Takes the two characters just before the semicolon in quoteInfo.symbolId and appends
        // them to the root code to form initMarket.
        String vFindMarketInitials = quoteInfo.symbolId.substring(indexSymbolLocation - 2, indexSymbolLocation);
        initMarket = initSymbolId + "_" + vFindMarketInitials;

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyMM");
        // The four characters between the root name and the semicolon, such as 2403, are read as
        // yyMM and rewritten as yyyy年M月, so initOrderType becomes 台指2024年3月, the form
        // restoreSelection parses back.
        String DateString = quoteInfo.symbolName.substring(initSymbolName.length(), indexEighteenLocation);
        try {
            initOrderType = initSymbolName + sdf1.format(sdf2.parse(DateString));
        } catch (ParseException e) {
            // A date that fails to parse clears both fields, so restoreSelection falls back to the
            // first month instead of trying to match.
            initMarket = null;
            initOrderType = null;
            Logger.debug("RDLOG", "[日期轉換錯誤vFindCategory]" + DateString);
        }

        Logger.debug("RDLOG", "[點價帶下單]" + "[商品根分類代碼]" + initSymbolId + "[商品根分類名稱]" + initSymbolName + "[商品分類代碼]" + initMarket + "[商品分類名稱]" + initOrderType);
        // Loading the backfill data before onDataUpdated lets the root-list pass start from the
        // symbolId set above.
        loadBackfillData();
        onDataUpdated();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The search icon and the symbol label both open the chooser; its result comes back in
        // onActivityResult under request code 109.
        if (viewId == R.id.imgbtn_forder_search ||
                viewId == R.id.tv_forder_symbol) {
            Intent intent = new Intent(getActivity(), FuturesChooseActivity.class);
            intent.putExtra("商品ServiceID", (byte) 109);
            startActivityForResult(intent, 109);
            // Counted so that later strike passes know the product was picked through the chooser
            // and can apply the clear-after-change setting.
            searchCount++;
        } else {
            super.onClick(v);
        }
    }

    private void openComplexOrder(int i) {
        // Only the spread radio button leaves this screen; it opens the order activity in spread
        // mode and finishes the current activity so the single-leg screen does not stay on the
        // back stack.
        if (i == this.spreadRadio.getId()) {
            Intent intent = new Intent(getContext(), FuturesOrderActivity.class);
            intent.putExtra("商品ServiceID", (byte) 109);
            intent.putExtra("單複式單", 1); // 1: 複式單
            startActivity(intent);
            getActivity().finish();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void restoreSelection() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMM");
        // Works on the month at the current countdown position, so successive calls during loading
        // visit months from the last index down to zero.
        int i = this.symbolCount - 1;
        if (this.symbolItems != null && this.symbolItems.size() != 0) {
            String DateSubString = this.symbolItems.get(i).symbolName;
            if (this.initOrderType != null) {
                int index = this.initOrderType.indexOf(this.initSymbolName);
                if (index >= 0) {
                    // Strips the root name from initOrderType, for example 台指2024年3月 leaves
                    // 2024年3月, which formats to 202403 and is compared with the month's yyyyMM
                    // name.
                    DateSubString = this.initOrderType.substring(index + this.initSymbolName.length());
                    try {
                        String resultDateString = sdf2.format(sdf1.parse(DateSubString));
                        if (resultDateString.equals(this.symbolItems.get(i).symbolName)) {
                            // Only a matching month moves monthIndex; otherwise it keeps the 0 set
                            // by reset in the root pass.
                            this.selection.monthIndex = i;
                        }
                    } catch (ParseException e) {
                        Logger.debug("RDLOG", "[FSOF][vRecoveryComymSymbolCateInfo][" + this.initOrderType + "]e=" + e.toString());
                    }
                }
            }
            SymbolObj symObj = this.symbolItems.get(i).symbolObj;
            // setSymbol triggers the next load, whose onDataUpdated pass takes the strike branch
            // because symbolId now equals this month's symbol id.
            setSymbol(symObj.getServiceId(), symObj.getSymbolId(), symObj.getSymbolName());
        }
    }

    private void refreshSpinnerSelection() {
        // With no months, skips everything and disables the order controls at the end.
        if (this.symbolItems.size() > 0) {
            setOrderControlsEnabled(true);

            stockCode.equals(UserDefine_Garvario.BSTypes.No.toString());

            // Month keys are the yyyyMM names, the same keys the strike passes used for
            // strikePriceMap.
            String symbolKey = this.symbolItems.get(this.selection.monthIndex).symbolName;
            if (this.monthSpinner != null)
                this.monthSpinner.setSelection(this.selectedMonthIndex = this.selection.monthIndex, false);

            ArrayList<String> values = strikePriceMap.get(symbolKey);
            if (values == null) {
                // A month whose strikes were never loaded leaves the controls disabled and keeps
                // the previous quote registered.
                setOrderControlsEnabled(false);
                return;
            } else {
                if (this.strikeSpinner != null)
                    this.strikeSpinner.setSelection(this.selection.strikeIndex, false);

                if (this.callPutSpinner != null) {
                    // Position 0 holds the call label and position 1 the put label, matching the
                    // order built in bindViews and read by the listener.
                    if (this.selection.callPut.equals(FuturesOrderFilterCond_Garvario.Callput.Call_Type.toString()))
                        this.callPutSpinner.setSelection(0, false);
                    else
                        this.callPutSpinner.setSelection(1, false);
                }
            }

            // The old quote is unregistered before a new one is registered, so only the current
            // option stays subscribed.
            if (quoteInfo != null)
                QuoteManager.unregisterSymbol(quoteInfo.serviceId, quoteInfo.symbolId);

            // Removes the six-character prefix and needs exactly two underscore parts; for an id
            // 6D_C1_X_Y with strike S this yields XY;S followed by the call/put text, the same
            // form the strike pass split apart.
            String convertQuoteFormat = this.symbolItems.get(this.selection.monthIndex).symbolObj.getSymbolId().substring(6);
            convertQuoteFormat.split("_");
            String[] side = convertQuoteFormat.split("_");
            if (side.length == 2) {
                String symKey = this.symbolItems.get(this.selection.monthIndex).symbolName;
                ArrayList<String> valArray = strikePriceMap.get(symKey);
                String strike = valArray.get(this.selection.strikeIndex);
                convertQuoteFormat = side[0] + side[1] + ";" + strike + this.selection.callPut;
                // The composed id is used both as symbol id and as symbol name of the new quote
                // item.
                quoteInfo = new QuoteItem2((byte) 109, convertQuoteFormat, convertQuoteFormat);
                QuoteManager.registerSymbol(quoteInfo.serviceId, quoteInfo.symbolId);
                quoteInfo.symbolQuote = QuoteManager.getSymbol(quoteInfo.serviceId, quoteInfo.symbolId);
                feedCache = quoteManager.getPriceTable(quoteInfo.serviceId, quoteInfo.symbolId);

                // Notifies the panel listener, refreshes the price from the new quote and puts the
                // option at the front of the browse history.
                panelListener.onOrderResult(quoteInfo.serviceId, quoteInfo.symbolId, quoteInfo.symbolName);
                updatePriceFromQuote();
                addToOrderHistory(new SymbolInfo(quoteInfo.serviceId, quoteInfo.symbolId, quoteInfo.symbolName));
                return;
            }
        }
        // Reached with no months or when the month id does not split into two parts, so the user
        // cannot order a product without a quote.
        setOrderControlsEnabled(false);
    }

    @Override
    protected void setOrderControlsEnabled(boolean enabled) {
        super.setOrderControlsEnabled(enabled);
        if (monthSpinner != null)
            monthSpinner.setEnabled(enabled);
        if (strikeSpinner != null)
            strikeSpinner.setEnabled(enabled);
        if (callPutSpinner != null)
            callPutSpinner.setEnabled(enabled);
        // When disabling, both price shapes are set to the empty order drawable so no price colour
        // remains.
        if (!enabled)
            onPriceChanged(R.drawable.mbkapp_shape_order_none, R.drawable.mbkapp_shape_order_none);

        monthSpinner.setEnabled(enabled);
        strikeSpinner.setEnabled(enabled);
        callPutSpinner.setEnabled(enabled);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onDataUpdated() {
        // Nothing runs until the base class has loaded an order book.
        if (this.orderBook == null) return;
        SymbolObj so = new SymbolObj();

        // Chooses the pass: the root-list pass when symbolId is the same String object as
        // initSymbolId, otherwise a strike pass for a month.
        if (this.symbolId == initSymbolId) {

            // Rebuilding from scratch keeps months from an earlier product out of the list.
            this.symbolItems.clear();

            // 設定月份項目
            ArrayList<String> items = new ArrayList<>();
            // 商品月份轉換
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMM");

            // Walks the whole root list; after the loop it counts the months kept and serves as the
            // countdown used by restoreSelection and the strike pass.
            this.symbolCount = this.orderBook.symbols.size();
            for (int i = 0; i < this.symbolCount; i++) {
                so = this.orderBook.symbols.get(i);
                // 條件：商品名稱須包含目前的商品名稱
                int index = so.getSymbolName().indexOf(symbolName);
                // Keeps only entries whose name contains the current root name; the rest of the
                // name, such as 2024年3月, is reformatted to 202403 as the month key.
                if (index >= 0) {
                    String str = so.getSymbolName().substring(index + symbolName.length());
                    try {
                        SymbolRef si = new SymbolRef();
                        si.symbolName = sdf2.format(sdf1.parse(str));
                        si.symbolObj = so;
                        symbolItems.add(si);

                        items.add(si.symbolName);
                    } catch (ParseException e) {
                        // 無法解析月份的商品略過
                    }
                }
            }
            // From here on symbolCount is the number of months kept, not the root list size.
            this.symbolCount = this.symbolItems.size();

            if (this.monthSpinner != null) {
                SpinnerItemAdapter months = new SpinnerItemAdapter(getActivity());
                months.setStyleMode(this.panelWidth);
                months.setItems(items);
                months.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
                months.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
                this.monthSpinner.setAdapter(months);
            }

            // With months present, starts the countdown from a clean selection and loads the last
            // month's strikes first.
            if (this.symbolCount > 0) {
                this.selection.reset();
                this.symbolMatched = false;

                restoreSelection();
            }
        } else {
            // A count of zero with months present means loading already finished; the count is
            // restored to the month total and progress is closed without parsing.
            if (this.symbolCount == 0 && this.symbolItems.size() != 0) {
                this.symbolCount = this.symbolItems.size();

                dismissProgress();

                return;
            } else {
                // Only the order book of the month at symbolCount - 1 is parsed, so results that
                // arrive out of order are ignored.
                if (this.symbolId == this.symbolItems.get(this.symbolCount - 1).symbolObj.getSymbolId()) {
                    // 設定履約價、買賣權項目
                    int count = this.orderBook.symbols.size();
                    ArrayList<String> items = new ArrayList<>();
                    String[] arrayOfSymbolId = null;
                    String strikePrice = "";
                    String strCallPut = "";
                    for (int i = 0; i < count; i++) {
                        so = this.orderBook.symbols.get(i);
                        // Each id is split at the semicolon; the text after it is the strike
                        // followed by one call/put character, so ...;12345X gives strike 12345 and
                        // call/put X.
                        arrayOfSymbolId = so.getSymbolId().split(";");

                        strikePrice = arrayOfSymbolId[1].substring(0, arrayOfSymbolId[1].length() - 1);
                        strCallPut = so.getSymbolId().substring(so.getSymbolId().length() - 1);

                        // 偶數筆加入履約價
                        if (i % 2 == 0) {
                            items.add(strikePrice);
                            // The same list object is stored again on each even entry under the
                            // month at the current countdown position.
                            strikePriceMap.put(this.symbolItems.get(this.symbolCount - 1).symbolName, items);
                        }

                        // While unmatched, entries other than the current quote's id are skipped;
                        // on a match the strike position i / 2 and the call/put character are
                        // kept.
                        if (this.quoteInfo != null && !this.symbolMatched) {
                            if (!this.quoteInfo.symbolId.equals(so.getSymbolId())) {
                                continue;
                            }
                            this.selection.strikeIndex = i / 2;
                            this.selection.callPut = strCallPut;
                        } else if (this.quoteInfo != null) {
                            continue;
                        }

                        // With no quoteInfo this is reached on the first entry, so no match is
                        // searched and the selection stays at its reset values.
                        this.symbolMatched = true;
                    }

                    // Decrementing before the test loads the next lower month; when it reaches
                    // zero every month has been parsed and the screen is finished.
                    if (--this.symbolCount > 0) {
                        // 取得商品清單
                        restoreSelection();
                    } else {
                        if (this.strikeSpinner != null) {
                            // The strike spinner shows the strikes of the selected month, which
                            // may differ from the month parsed last.
                            String monthKey = this.symbolItems.get(this.selection.monthIndex).symbolName;
                            ArrayList<String> prices = strikePriceMap.get(monthKey);
                            SpinnerItemAdapter adapter = new SpinnerItemAdapter(getActivity());
                            adapter.setStyleMode((int) (this.panelWidth * 0.7D));
                            adapter.setItems(prices);
                            adapter.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
                            adapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
                            this.strikeSpinner.setAdapter(adapter);

                            this.spinnersReady = true;
                        }

                        dismissProgress();
                        markPriceRefresh();

                        // A symbolType of -1 runs markPriceRefresh a second time; any other value
                        // is set on the quantity picker.
                        if (this.symbolType == -1) {
                            markPriceRefresh();
                        } else {
                            this.qtyPicker.setCurrent(this.symbolType);
                        }
                        // The order check runs only after the last strike pass, once quote, price
                        // and quantity are in place.
                        checkOrderBeforeSubmit();
                    }

                    // Runs after every strike pass but acts only once the chooser has been opened,
                    // resetting quantity and type to the stored futures default.
                    if (AppSettings.getInstance2(getContext()).isClearAfterChange()) {
                        // 查詢商品須清空金額和數量
                        if (searchCount != 0) {
                            resetQtyAndType();
                            qtyPicker.setCurrent(AppSettings.getInstance2(getContext()).getFutureNumber());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 109 pairs with startActivityForResult in onClick. resultCode is not checked. With no
        // data, the saved price and the symbol fields are left as they were.
        if (requestCode == 109 && data != null) {
            try {
                clearSavedPrice();
                // A missing extra gives 0 as the service flag; the string extras can be null and
                // are copied as they are.
                serviceFlag = data.getByteExtra("類股根分類盤別", (byte) 0);  // <類股根分類盤別>
                initSymbolId = data.getStringExtra("類股根分類代碼"); // <類股根分類代碼>
                initSymbolName = data.getStringExtra("類股根分類名稱"); // <類股根分類名稱>
                initMarket = data.getStringExtra("類股分類代碼");
                initOrderType = data.getStringExtra("類股分類名稱");

                // These fields feed the next load, whose onDataUpdated pass is a root-list pass
                // because symbolId is now initSymbolId.
                serviceId = serviceFlag;
                symbolId = initSymbolId;
                symbolName = initSymbolName;
                BaseTradeFragment.active = false;
            } catch (NullPointerException e) {
                Logger.error("RDLog:", e);
            }
        }
    }

    @Override
    public ArrayList<String> getSymbolNames() {
        // Builds two display strings: symbol text plus month, and strike plus call/put.
        String vSymbolName, vMonth, vPrice, vRight;
        String vCallPutString = null;
        vSymbolName = vMonth = vPrice = vRight = null;
        if (this.symbolText != null) {
            vSymbolName = this.symbolText.getText().toString();
        }
        // The month and strike are read only when monthIndex fits symbolItems and that month has
        // strikes in the map.
        if (this.selection.monthIndex < this.symbolItems.size()) {
            vMonth = this.symbolItems.get(this.selection.monthIndex).symbolName;
            if (strikePriceMap.containsKey(vMonth))
                vPrice = strikePriceMap.get(vMonth).get(this.selection.strikeIndex);
        }
        vRight = this.selection.callPut;

        // If any of the four parts is missing, null is returned rather than a partial list; for
        // 台指, 202403 and strike 18000 the result is 台指202403 and 18000 followed by the call/put
        // text.
        if (vSymbolName != null && vMonth != null && vPrice != null && vRight != null) {
            ArrayList<String> out = new ArrayList<>();
            vCallPutString = String.format("%s%s", vSymbolName, vMonth);
            out.add(vCallPutString);
            vCallPutString = String.format("%s%s", vPrice, vRight);
            out.add(vCallPutString);
            return out;
        }
        return null;
    }

    @Override
    protected FuturesOrderDetail buildFuturesOrder() {
        FuturesOrderDetail order = super.buildFuturesOrder();
        // A null base order, meaning the base class could not build one, is passed straight back.
        if (order == null) return null;

        FuturesOrderLeg leg = new FuturesOrderLeg();

        // Composes the same option id as refreshSpinnerSelection, so the order leg names the quote
        // the screen shows.
        String convertQuoteFormat = this.symbolItems.get(this.selection.monthIndex).symbolObj.getSymbolId().substring(6);
        convertQuoteFormat.split("_");
        String[] side = convertQuoteFormat.split("_");
        if (side.length == 2) {
            String symKey = this.symbolItems.get(this.selection.monthIndex).symbolName;
            ArrayList<String> valArray = strikePriceMap.get(symKey);
            String strike = valArray.get(this.selection.strikeIndex);
            convertQuoteFormat = side[0] + side[1] + ";" + strike + this.selection.callPut;
            // The leg fields receive the composed id, the month key, the strike, the call/put text
            // and stockCode.
            leg.account = convertQuoteFormat;
            leg.subAccount = symKey;
            leg.priceType = strike;
            leg.autoClose = this.selection.callPut;
            leg.side = stockCode;

            order.legs.add(leg);
        }
        // These two fields are set even when no leg was added because the month id did not split
        // into two parts.
        order.account = "0";
        order.tradeDate = "option";

        return order;
    }

    @Override
    protected boolean isPriceRequired() {
        return true;
    }

    private FuturesOrderCheckDialog.OrderConfirmCallback orderConfirmCallback = new FuturesOrderCheckDialog.OrderConfirmCallback() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm(FuturesOrderDetail order) {
            // The order goes through only when orderApi exists and isLocked() is true; otherwise
            // the connection state is logged and the panel refreshed, leaving the dialog open.
            if (orderApi == null || !orderApi.isLocked()) {
                // 重新整理訂單設定

                if (orderApi == null) {
                    FirebaseCrashlytics.getInstance().log("Order_Confirm interface is null");
                } else {
                    String trackingInfo = String.format("Order_Confirm  MOB Connection %s, LoginAccount Is Ready %s, MOBServer is Startting Connect %s", orderApi.isBusy(), orderApi.isSessionAlive(), foreground);
                    FirebaseCrashlytics.getInstance().log(trackingInfo);
                }
                refreshOrderPanel();

                return;
            }
            // The dialog closes before the certificate check, so a failed check returns with the
            // dialog already gone.
            orderDialog.dismiss();

            if (!orderHelper.checkCertReady()) {
                return;
            }

            submitFuturesOrder(order);
        }
    };

    private FuturesOrderCheckDialog.OrderDataProvider orderDataProvider = new FuturesOrderCheckDialog.OrderDataProvider() {
        @Override
        public FuturesOrderDetail getFuturesOrder() {
            // Delegates to the fragment's buildFuturesOrder so the dialog shows the same leg that
            // is submitted.
            return FuturesOrderOperateFragment.this.buildFuturesOrder();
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
            String e = null;
            if (fCommodity != null) {
                e = fCommodity.getValue(E_FCommodityResEnumType_Garvario.Etype);
            }

            // Shows a dash when there is no commodity data or it has no value for the queried
            // type.
            return (e == null) ? "-" : e;
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        public String getSymbolName(int index) {
            // 商品月份轉換
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyMM");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMM");
            // Reads the current selection directly, so it throws if the month has no strike list
            // in the map.
            String keyMonth = symbolItems.get(selection.monthIndex).symbolName;
            String keyPrice = strikePriceMap.get(keyMonth).get(selection.strikeIndex);
            String keyCallPut = selection.callPut;
            String keyMonthString = null;

            try {
                // Converts the yyyyMM key back to yyMM, so 202403 becomes 2403 and the result
                // reads 台指2403; followed by strike and call/put, the shape onSymbolLoaded splits.
                keyMonthString = sdf1.format(sdf2.parse(keyMonth));
            } catch (ParseException e) {
                Logger.debug("RDLOG", "[日期轉換錯誤sGetSymbolName]" + keyMonth);
                return null;
            }

            return initSymbolName + keyMonthString + ";" + keyPrice + keyCallPut;
        }


    };

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        super.bindViews(inflater, view);
        // The dialog gets both the confirm callback and the data provider, which read this
        // fragment's state when it is shown.
        orderDialog = new FuturesOrderCheckDialog(getActivity(), orderConfirmCallback, orderDataProvider);
        this.monthSpinner = ((Spinner) view.findViewById(R.id.spinner_forder_Comym));
        this.strikeSpinner = ((Spinner) view.findViewById(R.id.spinner_forder_Stkprc));
        this.callPutSpinner = ((Spinner) view.findViewById(R.id.spinner_forder_CallPut));
        this.refreshEnabled = false;
        // Controls stay disabled until the last strike pass has loaded and a quote is selected.
        setOrderControlsEnabled(false);
        qtyPicker.setCurrent(AppSettings.getInstance2(getContext()).getOptionNumber());
        if (this.callPutSpinner != null) {
            ArrayList<String> items = new ArrayList<String>();
            // The call label is added before the put label, so positions 0 and 1 map to call and
            // put everywhere the spinner is read or set.
            items.add(new FuturesOrderFilterCond_Garvario().getNameToLabel(FuturesOrderFilterCond_Garvario.OrderFilterType.Callput).get(FuturesOrderFilterCond_Garvario.Callput.Call_Type.toString()));
            items.add(new FuturesOrderFilterCond_Garvario().getNameToLabel(FuturesOrderFilterCond_Garvario.OrderFilterType.Callput).get(FuturesOrderFilterCond_Garvario.Callput.Put_Type.toString()));
            SpinnerItemAdapter adapter = new SpinnerItemAdapter(getActivity());
            adapter.setItems(items);
            adapter.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
            adapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
            this.callPutSpinner.setAdapter(adapter);
        }

        spreadRadio.setText("複式");
        // The stored selection is set before onOrderTypeChanged reads it as the last choice and
        // replaces the adapter.
        effSpinner.setSelection(AppSettings.getInstance2(getContext()).getFutureRif());
        onOrderTypeChanged(true, (String)effSpinner.getSelectedItem());
    }

    @Override
    protected void initOrderViews() {
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(getActivity());
        // The open-type spinner gets its options from a fixed string array resource.
        adapter.setItems(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_open_array_strings))));
        adapter.setItemLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_left);
        adapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
        openTypeSpinner.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_order_operate_future_option_single_ord;
    }

    @Override
    protected void setupListeners(View view) {
        super.setupListeners(view);
        // All three spinners share one listener that tells them apart by view id.
        if (monthSpinner != null)
            monthSpinner.setOnItemSelectedListener(optionSpinnerListener);

        if (strikeSpinner != null)
            strikeSpinner.setOnItemSelectedListener(optionSpinnerListener);

        if (callPutSpinner != null)
            callPutSpinner.setOnItemSelectedListener(optionSpinnerListener);

        // Switching the spread radio group to the spread button leaves for the spread order
        // screen.
        spreadGroup.setOnCheckedChangeListener(orderTypeListener);
    }

    private RadioGroup.OnCheckedChangeListener orderTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (spreadGroup == group) {
                openComplexOrder(checkedId);
            }
        }
    };

    @Override
    protected void onOrderTypeChanged(boolean isRadio, String lastChoice) {
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(getActivity());
        String[] options;
        if (isRadio) {
            // 有效值
            options = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd_array_strings);
            // In radio mode the saved setting becomes the position to select; the other mode sets
            // 3 so the lookup below runs.
            pendingPriceMode = AppSettings.getInstance2(getContext()).getFutureRif();
        } else {
            options = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd2_array_strings);
            pendingPriceMode = 3;
            priceRefreshNeeded = false;
        }

        adapter.setItems(new ArrayList<String>(Arrays.asList(options)));
        adapter.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
        adapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
        effSpinner.setAdapter(adapter);

        // A pending price refresh only clears its flag and keeps pendingPriceMode. Otherwise pendingPriceMode 3
        // means look up lastChoice in the new options: found at position 2 gives 2, not found
        // gives 0. The non-radio branch clears the flag first, so this lookup always runs there.
        if (priceRefreshNeeded) {
            priceRefreshNeeded = false;
        } else if (3 == pendingPriceMode) {
            // 依上次的選項找出對應位置
            for (int j = 0; j < options.length; j++) {
                if (options[j].equals(lastChoice)) {
                    pendingPriceMode = j;
                    break;
                } else {
                    pendingPriceMode = 0;
                }
            }
        }

        // Selecting without animation applies the computed position to the new adapter.
        effSpinner.setSelection(pendingPriceMode, false);
    }

    @Override
    protected void markPriceRefresh() {
        super.markPriceRefresh();
        // Resets the symbol text to the root name and the quantity to the stored option default
        // before refreshing the quote.
        symbolText.setText(initSymbolName);
        qtyPicker.setCurrent(AppSettings.getInstance2(getContext()).getOptionNumber());
        refreshSpinnerSelection();
    }

    @Override
    protected void resetQtyAndType() {
        super.resetQtyAndType();
    }

    @Override
    protected void bindPresenter(View view, ScreenScaler scaler) {
        super.bindPresenter(view, scaler);
        // Half the scaled width becomes the base width for the month and strike adapters.
        this.panelWidth = scaler.scaleWidth(50.0D);

        scaler.scaleView(view.findViewById(R.id.llComym));

        scaler.scaleMargins(this.monthSpinner);
        scaler.scaleMargins(this.strikeSpinner);
        scaler.scaleMargins(this.callPutSpinner);
        // Disables the controls again after scaling; they stay off until the last strike pass
        // runs.
        setOrderControlsEnabled(false);
    }

    private AdapterView.OnItemSelectedListener optionSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View itemView, int position, long rowId) {
            int viewId = parent.getId();
            if (viewId == R.id.spinner_forder_Comym) {
                // Ignores the event when the month is unchanged, months are still loading, or the
                // spinners are not ready; this also drops the echoes of programmatic setSelection
                // calls.
                if (FuturesOrderOperateFragment.this.selection.monthIndex == position || FuturesOrderOperateFragment.this.symbolCount != 0 || !FuturesOrderOperateFragment.this.spinnersReady) {
                    return;
                }
                // 選擇月份
                FuturesOrderOperateFragment.this.selection.monthIndex = position;

                FuturesOrderOperateFragment.this.selectedMonthIndex = position;

                // 選擇履約價
                FuturesOrderOperateFragment.this.selection.strikeIndex = 0;
                // 選擇認購/沽
                FuturesOrderOperateFragment.this.selection.callPut = FuturesOrderFilterCond_Garvario.Callput.Call_Type.toString();

                // 更新選單商品
                String symbolKey = FuturesOrderOperateFragment.this.symbolItems.get(FuturesOrderOperateFragment.this.selection.monthIndex).symbolName;
                ArrayList<String> values = strikePriceMap.get(symbolKey);
                // The strike adapter is replaced only if that month's strikes are loaded;
                // otherwise the previous list stays shown.
                if (values != null) {
                    SpinnerItemAdapter prices = new SpinnerItemAdapter(getActivity());
                    prices.setItems(values);
                    prices.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
                    prices.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
                    FuturesOrderOperateFragment.this.strikeSpinner.setAdapter(prices);
                }
            } else if (viewId == R.id.spinner_forder_Stkprc) {
                // A new strike resets call/put to call, and the refresh below moves the call/put
                // spinner to position 0 to match.
                if (FuturesOrderOperateFragment.this.selection.strikeIndex == position || FuturesOrderOperateFragment.this.symbolCount != 0 || !FuturesOrderOperateFragment.this.spinnersReady) {
                    return;
                }
                // 選擇履約價
                FuturesOrderOperateFragment.this.selection.strikeIndex = position;
                // 選擇認購/沽
                FuturesOrderOperateFragment.this.selection.callPut = FuturesOrderFilterCond_Garvario.Callput.Call_Type.toString();
            } else if (viewId == R.id.spinner_forder_CallPut) {
                // Unlike the other spinners this one has no same-position guard, so reselecting
                // refreshes the quote again.
                if (FuturesOrderOperateFragment.this.symbolCount != 0 || !FuturesOrderOperateFragment.this.spinnersReady) {
                    return;
                }
                // 選擇認購/沽
                if (position == 0) {
                    FuturesOrderOperateFragment.this.selection.callPut = FuturesOrderFilterCond_Garvario.Callput.Call_Type.toString();
                } else {
                    FuturesOrderOperateFragment.this.selection.callPut = FuturesOrderFilterCond_Garvario.Callput.Put_Type.toString();
                }
            } else {
                return;
            }
            // Each accepted change rebuilds the option id, re-registers the quote and adds it to
            // history.
            refreshSpinnerSelection();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public void addToOrderHistory(SymbolInfo groupItem) {
        // A null item is only logged; the history update below still runs with it.
        if (groupItem == null) {
            Logger.debug("RDLOG", "[StockOverViewActivity][addInToHistory]GroupItem = null");
        }

        RecordGroup group = AppSettings.getInstance2(getActivity()).getRecordManager().getBrowseRecord();
        // Removing an existing equal entry first keeps one copy that then moves to the front.
        if (group.containsItem(groupItem)) {
            // 移除重複記錄
            group.removeItem(groupItem);
        }
        // When full, the last entry is dropped so the new item fits at the front, keeping the most
        // recent first.
        if (group.isFull()) {
            group.removeLastItem();
        }
        // 加入至下單紀錄
        group.addFirstItem(groupItem);
        // Storage
        AppSettings.getInstance2(getActivity()).getRecordManager().saveBrowseRecord(group);
    }
}
