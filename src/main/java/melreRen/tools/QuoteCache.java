/*
 * Collects the keys of accepted symbols from a SymbolSource into one shared set. It fills the set
 * either from a window of indices around a position or from a timed scan of the whole list.
 * loadAround, clear, containsKey, the timer methods and each PreloadTask run all lock the cache
 * object, so the window load and the scan never interleave. Both only add keys; inside the class,
 * reset is the only place keys are removed. The filter decides by index which symbols are kept.
 */
package melreRen.tools;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import util.log.Logger;

/**
 * 商品清單快取。
 */
public class QuoteCache {

    public interface SymbolSource {
        int getCount();
        String getSymbol(int idx);
    }
    public interface SymbolFilter {
        boolean accept(int idx);
    }

    private final SymbolSource source;
    private final SymbolFilter filter;

    /**
     * getSymbolKeys hands out this live set, so reads made outside the cache lock rely on the
     * set's own synchronization.
     */
    private Set<String> symbolKeys = Collections.synchronizedSet(new HashSet<>());
    private Timer timer = null;

    private int loadIndex = 0;
    private int centerIndex = 40;
    private int startIndex = -1;
    private int endIndex = -1;

    public QuoteCache(int custId,
                      SymbolSource source,
                      SymbolFilter filter) {
        this.filter = filter;
        this.source = source;
    }

    /**
     * A request within 20 of the last centre reuses the current window. With the centre at 40,
     * indices 20 to 60 count as near.
     */
    private boolean isNearCenter(int index) {
        return Math.abs(centerIndex - index) <= 20;
    }

    private void reset() {
        loadIndex = 0;
        centerIndex = 40;
        startIndex = -1;
        endIndex = -1;
        symbolKeys.clear();
    }

    /**
     * Keeps the window end inside the list: with 50 symbols, centre 30 gives end 49 instead of 70.
     * An empty source gives -1, so loadAround's loop does not run.
     */
    private int clampEnd(int center) {
        int end = center + 40;
        int count = source.getCount();
        return end >= count ? count - 1 : end;
    }

    private int clampStart(int center) {
        int start = center - 40;
        return start < 0 ? 0 : start;
    }

    public synchronized void loadAround(int centerIdx) {
        // The early return also needs a non-empty set, so the first call after a reset always
        // loads, even near the default centre of 40.
        if (isNearCenter(centerIdx) && symbolKeys != null && !symbolKeys.isEmpty()) {
            return;
        }

        centerIndex = centerIdx;
        startIndex = clampStart(centerIndex);
        endIndex = clampEnd(centerIndex);

        // Keys from earlier windows stay, so moving the window only adds to the set.
        for (int i = startIndex; i <= endIndex; i++) {
            String strSymbolKey = source.getSymbol(i);
            if (null != strSymbolKey) {
                if (true == filter.accept(i))
                    symbolKeys.add(strSymbolKey);
            }
        }
    }

    public Set<String> getSymbolKeys() {
        return symbolKeys;
    }

    public String buildKey(melreRen.fragment.quote.QuoteItem2 item) {
        if (item == null) return null;
        // For example, serviceId 3 with symbolId "2330" gives "3_2330".
        return ( int )item.serviceId + "_" + item.symbolId;
    }

    public String buildKey(melreRen.fragment.quote.BaseQuoteItem item) {
        if (item == null) return null;
        return ( int )item.type + "_" + item.symbolId;
    }

    /** Drops every collected key and restores the initial window. */
    public synchronized void clear() {
        reset();
    }

    public synchronized boolean containsKey(String symbolKey) {
        return symbolKeys.contains(symbolKey);
    }

    /**
     * Any running timer is cancelled first, so at most one scan runs. loadIndex is not reset here,
     * so a restart resumes where the last scan stopped.
     */
    public synchronized void startPreload() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // Starts at once and repeats every 100 ms, checking up to ten indices per run, so 1,000
        // symbols take about 100 runs.
        timer.schedule(new PreloadTask(), 0, 100);
    }

    public synchronized void stopPreload() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        reset();
    }

    // 每次執行最多檢查十筆商品，全部載入後停止計時器
    private class PreloadTask extends TimerTask {
        @Override
        public void run() {
            synchronized (QuoteCache.this) {
            try {
                int end = loadIndex + 10;
                for (int i = loadIndex; i < end; i++) {
                    // loadIndex equals i here. Past the last symbol, both the task and the timer
                    // are cancelled and loadIndex returns to 0 for a later scan.
                    if (loadIndex >= source.getCount()) {
                        cancel();
                        if (null != timer) {
                            timer.cancel();
                            timer = null;
                        }
                        loadIndex = 0;
                        break;
                    }
                    String strSymbolKey = source.getSymbol(i);
                    if (null != strSymbolKey) {
                        if (true == filter.accept(i))
                            symbolKeys.add(strSymbolKey);
                    }
                    // A null symbol is skipped and loadIndex still moves to the next entry.
                    loadIndex++;
                }

            } catch (Exception e) {
                // An exception ends only this run; the timer keeps firing, and the next run
                // retries from loadIndex.
                Logger.logException("RDLog", e);
            }
            }
        }
    }
}
