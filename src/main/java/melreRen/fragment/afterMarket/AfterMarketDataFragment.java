/*
 * Shows a dated list of institutional trading amounts for one of two markets, chosen by the
 * display type that newInstance stores in the fragment arguments. onRefresh2 asks DividendManager
 * for the OTC data when the type is 1 and for the listed data otherwise. Result lists come in
 * through onSourcesLoaded, which keeps them only for type 0, and onSubjectsLoaded, which keeps
 * them only for type 1. Each accepted list replaces dataItems and notifies DataAdapter, which
 * builds one row per item and colours each amount by its sign. bindViews must run before any
 * result arrives, because both callbacks use adapter.
 */
package melreRen.fragment.afterMarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import util.log.Logger;

import app.layout.ScreenScaler;

import httpRequester.model.afterMarket.InstitutionalTradeItem;

import java.util.Vector;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.stockAnalysis.DividendManager;
import renvaTra.style.QuoteColors;

public class AfterMarketDataFragment extends BaseLayoutFragment
{

	private ListView			quoteList		= null;
	private DataAdapter		adapter			= null;

	private TextView			foreignValue	= null;
	private TextView			trustValue		= null;
	private TextView			privateValue	= null;
	private TextView			totalValue		= null;

	/**
	 * Last list accepted by a load callback, held by reference. It is null until then, and
	 * DataAdapter reports that as zero rows.
	 */
	private Vector<InstitutionalTradeItem>	dataItems		= null;

	private TextView			totalUnitValue	= null;
	private LinearLayout		totalLayout		= null;

	private View				divider1		= null;
	private View				divider2		= null;
	private View				divider3		= null;

	private RelativeLayout	itemLayout		= null;
	
