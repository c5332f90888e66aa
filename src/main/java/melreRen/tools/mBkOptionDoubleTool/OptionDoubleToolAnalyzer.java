/*
 * Names the two-leg option strategy formed by a pair of orders. classifyStrategy wraps each code
 * and its buy/sell flag in an OptionLeg, asks the first leg for its difference flags against the
 * second, and switches on the combined type: price spreads, month spreads, straddles, strangles
 * and conversions/reversals. Inside each case it sorts the legs by direction or by call/put, then
 * uses strike, month or code to pick the exact variant. Any pairing not covered, an Error flag
 * included, ends in NotAllAbove. A single shared instance comes from getInstance, and it has no
 * instance fields.
 */
package melreRen.tools.mBkOptionDoubleTool;

import java.util.ArrayList;

public class OptionDoubleToolAnalyzer
{
    /**
     * for WTX string group only.
     * only both codes start with WTX, do compare.
     * otherwise, return false.
     */
    private boolean isDifferentWtx(String code1, String code2)
    {
        if(true == code1.equals(code2))
            return false;   //Not diff

        String substrCode1 = code1.substring(0, 3);
        String substrCode2 = code2.substring(0, 3);
        if( true == substrCode1.equals("WTX")
            &&  true == substrCode2.equals("WTX")
                )
            return true;    //Diff

        //not PartWTX otherwise
        return false;
    }

    /**
     * static method to Get the unique instance to link to
     */
    private static OptionDoubleToolAnalyzer instance = null;
    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public  static OptionDoubleToolAnalyzer getInstance()
    {
        if(null == instance)
            instance = new OptionDoubleToolAnalyzer();

        return instance;
    }


