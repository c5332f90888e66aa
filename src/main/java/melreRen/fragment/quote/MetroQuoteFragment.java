/*
 * Shows one page of quote items as a tiled grid and forwards taps and list changes to a
 * QuoteCallback; the page's items come from a QuoteDataSource found on the parent fragment or the
 * hosting activity. reloadItems copies the page's items into quoteItems, maps each
 * "serviceId_symbolId" key to its index in indexByKey, and builds gridItems, which GridAdapter
 * renders; when the edit bar is visible it also adds filler, edit and add cells. As getView
 * requests cells, QuoteCache.loadAround lets selectionCallback subscribe untracked symbols through
 * quoteManager, and updates arriving in onListUpdated/onRangeUpdated redraw only the matching
 * on-screen cell. While the data source reports refreshing, refreshTask polls allItemsReady every
 * 500 ms, which clears pending items and moves items whose wait expired between service ids 122
 * and 16, re-keying them so later updates still find their cell.
 */
package melreRen.fragment.quote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import melreRen.base.BaseLayoutFragment;
import melreRen.tools.PriceDirectionStyler;
import melreRen.tools.QuoteCache;
import melreRen.tools.TradeStatusHelper;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.VerticalScrollGridView;
import renvaTra.style.QuoteColors;
import app.layout.ScreenScaler;

public class MetroQuoteFragment extends BaseLayoutFragment {
	/* fragment delegate */
	public interface QuoteDataSource {
		/**
		 * The getItems call further down receives the index read from the "PageIndex" argument, or
		 * 0 without it.
		 */
		public boolean isEditBarVisible();
		public boolean isAnimationEnabled();
		public boolean isTypeHidden(byte type);
		public Rect getPadding();
		public int getColumnCount();
		public int getVerticalSpacing();
		public int getHorizontalSpacing();
		public int getEmptyImageRes();
		public boolean isRefreshing();
		/**
		 * reloadItems copies the returned list into a new one, but the QuoteItem2 objects are
		 * shared, and this fragment changes their serviceId and pending fields in place.
		 */
		public ArrayList<QuoteItem2> getItems(int pageId);
		public boolean isWarningEnabled();
		/**
		 * Only together with a page of zero items does this show the edit bar, with emptyImageRes
		 * on its button, in place of the grid.
		 */
		public boolean isEmptyState();
	};
	
	/* fragment callback */
	public interface QuoteCallback {
		/**
		 * Called last in onRefresh2, after the items are reloaded and the readiness poll is
		 * posted.
		 */
		public void refresh();
		public void onEditClick(MetroQuoteFragment par1);
		public void onAddClick(MetroQuoteFragment par1);
		/**
		 * Receives the whole quoteItems list after a pending item is cleared; clearItemAndRefresh
		 * delivers it through messageHandler message 100.
		 */
		public void onItemsUpdated(MetroQuoteFragment par1, ArrayList<QuoteItem2> par2);
		/**
		 * The column argument is 47 for a tap on a cell's name area, and 83 or 0 for a tap on its
		 * price area, matching the fields bindItem used to draw it.
		 */
		public void onQuoteClick(byte type, String symbol, String codeFileTypeId, boolean isBulletin,
				int showQuoteColumn, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);
	};
	
	/**
	 * Set in onAttach and cleared in onDetach; onRefresh2, refreshTask, the edit listener and
	 * bindItem call into these, so they need the fragment attached.
	 */
	private QuoteDataSource dataSource = null;
	private QuoteCallback callback = null;
	private Context context = null;
	private VerticalScrollGridView gridView = null;
	private GridAdapter gridAdapter = null;
	private ScreenScaler scaler = null;
	/**
	 * Maps "serviceId_symbolId" to the item's position in quoteItems, which equals its position in
	 * gridItems because quote cells are added first; items with serviceId -15 get no entry and so
	 * never get targeted cell refreshes.
	 */
	private HashMap<String, Integer> indexByKey = new HashMap<String, Integer>();
	/**
	 * Frame height for each newly inflated cell; it stays WRAP_CONTENT until reloadItems scales it
	 * from 89 units.
	 */
	private int cellHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * Width limit for the name text, reported by ViewSizer through fitListener; null until the
	 * first report, and a null report keeps the previous value.
	 */
	private Integer fitLimit = null;
	private ArrayList<GridItem> gridItems = new ArrayList<GridItem>();
	/**
	 * Null before the first reload and after onDataUnloaded.
	 */
	private ArrayList<QuoteItem2> quoteItems = null;
	/**
	 * -1 means never read; bindViews' empty-state branch leaves the button image unchanged for
	 * both -1 and 0.
	 */
	private int emptyImageRes = -1;
	private ImageButton editButton = null;
	private LinearLayout editBar = null;
	/**
	 * Created once in reloadItems and kept across reloads until onDataUnloaded drops it; its
	 * symbol key set records which symbols this fragment has subscribed.
	 */
	private QuoteCache selectionTracker = null;
	/**
	 * Runs refreshTask; onDataUnloaded removes the task from it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Attached to editButton in bindViews; only a view with id btnEdit reaches the callback.
	 */
	View.OnClickListener editClickListener = new View.OnClickListener(){
        @Override
		public void onClick(View v) {
            if (v.getId() == ViewIds.btnEdit)
            	callback.onEditClick(MetroQuoteFragment.this);
            return;
		}
	};
	
