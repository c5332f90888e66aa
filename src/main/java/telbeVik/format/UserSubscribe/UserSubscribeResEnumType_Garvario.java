/*
 * Maps each known reply tag name to a constant. convertToType returns the constant whose tag text
 * exactly equals the given name, case-sensitively.
 */
package telbeVik.format.UserSubscribe;

public enum UserSubscribeResEnumType_Garvario {

    ErrCode("errorcode"),
    ErrMsg("errormsg"),

    Bhno("bhno"),
    Cseq("cseq"),
    Info("info"),
    Trn("trn"),
    Url("url"),
    Memo("memo");

    private final String m_strValue;

    UserSubscribeResEnumType_Garvario(String value) {
        m_strValue = value;
    }

    public String sgetValue() {
        return m_strValue;
    }

    public static UserSubscribeResEnumType_Garvario convertToType(String iStrValue) {
        for (UserSubscribeResEnumType_Garvario item : UserSubscribeResEnumType_Garvario.values()) {
            if (item.sgetValue().equals(iStrValue)) {
                return item;
            }
        }
        // An unmatched name gives null, and so does a null input, since equals(null) is false.
        return null;
    }
}
