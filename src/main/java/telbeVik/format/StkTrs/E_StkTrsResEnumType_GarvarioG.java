/*
 * Keys for the stock lookup response, each tied to the XML element name it is read from.
 * convertToType maps a name back to its key by linear search and returns null for any unlisted
 * name, including null.
 */
package telbeVik.format.StkTrs;

public enum E_StkTrsResEnumType_GarvarioG
{
    Bhno("bhno"),
    Cseq("cseq"),
    ErrCode("err_code"),
    ErrMsg("err_msg"),
    Idno("idno"),
    TransVer("trans_ver"),
    Market("m_type"),
    MarketTxt("m_type_txt"),
    NodeSymbols("symbs"),
    NodeSymbol("symb"),
    SymbolID("stk"),
    OrderSymbolID("stk_src"),
    SymbolName("stk_nm");
    
    /** 資料 */ 
    private final String m_strValue;

    private E_StkTrsResEnumType_GarvarioG(String strValue) { m_strValue = strValue; }

    public static E_StkTrsResEnumType_GarvarioG convertToType(String strValue)
    { 
        for (E_StkTrsResEnumType_GarvarioG r : values()) {
            if (r.sgetValue().equals(strValue)) {
                return r; 
            }
        }
        
        return null; 
    }

    public String sgetValue() { return m_strValue; }
    
    
}
