/*
 * Lists stock alert rows from an AlertStockResult as groups with no children, one group per item
 * in the result's data list. Each group row shows the stock name, the single and multi volume and
 * the date, all read from the result by column type and row index. With a null result or a null
 * data list, the adapter has no groups.
 */
package app.stockalert.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;

import garvario.ui.component.TextBinder;

import com.garvario.securities.mBroker.R;

import melreRen.tools.ViewSizer;

import telbeVik.format.SAlertStock.AlertStockResult;
import telbeVik.format.SAlertStock.SAlertStockResEnumType_Garvario;

public class StockAlertAdapter extends ExpandableOrderAdapter {
	
	private Context context3 = null;
	private AlertStockResult alertResult = null;
	private LayoutInflater inflater = null;
	/**
	 * A single holder field is reassigned on every getGroupView call, so it points at whichever
	 * row was bound last.
	 */
	private GroupHolder holder = null;
	
	/*============ Class related ============*/
	public StockAlertAdapter(Context context, ExpandableListView parentView,
			AlertStockResult result) {
		super(context, parentView);		
			
		this.context3 = context;
		this.alertResult = result;
		// The inflater is created once here and reused for every group row.
		inflater = LayoutInflater.from(getContext());
	}
	
	/**
	 * Views of one group row, found once per inflated row and kept as that row's tag.
	 */
	private class GroupHolder {
		RelativeLayout layoutRoot;
		LinearLayout layoutContent;
		
		TextView	stockNmText;
		TextView	singleVolText;
		TextView	multiVolText;
		TextView	dateText;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No child rows exist, because getChildrenCount is 0 for every group; the child methods
		// therefore return null.
		return null;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Uses the same null checks as getGroupCount, then returns the raw item at the position.
		if (alertResult != null && alertResult.getDataList() != null){
			return alertResult.getDataList().get(groupPosition); 
		}
		else{
			return null;	
		}
	}

	@Override
	public int getGroupCount() {
		// Zero groups when either the result or its list is null, so the list shows its empty
		// view.
		if (alertResult != null && alertResult.getDataList() != null){
			return alertResult.getDataList().size(); 
		}
		else{
			return 0;	
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		if (convertView == null){
			holder = new GroupHolder();			
			// Inflated without a parent. The holder lookups and the scaling run once per newly
			// inflated row.
			convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_alert_res_group, null);
			holder.layoutRoot = (RelativeLayout)convertView.findViewById(R.id.Layout_groupview);
			holder.layoutContent = (LinearLayout)convertView.findViewById(R.id.layout_groupviewcontent);
			holder.stockNmText = (TextView)convertView.findViewById(R.id.sAlertStock_res_activity_stocknm_textView);
			holder.singleVolText = (TextView)convertView.findViewById(R.id.sAlertStock_res_activity_singleVol_textView);
			holder.multiVolText = (TextView)convertView.findViewById(R.id.sAlertStock_res_activity_multiVol_textView);
			holder.dateText = (TextView)convertView.findViewById(R.id.sAlertStock_res_activity_date_textView);
						
			//Scale
			ScreenScaler.getInstance(getContext()).scaleView(holder.layoutRoot);
			ScreenScaler.getInstance(getContext()).scaleView(holder.layoutContent);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.stockNmText);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.singleVolText);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.multiVolText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.dateText);
            
			convertView.setTag(holder);
			
		}
		else{
			holder = (GroupHolder)convertView.getTag();
		}
				
		// Cells are rebound on every call because rows are recycled. alertResult is non-null here,
		// since a null result gives zero groups and so no group rows to bind.
		TextBinder.bindText(holder.stockNmText, alertResult.getCell(SAlertStockResEnumType_Garvario.StockNm, groupPosition));
		TextBinder.bindText(holder.singleVolText, alertResult.getCell(SAlertStockResEnumType_Garvario.Svol, groupPosition));
		TextBinder.bindText(holder.multiVolText, alertResult.getCell(SAlertStockResEnumType_Garvario.Mvol, groupPosition));
		TextBinder.bindText(holder.dateText, alertResult.getCell(SAlertStockResEnumType_Garvario.Udate, groupPosition));


        ScreenScaler uiScaler = ScreenScaler.getInstance(context3);
        // The stock name text is fitted again for each row because the name changes per row. The
        // width is the scaled 62 minus the scaled 7, and the height is the scaled 40, using the
        // ScreenScaler for context3.
        ViewSizer.sizeText(uiScaler, holder.stockNmText, uiScaler.scaleWidth(62.0) - uiScaler.scaleWidth(7.0),
                uiScaler.scaleHeight(40.0), 13.0, 8.0);
				
		return convertView;
	}
}
