/*
 * Lets the user pick one account for each of three groups (securities, futures and overseas) and
 * applies any change by sending a query to the order service, one market at a time. The adapter
 * fills its three lists from the service's account lists and starts each selection at a level read
 * from AppSettings. On confirm, the dialog compares each selection with its stored level and
 * starts the first query that differs. It then waits for the host to forward the result to the
 * matching on…Response or on…Done method, which stores the result and either starts another query
 * or posts a handler message to close the dialog. setServices must be called before the dialog is
 * shown, because onStart builds the adapter from accountService. The host must also keep
 * forwarding results while the dialog is showing.
 */
package garvario.activity.Main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import app.layout.ScreenScaler;
import garvario.ui.dialog.AccountAuthDialog;
import garvario.ui.dialog.WarnDialog;
import jaltaNo.OrderApi;
import torbeVex.object.inventory.InventoryChecker;
import melreRen.tools.ViewSizer;
import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.FOpenPosition.OpenPositionQueryParams;
import telbeVik.format.FOpenPosition.OpenPositionResult;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsRequestParam;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsResult;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.SInventory.InventoryRequestData;
import telbeVik.format.SInventory.InventoryResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.order.variantK.ErrorHandlerK;

/**
 * Modal account picker; its flow depends on the host calling setServices before show and
 * forwarding service callbacks into the public on… methods.
 */
public class AccountSelectDialog extends Dialog
{
    //-----------------------
    // Global Variables
    //-----------------------
    private AccountAdapter adapter;

    /**
     * Confirm and cancel share clickListener, which tells them apart by view id.
     */
    private RelativeLayout confirmButton;
    private RelativeLayout cancelButton;
    private ExpandableListView accountList;

    /**
     * Order service used to list accounts and send queries; it can be null, and isCurrentAccount
     * then treats every account as current.
     */
    private OrderApi accountService;

    /**
     * Host callback; every notify method checks it for null, so after clearServices the dialog
     * just dismisses itself.
     */
    private AccountSelectListener selectListener;

    /**
     * The single open progress dialog, or null when none is showing; showProgress and
     * dismissProgress keep at most one open.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Account auth fragment, reused by tag when it already exists in fragmentManager.
     */
    private AccountAuthDialog authDialog = null;
    /**
     * Needed to show the auth dialog; when null, showAuthDialog returns without showing anything.
     */
    private FragmentManager fragmentManager = null;

    //-----------------------
    // Interface
    //-----------------------
    public interface AccountSelectListener
    {
        /**
         * Called after the user accepts a warning from a query result that carries an order
         * number; the dialog is dismissed right after.
         */
        void onWarningConfirmed();

        /**
         * Called when a switch has finished loading; notifyConfirmed always follows it with
         * onFinished.
         */
        void onConfirmed();

        /**
         * Called on every close path that goes through notifyConfirmed or notifyFinished;
         * notifyWarningConfirmed does not call it.
         */
        void onFinished();
    }

