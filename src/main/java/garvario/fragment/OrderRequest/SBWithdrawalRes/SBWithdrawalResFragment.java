/*
 * Shows a securities account's withdrawal records and lets the user apply for a new withdrawal.
 * requestData asks the order API for personal data and bank balances. The balance callback rebinds
 * the account spinner, sets the request currency and then queries the withdrawal list, which feeds
 * the expandable list adapter. The settlement kind, read from account data and later from personal
 * data, decides which of three date labels is visible. The apply button checks the typed amount
 * against the shown available amount, then opens a confirm dialog; confirming sends the apply
 * request, and its response queries balances and withdrawals again. The spinner, the balance
 * callback and the apply button share selectedIndex, bankBalanceList and withdrawalRequest, and
 * most views plus the CertificateTask exist only after bindViews has run.
 */
package garvario.fragment.OrderRequest.SBWithdrawalRes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import garvario.activity.Login.LoginActivity;

import com.garvario.securities.mBroker.R;

import app.base.BaseOrderFragment;
import app.account.AppSettings;
import app.certificate.CertificateTask;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.layout.ScreenScaler;
import telbeVik.status.DefaultColorTheme;
import telbeVik.status.LinkStatus;
import telbeVik.request.typeh.TypeHErrorBase;
import telbeVik.format.SBBankBalance.BankBalanceEntry;
import telbeVik.format.SBBankBalance.BankBalanceRequest;
import telbeVik.format.SBBankBalance.BankBalanceResponseBase;
import telbeVik.format.SBBankBalance.BankBalanceResult;
import telbeVik.format.SBBankBalance.SBBankBalanceDataResEnumType_GarvarioG;
import telbeVik.format.SBHOrder.SBHOrderResFilterCond_GarvarioG;
import telbeVik.format.SBWithdrawal.WithdrawalRequestInfo;
import telbeVik.format.SBWithdrawal.WithdrawalLinkStatus;
import telbeVik.format.SBWithdrawal.WithdrawalResult;
import telbeVik.format.SBWithdrawalApply.SBUnrealizedGainsRequestParam;
import telbeVik.format.SBWithdrawalApply.WithdrawalApplyResultBase;
import telbeVik.format.UserPersonalData.PersonalDataBase;
import telbeVik.format.UserPersonalData.PersonalDataModel;
import telbeVik.format.UserPersonalData.UserPersonalDataResEnumType_GarvarioG;
import util.log.Logger;

/**
 * Keeps the state that the order API callbacks share: the latest personal data, balance list and
 * withdrawal list, the selected balance index, and the request objects that are reused for every
 * query and every apply.
 */
public class SBWithdrawalResFragment extends BaseOrderFragment
{

    private PersonalDataModel userPersonalData = new PersonalDataModel();
    /**
     * Starts as an empty result so that onDataReady can read its items before any withdrawal
     * response has arrived.
     */
    private WithdrawalResult withdrawalData = new WithdrawalResult();

    private ExpandableListView expandableListView = null;  //群組清單
    private WithdrawalResAdapter adapter = null;  //群組清單的adapter

    /**
     * One request object reused for every withdrawal query. onSBBankBalance rewrites its currency,
     * the title spinner also receives it, and hasFilter reads that currency.
     */
    private final WithdrawalRequestInfo withdrawalRequest = new WithdrawalRequestInfo();

    private BankBalanceResult bankBalanceData = new BankBalanceResult();
    /**
     * Created in bindViews. onRequestFailed, onDetach and onPause check it for null; the other
     * uses rely on bindViews having run first.
     */
    private CertificateTask presenter8 = null;

