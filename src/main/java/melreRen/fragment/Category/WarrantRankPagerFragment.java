/*
 * Configures CategoryPagerFragment with the "Systex_Warrant_Rank" title key and group type 0, and
 * passes the caller's view flag through the arguments bundle.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

public class WarrantRankPagerFragment extends CategoryPagerFragment {

    public static WarrantRankPagerFragment newInstance(int viewFlag) {
        WarrantRankPagerFragment f = new WarrantRankPagerFragment();
        Bundle args = new Bundle();
        args.putInt("MainMenuViewFlag", viewFlag);
        f.setArguments(args);
        return f;
    }

    @Override
    protected String getCategoryTitle() {
        return "Systex_Warrant_Rank";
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
