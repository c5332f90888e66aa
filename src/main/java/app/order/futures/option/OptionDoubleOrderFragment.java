/*
 * Runs a two-leg option spread order screen. When a new product is picked, onDataUpdated collects
 * that product's expiry months from the returned symbol list into expiryItems. It then loads one
 * expiry at a time, through selectFirstExpiry and setSymbol, and stores each expiry's strike list
 * in strikesByExpiry. When the last strike list arrives, markPriceRefresh and refreshLegViews draw
 * the two legs. Both LegInfo entries hold indexes into expiryItems and strikesByExpiry, so those
 * indexes only make sense after loading finishes. DoubleLegOrderDialog reads and edits the legs
 * through legDataProvider and legSelectorListener. FuturesOrderCheckDialog builds the final order
 * through orderDataProvider and buildFuturesOrder, then submits it through submitListener.
 */
package app.order.futures.option;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import app.layout.ScreenScaler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import telbeVik.format.FCommodity.E_FCommodityResEnumType_Garvario;
import telbeVik.format.FuturesOrder.FuturesOrderDetail;
import telbeVik.format.FuturesOrder.FuturesOrderFilterCond_Garvario;
import telbeVik.format.FuturesOrder.FuturesOrderLeg;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.BSTypes;

import app.order.optiondouble.OptionDoubleOrdInfoFragment;

import util.log.Logger;

