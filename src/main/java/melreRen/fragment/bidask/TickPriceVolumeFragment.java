/*
 * Shows a price-by-volume list for the symbol handed out by a TickSymbolProvider. Each row holds
 * one price, its volume text and a bar scaled against the largest volume. onDataLoaded and
 * onRefresh2 move the quote subscription to the provider's current symbol and fetch its quote and
 * tick data, and onRefresh2 also builds a new adapter and starts a worker thread. The data
 * callbacks only raise pendingRefresh. The worker polls that flag every 100 ms and posts message
 * 55266, and the handler then copies the entries into the adapter and redraws; onDataUnloaded
 * drops the subscription and stops the worker.
 */
package melreRen.fragment.bidask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;

import com.midero.aBkManager.dataobj.PriceVolumeEntry;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.TickPriceVolumeData;

import java.math.BigDecimal;
import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

/**
 * 個股走勢區的價量欄Fragment
 */
public class TickPriceVolumeFragment extends BaseLayoutFragment implements Runnable
{
	private byte serviceId = 0;
	private String symbolId = null;
	/**
	 * running and pendingRefresh are read by the worker and written from other threads, hence
	 * volatile. worker names the one thread whose loop may keep going, so a thread replaced by a
	 * later onRefresh2 exits on its next pass.
	 */
	private volatile boolean running = false;
	private volatile boolean pendingRefresh = false;
	private volatile Thread worker = null;

	/**
	 * The quote objects for the current symbol are replaced whenever the symbol is re-read, and
	 * the adapter's refreshData pulls them from here rather than from its own copies.
	 */
	private TickPriceVolumeData tickData = null;
	private SymbolQuote symbol = null;
	private TickPriceAdapter adapter = null;

	private TickSymbolProvider symbolProvider = null;

	private RelativeLayout titleLayout = null;
	private TextView priceTitle = null;
	private TextView volumeTitle = null;

	private View divider = null;

	private ListView listView = null;

