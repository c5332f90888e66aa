/*
 * Feeds an ExpandableListView from a list of order records: each record is one group row with a
 * summary and a delete button, and it has exactly one child row that shows its details. Both kinds
 * of row reuse inflated views through holder objects stored in the view tag, so view lookup and
 * scaling run only when a row is first inflated. A delete click must pass readiness, permission
 * and price-scale checks before ModifyResultDialog opens. That dialog's confirm callback checks
 * the account and the permission again, wraps the record in a StockOrderRequest and hands it to
 * the order service.
 */
package app.order.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

import app.account.AppSettings;
import app.base.ExpandableOrderAdapter;
import app.base.order.unrealized.UnrealizedGainsUtil;
import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;
import jaltaNo.OrderApi;
import telbeVik.request.gateway.StockOrderRequest;
import telbeVik.format.SBOrder.SBOrderDataRecord;
import telbeVik.format.SBOrder.SBOrderResDataEnumType_GarvarioG;
import telbeVik.status.DefaultColorTheme;

import java.util.ArrayList;

/**
 * 委託回報的可展開清單：群組列為委託摘要(可刪單)，子項為委託明細
 */
class StockOrderResultAdapter extends ExpandableOrderAdapter {
	/**
	 * Checked for null and readiness before a delete dialog opens; it also supplies the value
	 * compared with the account on confirm and receives every confirmed request.
	 */
	private final OrderApi orderService;
	private final LayoutInflater inflater;
	/**
	 * Asked twice, on the delete click and again on confirm, so a permission that is withdrawn
	 * while the dialog is open still blocks the request.
	 */
	private final DeletePermission permission;
	private final OrderActionListener actionListener;
	/**
	 * The caller's list, stored as given; group positions index it directly, and each child reads
	 * the same record as its group. The row views index it without a null check, so they are only
	 * reached when getGroupCount is non-zero.
	 */
	private final ArrayList<SBOrderDataRecord> orders ;

	public StockOrderResultAdapter(Context context, ExpandableListView view, ArrayList<SBOrderDataRecord> groups,
	                               DeletePermission permission, OrderActionListener actionListener, OrderApi orderService) {
		// Only stores its arguments; rows are inflated lazily in getGroupView and getChildView.
		super(context, view);
		this.orderService = orderService;
		this.inflater = LayoutInflater.from(context);
		this.permission = permission;
		this.actionListener = actionListener;
		this.orders = groups;
	}

	/**
	 * Shown instead of the edit dialog when the record's market type has a price scale of zero; a
	 * one-button notice with no click action.
	 */
	private void showCancelNotice() {
		new AlertDialog.Builder(getLayoutResId())
				.setTitle("\u522a\u55ae")
				.setMessage("\u50c5\u63d0\u4f9b\u6e2f\u7f8e\u4e0b\u55ae/\u522a\u55ae")
				.setPositiveButton("\u78ba\u5b9a", null).show();
	}

	/**
	 * One listener shared by every delete dialog this adapter opens; the record arrives as the
	 * onConfirm argument, so the listener holds no per-row state.
	 */
	private final ModifyResultDialog.ModifyListener resultListener = new ModifyResultDialog.ModifyListener() {
		@Override
		public void onConfirm(SBOrderDataRecord result) {
			// If the stored account differs from the service's server message, the action listener
			// gets onCancelled and nothing is sent.
			if (!AppSettings.getInstance2(getLayoutResId()).getAccount().equals(orderService.getServerMessage())) {
				actionListener.onCancelled();
				return;
			}
			// Silent return: no callback fires when permission is refused at confirm time.
			if (!permission.isAllowed()) {
				return;
			}
			// The request carries only the record from the dialog, and receiveQRecord is the only
			// call in this adapter that sends an order out.
			StockOrderRequest request = new StockOrderRequest();
			request.sbOrder = result;
			orderService.receiveQRecord(request);
		}

		// Dismissing the dialog needs no action here.
		@Override
		public void onCancel() {}
	};

