/*
 * Shows a dialog for editing a two-leg option order: each leg has four NumberPickers for buy/sell,
 * commodity, strike price and call/put. The initial picker positions come from an OrderLegSource.
 * onCreate inflates the layout, looks up the views, scales them and binds the data, and show()
 * binds again each time the dialog opens. Changing a leg's commodity picker reloads that leg's
 * strike picker from commodityStrikeMap. Confirm converts each picker index back to a name through
 * FuturesOrderFilterCond_Garvario, reports leg 0 and then leg 1 to the OrderActionListener, and
 * only then calls onConfirm.
 */
package app.order.futures.option;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.layout.ScreenScaler;
import melreRen.tools.ButtonWithImage;

import telbeVik.format.FuturesOrder.FuturesOrderFilterCond_Garvario;

/**
 * The dialog itself is the value-change listener for every picker and the click listener for both
 * buttons, so onValueChange and onClick tell their sources apart by view id.
 */
public class DoubleLegOrderDialog extends Dialog implements NumberPicker.OnValueChangeListener, View.OnClickListener {
    private Context context = null;
    private OrderActionListener listener = null;
    /**
     * When this is null, bindData returns at once and the pickers keep their layout defaults.
     */
    private OrderLegSource legData = null;
    // UI
    private TextView symbolName = null;
    private ButtonWithImage confirmButton = null;
    private ButtonWithImage cancelButton = null;

    private View leg1Divider1;
    private View leg1Divider2;
    private View leg1Divider3 = null;
    private NumberPicker leg1PsPicker = null;
    private NumberPicker leg1CommodityPicker = null;
    private NumberPicker leg1StrikePicker = null;
    private NumberPicker leg1CallPutPicker = null;

    private View leg2Divider1;
    private View leg2Divider2;
    private View leg2Divider3 = null;
    private NumberPicker leg2PsPicker = null;
    private NumberPicker leg2CommodityPicker = null;
    private NumberPicker leg2StrikePicker = null;
    private NumberPicker leg2CallPutPicker = null;
    // Constants
    private String[] psLabels = new String[]{"買進", "賣出"};
    /**
     * The index of each label is what the picker reports, and onClick turns that index into a name
     * through getIndexToName. Label order must therefore follow that mapping, and the same holds
     * for psLabels.
     */
    private String[] callPutLabels = new String[]{"買權", "賣權"};

    /**
     * Stays null until bindData runs, and onValueChange reads it to turn a commodity index into
     * the key for the strike map.
     */
    private String[] commodityNames = null;

    /**
     * 建構子
     */
    public DoubleLegOrderDialog(Context context, OrderActionListener listener, OrderLegSource legData) {
        // Runs before onCreate, so the no-title feature is requested before setContentView, which
        // Android requires.
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隱藏標題
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明的background
        this.listener = listener;
        this.legData = legData;
    }

