/*
 * Shows one news item's headline and its date and time, and, when the item carries a symbol, a
 * card with that symbol's name, price, change and volume from a live quote subscription. The
 * NewsItem passed to setNewsItem drives the whole screen. onDataLoaded and onRefresh2 copy its
 * symbol fields into the fragment and subscribe through quoteManager, and the range or list update
 * callbacks redraw the card only for that same service and symbol. The options menu adds the
 * symbol to the portfolio and may then commit the cloud portfolio through orderApi, behind a
 * progress dialog that showCommitResult closes when a response or a clear arrives. Tapping the
 * card saves the symbol and opens StockOverviewActivity.
 */
package garvario.activity.Main.News;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import garvario.activity.StockOverview.StockOverviewActivity;
import garvario.ui.dialog.AddStockDialog;
import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;
import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;
import melreRen.ui.component.PriceTextView;
import renvaTra.style.QuoteColors;

import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase;
import telbeVik.format.UserCloudPortfolio.CommitResponse;
import telbeVik.format.UserCloudPortfolio.UpdateRequestPayload;

import java.util.ArrayList;

//新聞詳情Fragment
public class NewsStoryFragment extends BaseFragment
{
	/**
	 * Supplies everything the screen shows: the symbol used for the card and quote subscription,
	 * the headline and date/time text, and the order service returned by createOrderService.
	 */
	public interface NewsItem
	{
		byte getServiceId();
		String getSymbolId();
		String getSymbolName();
		
		String getHeadline();
		String getDate();
		String getTime();
		OrderServiceBinder getOrderService();
	}
	
	/**
	 * Null means no item has been set; the menu is then not inflated and onDataLoaded and
	 * onRefresh2 return early.
	 */
	private NewsItem newsItem = null;
	
	//新聞標題
	private TextView headlineView = null;                                                                                              
	
	//新聞內容文字框
	private ScrollView storyScrollView = null;
	//新聞內容文字
	private TextView storyView = null;
	
	//卡片(商品資訊)總layout bar
	private LinearLayout stockLayout = null;
	//卡片背景layout bar
	private LinearLayout backgroundLayout = null;
	//股票名稱TextView
	private TextView symbolNameView = null;
	//股票現價TextView
	private TextView priceView = null;
	//股票漲跌TextView
	private TextView changeView = null;
	//股票成交量TextView
	private TextView volumeView = null;
	
	//商品Id
	private String symbolId = "";
	//商品名稱
	private String symbolName = "";
	//交易所Id
	private byte serviceId = 16;
	
	//快照
	private SymbolQuote quote = null;
	
	/**
	 * Null until bindPresenter stores the scaler; onRefresh2 and updateStockInfo use it for
	 * margins and icon size, so it must be set before they run.
	 */
	private ScreenScaler fontScaler = null;
	
	/** Custom dialog tools */
	private ProgressDialog progressDialog = null;
	
