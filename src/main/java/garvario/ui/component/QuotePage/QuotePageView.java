/*
 * A chart view that draws with PriceRowView and turns chart events into UI updates. Loading and
 * visibility state changes go to outerListener. A redraw lays out the renderer only when the
 * fragment is ready. Selecting an index binds either the tick labels or the OHLC labels. Clearing
 * the selection rebinds and hides the tick panel unless extended mode is on. The listener is built
 * before super.initListeners() runs.
 */
package garvario.ui.component.QuotePage;

import android.content.Context;
import android.view.View;

import melreRen.base.QuoteService;
import melreRen.fragment.QuotePageViewFragment;
import melreRen.fragment.chart2.TendencyView;
import melreRen.fragment.chart2.event.TendencyListener;

public class QuotePageView extends TendencyView {

	public QuotePageView(Context context,
			QuoteService quoteDataProvider) 
	{
		super(context, quoteDataProvider);
		renderer = new PriceRowView(context);
	}

	@Override
	protected void initListeners() {
		tendencyListener = new TendencyListener() {
			@Override
			public void onPrimaryStateChanged(boolean unchanged) {
				outerListener.onLoadingChanged(unchanged);
			}

			@Override
			public void onSecondaryStateChanged(boolean unchanged) {
				outerListener.onVisibilityChanged(unchanged);
			}

			@Override
			public void onRedraw() {
				// Layout is skipped while the fragment is not ready, so bounds are never applied
				// to a chart that is not ready.
				if(null != renderer
				&& true == fragment.isReady()){
					renderer.layoutChart(
							chartLeft,
							chartRight,
							chartBottom,
							chartTop,
							chartTickHeight);
				}
			}

			@Override
			public void onIndexSelected(int index, boolean unchanged) {
				if(true == fragment.isTickVisible()){
					if(null != renderer){
						setTickRawInfoVisible(View.VISIBLE);
						// The unchanged flag is passed on as bindLabels' ignoreZquote, which
						// chooses between the icon price text and the change-percent text.
						renderer.bindLabels(
								index,
								headerView,
								priceView,
								price2View,
								tradeQuantView, unchanged);
					}
				} else {
					// With ticks hidden, OHLC labels are bound only when unchanged is true, and
					// only if the fragment returns a view holder.
					if(unchanged == true){
						QuotePageViewFragment.OhlcTextViewHolder viewholder = 
								fragment.getPageData(unchanged);
						if(null != renderer
						&& null != viewholder){
							renderer.bindOhlcLabels(
									index,
									viewholder.highText,
									viewholder.openText,
									viewholder.lowText,
									viewholder.closeText,
									viewholder.volText);
						}
					}
				}
			}

			@Override
			public void onSelectionCleared() {
				outerListener.onRebind();
				
				// In extended mode the tick info panel stays visible after the selection is cleared.
				if(!fragment.isExtendedMode()){
					setTickRawInfoVisible(View.INVISIBLE);
				}
			}
		
		};
		
		super.initListeners();
	}

	
}
