/*
 * Shows CAS and VCM values for the host's symbol, read from a quote that QuoteManager keeps for
 * the open symbol. onRefresh2 closes the previously open symbol, opens the host's current one,
 * keeps its quote, asks for special info and fills the views. Later quote updates arrive through
 * onListUpdated and onRangeUpdated, which redraw only when the service and symbol ids match the
 * open pair. serviceId and symbolId are the pair used to close the symbol again in onDataUnloaded
 * or on the next refresh.
 */
package melreRen.fragment.bidask;

import melreRen.fragment.stockAnalysis.QuoteManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.tools.PriceDirectionStyler;

public class SpecialInfoFragment extends BaseLayoutFragment
{
	/** Host that supplies the symbol to show. */
	public interface SpecialInfoHost
	{
		// get symbol's object.
		SymbolObj getSymbol();
	}

	// helper for communicating with super fragment.
	private SpecialInfoHost host;
	/**
	 * The service and symbol ids of the symbol this fragment has open; they are kept so the same
	 * pair can be closed later.
	 */
	private byte serviceId = 0;
	private String symbolId = null;
	/**
	 * Quote object from QuoteManager for the open pair; refreshViews reads every value from it.
	 */
	private SymbolQuote symbolInfo = null;
	// Views
	private LinearLayout vcmLayout;
	/**
	 * VCM value fields, filled from the quote or set to "-" when the symbol does not support VCM.
	 */
	private TextView vcmValue1 = null;
	private TextView vcmValue2 = null;
	private TextView vcmValue3 = null;
	private TextView vcmValue4 = null;
	private TextView vcmValue5 = null;
	/**
	 * CAS section; refreshViews fills only the first three values, the rest are bound and scaled.
	 */
	private LinearLayout casLayout;
	private TextView casValue1 = null;
	private TextView casValue2 = null;
	private TextView casValue3 = null;
	private TextView casValue4 = null;
	private TextView casValue5 = null;
	private TextView casValue6 = null;
	private TextView casValue7 = null;
	
	
	/*
	 * Callback after quote updated.
	 */
	private void refreshViews()
	{
		// Situation 1: [Shared] CAS information.
		casValue1.setText(symbolInfo.formatItem(108));
		// The CAS values come from quote items 108, 109 and 110 in that order.
		casValue2.setText(symbolInfo.formatItem(109));
		casValue3.setText(symbolInfo.formatItem(110));

		// Situation 2: [Shared] VCM information.
		
		PriceDirectionStyler styler = new PriceDirectionStyler(symbolInfo);
		// PriceDirectionStyler decides from the quote whether the VCM items apply to this symbol.
		if(true == styler.supportsVcm())
		{
			//the symbol supports VCM functionality.
		    vcmValue1.setText(symbolInfo.formatItem(113));
		    // The mapping is not sequential: values 1 to 3 take items 113 to 115, while values 4
		    // and 5 take items 111 and 112.
		    vcmValue2.setText(symbolInfo.formatItem(114));
		    vcmValue3.setText(symbolInfo.formatItem(115));
		    vcmValue4.setText(symbolInfo.formatItem(111));
		    vcmValue5.setText(symbolInfo.formatItem(112));	    	
		}
		else
		{
			//the symbol does not allow VCM functionality.
		    vcmValue1.setText("-");
		    // Each VCM value shows "-" so stale numbers from a previous symbol are not left on
		    // screen.
		    vcmValue2.setText("-");
		    vcmValue3.setText("-");
		    vcmValue4.setText("-");
		    vcmValue5.setText("-");
	    	
		}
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
		// The activity is checked after the parent fragment, so it wins if both implement
		// SpecialInfoHost.
		if ( parent instanceof SpecialInfoHost )
			host = (SpecialInfoHost)parent;
		if ( activity instanceof SpecialInfoHost )
			host = (SpecialInfoHost)activity;
	}
	
	/**
	 * 還原 Fragment.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cleared so onRefresh2 stops fetching symbols once detached.
		host = null;
	}
	
	
	/** {@inheritDoc} */
	@Override
	protected int getLayoutId()
	{	return R.layout.mbkui_layout_fragment_stock_overveiw_special_info;	}
	