    /**
     * Classifies the strategy that is composed of two option legs.
     * @return the strategy type, or NotAllAbove if no strategy matches.
     */
    public MBkOptionDoubleToolTypeEnum classifyStrategy(String buyCode, MBkOptionDoubleToolBuySellEnum buySellFlag1, String sellCode, MBkOptionDoubleToolBuySellEnum buySellFlag2)
    {
        // 1. classify strategy by comparing fields differences
        // 2. analyze the field differences and return corresponding option strategy.

        // step1
        OptionLeg optionLeg1     = new OptionLeg(buySellFlag1, buyCode);
        OptionLeg optionLeg2     = new OptionLeg(buySellFlag2, sellCode);
        // Error, identical legs, or any combination outside the five strategy types goes to the
        // default branch and yields NotAllAbove.
        MBkOptionDoubleToolDataDiffFlagEnum diffFlags = optionLeg1.diffFlags(optionLeg2);

        // step2
        ArrayList<OptionLeg> legs = new ArrayList<OptionLeg>();
        switch (diffFlags)
        {
            // Legs differ in direction and strike only, so both share call/put and the buy leg's
            // callPut speaks for the pair.
            case MBkOptionDoubleToolDataDiffFlagEnum_Type_PriceDiff:
            {
                MBkOptionDoubleToolBuySellEnum buySell = null;
                MBkOptionDoubleToolBuySellEnum buy = null;
                OptionLeg buyLeg = null;
                OptionLeg sellLeg = null;
                legs.clear();
                legs.add(optionLeg1);
                legs.add(optionLeg2);
                for(OptionLeg leg : legs)
                {
                    buy = MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Buy;
                    buySell = leg.buySell;
                    if(buy == buySell)
                        buyLeg = leg;
                    else if(MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Sell == buySell)
                        sellLeg = leg;
                }
                if(null != buyLeg && null != sellLeg)
                {
                    // Buying the higher price and selling the lower is reported as Short, the
                    // reverse as Long. Example: buy a call at 17100 and sell one at 17000 gives
                    // PriceDiff_Short_Call; swap the prices and it gives PriceDiff_Long_Call.
                    // Equal prices cannot reach here because the Price bit was set.
                    if(buyLeg.price > sellLeg.price)
                    {
                        switch (buyLeg.callPut) {
                            case MBkOptionDoubleToolCallPutEnum_Call:
                                return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_PriceDiff_Short_Call;
                            case MBkOptionDoubleToolCallPutEnum_Put:
                                return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_PriceDiff_Short_Put;
                            default:
                                break;  //Nothing
                        }
                    }
                    else if(buyLeg.price < sellLeg.price)
                    {
                        switch (buyLeg.callPut) {
                            case MBkOptionDoubleToolCallPutEnum_Call:
                                return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_PriceDiff_Long_Call;
                            case MBkOptionDoubleToolCallPutEnum_Put:
                                return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_PriceDiff_Long_Put;
                            default:
                                break;  //Nothing
                        }
                    }
                }
            }
            break;

            // Legs differ in direction and month only. For two distinct WTX codes diffFlags sets
            // the month bit even when their yearMonth values match, so in that case the codes
            // themselves decide the order.
            case MBkOptionDoubleToolDataDiffFlagEnum_Type_MonthDiff:
            {
                MBkOptionDoubleToolBuySellEnum buySell = null;
                MBkOptionDoubleToolBuySellEnum buy = null;
                OptionLeg buyLeg = null;
                OptionLeg sellLeg = null;
                legs.clear();
                legs.add(optionLeg1);
                legs.add(optionLeg2);
                for(OptionLeg leg : legs)
                {
                    buy = MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Buy;
                    buySell = leg.buySell;
                    if(buy == buySell)
                        buyLeg = leg;
                    else if(MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Sell == buySell)
                        sellLeg = leg;
                }
                if(null != buyLeg && null != sellLeg)
                {

                    // Distinct WTX codes are ordered by their code text; every other pair is
                    // ordered by yearMonth in the else branch.
                    if(true == isDifferentWtx(buyLeg.code, sellLeg.code))
                    {
                        //判斷順序是否指定當月
                        if (buyLeg.code.equals("WTXO"))
                        {
                            switch (buyLeg.callPut)
                            {
                                case MBkOptionDoubleToolCallPutEnum_Call:
                                    return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_MonthDiff_Buy_Call;
                                case MBkOptionDoubleToolCallPutEnum_Put:
                                    return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_MonthDiff_Buy_Put;
                                default:
                                    return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_NotAllAbove;
                            }
                        }
                        else if (sellLeg.code.equals("WTXO"))
                        {
                            //Long Case.
                            // for WTXO long case, do nothing.
                        }
                        else
                        {
                            //Not WTXO
                            int nLeg1M = Integer.parseInt(buyLeg.code.substring(buyLeg.code.length()-1, buyLeg.code.length()));
                            int nLeg2M = Integer.parseInt(sellLeg.code.substring(sellLeg.code.length()-1, sellLeg.code.length()));

                            // Each number is the last character of its code, and the pair counts
                            // only when the bought code's number is larger. Example: buy WTX4 and
                            // sell WTX2 gives 4 > 2 and a MonthDiff_Buy result, while buy WTX2 and
                            // sell WTX4 ends in NotAllAbove.
                            if  (nLeg1M > nLeg2M)
                            {
                                switch (buyLeg.callPut)
                                {
                                    case MBkOptionDoubleToolCallPutEnum_Call:
                                        return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_MonthDiff_Buy_Call;
                                    case MBkOptionDoubleToolCallPutEnum_Put:
                                        return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_MonthDiff_Buy_Put;
                                    default:
                                        break;  //Nothing
                                }
                            }
                        }
                    }
                    else
                    {
                        /** step 1: To check if they are different month options. The buyLeg's month must later than the sellLeg.
                         * To ensure this, just need to check the buyLeg and sellLeg's yearmonth. Notice: for string group
                         * WTX, it can ignore yearmonth checking, no need check it.
                         * else if: they are same month option. */

                        if(buyLeg.yearMonth > sellLeg.yearMonth)
                        {
                            // step 2: the buyLeg's callPut called as Call
                            switch (buyLeg.callPut)
                            {
                                // The CallPut bit is not set here, so the bought leg's type names
                                // the spread. A bought month equal to or earlier than the sold one
                                // falls through to NotAllAbove.
                                case MBkOptionDoubleToolCallPutEnum_Call:
                                    return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_MonthDiff_Buy_Call;
                                case MBkOptionDoubleToolCallPutEnum_Put:
                                    return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_MonthDiff_Buy_Put;
                                default:
                                    break;  //Nothing
                            }
                        }
                    }
                }
            }
            break;
            // 标的、月份、价格、買賣方向相同，CALL/PUT 不同
            case MBkOptionDoubleToolDataDiffFlagEnum_Type_Straddle:
            {
                // Only call/put differs, so both legs share one direction and the first leg's flag
                // decides Buy or Sell.
                switch(optionLeg1.buySell)
                {
                    case MBkOptionDoubleToolBuySellEnum_Buy:
                        return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_Straddle_Buy;
                    case MBkOptionDoubleToolBuySellEnum_Sell:
                        return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_Straddle_Sell;
                    default:
                        break;
                }
            }
            break;

            // 标的、月份相同，CALL/PUT 不同，买賣方向相同，价格不同
            case MBkOptionDoubleToolDataDiffFlagEnum_Type_Strangle:
            {
                // Price and call/put differ while direction matches. Despite their names, buyLeg
                // ends up holding the call leg and sellLeg the put leg.
                MBkOptionDoubleToolCallPutEnum callPut = null;
                MBkOptionDoubleToolCallPutEnum call = null;
                OptionLeg buyLeg = null;
                OptionLeg sellLeg = null;
                legs.clear();
                legs.add(optionLeg1);
                legs.add(optionLeg2);
                for(OptionLeg leg : legs)
                {
                    call = MBkOptionDoubleToolCallPutEnum.MBkOptionDoubleToolCallPutEnum_Call;
                    callPut = leg.callPut;
                    if(call == callPut)
                        buyLeg = leg;
                    else if(MBkOptionDoubleToolCallPutEnum.MBkOptionDoubleToolCallPutEnum_Put == callPut)
                        sellLeg = leg;
                }
                // Only a call price above the put price counts as a strangle, and the shared
                // direction then picks Buy or Sell. Example: buy a call at 17200 and a put at
                // 16800 gives Strangle_Buy, while a call at 16800 with a put at 17200 gives
                // NotAllAbove.
                if(null != buyLeg && null != sellLeg && buyLeg.price > sellLeg.price)
                {
                    switch (buyLeg.buySell)
                    {
                        case MBkOptionDoubleToolBuySellEnum_Buy:
                            return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_Strangle_Buy;
                        case MBkOptionDoubleToolBuySellEnum_Sell:
                            return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_Strangle_Sell;
                        default:
                            break;  //Nothing
                    }
                }
            }
            break;

            // 标的、月份、价格相同，CALL/PUT 不同，买賣方向相反
            case MBkOptionDoubleToolDataDiffFlagEnum_Type_Conversions_Reversals:
            {
                // Direction and call/put differ while commodity, month and price all match.
                MBkOptionDoubleToolBuySellEnum buySell = null;
                MBkOptionDoubleToolBuySellEnum buy = null;
                OptionLeg buyLeg = null;
                OptionLeg sellLeg = null;
                legs.clear();
                legs.add(optionLeg1);
                legs.add(optionLeg2);
                for(OptionLeg leg : legs)
                {
                    buy = MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Buy;
                    buySell = leg.buySell;
                    if(buy == buySell)
                        buyLeg = leg;
                    else if(MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Sell == buySell)
                        sellLeg = leg;

                }
                if(null != buyLeg && null != sellLeg)
                {
                    // Buying the call, and so selling the put, is reported as Reversals_Long;
                    // buying the put and selling the call is reported as Conversions_Short.
                    switch (buyLeg.callPut)
                    {
                        case MBkOptionDoubleToolCallPutEnum_Call:
                            return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_Reversals_Long;
                        case MBkOptionDoubleToolCallPutEnum_Put:
                            return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_Conversions_Short;
                        default:
                            break;  //Nothing
                    }
                }
            }
            break;

            default:
                break;  //Nothing
        }

        // Reached by every case that found no match and by the default branch.
        return MBkOptionDoubleToolTypeEnum.MBkOptionDoubleToolTypeEnum_NotAllAbove;
    }
}