    /**
     * Must run after onCreate has found the views, because the dividers and pickers are
     * dereferenced directly. Each divider's current layout height is multiplied in place, so a
     * second call would scale it twice; onCreate calls this only once.
     */
    private void adjustLayout() {
        ScreenScaler scaler = ScreenScaler.getInstance(this.context);
        scaler.scaleView(findViewById(R.id.layout_root));
        // symbol name
        scaler.scaleTextView(this.symbolName);
        scaler.scaleLayoutParams(findViewById(R.id.SymbolNameDiv));
        // leg 1
        scaler.scaleView(findViewById(R.id.llLegTitle1));
        scaler.scaleView(findViewById(R.id.llLegPicker1));
        scaler.scaleTextView((TextView) findViewById(R.id.tvPS1_title));
        scaler.scaleTextView((TextView) findViewById(R.id.tvComym1_title));
        scaler.scaleTextView((TextView) findViewById(R.id.tvStkprc1_title));
        scaler.scaleTextView((TextView) findViewById(R.id.tvCallput1_title));
        scaler.scaleView(this.leg1PsPicker);
        scaler.scaleView(this.leg1CommodityPicker);
        scaler.scaleView(this.leg1StrikePicker);
        scaler.scaleView(this.leg1CallPutPicker);
        this.leg1Divider1.getLayoutParams().height = scaler.scaleHeight(this.leg1Divider1.getLayoutParams().height);
        this.leg1Divider2.getLayoutParams().height = scaler.scaleHeight(this.leg1Divider2.getLayoutParams().height);
        this.leg1Divider3.getLayoutParams().height = scaler.scaleHeight(this.leg1Divider3.getLayoutParams().height);
        // leg 2
        scaler.scaleView(findViewById(R.id.llLegTitle2));
        scaler.scaleView(findViewById(R.id.llLegPicker2));
        scaler.scaleTextView((TextView) findViewById(R.id.tvPS2_title));
        scaler.scaleTextView((TextView) findViewById(R.id.tvComym2_title));
        scaler.scaleTextView((TextView) findViewById(R.id.tvStkprc2_title));
        scaler.scaleTextView((TextView) findViewById(R.id.tvCallput2_title));
        scaler.scaleView(this.leg2PsPicker);
        scaler.scaleView(this.leg2CommodityPicker);
        scaler.scaleView(this.leg2StrikePicker);
        scaler.scaleView(this.leg2CallPutPicker);
        this.leg2Divider1.getLayoutParams().height = scaler.scaleHeight(this.leg2Divider1.getLayoutParams().height);
        this.leg2Divider2.getLayoutParams().height = scaler.scaleHeight(this.leg2Divider2.getLayoutParams().height);
        this.leg2Divider3.getLayoutParams().height = scaler.scaleHeight(this.leg2Divider3.getLayoutParams().height);
        // buttons
        scaler.scaleLayoutParams(findViewById(R.id.tv_Hlin));
        scaler.scaleLayoutParams(findViewById(R.id.tv_Vlin));
        scaler.scaleButton(this.confirmButton);
        scaler.scaleButton(this.cancelButton);
    }

