package telbeVik.format.SBHTransaction;

import java.util.EnumMap;

import telbeVik.kernel.Garvario.define.TradeTextFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * One trade of a history-trade reply, each field kept as the reply's text ("" when absent).
 */
public class ResultRow {
    private final EnumMap<SBHTransactionResDataEnumType_GarvarioG, String> fields =
            new EnumMap<SBHTransactionResDataEnumType_GarvarioG, String>(SBHTransactionResDataEnumType_GarvarioG.class);

    public void setField(SBHTransactionResDataEnumType_GarvarioG key, String value) {
        fields.put(key, value);
    }

    public DefaultColorTheme getValue(SBHTransactionResDataEnumType_GarvarioG key) {
        // The display keys are made from the reply's fields: the sub-code or else the stock code,
        // the side text in the side's colour, and dates and times in their shown form.
        switch (key) {
            case StkSrcOrStk:
                return getValue(text(SBHTransactionResDataEnumType_GarvarioG.StkSrc).isEmpty()
                        ? SBHTransactionResDataEnumType_GarvarioG.Stk : SBHTransactionResDataEnumType_GarvarioG.StkSrc);
            case BsTXTFormat:
                return TradeTextFormatter.colorBySide(text(SBHTransactionResDataEnumType_GarvarioG.Bs),
                        text(SBHTransactionResDataEnumType_GarvarioG.BsTXT));
            case StDateFormat:
                return TradeTextFormatter.formatDate(text(SBHTransactionResDataEnumType_GarvarioG.StDate));
            case StTimeFormat:
                return TradeTextFormatter.formatTime(text(SBHTransactionResDataEnumType_GarvarioG.StTime));
            case OTimeAddODate:
                return TradeTextFormatter.formatTime(text(SBHTransactionResDataEnumType_GarvarioG.ODate)
                        + text(SBHTransactionResDataEnumType_GarvarioG.OTime));
            case SettleDateFormat:
                return TradeTextFormatter.formatDate(text(SBHTransactionResDataEnumType_GarvarioG.SettleDate));
            default:
                return new DefaultColorTheme(text(key), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        }
    }

    private String text(SBHTransactionResDataEnumType_GarvarioG key) {
        String value = fields.get(key);
        return value == null ? "" : value;
    }

    public DefaultColorTheme getColumn(SBHTransactionResDataEnumType_GarvarioG key) {
        return getValue(key);
    }

    /** Trade type (TType) of the trade, for a repeat order. */
    public UserDefine_Garvario.TTypes getMarket() {
        return TradeTextFormatter.parseTradeType(getValue(SBHTransactionResDataEnumType_GarvarioG.TType).getValue());
    }

    /** Trading session (EType) of the trade, for a repeat order. */
    public UserDefine_Garvario.ETypes getTradeInfo() {
        return TradeTextFormatter.parseTradeKind(getValue(SBHTransactionResDataEnumType_GarvarioG.EType).getValue());
    }
}
