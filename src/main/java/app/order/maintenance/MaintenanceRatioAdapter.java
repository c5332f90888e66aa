/*
 * Feeds a maintenance-ratio response into an expandable list. Each row of the response becomes one
 * group, and each group has exactly one child that shows more of the same row. Group views show
 * the stock name, market price, quantity and order-type name, with an icon hidden while the group
 * is expanded. Child views show two labelled amounts and the ratio, and the labels and amounts
 * depend on the row's trade type. Both kinds of view keep their widgets in a holder stored as the
 * view's tag and scale them once, when first inflated; a null response or null row list yields no
 * groups.
 */
package app.order.maintenance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import melreRen.tools.ViewSizer;

import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResDataEnumType_Garvario;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResponse;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.status.DefaultColorTheme;

import garvario.ui.component.TextBinder;

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;

public class MaintenanceRatioAdapter extends ExpandableOrderAdapter
{
	/**
	 * Used only to look up the label strings for child rows.
	 */
	private Context hostContext = null;
	/**
	 * Source of every row shown, held by reference rather than copied; null makes the list empty.
	 */
	private SMaintenanceRatioResponse maintenanceData = null;
	private LayoutInflater inflater = null;
	
	/**
	 * Scratch holders reassigned on every view request, so they only ever refer to the view bound
	 * most recently, not to any per-row state.
	 */
	private GroupViewHolder groupHolder = null;
	private ChildViewHolder childHolder = null;
	
	public MaintenanceRatioAdapter(Context context, 
			ExpandableListView expListView, SMaintenanceRatioResponse  maintenanceData) 
	{
		super(context, expListView);
		hostContext = context;
		this.maintenanceData = maintenanceData;
		// The inflater comes from the base class's getContext(), so it is created after the super
		// call.
		inflater = LayoutInflater.from(getContext());
	}

