/*
 * Shows transaction history in an expandable list, filtered by the query held in filterCond.
 * requestData sends filterCond through orderApi, and onSBHTransaction or onSBHTransactionFailed
 * report the outcome through onQueryResult. onDataReady then rebuilds the adapter over
 * resultData's records, while onDataError rebuilds it over an empty result. The filter dialog
 * built in bindViews returns edited queries to filterListener. filterListener checks the dates
 * before adopting a query, refreshing the filter labels and reloading. Tapping a result row looks
 * up a price scale from the row's market type and passes the row's stock fields to checkPair.
 */
package app.order.history;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.base.BaseOrderFragment;
import app.base.order.unrealized.UnrealizedGainsUtil;
import garvario.ui.component.TextBinder;
import telbeVik.format.SBHTransaction.SBHTransactionResDataEnumType_GarvarioG;
import telbeVik.format.SBHTransaction.SBHTransactionResFilterCond_GarvarioG;
import telbeVik.format.SBHTransaction.TransactionQuery;
import telbeVik.format.SBHTransaction.TransactionResult;
import telbeVik.format.SBHTransaction.TransactionResultBase;
import telbeVik.format.SBHTransaction.ResultRow;
import app.layout.ScreenScaler;

import java.util.Calendar;
import java.util.HashMap;

public class HistoryResFragment extends BaseOrderFragment {
	private ExpandableListView resultList;
	private HistoryExpandableAdapter resultAdapter;

	/**
	 * Starts as an empty result, so onResultChanged returns early until a response marks a result
	 * as ready.
	 */
	private TransactionResult resultData = new TransactionResult();
	/**
	 * Default query used until the dialog confirms a new one; clearFilter resets to this same
	 * default form.
	 */
	private TransactionQuery filterCond = new TransactionQuery();

	private TextView filterDateText = null;
	private TextView filterMtypeText = null;
	private TextView filterStkText = null;

	// 分欄標題
	private TextView changeText = null;
	private TextView stockNmText = null;
	private TextView priceText = null;
	private TextView statusText = null;

