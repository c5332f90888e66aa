package common.fragment.focus;

import melreRen.fragment.Category.FocusMarket.FocusMarketFragment;

/**
 * The focus-stock page of the HK menus (2305, 2306; 4097/4098 open UsFocusActivity, their screen of
 * their own). The menu creates it without arguments, so it shows the focus market with the default
 * view flag 0, on the tab the host picks for the menu id (HK): no HK focus or constituent lists
 * are known, QuoteCategories holding only the US ones.
 */
public class FocusStockFragment extends FocusMarketFragment {
}
