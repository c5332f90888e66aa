package telbeVik.format.FTransaction;

import java.util.EnumMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * One futures trade of a trade reply, each field kept as the reply's text ("" when absent).
 * Leg1AndLeg2price is a two-leg trade's leg prices joined by "/", OpenAndEffknd its open/close word and
 * order condition joined the same way.
 */
public class ResponseRecord {
	private final EnumMap<FTransactionResDataEnumType_Garvario, String> fields =
			new EnumMap<FTransactionResDataEnumType_Garvario, String>(FTransactionResDataEnumType_Garvario.class);

	public void setField(FTransactionResDataEnumType_Garvario key, String value) {
		fields.put(key, value);
	}

	public DefaultColorTheme getField(FTransactionResDataEnumType_Garvario key) {
		if (key == FTransactionResDataEnumType_Garvario.Leg1AndLeg2price) {
			return new DefaultColorTheme(getField(FTransactionResDataEnumType_Garvario.Leg1trdprc1).getName() + "/"
					+ getField(FTransactionResDataEnumType_Garvario.Leg2trdprc1).getName(), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		}
		if (key == FTransactionResDataEnumType_Garvario.OpenAndEffknd) {
			return new DefaultColorTheme(getField(FTransactionResDataEnumType_Garvario.Open).getName() + "/"
					+ getField(FTransactionResDataEnumType_Garvario.Effknd).getName(), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		}
		String value = fields.get(key);
		return new DefaultColorTheme(value == null ? "" : value, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
	}
}
