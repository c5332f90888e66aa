package telbeVik.format.UserPushService;

/**
 * 開關推播用的Xml標籤，固定5565
 * 
 */
public enum UserPushServiceResEnumType_Garvario
{
    /** 指令代碼 */
    Fcode("fcode"),

    /** 公司代號 */
    Bhno("bhno"),

    /** 帳號 */
    Cseq("cseq"),

    /**  錯誤代號 */
    ErrCode("errorcode"),
    
    /** 錯誤訊息 */
    ErrMsg("errormsg"),
    
    /**
     * Container tag whose children carry type and act. SwitchXmlParser.parseSettings reads them,
     * and no value is stored for settings itself.
     */
    Settings("settings"),
    
    /** 查詢開關設定的訊息種類 */
    Type("type"),
    
    /** 是否為Y的種類 */
    Act("act");
    
    /** 字串 */
    private final String	m_strValue;
    
    /**
     * 建構子
     * @param str 字串
     */
    private UserPushServiceResEnumType_Garvario(String str)
    {
        this.m_strValue = str;
    }

    /**
     * 傳入字串，回傳列舉型別
     * @param strValue 字串
     * @return 該字串的列舉型別
     */
    public static UserPushServiceResEnumType_Garvario convertToType(String strValue)
    {
        // Unknown or null tag names return null, and the parsers skip those nodes.
        for(UserPushServiceResEnumType_Garvario type : UserPushServiceResEnumType_Garvario.values())
        {
            if(type.sgetValue().equals(strValue))
                return type;
        }
        return null;
    }
    
    /**
     * 取得列舉型別的字串
     * @return 列舉型別的字串
     */
    public String sgetValue() {
        return m_strValue;
    }
}
