/*
 * Keeps a bounded list of quote rows for one code and category. A PriceQuery response fills it
 * first, and the live values held by a SymbolQuote then extend or update it. requestData (or
 * setPeriod after a start that had no period) sends the query. onResponse accepts only a reply
 * whose period matches and loads it through handleResponse. After that, appendRow or
 * refreshLastRows copy current symbol items into a new or the last row and notify the
 * QuoteCallback, while the state field gates requests and readers such as formatValue, getValue
 * and compareValue map a data type to a column with columnIndex before touching a cell.
 */
package com.midero.aBkManager.symbol;

import android.annotation.SuppressLint;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.QuoteRecord2;
import com.midero.aBkManager.request.PriceQuery;
import com.midero.aBkManager.request.QuoteResponse;
import com.midero.aBkManager.request.RequestManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class QuoteTable {

    /**
     * Rows in arrival order, newest last. Every structural change happens under
     * synchronized(this), and size is held to maxRows() by appendRow and loadRows, while
     * loadRowsByGroup caps at 200.
     */
    private ArrayList<QuoteRecord2> rows = new ArrayList<QuoteRecord2>();
    /**
     * requestData moves 0 to 1 while a query is out, and to 3 when period is 0. onResponse sets 2,
     * reset returns to 0, and setPeriod restarts a request only from 3.
     */
    private int state = 0; // 0:unlocked, 1:locked, 2:succeed, 3:failed
    private String code = null;
    private byte category = 0;
    private boolean extended = false;
    /**
     * Zero means no period chosen; requestData treats it as failure and onResponse compares every
     * reply's period against this value.
     */
    private int period = 0;
    /**
     * Fraction digits given to type-8 cells when rows are loaded or setDecimals runs.
     */
    private byte decimals = 0;
    /**
     * Shared formatter whose digit limits formatValue rewrites on each call, so after a call its
     * settings are those of the last cell formatted.
     */
    private NumberFormat numberFormat = new DecimalFormat("#.#");
    /**
     * Source of every live item copied into rows, and target of item 49 written by updateRankings.
     */
    private SymbolQuote symbol = null;
    private QuoteCallback listener = null;

    public QuoteTable(QuoteCallback _listener, byte _category, String _code,
                      boolean _extended, byte _decimals, SymbolQuote _symbol) {
        super();

        listener = _listener;

        category = _category;
        code = _code;
        extended = _extended;
        decimals = _decimals;
        symbol = _symbol;

        // Minimum and maximum are set equal so formatted numbers show exactly that many fraction
        // digits.
        numberFormat.setMaximumFractionDigits(decimals);
        numberFormat.setMinimumFractionDigits(decimals);
    }

    /**
     * Appends a six-column row from symbol items 32, 0, 1, 33, 34 and 2, the column order
     * columnIndex gives extended categories 1, 16, 109 and 122. Unlike addTickRow it does not test
     * the time item and sets no rank. The listener gets columns 1, 0 and 4 after the lock is
     * released, so listener code runs without this table's monitor.
     */
    private void addRealtimeRow() {
        QuoteRecord2 record = new QuoteRecord2(category, extended);
        synchronized (this) {
            record.items[0].copyFrom(symbol.getItem(32));
            record.items[1].copyFrom(symbol.getItem(0));
            record.items[2].copyFrom(symbol.getItem(1));
            record.items[3].copyFrom(symbol.getItem(33));
            record.items[4].copyFrom(symbol.getItem(34));
            record.items[5].copyFrom(symbol.getItem(2));
            rows.add(record);
        }
        listener.onBarUpdate(record.items[1], record.items[0], record.items[4], false);
    }

    /**
     * Four-column row of items 32, 0, 2 and 40, appended only when the symbol's time item 32 is
     * valid; refreshLastRow rewrites the same layout in place.
     */
    private void addTickRow() {
        QuoteRecord2 record = new QuoteRecord2(category, extended);
        final DataItem time = symbol.getItem(32);

        synchronized (this) {
            if (time.valid) {
                record.items[0].copyFrom(time);
                record.items[1].copyFrom(symbol.getItem(0));
                record.items[2].copyFrom(symbol.getItem(2));
                record.items[3].copyFrom(symbol.getItem(40));
                rows.add(record);
            }
        }
        // Re-tests the same flag so the listener hears only about a row that was added.
        if (time.valid)
            listener.onBarUpdate(record.items[1], record.items[0], record.items[2], false);
    }

    /**
     * Overwrites the newest row in place with the addTickRow layout instead of appending, so a
     * changing quote updates one row rather than adding many.
     */
    private void refreshLastRow() {
        int count = getRowCount();
        if (count > 0) {
            QuoteRecord2 record;
            synchronized (this) {
                // Size is re-read under the lock because clear or loadRows may empty the list
                // between the unlocked getRowCount check and here.
                count = rows.size();
                if (count == 0)
                    return;
                record = rows.get(count - 1);
                record.items[0].copyFrom(symbol.getItem(32));
                record.items[1].copyFrom(symbol.getItem(0));
                record.items[2].copyFrom(symbol.getItem(2));
                record.items[3].copyFrom(symbol.getItem(40));
            }
            listener.onBarUpdate(record.items[1], record.items[0], record.items[2], false);
        }
    }

    /**
     * Same in-place overwrite as refreshLastRow but with the six-column addRealtimeRow layout,
     * reporting column 4 instead of column 2 to the listener.
     */
    private void refreshLastRowWide() {
        int count = getRowCount();
        if (count > 0) {
            QuoteRecord2 record;
            synchronized (this) {
                count = rows.size();
                if (count == 0)
                    return;
                record = rows.get(count - 1);
                record.items[0].copyFrom(symbol.getItem(32));
                record.items[1].copyFrom(symbol.getItem(0));
                record.items[2].copyFrom(symbol.getItem(1));
                record.items[3].copyFrom(symbol.getItem(33));
                record.items[4].copyFrom(symbol.getItem(34));
                record.items[5].copyFrom(symbol.getItem(2));
            }
            listener.onBarUpdate(record.items[1], record.items[0], record.items[4], false);
        }
    }


    /**
     * Lists the column ids to request for this category. Extended mode picks a head of ids and
     * appends 413, but categories it does not list get an empty list. Non-extended mode
     * concatenates a head, a tail and, for category 22, 721: category 1 gives 143, 125, 413, 101,
     * 102, 113, 114, and 17 gives 143, 125, 410, 101, 102. An empty result makes requestData and
     * setPeriod mark the table ready without sending.
     */
    private ArrayList<Integer> buildColumnIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        if (extended) {
            switch (category) {
                case 31:
                case 99:
                    ids.add(143);
                    ids.add(125);
                    break;
                case 21:
                    ids.add(143);
                    ids.add(125);
                    break;
                case 15:
                case 16:
                case 22:
                case 122:
                    ids.add(143);
                    ids.add(505);
                    ids.add(404);
                    ids.add(423);
                    ids.add(501);
                    ids.add(508);
                    ids.add(506);
                    ids.add(509);
                    ids.add(507);
                    ids.add(530);
                    ids.add(531);
                    ids.add(532);
                    ids.add(533);
                    ids.add(534);
                    ids.add(535);
                    ids.add(483);
                    break;
                default:
                    // Returning here skips the trailing 413, so unlisted extended categories yield
                    // an empty list.
                    return ids;
            }
            ids.add(413);
        } else {
            switch (category) {
                case 17:
                    ids.add(143);
                    ids.add(125);
                    ids.add(410);
                    break;
                case 1:
                case 31:
                case 21:
                case 22:
                case 99:
                    ids.add(143);
                    ids.add(125);
                    ids.add(413);
                    break;
                case 15:
                case 16:
                case 109:
                case 122:
                    ids.add(143);
                    ids.add(125);
                    ids.add(413);
                    break;
                default:
                    break;
            }
            switch (category) {
                case 15:
                case 16:
                case 22:
                case 109:
                case 122:
                    ids.add(101);
                    ids.add(102);
                    ids.add(392);
                    break;
                case 1:
                    ids.add(101);
                    ids.add(102);
                    ids.add(113);
                    ids.add(114);
                    break;
                case 17:
                case 21:
                case 31:
                    ids.add(101);
                    ids.add(102);
                    break;
                default: {
                }
            }
            if (22 == category)
                ids.add(721);
        }
        return ids;
    }

    /**
     * Extended 21 and 31 and all ten non-extended categories are parsed as fixed-width rows, and
     * extended 16 and 122 as groups. Anything else returns false and leaves the current rows
     * untouched.
     */
    private boolean handleResponse(QuoteResponse resp) {
        if (extended) {
            switch (category) {
                case 21:
                case 31:
                    return loadRows(resp);
                case 16:
                case 122: {
                    return loadRowsByGroup(resp);
                }
                default:
                    return false;
            }
        } else {
            switch (category) {
                case 1:
                case 15:
                case 16:
                case 17:
                case 21:
                case 22:
                case 31:
                case 99:
                case 109:
                case 122:
                    return loadRows(resp);
                default:
                    return false;
            }
        }
    }

    /**
     * Treats the response as rowCount equal groups of items.size() / rowCount items and takes
     * group offsets 0 to 3, 15 and 16 as the six columns. With 3 rows and 54 items each group
     * holds 18, so row 1 uses items 18, 19, 20, 21, 33 and 34. Each group needs at least 17 items.
     * Cells are the response's own DataItem objects, and only the first 200 rows are kept.
     */
    private boolean loadRowsByGroup(QuoteResponse resp) {
        synchronized (this) {
            rows.clear();
            // Guards the division; with rowCount 0 the loop does not run and the list is simply
            // emptied.
            int count = resp.rowCount > 0 ? resp.items.size() / resp.rowCount : 0;

            for (int i = 0; i < resp.rowCount; i++) {
                QuoteRecord2 record = new QuoteRecord2(category, extended);
                record.items[0] = resp.items.get(i * count);
                record.items[1] = resp.items.get(i * count + 1);
                record.items[2] = resp.items.get(i * count + 2);
                record.items[3] = resp.items.get(i * count + 3);
                record.items[4] = resp.items.get(i * count + 15);
                record.items[5] = resp.items.get(i * count + 16);
                if (rows.size() < 200) rows.add(record);
            }
        }
        return true;
    }

    /**
     * Reads rowCount fixed-width rows of count cells each, count being the reply's columnCount or,
     * when that is 0, one less than QuoteRecord2.columnCount. Rows whose cells would run past the
     * end of items are skipped. Cells are the response's own objects: item number 0 is forced to
     * type 8, type-8 cells get the table's decimals and type-32 cells get 2.
     */
    private boolean loadRows(QuoteResponse resp) {
        int count = resp.columnCount;
        if (0 == count) {
            count = QuoteRecord2.columnCount(category, extended) - 1;
        }
        synchronized (this) {
            rows.clear();
            // Keeps only the newest maxRows() rows. With 250 rows and a cap of 200, startIndex is
            // 50 and rows 50 to 249 are kept; for category 15 with 10 rows only rows 6 to 9
            // remain.
            int startIndex = resp.rowCount - maxRows() > 0 ? resp.rowCount - maxRows() : 0;
            for (int i = 0; i < resp.rowCount; i++) {
                QuoteRecord2 record = new QuoteRecord2(category, extended);
                if (i * count + count <= resp.items.size()) {
                    for (int j = 0; j < count; j++) {
                        record.items[j] = resp.items.get(i * count + j);
                        if (0 == record.items[j].itemNo)
                            record.items[j].type = 8;
                        if (record.items[j].type == 8)
                            record.items[j].decimals = decimals;
                        else if (record.items[j].type == 32)
                            record.items[j].decimals = 2;
                    }
                    if (rows.size() < maxRows() && (startIndex <= i))
                        rows.add(record);
                } else continue;
            }
            // Rankings are recomputed while the lock is still held, since updateRankings walks
            // rows without its own synchronisation.
            updateRankings();
        }
        return true;
    }

    /**
     * Gives each row a rank from symbol.comparePrices, passing its columns for data types 32, 12,
     * 14 and 0 in that order. It then publishes in symbol item 49 how many newest rows share the
     * latest non-zero rank. It is called only from inside loadRows' synchronized block.
     */
    private void updateRankings() {
        for (int i = 0; i < rows.size(); i++) {
            QuoteRecord2 record = rows.get(i);
            if (null != record) {
                int timeIndex = columnIndex(32);
                int bidIndex = columnIndex(12);
                int askIndex = columnIndex(14);
                int lastIndex = columnIndex(0);
                int value = symbol.comparePrices(record.items[timeIndex], record.items[bidIndex], record.items[askIndex], record.items[lastIndex]);
                record.rankItem.valid = true;
                record.rankItem.itemNo = 40;
                record.rankItem.value = value;
            }
        }
        // count of trailing rows sharing the latest non-zero rank, -1 if none
        int currentRank = 0;
        int count = -1;
        // Walking newest to oldest, zero ranks met before the first non-zero one are skipped, and
        // the run stops at the first different rank. Ranks 1, -1, -1, 0 from oldest to newest give
        // count 2.
        for (int i = rows.size() - 1; i >= 0; i--) {
            QuoteRecord2 record = rows.get(i);
            if (null != record && record.rankItem.valid) {
                int rank = (int) record.rankItem.value;
                if (-1 == count) {
                    if (0 != rank) {
                        currentRank = rank;
                        count = 1;
                    }
                } else if (currentRank == rank)
                    count++;
                else
                    break;
            }
        }
        // Written even when no non-zero rank was found, so item 49 then becomes valid with value
        // -1.
        DataItem item = symbol.getItem(49);
        item.valid = true;
        item.value = count;
    }

    /**
     * Maps a data type to its column for this category and mode, matching the column order the row
     * builders fill. Any unmatched pair, including an unknown category, falls through to -1, which
     * hasValue, getValue and formatValue treat as no cell.
     */
    private int columnIndex(int dataType) {
        switch (category) {
            case 1:
                if (extended) {
                    switch (dataType) {
                        case 32:
                            return 0;
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        case 33:
                            return 3;
                        case 34:
                            return 4;
                        case 2:
                            return 5;
                    }
                } else {
                    switch (dataType) {
                        case 32:
                            return 0;
                        case 0:
                            return 1;
                        case 2:
                            return 2;
                        case 12:
                            return 3;
                        case 14:
                            return 4;
                        case 13:
                            return 5;
                        case 15:
                            return 6;
                    }
                }
                break;
            case 16:
            case 109:
            case 122: {
                if (extended) {
                    switch (dataType) {
                        case 32:
                            return 0;
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        case 33:
                            return 3;
                        case 34:
                            return 4;
                        case 2:
                            return 5;
                    }
                } else {
                    switch (dataType) {
                        case 32:
                            return 0;
                        case 0:
                            return 1;
                        case 2:
                            return 2;
                        case 12:
                            return 3;
                        case 14:
                            return 4;
                        case 153:
                            return 5;
                    }
                }
            }
            break;
            case 21:
            case 31:
                // For extended 21 and 31, as for 99 below, data types 12 and 14 resolve to column
                // 1, the same column as data type 0.
                if (true == extended) {
                    switch (dataType) {
                        case 32:
                            return 0;
                        case 0:
                        case 12:
                        case 14:
                            return 1;
                        case 2:
                            return 2;
                    }
                } else {
                    switch (dataType) {
                        case 32:
                            return 0;
                        case 0:
                            return 1;
                        case 2:
                            return 2;
                        case 12:
                            return 3;
                        case 14:
                            return 4;
                    }
                }
                break;
            case 99:
                switch (dataType) {
                    case 32:
                        return 0;
                    case 0:
                    case 12:
                    case 14:
                        return 1;
                    case 2:
                        return 2;
                }
                break;
            case 15:
            case 22:
                switch (dataType) {
                    case 32:
                        return 0;
                    case 0:
                        return 1;
                    case 2:
                        return 2;
                    case 12:
                        return 3;
                    case 14:
                        return 4;
                    case 42:
                        return 5;
                }
                break;
            case 17:
                switch (dataType) {
                    case 32:
                        return 0;

                    case 0:
                        return 1;

                    case 148:
                        return 2;

                    case 12:
                        return 3;

                    case 14:
                        return 4;
                }
                break;
            default:
                break;
        }
        return -1;
    }

    /**
     * Builds a five-column row from items 32, 0, 2, 12 and 14 when the time item is valid, and
     * ranks it with the same comparePrices argument order as updateRankings. The row is reported
     * through both onBarUpdate and onPriceVolume, the latter with the values of columns 1 and 2.
     */
    private void addChartRow() {
        QuoteRecord2 record = new QuoteRecord2(category, extended);
        DataItem time = symbol.getItem(32);

        synchronized (this) {
            if (time.valid) {
                record.items[0].copyFrom(time);
                record.items[1].copyFrom(symbol.getItem(0));
                record.items[2].copyFrom(symbol.getItem(2));
                record.items[3].copyFrom(symbol.getItem(12));
                record.items[4].copyFrom(symbol.getItem(14));

                int value = symbol.comparePrices(record.items[0], record.items[3], record.items[4], record.items[1]);
                record.rankItem.valid = true;
                record.rankItem.itemNo = 40;
                record.rankItem.value = value;

                rows.add(record);
            }
        }
        if (time.valid) {
            listener.onBarUpdate(record.items[1], record.items[0], record.items[2], false);
            listener.onPriceVolume(record.items[1].value, record.items[2].value);
        }
    }

    /**
     * Like addChartRow but column 2 comes from item 148, the layout columnIndex gives category 17.
     */
    private void addDetailRow() {
        QuoteRecord2 record = new QuoteRecord2(category, extended);
        DataItem time = symbol.getItem(32);

        synchronized (this) {
            if (time.valid) {
                record.items[0].copyFrom(time);
                record.items[1].copyFrom(symbol.getItem(0));
                record.items[2].copyFrom(symbol.getItem(148));
                record.items[3].copyFrom(symbol.getItem(12));
                record.items[4].copyFrom(symbol.getItem(14));

                int value = symbol.comparePrices(record.items[0], record.items[3], record.items[4], record.items[1]);
                record.rankItem.valid = true;
                record.rankItem.itemNo = 40;
                record.rankItem.value = value;

                rows.add(record);
            }
        }
        if (time.valid) {
            listener.onBarUpdate(record.items[1], record.items[0], record.items[2], false);
            listener.onPriceVolume(record.items[1].value, record.items[2].value);
        }
    }

    /**
     * Six-column row ending in item 42. Unlike addChartRow, the row is appended and ranked even
     * when the time item is invalid, and only the listener call depends on that flag.
     */
    private void addSummaryRow() {
        QuoteRecord2 record = new QuoteRecord2(category, extended);
        DataItem time = symbol.getItem(32);

        synchronized (this) {
            record.items[0].copyFrom(time);
            record.items[1].copyFrom(symbol.getItem(0));
            record.items[2].copyFrom(symbol.getItem(2));
            record.items[3].copyFrom(symbol.getItem(12));
            record.items[4].copyFrom(symbol.getItem(14));
            record.items[5].copyFrom(symbol.getItem(42));

            int value = symbol.comparePrices(record.items[0], record.items[3], record.items[4], record.items[1]);
            record.rankItem.valid = true;
            record.rankItem.itemNo = 40;
            record.rankItem.value = value;

            rows.add(record);
        }
        if (time.valid) {
            listener.onBarUpdate(record.items[1], record.items[0], record.items[2], false);
        }
    }

    /**
     * Only extended tables update in place: 21 and 31 use the four-column layout and other
     * categories the six-column one, while non-extended tables ignore the call.
     */
    public void refreshLastRows() {
        if (extended) {
            switch (category) {
                case 31:
                case 21:
                    refreshLastRow();
                    break;
                default:
                    refreshLastRowWide();
                    break;
            }
        }
    }

    /**
     * An idle table becomes ready so isReady reports true for the emptied list; a pending or
     * failed state is left as it is.
     */
    public void clear() {
        if (state == 0)
            state = 2;
        synchronized (this) {
            rows.clear();
        }
    }

    /**
     * ArrayList.clone is shallow, so callers get their own list but share the QuoteRecord2 objects
     * that refreshLastRows later overwrites in place.
     */
    public ArrayList<QuoteRecord2> getRows() {
        synchronized (this) {
            return (ArrayList<QuoteRecord2>) rows.clone();
        }
    }

    public boolean isReady() {
        return (state == 2);
    }

    /**
     * The same ten categories that the non-extended branch of handleResponse loads.
     */
    public boolean isSupported() {
        switch (category) {
            case 1:
            case 17:
            case 31:
            case 99:
            case 109:
            case 122:
            case 15:
            case 16:
            case 21:
            case 22:
                return true;
        }
        return false;
    }

    /**
     * False for a null row or a data type with no column in this category, otherwise the cell's
     * valid flag.
     */
    public boolean hasValue(QuoteRecord2 row, int dataType) {
        if (row == null) {
            return false;
        }
        int column = columnIndex(dataType);
        if (column < 0) {
            return false;
        }
        return row.items[column].valid;
    }

    /**
     * A reply for another period is ignored and leaves state unchanged. A match marks the table
     * ready before loading, even if handleResponse then rejects the category.
     */
    public boolean onResponse(QuoteResponse resp) {
        if (resp.period == period) {
            state = 2;
            return handleResponse(resp);
        }
        return false;
    }

    /**
     * Acts only when state is 0. Without a period the state becomes 3 so a later setPeriod sends
     * the query, and with an empty column list the table is ready at once. A failed send drops
     * back to 0 so the next call retries, while a successful one stays at 1 until onResponse.
     */
    public void requestData() {
        if (state == 0) {
            if (period != 0) {
                state = 1;
                PriceQuery req = new PriceQuery(8);
                req.category = category;
                req.code = code;
                req.period = period;
                req.columnIds = buildColumnIds();
                if (req.columnIds.size() > 0) {
                    if (RequestManager.getInstance().send(req))
                        return;
                    state = 0;
                } else
                    state = 2;
            } else
                state = 3;
        }
    }

    /**
     * Only the state is reset, so the next requestData may query again; existing rows stay until a
     * response or clear replaces them.
     */
    public void reset() {
        state = 0;
    }

    /**
     * Updates the formatter and the decimals of stored type-8 cells. Type-32 cells keep the 2 that
     * loadRows gave them.
     */
    public void setDecimals(byte _decimals) {
        decimals = _decimals;
        numberFormat.setMaximumFractionDigits(decimals);
        numberFormat.setMinimumFractionDigits(decimals);
        for (int i = 0; i < rows.size(); i++) {
            QuoteRecord2 record = rows.get(i);
            for (int j = 0; j < record.items.length; j++)
                if (record.items[j].type == 8) record.items[j].decimals = decimals;
        }
    }

    /**
     * Stores the period and, if requestData had stopped for want of one, sends the query now; a
     * send failure returns to 3 so a later setPeriod tries again. In other states nothing is sent,
     * and the new period only affects which replies onResponse accepts and what requestData sends
     * next.
     */
    public void setPeriod(int _period) {
        period = _period;
        if (state == 3) {
            state = 1;
            PriceQuery req = new PriceQuery(8);
            req.category = category;
            req.code = code;
            req.period = period;
            req.columnIds = buildColumnIds();
            if (req.columnIds.size() > 0) {
                if (false == RequestManager.getInstance().send(req))
                    state = 3;
            } else {
                state = 2;
            }
        }
    }

    /**
     * Returns "-" when the column is unknown, beyond the row's items or invalid. Time cells keep
     * the last six digits as HHMMSS and subtract 24 from hours of 24 or more, so 253015 becomes
     * "01:30:15". Other cells are rounded half-up to the cell's decimals and printed with that
     * many fraction digits, or up to five when decimals is 99. For example, 12.345 with 2 decimals
     * gives "12.35".
     */
    @SuppressLint("DefaultLocale")
    public String formatValue(QuoteRecord2 row, int dataType) {
        int column = columnIndex(dataType);
        if (column < 0) {
            return "-";
        }
        if (row.items.length <= column)
            return "-";
        if (row.items.length <= column)
            return "-";
        if (!row.items[column].valid) {
            return "-";
        }
        String result;
        if (dataType == 32) {
            int time = (int) (row.items[column].value % 1000000);
            int hour = time / 10000;
            result = String.format("%02d:%02d:%02d", hour >= 24 ? hour - 24 : hour,
                    (time / 100) % 100, time % 100);
        } else {
            byte decimals = row.items[column].decimals;
            double value = BigDecimal.valueOf(row.items[column].value).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (decimals != 99) {
                numberFormat.setMaximumFractionDigits(decimals);
                numberFormat.setMinimumFractionDigits(decimals);
            } else {
                numberFormat.setMaximumFractionDigits(5);
                numberFormat.setMinimumFractionDigits(0);
            }
            result = numberFormat.format(value);
            // For these categories, data types 12 and 14 holding exactly plus or minus 999999999
            // show the fixed label instead of a number; compareValue tests for the same label.
            if ((category == 1 || category == 16 ||
                    category == 122 || category == 109) &&
                    (dataType == 12 || dataType == 14) &&
                    (value == 999999999.0 || value == -999999999.0))
                result = "市價";
        }
        return result;
    }

    /**
     * Returns 0.0 for a null row or unmapped type, otherwise the raw value without checking
     * validity; compareValue calls hasValue before relying on it.
     */
    public double getValue(QuoteRecord2 row, int dataType) {
        if (row == null) {
            return 0.0;
        }
        int column = columnIndex(dataType);
        if (column < 0) {
            return 0.0;
        }
        return row.items[column].value;
    }

    /**
     * The rank set by updateRankings or by the chart, detail and summary builders; rows from
     * addRealtimeRow, addTickRow or loadRowsByGroup are not assigned one here.
     */
    public int getRank(QuoteRecord2 row) {
        return (int) row.rankItem.value;
    }

    public int getRowCount() {
        if (rows == null) {
            return 0;
        }
        return rows.size();
    }

    /**
     * Returns 2 for a missing cell or no difference, and otherwise 0 for above and 1 for below.
     * Data types 6 and 7 are compared with zero, and the labelled price columns give 0 for 12 and
     * 1 for 14. Other values are compared with symbol value 3, giving 3 or 4 instead of 0 or 1
     * when the value equals symbol value 4 or 5. For example, reference 10, value 11 and symbol
     * value 4 of 11 give 3, while value 9 with symbol value 5 of 8 gives 1.
     */
    public int compareValue(QuoteRecord2 row, int dataType) {
        int result = 2;
        if (!hasValue(row, dataType)) {
            return 2;
        }
        double value = getValue(row, dataType);
        if (dataType == 6 || dataType == 7) {
            if (value > 0.0) {
                return 0;
            }
            if (value < 0.0) {
                return 1;
            }
            return 2;
        }
        if ((category == 1 || category == 16 || category == 109 || category == 122) &&
                (dataType == 12 || dataType == 14)) {
            String price = formatValue(row, dataType);
            if (dataType == 12) {
                if (price.endsWith("市價")) return 0;
            } else if (dataType == 14) {
                if (price.endsWith("市價")) return 1;
            }
        }
        // Without a reference value from the symbol the result stays 2.
        if (symbol != null && symbol.hasValue(3)) {
            double ref = symbol.getValue(3);
            if (value > ref) {
                if (value == symbol.getValue(4)) {
                    result = 3;
                } else {
                    result = 0;
                }
            } else if (value < ref) {
                if (value == symbol.getValue(5)) {
                    result = 4;
                } else {
                    result = 1;
                }

            }
        }
        return result;
    }

    /**
     * Picks the row builder for this mode and category, then drops the oldest row if the cap is
     * exceeded. One removal is enough because each builder appends at most one row.
     */
    public void appendRow() {
        if (true == extended) {
            switch (category) {
                case 21:
                case 31:
                    addTickRow();
                    break;
                default:
                    addRealtimeRow();
                    break;
            }
        } else {
            switch (category) {
                case 15:
                case 22:
                    addSummaryRow();
                    break;
                case 17:
                    addDetailRow();
                    break;
                case 99:
                    addTickRow();
                    break;
                default:
                    addChartRow();
                    break;
            }
        }

        synchronized (this) {
            if (rows.size() > maxRows())
                rows.remove(0);
        }
    }

    /**
     * Row cap shared by appendRow and loadRows: 4 for category 15, 200 for every other category.
     */
    private int maxRows() {
        if (category != 15)
            return 200;
        return 4;
    }
}
