/*
 * Shows one existing stock order in a dialog and lets the user delete it, reduce its quantity, or
 * change its price, then reports the choice through one of three listener interfaces. The
 * constructor copies display strings out of OrderDisplayState. onCreate inflates three content
 * views once and styles them, which is where quantityPicker and priceEdit get bound. It then
 * decides which action buttons stay usable and opens the delete view. The delete, reduce and
 * modify buttons swap a view into contentLayout and set viewMode, and confirm or cancel dismisses
 * the dialog and calls the listener matching viewMode. In the modify view the price text is
 * recolored against a quote value, stepped by the tick rule for the order's market, clamped to the
 * quote's limit values and checked for tick alignment before the modify listener is called.
 */
package app.order.result;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.account.AppSettings;
import app.layout.ScreenScaler;
import app.ui.dialog.UnShakableDialog;
import util.log.Logger;

import garvario.ui.component.NumberPicker;
import garvario.ui.component.SpinnerItemAdapter;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.tick.TickRule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import melreRen.tools.ButtonWithImage;

import renvaTra.style.QuoteColors;

import telbeVik.format.SOrder.OrderResultData;
import telbeVik.format.SOrder.SOrderResDataEnumType_Garvario;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

/**
 * Implements OnClickListener so a single onClick serves every button in the frame and in the three
 * content views, dispatching on the view id.
 */
