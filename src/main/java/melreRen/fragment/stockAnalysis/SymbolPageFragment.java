package melreRen.fragment.stockAnalysis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;

/**
 * A stock-overview page that shows the symbol its host hands it. Each page names its own host
 * interface; only a parent fragment or activity implementing that one is taken as the host.
 */
public class SymbolPageFragment extends Fragment {
    // The first commit names no source for these pages' data, so nothing is requested.

    public interface SymbolSource {
        SymbolObj getSymbol();
    }

    private final Class<? extends SymbolSource> hostType;
    private SymbolSource host = null;

    protected SymbolPageFragment(Class<? extends SymbolSource> hostType) {
        this.hostType = hostType;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (hostType.isInstance(parent)) {
            host = (SymbolSource) parent;
        }
        if (hostType.isInstance(context)) {
            host = (SymbolSource) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        SymbolObj symbol = host == null ? null : host.getSymbol();
        if (symbol != null) {
            view.setText(symbol.getSymbolId() + " " + symbol.getSymbolName());
        }
        return view;
    }
}
