/*
 * Configures CategoryPagerFragment with the "Systex_TopRank" title key and group type 0, and
 * passes the caller's view flag through the arguments bundle.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

public class TopRankPagerFragment extends CategoryPagerFragment {

    public static TopRankPagerFragment newInstance(int viewFlag) {
        TopRankPagerFragment f = new TopRankPagerFragment();
        Bundle args = new Bundle();
        args.putInt("MainMenuViewFlag", viewFlag);
        f.setArguments(args);
        return f;
    }

    @Override
    protected String getCategoryTitle() {
        return "Systex_TopRank";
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
