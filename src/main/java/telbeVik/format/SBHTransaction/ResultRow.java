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
        String value = fields.get(key);
        return new DefaultColorTheme(value == null ? "" : value, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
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
