/*
 * Shows a stock's related companies as one list of three groups, each led by a coloured header
 * row, with a live quote on every symbol row. onRefresh2 reads the current symbol from the
 * provider found in onAttach and requests the relation data. onCategoryLoaded turns the three
 * returned lists into RelationItem rows, registers each symbol for quotes and hands the rows to
 * RelationAdapter. Quote callbacks redraw only the on-screen row whose symbol id matches. A click
 * on a symbol row passes the whole group around it to the click listener, and onDataUnloaded
 * unregisters the quoted symbols.
 */
package melreRen.fragment.stockAnalysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import util.log.Logger;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import httpRequester.industry.item.IndustryChainInfo;
import httpRequester.industry.item.IndustryChainSymbol;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;

public class StockAnalysisRelationFragment extends BaseLayoutFragment implements AdapterView.OnItemClickListener
{



	private TextView emptyView = null;
	private LinearLayout contentLayout = null;

	private View verticalDiv1 = null;
	private View verticalDiv2 = null;
	private View verticalDiv3 = null;

	/**
	 * Header label texts: getView writes them into header rows and ContainsT1String compares row
	 * text against them, so both depend on these exact strings.
	 */
	private String s_label1 = "上游供應商";
	private String s_label2 = "同業競爭";
	private String s_label3 = "客戶/通路商";


	/**
	 * Set in onAttach and cleared in onDetach; onItemClick does nothing while it is null.
	 */
	private RelationClickListener clickListener = null;

	public interface RelationSymbolProvider
	{
		public SymbolObj getSymbol();
	}

	public interface RelationClickListener
	{
		public void onWarrantSelected(int functionIndex, int symbolType, String symbolId, String symbolName,
				ArrayList<SymbolObj> allRelations);
	}

	/**
	 * Source of the fragment's own symbol. onRefresh2 and refreshSymbol copy its service id and
	 * symbol id into serviceId and symbolId.
	 */
	private RelationSymbolProvider symbolProvider = null;
	private byte serviceId = 0x10;
	private String symbolId = "";
	private ScreenScaler scaler;

	private TextView relationNameView;
	private TextView relationPriceView;
	private TextView relationPercentView;
	private TextView relationChangeView;
	private ListView listView;

	/**
	 * The adapter keeps this same list object rather than a copy, so clearing it at the start of
	 * onCategoryLoaded also empties the old adapter until the new one is set.
	 */
	private ArrayList<RelationItem> items = new ArrayList<RelationItem>();
	private RelationAdapter adapter;
	/**
	 * Reused buffer for the clicked row's group. It is cleared and refilled on every click and
	 * cleared again in onDataUnloaded.
	 */
	private ArrayList<SymbolObj> allRelated = new ArrayList<SymbolObj>();

	/**
	 * True when the text equals one of the three header labels; layoutRow uses it to leave header
	 * text at its fixed size.
	 */
	private boolean ContainsT1String(String str)
	{
		if (str.equals(s_label1) || str.equals(s_label2) || str.equals(s_label3))
			return true;

		return false;
	}

	/**
	 * Collects every symbol row between the header before the position and the next header or the
	 * end of the list. For example, with headers at 0, 3 and 7 in a 9-row list, position 5 yields
	 * rows 4 to 6. It returns false for a header position, an out-of-range position or an empty
	 * group.
	 */
	private boolean getAllRelatedSymbols(int position)
	{
		allRelated.clear();
		if (position > 0 && position < adapter.peerHeaderIndex)
		{
			for (int i = 1; i < adapter.peerHeaderIndex; ++i)
			{
				RelationItem item = (RelationItem)adapter.getItem(i);
				allRelated.add(new SymbolObj(item.symbolId, item.name, item.type));
			}
		}
		else if (position > adapter.peerHeaderIndex && position < adapter.customerHeaderIndex)
		{
			for (int i = adapter.peerHeaderIndex + 1; i < adapter.customerHeaderIndex; ++i)
			{
				RelationItem item = (RelationItem)adapter.getItem(i);
				allRelated.add(new SymbolObj(item.symbolId, item.name, item.type));
			}
		}
		else if (position > adapter.customerHeaderIndex && position < adapter.getCount())
		{
			int count = adapter.getCount();
			for (int i = adapter.customerHeaderIndex + 1; i < count; ++i)
			{
				RelationItem item = (RelationItem)adapter.getItem(i);
				allRelated.add(new SymbolObj(item.symbolId, item.name, item.type));
			}
		}

		if (allRelated.size() == 0)
			return false;
		else
			return true;
	}

