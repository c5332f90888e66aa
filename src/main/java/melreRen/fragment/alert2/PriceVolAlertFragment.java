/*
 * Shows the price and volume alerts that a host supplies and passes row taps and remove taps to a
 * listener. The host and listener are taken from the parent fragment or the context on attach. On
 * data bind or refresh, setupAdapter copies the host's alert list reference and price mode, then
 * installs a fresh AlertAdapter. Each row shows a display name, the code in parentheses and an
 * alert sentence built from the alert's kind, direction and value text. getSymbols reports one
 * symbol per alert to the base class, and onDataChanged redraws every row when quote data changes.
 */
package melreRen.fragment.alert2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;

import app.info.alert.PriceAlert;
import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import util.log.Logger;

import melreRen.base.BaseQuoteFragment;

import java.util.ArrayList;

public class PriceVolAlertFragment extends BaseQuoteFragment {
	
	/**
	 * Supplies the alert list, the mode passed to getValueText, and whether the host's data has
	 * finished loading.
	 */
	public interface AlertHost
	{
		public ArrayList<PriceAlert> getAlertItems();
		public int getPriceMode();
		public boolean hasLoadedData();
	}
	
	public interface AlertListener
	{
		public void onAlertSelected(int marketType, String code, String name);
		public void onRemoveAlert(int position, String msg);
	}
	
	public interface LoadedChecker
	{
		public boolean isLoaded();
	}
	
	/**
	 * Reads dataLoaded each time it is called, so a caller holding this checker sees the flag flip
	 * after a later setupAdapter.
	 */
	private final LoadedChecker loadedChecker = new LoadedChecker()
	{
		@Override
		public boolean isLoaded()
		{
			return dataLoaded;
		}
	};
	private boolean dataLoaded = false;
	
	private AlertHost host;
	private AlertListener listener;
	private AlertAdapter adapter;
	
	private ListView listView;
	
	private ArrayList<PriceAlert> items;
	/**
	 * Used until a host supplies its own mode in setupAdapter; each row passes it to getValueText
	 * when formatting the value.
	 */
	private int priceMode = 2;
	
