/*
 * Caches symbol-list results by key in five buckets chosen by service id: 16, 1, 109, 122 and all
 * others. A separate timed map holds results for keys registered in expiryTimes. onQuoteReceived
 * is the entry point: it rewrites month-coded names for keys starting with "6D", then either
 * stores the result as a timed entry lasting 10 seconds or finds its service id and merges it into
 * a bucket. getQuote looks in the timed map, then in quotes, then in each bucket whose loaded flag
 * is false. Storing clears a bucket's flag, and clearQuotes sets it again, hiding the bucket.
 */
package renvaTra.quote;

import android.text.format.Time;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.ServiceInfo;
import com.midero.aBkManager.request.SymbolListResult;

import util.log.Logger;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public abstract class QuoteCache {
	/**
	 * Futures month letters in calendar order, so a letter's index plus one is its month number.
	 */
	private final static char[] monthCodes = {'F', 'G', 'H', 'J', 'K', 'M', 'N', 'Q', 'U', 'V', 'X', 'Z'};
    protected HashMap<String, SymbolListResult> quotes = new HashMap<>();
    protected HashMap<String, SymbolListResult> timedQuotes = new HashMap<>();
    protected HashMap<String, Long> expiryTimes = new HashMap<>();
    /**
     * One flag per bucket, in the order FT, OPT, RANK, ForeignCurrency, OTHER; true means the
     * bucket was cleared, and getQuote skips it.
     */
    boolean[] loaded = new boolean[5];
    protected HashMap<String, SymbolListResult> quotes_FT = new HashMap<>();
    protected HashMap<String, SymbolListResult> quotes_OPT = new HashMap<>();
    protected HashMap<String, SymbolListResult> quotes_RANK = new HashMap<>();
    protected HashMap<String, SymbolListResult> quotes_ForeignCurrency = new HashMap<>();
    protected HashMap<String, SymbolListResult> quotes_OTHER = new HashMap<>();

    public QuoteCache() {
        // setDefault changes the locale for the whole process, not only this class.
        Locale.setDefault(Locale.TAIWAN);
        clearCaches();
        // These subclass methods run from this constructor, before the subclass's own field
        // initializers have run.
        initTables();
        initSubscriptions();
    }

	protected abstract void initTables();
	
	protected abstract void initSubscriptions();

    // returns the 1-based month of a futures month code, or -1
    private int monthCodeIndex(char code) {
        // For example, 'H' sits at index 2 and gives 3; a letter not in the table gives -1.
        for (int i = 0; i < monthCodes.length; i++)
            if (code == monthCodes[i])
                return i+1;
        return -1;
    }

    private boolean hasOverlap(HashMap<String, SymbolListResult> quotes, SymbolListResult quote) {
        // Called only after mergeQuote has checked that the key exists. Returns true when either
        // list is empty or when the incoming first or last symbol id already appears in the cached
        // list; mergeQuote then drops the incoming page.
        if (quote.symbols.size() == 0 || quotes.get(quote.key).symbols.size() == 0)
            return true;

        for (SymbolObj symbol : quotes.get(quote.key).symbols) {
            if (quote.symbols.get(quote.symbols.size() - 1).getSymbolId().equals(symbol.getSymbolId()) || quote.symbols.get(0).getSymbolId().equals(symbol.getSymbolId()))
                return true;
        }
        return false;
    }

    private void mergeQuote(HashMap<String, SymbolListResult> caches, SymbolListResult quote) {
        // A new key stores the incoming object itself, and later non-overlapping pages are
        // appended to its symbol list and map in place.
        if (caches.containsKey(quote.key)) {
            if (!hasOverlap(caches, quote)) {
                caches.get(quote.key).symbols.addAll(quote.symbols);
                caches.get(quote.key).symbolMap.putAll(quote.symbolMap);
            }
        } else {
            caches.put(quote.key, quote);
        }
    }

    private void convertSymbolNames(SymbolListResult quote) {
        // Keys shorter than two characters throw StringIndexOutOfBoundsException here.
        if (quote.key.substring(0, 2).equals("6D")) {
            String yearHeader = "";
            for (int i = 0; i < quote.symbols.size(); i++) {
                String symbolName = quote.symbols.get(i).getSymbolName();
                if (symbolName == null || symbolName.length() <= 2)
                    continue;
                // The last character is taken as the year digit and the one before it as the month
                // letter.
                String currentDecade = symbolName.substring(symbolName.length()-1);
                char currentMonth = symbolName.charAt(symbolName.length()-2);

                Time time = new Time();
                time.setToNow();
                try {
                    String currentYear = String.valueOf(time.year);
                    // When the current year ends in 9 and the digit is 0, the digit belongs to the
                    // next decade, so the decade header moves forward by one.
                    if (currentYear.endsWith("9") && currentDecade.equals("0")) {
                        yearHeader = String.valueOf(time.year/10 + 1);
                    } else {
                        yearHeader = String.valueOf(time.year/10);
                    }
                } catch(Exception e) {
                    Logger.logException("RDLog:", e);
                }

                // Example: with time.year/10 equal to 202, a name ending in "H5" loses those two
                // characters and gains "2025年3月". An unknown month letter leaves the name
                // unchanged.
                int monthIndex = monthCodeIndex(currentMonth);
                if (monthIndex != -1) {
                    quote.symbols.get(i).setSymbolName(symbolName.substring(0, symbolName.length()-2) + yearHeader + currentDecade + "年" + String.valueOf(monthIndex) + "月");
                }
            }
        }
    }

    private void storeQuote(byte serviceId, SymbolListResult quote) {
        if (16 == serviceId && null != quotes_FT) {
            mergeQuote(quotes_FT, quote);
            // Marks the bucket as holding data so getQuote searches it.
            loaded[0] = false;
        } else if (1 == serviceId && null != quotes_OPT) {
            mergeQuote(quotes_OPT, quote);
            loaded[1] = false;
        } else if (109 == serviceId && null != quotes_RANK) {
            mergeQuote(quotes_RANK, quote);
            loaded[2] = false;
        } else if (122 == serviceId && null != quotes_ForeignCurrency) {
            mergeQuote(quotes_ForeignCurrency, quote);
            loaded[3] = false;
        } else if (null != quotes_OTHER) {
            mergeQuote(quotes_OTHER, quote);
            loaded[4] = false;
        }
    }

    private void clearCaches() {
        if (null != quotes)
            quotes.clear();
        if (null != timedQuotes)
            timedQuotes.clear();
        if (null != expiryTimes)
            expiryTimes.clear();
        if (null != quotes_FT)
            quotes_FT.clear();
        if (null != quotes_OPT)
            quotes_OPT.clear();
        if (null != quotes_RANK)
            quotes_RANK.clear();
        if (null != quotes_ForeignCurrency)
            quotes_ForeignCurrency.clear();
        if (null != quotes_OTHER)
            quotes_OTHER.clear();
        for (int i = 0; i < loaded.length; i++)
            loaded[i] = true;
    }

    public SymbolListResult getQuote(String key) {
        // Keys registered in expiryTimes are served only from timedQuotes, never from the other
        // maps.
        if (expiryTimes.containsKey(key)) {
            if (timedQuotes.containsKey(key)) {
                SymbolListResult quote = timedQuotes.get(key);
                long dueTimeInMillis = expiryTimes.get(key);
                // An expired entry is still returned on this call and removed only afterwards, so
                // the next call returns null.
                if (dueTimeInMillis <= Calendar.getInstance().getTimeInMillis())
                    timedQuotes.remove(key);
                return quote;
            }
            return null;
        }
        if (quotes.containsKey(key)) {
            return quotes.get(key);
        }
        if (!loaded[0] && quotes_FT.containsKey(key)) {
            return quotes_FT.get(key);
        }
        if (!loaded[1] && quotes_OPT.containsKey(key)) {
            return quotes_OPT.get(key);
        }
        if (!loaded[2] && quotes_RANK.containsKey(key)) {
            return quotes_RANK.get(key);
        }
        if (!loaded[3] && quotes_ForeignCurrency.containsKey(key)) {
            return quotes_ForeignCurrency.get(key);
        }
        if (!loaded[4] && quotes_OTHER.containsKey(key)) {
            return quotes_OTHER.get(key);
        }
        return null;
    }

    public void removeQuote(byte serviceId, String key) {
        if (16 == serviceId && null != quotes_FT) {
            if (!quotes_FT.containsKey(key))
                return;
            quotes_FT.remove(key);
        } else if (1 == serviceId && null != quotes_OPT) {
            if (!quotes_OPT.containsKey(key))
                return;
            quotes_OPT.remove(key);
        } else if (109 == serviceId && null != quotes_RANK) {
            if (!quotes_RANK.containsKey(key))
                return;
            quotes_RANK.remove(key);
        } else if (122 == serviceId && null != quotes_ForeignCurrency) {
            if (!quotes_ForeignCurrency.containsKey(key))
                return;
            quotes_ForeignCurrency.remove(key);
        } else {
            if (null == quotes_OTHER || !quotes_OTHER.containsKey(key))
                return;
            quotes_OTHER.remove(key);
        }
    }

    public void removeFutureQuote(byte serviceId, String symbol) {
        // Only option service 1 is handled; the prefixes are tried in order and only the first
        // matching key is removed.
        if (1 != serviceId)
            return;
        String key = String.format("%s_%s", "01_S1_1", symbol);
        if (quotes_OPT.containsKey(key)) {
            removeQuote(serviceId, key);
            return;
        }
        key = String.format("%s_%s", "01_S1_2", symbol);
        if (quotes_OPT.containsKey(key)) {
            removeQuote(serviceId, key);
            return;
        }
        key = String.format("%s_%s", "01_S1_3", symbol);
        if (quotes_OPT.containsKey(key)) {
            removeQuote(serviceId, key);
            return;
        }
        key = String.format("%s_%s", "01_S1_4", symbol);
        if (quotes_OPT.containsKey(key)) {
            removeQuote(serviceId, key);
            return;
        }
        key = String.format("%s_%s", "01_S1_5", symbol);
        if (quotes_OPT.containsKey(key)) {
            removeQuote(serviceId, key);
            return;
        }
        key = String.format("%s_%s", "01_S1_7", symbol);
        if (quotes_OPT.containsKey(key)) {
            removeQuote(serviceId, key);
            return;
        }
    }

    public void onQuoteReceived(BaseMessage message) {
        SymbolListResult quote = (SymbolListResult) message;
        convertSymbolNames(quote);
        if (expiryTimes.containsKey(quote.key)) {
            // Every new result for a registered key restarts its 10-second lifetime.
            expiryTimes.put(quote.key, Calendar.getInstance().getTimeInMillis() + 10000);
            timedQuotes.put(quote.key, quote);
        } else {
            // 16 stays in place when listMode is 1 with no services, or when the key has no prefix
            // of at least two characters before '_'.
            byte serviceId = 16;
            if (1 == quote.listMode) {
                if (quote.getServices().length > 0)
                    serviceId = quote.getServices()[0].getServiceId();
            } else {
                // the key starts with the hex service id followed by '_'
                int endIndex = quote.key.indexOf('_');
                if (endIndex >= 2)
                    serviceId = (byte) Integer.parseInt(quote.key.substring(0, endIndex), 16);
            }
            storeQuote(serviceId, quote);
        }
    }

    public void onQuoteUpdate(ServiceInfo serviceInfo) {
        // Clears the service's bucket only when bit 0 of the flags is set and bit 1 is clear.
        if (1 == (serviceInfo.state.flags & 3))
            clearQuotes(serviceInfo.serviceId);
    }

    public void clearQuotes(byte serviceId) {
        if (16 == serviceId && null != quotes_FT) {
            quotes_FT.clear();
            // Setting the flag hides the bucket from getQuote until storeQuote fills it again.
            loaded[0] = true;
        } else if (1 == serviceId && null != quotes_OPT) {
            quotes_OPT.clear();
            loaded[1] = true;
        } else if (109 == serviceId && null != quotes_RANK) {
            quotes_RANK.clear();
            loaded[2] = true;
        } else if (122 == serviceId && null != quotes_ForeignCurrency) {
            quotes_ForeignCurrency.clear();
            loaded[3] = true;
        } else if (null != quotes_OTHER) {
            quotes_OTHER.clear();
            loaded[4] = true;
        }
    }
}
