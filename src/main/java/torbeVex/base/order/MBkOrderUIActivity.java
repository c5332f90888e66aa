/*
 * Builds an order screen in onCreate through subclass hooks in a fixed order: set the layout, init
 * views, bind the presenter with this activity's ScreenScaler, add listeners, then add fragments.
 * All of it runs after the base class has started the service connection. Back presses go first to
 * top-level BaseOrderFragment2 fragments.
 */
package torbeVex.base.order;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.layout.ScreenScaler;

public abstract class MBkOrderUIActivity extends BaseOrderActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        bindPresenter(app.layout.ScreenScaler.getInstance(this));
        initListeners();
        setupFragments(getSupportFragmentManager());
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void bindPresenter(ScreenScaler screenScaler);

    protected abstract void initListeners();

    protected abstract void setupFragments(FragmentManager fragmentManager);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Let a child fragment consume the back key before the activity does
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getFragments() != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // Only fragments held directly by the support manager are checked, in list order; the
            // first whose isBackHandled is true stops the loop and the activity's default back
            // handling.
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseOrderFragment2 && ((BaseOrderFragment2) fragment).isBackHandled()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
