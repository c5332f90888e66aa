/*
 * Shows an account's bank balance header and a list of recent delivery amounts for a chosen
 * currency, filled by two chained queries through orderApi. requestData asks for the balance. Its
 * reply, or its failure, goes through applyBankBalance, which while active sends the delivery
 * query for currencyQuery and then fills the header. onSDelivery or onSettled clears
 * suppressRefresh, re-attaches the currency listener and reports to onQueryResult. bindRecentDays,
 * run from onDataReady and onDataError, rebuilds the list only once suppressRefresh is clear. A
 * result whose isReady() is true is handled like missing data: its fields show dashes and
 * onResultChanged shows its status message in a dialog.
 */
package app.order.bankbalance;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.account.AppSettings;
import app.account.InfoDialog;
import common.web.ServiceUrls;
import app.base.BaseOrderFragment;

import garvario.ui.component.TextBinder;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;

import melreRen.ui.component.SpinnerAdapter;

import telbeVik.format.SBankBalance.BankBalanceRequest;
import telbeVik.format.SBankBalance.BankBalanceResult;
import telbeVik.format.SBankBalance.BankBalanceResultBase;
import telbeVik.format.SBankBalance.SBankBalanceResEnumType_Garvario;
import telbeVik.format.SDelivery.DeliveryInput;
import telbeVik.format.SDelivery.DeliveryResult;
import telbeVik.format.SDelivery.DeliveryResultBase;

