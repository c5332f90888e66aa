/*
 * On refresh, installs a poller that waits until the root view has a size and the quote data has
 * entries, then rebuilds the chart. It picks a view mode, releases and removes any previous chart
 * view, then creates, binds, adds and starts a new QuotePageView. The poller is assigned before
 * super.onRefresh2 runs.
 */
package garvario.ui.component.QuotePage;

import android.widget.LinearLayout;

import melreRen.fragment.chart2.TendencyFragment;

public class QuotePageLoader extends TendencyFragment {

	@Override
	protected void onRefresh2() {
		layoutPoller = new Runnable() {
		int delayMillis = 5;
		@Override
		public void run() {
			// retry until the root view has been measured and quote data is available
			if (null == rootView || rootView.getWidth() <= 0 || rootView.getHeight() <= 0 
					|| null == quoteData || 0 == quoteData.count) {
				// Reposts itself every 5 ms until both conditions hold.
				uiHandler.postDelayed(this, delayMillis);
				return;
			}
			uiHandler.removeCallbacks(this);

			// Mode 2 is the default. The host's mode is used only for market types 1 and 109, and
			// only when there are at least two data entries.
			viewMode = 2;
			if(marketType == 1 || marketType == 109)
			{
				if(quoteData.count >= 2) 
					viewMode = host.getTendencyMode();
			}

			// The old view is released before the container is cleared, so its resources are freed
			// before the new view replaces it.
			if(tendencyView != null) {
				tendencyView.release();
				tendencyView = null;
			}
			tendencyContainer.removeAllViews();

			LinearLayout.LayoutParams container_lp = 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tendencyView = new QuotePageView(getActivity(), quoteManager);	

			tendencyView.bind(dataProvider, eventRelay);
			tendencyContainer.addView(tendencyView, container_lp);

			tendencyView.start();
		}}; 	
	
		super.onRefresh2();
	}	
}
