package telbeVik.format.FOrder;

import java.util.EnumMap;

import telbeVik.kernel.Garvario.define.TradeTextFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * One futures order of an order reply, each field kept as the reply's text ("" when absent). A
 * leg's side name (買進 in red, 賣出 in green) is read off that leg's side code.
 */
public class OrderRecord
{
    private final EnumMap<FOrderResDataEnumType_Garvario, String> fields =
            new EnumMap<FOrderResDataEnumType_Garvario, String>(FOrderResDataEnumType_Garvario.class);

    public void setField(FOrderResDataEnumType_Garvario key, String value)
    {
        fields.put(key, value);
    }

    public DefaultColorTheme getField(FOrderResDataEnumType_Garvario key)
    {
        if (key == FOrderResDataEnumType_Garvario.Leg1psName || key == FOrderResDataEnumType_Garvario.Leg2psName)
        {
            String ps = fields.get(key == FOrderResDataEnumType_Garvario.Leg1psName ? FOrderResDataEnumType_Garvario.Leg1ps : FOrderResDataEnumType_Garvario.Leg2ps);
            DefaultColorTheme name = TradeTextFormatter.describeBsType(ps == null ? "" : ps, "");
            if (name != null) return name;
        }
        String value = fields.get(key);
        return new DefaultColorTheme(value == null ? "" : value, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
    }

    /**
     * A record is kept only when the reply gave it an order number.
     */
    public boolean isValid()
    {
        return getField(FOrderResDataEnumType_Garvario.Ordno).getName().length() > 0;
    }
}
