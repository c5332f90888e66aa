/*
 * Lists stock transaction query results in an expandable list filtered by market type. requestData
 * sends the stored TradeQueryRequest. The reply is stored in onSBTransaction and reported through
 * onQueryResult, and onDataReady or onDataError rebuilds the list adapter from the stored trades
 * or from a fresh result. The filter dialog returns an edited request through filterListener,
 * which replaces the stored filter, refreshes the filter label and reloads; clearFilter resets the
 * filter and reloads in the same way. A pushed order reply whose title has the checked prefix also
 * triggers a reload.
 */
package garvario.fragment.OrderRequest.SBTransactionRes;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.base.BaseOrderFragment;
import garvario.ui.component.TextBinder;
import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;

import java.util.Map;

import telbeVik.status.LinkStatus;
import telbeVik.format.PushSBOrder.PushSBOrderResBase;
import telbeVik.format.PushSBOrder.PushSBOrderRes_GarvarioG;
import telbeVik.format.SBTransaction.SBTransactionResFilterCond_GarvarioG;
import telbeVik.format.SBTransaction.SBTransactionResFilterCond_GarvarioG.Mtype;
import telbeVik.format.SBTransaction.SBTransactionResFilterCond_GarvarioG.QueryType;
import telbeVik.format.SBTransaction.SBTransactionResult;
import telbeVik.format.SBTransaction.TradeQueryRequest;
import telbeVik.format.SBTransaction.TradeQueryResult;

public class SBTransactionResFragment extends BaseOrderFragment implements RadioGroup.OnCheckedChangeListener {
		
	public enum STransactionInventoryType{
		Total,
		Single;
	}
	
	private TradeQueryResult transactionRes = new TradeQueryResult();	
	private ExpandableListView listView = null;
		
	private SBTransactionResAdapter adapter = null;
	
	private TradeQueryRequest filter = new TradeQueryRequest();
	private TextView filterText2 = null;
	
	/**
	 * Assigned only here in this class, so every adapter built below receives Single.
	 */
	private STransactionInventoryType inventoryType = STransactionInventoryType.Single;
	
	/**
	 * Handed to every adapter this fragment builds; its anonymous body is empty.
	 */
	private SBTransactionResAdapter.TransactionItem callback = new SBTransactionResAdapter.TransactionItem() {
	};

	/*** ctor ***/
	public static SBTransactionResFragment newInstance(int pagerFlag){
		
		// The pager flag is stored in the arguments bundle under "PagerFlag", which Android keeps
		// when the fragment is recreated.
		SBTransactionResFragment fragment = new SBTransactionResFragment();
		
		Bundle arguments = new Bundle();
		arguments.putInt("PagerFlag", pagerFlag);
		fragment.setArguments(arguments);
		
		return fragment;
    }
	
	/*** Action methods ***/
	/*** public view listener ***/
	private SBTransactionResFilterDialog.FilterDialogListener filterListener = new SBTransactionResFilterDialog.FilterDialogListener() {
		
		@Override
		public void onConfirm(TradeQueryRequest data) {
			// The dialog's edited copy becomes the stored filter before the label is refreshed,
			// because updateFilterText reads this.filter rather than its argument.
			filter = data;
			refreshFilter(data);
			loadWhenReady();
		}
		
		@Override
		public void onCancel() {			
		}
	};

	/*** private methods ***/
	private void refreshFilter(TradeQueryRequest filterRes){
		// The argument is only checked for null; both update methods read this.filter.
		if(filterRes == null)
    		return;
    	
	    updateFilterText();	    	
		updateFilterVisibility();
	}
	private void updateFilterText(){
		//order market
		filterText2.setVisibility(View.VISIBLE);
		// ALL means no market restriction, so the label is hidden. Any other code is mapped to an
		// index into the same string array the dialog's spinner lists; a code mapped to 2 shows
		// the third name, and a code absent from the map throws when unboxed.
		if(this.filter.marketType.equals(Mtype.ALL.toString())){
			filterText2.setVisibility(View.GONE);
		}
		else{
			SBTransactionResFilterCond_GarvarioG condition = new SBTransactionResFilterCond_GarvarioG();
			Map<String, Integer> codeNameMap = condition.buildCodeMap(QueryType.Mtype);
			int resArrayIndex = codeNameMap.get(filter.marketType);
			
			String[] typeNames = getResources().getStringArray(R.array.mbkapp_string_view_sb_stranscation_filter_eType_array_strings);
			TextBinder.bindText(filterText2, typeNames[resArrayIndex]);			
		}
	}
	
	private void updateFilterVisibility(){
		//the filter layout follows the visibility of the filter text
		int visibility = (filterText2.getVisibility() == View.GONE)? View.GONE: View.VISIBLE;
		this.filterLayout.setVisibility(visibility);
	}
	
	/*** override BaseOrderFragment methods ***/
	@Override
	protected int getTitleResId(){	return R.string.mbkapp_string_view_main_menu_SBTransactionRes;	}
	
	@Override
	public void onLogout() {
		// Logout is reported as a query that returned no content.
		onQueryResult(false);
	}

	@Override
	protected boolean hasFilter() {
    	TradeQueryRequest filter = this.filter;
    	// Any market code other than ALL counts as an active filter.
    	return !filter.marketType.equals(Mtype.ALL.toString());
	}
	@Override
	protected boolean hasFilterRemaining() { return false;	}
	@Override
	protected void clearFilter() {
		// The fresh request is pushed into the dialog so its next opening shows the reset value;
		// the label is hidden and the list reloads.
		this.filter = new TradeQueryRequest();
		this.filterDialog.bindData(this.filter);
		this.filterText2.setVisibility(View.GONE);
		
		loadWhenReady();
	}
	
