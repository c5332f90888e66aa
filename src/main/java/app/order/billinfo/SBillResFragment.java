/*
 * Shows a bill query result as an expandable list with a net-amount total, plus labels summarising
 * the active filter. The fragment owns the current SBillTableRequestParams; SBillFilterDialog
 * edits a copy, and the listener checks a custom date range before adopting it, refreshing the
 * labels and reloading through loadWhenReady. requestData sends the filter through orderApi,
 * onBillTable stores the reply and reports whether it has rows, and onDataReady binds the list and
 * total from the stored result. clearFilter restores a default filter and reloads too.
 */
package app.order.billinfo;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;
import app.base.BaseOrderFragment;
import app.date.DateUtil;
import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;

import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;

import telbeVik.format.SBillTable.BillTable;
import telbeVik.format.SBillTable.SBillTableErrorBase;
import telbeVik.format.SBillTable.SBillTableRequestParams;
import telbeVik.format.SBillTable.SBillTableResEnumType_Garvario;
import telbeVik.format.SBillTable.SBillTableResFilterCond_Garvario;

public class SBillResFragment extends BaseOrderFragment {
	
	/**
	 * Passes the tab index in the arguments Bundle under the key PagerFlag.
	 */
	public static SBillResFragment newInstance(int statusTabIndex) {

		SBillResFragment fragment = new SBillResFragment();
		Bundle args = new Bundle();
		args.putInt("PagerFlag", statusTabIndex);
		fragment.setArguments(args);
		return fragment;
	}
		
    private final SBillFilterDialog.FilterListener filterListener = new SBillFilterDialog.FilterListener() {

		@Override
		public void onConfirm(SBillTableRequestParams filter) {
			
		    // Only a custom range is checked: a begin date after the end date, and then a span
		    // rejected by isDateOverdue against the day limit from a string resource, each show a
		    // warning and return without touching the fragment's filter.
		    if (filter.dukd.equals(SBillTableResFilterCond_Garvario.dukd.custom.toString())) {
                if (DateUtil.isBeginAfterEnd(filter.bdate, filter.edate) == true) {
                    final String title = getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text);
                    final String message = ErrorMessageFormatter.formatErrorMessage(getContext(),
                    		E_ErrorType.WARN_APPCHECK_Filter_Beginday_GreaterThan_Endday);

                    createConfirmDialog(title, message).show();

                    return;
                } else if (DateUtil.isDateOverdue(filter.bdate,   filter.edate , Integer.parseInt(getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day) ) ) == false ) {
                    final String title = getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text);
                    // The warning text is a format string whose placeholder gets the same day
                    // limit.
                    final String message = String.format(ErrorMessageFormatter.formatErrorMessage(getContext(),
							                    		E_ErrorType.WARN_APPCHECK_Filter_DateRange ),
                    				getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day) );

                    createConfirmDialog(title, message).show();

