/*
 * Shows a ranked table of brokers' buy or sell volume and balance for one symbol over a chosen day
 * span (spinner values 1, 5 and 20). The host fragment or context supplies the symbol through
 * SymbolProvider. onRefresh2 tracks that symbol, resets the day spinner and calls requestData,
 * which clears old rows, sends the request, starts a ten-second timer and shows a loading message.
 * Replies arrive in onDetailLoaded, which drops those for a day type no longer selected and hands
 * the rest to showRankData; errors and the timer both go through showMessage. showMessage picks
 * message or list from rankItems alone, which the inner adapter also reads for its rows.
 */
package melreRen.fragment.stockAnalysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;

import util.log.Logger;

import httpRequester.FDC.item.BrokerOverBsResult;
import httpRequester.FDC.item.FDCBrokerOverBSRankItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseLayoutFragment;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.LabeledValue;
import melreRen.ui.component.TitleSpinner;

import app.layout.ScreenScaler;

/**
 * 券商日久統計
 * - 開啟時會預設追蹤個股
 * - 透過dividendManager.requestBrokerOverBs request 資料
 */
public class BrokerOverBsFragment extends BaseLayoutFragment
{
    /**
     * provide symbol
     */
    private SymbolProvider symbolProvider;

    /**
     * adapter
     */
    private BrokerOverAdapter brokerAdapter;

    /**
     * target symbol
     */
    private byte serviceId = 0x10;
    /**
     * Empty until onDataLoaded or onRefresh2 reads it from the SymbolProvider; requestData sends
     * whatever value it holds at that moment.
     */
    private String symbolId = "";

    /**
     * day type
     */
    private int dayType = 1;

    /**
     * rank data
     */
    private ArrayList<FDCBrokerOverBSRankItem> rankItems = null;

    /**
     * display buy/sell(0/other)
     */
    private int displayType = 0;

    /**
     * timeoutTimer
     */
    private Timer timeoutTimer = null;

    private RelativeLayout dateLayout = null;
    private TextView dateTitle = null;
    private TextView dateText = null;

    private TitleSpinner daySpinner = null;

    /**
     * message shown while loading or when there is no data
     */
    private TextView messageView = null;
    private LinearLayout topLayout = null;
    private TextView brokerNameTitle = null;
    private TextView buyVolTitle = null;
    private TextView sellVolTitle = null;
    private TextView balanceTitle = null;
    private View listHeaderDivider = null;
    private View verticalDivider1 = null;
    private View verticalDivider2 = null;
    private View verticalDivider3 = null;
    private ListView brokerList = null;

    /**
     * Root of the most recently inflated row. getView assigns it just before calling
     * initItemStyle, so the scaling there applies to the row being set up.
     */
    private LinearLayout itemLayout = null;

