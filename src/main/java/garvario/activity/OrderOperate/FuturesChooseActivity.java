/*
 * Lets the user pick a futures or options product and hands the choice back to the caller as an
 * activity result. initFragments reads the ServiceID extra and places FuturesCategoryFragment for
 * 1 or SixDayCategoryFragment for 109. With no extras, or any other value, no fragment or title is
 * set. The fragments report a choice through onQuoteListRequested or onSymbolsSelected, and both
 * end in onSymbolListAdded. That method packs the category fields into an Intent, sets a result
 * code of 1 or 109 and finishes. The remaining callbacks give fixed answers or do nothing.
 */
package garvario.activity.OrderOperate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.QuoteColumnManager;

import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import app.layout.ScreenScaler;

import java.util.ArrayList;

import melreRen.fragment.Category.AbstractCategoryFragment;
import melreRen.fragment.Category.CategoryPagerFragment;
import melreRen.fragment.Category.FuturesCategoryFragment;
import melreRen.fragment.Category.SixDayCategoryFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

/**
 * 期貨商品選擇頁。
 */
public class FuturesChooseActivity extends BaseActivity implements CategoryPagerFragment.PagerDataCallback, CategoryPagerFragment.QuoteEventListener,
        AbstractCategoryFragment.CategoryDataCallback, AbstractCategoryFragment.QuoteActionListener {
    /**
     * Set in initFragments to the fragment for the requested service; it stays null when neither
     * branch matches.
     */
    private androidx.fragment.app.Fragment categoryFragment = null;

    @Override
    public ColumnConfig getQuoteFragment(int type) {
        // The type is ignored, so every request gets the same column set from QuoteColumnManager.
        return QuoteColumnManager.getInstance(this).getQuoteColumns();
    }

    @Override
    public void onSymbolListUpdated(int viewFlag, byte serviceId, String categoryId, final String categoryName, String subCategoryId, final String subCategoryName, ArrayList<SymbolObj> symbols) {
    }

    @Override
    protected boolean handleCustomMessage(Message message) {
        return false;
    }

    @Override
    public boolean hasQuotes(int type) {
        return true;
    }

    @Override
    public void onQuoteBsChanged(int viewFlag, byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source){
    }

    @Override
    public void onLoginSucceeded() {

    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();

    }

    @Override
    protected void onQuoteRefresh() {
        super.onQuoteRefresh();
    }

    @Override
    protected void clearSessionState() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    public boolean handleBackPress(int viewFlag) {
        // Every back press is reported as handled.
        return true;
    }

    @Override
    public void onSymbolListAdded(int viewFlag, byte serviceId, String rootCategoryId, final String rootCategoryName, String categoryId, final String categoryName, ArrayList<SymbolObj> symbols) {
        Intent intent = new Intent();
        intent.putExtra("類股根分類盤別", serviceId);
        intent.putExtra("類股根分類代碼", rootCategoryId);
        intent.putExtra("類股根分類名稱", rootCategoryName);
        intent.putExtra("類股分類代碼", categoryId);
        intent.putExtra("類股分類名稱", categoryName);
        // Needs categoryId to be at least two characters, or substring throws. A "6D" prefix
        // maps to 109 and anything else maps to 1.
        byte resultType = categoryId.substring(0, 2).equals("6D") ? (byte) 109 : (byte) 1;
        intent.putExtra("類股分類盤別", resultType);
        // The result code repeats the 109 or 1 stored under 類股分類盤別, so the caller can branch on
        // the code alone. finish then returns control to the caller with this result.
        setResult(resultType, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_order_operate_future_choose;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // A missing ServiceID falls back to 16, which matches neither branch, so the method
        // returns without showing anything.
        byte currentDeviceType = extras.getByte("商品ServiceID", (byte) 16);
        String toolBarTitle = null;
        if (1 == currentDeviceType) {
            categoryFragment = new FuturesCategoryFragment();
            toolBarTitle = "期貨商品選擇";
        } else if (109 == currentDeviceType) {
            categoryFragment = new SixDayCategoryFragment();
            toolBarTitle = "選擇權商品選擇";
        } else
            return;

        setToolbarTitle(toolBarTitle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment replaces the choose frame's content and is tagged by its own toString
        // value.
        fragmentTransaction.replace(R.id.frameLayout_choose, categoryFragment, categoryFragment.toString());
        fragmentTransaction.commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
    }

    // A row picked on the options pager (the page's category and name, the row's id) or on the
    // futures list (its group name) returns as a picked list does.
    @Override
    public void onSymbolsSelected(int viewFlag, byte serviceId, String symbolId, String categoryId, String categoryName, ArrayList<SymbolObj> symbols, boolean animated) {
        // The first row whose id equals symbolId is returned. If none matches, no result is set
        // and the screen stays open.
        for (SymbolObj s : symbols) {
            if (s.getSymbolId().equals(symbolId)) {
                // The arguments shift one slot: categoryId and categoryName fill the root fields,
                // symbolId becomes the category id and the row's name becomes the category name.
                // The 6D test in onSymbolListAdded therefore checks the row's id.
                onSymbolListAdded(viewFlag, serviceId, categoryId, categoryName, symbolId, s.getSymbolName(), symbols);
                return;
            }
        }
    }

    // The row's id less its last part names the category that holds it (01_S1_3 for 01_S1_3_WTX),
    // the root the spread form cuts from the product's id.
    @Override
    public void onQuoteListRequested(int viewFlag, String groupName, int page, byte serviceId, String symbolId, ArrayList<SymbolObj> list, boolean flag2) {
        // With no underscore, lastIndexOf gives -1, which Math.max lifts to 0, so an id such as
        // WTX yields an empty category.
        onSymbolsSelected(viewFlag, serviceId, symbolId, symbolId.substring(0, Math.max(0, symbolId.lastIndexOf('_'))), groupName, list, flag2);
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode(int viewFlag) {
        // Always asks for Metro mode, whatever the viewFlag.
        return ModeQuoteFragment.E_QuoteMode.Metro;
    }

    @Override
    public void onQuoteBsChanged(int viewFlag, byte serviceId, String symbolId, String symbolName, int suggestion, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType fieldType) {
    }

    @Override
    public void onViewModeChanged(int target) {
    }

    @Override
    public void onAddToPortfolio(int viewFlag, String groupName, ArrayList<SymbolObj> list) {
    }

    @Override
    public void onQuoteBsUpdated(int viewFlag, byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {

    }
}
