/*
 * Builds lookup tables between filter codes and their list positions for either the ETypes or the
 * Mtype filter. Each method keeps one cached table per instance, and every call clears and refills
 * it. A table returned earlier is therefore overwritten by the next call, even one for the other
 * type. Codes and positions both come from the two enums, whose toString gives the stored text
 * instead of the constant name.
 */
package telbeVik.format.SBUnrealized;

import android.util.SparseArray;

import java.util.HashMap;

public class SBUnrealizedResFilterCond_GarvarioG
{
    /**
     * Every getNameToIndex call gives back this same instance, not a new map.
     */
    private HashMap<String, Integer> nameToIndex = null;
    private SparseArray<String>      indexToName = null;

    public enum QueryType
    {
        ETypes,  // 倉別
        Mtype    // 來源地

    }

    @SuppressWarnings("static-access")
    public HashMap<String, Integer> getNameToIndex(QueryType type)
    {
        if (nameToIndex == null)
        {
            nameToIndex = new HashMap<String, Integer>();
        }
        nameToIndex.clear();

        switch (type)
        {
            case ETypes:
                // For ETypes the map becomes "A" to 0, "0" to 1, "1" to 2 and "2" to 3. Each index
                // text goes through Integer.parseInt, so the *_int values must stay numeric.
                nameToIndex.put(ETypes.all.toString(), Integer.parseInt(ETypes.all_int.toString()));
                nameToIndex.put(ETypes.cr.toString(), Integer.parseInt(ETypes.cr_int.toString()));
                nameToIndex.put(ETypes.db.toString(), Integer.parseInt(ETypes.db_int.toString()));
                nameToIndex.put(ETypes.cn.toString(), Integer.parseInt(ETypes.cn_int.toString()));
                break;

            case Mtype:
                // For Mtype the map becomes "*" to 0, "H" to 1, "U" to 2 and "J" to 3.
                nameToIndex.put(Mtype.ALL.toString(), Integer.parseInt(Mtype.ALL_index.toString()));
                nameToIndex.put(Mtype.HongKong.toString(), Integer.parseInt(Mtype.HongKong_index.toString()));
                nameToIndex.put(Mtype.UnitedStates.toString(), Integer.parseInt(Mtype.UnitedStates_index.toString()));
                nameToIndex.put(Mtype.Japan.toString(), Integer.parseInt(Mtype.Japan_index.toString()));

                break;
        }

        return nameToIndex;
    }

    @SuppressWarnings("static-access")
    public SparseArray<String> getIndexToName(QueryType type)
    {
        if (indexToName == null)
            indexToName = new SparseArray<String>();

        indexToName.clear();

        switch (type)
        {
            case ETypes:
                // SparseArray.append is cheapest when each key is larger than all earlier ones, so
                // keys go in ascending order 0 to 3. This is why cn comes before cr here, unlike
                // in getNameToIndex.
                indexToName.append(Integer.parseInt(ETypes.all_int.toString()), ETypes.all.toString());
                indexToName.append(Integer.parseInt(ETypes.cn_int.toString()), ETypes.cn.toString());
                indexToName.append(Integer.parseInt(ETypes.cr_int.toString()), ETypes.cr.toString());
                indexToName.append(Integer.parseInt(ETypes.db_int.toString()), ETypes.db.toString());
                break;

            case Mtype:

                indexToName.append(Integer.parseInt(Mtype.ALL_index.toString()), Mtype.ALL.toString());
                indexToName.append(Integer.parseInt(Mtype.HongKong_index.toString()), Mtype.HongKong.toString());
                indexToName.append(Integer.parseInt(Mtype.UnitedStates_index.toString()), Mtype.UnitedStates.toString());
                indexToName.append(Integer.parseInt(Mtype.Japan_index.toString()), Mtype.Japan.toString());
                break;
        }

        return indexToName;
    }

    /**
     * toString gives the stored text, so ETypes.all.toString() is "A" while name() is still "all".
     * Code texts and index texts share one enum and are paired by hand in the methods above.
     */
    public enum ETypes
    {

        all("A"),
        cn("0"),
        cr("1"),
        db("2"),

        // Index
        all_int("0"),
        cn_int("1"),
        cr_int("2"),
        db_int("3");

        private final String value;

        ETypes(String value)
        {
            this.value = value;
        }

        @Override
        public String toString()
        {
            return this.value;
        }

    }

    /**
     * Declaration order has no effect on the tables; each code is paired with its *_index constant
     * explicitly in both methods.
     */
    public enum Mtype
    {

        // Index
        ALL_index("0"),
        HongKong_index("1"),
        UnitedStates_index("2"),
        Japan_index("3"),

        ALL("*"),
        HongKong("H"),
        UnitedStates("U"),
        Japan("J");
        private final String value;

        Mtype(String value)
        {
            this.value = value;
        }

        @Override
        public String toString()
        {
            return this.value;
        }

    }

}
