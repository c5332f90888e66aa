/*
 * Shows one page of quote cells in a grid and keeps each cell current. rebuildGridItems takes the
 * page's QuoteItem2 list from the QuoteDataSource found in onAttach and caps it to rows × columns.
 * It maps each "serviceId_symbolId" key to its cell index in indexByKey, and adds blank, edit and
 * add cells when the page is editable. QuoteAdapter draws every GridItem, and getView asks the
 * QuoteCache to load around that position; the cache's filter subscribes items through
 * quoteManager. Update callbacks look up a cell by key and redraw only that visible view.
 * onRefresh2 rebuilds the grid, starts refreshTask polling every 500 ms, and asks the listener for
 * data; onDataUnloaded unsubscribes and clears the shared state.
 */
package melreRen.fragment.quote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.layout.HorizontalScreenScaler;
import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.SymbolQuote;
import melreRen.base.BaseLayoutFragment;
import melreRen.tools.PriceDirectionStyler;
import melreRen.tools.QuoteCache;
import melreRen.tools.TradeStatusHelper;
import melreRen.tools.ViewSizer;
import melreRen.ui.MiniTendency.MiniTendencyView;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.VerticalScrollGridView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.style.QuoteColors;

/**
 * 格狀報價頁面
 */
public class MetroQuoteFragment2 extends BaseLayoutFragment {

    /**
     * Gives the page's contents and grid layout settings. onAttach takes it from the parent
     * fragment or from the activity, and the activity wins when both implement it.
     */
    public interface QuoteDataSource {
        /**
         * Called with the "PageIndex" argument. rebuildGridItems copies the result with addAll, so
         * it must not return null.
         */
        ArrayList<QuoteItem2> getPageItems(int index);

        int  getColumnCount();
        int  getRowCount();
        Rect getPadding();
        int  getHorizontalSpacing();
        int  getVerticalSpacing();

        /**
         * When this is true and the page has zero items, the grid is hidden and the edit bar is
         * shown in its place.
         */
        boolean shouldShowEmpty();
        int     getEmptyImageRes();
        /**
         * Read on every run of refreshTask; when it is false the task stops after that run without
         * posting itself again.
         */
        boolean isAutoRefresh();
        /**
         * When true, rebuildGridItems adds the padding, edit and add cells, and bindViews leaves
         * the edit bar visible.
         */
        boolean isEditable();
        boolean isAnimationEnabled();
        boolean isColorEnabled();
        /**
         * When this is false for a market type, a non-empty text from symbol column 47 replaces
         * the item's own name in bindQuoteItem.
         */
        boolean isCustomNameDisabled(byte marketType);
    }

    /**
     * Gets clicks and content changes, resolved in onAttach the same way as the data source.
     * onRefresh2, editClickListener and messageHandler call it without a null check, so a host
     * must implement it whenever those paths can run.
     */
    public interface QuoteActionListener {
        /**
         * defFunction gets the ItemClickListener action code: 47 from the name text, and 0 or 83
         * from the content area. enableTag is always false and defColumn is always NONE from this
         * fragment.
         */
        void onQuoteItemClicked(byte marketType, String symbol, String name, boolean enableTag, int defFunction, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType defColumn);
        void onEditClicked(MetroQuoteFragment2 sender);

        /**
         * @param sender
         * @param items   頁面上顯示的報價列表
         */
        void onItemsChanged(MetroQuoteFragment2 sender, ArrayList<QuoteItem2> items);
        /**
         * Called when the add cell (grid type 3) is clicked.
         */
        void onAddClicked(MetroQuoteFragment2 sender);
        /**
         * Called last in onRefresh2, after the grid is rebuilt and polling has been posted.
         */
        void onDataRequested();
        /**
         * The height is the scaled value of rows × 148, where rows is the kept item count divided
         * by the column count, rounded up.
         */
        void setContentHeight(int height); // 設定容器內容的高度
    }

    private QuoteDataSource   dataSource = null;
    private QuoteActionListener actionListener = null;
    /**
     * -1 means not set. setupListeners fills it from the data source, and rebuildGridItems skips
     * both -1 and 0.
     */
    private int emptyImageRes = -1;

    private Context context = null;
    private VerticalScrollGridView gridView = null;
    private QuoteAdapter  adapter = null;

    /**
     * Set in applyViewStyle. rebuildGridItems and the adapter scale through it, so applyViewStyle
     * must run before either of them.
     */
    private ScreenScaler layoutScaler = null;

    /**
     * Keys are serviceId as signed decimal, "_", then symbolId, so service 16 and symbol "1234"
     * give "16_1234". The value is the cell index, which is the same in quoteItems and gridItems
     * because data cells come first. Items with serviceId -15 get no entry.
     */
    private HashMap<String, Integer> indexByKey = new HashMap<>();

    /**
     * One grid cell. A data cell carries its QuoteItem2, while blank, edit and add cells leave
     * item null.
     */
    private class GridItem {
        QuoteItem2 item = null;

        /**
         * type = 0  空白
         *        1  報價資訊
         *        2  編輯
         *        3  增加
         */
        int type = 1;
    }
    /**
     * Data cells come first, in quoteItems order, then an optional blank cell, then the edit and
     * add cells.
     */
    private ArrayList<GridItem> gridItems = new ArrayList<>();