	/**
	 * The child index is ignored because a group's single child stands for the same response row
	 * as the group, so this returns the same row as getGroup.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		if(maintenanceData != null
			&& maintenanceData.getRows() != null)
		{
			return maintenanceData.getRows().get(groupPosition);
		}
		return null;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
		// On first use, inflate the child layout, look up each widget once, scale it, and store
		// the holder as the tag so that recycled views skip the lookups.
		if (convertView == null) 
		{ // init view
			childHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_maintenance_ratio_res_child, null);
			
			childHolder.layoutChild = (RelativeLayout) convertView.findViewById(R.id.Layout_childview);
			childHolder.childContent = (LinearLayout) convertView.findViewById(R.id.layout_childcontent);
			childHolder.selfAmtTitle = (TextView) convertView.findViewById(R.id.sMaintenanceRatio_res_activity_expandable_list_view_child_selfamt_title_textView);
			childHolder.selfAmt = (TextView) convertView.findViewById(R.id.sMaintenanceRatio_res_activity_expandable_list_view_child_selfamt_textView);
			childHolder.crAmtTitle = (TextView) convertView.findViewById(R.id.sMaintenanceRatio_res_activity_expandable_list_view_child_cramt_title_textView);
			childHolder.crAmt = (TextView) convertView.findViewById(R.id.sMaintenanceRatio_res_activity_expandable_list_view_child_cramt_textView);
			childHolder.ratio = (TextView) convertView.findViewById(R.id.sMaintenanceRatio_res_activity_expandable_list_view_child_ratio_textView);
			
			ScreenScaler.getInstance(getContext()).scaleView(childHolder.layoutChild);
			ScreenScaler.getInstance(getContext()).scaleView(childHolder.childContent);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.selfAmt);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.crAmt);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.ratio);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.selfAmtTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.crAmtTitle);
			// The ratio title is scaled but not kept in the holder, because nothing here rebinds
			// it.
			ScreenScaler.getInstance(getContext()).scaleTextView(
					(TextView)convertView.findViewById(R.id.sMaintenanceRatio_res_activity_expandable_list_view_child_ratio_title_textView));
			
			childHolder.icon = (ImageView)convertView.findViewById(R.id.imageicon);
			ScreenScaler.getInstance(getContext()).scaleView(childHolder.icon);
			
			convertView.setTag(childHolder);
		}
		else 
		{ // get view
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		
		// The ttype cell is cast to DefaultColorTheme to read its name, and that name picks which
		// pair of amounts the child shows. A margin-purchase row fills the two lines with selfamt
		// and cramt, while a short-sale row uses gramt and dnamt, each under its own pair of
		// labels. Any other type leaves those four views as they were.
		final String ttypeText = ((DefaultColorTheme) (maintenanceData.getRowValue(SMaintenanceRatioResDataEnumType_Garvario.ttype, groupPosition))).getName();
		if( GarvarioDefineHelper.isMarginPurchase(ttypeText) )
		{
			TextBinder.bindText(childHolder.selfAmtTitle,
					hostContext.getString(com.garvario.securities.mBroker.R.string.mbkapp_string_view_smaintenanceRatio_res_activity_expandable_list_view_child_selfamt_title));
			TextBinder.bindText(childHolder.selfAmt,
					maintenanceData.getRowValue(SMaintenanceRatioResDataEnumType_Garvario.selfamt, groupPosition));
			TextBinder.bindText(childHolder.crAmtTitle,
					hostContext.getString(com.garvario.securities.mBroker.R.string.mbkapp_string_view_smaintenanceRatio_res_activity_expandable_list_view_child_cramt_title));
			TextBinder.bindText(childHolder.crAmt,
					maintenanceData.getRowValue(SMaintenanceRatioResDataEnumType_Garvario.cramt, groupPosition));
		}
		else if( GarvarioDefineHelper.isShortSale(ttypeText) )
		{
			TextBinder.bindText(childHolder.selfAmtTitle,
					hostContext.getString(com.garvario.securities.mBroker.R.string.mbkapp_string_view_smaintenanceRatio_res_activity_expandable_list_view_child_gramt_title));
			TextBinder.bindText(childHolder.selfAmt,
					maintenanceData.getRowValue(SMaintenanceRatioResDataEnumType_Garvario.gramt, groupPosition));
			TextBinder.bindText(childHolder.crAmtTitle,
					hostContext.getString(com.garvario.securities.mBroker.R.string.mbkapp_string_view_smaintenanceRatio_res_activity_expandable_list_view_child_dnamt_title));
			TextBinder.bindText(childHolder.crAmt,
					maintenanceData.getRowValue(SMaintenanceRatioResDataEnumType_Garvario.dnamt, groupPosition));
		}
		
		// The ratio is bound for every row, whatever its trade type.
		TextBinder.bindText(childHolder.ratio,
				maintenanceData.getRowValue(SMaintenanceRatioResDataEnumType_Garvario.ratio, groupPosition));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		// Every group has exactly one child: the detail line for its row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		if(maintenanceData != null
			&& maintenanceData.getRows() != null)
		{
			return maintenanceData.getRows().get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() 
	{
		// The group count is the row count, so with no response or no rows the list asks for no
		// group or child views.
		if(	  maintenanceData != null
			&& maintenanceData.getRows() != null)
		{
			return maintenanceData.getRows().size();
		}
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) 
	{
		if (convertView == null)
		{
			groupHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_maintenance_ratio_res_group, null);
			
			groupHolder.layoutGroup = (RelativeLayout) convertView.findViewById(R.id.Layout_groupview);
			groupHolder.groupContent = (LinearLayout) convertView.findViewById(R.id.layout_groupviewcontent);
			groupHolder.stockName = (TextView) convertView.findViewById(R.id.sMaintenanceRatio_res_activity_stocknm_textView);
			groupHolder.marketPrice = (TextView) convertView.findViewById(R.id.sMaintenanceRatio_res_activity_mprice_textView);
			groupHolder.qty = (TextView) convertView.findViewById(R.id.sMaintenanceRatio_res_activity_qty_textView);
			groupHolder.orderType = (TextView) convertView.findViewById(R.id.sMaintenanceRatio_res_activity_ttype_textView);

			ScreenScaler.getInstance(getContext()).scaleView(groupHolder.layoutGroup);
			ScreenScaler.getInstance(getContext()).scaleView(groupHolder.groupContent);
			ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.stockName);
			ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.marketPrice);
			ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.qty);
			ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.orderType);
			
			groupHolder.icon = (ImageView)convertView.findViewById(R.id.imageicon);
			ScreenScaler.getInstance(getContext()).scaleView(groupHolder.icon);
			
			convertView.setTag(groupHolder);
		} 
		else 
		{
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		
		// The icon shows only while the group is collapsed.
		if( true == isExpanded )		 groupHolder.icon.setVisibility(View.GONE);
		else 							 groupHolder.icon.setVisibility(View.VISIBLE);

		TextBinder.bindText(groupHolder.stockName,
				maintenanceData.getRowValue(SMaintenanceRatioResDataEnumType_Garvario.stocknm, groupPosition));
		TextBinder.bindText(groupHolder.marketPrice,
				maintenanceData.getRowValue(SMaintenanceRatioResDataEnumType_Garvario.mprice, groupPosition));
		TextBinder.bindText(groupHolder.qty,
				maintenanceData.getRowValue(SMaintenanceRatioResDataEnumType_Garvario.qty, groupPosition));
		TextBinder.bindText(groupHolder.orderType,
				maintenanceData.getRowValue(SMaintenanceRatioResDataEnumType_Garvario.ttypename, groupPosition));

		//--- Autofit Mode ---//
		final ScreenScaler scaler = ScreenScaler.getInstance(context);
		// Fits the stock name's text size to a width of scaled 68 less scaled 7. This runs after
		// the text is bound, so the current name is the one measured.
		ViewSizer.fitTextSize(ScreenScaler.getInstance(getContext()), groupHolder.stockName,
				scaler.scaleWidth(68.0) - scaler.scaleWidth(7.0), 13.0, 8.0);
		
		return convertView;
	}
	
	/**
	 * Widgets of a group row, looked up once per inflated view.
	 */
	private class GroupViewHolder 
	{
		RelativeLayout layoutGroup;
		LinearLayout groupContent;
		TextView stockName, marketPrice, qty, orderType;
		ImageView icon;
	}
	
	/**
	 * Widgets of a child row. The icon is scaled but not otherwise touched here.
	 */
	private class ChildViewHolder 
	{
		RelativeLayout layoutChild;
		LinearLayout childContent;
		TextView selfAmtTitle, selfAmt, crAmtTitle, crAmt, ratio;
		ImageView icon;
	}
}
