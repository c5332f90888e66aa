/*
 * Lets the user tick which of five portfolio groups should hold one symbol, then writes those
 * choices back on confirm. GroupAdapter reads each group from the main config when it is built and
 * keeps a selected flag per row, which row taps toggle. On confirm, clickListener compares those
 * flags with the stored groups, adds or removes the symbol, saves every group and moves the symbol
 * to the front of the browse history. The dialog only reports confirm or cancel to its
 * AddStockListener and then dismisses itself; back presses and outside touches do not close it.
 */
package garvario.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;
import util.log.Logger;
import java.util.ArrayList;
import melreRen.tools.ViewSizer;
import renvaTra.style.QuoteColors;

public class AddStockDialog extends Dialog {

	private TextView nameView;
	private ListView listView;
	private RelativeLayout confirmButton;
	private RelativeLayout cancelButton;

	private AddStockListener listener;
	/**
	 * Built once from the constructor's ids and name; the adapter's membership check, the save
	 * loop and addToHistory all pass this same object to the record groups.
	 */
	private SymbolInfo group;
	private GroupAdapter adapter;

	public AddStockDialog(Activity activity, byte serviceId, String symbolId, String symbolName, AddStockListener listener) {
		super(activity);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// The title feature has to be requested before setContentView, which runs later in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.group = new SymbolInfo(serviceId, symbolId, symbolName);
		this.listener = listener;
	}

	private void bindViews() {
		nameView.setText(group.getSymbolName());
		// The name is recoloured only when the service id equals 122; for any other id it keeps
		// the layout's colour.
		if (122 == group.getServiceId()) {
			nameView.setTextColor(QuoteColors.highlightColor);
		}

		adapter = new GroupAdapter();
		listView.setAdapter(adapter);
		// The adapter is also the row click listener, so taps change the same GroupItem list that
		// saveSelection reads later.
		listView.setOnItemClickListener(adapter);

		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}

	private void applyLayout() {
		ScreenScaler scaler = ScreenScaler.getInstance(getContext());
		scaler.scaleView(findViewById(R.id.linearLayout_Root));
		scaler.scaleTextView((TextView)findViewById(R.id.textView_Title));

		scaler.scaleView(nameView);
		ViewSizer.adjustTextView(ScreenScaler.getInstance(getContext()), nameView, ScreenScaler.getInstance(getContext()).scaleWidth(getContext().getResources().getDimension(R.dimen.mbkui_dimen_layout_185u)), ScreenScaler.getInstance(getContext()).scaleWidth(getContext().getResources().getDimension(R.dimen.mbkui_dimen_layout_24u)), 16.0, 8.0);

		scaler.scaleView(findViewById(R.id.linearLayout_Bottom));
		scaler.scaleView(findViewById(R.id.imageView_Confirm));
		scaler.scaleTextView((TextView)findViewById(R.id.textView_Confirm));
		scaler.scaleView(findViewById(R.id.imageView_Cancel));
		scaler.scaleTextView((TextView)findViewById(R.id.textView_Cancel));
	}

	/**
	 * 加入最近訪問
	 */
	public void addToHistory(SymbolInfo item) {
		// A null item is only logged; execution continues and the null is still passed to the
		// browse record calls below.
		if (item == null) {
			Logger.debug("RDLOG" , "[StockOverViewActivity][addInToHistory]GroupItem = null");
		}
		
		//取得最近訪問群組
		RecordGroup browseGroup = AppSettings.getInstance(getContext()).getMainConfig().getBrowseRecord();
		
		// Removing an existing entry first makes re-adding move it to the front instead of
		// duplicating it: with history [A, B, C], adding B gives [B, A, C].
		if (browseGroup.containsItem(item)) {
			browseGroup.removeItem(item);
		}
		
		// New entries go in at the front, so the last entry is the oldest; it is dropped to make
		// room.
		if (browseGroup.isFull()){
			browseGroup.removeLastItem();
		}
		
		browseGroup.addFirstItem(item);
		
		//存回最近訪問群組
	    AppSettings.getInstance(getContext()).getMainConfig().saveBrowseRecord(browseGroup);
	}
	
	public void onGroupSelected(int position) {
    }