    private ImageButton editButton = null;
    private LinearLayout editBar = null;

    /**
     * Bound to the thread that builds the fragment; runs refreshTask and its delayed reposts.
     */
    private Handler uiHandler = new Handler();

    /**
     * Used only by the edit bar's button. The edit cell inside the grid goes through
     * ItemClickListener instead.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == ViewIds.btnEdit){
                actionListener.onEditClicked(MetroQuoteFragment2.this);
            }
        }
    };

    /**
     * A capped copy of the page's items, made anew on each rebuild and set to null in
     * onDataUnloaded.
     */
    private ArrayList<QuoteItem2> quoteItems;
    public ArrayList<QuoteItem2> getQuoteItems() {
        return quoteItems;
    }

    /**
     * Created on the first rebuild and kept across later rebuilds; only onDataUnloaded drops it.
     * Its keys decide what counts as already subscribed.
     */
    private QuoteCache selection = null;
    /**
     * Shows quoteItems to the cache. Byte.toString gives the same decimal text as the int cast
     * used for indexByKey, so both key forms match. It returns null past the end or for a null
     * item.
     */
    private QuoteCache.SymbolSource keyProvider = new QuoteCache.SymbolSource() {
        @Override
        public int getCount() {
            if( quoteItems == null)
                return 0;
            return quoteItems.size();
        }

        @Override
        public String getSymbol(int index) {
            if( quoteItems == null)
                return null;
            if( index >= quoteItems.size())
                return null;
            QuoteItem2 item2 = quoteItems.get(index);
            if( item2 == null)
                return null;

            return Byte.toString(item2.serviceId) + "_" + item2.symbolId;
        }
    };
    /**
     * The cache calls this for an index. It returns false when the index is out of range, there is
     * no quoteManager, or the key is already held. Otherwise it subscribes, fills the item and
     * returns true. The item field is overwritten on every call.
     */
    private QuoteCache.SymbolFilter selectionCallback = new QuoteCache.SymbolFilter() {
        QuoteItem2 item = null;
        @Override
        public boolean accept(int index) {
            if( index < 0 || index >= quoteItems.size())
                return false;
            if( quoteManager==null)
                return false;

            item = quoteItems.get(index);
            String key = selection.buildKey(item);
            if ( selection.containsKey(key) == true)
                return false;

            // 尚未訂閱的商品在此訂閱並取得資料
            quoteManager.subscribe(item.serviceId, item.symbolId);
            // Read right after subscribing, so bindQuoteItem gets whatever the manager already
            // holds for the symbol before any update callback arrives.
            item.setSymbolQuote(quoteManager.getSymbol(item.serviceId, item.symbolId));
            item.setQuoteData(quoteManager.getQuoteInfo(item.serviceId, item.symbolId));

            return true;
        }
    };

    /**
     * Reads the value newInstance stores, and falls back to page 0 when the fragment has no
     * arguments.
     */
    private int getPageIndex() {
        if(getArguments()==null)
            return 0;

        return getArguments().getInt("PageIndex", 0);
    }

