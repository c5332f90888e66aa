/*
 * Holds the Touch ID inputs shared by every request: the ID number and sip.
 */
package telbeVik.d.touchid;

public abstract class TouchIdParamsBase {
    public String idNo;
    public String sip; //實際申請者之IP
}
