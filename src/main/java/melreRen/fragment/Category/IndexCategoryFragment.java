/*
 * Configures AbstractCategoryFragment with the "10_S0_0" title key, group type 16 and the
 * localized index group name, and passes the caller's view flag through the arguments.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

import com.garvario.securities.mBroker.R;

public class IndexCategoryFragment extends AbstractCategoryFragment {

    public static IndexCategoryFragment newInstance(int viewFlag) {
        IndexCategoryFragment f = new IndexCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("MainMenuViewFlag", viewFlag);
        f.setArguments(args);
        return f;
    }

    @Override
    protected String getCategoryTitle() {
        return "10_S0_0";
    }

    @Override
    protected byte getGroupType() {
        // Same value 16 that FdcRegionFragment gives each region symbol.
        return 16;
    }

    @Override
    protected String getGroupName() {
        return getString(R.string.mbkapp_string_view_main_menu_index);
    }

    @Override
    public void onDataLoaded() {
    }
}
