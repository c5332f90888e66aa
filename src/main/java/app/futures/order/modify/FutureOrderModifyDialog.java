/*
 * Shows a dialog for acting on one existing futures order in one of three modes: delete (1),
 * reduce quantity (2) or change price (3). It reports the user's choice through the matching
 * listener. The constructor copies leg names, price and quantities from the order record. onCreate
 * inflates all three content layouts, scales and wires them, then starts in delete mode. Each show
 * method swaps its layout into contentLayout, re-points the shared view fields with findViews,
 * fills them and stores the mode that onClick later uses to route Confirm and Cancel. In
 * change-price mode a 21-entry price ladder, built from the quote snapshot's price-step table,
 * backs a seek bar centred at index 10, while the edit box, both spinners and the touch handler
 * keep price text, colour and enabled state in step.
 */
package app.futures.order.modify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.layout.ScreenScaler;
import util.log.Logger;
import garvario.activity.OrderOperate.LabeledSeekbar;
import garvario.ui.component.NumberPicker;
import garvario.ui.component.SpinnerItemAdapter;
import garvario.ui.component.TextBinder;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.feed.FeedCache;
import com.midero.aBkManager.price.PriceStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import melreRen.tools.ButtonWithImage;
import melreRen.tools.ViewSizer;

import renvaTra.style.QuoteColors;

import telbeVik.format.FOrder.FOrderResDataEnumType_Garvario;
import telbeVik.format.FOrder.OrderRecord;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;

/**
 * The dialog is its own click listener, so one onClick routes every button by view id: the three
 * mode buttons, Confirm and Cancel with their surrounding layouts, and the edit-price image
 * button.
 */
class FutureOrderModifyDialog extends Dialog implements View.OnClickListener {
    private Context context = null;
    private DeleteListener deleteListener = null;
    private ReduceListener reduceListener = null;
    private ChangePriceListener changePriceListener = null;
    /**
     * Carries the order plus the optional quoteInfo, quoteSnapshot and leg names; quoteInfo may be
     * null, and the quote readers in this class check it before use.
     */
    private FuturesOrderResultAdapter.OrderState orderRequest = null;
    private LinearLayout contentLayout = null;
    private LinearLayout cancelLayout = null;
    private LinearLayout confirmLayout = null;
    private ButtonWithImage confirmButton = null;
    private ButtonWithImage cancelButton = null;
    private Button deleteButton = null;
    private Button reduceButton = null;
    private Button changePriceButton = null;
    private TextView accountNameView = null;
    private TextView accountNumberView = null;
    private View deleteView = null;
    private View reduceView = null;
    private View changePriceView = null;
    private LinearLayout leg1Layout = null;
    private LinearLayout leg2Layout = null;
    private TextView leg1BsTypeView = null;
    private TextView leg2BsTypeView = null;
    private TextView leg1ComNameView = null;
    private TextView leg2ComNameView = null;
    private TextView ordPriceTitleView = null;
    private TextView ordPriceValueView = null;
    private TextView leftQtyTitleView = null;
    private TextView leftQtyValueView = null;
    private TextView ordQtyTitleView = null;
    private TextView ordQtyValueView = null;
    private TextView trdQtyTitleView = null;
    private TextView trdQtyValueView = null;
    private TextView calQtyTitleView = null;
    private TextView calQtyValueView = null;
    private TextView wantToDeleteView = null;
    private NumberPicker qtyPicker = null;
    private Spinner effKndSpinner = null;
    private Spinner ordTypeSpinner = null;
    private EditText priceEdit = null;
    private ImageButton editPriceButton = null;
    private LabeledSeekbar priceSeekBar = null;
    private OrderRecord order = null;
    /**
     * Leg strings are filled once in the constructor; the two leg2 fields stay null unless the
     * order's HaveLegs field is exactly "true".
     */
    private String leg1PsName = null;
    private String leg1ComName = null;
    private String leg2PsName = null;
    private String leg2ComName = null;
    /**
     * Raw text fields copied from the order record. remQty must parse as an int, because
     * showReduce hands it to Integer.parseInt.
     */
    private String ordPrice1 = null;
    private String ordQty = null;
    private String trdQty = null;
    private String remQty = null;
    /**
     * A space followed by the unit string, built in onCreate; it is null before then, so the show
     * methods must not run earlier.
     */
    private String qtyUnitSuffix = null;
    /**
     * Current content mode: 1 delete, 2 reduce, 3 change price. Each show method sets it and
     * onClick reads it, handling any other value as change price.
     */
    private int mode = 0;

    /**
     * Created in showChangePrice. effKndAdapter is reused by the order-type listener, which swaps
     * its item list when the order type changes.
     */
    private SpinnerItemAdapter effKndAdapter = null;
    private SpinnerItemAdapter ordTypeAdapter = null;

    private AccountData accountData = null;
    /**
     * Requires orderRequest.order to be non-null, since every field read below goes through it.
     * requestWindowFeature must run before setContentView in onCreate, which Android requires for
     * window features.
     */
    protected FutureOrderModifyDialog(Context context, DeleteListener deleteListener, ReduceListener reduceListener, ChangePriceListener changePriceListener, FuturesOrderResultAdapter.OrderState orderRequest, AccountData accountData) {
        super(context);
        this.context = context;
        this.accountData = accountData;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.deleteListener = deleteListener;
        this.reduceListener = reduceListener;
        this.changePriceListener = changePriceListener;
        this.orderRequest = orderRequest;
        this.order = orderRequest.order;

        // The window pans rather than resizes when the keyboard opens, and the keyboard starts
        // hidden. A ColorDrawable of 0 is fully transparent, so only the layout's own background
        // shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // getField(...).getValue() is assumed to return non-null text for every field read here;
        // the HaveLegs and Ordtype values are later compared with equals.
        leg1PsName = order.getField(FOrderResDataEnumType_Garvario.Leg1psName).getValue();
        // A leg name supplied on orderRequest takes priority; only when it is null or empty does
        // the order's Leg1comname field fill in.
        leg1ComName = (null == this.orderRequest.leg1Name || this.orderRequest.leg1Name.isEmpty()) ? order.getField(FOrderResDataEnumType_Garvario.Leg1comname).getValue() : this.orderRequest.leg1Name;
        // Only an exact "true" in HaveLegs counts as a two-leg order; the same test is repeated in
        // bindLabels, showChangePrice, updatePriceColor and the spinner listener.
        if (order.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("true")) {
            leg2PsName = order.getField(FOrderResDataEnumType_Garvario.Leg2psName).getValue();
            leg2ComName = (null == this.orderRequest.leg2Name || this.orderRequest.leg2Name.isEmpty()) ? order.getField(FOrderResDataEnumType_Garvario.Leg2comname).getValue() : this.orderRequest.leg2Name;
        }

        // Kept as strings: the show methods display them verbatim, and only ordPrice1 and remQty
        // are parsed later.
        this.ordPrice1 = order.getField(FOrderResDataEnumType_Garvario.Ordprice1).getValue();
        this.ordQty = order.getField(FOrderResDataEnumType_Garvario.Ordqty).getValue();
        this.trdQty = order.getField(FOrderResDataEnumType_Garvario.Trdqty).getValue();
        this.remQty = order.getField(FOrderResDataEnumType_Garvario.Remqty).getValue();
    }

