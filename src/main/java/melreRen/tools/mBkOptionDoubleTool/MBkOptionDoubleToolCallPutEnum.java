package melreRen.tools.mBkOptionDoubleTool;

/**
 * Call or put of one option leg. toString gives the letter an option broker id ends with, "C" or
 * "P", which OptionLeg compares against; NotAllAbove gives "".
 */
public enum MBkOptionDoubleToolCallPutEnum
{
    MBkOptionDoubleToolCallPutEnum_NotAllAbove(""),
    MBkOptionDoubleToolCallPutEnum_Call("C"),
    MBkOptionDoubleToolCallPutEnum_Put("P");

    private final String letter;

    MBkOptionDoubleToolCallPutEnum(String letter)
    {
        this.letter = letter;
    }

    @Override
    public String toString()
    {
        return letter;
    }
}
