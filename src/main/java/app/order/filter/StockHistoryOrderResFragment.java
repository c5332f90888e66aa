/*
 * Shows stock order history in an expandable list and lets the user narrow it by date range and
 * market. The filter dialog's confirm callback checks the chosen dates, stores the query in
 * filterCond, refreshes the filter labels and asks the base class to load. requestData then sends
 * filterCond to the order API. onSBHOrder keeps the response and reports whether any records came
 * back, and onDataReady wraps those records in a new StockHistoryOrderResAdapter. Tapping an
 * order's price passes that order's stock, price and buy/sell side to checkPair.
 */
package app.order.filter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseOrderFragment;
import app.base.order.unrealized.UnrealizedGainsUtil;
import app.layout.ScreenScaler;
import app.order.filter.StockHistoryOrderResAdapter.OrderClickListener;
import garvario.ui.component.TextBinder;
import telbeVik.format.SBHOrder.HistoryOrderRequestParam;
import telbeVik.format.SBHOrder.HistoryOrderResult;
import telbeVik.format.SBHOrder.OrderRecord;
import telbeVik.format.SBHOrder.OrderResponse;

import com.garvario.securities.mBroker.R;

import java.util.Calendar;
import java.util.Map;

import telbeVik.format.SBHOrder.SBHOrderResDataEnumType_GarvarioG;
import telbeVik.format.SBHOrder.SBHOrderResFilterCond_GarvarioG;

public class StockHistoryOrderResFragment extends BaseOrderFragment {
	
	/**
	 * Starts as an empty response so onDataError and onResultChanged have something to read before
	 * any query returns. Each result replaces it whole.
	 */
	private OrderResponse                      orderResult              = new OrderResponse(); 
	/**
	 * The query that requestData sends and that is pushed into the filter dialog through bindData.
	 * It is replaced only by a dialog result that passes every check, or by clearFilter.
	 */
	private HistoryOrderRequestParam           filterCond               = new HistoryOrderRequestParam();
	private ExpandableListView				   orderListView;
	private StockHistoryOrderResAdapter		   orderAdapter;
	private TextView	                       dateTextView             = null;
	private TextView	                       mtypeTextView            = null;
	private TextView	                       changeTextView           = null;	   //前次異動
	private TextView	                       stockNameTextView        = null;    //股票名稱
	private TextView	                       priceTextView            = null;    //委託價格 
	private TextView	                       statusTextView           = null;
	
	/**
	 * Looks up a price scale code for the order's market type, then forwards the order's stock
	 * fields, price and side to checkPair.
	 */
	private OrderClickListener                 orderClickListener       = new OrderClickListener() {
		@Override
		public void onOrderClick(telbeVik.format.SBHOrder.OrderRecord order) {
			byte mtypeCode = UnrealizedGainsUtil.getPriceScale(
					getContext(), 
					order.getField(SBHOrderResDataEnumType_GarvarioG.MType).getValue());

			// A scale code of 0 ends the click without calling checkPair.
			if (mtypeCode==0)
				return;

			checkPair(
					mtypeCode, 
					order.getField(SBHOrderResDataEnumType_GarvarioG.Stk).getValue(), 
					order.getField(SBHOrderResDataEnumType_GarvarioG.StkSrcOrStk).getValue(), 
					order.getField(SBHOrderResDataEnumType_GarvarioG.StkNm).getValue(),
					order.getPrice(), 
					order.getBuySell());
		}
	};
	private OrderFilterDialog.OrderFilterListener 			dateRangeListener      = new OrderFilterDialog.OrderFilterListener() {
		// Dates arrive as yyyyMMdd text. Parsing them as integers keeps calendar order, so begin
		// and end can be compared as plain numbers. At the first failed check an error dialog is
		// shown and the method returns, leaving filterCond and the labels unchanged.
		@Override
		public void onConfirm(HistoryOrderRequestParam filterCond) {
			//-----------------------------------------------
			//	委託書查詢的起訖日判斷:起始日不得大於結束日
			//-----------------------------------------------
			if (Integer.parseInt(filterCond.beginDate)>Integer.parseInt(filterCond.endDate)){
				Dialog alertDialog = StockHistoryOrderResFragment.this.createConfirmDialog(getActivity().getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
						                                    getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_beginday_greater_than_endday_error_msg));
		    	alertDialog.show();
		    	return;
			}
			
			//-----------------------------------------------
			// 起始日須在近六個月內
			//-----------------------------------------------
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.get(Calendar.YEAR);
	    	// The baseline is the current moment moved back six months. Calendar.add rolls the
	    	// year back when the month goes below zero.
	    	calendar.add(Calendar.MONTH, -6);	
	    	calendar.get(Calendar.DAY_OF_MONTH);
	    	// Seconds since the epoch divided by 86400 give a whole day number, so subtracting two
	    	// of these gives a day count. The begin and end calendars below keep the current time
	    	// of day from getInstance, so all three numbers are computed on the same footing.
	    	int nBaseLine = (int)(calendar.getTimeInMillis() / 1000) / (24*60*60);
	    	
	    	calendar = Calendar.getInstance();
	    	calendar.set(Calendar.YEAR, Integer.parseInt(filterCond.beginDate.substring(0,4)));
	    	// Calendar months count from 0, so text month 01 becomes 0 and 12 becomes 11.
	    	calendar.set(Calendar.MONTH, Integer.parseInt(filterCond.beginDate.substring(4,6)) - 1);
	    	calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(filterCond.beginDate.substring(6,8)));
	    	int nStartDay = (int)(calendar.getTimeInMillis() / 1000) / (24*60*60);  
	    	
