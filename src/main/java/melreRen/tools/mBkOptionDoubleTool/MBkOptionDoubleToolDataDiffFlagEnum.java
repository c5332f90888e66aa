/*
 * Bit flags recording which fields of two option legs differ, plus five combined values that name
 * the pairings treated as strategies. Single-bit constants are ORed together when two legs are
 * compared, and getEnumType turns the resulting integer back into a constant. Only the five
 * combined values map to themselves; every other integer maps to Error, including zero for
 * identical legs.
 */
package melreRen.tools.mBkOptionDoubleTool;

public enum MBkOptionDoubleToolDataDiffFlagEnum
{
    MBkOptionDoubleToolDataDiffFlagEnum_Same(0),
    MBkOptionDoubleToolDataDiffFlagEnum_BS(1),
    MBkOptionDoubleToolDataDiffFlagEnum_Commodity(2),
    MBkOptionDoubleToolDataDiffFlagEnum_YearMonth(4),
    MBkOptionDoubleToolDataDiffFlagEnum_Price(8),
    MBkOptionDoubleToolDataDiffFlagEnum_CallPut(16),
    MBkOptionDoubleToolDataDiffFlagEnum_Error(32),

    /**
     * The combined constants must stay after the single-bit ones they read, since enum constants
     * are initialized in declaration order. Their values are 9, 5, 16, 24 and 17, and none
     * includes the Commodity bit, so legs on different commodities never match a strategy.
     */
    MBkOptionDoubleToolDataDiffFlagEnum_Type_PriceDiff(MBkOptionDoubleToolDataDiffFlagEnum_BS.getValue() | MBkOptionDoubleToolDataDiffFlagEnum_Price.getValue()),
    MBkOptionDoubleToolDataDiffFlagEnum_Type_MonthDiff(MBkOptionDoubleToolDataDiffFlagEnum_BS.getValue() | MBkOptionDoubleToolDataDiffFlagEnum_YearMonth.getValue()),
    MBkOptionDoubleToolDataDiffFlagEnum_Type_Straddle(MBkOptionDoubleToolDataDiffFlagEnum_CallPut.getValue()),
    MBkOptionDoubleToolDataDiffFlagEnum_Type_Strangle(MBkOptionDoubleToolDataDiffFlagEnum_Price.getValue() | MBkOptionDoubleToolDataDiffFlagEnum_CallPut.getValue()),
    MBkOptionDoubleToolDataDiffFlagEnum_Type_Conversions_Reversals(MBkOptionDoubleToolDataDiffFlagEnum_BS.getValue() | MBkOptionDoubleToolDataDiffFlagEnum_CallPut.getValue());

    private final int m_iMBkOptionDoubleToolDataDiffFlag;
    MBkOptionDoubleToolDataDiffFlagEnum(int iMBkOptionDoubleToolDataDiffFlag)
    {
        m_iMBkOptionDoubleToolDataDiffFlag = iMBkOptionDoubleToolDataDiffFlag;
    }

    /**
     * Matches by exact equality, so a flag with any extra or missing bit falls back to Error.
     * Example: 1 | 8 = 9 gives Type_PriceDiff, but 1 | 2 | 8 = 11 gives Error.
     */
    public static MBkOptionDoubleToolDataDiffFlagEnum getEnumType(int iMBkOptionDoubleToolDataDiffFlag)
    {
        MBkOptionDoubleToolDataDiffFlagEnum type = MBkOptionDoubleToolDataDiffFlagEnum_Error;

        if(MBkOptionDoubleToolDataDiffFlagEnum_Type_PriceDiff.getValue() == iMBkOptionDoubleToolDataDiffFlag)
            type = MBkOptionDoubleToolDataDiffFlagEnum_Type_PriceDiff;
        else if(MBkOptionDoubleToolDataDiffFlagEnum_Type_MonthDiff.getValue() == iMBkOptionDoubleToolDataDiffFlag)
            type = MBkOptionDoubleToolDataDiffFlagEnum_Type_MonthDiff;
        else if(MBkOptionDoubleToolDataDiffFlagEnum_Type_Straddle.getValue() == iMBkOptionDoubleToolDataDiffFlag)
            type = MBkOptionDoubleToolDataDiffFlagEnum_Type_Straddle;
        else if(MBkOptionDoubleToolDataDiffFlagEnum_Type_Strangle.getValue() == iMBkOptionDoubleToolDataDiffFlag)
            type = MBkOptionDoubleToolDataDiffFlagEnum_Type_Strangle;
        else if(MBkOptionDoubleToolDataDiffFlagEnum_Type_Conversions_Reversals.getValue() == iMBkOptionDoubleToolDataDiffFlag)
            type = MBkOptionDoubleToolDataDiffFlagEnum_Type_Conversions_Reversals;

        return type;
    }
    /**
     * Used both to build flags with OR and to compare them in getEnumType.
     */
    public int getValue()
    {
        return m_iMBkOptionDoubleToolDataDiffFlag;
    }
}
