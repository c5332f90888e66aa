/*
 * Shows the result of a margin query for the selected currency: requestData sends the current
 * currency code through orderApi, and the reply arrives in onFMargin, which stores it in
 * marginResult. onDataReady then copies 21 named fields from that result into text views, and
 * onResultChanged shows a dialog holding the reply's status message. When there is no usable
 * result, showNoData fills every value with the same placeholder. A currency spinner sets
 * currencyCode and re-sends the query. Tapping any of nine rows opens a dialog that explains the
 * item in that row.
 */
package app.order.fmarginres;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.base.BaseOrderFragment;
import app.layout.ScreenScaler;
import util.log.Logger;
import garvario.ui.component.SpinnerItemAdapter;
import garvario.ui.component.TextBinder;
import com.garvario.securities.mBroker.R;
import telbeVik.format.FMargin.FMarginResEnumType_Garvario;
import telbeVik.format.FMargin.MarginParamsWithCurrency;
import telbeVik.format.FMargin.MarginResponseBase;
import telbeVik.format.FMargin.MarginResultData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State is shared across callbacks: onFMargin writes marginResult and onDataReady and
 * onResultChanged read it; the spinner listener writes currencyCode and requestData reads it.
 */
public class FMarginResFragment extends BaseOrderFragment {
    /**
     * Stays null until the first onFMargin call, and a null reply also stores null. onDataReady
     * and onResultChanged both do nothing while it is null.
     */
    private MarginResultData marginResult = null;

    // UI component
    private RelativeLayout dataLayout = null;
    /**
     * Each value view is looked up in bindViews and then written only by onDataReady or
     * showNoData. The ImageView icons below are only scaled in bindViews; this class never changes
     * their content or visibility.
     */
    private TextView ctdabText = null;
    private TextView ycashamtText = null;
    private TextView dwamtText = null;
    private TextView osprtlosText = null;
    private TextView premiumText = null;
    private ImageView premiumIcon = null;
    private TextView gdamtText = null;
    private ImageView gdamtIcon = null;
    private TextView feeText = null;
    private TextView taxamtText = null;
    private TextView munetText = null;
    private TextView valText = null;
    private ImageView valIcon = null;
    private TextView otamtText = null;
    private TextView tmiamtText = null;
    private TextView tmmamtText = null;
    private TextView axamtText = null;
    private ImageView axamtIcon = null;
    private TextView undamtText = null;
    private TextView tmexcessText = null;
    private ImageView tmexcessIcon = null;
    private TextView warnnText = null;
    private ImageView warnnIcon = null;
    private TextView adamtText = null;
    private TextView bpremiumText = null;
    private TextView spremiumText = null;
    private TextView mktvalText = null;
    private ImageView mktvalIcon = null;

    /**
     * Can be missing from the layout. In that case bindViews builds no currency options, nothing
     * can change the currency, and every request uses the default currencyCode.
     */
    private Spinner currencySpinner = null;

