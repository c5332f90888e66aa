/*
 * Hosts a TechnicalAnalysisView chart for one symbol inside a parent that supplies a TaHost and a
 * ChartEventListener, found in onAttach. When the quote service connects or data loads,
 * reloadSettings reads the symbol from the host, subscribes through quoteManager and posts
 * loadTask. loadTask polls every 5 ms until the quote data has rows, then builds a fresh chart
 * view whose indicator layouts come from the host or from preferences. Data updates are forwarded
 * to the view only when their market and code match the current symbol. onDataUnloaded stops
 * rendering, unsubscribes and cancels pending loads.
 */
package melreRen.fragment.ta;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.Vector;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.request.ItemDataReply;
import com.midero.aBkManager.request.SeriesReply;
import com.midero.aBkManager.symbol.ChartSeries;
import util.log.Logger;
import app.layout.ScreenScaler;
import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.QuotePageViewFragment;
import melreRen.tools.ShareImageHelper;

public class TAFragment extends BaseLayoutFragment {

	/**
	 * Controller handed out by getIdctController so callers can switch the data type, change and
	 * persist the first or second indicator, and capture the chart as a bitmap.
	 */
	public interface IdctListener{
		public void setIndex(int row);
		public void saveIndicatorName(int indicatorIndex, String indicatorName);
		public void resetIndicator(int index);
		public String[] getIndicatorNames();
		public void setIndicatorName(int indicatorIndex, String indicatorName);
		public Bitmap getChartBitmap(boolean plainBitmap);
	}

	public interface ChartEventListener {
		public void onDataTypeChanged(int dataType);
		public void onDataReady();
		public void onChartReady();
		public void onCrosshairTouch(int position, String price, Rect bound);
		public void onPeriodChanged(int period);
		public void onSymbolChanged(ChartSeries chartData);
	}

	/**
	 * Supplies the symbol, market, preferences, colours and optional indicator layouts; a non-null
	 * layout overrides the stored preference.
	 */
	public interface TaHost {
		boolean isMarketOpen();
		boolean isSupported();
		boolean isCriticalMode();
		byte getMarketType();
		String getSymbolCode();
		String getCompanyName();
		ShareImageHelper getQuoteInfo();
		SharedPreferences getPreferences();
		int[] getColorsK();
		int[] getColorsMa();
		int[] getColorsLine();
		int[] getColorsVolume();
		int getPeriod();
		QuotePageViewFragment.TaTrackDetailTextViewHolder getTrackDetailHolder();
		IdctLayout getFirstIndicatorConfig();
		IdctLayout getSecondIndicatorConfig();
	}

	protected byte marketType               = (byte) 0x10;
	protected String stockCode              = "6214";
	protected String companyName            = "範例公司";
	protected LinearLayout parentLayout     = null;
	protected TechnicalAnalysisView chartView = null;
	/**
	 * -1 means no data type has been chosen; loadChart reapplies any other value to each newly
	 * built view.
	 */
	protected Integer selectedIndex         = -1;
	protected boolean isReadOnly            = false;
	protected boolean showSecondIndicator   = true;
	protected boolean isLoading             = false;
	/**
	 * Bound to the looper of the thread that constructs the fragment, so loadTask runs on that
	 * thread.
	 */
	private Handler uiHandler               = new Handler();
	protected SharedPreferences preferences = null;
	private TaHost host                     = null;
	private QuoteData quoteInfo;
	private ChartEventListener listener     = null;
	private Runnable loadTask = new Runnable() {
		int delayMillis = 5; // ms
		protected void loadChart() {
			if (host == null)
				return;

			// The previous view stops rendering before it is removed, since every load builds a
			// new view.
			if( chartView != null)
				chartView.stopRender();

			parentLayout.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			// Preferences are refreshed before the view is built because createIndicatorLayouts
			// reads and writes them.
			preferences = host.getPreferences();
			chartView = new TechnicalAnalysisView(TAFragment.this.getActivity(), TAFragment.this.createIndicatorLayouts(), 
					TAFragment.this.quoteManager, preferences);

			chartView.setMarketAndCode(marketType, stockCode);
			// idctController.setIndex calls setDataType on the new view and keeps selectedIndex.
			if (selectedIndex != -1 && idctController != null)
				idctController.setIndex(selectedIndex);

			chartView.setListeners(dataProvider, chartListener);
			chartView.reload();

			parentLayout.addView(chartView, params);

			// onChartReady fires after the view is added but before rendering starts.
			if(listener != null )
				listener.onChartReady();

			chartView.startRender();
		}

		// 報價資料就緒前持續重試, 就緒後才建立圖表.
		@Override
		public void run() {
			// quoteInfo is set in reloadSettings; until it has rows the task reposts itself with
			// no limit, stopped only by removeCallbacks in reloadSettings or onDataUnloaded.
			if (quoteInfo == null || quoteInfo.count == 0)
				uiHandler.postDelayed(this, delayMillis);
			else {
				// Drops any other queued copy of this task, since callers post it more than once.
				uiHandler.removeCallbacks(this);
				loadChart();
			}
		}
	};

