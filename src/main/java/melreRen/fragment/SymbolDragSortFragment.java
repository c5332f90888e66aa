/*
 * Shows a symbol list as a drag-sortable, removable list with a per-row alert toggle, backed by an
 * in-memory cursor. onRefresh2 pulls symbols from a SymbolDataSource and builds a MatrixCursor of
 * row index, service id, symbol id and name. It also registers each symbol with quoteManager and
 * keeps the returned quotes in symbolMap, keyed by service and symbol id; onDataUnloaded
 * unregisters them. A quote update finds its row and makes the adapter redraw. Row binding reads
 * the cursor, the quote manager and the data source to set names, icons, colours and visibility.
 * Remove and alert taps go to the SymbolActionListener, and SymbolProvider lets outside code read
 * the rows or remove one.
 */
package melreRen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;
import java.util.HashMap;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import melreRen.base.BaseLayoutFragment;
import melreRen.ui.listView.DragSort.DragSortController;
import melreRen.ui.listView.DragSort.DragSortCursorAdapter;
import melreRen.ui.listView.DragSort.DragSortListView;
import renvaTra.style.QuoteColors;

public class SymbolDragSortFragment extends BaseLayoutFragment {

    /**
     * Column order matters: code reads index 1 as the service id, 2 as the symbol id and 3 as the
     * name; _id holds the row's index in the source list.
     */
    private static final String[] COLUMNS = new String[]{
            "_id",
            "ServiceID",
            "SymbolID",
            "SymbolName"
    };

    /**
     * Host callbacks; remove() is sent after a row has been taken out of the adapter.
     */
    public interface SymbolActionListener {
        void onRemoveRequested(String symbolName, int serviceId, String symbolId, int position);
        void onAlertToggled(byte marketCode, String symbolId, String symbolName);
        void remove();
    }

    /**
     * Host data; the adapter calls hasAlert and isAlertAllowed for every row it binds.
     */
    public interface SymbolDataSource {
        ArrayList<SymbolObj> getSymbols();
        boolean hasAlert(byte marketCode, String symbol);
        boolean isAlertAllowed(byte marketCode, String symbol);
        boolean isDataReady();
    }

    /**
     * Exposed through getSymbolProvider so code outside this fragment can query or change the
     * list.
     */
    public interface SymbolProvider {
        boolean isSortEnabled();
        void removeItem(int position);
        ArrayList<SymbolObj> getSymbolList();
        String getSymbolName(int serviceId, String symbolId);
    }

    private DragSortListView dragListView;
    private SymbolCursorAdapter adapter;

