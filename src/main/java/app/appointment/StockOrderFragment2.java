/*
 * Runs a stock order entry screen. The user picks a symbol with an embedded SearchView, then sets
 * the trading type, price condition, session, quantity and time-in-force, and presses buy or sell
 * to open a confirmation dialog that submits the form through orderApi. onRefresh2 reads the
 * selected symbol and preset codes from the OrderHost and subscribes two QuoteItem2 feeds for it:
 * one on the symbol's own service and one on service 17. It keeps one of them as activeQuote, and
 * later quote callbacks rerun updateOrderPanel and updateQtyUnit against it. Most handlers share
 * three fields. orderType is 0, 1 or 2 and is driven by the etype spinner and session radios.
 * priceLadder is a 21-slot array with the limit prices at both ends and the reference price in the
 * middle. tickMarket picks the tick rule used to step and check prices. The buy and sell handlers
 * run a fixed chain of checks before the confirmation dialog opens, and the dialog's confirm
 * callback hands the built form to onOrderConfirmed.
 */
package app.appointment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.TextUtils;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.account.PortfolioGroupProvider;
import app.certificate.CertificateTask;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import util.log.Logger;

import garvario.activity.Login.LoginActivity;
import garvario.ui.component.NumberPicker;
import garvario.ui.component.SpinnerItemAdapter;

import com.garvario.securities.mBroker.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.OrderInfo;
import com.midero.aBkManager.request.SymbolTableReply;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.feed.FeedCache;
import com.midero.aBkManager.tick.TickRule;
import com.midero.aBkManager.status.StatusInfo;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import jaltaNo.OrderServiceBinder;

import torbeVex.base.BaseFragment;
import torbeVex.object.BaseOrderChecker;

import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.SimpleQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.searchView.symbol.SymbolItem;

import renvaTra.style.QuoteColors;

import telbeVik.format.StockBasicInfomation.StockBasicInfoResult;
import telbeVik.format.StockBasicInfomation.SCreditDebitInfoResEnumType_Garvario;
import telbeVik.format.StockBasicInfomation.StockBasicInfo;
import telbeVik.format.StockBasicInfomation.StockBasicInfoParams;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.order.garvario.GarvarioOrderForm;

/**
 * Implements SimpleQuoteFragment.QuoteHost so the quote panel added in setupFragments can read the
 * current symbol from it. It also uses two interfaces declared at the bottom: OrderHost supplies
 * presets and the order service, and OrderCallbacks receives quote switches, order results and
 * symbol picks.
 */
public class StockOrderFragment2 extends BaseFragment implements SimpleQuoteFragment.QuoteHost {

    /**
     * Static, so every instance of this fragment shares it. It is set in onSaveInstanceState and cleared in onActivityCreated and
     * at the end of onRefresh2. While it is set, onRefresh2 skips the full rebuild of the form and
     * the quote subscriptions.
     */
    private static boolean hasSavedState;
    /**
     * Taken from the inflated view's context in bindViews. It is used for system services, the
     * suggestion adapter and the symbol history config.
     */
    protected Activity activity;
    private TextView symbolIdView;
    private TextView unitCountView;
    private TextView stockInfoView;
    private TextView unitNameView;
    private TextView alertView;
    private EditText priceEdit;
    private NumberPicker qtyPicker;
    private RadioButton cashRadio;
    private RadioButton dayTradeRadio;
    private RadioButton marginLoanRadio;
    private RadioButton stockLoanRadio;
    private RadioButton normalPriceRadio;
    private RadioButton marketPriceRadio;
    private RadioButton upLimitRadio;
    private RadioButton downLimitRadio;
    private RadioButton noUpDownRadio;
    private RadioButton intradayRadio;
    private RadioButton afterHoursRadio;
    /**
     * Set in onAttach, from the parent fragment first and then from the context, so a context that
     * implements OrderHost wins. It is set to null again in onDetach, and onRefresh2 does nothing
     * while it is null.
     */
    private OrderHost host;
    /**
     * Resolved in onAttach the same way as host. Most handlers call it without a null check once a
     * symbol is loaded, so it is expected to be present between onAttach and onDetach.
     */
    private OrderCallbacks callbacks;
    /**
     * Fetched in onRefresh2 for the current symbol. isPriceOutOfRange treats any status other than
     * 2 as out of range, and validateOrder only checks the limit range while this is non-null.
     */
    private SymbolDetail symbolStatus;
    /**
     * Feed cache whose tick table gives the TickRule for tickMarket. When activeQuote is on
     * service 17, onRefresh2 takes it from service 16 instead, so the tick table always comes from
     * a stock service.
     */
    private FeedCache tickManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * The symbol being ordered. The session and etype handlers rebuild it from whichever quote
     * becomes active, so its service id can move between 16, 17 and 122 while the form is open.
     */
    private SymbolObj currentSymbol;
    /**
     * Always either stockQuote or futuresQuote. All price, limit, unit and tick data on the form
     * come from its symbolQuote, and many methods return early while it or its symbolQuote is
     * null.
     */
    private QuoteItem2 activeQuote;
    /**
     * Quote subscribed on service 17 for the same symbol id. The odd-lot intraday paths select it
     * unless the symbol is on service 122.
     */
    private QuoteItem2 futuresQuote;
    /**
     * Quote on service 122 for emerging symbols and on 16 otherwise. refreshSymbolInfo reads the
     * alert text from this quote, not from activeQuote.
     */
    private QuoteItem2 stockQuote;

    private SearchableInfo searchableInfo;
    private SuggestionAdapter suggestionAdapter;
    private PortfolioGroupProvider symbolHistory;
    /**
     * Last symbol table reply whose tableName matched lastQuery. filterByKeyword sets it to null
     * when the keyword becomes empty, so buildSearchSuggestions falls back to recent keywords.
     */
    private SymbolTableReply searchResult;
    /**
     * Latest list built by buildSearchSuggestions and pushed into the suggestion cursor by
     * showSuggestions.
     */
    private ArrayList<SymbolItem> searchItems;

    /**
     * Handed out by getIntentHandler. It lets the owner forward search intents and ask for an
     * order list refresh without reaching into the fragment.
     */
    private IntentHandler intentHandler = new IntentHandler() {
        @Override
        public boolean handleIntent(Intent intent) {
            return handleSearchIntent(intent);
        }

        @Override
        public void refreshOrderList() {
            // Runs the certificate task's automatic query for the futures account id. It needs
            // orderApi and its futures account data to be present.
            orderController.tryAutoQuery(orderApi.getFuturesAccountData().uiGetIdno(), true);
        }
    };

    /**
     * Returned to the certificate task through canShowPermissionHint.
     */
    private boolean queryFlag = false;

    /**
     * Receives the confirmation dialog's result. Cancel does nothing, and confirm submits only
     * while orderApi is logged in and the certificate check passes.
     */
    private CheckOrderDialog.ActionListener confirmListener = new CheckOrderDialog.ActionListener() {
        @Override
        public void onCancel() {}

        @Override
        public void onConfirm(GarvarioOrderForm orderForm) {
            // When not logged in, the connection state is written to the Crashlytics log and
            // onOrderFailed is reported. The method returns before dismiss, so the dialog stays on
            // screen.
            if (null == orderApi || !orderApi.isLoggedIn()) {
                if (null == orderApi)
                    FirebaseCrashlytics.getInstance().log("Order_Confirm interface is null");
                else
                    FirebaseCrashlytics.getInstance().log(String.format("Order_Confirm  MOB Connection %s, LoginAccount Is Ready %s, MOBServer is Startting Connect %s", orderApi.isBusy(), orderApi.isConnected(), serverConnecting));
                if (callbacks != null)
                    callbacks.onOrderFailed();
                return;
            }

            // Dismissed before the certificate check, so the dialog closes even when
            // checkCertReady stops the submission.
            confirmDialog.dismiss();
            if (!orderController.checkCertReady()) {
                return;
            }
            onOrderConfirmed(orderForm);
        }
    };

    /**
     * Feeds the confirmation dialog. getOrder rebuilds the form from the current widgets on every
     * call, so the dialog always shows what is on screen at that moment.
     */
    private CheckOrderDialog.OrderInfoProvider confirmDataProvider = new CheckOrderDialog.OrderInfoProvider() {
        @Override
        public GarvarioOrderForm getOrder() {
            return buildOrderRequest();
        }

        @Override
        public AccountData getAccountData() {
            return orderApi != null ? orderApi.getFuturesAccountData() : null;
        }

        @Override
        public String getSymbolName() {
            // Prefers quote field 47 as the display name, then the symbol name, then the symbol
            // id, and finally "-" when both are empty.
            if (null != activeQuote && null != activeQuote.symbolQuote && activeQuote.symbolQuote.hasValue(47))
                return activeQuote.symbolQuote.getItemText(47);

            String stockName = currentSymbol.getSymbolName();
            if (true == TextUtils.isEmpty(stockName)) {
                stockName = currentSymbol.getSymbolId();
                if (true == TextUtils.isEmpty(stockName))
                    stockName = "-";
            }
            return stockName;
        }

        @Override
        public boolean isLimitInfoVisible() {
            // The dialog shows its limit information according to isLimitless, the flag set when
            // both limit fields are zero.
            return isLimitless;
        }

        @Override
        public String getFlatPrice() {
            // With quote data the price comes formatted from field 3. Without it, the value falls
            // back to the middle slot of priceLadder.
            if (null != activeQuote && null != activeQuote.symbolQuote) {
                return activeQuote.symbolQuote.formatItem(3);
            } else {
                return String.valueOf(priceLadder[10]);
            }
        }

        @Override
        public String getLowerLimitPrice() {
            // Field 5 when quoted, otherwise the ladder slot at lowerIndex. getUpperLimitPrice
            // below mirrors this with field 4 and upperIndex.
            if (null != activeQuote && null != activeQuote.symbolQuote) {
                return activeQuote.symbolQuote.formatItem(5);
            } else {
                return String.valueOf(priceLadder[lowerIndex]);
            }
        }

        @Override
        public String getUpperLimitPrice() {
            if (null != activeQuote && null != activeQuote.symbolQuote) {
                return activeQuote.symbolQuote.formatItem(4);
            } else {
                return String.valueOf(priceLadder[upperIndex]);
            }
        }

        @Override
        public StockBasicInfo getSymbolInfo() {
            return stockBasicInfo;
        }

        @Override
        public String getCurrency() {
            return priceUnit;
        }
    };

    /**
     * Created in bindViews, started with the account in onInitView and released in onDetach.
     * confirmOrder and the confirm listener both call checkCertReady on it.
     */
    private CertificateTask orderController = null;
    private CertificateTask.PermissionChecker orderCheckProvider = new CertificateTask.PermissionChecker() {
        @Override
        public boolean canShowPermissionHint() {
            return queryFlag;
        }
    };

    /**
     * Only the relogin request does any work. It clears the stored login flag, resets the order
     * connection and starts LoginActivity as a fresh task, so the back stack is discarded.
     */
    private CertificateTask.TaskListener orderCallback = new CertificateTask.TaskListener() {
        @Override
        public void onCertTaskCancelled(boolean showError, int message) {
        }

        @Override
        public void onCertTaskSucceeded(int forNumber) {
        }

        @Override
        public void onReloginRequested() {
            AppSettings.getInstance2(getActivity()).setLoggedIn(false);
            orderApi.resetConnection();

            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
        }
    };

    /**
     * Preset codes read from the host in onRefresh2. They choose the initial trading-type radio
     * and session only while restoreState is -1 or 0, that is before the user picks a symbol from
     * search.
     */
    private String ttypeCode = null;
    private String pcondCode = null;
    /**
     * Key into the tick table. Zero means not yet known: buildLadder gives up on 0, while
     * buildLadderFlat substitutes 9 or 6 depending on isBondSymbol. The real value comes from
     * quote field 79.
     */
    private byte tickMarket = 0;

    /* 單位股數 */
    private int unitSize = 1000;
    /**
     * After quote field 80 arrives it is first set to that field's text, so isBondSymbol tests the
     * quote's text. It is then replaced by one of two fixed labels.
     */
    private String unitLabel = "股";

    /**
     * Slot 20 holds field 4 and slot 0 holds field 5, the bounds that validateOrder and
     * applyEnteredPrice enforce. Slot 10 holds the reference price. buildLadder fills slots 1-19
     * by stepping one tick at a time outward from slot 10.
     */
    private double[] priceLadder = new double[21];
    /**
     * Highest and lowest ladder slots that are still inside the limits. buildLadder narrows them
     * when the limits are reached early, and the no-limit paths set them to 21 and -1.
     */
    private int upperIndex = 20;
    private int lowerIndex = 0;
    /**
     * True when fields 4 and 5 both round to zero. Limit checks are then skipped, the ladder is
     * built by buildLadderFlat, and updateLimitFlatText appends its marker to the info line.
     */
    private boolean isLimitless = false;
    /**
     * Unit name from quote field 101 after convertUnitName. It is shown in unitNameView and given
     * to the confirmation dialog as the currency.
     */
    private String priceUnit = "";

    private LinearLayout rootLayout = null;
    private LinearLayout searchLayout = null;
    private LinearLayout symbolLayout = null;
    private RadioGroup ttypeGroup = null;
    private RadioGroup pcondGroup = null;
    private RadioGroup tttypeGroup = null;
    private Button buyButton = null;
    private Button sellButton = null;
    private ImageButton infoButton = null;
    private LinearLayout editPriceLayout = null;
    private ImageButton qtyIncrementButton = null;
    private ImageButton qtyDecrementButton = null;
    private Spinner etypeSpinner = null;
    private SpinnerItemAdapter etypeAdapter = null;
    private Spinner riftypeSpinner = null;
    private SpinnerItemAdapter riftypeAdapter = null;
    private CheckOrderDialog confirmDialog = null;
    private SimpleQuoteFragment simpleQuoteFragment = null;
    private ImageButton searchButton = null;
    private ImageButton backButton = null;
    private SearchView searchView = null;
    private AutoCompleteTextView searchEdit = null;
    private ImageView searchIcon = null;
    private String searchQuery = "";
    private String lastQuery = "";
    /**
     * One-shot switch with inverted sense. onSuggestionPicked sets it to false before it changes
     * the query text, and the next onQueryTextChange then skips filtering and sets it back to
     * true.
     */
    private boolean suppressFilter = true;
    private ProgressDialog progressDialog = null;
    private StockBasicInfo stockBasicInfo = null;
    /**
     * Set when the user asks for stock info before it has arrived. onStockBasicInfo or onDataStale
     * then shows the dialog and clears it. It is volatile because the info reply may arrive on
     * another thread.
     */
    private volatile boolean pendingInfoShow = false;
    /**
     * Set in onPause and cleared in onResume. While it is set, updateOrderPanel puts back
     * savedPriceText instead of the quote price.
     */
    private boolean wasPaused = false;
    /**
     * Blocks onPause from overwriting savedPriceText. Opening search sets it, and so does every
     * onPause after it has saved once. onRefresh2 clears it, so only the first pause after a
     * refresh stores the price.
     */
    private boolean searchPending = false;
    /**
     * Price text kept by onPause, so updateOrderPanel can put back a price the user had typed. It is
     * set to null when the user opens symbol search, because that price belongs to the old symbol.
     */
    private String savedPriceText = null;
    /**
     * Remembers that the host or the quote panel asked for a market order (index 999). Refresh
     * paths use it to check the market radio again after they reset the price condition to limit.
     */
    private Boolean marketPriceFlag = Boolean.FALSE;
    /**
     * Quote field the host wants as the initial price. onRefresh2 maps 999 to 0, and
     * updateOrderPanel accepts only the bid, ask and last-trade field indexes it lists.
     */
    private int priceFieldIndex = 0;
    /**
     * Set after an order is submitted. It stops the next etype selection from reloading the saved
     * default quantity over the cleared picker; the etype listener resets it.
     */
    private Boolean qtyPending = Boolean.FALSE;
    private int fontSize = 30;
    /**
     * 0 for the whole-lot path, 1 for odd lot, and 2 when the whole-lot path is on the after-hours
     * session. 2 locks the price to the fixed label and disables editing.
     */
    int orderType = 0;
    /**
     * Last value given to setFormEnabled. The price update paths re-enable the price box only
     * while it is true.
     */
    private boolean formEnabled = false;
    /**
     * Whether the last buildLadder succeeded. lowerPrice and raisePrice do nothing while it is
     * false.
     */
    private boolean priceValid = false;
    /**
     * Set by onError and cleared by onRequestFailed. It is only read in the Crashlytics log line
     * of the confirm listener.
     */
    private boolean serverConnecting = false;
    private boolean priceWarned = false;
    /**
     * Trading-type radio to check again after a reset. resetOrderForm records it,
     * restoreTtypeSelection consumes it, and -1 means nothing is pending.
     */
    private int pendingRadioId = -1;
    /**
     * Makes the unrealized-quantity preset in updateQtyUnit run only once. After that it also
     * stops the etype listener from loading the saved default quantity.
     */
    private boolean unitSelectInit = false;
    /**
     * Default time-in-force spinner position from settings, re-read on every onRefresh2.
     */
    private int defaultRiftypeIndex = 0;
    /**
     * Read from isClearAfterOrder. When true, the form is reset after each submit and the trading
     * type comes from settings instead of pendingRadioId.
     */
    private boolean rememberOrderType = false;
    /**
     * Read from isClearAfterChange. When true, refreshSymbolUi resets the price condition to
     * limit, and a symbol picked from search resets the whole form.
     */
    private boolean rememberPcond = false;
    /**
     * Default whole-lot and odd-lot quantities from settings. The etype listener loads them into
     * the picker when the lot type changes.
     */
    private int savedQty = 0;
    private int savedLotQty = 0;
    /**
     * 0 at start and -1 when the form opens without a symbol. onSuggestionPicked increments it
     * each time a symbol is picked from search. Host presets and the default time-in-force apply
     * only while it is -1 or 0.
     */
    private int restoreState = 0;
    /**
     * Created fresh at the end of every onRefresh2. The buy and sell handlers set bsType on it,
     * and buildOrderRequest fills the remaining fields just before the dialog reads it.
     */
    private GarvarioOrderForm orderRequest = null;

