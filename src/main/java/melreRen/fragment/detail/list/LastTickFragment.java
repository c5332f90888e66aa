/*
 * Shows the trade records of the symbol from a LastTickSymbolProvider, newest first, with time,
 * price, volume and an amount per row. onRefresh2 subscribes to the symbol, fetches its
 * QuoteTable, sets a new adapter and starts a worker thread. onCodeUpdated and onDeleted only
 * raise pendingRefresh for the matching symbol. The worker polls that flag every 200 ms and posts
 * message 314, whose handler reloads the rows and redraws. For service ids 21, 31, 15 and 99 the
 * header hides its third column and each row hides its volume view, widening the rest;
 * onDataUnloaded unsubscribes and stops the worker.
 */
package melreRen.fragment.detail.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import util.log.Logger;

import com.midero.aBkManager.dataobj.QuoteRecord2;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.QuoteTable;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import renvaTra.style.QuoteColors;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

public class LastTickFragment extends BaseLayoutFragment implements Runnable
{
	private byte serviceId = 0;
	private ListView listView = null;
	private LastTickAdapter adapter = null;
	private View divider1 = null;
	private View divider2 = null;
	private View divider3 = null;
	private LinearLayout itemLayout = null;
	private LinearLayout priceLayout = null;
	private TextView firstColumn;
	private TextView secondColumn;
	private TextView thirdColumn;
	private TextView fourthColumn;
	private String symbolId = null;
	private QuoteTable tickData = null;
	/**
	 * worker, running and pendingRefresh are shared between the worker thread and the rest of the
	 * fragment, hence volatile.
	 */
	private volatile Thread worker = null;
	private volatile boolean running = false;
	private volatile boolean pendingRefresh = false;

	private LastTickSymbolProvider symbolProvider = null;