public class ModifyOrderDialog extends UnShakableDialog
        implements View.OnClickListener {

    /**
     * Callback for the delete view; the dialog is already dismissed when either method runs, and
     * confirm receives the order record held in orderInfo.orderData.
     */
    public interface DeleteListener {
        void confirm(OrderResultData selectedOrderData);

        void cancel();
    }

    /**
     * Callback for the reduce view. reduceQty is the picker's current value as a decimal string,
     * counted in shares for odd-lot orders and in lots of shareUnit shares otherwise, and
     * shareUnit is what getShareUnit returns at confirm time.
     */
    public interface ReduceListener {
        void confirm(
                OrderResultData selectedOrderData,
                String reduceQty,
                int shareUnit);
        void cancel();
    }

    /**
     * Callback for the modify view. Both call sites in onClick pass PCond.normal as price_cond and
     * the raw text of priceEdit as price, so the text is only formatted if the user pressed Done,
     * a step button or the spinner reformatted it.
     */
    public interface ModifyListener {
        void confirm(
                OrderResultData selectedOrderData,
                UserDefine_Garvario.PCond price_cond,
                String price);

        void cancel();
    }

    // region Variable
    private int viewMode = 1;

    /**
     * Kept apart from getContext() for resource, drawable and inflater lookups; it is set in the
     * constructor, before onCreate reads it.
     */
    private Context context = null;

    /**
     * Stored as given; onClick calls whichever listener matches viewMode, so the caller must
     * supply each one whose view can be confirmed or cancelled.
     */
    private DeleteListener deleteListener = null;
    private ReduceListener reduceListener = null;
    private ModifyListener modifyListener = null;

    /**
     * onClick dispatches on these two buttons' ids; the layouts around them forward taps through
     * performClick.
     */
    private ButtonWithImage confirmButton = null;
    private ButtonWithImage cancelButton = null;
    /**
     * The three top buttons switch content views; each show method redraws their backgrounds so
     * the active mode carries the buy or sell background and the others the normal one.
     */
    private Button deleteButton = null;
    private Button changeQtyButton = null;
    private Button changePriceButton = null;
    /**
     * Bound in styleModifyView rather than directly in onCreate, so every method that reads it
     * must run after styleModifyView; hideKeyboard and updatePriceColor return early when it is
     * still null.
     */
    private EditText priceEdit = null;

    /**
     * Source of every displayed value. The constructor dereferences it immediately, so it must be
     * non-null; its quote and manager fields feed price colors, share units and tick rules.
     */
    private OrderDisplayState orderInfo = null;
    private String rifType = null;
    /**
     * priceText is the formatted label shown in the delete and reduce views and as the modify
     * view's effective price; price is the raw value used as the modify starting point when the
     * order's PCond is 0.
     */
    private String priceText = null;
    private String price = null;
    /**
     * Quantities in shares as text. originQty and cancelQty are parsed in the constructor, and
     * originQty, tradeQty and remainQty are parsed again by the show methods, so all must be
     * integer text.
     */
    private String originQty = null;
    private String tradeQty = null;
    private String cancelQty = null;
    private String remainQty = null;
    /**
     * Codes compared against UserDefine_Garvario enum names to choose odd-lot or whole-lot display
     * and the side color; the matching Name fields are only displayed.
     */
    private String eType = null;
    private String eTypeName = null;
    private String bsType = null;
    private String bsTypeName = null;
    private String stockName = null;

    /**
     * Container whose single child is swapped among deleteView, reduceView and modifyView by the
     * show methods.
     */
    private LinearLayout contentLayout = null;
    private View deleteView = null;
    private View reduceView = null;
    private View modifyView = null;
    private LinearLayout cancelLayout = null;
    private LinearLayout confirmLayout = null;
    /**
     * Bound in styleReduceView; showReduceView sets its range and start value, and onClick reads
     * its current value for the reduce callback.
     */
    private NumberPicker quantityPicker = null;
    private AccountData account = null;

    /**
     * Left null when no account was supplied, in which case the account rows show empty text.
     */
    private String accountName = null;
    private String accountNo = null;

    /**
     * Market code read from quote item 79 by loadPriceInfo; 0 means no code was loaded and makes
     * hasTickTable return false.
     */
    private byte marketType = 0;
    /**
     * Set by loadPriceInfo; increasePrice and decreasePrice do nothing while it is false, so the
     * step buttons only act after showModifyView has loaded a market with a tick rule.
     */
    private boolean hasPriceTable = false;
    /**
     * Quote item 36 as stored by loadPriceInfo and mapped to a decimal count by getPriceDecimals;
     * the initial 0 falls to the default of 2 decimals.
     */
    private int priceDecimalType = 0;

    /// 儲存 listener 變數
    private AdapterView.OnItemSelectedListener priceSpinnerListener =
            new AdapterView.OnItemSelectedListener() {
                // Position 0 is treated as the normal-price entry: the current text is reformatted
                // and the field enabled. Any other position disables manual entry; the two limit
                // labels are written into the field in the up or down color, and any other entry
                // reformats the current text and then sets the flat color.
                @Override
                public void onItemSelected(
                        AdapterView<?> parent,
                        View view,
                        int position,
                        long id) {
                    boolean isNormalPrice = position == 0;

                    if (isNormalPrice) {
                        formatPriceText();
                    } else {
                        // Read from the same array that showModifyView hands to the adapter, so
                        // positions line up with the displayed entries.
                        List<String> items = new ArrayList<>(
                                Arrays.asList(
                                        getContext().getResources().getStringArray(
                                                R.array.mbkapp_string_activity_order_operate_stock_pcond3_array_strings)));

                        String selectedText = items.get(position);
                        EditText priceEdit =
                                ModifyOrderDialog.this.priceEdit;
                        // These literal labels are also recognised by increasePrice and
                        // decreasePrice, which resolve one of them to a quote limit before
                        // stepping and refuse to step from the other.
                        if (selectedText.equals("漲停")) {
                            priceEdit.setText(selectedText);
                            priceEdit.setTextColor(QuoteColors.upColor);
                        } else if (selectedText.equals("跌停")) {
                            priceEdit.setText(selectedText);
                            priceEdit.setTextColor(QuoteColors.downColor);
                        } else {
                            // formatPriceText may replace unparseable text with the dash in gray;
                            // the flat color set next overrides whatever color it chose.
                            formatPriceText();
                            priceEdit.setTextColor(QuoteColors.flatColor);
                        }
                    }

                    // Applied after both branches, so the field is editable only while the
                    // normal-price entry is selected.
                    ModifyOrderDialog.this.priceEdit.setEnabled(isNormalPrice);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };

    /**
     * Recolors the price after each user edit. It removes itself before reading the text and
     * re-adds itself afterwards, so nothing done during recoloring can run it again.
     */
    TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(
                CharSequence s,
                int start,
                int count,
                int after) {

        }

        @Override
        public void onTextChanged(
                CharSequence s,
                int start,
                int before,
                int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            priceEdit.removeTextChangedListener(priceTextWatcher);

            String priceText = priceEdit.getText().toString();
            // parsePrice turns unparseable text such as the dash into 0.0, so such text is colored
            // as a zero price against the quote.
            Double price = parsePrice(priceText);
            updatePriceColor(price);

            priceEdit.addTextChangedListener(priceTextWatcher);
        }
    };

    /**
     * On the keyboard's Done action the price is recolored, checked against the tick rule, with an
     * alert if it is off-tick, and the keyboard is hidden. Returning false leaves the default Done
     * handling in place.
     */
    private TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(
                        TextView v,
                        int actionId,
                        KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String priceText = priceEdit.getText().toString();
                        // parsePrice returns a boxed Double that is unboxed here; it is never null
                        // because parse failures yield 0.0.
                        double price = parsePrice(priceText);
                        updatePriceColor(price);
                        checkPriceTick();
                        hideKeyboard();
                    }
                    return false;
                }
            };
    // endregion

    // region Constructor
    public ModifyOrderDialog(
            Context context,
            DeleteListener deleteListener,
            ReduceListener reduceListener,
            ModifyListener modifyListener,
            OrderDisplayState orderInfo,
            AccountData account) {
        super(context, AppSettings.getInstance2(context));

        this.orderInfo = orderInfo;

        // The no-title feature has to be requested before onCreate calls setContentView; Android
        // throws if a window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;
        this.deleteListener = deleteListener;
        this.reduceListener = reduceListener;
        this.modifyListener = modifyListener;
        this.account = account;
        // A ColorDrawable of 0 is fully transparent, which removes the default dialog background
        // so only the layout's own background shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Field codes map onto the strings as written here: CQty to cancelQty, TQty to originQty,
        // MQty to tradeQty and wkqty to remainQty. The show methods divide these share counts by
        // the share unit for whole-lot orders.
        this.cancelQty = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.CQtyData);
        this.originQty = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.TQtyData);
        this.tradeQty = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.MQtyData);
        this.remainQty = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.wkqtyData);
        this.eType = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.EType);
        this.bsType = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.BSType);
        this.bsTypeName = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.BSTypeName);
        this.eTypeName = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.ETypeName);
        this.stockName = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.StocknmWithOutNewLine);
        this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.MType);
        String.format(
                "%s <font color=#%s>%s</font>",
                this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.BSTypeName),
                this.orderInfo.orderData.toCell(SOrderResDataEnumType_Garvario.StocknmWithOutNewLine).getColorCode(),
                this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.StocknmWithOutNewLine));
        this.priceText = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.PriceName);
        this.price = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.Price);
        this.rifType = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.RifType);
        this.bsType = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.BSType);
        this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.cdflag);

        if (account != null) {
            this.accountName = account.uiGetActname();
            this.accountNo = account.getUniqueActNo();
        }

        // 數量必須為數字
        Integer.valueOf(originQty);
        // Together with the parse above, makes the constructor throw NumberFormatException when
        // either quantity string is not an integer, so a malformed order fails before the dialog
        // is shown rather than inside a show method.
        Integer.valueOf(cancelQty);
    }
    // endregion

    // region Show Delete / Reduce / Modify View
    private void showDeleteView() {
        // Fills deleteView with side, stock, account, price, condition and three quantity rows,
        // then gives the delete button the side background. Mode 1 routes confirm and cancel to
        // deleteListener.
        viewMode = 1;

        TextView tvEtype = (TextView) deleteView.findViewById(R.id.sorder_etype);
        TextView tvBsType = (TextView) deleteView.findViewById(R.id.sorder_bstype);
        TextView tvStockName = (TextView) deleteView.findViewById(R.id.sorder_stkname);
        TextView tvAccountName = (TextView) deleteView.findViewById(R.id.tv_AccountName);
        TextView tvAccountNo = (TextView) deleteView.findViewById(R.id.tv_AccountNumber);
        TextView tvPriceText = (TextView) deleteView.findViewById(R.id.sorder_price);
        TextView tvQtyText = (TextView) deleteView.findViewById(R.id.sorder_qtytext);
        TextView tvQty = (TextView) deleteView.findViewById(R.id.sorder_qty);
        TextView tvTradeQtyTitle = (TextView) deleteView.findViewById(R.id.sorker_tqtytext);
        TextView tvTradeQty = (TextView) deleteView.findViewById(R.id.sorker_tqty);
        TextView tvRemainQtyTitle = (TextView) deleteView.findViewById(R.id.sorder_rqtytext);
        TextView tvRemainQty = (TextView) deleteView.findViewById(R.id.sorder_rqty);
        TextView tvRifTypeTitle = (TextView) deleteView.findViewById(R.id.sorder_riftypetext);
        TextView tvRifType = (TextView) deleteView.findViewById(R.id.sorder_riftype);

        // Removing all children before adding keeps exactly one content view and detaches the
        // previous one, so any of the three can be added again later.
        contentLayout.removeAllViews();
        contentLayout.addView(deleteView);
        tvEtype.setText(eTypeName);
        tvBsType.setText(bsTypeName);
        // Buy text is red, sell text green, and any other side code white; the same rule is
        // repeated in the reduce and modify views.
        tvBsType.setTextColor(bsType.equals(UserDefine_Garvario.BSTypes.Buy.toString())
                                      ? Color.RED
                                      : (bsType.equals(UserDefine_Garvario.BSTypes.Sell.toString()) ? Color.GREEN
                                                 : Color.WHITE));
        tvStockName.setText(stockName);
        tvAccountName.setText(accountName);
        tvAccountNo.setText(accountNo);
        garvario.ui.component.TextBinder.bindText(tvPriceText, priceText);
        String rifName = "FOK";
        if (rifType.equals("R"))
            rifName = "ROD";
        else if (rifType.equals("I")) {
            rifName = "IOC";
        }
        garvario.ui.component.TextBinder.bindText(tvRifType, rifName);

        // 設定股票數量數值
        int shareUnit = getShareUnit();
        // Odd-lot orders show raw share counts with the odd-lot unit label; whole-lot orders show
        // share counts divided by the share unit with the whole-lot label.
        if (eType.equals(UserDefine_Garvario.ETypes.oddlot_trade.toString())
                || eType.equals(UserDefine_Garvario.ETypes.oddlot_intraday.toString())) {
            garvario.ui.component.TextBinder.bindText(tvQtyText,
                                                    String.format(getContext() // 零股: 原
                                                                          .getString(R.string.mbkapp_string_view_stockorderdeletedialog_originqty),
                                                                  getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
            garvario.ui.component.TextBinder.bindText(tvTradeQtyTitle,
                                                    String.format(getContext() // 零股: 已成
                                                                          .getString(R.string.mbkapp_string_view_stockorderdeletedialog_tradeqty),
                                                                  getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
            garvario.ui.component.TextBinder.bindText(tvRemainQtyTitle,
                                                    String.format(getContext() // 零股: 餘
                                                                          .getString(R.string.mbkapp_string_view_stockorderdeletedialog_remainqty),
                                                                  getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));


            // Origin and traded counts are shown as stored text, while the remaining count goes
            // through Integer.parseInt, which drops leading zeros, e.g. 050 shows as 50.
            garvario.ui.component.TextBinder.bindText(tvQty,String.format("%s%s", originQty, getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
            garvario.ui.component.TextBinder.bindText(tvTradeQty,String.format("%s%s", tradeQty, getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
            garvario.ui.component.TextBinder.bindText(tvRemainQty,String.format(Locale.TAIWAN, "%d%s", Integer.parseInt(remainQty), getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
        }
        else {
            garvario.ui.component.TextBinder.bindText(tvQtyText,
                                                    String.format(getContext() /// 整股: 原
                                                                          .getString(R.string.mbkapp_string_view_stockorderdeletedialog_originqty),
                                                                  getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
            garvario.ui.component.TextBinder.bindText(tvTradeQtyTitle,
                                                    String.format(getContext() /// 整股:  已成
                                                                          .getString(R.string.mbkapp_string_view_stockorderdeletedialog_tradeqty),
                                                                  getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
            garvario.ui.component.TextBinder.bindText(tvRemainQtyTitle,
                                                    String.format(getContext() /// 整股:  餘
                                                                          .getString(R.string.mbkapp_string_view_stockorderdeletedialog_remainqty),
                                                                  getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));

            // Integer division truncates: with shareUnit 1000, an origin of 2500 shares shows as 2
            // and 800 shares as 0.
            garvario.ui.component.TextBinder.bindText(tvQty,String.format(Locale.TAIWAN,  "%d%s",    // 整股: 原股數
                                                                        Integer.parseInt(originQty) / shareUnit,
                                                                        getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
            garvario.ui.component.TextBinder.bindText(tvTradeQty,String.format(Locale.TAIWAN,  "%d%s",    // 整股: 已成股數
                                                                             Integer.parseInt(tradeQty) / shareUnit,
                                                                             getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
            garvario.ui.component.TextBinder.bindText(tvRemainQty,String.format(Locale.TAIWAN,  "%d%s",    // 整股: 餘股數
                                                                              Integer.parseInt(remainQty) / shareUnit,
                                                                              getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
        }

        // In this mode only the delete button takes a side-colored background; the other two are
        // reset to their normal backgrounds.
        if (bsType.equals(UserDefine_Garvario.BSTypes.Buy.toString())) {
            deleteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_delete_buy_button));
        } else {
            deleteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_delete_sell_button));
        }
        // Skipped when the button is disabled, so the dimmed background set up by disableButton in
        // onCreate is not replaced.
        if (changePriceButton.isEnabled())
            changePriceButton.setBackgroundDrawable(context.getResources()
                                                            .getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_changeprice_normal_button));
        if (changeQtyButton.isEnabled())
            changeQtyButton.setBackgroundDrawable(context.getResources()
                                                          .getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_change_normal_button));
    }

    /**
     * Scales every text and container in deleteView once, from onCreate; showDeleteView only fills
     * in text afterwards. The account name and number are capped at widths scaled from 80.0 and
     * 120.0.
     */
    private void styleDeleteView(ScreenScaler scaler)
    {
        TextView tvEtype = (TextView) deleteView.findViewById(R.id.sorder_etype);
        TextView tvBsType = (TextView) deleteView.findViewById(R.id.sorder_bstype);
        TextView tvStockName = (TextView) deleteView.findViewById(R.id.sorder_stkname);
        TextView tvAccountName = (TextView) deleteView.findViewById(R.id.tv_AccountName);
        TextView tvAccountNo = (TextView) deleteView.findViewById(R.id.tv_AccountNumber);
        TextView tvPriceTitle = (TextView) deleteView.findViewById(R.id.sorder_pricetext);
        TextView tvPrice = (TextView) deleteView.findViewById(R.id.sorder_price);
        TextView tvQtyTitle = (TextView) deleteView.findViewById(R.id.sorder_qtytext);
        TextView tvQty = (TextView) deleteView.findViewById(R.id.sorder_qty);
        TextView tvTradeQtyTitle = (TextView) deleteView.findViewById(R.id.sorker_tqtytext);
        TextView tvTradeQty = (TextView) deleteView.findViewById(R.id.sorker_tqty);
        TextView tvRemainQtyTitle = (TextView) deleteView.findViewById(R.id.sorder_rqtytext);
        TextView tvRemainQty = (TextView) deleteView.findViewById(R.id.sorder_rqty);
        TextView tvRifTypeTitle = (TextView) deleteView.findViewById(R.id.sorder_riftypetext);
        TextView tvRifType = (TextView) deleteView.findViewById(R.id.sorder_riftype);

        scaler.scaleTextView(tvEtype);
        scaler.scaleTextView(tvBsType);
        scaler.scaleTextView(tvStockName);
        scaler.scaleTextView(tvAccountName);
        scaler.scaleTextView(tvAccountNo);
        tvAccountName.setMaxWidth(scaler.scaleWidth(80.0));
        tvAccountNo.setMaxWidth(scaler.scaleWidth(120.0));
        scaler.scaleTextView(tvPriceTitle);
        scaler.scaleTextView(tvPrice);
        scaler.scaleTextView(tvQtyTitle);
        scaler.scaleTextView(tvQty);
        scaler.scaleTextView(tvTradeQtyTitle);
        scaler.scaleTextView(tvTradeQty);
        scaler.scaleTextView(tvRemainQtyTitle);
        scaler.scaleTextView(tvRemainQty);
        scaler.scaleTextView(tvRifTypeTitle);
        scaler.scaleTextView(tvRifType);

        scaler.scaleView(deleteView.findViewById(R.id.rl_accountinfo));
        scaler.scaleView(deleteView.findViewById(R.id.sorder_price_ll));
        scaler.scaleView(deleteView.findViewById(R.id.sorder_qty_ll));
        scaler.scaleView(deleteView.findViewById(R.id.sorder_tradeqty_ll));
        scaler.scaleView(deleteView.findViewById(R.id.sorder_remainqty_ll));
        scaler.scaleView(deleteView.findViewById(R.id.sorder_riftype_ll));
    }

    private void showReduceView() {
        // Shows reduceView with the removable quantity and primes quantityPicker so the default is
        // to remove all of it. Mode 2 sends the picker value to reduceListener on confirm.
        viewMode = 2;

        contentLayout.removeAllViews();
        contentLayout.addView(reduceView);

        /// basic view
        TextView tvEtype = (TextView) reduceView.findViewById(R.id.sorder_etype);
        TextView tvBsType = (TextView) reduceView.findViewById(R.id.sorder_bstype);
        TextView tvStockName = (TextView) reduceView.findViewById(R.id.sorder_stkname);
        TextView tvAccountName = (TextView) reduceView.findViewById(R.id.tv_AccountName);
        TextView tvAccountNo = (TextView) reduceView.findViewById(R.id.tv_AccountNumber);
        TextView tvPriceText = (TextView) reduceView.findViewById(R.id.sorder_price);
        TextView tvDeleteQtyTitle = (TextView) reduceView.findViewById(R.id.sorder_candelete_text);
        TextView tvDeleteQty = (TextView) reduceView.findViewById(R.id.sorder_candelete);
        TextView tvWantToDeleteTitle = (TextView) reduceView.findViewById(R.id.sorder_want_todelete_text);

        tvAccountName.setText(accountName);
        tvAccountNo.setText(accountNo);
        tvEtype.setText(eTypeName);
        tvBsType.setText(bsTypeName);
        tvBsType.setTextColor(bsType.equals(UserDefine_Garvario.BSTypes.Buy.toString()) ? Color.RED : (bsType.equals(UserDefine_Garvario.BSTypes.Sell.toString()) ? Color.GREEN : Color.WHITE));
        tvStockName.setText(stockName);

        // 設定股票數量數值
        int shareUnit = getShareUnit();
        garvario.ui.component.TextBinder.bindText(tvPriceText,priceText);
        if (eType.equals(UserDefine_Garvario.ETypes.oddlot_trade.toString())
                || eType.equals(UserDefine_Garvario.ETypes.oddlot_intraday.toString())) {     // 零股

            // For odd lots the picker counts shares: range 1 to the remaining shares, starting at
            // the maximum.
            garvario.ui.component.TextBinder.bindText(tvDeleteQtyTitle, String.format(getContext()   /// 零股: 可刪
                                                                                            .getString(R.string.mbkapp_string_view_stockordermodifydialog_modified_can_delete), getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
            garvario.ui.component.TextBinder.bindText(tvWantToDeleteTitle, String.format(getContext()    /// 零股: 要刪
                                                                                               .getString(R.string.mbkapp_string_view_stockordermodifydialog_modified_want_to_delete), getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
            garvario.ui.component.TextBinder.bindText(tvDeleteQty,String.format(Locale.TAIWAN, "%d%s", Integer.parseInt(remainQty), getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));    /// 零股: 可刪股數
            quantityPicker.setRange(1, Integer.parseInt(remainQty));
            quantityPicker.setCurrent(Integer.parseInt(remainQty));

        }
        else {                                                                                     /// 整股

            garvario.ui.component.TextBinder.bindText(tvDeleteQtyTitle, String.format(getContext()    /// 整股: 可刪
                                                                                            .getString(R.string.mbkapp_string_view_stockordermodifydialog_modified_can_delete), getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
            garvario.ui.component.TextBinder.bindText(tvWantToDeleteTitle,String.format(getContext()    /// 整股: 要刪股數
                                                                                              .getString(R.string.mbkapp_string_view_stockordermodifydialog_modified_want_to_delete), getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));

            garvario.ui.component.TextBinder.bindText(tvDeleteQty,String.format( Locale.TAIWAN,  "%d%s",    /// 整股: 可刪股數
                                                                              Integer.parseInt(remainQty) / shareUnit,
                                                                              getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));

            // For whole lots the picker counts lots: with 5000 remaining shares and a unit of 1000
            // the range is 1 to 5 and it starts at 5.
            quantityPicker.setRange(1, Integer.parseInt(remainQty) / shareUnit);
            quantityPicker.setCurrent(Integer.parseInt(remainQty) / shareUnit);
        }

        // 交易選項
        if (bsType.equals(UserDefine_Garvario.BSTypes.Buy.toString())) {
            changeQtyButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_change_buy_button));
        } else {
            changeQtyButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_change_sell_button));
        }
        deleteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_delete_normal_button));
        // Same enabled check as in showDeleteView, keeping the dimmed look of a disabled price
        // button.
        if (changePriceButton.isEnabled())
            changePriceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_changeprice_normal_button));
    }

    /**
     * Runs once from onCreate and is where quantityPicker gets bound, so showReduceView must not
     * run before it. It also sizes the picker's edit text in pixels from a scaled 14.0 and sets
     * its button backgrounds.
     */
    private void styleReduceView(ScreenScaler scaler)
    {
        /// basic view
        TextView tvAccountName = (TextView) reduceView.findViewById(R.id.tv_AccountName);
        TextView tvAccountNo = (TextView) reduceView.findViewById(R.id.tv_AccountNumber);
        TextView tvEtype = (TextView) reduceView.findViewById(R.id.sorder_etype);
        TextView tvBsType = (TextView) reduceView.findViewById(R.id.sorder_bstype);
        TextView tvStockName = (TextView) reduceView.findViewById(R.id.sorder_stkname);

        TextView tvPriceTitle = (TextView) reduceView.findViewById(R.id.sorder_pricetext);
        TextView tvPrice = (TextView) reduceView.findViewById(R.id.sorder_price);

        TextView tvDeleteQtyTitle = (TextView) reduceView.findViewById(R.id.sorder_candelete_text);
        TextView tvDeleteQty = (TextView) reduceView.findViewById(R.id.sorder_candelete);
        TextView tvWantToDeleteTitle = (TextView) reduceView.findViewById(R.id.sorder_want_todelete_text);
        quantityPicker = (NumberPicker) reduceView.findViewById(R.id.order_operate_change_activity_numberpicker);

        scaler.scaleTextView(tvEtype);
        scaler.scaleTextView(tvBsType);
        scaler.scaleTextView(tvStockName);
        scaler.scaleTextView(tvAccountName);
        scaler.scaleTextView(tvAccountNo);
        tvAccountName.setMaxWidth(scaler.scaleWidth(80.0));
        tvAccountNo.setMaxWidth(scaler.scaleWidth(120.0));
        scaler.scaleTextView(tvPriceTitle);
        scaler.scaleTextView(tvPrice);
        scaler.scaleTextView(tvDeleteQtyTitle);
        scaler.scaleTextView(tvDeleteQty);
        scaler.scaleTextView(tvWantToDeleteTitle);
        scaler.scaleView(reduceView.findViewById(R.id.rl_accountinfo));
        scaler.scaleView(reduceView.findViewById(R.id.sorder_price_ll));
        scaler.scaleView(reduceView.findViewById(R.id.sorder_candelete_ll));
        scaler.scaleView(quantityPicker);
        quantityPicker.setEditTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14.0));

        quantityPicker.setButtonBackgrounds(R.drawable.mbkui_order_stock_imgbtn_bk_right_div_light,
                                             R.drawable.mbkui_order_stock_imgbtn_bk_left_div_light,
                                             R.drawable.mbkui_stock_order_frg_normal_textview_bg_light);
    }

    private void showModifyView() {
        // Shows modifyView, loads the quote's market code, tick rule and decimal type, and seeds
        // priceEdit with a starting price chosen by the order's PCond code. The spinner is set to
        // its first entry and disabled, so only the price text is editable here.
        viewMode = 3;
        contentLayout.removeAllViews();
        contentLayout.addView(modifyView);

        TextView tvEtype = (TextView) modifyView.findViewById(R.id.sorder_etype);
        TextView tvBsType = (TextView) modifyView.findViewById(R.id.sorder_bstype);
        TextView tvStockName = (TextView) modifyView.findViewById(R.id.sorder_stkname);
        TextView tvAccountName = (TextView) modifyView.findViewById(R.id.tv_AccountName);
        TextView tvAccountNo = (TextView) modifyView.findViewById(R.id.tv_AccountNumber);
        TextView tvEffPrice = (TextView) modifyView.findViewById(R.id.tv_sorder_res_modify_dialog_effprice_value);
        TextView tvEffQtyTitle = (TextView) modifyView.findViewById(R.id.tv_sorder_res_modify_dialog_effqty_title);
        TextView tvEffQty = (TextView) modifyView.findViewById(R.id.tv_sorder_res_modify_dialog_effqty_value);
        TextView tvRifType = (TextView) modifyView.findViewById(R.id.tv_sorder_res_modify_dialog_riftype_value);
        Spinner spinner = (Spinner) modifyView.findViewById(R.id.sp_sorder_res_modify_dialog_pcond);

        tvAccountName.setText(accountName);
        tvAccountNo.setText(accountNo);
        tvEtype.setText(eTypeName);
        tvBsType.setText(bsTypeName);
        tvBsType.setTextColor(bsType.equals(UserDefine_Garvario.BSTypes.Buy.toString()) ? Color.RED : (bsType.equals(UserDefine_Garvario.BSTypes.Sell.toString()) ? Color.GREEN : Color.WHITE));

        tvStockName.setText(stockName);
        garvario.ui.component.TextBinder.bindText(tvEffPrice,priceText);

        String rifName = "FOK";
        if (rifType.equals("R"))
            rifName = "ROD";
        else if (rifType.equals("I")) {
            rifName = "IOC";
        }
        garvario.ui.component.TextBinder.bindText(tvRifType, rifName);

        // Entries from the same array that priceSpinnerListener indexes into; position 0 is the
        // normal-price entry.
        ArrayList<String> items = new ArrayList<>(
                Arrays.asList(
                        getContext().getResources().getStringArray(
                                R.array.mbkapp_string_activity_order_operate_stock_pcond3_array_strings)));

        SpinnerItemAdapter adapter = new SpinnerItemAdapter(getContext());
        adapter.setItemLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner);
        adapter.setDropDownLayout(R.layout.cathayg_layout_fragment_order_operate_stock_spinner_item);
        adapter.setItems(items);

        spinner.setAdapter(adapter);
        // Selecting entry 0 before disabling the spinner is what the flag check below compares
        // against.
        spinner.setSelection(0);
        spinner.setEnabled(false);
        int shareUnit = getShareUnit();
        // The effective quantity is the remaining shares, divided by the share unit for whole
        // lots, e.g. 3000 remaining with unit 1000 shows 3.
        if (eType.equals(UserDefine_Garvario.ETypes.oddlot_trade.toString()) || eType.equals(UserDefine_Garvario.ETypes.oddlot_intraday.toString())) {
            garvario.ui.component.TextBinder.bindText(tvEffQtyTitle,String.format(getContext()
                                                                                        .getString(R.string.mbkapp_string_view_sordermodifydialog_effqty), getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));

            garvario.ui.component.TextBinder.bindText(tvEffQty,String.format("%d%s", Integer.parseInt(remainQty), getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
        }
        else {
            garvario.ui.component.TextBinder.bindText(tvEffQtyTitle,String.format(getContext()
                                                                                        .getString(R.string.mbkapp_string_view_sordermodifydialog_effqty), getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));

            garvario.ui.component.TextBinder.bindText(tvEffQty,String.format("%d%s", Integer.parseInt(remainQty) / shareUnit, getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
        }
        // The price-change button gets the side background; the other two return to normal.
        if (bsType.equals(UserDefine_Garvario.BSTypes.Buy.toString())) {
            changePriceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_changeprice_buy_button));
        } else {
            changePriceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_changeprice_sell_button));
        }
        changeQtyButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_change_normal_button));
        deleteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.garvario_sorderresdeletemodifydialog_delete_normal_button));
        // flag is true only when the shown entry's text equals the normal condition's display
        // text; when false the field is disabled and shows the dash.
        boolean flag = spinner.getSelectedItem().toString().equals(UserDefine_Garvario.PCond.normal.getShowTxt());
        // loadPriceInfo must run before any formatting or stepping, because it sets marketType,
        // hasPriceTable and priceDecimalType, which getPriceDecimals and the step methods read.
        loadPriceInfo();

        priceEdit.setEnabled(flag);

        loadPriceInfo();

        // Returning here leaves the editor-action listener and text watcher unattached for this
        // showing.
        if (!flag) {
            showDashPrice();
            return;
        }

        // Starting price by PCond code: 0 uses the order's own price; 1, 2 and 3 take quote items
        // 3, 5 and 4; anything else takes item 0. These are the indices decreasePrice reads as
        // refPrice, downLimit, upLimit and openPrice, and every code except 0 needs a non-null
        // quote.
        String priceText;
        if (orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.PCond).equals("0"))
            priceText = this.price;
        else if (orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.PCond).equals("1"))
            priceText = this.orderInfo.quote.symbolQuote.formatItem(3);
        else if (orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.PCond).equals("2"))
            priceText = this.orderInfo.quote.symbolQuote.formatItem(5);
        else if (orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.PCond).equals("3"))
            priceText = this.orderInfo.quote.symbolQuote.formatItem(4);
        else
            priceText = this.orderInfo.quote.symbolQuote.formatItem(0);

        // The watcher is detached while the text is set and reformatted, so the programmatic
        // change does not run it; formatPriceText colors the text itself. Removing before adding
        // also keeps a single copy of the watcher when the modify view is shown again.
        priceEdit.removeTextChangedListener(priceTextWatcher);
        priceEdit.setText(priceText);
        formatPriceText();
        priceEdit.setOnEditorActionListener(editorActionListener);
        priceEdit.addTextChangedListener(priceTextWatcher);

        // The cursor moves to the end only when the text is longer than two characters.
        int position = priceEdit.getText().toString().length();
        if (2 < position) {
            priceEdit.setSelection(position);
        }
    }

    /**
     * Binds priceEdit and wires the step buttons and the price spinner, so it must run before
     * showModifyView. The plus and minus buttons carry quantity-named ids, but onClick maps them
     * to increasePrice and decreasePrice.
     */
    private void styleModifyView()
    {
        TextView tvEtype = (TextView) modifyView.findViewById(R.id.sorder_etype);
        TextView tvBsType = (TextView) modifyView.findViewById(R.id.sorder_bstype);
        TextView tvStockName = (TextView) modifyView.findViewById(R.id.sorder_stkname);
        TextView tvAccountName = (TextView) modifyView.findViewById(R.id.tv_AccountName);
        TextView tvAccountNo = (TextView) modifyView.findViewById(R.id.tv_AccountNumber);
        TextView tvEffPrice = (TextView) modifyView.findViewById(R.id.tv_sorder_res_modify_dialog_effprice_value);
        TextView tvEffQty = (TextView) modifyView.findViewById(R.id.tv_sorder_res_modify_dialog_effqty_value);
        TextView tvRifType = (TextView) modifyView.findViewById(R.id.tv_sorder_res_modify_dialog_riftype_value);
        Spinner spinner = (Spinner) modifyView.findViewById(R.id.sp_sorder_res_modify_dialog_pcond);
        priceEdit  = (EditText) modifyView.findViewById(R.id.stock_order_frg_price_et);
        Button btnPlus = (Button) modifyView.findViewById(R.id.btn_sorder_res_modify_dialog_qty_increment);
        Button btnMinus = (Button) modifyView.findViewById(R.id.btn_sorder_res_modify_dialog_qty_decrement);

        ScreenScaler.getInstance(this.getContext()).scaleTextView(tvEtype);
        ScreenScaler.getInstance(this.getContext()).scaleTextView(tvBsType);
        ScreenScaler.getInstance(this.getContext()).scaleTextView(tvStockName);
        ScreenScaler.getInstance(this.getContext()).scaleTextView(tvAccountName);
        ScreenScaler.getInstance(this.getContext()).scaleTextView(tvAccountNo);
        tvAccountName.setMaxWidth(ScreenScaler.getInstance(this.getContext()).scaleWidth(80.0));
        tvAccountNo.setMaxWidth(ScreenScaler.getInstance(this.getContext()).scaleWidth(120.0));
        ScreenScaler.getInstance(this.getContext()).scaleTextView(tvEffPrice);
        ScreenScaler.getInstance(this.getContext()).scaleTextView(tvEffQty);
        ScreenScaler.getInstance(this.getContext()).scaleTextView(tvRifType);
        ScreenScaler.getInstance(this.getContext()).scaleView(spinner);
        ScreenScaler.getInstance(this.getContext()).scaleEditText(priceEdit);
        ScreenScaler.getInstance(this.getContext()).scaleButton(btnPlus);
        ScreenScaler.getInstance(this.getContext()).scaleButton(btnMinus);

        ScreenScaler.getInstance(this.getContext()).scaleView(modifyView.findViewById(R.id.rl_accountinfo));
        ScreenScaler.getInstance(this.getContext()).scaleView(modifyView.findViewById(R.id.ll_sorder_res_modify_dialog_price));
        ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView) modifyView.findViewById(R.id.tv_sorder_res_modify_dialog_effprice_title));
        ScreenScaler.getInstance(this.getContext()).scaleView((LinearLayout) modifyView.findViewById(R.id.ll_sorder_res_modify_dialog_effqty));
        ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView) modifyView.findViewById(R.id.tv_sorder_res_modify_dialog_effqty_title));
        ScreenScaler.getInstance(this.getContext()).scaleView((LinearLayout) modifyView.findViewById(R.id.ll_sorder_res_modify_dialog_riftype));
        ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView) modifyView.findViewById(R.id.tv_sorder_res_modify_dialog_riftype_title));
        ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView) modifyView.findViewById(R.id.tv_sorder_res_modify_dialog_hint));
        ScreenScaler.getInstance(this.getContext()).scaleView(modifyView.findViewById(R.id.ll_sorder_res_modify_dialog_price_et));

        btnPlus.setOnClickListener(this);
        btnMinus.setOnClickListener(this);
        spinner.setOnItemSelectedListener(priceSpinnerListener);
    }
    // endregion

    ///region Price Format & Compare
    private void updatePriceColor(double priceDouble) {
        // Colors priceEdit relative to quote item 3 at four decimals: equal is flat, higher is up,
        // lower is down. With item 3 at 50.0, a price of 50.5 gets the up color and 49.95 the down
        // color. Nothing happens without a quote or a bound priceEdit.
        if (this.orderInfo.quote == null)
            return;

        if (this.priceEdit == null)
            return;

        if (comparePrice(priceDouble, 0.0, 4) == 0)
            this.priceEdit.setTextColor(QuoteColors.flatColor);

        if (comparePrice(priceDouble,
                         this.orderInfo.quote.symbolQuote.getValue(3),
                         4) == 0)
            this.priceEdit.setTextColor(QuoteColors.flatColor);
        else if (comparePrice(priceDouble,
                              this.orderInfo.quote.symbolQuote.getValue(3),
                              4) > 0)
            this.priceEdit.setTextColor(QuoteColors.upColor);
        else
            this.priceEdit.setTextColor(QuoteColors.downColor);
    }
    // endregion

    // region Enable / Disable Buttons
    private void showButton(Button btn) {
        // Makes the button visible at full background opacity (255); it does not change the
        // enabled state.
        btn.setVisibility(View.VISIBLE);
        btn.getBackground().setAlpha(255);
    }

    private void disableButton(Button btn) {
        // Disables the button and dims its background to alpha 100 of 255; the show methods check
        // isEnabled so this background is not replaced. Both helpers need a button with a
        // background.
        btn.setEnabled(false);
        btn.getBackground().setAlpha(100);
    }
    // endregion

    // region Tick Table
    private boolean hasTickTable()
    {
        // True only when the order's manager has a tick table, marketType is nonzero, and the
        // table has a rule for that market; loadPriceInfo stores the result in hasPriceTable.
        if (orderInfo.manager == null || orderInfo.manager.getTickTable() == null)
            return false;

        if (marketType == 0)
            return false;

        TickRule tickTable =
                orderInfo.manager.getTickTable().getRule(marketType);

        return tickTable != null;
    }

    //檢查是不是符合這檔股票的升降單位
    private boolean isPriceAligned() {
        // Checks that the entered price is an exact multiple of the up-tick at that price.
        // Unparseable text is treated as 0, and a missing manager, table or rule counts as
        // aligned, so the modify request then goes through without a prompt.
        String priceText = priceEdit.getText().toString();
        double priceN = 0;
        try {
            priceN = Double.parseDouble(priceText);
        } catch (NumberFormatException ex) {
            Logger.d("RDLog:", ex);
        }

        if (orderInfo.manager == null || orderInfo.manager.getTickTable() == null || orderInfo.manager.getTickTable().getRule(marketType) == null) {
            // 沒有升降單位 return true
            return true;
        }

        TickRule tickTable = orderInfo.manager.getTickTable().getRule(marketType);
        // BigDecimal built from Double.toString keeps the decimal digits as written, so 10.05
        // against a tick of 0.05 leaves exactly 0, while 10.03 leaves 0.03 and fails; a plain
        // double remainder could leave a tiny nonzero error.
        BigDecimal priceValue = new BigDecimal(Double.toString(priceN));
        double tickPrice = tickTable.getUpTick(priceN);
        BigDecimal tickValue = new BigDecimal(Double.toString(tickPrice));
        BigDecimal remainder = priceValue.remainder(tickValue);
        return remainder.compareTo(new BigDecimal(Double.toString(0))) == 0;
    }

    /**
     * Same alignment test as isPriceAligned, used on the Done key: it shows an alert when the
     * price is off-tick and returns quietly when no rule exists. The text is left as entered
     * either way.
     */
    private void checkPriceTick() {
        String priceText = priceEdit.getText().toString();
        double priceN = 0;
        try {
            priceN = Double.parseDouble(priceText);
        } catch (NumberFormatException ex) {
            Logger.d("RDLog:", ex);
        }

        if (orderInfo.manager == null || orderInfo.manager.getTickTable() == null || orderInfo.manager.getTickTable().getRule(marketType) == null) {
            // 沒有升降單位 return
            return;
        }

        TickRule tickTable = orderInfo.manager.getTickTable().getRule(marketType);
        double tickPrice = tickTable.getUpTick(priceN); // 取得升單價

        BigDecimal priceValue = new BigDecimal(Double.toString(priceN));
        BigDecimal tickValue = new BigDecimal(Double.toString(tickPrice));
        BigDecimal remainder = priceValue.remainder(tickValue);

        boolean isMultiple = remainder.compareTo(new BigDecimal(Double.toString(0))) == 0;
        if (!isMultiple) {
            createAlertDialog("訊息通知", "此價格不在升降單位範圍\n請重新輸入").show();
        }
    }
    // endregion

    // region AlertDialog
    public AlertDialog createAlertDialog(String title, String message) {
        // Builds an alert with one confirm button whose null listener just closes it; the dialog
        // is returned unshown, so callers must call show().
        return new AlertDialog.Builder(this.getContext()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(message).setPositiveButton("確定",
                null).create();
    }
    // endregion

    // region Price Formatting & Adjust
    private Double parsePrice(String priceText) {
        // Returns 0.0 instead of throwing for null or non-numeric text, since
        // NumberFormatException is an IllegalArgumentException; the dash and the limit labels
        // therefore read as zero.
        double priceDouble = 0.0;
        try {
            priceDouble = Double.parseDouble(priceText);
        } catch (
                NullPointerException |
                        IllegalArgumentException ex) {
            Logger.d("RDLog", ex);
        }

        return priceDouble;
    }

    private int getShareUnit() {
        // Starts from 1000 shares per lot; when a quote is present, quote item 41 replaces that
        // number and item 80 supplies text, and GarvarioDefineHelper.getTradeUnit makes the final
        // choice from the order's MType value and those two.
        int shareUnit = 1000; // 預設每張 1000 股
        String shareUnitText = "";
        SymbolQuote pd = null;

        // When orderInfo is non-null, its quote must also be non-null, since quote.symbolQuote is read
        // directly.
        if (this.orderInfo != null)
            pd = this.orderInfo.quote.symbolQuote;

        if (pd != null) {
            shareUnit = (int) pd.getValue(41);
            shareUnitText = pd.getItemText(80);
        }

        // 取得成交單位
        return GarvarioDefineHelper.getTradeUnit(
                this.orderInfo.orderData.toCell(SOrderResDataEnumType_Garvario.MType).getValue(),
                shareUnit,
                shareUnitText);
    };

    /**
     * 比較價格是否相同，指定有效位數後，進行四捨五入取值與比較
     *
     * @param price1         第一個價格
     * @param price2         第二個價格
     * @param decimalDigIncl 有效位數
     * @return 大於0：price1比較大；小於0：price2比較大；等於0：兩個一樣
     */
    private int comparePrice(
            double price1,
            double price2,
            int decimalDigIncl) {
        // Scales both prices by ten to the given digits and rounds to long before comparing, so
        // tiny float differences vanish. With 4 digits, 12.34567 and 12.3457 both become 123457
        // and compare equal; with 2 digits, 9.951 and 9.95 both become 995.
        double multi = (int) Math.pow(10, decimalDigIncl);

        long value1 = Math.round(price1 * multi);
        long value2 = Math.round(price2 * multi);

        return value1 > value2
                ? 1
                : value1 < value2 ? (-1) : 0;
    }

    private int getPriceDecimals() {
        // Maps the loaded decimal type to a count: 21 gives 0, 23 gives 1, 25 gives 2, 27 gives 3,
        // 29 gives 4, and any other value keeps 2. With 23, a price of 12.345 is formatted as
        // 12.3.
        int priceDecimals = 2;

        switch (priceDecimalType) {
            case 21:
                priceDecimals = 0;
                break;
            case 23:
                priceDecimals = 1;
                break;
            case 25:
                priceDecimals = 2;
                break;
            default: {
                switch (priceDecimalType) {
                    case 27:
                        priceDecimals = 3;
                        break;
                    case 29:
                        priceDecimals = 4;
                        break;
                }
                break;
            }
        }
        return priceDecimals;
    }

    private void resetPriceSpinner() {
        // Moves the price spinner back to its first entry after a step, unless it is missing,
        // disabled or already showing the 限價 entry. Because showModifyView disables the spinner,
        // this returns early once that method has run.
        Spinner spinner = (Spinner) modifyView.findViewById(R.id.sp_sorder_res_modify_dialog_pcond);

        if (spinner == null)
            return;

        if (spinner.isEnabled() == false)
            return;

        if (spinner.getSelectedItem().equals("限價"))
            return;

        spinner.setSelection(0);
    }
    // endregion

    // region Market / Limit / Precision
    private void showDashPrice() {
        // Marks the price as unavailable: gray text, focus cleared and the dash string from
        // resources, which the step methods recognise and refuse to step from.
        priceEdit.setTextColor(Color.GRAY);
        priceEdit.clearFocus();

        String dash = getContext().getResources()
                .getString(R.string
                                   .mbkapp_string_activity_order_operate_dash);
        priceEdit.setText(dash);
    }

    private void loadPriceInfo() {
        // Returns with state unchanged when no quote is present. marketType only changes when item
        // 79 is valid, so an earlier value or the initial 0 survives an invalid item; the double
        // is narrowed through int to byte.
        if (orderInfo.quote == null)
            return;

        if (orderInfo.quote.symbolQuote == null)
            return;

        com.midero.aBkManager.DataItem item =
                orderInfo.quote.symbolQuote.getItem(79);

        if (item != null && true == item.valid) {
            marketType = (byte) (int) item.value;
        }

        // Recomputed on every call from the marketType just loaded.
        if (hasTickTable() == false) {
            hasPriceTable = false;
        } else {
            hasPriceTable = true;
        }

        priceDecimalType = (int) orderInfo.quote.symbolQuote.getValue(36);
    }
    // endregion

    // region Format Price Text
    private void formatPriceText() {
        // Reformats the current text to getPriceDecimals places and recolors it; text that is not
        // a number, such as a limit label, is replaced by the dash. With 2 decimals, 12.3 becomes
        // 12.30.
        String priceText = priceEdit.getText().toString();

        try {
            double priceDouble = Double.parseDouble(priceText);
            priceEdit.setText(String.format("%." + getPriceDecimals() + "f", priceDouble));
            updatePriceColor(priceDouble);

        } catch (NumberFormatException ex) {
            // On parse failure the field ends up gray with the dash, which also stops the step
            // buttons until a number is typed.
            showDashPrice();
            Logger.d("RDLog", ex);
        }
    }
    // endregion

    // region Adjust Price Up / Down
    private void decreasePrice() {
        // Steps the price down one tick. Empty text, the dash and 跌停 stop here; 漲停 starts from
        // upLimit, 平盤 from refPrice and 市價 from openPrice, each ending the step if that value is
        // 0. The result is floored at zero, clamped into the nonzero limits, formatted to
        // getPriceDecimals places, and the spinner is reset.
        String currentPriceString = priceEdit.getText().toString();
        hideKeyboard();

        if (orderInfo == null ||
                orderInfo.quote == null ||
                orderInfo.quote.symbolQuote == null)
            return;

        // hasPriceTable being true also means the manager, tick table and rule read below existed
        // when loadPriceInfo last ran for this marketType.
        if (!hasPriceTable)
            return;

        if (currentPriceString.isEmpty()
                || currentPriceString.equals(
                getContext().getResources().getString(R.string.mbkapp_string_activity_order_operate_dash))
                || currentPriceString.equals("跌停")
                )
            return;

        double upLimit = orderInfo.quote.symbolQuote.getValue(4);
        double downLimit = orderInfo.quote.symbolQuote.getValue(5);
        double refPrice = orderInfo.quote.symbolQuote.getValue(3);
        double openPrice = orderInfo.quote.symbolQuote.getValue(0);

        double currentPrice;
        TickRule tickTable =
                orderInfo.manager.getTickTable()
                        .getRule(marketType);

        if (currentPriceString.equals("漲停")) {
            if (upLimit == 0)
                return;
            else
                currentPrice = upLimit;
        } else if (currentPriceString.equals("平盤")) {
            if (refPrice == 0)
                return;
            else
                currentPrice = refPrice;
        } else if (currentPriceString.equals("市價")) {
            if (openPrice == 0)
                return;
            else
                currentPrice = openPrice;
        } else {
            try {
                currentPrice = Double.parseDouble(currentPriceString);
            } catch (NumberFormatException ex) {
                Logger.d("RDLog", ex);
                return;
            }
        }

        // A tick of -1 from the rule ends the step without changing the text.
        double tickPrice = tickTable.getDownTick(currentPrice);

        if (tickPrice == -1)
            return;

        // For example, 10.00 with a down tick of 0.05 gives 9.95; with downLimit 9.97 the clamp
        // below shows 9.97 instead.
        currentPrice = currentPrice - tickPrice;

        int decimalDigIncl = 2;

        // A result below zero at two decimals leaves the text unchanged.
        if (comparePrice(currentPrice, 0.00, decimalDigIncl) < 0) {
            // 價格已低於 0，不再下階
            return;
        }

        // Limits equal to 0 are skipped, so a quote without limits leaves the stepped price
        // unclamped.
        if (downLimit != 0 && comparePrice(currentPrice, downLimit, decimalDigIncl) < 0) {
            // currentPrice 小於跌停價，修正為跌停價
            currentPrice = downLimit;
        } else if (upLimit != 0 && comparePrice(currentPrice, upLimit, decimalDigIncl) > 0) {
            // currentPrice 超過漲停價，修正為漲停價
            currentPrice = upLimit;
        }

        priceEdit.setText(
                String.format(
                        "%." + getPriceDecimals() + "f",
                        currentPrice));

        resetPriceSpinner();
    }

    /**
     * Mirror of decreasePrice stepping upward: empty text, the dash and 漲停 stop here, 跌停 starts
     * from downLimit, the other labels resolve as in decreasePrice, and there is no floor at zero.
     */
    private void increasePrice() {
        String currentPriceString = priceEdit.getText().toString();
        hideKeyboard();

        if (orderInfo == null ||
                orderInfo.quote == null ||
                orderInfo.quote.symbolQuote == null)
            return;

        if (!hasPriceTable)
            return;

        if (currentPriceString.isEmpty()
                || currentPriceString.equals(
                getContext().getResources().getString(R.string.mbkapp_string_activity_order_operate_dash))
                || currentPriceString.equals("漲停")
                )
            return;

        double upLimit = orderInfo.quote.symbolQuote.getValue(4);
        double downLimit = orderInfo.quote.symbolQuote.getValue(5);
        double refPrice = orderInfo.quote.symbolQuote.getValue(3);
        double openPrice = orderInfo.quote.symbolQuote.getValue(0);

        double currentPrice;
        TickRule tickTable =
                orderInfo.manager.getTickTable()
                        .getRule(marketType);

        if (currentPriceString.equals("跌停")) {
            if (downLimit == 0)
                return;
            else
                currentPrice = downLimit;
        } else if (currentPriceString.equals("平盤")) {
            if (refPrice == 0)
                return;
            else
                currentPrice = refPrice;
        } else if (currentPriceString.equals("市價")) {
            if (openPrice == 0)
                return;
            else
                currentPrice = openPrice;
        } else {
            try {
                currentPrice = Double.parseDouble(currentPriceString);
            } catch (NumberFormatException ex) {
                Logger.d("RDLog", ex);
                return;
            }
        }

        // For example, 10.00 with an up tick of 0.05 gives 10.05; with upLimit 10.02 the clamp
        // below shows 10.02.
        double tickPrice = tickTable.getUpTick(currentPrice);

        if (tickPrice == -1)
            return;

        currentPrice = currentPrice + tickPrice;

        int decimalDigIncl = 2;

        // Only nonzero limits clamp, and the up limit is checked first.
        if (upLimit != 0 && comparePrice(currentPrice, upLimit, decimalDigIncl) > 0) {
            // currentPrice 超過漲停價，修正為漲停價
            currentPrice = upLimit;
        } else if (downLimit != 0 && comparePrice(currentPrice, downLimit, decimalDigIncl) < 0) {
            // currentPrice 小於跌停價，修正為跌停價
            currentPrice = downLimit;
        }

        priceEdit.setText(
                String.format(
                        "%." + getPriceDecimals() + "f",
                        currentPrice));

        resetPriceSpinner();
    }
    // endregion


    private void hideKeyboard() {
        // Clears focus and closes the soft keyboard for priceEdit's window; does nothing before
        // priceEdit is bound.
        if (priceEdit == null)
            return;

        priceEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
    }

    // region View Events: Click & Lifecycle
    @Override
    public void onClick(View view) {
        // Single handler for every button, dispatched by view id; the three top buttons only
        // switch content views and set viewMode.
        switch (view.getId()) {
            case R.id.sorder_delete_modify_dialog_delete_buttons:
                showDeleteView();
                break;

            case R.id.sorder_delete_modify_dialog_modify_buttons:
                showModifyView();
                break;

            case R.id.sorder_delete_modify_dialog_reduce_buttons:
                showReduceView();
                break;

            // Taps on the layouts around confirm and cancel are forwarded with performClick, which
            // re-enters this method under the button's id.
            case R.id.sorder_confirm_ll:
                confirmButton.performClick();
                break;

            case R.id.sorder_cancel_ll:
                cancelButton.performClick();
                break;

            case R.id.button_Confirm: {
                // dismiss runs before the callback, so listeners see the dialog already closed; in
                // mode 3 an off-tick prompt appears afterwards as a separate alert.
                dismiss();

                switch (viewMode) {
                    case 1:
                        deleteListener.confirm(orderInfo.orderData);
                        break;
                    case 2:
                        // The picker value is sent in picker units, shares for odd lots and lots
                        // otherwise, together with the share unit recomputed now.
                        reduceListener.confirm(orderInfo.orderData, String.format("%d", quantityPicker.getCurrent()), getShareUnit());
                        break;
                    case 3:
                        if (modifyView == null) {
                            return;
                        }

                        Spinner spinner = (Spinner) modifyView.findViewById(R.id.sp_sorder_res_modify_dialog_pcond);
                        UserDefine_Garvario.PCond.covertType(spinner.getSelectedItem().toString());

                        // An off-tick price asks for confirmation: the positive button sends the
                        // same request as the aligned path, and the negative one drops it without
                        // a cancel callback.
                        if (!isPriceAligned()) {
                            AlertDialog.Builder alert2 = new AlertDialog.Builder(getContext());
                            alert2.setTitle("訊息通知")
                                    .setMessage("此價格不在升降單位範圍\n是否繼續改單")
                                    .setPositiveButton("確認",
                                                       new DialogInterface.OnClickListener() {
                                                           @Override
                                                           public void onClick(
                                                                   DialogInterface dialog,
                                                                   int which) {
                                                               modifyListener.confirm(
                                                                       orderInfo.orderData,
                                                                       UserDefine_Garvario.PCond.normal,
                                                                       priceEdit.getText().toString());
                                                           }
                                                       })
                                    .setNegativeButton("取消",
                                                       new DialogInterface.OnClickListener() {
                                                           @Override
                                                           public void onClick(
                                                                   DialogInterface dialog,
                                                                   int which) {
                                                               // nothing
                                                           }
                                                       });
                            AlertDialog dialog = alert2.create();
                            dialog.show();
                        } else {
                            // Aligned prices, including any price when no tick rule is loaded, go
                            // straight to the listener.
                            modifyListener.confirm(orderInfo.orderData, UserDefine_Garvario.PCond.normal, priceEdit.getText().toString());
                        }
                        break;
                }
                break;
            }
            case R.id.button_Cancel: {
                dismiss();

                // Cancel callback by mode after dismissing; viewMode is only ever set to 1, 2 or
                // 3, one listener per mode.
                switch (viewMode) {
                    case 1:
                        deleteListener.cancel();
                        break;
                    case 2:
                        reduceListener.cancel();
                        break;
                    case 3:
                        modifyListener.cancel();
                        break;
                }
                break;
            }
            // These ids belong to modifyView's price buttons and step the price by one tick.
            case R.id.btn_sorder_res_modify_dialog_qty_increment:
                increasePrice();
                break;

            case R.id.btn_sorder_res_modify_dialog_qty_decrement:
                decreasePrice();
                break;
        }
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the frame, wires every button to onClick, inflates the three content views
        // without a parent (hence the lint suppression), styles them, decides which action buttons
        // are usable, and opens the delete view.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.
                                   garvario_layout_fragment_order_request_stock_order_res_dialog_modify);

        contentLayout = (LinearLayout) findViewById(R.id.sorder_modify_delete_content);
        confirmButton = (ButtonWithImage) findViewById(R.id.button_Confirm);
        cancelButton = (ButtonWithImage) findViewById(R.id.button_Cancel);
        deleteButton = (Button) findViewById(R.id.sorder_delete_modify_dialog_delete_buttons);
        changeQtyButton = (Button) findViewById(R.id.sorder_delete_modify_dialog_reduce_buttons);
        changePriceButton = (Button) findViewById(R.id.sorder_delete_modify_dialog_modify_buttons);

        cancelLayout = (LinearLayout) findViewById(R.id.sorder_cancel_ll);
        confirmLayout = (LinearLayout) findViewById(R.id.sorder_confirm_ll);

        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.layout_root));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.sorder_cancel_ll));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.sorder_confirm_ll));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.sorder_delete_modify_dialog_top_buttons));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.LinearLayout_check));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.sorder_modify_delete_content));

        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Vlin));
        ScreenScaler.getInstance(context).scaleButton(confirmButton);
        ScreenScaler.getInstance(context).scaleButton(cancelButton);
        ScreenScaler.getInstance(context).scaleButton(deleteButton);
        ScreenScaler.getInstance(context).scaleButton(changeQtyButton);
        ScreenScaler.getInstance(context).scaleButton(changePriceButton);
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Title));

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        changeQtyButton.setOnClickListener(this);
        changePriceButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);

        // Each view is inflated once and reused for the dialog's lifetime; reduceView comes from
        // the layout ending in modify_modify and modifyView from the changeprice layout.
        deleteView = LayoutInflater.from(context)
                .inflate(
                        R.layout.
                                garvario_layout_fragment_order_request_stock_order_res_dialog_modify_delete, null);
        reduceView = LayoutInflater.from(context)
                .inflate(
                        R.layout.
                                garvario_layout_fragment_order_request_stock_order_res_dialog_modify_modify, null);
        modifyView = LayoutInflater.from(context)
                .inflate(
                        R.layout.
                                mbkapp_layout_fragment_order_request_stock_order_res_dialog_modify_changeprice, null);

        // The order matters: styleReduceView binds quantityPicker and styleModifyView binds
        // priceEdit, and the show methods need both.
        styleDeleteView(ScreenScaler.getInstance(context));
        styleReduceView(ScreenScaler.getInstance(context));
        styleModifyView();

        this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.ispre).equals("Y");     ///< 是否為盤前交易 Y; N
        // isOnlyMarketValue is true when eType is the after-close trade code.
        Boolean isOnlyMarketValue =                                                                  ///< 交易類型是否為盤後交易
                eType.equals(UserDefine_Garvario.ETypes.afterclose_trade.toString());

        Boolean isOddLotIntraDay =
                eType.equals(UserDefine_Garvario.ETypes.oddlot_trade.toString())                               ///< 零股交易 or 盤中零股
                        ||
                        eType.equals(UserDefine_Garvario.ETypes.oddlot_intraday.toString());
        Boolean isEmbr = this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.MType).equals(UserDefine_Garvario.MTypes.EMBR.toString());
        Boolean isMarketValue =                                                                     ///< 是否為「市價」
                this.orderInfo.getDisplayText(SOrderResDataEnumType_Garvario.PCond).equals(UserDefine_Garvario.PCond.market_value.toString());

        // Price change is disabled for after-close trades, market-price orders, and odd-lot orders
        // whose MType is not EMBR; delete and reduce are shown in both branches. An intraday
        // odd-lot order with a non-EMBR MType therefore gets a dimmed price button.
        if (isOnlyMarketValue || isMarketValue || (isOddLotIntraDay && !isEmbr)) {
            // 交易類型為盤後：刪單可用、改量可用、改價不可用
            // 市價委託：刪單可用、改量可用、改價不可用
            // 非 EMBR 的零股：刪單可用、改量可用、改價不可用
            showButton(deleteButton);
            showButton(changeQtyButton);
            disableButton(changePriceButton);
        } else {
            showButton(deleteButton);
            showButton(changeQtyButton);
            showButton(changePriceButton);
            deleteButton.setVisibility(View.VISIBLE);
            changeQtyButton.setVisibility(View.VISIBLE);
            changePriceButton.setVisibility(View.VISIBLE);
        }

        // The delete view is the starting mode, matching viewMode's initial value of 1.
        showDeleteView();
    }
    // endregion
}
