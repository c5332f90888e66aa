/*
 * Backs an expandable list of unrealized gains in one of two modes. The mode is fixed at
 * construction: per-trade rows come from the Single result, and per-holding summaries come from
 * the Total result. Each group shows one row's headline values. That group's single child shows
 * the rest of the same row, found by the same group position. In Single mode the child also offers
 * a custom-cost button. The button opens a dialog, and a confirmed dialog is passed back to the
 * caller through ItemActionListener along with the row's group position.
 */
package garvario.fragment.OrderRequest.SUnrealizedGainsRes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.base.ExpandableOrderAdapter;
import util.log.Logger;
import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;
import melreRen.tools.ViewSizer;
import telbeVik.format.SCustomCost.CustomCostRecord;
import telbeVik.format.SCustomCost.CustomCostResponse;
import telbeVik.format.SCustomCostModify.CostModifyInputDetail;
import telbeVik.format.SUnrealized.SUnSolmeFenResDetailDataEnumType_Garvario;
import telbeVik.format.SUnrealized.SUnSolmeFenSumResDetailDataEnumType_Garvario;
import telbeVik.format.SUnrealized.SUnrealizedGainsDetailRow;
import telbeVik.format.SUnrealized.SUnrealizedGainsResult;
import telbeVik.format.SUnrealized.UnrealizedGainsDetail;
import telbeVik.format.SUnrealized.UnrealizedGainsSumResult;
import telbeVik.status.DefaultColorTheme;

/**
 * Extends the base adapter with one row per group and exactly one child per group, so every lookup
 * is keyed by groupPosition alone and childPosition is ignored.
 */
