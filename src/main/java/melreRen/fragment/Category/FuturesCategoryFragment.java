/*
 * Configures AbstractCategoryFragment with the "01_B1_3" title key, group type 1 and the localized
 * futures group name, and passes the caller's view flag through the arguments.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

import com.garvario.securities.mBroker.R;

public class FuturesCategoryFragment extends AbstractCategoryFragment {

    public static FuturesCategoryFragment newInstance(int viewFlag) {
        FuturesCategoryFragment f = new FuturesCategoryFragment();
        Bundle args = new Bundle();
        // Same argument key that FdcRegionFragment reads its view flag from.
        args.putInt("MainMenuViewFlag", viewFlag);
        f.setArguments(args);
        return f;
    }

    @Override
    protected String getCategoryTitle() {
        return "01_B1_3";
    }

    @Override
    protected byte getGroupType() {
        return 1;
    }

    @Override
    protected String getGroupName() {
        return getString(R.string.mbkapp_string_view_main_menu_futures);
    }

    @Override
    public void onDataLoaded() {
    }
}