	/**
	 * Built with the no-argument Handler constructor, so it runs messages on the looper of the
	 * thread that constructs this fragment. Only message 55266 from run is handled here, and any
	 * other code gets the default handling.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int iAction = msg.what;

			switch (iAction)
			{
				case 55266:
					// The entries are copied before notifying, so the list reads the new count and
					// prices in the same pass.
					adapter.refreshData();
					adapter.notifyDataSetChanged();
					break;

				default:
					super.handleMessage(msg);
			}
		}
	};

	/**
	 * 如果目前正確接收此價量資料所對應的個股，那麼強制更新顯示
	 * 
	 * @param _serviceId
	 *            服務ID
	 * @param _symbolId
	 *            個股
	 */
	private void refreshIfMatches(byte _serviceId, String _symbolId)
	{
		// tickData is assigned only after symbolId in both onDataLoaded and onRefresh2, so this
		// guard also skips calls that come before any symbol was taken.
		if (this.tickData == null) return;
		if (this.serviceId == _serviceId && this.symbolId.equals(_symbolId))
		{
			// Only a flag is set and no views are touched. The worker turns it into a redraw
			// within about 100 ms, and several matching calls between two polls yield a single
			// redraw.
			this.pendingRefresh = true;
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		Fragment parentFragment = this.getParentFragment();
		if (parentFragment instanceof TickSymbolProvider)
		{
			this.symbolProvider = (TickSymbolProvider) parentFragment;
		}
		// This is checked after the parent fragment, so when both the parent and the hosting
		// context implement TickSymbolProvider, the context wins.
		if (context instanceof TickSymbolProvider)
		{
			this.symbolProvider = (TickSymbolProvider) context;
		}
	}

	@Override
	public void onAccountSelected(byte _serviceId, String _symbolId)
	{
		refreshIfMatches(_serviceId, _symbolId);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.symbolProvider = null;
	}

	@Override
	public void onDeleted(byte _serviceId, String _symbolId)
	{
		refreshIfMatches(_serviceId, _symbolId);
	}

	@Override
	public void onDataLoaded()
	{
		// The old subscription is dropped before the provider checks. With no provider or symbol,
		// the fragment ends with no new subscription while symbolId still holds the old value.
		if (this.symbolId != null) quoteManager.unsubscribe(this.serviceId, this.symbolId);

		if (this.symbolProvider == null) return;
		SymbolObj symbolObj = this.symbolProvider.getSymbol();
		if (symbolObj == null) return;

		this.serviceId = symbolObj.getServiceId();
		this.symbolId = symbolObj.getSymbolId();

		quoteManager.subscribe(this.serviceId, this.symbolId);
		symbol = quoteManager.getSymbolQuote(this.serviceId, this.symbolId);
		tickData = quoteManager.getTickPriceVolumeData(this.serviceId, this.symbolId);
	}

	@Override
	protected void onRefresh2()
	{
		// Unlike onDataLoaded, both checks run before unsubscribing, so a missing provider or
		// symbol leaves the current subscription and adapter untouched.
		if (this.symbolProvider == null) return;
		SymbolObj symbolObj = this.symbolProvider.getSymbol();
		if (symbolObj == null) return;

		if (this.symbolId != null) quoteManager.unsubscribe(this.serviceId, this.symbolId);
		this.serviceId = symbolObj.getServiceId();
		this.symbolId = symbolObj.getSymbolId();

		quoteManager.subscribe(this.serviceId, this.symbolId);
		symbol = quoteManager.getSymbolQuote(this.serviceId, this.symbolId);
		tickData = quoteManager.getTickPriceVolumeData(this.serviceId, this.symbolId);

		// A new adapter and a new worker thread are created on every call. The old thread ends
		// once it is no longer the current worker, or after onDataUnloaded clears running.
		adapter = new TickPriceAdapter(getActivity(), tickData, symbol);
		// listView comes from bindViews and must already be bound here.
		listView.setAdapter(adapter);

		// running is set before start so the new thread's first loop check passes. Assigning
		// worker makes any earlier thread fail its currentThread check and exit.
		this.running = true;
		worker = new Thread(this);
		worker.start();
	}

	@Override
	protected void onDataUnloaded()
	{
		if (this.symbolId != null) quoteManager.unsubscribe(this.serviceId, this.symbolId);
		// Clearing running ends the worker's loop after its current sleep.
		this.running = false;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.mbkui_layout_fragment_stock_overview_tick_price_volume;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View rootView)
	{
		titleLayout = rootView.findViewById(ViewIds.RelativeLayout_Title);
		priceTitle = rootView.findViewById(ViewIds.tv_stockoverview_tickpricevol_title_price);
		volumeTitle = rootView.findViewById(ViewIds.tv_stockoverview_tickpricevol_title_vol);
		divider = rootView.findViewById(ViewIds.verticalDiv1);
		listView = rootView.findViewById(ViewIds.ListView);

		if (this.symbolProvider != null)
		{
			SymbolObj symbolObj = this.symbolProvider.getSymbol();
			if (symbolObj != null)
			{
				this.symbolId = symbolObj.getSymbolId();
				this.serviceId = symbolObj.getServiceId();
			}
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
		ScreenScaler scalor = parentScaler;

		scalor.scaleView(titleLayout);
		scalor.scaleTextView(priceTitle);
		scalor.scaleTextView(volumeTitle);

		// Only the height of the divider's existing layout parameters is replaced, so calling this
		// again would scale an already scaled height.
		divider.getLayoutParams().height = scalor.scaleHeight(divider.getLayoutParams().height);

		scalor.scaleView(listView);
	}

	/**
	 * 價量欄的列表Adapter
	 */
	private class TickPriceAdapter extends BaseAdapter
	{
		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<PriceVolumeEntry> items;
		private TickRowHolder currentHolder;
		private SymbolQuote symbol;
		private TickPriceVolumeData tickData;
		private int screenWidth = 0;
		/**
		 * openPrice comes from the quote's value 9 at load, and referencePrice starts at 0.
		 * refreshData fills either one only while it is still 0, and getView rereads
		 * referencePrice from the quote on every row.
		 */
		private double openPrice;
		private double referencePrice;

		/**
		 * 設定資訊
		 * 
		 * @param context
		 *            系統資訊
		 * @param tickData
		 *            個股的價量資料
		 * @param symbol
		 *            個股報價
		 */
		public TickPriceAdapter(Context context, TickPriceVolumeData tickData, SymbolQuote symbol)
		{
			this.mContext = context;
			this.mInflater = LayoutInflater.from(this.mContext);
			this.symbol = symbol;
			this.tickData = tickData;

			// loadData calls getActivity(), so the adapter must be built while the fragment is
			// attached.
			loadData();
		}

		/**
		 * 字串長度超過上限時，在中間插入換行
		 */
		private boolean insertLineBreak(StringBuffer stringBuffer, int iTh)
		{
			boolean Branched = false;
			// Only strings longer than iTh get a break, placed at the middle index. With iTh 8,
			// "123456789" (length 9) gets a line break after its fourth character and true is
			// returned.
			if (stringBuffer.length() > iTh)
			{
				int index = stringBuffer.length() / 2;
				stringBuffer.insert(index, "\n");
				Branched = true;
			}

			return Branched;
		}

		private int compareDouble(double lhs, double rhs)
		{
			// new BigDecimal(double) keeps the exact binary value and compareTo ignores scale, so
			// the result is 0 only for numerically equal doubles. NaN or an infinity makes the
			// constructor throw NumberFormatException.
			BigDecimal iLHS = new BigDecimal(lhs);
			BigDecimal iRHS = new BigDecimal(rhs);

			return iLHS.compareTo(iRHS);
		}

		private void loadData()
		{
			// A missing quote leaves openPrice at 0, which refreshData treats as not yet known.
			openPrice = (this.symbol != null) ? this.symbol.getValue(9) : 0;
			// A copy, as refreshData takes: the quote thread grows the entries between refreshes.
			items = (this.tickData != null) ? (ArrayList<PriceVolumeEntry>) this.tickData.getEntries().clone() : new ArrayList<PriceVolumeEntry>();

			DisplayMetrics metrics = new DisplayMetrics();
			// The window width in pixels sets every column and bar width in getView.
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenWidth = metrics.widthPixels;
		}

		/**
		 * 更新資訊
		 */
		public void refreshData()
		{

			synchronized (this)
			{
				if (this.items != null)
				{
					// items is never null after loadData, so this always copies from the
					// fragment's current tickData, not the object passed to the constructor.
					this.items = (ArrayList<PriceVolumeEntry>) TickPriceVolumeFragment.this.tickData.getEntries().clone();
				}
				if (TickPriceVolumeFragment.this.symbol != null) this.symbol = TickPriceVolumeFragment.this.symbol;
				if (this.symbol != null)
				{
					// Each price is set only while still 0, so the first nonzero value read from
					// the quote is kept.
					if (0 == this.openPrice) this.openPrice = this.symbol.getValue(9);

					if (0 == this.referencePrice) this.referencePrice = this.symbol.getValue(0);
				}

			}
		}

		@Override
		public int getCount()
		{

			if (this.items == null)
			{
				return 0;
			}
			else
			{
				return this.items.size();
			}
		}

		@Override
		public Object getItem(int position)
		{
			if (this.items == null)
			{
				return null;
			}
			else
			{
				return this.items.get(position);
			}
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
			if (convertView == null)
			{
				this.currentHolder = new TickRowHolder();
				convertView = this.mInflater.inflate(R.layout.mbkui_layout_fragment_stock_overview_tick_price_volume_child, null);
				this.currentHolder.priceView = (TextView) convertView.findViewById(ViewIds.tv_stockoverview_tickprice);
				this.currentHolder.hintView = (TextView) convertView.findViewById(ViewIds.tv_stockoverview_showhint);

				this.currentHolder.barLayout = (FrameLayout) convertView.findViewById(ViewIds.frameLayout_stockoverview_bar);
				this.currentHolder.bgView = (TextView) convertView.findViewById(ViewIds.tv_stockoverview_picbg);
				this.currentHolder.picView = (TextView) convertView.findViewById(ViewIds.tv_stockoverview_pic);

				this.currentHolder.volView = (TextView) convertView.findViewById(ViewIds.tv_stockoverview_tickvol);

				ScreenScaler.getInstance(this.mContext).scaleView(this.currentHolder.barLayout);
				ScreenScaler.getInstance(this.mContext).scaleTextView(this.currentHolder.priceView);
				ScreenScaler.getInstance(this.mContext).scaleTextView(this.currentHolder.hintView);
				ScreenScaler.getInstance(this.mContext).scaleTextView(this.currentHolder.bgView);
				ScreenScaler.getInstance(this.mContext).scaleTextView(this.currentHolder.picView);
				ScreenScaler.getInstance(this.mContext).scaleTextView(this.currentHolder.volView);

				convertView.setTag(this.currentHolder);
			}
			else
			{
				this.currentHolder = (TickRowHolder) convertView.getTag();
			}

			PriceVolumeEntry entry = null;
			// A position at or past the copied list's size gets a blank entry instead of throwing,
			// and the mismatch is logged.
			if (items.size() <= iPosition)
			{
				entry = new PriceVolumeEntry();
				Log.e("RDLOG", "m_alTickPriceVolData.size() :" + items.size() + " <= iPosition :" + iPosition);
			}
			else
			{
				entry = this.items.get(iPosition);
			}

			double dPriceValue = entry.price;

			double dVolValue = entry.volume;

			// referencePrice is reread for each row, so rows compare against a changed quote even
			// before refreshData runs.
			if (this.symbol != null) this.referencePrice = this.symbol.getValue(0);

			this.currentHolder.hintView.setVisibility(View.INVISIBLE);

			// 標示開盤價與現價所在的列
			if (this.compareDouble(this.openPrice, dPriceValue) == 0)
			{
				this.currentHolder.hintView.setVisibility(View.VISIBLE);
				this.currentHolder.hintView.setText("\u958b");
			}
			// This is tested after the open-price check, so when one row matches both prices the
			// second marker text replaces the first.
			if (this.compareDouble(this.referencePrice, dPriceValue) == 0)
			{
				this.currentHolder.hintView.setVisibility(View.VISIBLE);
				this.currentHolder.hintView.setText("\u73fe");
			}

			String strPrice = entry.priceText;
			String strVol = entry.volumeText;

			boolean bIsFind = false;
			StringBuffer stringBufferLeft = new StringBuffer(strPrice);
			bIsFind = insertLineBreak(stringBufferLeft, 8);

			// The integer division happens before the cast: a 1080-pixel screen gives 2160 / 9 =
			// 240 pixels for the price column.
			double dWidth = (double) ((screenWidth * 2) / 9);
			// A price broken onto two lines gets the 12 to 10 size range, and a single line gets
			// 14 to 12.
			if (true == bIsFind)
			{
				ViewSizer.fitTextSize(ScreenScaler.getInstance(this.mContext), this.currentHolder.priceView, (int) dWidth, 12.0, 10.0);
			}
			else
			{
				ViewSizer.fitTextSize(ScreenScaler.getInstance(this.mContext), this.currentHolder.priceView, (int) dWidth, 14.0, 12.0);
			}

			this.currentHolder.priceView.setText(stringBufferLeft);

			// showPrice is called after setText with the raw price value and the quote, so
			// whatever it sets on the view is applied last.
			PriceTextView.showPrice(this.currentHolder.priceView, dPriceValue, this.symbol);

			// 量的長條寬度依最大量等比例縮放
			dWidth = (double) ((screenWidth * 4) / 9);
			// The bar background is four ninths of the screen, 480 pixels at 1080. The filled bar
			// is that width times the row volume over the largest volume, so 30 of 120 gives 120
			// pixels.
			this.currentHolder.bgView.setWidth((int) dWidth);
			double dWidth2 = (dWidth * dVolValue / (double) tickData.getMaxVolume());
			int iWidth = (int) dWidth2;
			// A volume too small to reach one pixel hides the bar rather than drawing it at width
			// 0.
			if (0 == iWidth)
			{
				this.currentHolder.picView.setVisibility(View.GONE);
			}
			else
			{
				this.currentHolder.picView.setVisibility(View.VISIBLE);
				this.currentHolder.picView.setWidth(iWidth);
			}

			// The volume column uses the same two-ninths width as the price column but breaks text
			// past 7 characters instead of 8.
			dWidth = (double) ((screenWidth * 2) / 9);
			StringBuffer stringBufferRight = new StringBuffer(strVol);

			bIsFind = insertLineBreak(stringBufferRight, 7);

			if (true == bIsFind)
			{
				ViewSizer.fitTextSize(ScreenScaler.getInstance(this.mContext), this.currentHolder.volView, (int) dWidth, 12.0, 10.0);
			}
			else
			{
				ViewSizer.fitTextSize(ScreenScaler.getInstance(this.mContext), this.currentHolder.volView, (int) dWidth, 14.0, 12.0);
			}

			this.currentHolder.volView.setText(stringBufferRight);

			return convertView;
		}

		private class TickRowHolder
		{

			TextView priceView;
			TextView hintView;
			FrameLayout barLayout;
			TextView bgView;
			TextView picView;
			TextView volView;

			public TickRowHolder()
			{
			}
		}
	}

	/**
	 * Stock Overview 專用，讓子頁知道目前被選中的個股代號
	 */
	public interface TickSymbolProvider
	{
		SymbolObj getSymbol();
	}

	/**
	 * 背景執行緒：有待更新的資料時，通知UI執行緒重新整理列表
	 */
	@Override
	@SuppressLint("HandlerLeak")
	public void run()
	{
		// The loop ends when running is cleared or when onRefresh2 has started a newer worker, so
		// after its next check only the newest thread keeps posting.
		while (this.running && Thread.currentThread() == this.worker)
		{
			if (true == this.pendingRefresh)
			{
				// The flag is cleared before sending, so a match that arrives while the message is
				// queued raises it again and gets its own redraw.
				this.pendingRefresh = false;
				if (this.adapter != null)
				{
					Message msg = new Message();
					msg.what = 55266;
					// Views are changed only inside the handler, never on this thread.
					handler.sendMessage(msg);
				}
			}

			try
			{
				// An interrupt during the sleep is swallowed, and the loop rechecks its
				// conditions.
				Thread.sleep(100);
			}
			catch (Exception e)
			{
			}
		}
	}
}