	/**
	 * Reads the index stored by newInstance; without arguments, or without that key, it falls back
	 * to 0.
	 */
	private int getFunctionIndex()
	{
		Bundle bundle = getArguments();
		if (bundle == null)
			return 0;
		return bundle.getInt("FunctionIndex", 0);
	}

	/**
	 * Registers the provider's current symbol with QuoteManager; without a provider it keeps the
	 * previous ids.
	 */
	private void refreshSymbol()
	{
		if (symbolProvider == null)
			return;

		serviceId = symbolProvider.getSymbol().getServiceId();
		symbolId = symbolProvider.getSymbol().getSymbolId();

		QuoteManager.registerSymbol(serviceId, symbolId);
	}

	/**
	 * The index travels in the fragment arguments, so getFunctionIndex can still read it after the
	 * system recreates the fragment.
	 */
	public static StockAnalysisRelationFragment newInstance(int functionIndex)
	{
		StockAnalysisRelationFragment f = new StockAnalysisRelationFragment();

		Bundle args = new Bundle();
		args.putInt("FunctionIndex", functionIndex);
		f.setArguments(args);

		return f;
	}

	/**
	 * One list row. Header rows set only name to "", so their type is 0 and symbolId and symbol
	 * stay null.
	 */
	private class RelationItem
	{
		byte type;
		String symbolId;
		String name;
		SymbolQuote symbol;
	}

	/**
	 * Copies the server fields and looks up the current quote object; the service id is narrowed
	 * to a byte to match the QuoteManager calls.
	 */
	private void fillItem(IndustryChainSymbol r, RelationItem i)
	{
		i.name = r.name;
		i.type = (byte)r.serviceId;
		i.symbolId = r.symbolId;
		i.symbol = QuoteManager.getSymbol(i.type, i.symbolId);
	}

	@Override
	public void onCategoryLoadFailed()
	{
	}

	/**
	 * Builds the rows in a fixed order: header, competitors, header, suppliers, header, customers.
	 * posinfo carries the first two group sizes to the adapter. With 2 competitors, 3 suppliers
	 * and 1 customer, there are 9 rows and headers at 0, 3 and 7.
	 */
	@Override
	public void onCategoryLoaded(IndustryChainInfo oPacket)
	{
		items.clear();

		// each group is preceded by an empty-named header row
		int[] posinfo = new int[] { 0, 0, 0 };
		RelationItem first = new RelationItem();
		first.name = "";
		items.add(first);
		for (int i = 0; i < oPacket.competitors.size(); ++i) {
			RelationItem item = new RelationItem();
			fillItem(oPacket.competitors.get(i), item);
			items.add(item);
		}
		posinfo[0] = oPacket.competitors.size();

		RelationItem first2 = new RelationItem();
		first2.name = "";
		items.add(first2);
		for (int i = 0; i < oPacket.suppliers.size(); ++i) {
			RelationItem item = new RelationItem();
			fillItem(oPacket.suppliers.get(i), item);
			items.add(item);
		}
		posinfo[1] = oPacket.suppliers.size();

		RelationItem first3 = new RelationItem();
		first3.name = "";
		items.add(first3);
		for (int i = 0; i < oPacket.customers.size(); ++i) {
			RelationItem item = new RelationItem();
			fillItem(oPacket.customers.get(i), item);
			items.add(item);
		}
		posinfo[2] = oPacket.customers.size();

		// Only the empty name marks a header here, so headers are never registered. The quote is
		// fetched again after registering each symbol.
		for (RelationItem item : items) {
			if (item.name.equals(""))
				continue;
			
			QuoteManager.registerSymbol(item.type, item.symbolId);
			item.symbol = QuoteManager.getSymbol(item.type, item.symbolId);
		}

		emptyView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);

