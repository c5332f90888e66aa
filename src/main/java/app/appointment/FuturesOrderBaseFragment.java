/*
 * Drives the order-entry screen for futures and options. It keeps a 21-slot price ladder around a
 * centre price, fills the price field from live quotes, lets the user step the price by ticks, and
 * runs pre-submit checks before asking the server for the commodity description. Callbacks from
 * the quote and order services, such as onTradeUpdated, onFCommodity and onDisconnectAck, only
 * post messages to orderHandler, which then updates orderBook, fCommodity and the dialogs. A
 * submit goes from submitOrder to onFCommodity, then to the handler, which shows orderDialog and
 * starts a one-minute timer whose expiry closes the dialog. Subclasses supply the abstract hooks,
 * and bindViews must run before setupListeners because the listeners use the bound views.
 */
package app.appointment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.futures.spread.SpreadOrderFragment;
import app.layout.ScreenScaler;

import garvario.activity.OrderOperate.FuturesOrderActivity;
import garvario.activity.OrderOperate.SBOrderActivity;
import garvario.activity.OrderOperate.StockOrderActivity;
import garvario.ui.component.NumberPicker;
import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.feed.FeedCache;
import com.midero.aBkManager.jumpprice.JpInfo;
import com.midero.aBkManager.status.StatusInfo;
import com.midero.aBkManager.request.SymbolListResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import torbeVex.object.BaseOrderChecker;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.SimpleQuoteFragment;
import melreRen.tools.ToastHelper;
import renvaTra.style.QuoteColors;

import telbeVik.format.FCommodity.CommodityParamsWithComno;
import telbeVik.format.FCommodity.CommodityResponse;
import telbeVik.format.FCommodity.CommodityResponseBase;
import telbeVik.format.FuturesOrder.FuturesOrderDetail;

import util.log.Logger;

/**
 * Subclasses must provide onDataUpdated, onSymbolLoaded, isSpreadType, isProductAvailable,
 * isPriceRequired, initOrderViews and onOrderTypeChanged. The class also receives quote-panel
 * callbacks as a SimpleQuoteFragment.QuoteListener.
 */
public abstract class FuturesOrderBaseFragment  extends BaseTradeFragment implements SimpleQuoteFragment.QuoteListener
{
	/** 最小買賣單為「一口」 */
	private static final int MIN_UNIT = 1;
	/** 最大買賣單不限制(這裡魔術參數設格子的最大值) */
	private static final int MAX_UNIT_UNLIMITED = 9999;
	/**
	 * Tick-group id, taken from quote item 79 in updatePriceFromQuote. loadPriceLadder treats 0 as
	 * having no group and builds no ladder.
	 */
	protected byte jGroupId = 0;
	/** 前後 10檔 + 自己共21檔。用以計算相對相對價格 */
	private double[] prices = new double[21];
	/**
	 * Latest symbol list for the current symbol. Message 6005 from onTradeUpdated replaces it, and
	 * so does loadBackfillData. It stays null until one arrives.
	 */
	protected SymbolListResult orderBook = null;
	/**
	 * Supplies the tick table used by loadPriceLadder, increasePrice and decreasePrice.
	 */
	protected FeedCache feedCache;
	protected byte serviceId = 0;
	/** Symbol ID */
	protected String symbolId = null;
	/** Symbol Name */
	protected String symbolName = null;

	protected byte serviceFlag = 0;
	/** 初始化Symbol ID */
	protected String initSymbolId = null;
	/** 初始化Symbol Name */
	protected String initSymbolName = null;
	/** 預約單下單旗標 */
	protected byte pendingFlag = 0;

	protected String initMarket = null;

	protected String initOrderType = null;
	//xml define
	private ImageButton searchButton = null;
	/** Symbol Name */
	protected TextView symbolText = null;
	/** 有效類別 */
	protected Spinner effSpinner = null;
	/** 新倉平倉 */
	protected Spinner openTypeSpinner = null;
	/** 數量 + 號 */
	private ImageButton qtyIncrementButton = null;
	/** 數量 - 號 */
	private ImageButton qtyDecrementButton = null;
	/** Order Price Choices */
	protected RadioGroup orderTypeGroup = null;
	/** 限價 */
	protected RadioButton limitRadio = null;
	/** 市價 */
	protected RadioButton marketRadio = null;
	/** 範圍市價 */
	protected RadioButton mkpRadio = null;
	/** Price EditText */
	protected android.widget.EditText priceEdit = null;
	/** OPquantityText(qty) */
	protected NumberPicker qtyPicker = null;
	/** OPBuy(btn) */
	protected Button buyButton = null;
	/** OPSell(btn) */
	protected Button sellButton = null;
	/** option spread orderButton */
	protected Button toOrderButton = null;
	/** 五檔的部分 */
	protected android.widget.TextView priceInfoText = null;
	/** Spread 口數單位 */
	private android.widget.TextView unitText = null;
	/** root layout */
	protected LinearLayout rootLayout = null;
	/**
	 * Created in setupFragments. refreshPage is called on it whenever a quote is applied or the
	 * product turns out to be unavailable.
	 */
	protected SimpleQuoteFragment simpleQuoteFragment = null;
	/** 允許負數的商品 */
	protected boolean allowNegativePrice = false;

