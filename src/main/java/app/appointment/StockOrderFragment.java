package app.appointment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.account.PortfolioGroupProvider;
import app.certificate.CertificateTask;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import util.log.Logger;

import garvario.activity.Login.LoginActivity;
import garvario.activity.OrderOperate.LabeledSeekbar;
import garvario.activity.OrderOperate.SearchSuggestion;
import garvario.activity.StkTrs.SymbolIndex;
import garvario.ui.component.NumberPicker;

import com.garvario.securities.mBroker.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.OrderInfo;
import com.midero.aBkManager.request.SymbolTableReply;
import com.midero.aBkManager.feed.FeedCache;
import com.midero.aBkManager.tick.TickRule;
import com.midero.aBkManager.tick.TickTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import jaltaNo.OrderServiceBinder;

import torbeVex.base.BaseFragment;
import torbeVex.object.BaseOrderChecker;

import melreRen.fragment.quote.QuoteItem2;
import melreRen.ui.component.LabeledValue;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.TitleSpinner;

import renvaTra.style.QuoteColors;

import telbeVik.request.gateway.OrderRequestData;
import telbeVik.format.StkTrs.E_StkTrsResEnumType_GarvarioG;
import telbeVik.format.StkTrs.OrderDataBase;
import telbeVik.format.StkTrs.ResponseRecord;
import telbeVik.format.StkTrs.ResultBase;
import telbeVik.format.StkTrs.StkTrsRequestParams;
import telbeVik.format.StkTrs.StkTrsResult;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class StockOrderFragment extends BaseFragment {
    /**
     * Spinner labels in position order. getMarketCode maps position 1 to "U" and anything else to
     * "H", and updateMarketSpinnerSelection selects 1 for services 21 and 31, so reordering this
     * array changes which market each label means.
     */
    static final String[] marketNames = {"香港", "美國"};

    /**
     * Set in onSaveInstanceState and cleared in onActivityCreated and at the end of onRefresh2.
     * While it is true, onRefresh2 skips reloading the symbol and quote. Being static, one value
     * is shared by every instance of this fragment.
     */
    private static boolean restoringState;

    /**
     * Taken from the root view's context in bindViews; the suggestion adapter, its inflater and
     * the keyboard calls in the search paths use it, so those must not run before bindViews.
     */
    protected Activity hostActivity;

    /**
     * Built once in bindViews with confirmListener and confirmDataProvider; onConfirm dismisses it
     * before submitting, and onResume dismisses it after a pause so a stale order cannot be
     * confirmed.
     */
    private StockOrderCheckDialog confirmDialog = null;
    private SymbolProvider symbolProvider;
    private OrderCallback orderCallback;
    /**
     * Reloaded from the app's main config each time it is used (suggestion pick, keyword submit,
     * list building) rather than held from construction.
     */
    private PortfolioGroupProvider symbolHistory;

    /**
     * Latest symbol search reply whose tableName matched lastSearchKeyword. buildSearchItems shows
     * recent keywords only while this is null, and onKeywordFiltered sets it back to null when the
     * filtered keyword is empty.
     */
    private SymbolTableReply searchResult;
    private ArrayList<SearchSuggestion> searchItems;
    private SuggestionAdapter suggestionAdapter;
    private SearchableInfo searchableInfo;
    /**
     * Handed to the host by getSearchIntentListener, so the host can forward search intents and
     * ask for a quote refresh.
     */
    private SearchIntentListener intentListener = new SearchIntentListener() {
        @Override
        public boolean onSearchIntent(Intent intent) {
            return handleSearchIntent(intent);
        }

        @Override
        public void onQuoteRefresh() {
            // Restarts the certificate task's automatic query for the logged-in account id; it
            // assumes orderApi and its account data are already set.
            orderController.tryAutoQuery(orderApi.getSbAccountData().uiGetIdno(), true);
        }
    };

    /**
     * Written only by onRequestFailed and onError and read only in the Crashlytics log of
     * onConfirm.
     */
    private boolean serverConnecting = false;
    /**
     * Returned by canShowPermissionHint to tell the certificate task whether it may show a
     * permission hint.
     */
    private boolean loginAccountReady = false;
    private StockOrderCheckDialog.OrderConfirmCallback confirmListener = new StockOrderCheckDialog.OrderConfirmCallback() {
        @Override
        public void onConfirm(OrderRequestData request) {
            // With no order service or one that is not ready, the state is logged to Crashlytics,
            // the host gets onConnectionError and the method returns with the confirm dialog still
            // open, so nothing is sent.
            if (orderApi == null || !orderApi.isReady()) {
                if (orderApi == null) {
                    FirebaseCrashlytics.getInstance().log("Order_Confirm interface is null");
                } else {
                    String log = String.format("Order_Confirm  MOB Connection %s, LoginAccount Is Ready %s, MOBServer is Startting Connect %s",
                            orderApi.isBusy(),
                            orderApi.isConnected(),
                            serverConnecting);
                    FirebaseCrashlytics.getInstance().log(log);
                }
                if (orderCallback != null)
                    orderCallback.onConnectionError();
                return;
            }

            // The dialog is closed before the certificate check, so it also closes when that check
            // stops the order.
            confirmDialog.dismiss();

            // A false result means the certificate is not ready; the order is dropped and the user
            // has to press buy or sell again.
            if (!orderController.checkCertReady()) {
                return;
            }

            submitOrder(request);
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * The dialog pulls its data lazily: getOrder rebuilds the shared orderRequest from the current
     * inputs each time, and getSymbolName gives "" while no symbol is loaded.
     */
    private StockOrderCheckDialog.OrderDataProvider confirmDataProvider = new StockOrderCheckDialog.OrderDataProvider() {
        @Override
        public OrderRequestData getOrder() {
            return buildOrderRequest();
        }

        @Override
        public String getSymbolName() {
            if (symbol == null)
                return "";
            else {
                return symbol.getSymbolName();
            }
        }
    };

    /**
     * Created in bindViews, started for the account in onInitView and released in onDetach;
     * checkAndShow and onConfirm both ask it whether the certificate is ready.
     */
    private CertificateTask orderController = null;
    private CertificateTask.PermissionChecker loginStateCallback = new CertificateTask.PermissionChecker() {
        @Override
        public boolean canShowPermissionHint() {
            return loginAccountReady;
        }
    };
    private CertificateTask.TaskListener loginActionCallback = new CertificateTask.TaskListener() {
        @Override
        public void onCertTaskSucceeded(int i) {

        }

        @Override
        public void onCertTaskCancelled(boolean b, int i) {

        }

        // Clears the logged-in flag and the order connection, then starts LoginActivity with
        // NEW_TASK and CLEAR_TASK so the current task, this screen included, is removed.
        @Override
        public void onReloginRequested() {
            AppSettings.getInstance2(getActivity()).setLoggedIn(false);
            orderApi.resetConnection();
            Intent it = new Intent(getActivity(), LoginActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(it);
        }
    };

    /**
     * Implemented by intentListener; the host calls it to pass ACTION_SEARCH intents and quote
     * refresh requests into this fragment.
     */
    public interface SearchIntentListener {
        boolean onSearchIntent(Intent intent);

        void onQuoteRefresh();
    }

    /**
     * Supplies the symbol to trade. getRequestedQty returns -1 when no quantity was asked for,
     * getSeekValue is applied as the price only when above 0, and isSearchVisible and
     * isRecentEnabled gate which suggestion sources are used.
     */
    public interface SymbolProvider {
        SymbolObj getSymbol2();

        int getPriceFieldIndex();

        double getSeekValue();

        String getSymbolKey();

        String getOrderSymbolId();

        int getRequestedQty();

        boolean isRecentEnabled();

        boolean isSearchVisible();

        boolean isSymbolChanged();

        OrderServiceBinder getOrderService();

    }

    /**
     * Callbacks to the host. onRecentSymbolSelected is used for symbols from quote search and
     * history, onSymbolSelected for stkTrs index entries that also carry an order symbol id.
     */
    public interface OrderCallback {
        void onRecentSymbolSelected(int code, String symbolId, String symbolName);

        void onSymbolSelected(int code, String symbolId, String orderSymbolId, String symbolName);

        void onMarketChanged();

        void onConnectionError();

        void onOrderSubmitted();
    }

    /**
     * Null means no symbol is loaded, which isSymbolEmpty tests. Methods such as resetSymbol,
     * showSymbolInfo, buildOrderRequest and getStkTrsMarket read it without a null check, so they
     * must run only while a symbol is set.
     */
    private SymbolObj symbol = null;
    /**
     * Id shown in symbolIdView and sent as the order's stockSource. onStkTrs falls back to the
     * symbol id when it is empty, and sets symbolChanged when the two differ.
     */
    private String orderSymbolId = "";
    private String symbolKey = null;

    /**
     * Keeps requestAllStkTrs to one full download; cleared again in onActivityCreated.
     */
    private boolean stkTrsRequested = false;
    private SymbolIndex stkTrsManager = null;

    /**
     * Price detail for the symbol; when its type is 2, validateOrderInput also rejects prices
     * outside the limits.
     */
    private SymbolDetail priceLimits;
    private QuoteItem2 quote;
    /**
     * Tick data for the symbol; its tick table, looked up by jpGroupId, sets the step sizes and
     * decimals of every price shown.
     */
    private FeedCache tickRules;
    /**
     * Comes from the provider in onRefresh2 and is recomputed in onStkTrs. When it is true and no
     * quote exists, default price levels are built by initPriceLevels and the steppers move by
     * 0.01.
     */
    private boolean symbolChanged = false;

    // UI fields
    private LinearLayout rootLayout = null;
    private LinearLayout symbolLayout = null;
    private TextView symbolIdView;
    private TextView symbolNameView;
    private TextView tradeTimeView;
    private TextView tradePriceLabel;
    private TextView tradePriceView;
    private TextView jPriceView;
    private TextView tradeUnitView;
    private EditText priceEditText;
    /**
     * Text captured by commitPriceFromText and written back by commitEnteredPrice, so a typed
     * price survives the ladder rebuild in between.
     */
    private String priceText;
    private LinearLayout editPriceLayout;
    private NumberPicker quantityPicker;
    private TitleSpinner marketSpinner = null;
    private Button buyButton = null;
    private Button sellButton = null;

    /**
     * Counts suggestion picks; onRefresh2 sets it to -1 when it opens the search box for an empty
     * symbol.
     */
    private int pickCount = 0;
    private ImageButton qtyIncrementButton = null;
    private ImageButton qtyDecrementButton = null;
    private ImageButton searchButton = null;
    private ImageButton backButton = null;
    private LabeledSeekbar priceSeekBar = null;
    private SearchView symbolSearchView = null;
    private AutoCompleteTextView searchTextView = null;
    private ImageView searchIcon = null;

    private String searchKeyword = "";
    /**
     * Keyword of the last search sent; onOrderUpdated drops any reply whose tableName differs, so
     * a slow reply to an older keyword never replaces newer results.
     */
    private String lastSearchKeyword = "";
    /**
     * One-shot flag: when false, the next query change only sets it back to true and skips
     * searching. onSuggestionPicked clears it before calling setQuery so its own query change does
     * not start a second search.
     */
    private boolean suppressQueryUpdate = true;
    /**
     * Pixel size for seek bar labels; bindPresenter replaces the default with the scaled value of
     * 14.
     */
    private int seekBarTextSize = 30;

    /**
     * Mirrors the last setInputEnabled call; the price field and seek bar are re-enabled from it
     * after quote updates.
     */
    private boolean priceEntryEnabled = false;
    /**
     * Result of the last ladder build; the seek bar is enabled only when this and
     * priceEntryEnabled are both true, and the price steppers return early while it is false.
     */
    private boolean priceLevelsValid = false;
    /**
     * Makes initQtyPicker apply the host's requested quantity once per fragment instance.
     */
    private boolean qtyPickerInitialized = false;
    /**
     * Set in onPause and cleared in onResume; while set, the ladder builders prefer savedPriceText
     * over the reference price.
     */
    private boolean wasPaused = false;
    /**
     * While true, onPause keeps the already saved price text instead of overwriting it; onRefresh2
     * clears it.
     */
    private boolean symbolChangePending = false;
    /**
     * Returns true only when a showing dialog was closed; onResume uses this to show the re-order
     * toast.
     */
    private boolean dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Price text saved in onPause, null after a search or market change so a new symbol does not
     * inherit the old price.
     */
    private String savedPriceText = null;

    /**
     * One request object reused for every order: the click handler sets bsType, and
     * buildOrderRequest overwrites the other fields each time.
     */
    private OrderRequestData orderRequest = new OrderRequestData();

    /**
     * Currency code from quote field 101, trimmed in place by getCurrencyLabel; "-" until a quote
     * arrives.
     */
    private String currency = "-";
    /**
     * Product code from quote field 36 (2 in initPriceLevels); defaultDecimals picks the decimals
     * from it when no tick rule applies.
     */
    private int productType = 0;

    // price info: index 0 is the down limit, 10 the reference price, 20 the up limit
    private double[] priceLevels = new double[21];
    /**
     * Quantity step of the picker. Set from quote field 41, to 1 by initPriceLevels and to 0 by
     * resetSymbol; at 0 initQtyPicker does nothing.
     */
    private int lotSize = 1000;
    /**
     * Tick rule group from quote field 79, kept only when that item is valid; loadPriceLevels and
     * loadUnlimitedPriceLevels fail while it is 0.
     */
    private byte jpGroupId = 0;
    /**
     * First ladder index whose price sits at the up limit; loadPriceLevels lowers it from 20 and
     * showSymbolInfo, loadUnlimitedPriceLevels and updateSeekBarPrice set it to 21.
     */
    private int upLimitIndex = 20;
    /**
     * First ladder index whose price sits at the down limit; loadPriceLevels raises it from 0, and
     * -1 is used where no limit applies.
     */
    private int downLimitIndex = 0;
    /**
     * True when both limits from the quote round to 0 at 4 decimals, and always set by
     * initPriceLevels. It switches to loadUnlimitedPriceLevels and turns off the limit checks in
     * validateOrderInput and commitPriceFromText.
     */
    private boolean priceLimitsUnavailable = false;

    /**
     * Lot multiplier for the default quantity, read once from settings when the fragment is
     * constructed; a lot size of 100 and a count of 5 give a default of 500.
     */
    private int defaultLotCount = AppSettings.getInstance2(getContext()).getSettingsSbStockNumber();

    /**
     * Used when the market spinner changes. The symbol object is kept but moved to the new
     * market's default service (15 for "H", otherwise the platform code, as marketSelectListener
     * chooses) and its name set to "-", then the screen and quote state are cleared.
     */
    private void resetSymbol() {
        String strMarketCode = getMarketCode();
        byte service_id = AppSettings.getInstance2(getContext()).getPlatformCode();
        byte defaultServiceID = "H".equals(strMarketCode) ? (byte) 15 : service_id;
        symbol.setServiceId(defaultServiceID);
        symbol.setSymbolName("-");

        orderSymbolId = "";
        priceEditText.setText("-");
        // A lot size of 0 makes initQtyPicker return early and makes showSymbolInfo set the
        // default quantity to 0.
        lotSize = 0;
        quantityPicker.setEnabled(false);

        showSymbolInfo();
        // Dropping quote, price detail and tick data makes later quote callbacks and steppers fall
        // back to their no-quote paths.
        resetQuoteState();
    }

    private void resetQuoteState() {
        quote = null;
        priceLimits = null;
        tickRules = null;
    }

    /**
     * Filters quote search results: accepts only services 15, 21 and 31, rejects ids starting with
     * "#" and names containing "指", and requires the service to match the selected market, 15 for
     * "H" and 21 or 31 for "U". For example service 31 is rejected while "H" is selected.
     */
    private boolean isSupportedSymbol(SymbolObj symbolObj) {

        if (21 != symbolObj.getServiceId() && 31 != symbolObj.getServiceId() && 15 != symbolObj.getServiceId()) {
            return false;
        }

        if (symbolObj.getSymbolId().startsWith("#") || symbolObj.getSymbolName().contains("指")) {
            return false;
        }

        if (getMarketCode().equals("H") && 15 != symbolObj.getServiceId()) {
            return false;
        } else if (getMarketCode().equals("U") && (!(21 == symbolObj.getServiceId() || 31 == symbolObj.getServiceId()))) {
            return false;
        }
        return true;
    }

    // Compares two values after rounding them to the given number of decimals
    private int compareRounded(double left, double right, int scale) {
        // Both values are scaled and rounded with Math.round before comparing. Example with scale
        // 4: 1.23456 becomes 12346 and 1.2346 becomes 12346, so the result is 0; with scale 2,
        // 10.004 and 10.00 both round to 1000.
        double factor = (int) Math.pow(10, scale);
        double leftScaled = left * factor;
        double rightScaled = right * factor;
        long roundLeft = Math.round(leftScaled);
        long roundRight = Math.round(rightScaled);

        return (roundLeft > roundRight) ? 1 : ((roundLeft < roundRight) ? -1 : 0);
    }
    /**
     * Decimals to show for a price: the larger digit count of the up tick and the down tick at
     * that price. Example: up tick 0.01 gives 2 and down tick 0.005 gives 3, so 3 is used. Without
     * tick data it uses defaultDecimals, and with no rule for the group it uses 3.
     */
    private int decimalPlaces(double value) {
        int digits = 0;
        if (tickRules == null || tickRules.getTickTable() == null) {
            digits = defaultDecimals();
        } else {
            TickRule rule = tickRules.getTickTable().getRule(jpGroupId);

            if (rule != null) {
                double up = rule.getUpTick(value);
                double down = normalizeDouble(rule.getDownTick(value));
                digits = countDecimals(normalizeDouble(up));
                int downDigits = countDecimals(down);
                if (digits <= downDigits) {
                    digits = downDigits;
                }
            } else {
                digits = 3;
            }
        }

        // A count above 4 falls back to the product default, which keeps the format at 0 to 4
        // decimals.
        if (digits > 4) {
            digits = defaultDecimals();
        }

        return digits;
    }

    /**
     * Fills priceLevels[1..9] and [11..19] by stepping one tick at a time out from the reference
     * at [10], capped by the limits in [0] and [20]. It returns false, leaving the array as it
     * was, when the reference rounds to 0, the group is 0, or no tick table or rule exists;
     * callers then clear priceLevelsValid and disable the seek bar.
     */
    private boolean loadPriceLevels() {

        // With no limits from the quote, the open-ended ladder is built instead.
        if (priceLimitsUnavailable) {
            return loadUnlimitedPriceLevels();
        }
        priceSeekBar.setSideLabels("跌 停", QuoteColors.down, "漲 停", QuoteColors.up, seekBarTextSize);
        upLimitIndex = 20;
        downLimitIndex = 0;

        if (compareRounded(priceLevels[10], 0, 4) == 0)
            return false;

        if (jpGroupId == 0 || tickRules == null || tickRules.getTickTable() == null) {
            return false;
        }

        TickRule objTickRuleInfo = tickRules.getTickTable().getRule(jpGroupId);
        if (objTickRuleInfo == null) {
            return false;
        }

        // Up side: each step adds the up tick of the previous price. Once the previous price
        // reaches the up limit, later steps repeat the limit and upLimitIndex records the first
        // such index. Example: reference 10.00, limit 10.03, tick 0.01 gives 10.01, 10.02, 10.03,
        // then 10.03 from index 14 on, with upLimitIndex 13.
        for (int i = 11; i < 20; i++) {

            double curPrice = priceLevels[i - 1];

            if (compareRounded(curPrice, priceLevels[20], 4) >= 0) {
                priceLevels[i] = priceLevels[20];

                upLimitIndex = Math.min(upLimitIndex, i - 1);

            } else {
                double tickUp = normalizeDouble(objTickRuleInfo.getUpTick(curPrice));
                priceLevels[i] = curPrice + tickUp;
            }
        }

        // Down side mirrors the up side: subtracting the down tick, repeating the down limit once
        // reached and raising downLimitIndex to the first index at the limit.
        for (int i = 9; i > 0; i--) {
            double curPrice = priceLevels[i + 1];

            if (compareRounded(curPrice, priceLevels[0], 4) <= 0) {
                priceLevels[i] = priceLevels[0];
                downLimitIndex = Math.max(downLimitIndex, i + 1);
            } else {
                double tickDown = normalizeDouble(objTickRuleInfo.getDownTick(curPrice));
                priceLevels[i] = curPrice - tickDown;
            }
        }

        // A reference at or beyond a limit puts that limit's index at the centre.
        if (compareRounded(priceLevels[10], priceLevels[20], 4) >= 0) {
            upLimitIndex = 10;
        } else if (compareRounded(priceLevels[10], priceLevels[0], 4) <= 0) {
            downLimitIndex = 10;
        }
        return true;
    }

    /**
     * Builds the ladder when the quote gives no limits: all 20 neighbours, [0] and [20] included,
     * come from tick steps, the side labels are cleared and the limit indexes are set to 21 and
     * -1. It fails on the same missing data as loadPriceLevels, logging which part is missing.
     */
    private boolean loadUnlimitedPriceLevels() {
        priceSeekBar.setSideLabels("", 0, "", 0, seekBarTextSize);
        upLimitIndex = 21;
        downLimitIndex = -1;

        if (compareRounded(priceLevels[10], 0, 4) == 0)
            return false;

        if (tickRules == null || tickRules.getTickTable() == null) {
            Logger.d("RDTest", "[SOF]m_jpData NULL");
            return false;
        } else if (jpGroupId == 0) {
            Logger.d("RDTest", "[SOF]m_byJPGroupID 0");
            return false;
        }

        TickRule objTickRuleInfo = tickRules.getTickTable().getRule(jpGroupId);
        if (objTickRuleInfo == null) {
            return false;
        }

        for (int i = 11; i < 21; i++) {

            double curPrice = priceLevels[i - 1];
            double tickUp = objTickRuleInfo.getUpTick(curPrice);
            tickUp = normalizeDouble(tickUp);
            priceLevels[i] = curPrice + tickUp;

        }

        // A down step is taken only while the price stays above the tick, so the ladder never
        // reaches zero. Example: at 0.01 with tick 0.01, 0.01 is not above 0.01, so every lower
        // entry stays 0.01.
        for (int i = 9; i >= 0; i--) {
            double curPrice = priceLevels[i + 1];
            double tickDown = objTickRuleInfo.getDownTick(curPrice);
            tickDown = normalizeDouble(tickDown);
            // A negative tick is treated as 0.
            if (tickDown < 0)
                tickDown = 0;
            if (compareRounded(curPrice, tickDown, 4) > 0) {
                priceLevels[i] = curPrice - tickDown;
            } else {
                priceLevels[i] = curPrice;
            }
        }

        // After a pause, the price text saved by onPause is shown again if it parses. Otherwise the
        // reference price is shown.
        if (wasPaused == true && savedPriceText != null) {
            try {
                double saveprice = Double.valueOf(savedPriceText);
                if (saveprice == priceLevels[10]) {
                    saveprice = priceLevels[10];
                }
                updatePriceDisplay(saveprice);
            } catch (Exception ex) {
                updatePriceDisplay(priceLevels[10]);
            }
        } else {
            updatePriceDisplay(priceLevels[10]);
        }
        return true;
    }

    /**
     * Checks run in this order: price format, price above 0, price inside the limits when
     * priceLimits has type 2 and limits are known, then quantity above 0. Each failure shows an
     * error dialog and returns false; checkAndShow opens the confirm dialog only on true.
     */
    private boolean validateOrderInput() {

        String error = "";
        String orderErrorInfo = "";
        String sPrice = getValidPrice();

        // Accepts an optional minus sign, 1 to 7 integer digits and optionally a dot with 1 to 6
        // decimals: "1.5" passes and "12345678" fails. Labels never reach here as text because
        // getValidPrice turns them into "0", which then fails the next check.
        if (!sPrice.matches("-?\\d{1,7}((?:\\.)\\d{1,6})?")) {
            error = getString(R.string.mbkapp_string_order_operate_order_error);
            orderErrorInfo = getString(R.string.mbkapp_string_order_operate_order_error_price_length_limit);
            AlertDialog orderErrorDialog = createErrorDialog(error, orderErrorInfo);
            orderErrorDialog.show();
            return false;
        }
        double price = Double.parseDouble(sPrice);
        if (compareRounded(price, 0, 4) <= 0) {
            error = getString(R.string.mbkapp_string_order_operate_order_error);
            orderErrorInfo = getString(R.string.mbkapp_string_order_operate_order_error_price);
            AlertDialog orderErrorDialog = createErrorDialog(error, orderErrorInfo);
            orderErrorDialog.show();
            return false;
        }
        if (priceLimits != null) {
            if (2 == priceLimits.type) {
                // Skipped when the quote has no limits, since priceLevels[0] and [20] then hold
                // ladder steps rather than limits.
                if (!priceLimitsUnavailable && (compareRounded(price, priceLevels[20], 4) > 0 || compareRounded(price, priceLevels[0], 4) < 0)) {
                    error = getString(R.string.mbkapp_string_order_operate_order_error);
                    orderErrorInfo = getString(R.string.mbkapp_string_order_operate_order_error_intraday_price_out_of_limit);
                    createErrorDialog(error, orderErrorInfo).show();
                    return false;
                }
            }
        }

        // getQtyValue formats the picker value as an integer, so parsing cannot fail here.
        double tmpQtyValue = Double.parseDouble(getQtyValue());
        if (compareRounded(tmpQtyValue, 0, 4) > 0) {
            return true;
        } else {
            error = getString(R.string.mbkapp_string_order_operate_order_error);
            orderErrorInfo = getString(R.string.mbkapp_string_order_operate_order_error_qty_empty);
            createErrorDialog(error, orderErrorInfo).show();
            return false;
        }
    }

    /**
     * Returns the value parsed back from String.valueOf, the same string form that countDecimals
     * later measures.
     */
    private double normalizeDouble(double val) {
        return Double.parseDouble(String.valueOf(val));
    }

    /**
     * Counts the characters after the first dot in String.valueOf. Example: 0.05 gives "0.05" and
     * 2; a whole number such as 1.0 gives "1.0" and 1.
     */
    private int countDecimals(double val) {
        int intIdx = -1;
        String strVal = "";
        strVal = String.valueOf(val);
        intIdx = strVal.indexOf(".");
        return (-1 != intIdx) ? strVal.length() - strVal.indexOf(".") - 1 : 0;
    }

    /**
     * Full refresh from the current quote: name, lot size, quantity, product, currency, trade time
     * and price, limits, reference price and tick group, then the ladder. The price text is
     * rewritten only when the field does not already hold a non-zero number, so a user's price
     * survives quote updates.
     */
    private void updateQuoteData() {
        if (quote == null || quote.symbolQuote == null)
            return;

        String name = quote.symbolQuote.getItemText(47);

        if (symbolChanged) {
            // With symbolChanged, the quote name (field 47) replaces the shown name only when the
            // symbol is null or has no name, so the name set by onStkTrs is kept.
            if (symbol == null || symbol.getSymbolName() == null || symbol.getSymbolName().isEmpty() && name != null) {
                symbolNameView.setText(name);
            }
        } else {
            if (name != null) {
                symbolNameView.setText(name);
            }
        }

        updatePriceStep();

        initQtyPicker();

        productType = (int) quote.symbolQuote.getValue(36);
        currency = quote.symbolQuote.getItemText(101);

        updateTradeInfo();

        priceLevels[20] = quote.symbolQuote.getValue(4);
        priceLevels[0] = quote.symbolQuote.getValue(5);

        int scale = 4;
        if (compareRounded(0.0, priceLevels[20], scale) == 0 && compareRounded(0.0, priceLevels[0], scale) == 0) {
            priceLimitsUnavailable = true;
        } else {
            priceLimitsUnavailable = false;
        }

        // The host picks which quote field gives the reference price; when it is 0, field 0 is
        // tried and then field 3.
        int fieldIndex = symbolProvider.getPriceFieldIndex();
        priceLevels[10] = quote.symbolQuote.getValue(fieldIndex);

        if (0.0 == priceLevels[10]) {
            double price = quote.symbolQuote.getValue(0);
            if (0.0 == price) {
                price = quote.symbolQuote.getValue(3);
            }
            if (0.0 != price) {
                priceLevels[10] = price;
                Logger.d("RDTest", String.format("[SOF][vUpdateAll][RP = %." + decimalPlaces(priceLevels[10]) + "f]", priceLevels[10]));
            }
        }

        // An invalid or missing field 79 keeps the previous group id.
        DataItem item = quote.symbolQuote.getItem(79);
        if (item != null && item.valid == true) {
            this.jpGroupId = (byte) item.value;
        }

        if (!loadPriceLevels()) {
            priceLevelsValid = false;
        } else {
            priceLevelsValid = true;
        }

        // A field holding "-", a label or 0 parses to 0 and lets the reference price be written
        // below; any other number stops the method here, before the seek bar state is updated.
        String editText = priceEditText.getText().toString();
        double value = 0.0;
        try {
            value = Double.parseDouble(editText);
        } catch (NumberFormatException e) {

        }

        if (0.0 != value) {
            return;
        }

        // The text is written only while the seek bar is at the centre, index 10, so a user-chosen
        // step is not overwritten.
        if (priceSeekBar.getProgress() == 10) {
            QuoteColors.initColors(getActivity(), R.color.mbkui_color_White);

            int tolerance = 4;
            if (compareRounded(0.0, priceLevels[10], tolerance) == 0) {
                priceEditText.setText("─");
                if (priceEntryEnabled) {
                    setPriceEnabled(true);
                }
                priceEditText.setTextColor(QuoteColors.flat);
            } else if (compareRounded(priceLevels[10], priceLevels[20], tolerance) >= 0 && compareRounded(priceLevels[20], 0.0, tolerance) > 0) {
                priceEditText.setText("漲停");
                priceEditText.setTextColor(QuoteColors.up);
            } else if (compareRounded(priceLevels[10], priceLevels[0], tolerance) <= 0) {
                priceEditText.setText("跌停");
                priceEditText.setTextColor(QuoteColors.down);
            }

            // After a pause the saved text is shown when it differs from the reference; otherwise,
            // or when it does not parse, the reference price is formatted with decimalPlaces.
            if (wasPaused == true && savedPriceText != null) {
                try {
                    Logger.i("RDLog", "AAA m_sEtValue=" + savedPriceText);
                    Logger.i("RDLog", "AAA m_adPrices[IDX_CLOSE]=" + priceLevels[10]);
                    double val = Double.valueOf(savedPriceText);
                    if (val != priceLevels[10]) {
                        priceEditText.setText(savedPriceText);
                    } else {
                        priceEditText.setText(String.format("%." + decimalPlaces(priceLevels[10]) + "f", priceLevels[10]));
                        val = priceLevels[10];
                    }
                    updatePriceDisplay(val);
                } catch (Exception ex) {
                    priceEditText.setText(String.format("%." + decimalPlaces(priceLevels[10]) + "f", priceLevels[10]));
                    updatePriceDisplay(priceLevels[10]);
                }
            } else {
                priceEditText.setText(String.format("%." + decimalPlaces(priceLevels[10]) + "f", priceLevels[10]));
                updatePriceDisplay(priceLevels[10]);
            }

            if (priceEntryEnabled) {
                setPriceEnabled(true);
            }
            int defaultColor = priceEditText.getTextColors().getDefaultColor();
            // The seek bar's centre label copies the field's text and current colour.
            priceSeekBar.setLabelTextChecked(priceEditText.getText().toString(), defaultColor, seekBarTextSize, false);
        }

        boolean enableSeek = priceEntryEnabled && priceLevelsValid;
        setSeekBarEnabled(enableSeek);

        // A positive host price rebuilds the ladder around it, but only when the price field is
        // enabled.
        if (symbolProvider.getSeekValue() > 0) {
            setQuotePriceIfEnabled(symbolProvider.getSeekValue());
        }
    }

    /**
     * Formats a positive value with decimalPlaces; zero or negative values are formatted only when
     * symbolChanged is set and no quote exists, otherwise "─" is returned.
     */
    private String formatPrice(double val) {
        String strValue = "";
        boolean isGetDefault = (true == symbolChanged && quote == null);
        if (compareRounded(val, 0, 4) > 0) {
            strValue = String.format("%." + decimalPlaces(val) + "f", val);
        } else if (isGetDefault) {
            strValue = String.format("%." + decimalPlaces(val) + "f", val);
        } else {
            strValue = "─";
        }
        return strValue;
    }

    /**
     * Rebuilds the ladder centred on the given price. Without a quote it seeds defaults only when
     * symbolChanged is set. With a quote it reloads lot, limits and group like updateQuoteData,
     * moves the seek bar to the centre and uses field 3 when the given price is 0.
     */
    private void updatePriceLevels(double nCloseRefValue) {
        if (quote == null || quote.symbolQuote == null) {
            if (true == symbolChanged) {
                initPriceLevels(nCloseRefValue);
            }
        } else {
            updatePriceStep();

            initQtyPicker();

            productType = (int) quote.symbolQuote.getValue(36);
            currency = quote.symbolQuote.getItemText(101);

            updateTradeInfo();
            // Moving to the centre first makes the block below always write the new centre price.
            if (priceSeekBar != null)
                priceSeekBar.setProgress(10);

            priceLevels[20] = quote.symbolQuote.getValue(4);
            priceLevels[0] = quote.symbolQuote.getValue(5);

            int scale = 4;
            if (compareRounded(priceLevels[20], 0.0, scale) == 0 && compareRounded(priceLevels[0], 0.0, scale) == 0) {
                priceLimitsUnavailable = true;
            } else {
                priceLimitsUnavailable = false;
            }

            DataItem item = quote.symbolQuote.getItem(79);
            if (item != null && item.valid == true) {
                this.jpGroupId = (byte) item.value;
            }

            priceLevels[10] = nCloseRefValue;

            if (0.0 == priceLevels[10]) {
                double price = quote.symbolQuote.getValue(3);
                if (0.0 != price) {
                    priceLevels[10] = price;
                    Logger.d("RDTest", String.format("[SOF][vUpdateAll(%." + decimalPlaces(price) + "f)][RP = %." + decimalPlaces(priceLevels[10]) + "f]", nCloseRefValue, priceLevels[10]));
                }
            }

            if (!loadPriceLevels()) {
                priceLevelsValid = false;
            } else {
                priceLevelsValid = true;
            }

            boolean enableSeek = priceEntryEnabled && priceLevelsValid;
            setSeekBarEnabled(enableSeek);

            if (priceSeekBar.getProgress() == 10) {
                QuoteColors.initColors(getActivity(), R.color.mbkui_color_White);

                int tolerance = 4;
                if (compareRounded(priceLevels[10], 0.0, tolerance) == 0) {
                    priceEditText.setText("─");
                    if (priceEntryEnabled) {
                        setPriceEnabled(true);
                    }
                    priceEditText.setTextColor(QuoteColors.flat);
                } else if (compareRounded(priceLevels[10], priceLevels[20], tolerance) >= 0 && compareRounded(priceLevels[20], 0.0, tolerance) > 0) {
                    priceEditText.setText("漲停");
                    priceEditText.setTextColor(QuoteColors.up);
                } else if (compareRounded(priceLevels[10], priceLevels[0], tolerance) <= 0) {
                    priceEditText.setText("跌停");
                    priceEditText.setTextColor(QuoteColors.down);
                }

                priceEditText.setText(String.format("%." + decimalPlaces(priceLevels[10]) + "f", priceLevels[10]));

                updatePriceDisplay(priceLevels[10]);
                if (priceEntryEnabled) {
                    setPriceEnabled(true);
                }
                // The centre label of the seek bar copies the text and colour just written to the
                // field.
                int defaultColor = priceEditText.getTextColors().getDefaultColor();
                priceSeekBar.setLabelTextChecked(priceEditText.getText().toString(), defaultColor, seekBarTextSize, false);
            }
        }
    }

    /**
     * Reads symbol, quantity and price at the moment of the call; a price label becomes "0"
     * through getValidPrice. getCurrencyLabel runs before currency is copied and trims the stored
     * code, so both fields see the trimmed value.
     */
    private OrderRequestData buildOrderRequest() {
        String marketType = getStkTrsMarket();

        orderRequest.marketType = marketType;
        orderRequest.stockId = symbol.getSymbolId();
        orderRequest.quantity = getQtyValue();
        orderRequest.price = getValidPrice();
        orderRequest.priceCondition = UserDefine_Garvario.PCond.normal.toString();

        orderRequest.orderType = "";
        orderRequest.stockSource = orderSymbolId;
        orderRequest.tradeType = "";
        orderRequest.exchangeType = "";
        orderRequest.separator = getCurrencyLabel();
        orderRequest.currency = this.currency;

        return orderRequest;
    }

    /**
     * Default ladder when no quote exists: lot size 1, product 2, limits set to the given price
     * plus and minus 0.1 with the lower one floored at 0, and a fixed tick of 0.01. Example: 5.00
     * gives 5.10 at [20], 5.01 to 5.09 at [11..19] and 4.99 down to 4.90 at [9..0].
     */
    private void initPriceLevels(double nCloseRefValue) {

        lotSize = 1;
        initQtyPicker();
        productType = 2;
        currency = (quote == null || quote.symbolQuote == null) ? "-" : quote.symbolQuote.getItemText(101);
        // Marks the made-up limits as unavailable, so validateOrderInput and commitPriceFromText
        // do not enforce them.
        priceLimitsUnavailable = true;

        priceLevels[20] = nCloseRefValue + 0.1;
        priceLevels[10] = nCloseRefValue;
        priceLevels[0] = nCloseRefValue - 0.1;

        if (compareRounded(priceLevels[0], 0.0, 2) <= 0) {
            priceLevels[0] = 0.0;
        }
        tradeTimeView.setText("--:--:--");

        priceLevelsValid = true;

        if (quantityPicker.getStep() != lotSize) {
            quantityPicker.setStep(lotSize);
            quantityPicker.setCurrent(lotSize);
        }

        tradeUnitView.setText("股數/最小單位" + lotSize + "股");

        jPriceView.setText(String.format("價格/升降單位%." + countDecimals(0.01) + "f", 0.01));

        if (null != priceSeekBar)
            priceSeekBar.setProgress(10);

        double tickUp = 0.01;
        for (int i = 11; i < 20; i++) {

            double curPrice = priceLevels[i - 1];

            if (compareRounded(curPrice, priceLevels[20], 4) >= 0) {
                priceLevels[i] = priceLevels[20];

                upLimitIndex = Math.min(upLimitIndex, i - 1);

            } else {
                tickUp = normalizeDouble(tickUp);
                priceLevels[i] = priceLevels[i - 1] + tickUp;
            }
        }

        // This loop also rewrites [0]. A step is taken only while the price is at least 0.01; with
        // a price of 0, every lower entry stays 0.
        for (int i = 9; i >= 0; i--) {

            double tickUp2 = priceLevels[i + 1];

            tickUp = normalizeDouble(tickUp);
            if (compareRounded(tickUp2, tickUp, 4) >= 0) {
                priceLevels[i] = tickUp2 - tickUp;
            } else {
                priceLevels[i] = tickUp2;
            }
        }

        if (priceSeekBar.getProgress() == 10) {
            if (compareRounded(0.0, priceLevels[10], 4) == 0) {
                priceEditText.setText("0");
                if (priceEntryEnabled) {
                    setPriceEnabled(true);
                }
                priceEditText.setTextColor(QuoteColors.flat);
            }

            priceEditText.setText(String.format("%." + decimalPlaces(priceLevels[10]) + "f", priceLevels[10]));
            if (priceEntryEnabled) {
                setPriceEnabled(true);
            }
            int defaultColor = priceEditText.getTextColors().getDefaultColor();
            // Unlike the quote paths, this label call passes true.
            priceSeekBar.setLabelTextChecked(priceEditText.getText().toString(), defaultColor, seekBarTextSize, true);
        }

        boolean enableSeek = priceEntryEnabled && priceLevelsValid;
        setSeekBarEnabled(enableSeek);

        if (symbolProvider.getSeekValue() > 0) {
            setQuotePriceIfEnabled(symbolProvider.getSeekValue());
        }
    }

    // Decimals used when no tick rule is available, by product type
    private int defaultDecimals() {

        // Used when no tick table exists and when decimalPlaces computes more than 4 digits;
        // unknown products get 3.
        switch (productType) {
            case 21:
                return 0;
            case 23:
                return 1;
            case 25:
                return 2;
            case 29:
                return 4;
            default:
                return 3;
        }
    }

    /**
     * Category filter passed with each symbol search in searchSymbolKeyword.
     */
    private ArrayList<String> buildCategoryFilter() {
        ArrayList<String> filterList = new ArrayList<>();
        filterList.add("CATEGORY_SIW");
        return filterList;
    }

    /**
     * Asks for the stkTrs record of a "U" symbol (service 21 or 31) only while orderSymbolId still
     * equals its symbol id; onStkTrs handles the reply in its one-record branch.
     */
    private void requestSymbolTrs() {
        if ((21 == symbol.getServiceId() || 31 == symbol.getServiceId()) && true == symbol.getSymbolId().equals(orderSymbolId)) {
            StkTrsRequestParams request = new OrderDataBase();
            request.marketType = getStkTrsMarket();
            request.stock = symbol.getSymbolId();
            orderApi.receiveStkTrs(request);
        }
    }

    /**
     * Full "U" list download, sent at most once until onActivityCreated clears stkTrsRequested. It passes the
     * index's current version.
     */
    private void requestAllStkTrs() {
        if (stkTrsManager == null) {
            stkTrsManager = SymbolIndex.getInstance();
        }

        if (stkTrsRequested)
            return;
        stkTrsRequested = true;

        StkTrsRequestParams request = new OrderDataBase();
        request.marketType = "U";
        request.stock = "*";
        request.transVersion = stkTrsManager.getTransVer();
        orderApi.receiveStkTrs(request);
    }


    /**
     * Takes the lot size from quote field 41. When it is positive and differs from the picker's
     * step, the picker's minimum and step become the lot and the current value becomes lot times
     * defaultLotCount; a lot of 1000 and a count of 2 give 2000. A non-positive value leaves the
     * picker alone.
     */
    private void updatePriceStep() {
        if (quote != null && quote.symbolQuote != null) {
            lotSize = (int) quote.symbolQuote.getValue(41);
            if (lotSize > 0) {
                if (quantityPicker.getStep() != lotSize) {
                    quantityPicker.setRange(lotSize, quantityPicker.getMaxValue());
                    quantityPicker.setStep(lotSize);
                    quantityPicker.setCurrent(lotSize * defaultLotCount);
                    tradeUnitView.setText(String.format(Locale.TAIWAN, "股數/最小單位%d股", lotSize));
                } else {
                    tradeUnitView.setText("股數/最小單位" + lotSize + "股");
                }
            }
        }
    }

    /**
     * Applies the host's requested quantity once, rounded down to whole lots; a request below one
     * lot, or with no request (-1) before that, does nothing here. Example: lot 1000 and request
     * 2500 give 2000; a request of 500 gives one lot, 1000. With lotSize 0 it returns without
     * using up the one-time flag.
     */
    private void initQtyPicker() {
        int nOrderQty = symbolProvider.getRequestedQty();

        if (lotSize == 0) {
            return;
        } else if (nOrderQty != -1) {
            Logger.v("RDTest", " setNumberPickerQty : " + nOrderQty);
            if (!qtyPickerInitialized) {
                qtyPickerInitialized = true;
                // Each break leaves the block and sets one lot; the return skips that line.
                end:
                {
                    if (nOrderQty < lotSize) {
                        break end;
                    }

                    int nOrderQty2 = symbolProvider.getRequestedQty();
                    int n = nOrderQty2 / lotSize;
                    if (n == 0) {
                        break end;
                    }

                    quantityPicker.setCurrent(n * lotSize);
                    return;
                }

                quantityPicker.setCurrent(lotSize);
            }
        }
    }


    /**
     * The order service comes from the host, so onAttach must have bound a SymbolProvider before
     * this is called.
     */
    @Override
    protected OrderServiceBinder createOrderService() {
        return symbolProvider.getOrderService();
    }

    @Override
    protected int getLayoutId() { return R.layout.cathayg_layout_activity_order_operate_sb; }

    /**
     * Binds every view and builds the dialog, the certificate task and the index. Inputs start
     * disabled and are enabled in onRefresh2 only once a quote is available.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        hostActivity = (Activity) root.getContext();

        rootLayout = (LinearLayout) root.findViewById(R.id.llRoot);
        symbolLayout = (LinearLayout) root.findViewById(R.id.llSymbol);
        symbolIdView = (TextView) root.findViewById(R.id.tvSymbolID);
        symbolIdView.setOnClickListener(orderClickListener);
        symbolNameView = (TextView) root.findViewById(R.id.tvSymbolName);

        tradeTimeView = (TextView) root.findViewById(R.id.tvTradeTime);
        tradePriceView = (TextView) root.findViewById(R.id.tvTradePriceValue);
        tradePriceLabel = (TextView) root.findViewById(R.id.tvTradePriceLabel);

        priceEditText = (EditText) root.findViewById(R.id.stock_order_frg_price_et);
        editPriceLayout = root.findViewById(R.id.stock_order_activity_editprice_ll);

        qtyIncrementButton = root.findViewById(R.id.stock_order_activity_button_qty_increment);
        qtyDecrementButton = root.findViewById(R.id.stock_order_activity_button_qty_decrement);

        jPriceView = root.findViewById(R.id.tvJPrice);
        tradeUnitView = root.findViewById(R.id.tvTradeUnit);

        quantityPicker = root.findViewById(R.id.stock_order_activity_qty_numberpicker);
        quantityPicker.setIsRecoveryWhenInputWrongNumber(false);
        quantityPicker.setRange(0, 9000000);
        // At this point lotSize still holds its starting value of 1000.
        quantityPicker.setCurrent(defaultLotCount * lotSize);

        marketSpinner = root.findViewById(R.id.spMType);
        marketSpinner.setIconResource(R.drawable.mbkapp_icon_order_spinner);
        populateMarketSpinner();

        buyButton = root.findViewById(R.id.sb_order_btn_buy);
        sellButton = root.findViewById(R.id.sb_order_btn_sell);

        searchButton = root.findViewById(R.id.stock_order_frg_search_btn);
        backButton = root.findViewById(R.id.stock_order_frg_back_btn);

        SearchManager searchManager = (SearchManager) hostActivity.getSystemService(Context.SEARCH_SERVICE);
        // The search configuration comes from the host activity's component, so the suggestions
        // follow the activity's searchable setup.
        searchableInfo = searchManager.getSearchableInfo(hostActivity.getComponentName());

        symbolSearchView = root.findViewById(R.id.stock_order_activity_symbol_searchview);
        symbolSearchView.setSearchableInfo(searchableInfo);
        suggestionAdapter = new SuggestionAdapter(null);

        symbolSearchView.setSuggestionsAdapter(suggestionAdapter);

        priceSeekBar = root.findViewById(R.id.seekBar1);
        priceSeekBar.setOnSeekBarChangeListener(seekBarListener);

        confirmDialog = new StockOrderCheckDialog(getActivity(), confirmListener, confirmDataProvider);
        setInputEnabled(false);
        orderController = new CertificateTask(getActivity(), getParentFragmentManager());
        stkTrsManager = SymbolIndex.getInstance();

    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager fm, View root) {

    }

    /**
     * Each listener is a field of this class; priceTextWatcher recolours the price field on every
     * text change.
     */
    @Override
    protected void setupListeners(View root) {
        marketSpinner.setOnItemSelectedListener(marketSelectListener);
        marketSpinner.setOnTouchListener(outsideTouchListener);

        buyButton.setOnClickListener(orderClickListener);
        sellButton.setOnClickListener(orderClickListener);

        priceEditText.setOnEditorActionListener(editorActionListener);
        priceEditText.setOnFocusChangeListener(priceFocusListener);
        priceEditText.addTextChangedListener(priceTextWatcher);

        searchButton.setOnClickListener(orderClickListener);
        backButton.setOnClickListener(orderClickListener);

        qtyIncrementButton.setOnClickListener(orderClickListener);
        qtyDecrementButton.setOnClickListener(orderClickListener);

        symbolSearchView.setOnQueryTextListener(searchQueryListener);
        symbolSearchView.setOnSuggestionListener(suggestionListener);

        priceSeekBar.setLabelsEnabled(false);

        // Touches on the background run outsideTouchListener, which closes the search box and
        // keyboard when the user taps away from a focused field.
        if (rootLayout != null) {
            rootLayout.setOnTouchListener(outsideTouchListener);
        }
    }

    @Override
    protected void bindPresenter(View root, ScreenScaler s) {
        s.scaleView(root.findViewById(R.id.llOrderTop));

        s.scaleView(root.findViewById(R.id.llSearchSymbol));
        s.scaleMargins(marketSpinner);
        s.scaleTextView(symbolIdView);
        s.scaleTextView(symbolNameView);

        s.scaleView(root.findViewById(R.id.llTimePrice));
        s.scaleView(root.findViewById(R.id.llTime));
        s.scaleView(root.findViewById(R.id.llTradePrice));
        s.scaleTextView((TextView) root.findViewById(R.id.tvTradeTimeLabel));
        s.scaleTextView(tradeTimeView);
        s.scaleTextView((TextView) root.findViewById(R.id.tvTradePriceLabel));
        s.scaleTextView(tradePriceView);

        s.scaleView(root.findViewById(R.id.llPrice));
        s.scaleEditText(priceEditText);

        s.scaleView(root.findViewById(R.id.llStockInfo));
        s.scaleView(root.findViewById(R.id.llpriceinfo));
        s.scaleTextView(jPriceView);
        s.scaleTextView(tradeUnitView);

        s.scaleView(root.findViewById(R.id.llSeekbar));

        s.scaleView(root.findViewById(R.id.llOrder));
        s.scaleButton(buyButton);
        s.scaleButton(sellButton);

        // Sets the label size used by every later seek bar label call, so quote updates must not
        // arrive before this runs.
        seekBarTextSize = s.scale(14.0);
        quantityPicker.setEditTextSize(TypedValue.COMPLEX_UNIT_PX, seekBarTextSize);
        s.scaleImageButton(qtyIncrementButton);
        s.scaleImageButton(qtyDecrementButton);
        s.scaleView(root.findViewById(R.id.stock_price_divider));
        s.scaleView(root.findViewById(R.id.stock_price_divider2));

        // Reaches into the SearchView's own child views, so it needs symbolSearchView bound first.
        styleSearchView(s);
    }

    /**
     * The parent fragment is checked first and the context second, so an activity that implements
     * the interfaces replaces a parent that does too.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolProvider) {
            symbolProvider = (SymbolProvider) parent;
        }
        if (parent instanceof OrderCallback) {
            orderCallback = (OrderCallback) parent;
        }
        if (context instanceof SymbolProvider) {
            symbolProvider = (SymbolProvider) context;
        }
        if (context instanceof OrderCallback) {
            orderCallback = (OrderCallback) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Lets onRefresh2 skip its reload while the saved state is being restored.
        restoringState = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoringState = false;
        // Allows requestAllStkTrs to download the full list again for this instance.
        stkTrsRequested = false;
    }


    /**
     * Needs the order service and its account data; with either missing, neither the certificate
     * task nor the full list download starts.
     */
    @Override
    protected void onInitView() {
        if (null == orderApi)
            return;
        if (orderApi.getSbAccountData() == null)
            return;

        orderController.startWithAccount(orderApi.getSbAccountData().uiGetIdno(),
                orderApi, loginStateCallback, loginActionCallback, true);
        requestAllStkTrs();
    }

    @Override
    protected void onDataUnloaded() {

    }

    @Override
    public void onUnlock() {
        orderController.showLoginTimeout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the confirm dialog was still open across a pause, it is closed and a toast tells the
        // user to order again.
        if (true == wasPaused) {
            wasPaused = false;
            if (true == dismissConfirmDialog()) {
                Toast toast = Toast.makeText(getContext(), R.string.mbkapp_string_activity_order_operate_futures_hint_reorder, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * When the ladder was invalid, a price equal to the reference is reformatted with the decimals
     * now known; then the ladder is rebuilt and the seek bar enabled or disabled to match.
     */
    @Override
    public void onStatusUpdated(byte nServiceCode, com.midero.aBkManager.status.StatusInfo tickData) {

        if (priceLevelsValid == false) {
            double val;
            try {
                String editText = priceEditText.getText().toString();
                val = Double.parseDouble(editText);
            } catch (NumberFormatException e) {
                Logger.w("RDLog:", e);
                val = 0;
            }

            if (val != 0 && val == priceLevels[10]) {
                priceEditText.setText(String.format("%." + decimalPlaces(val) + "f", val));
                priceSeekBar.setLabelTextChecked(priceEditText.getText().toString(), priceEditText.getTextColors().getDefaultColor(), seekBarTextSize, false);
            }
        }

        if (!loadPriceLevels()) {
            Logger.e("RDTest", "[SOF][onJPriceRecovery][JP未成功]");
            priceLevelsValid = false;
        } else {
            priceLevelsValid = true;
        }

        boolean enableSeek = priceEntryEnabled && priceLevelsValid;
        setSeekBarEnabled(enableSeek);
    }

    /**
     * stkTrs rows show their order symbol id when it is non-empty; ids starting with "#" are
     * hidden. Service 15 uses the futures colour, other rows the flat colour, and stkTrs rows are
     * then recoloured with highlight; recent rows get the view icon.
     */
    protected void bindSuggestionView(View view, Context context, Cursor cursor) {
        SuggestionViewHolder holder = (SuggestionViewHolder) view.getTag();
        SearchSuggestion item = new SearchSuggestion(cursor);
        if (false == item.isStkTrsSymbol) {
            holder.nameView.setText(item.symbolName);
            holder.idView.setText(item.symbolId);
        } else {
            holder.nameView.setText(item.symbolName);

            if (!item.orderSymbolId.isEmpty()) {
                holder.idView.setText(item.orderSymbolId);
            } else {
                holder.idView.setText(item.symbolId);
            }
        }

        holder.idView.setVisibility(item.symbolId.startsWith("#") ? View.GONE : View.VISIBLE);

        if (item.serviceId == 15) {
            holder.nameView.setTextColor(QuoteColors.futures);
            holder.idView.setTextColor(QuoteColors.futures);
        } else {
            holder.nameView.setTextColor(QuoteColors.flat);
            holder.idView.setTextColor(QuoteColors.flat);
        }

        holder.iconView.setImageResource(item.isRecord ? android.R.drawable.ic_menu_view : R.drawable.mbkui_icon_action_bar_search);

        if (true == item.isStkTrsSymbol) {
            holder.nameView.setTextColor(QuoteColors.highlight);
            holder.idView.setTextColor(QuoteColors.highlight);
        }
    }

    /**
     * Turns an index record into a suggestion with the platform code as its service and both the
     * symbol and order ids set.
     */
    private SearchSuggestion toSearchItem(ResponseRecord record) {
        byte platformCode = AppSettings.getInstance2(getContext()).getPlatformCode();
        String symbolId = record.getField(E_StkTrsResEnumType_GarvarioG.SymbolID);
        String orderId = record.getField(E_StkTrsResEnumType_GarvarioG.OrderSymbolID);
        String name = record.getField(E_StkTrsResEnumType_GarvarioG.SymbolName);
        return new SearchSuggestion(false, platformCode, symbolId, orderId, name);
    }

    /**
     * Trims the stored currency code in place and maps CNY, HKD and USD to their labels; any other
     * code is returned as it is, and null or blank gives "-".
     */
    private String getCurrencyLabel() {
        String currencyLabel = "";
        try {

            currencyLabel = currency;

            if (currency == null)
                return "-";

            currency = currency.trim();

            if (currency.isEmpty())
                return "-";

            switch (currency) {
                case "CNY":
                    currencyLabel = "人民幣";
                    break;
                case "HKD":
                    currencyLabel = "港幣";
                    break;
                case "USD":
                    currencyLabel = "美元";
                    break;
                default:
            }
        } catch (Exception e) {
            return "-";
        }
        return currencyLabel;
    }

    /**
     * Shows the time from quote field 32, or the placeholder when the field formats as "-", and
     * binds the trade price from field 0; the label copies the price's colours.
     */
    private void updateTradeInfo() {
        if (quote == null || quote.symbolQuote == null)
            return;

        String strTime = quote.symbolQuote.formatItem(32);

        if (!strTime.equals("-")) {
            tradeTimeView.setText(strTime);
        } else {
            tradeTimeView.setText("--:--:--");
        }

        PriceTextView.bindPriceField(tradePriceView, quote.symbolQuote, 0);

        tradePriceLabel.setTextColor(tradePriceView.getTextColors());
    }

    private void clearTradeInfo() {
        tradeTimeView.setText("--:--:--");
        tradePriceView.setText("-");
        tradePriceView.setTextColor(Color.WHITE);
        tradePriceLabel.setTextColor(Color.WHITE);
    }

    /**
     * Zeroes all 21 entries in place, so the ladder needs a rebuild before the seek bar values
     * mean anything.
     */
    private void resetPriceLevels() {

        if (priceLevels == null) {
            priceLevels = new double[21];
        } else {
            for (int i = 0; i < priceLevels.length; i++) {
                priceLevels[i] = 0.0;
            }
        }
    }

    @Override
    public void onDetach() {
        // Dropping the host references makes later callbacks skip their host calls or return
        // early; the certificate task is released here.
        super.onDetach();
        symbolProvider = null;
        orderCallback = null;
        if (orderController != null) {
            orderController.release();
        }
    }

    public AlertDialog createErrorDialog(String title, String error) {
        return new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(error).setPositiveButton("確定", null).create();
    }

    /**
     * Locks the search field, shows the symbol row again and resyncs the market spinner with the
     * loaded symbol.
     */
    private void hideSearchBox() {
        searchTextView.setFocusable(false);
        searchTextView.setFocusableInTouchMode(false);
        searchTextView.setEnabled(false);
        symbolSearchView.setEnabled(false);

        symbolLayout.setVisibility(View.VISIBLE);

        updateMarketSpinnerSelection();
    }

    private void hideKeyboard(View view) {
        // Focus moves to jPriceView before the keyboard is hidden, so a focused price field loses
        // focus and its focus listener commits the typed price.
        jPriceView.requestFocus();
        InputMethodManager imm = (InputMethodManager) (view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    private void hideKeyboardAndFocus() {
        hideKeyboard(rootLayout);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(priceEditText.getWindowToken(), 0);
    }


    /**
     * Hides the symbol row, clears and focuses the search field and asks for the soft keyboard.
     */
    private void showSearchBox() {
        symbolSearchView.setEnabled(true);
        searchTextView.setEnabled(true);
        searchTextView.setFocusable(true);
        searchTextView.setFocusableInTouchMode(true);
        symbolLayout.setVisibility(View.GONE);
        searchTextView.setText("");
        searchTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchTextView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Services 21 and 31 select "U" (position 1), anything else "H"; the selection can fire
     * marketSelectListener, which resets only when the service really differs.
     */
    private void updateMarketSpinnerSelection() {
        if (isSymbolEmpty())
            return;

        if (21 == symbol.getServiceId() || 31 == symbol.getServiceId()) {
            marketSpinner.setSelection(1);
        } else {
            marketSpinner.setSelection(0);
        }
    }

    /**
     * Shows id and name, resets trade info, labels and ladder to placeholders, colours the symbol
     * by service (15 or 22 use the futures colour), centres the seek bar and sets the default
     * quantity, then closes the search box.
     */
    private void showSymbolInfo() {
        symbolIdView.setText(orderSymbolId);
        symbolNameView.setText(symbol.getSymbolName());
        updateMarketSpinnerSelection();
        jPriceView.setText("價格/升降單位-");
        tradeUnitView.setText("股數/最小單位-股");
        resetPriceLevels();
        clearTradeInfo();
        if (15 == symbol.getServiceId()
                || 22 == symbol.getServiceId()) {
            symbolIdView.setTextColor(QuoteColors.futures);
            symbolNameView.setTextColor(QuoteColors.futures);
        } else {
            symbolIdView.setTextColor(QuoteColors.flat);
            symbolNameView.setTextColor(QuoteColors.flat);
        }
        priceSeekBar.setLabelsEnabled(false);

        upLimitIndex = 21;
        downLimitIndex = -1;
        priceSeekBar.setProgress(10);
        quantityPicker.setCurrent(defaultLotCount * lotSize);
        priceEditText.setTextColor(QuoteColors.flat);
        priceEditText.setText("-");
        hideSearchBox();
    }

    /**
     * Hides the keyboard first so a focused price field commits before the ladder is rebuilt
     * around the new price.
     */
    private void setPriceFromLevel(double level) {
        hideKeyboard(rootLayout);
        updatePriceLevels(level);
    }

    private void setPriceEnabled(boolean enabled) {
        if (null == priceEditText)
            return;
        priceEditText.setEnabled(enabled);
    }

    private void setSeekBarEnabled(boolean enabled) {
        if (null == priceSeekBar)
            return;
        priceSeekBar.setEnabled(enabled);
    }

    /**
     * Steps the price field down one tick. The up-limit label starts from field 4, 平盤 from field
     * 3, 市價 or an empty field from field 0, and a number from itself; a zero source, the
     * down-limit label, 定盤 or "-" stop it. With a quote present it reads the tick rule for
     * jpGroupId from tickRules.
     */
    private void decrementPrice() {
        String sPrice = priceEditText.getText().toString();
        hideKeyboardAndFocus();
        if (!priceLevelsValid) {
            return;
        }
        if (sPrice.equals("跌停") || sPrice.equals("定盤") || sPrice.equals("-")) {
            return;
        }

        if (quote != null && quote.symbolQuote != null) {
            double upLimit = quote.symbolQuote.getValue(4);
            double downLimit = quote.symbolQuote.getValue(5);
            double refPrice = quote.symbolQuote.getValue(3);
            double lastPrice = quote.symbolQuote.getValue(0);
            TickRule rule = tickRules.getTickTable().getRule(jpGroupId);

            double price;
            if (sPrice.equals("漲停")) {
                if (upLimit == 0.0) {
                    return;
                }
                price = upLimit;
            } else if (sPrice.equals("平盤")) {
                if (refPrice == 0.0) {
                    return;
                }
                price = refPrice;
            } else if (sPrice.equals("市價")) {
                if (lastPrice == 0.0) {
                    return;
                }
                price = lastPrice;
            } else if (!sPrice.isEmpty()) {
                price = Double.parseDouble(sPrice);
            } else {
                if (lastPrice == 0.0) {
                    return;
                }
                price = lastPrice;
            }

            double tickDown = rule.getDownTick(price);
            // A tick of -1 means the rule has no step for this price, so the price is left
            // unchanged.
            if (tickDown == -1.0) {
                return;
            }
            double newPrice = price - tickDown;
            if (compareRounded(newPrice, 0.0, 2) < 0) {
                return;
            }

            // Clamped into the non-zero limits at 2 decimals. Example: 10.00 with a 0.05 tick
            // gives 9.95, which under a down limit of 9.98 becomes 9.98.
            double result;
            if (downLimit != 0.0 && compareRounded(newPrice, downLimit, 2) < 0) {
                result = downLimit;
            } else if (upLimit == 0.0 || compareRounded(newPrice, upLimit, 2) <= 0) {
                result = newPrice;
            } else {
                result = upLimit;
            }
            priceEditText.setText(String.format("%." + decimalPlaces(result) + "f", result));
            return;
        }

        // Without a quote, a changed symbol steps by a fixed 0.01 while the value is above 0.
        if (true == symbolChanged) {
            double value = Double.parseDouble(sPrice);
            if (value <= 0.0) {
                return;
            }
            double newPrice = value - 0.01;
            priceEditText.setText(String.format("%." + decimalPlaces(newPrice) + "f", newPrice));
        }
    }

    /**
     * Mirror of decrementPrice: the down-limit label starts from field 5, and the up-limit label,
     * 定盤 or "-" stop the step.
     */
    private void incrementPrice() {
        String sPrice = priceEditText.getText().toString();
        hideKeyboardAndFocus();
        if (!priceLevelsValid) {
            return;
        }
        if (sPrice.equals("漲停") || sPrice.equals("定盤") || sPrice.equals("-")) {
            return;
        }

        if (quote != null && quote.symbolQuote != null) {
            double upLimit = quote.symbolQuote.getValue(4);
            double downLimit = quote.symbolQuote.getValue(5);
            double refPrice = quote.symbolQuote.getValue(3);
            double lastPrice = quote.symbolQuote.getValue(0);
            TickRule rule = tickRules.getTickTable().getRule(jpGroupId);

            double price;
            if (sPrice.equals("跌停")) {
                if (downLimit == 0.0) {
                    return;
                }
                price = downLimit;
            } else if (sPrice.equals("平盤")) {
                if (refPrice == 0.0) {
                    return;
                }
                price = refPrice;
            } else if (sPrice.equals("市價")) {
                if (lastPrice == 0.0) {
                    return;
                }
                price = lastPrice;
            } else if (!sPrice.isEmpty()) {
                price = Double.parseDouble(sPrice);
            } else {
                if (lastPrice == 0.0) {
                    return;
                }
                price = lastPrice;
            }

            double tickUp = rule.getUpTick(price);
            if (tickUp == -1.0) {
                return;
            }
            double newPrice = price + tickUp;

            // The result starts at the up limit and is replaced only when the new price does not
            // exceed it (or no limit exists). Example: 10.00 plus a 0.05 tick under a 10.03 limit
            // gives 10.03.
            double result = upLimit;
            if (upLimit == 0.0 || compareRounded(newPrice, upLimit, 2) <= 0) {
                if (downLimit != 0.0 && compareRounded(newPrice, downLimit, 2) < 0) {
                    result = downLimit;
                } else {
                    result = newPrice;
                }
            }
            priceEditText.setText(String.format("%." + decimalPlaces(result) + "f", result));
            return;
        }

        if (true == symbolChanged) {
            double newPrice = Double.parseDouble(sPrice) + 0.01;
            priceEditText.setText(String.format("%." + decimalPlaces(newPrice) + "f", newPrice));
        }
    }

    /**
     * Updates the tick label for the price and colours the price field against quote field 3, both
     * taken in units of 1/10000. Example: 10.05 against 10.00 gives 100500 against 100000, so the
     * up colour; a zero price, an equal price or missing tick data gives the flat colour. Without
     * a quote it does nothing.
     */
    private void updatePriceDisplay(double val) {
        if (quote == null || quote.symbolQuote == null) {
            return;
        }

        String strValue = String.valueOf(val);

        long v = Math.round((val) * 10000);
        long v_close = Math.round((quote.symbolQuote.getValue(3)) * 10000);
        boolean bNoTickInfo = false;
        TickRule tickRule = null;
        if (tickRules == null || tickRules.getTickTable() == null || (tickRule = tickRules.getTickTable().getRule(jpGroupId)) == null) {
            bNoTickInfo = true;
        } else {
            double dUp = tickRule.getUpTick(val);
            double dDown = normalizeDouble(tickRule.getDownTick(val));
            dUp = normalizeDouble(dUp);
            // A tick of -1 means no step; the up tick is shown first, then the down tick, then
            // "-".
            if (dUp != -1) {
                strValue = String.format("價格/升降單位%." + countDecimals(dUp) + "f", dUp);
                jPriceView.setText(strValue);
            } else if (dDown != -1) {
                strValue = String.format("價格/升降單位%." + countDecimals(dDown) + "f", dDown);
                jPriceView.setText(strValue);
            } else {
                strValue = "價格/升降單位-";
                jPriceView.setText(strValue);
            }
        }

        if (0 != v && bNoTickInfo == false && 0 != v - v_close) {

            if (v - v_close > 0) {
                priceEditText.setTextColor(QuoteColors.up);
            } else {
                priceEditText.setTextColor(QuoteColors.down);
            }

        } else {
            priceEditText.setTextColor(QuoteColors.flat);
        }
    }

    /**
     * Shows the ladder price for the chosen seek bar index. The up-limit and down-limit texts
     * apply only to indexes outside 0 to 20; inside that range the price text is written and the
     * field re-enabled when entry is allowed.
     */
    @SuppressLint("DefaultLocale")
    private void updateSeekBarPrice(int progress) {
        boolean isGetDefault = (true == symbolChanged && quote == null);
        String text = "";
        if (compareRounded(priceLevels[10], 0, 4) > 0) {
            text = String.format("%." + decimalPlaces(priceLevels[progress]) + "f", priceLevels[progress]);
        } else if (isGetDefault) {
            text = String.format("%." + decimalPlaces(priceLevels[progress]) + "f", priceLevels[progress]);
        } else {
            text = "─";
        }

        upLimitIndex = 21;
        downLimitIndex = -1;

        if (progress >= 21) {
            priceEditText.setTextColor(QuoteColors.up);
            text = "漲停";
        } else if (progress <= -1) {
            priceEditText.setTextColor(QuoteColors.down);
            text = "跌停";
        } else if (priceEntryEnabled) {
            setPriceEnabled(true);
        }
        priceEditText.setText(text);
        int defaultColor = priceEditText.getTextColors().getDefaultColor();
        priceSeekBar.setLabelTextChecked(priceEditText.getText().toString(), defaultColor, seekBarTextSize, isGetDefault);
    }

    /**
     * Clears the quantity to 0 and, with a quote, rebuilds the ladder around the price the
     * settings choose: setting 0 uses quote field 0, setting 1 field 12, any other value field 14.
     */
    private void resetQtyToDefault() {
        quantityPicker.setCurrent(0);

        if (quote != null && quote.symbolQuote != null) {
            double seekOffsetValue = 0;
            if (AppSettings.getInstance2(getContext()).getOrderPrice() == 0) {
                seekOffsetValue = quote.symbolQuote.getValue(0);
            } else if (AppSettings.getInstance2(getContext()).getOrderPrice() == 1) {
                seekOffsetValue = quote.symbolQuote.getValue(12);
            } else {
                seekOffsetValue = quote.symbolQuote.getValue(14);
            }
            setPriceFromLevel(seekOffsetValue);
        }
    }

    /**
     * Sends the order, then optionally clears the inputs, then tells the host; orderCallback is
     * called without a null check, so the host must still be attached.
     */
    private void submitOrder(OrderRequestData order) {
        orderApi.submitStockOrder(order);
        if (AppSettings.getInstance2(getContext()).isClearAfterOrder()) {
            resetQtyToDefault();
        }
        orderCallback.onOrderSubmitted();
    }

    /**
     * Searches services 15 and the platform code only while the host shows the search.
     * lastSearchKeyword is updated even when no search is sent, so replies to earlier keywords are
     * then ignored.
     */
    private void searchSymbolKeyword(String keyword) {
        if (keyword == null || keyword.isEmpty())
            return;

        if (symbolProvider != null && true == symbolProvider.isSearchVisible()) {
            byte serviceCode = AppSettings.getInstance2(getContext()).getPlatformCode();
            byte[] serviceCodes = {15, serviceCode};
            if (quoteManager != null) {
                quoteManager.search(keyword, serviceCodes, buildCategoryFilter());
            }
        }
        lastSearchKeyword = keyword;
    }

    /**
     * The seek bar additionally needs a valid ladder; the flag is stored last so later quote
     * updates can re-enable price entry.
     */
    private void setInputEnabled(boolean enabled) {
        quantityPicker.setEnabled(enabled);
        setPriceEnabled(enabled);

        boolean enableSeek = enabled && priceLevelsValid;
        setSeekBarEnabled(enableSeek);

        priceEntryEnabled = enabled;
    }

    private boolean isSymbolEmpty() {
        return (null == symbol);
    }

    /**
     * Each label's value is its array index, which getMarketCode reads back as the selected
     * position.
     */
    private void populateMarketSpinner() {

        ArrayList<LabeledValue> items = new ArrayList<>();
        for (int i = 0; i < marketNames.length; i++) {
            items.add(new LabeledValue(i, marketNames[i]));
        }

        if (marketSpinner != null) {
            marketSpinner.setAdapterData(items);
        }
    }

    public SearchIntentListener getSearchIntentListener() {

        return intentListener;
    }

    /**
     * Keeps the typed text in priceText and, when it parses to a price strictly between the limits
     * (or limits are unavailable), rebuilds the ladder around it. Example with limits 9 and 11:
     * 10.5 rebuilds, 11 does not. Unparseable text is only logged.
     */
    private void commitPriceFromText() {
        String sValue = priceEditText.getText().toString();
        priceText = sValue;

        try {
            double val = Double.parseDouble(sValue);

            if (priceLimitsUnavailable || ((compareRounded(val, priceLevels[20], 4) < 0) && (compareRounded(val, priceLevels[0], 4) > 0))) {
                updatePriceLevels(val);
            }
        } catch (Exception ex) {
            Logger.e("RDLOG", "[SOF][vSetOrderPricesByEnterValue]sValue=" + sValue);
        }
    }

    /**
     * Writes priceText back into the field, replacing the centre price that updatePriceLevels may
     * have written, then recolours for the parsed value (0 when it does not parse).
     */
    private void commitEnteredPrice() {
        String sVal = priceEditText.getText().toString();
        double nValue = 0;

        try {
            nValue = Double.parseDouble(sVal);
        } catch (Exception ex) {
            Logger.e("RDLOG", "[SOF][vSetOrderPricesByEnterValue]sValue=" + sVal);
            nValue = 0;
        }

        formatPrice(nValue);
        priceEditText.setText(priceText);
        updatePriceDisplay(nValue);

    }

    /**
     * Service 15 order permission is checked first, so a missing permission reports ServiceError
     * even with no symbol loaded; then an empty symbol gives Unavailable; otherwise the checker
     * decides for the symbol.
     */
    private BaseOrderChecker.E_OrderCheckStatus checkOrderStatus() {
        OrderChecker checker = new OrderChecker(getActivity(), quoteManager, orderApi);
        if (false == checker.hasOrderPermission((byte) 15)) {
            return BaseOrderChecker.E_OrderCheckStatus.ServiceError;
        }
        if (true == isSymbolEmpty()) {
            return BaseOrderChecker.E_OrderCheckStatus.Unavailable;
        }
        return checker.validateOrder(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName());
    }

    @SuppressLint("DefaultLocale")
    private String getQtyText() {
        // The picker's current value as a plain integer string.
        return String.format("%d", quantityPicker.getCurrent());
    }

    private String getQtyValue() {
        return getQtyText();
    }

    /**
     * A numeric price is coloured against the reference by updatePriceDisplay; the up-limit and
     * down-limit labels get their colours, and any other text is flat.
     */
    private void updatePriceColor() {
        String editText = priceEditText.getText().toString();
        try {
            double value = Double.parseDouble(editText);
            updatePriceDisplay(value);
        } catch (Exception ex) {

            if (editText.equals("漲停")) {
                priceEditText.setTextColor(QuoteColors.up);
            } else if (editText.equals("跌停")) {
                priceEditText.setTextColor(QuoteColors.down);
            } else {
                priceEditText.setTextColor(QuoteColors.flat);
            }
        }
    }

    /**
     * Expands the 定盤, up-limit and down-limit labels into longer forms; none of them parses as a
     * number, so getValidPrice turns them into "0".
     */
    private String getPriceText() {

        String sPrice = priceEditText.getText().toString();
        if (sPrice.equals("定盤")) {
            sPrice = "定盤價";
        } else if (sPrice.equals("漲停")) {
            sPrice = "漲停價";
        } else if (sPrice.equals("跌停")) {
            sPrice = "跌停價";
        }
        return sPrice;
    }

    /**
     * Returns the field text when it parses as a double, otherwise "0".
     */
    private String getValidPrice() {
        String text = getPriceText();

        try {
            Double.parseDouble(text);
            return text;
        } catch (Exception ex) {
            return "0";
        }
    }


    /**
     * Falls back to "H" while the spinner is not bound.
     */
    private String getMarketCode() {
        return (marketSpinner != null && 1 == marketSpinner.getSelectedItemPosition()) ? "U" : "H";
    }

    /**
     * Maps services 21 and 31 to "U", 15 and 22 to "H" and anything else to "".
     */
    private String getStkTrsMarket() {
        return (21 == symbol.getServiceId() || 31 == symbol.getServiceId()) ? "U" : ((15 == symbol.getServiceId() || 22 == symbol.getServiceId()) ? "H" : "");
    }

    /**
     * Only ACTION_SEARCH intents are taken; the query is placed in the search view without
     * submitting it, and true tells the caller it was handled.
     */
    protected final boolean handleSearchIntent(Intent it) {
        if (!Intent.ACTION_SEARCH.equals(it.getAction())) {
            return false;
        }
        String query = it.getStringExtra(SearchManager.QUERY);
        symbolSearchView.setQuery(query, false);
        searchKeyword = query;
        return true;
    }

    /**
     * Views come from newSuggestionView and are filled by bindSuggestionView; updateSearchResults
     * swaps in a new cursor for every keyword change or reply.
     */
    private class SuggestionAdapter extends CursorAdapter {

        public SuggestionAdapter(Cursor c) {
            super(hostActivity, c, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return newSuggestionView(context, cursor, parent, inflater);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            if (view == null || cursor == null) {
                return;
            }

            bindSuggestionView(view, context, cursor);
        }
    }

    /**
     * The view holder is kept in the view's tag, which bindSuggestionView reads back.
     */
    protected View newSuggestionView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.garvario_layout_activity_order_search, parent, false);

        SuggestionViewHolder holder = new SuggestionViewHolder();
        holder.itemLayout = v.findViewById(R.id.linearLayout);
        holder.iconView = v.findViewById(R.id.imageView);
        holder.nameView = v.findViewById(R.id.textView_Name);
        holder.idView = v.findViewById(R.id.textView_ID);

        ScreenScaler scale = ScreenScaler.getInstance(hostActivity);
        scale.scaleView(holder.itemLayout);
        scale.scaleView(holder.iconView);
        scale.scaleTextView(holder.nameView);
        scale.scaleTextView(holder.idView);

        v.setTag(holder);
        return v;
    }

    /**
     * A keyword row puts its text in the search view and searches for it; clearing
     * suppressQueryUpdate first keeps setQuery's own query change from starting a second search. A
     * symbol row notifies the host, with the order symbol id for index rows, and adds non-empty
     * ids to the history.
     */
    protected boolean onSuggestionPicked(Cursor cursor) {
        SearchSuggestion item = new SearchSuggestion(cursor);

        if (false == item.isSymbol) {
            suppressQueryUpdate = false;
            symbolSearchView.setQuery(item.symbolName, false);
            searchSymbolKeyword(item.symbolName);
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(symbolSearchView.getWindowToken(), 0);
            return true;
        }

        // Without a host the pick is not consumed, so the SearchView's default handling runs.
        if (orderCallback == null) {
            return false;
        }

        symbolHistory = (PortfolioGroupProvider) AppSettings.getInstance2(hostActivity).getMainConfig();

        if (false == item.isStkTrsSymbol) {
            orderCallback.onRecentSymbolSelected(item.serviceId, item.symbolId, item.symbolName);
        } else {
            orderCallback.onSymbolSelected(item.serviceId, item.symbolId, item.orderSymbolId, item.symbolName);
        }

        if (!item.symbolId.isEmpty()) {
            symbolHistory.addStockItem(new SymbolInfo(item.serviceId, item.symbolId, item.symbolName));
        }
        pickCount++;

        return true;
    }

    /**
     * Collects candidates, then ranks them. Recent keywords, at most 5, appear only when there is
     * no reply, recents are enabled and the keyword is empty. Reply symbols pass
     * isSupportedSymbol, and for market "U" index entries matching the keyword as a prefix are
     * added unless their order id equals a listed symbol id.
     */
    private ArrayList<SearchSuggestion> buildSearchItems(String keyword) {

        ArrayList<SearchSuggestion> searchItems = new ArrayList<>();
        symbolHistory = (PortfolioGroupProvider) AppSettings.getInstance2(hostActivity).getMainConfig();

        if (searchResult == null && true == symbolProvider.isRecentEnabled() && keyword.isEmpty()) {
            for (String entry : symbolHistory.getKeywordNames()) {
                SearchSuggestion item = new SearchSuggestion(true, entry);

                searchItems.add(item);
                if (searchItems.size() >= 5) {
                    break;
                }
            }
        }

        if (searchResult != null && true == symbolProvider.isSearchVisible()) {

            Logger.i("RDTest", "[MainSearchView][newSymbolSearchItems] SHOW_RESULT strKeyword = " + keyword);

            for (SymbolObj obj : searchResult.symbolList) {
                if (isSupportedSymbol(obj)) {
                    searchItems.add(new SearchSuggestion(false, obj.getServiceId(), obj.getSymbolId(), obj.getSymbolName()));
                }
            }

            if (true == getMarketCode().equals("U") && stkTrsManager != null) {
                for (ResponseRecord trsEntry : stkTrsManager.findByPrefix(keyword)) {
                    boolean contains = false;
                    String orderId = trsEntry.getField(E_StkTrsResEnumType_GarvarioG.OrderSymbolID);
                    for (SearchSuggestion searchRecord : searchItems) {
                        // Duplicates are found by comparing an existing row's symbol id with the
                        // entry's order symbol id.
                        if (searchRecord.symbolId.equals(orderId)) {
                            contains = true;
                            break;
                        }
                    }
                    if (contains == false) {
                        searchItems.add(toSearchItem(trsEntry));
                    }
                }
            }
        }

        ArrayList<SearchSuggestion> idExactMatches = new ArrayList<>();
        ArrayList<SearchSuggestion> idPrefixMatches = new ArrayList<>();
        ArrayList<SearchSuggestion> idSubstringMatches = new ArrayList<>();
        ArrayList<SearchSuggestion> unusedMatches = new ArrayList<>();

        ArrayList<SearchSuggestion> nameMatches = new ArrayList<>();
        ArrayList<SearchSuggestion> nameSubstringMatches = new ArrayList<>();
        ArrayList<SearchSuggestion> otherMatches = new ArrayList<>();

        ArrayList<SearchSuggestion> result = new ArrayList<>();

        // Ranking buckets, matched case-insensitively: exact id, id prefix, id substring, name
        // exact or prefix, name substring, then the rest. Each bucket is sorted by id. Example:
        // for "ab", the ids "AB", "ABC" and "XAB" land in the first three buckets in that order.
        // unusedMatches stays empty.
        if (searchItems.size() != 0) {
            for (int i = 0; i < searchItems.size(); i++) {
                String symbol = (searchItems.get(i).isStkTrsSymbol) ? searchItems.get(i).orderSymbolId : searchItems.get(i).symbolId;
                if (symbol.toLowerCase().equals(keyword.toLowerCase())) {
                    idExactMatches.add(searchItems.get(i));
                } else if (symbol.toLowerCase().startsWith(keyword.toLowerCase())) {
                    idPrefixMatches.add(searchItems.get(i));
                } else if (symbol.toLowerCase().contains(keyword.toLowerCase())) {
                    idSubstringMatches.add(searchItems.get(i));
                } else if (searchItems.get(i).symbolName.toLowerCase().equals(keyword.toLowerCase()) || searchItems.get(i).symbolName.toLowerCase().startsWith(keyword.toLowerCase())) {
                    nameMatches.add(searchItems.get(i));
                } else if (searchItems.get(i).symbolName.toLowerCase().contains(keyword.toLowerCase())) {
                    nameSubstringMatches.add(searchItems.get(i));
                } else {
                    otherMatches.add(searchItems.get(i));
                }
            }
            Collections.sort(idExactMatches, searchItemComparator);
            Collections.sort(idPrefixMatches, searchItemComparator);
            Collections.sort(idSubstringMatches, searchItemComparator);
            Collections.sort(unusedMatches, searchItemComparator);
            Collections.sort(nameMatches, searchItemComparator);
            Collections.sort(nameSubstringMatches, searchItemComparator);
            Collections.sort(otherMatches, searchItemComparator);

            result.addAll(idExactMatches);
            result.addAll(idPrefixMatches);
            result.addAll(idSubstringMatches);
            result.addAll(unusedMatches);
            result.addAll(nameMatches);
            result.addAll(nameSubstringMatches);
            result.addAll(otherMatches);
        }

        return result;
    }

    /**
     * Sorts by the id a row shows: the order symbol id for index rows, the symbol id otherwise.
     * The comparison is case-sensitive, unlike the bucket matching.
     */
    public Comparator<SearchSuggestion> searchItemComparator = new Comparator<SearchSuggestion>() {
        @Override
        public int compare(SearchSuggestion lhs, SearchSuggestion rhs) {
            String lKey = lhs.isStkTrsSymbol == true ? lhs.orderSymbolId : lhs.symbolId;
            String rKey = rhs.isStkTrsSymbol == true ? rhs.orderSymbolId : rhs.symbolId;
            return lKey.compareTo(rKey);
        }
    };

    /**
     * Keywords of one or two characters whose default-charset bytes equal their length are
     * blanked. A blank keyword clears searchResult, so the list falls back to recent keywords; the
     * list is rebuilt from the current sources either way.
     */
    protected void onKeywordFiltered(final String strKeyword) {
        String strModifyKeyword = strKeyword;
        // Short plain-ASCII keywords are not searched
        if ((strKeyword.getBytes().length == strKeyword.length()) && (0 < strKeyword.length()) && (3 > strKeyword.length())) {
            strModifyKeyword = "";
        }

        if (!suppressQueryUpdate) {
            suppressQueryUpdate = true;
        } else {
            searchSymbolKeyword(strModifyKeyword);
        }

        if (true == strModifyKeyword.isEmpty()) {
            Logger.d("RDTest", "[SOF][onFilterByKeyword] m_recoverSymbolKeywordInfo set NULL" + "/搜=" + strKeyword);
            searchResult = null;
        }

        searchItems = buildSearchItems(strModifyKeyword);
        updateSearchResults(searchItems, false);
    }

    /**
     * Each suggestion becomes one cursor row, built by toRow with its position.
     */
    protected final void updateSearchResults(ArrayList<SearchSuggestion> items, boolean fromSearchResult) {
        MatrixCursor cursor = new MatrixCursor(SearchSuggestion.SEARCH_PROJECTION);
        for (int i = 0; i < items.size(); i++) {
            cursor.addRow(items.get(i).toRow(i));
        }
        suggestionAdapter.changeCursor(cursor);
    }

    /**
     * Refreshes only for updates to the loaded symbol's service and id.
     */
    @Override
    public void onListUpdated(byte nServiceCode, String szCode, ArrayList<Integer> listFields) {
        if (isSymbolEmpty()) {
            return;
        }

        if (symbol.getServiceId() == nServiceCode && symbol.getSymbolId().equals(szCode)) {
            updateQuoteData();
        }
    }

    /**
     * A range update for the loaded symbol only refreshes the trade time and price.
     */
    @Override
    public void onRangeUpdated(byte nServiceCode, String szId, ArrayList<Integer> listFields) {
        if (isSymbolEmpty()) {
            return;
        }

        if (symbol.getServiceId() == nServiceCode && symbol.getSymbolId().equals(szId)) {
            updateTradeInfo();
        }
    }

    /**
     * Unless state is being restored, reloads symbol, ids and symbolChanged from the host. An
     * empty symbol opens the search box; otherwise the screen is reset, the quote subscribed and
     * fetched, and the screen filled from it, with input enabled only when a quote exists.
     */
    @Override
    protected void onRefresh2() {
        if (symbolProvider == null) {
            return;
        }
        if (restoringState == false) {

            orderSymbolId = symbolProvider.getOrderSymbolId();
            symbol = symbolProvider.getSymbol2();
            symbolKey = symbolProvider.getSymbolKey();
            symbolChanged = symbolProvider.isSymbolChanged();

            if (isSymbolEmpty()) {
                pickCount = -1;
                showSearchBox();
                return;
            }

            showSymbolInfo();

            resetQuoteState();

            if (symbol.getSymbolId() != null && !symbol.getSymbolId().isEmpty()) {
                // The quote is subscribed before fetching, so updates arriving afterwards reach
                // onListUpdated and onRangeUpdated.
                quote = new QuoteItem2(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName());
                quoteManager.subscribe(quote.serviceId, quote.symbolId);
                quote.setSymbolQuote(quoteManager.fetchQuote(quote.serviceId, quote.symbolId));
                priceLimits = quoteManager.fetchDetail(symbol.getServiceId(), symbol.getSymbolId());
                tickRules = quoteManager.fetchFeedCache(quote.serviceId, quote.symbolId);

                requestSymbolTrs();
            }

            if (quote == null || quote.symbolQuote == null) {
                if (true == symbolChanged) {
                    initPriceLevels(0.0);
                }
            } else {
                updateQuoteData();
                setInputEnabled(true);
            }
        }

        // Cleared here, so the next refresh reloads normally. Clearing symbolChangePending also
        // lets the next onPause save the price text again.
        restoringState = false;
        symbolChangePending = false;
        boolean autoReset = AppSettings.getInstance2(getContext()).isClearAfterChange();
        if (autoReset) {
            int count = pickCount;
        }
    }

    @Override
    protected void onReleaseView() {
        // Stops the subscription made in onRefresh2 or onDataLoaded for the current quote.
        if (quote != null) {
            quoteManager.unsubscribe(quote.serviceId, quote.symbolId);
        }
    }

    /**
     * Drops the old subscription, then subscribes and fetches data for the host's current symbol;
     * the screen itself is filled later by the quote callbacks or onRefresh2.
     */
    @Override
    public void onDataLoaded() {
        if (quote != null) {
            quoteManager.unsubscribe(quote.serviceId, quote.symbolId);
        }

        if (symbolProvider == null) {
            return;
        }
        symbol = symbolProvider.getSymbol2();
        if (symbol == null || null == symbol.getSymbolId() || symbol.getSymbolId().isEmpty())
            return;

        quote = new QuoteItem2(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName());
        quoteManager.subscribe(quote.serviceId, quote.symbolId);
        quote.setSymbolQuote(quoteManager.fetchQuote(quote.serviceId, quote.symbolId));
        priceLimits = quoteManager.fetchDetail(symbol.getServiceId(), symbol.getSymbolId());
        tickRules = quoteManager.fetchFeedCache(quote.serviceId, quote.symbolId);
    }

    @Override
    public void onRequestFailed() {
        // The flag is reset to false after a failed request.
        super.onRequestFailed();
        serverConnecting = false;
    }

    @Override
    public void onError() {
        super.onError();
        serverConnecting = true;
    }

    /**
     * Marks the pause for onResume and the restore paths. The price text is saved only once per loaded
     * symbol: symbolChangePending is set right after, and searching or changing the market clears
     * the saved text.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (orderController != null) {
            // The certificate task gets a resumeTask call on every pause, before the price text is
            // saved.
            orderController.resumeTask();
        }

        wasPaused = true;
        if (symbolChangePending == false) {
            if (null != priceEditText) {
                savedPriceText = priceEditText.getText().toString();
            }
        }

        symbolChangePending = true;
    }

    @Override
    public void onAgreementRequired() {
        // Runs onStkTrs with no result, so only the order id fallback and the symbolChanged update
        // run.
        onStkTrs(null);
    }

    @Override
    public void onPasswordChanged() {
        orderController.handleQueryResult();
    }

    @Override
    public final void onOrderUpdated(OrderInfo info) {
        // Only symbol table replies for the latest keyword are shown; the reply's tableName is
        // used as the keyword for ranking.
        if (!(info instanceof SymbolTableReply)) return;
        SymbolTableReply resultObj = (SymbolTableReply) info;
        if (!resultObj.tableName.equals(lastSearchKeyword)) {
            return;
        }
        searchResult = resultObj;
        searchItems = buildSearchItems(resultObj.tableName);
        updateSearchResults(searchItems, true);
    }

    /**
     * A first group with one record or none is the reply to requestSymbolTrs: a record matching
     * the loaded symbol sets the order id and name, and the full download is then requested once.
     * A larger group is the full list and is loaded into the index. Errors and empty replies skip
     * both.
     */
    @Override
    public void onStkTrs(ResultBase result) {

        if (result != null) {
            // The cast assumes every non-null result passed here is a StkTrsResult.
            StkTrsResult stkTrsResult = (StkTrsResult) result;
            if (!stkTrsResult.hasError() && stkTrsResult.getSymbolGroups().size() != 0) {

                ArrayList<ArrayList<ResponseRecord>> groups = stkTrsResult.getSymbolGroups();
                ArrayList<ResponseRecord> records = groups.get(0);
                if (records.size() <= 1) {
                    for (int i = 0; i < records.size(); i++) {
                        ResponseRecord item = records.get(i);
                        String symbolId = item.getField(E_StkTrsResEnumType_GarvarioG.SymbolID);
                        if (symbolId.equals(symbol.getSymbolId())) {
                            orderSymbolId = item.getField(E_StkTrsResEnumType_GarvarioG.OrderSymbolID);
                            symbol.setSymbolName(item.getField(E_StkTrsResEnumType_GarvarioG.SymbolName));

                            symbolNameView.setText(item.getField(E_StkTrsResEnumType_GarvarioG.SymbolName));
                        }

                    }
                    requestAllStkTrs();
                } else {

                    if (stkTrsManager != null) {
                        stkTrsManager.load(stkTrsResult);
                    }
                }
            }
        }

        if (true == isSymbolEmpty())
            return;

        // With no order id from the index, the symbol's own id is used.
        if (orderSymbolId.isEmpty()) {
            orderSymbolId = symbol.getSymbolId();
        }

        // True only when the order id differs from the symbol id.
        symbolChanged = (!orderSymbolId.equals(symbol.getSymbolId())) ? true : false;
        symbolIdView.setText(orderSymbolId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        orderController.onPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Ignored while the price field is disabled, which is the case until a quote has enabled
     * input.
     */
    public void setQuotePriceIfEnabled(double q) {
        if (priceEditText != null && priceEditText.isEnabled()) {
            setPriceFromLevel(q);
        }
    }

    /**
     * Returns true when the search box was open, meaning the symbol row was hidden, after closing
     * it; otherwise nothing changes.
     */
    public boolean closeSearchIfHidden() {
        if (symbolLayout != null && symbolLayout.getVisibility() == View.GONE) {
            hideSearchBox();
            return true;
        }
        return false;
    }

    /**
     * On a touch down outside the focused price, search or quantity field it closes the search
     * box, drops focus and hides the keyboard; a price field left this way also commits its text.
     * It always returns false so the touch still reaches the touched view.
     */
    private View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            if (ev.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }

            if (priceEditText != null && priceEditText.isFocused()) {

                Rect bounds = new Rect();
                priceEditText.getGlobalVisibleRect(bounds);

                if (!bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    hideSearchBox();
                    priceEditText.clearFocus();
                    hideKeyboard(rootLayout);
                    commitEnteredPrice();
                }
                return false;
            } else if (searchTextView != null && searchTextView.isFocused()) {
                Rect bounds = new Rect();
                searchTextView.getGlobalVisibleRect(bounds);
                if (bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return false;
                } else {
                    hideSearchBox();
                }
            } else {

                // The quantity picker's inner edit field, looked up by its layout id.
                EditText editText = (EditText) quantityPicker.findViewById(R.id.timepicker_input);
                if (editText != null && editText.isFocused()) {
                    Rect bounds = new Rect();
                    editText.getGlobalVisibleRect(bounds);
                    if (bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        return false;
                    } else {
                        hideSearchBox();
                    }

                    editText.clearFocus();
                } else {
                    return false;
                }
            }
            hideKeyboard(rootLayout);

            return false;
        }
    };

    /**
     * Position 1 ("U") uses the platform code as the default service and any other position uses
     * 15. Only when a loaded symbol has a different service is it reset, the host notified, the
     * saved price dropped and the search box opened.
     */
    private AdapterView.OnItemSelectedListener marketSelectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            hideKeyboard(rootLayout);

            int nResId = parent.getId();

            switch (nResId) {
                case R.id.spMType:

                    byte defaultServiceID;

                    if (1L == id) {

                        byte service_id = AppSettings.getInstance2(getContext()).getPlatformCode();
                        defaultServiceID = service_id;
                    } else {

                        defaultServiceID = (byte) 15;
                    }
                    if (!isSymbolEmpty() && defaultServiceID != symbol.getServiceId()) {

                        resetSymbol();

                        if (orderCallback != null)
                            orderCallback.onMarketChanged();

                        savedPriceText = null;
                        // Marking a change as pending keeps onPause from saving the cleared "-"
                        // text as the price.
                        symbolChangePending = true;
                        showSearchBox();
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            hideKeyboard(rootLayout);
        }
    };

    /**
     * Dispatches by view id; synchronized on the listener, so clicks are handled one at a time.
     */
    private View.OnClickListener orderClickListener = new View.OnClickListener() {
        @Override
        public synchronized void onClick(View v) {

            int nResId = v.getId();

            switch (nResId) {
                case R.id.sb_order_btn_buy:
                    orderRequest.bsType = "B";
                    checkAndShow();
                    break;

                case R.id.sb_order_btn_sell:
                    orderRequest.bsType = "S";
                    checkAndShow();
                    break;

                case R.id.stock_order_frg_back_btn:
                    hideSearchBox();
                    break;

                case R.id.stock_order_frg_search_btn:
                case R.id.tvSymbolID:
                    // Opening search clears the saved price and blocks onPause from saving until
                    // the next symbol loads.
                    symbolChangePending = true;
                    savedPriceText = null;
                    showSearchBox();
                    break;

                // These two buttons step the price by one tick, not the quantity.
                case R.id.stock_order_activity_button_qty_increment:
                    incrementPrice();
                    break;

                case R.id.stock_order_activity_button_qty_decrement:
                    decrementPrice();
                    break;
                default:
                    Logger.d("RDTest", "[StockOrderFrag][onClick]editprice_img id=" + v.getId());
                    break;
            }
        }

        // Stops when checkOrderStatus fails, telling the host only on ServiceError. A stored login
        // id that differs from the service's message shows a warning dialog instead; otherwise the
        // certificate and input checks must pass before the confirm dialog opens.
        private void checkAndShow() {
            BaseOrderChecker.E_OrderCheckStatus status = checkOrderStatus();
            if (BaseOrderChecker.E_OrderCheckStatus.OK != status) {
                if (BaseOrderChecker.E_OrderCheckStatus.ServiceError == status) {
                    if (orderCallback != null)
                        orderCallback.onConnectionError();
                }
                return;
            }
            Dialog dialog;
            String setLoginId = AppSettings.getInstance2(hostActivity).getLoginId();
            String loginId = orderApi.getServerMessage();
            if (!setLoginId.equals(loginId)) {
                dialog = createConfirmDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), getString(R.string.mbkapp_string_not_support_order_check_login_id_wrong));
            } else {
                if (!orderController.checkCertReady())
                    return;

                if (!validateOrderInput()) {
                    return;
                }
                dialog = confirmDialog;
            }
            dialog.show();
        }
    };

    /**
     * Button and message sizes are set in onShow because the dialog's button and message views are
     * looked up only once it is shown.
     */
    private Dialog createConfirmDialog(String title, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                ScreenScaler.getInstance(getActivity()).setButtonTextSize(14.0, btn);
                TextView textView = ((TextView) dialog.findViewById(android.R.id.message));
                ScreenScaler.getInstance(getActivity()).setTextViewSize(14.0, textView);
            }
        });
        return dialog;
    }

    /**
     * The progress is used directly as an index into the 21 ladder entries, so the seek bar must
     * stay within 0 to 20.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        int nProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            nProgress = progress;

            // With a quote, the tick label and colour follow the chosen step before its text is
            // written.
            if (quote != null) {
                updatePriceDisplay(priceLevels[nProgress]);
            }

            updateSeekBarPrice(nProgress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            hideKeyboard(rootLayout);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {

        // Each change searches for the new text, except the one change right after a suggestion
        // pick.
        @Override
        public boolean onQueryTextChange(String newText) {
            searchKeyword = newText;

            if (!suppressQueryUpdate) {
                suppressQueryUpdate = true;
            } else {
                onKeywordFiltered(searchKeyword);
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // A submitted query is searched at once, added to the keyword history, and the
            // keyboard is hidden.
            searchKeyword = query;
            searchSymbolKeyword(searchKeyword);

            symbolHistory = (PortfolioGroupProvider) AppSettings.getInstance2(hostActivity).getMainConfig();
            symbolHistory.addSearchKeyword(query);

            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(symbolSearchView.getWindowToken(), 0);
            return true;
        }
    };

    /**
     * Only clicks pick a suggestion; moving the selection returns false and leaves default
     * handling in place.
     */
    private SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionClick(int position) {
            Cursor cursor = (Cursor) symbolSearchView.getSuggestionsAdapter().getItem(position);
            return onSuggestionPicked(cursor);
        }

        @Override
        public boolean onSuggestionSelect(int position) {
            return false;
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int action, KeyEvent event) {

            // Focus is dropped and the keyboard hidden before the text is committed; the ladder is
            // rebuilt first and the typed text then restored. Returning false lets default editor
            // handling continue.
            priceEditText.clearFocus();

            hideKeyboard(rootLayout);

            commitPriceFromText();

            commitEnteredPrice();

            return false;
        }
    };

    private View.OnFocusChangeListener priceFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            int nResId = view.getId();

            switch (nResId) {
                case R.id.stock_order_frg_price_et:
                    // Losing focus commits the typed price the same way as the editor action does.
                    if (!hasFocus) {
                        hideKeyboard(rootLayout);

                        commitPriceFromText();

                        commitEnteredPrice();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    TextWatcher priceTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            // The watcher is detached during the recolour and added back afterwards, so any text
            // change made there does not call it again.
            priceEditText.removeTextChangedListener(priceTextWatcher);

            updatePriceColor();
            priceEditText.addTextChangedListener(priceTextWatcher);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }


    };


    /**
     * Cached child views of one suggestion row, stored in the row's tag.
     */
    class SuggestionViewHolder {

        LinearLayout itemLayout;

        ImageView iconView;

        TextView nameView;

        TextView idView;
    }

    /**
     * Styles the SearchView by finding its platform child views by resource name: the text field,
     * plate, search icon and close button. The focus listener on the text field closes the search
     * box whenever it loses focus.
     */
    private void styleSearchView(ScreenScaler s) {
        int searchTextSize = s.scale(13.0);

        final LinearLayout.LayoutParams paramSearch = (LinearLayout.LayoutParams) symbolSearchView.getLayoutParams();
        paramSearch.height = ViewGroup.LayoutParams.MATCH_PARENT;

        int resourceId;

        resourceId = symbolSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchTextView = (AutoCompleteTextView) symbolSearchView.findViewById(resourceId);
        searchTextView.setGravity(Gravity.CENTER_VERTICAL);
        searchTextView.setTextColor(Color.WHITE);
        searchTextView.setHintTextColor(Color.GRAY);
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchTextSize);

        searchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideSearchBox();
                    jPriceView.requestFocus();
                }

            }
        });

        final ViewGroup.LayoutParams paramSearchText = searchTextView.getLayoutParams();
        paramSearchText.width = ViewGroup.LayoutParams.MATCH_PARENT;
        paramSearchText.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Hide the text cursor drawable of the search field
        Field f;
        try {
            // Setting the private cursor field by reflection may fail on some platform versions;
            // the failure is only logged and the field keeps its cursor.
            f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchTextView, 0);
        } catch (Exception e) {
            Logger.e("RDLOG", "e=" + e.toString());
        }

        resourceId = symbolSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        symbolSearchView.findViewById(resourceId).setBackgroundColor(Color.TRANSPARENT);

        resourceId = symbolSearchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        searchIcon = (ImageView) symbolSearchView.findViewById(resourceId);

        final android.view.ViewGroup.LayoutParams params = searchIcon.getLayoutParams();
        // The search icon is sized to the scaled 13.5 and the close button to the scaled width of
        // 27.
        params.width = s.scaleSize(13.5);
        params.height = s.scaleSize(13.5);
        searchIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        resourceId = symbolSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeIcon = (ImageView) symbolSearchView.findViewById(resourceId);
        final android.view.ViewGroup.LayoutParams paramsClose = closeIcon.getLayoutParams();
        paramsClose.width = s.scaleSize(27.0);
        paramsClose.height = ViewGroup.LayoutParams.MATCH_PARENT;
        closeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

    }
}
