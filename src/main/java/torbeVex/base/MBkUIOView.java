/*
 * Abstract view that inflates a layout resource into itself and then runs its setup hooks in a
 * fixed order; the constructor does not call inflateLayout, so a subclass must.
 */
package torbeVex.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import app.layout.ScreenScaler;

public abstract class MBkUIOView extends MBkOView {

	/** 视图构造器 */
	protected LayoutInflater inflater;

	public MBkUIOView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 获取布局资源ID */
	protected abstract int getLayoutResourceId();

	/** 初始化视图 */
	protected final void inflateLayout() {
		// 创建视图
		inflater = LayoutInflater.from(getContext());
		// 加载布局
		inflater.inflate(getLayoutResourceId(), this);

		// 初始化界面控件
		inflateViews(inflater);

		// In the layout editor preview only inflation and inflateViews run; scaling, which casts
		// the context to Activity, data and listeners are all skipped.
		if (isInEditMode())
			return;

		// 设置全局控件缩放
		setTextSizeAndLayoutParams(ScreenScaler.getInstance((Activity) getContext()));

		// 初始化数据
		initData();

		// 初始化监听
		initListeners();
	}

	/** 初始化界面控件 */
	protected abstract void inflateViews(LayoutInflater inflater);

	/** 初始化监听 */
	protected abstract void initListeners();

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置全局控件缩放 */
	protected abstract void setTextSizeAndLayoutParams(ScreenScaler sc);

}
