/*
 * Shows a symbol's dividend history as a list of up to 100 rows, each with a year and four
 * formatted amounts. onRefresh2 takes the symbol id from the host and calls requestDividends,
 * which clears the list, sends the request through serviceSession, shows a loading message and
 * starts a ten-second timeout. onSummaryLoaded fills the shared dividends list and rebinds the
 * adapter. The timeout, an empty response or onDisconnected shows the no-data message.
 * updateEmptyState picks between the message and the list from whatever dividends holds at that
 * moment, so it is only correct after bindViews has run.
 */
package melreRen.fragment.bidask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import util.log.Logger;

import com.midero.aBkManager.dataobj.SymbolObj;

import httpRequester.FDC.item.DividendResponse;
import httpRequester.FDC.item.FDCDividendItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import melreRen.base.BaseLayoutFragment;

public class DividendFragment extends BaseLayoutFragment
{
	// helper for communicating with super fragment. 
	public static interface DividendHost
	{
		/**
		 * Returns the symbol whose dividends are requested; onRefresh2 calls getSymbolId() on the
		 * result without a null check.
		 */
		SymbolObj getSymbol();
	}

	// Adapter to show the dividend item. 
	class DividendAdapter extends BaseAdapter
	{
		@SuppressLint("DefaultLocale")
		private String formatPrice(String sPrice)
		{
			// Null, empty or the literal text "null" shows "-" instead of a number.
			if ( sPrice==null || sPrice.isEmpty() || sPrice.equals("null") )
				return "-";
			
			// If parsing fails the value stays 0, so unparsable text is shown as "0.0000" after
			// being logged.
			double dOut = 0;
			try
			{
				dOut = Double.parseDouble(sPrice);
			}
			catch ( NumberFormatException ex )
			{	Logger.log("RDLOG","[DF][GetData]sValue="+sPrice);	}
			
			// Always four decimals in the default locale, e.g. "1.5" becomes "1.5000"; the decimal
			// separator follows that locale.
			return String.format("%.4f", dOut);	
		}
		
		@SuppressWarnings("deprecation")
		private String formatDate(String sUnixTime)
		{
			if ( sUnixTime==null || sUnixTime.isEmpty() )
				return "";
			
			long lDate = 0;
			try
			{
				// Unparsable text leaves lDate at 0, which is shown as the year of the epoch in
				// the local time zone.
				lDate = Long.parseLong(sUnixTime);
			}
			catch ( NumberFormatException ex )
			{	Logger.log("RDLOG","[DF][GetDate]sUnixTime="+sUnixTime);	}
			
			// The input is seconds, so it is multiplied by 1000 for Date; getYear() counts from
			// 1900, e.g. "86400" gives 70 + 1900 = "1970".
			return ""+(new Date(lDate*1000).getYear()+1900);	
		}
		
		private void bindRow(int position, DividendViewHolder views)
		{
			// A position outside the list is logged and the row keeps whatever text the recycled
			// view last showed.
			if ( position<0 || position>=dividends.size() )
			{
				Logger.log("RDLOG","[DF][initialLayoutComponent_ViewHolder]position="+position);
				return;
			}
			FDCDividendItem dividend = dividends.get(position);
			views.yearView.setText(formatDate(dividend.v2On));
			views.cashDivView.setText(formatPrice(dividend.v6));
			views.stockDivReView.setText(formatPrice(dividend.v8));
			views.stockDivCrView.setText(formatPrice(dividend.v9));
			views.stockDivView.setText(formatPrice(dividend.v10));
		}
		
		private void configureViewHolder(DividendViewHolder views)
		{
			// Runs once per newly inflated row; recycled rows keep these sizes.
			ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
			scaler.setTextViewSize(12D, views.yearView);
			scaler.setTextViewSize(12D, views.cashDivView);
			scaler.setTextViewSize(12D, views.stockDivReView);
			scaler.setTextViewSize(12D, views.stockDivCrView);
			scaler.setTextViewSize(12D, views.stockDivView);
			// itemLayout must already hold this row's layout, which getView sets just before
			// calling here.
			itemLayout.getLayoutParams().height = scaler.scaleHeight(33D);
			views.yearView.setPadding(scaler.scaleWidth(0D), 0, 0, 0);
			views.cashDivView.setPadding(0, 0, scaler.scaleWidth(5D), 0);
			views.stockDivReView.setPadding(0, 0, scaler.scaleWidth(5D), 0);
			views.stockDivCrView.setPadding(0, 0, scaler.scaleWidth(5D), 0);
			views.stockDivView.setPadding(0, 0, scaler.scaleWidth(5D), 0);
			// The year column is scaled from 34 units and each amount column from 58.
			views.yearView.getLayoutParams().width = scaler.scaleWidth(34D);
			views.cashDivView.getLayoutParams().width = scaler.scaleWidth(58D);
			views.stockDivReView.getLayoutParams().width = scaler.scaleWidth(58D);
			views.stockDivCrView.getLayoutParams().width = scaler.scaleWidth(58D);
			views.stockDivView.getLayoutParams().width = scaler.scaleWidth(58D);
		}

