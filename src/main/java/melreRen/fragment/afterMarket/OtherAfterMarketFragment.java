/*
 * Hosts seven after-market pages in a ViewPager with a sliding tab strip. They are two
 * AfterMarketDataFragment and two DeficitFragment instances with display types 0 and 1, plus
 * MarketRankFragment instances made with 0, 1 and 2. The pages live in this fragment's child
 * fragment manager, so each DeficitFragment finds this fragment as its parent in onAttach and
 * sends row clicks to requestChart. requestChart prepends viewFlag and passes the request on to
 * the ChartForwarder found in this fragment's own onAttach.
 */
package melreRen.fragment.afterMarket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import app.layout.ScreenScaler;

import melreRen.base.BaseLayoutFragment;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

public class OtherAfterMarketFragment extends BaseLayoutFragment implements
		DeficitFragment.ChartRequestListener {

	private PagerSlidingTabStrip	tabStrip					= null;
	protected ViewPager				viewPager					= null;
	private TabPagerAdapter			pagerAdapter				= null;

	private AfterMarketDataFragment		distDataFragment	= null;
	private AfterMarketDataFragment		tradeDataFragment	= null;
	private DeficitFragment			deficitFragment				= null;
	private DeficitFragment			deficitTradeFragment		= null;
	private MarketRankFragment summaryFragment1 			= null;
	private MarketRankFragment summaryFragment2 			= null;
	private MarketRankFragment summaryFragment3 			= null;

	private ChartForwarder chartForwarder = null;
	/**
	 * Value read from the arguments in onAttach and sent with every forwarded chart request. It is
	 * 0 when no arguments or no key exist.
	 */
	private int	viewFlag;
	private int getViewFlag(){
		Bundle args = getArguments();
		if(args==null)
			return 0;
		return args.getInt("MainMenuViewFlag",0);
	}
	public static OtherAfterMarketFragment newInstance(int ViewFlag){
		OtherAfterMarketFragment fragment = new OtherAfterMarketFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("MainMenuViewFlag", ViewFlag);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void requestChart(byte order, String name, String local_sname, String rept_id, String chart_id) {
		if (chartForwarder != null) {
			chartForwarder.forwardChart(viewFlag, order, name, local_sname, rept_id, chart_id);
		}
	}

	public interface ChartForwarder { void forwardChart(int mainViewType,byte order, String name, String local_sname, String rept_id, String chart_id); }

	@Override
	public void onAttach(Context act) {
		// viewFlag is read before a forwarder is looked up. As in DeficitFragment, the activity
		// overrides the parent fragment when both implement the interface.
		super.onAttach(act);
		viewFlag = getViewFlag();
		Fragment parentFragment = getParentFragment();
		if (parentFragment instanceof ChartForwarder) {
			chartForwarder = (ChartForwarder) parentFragment;
		}
		if (act instanceof ChartForwarder) {
			chartForwarder = (ChartForwarder) act;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		chartForwarder = null;
	}
	@Override
	public void onDataLoaded()
	{
		
	}

	@Override
	protected void onRefresh2()
	{

	}
	@Override
	protected void onDataUnloaded(){}
	@Override
	protected int getLayoutId(){
		return R.layout.mbkui_layout_fragment_other_after_market;
	}
	@Override
	protected void bindViews(LayoutInflater inflater, View baseView){
		viewPager = (ViewPager) baseView.findViewById(ViewIds.viewPager);

		// The child fragment manager makes this fragment the parent of every page, which is how
		// DeficitFragment reaches requestChart.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		tabStrip 	= (PagerSlidingTabStrip) baseView.findViewById(ViewIds.pagerSlidingTabStrip);
		tabStrip.setViewPager(viewPager);

		// getItem returns these fields, so they must be assigned before the pager first asks for a
		// page. The 0 and 1 arguments pair each page with the listed or OTC data.
		distDataFragment 		= AfterMarketDataFragment.newInstance(0);
		tradeDataFragment		= AfterMarketDataFragment.newInstance(1);
		deficitFragment 		= DeficitFragment.newInstance(0);
		deficitTradeFragment 	= DeficitFragment.newInstance(1);
		summaryFragment1 		= MarketRankFragment.newInstance(0);
		summaryFragment2 		= MarketRankFragment.newInstance(1);
		summaryFragment3 		= MarketRankFragment.newInstance(2);
	}

	class TabPagerAdapter extends FragmentPagerAdapter{

		TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Must match the seven branches, positions 0 through 6, in getPageTitle and getItem.
			return 7;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0){
				return "三大法人上市買賣金額";
			}
			else if (1 == position){
				return "三大法人上櫃買賣金額";
			}
			else if (2 == position){
				return "上市資券餘額";
			}
			else if (3 == position){
				return "上櫃資券餘額";
			}
			else if(4 == position){
				return "外資30";
			}
			else if(5 == position){
				return "投信30";
			}
			else if(6 == position){
				return "自營商30";
			}
			else{
				// Only positions outside 0..6 reach this fallback. getItem returns null for the
				// same positions.
				return "？";
			}

		}

		@Override
		public Fragment getItem(int position) {

			if (position == 0){
				return distDataFragment;
			}
			else if(1 == position){
				return  tradeDataFragment;
			}
			else if(2 == position){
				return deficitFragment;
			}
			else if(3 == position){
				return deficitTradeFragment;
			}
			else if(4 == position){
				return summaryFragment1;
			}
			else if(5 == position){
				return summaryFragment2;
			}
			else if(6 == position){
				return summaryFragment3;
			}
			else{
				return null;
			}
		}
	}
	@Override
	protected void initChildFragments(FragmentManager fm, View baseView){
	}
	@Override
	protected void setupListeners(View baseView){
	}
	@Override
	protected void applyViewStyle(View baseView, ScreenScaler scaler){
		// The tab strip gets a fixed scaled height of 38.0, replacing whatever height the layout
		// set.
		tabStrip.getLayoutParams().height = scaler.scaleHeight(38.0);
	}
}