import util.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class BankBalanceFragment extends BaseOrderFragment
{
	private ListView listView = null;
	private BankBalanceAdapter adapter = null;
	private BankBalanceResult bankBalanceRes = null;
	private DeliveryResult deliveryRes = null;
	private TextView bankNameView = null;
	private TextView bankAccountView = null;
	private TextView customNameTitleView = null;
	private TextView customNameView = null;
	private TextView bankBalanceTitleView = null;
	private TextView bankBalanceView = null;
	private TextView noDataView = null;
	private TextView feeHintView = null;
	private LinearLayout hintLayout = null;
	private LinearLayout bankDataLayout = null;
	private LinearLayout recentDaysTradeLayout = null;
	private RelativeLayout loadingLayout = null;
	private Spinner currencySpinner = null;
	
	private String bankNamePrefix = null;
	
	/**
	 * Decides whether a balance reply goes on to the delivery query and whether the recent-days
	 * list is shown. When false, the list stays hidden.
	 */
	private boolean active = true;
	// While set, the recent-days list is not rebuilt because a query is still pending
	private boolean suppressRefresh = false;
	
	/**
	 * The delivery query sent by requestBankBalanceData. The spinner listener sets its currency
	 * before sending, so the last chosen currency is reused by later refreshes.
	 */
	private DeliveryInput currencyQuery = new DeliveryInput();
		
	/**
	 * Attached only in onSDelivery and onSettled, and detached while a delivery query is pending,
	 * so selections made while waiting send nothing.
	 */
	private AdapterView.OnItemSelectedListener currencySelectedListener = new AdapterView.OnItemSelectedListener()
	{
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// Reacts only to events from the currency spinner itself.
			if(currencySpinner.getId() == parent.getId())
			{
				Resources res = getContext().getResources();
				String currencys[] = res.getStringArray(R.array.mbkapp_string_view_sbankbalance_spinner_currency_array_strings);
				try
				{
					String currency = null;
					// Map the selected currency label to its query code
					if(position < currencys.length)
					{
						currency = currencys[position];
						// A label equal to this literal maps to USD. Every other label, including
						// an empty one, maps to TWD.
						if(TextUtils.isEmpty(currency) == false && currency.equals("美金") == true)
						{
							currencyQuery.currency = "USD";
						}
						else
						{
							currencyQuery.currency = "TWD";
						}
					}
					
					// A position past the label array leaves the previous currency in place, but
					// the query is still sent.
					requestBankBalanceData();
				}
				catch(Exception e)
				{
					// A failure in the lookup or the send is logged and swallowed rather than
					// thrown out of the callback.
					Logger.debug("RDLog", e);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			
		}
		
	};
	
	
	
	public BankBalanceFragment()
	{}
		
	/**
	 * The pager flag travels in the fragment arguments under the key "PagerFlag", which Android
	 * keeps when it re-creates the fragment.
	 */
	public static BankBalanceFragment newInstance(int pagerFlag)
	{
		BankBalanceFragment fragment = new BankBalanceFragment();
		
		Bundle args = new Bundle();
		args.putInt("PagerFlag", pagerFlag);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * Sends the delivery query for currencyQuery. Setting suppressRefresh stops bindRecentDays
	 * from rebuilding the list from the old result until onSDelivery or onSettled clears it.
	 */
	private void requestBankBalanceData()
	{
		suppressRefresh = true;
		// The swap to loading happens only when the list is showing. After requestData the list is
		// INVISIBLE and loading is already visible.
		if(recentDaysTradeLayout.getVisibility() == View.VISIBLE)
		{
			recentDaysTradeLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}
		currencySpinner.setOnItemSelectedListener(null);
		orderApi.receiveSDelivery(currencyQuery);
	}
	
	private void showFeeDialog(String title, String msg)
	{
		InfoDialog dialog = new InfoDialog(getActivity());
		dialog.setTitleText(title);
	    dialog.setMessageText(msg);
	    dialog.show();
	}
	
	/**
	 * Shared path for a balance reply and its failure, where base is null. When inactive no
	 * delivery query follows, so the pending state and loading indicator end here. The header is
	 * filled last, after any delivery query has been sent.
	 */
	private void applyBankBalance(BankBalanceResultBase base)
	{
		bankBalanceRes = (BankBalanceResult)base;
		if(true == active)
		{
			requestBankBalanceData();
		}
		else
		{
			suppressRefresh = false;
			loadingLayout.setVisibility(View.GONE);
		}
		
		bindBankBalance();
	}
	
	/**
	 * A null result, or one whose isReady() is true, gets dashes, and the bank name shows only its
	 * prefix. onResultChanged then runs so a ready result's status message is shown. Otherwise the
	 * bank name is the prefix followed by the returned name.
	 */
	private void bindBankBalance()
	{
		if(bankBalanceRes == null || bankBalanceRes.isReady())
		{
			String tmp = getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);
			TextBinder.bindText(bankNameView, bankNamePrefix);
			TextBinder.bindText(bankAccountView, tmp);
			TextBinder.bindText(customNameView, tmp);
			TextBinder.bindText(bankBalanceView, tmp);
			onResultChanged();
		}
		else
		{				
			String fullname = bankNamePrefix + bankBalanceRes.getItem(SBankBalanceResEnumType_Garvario.bkname).getText();
			TextBinder.bindText(bankNameView, fullname);
			TextBinder.bindText(bankAccountView, bankBalanceRes.getItem(SBankBalanceResEnumType_Garvario.bkcseq).getText());
			TextBinder.bindText(customNameView, bankBalanceRes.getItem(SBankBalanceResEnumType_Garvario.cname).getText());
			TextBinder.bindText(bankBalanceView, bankBalanceRes.getItem(SBankBalanceResEnumType_Garvario.bal).getText());
		}
	}
	
	/**
	 * Returns at once while a query is pending. Otherwise it replaces the list adapter on each
	 * call, building it from deliveryRes.
	 */
	private void bindRecentDays()
	{
		if(true == suppressRefresh)
		{
			return;
		}
		
		if(active == false)
		{
			recentDaysTradeLayout.setVisibility(View.GONE);
			return;
		}
		else
		{
			recentDaysTradeLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}
		
		if(deliveryRes == null || deliveryRes.isReady())
		{
			noDataView.setVisibility(View.VISIBLE);
			// An adapter over null reports zero rows, so the list shows its empty view.
			adapter = new BankBalanceAdapter(getActivity(),null);
		}
		else
		{
			adapter = new BankBalanceAdapter(getActivity(),deliveryRes);
		}
		
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onSBankBalance(BankBalanceResultBase info)
	{
		applyBankBalance(info);
	}
	
	@Override
	public void onSDelivery(DeliveryResultBase info)
	{
		// A null info stays null here and is treated as no data below.
		deliveryRes = (DeliveryResult)info;
		suppressRefresh = false;
		currencySpinner.setOnItemSelectedListener(currencySelectedListener);
		// True only when a result exists and its isReady() is false.
		onQueryResult(deliveryRes != null && !deliveryRes.isReady());
	}
		
	@Override
	protected int getTitleResId()
	{
		return R.string.mbkapp_string_view_main_menu_SBankBalanceRes;
	}
	
	@Override
	protected void bindViews(LayoutInflater inflater, View view)
	{
		super.bindViews(inflater, view);
		
		listView = (ListView)view.findViewById(R.id.ListView);
		// The ListView shows this view whenever its adapter has zero rows.
		listView.setEmptyView(view.findViewById(R.id.textView_NoData));
		listView.setSelector(R.drawable.mbkui_color_Transparent);
		
		bankNameView = (TextView)view.findViewById(R.id.textView_bankbalance_bankname_textview_title);
		bankBalanceTitleView = (TextView)view.findViewById(R.id.textView_bankbalance_bankbalance_textview_title);
		customNameTitleView = (TextView)view.findViewById(R.id.textView_bankbalance_Customname_textview_title);
		bankBalanceView = (TextView)view.findViewById(R.id.textView_bankbalance_bankbalance_textview_value);
		bankAccountView = (TextView)view.findViewById(R.id.textView_bankbalance_bankaccount_textview_value);
		customNameView = (TextView)view.findViewById(R.id.textView_bankbalance_Customname_textview_value);
		noDataView = (TextView)view.findViewById(R.id.textView_NoData);
		loadingLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout_Loading);
		currencySpinner = (Spinner)view.findViewById(R.id.sp_Currency);
		hintLayout = (LinearLayout)view.findViewById(R.id.ll_hint);
		feeHintView = (TextView)view.findViewById(R.id.tvEhint);
		// The bold and underline flags are OR'd onto the paint's current flags, so existing flags
		// are kept.
		feeHintView.getPaint().setFlags(feeHintView.getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		feeHintView.getPaint().setFlags(feeHintView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		ScreenScaler.getInstance(getActivity()).scaleTextView(bankNameView);
		ScreenScaler.getInstance(getActivity()).scaleTextView(bankAccountView);
		ScreenScaler.getInstance(getActivity()).scaleTextView(customNameTitleView);
		ScreenScaler.getInstance(getActivity()).scaleTextView(customNameView);
		ScreenScaler.getInstance(getActivity()).scaleTextView(bankBalanceTitleView);
		ScreenScaler.getInstance(getActivity()).scaleTextView(bankBalanceView);
		ScreenScaler.getInstance(getActivity()).scaleTextView(feeHintView);
		ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.ll_spinner));
		
		bankDataLayout = (LinearLayout)view.findViewById(R.id.Linearlayout_BankData);
		recentDaysTradeLayout = (LinearLayout)view.findViewById(R.id.Linearlayout_recent_days_trade);
		// INVISIBLE rather than GONE, so the section keeps its space until bindRecentDays shows or
		// hides it.
		recentDaysTradeLayout.setVisibility(View.INVISIBLE);
		
		ScreenScaler.getInstance(getActivity()).scaleView(bankDataLayout);
		ScreenScaler.getInstance(getActivity()).scaleView(recentDaysTradeLayout);
		ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.Linearlayout_BankName));
		ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.Linearlayout_Customname));
		ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.Linearlayout_BankBalance));
		ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.sbankbalance_recnet_days_trade_titlebar));
		
		ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.linearLayout_date));
		ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.linearLayout_payamt));
		ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.linearLayout_preamt));
		ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.sbankbalance_tradeddate_view_sep));
		ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.sbankbalance_tradeddate_view_sep1));
		ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.sbankbalance_tradeddate_view_sep2));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)view.findViewById(R.id.textView_recent_days_trade_title));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)view.findViewById(R.id.sbankbalance_res_activity_recentdays_trdae_date_category_textView));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)view.findViewById(R.id.sbankbalance_res_activity_recentdays_trdae_payamt_category_textView));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)view.findViewById(R.id.sbankbalance_res_activity_recentdays_trdae_preamt_category_textView));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)view.findViewById(R.id.sbankbalance_res_activity_recentdays_trdae_netamt_category_textView));
		
		// Must be read before bindBankBalance, which places it in front of the bank name.
		bankNamePrefix = getActivity().getResources().getString(R.string.mbkapp_string_view_sbankbalance_res_activity_expandable_list_view_group_bankname);
		
		// Fills the header before any reply arrives, which gives dashes while bankBalanceRes is
		// still null.
		bindBankBalance();
		
		Resources res = getContext().getResources();
		String currencys[] = res.getStringArray(R.array.mbkapp_string_view_sbankbalance_spinner_currency_array_strings);
	    SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getContext());
		spinnerAdapter.setItems(new ArrayList<String>(Arrays.asList(currencys)));
		currencySpinner.setAdapter(spinnerAdapter);
		currencySpinner.setPrompt("請選擇幣別");
		// Selects the first label without animation. No listener is attached yet, so this sends no
		// query.
		currencySpinner.setSelection(0, false);
		
		hintLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String title = "交割金額";
				String feetext = "1.預收款為全額交割股或處置股交易前預收之款項\n"
								+"2.留置款為提升整戶維持率留置於本公司之款項\n";
				showFeeDialog(title, feetext);
			}
		});
		
		feeHintView.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				// Opens the address that ServiceUrls builds from the settings' isReady() flag
				// through a VIEW intent in a new task.
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ServiceUrls.buildUrl(AppSettings.getInstance2(getContext()).isReady())));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}    		
    	});
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.garvario_layout_fragment_order_request_stock_bank_balance_res;
	}
	
	/**
	 * No filter is offered: both filter checks answer false and the filter hooks below do nothing.
	 */
	@Override
	protected boolean hasFilter()
	{
		return false;
	}
	
	@Override
	protected boolean hasFilterRemaining()
	{
		return false;
	}
	
	@Override
	protected void clearFilter()
	{
		
	}
	
	@Override
	protected void prepareFilter()
	{
		
	}
	
	@Override
	protected void showFilterDialog()
	{
		
	}
	
	/**
	 * For each result whose isReady() is true, balance first and then delivery, shows its status
	 * message. A warning dialog is used when generateOrderNo() is true, otherwise a confirm dialog
	 * with the standard warning text. Each result is set to null after its dialog, so the message
	 * shows once and later binds treat it as missing.
	 */
	@Override
	protected void onResultChanged()
	{
		if(bankBalanceRes != null && bankBalanceRes.isReady())
		{
			Dialog dialog;
			if(bankBalanceRes.generateOrderNo())
			{
				dialog = createOrderWarningDialog(bankBalanceRes.getStatusMessage());
			}
			else
			{
				// Formatting with "%s" returns the resource string unchanged.
				String str = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
				dialog = createConfirmDialog(str, bankBalanceRes.getStatusMessage());
			}
			dialog.show();
			bankBalanceRes = null;
		}
		
		if(deliveryRes != null && deliveryRes.isReady())
		{
			Dialog dialog;
			if(deliveryRes.generateOrderNo())
			{
				dialog = createOrderWarningDialog(deliveryRes.getStatusMessage());
			}
			else
			{
				String str = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
				dialog = createConfirmDialog(str, deliveryRes.getStatusMessage());
			}
			dialog.show();
			deliveryRes = null;
		}
	}
	
	/**
	 * Starts a full refresh. Loading is shown, the list is hidden, and suppressRefresh is set so
	 * the list stays untouched through both chained queries. Then the balance query is sent.
	 */
	@Override
	protected void requestData()
	{
		loadingLayout.setVisibility(View.VISIBLE);
		recentDaysTradeLayout.setVisibility(View.INVISIBLE);
		suppressRefresh = true;
		orderApi.receiveSBankBalance(new BankBalanceRequest());
	}
	
	@Override
	protected void onDataReady()
	{
		// Success and error both go through bindRecentDays, which picks the list content from
		// deliveryRes itself.
		bindRecentDays();
	}
	
	@Override
	protected void onDataError()
	{
		bindRecentDays();
	}
	
	@Override
	protected void onRefresh2()
	{
		super.onRefresh2();
	}

	@Override
	public void onSBankBalanceFailed()
	{
		// A failure is passed on as a null result, so the header shows dashes and, while active,
		// the delivery query is still sent.
		applyBankBalance(null);
	}
	
	@Override
	public void onSettled()
	{
		// Ends a pending delivery query without a new result. The clean-up matches onSDelivery,
		// but it reports no data and leaves deliveryRes unchanged.
		suppressRefresh = false;
		currencySpinner.setOnItemSelectedListener(currencySelectedListener);
		onQueryResult(false);
	}
}
