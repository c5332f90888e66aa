/*
 * A pager fragment that shows maintenance-ratio results: per-row data in an expandable list and
 * account-level totals in a separately inflated footer view. requestData sends the one request
 * object this fragment holds. onSMaintenanceRatio stores the response and reports success only
 * when it carries rows. onDataReady builds the adapter and fills the footer's five value fields
 * from the response. onDataError removes the footer and either empties the rows of a ready
 * response or discards a response that is not ready. onResultChanged shows a warning or confirm
 * dialog with the status message once the response is ready. Filtering is switched off.
 */
package app.order.maintenance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.base.BaseOrderFragment;
import app.layout.ScreenScaler;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequestParams;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResEnumType_Garvario;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResponse;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResponseBase;

public class MaintenanceRatioFragment extends BaseOrderFragment {

	private SMaintenanceRatioResponse maintenanceRatio = null;
	/**
	 * Created once per fragment and reused by every requestData call, so whatever it holds carries
	 * over between refreshes.
	 */
	private SMaintenanceRatioRequestParams request = new SMaintenanceRatioRequestParams();
	private ExpandableListView listView = null;
    private MaintenanceRatioAdapter adapter = null;
    /**
     * Inflated once in bindViews, then removed and added again on each successful load.
     */
    private View footerView = null;
	
