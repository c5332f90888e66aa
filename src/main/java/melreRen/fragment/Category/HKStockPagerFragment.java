/*
 * Configures CategoryPagerFragment with the "Systex_HKStock" title key and group type 0, and
 * passes the caller's view flag through the arguments bundle.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

public class HKStockPagerFragment extends CategoryPagerFragment {

    public static HKStockPagerFragment newInstance(int viewFlag) {
        HKStockPagerFragment f = new HKStockPagerFragment();
        Bundle args = new Bundle();
        args.putInt("MainMenuViewFlag", viewFlag);
        f.setArguments(args);
        return f;
    }

    @Override
    protected String getCategoryTitle() {
        return "Systex_HKStock";
    }

    @Override
    protected byte getGroupType() {
        // Same group type 0 as the other "Systex_" pager categories.
        return 0;
    }

    @Override
    public void onDataLoaded() {
    }
}
