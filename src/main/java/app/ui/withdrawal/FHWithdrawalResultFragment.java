/*
 * Runs a withdrawal query and shows its records in an expandable list, with labels for the current
 * currency filter and date range. bindViews finds the views, loads the currency filter titles and
 * creates the filter dialog. requestData builds a default query on first use, sends it through
 * orderApi and refreshes the labels. onFWithdrawal stores the response and passes a success flag
 * to onQueryResult, while onDataReady and onDataError fill the list. The dialog callback checks a
 * custom date range before it replaces the query and reloads, and hasFilter, clearFilter and the
 * labels all read the shared query and selectedFilter.
 */
package app.ui.withdrawal;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.base.BaseOrderFragment;
import app.date.DateUtil;
import app.layout.ScreenScaler;
import util.log.Logger;

import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;

import telbeVik.status.LinkStatus;
import telbeVik.format.FWithdrawal.FHWithdrawalResFilterCond_Garvario;
import telbeVik.format.FWithdrawal.FWithdrawalResEnumType_Garvario;
import telbeVik.format.FWithdrawal.WithdrawalQueryParams;
import telbeVik.format.FWithdrawal.WithdrawalRes;
import telbeVik.format.FWithdrawal.WithdrawalResBase;

public class FHWithdrawalResultFragment extends BaseOrderFragment {
	
	/**
	 * Null until requestData or a dialog query sets it; updateFilterLabels and hasFilter read its
	 * fields, so they may run only once it is set.
	 */
	private WithdrawalQueryParams query = null;
	/**
	 * Latest response, set in onFWithdrawal and reset to null by onResultChanged after an error
	 * dialog.
	 */
	private WithdrawalRes result = null;
	
	/**
	 * Currency filter labels loaded in bindViews and indexed by selectedFilter, which must stay
	 * within the array's length.
	 */
	private String[] filterTitles = null;
	
	
	// View
	private int selectedFilter = 0;
	private ExpandableListView 		 resultList   		= null;
	private TextView				 currencyText		= null;
	private TextView				 dateText			= null;
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Event Handler
	private WithdrawalResAdapter.OnExpandClickListener expandListener =
		new WithdrawalResAdapter.OnExpandClickListener(){
			@Override
			public void onExpandClick(int pos, boolean isExpand)
			{
				// Taps can arrive before bindViews has set the list.
				if(resultList == null){
					return;
				}
				
				// Ignores a position past the last group; with 3 groups, pos 3 returns here.
				if(resultList.getExpandableListAdapter().getGroupCount()<=pos){
					return;
				}
				
				// isExpand is the group's current state, so a collapsed group (false) is expanded
				// and an open one collapsed.
				if(isExpand == false){
					resultList.expandGroup(pos);
				}else{
					resultList.collapseGroup(pos);
				}
			
			}};
			
	private WithdrawalFilterDialog.FilterDialogCallback filterListener =
				new WithdrawalFilterDialog.FilterDialogCallback(){
					@Override
					public void onCancel() 
					{
	
					}
	
					@Override
					public void onQuery(WithdrawalQueryParams params, int selectedFilterIndex)
					{
						// Only period "0" uses the explicit start and end dates, so only it is
						// checked; other periods go straight to the update below.
						if(params.period.equals("0"))
						{
							// The checks run in order, and the first to fail shows a warning and
							// returns, leaving query and selectedFilter as they were.
							if(true == DateUtil.isBeginAfterEnd(params.startDate, params.endDate))
							{
								createConfirmDialog(getActivity().getResources()
										.getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
										ErrorMessageFormatter.formatErrorMessage(getContext(), E_ErrorType.WARN_APPCHECK_Filter_Beginday_GreaterThan_Endday))
										.show();
								return;
							}
							else if(!DateUtil.isDateOverdue(params.startDate, params.endDate, Integer.parseInt(getActivity().getResources().getString(R.string.mbkapp_string_order_request_max_query_day_31))))
							{
								createConfirmDialog(getActivity().getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
										String.format(ErrorMessageFormatter.formatErrorMessage(getContext(), E_ErrorType.WARN_APPCHECK_Filter_DateRange), getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day)))
										.show();
								return;
							}
							else if(!DateUtil.isDateExpired(params.startDate, Integer.parseInt(getActivity().getResources().getString(R.string.mbkapp_string_order_request_max_query_day_92))))
							{
								createConfirmDialog(getActivity().getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
										String.format(ErrorMessageFormatter.formatErrorMessage(getContext(), E_ErrorType.WARN_APPCHECK_Filter_Over92Days), 3))
										.show();
								return;
							}
						}
						
		                // Both fields must be stored before loadWhenReady and updateFilterLabels,
		                // which read them.
		                selectedFilter = selectedFilterIndex;
						query = params;
						loadWhenReady();
						updateFilterLabels(); // Update Label
					}

