package telbeVik.format.SRealized;

import java.util.EnumMap;

import format.NumberFormatter;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * One realized-gains record, each field kept as the reply's text ("" when absent). Profit and
 * ratio are coloured by sign, amounts and quantity grouped, dates shown as YYYY/MM/DD.
 */
public class SolmeFenDetail {
	private final EnumMap<SSolmeFenResDetailDataEnumType_Garvario, String> values =
			new EnumMap<SSolmeFenResDetailDataEnumType_Garvario, String>(SSolmeFenResDetailDataEnumType_Garvario.class);

	public void setValue(SSolmeFenResDetailDataEnumType_Garvario key, String value) {
		values.put(key, value);
	}

	public DefaultColorTheme getDisplayValue(SSolmeFenResDetailDataEnumType_Garvario key) {
		String value = values.get(key);
		if (value == null) {
			value = "";
		}
		switch (key) {
			case Profit:
			case pl_ratio:
				return GarvarioDefineHelper.toProfitCell(value);
			case BuyMoney:
			case SellMoney:
			case TradeQty:
				return new DefaultColorTheme(NumberFormatter.formatSmart(value), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case BuyDate:
			case SellDate:
				return GarvarioDefineHelper.formatDate(value);
			default:
				return new DefaultColorTheme(value, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		}
	}
}
