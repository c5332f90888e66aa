package melreRen.tools.mBkOptionDoubleTool;

/**
 * The side of one option leg; NotAllAbove when it is neither buy nor sell.
 */
public enum MBkOptionDoubleToolBuySellEnum
{
    MBkOptionDoubleToolBuySellEnum_NotAllAbove,
    MBkOptionDoubleToolBuySellEnum_Buy,
    MBkOptionDoubleToolBuySellEnum_Sell
}