	/**
	 * Clearing the reference makes a second call do nothing and lets showProgress replace any open
	 * dialog without leaving one behind.
	 */
	private void dismissProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Handles three cases: null shows a timeout warning; a response that is not ready returns
	 * without a dialog; a ready response shows its own status message.
	 */
	private void showCommitResult(CommitResponse result)
	{
		Dialog dialog = null;
		
		// Runs before the checks, so the progress dialog is closed in every case, including the
		// early return for a response that is not ready.
		dismissProgressDialog();
		
		if (result == null)
		{
			String title = String.format("%s",
					getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
			String message = ErrorMessageFormatter.combineMessage(
					E_ErrorType.WARN_GWTimeOut_CloudPortfolioCommit.toString(),
					getString(R.string.mbkapp_string_dialog_cloud_message_CanNotUse));
			dialog = buildAlertDialog(title, message);
		}
		else if (!result.isReady())
		{
			return;
		}
		else
		{
			String title = String.format("%s",
					getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
			dialog = buildAlertDialog(title, result.getStatusMessage());
			
		}
		
		dialog.show();
		
	}
	
	/**
	 * The last false makes the dialog non-cancelable, so it stays until dismissProgressDialog is
	 * called.
	 */
	private void showProgress(String title, String message)
	{
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(getActivity(),
				title,
				message,
				false, false);
	}
	
	/**
	 * fillCloudPortfolio's result picks the path. With 0 the payload is sent. With 2 the payload
	 * is sent and a symbol warning is also shown. Any other value closes the progress dialog
	 * without sending. In the first two cases the progress dialog stays open until
	 * showCommitResult runs from onCloudPortfolioItem or onClear.
	 */
	private void commitCloudPortfolio()
	{
		String title = getString(R.string.mbkapp_string_view_main_menu_portfolio);
		String message = getString(R.string.mbkapp_string_dialog_cloud_message_commit);
		
		showProgress(title, message);
		
		UpdateRequestPayload reqPayload = new UpdateRequestPayload();
		int result = ((PortfolioGroupProvider) AppSettings.getInstance(getActivity()).getMainConfig()).fillCloudPortfolio(reqPayload, false);
		
		if (result == 0)
		{
			orderApi.receiveCloudPortfolio(reqPayload);
		}
		else if (result == 2)
		{
			//處理雲端資訊不合法時的行為
			orderApi.receiveCloudPortfolio(reqPayload);
			
			title = getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text);
			message = getString(R.string.mbkapp_string_dialog_cloud_message_commit_SymbolError);
			// This warning opens while the progress dialog is still showing, since that dialog is
			// only closed when the commit result arrives.
			buildAlertDialog(title, message).show();
		}
		else
		{
			dismissProgressDialog();
		}
	}
	
	public void setNewsItem(NewsItem item)
	{
		this.newsItem = item;
	}
	
	/** tools */
	protected Dialog buildAlertDialog(String title, String message)
	{
		final AlertDialog mDialog = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					} }).create();
		// The positive button and message view are looked up in onShow because AlertDialog creates
		// them only when the dialog is shown; their text is then sized to 14.
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Button mPositive = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				ScreenScaler.from(getActivity()).setButtonTextSize(14, mPositive);
				TextView message = (TextView) mDialog.findViewById(android.R.id.message);
				ScreenScaler.from(getActivity()).setTextViewSize(14, message);
			} });
		
		return mDialog;
	}
	
	@Override
	public void onClear()
	{
		// A clear is treated like a missing response, so any pending commit ends with the timeout
		// warning.
		showCommitResult(null);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// prevent to show menu when no story data view
		if (newsItem == null)
		{
			return;
		}
		
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.mbkui_menu_fragment_news_story, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		// Only the add-to-portfolio item is handled, yet true is returned for any item.
		if (R.id.menu_Add_PortfolioQuote == id)
		{
			//確認目前有無取得商品ID
			if (symbolName == null || symbolId == null)
			{
				WarnDialog warnDialog = new WarnDialog(getActivity(), null);
				warnDialog.setDialogTitle("加入自選股錯誤");
				warnDialog.setContent("尚未取得股名，無法加入自選股");
				warnDialog.setYesButtonText(getString(R.string.mbkui_string_confirm));
				warnDialog.show();
			}
			else
			{
				AddStockDialog addStockDialog = new AddStockDialog(getActivity(),
						serviceId,
						symbolId,
						symbolName,
						new AddStockDialog.AddStockListener()
						{
							
							@Override
							public void onCancel()
							{
								
							}
							
							@Override
							public void onConfirm()
							{
								// The cloud commit runs only when needsOnboarding returns true;
								// otherwise the confirm ends here.
								boolean bCanUpdate = AppSettings.getInstance(getActivity()).needsOnboarding(getActivity());
								if (true == bCanUpdate)
								{
									commitCloudPortfolio();
								}
							}
						});
				addStockDialog.show();
			}
		}
		
		return true;
	}
	
	@Override
	public void onCloudPortfolioItem(CloudPortfolioUpdateResBase response)
	{
		// The cast succeeds only when the response is a CommitResponse.
		showCommitResult((CommitResponse) response);
	}
	
	@Override
	public void onDataLoaded()
	{
		// The subscription for the previously loaded symbol is dropped first, so switching items
		// does not keep the old symbol subscribed.
		if (symbolId != null && symbolId.length() > 0)
		{
			//取消送出群組變動的要求
			quoteManager.unsubscribe(serviceId, symbolId);
		}
		
		if (newsItem == null)
		{
			return;
		}
		
		// These fields are read by the update filter, the menu and the card click, so they must
		// match the item before subscribing.
		symbolId = newsItem.getSymbolId();
		symbolName = newsItem.getSymbolName();
		serviceId = newsItem.getServiceId();
		
		if (symbolId != null && symbolId.length() > 0)
		{
			//設定要送出群組變動的要求
			quoteManager.subscribe(serviceId, symbolId);
			
			//獲取股票快照
			quote = quoteManager.getQuote(serviceId, symbolId);
		}
	}
	
	/** 刷新Fragment */
	@Override
	protected void onRefresh2()
	{
		if (newsItem == null)
		{
			return;
		}
		
		// Fields are copied again from the item, so a refresh reflects the item as it is now.
		symbolId = newsItem.getSymbolId();
		symbolName = newsItem.getSymbolName();
		serviceId = newsItem.getServiceId();
		
		//新聞標題
		headlineView.setText(newsItem.getHeadline());
		
		//日期 + \n + 時間
		storyView.setText(newsItem.getDate() + "\n" + newsItem.getTime());
		
		//如果股票代號不是空字串
		if (symbolId != null && symbolId.length() > 0)
		{
			// The options menu is enabled only in this branch, so add-to-portfolio can appear only
			// for an item with a symbol.
			setHasOptionsMenu(true);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) storyScrollView.getLayoutParams();
			storyScrollView.setLayoutParams(params);
			
			//設定要送出群組變動的要求
			quoteManager.subscribe(serviceId, symbolId);
			
			//獲取股票快照
			quote = quoteManager.getQuote(serviceId, symbolId);
			
			//設定StoryScrollView上方撐起
			((LinearLayout.LayoutParams) storyScrollView.getLayoutParams()).setMargins(0, fontScaler.scaleHeight(7), 0, 0);
			
			//更新股票資訊（股票名稱、現價、漲跌、成交量）
			updateStockInfo();
		}
		//否則股票代號就是空字串
		else
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) storyScrollView.getLayoutParams();
			storyScrollView.setLayoutParams(params);
			
			//設定StoryScrollView上方撐起
			((LinearLayout.LayoutParams) storyScrollView.getLayoutParams()).setMargins(0, fontScaler.scaleHeight(7), 0, 0);
			
			// Without a symbol the card is hidden, and updateStockInfo is not called.
			params = (LinearLayout.LayoutParams) stockLayout.getLayoutParams();
			stockLayout.setLayoutParams(params);
			
			//設定Gone layout
			stockLayout.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onDataUnloaded()
	{
		// Uses the same serviceId and symbolId that were subscribed, since both are always
		// assigned together.
		if (symbolId != null && symbolId.length() > 0)
		{
			quoteManager.unsubscribe(serviceId, symbolId);
		}
	}
	
	@Override
	public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> updatedCodes)
	{
		// List updates go through the same symbol filter as range updates.
		onRangeUpdated(serviceId, symbolId, updatedCodes);
	}
	
	@Override
	protected void onInitView()
	{
		
	}
	
	@Override
	protected void onReleaseView()
	{
		
	}
	
	@Override
	protected OrderServiceBinder createOrderService()
	{
		// newsItem is read with no null check, so setNewsItem must be called before the order
		// service is created.
		return newsItem.getOrderService();
	}
	
	@Override
	public void onRangeUpdated(byte updatedServiceId, String updatedSymbolId, ArrayList<Integer> updatedCodes)
	{
		
		// Both ids must match. For example, an update for the same symbolId under a different
		// serviceId is ignored. updatedSymbolId must not be null, because equals is called on it.
		if (updatedSymbolId.equals(symbolId) && updatedServiceId == serviceId)
		{
			updateStockInfo();
		}
		
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.mbkui_layout_fragment_main_other_fragment_daily_news_story;
	}
	
	/**
	 * The fields stay null until this runs; onRefresh2, updateStockInfo and setupListeners all use
	 * them.
	 */
	@Override
	protected void bindViews(LayoutInflater inflater, View layout)
	{
		
		//新聞標題
		headlineView = (TextView) layout.findViewById(R.id.tv_headline);
		
		//新聞內容捲動欄
		storyScrollView = (ScrollView) layout.findViewById(R.id.scrollView_story);
		
		//新聞內容
		storyView = (TextView) layout.findViewById(R.id.tv_story);
		
		//卡片(商品資訊)總layout bar
		stockLayout = (LinearLayout) layout.findViewById(R.id.layout_stock);
		
		//股票名稱TextView
		symbolNameView = (TextView) layout.findViewById(R.id.tv_story_symbolname);
		
		//股票現價TextView
		priceView = (TextView) layout.findViewById(R.id.tv_story_price);
		
		//股票漲跌TextView
		changeView = (TextView) layout.findViewById(R.id.tv_story_change);
		
		//股票成交量TextView
		volumeView = (TextView) layout.findViewById(R.id.tv_story_vol);
		
		//卡片背景layout bar
		backgroundLayout = (LinearLayout) layout.findViewById(R.id.layout_bg);
		
	}
	
	@Override
	protected void setupFragments(FragmentManager manager, View layout)
	{
		
	}
	
	/**
	 * Relies on stockLayout already being bound by bindViews.
	 */
	@Override
	protected void setupListeners(View layout)
	{
		
		//設定股票卡片的監聽器
		stockLayout.setOnClickListener(stockClickListener);
		
	}
	
	@Override
	protected void bindPresenter(View layout, ScreenScaler scaler)
	{
		
		// Kept for later use by onRefresh2 and updateStockInfo.
		fontScaler = scaler;
		
		// All six text views are sized to 13 through the scaler.
		fontScaler.setTextViewSize(13, headlineView);
		fontScaler.setTextViewSize(13, storyView);
		fontScaler.setTextViewSize(13, symbolNameView);
		fontScaler.setTextViewSize(13, priceView);
		fontScaler.setTextViewSize(13, changeView);
		fontScaler.setTextViewSize(13, volumeView);
		
		//設定卡片背景邊距
		backgroundLayout.setPadding(
				fontScaler.scaleWidth(7),
				fontScaler.scaleHeight(10),
				fontScaler.scaleWidth(7),
				0);
		
		//設定新聞標題文字色彩
		headlineView.setTextColor(getActivity().getResources().getColor(R.color.mbkui_color_news_tilte));
		//設定新聞內容
		storyView.setTextColor(getActivity().getResources().getColor(R.color.mbkui_color_White));
		
		//設定股票名稱色彩
		symbolNameView.setTextColor(getActivity().getResources().getColor(R.color.mbkui_color_White));
		
	}
	
	/** 股票卡片監聽事件 */
	private View.OnClickListener stockClickListener = new View.OnClickListener() {
		// The id check makes only clicks on the card open the stock overview.
		@Override
		public void onClick(View v)
		{
			if (stockLayout.getId() == v.getId())
			{
				openStockOverview();
			}
		}
		
		/** 開啟個股畫面 */
		private void openStockOverview()
		{
			//確認目前有無取得商品ID
			if (symbolName == null || symbolId == null)
			{
				WarnDialog warnDialog = new WarnDialog(getActivity(), null);
				warnDialog.setDialogTitle("商品錯誤");
				warnDialog.setContent("尚未取得股名，無法進入個股檢視畫面");
				warnDialog.setYesButtonText(getString(R.string.mbkui_string_confirm));
				warnDialog.show();
			}
			else
			{
				//儲存當前商品ID
				((PortfolioGroupProvider) AppSettings.getInstance(getActivity()).getMainConfig()).addStockItem(new SymbolInfo(serviceId, symbolId, symbolName));
				
				//設定新的啟動主畫面 為 個股檢視
				Intent intent = new Intent(getActivity(), StockOverviewActivity.class);
				// The extras use literal string keys, so the receiving activity must read exactly
				// the same text; the entry point value is 3.
				intent.putExtra("啟始進入點", 3);
				intent.putExtra("當前商品ServiceID", serviceId);
				intent.putExtra("當前商品SymbolID", symbolId);
				startActivity(intent);
			}
		}
	};
	
	/** 需要結合quer回來的商品快照資訊 來決定以下資訊 */
	private void updateStockInfo()
	{
		//確認商品快照有效
		if (quote == null)
		{
			// The snapshot is fetched again only when missing. The name fallback below reads it
			// when the news item gave no name and the snapshot is available. If neither source
			// gives a name, the card is hidden.
			quote = quoteManager.getQuote(serviceId, symbolId);
		}
		
		//確認商品現名是否有值
		if ((symbolName == null || symbolName.length() <= 0) && quote != null)
		{
			//使用快照傳回之股名
			symbolName = quote.getItemText(47);
		}
		
		//如果股票名稱不是空字串
		if (symbolName != null && symbolName.length() > 0)
		{
			//顯示LinearLayout
			stockLayout.setVisibility(View.VISIBLE);
			
			//設定股票名稱
			symbolNameView.setText(symbolName);
			
			//更新股票現價
			PriceTextView.setQuoteText(priceView, quote, 0);
			
			//更新股票漲跌
			PriceTextView.setQuoteText(changeView, quote, 6);
			// The change indicator is drawn with the scaled height of 12 and follows the same
			// change field, 6, used for the text.
			PriceTextView.setQuoteIndicator(changeView, quote, 6,
					getActivity(), fontScaler.scaleHeight(12));
			//更新股票成交量
			PriceTextView.setQuoteText(volumeView, quote, 1);
			// Volume always uses the fixed quote-symbol color, whatever its value.
			volumeView.setTextColor(getActivity().getResources().getColor(R.color.mbkapp_color_ocs_quote_symbol));
			
			//股票名稱特殊處理
			if (serviceId == 122)
			{
				// Services other than 122 keep the white set in bindPresenter, and this method
				// never resets the color after it changes.
				symbolNameView.setTextColor(QuoteColors.symbolNameHighlight);
			}
		}
		//股票名稱是空字串
		else
		{
			//關閉LinearLayout
			stockLayout.setVisibility(View.GONE);
		}
		
	}
	
}