	/**
	 * Ignored until a chart view exists; in that case selectedIndex is not stored either.
	 */
	public void selectIndicator(int row){
		if (chartView != null) {
			chartView.setDataType(row);
			selectedIndex = row;
		}
	}

	public void resetBarSpacing(){
		// tickThickness is static, so this affects every TechnicalAnalysisView instance.
		TechnicalAnalysisView.tickThickness = 20;
	}

	public void setSelectedIndex(int index){
		selectedIndex = index;
	}

	public void setShowSecondIndicator(boolean show){
		showSecondIndicator = show;
	}

	public void setReadOnly(boolean readOnly){
		isReadOnly = readOnly;
	}

	public void setLoading(boolean loading){
		isLoading = loading;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		Fragment parent = this.getParentFragment();
		
		// The parent fragment is checked first and the activity second, so when both implement an
		// interface the activity wins.
		if( parent instanceof TaHost )
	    	host = (TaHost) parent;
		
		if( parent instanceof ChartEventListener )
			listener = (ChartEventListener) parent;
		
		if (activity instanceof TaHost)
			host = (TaHost) activity;
		
		if (activity instanceof ChartEventListener)
			listener = (ChartEventListener) activity;
	}

	public IdctListener getIdctController() { return idctController; }

	/**
	 * Answers the chart's queries from the host. The colour getters fall back to TaColors defaults
	 * when host is null, while isEnabled, hasOverlay and getSelectedIndex call host directly;
	 * canTrack reports isLoading and isLoaded reports isReadOnly.
	 */
	TechnicalAnalysisView.ChartDataSource dataProvider = new TechnicalAnalysisView.ChartDataSource() {
		@Override public boolean isEnabled() { return host.isMarketOpen(); }
		@Override public boolean canTrack() { return isLoading; }
		@Override public boolean isLoaded() { return isReadOnly; }
		@Override public ShareImageHelper getChartTools() {
			if (host != null)
				return host.getQuoteInfo(); 
			else
				return new ShareImageHelper();
		}
		@Override public boolean hasOverlay() { return host.isSupported(); }

		@Override public int getSelectedIndex() { return host.getPeriod(); }
		@Override public int[] getPriceColors() {
			if (host == null) return TaColors.kLineColors;
			else return host.getColorsK();
		}
		@Override public int[] getLineColors() {
			if (host == null) return TaColors.bollingerColors;
			else return host.getColorsMa();
		}
		@Override public int[] getBackgroundColors() {
			if (host == null) return TaColors.blueGradientColors;
			else return host.getColorsLine();
		}
		@Override public int[] getVolumeColors() {
			if (host == null) return TaColors.tealColors;
			else return host.getColorsVolume();
		} };

	protected TechnicalAnalysisView.OnChartEventListener chartListener = new TechnicalAnalysisView.OnChartEventListener() {
		@Override
		public void onChartTapped(int index, String dataValue, Rect bound) {
			if (listener != null)
				listener.onCrosshairTouch(index, dataValue, bound);
		}

		@Override
		public void onTrackingMove(final int position) {
			if (listener != null)
				listener.onPeriodChanged(position);
			if (host != null) {
				QuotePageViewFragment.TaTrackDetailTextViewHolder holder = host.getTrackDetailHolder();
				chartView.bindRow(holder, position);
			}
		}
		@Override
		public void onSymbolLoaded(ChartSeries chartData) {
			if (listener != null)
				listener.onSymbolChanged(chartData);
		}
		@Override
		public void onDataTypeChanged(int dataType) {
			if (listener != null)
				listener.onDataTypeChanged(dataType);

		}
		@Override
		public void onTrackingStopped() {
			if (listener != null)
				listener.onDataReady();
		}
	};

