/*
 * Shows a list of transaction result rows as an expandable list in which each group row holds a
 * short summary and its single child holds the details. Both getGroupView and getChildView use a
 * holder stored in the view's tag: when a new view is inflated, its widgets are looked up and
 * sized through ScreenScaler once, and a recycled view reuses them. Each bind reads fields from
 * the same ResultRow by enum key and writes them with TextBinder. A tap on the group's price text
 * is passed to TransactionListener.onSelect with that row.
 */
package app.order.history;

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

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;
import melreRen.tools.ViewSizer;
import telbeVik.format.SBHTransaction.ResultRow;

import telbeVik.format.SBHTransaction.SBHTransactionResDataEnumType_GarvarioG;

/**
 * Adapter over a list of ResultRow where group position and list index are the same.
 */
public class HistoryExpandableAdapter extends ExpandableOrderAdapter {

	private final LayoutInflater inflater;
	private final TransactionListener listener;
	
	/**
	 * The caller's list is stored as given, not copied, so later changes to it change what the
	 * adapter reports; null is treated as an empty list by the count and group lookups.
	 */
	private final ArrayList<ResultRow> transactions;
	
	public HistoryExpandableAdapter(Context context, ExpandableListView elv,
			ArrayList<ResultRow> transactions, TransactionListener listener) {
		super(context, elv);
		this.inflater = LayoutInflater.from(context);
		this.transactions = transactions;
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		// With a null list there are zero groups, so the adapter can be built before any data
		// exists.
		return (transactions == null) ? 0 : transactions.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every transaction has exactly one detail child, whatever the group position.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (transactions == null) ? null : transactions.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because the only child is the group's own row; getChildView
		// reads its fields from that same row.
		return transactions.get(groupPosition);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		View groupView = null;
		
		// A new view is inflated only when there is none to recycle; scaling is done here once, so
		// a recycled view keeps its sizes and is not scaled again.
		if (convertView == null) {
			holder = new GroupHolder();
			// Inflated with a null root, which the InflateParams suppression covers, so the view
			// is not attached to the parent here.
			groupView = inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_transaction_history_res_group, null);	
			holder.layoutRoot = (LinearLayout) groupView.findViewById(R.id.LinearLayout);
			holder.layoutStockNameBsType = (LinearLayout) groupView.findViewById(R.id.linearLayout_stockname_bstype);
			holder.layoutOtime = (LinearLayout) groupView.findViewById(R.id.linearLayout_otime);
			holder.stockNameText = (TextView) groupView.findViewById(R.id.sorder_res_activity_expandableListView_group_Stocknm_textView);
			holder.bsTypeText = (TextView) groupView.findViewById(R.id.sorder_res_activity_expandableListView_group_BSType_textView);
			holder.otimeText = (TextView) groupView.findViewById(R.id.sorder_res_activity_expandableListView_group_otime_textView);
			holder.odateText = (TextView) groupView.findViewById(R.id.sorder_res_activity_expandableListView_group_odate_textView);
			holder.oqtyText = (TextView) groupView.findViewById(R.id.sorder_res_activity_expandableListView_group_oqty_textView);
			holder.priceText = (TextView) groupView.findViewById(R.id.sorder_res_activity_expandableListView_group_Price_textView);
			holder.icon = (ImageView) groupView.findViewById(R.id.imageicon);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.stockNameText);
			ScreenScaler.getInstance(getContext()).scaleView(holder.icon);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.bsTypeText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.otimeText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.odateText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.oqtyText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.priceText);

			ScreenScaler.getInstance(getContext()).scaleView(holder.layoutRoot);
			ScreenScaler.getInstance(getContext()).scaleView(holder.layoutStockNameBsType);
			ScreenScaler.getInstance(getContext()).scaleView(holder.layoutOtime);
			
			// The holder travels with the view so the else branch can recover its widgets without
			// findViewById.
			groupView.setTag(holder);			
		} else {
			groupView = convertView;
			holder = (GroupHolder) convertView.getTag();
		}

		// Declared final so the click listener below can capture this exact row.
		final ResultRow row = transactions.get(groupPosition);
		// Group->textView
		TextBinder.bindText(holder.stockNameText,
				row.getValue(SBHTransactionResDataEnumType_GarvarioG.Stk));
		TextBinder.bindText(holder.bsTypeText,
				row.getValue(SBHTransactionResDataEnumType_GarvarioG.BsTXTFormat));
		TextBinder.bindText(holder.otimeText,
				row.getValue(SBHTransactionResDataEnumType_GarvarioG.StTimeFormat));
		TextBinder.bindText(holder.odateText,
				row.getValue(SBHTransactionResDataEnumType_GarvarioG.StDateFormat));
		TextBinder.bindText(holder.oqtyText,
				row.getValue(SBHTransactionResDataEnumType_GarvarioG.StQty));
		TextBinder.bindText(holder.priceText,
				row.getValue(SBHTransactionResDataEnumType_GarvarioG.StPrice));
		// A new listener is set on every bind, so a recycled view reports the row it shows now
		// rather than the one it was created for.
		holder.priceText.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				listener.onSelect(row);				
			}
		});
		// The group icon is shown only while the group is collapsed and hidden once it expands.
		holder.icon.setVisibility(isExpanded? View.GONE : View.VISIBLE);
		return groupView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		View childView = null;
		
		// Same holder pattern as the group view: lookup and scaling happen only on first
		// inflation. The title TextViews are looked up and scaled here but get no text from this
		// adapter.
		if (convertView == null) {
			holder = new ChildHolder();
			childView = inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_transaction_history_res_child, null);
			holder.layoutRoot = (RelativeLayout) childView.findViewById(R.id.Layout_childview);
			holder.layoutContent = (LinearLayout) childView.findViewById(R.id.layout_childcontent);
			holder.icon = (ImageView) childView.findViewById(R.id.imageicon);
			holder.productNameTitle = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_producName_title_textView);
			holder.productNameText = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_producName_value_textView);
			holder.marketTypeTitle = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_marketType_title_textView);
			holder.marketTypeText = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_marketType_value_textView);
			holder.currencyTitle = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_foreigCurrency_title_textView);
			holder.currencyText = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_foreigCurrency_value_textView);
			holder.stlPriceTitle = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_stlPrice_title_textView);
			holder.stlPriceText = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_stlPrice_value_textView);
			holder.taxTitle = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_tax_title_textView);
			holder.taxText = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_tax_value_textView);
			holder.feeTitle = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_fee_title_textView);
			holder.feeText = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_fee_value_textView);
			holder.entrustTimeTitle = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_entrusTime_title_textView);
			holder.entrustTimeText = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_entrusTime_value_textView);
			holder.recentDaysTitle = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_recentdays_title_textView);
			holder.recentDaysText = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_recentdays_value_textView);
			holder.originTitle = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_origin_title_textView);
			holder.originText = (TextView) childView.findViewById(R.id.sorder_res_fragment_childView_origin_value_textView);
			ScreenScaler.getInstance(getContext()).scaleView(holder.layoutRoot);
			ScreenScaler.getInstance(getContext()).scaleView(holder.layoutContent);
			ScreenScaler.getInstance(getContext()).scaleView(holder.icon);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.productNameTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.productNameText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.marketTypeTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.marketTypeText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.currencyTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.currencyText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.stlPriceTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.stlPriceText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.taxTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.taxText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.feeTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.feeText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.entrustTimeTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.entrustTimeText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.recentDaysTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.recentDaysText);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.originTitle);
			ScreenScaler.getInstance(getContext()).scaleTextView(holder.originText);
			childView.setTag(holder);
		} else {
			childView = convertView;
			// The cast assumes every recycled child view was created by this method with a
			// ChildHolder tag.
			holder = (ChildHolder) childView.getTag();
		}
		// Child -> TextView
		TextBinder.bindText(holder.productNameText,
				transactions.get(groupPosition).getValue(SBHTransactionResDataEnumType_GarvarioG.StkNm));
		
		TextBinder.bindText(holder.marketTypeText,
				transactions.get(groupPosition).getValue(SBHTransactionResDataEnumType_GarvarioG.MTypeTXT));
		TextBinder.bindText(holder.currencyText,
				transactions.get(groupPosition).getValue(SBHTransactionResDataEnumType_GarvarioG.CurrTXT));
		TextBinder.bindText(holder.stlPriceText,
				transactions.get(groupPosition).getValue(SBHTransactionResDataEnumType_GarvarioG.StAmt));
		TextBinder.bindText(holder.taxText,
				transactions.get(groupPosition).getValue(SBHTransactionResDataEnumType_GarvarioG.Fee));
		TextBinder.bindText(holder.feeText,
				transactions.get(groupPosition).getValue(SBHTransactionResDataEnumType_GarvarioG.OtherFee));
		TextBinder.bindText(holder.entrustTimeText,
				transactions.get(groupPosition).getValue(SBHTransactionResDataEnumType_GarvarioG.OTimeAddODate));
		TextBinder.bindText(holder.recentDaysText,
				transactions.get(groupPosition).getValue(SBHTransactionResDataEnumType_GarvarioG.SettleDateFormat));
		TextBinder.bindText(holder.originText,
				transactions.get(groupPosition).getValue(SBHTransactionResDataEnumType_GarvarioG.OOrign));
		
		// Runs on every bind after the amount text is set, so the size limit is worked out against
		// the current value within the width of the 200u dimension, with the values 12.0 and 10.0
		// passed through.
		ViewSizer.limitTextSize(ScreenScaler.getInstance(getContext()),
				holder.stlPriceText, 
				childView.getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_200u),
				12.0, 10.0);
		
		return childView;
	}	
	
	/**
	 * Widgets of one group row, kept in the view tag so rebinding a recycled row needs no lookups.
	 */
	private class GroupHolder {
		LinearLayout layoutRoot;
		LinearLayout layoutStockNameBsType;
		LinearLayout layoutOtime;
		TextView stockNameText;
		TextView bsTypeText;
		TextView odateText;
		TextView otimeText;
		TextView priceText;
		TextView oqtyText;
		ImageView icon;
	}
	/**
	 * Widgets of one detail row: each title view has a value view paired with it, plus the layouts
	 * and icon that get scaled.
	 */
	private class ChildHolder {
		RelativeLayout layoutRoot;
		LinearLayout layoutContent;
		TextView productNameTitle;
		TextView productNameText;
		TextView marketTypeTitle;
		TextView marketTypeText;
		TextView currencyTitle;
		TextView currencyText;
		TextView stlPriceTitle;
		TextView stlPriceText;
		TextView taxTitle;
		TextView taxText;
		TextView feeTitle;
		TextView feeText;
		TextView entrustTimeTitle;
		TextView entrustTimeText;
		TextView recentDaysTitle;
		TextView recentDaysText;
		TextView originTitle;
		TextView originText;
		ImageView icon;
	}
	/**
	 * Receives the ResultRow whose price text was tapped in a group row.
	 */
	public interface TransactionListener {
		public void onSelect(ResultRow row);
	}
}
