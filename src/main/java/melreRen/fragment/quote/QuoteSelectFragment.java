package melreRen.fragment.quote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import app.account.AppSettings;
import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;

/**
 * Picks the watch-list group to add to (one choice per group) and which of the symbols viewed
 * lately that the shown group lacks go into it. The selection is live: getSelection returns an object that always holds the current
 * group and the checked symbols. Checking more symbols than the group has room for is refused
 * with a message.
 */
public class QuoteSelectFragment extends Fragment {

    public interface SelectionListener {
        DialogInterface.OnClickListener createDismissListener();
    }

    public interface SelectionCallback {
        ArrayList<RecordGroup> getGroups();

        ArrayList<SymbolObj> getGroupSymbols();
    }

    /** The chosen group and the symbols checked for it. */
    public static class SelectionResult {
        private int tabIndex = 0;
        private final ArrayList<SymbolObj> symbols = new ArrayList<>();

        public int getTabIndex() {
            return tabIndex;
        }

        public ArrayList<SymbolObj> getSymbols() {
            return symbols;
        }
    }

    private final SelectionResult selection = new SelectionResult();
    private SelectionListener listener = null;
    private SelectionCallback callback = null;
    private ArrayList<RecordGroup> groups = new ArrayList<>();
    private ArrayList<SymbolObj> candidates = new ArrayList<>();

    public SelectionResult getSelection() {
        return selection;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof SelectionListener) {
            listener = (SelectionListener) parent;
        }
        if (parent instanceof SelectionCallback) {
            callback = (SelectionCallback) parent;
        }
        if (context instanceof SelectionListener) {
            listener = (SelectionListener) context;
        }
        if (context instanceof SelectionCallback) {
            callback = (SelectionCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        if (callback != null) {
            groups = callback.getGroups();
            // the symbols viewed lately (the browse history the overview and this screen keep)
            // that the group shown does not hold yet
            ArrayList<SymbolInfo> held = new ArrayList<>();
            for (SymbolObj symbol : callback.getGroupSymbols()) {
                held.add(new SymbolInfo(symbol));
            }
            candidates = new ArrayList<>();
            for (SymbolInfo item : AppSettings.getInstance2(context).getMainConfig().getBrowseRecord().getItems()) {
                if (!held.contains(item)) {
                    candidates.add(item.toSymbolObj());
                }
            }
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        RadioGroup groupChoice = new RadioGroup(context);
        groupChoice.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < groups.size(); i++) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setTag(i);
            button.setText(groups.get(i) == null ? "" : groups.get(i).getName());
            groupChoice.addView(button);
            if (i == selection.tabIndex) {
                button.setChecked(true);
            }
        }
        final ListView list = new ListView(context);
        groupChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selection.tabIndex = (Integer) group.findViewById(checkedId).getTag();
                // Checked symbols are kept only as far as the newly chosen group has room.
                while (!selection.symbols.isEmpty() && freeSlots() < 0) {
                    SymbolObj last = selection.symbols.remove(selection.symbols.size() - 1);
                    list.setItemChecked(candidates.indexOf(last), false);
                }
            }
        });
        root.addView(groupChoice);

        ArrayList<String> names = new ArrayList<>();
        for (SymbolObj symbol : candidates) {
            // a symbol opened from a message has its code for a name; the code is shown once
            names.add(symbol.getSymbolId().equals(symbol.getSymbolName()) ? symbol.getSymbolId()
                    : symbol.getSymbolId() + " " + symbol.getSymbolName());
        }
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SymbolObj symbol = candidates.get(position);
                if (!list.isItemChecked(position)) {
                    selection.symbols.remove(symbol);
                } else if (freeSlots() > 0) {
                    selection.symbols.add(symbol);
                } else {
                    list.setItemChecked(position, false);
                    new AlertDialog.Builder(getActivity())
                            .setMessage("群組已滿，無法再加入")
                            .setPositiveButton(android.R.string.ok,
                                    listener == null ? null : listener.createDismissListener())
                            .show();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /** Room left in the chosen group after the checked symbols; a group of type -2 has no limit. */
    private int freeSlots() {
        if (selection.tabIndex >= groups.size() || groups.get(selection.tabIndex) == null) {
            return 0;
        }
        RecordGroup group = groups.get(selection.tabIndex);
        if (group.getType() == -2) {
            return Integer.MAX_VALUE;
        }
        return group.getType() - group.getItems().size() - selection.symbols.size();
    }
}