    /**
     * day selection
     */
    private AdapterView.OnItemSelectedListener daySelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id)
        {
            // Only the day spinner triggers this. A new selection stores the item id as dayType
            // and requests again, so any reply still in flight for the old span is later dropped
            // in onDetailLoaded.
            if (parent == daySpinner)
            {
                dayType = (int) id;
                requestData();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * 顯示錯誤訊息
     *
     * @param sMsg
     */
    private void showMessage(String sMsg)
    {
        // Visibility depends on the data, not on sMsg: when any rows are held, the text is ignored
        // and the list with its header is shown. The timeout and showRankData rely on this, so
        // calling them after data arrives leaves the list in place.
        if (rankItems == null || rankItems.size() == 0)
        {
            messageView.setText(sMsg);
            messageView.setVisibility(View.VISIBLE);

            topLayout.setVisibility(View.GONE);
            listHeaderDivider.setVisibility(View.GONE);
            brokerList.setVisibility(View.GONE);
        }
        else
        {
            messageView.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            listHeaderDivider.setVisibility(View.VISIBLE);
            brokerList.setVisibility(View.VISIBLE);
        }
    }

    private int getDisplayType()
    {
        int nDisplayType = 0;
        Bundle arg = getArguments();
        if (arg != null)
        {
            // Missing arguments or a missing key both fall back to 0, which selects the buy
            // ranking.
            nDisplayType = arg.getInt("DisplayType", 0);
        }
        return nDisplayType;
    }

    /**
     * create fragment with display type (0: buy, otherwise sell)
     */
    public static BrokerOverBsFragment newInstance(int displayType)
    {
        BrokerOverBsFragment f = new BrokerOverBsFragment();
        Bundle args = new Bundle();
        args.putInt("DisplayType", displayType);
        f.setArguments(args);
        return f;
    }

    /**
     * 啟動逾時計時器
     */
    private void startTimeout()
    {
        // An earlier timer is cancelled first, so at most one timeout is pending per request.
        cancelTimeout();

        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask()
        {
            // 10 seconds out
            @Override
            public void run()
            {
                // The task runs on the Timer's own thread, so the view update is posted with
                // runOnUiThread. Nothing happens when getActivity() returns null.
                if (getActivity() == null)
                {
                    return;
                }

                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The timer is not cancelled when data arrives. showMessage then keeps the
                        // list visible because rankItems is non-empty, so this message only
                        // appears if nothing usable has loaded after ten seconds.
                        showMessage("\u67e5\u7121\u8cc7\u6599\uff01");
                    }
                });
            }
        }, 10000L);
    }

    /**
     * 取消逾時計時器
     */
    private void cancelTimeout()
    {
        if (timeoutTimer == null)
        {
            return;
        }

        // Timer.cancel drops the task if it has not run yet. The field is then nulled, so a second
        // call returns early.
        timeoutTimer.cancel();
        timeoutTimer = null;
    }

    /**
     * 顯示券商日久統計資料
     *
     * @param brokerOverBsResult
     */
    private void showRankData(BrokerOverBsResult brokerOverBsResult)
    {
        // Read from the arguments on each result, so the value given to newInstance decides
        // whether the buy or sell ranking and the matching balance title are shown.
        displayType = getDisplayType();
        if (displayType == 0)
        {
            rankItems = brokerOverBsResult.buyRanks;
            balanceTitle.setText(R.string.mbkui_string_fragment_stock_analysis_broker_over_bs_balanceBuy);
        }
        else
        {
            rankItems = brokerOverBsResult.sellRanks;
            balanceTitle.setText(R.string.mbkui_string_fragment_stock_analysis_broker_over_bs_balanceSell);
        }

        // unixTime is a string of seconds; formatDate covers null, empty and unparseable values.
        dateText.setText(formatDate(brokerOverBsResult.unixTime));

        // Setting the adapter again and selecting position 0 returns the list to its top for the
        // new ranking.
        brokerList.setAdapter(brokerAdapter);
        brokerList.setSelection(0);
        brokerAdapter.notifyDataSetChanged();

        // With rankItems filled, this hides the message and reveals the list. If the chosen side
        // is empty, the no-data text shows instead, e.g. a sell view whose result holds only buy
        // rows.
        showMessage("\u67e5\u7121\u8cc7\u6599\uff01");
    }

    /**
     * 資料回補
     */
    private void requestData()
    {
        // clear ui & break callback method
        cancelTimeout();

        // clear() empties the same list object the previous result holds. The reference is then
        // dropped, so getCount returns 0 while the new request is pending.
        if (rankItems != null)
        {
            rankItems.clear();
        }
        rankItems = null;

        // Notifying here takes the old rows off screen before the new request is sent.
        brokerAdapter.notifyDataSetChanged();

        // request data!!
        DividendManager.requestBrokerOverBs(getActivity(), symbolId, dayType);

        // start timeout
        startTimeout();
        // rankItems was just nulled, so this shows the loading text and hides the list.
        showMessage("\u8cc7\u6599\u56de\u88dc\u4e2d...");
    }

    /**
     * format unix time (seconds) to yyyy/MM/dd
     *
     * @param sUnixTime
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String sUnixTime)
    {
        // Null or empty input gives an empty date label instead of a parsed date.
        if (sUnixTime == null || sUnixTime.isEmpty())
        {
            return "";
        }

        long lUnixTime = 0;
        try
        {
            lUnixTime = Long.parseLong(sUnixTime);
        }
        catch (NumberFormatException e)
        {
            // On a parse failure lUnixTime stays 0, so the epoch start is formatted rather than an
            // exception being thrown.
            Logger.log("RDTest", "[BO][GetDate]sUnixTime=" + sUnixTime);
        }

        // Formatted in the default time zone; e.g. "1700000000" becomes 1700000000000 ms before
        // formatting.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // unix time is in seconds, Date expects milliseconds
        return sdf.format(new Date(lUnixTime * 1000L));
    }

    @Override
    public void onDetailLoaded(int nDayType, BrokerOverBsResult brokerOverBsResult)
    {
        // A reply for another span is stale and is ignored, e.g. a 1-day reply that arrives after
        // the user picked 20.
        if (nDayType != dayType)
        {
            return;
        }
        // The no-data message is shown here only when both sides are empty. A single empty side
        // reaches showRankData, where showMessage handles it.
        if (brokerOverBsResult.buyRanks.size() <= 0 && brokerOverBsResult.sellRanks.size() <= 0)
        {
            showMessage("\u67e5\u7121\u8cc7\u6599\uff01");
            return;
        }
        showRankData(brokerOverBsResult);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        // The context check runs second. When both the parent fragment and the host context
        // implement SymbolProvider, the context is the one used.
        if (fragment instanceof SymbolProvider)
        {
            symbolProvider = (SymbolProvider) fragment;
        }
        if (context instanceof SymbolProvider)
        {
            symbolProvider = (SymbolProvider) context;
        }
    }

    @Override
    public void onErrorCode(int nErrorCode)
    {
        // 未回補資料秀出訊息
        showMessage("\u67e5\u7121\u8cc7\u6599\uff01");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that onDataLoaded and onRefresh2 return early once the fragment is detached.
        symbolProvider = null;
    }

    @Override
    public void onDataLoaded()
    {
        if (symbolProvider == null)
        {
            return;
        }

        // layer中選取個股
        serviceId = symbolProvider.getSymbol().getServiceId();
        symbolId = symbolProvider.getSymbol().getSymbolId();
        // This only starts tracking the symbol. Rank data is requested from onRefresh2 or the day
        // spinner.
        quoteManager.trackSymbol(serviceId, symbolId);
    }

    @Override
    protected void onRefresh2()
    {
        if (symbolProvider == null)
        {
            return;
        }

        // layer中選取個股
        serviceId = symbolProvider.getSymbol().getServiceId();
        symbolId = symbolProvider.getSymbol().getSymbolId();
        quoteManager.trackSymbol(serviceId, symbolId);

        // The span resets to the first option on each refresh. dayType is read before the listener
        // is attached, and requestData is then called directly.
        daySpinner.setSelection(0);
        dayType = (int) daySpinner.getSelectedItemId();
        daySpinner.setOnItemSelectedListener(daySelectedListener);

        requestData();
    }


    @Override
    protected void onDataUnloaded()
    {
        cancelTimeout();
        // The timer is stopped along with the request so that no late timeout message appears
        // after cancellation.
        DividendManager.cancelRequest();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.mbkui_layout_fragment_stock_analysis_broker_over_bs;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view)
    {
        dateLayout = view.findViewById(ViewIds.RelativeLayout_Date);
        dateTitle = view.findViewById(ViewIds.TextView_DateTitle);
        dateText = view.findViewById(ViewIds.TextView_Date);

        daySpinner = (TitleSpinner) view.findViewById(ViewIds.titleSpinner_BrokerDay);

        messageView = (TextView) view.findViewById(ViewIds.tvMsg);

        topLayout = (LinearLayout) view.findViewById(ViewIds.linearLayout_Top);
        brokerNameTitle = (TextView) view.findViewById(ViewIds.TextView_brokerNameTitle);
        buyVolTitle = (TextView) view.findViewById(ViewIds.TextView_buyVolTitle);
        sellVolTitle = (TextView) view.findViewById(ViewIds.TextView_sellVolTitle);
        balanceTitle = (TextView) view.findViewById(ViewIds.TextView_balanceTitle);

        listHeaderDivider = view.findViewById(ViewIds.div_ListTop);
        verticalDivider1 = view.findViewById(ViewIds.verticalDiv1);
        verticalDivider2 = view.findViewById(ViewIds.verticalDiv2);
        verticalDivider3 = view.findViewById(ViewIds.verticalDiv3);

        brokerList = view.findViewById(ViewIds.ListView_BrokerOver);

        // Created here but attached to the list only in showRankData, after a result has arrived.
        brokerAdapter = new BrokerOverAdapter();
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fragments, View view)
    {
    }

    @Override
    protected void setupListeners(View view)
    {
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler)
    {
        scaler.scaleTextSize(dateTitle);
        scaler.scaleTextSize(dateText);
        scaler.scaleTextSize(brokerNameTitle);
        scaler.scaleTextSize(buyVolTitle);
        scaler.scaleTextSize(sellVolTitle);
        scaler.scaleTextSize(balanceTitle);

        scaler.scaleView(daySpinner);

        scaler.scaleLayout(dateLayout);

        // 垂直分隔線
        int lineheight = scaler.scaleHeight(verticalDivider1.getLayoutParams().height);
        verticalDivider1.getLayoutParams().height = lineheight;

        lineheight = scaler.scaleHeight(verticalDivider2.getLayoutParams().height);
        verticalDivider2.getLayoutParams().height = lineheight;

        lineheight = scaler.scaleHeight(verticalDivider3.getLayoutParams().height);
        verticalDivider3.getLayoutParams().height = lineheight;

        // 初始化天數選項
        ArrayList<LabeledValue> dayList = new ArrayList<>();
        // Each option pairs a number (1, 5, 20) with a label. The spinner's selected item id
        // becomes dayType.
        dayList.add(new LabeledValue(1, "\u7576\u65e5"));
        dayList.add(new LabeledValue(5, "5\u65e5"));
        dayList.add(new LabeledValue(20, "20\u65e5"));
        daySpinner.setAdapterData(dayList);
    }

    public interface SymbolProvider
    {
        SymbolObj getSymbol();
    }

    /**
     * Rows come straight from the fragment's rankItems. The adapter keeps no data of its own and
     * shows whichever side showRankData picked.
     */
    class BrokerOverAdapter extends BaseAdapter
    {
        private class ViewHolder
        {
            TextView brokerView;
            TextView buyVolView;
            TextView sellVolView;
            TextView balanceView;
        }

        private String formatValue(String sValue)
        {
            // Null, empty and the literal text null all display as a dash.
            if (sValue == null || sValue.isEmpty() || sValue.equals("null"))
            {
                return "-";
            }

            double dValue = 0;
            try
            {
                dValue = Double.parseDouble(sValue);
            }
            catch (NumberFormatException e)
            {
                // Unparseable text is logged and falls through with 0, so the cell shows "0".
                Logger.log("RDTest", "[BO][GetData]sValue=" + sValue);
            }

            // The cast truncates toward zero: "1234.7" shows as 1234 and "-56.9" as -56. Values
            // beyond int range clamp to the int limits.
            int nVall = (int) dValue;
            return Integer.toString(nVall);
        }

        private void bindItem(int position, ViewHolder viewHolder)
        {
            // An out-of-range position is logged, and the row keeps whatever text its recycled
            // view held.
            if (position < 0 || position >= rankItems.size())
            {
                Logger.log("RDTest", "[BO][initialLayoutComponent_ViewHolder]position=" + position);
                return;
            }

            FDCBrokerOverBSRankItem rankItem = rankItems.get(position);
            viewHolder.brokerView.setText(rankItem.v1);
            viewHolder.buyVolView.setText(formatValue(rankItem.v2));
            viewHolder.sellVolView.setText(formatValue(rankItem.v3));
            viewHolder.balanceView.setText(formatValue(rankItem.v4));

            // Each cell is fitted on every bind because its text changes. The broker column uses a
            // scaled width of 73 and the three numeric columns 56.
            ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
            ViewSizer.fitText(scaler, viewHolder.brokerView, scaler.scaleWidth(73.0), 14.0, 10.0);
            ViewSizer.fitText(scaler, viewHolder.buyVolView, scaler.scaleWidth(56.0), 14.0, 10.0);
            ViewSizer.fitText(scaler, viewHolder.sellVolView, scaler.scaleWidth(56.0), 14.0, 10.0);
            ViewSizer.fitText(scaler, viewHolder.balanceView, scaler.scaleWidth(56.0), 14.0, 10.0);
        }

        private void initItemStyle(ViewHolder viewHolder)
        {
            ScreenScaler scaler = ScreenScaler.getInstance(getActivity());

            scaler.scaleTextSize(viewHolder.brokerView);
            scaler.scaleTextSize(viewHolder.buyVolView);
            scaler.scaleTextSize(viewHolder.sellVolView);
            scaler.scaleTextSize(viewHolder.balanceView);

            scaler.scaleView(itemLayout);

            Resources resources = getResources();
            // The balance color follows displayType. It is set only when a row is first created,
            // and reused rows are not restyled.
            if (displayType == 0)
            {
                viewHolder.balanceView.setTextColor(resources.getColor(R.color.mbkui_color_PriceUpRed));
            }
            else
            {
                viewHolder.balanceView.setTextColor(resources.getColor(R.color.mbkui_color_PriceDownGreen));
            }
        }

        @Override
        public int getCount()
        {
            if (rankItems == null)
            {
                return 0;
            }

            int nCount = rankItems.size();
            // At most 100 rows are shown; a ranking of 150 entries lists only the first 100.
            if (nCount > 100)
            {
                nCount = 100;
            }
            return nCount;
        }

        @Override
        public Object getItem(int i)
        {
            // Returns the position itself. bindItem reads rankItems directly rather than going
            // through getItem.
            return i;
        }

        @Override
        public long getItemId(int i)
        {
            return (long) i;
        }

        @Override
        public View getView(int i, View v, ViewGroup vg)
        {
            View itemView = v;
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is passed in. Its holder is stored as
            // the tag, so later reuse skips the lookups and the styling.
            if (v == null)
            {
                viewHolder = new ViewHolder();
                itemView = inflater.inflate(R.layout.mbkui_layout_fragment_stock_analysis_broker_over_bs_child, null);
                itemLayout = (LinearLayout) itemView.findViewById(ViewIds.linearLayout_item);
                viewHolder.brokerView = (TextView) itemView.findViewById(ViewIds.TextView_broker);
                viewHolder.buyVolView = (TextView) itemView.findViewById(ViewIds.TextView_buyVol);
                viewHolder.sellVolView = (TextView) itemView.findViewById(ViewIds.TextView_sellVol);
                viewHolder.balanceView = (TextView) itemView.findViewById(ViewIds.TextView_balance);
                initItemStyle(viewHolder);
                itemView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) v.getTag();
            }
            bindItem(i, viewHolder);
            return itemView;
        }
    }
}
