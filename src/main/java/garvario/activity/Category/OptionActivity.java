/*
 * Lists the quotes of one category in a QuoteListFragment, which pulls its rows through
 * getSymbols. Results come from the quote manager's cache in onDataRefresh or are pushed in
 * through onTradeUpdated; handleQueryResult keeps only results whose key is the current symbolId,
 * stores them and posts message 6005 so the fragment refreshes from the handler. loadFirstSymbol
 * then looks up a detail key built from the first symbol, and that result goes through
 * notifySelectedSymbol to the fragment's selection callback. initFragments and initData use the
 * fragment created in initViews, so they need it created first. A cancelable progress dialog
 * covers waits, and cancelling it closes the activity.
 */
package garvario.activity.Category;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import app.layout.ScreenScaler;

import util.log.Logger;

import garvario.activity.BaseActivity;
import garvario.activity.StockOverview.StockOverviewActivity;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolListResult;

import java.util.ArrayList;

import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.QuoteListFragment;

public class OptionActivity extends BaseActivity implements QuoteListFragment.DataSource, QuoteListFragment.ActionListener {

    /**
     * Stays 0 when the intent supplies no category.
     */
    private byte serviceId = 0;
    private String symbolId;
    private String symbolName;

    private QuoteListFragment quoteFragment;
    private QuoteListFragment.SelectionCallback quoteCallback = null;
    private SymbolListResult quoteResult;
    private ProgressDialog progressDialog3;

    /**
     * Key of the first symbol's detail lookup, set in loadFirstSymbol; onTradeUpdated routes
     * results with this key to notifySelectedSymbol.
     */
    private String fallbackKey = "";
    /**
     * Last symbol sent to the selection callback; loadFirstSymbol does nothing while it is set.
     */
    private SymbolObj selectedSymbol = null;

    private void showProgress(String message) {
        // Any open dialog is dismissed first so only one is ever referenced.
        dismissProgress3();
        progressDialog3 = ProgressDialog.show(this, "", message, true, true, new

                DialogInterface.OnCancelListener() {
            @Override
            public void onCancel (DialogInterface dialog){
                finish();
            }
        });
    }

    private void notifySelectedSymbol(ArrayList<SymbolObj> symbolList) {
        // The first symbol of the list is chosen; if its id equals the current selection's id,
        // nothing is sent again. A null or empty list, or a missing quoteManager, clears the
        // selection and notifies the callback with null.
        SymbolObj selectedSymbol = null;

        if (null == symbolList || symbolList.size() <= 0 || null == quoteManager) {

        } else {
            selectedSymbol = symbolList.get(0);

            if (null != this.selectedSymbol && true == this.selectedSymbol.getSymbolId().equals(selectedSymbol.getSymbolId()))
                return;
        }

        this.selectedSymbol = selectedSymbol;

        if (null != quoteCallback)
            quoteCallback.onSymbolSelected(selectedSymbol);

    }

    private void handleQueryResult(SymbolListResult result) {
        // Null results and results for keys other than the current category are ignored.
        if (null == result || false == result.key.equals(symbolId)) {
            return;
        }

        // 當需要的資料不完整時
        if (0 == result.listMode) {
            Logger.info("RDTest", "此時等待的結果不應該為 0 " + symbolId + " " + symbolName);
            serviceId = result.symbols.get(0).getServiceId();
            symbolId = result.symbols.get(0).getSymbolId();
            symbolName = result.symbols.get(0).getSymbolName();

            setToolbarTitle(symbolName);

            SymbolListResult symbolListResult = quoteManager.getCachedResult(serviceId, symbolId);
            if (null != symbolListResult)
                handleQueryResult(symbolListResult);
            else
                showProgress("搜尋資料中......");

            return;
        }

        // 正確資料查詢結束
        quoteResult = result;
        loadFirstSymbol();
        messageHandler.sendEmptyMessage(6005);

        dismissProgress3();

    }

    /**
     * Safe to call with no dialog open; clearing the field keeps showProgress from dismissing it
     * twice.
     */
    private void dismissProgress3() {
        if (null == progressDialog3) return;

        progressDialog3.dismiss();
        progressDialog3 = null;
    }