	@Override
	protected void onDataError() {
		// Builds the adapter on the trades of a newly constructed result in place of the stored
		// one.
		TradeQueryResult transactionRes = new TradeQueryResult();
		adapter = new SBTransactionResAdapter(getActivity(), listView, callback
			, transactionRes.getTrades(), inventoryType);
		listView.setAdapter(adapter);
	}

	@Override
	public void onPushSBOrder(PushSBOrderResBase res) {
		super.onPushSBOrder(res);
		
		// Assumes every push is a PushSBOrderRes_GarvarioG; any other type throws
		// ClassCastException. Only replies whose title starts with the given prefix trigger a
		// reload.
		final PushSBOrderRes_GarvarioG pushRes = (PushSBOrderRes_GarvarioG)res;
		String replyTitle = pushRes.getReplyTitle();
		if(replyTitle.startsWith("成交")){
			loadWhenReady();
		}
	}

	@Override
	protected void requestData() {
		// Queries with the stored filter, so a reload after confirm or clear uses the new market
		// type.
		orderApi.querySBTransaction(this.filter);
	}	
	@Override
	protected void onResultChanged(){
		// The stored result is read as a LinkStatus, and nothing is shown until it reports ready.
		// generateOrderNo then picks either the order warning dialog or a confirm dialog carrying
		// the fixed warning message.
		final LinkStatus status = this.transactionRes;
		if(status == null || !status.isReady())
			return;

		boolean isOrderNo = status.generateOrderNo();
		Dialog dialog = null;
		if(isOrderNo){
			dialog = super.createOrderWarningDialog(status.getName2());
		}
		else{
			// Formatting with a lone "%s" returns the resource message unchanged.
			String message = String.format("%s"
					, super.getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)
					);
				
			dialog = super.createConfirmDialog(message, status.getName2());
		}

		dialog.show();

	}

	@Override
	protected void onDataReady() {
		// onSBTransaction can store null, so the adapter is only rebuilt from a non-null result.
		if(this.transactionRes == null)
			return;
		
		this.adapter = new SBTransactionResAdapter(getActivity(), this.listView, this.callback
					, this.transactionRes.getTrades(), inventoryType);
		this.listView.setAdapter(this.adapter);
		// The first group starts expanded whenever a trade list is present.
		if(null != this.transactionRes.getTrades()){
			this.listView.expandGroup(0);
		}
	}
	
	@Override
	protected void prepareFilter() {
		// bindData copies the stored filter into the dialog again, discarding any spinner changes
		// left unconfirmed at an earlier opening.
		this.filterDialog.bindData(this.filter);
	}
	
	@Override
	public void onSBTransaction(SBTransactionResult res){
		final TradeQueryResult data = (TradeQueryResult)res;
		this.transactionRes = data;
		// Content counts only when the reply is non-null and holds at least one trade. A null
		// reply stores null and reports false.
		boolean hasContent = (data != null && !data.getTrades().isEmpty());
		onQueryResult(hasContent);
	}
	
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

	@Override
	public void onRefresh() {
	}
	
	@Override
    protected int getLayoutId(){	return R.layout.cathayg_layout_fragment_order_request_stock_transaction_res;	}
	@Override
    protected void bindViews(LayoutInflater inflater, View rootView){
    	super.bindViews(inflater, rootView);
    	
		listView = (ExpandableListView)rootView.findViewById(R.id.expandableListView);
		//add for setEmptyView
		listView.setEmptyView(rootView.findViewById(R.id.textView_NoData));
		// Hides the group indicator and uses a transparent selector, so rows draw no default arrow
		// or press highlight.
		listView.setGroupIndicator(null);
		listView.setSelector(R.drawable.mbkui_color_Transparent);
		listView.addFooterView(new View(getActivity()),null,true);
		// The dialog is built from the current filter, which its constructor copies.
		this.filterDialog = new SBTransactionResFilterDialog(getActivity(), filterListener, this.filter);
		
		this.filterText2 = (TextView)rootView.findViewById(R.id.stranscation_res_activity_filter_stock_textview);
	    ScreenScaler.getInstance(getActivity()).scaleTextView(this.filterText2);


		//add for scacle
		ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)rootView.findViewById(R.id.linearLayout_stocknm));
		ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)rootView.findViewById(R.id.linearLayout_tradevol));
		ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)rootView.findViewById(R.id.linearLayout_avgprice));
		
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)rootView.findViewById(R.id.stransaction_stock));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)rootView.findViewById(R.id.success_price));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)rootView.findViewById(R.id.trade_vol));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)rootView.findViewById(R.id.bstype));
		
		ScreenScaler.getInstance(getActivity()).scaleView((View)rootView.findViewById(R.id.anwow_stransaction_stock_view_sep));
		ScreenScaler.getInstance(getActivity()).scaleView((View)rootView.findViewById(R.id.anwow_stranscation_successprice_view_sep));
		ScreenScaler.getInstance(getActivity()).scaleView((View)rootView.findViewById(R.id.anwow_stranscation_tradevol_view_sep));
	
		// Sets the filter label from the initial request once the views exist; filterText2 must be
		// assigned before this call.
		this.refreshFilter(this.filter);

    }

}
