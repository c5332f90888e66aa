/*
 * Shows bank balance entries in an expandable list with five fixed groups, one per amount type,
 * and one child row per entry under every group. The constructor reads seven cell values from each
 * entry into parallel string lists, so index i in every list belongs to the i-th entry. The view
 * methods then pick a list by group index and a value by child index. Group 2 is the only group
 * whose rows also show the bank account; the other groups hide that row. With no entries there are
 * no groups at all.
 */
package app.bankbalance.ui;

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

import util.log.Logger;

import garvario.ui.component.TextBinder;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import telbeVik.format.SBBankBalance.BankBalanceEntry;
import telbeVik.format.SBBankBalance.SBBankBalanceDataResEnumType_GarvarioG;

class BankBalanceAdapter extends ExpandableOrderAdapter {
	/**
	 * Entries as passed in. getGroupCount and getChild read this list directly, while the string
	 * lists below are built once in the constructor and do not follow later changes to it.
	 */
	private ArrayList<BankBalanceEntry> items = null;
	/**
	 * Context used to inflate both the group rows and the child rows.
	 */
	private Context context4 = null;
	
	/**
	 * Parallel per-entry columns: all seven lists get one value per entry in the same loop, so
	 * they always have equal length and share their indexes with items.
	 */
	private final ArrayList<String> canUseAmounts = new ArrayList<>();
	private final ArrayList<String> t1Amounts = new ArrayList<>();
	private final ArrayList<String> balances = new ArrayList<>();
	private final ArrayList<String> buyAmounts = new ArrayList<>();
	private final ArrayList<String> sellAmounts = new ArrayList<>();
	private final ArrayList<String> bankAccounts = new ArrayList<>();
	private final ArrayList<String> currencies = new ArrayList<>();
	
	BankBalanceAdapter(Context context, ArrayList<BankBalanceEntry> balances, ExpandableListView parentView) {
		super(context, parentView);
		
		this.items = balances;
		this.context4 = context;

		// Reading every column up front turns each bind into a list lookup. A null list fails here
		// with a NullPointerException, and an empty list leaves every column empty and
		// getGroupCount at 0.
		for (BankBalanceEntry item : balances) {
			canUseAmounts.add(item.toCell(SBBankBalanceDataResEnumType_GarvarioG.CanUseAmt).getValue());
			t1Amounts.add(item.toCell(SBBankBalanceDataResEnumType_GarvarioG.T1Amt).getValue());
			// The this prefix is required because the parameter named balances hides this field.
			this.balances.add(item.toCell(SBBankBalanceDataResEnumType_GarvarioG.Bal).getValue());
			buyAmounts.add(item.toCell(SBBankBalanceDataResEnumType_GarvarioG.BuyAmt).getValue());
			sellAmounts.add(item.toCell(SBBankBalanceDataResEnumType_GarvarioG.SellAmt).getValue());
			bankAccounts.add(item.toCell(SBBankBalanceDataResEnumType_GarvarioG.BankAcc).getValue());
			currencies.add(item.toCell(SBBankBalanceDataResEnumType_GarvarioG.CurrTXT).getValue());
		}
	}
	
	/**
	 * Caches the views of one inflated child row. It is stored as the row's tag so that a recycled
	 * row skips findViewById and scaling.
	 */
	private class ChildHolder {
		RelativeLayout layoutRoot;
		LinearLayout layoutContent;

		TextView currTitleText;
		TextView currValueText;
		TextView balanceTitleText;
		TextView balanceValueText;
		LinearLayout bankAccLayout;
		TextView bankAccTitleText;
		TextView bankAccValueText;
	}
	
	private class GroupHolder {
		TextView titleText;
	}
	
