/*
 * Configures CategoryPagerFragment with the "Systex_Warrant_Broker" title key and group type 0,
 * and passes the caller's view flag through the arguments bundle.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

public class WarrantBrokerPagerFragment extends CategoryPagerFragment {

    public static WarrantBrokerPagerFragment newInstance(int viewFlag) {
        WarrantBrokerPagerFragment f = new WarrantBrokerPagerFragment();
        Bundle args = new Bundle();
        args.putInt("MainMenuViewFlag", viewFlag);
        f.setArguments(args);
        return f;
    }

    @Override
    protected String getCategoryTitle() {
        return "Systex_Warrant_Broker";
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
