/*
 * A pager fragment that lists the account's stock inventory in an expandable list and lets a row
 * start an order. requestData asks orderApi for inventory. The reply arrives in
 * onSInventoryUpdate, which stores it, hands it to the main config's inventory checker when it has
 * detail rows, or asks the checker to reload security inventory when it has none, and reports the
 * outcome through onQueryResult. onDataReady and onDataError build the list adapter from the
 * stored result or from null. Row clicks come back through itemListener, which turns the row into
 * an order code, stock id, stock name and the chosen types for sendOrderWithTypes. Every filter
 * hook is a no-op.
 */
package app.order.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;
import app.base.BaseOrderFragment;
import app.layout.ScreenScaler;
import torbeVex.object.inventory.InventoryChecker;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.SInventory.InventoryDetailData;
import telbeVik.format.SInventory.InventoryRequestData;
import telbeVik.format.SInventory.InventoryResult;
import telbeVik.format.SInventory.SInventoryResDetailDataEnumType_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.ETypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.MTypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.TTypes;

public class StockInventoryFragment extends BaseOrderFragment {

	private InventoryResult inventory = null;
	private ExpandableListView listView = null;
	private InventoryExpandableAdapter adapter = null;

	/**
	 * The index is stored under "PagerFlag" in the fragment arguments, which the framework keeps
	 * when it re-creates the fragment.
	 */
	public static StockInventoryFragment newInstance(int index) {
		StockInventoryFragment fragment = new StockInventoryFragment();

		Bundle b = new Bundle();
		b.putInt("PagerFlag", index);
		fragment.setArguments(b);

		return fragment;
	}

	/**
	 * This screen has no filter: both checks return false and the three filter hooks do nothing.
	 */
	@Override
	protected boolean hasFilter() { return false; }

	@Override
	protected boolean hasFilterRemaining() { return false; }

	@Override
	protected void prepareFilter() { }

	@Override
	protected void showFilterDialog() { }

	@Override
	protected void clearFilter() { }

	@Override
	public void onFinish() { onQueryResult(false); }

	@Override
	protected int getTitleResId() {
		return R.string.mbkapp_string_view_main_menu_SInventoryRes;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.garvario_layout_fragment_order_request_stock_inventory_res;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View v) {
		super.bindViews(inflater, v);

		listView = (ExpandableListView) v.findViewById(R.id.expandableListView);
		// The no-data text is shown automatically whenever the adapter has no items.
		listView.setEmptyView(v.findViewById(R.id.textView_NoData));

		// Removing the group indicator hides the default expand arrow, and the transparent
		// selector hides the press highlight.
		listView.setGroupIndicator(null);
		listView.setSelector(R.drawable.mbkui_color_Transparent);

		//empty footer view
		listView.addFooterView( new View( getActivity() ), null, true );

		ScreenScaler.getInstance(getActivity()).scaleView((android.widget.LinearLayout)v.findViewById(R.id.sinventory_title_stock));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) v.findViewById(R.id.garvario_id_view_stockinventoryactivity_stocknm));
		ScreenScaler.getInstance(getActivity()).scaleView((android.widget.LinearLayout)v.findViewById(R.id.sinvenstory_titlebar_Right));

		ScreenScaler.getInstance(getActivity()).scaleView((android.widget.LinearLayout)v.findViewById(R.id.sinvenstory_titlebar_top));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) v.findViewById(R.id.garvario_id_view_stockinventoryactivity_current));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) v.findViewById(R.id.garvario_id_view_stockinventoryactivity_DayTradeSell));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) v.findViewById(R.id.garvario_id_view_stockinventoryactivity_Oddlot));

		ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)v.findViewById(R.id.sinvenstory_titlebar_buttom));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) v.findViewById(R.id.garvario_id_view_stockinventoryactivity_financebuy));
		ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) v.findViewById(R.id.garvario_id_view_stockinventoryactivity_financebillbuy));
		ScreenScaler.getInstance(getActivity()).scaleView(v.findViewById(R.id.anwow_stocknm_view_sep));
		ScreenScaler.getInstance(getActivity()).scaleView(v.findViewById(R.id.sinvenstory_titlebar_top_buttom_sep));
	}

	@Override
	protected void requestData() {
		// A new default request object is sent on every refresh.
		orderApi.receiveSInventory(new InventoryRequestData());
	}

	@Override
	protected void onDataReady() {
		// With no stored result the current adapter is left in place.
		if (inventory != null) {
			adapter = new InventoryExpandableAdapter(getActivity(), listView, itemListener, inventory);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onDataError() {
		// Passes null instead of the stored result, so the list gets an adapter built without
		// inventory data.
		adapter = new InventoryExpandableAdapter(getActivity(), listView, itemListener, null);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResultChanged() {

		// Nothing is shown until a result exists and reports isReady; generateOrderNo then chooses
		// between the order warning dialog and a confirm dialog, both carrying the result's status
		// message.
		if (inventory == null || !inventory.isReady())
			return;
		
		(inventory.generateOrderNo() ?
				createOrderWarningDialog(inventory.getStatusMessage()) :
				createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), inventory.getStatusMessage())).show();
	}

	@Override
	public void onSInventoryUpdate(BaseInventoryResult result) {
		super.onSInventoryUpdate(result);

		// A null result casts without error and falls through to the failure branch below.
		inventory = (InventoryResult) result;
		if (inventory != null) {
			// Only a result with detail rows is loaded into the checker and counted as success; an
			// empty one triggers loadSecurityInventory and is reported as a failure.
			if (!inventory.getDetails().isEmpty()){
				((InventoryChecker)AppSettings.getInstance2(getActivity()).getMainConfig()).loadInventory(inventory);
				onQueryResult(true);
			} else {
				((InventoryChecker)AppSettings.getInstance2(getActivity()).getMainConfig()).loadSecurityInventory();
				onQueryResult(false);
			}
		} else
			onQueryResult(false);
	}

	/**
	 * Handed to every adapter this fragment creates, so all row clicks end up in
	 * sendOrderWithTypes.
	 */
	private InventoryExpandableAdapter.ItemClickListener itemListener = new InventoryExpandableAdapter.ItemClickListener() {

		private int getOrderCode(InventoryDetailData detailData )
		{
			// The row's mtype text is compared with the EMBR constant's toString: a match gives
			// order code 122, any other value gives 16.
			String mtype = detailData.getField(SInventoryResDetailDataEnumType_Garvario.mtype).getValue();
			if(mtype.equals(UserDefine_Garvario.MTypes.EMBR.toString()))
				return 122;
			else
				return 16;
		} // End Method getOrderCode.

		@Override
		public void onItemClick(InventoryDetailData detailData, UserDefine_Garvario.TTypes ttype, UserDefine_Garvario.ETypes etype) {
			// Both possible codes, 122 and 16, fit in the byte range of -128 to 127, so the cast
			// keeps their values.
			sendOrderWithTypes(			(byte) getOrderCode(detailData ), 
					detailData.getField(SInventoryResDetailDataEnumType_Garvario.Stock).getValue(), 
					detailData.getField(SInventoryResDetailDataEnumType_Garvario.Stocknm).getValue(), 
					ttype, 
					etype);
		} // End Method onItemClick.
	};
}