	/**
	 * 如果目前正確接收此成交明細所對應的個股，那麼強制更新顯示
	 * 
	 * @param _serviceId
	 *            服務ID
	 * @param _symbolId
	 *            個股
	 */
	private void refreshIfMatches(byte _serviceId, String _symbolId)
	{
		// tickData is set only after symbolId in onDataLoaded and onRefresh2, so this skips calls
		// that come before any symbol is known.
		if (this.tickData == null) return;
		if (this.serviceId == _serviceId && this.symbolId.equals(_symbolId))
		{
			this.pendingRefresh = true;
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		Fragment parentFragment = this.getParentFragment();
		if (parentFragment instanceof LastTickSymbolProvider)
		{
			this.symbolProvider = (LastTickSymbolProvider) parentFragment;
		}
		// This is checked second, so a hosting context that implements the interface takes
		// precedence over the parent fragment.
		if (context instanceof LastTickSymbolProvider)
		{
			this.symbolProvider = (LastTickSymbolProvider) context;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.symbolProvider = null;
	}

	@Override
	public void onCodeUpdated(byte _serviceId, String _symbolId)
	{
		refreshIfMatches(_serviceId, _symbolId);
	}

	@Override
	public void onDeleted(byte _serviceId, String _symbolId)
	{
		refreshIfMatches(_serviceId, _symbolId);
	}

	@Override
	public void onDataLoaded()
	{
		Logger.log("RDLog", "AA onF1NetServerIsConnect");

		// The old subscription is released first. The table looked up below is not subscribed
		// here; subscribing happens in onRefresh2.
		if (this.symbolId != null) quoteManager.unsubscribe(this.serviceId, this.symbolId);

		if (this.symbolProvider == null) return;

		// getSymbol is called twice and its result is not checked, so the provider must return a
		// symbol at this point.
		this.serviceId = this.symbolProvider.getSymbol().getServiceId();
		this.symbolId = this.symbolProvider.getSymbol().getSymbolId();

		tickData = null;
		tickData = quoteManager.getQuoteTable(this.serviceId, this.symbolId);
	}

	@Override
	protected void onRefresh2()
	{
		if (this.symbolProvider == null) return;

		this.serviceId = this.symbolProvider.getSymbol().getServiceId();
		this.symbolId = this.symbolProvider.getSymbol().getSymbolId();

		// 訂閱此個股
		quoteManager.subscribe(this.serviceId, this.symbolId);
		// 取得此個股的成交明細資料
		this.tickData = quoteManager.getQuoteTable(this.serviceId, this.symbolId);

		// A table that is not ready leaves the list's visibility as the layout or an earlier call
		// set it.
		if (this.tickData.isReady()) this.listView.setVisibility(View.VISIBLE);

		this.adapter = new LastTickAdapter();
		this.listView.setAdapter(this.adapter);
		// The new adapter starts empty, and refreshData loads the table's current rows into it.
		this.adapter.refreshData();

		this.running = true;
		// Replacing worker makes any earlier thread fail its currentThread check and exit. running
		// is set first so the new thread enters its loop.
		this.worker = new Thread(this);
		this.worker.start();

	}

	@Override
	protected void onDataUnloaded()
	{
		if (this.symbolId != null) quoteManager.unsubscribe(this.serviceId, this.symbolId);
		// The worker exits after its current 200 ms sleep.
		this.running = false;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.mbkui_layout_fragment_stock_overview_last_tick_index;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View rootView)
	{
		this.listView = rootView.findViewById(ViewIds.list_view_stock_tick);
		this.listView.setSelector(R.color.mbkui_color_Transparent);
		firstColumn = rootView.findViewById(ViewIds.text_view_stocktick_1);
		secondColumn = rootView.findViewById(ViewIds.text_view_stocktick_2);
		thirdColumn = rootView.findViewById(ViewIds.text_view_stocktick_3);
		fourthColumn = rootView.findViewById(ViewIds.text_view_stocktick_4);
		divider1 = rootView.findViewById(ViewIds.verticalDiv1);
		divider2 = rootView.findViewById(ViewIds.verticalDiv2);
		divider3 = rootView.findViewById(ViewIds.verticalDiv3);

		if (this.symbolProvider != null)
		{
			SymbolObj symbolObj = this.symbolProvider.getSymbol();
			// serviceId is taken here because applyViewStyle and styleRow choose the column layout
			// from it.
			if (symbolObj != null) this.serviceId = symbolObj.getServiceId();
		}
	}

	@Override
	protected void initChildFragments(androidx.fragment.app.FragmentManager childFragmentManager, View rootView)
	{

	}

	@Override
	protected void setupListeners(View rootView)
	{

	}

	@Override
	protected void applyViewStyle(View rootView, ScreenScaler parentScaler)
	{
		// 這些服務不顯示第三欄，其餘欄位加寬
		if (serviceId == 21 || serviceId == 31 || serviceId == 15 || serviceId == 99)
		{
			thirdColumn.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);

			// The three remaining columns grow to the 89u dimension, and rows get matching 89-unit
			// widths in styleRow.
			firstColumn.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_89u);
			secondColumn.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_89u);
			fourthColumn.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_89u);
		}
		parentScaler.scaleTextView(firstColumn);
		parentScaler.scaleTextView(secondColumn);
		parentScaler.scaleTextView(thirdColumn);
		parentScaler.scaleTextView(fourthColumn);

		ViewGroup.LayoutParams divider1params = divider1.getLayoutParams();
		// Heights are scaled in place on each divider's own layout parameters, so repeating this
		// would scale them twice.
		divider1params.height = parentScaler.scaleHeight(divider1params.height);
		ViewGroup.LayoutParams divider2params = divider2.getLayoutParams();
		divider2params.height = parentScaler.scaleHeight(divider2params.height);
		ViewGroup.LayoutParams divider3params = divider3.getLayoutParams();
		divider3params.height = parentScaler.scaleHeight(divider3params.height);
	}

	public class LastTickAdapter extends BaseAdapter
	{
		/**
		 * items holds the list that getRows returned at the last refreshData. holder is the most
		 * recent row's holder and is also read inside styleRow.
		 */
		private ArrayList<QuoteRecord2> items = null;
		LastTickHolder holder;

		private class LastTickHolder
		{
			TextView timeView;
			TextView priceView;
			TextView volumeView;
			TextView amountView;
		}

		/**
		 * itemLayout and priceLayout are fragment fields that getView points at the row it just
		 * inflated before calling this. styleRow must therefore run after those assignments, and
		 * it styles that row only.
		 */
		private void styleRow(LastTickHolder holder)
		{
			ScreenScaler scaler = ScreenScaler.getInstance(getActivity());

			itemLayout.getLayoutParams().height = scaler.scaleHeight(33.0);
			holder.timeView.setPadding(scaler.scaleWidth(3.0), 0, 0, 0);
			scaler.setTextViewSize(14.0, holder.timeView);
			scaler.setTextViewSize(14.0, holder.amountView);
			scaler.setTextViewSize(14.0, holder.priceView);
			scaler.setTextViewSize(14.0, holder.volumeView);
			holder.timeView.getLayoutParams().width = scaler.scaleWidth(67.0);
			priceLayout.getLayoutParams().width = scaler.scaleWidth(67.0);
			holder.volumeView.getLayoutParams().width = scaler.scaleWidth(67.0);
			holder.amountView.getLayoutParams().width = scaler.scaleWidth(67.0);
			// These are the same service ids as in applyViewStyle. The volume view is hidden to
			// match the hidden header column, and time, price and amount widen from 67 to 89
			// scaled units.
			if (serviceId == 21 || serviceId == 31 || serviceId == 15 || serviceId == 99)
			{
				holder.volumeView.setVisibility(View.GONE);
				holder.timeView.getLayoutParams().width = scaler.scaleWidth(89.0);
				priceLayout.getLayoutParams().width = scaler.scaleWidth(89.0);
				holder.amountView.getLayoutParams().width = scaler.scaleWidth(89.0);

				priceLayout.setPadding(0, 0, scaler.scaleWidth(7.0), 0);

				holder.amountView.setPadding(0, 0, scaler.scaleWidth(3.0), 0);

				// this.holder is the same object as the holder argument here, since getView
				// assigns it before calling styleRow.
				ViewSizer.fitTextSize(scaler, this.holder.priceView, scaler.scaleWidth(89.0), 14.0, 10.0);
			}
			else
			{
				priceLayout.setPadding(0, 0, scaler.scaleWidth(7.0), 0);

				holder.volumeView.setPadding(0, 0, scaler.scaleWidth(7.0), 0);

				holder.amountView.setPadding(0, 0, scaler.scaleWidth(3.0), 0);
			}
		}

		public void refreshData()
		{
			// This shares the adapter lock with getCount and getView, so rows are not swapped in
			// the middle of a count or a row build made under that lock.
			synchronized (this)
			{
				if (tickData != null) items = tickData.getRows();
			}
		}

		public LastTickAdapter()
		{
		}

		@Override
		public int getCount()
		{
			synchronized (this)
			{
				if (this.items == null) return 0;
				return this.items.size();
			}
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not a record.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int iPosition, View convertView, ViewGroup parent)
		{
			synchronized (this)
			{
				if (convertView == null)
				{
					holder = new LastTickHolder();
					// Styling happens only when a row is inflated. Recycled rows keep what
					// styleRow set, except the amount size reset below.
					convertView = inflater.inflate(R.layout.mbkui_layout_fragment_stock_overview_last_tick_index_child, null);

					holder.timeView = convertView.findViewById(ViewIds.text_view_stock_tick_list_time);
					holder.priceView = convertView.findViewById(ViewIds.text_view_stock_tick_list_price);
					holder.volumeView = convertView.findViewById(ViewIds.text_view_stock_tick_list_volume_of_single);
					holder.amountView = convertView.findViewById(ViewIds.text_view_stock_tick_list_price_of_buy);

					itemLayout = (LinearLayout) convertView.findViewById(ViewIds.linearLayout_item);
					priceLayout = (LinearLayout) convertView.findViewById(ViewIds.linearLayout_price_of_price);

					convertView.setTag(holder);

					styleRow(holder);
				}
				else
				{
					holder = (LastTickHolder) convertView.getTag();
				}

				// Before the first refreshData the row is returned unfilled. Otherwise rows are
				// read from the end: with 5 records, position 0 shows index 4 and position 4 shows
				// index 0.
				if (items == null) return convertView;

				// 最新的一筆顯示在最上方
				QuoteRecord2 record = this.items.get(this.items.size() - 1 - iPosition);

				ScreenScaler scaler = ScreenScaler.getInstance(getActivity());

				// Time
				String timeValue = tickData.formatValue(record, 32);
				holder.timeView.setText(timeValue);

				PriceTextView.showRecordPrice(holder.priceView, tickData, record, 0);

				// The price fits into 89 scaled units when the volume column is hidden, and into
				// 56 otherwise.
				if (serviceId == 21 || serviceId == 31 || serviceId == 15 || serviceId == 99)
				{
					ViewSizer.fitTextSize(scaler, this.holder.priceView, scaler.scaleWidth(89.0), 14.0, 10.0);
				}
				else
				{
					ViewSizer.fitTextSize(scaler, this.holder.priceView, scaler.scaleWidth(56.0), 14.0, 10.0);
				}

				// Quantity
				String volumeValue = tickData.formatValue(record, 2);
				int iVolumeValue = (int) tickData.getValue(record, 2);

				int rank = tickData.getRank(record);

				// Ranks 0 and 2 use the default colour and rank 1 the emphasis colour. Any other
				// rank keeps whatever colour the recycled view last had.
				if (rank == 0)
				{
					holder.volumeView.setTextColor(QuoteColors.defaultTextColor);
				}
				else if (rank == 1)
				{
					holder.volumeView.setTextColor(QuoteColors.emphasisTextColor);
				}
				else if (rank == 2)
				{
					holder.volumeView.setTextColor(QuoteColors.defaultTextColor);
				}

				// Volumes of 10000 or more show whole thousands with a K, and the integer division
				// drops the rest, so 23456 gives 23K. Smaller volumes use the table's formatted
				// text.
				if ((iVolumeValue / 10000) >= 1)
				{
					holder.volumeView.setText(String.valueOf(iVolumeValue / 1000) + "K");
				}
				else
				{
					holder.volumeView.setText(volumeValue);
				}

				// The raw value is divided by 100 and shown with two decimals in the default
				// locale, so 123456 becomes 1234.56.
				double dValue = tickData.getValue(record, 33) / 100.0;
				holder.amountView.setText(String.format("%.2f", dValue));
				holder.amountView.setTextColor(getActivity().getResources().getColor(R.color.mbkui_color_Yellow));
				// Resource 0 clears any background the row view had.
				holder.amountView.setBackgroundResource(0);

				// Shorter texts use 14, the same size styleRow gives a new row.
				if (holder.amountView.getText().length() == 9)
				{
					// Nine characters, such as 123456.78, step down to 13, and longer texts step
					// down to 12.
					scaler.setTextViewSize(13.0, holder.amountView);
				}
				else if (holder.amountView.getText().length() > 9)
				{
					scaler.setTextViewSize(12.0, holder.amountView);
				}
				else
				{
					// The reset matters because a recycled view may still carry 13 or 12 from an
					// earlier record.
					scaler.setTextViewSize(14.0, holder.amountView);
				}
			}
			return convertView;
		}
	}

	/**
	 * 讓子頁知道目前被選中的個股代號
	 */
	public interface LastTickSymbolProvider
	{
		SymbolObj getSymbol();
	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * constructing the fragment. Only code 314 is handled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 314:
					adapter.refreshData();
					adapter.notifyDataSetChanged();
					// Clearing the flag here also drops a request raised after the worker sent
					// this message, because the rows have just been reloaded at this point.
					pendingRefresh = false;
					break;

				default:
					super.handleMessage(msg);
			}
		}
	};

	/**
	 * 背景執行緒：有待更新的資料時，通知UI執行緒重新整理列表
	 */
	@Override
	public void run()
	{
		// The loop exits once running is cleared or once onRefresh2 has installed a newer worker.
		while (running && Thread.currentThread() == worker)
		{
			if (pendingRefresh)
			{
				// The flag is cleared before sending, so a request during the send sets it again.
				pendingRefresh = false;
				if (adapter != null)
				{
					Message msg = new Message();
					msg.what = 314;
					handler.sendMessage(msg);
				}
			}
			try
			{
				// An interrupt is swallowed, and the loop rechecks its conditions.
				Thread.sleep(200);
			}
			catch (Exception e)
			{
			}
		}
	}
}
