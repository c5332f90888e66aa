/*
 * Filter dialog for the unrealized-gains inventory. It edits either a single-stock query filter or
 * a total filter, depending on the inventory type. The constructor stores duplicate() results of
 * both filters, and bindData swaps in one of them by class. onCreate finds the symbol field and
 * spinners, loadData fills the status and currency spinners from string arrays, and updateView
 * moves the spinners and symbol field to the active filter's values. onItemSelected writes each
 * spinner choice back into that filter. Confirm adds the trimmed symbol and passes the filter to
 * the listener.
 */
package garvario.fragment.OrderRequest.SUnrealizedGainsRes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Arrays;

import garvario.fragment.OrderRequest.SUnrealizedGainsRes.SUnrealizedGainsResFragment.SRealtimeInventoryType;
import garvario.ui.component.SpinnerItemAdapter;
import app.base.OrderDialogBase;
import telbeVik.format.SUnrealized.SUnrealizedResFilterCond_Garvario;
import telbeVik.format.SUnrealized.UnrealizedOrderData;
import telbeVik.format.SUnrealized.UnrealizedQueryData;

class InventoryFilterDialog extends OrderDialogBase {
    /**
     * onSingleConfirm fires for the Single type; onTotalConfirm fires for every other type,
     * including null.
     */
    public interface InventoryFilterListener {
        void onSingleConfirm(UnrealizedQueryData singleFilter);

        void onTotalConfirm(UnrealizedOrderData totalFilter);

        void onCancel();
    }

    private InventoryFilterListener listener;

    private EditText symbolInput = null;

    private Spinner statusSpinner = null;
    private Spinner currencySpinner = null;

    private UnrealizedQueryData singleFilter = null;
    private UnrealizedOrderData totalFilter = null;
    /**
     * updateView acts only for Single and Total. onClick and onItemSelected treat any type other
     * than Single as Total.
     */
    private SRealtimeInventoryType inventoryType = null;

    public InventoryFilterDialog(Activity activity, InventoryFilterListener listener, UnrealizedQueryData singleData, UnrealizedOrderData totalData, SUnrealizedGainsResFragment.SRealtimeInventoryType type) {
        super(activity);
        // Both data objects must be non-null; both are duplicated whatever the type.
        singleFilter = singleData.duplicate();
        totalFilter = totalData.duplicate();
        inventoryType = type;
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.garvario_layout_fragment_order_request_stock_unrealized_gains_res_dialog;
    }

    @Override
    public void bindData(Object data) {
        // The exact class name must match, so subclasses and other types are ignored. A null
        // argument throws on getClass.
        Class<?> data_class = data.getClass();

        if (data_class.getName().equals(UnrealizedQueryData.class.getName())) {
            singleFilter = ((UnrealizedQueryData) data).duplicate();
        } else if (data_class.getName().equals(UnrealizedOrderData.class.getName())) {
            totalFilter = ((UnrealizedOrderData) data).duplicate();
        }
    }

    @Override
    protected void loadData() {
        // Load string list
        String[] filter_ids = getContext().getResources().getStringArray(
                R.array.mbkapp_string_view_sRealtimeInventory_filter_eType_array_strings);

        // Spinner positions follow the order of the string array, which is the order the
        // position-name map in onItemSelected must match.
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(context2);
        adapter.setItems(new ArrayList<>(Arrays.asList(filter_ids)));

        statusSpinner.setAdapter(adapter);
        // Selections arrive in onItemSelected below, which tells the two spinners apart by their
        // ids.
        statusSpinner.setOnItemSelectedListener(this);
        statusSpinner.setPrompt("請選擇狀態");

        filter_ids = getContext().getResources().getStringArray(
                R.array.mbkapp_string_view_sRealtimeInventory_filter_currency_array_strings);
        adapter = new SpinnerItemAdapter(context2);
        adapter.setItems(new ArrayList<>(Arrays.asList(filter_ids)));

        currencySpinner.setAdapter(adapter);
        currencySpinner.setOnItemSelectedListener(this);
        currencySpinner.setPrompt("請選擇幣別");
    }