class UnrealizedGainsAdapter extends ExpandableOrderAdapter {
	/**
	 * Receives every click this adapter reports, from the group view and from the dialog. It is
	 * dereferenced without a null check, so a non-null listener must be supplied whenever clicks
	 * can happen.
	 */
	private UnrealizedGainsAdapter.ItemActionListener itemListener = null;
	/**
	 * Row source used only when inventoryType is Single.
	 */
	private SUnrealizedGainsResult resData = null;
	/**
	 * Row source used only when inventoryType is Total.
	 */
	private UnrealizedGainsSumResult sumResData = null;
	/**
	 * Optional list of custom-cost records; when null, the custom-cost button stays disabled and
	 * the dialog opens with no record.
	 */
	private CustomCostResponse customCostList = null;
	private LayoutInflater inflater = null;
	/**
	 * Holds whichever group holder was most recently created or fetched from a recycled view; it
	 * is overwritten on every getGroupView call.
	 */
	private UnrealizedGainsAdapter.GroupViewHolder groupHolder = null;
	/**
	 * Holds whichever child holder was most recently bound; childClickListener reads its button id
	 * to recognise clicks from any child's custom-cost button.
	 */
	private UnrealizedGainsAdapter.ChildViewHolder childHolder = null;
	/**
	 * Chooses both the data source and the child layout. Because it is only set at construction,
	 * recycled child views always carry a holder built for the same layout.
	 */
	private SUnrealizedGainsResFragment.SRealtimeInventoryType inventoryType = SUnrealizedGainsResFragment.SRealtimeInventoryType.Total;
	/**
	 * Keeps a reference to the most recently opened custom-cost dialog; each button click replaces
	 * it with a new dialog.
	 */
	private CustomCostDialog customCostDialog = null;
	/**
	 * Bridges the dialog back to the caller: cancelling does nothing, and confirming forwards the
	 * group position the dialog was opened with, plus the user's input.
	 */
	private CustomCostDialog.CustomCostListener dialogListener = new CustomCostDialog.CustomCostListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onConfirm(int groupPosition, CostModifyInputDetail inputData) {
			UnrealizedGainsAdapter.this.itemListener.onCustomCostModified(groupPosition, inputData);
		}
	};

	public UnrealizedGainsAdapter(Context context, ExpandableListView view, SUnrealizedGainsResult resData, UnrealizedGainsSumResult sumResData,
			CustomCostResponse customCostList, UnrealizedGainsAdapter.ItemActionListener itemListener, SUnrealizedGainsResFragment.SRealtimeInventoryType inventoryType) {
		// The base class must hold the context before the inflater is created from getContext()
		// below.
		super(context, view);
		this.resData = resData;
		this.sumResData = sumResData;
		this.customCostList = customCostList;
		this.inflater = LayoutInflater.from(this.getContext());
		this.inventoryType = inventoryType;
		this.itemListener = itemListener;
	}

	/**
	 * Returns the same row object as getGroup, because each group's only child presents that
	 * group's row.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A bad index or other failure while reading the list is logged and turned into null
		// rather than thrown to the list view.
		try {
			if(this.inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
				return this.resData != null && this.resData.getDetailRows() != null ? this.resData.getDetailRows().get(groupPosition) : null;
			} else {
				return this.sumResData != null && this.sumResData.getDetails() != null ? this.sumResData.getDetails().get(groupPosition) : null;
			}
		} catch (Exception e) {
			Logger.d("RDLog:", e);
			return null;
		}
	}

	/**
	 * Builds or recycles the single detail view for a group, then fills it from the row at
	 * groupPosition in the current mode's data.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		CustomCostRecord customCostRec = null;
		// A new view is inflated only when none is offered for reuse; the holder stored in its tag
		// then saves repeated findViewById calls on later binds.
		if(convertView == null) {
			this.childHolder = this.new ChildViewHolder();
			if(this.inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
				// The Single layout has a custom-cost button plus order number and trade date
				// fields, and no currency field. Holder fields for views that are not in the
				// inflated layout stay null.
				convertView = this.inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_unrealized_gains_res_child_single, (ViewGroup)null);
				this.childHolder.customCostButton = (Button)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_yes_CustomCost_textView);
				this.childHolder.orderNo = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_orderno_textView);
				this.childHolder.tradeDate = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_tradedate_textView);
				ScreenScaler.getInstance(this.getContext()).scaleButton(this.childHolder.customCostButton);
				ScreenScaler.getInstance(this.getContext()).scaleTextView(this.childHolder.orderNo);
				ScreenScaler.getInstance(this.getContext()).scaleTextView(this.childHolder.tradeDate);
				ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_orderno_title_textView));
				ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_tradedate_title_textView));
			} else {
				// The Total layout has a currency field and no custom-cost button, order number or
				// trade date, so those holder fields stay null in this mode.
				convertView = this.inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_unrealized_gains_res_child_total, (ViewGroup)null);
				this.childHolder.currency = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_currency_textView);
				ScreenScaler.getInstance(this.getContext()).scaleTextView(this.childHolder.currency);
				ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_currency_title_textView));
			}

			// These views are looked up the same way for both layouts, so both child layouts must
			// define these ids.
			this.childHolder.tradePrice = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_tradeprice_textView);
			this.childHolder.tradePriceTitle = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_tradeprice_title_textView);
			this.childHolder.yesTradeQty = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_yes_tradevol_textView);
			this.childHolder.lastPrice = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_LastPrice_textView);
			this.childHolder.marketValue = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_now_value_textView);
			this.childHolder.cost = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_cost_textView);
			this.childHolder.profit = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_profit_textView);
			this.childHolder.plRatio = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_pl_ratio_textView);
			this.childHolder.basketLayout = (LinearLayout)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_basket_ll);
			this.childHolder.basketText = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_basket_textView);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.childHolder.tradePrice);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.childHolder.yesTradeQty);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.childHolder.lastPrice);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.childHolder.marketValue);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.childHolder.cost);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.childHolder.profit);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.childHolder.plRatio);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.childHolder.basketText);
			ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_tradeprice_title_textView));
			ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_yes_tradevol_title_textView));
			ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_LastPrice_title_textView));
			ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_now_value_title_textView));
			ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_cost_title_textView));
			ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_profit_title_textView));
			ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_pl_ratio_title_textView));
			ScreenScaler.getInstance(this.getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_basket_title_textView));
			this.childHolder.iconImage = (ImageView)convertView.findViewById(R.id.imageicon);
			ScreenScaler.getInstance(this.getContext()).scaleView(this.childHolder.iconImage);
			convertView.setTag(this.childHolder);
		} else {
			// A recycled view already has its holder in the tag; every value below is rebound so
			// no text from the view's previous row remains.
			this.childHolder = (UnrealizedGainsAdapter.ChildViewHolder)convertView.getTag();
		}

		if(this.inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
			// The group position is stored on the button so the shared click listener can find the
			// row to edit without capturing it in a per-row closure.
			this.childHolder.customCostButton.setTag(Integer.valueOf(groupPosition));
			this.childHolder.customCostButton.setOnClickListener(this.childClickListener);
			if(this.customCostList != null) {
				// The row's sequence number is read as a DefaultColorTheme cell and matched
				// against the custom-cost list. A row with no matching record gets a disabled
				// button below.
				String orderNo = ((DefaultColorTheme)this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.SeqNo, groupPosition)).getName();
				customCostRec = this.customCostList.findBySeqNo(orderNo);
			}

			// Single rows show a per-trade price label; the Total branch uses an average-price
			// label for the same view.
			this.childHolder.tradePriceTitle.setText("成交價");
			TextBinder.bindText(this.childHolder.tradePrice, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.TradePrice, groupPosition));
			if(customCostRec != null) {
				this.childHolder.customCostButton.setEnabled(true);
			} else {
				this.childHolder.customCostButton.setEnabled(false);
			}

			TextBinder.bindText(this.childHolder.yesTradeQty, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.YesTodayQty, groupPosition));
			TextBinder.bindText(this.childHolder.lastPrice, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.LastPrice, groupPosition));
			TextBinder.bindText(this.childHolder.cost, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.Cost, groupPosition));
			TextBinder.bindText(this.childHolder.marketValue, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.Marketvalue, groupPosition));
			TextBinder.bindText(this.childHolder.profit, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.Profit, groupPosition));
			TextBinder.bindText(this.childHolder.plRatio, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.pl_ratio, groupPosition));
			TextBinder.bindText(this.childHolder.orderNo, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.OrdNo, groupPosition));
			TextBinder.bindText(this.childHolder.tradeDate, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.tdate, groupPosition));
			TextBinder.bindText(this.childHolder.basketText, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.Basket, groupPosition));
			// The basket row is shown only when the bound basket text is non-empty, for example
			// hidden for a row whose basket value binds as blank.
			this.childHolder.basketLayout.setVisibility(this.childHolder.basketText.getText().length() != 0?View.VISIBLE:View.GONE);
		} else {
			this.childHolder.tradePriceTitle.setText("成交均價");
			TextBinder.bindText(this.childHolder.tradePrice, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.TradePrice, groupPosition));
			TextBinder.bindText(this.childHolder.yesTradeQty, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.YesTodayQty, groupPosition));
			TextBinder.bindText(this.childHolder.lastPrice, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.LastPrice, groupPosition));
			TextBinder.bindText(this.childHolder.cost, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Cost, groupPosition));
			TextBinder.bindText(this.childHolder.marketValue, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Marketvalue, groupPosition));
			TextBinder.bindText(this.childHolder.profit, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Profit, groupPosition));
			TextBinder.bindText(this.childHolder.plRatio, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.pl_ratio, groupPosition));
			TextBinder.bindText(this.childHolder.currency, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Currency, groupPosition));
			// Summary rows have no basket value, so the basket row is always hidden in Total mode.
			this.childHolder.basketLayout.setVisibility(View.GONE);
		}

		// Runs after binding so the cost text is sized for the value just set, within a scaled
		// width of 65 units and the size bounds 12 and 8.
		ViewSizer.fitValueTextSize(ScreenScaler.getInstance(this.getContext()), this.childHolder.cost, ScreenScaler.getInstance(this.getContext()).scaleWidth(65.0D), 12.0D, 8.0D);
		return convertView;
	}

	/**
	 * Always one child, so every group expands to exactly one detail view.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	/**
	 * Picks the list for the current mode. A null result, a missing list or an out-of-range
	 * position all give null; an exception is also logged.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		try {
			return this.inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single ? (this.resData != null && this.resData.getDetailRows() != null ? this.resData.getDetailRows().get(groupPosition) : null) : (this.sumResData != null && this.sumResData.getDetails() != null ? this.sumResData.getDetails().get(groupPosition) : null);
		} catch (Exception e) {
			Logger.d("RDLog:", e);
			return null;
		}
	}

	/**
	 * Counts rows of the active mode only. A null result or null list gives 0 groups, so the list
	 * shows nothing rather than failing.
	 */
	@Override
	public int getGroupCount() {
		return this.inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single?(this.resData != null && this.resData.getDetailRows() != null ? this.resData.getDetailRows().size() : 0):(this.sumResData != null && this.sumResData.getDetails() != null ? this.sumResData.getDetails().size() : 0);
	}

	/**
	 * Builds or recycles the header view for a group, binds its headline values, reattaches the
	 * click handlers and shows the expand icon only while collapsed.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null) {
			this.groupHolder = this.new GroupViewHolder();
			convertView = this.inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_unrealized_gains_res_group, (ViewGroup)null);
			this.groupHolder.groupLayout = (RelativeLayout)convertView.findViewById(R.id.Layout_groupview);
			this.groupHolder.groupContent = (LinearLayout)convertView.findViewById(R.id.layout_groupviewcontent);
			this.groupHolder.stockName = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_stocknm_category_textView);
			this.groupHolder.tradeType = (TextView)convertView.findViewById(R.id.srealizedgains_res_activity_tradetype_category_textView);
			this.groupHolder.tradeVolume = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_tradevol_category_textView);
			this.groupHolder.profit = (TextView)convertView.findViewById(R.id.sRealtimeInventory_res_activity_profit_category_textView);
			ScreenScaler.getInstance(this.getContext()).scaleView(this.groupHolder.groupLayout);
			ScreenScaler.getInstance(this.getContext()).scaleView(this.groupHolder.groupContent);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.groupHolder.stockName);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.groupHolder.tradeType);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.groupHolder.tradeVolume);
			ScreenScaler.getInstance(this.getContext()).scaleTextView(this.groupHolder.profit);
			// setFlags replaces the paint's whole flag set with the given value rather than adding
			// to it, so any flag set earlier on this paint is dropped.
			this.groupHolder.tradeVolume.getPaint().setFlags(8);
			this.groupHolder.iconImage = (ImageView)convertView.findViewById(R.id.imageicon);
			ScreenScaler.getInstance(this.getContext()).scaleView(this.groupHolder.iconImage);
			convertView.setTag(this.groupHolder);
		} else {
			this.groupHolder = (UnrealizedGainsAdapter.GroupViewHolder)convertView.getTag();
		}

		// The stock-name and quantity handlers are recreated on every bind. This matters for
		// recycled views: without it, a reused view would still report the row it showed before.
		if(this.inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
			TextBinder.bindText(this.groupHolder.tradeType, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.TradeType, groupPosition));
			TextBinder.bindText(this.groupHolder.stockName, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.Stocknm, groupPosition));
			TextBinder.bindText(this.groupHolder.tradeVolume, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.TodayQty, groupPosition));
			TextBinder.bindText(this.groupHolder.profit, this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.Profit, groupPosition));
			// Captured as final so the click handlers below report the row this view shows at bind
			// time.
			final SUnrealizedGainsDetailRow detailRow = (SUnrealizedGainsDetailRow)this.resData.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.Detail_Data,groupPosition);
			this.groupHolder.stockName.getPaint().setFlags(8);
			this.groupHolder.stockName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					UnrealizedGainsAdapter.this.itemListener.onStockClick(detailRow);
				}
			});
			this.groupHolder.tradeVolume.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					UnrealizedGainsAdapter.this.itemListener.onQtyClick(detailRow);
				}
			});
		} else {
			TextBinder.bindText(this.groupHolder.tradeType, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.TradeType, groupPosition));
			TextBinder.bindText(this.groupHolder.stockName, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Stocknm, groupPosition));
			TextBinder.bindText(this.groupHolder.tradeVolume, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.TodayQty, groupPosition));
			TextBinder.bindText(this.groupHolder.profit, this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Profit, groupPosition));
			// Total mode reports its clicks through the summary callbacks, which take
			// UnrealizedGainsDetail instead of the per-trade row type.
			final UnrealizedGainsDetail sumDetailRow = (UnrealizedGainsDetail)this.sumResData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Detail_Data,groupPosition);
			this.groupHolder.stockName.getPaint().setFlags(8);
			this.groupHolder.stockName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					UnrealizedGainsAdapter.this.itemListener.onSumStockClick(sumDetailRow);
				}
			});
			this.groupHolder.tradeVolume.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					UnrealizedGainsAdapter.this.itemListener.onSumQtyClick(sumDetailRow);
				}
			});
		}

		// Both text-size fits run after binding, so each uses the new text. The stock name gets
		// the scaled width of 68 minus 7 units, and the profit gets 68 minus 8, each with the size
		// bounds 13 and 8.
		ScreenScaler screenScaler = ScreenScaler.getInstance(this.context);
		double tradeVolumeOffsetLeft = 68.0D;
		ViewSizer.fitLabelTextSize(ScreenScaler.getInstance(this.getContext()), this.groupHolder.stockName, screenScaler.scaleWidth(tradeVolumeOffsetLeft) - screenScaler.scaleWidth(7.0D), 13.0D, 8.0D);
		double profitOffsetLeft = 68.0D;
		ViewSizer.fitValueTextSize(ScreenScaler.getInstance(this.getContext()), this.groupHolder.profit, screenScaler.scaleWidth(profitOffsetLeft) - screenScaler.scaleWidth(8.0D), 13.0D, 8.0D);
		ImageView iv = this.groupHolder.iconImage;
		// The icon is shown only on collapsed groups, so expanding a group hides it and collapsing
		// shows it again.
		if(isExpanded) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Shared by all child views. It reacts only when the clicked view's id equals the custom-cost
	 * button id, then reads the row index from the view's tag as set in getChildView.
	 */
	private View.OnClickListener childClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view.getId() == UnrealizedGainsAdapter.this.childHolder.customCostButton.getId()) {
				SUnrealizedGainsDetailRow detailRow = null;
				CustomCostRecord customCostRec = null;
				int groupPosition = ((Integer)view.getTag()).intValue();
				// The row is looked up again here, not captured at bind time, so the dialog gets
				// the current row at that position in resData.
				detailRow = UnrealizedGainsAdapter.this.resData.getDetailRow(groupPosition);
				if(UnrealizedGainsAdapter.this.customCostList != null) {
					String orderNo = ((DefaultColorTheme)detailRow.getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.SeqNo)).getName();
					customCostRec = UnrealizedGainsAdapter.this.customCostList.findBySeqNo(orderNo);
				}
				// The dialog receives the group position so a later confirm reaches
				// onCustomCostModified with the row it was opened for; the record passed in is
				// null when no custom cost matched.
				UnrealizedGainsAdapter.this.customCostDialog = new CustomCostDialog(UnrealizedGainsAdapter.this.context, groupPosition, UnrealizedGainsAdapter.this.dialogListener, detailRow, customCostRec);
				UnrealizedGainsAdapter.this.customCostDialog.show();
			}

		}
	};

	/**
	 * Caches the header views of one group view; instances live in each view's tag and are filled
	 * once, when that view is inflated.
	 */
	private class GroupViewHolder {
		RelativeLayout groupLayout;
		LinearLayout groupContent;
		TextView stockName;
		TextView tradeType;
		TextView tradeVolume;
		TextView profit;
		ImageView iconImage;

		private GroupViewHolder() {
		}
	}

	/**
	 * Caches the detail views of one child view. Which fields are set depends on the layout the
	 * view was inflated with, so mode-specific fields may be null.
	 */
	private class ChildViewHolder {
		TextView currency;
		TextView tradePriceTitle;
		TextView tradePrice;
		TextView yesTradeQty;
		TextView lastPrice;
		TextView marketValue;
		TextView cost;
		TextView profit;
		TextView plRatio;
		Button customCostButton;
		TextView orderNo;
		TextView tradeDate;
		LinearLayout basketLayout;
		TextView basketText;
		ImageView iconImage;

		private ChildViewHolder() {
		}
	}

	/**
	 * Callbacks to the hosting screen. The plain variants carry a Single-mode row and the Sum
	 * variants carry a Total-mode row, matching the branch that fired them.
	 */
	public interface ItemActionListener {
		/**
		 * Called only after the custom-cost dialog is confirmed, with the group position the
		 * dialog was opened for.
		 */
		void onCustomCostModified(int groupPosition, CostModifyInputDetail inputData);

		void onQtyClick(SUnrealizedGainsDetailRow detailRow);
		
		void onSumQtyClick(UnrealizedGainsDetail sumDetailRow);
		
		void onSumStockClick(UnrealizedGainsDetail sumDetailRow);

		void onStockClick(SUnrealizedGainsDetailRow detailRow);
	}
}
