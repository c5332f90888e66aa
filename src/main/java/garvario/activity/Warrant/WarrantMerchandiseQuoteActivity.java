/*
 * Chooses one of two warrant fragments from the entry extra and acts as host to both. The
 * underlying code comes from a digits-only dialog: the list asks for it right after the fragment
 * is added, and the filter asks through requestSymbolInput. The confirmed code becomes
 * inputSymbol, which the list receives through its symbol listener and the filter can read through
 * getInputSymbol after a refresh. Every row, cell, batch and order callback opens the stock
 * overview for the market and code it is given. toggleQuoteMode flips the Metro or Grid mode that
 * getQuoteMode reports to the fragments.
 */
package garvario.activity.Warrant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.QuoteColumnManager;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import garvario.activity.QuoteScreenActivity;
import melreRen.base.BaseQuoteFragment2;
import melreRen.fragment.Category.WarrantFilterFragment;
import melreRen.fragment.Category.WarrantMerchandiseFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

/**
 * Warrant screens of the side menu: the warrants of an underlying stock (menu 1281) or, with
 * 啟始進入點 1, the warrant filter on an underlying (1284). The user types the underlying's code in
 * when the list opens or the filter asks for it. A warrant row opens the stock overview.
 */
public class WarrantMerchandiseQuoteActivity extends QuoteScreenActivity implements
        WarrantMerchandiseFragment.WarrantActionHost, WarrantMerchandiseFragment.QuoteHostCallbacks,
        WarrantFilterFragment.WarrantSymbolProvider, WarrantFilterFragment.WarrantFilterHost {

    /**
     * The fragment added in initFragments; refreshContent, requestSymbolInput and the dialog's
     * confirm handler test its type to decide what to do.
     */
    private Fragment contentFragment = null;
    /**
     * Null until the user confirms a code.
     */
    private SymbolObj inputSymbol = null;
    /**
     * Starts in Metro; toggleQuoteMode swaps it between Metro and Grid.
     */
    private ModeQuoteFragment.E_QuoteMode quoteMode = ModeQuoteFragment.E_QuoteMode.Metro;

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_warrant_merchandise_quote;
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
        Bundle extras = getIntent().getExtras();
        // No extras, or any value other than 1, opens the warrant list.
        int entry = (extras == null) ? 0 : extras.getInt("啟始進入點", 0);
        if (entry == 1) {
            contentFragment = new WarrantFilterFragment();
            setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_filterwarrant));
        } else {
            contentFragment = new WarrantMerchandiseFragment();
            setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_merchandise));
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment's toString serves as its tag.
        transaction.replace(R.id.frameLayout_warrant_quote, contentFragment, contentFragment.toString());
        transaction.commit();
        // the warrant list has nothing to show until an underlying is picked
        if (contentFragment instanceof WarrantMerchandiseFragment) {
            requestSymbolInput();
        }
    }

    private void refreshContent() {
        // Nothing is refreshed unless the content fragment is a BaseQuoteFragment2.
        if (contentFragment instanceof BaseQuoteFragment2) {
            ((BaseQuoteFragment2) contentFragment).refreshPage();
        }
    }

    // WarrantActionHost

    @Override
    public void onAddToPortfolio(String title, ArrayList<SymbolObj> symbols) {
    }

    @Override
    public void onWarrantQuote(WarrantMerchandiseFragment fragment, byte market, String code, String name,
                               ArrayList<SymbolObj> symbols, boolean isBulletin, int quoteType,
                               T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        // A quote tap, a batch tap and an order tap from the list all lead to the same overview
        // for the given market and code.
        openStockOverview(market, code);
    }

    @Override
    public void onWarrantBatch(WarrantMerchandiseFragment fragment, byte market, String code,
                               ArrayList<SymbolObj> symbols, boolean isBulletin) {
        openStockOverview(market, code);
    }

    @Override
    public void onWarrantDetail(WarrantMerchandiseFragment fragment) {
    }

    @Override
    public void onToggleView() {
        // The list's own view toggle goes through the same mode switch the filter uses.
        toggleQuoteMode();
    }

    @Override
    public void onWarrantOrder(WarrantMerchandiseFragment fragment, byte market, String code, String name,
                               int quoteType, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        openStockOverview(market, code);
    }

    // QuoteHostCallbacks

    @Override
    public boolean isSearchActive() {
        return false;
    }

    @Override
    public ColumnConfig getGridQuote() {
        return QuoteColumnManager.getInstance(this).getQuoteColumns();
    }

    @Override
    public boolean isBackHandled() {
        return false;
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        return quoteMode;
    }

    // WarrantSymbolProvider

    @Override
    public SymbolObj getInputSymbol() {
        return inputSymbol;
    }

    @Override
    public ColumnConfig getQuoteSettings() {
        return QuoteColumnManager.getInstance(this).getQuoteColumns();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isSortable() {
        return true;
    }

    // WarrantFilterHost

    /** Asks for the underlying stock code; the warrant list or the filter then lists its warrants. */
    @Override
    public void requestSymbolInput() {
        final EditText input = new EditText(this);
        // Only digits can be typed, so the code arrives as a number string.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The title follows the content fragment, so the filter's prompt carries the filter's
        // name.
        new AlertDialog.Builder(this)
                .setTitle(getString(contentFragment instanceof WarrantMerchandiseFragment
                        ? R.string.mbkapp_string_view_main_menu_merchandise : R.string.mbkapp_string_view_main_menu_filterwarrant))
                .setView(input)
                .setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = input.getText().toString().trim();
                        // Blank or whitespace-only input shows a hint and opens the dialog again;
                        // this repeats until a code is confirmed or the dialog is cancelled.
                        if (code.isEmpty()) {
                            // answered as 1284's filter answers a search without an underlying
                            Toast.makeText(WarrantMerchandiseQuoteActivity.this, "請先輸入查詢標的", Toast.LENGTH_SHORT).show();
                            requestSymbolInput();
                            return;
                        }
                        // The typed code serves as both the id and the name.
                        inputSymbol = new SymbolObj(code, code, (byte) 16);
                        // The list is handed the symbol directly; the filter is redrawn instead
                        // and can read the symbol through getInputSymbol.
                        if (contentFragment instanceof WarrantMerchandiseFragment) {
                            ((WarrantMerchandiseFragment) contentFragment).getSymbolListener().onSymbolSelected(inputSymbol);
                        } else {
                            refreshContent();
                        }
                    }
                })
                .show();
    }

    @Override
    public void toggleQuoteMode() {
        // Two-way flip: Metro becomes Grid and anything else becomes Metro, then the content
        // redraws in the new mode.
        quoteMode = (quoteMode == ModeQuoteFragment.E_QuoteMode.Metro)
                ? ModeQuoteFragment.E_QuoteMode.Grid : ModeQuoteFragment.E_QuoteMode.Metro;
        refreshContent();
    }

    @Override
    public void handleRowClick(WarrantFilterFragment sender, byte bMarketType, String sStockIdx,
                               ArrayList<SymbolObj> symbolList, boolean bIsBulletin) {
        // Row taps, long taps and cell taps on the filter all open the overview for the given
        // market and code.
        openStockOverview(bMarketType, sStockIdx);
    }

    @Override
    public void handleRowLongClick(WarrantFilterFragment sender, byte bMarketType, String sStockIdx, String sSymbolName,
                                   ArrayList<SymbolObj> symbolList, boolean bIsBulletin, int index,
                                   T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnType) {
        openStockOverview(bMarketType, sStockIdx);
    }

    @Override
    public void handleCellClick(WarrantFilterFragment sender, byte bMarketType, String sStockIdx, String sSymbolName,
                                int iSymbolPQListID, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType iBS) {
        openStockOverview(bMarketType, sStockIdx);
    }

    @Override
    public void addToPortfolio(String tag, ArrayList<SymbolObj> symbols) {
    }
}
