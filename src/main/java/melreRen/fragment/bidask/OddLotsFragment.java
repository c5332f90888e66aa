package melreRen.fragment.bidask;

import melreRen.fragment.stockAnalysis.QuoteManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.ui.component.PriceTextView;

/**
 * Shows odd-lot quote fields for the host's symbol. The symbol is opened through QuoteManager, and
 * the views are refreshed on updates for that symbol only.
 */
public class OddLotsFragment extends BaseLayoutFragment
{
	/** Host that supplies the symbol to show. */
	public interface OddLotsHost
	{
		// get symbol's object.
		SymbolObj getSymbol();
	}

	// helper for communicating with super fragment.
	private OddLotsHost host;
	private byte serviceId = 0;
	private String symbolId = null;
	private SymbolQuote symbolInfo = null;
	// Views
	private TextView matchTimeText = null;
	private TextView buyText = null;
	private TextView sellText = null;
	private TextView matchPriceText = null;
	private TextView matchVolText = null;
	private TextView oddLotsTimeText = null;
	private TextView oddLotsBidText = null;
	private TextView oddLotsAskText = null;
	private TextView oddLotsPriceText = null;
	private TextView oddLotsVolText = null;

	
	/** 切換商品 */
	private void switchSymbol()
	{
		// Close previous symbol.
		if ( symbolId != null )
			QuoteManager.closeSymbol(serviceId, symbolId);

		// The previous symbol is closed before the host is checked, so it is closed even when no
		// new symbol follows.
		if ( host == null )
			return;
		SymbolObj symbol = host.getSymbol();
		if ( symbol == null )
			return;

		// Retrieve symbol information, set service Id and symbol Id
		serviceId = symbol.getServiceId();
		symbolId = symbol.getSymbolId();

		// Open current symbol and get quote info.
		QuoteManager.openSymbol(serviceId, symbolId);
		// The quote may be null, and refreshViews then leaves the views unchanged.
		symbolInfo = QuoteManager.getQuote(serviceId, symbolId);

		// Refresh the UI
		refreshViews();
	}
	
	
	/*
	 * Callback after quote updated.
	 */
	private void refreshViews()
	{
		if ( symbolInfo == null )
			return;

		// [Shared] Odd Lots Information Area
		// Odd Lot Time
		oddLotsTimeText.setText(symbolInfo.formatItem(71));
		// Odd Lot Bid
		PriceTextView.setQuoteText(oddLotsBidText, symbolInfo, 73);
		// Odd Lot Ask
		PriceTextView.setQuoteText(oddLotsAskText, symbolInfo, 74);
		// Odd Lot Price
		PriceTextView.setQuoteText(oddLotsPriceText, symbolInfo, 72);
		// Odd Lot Volume
		oddLotsVolText.setText(symbolInfo.formatItem(75));
	}

	/**
	 * 初始化 Fragment.
	 * 
	 * @param activity : 父Activity
	 */
	@Override
	public void onAttach(Context activity)
	{
		super.onAttach(activity);

		// 取得父物件
		Fragment parent = getParentFragment();
		// The activity is checked second, so it wins when both it and the parent implement
		// OddLotsHost.
		if ( parent instanceof OddLotsHost )
			host = (OddLotsHost)parent;
		if ( activity instanceof OddLotsHost )
			host = (OddLotsHost)activity;
	}

	/**
	 * 還原 Fragment.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		host = null;
	}

	/** {@inheritDoc} */
	@Override
	protected int getLayoutId()
	{
		return R.layout.mbkui_layout_fragment_stock_overview_odd_lots;
	}

