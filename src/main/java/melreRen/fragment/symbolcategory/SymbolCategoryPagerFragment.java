/*
 * Shows a group of symbol categories as tabbed, swipeable pages, one child list fragment per
 * category, and relays what those pages do to a parent fragment or activity that implements the
 * listener and host interfaces. A refresh takes the service type, group id and selected keyword
 * from the host, fetches the group's category list from quoteManager, and queues a 6005 message
 * when the result's key matches the group id. Handling that message rebuilds pagerItems in place,
 * trims surplus pages, refreshes adapter and tab strip, and moves to the selected category. Child
 * callbacks find their PagerItem by page index and forward to the listener with that page's
 * category.
 */
package melreRen.fragment.symbolcategory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolListResult;

import java.util.ArrayList;
import java.util.Iterator;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

import util.log.Logger;

/**
 * Both implemented interfaces are served from pagerItems, whose list position equals each item's
 * pageIndex because handleRebind only appends at the end and only removes from the end.
 */
public class SymbolCategoryPagerFragment extends BaseLayoutFragment implements SymbolCategoryChildFragment.CategoryDataProvider, SymbolCategoryChildFragment.CategoryCallback {
   private CustomViewPager viewPager;
   private PagerSlidingTabStrip tabStrip;
   /**
    * Set in onAttach and cleared in onDetach; getQuoteMode, onPrepareOptionsMenu and the
    * non-static branch of updatePagingState read host without a null check, so they need an
    * attached host.
    */
   private CategoryHost host;
   private CategoryListener listener;
   private byte serviceType = 0;
   /**
    * Copied from the host on refresh; it is also the key a result must carry to be applied.
    */
   private String groupId;
   private String selectedKeyword;
   private ArrayList<SymbolCategoryPagerFragment.PagerItem> pagerItems = new ArrayList<>();
   private CategoryPagerAdapter pagerAdapter;
   private RebindHandler handler = new RebindHandler();
   /**
    * Non-null once a list has been fetched, and while it is set onRefresh2 fetches nothing more.
    */
   private SymbolListResult pendingResult = null;
   /**
    * Answers about whichever page the pager shows now; with no pages it gives null, null and
    * false. getSymbols and isPagingLocked may fetch the page fragment through PagerItem.getState.
    */
   private SymbolCategoryPagerFragment.SymbolSource symbolSource = new SymbolCategoryPagerFragment.SymbolSource() {
      @Override
      public ArrayList<SymbolObj> getSymbols() {
         return SymbolCategoryPagerFragment.this.pagerItems.isEmpty()
                 ? null
                 : ((SymbolCategoryPagerFragment.PagerItem)SymbolCategoryPagerFragment.this.pagerItems.get(SymbolCategoryPagerFragment.this.viewPager.getCurrentItem())).getState().getSymbols();
      }

      @Override
      public String getCategoryKeyword() {
         return SymbolCategoryPagerFragment.this.pagerItems.isEmpty()
                 ? null
                 : ((SymbolCategoryPagerFragment.PagerItem)SymbolCategoryPagerFragment.this.pagerItems.get(SymbolCategoryPagerFragment.this.viewPager.getCurrentItem())).categoryName;
      }

      @Override
      public boolean isPagingLocked() {
         return SymbolCategoryPagerFragment.this.pagerItems.isEmpty()
                 ? false
                 : ((SymbolCategoryPagerFragment.PagerItem)SymbolCategoryPagerFragment.this.pagerItems.get(SymbolCategoryPagerFragment.this.viewPager.getCurrentItem())).getState().isStaticList();
      }
   };
   private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      // Reports only when a listener is attached, and then recomputes paging because the new page
      // may hold a static list.
      @Override
      public void onPageSelected(int position) {
         if (SymbolCategoryPagerFragment.this.listener != null) {
            SymbolCategoryPagerFragment.PagerItem pagerItem = (SymbolCategoryPagerFragment.PagerItem)SymbolCategoryPagerFragment.this.pagerItems.get(position);
            SymbolCategoryPagerFragment.this.listener.onCategoryChanged(pagerItem.categoryKeyword, pagerItem.categoryName);
            SymbolCategoryPagerFragment.this.updatePagingState();
         }
      }
   };

   /**
    * Results for another group return false and queue nothing; a matching one goes to the handler,
    * so the rebuild runs later on the handler's looper. With groupId "A", a result keyed "B" is
    * ignored, and a null groupId never matches.
    */
   private boolean postResultIfMatched(SymbolListResult result) {
      if (!result.key.equals(this.groupId)) {
         return false;
      } else {
         this.handler.obtainMessage(6005, result).sendToTarget();
         return true;
      }
   }

   public SymbolSource getSymbolSource() {
      return this.symbolSource;
   }

   /**
    * The activity is checked after the parent fragment, so when both implement an interface the
    * activity is the one kept.
    */
   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      Fragment parent = this.getParentFragment();
      if (parent instanceof CategoryHost) {
         this.host = (CategoryHost)parent;
      }

      if (parent instanceof CategoryListener) {
         this.listener = (CategoryListener)parent;
      }

      if (activity instanceof CategoryHost) {
         this.host = (CategoryHost)activity;
      }

      if (activity instanceof CategoryListener) {
         this.listener = (CategoryListener)activity;
      }
   }

   /**
    * Reads the current page's item before comparing, so pagerItems must already hold the current
    * page. The page-selected report goes out only when the ready page is the one on screen, while
    * paging is updated for any ready page.
    */
   @Override
   public void onCategoryReady(int index) {
      if (this.listener != null) {
         SymbolCategoryPagerFragment.PagerItem pagerItem = this.pagerItems.get(this.viewPager.getCurrentItem());
         if (index == this.viewPager.getCurrentItem()) {
            this.listener.onCategoryPageSelected(pagerItem.categoryKeyword, pagerItem.categoryName);
         }

         this.updatePagingState();
      }
   }

   /**
    * The loop only confirms that some page has this index; every forwarded value comes from the
    * arguments. An unknown index forwards nothing.
    */
   @Override
   public void onSwitchRequested(int index, byte serviceType, String symbolCode, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bs) {
      if (this.listener != null) {
         for (int i = 0; i < this.pagerItems.size(); i++) {
            SymbolCategoryPagerFragment.PagerItem item = this.pagerItems.get(i);
            if (index == item.pageIndex) {
               this.listener.onGridColumnClick(serviceType, symbolCode, symbolName, priceIndex, bs);
               break;
            }
         }
      }
   }

   @Override
   public void onDetach() {
      super.onDetach();
      this.host = null;
      this.listener = null;
   }

   /**
    * Unlike the other child callbacks, forwards straight away without checking the index against
    * pagerItems.
    */
   @Override
   public void onPlaceOrder(int index, byte serviceType, String symbolCode, String symbolName, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source) {
      if (this.listener != null) {
         this.listener.onStockOrderRequest(index, serviceType, symbolCode, symbolName, column, bsType, source);
      }
   }

   /**
    * The detached flag picks which listener method opens the list; both get the page's stored
    * service id, keyword and name.
    */
   @Override
   public void onRecordsFetched(int index, boolean detached, String symbolCode, String symbolName, ArrayList<SymbolObj> symbols) {
      if (this.listener != null) {
         for (SymbolCategoryPagerFragment.PagerItem item : this.pagerItems) {
            if (index != item.pageIndex) {
               continue;
            }

            if (!detached) {
               this.listener.openSymbolList(item.serviceId, item.categoryKeyword, item.categoryName, symbolCode, symbolName, symbols);
            } else {
               this.listener.openSymbolListDetached(item.serviceId, item.categoryKeyword, item.categoryName, symbolCode, symbolName, symbols);
            }
            break;
         }
      }
   }

   /**
    * Adds the matching page's keyword and name to the child's request, while serviceType and
    * symbolId still come from the child.
    */
   @Override
   public void onQuotesRequested(int index, byte serviceType, String symbolId, ArrayList<SymbolObj> symbols, boolean replace) {
      if (this.listener != null) {

         for (int i = 0; i < this.pagerItems.size(); i++) {
            SymbolCategoryPagerFragment.PagerItem item = this.pagerItems.get(i);
            if (index == item.pageIndex) {
               this.listener.onSymbolsSelected(serviceType, symbolId, item.categoryKeyword, item.categoryName, symbols, replace);
               break;
            }
         }
      }
   }

   /**
    * With no host this gives false and isLastPage gives true; otherwise the answers come from
    * hasPageData and canScrollNext.
    */
   @Override
   public boolean isFirstPage() {
      return this.host == null ? false : this.host.hasPageData();
   }

   @Override
   public boolean isLastPage() {
      return this.host == null ? true : this.host.canScrollNext();
   }

   /**
    * Trade updates pass the same group-key check as a fresh list, so one for another group is
    * dropped and a matching one triggers a full rebind.
    */
   @Override
   public void onTradeUpdated(SymbolListResult result) {
      this.postResultIfMatched(result);
   }

   @Override
   public ColumnConfig getConfig() {
      return this.host == null ? null : this.host.getQuotePage();
   }

   @Override
   public String getRawKey() {
      return this.groupId;
   }

   /**
    * Grid mode shows only the metro item and any other mode only the grid item, so the menu offers
    * the mode not in use.
    */
   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      if (ModeQuoteFragment.E_QuoteMode.Grid == this.host.getQuoteMode()) {
         menu.findItem(ViewIds.menu_GridQuote).setVisible(false);
         menu.findItem(ViewIds.menu_MetroQuote).setVisible(true);
      } else {
         menu.findItem(ViewIds.menu_GridQuote).setVisible(true);
         menu.findItem(ViewIds.menu_MetroQuote).setVisible(false);
      }
   }

   @Override
   public boolean hasSelection() {
      return this.host == null ? false : this.host.isGridShown();
   }

   /**
    * Looks up by pageIndex. A resolved keyword is written back into the item, so later calls
    * return it without resolving; when no page matches, a fixed default keyword is returned.
    */
   @Override
   public String getKey(int index) {
      for (int i = 0; i < this.pagerItems.size(); i++) {
         SymbolCategoryPagerFragment.PagerItem item = this.pagerItems.get(i);
         if (index == item.pageIndex) {
            // Keywords starting with "#" are replaced by the resolved real keyword, and kept while none resolves
            if (item.categoryKeyword.startsWith("#")) {
               String realKeyword = this.quoteManager.resolveKeyword(item.categoryKeyword);
               if (realKeyword == null) {
                  Logger.log("RDLOG", "[SymbolCatePagerFragment][getSymbolCategoryKeyword]sRealKW NULL, pagerItem.m_strCategoryKeyword=" + item.categoryKeyword);
               }

               if (realKeyword != null) {
                  item.categoryKeyword = realKeyword;
               }
            }

            return item.categoryKeyword;
         }
      }

      return "Systex_Stock";
   }

   /**
    * Indexes by list position, which equals pageIndex; an index at or past the end gives 0.
    */
   @Override
   public byte getMarket(int index) {
      return this.pagerItems != null && index < this.pagerItems.size() ? this.pagerItems.get(index).serviceId : 0;
   }

   @Override
   public void onDataLoaded() {
   }

   /**
    * Does nothing without a host or while a result is held. If quoteManager has no list yet,
    * pendingResult stays null and the next refresh tries again; a result whose key does not match
    * is still kept and blocks later fetches.
    */
   @Override
   protected void onRefresh2() {
      if (this.host != null && this.pendingResult == null) {
         this.serviceType = this.host.getServiceType();
         this.groupId = this.host.getGroupId();
         this.selectedKeyword = this.host.getSelectedKeyword();
         this.host.getDefaultKeyword();
         this.pendingResult = this.quoteManager.getSymbolList(this.serviceType, this.groupId);
         if (this.pendingResult == null) {
            return;
         }

         this.postResultIfMatched(this.pendingResult);
      }
   }

   @Override
   protected void onDataUnloaded() {
      // Drops any queued 6005 rebind so it cannot touch pages after the data is unloaded; a
      // dropped one leaves pendingResult null, so the next refresh loads again.
      if (this.handler.hasMessages(6005)) {
         this.pendingResult = null;
      }
      // When no rebind was queued, pendingResult is kept, so a later onRefresh2 does not fetch
      // again.
      this.handler.cancelPendingRebind();
   }

   @Override
   public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
      return this.host.getQuoteMode();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.mbkui_layout_fragment_symbol_category_pager;
   }

   /**
    * The adapter uses the child fragment manager because each page is a fragment nested in this
    * one; the tab strip is bound after the adapter is set on the pager.
    */
   @Override
   protected void bindViews(LayoutInflater inflater, View root) {
      this.viewPager = root.findViewById(ViewIds.viewPager);
      this.pagerAdapter = new SymbolCategoryPagerFragment.CategoryPagerAdapter(this.getChildFragmentManager());
      this.viewPager.setAdapter(this.pagerAdapter);
      this.tabStrip = root.findViewById(ViewIds.pagerSlidingTabStrip);
      this.tabStrip.setViewPager(this.viewPager);
   }

   @Override
   protected void initChildFragments(FragmentManager fm, View root) {
   }

   /**
    * Page changes reach pageChangeListener through the tab strip rather than through the pager
    * itself.
    */
   @Override
   protected void setupListeners(View root) {
      this.tabStrip.setOnPageChangeListener(this.pageChangeListener);
   }

   /**
    * Scales the height from the layout; running this again would scale the already scaled height a
    * second time.
    */
   @Override
   protected void applyViewStyle(View root, ScreenScaler scaler) {
      int h = this.tabStrip.getLayoutParams().height;
      this.tabStrip.getLayoutParams().height = scaler.scaleHeight(h);
   }

   /**
    * A page with a static list always allows swiping; otherwise grid mode turns swiping off for
    * this pager and its parent, and any other mode turns it on for this pager only.
    */
   private void updatePagingState() {
      if (this.symbolSource.isPagingLocked()) {
         this.viewPager.setPagingEnabled(true);
      } else if (ModeQuoteFragment.E_QuoteMode.Grid == this.host.getQuoteMode()) {
         this.viewPager.setPagingEnabled(false);
         this.viewPager.setParentPagingEnabled(false);
      } else {
         this.viewPager.setPagingEnabled(true);
      }
   }

   /**
    * Implemented by the parent fragment or the activity; receives page events forwarded from child
    * fragments, tagged with the page's category where the callback carries one.
    */
   public interface CategoryListener {
      void onStockOrderRequest(int index, byte serviceType, String symbolCode, String symbolName, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source);

      void openSymbolListDetached(byte serviceType, String categoryKeyword, String categoryName, String symbolCode, String symbolName, ArrayList<SymbolObj> symbols);

      void onSymbolsSelected(byte serviceType, String symbolId, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbols, boolean replace);

      void onCategoryPageSelected(String categoryKeyword, String categoryName);

      void onCategoryChanged(String categoryKeyword, String categoryName);

      void onGridColumnClick(byte serviceType, String symbolCode, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);

      void openSymbolList(byte serviceType, String categoryKeyword, String categoryName, String symbolCode, String symbolName, ArrayList<SymbolObj> symbols);
   }

   /**
    * Supplies the settings a refresh loads with and answers the data-provider questions that child
    * pages ask.
    */
   public interface CategoryHost {
      String getDefaultKeyword();

      boolean hasPageData();

      byte getServiceType();

      boolean canScrollNext();

      String getGroupId();

      String getSelectedKeyword();

      ColumnConfig getQuotePage();

      boolean isGridShown();

      ModeQuoteFragment.E_QuoteMode getQuoteMode();
   }

   /**
    * Serves the fragments already created in pagerItems instead of building new ones in getItem.
    */
   private class CategoryPagerAdapter extends FragmentPagerAdapter {
      public CategoryPagerAdapter(FragmentManager fm) {
         super(fm);
      }

      @Override
      public int getCount() {
         return SymbolCategoryPagerFragment.this.pagerItems == null ? 0 : SymbolCategoryPagerFragment.this.pagerItems.size();
      }

      // Pages still in the list keep their position (-1); any other page is dropped (-2)
      @Override
      public int getItemPosition(Object object) {
         // Matching is by identity with each item's fragment, so pages removed from pagerItems in
         // handleRebind are destroyed when notifyDataSetChanged runs.
         SymbolCategoryChildFragment child = (SymbolCategoryChildFragment)object;
         Iterator it = SymbolCategoryPagerFragment.this.pagerItems.iterator();

         int count;
         SymbolCategoryPagerFragment.PagerItem item;
         do {
            if (!it.hasNext()) {
               return -2;
            }

            item = (SymbolCategoryPagerFragment.PagerItem)it.next();
         } while (child != item.fragment);

         count = -1;
         return count;
      }

      @Override
      public CharSequence getPageTitle(int position) {
         return ((SymbolCategoryPagerFragment.PagerItem)SymbolCategoryPagerFragment.this.pagerItems.get(position)).categoryName;
      }

      @Override
      public Fragment getItem(int position) {
         return ((SymbolCategoryPagerFragment.PagerItem)SymbolCategoryPagerFragment.this.pagerItems.get(position)).fragment;
      }

      /**
       * instantiateItem returns the fragment the manager already holds for that position or falls
       * back to getItem; PagerItem.getState uses this to recover a page's state.
       */
      public Fragment getFragmentAt(ViewPager pager, int pageIndex) {
         return (Fragment)this.instantiateItem(pager, pageIndex);
      }
   }

   /**
    * Created with the default constructor, so it runs on the looper of the thread that creates the
    * fragment; messages other than 6005 go to the base Handler.
    */
   @SuppressLint("HandlerLeak")
   private class RebindHandler extends Handler {
      public void cancelPendingRebind() {
         this.removeMessages(6005);
      }

      @Override
      public void handleMessage(Message msg) {
         if (msg.what != 6005) {
            super.handleMessage(msg);
         } else {
            this.handleRebind((SymbolListResult)msg.obj);
         }
      }

      /**
       * Each symbol describes one page: service id, symbol id as keyword, symbol name as tab
       * title. An item is appended only when the list is exactly one short, so pageIndex equals
       * position. With three pages and two symbols, pages 0 and 1 are updated, index ends at 2,
       * and page 2 is removed; with four symbols, three are updated and page 3 is appended.
       */
      private void handleRebind(SymbolListResult result) {
         // Stays -1 unless some page's keyword, after resolution, equals selectedKeyword; the
         // first such page wins.
         int focusIndex = -1;

         int index;
         for (index = 0; index < result.symbols.size(); index++) {
            SymbolObj symbol = result.symbols.get(index);
            if (SymbolCategoryPagerFragment.this.pagerItems.size() == index) {
               SymbolCategoryPagerFragment.this.pagerItems
                  .add(
                     new SymbolCategoryPagerFragment.PagerItem(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName(), SymbolCategoryPagerFragment.this.pagerItems.size())
                  );
            }

            SymbolCategoryPagerFragment.PagerItem item = SymbolCategoryPagerFragment.this.pagerItems.get(index);
            item.serviceId = symbol.getServiceId();
            item.categoryKeyword = symbol.getSymbolId();
            item.categoryName = symbol.getSymbolName();
            // As in getKey, a keyword starting with "#" is swapped for its resolved form when one
            // exists, so selectedKeyword is compared with the resolved keyword.
            if (item.categoryKeyword.startsWith("#")) {
               String realKeyword = SymbolCategoryPagerFragment.this.quoteManager.resolveKeyword(item.categoryKeyword);
               if (realKeyword == null) {
                  Logger.log("RDLOG", "[SymbolCatePagerFragment][handleMessage_RebindChildFragment]sRealKW NULL, pagerItem.m_strCategoryKeyword=" + item.categoryKeyword);
               }

               if (realKeyword != null) {
                  item.categoryKeyword = realKeyword;
               }
            }

            if (-1 == focusIndex && item.categoryKeyword.equals(SymbolCategoryPagerFragment.this.selectedKeyword)) {
               focusIndex = index;
            }
         }

         // Remove pages beyond the new list's size
         for (int last = SymbolCategoryPagerFragment.this.pagerItems.size() - 1; index <= last; last--) {
            SymbolCategoryPagerFragment.PagerItem staleItem = SymbolCategoryPagerFragment.this.pagerItems.get(last);
            // Each stale fragment gets its own committed transaction so the child manager drops
            // it; the adapter finds fragments by position, so one left behind could be shown again
            // if the list grows back.
            FragmentTransaction ft = SymbolCategoryPagerFragment.this.getChildFragmentManager().beginTransaction();
            ft.remove(staleItem.fragment);
            ft.commit();
            SymbolCategoryPagerFragment.this.pagerItems.remove(last);
         }

         // The strip is re-bound so its tabs match the new count and titles, then the adapter
         // change lets getItemPosition drop removed pages before the selected category is shown.
         SymbolCategoryPagerFragment.this.tabStrip.setViewPager(SymbolCategoryPagerFragment.this.viewPager);
         SymbolCategoryPagerFragment.this.pagerAdapter.notifyDataSetChanged();
         SymbolCategoryPagerFragment.this.viewPager.setCurrentItem(focusIndex);
      }
   }

   /**
    * Read-only view of the page on screen, handed out by getSymbolSource.
    */
   public interface SymbolSource {
      ArrayList<SymbolObj> getSymbols();

      String getCategoryKeyword();

      boolean isPagingLocked();
   }

   /**
    * One category page; its fragment is made when the item is created, and state is the symbol
    * list provider taken from that fragment.
    */
   private class PagerItem {
      public byte serviceId;
      public String categoryKeyword;
      public String categoryName;
      public SymbolCategoryChildFragment fragment;
      public SymbolCategoryChildFragment.SymbolListProvider state;
      public int pageIndex = 0;

      public PagerItem(byte serviceId, String categoryKeyword, String categoryName, int pageIndex) {
         this.pageIndex = pageIndex;
         this.serviceId = serviceId;
         this.categoryKeyword = categoryKeyword;
         this.categoryName = categoryName;
         this.fragment = SymbolCategoryChildFragment.newInstanceAtPage(pageIndex);
         this.state = this.fragment.getSymbolSource();
      }

      /**
       * If no provider was taken, the fragment the adapter holds at this page is fetched and asked
       * again; before the views are bound it returns null.
       */
      public SymbolCategoryChildFragment.SymbolListProvider getState() {
         if (this.state == null && SymbolCategoryPagerFragment.this.pagerAdapter != null && SymbolCategoryPagerFragment.this.viewPager != null) {
            this.fragment = (SymbolCategoryChildFragment)SymbolCategoryPagerFragment.this.pagerAdapter.getFragmentAt(SymbolCategoryPagerFragment.this.viewPager, this.pageIndex);
            this.state = this.fragment.getSymbolSource();
         }

         return this.state;
      }
   }
}
