/*
 * Adds layout inflation to the order dialog base. onCreateView inflates getLayoutId() without
 * attaching it to the container and keeps the inflater. onViewCreated then runs setupViews, then
 * bindData with a ScreenScaler for the activity, then setupListeners, in that order.
 */
package torbeVex.base.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.layout.ScreenScaler;

public abstract class LayoutOrderFragment extends BaseOrderFragment {

    protected abstract int getLayoutId();
    protected abstract void setupViews(LayoutInflater inflater, View view);
    protected abstract void setupListeners(View view);
    protected abstract void bindData(View view, ScreenScaler scaler);

    protected LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so that onViewCreated can pass the same inflater to setupViews.
        this.inflater = inflater;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(inflater, view);

        ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
        bindData(view, scaler);

        setupListeners(view);
    }
}