	public static MaintenanceRatioFragment newInstance(int index) {
		MaintenanceRatioFragment fragment = new MaintenanceRatioFragment();

		Bundle b = new Bundle();
		b.putInt("PagerFlag", index);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	protected boolean hasFilter() {
		return false;
	}

	@Override
	protected boolean hasFilterRemaining() {
		return false;
	}

	@Override
	protected void prepareFilter() {
	}

	@Override
	protected void clearFilter() {
	}

	@Override
	protected int getTitleResId() {
		return R.string.mbkapp_string_view_main_menu_SMaintenanceRatioRes;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.garvario_layout_fragment_order_request_stock_maintenance_ratio_res;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View v) {
		super.bindViews(inflater, v);
		
		listView = (ExpandableListView) v.findViewById(R.id.expandableListView);
	 	listView.setEmptyView(v.findViewById(R.id.textView_NoData));
	 	listView.setGroupIndicator(null);
	 	listView.setSelector(R.drawable.mbkui_color_Transparent);

	 	//empty footer view
		listView.addFooterView( new View( getActivity() ), null, true );
		
		// Inflated without a parent; the list supplies its layout params when the view is added as
		// a footer.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.garvario_layout_fragment_order_request_stock_maintenance_ratio_res_footer, null);
		
		//garvario_layout_fragment_order_request_stock_maintenance_ratio_res_footer.xml
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_stmratio_title));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_stmratio_text));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_total_amt_title));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_total_amt_text));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_crqty_title));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_crqty_text));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_total_dbamt_title));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_total_dbamt_text));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_dbqty_title));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_dbqty_text));
		
		// The footer's totals container is scaled along with its ten labels and values above.
		ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)footerView.findViewById(R.id.linaerlayout_sumdata));
		
		//garvario_layout_fragment_order_request_stock_maintenance_ratio_res.xml
		ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)v.findViewById(R.id.linearLayout_stocknm));
		ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)v.findViewById(R.id.linearLayout_mprice));
		ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)v.findViewById(R.id.linearLayout_qty));
		
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)v.findViewById(R.id.sMaintenanceRatio_res_activity_stocknm_textView));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)v.findViewById(R.id.sMaintenanceRatio_res_activity_mprice_textView));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)v.findViewById(R.id.sMaintenanceRatio_res_activity_qty_textView));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)v.findViewById(R.id.sMaintenanceRatio_res_activity_ttype_textView));
		ScreenScaler.getInstance(getActivity()).scaleView(v.findViewById(R.id.anwow_sMaintenanceRatio_stocknm_view_sep));
		ScreenScaler.getInstance(getActivity()).scaleView(v.findViewById(R.id.anwow_sMaintenanceRatio_mprice_view_sep));
		ScreenScaler.getInstance(getActivity()).scaleView(v.findViewById(R.id.anwow_sMaintenanceRatio_qty_view_sep));
		
	}

	@Override
	protected void requestData() {
        // Sends the same request instance each time, rather than a new one as the inventory screen
        // does.
        orderApi.receiveMaintenanceRatio(request);
	}

	@Override
	protected void onDataReady() {
        // Expects maintenanceRatio to be set by onSMaintenanceRatio; it is dereferenced below
        // without a null check.
        adapter = new MaintenanceRatioAdapter(getActivity(), listView, maintenanceRatio);
        // Removing before adding keeps repeated refreshes from stacking several copies of the
        // footer; it is added as not selectable.
        listView.removeFooterView(footerView);
		//add footer data
        listView.addFooterView(footerView,null,false);
        // The adapter is set after the footer is added, which older ListView versions require for
        // footers to appear.
        listView.setAdapter(adapter);

        TextView tv_footer_data = null;

        // Each footer value view is filled from the response field of the same name: ratio, total
        // amount, credit quantity, total debit amount and debit quantity.
        tv_footer_data = (TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_stmratio_text);
        garvario.ui.component.TextBinder.bindText(
        		    tv_footer_data,
        		    maintenanceRatio.getFieldValue(SMaintenanceRatioResEnumType_Garvario.stmratio));
        
        tv_footer_data = (TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_total_amt_text);
        garvario.ui.component.TextBinder.bindText(
        		tv_footer_data,
        		maintenanceRatio.getFieldValue(SMaintenanceRatioResEnumType_Garvario.total_amt));
        
        tv_footer_data = (TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_crqty_text);
        garvario.ui.component.TextBinder.bindText(
        	        tv_footer_data,
        	        maintenanceRatio.getFieldValue(SMaintenanceRatioResEnumType_Garvario.crqty));
        
        tv_footer_data = (TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_total_dbamt_text);
        garvario.ui.component.TextBinder.bindText(
        	        tv_footer_data,
        	        maintenanceRatio.getFieldValue(SMaintenanceRatioResEnumType_Garvario.total_dbamt));
        
        tv_footer_data = (TextView)footerView.findViewById(R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_dbqty_text);
        garvario.ui.component.TextBinder.bindText(
        	        tv_footer_data,
        	        maintenanceRatio.getFieldValue(SMaintenanceRatioResEnumType_Garvario.dbqty));
        
	}
	
	@Override
	protected void onDataError() {
    	
        // Becomes true only for a ready response, the one case where the list is rebuilt below.
        boolean has_data = false;
        
		if(maintenanceRatio!=null)
		{
			// The totals footer is dropped on any error that still has a response, so stale totals
			// are not left on screen.
			listView.removeFooterView(footerView);
			// A ready response is kept, with its rows cleared so the list shows empty; a response
			// that is not ready is discarded, which also makes onResultChanged skip its dialog.
			if(true == maintenanceRatio.isReady())
			{
				has_data = true;
				if(maintenanceRatio.getRows()!=null)
					maintenanceRatio.getRows().clear();
			}
			else
			{
				maintenanceRatio = null;
			}
		}
		
        // With no usable response the existing adapter is left untouched.
        if(has_data==true)
        {
        	adapter = new MaintenanceRatioAdapter(getActivity(), listView, maintenanceRatio);
			listView.setAdapter(adapter);
		}
    }
	
	@Override
	public void onWarning() {
		// A warning from the order layer is handled as a failed query.
		onQueryResult(false);
	}

	@Override
	protected void onResultChanged() {
		// Only a ready response produces a dialog: generateOrderNo selects the order warning
		// dialog, otherwise a confirm dialog, both carrying the response's status message.
		if (maintenanceRatio == null || !maintenanceRatio.isReady())
			return;
		
		(maintenanceRatio.generateOrderNo() ?
				createOrderWarningDialog(maintenanceRatio.getStatusMessage()) :
				createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), maintenanceRatio.getStatusMessage())).show();
	}
	
	@Override
	public void onSMaintenanceRatio(SMaintenanceRatioResponseBase result) {
		// A null result casts without error and is treated as a failure below.
		maintenanceRatio = (SMaintenanceRatioResponse)result;
		
		// Success needs a response whose rows list exists and holds at least one row; a null list
		// or zero rows both count as failure.
		if (maintenanceRatio == null || maintenanceRatio.getRows()==null || maintenanceRatio.getRows().size()==0)
			onQueryResult(false);
		else
			onQueryResult(true);
	}
}
