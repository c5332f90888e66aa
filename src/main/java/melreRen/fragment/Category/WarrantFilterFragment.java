/*
 * Lets a user choose a warrant category, an in/out-of-money option and an expiry band on spinners,
 * then fetches four warrant lists for one input symbol through QuoteManager and keeps the warrants
 * whose quote fields pass all three choices. The filter button shows the loading panel and sends
 * the four requests. Each reply comes back through onTradeUpdated into onQuoteReceived, which
 * stores its list and counts down pendingQuotes. When the count reaches zero, the lists are merged
 * and filtered, and message 6005 is posted so QuoteSwitchHandler places a ModeQuoteFragment in the
 * frame. The symbol, column settings and quote mode come from the provider found in onAttach, and
 * row, cell and menu actions are passed to the host.
 */
package melreRen.fragment.Category;

import melreRen.fragment.stockAnalysis.QuoteManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.info.MenuIconTinter;
import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolListResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.StockGridQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.component.SpinnerAdapter;

public class WarrantFilterFragment
        extends BaseLayoutFragment
        implements ModeQuoteFragment.ModeHost, ModeQuoteFragment.QuoteListener {

    /**
     * Maps a category spinner position to a constant; each constant's stored value equals its row
     * index in the category string array.
     */
    enum CATE {
        CALLWARRANT(0), PUTWARRANT(1), BULL(2), BEAR(3);
        private final int m_iPosValue;

        CATE(int position) {
            m_iPosValue = position;
        }

        public int iGetValue() {
            return m_iPosValue;

        }

        // 依選取位置回傳對應的型態
        public static CATE convertToType(int position) {
            // Linear scan where the first constant whose value equals position wins; a position
            // with no constant, such as 4 or -1, yields null.
            CATE result = null;
            for (CATE item: CATE.values())
                if (item.iGetValue() == position) {
                    result = item;
                    break;
                }
            return result;
        }
    }

    /**
     * Maps in/out-of-money spinner positions 0 to 2 to constants, in the same order as the spinner
     * rows.
     */
    enum INOUTMONEY
    {
        ALL(0),
        INTHEMONEY(1),
        OUTTHEMONEY(2);

        private final int m_iPosValue;

        INOUTMONEY(int position)
        {
            m_iPosValue = position;
        }

        public int iGetValue()
        {
            return m_iPosValue;

        }

        // 依選取位置回傳對應的型態
        public static INOUTMONEY convertToType(int position)
        {
            // Same scan as the category lookup; returns null for any position outside 0 to 2.
            INOUTMONEY result = null;
            for (INOUTMONEY item : INOUTMONEY.values())
                if (item.iGetValue() == position)
                {
                    result = item;
                    break;
                }

            return result;
        }
    }

    /**
     * Maps expiry spinner positions 0 to 4 to five bands, with ALL at 0 and the four ranges
     * following in ascending order.
     */
    enum EXPIRYDATE
    {
        ALL(0),
        UNDER30(1),
        BETWEEN30AND89(2),
        BETWEEN90AND179(3),
        ABOVE180(4);

        private final int m_iPosValue;

        EXPIRYDATE(int position)
        {
            m_iPosValue = position;
        }
        public static EXPIRYDATE convertToType(int position)
        {
            // Returns null for any position outside 0 to 4.
            EXPIRYDATE result = null;
            for (EXPIRYDATE item : EXPIRYDATE.values())
                if (item.iGetValue() == position)
                {
                    result = item;
                    break;
                }

            return result;
        }

        public int iGetValue()
        {
            return m_iPosValue;

        }
    }

    private Context context;
    private Menu optionsMenu;
    private LinearLayout filterStatusLayout = null;
    private LinearLayout filterSettingsLayout = null;
    private FrameLayout quoteContainer = null;

    private TextView cateText = null;
    private TextView inOutText = null;
    private TextView expiryText = null;
    private Button clearButton = null;
    private Spinner cateSpinner = null;
    private SpinnerAdapter cateAdapter = null;
    private TextView cateTitle = null;

    private TextView inOutTitle = null;
    private TextView expiryTitle = null;
    private Spinner inOutSpinner = null;
    private SpinnerAdapter inOutAdapter = null;
    private Spinner expirySpinner = null;
    private SpinnerAdapter expiryAdapter = null;
    private Button filterButton = null;
    private boolean showAlerts = false;
    private RelativeLayout loadingLayout = null;
    /**
     * The no-arg Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage runs on that thread.
     */
    private QuoteSwitchHandler switchHandler = new QuoteSwitchHandler();
    /**
     * Stays null until the first requestWarrants call; afterwards it holds the merged symbols of
     * the four replies and is cleared before each new request.
     */
    private ArrayList<SymbolObj> symbolList;
    /**
     * Holds the subset of symbolList that passed the filters; the host callbacks, the menu and
     * getQuoteListForPage all read it, and showSettings empties it.
     */
    private ArrayList<SymbolObj> filteredSymbols = new ArrayList<>();
    private SymbolObj selectedSymbol;
    /**
     * Maps symbol id to field id to value; every reply is merged in with putAll, so a later entry
     * replaces an earlier one with the same symbol id, and entries from earlier requests remain.
     */
    private HashMap<String, HashMap<Integer, DataItem>> quoteMap = new HashMap<>();
    /**
     * These four fields each keep one reply's symbol list until all four replies have arrived and
     * can be concatenated.
     */
    private ArrayList<SymbolObj> w1Symbols;
    private ArrayList<SymbolObj> w2Symbols;
    private ArrayList<SymbolObj> w3Symbols;
    private ArrayList<SymbolObj> w4Symbols;
    /**
     * Counts the replies still outstanding for the current request; requestWarrants resets it to 4
     * before sending.
     */
    private int pendingQuotes = 4;
    /**
     * Handed out by getFilterListener: resetFilter returns to the settings panel and empties the
     * merged list, while isLoadingShown reports whether the loading overlay is visible.
     */
    private FilterListener filterListener = new FilterListener() {
        @Override
        public void resetFilter() {
            showSettings();
            if (null != symbolList)
                symbolList.clear();
        }


        @Override
        public boolean isLoadingShown() {
            return (loadingLayout.getVisibility() == View.VISIBLE);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clear button and the three underlined status texts all reopen the settings
            // panel; only the filter button starts a query.
            if (v.getId() == clearButton.getId()
                    || v.getId() == cateText.getId()
                    || v.getId() == inOutText.getId()
                    || v.getId() == expiryText.getId()) {
                showSettings();
                // Re-arms the empty-result dialogs, which the dialog's confirm button had switched
                // off.
                showAlerts = true;
            } else if (v.getId() == filterButton.getId()) {
                // With no provider there is no source for the input symbol, so the tap does
                // nothing.
                if (symbolProvider == null)
                    return;
                SymbolObj symbol = symbolProvider.getInputSymbol();

                // With no symbol entered, the loading panel is never shown; the user sees a toast
                // and the host is asked to collect input instead.
                if (symbol == null) {
                    Toast.makeText(context, "請先輸入查詢標的", Toast.LENGTH_SHORT).show();
                    if (host != null) {
                        host.requestSymbolInput();
                    }
                    return;
                }

                // Showing the loading panel first also makes the buttons unclickable while the
                // four replies are outstanding.
                showLoading();
                requestWarrants(symbol);
                // Copies the current spinner choices into the status row, which becomes visible
                // once results are shown.
                updateFilterText();
            }
        }
    };

    /** 判斷報價是否符合篩選條件 */
    private boolean matchesFilter(HashMap<Integer, DataItem> quote) {
        // Field ids 50, 88 and 89 are the ones requested in quoteFields. A symbol must pass all
        // three tests, and a missing or invalid field fails its own test, so a quote lacking field
        // 89 is rejected even when the in/out option is ALL.
        if (!matchesCate(quote.get(50))) return false;
        if (!matchesExpiry(quote.get(88))) return false;
        if (!matchesInOutMoney(quote.get(89))) return false;
        return true;
    }

    /**
     * Each category accepts exactly two raw values; for example, 36 or 76 passes only when BULL is
     * selected, and any other value matches no category.
     */
    private boolean matchesCate(DataItem di) {
        boolean match = false;
        if (di != null && di.valid) {
            CATE cate = CATE.convertToType(cateSpinner.getSelectedItemPosition());
            switch (cate) {
                case CALLWARRANT:
                    if (di.value == 74 || di.value == 34) match = true;
                    break;
                case PUTWARRANT:
                    if (di.value == 35 || di.value == 75) match = true;
                    break;
                case BEAR:
                    if (di.value == 37 || di.value == 77) match = true;
                    break;
                case BULL:
                    if (di.value == 36 || di.value == 76) match = true;
                    break;
            }
        }
        return match;
    }

    /**
     * The value is truncated to int before comparing, so 29.9 counts as 29 and falls under
     * UNDER30, and 179.5 counts as 179 and falls in BETWEEN90AND179. ALL rejects 0 and negative
     * values, but UNDER30 accepts them because 30 > 0 is true.
     */
    private boolean matchesExpiry(DataItem di) {
        boolean match = false;
        if (di != null && di.valid) {
            EXPIRYDATE exp = EXPIRYDATE.convertToType(expirySpinner.getSelectedItemPosition());
            switch (exp) {
                case ALL:
                    match = (int) di.value > 0;
                    break;
                case UNDER30:
                    match = 30 > (int) di.value;
                    break;
                case BETWEEN30AND89:
                    match = 30 <= (int) di.value && 89 >= (int) di.value;
                    break;
                case BETWEEN90AND179:
                    match = 90 <= (int) di.value && 179 >= (int) di.value;
                    break;
                case ABOVE180:
                    match = 180 <= (int) di.value;
                    break;
            }
        }
        return match;
    }

    /**
     * Only the sign of the value decides: 0 or above passes INTHEMONEY, below 0 passes
     * OUTTHEMONEY, and ALL accepts any valid value. A null or invalid item returns false for every
     * option.
     */
    private boolean matchesInOutMoney(DataItem di) {

        if (di != null && di.valid) {
            INOUTMONEY exp = INOUTMONEY.convertToType(inOutSpinner.getSelectedItemPosition());
            switch (exp) {
                case ALL:
                    return true;
                case INTHEMONEY:
                    return 0 <= di.value;
                case OUTTHEMONEY:
                    return 0 > di.value;
            }
        }

        return false;
    }

    /** 查報價結果，四組權證清單皆回傳後才進行篩選 */
    private boolean onQuoteReceived(SymbolListResult result) {
        // Drops replies whose key does not end with the current symbol id, such as late replies to
        // an earlier query.
        if (!result.requestKey.endsWith(selectedSymbol.getSymbolId()))
            return false;

        // Routes each reply by key prefix. A key matching none of the four prefixes still merges
        // its fields and still decrements the counter.
        if (result.requestKey.startsWith("10_W1_")) w1Symbols = result.symbols;
        else if (result.requestKey.startsWith("10_W2_")) w2Symbols = result.symbols;
        else if (result.requestKey.startsWith("10_W4_")) w4Symbols = result.symbols;
        else if (result.requestKey.startsWith("10_W3_")) w3Symbols = result.symbols;

        quoteMap.putAll(result.fieldValues);
        // The counter reaches 0 only after four replies have been counted. The lists are then
        // appended in the order W1, W2, W4, W3, and that order becomes the row order of the
        // result.
        pendingQuotes--;
        if (pendingQuotes == 0) {
            symbolList.addAll(w1Symbols); symbolList.addAll(w2Symbols);
            symbolList.addAll(w4Symbols); symbolList.addAll(w3Symbols);

            // If no warrants came back at all, the alert shows the symbol id and name, and its
            // confirm button returns to the settings panel.
            if (symbolList != null && symbolList.size() == 0) {
                if (true == showAlerts)
                    createMessageDialog("查無以", "為標的之相關權證").show();
                return false;
            }
            // Replaces the result list with a new list built from the current spinner selections.
            filteredSymbols = null;
            filteredSymbols = filterSymbols();
            if (filteredSymbols.size() == 0) {
                if (true == showAlerts)
                    createMessageDialog("", "無符合篩選條件之權證商品").show();
                return false;
            }
            // If the loading panel was hidden in the meantime, for example by resetFilter, the
            // result fragment is not shown.
            if (loadingLayout.getVisibility() != View.VISIBLE)
                return false;
            // Posting the message moves the fragment swap out of this callback and onto the
            // handler's thread.
            switchHandler.obtainMessage(6005).sendToTarget();
        }
        return true;
    }

    @Override
    public void onTradeUpdated(SymbolListResult result) {
        onQuoteReceived(result);
    }

    /** 篩選合條件的報價加入ArrayList */
    private ArrayList<SymbolObj> filterSymbols() {
        // Keeps the order of symbolList and skips any symbol that has no entry in quoteMap, so it
        // can never pass.
        ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();
        for (int i=0; i<symbolList.size(); i++) {
            SymbolObj symbol = symbolList.get(i);
            HashMap<Integer, DataItem> quote = quoteMap.get(symbol.getSymbolId());
            if (quote == null)
                continue;

            if (matchesFilter(quote))
                symbols.add(symbol);
        }
        return symbols;
    }

    /**
     * Handles only message 6005. cancelPending removes queued 6005 messages and is called from
     * onDataUnloaded.
     */
    @SuppressLint("HandlerLeak")
    private class QuoteSwitchHandler extends Handler {
        public void cancelPending() {
            removeMessages(6005);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 6005) {
                showQuoteFragment();
            } else {
                super.handleMessage(msg);
            }
        }

        private void showQuoteFragment() {
            // Does nothing when there are no results. Otherwise, each call builds a new
            // ModeQuoteFragment that replaces whatever is in the frame; both a finished query and
            // a mode toggle lead here.
            if (filteredSymbols.isEmpty() || filteredSymbols.size()==0)
                return;

            // 查詢完成後結果若符合篩選條件，進入及即時更新報價
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            Fragment fragment = ModeQuoteFragment.newInstance();
            t.replace(ViewIds.frameLayout, fragment, fragment.toString());
            t.commit();
        }
    }

    /**
     * Supplies the input symbol, column settings and quote mode. isEnabled and isSortable back
     * this fragment's isLoading and isSortable.
     */
    public interface WarrantSymbolProvider {
        SymbolObj getInputSymbol();
        ColumnConfig getQuoteSettings();
        ModeQuoteFragment.E_QuoteMode getQuoteMode();
        boolean isEnabled();
        boolean isSortable();
    }

    /**
     * Receives the symbol-input request, mode toggles, row and cell actions, and the
     * add-to-portfolio action with the current results.
     */
    public interface WarrantFilterHost {
        void requestSymbolInput();
        void toggleQuoteMode();
        void handleRowClick(WarrantFilterFragment sender,
                            byte bMarketType,
                            String sStockIdx,
                            ArrayList<SymbolObj> symbolList,
                            boolean bIsBulletin);
        void handleRowLongClick(WarrantFilterFragment sender,
                                byte bMarketType,
                                String sStockIdx,
                                String sSymbolName,
                                ArrayList<SymbolObj> symbolList,
                                boolean bIsBulletin,
                                int index,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnType);
        void handleCellClick(WarrantFilterFragment sender,
                             byte bMarketType,
                             String sStockIdx,
                             String sSymbolName,
                             int iSymbolPQListID,
                             T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType iBS);
        void addToPortfolio(String tag, ArrayList<SymbolObj> symbols);
    }

    private WarrantSymbolProvider symbolProvider;
    private WarrantFilterHost host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment is checked first and the activity afterwards, so if both implement
        // an interface, the activity's reference is kept; either reference may stay null.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof WarrantSymbolProvider) {
            symbolProvider = (WarrantSymbolProvider) parentFragment;
        }
        if (parentFragment instanceof WarrantFilterHost) {
            host = (WarrantFilterHost) parentFragment;
        }
        if (activity instanceof WarrantSymbolProvider) {
            symbolProvider = (WarrantSymbolProvider) activity;
        }
        if (activity instanceof WarrantFilterHost) {
            host = (WarrantFilterHost) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the members that check for null fall back to defaults such as false or
        // null.
        symbolProvider = null;
        host = null;
    }

    @Override
    public boolean isLoading() {
        if (symbolProvider == null) {
            return false;
        }
        // Without a provider this reports false; otherwise it passes on the provider's isEnabled.
        return symbolProvider.isEnabled();
    }

    @Override
    public boolean isSortable() {
        if (symbolProvider == null) {
            return false;
        }
        return symbolProvider.isSortable();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_warrant_filter;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        // Turns on options menu callbacks. The context is taken from the activity and later used
        // for toasts and spinner adapters.
        setHasOptionsMenu(true);
        context = getActivity();

        quoteContainer = root.findViewById(ViewIds.frameLayout);
        filterSettingsLayout = root.findViewById(ViewIds.ll_filtersettings);
        filterStatusLayout = root.findViewById(ViewIds.ll_filterstatus);
        cateText = root.findViewById(ViewIds.tv_filtercate);
        inOutText = root.findViewById(ViewIds.tv_filteinoutmoney);
        expiryText = root.findViewById(ViewIds.tv_filterexpirydate);
        clearButton = root.findViewById(ViewIds.btn_clear_filter);
        cateSpinner = root.findViewById(ViewIds.sp_cate);
        cateTitle = root.findViewById(ViewIds.tv_title_cate);
        inOutSpinner = root.findViewById(ViewIds.sp_inoutmoney);
        inOutTitle = root.findViewById(ViewIds.tv_title_inoutmoney);
        expirySpinner = root.findViewById(ViewIds.sp_expirydate);
        expiryTitle = root.findViewById(ViewIds.tv_title_expirydate);
        filterButton = root.findViewById(ViewIds.btn_filter);
        loadingLayout = root.findViewById(ViewIds.rl_Loading);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View root) {
    }

    @Override
    protected void setupListeners(View root) {
        clearButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        cateText.setOnClickListener(clickListener);
        inOutText.setOnClickListener(clickListener);
        expiryText.setOnClickListener(clickListener);

        // Starts on the settings panel. updateMenu returns early at this point if the menu has not
        // been prepared yet.
        showSettings();
        setupAdapters();
    }

    @Override
    protected void applyViewStyle(View root, ScreenScaler ss) {
        ss.scaleView(root.findViewById(ViewIds.ll_cate));
        ss.scaleView(root.findViewById(ViewIds.ll_expirydate));
        ss.scaleView(root.findViewById(ViewIds.ll_inoutmoney));
        ss.scaleView(root.findViewById(ViewIds.ll_filter));
        ss.scaleView(filterStatusLayout);
        ss.scaleView(filterSettingsLayout);
        ss.scaleTextView(cateText);
        ss.scaleTextView(inOutText);
        ss.scaleTextView(expiryText);


        // The underline marks the three status texts as tappable; tapping any of them reopens the
        // settings panel.
        cateText.setPaintFlags(cateText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        inOutText.setPaintFlags(inOutText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        expiryText.setPaintFlags(expiryText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ss.scaleButton(clearButton);
        ss.scaleButton(filterButton);
        ss.scaleTextView(cateTitle);
        ss.scaleTextView(inOutTitle);
        ss.scaleTextView(expiryTitle);
    }

    /**
     * The match methods read getSelectedItemPosition directly, so the order of each string array
     * decides which enum constant a row selects.
     */
    private void setupAdapters() {
        cateAdapter = new SpinnerAdapter(context);
        ArrayList<String> cateArray = new ArrayList<>(
                Arrays.asList(context.getResources().getStringArray(R.array.mbkapp_string_view_merchandise_filter_style_array_strings)));
        cateAdapter.setItems(cateArray);
        cateSpinner.setAdapter(cateAdapter);

        inOutAdapter = new SpinnerAdapter(context);
        ArrayList<String> inOutArray = new ArrayList<>(
                Arrays.asList(context.getResources().getStringArray(R.array.mbkapp_string_view_merchandise_filter_momey_array_strings)));
        inOutAdapter.setItems(inOutArray);
        inOutSpinner.setAdapter(inOutAdapter);

        expiryAdapter = new SpinnerAdapter(context);
        ArrayList<String> expiryArray = new ArrayList<>(
                Arrays.asList(context.getResources().getStringArray(R.array.mbkapp_string_view_merchandise_filter_expiry_date_array_strings)));
        expiryAdapter.setItems(expiryArray);
        expirySpinner.setAdapter(expiryAdapter);

    }

    private void disableButtons() {
        clearButton.setClickable(false);
        filterButton.setClickable(false);
        cateText.setClickable(false);
        inOutText.setClickable(false);
        expiryText.setClickable(false);
    }

    private void enableButtons() {
        clearButton.setClickable(true);
        filterButton.setClickable(true);
        cateText.setClickable(true);
        inOutText.setClickable(true);
        expiryText.setClickable(true);
    }

    /**
     * Resets the shared state before sending the four requests. Each key is a prefix plus the
     * symbol id; for id X1 the first key is 10_W1_X1. onQuoteReceived relies on that prefix and
     * suffix.
     */
    private void requestWarrants(SymbolObj symbolObj) {
        selectedSymbol = symbolObj;
        showAlerts = true;
        if (null != symbolList)
            symbolList.clear();
        else
            symbolList = new ArrayList<SymbolObj>();
        // Must be reset before the requests go out, so that their replies count down from 4.
        pendingQuotes = 4;

        QuoteManager.requestQuoteList((byte)16, String.format("%s%s", "10_W1_", selectedSymbol.getSymbolId()), quoteFields());
        QuoteManager.requestQuoteList((byte)16, String.format("%s%s", "10_W2_", selectedSymbol.getSymbolId()), quoteFields());
        QuoteManager.requestQuoteList((byte)16, String.format("%s%s", "10_W3_", selectedSymbol.getSymbolId()), quoteFields());
        QuoteManager.requestQuoteList((byte)16, String.format("%s%s", "10_W4_", selectedSymbol.getSymbolId()), quoteFields());
    }

    /** 權證商品查報價的報價欄位 */
    private ArrayList<Integer> quoteFields() {
        // Builds a new list for each request, containing the three field ids that matchesFilter
        // reads.
        ArrayList<Integer> fields = new ArrayList<>();
        fields.add(50);
        fields.add(88);
        fields.add(89);
        return fields;
    }

    /** 將選取的篩選條件更新至篩選狀態列 */
    private void updateFilterText() {

        // The category label is always shown. The other two labels are hidden when the selection
        // equals the literal 全部, so this check depends on the wording of the string resources.
        cateText.setText(cateSpinner.getSelectedItem().toString());
        String moneyTxt = inOutSpinner.getSelectedItem().toString();
        if (moneyTxt.equals("全部"))
            inOutText.setVisibility(View.GONE);
        else {
            inOutText.setText(inOutSpinner.getSelectedItem().toString());
            inOutText.setVisibility(View.VISIBLE);
        }

        String expiryTxt = expirySpinner.getSelectedItem().toString();
        if (expiryTxt.equals("全部"))
            expiryText.setVisibility(View.GONE);
        else {
            expiryText.setText(expirySpinner.getSelectedItem().toString());
            expiryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every panel except the loading overlay and makes the filter controls unclickable until
     * showResult or showSettings.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        filterSettingsLayout.setVisibility(View.GONE);
        filterStatusLayout.setVisibility(View.GONE);
        quoteContainer.setVisibility(View.GONE);
        disableButtons();
    }

    /**
     * Shows the status row and the quote frame, and refreshes the menu so the portfolio and mode
     * items match the results.
     */
    private void showResult() {
        loadingLayout.setVisibility(View.GONE);
        filterSettingsLayout.setVisibility(View.GONE);
        filterStatusLayout.setVisibility(View.VISIBLE);
        quoteContainer.setVisibility(View.VISIBLE);
        enableButtons();
        updateMenu();
    }

    /**
     * Empties the previous results before the menu refresh, so the portfolio and mode items are
     * hidden.
     */
    private void showSettings() {
        if (filteredSymbols != null)  // 若原先有帶報價清單,清空報價資料
            filteredSymbols.clear();
        filterSettingsLayout.setVisibility(View.VISIBLE);
        filterStatusLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        quoteContainer.setVisibility(View.GONE);
        enableButtons();
        updateMenu();
    }

    public FilterListener getFilterListener() {
        return filterListener;
    }

    @Override
    public ColumnConfig getQuoteSettings() {
        // Returns null when no provider is attached; otherwise it returns the provider's column
        // settings.
        if (symbolProvider == null) {
            return null;
        }
        return symbolProvider.getQuoteSettings();
    }

    @Override
    public StockGridQuoteFragment.SortState getQuoteCallback() {
        return null;
    }

    @Override
    public void setQuoteCallback(StockGridQuoteFragment.SortState sortState) {
    }

    @Override
    public int getCurrentPosition() {
        return -1;
    }

    @Override
    public void onTitleClick(int pageIndex) {
    }

    @Override
    public void setQuoteList(ArrayList<QuoteItem2> quoteList) {
    }

    @Override
    public ArrayList<QuoteItem2> getQuoteListForPage(int pageIndex) {
        // pageIndex is ignored; one item is built per filtered symbol, in list order.
        ArrayList<QuoteItem2> items = new ArrayList<>();
        // Returns an empty list, rather than null, both before the first query and after settings
        // are reopened.
        if (filteredSymbols == null || filteredSymbols.size() == 0)
            return items;
        for (SymbolObj symbolObj : filteredSymbols) {
            QuoteItem2 info = new QuoteItem2(symbolObj.getServiceId(), symbolObj.getSymbolId(),
                    symbolObj.getSymbolName());
            items.add(info);
        }

        return items;
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    protected void onRefresh2() {
    }

    @Override
    protected void onDataUnloaded() {
        // Removes a queued fragment swap so it does not run after the data is unloaded.
        switchHandler.cancelPending();
    }

    @Override
    public boolean isSelectedType(byte bMarketType) {
        return false;
    }

    @Override
    public boolean isTabVisible(int check) {
        return false;
    }

    @Override
    public void onQuoteSubscribed(int tabIndex,
                                  byte bMarketType,
                                  String sStockIdx,
                                  String sSymbolName,
                                  int iColumn,
                                  T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType StockGridQuoteColumnBSType,
                                  String sSource) {
    }

    @Override
    public void onStatusUpdate(int tabIndex, byte bMarketType, String sStockIdx, boolean isBulletin) {
        // Passes the row action to the host together with the current result list; a host must be
        // attached.
        host.handleRowClick(this, bMarketType, sStockIdx, filteredSymbols, isBulletin);
    }

    @Override
    public void onQuoteDetail(int tabIndex,
                                 byte bMarketType,
                                 String sStockIdx,
                                 String sSymbolName,
                                 boolean isBulletin,
                                 int iColumn,
                                 T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnType) {
        // Passes a long press to the host with the result list, the row index and the column type.
        host.handleRowLongClick(this,
                                bMarketType,
                                sStockIdx,
                                sSymbolName,
                                filteredSymbols,
                                isBulletin,
                                iColumn,
                                columnType);
    }

    @Override
    public void onQuoteTick(int tabIndex,
                              byte bMarketType,
                              String sStockIdx,
                              String sSymbolName,
                              int iColumn,
                              T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnType) {
        // Passes a cell action to the host without the result list.
        host.handleCellClick(this, bMarketType, sStockIdx, sSymbolName, iColumn, columnType);
    }

    @Override
    public void onSymbolChanged(String symbol, String name) {
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void onPageSelected(int pageIndex) {
    }

    @Override
    public void onRefreshPage(int pageIndex) {
    }

    @Override
    public boolean canSelectPage(int selectCount) {
        return false;
    }

    @Override
    public boolean isRealtimeEnabled(int pageIndex) {
        return false;
    }

    @Override
    public void refreshQuotes() {
        // Switches from loading to the result panel and re-enables the controls.
        showResult();

    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        // Reads the mode straight from the provider, with no null check.
        return symbolProvider.getQuoteMode();
    }

    @Override
    public boolean isDelegated() {
        return false;
    }

    @Override
    public void onQuoteListLoaded(int pageIndex, ArrayList<QuoteItem2> items) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mbkui_menu_fragment_quote_category, menu);

        if (getContext() != null) {
            // Tints the inflated icons only when a context is available.
            MenuIconTinter.tintMenu(menu, ContextCompat.getColor(getContext(), R.color.mbkui_color_action_bar_icon_tint));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Keeps the menu so that later calls to updateMenu from showResult and showSettings can
        // change item visibility.
        optionsMenu = menu;
        updateMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ViewIds.menu_AddPortfolio == item.getItemId()) {
            // Adds the results to the portfolio under a fixed label only when there is at least
            // one result; otherwise the click is reported as not handled.
            if (filteredSymbols != null && filteredSymbols.size() != 0 && !filteredSymbols.isEmpty()) {
                host.addToPortfolio("權證篩選", filteredSymbols);
                return true;
            }
            return false;
        }
        // Any item other than the portfolio and the two mode items goes to the superclass.
        if (ViewIds.menu_GridQuote != item.getItemId() && ViewIds.menu_MetroQuote != item.getItemId()) {
            return super.onOptionsItemSelected(item);
        }
        // 切換報價顯示模式，若結果已顯示則重新載入報價畫面
        host.toggleQuoteMode();
        getActivity().invalidateOptionsMenu();
        // When results are on screen, re-posting 6005 rebuilds the child fragment in the new mode.
        if (quoteContainer.getVisibility() == View.VISIBLE) {
            switchHandler.obtainMessage(6005).sendToTarget();
        }
        return true;
    }

    private void updateMenu() {
        if (optionsMenu == null)
            return;

        // With no results, the portfolio item and both mode items are hidden. With results in Grid
        // mode, only the Metro item is shown. In any other mode, the Grid item is shown and the
        // Metro item is hidden, so the visible item is always the mode to switch to.
        if(filteredSymbols == null || filteredSymbols.isEmpty() || filteredSymbols.size() == 0) {
            optionsMenu.findItem(ViewIds.menu_AddPortfolio).setVisible(false);
            optionsMenu.findItem(ViewIds.menu_GridQuote).setVisible(false);
        }
        else {
            optionsMenu.findItem(ViewIds.menu_AddPortfolio).setVisible(true);
            if (ModeQuoteFragment.E_QuoteMode.Grid == symbolProvider.getQuoteMode()){
                optionsMenu.findItem(ViewIds.menu_GridQuote).setVisible(false);
                optionsMenu.findItem(ViewIds.menu_MetroQuote).setVisible(true);
                return;
            }
            else
                optionsMenu.findItem(ViewIds.menu_GridQuote).setVisible(true);
        }
        optionsMenu.findItem(ViewIds.menu_MetroQuote).setVisible(false);
    }

    private Dialog createMessageDialog(String tag, String tag2) {
        // The message is tag, then the symbol id and name in brackets, then tag2. The dialog
        // cannot be cancelled, so only the confirm button closes it; that button turns alerts off
        // and returns to the settings panel.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("訊息")
                .setCancelable(false)
                .setMessage(String.format(tag + "[%s %s]" + tag2, selectedSymbol.getSymbolId(), selectedSymbol.getSymbolName()))
                .setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlerts = false;
                        dialog.dismiss();
                        showSettings();
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Once the dialog is shown, its button and message text are set to size 14 through
                // ScreenScaler.
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                ScreenScaler.getInstance(getActivity()).setButtonTextSize(14, button);

                TextView textView = (TextView) ((AlertDialog) dialog).findViewById(android.R.id.message);
                ScreenScaler.getInstance(getActivity()).setTextViewSize(14, textView);

            }
        });
        return dialog;
    }

    /**
     * Implemented by the field returned from getFilterListener, so other code can reset the filter
     * or ask whether loading is in progress.
     */
    public interface FilterListener {
        void resetFilter();
        boolean isLoadingShown();
    }
}