	/**
	 * Runs on every group bind, recycled rows included, so it sets the button for both flag values
	 * and replaces the click listener; a reused row therefore never keeps the previous record's
	 * button state or target.
	 */
	private void bindGroupActions(GroupHolder holder, SBOrderDataRecord order) {
		// Captured as final locals so the anonymous listener uses this row's record and market
		// type even after the holder is rebound to another row.
		final SBOrderDataRecord record = order;
		final boolean cdFlag = order.isCdFlagSet();
		final String mType = order.getDisplayData(SBOrderResDataEnumType_GarvarioG.MType).getName();
		// The cd flag alone decides visibility; the hidden branch leaves clickable and enabled
		// untouched because an INVISIBLE view receives no touches.
		if (cdFlag) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setClickable(true);
			holder.deleteButton.setEnabled(true);
		} else {
			holder.deleteButton.setVisibility(View.INVISIBLE);
		}

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or not-ready service routes to onNotLoggedIn; if the action listener is
				// also null, the click does nothing.
				if (orderService == null || !orderService.isReady()) {
					if (actionListener != null) {
						actionListener.onNotLoggedIn();
					}
					return;
				}
				if (!permission.isAllowed()) {
					return;
				}
				// A non-zero price scale for the market type opens the dialog on this row's
				// record, and zero shows the notice instead. Example: a scale of 2 opens the
				// dialog, while 0 shows only the notice.
				if (UnrealizedGainsUtil.getPriceScale(getLayoutResId(), mType) != 0) {
					new ModifyResultDialog(getLayoutResId(), resultListener,record).show();
				} else {
					showCancelNotice();
				}
			}
		});
	}

	/**
	 * Cached view references for a group row, saved in the row's tag so recycled rows skip
	 * findViewById.
	 */
	private class GroupHolder {
		LinearLayout container;
		LinearLayout stockNameBsTypeLayout;
		TextView stockName;
		TextView bsType;
		TextView price;
		TextView remainQty;
		Button deleteButton;
		ImageView icon;
	}

	/**
	 * Child-row counterpart; the title labels are not kept here because they are scaled once and
	 * never rebound.
	 */
	private class ChildHolder {
		RelativeLayout childLayout;
		LinearLayout childContent;
		TextView productName;
		TextView entrustTime;
		TextView marketType;
		TextView entrustStatus;
		TextView foreignCurrency;
		TextView canceledShares;
		TextView orderPrice;
		TextView origin;
		TextView dseq;
		TextView entrustShares;
		TextView successShares;
		ImageView icon;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Ignores childPosition: the single child of a group is the group's own record.
		return this.orders.get(groupPosition);
	}
	@Override
	@SuppressLint("InflateParams")
	public View getChildView(int groupPosition, int childPosition,
	                         boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		ChildHolder holder = null;
		// convertView is null only for a fresh row. The layout is then inflated, the holder filled
		// and every view scaled, so scaling happens once per inflated view. Reused rows take the
		// holder from the tag.
		if (v == null) {
			holder = new ChildHolder();
			// Inflated with a null root, which the InflateParams suppression covers; the root
			// element's XML layout params are therefore not applied here.
			v = this.inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_order_res_child, null);
			holder.childLayout = (RelativeLayout) v.findViewById(R.id.Layout_childview);
			holder.childContent = (LinearLayout) v.findViewById(R.id.layout_childcontent);
			holder.icon = (ImageView) v.findViewById(R.id.imageicon);
			holder.productName = (TextView) v
					.findViewById(R.id.sorder_res_fragment_childView_producName_value_textView);
			holder.entrustTime = (TextView) v
					.findViewById(R.id.sorder_res_fragment_childView_entrusTime_value_textView);
			holder.marketType = (TextView) v
					.findViewById(R.id.sorder_res_fragment_childView_marketType_value_textView);
			holder.foreignCurrency = (TextView) v
					.findViewById(R.id.sorder_res_fragment_childView_foreigCurrency_value_textView);
			holder.orderPrice = (TextView) v
					.findViewById(R.id.sorder_res_fragment_childView_oPrice_value_textView);
			holder.canceledShares = (TextView) v
					.findViewById(R.id.sorder_res_fragment_childView_canceleShares_value_textView);
			holder.origin = (TextView) v
					.findViewById(R.id.sorder_res_fragment_childView_origin_value_textView);
			holder.dseq = (TextView) v
					.findViewById(R.id.sorder_res_fragment_childView_dseq_value_textView);
			holder.entrustShares = (TextView) v
					.findViewById(R.id.sorder_res_fragment_childView_entrusshares_value_textView);
			holder.successShares = (TextView) v
					.findViewById(R.id.sorder_res_fragment_childView_successleShares_value_textView);
			holder.entrustStatus = (TextView) v
					.findViewById(R.id.sorder_res_fragment_childView_entrusStatus_value_textView);

			ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.childLayout);
			ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.childContent);
			ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.icon);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.productName);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.entrustTime);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.marketType);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.entrustStatus);

			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.foreignCurrency);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.orderPrice);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.canceledShares);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.origin);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.dseq);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.entrustShares);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.successShares);

			// Title labels are looked up only to scale them; their text comes from the layout and
			// is never set in code.
			TextView textTitleProductName = (TextView)v.findViewById(R.id.sorder_res_fragment_childView_producName_title_textView);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(textTitleProductName);

			TextView textTitleEntrusTime = (TextView)v.findViewById(R.id.sorder_res_fragment_childView_entrusTime_title_textView);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(textTitleEntrusTime);

			TextView textTitleMarketType = (TextView)v.findViewById(R.id.sorder_res_fragment_childView_marketType_title_textView);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(textTitleMarketType);

			TextView textTitleForeignCurrency = (TextView)v.findViewById(R.id.sorder_res_fragment_childView_foreigCurrency_title_textView);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(textTitleForeignCurrency);

			TextView textTitleOrderPrice = (TextView)v.findViewById(R.id.sorder_res_fragment_childView_oPrice_title_textView);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(textTitleOrderPrice);

			TextView textTitleCanceleShares = (TextView)v.findViewById(R.id.sorder_res_fragment_childView_canceleShares_title_textView);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(textTitleCanceleShares);

			TextView textTitleOrigin = (TextView)v.findViewById(R.id.sorder_res_fragment_childView_origin_title_textView);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(textTitleOrigin);

			TextView textTitleDseq = (TextView)v.findViewById(R.id.sorder_res_fragment_childView_dseq_title_textView);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(textTitleDseq);

			TextView textTitleEntrusShares = (TextView)v.findViewById(R.id.sorder_res_fragment_childView_entrusShares_title_textView);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(textTitleEntrusShares);

			TextView textTitleSuccessleShares = (TextView)v.findViewById(R.id.sorder_res_fragment_childView_successleShares_title_textView);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(textTitleSuccessleShares);

			TextView textTitleEntrusStatus = (TextView)v.findViewById(R.id.sorder_res_fragment_childView_entrusStatus_title_textView);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(textTitleEntrusStatus);
			v.setTag(holder);

		} else {
			holder = (ChildHolder) v.getTag();
		}

		// Each of the eleven text fields in the holder is rebound on every call from the group's
		// record, so text left over from a previously shown record is always overwritten.
		TextBinder.bindText(holder.productName, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.Stocknm));
		TextBinder.bindText(holder.entrustTime, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.DateAndTime));
		TextBinder.bindText(holder.marketType, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.MTypeTEXT));
		TextBinder.bindText(holder.entrustStatus, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.QerRMsg));
		TextBinder.bindText(holder.foreignCurrency, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.CurrTXT));
		TextBinder.bindText(holder.orderPrice, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.StAvgPrice));
		TextBinder.bindText(holder.canceledShares, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.CQtyDisPlay));
		TextBinder.bindText(holder.origin, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.origin));
		TextBinder.bindText(holder.dseq, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.ONo));
		TextBinder.bindText(holder.successShares, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.MQtyDisPlay));
		TextBinder.bindText(holder.entrustShares, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.TQtyDisPlay));
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one: each group expands to a single detail row, matching getChild.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// A null list yields no group object instead of throwing.
		if (this.orders == null) {
			return null;
		}
		return this.orders.get(groupPosition) ;
	}

	@Override
	public int getGroupCount() {
		// A null list counts as zero groups, so the list view requests no row views in that case.
		if (this.orders == null) {
			return 0;
		}
		return this.orders.size();
	}

	@Override
	@SuppressLint("InflateParams")
	public View getGroupView(int groupPosition, boolean isExpanded,
	                         View convertView, ViewGroup parent) {
		View v = convertView;
		GroupHolder holder = null;
		if (v == null) {
			holder = new GroupHolder();
			v = this.inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_order_res_group, null);
			holder.container = (LinearLayout) v.findViewById(R.id.LinearLayout);
			holder.stockNameBsTypeLayout = (LinearLayout) v.findViewById(R.id.linearLayout_stockname_bstype);
			holder.stockName = (TextView) v.findViewById(R.id.sorder_res_activity_expandableListView_group_Stocknm_textView);
			holder.bsType = (TextView) v.findViewById(R.id.sorder_res_activity_expandableListView_group_BSType_textView);
			holder.price = (TextView) v.findViewById(R.id.sorder_res_activity_expandableListView_group_Price_textView);
			holder.deleteButton = (Button) v.findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn);
			holder.remainQty = (TextView) v.findViewById(R.id.forder_res_activity_expandableListView_group_remqty_value_textView);
			holder.icon = (ImageView) v.findViewById(R.id.imageicon);	
			
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.price);
			ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.icon);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.stockName);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.remainQty);
			ScreenScaler.getInstance(getLayoutResId()).scaleTextView(holder.bsType);

			View remquantityLayout = v.findViewById(R.id.forder_res_activity_expandableListView_group_remqty_layout);
			ScreenScaler.getInstance(getLayoutResId()).scaleView(remquantityLayout);
			ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.container);

			View delete_sub_linearlayout = v.findViewById(R.id.linearLayout_sorder_sub_delete);
			ScreenScaler.getInstance(getLayoutResId()).scaleView(delete_sub_linearlayout);
			ScreenScaler.getInstance(getLayoutResId()).scaleView(holder.stockNameBsTypeLayout);

			View smallqtyGroup = v.findViewById(R.id.sorder_res_activity_expandableListView_group_qty);
			ScreenScaler.getInstance(getLayoutResId()).scaleView(smallqtyGroup);
			// Looks the delete button up by the same id as holder.deleteButton, so both refer to
			// the same view.
			ScreenScaler.getInstance(getLayoutResId()).scaleButton((Button) v.findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn));
			v.setTag(holder);
		} else {
			holder = (GroupHolder) v.getTag();	
		}

		SBOrderDataRecord order = this.orders.get(groupPosition);
		final String mType = order.getDisplayData(SBOrderResDataEnumType_GarvarioG.MType).getName();
		TextBinder.bindText(holder.price, order.getDisplayData(SBOrderResDataEnumType_GarvarioG.PriceDisPlay));
        TextBinder.bindText(holder.stockName, order.getDisplayData(SBOrderResDataEnumType_GarvarioG.StkSrcOrStk));
        // The remaining-quantity slot shows the record's QerRMsg field through setColoredText,
        // which trims the text and may apply a colour, unlike the plain binds around it.
        setColoredText(holder.remainQty, this.orders.get(groupPosition).getDisplayData(SBOrderResDataEnumType_GarvarioG.QerRMsg));
        TextBinder.bindText(holder.bsType, order.getDisplayData(SBOrderResDataEnumType_GarvarioG.BSTypeDisPlay));

		// The icon is hidden while the group is expanded and shown while it is collapsed.
		holder.icon.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
		// Button state and click target are bound last, for the same record as the text fields.
		bindGroupActions(holder, order);
		return v;
	}

	/**
	 * Keeps only the text before the first '(': "ABC(1)" becomes "ABC", and a name with no '(' is
	 * kept whole.
	 */
	private void setColoredText(TextView oTextView, DefaultColorTheme t){
		String text = t.getName();
		try {
			text= text.split("\\(")[0];
		}catch (Exception ignore){}
		// Text and colour are set only when the runtime class is exactly DefaultColorTheme; for
		// any other class neither branch runs, and the view keeps its previous text and colour.
		if (t.getClass().getName().equals(DefaultColorTheme.class.getName())){
			oTextView.setText(text);
			oTextView.setTextColor(t.getColor());
		} else if (t.getClass().getName().equals(String.class.getName())){
			oTextView.setText(text);
		}
	}
	/**
	 * Callbacks out of the adapter: onCancelled fires on an account mismatch at confirm, and
	 * onNotLoggedIn fires when the service is missing or not ready at click time.
	 */
	public interface OrderActionListener {
		void onCancelled();
		void onNotLoggedIn();
	}
	public interface DeletePermission{//用來決定是否可按刪除
		/**
		 * Consulted at the click and again at confirm; returning false at either point ends the
		 * action without a callback.
		 */
		boolean isAllowed();
	}
}
