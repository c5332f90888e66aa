/*
 * Maps the filter choices for unrealized gains queries between their request codes and list
 * positions. ETypes covers the position kinds and CurrencyTypes covers TWD and USD. getTypeCodeMap
 * turns a code into a position, and getPositionNameMap turns a position back into a code. Both
 * methods reuse one map held by the instance and clear it on every call. A map returned earlier is
 * therefore emptied and refilled by the next call, even one made for the other query type.
 */
package telbeVik.format.SUnrealized;

import android.util.SparseArray;

import java.util.HashMap;

public class SUnrealizedResFilterCond_Garvario {
    /**
     * all, cn, cr and db carry the request codes. The *_int constants carry their positions as
     * digit strings, which the map builders parse to int.
     */
    public enum ETypes {
        all("A"),
        cn("0"), // 現股
        cr("1"), // 信用
        db("2"),

        all_int("0"),
        cn_int("1"),				// cash
        cr_int("2"),				// credit
        db_int("3");

        private final String value;

        ETypes(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum QueryType {
        ETypes, // 資券方式
        CurrencyTypes // 幣別
    }

    /**
     * Each currency pairs its code, given by toString, with its list position, given by
     * toPosition.
     */
    public enum CurrencyTypes {
        TWD("TWD", 0), // 台幣
        USD("USD", 1); // 美元

        private final String strCurrency;
        private final int iPos;

        private CurrencyTypes(String strCurrency,int iPos) {
            this.strCurrency = strCurrency;
            this.iPos = iPos;
        }

        public int toPosition() {
            return iPos;
        }
        @Override
        public String toString() {
            return strCurrency;
        }
    }

    private HashMap<String, Integer> typeCodeMap = null;
    private SparseArray<String> positionNameMap = null;

    /**
     * Builds code to position. For ETypes, cr's code "1" maps to position 2 and "A" maps to 0. For
     * CurrencyTypes, "USD" maps to 1.
     */
    public HashMap<String, Integer> getTypeCodeMap(QueryType type) {
        if (typeCodeMap == null) {
            typeCodeMap = new HashMap<String, Integer>();
        }

        typeCodeMap.clear();

        switch (type) {
            case ETypes:
                typeCodeMap.put(ETypes.all.toString(), Integer.parseInt(ETypes.all_int.toString()));
                typeCodeMap.put(ETypes.cr.toString(), Integer.parseInt(ETypes.cr_int.toString()));
                typeCodeMap.put(ETypes.db.toString(), Integer.parseInt(ETypes.db_int.toString()));
                typeCodeMap.put(ETypes.cn.toString(), Integer.parseInt(ETypes.cn_int.toString()));
                break;
            case CurrencyTypes:
                typeCodeMap.put(CurrencyTypes.TWD.toString(), CurrencyTypes.TWD.toPosition() );
                typeCodeMap.put(CurrencyTypes.USD.toString(), CurrencyTypes.USD.toPosition());
                break;
        }

        return typeCodeMap;
    }

    /**
     * Builds the reverse mapping, for example position 2 to "1" for ETypes. Keys are appended in
     * ascending order, 0 to 3 or 0 to 1.
     */
    public SparseArray<String> getPositionNameMap(QueryType type) {
        if (positionNameMap == null) {
            positionNameMap = new SparseArray<String>();
        }

        positionNameMap.clear();

        switch (type) {
            case ETypes:
                positionNameMap.append(Integer.parseInt(ETypes.all_int.toString()), ETypes.all.toString());
                positionNameMap.append(Integer.parseInt(ETypes.cn_int.toString()), ETypes.cn.toString());
                positionNameMap.append(Integer.parseInt(ETypes.cr_int.toString()), ETypes.cr.toString());
                positionNameMap.append(Integer.parseInt(ETypes.db_int.toString()), ETypes.db.toString());
                break;
            case CurrencyTypes:
                positionNameMap.append(CurrencyTypes.TWD.toPosition(), CurrencyTypes.TWD.toString());
                positionNameMap.append(CurrencyTypes.USD.toPosition(), CurrencyTypes.USD.toString());
                break;
        }

        return positionNameMap;
    }

}
