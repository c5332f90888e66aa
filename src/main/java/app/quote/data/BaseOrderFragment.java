/*
 * Subclasses BaseFragment and leaves every hook empty: the layout id is 0, there is no order
 * service, and the view, listener, presenter, data and refresh callbacks do nothing.
 */
package app.quote.data;

import android.view.LayoutInflater;
import android.view.View;

import app.layout.ScreenScaler;
import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;

public class BaseOrderFragment extends BaseFragment {
    /************************************************
     *     Class 內參數
     ************************************************/
    protected String label = null;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {

    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager fragmentManager, View parentView) {

    }

    @Override
    protected void setupListeners(View parentView) {

    }

    @Override
    protected void bindPresenter(View parentView, ScreenScaler scaler) {

    }

    public String getLabel() {
        return label;
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        // Callers of this hook always get null rather than a service.
        return null;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    protected void onDataLoaded() {

    }

    @Override
    protected void onDataUnloaded() {

    }

    @Override
    public void onRefresh() {
    }
}