	protected IdctListener idctController = new IdctListener() {

		@Override public void setIndex(int row) {
			if (chartView != null) {
				chartView.setDataType(row);
				selectedIndex = row;
			}
		}

		@Override public String[] getIndicatorNames() {
			// Reads both indicator codes from the view, so it needs chartView to be set.
			return new String[] { chartView.getFirstCode(), chartView.getSecondCode() };
		}

		@Override public void setIndicatorName(int indicatorIndex, String indicatorName) {
			// Sets the symbol on the view and persists the name. Slot 0 maps to a first key and
			// any other value to a second key, with index or stock keys chosen by
			// AbkFacade.isSpecialCode; these are the same four keys createIndicatorLayouts reads.
			// commit writes synchronously.
			if(chartView!=null){
				chartView.setSymbol(indicatorIndex, indicatorName);
				SharedPreferences.Editor editor = preferences.edit();
				String preferenceTag;
				if (0 == indicatorIndex) {
					if (AbkFacade.isSpecialCode(marketType, stockCode))
						preferenceTag = "KEY_INDEX_FIRST_IDCT";
					else
						preferenceTag = "KEY_STOCK_FIRST_IDCT";
				}
				else {
					if (AbkFacade.isSpecialCode(marketType, stockCode))
						preferenceTag = "KEY_INDEX_SECOND_IDCT";
					else
						preferenceTag = "KEY_STOCK_SECOND_IDCT";
				}

				editor.putString(preferenceTag, indicatorName);
				editor.commit();
			}
		}

		// Differs from setIndicatorName only in calling selectChart instead of setSymbol.
		@Override public void saveIndicatorName(int indicatorIndex, String indicatorName) {
			if (chartView != null) {
				chartView.selectChart(indicatorIndex, indicatorName);
				SharedPreferences.Editor editor = preferences.edit();
				String preferenceTag;
				if (0 == indicatorIndex) {
					if (AbkFacade.isSpecialCode(marketType, stockCode))
						preferenceTag = "KEY_INDEX_FIRST_IDCT";
					else
						preferenceTag = "KEY_STOCK_FIRST_IDCT";
				}
				else {
					if (AbkFacade.isSpecialCode(marketType, stockCode))
						preferenceTag = "KEY_INDEX_SECOND_IDCT";
					else
						preferenceTag = "KEY_STOCK_SECOND_IDCT";
				}
				editor.putString(preferenceTag, indicatorName);
				editor.commit();
			}
		}

		@Override public void resetIndicator(int index) {
			if (chartView != null) {
				// The index argument is not used; this only toggles tracking on the view.
				chartView.toggleTracking();
			}
		}

		@Override public Bitmap getChartBitmap(boolean plainBitmap) {
			// plainBitmap 為true時，回傳圖表本身, false 為包含公司名稱的影像圖片
			if( true == plainBitmap )
				return chartView.getBitmap();
			else
				return chartView.renderTitleImage( companyName );
		}
	};


	/**
	 * Requires host to be attached. Pending loadTask copies are removed before subscribing, but
	 * callers post loadTask again after this, so two copies can be queued; the first to find data
	 * removes the other.
	 */
	private void reloadSettings() {
		stockCode = host.getSymbolCode();
		marketType = host.getMarketType();
		companyName = host.getCompanyName();

		// Fetched once here; while polling, loadTask reads only the count of this object.
		quoteInfo = quoteManager.getQuoteData(marketType, stockCode);

		uiHandler.removeCallbacks(loadTask);
		quoteManager.subscribe(marketType, stockCode);
		uiHandler.post(loadTask);
	}

