/*
 * Shows a list of title and value rows of analysis data for the current symbol, with an
 * empty-state view while it loads. onRefresh2 takes the symbol from the provider found in
 * onAttach, sends the request, shows the empty view and starts a 10-second timer. onItemReceived
 * cancels the timer, shows the list and picks one of two title/value list pairs by service id for
 * SbAdapter. If the timer fires first, the empty view's text changes to a no-data message.
 */
package melreRen.fragment.stockAnalysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;

import httpRequester.FDC.item.StockAnalysisSBInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseLayoutFragment;

public class StockAnalysisSbFragment extends BaseLayoutFragment
{

	private Timer timeoutTimer = null;

	private TextView emptyView = null;
	private ListView listView = null;


	private ScreenScaler scaler;

	private SbSymbolProvider clickListener = null;

	public interface SbSymbolProvider
	{
		public SymbolObj getSymbol();
	}

	/**
	 * State 0 shows the empty view and state 1 shows the list. State 2 only changes the empty
	 * view's text, so it is seen only while state 0's visibility is still in place.
	 */
	private void showState(int state)
	{
		if (state == 0)
		{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else if (1 == state)
		{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		else if (2 == state)
		{
			emptyView.setText("查無資料！");
		}
	}

	/**
	 * Cancels any pending timer first, so only one timeout is pending at a time. It fires once
	 * after 10000 ms.
	 */
	private void startTimeout()
	{
		cancelTimeout();

		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				if (getActivity() == null) {// fragment may already be detached
					return;
				}

				// The TimerTask runs on the timer's own thread, so the view change is posted to
				// the UI thread.
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						showState(2);
					}
				});
			}
		}, 10000L);
	}

	private void cancelTimeout()
	{
		if (timeoutTimer == null)
			return;

		timeoutTimer.cancel();
		timeoutTimer = null;
	}

	private byte serviceId;
	private ArrayList<String> values;
	private ArrayList<String> titles;

	@Override
	public void onItemReceived(StockAnalysisSBInfo r)
	{
		cancelTimeout();
		showState(1);

		// Service id 15 selects the primary title/value pair, and any other id selects the
		// secondary pair.
		if (serviceId == 15)
		{
			values = r.getPrimaryValues();
			titles = r.getPrimaryTitles();
		}
		else
		{
			values = r.getSecondaryValues();
			titles = r.getSecondaryTitles();
		}

		SbAdapter adapter = new SbAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onAttach(Context activity)
	{
		super.onAttach(activity);

		Fragment oFragment = getParentFragment();
		if (oFragment instanceof SbSymbolProvider)
			clickListener = (SbSymbolProvider) oFragment;
		
		// The activity is checked last, so it replaces a provider found on the parent fragment.
		if (activity instanceof SbSymbolProvider)
			clickListener = (SbSymbolProvider) activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		clickListener = null;
	}

	@Override
	public void onDataLoaded()
	{
	}

	@Override
	protected void onRefresh2()
	{
		if (clickListener == null)
			return;

		String symbolId = clickListener.getSymbol().getSymbolId();
		serviceId = clickListener.getSymbol().getServiceId();

		serviceSession.requestSymbolNews(serviceId, symbolId);
		showState(0);
		startTimeout();
	}

	@Override
	protected void onDataUnloaded()
	{
		// Stops a pending timeout so it cannot change the empty view after unloading, then sends
		// the industry list request.
		cancelTimeout();
		serviceSession.requestIndustryList();
	}

	class SbAdapter extends BaseAdapter
	{
		private class SbViewHolder
		{
			TextView titleView;
			TextView valueView;
		}

		/**
		 * Runs only when a row is first inflated, so each recycled view is scaled once. The
		 * title's minimum height is taken from the value view's layout height.
		 */
		private void bindHolder(SbViewHolder h)
		{
			scaler.scaleTextView(h.titleView);
			scaler.scaleTextView(h.valueView);
			h.titleView.setMinHeight(h.valueView.getLayoutParams().height);
		}

		@Override
		public int getCount()
		{
			if (titles == null)
				return 0;

			return titles.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			SbViewHolder h;
			if (view == null)
			{
				view = inflater.inflate(
						R.layout.mbkui_layout_fragment_stock_analysis_sb_item, null);
				h = new SbViewHolder();
				h.titleView = (TextView)view.findViewById(ViewIds.sb_title);
				h.valueView = (TextView)view.findViewById(ViewIds.sb_value);
				bindHolder(h);
				view.setTag(h);
			}
			else
			{
				h = (SbViewHolder)view.getTag();
			}

			h.titleView.setText(titles.get(position));
			// Values are read at the same index as titles, so the values list must be at least as
			// long as the titles list.
			h.valueView.setText(values.get(position));

			// A missing value, sent as the text "null" or as an empty string, is shown as "-".
			if (h.valueView.getText().equals("null") || h.valueView.getText().length() == 0)
				h.valueView.setText("-");

			return view;
		}
	}


	@Override
	protected int getLayoutId()
	{
		return R.layout.mbkui_layout_fragment_stock_analysis_sb;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View rootView)
	{
		listView = (ListView)rootView.findViewById(ViewIds.sblistview);
		emptyView = (TextView)rootView.findViewById(ViewIds.textview_resb);
	}

	@Override
	protected void initChildFragments(androidx.fragment.app.FragmentManager childFragMgr, View rootView)
	{

	}

	@Override
	protected void setupListeners(View rootView)
	{

	}

	@Override
	protected void applyViewStyle(View rootView, ScreenScaler scaler)
	{
		this.scaler = scaler;
	}

	@Override
	public void onItemLoadFailed()
	{
	}
}