		@Override
		public int getCount()
		{
			// dividends is null while a request is pending, which gives an empty list.
			if ( dividends==null )
				return 0;
			int iCount = dividends.size();
			// Caps the rows at 100, e.g. 250 dividends show only the first 100.
			return iCount>100 ? 100 : iCount;
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position, not the dividend; rows read from dividends directly in
			// bindRow.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DividendViewHolder views;
			
			if ( convertView==null )
			{
				convertView = inflater.inflate(R.layout.mbkui_layout_fragment_dividend_child, null);
				views = new DividendViewHolder();
				// Stores the new row's layout in the fragment-wide field, which
				// configureViewHolder then resizes.
				itemLayout = (LinearLayout)convertView.findViewById(ViewIds.linearLayout_item);
				views.yearView = (TextView)convertView.findViewById(ViewIds.tvYear);
				views.cashDivView = (TextView)convertView.findViewById(ViewIds.tvCashDiv);
				views.stockDivReView = (TextView)convertView.findViewById(ViewIds.tvStockDivRE);
				views.stockDivCrView = (TextView)convertView.findViewById(ViewIds.tvStockDivCR);
				views.stockDivView = (TextView)convertView.findViewById(ViewIds.tvStockDiv);
				configureViewHolder(views);
				convertView.setTag(views);
			}
			else
			{
				// A recycled view carries its holder as its tag, so no lookups or sizing are
				// repeated.
				views = (DividendViewHolder)convertView.getTag();
			}
			
			bindRow(position, views);
			
			return convertView;
		}

		private class DividendViewHolder
		{
			TextView yearView;
			TextView cashDivView;
			TextView stockDivReView;
			TextView stockDivCrView;
			TextView stockDivView;
		}

	}
	

	/**
	 * Set in onAttach and cleared in onDetach; onRefresh2 does nothing while it is null.
	 */
	private DividendHost host;
	// Views
	private LinearLayout topLayout;
	/**
	 * Not part of the fragment's own layout: it is overwritten with the row layout of each row
	 * getView inflates.
	 */
	private LinearLayout itemLayout;
	private TextView yearText;
	private TextView cashDivText;
	private TextView stockDivReText;
	private TextView stockDivCrText;
	private TextView stockDivText;
	private TextView msgText = null;
	private ListView listView = null;
	private View listTopDivider = null;
	private View divider1 = null;
	private View divider2 = null;
	private View divider3 = null;
	private View divider4 = null;


	// Class Data
	private String symbolId = "";
	/**
	 * Shared by the fragment and its adapter: null while loading, otherwise the last response's
	 * list.
	 */
	private ArrayList<FDCDividendItem> dividends = null;
	/**
	 * At most one timer is pending, since starting one first cancels the previous.
	 */
	private Timer timeoutTimer = null;
	// List adapter
	private DividendAdapter adapter;
	
	private void updateEmptyState(String sMsg)
	{
		// Any non-empty list shows the header and list and hides the message, whatever sMsg says.
		if ( dividends!=null && dividends.size()!=0 )
		{
			msgText.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			listTopDivider.setVisibility(View.VISIBLE);
		}
		else
		{
			msgText.setText(sMsg);
			msgText.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			listTopDivider.setVisibility(View.GONE);
		}
	}