	/**
	 * Stores flag under "PagerFlag" in the fragment arguments so it survives re-creation.
	 */
	public static HistoryResFragment newInstance(int flag) {
		HistoryResFragment fragment = new HistoryResFragment();

		Bundle args = new Bundle();
		args.putInt("PagerFlag", flag);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The parameter only guards against null; each show method reads this.filterCond, so callers
	 * pass the same object.
	 */
	private void updateFilterViews(TransactionQuery filter) {
		if (filter == null)
			return;

		showDateFilter();
		showMtypeFilter();
		showStkFilter();
		hideStatusView();
	}

	private void hideStatusView() {
		this.clearFilterButton.setVisibility(View.GONE);
	}

	private void showMtypeFilter() {

		filterMtypeText.setVisibility(View.VISIBLE);
		// The ALL market hides the label. Any other market shows the spinner string at that
		// market's index from getCodes, the same array the dialog's spinner uses.
		if (this.filterCond.market.equals(SBHTransactionResFilterCond_GarvarioG.Mtype.ALL
				.toString())) {
			filterMtypeText.setVisibility(View.GONE);
		} else {
			SBHTransactionResFilterCond_GarvarioG cond = new SBHTransactionResFilterCond_GarvarioG();
			HashMap<String, Integer> mtypeMap = cond
					.getCodes(SBHTransactionResFilterCond_GarvarioG.QueryType.Mtype);

			TextBinder.bindText(this.filterMtypeText, getResources()
					.getStringArray(
							R.array.mbkapp_string_view_sorder_filter_mtype_array_strings)[mtypeMap
					.get(this.filterCond.market).intValue()]);
		}

	}

	private void showDateFilter() {

		filterDateText.setVisibility(View.VISIBLE);
		TextBinder.bindText(this.filterDateText, this.filterCond.dateRange);
	}

	private void showStkFilter() {
		filterStkText.setVisibility(View.VISIBLE);
		// Uses the same hiding rule as the dialog's symbol field: null, blank and "*" all mean no
		// stock filter.
		if (this.filterCond.stockCode == null
				|| this.filterCond.stockCode.trim().length() == 0
				|| this.filterCond.stockCode.equals("*")) {
			filterStkText.setVisibility(View.GONE);
		} else {
			TextBinder.bindText(this.filterStkText, this.filterCond.stockCode);
		}

	}

	@Override
	protected boolean hasFilter() {
		return true;
	}

	@Override
	protected boolean hasFilterRemaining() {
		return false;
	}

	@Override
	protected void clearFilter() {
		// Resets to the default query, pushes it into the dialog so it opens cleared, hides all
		// three labels, then reloads.
		this.filterCond = new TransactionQuery();
		this.filterDialog.bindData(this.filterCond);
		filterDateText.setVisibility(View.GONE);
		filterMtypeText.setVisibility(View.GONE);
		filterStkText.setVisibility(View.GONE);
		loadWhenReady();
	}

	@Override
	protected void onDataError() {
		// Empties the old record list before replacing it, then binds a fresh adapter, so the list
		// falls back to its empty view.
		this.resultData.getRecords().clear();
		this.resultData = new TransactionResult();
		this.resultAdapter = new HistoryExpandableAdapter(getActivity(), this.resultList,
				this.resultData.getRecords(), this.itemListener);
		this.resultList.setAdapter(this.resultAdapter);
	}

	@Override
	protected int getTitleResId() {
		return R.string.mbkapp_string_view_main_menu_SBHTransactionRes;
	}

	@Override
	protected void requestData() {
		if (this.filterCond == null)
			this.filterCond = new TransactionQuery();
		// With no orderApi no request is sent, so no callback follows.
		if (this.orderApi != null)
			this.orderApi.querySBHTransaction(this.filterCond);
	}

	@Override
	protected void onDataReady() {
		this.resultAdapter = new HistoryExpandableAdapter(getActivity(), this.resultList,
				this.resultData.getRecords(), this.itemListener);
		this.resultList.setAdapter(this.resultAdapter);
	}

	@Override
	protected void prepareFilter() {
		this.filterDialog.bindData(this.filterCond);
	}

	@Override
	public void onSBHTransaction(TransactionResultBase result) {
		this.resultData = (TransactionResult) result;
		// An empty record list is reported the same way as a failed query.
		onQueryResult(!resultData.getRecords().isEmpty());
	}

	@Override
	public void onSBHTransactionFailed() {
		onQueryResult(false);
	}

	@Override
	protected void onResultChanged() {
		// Shows a dialog only for a ready result: the order-warning dialog when isOrderWarning is
		// set, otherwise a confirm dialog titled with the warning text.
		if (this.resultData == null || !this.resultData.isReady())
			return;

		String title = String
				.format("%s",
						getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
		Dialog dialog = this.resultData.isOrderWarning() ? createOrderWarningDialog(this.resultData
				.getMessage()) : createConfirmDialog(title, this.resultData.getMessage());
		dialog.show();
	}

	@Override
	public void onDataLoaded() {
	}

	@Override
	protected void onRefresh2() {
		super.onRefresh2();
	}

	@Override
	protected void onDataUnloaded() {

		super.onDataUnloaded();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cathayg_layout_fragment_order_request_stock_history_transaction_res;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View container) {
		super.bindViews(inflater, container);

		this.resultList = (ExpandableListView) container
				.findViewById(R.id.expandableListView);
		this.resultList.setEmptyView(container
				.findViewById(R.id.textView_NoData));

		this.resultList.setGroupIndicator(null); // 隱藏靜態ArrowBitmap
		this.resultList
				.setSelector(R.drawable.mbkui_color_Transparent);
		// Adds a blank footer view under the last group.
		this.resultList.addFooterView(new View(getActivity()), null, true); // 加入空白footer view
		// The dialog starts from the current filterCond; prepareFilter rebinds it later so the
		// dialog reflects any filter adopted since then.
		this.filterDialog = new HistoryFilterDialog(getActivity(), this.filterListener,
				this.filterCond);

		/* 篩選文字區 S */
		filterDateText = (TextView) container
				.findViewById(R.id.sorder_res_activity_filter_date_textview);
		ScreenScaler.getInstance(getActivity()).scaleTextView(filterDateText);
		filterMtypeText = (TextView) container
				.findViewById(R.id.sorder_res_activity_filter_mtype_textview);
		ScreenScaler.getInstance(getActivity()).scaleTextView(filterMtypeText);
		filterStkText = (TextView) container
				.findViewById(R.id.sorder_res_activity_filter_stk_textview);
		ScreenScaler.getInstance(getActivity()).scaleTextView(filterStkText);
		/* 篩選文字區 E */

		/* 分欄標題 S */
		changeText = (TextView) container
				.findViewById(R.id.sorder_res_activity_change);
		ScreenScaler.getInstance(getActivity()).scaleTextView(changeText);
		LinearLayout sorderchange_view_sep = (LinearLayout) container
				.findViewById(R.id.anwow_sorderchange_ll);
		ScreenScaler.getInstance(getActivity()).scaleView(sorderchange_view_sep);

		stockNmText = (TextView) container
				.findViewById(R.id.sorder_res_activity_stocknm);
		ScreenScaler.getInstance(getActivity()).scaleTextView(stockNmText);
		LinearLayout anwow_stocknm_ll = (LinearLayout) container
				.findViewById(R.id.anwow_stocknm_ll);
		ScreenScaler.getInstance(getActivity()).scaleView(anwow_stocknm_ll);

		priceText = (TextView) container
				.findViewById(R.id.sorder_res_activity_price);
		ScreenScaler.getInstance(getActivity()).scaleTextView(priceText);
		LinearLayout anwow_price_ll = (LinearLayout) container
				.findViewById(R.id.anwow_price_ll);
		ScreenScaler.getInstance(getActivity()).scaleView(anwow_price_ll);

		statusText = (TextView) container
				.findViewById(R.id.sorder_res_activity_status);
		ScreenScaler.getInstance(getActivity()).scaleTextView(statusText);

		View anwow_sorderprice_view_sep = container
				.findViewById(R.id.anwow_sorderprice_view_sep);
		ScreenScaler.getInstance(getActivity()).scaleView(anwow_sorderprice_view_sep);

		View anwow_stocknm_view_sep = container
				.findViewById(R.id.anwow_stocknm_view_sep);
		ScreenScaler.getInstance(getActivity()).scaleView(anwow_stocknm_view_sep);

		View anwow_sorderchange_view_sep = container
				.findViewById(R.id.anwow_sorderchange_view_sep);
		ScreenScaler.getInstance(getActivity()).scaleView(anwow_sorderchange_view_sep);

		/* 分欄標題 E */

		updateFilterViews(this.filterCond);
	}

	private HistoryFilterDialog.FilterListener filterListener = new HistoryFilterDialog.FilterListener() {

		@Override
		public void onConfirm(TransactionQuery filterCond) {

			// The dates are yyyyMMdd strings. Read as integers they keep calendar order, because
			// year, month and day are fixed-width from most to least significant, so a later start
			// gives a larger number. Non-numeric text throws NumberFormatException.
			int dateBegin = Integer.parseInt(filterCond.startDate), dateEnd = Integer
					.parseInt(filterCond.endDate);

			if (dateBegin > dateEnd) {
				createConfirmDialog(
						HistoryResFragment.this.getActivity()
								.getResources()
								.getString(
										R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
						HistoryResFragment.this
								.getActivity()
								.getResources()
								.getString(
										R.string.mbkapp_string_view_sbillquery_res_activity_beginday_greater_than_endday_error_msg))
						.show();
				return;
			}

			Calendar oldCal = Calendar.getInstance();
			oldCal.get(Calendar.YEAR);
			// Moves the calendar six months back from now; that day is the earliest allowed start.
			oldCal.add(Calendar.MONTH, -6);
			oldCal.get(Calendar.DAY_OF_MONTH);

			/* 取得六個月前當日的Epoch日數 */
			int beginTime = (int) (oldCal.getTimeInMillis() / 1000) / 86400;

			Calendar tempCal = Calendar.getInstance();

			/* 取得起始日的Epoch日數 */
			tempCal.set(Calendar.YEAR, Integer.parseInt(filterCond.startDate
					.substring(0, 4)));
			tempCal.set(Calendar.MONTH, Integer.parseInt(filterCond.startDate
					.substring(4, 6)) - 1);
			tempCal.set(Calendar.DAY_OF_MONTH, Integer
					.parseInt(filterCond.startDate.substring(6, 8)));
			int fromDay = (int) (tempCal.getTimeInMillis() / 1000) / 86400;

			/* 取得終止日的Epoch日數 */
			tempCal = Calendar.getInstance();
			tempCal.set(Calendar.YEAR, Integer.parseInt(filterCond.endDate
					.substring(0, 4)));
			tempCal.set(Calendar.MONTH, Integer.parseInt(filterCond.endDate
					.substring(4, 6)) - 1);
			tempCal.set(Calendar.DAY_OF_MONTH,
					Integer.parseInt(filterCond.endDate.substring(6, 8)));
			int endDay = (int) (tempCal.getTimeInMillis() / 1000) / 86400;

			// The start day must be strictly later than the day six months ago; a start exactly on
			// that day is rejected too.
			if (fromDay - beginTime <= 0) {
				createConfirmDialog(
						HistoryResFragment.this.getActivity()
								.getResources()
								.getString(
										R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
						HistoryResFragment.this
								.getActivity()
								.getResources()
								.getString(
										R.string.mbkapp_string_view_res_activity_max_query_error_new_msg))
						.show();
				return;
			}

			// The span limit is read as a day count from a string resource. The same string fills
			// the %s in the error message, so both change together.
			if (endDay - fromDay > Integer
					.parseInt(HistoryResFragment.this
							.getActivity()
							.getResources()
							.getString(
									R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day))) {
				createConfirmDialog(
						HistoryResFragment.this.getActivity()
								.getResources()
								.getString(
										R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
						String.format(
								HistoryResFragment.this
										.getActivity()
										.getResources()
										.getString(
												R.string.mbkapp_string_view_sbillquery_res_activity_max_query_error_msg),

								HistoryResFragment
										.this
										.getActivity()
										.getResources()
										.getString(
												R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day)))
						.show();
				return;
			}
			// The query is adopted only after every check passes; a rejected query leaves the
			// previous filter in place.
			HistoryResFragment.this.filterCond = filterCond;
			HistoryResFragment.this.updateFilterViews(HistoryResFragment.this
					.filterCond);
			HistoryResFragment.this.loadWhenReady();
		}

		@Override
		public void onCancel() {
		}
	};

	private HistoryExpandableAdapter.TransactionListener itemListener = new HistoryExpandableAdapter.TransactionListener() {
		@Override
		public void onSelect(ResultRow item) {
			byte priceScale = UnrealizedGainsUtil.getPriceScale(
					HistoryResFragment.this.getContext(), item
							.getColumn(SBHTransactionResDataEnumType_GarvarioG.MType).getValue());
			if (priceScale == 0) // 無對應之下單類型
				return;

			// Passes the row's stock code, source-or-stock value, stock name, market and trade
			// info along with the looked-up price scale.
			HistoryResFragment.this.checkPair(
					priceScale,
					item.getColumn(SBHTransactionResDataEnumType_GarvarioG.Stk).getValue(), // 給股號
					item.getColumn(SBHTransactionResDataEnumType_GarvarioG.StkSrcOrStk)
							.getValue(),
					item.getColumn(SBHTransactionResDataEnumType_GarvarioG.StkNm).getValue(), // 給股名
					item.getMarket(),
					item.getTradeInfo());
		}
	};
}
