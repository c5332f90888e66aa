package telbeVik.format.SBHOrder;

import java.util.EnumMap;

import telbeVik.kernel.Garvario.define.TradeTextFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * One order of a history-order reply, each field kept as the reply's text ("" when absent).
 */
public class OrderRecord {
	private final EnumMap<SBHOrderResDataEnumType_GarvarioG, String> fields =
			new EnumMap<SBHOrderResDataEnumType_GarvarioG, String>(SBHOrderResDataEnumType_GarvarioG.class);

	public void setField(SBHOrderResDataEnumType_GarvarioG key, String value) {
		fields.put(key, value);
	}

	public DefaultColorTheme getField(SBHOrderResDataEnumType_GarvarioG key) {
		// The display keys are made from the reply's fields: the sub-code or else the stock code,
		// and the order date and time in their shown form.
		switch (key) {
		case StkSrcOrStk:
			return getField(text(SBHOrderResDataEnumType_GarvarioG.StkSrc).isEmpty()
					? SBHOrderResDataEnumType_GarvarioG.Stk : SBHOrderResDataEnumType_GarvarioG.StkSrc);
		case ODateFormat:
			return TradeTextFormatter.formatDate(text(SBHOrderResDataEnumType_GarvarioG.ODate));
		case OTimeFormat:
			return TradeTextFormatter.formatTime(text(SBHOrderResDataEnumType_GarvarioG.OTime));
		default:
			return new DefaultColorTheme(text(key), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		}
	}

	private String text(SBHOrderResDataEnumType_GarvarioG key) {
		String value = fields.get(key);
		return value == null ? "" : value;
	}

	/** Trade type (TType) of the order, for a repeat order. */
	public UserDefine_Garvario.TTypes getPrice() {
		return TradeTextFormatter.parseTradeType(getField(SBHOrderResDataEnumType_GarvarioG.TType).getValue());
	}

	/** Trading session (EType) of the order, for a repeat order. */
	public UserDefine_Garvario.ETypes getBuySell() {
		return TradeTextFormatter.parseTradeKind(getField(SBHOrderResDataEnumType_GarvarioG.EType).getValue());
	}
}