    /**
     * Puts the pager position under the "PagerFlag" argument key, where Android keeps it across
     * fragment recreation.
     */
    public static SBWithdrawalResFragment newInstance(int cellNo) {
        SBWithdrawalResFragment fragment = new SBWithdrawalResFragment();
        Bundle args = new Bundle();
        args.putInt("PagerFlag", cellNo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The three date labels start hidden in bindViews, and the settle-kind switches show at most
     * one of them.
     */
    private TextView tbDateView = null;
    private TextView fsDateView = null;
    private TextView tsDateView = null;

    private TextView accText = null;
    private TextView currText = null;
    private EditText priceEdit = null;
    private SBWithdrawalResTitleSpinner titleSpinner = null;
    /**
     * A single apply parameter object, filled by the apply button and handed to each confirm
     * dialog.
     */
    private final SBUnrealizedGainsRequestParam withdrawalApply = new SBUnrealizedGainsRequestParam();
    private WithdrawalConfirmDialog applyDialog = null;

    /**
     * Index into bankBalanceList for the shown account. The spinner listener sets it, and
     * onSBBankBalance resets it to 0 when it falls outside a new, shorter list.
     */
    private int selectedIndex = 0;
    /**
     * Replaced by each balance response. It starts empty so that the spinner can be bound in
     * bindViews before any response has arrived.
     */
    private ArrayList<BankBalanceEntry> bankBalanceList = new ArrayList<>();

    /**
     * Writes the selected entry's bank account and OutAmt into the two text views. With an empty
     * list it does nothing, so the views keep their earlier text. The apply button later parses
     * currText as the available amount.
     */
    private void updateBalanceViews() {
        if(!bankBalanceList.isEmpty()) {
            garvario.ui.component.TextBinder.bindText(accText, bankBalanceList.get(selectedIndex).toCell(SBBankBalanceDataResEnumType_GarvarioG.BankAcc));
            garvario.ui.component.TextBinder.bindText(currText, bankBalanceList.get(selectedIndex).toCell(SBBankBalanceDataResEnumType_GarvarioG.OutAmt));
        }
    }

    @Override
    public void onSBBankBalance(BankBalanceResponseBase response) {
        bankBalanceData = (BankBalanceResult)response;

        // A null response is reported as a failure and no withdrawal query is sent.
        if(bankBalanceData == null) {
            onQueryResultWithError(false, bankBalanceData);
            return;
        }
        bankBalanceList = bankBalanceData.getBalances();
        // As in the spinner, an index past a shorter list falls back to the first entry.
        if (selectedIndex >= bankBalanceList.size()) selectedIndex = 0;
        // Rebinding gives the spinner the fresh list, so its entries line up with selectedIndex.
        titleSpinner.bind(titleSpinner, bankBalanceList, spinnerListener, withdrawalRequest);
        // With no balances the currency is "*". Otherwise it is the selected entry's currency.
        // It must be set before the withdrawal query below, which sends this
        // request.
        withdrawalRequest.currency = ((bankBalanceList.size() == 0)? "*" : bankBalanceList.get(selectedIndex).toCell(SBBankBalanceDataResEnumType_GarvarioG.Curr).getValue());
        orderApi.receiveSBWithdrawal(withdrawalRequest);
        // Success is reported even when the list is empty; only a null response counts as a
        // failure here.
        onQueryResultWithError(true, bankBalanceData);
    }

    @Override
    public void onSBWithdrawalFailed() {
    }

    @Override
    protected boolean hasFilter() {
        // True whenever the request currency differs from the text of Mtype.ALL.
        return !withdrawalRequest.currency.equals(SBHOrderResFilterCond_GarvarioG.Mtype.ALL.toString());
    }

    @Override
    protected boolean hasFilterRemaining() {
        return false;
    }

    @Override
    public void onUnlock() {
        // Delegates to the certificate task, which shows the login-timeout prompt.
        presenter8.showLoginTimeout();
    }

    @Override
    protected void clearFilter() {
        
    }

    @Override
    protected void onDataError() {
        // An adapter is built only when withdrawal items exist; otherwise the list keeps whatever
        // adapter it already has.
        boolean hasData = (withdrawalData != null && withdrawalData.getItems() != null);
        if(hasData) {
            adapter = new WithdrawalResAdapter(getActivity(), expandableListView, withdrawalData.getItems(), adapterCallback, orderApi);
        }
        if(hasData)
            expandableListView.setAdapter(adapter);
    }

    @Override
    public void onPasswordChanged() {
        // Hands the event to the certificate task, which handles the query result.
        presenter8.handleQueryResult();
    }

    @Override
    protected int getTitleResId() {
        return R.string.mbkapp_string_view_main_menu_SBWithdrawalRes;
    }

    @Override
    protected void requestData() {
        if (orderApi != null) {
            orderApi.receiveHResult(new PersonalDataBase());
            orderApi.receiveSBBankBalance(new BankBalanceRequest());
        }
    }

    /**
     * The adapter asks this before a cancel; the answer is whether the certificate task reports
     * the certificate as ready.
     */
    private final WithdrawalResAdapter.CancelCheck adapterCallback = new WithdrawalResAdapter.CancelCheck()
    {
        @Override
        public boolean canCancel() {
            return presenter8.checkCertReady();
        }
    };

    @Override
    protected void onDataReady() {
        updateBalanceViews();
        adapter = new WithdrawalResAdapter(getActivity(), expandableListView, withdrawalData.getItems(), adapterCallback, orderApi);
        expandableListView.setAdapter(adapter);
    }

    @Override
    public void onRequestFailed() {
        // The task is resumed only if bindViews has already created it.
        if(presenter8 != null)
            presenter8.resumeTask();
    }

    @Override
    public void onDetach() {
        // The certificate task is released after the base detach, and only if it was created.
        super.onDetach();
        if(presenter8 != null)
            presenter8.release();
    }

    @Override
    public void onSBWithdrawal(WithdrawalLinkStatus response) {
        withdrawalData = (WithdrawalResult)response;
        boolean hasData = !withdrawalData.getItems().isEmpty();
        if (hasData) {
            updateBalanceViews();
            expandableListView.deferNotifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
        onQueryResultWithError(hasData, withdrawalData);
    }

    @Override
    public void onPause() {
        // The certificate task is resumed before the base pause runs.
        if(presenter8 != null)
            presenter8.resumeTask();
        super.onPause();
    }

    @Override
    protected void prepareFilter() {
        
    }

    @Override
    protected void onResultChanged() {
        
    }

    @Override
    public void onHData(TypeHErrorBase response) {
        userPersonalData = (PersonalDataModel)response;
        // A null response is reported as a failure and the labels are left unchanged.
        if(userPersonalData == null) {
            onQueryResultWithError(false, userPersonalData);
            return;
        }
        // 依交割方式切換日期欄位的顯示
        String wSSettleKind = ((DefaultColorTheme) userPersonalData.getDisplay(UserPersonalDataResEnumType_GarvarioG.SettleKind)).getName();
        switch(wSSettleKind) {
            case "2":
                fsDateView.setVisibility(View.VISIBLE);
                tbDateView.setVisibility(View.GONE);
                tsDateView.setVisibility(View.GONE);
                break;
            case "3":
                tsDateView.setVisibility(View.VISIBLE);
                fsDateView.setVisibility(View.GONE);
                tbDateView.setVisibility(View.GONE);
                break;
            case "4":
                tbDateView.setVisibility(View.VISIBLE);
                fsDateView.setVisibility(View.GONE);
                tsDateView.setVisibility(View.GONE);
                break;
            default:
                tsDateView.setVisibility(View.GONE);
                fsDateView.setVisibility(View.GONE);
                tbDateView.setVisibility(View.GONE);
                break;

        }
        onQueryResultWithError(true, userPersonalData);
    }

    private void showResultDialog(LinkStatus status) {

        Dialog dialog = null;
        String warningMsg = null;

        if (status instanceof WithdrawalResult) {
            WithdrawalResult withdrawalResult = (WithdrawalResult) status;
            if (withdrawalResult == null || !withdrawalResult.isReady())
                return;
            if (!withdrawalResult.generateOrderNo()) {
                warningMsg = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
                dialog = createConfirmDialog(warningMsg, withdrawalResult.getName2());
            } else {
                dialog = createOrderWarningDialog(withdrawalResult.getName2());
            }
        } else if (status instanceof BankBalanceResult) {
            BankBalanceResult balanceResult = (BankBalanceResult) status;
            if (balanceResult == null || !balanceResult.isReady())
                return;
            if (!balanceResult.generateOrderNo()) {
                warningMsg = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
                dialog = createConfirmDialog(warningMsg, balanceResult.getName2());
            } else {
                dialog = createOrderWarningDialog(balanceResult.getName2());
            }
        } else if(status instanceof PersonalDataModel) {
            PersonalDataModel personalData = (PersonalDataModel) status;
            if (personalData == null || !personalData.isReady())
                return;
            if (!personalData.generateOrderNo()) {
                warningMsg = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
                dialog = createConfirmDialog(warningMsg, personalData.getName2());
            } else {
                dialog = createOrderWarningDialog(personalData.getName2());
            }
        }
        else
            return;

        dialog.show();
    }

    @Override
    protected void onResultWithData(LinkStatus status) {
        // Every result that carries data is routed to the dialog chooser above.
        showResultDialog(status);
    }

    @Override
    public void onDataLoaded() {
        
    }

    @Override
    protected void onRefresh2() {
        
    }

    /**
     * Always answers false, so the certificate task is told not to show its permission hint.
     */
    private final CertificateTask.PermissionChecker restrictionListener = new CertificateTask.PermissionChecker()
    {
        @Override
        public boolean canShowPermissionHint() {
            return false;
        }
    };

    /**
     * A successful or a cancelled certificate task both end in requestData, so the screen loads
     * data either way.
     */
    private final CertificateTask.TaskListener presenterListener = new CertificateTask.TaskListener()
    {
        @Override
        public void onCertTaskSucceeded(int code) {
            requestData();
        }

        @Override
        public void onCertTaskCancelled(boolean cancelled, int code) {
            requestData();
        }

        @Override
        public void onReloginRequested() {
            // Clears the logged-in flag and resets the connection before leaving for the login
            // screen.
            AppSettings.getInstance2(getActivity()).setLoggedIn(false);
            orderApi.resetConnection();

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK makes the login activity replace the whole
            // existing task stack, so Back cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };

    @Override
    protected void onInitView() {
        titleSpinner.setM_onMBkOrderServiceInterfaceReady(Boolean.TRUE);
        //  如果 mBkOrderServiceInterface 功能已經 ready, 那就可以馬上開始 Query
        if(isOrderServiceReady()) {
            // The id number is null when no account data is available yet.
            String idno = (orderApi.getSbAccountData() != null)?orderApi.getSbAccountData().uiGetIdno():null;
            // When the task does not start an auto query, data is requested directly. When it does
            // start one, presenterListener calls requestData once the task finishes.
            if (!presenter8.startWithAutoQuery(idno, orderApi, restrictionListener, presenterListener))
                requestData();
        }
        if (orderService != null && orderApi.getSbAccountData() != null) {
            String wSSettleKind = orderApi.getSbAccountData().uiGetSettleKind();
            switch (wSSettleKind) {
                case "2":
                    fsDateView.setVisibility(View.VISIBLE);
                    tbDateView.setVisibility(View.GONE);
                    tsDateView.setVisibility(View.GONE);
                    break;
                case "3":
                    tsDateView.setVisibility(View.VISIBLE);
                    fsDateView.setVisibility(View.GONE);
                    tbDateView.setVisibility(View.GONE);
                    break;
                case "4":
                    tbDateView.setVisibility(View.VISIBLE);
                    fsDateView.setVisibility(View.GONE);
                    tsDateView.setVisibility(View.GONE);
                    break;
                default:
                    tsDateView.setVisibility(View.GONE);
                    fsDateView.setVisibility(View.GONE);
                    tbDateView.setVisibility(View.GONE);
                    break;

            }
        }
    }

    @Override
    protected void onReleaseView() {
        // Clears the readiness flag that onInitView set on the spinner.
        titleSpinner.setM_onMBkOrderServiceInterfaceReady(Boolean.FALSE);
    }

    @Override
    public void onSyncStart() {
        // A sync start is reported as a query without data.
        onQueryResultWithError(false, null);
    }

    @Override
    public void onWaiting() {
        // Waiting is reported the same way as a query without data.
        onQueryResultWithError(false, null);
    }

    /**
     * Confirming the dialog sends the filled apply parameters to the order API.
     */
    private final WithdrawalConfirmDialog.ConfirmListener applyListener = new WithdrawalConfirmDialog.ConfirmListener()
    {
        @Override
        public void onConfirm(SBUnrealizedGainsRequestParam param) {
            orderApi.receiveSBWithdrawalApply(param);
        }
    };

    @Override
    public void onLowBalance() {
        // A low-balance event is also reported as a query without data.
        onQueryResultWithError(false, null);
    }

    @Override
    public void onSBWithdrawalApply(WithdrawalApplyResultBase result) {
        orderApi.receiveSBBankBalance(new BankBalanceRequest());
        orderApi.receiveSBWithdrawal(withdrawalRequest);
    }

    /**
     * Re-queries only when a different position is picked. The currency for the new index is
     * written into withdrawalRequest when the balance response arrives.
     */
    private final SBWithdrawalResTitleSpinner.SelectionListener spinnerListener = new SBWithdrawalResTitleSpinner.SelectionListener()
    {
        @Override
        public void onPositionSelected(int position) {
            if(selectedIndex != position) {
                selectedIndex = position;
                orderApi.receiveSBBankBalance(new BankBalanceRequest());
                orderApi.receiveSBWithdrawal(withdrawalRequest);
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.cathayg_layout_fragment_order_request_sbwithdrawal_res;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        super.bindViews(inflater, rootView);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        // Android shows the no-data text instead of the list whenever the adapter has no groups.
        expandableListView.setEmptyView(rootView.findViewById(R.id.textView_NoData));
        expandableListView.setGroupIndicator(null);
        expandableListView.setSelector(R.drawable.mbkui_color_Transparent);
        expandableListView.addFooterView(new View(getActivity()), null, true);
        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.layout_childP));
        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.linearLayout_acc));
        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.linearLayout_curr));
        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.linearLayout_price));

