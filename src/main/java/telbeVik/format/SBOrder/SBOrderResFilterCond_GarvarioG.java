/*
 * Supplies the filter choices for an order query in two shapes: a HashMap from wire code to
 * integer index, and a SparseArray from index back to code. Status offers "*" at 0 and "1" at 1;
 * Mtype offers "*", "H", "U" and "J" at 0 to 3. Each constant's toString returns its value, so the
 * _int constants hold indexes as text that Integer.parseInt turns into numbers.
 */
package telbeVik.format.SBOrder;

import android.util.SparseArray;

import java.util.HashMap;

public class SBOrderResFilterCond_GarvarioG {
    public SBOrderResFilterCond_GarvarioG() {

    }

    private HashMap<String, Integer> filterMap = null;
    /**
     * Returns the same cached HashMap on every call, cleared and refilled. A map held from
     * buildFilterMap(Status) therefore holds the four Mtype entries after a later
     * buildFilterMap(Mtype).
     */
    public HashMap<String, Integer> buildFilterMap(QueryType filterType) {
        if (filterMap == null)
            filterMap = new HashMap<String, Integer>();
        filterMap.clear();

        switch (filterType) {
            case Status:
                filterMap.put(Status.all.toString(), Integer.parseInt(Status.all_int.toString()));
                filterMap.put(Status.wait_trade.toString(), Integer.parseInt(Status.wait_trade_int.toString()));
                break;
            case Mtype:
                filterMap.put(Mtype.ALL.toString(), Integer.parseInt(Mtype.ALL_int.toString()));
                filterMap.put(Mtype.HongKong.toString(), Integer.parseInt(Mtype.HongKong_int.toString()));
                filterMap.put(Mtype.UnitedStates.toString(), Integer.parseInt(Mtype.UnitedStates_int.toString()));
                filterMap.put(Mtype.Japan.toString(), Integer.parseInt(Mtype.Japan_int.toString()));
                break;
        }
        return filterMap;
    }

    private SparseArray<String> sparseFilters = null;
    /**
     * Shares the same cache-and-clear behavior as buildFilterMap. Keys are appended in rising
     * order, which SparseArray.append handles by adding at the end.
     */
    public SparseArray<String> buildSparseFilters(QueryType filterType) {
        if (sparseFilters == null)
            sparseFilters = new SparseArray<String>();
        sparseFilters.clear();

        switch (filterType) {
            case Status:
                sparseFilters.append(Integer.parseInt(Status.all_int.toString()), Status.all.toString());
                sparseFilters.append(Integer.parseInt(Status.wait_trade_int.toString()), Status.wait_trade.toString());
                break;
            case Mtype:
                sparseFilters.append(Integer.parseInt(Mtype.ALL_int.toString()), Mtype.ALL.toString());
                sparseFilters.append(Integer.parseInt(Mtype.HongKong_int.toString()), Mtype.HongKong.toString());
                sparseFilters.append(Integer.parseInt(Mtype.UnitedStates_int.toString()), Mtype.UnitedStates.toString());
                sparseFilters.append(Integer.parseInt(Mtype.Japan_int.toString()), Mtype.Japan.toString());
                break;
        }
        return sparseFilters;
    }

    public enum QueryType {
        Mtype,
        Status
    }

    /**
     * wait_trade and wait_trade_int both hold "1": the first is the wire code, the second its
     * index.
     */
    public enum Status {
        all("*"),
        wait_trade("1"),
        all_int("0"),
        wait_trade_int("1");

        private final String value;
        private Status(String value) { this.value = value; }

        @Override
        public String toString() { return value; }
    }

    /**
     * The _int constants come first, so ordinal() does not match the index; for example, ALL has
     * ordinal 4 but index "0". Use toString values only.
     */
    public enum Mtype {
        ALL_int("0"),
        HongKong_int("1"),
        UnitedStates_int("2"),
        Japan_int("3"),
        ALL("*"),
        HongKong("H"),
        UnitedStates("U"),
        Japan("J");

        private final String value;
        private Mtype(String value) { this.value = value; }

        @Override
        public String toString() { return value; }
    }
}
