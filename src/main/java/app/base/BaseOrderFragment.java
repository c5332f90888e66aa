/*
 * Provides the shared base for order-query pages. It links each page to its host for paging
 * decisions and explain text, decides when to load, and switches the root flipper between a
 * loading view and a result view. Loading can start from service connection, view setup, login or
 * the connection listener, and each of these runs only once isOrderServiceReady passes. Subclasses
 * fetch data in requestData and report back through onQueryResult or onQueryResultWithError. Price
 * updates reach rows through pendingRecords, keyed by service type and symbol, so a pair row fills
 * in once both legs have a value. Each order helper hands its work to a new OrderChecker.
 */
package app.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.account.InfoDialog;
import app.account.PortfolioGroupProvider;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import util.log.Logger;

import garvario.activity.Login.LoginActivity;
import garvario.activity.StockOverview.StockOverviewActivity;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import garvario.ui.dialog.WarnDialog;

import jaltaNo.OrderServiceBinder;

import torbeVex.base.BaseFragment;

import melreRen.ui.component.DisplayByIdViewFlipper;

import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.BSTypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.ETypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.TTypes;

import telbeVik.status.LinkStatus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply the filter, data request and result hooks, and this class decides when those
 * hooks run.
 */
public abstract class BaseOrderFragment
        extends BaseFragment {
    /**
     * One row waiting for prices. A single row takes displayText straight from the latest value. A
     * pair row keeps leftValue and rightValue per leg and builds displayText only when both are
     * non-empty; ready marks that displayText was set.
     */
    public class OrderRecord {
        public int queryId = 0;
        public byte type = 0;
        public String leftSymbol = "";
        public String rightSymbol = "";
        public boolean isPair = false;
        public String displayText = "";
        public String leftValue = "";
        public String rightValue = "";
        public boolean ready = false;
    }

    /**
     * Host-side control over paging: canLoadPage gates loadWhenReady, and shouldRefreshPage
     * decides whether a finished query goes on to onResultChanged or onResultWithData.
     */
    public static interface PagerCallback {
        boolean canLoadPage(int pagerFlag);

        boolean shouldRefreshPage(int pagerFlag, boolean success);

        void onSettingsChanged2();
    }

    /**
     * Supplies the order service returned by createOrderService, plus the title and message shown
     * when an explain view is tapped.
     */
    public static interface ExplainProvider {
        OrderServiceBinder getOrderService();

        String getExplainMessage();

        String getExplainTitle();
    }

    public static interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    /**
     * Read from the fragment arguments in onAttach and passed back to the pager callback, so the
     * host can tell its pages apart.
     */
    protected int pagerFlag = 0;
    private ExplainProvider infoProvider = null;
    protected PagerCallback pagerCallback = null;
    private LinearLayout titleLayout = null;
    private DisplayByIdViewFlipper rootFlipper = null;
    protected OrderDialogBase filterDialog = null;
    private RelativeLayout filterTopLayout = null;
    private ImageView filterImage = null;
    private TextView filterText = null;
    protected LinearLayout filterLayout = null;
    protected Button clearFilterButton = null;
    private RelativeLayout explainTopLayout = null;
    private TextView explainText = null;
    private ImageView explainImage = null;
    /**
     * Symbols registered for quotes through addSymbol; clearSymbols unregisters all of them.
     */
    protected ArrayList<SymbolObj> selectedSymbols = new ArrayList();
    /**
     * Shared by the filter and explain views wired in setupListeners. Clearing a filter hides
     * filterLayout only once hasFilterRemaining reports nothing left. The explain case reads
     * infoProvider, which is set only while the fragment is attached under a provider.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    return;
                case R.id.clear_filter:
                    if (BaseOrderFragment.this.hasFilter()) {
                        BaseOrderFragment.this.clearFilter();
                        if (!BaseOrderFragment.this.hasFilterRemaining()) {
                            BaseOrderFragment.this.filterLayout.setVisibility(8);
                        }
                    }
                    return;
                case R.id.filter:
                case R.id.filterimage:
                    BaseOrderFragment.this.showFilterDialog();
                    return;
                case R.id.explain:
                case R.id.iv_explain:
                    BaseOrderFragment.this.showExplainDialog(BaseOrderFragment.this.infoProvider.getExplainTitle(), BaseOrderFragment.this.infoProvider.getExplainMessage());
                    return;
            }
        }
    };
    /**
     * Handed out by getConnectionListener so the owner can forward link changes; on connect it
     * loads only if the order service is ready.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        public void onConnected() {
            if (BaseOrderFragment.this.isOrderServiceReady()) {
                BaseOrderFragment.this.loadWhenReady();
            }
        }

        public void onDisconnected() {
            BaseOrderFragment.this.onConnectionChanged();
        }
    };
    /**
     * Maps a key made of the type as two hex digits plus the symbol id, such as "01_ABC" for type
     * 1 or "6D_ABC" for type 109, to the rows that wait on that symbol's price.
     */
    protected HashMap<String, ArrayList<OrderRecord>> pendingRecords = new HashMap();

    /**
     * Creates the list on first use of a key, so each key maps to one growing list; duplicate
     * records are kept, not merged.
     */
    private void addPendingRecord(String key, OrderRecord record) {
        ArrayList<OrderRecord> list = null;
        if (pendingRecords.get(key) == null) {
            list = new ArrayList();
            pendingRecords.put(key, list);
        } else {
            list = pendingRecords.get(key);
        }
        if (list != null) {
            list.add(record);
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        Logger.debug("RDLog", "onServiceConnected");
        // Loading is tried from here, onInitView, onUserLogin and the connection listener; the
        // readiness check keeps it from running before the order service is usable.
        if (isOrderServiceReady()) {
            loadWhenReady();
        }
    }

    protected abstract void clearFilter();

    /**
     * Maps "futures" to 1 and "option" to 109; null or any other text gives 0.
     */
    public byte getServiceIdByType(String type) {
        if (type != null) {
            if (type.equals("futures")) {
                return 1;
            }
            if (type.equals("option")) {
                return 109;
            }
        }
        return 0;
    }

    /**
     * Each order helper builds a fresh OrderChecker from the activity and the quoteManager and
     * orderApi fields, so no checker state is kept between calls.
     */
    protected final void sendOrder(byte serviceId, String accountId, String symbolId, UserDefine_Garvario.BSTypes bsType, int count) {
        new OrderChecker(getActivity(), quoteManager, orderApi).placeOrderByBsType(serviceId, accountId, symbolId, bsType, count);
    }

    protected final void sendTradeOrder(byte serviceId, String accountId, String leftSymbol, String rightSymbol,
            UserDefine_Garvario.TTypes tradeType, String extra) {
        // Fixes the fill type to full_trade and forwards the extra text.
        checkPairWithExtra(serviceId, accountId, leftSymbol, rightSymbol, tradeType, UserDefine_Garvario.ETypes.full_trade, extra);
    }

    protected final void checkPair(byte serviceId, String accountId, String leftSymbol, String rightSymbol,
            UserDefine_Garvario.TTypes tradeType, UserDefine_Garvario.ETypes fillType) {
        new OrderChecker(getActivity(), quoteManager, orderApi).placeOrderByTypes(serviceId, accountId, leftSymbol, rightSymbol, tradeType, fillType);
    }

    protected final void checkPairWithExtra(byte serviceId, String accountId, String leftSymbol, String rightSymbol,
            UserDefine_Garvario.TTypes tradeType, UserDefine_Garvario.ETypes fillType, String extra) {
        new OrderChecker(getActivity(), quoteManager, orderApi).placeOrderWithShares(serviceId, accountId, leftSymbol, rightSymbol, tradeType, fillType, extra);
    }

    protected final void sendTypedOrder(byte serviceId, String accountId, String symbolId,
            UserDefine_Garvario.TTypes tradeType, String extra) {
        // Single-symbol counterpart of sendTradeOrder, also fixed to full_trade.
        sendOrderWithEType(serviceId, accountId, symbolId, tradeType, UserDefine_Garvario.ETypes.full_trade, extra);
    }

    protected final void sendOrderWithTypes(byte serviceId, String accountId, String symbolId,
            UserDefine_Garvario.TTypes tradeType, UserDefine_Garvario.ETypes fillType) {
        new OrderChecker(getActivity(), quoteManager, orderApi).placeOrderByTypeAndSide(serviceId, accountId, symbolId, tradeType, fillType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The flag is read here, before any view exists, so loadWhenReady can pass it to the host
        // from the first load on.
        pagerFlag = readPagerFlag();
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ExplainProvider) {
            infoProvider = (ExplainProvider) parentFragment;
        }
        if (parentFragment instanceof PagerCallback) {
            pagerCallback = (PagerCallback) parentFragment;
        }
        // The context is checked after the parent fragment, so when both implement an interface
        // the hosting activity wins.
        if (context instanceof ExplainProvider) {
            infoProvider = (ExplainProvider) context;
        }
        if (context instanceof PagerCallback) {
            pagerCallback = (PagerCallback) context;
        }
    }

    protected final void sendOrderWithEType(byte serviceId, String accountId, String symbolId,
            UserDefine_Garvario.TTypes tradeType, UserDefine_Garvario.ETypes fillType, String extra) {
        new OrderChecker(getActivity(), quoteManager, orderApi).placeOrderWithSharesAndSide(serviceId, accountId, symbolId, tradeType, fillType, extra);
    }

    protected abstract boolean hasFilter();

    protected abstract boolean hasFilterRemaining();

    protected abstract void onDataError();

    /**
     * Builds a one-button warning whose confirm ends the session. It marks the user as logged out
     * in the settings, resets the order connection, and starts LoginActivity with the given intent
     * flags.
     */
    protected Dialog createOrderWarningDialog(String message) {
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialogInterface, int actionId) {
			   dialogInterface.dismiss();
			   AppSettings.getInstance2(BaseOrderFragment.this.getActivity()).setLoggedIn(false);
			   BaseOrderFragment.this.orderApi.resetConnection();
			   Intent loginActivity = new Intent(BaseOrderFragment.this.getActivity(), LoginActivity.class);
			   loginActivity.setFlags(268468224);
			   BaseOrderFragment.this.startActivity(loginActivity);
		   }
		};
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
			   .setTitle(getActivity().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)).setMessage(message)
			   .setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text), onClickListener).create();
		// The dialog's button and message views exist only once it is shown, so text sizes are
		// applied in the show listener rather than at build time.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = alertDialog.getButton(-1);
                ScreenScaler.getInstance(BaseOrderFragment.this.getActivity()).setButtonTextSize(14.0D, positiveButton);
                TextView messageTextView = (TextView) alertDialog.findViewById(android.R.id.message);
                ScreenScaler.getInstance(BaseOrderFragment.this.getActivity()).setTextViewSize(14.0D, messageTextView);
            }
        });
        return alertDialog;
    }

    protected abstract int getTitleResId();

    /**
     * Stores the list under this page's title in the main config, then starts the overview screen
     * with entry point 7 and the current service and symbol ids as extras. The config object must
     * implement PortfolioGroupProvider, or the cast throws.
     */
    protected final void openStockOverview(int serviceId, String symbolId, ArrayList<SymbolInfo> symbols) {
        ((PortfolioGroupProvider) AppSettings.getInstance2(getActivity()).getMainConfig()).setOverviewList(getString(getTitleResId()), symbols);
        Intent intent = new Intent(getActivity(), StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 7);
        intent.putExtra("當前商品ServiceID", serviceId);
        intent.putExtra("當前商品SymbolID", symbolId);
        startActivity(intent);
    }

    /**
     * Returns 0 when there are no arguments or no PagerFlag entry.
     */
    protected int readPagerFlag() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt("PagerFlag", 0);
    }

    protected abstract void requestData();

    protected abstract void onDataReady();

    /**
     * Returns null when the quote manager has no quote for the symbol; otherwise returns the
     * quote's item 47 text.
     */
    protected String getSymbolName(byte symbolType, String symbolId) {
        SymbolQuote quote = quoteManager.getSymbol(symbolType, symbolId);
        if (quote == null) {
            return null;
        }
        return quote.getItemText(47);
    }

    /**
     * Joins left and right with "/" for a pair row; a right shorter than 5 chars gives null. For
     * type 1, a line break goes before the last 4 chars of left (6 if "W" appears after its first
     * char), and right keeps only its last 4 (or 6) chars. For example, "ABCDE1234" and "XYZ98765"
     * give "ABCDE\n1234/8765".
     */
    public String buildDisplayPair(byte type, String left, String right) {

        StringBuilder sb = new StringBuilder(left);
        if (right == null || right.length() < 5) {
            return null;
        }
        String newRight = null;
        String newLeft = null;
        if (1 == type) {
            byte b = 4;
            if (left.indexOf("W") > 0) {
                b = 6;
            }
            newLeft = sb.insert(Math.max(0, sb.length() - b), "\n").toString();
            b = 4;
            if (right.indexOf("W") > 0) {
                b = 6;
            }
            newRight = right.substring(Math.max(0, right.length() - b));
        } else if (109 == type) {
            // The line break goes after all of left, and right keeps the text from 4 chars before
            // its first ";". Example: "31700;A;31800;" has ";" at 5, so the result is
            // "1700;A;31800;". With no ";", index is -1, so i is negative and newRight is null.
            int index = right.indexOf(";");
            left = sb.append("\n").toString();
            if (right.indexOf("W") > 0) {
                // With a "W", the cut moves to 6 chars before the ";", which needs the ";" at
                // index 6 or later; otherwise newRight is null.
                newRight = index >= 6 ? right.substring(index - 6) : null;
            } else {
                int i = index - 4;
                if (i >= 0)
                    newRight = right.substring(i);
                else
                    newRight = null;
            }
            newLeft = left;
        }
        // A null part is joined as the text "null", as Java string concatenation prints it.
        return newLeft + "/" + newRight;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach. After this, loadWhenReady loads nothing, query results always
        // refresh, and createOrderService cannot reach a provider.
        this.infoProvider = null;
        this.pagerCallback = null;
    }


    /**
     * Loads only when a pager callback exists and allows this page; with no callback nothing
     * loads. It runs onDataError first, then switches to the loading view, and requests data only
     * when orderApi is set, so without it the loading view stays up.
     */
    protected final void loadWhenReady() {
        boolean bool = false;
        if (this.pagerCallback != null) {
            bool = this.pagerCallback.canLoadPage(this.pagerFlag);
        }
        if (true == bool) {
            onDataError();
            this.rootFlipper.setDisplayedChildByResID(R.id.relativeLayout_Loading);
            if (this.orderApi == null)
                return;
            requestData();
        }
    }

    /**
     * Called by subclasses when a query ends. It shows the result view, routes to onDataReady or
     * onDataError, then refreshes unless the host's shouldRefreshPage says no; with no callback it
     * always refreshes.
     */
    protected final void onQueryResult(boolean dataLoaded) {
        this.rootFlipper.setDisplayedChildByResID(R.id.relativeLayout_Result);
        if (dataLoaded) {
            onDataReady();
        } else {
            onDataError();
        }
        boolean bool = this.pagerCallback != null ? this.pagerCallback.shouldRefreshPage(this.pagerFlag, dataLoaded) : true;
        if (true == bool)
            onResultChanged();
    }

    /**
     * Same flow as onQueryResult, but the refresh goes to onResultWithData with the link status,
     * which does nothing unless overridden.
     */
    protected final void onQueryResultWithError(boolean dataLoaded, LinkStatus linkStatus) {
        boolean bool = true;
        this.rootFlipper.setDisplayedChildByResID(R.id.relativeLayout_Result);
        if (dataLoaded) {
            onDataReady();
        } else {
            onDataError();
        }
        if (this.pagerCallback != null)
            bool = this.pagerCallback.shouldRefreshPage(this.pagerFlag, dataLoaded);
        if (true == bool)
            onResultWithData(linkStatus);
    }

    public ConnectionListener getConnectionListener() {
        return this.connectionListener;
    }

    /**
     * A single row is keyed by its own symbol only; its symbol and value fields stay empty because
     * applyPriceToRecords writes displayText directly.
     */
    protected void addSingleSymbolRecord(int queryId, byte type, String symbolId) {
        OrderRecord record = new OrderRecord();
        record.isPair = false;
        record.type = type;
        record.queryId = queryId;
        record.leftSymbol = "";
        record.rightSymbol = "";
        record.leftValue = "";
        record.rightValue = "";
        addPendingRecord(String.format("%02X_%s", new Object[]{Byte.valueOf(type), symbolId}), record);
    }

    /**
     * The same record object is filed under both legs' keys, so a price for either leg updates it.
     * If both legs share a symbol, it is filed twice under one key.
     */
    protected void addPairRecord(int queryId, byte type, String leftSymbol, String rightSymbol) {
        OrderRecord record = new OrderRecord();
        record.isPair = true;
        record.type = type;
        record.queryId = queryId;
        record.leftSymbol = leftSymbol;
        record.rightSymbol = rightSymbol;
        record.leftValue = "";
        record.rightValue = "";
        String leftKey = String.format("%02X_%s", new Object[]{Byte.valueOf(type), leftSymbol});
        String rightKey = String.format("%02X_%s", new Object[]{Byte.valueOf(type), rightSymbol});
        addPendingRecord(leftKey, record);
        addPendingRecord(rightKey, record);
    }

    /**
     * Skips a symbol whose id is already selected, whatever its service id, so each id is
     * registered for quotes only once.
     */
    protected void addSymbol(byte serviceId, String symbolId) {
        for (SymbolObj symbol : this.selectedSymbols) {
            if (symbol.getSymbolId().equals(symbolId)) {
                return;
            }
        }
        SymbolObj symbolObj = new SymbolObj(symbolId, "", serviceId);
        quoteManager.registerSymbol(serviceId, symbolId);
        selectedSymbols.add(symbolObj);
    }

    protected abstract void prepareFilter();

    protected void showExplainDialog(String title, String content) {
        InfoDialog infoDialog = new InfoDialog(getActivity());
        infoDialog.setTitleText(title);
        infoDialog.setContentText(content);
        infoDialog.show();
    }

    /**
     * prepareFilter runs first so the subclass can set up filterDialog, which must be non-null by
     * the time show is called.
     */
    protected void showFilterDialog() {
        prepareFilter();
        this.filterDialog.show();
    }

    protected abstract void onResultChanged();

    protected void onResultWithData(LinkStatus status) {
    }

    /**
     * Unregisters every selected symbol from quote updates and empties both the list and
     * pendingRecords, so rows added before this no longer receive prices.
     */
    protected void clearSymbols() {
        for (SymbolObj symbol : this.selectedSymbols) {
            byte type = symbol.getServiceId();
            String symbolId = symbol.getSymbolId();
            quoteManager.unregisterSymbol(type, symbolId);
        }
        this.selectedSymbols.clear();
        this.pendingRecords.clear();
    }

    /**
     * Builds the same key as the add methods; a price for a symbol that no row waits on is
     * dropped.
     */
    protected void updateRecordsForSymbol(byte type, String symbol, String value) {
        String key = String.format("%02X_%s", new Object[]{Byte.valueOf(type), symbol});
        ArrayList<OrderRecord> records = this.pendingRecords.get(key);
        if (records == null)
            return;
        applyPriceToRecords(records, value, symbol);
    }

    @Override
    public void onServiceDisconnected() {
    }

    /**
     * For each row, a single row takes the value at once. A pair row stores the value on the
     * matching leg and gets displayText and ready only when both legs are non-empty. For example,
     * if the left price arrives first, the row stays not ready; when the right price arrives,
     * buildDisplayPair runs and ready turns true.
     */
    protected void applyPriceToRecords(ArrayList<OrderRecord> records, String value, String symbol) {
        for (OrderRecord record : records) {
            if (!record.isPair) {
                record.displayText = value;
            } else {
                if (record.leftSymbol.equals(symbol)) {
                    record.leftValue = value;
                } else if (record.rightSymbol.equals(symbol)) {
                    record.rightValue = value;
                }
                if (record.leftValue == null || record.rightValue == null) {
                    continue;
                }
                if (record.leftValue.isEmpty() || record.rightValue.isEmpty()) {
                    continue;
                }
                record.displayText = buildDisplayPair(record.type, record.leftValue, record.rightValue);
            }
            record.ready = true;
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Sets the title, content and confirm text on a WarnDialog whose yes and no callbacks do
     * nothing here.
     */
    protected Dialog createConfirmDialog(String title,
                                         String content) {
        WarnDialog warnDialog = new WarnDialog(getActivity(),
				new WarnDialog.WarnDialogListener() {

					@Override
					public void onYesClicked() {

					}

					@Override
					public void onNoClicked() {

					}
				});
		warnDialog.setDialogTitle(title);
		warnDialog.setContent(content);
		warnDialog.setYesButtonText(getString(R.string.mbkapp_string_dialog_confirm_text));
        return warnDialog;
    }

    @Override
    public void onClear() {
    }

    @Override
    protected void onInitView() {
        Logger.debug("RDLog", "onInitView");
        if (isOrderServiceReady()) {
            loadWhenReady();
        }
    }

    @Override
    protected void onReleaseView() {
    }

    /**
     * Gets the service from infoProvider, so it needs the fragment attached under an
     * ExplainProvider host.
     */
    @Override
	protected OrderServiceBinder createOrderService() {
        return this.infoProvider.getOrderService();
    }

    @Override
    public void onUserLogin(LoginResponse response) {
        super.onUserLogin(response);
        Logger.debug("RDLog", "onUserLogin");
        if (isOrderServiceReady()) {
            loadWhenReady();
        }
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        // Starts on the loading view until a query result switches it.
        rootFlipper = (DisplayByIdViewFlipper) root.findViewById(R.id.displayByIdViewFlipper_Root);
        rootFlipper.setDisplayedChildByResID(R.id.relativeLayout_Loading);
        filterText = (TextView) root.findViewById(R.id.filter);
        filterImage = (ImageView) root.findViewById(R.id.filterimage);
        clearFilterButton = (Button) root.findViewById(R.id.clear_filter);
        filterTopLayout = (RelativeLayout) root.findViewById(R.id.FilterLayout_Top);
        filterLayout = (LinearLayout) root.findViewById(R.id.FilterLayout);
        explainTopLayout = (RelativeLayout) root.findViewById(R.id.ExplainLayout_Top);
        explainText = (TextView) root.findViewById(R.id.explain);
        explainImage = (ImageView) root.findViewById(R.id.iv_explain);
        titleLayout = (LinearLayout) root.findViewById(R.id.linearLayouttitle);
    }

    @Override
    protected final void setupFragments(androidx.fragment.app.FragmentManager fm, View root) {
    }

    @Override
    protected final void setupListeners(View root) {
        // Each view may be absent from a given layout, hence the null checks before wiring.
        if (filterText != null) {
            filterText.setOnClickListener(clickListener);
        }
        if (filterImage != null) {
            filterImage.setOnClickListener(clickListener);
        }
        if (clearFilterButton != null) {
            clearFilterButton.setOnClickListener(clickListener);
        }
        if (explainTopLayout != null) {
            explainTopLayout.setOnClickListener(clickListener);
        }
        if (explainText != null) {
            explainText.setOnClickListener(clickListener);
        }
        if (explainImage != null) {
            explainImage.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void bindPresenter(View root, ScreenScaler scaler) {
        // Scales each view the layout provides, using the shared ScreenScaler instance.
        if (filterText != null) {
            ScreenScaler.getInstance(getActivity()).scaleTextView(filterText);
        }
        if (filterImage != null) {
            ScreenScaler.getInstance(getActivity()).scaleView(filterImage);
        }
        if (clearFilterButton != null) {
            ScreenScaler.getInstance(getActivity()).scaleView(clearFilterButton);
        }
        if (filterTopLayout != null) {
            ScreenScaler.getInstance(getActivity()).scaleView(filterTopLayout);
        }
        if (filterLayout != null) {
            ScreenScaler.getInstance(getActivity()).scaleView(filterLayout);
        }
        if (explainTopLayout != null) {
            ScreenScaler.getInstance(getActivity()).scaleView(explainTopLayout);
        }
        if (explainText != null) {
            ScreenScaler.getInstance(getActivity()).scaleTextView(explainText);
        }
        if (explainImage != null) {
            ScreenScaler.getInstance(getActivity()).scaleView(explainImage);
        }
        if (titleLayout != null) {
            ScreenScaler.getInstance(getActivity()).scaleView(titleLayout);
        }
    }

    /**
     * True only when orderApi exists, reports isBusy and reports isConnected; each failed check
     * logs which step failed.
     */
    protected boolean isOrderServiceReady() {
        if (this.orderApi == null) {
            Logger.debug("RDLog", "m_onMBkOrderServiceInterface is null");
            return false;
        }
        if (!this.orderApi.isBusy()) {
            Logger.debug("RDLog", "checkMOBServerIsConnect is false");
            return false;
        }
        if (this.orderApi.isConnected()) {
            return true;
        }
        Logger.debug("RDLog", "checkLoginAccountIsReady is false");
        return false;
    }

    /**
     * Called when the connection listener reports a disconnect; empty unless overridden.
     */
    protected void onConnectionChanged() {
    }
}
