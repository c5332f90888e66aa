package telbeVik.format.FTransaction;

import java.util.EnumMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * One futures trade of a trade reply, each field kept as the reply's text ("" when absent).
 */
public class ResponseRecord {
	private final EnumMap<FTransactionResDataEnumType_Garvario, String> fields =
			new EnumMap<FTransactionResDataEnumType_Garvario, String>(FTransactionResDataEnumType_Garvario.class);

	public void setField(FTransactionResDataEnumType_Garvario key, String value) {
		fields.put(key, value);
	}

	public DefaultColorTheme getField(FTransactionResDataEnumType_Garvario key) {
		String value = fields.get(key);
		return new DefaultColorTheme(value == null ? "" : value, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
	}
}
