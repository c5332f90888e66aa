/*
 * Shows deposit and withdrawal records in an expandable list where each record is one group with
 * exactly one child row of details. The constructor keeps only the records whose displayed
 * currency name equals the selected currency, unless that currency is "全部", and every getter reads
 * that list by group position. Group rows show the date, time and currency, with the amount in
 * either the deposit or the withdrawal column. Child rows show the bank type and account, the
 * type, and a code or a message. Row views are reused through holders stored in each view's tag,
 * and the expand icon reports taps to OnExpandClickListener.
 */
package app.ui.withdrawal;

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

import java.util.ArrayList;

import app.base.ExpandableOrderAdapter;
import garvario.ui.component.TextBinder;
import telbeVik.status.DefaultColorTheme;
import telbeVik.format.FWithdrawal.FWithdrawalResEnumType_Garvario;
import telbeVik.format.FWithdrawal.WithdrawalRecord;
import util.log.Logger;
import app.layout.ScreenScaler;

public class WithdrawalResAdapter extends ExpandableOrderAdapter
{
	/** 選項按鈕監聽者 */
	private OnExpandClickListener listener = null;
    /** 群組資料 */
    private ArrayList<WithdrawalRecord> results = null;
    
    /**
     * Holders of the row being bound; they are overwritten on every getGroupView or getChildView
     * call and mean something only within that call.
     */
    private GroupViewHolder groupHolder = null;
    private ChildViewHolder childHolder = null;
    private LayoutInflater inflater = null;
    
    /**
     * Called when a group's icon is tapped, with the group position and the expanded state the row
     * had when it was last bound.
     */
    public interface OnExpandClickListener {
		public void onExpandClick(int groupPosition, boolean isExpanded);
	}
    
    /**
     * Filtering happens once here, so with a specific currency, later changes to the caller's list
     * do not reach this adapter; with "全部" the caller's list itself is kept.
     */
    public WithdrawalResAdapter(
		Context context, ExpandableListView expandableListView, 
		String selectedCurrency, ArrayList<WithdrawalRecord> results,
		OnExpandClickListener listener)
    {
        super(context, expandableListView);
        this.context = context;
        this.results = filterByCurrency(results, selectedCurrency);
        this.inflater = LayoutInflater.from(getContext());
        this.listener = listener;
	}
        
	/**
	 * The object formatForDisplay returns for Currency must be a DefaultColorTheme or the cast
	 * throws; its name must equal the currency string exactly.
	 */
	private boolean matchesCurrency(WithdrawalRecord record, String currency) {
		return ((DefaultColorTheme)record.formatForDisplay(FWithdrawalResEnumType_Garvario.Currency)).getName().equals(currency);
	}
    
    /**
     * For "全部" the caller's list is returned unchanged, even if it is null, and a null list
     * otherwise also gives null, which getGroupCount treats as zero groups. In all other cases a
     * new list keeps the matching records in their original order. For example, records named A,
     * B, A filtered by A give a two-element list holding the first and third.
     */
    private ArrayList<WithdrawalRecord> filterByCurrency(ArrayList<WithdrawalRecord> records, String selectedCurrency) {
		if(selectedCurrency.equals("全部"))
			return records;
		if(records == null)
			return null;
		
		ArrayList<WithdrawalRecord> filterResults = new ArrayList<WithdrawalRecord>();
		for(WithdrawalRecord wdRecord : records) {
			if(matchesCurrency(wdRecord, selectedCurrency)) {
				filterResults.add(wdRecord);
			}
		}
		return filterResults;
	}

