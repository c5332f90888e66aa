/*
 * Lists the warrants tied to one chosen underlying symbol and shows them in a child
 * ModeQuoteFragment. A selection arriving through the listener from getSymbolListener fires four
 * symbol-list requests, keyed 10_W1_ to 10_W4_ plus the symbol id. Results either come back at
 * once or arrive later via onTradeUpdated, and onWarrantDataReceived counts them down in
 * pendingRequests. At zero, the lists are merged into symbolList and a 6005 message makes
 * RefreshHandler swap in a fresh quote fragment, which can read the list through
 * getQuoteListForPage. Taps and menu actions go to the WarrantActionHost and QuoteHostCallbacks
 * found in onAttach.
 */
package melreRen.fragment.Category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.info.MenuIconTinter;
import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolListResult;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.StockGridQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

public class WarrantMerchandiseFragment extends BaseLayoutFragment implements ModeQuoteFragment.ModeHost, ModeQuoteFragment.QuoteListener {
    /**
     * Kept from onPrepareOptionsMenu; while it is null, updateMenuVisibility does nothing.
     */
    private Menu optionsMenu;
    /**
     * Merged warrants for the current underlying; a new selection clears this same instance rather
     * than replacing it.
     */
    private ArrayList<com.midero.aBkManager.dataobj.SymbolObj> symbolList;
    private com.midero.aBkManager.dataobj.SymbolObj selectedSymbol;
    private SymbolSelectListener symbolListener = new SymbolSelectListener() {
        @Override
        public void onSymbolSelected(com.midero.aBkManager.dataobj.SymbolObj symbolObj) {
            // Picking the same symbol id again is ignored, so no duplicate requests are sent and
            // the current list stays.
            if (selectedSymbol != null && selectedSymbol.getSymbolId().equals(symbolObj.getSymbolId())) {
                return;
            }
            selectedSymbol = symbolObj;
            // Each new selection re-arms the empty-result dialog; its confirm button disarms it.
            showNoPermissionOnEmpty = true;
            if (symbolList != null) {
                symbolList.clear();
            } else {
                symbolList = new ArrayList<com.midero.aBkManager.dataobj.SymbolObj>();
            }
            // Reset before requesting, because any immediate results below count down from it.
            pendingRequests = 4;
            SymbolListResult r1 = quoteManager.requestSymbolList(
                    (byte) 16, String.format("%s%s", "10_W1_", selectedSymbol.getSymbolId()));
            SymbolListResult r2 = quoteManager.requestSymbolList(
                    (byte) 16, String.format("%s%s", "10_W2_", selectedSymbol.getSymbolId()));
            SymbolListResult r3 = quoteManager.requestSymbolList(
                    (byte) 16, String.format("%s%s", "10_W3_", selectedSymbol.getSymbolId()));
            SymbolListResult r4 = quoteManager.requestSymbolList(
                    (byte) 16, String.format("%s%s", "10_W4_", selectedSymbol.getSymbolId()));
            // Results are handled here only when all four return at once. Otherwise none of them
            // is handled here: the loading view shows, and the count is left to results delivered
            // through onTradeUpdated.
            if (r1 != null && r2 != null && r3 != null && r4 != null) {
                // Runs before the merge, so the menu reflects the cleared list; refreshQuotes
                // recomputes it later.
                updateMenuVisibility();
                onWarrantDataReceived(r1);
                onWarrantDataReceived(r2);
                onWarrantDataReceived(r3);
                onWarrantDataReceived(r4);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    };
    private QuoteHostCallbacks quoteHost;
    private WarrantActionHost actionHost;
    /**
     * True between onDataUnloaded and the next bindViews; onRefresh2 then treats it like having no
     * selection.
     */
    private boolean cancelled;
    private RefreshHandler refreshHandler = new RefreshHandler();
    private RelativeLayout loadingView;
    private boolean showNoPermissionOnEmpty;
    /**
     * Per-prefix partial results. 10_W4_ fills warrantList3 and 10_W3_ fills warrantList4, so the
     * merge order is W1, W2, W4, W3.
     */
    private ArrayList<com.midero.aBkManager.dataobj.SymbolObj> warrantList1, warrantList2, warrantList3,
            warrantList4;
    /**
     * Results still expected for the current selection; the merge runs only on the pass that
     * brings this to exactly zero.
     */
    private int pendingRequests = 4;

    @Override
    protected void onRefresh2() {
        // With no underlying chosen, or after unload, the quote view is posted at once with
        // whatever symbolList holds; otherwise the pending results drive the swap.
        if (selectedSymbol == null || true == cancelled) {
            refreshHandler.obtainMessage(6005).sendToTarget();
            return;
        }
    }

    private Dialog createNoPermissionDialog() {
        AlertDialog dlg = new AlertDialog.Builder(getActivity())
                .setTitle("訊息")
                .setMessage(String.format("查無以[%s %s]為標的之相關權證",
                        selectedSymbol.getSymbolId(), selectedSymbol.getSymbolName()))
                .setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                showNoPermissionOnEmpty = false;
                                dialog.dismiss();
                            }
                        })
                .create();
        // The button and message views exist only once the dialog is shown, so they are sized to
        // 14 in the show listener.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                Button btn = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                ScreenScaler.getInstance(WarrantMerchandiseFragment.this.getActivity()).setButtonTextSize(14.0, btn);
                TextView tv_message = (TextView) dlg.findViewById(android.R.id.message);
                ScreenScaler.getInstance(WarrantMerchandiseFragment.this.getActivity()).setTextViewSize(14.0, tv_message);
            }
        });
        return dlg;
    }

    private void updateMenuVisibility() {
        if (optionsMenu == null) {
            return;
        }
        // Without warrants, both the add item and the grid toggle are hidden, and the line after
        // the if hides the metro toggle too.
        if (symbolList == null || symbolList.isEmpty() || symbolList.size() == 0) {
            optionsMenu.findItem(ViewIds.menu_AddPortfolio).setVisible(false);
            optionsMenu.findItem(ViewIds.menu_GridQuote).setVisible(false);
        } else {
            optionsMenu.findItem(ViewIds.menu_AddPortfolio).setVisible(true);
            // At most one toggle item is visible: grid mode offers metro, and any other mode
            // offers grid.
            if (melreRen.fragment.quote.ModeQuoteFragment.E_QuoteMode.Grid == quoteHost.getQuoteMode()) {
                optionsMenu.findItem(ViewIds.menu_GridQuote).setVisible(false);
                optionsMenu.findItem(ViewIds.menu_MetroQuote).setVisible(true);
                return;
            } else {
                optionsMenu.findItem(ViewIds.menu_GridQuote).setVisible(true);
            }
        }
        optionsMenu.findItem(ViewIds.menu_MetroQuote).setVisible(false);
    }

    @Override
    public void setQuoteCallback(StockGridQuoteFragment.SortState stockGridQuoteCallback) {
    }

    @Override
    public int getCurrentPosition() {
        return R.drawable.mbkui_icon_action_merchandise_search;
    }

    @Override
    public ColumnConfig getQuoteSettings() {
        if (quoteHost == null) {
            return null;
        }
        return quoteHost.getGridQuote();
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        return quoteHost.getQuoteMode();
    }

    @Override
    public void setQuoteList(ArrayList<QuoteItem2> quoteItemList) {
    }

    @Override
    public void refreshQuotes() {
        // Hides the loading view shown while results were pending and reapplies menu visibility
        // for the filled list.
        loadingView.setVisibility(View.GONE);
        updateMenuVisibility();
    }

    @Override
    public void onTitleClick(int position) {
        actionHost.onWarrantDetail(this);
    }

    @Override
    public boolean isSortable() {
        if (quoteHost == null) {
            return false;
        }
        return quoteHost.isSearchActive();
    }

    @Override
    public void onStatusUpdate(int pageIndex, byte market, String code,
                               boolean isBulletin) {
        // The merged warrant list is passed along with the tapped code.
        actionHost.onWarrantBatch(this, market, code, symbolList, isBulletin);
    }

    @Override
    public void onQuoteTick(int pageIndex, byte market, String code,
                            String name, int column,
                            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        actionHost.onWarrantOrder(this, market, code, name, column, bsType);
    }

    @Override
    public void onQuoteDetail(int pageIndex, byte market, String code,
                              String name, boolean isBulletin, int column,
                              T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        actionHost.onWarrantQuote(this, market, code, name, symbolList,
                isBulletin, column, bsType);
    }

    @Override
    public void onSymbolChanged(String code, String name) {
    }

    @Override
    public void onTradeUpdated(SymbolListResult symbolListResult) {
        onWarrantDataReceived(symbolListResult);
    }

    @Override
    public void onQuoteListLoaded(int pageIndex, ArrayList<QuoteItem2> quoteItemList) {
    }

    /** 收齊四類權證清單後合併，並切換到報價頁 */
    private boolean onWarrantDataReceived(SymbolListResult warrantData) {
        // A result whose key does not end with the current symbol id belongs to an earlier
        // selection; it is dropped with false, and the count is left unchanged.
        if (warrantData != null && selectedSymbol != null && selectedSymbol.getSymbolId() != null
                && false == warrantData.requestKey.endsWith(selectedSymbol.getSymbolId())) {
            return false;
        }
        if (warrantData.requestKey
                .startsWith("10_W1_")) {
            warrantList1 = warrantData.symbols;
        } else if (warrantData.requestKey
                .startsWith("10_W2_")) {
            warrantList2 = warrantData.symbols;
        } else if (warrantData.requestKey
                .startsWith("10_W4_")) {
            warrantList3 = warrantData.symbols;
        } else if (warrantData.requestKey
                .startsWith("10_W3_")) {
            warrantList4 = warrantData.symbols;
        }

        // Every accepted result decrements the count, whatever its prefix.
        pendingRequests--;
        if (pendingRequests == 0) {
            // Example: W1 with 3, W2 with 0, W4 with 2 and W3 with 1 warrant give a list of 6 in
            // that order.
            symbolList.addAll(warrantList1);
            symbolList.addAll(warrantList2);
            symbolList.addAll(warrantList3);
            symbolList.addAll(warrantList4);
            // The dialog appears only for an empty merge while the flag set by the selection is
            // still on.
            if (symbolList != null && symbolList.size() == 0 && true == showNoPermissionOnEmpty) {
                createNoPermissionDialog().show();
            }
            // The swap is posted rather than run inline, so cancelRefresh can still drop it if the
            // data is unloaded first.
            refreshHandler.obtainMessage(6005)
                    .sendToTarget();
        }
        return true;
    }

    public interface SymbolSelectListener {
        void onSymbolSelected(SymbolObj symbolObj);
    }

    public interface WarrantActionHost {
        void onAddToPortfolio(String title, ArrayList<SymbolObj> symbols);

        void onWarrantQuote(WarrantMerchandiseFragment fragment, byte market,
                            String code, String name,
                            ArrayList<SymbolObj> symbols, boolean isBulletin, int quoteType,
                            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);

        void onWarrantBatch(WarrantMerchandiseFragment fragment, byte market,
                            String code, ArrayList<SymbolObj> symbols, boolean isBulletin);

        void onWarrantDetail(WarrantMerchandiseFragment fragment);

        void onToggleView();

        void onWarrantOrder(WarrantMerchandiseFragment fragment, byte market,
                            String code, String name, int quoteType,
                            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);
    }

    public interface QuoteHostCallbacks {
        boolean isSearchActive();

        ColumnConfig getGridQuote();

        boolean isBackHandled();

        ModeQuoteFragment.E_QuoteMode getQuoteMode();
    }

    @SuppressLint("HandlerLeak")
    private class RefreshHandler extends Handler {
        /**
         * Replaces whatever occupies the frame with a new ModeQuoteFragment each time, so the
         * previous quote view and its state are discarded.
         */
        private void showWarrantFragment() {
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Fragment fragment = ModeQuoteFragment
                    .newInstance();
            transaction.replace(ViewIds.frameLayout, fragment,
                    fragment.toString());
            transaction.commit();
        }

        public void cancelRefresh() {
            // Drops queued swaps only; a swap already handled is not undone.
            removeMessages(6005);
        }

        // 訊息 6005：換上報價 Fragment
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6005:
                    showWarrantFragment();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_warrant_merchandise;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        loadingView = (RelativeLayout) root
                .findViewById(ViewIds.relativeLayout_Loading);
        // A freshly built view starts un-cancelled, so onRefresh2 waits for pending results again.
        cancelled = false;
    }

    @Override
    protected void applyViewStyle(View root, ScreenScaler scaler) {
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View root) {
    }

    @Override
    protected void setupListeners(View root) {
    }

    @Override
    protected void onDataUnloaded() {
        cancelled = true;
        // Removes any queued 6005 swap so it does not run after unload.
        refreshHandler.cancelRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mbkui_menu_fragment_quote_category,
                menu);
        if (getContext() != null) {
            // Tinting needs a context; without one, the inflated icons keep their own colors.
            MenuIconTinter.tintMenu(menu, androidx.core.content.ContextCompat.getColor(getContext(),
                    R.color.mbkui_color_action_bar_icon_tint));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ViewIds.menu_AddPortfolio == item.getItemId()) {
            // Nothing can be added before the first selection creates the list; returning false
            // leaves the item unhandled.
            if (symbolList == null) {
                return false;
            }
            actionHost.onAddToPortfolio("依標的", symbolList);
            return true;
        } else if (ViewIds.menu_GridQuote == item.getItemId()
                || ViewIds.menu_MetroQuote == item.getItemId()) {
            actionHost.onToggleView();
            // Invalidating makes onPrepareOptionsMenu run again, so the toggle items match the new
            // mode.
            getActivity().invalidateOptionsMenu();
            refreshPage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Stored so that later result handling can change item visibility outside the menu
        // callbacks.
        optionsMenu = menu;
        updateMenuVisibility();
    }

    @Override
    public boolean isLoading() {
        // Fixed answers to the quote host contract: never loading, no page selection, every tab
        // visible, not delegated, no realtime and no matching service type.
        return false;
    }

    @Override
    public boolean canSelectPage(int position) {
        return false;
    }

    @Override
    public boolean isTabVisible(int position) {
        return true;
    }

    @Override
    public boolean isDelegated() {
        return false;
    }

    @Override
    public boolean isRealtimeEnabled(int position) {
        return false;
    }

    @Override
    public boolean isSelectedType(byte serviceId) {
        return false;
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public ArrayList<QuoteItem2> getQuoteListForPage(int pageIndex) {
        // Ignores pageIndex: each page gets the full merged list, or an empty one before any
        // selection.
        ArrayList<QuoteItem2> result = new ArrayList();
        if (symbolList != null) {
            for (SymbolObj symbolObj : symbolList) {
                result.add(new QuoteItem2(symbolObj.getServiceId(),
                        symbolObj.getSymbolId(), symbolObj.getSymbolName()));
            }
        }
        return result;
    }

    @Override
    public void onPageSelected(int pageIndex) {
    }

    @Override
    public void onRefreshPage(int position) {
    }

    @Override
    public StockGridQuoteFragment.SortState getQuoteCallback() {
        return null;
    }

    @Override
    public void onQuoteSubscribed(int pageIndex, byte market, String code, String name,
                                  int column,
                                  T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source) {
    }

    @Override
    public boolean canGoBack() {
        if (quoteHost == null) {
            return false;
        }
        return quoteHost.isBackHandled();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment parentFragment = getParentFragment();
        // The parent is checked first and the activity second, so an activity implementing either
        // interface overrides the parent for that interface.
        if (parentFragment instanceof QuoteHostCallbacks) {
            quoteHost = (QuoteHostCallbacks) parentFragment;
        }
        if (parentFragment instanceof WarrantActionHost) {
            actionHost = (WarrantActionHost) parentFragment;
        }
        if (activity instanceof QuoteHostCallbacks) {
            quoteHost = (QuoteHostCallbacks) activity;
        }
        if (activity instanceof WarrantActionHost) {
            actionHost = (WarrantActionHost) activity;
        }
    }

    public SymbolSelectListener getSymbolListener() {
        return symbolListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no reference to a detached host is kept.
        quoteHost = null;
        actionHost = null;
    }
}