	/*-----------------------------*
	|	Override do Anything	   |
	*-----------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garvario_layout_dialog_add_stock);

		// These lookups must run before bindViews and applyLayout, because both of those methods
		// use the fields.
		nameView = (TextView)findViewById(R.id.textView_Name);
		listView = (ListView)findViewById(R.id.listView);
		confirmButton = (RelativeLayout)findViewById(R.id.relativeLayout_Confirm);
		cancelButton = (RelativeLayout)findViewById(R.id.relativeLayout_Cancel);

		bindViews();
		applyLayout();
	}

	/*-----------------------------*
	|	Interface Listener		   |
	*-----------------------------*/
	private View.OnClickListener clickListener = new View.OnClickListener() {

		private void saveSelection() {
			// The adapter always builds exactly five rows, one for each group index 0 to 4, so row
			// index and group index line up in the loop below.
			if (5 != adapter.getCount()) return;

			PortfolioGroupProvider mainConfig = (PortfolioGroupProvider) AppSettings.getInstance(getContext()).getMainConfig();
			for (int index = 0; index < 5; index++) {
				GroupAdapter.GroupItem groupItem = (GroupAdapter.GroupItem)adapter.getItem(index);
				RecordGroup group = mainConfig.getSymbolGroup(index, false);
				// A group changes only on a mismatch: if the row is unticked and the group holds
				// the symbol, it is removed; if the row is ticked and the group lacks it, it is
				// added. Every group is saved either way.
				if (group.containsItem(AddStockDialog.this.group) && !groupItem.selected)
					group.removeItem(AddStockDialog.this.group);
				else if (!group.containsItem(AddStockDialog.this.group) && groupItem.selected)
					group.addItem(AddStockDialog.this.group);
				mainConfig.saveGroupRecord(index, group);
			}

			// The loop's local RecordGroup is out of scope here, so group resolves to the dialog's
			// SymbolInfo field; confirming therefore also records the symbol in the browse
			// history.
			addToHistory(group);
		}

		@Override
		public void onClick(View view) {
			// Without a listener, neither button does anything, not even dismiss.
			if (null == listener) return;

			if (confirmButton.getId() == view.getId()) {
				saveSelection();
				// Choices are saved before the listener is told, so onConfirm already sees the
				// updated groups.
				listener.onConfirm();
			} else if (cancelButton.getId() == view.getId()) {
				listener.onCancel();
			} else {
				// Clicks from any other view return early and leave the dialog open.
				return;
			}

			dismiss();
		}

	};

	public interface AddStockListener {
		void onCancel();
		void onConfirm();
	}

	private class GroupAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private class ViewHolder {
			TextView label;
			ImageView checkBox;
		}

		/**
		 * selected starts as the group's current membership and is flipped by onItemClick;
		 * limitReached is fixed at construction from isFull.
		 */
		private class GroupItem {
			boolean selected;
			boolean limitReached;
			String name;

			public GroupItem(boolean selected, boolean limitReached, String name) {
				this.selected = selected;
				this.limitReached = limitReached;
				this.name = name;
			}
		}

		private ArrayList<GroupItem> items;

		public GroupAdapter() {
			PortfolioGroupProvider provider = (PortfolioGroupProvider)AppSettings.getInstance(getContext()).getMainConfig();

			items = new ArrayList<GroupItem>();
			for (int index = 0; index < 5; index++) {
				RecordGroup group = provider.getSymbolGroup(index, false);
				boolean selected = group.containsItem(AddStockDialog.this.group);
				boolean limitReached = group.isFull();
				String name = group.getName();
				items.add(new GroupItem(selected, limitReached, name));
			}
		}

		private void setupRowLayout(View view, ViewHolder holder) {
			ScreenScaler scaler = ScreenScaler.getInstance(getContext());
			scaler.scaleView(view.findViewById(R.id.relativeLayout));
			scaler.scaleTextView(holder.label);
			scaler.scaleView(holder.checkBox);
		}

		private void bindRow(int index, ViewHolder holder) {
			GroupItem item = (GroupItem)getItem(index);

			// A full group gets a suffix on its label saying the limit has been reached.
			holder.label.setText(item.limitReached ? item.name + " (已達上限)" : item.name);
			// A full group that lacks the symbol hides its checkbox, so the symbol cannot be
			// added. A full group that already holds it stays visible, so it can still be
			// unticked.
			if (item.limitReached && !item.selected) {
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
				if (item.selected) {
					holder.checkBox.setSelected(true);
				} else {
					holder.checkBox.setSelected(false);
				}
			}
		}

		/*-----------------------------*
		|	Override do Anything	   |
		*-----------------------------*/
		@Override
		public int getCount() {
			if (null == items) return 0;
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// A new row is inflated, scaled once and tagged with its holder; a recycled row reuses
			// its holder and is only rebound.
			if (null == convertView) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.garvario_layout_dialog_add_stock_adapter, parent, false);
				holder = new ViewHolder();
				holder.label = (TextView)view.findViewById(R.id.textView);
				holder.checkBox = (ImageView)view.findViewById(R.id.checkedTextView);
				setupRowLayout(view, holder);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}

			// Rebinding from the model on every call stops a recycled row from showing another
			// row's tick state.
			bindRow(position, holder);
			return view;
		}

		/*-----------------------------*
		|	Interface Listener		   |
		*-----------------------------*/
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ViewHolder holder = (ViewHolder)view.getTag();
			// A hidden checkbox marks a full group without the symbol, so the tap is ignored.
			if (View.GONE == holder.checkBox.getVisibility()) return;

			holder.checkBox.setSelected(!holder.checkBox.isSelected());
			GroupItem item = (GroupItem)getItem(position);
			// The model is updated from the view, so the toggle survives rebinding when rows
			// scroll.
			item.selected = holder.checkBox.isSelected();
		}

	}
}
