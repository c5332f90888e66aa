/*
 * Shows one page of a symbol-category pager, and it works as the bridge between a parent that
 * supplies data and the child fragments that display it. When data loads or refreshes, it asks the
 * parent for the market and category key for its page and looks the category up in the quote
 * manager. A matching result goes through postCategory to CategoryHandler, which swaps in one of
 * three children: a category list, a category menu, or a quote grid. The children then call back
 * through the host and listener interfaces. Those calls read loadedCategory and the selection
 * state, and user actions are forwarded to the parent's CategoryCallback tagged with this page
 * index.
 */
package melreRen.fragment.symbolcategory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolListResult;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.StockGridQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType;

/**
 * The parent fragment or activity must implement CategoryDataProvider and CategoryCallback. The
 * child fragments reach this page through the ModeQuoteFragment and SymbolCategory* host and
 * listener interfaces it implements.
 */
public class SymbolCategoryChildFragment extends BaseLayoutFragment
		implements ModeQuoteFragment.QuoteListener,
		ModeQuoteFragment.ModeHost,
		SymbolCategoryListFragment.CategoryListListener,
		SymbolCategoryListFragment.CategoryListHost,
                SymbolCategoryMenuFragment.CategoryMenuHost,
		SymbolCategoryMenuFragment.SymbolSelectListener {
	// 資料提供者
	private CategoryDataProvider host;
	// 資料接收者
	private CategoryCallback callback;
        /**
         * Stays null until applyViewStyle runs. Until then the layout getters return fixed
         * 20-pixel values.
         */
        private ScreenScaler dimens = null;
        // 選取的報價清單
        ArrayList<QuoteItem2> selectedItems = null;
        // 由類別清單建立的報價清單
        ArrayList<QuoteItem2> originalItems = null;
        /**
         * Sort state handed over by the quote grid through setQuoteCallback. clearSelection and a
         * fresh build of the default list both reset it.
         */
        StockGridQuoteFragment.SortState columnSort = null;
	/**
	 * 取得父類別
	 */
	private String parentKey = "";
	/**
	 * 取得子類別
	 */
	private String categoryPrefix = "";
	/**
	 * 取得市場別
	 */
	private byte marketType = 0;
	/**
	 * 特徵值
	 */
    private String categoryId;
	/**
	 * 取得頁碼
	 */
	private int getPageIndex() {
		// If no "PageIndex" argument was set, this reads 0. Every callback forwarded to the parent
		// uses this value, not the pageIndex the child passes in.
		return getArguments().getInt("PageIndex", 0);
	}

	/**
	 * 新增實體[IN][預設0]
	 */
	public static SymbolCategoryChildFragment newInstance() {
		return newInstanceAtPage(0);
	}

	/**
	 * 新增實體[IN]
	 */
	public static SymbolCategoryChildFragment newInstanceAtPage(int page) {
		// The page index goes into the arguments Bundle rather than a field, so it is still there
		// when the system recreates the fragment.
		SymbolCategoryChildFragment f = new SymbolCategoryChildFragment();
		Bundle args = new Bundle();
		args.putInt("PageIndex", page);
		f.setArguments(args);
		return f;
	}

        @Override
        public int getMarginDp() {
            // The margin, spacing and padding getters share one rule: 20 pixels before the scaler
            // arrives, otherwise 7.0 width units scaled by ScreenScaler.
            if (dimens == null)
                return 20;
            return dimens.scaleWidth(7.0);
        }

        @Override
        public int getItemSpacing() {
            if (dimens == null)
                return 20;
            return dimens.scaleWidth(7.0);
        }

        @Override
        public Rect getPadding() {
            if (dimens == null)
                return new Rect(20, 20, 20, 20);
            return new Rect(dimens.scaleWidth(7.0), dimens.scaleWidth(7.0), dimens.scaleWidth(7.0), dimens.scaleWidth(7.0));
        }

        @Override
        public ColumnConfig getQuoteSettings() {
            // Returns null while detached, because onDetach clears host.
            if (host == null)
                return null;
            return host.getConfig();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public StockGridQuoteFragment.SortState getQuoteCallback() {
           // This getter and its setter only store and return the grid's SortState; this class
           // never reads the value itself.
           return this.columnSort;
        }

        @Override
        public void setQuoteCallback(StockGridQuoteFragment.SortState listener) {
            this.columnSort = listener;
        }
    @Override
	public boolean isRealtimeEnabled(int tableIndex) {
		return false;
	}

	@Override
	public boolean isSelectedType(byte type) {
		return false;
	}

        /**
         * Drops any custom list pushed in by setQuoteList. The next getQuoteListForPage call then
         * rebuilds the default list from loadedCategory.
         */
        public void clearSelection() {
            selectedItems = null;
            columnSort = null;
        }

	@Override
	public ArrayList<QuoteItem2> getQuoteListForPage(int pageIndex)
        {
            // Returns null until CategoryHandler has applied a category.
            if (loadedCategory == null)
                return null;
            ArrayList<QuoteItem2> quotes = null;
            // With no custom list, every SymbolObj in loadedCategory.symbols becomes a new
            // QuoteItem2 with the same service id, symbol id and name. The sort state is reset
            // because the order goes back to the category's order.
            if (this.selectedItems == null)
            {
                columnSort = null;
                quotes = new ArrayList<>();
                for(SymbolObj symbol : loadedCategory.symbols)
                    quotes.add(new QuoteItem2(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName()));
                // The default list is remembered so onStatusUpdate can turn it back into SymbolObj
                // instances for the parent.
                originalItems = quotes;
            }
            else
                quotes = this.selectedItems;
            return quotes;
        }

        @Override
        public boolean canGoBack() {
            if (host == null)
                return false;
            return host.isFirstPage();
        }

        @Override
        public boolean isLoading() {
            if (host == null)
                return true;
            return host.isLastPage();
        }

        @Override
        public boolean isSortable() {
            if (host == null)
                return false;
            return host.hasSelection();
        }

        @Override
        public boolean isDelegated() {
            return true;
        }

	@Override
	public void onStatusUpdate(final int pageIndex, final byte nServiceID, final String symbolId, boolean isBulletin) {
                // Clears the custom selection, then hands the parent a list of symbols together
                // with the tapped symbol. When originalItems exists, that list is rebuilt from it;
                // otherwise loadedCategory.symbols is passed directly.
                clearSelection();
                if (selectedItems == null)
                {
                    if (originalItems != null)
                    {
                        // New SymbolObj instances are built from the QuoteItem2 fields, because
                        // the callback takes SymbolObj items.
                        ArrayList<SymbolObj> symbols = new ArrayList<>();
                        for (int i = 0; i < originalItems.size(); i++)
                            symbols.add(new SymbolObj(originalItems.get(i).serviceId, originalItems.get(i).symbolId, originalItems.get(i).symbolName));
                        callback.onQuotesRequested(getPageIndex(), nServiceID, symbolId, symbols, isBulletin);
                    }
                    else
			callback.onQuotesRequested(getPageIndex(), nServiceID, symbolId, loadedCategory.symbols, isBulletin);
		}
                else
                {
                    ArrayList<SymbolObj> symbols = new ArrayList<>();
                    for (int i = 0; i < selectedItems.size(); i++)
                        symbols.add(new SymbolObj(selectedItems.get(i).serviceId, selectedItems.get(i).symbolId, selectedItems.get(i).symbolName));
                    callback.onQuotesRequested(getPageIndex(), nServiceID, symbolId, symbols, isBulletin);
                }
	}

	@Override
        public void onQuoteDetail(int pageIndex, byte nServiceID, String symbolId, String symbolName, boolean isBulletin, int column, E_StockGridQuoteColumnBSType bsType)
        {
                // Works like onStatusUpdate, except that without a custom list it passes
                // loadedCategory.symbols rather than rebuilding from originalItems.
                clearSelection();
                ArrayList<SymbolObj> symbols = new ArrayList<>();
            if (selectedItems == null)
                callback.onQuotesRequested(getPageIndex(), nServiceID, symbolId, loadedCategory.symbols, isBulletin);
            else
            {
                for (int i = 0; i < selectedItems.size(); i++)
                    symbols.add(new SymbolObj(selectedItems.get(i).serviceId, selectedItems.get(i).symbolId, selectedItems.get(i).symbolName));
                callback.onQuotesRequested(getPageIndex(), nServiceID, symbolId, symbols, isBulletin);
            }
        }

        @Override
        public boolean canSelectPage(int pageIndex) {
            return false;
        }

	@Override
        public void onQuoteTick(int pageIndex, byte nServiceID, String symbolId, String symbolName, int column, E_StockGridQuoteColumnBSType bsType)
        {
		// Forwards the tap to the parent unchanged, under this page's index. The selection is left
		// as it is.
		callback.onSwitchRequested(getPageIndex(), nServiceID, symbolId, symbolName, column, bsType);
	}

	@Override
	public void onQuoteSubscribed(int pageIndex, byte nServiceID, String symbolId, String symbolName, int column, E_StockGridQuoteColumnBSType bsType, String source) {
            clearSelection();
	    // The selection is cleared before the order request goes to the parent.
	    callback.onPlaceOrder(getPageIndex(), nServiceID, symbolId, symbolName, column, bsType, source);
	}

        @Override
        public void setQuoteList(ArrayList<QuoteItem2> quotes) {
            // The grid replaces the default list with its own. From then on getQuoteListForPage
            // returns this list until clearSelection runs.
            this.selectedItems = quotes;
        }

        @Override
	public void onQuoteListLoaded(int pageIndex, ArrayList<QuoteItem2> items) {
	}

	@Override
	public int getCurrentPosition() {
	    return -1;
	}

	@Override
	public boolean isTabVisible(int tabIndex) {
	    return false;
	}

        @Override
        public void onPageSelected(int pageIndex) {
        }

        @Override
        public void onTitleClick(int index) {
        }

        @Override
        public void onRefreshPage(int position) {
        }

        @Override
        public void refreshQuotes() {
        }

        @Override
	public void onSymbolChanged(String symbol, String symbolName) {
	}

	@Override
	public void onSymbolSelected(boolean isCategory, String symbolId, String symbolName, ArrayList<SymbolObj> items) {
	    // Passes a menu choice up to the parent, tagged with this page's index.
	    callback.onRecordsFetched(getPageIndex(), isCategory, symbolId, symbolName, items);
	}

	/**
	 * 掛載[IN]
	 */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // The parent fragment is checked first and the activity second. If both implement an
	    // interface, the activity's version wins.
	    Fragment p = getParentFragment();
	    // 由父窗體取得資料
	    if (p instanceof CategoryDataProvider)
		host = (CategoryDataProvider) p;
	    // 由父窗體取得回呼函數
	    if (p instanceof CategoryCallback)
		callback = (CategoryCallback) p;
	    // 由宿主取得資料
	    if (activity instanceof CategoryDataProvider)
		host = (CategoryDataProvider) activity;
	    // 由宿主取得回呼函數
	    if (activity instanceof CategoryCallback)
		callback = (CategoryCallback) activity;
	}

	/**
	 * 取消掛載[IN]
	 */
	@Override
	public void onDetach() {
	    super.onDetach();
	    // After this, the getters that check host return their defaults. A category posted
	    // meanwhile (the presenter's unbind reports the session lost) is dropped with the page.
	    handler.cancelPending();
	    // Once host is cleared, getMarketType, getCategoryKey and getQuoteMode cannot be called
	    // safely; the null-checked getters fall back to their defaults.
	    host = null;
	    callback = null;
	}

	/**
	 * 交易回應更新資料[IN]
	 */
	@Override
	public void onTradeUpdated(SymbolListResult response) {
	    // Responses for other categories make postCategory return false and are ignored.
	    if (true == postCategory(response))
		return;
	}

	/**
	 * 資料載入過[IN]
	 */
	@Override
	public void onDataLoaded() {
		if(host == null)
		    return;

		// parentKey, categoryId and marketType are re-read from the host on every load, so a
		// parentKey that already has "_" appended from an earlier call starts fresh.
		parentKey = host.getRawKey();
		categoryId = host.getKey(getPageIndex());
		marketType = host.getMarket(getPageIndex());

		// Derives categoryPrefix, which onRefresh compares against. Example: a raw key of "A" with
		// a categoryId of "A_B" makes parentKey "A_"; its indexOf is 0, so categoryPrefix becomes
		// "B".
		if (parentKey != null && !parentKey.isEmpty()) {
		    if (true == categoryId.contains(parentKey)) {
			parentKey += "_";
			if (categoryId.indexOf(parentKey) == 0)
			    categoryPrefix = categoryId.substring(parentKey.length(), categoryId.length());
		    }
		}

                // A category that is not cached yet is skipped here. It arrives later through
                // onTradeUpdated.
                SymbolListResult category = quoteManager.findCategory(marketType, categoryId);
		if (category == null)
			return;
		postCategory(category);
	}

	/**
	 * 資料被釋放時[IN]
	 */
	@Override
	protected void onDataUnloaded() {
		// Removes any category that was posted but not yet applied, so no child swap happens after
		// the data is released.
		handler.cancelPending();
	}

	/**
	 * 資料重新整理時[IN]
	 */
        @Override
        protected void onRefresh2() {
                // Repeats the onDataLoaded steps: refresh the keys, derive the prefix, and post
                // the cached category if there is one.
                if(host == null)
                    return;

                parentKey = host.getRawKey();
                categoryId = host.getKey(getPageIndex());
                marketType = host.getMarket(getPageIndex());

                if (parentKey != null && !parentKey.isEmpty()) {
                    if (true == categoryId.contains(parentKey)) {
                        parentKey += "_";
                        if (categoryId.indexOf(parentKey) == 0)
                            categoryPrefix = categoryId.substring(parentKey.length(), categoryId.length());
                    }
                }

                SymbolListResult category = quoteManager.findCategory(marketType, categoryId);
                if (category == null)
                    return;
                postCategory(category);
        }

        /**
         * 取得市場別[IN]
         */
	@Override
	public byte getMarketType() {
		// Unlike the null-checked getters, these three read host directly, so they depend on the
		// fragment still being attached.
		return host.getMarket(getPageIndex());
	}

	/**
	 * 取得特徵值[IN]
	 */
	@Override
	public String getCategoryKey() {
		return host.getKey(getPageIndex());
	}

	@Override
	public void onRefresh(byte market, String cate) {
	    // Acts only when the refreshed category matches this page's prefix and has not been cached
	    // yet. The reload flag then makes the next applied category rebuild the quote grid, and
	    // the progress bar stays visible until that happens.
	    if (categoryPrefix.equals(cate)) {
		if (null == quoteManager.findCategory(marketType, categoryId)) {
		    pendingReload = true;
		    progressBar.setVisibility(View.VISIBLE);
		}
	    }
	}

        @Override
        public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
		return host.getQuoteMode();
	}

	/**
	 * Supplies this page's keys, market, column configuration and paging flags. getKey and
	 * getMarket are indexed by the page index.
	 */
	public static interface CategoryDataProvider {
		/**
		 * 是否為最後一頁
		 */
		public boolean isLastPage();

		/**
		 * 是否為第一頁
		 */
		public boolean isFirstPage();
		/**
		 * 取得自選報價的特徵值
		 */
		public String getRawKey();

		/**
		 * 取得報表設定
		 */
		public ColumnConfig getConfig();

		/**
		 * 是否讀取自選股清單
		 */
		public boolean hasSelection();

		/**
		 * 取得特徵值
		 */
		public String getKey(int page);

		/**
		 * 取得市場別
		 */
		public byte getMarket(int page);

		/**
		 * 取得報價模式
		 */
		public ModeQuoteFragment.E_QuoteMode getQuoteMode();

	}

	/**
	 * Receives every user action from this page, each tagged with the page index.
	 */
	public static interface CategoryCallback {
		/**
		 * 設定報表組態
		 */
		public void onCategoryReady(int page);

		/**
		 * 選定項目的回應
		 */
		public void onRecordsFetched(int page, boolean isSubscribe, String symbolID, String symbolName, ArrayList<SymbolObj> items);

		/**
		 * 設定報表項目
		 */
		public void onQuotesRequested(int page, byte serviceId, String symbolID, ArrayList<SymbolObj> items, boolean isSubscribe);

                /**
                 * 切換回來股價報表
                 */
                public void onSwitchRequested(int page, byte serviceId, String symbolID, String symbolName, int pageRow, E_StockGridQuoteColumnBSType column);


		/**
		 * 交易需求
		 */
                public void onPlaceOrder(int page, byte nServiceID, String symbolId, String symbolName, int pageRow, E_StockGridQuoteColumnBSType columnKey, String source);
	}

	/**
	 * Read through getSymbolSource. isStaticList is true for list-mode-0 categories, and
	 * getSymbols returns data only for list mode 1.
	 */
	public interface SymbolListProvider {
		boolean isStaticList();

		ArrayList<SymbolObj> getSymbols();
	}

        /**
		 * 請求更新[IN]
		 */
		private boolean postCategory(SymbolListResult response) {
		    // Compares response.key with categoryId. If categoryId is still null because no load
		    // has happened, this call does not throw; it only returns false.
		    if (false == response.key.equals(categoryId))
			return false;
		    // Child fragment changes are deferred to a handler message instead of being made
		    // inside the caller's call stack. Repeated posts each produce an apply.
		    handler.obtainMessage(CategoryHandler.TID_PAGE, response).sendToTarget();
		    return true;
		}

		@SuppressLint("HandlerLeak")
		private class CategoryHandler extends android.os.Handler {
		    /**
		     * The only message id the handler acts on. All other messages go to the base Handler.
		     */
		    private static final int TID_PAGE = 6005;

		    /**
		     * 請求取消[IN]
		     */
		    public void cancelPending() {
			// Only queued category messages are removed; one already being handled is not
			// affected.
			removeMessages(TID_PAGE);
		    }

		    /**
		     * 請求接收[IN]
		     */
		    @Override
		    public void handleMessage(Message msg) {
			switch (msg.what) {
			case TID_PAGE:
			    applyCategory((SymbolListResult) msg.obj);
			    return;

			default:
			    super.handleMessage(msg);
			}
		    }

		    /**
		     * 新增類別[IN]
		     */
		    private void applyCategory(SymbolListResult response) {
			// A newly applied category clears any custom selection as well, so the grid shows the
			// new category's default list.
			loadedCategory = null;
			loadedCategory = response;
                        clearSelection();

			androidx.fragment.app.Fragment f;
			androidx.fragment.app.FragmentTransaction trs = getChildFragmentManager().beginTransaction();
			// 類別清單
			if (loadedCategory.listMode == 0) {

			    // A list-mode-0 category whose key matches one of these four fixed keys gets
			    // SymbolCategoryListFragment. Any other list-mode-0 key gets
			    // SymbolCategoryMenuFragment.
			    if (loadedCategory.key.equals("Yahoo_CateIndex_TWSE") || loadedCategory.key.equals("Yahoo_CateIndex_OTC") ||
                                loadedCategory.key.equals("Systex_Stock_TWSE") || loadedCategory.key.equals("Systex_Stock_OTC")) {
                                f = new SymbolCategoryListFragment();
				trs.replace(ViewIds.frameLayout, f, f.toString());
			    } else {
                                f = new SymbolCategoryMenuFragment();
				trs.replace(ViewIds.frameLayout, f, f.toString());
			    }
			} else {
			    // The quote grid is tagged with categoryId, so a grid that already exists is kept.
			    // It is replaced only when missing or when onRefresh set pendingReload.
			    f = getChildFragmentManager().findFragmentByTag(categoryId);
			    if (f == null || true == pendingReload) {
				pendingReload = false;
				ModeQuoteFragment f2 = ModeQuoteFragment.newInstance();
				trs.replace(ViewIds.frameLayout, f2, categoryId);
			    }
			}
			// The transaction is committed even when no replace was added. After that the progress
			// bar is hidden and the parent is told this page is ready.
			trs.commit();
                        //kill loading
			progressBar.setVisibility(View.INVISIBLE);
			if (callback != null)
				callback.onCategoryReady(getPageIndex());
		    }
		}

	/**
	 * 承接資料要被請求的業務
	 */
	private class symbolSource implements SymbolListProvider {
		@Override
		public boolean isStaticList() {
		    if(loadedCategory == null)
			return false;
		    return loadedCategory.listMode == 0;
		}

		public boolean isSymbolType() {
		    if(loadedCategory == null)
			return false;
		    return 1 == loadedCategory.listMode;
		}

		@Override
		public ArrayList<SymbolObj> getSymbols() {
		    // Only list-mode-1 categories expose symbols. Calling this before any category is
		    // loaded returns null.
		    if(isSymbolType() == false)
			return null;

		    if(quoteManager != null) {
                        for(int i=0 ; i<loadedCategory.symbols.size() ; i++) {

			    SymbolObj symbol = loadedCategory.symbols.get(i);
                            // Symbols with empty names get item 47 from the cached quote, if that
                            // quote has it. The loaded category's own SymbolObj instances are
                            // changed in place.
                            if(symbol != null && true == android.text.TextUtils.isEmpty(symbol.getSymbolName())) {
                                // 名稱空白時由報價資料補上
                                SymbolQuote foundSymbol = quoteManager.findSymbol(symbol.getServiceId(), symbol.getSymbolId());

                                if (foundSymbol != null && foundSymbol.hasValue(47))
                                    symbol.setSymbolName(foundSymbol.getItemText(47));

                            }
                    }
		    }
		    // Returns the category's own list rather than a copy.
		    return loadedCategory.symbols;
		}
	}
	/**
	 * 載入資料
	 */
	private CategoryHandler handler = new CategoryHandler();
	/**
	 * 重新載入
	 */
	private boolean pendingReload = false;
	/**
	 * 已經載入的類別
	 */
	private SymbolListResult loadedCategory;
	/**
	 * 進度指示條
	 */
	private ProgressBar progressBar;

	@Override
	protected int getLayoutId() {
	    return R.layout.mbkui_layout_fragment_symbol_category_child;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View devRoot) {
	    // Only the progress bar is bound. Child fragments go into ViewIds.frameLayout, which is
	    // reached through the child fragment manager.
	    progressBar = (ProgressBar)devRoot.findViewById(ViewIds.progressBar);
	}

	@Override
	protected void initChildFragments(FragmentManager fm, View tr) {
	}

	@Override
	protected void setupListeners(View tr) {
	}

	@Override
        protected void applyViewStyle(View tr, ScreenScaler scaler) {
            // Storing the scaler switches the layout getters from the 20-pixel fallback to scaled
            // values.
            this.dimens = scaler;
	}

	private SymbolListProvider symbolListProvider = new symbolSource();

	public SymbolListProvider getSymbolSource() {
	    return symbolListProvider;
	}

}