	/** {@inheritDoc} */
	@Override
	protected void bindViews(LayoutInflater layoutInflater, View root)
	{
		matchTimeText = (TextView)root.findViewById(ViewIds.odd_match_time);
		buyText = (TextView)root.findViewById(ViewIds.odd_buy);
		sellText = (TextView)root.findViewById(ViewIds.odd_sell);
		matchPriceText = (TextView)root.findViewById(ViewIds.odd_match_price);
		matchVolText = (TextView)root.findViewById(ViewIds.odd_match_vol);
		oddLotsTimeText	= (TextView)root.findViewById(ViewIds.TextViewOddLotsTime);
		oddLotsBidText 	= (TextView)root.findViewById(ViewIds.TextViewOddLotsBid);
		oddLotsAskText 	= (TextView)root.findViewById(ViewIds.TextViewOddLotsAsk);
		oddLotsPriceText = (TextView)root.findViewById(ViewIds.TextViewOddLotsPrice);
		oddLotsVolText 	= (TextView)root.findViewById(ViewIds.TextViewOddLotsVol);
	}

	/**
	 * 設置 Button 的 Touch Listener.
	 * 
	 * @param root	: Fragment View root
	 * 
	 * @see melreRen.base.BaseLayoutFragment#setupListeners(android.view.View)
	 */
	@Override
	protected void setupListeners(View root)
	{}

	/**
	 * 設定樣式.
	 * 
	 * @param root	: Fragment View root
	 * @param scaler	: 畫面縮放最佳化設定
	 * 
	 * @see melreRen.base.BaseLayoutFragment#applyViewStyle(android.view.View, app.layout.ScreenScaler)
	 */
	@Override
	protected void applyViewStyle(View root, ScreenScaler scaler)
	{
		// Labels and values are scaled together so their text sizes stay matched.
		scaler.scaleTextView(matchTimeText);
		scaler.scaleTextView(buyText);
		scaler.scaleTextView(sellText);
		scaler.scaleTextView(matchPriceText);
		scaler.scaleTextView(matchVolText);
		scaler.scaleTextView(oddLotsTimeText);
		scaler.scaleTextView(oddLotsBidText);
		scaler.scaleTextView(oddLotsAskText);
		scaler.scaleTextView(oddLotsPriceText);
		scaler.scaleTextView(oddLotsVolText);
	}

	/**
	 * 初始化 子Fragment.
	 */
	@Override
	protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View root)
	{}

	/** {@inheritDoc} */
	@Override
	protected void onRefresh2()
	{
		// The ids are cleared first, so without a host or symbol, update callbacks match nothing
		// and onDataUnloaded closes nothing.
		if ( symbolId != null )
			QuoteManager.closeSymbol(serviceId, symbolId);
		serviceId = 0;
		symbolId = null;
		symbolInfo = null;

		if ( host == null )
			return;

		SymbolObj symbol = host.getSymbol();
		if ( symbol == null )
			return;

		// Retrieve symbol information, set service Id and symbol Id
		serviceId = symbol.getServiceId();
		symbolId = symbol.getSymbolId();

		// Open current symbol and get quote info.
		QuoteManager.openSymbol(serviceId, symbolId);
		symbolInfo = QuoteManager.getQuote(serviceId, symbolId);

		// Refresh the UI
		refreshViews();
	}

	/*
	 * PreLoad Data Complete.
	 */
	@Override
	public void onDataLoaded()
	{
		// Preloaded data is complete, so the current symbol is swapped for the host's.
		switchSymbol();
	}

	/*
	 * Destroy data resource.
	 */
	@Override
	protected void onDataUnloaded()
	{
		// Close previous symbol.
		if ( symbolId != null )
			QuoteManager.closeSymbol(serviceId, symbolId);
	}

	/*
	 * Callback after item quote updated.
	 */
	@Override
	public void onListUpdated(byte nServiceId, String sSymbolId, ArrayList<Integer> nFields)
	{
		// A null symbolId never matches, so updates are ignored until a symbol is open. sSymbolId
		// must be non-null.
		if ( nServiceId == serviceId && sSymbolId.equals(symbolId) )
			refreshViews();
	}

	/*
	 * Callback after range quote updated.
	 */
	@Override
	public void onRangeUpdated(byte nServiceId, String sSymbolId, ArrayList<Integer> nFields)
	{
		if ( nServiceId == serviceId && sSymbolId.equals(symbolId) )
			refreshViews();
	}
}