	/**
	 * The parent fragment is checked first and the context second, so when both implement an
	 * interface the context's instance is kept.
	 */
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		final Fragment targetFragment = getParentFragment();
		if(targetFragment instanceof AlertHost)
			host = (AlertHost) targetFragment;
		if(targetFragment instanceof AlertListener)
			listener = (AlertListener) targetFragment;
		if(context instanceof AlertHost)
			host = (AlertHost) context;
		if(context instanceof AlertListener)
			listener = (AlertListener) context;
	}
	
	/**
	 * Clearing both references makes setupAdapter return early and the click handlers skip their
	 * callbacks after detach.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		host = null;
		listener = null;
	}
	
	@Override
	public void refresh()
	{
		setupAdapter();
	}
	
	@Override
	protected void onDataBind()
	{
		setupAdapter();
		super.onDataBind();
	}
	
	@Override
	protected void onAfterBind()
	{
		super.onAfterBind();
	}
	
	/**
	 * Requires listView to have been set by initViews, since it is used without a null check. A
	 * new adapter is built on every call, not a notify on the old one.
	 */
	private void setupAdapter()
	{
		if(host == null)
			return;
		items = host.getAlertItems();
		priceMode = host.getPriceMode();
		
		adapter = new AlertAdapter();
		listView.setAdapter(adapter);
		
		// The flag only ever moves from false to true here; nothing in this class sets it back.
		if(true == host.hasLoadedData())
			dataLoaded = true;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.mbkui_layout_fragment_price_vol_alert_edit;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View root)
	{
		listView = (ListView) root.findViewById(ViewIds.listView);
	}

	@Override
	protected void onPrepareView(androidx.fragment.app.FragmentManager owner, View root)
	{
	}

	@Override
	protected void bindListeners(View root)
	{
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onBindState(View root, ScreenScaler scaler)
	{
		
	}

	/**
	 * Returns an empty list before the first setupAdapter, when items is still null. Duplicate
	 * symbols are kept, one entry per alert.
	 */
	@Override
	protected ArrayList<SymbolObj> getSymbols()
	{
		final ArrayList<SymbolObj> output = new ArrayList<SymbolObj>();
		if(null != items)
		{
			for(PriceAlert item: items)
			{
				output.add(item.getSymbol());
			}
		}
		return output;
	}

	/**
	 * The market and code are ignored, so every visible row is rebound. The guard covers calls
	 * that arrive before the views or the adapter exist.
	 */
	@Override
	protected void onDataChanged(byte marketType, String code)
	{
		if(null != listView && null != adapter)
			adapter.notifyDataSetChanged();
	}
	
	public LoadedChecker getLoadedChecker()
	{
		return loadedChecker;
	}
	
	/**
	 * The position indexes items directly, which matches the adapter because it renders the same
	 * list in order.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			final PriceAlert item = items.get(position);
			if(null != listener)
				listener.onAlertSelected(item.getMarketType(), item.getCode(), item.getName());
		}
	};
	
	/*
	 * 	Alert Adapter
	 */
	public class AlertAdapter
		extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Reports zero rows while items is null, so the list stays empty until a host provides
			// data.
			return null == items? 0: items.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Views are inflated and scaled only when no recycled view is offered. Recycled rows
			// reuse the holder in their tag and are not scaled again.
			ViewHolder holder = null;
			if(null == convertView)
			{
				convertView = LayoutInflater.from(getActivity())
						.inflate(
								R.layout.mbkui_layout_fragment_price_vol_alert_edit_child,
								parent,
								false);
				holder = new ViewHolder();
				holder.rowLayout = (RelativeLayout)
						convertView.findViewById(ViewIds.relativeLayout);
				holder.removeIcon = (ImageView)
						convertView.findViewById(ViewIds.imageView_Remove);
				holder.alertLayout = (RelativeLayout)
						convertView.findViewById(ViewIds.relativeLayout_alert);
				holder.symbolLayout = (LinearLayout)
						convertView.findViewById(ViewIds.linearLayout_symbol);
				holder.nameView = (TextView)
						convertView.findViewById(ViewIds.textView_Name);
				holder.codeView = (TextView)
						convertView.findViewById(ViewIds.textView_ID);
				holder.alertView = (TextView)
						convertView.findViewById(ViewIds.textView_alert);
				holder.editIcon = (ImageView)
						convertView.findViewById(ViewIds.imageView_edit);
				applyVisibility(holder);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			bindRow(holder, (PriceAlert) getItem(position));
			// A new listener is attached on every bind because a recycled row may now show a
			// different position.
			holder.removeIcon.setOnClickListener(new RemoveClickListener(position));
			return convertView;
		}
		
		/**
		 * Scales the row container, icons and symbol block as views and the three labels as text,
		 * using the activity's screen scaler.
		 */
		private void applyVisibility(ViewHolder holder)
		{
			final ScreenScaler scaler = ScreenScaler.from(getActivity());
			scaler.scaleView(holder.rowLayout);
			scaler.scaleView(holder.removeIcon);
			scaler.scaleView(holder.symbolLayout);
			scaler.scaleText(holder.nameView);
			scaler.scaleText(holder.codeView);
			scaler.scaleText(holder.alertView);
			scaler.scaleView(holder.editIcon);
		}
		
		private void bindRow(ViewHolder holder, PriceAlert item)
		{
			// Prefers the name from quote data. When it is still empty, the name stored in the
			// alert is shown and the fallback is logged.
			String stockName = getSymbolName(item.getMarketType(), item.getCode());
			if(true == TextUtils.isEmpty(stockName))
			{
				stockName = item.getName();
				Logger.log("RDLog", item.getCode()+" 尚未回補到股名, 使用檔案內的："+stockName);
			}
			holder.nameView.setText(stockName);
			holder.codeView.setText(String.format("(%s)", item.getCode()));
			holder.alertView.setText(buildAlertText(
							item.getAlertKind(),
							item.getDirection(),
							item.getValueText(priceMode)));
			//hanlde color.
			holder.codeView.setTextColor(renvaTra.style.QuoteColors.normalColor);
			// Both colours are reset on every bind because a recycled row may still carry the
			// special colour from an earlier item.
			holder.nameView.setTextColor(renvaTra.style.QuoteColors.normalColor);
			// market type 122 is shown in the special color
			if(122 == item.getMarketType())
			{
				holder.codeView.setTextColor(renvaTra.style.QuoteColors.specialColor);
				holder.nameView.setTextColor(renvaTra.style.QuoteColors.specialColor);
			}
		}
		
		/**
		 * kind must be non-null, since equals is called on it. UPLIMIT and DOWNLIMIT ignore type
		 * and value. Other matched cases join a label, an operator string and the value. For
		 * example, "PRICE" with type 2 and value "50.5" gives the price label plus the op_down
		 * string plus "50.5". Only that branch uses op_down. The four volume kinds match only type
		 * 1, and any other combination returns an empty string.
		 */
		private String buildAlertText(String kind, int type, String value)
		{
			if(kind.equals("UPLIMIT"))
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_UpLimit);
			else if(kind.equals("DOWNLIMIT"))
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_DownLimit);
			
			// 價格選項及比重判斷
			if(kind.equals("PRICE") && type == 1)
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_Price)
						+ getResources().getString(
						R.string.mbkui_string_fragment_alert_add_price_op_up)
						+ value;
			else if(kind.equals("PRICE") && type == 2)
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_Price)
						+ getResources().getString(
						R.string.mbkui_string_fragment_alert_add_price_op_down)
						+ value;
			else if(kind.equals("UPDOWNPRICE") && type == 1)
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_UPPrice)
						+ getResources().getString(
						R.string.mbkui_string_fragment_alert_add_price_op_up)
						+ value;
			else if(kind.equals("UPDOWNPRICE") && type == 2)
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_DOWNPrice)
						+ getResources().getString(
						R.string.mbkui_string_fragment_alert_add_price_op_up)
						+ value;
			else if(kind.equals("UPDOWNRATIO") && type == 1)
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_UPRatio)
						+ getResources().getString(
						R.string.mbkui_string_fragment_alert_add_price_op_up)
						+ value;
			else if(kind.equals("UPDOWNRATIO") && type == 2)
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_DOWNRatio)
						+ getResources().getString(
						R.string.mbkui_string_fragment_alert_add_price_op_up)
						+ value;
			else if(kind.equals("SVOL") && type == 1)
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_SVol)
						+ getResources().getString(
						R.string.mbkui_string_fragment_alert_add_price_op_up)
						+ value;
			else if(kind.equals("TVOL") && type == 1)
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_TVol)
						+ getResources().getString(
						R.string.mbkui_string_fragment_alert_add_price_op_up)
						+ value;
			else if(kind.equals("BIDVOL") && type == 1)
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_BidVol)
						+ getResources().getString(
						R.string.mbkui_string_fragment_alert_add_price_op_up)
						+ value;
			else if(kind.equals("ASKVOL") && type == 1)
				return getResources().getString(
						R.string.mbkui_string_fragment_alert_AskVol)
						+ getResources().getString(
						R.string.mbkui_string_fragment_alert_add_price_op_up)
						+ value;
			else
				return "";
		}
		
		/**
		 * Caches the row's child views after the single findViewById pass made when the row is
		 * inflated.
		 */
		private class ViewHolder
		{
			RelativeLayout rowLayout;
			ImageView removeIcon;
			RelativeLayout alertLayout;
			LinearLayout symbolLayout;
			TextView nameView;
			TextView codeView;
			TextView alertView;
			ImageView editIcon;
		}
		
		/**
		 * Holds the row position captured at bind time, so a tap removes the alert that row showed
		 * when it was last bound.
		 */
		class RemoveClickListener implements android.view.View.OnClickListener
		{
			RemoveClickListener(int p)
			{
				position = p;
			}
			
			@Override
			public void onClick(View v)
			{
				final int viewId = v.getId();
				// The id check limits the action to the remove icon. The callback is skipped when
				// no listener is attached.
				if((ViewIds.imageView_Remove == viewId)
						&& (null != listener) )
				{
					final PriceAlert item = items.get(position);
					// The message has the form "name(code) alert text". It uses the name stored in
					// the alert, not the quote-data name shown in the row.
					final String msg = String.format(
							"%s(%s) %s",
							item.getName(),
							item.getCode(),
							buildAlertText(
									item.getAlertKind(),
									item.getDirection(),
									item.getValueText(priceMode)));
					// The symbol is built with the code in both of its first two arguments and is
					// removed before the listener is told.
					removeSymbol(new SymbolObj(item.getCode(), item.getCode(), (byte) item.getMarketType()));
					listener.onRemoveAlert(position, msg);
				}
			}
			
			private final int position;
		}
	}
}