    /**
     * Builds change-price mode. Each call re-binds the spinner adapters and selections from the
     * order, so re-entering the mode discards any earlier spinner choice.
     */
    private void showChangePrice(final int mode) {
        this.mode = mode;
        // Only one content layout is attached at a time. findViews must follow so the shared
        // fields point at changePriceView's children and not the previous mode's.
        contentLayout.removeAllViews();
        contentLayout.addView(changePriceView);
        findViews(mode);
        bindLabels(mode);


        TextBinder.bindText(ordPriceValueView, ordPrice1);
        // The String.format here simply appends the unit suffix, for example "4" becomes "4" plus
        // a space and the unit.
        TextBinder.bindText(leftQtyValueView, String.format(remQty + "%s", qtyUnitSuffix));
        // Index 10 is the ladder centre. It starts at the order's own price, or 0 when ordPrice1
        // does not parse. loadSeekBarState then fills the other 20 entries and sets decimalMode,
        // which the format on the next step depends on.
        this.prices[10] = parsePrice(this.ordPrice1);
        updatePriceColor(prices[10]);
        loadSeekBarState();


        // Formats the centre price with the quote's decimal count. For example, with decimalMode
        // 27 the pattern is "%.3f", so 101.5 shows as "101.500"; any unknown mode gives two
        // places.
        priceEdit.setText(String.format("%." + decimalPlaces() + "f", prices[10]));
        priceEdit.setOnEditorActionListener(editorActionListener);
        priceEdit.addTextChangedListener(priceWatcher);
        // The cursor is moved to the end only when the text is longer than 2 characters.
        int textLength = priceEdit.getText().toString().length();
        if (2 < textLength) {
            priceEdit.setSelection(textLength);
        }

        // Only an order whose Ordtype is exactly LMT keeps price entry live. Any other type shows
        // the dash string in gray, drops focus and disables both the edit box and the edit-price
        // button.
        boolean isLMT = order.getField(FOrderResDataEnumType_Garvario.Ordtype).getValue().equals("LMT");
        if (!isLMT) {   // 【非限價單】
            priceEdit.setTextColor(Color.GRAY);
            priceEdit.setText(context.getResources().getString(R.string.mbkapp_string_activity_order_operate_dash));
            priceEdit.clearFocus();
        }
        priceEdit.setEnabled(isLMT);
        editPriceButton.setEnabled(isLMT);

        String[] arrayOrdtype = null;
        String[] arrayEffknd = null;

        boolean haveLegs = order.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("true");
        // Two-leg option orders always get the option order-type list and the effknd2 list. Other
        // orders get the futures order-type list, and the effKnd list depends on isLMT.
        if (haveLegs && order.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("option")) {   // 【雙腳期權單】
            arrayOrdtype = context.getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_option_double_ordtype_array_strings);
            arrayEffknd = context.getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd2_array_strings);
        } else {                                // 【非雙腳期權單】
            arrayOrdtype = context.getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_ordtype_array_strings);
            arrayEffknd = context.getResources().getStringArray((isLMT) ? R.array.mbkapp_string_activity_order_operate_futures_effknd_array_strings : R.array.mbkapp_string_activity_order_operate_futures_effknd2_array_strings);

            // The seek bar label copies the edit box's current text, colour and size.
            // updatePriceColor then recolours the edit box from the centre price.
            priceSeekBar.setLabelText(priceEdit.getText().toString(), priceEdit.getTextColors().getDefaultColor(), priceEdit.getTextSize());
            updatePriceColor(prices[10]);
        }

        effKndAdapter = new SpinnerItemAdapter(context);
        effKndAdapter.setItems(new ArrayList<String>(Arrays.asList(arrayEffknd)));
        effKndAdapter.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
        effKndAdapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
        effKndSpinner.setAdapter(effKndAdapter);
        // Preselects from the order's own Effknd value before the listener is attached.
        selectSpinnerItem(effKndSpinner, arrayEffknd);
        effKndSpinner.setOnItemSelectedListener(spinnerListener);

        ordTypeAdapter = new SpinnerItemAdapter(context);
        ordTypeAdapter.setItems(new ArrayList<String>(Arrays.asList(arrayOrdtype)));
        ordTypeAdapter.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
        ordTypeAdapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
        // Only the order-type adapter overrides its text size.
        ordTypeAdapter.setTextSize(12.0);
        ordTypeSpinner.setAdapter(ordTypeAdapter);
        selectSpinnerItem(ordTypeSpinner, arrayOrdtype);
        ordTypeSpinner.setOnItemSelectedListener(spinnerListener);
    }

    /**
     * Runs once from onCreate. findViews(3) first, so the scaling below targets the change-price
     * layout's views.
     */
    private void bindChangePriceViews() {
        findViews(3);

        ScreenScaler.getInstance(context).scaleTextView(leg1BsTypeView);
        ScreenScaler.getInstance(context).scaleTextView(leg1ComNameView);
        ScreenScaler.getInstance(context).scaleTextView(leg2BsTypeView);
        ScreenScaler.getInstance(context).scaleTextView(leg2ComNameView);
        ScreenScaler.getInstance(context).scaleTextView(ordPriceTitleView);
        ScreenScaler.getInstance(context).scaleTextView(ordPriceValueView);
        ScreenScaler.getInstance(context).scaleTextView(leftQtyValueView);
        ScreenScaler.getInstance(context).scaleTextView(leftQtyTitleView);
        ScreenScaler.getInstance(context).scaleEditText(priceEdit);
        // A signed decimal keypad is offered only when quoteInfo exists and its tradeType is 6.
        // Otherwise the input type is unsigned decimal, so a minus sign cannot be typed.
        priceEdit.setInputType((null != this.orderRequest.quoteInfo && 6 == this.orderRequest.quoteInfo.tradeType) ? (InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED) : (InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL));
        ScreenScaler.getInstance(context).scaleView(editPriceButton);

        // Seek bar moves drive seekBarListener, which rewrites the edit box from the ladder. The
        // floating labels are turned off.
        priceSeekBar.setOnSeekBarChangeListener(seekBarListener);
        priceSeekBar.setLabelsEnabled(false);  // 不顯示漂浮標籤
        priceSeekBar.setThumbResources(R.drawable.mbkui_seekbar_label_gray, R.drawable.mbkui_seekbar_thumb_normal_gray, R.drawable.mbkui_seekbar_thumb_disable_gray);
        ScreenScaler.getInstance(context).scaleView(priceSeekBar);

        ScreenScaler.getInstance(context).scaleView(leg1Layout);
        ScreenScaler.getInstance(context).scaleView(leg2Layout);
        ScreenScaler.getInstance(context).scaleView(changePriceView.findViewById(R.id.ll_forder_res_modify_dialog_price));
        ScreenScaler.getInstance(context).scaleView(changePriceView.findViewById(R.id.LinearLayout_forder_leftqty));
        ScreenScaler.getInstance(context).scaleView(changePriceView.findViewById(R.id.LinearLayout_forder_effknd));
        ScreenScaler.getInstance(context).scaleView(changePriceView.findViewById(R.id.LinearLayout_forder_ordtype));
        ScreenScaler.getInstance(context).scaleView(changePriceView.findViewById(R.id.LinearLayout_foder_res_dialog_modify_change_seekBar));

        editPriceButton.setOnClickListener(this);
    }

    /**
     * Builds delete mode. It shows ordered, traded and remaining quantity, each followed by the
     * unit suffix, for example "3" becomes "3" plus a space and the unit.
     */
    private void showDelete(final int mode) {
        this.mode = mode;
        contentLayout.removeAllViews();
        contentLayout.addView(deleteView);
        findViews(mode);
        bindLabels(mode);
        TextBinder.bindText(ordPriceValueView, ordPrice1);
        TextBinder.bindText(ordQtyValueView, ordQty + qtyUnitSuffix);
        TextBinder.bindText(trdQtyValueView, trdQty + qtyUnitSuffix);
        TextBinder.bindText(leftQtyValueView, remQty + qtyUnitSuffix);
    }

    /**
     * Runs once from onCreate; findViews(1) points the shared fields at deleteView's children for
     * scaling.
     */
    private void bindDeleteViews() {
        findViews(1);

        ScreenScaler.getInstance(context).scaleTextView(leg1BsTypeView);
        ScreenScaler.getInstance(context).scaleTextView(leg1ComNameView);
        ScreenScaler.getInstance(context).scaleTextView(leg2BsTypeView);
        ScreenScaler.getInstance(context).scaleTextView(leg2ComNameView);
        ScreenScaler.getInstance(context).scaleTextView(ordPriceTitleView);
        ScreenScaler.getInstance(context).scaleTextView(ordPriceValueView);
        ScreenScaler.getInstance(context).scaleTextView(leftQtyTitleView);
        ScreenScaler.getInstance(context).scaleTextView(leftQtyValueView);
        ScreenScaler.getInstance(context).scaleTextView(ordQtyTitleView);
        ScreenScaler.getInstance(context).scaleTextView(ordQtyValueView);
        ScreenScaler.getInstance(context).scaleTextView(trdQtyTitleView);
        ScreenScaler.getInstance(context).scaleTextView(trdQtyValueView);

        ScreenScaler.getInstance(context).scaleView(leg1Layout);
        ScreenScaler.getInstance(context).scaleView(leg2Layout);
        ScreenScaler.getInstance(context).scaleView(deleteView.findViewById(R.id.ll_forder_res_modify_dialog_price));
        ScreenScaler.getInstance(context).scaleView(deleteView.findViewById(R.id.LinearLayout_forder_ordqty));
        ScreenScaler.getInstance(context).scaleView(deleteView.findViewById(R.id.LinearLayout_forder_trdqty));
        ScreenScaler.getInstance(context).scaleView(deleteView.findViewById(R.id.LinearLayout_forder_leftqty));
    }

    /**
     * Re-centres the ladder on a price typed by the user. It acts only when the first order-type
     * entry is selected; other positions leave everything unchanged.
     */
    public void setPriceByValue(double dPrice, String sValue) {

        if (ordTypeSpinner.getSelectedItemPosition() == 0) {

            if (priceSeekBar != null) {
                // Progress 10 is the ladder centre, which after this method holds dPrice.
                priceSeekBar.setProgress(10);//設定滑桿位置
            }
            this.prices[10] = dPrice;

            // sValue is shown exactly as typed, not reformatted. So "100.5" stays "100.5" even
            // when decimalPlaces would give two places.
            priceEdit.setText(sValue);//設定輸入框數字

            updatePriceColor(prices[10]);

            int textColor = priceEdit.getTextColors().getDefaultColor();
            priceSeekBar.setLabelText(priceEdit.getText().toString(), textColor, priceEdit.getTextSize());//設定滑塊數字


            // Rebuilds entries 0..9 and 11..20 around the new centre. The seek bar is disabled
            // when that fails (zero price, no table or no step).
            priceEnabled = adjustPricesByStep();
            priceSeekBar.setEnabled(priceEnabled);
        }
    }

    /**
     * Accepts the typed price only within the current ladder bounds prices[0]..prices[20],
     * compared at 5 decimals. Out-of-range input returns early and leaves the typed text
     * unrecentred in the box.
     */
    private void commitEnteredPrice() {

        String sNewPrice = priceEdit.getText().toString();
        try {
            // Non-numeric text, such as the dash shown for non-limit types, throws here; it is
            // caught below and logged, and nothing changes.
            double dNewPrice = Double.parseDouble(sNewPrice);
            // Example: with a ladder of 95..105, input 105.000001 rounds to 10500000, equal to the
            // maximum, and is accepted; 105.1 is rejected.
            if (comparePrices(dNewPrice, this.prices[20], 5) > 0) {
                // 若輸入值大於最大值，則不接受此次修改
                return;
            }
            if (comparePrices(dNewPrice, this.prices[0], 5) < 0) {
                // 若輸入值小於最小值，則不接受此次修改
                return;
            }

            setPriceByValue(dNewPrice, sNewPrice);

        } catch (Exception e) {
            Logger.error("RDLOG", "[FOF][vSetOrderPricesByEnterValue]sValue=" + sNewPrice);
        }
    }

    /**
     * Maps seek bar progress straight onto the prices array, so progress must stay within 0..20.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
            updatePriceColor(prices[progress]);
            refreshPriceText(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Colours the edit box by comparing a price to quote value index 3. It returns without change
     * when there is no quoteInfo or symbolQuote.
     */
    private void updatePriceColor(double price) {
        if (null == this.orderRequest.quoteInfo || null == this.orderRequest.quoteInfo.symbolQuote)
            return;
        // Two-leg option orders, and quotes without a value at index 3, always get the neutral
        // colour.
        if ((this.order.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("true")
                && this.order.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("option"))
                || !this.orderRequest.quoteInfo.symbolQuote.hasValue(3))
            priceEdit.setTextColor(QuoteColors.NEUTRAL);
        else {
            // Compares at 3 decimals. Example: price 101.25 gives 101250 and reference 101.2 gives
            // 101200; the difference of 50 is positive, so UP. A price of 0 is always neutral
            // whatever the reference.
            long lComparePrice = Math.round(price * 1000);
            long lRefPrice = Math.round(orderRequest.quoteInfo.symbolQuote.getValue(3) * 1000);
            priceEdit.setTextColor((0 != lComparePrice && lComparePrice - lRefPrice != 0) ?
                    (lComparePrice - lRefPrice > 0 ? QuoteColors.UP : QuoteColors.DOWN) : QuoteColors.NEUTRAL);
        }
    }

    /**
     * Builds reduce mode. remQty must be an integer string, otherwise parseInt throws
     * NumberFormatException.
     */
    private void showReduce(final int mode) {
        this.mode = mode;
        contentLayout.removeAllViews();
        contentLayout.addView(reduceView);
        findViews(mode);
        bindLabels(mode);

        TextBinder.bindText(ordPriceValueView, ordPrice1);
        TextBinder.bindText(calQtyValueView, remQty + qtyUnitSuffix);
        // Limits the reduction to 1..remaining and starts at the full remainder. For example,
        // remQty "5" gives a range of 1..5 with 5 preselected; Confirm later sends the picker
        // value as a string.
        qtyPicker.setRange(1, Integer.parseInt(remQty));
        qtyPicker.setCurrent(Integer.parseInt(remQty));
    }

    /**
     * Runs once from onCreate; findViews(2) points the shared fields at reduceView's children,
     * including qtyPicker.
     */
    private void bindReduceViews() {

        findViews(2);

        ScreenScaler.getInstance(context).scaleTextView(leg1BsTypeView);
        ScreenScaler.getInstance(context).scaleTextView(leg1ComNameView);
        ScreenScaler.getInstance(context).scaleTextView(leg2BsTypeView);
        ScreenScaler.getInstance(context).scaleTextView(leg2ComNameView);
        ScreenScaler.getInstance(context).scaleTextView(ordPriceTitleView);
        ScreenScaler.getInstance(context).scaleTextView(ordPriceValueView);
        ScreenScaler.getInstance(context).scaleTextView(calQtyTitleView);
        ScreenScaler.getInstance(context).scaleTextView(calQtyValueView);
        ScreenScaler.getInstance(context).scaleTextView(wantToDeleteView);

        ScreenScaler.getInstance(context).scaleView(leg1Layout);
        ScreenScaler.getInstance(context).scaleView(leg2Layout);
        ScreenScaler.getInstance(context).scaleView(reduceView.findViewById(R.id.ll_forder_res_reduce_dialog_want_to_delete));
        ScreenScaler.getInstance(context).scaleView(reduceView.findViewById(R.id.ll_forder_res_modify_dialog_price));
        ScreenScaler.getInstance(context).scaleView(reduceView.findViewById(R.id.lltv_forder_res_reduce_dialog_calqty));

        ScreenScaler.getInstance(context).scaleView(qtyPicker);
        // The picker text size is 14.0 scaled by ScreenScaler and applied in pixel units.
        qtyPicker.setEditTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.getInstance(context).scale(14.0));
        qtyPicker.setButtonBackgrounds(R.drawable.mbkui_order_stock_imgbtn_bk_right_div_light, R.drawable.mbkui_order_stock_imgbtn_bk_left_div_light, R.drawable.mbkui_stock_order_frg_normal_textview_bg_light);
    }

    /**
     * Refreshes the edit box and seek bar label for a ladder position.
     */
    @SuppressLint("DefaultLocale")
    private void refreshPriceText(int progress) {
        int labelTextColor = -1;
        String value = context.getResources().getString(R.string.mbkapp_string_activity_order_operate_dash);
        // The price text is rewritten only when both the edit box and the seek bar are enabled.
        // Otherwise the dash string is shown with text colour -1, which as an ARGB int is opaque
        // white.
        if (this.priceEdit.isEnabled() && this.priceSeekBar.isEnabled()) {
            // A zero centre price (at 5 decimals) shows the dash even when both controls are
            // enabled; otherwise prices[progress] is formatted with decimalPlaces.
            value = (0 == comparePrices(prices[10], 0, 5)) ? context.getResources().getString(R.string.mbkapp_string_activity_order_operate_dash) : String.format("%." + decimalPlaces() + "f", prices[progress]);
            this.priceEdit.setText(value);
            labelTextColor = priceEdit.getTextColors().getDefaultColor();
        } else {
            this.priceEdit.setTextColor(-1);
            this.priceEdit.setText(value);
        }
        // The label always mirrors the edit box text and size. Its colour is the edit box colour
        // when enabled and -1 otherwise.
        this.priceSeekBar.setLabelText(priceEdit.getText().toString(), labelTextColor, priceEdit.getTextSize());
    }

    /**
     * Recolours the edit box after every text change from the typed value. Unparsable text becomes
     * 0 through parsePrice, which updatePriceColor shows as neutral.
     */
    TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is detached around the recolour and reattached after, so the update runs
            // with this watcher not listening.
            priceEdit.removeTextChangedListener(priceWatcher);
            updatePriceColor(parsePrice(priceEdit.getText().toString()));
            priceEdit.addTextChangedListener(priceWatcher);
        }
    };

    /**
     * Moving focus to the price title takes it away from the edit box. The keyboard is then hidden
     * using the title view's window token.
     */
    private void hideKeyboard() {
        this.ordPriceTitleView.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.ordPriceTitleView.getApplicationWindowToken(), 0);
    }

    /**
     * The second argument holds the IME action id despite its name. Only Done commits, recolours
     * and hides the keyboard.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int keyCode, KeyEvent event) {
            if (keyCode == EditorInfo.IME_ACTION_DONE) {
                commitEnteredPrice();
                updatePriceColor(parsePrice(priceEdit.getText().toString()));
                hideKeyboard();
            }
            // Returning false lets the default editor-action handling run as well.
            return false;
        }
    };

    /**
     * Reacts only to the order-type spinner; selections in the effKnd spinner pass through with no
     * effect here.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == R.id.sp_ordtype) {   // 【委託類別】Spinner
                // The selected label is compared to 限價, the limit label that the code's own
                // comments pair with LMT.
                boolean isLMT = parent.getSelectedItem().toString().equals("限價");
                String[] arrayEffknd = null;
                boolean isFromStock = false;
                int effKndIndex = 0;
                String sPrice = "";

                boolean haveLegs = order.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("true");
                // For limit, two-leg option orders only swap the effKnd list to effknd2. Their
                // price text is left alone, and sPrice stays empty.
                if (true == isLMT) {  // 【限價單】
                    if (haveLegs && order.getField(FOrderResDataEnumType_Garvario.Comtype).getValue().equals("option")) {   // 【雙腳期權單】
                        arrayEffknd = context.getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd2_array_strings);
                        isFromStock = false;
                    } else {
                        arrayEffknd = context.getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd_array_strings);
                        isFromStock = false;
                        // If the order was not originally LMT, the centre price is taken from the
                        // quote; otherwise it resets to the order's own price. Both paths rebuild
                        // the ladder before formatting.
                        if (!order.getField(FOrderResDataEnumType_Garvario.Ordtype).getValue().equals("LMT")) { // LMT:限價
                            loadPriceFromQuote();
                            loadSeekBarState();
                            priceEdit.setText(String.format("%." + decimalPlaces() + "f", prices[10]));
                        } else {
                            prices[10] = parsePrice(ordPrice1);
                            loadSeekBarState();
                            priceEdit.setText(String.format("%." + decimalPlaces() + "f", prices[10]));
                        }
                        sPrice = priceEdit.getText().toString();
                        updatePriceColor(parsePrice(sPrice));
                        if (2 < sPrice.length()) {
                            priceEdit.setSelection(sPrice.length());
                        }
                    }
                } else {  // 【非限價單】
                    // Non-limit: the price shows as a gray dash without focus. The effknd2 list is
                    // used with a default index of 1, unless the current effKnd text is found in
                    // it below.
                    priceEdit.setTextColor(Color.GRAY);
                    priceEdit.clearFocus();
                    priceEdit.setText(context.getResources().getString(R.string.mbkapp_string_activity_order_operate_dash));
                    arrayEffknd = context.getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_effknd2_array_strings);
                    isFromStock = true;
                    effKndIndex = 1;
                }
                // Keeps the current effKnd choice when its text is in the new list, and the last
                // match wins. For example, if it matches entry 0, index 0 replaces the default 1.
                // On the limit path the index stays 0.
                if (isFromStock) {
                    for (int i = 0; i < arrayEffknd.length; ++i) {
                        String effknd = arrayEffknd[i];
                        if (effknd.equals(effKndSpinner.getSelectedItem().toString())) {
                            effKndIndex = i;
                        }
                    }
                }
                // Setting the adapter again rebinds the spinner to the new list; the selection is
                // set without animation.
                effKndAdapter.setItems(new ArrayList<String>(Arrays.asList(arrayEffknd)));
                effKndSpinner.setAdapter(effKndAdapter);
                effKndSpinner.setSelection(effKndIndex, false);

                // sPrice is empty on the non-limit path and for two-leg option orders, so the seek
                // bar label is cleared there.
                priceSeekBar.setLabelText(sPrice, priceEdit.getTextColors().getDefaultColor(), priceEdit.getTextSize());

                editPriceButton.setEnabled(isLMT);
                // The seek bar is re-enabled only when a ladder exists. With priceEnabled false it
                // is left in whatever state it had.
                if(true == priceEnabled) {
                    priceSeekBar.setEnabled(isLMT);
                }
                priceEdit.setEnabled(isLMT);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Preselects a spinner from the order. The effKnd spinner matches the raw Effknd field; the
     * order-type spinner matches the name given by toOrdTypeName for the Ordtype code. The last
     * match wins, and with no match the first entry is selected.
     */
    private void selectSpinnerItem(Spinner spinner, String[] stringArray) {
        int selectedIndex = 0;
        String selectedValue = "";
        if (spinner == effKndSpinner) {
            selectedValue = order.getField(FOrderResDataEnumType_Garvario.Effknd).getValue();
        } else if (spinner == ordTypeSpinner) {
            selectedValue = GarvarioDefineHelper.toOrdTypeName(order.getField(FOrderResDataEnumType_Garvario.Ordtype).getValue());
        }
        for (int i = 0; i < stringArray.length; ++i) {
            String value = stringArray[i];
            if (value.equals(selectedValue)) {
                selectedIndex = i;
            }
        }
        spinner.setSelection(selectedIndex, false);
    }

    /**
     * Takes the centre price from quote value index 0, falling back to index 3 when that is 0. If
     * both are 0, prices[10] keeps its previous value.
     */
    private void loadPriceFromQuote() {
        if (null == orderRequest.quoteInfo) {
            return;
        }
        if (null == orderRequest.quoteInfo.symbolQuote) {
            return;
        }

        double dLimitPrice = orderRequest.quoteInfo.symbolQuote.getValue(0);
        if (0 == dLimitPrice)
            dLimitPrice = orderRequest.quoteInfo.symbolQuote.getValue(3);

        if (0 != dLimitPrice) {
            prices[10] = dLimitPrice;
            // The log uses a fixed locale with three decimals, so the decimal separator does not
            // follow the device setting.
            Logger.info("RDLOG", String.format(Locale.TAIWAN, "[RP = %.3f]", prices[10]));
        }
    }

    /**
     * Price ladder: index 10 is the centre, 11..20 are successive up-steps and 0..9 successive
     * down-steps. Seek bar progress indexes it directly.
     */
    private double[] prices = new double[21];
    /**
     * True only when the last adjustPricesByStep call built a full ladder. It gates whether the
     * order-type listener may re-enable the seek bar.
     */
    private boolean priceEnabled = false;   // 是否有可供設定的價位
    /**
     * Price-table id read from quote item 79. Zero means no table is known, and the ladder cannot
     * be built.
     */
    private byte nWorkingPricetbl = 0;
    /**
     * Fills the ladder from prices[10]. It returns false, leaving the other entries untouched,
     * when the centre is zero at 4 decimals, the snapshot or its price table is missing, the table
     * id is 0, or no step exists for that id.
     */
    private boolean adjustPricesByStep() {

        if (0 == comparePrices(prices[10], 0, 4)) {   // 目前價格為0時(無效價)，無關檔位，無法調整第一個價格
            return false;
        }

        FeedCache feedcache = orderRequest.quoteSnapshot;
        if (null == feedcache || null == feedcache.getPriceTable()) {
            return false;
        }

        if (nWorkingPricetbl == 0)
            return false;
        PriceStep pricestep = feedcache.getPriceTable().getStep(nWorkingPricetbl);
        if (null == pricestep) {
            return false;
        }

        // 參考現價往上10檔
        for (int i = 11; i <= 20; ++i) {
            double delta = pricestep.increment(prices[i - 1]);
            prices[i] = prices[i - 1] + delta;
        }

        // 參考現價往下10檔
        for (int i = 9; i >= 0; --i) {
            // Down-steps work the same way with decrement. With 0.5 everywhere, a centre of 100
            // gives 99.5 down to 95 in entries 9..0. When tradeType is not 6, a negative delta is
            // clamped to 0, so that entry equals its upper neighbour.
            double delta = pricestep.decrement(prices[i + 1]);
            if (6 != orderRequest.quoteInfo.tradeType && delta < 0) {
                delta = 0;
            }
            prices[i] = prices[i + 1] - delta;
        }

        return true;
    }

    /**
     * A null string throws NullPointerException and bad text throws NumberFormatException, a
     * subclass of IllegalArgumentException. Both are logged and give 0.0, for example "12.5" gives
     * 12.5 and "abc" gives 0.0. The result is boxed as Double.
     */
    private Double parsePrice(String s) {
        double d = 0.0f;
        try {
            d = Double.parseDouble(s);
        } catch (NullPointerException | IllegalArgumentException ie) {
            Logger.exception("RDLog:", ie);
        }
        return d;
    }

    /**
     * Compares two prices after scaling by 10^digitDecimal and rounding, so tiny float noise
     * compares equal. Example with 5 digits: 10.000004 becomes 1000000.4, which rounds to 1000000,
     * equal to 10.0, so the result is 0.
     */
    private int comparePrices(double dPriceCompare1, double dPriceCompare2, int digitDecimal) {
        int factor = (int) Math.pow(10, digitDecimal);
        long lPriceCompare1 = Math.round(dPriceCompare1 * factor);
        long lPriceCompare2 = Math.round(dPriceCompare2 * factor);
        return (lPriceCompare1 > lPriceCompare2) ? 1 : ((lPriceCompare1 < lPriceCompare2) ? -1 : 0);
    }

    /**
     * Quote decimal-format code, set from quote value index 36 in loadSeekBarState; it stays 0
     * until then.
     */
    private int decimalMode = 0;
    /**
     * Maps the format code to a place count: 21→0, 23→1, 25→2, 27→3, 29→4. Any other code,
     * including the initial 0, gives 2.
     */
    private int decimalPlaces() {
        int iPlaces = 2;
        // 報價小數格式代碼轉換為小數位數
        switch (decimalMode) {
            case 21:
                iPlaces = 0;
                break;
            case 23:
                iPlaces = 1;
                break;
            case 25:
                iPlaces = 2;
                break;
            case 27:
                iPlaces = 3;
                break;
            case 29:
                iPlaces = 4;
                break;
        }
        return iPlaces;
    }

    /**
     * Returns early without a quote, leaving the table id, priceEnabled, the seek bar and
     * decimalMode as they were.
     */
    private void loadSeekBarState() {
        if (null == orderRequest.quoteInfo) {
            return;
        }
        if (null == orderRequest.quoteInfo.symbolQuote) {
            return;
        }
        DataItem item = orderRequest.quoteInfo.symbolQuote.getItem(79);
        // Only a valid item replaces the table id. The byte cast keeps the low 8 bits of the
        // value.
        if (null != item && true == item.valid) {
            nWorkingPricetbl = (byte) item.value;
        }

        if(false == adjustPricesByStep()) {
            priceEnabled = false;
        } else {
            priceEnabled = true;
        }
        priceSeekBar.setEnabled(priceEnabled);
        // Centres the thumb. Through seekBarListener this also rewrites the edit text from
        // prices[10].
        priceSeekBar.setProgress(10);

        // The cast drops any fraction of the quote value.
        decimalMode = (int) orderRequest.quoteInfo.symbolQuote.getValue(36);
    }

    /**
     * Fills the leg rows and button backgrounds shared by all modes. It needs findViews(mode) to
     * have run first.
     */
    private void bindLabels(int mode) {
        // Formatting with an empty first argument just yields leg1PsName, and String.format
        // renders a null as "null".
        TextBinder.bindText(leg1BsTypeView, String.format("%s%s", "", leg1PsName));
        leg1BsTypeView.setTextColor(order.getField(FOrderResDataEnumType_Garvario.Leg1psName).getColor());
        TextBinder.bindText(leg1ComNameView, leg1ComName);

        // Names longer than 10 characters are fitted within a scaled width of 100, between text
        // sizes 13 and 11.
        if (null != leg1ComName && leg1ComName.length() > 10) {
            ViewSizer.fitText(ScreenScaler.getInstance(getContext()), leg1ComNameView, ScreenScaler.getInstance(getContext()).scaleWidth(100.0), 13.0, 11.0);
        }

        // For two-leg orders psName ends as leg2's side, so the highlighted button follows the
        // second leg.
        String psName = leg1PsName;
        if (order.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equals("true")) {
            leg2Layout.setVisibility(View.VISIBLE);
            TextBinder.bindText(leg2BsTypeView, String.format("%s%s", "", leg2PsName));
            leg2BsTypeView.setTextColor(order.getField(FOrderResDataEnumType_Garvario.Leg2psName).getColor());
            TextBinder.bindText(leg2ComNameView, leg2ComName);

            if (null != leg2ComName && leg2ComName.length() > 10) {
                ViewSizer.fitText(ScreenScaler.getInstance(getContext()), leg2ComNameView, ScreenScaler.getInstance(getContext()).scaleWidth(100.0), 13.0, 11.0);
            }
            psName = leg2PsName;
        } else {
            leg2Layout.setVisibility(View.GONE);
        }

        // All three buttons are first reset to the neutral background, so only the current mode's
        // button is highlighted afterwards. setBackground needs API 16, hence
        // setBackgroundDrawable below JELLY_BEAN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            deleteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sorder));
            reduceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sorder));
            changePriceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sorder));
        } else {
            deleteButton.setBackground(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sorder));
            reduceButton.setBackground(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sorder));
            changePriceButton.setBackground(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sorder));
        }

        // The active mode's button gets the sell background unless psName equals 買進, which selects
        // the buy background. A mode outside 1..3 leaves all three neutral.
        switch (mode) {
            case 1:
                if (!psName.equals("買進")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        deleteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sell2));
                    } else {
                        deleteButton.setBackground(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sell2));
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        deleteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_buy2));
                    } else {
                        deleteButton.setBackground(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_buy2));
                    }
                }
                break;
            case 2:
                if (!psName.equals("買進")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        reduceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sell2));
                    } else {
                        reduceButton.setBackground(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sell2));
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        reduceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_buy2));
                    } else {
                        reduceButton.setBackground(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_buy2));
                    }
                }
                break;
            case 3:
                if (!psName.equals("買進")) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        changePriceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sell2));
                    } else {
                        changePriceButton.setBackground(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sell2));
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        changePriceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_buy2));
                    } else {
                        changePriceButton.setBackground(context.getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_buy2));
                    }
                }
                break;
        }
    }

    /**
     * The three layouts reuse the same ids, so this re-points the shared fields at the chosen
     * layout's children. Fields a layout lacks keep the previous mode's views. Because onCreate
     * runs all three modes, priceEdit and qtyPicker are non-null afterwards whatever the mode, and
     * touchListener depends on that.
     */
    private void findViews(int mode) {
        switch (mode) {
            case 1:
                this.leg1BsTypeView = (TextView) this.deleteView.findViewById(R.id.tv_forder_res_modify_dialog_leg1bstype);
                this.leg1ComNameView = (TextView) this.deleteView.findViewById(R.id.tv_forder_res_modify_dialog_leg1comname);
                this.leg2BsTypeView = (TextView) this.deleteView.findViewById(R.id.tv_forder_res_modify_dialog_leg2bstype);
                this.leg2ComNameView = (TextView) this.deleteView.findViewById(R.id.tv_forder_res_modify_dialog_leg2comname);
                this.ordPriceTitleView = (TextView) this.deleteView.findViewById(R.id.tv_forder_res_modify_dialog_ordprice_title);
                this.ordPriceValueView = (TextView) this.deleteView.findViewById(R.id.tv_forder_res_modify_dialog_ordprice_value);
                this.ordQtyTitleView = (TextView) this.deleteView.findViewById(R.id.tv_forder_ordqty_title);
                this.ordQtyValueView = (TextView) this.deleteView.findViewById(R.id.tv_forder_ordqty_value);
                this.trdQtyTitleView = (TextView) this.deleteView.findViewById(R.id.tv_forder_trdqty_title);
                this.trdQtyValueView = (TextView) this.deleteView.findViewById(R.id.tv_forder_trdqty_value);
                this.leftQtyTitleView = (TextView) this.deleteView.findViewById(R.id.tv_forder_leftqty_title);
                this.leftQtyValueView = (TextView) this.deleteView.findViewById(R.id.tv_forder_leftqty_value);
                this.leg1Layout = (LinearLayout) this.deleteView.findViewById(R.id.ll_forder_res_modify_dialog_bstype_and_comname_leg1);
                this.leg2Layout = (LinearLayout) this.deleteView.findViewById(R.id.ll_forder_res_modify_dialog_bstype_and_comname_leg2);
                break;
            case 2:
                this.leg1BsTypeView = (TextView) this.reduceView.findViewById(R.id.tv_forder_res_modify_dialog_leg1bstype);
                this.leg1ComNameView = (TextView) this.reduceView.findViewById(R.id.tv_forder_res_modify_dialog_leg1comname);
                this.leg2BsTypeView = (TextView) this.reduceView.findViewById(R.id.tv_forder_res_modify_dialog_leg2bstype);
                this.leg2ComNameView = (TextView) this.reduceView.findViewById(R.id.tv_forder_res_modify_dialog_leg2comname);
                this.ordPriceTitleView = (TextView) this.reduceView.findViewById(R.id.tv_forder_res_modify_dialog_ordprice_title);
                this.ordPriceValueView = (TextView) this.reduceView.findViewById(R.id.tv_forder_res_modify_dialog_ordprice_value);
                this.calQtyValueView = (TextView) this.reduceView.findViewById(R.id.tv_forder_res_reduce_dialog_calqty_value);
                this.calQtyTitleView = (TextView) this.reduceView.findViewById(R.id.tv_forder_res_reduce_dialog_calqty_title);
                this.wantToDeleteView = (TextView) this.reduceView.findViewById(R.id.tv_forder_res_reduce_dialog_want_to_delete);
                this.qtyPicker = (NumberPicker) this.reduceView.findViewById(R.id.forder_res_reduce_dialog_want_to_delete_qty_numberpicker);
                this.leg1Layout = (LinearLayout) this.reduceView.findViewById(R.id.ll_forder_res_modify_dialog_bstype_and_comname_leg1);
                this.leg2Layout = (LinearLayout) this.reduceView.findViewById(R.id.ll_forder_res_modify_dialog_bstype_and_comname_leg2);
                break;
            case 3:
                this.leg1BsTypeView = (TextView) this.changePriceView.findViewById(R.id.tv_forder_res_modify_dialog_leg1bstype);
                this.leg1ComNameView = (TextView) this.changePriceView.findViewById(R.id.tv_forder_res_modify_dialog_leg1comname);
                this.leg2BsTypeView = (TextView) this.changePriceView.findViewById(R.id.tv_forder_res_modify_dialog_leg2bstype);
                this.leg2ComNameView = (TextView) this.changePriceView.findViewById(R.id.tv_forder_res_modify_dialog_leg2comname);
                this.ordPriceTitleView = (TextView) this.changePriceView.findViewById(R.id.tv_forder_res_modify_dialog_ordprice_title);
                this.ordPriceValueView = (TextView) this.changePriceView.findViewById(R.id.tv_forder_res_modify_dialog_ordprice_value);
                this.leftQtyTitleView = (TextView) this.changePriceView.findViewById(R.id.tv_forder_leftqty_title);
                this.leftQtyValueView = (TextView) this.changePriceView.findViewById(R.id.tv_forder_leftqty_value);
                this.effKndSpinner = (Spinner) this.changePriceView.findViewById(R.id.sp_effknd);
                this.ordTypeSpinner = (Spinner) this.changePriceView.findViewById(R.id.sp_ordtype);
                this.priceEdit = (EditText) this.changePriceView.findViewById(R.id.forder_res_price_et);
                this.priceSeekBar = (LabeledSeekbar) this.changePriceView.findViewById(R.id.seekBar);
                this.editPriceButton = (ImageButton) this.changePriceView.findViewById(R.id.future_order_res_changeprice_editprice_img);
                this.leg1Layout = (LinearLayout) this.changePriceView.findViewById(R.id.ll_forder_res_modify_dialog_bstype_and_comname_leg1);
                this.leg2Layout = (LinearLayout) this.changePriceView.findViewById(R.id.ll_forder_res_modify_dialog_bstype_and_comname_leg2);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The surrounding layouts just forward their taps to the buttons, so both paths share
            // the handling below.
            case R.id.sorder_cancel_ll:
                this.cancelButton.performClick();
                break;
            case R.id.sorder_confirm_ll:
                this.confirmButton.performClick();
                break;
            // The dialog is dismissed before the listener is called, and the listener chosen by
            // mode gets onCancel.
            case R.id.button_Cancel:
                dismiss();
                switch (this.mode) {
                    case 1:
                        this.deleteListener.onCancel();
                        break;
                    case 2:
                        this.reduceListener.onCancel();
                        break;
                    case 3:
                    default:
                        this.changePriceListener.onCancel();
                        break;
                }
                break;
            case R.id.button_Confirm:
                dismiss();

                switch (this.mode) {
                    case 1:
                        this.deleteListener.onConfirm(this.order);
                        break;
                    case 2:
                        // Sends the picker's current value as a decimal string.
                        this.reduceListener.onConfirm(this.order, String.valueOf(this.qtyPicker.getCurrent()));
                        break;
                    case 3:
                    default:
                        // Sends the effKnd label text and the order type converted back to a code
                        // by toOrdTypeCode. The price goes as raw edit text, which is the dash
                        // string for non-limit types.
                        this.changePriceListener.onConfirm(this.order, this.effKndSpinner.getSelectedItem().toString(), GarvarioDefineHelper.toOrdTypeCode(this.ordTypeSpinner.getSelectedItem().toString()), this.priceEdit.getText().toString());
                        break;
                }
                break;
            case R.id.btn_forder_res_modify_dialog_delete:
                showDelete(1);
                break;
            case R.id.btn_forder_res_modify_dialog_reduce:
                showReduce(2);
                break;
            case R.id.btn_forder_res_modify_dialog_changeprice_button:
                showChangePrice(3);
                break;
            // Focuses the price box, moves the cursor to the end if the text is longer than 2
            // characters, then asks for the soft keyboard.
            case R.id.future_order_res_changeprice_editprice_img:
                priceEdit.requestFocus();
                if (2 < priceEdit.getText().toString().length())
                    priceEdit.setSelection(priceEdit.getText().toString().length());
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(priceEdit, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views are found and wired, the three mode layouts are inflated,
        // each bind method runs its own findViews, and only then does showDelete pick the starting
        // mode.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.garvario_layout_fragment_order_request_future_order_res_dialog_modify);

        // Must be set before any show method runs, since every quantity label appends it.
        this.qtyUnitSuffix = " " + context.getResources().getString(R.string.mbkapp_string_view_futureorder_unit);

        contentLayout = (LinearLayout) findViewById(R.id.ll_forder_res_modify_view_content);
        confirmButton = (ButtonWithImage) findViewById(R.id.button_Confirm);
        cancelButton = (ButtonWithImage) findViewById(R.id.button_Cancel);

        deleteButton = (Button) findViewById(R.id.btn_forder_res_modify_dialog_delete);
        reduceButton = (Button) findViewById(R.id.btn_forder_res_modify_dialog_reduce);
        changePriceButton = (Button) findViewById(R.id.btn_forder_res_modify_dialog_changeprice_button);
        cancelLayout = (LinearLayout) findViewById(R.id.sorder_cancel_ll);
        confirmLayout = (LinearLayout) findViewById(R.id.sorder_confirm_ll);

        accountNameView = (TextView) findViewById(R.id.tv_AccountName);
        accountNumberView = (TextView) findViewById(R.id.tv_AccountNumber);

        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.layout_root));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.sorder_cancel_ll));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.sorder_confirm_ll));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.ll_forder_res_modify_dialog_top_buttons));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.LinearLayout_check));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.ll_forder_res_modify_view_content));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.rl_accountinfo));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Vlin));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Vlin_delete));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Vlin_reduce));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Hlin));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Hlin_content));

        ScreenScaler.getInstance(context).scaleTextView(accountNameView);
        ScreenScaler.getInstance(context).scaleTextView(accountNumberView);

        ScreenScaler.getInstance(context).scaleButton(confirmButton);
        ScreenScaler.getInstance(context).scaleButton(cancelButton);
        ScreenScaler.getInstance(context).scaleButton(changePriceButton);
        ScreenScaler.getInstance(context).scaleButton(deleteButton);
        ScreenScaler.getInstance(context).scaleButton(reduceButton);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        changePriceButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);

        // Inflated without a parent so each can later be attached to contentLayout by the show
        // methods.
        changePriceView = LayoutInflater.from(context).inflate(R.layout.garvario_layout_fragment_order_request_future_order_res_dialog_modify_changeprice, null);
        deleteView = LayoutInflater.from(context).inflate(R.layout.garvario_layout_fragment_order_request_future_order_res_dialog_modify_delete, null);
        reduceView = LayoutInflater.from(context).inflate(R.layout.garvario_layout_fragment_order_request_future_order_res_dialog_modify_reduce, null);

        // All three layouts share one touch handler for dismissing the keyboard on outside taps.
        changePriceView.setOnTouchListener(touchListener);
        reduceView.setOnTouchListener(touchListener);
        deleteView.setOnTouchListener(touchListener);

        // Each bind call re-points the shared fields. After these three they refer to change-price
        // views until showDelete re-points them.
        bindDeleteViews();
        bindReduceViews();
        bindChangePriceViews();

        // Without accountData, the account views keep whatever the layout defines.
        if (null != this.accountData) {
            accountNameView.setText(this.accountData.uiGetActname());
            accountNumberView.setText(this.accountData.getUniqueActNo());
        }
        // Delete is the starting mode.
        showDelete(1);
    }

    /**
     * Handles ACTION_DOWN on any content layout; other actions fall through.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Rect rect = new Rect();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // When the price box has focus and the tap is outside it, focus is dropped, the
                // keyboard hidden and the typed price committed and recoloured. A tap inside
                // returns at once so the box handles it.
                if (priceEdit.isFocused()) {
                    priceEdit.getGlobalVisibleRect(rect);
                    if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        return false;
                    }
                    priceEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(priceEdit.getApplicationWindowToken(), 0);
                    commitEnteredPrice();
                    updatePriceColor(parsePrice(priceEdit.getText().toString()));
                } else if (qtyPicker.isInTouchMode()) {
                    qtyPicker.getGlobalVisibleRect(rect);
                    if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        return false;
                    }
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(qtyPicker.getApplicationWindowToken(), 0);
                    qtyPicker.clearFocus();
                } else {
                    return false;
                }
                // Focus finally moves to the price title, which hides the keyboard again through
                // its window token.
                hideKeyboard();
            }
            // The touch is never consumed, so views below still receive it.
            return false;
        }
    };

    /**
     * Delete-mode callbacks, invoked from onClick after dismiss.
     */
    public interface DeleteListener {
        void onConfirm(OrderRecord order);

        void onCancel();
    }

    /**
     * Reduce-mode callbacks; quantity is the picker value as a string.
     */
    public interface ReduceListener {
        void onConfirm(OrderRecord order, String quantity);

        void onCancel();
    }

    /**
     * Change-price callbacks; orderType is already a code, while effKnd and price are display
     * text.
     */
    public interface ChangePriceListener {
        void onConfirm(OrderRecord order, String effKnd, String orderType, String price);

        void onCancel();
    }
}