	// 第一個指標一定加入; 第二個指標只在 showSecondIndicator 時加入.
	// 主畫面指定的指標會寫回偏好設定, 否則由偏好設定讀出.
	private Vector<IdctLayout> createIndicatorLayouts() {
		Vector<IdctLayout> layouts = new Vector<>();
		layouts.clear();

		// Without a host layout, the default first indicator depends on critical mode, and the
		// preference key depends on whether the code is special.
		if (host.getFirstIndicatorConfig() == null) {
			IdctLayout firstLayout;
			if (AbkFacade.isSpecialCode(marketType, stockCode)) {
				if (host.isCriticalMode()) {
					String indicatorName = preferences.getString("KEY_INDEX_FIRST_IDCT", "TA_IDCT_CRITICAL_K_CHART");
					firstLayout = new IdctLayout(indicatorName, 2);
				} else {
					String indicatorName = preferences.getString("KEY_INDEX_FIRST_IDCT", "TA_IDCT_K_CHART");
					firstLayout = new IdctLayout(indicatorName, 2);
				}
			} else if (host.isCriticalMode()) {
				String indicatorName = preferences.getString("KEY_STOCK_FIRST_IDCT", "TA_IDCT_CRITICAL_K_CHART");
				firstLayout = new IdctLayout(indicatorName, 2);
			} else {
				String indicatorName = preferences.getString("KEY_STOCK_FIRST_IDCT", "TA_IDCT_K_CHART");
				firstLayout = new IdctLayout(indicatorName, 2);
			}
			layouts.add(firstLayout);
		} else {
			// The host layout wins and its name is written back, so later loads without a host
			// layout reuse it.
			layouts.add(host.getFirstIndicatorConfig());
			SharedPreferences.Editor editor = preferences.edit();
			if (AbkFacade.isSpecialCode(marketType, stockCode))
				editor.putString("KEY_INDEX_FIRST_IDCT", host.getFirstIndicatorConfig().getName());
			else
				editor.putString("KEY_STOCK_FIRST_IDCT", host.getFirstIndicatorConfig().getName());
			editor.commit();
		}

		// With the second indicator hidden the vector holds exactly one layout.
		if (!showSecondIndicator)
			return layouts;

		if (host.getSecondIndicatorConfig() == null) {
			IdctLayout secondLayout;
			if (AbkFacade.isSpecialCode(marketType, stockCode)) {
				String indicatorName = preferences.getString("KEY_INDEX_SECOND_IDCT", "TA_IDCT_VOL_CHART");
				secondLayout = new IdctLayout(indicatorName, 1);
			} else {
				String indicatorName = preferences.getString("KEY_STOCK_SECOND_IDCT", "TA_IDCT_VOL_CHART");
				secondLayout = new IdctLayout(indicatorName, 1);
			}
			layouts.add(secondLayout);
		} else {
			layouts.add(host.getSecondIndicatorConfig());
			SharedPreferences.Editor editor = preferences.edit();
			if (AbkFacade.isSpecialCode(marketType, stockCode))
				editor.putString("KEY_INDEX_SECOND_IDCT", host.getSecondIndicatorConfig().getName());
			else
				editor.putString("KEY_STOCK_SECOND_IDCT", host.getSecondIndicatorConfig().getName());
			editor.commit();
		}
		return layouts;
	}

	@Override public void onDetach() {
		super.onDetach();
		// After this, loadChart and onRefresh2 return early, and listener callbacks are skipped.
		host = null; 
		listener = null;
	}

	@Override
	public void onReportUpdated(ItemDataReply data) {
		// Only updates for the current market and exact code reach the view; this applies equally
		// to the level, rank and clear handlers below.
		if( marketType != data.market || data.code.compareTo(stockCode) != 0 )
			return;

		if(chartView != null )
			chartView.onNewData(data);
	}
	@Override
	public void onLevelUpdated(byte market, String code, int level) {
		if( market != marketType || code.compareTo(stockCode) != 0 )
			return;

		if(chartView != null )
			chartView.onRefresh(market, code, level);
	}
	@Override
	public void onRankUpdated(SeriesReply args) {
		// Rank replies carry the market in serviceId and the code in symbolId.
		if( marketType != args.serviceId || args.symbolId.compareTo(stockCode) != 0 )
			return;

		if(chartView != null )
			chartView.onDataUpdate(args);
	}

	@Override
	public void onDataLoaded() {
		// The old view stops rendering before reloadSettings resubscribes; reloadSettings needs
		// host to be attached.
		if(chartView != null)
			chartView.stopRender();

		reloadSettings();
		uiHandler.post(loadTask);
	}
	@Override
	public void onClear(byte market, String code) {
		if( market != marketType || code.compareTo(stockCode) != 0 )
			return;
		// A clear for the current symbol is forwarded to the view as onTickAdded.
		if(chartView != null )
			chartView.onTickAdded(market, code);
	}

	@Override
	protected void onRefresh2() {

		Logger.log("TAFragment", "[TAFragment][lee][onMBkServiceConnected]");

		if (host == null)
			return;

		reloadSettings();
		uiHandler.post(loadTask);

		// When the host reports the market closed, bar spacing is reset to 20, as in
		// resetBarSpacing.
		if( dataProvider.isEnabled() == false )
			TechnicalAnalysisView.tickThickness = 20;
	}
	@Override
	protected void onDataUnloaded() {

		Logger.log("TAFragment", "[TAFragment][lee][onMBkServiceDisconnected]");
		if( chartView != null)
			chartView.stopRender();

		// Undoes the subscription made in reloadSettings and ends any polling chain.
		quoteManager.unsubscribe(marketType, stockCode);
		uiHandler.removeCallbacks(loadTask);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mbkui_layout_ta_info;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View containerView)
	{
		Logger.log("TAFragment", "[TAFragment][lee][initialLayoutComponent]");
		// Must be bound before loadTask runs, because loadChart removes and adds views on this
		// layout.
		parentLayout = (LinearLayout) containerView.findViewById(ViewIds.taParent); 
	}

	@Override
	protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View containerView)
	{

	}

	@Override
	protected void setupListeners(View containerView)
	{

	}

	@Override
	protected void applyViewStyle(View containerView, ScreenScaler screenScaler)
	{

	}

}
