/*
 * Configures CategoryPagerFragment with the "6D_C1" title key and group type 109, and passes the
 * caller's view flag through the arguments bundle.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

public class SixDayCategoryFragment extends CategoryPagerFragment {

    public static SixDayCategoryFragment newInstance(int viewFlag) {
        SixDayCategoryFragment f = new SixDayCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("MainMenuViewFlag", viewFlag);
        f.setArguments(args);
        return f;
    }

    @Override
    protected String getCategoryTitle() {
        return "6D_C1";
    }

    @Override
    protected byte getGroupType() {
        // Differs from the 0 used by the "Systex_" pager categories.
        return 109;
    }

    @Override
    public void onDataLoaded() {
    }
}
