package common.fragment.usstock;

import android.os.Bundle;

import melreRen.fragment.Category.CategoryPagerFragment;

/**
 * Pager for the US stock categories (main menu 4099), the US counterpart of HKStockPagerFragment.
 * Everything else comes from CategoryPagerFragment.
 */
public class UsStockCategoryFragment extends CategoryPagerFragment {

    public static UsStockCategoryFragment newInstance(int viewFlag) {
        UsStockCategoryFragment f = new UsStockCategoryFragment();
        Bundle args = new Bundle();
        // Same key as KEY_VIEW_FLAG in FdcRegionFragment.
        args.putInt("MainMenuViewFlag", viewFlag);
        f.setArguments(args);
        return f;
    }

    @Override
    protected String getCategoryTitle() {
        return "Systex_USStock";
    }

    @Override
    protected byte getGroupType() {
        return 0;
    }

    @Override
    public void onDataLoaded() {
    }
}
