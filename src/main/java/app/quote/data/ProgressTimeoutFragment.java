/*
 * Waits for one symbol's quote to load while a progress bar shows, and reports the outcome through
 * TimeoutListener. onRefresh2 registers the source's symbol, starts a once-per-second countdown on
 * handler and checks readiness at once. The list and range callbacks check again as data arrives.
 * If the quote loads first, the countdown stops and onReady fires. If the countdown runs out, a
 * failure message replaces the progress bar and onTimeout fires. onDataUnloaded stops the
 * countdown and unregisters the symbol.
 */
package app.quote.data;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;
import app.layout.ScreenScaler;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.DealInfo;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import util.log.Logger;
import jaltaNo.OrderServiceBinder;

public class ProgressTimeoutFragment extends BaseOrderFragment
{
    public interface TimeoutSource
    {
        OrderServiceBinder getOrderService();

        SymbolObj getSymbol();

        int getResultCode();
    }

    public interface TimeoutListener
    {
        void onReady(int iResultCode);

        void onTimeout(int iResultCode);
    }

    private int resultCode = 0;

    private byte serviceId = 0;
    private String symbolId = "";

    private SymbolQuote symbol = null;

    private TextView timeoutView = null;
    private ProgressBar progressBar = null;
    /**
     * remainingSeconds goes negative once the timeout fires, which blocks any later onReady.
     */
    private int timeoutSeconds = 10;
    private int remainingSeconds = 10;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates the
     * fragment, and the countdown runs there.
     */
    private Handler handler = new Handler();
    private Runnable countdownTask = new Runnable()
    {
        @Override
        public void run()
        {
            // With remainingSeconds at 10, the first run is immediate and reschedules, and each
            // run decrements. The run that sees 0 comes about 10 seconds later, fires the timeout,
            // and leaves the value at -1.
            if (remainingSeconds <= 0)
            {
                showTimeout();
                listener.onTimeout(resultCode);
                // This branch does not reschedule, so the countdown ends here.
                handler.removeCallbacks(this);
            }
            else
            {
                handler.postDelayed(this, 1000L);
            }
            --remainingSeconds;
        }
    };

    private TimeoutSource source;
    private TimeoutListener listener;

    private void showDataIfReady()
    {
        // The remainingSeconds check refuses readiness once the timeout has fired.
        if ((symbol != null) &&
                (symbol.isLoaded()) && (remainingSeconds >= 0))
        {
            Logger.log("RDLOG", "[memoryData][IsDataReady]分類代碼:" + symbol.getValue(50));
            // Stops the countdown so onTimeout cannot follow onReady.
            handler.removeCallbacks(this.countdownTask);
            listener.onReady(resultCode);
        }
    }

    private void showTimeout()
    {
        timeoutView.setText("無法取得[" + symbolId + "]報價資料");
        progressBar.setVisibility(View.GONE);
        timeoutView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRefresh2()
    {
        // If the listener, source, quoteManager or symbol is missing, nothing is registered and no
        // countdown starts.
        if (listener == null) return;
        if (source == null) return;
        if (quoteManager == null) return;
        resultCode = source.getResultCode();
        if (source.getSymbol() == null)return;

        serviceId = source.getSymbol().getServiceId();
        symbolId = source.getSymbol().getSymbolId();
        label = source.getSymbol().getSymbolName();
        quoteManager.register(serviceId, symbolId);
        // Registers before fetching the quote object that showDataIfReady inspects.
        symbol = quoteManager.getQuote(serviceId, symbolId);
        Logger.log("RDLOG", "m_mbkQuoteServiceTask.RegSymbol:" + symbolId);

        // With timeoutSeconds at 0 or less, this call starts no countdown, so only loading ends
        // the wait.
        if (timeoutSeconds > 0)
        {
            remainingSeconds = timeoutSeconds;
            handler.post(countdownTask);
        }
        // Covers a quote that is already loaded, for which no update callback may follow.
        showDataIfReady();
    }

    public void setDataSource(TimeoutSource source, TimeoutListener listener)
    {
        this.source = source;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.mbkapp_layout_fragment_progressbar;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view)
    {
        progressBar = view.findViewById(R.id.progressBar_Up);
        timeoutView = view.findViewById(R.id.tv_TimeOut_Up);
    }

    @Override
    protected void bindPresenter(View view, ScreenScaler scaler)
    {
    }

    @Override
    protected void onDataUnloaded()
    {
        // Stopping the countdown first means it stops even when no symbol was registered.
        handler.removeCallbacks(countdownTask);
        // An empty id means onRefresh2 never registered anything.
        if (symbolId.isEmpty()) return;

        quoteManager.unregister(serviceId, symbolId);
        Logger.log("RDLOG", "m_mbkQuoteServiceTask.UnRegSymbol:" + symbolId);
    }

    @Override
    public void onListUpdated(byte iServiceId, String iSymbolID, ArrayList<Integer> iList)
    {
        // Updates for other symbols are ignored.
        if ((serviceId == iServiceId) && (symbolId.equals(iSymbolID)))
        {
            showDataIfReady();
        }
    }

    @Override
    public void onRangeUpdated(byte iServiceId, String iSymbolID, ArrayList<Integer> iRange)
    {
        if ((serviceId == iServiceId) && (symbolId.equals(iSymbolID)))
        {
            showDataIfReady();
        }
    }

    @Override
    public void onDealUpdated(DealInfo dealUpdate)
    {
        // Deal updates are not filtered by symbol, so every one calls refreshPage.
        refreshPage();
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        // Needs setDataSource first, because source is used without a null check.
        return source.getOrderService();
    }
}
