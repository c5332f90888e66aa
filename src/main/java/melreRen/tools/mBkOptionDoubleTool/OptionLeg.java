/*
 * One option leg decoded from an order code string, holding the fields that strategy
 * classification compares. The constructor fills code, month, price and call/put through
 * SymbolData, and diffFlags ORs one bit per differing field into the flag OptionDoubleToolAnalyzer
 * switches on. Zero and NotAllAbove mark a field that was not decoded, and diffFlags returns Error
 * as soon as it meets one.
 */
package melreRen.tools.mBkOptionDoubleTool;

import android.text.TextUtils;

import com.midero.aBkManager.symbol.SymbolData;

public class OptionLeg
{
    // Fields data to compare
    MBkOptionDoubleToolBuySellEnum buySell    = MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_NotAllAbove;
    String        code    = null;
    int    yearMonth    = 0;
    double        price    = 0;
    MBkOptionDoubleToolCallPutEnum callPut    = MBkOptionDoubleToolCallPutEnum.MBkOptionDoubleToolCallPutEnum_NotAllAbove;

    /**
     * Constructor
     */
    public OptionLeg(MBkOptionDoubleToolBuySellEnum buySell, String brokerId)
    {
        // Only codes containing a semicolon are decoded. Otherwise every field keeps its default,
        // buySell included, so diffFlags returns Error at its first check before it reads the null
        // code.
        if( true == brokerId.contains(";") )
        {
            this.code = decodeCode((byte) 0x6D, brokerId);
            this.yearMonth = parseYearMonth((byte) 0x6D, brokerId);
            this.price = parsePrice((byte) 0x6D, brokerId);
            this.callPut = parseCallPut((byte) 0x6D, brokerId);
            this.buySell = buySell;
        }

    }
    /**
     * private method, parse callPut from brokerId using brokerId decoder.
     */
    private MBkOptionDoubleToolCallPutEnum parseCallPut(byte hashKey, String brokerId)
    {
        // Matched against the toString of the Call and Put constants, so those names must equal
        // the characters SymbolData returns. Anything else gives NotAllAbove, which diffFlags
        // reports as Error.
        String callPutCharacter = SymbolData.lastChar(hashKey, brokerId);

        if(  callPutCharacter.equals(MBkOptionDoubleToolCallPutEnum.MBkOptionDoubleToolCallPutEnum_Call.toString())
          )
            return MBkOptionDoubleToolCallPutEnum.MBkOptionDoubleToolCallPutEnum_Call;
        else if (callPutCharacter.equals(MBkOptionDoubleToolCallPutEnum.MBkOptionDoubleToolCallPutEnum_Put.toString())
                )
            return MBkOptionDoubleToolCallPutEnum.MBkOptionDoubleToolCallPutEnum_Put;

        return MBkOptionDoubleToolCallPutEnum.MBkOptionDoubleToolCallPutEnum_NotAllAbove;
    }
    /**
     * private method, code decode from brokerid using brokerId decoder.
     */
    private String decodeCode(byte hashKey, String brokerId)
    {
        return SymbolData.baseCodeOf(hashKey, brokerId);
    }
    /**
     * private method, yearMonth decode from brokerid using brokerId decoder.
     */
    private int parseYearMonth(byte hashKey, String brokerId)
    {
        // An expiry that does not parse as an integer leaves 0, which diffFlags reports as Error.
        int result = 0;
        String expiry = SymbolData.expiryOf(hashKey, brokerId);
        try
        {
            result = Integer.valueOf(expiry).intValue();
        }
        catch (NumberFormatException ex)
        {
        }

        return result;
    }

    /**
     * private method, parse price from brokerId using brokerId decoder.
     */
    private double parsePrice(byte hashKey, String brokerId)
    {
        // A suffix that is not a number leaves 0, so the leg can never be classified.
        double result = 0;
        try
        {
            String suffix = SymbolData.suffixOf(hashKey, brokerId);
            result = Double.parseDouble(suffix);
        }
        catch (NumberFormatException ex)
        {
        }
        return result;
    }