	/**
	 * clearItemAndRefresh posts message 100 here instead of calling the callback directly, so
	 * onItemsUpdated runs later from this handler's looper rather than inside the allItemsReady
	 * loop or applyQuoteChange.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg){
			
			switch (msg.what) {
			case 100:
				callback.onItemsUpdated(MetroQuoteFragment.this, quoteItems);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
			
		}
	};
	
	/**
	 * viewType 1 with a non-null quote is drawn by bindItem; every other combination goes to
	 * bindPlaceholder.
	 */
	private class GridItem {
		QuoteItem2 quote = null;
		// 0 empty cell, 1 quote, 2 edit, 3 add
		int viewType = 1;
	};
	
	/* quote symbol keys for the selection tracker */
	private QuoteCache.SymbolSource gridSource = new QuoteCache.SymbolSource() {
        public int getCount() { 
        	if ( quoteItems == null )
        		return 0;
        	else
        		return quoteItems.size();
        }
        public String getSymbol(int pos) {
			
        	if (quoteItems == null)
                return null;
            if (pos >= quoteItems.size())
                return null;
            
            QuoteItem2 item = quoteItems.get(pos);
            if ( item == null ) 
            	return null;
            
            return Byte.toString(item.serviceId) + "_" + item.symbolId; 
        }
    };
    
    /* quote symbol selection callback */
    private QuoteCache.SymbolFilter selectionCallback = new QuoteCache.SymbolFilter() {
    	QuoteItem2 item = null ;
        // When the item's key is not yet in the tracker, subscribes it and loads the current quote
        // and flag into the item, returning true; an already tracked key, an out-of-range position
        // or a missing quoteManager return false.
        public boolean accept(int pos) {
			
	    	if ( pos < 0 || pos >= quoteItems.size() ) 
	    		return false;
	    	
	    	if ( MetroQuoteFragment.this.quoteManager == null )
	    		return false;
	    	
	    	item = quoteItems.get(pos);
	    	
	    	String key = selectionTracker.buildKey(item);
				
        	if ( false == selectionTracker.containsKey(key) ) {
        		// subscribe and fetch the quote and its flag
    			quoteManager.subscribe(item.serviceId, item.symbolId);
    			item.setSymbolQuote(quoteManager.fetchQuote(item.serviceId, item.symbolId));
    			item.setQuoteData(quoteManager.fetchFlag(item.serviceId, item.symbolId));
    			
    			return true;
        	}
            
            return false; 
        }
	};
        
    private ViewSizer.FitListener fitListener = new ViewSizer.FitListener() {
    	public void onFitChanged(Integer limit) {
    		
    		if ( limit != null )
    			fitLimit = limit;
    	}
    };
    
    /**
     * Reads the "PageIndex" fragment argument; both a missing argument bundle and a missing key
     * give page 0.
     */
    private int readPageIndex() {
    	if (this.getArguments() == null) {
    		return 0;
    	} else {
    		return this.getArguments().getInt("PageIndex", 0);
    	}
    }
    
    /**
     * Returns true only when no item is still waiting within its time limit; items whose wait
     * expired count as ready even after being switched. Example: one item with data, one expired
     * type-122 item and one still waiting give false, so refreshTask polls again after 500 ms.
     */
    private boolean allItemsReady() {
    	boolean ready = true;
    	for (QuoteItem2 item : quoteItems) {
    		if (item.hasReceivedData()) {
    			if (item.pending) {
    				// clear the pending item and refresh its cell
    				this.clearItemAndRefresh(item);
    				String key = this.selectionTracker.buildKey(item);
    				// Redraws the item's cell now that its pending mark is gone.
    				this.refreshCell(indexByKey.get(key));
    			}
    		} else if (item.isWaitExpired()) {
    			// An expired 122 item is moved to 16 and subscribed, and an expired 16 item that
    			// is still pending is moved back to 122; other expired items are left as they are.
    			if (item.serviceId == 122) {
    				// switch type 122 to type 16 and subscribe it
    				this.subscribeItem(item);
    			} else if (item.serviceId == 16 && item.pending) {
    				// switch a dirty type 16 item back to type 122
    				this.unsubscribeItem(item);
    			}
    		} else {
    			ready = false;
    		}
    	}
    	return ready;
    }
    
