/*
 * Shows one of three ranked lists (stocks, comments or topics) in a ListView, with the list picked
 * by the DisplayType argument that newInstance stores. onRefresh2 asks DividendManager for the
 * list matching that type. The three load callbacks drop results meant for another type; otherwise
 * they store the vector in items and notify the adapter. RankAdapter reads that same items field
 * to size and fill the rows. The adapter is created in bindViews, so the load callbacks rely on
 * bindViews having run first.
 */
package melreRen.fragment.afterMarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import analytics.Analytics;
import app.account.AppSettings;

import httpRequester.data.rank.RankItem;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.stockAnalysis.DividendManager;
import melreRen.tools.ViewSizer;

import java.util.Vector;

public class MarketRankFragment extends BaseLayoutFragment {

	private ListView quoteList = null;

	private RankAdapter adapter = null;

	/**
	 * Shared by the load callbacks and RankAdapter; null means nothing has loaded yet, and the
	 * adapter then reports zero rows.
	 */
	private Vector<RankItem> items = null;

	// 0, 1 or 2, picks which rank list this fragment loads and shows
	private int getDisplayType() {
		Bundle arguments = getArguments();
		// A missing key falls back to 0, so a fragment built without newInstance shows the stock
		// list.
		int newsType = arguments.getInt("DisplayType", 0);

		return newsType;
	}

	private TextView firstText;

	private TextView secondText;

	private TextView thirdText;

	private TextView fourthText;