	    	calendar = Calendar.getInstance();
	    	calendar.set(Calendar.YEAR, Integer.parseInt(filterCond.endDate.substring(0,4)));
	    	calendar.set(Calendar.MONTH, Integer.parseInt(filterCond.endDate.substring(4,6)) - 1);
	    	calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(filterCond.endDate.substring(6,8)));
	    	int nEndDay = (int)(calendar.getTimeInMillis() / 1000) / (24*60*60);
	    	
			// A begin day on or before the baseline day fails. Only days strictly after it pass.
			if ((nStartDay - nBaseLine) <= 0) {
				Dialog alertDialog = createConfirmDialog(getActivity().getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
                getActivity().getResources().getString(R.string.mbkapp_string_view_res_activity_max_query_error_new_msg));
				alertDialog.show();
		    	return;
			}
			
			String maxDay = getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day);
			// The span may equal the day count in the resource string, and one more day fails. The
			// same resource fills the placeholder in the error message.
			if ((nEndDay - nStartDay) > Integer.parseInt(maxDay)) {
				Dialog alertDialog = createConfirmDialog(getActivity().getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
						String.format(getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_error_msg), 
								getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day)));
		    	alertDialog.show();
		    	return;
			}
			
			// Stored only after every check passes, so this path never hands an unchecked range to
			// requestData.
			StockHistoryOrderResFragment.this.filterCond = filterCond;
			
			applyFilterCond(filterCond);
			// Labels are refreshed from the new query before loading starts.
			loadWhenReady();
		}
		@Override
		public void onCancel() {
		}
	};
	
	/**
	 * The pager flag is kept in the arguments bundle under the key PagerFlag, which Android
	 * restores when it recreates the fragment.
	 */
	public static StockHistoryOrderResFragment newInstance(int pagerFlag){
		StockHistoryOrderResFragment fragment = new StockHistoryOrderResFragment();
		Bundle args = new Bundle();
		args.putInt("PagerFlag" , pagerFlag);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The argument is only checked for null. The helpers read the filterCond field, so callers
	 * must store the query in the field first.
	 */
	private void applyFilterCond(HistoryOrderRequestParam filterCond) {
		if (filterCond == null){
			return;
		}
		
		//------------------
		// 市場別
		//------------------
		updateMtypeLabel();
		
		//------------------
		// 日期
		//------------------
		updateDateLabel();
		
		hideOptionalView();
	}

	private void updateMtypeLabel() {
		mtypeTextView.setVisibility(View.VISIBLE);
		// ALL needs no label, so the label is hidden. Any other code is mapped through the Mtype
		// code map to an index into the market-type string array, and that entry becomes the
		// label.
		if (filterCond.marketType.equals(SBHOrderResFilterCond_GarvarioG.Mtype.ALL.toString())){
			mtypeTextView.setVisibility(View.GONE);
		} else {
			String[] values   = getResources().getStringArray(R.array.mbkapp_string_view_sorder_filter_mtype_array_strings);
			Map<String, Integer> code   = new SBHOrderResFilterCond_GarvarioG().getCodeMap(SBHOrderResFilterCond_GarvarioG.QueryType.Mtype);
			TextBinder.bindText(mtypeTextView, values[code.get(filterCond.marketType).intValue()]);
		}
	}
	
	/**
	 * The date label is always shown and carries the query's dateRange text unchanged.
	 */
	private void updateDateLabel() {
		dateTextView.setVisibility(View.VISIBLE);
		TextBinder.bindText(dateTextView, filterCond.dateRange);
	}

	private void hideOptionalView(){
		clearFilterButton.setVisibility(View.GONE);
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
	public void onSBHOrder(HistoryOrderResult result) {
		// The result is cast to OrderResponse, so only that subtype may arrive here.
		orderResult = (OrderResponse)result;
		// Passes true only when at least one record came back.
		onQueryResult(!orderResult.getRecords().isEmpty());
	}
	
	@Override
	protected void clearFilter() {
		// A fresh default query replaces the current one and is pushed into the dialog. The labels
		// are hidden directly here rather than through applyFilterCond.
		filterCond = new HistoryOrderRequestParam();	
		filterDialog.bindData(filterCond);
		dateTextView.setVisibility(View.GONE);
		mtypeTextView.setVisibility(View.GONE);
		
		loadWhenReady();
	}
	
	@Override
	protected void onDataError() {
		// Empties the old response's records before dropping it, then shows an empty list through
		// a new adapter over the new, empty response.
		orderResult.getRecords().clear();
		orderResult = new OrderResponse(); 
		orderAdapter = new StockHistoryOrderResAdapter(getActivity(), orderListView, orderResult.getRecords(), orderClickListener);
		orderListView.setAdapter(orderAdapter);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.cathayg_layout_fragment_order_request_stock_history_order_res;
	}
	
	@Override
	protected void bindViews(LayoutInflater inflater, View localView) {
		super.bindViews(inflater,localView);
		
		orderListView              = (ExpandableListView)localView.findViewById(R.id.expandableListView);
		orderListView.setEmptyView(localView.findViewById(R.id.textView_NoData));
		// The built-in group indicator is removed, and the adapter's own icon shows the expanded
		// state instead.
		orderListView.setGroupIndicator(null);
		orderListView.setSelector(R.drawable.mbkui_color_Transparent);
        // Adds an empty, selectable footer view after the last group.
        orderListView.addFooterView(new View(getActivity()),null,true);
		// Built here with the current filterCond, so the dialog starts from the same query the
		// fragment sends.
		filterDialog               = new OrderFilterDialog(getActivity(), dateRangeListener, filterCond);
		
		dateTextView  = (TextView)localView.findViewById(R.id.sorder_res_activity_filter_date_textview);
		ScreenScaler.getInstance(getActivity()).scaleTextView(dateTextView); 
		
		mtypeTextView = (TextView)localView.findViewById(R.id.sorder_res_activity_filter_mtype_textview);
		ScreenScaler.getInstance(getActivity()).scaleTextView(mtypeTextView);
		
		changeTextView = (TextView)localView.findViewById(R.id.sorder_res_activity_change);               //前次異動  
		ScreenScaler.getInstance(getActivity()).scaleTextView(changeTextView); 
		ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)localView.findViewById(R.id.anwow_sorderchange_ll));
		
		stockNameTextView = (TextView)localView.findViewById(R.id.sorder_res_activity_stocknm);               //股票名稱 
		ScreenScaler.getInstance(getActivity()).scaleTextView(stockNameTextView); 
		ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)localView.findViewById(R.id.anwow_stocknm_ll));
		
		priceTextView = (TextView)localView.findViewById(R.id.sorder_res_activity_price);                     //委託價格 
		ScreenScaler.getInstance(getActivity()).scaleTextView(priceTextView); 
		ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)localView.findViewById(R.id.anwow_price_ll));
		
		statusTextView = (TextView)localView.findViewById(R.id.sorder_res_activity_status);                   //狀態
		ScreenScaler.getInstance(getActivity()).scaleTextView(statusTextView); 
		
		ScreenScaler.getInstance(getActivity()).scaleView(localView.findViewById(R.id.anwow_sorderprice_view_sep));
		ScreenScaler.getInstance(getActivity()).scaleView(localView.findViewById(R.id.anwow_stocknm_view_sep));
		ScreenScaler.getInstance(getActivity()).scaleView(localView.findViewById(R.id.anwow_sorderchange_view_sep));
		
		// Must run after the lookups above, because the label helpers dereference dateTextView and
		// mtypeTextView.
		applyFilterCond(filterCond);  
	}

	@Override
	protected int getTitleResId() {
		return R.string.mbkapp_string_view_main_menu_SBHOrderRes;
	}
	
	@Override
	protected void requestData() {
		// Without an order service, no request is sent.
		if (orderService != null) {
			orderApi.receiveSBHOrder(filterCond);
        }
	}
	
	@Override
	protected void onDataReady() {
		// Each load builds a new adapter over the current response's records instead of updating
		// the previous adapter.
		orderAdapter = new StockHistoryOrderResAdapter(getActivity(), orderListView, orderResult.getRecords(), orderClickListener);
		orderListView.setAdapter(orderAdapter);
	}
	
	@Override
	public void onDataLoaded() {	
		
	}

	@Override
	public void onSBHOrderFailed() {
		// A failed query is reported the same way as an empty result.
		onQueryResult(false);
	}

	@Override
	protected void prepareFilter() {
		// Copies the stored query into the dialog.
		filterDialog.bindData(filterCond);
	}
	@Override
	protected void onDataUnloaded() {
		super.onDataUnloaded();	
		
	}

	@Override
	protected void onRefresh2() {
		super.onRefresh2();
	}

	@Override
	protected void onResultChanged() {
		// Shows a dialog only once the response is ready. Warning responses get a warning dialog.
		// All other responses get a confirm dialog whose title comes from the warning text
		// resource and whose body is the response message.
		if(orderResult != null && orderResult.isReady()) {
			Dialog alertDialog = null;
			if(orderResult != null && orderResult.isWarning()){
				alertDialog = createOrderWarningDialog(orderResult.getMessage()); 
			}else{
				String title = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
				String message = orderResult.getMessage();
				alertDialog = createConfirmDialog(title, message);
			}
			alertDialog.show();
		}
	}
	
}
