/*
 * Order-screen fragment base that inflates a subclass layout and then runs the subclass setup
 * steps in a fixed order once the view exists.
 */
package torbeVex.base.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;

public abstract class BaseOrderFragment2 extends OrderFragment {
    protected LayoutInflater layoutInflater;

    protected abstract int getLayoutId();
    /**
     * 各元件設定
     * */
    protected abstract void initViews(LayoutInflater inflater, View view);

    protected abstract void initChildFragments(FragmentManager fragmentManager, View parentView);

    /**
     * 按鍵監聽
     * */
    protected abstract void initListeners(View parentView);

    /**
     * 調整字型大小與卷軸
     * */
    protected abstract void adjustTextSize(View parentView, ScreenScaler scaler);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the inflater is kept for initViews.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * 畫面初始化
     * */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(layoutInflater, view);
        // Views come first, then text scaling from the host activity's scaler, then listeners, and
        // child fragments last through the child fragment manager.
        adjustTextSize(view, ScreenScaler.getInstance(getActivity()));
        initListeners(view);
        initChildFragments(getChildFragmentManager(), view);
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isBackHandled() {
        return false;
    }

}
