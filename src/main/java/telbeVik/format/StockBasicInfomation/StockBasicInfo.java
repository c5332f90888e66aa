package telbeVik.format.StockBasicInfomation;

import java.util.EnumMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;

/**
 * The credit/debit part of a stock basic-information reply, as StockBasicInfoRequest fills it; a
 * field the reply left out reads as "".
 */
public class StockBasicInfo extends StockBasicInfoResult {
	private final EnumMap<SCreditDebitInfoResEnumType_Garvario, String> creditDebit =
			new EnumMap<SCreditDebitInfoResEnumType_Garvario, String>(SCreditDebitInfoResEnumType_Garvario.class);

	void setCreditDebitInfo(SCreditDebitInfoResEnumType_Garvario type, String value) {
		creditDebit.put(type, value);
	}

	public DefaultColorTheme getCreditDebitInfo(SCreditDebitInfoResEnumType_Garvario type) {
		return new DefaultColorTheme(creditDebit.get(type), UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
	}

	public DefaultColorTheme getCreditInfo(SCreditDebitInfoResEnumType_Garvario type) {
		return getCreditDebitInfo(type);
	}
}