        tbDateView = (TextView) rootView.findViewById(R.id.textView_TSDATE);
        ScreenScaler.getInstance(getActivity()).scaleTextView(tbDateView);
        tbDateView.setVisibility(View.GONE);

        fsDateView = (TextView) rootView.findViewById(R.id.textView_FSDATE);
        ScreenScaler.getInstance(getActivity()).scaleTextView(fsDateView);
        fsDateView.setVisibility(View.GONE);

        tsDateView = (TextView) rootView.findViewById(R.id.textView_TBDATE);
        ScreenScaler.getInstance(getActivity()).scaleTextView(tsDateView);
        tsDateView.setVisibility(View.GONE);

        TextView accountTitle = (TextView) rootView.findViewById(R.id.sorder_res_activity_acc_textView_title);
        ScreenScaler.getInstance(getActivity()).scaleTextView(accountTitle);
        accText = (TextView) rootView.findViewById(R.id.sorder_res_activity_acc_textView_text);
        ScreenScaler.getInstance(getActivity()).scaleTextView(accText);
        TextView currencyTitle = (TextView) rootView.findViewById(R.id.sorder_res_activity_curr_textView_title);
        ScreenScaler.getInstance(getActivity()).scaleTextView(currencyTitle);
        currText = (TextView) rootView.findViewById(R.id.sorder_res_activity_curr_textView_text);
        ScreenScaler.getInstance(getActivity()).scaleTextView(currText);
        TextView priceTitle = (TextView) rootView.findViewById(R.id.sorder_res_activity_price_textView_title);
        ScreenScaler.getInstance(getActivity()).scaleTextView(priceTitle);
        final Button priceButton = (Button) rootView.findViewById(R.id.sorder_res_activity_price_button_title);
        ScreenScaler.getInstance(getActivity()).scaleButton(priceButton);
        priceEdit = (EditText) rootView.findViewById(R.id.sorder_res_activity_price_textView_text);
        ScreenScaler.getInstance(getActivity()).scaleEditText(priceEdit);
        titleSpinner = (SBWithdrawalResTitleSpinner)rootView.findViewById(R.id.bill_fragment_spinner);
        ScreenScaler.getInstance(getActivity()).scaleLayoutParams(titleSpinner);
        // The first bind uses the still-empty list; onSBBankBalance binds again once balances
        // arrive.
        titleSpinner.bind(titleSpinner, bankBalanceList, spinnerListener, withdrawalRequest);