    /**
     * Compares this leg with another one and returns the combined difference flags.
     */
    public MBkOptionDoubleToolDataDiffFlagEnum diffFlags(OptionLeg otherLeg)
    {
        // Starts from 0 and ORs in one bit per differing field. Each field is checked for its
        // undecoded marker first, so a bad field on either leg returns Error before later fields
        // are read.
        int dataFlag = MBkOptionDoubleToolDataDiffFlagEnum.MBkOptionDoubleToolDataDiffFlagEnum_Same.getValue();

        // Buysell
        if(MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_NotAllAbove == this.buySell ||
                MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_NotAllAbove == otherLeg.buySell)
        {
            return MBkOptionDoubleToolDataDiffFlagEnum.MBkOptionDoubleToolDataDiffFlagEnum_Error;
        }
        if (this.buySell != otherLeg.buySell)
        {
            dataFlag |= MBkOptionDoubleToolDataDiffFlagEnum.MBkOptionDoubleToolDataDiffFlagEnum_BS.getValue();
        }

        // Commodity
        // Different WTX codes count as the same commodity but a different month.
        boolean isSameCode = false;
        // Distinct codes that both begin with WTX suppress the Commodity bit and force the
        // YearMonth bit, whatever their yearMonth values. Example: sell WTX1 and buy WTX2 at the
        // same price and call/put gives 1 | 4 = 5, MonthDiff.
        if(!this.code.equals(otherLeg.code) && this.code.startsWith("WTX") && otherLeg.code.startsWith("WTX"))
            isSameCode = true;

        if(true == TextUtils.isEmpty(this.code) || true == TextUtils.isEmpty(otherLeg.code))
            return MBkOptionDoubleToolDataDiffFlagEnum.MBkOptionDoubleToolDataDiffFlagEnum_Error;

        if( !this.code.equals(otherLeg.code)
                && !isSameCode)
        {
            dataFlag |= MBkOptionDoubleToolDataDiffFlagEnum.MBkOptionDoubleToolDataDiffFlagEnum_Commodity.getValue();
        }

        // YearMonth
        if(0 == this.yearMonth || 0 == otherLeg.yearMonth)
            return MBkOptionDoubleToolDataDiffFlagEnum.MBkOptionDoubleToolDataDiffFlagEnum_Error;
        // Outside the WTX case the bit is set only when the yearMonth values differ.
        if(  (this.yearMonth != otherLeg.yearMonth && !isSameCode)
            || isSameCode)
        {
            dataFlag |= MBkOptionDoubleToolDataDiffFlagEnum.MBkOptionDoubleToolDataDiffFlagEnum_YearMonth.getValue();
        }

        // Price
        if (0 == this.price || 0 == otherLeg.price)
            return MBkOptionDoubleToolDataDiffFlagEnum.MBkOptionDoubleToolDataDiffFlagEnum_Error;
        // Exact double comparison: prices parsed from identical text compare equal, and any other
        // difference sets the Price bit.
        if(this.price != otherLeg.price)
        {
            dataFlag |= MBkOptionDoubleToolDataDiffFlagEnum.MBkOptionDoubleToolDataDiffFlagEnum_Price.getValue();
        }

        if( MBkOptionDoubleToolCallPutEnum.MBkOptionDoubleToolCallPutEnum_NotAllAbove == this.callPut || MBkOptionDoubleToolCallPutEnum.MBkOptionDoubleToolCallPutEnum_NotAllAbove == otherLeg.callPut)
            return MBkOptionDoubleToolDataDiffFlagEnum.MBkOptionDoubleToolDataDiffFlagEnum_Error;
        if(this.callPut != otherLeg.callPut)
        {
            dataFlag |= MBkOptionDoubleToolDataDiffFlagEnum.MBkOptionDoubleToolDataDiffFlagEnum_CallPut.getValue();
        }

        // Example: a buy and a sell call on one code and month at different prices give 1 | 8 = 9,
        // PriceDiff. A commodity difference adds 2, so the result becomes Error.
        return MBkOptionDoubleToolDataDiffFlagEnum.getEnumType(dataFlag);
    }

}