	/** {@inheritDoc} */
	@Override
	protected void bindViews(LayoutInflater layoutInflater,View root)
	{
		// VCM Information layout
		vcmLayout = (LinearLayout)root.findViewById(ViewIds.ll_VCM);
		// Looks up all value views once; refreshViews and applyViewStyle use these fields.
		vcmValue1 = (TextView)root.findViewById(ViewIds.tv_VCM_item1_value);
		vcmValue2 = (TextView)root.findViewById(ViewIds.tv_VCM_item2_value);
		vcmValue3 = (TextView)root.findViewById(ViewIds.tv_VCM_item3_value);
		vcmValue4 = (TextView)root.findViewById(ViewIds.tv_VCM_item4_value);
		vcmValue5 = (TextView)root.findViewById(ViewIds.tv_VCM_item5_value);

		// CAS Information layout
		casLayout = (LinearLayout)root.findViewById(ViewIds.ll_CAS);
		// Seven CAS value views are bound to match the seven CAS labels scaled in applyViewStyle.
		casValue1 = (TextView)root.findViewById(ViewIds.tv_CAS_item1_value);
		casValue2 = (TextView)root.findViewById(ViewIds.tv_CAS_item2_value);
		casValue3 = (TextView)root.findViewById(ViewIds.tv_CAS_item3_value);
		casValue4 = (TextView)root.findViewById(ViewIds.tv_CAS_item4_value);
		casValue5 = (TextView)root.findViewById(ViewIds.tv_CAS_item5_value);
		casValue6 = (TextView)root.findViewById(ViewIds.tv_CAS_item6_value);
		casValue7 = (TextView)root.findViewById(ViewIds.tv_CAS_item7_value);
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
		// VCM Information Layout
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_TitleVCM)));
		// Labels and titles are looked up here by id, since no field holds them, and scaled along
		// with their values.
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_VCM_item1)));
		scaler.scaleTextView(vcmValue1);
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_VCM_item2)));
		scaler.scaleTextView(vcmValue2);
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_VCM_item3)));
		scaler.scaleTextView(vcmValue3);
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_VCM_item4)));
		scaler.scaleTextView(vcmValue4);
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_VCM_item5)));
		scaler.scaleTextView(vcmValue5);

		// CAS Information layout
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_TitleCAS)));
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_CAS_item1)));
		scaler.scaleTextView(casValue1);
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_CAS_item2)));
		scaler.scaleTextView(casValue2);
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_CAS_item3)));
		scaler.scaleTextView(casValue3);
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_CAS_item4)));
		scaler.scaleTextView(casValue4);
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_CAS_item5)));
		scaler.scaleTextView(casValue5);
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_CAS_item6)));
		scaler.scaleTextView(casValue6);
		scaler.scaleTextView(((TextView)root.findViewById(ViewIds.tv_CAS_item7)));
		scaler.scaleTextView(casValue7);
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
		// Without a host the previously open symbol stays open and the views are not changed.
		if ( host==null )
			return;
		// Closing must come before the ids are overwritten, since they name the symbol to close.
		if ( symbolId!=null )
			QuoteManager.closeSymbol(serviceId, symbolId);
		// Retrieve symbol information, set service Id and symbol Id
		serviceId = host.getSymbol().getServiceId();
		// host.getSymbol() is called twice, once for each id.
		symbolId = host.getSymbol().getSymbolId();
		
		// Open current symbol and get quote info.
		QuoteManager.openSymbol(serviceId, symbolId);
		// The quote is read right after opening the symbol, and refreshViews draws it at once.
		symbolInfo = QuoteManager.getQuote(serviceId, symbolId);
		
		// Request Special Information
		QuoteManager.requestSpecialInfo(serviceId, symbolId);

		// Refresh the UI
		refreshViews();
	}
	
	/*
	 * PreLoad Data Complete.
	 */
	@Override
	public void onDataLoaded()
	{}
	
	/*
	 * Destroy data resource.
	 */
	@Override
	protected void onDataUnloaded()
	{
		// Close previous symbol.
		if ( symbolId!=null )
			QuoteManager.closeSymbol(serviceId, symbolId);
	}
	
	/*
	 * Callback after item quote updated.
	 */
	@Override
	public void onListUpdated(byte nServiceId,String sSymbolId,ArrayList<Integer> nFields)
	{
		// Redraws only for updates to the open pair; before any refresh symbolId is null and
		// equals never matches.
		if ( nServiceId==serviceId && sSymbolId.equals(symbolId) )
			refreshViews();
	}
	
	/*
	 * Callback after range quote updated.
	 */
	@Override
	public void onRangeUpdated(byte nServiceId,String sSymbolId,ArrayList<Integer> nFields)
	{
		// Same check as onListUpdated, for range updates.
		if ( nServiceId==serviceId && sSymbolId.equals(symbolId) )
			refreshViews();
	}
}
