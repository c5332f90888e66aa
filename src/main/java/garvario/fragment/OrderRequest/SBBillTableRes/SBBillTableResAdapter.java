/*
 * Shows a bill-table result as an expandable list in which each detail record is one group with
 * exactly one child. getGroupCount and getGroup read the record list of the BillTableResult given
 * to the constructor. getGroupView binds four cells of the record at a position into a summary
 * row. getChildView fills a detail panel with seven values fetched from the result by field type
 * and the same group position. Both view methods inflate and scale a row only when no recycled
 * view is passed, keep the row's views in a holder stored as its tag, and on reuse only rebind
 * text.
 */
package garvario.fragment.OrderRequest.SBBillTableRes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.ExpandableOrderAdapter;
import util.log.Logger;
import garvario.ui.component.TextBinder;
import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import telbeVik.format.SBBillTable.BillTableDetail;
import telbeVik.format.SBBillTable.BillTableResult;
import telbeVik.format.SBBillTable.SBBillTableResDetailDataEnumType_GarvarioG;

class SBBillTableResAdapter extends ExpandableOrderAdapter{
	
	/**
	 * Source of every group and child; while null, the group count is 0 and getGroup and getChild
	 * return null.
	 */
	private BillTableResult billTable = null;
	/**
	 * Scratch reference reassigned on every getGroupView call; it holds whichever row was bound
	 * last and means nothing between calls.
	 */
	private GroupViewHolder groupHolder = null;
	/**
	 * Scratch reference like groupHolder, reassigned on every getChildView call.
	 */
	private ChildViewHolder childHolder = null;
	/**
	 * Created once from the adapter's context and reused for every row inflation.
	 */
	private final LayoutInflater inflater;
	
	/*** ctor ***/
	SBBillTableResAdapter(
			Context context
			,ExpandableListView listView
			,BillTableResult billTableRes){
		
		super(context, listView);
		billTable = billTableRes;
		inflater = LayoutInflater.from(getContext());
	}
	
	/*** ExpandableListAdapter methods ***/
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the whole detail record for the group and ignores childPosition, since each
		// group has a single child. A null list or an out-of-range group throws inside the try, is
		// logged, and yields null instead.
		if(billTable == null)
			return null;

		try{
			return billTable.getDetails().get(groupPosition);
		}catch(Exception ex){
			Logger.d("RDLog:", ex);
		}
		
