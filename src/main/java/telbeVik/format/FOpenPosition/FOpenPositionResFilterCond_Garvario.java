/*
 * Builds two lookup tables between sort codes sent as strings and the integer positions that stand
 * for the same choices: buildSortMap maps code to position, and buildSortSparse maps position back
 * to code. Each call clears and refills one cached instance per table, so a table returned earlier
 * changes when the next call on the same object is made. Example: for SumSortTypes the map holds
 * "2"→1 and the sparse array holds 1→"2".
 */
package telbeVik.format.FOpenPosition;

import android.util.SparseArray;

import java.util.HashMap;

public class FOpenPositionResFilterCond_Garvario
{
    public enum QueryType
    {
        SortTypes,
        SumSortTypes;
    }
    //排序方式
    public enum SortTypes
    {
        /**
         * Both the string codes and the *_int positions are kept as enum text; the positions are
         * parsed with Integer.parseInt when the tables are built, so each *_int value must stay a
         * valid integer.
         */
        Sort_Trddt("1"),
        Sort_Prtlos("2"),
        Sort_Trddt_int("0"),
        Sort_Prtlos_int("1");

        private final String value;

        SortTypes(String strVal){this.value = strVal;}

        @Override
        public String toString(){return this.value;}
    }

    //排序方式 (彙總)
    public enum SumSortTypes
    {
        Sort_CorP("1"),
        Sort_PriceDesc("2"),
        Sort_PriceAsc("3"),
        Sort_CorP_int("0"),
        Sort_PriceDesc_int("1"),
        Sort_PriceAsc_int("2");

        private final String value;

        SumSortTypes(String strVal){this.value = strVal;}

        @Override
        public String toString(){return this.value;}
    }

    private HashMap<String, Integer> sortMap = null;

    private SparseArray<String> sortSparse = null;

    public HashMap<String, Integer> buildSortMap(QueryType type)
    {
        if(sortMap == null)
            sortMap = new HashMap<>();

        // Clearing first keeps the previous QueryType's entries out: after a SumSortTypes call the
        // map holds "3", which a following SortTypes call must not keep.
        sortMap.clear();
        switch (type)
        {
            case SortTypes:     //排序條件(日期/未實現)
            {
                sortMap.put(SortTypes.Sort_Trddt.toString(), Integer.parseInt(SortTypes.Sort_Trddt_int.toString()));
                sortMap.put(SortTypes.Sort_Prtlos.toString(), Integer.parseInt(SortTypes.Sort_Prtlos_int.toString()));

                break;
            }
            case SumSortTypes:     //排序條件(彙總)
            {
                sortMap.put(SumSortTypes.Sort_CorP.toString(), Integer.parseInt(SumSortTypes.Sort_CorP_int.toString()));
                sortMap.put(SumSortTypes.Sort_PriceDesc.toString(), Integer.parseInt(SumSortTypes.Sort_PriceDesc_int.toString()));
                sortMap.put(SumSortTypes.Sort_PriceAsc.toString(), Integer.parseInt(SumSortTypes.Sort_PriceAsc_int.toString()));

                break;
            }
            default:
                break;
        }

        return sortMap;
    }

    public SparseArray<String> buildSortSparse(QueryType type)
    {
        if(sortSparse == null)
            sortSparse = new SparseArray<>();

        // Same clearing as in buildSortMap, applied to the sparse table.
        sortSparse.clear();

        switch (type)
        {
            case SortTypes://排序條件(日期/未實現)
            {
                // Positions are appended in ascending order, 0 then 1 (or 0, 1, 2), which matches
                // the increasing-key order SparseArray.append is built for.
                sortSparse.append(Integer.parseInt(SortTypes.Sort_Trddt_int.toString()), SortTypes.Sort_Trddt.toString());
                sortSparse.append(Integer.parseInt(SortTypes.Sort_Prtlos_int.toString()), SortTypes.Sort_Prtlos.toString());

                break;
            }
            case SumSortTypes://排序條件(彙總)
            {
                sortSparse.append(Integer.parseInt(SumSortTypes.Sort_CorP_int.toString()), SumSortTypes.Sort_CorP.toString());
                sortSparse.append(Integer.parseInt(SumSortTypes.Sort_PriceDesc_int.toString()), SumSortTypes.Sort_PriceDesc.toString());
                sortSparse.append(Integer.parseInt(SumSortTypes.Sort_PriceAsc_int.toString()), SumSortTypes.Sort_PriceAsc.toString());

                break;
            }
            default:
                break;
        }

        return sortSparse;
    }
}