    /**
     * Code 100 comes from scheduleRefresh and passes quoteItems to onItemsChanged on this
     * handler's thread. Any other code goes to the default handling.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch( msg.what){
                case 100:
                       actionListener.onItemsChanged(MetroQuoteFragment2.this, quoteItems);;
                       break;

                default:
                       super.handleMessage(msg);
                       break;
            }
        }
    };

    /**
     * Does nothing until a data source is attached. It resets quoteItems, gridItems and
     * indexByKey, then refills all three from the current page so the indexes stay in step.
     */
    private void rebuildGridItems(){
        if( dataSource == null)
            return;

        // Makes the adapter here when bindViews has not yet set up the grid.
        if( adapter == null)
            setupGridView();

        if(quoteItems != null)
           quoteItems = null;

        if( gridItems!=null)
            gridItems.clear();

        indexByKey.clear();

        // A local copy is made so subList can cut it to the cell count without touching the
        // source's list.
        ArrayList<QuoteItem2> sheet= new ArrayList<>();
        sheet.clear();
        sheet.addAll(dataSource.getPageItems(getPageIndex()));

        int itemCount = sheet.size(); // 還要再加上功能物件

        // Example: 3 rows × 2 columns gives 6 cells, so a page of 8 items keeps its first 6. When
        // the count is 0, nothing is capped and no height is reported.
        int cellCount = dataSource.getRowCount() * dataSource.getColumnCount();
        if( cellCount != 0){
            if( itemCount > cellCount)
                itemCount = cellCount;

            if( actionListener!=null){
                // Example: 5 items in 2 columns gives 2 rows with 1 left over, so 3 rows and
                // scaleHeight(444). Only quote items are counted, not the blank, edit and add
                // cells added later.
                int rowCount = itemCount / dataSource.getColumnCount();
                if( (itemCount % dataSource.getColumnCount())!=0){
                    rowCount++;
                }

                int height = layoutScaler.scaleHeight(rowCount * 148);

                // 將內容的高度告訴容器
                actionListener.setContentHeight(height);
            }
        }

        // A new list is never null, so this body always runs. Every kept item then gets a cell.
        if( (quoteItems = new ArrayList<>(sheet.subList(0, itemCount))) != null){
            if( dataSource.shouldShowEmpty()==true && itemCount ==0) {
                // 本頁無商品顯示空白圖示與功能圖示
                editBar.setVisibility(View.VISIBLE);
                // With no image set, the button keeps the image from its layout.
                if( -1 != emptyImageRes && 0 != emptyImageRes)
                    editButton.setImageResource(emptyImageRes);

                gridView.setVisibility(View.GONE);
            } else {
                editBar.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }

            if( selection==null) {
                selection = new QuoteCache(1, keyProvider, selectionCallback);
            }

            for(int index=0; index<itemCount; index++) {
                 QuoteItem2 item2 = quoteItems.get(index);

                 // An item with serviceId -15 still gets a cell, but update callbacks cannot reach
                 // it because it has no key.
                 if(item2.serviceId != -15) {
                     String key = (int) item2.serviceId + "_" + item2.symbolId;
                     indexByKey.put(key, index);
                 }

                 GridItem gridItem = new GridItem();
                 gridItem.item = item2;
                 gridItem.type = 1;
                 this.gridItems.add(gridItem);
            }
        }

        if( dataSource.isEditable()){
            // The parity test is fixed at 2 whatever the column count. Example: 3 items put the
            // blank cell at 3, edit at 4 and add at 5; 0 items add no blank cell.
            if( itemCount != 0 && (itemCount%2) !=0) {
                GridItem spaceItem = new GridItem();
                spaceItem.item = null;
                spaceItem.type = 0;
                this.gridItems.add(spaceItem);
            }

            GridItem editItem = new GridItem();
            editItem.item = null;
            editItem.type = 2;
            this.gridItems.add(editItem);

            GridItem addItem = new GridItem();
            addItem.item = null;
            addItem.type = 3;
            this.gridItems.add(addItem);
        }

        // Redraws every visible cell, and each getView call asks the cache to load around its
        // position.
        if( adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Needs gridView from bindViews. It applies column count, spacing and optional padding from
     * the data source, then sets a new adapter, so old cell views are rebuilt.
     */
    private void setupGridView(){
        if( dataSource == null)
            return;

        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setNumColumns(dataSource.getColumnCount());

        gridView.setHorizontalSpacing(dataSource.getHorizontalSpacing());
        gridView.setVerticalSpacing(dataSource.getVerticalSpacing());

        if( dataSource.getPadding()!=null){
            Rect padding = dataSource.getPadding();
            gridView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }

        this.adapter = null;
        this.adapter = new QuoteAdapter();
        this.gridView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The page index goes in the arguments so getPageIndex can read it back after the system
     * restores the fragment.
     */
    public static MetroQuoteFragment2 newInstance(int pageIndex){
        Bundle args = new Bundle();
        args.putInt("PageIndex", pageIndex);

        MetroQuoteFragment2 fragment = new MetroQuoteFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The parent fragment is checked first and the activity second, so an activity that implements
     * an interface replaces the parent for that role.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Fragment parent = getParentFragment();
        if( parent instanceof QuoteDataSource)
            this.dataSource = (QuoteDataSource) parent;

        if (parent instanceof QuoteActionListener)
            this.actionListener = (QuoteActionListener) parent;

        if( activity instanceof QuoteDataSource)
            this.dataSource = (QuoteDataSource) activity;

        if( activity instanceof QuoteActionListener )
            this.actionListener = (QuoteActionListener) activity;
    }

    /**
     * Drops the host references so nothing keeps the detached host alive; callbacks that run later
     * find null.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        this.dataSource = null;
        this.actionListener = null;
        this.selectionCallback = null;
    }

    /**
     * Redraws the matching cell only if the key is indexed and its view is on screen.
     */
    @Override
    public void onDeleted(byte marketType, String symbol) {
        String key = (int) marketType + "_" + symbol;

        if (this.indexByKey != null && this.indexByKey.get(key) != null)
            refreshGridCell(this.indexByKey.get(key));
    }

    /**
     * Same lookup as onDeleted; the key uses the signed decimal market type, as indexByKey does.
     */
    @Override
    public void onChangeRequested(byte marketType, String symbol) {
        String key = (int) marketType + "_" + symbol;

        if (this.indexByKey != null && this.indexByKey.get(key) != null)
            refreshGridCell(this.indexByKey.get(key));
    }

    /**
     * Unsubscribes everything the cache holds, then redraws. Each getView runs loadAround again,
     * which can subscribe visible items through selectionCallback.
     */
    @Override
    public void onDataLoaded() {
        unsubscribeAll();

        if(this.adapter!=null)
            this.adapter.notifyDataSetChanged();
    }

    /**
     * Same redraw-by-key as onDeleted.
     */
    @Override
    public void onClear(byte marketType, String symbol) {
        String key = (int) marketType + "_" + symbol;

        if (this.indexByKey != null && this.indexByKey.get(key) != null)
            refreshGridCell(this.indexByKey.get(key));
    }

    /**
     * unsubscribeAll reads quoteItems and selection, so it must run before they are set to null.
     * Removing refreshTask stops polling over the cleared list.
     */
    @Override
    protected void onDataUnloaded() {
        unsubscribeAll();

        this.gridItems.clear();
        this.selection = null;
        this.quoteItems = null;

        uiHandler.removeCallbacks(refreshTask);
    }

    /**
     * While auto refresh is on, it runs syncItemStates and posts itself again after 500 ms until
     * that returns true. Example: one item still waiting means one more run half a second later.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if(dataSource.isAutoRefresh()==true){
                if(syncItemStates()==true)
                    uiHandler.removeCallbacks(this);
                else
                    uiHandler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Returns true when each item has received data or its wait has expired. Received items that
     * are still pending are finished and redrawn. Items that waited too long switch service and
     * count as loaded.
     */
    private boolean syncItemStates() {
        boolean isItemsLoaded = true;
        for( QuoteItem2 item2 : quoteItems){
            if( item2.hasReceivedData() == true){
                 if (item2.pending == true) {
                     scheduleRefresh(item2);

                     String key = selection.buildKey(item2);
                     // The key comes from selection.buildKey and is unboxed to int for
                     // refreshGridCell.
                     int index = indexByKey.get(key);
                     refreshGridCell(index);
                }

            } else {
                // An expired item is not counted as still loading; it is handled by its serviceId
                // and then skipped.
                if( item2.isWaitExpired()) {
                    // Service 122 switches to 16 and subscribes again; a pending 16 item goes back
                    // to 122. Other services just count as done.
                    if( item2.serviceId == 122) {
                        subscribeItem(item2);
                    } else if( item2.serviceId == 16){
                        if( item2.pending==true)
                            resetItemToPlaceholder(item2);
                    }
                    continue;
                }

                // 若為其他狀況，則此資料尚未下載完成
                isItemsLoaded = false;
            }
        }
        return isItemsLoaded;
    }

    /**
     * Fades the view from fully shown to hidden over 500 ms. The listener then sets alpha to 0, so
     * the view stays hidden after the animation ends.
     */
    private void fadeOutView(View view) {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setAnimationListener(new FadeAnimationListener(view));
        view.startAnimation(animation);
    }

    /**
     * Keeps the view's real alpha in step with the animation: 1 when it starts and 0 when it ends.
     */
    public class FadeAnimationListener implements Animation.AnimationListener {
        View view;
        public FadeAnimationListener(View view) {
            this.view = view;
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            view.setAlpha(0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.setAlpha(1);
        }
    }

    // 將商品類別由 122 切換為 16，並以新的 key 重新訂閱
    private void subscribeItem(QuoteItem2 item2) {
        // Acts only on an item whose key is indexed. The index is moved to the new key so later
        // updates for service 16 reach the same cell.
        String key = selection.buildKey(item2);

        Integer index = indexByKey.get(key);
        if (index != null) {

            item2.serviceId = 16;
            item2.pending = true;
            indexByKey.remove(key);
            key = selection.buildKey(item2);
            indexByKey.put(key, index);

            if( !selection.containsKey(key)) {

                quoteManager.subscribe(item2.serviceId, item2.symbolId);

                // The item is reset before it is filled with the new service's symbol quote and
                // quote data.
                item2.reset();

                item2.setSymbolQuote(quoteManager.getSymbol(item2.serviceId, item2.symbolId));
                item2.setQuoteData(quoteManager.getQuoteInfo(item2.serviceId, item2.symbolId));

                // The key is added to the cache's set so containsKey sees it, and unsubscribeAll
                // and the cache treat it as subscribed.
                selection.getSymbolKeys().add(key);
            }
        }
    }

    // 取消訂閱並將商品類別由 16 還原為 122
    private void resetItemToPlaceholder(QuoteItem2 item2) {
        // Works only for an indexed item. It unsubscribes only when the cache holds the key, and
        // keeps the cell index under the service 122 key.
        String key = selection.buildKey(item2);

        Integer index = indexByKey.get(key);
        if (index != null) {

            if ( true == selection.containsKey(key)) {
                quoteManager.unsubscribe(item2.serviceId, item2.symbolId);
                selection.getSymbolKeys().remove(key);
            }

            item2.serviceId = 122;
            item2.pending = false;

            indexByKey.remove(key);
            key = (int) item2.serviceId + "_" + item2.symbolId;
            indexByKey.put(key, index);
        }
    }

    /**
     * Always unsubscribes the service 122 form of the symbol, whatever serviceId the item has now,
     * then clears pending. It then posts code 100 so the host learns that the page items changed.
     */
    private void scheduleRefresh(QuoteItem2 item2) {
        String key = Byte.toString((byte) 122)+ "_" + item2.symbolId;

        if ( true == selection.containsKey(key)) {
            quoteManager.unsubscribe((byte) 122, item2.symbolId);
            selection.getSymbolKeys().remove(key);
        }

        item2.pending = false;

        // 交給 UI Thread 通知列表變更
        Message message = new Message();
        message.what = 100;
        messageHandler.sendMessage(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_quote_metroquote;
    }

    @Override
    protected void initChildFragments(FragmentManager childFragmentManager, View rootView) {
    }

    /**
     * Finds the edit button, edit bar and grid, then sets up the grid. gridItems is cleared so the
     * new adapter starts empty until the next rebuild.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        this.context = this.getContext();

        this.editButton = (ImageButton) rootView.findViewById(ViewIds.btnEdit);
        this.editButton.setOnClickListener(editClickListener);

        this.editBar = (LinearLayout) rootView.findViewById(ViewIds.llEditBar);
        this.gridView = (VerticalScrollGridView) rootView.findViewById(ViewIds.gridView);

        // The bar is hidden only when a data source is attached and says the page is not editable.
        if( dataSource != null && dataSource.isEditable()==false)
             this.editBar.setVisibility(View.GONE);

        if( this.gridItems != null)
            this.gridItems.clear();

        setupGridView();
    }

    @Override
    protected void setupListeners(View rootView) {
        if( this.dataSource != null)
            this.emptyImageRes = this.dataSource.getEmptyImageRes();
    }

    /**
     * The scaler passed in is ignored; this fragment's cells scale through
     * HorizontalScreenScaler.getInstance3 instead.
     */
    @Override
    protected void applyViewStyle(View rootView, ScreenScaler screenScaler) {
        this.layoutScaler = HorizontalScreenScaler.getInstance3(getContext());
        this.layoutScaler.scaleView(this.editButton);
    }

    /**
     * The order matters: items and keys must exist before refreshTask checks them and before the
     * listener is asked for data.
     */
    @Override
    protected void onRefresh2() {
        rebuildGridItems();

        // 定時檢查商品資料是否已載入完成
        uiHandler.post(refreshTask);

        actionListener.onDataRequested();
    }

    /**
     * Unsubscribes only items whose key the cache holds, skipping null items and those with
     * serviceId -15. It then stops the cache's preloading. selection is set whenever quoteItems
     * is.
     */
    private void unsubscribeAll(){
        if( quoteItems==null)
            return;

        for(QuoteItem2 item : quoteItems){
            if( item != null && item.serviceId != -15){
                String key = Byte.toString(item.serviceId) + "_" + item.symbolId;

                if ( true == selection.containsKey(key))
                    quoteManager.unsubscribe(item.serviceId, item.symbolId);
            }
        }

        selection.stopPreload();
    }

    /**
     * List and range updates redraw the same way.
     */
    @Override
    public void onListUpdated(byte marketType, String symbol, ArrayList<Integer> columnIds) {
        refreshQuoteRow(marketType, symbol, columnIds);
    }

    @Override
    public void onRangeUpdated(byte marketType, String symbol, ArrayList<Integer> columnIds) {
        refreshQuoteRow(marketType, symbol, columnIds);
    }

    /**
     * Synchronized because updates may arrive off the UI thread. A non-empty column list finishes
     * a pending item first. The cell is redrawn whether or not columnIds is empty.
     */
    private synchronized void refreshQuoteRow(byte type, String code, ArrayList<Integer> columnIds){
        String key = (int) type + "_" + code;

        if( columnIds.size() > 0){
            Integer index = indexByKey.get(key);

            if (index != null) {
                QuoteItem2 item2 = quoteItems.get(index);
                if (item2.pending == true){
                    scheduleRefresh(item2);
                }
            }
        }

        if( indexByKey != null && indexByKey.get(key) != null) {
            refreshGridCell(indexByKey.get(key));
        }
    }

    /**
     * Redraws only a cell whose view is on screen. Example: first visible position 4 and index 6
     * give child 2; an off-screen cell returns null and is drawn later by getView.
     */
    private void refreshGridCell(int index){
        if(this.adapter == null || this.gridView == null)
            return;

        GridItem gridItem = this.gridItems.get(index);

        int firstVisible = gridView.getFirstVisiblePosition();
        View itemView = gridView.getChildAt(index - firstVisible);
        if( itemView!=null){
            ViewHolder holder = (ViewHolder) itemView.getTag();
            this.adapter.bindQuoteItem(index, itemView, holder, gridItem.item, true);
        }
    }

    /**
     * Draws gridItems one to one; the adapter position is the same as the gridItems and quoteItems
     * index.
     */
    class QuoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if( gridItems != null)
                return gridItems.size();
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if( gridItems != null)
                return gridItems.get(i);
            return null;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View itemView, ViewGroup parent) {
            // Lets the cache subscribe items near this position as they scroll into view.
            if( selection!=null)
                selection.loadAround(index);

            ViewHolder holder = null;
            // A new view is inflated, looked up and scaled only once; recycled views reuse the
            // holder in their tag.
            if( itemView==null){
                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
                itemView = inflater.inflate(R.layout.mbkui_layout_fragment_quote_symbol_tendency_metro_quote_item, parent, false);

                holder.rootLayout = (ConstraintLayout) itemView.findViewById(ViewIds.cl_root);
                holder.contentContainer = (ConstraintLayout) itemView.findViewById(ViewIds.cl_quote_content);

                holder.borderView = (View) itemView.findViewById(ViewIds.view_border_color);
                holder.symbolNameText = (TextView) itemView.findViewById(ViewIds.tv_symbol_name);
                holder.priceText = (TextView) itemView.findViewById(ViewIds.tv_price);
                holder.fluctuationText = (TextView) itemView.findViewById(ViewIds.tv_fluctuation);
                holder.changePercentText = (TextView) itemView.findViewById(ViewIds.tv_change_percentage);
                holder.totalVolText = (TextView) itemView.findViewById(ViewIds.tv_total_vol);
                holder.tendencyView = (MiniTendencyView) itemView.findViewById(ViewIds.miniTendencyView);
                holder.functionText = (TextView) itemView.findViewById(ViewIds.tv_function);

                layoutScaler.scaleView(holder.rootLayout);
                layoutScaler.scaleTextView(holder.symbolNameText);
                layoutScaler.scaleTextView(holder.priceText);
                layoutScaler.scaleTextView(holder.fluctuationText);
                layoutScaler.scaleTextView(holder.changePercentText);
                layoutScaler.scaleTextView(holder.totalVolText);
                layoutScaler.scaleView(holder.tendencyView);
                holder.tendencyView.setMaxDisplayTickRatio(0.5);
                holder.tendencyView.setBackgroundColor(ContextCompat.getColor(context, R.color.mbkui_color_qoute_tendency_metro_bg));

                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            // Returns the view unbound when the list has shrunk below this position.
            if( gridItems.size() <= index)
                return itemView;

            holder.position = index;

            GridItem gridItem = gridItems.get(index);
            // A type 1 cell with no item falls back to bindFunctionItem, which hides both the
            // content and the function text.
            if( gridItem.type == 1 && gridItem.item != null)
                bindQuoteItem(index, itemView, holder, gridItem.item, false);
            else
                bindFunctionItem(itemView, holder, gridItem);

            return itemView;
        }

        /**
         * Edit and add cells show their icons and get action code 0. ItemClickListener sends the
         * click by cell type, so the code is not used for them. A blank cell shows nothing.
         */
        public void bindFunctionItem(View itemView, ViewHolder holder, GridItem gridItem) {
            holder.contentContainer.setVisibility(View.INVISIBLE);
            holder.contentContainer.setBackgroundColor(0x00000000);

            if( gridItem.type== 2){
                holder.functionText.setVisibility(View.VISIBLE);
                holder.functionText.setBackgroundResource(R.drawable.mbkui_icon_portfolio_edit);
                holder.functionText.setOnClickListener(new ItemClickListener(holder.position, 0));

            } else if( gridItem.type ==3) {
                holder.functionText.setVisibility(View.VISIBLE);
                holder.functionText.setBackgroundResource(R.drawable.mbkui_icon_portfolio_add);
                holder.functionText.setOnClickListener(new ItemClickListener(holder.position, 0));

            }else
                holder.functionText.setVisibility(View.GONE);
        }

        private boolean hasQuoteData(SymbolQuote symbolQuote, MinData minData, QuoteData quoteData) {
            return symbolQuote != null
                    || minData != null
                    || minData.size() != 0
                    || quoteData.count != 0;
        }

        /**
         * Updates the chart only when hasQuoteData holds; otherwise the chart keeps what the
         * recycled view last showed.
         */
        private void bindTendency(ViewHolder holder, SymbolQuote symbolQuote, MinData minData, QuoteData quoteData) {
            boolean hasQuoteData = hasQuoteData(symbolQuote, minData, quoteData);
            if (hasQuoteData){
                holder.tendencyView.setData(symbolQuote, minData, quoteData);
            }
        }

        /**
         * Draws name, price, change, percent, volume, colors, trend background and chart for one
         * quote, then sets click actions. A recycled view keeps earlier state unless a step here
         * sets it again.
         */
        public void bindQuoteItem(int index, View itemView, ViewHolder holder, QuoteItem2 quoteItem, Boolean fadeout) {
            holder.contentContainer.setVisibility(View.VISIBLE);
            holder.functionText.setVisibility(View.GONE);

            // The container is already shown and the function text is hidden. A quote with no
            // data yet shows its code with empty price texts and no click listeners.
            if( quoteItem.symbolQuote == null) {
                holder.symbolNameText.setText(quoteItem.symbolId != null ? quoteItem.symbolId : "");
                holder.priceText.setText("");
                holder.fluctuationText.setText("");
                holder.fluctuationText.setCompoundDrawables(null, null, null, null);
                holder.changePercentText.setText("");
                holder.totalVolText.setText("");
                holder.symbolNameText.setOnClickListener(null);
                holder.contentContainer.setOnClickListener(null);
                return;
            }

            byte marketType = quoteItem.serviceId;

            boolean isFavorite = AbkFacade.isSpecialCode(marketType, quoteItem.symbolId);
            String symbolName = quoteItem.symbolName;

            // Symbol column 47 holds the alternative name read here.
            String specialName = quoteItem.symbolQuote.getItemText(47);

            if (dataSource!=null && dataSource.isCustomNameDisabled(marketType)==false){
                if(specialName!=null && specialName.isEmpty()==false)
                    symbolName = specialName;
            }

            // Example: service 16, not a special code, name "ABC" and symbol "1234" give "ABC
            // 1234". Service 21 or 31 with a symbol not starting with "#" shows the symbol alone.
            // Service 122 always takes the append path.
            if (symbolName != null && symbolName.isEmpty()==false) {
                // -1 is the ARGB int for opaque white.
                holder.symbolNameText.setTextColor(-1);

                if ((isFavorite || marketType != 16) && marketType != 122) {
                    // 代號非 # 開頭時以代號作為名稱
                    if ((marketType == 21 || marketType == 31) && !quoteItem.symbolId.startsWith("#"))
                        symbolName = quoteItem.symbolId;
                }
                // 名稱非數字時在名稱後附加代號
                else if (ViewSizer.isNumeric(symbolName)==false)
                    symbolName = symbolName + " " + quoteItem.symbolId;

                holder.symbolNameText.setText(symbolName);
            } else {
                if (quoteItem.symbolId != null) {
                    holder.symbolNameText.setText(quoteItem.symbolId);
                } else {
                    holder.symbolNameText.setText("");
                }
            }
            ViewSizer.fitTextSize(layoutScaler, holder.symbolNameText, holder.symbolNameText.getWidth(), 16.0, 13.0);

            // Any text color the status helper sets is then replaced, because each branch of the
            // chain below sets one.
            TradeStatusHelper tradeStatus = new TradeStatusHelper(quoteItem.symbolQuote, quoteItem.quoteData);
            tradeStatus.applyStatusColor(holder.symbolNameText);
            if (quoteItem.symbolQuote.hasWarning() && dataSource!=null && dataSource.isColorEnabled() ==true)
                holder.symbolNameText.setTextColor(QuoteColors.warningNameColor);
            else if (quoteItem.serviceId == 15 || quoteItem.serviceId == 22)
                holder.symbolNameText.setTextColor(QuoteColors.specialNameColor);
            else if (quoteItem.serviceId == 122)
                holder.symbolNameText.setTextColor(QuoteColors.placeholderNameColor);
            else
                holder.symbolNameText.setTextColor(-1);

            // When the trade status shows its tag and value 83 is non-zero, columns 83, 116 and
            // 117 replace 0, 6 and 7, and the change text uses a smaller size.
            if (tradeStatus.shouldShowTag()==true &&
                    quoteItem.symbolQuote.getValue(83) != 0) {
                PriceTextView.setPriceText(holder.priceText, quoteItem.symbolQuote, 83);
                PriceTextView.setChangeText(holder.fluctuationText, quoteItem.symbolQuote, 116, getContext(), layoutScaler.scaleHeight(11.0));
                PriceTextView.setChangeText(holder.changePercentText, quoteItem.symbolQuote, 117, getContext(), layoutScaler.scaleHeight(11.0));
            } else {
                PriceTextView.setPriceText(holder.priceText, quoteItem.symbolQuote, 0);
                // Price direction styling is applied only here, not when column 83 is shown.
                PriceDirectionStyler priceDirectionStylerAccountPrice = new PriceDirectionStyler(quoteItem.symbolQuote);
                priceDirectionStylerAccountPrice.apply(holder.priceText);
                PriceTextView.setChangeText(holder.fluctuationText, quoteItem.symbolQuote, 6, getContext(), layoutScaler.scaleHeight(12.0));
                PriceTextView.setChangeText(holder.changePercentText, quoteItem.symbolQuote, 7, getContext(), layoutScaler.scaleHeight(12.0));
            }
            holder.fluctuationText.setCompoundDrawablePadding(layoutScaler.scaleWidth(2.0));
            // Wraps the percent text in parentheses, so "x" becomes "(x)".
            holder.changePercentText.setText(String.format("(%s)", holder.changePercentText.getText()));

            ViewSizer.fitTextSize(layoutScaler, holder.priceText, holder.priceText.getWidth(), 18.0, 14.0);
            // The change and percent texts each fit into half of the cell width.
            ViewSizer.fitTextSize(layoutScaler, holder.fluctuationText, holder.rootLayout.getWidth() / 2, 12.0, 10.0);
            ViewSizer.fitTextSize(layoutScaler, holder.changePercentText, holder.rootLayout.getWidth() / 2, 12.0, 10.0);

            // The trend uses column 83 under the same condition.
            int Trend;
            if (tradeStatus.shouldShowTag()==true &&
                    quoteItem.symbolQuote.getValue(83) != 0) {
                Trend = quoteItem.symbolQuote.getTrendFlag(83);
            } else {
                Trend = quoteItem.symbolQuote.getTrendFlag(0);
            }
            // Background and alpha are reset on every bind, because a recycled view may carry the
            // trend 3 or 4 highlight.
            holder.contentContainer.setBackgroundColor(0x00000000);
            holder.contentContainer.setAlpha(1F);
            Drawable DnUp = null;
            // Trends 3 and 4 get highlighted text, a red or green background at 0.7 alpha and an
            // arrow that depends on column 6's flag. Trends 0 and 1 change only the border. Any
            // other value gets the plain border.
            if (Trend == 3) {
                holder.priceText.setTextColor(QuoteColors.highlightTextColor);
                holder.fluctuationText.setTextColor(QuoteColors.highlightTextColor);
                holder.changePercentText.setTextColor(QuoteColors.highlightTextColor);
                holder.contentContainer.setBackgroundResource(R.color.mbkui_color_qoute_metro_red);
                holder.contentContainer.setAlpha(0.7F);
                holder.borderView.setBackgroundResource(R.drawable.mbkui_symbol_gridview_item_line);

                if (quoteItem.symbolQuote.getTrendFlag(6) == 0)
                    DnUp = ContextCompat.getDrawable(context, R.drawable.mbkui_icon_up_white);
            } else if (Trend == 4) {
                holder.priceText.setTextColor(QuoteColors.highlightTextColor);
                holder.fluctuationText.setTextColor(QuoteColors.highlightTextColor);
                holder.changePercentText.setTextColor(QuoteColors.highlightTextColor);
                holder.contentContainer.setBackgroundResource(R.color.mbkui_color_qoute_metro_green);
                holder.contentContainer.setAlpha(0.7F);
                holder.borderView.setBackgroundResource(R.drawable.mbkui_symbol_gridview_item_line);

                if (quoteItem.symbolQuote.getTrendFlag(6) == 1)
                    DnUp = ContextCompat.getDrawable(context, R.drawable.mbkui_icon_down_white);
            } else if (Trend == 0) {
                holder.borderView.setBackgroundResource(R.drawable.mbkui_symbol_gridview_item_line_red);
            } else if (Trend == 1) {
                holder.borderView.setBackgroundResource(R.drawable.mbkui_symbol_gridview_item_line_green);
            } else {
                holder.borderView.setBackgroundResource(R.drawable.mbkui_symbol_gridview_item_line);
            }

            if (DnUp != null) {
                // The arrow is a 12 × 12 box in scaled height units, drawn after the change text.
                DnUp.setBounds(0, 0, layoutScaler.scaleHeight(12.0), layoutScaler.scaleHeight(12.0));
                holder.fluctuationText.setCompoundDrawables(null, null, DnUp, null);
            }

            holder.priceText.setBackgroundResource(R.color.mbkui_color_Transparent);
            // Special codes show the average formatted with 100, or with 1 for service 122. Other
            // symbols show column 1 through the volume formatter.
            if (AbkFacade.isSpecialCode(marketType, quoteItem.symbolId)) {

                if( marketType != 122)
                     holder.totalVolText.setText(quoteItem.symbolQuote.formatAverage(100, ""));
                else
                    VolumeTextFormatter.showVolume(holder.totalVolText, quoteItem.symbolQuote.formatAverage(1, ""));

            } else {
                VolumeTextFormatter.showVolume(holder.totalVolText, quoteItem.symbolQuote.formatItem(1));
            }

            int volumeTitle = R.string.mbkui_string_quote_tendency_metro_totol_vol_title;
            // The volume title is put in front of whatever text the branch above produced.
            holder.totalVolText.setText(String.format("%s%s", getString(volumeTitle), holder.totalVolText.getText()));
            ViewSizer.fitTextSize(layoutScaler, holder.totalVolText, holder.totalVolText.getWidth(), 12.0, 10.0);

            // 綁定走勢圖
            MinData minData = quoteManager.getMinData(quoteItem.serviceId, quoteItem.symbolId);
            QuoteData quoteData = quoteManager.getQuoteData(quoteItem.serviceId, quoteItem.symbolId);
            bindTendency(holder, quoteItem.symbolQuote, minData, quoteData);

            // Name clicks send action 47. Content clicks send 83 when the column 83 values are
            // shown, otherwise 0.
            holder.symbolNameText.setOnClickListener(new ItemClickListener(index, 47));

            int column = 0;
            if( tradeStatus.shouldShowTag() && !(0.0 == quoteItem.symbolQuote.getValue(83)))
                column = 83;

            holder.contentContainer.setOnClickListener(new ItemClickListener(index, column));
        }
    }

    /**
     * position is set in getView and used by the function cells' click listeners.
     */
    static class ViewHolder {
        ConstraintLayout rootLayout = null;
        ConstraintLayout contentContainer = null;
        View borderView = null;

        TextView symbolNameText = null;

        TextView priceText = null;
        TextView fluctuationText = null;
        TextView changePercentText = null;
        TextView totalVolText = null;

        MiniTendencyView tendencyView = null;
        TextView functionText = null;

        int position = 0;
    }

    /**
     * Stores a gridItems index and reads the list at click time, so after a rebuild it acts on
     * whatever cell is now at that index. An out-of-range index does nothing.
     */
    class ItemClickListener implements View.OnClickListener {
        private int position = -1;
        private int actionCode = -1;

        ItemClickListener(int position, int action) {
            this.position = position;
            this.actionCode = action;
        }
        @Override
        public void onClick(View view) {
            if( actionListener==null || position <0 || position >= gridItems.size())
                return;

            GridItem gridItem = gridItems.get(position);
            // Data cells report their symbol and the stored action code. Cells without an item are
            // sent to add or edit by type, and a blank cell does nothing.
            if (gridItem.item != null )
                actionListener.onQuoteItemClicked(gridItem.item.serviceId, gridItem.item.symbolId, gridItem.item.symbolName, false, actionCode, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_NONE);

            else if(gridItem.type == 3)
                actionListener.onAddClicked(MetroQuoteFragment2.this);

            else if(gridItem.type == 2)
                actionListener.onEditClicked(MetroQuoteFragment2.this);
        }
    }
}