    // key: <serviceId>_<symbolId>
    private HashMap<String, SymbolQuote> symbolMap = null;
    private SymbolDataSource dataSource;
    private SymbolActionListener actionListener;
    /**
     * Turned on by onRefresh2 once the data source reports ready; nothing in this class turns it
     * back off.
     */
    private boolean sortEnabled = false;
    /**
     * Scans rows in order and stops at the first match on both service id and symbol id, then asks
     * for a redraw; an update for a symbol not in the list does nothing. The stored int is cast to
     * byte so it compares like marketCode: a stored 200 becomes -56 and matches a marketCode of
     * (byte)200. The updatedField list is not read.
     */
    private synchronized void notifySymbolChanged(byte marketCode, String symbol, ArrayList<Integer> updatedField){
        for (int i = 0; i < adapter.getCount(); i++) {
            Cursor c = (Cursor) adapter.getItem(i);
            int thisMarket = c.getInt(1);
            String thisSymbol = c.getString(2);

            // compare market & symbol
            if ((byte)thisMarket == marketCode && TextUtils.equals(symbol, thisSymbol)) {
                refreshRow(i, c);
                break;
            }
        }
    }
    /**
     * Redraws the whole list through notifyDataSetChanged; position and cursor are not used. Does
     * nothing until bindViews has set up the list and adapter.
     */
    private void refreshRow(int position, Cursor cursor) {
        if (dragListView == null) {
            return;
        }

        BaseAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRefresh2()
    {
        if (dataSource == null) {
            return;
        }

        ArrayList<SymbolObj> symbols = dataSource.getSymbols();
        if (symbols == null) {
            return;
        }

        // symbolMap is rebuilt from scratch on each refresh, row for row with the new cursor.
        symbolMap = new HashMap<>();
        MatrixCursor viewAdapterCursor = new MatrixCursor(COLUMNS);
        for (int i = 0; i < symbols.size(); i++) {
            SymbolObj item = symbols.get(i);
            // The _id column holds the list index, so the first symbol gets _id 0.
            viewAdapterCursor.addRow(new Object[]{i, (int) item.getServiceId(),
                    item.getSymbolId(), item.getSymbolName()});

            //register quote
            quoteManager.registerSymbol(item.getServiceId(), item.getSymbolId());
            SymbolQuote symbolQuote = quoteManager.getSymbolQuote(item.getServiceId(), item.getSymbolId());

            // The key uses the service id as an int, so service 16 with symbol ABC gives "16_ABC";
            // bindRow, remove and getSymbolName build keys the same way.
            String key = (int)(item.getServiceId()) + "_" + item.getSymbolId();
            symbolMap.put(key, symbolQuote);
        }

        // update ui after symbolMap is filled
        adapter.changeCursor(viewAdapterCursor);

        // Sorting is reported as enabled only once the source says its data is ready.
        if (true == dataSource.isDataReady()) {
            sortEnabled = true;
        }
    }

    @Override
    protected void onDataUnloaded() {
        // Unregisters every stored quote, using the type and symbol id held by the quote itself,
        // and skips null entries; the map itself is left in place.
        if (symbolMap == null) {
            return;
        }

        for (Object key : symbolMap.keySet()) {
            SymbolQuote symbolQuote = symbolMap.get(key);
            if (symbolQuote == null) {
                continue;
            }

            quoteManager.unregisterSymbol(symbolQuote.getType(), symbolQuote.getSymbolId());
        }
    }

    @Override
    public void onRangeUpdated(byte marketCode, String symbol, ArrayList<Integer> updatedField) {
        // Both update kinds take the same path: find the matching row and redraw.
        notifySymbolChanged(marketCode, symbol, updatedField);
    }

    @Override
    public void onListUpdated(byte marketCode, String symbol, ArrayList<Integer> updatedField) {
        notifySymbolChanged(marketCode, symbol, updatedField);
    }

    /**
     * An anonymous provider over this fragment's state; it reads adapter and dragListView, so it
     * needs bindViews to have run.
     */
    private SymbolProvider symbolProvider = new SymbolProvider() {
        @Override
        public boolean isSortEnabled() {
            return sortEnabled;
        }

        @Override
        public void removeItem(int i) {
            dragListView.removeItem(i);
        }

        @Override
        public ArrayList<SymbolObj> getSymbolList() {
            // Builds new SymbolObj instances from the adapter's rows, in adapter order, on every
            // call.
            ArrayList<SymbolObj> symbolList = new ArrayList<>();

            for (int i = 0; i < adapter.getCount(); i++) {

                Cursor c = (Cursor) adapter.getItem(i);
                int serviceId = c.getInt(1);
                String symbolId = c.getString(2);
                String symbolName = c.getString(3);

                SymbolObj symbolObj = new SymbolObj(symbolId, symbolName, (byte)serviceId);
                symbolList.add(symbolObj);
            }

            return symbolList;
        }

        @Override
        public String getSymbolName(int serviceId, String symbolId) {
            // Looks up the cached quote using the same key format; returns null when no quote is
            // stored for that key.
            String key = serviceId + "_" + symbolId;
            SymbolQuote symbolQuote = symbolMap.get(key);
            if (symbolQuote != null) {
                // Returns text item 47 of the quote, the same item that bindRow shows as the name.
                return symbolQuote.getItemText(47);
            }

            return null;
        }

    };

    public SymbolProvider getSymbolProvider() {
        return symbolProvider;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Listeners are looked up on getParentFragment() first and then on the activity, so an activity
        // implementing an interface overrides the earlier match.
        Fragment parentFrag = this.getParentFragment();
        if(parentFrag instanceof SymbolDataSource) {
            dataSource = (SymbolDataSource)parentFrag;
        }
        if(parentFrag instanceof SymbolActionListener) {
            actionListener = (SymbolActionListener) parentFrag;
        }
        if (activity instanceof SymbolDataSource) {
            dataSource = (SymbolDataSource)activity;
        }
        if (activity instanceof SymbolActionListener) {
            actionListener = (SymbolActionListener)activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so no callback reaches the host after onDetach(). Callers check actionListener for
        // null before using it.
        dataSource = null;
        actionListener = null;
    }

    @Override
    protected int getLayoutId() { return R.layout.mbkui_layout_fragment_symbol_drag_sort; }

    @Override
    protected void applyViewStyle(View v, ScreenScaler scaler) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindViews(LayoutInflater inflater, View v) {
        dragListView = (DragSortListView) v.findViewById(ViewIds.dragSortListView);

        dragListView.setDragEnabled(true);
        dragListView.setFloatAlpha(0.6f);

        // One controller serves as both the float-view manager and the touch listener, with its
        // drag-handle and remove ids pointing at the row's icons.
        DragSortController controller = new DragSortController(dragListView);
        controller.setDragHandleId(ViewIds.imageView_Drag);
        controller.setRemoveId(ViewIds.imageView_Remove);
        controller.setDragInitMode(0);
        controller.setSortEnabled(true);
        controller.setRemoveMode(0);
        controller.setRemoveEnabled(true);
        controller.setDragStartMode(0);

        dragListView.setFloatViewManager(controller);
        dragListView.setOnTouchListener(controller);

        // Starts with no cursor; onRefresh2 supplies one through changeCursor.
        adapter = new SymbolCursorAdapter(null);
        dragListView.setAdapter(adapter);
    }

    @Override
    protected void initChildFragments(FragmentManager childFragMgr, View v) {
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void setupListeners(View v) {

    }

    private class SymbolCursorAdapter extends DragSortCursorAdapter {

        /**
         * Shared by the remove and alert icons; the row position comes from the tag that bindRow
         * sets on the tapped icon.
         */
        class ItemClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {

                int position = (int)v.getTag();

                Cursor c = (Cursor) SymbolCursorAdapter.this.getItem(position);
                // Moves the cursor onto the tapped row before its columns are read.
                c.moveToPosition(position);

                int vid = v.getId();
                if (vid == ViewIds.imageView_Remove) {
                    if (actionListener != null) {
                        // The host receives name, service id, symbol id and the position converted
                        // through getSourcePosition; with no host attached, the row is removed
                        // from the list directly.
                        actionListener.onRemoveRequested(c.getString(3), c.getInt(1), c.getString(2), getSourcePosition(position));
                    } else {
                        dragListView.removeItem(getSourcePosition(position));
                    }
                } else if (vid == ViewIds.imageView_alert) {

                    if (actionListener != null) {
                        actionListener.onAlertToggled((byte)c.getInt(1), c.getString(2), c.getString(3));
                    }

                }


            }
        }

        public SymbolCursorAdapter(Cursor c) {
            super(SymbolDragSortFragment.this.getActivity(), c, false);
        }

        /**
         * Scales every row view once, when the row is created in newView.
         */
        private void applyTheme(ViewHolder vh) {
            ScreenScaler scaler = ScreenScaler.getInstance(SymbolDragSortFragment.this.getActivity());
            scaler.scaleView(vh.layout);
            scaler.scaleView(vh.removeButton);
            scaler.scaleTextView(vh.nameText);
            scaler.scaleTextView(vh.idText);
            scaler.scaleView(vh.alertIcon);
            scaler.scaleView(vh.dragIcon);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // bindView ignores calls without a view or cursor. The holder is the one attached as
            // the tag in newView.
            if ((view == null) || (cursor == null)) return;
            bindRow(view, (ViewHolder)view.getTag(),cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflated with attachToRoot false, because an adapter must return the row unattached.
            View v = inflater.inflate(R.layout.mbkui_layout_fragment_symbol_drag_sort_cursor, parent, false);

            ViewHolder vh = new ViewHolder();
            vh.layout = (RelativeLayout) v.findViewById(ViewIds.relativeLayout);
            vh.removeButton = (ImageView)v.findViewById(ViewIds.imageView_Remove);
            vh.nameText = (TextView)v.findViewById(ViewIds.textView_Name);
            vh.idText = (TextView)v.findViewById(ViewIds.textView_ID);
            vh.alertIcon = (ImageView)v.findViewById(ViewIds.imageView_alert);
            vh.dragIcon = (ImageView)v.findViewById(ViewIds.imageView_Drag);

            applyTheme(vh);

            // Each icon gets its own listener instance; both find their row through the icon's
            // tag.
            vh.alertIcon.setOnClickListener(new ItemClickListener());
            vh.removeButton.setOnClickListener(new ItemClickListener());
            v.setTag(vh);

            return v;
        }

        /**
         * Sets the name from the cursor, then replaces it with quote text 47 when the quote
         * manager has one. Shows the id in parentheses, for example "(ABC)", and tags both icons
         * with the cursor position. Then picks the alert icon, the per-service visibility and the
         * colours, and as a last step hides the alert icon wherever the data source disallows
         * alerts.
         */
        public void bindRow(View view, ViewHolder vh, Cursor c) {
            int serviceId = c.getInt(1);
            String symbolId = c.getString(2);
            String symbolName = c.getString(3);

            String key = serviceId + "_" + symbolId;
            SymbolQuote symbolQuote = symbolMap.get(key);

            vh.nameText.setText(symbolName);

            vh.idText.setText("("+symbolId+")");

            // ItemClickListener reads this position back to find the row.
            Object tag = c.getPosition();
            vh.removeButton.setTag(tag);
            vh.alertIcon.setTag(tag);

            // refresh alert switch icon
            boolean alert = dataSource.hasAlert((byte)serviceId, symbolId);
            if (true == alert) {
                vh.alertIcon.setImageResource(R.drawable.mbkui_icon_alert_checked);
            } else {
                vh.alertIcon.setImageResource(R.drawable.mbkui_icon_no_alert);
            }

            // update symbol name by using stockitem
            String updSymbolName = null;
            // Fetched from the quote manager on each bind, not from symbolMap.
            SymbolQuote item = quoteManager.getSymbolQuote((byte)(serviceId), symbolId);
            if(item != null ) {
                updSymbolName = item.getItemText(47);
            }

            // Only a non-null quote name replaces the name taken from the cursor.
            if (updSymbolName != null) {

                vh.nameText.setText(updSymbolName);
            }

            // visibility and colors depend on the service id
            if ((16 == serviceId)
                    || (122 == serviceId)) {

                // An id starting with '#' hides both the id text and the alert icon.
                if (symbolId.startsWith("#") ) {
                    vh.idText.setVisibility(View.GONE);
                    vh.alertIcon.setVisibility(View.INVISIBLE);
                } else {
                    vh.idText.setVisibility(View.VISIBLE);
                    vh.alertIcon.setVisibility(View.VISIBLE);
                }

                // set foreground color
                if (122 == serviceId) {
                    // Service 122 uses primaryColor and service 16 uses secondaryColor; no other
                    // branch sets a text colour.
                    vh.nameText.setTextColor(QuoteColors.primaryColor);
                    vh.idText.setTextColor(QuoteColors.primaryColor);
                } else {
                    vh.nameText.setTextColor(QuoteColors.secondaryColor);
                    vh.idText.setTextColor(QuoteColors.secondaryColor);
                }
            }
            else if ((1 == serviceId)
                    || (109 == serviceId)) {

                // hide alert and id
                vh.idText.setVisibility(View.GONE);
                vh.alertIcon.setVisibility(View.INVISIBLE);
            }
            else if ((21 == serviceId)
                    || (31 == serviceId)) {

                // hide alert
                vh.alertIcon.setVisibility(View.INVISIBLE);

                // show id unless it starts with '#'
                if (symbolId.startsWith("#")) {
                    vh.idText.setVisibility(View.GONE);
                } else {
                    vh.idText.setVisibility(View.VISIBLE);
                }
            } else {

                // hide alert, show id
                vh.alertIcon.setVisibility(View.INVISIBLE);
                vh.idText.setVisibility(View.VISIBLE);
            }


            // set specific market not allow alert
            if (!dataSource.isAlertAllowed((byte)serviceId, symbolId)) {
                // This check runs last, so it overrides any VISIBLE set in the branches above.
                vh.alertIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void remove(int position) {
            // Reads the row's ids before super.remove takes the row out of the adapter.
            Cursor cursor = (Cursor) adapter.getItem(position);

            int serviceId = cursor.getInt(1);
            String symbolId = cursor.getString(2);

            // unregister list item quote
            String key = serviceId + "_" + symbolId;
            SymbolQuote symbolQuote = symbolMap.get(key);
            if (symbolQuote != null) {
                // Unregisters using the quote's own type and symbol id, then drops the entry from
                // symbolMap, before the base class removes the row.
                quoteManager.unregisterSymbol(symbolQuote.getType(), symbolQuote.getSymbolId());
            }

            // remove from map
            symbolMap.remove(key);

            // remove from ui
            super.remove(position);

            if(actionListener == null){
                return;
            }
            // The host gets no position or symbol, only the notice that a row was removed.
            actionListener.remove();
        }
    }

    /**
     * Attached as the row view's tag in newView so bindView can reuse the looked-up views.
     */
    class ViewHolder
    {
        RelativeLayout layout;
        ImageView removeButton;
        TextView nameText;
        TextView idText;
        ImageView alertIcon;
        ImageView dragIcon;
    }

}