        // The null amount text is only a placeholder; each accepted apply creates a new dialog
        // with the formatted amount.
        applyDialog = new WithdrawalConfirmDialog(getActivity(), applyListener, withdrawalApply, null);
        TextView sorderResActivityChange = (TextView)rootView.findViewById(R.id.sorder_res_activity_change);
        ScreenScaler.getInstance(getActivity()).scaleTextView(sorderResActivityChange);
        View anowSorderchangeLl = rootView.findViewById(R.id.anwow_sorderchange_ll);
        ScreenScaler.getInstance(getActivity()).scaleView(anowSorderchangeLl);
        TextView stocknm = (TextView)rootView.findViewById(R.id.sorder_res_activity_stocknm);
        ScreenScaler.getInstance(getActivity()).scaleTextView(stocknm);
        View anowStocknmLl = rootView.findViewById(R.id.anwow_stocknm_ll);
        ScreenScaler.getInstance(getActivity()).scaleView(anowStocknmLl);
        TextView sorderResActivityPrice = (TextView)rootView.findViewById(R.id.sorder_res_activity_price);
        ScreenScaler.getInstance(getActivity()).scaleTextView(sorderResActivityPrice);
        View anowPriceLl = rootView.findViewById(R.id.anwow_price_ll);
        ScreenScaler.getInstance(getActivity()).scaleView(anowPriceLl);
        TextView sorderResActivityStatus = (TextView)rootView.findViewById(R.id.sorder_res_activity_status);
        ScreenScaler.getInstance(getActivity()).scaleTextView(sorderResActivityStatus);

        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.anwow_sorderprice_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.anwow_stocknm_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.anwow_sorderchange_view_sep));

        // Every certificate check and query start depends on this task, so it has to exist before
        // onInitView uses it.
        presenter8 = new CertificateTask(getActivity(), getParentFragmentManager());

        filterLayout.setVisibility(View.GONE);

        // 出金申請
        priceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Nothing happens unless the order service exists and the certificate is ready.
                if (orderService!=null) {
                    if (!presenter8.checkCertReady())
                        return;
                    // Both values stay 0 when parsing fails. Because price is parsed first, bad
                    // input in the edit box also leaves available at 0 and shows the empty-amount prompt.
                    double price = 0;
                    double available = 0;
                    String priceText = priceEdit.getText().toString();
                    // This is the OutAmt text that updateBalanceViews wrote for the selected
                    // account.
                    String availableText = currText.getText().toString();
                    try {
                        price = Double.parseDouble(priceText);
                        // Grouping commas are removed before parsing, so "1,200.00" becomes
                        // 1200.0.
                        available = Double.parseDouble(availableText.replace(",",""));
                    } catch (NumberFormatException exception) {
                        Logger.log("RDLog", "[出金金額錯誤 NumberFormatException]" + exception.toString());
                    }

                    String wAlertDataStr = "";
                    // An empty, zero or unparsable amount all end up here.
                    if (price == 0) {
                        wAlertDataStr = "請輸入出金金額";
                        createConfirmDialog("出金申請", wAlertDataStr).show();
                    } else if(price > available) {
                        wAlertDataStr = "出金金額不可超過可出金額";
                        createConfirmDialog("出金申請", wAlertDataStr).show();
                        priceEdit.setText("");
                    } else {
                        // Currency and its display text come from the selected balance entry, so
                        // bankBalanceList must hold at least selectedIndex + 1 entries here.
                        withdrawalApply.currency = bankBalanceList.get(selectedIndex).toCell(SBBankBalanceDataResEnumType_GarvarioG.Curr).getValue();
                        withdrawalApply.currencyText = bankBalanceList.get(selectedIndex).toCell(SBBankBalanceDataResEnumType_GarvarioG.CurrTXT).getValue();
                        DecimalFormat myformat = new DecimalFormat("#.##");
                        // The "0.00" pattern always gives two decimals, so 12.5 becomes "12.50"
                        // and 100 becomes "100.00".
                        myformat.applyPattern("0.00");
                        String amountText = myformat.format(price);
                        withdrawalApply.wdAmt = amountText;
                        withdrawalApply.wdType = "0";
                        // A new dialog is built for every accepted amount, showing the same text
                        // that goes into wdAmt.
                        applyDialog = new WithdrawalConfirmDialog(getActivity(), applyListener, withdrawalApply, amountText);
                        applyDialog.show();
                        // The box is cleared right after the dialog opens; the amount lives on in
                        // withdrawalApply.
                        priceEdit.setText("");
                    }
                }
            }
        });

        priceEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            synchronized public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps at most two digits after the decimal point. Each pass deletes one extra
                // character. Changing the Editable calls afterTextChanged again, so "1.2345" is
                // trimmed to "1.234" and then to "1.23".
                String temp = editable.toString();

                // 小數點後最多保留兩位
                int posDot = temp.indexOf(".");
                // Without a dot there are no decimals to trim.
                if (posDot <= -1) {
                    return;
                }
                // For "12.345", posDot is 2 and 6 - 2 - 1 = 3 is more than 2, so the character at
                // index 5 is removed.
                if (temp.length() - posDot - 1 > 2) {
                    editable.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }
}
