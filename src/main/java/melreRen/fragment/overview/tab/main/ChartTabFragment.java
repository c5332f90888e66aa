package melreRen.fragment.overview.tab.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Quote page of the stock overview for the market index (page type 4). The adapter hands it
 * nothing, so it shows an empty page.
 */
public class ChartTabFragment extends Fragment {
    // No source is known for this page's data, so nothing is requested.

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(getActivity());
    }
}
