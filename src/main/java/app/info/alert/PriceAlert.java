/*
 * Immutable value object for one alert condition, with a JSON form the alert store writes and
 * reads. The JSON constructor and toJson use the same keys. StockName is optional on read and
 * defaults to empty, and a null name is not written at all. isOn matches a condition to a symbol
 * for the store's per-symbol lookups. getValue and the methods that call it format the value as
 * text.
 */
package app.info.alert;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.midero.aBkManager.dataobj.SymbolObj;

/**
 * One price or volume alert condition on a symbol: the item watched ("UPLIMIT", "DOWNLIMIT",
 * "PRICE", "UPDOWNPRICE", "UPDOWNRATIO", "SVOL", "TVOL", "BIDVOL", "ASKVOL"), the operator
 * (1 = rises to, 2 = falls to; 0 for the limit items) and the value.
 */
public class PriceAlert
{
    private final int marketType;
    private final String code;
    private final String name;
    private final String item;
    private final int op;
    private final double value;

    public PriceAlert(int marketType, String code, String name, String item, int op, double value)
    {
        this.marketType = marketType;
        this.code = code;
        this.name = name;
        this.item = item;
        this.op = op;
        this.value = value;
    }

    PriceAlert(JSONObject json) throws JSONException
    {
        // A missing or non-numeric MType, Stock, Item, Op or Value throws JSONException, which is
        // what lets the store skip an unreadable entry.
        this(json.getInt("MType"), json.getString("Stock"), json.optString("StockName", ""),
                json.getString("Item"), json.getInt("Op"), json.getDouble("Value"));
    }

    JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("MType", marketType);
        json.put("Stock", code);
        json.put("StockName", name);
        json.put("Item", item);
        json.put("Op", op);
        // put with a double throws JSONException for NaN or infinity.
        json.put("Value", value);
        return json;
    }

    boolean isOn(int marketType, String code)
    {
        // A null code never matches. A byte argument widens with its sign, so only stored types 0
        // to 127 equal their byte form.
        return this.marketType == marketType && this.code != null && this.code.equals(code);
    }

    public int getMType()
    {
        return marketType;
    }

    public byte getMarketType()
    {
        // The cast keeps the low 8 bits: a stored 200 comes back as -56.
        return (byte) marketType;
    }

    public String getCode()
    {
        return code;
    }

    public String getStock()
    {
        return code;
    }

    public SymbolObj getSymbol()
    {
        // A new SymbolObj is made on each call.
        return new SymbolObj(code, name, (byte) marketType);
    }

    public String getSymbolId()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    public String getSymbolName()
    {
        return name;
    }

    public String getItem()
    {
        return item;
    }

    public String getAlertType()
    {
        return item;
    }

    public String getAlertKind()
    {
        return item;
    }

    public String getType()
    {
        return item;
    }

    public int getOp()
    {
        return op;
    }

    public int getDirection()
    {
        return op;
    }

    public int getMode()
    {
        return op;
    }

    public int getCount()
    {
        return op;
    }

    /**
     * The value with the given number of decimals, rounded half up; a negative count gives the
     * value without trailing zeros.
     */
    public String getValue(int decimals)
    {
        // valueOf goes through the double's shortest decimal text, so 0.1 stays 0.1 rather than
        // its full binary expansion; NaN or infinity throws NumberFormatException.
        BigDecimal number = BigDecimal.valueOf(value);
        if (decimals < 0)
        {
            // 12.50 gives "12.5" and 100.0 gives "100"; toPlainString avoids the "1E+2" form.
            return number.stripTrailingZeros().toPlainString();
        }
        // With 2 decimals 1.005 gives "1.01" and 3 gives "3.00"; with 0 decimals 2.5 gives "3".
        return number.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public String getPriceText(int decimals)
    {
        return getValue(decimals);
    }

    public String getValueText(int decimals)
    {
        return getValue(decimals);
    }

    public String getText(int decimals)
    {
        return getValue(decimals);
    }
}