public class OptionDoubleOrderFragment extends FuturesOrderBaseFragment implements OptionDoubleOrdInfoFragment
        .DataSource, OptionDoubleOrdInfoFragment.OrderInfoListener {

    /**
     * Counts how many times the product chooser has been opened. Once it is non-zero,
     * onDataUpdated may clear quantity and type after each data update.
     */
    private int symbolPickCount = 0;
    /**
     * Countdown of expiries whose strike lists are still to load. It starts at expiryItems.size(),
     * and selectFirstExpiry always loads the expiry at symbolCount - 1, so loading runs from the
     * last expiry back to the first.
     */
    private int symbolCount = 0;
    /**
     * One entry per expiry month of the current product, in symbol-list order. Each symbolName
     * holds the month as yyyyMM text, and a leg's expiryIndex points into this list.
     */
    private ArrayList<FuturesOrderBaseFragment.SymbolRef> expiryItems = new ArrayList<>();
    /**
     * Strike lists keyed by the yyyyMM expiry text from expiryItems; a leg's strikeIndex points
     * into the list for its expiry.
     */
    private HashMap<String, ArrayList<String>> strikesByExpiry = new HashMap<>();

    private ArrayList<LegInfo> legs = new ArrayList<>();
    private DoubleLegOrderDialog legSelectorDialog = null;
    private LinearLayout legsLayout = null;
    /**
     * Makes markPriceRefresh set the default Buy/Sell sides only on its first call, so later
     * refreshes keep the user's choices.
     */
    private boolean firstLoad = true;

    private OptionDoubleOrdInfoFragment optionInfoFragment = null;
    /**
     * One spread leg: its four display views, plus the selection that the dialogs, the info
     * fragment and buildFuturesOrder all read.
     */
    public class LegInfo {
        TextView bsTypeView = null;
        TextView comymView = null;
        TextView strikeView = null;
        TextView callPutView = null;

        int expiryIndex;
        int strikeIndex;
        /**
         * Starts as Sell and reset() leaves it alone, so a side chosen by the user survives a
         * product reload.
         */
        String bsType = BSTypes.Sell.toString();
        String callPutType;

        public LegInfo() {
            reset();
        }

        /**
         * Points the leg at the first expiry and first strike, as a call. onDataUpdated then
         * switches the second leg to put.
         */
        public void reset() {
            expiryIndex = 0;
            strikeIndex = 0;
            callPutType = FuturesOrderFilterCond_Garvario.Callput.Call_Type.toString();
        }
    }

    private RadioGroup.OnCheckedChangeListener orderTypeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The product-type group may move to another product's order page; the spread group
            // can only switch back to single-leg ordering.
            if (productTypeGroup == group) {
                navigateToOrderPage(checkedId, R.id.rbtnOption);
            } else if (spreadGroup == group) {
                openOrderPage(checkedId);
            }
        }
    };


    private DoubleLegOrderDialog.OrderActionListener legSelectorListener =
            new DoubleLegOrderDialog.OrderActionListener() {
        @Override
        public void placeLegOrder(int index, String bsType, int expiryIndex, int strikeIndex, String callPut) {
                    if(index < legs.size()) {
                        LegInfo leg = legs.get(index);
                        leg.bsType = bsType;
                        leg.expiryIndex = expiryIndex;
                        leg.strikeIndex = strikeIndex;
                        leg.callPutType = callPut;
                    }
        }

        @Override
        public void onConfirm() {
            refreshLegViews();
        }

        @Override
        public void onCancel() {
        }
    };

    private DoubleLegOrderDialog.OrderLegSource legDataProvider =
            new DoubleLegOrderDialog.OrderLegSource() {
        @Override
        public HashMap<String, ArrayList<String>> commodityStrikeMap() {
            return strikesByExpiry;
        }

        @Override
        public String symbolName() {
            return initSymbolName;
        }

        @Override
        public String[] commodityNames() {

            // Returns null when there are no expiries, and otherwise the yyyyMM names in
            // expiryItems order, so array positions match expiryIndex values.
            if (expiryItems == null) {
                return null;
            }

            int size = expiryItems.size();
            if(size > 0) {
                String[] result = new String[size];
                int i = 0;
                for(FuturesOrderBaseFragment.SymbolRef ref : expiryItems) {
                    result[i] = ref.symbolName;
                    i++;
                }

                return result;
            }
            return null;
        }

        @Override
        public LegInfo legInfo(int legIndex) {
            // Returns null for an index past the legs, which bindViews fixes at two.
            if(legIndex < legs.size()) {
                return legs.get(legIndex);
            }
            return null;
        }
    };

    private FuturesOrderCheckDialog.OrderConfirmCallback submitListener =
            new FuturesOrderCheckDialog.OrderConfirmCallback() {
                @Override
                public void onConfirm(FuturesOrderDetail orderDetail) {
                    // Submits only while orderApi reports locked, and only if the certificate
                    // check passes. In every other case the connection state is logged to
                    // Crashlytics and the order panel is refreshed instead.
                    if (orderApi != null && orderApi.isLocked()) {
                        orderDialog.dismiss();
                        if (!orderHelper.checkCertReady()) {
                            return;
                        }
                        submitFuturesOrder(orderDetail);
                        return;
                    }

                    if (orderApi == null) {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Order_Confirm interface is null");
                    } else {
                        String LogString = String.format(
                                "Order_Confirm  MOB Connection %s, LoginAccount Is Ready %s, MOBServer is Startting Connect %s",
                                orderApi.isBusy(),
                                orderApi.isSessionAlive(),
                                foreground);
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(LogString);
                    }
                    refreshOrderPanel();
                }

                @Override
                public void onCancel() {

                }
            };

    private FuturesOrderCheckDialog.OrderDataProvider orderDataProvider =
            new FuturesOrderCheckDialog.OrderDataProvider() {
                @Override
                public FuturesOrderDetail getFuturesOrder() {
                    return buildFuturesOrder();
                }

                @Override
                public AccountData getAccountData() {
                    return orderApi != null ? orderApi.getAccountData() : null;
                }

                @Override
                public String getCommodityName() {
                    String result = null;
                    if (fCommodity != null) {
                        result = fCommodity.getValue(E_FCommodityResEnumType_Garvario.Etype);
                    }
                    // Shows "-" when there is no commodity or it has no Etype value.
                    return result != null ? result : "-";
                }

                @Override
                @SuppressLint("SimpleDateFormat")
                public String getSymbolName(int index) {
                    if (index < legs.size()) {
                        LegInfo leg = legs.get(index);
                            // Parses the leg's expiry as yyyyMM and prints it as yyMM, keeping
                            // only the last two year digits. The result is initSymbolName, the
                            // short month, ";", then strike plus call/put text. An unparsable
                            // expiry gives null.
                            SimpleDateFormat sdf0 = new SimpleDateFormat("yyMM");
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMM");

                            String expiry = expiryItems.get(leg.expiryIndex).symbolName;
                            String strike = strikesByExpiry.get(expiry).get(leg.strikeIndex);

                            String result = null;
                            try {
                                result = initSymbolName + sdf0.format(sdf1.parse(expiry)) + ";" + strike + leg
                                        .callPutType;
                            } catch (ParseException e) {
                                return null;
                            }
                            return result;
                    }
                    return null;
                }

            };

    private String getLegExpiry(LegInfo leg) {
        // Returns null while the leg's expiry index is outside the loaded expiries, for example
        // before any product data has arrived.
        if(leg.expiryIndex >= expiryItems.size()) {
            return null;
        }

        return expiryItems.get(leg.expiryIndex).symbolName;
    }
    private String getLegStrike(LegInfo leg) {
        // Only the expiry index is range-checked; the strike index is used as stored.
        if(leg.expiryIndex >= expiryItems.size()) {
            return null;
        }
        String expiry = expiryItems.get(leg.expiryIndex).symbolName;
        return strikesByExpiry.get(expiry).get(leg.strikeIndex);
    }

    // Builds "<prefix><month>;<strike><call/put>" from the part of the symbol id after its first 6 characters
    private String getLegOptionCode(LegInfo leg) {
        if(leg.expiryIndex >= expiryItems.size()) {
            return null;
        }

        String symbolId = expiryItems.get(leg.expiryIndex).symbolObj.getSymbolId().toString();
        // Drops the first 6 characters of the symbol id, then splits the rest on "_". Only an id
        // that yields exactly two parts produces a code. Otherwise the result is null, which also
        // makes getSymbolList return null.
        symbolId = symbolId.substring(6);
        symbolId.split("_");
        String[] items = symbolId.split("_");
        if (items.length == 2) {
            String expiry = expiryItems.get(leg.expiryIndex).symbolName;
            String strike = strikesByExpiry.get(expiry).get(leg.strikeIndex);
            return items[0] + items[1] + ";" + strike + leg.callPutType;
        }
        return null;
    }

    private void openOrderPage(int checkedId) {
        // Only the single-order radio acts: it opens the single futures order screen for service
        // 109 and closes this one.
        if (checkedId == singleRadio.getId()) {
            Intent intent = new Intent(getContext(), FuturesOrderActivity.class);
            intent.putExtra("商品ServiceID", (byte) 109);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Returns the first leg's yyyyMM expiry, not a price; null when no legs exist.
     */
    @Override
    public String getLeg1Price() {
        if(legs.size() == 0) {
            return null;
        }
        return getLegExpiry(legs.get(0));
    }

    @Override
    public String getLeg2Price() {
        // Needs at least two legs. Returns the second leg's strike text.
        if(1 >= legs.size()) {
            return null;
        }
        return getLegStrike(legs.get(1));
    }

    /**
     * Returns the first leg's strike text.
     */
    @Override
    public String getLeg1BuyPrice() {
        if(legs.size() == 0) {
            return null;
        }
        return getLegStrike(legs.get(0));
    }

    /**
     * Returns the second leg's yyyyMM expiry.
     */
    @Override
    public String getLeg2SellPrice() {
        if(1 >= legs.size()) {
            return null;
        }
        return getLegExpiry(legs.get(1));
    }

    @Override
    public String getLeg1BuySell() {
        if(legs.size() == 0) {
            return null;
        }
        return legs.get(0).bsType;
    }

    @Override
    public String getLeg1Symbol() {
        if(legs.size() == 0) {
            return null;
        }
        return getLegOptionCode(legs.get(0));
    }

    @Override
    public String getLeg2Symbol() {
        if(1 >= legs.size()) {
            return null;
        }
        return getLegOptionCode(legs.get(1));
    }

    @Override
    public String getLeg2BuySell() {
        if(1 >= legs.size()) {
            return null;
        }
        return legs.get(1).bsType;
    }

    /**
     * Builds the same code as getLegOptionCode but from the first leg only. Returns "" rather than
     * null when fewer than two legs exist or the id does not split into two parts. refreshLegViews
     * passes the result to the panel listener.
     */
    private String getOrderSymbol(){
        if( legs != null && legs.size() > 1) {
            LegInfo buyLeg = legs.get(0);
            String symbolId = expiryItems.get(buyLeg.expiryIndex).symbolObj.getSymbolId().toString();
            symbolId = symbolId.substring(6);
            symbolId.split("_");
            String[] items = symbolId.split("_");
            if (items.length == 2) {
                String expiry = expiryItems.get(buyLeg.expiryIndex).symbolName;
                String strike = strikesByExpiry.get(expiry).get(buyLeg.strikeIndex);
                return (items[0] + items[1] + ";" + strike + buyLeg.callPutType);
            }
        }

        return "";
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.ll_forder_legs:
                // Opens the leg editor, which reads and writes the legs through legDataProvider
                // and legSelectorListener.
                legSelectorDialog.show();
                break;
            case R.id.imgbtn_forder_search:
            case R.id.tv_forder_symbol:
                // Opens the product chooser with request code 109; onActivityResult reads the
                // choice back under the same code.
                Intent intent = new Intent(getActivity(), FuturesChooseActivity.class);
                intent.putExtra("商品ServiceID", (byte) 109);
                startActivityForResult(intent, 109);
                symbolPickCount++;
                break;
            default:
                int id = view.getId();
                if (id == R.id.imbPrice) {
                    priceEdit.requestFocusFromTouch();
                    InputMethodManager inputManager =
                            (InputMethodManager) getActivity()
                                    .getSystemService("input_method");
                    inputManager.showSoftInput(priceEdit, 1);
                    break;
                } else {
                    super.onClick(view);
                    break;
                }


        }
    }
    /**
     * Sets the Buy or Sell label and background on a leg view. A side that is neither leaves the
     * view unchanged. Only the second leg's view also passes the matching button and radio-button
     * drawables to onPriceChanged.
     */
    private void applyBsTypeStyle(TextView bsView, String bsTypeIndex) {
        String[] mbkStrings = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_ps_array_strings);
        if (bsTypeIndex.equals(BSTypes.Buy.toString())) {
            // The label index comes from parsing the PSTypes enum's text as an integer, so that
            // enum text must stay numeric.
            bsView.setText(mbkStrings[Integer.parseInt(FuturesOrderFilterCond_Garvario.PSTypes.buyType_index
                    .toString())]);
            int drawable = R.drawable.mbkapp_selector_order_buy_btn;
            bsView.setBackgroundResource(drawable);
            if (bsView.getId() == R.id.tv_forder_leg2bstype) {
                onPriceChanged(R.drawable.mbkapp_selector_order_buy_btn, R.drawable
                        .mbkapp_selector_order_buy_rbtn);
            }
        } else if (bsTypeIndex.equals(BSTypes.Sell.toString())) {
            bsView.setText(mbkStrings[Integer.parseInt(FuturesOrderFilterCond_Garvario.PSTypes.sellType_index
                    .toString())]);
            int drawable = R.drawable.mbkapp_selector_order_sell_btn;
            bsView.setBackgroundResource(drawable);
            if (bsView.getId() == R.id.tv_forder_leg2bstype) {
                onPriceChanged(R.drawable.mbkapp_selector_order_sell_btn, R.drawable
                        .mbkapp_selector_order_sell_rbtn);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void selectFirstExpiry() {

        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy年M月");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMM");

        // Despite the name, this works on the expiry at symbolCount - 1, the one the countdown is
        // on. Its setSymbol call at the end requests that expiry's data, and onDataUpdated stores
        // the strike list when it arrives.
        int index = symbolCount - 1;
        String expiryDate = expiryItems.get(index).symbolName;

        String vRecoveryComymSymbolCateInfo = initOrderType;

        // If the chosen category names this expiry month, point every leg at it
        if (vRecoveryComymSymbolCateInfo != null) {
            int index_intiName = vRecoveryComymSymbolCateInfo.indexOf(initSymbolName);
            if (index_intiName >= 0) {
                // The text after initSymbolName in the chosen category name is parsed as "yyyy年M月"
                // and reformatted to yyyyMM. A one-digit month gains a leading zero, so it can
                // equal the stored expiry name.
                String vExpiryDate = vRecoveryComymSymbolCateInfo.substring(index_intiName + initSymbolName.length
                        ());
                try {
                    String vFrontMonth = sdf1.format(sdf0.parse(vExpiryDate));
                    if(vFrontMonth.equals(expiryDate)) {
                        for(LegInfo l : legs) {
                            l.expiryIndex = index;
                        }
                    }
                }catch(ParseException e){
                    Logger.log("RDLOG", "[日期轉換錯誤vRecoveryComymSymbolCateInfo]" + vRecoveryComymSymbolCateInfo);
                }
            }
        }


        SymbolObj obj = expiryItems.get(index).symbolObj;
        setSymbol(obj.getServiceId(), obj.getSymbolId(), obj.getSymbolName());
    }

    /**
     * Redraws both legs from their indexes. Controls are enabled first and then disabled if any
     * leg's expiry has no strike list yet, and disabled when no expiries exist. Afterwards the
     * panel listener gets the first leg's code, the info fragment's hint is reset, and the quote
     * view is refreshed.
     */
    private void refreshLegViews() {
        if (expiryItems.size() > 0) {
            setOrderControlsEnabled(true);
            for (LegInfo leg : legs) {
                applyBsTypeStyle(leg.bsTypeView, leg.bsType);
                String expiry = expiryItems.get(leg.expiryIndex).symbolName;
                leg.comymView.setText(expiry);
                ArrayList<String> strikes = strikesByExpiry.get(expiry);
                if (strikes == null) {
                    setOrderControlsEnabled(false);
                }else {
                    // Shows the call/put label by looking up the leg's type in the Callput
                    // name-to-label map.
                    leg.strikeView.setText(strikes.get(leg.strikeIndex));
                    leg.callPutView.setText(new FuturesOrderFilterCond_Garvario().getNameToLabel(FuturesOrderFilterCond_Garvario
                            .OrderFilterType.Callput).get(leg.callPutType));
                }
            }
        } else {
            setOrderControlsEnabled(false);
        }
        String str = getOrderSymbol();
        panelListener.onOrderResult(109, str, str);

        if (optionInfoFragment != null) {
            if(optionInfoFragment.getHintCallback() != null) {
                optionInfoFragment.getHintCallback().onReset();
            }
        }
        simpleQuoteFragment.refreshPage();
    }

    @Override
    protected void onOrderStateReset() {
        onResultChanged();
    }

    @Override
    protected boolean isSpreadType() {
        return true;
    }

    @Override
    protected boolean isProductAvailable() {
        // Becomes true as soon as the strike list for at least one expiry has been stored.
        return strikesByExpiry.size() > 0;
    }

    @Override
    protected void setOrderControlsEnabled(boolean enabled) {
        super.setOrderControlsEnabled(enabled);
        // legsLayout must already be bound; bindViews sets it before its own call to this method.
        legsLayout.setEnabled(enabled);
    }

    @Override
    public ArrayList<SymbolObj> getSymbolList() {
        // Returns null unless both legs produce a code. Each code is used as both id and name of a
        // service-109 symbol.
        if(getLeg1Symbol() == null || getLeg2Symbol() == null) {
            return null;
        }

        ArrayList<SymbolObj> legSymbols = new ArrayList<>();
        legSymbols.add(new SymbolObj(getLeg1Symbol(), getLeg1Symbol(), (byte)109));
        legSymbols.add(new SymbolObj(getLeg2Symbol(), getLeg2Symbol(), (byte)109));

        return legSymbols;
    }

    @Override
    public ArrayList<String> getSymbolNames() {
        //如果不是雙腳單子就不回傳訂閱資料
        if(2 == legs.size()) {
            // Produces four strings in leg order: product plus expiry, then strike plus call/put,
            // for each leg. It stays null if the product text or any leg piece is missing.
            ArrayList<String> symbolNames = null;
            String products = null;
            if (symbolText != null) {
                products = symbolText.getText().toString();
            }

            String expiry1 = getLegExpiry(legs.get(0));
            String strike1 = getLegStrike(legs.get(0));
            String callPut1 = legs.get(0).callPutType;

            String expiry2 = getLegExpiry(legs.get(1));
            String strike2 = getLegStrike(legs.get(1));
            String callPut2 = legs.get(1).callPutType;

            if(products != null && expiry1 != null && strike1 != null && callPut1 != null &&
                    expiry2 != null && strike2 != null && callPut2 != null) {

                symbolNames = new ArrayList<>();
                symbolNames.add(String.format("%s%s", products, expiry1));
                symbolNames.add(String.format("%s%s", strike1, callPut1));
                symbolNames.add(String.format("%s%s", products, expiry2));
                symbolNames.add(String.format("%s%s", strike2, callPut2));
            }
            return symbolNames;
        }
        return null;
    }

    @Override
    protected boolean isPriceRequired() {
        return true;
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        // When no symbol, name or quote is set yet, falls back to a fixed default product for
        // service 109.
        if (null == symbolId && null == symbolName && null == quoteInfo) {
            applyOrderParams("6D_C1_WTXO", "台指", null, null, (byte) 109, "6D_C1_WTXO", "台指");
        }
    }

    @Override
    protected void onSymbolLoaded() {
    }

    @Override
    protected void initOrderViews() {
        String[] mbkStrings = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd2_array_strings);
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(getActivity());
        ArrayList<String> stringArrayList = new ArrayList<>(Arrays.asList(mbkStrings));
        adapter.setItems(stringArrayList);
        adapter.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
        adapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
        effSpinner.setAdapter(adapter);

        int effKndIndex = 0;
        // Uses the same futureRif rule as resetQtyAndType, so the two must be kept in step.
        if( !(AppSettings.getInstance2(getContext()).getFutureRif() == 0 ||  AppSettings.getInstance2(getContext()).getFutureRif() == 1) )
        {
            // Any futureRif value other than 0 or 1 preselects the second entry.
            effKndIndex      = 1;
        }
        effSpinner.setSelection(effKndIndex);

        mbkStrings = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_open_array_strings);
        adapter = new SpinnerItemAdapter(getActivity());
        stringArrayList = new ArrayList<>(Arrays.asList(mbkStrings));
        adapter.setItems(stringArrayList);
        adapter.setItemLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_left);
        adapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
        openTypeSpinner.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_order_operate_future_option_double_ord;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onDataUpdated() {
        if(null == orderBook) {
            return;
        }

        // A data update for the picked product itself starts a full reload. One for the expiry now
        // being loaded adds that expiry's strikes. Any other update only reaches the
        // clear-after-order check at the end.
        if(symbolId == initSymbolId) {
            expiryItems.clear();

            SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy年M月");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMM");
            // Walks the full symbol list. Names that fail to parse are skipped, and the countdown
            // then counts the expiries kept.
            symbolCount = orderBook.symbols.size();
            for(int i = 0; i < symbolCount; i++) {
                SymbolObj obj = orderBook.symbols.get(i);
                int index = obj.getSymbolName().indexOf(symbolName);
                if ( index >= 0 ){
                    String exprityDate = obj.getSymbolName().substring(index + symbolName.length());
                    try {
                        FuturesOrderBaseFragment.SymbolRef symbolRef = new FuturesOrderBaseFragment.SymbolRef();
                        symbolRef.symbolName = sdf1.format(sdf0.parse(exprityDate));
                        symbolRef.symbolObj = obj;
                        expiryItems.add(symbolRef);
                    } catch(ParseException e) {
                        continue;
                    }
                }
            }
            // symbolCount now holds only the expiries that were kept. For example, three kept
            // expiries give 3, and the loads then run for indexes 2, 1 and 0.
            symbolCount = expiryItems.size();

            if(0 < symbolCount) {
                for(int i = 0; i < legs.size(); i++) {
                    LegInfo leg = legs.get(i);
                    leg.reset();
                    // The second leg defaults to put; the first keeps reset's call.
                    if( 1 == i) {
                        leg.callPutType = FuturesOrderFilterCond_Garvario.Callput.Put_Type.toString();
                    }
                }


                selectFirstExpiry();
            }
        } else if (0 < symbolCount) {
            if(symbolId == expiryItems.get(symbolCount - 1).symbolObj.getSymbolId()) {
                int jsonCount = orderBook.symbols.size();
                ArrayList<String> strikes = new ArrayList<>();

                // Entries come in pairs; take the strike from every other symbol id
                for(int i = 0; i < jsonCount; i++) {
                    if( 0 == (i % 2)) {
                        String[] splits = orderBook.symbols.get(i).getSymbolId().split(";");
                        // The part after ";" has its last character dropped to get the strike. For
                        // example, "ABC;12345X" gives "12345".
                        strikes.add(splits[1].substring(0, splits[1].length() - 1));
                    }
                }
                strikesByExpiry.put(expiryItems.get(symbolCount - 1).symbolName, strikes);

                // When the countdown reaches zero, every expiry has a strike list. The progress
                // indicator is closed and markPriceRefresh draws the legs. Otherwise the next
                // lower expiry is requested.
                symbolCount--;
                if(symbolCount <= 0) {
                    dismissProgress();
                    markPriceRefresh();
                    checkOrderBeforeSubmit();
                } else {
                    selectFirstExpiry();
                }
            }
        }

        // Only after the user has picked a product, and only when the clear-after-order setting is
        // on, are quantity and type reset, and the quantity set back to the option default.
        if (AppSettings.getInstance2(getContext()).isClearAfterOrder() && symbolPickCount != 0) {
            resetQtyAndType();
            qtyPicker.setCurrent(AppSettings.getInstance2(getContext()).getOptionNumber());
        }
    }

    @Override
    protected void markPriceRefresh() {
        super.markPriceRefresh();
        symbolText.setText(initSymbolName);
        qtyPicker.setCurrent(AppSettings.getInstance2(getContext()).getOptionNumber());

        if(true == firstLoad) {
            if(2 == legs.size() ){
                // On the first load the legs default to buying the first leg and selling the
                // second.
                legs.get(0).bsType = BSTypes.Buy.toString();
                legs.get(1).bsType = BSTypes.Sell.toString();
            }
            firstLoad = false;
        }
        refreshLegViews();
    }

    @Override
    protected void setupListeners(View rootView) {
        super.setupListeners(rootView);
        productTypeGroup.setOnCheckedChangeListener(orderTypeListener);
        spreadGroup.setOnCheckedChangeListener(orderTypeListener);
        legsLayout.setOnClickListener(this);
        View imbPrice = rootView.findViewById(R.id.imbPrice);
        imbPrice.setOnClickListener(this);
    }

    @Override
    protected boolean validateOrderInput(boolean ignoreQty) {

        // validate normal order
        String message = null;
        String title = null;
        // Only limit orders need a price, and it must be non-empty text that parses as a double.
        if (limitRadio.isChecked()) {
            String firstPriceTxt = priceEdit.getText().toString();
            if (true != TextUtils.isEmpty(firstPriceTxt)) {
                // input number format check
                try {
                    Double.parseDouble(firstPriceTxt);
                } catch (NumberFormatException e) {
                    title = getString(R.string.mbkapp_string_order_operate_order_error);
                    message = getString(R.string.mbkapp_string_order_operate_order_error_price);
                    createConfirmDialog(title, message).show();
                    return false;
                }
            } else {
                title = getString(R.string.mbkapp_string_order_operate_order_error);
                message = getString(R.string.mbkapp_string_order_operate_order_error_price);
                createConfirmDialog(title, message).show();
                return false;
            }
        }
        // resetQtyAndType sets the quantity to 0, so the user must choose a quantity again before
        // this passes.
        if (qtyPicker.getCurrent() <= 0) {
            title = getString(R.string.mbkapp_string_order_operate_order_error);
            message = getString(R.string.mbkapp_string_order_operate_order_error_qty_empty);
            createConfirmDialog(title, message).show();
            return false;
        }
        return true;
    }


    @Override
    protected FuturesOrderDetail buildFuturesOrder() {
        // Starts from the base order. It returns null if the base gives none, and otherwise adds
        // one leg per LegInfo.
        FuturesOrderDetail orderDetail = super.buildFuturesOrder();
        if (null == orderDetail) {
            return null;
        }

        for(LegInfo leg :legs) {

            FuturesOrderLeg orderleg = new FuturesOrderLeg();
            String symbolId = expiryItems.get(leg.expiryIndex).symbolObj.getSymbolId().toString();
            symbolId = symbolId.substring(6);
            symbolId.split("_");
            String[] items = symbolId.split("_");
            // A leg whose symbol id does not split into two parts after its first 6 characters is
            // left out of the order. The order can then carry fewer than two legs.
            if (items.length == 2) {
                String expiry = expiryItems.get(leg.expiryIndex).symbolName;
                String strike = strikesByExpiry.get(expiry).get(leg.strikeIndex);
                // The leg fields carry, as the code sets them: the option code, the yyyyMM expiry,
                // the strike text, the call/put type and the side.
                orderleg.account = items[0] + items[1] + ";" + strike + leg.callPutType;
                orderleg.subAccount = expiry;
                orderleg.priceType = strike;
                orderleg.autoClose =  leg.callPutType;
                orderleg.side = leg.bsType;

                orderDetail.legs.add(orderleg);
            }
        }

        // These fixed values are set after the legs, whatever the base order held for them.
        orderDetail.account = "1";
        orderDetail.tradeDate = "option";

        return orderDetail;
    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager fragmentManager, View rootView) {
        super.setupFragments(fragmentManager, rootView);
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Places the info fragment that bindViews created, so bindViews must have run before this.
        transaction.replace(R.id.frameLayout_symbolInfo, optionInfoFragment, "fOptionDoubleOrdInfoFragment");
        transaction.commit();
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        super.bindViews(inflater, rootView);

        // Refresh is turned off for this screen; product loading is driven by onDataUpdated.
        refreshEnabled = false;

        // The confirm dialog pulls the order from orderDataProvider and hands it back to
        // submitListener.
        orderDialog = new FuturesOrderCheckDialog(getActivity(), submitListener, orderDataProvider);

        legSelectorDialog = new DoubleLegOrderDialog(getActivity(), legSelectorListener, legDataProvider);
        legsLayout = (LinearLayout)rootView.findViewById(R.id.ll_forder_legs);
        // Clearing first keeps a second bind from adding more than two legs; the leg index methods
        // rely on legs 0 and 1.
        legs.clear();
        LegInfo leg = new LegInfo();
        leg.bsTypeView = (TextView)rootView.findViewById(R.id.tv_forder_leg1bstype);
        leg.comymView = (TextView)rootView.findViewById(R.id.tv_forder_leg1comym);
        leg.strikeView = (TextView)rootView.findViewById(R.id.tv_forder_leg1stkprc);
        leg.callPutView = (TextView)rootView.findViewById(R.id.tv_forder_leg1callput);
        legs.add(leg);

        leg = new LegInfo();
        leg.bsTypeView = (TextView)rootView.findViewById(R.id.tv_forder_leg2bstype);
        leg.comymView = (TextView)rootView.findViewById(R.id.tv_forder_leg2comym);
        leg.strikeView = (TextView)rootView.findViewById(R.id.tv_forder_leg2stkprc);
        leg.callPutView = (TextView)rootView.findViewById(R.id.tv_forder_leg2callput);
        legs.add(leg);
        // Order controls stay disabled until expiries and strikes load and refreshLegViews enables
        // them.
        setOrderControlsEnabled(false);
        qtyPicker.setCurrent(AppSettings.getInstance2(getContext()).getOptionNumber());
        spreadRadio.setText("複式");
        // Market-price orders are turned off for the spread.
        mkpRadio.setEnabled(false);

        optionInfoFragment = new OptionDoubleOrdInfoFragment();

    }

    @Override
    protected void bindPresenter(View rootView, ScreenScaler scaler) {
        super.bindPresenter(rootView, scaler);
        scaler.scaleLayout(legsLayout);
        scaler.scaleLayout(rootView.findViewById(R.id.ll_forder_Comym));
        scaler.scaleLayout(rootView.findViewById(R.id.ll_forder_Stkprc));
        scaler.scaleLayout(rootView.findViewById(R.id.ll_forder_Callput));
        scaler.scaleLayout(rootView.findViewById(R.id.imbPrice));
        for (LegInfo leg : legs) {
            scaler.scaleText(leg.bsTypeView);
            scaler.scaleText(leg.comymView);
            scaler.scaleText(leg.strikeView);
            scaler.scaleText(leg.callPutView);
        }
    }

    @Override
    protected void resetQtyAndType() {
        // Quantity 0 forces the user to choose a quantity before validateOrderInput passes.
        qtyPicker.setCurrent(0);
        if (AppSettings.getInstance2(getContext()).getFutureRif() != 0 && AppSettings.getInstance2(getContext()).getFutureRif() != 1) {
            effSpinner.setSelection(1);
        } else {
            effSpinner.setSelection(0);
        }
        priceEdit.setText(getResources().getString(R.string.mbkapp_string_activity_order_operate_dash));
    }

    @Override
    public void onResultChanged() {
        // Acts only for limit orders. It copies the info fragment's hint into the price field, or
        // "-" when there is no hint callback. Focus is then cleared so the field is not left in
        // editing.
        if(false == limitRadio.isChecked()) return;

        String priceText = "-";
        if(optionInfoFragment != null && optionInfoFragment.getHintCallback() != null) {
            priceText = optionInfoFragment.getHintCallback().getHintText();
        }

        priceEdit.setText(priceText);
        if(priceEdit.isFocused()) {
            priceEdit.clearFocus();
        }
    }

    public void onResultChangedEmpty() {

    }

    @Override
    protected void onOrderTypeChanged(boolean isOtherType, String priceType) {
    }
    @Override
    public jaltaNo.OrderServiceBinder getOrderService() {
        // Returns a new connection object on each call.
        return new melriVio.OrderServiceConnection();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no data, the saved price and the symbol fields are left as they were.
        if (requestCode == 109 && data != null) {
            try {
                // Stores the chosen category as both the initial and the current symbol. The next
                // onDataUpdated with symbolId equal to initSymbolId therefore rebuilds the expiry
                // list.
                clearSavedPrice();

                serviceFlag = data.getByteExtra("類股根分類盤別", (byte)0);

                initSymbolId = data.getStringExtra("類股根分類代碼");

                initSymbolName = data.getStringExtra("類股根分類名稱");

                initMarket = data.getStringExtra("類股分類代碼");

                initOrderType = data.getStringExtra("類股分類名稱");

                serviceId = serviceFlag;
                symbolId = initSymbolId;
                symbolName = initSymbolName;

                BaseTradeFragment.active = false;
            }
            catch(NullPointerException e) {
            }
        }
    }
    @Override
    public String getDefaultTag() {
        return "optiondouble";
    }


}
