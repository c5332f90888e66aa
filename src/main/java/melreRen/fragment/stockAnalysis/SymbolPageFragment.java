package melreRen.fragment.stockAnalysis;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;

/**
 * A stock-overview page for which no data source is known (no FDC address, loader,
 * parser or quote item): it shows the no-data message its sibling pages show. Each page names its
 * own host interface, which the overview implements.
 */
public class SymbolPageFragment extends Fragment {
    public interface SymbolSource {
        SymbolObj getSymbol();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setText("查無資料！");
        return view;
    }
}