                    return;
                }
            }

			// The field is set before applyFilter because the refresh methods read the field, not
			// the argument.
			SBillResFragment.this.filter = filter;

		    applyFilter(SBillResFragment.this.filter);

            loadWhenReady();

		}

		// Cancelling leaves the current filter and results unchanged.
		@Override
		public void onCancel() {
			
		}
	};
    /**
     * Current query filter; it starts as a default SBillTableRequestParams, is replaced by a
     * confirmed or cleared filter, and refreshRangeLabel also rewrites its dutp.
     */
    private SBillTableRequestParams filter = 
    		new SBillTableRequestParams();

    /**
     * Last reply stored by onBillTable; null until the first reply and may hold a reply with no
     * rows.
     */
    private BillTable result = null;

    private TextView rangeDayText = null;
    private TextView periodText = null;
    private TextView stockText = null;
    private TextView bsTypeText = null;
    private TextView currencyText = null;
    private TextView totalText = null;
    private TextView netAmtText = null;

    private LinearLayout sumLayout = null;

    private ExpandableListView listView = null;
    private SBillTableAdapter listAdapter = null;

    /**
     * Only the null check uses the argument; the four refresh methods read the filter field, so
     * callers set the field first.
     */
    private void applyFilter(SBillTableRequestParams filter) {
        if (filter == null) {
            return;
        }

        refreshStockLabel();
        refreshBsTypeLabel();
        refreshRangeLabel();
        refreshCurrencyLabel();
    }

    /**
     * The currency label always shows; the CurrencyTypes index picks text from the same array the
     * dialog's currency spinner uses, so both must list values in the same order.
     */
    private void refreshCurrencyLabel() {
        currencyText.setVisibility(View.VISIBLE);

        final String[] currencyTypeStrings = getResources().getStringArray(
                R.array.mbkapp_string_view_sbillquer_filter_currency_array_strings);
        final int index = new SBillTableResFilterCond_Garvario()
        		.buildStringToIntMap(SBillTableResFilterCond_Garvario.QueryType.CurrencyTypes).get(filter.currency);
        final String currencyString = currencyTypeStrings[index];
        TextBinder.bindText(currencyText, currencyString);
    }

    private void refreshBsTypeLabel() { 
    	
        bsTypeText.setVisibility(View.VISIBLE);

        // The all-types value hides the label; any other value is shown by its position in the
        // buy/sell array.
        if (filter.bs.equals(SBillTableResFilterCond_Garvario.BSTypes.allType.toString())) {
            bsTypeText.setVisibility(View.GONE);
        } else {
        	final String[] bsStrings = getResources().getStringArray(
                     R.array.mbkapp_string_view_sbillquer_filter_bsTypeAll_array_strings);
             
             final int index = new SBillTableResFilterCond_Garvario().buildStringToIntMap(SBillTableResFilterCond_Garvario.QueryType.BSTypes)
            		 .get(filter.bs);
             final String bsString = bsStrings[index];
             TextBinder.bindText(bsTypeText, bsString);
        }
    }

    /**
     * Starts with the period label shown and the range label hidden, swapping them for a custom
     * range; a dukd that is neither normal nor custom keeps this state and binds no new text.
     */
    private void refreshRangeLabel() {
        periodText.setVisibility(View.VISIBLE);
        rangeDayText.setVisibility(View.GONE);

        if (filter.dukd.equals(SBillTableResFilterCond_Garvario.dukd.normal.toString())) {
        	
        	// For a normal range the period comes from AppSettings and overwrites filter.dutp, so
        	// the stored setting wins over the period the filter carried.
        	filter.dutp = AppSettings.getInstance2(getContext()).getSBillTablePeriod();

        	final String[] strings = getResources().getStringArray(
                     R.array.mbkapp_string_view_sbillquery_filter_dutp_array_strings);
             final int index = new SBillTableResFilterCond_Garvario()
            		 .buildStringToIntMap(SBillTableResFilterCond_Garvario.QueryType.dutp)
            		 .get(filter.dutp);
             final String period = strings[index];
             TextBinder.bindText(periodText, period);
             
        } else if (filter.dukd.equals(SBillTableResFilterCond_Garvario.dukd.custom.toString())) {
            periodText.setVisibility(View.GONE);
            rangeDayText.setVisibility(View.VISIBLE);

            // Dates are shown as stored, yyyyMMdd, so the text is two 8-digit dates with one dash
            // between them.
            final String dayRange = filter.bdate + "-" + filter.edate;

            TextBinder.bindText(rangeDayText, dayRange);
        }    	
    }

    private void refreshStockLabel() {

        stockText.setVisibility(View.VISIBLE);

        // A null or blank symbol hides the label; any other value is shown as stored.
        if (filter.stock == null || filter.stock.trim().isEmpty()) {
            stockText.setVisibility(View.GONE);
        } else {
            TextBinder.bindText(stockText, filter.stock);
        }
    }
	/**
	 * True when any of dutp, dukd, stock, ttype or bs differs from the value it is compared with;
	 * currency is not compared, and stock is trimmed without a null check, so it must be non-null.
	 */
	@Override
	protected boolean hasFilter() {
    	return (!filter.dutp.equals(SBillTableResFilterCond_Garvario.dutp.today.toString()) || 
    			!filter.dukd.equals(SBillTableResFilterCond_Garvario.dukd.normal.toString()) || 
    			filter.stock.trim().length() != 0	||
    			!filter.ttype.equals(SBillTableResFilterCond_Garvario.ttype.all.toString()) ||
    			!filter.bs.equals(SBillTableResFilterCond_Garvario.BSTypes.allType.toString()));  	
	}

	@Override
	protected boolean hasFilterRemaining() {

		return true;
	}
	
	/**
	 * Resets to a fresh default filter, hands it to the dialog, stores its period, refreshes the
	 * labels and reloads. The period is stored before applyFilter because refreshRangeLabel, for a
	 * normal range, replaces dutp with the stored value; storing first keeps the default period
	 * rather than the one saved earlier.
	 */
	@Override
	protected void clearFilter() {
		 filter = new SBillTableRequestParams();
	    
	    filterDialog.bindData(filter);

        AppSettings.getInstance2(getContext()).setSBillTablePeriod(filter.dutp);

        applyFilter(filter);

        loadWhenReady();
	}
	
	/**
	 * The list is reset, by binding an adapter built with a null result, only when the previous
	 * reply had a detail list; otherwise it is left as it is.
	 */
	@Override
    protected void onDataError() {
        if (result != null && result.getDetails() != null) {
            listAdapter = new SBillTableAdapter(
                    getActivity(), listView, null);
            listView.setAdapter(listAdapter);
        }
    }

	@Override
	protected int getTitleResId() {
		return R.string.mbkapp_string_view_main_menu_SBillTableRes;
	}
	
	/**
	 * Sends the filter field, which holds the last confirmed or cleared filter.
	 */
	@Override
	protected void requestData() {
		orderApi.querySBillTable(filter);
	}
	
	/**
	 * Rebuilds the adapter from the stored result on each call and fills the total from its Netamt
	 * cell; result must be non-null here.
	 */
	@Override
	protected void onDataReady() {
        listAdapter = new SBillTableAdapter(
                getActivity(), listView, result);
        listView.setAdapter(listAdapter);

        TextBinder.bindText(netAmtText, result.toCell(SBillTableResEnumType_Garvario.Netamt));
	}
	
	@Override
    public void onBillTable(SBillTableErrorBase result) {
        // The cast expects a BillTable; a null reply casts to null and is handled below as having
        // no rows.
        BillTable resultData = ((BillTable) result);

        this.result = resultData;

        // A missing or empty detail list counts as no data; the sum row becomes INVISIBLE, keeping
        // its space, rather than GONE.
        if (resultData == null || resultData.getDetails() == null
                || resultData.getDetails().size() == 0) {

            onQueryResult(false);
            sumLayout.setVisibility(View.INVISIBLE);
            return;
        }

        onQueryResult(true);
        sumLayout.setVisibility(View.VISIBLE);

        // The handler reads this.result when tapped, not when set, so the info dialog opens on the
        // latest stored reply; it is set again on each reply with rows.
        totalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockBillInfoDialog billInfoDialog = new StockBillInfoDialog(
                        getActivity(), SBillResFragment.this.result);
                billInfoDialog.show();
            }
        });
    }

	@Override
	protected void prepareFilter() {
		// bindData gives the dialog a fresh copy of the current filter, dropping edits from a
		// cancelled session.
		filterDialog.bindData(filter);	
	}
	
	@Override
	protected void onResultChanged() {
	       // Only a ready result raises a dialog: generateOrderNo() picks the order-warning
	       // dialog, otherwise a confirm dialog with a warning title; both show the status
	       // message, and the %s format returns the title string unchanged.
	       if (result != null && result.isReady()) {

	            if (result.generateOrderNo()) {
	                createOrderWarningDialog(result.getStatusMessage()).show();
	            } else {
	            
	    	            createConfirmDialog(
	    	            		String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), 
	    	            		result.getStatusMessage()).show();
	            }
			}
	}
	
	@Override
    protected void onDataUnloaded() {
        super.onDataUnloaded();
    }
	
    @Override
    public void onSessionTimeoutWarning() {
        // Handled like a reply with no rows: the query is marked as having no data and the sum row
        // is hidden.
        onQueryResult(false);
        sumLayout.setVisibility(View.INVISIBLE);
    }

	@Override
	protected int getLayoutId(){
		return R.layout.garvario_layout_fragment_order_request_stock_bill_table_res;
	}

    @Override
    @SuppressLint("InflateParams")
    protected void bindViews(LayoutInflater inflater, 
    		View view) {

        super.bindViews(inflater, view);

        // The list shows the no-data view when empty, draws no group arrow and a transparent
        // selector, and gets a blank footer added as selectable.
        listView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        listView.setEmptyView(view.findViewById(R.id.textView_NoData));
        listView.setGroupIndicator(null);
        listView.setSelector(R.drawable.mbkui_color_Transparent);
        listView.addFooterView(new View(getActivity()), null, true);

        periodText = (TextView) view.findViewById(R.id.sbilllist_res_activity_filter_period_textview);
        stockText = (TextView) view.findViewById(R.id.sbilllist_res_activity_filter_stock_textview);
        bsTypeText = (TextView) view.findViewById(R.id.sbilllist_res_activity_filter_bstype_textview);
        rangeDayText = (TextView) view.findViewById(R.id.sbilllist_res_activity_filter_start_end_day_textview);
        currencyText = (TextView) view.findViewById(R.id.sbilllist_res_activity_filter_currency_textview);
        sumLayout = (LinearLayout) view.findViewById(R.id.linaerlayout_sumdata);

        ScreenScaler.getInstance(getActivity()).scaleTextView(periodText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(stockText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(bsTypeText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(rangeDayText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(currencyText);

        // The dialog is built once here from the current filter and reused; prepareFilter and
        // clearFilter hand it newer filters later.
        filterDialog = new SBillFilterDialog(getActivity(), filterListener, filter);

        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) view.findViewById(R.id.sbilllist_res_activity_tradedate_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) view.findViewById(R.id.sbilllist_res_activity_stockname_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) view.findViewById(R.id.sbilllist_res_activity_tradeqty_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) view.findViewById(R.id.sbilllist_res_activity_stocknetamt_category_textView));

        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.linaerlayout_sumdata));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) view.findViewById(R.id.sbilllist_res_activity_netamttitle_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) view.findViewById(R.id.sbilllist_res_activity_netamt_category_textView));

        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) view.findViewById(R.id.tvTotal));

        totalText = (TextView) view.findViewById(R.id.tvTotal);
        netAmtText = (TextView) view.findViewById(R.id.sbilllist_res_activity_netamt_category_textView);
        // setFlags replaces all paint flags, so after the next line the paint carries exactly
        // fake-bold and underline.
        totalText.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        totalText.getPaint().setFlags(totalText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        LinearLayout stockNameLayout = (LinearLayout)view.findViewById(R.id.linearLayout_stocknm);
        LinearLayout tradeLayout = (LinearLayout)view.findViewById(R.id.linearLayout_trade);
        LinearLayout tradeQtyLayout = (LinearLayout)view.findViewById(R.id.linearLayout_tradeqty);

        ScreenScaler.getInstance(getActivity()).scaleView(stockNameLayout);
        ScreenScaler.getInstance(getActivity()).scaleView(tradeLayout);
        ScreenScaler.getInstance(getActivity()).scaleView(tradeQtyLayout);

        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_sbilllist_tradedate_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_sbilllist_stocknm_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_sbilllist_tradeqty_view_sep));

        // Fills the filter labels from the starting filter before any query runs.
        applyFilter(filter);
    }
}
