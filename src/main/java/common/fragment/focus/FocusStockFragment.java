package common.fragment.focus;

import melreRen.fragment.Category.FocusMarket.FocusMarketFragment;

/**
 * The focus-stock page of the HK/US menus (2305, 2306, 4097, 4098). The menu creates it without
 * arguments, so it shows the focus market with the default view flag 0.
 */
public class FocusStockFragment extends FocusMarketFragment {
}
