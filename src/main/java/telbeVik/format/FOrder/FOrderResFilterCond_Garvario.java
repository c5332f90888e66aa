/*
 * Converts order-query filter codes to list positions and back: getFilterMap gives code to
 * position, and getFilterArray gives position to code, for one QueryType at a time. Each getter
 * reuses a single instance field that it clears on every call, so a map or array returned earlier
 * changes when the getter is called again. Ostatus uses the same number as code and position.
 * Comtype and Wora keep separate *_position constants, so their code and their position differ.
 */
package telbeVik.format.FOrder;

import android.util.SparseArray;

import java.util.HashMap;

import util.log.Logger;

public class FOrderResFilterCond_Garvario {

    /**
     * Reused across calls; getFilterMap clears it before refilling it, so earlier callers see the
     * new contents.
     */
    private HashMap<String, Integer> filterMap = null;
    private SparseArray<String> filterArray = null;

    public enum QueryType {
        Ostatus, // 委託狀態
        Wora,           // 委託方式
        Comtype,   // 商品類型
    }

    public HashMap<String, Integer> getFilterMap(QueryType type) {
        if (null == this.filterMap) {
            this.filterMap = new HashMap<String, Integer>();
        }

        this.filterMap.clear();
        switch (type) {
            case Comtype:
                // The codes are shifted against positions: all has the empty code and sits at
                // position 0, future "0" at 1, and so on up to optionDouble "3" at 4.
                this.filterMap.put(Comtype.all.toString(), Comtype.all_position.toInteger());
                this.filterMap.put(Comtype.future.toString(), Comtype.future_position.toInteger());
                this.filterMap.put(Comtype.option.toString(), Comtype.option_position.toInteger());
                this.filterMap.put(Comtype.futureSpread.toString(), Comtype.futureSpread_position.toInteger());
                this.filterMap.put(Comtype.optionDouble.toString(), Comtype.optionDouble_position.toInteger());
                break;
            case Ostatus:
                // For order status the code and position are the same number, 0 through 5.
                this.filterMap.put(Ostatus.all.toString(), Ostatus.all.toInteger());
                this.filterMap.put(Ostatus.working.toString(), Ostatus.working.toInteger());
                this.filterMap.put(Ostatus.fill.toString(), Ostatus.fill.toInteger());
                this.filterMap.put(Ostatus.canceled.toString(), Ostatus.canceled.toInteger());
                this.filterMap.put(Ostatus.fail.toString(), Ostatus.fail.toInteger());
                this.filterMap.put(Ostatus.reserved.toString(), Ostatus.reserved.toInteger());
                break;
            case Wora:
                // all has code "1" but position 0, while deletable has code "0" but position 1.
                this.filterMap.put(Wora.all.toString(), Wora.all_position.toInteger());
                this.filterMap.put(Wora.deletable.toString(), Wora.deletable_position.toInteger());
                break;

        }

        return this.filterMap;
    }

    public SparseArray<String> getFilterArray(QueryType type) {

        if (null == this.filterArray) {
            this.filterArray = new SparseArray<String>();
        }

        // Clearing the reused array matters because the QueryTypes have different numbers of
        // entries; without it, rows from an earlier type would remain.
        this.filterArray.clear();
        switch (type) {
            case Comtype:
                // Keys are appended in increasing order, 0 to 4, so each append lands at the end
                // of the SparseArray.
                this.filterArray.append(Comtype.all_position.toInteger(), Comtype.all.toString());
                this.filterArray.append(Comtype.future_position.toInteger(), Comtype.future.toString());
                this.filterArray.append(Comtype.option_position.toInteger(), Comtype.option.toString());
                this.filterArray.append(Comtype.futureSpread_position.toInteger(), Comtype.futureSpread.toString());
                this.filterArray.append(Comtype.optionDouble_position.toInteger(), Comtype.optionDouble.toString());
                break;
            case Ostatus:
                this.filterArray.append(Ostatus.all.toInteger(), Ostatus.all.toString());
                this.filterArray.append(Ostatus.working.toInteger(), Ostatus.working.toString());
                this.filterArray.append(Ostatus.fill.toInteger(), Ostatus.fill.toString());
                this.filterArray.append(Ostatus.canceled.toInteger(), Ostatus.canceled.toString());
                this.filterArray.append(Ostatus.fail.toInteger(), Ostatus.fail.toString());
                this.filterArray.append(Ostatus.reserved.toInteger(), Ostatus.reserved.toString());
                break;
            case Wora:
                this.filterArray.append(Wora.all_position.toInteger(), Wora.all.toString());
                this.filterArray.append(Wora.deletable_position.toInteger(), Wora.deletable.toString());
                break;

        }

        return this.filterArray;
    }

    public enum Ostatus {
        all("0"),    // 全部
        working("1"),    // 未成交
        fill("2"),   // 完全成交
        canceled("3"),   // 已刪除
        fail("4"),   // 失敗
        reserved("5");   // 預約單

        private final String value;

        private Ostatus(String s) {
            value = s;
        }

        /**
         * Parses the code string; a string that is not a number is logged and gives -1.
         */
        public int toInteger() {
            int tmp = -1;
            try {
                tmp = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger.d("RDLog:",e);
            }
            return tmp;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum Wora {
        deletable("0"),
        all("1"),
        all_position("0"),
        deletable_position("1");

        private final String value;

        private Wora(String s) {
            value = s;
        }

        public int toInteger() {
            int tmp = -1;
            try {
                tmp = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger.d("RDLog:",e);
            }
            return tmp;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum Comtype {
        all(""),    // 全部
        future("0"),    //期貨
        option("1"),   //選擇權
        futureSpread("2"),   //期貨複式單
        optionDouble("3"), //選擇權複式單
        all_position("0"),
        future_position("1"),
        option_position("2"),
        futureSpread_position("3"),
        optionDouble_position("4");

        private final String value;

        private Comtype(String s) {
            value = s;
        }

        /**
         * Comtype.all holds an empty string, so its toInteger logs a NumberFormatException and
         * returns -1.
         */
        public int toInteger() {
            int tmp = -1;
            try {
                tmp = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger.d("RDLog:",e);
            }
            return tmp;
        }

        public String toString() {
            return value;
        }
    }
}
