package telbeVik.format.SRealized;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Realized-gains filter codes sent in a request, and their positions in the filter lists.
 */
public class SSolmeFenFilterCond_Garvario {

	/** Period codes; positions run today 0 .. spefic (a chosen date range) 5. */
	public enum period {
		today("1", 0),
		last_day("a", 1),
		last_three_day("b", 2),
		this_month("4", 3),
		last_month("5", 4),
		spefic("0", 5);

		private final String code;
		private final int position;

		period(String code, int position) {
			this.code = code;
			this.position = position;
		}

		@Override
		public String toString() {
			return code;
		}
	}

	/** Trade-type codes; all ("A") is position 0. */
	public enum ETypes {
		all("A", 0),
		cn("0", 1),
		cr("1", 2),
		db("2", 3),
		dtrade_cr_db("3", 4),
		dtrade_current("4", 5);

		private final String code;
		private final int position;

		ETypes(String code, int position) {
			this.code = code;
			this.position = position;
		}

		@Override
		public String toString() {
			return code;
		}
	}

	public enum CurrencyTypes {
		TWD(0),
		USD(1);

		private final int position;

		CurrencyTypes(int position) {
			this.position = position;
		}
	}

	public enum QueryType {
		period,
		ETypes,
		CurrencyTypes
	}

	/** Code to list position for one filter, e.g. period "4" gives 3. */
	public HashMap<String, Integer> getNameToPosition(QueryType type) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		switch (type) {
			case period:
				for (period p : period.values()) map.put(p.toString(), p.position);
				break;
			case ETypes:
				for (ETypes e : ETypes.values()) map.put(e.toString(), e.position);
				break;
			case CurrencyTypes:
				for (CurrencyTypes c : CurrencyTypes.values()) map.put(c.toString(), c.position);
				break;
		}
		return map;
	}
	/** List position to code for one filter, e.g. period position 3 gives "4". */
	public SparseArray<String> getPositionToName(QueryType type) {
		SparseArray<String> map = new SparseArray<String>();
		switch (type) {
			case period:
				for (period p : period.values()) map.put(p.position, p.toString());
				break;
			case ETypes:
				for (ETypes e : ETypes.values()) map.put(e.position, e.toString());
				break;
			case CurrencyTypes:
				for (CurrencyTypes c : CurrencyTypes.values()) map.put(c.position, c.toString());
				break;
		}
		return map;
	}
}
