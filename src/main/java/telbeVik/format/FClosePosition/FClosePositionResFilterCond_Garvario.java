/*
 * Translates between the server's query-range codes and the order in which ranges are listed for
 * display. QTypes holds both sets as strings: its first five constants are server codes "1" to
 * "5", and its last five are display positions. buildCodeMap maps each server code to its
 * position, and buildNameMap maps each position back to its server code. Each method clears and
 * refills one map kept in a field, so a map returned earlier changes when that method runs again.
 */
package telbeVik.format.FClosePosition;

import android.util.SparseArray;

import java.util.HashMap;

/***
 * 用於期貨未平倉的TABLE資料篩選條件.
 */
public class FClosePositionResFilterCond_Garvario {

    /**
     * Created lazily and reused across calls; callers receive this same instance, not a copy.
     */
    private HashMap<String, Integer> rangeCodes = null;
    private SparseArray<String> rangeNames = null;

    public enum QueryType{
        QTypes
    }

    public enum QTypes{

        today("1"),
        start_end("2"),
        this_week("3"),
        this_month("4"),
        prev_month("5"),
        /**以下為呈現順序ID，非伺服器查詢代碼*/
        today_int("3"),
        start_end_int("4"),
        this_week_int("0"),
        this_month_int("1"),
        prev_month_int("2");

        private final String value;

        QTypes(String value){
            this.value = value;
        }

        @Override
        public String toString(){
            return this.value;
        }
    }

    public HashMap<String, Integer> buildCodeMap(QueryType type){

        if(rangeCodes == null){
            rangeCodes = new HashMap<>();
        }

        rangeCodes.clear();

        switch (type){
            case QTypes:
                // With these values the map holds "3" to 0, "4" to 1, "5" to 2, "1" to 3 and "2"
                // to 4, so this_week comes first and today fourth.
                rangeCodes.put(QTypes.this_week.toString(),Integer.parseInt(QTypes.this_week_int.toString()));
                rangeCodes.put(QTypes.this_month.toString(),Integer.parseInt(QTypes.this_month_int.toString()));
                rangeCodes.put(QTypes.prev_month.toString(),Integer.parseInt(QTypes.prev_month_int.toString()));
                rangeCodes.put(QTypes.today.toString(),Integer.parseInt(QTypes.today_int.toString()));
                rangeCodes.put(QTypes.start_end.toString(),Integer.parseInt(QTypes.start_end_int.toString()));

                break;

        }

        return rangeCodes;
    }


    public SparseArray<String> buildNameMap(QueryType type){


        if(rangeNames == null){
            rangeNames = new SparseArray<>();
        }

        rangeNames.clear();

        switch (type){
            case QTypes:

                // Keys are appended in ascending order, 0 to 4, which suits SparseArray.append.
                // The result maps 0 to "3", 1 to "4", 2 to "5", 3 to "1" and 4 to "2".
                rangeNames.append(Integer.parseInt(QTypes.this_week_int.toString()), QTypes.this_week.toString());
                rangeNames.append(Integer.parseInt(QTypes.this_month_int.toString()), QTypes.this_month.toString());
                rangeNames.append(Integer.parseInt(QTypes.prev_month_int.toString()), QTypes.prev_month.toString());
                rangeNames.append(Integer.parseInt(QTypes.today_int.toString()), QTypes.today.toString());
                rangeNames.append(Integer.parseInt(QTypes.start_end_int.toString()), QTypes.start_end.toString());

                break;

        }
        return rangeNames;
    }


}
