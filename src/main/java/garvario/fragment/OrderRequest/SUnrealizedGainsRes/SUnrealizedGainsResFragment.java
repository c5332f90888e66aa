/*
 * Shows a user's unrealized gains as an expandable list, either summed per stock (Total) or as
 * detail rows (Single), with a summary footer and a filter bar. requestData sends one query in
 * Total mode, or two queries in Single mode: the unrealized gains and the custom cost. The reply
 * callbacks store results and call onQueryResult; onDataReady then rebuilds the adapter and fills
 * the footer totals. Each mode keeps its own filter, result and label text, and the radio group
 * switches modes, carrying filter fields across. The item listener turns row taps into
 * stock-overview screens, order screens or custom-cost edits.
 */
package garvario.fragment.OrderRequest.SUnrealizedGainsRes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.garvario.securities.mBroker.R;

import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;
import app.base.BaseOrderFragment;
import telbeVik.status.ColorTheme;
import telbeVik.status.DefaultColorTheme;
import telbeVik.status.LinkStatus;
import telbeVik.format.SCustomCost.CustomCostResponse;
import telbeVik.format.SCustomCost.DisconnectResult;
import telbeVik.format.SCustomCost.StockCustomCostInput;
import telbeVik.format.SCustomCostModify.CostModifyInputDetail;
import telbeVik.format.SCustomCostModify.CostModifyResult;
import telbeVik.format.SCustomCostModify.CostModifyResultBase;
import telbeVik.format.SUnrealized.SUnSolmeFenResDetailDataEnumType_Garvario;
import telbeVik.format.SUnrealized.SUnSolmeFenResEnumType_Garvario;
import telbeVik.format.SUnrealized.SUnSolmeFenSumResDetailDataEnumType_Garvario;
import telbeVik.format.SUnrealized.SUnSolmeFenSumResEnumType_Garvario;
import telbeVik.format.SUnrealized.SUnrealizedByteResponseBase;
import telbeVik.format.SUnrealized.SUnrealizedGainsDetailRow;
import telbeVik.format.SUnrealized.SUnrealizedGainsResult;
import telbeVik.format.SUnrealized.SUnrealizedResFilterCond_Garvario;
import telbeVik.format.SUnrealized.SUnrealizedResponseBase;
import telbeVik.format.SUnrealized.UnrealizedGainsDetail;
import telbeVik.format.SUnrealized.UnrealizedGainsSumResult;
import telbeVik.format.SUnrealized.UnrealizedOrderData;
import telbeVik.format.SUnrealized.UnrealizedQueryData;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

/**
 * Registers itself as the radio group's listener in bindViews, so mode switches arrive through
 * onCheckedChanged.
 */