    //-----------------------
    // Constructor
    //-----------------------
    public AccountSelectDialog(Context context, FragmentManager fragmentManager)
    {
        // Only the context and fragment manager are taken here; services and listener arrive later
        // through setServices.
        super(context);

        this.fragmentManager = fragmentManager;

        // Back press and outside touches cannot close the dialog, so it only closes through the
        // buttons, a warning confirm or a handler message.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        // Must run before setContentView in onCreate, because a window feature cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    //-----------------------
    // Private Methods
    //-----------------------
    private void dismissProgress()
    {
        // Safe to call repeatedly; nulling the field lets showProgress and dismiss tell that
        // nothing is open.
        if (null != this.progressDialog)
        {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private void showProgress(String message)
    {
        // Closes any earlier progress dialog first, so a new query never leaves an older spinner
        // orphaned on screen.
        this.dismissProgress();

        // Arguments are title, message, indeterminate=false and cancelable=true, so the user can
        // cancel the spinner even though this dialog itself cannot be cancelled.
        this.progressDialog = ProgressDialog.show(getContext(),
                getContext().getString(R.string.mbroker_app_name),
                message,
                false,
                true,
                new DialogInterface.OnCancelListener()
                {
                    // Cancelling the spinner posts message 1, so the dialog closes through
                    // notifyConfirmed as if the pending query had finished; a response that
                    // arrives later finds isShowing false and is ignored.
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        //Confirm
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    private void initViews()
    {
        // Content must be set before findViewById; the fields bound here are used by scaleViews
        // and onStart, which run afterwards.
        this.setContentView(R.layout.garvario_layout_dialog_account_select);

        this.accountList = (ExpandableListView) this.findViewById(R.id.expandableListView);
        // The collapse listener re-expands any group the user collapses, so all three groups stay
        // open.
        this.accountList.setOnGroupCollapseListener(this.groupCollapseListener);

        this.confirmButton = (RelativeLayout) this.findViewById(R.id.relativeLayout_Confirm);
        this.confirmButton.setOnClickListener(this.clickListener);

        this.cancelButton = (RelativeLayout) this.findViewById(R.id.relativeLayout_Cancel);
        this.cancelButton.setOnClickListener(this.clickListener);
    }

    /**
     * Runs after initViews because it looks up views that exist only once the content layout is
     * set.
     */
    private void scaleViews()
    {
        //The vars
        final ScreenScaler scaler = ScreenScaler.getInstance(this.getContext());

        //Scale
        scaler.scaleView(this.findViewById(R.id.linearLayout_Root));
        scaler.scaleTextView((TextView) this.findViewById(R.id.textView_Title));

        scaler.scaleView(this.accountList);

        scaler.scaleView(this.findViewById(R.id.linearLayout_Bottom));
        scaler.scaleView(this.findViewById(R.id.imageView_Confirm));
        scaler.scaleTextView((TextView) this.findViewById(R.id.textView_Confirm));
        scaler.scaleView(this.findViewById(R.id.imageView_Cancel));
        scaler.scaleTextView((TextView) this.findViewById(R.id.textView_Cancel));
    }

    /**
     * An account counts as current when the service reports its idno as registered; with no
     * service, every account counts as current and no auth is requested.
     */
    private boolean isCurrentAccount(String idno)
    {
        if (null == this.accountService)
        {
            // A null service skips auth, so loadSecurities goes straight to the level comparison.
            return true;
        }

        return this.accountService.isRegistered(idno);
    }

    /**
     * Asks for auth when the chosen securities account is not registered; the result arrives in
     * authDialogListener.
     */
    private void showAuthDialog(String idno)
    {
        //The vars
        Bundle bundle = null;

        //Check
        if (null == this.fragmentManager)
        {
            // Without a fragment manager nothing is shown, yet loadSecurities still returns true,
            // so the dialog stays open and waits.
            return;
        }

        //New
        this.authDialog = (null == this.fragmentManager.findFragmentByTag("FRAGMENT_TAG_AUTHDIALOG")) ? (new AccountAuthDialog()) : ((AccountAuthDialog) this.fragmentManager.findFragmentByTag("FRAGMENT_TAG_AUTHDIALOG"));

        //Set argument
        bundle = new Bundle();
        // The auth fragment reads the chosen idno from this key in its arguments.
        bundle.putString("BUNDLE_KEY_ACCOUNT", idno);

        this.authDialog.setArguments(bundle);

        // Set again on each call, so a reused fragment also reports back to this dialog instance.
        this.authDialog.setListener(this.authDialogListener);

        //Show
        this.authDialog.showAccountAuth(this.fragmentManager, "FRAGMENT_TAG_AUTHDIALOG");
    }

    /**
     * Starts the securities query; its result comes back through onSecuritiesResponse or
     * onSecuritiesDone.
     */
    private void showSecuritiesLoading()
    {
        this.showProgress("正在取得證券庫存商品...");
        // The selected list position is handed to the service before the request that uses it is
        // sent.
        this.accountService.setRetryCount(this.adapter.getSelectedSecuritiesIndex());
        this.accountService.receiveSInventory(new InventoryRequestData());
    }

    /**
     * Shows an error with a single confirm button; both callbacks do nothing, so this dialog stays
     * open and the user can pick again or cancel.
     */
    private void showWarning(String error)
    {
        //Dismiss progress
        this.dismissProgress();

        //Warn
        WarnDialog warnDialog = new WarnDialog(this.getContext(), new WarnDialog.WarnDialogListener()
        {
            // No-op: accepting the warning neither closes this dialog nor retries.
            @Override
            public void onYesClicked()
            {
            }

            @Override
            public void onNoClicked()
            {
            }
        });
        warnDialog.setDialogTitle(this.getContext().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
        warnDialog.setContent(error);
        warnDialog.setYesButtonText(this.getContext().getString(R.string.mbkui_string_confirm));
        warnDialog.show();
    }

    /**
     * Like showWarning, except that accepting closes the dialog through notifyWarningConfirmed;
     * declining leaves the dialog open.
     */
    private void showConfirmWarning(String error)
    {
        //Dismiss progress
        this.dismissProgress();

        //Warn
        WarnDialog warnDialog = new WarnDialog(this.getContext(), new WarnDialog.WarnDialogListener()
        {
            @Override
            public void onYesClicked()
            {
                // Runs on the warning's yes button; the listener's onWarningConfirmed is called
                // and this dialog dismisses.
                notifyWarningConfirmed();
            }

            @Override
            public void onNoClicked()
            {
            }
        });
        warnDialog.setDialogTitle(this.getContext().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
        warnDialog.setContent(error);
        warnDialog.setYesButtonText(this.getContext().getString(R.string.mbkui_string_confirm));
        warnDialog.show();
    }

    /**
     * Returns true only when it has started a futures query. It returns false when the quote
     * setting is on, since the futures list was then left empty, or when the selected position
     * already equals the stored push level; for example, a stored level of 1 with the second row
     * selected returns false.
     */
    private boolean loadFutures()
    {
        //Check autologin
        if (true == AppSettings.getInstance2(this.getContext()).isQuoteEnabled(this.getContext()))
        {
            //No loing processes should go ahead
            return false;
        }

        //Check login level
        if (AppSettings.getInstance2(this.getContext()).getPushLevel(this.getContext()) == this.adapter.getSelectedFuturesIndex())
        {
            //Same config
            return false;
        }

        //Waiting
        this.showProgress("正在取得期權庫存商品...");

        //Futures login
        this.accountService.setPollInterval(this.adapter.getSelectedFuturesIndex());
        // The reply is delivered to onFuturesResponse or onFuturesDone.
        this.accountService.receiveOpenPosition(new OpenPositionQueryParams());

        //Processing
        return true;
    }

    /**
     * Same pattern as loadFutures for the overseas group: it returns false when trade is enabled
     * or the selection matches the stored trade level, and true once a query is sent.
     */
    private boolean loadOverseas()
    {
        //Check autologin
        if (true == AppSettings.getInstance2(this.getContext()).isTradeEnabled(this.getContext()))
        {
            //No loing processes should go ahead
            return false;
        }

        //Check login level
        if (AppSettings.getInstance2(this.getContext()).getTradeLevel(this.getContext()) == this.adapter.getSelectedOverseasIndex())
        {
            //Same config
            return false;
        }

        //Waiting
        this.showProgress("正在取得複委託庫存商品...");

        //Overseas login
        this.accountService.setTimeout(this.adapter.getSelectedOverseasIndex());
        // The reply is delivered to onOverseasResponse or onOverseasDone.
        this.accountService.sendKRecord(new SBUnrealizedGainsRequestParam());

        //Processing
        return true;
    }

    /**
     * Returns false when auto-login is on; the adapter left the securities list empty in that
     * case, so getSelectedIdno is never reached on an empty list. Otherwise a registered account
     * whose position equals the market level returns false. A registered account at another level
     * starts loading, and an unregistered one opens auth. Both of these return true.
     */
    private boolean loadSecurities()
    {
        //The vars
        String idno = "";
        int protocol = 0;

        //Check login status
        if (true == AppSettings.getInstance2(this.getContext()).isAutoLogin(this.getContext()))
        {
            //No loing processes should go ahead
            return false;
        }

        //Get idno
        idno = this.adapter.getSelectedIdno();

        //Get user selected config
        protocol = AppSettings.getInstance2(this.getContext()).getMarketLevel(this.getContext());

        //Check account
        if (true == this.isCurrentAccount(idno))
        {
            //Check login level
            if (protocol == this.adapter.getSelectedSecuritiesIndex())
            {
                //Same config
                return false;
            }
            //Loading
            this.showSecuritiesLoading();
        }
        else
        {
            //Show auth dialog
            this.showAuthDialog(idno);
        }

        //Processing
        return true;
    }

    /**
     * Reloads security inventory, then moves on to futures; if no futures query is needed, it
     * posts message 1 to confirm and close.
     */
    private void finishFutures()
    {
        //Update inventory
        ((InventoryChecker) AppSettings.getInstance2(this.getContext()).getMainConfig()).loadSecurityInventory();

        //Load futures
        if (false == this.loadFutures())
        {
            //Confirm
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Reloads proxy inventory, then tries the overseas query again; if none is needed, it posts
     * message 1.
     */
    private void finishOverseas()
    {
        //Update inventory
        ((InventoryChecker) AppSettings.getInstance2(this.getContext()).getMainConfig()).loadProxyInventory();

        //Load overseas
        if (false == this.loadOverseas())
        {
            //Confirm
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Last step of a chain: it reloads option inventory and always posts message 1.
     */
    private void finishSecurities()
    {
        //Update inventory
        ((InventoryChecker) AppSettings.getInstance2(this.getContext()).getMainConfig()).loadOptionInventory();

        //Confirm
        this.handler.sendEmptyMessage(1);
    }

    /**
     * Reached through handler message 1; the listener sees onConfirmed before onFinished, and the
     * dismiss still runs when there is no listener.
     */
    private void notifyConfirmed()
    {
        if (null != this.selectListener)
        {
            this.selectListener.onConfirmed();
            // Every host refreshes its account title and page in onFinished, after a switch too.
            this.selectListener.onFinished();
        }
        this.dismiss();
    }

    /**
     * Reached through handler message 2, from cancel or from a confirm where no group needed
     * loading.
     */
    private void notifyFinished()
    {
        if (null != this.selectListener)
        {
            this.selectListener.onFinished();
        }
        this.dismiss();
    }

    /**
     * Only the warning path uses this; it skips both onConfirmed and onFinished.
     */
    private void notifyWarningConfirmed()
    {
        if (null != this.selectListener)
        {
            this.selectListener.onWarningConfirmed();
        }
        this.dismiss();
    }

    //-----------------------
    // Adapter class
    //-----------------------
    class AccountAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener
    {
        //-----------------------
        // Global Variables
        //-----------------------
        private final ArrayList<AccountData> securitiesAccounts = new ArrayList<>();
        /**
         * Each group keeps its own list of uiClone copies, rebuilt every time a new adapter is
         * made in onStart.
         */
        private final ArrayList<AccountData> futuresAccounts = new ArrayList<>();
        private final ArrayList<AccountData> overseasAccounts = new ArrayList<>();

        /**
         * Each selection is a row position within its group's list, not an account id. It is
         * compared directly with the level read from AppSettings, and it stays 0 when its list was
         * not loaded.
         */
        private int selectedSecuritiesIndex;
        private int selectedFuturesIndex;
        private int selectedOverseasIndex;

        //-----------------------
        // Constructor
        //-----------------------
        AccountAdapter()
        {
            //Securities accounts
            this.loadSecuritiesAccounts();

            //Futures accounts
            this.loadFuturesAccounts();

            //Overseas accounts
            this.loadOverseasAccounts();
        }

        //-----------------------
        // View Methods
        //-----------------------
        private void initGroupViews(GroupViewHolder groupViewHolder)
        {
            //Group title
            ScreenScaler.getInstance(getContext()).scaleTextView(groupViewHolder.title);
        }

        /**
         * Called only when a row view is first inflated, so a recycled view is never scaled twice.
         */
        private void initChildViews(ChildViewHolder childViewHolder)
        {
            //The vars
            final ScreenScaler scaler = ScreenScaler.getInstance(getContext());

            //Child View
            scaler.scaleView(childViewHolder.container);
            scaler.scaleTextView(childViewHolder.company);
            scaler.scaleTextView(childViewHolder.userName);
            scaler.scaleTextView(childViewHolder.account);
            scaler.scaleView(childViewHolder.checkBox);
        }

        //-----------------------
        // Initial
        //-----------------------
        private void loadSecuritiesAccounts()
        {
            //Reset
            this.securitiesAccounts.clear();

            //Check autologin
            if (true == AppSettings.getInstance2(getContext()).isAutoLogin(getContext()))
            {
                //No loading
                return;
            }

            //Check account service
            if (null == accountService)
            {
                // Leaves the list empty and the index at 0 when no service is set;
                // loadFuturesAccounts and loadOverseasAccounts have no such check and need a
                // non-null service.
                return;
            }

            //Get accounts
            for (AccountData accountData : accountService.getFuturesAccountList())
            {
                // The securities group is filled from the service's getFuturesAccountList.
                this.securitiesAccounts.add(accountData.uiClone());
            }

            //Index
            this.selectedSecuritiesIndex = AppSettings.getInstance2(getContext()).getMarketLevel(getContext());
        }

        /**
         * Skipped when quotes are enabled, the same setting that makes loadFutures return false,
         * so an empty list is never indexed from the confirm path.
         */
        private void loadFuturesAccounts()
        {
            //Reset
            this.futuresAccounts.clear();

            //Check isQuoteEnabled
            if (true == AppSettings.getInstance2(getContext()).isQuoteEnabled(getContext()))
            {
                //No loading
                return;
            }

            //Get accounts
            for (AccountData accountData : accountService.getAccountList())
            {
                this.futuresAccounts.add(accountData.uiClone());
            }

            //Index
            this.selectedFuturesIndex = AppSettings.getInstance2(getContext()).getPushLevel(getContext());
        }

        /**
         * Skipped when trade is enabled, matching the guard in loadOverseas; the overseas rows
         * come from getSbAccountList.
         */
        private void loadOverseasAccounts()
        {
            //Reset
            this.overseasAccounts.clear();

            //Check isTradeEnabled
            if (true == AppSettings.getInstance2(getContext()).isTradeEnabled(getContext()))
            {
                //No loading
                return;
            }

            //Get accounts
            for (AccountData accountData : accountService.getSbAccountList())
            {
                this.overseasAccounts.add(accountData.uiClone());
            }

            //Index
            this.selectedOverseasIndex = AppSettings.getInstance2(getContext()).getTradeLevel(getContext());
        }

        //-----------------------
        // Data Methods
        //-----------------------
        int getSelectedSecuritiesIndex()
        {
            return this.selectedSecuritiesIndex;
        }

        int getSelectedFuturesIndex()
        {
            return this.selectedFuturesIndex;
        }

        int getSelectedOverseasIndex()
        {
            return this.selectedOverseasIndex;
        }

        String getSelectedIdno()
        {
            // Needs a non-empty securities list; loadSecurities calls this only after the
            // auto-login guard that also decides whether the list is filled.
            return ((AccountData) this.securitiesAccounts.get(this.selectedSecuritiesIndex)).uiGetIdno();
        }

        //-----------------------
        // Adapter Override
        //-----------------------
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            //The vars
            GroupViewHolder groupViewHolder = null;
            View view = null;

            //Holder
            view = convertView;
            // Standard holder reuse: a new view is inflated, scaled once and tagged; a recycled
            // view only has its holder read back from the tag.
            if (null == convertView)
            {
                view = LayoutInflater.from(getContext()).inflate(R.layout.garvario_layout_dialog_account_select_group, parent, false);

                groupViewHolder = new GroupViewHolder();
                groupViewHolder.title = (TextView) view.findViewById(R.id.textView_Group);

                this.initGroupViews(groupViewHolder);

                view.setTag(groupViewHolder);
            }
            else
            {
                groupViewHolder = ((GroupViewHolder) convertView.getTag());
            }

            //View
            if (0 == groupPosition)
            {
                groupViewHolder.title.setText("證券帳號");
            }
            else if (1 == groupPosition)
            {
                groupViewHolder.title.setText("期貨帳號");
            }
            else if (2 == groupPosition)
            {
                groupViewHolder.title.setText("複委託帳號");
            }
            else
            {
                // Positions beyond 2 never occur while getGroupCount returns 3; the view is
                // returned without a title.
                return view;
            }

            //Return
            return view;
        }

        /**
         * Binding is split out so new and recycled rows get the same data refresh.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            //The vars
            ChildViewHolder childViewHolder = null;
            View view = null;

            //Holder
            view = convertView;
            if (null == convertView)
            {
                view = LayoutInflater.from(getContext()).inflate(R.layout.garvario_layout_dialog_account_select_child, parent, false);

                childViewHolder = new ChildViewHolder();
                childViewHolder.container = (RelativeLayout) view.findViewById(R.id.relativeLayout_Child);
                childViewHolder.userName = (TextView) view.findViewById(R.id.textView_UserName);
                childViewHolder.account = (TextView) view.findViewById(R.id.textView_Account);
                childViewHolder.checkBox = (ImageView) view.findViewById(R.id.checkedTextView_Child);
                childViewHolder.company = (TextView) view.findViewById(R.id.textView_company);

                this.initChildViews(childViewHolder);

                view.setTag(childViewHolder);
            }
            else
            {
                childViewHolder = ((ChildViewHolder) convertView.getTag());
            }

            //View (Markets)
            this.bindChildView(groupPosition, childPosition, childViewHolder);

            //Return
            return view;
        }

        /**
         * A row is checked when its position equals its group's selected index; only one row per
         * group can match, so each group shows a single check mark.
         */
        private void bindChildView(int groupPosition, int childPosition, ChildViewHolder childViewHolder)
        {
            //The vars
            AccountData accountData = null;
            String userName = "";
            String account = "";
            String company = "";
            boolean isChecked = false;

            //Data (Markets)
            if (0 == groupPosition)
            {
                //Data
                accountData = this.securitiesAccounts.get(childPosition);

                //Check
                if (childPosition == this.selectedSecuritiesIndex)
                {
                    isChecked = true;
                }
            }
            else if (1 == groupPosition)
            {
                //Data
                accountData = this.futuresAccounts.get(childPosition);

                //Check
                if (childPosition == this.selectedFuturesIndex)
                {
                    isChecked = true;
                }
            }
            else if (2 == groupPosition)
            {
                //Data
                accountData = this.overseasAccounts.get(childPosition);

                //Check
                if (childPosition == this.selectedOverseasIndex)
                {
                    isChecked = true;
                }
            }
            else
            {
                return;
            }

            //Account
            account = accountData.uiGetActno();
            // Empty or null fields are shown as a dash, so a row never shows blank text.
            if (true == TextUtils.isEmpty(account))
            {
                account = "-";
            }

            //UserName
            userName = accountData.uiGetActname();
            if (true == TextUtils.isEmpty(userName))
            {
                userName = "-";
            }

            //Company
            company = accountData.uiGetCompanyName();
            if (true == TextUtils.isEmpty(company))
            {
                company = "-";
            }

            //Overseas accounts show the settle kind before the company
            if (2 == groupPosition)
            {
                // The dash fallback is applied before the prefix, so an overseas row with no
                // company shows the settle kind text followed by a dash.
                company = accountData.uiGetSettleKindTxt() + company;
            }

            //Company
            childViewHolder.company.setText(company);
            final ScreenScaler scaler = ScreenScaler.getInstance(getContext());
            // Company and user name get a scaled width of 50 and the account number gets 70; all
            // three use the same 15 and 10 bounds.
            ViewSizer.fitText(scaler, childViewHolder.company,
                    scaler.scaleWidth(50.0),
                    15d,
                    10d);

            //UserName
            childViewHolder.userName.setText(userName);
            ViewSizer.fitText(scaler, childViewHolder.userName,
                    scaler.scaleWidth(50.0),
                    15d,
                    10d);

            //Account
            childViewHolder.account.setText(account);
            ViewSizer.fitText(scaler, childViewHolder.account,
                    scaler.scaleWidth(70.0),
                    15d,
                    10d);

            //IsChecked
            childViewHolder.checkBox.setSelected(isChecked);
        }

        /**
         * Records the tapped position for its group and redraws so the check mark moves; returning
         * true marks the click as handled. Nothing is sent until confirm is pressed.
         */
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
        {
            //Set
            if (0 == groupPosition)
            {
                //Set selected type
                this.selectedSecuritiesIndex = childPosition;
            }
            else if (1 == groupPosition)
            {
                //Set selected type
                this.selectedFuturesIndex = childPosition;
            }
            else if (2 == groupPosition)
            {
                //Set selected type
                this.selectedOverseasIndex = childPosition;
            }

            //Notify data set changed
            this.notifyDataSetChanged();

            //Return
            return true;
        }

        @Override
        public boolean hasStableIds()
        {
            // Ids are plain positions that change whenever a list changes, so they are not
            // reported as stable.
            return false;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public int getGroupCount()
        {
            // The three groups are fixed: 0 is securities, 1 is futures and 2 is overseas. Every
            // per-group switch in the adapter uses this order.
            return 3;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            //Check group
            if (0 == groupPosition)
            {
                //Get
                return this.securitiesAccounts.get(childPosition);
            }
            else if (1 == groupPosition)
            {
                //Get
                return this.futuresAccounts.get(childPosition);
            }
            else if (2 == groupPosition)
            {
                //Get
                return this.overseasAccounts.get(childPosition);
            }

            //No group found
            return null;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        /**
         * An unknown group position returns 0 children.
         */
        @Override
        public int getChildrenCount(int groupPosition)
        {
            //Child count
            int childCount = 0;

            //Check group
            if (0 == groupPosition)
            {
                //Child count
                return this.securitiesAccounts.size();
            }
            else if (1 == groupPosition)
            {
                //Child count
                return this.futuresAccounts.size();
            }
            else if (2 == groupPosition)
            {
                //Child count
                return this.overseasAccounts.size();
            }

            //No group found
            return childCount;
        }

        //-----------------------
        // View Holder
        //-----------------------
        private class ChildViewHolder
        {
            //The vars
            RelativeLayout container = null;
            TextView userName = null;
            TextView account = null;
            TextView company = null;
            ImageView checkBox = null;
        }

        private class GroupViewHolder
        {
            //The vars
            TextView title = null;
        }
    }

    //-----------------------
    // Handler Class
    //-----------------------
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Message 1 (a switch loaded) calls onConfirmed and onFinished, message 2 only
                // onFinished; both then dismiss.
                // Sending a message defers the step to this handler's looper until the current
                // call returns.
                case 1:
                    notifyConfirmed();
                    break;
                case 2:
                    notifyFinished();
                    break;
                default:
                    // Messages other than 1 and 2 fall through to the default handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    //-----------------------
    // Listener
    //-----------------------
    private final AccountAuthDialog.AccountAuthListener authDialogListener = new AccountAuthDialog.AccountAuthListener()
    {
        // Closing auth does nothing, so the dialog stays open with no progress shown.
        @Override
        public void onCancel()
        {

        }

        // After auth succeeds, the securities query starts without comparing levels again.
        @Override
        public void onSuccess()
        {
            //Show secuities
            showSecuritiesLoading();
        }

        // An auth failure only shows a warning, and the dialog remains open.
        @Override
        public void onFailure(String message)
        {
            //Warn
            showWarning(message);
        }
    };
    /**
     * Keeps every group expanded by expanding it again as soon as it collapses.
     */
    private final ExpandableListView.OnGroupCollapseListener groupCollapseListener = new ExpandableListView.OnGroupCollapseListener()
    {
        @Override
        public void onGroupCollapse(int groupPosition)
        {
            accountList.expandGroup(groupPosition);
        }
    };
    /**
     * Confirm and cancel both end by posting message 2 when nothing is loading, so closing always
     * goes through the handler.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            //The vars
            boolean isLoading = false;

            //Confirm
            if (confirmButton.getId() == v.getId())
            {
                //Login securities, futures and overseas; stop at the first one that starts loading
                isLoading = loadSecurities() || loadFutures() || loadOverseas();

                //Loading
                if (true == isLoading)
                {
                    // A query or the auth dialog is now pending; the matching callback decides
                    // when to close.
                    return;
                }

                //Finish
                handler.sendEmptyMessage(2);
            }
            //Cancel
            else if (cancelButton.getId() == v.getId())
            {
                //Finish
                handler.sendEmptyMessage(2);
            }
        }
    };

    //-----------------------
    // Callback
    //-----------------------
    public void onSecuritiesResponse(BaseInventoryResult response)
    {
        //Dismiss progress
        this.dismissProgress();

        //Not show
        if (false == this.isShowing())
        {
            // Once the dialog has closed, for example after the spinner was cancelled, a late
            // result is dropped after its spinner is cleared.
            return;
        }

        //Done
        if (null == response)
        {
            // A null response counts as done: the securities inventory is reloaded and the chain
            // moves on to futures.
            this.finishFutures();
            return;
        }

        //Result
        InventoryResult inventoryResponse = (InventoryResult) response;

        //Check error
        if (true == inventoryResponse.isReady())
        {
            //Check orderid
            if (true == inventoryResponse.generateOrderNo())
            {
                // A ready result with an order number asks the user to confirm; accepting calls
                // onWarningConfirmed without onConfirmed or onFinished.
                this.showConfirmWarning(inventoryResponse.getName2());
                return;
            }
            //Set fail
            this.finishFutures();
        }
        else
        {
            //Update inventory
            ((InventoryChecker) AppSettings.getInstance2(this.getContext()).getMainConfig()).loadInventory(inventoryResponse);

            //Load futures
            if (false == this.loadFutures())
            {
                //Confirm
                this.handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * The host calls this to end the securities step without a result object; it goes straight to
     * finishSecurities and message 1.
     */
    public void onSecuritiesDone()
    {
        //Dismiss progress
        this.dismissProgress();

        //Not show
        if (false == this.isShowing())
        {
            return;
        }

        //Finish securities
        this.finishSecurities();
    }

    /**
     * On success the open positions are stored and the chain moves to overseas. A ready result
     * without an order number posts message 1, and a null response ends through finishSecurities.
     */
    public void onFuturesResponse(OpenPositionErrorBase response)
    {
        //Dismiss progress
        this.dismissProgress();

        //Not show
        if (false == this.isShowing())
        {
            return;
        }

        //Done
        if (null == response)
        {
            this.finishSecurities();
            return;
        }

        //Result
        OpenPositionResult openPositionResponse = (OpenPositionResult) response;

        //Check error
        if (true == openPositionResponse.isReady())
        {
            //Check orderid
            if (true == openPositionResponse.generateOrderNo())
            {
                this.showConfirmWarning(openPositionResponse.getName2());
                return;
            }

            //Set fail
            this.handler.sendEmptyMessage(1);
        }
        else
        {
            ((InventoryChecker) AppSettings.getInstance2(this.getContext()).getMainConfig()).loadOpenPosition(response);

            //Load overseas
            if (false == this.loadOverseas())
            {
                //Confirm
                this.handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Ends the futures step through finishFutures, which reloads security inventory and may start
     * a futures query.
     */
    public void onFuturesDone()
    {
        //Dismiss progress
        this.dismissProgress();

        //Not show
        if (false == this.isShowing())
        {
            return;
        }

        //Finish futures
        this.finishFutures();
    }

    /**
     * On success the unrealized gains are stored and the chain then tries futures, not securities.
     * A ready result without an order number only shows a warning and leaves the dialog open.
     */
    public void onOverseasResponse(ErrorHandlerK response)
    {
        //Dismiss progress
        this.dismissProgress();

        //Not show
        if (false == this.isShowing())
        {
            return;
        }

        //Done
        if (null == response)
        {
            this.finishOverseas();
            return;
        }

        //Result
        SBUnrealizedGainsResult unrealizedResponse = (SBUnrealizedGainsResult) response;

        //Check error
        if (true == unrealizedResponse.isReady())
        {
            //Check orderid
            if (true == unrealizedResponse.generateOrderNo())
            {
                // Same confirm warning as the other groups; accepting closes the dialog.
                this.showConfirmWarning(unrealizedResponse.getName2());
                return;
            }

            //Set fail
            this.showWarning(unrealizedResponse.getName2());
        }
        else
        {
            //Update unrealized gains
            ((PortfolioGroupProvider) AppSettings.getInstance2(this.getContext()).getMainConfig()).loadUnrealizedGains(unrealizedResponse);

            //Load futures
            if (false == this.loadFutures())
            {
                //Confirm
                this.handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Ends the overseas step through finishOverseas, which may start the overseas query again when
     * the level still differs.
     */
    public void onOverseasDone()
    {
        //Dismiss progress
        this.dismissProgress();

        //Not show
        if (false == this.isShowing())
        {
            return;
        }

        //Finish overseas
        this.finishOverseas();
    }

    //-----------------------
    // Configurations
    //-----------------------
    public void setServices(OrderApi accountService, AccountSelectListener listener)
    {
        // Both values are read only later, in onStart and the confirm flow, so this must run
        // before the dialog is shown.
        this.accountService = accountService;

        this.selectListener = listener;
    }

    public void clearServices()
    {
        // After this, notifications reach no listener and every account counts as current.
        this.accountService = null;

        this.selectListener = null;
    }

    //-----------------------
    // Dialog Override
    //-----------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views are bound and scaled once per dialog creation; the adapter is not created until
        // onStart.
        super.onCreate(savedInstanceState);

        //Init
        this.initViews();

        //Init
        this.scaleViews();
    }

    @Override
    protected void onStart()
    {
        // A new adapter is built on every start, so the lists and selections reflect the service
        // and settings at the moment the dialog appears.
        super.onStart();

        //Adapter
        this.adapter = new AccountAdapter();

        //Bind
        this.accountList.setAdapter(this.adapter);

        //Listener
        this.accountList.setOnChildClickListener(this.adapter);

        //Expand all
        for (int i = 0; i < this.adapter.getGroupCount(); i++)
        {
            // Every group starts expanded, and groupCollapseListener keeps it that way.
            this.accountList.expandGroup(i);
        }
    }

    @Override
    public void dismiss()
    {
        //Dismiss progress
        this.dismissProgress();

        // Clears the spinner before the dialog itself goes away, so no progress window outlives it
        // whichever path closed the dialog.
        super.dismiss();
    }
}
