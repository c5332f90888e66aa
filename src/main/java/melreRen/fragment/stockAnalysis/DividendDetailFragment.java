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
 * Dividend detail page of the stock overview: shows the symbol its host hands it.
 */
public class DividendDetailFragment extends Fragment {
    // The first commit names no source for this page's data, so nothing is requested.

    public interface SymbolProvider {
        SymbolObj getSymbol();
    }

    private SymbolProvider host = null;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolProvider) {
            host = (SymbolProvider) parent;
        }
        if (context instanceof SymbolProvider) {
            host = (SymbolProvider) context;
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
