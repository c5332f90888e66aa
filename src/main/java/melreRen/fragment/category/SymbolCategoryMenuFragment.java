/*
 * Lists the names of a category's symbols and reports taps to an ItemClickListener with the tapped
 * symbol and the whole list. On refresh, while it holds no symbols, it shows a cancelable loading
 * dialog and asks its CategoryProvider. A non-null answer is shown at once; otherwise the list
 * arrives later through the SymbolsCallback returned by getDataCallback. Cancelling the dialog
 * clears the symbols so the next refresh asks again.
 */
package melreRen.fragment.category;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import melreRen.base.BaseLayoutFragment;

import java.util.ArrayList;

public class SymbolCategoryMenuFragment extends BaseLayoutFragment {
    private CategoryProvider categoryProvider;
    private ItemClickListener itemClickListener;
    private ListView listView;
    private SymbolAdapter adapter;
    /**
     * Backs the adapter; null means not yet loaded, and onRefresh2 requests data only in that
     * state.
     */
    private ArrayList<SymbolObj> symbols;
    private ProgressDialog loadingDialog;

    /**
     * Does nothing when no dialog is showing, and clears the field so that a second call is a
     * no-op.
     */
    private void dismissLoading() {
        if (this.loadingDialog == null) {
            return;
        }
        this.loadingDialog.dismiss();
        this.loadingDialog = null;
    }

    /**
     * Dismisses any earlier dialog first so at most one dialog is held; the new dialog is
     * indeterminate and cancelable.
     */
    private void showLoading() {
        dismissLoading();
        this.loadingDialog = ProgressDialog.show(getActivity(), "", "回補資料中......", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Clearing the list here makes the next onRefresh2 request the data again.
                SymbolCategoryMenuFragment.this.symbols = null;
            }
        });
    }

    public SymbolsCallback getDataCallback() {
        return this.dataCallback;
    }

    /**
     * Checks the parent fragment first, then the activity, so the activity's implementation wins
     * when both exist.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment parent = getParentFragment();
        // 取得 CategoryProvider
        if (parent instanceof CategoryProvider) {
            this.categoryProvider = (CategoryProvider) parent;
        }
        // 取得 itemClickListener
        if (parent instanceof ItemClickListener) {
            this.itemClickListener = (ItemClickListener) parent;
        }
        // 也檢查 Activity 是否實作
        if (activity instanceof CategoryProvider) {
            this.categoryProvider = (CategoryProvider) activity;
        }
        if (activity instanceof ItemClickListener) {
            this.itemClickListener = (ItemClickListener) activity;
        }
    }

    /**
     * Dismisses the dialog so it does not outlive the fragment's attachment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        dismissLoading();
        this.categoryProvider = null;
        this.itemClickListener = null;
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    protected void onRefresh2() {
        if (this.symbols == null) {
            showLoading();
            // A null result, or no provider, leaves the dialog showing and symbols null until
            // dataCallback delivers the list.
            if (this.categoryProvider != null && (this.symbols = this.categoryProvider.getSymbolsForCategory(this)) != null) {
                this.adapter.notifyDataSetChanged();
                dismissLoading();
            }
        }
    }

    @Override
    protected void onDataUnloaded() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_symbol_category_child_menu;
    }

    /**
     * Creates the adapter here; onRefresh2 and dataCallback call notifyDataSetChanged on it, so
     * both rely on views being bound first.
     */
    @Override
    protected void bindViews(LayoutInflater layoutInflater, View view) {
        this.listView = (ListView) view.findViewById(ViewIds.listView);
        this.adapter = new SymbolAdapter();
        this.listView.setAdapter(this.adapter);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager manager, View view) {
    }

    @Override
    protected void setupListeners(View view) {
        this.listView.setOnItemClickListener(this.itemClickHandler);
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler screenScaler) {
    }

    private SymbolsCallback dataCallback = new SymbolsCallback() {
        @Override
        public void onSymbolsReceived(ArrayList<SymbolObj> symbolList) {
            // A null delivery becomes an empty list, so the menu shows no rows and later refreshes
            // do not ask again.
            if (symbolList == null) {
                SymbolCategoryMenuFragment.this.symbols = new ArrayList<SymbolObj>();
            } else {
                SymbolCategoryMenuFragment.this.symbols = symbolList;
            }
            SymbolCategoryMenuFragment.this.adapter.notifyDataSetChanged();
            SymbolCategoryMenuFragment.this.dismissLoading();
        }
    };

    private AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (SymbolCategoryMenuFragment.this.itemClickListener != null) {
                ItemClickListener listener = SymbolCategoryMenuFragment.this.itemClickListener;
                SymbolCategoryMenuFragment fragment = SymbolCategoryMenuFragment.this;
                listener.onItemSelected(fragment, (SymbolObj) fragment.adapter.getItem(position), SymbolCategoryMenuFragment.this.symbols);
            }
        }
    };

    /**
     * May return null, in which case the menu keeps its loading dialog and waits for dataCallback.
     */
    public interface CategoryProvider {
        ArrayList<SymbolObj> getSymbolsForCategory(SymbolCategoryMenuFragment fragment);
    }

    public interface ItemClickListener {
        void onItemSelected(SymbolCategoryMenuFragment fragment, SymbolObj symbol, ArrayList<SymbolObj> symbolList);
    }

    public interface SymbolsCallback {
        void onSymbolsReceived(ArrayList<SymbolObj> symbolList);
    }

    private class SymbolAdapter extends BaseAdapter {
        private void bindHolder(ViewHolder viewHolder) {
            ScreenScaler.getInstance(SymbolCategoryMenuFragment.this.getActivity()).scaleTextView(viewHolder.nameText);
        }

        /**
         * Reports zero rows while symbols is null, for example before loading or after the dialog
         * is cancelled.
         */
        @Override
        public int getCount() {
            if (SymbolCategoryMenuFragment.this.symbols == null) {
                return 0;
            }
            return SymbolCategoryMenuFragment.this.symbols.size();
        }

        @Override
        public Object getItem(int position) {
            if (SymbolCategoryMenuFragment.this.symbols == null) {
                return null;
            }
            return SymbolCategoryMenuFragment.this.symbols.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through a ViewHolder stored in the view's tag; text scaling runs once per
         * inflated row, not on each rebind.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = SymbolCategoryMenuFragment.this.inflater.inflate(R.layout.mbkui_layout_fragment_symbol_category_child_menu_child, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) view.findViewById(ViewIds.textView);
                bindHolder(viewHolder);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            SymbolObj item = (SymbolObj) getItem(position);
            if (item == null) {
                return view;
            }
            viewHolder.nameText.setText(item.getSymbolName());
            return view;
        }

        private class ViewHolder {
            TextView nameText;
        }
    }
}