    /**
     * Clears the old labels before changing the range, because NumberPicker rejects a
     * displayed-values array shorter than max - min + 1. The maximum is set to the last label
     * index, so each index shows exactly one label.
     */
    private void setupPicker(NumberPicker picker, String[] labels, int value) {
        if (picker == null) return;
        // For example, the two entries in psLabels give a range of 0 to 1.
        final int numLables = labels.length - 1;
        picker.setMinValue(0);
        picker.setValue(value);
        picker.setDisplayedValues(null);
        picker.setMaxValue(numLables);
        picker.setWrapSelectorWheel(false);
        picker.setDisplayedValues(labels);
        // Every picker reports changes here, but onValueChange reacts only to the two commodity
        // pickers.
        picker.setOnValueChangedListener(this);
        // Blocks focus on the picker's inner text field, so values can only be picked by
        // scrolling, not typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Moves the legData state into the pickers: names become indexes through getNameToIndex, and
     * each leg's strike list is picked by its commodity. It is called from onCreate and again from
     * show, so any picker changes made since the last binding are replaced.
     */
    private void bindData() {
        if (this.legData == null) return;
        // Set symbol name
        this.symbolName.setText(this.legData.symbolName());
        // Variables
        int value;
        // P/S
        setupPicker(this.leg1PsPicker, this.psLabels, new FuturesOrderFilterCond_Garvario()
                .getNameToIndex(FuturesOrderFilterCond_Garvario.OrderFilterType.PSTypes).get(this.legData.legInfo(0).bsType));
        // The lookup returns an Integer that is unboxed into setupPicker's int, so the leg's
        // bsType must be a key of the PSTypes map.
        setupPicker(this.leg2PsPicker, this.psLabels, new FuturesOrderFilterCond_Garvario()
                .getNameToIndex(FuturesOrderFilterCond_Garvario.OrderFilterType.PSTypes).get(this.legData.legInfo(1).bsType));

        // Commodity
        this.commodityNames = this.legData.commodityNames();
        // The leg's expiryIndex serves as its position in commodityNames, both for this picker and
        // for choosing the strike list below.
        setupPicker(this.leg1CommodityPicker, this.commodityNames, legData.legInfo(0).expiryIndex);
        setupPicker(this.leg2CommodityPicker, this.commodityNames, legData.legInfo(1).expiryIndex);
        // Strike Price
        value = this.legData.legInfo(0).expiryIndex;
        // The commodity name at the leg's index is the key into commodityStrikeMap, and the list
        // found there becomes the strike labels. The name must be present in the map.
        String commodity1 = this.commodityNames[value];
        ArrayList<String> strikePrices1 = this.legData.commodityStrikeMap().get(commodity1);
        String[] strikePrice1Labels = strikePrices1.toArray(new String[0]);
        setupPicker(this.leg1StrikePicker, strikePrice1Labels, this.legData.legInfo(0).strikeIndex);
        value = this.legData.legInfo(1).expiryIndex;
        String commodity2 = this.commodityNames[value];
        ArrayList<String> strikePrices2 = this.legData.commodityStrikeMap().get(commodity2);
        String[] strikePrice2Labels = strikePrices2.toArray(new String[0]);
        setupPicker(this.leg2StrikePicker, strikePrice2Labels, this.legData.legInfo(1).strikeIndex);
        // C/P
        setupPicker(this.leg1CallPutPicker, this.callPutLabels, new FuturesOrderFilterCond_Garvario()
                .getNameToIndex(FuturesOrderFilterCond_Garvario.OrderFilterType.Callput).get(this.legData.legInfo(0).callPutType));
        // Uses the same name-to-index conversion as the buy/sell pickers, here with the Callput
        // map, so callPutType must be one of its keys.
        setupPicker(this.leg2CallPutPicker, this.callPutLabels, new FuturesOrderFilterCond_Garvario()
                .getNameToIndex(FuturesOrderFilterCond_Garvario.OrderFilterType.Callput).get(this.legData.legInfo(1).callPutType));
    }

    /**
     * Confirm dismisses the dialog first, then reads the pickers, which still hold their values.
     * It reports leg 0 and then leg 1 before calling onConfirm.
     */
    @Override
    public void onClick(View view) {
        String psType, callPutType;
        switch (view.getId()) {
            case R.id.button_Confirm:
                this.dismiss();
                // Leg 1
                psType = new FuturesOrderFilterCond_Garvario().getIndexToName(FuturesOrderFilterCond_Garvario.OrderFilterType.PSTypes).get(this.leg1PsPicker.getValue());
                callPutType = new FuturesOrderFilterCond_Garvario().getIndexToName(FuturesOrderFilterCond_Garvario.OrderFilterType.Callput).get(this.leg1CallPutPicker.getValue());
                // The commodity and strike are passed as raw picker indexes, not labels, so the
                // receiver has to resolve them against the same commodityNames and strike lists.
                listener.placeLegOrder(0, psType, this.leg1CommodityPicker.getValue(), this.leg1StrikePicker.getValue(), callPutType);
                // Leg 2
                psType = new FuturesOrderFilterCond_Garvario().getIndexToName(FuturesOrderFilterCond_Garvario.OrderFilterType.PSTypes).get(this.leg2PsPicker.getValue());
                callPutType = new FuturesOrderFilterCond_Garvario().getIndexToName(FuturesOrderFilterCond_Garvario.OrderFilterType.Callput).get(this.leg2CallPutPicker.getValue());
                listener.placeLegOrder(1, psType, this.leg2CommodityPicker.getValue(), this.leg2StrikePicker.getValue(), callPutType);
                listener.onConfirm();
                break;
            // Cancel reports no legs, only onCancel.
            case R.id.button_Cancel:
                this.dismiss();
                listener.onCancel();
                break;
        }
    }

    /**
     * The steps must stay in this order: adjustLayout and bindData both dereference the fields
     * filled in by the findViewById calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.garvario_layout_fragment_order_operate_future_option_double_ord_legs_dialog);
        // symbol name
        this.symbolName = findViewById(R.id.tvSymbolName);
        // legs
        this.leg1Divider1 = findViewById(R.id.verticalDiv1_1);
        this.leg1Divider2 = findViewById(R.id.verticalDiv1_2);
        this.leg1Divider3 = findViewById(R.id.verticalDiv1_3);
        this.leg1PsPicker = findViewById(R.id.npPS1);
        this.leg1CommodityPicker = findViewById(R.id.npComym1);
        this.leg1StrikePicker = findViewById(R.id.npStkprc1);
        this.leg1CallPutPicker = findViewById(R.id.npCallput1);
        this.leg2Divider1 = findViewById(R.id.verticalDiv2_1);
        this.leg2Divider2 = findViewById(R.id.verticalDiv2_2);
        this.leg2Divider3 = findViewById(R.id.verticalDiv2_3);
        this.leg2PsPicker = findViewById(R.id.npPS2);
        this.leg2CommodityPicker = findViewById(R.id.npComym2);
        this.leg2StrikePicker = findViewById(R.id.npStkprc2);
        this.leg2CallPutPicker = findViewById(R.id.npCallput2);
        // confirm button
        this.confirmButton = findViewById(R.id.button_Confirm);
        this.confirmButton.setOnClickListener(this);
        // cancel button
        this.cancelButton = findViewById(R.id.button_Cancel);
        this.cancelButton.setOnClickListener(this);
        // adjust layout
        adjustLayout();
        // bind data
        bindData();
    }

    /**
     * When leg 1's commodity moves from index 0 to 1, for example, commodityNames[1] selects a new
     * strike list, and leg 1's strike picker is rebuilt with it and reset to index 0. The other
     * leg is not touched. The length check skips the reload when there are no commodity names.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (picker.getId()) {
            case R.id.npComym1:
                if (this.commodityNames.length > 0) {
                    String selectCommodity = this.commodityNames[newVal];
                    ArrayList<String> strikePrices = this.legData.commodityStrikeMap().get(selectCommodity);
                    String[] strikePriceLabels = strikePrices.toArray(new String[0]);
                    setupPicker(this.leg1StrikePicker, strikePriceLabels, 0);
                }
                break;
            case R.id.npComym2:
                if (this.commodityNames.length > 0) {
                    String selectCommodity = this.commodityNames[newVal];
                    ArrayList<String> strikePrices = this.legData.commodityStrikeMap().get(selectCommodity);
                    String[] strikePriceLabels = strikePrices.toArray(new String[0]);
                    setupPicker(this.leg2StrikePicker, strikePriceLabels, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On the first show, super.show() runs onCreate, which already binds the data, so binding
     * happens twice. On later shows, this call resets the pickers to the current legData.
     */
    @Override
    public void show() {
        super.show();
        bindData();
    }

    /**
     * onClick calls placeLegOrder once per leg, with legIndex 0 and then 1, before onConfirm.
     * onCancel is called with no leg calls.
     */
    public interface OrderActionListener {
        void onConfirm();

        void onCancel();

        /**
         * buySellTypeName and callPutTypeName are names from FuturesOrderFilterCond_Garvario's
         * index maps. commodityIndex and strikePriceIndex are picker positions.
         */
        void placeLegOrder(int legIndex, String buySellTypeName, int commodityIndex, int strikePriceIndex, String callPutTypeName);
    }

    /**
     * bindData reads legInfo(0) and legInfo(1), and every entry of commodityNames() it looks up
     * must be a key of commodityStrikeMap().
     */
    public interface OrderLegSource {
        OptionDoubleOrderFragment.LegInfo legInfo(int index);

        String symbolName();

        String[] commodityNames();

        HashMap<String, ArrayList<String>> commodityStrikeMap();
    }
}
