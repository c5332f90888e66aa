/*
 * Abstract activity that fixes the order of screen setup in onCreate and lets fragments consume
 * the back key; subclasses supply the layout id and each setup hook.
 */
package torbeVex.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;

import melreRen.base.BaseLayoutFragment;

/**
 * 类: MBkUIOActivity description: 从界面层确定抽象过程.
 */
public abstract class MBkUIOActivity extends OrderBaseActivity {

	/** 获取布局文件Id */
	protected abstract int getLayoutId();

	/** 初始化界面控件 */
	protected abstract void initViews();

	/** 初始化片段 */
	protected abstract void initFragments(FragmentManager fm);

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置全局控件缩放 */
	protected abstract void setupDisplay(ScreenScaler sc);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before initViews and scaling runs after it, so both hooks act on views
		// that already exist; fragments are set up last, after initData.
		super.onCreate(savedInstanceState);
		// 获取布局文件 ID
		setContentView(getLayoutId());
		// 初始化界面控件
		initViews();

		// 设置全局控件缩放
		setupDisplay(ScreenScaler.getInstance(this));

		// 初始化数据
		initData();

		// 初始化片段
		initFragments(getSupportFragmentManager());
	}

	/**
	 * 返回键先交给片段处理, 有片段处理时不再执行默认行为
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The fragment list is checked for null before it is iterated.
			if (getSupportFragmentManager().getFragments() != null) {
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (!(fragment instanceof BaseLayoutFragment))
						continue;
					BaseLayoutFragment bakActFragment = (BaseLayoutFragment) fragment;
					// The first BaseLayoutFragment whose usesCustomLayout returns true ends the
					// loop with true, so the default back handling does not run; other fragment
					// types are skipped.
					if (bakActFragment.usesCustomLayout())
						return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