    /**
     * Rebuilds quoteItems, indexByKey and gridItems for this page and then notifies the adapter;
     * the grid is set up first if no adapter exists yet, and an empty page can swap the grid for
     * the edit bar.
     */
    private void reloadItems() {
    	
    	if (this.dataSource == null)
    		return;
    	
    	if (this.gridAdapter == null)
    		this.setupGridView();
    	
    	if (this.quoteItems != null) {
    		this.quoteItems = null;
    	}
    	// scaler comes from applyViewStyle, so that hook has to have run before any reload.
    	this.cellHeight = this.scaler.scaleHeight(89.0);
    	if ( this.gridItems != null )
    		this.gridItems.clear();
    	this.indexByKey.clear();
    	ArrayList<QuoteItem2> items = new ArrayList<QuoteItem2>();
    	items.clear();
    	{
    		// The data source's list is copied item by item, so a later change to that list is
    		// only seen on the next reload.
    		for (QuoteItem2 itemx : this.dataSource.getItems(this.readPageIndex())) {
    			items.add(itemx);
    	    }
    	    this.quoteItems = items;
    	}
    	int quoteCount = quoteItems.size();
    	if ( quoteItems != null ) {
    		// An empty-state page with no items shows the edit bar and hides the grid; any other
    		// page hides the edit bar and shows the grid.
    		if ( true == dataSource.isEmptyState() && quoteCount == 0){
    			editBar.setVisibility(View.VISIBLE);
    			if ( -1 != emptyImageRes && emptyImageRes != 0 ){
    				editButton.setImageResource(emptyImageRes);
    			}
    			this.gridView.setVisibility( View.GONE) ; 
    		}
    		else {
    			editBar.setVisibility(View.GONE);
    			this.gridView.setVisibility( View.VISIBLE );
    		}
    		
    		if ( selectionTracker == null )
    				selectionTracker = new QuoteCache(1, gridSource, selectionCallback);
    		
    		for (int i=0; i<quoteCount; i++) {
    			QuoteItem2 item = this.quoteItems.get(i);
    			// Items with serviceId -15 still get a grid cell but no key, so applyQuoteChange
    			// and allItemsReady's redraw never find them.
    			if (item.serviceId != -15) {
    				String key = Byte.toString(item.serviceId) + "_" + item.symbolId;
    				this.indexByKey.put(key, i);
    			}
    			GridItem gridItem = new GridItem();
    			
    			gridItem.quote = item;
    			gridItem.viewType = 1;
    			this.gridItems.add(gridItem);
    		}
    	}
    	
    	// Example: 5 quotes fill cells 0–4, a blank filler goes to 5, edit to 6 and add to 7, so
    	// in a two-column grid the function cells start a new row; 4 quotes give edit at 4 and add
    	// at 5, and 0 quotes give only edit and add.
    	if (this.dataSource.isEditBarVisible()) {
    		// pad an odd item count with an empty cell
    		if ((quoteCount != 0) && (quoteCount % 2 != 0)) {
    			GridItem emptyItem = new GridItem();
    			emptyItem.quote = null;
    			emptyItem.viewType = 0;
    			this.gridItems.add(emptyItem);
    		}
    		
    		GridItem editItem = new GridItem();
    		editItem.quote = null;
    		editItem.viewType = 2;
 			this.gridItems.add(editItem);
 			
 			GridItem addItem = new GridItem();
 			addItem.quote = null;
 			addItem.viewType = 3;
 			this.gridItems.add(addItem);
    	}
    	
    	if (this.gridAdapter != null) {
    		this.gridAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Applies the data source's column count, spacing and optional padding and attaches a new
     * GridAdapter; without a data source it returns early and leaves gridAdapter as it was.
     */
    private void setupGridView() {
    	if (this.dataSource == null) {
    		return;
    	}
    	
    	Rect gridPadding = new Rect();
    	this.gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    	this.gridView.setNumColumns(this.dataSource.getColumnCount());
    	this.gridView.setHorizontalSpacing(this.dataSource.getHorizontalSpacing());
    	this.gridView.setVerticalSpacing(this.dataSource.getVerticalSpacing());
    	if (this.dataSource.getPadding() != null) {
    		gridPadding = this.dataSource.getPadding();
    		this.gridView.setPadding(gridPadding.left, gridPadding.top, gridPadding.right, gridPadding.bottom);
    	}
    	this.gridAdapter = null;
    	this.gridAdapter = new GridAdapter();
    	this.gridView.setAdapter(this.gridAdapter);
    	this.gridAdapter.notifyDataSetChanged();
    	
    }
    
    @Override
    protected int getLayoutId() {
    	return R.layout.mbkui_layout_fragment_quote_metroquote;
    }
    
    /**
     * Finds the edit button, edit bar and grid in the inflated root and sets up the grid, so an
     * adapter exists before the first reload; the edit bar is hidden only when a data source is
     * present and says so.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
    	
    	this.context = this.getActivity();
    	this.editButton = (ImageButton) root.findViewById(ViewIds.btnEdit);
    	this.editButton.setOnClickListener(this.editClickListener);
    	this.editBar = (LinearLayout) root.findViewById(ViewIds.llEditBar);
    	this.gridView = (VerticalScrollGridView) root.findViewById(ViewIds.gridView);
    	
    	if (this.dataSource != null) {
    		if (!this.dataSource.isEditBarVisible()) {
    			this.editBar.setVisibility(View.GONE);
    		}
    	}
    	
    	if (this.gridItems != null) {
    		this.gridItems.clear();
    	}
    	
    	this.setupGridView();
    	
    }
    
    /**
     * Reads the empty-page image once; it stays -1 if no data source is attached yet.
     */
    @Override
    protected void setupListeners(View root) {
    	if (this.dataSource != null){
    		this.emptyImageRes = this.dataSource.getEmptyImageRes();
    	}
    }
    
    /**
     * Reloads before posting the poll, so refreshTask checks the new quoteItems; callback has to
     * be set by this point.
     */
    @Override
    protected void onRefresh2() {
    	
    	this.reloadItems();
    	this.handler.post(this.refreshTask);
    	this.callback.refresh();
    }
    
    
    /**
     * Re-posts itself every 500 ms while the data source reports refreshing and some item is still
     * waiting; once refreshing is false it is simply not re-posted.
     */
    private Runnable refreshTask = new Runnable() {
    	public void run() {
    		if (dataSource.isRefreshing()) {
    			if (allItemsReady()) {
    				handler.removeCallbacks(this);
    			} else {
    				handler.postDelayed(this, 500);
    			}
    		}
    	}
    };
    /**
     * Pins the view's own alpha to 1 while the fade plays and to 0 when it ends, so the update
     * overlay stays hidden between redraws.
     */
    public class ViewFadeListener implements Animation.AnimationListener {
    	View view = null;
    	
    	public ViewFadeListener(View updateView) {
    		this.view = updateView;
    	}
    	
    	public void onAnimationStart(Animation anim) {
    		this.view.setAlpha(1.0f);
    	}
    	
    	public void onAnimationEnd(Animation anim) {
    		this.view.setAlpha(0);
    	}
    	
    	public void onAnimationRepeat(Animation anim) {
    	}
    };
    /**
     * Fades the view from fully visible to invisible over 500 ms; bindItem uses it on the update
     * overlay only for refreshCell redraws, where effect is true.
     */
    private void fadeOut(View targetView) {
    	AlphaAnimation animationFadeOut = new AlphaAnimation(1, 0);
    	animationFadeOut.setDuration(500);
    	animationFadeOut.setAnimationListener(new ViewFadeListener(targetView));
    	targetView.startAnimation(animationFadeOut);
    }
    
    /**
     * Checks the parent fragment first and the activity second, so when both implement an
     * interface the activity's implementation is kept.
     */
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
    	Fragment parent = this.getParentFragment();
    	
        if ( parent instanceof QuoteDataSource )
        	this.dataSource = (QuoteDataSource)parent;
        if ( parent instanceof QuoteCallback )
        	this.callback = (QuoteCallback)parent;
        if ( activity instanceof QuoteDataSource )
        	this.dataSource = (QuoteDataSource)activity;
        if ( activity instanceof QuoteCallback )
        	this.callback = (QuoteCallback)activity;
        
	}
	    
    @Override
    public void onDetach() {
    	super.onDetach();

    	this.dataSource = null;
    	this.callback = null;
    	this.selectionCallback = null;
	}

    /**
     * Stores the scaler that reloadItems, getView and bindItem use for all sizes.
     */
    @Override
    protected void applyViewStyle(View root, ScreenScaler scaler) {
    	this.scaler = scaler;
        this.scaler.scaleView(this.editButton);
    }
    
    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager manager, View root) {
		
	}

    
    /**
     * Drops the current subscriptions and stops preloading before redrawing; getView's loadAround
     * calls subscribe symbols again as cells are requested.
     */
    @Override
    public void onDataLoaded() {
    	this.clearSubscriptions();
    	if (this.gridAdapter != null) {
    		this.gridAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Besides dropping subscriptions, discards the items and the tracker and cancels the poll; the
     * next reloadItems creates a new tracker.
     */
    @Override
    protected void onDataUnloaded() {
    	this.clearSubscriptions();
    	this.gridItems.clear();
    	this.selectionTracker = null;
    	this.quoteItems = null;
    	this.handler.removeCallbacks(this.refreshTask);
    }
    
    @Override
    public void onListUpdated(byte type, String symbol, ArrayList<Integer> idxList) {
    	this.applyQuoteChange(type, symbol, idxList);
    }
    
    @Override
    public void onRangeUpdated(byte type, String symbol, ArrayList<Integer> idxList) {
    	this.applyQuoteChange(type, symbol, idxList);
    }
    
    /**
     * Synchronized on the fragment. Concatenating the byte gives the same decimal text as
     * Byte.toString, so the key matches indexByKey; e.g. type 16 and symbol "X" give "16_X". A
     * non-empty index list first clears a pending item, and any known key then redraws its cell
     * with the fade.
     */
    private synchronized void applyQuoteChange(byte type, String symbol, ArrayList<Integer> idxList) {
    	String key = type + "_" + symbol;
    	
    	if (idxList.size() > 0) {
    		Integer cellIndex = this.indexByKey.get(key);
    		if (cellIndex != null) {
    			QuoteItem2 item = quoteItems.get(cellIndex);
    			
    			if (item.pending) {
    				// clear the dirty flag
    				this.clearItemAndRefresh(item);
    			}
    		}
    	}
    	if (this.indexByKey != null && this.indexByKey.get(key) != null) {
    		this.refreshCell(this.indexByKey.get(key));
    	}
    }
    
    /**
     * Unsubscribes each item with a key other than -15 whose key the tracker holds, then stops the
     * tracker's preloading; without items it does nothing.
     */
    private void clearSubscriptions() {
    	if (this.quoteItems == null) {
    		return;
    	}
    	
    	for (QuoteItem2 item : this.quoteItems) {
    		if (item == null) continue;
    		
    		if (item.serviceId != -15) {
	    		String key = Byte.toString(item.serviceId) + "_" + item.symbolId;
		    	if (this.selectionTracker.containsKey(key)) {
		    		this.quoteManager.unsubscribe(item.serviceId, item.symbolId);
		    	}
    		}
    	}
    	if (this.selectionTracker != null) {
    		this.selectionTracker.stopPreload();
    	}
    }
    
    /**
     * Converts an adapter index to an on-screen child by subtracting the first visible position,
     * e.g. index 7 with first visible 4 gives child 3; cells scrolled out of view have no child
     * and are left for getView to rebind.
     */
    private void refreshCell(int index) {
    	if (this.gridAdapter != null && this.gridView != null) {
    		QuoteItem2 item = this.gridItems.get(index).quote;
    		int firstIndex = this.gridView.getFirstVisiblePosition();
			int cellIndex = index - firstIndex;
			View v = this.gridView.getChildAt(cellIndex);
			if (v != null) {
				ItemViewHolder holder = (ItemViewHolder)v.getTag();
				this.gridAdapter.bindItem(index, v, holder, item, true);
			}
    	}
    }
    
    /**
     * Moves an expired pending 16 item back to 122: drops its subscription and tracker key, clears
     * pending, and re-keys indexByKey under the same index so later updates with the new key still
     * find the cell; an item with no index is left untouched.
     */
    private void unsubscribeItem(QuoteItem2 item) {
    	String key = this.selectionTracker.buildKey(item);
    	Integer idx = this.indexByKey.get(key);
    	if (idx == null) {
    		return;
    	}
    	
    	// unsubscribe
    	if (this.selectionTracker.containsKey(key)) {
			this.quoteManager.unsubscribe(item.serviceId, item.symbolId);
			this.selectionTracker.getSymbolKeys().remove(key);
		}
    	// switch the item to type 122
    	item.serviceId = 122;
    	item.pending = false;
    	
    	// re-key the cell index
    	this.indexByKey.remove(key);
    	key = item.serviceId + "_" + item.symbolId;
    	this.indexByKey.put(key, idx);
    }
    
    /**
     * Removes a 122 subscription for the symbol if the tracker still holds one, since
     * subscribeItem switches to 16 without dropping it; then clears pending and notifies the
     * callback through message 100.
     */
    private void clearItemAndRefresh(QuoteItem2 item) {
    	String key = Byte.toString((byte) 122) + "_" + item.symbolId;
    	if (this.selectionTracker.containsKey(key)) {
			this.quoteManager.unsubscribe((byte) 122, item.symbolId);
			this.selectionTracker.getSymbolKeys().remove(key);
		}
    	
    	// clear the dirty flag
    	item.pending = false;
    	
    	// let the callback know the items changed
    	Message msg = new Message();
    	msg.what = 100;
    	this.messageHandler.sendMessage(msg);
    }
    
    /**
     * Switches an expired 122 item to 16, marks it pending and re-keys indexByKey to the same
     * index; if the new key is not tracked yet, it subscribes, resets the item, reloads its quote
     * and flag and records the key.
     */
    private void subscribeItem(QuoteItem2 item) {
    	String key = this.selectionTracker.buildKey(item);
    	Integer idx = this.indexByKey.get(key);
    	if (idx == null) {
    		return;
    	}
    	
    	// switch the item to type 16
    	item.serviceId = 16;
    	item.pending = true;
    	
    	// re-insert into indexByKey
    	this.indexByKey.remove(key);
    	key = this.selectionTracker.buildKey(item);
    	this.indexByKey.put(key, idx);
    	
    	// subscribe the switched item
    	if (!this.selectionTracker.containsKey(key)) {
			this.quoteManager.subscribe(item.serviceId, item.symbolId);
			item.reset();
			item.setSymbolQuote(quoteManager.fetchQuote(item.serviceId, item.symbolId));
	    	item.setQuoteData(quoteManager.fetchFlag(item.serviceId, item.symbolId));
			this.selectionTracker.getSymbolKeys().add(key);
		}
    }
    
	/**
	 * A quote cell reports its symbol and the stored column; a cell without a quote reports add
	 * for viewType 3 or edit for viewType 2, and the filler does nothing. The position is checked
	 * against the current gridItems, so a listener from before a shrinking reload returns quietly.
	 */
	class GridItemListener implements View.OnClickListener {
		private int itemIndex = -1;
		private int clickColumn = -1;
		GridItemListener(int index, int column) {
			this.itemIndex = index;
			this.clickColumn = column;
		}
		@Override
		public void onClick(View v) {
			
			if (callback == null || this.itemIndex < 0 || this.itemIndex >= gridItems.size()) {
				return;
			}
			
			GridItem gridItem = gridItems.get(this.itemIndex);
			
			QuoteItem2 item = gridItem.quote;
			if (item != null) {
				callback.onQuoteClick(item.serviceId, item.symbolId, item.symbolName, false, clickColumn,
						T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_NONE);
			} else {
				// function cells
				int viewType = gridItem.viewType;
				if (viewType == 3) {
					callback.onAddClick(MetroQuoteFragment.this);
				} else if (viewType == 2) {
					callback.onEditClick(MetroQuoteFragment.this);
				}
			}
		}
	};
	
	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (gridItems != null) {
				return gridItems.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (gridItems != null) {
				return gridItems.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Draws one quote cell: name, price and change texts, trend colours and arrows, then click
		 * listeners and the final name colour. getView calls it with effect false and refreshCell
		 * with effect true.
		 */
		public void bindItem(int position, View cellView, ItemViewHolder holder, final QuoteItem2 item, Boolean effect) {
			
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.colorLayout.setVisibility(View.VISIBLE);
			holder.funLayout.setVisibility(View.GONE);
			holder.updateLayout.setAlpha(0);
			// The update overlay is reset to hidden on every bind and only fades for refresh
			// redraws when animation is enabled.
			if (dataSource.isAnimationEnabled() && effect) {
				fadeOut(holder.updateLayout);
			}
			
			// With no quote yet, the symbol is shown with empty price texts and no click listeners;
			// the colours left from the view's last use are kept.
			if (item.symbolQuote == null) {
				// With no quote yet, the cell shows only the symbol id, and its taps are detached.
				holder.nameText.setText(item.symbolId != null ? item.symbolId : "");
				holder.priceText.setText("");
				holder.changeText.setText("");
				holder.changePercentText.setText("");
				holder.changeText.setCompoundDrawables(null, null, null, null);
				holder.nameBgLayout.setOnClickListener(null);
				holder.priceBgLayout.setOnClickListener(null);
				return;
			}
			
			Boolean isRisingSymbol = com.midero.aBkManager.AbkFacade.isSpecialCode(item.serviceId, item.symbolId);
			
			// Pick the displayed name
			String shortName = item.symbolName;
			// Text field 47 of the quote replaces symbolName unless the data source hides this
			// service id; a null or empty field keeps symbolName.
			String shortNameCH = item.symbolQuote.getItemText(47);
			if (dataSource != null && !dataSource.isTypeHidden(item.serviceId)) {
				if (shortNameCH != null && !shortNameCH.isEmpty()) {
					shortName = shortNameCH;
				}
			}
			
			if (shortName != null && !shortName.isEmpty()) {
				holder.nameText.setTextColor(Color.WHITE);
				// Ids other than 122, and other than 16 unless the special-code check passes, show
				// the name, except ids 21 and 31 without a leading "#", which show the symbol id.
				// The rest append the symbol id to a non-numeric name, e.g. "Foo" and "0005" give
				// "Foo 0005".
				if ((isRisingSymbol || item.serviceId != 16) && item.serviceId != 122) {
					if ((item.serviceId == 21 || item.serviceId == 31) && !item.symbolId.startsWith("#")) {
						holder.nameText.setText(item.symbolId);
					} else {
						holder.nameText.setText(shortName);
					}
				} else {
					if ( false == ViewSizer.isNumeric(shortName) ) {
						shortName = shortName + " " + item.symbolId;
					}
					holder.nameText.setText(shortName);
				}
				// "L" and "S" pick the long and short icons; any other non-null flag shows the
				// icon view with whatever background it already had.
				if (item.flag != null) {
					holder.iconView.setVisibility(View.VISIBLE);
					if (item.flag.equals("L")) {
						holder.iconView.setBackgroundResource(R.drawable.mbkui_icon_long);
					} else if (item.flag.equals("S")) {
						holder.iconView.setBackgroundResource(R.drawable.mbkui_icon_short);
					}
				}
			} else {
				holder.nameText.setText("");
				if (item.symbolId != null) {
					holder.nameText.setText(item.symbolId);
				}
			}
			
			// Replaces the previous layout listener so a recycled view carries only one ViewSizer,
			// then fits the name once now between sizes 14 and 13 within fitLimit.
			if (holder.nameSizer != null) {
				holder.nameText.removeOnLayoutChangeListener(holder.nameSizer);
			}
			holder.nameSizer = new ViewSizer(holder.nameText, 14.0, fitLimit, fitListener, scaler);
			holder.nameText.addOnLayoutChangeListener(holder.nameSizer);
			ViewSizer.fitText(scaler, holder.nameText, fitLimit, 14.0, 13.0);
			
			// Show Trade Status Alert Text Color
			TradeStatusHelper tradeHelper = new TradeStatusHelper(item.symbolQuote, item.quoteData);
			tradeHelper.applyStatusColor(holder.nameText);
			
			// Show Stock Price and Change
			if (tradeHelper.shouldShowTag() && 0.0 != item.symbolQuote.getValue(83)) {
				PriceTextView.showPrice(holder.priceText, item.symbolQuote, 83);
				PriceTextView.showChange(holder.changeText, item.symbolQuote, 116, getActivity(), scaler.scaleHeight(11.0));
				PriceTextView.showChange(holder.changePercentText, item.symbolQuote, 117, getActivity(), scaler.scaleHeight(11.0));
			} else {
				PriceTextView.showPrice(holder.priceText, item.symbolQuote, 0);
				PriceDirectionStyler priceStyler = new PriceDirectionStyler(item.symbolQuote);
				priceStyler.apply(holder.priceText);
				PriceTextView.showChange(holder.changeText, item.symbolQuote, 6, getActivity(), scaler.scaleHeight(11.0));
				PriceTextView.showChange(holder.changePercentText, item.symbolQuote, 7, getActivity(), scaler.scaleHeight(11.0));
			}
			
			// The price fits within 124 scaled units and the change percent within 45, while the
			// change text uses its layout's current width less 11, which is 0 or negative before
			// that layout is measured.
			int layoutWidth = ViewSizer.fitWidth(holder.priceText, scaler.scaleWidth(140.0-16.0));
			ViewSizer.fitText(scaler, holder.priceText, layoutWidth, 30.0, 20.0);
			
			layoutWidth = holder.changeLayout.getWidth() - scaler.scaleWidth(11.0);
			ViewSizer.fitText(scaler, holder.changeText, layoutWidth, 12.0, 10.0);
			
			layoutWidth = ViewSizer.fitWidth(holder.changePercentText, scaler.scaleWidth(45.0));
			ViewSizer.fitText(scaler, holder.changePercentText, layoutWidth, 12.0, 10.0);
			
			// Show Stock Change Color and Arrow
			int trendFlagDir = 0;
			if (tradeHelper.shouldShowTag() && 0.0 != item.symbolQuote.getValue(83)) {
				trendFlagDir = item.symbolQuote.getTrendFlag(83);
			} else {
				trendFlagDir = item.symbolQuote.getTrendFlag(0);
			}
			// Flags 3 and 4 tint the colour layer with the metro_red or metro_green resource at
			// 0.7 alpha and use highlight text; 3 adds the up arrow only when field 6's trend flag
			// is 0, and 4 adds the down arrow only when it is 1. Flags 0 and 1 use the plain
			// background with the _red or _green outline, and other values the plain outline.
			if (trendFlagDir == 3) {
				holder.changeText.setTextColor(QuoteColors.colorHighlight);
				holder.changePercentText.setTextColor(QuoteColors.colorHighlight);
				holder.priceText.setTextColor(QuoteColors.colorHighlight);
				holder.colorLayout.setBackgroundResource(R.color.mbkui_color_qoute_metro_red);
				holder.contentLayout.setBackgroundResource(R.drawable.mbkui_symbol_gridview_item_line);
				holder.nameBgMask.setBackgroundResource(R.color.mbkui_color_qoute_metro_black);
				holder.colorLayout.setAlpha((float)0.7);
				holder.nameBgMask.setAlpha((float)1);
				
				if (item.symbolQuote.getTrendFlag(6) == 0) {
					Drawable img = getActivity().getResources().getDrawable(R.drawable.mbkui_icon_up_white);
					holder.changeText.setCompoundDrawablePadding((int)((double)scaler.scaleHeight(11.0)*0.3));
					img.setBounds(0, 0, scaler.scaleHeight(11.0), scaler.scaleHeight(11.0));
					holder.changeText.setCompoundDrawables(null, null, img, null);
				}
			} else if (trendFlagDir == 4){
				holder.changeText.setTextColor(QuoteColors.colorHighlight);
				holder.changePercentText.setTextColor(QuoteColors.colorHighlight);
				holder.priceText.setTextColor(QuoteColors.colorHighlight);
				holder.colorLayout.setBackgroundResource(R.color.mbkui_color_qoute_metro_green);
				holder.contentLayout.setBackgroundResource(R.drawable.mbkui_symbol_gridview_item_line);
				holder.nameBgMask.setBackgroundResource(R.color.mbkui_color_qoute_metro_black);
				holder.colorLayout.setAlpha((float)0.7);
				holder.nameBgMask.setAlpha((float)1);
				
				if (item.symbolQuote.getTrendFlag(6) == 1) {
					Drawable img = getActivity().getResources().getDrawable(R.drawable.mbkui_icon_down_white);
					holder.changeText.setCompoundDrawablePadding((int)((double)scaler.scaleHeight(11.0)*0.3));
					img.setBounds(0, 0, scaler.scaleHeight(11.0), scaler.scaleHeight(11.0));
					holder.changeText.setCompoundDrawables(null, null, img, null);
				}
			} else if (trendFlagDir == 0) {
				holder.colorLayout.setBackgroundResource(R.color.mbkui_color_qoute_metro_bg);
				holder.contentLayout.setBackgroundResource(R.drawable.mbkui_symbol_gridview_item_line_red);
				
				holder.nameBgMask.setBackgroundResource(R.color.mbkui_color_qoute_metro_black);
				holder.colorLayout.setAlpha((float)1);
				holder.nameBgMask.setAlpha((float)1);
			} else if (trendFlagDir == 1) {
				holder.colorLayout.setBackgroundResource(R.color.mbkui_color_qoute_metro_bg);
				holder.contentLayout.setBackgroundResource(R.drawable.mbkui_symbol_gridview_item_line_green);
				
				holder.nameBgMask.setBackgroundResource(R.color.mbkui_color_qoute_metro_black);
				holder.colorLayout.setAlpha((float)1);
				holder.nameBgMask.setAlpha((float)1);
			} else {
				holder.contentLayout.setBackgroundResource(R.drawable.mbkui_symbol_gridview_item_line);
				holder.colorLayout.setBackgroundResource(R.color.mbkui_color_qoute_metro_bg);
				
				holder.nameBgMask.setBackgroundResource(R.color.mbkui_color_qoute_metro_black);
				holder.colorLayout.setAlpha((float)1);
				holder.nameBgMask.setAlpha((float)1);
			}
			
			// Set background color for price cell
			holder.priceText.setBackgroundResource(R.color.mbkui_color_Transparent);
			
			// Name taps report column 47 and price taps the price field chosen above.
			holder.nameBgLayout.setOnClickListener(new GridItemListener(position, 47));
			holder.priceBgLayout.setOnClickListener(new GridItemListener(position,
					(tradeHelper.shouldShowTag() && 0.0 != item.symbolQuote.getValue(83)) ? 83 : 0));
			
			// warning highlight
			if (true == item.symbolQuote.hasWarning() && dataSource != null && true == dataSource.isWarningEnabled()) {
				holder.nameText.setTextColor(QuoteColors.colorWarning);
				return;
			}

			// Each branch sets a fixed name colour, which replaces the colour applyStatusColor set
			// earlier.
			if ( item.serviceId == 15 || item.serviceId == 22 ) {
				holder.nameText.setTextColor(QuoteColors.colorSpecial);
			} 
			
			else if (item.serviceId == 122 ) {
				holder.nameText.setTextColor(QuoteColors.colorSuspended);
			}
			else
				holder.nameText.setTextColor(Color.WHITE);
		}

		/**
		 * Hides the quote layers; viewType 2 and 3 show the function layer with the edit or add
		 * icon, and any other type hides the function and colour layers, leaving a blank cell.
		 */
		public void bindPlaceholder(View cellView, ItemViewHolder holder, GridItem gridItem) {
			holder.contentLayout.setVisibility(View.INVISIBLE);
			holder.colorLayout.setVisibility(View.INVISIBLE);
			
			int viewType = gridItem.viewType;
			if (viewType == 2) {
				holder.funLayout.setVisibility(View.VISIBLE);
				holder.funNameText.setBackgroundResource(R.drawable.mbkui_icon_portfolio_edit);
			} else if (viewType == 3) {
				holder.funLayout.setVisibility(View.VISIBLE);
				holder.funNameText.setBackgroundResource(R.drawable.mbkui_icon_portfolio_add);
			} else {
				holder.funLayout.setVisibility(View.GONE);
				holder.colorLayout.setVisibility(View.GONE);
				holder.contentLayout.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Calls loadAround before binding, which can subscribe nearby symbols through
		 * selectionCallback. A new view is inflated, scaled and given a holder as its tag, and a
		 * recycled view reuses its holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (selectionTracker != null) {
				selectionTracker.loadAround(position);
			}
			
			ItemViewHolder holder = null;
			View rowView = null;
			if (convertView == null) {
				holder = new ItemViewHolder();
				
				LayoutInflater inflater = LayoutInflater.from(context);
				rowView = inflater.inflate(R.layout.mbkui_layout_fragment_quote_symbol_gridquote_item, parent, false);
				
				holder.updateLayout = (LinearLayout) rowView.findViewById(ViewIds.layout_update);
				holder.updateLayout.setAlpha(0);
				holder.funLayout = (RelativeLayout) rowView.findViewById(ViewIds.layout_funitem);
				holder.nameBgLayout = (RelativeLayout)rowView.findViewById(ViewIds.RelativeLayout_name_bg);
				holder.bottomLayout = (LinearLayout) rowView.findViewById(ViewIds.LinearLayout_bottom);
				holder.contentLayout = (RelativeLayout) rowView.findViewById(ViewIds.layout_bg_content);
				holder.colorLayout = (LinearLayout) rowView.findViewById(ViewIds.layout_bg_color);
				holder.nameBgMask = (LinearLayout) rowView.findViewById(ViewIds.layout_name_bg_mask);
				holder.priceBgLayout = (LinearLayout) rowView.findViewById(ViewIds.LinearLayout_price_bg);
				holder.nameText = (TextView) rowView.findViewById(ViewIds.tv_name);
				holder.priceText = (TextView) rowView.findViewById(ViewIds.tv_price);
				holder.changeLayout = (LinearLayout) rowView.findViewById(ViewIds.LinearLayout_change);
				holder.changeText = (TextView) rowView.findViewById(ViewIds.tv_change);
				holder.changePercentText = (TextView) rowView.findViewById(ViewIds.tv_change_per);
				holder.funNameText = (TextView) rowView.findViewById(ViewIds.tv_fun_name);
				holder.iconView = (ImageView) rowView.findViewById(ViewIds.ImageView_icon);
				
				scaler.scaleView(holder.iconView);
				scaler.setTextViewSize(14.0, holder.nameText);
                scaler.setTextViewSize(30.0, holder.priceText);
                scaler.setTextViewSize(12.0, holder.changeText);
                scaler.setTextViewSize(12.0, holder.changePercentText);
                scaler.setTextViewSize(12.0, holder.funNameText);
                
                holder.iconView.getLayoutParams().height = scaler.scaleHeight(16.0);
                holder.nameText.getLayoutParams().height = scaler.scaleHeight(26.0);
                holder.nameBgMask.getLayoutParams().height = scaler.scaleHeight(26.0);
                
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.bottomLayout.getLayoutParams();
                if (layoutParams != null) {
                	layoutParams.setMargins(scaler.scaleWidth(6.0), 0, scaler.scaleWidth(6.0), 0);
                }
                layoutParams = (LinearLayout.LayoutParams)holder.priceText.getLayoutParams();
                if (layoutParams != null) {
                	layoutParams.setMargins(0, scaler.scaleHeight(2.0), 0, 0);
                }
                
				FrameLayout frameLayout = (FrameLayout) rowView.findViewById(ViewIds.layout_framelayout);
				// Every new cell takes cellHeight as computed by the last reload; views inflated
				// before any reload keep WRAP_CONTENT.
				AbsListView.LayoutParams absParmas = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
				frameLayout.setLayoutParams(absParmas);
				rowView.setTag(holder);
				
			} else {
				rowView = convertView;
				holder = (ItemViewHolder)rowView.getTag();
			}
			
			// The flag icon stays hidden unless bindItem finds a flag for this item.
			holder.iconView.setVisibility(View.GONE);
			
			// A position past the current gridItems returns the view without binding it.
			if (gridItems.size() <= position) {
				return rowView;
			}
			
			GridItem gridItem = gridItems.get(position);
			// Quote cells bind without the fade; other cells get a click listener on the function
			// layer with column 0.
			if (gridItem.viewType != 1 || gridItem.quote == null) {
				this.bindPlaceholder(rowView, holder, gridItem);
				holder.funLayout.setOnClickListener(new GridItemListener(position, 0));
			} else {
				this.bindItem(position, rowView, holder, gridItem.quote, false);
			}
			
			holder.position = position;
			return rowView;
		}
		
	}
	
	/**
	 * Cached in each cell's tag; nameSizer is the layout listener currently attached to nameText,
	 * so bindItem can detach it before adding a new one.
	 */
	class ItemViewHolder {
		LinearLayout updateLayout = null;
		RelativeLayout contentLayout = null;
		LinearLayout colorLayout = null;
		LinearLayout nameBgMask = null;
		ImageView iconView = null;
		LinearLayout bottomLayout = null;
		LinearLayout changeLayout = null;
		LinearLayout priceBgLayout = null;
		RelativeLayout funLayout = null;
		RelativeLayout nameBgLayout = null;
		TextView nameText = null;
		TextView priceText = null;
		TextView changeText = null;
		TextView changePercentText = null;
		TextView funNameText = null;
		ViewSizer nameSizer = null;
		int position = 0;
	}

}
