/*
 * Dialog that edits the adjusted cost price of one unrealized-gains position row. The constructor
 * keeps the row index, the detail row and the custom-cost record, and sets up a window with no
 * title that cannot be cancelled. onCreate finds and scales the views, wires the clicks and
 * installs the price-input watcher. Only then does it build the edit record and fill the views,
 * since populateViews writes into views found earlier. Confirm sends the typed price, or "0" when
 * blank, and Reset sends "0"; Cancel sends nothing. Each of the three calls the listener and then
 * dismisses.
 */
package garvario.fragment.OrderRequest.SUnrealizedGainsRes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import melreRen.tools.ButtonWithImage;
import telbeVik.status.DefaultColorTheme;
import telbeVik.format.SCustomCost.CustomCostRecord;
import telbeVik.format.SCustomCost.SCustomCostResDataEnumType_Garvario;
import telbeVik.format.SCustomCostModify.CostModifyInputDetail;
import telbeVik.format.SUnrealized.SUnSolmeFenResDetailDataEnumType_Garvario;
import telbeVik.format.SUnrealized.SUnrealizedGainsDetailRow;

class CustomCostDialog extends Dialog implements View.OnClickListener {
    /**
     * onConfirm gets back the row index given to the constructor, together with the edit record;
     * onCancel passes no data.
     */
    public interface CustomCostListener {
        void onConfirm(int row, CostModifyInputDetail editCost);

        void onCancel();
    }

    private CustomCostListener listener;
    private ScreenScaler styler = null;
    private ButtonWithImage confirmButton = null;
    private ButtonWithImage cancelButton = null;
    private Button resetButton = null;
    private LinearLayout confirmLayout = null;
    private LinearLayout cancelLayout = null;
    private LinearLayout resetLayout = null;
    private TextView stockNameView = null;
    private TextView tradeVolView = null;
    private TextView originPriceView = null;
    private EditText adjustPriceInput = null;

    /**
     * Returned unchanged to the listener so the caller can tell which row was edited.
     */
    private int rowIndex = 0;
    /**
     * Stays null until prepareEditData runs in onCreate; onClick writes to it, so it depends on
     * onCreate having run.
     */
    private CostModifyInputDetail editCost = null;

    private SUnrealizedGainsDetailRow position = null;
    private CustomCostRecord costInfo = null;

