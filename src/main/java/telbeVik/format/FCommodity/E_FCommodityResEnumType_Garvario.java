/*
 * Pairs each commodity field with its XML tag name, used both to write request tags and to
 * recognize reply tags.
 */
package telbeVik.format.FCommodity;

public enum E_FCommodityResEnumType_Garvario {
    FunctionCode("functioncode"),
    Company("company"),
    ActNo("actno"),
    Idno("idno"),
    Comno("comno"),
    Etype("etype"),
    ErrCode("errorCode"),
    ErrText("errorText");

    private final String m_strValue;

    E_FCommodityResEnumType_Garvario(String str)
    {
        m_strValue = str;
    }

    /**
     * Matches exactly and case-sensitively and returns null for unknown tags: "errorCode" gives
     * ErrCode, while "errorcode" gives null.
     */
    public static E_FCommodityResEnumType_Garvario convertToType(String str){
        for(E_FCommodityResEnumType_Garvario type : E_FCommodityResEnumType_Garvario.values()){
            if(type.sgetValue().equals(str))
                return type;
        }
        return null;
    }

    public String sgetValue() {
        return m_strValue;
    }
}
