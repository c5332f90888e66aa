/*
 * Maps the XML tag names of condition push messages to constants. The builder writes tags with
 * sgetValue, and the parser turns tag names back into constants with convertToType.
 */
package telbeVik.format.UserPushService;

/**
 * 條件推播用的Xml標籤，固定5567
 * 
 */
public enum UserPushConditionSettingResEnumType_Garvario
{
    /** 指令代碼 */
    Fcode("fcode"),

    /** 公司代號 */
    Bhno("bhno"),

    /** 帳號 */
    Cseq("cseq"),

    /**錯誤代號 */
    ErrCode("errorcode"),
    
    /** 錯誤訊息 */
    ErrMsg("errormsg"),
    
    /**
     * alertset and newsset each wrap a dtime and a list of condition elements; each condition
     * holds the tags from mtype through value.
     */
    Alertset("alertset"),
    
    Newsset("newsset"),
    
    Dtime("dtime"),
    
    Condition("condition"),
    
    MType("mtype"),
    
    /** 股票代號 */
    Stock("stock"),
    
    /** 股票名稱 */
    StockNM("stocknm"),
    
    /** 項目 */
    Item("item"),
    
    /** 比較運算符 */
    Op("op"),
    
    /** 數值 */
    Value("value");
    
    /** Xml標籤 */
    private final String	m_strValue;
    
    /**
     * 建構子
     * @param str Xml標籤
     */
    private UserPushConditionSettingResEnumType_Garvario(String str)
    {
        this.m_strValue = str;
    }

    /**
     * 傳入Xml標籤字串，回傳列舉型別
     * @param strValue Xml標籤
     * @return Xml標籤對應的列舉型別
     */
    public static UserPushConditionSettingResEnumType_Garvario convertToType(String strValue)
    {
        for(UserPushConditionSettingResEnumType_Garvario type : UserPushConditionSettingResEnumType_Garvario.values())
        {
            // Matching is exact and case-sensitive, and a null input returns null since no
            // constant's tag equals null.
            if(type.sgetValue().equals(strValue))
                return type;
        }
        return null;
    }
    
    /**
     * 取得Xml標籤字串
     * @return Xml標籤字串
     */
    public String sgetValue() {
        return m_strValue;
    }
}
