/*
 * Shows a dated list of margin and deficit balances, with their changes, for one of two markets
 * selected by the display type in the arguments. onRefresh2 copies that type into viewType and
 * asks DividendManager for OTC balances when it is 1 and listed balances otherwise.
 * onRecordsLoaded keeps a list only for type 0 and onReportsLoaded only for type 1, then
 * DeficitAdapter redraws. Tapping any row asks the ChartRequestListener found in onAttach for an
 * index chart chosen by viewType. A tap before the first onRefresh2 therefore picks the type 0
 * chart.
 */
package melreRen.fragment.afterMarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import util.log.Logger;

import app.layout.ScreenScaler;

import httpRequester.model.afterMarket.MarginBalanceItem;

import java.util.Vector;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.stockAnalysis.DividendManager;
import renvaTra.style.QuoteColors;

public class DeficitFragment extends BaseLayoutFragment {

	private ListView			quoteList			= null;
	private DeficitAdapter		adapter				= null;
	/**
	 * Chart request made by a row click: a type byte, an order code, a display name and two
	 * identifier strings. The click always passes 16 and two fixed identifiers.
	 */
	public interface ChartRequestListener {
		void requestChart(byte type, String order, String name, String rep, String wsrp);
	}
	/**
	 * Set in onAttach when the parent fragment or the activity implements the interface, and
	 * cleared in onDetach.
	 */
	private ChartRequestListener chartListener;
	private int getDisplayType(){
		Bundle args = getArguments();
		// A missing key yields 0, which selects the listed market, the type 0 callback and the
		// type 0 chart.
		return args.getInt("DisplayType",0);
	}
	public static DeficitFragment newInstance(int displayType){
		DeficitFragment fragment = new DeficitFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("DisplayType", displayType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity act) {
		// The parent fragment is checked first and the activity second. If both implement the
		// listener, the activity wins. If neither does, chartListener stays null.
		super.onAttach(act);

		Fragment parentFragment = getParentFragment();
		if (parentFragment instanceof DeficitFragment.ChartRequestListener) {
			chartListener = (DeficitFragment.ChartRequestListener) parentFragment;
		}
		if (act instanceof DeficitFragment.ChartRequestListener) {
			chartListener = (DeficitFragment.ChartRequestListener) act;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		chartListener = null;
	}
	@Override
	public void onDataLoaded()
	{
		
	}

	@Override
	public void onEmpty()
	{
		getDisplayType();
	}

	@Override
	public void onClosed()
	{
		getDisplayType();
	}

	/**
	 * Copy of the display type taken at the latest onRefresh2 and read by the row click. It is 0
	 * until the first refresh.
	 */
	private int viewType = 0;
	@Override
	protected void onRefresh2()
	{
		viewType=getDisplayType();
		// Only 1 selects the OTC balances. Any other value, including 0, requests the listed
		// balances.
		if(1 == viewType){
			Logger.debug("dist","dist"+viewType);
			DividendManager.requestOtcMarginBalance();
		}
		else
		{
			Logger.debug("dist","dist"+viewType);
			DividendManager.requestListedMarginBalance();
		}
	}
	@Override
	protected void onDataUnloaded(){}
	@Override
	protected int getLayoutId(){
		return R.layout.mbkui_layout_fragment_after_market_deficit;
	}
	@Override
	protected void bindViews(LayoutInflater inflater, View baseView){
		marginRemainText = (TextView) baseView.findViewById(ViewIds.tvMarginRemain);
		marginChangeText = (TextView) baseView.findViewById(ViewIds.tvMarginChange);
		deficitRemainText = (TextView) baseView.findViewById(ViewIds.tvDeficitRemain);
		deficitChangeText = (TextView) baseView.findViewById(ViewIds.tvDeficitChange);
		unitText1 = (TextView) baseView.findViewById(ViewIds.one_hundred_million1);
		unitText2 = (TextView) baseView.findViewById(ViewIds.one_hundred_million2);
		pageText1 = (TextView) baseView.findViewById(ViewIds.page1);
		pageText2 = (TextView) baseView.findViewById(ViewIds.page2);

		divider1 = baseView.findViewById(ViewIds.view_div1);
		divider2 = baseView.findViewById(ViewIds.view_div2);
		divider3 = baseView.findViewById(ViewIds.view_div3);

		marginRemainLayout = (LinearLayout) baseView.findViewById(ViewIds.linearLayout_MarginRemain);
		marginChangeLayout = (LinearLayout) baseView.findViewById(ViewIds.linearLayout_MarginChange);
		deficitRemainLayout = (LinearLayout) baseView.findViewById(ViewIds.linearLayout_DeficitRemain);
		deficitChangeLayout = (LinearLayout) baseView.findViewById(ViewIds.linearLayout_DeficitChange);
		quoteList = baseView.findViewById(ViewIds.listQuote);
		adapter = new DeficitAdapter();
		quoteList.setAdapter(adapter);
		// itemClickListener is initialised with the instance, before bindViews can run, so it is
		// non-null here even though it is declared further down.
		quoteList.setOnItemClickListener(itemClickListener);
	}
	@Override
	protected void initChildFragments(FragmentManager fm, View baseView){
	}
	@Override
	protected void setupListeners(View baseView){
	}
	@Override
	protected void applyViewStyle(View baseView, ScreenScaler scaler){
		scaler.scaleTextView(marginRemainText);
		scaler.scaleTextView(marginChangeText);
		scaler.scaleTextView(deficitRemainText);
		scaler.scaleTextView(deficitChangeText);
		scaler.scaleTextView(unitText1);
		scaler.scaleTextView(unitText2);
		scaler.scaleTextView(pageText1);
		scaler.scaleTextView(pageText2);

		// Divider heights come from the inflated layout params and are overwritten with scaled
		// values, so this must run once per inflated view.
		divider1.getLayoutParams().height = scaler.scaleHeight(divider1.getLayoutParams().height);
		divider2.getLayoutParams().height = scaler.scaleHeight(divider2.getLayoutParams().height);
		divider3.getLayoutParams().height = scaler.scaleHeight(divider3.getLayoutParams().height);

		scaler.scaleView(marginRemainLayout);
		scaler.scaleView(marginChangeLayout);
		scaler.scaleView(deficitRemainLayout);
		scaler.scaleView(deficitChangeLayout);
	}

	private TextView			marginRemainText	= null;
	private TextView			marginChangeText	= null;
	private TextView			deficitRemainText	= null;
	private TextView			deficitChangeText	= null;
	private TextView			unitText1			= null;
	private TextView			unitText2			= null;
	private TextView			pageText1			= null;
	private TextView			pageText2			= null;
	/**
	 * Last list accepted by onRecordsLoaded or onReportsLoaded, held by reference. While it is
	 * null, DeficitAdapter reports zero rows.
	 */
	private Vector<MarginBalanceItem>	dataItems			= null;

	private View				divider1			= null;
	private View				divider2			= null;
	private View				divider3			= null;

	private LinearLayout		marginRemainLayout	= null;
	private LinearLayout		marginChangeLayout	= null;
	private LinearLayout		deficitRemainLayout	= null;
	private LinearLayout		deficitChangeLayout	= null;

	class DeficitAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// A null list counts as empty, so the list stays blank until a matching callback
			// arrives.
			if (dataItems == null)
				return 0;
			return dataItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position, not the item. getView reads dataItems directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		class DeficitViewHolder
		{
			TextView	dateText			= null;
			TextView	marginRemainText	= null;
			TextView	marginChangeText	= null;
			TextView	deficitRemainText	= null;
			TextView	deficitChangeText	= null;
		}

		// 0 = positive, 1 = negative, 2 = zero or not a number
		private int parseTrend(String value)
		{
			// Example: "+1.5" gives 0, "-0.3" gives 1, and "0" gives 2. Input such as "--" or null
			// throws inside parseDouble and ends at 2.
			try
			{
				double dv = Double.parseDouble(value);
				if (dv > 0)
					return 0;
				if (dv < 0)
					return 1;
			}
			catch (Exception e)
			{
			}
			return 2;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DeficitViewHolder holder = null;
			// New row views are inflated and scaled once. Recycled views recover their holder from
			// the tag and skip scaling.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.mbkui_layout_fragment_after_market_deficit_child, null);
				holder = new DeficitViewHolder();
				itemLayout = convertView.findViewById(ViewIds.relativeLayout_item);
				holder.dateText = convertView.findViewById(ViewIds.tvDate);
				holder.marginRemainText = convertView.findViewById(ViewIds.tvMarginRemain);
				holder.marginChangeText = convertView.findViewById(ViewIds.tvMarginChange);
				holder.deficitRemainText = convertView.findViewById(ViewIds.tvDeficitRemain);
				holder.deficitChangeText = convertView.findViewById(ViewIds.tvDeficitChange);
				convertView.setTag(holder);
				scaleRow(holder);
			}
			else
			{
				holder = (DeficitViewHolder) convertView.getTag();
			}
			// dataItems is non-null here because getCount returned more than zero rows.
			MarginBalanceItem item = dataItems.elementAt(position);

			// Remaining balances are shown uncoloured. Only the two change columns are coloured by
			// sign.
			holder.marginRemainText.setText(item.marginRemain);

			int trend = 0;
			trend = parseTrend(item.marginChange);
			holder.marginChangeText.setTextColor(QuoteColors.getTrendColor(trend));
			holder.marginChangeText.setText(item.marginChange);

			holder.deficitRemainText.setText(item.deficitRemain);

			trend = parseTrend(item.deficitChange);
			holder.deficitChangeText.setTextColor(QuoteColors.getTrendColor(trend));
			holder.deficitChangeText.setText(item.deficitChange);

			holder.dateText.setText(item.date);

			return convertView;
		}

		private void scaleRow(DeficitViewHolder holder)
		{
			ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
			scaler.scaleTextView(holder.dateText);
			scaler.scaleTextView(holder.deficitChangeText);
			scaler.scaleTextView(holder.deficitRemainText);
			scaler.scaleTextView(holder.marginChangeText);
			scaler.scaleTextView(holder.marginRemainText);
			scaler.scaleView(itemLayout);
		}
	}