					@Override
					public int getStatusFilter() 
					{
						// Lets the dialog preselect the currency filter that is currently in use.
						return selectedFilter;
					}
				};
           
	// Creates the fragment with its pager flag
	static public FHWithdrawalResultFragment newInstance(int pFlag){
	   	
		FHWithdrawalResultFragment fragment = new FHWithdrawalResultFragment();
        Bundle args = new Bundle();
        // The pager flag travels in the arguments Bundle under the key "PagerFlag".
        args.putInt("PagerFlag", pFlag);
        fragment.setArguments(args);
       
        return fragment;
	}
	
	private void updateFilterLabels()
	{
		currencyText.setText(filterTitles[selectedFilter]);
		
		if(query.period.equals("0")) 
		{
			// Removes each two-character "-/" sequence from both dates; a lone "-" or "/" stays in
			// the label.
			dateText.setText(query.startDate.replace("-/", "") + "-" + query.endDate.replace("-/", ""));
		}
		else
		{
			String[] timeArray = getActivity().getResources().getStringArray(R.array.mbkapp_string_view_FHWithdrawal_time_filter_array_strings);
			// The period's index in the filter conditions picks the label from the time array, so
			// both lists must be in the same order.
			int filter_id = FHWithdrawalResFilterCond_Garvario.getInstance().indexOfLabel(query.period);
			
			// indexOfLabel gives -1 for an unknown period, and the date label is then left as it
			// was.
			if(-1 != filter_id)
				dateText.setText(timeArray[filter_id]);
		}
	}


	@Override
	protected void clearFilter()
	{
		// 清除filter條件
		query = new WithdrawalQueryParams();
		// Binds the new default params so the dialog shows cleared fields the next time it opens.
		filterDialog.bindData(query);
		selectedFilter = FHWithdrawalResFilterCond_Garvario.Curr.All_Position.toInt();		
		updateFilterLabels();
		loadWhenReady();
	}


	@Override
	protected int getTitleResId()
	{
		return R.string.mbkapp_string_view_main_menu_FHWithdrawal;
	}


	@Override
	protected boolean hasFilter()
	{
		// Only period "1", queryType "0" and the All_Position index together count as no
		// filter.
		return  !( query.period.equals("1") && query.queryType.equals("0") &&
		        selectedFilter == FHWithdrawalResFilterCond_Garvario.Curr.All_Position.toInt() );
	}

	@Override
	protected boolean hasFilterRemaining()
	{
		// Always true, whatever the query holds.
		return true;
	}


	@Override
	protected void prepareFilter()
	{
		filterDialog.bindData(query);		
	}


	@Override
	protected void showFilterDialog()
	{
		// Rebinds the current query first, so the dialog reflects filters applied since it was
		// created.
		prepareFilter();
		filterDialog.show();
	}


	@Override
	protected void requestData() 
	{
		if(orderApi != null) 
		{
			// The first request builds a default query: queryType "2", period "2", filter index
			// 0. The label update below needs query to be non-null.
			if(query == null) 
			{
			    query = new WithdrawalQueryParams();
			    query.queryType = "2";
			    query.period = "2";	
			    selectedFilter = 0;
			}
			// The query is sent before the labels are redrawn; when orderApi is null, neither step
			// runs.
			orderApi.queryWithdrawal(query);
			updateFilterLabels();// Update Label
		}
	}


	@Override
	protected void onDataError()
	{
		// An empty title with null records and a null listener gives an empty list, so the
		// textView_NoData empty view set in bindViews shows.
		WithdrawalResAdapter adapter =
				new WithdrawalResAdapter
				( getActivity(),
				  resultList, 
				  "", 
				  null,   
				  null); 
	
		resultList.setAdapter(adapter);
	}


	@Override
	protected void onDataReady()
	{
		// Uses the title of the selected currency and passes expandListener, so row taps toggle
		// groups through the handler above.
		WithdrawalResAdapter adapter =  
				new WithdrawalResAdapter
				( getActivity(),
				  resultList, 
				  filterTitles[selectedFilter], 
				  result.getRecords(),   
				  expandListener); 

		resultList.setAdapter(adapter);
	}


	@Override
	protected void onResultChanged()
	{
		// WithdrawalRes is used here through its LinkStatus type, which gives the error, warning
		// and message calls.
		LinkStatus curr = result;
		
		if(curr != null&& curr.hasError()) 
		{
			Dialog dialog = null;
			// Order warnings get their own dialog built from the message, and other errors get a
			// confirm dialog under the generic title.
			if(curr.isOrderWarning())
			{					
				dialog = createOrderWarningDialog(curr.getMessage());
			}
			else
			{
				String msg = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
				dialog = createConfirmDialog(msg,curr.getMessage());
			}
			dialog.show();
            // Cleared only on the error path, so an error result is not kept after its dialog is
            // shown.
            result = null;
		}
			
	}


	@Override
	public void onFWithdrawal(WithdrawalResBase res)
	{		
		// Casts to WithdrawalRes, so a different WithdrawalResBase subtype throws
		// ClassCastException, while null passes and counts as failure below.
		result = (WithdrawalRes)res;
		
		// Counts as success only for a non-null result with no error whose Querytype field is "2";
		// anything else reports failure.
		if(result != null && !result.hasError() && result.getField(FWithdrawalResEnumType_Garvario.Querytype).equals("2"))		// 資料正常
			onQueryResult(true);
		else
			onQueryResult(false);
	}


	@Override
	public void onFWithdrawalFailed() 
	{
		Logger.log("RDLOG", "期權「出金查詢」逾時");
		String title = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
		// Shows the timeout message, then reports failure so the fragment leaves its loading state
		// like any other failed query.
		createConfirmDialog(title, ErrorMessageFormatter.formatErrorMessage(getContext(), E_ErrorType.WARN_GWTimeOut_FWithdrawal)).show();
		onQueryResult(false);
	}


	@Override
	protected int getLayoutId()
	{
		return R.layout.garvario_layout_fragment_order_request_future_hwithdrawal_res;
	}


	@Override
	protected void bindViews(LayoutInflater inf, View root)
	{
		super.bindViews(inf, root);
		
		resultList  = (ExpandableListView)root.findViewById(R.id.expandableListView);
		// The no-data view takes over when the adapter is empty, the null indicator hides the
		// default group arrows, and the footer is a blank selectable view.
		resultList.setEmptyView(root.findViewById(R.id.textView_NoData));
		resultList.setGroupIndicator(null);
		resultList.setSelector(R.drawable.mbkui_color_Transparent);
		resultList.addFooterView(new View(getActivity()), null, true);
		currencyText = (TextView)root.findViewById(R.id.forder_res_activity_filter_currency_textview);
		// Each label, row and separator is scaled to the screen through the shared ScreenScaler
		// instance.
		ScreenScaler.getInstance(this.getActivity()).scaleText(currencyText);
		dateText = (TextView)root.findViewById(R.id.forder_res_activity_filter_date_textview);
		ScreenScaler.getInstance(this.getActivity()).scaleText(dateText);
		ScreenScaler.getInstance(this.getActivity()).scaleText((TextView)root.findViewById(R.id.fhwithdrawal_res_date_tv));
		ScreenScaler.getInstance(this.getActivity()).scaleView((LinearLayout)root.findViewById(R.id.fhwithdrawal_res_date_ll));
		ScreenScaler.getInstance(this.getActivity()).scaleText((TextView)root.findViewById(R.id.fhwithdrawal_res_currency_tv));
		ScreenScaler.getInstance(this.getActivity()).scaleView((LinearLayout)root.findViewById(R.id.fhwithdrawal_res_currency_ll));
		ScreenScaler.getInstance(this.getActivity()).scaleText((TextView)root.findViewById(R.id.fhwithdrawal_res_deposit_tv));
		ScreenScaler.getInstance(this.getActivity()).scaleView((LinearLayout)root.findViewById(R.id.fhwithdrawal_res_deposit_ll));
		ScreenScaler.getInstance(this.getActivity()).scaleText((TextView)root.findViewById(R.id.fhwithdrawal_res_withdrawal_tv));
		ScreenScaler.getInstance(this.getActivity()).scaleView(root.findViewById(R.id.anwow_forderprice_view_sep));
		ScreenScaler.getInstance(this.getActivity()).scaleView(root.findViewById(R.id.anwow_comno_view_sep));
		ScreenScaler.getInstance(this.getActivity()).scaleView(root.findViewById(R.id.anwow_forderchange_view_sep));
		
		// The titles must be loaded here, before any data callback calls onDataReady or
		// updateFilterLabels.
		filterTitles = getActivity().getResources().getStringArray(R.array.mbkapp_string_view_FHWithdrawal_cur_filter_array_strings);

		filterDialog = new WithdrawalFilterDialog(getActivity(), filterListener, query); // "query" may still be null here
	}


}
