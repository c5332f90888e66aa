package telbeVik.format.SBTransaction;

import java.util.EnumMap;

import telbeVik.kernel.Garvario.define.TradeTextFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * One trade of a batch trade-query reply, each field kept as the reply's text ("" when absent).
 * StkSrcOrStk reads the sub-code when the trade has one, else the stock code; DateAndTime the trade
 * date and time joined, formatted as the order records format theirs.
 */
public class TradeDetail {
    private final EnumMap<SBTransactionResDataEnumType_GarvarioG, String> values =
            new EnumMap<SBTransactionResDataEnumType_GarvarioG, String>(SBTransactionResDataEnumType_GarvarioG.class);

    public void putValue(SBTransactionResDataEnumType_GarvarioG key, String value) {
        values.put(key, value);
    }

    private String text(SBTransactionResDataEnumType_GarvarioG key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public DefaultColorTheme getValue(SBTransactionResDataEnumType_GarvarioG key) {
        if (key == SBTransactionResDataEnumType_GarvarioG.DateAndTime) {
            return TradeTextFormatter.formatTime(text(SBTransactionResDataEnumType_GarvarioG.TDate) + text(SBTransactionResDataEnumType_GarvarioG.TTime));
        }
        String value = text(key);
        if (key == SBTransactionResDataEnumType_GarvarioG.StkSrcOrStk) {
            value = text(SBTransactionResDataEnumType_GarvarioG.StkSrc);
            if (value.length() == 0) {
                value = text(SBTransactionResDataEnumType_GarvarioG.Stock);
            }
        }
        return new DefaultColorTheme(value, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
    }
}