	/**
	 * Root of the most recently inflated row. getView sets it just before scaleRow reads it.
	 */
	private RelativeLayout	itemLayout			= null;

	@Override
	public void onRecordsLoaded(Vector<MarginBalanceItem> items){
		// A type 1 fragment ignores this list, so each of the two instances keeps only its own
		// market's data.
		if (0 != getDisplayType())
			return;
		Logger.debug("dist","dist_tdef");
		dataItems = items;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onReportsLoaded(Vector<MarginBalanceItem> items){
		// Mirror of onRecordsLoaded for the type 1 fragment.
		if (1 != getDisplayType())
			return;
		Logger.debug("dist","dist_Odef");
		dataItems = items;
		adapter.notifyDataSetChanged();
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Every row opens the same chart, since position and id are unused. viewType 0 gives
			// the first order and name pair, and any other value gives the second.
			String order ;
			String name ;
			if(viewType ==0){
				order	= 	"#001";
				name = 	"加權指數";
			}
			else {
				order	= "#026";
				name = 	"櫃檯指數";
			}
			// This call relies on onAttach having found a listener in the parent fragment or the
			// activity.
			chartListener
					.requestChart((byte) 16,
							order,
							name,
							"TA_IDCT_K_CHART",
							"TA_IDCT_INDEX_MARGIN_REMAIN_CHART");

		}
	};
}
