package melreRen.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import app.layout.ScreenScaler;

/**
 * 使用XML资源文件的Fragment基类
 * 抽取公共的视图初始化和样式应用逻辑
 */
public abstract class BaseLayoutFragment extends BaseQuoteFragment2 {

    protected LayoutInflater inflater;

    /**
     * The inflater is kept so onViewCreated can pass it on to bindViews. With attachToRoot false, the layout
     * root is returned without being added to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: bindViews must fill the view fields first, because applyViewStyle and
        // setupListeners use them. Child fragments are set up last, once the views they attach
        // into exist.
        super.onViewCreated(view, savedInstanceState);

        // 初始化视图组件
        bindViews(inflater, view);

        // 设置样式
        applyViewStyle(view, ScreenScaler.from(getActivity()));

        // 设置监听器
        setupListeners(view);

        // 初始化子Fragment
        initChildFragments(getChildFragmentManager(), view);
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 设置视图组件
     */
    protected abstract void bindViews(LayoutInflater inflater, View view);

    /**
     * 设置子Fragment
     */
    protected abstract void initChildFragments(FragmentManager fragmentManager, View view);

    /**
     * 设置监听器
     */
    protected abstract void setupListeners(View view);


    /**
     * 应用样式
     */
    protected abstract void applyViewStyle(View view, ScreenScaler scaler);
    public boolean usesCustomLayout() {
        return false;
    }
}
