/*
 * Defines the bill table query's filter codes and builds lookup tables between the code sent in a
 * request and an option's position in a selection list. Each filter enum keeps both sets on string
 * values: wire codes, where dutp.this_month is "2", and _index or _int positions, where
 * dutp.this_month_index is "3". Each build method refills one cached map per direction and returns
 * that same instance every time, so a map returned earlier is cleared and overwritten by the next
 * call.
 */
package telbeVik.format.SBillTable;

import android.util.SparseArray;

import java.util.HashMap;

public class SBillTableResFilterCond_Garvario
{
	/**
	 * Created lazily on the first build call, then cleared and reused by every later call.
	 */
	private HashMap<String, Integer> strToInt = null;
	private SparseArray<String> intToStr = null;

	/**
	 * Currency options, each with a wire text from toString and a list slot from toPosition.
	 */
	public enum CurrencyTypes {
		TWD("TWD", 0),
		USD("USD", 1);

		private final String strWording;
		private final int iPos;

		CurrencyTypes(String strWording, int iPos) {
			this.strWording = strWording;
			this.iPos = iPos;
		}

		public int toPosition() {
			return iPos;
		}

		public String toString() {
			return strWording;
		}
	}

	/**
	 * Selects which filter's table the build methods fill.
	 */
	public enum QueryType {
		BSTypes,
		TTypes,
		dukd,
		dutp,
		CurrencyTypes
	}

	/**
	 * Maps a list position to a wire code; for example, TTypes puts position 2 to "1", the cr
	 * code.
	 */
	public SparseArray<String> buildIntToStrMap(QueryType qrType) {
		if(intToStr == null)
			intToStr = new SparseArray<>();

		intToStr.clear();

		switch (qrType) {
			case TTypes:
				// Only the _int and _index strings are parsed, so they must stay numeric or
				// Integer.parseInt throws NumberFormatException; codes such as dutp.today "T" are
				// never parsed.
				intToStr.append(Integer.parseInt(ttype.all_int.toString()), ttype.all.toString());
				intToStr.append(Integer.parseInt(ttype.cn_int.toString()), ttype.cn.toString());
				intToStr.append(Integer.parseInt(ttype.cr_int.toString()), ttype.cr.toString());
				intToStr.append(Integer.parseInt(ttype.db_int.toString()), ttype.db.toString());
				break;

			case BSTypes:
				// BSTypes codes and positions coincide at 0, 1 and 2, so each number maps to its
				// own text.
				intToStr.append(Integer.parseInt(BSTypes.allType.toString()), BSTypes.allType_index.toString());
				intToStr.append(Integer.parseInt(BSTypes.buyType.toString()), BSTypes.buyType_index.toString());
				intToStr.append(Integer.parseInt(BSTypes.sellType.toString()), BSTypes.sellType_index.toString());
				break;

			case dukd:
				intToStr.append(Integer.parseInt(dukd.custom_index.toString()), dukd.custom.toString());
				intToStr.append(Integer.parseInt(dukd.normal_index.toString()), dukd.normal.toString());
				break;

			case dutp:
				intToStr.append(Integer.parseInt(dutp.last_day_index.toString()), dutp.last_day.toString());
				intToStr.append(Integer.parseInt(dutp.last_three_day_index.toString()), dutp.last_three_day.toString());
				intToStr.append(Integer.parseInt(dutp.this_month_index.toString()), dutp.this_month.toString());
				intToStr.append(Integer.parseInt(dutp.last_month_index.toString()), dutp.last_month.toString());
				// today_index 0 is appended after larger keys; SparseArray.append then acts like
				// put, so the array still ends up sorted by key.
				intToStr.append(Integer.parseInt(dutp.today_index.toString()), dutp.today.toString());
				intToStr.append(Integer.parseInt(dutp.spefic_index.toString()), dutp.spefic.toString());
				break;

			case CurrencyTypes:
				intToStr.append(CurrencyTypes.TWD.toPosition(), CurrencyTypes.TWD.toString());
				intToStr.append(CurrencyTypes.USD.toPosition(), CurrencyTypes.USD.toString());
				break;

			// Every QueryType has a case, so this branch is reached only if a constant is added
			// without one, which returns an empty map.
			default:
				break;
		}
		return intToStr;
	}