    private void loadFirstSymbol() {
        if (null != selectedSymbol) {
            return;
        }

        if (quoteResult.symbols.size() > 0) {
            SymbolObj symbolObj = quoteResult.symbols.get(0);

            // For a first symbol with id "ABC", the key becomes "6D_R1_ABC", looked up under
            // service id 109; if it is not cached yet, onTradeUpdated later matches it through
            // fallbackKey.
            String keys = String.format("6D_R1_%s", symbolObj.getSymbolId());
            fallbackKey = keys;

            SymbolListResult result = quoteManager.getCachedResult((byte) 109, fallbackKey);

            if (null != result) {
                notifySelectedSymbol(result.symbols);
            }
        }
    }

    @Override
    public ArrayList<QuoteItem2> getSymbols(QuoteListFragment quoteFragment) {
        // Returns null until a result is stored, otherwise one QuoteItem2 per symbol in result
        // order.
        if (null == quoteResult)
            return null;

        ArrayList<QuoteItem2> symbols = new ArrayList<>();
        for (SymbolObj symbolObj : quoteResult.symbols) {
            QuoteItem2 symbol = new QuoteItem2(symbolObj.getServiceId(), symbolObj.getSymbolId(), symbolObj.getSymbolName());
            symbols.add(symbol);
        }

        return symbols;
    }

    @Override
    public void onLoginSucceeded() {

    }

    @Override
    protected boolean handleCustomMessage(Message message) {
        switch (message.what) {
            // 6005 is the refresh posted by handleQueryResult; other messages return false for the
            // base class.
            case 6005:
                quoteFragment.refresh();
                return true;
        }

        return false;
    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();

        SymbolListResult result = quoteManager.getCachedResult(serviceId, symbolId);
        // On a cache miss the progress dialog stays up until onTradeUpdated supplies the result.
        if (null == result) {
            showProgress("回補資料中......");
            return;
        }

        handleQueryResult(result);
    }

    @Override
    protected void onQuoteRefresh() {
        super.onQuoteRefresh();
    }

    @Override
    protected void clearSessionState() {
        // Drops pending fragment refreshes.
        messageHandler.removeMessages(6005);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_category_option;
    }

    @Override
    protected void initViews() {
        super.initViews();

        quoteFragment = new QuoteListFragment();

        // Only the code and name extras are checked; getByte gives 0 when the service extra is
        // absent. Without them, a fixed category id and name are used and serviceId stays 0.
        if (null != getIntent().getExtras() &&
                null != getIntent().getExtras().getString("類股分類代碼") &&
                null != getIntent().getExtras().getString("類股分類名稱")) {
            serviceId = getIntent().getExtras().getByte("類股分類盤別");
            symbolId = getIntent().getExtras().getString("類股分類代碼");
            symbolName = getIntent().getExtras().getString("類股分類名稱");
        } else {
            symbolId = "6D_C1_WTXO";
            symbolName = "台指選擇權";
        }


        setToolbarTitle(symbolName);

    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment's toString serves as its tag.
        transaction.replace(R.id.frameLayout, quoteFragment, quoteFragment.toString());
        transaction.commit();

    }

    @Override
    protected void initData() {
        // Needs quoteFragment, which initViews creates.
        quoteCallback = quoteFragment.getSelectionCallback();
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
    }

    @Override
    public void onTradeUpdated(SymbolListResult result) {
        // Results keyed by fallbackKey carry the selection; all others go to handleQueryResult,
        // which drops keys other than symbolId.
        if (null != result && true == fallbackKey.equals(result.key)) {
            notifySelectedSymbol(result.symbols);

        } else {
            handleQueryResult(result);
        }
    }

    @Override
    public void openStockOverview(QuoteListFragment quoteFragment, byte serviceId, String symbolId) {

        {
            final PortfolioGroupProvider portfolioGroup = (PortfolioGroupProvider) AppSettings.getInstance(this).getMainConfig();
            // Saves the category name together with its listed symbols; this reads quoteResult, so
            // a result must already be loaded.
            portfolioGroup.saveKeywordSymbols(symbolName, quoteResult.symbols);
        }

        {
            Intent intent = new Intent(this, StockOverviewActivity.class);

            // Passes entry point 2, the service id widened to int, and the symbol id.
            intent.putExtra("啟始進入點", 2);
            intent.putExtra("當前商品ServiceID", (int) serviceId);
            intent.putExtra("當前商品SymbolID", symbolId);

            startActivity(intent);
        }

    }

}