	/**
	 * Created when the fields are initialised, so it binds to the looper of the thread that
	 * constructs the fragment. Service callbacks post here so that dialog and field work runs on
	 * that thread rather than on the caller's.
	 */
	@SuppressLint ("HandlerLeak")
	private class OrderHandler extends Handler
	{
		// Called from onRefresh2 so that results queued before a refresh are not applied
		// afterwards. Message 1011 is not in this list, so a pending resume message stays queued.
		public void clearMessages()
		{
			removeMessages(6005);
			removeMessages(1002);
			removeMessages(1000);
			removeMessages(1001);
			removeMessages(1010);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Trade update for the current symbol, already filtered by onTradeUpdated. The
				// update is stored before the subclass is told to redraw.
				case 6005:
					orderBook = (SymbolListResult) msg.obj;
					onDataUpdated();
					break;
				// Clean commodity description. The confirmation dialog is shown only if it exists
				// and is not already visible, and only in that case is the one-minute timeout
				// started.
				case 1000:
					dismissProgress();
					fCommodity = (CommodityResponse) msg.obj;
					if (orderDialog != null && orderDialog.isShowing() != true)
					{
						orderDialog.show();
						startTimeout();
					}
					break;
				// Error response. It is still stored in fCommodity, and its server message is
				// shown in the error dialog.
				case 1001:
					dismissProgress();
					CommodityResponse fcommResponse = (CommodityResponse) msg.obj;
					fCommodity = fcommResponse;
					showOrderErrorDialog(fcommResponse.getMessage());
					break;
				// Posted by onDisconnectAck. The failure dialog offers to send the commodity
				// request again.
				case 1002:
					dismissProgress();
					showGettingFailedDialog();
					break;
				// Posted by onStart4 after an onStop3. It clears the pause flag and, when a
				// confirmation dialog was open, closes it and asks the user to order again.
				case 1011:
					pausedFlag = false;
					dismissProgress();

					if (true != dismissDialogIfShowing())
					{
						return;
					}
					showToast(getString(R.string.mbkapp_string_activity_order_operate_futures_hint_reorder), Toast.LENGTH_LONG);
					break;
				// Posted by the timeout timer. The timeout toast appears only when a visible
				// dialog was actually closed.
				case 1010:
					dismissProgress();
					cancelTimeout();
					if (true == dismissDialogIfShowing())
					{
						showToast(getString(R.string.mbkapp_string_activity_order_operate_futures_onemin_timeout), Toast.LENGTH_LONG);
					}
					break;
				default:
					super.handleMessage(msg);
			}

		}
	}

	protected OrderHandler orderHandler = new OrderHandler();
	/** Order dialog. */
	protected FuturesOrderCheckDialog orderDialog = null;
	/**
	 * Price handed over by dataProvider.getAccountName() in onRefresh2. updatePriceFromQuote
	 * applies it once, where "M" switches to a market order, and then sets it back to null.
	 */
	private String inputPrice = null;
	protected int pendingPriceMode = 0;
	/**
	 * Set to true by markPriceRefresh.
	 */
	protected boolean priceRefreshNeeded = true;
	/**
	 * True only when the latest loadPriceLadder call succeeded. increasePrice and decreasePrice do
	 * nothing while it is false.
	 */
	protected boolean hasValidLadder = false;
	/**
	 * Read from quote item 36 at the end of updatePriceFromQuote. getDecimalDigits maps it to a
	 * count of fraction digits.
	 */
	private int decimalCode = 0;
	/**
	 * Holds at most one pending timer. startTimeout replaces it, cancelTimeout clears it, and
	 * onStop3 cancels it.
	 */
	private Timer timeoutTimer = null;
	/** 商品敘述 */
	protected CommodityResponse fCommodity = null;
	/** 狀態重整是否需要暫停 */
	private boolean pausedFlag = false;
	/**
	 * Price text captured in onStop3. updatePriceFromQuote prefers it over the quote when it
	 * parses, and clearSavedPrice drops it.
	 */
	private String savedPriceText = null;

	/** 起始畫面類型 */
	protected int symbolType = -1;

	/** Product Type Choice Buttons Group */
	protected RadioGroup productTypeGroup = null;
	/** Stock */
	private RadioButton stockRadio = null;
	/** Futures Type */
	private RadioButton futuresRadio = null;
	/** Option Type */
	private RadioButton optionRadio = null;
	/** Specific Bond */
	private RadioButton sbRadio = null;
	/** Multiple Product Group */
	protected RadioGroup spreadGroup = null;
	/** only Single product */
	protected RadioButton singleRadio = null;
	/** only Multiple Product */
	protected RadioButton spreadRadio = null;

	/**
	 * App 狀態
	 */
	protected boolean foreground = false;
	/**
	 * 價格欄位焦點監聽器
	 */
	private android.view.View.OnFocusChangeListener focusListener = new android.view.View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View view, boolean focusState)
		{
			// Only the price field is handled. Losing focus commits the typed value to the ladder.
			if (view.getId() == R.id.et_forder_price)
			{// 區分View
				if (focusState != true)
				{// 失去焦點
					setPricesByEnterValue();
				}
			}
		}
	};
	/**
	 * 用來偵測原生Spinner
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			parent.getId();
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
		}
	};
	/**
	 * Text監聽器
	 */
	TextWatcher priceTextWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
		@Override
		public void afterTextChanged(Editable s)
		{
			// The watcher is detached while applyTypedPrice runs so that a text change made during
			// it cannot call back in, then it is attached again.
			priceEdit.removeTextChangedListener(priceTextWatcher);
			applyTypedPrice();
			priceEdit.addTextChangedListener(priceTextWatcher);
		}
	};
	/**
	 * NumberEditText狀態監聽器
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// On Done, the same commit as losing focus runs, and then the field is recoloured. A
			// non-number such as the dash placeholder makes parseDouble throw, and the exception
			// is only logged.
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{// 完成輸入
				priceEdit.clearFocus();
				hideKeyboard(rootLayout);
				setPricesByEnterValue();

				try
				{
					updatePriceColor(Double.parseDouble(priceEdit.getText().toString()));
				}
				catch (Exception e)
				{
					Logger.exception("RDLog:", e);
				}
			}
			// Returning false does not consume the action, so the default editor handling still
			// runs.
			return false;
		}
	};
	/**
	 * order type Radios 監聽器
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			if (group == orderTypeGroup)
			{
				// Limit selected. If the limit button is enabled, the price field and tick buttons
				// are enabled too. When no handed-over price is waiting and the field shows the
				// dash, the price is then filled from the quote. The subclass is told the new type
				// either way.
				if (R.id.rbtn_forder_ordtype_lmt == group.getCheckedRadioButtonId())
				{ // 限價
					if (limitRadio.isEnabled())
					{
						onOrderStateReset();
						setInputEnabled(true);
						String tmp = priceEdit.getText().toString();
						if ((null == inputPrice) && (true == tmp.equals(getResources().getString(R.string.mbkapp_string_activity_order_operate_dash))))
						{
							updatePriceFromQuote();
						}
					}
					else
					{
						setInputEnabled(false);
					}
					onOrderTypeChanged(true, (String) effSpinner.getSelectedItem());
				}
				else
				{
					// Market or range-market selected. Disabling the input also makes
					// setInputEnabled replace the text with the dash.
					setInputEnabled(false);
					onOrderTypeChanged(false, (String) effSpinner.getSelectedItem());
				}
			}
		}
	};
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@Override
		@SuppressLint ("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event)
		{
			// A touch-down outside a focused price field commits the price, hides the keyboard and
			// recolours the field. A touch inside the field or inside the quantity picker is left
			// to that view. Every path returns false, so the root layout never consumes the touch.
			Rect rect = new Rect();
			if (MotionEvent.ACTION_DOWN == event.getAction())
			{
				if (priceEdit.isFocused())
				{
					priceEdit.getGlobalVisibleRect(rect);
					if (rect.contains((int) event.getRawX(), (int) event.getRawY()))
					{
						return false;
					}
					priceEdit.clearFocus();
					InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(priceEdit.getApplicationWindowToken(), 0);
					setPricesByEnterValue();

					try
					{
						updatePriceColor(Double.parseDouble(priceEdit.getText().toString()));
					}
					catch (Exception e)
					{
						Logger.exception("RDLog:", e);
					}
				}
				else
				{
					// With the price field unfocused, only the quantity picker is considered. When
					// the picker is not in touch mode, nothing needs closing.
					if (qtyPicker.isInTouchMode())
					{
						qtyPicker.getGlobalVisibleRect(rect);
						if (rect.contains((int) event.getRawX(), (int) event.getRawY()))
						{
							return false;
						}
						InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(qtyPicker.getApplicationWindowToken(), 0);
						qtyPicker.clearFocus();
					}
					else
					{
						return false;
					}
				}
				FuturesOrderBaseFragment.this.hideKeyboard(rootLayout);
			}
			return false;
		}
	};

	/** 商品處理與傳送 */
	public class SymbolRef
	{
		public SymbolObj symbolObj = null;
		public String symbolName = null;
	};

	/**
	 * Parses the field and, when the value lies within prices[0]..prices[20] at five decimals,
	 * makes it the new centre through setOrderPrice. Example: with a ladder from 95.0 to 105.0,
	 * typing 110 stays in the field but is not applied. While the ladder is still all zeros, every
	 * positive value falls outside that range. Unparsable text is only logged.
	 */
	private void setPricesByEnterValue()
	{
		double value = 0;
		String sValue = priceEdit.getText().toString();

		try
		{
			value = java.lang.Double.parseDouble(sValue);
			// Writing the same text back fires priceTextWatcher, which recolours the field.
			priceEdit.setText(sValue);

			// 超出檔位範圍則不處理
			if((comparePrices(value, prices[20], 5) > 0) || (comparePrices(value, prices[0], 5) < 0))
				return;
			setOrderPrice(value, sValue);
		}
		catch (Exception e)
		{
			Logger.error("RDLOG", "[FOF][vSetOrderPricesByEnterValue]sValue=" + sValue);
		}

	}
	/**
	 * Recolours the field against the reference price when it holds a number. Anything unparsable,
	 * including an empty field, gets the flat colour.
	 */
	private void applyTypedPrice()
	{
		String input = priceEdit.getText().toString();

		try
		{
			double value =Double.parseDouble(input);

			updatePriceColor(value);
		}
		catch (Exception e)
		{
			priceEdit.setTextColor(QuoteColors.flatColor);
		}
	}

	/**
	 * Switches the price field and both tick buttons together. When disabling,
	 * showPriceAtIndex(10) runs with the field already disabled, so it writes the dash text in
	 * white.
	 */
	private void setInputEnabled(boolean enable)
	{
		priceEdit.setFocusable(enable);			// 焦點
		priceEdit.setFocusableInTouchMode(true);
		priceEdit.setEnabled(enable);
		if (qtyIncrementButton != null) qtyIncrementButton.setEnabled(enable);
		if (qtyDecrementButton != null) qtyDecrementButton.setEnabled(enable);

		if (enable != true)
		{
			showPriceAtIndex(10);
		}
	}

	/**
	 * Compares the price with quote item 3 using BigDecimals. Both sides come from
	 * Double.toString, so equal doubles produce the same digits and scale and equals matches them.
	 * A zero price counts as flat. Nothing is recoloured while no quote is loaded.
	 */
	private void updatePriceColor(double price)
	{
		if (null == quoteInfo) return;
		if (null == quoteInfo.symbolQuote) return;

		BigDecimal biPrice = new BigDecimal(Double.toString(price));
		BigDecimal biReferencePrice = new BigDecimal(Double.toString(quoteInfo.symbolQuote.getValue(3)));

		if (biPrice.compareTo(BigDecimal.ZERO) == 0 || biPrice.equals(biReferencePrice) == true)
		{// 沒有現價或等於平盤
			priceEdit.setTextColor(QuoteColors.flatColor);
		}
		else if (biPrice.compareTo(biReferencePrice) == 1)
		{// 現價大於平盤
			priceEdit.setTextColor(QuoteColors.upColor);
		}
		else
		{// 現價小於平盤
			priceEdit.setTextColor(QuoteColors.downColor);
		}
	}
	/**
	 * 顯示加減檔後的數字
	 */
	@SuppressLint ("DefaultLocale")
	private void showPriceAtIndex(int arrayPriceIndex)
	{
		String noPriceText = getResources().getString(R.string.mbkapp_string_activity_order_operate_dash);	// empty field, shows "-"
		String disabledPriceText = getResources().getString(R.string.mbkapp_string_activity_order_operate_dash);
		String arrayPriceText = "";

		if (priceEdit.isEnabled() == true)
		{
			if (comparePrices(prices[10], 0, 5) == 0)
			{// 無現價
				arrayPriceText = noPriceText;
			}
			else
			{
				arrayPriceText = String.format("%." + getDecimalDigits() + "f", prices[arrayPriceIndex]);
			}
			priceEdit.setText(arrayPriceText);
			priceEdit.getTextColors().getDefaultColor();
		}
		else
		{
			priceEdit.setTextColor(Color.WHITE);
			priceEdit.setText(disabledPriceText);
		}
	}
	/**
	 * Shows the server message from a failed commodity response. Confirming only prompts the user
	 * to place the order again.
	 */
	private void showOrderErrorDialog(String message)
	{
		WarnDialog alertDialog = new WarnDialog(getActivity(), new WarnDialog.WarnDialogListener()
		{
			@Override
			public void onYesClicked()
			{
				showToast(getString(R.string.mbkapp_string_activity_order_operate_futures_hint_reorder), Toast.LENGTH_SHORT);
			}

			@Override
			public void onNoClicked()
			{ // empty stub.
			}
		});

		alertDialog.setDialogTitle(getString(R.string.mbkapp_string_order_operate_order_error));
		alertDialog.setContent(message);
		alertDialog.setYesButtonText(getString(R.string.mbkapp_string_dialog_confirmText_check));
		alertDialog.show();
	}
	/**
	 * 商品描述回補失敗
	 */
	private void showGettingFailedDialog()
	{
		String title = getString(R.string.mbkapp_string_order_operate_order_error);
		String message = getString(R.string.mbkapp_string_activity_order_operate_futures_ongetting_fcommodity_fail);

		WarnDialog alertDialog = new WarnDialog(getActivity(), new WarnDialog.WarnDialogListener()
		{
			@Override
			public void onYesClicked()
			{
				requestCommodity();
			}

			@Override
			public void onNoClicked()
			{
				FuturesOrderBaseFragment.this.showToast(getString(R.string.mbkapp_string_activity_order_operate_futures_hint_reorder), Toast.LENGTH_SHORT);
			}
		});

		alertDialog.setDialogTitle(title);
		alertDialog.setContent(message);
		alertDialog.setYesButtonText(getString(R.string.mbkapp_string_dialog_confirmText_check));
		alertDialog.setNoButtonText(getString(R.string.mbkapp_string_dialog_cancelText_cancel));
		alertDialog.show();
	}
	/**
	 * 顯示訊息
	 */
	private void showToast(String message, int duration)
	{
		// A null message shows nothing.
		if (message != null) ToastHelper.makeText(getActivity(), message, duration).show();
	}
	/**
	 * 輸入法隱藏
	 * 
	 * @param view
	 */
	private void hideKeyboard(View view)
	{
		// Focus is moved to priceInfoText before the keyboard is hidden. If that view can take
		// focus, the price field loses focus and its focus listener commits the value.
		priceInfoText.requestFocus();
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	// ------------------------------------------ Views Arrangement
	// ----------------------------------------------------------------------------------
	/**
	 * 結束Dialog
	 * 
	 * @return
	 */
	private boolean dismissDialogIfShowing()
	{
		// Returns true only when it actually closed a visible dialog. The handler uses this result
		// to decide whether to show a toast.
		if (orderDialog != null && orderDialog.isShowing() == true)
		{
			orderDialog.dismiss();
			return true;
		}
		return false;
	}
	/**
	 * 啟動Timeout
	 */
	private void startTimeout()
	{
		// Cancelling first keeps at most one timer pending. It fires on the Timer thread and hands
		// off to orderHandler after 60 * 1000 = 60000 ms.
		cancelTimeout();
		timeoutTimer = new Timer();

		timeoutTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				orderHandler.sendEmptyMessage(1010);
			}
		}, 60 * 1000);
	}
	/**
	 * 取消Timeout
	 */
	private void cancelTimeout()
	{
		if (timeoutTimer != null)
		{
			// A cancelled Timer cannot be scheduled again, which is why startTimeout builds a new
			// one. Nothing happens when no timer is pending.
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}
	/**
	 * 產生Dialog
	 * 
	 * @param title
	 * @param message
	 * @return
	 */
	protected Dialog createConfirmDialog(String title, String message)
	{
		// Builds a one-button alert whose button only closes it.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dlg)
			{
				// The button and message views exist only once the dialog is shown, so text sizing
				// happens in onShow rather than after create().
				Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				ScreenScaler.getInstance(getActivity()).setButtonTextSize(14.0, positiveButton);

				TextView message = (TextView) dialog.findViewById(android.R.id.message);
				ScreenScaler.getInstance(getActivity()).setTextViewSize(14.0, message);
			}
		});
		return dialog;
	}

	/**
	 * 依現價與跳動檔位表產生前後各 10 檔價格
	 */
	private boolean loadPriceLadder()
	{
		if (comparePrices(prices[10], 0, 5) == 0) return false;	//現價為零

		if (feedCache == null || feedCache.getJpTable() == null)
		{
			return false;
		}

		if (jGroupId == 0)
		{
			return false;
		}

		JpInfo jpInfo = feedCache.getJpTable().getJpInfo(jGroupId);

		if (jpInfo == null)
		{
			return false;
		}
		double dRaisePrice = 0, dFallPrice = 0, dBasePrice = 0;

		// 產生跳動以上檔位
		for (int i = 11; i <= 20; i++)
		{
			dBasePrice = prices[i - 1];		// 往上跳動基準為上一檔
			dRaisePrice = Math.abs(jpInfo.getUpTick(dBasePrice));
			// 以 BigDecimal 計算，避免浮點誤差
			BigDecimal biBasePrice = new BigDecimal(Double.toString(dBasePrice));
			BigDecimal biRaisePrice = new BigDecimal(Double.toString(dRaisePrice));
			prices[i] = biBasePrice.add(biRaisePrice).doubleValue();
		}

		// 產生跳動以下檔位
		for (int i = 9; i >= 0; i--)
		{
			dBasePrice = prices[i + 1];		// 往下跳動基準為下一檔
			dFallPrice = jpInfo.getDownTick(dBasePrice);
			// A negative downward tick becomes 0 unless allowNegativePrice is set, so that slot
			// repeats its neighbour. Otherwise abs turns the tick into a positive amount that is
			// then subtracted.
			if (dFallPrice < 0 && allowNegativePrice == false) dFallPrice = 0;
			dFallPrice = Math.abs(dFallPrice);

			BigDecimal biBasePrice = new BigDecimal(Double.toString(dBasePrice));
			BigDecimal biFallPrice = new BigDecimal(Double.toString(dFallPrice));
			prices[i] = biBasePrice.subtract(biFallPrice).doubleValue();
		}
		return true;
	}
	/**
	 * @return 價格小數位數
	 */
	private int getDecimalDigits()
	{
		// Maps decimalCode 21, 23, 25, 27 and 29 to 0 through 4 digits. Any other value, including
		// the initial 0, gives 2.
		int count = 2;

		switch (decimalCode)
		{
			case 21:
				count = 0;
				break;

			case 23:
				count = 1;
				break;

			case 25:
				count = 2;
				break;

			case 27:
				count = 3;
				break;

			case 29:
				count = 4;
				break;

			default:
				break;
		}

		return count;
	}
	/**
	 * 自動切入限價按紐
	 */
	private void checkLimitRadio()
	{
		// Called after each tick step. It checks limit only when the button is enabled, and
		// checking it fires checkedChangeListener.
		if (limitRadio.isEnabled() == true)
		{
			limitRadio.setChecked(true);
		}
	}
	/**
	 * 商品類別與商品不可選的
	 */
	private void updateProductTypeEnables()
	{
		// Each of the three AppSettings switches enables or disables its buttons. The futures
		// switch also covers the option, single and spread buttons.
		if (true == AppSettings.getInstance2(getContext()).isStockDisabled(getContext()))
		{
			stockRadio.setEnabled(false);
		}
		else
		{
			stockRadio.setEnabled(true);
		}
		if (true == AppSettings.getInstance2(getContext()).isFuturesDisabled(getContext()))
		{
			futuresRadio.setEnabled(false);
			optionRadio.setEnabled(false);
			singleRadio.setEnabled(false);
			spreadRadio.setEnabled(false);
		}
		else
		{
			futuresRadio.setEnabled(true);
			optionRadio.setEnabled(true);
			singleRadio.setEnabled(true);
			spreadRadio.setEnabled(true);
		}
		if (true == AppSettings.getInstance2(getContext()).isSbDisabled(getContext()))
		{
			sbRadio.setEnabled(false);
		}
		else
		{
			sbRadio.setEnabled(true);
		}


	}
	/**
	 * Called after a new orderBook is stored, after setSymbol, and on refresh when a symbol is
	 * already set and active is false.
	 */
	protected abstract void onDataUpdated();
	/**
	 * 取得當前商品的Base SymbolId(in general, full symbol id equals to base symbol id)
	 * 
	 * @return
	 */
	private String getBaseSymbolId()
	{
		// Returns the symbol id up to its first slash, so an id A/B gives A. Returns an empty
		// string when there is no provider or symbol.
		if (this.dataProvider == null || this.dataProvider.getSymbol() == null) return "";
		String symbolId = this.dataProvider.getSymbol().getSymbolId();
		if (true == symbolId.contains("/"))
		{
			int index = symbolId.indexOf("/");
			if (-1 != index) symbolId = symbolId.substring(0, index);
		}
		return symbolId;
	}
	/**
	 * 把鍵盤藏起來
	 */
	private void hideInputKeyboard()
	{
		// 必須收起鍵盤
		hideKeyboard(rootLayout);
		// Hides the keyboard again using the price field's own window token, after hideKeyboard
		// has moved the focus.
		InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
	}

	/**
	 * 要求商品敘述
	 */
	private void requestCommodity()
	{
		// Sends the request for the base symbol under a progress dialog. With no symbol, nothing
		// is sent and no progress is shown. The answer comes back through onFCommodity.
		String symbolId = getBaseSymbolId();

		if (symbolId != null && symbolId.isEmpty() != true)
		{
			showProgress(getString(R.string.mbkapp_string_activity_order_operate_futures_ongetting_fcommodity));
			CommodityParamsWithComno request = new CommodityParamsWithComno(symbolId);
			orderApi.sendCommodityRequest(request);
		}
	}
	/**
	 * Scales both prices by 10^decimal and rounds them to long, so prices equal to that many
	 * places compare equal. Example with decimal 2: 1.004 and 1.0 both become 100 and return 0,
	 * while 1.006 becomes 101 and returns 1.
	 */
	protected int comparePrices(double price_A, double price_B, int decimal)
	{
		int findex = (int) Math.pow(10, decimal);
		long scaledA = Math.round(price_A * findex);
		long scaledB = Math.round(price_B * findex);

		if (scaledA > scaledB)
		{
			return 1;
		}
		else if (scaledA < scaledB)
		{
			return -1;
		}
		return 0;
	}

	public void onPriceChanged(int ProdSymbolId, int PriceID)
	{
		// do nothing
	}

	/**
	 * 批次設定下單按紐
	 */
	protected void setOrderControlsEnabled(boolean enable)
	{
		// The price field follows the switch only while limit is checked, so market orders keep it
		// disabled.
		qtyPicker.setEnabled(enable);
		if (buyButton != null) buyButton.setEnabled(enable);
		if (sellButton != null) sellButton.setEnabled(enable);
		if (toOrderButton != null) toOrderButton.setEnabled(enable);
		effSpinner.setEnabled(enable);

		if (limitRadio.isChecked() == true)
		{
			setInputEnabled(enable);
		}
	}
	/**
	 * Accepts a price only while the field is enabled and limit is checked. The text "M" sets
	 * order type 3 and checks the market button, whose listener then disables the field. Any other
	 * value becomes the new centre, and the ladder is rebuilt around it.
	 */
	public void setOrderPrice(double dPrice, String bstrPrice)
	{
		if (priceEdit.isEnabled() != true) return;
		if (limitRadio.isChecked() != true) return;

		if (bstrPrice != null && bstrPrice.equals("M"))
		{
			dataProvider.setOrderType(3);
			marketRadio.setChecked(true);
		}
		else
		{
			// The flat colour is applied first, so when no quote is loaded and updatePriceColor
			// returns early, the field keeps the flat colour.
			priceEdit.setTextColor(QuoteColors.flatColor);
			prices[10] = dPrice;
			// This setText also fires priceTextWatcher, which recolours the field from the new
			// text.
			priceEdit.setText(bstrPrice);
			updatePriceColor(dPrice);
			priceEdit.getTextColors().getDefaultColor();

			if(loadPriceLadder() == false)
			{
				hasValidLadder = false;
			}
			else
			{
				hasValidLadder = true;
			}
		}

	}
	@Override
	public void onError()
	{
		super.onError();
		foreground = true;
	}

	protected void onOrderStateReset()
	{
		// do nothing
	}
	/**
	 * 初始化下單物件
	 */
	protected void prepareSymbolState()
	{
		// do nothing
	}

	@Override
	public void onFCommodity(CommodityResponseBase response)
	{
		// Only picks message 1000 for a clean response or 1001 for one with an error, and posts
		// it. The handler then does the dialog work.
		CommodityResponse resp = (CommodityResponse) response;

		int what = resp.hasError() != true ? 1000 : 1001;
		orderHandler.obtainMessage(what, resp).sendToTarget();
	}
	protected abstract boolean isSpreadType();

	@Override
	public String getDefaultTag()
	{
		return "default";
	}
	/**
	 * Refreshes the quote panel and, for limit orders only, fills the field. The field takes the
	 * quote item chosen by dataProvider.getOrderType(), or item 3 when that value is zero. A
	 * parsable saved text from onStop3 wins over the quote, and a pending inputPrice wins over
	 * both. After that the tick group and decimal code are read and the ladder is rebuilt. A
	 * non-limit order returns before any of this.
	 */
	protected void updatePriceFromQuote()
	{
		/* 現價 買賣價量 */
		if (quoteInfo == null) return;
		if (quoteInfo.symbolQuote == null) return;
		simpleQuoteFragment.refreshPage();

		/* 限價單才需要更新價格 */
		if (limitRadio.isChecked() != true)
		{
			return;
		}

		int dataPrice = dataProvider.getOrderType();
		String priceText = quoteInfo.symbolQuote.getItemText(dataPrice);

		// "M" from the quote switches to a market order, and the field keeps its text.
		if (priceText != null && priceText.equals("M"))
		{ // 市價
			dataProvider.setOrderType(3);
			marketRadio.setChecked(true);
		}
		else
		{
			double dPrice = quoteInfo.symbolQuote.getValue(dataPrice);

			prices[10] = dPrice;
			double dEtValue = 0;

			// A nonzero saved text replaces the field. A zero leaves the field as it is but
			// recolours it flat. Unparsable saved text falls through to the quote path in the
			// catch block.
			if (savedPriceText != null)
			{
				try
				{
					dEtValue = Double.valueOf(savedPriceText);
					if (0 != dEtValue)
					{
						priceEdit.setText(savedPriceText);
					}
					updatePriceColor(dEtValue);
				}
				catch (Exception e)
				{
					// Zero for the chosen item falls back to item 3 and shows its text. prices[10]
					// moves only when item 3 is nonzero.
					if (0 == dPrice)
					{
						dPrice = quoteInfo.symbolQuote.getValue(3);
						if (0 != dPrice)
						{
							prices[10] = dPrice;
							Logger.info("RDLOG", String.format("[FOF][vUpdatePrice][RP = %.3f]", prices[10]));
						}
						dataPrice = 3;
					}
					priceText = quoteInfo.symbolQuote.getItemText(dataPrice);
					priceEdit.setText(priceText);
					updatePriceColor(prices[10]);
				}
			}
			else
			{
				// Same fallback as in the catch block: a zero price uses item 3's text, and the
				// centre changes only if item 3 is nonzero.
				if (0 == dPrice)
				{
					dPrice = quoteInfo.symbolQuote.getValue(3);
					if (0 != dPrice)
					{
						prices[10] = dPrice;
						Logger.info("RDLOG", String.format("[FOF][vUpdatePrice][RP = %.3f]", prices[10]));
					}
					dataPrice = 3;
				}
				priceText = quoteInfo.symbolQuote.getItemText(dataPrice);
				priceEdit.setText(priceText);
				updatePriceColor(prices[10]);
			}

			Logger.debug("RDLog", "AA m_sEtValue=" + savedPriceText);
		}
		// A handed-over price is applied once and then cleared. If it does not parse, the field
		// text is left unchanged and only an error is logged.
		if (inputPrice != null)
		{
			if (inputPrice.equals("M"))
			{ // 市價
				dataProvider.setOrderType(3);
				marketRadio.setChecked(true);
			}
			else
			{
				try
				{
					prices[10] = Double.parseDouble(inputPrice);
					priceEdit.setText(inputPrice);
				}
				catch (Exception e)
				{
					Logger.error("RDLOG", "[FOF][vUpdatePrice]m_strInputPrice=" + inputPrice);
				}
				updatePriceColor(prices[10]);
			}
			inputPrice = null;
		}
		priceEdit.getTextColors().getDefaultColor();
		DataItem jGroupItem = quoteInfo.symbolQuote.getItem(79);	//JGroupID
		if (jGroupItem != null && jGroupItem.valid == true)
		{
			// The cast through int keeps only the low 8 bits of the item value.
			jGroupId = (byte) (int) jGroupItem.value;
			Logger.debug("RDTest", String.format("[FOF][vUpdateAll][#%d] [%s][m_byJGroupID= %02X][iu.m_byDecimal=%X][iu.m_iAttr=%d][iu.m_iSeq=%d][iu.m_strData=%s]",
					79, quoteInfo.symbolName, //
					jGroupId, jGroupItem.decimals, jGroupItem.type, jGroupItem.itemNo, jGroupItem.text));
		}
		else
		{
			Logger.error("RDLOG", "[FOF][vUpdateAll]取不到JPGROUPID");
		}
		// Rebuilt after jGroupId is updated, so the ladder uses the group from this quote.
		if(loadPriceLadder() == false)
		{
			hasValidLadder = false;
		}
		else
		{
			hasValidLadder = true;
		}
		// Read last. getDecimalDigits uses it on the next formatted write.
		decimalCode = (int) quoteInfo.symbolQuote.getValue(36);
	}

	/**
	 * Rebuilds the ladder around the current centre on every status update and records whether
	 * that worked.
	 */
	@Override
	public void onStatusUpdated(byte bAssetType, StatusInfo statusInfo)
	{
		// 重新載入跳動檔位
		if (loadPriceLadder() == false)
		{
			Logger.error("RDLOG", "[FOF][onJPriceRecovery][JP未成功]");
			hasValidLadder = false;
		}
		else
		{
			hasValidLadder = true;
		}
	}

	@Override
	public void onRequestFailed()
	{
		super.onRequestFailed();
		foreground = false;
	}
	/**
	 * 商品可否交易
	 * 
	 * @return
	 */
	protected abstract boolean isProductAvailable();
	/**
	 * 下單前驗證
	 */
	protected BaseOrderChecker.E_OrderCheckStatus checkOrderBeforeSubmit()
	{
		// add quote id null check for symbol null
		if (isProductAvailable() != true)
		{
			buildAlertDialog(getString(R.string.mbkapp_string_order_operate_order_error), getString(R.string.mbkapp_string_order_operate_order_error_product)).show();

			if (null != quoteInfo)
			{
				quoteManager.unsubscribe(quoteInfo.serviceId, quoteInfo.symbolId);
				quoteInfo = null;
			}
			if (null != panelListener)
			{
				panelListener.onOrderResult(-1, "", "");
			}
			simpleQuoteFragment.refreshPage();
			return BaseOrderChecker.E_OrderCheckStatus.Unavailable;
		}
		OrderChecker checker = new OrderChecker(getActivity(), quoteManager, orderApi);

		// Futures
		if (checker.hasOrderPermission((byte) 1) != true)
		{
			return BaseOrderChecker.E_OrderCheckStatus.ServiceError;
		}
		SymbolObj symbol = dataProvider.getSymbol();

		if (symbol == null) return BaseOrderChecker.E_OrderCheckStatus.Unavailable;

		return checkOrder(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName());
	}
	/**
	 * 驗證下單
	 * 
	 * @return
	 */
	protected boolean validateOrderInput(boolean priceRequired)
	{
		String title = "";
		String messages = "";
		if (limitRadio.isChecked() == true)
		{
			// 只有限價才需檢查價格
			try
			{
				double value = Double.parseDouble(priceEdit.getText().toString());
				// Texts such as "0.00" parse to 0.0 and are rejected the same way as "0".
				if (priceRequired && value == 0.0)
				{
					title = getString(R.string.mbkapp_string_order_operate_order_error);
					messages = getString(R.string.mbkapp_string_order_operate_order_error_price);
					buildAlertDialog(title, messages).show();
					return false;
				}
			}
			catch (NumberFormatException e)
			{
				title = getString(R.string.mbkapp_string_order_operate_order_error);
				messages = getString(R.string.mbkapp_string_order_operate_order_error_price);
				buildAlertDialog(title, messages).show();
				return false;
			}
		}

		if (qtyPicker.getCurrent() <= 0)
		{
			title = getString(R.string.mbkapp_string_order_operate_order_error);
			messages = getString(R.string.mbkapp_string_order_operate_order_error_qty_empty);
			buildAlertDialog(title, messages).show();
			return false;
		}

		return true;
	}
	/**
	 * 商品是否需要填寫
	 * 
	 * @return
	 */
	protected abstract boolean isPriceRequired();
	/**
	 * 目前商品列表
	 * 
	 * @return
	 */
	@Override
	public ArrayList<SymbolObj> getSymbolList()
	{
		// Holds one entry for the current quote, or none when no quote is loaded.
		ArrayList<SymbolObj> listSymbol = new ArrayList<SymbolObj>();
		if (quoteInfo != null)
		{
			listSymbol.add(new SymbolObj(quoteInfo.symbolId, quoteInfo.symbolName, quoteInfo.serviceId));
		}

		return listSymbol;
	}
	/**
	 * 建立下單明細
	 * 
	 * @return
	 */
	protected FuturesOrderDetail buildFuturesOrder()
	{
		// Maps openTypeSpinner positions to actionCode/autoFlag as follows: 0 gives empty/N, 1
		// gives N/N, 2 gives Y/N, 3 gives A/Y, and any other position gives A/N. The quantity goes
		// in as text, and the price text is added only for limit orders. Example: position 3,
		// quantity 5 and a limit price of 101.5 give actionCode A, autoFlag Y, remark "5",
		// errorCode LMT and errorMsg "101.5".
		FuturesOrderDetail order = new FuturesOrderDetail();
		order.extra = (String) effSpinner.getSelectedItem();

		String actionCode;
		String autoFlag;
		switch (openTypeSpinner.getSelectedItemPosition())
		{
			case 0:
				actionCode = "";
				autoFlag = "N";
				break;
			case 1:
				actionCode = "N";
				autoFlag = "N";
				break;
			case 2:
				actionCode = "Y";
				autoFlag = "N";
				break;
			case 3:
				actionCode = "A";
				autoFlag = "Y";
				break;
			default:
				actionCode = "A";
				autoFlag = "N";
				break;
		}
		order.actionCode = actionCode;
		order.autoFlag = autoFlag;
		order.remark = String.format("%d", qtyPicker.getCurrent());
		// When no order-type button is checked, errorCode is left empty.
		if (limitRadio.isChecked())
		{
			order.errorCode = "LMT";
		}
		else
		{
			if (marketRadio.isChecked())
			{
				order.errorCode = "MKT";
			}
			else if (mkpRadio.isChecked())
			{
				order.errorCode = "MKP";
			}
			else
			{
				order.errorCode = "";
			}
		}
		if (true == limitRadio.isChecked()) order.errorMsg = priceEdit.getText().toString();
		return order;
	}

	@Override
	public ArrayList<Integer> getPageIds()
	{
		return null;
	}
	/**
	 * 報價更新，用以更新五檔價等資訊
	 * 
	 * @param result
	 */
	@Override
	public void onTradeUpdated(SymbolListResult result)
	{
		// Updates for other symbols are ignored, and a null symbolId matches nothing. Matching
		// updates go through orderHandler so onDataUpdated runs on its thread.
		if (result.symbolId.equals(symbolId) != true)
		{ // 非目前商品
			return;
		}
		orderHandler.obtainMessage(6005, result).sendToTarget();
	}

	@Override
	public void onStop3()
	{
		super.onStop3();
		// Records the pause and the price text, and cancels the timeout so it cannot fire while
		// the fragment is stopped. onStart4 then posts 1011.
		pausedFlag = true;
		if (this.priceEdit != null)
		{
			this.savedPriceText = priceEdit.getText().toString();
		}
		cancelTimeout();
	}

	protected void navigateToOrderPage(int checkedId,int mLastCheckedId){
		// Opens the order activity for the chosen product button and finishes this one. The same
		// id, or an id that matches none of the four product buttons, does nothing. Futures and
		// options both open FuturesOrderActivity and differ only in the service id extra, 1 versus
		// 109.
		if (checkedId != mLastCheckedId)
		{
			Intent intent = null;
			if (checkedId == stockRadio.getId())
			{
				intent = new Intent(getContext(), StockOrderActivity.class);
				intent.putExtra("商品ServiceID", (byte) 16);
				intent.putExtra("商品SymbolID", "2882");
				intent.putExtra("商品SymbolName", "示範控股");
			}
			else if (checkedId == futuresRadio.getId())
			{
				intent = new Intent(getContext(), FuturesOrderActivity.class);
				intent.putExtra("商品ServiceID", (byte) 1);
			}
			else if (checkedId == optionRadio.getId())
			{
				intent = new Intent(getContext(), FuturesOrderActivity.class);
				intent.putExtra("商品ServiceID", (byte) 109);
			}
			else if (checkedId == sbRadio.getId())
			{
				intent = new Intent(getContext(), SBOrderActivity.class);
				intent.putExtra("商品ServiceID", (byte) 15);
				intent.putExtra("商品SymbolID", "");
				intent.putExtra("商品SymbolName", "請輸入股票資訊");
			}
			else
			{
				return;
			}
			startActivity(intent);
			getActivity().finish();
		}
	}

	@Override
	public void onStart4()
	{
		super.onStart4();
		// Posts only after an onStop3 has set the flag. The handler clears the flag again.
		if (true == this.pausedFlag)
		{
			orderHandler.sendEmptyMessage(1011);
		}
	}
	/**
	 * 清除暫存的值
	 */
	protected void clearSavedPrice()
	{
		Logger.debug("RDlog", "AA vClearEtValue");
		// After this, updatePriceFromQuote goes back to using the quote price.
		savedPriceText = null;
	}

	/**
	 * 下單填寫畫面
	 * 
	 * @param initSymbolId
	 * @param initSymbolName
	 * @param initMarket
	 * @param initOrderType
	 * @param sid 商品 ServiceID
	 * @param symbol 商品 ID
	 * @param name 商品名稱
	 */
	protected void applyOrderParams(String initSymbolId, String initSymbolName, String initMarket, String initOrderType, byte sid, String symbol, String name)
	{
		// Clearing active lets a later onRefresh2 reload data for this symbol. setSymbol also
		// reloads right away.
		active = false;
		this.initSymbolId = initSymbolId;
		this.initSymbolName = initSymbolName;
		this.initMarket = initMarket;
		this.initOrderType = initOrderType;
		setSymbol(sid, symbol, name);
	}

	@Override
	public void onDisconnectAck()
	{
		// Handled as 1002, which shows the failure dialog with a retry.
		orderHandler.sendEmptyMessage(1002);
	}

	@Override
	protected void onRefresh2()
	{
		super.onRefresh2();
		// Pending messages are dropped before anything is reloaded.
		orderHandler.clearMessages();

		// With no symbol yet, the symbol comes from dataProvider. The fragment subscribes to its
		// quotes, takes any cached quote data and the handed-over price, then lets the subclass
		// load. With a symbol already set, data is reloaded only while active is false.
		if ((symbolId == null) && (symbolName == null))
		{
			prepareSymbolState();
			stockCode = dataProvider.getSymbolCode();
			orderEnabled = dataProvider.isLoggedIn();

			symbolType = dataProvider.getMarketType();

			SymbolObj symbol = dataProvider.getSymbol();

			if (symbol != null)
			{
				inputPrice = dataProvider.getAccountName();
				quoteInfo = new QuoteItem2(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName());

				quoteManager.subscribe(quoteInfo.serviceId, quoteInfo.symbolId);
				quoteInfo.quoteData = quoteManager.getQuoteData(quoteInfo.serviceId, quoteInfo.symbolId);

				onSymbolLoaded();
			}
		}

		else
		{
			symbolType = -1;
			if (active != true)
			{
				loadBackfillData();
				onDataUpdated();
			}
		}
	}

	/**
	 * 下單填寫畫面
	 * 
	 * @param initSymbolId
	 * @param initSymbolName
	 * @param initMarket
	 * @param initOrderType
	 * @param sid 商品 ServiceID
	 * @param symbol 商品 ID
	 * @param name 商品名稱
	 */
	protected void resetOrderParams(String initSymbolId, String initSymbolName, String initMarket, String initOrderType, byte sid, String symbol, String name)
	{
		active = false;
		this.initSymbolId = initSymbolId;
		this.initSymbolName = initSymbolName;
		this.initMarket = initMarket;
		this.initOrderType = initOrderType;
		setSymbol(sid, symbol, name);
	}

	@Override
	protected void onDataUnloaded()
	{
		super.onDataUnloaded();
	}
	/**
	 * 減少1檔
	 */
	protected void decreasePrice()
	{
		double price = 0;
		double limitUP = 0, limitDown = 0;
		double oRefer = 0, oMarket = 0;

		// The text is read before hideInputKeyboard, whose focus change can run
		// setPricesByEnterValue on the field.
		String tmpStr = priceEdit.getText().toString(); //取EDIT畫面上值來判斷
		hideInputKeyboard();

		if (quoteInfo == null || quoteInfo.symbolQuote == null) return;
		if (hasValidLadder != true) return;
		if (tmpStr.equals("-") == true) return;

		// 暫存值
		limitUP = quoteInfo.symbolQuote.getValue(4);
		limitDown = quoteInfo.symbolQuote.getValue(5);
		oRefer = quoteInfo.symbolQuote.getValue(3);
		oMarket = quoteInfo.symbolQuote.getValue(0);
		JpInfo JP = feedCache.getJpTable().getJpInfo(jGroupId);
		if (tmpStr.equals("漲停")) // 漲停
		{
			if (limitUP == 0) // 沒有前值
			{
				return;
			}
			price = limitUP;
		}
		else if (tmpStr.equals("平盤")) // 平盤
		{
			if (oRefer == 0) // 沒有前值
			{
				return;
			}
			price = oRefer;
		}
		else if (tmpStr.equals("市價")) // 市價
		{
			if (oMarket == 0) // 沒有前值
			{
				return;
			}
			price = oMarket;
		}
		else
		{
			String strPrice = tmpStr;
			if (strPrice.isEmpty() != true)
			{
				try
				{
					price = Double.parseDouble(strPrice);
				}
				catch (NumberFormatException e)
				{
					return;
				}
			}
			else
			{
				if (oMarket == 0) // 沒有前值
				{
					return;
				}
				price = oMarket;
			}
		}
		// 計算下一檔
		double gap = JP.getDownTick(price);
		// A tick of -1 from the table means no step is available, so the field stays as it is.
		if (gap == -1) // 是否取得
		{
			return;
		}
		price -= gap;

		// getClass() compares the exact runtime class, so only SpreadOrderFragment itself may go
		// below zero, not any subclass of it.
		if ((getClass() != SpreadOrderFragment.class) &&
				comparePrices(price, 0, 2) < 0) // 如果是負數，則不動作 ，價差組合例外
			return;
		if (limitDown != 0 && comparePrices(price, limitDown, 2) < 0) price = limitDown;
		else
			if (limitUP != 0 && comparePrices(price, limitUP, 2) > 0) price = limitUP;

		// Written as text, so priceTextWatcher recolours it. The ladder centre is not moved here.
		priceEdit.setText(String.format("%." + getDecimalDigits() + "f", price));
		checkLimitRadio();
	}

	protected abstract void onSymbolLoaded();

	public void onClick(View v)
	{
		int id = v.getId();

		// Any click other than on the price field hides the keyboard first.
		if (id != this.priceEdit.getId())
		{
			this.hideKeyboard(rootLayout);
		}

		switch (id)
		{
			// The buttons with the qty ids step the price by one tick, not the quantity.
			case R.id.forder_activity_button_qty_decrement:
				this.decreasePrice();
				break;

			case R.id.forder_activity_button_qty_increment:
				this.increasePrice();
				break;

			case R.id.ll_forder_editprice:
				priceEdit.requestFocusFromTouch();
				InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.showSoftInput(this.priceEdit, InputMethodManager.SHOW_IMPLICIT);
				break;

			// Buy and sell set stockCode to B or S before submitting. The spread order button
			// submits with stockCode unchanged.
			case R.id.btn_forder_Order_Buy:
				this.stockCode = "B";
				this.submitOrder();
				break;

			case R.id.btn_forder_Order_Sell:
				this.stockCode = "S";
				this.submitOrder();
				break;

			case R.id.btn_forder_toOrder:
				this.submitOrder();
				break;
		}
	}
	/**
	 * 取得報價成功
	 * 
	 * @param productType (ServicePpod)
	 * @param symbolId (symbol ID)
	 * @param cmdErrorList (reserved)
	 */
	@Override
	public void onListUpdated(byte productType, String symbolId, ArrayList<Integer> cmdErrorList)
	{
		// Ignored unless both the service id and the symbol id match the current quote.
		if (this.quoteInfo == null) return;

		if (productType != this.quoteInfo.serviceId) return;
		if (symbolId.equals(this.quoteInfo.symbolId) != true) return;

		// onSymbolLoaded runs only while no order-book data is held. The price refresh runs every
		// time.
		if (this.orderBook == null || this.orderBook.getItems().length == 0)
		{ // 沒有資料
			onSymbolLoaded();
		}
		updatePriceFromQuote();
	}
	/**
	 * 載入背景資料
	 */
	protected void loadBackfillData()
	{
		// Takes the cached symbol list for serviceId and symbolId. When none is cached and either
		// refreshing is on or no progress dialog exists, it shows a delayed progress dialog.
		if (refreshEnabled) dismissProgress();
		if (this.quoteManager == null) return;
		orderBook = quoteManager.getSymbolList(this.serviceId, this.symbolId);
		if ((orderBook == null && refreshEnabled) || //
				orderBook == null && progressDialog == null) showProgressDelayed("回補資料中......", 10000);
	}
	/**
	 * 增加1檔
	 */
	protected void increasePrice()
	{

		double price = 0;
		double limitUP = 0, limitDown = 0;
		double oRefer = 0, oMarket = 0;

		String tmpStr = priceEdit.getText().toString(); //取EDIT畫面上值來判斷
		hideInputKeyboard();

		if (quoteInfo == null || quoteInfo.symbolQuote == null) return;
		if (hasValidLadder != true) return;
		if (tmpStr.equals("-") == true) return;

		// 暫存值
		limitUP = quoteInfo.symbolQuote.getValue(4);
		limitDown = quoteInfo.symbolQuote.getValue(5);
		oRefer = quoteInfo.symbolQuote.getValue(3);
		oMarket = quoteInfo.symbolQuote.getValue(0);
		JpInfo JP = feedCache.getJpTable().getJpInfo(jGroupId);
		if (tmpStr.equals("跌停")) // 跌停
		{
			if (limitDown == 0) // 沒有前值
			{
				return;
			}
			price = limitDown;
		}
		else if (tmpStr.equals("平盤")) // 平盤
		{
			if (oRefer == 0) // 沒有前值
			{
				return;
			}
			price = oRefer;
		}
		else if (tmpStr.equals("市價")) // 市價
		{
			if (oMarket == 0) // 沒有前值
			{
				return;
			}
			price = oMarket;
		}
		else
		{
			String strPrice = tmpStr;
			if (strPrice.isEmpty() != true)
			{
				try
				{
					price = Double.parseDouble(strPrice);
				}
				catch (NumberFormatException e)
				{
					return;
				}
			}
			else
			{
				if (oMarket == 0) // 沒有前值
				{
					return;
				}
				price = oMarket;
			}
		}
		// 計算下一檔
		double gap = JP.getUpTick(price);
		if (gap == -1) // 是否取得
		{
			return;
		}
		price += gap;

		// The upper limit is checked first, and the lower-limit clamp applies only when the upper
		// one did not.
		if (limitUP != 0 && comparePrices(price, limitUP, 2) > 0) price = limitUP;
		else
			if (limitDown != 0 && comparePrices(price, limitDown, 2) < 0) price = limitDown;

		priceEdit.setText(String.format("%." + getDecimalDigits() + "f", price));
		checkLimitRadio();
	}

	/**
	 * 初始化下單元件
	 */
	protected abstract void initOrderViews();

	/**
	 * 送出買進賣出單
	 */
	protected void submitOrder()
	{
		// This only runs the checks and asks for the commodity description. The response comes
		// back through onFCommodity and orderHandler, which opens the confirmation dialog. The steps
		// run in this order: product and permission, order readiness, login id match, input
		// validation. fCommodity stays null until the new response arrives.
		BaseOrderChecker.E_OrderCheckStatus basicCheck = checkOrderBeforeSubmit();

		if (BaseOrderChecker.E_OrderCheckStatus.OK == basicCheck)
		{ // 檢查通過
		}
		else
		{
			// ServiceError, returned when order permission is missing, asks the panel listener to
			// refresh. Other failures simply stop.
			if (BaseOrderChecker.E_OrderCheckStatus.ServiceError == basicCheck)
			{
				if (null != panelListener)
				{
					panelListener.onRefresh4();
				}
			}
			return;
		}

		if (this.orderHelper.checkCertReady() != true)
		{
			return;
		}

		if (AppSettings.getInstance2(getActivity()).getLoginId().equals(this.orderApi.getServerMessage()) != true)
		{
			Dialog alertDialog = createConfirmDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), //
					getString(R.string.mbkapp_string_not_support_order_check_login_id_wrong));
			alertDialog.show();
			return;
		}

		if (validateOrderInput(isPriceRequired()) != true)
		{
			return;
		}
		// Cleared so that the dialog flow only ever sees the description that this request
		// returns.
		this.fCommodity = null;

		requestCommodity();
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View view)
	{
		super.bindViews(inflater, view);

		// Product Type Choice Buttons Group
		productTypeGroup = (RadioGroup) view.findViewById(R.id.radioOrderType);
		stockRadio = (RadioButton) view.findViewById(R.id.rbtnStock);
		futuresRadio = (RadioButton) view.findViewById(R.id.rbtnFuture);
		optionRadio = (RadioButton) view.findViewById(R.id.rbtnOption);
		sbRadio = (RadioButton) view.findViewById(R.id.rbtnSB);

		// Multiple Product Choice Buttons Group
		spreadGroup = (RadioGroup) view.findViewById(R.id.radioGroupSpread);
		singleRadio = (RadioButton) view.findViewById(R.id.rbtnSingle);
		spreadRadio = (RadioButton) view.findViewById(R.id.rbtnSpread);
		updateProductTypeEnables();
		// textviews
		rootLayout = (LinearLayout) view.findViewById(R.id.ll_forder_Root);
		searchButton = (ImageButton) view.findViewById(R.id.imgbtn_forder_search);
		symbolText = (TextView) view.findViewById(R.id.tv_forder_symbol);
		priceInfoText = (TextView) view.findViewById(R.id.tv_forder_priceinfo);
		unitText = (TextView) view.findViewById(R.id.tv_forder_unit);
		// spinners
		effSpinner = (Spinner) view.findViewById(R.id.spinner_forder_effknd);
		// buttons
		qtyIncrementButton = (ImageButton) view.findViewById(R.id.forder_activity_button_qty_increment);
		qtyDecrementButton = (ImageButton) view.findViewById(R.id.forder_activity_button_qty_decrement);
		// radiogroups
		orderTypeGroup = (RadioGroup) view.findViewById(R.id.radiogroup_forder_ordtype);
		//radio
		limitRadio = (RadioButton) view.findViewById(R.id.rbtn_forder_ordtype_lmt);
		marketRadio = (RadioButton) view.findViewById(R.id.rbtn_forder_ordtype_mkt);
		mkpRadio = (RadioButton) view.findViewById(R.id.rbtn_forder_ordtype_mkp);
		// price field
		priceEdit = (EditText) view.findViewById(R.id.et_forder_price);
		qtyPicker = (NumberPicker) view.findViewById(R.id.numberpicker_forder_qty);
		// The quantity picker starts at 1 and accepts values from 1 to 9999.
		qtyPicker.setIsRecoveryWhenInputWrongNumber(false);
		qtyPicker.setRange(MIN_UNIT, MAX_UNIT_UNLIMITED);
		qtyPicker.setCurrent(MIN_UNIT);

		buyButton = (Button) view.findViewById(R.id.btn_forder_Order_Buy);
		sellButton = (Button) view.findViewById(R.id.btn_forder_Order_Sell);
		toOrderButton = (Button) view.findViewById(R.id.btn_forder_toOrder);

		openTypeSpinner = (Spinner) view.findViewById(R.id.Spinner_OpenType);

		initOrderViews();

		// for multiple product
		if (true == isSpreadType())
		{
			spreadRadio.setChecked(true);
			toOrderButton.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.GONE);
			sellButton.setVisibility(View.GONE);
			priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		else
		{
			singleRadio.setChecked(true);
			toOrderButton.setVisibility(View.GONE);
			buyButton.setVisibility(View.VISIBLE);
			sellButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 設定商品，透過ServiceID、ID、Name變更商品資訊
	 * 
	 * @param sid 商品 ServiceID
	 * @param symbol 商品 ID
	 * @param name 商品名稱
	 */
	protected void setSymbol(byte sid, String symbol, String name)
	{
		serviceId = sid;
		symbolId = symbol;
		symbolName = name;

		loadBackfillData();
		onDataUpdated();
	}

	@Override
	protected void setupFragments(androidx.fragment.app.FragmentManager fragmentManager, View view)
	{
		// A new quote panel replaces whatever is in the frame. commit() runs asynchronously, so
		// the fragment may not be attached yet when this returns.
		simpleQuoteFragment = new SimpleQuoteFragment();

		androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.frameLayout_SimpleQuoteView,simpleQuoteFragment,"SimpleQuote");

		transaction.commit();
	}
	/**
	 * 下單類別變更時處理
	 * 
	 * @param isLimit
	 * @param atKind
	 */
	protected abstract void onOrderTypeChanged(boolean isLimit, String atKind);
	/**
	 * Listeners
	 * 
	 * @param view
	 */
	@Override
	protected void setupListeners(View view)
	{
		super.setupListeners(view);
		symbolText.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		if (buyButton != null)
		{
			buyButton.setOnClickListener(this);
		}
		if (buyButton != null)
		{
			sellButton.setOnClickListener(this);
		}
		if (toOrderButton != null)
		{
			toOrderButton.setOnClickListener(this);
		}

		priceEdit.setOnFocusChangeListener(focusListener);
		priceEdit.addTextChangedListener(priceTextWatcher);
		priceEdit.setOnEditorActionListener(editorActionListener);
		rootLayout.setOnTouchListener(touchListener);

		openTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
		orderTypeGroup.setOnCheckedChangeListener(checkedChangeListener);

		if (qtyIncrementButton != null) qtyIncrementButton.setOnClickListener(this);
		if (qtyDecrementButton != null) qtyDecrementButton.setOnClickListener(this);
	}
	/**
	 * 需要更新報價
	 */
	protected void markPriceRefresh()
	{
		this.priceRefreshNeeded = true;
	}

	/**
	 * Scales layouts and controls to the screen. Views that may be missing from a layout are
	 * looked up and scaled only when present.
	 */
	@Override
	protected void bindPresenter(View view, ScreenScaler scaler)
	{
		super.bindPresenter(view, scaler);

		// LinearLayouts
		scaler.scaleView(view.findViewById(R.id.llOrderTop));
		scaler.scaleView(view.findViewById(R.id.ll_spread_search_open));

		if (view.findViewById(R.id.ll_open_price_qty) != null) scaler.scaleView(view.findViewById(R.id.ll_open_price_qty));

		//  Product Type Choice
		scaler.scaleView(productTypeGroup);
		scaler.scaleRadioButton(stockRadio);
		scaler.scaleRadioButton(futuresRadio);
		scaler.scaleRadioButton(optionRadio);
		scaler.scaleRadioButton(sbRadio);
		// Multiple Product Choice
		scaler.scaleView(spreadGroup);
		scaler.scaleRadioButton(singleRadio);
		scaler.scaleRadioButton(spreadRadio);

		scaler.scaleView(orderTypeGroup);
		scaler.scaleRadioButton(limitRadio);
		scaler.scaleRadioButton(marketRadio);
		scaler.scaleRadioButton(mkpRadio);

		scaler.scale(14.0);

		if (qtyIncrementButton != null) scaler.scaleImageButton(qtyIncrementButton);
		if (qtyDecrementButton != null) scaler.scaleImageButton(qtyDecrementButton);

		if (view.findViewById(R.id.price_divider) != null) scaler.scaleView(view.findViewById(R.id.price_divider));

		if (view.findViewById(R.id.price_divider2) != null) scaler.scaleView(view.findViewById(R.id.price_divider2));

		scaler.scaleView(view.findViewById(R.id.llStockName));
		scaler.scaleTextView(symbolText);

		scaler.scaleView(searchButton);
		scaler.scaleView(view.findViewById(R.id.llforder));
		scaler.scaleView(view.findViewById(R.id.ll_forder_editprice));
		scaler.setEditTextSize(priceEdit.getTextSize(), priceEdit);
		scaler.scaleView(view.findViewById(R.id.llpriceinfo));
		scaler.setTextViewSize(priceInfoText.getTextSize(), priceInfoText);
		scaler.setTextViewSize(unitText.getTextSize(), unitText);
		scaler.scaleView(view.findViewById(R.id.llOrder));
		if (buyButton != null) scaler.scaleButton(buyButton);
		if (sellButton != null) scaler.scaleButton(sellButton);
		if (toOrderButton != null) scaler.scaleButton(toOrderButton);
		scaler.scaleMargins(openTypeSpinner);
		scaler.scaleMargins(qtyPicker);
	}
	/**
	 * reset選購
	 */
	protected void resetQtyAndType()
	{
		qtyPicker.setCurrent(0);
		effSpinner.setSelection(AppSettings.getInstance2(getContext()).getFutureRif());
	}

	/**
	 * 下單
	 */
	protected void submitFuturesOrder(FuturesOrderDetail order)
	{
		order = buildFuturesOrder();
		orderApi.receiveFuturesOrder(order);

		if (AppSettings.getInstance2(getContext()).isClearAfterOrder())
		{
			resetQtyAndType();
		}
	}
}