    // Logic components
    private String currencyCode = "TWD";
    /**
     * Labels are added in the same order as each option's index, so the label at spinner position
     * n belongs to the option stored under key n.
     */
    private ArrayList<String> currencyLabels = new ArrayList<>();
    /**
     * Maps spinner position to option, with keys 0 to 3 built in bindViews. The lookup in
     * onItemSelected depends on these keys matching the order of currencyLabels.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, CurrencyOption> currencyOptions = new HashMap<>();

    /**
     * Stores pagerflag in the fragment arguments under the key "PagerFlag". Nothing in this class
     * reads that key back.
     */
    public static FMarginResFragment newInstance(int pagerflag) {
        FMarginResFragment fragment = new FMarginResFragment();
        Bundle args = new Bundle();
        args.putInt("PagerFlag", pagerflag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One listener serves all nine clickable rows; the row id chooses which title and message
     * string resources the dialog shows.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 動態組出 title / message
            String title = "";
            String message = "";

            // The ids handled here must match the rows that get this listener in bindViews. Adding
            // a row there without a case here makes taps on it do nothing.
            switch (v.getId()) {
                case R.id.relativeLayout_osprtlos:
                    title = getResources().getString(R.string.mbkapp_string_view_fmargin_res_activity_osprtlos_title);
                    message = getResources().getString(R.string.mbkapp_string_dialog_fmargin_res_activity_osprtlos);
                    break;
                case R.id.relativeLayout_premium:
                    title = getResources().getString(R.string.mbkapp_string_view_fmargin_res_activity_premium_title);
                    message = getResources().getString(R.string.mbkapp_string_dialog_fmargin_res_activity_premium);
                    break;
                case R.id.relativeLayout_gdamt:
                    title = getResources().getString(R.string.mbkapp_string_view_fmargin_res_activity_gdamt_title);
                    message = getResources().getString(R.string.mbkapp_string_dialog_fmargin_res_activity_gdamt);
                    break;
                case R.id.relativeLayout_munet:
                    title = getResources().getString(R.string.mbkapp_string_view_fmargin_res_activity_munet_title);
                    message = getResources().getString(R.string.mbkapp_string_dialog_fmargin_res_activity_munet);
                    break;
                case R.id.relativeLayout_val:
                    title = getResources().getString(R.string.mbkapp_string_view_fmargin_res_activity_val_title);
                    message = getResources().getString(R.string.mbkapp_string_dialog_fmargin_res_activity_val);
                    break;
                case R.id.relativeLayout_axamt:
                    title = getResources().getString(R.string.mbkapp_string_view_fmargin_res_activity_axamt_title);
                    message = getResources().getString(R.string.mbkapp_string_dialog_fmargin_res_activity_axamt);
                    break;
                case R.id.relativeLayout_tmexcess:
                    title = getResources().getString(R.string.mbkapp_string_view_fmargin_res_activity_tmexcess_title);
                    message = getResources().getString(R.string.mbkapp_string_dialog_fmargin_res_activity_tmexcess);
                    break;
                case R.id.relativeLayout_warnn:
                    title = getResources().getString(R.string.mbkapp_string_view_fmargin_res_activity_warnn_title);
                    message = getResources().getString(R.string.mbkapp_string_dialog_fmargin_res_activity_warnn);
                    break;
                case R.id.relativeLayout_mktval:
                    title = getResources().getString(R.string.mbkapp_string_view_fmargin_res_activity_mktval_title);
                    message = getResources().getString(R.string.mbkapp_string_dialog_fmargin_res_activity_mktval);
                    break;
                default:
                    // Any other view id returns here, so no empty dialog is shown.
                    return;
            }

            // Reached only after one of the nine cases has set both the title and the message.
            showInfoDialog(title, message);
        }
    };


    // 顯示訊息
    private void showInfoDialog(String p_strTitle, String p_strText) {
        // Each call builds and shows a new dialog tied to the hosting activity; no dialog instance
        // is kept.
        app.account.InfoDialog infoDialog = new app.account.InfoDialog(getActivity());
        infoDialog.setTitleText(p_strTitle);
        infoDialog.setContentText(p_strText);
        infoDialog.show();
    }


    @Override
    protected boolean hasFilter() {
        return false;
    }

    @Override
    protected boolean hasFilterRemaining() {
        return false;
    }

    @Override
    protected void clearFilter() {

    }

    @Override
    protected void prepareFilter() {

    }

    @Override
    protected void onDataError() {
        // requestData hides dataLayout, so it must be made visible again before the placeholders
        // can be seen.
        dataLayout.setVisibility(View.VISIBLE);
        // show no data message
        showNoData();
    }

    @Override
    protected int getLayoutId() {
        // Every view id looked up in bindViews has to exist in this layout; the spinner is the
        // only lookup that is null-checked.
        return R.layout.garvario_layout_fragment_order_request_future_margin_res;
    }

