/*
 * Shows symbol suggestions for portfolio editing. It filters the last loaded SymbolTableReply by a
 * case-insensitive keyword and hands the result to swapSuggestions. symbolData is the shared
 * state: onSymbolDataLoaded replaces it, filterSuggestions clears it on an empty query, and
 * filterSymbols reads it. initViews filters the data already held before asking serviceSession for
 * a new search. A pick, made by tapping a row or its add button, goes to the listener given
 * through setSelectionListener, and the search then collapses.
 */
package garvario.activity.PortfolioEdit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolTableReply;

import app.account.AppSettings;
import app.layout.ScreenScaler;

import java.util.ArrayList;

import melreRen.tools.ViewSizer;
import melreRen.ui.searchView.symbol.SymbolItem;
import melreRen.ui.searchView.symbol.SymbolSearchView;
import renvaTra.style.QuoteColors;

class PortfolioEditSearchView
extends SymbolSearchView
{
  /**
   * This one handler is returned by every setSelectionListener call; it forwards each intent to
   * handleSearchIntent and returns that method's answer.
   */
  private IntentHandler intentHandler = new IntentHandler()
  {
    @Override
    public boolean handleIntent(Intent intent)
    {
      return PortfolioEditSearchView.this.handleSearchIntent(intent);
    }
  };
  /**
   * Holds the last filtered list passed to swapSuggestions; each filter builds a new list rather
   * than editing this one.
   */
  private ArrayList<SymbolItem> results;
  /**
   * Null until onSymbolDataLoaded runs, and null again after an empty query; while null, filtering
   * yields an empty list.
   */
  private SymbolTableReply symbolData;
  /**
   * While this is null, tapping a row or an add button notifies no one and leaves the search open.
   */
  private OnSymbolSelectedListener selectionListener;
  
  public PortfolioEditSearchView(Context context)
  {
    super(context);
  }
  
  public PortfolioEditSearchView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  // Returns true when neither the symbol id nor the symbol name contains the keyword.
  @SuppressLint({"DefaultLocale"})
  private boolean missesKeyword(byte serviceId, String symbolId, String symbolName, String keyword)
  {
    // Both sides are lowercased, so keyword "tsm" matches a name "TSMC". A null id throws
    // NullPointerException; a null name throws only when the id misses the keyword.
    return (!symbolId.toLowerCase().contains(keyword.toLowerCase())) && (!symbolName.toLowerCase().contains(keyword.toLowerCase()));
  }
  
  /**
   * Keeps the order of symbolList. An empty keyword would match every symbol, since every string
   * contains "". filterSuggestions, however, clears symbolData first on an empty query, so that
   * path returns an empty list.
   */
  private ArrayList<SymbolItem> filterSymbols(String keyword)
  {
    ArrayList<SymbolItem> localArrayList = new ArrayList();
    if (this.symbolData != null)
    {
      for (SymbolObj obj : this.symbolData.symbolList)
      {
        // Negated because missesKeyword returns true on a miss, so only matching symbols are
        // kept.
        if (!missesKeyword(obj.getServiceId(), obj.getSymbolId(), obj.getSymbolName(), keyword)) {
          localArrayList.add(new SymbolItem(false, obj.getServiceId(), obj.getSymbolId(), obj.getSymbolName()));
        }
      }
    }
    return localArrayList;
  }
  
  /**
   * A new one-element list is built for each search request.
   */
  private ArrayList<String> getSortTerms()
  {
    ArrayList<String> localArrayList = new ArrayList();
    localArrayList.add("CATEGORY_SIW");
    return localArrayList;
  }
  
  /**
   * Replaces any earlier listener; the returned handler is the same object on every call.
   */
  public IntentHandler setSelectionListener(SearchParams params, OnSymbolSelectedListener listener)
  {
    this.selectionListener = listener;
    return this.intentHandler;
  }
  
  @Override
  protected final void initViews()
  {
    // With no query text, neither local filtering nor a remote search happens.
    if (this.queryText == null) {
      return;
    }
    // The local filter runs first so that symbols already held appear before the remote request is
    // sent.
    filterSuggestions(this.queryText);
    serviceSession.requestSearch(this.queryText, getSearchTarget(), getSortTerms());
  }
  
  /**
   * Builds a new array on each call; only its last byte varies, taken from the platform code in
   * AppSettings.
   */
  protected byte[] getSearchTarget()
  {
    return new byte[] { 16, 1, 109, 122, 15, AppSettings.getInstance2(getContext()).getPlatformCode() };
  }
  
  /**
   * Works only on rows made by createSuggestionView, because it reads the ViewHolder from the view
   * tag.
   */
  @Override
  protected void bindSuggestion(View view, final Context context, Cursor cursor)
  {
    PortfolioEditSearchView.ViewHolder localViewHolder = (PortfolioEditSearchView.ViewHolder)view.getTag();
    final SymbolItem localSymbolItem = new SymbolItem(cursor);
    localViewHolder.nameView.setText(formatSuggestionText(localSymbolItem));
    ScreenScaler localScreenScaler = ScreenScaler.getInstance(context);
    ViewSizer.fitTextSize(localScreenScaler, localViewHolder.nameView, localScreenScaler.scaleWidth(120.0D), localScreenScaler.scaleWidth(38.0D), 14.0D, 8.0D);
    // Both branches set a color, so a reused row never keeps the color of the symbol it showed
    // before.
    if (122 == localSymbolItem.serviceId) {
      localViewHolder.nameView.setTextColor(QuoteColors.highlightColor);
    } else {
      localViewHolder.nameView.setTextColor(QuoteColors.defaultColor);
    }
    // Each bind replaces the listener with one holding this row's SymbolItem, so a reused row
    // reports the symbol it now shows. Unlike onSuggestionClicked, this path does not check
    // isSymbol.
    localViewHolder.addButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (PortfolioEditSearchView.this.selectionListener != null)
        {
          PortfolioEditSearchView.this.selectionListener.onSymbolSelected(localSymbolItem.serviceId, localSymbolItem.symbolId, localSymbolItem.symbolName);
          PortfolioEditSearchView.this.collapseSearch();
        }
      }
    });
    localViewHolder.icon.setImageResource(localSymbolItem.isRecord ? android.R.drawable.ic_menu_view : R.drawable.mbkui_icon_action_bar_search);
  }
  
  /**
   * Looks up the three child views and scales them once per created view, then keeps them in a
   * ViewHolder tag so that bindSuggestion avoids repeated findViewById calls.
   */
  @Override
  protected View createSuggestionView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater)
  {
    View localView = inflater.inflate(R.layout.garvario_layout_activity_portfolio_edit_search, parent, false);
    PortfolioEditSearchView.ViewHolder localViewHolder = new PortfolioEditSearchView.ViewHolder();
    localViewHolder.icon = ((ImageView)localView.findViewById(R.id.imageView));
    localViewHolder.nameView = ((TextView)localView.findViewById(R.id.textView_Name));
    localViewHolder.addButton = ((ImageButton)localView.findViewById(R.id.imageButton_Add));
    ScreenScaler localScreenScaler = ScreenScaler.getInstance(getContext());
    localScreenScaler.scaleView(localView.findViewById(R.id.relativeLayout_Root));
    localScreenScaler.scaleView(localViewHolder.icon);
    localScreenScaler.scaleView(localViewHolder.addButton);
    localScreenScaler.scaleTextView(localViewHolder.nameView);
    localView.setTag(localViewHolder);
    return localView;
  }
  
  /**
   * An empty query drops the held symbol data, and the list stays empty until onSymbolDataLoaded
   * supplies new data.
   */
  @Override
  protected void filterSuggestions(String query)
  {
    if (query.isEmpty()) {
      this.symbolData = null;
    }
    this.results = filterSymbols(query);
    swapSuggestions(this.results);
  }
  
  /**
   * Filters by the reply's tableName, not by queryText. A null reply throws NullPointerException
   * after symbolData has already been set to null.
   */
  @Override
  protected void onSymbolDataLoaded(SymbolTableReply result)
  {
    this.symbolData = result;
    this.results = filterSymbols(result.tableName);
    swapSuggestions(this.results);
  }
  
  /**
   * Returns false and leaves the search open for non-symbol rows or when no listener is set;
   * otherwise it notifies the listener, collapses the search and returns true.
   */
  @Override
  protected boolean onSuggestionClicked(Cursor cursor)
  {
    SymbolItem localSymbolItem = new SymbolItem(cursor);
    if (!localSymbolItem.isSymbol) {
      return false;
    }
    if (this.selectionListener == null) {
      return false;
    }
    this.selectionListener.onSymbolSelected(localSymbolItem.serviceId, localSymbolItem.symbolId, localSymbolItem.symbolName);
    collapseSearch();
    return true;
  }
  
  class ViewHolder
  {
    ImageView icon;
    TextView nameView;
    ImageButton addButton;
    
    ViewHolder() {}
  }
  
  public static abstract interface OnSymbolSelectedListener
  {
    public abstract void onSymbolSelected(int serviceId, String symbolId, String symbolName);
  }
  
  public static abstract interface IntentHandler
  {
    public abstract boolean handleIntent(Intent intent);
  }
  
  /**
   * Has no members; setSelectionListener accepts an instance of it.
   */
  public static abstract interface SearchParams {}
}
