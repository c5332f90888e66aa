/*
 * Extends the presenter-backed base activity with a fixed setup order for layout screens, and lets
 * fragments consume the back key.
 */
package melreRen.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;

public abstract class MBkUIActivity extends MBkActivity {
	
	protected abstract int getLayoutId();
	
	protected abstract void initViews();
	
	protected abstract void initFragments(FragmentManager fragmentManager);
	
	protected abstract void initData();
	
	protected abstract void adjustLayout(ScreenScaler s);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set before initViews runs. Scaling runs before initData, and
		// fragments are added last, after super.onCreate has registered the activity and attached
		// the presenter.
		setContentView(getLayoutId());
		initViews();
		adjustLayout(ScreenScaler.getInstance(this));
		initData();
		initFragments(getSupportFragmentManager());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true as soon as any BaseLayoutFragment reports usesCustomLayout. Other fragments
		// are skipped, and when none matches, the key goes to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& getSupportFragmentManager().getFragments() != null) {
			for (Fragment f: getSupportFragmentManager().getFragments()) {
				if (f instanceof BaseLayoutFragment != true)
					continue;
				BaseLayoutFragment layoutFragment = (BaseLayoutFragment)f;
				if (layoutFragment.usesCustomLayout())
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