	/**
	 * Expects the arguments set by newInstance. A missing key yields 0, which selects the listed
	 * market everywhere the type is read.
	 */
	private int getDisplayType(){
		Bundle args = getArguments();
		return args.getInt("DisplayType",0);
	}
	/**
	 * Records the display type: 1 selects the OTC request and the onSubjectsLoaded callback, and 0
	 * selects the listed request and onSourcesLoaded.
	 */
	public static AfterMarketDataFragment newInstance(int displayType){
		AfterMarketDataFragment fragment = new AfterMarketDataFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("DisplayType", displayType);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onDataLoaded()
	{
		
	}

	@Override
	public void onStart()
	{
		super.onStart();
		getDisplayType();
	}

	@Override
	public void onCancelled()
	{
		getDisplayType();
	}

	@Override
	protected void onRefresh2()
	{
		// Only type 1 selects the OTC request. Every other value, including the default 0, falls
		// to the listed request.
		if(1 == getDisplayType())
			DividendManager.requestOtcInstitutionalTrading();
		else
			DividendManager.requestListedInstitutionalTrading();
	}
	@Override
	protected void onDataUnloaded(){}
	@Override
	protected int getLayoutId(){
		return R.layout.mbkui_layout_fragment_after_market_data;
	}
	@Override
	protected void bindViews(LayoutInflater inflater, View baseView)
	{
		foreignValue = baseView.findViewById(ViewIds.tvForeign);
		trustValue = baseView.findViewById(ViewIds.tvTrust);
		privateValue = baseView.findViewById(ViewIds.tvPrivate);
		totalValue = baseView.findViewById(ViewIds.tvTotal);
		totalUnitValue = baseView.findViewById(ViewIds.tvTotal_unit);
		totalLayout = baseView.findViewById(ViewIds.linearLayout_Total);
		
		divider1 = baseView.findViewById(ViewIds.view_div1);
		divider2 = baseView.findViewById(ViewIds.view_div2);
		divider3 = baseView.findViewById(ViewIds.view_div3);
		quoteList = baseView.findViewById(ViewIds.listQuote);
		// A transparent selector keeps pressed rows from showing a highlight.
		quoteList.setSelector(R.color.mbkui_color_Transparent);
		// The load callbacks call adapter.notifyDataSetChanged, so they rely on this assignment
		// having happened.
		adapter = new DataAdapter();
		quoteList.setAdapter(adapter);
	}

	@Override
	protected void initChildFragments(FragmentManager fm, View baseView){
	}

	@Override
	protected void setupListeners(View baseView){}

	@Override
	protected void applyViewStyle(View baseView, ScreenScaler scaler){
		scaler.scaleTextView(foreignValue);
		scaler.scaleTextView(trustValue);
		scaler.scaleTextView(privateValue);
		scaler.scaleTextView(totalValue);

		scaler.scaleTextView(totalUnitValue);
		scaler.scaleView(totalLayout);

		// Each divider height is read from its layout params as inflated and replaced by its
		// scaled value, so this must run once per inflated view.
		divider1.getLayoutParams().height = scaler.scaleHeight(divider1.getLayoutParams().height);
		divider2.getLayoutParams().height = scaler.scaleHeight(divider2.getLayoutParams().height);
		divider3.getLayoutParams().height = scaler.scaleHeight(divider3.getLayoutParams().height);
	}

	class DataAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// A null list, before any load callback, counts as an empty list.
			if (dataItems == null)
				return 0;
			return dataItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not the stored item. Row data is read from dataItems
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		class DataViewHolder
		{
			TextView	dateText		= null;
			TextView	foreignText		= null;
			TextView	trustText		= null;
			TextView	privateText		= null;
			TextView	totalText		= null;
		}

		// 0 = positive, 1 = negative, 2 = zero or not a number
		private int parseTrend(String value)
		{
			// Example: "12.5" gives 0, "-3" gives 1, and "0" or "NaN" gives 2. A null or "1,234"
			// makes parseDouble throw, which falls through to 2.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DataViewHolder holder = null;
			// Only a new row view is inflated and scaled. A recycled view brings its holder back
			// through its tag, so scaleRow runs once per row view.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.mbkui_layout_fragment_after_market_data_child, null);
				holder = new DataViewHolder();
				// Shared field pointing at this row's root, set here so that scaleRow can scale it
				// right after.
				itemLayout = convertView.findViewById(ViewIds.relativeLayout_item);
				holder.dateText = convertView.findViewById(ViewIds.tvDate);
				holder.foreignText = convertView.findViewById(ViewIds.tvForeign);
				holder.trustText = convertView.findViewById(ViewIds.tvTrust);
				holder.privateText = convertView.findViewById(ViewIds.tvPrivate);
				holder.totalText = convertView.findViewById(ViewIds.tvTotal);
				convertView.setTag(holder);
				scaleRow(holder);
			}
			else
			{
				holder = (DataViewHolder) convertView.getTag();
			}
			// Here position lies in 0..getCount()-1, so dataItems is non-null whenever a row is
			// requested.
			InstitutionalTradeItem item = dataItems.elementAt(position);

			int trend = 0;

			// Each amount gets the colour QuoteColors returns for its trend code (0, 1 or 2). The
			// text is then shown exactly as received, with no formatting.
			trend = parseTrend(item.foreignAmount);
			holder.foreignText.setTextColor(QuoteColors.getTrendColor(trend));
			holder.foreignText.setText(item.foreignAmount);

			trend = parseTrend(item.trustAmount);
			holder.trustText.setTextColor(QuoteColors.getTrendColor(trend));
			holder.trustText.setText(item.trustAmount);

			trend = parseTrend(item.privateAmount);
			holder.privateText.setTextColor(QuoteColors.getTrendColor(trend));
			holder.privateText.setText(item.privateAmount);

			trend = parseTrend(item.totalAmount);
			holder.totalText.setTextColor(QuoteColors.getTrendColor(trend));
			holder.totalText.setText(item.totalAmount);

			holder.dateText.setText(item.date);
			return convertView;
		}

		private void scaleRow(DataViewHolder holder)
		{
			ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
			scaler.scaleTextView(holder.dateText);
			scaler.scaleTextView(holder.foreignText);
			scaler.scaleTextView(holder.privateText);
			scaler.scaleTextView(holder.totalText);
			scaler.scaleTextView(holder.trustText);
			scaler.scaleView(itemLayout);
		}
	}

	@Override
	public void onSourcesLoaded(Vector<InstitutionalTradeItem> items)
	{
		// A type 1 fragment ignores this list and keeps its current rows.
		if (0 != getDisplayType())
			return;
		Logger.debug("RDTest", "dist_data");
		dataItems = items;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSubjectsLoaded(Vector<InstitutionalTradeItem> items){
		// Mirror of onSourcesLoaded: only a type 1 fragment takes this list.
		if (1 != getDisplayType())
			return;
		dataItems = items;
		adapter.notifyDataSetChanged();
	}
}
