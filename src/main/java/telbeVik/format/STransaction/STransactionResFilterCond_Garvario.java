/*
 * Defines the trade-kind filter codes sent as ckind and builds lookups between each code and a
 * small int index. ETypes holds both sets as strings: the first five are the codes and the *_int
 * ones their indexes. getCodeMap and getNameMap each refill one cached map on every call, so a map
 * returned earlier changes when the method is called again.
 */
package telbeVik.format.STransaction;

import android.util.SparseArray;

import java.util.HashMap;

public class STransactionResFilterCond_Garvario {
	public enum ETypes
	{
		all("*"),
		full_trade("0"),
		oddlot_trade("2"),
		afterclose_trade("P"),
		oddlot_intraday("D"),
		/**
		 * The index texts overlap the codes, since "0" and "2" appear in both sets, so a lookup
		 * must know which kind of value it holds.
		 */
		all_int("0"),
		full_trade_int("1"),
		afterclose_trade_int("2"),
		oddlot_intraday_int("3"),
		oddlot_trade_int("4");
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
		ETypes
	}

	private HashMap<String, Integer> codeMap = null;
	private SparseArray<String> nameMap = null;

	public HashMap<String, Integer> getCodeMap(QueryType type) {
		if (codeMap != null) {
			codeMap.clear();
		}
		else {
			codeMap = new HashMap<String, Integer>();
		}

		switch (type) {
		case ETypes:
			// Gives "*" to 0, "0" to 1, "P" to 2, "D" to 3 and "2" to 4. ETypes is the only
			// QueryType case, so the map is cleared and then filled only for it.
			codeMap.put(ETypes.all.toString(), Integer.parseInt(ETypes.all_int.toString()));
			codeMap.put(ETypes.full_trade.toString(), Integer.parseInt(ETypes.full_trade_int.toString()));
			codeMap.put(ETypes.afterclose_trade.toString(), Integer.parseInt(ETypes.afterclose_trade_int.toString()));
			codeMap.put(ETypes.oddlot_trade.toString(), Integer.parseInt(ETypes.oddlot_trade_int.toString()));
			codeMap.put(ETypes.oddlot_intraday.toString(), Integer.parseInt(ETypes.oddlot_intraday_int.toString()));
			break;
		}
		return codeMap;
	}

	public SparseArray<String> getNameMap(QueryType type) {
		if (nameMap != null) {
			nameMap.clear();
		}
		else {
			nameMap = new SparseArray<String>();
		}

		switch (type) {
		case ETypes:
			// Inverse of getCodeMap: 0 to "*", 1 to "0", 2 to "P", 4 to "2", 3 to "D".
			// SparseArray.append still accepts the smaller key 3 after 4 and keeps the keys
			// sorted.
			nameMap.append(Integer.parseInt(ETypes.all_int.toString()), ETypes.all.toString());
			nameMap.append(Integer.parseInt(ETypes.full_trade_int.toString()), ETypes.full_trade.toString());
			nameMap.append(Integer.parseInt(ETypes.afterclose_trade_int.toString()), ETypes.afterclose_trade.toString());
			nameMap.append(Integer.parseInt(ETypes.oddlot_trade_int.toString()), ETypes.oddlot_trade.toString());
			nameMap.append(Integer.parseInt(ETypes.oddlot_intraday_int.toString()), ETypes.oddlot_intraday.toString());
			break;
		}
		return nameMap;
	}
}
