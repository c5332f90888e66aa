/*
 * Enumerates the strategies a pair of option legs can form. NotAllAbove is the first constant, so
 * its ordinal is 0.
 */
package melreRen.tools.mBkOptionDoubleTool;

/**
 * The two-leg option strategies OptionDoubleToolAnalyzer tells apart; NotAllAbove when the legs
 * form none of them.
 */
public enum MBkOptionDoubleToolTypeEnum
{
    MBkOptionDoubleToolTypeEnum_NotAllAbove,
    /**
     * There are four price-difference spreads, one for each long/short and call/put pair. There
     * are two month-difference spreads, both bought.
     */
    MBkOptionDoubleToolTypeEnum_PriceDiff_Long_Call,
    MBkOptionDoubleToolTypeEnum_PriceDiff_Short_Call,
    MBkOptionDoubleToolTypeEnum_PriceDiff_Long_Put,
    MBkOptionDoubleToolTypeEnum_PriceDiff_Short_Put,
    MBkOptionDoubleToolTypeEnum_MonthDiff_Buy_Call,
    MBkOptionDoubleToolTypeEnum_MonthDiff_Buy_Put,
    /**
     * Straddles and strangles each come in buy and sell forms; conversion and reversal close the
     * list.
     */
    MBkOptionDoubleToolTypeEnum_Straddle_Buy,
    MBkOptionDoubleToolTypeEnum_Straddle_Sell,
    MBkOptionDoubleToolTypeEnum_Strangle_Buy,
    MBkOptionDoubleToolTypeEnum_Strangle_Sell,
    MBkOptionDoubleToolTypeEnum_Conversions_Short,
    MBkOptionDoubleToolTypeEnum_Reversals_Long
}