    public CustomCostDialog(Context context, int row, CustomCostListener listener, SUnrealizedGainsDetailRow data,
                            CustomCostRecord costInfo) {
        super(context);

        styler = ScreenScaler.getInstance(context);
        rowIndex = row;
        position = data;
        this.costInfo = costInfo;
        this.listener = listener;

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps do not close the dialog; only the Confirm, Cancel and
        // Reset actions dismiss it.
        setCancelable(false);

        setContentView(R.layout.garvario_layout_fragment_order_request_stock_unrealized_gains_res_custom_cost_dialog);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds a new record each time it runs. seqNo, tradeDate and qty are copied from the detail
     * row; when the row is null they keep their defaults. qty uses TodayQtyNumber, while the
     * display uses TodayQty.
     */
    private void prepareEditData() {
        editCost = new CostModifyInputDetail();

        if (position != null) {
            // The cell value is cast to DefaultColorTheme, so a cell of any other type throws
            // ClassCastException here.
            editCost.seqNo = ((DefaultColorTheme) position.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.SeqNo)).getValue();
            editCost.tradeDate = ((DefaultColorTheme) position.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.tdate)).getValue();
            editCost.qty = ((DefaultColorTheme) position.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.TodayQtyNumber)).getValue();
        }
    }

    /**
     * Leaves every view empty when either source is null. In that case the Cancel and Reset
     * layouts keep their layout-defined visibility.
     */
    private void populateViews() {
        if (position == null || costInfo == null) {
            return;
        }

        stockNameView.setText(((DefaultColorTheme) position.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.Stocknm)).getValue());
        String qty = ((DefaultColorTheme) position.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.TodayQty)).getValue();
        // Appends the share unit, e.g. qty "1,000" shows as "1,000 股".
        tradeVolView.setText(String.format("%s 股", qty));

        String originPrice = costInfo.getCell(SCustomCostResDataEnumType_Garvario.Price).getValue();
        String adjustPrice = costInfo.getCell(SCustomCostResDataEnumType_Garvario.AdjPrice).getValue();

        // Either Cancel or Reset is shown, never both. AdjPrice "" means no adjustment yet, so
        // Cancel shows. AdjPrice "12.5" shows Reset instead and prefills the input with "12.5".
        if (adjustPrice.isEmpty()) {
            cancelLayout.setVisibility(View.VISIBLE);
            resetLayout.setVisibility(View.GONE);
        } else {
            cancelLayout.setVisibility(View.GONE);
            resetLayout.setVisibility(View.VISIBLE);
        }

        originPriceView.setText(String.format("%s 元", originPrice));
        adjustPriceInput.setText(adjustPrice);
    }

    @Override
    public void onClick(View v) {
        // The button and the layout around it trigger the same action, so a tap on the padding
        // counts as well.
        if (v.getId() == R.id.button_Confirm || v.getId() == R.id.sorder_confirm_ll) {
            String value = adjustPriceInput.getText().toString();

            if (value.isEmpty()) {
                // A blank input is sent as "0", the same value Reset sends.
                editCost.adjPrice = "0";
            } else {
                editCost.adjPrice = value;
            }

            listener.onConfirm(rowIndex, editCost);
        } else if (v.getId() == R.id.button_Cancel || v.getId() == R.id.sorder_cancel_ll) {
            listener.onCancel();
        } else if (v.getId() == R.id.button_Reset || v.getId() == R.id.sorder_reset_ll) {
            editCost.adjPrice = "0";
            listener.onConfirm(rowIndex, editCost);
        } else {
            // Clicks from any other view return without dismissing.
            return;
        }

        // Dismissed only after the listener has been called.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmButton = findViewById(R.id.button_Confirm);
        cancelButton = findViewById(R.id.button_Cancel);
        resetButton = findViewById(R.id.button_Reset);
        confirmLayout = findViewById(R.id.sorder_confirm_ll);
        cancelLayout = findViewById(R.id.sorder_cancel_ll);
        resetLayout = findViewById(R.id.sorder_reset_ll);
        stockNameView = findViewById(R.id.tv_StockNm_Value);
        tradeVolView = findViewById(R.id.tv_TradeVol_Value);
        originPriceView = findViewById(R.id.tv_OriginTradePrice_Value);
        adjustPriceInput = findViewById(R.id.et_AdjustmentPrice_Value);

        styler.scaleView(findViewById(R.id.layout_root));
        styler.scaleView(findViewById(R.id.LinearLayout_check));
        styler.scaleView(findViewById(R.id.sorder_confirm_ll));
        styler.scaleView(findViewById(R.id.sorder_cancel_ll));
        styler.scaleView(findViewById(R.id.sorder_reset_ll));
        styler.scaleView(findViewById(R.id.ll_StockNm));
        styler.scaleView(findViewById(R.id.ll_TradeVol));
        styler.scaleView(findViewById(R.id.ll_OriginTradePrice));
        styler.scaleView(findViewById(R.id.ll_AdjustmentPrice));
        styler.scaleButton(confirmButton);
        styler.scaleButton(cancelButton);
        styler.scaleButton(resetButton);
        styler.scaleView(findViewById(R.id.title_sep));
        styler.scaleView(findViewById(R.id.tv_Vlin));
        styler.scaleView(findViewById(R.id.tv_Hlin));
        styler.scaleTextView((TextView) findViewById(R.id.tv_Title));
        styler.scaleTextView((TextView) findViewById(R.id.tv_StockNm_Title));
        styler.scaleTextView((TextView) findViewById(R.id.tv_TradeVol_Title));
        styler.scaleTextView((TextView) findViewById(R.id.tv_OriginTradePrice_Title));
        styler.scaleTextView((TextView) findViewById(R.id.tv_AdjustmentPrice_title));
        styler.scaleTextView(stockNameView);
        styler.scaleTextView(tradeVolView);
        styler.scaleTextView(originPriceView);
        styler.scaleEditText(adjustPriceInput);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);

        // Enforces the input rules from the comment below after every edit by rewriting the
        // Editable in place.
        adjustPriceInput.addTextChangedListener(new TextWatcher() {
            /**
             * Rule
             * Length 8, include "."
             * Length 6, exclude "."
             * ".", automatically add "0"(Zero number) in front of
             * "0"(Zero number), automatically it only to be one
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Removing itself first keeps the s.replace calls below from calling
                // afterTextChanged again recursively; it is added back at the end.
                adjustPriceInput.removeTextChangedListener(this);

                String input = s.toString();
                int indexDot = input.indexOf(".");

                // With a dot, the length limit is 8 and at most two decimals are kept. For
                // "12.345", indexDot is 2 and 6-1-2=3>2, so the text becomes substring(0,5) =
                // "12.34".
                if (input.contains(".")) {
                    s.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    if (input.length() - 1 - indexDot > 2) {
                        input = input.substring(0, indexDot + 2 + 1);
                        s.replace(0, s.length(), input.trim());
                    }
                } else {
                    // Without a dot, the filter allows 6 characters but the text is cut to 5.
                    // "123456" becomes "12345".
                    s.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    if (input.length() > 5) {
                        input = input.substring(0, 5);
                        s.replace(0, s.length(), input.trim());
                    }
                }

                // A lone "." becomes "0.".
                if (input.trim().equals(".")) {
                    input = "0" + input;
                    s.replace(0, s.length(), input.trim());
                }

                // A leading zero not followed by a dot collapses the whole text to "0": "05" and
                // "00" become "0", while "0.5" stays. The check uses the possibly truncated local
                // input.
                if (input.startsWith("0") && input.trim().length() > 1) {
                    if (!input.substring(1, 2).equals(".")) {
                        s.replace(0, s.length(), "0");
                    }
                }
                // Re-attached so the next user edit is checked again.
                adjustPriceInput.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // The edit record is built before populateViews, so both exist before any click can reach
        // onClick.
        prepareEditData();
        populateViews();
    }

}