	/**
	 * The type goes into the arguments bundle rather than a field, so the fragment can read it
	 * back whenever a callback or refresh runs.
	 */
	public static MarketRankFragment newInstance(int type) {

		MarketRankFragment fragment = new MarketRankFragment();
		Bundle args = new Bundle();
		args.putInt("DisplayType", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onFirstPage() {
		getDisplayType();

	}

	@Override
	public void onTopicsLoaded(Vector<RankItem> items) {

		// Only a type 2 fragment takes topic results, so an instance showing another list keeps
		// its own data.
		if (2 != getDisplayType()) {
			return;
		}
		this.items = items;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStocksLoaded(Vector<RankItem> items) {

		if (getDisplayType() != 0) {
			return;
		}
		this.items = items;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSubscribed() {
		getDisplayType();
	};

	@Override
	public void onDataLoaded() {}

	@Override
	protected void onRefresh2() {
		// Anything other than 0 or 1 asks for topics, so an out-of-range type such as 5 behaves
		// like type 2.
		int type = getDisplayType();

		if (type == 0) {
			DividendManager.requestStocks();
		} else if (1 == type) {
			DividendManager.requestComments();
		} else {
			DividendManager.requestTopics();
		}
	}

	@Override
	protected void onDataUnloaded() {}

	@Override
	public void onDismissed() {
		getDisplayType();

	}

	@Override
	public void onCommentsLoaded(Vector<RankItem> items) {

		if (1 != getDisplayType()) {
			return;
		}
		// An analytics event is logged each time comment rankings arrive for a type 1 fragment,
		// before the rows are swapped.
		Analytics.logEvent(getActivity(), AppSettings.getInstance(getActivity()).getAnalyticsId(), getString(R.string.mbroker_app_name), "dist", "dist_rank");
		this.items = items;
		adapter.notifyDataSetChanged();
	}

	class RankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (items == null) {
				return 0;
			}
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {

			TextView nameText = null;

			TextView priceText = null;

			TextView changeText = null;

			TextView rateText = null;

			LinearLayout buyLayout = null;

			LinearLayout sellLayout = null;

			View divider = null;
		}

		/**
		 * Called only when a row is first inflated, since each call multiplies the stored heights
		 * again; scaling a recycled row would enlarge it further each time it is reused.
		 */
		private void applyViewScale(ViewHolder holder) {
			ScreenScaler sizer = ScreenScaler.getInstance(getActivity());
			sizer.scaleText(holder.nameText);
			sizer.scaleText(holder.priceText);
			sizer.scaleText(holder.changeText);
			sizer.scaleText(holder.rateText);

			holder.buyLayout.getLayoutParams().height = sizer.scale(holder.buyLayout
					.getLayoutParams().height);

			holder.sellLayout.getLayoutParams().height = sizer
					.scale(holder.sellLayout.getLayoutParams().height);

			holder.divider.getLayoutParams().height = sizer
					.scale(holder.divider.getLayoutParams().height);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Rows are inflated without a parent and are bound to the list only when getView
				// returns them.
				convertView = inflater.inflate(
						R.layout.mbkui_layout_fragment_after_market_rank_child,
						null);

				viewHolder = new ViewHolder();
				viewHolder.buyLayout = (LinearLayout) convertView
						.findViewById(ViewIds.linearLayout_item_buy);
				viewHolder.sellLayout = (LinearLayout) convertView
						.findViewById(ViewIds.linearLayout_item_sell);
				viewHolder.nameText = (TextView) convertView
						.findViewById(ViewIds.tv1);
				viewHolder.priceText = (TextView) convertView
						.findViewById(ViewIds.tv2);
				viewHolder.changeText = (TextView) convertView
						.findViewById(ViewIds.tv3);
				viewHolder.rateText = (TextView) convertView
						.findViewById(ViewIds.tv4);

				viewHolder.divider = convertView.findViewById(ViewIds.view_div);

				// The holder is kept on the row view so that reused rows skip the findViewById
				// lookups.
				convertView.setTag(viewHolder);

				applyViewScale(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// position is below getCount, which is nonzero only when items is non-null, so the
			// element exists here.
			RankItem item = items.elementAt(position);

			viewHolder.nameText.setText(item.name);
			// fitText runs after the new text is set, because it sizes from the current content;
			// only the name and change columns get it.
			ViewSizer.fitText(viewHolder.nameText);

			viewHolder.priceText.setText(item.price);

			viewHolder.changeText.setText(item.change);
			ViewSizer.fitText(viewHolder.changeText);

			viewHolder.rateText.setText(item.rate);

			// Fresh listeners replace those left on a recycled row, so each one carries the row's
			// current position.
			viewHolder.buyLayout.setOnClickListener(new ItemClickListener(
					position));
			viewHolder.sellLayout.setOnClickListener(new ItemClickListener(
					position));

			return convertView;
		}

		class ItemClickListener implements View.OnClickListener {

			ItemClickListener(int index) {}

			@Override
			public void onClick(View v) {
				// clicks on the buy and sell rows trigger no action
				v.getId();
			}

		}
	}

	private View divider1 = null;

	private View divider2 = null;

	private View divider3 = null;

	@Override
	protected int getLayoutId() {
		return R.layout.mbkui_layout_fragment_after_market_rank;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View root) {
		firstText = (TextView) root.findViewById(ViewIds.tv1);
		secondText = (TextView) root.findViewById(ViewIds.tv2);
		thirdText = (TextView) root.findViewById(ViewIds.tv3);
		fourthText = (TextView) root.findViewById(ViewIds.tv4);

		divider1 = root.findViewById(ViewIds.view_div1);
		divider2 = root.findViewById(ViewIds.view_div2);
		divider3 = root.findViewById(ViewIds.view_div3);

		quoteList = (ListView) root.findViewById(ViewIds.listQuote);
		// A transparent selector stops the list from drawing a highlight on pressed rows.
		quoteList.setSelector(R.color.mbkui_color_Transparent);

		adapter = new RankAdapter();
		quoteList.setAdapter(adapter);
	}

	@Override
	protected void initChildFragments(androidx.fragment.app.FragmentManager childFragmentManager,
			View root) {

	}

	@Override
	protected void setupListeners(View root) {}

	@Override
	protected void applyViewStyle(View root, ScreenScaler sizer) {
		// Scales the four column headers and the three header dividers to the screen, matching the
		// scaling applied to each row.
		sizer.scaleText(firstText);
		sizer.scaleText(secondText);
		sizer.scaleText(thirdText);
		sizer.scaleText(fourthText);

		divider1.getLayoutParams().height = sizer.scale(divider1
				.getLayoutParams().height);

		divider2.getLayoutParams().height = sizer.scale(divider2
				.getLayoutParams().height);

		divider3.getLayoutParams().height = sizer.scale(divider3
				.getLayoutParams().height);
	}
}