	/*(non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every group has one child, and that child is the group's own record, so childPosition is
		// ignored.
		return results.get(groupPosition);
	}
    
	/*(non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        //先由 convertView 取出存放在裡面的 holderView
		if(convertView == null) {
			// A new row is inflated, and its views are looked up and scaled, only once; the holder
			// saved in the tag lets recycled rows skip this work.
			childHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_future_hwithdrawal_res_child, null);
		
			childHolder.childLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_childview);
			childHolder.childContent = (LinearLayout) convertView.findViewById(R.id.layout_childcontent);
			childHolder.rpriceText = (TextView) convertView.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_rprice_textView);
			childHolder.feeText = (TextView) convertView.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_Fee_textView);
			childHolder.ordnoText = (TextView) convertView.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_osordno_textView);
			//欄位標題
			childHolder.rpriceTitleText= (TextView) convertView.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_rprice_title_textView);
			childHolder.ordnoLayout=(LinearLayout)convertView.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_ordno_linearlayout);
			childHolder.iconView = (ImageView) convertView.findViewById(R.id.imageicon);
			
			ScreenScaler.getInstance(getContext()).scaleView(childHolder.childLayout);
			ScreenScaler.getInstance(getContext()).scaleView(childHolder.childContent);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.rpriceText);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.feeText);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.ordnoText);
			ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.rpriceTitleText);
			ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_Fee_title_textView));
			ScreenScaler.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_osordno_title_textView));
			ScreenScaler.getInstance(getContext()).scaleView(childHolder.iconView);
			
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}
    	
    	// The child shows the same record as its group, which is why childPosition plays no part.
    	WithdrawalRecord record = results.get(groupPosition);
		
    	TextBinder.bindText(childHolder.rpriceText, record.formatForDisplay(FWithdrawalResEnumType_Garvario.BankTypeAndAccount));
    	TextBinder.bindText(childHolder.feeText, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Type));
    	// When Code equals "失敗", the Text field is shown in its place, so this column shows a
    	// message instead of the code.
    	if(record.getValue(FWithdrawalResEnumType_Garvario.Code).equals("失敗"))
    		TextBinder.bindText(childHolder.ordnoText, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Text));
    	else
    		TextBinder.bindText(childHolder.ordnoText, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Code));
    	
        return convertView;
    }

	/*(non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one, matching getChild and getChildView, which both use the group's record.
		return 1;
	}
	
	/*(non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return results.get(groupPosition);
	}

	/*(non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount() {
		// Zero when the filtered list is null, which happens when a null list reached the
		// constructor.
		int groupSize = 0;
		if(results != null)
			groupSize = results.size();
		return groupSize;
	}

	/*(non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
            View convertView, ViewGroup parent) 
    {
		//先由 convertView 取出存放在裡面的 holderView
		if(convertView == null) {
			// Same holder pattern as getChildView: inflate, look up and scale once, then keep the
			// holder in the tag.
			groupHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_future_hwithdrawal_res_group, null);
			
			groupHolder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_groupview);
			groupHolder.groupContent = (LinearLayout) convertView.findViewById(R.id.LinearLayout);
			groupHolder.timeLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_time);
			groupHolder.dateText = (TextView) convertView.findViewById(R.id.fhwithdrawal_res_date_tv);
			groupHolder.timeText = (TextView) convertView.findViewById(R.id.fhwithdrawal_res_time_tv);
			groupHolder.currencyLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_currency);
			groupHolder.currencyText = (TextView) convertView.findViewById(R.id.fhwithdrawal_res_currency_tv);
			groupHolder.depositText = (TextView) convertView.findViewById(R.id.fhwithdrawal_res_deposit_tv);
			groupHolder.withdrawalText = (TextView) convertView.findViewById(R.id.fhwithdrawal_res_withdrawal_tv);
			
			ScreenScaler.getInstance(getContext()).scaleView(groupHolder.groupLayout);
			ScreenScaler.getInstance(getContext()).scaleView(groupHolder.groupContent);
			ScreenScaler.getInstance(getContext()).scaleView(groupHolder.timeLayout);
			ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.dateText);
			ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.timeText);
			ScreenScaler.getInstance(getContext()).scaleView(groupHolder.currencyLayout);
			ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.currencyText);
			ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.depositText);
			ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.withdrawalText);
			groupHolder.iconView = (ImageView) convertView.findViewById(R.id.imageicon);
			ScreenScaler.getInstance(getContext()).scaleView(groupHolder.iconView);
			
			convertView.setTag(groupHolder); 
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		
		// The record is looked up by position on every bind, because a recycled row may have shown
		// another record.
		WithdrawalRecord record = results.get(groupPosition);
	    
		TextBinder.bindText(groupHolder.dateText, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Orddt));
		TextBinder.bindText(groupHolder.timeText, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Ordtm));
		TextBinder.bindText(groupHolder.currencyText, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Currency));
	    
		// Cdtype "1" puts the amount in the deposit column and "2" in the withdrawal column. The
		// other column is cleared because a recycled row may still hold the old amount. Any other
		// value is logged and both columns are cleared.
		if(record.getValue(FWithdrawalResEnumType_Garvario.Cdtype).equals("1")) {
			TextBinder.bindText(groupHolder.depositText, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Orignamt));
			groupHolder.withdrawalText.setText("");
		}
		else if(record.getValue(FWithdrawalResEnumType_Garvario.Cdtype).equals("2")) {
			TextBinder.bindText(groupHolder.withdrawalText, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Orignamt));
			groupHolder.depositText.setText("");
		}
		else {
			Logger.logMessage("RD", "Cdtype Wrong");
			groupHolder.depositText.setText("");
			groupHolder.withdrawalText.setText("");
		}
		// 設定監聽器
		groupHolder.iconView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										listener.onExpandClick(groupPosition, isExpanded);
									}
								});

		// The icon is hidden while the group is expanded, so under normal use taps come only from
		// collapsed groups.
		if(isExpanded)
			groupHolder.iconView.setVisibility(View.GONE);
		else
			groupHolder.iconView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Views of one group row, kept in the row's tag so that rebinding needs no lookups.
     */
    private class GroupViewHolder {
    	RelativeLayout groupLayout = null;
        LinearLayout groupContent = null;
        
    	LinearLayout timeLayout = null;
    	TextView dateText = null;
    	TextView timeText = null;
    	LinearLayout currencyLayout = null;
    	TextView currencyText = null;
    	TextView depositText = null;
    	TextView withdrawalText = null;
    	//itemIcon
    	ImageView iconView = null;
    }
    
    /**
     * Views of one child row, kept in the row's tag so that rebinding needs no lookups.
     */
    private class ChildViewHolder {
    	RelativeLayout childLayout = null;
        LinearLayout childContent = null;
        
    	TextView rpriceText = null;
    	TextView feeText = null;
    	TextView ordnoText = null;
    	//欄位標題
    	TextView rpriceTitleText= null;
    	LinearLayout ordnoLayout=null;
    	
    	//itemIcon
    	ImageView iconView = null;
    }
}