public class SUnrealizedGainsResFragment extends BaseOrderFragment
        implements RadioGroup.OnCheckedChangeListener
{

	/**
	 * Replies from the three queries; singleResult and totalResult stay null until their first
	 * reply, and onDataError may clear or null them again.
	 */
	private SUnrealizedGainsResult singleResult = null;
	private UnrealizedGainsSumResult totalResult = null;
	private CustomCostResponse customCost = null;

	/**
	 * Separate filter objects per mode; onCheckedChanged copies symbol, eType and currency from
	 * one to the other when the mode changes.
	 */
	private UnrealizedQueryData singleFilter = new UnrealizedQueryData();
	private UnrealizedOrderData totalFilter = new UnrealizedOrderData();

	/**
	 * Single mode needs both replies; these flags are cleared in requestData and set by
	 * onUnrealized and onCustomCost, so isDataReady is true only after both have arrived for the
	 * current round.
	 */
	private boolean singleResultLoaded = false;
	private boolean customCostLoaded = false;
	private boolean isDataReady()
	{
		return singleResultLoaded && customCostLoaded;
	}
	/**
	 * Group position to reopen after a custom cost edit; -1 means none, and expandPendingGroup
	 * resets it to -1 once it has been used.
	 */
	private int pendingPosition = -1;

	private ExpandableListView listView = null;
	private UnrealizedGainsAdapter
			adapter = null;

	private TextView eTypeText = null;
	private TextView stockIdText = null;
	private TextView currencyText = null;
	/**
	 * Summary footer inflated in bindViews; onDataReady adds it, and onDataError and
	 * onDataUnloaded remove it.
	 */
	private View footerView = null;
	private TextView marketValueText = null;
	private TextView costText = null;
	private TextView financeText = null;
	private TextView profitText = null;
	private TextView interestText = null;
	private TextView ratioText = null;

	private RadioGroup typeRadioGroup = null;
	private RadioButton sumRadioButton = null;
	private RadioButton detailRadioButton = null;

	/**
	 * Total shows per-stock sums from totalResult, Single shows detail rows from singleResult; the
	 * fragment starts in Total.
	 */
	public enum SRealtimeInventoryType
	{
		Total, Single,
	}

	private SRealtimeInventoryType inventoryType = SRealtimeInventoryType.Total;

	/**
	 * The page flag is stored in the arguments under "PagerFlag" for code that reads the arguments
	 * later.
	 */
	public static SUnrealizedGainsResFragment newInstance(int pageFlag)
	{
		SUnrealizedGainsResFragment fragment = new SUnrealizedGainsResFragment();
		Bundle args = new Bundle();
		args.putInt("PagerFlag", pageFlag);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fills the three filter labels from either filter type, hiding each label whose condition is
	 * empty or means all; a null filter leaves the labels untouched.
	 */
	private void showFilter(Object filter)
	{

		if (null == filter) return;

		String strETypeText = null;
		String strStockIdText = null;
		String strCurrencyTypeText = null;

		// Class names are compared exactly, so only these two exact types are read; any other
		// object leaves all three strings null and hides every label.
		if (UnrealizedOrderData.class.getName().equals(filter.getClass().getName()))
		{
			UnrealizedOrderData cond = (UnrealizedOrderData) filter;

			strETypeText = cond.eType;
			strStockIdText = cond.stockSymbol;
			strCurrencyTypeText = cond.currency;
		}
		else if (UnrealizedQueryData.class.getName().equals(filter.getClass().getName()))
		{
			UnrealizedQueryData cond = (UnrealizedQueryData) filter;

			strETypeText = cond.eType;
			strStockIdText = cond.stockSymbol;
			strCurrencyTypeText = cond.currency;
		}

		// An eType of "A" hides the type label; any other code is mapped to an index into the type
		// string array.
		if (null != strETypeText && false == strETypeText.equals("A"))
		{
			int typeIndex = 0;

			Map
					<String, Integer>
					eTypeCodeMap =
					new SUnrealizedResFilterCond_Garvario().getTypeCodeMap(SUnrealizedResFilterCond_Garvario.QueryType.ETypes);

			// The map gives the position of the eType code, which selects the display text from
			// the resource array at that same position.
			typeIndex = eTypeCodeMap.get(strETypeText);

			String[]
					texts =
					getResources().getStringArray(
							com.garvario.securities.mBroker.R.array.mbkapp_string_view_sRealtimeInventory_filter_eType_array_strings);

			eTypeText.setVisibility(View.VISIBLE);
			TextBinder.bindText(eTypeText, texts[typeIndex]);

		}
		else
		{
			eTypeText.setVisibility(View.GONE);
		}

		// A null or empty stock symbol hides the stock label; otherwise the raw symbol is shown.
		if (null != strStockIdText && false == strStockIdText.equals(""))
		{
			stockIdText.setVisibility(View.VISIBLE);
			TextBinder.bindText(stockIdText, strStockIdText);
		}
		else stockIdText.setVisibility(View.GONE);

		// The currency code is shown through GarvarioDefineHelper's display name, not as the raw
		// code.
		if (!TextUtils.isEmpty(strCurrencyTypeText))
		{
			currencyText.setVisibility(View.VISIBLE);
			TextBinder.bindText(currencyText, GarvarioDefineHelper.getCurrencyName(strCurrencyTypeText));

		}
		else currencyText.setVisibility(View.GONE);
	}

	/**
	 * Opens a group after the adapter is set: the pending group if one was recorded, otherwise
	 * group 0. Nothing is expanded until at least one result exists.
	 */
	private void expandPendingGroup()
	{
		if (null!=singleResult||null!=totalResult)
		{
			// With pendingPosition -1 group 0 opens; with pendingPosition 3 group 3 opens and is
			// then scrolled to.
			listView.expandGroup(-1 == pendingPosition ? 0 : pendingPosition);
		}
		if (-1 != pendingPosition)
		{
			// The selection runs 500 ms later on the list's message queue and only then clears
			// pendingPosition, so the value must stay set until the Runnable runs.
			listView.postDelayed(new Runnable()
			{
				@Override public void run()
				{
					listView.setSelection(pendingPosition);
					pendingPosition = -1;
				}
			}, 500);
		}
	}

	/**
	 * Reports whether the current mode's filter differs from the defaults. Example: eType all, a
	 * symbol of only spaces and currency TWD give false; changing the currency to USD gives true.
	 */
	@Override protected boolean hasFilter()
	{
		boolean rt = false;
		if (inventoryType == SRealtimeInventoryType.Single)
		{
			if (false == (singleFilter.eType.equals(SUnrealizedResFilterCond_Garvario.ETypes.all.toString())
					&& singleFilter.stockSymbol.trim().length() == 0 && singleFilter.currency
					.equals(SUnrealizedResFilterCond_Garvario.CurrencyTypes.TWD.toString()))) rt = true;
		}
		else
		{
			if (false == (totalFilter.eType.equals(SUnrealizedResFilterCond_Garvario.ETypes.all.toString())
					&& totalFilter.stockSymbol.trim().length() == 0 && totalFilter.currency
					.equals(SUnrealizedResFilterCond_Garvario.CurrencyTypes.TWD.toString()))) rt = true;
		}
		return rt;
	}

	/**
	 * Always true regardless of mode or filter contents.
	 */
	@Override protected boolean hasFilterRemaining()
	{
		return true;
	}

	/**
	 * The reply is stored even in Total mode, so a later switch to Single and a rebuild of the
	 * adapter see it, but it is reported only in Single mode.
	 */
	@Override public void onUnrealized(SUnrealizedResponseBase response)
	{

		singleResult = (SUnrealizedGainsResult) response;
		if (inventoryType == SRealtimeInventoryType.Single)
		{
			singleResultLoaded = true;
			// Nothing is reported while the custom cost reply is still outstanding. Once both
			// replies are in, only a null or empty result reports failure.
			if (!isDataReady()) return;
			if (null != singleResult && null != singleResult.getDetailRows()
					&& singleResult.getDetailRows().size() != 0) onQueryResult(true);
			else onQueryResult(false);
		}

	}

	/**
	 * Total mode has a single request, so the reply is reported at once: success only when the
	 * detail list is non-null and non-empty.
	 */
	@Override public void onUnrealizedDetail(SUnrealizedByteResponseBase response)
	{

		totalResult = (UnrealizedGainsSumResult) response;
		if (inventoryType == SRealtimeInventoryType.Total)
		{
			if (null != totalResult && null != totalResult.getDetails()
					&& totalResult.getDetails().size() != 0) onQueryResult(true);
			else onQueryResult(false);

		}

	}

	/**
	 * In Total mode a refresh is answered with a failed query result; Single mode ignores refresh
	 * here.
	 */
	@Override public void onRefresh()
	{

		if (inventoryType == SRealtimeInventoryType.Total) onQueryResult(false);
	}

	/**
	 * Resets only the current mode's filter to a new default object, shows it and reloads; the
	 * other mode's filter keeps its conditions.
	 */
	@Override protected void clearFilter()
	{
		Object cond = null;

		if (inventoryType == SRealtimeInventoryType.Single)
		{
			cond = singleFilter = new UnrealizedQueryData();
		}
		else cond = totalFilter = new UnrealizedOrderData();
		showFilter(cond);
		// Both filters are bound to the dialog in turn, totalFilter last.
		filterDialog.bindData(singleFilter);
		filterDialog.bindData(totalFilter);



		loadWhenReady();
	}

	/**
	 * Drops stale rows and the footer after a data error. A ready result keeps its object with an
	 * emptied row list; a result that is not ready is discarded. The adapter is rebuilt only if
	 * something was cleared.
	 */
	@Override protected void onDataError()
	{
		boolean gen = false;
		if (null != singleResult)
		{
			listView.removeFooterView(footerView);

			// Clearing the rows in place keeps the same result object for the adapter, while a
			// result that is not ready becomes null.
			if (true == singleResult.isReady()) singleResult.getDetailRows().clear();
			else singleResult = null;

			gen = true;
		}

		if (null != totalResult)
		{
			listView.removeFooterView(footerView);

			if (true == totalResult.isReady()) totalResult.getDetails().clear();
			else totalResult = null;

			gen = true;
		}

		// The new adapter is given whatever results remain, possibly null, so the list shows its
		// empty view.
		if (gen == true)
		{
			adapter = new UnrealizedGainsAdapter(getActivity(), listView, singleResult, totalResult,
					customCost, inventoryListener, inventoryType);
			listView.setAdapter(adapter);
		}
	}

	@Override public void onMaintenance()
	{

	}

	@Override protected int getTitleResId()
	{
		// set title by resource id
		return com.garvario.securities.mBroker.R.string.mbkapp_string_view_main_menu_SUnrealizedGainsRes;
	}

	/**
	 * Single mode sends two requests whose replies may come in either order; Total mode sends one.
	 */
	@Override protected void requestData()
	{
		if (inventoryType == SRealtimeInventoryType.Single)
		{
			// Both flags are cleared before sending so that replies from an earlier round cannot
			// make isDataReady true.
			singleResultLoaded = false;
			customCostLoaded = false;

			orderApi.queryUnrealizedGains(singleFilter);
			orderApi.receiveCustomCost(new StockCustomCostInput());
		}
		else orderApi.receiveUnrealizedItem(totalFilter);
	}

	@Override protected void onDataReady()
	{


		// The adapter gets both results, the custom cost and the mode, and decides from the mode
		// which result to display.
		adapter = new UnrealizedGainsAdapter(getActivity(), listView, singleResult, totalResult, customCost,
				inventoryListener, inventoryType);

		// Removing first keeps the footer from being added twice across repeated reloads; the
		// false argument makes the footer not selectable.
		listView.removeFooterView(footerView);
		listView.addFooterView(footerView, null, false);

		listView.setAdapter(adapter);

		expandPendingGroup();

		Object marketValue = null;
		Object cost = null;
		Object finance = null;
		Object profit = null;
		Object interest = null;
		Object ratio = null;

		// USD filters read the USD summary keys; any other currency, TWD included, reads the ALL
		// keys. This assumes the current mode's result is non-null.
		if (inventoryType == SRealtimeInventoryType.Single)
		{
			if (singleFilter.currency
					.equals(SUnrealizedResFilterCond_Garvario.CurrencyTypes.USD.toString()))
			{
				marketValue =
						singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.MarketvalueUSD);
				cost = singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.CostUSD);
				finance = singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.FinanceUSD);
				profit = singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.ProfitUSD);
				interest =
						singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.InterestUSD);
				ratio = singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.RatioUSD);
			}
			else
			{
				marketValue =
						singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.MarketvalueALL);
				cost = singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.CostALL);
				finance = singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.FinanceALL);
				profit = singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.ProfitALL);
				interest =
						singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.InterestALL);
				ratio = singleResult.getSummaryValue(SUnSolmeFenResEnumType_Garvario.RatioALL);
			}
		}
		else
		{
			if (totalFilter.currency
					.equals(SUnrealizedResFilterCond_Garvario.CurrencyTypes.USD.toString()))
			{

				marketValue =
						totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.MarketvalueUSD);
				cost = totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.CostUSD);
				finance = totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.FinanceUSD);
				profit = totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.ProfitUSD);
				interest = totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.InterestUSD);
				ratio = totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.RatioUSD);
			}
			else
			{
				marketValue =
						totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.MarketvalueALL);
				cost = totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.CostALL);
				finance = totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.FinanceALL);
				profit = totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.ProfitALL);
				interest = totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.InterestALL);
				ratio = totalResult.getValue(SUnSolmeFenSumResEnumType_Garvario.RatioALL);
			}
		}
		// TextBinder receives the raw summary objects; turning them into text is left to it.
		TextBinder.bindText(marketValueText, marketValue);
		TextBinder.bindText(costText, cost);
		TextBinder.bindText(financeText, finance);
		TextBinder.bindText(profitText, profit);
		TextBinder.bindText(interestText, interest);
		TextBinder.bindText(ratioText, ratio);
	}

	/**
	 * Only Single mode answers a reload, and it does so by reporting a failed query result.
	 */
	@Override public void onReload()
	{
		if (inventoryType == SRealtimeInventoryType.Single)
		{
			onQueryResult(false);
		}
	}

	/**
	 * Prepares the dialog with the filter of the mode currently shown.
	 */
	@Override protected void prepareFilter()
	{
		if (inventoryType == SRealtimeInventoryType.Single) filterDialog.bindData(singleFilter);
		else filterDialog.bindData(totalFilter);

	}

	/**
	 * Dialog callback: a confirmed filter replaces the mode's filter object, updates the labels
	 * and reloads. Cancel does nothing.
	 */
	private InventoryFilterDialog.InventoryFilterListener
			filterCallback =
			new InventoryFilterDialog.InventoryFilterListener()
			{
				@Override public void onCancel()
				{

				}

				@Override public void onSingleConfirm(UnrealizedQueryData query)
				{
					singleFilter = query;
					showFilter(singleFilter);
					loadWhenReady();
				}

				@Override public void onTotalConfirm(UnrealizedOrderData order)
				{
					totalFilter = order;
					showFilter(totalFilter);
					loadWhenReady();
				}
			};

	/**
	 * Shows a dialog for the current mode's result only when it is non-null and ready. The else
	 * belongs to the inner if: when generateOrderNo returns true a warning dialog is shown,
	 * otherwise a confirm dialog, both with the result's status message.
	 */
	@Override protected void onResultChanged()
	{
		LinkStatus s = null;

		if (inventoryType == SRealtimeInventoryType.Single)
		{
			s = singleResult;
			if (null != s && s.isReady()) if (singleResult.generateOrderNo()) createOrderWarningDialog(
					singleResult.getStatusMessage()).show();
			else createConfirmDialog(
					String.format("%s", getString(com.garvario.securities.mBroker.R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
					singleResult.getStatusMessage()).show();
		}
		else
		{
			s = totalResult;
			if (null != s && s.isReady()) if (totalResult.generateOrderNo()) createOrderWarningDialog(
					s.getStatusMessage()).show();
			else createConfirmDialog(
					String.format("%s", getString(com.garvario.securities.mBroker.R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
					totalResult.getStatusMessage()).show();
		}
	}

	/**
	 * Stores the custom cost used by the detail adapter, then reports success exactly as
	 * onUnrealized would, whichever of the two replies arrives last.
	 */
	@Override public void onCustomCost(DisconnectResult response)
	{
		customCost = (CustomCostResponse) response;
		// Set in either mode. The result is reported only in single mode, once the unrealized
		// reply has also been marked loaded.
		customCostLoaded = true;

		if (inventoryType == SRealtimeInventoryType.Single && isDataReady())
		{
			onQueryResult(null != singleResult && null != singleResult.getDetailRows()
					&& singleResult.getDetailRows().size() != 0);
		}
	}

	/**
	 * The footer is detached before the base class unloads the data, so it is not left below an
	 * empty list.
	 */
	@Override protected void onDataUnloaded()
	{
		listView.removeFooterView(footerView);

		super.onDataUnloaded();
	}

	/**
	 * Finds and scales the views, builds the filter dialog and footer, and labels the profit
	 * column for the mode active at bind time.
	 */
	@Override @SuppressLint("InflateParams") protected void bindViews(LayoutInflater inflater, View root)
	{
		super.bindViews(inflater, root);

		listView = (ExpandableListView) root.findViewById(R.id.expandableListView);
		listView.setEmptyView(root.findViewById(R.id.textView_NoData));
		listView.setGroupIndicator(null);
		listView.setSelector(com.garvario.securities.mBroker.R.drawable.mbkui_color_Transparent);
		// A blank, selectable footer is attached at once; onDataReady adds the summary footer
		// after it.
		listView.addFooterView(new View(getActivity()), null, true);



		eTypeText = (TextView) root.findViewById(R.id.etype);
		stockIdText = (TextView) root.findViewById(R.id.stockid);
		currencyText = (TextView) root.findViewById(R.id.tvCurrency);

		typeRadioGroup =
				(RadioGroup) root
						.findViewById(R.id.sRealtimeInventory_sum_detail_radiogroup);
		sumRadioButton = (RadioButton)
				root.findViewById(R.id.sRealtimeInventory_sum_radiobutton);
		detailRadioButton = (RadioButton)
				root.findViewById(R.id.sRealtimeInventory_detail_radiogroup);
		typeRadioGroup.setOnCheckedChangeListener(this);
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) eTypeText);
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) stockIdText);
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) currencyText);
		ScreenScaler.getInstance(getActivity()).scaleView(typeRadioGroup);
		ScreenScaler.getInstance(getActivity()).scaleRadioButton(sumRadioButton);
		ScreenScaler.getInstance(getActivity()).scaleRadioButton(detailRadioButton);
		
		// The dialog gets both filter objects and the current mode; onCheckedChanged builds a new
		// one whenever the mode is switched.
		filterDialog =
		new InventoryFilterDialog(getActivity(),
						filterCallback, singleFilter, totalFilter, inventoryType);

		// Inflated with no parent so it can be passed to addFooterView later; this is why
		// InflateParams is suppressed.
		footerView =
				LayoutInflater.from(getActivity()).inflate(
						R.layout.garvario_layout_fragment_order_request_stock_unrealized_gains_res_footer,
						null);

		marketValueText =
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalmarketvalue_text);

		costText =
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_cost_text);

		financeText =
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalFiance_text);

		profitText =
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalprofit_text);

		interestText =
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalInterest_text);

		ratioText =
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalratio_text);

		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) profitText);
		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) marketValueText);
		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) costText);
		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) financeText);
		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) interestText);
		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) ratioText);
		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalprofit_title));
		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalmarketvalue_title));
		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_cost_title));
		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalFiance_title));
		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalInterest_title));
		ScreenScaler.getInstance(getActivity()).scaleTextView(
				(TextView) footerView
						.findViewById(R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalratio_title));

		ScreenScaler	.getInstance(getActivity()).scaleView(footerView.findViewById(R.id.linaerlayout_sumdata));
		ScreenScaler	.getInstance(getActivity()).scaleView(root.findViewById(R.id.linearLayout_stocknm));
		ScreenScaler	.getInstance(getActivity()).scaleView(root.findViewById(R.id.linearLayout_tradevol));
		ScreenScaler	.getInstance(getActivity()).scaleView(root.findViewById(R.id.linearLayout_profit));


		ScreenScaler	.getInstance(getActivity()).scaleTextView((TextView) root.findViewById(R.id.sRealtimeInventory_res_activity_stocknm_category_textView));
		ScreenScaler	.getInstance(getActivity()).scaleTextView((TextView) root.findViewById(R.id.sRealtimeInventory_res_activity_tradevol_category_textView));
		ScreenScaler	.getInstance(getActivity()).scaleTextView((TextView) root.findViewById(R.id.sRealtimeInventory_res_activity_profit_category_textView));
		ScreenScaler	.getInstance(getActivity()).scaleTextView((TextView) root.findViewById(R.id.sRealtimeInventory_res_activity_tradetype_category_textView));
		
		ScreenScaler	.getInstance(getActivity()).scaleView( root.findViewById(R.id.anwow_srealtimeinventory_stocknm_view_sep));
		ScreenScaler	.getInstance(getActivity()).scaleView( root.findViewById(R.id.anwow_srealtimeinventory_tradevol_view_sep));
		ScreenScaler	.getInstance(getActivity()).scaleView( root.findViewById(R.id.anwow_srealtimeinventory_profit_view_sep));
		
		// Total mode gets the summed-profit label and Single mode the plain profit label; the
		// label is set only here, when the views are bound.
		TextBinder.bindText(
				(TextView)
						root.findViewById(R.id.sRealtimeInventory_res_activity_profit_category_textView),
				(inventoryType == SRealtimeInventoryType.Total ?
						getResources().getString(
								com.garvario.securities.mBroker.R.string.mbkapp_string_view_sRealtimeInventory_res_activity_expandable_list_view_group_profit_sum)
						: getResources().getString(
								com.garvario.securities.mBroker.R.string.mbkapp_string_view_sRealtimeInventory_res_activity_expandable_list_view_group_profit)));

		// Shows singleFilter's conditions as the initial labels.
		showFilter(singleFilter);
	}

	/**
	 * A successful cost edit triggers a reload; pendingPosition, set in onCustomCostModified, then
	 * reopens the edited group in expandPendingGroup.
	 */
	@Override public void onCustomCostModify(CostModifyResultBase response)
	{
		if (((CostModifyResult) response).isSuccess()) loadWhenReady();
	}

	/**
	 * A flagged event is reported as a failed query result in either mode.
	 */
	@Override public void onFlagged()
	{
		onQueryResult(false);
	}

	@Override protected int getLayoutId()
	{
		return
				com.garvario.securities.mBroker.R.layout.garvario_layout_fragment_order_request_stock_unrealized_gains_res;
	}

	/**
	 * Handles taps from adapter rows. Stock taps open an overview of the tapped stock together
	 * with every row's stock, quantity taps open an order screen, and cost edits send a modify
	 * request.
	 */
	private UnrealizedGainsAdapter.ItemActionListener inventoryListener =
			new UnrealizedGainsAdapter.ItemActionListener()
			{

				// trade flag: 122 for EMBR positions, 16 for all others
				private int getDetailTradeFlag(SUnrealizedGainsDetailRow item)
				{
					// Reads the row's mType cell as a DefaultColorTheme; a name equal to EMBR
					// gives 122, any other name gives 16.
					return (((DefaultColorTheme)
							item.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario
									.mType)).getName()
							.equals(telbeVik.kernel.Garvario.define.UserDefine_Garvario.MTypes.EMBR
									.toString())) ? 122 : 16;
				}

				private int getSumTradeFlag(UnrealizedGainsDetail item)
				{
					return (((DefaultColorTheme)
							item.getValue(SUnSolmeFenSumResDetailDataEnumType_Garvario
									.mType)).getName()
							.equals(telbeVik.kernel.Garvario.define.UserDefine_Garvario.MTypes.EMBR
									.toString())) ? 122 : 16;
				}

				// Builds the overview list from every row of totalResult, not only the tapped one,
				// so the overview can move between all listed stocks.
				@Override public void onSumStockClick(UnrealizedGainsDetail item)
				{
					ArrayList
							<SymbolInfo>
							items =
							new ArrayList<SymbolInfo>();
					// Each SymbolInfo holds the row's trade flag, stock code and stock name, read
					// from the Stock and Stocknm cells.
					for (UnrealizedGainsDetail
							entry : totalResult.getDetails()) items.add(new SymbolInfo(
							getSumTradeFlag(entry),
							((ColorTheme)
									entry.getValue(SUnSolmeFenSumResDetailDataEnumType_Garvario
											.Stock)).getName(),
							((ColorTheme)
									entry.getValue(SUnSolmeFenSumResDetailDataEnumType_Garvario
											.Stocknm)).getName()));

					// The tapped item's own flag and stock code select where the overview opens
					// within that list.
					openStockOverview(getSumTradeFlag(item),
							((ColorTheme) item
									.getValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Stock))
									.getName(), items);
				}

				// Same as onSumStockClick, but uses singleResult's detail rows and their cell
				// accessor.
				@Override public void onStockClick(SUnrealizedGainsDetailRow item)
				{

					ArrayList
							<SymbolInfo>
							items =
							new ArrayList<SymbolInfo>();
					for (SUnrealizedGainsDetailRow entry : singleResult.getDetailRows()) items
							.add(new SymbolInfo(
									getDetailTradeFlag(entry), ((ColorTheme)
											entry.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario
													.Stock)).getName(),
									((ColorTheme)
											entry.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario
													.Stocknm)).getName()));

					openStockOverview(getDetailTradeFlag(item),
							((ColorTheme) item
									.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.Stock))
									.getName(), items);
				}

				// Opens a full_trade order for the summed row, with today's quantity from the
				// TodayQty cell as its quantity text.
				@Override public void onSumQtyClick(UnrealizedGainsDetail item)
				{

					// Both flag values fit in a byte (122 and 16 lie within -128..127), so the
					// cast keeps them unchanged.
					sendOrderWithEType((byte) getSumTradeFlag(item), ((DefaultColorTheme) item.getValue(
							SUnSolmeFenSumResDetailDataEnumType_Garvario.Stock)).getName(),
							((DefaultColorTheme) item.getValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Stocknm))
									.getName(), item.getTradeTypeEnum(), UserDefine_Garvario.ETypes
									.full_trade,
							((DefaultColorTheme) item.getValue(
									SUnSolmeFenSumResDetailDataEnumType_Garvario.TodayQty)).getName());
				}

				// Opens a typed order for a detail row, passing the row's own trade type code
				// instead of a fixed EType.
				@Override public void onQtyClick(SUnrealizedGainsDetailRow item)
				{

					int tradeType = getDetailTradeFlag(item);

					sendTypedOrder((byte) tradeType,
							((DefaultColorTheme) item
									.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.Stock))
									.getName(),
							((DefaultColorTheme) item
									.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.Stocknm))
									.getName(), item.getTradeTypeCode(),
							((DefaultColorTheme) item.getCellValue(
									SUnSolmeFenResDetailDataEnumType_Garvario.TodayQty)).getName());
				}

				// A null detail is ignored. Otherwise the modify request is sent and the row
				// position is recorded for reopening after the reload.
				@Override public void onCustomCostModified(int position, CostModifyInputDetail detail)
				{

					if (null != detail)
					{
						orderApi.receiveCustomCostModify(detail);
						pendingPosition = position;
					}
				}
			};

	/**
	 * Switches between Total and Single only when the checked button implies a mode other than the
	 * current one, copying the three filter fields so the same conditions stay applied.
	 */
	@Override public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if (typeRadioGroup == group)
		{
			Object cond = null;

			if (com.garvario.securities.mBroker.R.id.sRealtimeInventory_sum_radiobutton == group
					.getCheckedRadioButtonId())
			{

				// Rechecking the current mode's button skips the copy and the reload.
				if (inventoryType != SRealtimeInventoryType.Total)
				{
					inventoryType = SRealtimeInventoryType.Total;

					cond = totalFilter;
					// Fields are copied into the existing totalFilter object, not a new one, so
					// the dialog and other holders keep seeing the same instance.
					totalFilter.stockSymbol = singleFilter.stockSymbol;
					totalFilter.eType = singleFilter.eType;
					totalFilter.currency = singleFilter.currency;

					showFilter(cond);

					loadWhenReady();

				}
			}
			else
			{
				if (inventoryType != SRealtimeInventoryType.Single)
				{
					inventoryType = SRealtimeInventoryType.Single;

					cond = singleFilter;
					singleFilter.stockSymbol = totalFilter.stockSymbol;
					singleFilter.eType = totalFilter.eType;
					singleFilter.currency = totalFilter.currency;

					showFilter(cond);



					loadWhenReady();
				}
			}
			// The dialog is rebuilt after every check change on this group, whether or not the
			// mode changed, so its mode matches inventoryType.
			filterDialog = new InventoryFilterDialog(getActivity(),
			filterCallback, singleFilter, totalFilter, inventoryType);
		}
	}

}