    @Override
    protected int getTitleResId() {
        return R.string.mbkapp_string_view_main_menu_FMarginRes;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        // The base class binds its views first, and then this class looks up its own views in the
        // same root.
        super.bindViews(inflater, rootView);
        dataLayout = rootView.findViewById(R.id.relativeLayout_FMarginData);
        ctdabText = rootView.findViewById(R.id.tv_ctdab);
        ycashamtText = rootView.findViewById(R.id.tv_ycashamt);
        dwamtText = rootView.findViewById(R.id.tv_dwamt);
        osprtlosText = rootView.findViewById(R.id.tv_osprtlos);
        premiumText = rootView.findViewById(R.id.tv_premium);
        gdamtText = rootView.findViewById(R.id.tv_gdamt);
        feeText = rootView.findViewById(R.id.tv_fee);
        taxamtText = rootView.findViewById(R.id.tv_taxamt);
        munetText = rootView.findViewById(R.id.tv_munet);
        valText = rootView.findViewById(R.id.tv_val);
        otamtText = rootView.findViewById(R.id.tv_otamt);
        tmiamtText = rootView.findViewById(R.id.tv_tmiamt);
        tmmamtText = rootView.findViewById(R.id.tv_tmmamt);
        axamtText = rootView.findViewById(R.id.tv_axamt);
        undamtText = rootView.findViewById(R.id.tv_undamt);
        tmexcessText = rootView.findViewById(R.id.tv_tmexcess);
        warnnText = rootView.findViewById(R.id.tv_warnn);
        adamtText = rootView.findViewById(R.id.tv_adamt);
        bpremiumText = rootView.findViewById(R.id.tv_bpremium);
        spremiumText = rootView.findViewById(R.id.tv_spremium);
        mktvalText = rootView.findViewById(R.id.tv_mktval);

        premiumIcon = rootView.findViewById(R.id.iv_premium);
        gdamtIcon = rootView.findViewById(R.id.iv_gdamt);
        valIcon = rootView.findViewById(R.id.iv_val);
        axamtIcon = rootView.findViewById(R.id.iv_axamt);
        tmexcessIcon = rootView.findViewById(R.id.iv_tmexcess);
        warnnIcon = rootView.findViewById(R.id.iv_warnn);
        mktvalIcon = rootView.findViewById(R.id.iv_mktval);

        currencySpinner = rootView.findViewById(R.id.spinner_Currency);

        if (currencySpinner != null) {
            // Clearing both collections first means that if bindViews runs again for a new view,
            // the spinner still gets four labels, not eight, and the map keys still match the
            // label positions.
            currencyOptions.clear();
            currencyLabels.clear();
            CurrencyOption currencyOption;

            // Option 0 is TWD, the same as the default currencyCode, so the label shown first
            // agrees with the currency used before any selection.
            currencyOption = new CurrencyOption(0, "TWD", "台幣 ");
            currencyOptions.put(currencyOption.index, currencyOption);
            currencyLabels.add(currencyOption.label);

            currencyOption = new CurrencyOption(1, "CNY", "人民幣 ");
            currencyOptions.put(currencyOption.index, currencyOption);
            currencyLabels.add(currencyOption.label);

            currencyOption = new CurrencyOption(2, "USD", "美金 ");
            currencyOptions.put(currencyOption.index, currencyOption);
            currencyLabels.add(currencyOption.label);

            // NTD is a separate code from TWD and is sent to the server as given; the client does
            // no conversion.
            currencyOption = new CurrencyOption(3, "NTD", "約當台幣 ");
            currencyOptions.put(currencyOption.index, currencyOption);
            currencyLabels.add(currencyOption.label);

            // The adapter shows the plain labels. Position numbers are turned back into codes only
            // by the listener, through currencyOptions.
            SpinnerItemAdapter spinnerItemAdapter = new SpinnerItemAdapter(getActivity());
            spinnerItemAdapter.setItems(currencyLabels);
            spinnerItemAdapter.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
            spinnerItemAdapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
            currencySpinner.setAdapter(spinnerItemAdapter);
            currencySpinner.setOnItemSelectedListener(currencySelectListener);
        }
        // All 21 title labels, then their value views, then the icons go through the same
        // ScreenScaler instance, so each row scales together.
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_ctdab_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_ycashamt_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_dwamt_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_osprtlos_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_premium_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_gdamt_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_fee_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_taxamt_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_munet_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_val_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_otamt_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_tmiamt_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_tmmamt_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_axamt_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_undamt_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_tmexcess_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_warnn_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_adamt_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_bpremium_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_spremium_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_mktval_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView(ctdabText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(ycashamtText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(dwamtText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(osprtlosText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(premiumText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(gdamtText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(feeText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(taxamtText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(munetText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(valText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(otamtText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(tmiamtText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(tmmamtText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(axamtText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(undamtText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(tmexcessText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(warnnText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(adamtText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(bpremiumText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(spremiumText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(mktvalText);

        ScreenScaler.getInstance(getActivity()).scaleView(premiumIcon);
        ScreenScaler.getInstance(getActivity()).scaleView(gdamtIcon);
        ScreenScaler.getInstance(getActivity()).scaleView(valIcon);
        ScreenScaler.getInstance(getActivity()).scaleView(axamtIcon);
        ScreenScaler.getInstance(getActivity()).scaleView(tmexcessIcon);
        ScreenScaler.getInstance(getActivity()).scaleView(warnnIcon);
        ScreenScaler.getInstance(getActivity()).scaleView(mktvalIcon);

        // These nine rows are exactly the ones handled in the rowClickListener switch.
        rootView.findViewById(R.id.relativeLayout_osprtlos).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.relativeLayout_premium).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.relativeLayout_gdamt).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.relativeLayout_munet).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.relativeLayout_val).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.relativeLayout_axamt).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.relativeLayout_tmexcess).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.relativeLayout_warnn).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.relativeLayout_mktval).setOnClickListener(rowClickListener);

        // These five rows get only their layout params scaled and no click listener, so tapping
        // them opens no dialog.
        ScreenScaler.getInstance(getActivity()).scaleLayoutParams(rootView.findViewById(R.id.relativeLayout_fee));
        ScreenScaler.getInstance(getActivity()).scaleLayoutParams(rootView.findViewById(R.id.relativeLayout_taxamt));
        ScreenScaler.getInstance(getActivity()).scaleLayoutParams(rootView.findViewById(R.id.relativeLayout_tmiamt));
        ScreenScaler.getInstance(getActivity()).scaleLayoutParams(rootView.findViewById(R.id.relativeLayout_tmmamt));
        ScreenScaler.getInstance(getActivity()).scaleLayoutParams(rootView.findViewById(R.id.relativeLayout_undamt));

        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.tv_otherInfo));
    }



    @Override
    protected void onDataReady() {
        // A null result leaves the screen unchanged. Otherwise the isReady flag decides: false
        // binds the values, true shows placeholders. onResultChanged shows its dialog only when
        // that flag is true.
        if (marginResult != null) {
            if (!marginResult.isReady()) {
                // This undoes the GONE set in requestData before any values are written.
                dataLayout.setVisibility(View.VISIBLE);
                // Each view gets the field item of the matching enum constant. Keep this list in
                // step with showNoData, or some views will keep stale text.
                TextBinder.bindText(ctdabText, marginResult.getFieldItem(FMarginResEnumType_Garvario.ctdab));
                TextBinder.bindText(ycashamtText, marginResult.getFieldItem(FMarginResEnumType_Garvario.ycashamt));
                TextBinder.bindText(dwamtText, marginResult.getFieldItem(FMarginResEnumType_Garvario.dwamt));
                TextBinder.bindText(osprtlosText, marginResult.getFieldItem(FMarginResEnumType_Garvario.osprtlos));
                TextBinder.bindText(premiumText, marginResult.getFieldItem(FMarginResEnumType_Garvario.premium));
                TextBinder.bindText(gdamtText, marginResult.getFieldItem(FMarginResEnumType_Garvario.gdamt));
                TextBinder.bindText(feeText, marginResult.getFieldItem(FMarginResEnumType_Garvario.fee));
                TextBinder.bindText(taxamtText, marginResult.getFieldItem(FMarginResEnumType_Garvario.taxamt));
                TextBinder.bindText(munetText, marginResult.getFieldItem(FMarginResEnumType_Garvario.munet));
                TextBinder.bindText(valText, marginResult.getFieldItem(FMarginResEnumType_Garvario.val));
                TextBinder.bindText(otamtText, marginResult.getFieldItem(FMarginResEnumType_Garvario.otamt));
                TextBinder.bindText(tmiamtText, marginResult.getFieldItem(FMarginResEnumType_Garvario.tmiamt));
                TextBinder.bindText(tmmamtText, marginResult.getFieldItem(FMarginResEnumType_Garvario.tmmamt));
                TextBinder.bindText(axamtText, marginResult.getFieldItem(FMarginResEnumType_Garvario.axamt));
                TextBinder.bindText(undamtText, marginResult.getFieldItem(FMarginResEnumType_Garvario.undamt));
                TextBinder.bindText(tmexcessText, marginResult.getFieldItem(FMarginResEnumType_Garvario.tmexcess));
                TextBinder.bindText(warnnText, marginResult.getFieldItem(FMarginResEnumType_Garvario.warnn));
                TextBinder.bindText(adamtText, marginResult.getFieldItem(FMarginResEnumType_Garvario.adamt));
                TextBinder.bindText(bpremiumText, marginResult.getFieldItem(FMarginResEnumType_Garvario.bpremium));
                TextBinder.bindText(spremiumText, marginResult.getFieldItem(FMarginResEnumType_Garvario.spremium));
                TextBinder.bindText(mktvalText, marginResult.getFieldItem(FMarginResEnumType_Garvario.mktval));
            } else {
                // show no data message
                showNoData();
            }
        }
    }

    private void showNoData() {
        // One placeholder string fills all 21 value views. This method leaves dataLayout
        // visibility and the icons alone, so the caller decides whether the section is visible.
        String noDataText = getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);

        ctdabText.setText(noDataText);
        ycashamtText.setText(noDataText);
        dwamtText.setText(noDataText);
        osprtlosText.setText(noDataText);
        premiumText.setText(noDataText);
        gdamtText.setText(noDataText);
        feeText.setText(noDataText);
        taxamtText.setText(noDataText);
        munetText.setText(noDataText);
        valText.setText(noDataText);
        otamtText.setText(noDataText);
        tmiamtText.setText(noDataText);
        tmmamtText.setText(noDataText);
        axamtText.setText(noDataText);
        undamtText.setText(noDataText);
        tmexcessText.setText(noDataText);
        warnnText.setText(noDataText);
        adamtText.setText(noDataText);
        bpremiumText.setText(noDataText);
        spremiumText.setText(noDataText);
        mktvalText.setText(noDataText);
    }

    @Override
    protected void requestData() {
        // The result section stays hidden until a reply comes back. onDataReady's bind branch and
        // onDataError make it visible again; the placeholder branch of onDataReady leaves it as
        // set here.
        dataLayout.setVisibility(View.GONE);
        // Sends the currency code held at the time of the call. The spinner listener updates
        // currencyCode before calling this, so the request uses the new selection.
        orderApi.sendFMarginRes(new MarginParamsWithCurrency(currencyCode));
    }

    @Override
    protected void onResultChanged() {
        // A dialog appears only when a result exists and isReady is true. generateOrderNo then
        // picks the kind: true gives a warning dialog with the status message, false gives a
        // confirm dialog titled with the generic warning string.
        if (marginResult != null) {
            if (marginResult.isReady()) {
                (marginResult.generateOrderNo()
                        ? createOrderWarningDialog(marginResult.getStatusMessage())
                        : createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
                        marginResult.getStatusMessage())).show();
            }
        }
    }

    @Override
    public void onFMargin(MarginResponseBase marginResponseBase) {
        // The reply is cast straight to MarginResultData, so other MarginResponseBase types are
        // not expected here. onQueryResult gets true only for a non-null reply whose isReady is
        // false. For example, a reply with isReady true gives false.
        marginResult = (MarginResultData) marginResponseBase;
        onQueryResult(marginResult != null && !marginResult.isReady());
    }

    @Override
    public void onEmergency() {
        // Reports the query as failed, the same signal onFMargin sends for a null reply, then logs
        // the event.
        onQueryResult(false);
        Logger.info("RDLOG","[FMarginResFragment][onSendFMarginResTimeOut]期權權益數查詢逾時");
    }

    private AdapterView.OnItemSelectedListener currencySelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            // The id check limits the handler to the currency spinner, even though it is the only
            // view given this listener.
            if (adapterView.getId() == R.id.spinner_Currency) {
                // The guard has to come before requestData, which calls orderApi directly
                // and would throw without it.
                if (orderApi == null) {
                    Logger.warn("RDTest", "m_onMBkOrderServiceInterface null");
                    return;
                }
                // get selected option
                CurrencyOption selectedOption = currencyOptions.get(pos);
                // The code must be set before requestData, because requestData reads currencyCode
                // when it builds its parameters.
                currencyCode = selectedOption.code;
                requestData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Holds one spinner entry. index is both the map key and the spinner position, code is the
     * value sent in the request, and label is the text shown.
     */
    private class CurrencyOption {
        public int index;
        public String code;
        public String label;

        public CurrencyOption(int p_Index, String p_Code, String p_Name) {
            index = p_Index;
            code = p_Code;
            label = p_Name;
        }
    }
}
