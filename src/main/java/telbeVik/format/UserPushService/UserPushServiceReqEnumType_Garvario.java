/*
 * Lists the four push commands, each with a byte code returned by bygetFcode and a string code
 * that is written into and read from the fcode tag.
 */
package telbeVik.format.UserPushService;

public enum UserPushServiceReqEnumType_Garvario
{
	/**
	 * Each byte, read as unsigned, equals its string code; e.g. (byte)-4 is 0xFC, which is 252.
	 */
	SwitchSetting( (byte)-4 , "252"),
	SwitchSetup( (byte)-5 , "251"),
	ConditionSetting( (byte)-2 , "254"),
    ConditionSetup( (byte)-3 , "253");
	
	/** code */
    private final String	value;
    
    /** 十六進位兩位數指令代碼 */
    private final byte byFcode;

    /**
     * 建構子
     * @param byFcode 指令代碼
     * @param value code
     */
    private UserPushServiceReqEnumType_Garvario(byte byFcode, String value)
    {
        this.value = value;
        this.byFcode = byFcode;
    }
    
    /**
     * 傳入code字串，回傳列舉型別
     * @param strValue code字串
     * @return code所對應的列舉型別
     */
    public static UserPushServiceReqEnumType_Garvario convertToType(String strValue)
    {
        for(UserPushServiceReqEnumType_Garvario type : UserPushServiceReqEnumType_Garvario.values())
        {
            // Returns null when no string code matches, such as for an empty or unknown fcode.
            if(type.sgetValue().equals(strValue))
                return type;
        }
        return null;
    }
    
    /**
     * 回傳指定code的十六進制數值
     * @return 列舉型別的十六進制數值
     */
    public byte bygetFcode()
    {
        return byFcode;
    }
    
    /**
     * 回傳指定code數值
     * @return 列舉型別的數值
     */
    public String sgetValue()
    {
        return value;
    }
}