		adapter = new RelationAdapter(items, posinfo);
		listView.setAdapter(adapter);
	}

	/**
	 * Converts the adapter position into a child index of the visible rows; a row scrolled off
	 * screen has no child, so it is skipped and drawn on its next getView.
	 */
	void refreshRow(int position)
	{
		int first = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(position - first);
		if (v == null)
			return;

		RelationItem item = items.get(position);

		TextView priceView = (TextView)v.findViewById(ViewIds.textView_stockanalysis_relation_price);
		TextView changeView = (TextView)v.findViewById(ViewIds.textView_stockanalysis_relation_change);
		TextView percentView = (TextView)v.findViewById(ViewIds.textView_stockanalysis_relation_percent);

		// Gives the change and percent views a zero-size transparent left drawable before the
		// quote text is redrawn, the same reset getView applies.
		Drawable d = getActivity().getResources().getDrawable(R.color.mbkui_color_Transparent);
		d.setBounds(0, 0, 0, 0);
		changeView.setCompoundDrawables(d, null, null, null);
		percentView.setCompoundDrawables(d, null, null, null);

		PriceTextView.setPriceValue(priceView, item.symbol, 0, 0, R.color.mbkui_color_Transparent);
		PriceTextView.setQuoteText(changeView, item.symbol, 6, getActivity(), scaler.scaleHeight(14.0));
		PriceTextView.setQuoteText(percentView, item.symbol, 7, getActivity(),
				scaler.scaleHeight(14.0));
	}

	public class RelationAdapter extends BaseAdapter
	{
		private ArrayList<RelationItem> items;
		public int peerHeaderIndex;
		public int customerHeaderIndex;

		public RelationAdapter(ArrayList<RelationItem> items, int[] posinfo)
		{
			this.items = items;

			// The header indices follow from the group sizes, each shifted by the headers before
			// it. With 2 competitors and 3 suppliers, the headers sit at 2+1=3 and 2+3+2=7.
			peerHeaderIndex = posinfo[0] + 1;
			customerHeaderIndex = posinfo[0] + posinfo[1] + 2;
		}
		
		int highlightColor = Color.parseColor("#e68c05");

		public class RelationViewHolder
		{
			TextView nameView;
			TextView priceView;
			LinearLayout priceLayout;
			TextView changeView;
			TextView percentView;
			LinearLayout itemLayout;
		}

		/**
		 * Applies the scaled column widths, paddings and text sizes. The name fit uses the 67-unit
		 * column minus the 7-unit left padding. It must run after the row text is set, because the
		 * header check reads nameView's current text.
		 */
		private void layoutRow(RelationViewHolder h)
		{
			
			ScreenScaler ss = ScreenScaler.getInstance(getActivity());

			ss.setTextViewSize(14.0, h.changeView);
			ss.setTextViewSize(14.0, h.nameView);
			ss.setTextViewSize(14.0, h.percentView);
			ss.setTextViewSize(14.0, h.priceView);
		
			h.changeView.getLayoutParams().width = ss.scaleWidth(67.0);
			h.percentView.getLayoutParams().width = ss.scaleWidth(67.0);
			h.priceLayout.getLayoutParams().width = ss.scaleWidth(67.0);
			
			h.nameView.setPadding(ss.scaleWidth(7.0)  , 0, 0, 0);
			h.percentView.setPadding(0,0, ss.scaleWidth(7.0)  , 0);
			h.priceLayout.setPadding(0,0, ss.scaleWidth(7.0)  , 0);

			// header labels keep their size, symbol names are shrunk to fit
			if(!ContainsT1String(h.nameView.getText().toString()))
			{
				ViewSizer.fitTextSize(scaler, h.nameView, (ss.scaleWidth(67.0) - ss.scaleWidth(7.0)),
						14.0,8.0);
			}
		}

		/**
		 * Positions 0, peerHeaderIndex and customerHeaderIndex are headers, matching the order
		 * onCategoryLoaded builds.
		 */
		boolean isHeaderPosition(int position)
		{
			if (position == 0 || position == peerHeaderIndex || position == customerHeaderIndex)
				return true;
			else
				return false;
		}

		@Override
		public int getCount()
		{
			if (items == null)
				return 0;

			return items.size();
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
		@SuppressLint("InflateParams")
		public View getView(int position, View view, ViewGroup parent)
		{
			RelationViewHolder h;
			if (view == null)
			{
				h = new RelationViewHolder();
				view = inflater.inflate(
						R.layout.mbkui_layout_fragment_stock_analysis_relation_child, null);
				h.itemLayout = (LinearLayout)view.findViewById(ViewIds.linearLayout_item);
				h.priceLayout = (LinearLayout)view.findViewById(ViewIds.linearLayout_price);
				h.nameView = (TextView)view.findViewById(ViewIds.textView_stockanalysis_relation_name);
				h.priceView = (TextView)view.findViewById(ViewIds.textView_stockanalysis_relation_price);
				h.changeView = (TextView)view.findViewById(ViewIds.textView_stockanalysis_relation_change);
				h.percentView = (TextView)view.findViewById(ViewIds.textView_stockanalysis_relation_percent);
				view.setTag(h);
			}
			else
				h = (RelationViewHolder)view.getTag();

			Drawable d = getActivity().getResources().getDrawable(R.color.mbkui_color_Transparent);
			d.setBounds(0, 0, 0, 0);
			h.changeView.setCompoundDrawables(d, null, null, null);
			h.percentView.setCompoundDrawables(d, null, null, null);

			ScreenScaler ss = ScreenScaler.getInstance(getActivity());

			// A header gets the highlight colour, a label, empty quote columns and a 25-unit
			// height. A symbol row gets white text, a quote and a 33-unit height.
			if (isHeaderPosition(position))
			{
				h.nameView.setTextColor(highlightColor);

				ss.setTextViewSize(14.0, h.nameView);
				h.nameView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

				// The first group gets the s_label2 text and the middle group the s_label1 text,
				// matching the competitors-then-suppliers build order.
				if (position == 0)
					h.nameView.setText(s_label2);
				else if (position == peerHeaderIndex)
					h.nameView.setText(s_label1);
				else
					h.nameView.setText(s_label3);

				h.priceView.setText(null);
				h.percentView.setText(null);
				h.changeView.setText(null);

				h.itemLayout.setBackgroundResource(R.color.mbkui_color_fragment_stock_overview_item_itemtitle_bg);
				h.itemLayout.getLayoutParams().height = ss.scaleHeight(25.0);
			}
			else
			{
				RelationItem item = items.get(position);

				h.nameView.setText(items.get(position).name);
				ss.setTextViewSize(14.0, h.nameView);
				h.nameView.setTextColor(Color.WHITE);
				h.nameView.getLayoutParams().width = ss.scaleWidth(67.0);

				PriceTextView.setPriceValue(h.priceView, item.symbol, 0, 0, R.color.mbkui_color_Transparent);
				PriceTextView.setQuoteText(h.percentView, item.symbol, 7, getActivity(),
						scaler.scaleHeight(14.0));
				PriceTextView.setQuoteText(h.changeView, item.symbol, 6, getActivity(),
						scaler.scaleHeight(14.0));

				h.itemLayout.setBackgroundResource(R.drawable.mbkui_bottom_linearlayout_thin);
				h.itemLayout.getLayoutParams().height = ss.scaleHeight(33.0);
			}

			layoutRow(h);
			return view;
		}
	}


	/**
	 * The parent fragment from getParentFragment is checked first and the activity second. When both implement an
	 * interface, the activity wins.
	 */
	@Override
	public void onAttach(Context activity)
	{
		super.onAttach(activity);
		Fragment oFragment = getParentFragment();

		if (oFragment instanceof RelationSymbolProvider)
			symbolProvider = (RelationSymbolProvider) oFragment;

		if (oFragment instanceof RelationClickListener)
			clickListener = (RelationClickListener) oFragment;

		if (activity instanceof RelationSymbolProvider)
			symbolProvider = (RelationSymbolProvider)activity;

		if (activity instanceof RelationClickListener)
			clickListener = (RelationClickListener) activity;
	}

	/**
	 * Drops both references taken in onAttach. Every use checks them for null.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();

		symbolProvider = null;
		clickListener = null;
	}

	@Override
	public void onDataLoaded()
	{
		refreshSymbol();
	}

	@Override
	protected void onRefresh2()
	{
		if (symbolProvider == null)
			return;

		serviceId = symbolProvider.getSymbol().getServiceId();
		symbolId = symbolProvider.getSymbol().getSymbolId();

		DividendManager.requestRelation(symbolId);
		QuoteManager.registerSymbol(serviceId, symbolId);
	}

	@Override
	protected void onDataUnloaded()
	{
		for (int i = 0; i < items.size(); ++i)
		{
			RelationItem item = items.get(i);
			QuoteManager.unregisterSymbol(item.type, item.symbolId);
		}
		QuoteManager.unregisterSymbol(serviceId, symbolId);

		allRelated.clear();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (clickListener == null)
			return;

		if (adapter.isHeaderPosition(position))
			return;
		else if (!getAllRelatedSymbols(position))
			return;

		RelationItem item = (RelationItem)adapter.getItem(position);
		// allRelated is passed as the fragment's own list, so its contents change on the next
		// click or unload.
		clickListener.onWarrantSelected(getFunctionIndex(), item.type, item.symbolId, item.name, allRelated);
	}

	@Override
	public void onListUpdated(byte nServiceId, String vSymbolId, ArrayList<Integer> vGUPosition)
	{
		try
        {
        	int ItemCount = items.size();
            for (int i=0; i<ItemCount; ++i)
            {
				if (!items.get(i).name.equals("")) {
					if (items.get(i).symbolId.equals(vSymbolId))
						refreshRow(i);
				}
            }
        }
        catch (NullPointerException e)
        {
        	Logger.log("RDLOG", "nullpointer exception!");
        }
		
	}

	@Override
	public void onRangeUpdated(byte nServiceId, String vSymbolId, ArrayList<Integer> vGUPosition)
	{
		try
        {
        	int ItemCount = items.size();
            for (int i=0; i<ItemCount; ++i)
            {
				if (!items.get(i).name.equals("")) {
					if (items.get(i).symbolId.equals(vSymbolId))
						refreshRow(i);
				}
            }
        }
        catch (NullPointerException e)
        {
        	Logger.log("RDLOG", "nullpointer exception!");
        }
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.mbkui_layout_fragment_stock_analysis_relation;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View rootView)
	{
		relationNameView = (TextView) rootView.findViewById(ViewIds.relation_name);
		relationPriceView = (TextView) rootView.findViewById(ViewIds.relation_price);
		relationPercentView = (TextView) rootView.findViewById(ViewIds.relation_changepercent);
		relationChangeView = (TextView) rootView.findViewById(ViewIds.relation_change);
		verticalDiv1 = (View)rootView.findViewById(ViewIds.verticalDiv1);
		verticalDiv2 = (View)rootView.findViewById(ViewIds.verticalDiv2);
		verticalDiv3 = (View)rootView.findViewById(ViewIds.verticalDiv3);
		
		emptyView = (TextView)rootView.findViewById(ViewIds.textview_rerelation);
		contentLayout = (LinearLayout)rootView.findViewById(ViewIds.linearLayout1);
		listView = (ListView)rootView.findViewById(ViewIds.ListView_industry_chain);
	}

	@Override
	protected void initChildFragments(androidx.fragment.app.FragmentManager childFragMgr, View rootView)
	{

	}

	@Override
	protected void setupListeners(View rootView)
	{
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void applyViewStyle(View rootView, ScreenScaler scaler)
	{
		this.scaler = scaler;

		scaler.scaleTextView(relationNameView);
		scaler.scaleTextView(relationPriceView);
		scaler.scaleTextView(relationPercentView);
		scaler.scaleTextView(relationChangeView);
		verticalDiv1.getLayoutParams().height = scaler.scaleHeight(verticalDiv1.getLayoutParams().height);
		verticalDiv2.getLayoutParams().height = scaler.scaleHeight(verticalDiv2.getLayoutParams().height);
		verticalDiv3.getLayoutParams().height = scaler.scaleHeight(verticalDiv3.getLayoutParams().height);
	}
}
