/*
 * Inflates the subclass's layout without attaching it, then in onViewCreated runs four subclass
 * hooks in a fixed order: bind views with the saved inflater, bind the presenter with the
 * activity's ScreenScaler, set listeners, and add child fragments.
 */
package torbeVex.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;

public abstract class BaseFragment extends OrderBaseFragment {
    // Kept from onCreateView so bindViews can inflate further views later
    protected LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(layoutInflater, view);
        bindPresenter(view, app.layout.ScreenScaler.getInstance(getActivity()));
        setupListeners(view);
        setupFragments(getChildFragmentManager(), view);
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews(LayoutInflater inflater, View view);

    protected abstract void bindPresenter(View view, ScreenScaler screenScaler);

    protected abstract void setupListeners(View view);

    protected abstract void setupFragments(FragmentManager fragmentManager, View view);
}