		return null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated, looked up and scaled. A recycled view already
		// carries its holder in the tag, so its views are not scaled a second time.
		if(convertView == null){
			
			childHolder = new ChildViewHolder();
			
			// Inflated with no parent, which is why the InflateParams lint warning is suppressed
			// on this method.
			convertView = this.inflater.inflate(
					R.layout.cathayg_layout_fragment_order_request_stock_bill_table_res_child
					,null);
			// Container views go through scaleView and text views through scaleTextView, once per
			// newly inflated row.
			childHolder.childLayout = (RelativeLayout)convertView.findViewById(R.id.Layout_childview);
			childHolder.contentLayout = (LinearLayout)convertView.findViewById(R.id.layout_childcontent);
			childHolder.icon = (ImageView)convertView.findViewById(R.id.imageicon);
			//scale
			ScreenScaler.getInstance(getContext()).scaleView(childHolder.childLayout);
			ScreenScaler.getInstance(getContext()).scaleView(childHolder.icon);
			ScreenScaler.getInstance(getContext()).scaleView(childHolder.contentLayout);

			// The title views are looked up and scaled, but this adapter never sets their text;
			// only the value views are rebound for each position.
			childHolder.dbLayout = (LinearLayout)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_linearlayout_db);
			childHolder.stkNmTitle = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_stknm_db_title_textView);
			childHolder.stkNmValue = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_stknm_db_value_textView);
			
			childHolder.mTypeTitle = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_mtype_title_textView);
			childHolder.mTypeValue = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_mtype_value_textView);
			childHolder.currTitle = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_curr_title_textView);
			childHolder.currValue = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_curr_value_textView);
			childHolder.priceTitle = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_price_title_textView);
			childHolder.priceValue = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_price_value_textView);
			childHolder.costTitle = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_cost_title_textView);

			childHolder.costValue = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_cost_value_textView);
			childHolder.profitTitle = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_profit_title_textView);
			childHolder.profitValue = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_profit_value_textView);
			childHolder.keeperTitle = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_keeper_title_textView);
			childHolder.keeperValue = (TextView)convertView.findViewById( R.id.sbillquery_res_activity_expandable_list_view_child_db_keeper_value_textView);

			//scale
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.stkNmTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.stkNmValue);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.mTypeTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.mTypeValue);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.currTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.currValue);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.priceTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.priceValue);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.costTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.costValue);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.profitTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.profitValue);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.keeperTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.keeperValue);
			
			// Storing the holder as the tag lets the else branch recover every view without
			// calling findViewById again.
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildViewHolder)convertView.getTag();
		}
		
		// Each value is read from the result by field type and group position, not child position,
		// because a group has one child; for group 2, every field comes from record 2.
		TextBinder.bindText(childHolder.stkNmValue
				, this.billTable.getDetailValue(SBBillTableResDetailDataEnumType_GarvarioG.StkNm, groupPosition));
		
		TextBinder.bindText(childHolder.mTypeValue
				, this.billTable.getDetailValue(SBBillTableResDetailDataEnumType_GarvarioG.MTypeTXT, groupPosition));
		
		TextBinder.bindText(childHolder.currValue
				, this.billTable.getDetailValue(SBBillTableResDetailDataEnumType_GarvarioG.CurrTXT, groupPosition));

		TextBinder.bindText(childHolder.priceValue
				, this.billTable.getDetailValue(SBBillTableResDetailDataEnumType_GarvarioG.MV, groupPosition));
		
		TextBinder.bindText(childHolder.costValue
				, this.billTable.getDetailValue(SBBillTableResDetailDataEnumType_GarvarioG.Cost, groupPosition));
		
		TextBinder.bindText(childHolder.profitValue
				, this.billTable.getDetailValue(SBBillTableResDetailDataEnumType_GarvarioG.Profit, groupPosition));
		TextBinder.bindText(childHolder.keeperValue
				, this.billTable.getDetailValue(SBBillTableResDetailDataEnumType_GarvarioG.CustoDian, groupPosition));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one, so every record expands into exactly one detail panel.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if(this.billTable == null)
			return null;
		
		try{
			// A null list or an out-of-range position throws inside the try; the exception is
			// logged and null is returned.
			ArrayList<BillTableDetail> details = this.billTable.getDetails();
			return details.get(groupPosition);
		}catch(Exception ex){
			Logger.d("RDLog:", ex);
		}
		
		return null;
	}

	@Override
	public int getGroupCount() {
		if(this.billTable == null)
			return 0;
		
		// getDetails is called outside the try, but a null list only fails on size(). That failure
		// is caught, so the count falls back to 0.
		ArrayList<BillTableDetail> details = this.billTable.getDetails();
		try{
			return details.size();
		}catch(Exception ex){
			Logger.d("RDLog:", ex);
		}
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Uses the same recycle pattern as getChildView: inflate, look up and scale once, then
		// keep the holder in the tag.
		if(convertView == null){
			this.groupHolder = new GroupViewHolder();
			
			convertView = this.inflater.inflate(
					R.layout.cathayg_layout_fragment_order_request_stock_bill_table_res_group, null);
			
			this.groupHolder.stockName = (TextView)convertView.findViewById(R.id.sbilllist_res_activity_stockname_group_category_textView);
			this.groupHolder.tradeDate = (TextView)convertView.findViewById(R.id.sbilllist_res_activity_tradedate_group_category_textView);
			this.groupHolder.netAmount = (TextView)convertView.findViewById(R.id.sbilllist_res_activity_stocknetamt_group_category_textView);
			this.groupHolder.tradeQty = (TextView)convertView.findViewById(R.id.sbilllist_res_activity_tradeqty_group_category_textView);
			
			this.groupHolder.groupLayout = (RelativeLayout)convertView.findViewById(R.id.Layout_groupview);
			this.groupHolder.groupContent = (LinearLayout)convertView.findViewById(R.id.Layout_groupviewcontent); 
			this.groupHolder.stockNmAndType = (LinearLayout)convertView.findViewById(R.id.sbilllist_res_activity_stocknm_and_ttype);  
			//add scale
			ScreenScaler.getInstance(getContext()).scaleTextView(this.groupHolder.stockName);
			ScreenScaler.getInstance(getContext()).scaleTextView(this.groupHolder.tradeDate);
			ScreenScaler.getInstance(getContext()).scaleTextView(this.groupHolder.netAmount);
			ScreenScaler.getInstance(getContext()).scaleTextView(this.groupHolder.tradeQty);
			ScreenScaler.getInstance(getContext()).scaleView(this.groupHolder.groupLayout);
			ScreenScaler.getInstance(getContext()).scaleView(this.groupHolder.groupContent);
			ScreenScaler.getInstance(getContext()).scaleView(this.groupHolder.stockNmAndType);

			this.groupHolder.icon = (ImageView)convertView.findViewById(R.id.imageicon);
			//add scale
			ScreenScaler.getInstance(getContext()).scaleView(this.groupHolder.icon);

			
			convertView.setTag(this.groupHolder);
		}else{
			this.groupHolder = (GroupViewHolder)convertView.getTag();
		}
		
		// Unlike getGroup, this lookup has no guard, so the position must lie inside the detail
		// list.
		BillTableDetail detail = this.billTable.getDetails().get(groupPosition);
		// The four summary cells come from the record itself through toCell, while the child panel
		// reads through the result's getDetailValue.
		TextBinder.bindText(this.groupHolder.stockName, detail.toCell(SBBillTableResDetailDataEnumType_GarvarioG.CnSqty));
		TextBinder.bindText(this.groupHolder.tradeDate, detail.toCell(SBBillTableResDetailDataEnumType_GarvarioG.StkSrcOrStkID));
		TextBinder.bindText(this.groupHolder.netAmount, detail.toCell(SBBillTableResDetailDataEnumType_GarvarioG.RatioTEXT));
		TextBinder.bindText(this.groupHolder.tradeQty, detail.toCell(SBBillTableResDetailDataEnumType_GarvarioG.MPrice));
		// The icon shows while the group is collapsed and is removed from layout (GONE) while it
		// is expanded.
		this.groupHolder.icon.setVisibility((isExpanded) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Group view holder class.
	 */
	private class GroupViewHolder{
		/**
		 * Views of one group row, filled once at inflation and then reused each time the row is
		 * recycled.
		 */
		TextView stockName;
		TextView tradeDate;
		TextView netAmount;
		TextView tradeQty;

		RelativeLayout groupLayout;
		LinearLayout groupContent;
		LinearLayout stockNmAndType;
		ImageView icon;
	}
	
	/**
	 * Child view holder class.
	 */
	private class ChildViewHolder{
		/**
		 * Views of the single detail panel under a group; per position, only the value views
		 * change.
		 */
		LinearLayout dbLayout;
		TextView stkNmTitle;
		TextView stkNmValue;
		
		TextView mTypeTitle;
		TextView mTypeValue;
		TextView currTitle;
		TextView currValue;
		TextView priceTitle;
		TextView priceValue;
		TextView costTitle;
		TextView costValue;
		TextView profitTitle;
		TextView profitValue;
		TextView keeperTitle;
		TextView keeperValue;
		ImageView icon; 

		RelativeLayout childLayout;
		LinearLayout contentLayout;
	}
}