	/**
	 * Maps a wire code back to its list position; for example, dutp "2" gives 3 and CurrencyTypes
	 * "USD" gives 1.
	 */
	public HashMap<String, Integer> buildStringToIntMap(QueryType qrType) {
		if(strToInt == null)
			strToInt = new HashMap<>();

		strToInt.clear();

		switch (qrType) {
			case TTypes:
				strToInt.put(ttype.all.toString(), Integer.parseInt(ttype.all_int.toString()));
				strToInt.put(ttype.cn.toString(), Integer.parseInt(ttype.cn_int.toString()));
				strToInt.put(ttype.cr.toString(), Integer.parseInt(ttype.cr_int.toString()));
				strToInt.put(ttype.db.toString(), Integer.parseInt(ttype.db_int.toString()));
				break;

			case BSTypes:
				strToInt.put(BSTypes.allType.toString(), Integer.parseInt(BSTypes.allType_index.toString()));
				strToInt.put(BSTypes.buyType.toString(), Integer.parseInt(BSTypes.buyType_index.toString()));
				strToInt.put(BSTypes.sellType.toString(), Integer.parseInt(BSTypes.sellType_index.toString()));
				break;

			case dukd:
				strToInt.put(dukd.custom.toString(), Integer.parseInt(dukd.custom_index.toString()));
				strToInt.put(dukd.normal.toString(), Integer.parseInt(dukd.normal_index.toString()));
				break;

			case dutp:
				strToInt.put(dutp.today.toString(), Integer.parseInt(dutp.today_index.toString()));
				strToInt.put(dutp.last_day.toString(), Integer.parseInt(dutp.last_day_index.toString()));
				strToInt.put(dutp.last_three_day.toString(), Integer.parseInt(dutp.last_three_day_index.toString()));
				strToInt.put(dutp.this_month.toString(), Integer.parseInt(dutp.this_month_index.toString()));
				strToInt.put(dutp.last_month.toString(), Integer.parseInt(dutp.last_month_index.toString()));
				strToInt.put(dutp.spefic.toString(), Integer.parseInt(dutp.spefic_index.toString()));
				break;

			case CurrencyTypes:
				strToInt.put(CurrencyTypes.TWD.toString(), CurrencyTypes.TWD.toPosition());
				strToInt.put(CurrencyTypes.USD.toString(), CurrencyTypes.USD.toPosition());
				break;

			default:
				break;
		}
		return strToInt;
	}

	/**
	 * Trade type: cn, cr and db are the request codes "0", "1" and "2", and the _int constants are
	 * list positions offset by one so that all sits at position 0.
	 */
	public enum ttype
	{
		all(""),          //所有
		cn("0"),         //現股
		cr("1"),         //融資
		db("2"),         //融券

		all_int("0"),          //所有
		cn_int("1"),         //現股
		cr_int("2"),         //融資
		db_int("3"),         //融券
		;

		private final String value;
		private ttype(String text) {
			this.value = text;
		}

		/**
		 * Returns the stored code instead of the constant name, which both the maps and the
		 * request fields depend on; name() still gives the constant name.
		 */
		public String toString() {
			return value;
		}
	}

	/**
	 * Request period: the codes put today at "T" and the numbered periods at "0" to "3", while the
	 * positions run from today at 0 to spefic at 5.
	 */
	public enum dutp
	{
		today("T"),                  //今天
		last_day("0"),               //至前日
		last_three_day("1"),         //至前第三天
		this_month("2"),             //本月份
		last_month("3"),             //上個月份
		spefic(""),              //指定月份

		today_index("0"),                  //今天
		last_day_index("1"),               //至前日
		last_three_day_index("2"),         //至前第三天
		this_month_index("3"),             //本月份
		last_month_index("4"),             //上個月份
		spefic_index("5");              //指定月份

		private final String value;
		private dutp(String text) {
			this.value = text;
		}

		public String toString() {
			return value;
		}
	}

	/**
	 * Transfer kind: custom and normal use codes "0" and "1", matching their positions.
	 */
	public enum dukd
	{
		custom("0"),           //客戶保留搬券
		normal("1"),         //一般搬券

		custom_index("0"),           //客戶保留搬券
		normal_index("1");           //一般搬券

		private final String value;
		private dukd(String text) {
			this.value = text;
		}

		public String toString() {
			return value;
		}
	}

	public enum BSTypes
	{
		allType("0"),           //所有類別
		buyType("1"),           //B
		sellType("2"),          //S

		allType_index("0"),           //所有類別
		buyType_index("1"),           //B
		sellType_index("2");          //S

		private final String value;
		private BSTypes(String text) {
			this.value = text;
		}

		public String toString() {
			return value;
		}
	}
}
