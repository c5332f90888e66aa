package telbeVik.format.SBTrade;

import java.util.EnumMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * One record of a batch trade reply, each field kept as the reply's text ("" when absent).
 * StkSrcOrStk reads the sub-code when the record has one, else the stock code.
 */
public class TradeDetail {
    private final EnumMap<SBTradeResDeatilDataEnumType_GarvarioG, String> values =
            new EnumMap<SBTradeResDeatilDataEnumType_GarvarioG, String>(SBTradeResDeatilDataEnumType_GarvarioG.class);

    public void setValue(SBTradeResDeatilDataEnumType_GarvarioG key, String value) {
        values.put(key, value);
    }

    private String text(SBTradeResDeatilDataEnumType_GarvarioG key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public DefaultColorTheme getValue(SBTradeResDeatilDataEnumType_GarvarioG key) {
        String value = text(key);
        if (key == SBTradeResDeatilDataEnumType_GarvarioG.StkSrcOrStk) {
            value = text(SBTradeResDeatilDataEnumType_GarvarioG.StkSrc);
            if (value.length() == 0) {
                value = text(SBTradeResDeatilDataEnumType_GarvarioG.Stk);
            }
        }
        return new DefaultColorTheme(value, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
    }

    public DefaultColorTheme getField(SBTradeResDeatilDataEnumType_GarvarioG key) {
        return getValue(key);
    }

    /**
     * A record counts once it carries its trade sequence number.
     */
    public boolean isValid() {
        return text(SBTradeResDeatilDataEnumType_GarvarioG.TSeq).length() > 0;
    }
}