	/**
	   *	開始 TimeOut 計時器.
	   */
	  private void startTimeoutTimer()
	  {
		  // Cancels any earlier timer so two timeouts never run for one request.
		  cancelTimeoutTimer();
		  timeoutTimer = new java.util.Timer();
		  timeoutTimer.schedule(
			new java.util.TimerTask()
			{
				@Override
				public void run()
				{
					// The task runs on the timer thread, so the view change is posted to the UI
					// thread, and skipped when getActivity() returns null.
					if ( getActivity()==null )
						return;
				              // If dividends already arrived, this call leaves the list visible,
				              // because updateEmptyState checks the data, not the message.
				              getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{	updateEmptyState("查無資料！");	}
					});
				}
			},
			10000L);
	  }
	  
	  /**
	   *	取消 TimeOut 計時器.
	   */
	  private void cancelTimeoutTimer()
	  {
		  // Timer.cancel stops the timer thread; the field is cleared so a later start creates a
		  // fresh timer.
		  if ( timeoutTimer==null )
			  return;
		  timeoutTimer.cancel();
		  timeoutTimer = null;
	  }
	
	/**
	 * Shows the loaded dividends.
	 * @param response  the information about dividend
	 */
	private void showDividends(DividendResponse response)
	{
		dividends = response.dividends;
		// Setting the adapter again and selecting 0 scrolls the new list back to its first row.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
		updateEmptyState("查無資料！");
	}
	
	/**
	 * Start the request for dividend
	 */
	private void requestDividends()
	{
		cancelTimeoutTimer();
		// Clearing the data first makes the list empty and the loading message show until a
		// response arrives.
		dividends = null;
		adapter.notifyDataSetChanged();
		serviceSession.requestCategoryList(getActivity(), symbolId);
		// Started after the request, so a reply that never comes turns into the no-data message
		// ten seconds later.
		startTimeoutTimer();
		updateEmptyState("資料回補中...");
	}
		
	@Override
	public void onAttach(Context activity)
	{
		super.onAttach(activity);
		
		// The parent fragment is checked first and the activity second, so the activity wins if
		// both implement DividendHost.
		Fragment parent = getParentFragment();
		if ( parent instanceof DividendHost )
			host = (DividendHost)parent;
		if ( activity instanceof DividendHost )
			host = (DividendHost)activity;
	}
	
	@Override
	protected int getLayoutId()
	{	return R.layout.mbkui_layout_fragment_dividend;	}
	
	@Override
	protected void bindViews(LayoutInflater layoutInflater,View root)
	{
		yearText = (TextView)root.findViewById(ViewIds.tvYear);
		cashDivText = (TextView)root.findViewById(ViewIds.tvCashDiv);
		stockDivReText = (TextView)root.findViewById(ViewIds.tvStockDivRE);
		stockDivCrText = (TextView)root.findViewById(ViewIds.tvStockDivCR);
		stockDivText = (TextView)root.findViewById(ViewIds.tvStockDiv);
		listTopDivider = root.findViewById(ViewIds.div_ListTop);
		divider1	= root.findViewById(ViewIds.verticalDiv1);
		divider2	= root.findViewById(ViewIds.verticalDiv2);
		divider3	= root.findViewById(ViewIds.verticalDiv3);
		divider4	= root.findViewById(ViewIds.verticalDiv4);
		
		
		topLayout = (LinearLayout)root.findViewById(ViewIds.llTop);
		msgText = (TextView)root.findViewById(ViewIds.tvMsg);
		listView = (ListView)root.findViewById(ViewIds.lvDividends);	
		// The adapter is created here, so requestDividends and showDividends need bindViews to
		// have run.
		adapter = new DividendFragment.DividendAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void setupListeners(View root)
	{
	}
	
	/* @see melreRen.base.BaseLayoutFragment#applyViewStyle(android.view.View, app.layout.ScreenScaler) */	
	@Override
	protected void applyViewStyle(View root,ScreenScaler scaler)
	{
		scaler.scaleTextView(yearText);
		scaler.scaleTextView(cashDivText);
		scaler.scaleTextView(stockDivReText);
		scaler.scaleTextView(stockDivCrText);
		scaler.scaleTextView(stockDivText);
		// Each divider keeps the height from its layout, converted by the scaler.
		divider1.getLayoutParams().height 	= scaler.scaleHeight(divider1.getLayoutParams().height);
		divider2.getLayoutParams().height 	= scaler.scaleHeight(divider2.getLayoutParams().height);
		divider3.getLayoutParams().height 	= scaler.scaleHeight(divider3.getLayoutParams().height);
		divider4.getLayoutParams().height 	= scaler.scaleHeight(divider4.getLayoutParams().height);		
	}
	
	@Override
	protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View root)
	{}
	
	@Override
	public void onDataLoaded()
	{}
	
	@Override
	protected void onDataUnloaded()
	{
		// Stops the pending timeout so it cannot change views after the data is unloaded.
		cancelTimeoutTimer();
		serviceSession.requestBondList();
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		host = null;
	}
	
	@Override
	protected void onRefresh2()
	{
		// Without a host no symbol is known, so no request is sent.
		if ( host==null )
			return;
		
		// Init values
		symbolId = host.getSymbol().getSymbolId();
		// request dividend information
		requestDividends();
	}
	
	@Override
	public void onSummaryLoaded(DividendResponse response)
	{
		// An empty response shows the no-data message without replacing the current list.
		if (response.dividends.size() <= 0) {
			updateEmptyState("查無資料！");
			return;
		}
		showDividends(response);
	}
	
	@Override
	public void onDisconnected()
	{
		Logger.log("RDLOG","[DF][onRequestDividendError]");
		// Shows the no-data message unless a list is already loaded.
		updateEmptyState("查無資料！");
	}
	
}