    @Override
    protected void updateView() {
        if (inventoryType == SRealtimeInventoryType.Single) {
            if (statusSpinner != null) {
                // The filter's current code is turned into a spinner position through the
                // type-code map; passing false selects it without animation.
                statusSpinner.setSelection(((Integer) (new SUnrealizedResFilterCond_Garvario())
                        .getTypeCodeMap(SUnrealizedResFilterCond_Garvario.QueryType.ETypes).get(singleFilter.eType)).intValue(), false);
            }

            if (currencySpinner != null) {
                currencySpinner.setSelection(((Integer) (new SUnrealizedResFilterCond_Garvario())
                        .getTypeCodeMap(SUnrealizedResFilterCond_Garvario.QueryType.CurrencyTypes).get(singleFilter.currency)).intValue(), false);
            }

            // A null or blank symbol shows an empty field; otherwise the trimmed symbol is shown.
            if (symbolInput == null) {
                return;
            } else {
                String symbol_value = singleFilter.stockSymbol;

                if (symbol_value == null || symbol_value.trim().length() == 0) {
                    symbolInput.setText("");
                } else {
                    symbolInput.setText(singleFilter.stockSymbol.trim());
                }
            }
        } else if (inventoryType == SRealtimeInventoryType.Total) {
            if (statusSpinner != null) {
                statusSpinner.setSelection(((Integer) (new SUnrealizedResFilterCond_Garvario())
                        .getTypeCodeMap(SUnrealizedResFilterCond_Garvario.QueryType.ETypes).get(totalFilter.eType)).intValue(), false);
            }

            if (currencySpinner != null) {
                currencySpinner.setSelection(((Integer) (new SUnrealizedResFilterCond_Garvario())
                        .getTypeCodeMap(SUnrealizedResFilterCond_Garvario.QueryType.CurrencyTypes).get(totalFilter.currency)).intValue(), false);
            }

            if (symbolInput == null) {
                return;
            } else {
                String symbol_value = totalFilter.stockSymbol;

                if (symbol_value == null || symbol_value.trim().length() == 0) {
                    symbolInput.setText("");
                } else {
                    symbolInput.setText(totalFilter.stockSymbol.trim());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The symbol is read only on Confirm, trimmed, and written into the active filter before
        // it is passed on.
        if (v.getId() == R.id.button_Confirm) {
            if (inventoryType == SRealtimeInventoryType.Single) {
                singleFilter.stockSymbol = symbolInput.getText().toString().trim();
                listener.onSingleConfirm(singleFilter);
            } else {
                totalFilter.stockSymbol = symbolInput.getText().toString().trim();
                listener.onTotalConfirm(totalFilter);
            }
        } else if (v.getId() == R.id.button_Cancel) {
            listener.onCancel();
        } else {
            // Other ids go to the base handler, and the dialog stays open.
            super.onClick(v);
            return;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up only after the base onCreate has set the content.
        super.onCreate(savedInstanceState);
        scaler.scaleView(findViewById(R.id.ll_Status));
        scaler.scaleView(findViewById(R.id.ll_SymbolId));
        scaler.scaleView(findViewById(R.id.ll_Currency));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_Status));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_SymbolId));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_Currencys));
        symbolInput = (EditText) findViewById(R.id.et_SymbolId);
        scaler.scaleEditText(symbolInput);
        statusSpinner = (Spinner) this.findViewById(R.id.sp_Status);
        currencySpinner = (Spinner) this.findViewById(R.id.sp_Currency);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The status spinner is matched by resource id and the currency spinner by its field's id.
        // The chosen position is turned back into a filter value through the position-name map.
        if (R.id.sp_Status == parent.getId()) {
            if (inventoryType == SRealtimeInventoryType.Single) {
                singleFilter.eType = new SUnrealizedResFilterCond_Garvario().getPositionNameMap(SUnrealizedResFilterCond_Garvario.QueryType.ETypes).get(position);
            } else {
                totalFilter.eType = new SUnrealizedResFilterCond_Garvario().getPositionNameMap(SUnrealizedResFilterCond_Garvario.QueryType.ETypes).get(position);
            }
        } else if (currencySpinner.getId() == parent.getId()) {
            // A selection from any other spinner changes nothing.
            if (inventoryType == SRealtimeInventoryType.Single) {
                singleFilter.currency = new SUnrealizedResFilterCond_Garvario().getPositionNameMap(SUnrealizedResFilterCond_Garvario.QueryType.CurrencyTypes).get(position);
            } else {
                totalFilter.currency = new SUnrealizedResFilterCond_Garvario().getPositionNameMap(SUnrealizedResFilterCond_Garvario.QueryType.CurrencyTypes).get(position);
            }
        }
    }
}