    /* ---------- Listeners ---------- */

    private RadioGroup.OnCheckedChangeListener ttypeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            hideKeyboardAndFocus(rootLayout);
            if (ttypeGroup == group) {
                // Day trade allows only the sell side: buy is disabled and the sell button gets
                // the day-trade sell label until another type is chosen.
                if (R.id.rb_ttype_2_dayTrade == group.getCheckedRadioButtonId()) {
                    buyButton.setEnabled(false);
                    sellButton.setText(getString(R.string.mbkapp_string_view_stockorder_dtflgsell));
                } else {
                    buyButton.setEnabled(true);
                    sellButton.setText(getString(R.string.mbkapp_string_sell));
                }
            } else if (pcondGroup == group) {
                // Limit price: the last price in field 0 is copied into the box, except under
                // orderType 2, where the fixed-price label must stay.
                if (R.id.rb_pcond_1 == group.getCheckedRadioButtonId()) {
                    if ((null != activeQuote) && (null != activeQuote.symbolQuote) && true == activeQuote.symbolQuote.hasValue(0)) {
                        if (2 != orderType) {
                            priceEdit.setText(activeQuote.symbolQuote.formatItem(0));
                        }
                    }
                    setPriceEnabled(true);
                } else if (R.id.rb_pcond_2 == group.getCheckedRadioButtonId()) {
                    // colorPriceText runs on the old text here. The price watcher recolours once
                    // the new label is set, and editing is disabled because these labels are not
                    // numbers.
                    colorPriceText();
                    priceEdit.setText("市價");
                    setPriceEnabled(false);
                } else if (R.id.rb_pcond_3 == group.getCheckedRadioButtonId()) {
                    colorPriceText();
                    priceEdit.setText("漲停");
                    setPriceEnabled(false);
                } else if (R.id.rb_pcond_4 == group.getCheckedRadioButtonId()) {
                    colorPriceText();
                    priceEdit.setText("跌停");
                    setPriceEnabled(false);
                } else if (R.id.rb_pcond_5 == group.getCheckedRadioButtonId()) {
                    colorPriceText();
                    priceEdit.setText("平盤");
                    setPriceEnabled(false);
                }
            } else if (tttypeGroup == group) {
                // Session changes are ignored until onRefresh2 has created both quotes and the
                // callbacks and quote panel exist.
                if (null == stockQuote || null == futuresQuote
                        || null == callbacks || null == simpleQuoteFragment)
                    return;

                // Whole-lot (spinner position 0) uses stockQuote for both sessions, and the
                // after-hours session switches orderType to 2. The fragment asks the host to
                // switch quotes with false, the whole-lot flag.
                if (0 == etypeSpinner.getSelectedItemPosition()) {
                    if (R.id.rb_tttype_intraday == group.getCheckedRadioButtonId()) {
                        activeQuote = stockQuote;
                        currentSymbol = new SymbolObj(activeQuote.symbolId, activeQuote.symbolName, activeQuote.serviceId);
                        callbacks.switchQuote(false, currentSymbol);
                        orderType = 0;
                        simpleQuoteFragment.refreshPage();
                    } else if (R.id.rb_tttype_atfer == group.getCheckedRadioButtonId()) {
                        activeQuote = stockQuote;
                        currentSymbol = new SymbolObj(activeQuote.symbolId, activeQuote.symbolName, activeQuote.serviceId);
                        callbacks.switchQuote(false, currentSymbol);
                        orderType = 2;
                        simpleQuoteFragment.refreshPage();
                    }
                } else if (1 == etypeSpinner.getSelectedItemPosition()) {
                    // Odd lot (position 1) intraday uses futuresQuote unless the symbol is on
                    // service 122; after-hours uses stockQuote. orderType stays 1 either way. For
                    // example, intraday with service 16 selects futuresQuote and calls
                    // switchQuote(true, …).
                    if (R.id.rb_tttype_intraday == group.getCheckedRadioButtonId()) {
                        if (currentSymbol.getServiceId() == 122) {
                            activeQuote = stockQuote;
                        } else {
                            activeQuote = futuresQuote;
                        }
                        currentSymbol = new SymbolObj(activeQuote.symbolId, activeQuote.symbolName, activeQuote.serviceId);
                        callbacks.switchQuote(true, currentSymbol);
                        orderType = 1;
                        simpleQuoteFragment.refreshPage();
                    } else if (R.id.rb_tttype_atfer == group.getCheckedRadioButtonId()) {
                        activeQuote = stockQuote;
                        currentSymbol = new SymbolObj(activeQuote.symbolId, activeQuote.symbolName, activeQuote.serviceId);
                        callbacks.switchQuote(false, currentSymbol);
                        orderType = 1;
                        simpleQuoteFragment.refreshPage();
                    }
                }

                // Rebuilds units, quantity range, price text and radio states for the new
                // orderType and quote.
                refreshOrderUi();
            }
        }
    };

    /**
     * Synchronized so two fast taps cannot run the order checks at the same time. currentSymbol
     * being null on buy or sell opens search instead of ordering.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public synchronized void onClick(View v) {
            switch (v.getId()) {
                // The decrement and increment buttons step the price by one tick through
                // lowerPrice and raisePrice, not the quantity.
                case R.id.stock_order_activity_button_qty_decrement:
                    lowerPrice();
                    break;
                case R.id.stock_order_activity_button_qty_increment:
                    raisePrice();
                    break;
                case R.id.stock_order_activity_editprice_ll: {
                    priceEdit.requestFocusFromTouch();
                    focusPriceInput();
                    break;
                }
                case R.id.stock_order_activity_order_btn_buy: {
                    if (null == currentSymbol) {
                        showSymbolSearch();
                        return;
                    }

                    // The side is stored on the shared form before any dialog opens, so
                    // buildOrderRequest later sends it with the rest of the form.
                    orderRequest.bsType = "B";
                    // The off-tick warning appears only for a typed limit price outside orderType
                    // 2. Its confirm button runs the same confirmOrder as a direct tap, and cancel
                    // does nothing.
                    if (normalPriceRadio.isChecked() && orderType != 2 && !isPriceOnTick()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("訊息通知")
                                .setMessage("此價格不在升降單位範圍\n是否繼續下單")
                                .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        confirmOrder();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        confirmOrder();
                    }
                    break;
                }
                case R.id.stock_order_activity_order_btn_sell: {
                    if (null == currentSymbol) {
                        showSymbolSearch();
                        return;
                    }

                    orderRequest.bsType = "S";
                    if (normalPriceRadio.isChecked() && orderType != 2 && !isPriceOnTick()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("訊息通知")
                                .setMessage("此價格不在升降單位範圍\n是否繼續下單")
                                .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        confirmOrder();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        confirmOrder();
                    }
                    break;
                }
                case R.id.stock_order_activity_symbol_value_textview:
                case R.id.stock_order_frg_search_btn: {
                    // Opening search drops any saved price, so it is not restored onto the next
                    // symbol. searchPending also stops onPause from saving a new one.
                    searchPending = true;
                    savedPriceText = null;
                    showSymbolSearch();
                    break;
                }
                case R.id.stock_order_frag_tvStock:
                case R.id.stock_order_frg_infomation_btn: {
                    // Cached info opens at once. Otherwise a progress dialog waits for the reply
                    // already requested by reloadStockInfo, and pendingInfoShow makes
                    // onStockBasicInfo open the dialog.
                    if (stockBasicInfo != null) {
                        StockBasicInfoDialog dialog = new StockBasicInfoDialog(getActivity(), stockBasicInfo);
                        dialog.show();
                    } else {
                        if (null != currentSymbol) {
                            showProgress(getActivity().getResources().getString(R.string.mbkapp_string_stockorderfragment_get_stock_info));
                            pendingInfoShow = true;
                        } else {
                            showSymbolSearch();
                        }
                    }
                    break;
                }
                // Leaves search and brings back the symbol row without picking a symbol.
                case R.id.stock_order_frg_back_btn: {
                    showSymbolPanel();
                    break;
                }
                default:
                    Logger.debug("RDLOG", "[StockOrderFrag][onClick]editprice_img id=" + v.getId());
                    break;
            }
        }

        /**
         * Shared by buy and sell, also run from the tick warning dialog.
         */
        private void confirmOrder() {
            // The checks run in a fixed order: service permission and symbol, login id against the
            // server's value, certificate, price and quantity, trading type, then session. Only a
            // ServiceError result is reported to callbacks; every other failure just returns.
            BaseOrderChecker.E_OrderCheckStatus status = checkOrderStatus();
            if (BaseOrderChecker.E_OrderCheckStatus.OK != status) {
                if (BaseOrderChecker.E_OrderCheckStatus.ServiceError == status) {
                    if (null != callbacks)
                        callbacks.onOrderFailed();
                }
                return;
            }

            // the logged-in id must match the order account
            if (!(AppSettings.getInstance2(activity).getLoginId()).equals(orderApi.getServerMessage())) {
                Dialog dialog = createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                        getString(R.string.mbkapp_string_not_support_order_check_login_id_wrong));
                dialog.show();
                return;
            }

            // Each check shows its own message or prompt and returns false, so the first failure
            // stops the chain.
            if (!orderController.checkCertReady()) return;
            if (!validateOrder()) return;
            if (!checkTtypeSelected()) return;

            // Odd lot may go without a session radio only for symbols on service 122. The
            // whole-lot path always needs one.
            if (1 == orderType) {
                if (!isEmergingStock() && !intradayRadio.isChecked() && !afterHoursRadio.isChecked()) {
                    createWarningDialog("委託內容錯誤", "請選擇零股下單盤別").show();
                    return;
                }
            } else {
                if (!intradayRadio.isChecked() && !afterHoursRadio.isChecked()) {
                    createWarningDialog("委託內容錯誤", "請選擇整股下單盤別").show();
                    return;
                }
            }

            // The dialog gets its data from confirmDataProvider, and confirming it goes through
            // confirmListener to onOrderConfirmed.
            confirmDialog.show();
            orderController.resumeTask();
        }
    };

    /**
     * Reacts only to the etype spinner. It matches the adapter's label text, so these literals
     * must match the string arrays loaded into etypeAdapter.
     */
    private AdapterView.OnItemSelectedListener etypeSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (adapterView.getId() == etypeSpinner.getId()) {
                // The after-hours session is disabled for service 122 symbols, and intraday is
                // always re-enabled before the lot type is applied.
                intradayRadio.setEnabled(true);

                if (isEmergingStock()) {
                    afterHoursRadio.setEnabled(false);
                } else {
                    afterHoursRadio.setEnabled(true);
                }

                String str = (String) etypeAdapter.getItem(i);

                if (str.equals("整股")) {
                    orderType = 0;

                    // Without a quote only orderType is updated. The method returns before
                    // qtyPending is cleared and before the UI refresh.
                    if (null == activeQuote)
                        return;

                    if (null != activeQuote && null != stockQuote) {
                        intradayRadio.setChecked(true);
                    }

                    // Loads the saved default quantity unless an order was just sent or the
                    // unrealized-quantity preset is still in place.
                    if (true != qtyPending && true != unitSelectInit) {
                        qtyPicker.setCurrent(savedQty);
                    }

                    if (intradayRadio.isChecked()) {
                        activeQuote = stockQuote;
                        currentSymbol = new SymbolObj(activeQuote.symbolId, activeQuote.symbolName, activeQuote.serviceId);
                        callbacks.switchQuote(false, currentSymbol);
                        orderType = 0;
                        simpleQuoteFragment.refreshPage();
                    } else if (afterHoursRadio.isChecked()) {
                        activeQuote = stockQuote;
                        currentSymbol = new SymbolObj(activeQuote.symbolId, activeQuote.symbolName, activeQuote.serviceId);
                        callbacks.switchQuote(false, currentSymbol);
                        orderType = 2;
                        simpleQuoteFragment.refreshPage();
                    }
                } else if (str.equals("零股")) {
                    orderType = 1;

                    if (null == activeQuote)
                        return;

                    if (null != activeQuote && null != stockQuote) {
                        intradayRadio.setChecked(true);
                    }

                    if (true != qtyPending && true != unitSelectInit) {
                        qtyPicker.setCurrent(savedLotQty);
                    }

                    if (intradayRadio.isChecked()) {
                        // Service 122 symbols keep stockQuote for odd-lot intraday, and everything
                        // else moves to futuresQuote. After-hours odd lot stays on stockQuote but
                        // still tells the host to use odd-lot mode.
                        if (currentSymbol.getServiceId() == 122) {
                            activeQuote = stockQuote;
                        } else {
                            activeQuote = futuresQuote;
                        }
                        currentSymbol = new SymbolObj(activeQuote.symbolId, activeQuote.symbolName, activeQuote.serviceId);
                        callbacks.switchQuote(true, currentSymbol);
                        orderType = 1;
                        simpleQuoteFragment.refreshPage();
                    } else if (afterHoursRadio.isChecked()) {
                        activeQuote = stockQuote;
                        currentSymbol = new SymbolObj(activeQuote.symbolId, activeQuote.symbolName, activeQuote.serviceId);
                        callbacks.switchQuote(true, currentSymbol);
                        orderType = 1;
                        simpleQuoteFragment.refreshPage();
                    }
                }

                // Clearing it here means the post-order suppression covers only one selection.
                qtyPending = Boolean.FALSE;
                refreshOrderUi();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Filtering happens unless onSuggestionPicked set suppressFilter to false just before
            // this call, in which case the switch is reset and the text change is skipped.
            searchQuery = newText;
            if (!suppressFilter) {
                suppressFilter = true;
            } else {
                filterByKeyword(searchQuery);
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting issues the search, stores the keyword in the history config and hides the
            // keyboard. Returning true stops the default search intent.
            searchQuery = query;
            updateSearchHistory(searchQuery);
            symbolHistory = (PortfolioGroupProvider) AppSettings.getInstance2(activity).getMainConfig();
            symbolHistory.addSearchKeyword(query);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            return true;
        }
    };

    private SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionClick(int position) {
            // The clicked row is read back from the adapter's cursor, and onSuggestionPicked
            // decides between a history keyword and a symbol.
            Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
            return onSuggestionPicked(cursor);
        }

        @Override
        public boolean onSuggestionSelect(int position) {
            return false;
        }
    };

    /**
     * Tapping the root layout outside whichever field has focus (price box, quantity picker input
     * or search box) brings back the symbol row and drops the keyboard. Returning false lets the
     * touch continue.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (null != priceEdit && priceEdit.isFocused()) {
                    Rect fieldRect = new Rect();
                    priceEdit.getGlobalVisibleRect(fieldRect);
                    if (fieldRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        // 點到了指定view範圍內
                        return false;
                    }
                    // 點到了指定view範圍外
                    showSymbolPanel();
                } else if (null == searchEdit || !searchEdit.isFocused()) {
                    // The quantity picker's inner edit field is found by its id, so a layout
                    // change in the picker would make this branch return early.
                    EditText numberPack = qtyPicker.findViewById(R.id.timepicker_input);
                    if (null == numberPack || !numberPack.isFocused()) {
                        return false;
                    }
                    Rect fieldRect = new Rect();
                    numberPack.getGlobalVisibleRect(fieldRect);
                    if (fieldRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        return false;
                    }
                    showSymbolPanel();
                    numberPack.clearFocus();
                } else {
                    Rect fieldRect = new Rect();
                    searchEdit.getGlobalVisibleRect(fieldRect);
                    if (fieldRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        return false;
                    }
                    showSymbolPanel();
                }

                hideKeyboardAndFocus(rootLayout);
            }
            return false;
        }
    };

    /**
     * Returns false so the platform's default editor action still runs after the keyboard is
     * dropped.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            hideKeyboardAndFocus(rootLayout);
            return false;
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When the price box loses focus, the typed number is applied to the ladder first and
            // then checked against the tick size, which may show a warning.
            if (v.getId() == R.id.stock_order_frg_price_et && !hasFocus) {
                hideKeyboardAndFocus(rootLayout);
                applyEnteredPrice();
                checkPriceTick();
            }
        }
    };

    TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // The watcher detaches itself around the recolouring so it cannot be re-entered from
            // inside afterTextChanged.
            priceEdit.removeTextChangedListener(priceWatcher);
            colorPriceText();
            priceEdit.addTextChangedListener(priceWatcher);
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // Any edit clears the box background to the plain shape.
            priceEdit.setBackgroundResource(R.drawable.mbkapp_shape_order_none);
        }
    };

    /**
     * The 14-unit text scaling is applied in the show listener because the dialog's button and
     * message views exist only once the dialog is shown.
     */
    private Dialog createMessageDialog(String tittle, String content) {
        AlertDialog alertdialog = new AlertDialog.Builder(getActivity())
                .setTitle(tittle)
                .setMessage(content)
                .setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        alertdialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                final Button positiveButton = alertdialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ScreenScaler.from(getActivity()).scaleButtonText(14.0, positiveButton);

                TextView message = (TextView) alertdialog.findViewById(android.R.id.message);
                ScreenScaler.from(getActivity()).setTextViewSize(14.0, message);
            }
        });

        return alertdialog;
    }

    /**
     * Stepping the price turns the order into a limit order, so any market or limit-label
     * selection is dropped.
     */
    private void selectNormalPrice() {
        normalPriceRadio.setChecked(true);
    }

    /** 信用狀態 ex: "可先賣現沖", "不可現沖" */
    private String getCreditDebitStatus() {
        if (null == stockBasicInfo) {
            return "";
        }

        String buyCredit = stockBasicInfo.getCreditInfo(SCreditDebitInfoResEnumType_Garvario.dtflgbuy).getText();
        String sellCredit = stockBasicInfo.getCreditInfo(SCreditDebitInfoResEnumType_Garvario.dtflgsell).getText();

        if (null == buyCredit || buyCredit.isEmpty() || null == sellCredit || sellCredit.isEmpty())
            return "";

        // Maps the buy-side and sell-side day-trade flags, each "Y" or "N", to one of four labels.
        // Any other value, or missing info, gives an empty string.
        if (buyCredit.equals("Y") && sellCredit.equals("Y")) {
            return "可買賣現沖";
        } else if (buyCredit.equals("N") && sellCredit.equals("Y")) {
            return "可先賣現沖";
        } else if (buyCredit.equals("Y") && sellCredit.equals("N")) {
            return "可先買現沖";
        } else if (buyCredit.equals("N") && sellCredit.equals("N")) {
            return "不可現沖";
        }

        return "";
    }

    private String getSymbolMarketFlag() {
        // Service 122 maps to "S" and everything else to "T". buildOrderRequest stores this as
        // tradeType, and the identical getSymbolKindFlag as comKind.
        return isEmergingStock() ? "S" : "T";
    }

    /**
     * Trading session code for the kernel
     */
    private String getTradeTypeCode() {
        // Odd lot gives "5" for intraday or no session and "1" for after-hours. Whole lot gives
        // "0" for intraday or none and "3" for after-hours. orderType 2 always gives "3".
        // validateOrder skips its price checks when the code is "3".
        if (orderType == 1) { // 零股
            if (intradayRadio.isChecked()) {
                return "5";
            } else if (afterHoursRadio.isChecked()) {
                return "1";
            }
            return "5";
        }

        // 整股
        if (orderType == 0) {
            if (intradayRadio.isChecked()) {
                return "0";
            }
            if (afterHoursRadio.isChecked()) {
                return "3";
            }
            return "0";
        }

        if (orderType == 2) { // 盤後
            return "3";
        }

        return "0";
    }

    private String getSymbolKindFlag() {
        return isEmergingStock() ? "S" : "T";
    }

    /**
     * Normalized price string for order submission
     */
    private String getNormalizedPrice() {
        // Swaps each display label for its longer order label. Numbers and any other text pass
        // through unchanged.
        String str = priceEdit.getText().toString();
        if (str.equals("定價")) {
            str = "定盤價";
        } else if (str.equals("漲停")) {
            str = "漲停價";
        } else if (str.equals("跌停")) {
            str = "跌停價";
        } else if (str.equals("平盤")) {
            str = "平盤價";
        } else if (str.equals("市價")) {
            str = "市價";
        }
        return str;
    }

    /**
     * Price value for order (empty for fixed price)
     */
    private String getPriceValue() {
        // The fixed-price label becomes an empty string and the two limit labels become "0". Any
        // text that does not parse, including the market and flat labels or the "─" placeholder,
        // also becomes "0"; "12.5" stays "12.5".
        String str = getNormalizedPrice();
        if (str.equals("定盤價")) return "";
        if (str.equals("漲停價")) return "0";
        if (str.equals("跌停價")) return "0";
        try {
            Double.parseDouble(str);
        } catch (Exception e) {
            str = "0";
        }
        return str;
    }

    /**
     * Quantity in shares
     */
    @SuppressLint("DefaultLocale")
    private String formatQty() {
        // Odd lot sends the picker value as shares. Otherwise it is lots times unitSize: 3 lots
        // with unitSize 1000 gives "3000".
        if (orderType == 1) { // 零股
            return String.format("%d", qtyPicker.getCurrent());
        }
        return String.format("%d", qtyPicker.getCurrent() * unitSize);
    }

    private String getQtyDisplay() {
        return formatQty();
    }

    /**
     * Maps the checked price-condition radio to a PCond value. Limit price, or no match, gives
     * normal.
     */
    private String getPcondCode() {
        UserDefine_Garvario.PCond condition;
        if (!normalPriceRadio.isChecked()) {
            if (noUpDownRadio.isChecked()) {
                condition = UserDefine_Garvario.PCond.no_up_down;
            } else if (downLimitRadio.isChecked()) {
                condition = UserDefine_Garvario.PCond.down_limit;
            } else if (upLimitRadio.isChecked()) {
                condition = UserDefine_Garvario.PCond.up_limit;
            } else if (marketPriceRadio.isChecked()) {
                condition = UserDefine_Garvario.PCond.market_value;
            } else {
                condition = UserDefine_Garvario.PCond.normal;
            }
        } else {
            condition = UserDefine_Garvario.PCond.normal;
        }
        return condition.toString();
    }

    /**
     * RIF(EFFKND) type
     */
    private UserDefine_Garvario.RifType getRifType() {
        // Converts the spinner label with covertType and falls back to ROD when the label is not
        // recognised.
        String str = (String) riftypeSpinner.getSelectedItem();
        UserDefine_Garvario.RifType rifType = UserDefine_Garvario.RifType.covertType(str);
        if (rifType == null) {
            rifType = UserDefine_Garvario.RifType.ROD;
        }
        return rifType;
    }

    /**
     * Label of the selected ttype
     */
    private String getTtypeLabel() {
        // Returns the label of the checked trading-type radio, or an empty string when none is
        // checked, which getTtypeEnumName treats as normal.
        if (ttypeGroup.getCheckedRadioButtonId() == R.id.rb_ttype_2_dayTrade) {
            return "現沖賣";
        } else if (ttypeGroup.getCheckedRadioButtonId() == R.id.rb_ttype_1_cash) {
            return "現股";
        } else if (ttypeGroup.getCheckedRadioButtonId() == R.id.rb_ttype_3_marginLoan) {
            return "融資";
        } else if (ttypeGroup.getCheckedRadioButtonId() == R.id.rb_ttype_4_stockLoan) {
            return "融券";
        }
        return "";
    }

    /**
     * Enum name for ttype
     */
    private String getTtypeEnumName() {
        String str = getTtypeLabel();
        UserDefine_Garvario.TTypes type;
        if (str.equals("現股")) {
            type = UserDefine_Garvario.TTypes.normal;
        } else if (str.equals("融資")) {
            type = UserDefine_Garvario.TTypes.self_financing;
        } else if (str.equals("融券")) {
            type = UserDefine_Garvario.TTypes.self_financingbill;
        } else if (str.equals("現沖賣")) {
            type = UserDefine_Garvario.TTypes.dtrade_sell;
        } else {
            type = UserDefine_Garvario.TTypes.normal;
        }
        return type.toString();
    }

    /* ---------- Progress helpers ---------- */

    private void showProgress(String message) {
        // Dismisses any earlier progress dialog first so only one is held. The new one cannot be
        // cancelled, and its title depends on whether the symbol is on service 122.
        dismissProgress();
        progressDialog = ProgressDialog.show(
                getActivity(),
                getActivity().getResources().getString(isEmergingStock()
                        ? R.string.mbkapp_string_view_main_menu_stock_order_EMER
                        : R.string.mbkapp_string_view_main_menu_stock_order),
                message,
                false,
                false
        );
    }

    /**
     * Zeroes the ladder in place so stale prices from the last symbol cannot be used for stepping
     * or limit checks before new quote data arrives.
     */
    private void clearPriceLadder() {
        if (null == priceLadder) {
            priceLadder = new double[21];
            return;
        }

        for (int i = 0; i < priceLadder.length; i++) {
            priceLadder[i] = 0;
        }
    }

    /**
     * Disabling and unfocusing the search box keeps it from taking focus or the keyboard while it
     * is hidden.
     */
    private void showSymbolPanel() {
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.setEnabled(false);
        searchView.setEnabled(false);
        searchLayout.setVisibility(View.GONE);
        symbolLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the price one tick down, within the limits
     */
    private void lowerPrice() {
        final String curentPriceText = priceEdit.getText().toString();

        hideKeyboard();
        if (activeQuote == null || activeQuote.symbolQuote == null) {
            return;
        }

        if (false == priceValid)
            return;

        // There is no step below the down-limit label, and the fixed-price label and "-" cannot be
        // stepped at all.
        if (curentPriceText.equals("跌停") || curentPriceText.equals("定價") || curentPriceText.equals("-"))
            return;

        double recentPriceUp = activeQuote.symbolQuote.getValue(4);
        double recentPriceDown = activeQuote.symbolQuote.getValue(5);
        double recentReading = activeQuote.symbolQuote.getValue(3);
        double priceReading = activeQuote.symbolQuote.getValue(0);

        TickRule tickRule = tickManager.getTickTable().getRule(tickMarket);

        double currentPriceValue;

        // A label is first turned into a number: the up-limit label uses field 4, the flat label
        // field 3, and the market label or an empty box field 0. Zero means no data, and nothing
        // is stepped.
        if (curentPriceText.equals("漲停")) {
            currentPriceValue = recentPriceUp;
            if (0 == currentPriceValue)
                return;
        } else if (curentPriceText.equals("平盤")) {
            currentPriceValue = recentReading;
            if (0 == currentPriceValue)
                return;
        } else if (curentPriceText.equals("市價")) {
            currentPriceValue = priceReading;
            if (0 == currentPriceValue)
                return;
        } else if (true != curentPriceText.isEmpty()) {
            currentPriceValue = Double.parseDouble(curentPriceText);
        } else {
            currentPriceValue = priceReading;
            if (0 == currentPriceValue)
                return;
        }

        // The tick rule returns -1 when it has no step for this price. The step is then retried
        // once from the reference price chosen in settings.
        double tickSize = tickRule.getDownTick(currentPriceValue);

        if (tickSize == -1.0) {
            currentPriceValue = getReferencePrice();
            if (Double.NaN == currentPriceValue)
                return;

            tickSize = tickRule.getDownTick(currentPriceValue);
            if (tickSize == -1.0)
                return;
        }

        // For example 10.00 with a 0.05 tick gives 9.95. If the down limit is 9.98 the result is
        // raised to 9.98, and anything below zero is dropped. The upper clamp applies only when
        // the starting price was already above the up limit.
        double numValue = currentPriceValue - tickSize;
        int result = compareRounded(numValue, 0.0, 2);
        if (result < 0) {
            return;
        } else if (0 != recentPriceDown && compareRounded(numValue, recentPriceDown, 2) < 0) {
            numValue = recentPriceDown;
        } else if (0 != recentPriceUp && compareRounded(numValue, recentPriceUp, 2) > 0) {
            numValue = recentPriceUp;
        }

        selectNormalPrice();
        // Writes two decimals. The price watcher recolours the box from the new text.
        priceEdit.setText(String.format("%.2f", numValue));
    }

    private void setPriceEnabled(boolean enabled) {
        if (priceEdit == null) return;
        // orderType 2 overrides the request, because a fixed-price order must not take a typed
        // price.
        if (enabled && orderType == 2) {
            enabled = false;
        }
        priceEdit.setEnabled(enabled);
        if (null != editPriceLayout)
            editPriceLayout.setEnabled(enabled);
    }

    private void setTtypeEnabled(boolean enabled) {
        if (null == marginLoanRadio || null == stockLoanRadio) return;

        // Margin and short trades cannot be enabled for odd lot or for service 122 symbols.
        // Disabling them also moves the selection back to cash so a disabled radio is never left
        // checked.
        if (true == enabled) {
            if (orderType == 1 || true == isEmergingStock())
                enabled = false;
        }

        if (false == enabled) {
            if (false == cashRadio.isChecked()) {
                cashRadio.setChecked(true);
                dayTradeRadio.setChecked(false);
                marginLoanRadio.setChecked(false);
                stockLoanRadio.setChecked(false);
            }
        }

        marginLoanRadio.setEnabled(enabled);
        stockLoanRadio.setEnabled(enabled);
        // Day trade is switched off in orderType 2 but is never enabled here; updateDayTradeButton
        // decides that.
        if (orderType == 2)
            dayTradeRadio.setEnabled(false);
    }

    /**
     * Hide keyboard and clear focus
     */
    private void hideKeyboard() {
        // Moves focus away first, which fires the price box's focus listener, then hides the
        // keyboard for the price box's window.
        hideKeyboardAndFocus(rootLayout);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
    }

    /**
     * Moves the price one tick up, within the limits
     */
    private void raisePrice() {
        final String curentPriceDisplay = priceEdit.getText().toString();
        hideKeyboard();
        if (activeQuote == null || activeQuote.symbolQuote == null) {
            return;
        }

        if (false == priceValid)
            return;

        // There is no step above the up-limit label, and the fixed-price label and "-" cannot be
        // stepped.
        if (curentPriceDisplay.equals("漲停") || curentPriceDisplay.equals("定價") || curentPriceDisplay.equals("-"))
            return;

        double currentPriceUp = activeQuote.symbolQuote.getValue(4);
        double currentPriceDown = activeQuote.symbolQuote.getValue(5);
        double currentPriceFlat = activeQuote.symbolQuote.getValue(3);
        double currentPriceTrade = activeQuote.symbolQuote.getValue(0);

        TickRule tickRule = tickManager.getTickTable().getRule(tickMarket);

        double currentPriceValue;
        // The same label-to-number mapping as lowerPrice, with the down-limit label reading field
        // 5 instead of field 4.
        if (curentPriceDisplay.equals("跌停")) {
            currentPriceValue = currentPriceDown;
            if (0 == currentPriceValue)
                return;
        } else if (curentPriceDisplay.equals("平盤")) {
            currentPriceValue = currentPriceFlat;
            if (0 == currentPriceValue)
                return;
        } else if (curentPriceDisplay.equals("市價")) {
            currentPriceValue = currentPriceTrade;
            if (0 == currentPriceValue)
                return;
        } else if (true != curentPriceDisplay.isEmpty()) {
            currentPriceValue = Double.parseDouble(curentPriceDisplay);
        } else {
            currentPriceValue = currentPriceTrade;
            if (0 == currentPriceValue)
                return;
        }

        double tickResult = tickRule.getUpTick(currentPriceValue);

        if (tickResult == -1.0) {
            currentPriceValue = getReferencePrice();
            if (Double.NaN == currentPriceValue)
                return;

            tickResult = tickRule.getUpTick(currentPriceValue);
            if (tickResult == -1.0)
                return;
        }

        // For example 9.99 with a 0.01 tick gives 10.00. It is lowered to the up limit when it
        // passes it, and raised to the down limit when the start was below it.
        double numValue = currentPriceValue + tickResult;

        if (0 != currentPriceUp && compareRounded(numValue, currentPriceUp, 2) > 0) {
            numValue = currentPriceUp;
        } else if (0 != currentPriceDown && compareRounded(numValue, currentPriceDown, 2) < 0) {
            numValue = currentPriceDown;
        }

        selectNormalPrice();
        priceEdit.setText(String.format("%.2f", numValue));
    }

    private boolean canSell() {
        // True only when stock info has arrived and the sell-side day-trade flag is "Y". It
        // decides whether day trade can be enabled.
        return stockBasicInfo != null && stockBasicInfo.getCreditInfo(SCreditDebitInfoResEnumType_Garvario.dtflgsell)
                .getText().equals("Y");
    }

    /**
     * Shows the search row in place of the symbol row, clears the old query and asks for the
     * keyboard on the search box.
     */
    private void showSymbolSearch() {
        searchView.setEnabled(true);
        searchEdit.setEnabled(true);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchLayout.setVisibility(View.VISIBLE);
        symbolLayout.setVisibility(View.GONE);
        searchEdit.setText("");
        searchEdit.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Callers always pass 16, so the answer depends on symbolStatus and the session time. It is
     * true when the status is not 2 or the market-wide "#001" quote time is past the last session
     * end. A true result makes validateOrder skip the limit check.
     */
    private boolean isPriceOutOfRange(byte serviceId) {
        if (serviceId != 16) return true;
        if (symbolStatus != null && 2 != symbolStatus.status)
            return true;

        return isOutOfQuotaTime(quoteManager.getSymbolQuote((byte) 16, "#001"), quoteManager.getQuoteData((byte) 16, "#001"));
    }

    private void restoreTtypeSelection() {
        // When the pending id is the cash radio, it is dropped without re-checking. When it is
        // already checked nothing changes; otherwise it is checked again, which fires the group
        // listener.
        if (pendingRadioId != -1) {
            if (pendingRadioId == cashRadio.getId()) {
                pendingRadioId = -1;
                return;
            }
            if (pendingRadioId == ttypeGroup.getCheckedRadioButtonId()) return;
            RadioButton b = (RadioButton) ttypeGroup.findViewById(pendingRadioId);
            b.setChecked(true);
            pendingRadioId = -1;
        }
    }

    /**
     * True when the quote time (HHMMSS) is past the last session time in minutes
     */
    private boolean isOutOfQuotaTime(SymbolQuote symbolQuote, QuoteData quotaTime) {
        // Returns false when either input is missing or there are no sessions. For example a quote
        // time of 133000 gives 13*60+30 = 810 minutes, which is out of quota when greater than the
        // last entry in ends.
        if (symbolQuote == null || quotaTime == null) return false;
        if (quotaTime.count == 0) return false;
        int time = (int) symbolQuote.getValue(32);
        int minutes = ((time / 10000) * 60) + (time % 10000) / 100;
        return minutes > quotaTime.ends[quotaTime.count - 1];
    }

    /**
     * Refresh symbol information in UI
     */
    private void refreshSymbolUi() {
        symbolIdView.setText(currentSymbol.getSymbolId());
        clearPriceLadder();

        // Service 122 symbols use the no-limit indexes, lose the up-limit and down-limit
        // conditions, and get the time-in-force spinner locked on its first entry. Lot type stays
        // selectable unless isBondSymbol, and orderType 2 falls back to 0.
        if (isEmergingStock()) {
            if (isBondSymbol()) {
                etypeSpinner.setEnabled(false);
            } else {
                etypeSpinner.setEnabled(true);
            }

            if (2 == orderType) {
                orderType = 0;
                etypeSpinner.setSelection(0);
            }

            upperIndex = 21;
            lowerIndex = -1;

            symbolIdView.setTextColor(GarvarioDefineHelper.parseColor(UserDefine_Garvario.Colors.HEX_EMBR_StockName_COLOR.toString()));
            normalPriceRadio.setEnabled(true);
            marketPriceRadio.setEnabled(true);
            upLimitRadio.setEnabled(false);
            downLimitRadio.setEnabled(false);
            noUpDownRadio.setEnabled(true);

            if (marketPriceFlag)
                marketPriceRadio.setChecked(true);

            riftypeSpinner.setSelection(0);
            riftypeSpinner.setEnabled(false);
            riftypeSpinner.setAlpha(0.7f);
        } else {
            upperIndex = 20;
            lowerIndex = 0;

            symbolIdView.setTextColor(GarvarioDefineHelper.parseColor(UserDefine_Garvario.Colors.HEX_TWSE_StockName_COLOR.toString()));
            normalPriceRadio.setEnabled(true);

            // Market price is offered only on the whole-lot path (spinner position 0).
            if (0 == etypeSpinner.getSelectedItemPosition()) {
                marketPriceRadio.setEnabled(true);
            } else
                marketPriceRadio.setEnabled(false);

            upLimitRadio.setEnabled(true);
            downLimitRadio.setEnabled(true);
            noUpDownRadio.setEnabled(true);

            if (marketPriceFlag)
                marketPriceRadio.setChecked(true);
        }
        etypeAdapter.notifyDataSetChanged();
        // Time-in-force labels are loaded only once, on the first symbol, when the adapter is
        // still empty.
        if (riftypeAdapter.getCount() == 0) {
            ArrayList<String> arrData = new ArrayList<String>(Arrays.asList(
                    getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd_array_strings)));
            riftypeAdapter.setItems(arrData);
            riftypeAdapter.notifyDataSetChanged();
        }

        if (-1 == restoreState || 0 == restoreState)
            riftypeSpinner.setSelection(defaultRiftypeIndex);

        // && binds tighter than ||, so this reads rememberPcond || (service 122 && (down-limit or
        // up-limit checked)). The second case resets conditions that refreshSymbolUi just
        // disabled.
        if (true == rememberPcond || true == isEmergingStock() && (true == this.downLimitRadio.isChecked() || true == this.upLimitRadio.isChecked()))
            normalPriceRadio.setChecked(true);

        priceEdit.setTextColor(QuoteColors.flatColor);

        stockInfoView.setVisibility(View.INVISIBLE);
        alertView.setVisibility(View.INVISIBLE);
        showSymbolPanel();
        simpleQuoteFragment.refreshPage();
    }

    private boolean isBondSymbol() {
        // Looks for either of two characters anywhere in unitLabel. The result picks the unit
        // label, the default lot size of 10 and tickMarket 9 when no tick market is known.
        return currentSymbol != null && unitLabel.matches(".*(兩|錢).*");
    }

    private void resetOrderForm() {
        // The current trading type is recorded before the reset so restoreTtypeSelection can put
        // it back afterwards.
        pendingRadioId = ttypeGroup.getCheckedRadioButtonId();
        orderType = 0;
        updateQtyUnit();
        // unitSize comes from the updateQtyUnit call just before. The spinner goes back to
        // whole-lot and the quantity to 0.
        unitCountView.setText("單位股數：" + unitSize + unitLabel);
        etypeSpinner.setSelection(orderType);

        qtyPicker.setCurrent(0);

        if (isEmergingStock()) {
            riftypeSpinner.setSelection(0);
        } else {
            riftypeSpinner.setSelection(defaultRiftypeIndex);
        }
    }

    private boolean isPriceOnTick() {
        final String curentPriceText = priceEdit.getText().toString();

        double numValue;
        try {
            numValue = Double.parseDouble(curentPriceText);
        } catch (NumberFormatException e) {
            Logger.exception("RDLog:", e);
            numValue = 0.0;
        }

        // Without a tick rule nothing can be checked, so the price is accepted.
        if (tickManager == null || tickManager.getTickTable() == null || tickManager.getTickTable().getRule(tickMarket) == null)
            return true;

        TickRule tickRule = tickManager.getTickTable().getRule(tickMarket);
        // The remainder is taken on BigDecimal values built from Double.toString, so binary
        // rounding does not spoil it. 10.05 with a 0.05 tick leaves 0 and is on tick; 10.03 leaves
        // 0.03 and is not. Unparsable text counts as 0.
        BigDecimal priceDecimal = new BigDecimal(Double.toString(numValue));
        double tickSize = tickRule.getUpTick(numValue);
        BigDecimal tickDecimal = new BigDecimal(Double.toString(tickSize));
        BigDecimal zero = new BigDecimal(Double.toString(0.0));
        return (priceDecimal.remainder(tickDecimal)).compareTo(zero) == 0;
    }

    /**
     * After submission the form may be reset. The quantity is then cleared, and qtyPending keeps
     * the next etype change from restoring the default quantity.
     */
    private void onOrderConfirmed(GarvarioOrderForm form) {
        orderApi.submitOrder(form);
        if (rememberOrderType) resetOrderForm();
        qtyPending = Boolean.TRUE;
        qtyPicker.setCurrent(0);
        callbacks.onOrderSent();
    }

    private boolean isEmergingStock() {
        return currentSymbol != null && currentSymbol.getServiceId() == 122;
    }

    private void requestStockInfo() {
        // Nothing is requested without a symbol. The reply comes back through onStockBasicInfo.
        if (currentSymbol == null) return;
        StockBasicInfoParams req = new StockBasicInfoParams();
        req.symbolId = currentSymbol.getSymbolId();
        orderApi.requestStockBasicInfo(req);
    }

    private BaseOrderChecker.E_OrderCheckStatus checkOrderStatus() {
        OrderChecker checker = new OrderChecker(getActivity(), quoteManager, orderApi);
        // Order permission for service 16 is checked first and reported as ServiceError. No symbol
        // gives Unavailable, and otherwise OrderChecker validates the symbol itself.
        if (!checker.hasOrderPermission((byte) 16)) return BaseOrderChecker.E_OrderCheckStatus.ServiceError;
        if (currentSymbol == null) return BaseOrderChecker.E_OrderCheckStatus.Unavailable;
        return checker.validateOrder(currentSymbol.getServiceId(), currentSymbol.getSymbolId(), currentSymbol.getSymbolName());
    }

    private void updateSearchHistory(String query) {
        // Despite its name, this sends the symbol search when the host allows it. lastQuery is
        // updated whether or not a search was sent, and onOrderUpdated drops replies for any other
        // text.
        if (quoteManager == null) return;
        if (null != query && (0 != query.length())) {
            if ((null != host) && (true == host.hasRecentSymbols())) {
                quoteManager.searchSymbols(query, null, getSearchCategories());
            }
            lastQuery = query;
        }
    }

    /**
     * Reads the unit name from quote field 101 and shows it.
     */
    private void updateUnitText() {
        if (activeQuote != null && activeQuote.symbolQuote != null) {
            priceUnit = GarvarioDefineHelper.convertUnitName(activeQuote.symbolQuote.getItemText(101));
            unitNameView.setText(String.format("單位：%s", priceUnit));
        }
    }

    /**
     * Fills the price ladder around index 10 using the tick rule; false when it can't be built
     */
    private boolean buildLadder() {
        if (isLimitless) {
            return buildLadderFlat();
        }

        // Both indexes start at the full range every time, so narrowing from an earlier build does
        // not carry over.
        upperIndex = 20;
        lowerIndex = 0;

        // The ladder needs a non-zero reference price, a known tickMarket and a rule for it.
        // Missing any of them gives false, which callers store in priceValid.
        if (compareRounded(priceLadder[10], 0.0, 2) == 0)
            return false;

        if (tickMarket == 0 || tickManager == null || tickManager.getTickTable() == null)
            return false;

        TickRule tickRule = tickManager.getTickTable().getRule(tickMarket);
        if (tickRule == null)
            return false;

        // Fills slots 11-19 upward one tick at a time. Example: reference 10.00, up limit 10.10,
        // tick 0.05 gives 10.05, then 10.10; slot 13 finds 10.10 already at the limit, copies it
        // and sets upperIndex to 12.
        for (int i = 11; i < 20; i++) {
            double previousKindPrice = priceLadder[i - 1];

            if (compareRounded(previousKindPrice, priceLadder[20], 2) >= 0) {
                priceLadder[i] = priceLadder[20];
                upperIndex = Math.min(upperIndex, i - 1);
            } else {
                double tickResult = tickRule.getUpTick(previousKindPrice);
                priceLadder[i] = previousKindPrice + tickResult;
            }
        }

        // Mirror of the upward loop for slots 9-1. Slots at or below the down limit copy slot 0,
        // and lowerIndex rises to the first slot above them.
        for (int i = 9; i > 0; i--) {
            double nextFlatPrice = priceLadder[i + 1];
            if (compareRounded(nextFlatPrice, priceLadder[0], 2) <= 0) {
                priceLadder[i] = priceLadder[0];
                lowerIndex = Math.max(lowerIndex, i + 1);
            } else {
                double tickResult = tickRule.getDownTick(nextFlatPrice);
                priceLadder[i] = nextFlatPrice - tickResult;
            }
        }

        // A reference price at or beyond a limit puts that index at the centre slot.
        if (compareRounded(priceLadder[10], priceLadder[20], 2) >= 0) {
            upperIndex = 10;
        } else if (compareRounded(priceLadder[10], priceLadder[0], 2) <= 0) {
            lowerIndex = 10;
        }
        return true;
    }

    /**
     * The flag is stored last, and updateOrderPanel and updatePriceFromValue read it before they
     * re-enable the price box.
     */
    private void setFormEnabled(boolean enabled) {
        qtyPicker.setEnabled(enabled);
        setPriceEnabled(enabled);
        buyButton.setEnabled(enabled);
        infoButton.setEnabled(enabled);
        stockInfoView.setEnabled(enabled);
        alertView.setEnabled(enabled);
        if (normalPriceRadio.isChecked()) setPriceEnabled(enabled);
        updateRadioStates();
        formEnabled = enabled;
    }

    /**
     * Price ladder for symbols without price limits
     */
    private boolean buildLadderFlat() {
        // Without limits the whole array counts as usable, so the indexes sit one step past each
        // end.
        upperIndex = 21;
        lowerIndex = -1;

        if (compareRounded(priceLadder[10], 0.0, 2) == 0)
            return false;

        if (tickManager == null || tickManager.getTickTable() == null)
            return false;

        // With no tick market from the quote, a default is chosen from isBondSymbol so the ladder
        // can still be built.
        if (tickMarket == 0) {
            if (isBondSymbol()) {
                tickMarket = 9;
            } else {
                tickMarket = 6;
            }
        }

        TickRule tickRule = tickManager.getTickTable().getRule(tickMarket);
        if (tickRule == null)
            return false;

        // Fills all of slots 11-20 upward, since there is no up limit to stop at.
        for (int i = 11; i <= 20; i++) {
            double previousKindPrice = priceLadder[i - 1];
            double tickResult = tickRule.getUpTick(previousKindPrice);
            priceLadder[i] = previousKindPrice + tickResult;
        }

        // Fills slots 9-0 downward. A negative tick counts as 0, and the price stops falling once
        // it is no longer above the tick: 0.02 with a 0.01 tick gives 0.01, then stays at 0.01.
        for (int i = 9; i >= 0; i--) {
            double nextFlatPrice = priceLadder[i + 1];
            double tickResult = tickRule.getDownTick(nextFlatPrice);

            if (tickResult < 0) tickResult = 0;

            if (compareRounded(nextFlatPrice, tickResult, 2) > 0) {
                priceLadder[i] = nextFlatPrice - tickResult;
            } else {
                priceLadder[i] = nextFlatPrice;
            }
        }
        return true;
    }

    private boolean isSupportedSymbol(SymbolObj symbol) {
        // Search results from any service other than 16 or 122 are left out of the suggestion
        // list.
        return 16 == symbol.getServiceId() || 122 == symbol.getServiceId();
    }

    private void refreshOrderUi() {
        // orderType is copied before refreshSymbolInfo runs, and the copy decides the unit text
        // and quantity range.
        int oldType = orderType;
        refreshSymbolInfo();
        if (1 == oldType) {
            unitCountView.setText("單位股數：1" + unitLabel);
            unitCountView.setTextColor(getContext().getResources().getColor(R.color.mbkui_color_alert_bulletin_type));

            // Odd lot allows 1 to one share less than a lot, capped at 999. unitSize 1000 gives
            // 1-999 and unitSize 10 gives 1-9. Whole lot allows 1-499 lots.
            int maxQty = this.unitSize < 999 ? this.unitSize - 1 : 999;
            qtyPicker.setRange(1, maxQty);

            setTtypeEnabled(false);
        } else {
            unitCountView.setText("單位股數：" + this.unitSize + unitLabel);
            unitCountView.setTextColor(Color.WHITE);
            qtyPicker.setRange(1, 499);

            setTtypeEnabled(true);
        }

        // orderType 2 fixes the price text and locks editing. The other types refill the price
        // from quote data through updateOrderPanel.
        if (orderType == 2) {
            priceEdit.setText("定價");
            priceEdit.setTextColor(QuoteColors.flatColor);
            setPriceEnabled(false);
        } else {
            if (compareRounded(priceLadder[10], 0.0, 2) == 0) {
                priceEdit.setText("─");
            }
            updateOrderPanel();
            setPriceEnabled(true);
        }

        updateRadioStates();
        updateDayTradeButton();
    }

    /**
     * A typed number replaces the ladder centre only when it is on tick and, when limits exist,
     * inside slots 0-20. Text that does not parse is logged and ignored.
     */
    private void applyEnteredPrice() {
        String strPrice = priceEdit.getText().toString();

        try {
            double price = Double.parseDouble(strPrice);
            if (true != isLimitless) {
                if (compareRounded(price, priceLadder[20], 2) > 0)
                    return;
                if (compareRounded(price, priceLadder[0], 2) < 0)
                    return;
            }
            if (true == isPriceOnTick()) {
                updatePriceFromValue(price);
            }
        } catch (Exception e) {
            Logger.error("RDLOG", "[SOF][vSetOrderPricesByEnterValue]sValue=" + strPrice);
        }
    }

    private void checkPriceTick() {
        final String priceDisplay = priceEdit.getText().toString();

        double priceValue;
        try {
            priceValue = Double.parseDouble(priceDisplay);
        } catch (NumberFormatException e) {
            Logger.exception("RDLog:", e);
            priceValue = 0.0;
        }

        if (null != tickManager && null != tickManager.getTickTable()) {
            if (null != tickManager.getTickTable().getRule(tickMarket)) {

                double tickSize = tickManager.getTickTable().getRule(tickMarket).getUpTick(priceValue);

                // A tick of -1 (no step for this price) with a non-zero price counts as invalid. A
                // zero price, which unparsable text also becomes, passes the remainder test.
                int priceResult = compareRounded(-1.0, tickSize, 2);
                int verify = compareRounded(0.0, priceValue, 2);

                boolean condition;

                // 無升降單位且價格不為 0 時視為不合法，否則檢查是否為升降單位的整數倍
                if ((priceResult == 0) && (verify != 0)) {
                    condition = false;
                } else {
                    BigDecimal priceDecimal = new BigDecimal(Double.toString(priceValue));
                    BigDecimal tickDecimal = new BigDecimal(Double.toString(tickSize));
                    BigDecimal zero = new BigDecimal(Double.toString(0.0));
                    condition = (priceDecimal.remainder(tickDecimal)).compareTo(zero) == 0;
                }

                if (false == condition) {
                    createWarningDialog("訊息通知", "此價格不在升降單位範圍\n請重新輸入")
                            .show();
                }
            }
        }
    }

    /**
     * A number is coloured against the reference price. The up-limit and down-limit labels get the
     * up and down colours, and any other text gets the flat colour.
     */
    private void colorPriceText() {
        String strText = priceEdit.getText().toString();
        try {
            colorPriceByReference(Double.parseDouble(strText));
        } catch (Exception e) {
            int colorPrice;
            if (true == strText.equals("漲停")) {
                colorPrice = QuoteColors.upColor;
            } else if (true == strText.equals("跌停")) {
                colorPrice = QuoteColors.downColor;
            } else {
                colorPrice = QuoteColors.flatColor;
            }
            priceEdit.setTextColor(colorPrice);
        }
    }

    /**
     * 檢查 是否有選擇 現股 現股賣出 融資 融券
     * @return 符合以上選項 回傳true 反之 false
     */
    private boolean checkTtypeSelected() {
        if (!cashRadio.isChecked() && !dayTradeRadio.isChecked() && !marginLoanRadio.isChecked() && !stockLoanRadio.isChecked()) {
            createWarningDialog(getString(R.string.mbkapp_string_order_operate_order_error),
                    getString(R.string.mbkapp_string_order_operate_order_error_no_ttype)).show();
            return false;
        }
        return true;
    }

    /**
     * Drops the keyboard first so the focus listener's apply and tick check run on the old text
     * before the new price is written.
     */
    private void setPriceAndSync(double numValue) {
        hideKeyboardAndFocus(rootLayout);
        updatePriceFromValue(numValue);
    }

    /**
     * 價格與數量 基本下單檢查
     *
     * @return boolean true:  通過檢查
     *                 false: 未通過檢查
     */
    private boolean validateOrder() {
        // Price checks apply only to limit orders outside session code "3". A price of zero or
        // less is always rejected. The limit range is checked only when the symbol status is
        // known, the session time is inside quota and limits exist.
        if (getPcondCode().equals("0") && !getTradeTypeCode().equals("3")) {
            priceWarned = isPriceOutOfRange((byte) 16);
            double price = Double.parseDouble(getPriceValue());
            if (compareRounded(price, 0.0, 2) <= 0) {
                createWarningDialog(getString(R.string.mbkapp_string_order_operate_order_error),
                        getString(R.string.mbkapp_string_order_operate_order_error_price)).show();
                return false;
            }

            if (symbolStatus != null) {
                if (false == priceWarned) {
                    if (false == isLimitless) {
                        if (compareRounded(price, priceLadder[20], 2) > 0 ||
                                compareRounded(price, priceLadder[0], 2) < 0) {
                            createWarningDialog(getString(R.string.mbkapp_string_order_operate_order_error),
                                    getString(R.string.mbkapp_string_order_operate_order_error_intraday_price_out_of_limit)).show();
                            return false;
                        }
                    }
                }
            }
        }

        // The quantity is checked in shares through formatQty, so zero lots fails just like zero
        // shares.
        double qtyValueCheck = Double.parseDouble(getQtyDisplay());
        if (compareRounded(qtyValueCheck, 0d, 2) <= 0) {
            createWarningDialog(getString(R.string.mbkapp_string_order_operate_order_error),
                    getString(R.string.mbkapp_string_order_operate_order_error_qty_empty)).show();
            return false;
        }
        return true;
    }

    /**
     * 依照參考價格，設定輸入價格的顏色
     */
    private void colorPriceByReference(double priceValue) {
        if (null == activeQuote || null == activeQuote.symbolQuote)
            return;

        // Both prices are compared in hundredths. For example 10.05 against a reference of 10.00
        // gives 1005 against 1000, which is up. A zero price is shown flat.
        long query = Math.round(priceValue * 100.0);
        long mark = Math.round(activeQuote.symbolQuote.getValue(3) * 100.0);

        if ((0L == query) || ((query - mark) == 0L)) {
            priceEdit.setTextColor(QuoteColors.flatColor);
        } else if ((query - mark) > 0L) {
            priceEdit.setTextColor(QuoteColors.upColor);
        } else {
            priceEdit.setTextColor(QuoteColors.downColor);
        }
    }

    private void dismissProgress() {
        // Safe to call when nothing is showing. The field is set to null so showProgress never
        // dismisses the same dialog twice.
        if (progressDialog == null) return;

        progressDialog.dismiss();
        progressDialog = null;
    }

    private void updateRadioStates() {
        // Odd lot locks the time-in-force spinner on its first entry and never offers market
        // price. The limit conditions are offered only when field 4, or both ladder ends when
        // there is no quote, is above zero.
        if (1 == orderType) {
            riftypeSpinner.setSelection(0);
            riftypeSpinner.setEnabled(false);
            riftypeSpinner.setAlpha(0.7f);

            if (currentSymbol != null && activeQuote != null && activeQuote.symbolQuote != null) {
                double recentPriceUp = activeQuote.symbolQuote.getValue(4);

                normalPriceRadio.setEnabled(true);
                marketPriceRadio.setEnabled(false);

                if (recentPriceUp > 0) {
                    upLimitRadio.setEnabled(true);
                    downLimitRadio.setEnabled(true);
                } else {
                    upLimitRadio.setEnabled(false);
                    downLimitRadio.setEnabled(false);
                }
                noUpDownRadio.setEnabled(true);
                normalPriceRadio.setChecked(true);
            } else {
                if (priceLadder[20] > 0 && priceLadder[0] > 0) {
                    normalPriceRadio.setEnabled(true);
                    marketPriceRadio.setEnabled(false);
                    upLimitRadio.setEnabled(true);
                    downLimitRadio.setEnabled(true);
                } else {
                    normalPriceRadio.setEnabled(true);
                    marketPriceRadio.setEnabled(false);
                    upLimitRadio.setEnabled(false);
                    downLimitRadio.setEnabled(false);
                }
                noUpDownRadio.setEnabled(true);
                normalPriceRadio.setChecked(true);
            }

            // Whole-lot symbols not on service 122 stop here. Service 122 odd lot falls through to
            // the final lock.
            if (!isEmergingStock()) {
                return;
            }
        } else {
            // Whole lot: the spinner goes back to the settings default unless the symbol is on
            // service 122. Market and limit conditions need a positive field 4 or positive ladder
            // ends.
            if (!isEmergingStock()) {
                riftypeSpinner.setSelection(defaultRiftypeIndex);
                riftypeSpinner.setEnabled(true);
                riftypeSpinner.setAlpha(1.0f);
            }

            if (currentSymbol != null && activeQuote != null && activeQuote.symbolQuote != null) {
                double recentPriceUp = activeQuote.symbolQuote.getValue(4);

                normalPriceRadio.setEnabled(true);

                if (recentPriceUp > 0) {
                    marketPriceRadio.setEnabled(true);
                    upLimitRadio.setEnabled(true);
                    downLimitRadio.setEnabled(true);
                    noUpDownRadio.setEnabled(true);
                    normalPriceRadio.setChecked(true);
                    if (marketPriceFlag)
                        marketPriceRadio.setChecked(true);
                } else {
                    marketPriceRadio.setEnabled(false);
                    upLimitRadio.setEnabled(false);
                    downLimitRadio.setEnabled(false);
                    noUpDownRadio.setEnabled(true);
                    normalPriceRadio.setChecked(true);
                }
            } else {
                if (priceLadder[20] > 0 && priceLadder[0] > 0) {
                    normalPriceRadio.setEnabled(true);
                    marketPriceRadio.setEnabled(true);
                    upLimitRadio.setEnabled(true);
                    downLimitRadio.setEnabled(true);
                    noUpDownRadio.setEnabled(true);
                    normalPriceRadio.setChecked(true);
                    if (marketPriceFlag)
                        marketPriceRadio.setChecked(true);
                } else {
                    normalPriceRadio.setEnabled(true);
                    marketPriceRadio.setEnabled(false);
                    upLimitRadio.setEnabled(false);
                    downLimitRadio.setEnabled(false);
                    noUpDownRadio.setEnabled(true);
                    normalPriceRadio.setChecked(true);
                }
            }

            // orderType 2 leaves only the limit radio, which shows the fixed price, and locks the
            // time-in-force spinner.
            if (2 == orderType) {
                riftypeSpinner.setSelection(0);
                riftypeSpinner.setEnabled(false);
                riftypeSpinner.setAlpha(0.7f);

                normalPriceRadio.setEnabled(true);
                marketPriceRadio.setEnabled(false);
                upLimitRadio.setEnabled(false);
                downLimitRadio.setEnabled(false);
                noUpDownRadio.setEnabled(false);
                normalPriceRadio.setChecked(true);
            }

            if (!isEmergingStock()) {
                return;
            }

            riftypeSpinner.setSelection(0);
            riftypeSpinner.setEnabled(false);
            riftypeSpinner.setAlpha(0.7f);
        }

        // 興櫃只可盤中、限價
        intradayRadio.setChecked(true);

        // Every path ends with the limit radio checked. A market choice survives only through
        // marketPriceFlag.
        normalPriceRadio.setEnabled(true);
        marketPriceRadio.setEnabled(false);
        upLimitRadio.setEnabled(false);
        downLimitRadio.setEnabled(false);
        noUpDownRadio.setEnabled(false);

        normalPriceRadio.setChecked(true);
    }

    /**
     * Fills the shared form from the widgets. bsType comes from the last buy or sell tap, and
     * currentSymbol must be set.
     */
    private GarvarioOrderForm buildOrderRequest() {
        this.orderRequest.comKind = getSymbolKindFlag();
        this.orderRequest.rifType = getTtypeEnumName();
        this.orderRequest.exchangeType = getTradeTypeCode();
        this.orderRequest.stockCode = currentSymbol.getSymbolId();
        this.orderRequest.quantity = getQtyDisplay();
        this.orderRequest.priceText = getPriceValue();
        this.orderRequest.pcond = getPcondCode();
        this.orderRequest.tradeType = getSymbolMarketFlag();
        this.orderRequest.ordKind = getRifType();
        return orderRequest;
    }

    private void updateDayTradeButton() {
        if (null == dayTradeRadio) return;
        // Day trade starts disabled and is enabled only for whole-lot orders on symbols not on
        // service 122 whose stock info allows day-trade selling.
        dayTradeRadio.setEnabled(false);
        if (true == isEmergingStock()) return;
        if (0 != orderType) return;

        if (!canSell()) {
            dayTradeRadio.setChecked(false);
            dayTradeRadio.setEnabled(false);
        } else {
            dayTradeRadio.setEnabled(true);
            // When day trade was already checked, the group is cleared and checked again. The two
            // changes fire the group listener twice and re-apply the buy and sell button state.
            if (ttypeGroup.getCheckedRadioButtonId() == dayTradeRadio.getId()) {
                ttypeGroup.clearCheck();
                dayTradeRadio.setChecked(true);
            }
        }
    }

    /**
     * Every symbol search sends this one fixed category.
     */
    private ArrayList<String> getSearchCategories() {
        ArrayList<String> categories = new ArrayList<String>();
        categories.add("CATEGORY_SIW");
        return categories;
    }

    /**
     * Focuses the price box and asks for the keyboard, used when the user taps the price area.
     */
    private void focusPriceInput() {
        priceEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(priceEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Fallback price field chosen in the settings, NaN without a quote
     */
    private double getReferencePrice() {
        if (activeQuote != null && activeQuote.symbolQuote != null) {
            // Settings value 1 uses field 12, value 2 uses field 14, and anything else uses field
            // 0.
            int field = 0;
            if (AppSettings.getInstance2(getActivity()).getOrderPrice() == 1) {
                field = 12;
            } else if (AppSettings.getInstance2(getActivity()).getOrderPrice() == 2) {
                field = 14;
            }
            return activeQuote.symbolQuote.getValue(field);
        }
        return Double.NaN;
    }

    /**
     * Compares two prices after rounding them to the given number of decimals
     */
    private int compareRounded(double first, double second, int digits) {
        // Scaled to whole units before comparing. With 2 digits, 10.004 and 10.0 both become 1000
        // and compare equal, while 10.006 becomes 1001 and compares greater.
        double scale = (int) Math.pow(10.0, digits);
        long roundedFirst = Math.round(first * scale);
        long roundedSecond = Math.round(second * scale);
        return roundedFirst > roundedSecond ? 1 : roundedFirst < roundedSecond ? -1 : 0;
    }

    /**
     * Adds or removes the no-limit suffix on the info line according to isLimitless. It checks
     * first, so calling it repeatedly never doubles the suffix.
     */
    private void updateLimitFlatText() {
        String alertText = stockInfoView.getText().toString();
        boolean isContain = alertText.contains("  無漲跌停");
        if (isLimitless) {
            if (false == isContain) {
                alertText += "  無漲跌停";
            }
        } else {
            if (true == isContain) {
                alertText = alertText.replace("  無漲跌停", "");
            }
        }
        stockInfoView.setText(alertText);
    }

    private int getLimitLevel(SymbolInfo symbolInfo, SymbolQuote symbolQuote) {
        // Returns -2 when inputs are missing or the quote is not loaded, -1 when field 50 has no
        // value, and field 50 otherwise. updateOrderPanel changes the lot-type list only for
        // values other than -1 and -2.
        if (symbolInfo != null && quoteManager != null && symbolQuote != null && symbolQuote.isLoaded()) {
            if (symbolQuote.hasValue(50)) {
                return (int) symbolQuote.getValue(50);
            } else
                return -1;
        }
        return -2;
    }

    /**
     * The SearchView's inner parts are looked up by platform resource name. This method also
     * assigns searchEdit, which showSymbolSearch, showSymbolPanel and the touch listener depend
     * on.
     */
    private void styleSearchView(ScreenScaler scaler) {
        int searchFontSize = scaler.scale(13.0);
        searchView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        int searchAutoCompleteTextViewID = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        searchEdit = (AutoCompleteTextView) searchView.findViewById(searchAutoCompleteTextViewID);
        searchEdit.setGravity(Gravity.CENTER_VERTICAL);
        searchEdit.setTextColor(Color.WHITE);
        searchEdit.setHintTextColor(Color.GRAY);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchFontSize);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the search box loses focus, the symbol row comes back and focus moves to
                // the unit label.
                if (hasFocus == false) {
                    showSymbolPanel();
                    unitNameView.requestFocus();
                }
            }
        });

        ViewGroup.LayoutParams param = searchEdit.getLayoutParams();
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        try {
            // 游標改用文字顏色
            final Field cursorRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorRes.setAccessible(true);
            cursorRes.set(searchEdit, 0);
        } catch (Exception e) {
            Logger.error("RDLOG", "e=" + e.toString());
        }

        // 底線
        int plateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(plateId);
        searchPlate.setBackgroundColor(Color.TRANSPARENT);

        // 搜尋 Icon
        int searchIconID = searchView.getContext().getResources()
                .getIdentifier("android:id/search_mag_icon", null, null);
        searchIcon = (ImageView) searchView.findViewById(searchIconID);
        LinearLayout.LayoutParams searchIconParam = (LinearLayout.LayoutParams) searchIcon.getLayoutParams();
        searchIconParam.width = scaler.scaleSize(13.5);
        searchIconParam.height = scaler.scaleSize(13.5);
        searchIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // 交叉 Icon
        int searchCrossID = searchView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView searchCross = (ImageView) searchView.findViewById(searchCrossID);
        LinearLayout.LayoutParams searchCrossParam = (LinearLayout.LayoutParams) searchCross.getLayoutParams();
        searchCrossParam.width = scaler.scaleSize(27.0);
        searchCrossParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        searchCross.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /* ---------- Utilities ---------- */
    private void hideKeyboardAndFocus(View view) {
        // Moving focus to the unit label takes it from whichever edit field held it, so the price
        // box's focus listener runs when the price box is left.
        unitNameView.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private ArrayList<SymbolItem> buildSearchSuggestions(String query) {
        ArrayList<SymbolItem> items = new ArrayList<SymbolItem>();
        symbolHistory = (PortfolioGroupProvider) AppSettings.getInstance2(activity).getMainConfig();

        // 尚無搜尋結果時顯示最近的紀錄
        if (searchResult == null && host.isSearchActive() == true && query.isEmpty() == true) {
            for (String symbol : symbolHistory.getKeywordNames()) {
                items.add(new SymbolItem(true, symbol));
                if (items.size() >= 5) break;
            }
        }

        if (searchResult != null && host.hasRecentSymbols()) {
            for (SymbolObj symbol : searchResult.symbolList) {
                if (this.isSupportedSymbol(symbol))
                    items.add(new SymbolItem(false, symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName()));
            }
        }
        return items;
    }

    private void updateOrderPanel() {
        // Refreshes the price area from activeQuote. It runs on every quote list update and during
        // onRefresh2.
        if (activeQuote == null || activeQuote.symbolQuote == null)
            return;
        if (activeQuote.symbolQuote.getItemText(47) != null)
            symbolIdView.setText(currentSymbol.getSymbolId());

        // When a market or limit-label condition is chosen, the label in the price box is kept and
        // nothing below runs.
        if (!normalPriceRadio.isChecked())
            return;

        priceLadder[20] = activeQuote.symbolQuote.getValue(4);
        priceLadder[0] = activeQuote.symbolQuote.getValue(5);

        updateRadioStates();

        // Both limits at zero mark the symbol as having no price limits.
        if (compareRounded(0.0, priceLadder[20], 2) == 0 && compareRounded(0.0, priceLadder[0], 2) == 0) {
            isLimitless = true;
        } else {
            isLimitless = false;
        }

        updateLimitFlatText();

        // The reference price is the last trade (field 0), then field 83, then field 3. priceField
        // 83 records that a fallback was used.
        double priceValue = activeQuote.symbolQuote.getValue(0);
        priceLadder[10] = priceValue;
        int priceField;
        if (0.0 == priceValue) {
            priceValue = activeQuote.symbolQuote.getValue(83);
            if (0.0 != priceValue) {
                priceLadder[10] = priceValue;
                Logger.debug("RDLOG", String.format("[SOF][vUpdateAll][RP = %.2f]", priceLadder[10]));
            } else {
                priceValue = activeQuote.symbolQuote.getValue(3);
                priceLadder[10] = priceValue;
            }
            priceField = 83;
        } else {
            priceField = 0;
        }

        // Without any reference price the box shows a placeholder.
        if (compareRounded(0.0, priceLadder[10], 2) == 0) {
            priceEdit.setText("─");

            if (true == formEnabled) {
                setPriceEnabled(true);
            }

            priceEdit.setTextColor(QuoteColors.flatColor);
        } else if (orderType != 2) {
            // After a pause, the price the user had before is restored unless it equals the
            // reference. Text that does not parse falls back to the reference price.
            if (true == wasPaused && savedPriceText != null) {
                try {
                    double valueInput = Double.valueOf(savedPriceText);
                    if (valueInput != priceLadder[10])
                        priceEdit.setText(savedPriceText);
                    else {
                        priceEdit.setText(String.format("%.2f", priceLadder[10]));
                        valueInput = priceLadder[10];
                    }
                    colorPriceByReference(valueInput);
                } catch (Exception e) {
                    priceEdit.setText(String.format("%.2f", priceLadder[10]));
                    priceValue = priceLadder[10];
                    colorPriceByReference(priceValue);
                }
            } else {
                // Otherwise the host's chosen field decides. A magnitude beyond about 1e8 means a
                // market quote and checks the market radio. An empty chosen field with a non-zero
                // field 83 uses 83. Only the listed quote fields may replace priceField.
                double getValuePriceIndex = activeQuote.symbolQuote.getPrecisionValue(priceFieldIndex);
                double getPriceValue = activeQuote.symbolQuote.getPrecisionValue(83);

                if (getValuePriceIndex > 9.9999999E07 || getValuePriceIndex < -9.9999999E07) {
                    marketPriceRadio.setChecked(true);
                } else {
                    if (getValuePriceIndex == 0.0 && getPriceValue != 0.0) {
                        priceEdit.setText(activeQuote.symbolQuote.formatItem(83));
                        priceValue = activeQuote.symbolQuote.getPrecisionValue(83);
                    } else {
                        // 只接受五檔買賣價或成交價欄位
                        if (priceFieldIndex == 14 || priceFieldIndex == 18 || priceFieldIndex == 22
                                || priceFieldIndex == 26 || priceFieldIndex == 30 || priceFieldIndex == 12
                                || priceFieldIndex == 16 || priceFieldIndex == 20 || priceFieldIndex == 24
                                || priceFieldIndex == 28 || priceFieldIndex == 0) {
                            priceField = priceFieldIndex;
                        }

                        if (activeQuote.symbolQuote.getValue(priceField) != 0.0) {
                            priceEdit.setText(activeQuote.symbolQuote.formatItem(priceField));
                            priceValue = activeQuote.symbolQuote.getValue(priceField);
                        } else {
                            priceEdit.setText(String.valueOf(priceValue));
                        }
                    }
                    colorPriceByReference(priceValue);
                }
            }

            if (true == formEnabled) {
                setPriceEnabled(true);
            }

            priceWarned = isPriceOutOfRange((byte) 16);
            if (!priceWarned && compareRounded(0.0, priceLadder[10], 2) != 0) {
                if (compareRounded(priceLadder[10], priceLadder[20], 2) < 0
                        || compareRounded(priceLadder[20], 0.0, 2) <= 0) {
                    compareRounded(priceLadder[10], priceLadder[0], 2);
                }
            }
        } else {
            priceEdit.setText("定價");
            setPriceEnabled(false);
            priceEdit.setTextColor(QuoteColors.flatColor);
        }

        // Tick market and unit label are refreshed from fields 79 and 80 before the ladder is
        // rebuilt, so buildLadder uses this symbol's rule.
        DataItem item = activeQuote.symbolQuote.getItem(79);
        if (null != item && item.valid)
            this.tickMarket = (byte) (int) item.value;

        item = activeQuote.symbolQuote.getItem(80);
        if (null != item && item.valid) {
            this.unitLabel = item.text;
            if (isBondSymbol()) {
                this.unitLabel = "台錢";
            } else {
                this.unitLabel = "股";
            }
        }

        updateUnitText();

        if (buildLadder() != true)
            priceValid = false;
        else
            priceValid = true;

        // A positive last price from the host overrides the box, but only while it is editable and
        // not in orderType 2. Text that does not parse is logged.
        String strPriceRecovery = host.getLastPrice();
        try {
            double numValue = Double.parseDouble(strPriceRecovery);
            if (numValue > 0)
                setPriceIfEditable(numValue);
        } catch (Exception e) {
            Logger.error("RDLOG", "[SOF][vUpdateAll]strPrice=" + strPriceRecovery);
        }

        simpleQuoteFragment.refreshPage();

        // The lot-type list follows the limit level. Ordinary symbols get the full list, while
        // special codes and flagged levels get the other list and go back to its first entry.
        if (null != currentSymbol && currentSymbol.getServiceId() != 17) {
            SymbolInfo symbolInfo = new SymbolInfo(currentSymbol.getServiceId(), currentSymbol.getSymbolId(), currentSymbol.getSymbolName());
            int count;
            if (activeQuote.symbolQuote != null) {
                count = getLimitLevel(symbolInfo, activeQuote.symbolQuote);
            } else {
                count = -1;
            }

            if (count != -1 && count != -2) {
                if (!com.midero.aBkManager.AbkFacade.isSpecialCode(currentSymbol.getServiceId(), currentSymbol.getSymbolId())
                        && !QuoteColors.isRestricted(count)
                        && !QuoteColors.isSpecialFlag(count)) {
                    ArrayList<String> etypeItems = new ArrayList<String>(Arrays.asList(
                            getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_etype_array_strings_tse_new)));
                    etypeAdapter.setItems(etypeItems);
                } else {
                    ArrayList<String> etypeItems = new ArrayList<String>(Arrays.asList(
                            getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_etype_array_strings_warrant_new)));
                    etypeAdapter.setItems(etypeItems);
                    etypeSpinner.setSelection(0);
                }
            }
        }
    }

    /**
     * Re-centres the ladder on a given price, for example one picked from the quote panel or typed
     * by the user. A zero price falls back to the flat price in field 3.
     */
    private void updatePriceFromValue(double priceAsNumber) {
        if (activeQuote != null && activeQuote.symbolQuote != null) {

            priceLadder[20] = activeQuote.symbolQuote.getValue(4);
            priceLadder[0] = activeQuote.symbolQuote.getValue(5);
            if (compareRounded(priceLadder[20], 0.0, 2) == 0 && compareRounded(priceLadder[0], 0.0, 2) == 0) {
                isLimitless = true;
            } else {
                isLimitless = false;
            }

            updateLimitFlatText();

            priceLadder[10] = priceAsNumber;

            if (0.0 == priceAsNumber) {
                double flatPrice = activeQuote.symbolQuote.getValue(3);
                if (0.0 != flatPrice) {
                    priceLadder[10] = flatPrice;
                    Logger.debug("RDLOG", String.format("[SOF][vUpdateAll(%.2f)][RP = %.2f]", priceAsNumber, priceLadder[10]));
                }
            }

            if (compareRounded(priceLadder[10], 0.0, 2) == 0) {
                priceEdit.setText("─");

                if (true == formEnabled) {
                    setPriceEnabled(true);
                }

                priceEdit.setTextColor(QuoteColors.flatColor);
            } else if (compareRounded(priceLadder[10], priceLadder[20], 2) >= 0
                    && compareRounded(priceLadder[20], 0.0, 2) > 0) {
                priceWarned = isPriceOutOfRange((byte) 16);
                if (false == priceWarned)
                    priceEdit.setText(String.format("%.2f", priceLadder[10]));
                else
                    priceEdit.setText(String.format("%.2f", priceLadder[10]));

                priceEdit.setTextColor(QuoteColors.upColor);
            } else if (compareRounded(priceLadder[10], priceLadder[0], 2) <= 0) {
                priceWarned = isPriceOutOfRange((byte) 16);
                if (false == priceWarned)
                    priceEdit.setText(String.format("%.2f", priceLadder[10]));
                else
                    priceEdit.setText(String.format("%.2f", priceLadder[10]));

                priceEdit.setTextColor(QuoteColors.downColor);
            } else if (orderType != 2) {
                priceEdit.setText(String.format("%.2f", priceLadder[10]));

                colorPriceByReference(priceLadder[10]);

                if (true == formEnabled)
                    setPriceEnabled(true);
            } else {
                priceEdit.setText("定價");

                setPriceEnabled(false);
                priceEdit.setTextColor(QuoteColors.flatColor);
            }

            priceWarned = isPriceOutOfRange((byte) 16);
            if (priceWarned == false) {
                if (compareRounded(priceLadder[10], priceLadder[20], 2) < 0 || compareRounded(priceLadder[20], 0.0, 2) <= 0) {
                    compareRounded(priceLadder[10], priceLadder[0], 2);
                }
            }

            // Tick market and unit label are taken from fields 79 and 80 before buildLadder, as in
            // updateOrderPanel.
            DataItem item = activeQuote.symbolQuote.getItem(79);
            if (item != null && true == item.valid) {
                this.tickMarket = (byte) (int) item.value;
            }

            item = activeQuote.symbolQuote.getItem(80);
            if (item != null && item.valid) {
                this.unitLabel = item.text;

                if (isBondSymbol()) {
                    this.unitLabel = "台錢";
                } else {
                    this.unitLabel = "股";
                }
            }

            updateUnitText();

            if (buildLadder() != true)
                priceValid = false;
            else
                priceValid = true;
        }
    }

    /**
     * unitSize comes from quote field 41. When the field is zero it defaults to 10 for
     * isBondSymbol and 1000 otherwise.
     */
    private void updateQtyUnit() {
        if (activeQuote != null && activeQuote.symbolQuote != null) {
            // 取得單位股數
            this.unitSize = (int) (activeQuote.symbolQuote.getValue(41));
            if (0 == this.unitSize) {
                if (isBondSymbol()) {
                    this.unitSize = 10;
                } else {
                    this.unitSize = 1000;
                }
            }

            // -1 from the host means no unrealized quantity. Any other value presets the form
            // once, guarded by unitSelectInit.
            int iUnrealizedQty = this.host.getUnrealizedQty();

            if (iUnrealizedQty != -1) {
                Logger.verbose("RDTest", " vUpdateQTY : " + iUnrealizedQty);
                if (false == unitSelectInit) {

                    unitSelectInit = true;

                    // The spinner listener is detached and setSelection is called with animation
                    // off, so the preset is not overwritten by etypeSelectListener's default
                    // quantity.
                    etypeSpinner.setOnItemSelectedListener(null);

                    // Less than one lot becomes an odd-lot order for exactly that many shares.
                    // Otherwise it is whole lots rounded down: 2500 shares with unitSize 1000
                    // gives 2.
                    if (iUnrealizedQty < this.unitSize) {
                        orderType = 1;
                        etypeSpinner.setSelection(1, false);

                        unitCountView.setText("單位股數：1" + unitLabel);

                        int maxQty = this.unitSize < 999 ? this.unitSize - 1 : 999;
                        qtyPicker.setRange(1, maxQty);
                        qtyPicker.setCurrent(iUnrealizedQty);

                        Logger.info("RDlog", "AA iUnrealizedQty=" + iUnrealizedQty);

                        setTtypeEnabled(false);
                    } else {
                        etypeSpinner.setSelection(orderType, false);
                        qtyPicker.setCurrent(this.host.getUnrealizedQty() / this.unitSize);
                        orderType = 0;
                    }

                    if (etypeSpinner.getOnItemSelectedListener() == null) {
                        etypeSpinner.setOnItemSelectedListener(etypeSelectListener);
                    }
                }
            }

            // Whole lot re-enables the time-in-force spinner unless the symbol is on service 122
            // or after-hours is checked. Odd lot locks it on its first entry.
            if (1 != orderType) {
                if (!isEmergingStock() && !afterHoursRadio.isChecked()) {
                    riftypeSpinner.setEnabled(true);
                    riftypeSpinner.setAlpha(1f);
                }

                unitCountView.setText("單位股數：" + this.unitSize + this.unitLabel);
            } else {
                riftypeSpinner.setSelection(0);
                riftypeSpinner.setEnabled(false);
                riftypeSpinner.setAlpha(0.7f);
            }
        }
    }

    /**
     * Returns whether a confirmation dialog was open, so onResume can tell the user to submit
     * again.
     */
    private boolean dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            return true;
        }
        return false;
    }

    protected boolean onSuggestionPicked(Cursor cursor) {
        SymbolItem item = new SymbolItem(cursor);

        // A history row writes its keyword into the query with suppressFilter off, so the text
        // change does not refilter. The search is then sent directly.
        if (!item.isSymbol) {
            suppressFilter = false;
            searchView.setQuery(item.symbolName, false);
            updateSearchHistory(item.symbolName);
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            return true;
        }

        if (callbacks == null) return false;

        // Picking a symbol stores it in history, saves the current quantity and hands the symbol
        // to the callbacks. The counter makes later refreshes skip host presets.
        symbolHistory = (PortfolioGroupProvider) AppSettings.getInstance2(activity).getMainConfig();
        symbolHistory.addStockItem(new SymbolInfo(item.serviceId, item.symbolId,
                item.symbolName));

        AppSettings.getInstance2(getContext()).setCurrentNumber(qtyPicker.getCurrent());
        callbacks.onSearchSymbolSelected(item.serviceId, item.symbolId, item.symbolName);
        restoreState++;
        return true;
    }

    @Override
    public void onError() {
        super.onError();
        // Only shows up in the Crashlytics log line written when a confirmation fails.
        serverConnecting = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hasSavedState = false;
    }

    @Override
    public void onAttach(Context context) {
        // The parent fragment is checked first and the context last, so a context that implements
        // either interface replaces the parent.
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof OrderHost) {
            host = (OrderHost) parent;
        }
        if (parent instanceof OrderCallbacks) {
            callbacks = (OrderCallbacks) parent;
        }
        if (context instanceof OrderHost) {
            host = (OrderHost) context;
        }
        if (context instanceof OrderCallbacks) {
            callbacks = (OrderCallbacks) context;
        }
    }

    public String getPageTag() {
        return "default";
    }

    @Override
    public void onUnlock() {
        orderController.showLoginTimeout();
    }

    @Override
    public void onPasswordChanged() {
        orderController.handleQueryResult();
    }

    public void reloadStockInfo() {
        // Clearing the cache first makes the info button wait for the new reply instead of showing
        // the old symbol's info.
        stockBasicInfo = null;
        requestStockInfo();
    }

    @Override
    public synchronized void onStockBasicInfo(StockBasicInfoResult basicInfo) {
        super.onStockBasicInfo(basicInfo);
        this.stockBasicInfo = (StockBasicInfo) basicInfo;
        dismissProgress();
        refreshSymbolInfo();
        if (pendingInfoShow) {
            StockBasicInfoDialog dialog = new StockBasicInfoDialog(getActivity(), stockBasicInfo);
            dialog.show();
            pendingInfoShow = false;
        }
    }

    @Override
    public final void onOrderUpdated(OrderInfo info) {
        // Only symbol table replies for the latest query are used. If "233" was sent and then
        // "2330", the late "233" reply is dropped.
        if (!(info instanceof SymbolTableReply)) return;
        SymbolTableReply result = (SymbolTableReply) info;
        if (!result.tableName.equals(lastQuery)) return;
        searchResult = result;
        searchItems = buildSearchSuggestions(result.tableName);
        showSuggestions(searchItems, true);
    }

    protected final void showSuggestions(ArrayList<SymbolItem> items, boolean mayAutoSelect) {
        // Each item becomes one cursor row tagged with its position, and changeCursor swaps the
        // adapter's data.
        MatrixCursor cursor = new MatrixCursor(SymbolItem.COLUMNS);
        for (int i = 0; i < items.size(); i++) {
            SymbolItem item = items.get(i);
            cursor.addRow(item.toRow(i));
        }

        suggestionAdapter.changeCursor(cursor);
    }

    /**
     * Exposes search intent handling to callers.
     */
    public IntentHandler getIntentHandler() {
        return intentHandler;
    }

    protected final boolean handleSearchIntent(Intent intent) {
        // Only ACTION_SEARCH intents are handled. The query is put into the SearchView without
        // submitting it.
        if (!Intent.ACTION_SEARCH.equals(intent.getAction())) return false;

        String query = intent.getStringExtra(SearchManager.QUERY);
        searchView.setQuery(query, false);
        searchQuery = query;
        return true;
    }

    @Override
    public void onStatusUpdated(byte serviceId, StatusInfo tickTableInfo) {
        // A status or tick table change rebuilds the ladder, and priceValid records whether that
        // worked.
        if (!buildLadder()) {
            Logger.error("RDLOG", "[SOF][onJPriceRecovery][JP未成功]");
            priceValid = false;
            return;
        }
        priceValid = true;
    }

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
        serverConnecting = false;
    }

    @Override
    public void onDetach() {
        // References to the host are dropped so a detached fragment does not keep its owner, and
        // the certificate task is released.
        super.onDetach();
        this.host = null;
        this.callbacks = null;
        if (orderController != null) orderController.release();
    }

    @Override
    public ArrayList<String> getSymbolNames() {
        // Returns one name: quote field 47 first, then the symbol name. The entry may be null.
        String stockName = null;
        if (activeQuote != null && activeQuote.symbolQuote != null)
            stockName = activeQuote.symbolQuote.getItemText(47);
        if (stockName == null && currentSymbol != null)
            stockName = currentSymbol.getSymbolName();
        ArrayList<String> array = new ArrayList<String>();
        array.add(stockName);

        return array;
    }

    @Override
    public ArrayList<SymbolObj> getSymbols() {
        // Always one entry, which is null when no symbol is loaded.
        ArrayList<SymbolObj> array = new ArrayList<SymbolObj>();
        array.add(currentSymbol);

        return array;
    }

    @Override
    public ArrayList<Integer> getDefaultIndexes() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The price is saved only on the first pause after a refresh and not while search is open.
        // searchPending is then set so later pauses keep that first value.
        if (orderController != null) orderController.resumeTask();
        wasPaused = true;

        if (false == searchPending && null != priceEdit)
            savedPriceText = priceEdit.getText().toString();
        searchPending = true;
    }

    @Override
    public void onDataStale() {
        // When the data goes stale the wait ends, and a pending info request shows whatever info
        // is cached.
        super.onDataStale();
        dismissProgress();
        if (pendingInfoShow) {
            StockBasicInfoDialog dialog = new StockBasicInfoDialog(getActivity(), stockBasicInfo);
            dialog.show();
            pendingInfoShow = false;
        }
    }

    /**
     * If the search row is showing, it switches back to the symbol row and returns true. Otherwise
     * it returns false.
     */
    public boolean isSymbolPanelHiddenFlag() {
        if (symbolLayout != null && symbolLayout.getVisibility() == View.GONE) {
            showSymbolPanel();
            return true;
        } else
            return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        orderController.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from a pause, any open confirmation dialog is closed and a toast asks the user
        // to order again, because the form may be out of date.
        if (true == wasPaused) {
            wasPaused = false;
            dismissProgress();
            if (true == dismissConfirmDialog()) {
                Toast.makeText(getContext(), R.string.mbkapp_string_activity_order_operate_futures_hint_reorder, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setPriceIfEditable(double price) {
        // Skipped when the price box is disabled or in orderType 2, so a locked price is never
        // replaced.
        if (priceEdit != null && orderType != 2 && priceEdit.isEnabled()) {
            setPriceAndSync(price);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        hasSavedState = true;
    }

    /**
     * Type 999 switches to a market order. Any other type is a quote field index whose value
     * becomes a limit price.
     */
    public void onBsTypeChanged(int type, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        if (type == 999) {
            marketPriceFlag = Boolean.TRUE;
            marketPriceRadio.setChecked(true);
            priceEdit.setText("市價");
        } else {
            marketPriceFlag = Boolean.FALSE;
            normalPriceRadio.setChecked(true);
            if (priceEdit != null && orderType != 2 && activeQuote != null && activeQuote.symbolQuote != null) {
                setPriceAndSync(activeQuote.symbolQuote.getValue(type));
            }
        }
    }

    @Override
    public void onDataLoaded() {}

    @Override
    protected void onRefresh2() {
        // Settings are re-read on every refresh so changes made elsewhere take effect on the next
        // one.
        defaultRiftypeIndex = AppSettings.getInstance2(getContext()).getSettingsStockRif();
        rememberOrderType = AppSettings.getInstance2(getContext()).isClearAfterOrder();
        rememberPcond = AppSettings.getInstance2(getContext()).isClearAfterChange();
        savedQty = AppSettings.getInstance2(getContext()).getSettingsStockNumber();
        savedLotQty = AppSettings.getInstance2(getContext()).getOddlotNumber();

        if (host == null) return;
        host.prepareOrderForm();

        currentSymbol = host.getSelectedSymbol();
        priceFieldIndex = host.getPriceIndex();
        ttypeCode = host.getOrderTypeCode();
        pcondCode = host.getSymbolCondition();
        // The full rebuild (info request, quote subscriptions, presets) runs only with a symbol
        // and no saved state. Otherwise only the trailing settings-driven steps run.
        if (!hasSavedState && currentSymbol != null) {
            pendingRadioId = -1;
            reloadStockInfo();
            refreshSymbolUi();
            simpleQuoteFragment.refreshPage();

            // The stock quote uses service 122 or 16 to match the symbol. The second quote is
            // always on service 17 with the same id.
            if (currentSymbol.getServiceId() == 122) {
                stockQuote = new QuoteItem2((byte) 122, currentSymbol.getSymbolId(), currentSymbol.getSymbolName());
            } else {
                stockQuote = new QuoteItem2((byte) 16, currentSymbol.getSymbolId(), currentSymbol.getSymbolName());
            }

            futuresQuote = new QuoteItem2((byte) 17, currentSymbol.getSymbolId(), currentSymbol.getSymbolName());

            quoteManager.subscribe(stockQuote.serviceId, stockQuote.symbolId);
            quoteManager.subscribe(futuresQuote.serviceId, futuresQuote.symbolId);

            stockQuote.setSymbolQuote(quoteManager.getSymbolQuote(
                    stockQuote.serviceId, stockQuote.symbolId));
            futuresQuote.setSymbolQuote(quoteManager.getSymbolQuote(
                    futuresQuote.serviceId, futuresQuote.symbolId));

            symbolStatus = quoteManager.getSymbolDetail(currentSymbol.getServiceId(), currentSymbol.getSymbolId());

            // Host conditions for odd-lot intraday or odd-lot after-hours start on futuresQuote;
            // all others start on stockQuote.
            if (!GarvarioDefineHelper.isOddLotIntraday(pcondCode) && !GarvarioDefineHelper.isOddLotAfterHours(pcondCode)) {
                activeQuote = stockQuote;
            } else {
                activeQuote = futuresQuote;
            }

            // A service 17 quote takes its tick data from service 16.
            if (activeQuote.serviceId == 17) {
                tickManager = quoteManager.getFeedCache((byte) 16, activeQuote.symbolId);
            } else
                tickManager = quoteManager.getFeedCache(activeQuote.serviceId, activeQuote.symbolId);

            // The "#001" quote on service 16 is the one whose time isPriceOutOfRange reads.
            quoteManager.subscribe((byte) 16, "#001");

            if (priceFieldIndex == 999) {
                marketPriceFlag = Boolean.TRUE;
                priceFieldIndex = 0;
            }
            // Host presets for trading type, lot type and session apply only before any symbol is
            // picked from search.
            if (ttypeCode != null && (-1 == restoreState || 0 == restoreState)) {
                if (GarvarioDefineHelper.isCashTrade(ttypeCode)) {
                    cashRadio.setChecked(true);
                } else if (GarvarioDefineHelper.isMarginTrade(ttypeCode)) {
                    marginLoanRadio.setChecked(true);
                } else if (GarvarioDefineHelper.isShortSellTrade(ttypeCode)) {
                    stockLoanRadio.setChecked(true);
                }
            }
            if (pcondCode != null) {
                if (-1 == restoreState || 0 == restoreState) {
                    if (!GarvarioDefineHelper.isNormalSession(pcondCode)) {
                        if (GarvarioDefineHelper.isOddLotIntraday(pcondCode) || GarvarioDefineHelper.isOddLotAfterHours(pcondCode)) {
                            orderType = 1;
                            callbacks.switchQuote(true, currentSymbol);
                        } else {
                            if (GarvarioDefineHelper.isFixedPriceSession(pcondCode)) {
                                orderType = 2;
                            } else {
                                orderType = 0;
                            }
                            callbacks.switchQuote(false, currentSymbol);
                        }
                    } else {
                        orderType = 0;
                        callbacks.switchQuote(false, currentSymbol);
                    }

                    // Odd lot selects spinner position 1, and whole lot and orderType 2 select
                    // position 0.
                    if (2 != orderType && 0 != orderType) {
                        etypeSpinner.setSelection(1);
                    } else {
                        etypeSpinner.setSelection(0);
                    }
                }

                if (1 != orderType)
                    setTtypeEnabled(true);
                else
                    setTtypeEnabled(false);
            }
            // If the quote is already loaded, the panel is filled now. Otherwise onListUpdated
            // fills it when data arrives.
            if (activeQuote.symbolQuote != null) {
                updateOrderPanel();
                updateQtyUnit();
            }
        } else if (currentSymbol == null) {
            // With no symbol the price is cleared, restoreState becomes -1 and search opens.
            priceEdit.setText("");
            restoreState = -1;
            showSymbolSearch();
        }
        hasSavedState = false;
        searchPending = false;

        // Once a symbol has been picked from search, rememberPcond resets the form and reloads the
        // default quantity.
        if (rememberPcond && restoreState != -1 && restoreState != 0) {
            resetOrderForm();
            qtyPicker.setCurrent(savedQty);
        }

        // Service 122 symbols get no day trade, margin, short, time-in-force choice or after-hours
        // session.
        if (isEmergingStock()) {
            dayTradeRadio.setEnabled(false);
            setTtypeEnabled(false);
            riftypeSpinner.setEnabled(false);
            riftypeSpinner.setAlpha(0.7f);
            this.afterHoursRadio.setEnabled(false);
        } else {
            this.afterHoursRadio.setEnabled(true);
        }

        // Without rememberOrderType the recorded trading type is checked again. With it, cash is
        // used for service 122 symbols, and settings values 0, 1 or 2 choose cash, margin or short
        // for the rest.
        if (!rememberOrderType) {
            restoreTtypeSelection();
        } else if (isEmergingStock()) {
            cashRadio.setChecked(true);
            this.afterHoursRadio.setEnabled(false);
        } else {
            if (AppSettings.getInstance2(getContext()).getSettingsTtype() == 0)
                cashRadio.setChecked(true);
            else if (AppSettings.getInstance2(getContext()).getSettingsTtype() == 1)
                marginLoanRadio.setChecked(true);
            else if (AppSettings.getInstance2(getContext()).getSettingsTtype() == 2)
                stockLoanRadio.setChecked(true);
        }

        updateDayTradeButton();

        // The session stays after-hours if it was checked, and falls back to intraday otherwise.
        // The group is cleared first so checking after-hours again fires the listener.
        if (true != this.afterHoursRadio.isChecked()) {
            intradayRadio.setChecked(true);
        } else {
            tttypeGroup.clearCheck();
            this.afterHoursRadio.setChecked(true);
        }

        // A fresh form per refresh keeps fields from an earlier order from carrying over.
        orderRequest = new GarvarioOrderForm();
    }

    @Override
    protected void onReleaseView() {
        // Drops the three subscriptions made in onRefresh2 when the view is released.
        if (stockQuote != null)
            quoteManager.unsubscribe(stockQuote.serviceId, activeQuote.symbolId);
        if (futuresQuote != null)
            quoteManager.unsubscribe(futuresQuote.serviceId, futuresQuote.symbolId);
        quoteManager.unsubscribe((byte) 16, "#001");
    }

    @Override
    public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> list) {
        // Each quote list update refreshes price, quantity unit and info line, in that order,
        // because the info line reads orderType after the quantity preset.
        updateOrderPanel();
        updateQtyUnit();
        refreshSymbolInfo();
    }

    @Override
    protected void onInitView() {
        // The certificate task starts only when the order service and its futures account data
        // exist.
        if (orderApi == null) return;
        if (orderApi.getFuturesAccountData() == null) return;
        orderController.startWithAccount(orderApi.getFuturesAccountData().uiGetIdno(), orderApi, orderCheckProvider, orderCallback, true);
    }

    @Override
    protected void onDataUnloaded() {
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        // Needs host, so it must be called between onAttach and onDetach.
        return host.getOrderService();
    }

    public void refreshSymbolInfo() {
        // The info line is rebuilt only when stockQuote has data. It stays hidden and disabled
        // while the text is built.
        if (null != stockInfoView && null != stockQuote && null != stockQuote.symbolQuote) {
            stockInfoView.setVisibility(View.INVISIBLE);
            alertView.setVisibility(View.INVISIBLE);
            infoButton.setEnabled(false);
            stockInfoView.setEnabled(false);
            alertView.setEnabled(false);
            // Field 43's alert text is shortened into slash-separated tags. For example "警示 處置一 "
            // becomes "警示/處置/", and the trailing slash is cut to give "警示/處置".
            String alertText = stockQuote.symbolQuote.getItemText(43).replace("警示 ", "警示/").replace("處置一 ", "處置/").replace("處置二 ", "處置/").replace("處置一", "處置/").replace("處置二", "處置/").replace("彈性處置 ", "處置/").replace("異常推介 ", "異常推介/");
            if (alertText.endsWith("/")) {
                alertText = alertText.substring(0, alertText.length() - 1);
            }

            if (stockBasicInfo != null) {
                canSell();
                String creditStr = getCreditDebitStatus();
                // Odd lot shows margin and short balances and ratios only. Whole lot also appends
                // the day-trade status, and the long stop labels are shortened.
                String info = orderType == 1
                        ? String.format("資:%s(%s%%) 券:%s(%s%%)",
                        stockBasicInfo.getCreditInfo(SCreditDebitInfoResEnumType_Garvario.crqty).getText(),
                        stockBasicInfo.getCreditInfo(SCreditDebitInfoResEnumType_Garvario.Creditratio).getText(),
                        stockBasicInfo.getCreditInfo(SCreditDebitInfoResEnumType_Garvario.dbqty).getText(),
                        stockBasicInfo.getCreditInfo(SCreditDebitInfoResEnumType_Garvario.Debitratio).getText()
                )
                        : String.format("資:%s(%s%%) 券:%s(%s%%) %s",
                        stockBasicInfo.getCreditInfo(SCreditDebitInfoResEnumType_Garvario.crqty).getText(),
                        stockBasicInfo.getCreditInfo(SCreditDebitInfoResEnumType_Garvario.Creditratio).getText(),
                        stockBasicInfo.getCreditInfo(SCreditDebitInfoResEnumType_Garvario.dbqty).getText(),
                        stockBasicInfo.getCreditInfo(SCreditDebitInfoResEnumType_Garvario.Debitratio).getText(),
                        creditStr
                );
                info = info.replace("停止融資", "停資");
                info = info.replace("停止融券", "停券");

                stockInfoView.setText(info);
            } else {
                stockInfoView.setText("資:(%)　券:(%)");
            }

            alertView.setText(alertText);
            updateLimitFlatText();

            stockInfoView.setVisibility(View.VISIBLE);
            alertView.setVisibility(View.VISIBLE);

            // Odd lot on symbols not on service 122 hides the credit line and leaves the info
            // controls disabled.
            String str = (String) etypeAdapter.getItem(etypeSpinner.getSelectedItemPosition());
            if (str.equals("零股") && currentSymbol.getServiceId() != 122) {
                stockInfoView.setVisibility(View.GONE);
            } else {
                infoButton.setEnabled(true);
                stockInfoView.setEnabled(true);
                alertView.setEnabled(true);
            }
        }

        updateDayTradeButton();
    }

    @Override
    public void onRangeUpdated(byte serviceId, String symbolId, ArrayList<Integer> list) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_order_operate_stock;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        // Binds every view, adapter and dialog the handlers use, so it must run before any
        // listener or refresh touches them.
        activity = (Activity) view.getContext();

        rootLayout = view.findViewById(R.id.ll_forder_Root);
        searchLayout = view.findViewById(R.id.llSearch);
        symbolLayout = view.findViewById(R.id.llSymbol);

        editPriceLayout = view.findViewById(R.id.stock_order_activity_editprice_ll);

        qtyIncrementButton = view.findViewById(R.id.stock_order_activity_button_qty_increment);
        qtyDecrementButton = view.findViewById(R.id.stock_order_activity_button_qty_decrement);

        symbolIdView = view.findViewById(R.id.stock_order_activity_symbol_value_textview);
        symbolIdView.setOnClickListener(clickListener);

        priceEdit = view.findViewById(R.id.stock_order_frg_price_et);
        unitCountView = view.findViewById(R.id.tvUnit);
        stockInfoView = view.findViewById(R.id.stock_order_frag_tvStock);
        alertView = view.findViewById(R.id.stock_order_frag_tvAlert);
        alertView.setTextColor(Color.RED);
        unitNameView = view.findViewById(R.id.stock_order_frag_tvTM);
        qtyPicker = (NumberPicker) view.findViewById(R.id.stock_order_activity_qty_numberpicker);
        qtyPicker.setIsRecoveryWhenInputWrongNumber(false);
        // The first quantity range and default follow orderType: 1-499 lots for whole lot and
        // 1-999 shares for odd lot.
        if (1 != orderType) {
            qtyPicker.setRange(1, 499);
            savedQty = AppSettings.getInstance2(getContext()).getSettingsStockNumber();
            qtyPicker.setCurrent(savedQty);
        } else {
            qtyPicker.setRange(1, 999);
            savedLotQty = AppSettings.getInstance2(getContext()).getOddlotNumber();
            qtyPicker.setCurrent(savedLotQty);
        }

        ttypeGroup = view.findViewById(R.id.stock_order_activity_ttype_radiogroup);
        pcondGroup = view.findViewById(R.id.stock_order_activity_pcond_radiogroup);
        tttypeGroup = view.findViewById(R.id.stock_order_activity_tttype_radiogroup);

        buyButton = view.findViewById(R.id.stock_order_activity_order_btn_buy);
        sellButton = view.findViewById(R.id.stock_order_activity_order_btn_sell);

        infoButton = view.findViewById(R.id.stock_order_frg_infomation_btn);
        searchButton = view.findViewById(R.id.stock_order_frg_search_btn);
        backButton = view.findViewById(R.id.stock_order_frg_back_btn);

        etypeSpinner = view.findViewById(R.id.spinner_sorder_etype);
        etypeAdapter = new SpinnerItemAdapter(getContext());
        etypeAdapter.setItemLayout(R.layout.garvario_layout_activity_order_operate_spinner_account);
        etypeAdapter.setDropDownLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_item);

        ArrayList<String> etypeItems = new ArrayList<String>(Arrays.asList(
                getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_etype_array_strings_tse_new)));
        etypeAdapter.setItems(etypeItems);
        etypeAdapter.setTextSize(16.0);
        etypeSpinner.setAdapter(etypeAdapter);

        riftypeSpinner = view.findViewById(R.id.spinner_sorder_riftype);
        riftypeAdapter = new SpinnerItemAdapter(getContext());
        riftypeAdapter.setItemLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner);
        riftypeAdapter.setDropDownLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_item);
        riftypeAdapter.setTextSize(16.0);
        riftypeSpinner.setAdapter(riftypeAdapter);

        // The SearchView takes its searchable config from the hosting activity, and its
        // suggestions come from the adapter filled by showSuggestions.
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        searchableInfo = searchManager.getSearchableInfo(activity.getComponentName());
        searchView = view.findViewById(R.id.stock_order_activity_symbol_searchview);
        searchView.setSearchableInfo(searchableInfo);
        suggestionAdapter = new SuggestionAdapter(null);
        searchView.setSuggestionsAdapter(suggestionAdapter);

        cashRadio = view.findViewById(R.id.rb_ttype_1_cash);
        dayTradeRadio = view.findViewById(R.id.rb_ttype_2_dayTrade);
        marginLoanRadio = view.findViewById(R.id.rb_ttype_3_marginLoan);
        stockLoanRadio = view.findViewById(R.id.rb_ttype_4_stockLoan);

        normalPriceRadio = view.findViewById(R.id.rb_pcond_1);
        marketPriceRadio = view.findViewById(R.id.rb_pcond_2);
        upLimitRadio = view.findViewById(R.id.rb_pcond_3);
        downLimitRadio = view.findViewById(R.id.rb_pcond_4);
        noUpDownRadio = view.findViewById(R.id.rb_pcond_5);

        intradayRadio = view.findViewById(R.id.rb_tttype_intraday);
        afterHoursRadio = view.findViewById(R.id.rb_tttype_atfer);

        // The confirmation dialog and the certificate task are created once per view here, with
        // the listeners defined above.
        confirmDialog = new CheckOrderDialog(getActivity(), confirmListener, confirmDataProvider);
        orderController = new CertificateTask(getActivity(), getParentFragmentManager());

        setFormEnabled(true);
    }

    @Override
    protected void setupFragments(FragmentManager fragmentManager, View view) {
        // Puts a new quote panel into the frame. It reaches this fragment through the QuoteHost
        // interface.
        simpleQuoteFragment = new SimpleQuoteFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(
                R.id.frameLayout_SimpleQuoteView_stock,
                simpleQuoteFragment);
        fragmentTransaction.commit();
    }

    /**
     * Returns the dialog without showing it, so callers must call show. The OK button only closes
     * it.
     */
    public AlertDialog createWarningDialog(String title, String message) {
        return new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        "確定",
                        null).create();
    }

    @Override
    protected void setupListeners(View view) {
        // The three radio groups share one listener, which tells them apart by the group argument.
        ttypeGroup.setOnCheckedChangeListener(ttypeChangeListener);
        pcondGroup.setOnCheckedChangeListener(ttypeChangeListener);
        tttypeGroup.setOnCheckedChangeListener(ttypeChangeListener);
        buyButton.setOnClickListener(clickListener);
        sellButton.setOnClickListener(clickListener);
        stockInfoView.setOnClickListener(clickListener);
        alertView.setOnClickListener(clickListener);
        infoButton.setOnClickListener(clickListener);
        editPriceLayout.setOnClickListener(clickListener);
        priceEdit.setOnEditorActionListener(editorActionListener);
        priceEdit.setOnFocusChangeListener(focusListener);
        priceEdit.addTextChangedListener(priceWatcher);
        searchButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        qtyIncrementButton.setOnClickListener(clickListener);
        qtyDecrementButton.setOnClickListener(clickListener);
        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnSuggestionListener(suggestionListener);
        etypeSpinner.setOnItemSelectedListener(etypeSelectListener);

        // The touch listener goes on the root layout so taps outside the edit fields can close
        // them.
        if (null != rootLayout)
            rootLayout.setOnTouchListener(touchListener);
    }

    @Override
    protected void bindPresenter(View view, ScreenScaler scaler) {
        scaler.scaleLayout(view.findViewById(R.id.llOrderTop));
        scaler.scaleLayout(ttypeGroup);
        scaler.scaleRadioButton(cashRadio);
        scaler.scaleRadioButton(dayTradeRadio);
        scaler.scaleRadioButton(marginLoanRadio);
        scaler.scaleRadioButton(stockLoanRadio);

        scaler.scaleLayout(pcondGroup);
        scaler.scaleRadioButton(normalPriceRadio);
        scaler.scaleRadioButton(marketPriceRadio);
        scaler.scaleRadioButton(upLimitRadio);
        scaler.scaleRadioButton(downLimitRadio);
        scaler.scaleRadioButton(noUpDownRadio);

        scaler.scaleLayout(tttypeGroup);
        scaler.scaleRadioButton(intradayRadio);
        scaler.scaleRadioButton(afterHoursRadio);

        scaler.scaleLayout(view.findViewById(R.id.llSymbolIdTtypePcond));

        scaler.scaleLayout(view.findViewById(R.id.flSearch));
        scaler.scaleLayout(view.findViewById(R.id.llstockInfo)); // 股名 信用狀態
        scaler.scaleTextView(symbolIdView);
        scaler.scaleTextView(stockInfoView);
        scaler.scaleTextView(alertView);

        scaler.scaleLayout(view.findViewById(R.id.stock_order_activity_editprice_ll));
        scaler.scaleLayout(view.findViewById(R.id.llpriceinfo));
        scaler.scaleLayout(view.findViewById(R.id.llPrice));
        scaler.scaleLayout(view.findViewById(R.id.llTtypeRif));

        scaler.scaleEditText(priceEdit);              // 編輯價格

        scaler.scaleTextView(unitNameView);           // 單位

        scaler.scaleTextView(unitCountView);

        scaler.scaleSpinner(view.findViewById(R.id.spinner_sorder_etype));   // ETYPE spinner

        scaler.scaleLayout(view.findViewById(R.id.llSeekbar));
        scaler.scaleLayout(view.findViewById(R.id.llOrder));

        scaler.scaleButton(buyButton);
        scaler.scaleButton(sellButton);

        // The quantity picker's text size is derived from a 14-unit scaled font and stored in
        // fontSize.
        fontSize = scaler.scale(14.0);
        qtyPicker.setEditTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        scaler.scaleImageButton(qtyIncrementButton);
        scaler.scaleImageButton(qtyDecrementButton);

        scaler.scaleLayout(view.findViewById(R.id.stock_price_divider));
        scaler.scaleLayout(view.findViewById(R.id.stock_price_divider2));

        // Styled last because it assigns searchEdit and sizes the search icons with the same
        // scaler.
        styleSearchView(scaler);
    }

    /**
     * 搜尋建議列表項目
     */
    protected void bindSuggestion(View view, Context context, Cursor cursor) {
        // Suggestions for service 122 symbols use the emerging colour. History rows get the view
        // icon and search results get the search icon.
        SuggestionViewHolder holder = (SuggestionViewHolder) view.getTag();

        SymbolItem item = new SymbolItem(cursor);
        holder.nameView.setText(item.symbolName);
        holder.idView.setText(item.symbolId);

        if (122 == item.serviceId) {
            holder.nameView.setTextColor(QuoteColors.emergingColor);
            holder.idView.setTextColor(QuoteColors.emergingColor);
        } else {
            holder.nameView.setTextColor(QuoteColors.flatColor);
            holder.idView.setTextColor(QuoteColors.flatColor);
        }

        if (item.isRecord) {
            holder.icon.setImageResource(android.R.drawable.ic_menu_view);
        } else {
            holder.icon.setImageResource(R.drawable.mbkui_icon_action_bar_search);
        }
    }

    /**
     * Builds one suggestion row, scales it and caches its child views in a holder tag so
     * bindSuggestion does not look them up again.
     */
    protected View newSuggestionView(Context context, Cursor cursor, ViewGroup parent,
                                     LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.garvario_layout_activity_order_search, parent, false);

        SuggestionViewHolder holder = new SuggestionViewHolder();
        holder.container = (LinearLayout) view.findViewById(R.id.linearLayout);
        holder.icon = (ImageView) view.findViewById(R.id.imageView);
        holder.nameView = (TextView) view.findViewById(R.id.textView_Name);
        holder.idView = (TextView) view.findViewById(R.id.textView_ID);

        ScreenScaler scaler = ScreenScaler.from(this.activity);
        scaler.scaleLayout(holder.container);
        scaler.scaleLayout(holder.icon);
        scaler.scaleTextView(holder.nameView);
        scaler.scaleTextView(holder.idView);

        view.setTag(holder);
        return view;
    }

    protected void filterByKeyword(String keyword) {
        String m_recoverSymbolKeyword = keyword;

        // 純英數字少於三個字時不搜尋
        if (m_recoverSymbolKeyword.getBytes().length == m_recoverSymbolKeyword.length()) {
            if (3 > m_recoverSymbolKeyword.length()) {
                m_recoverSymbolKeyword = "";
            }
        }

        // The search is sent unless onSuggestionPicked has just turned suppressFilter off. In that
        // case only the switch is reset.
        if (suppressFilter) {
            updateSearchHistory(m_recoverSymbolKeyword);
        } else {
            suppressFilter = true;
        }

        // An empty keyword clears the result, so buildSearchSuggestions shows recent keywords
        // instead.
        if (m_recoverSymbolKeyword.isEmpty()) {
            Logger.debug("RDLOG", "[SOF][onFilterByKeyword] m_recoverSymbolKeywordInfo set NULL /" + "搜=" + keyword);
            searchResult = null;
        }

        searchItems = buildSearchSuggestions(m_recoverSymbolKeyword);
        showSuggestions(searchItems, false);
    }

    /**
     * Cursor adapter whose row building and binding are done by the fragment's newSuggestionView
     * and bindSuggestion. Rows with a null view or cursor are skipped.
     */
    private class SuggestionAdapter extends CursorAdapter {
        public SuggestionAdapter(Cursor c) {
            super(activity, c, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            if (view != null && cursor != null) {
                bindSuggestion(view, context, cursor);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return newSuggestionView(context, cursor, parent, inflater);
        }
    }

    /**
     * Caches the four child views of one suggestion row.
     */
    class SuggestionViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView nameView;
        TextView idView;
    }

    /**
     * Lets the owner forward search intents and ask for an order list refresh.
     */
    public interface IntentHandler {
        boolean handleIntent(Intent intent);

        void refreshOrderList();
    }

    /**
     * Implemented by the owning activity or parent fragment. switchQuote's boolean is true for
     * odd-lot quoting, and onSearchSymbolSelected hands over a symbol picked in search.
     */
    public interface OrderCallbacks {
        void switchQuote(boolean qtyMode, SymbolObj symbol);

        void onOrderSent();

        void onOrderFailed();

        void onSearchSymbolSelected(int serviceId, String symbolId, String symbolName);
    }

    /**
     * Supplies the presets read in onRefresh2 and the order service. getUnrealizedQty returns -1
     * for none, and getPriceIndex returns 999 for a market order.
     */
    public interface OrderHost {
        int getUnrealizedQty();

        String getLastPrice();

        String getOrderTypeCode();

        boolean isSearchActive();

        SymbolObj getSelectedSymbol();

        OrderServiceBinder getOrderService();

        int getPriceIndex();

        void prepareOrderForm();

        boolean hasRecentSymbols();

        String getSymbolCondition();
    }
}
