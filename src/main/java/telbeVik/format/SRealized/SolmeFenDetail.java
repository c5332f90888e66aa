package telbeVik.format.SRealized;

import java.util.EnumMap;

import format.NumberFormatter;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * One realized-gains record, each field kept as the reply's text ("" when absent). Profit and
 * ratio are coloured by sign, amounts and quantity grouped, dates shown as YYYY/MM/DD (the row's date, its sell date, as MM/DD).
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
			case ItemDate:
				// The row's date is its sell date, as MM/DD.
				String sellDate = values.get(SSolmeFenResDetailDataEnumType_Garvario.SellDate);
				return GarvarioDefineHelper.getMonthDayCell(sellDate == null ? "" : sellDate);
			default:
				return new DefaultColorTheme(value, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		}
	}
	/** Trade type "0" (cash, cn in SSolmeFenFilterCond_Garvario.ETypes). */
	public boolean isNormalType() {
		return SSolmeFenFilterCond_Garvario.ETypes.cn.toString().equals(values.get(SSolmeFenResDetailDataEnumType_Garvario.TradeType));
	}

	/** Trade type "1" (margin purchase, cr). */
	public boolean isFinancingType() {
		return SSolmeFenFilterCond_Garvario.ETypes.cr.toString().equals(values.get(SSolmeFenResDetailDataEnumType_Garvario.TradeType));
	}

	/** Trade type "2" (short sale, db). */
	public boolean isFinancingBillType() {
		return SSolmeFenFilterCond_Garvario.ETypes.db.toString().equals(values.get(SSolmeFenResDetailDataEnumType_Garvario.TradeType));
	}

	/** Trade type "3" (margin day trade, dtrade_cr_db). */
	public boolean isFinancingDtradeType() {
		return SSolmeFenFilterCond_Garvario.ETypes.dtrade_cr_db.toString().equals(values.get(SSolmeFenResDetailDataEnumType_Garvario.TradeType));
	}

	/** Trade type "4" (cash day trade, dtrade_current). */
	public boolean isDtradeType() {
		return SSolmeFenFilterCond_Garvario.ETypes.dtrade_current.toString().equals(values.get(SSolmeFenResDetailDataEnumType_Garvario.TradeType));
	}
}
