/*
 * Adds the account number, operation type and Touch ID type to the Touch ID inputs. All three
 * start null and TouchIdRequest reads them through the getters.
 */
package telbeVik.d.touchid;

public class TouchIdParams extends TouchIdParamsBase {
    public String accountNo = null;
    public String otype = null;
    public String touchIdType = null;

    public String getAccountNo() {
        return accountNo;
    }

    public String getOtype() {
        return otype;
    }

    public String getTouchIdType() {
        return touchIdType;
    }
}