	/**
	 * Every group has one child per entry, because each column list holds one value per entry. The
	 * count is taken from canUseAmounts, which has that same length; for example, three entries
	 * give three children in each of the five groups.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {

		ArrayList<String> item = null;
		
		try {
			
			item = canUseAmounts;
						
		} catch (Exception e) {
			
			Logger.d("RDLog:", e);
			
			switch (groupPosition) {
			
			case 0:
				item = canUseAmounts;
				break;
				
			case 1:
				item = t1Amounts;
				break;
				
			case 2:
				item = balances;
				break;
				
			case 3:
				item = buyAmounts;
				break;
				
			case 4:
				item = sellAmounts;
				break;

			default:
				item = canUseAmounts;
			}
		}
		
		return item.size();
	}

	/**
	 * Returns the whole column list for the group. Indexes past 4 give null, and the list does not
	 * ask for them because getGroupCount is at most 5.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		switch (groupPosition) {
		case 0:
			return canUseAmounts;
		case 1:
			return t1Amounts;
		case 2:
			return balances;
		case 3:
			return buyAmounts;
		case 4:
			return sellAmounts;
		default:
			return null;
		}
	}

	@Override
	public int getGroupCount() {
		// Five groups when there is at least one entry. With no entries the adapter is empty,
		// which lets the list show its empty view.
		return items.size() == 0 ? 0 : 5;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		GroupHolder holder = null;
		
		if (convertView == null) {
			// Inflated against parent without attaching, so the row gets the parent's layout
			// params. The holder and the scaling are set up once per newly inflated row.
			convertView = LayoutInflater.from(context4).inflate(R.layout.cathayg_layout_fragment_bank_balance_res_group, parent, false);
			
			holder = new GroupHolder();
			holder.titleText = (TextView)convertView.findViewById(R.id.cathayg_layout_fragment_bank_balance_res_group_cell);
			
			//Scale
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.titleText);
			
			convertView.setTag(holder);
			
		} else {
			holder = (GroupHolder)convertView.getTag();
		}
				
		// The title is rebound on every call because a recycled row may still carry another
		// group's title.
		switch (groupPosition) {
		
		case 0:
			TextBinder.bindText(holder.titleText, "下單可用金額");
			break;
			
		case 1:
			TextBinder.bindText(holder.titleText, "在途款金額");
			break;

		case 2:
			TextBinder.bindText(holder.titleText, "前日銀行餘額");
			break;
			
		case 3:
			TextBinder.bindText(holder.titleText, "今日已委買金額");
			break;
			
		case 4:
			TextBinder.bindText(holder.titleText, "今日賣出金額");
			break;
		}		
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Returns the whole entry for the child index whatever the group. The group decides only which
	 * of the entry's values the child row displays.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildHolder holder = null;
		
		if (convertView == null) {
			// Inflated with the parent's layout params but not attached. Lookups and scaling
			// happen once here, and later binds reuse the holder from the tag.
			convertView = LayoutInflater.from(context4).inflate(R.layout.cathayg_layout_fragment_bank_balance_res_child_special, parent, false);
			
			holder = new ChildHolder();
			holder.layoutRoot = (RelativeLayout)convertView.findViewById(R.id.Layout_childview);
			holder.layoutContent = (LinearLayout)convertView.findViewById(R.id.layout_childcontent);
			
			holder.currTitleText = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_curr_title_textView);
			holder.currValueText = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_curr_value_textView);
			
			holder.balanceTitleText = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_balance_title_textView);
			holder.balanceValueText = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_balance_value_textView);
			
			holder.bankAccLayout = (LinearLayout)convertView.findViewById(R.id.sorder_res_fragment_childView_bankacc_layout);
			holder.bankAccTitleText = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_bankacc_title_textView);
			holder.bankAccValueText = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_bankacc_value_textView);
			
			//Scale
			ScreenScaler.getInstance(getContext()).scaleView(holder.layoutRoot);
			ScreenScaler.getInstance(getContext()).scaleView(holder.layoutContent);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.currTitleText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.currValueText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.balanceTitleText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.balanceValueText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.bankAccTitleText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.bankAccValueText);
						
			convertView.setTag(holder);
			
		}else{
			
			holder = (ChildHolder)convertView.getTag();
		}
		

		// the bank balance group also shows the bank account
		if (groupPosition == 2) {
			
			// Bank balance rows fill all three label and value pairs. They make the account row
			// visible again, because a recycled row may have had it hidden by another group.
			TextBinder.bindText(holder.currTitleText, "幣別");
			TextBinder.bindText(holder.balanceTitleText, "金額");
			TextBinder.bindText(holder.bankAccTitleText, "銀行帳號");
			TextBinder.bindText(holder.currValueText, currencies.get(childPosition));
			holder.bankAccLayout.setVisibility(View.VISIBLE);
			TextBinder.bindText(holder.balanceValueText, balances.get(childPosition));
			TextBinder.bindText(holder.bankAccValueText, bankAccounts.get(childPosition));
						
		} else {
			
			// Other groups show only currency and amount. The account row must be set GONE here,
			// since the recycled view may come from group 2 with that row visible.
			TextBinder.bindText(holder.currTitleText, "幣別");
			TextBinder.bindText(holder.balanceTitleText, "金額");
			TextBinder.bindText(holder.currValueText, currencies.get(childPosition));
			holder.bankAccLayout.setVisibility(View.GONE);
			
			// The amount column follows the group index: 0 reads canUseAmounts, 1 t1Amounts, 3
			// buyAmounts and 4 sellAmounts, while group 2 never reaches this switch. For example,
			// group 3, child 1 shows buyAmounts.get(1).
			switch (groupPosition) {
			
			case 0:
				TextBinder.bindText(holder.balanceValueText, canUseAmounts.get(childPosition));
				break;
				
			case 1:
				TextBinder.bindText(holder.balanceValueText, t1Amounts.get(childPosition));
				break;
				
			case 3:
				TextBinder.bindText(holder.balanceValueText, buyAmounts.get(childPosition));
				break;
				
			case 4:
				TextBinder.bindText(holder.balanceValueText, sellAmounts.get(childPosition));
				break;
			}
		}
		
		return convertView;
	}

	/**
	 * Empty body, so expanding a group does no further work in this adapter.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}
}
