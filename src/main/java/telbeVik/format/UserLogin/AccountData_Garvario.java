/*
 * Account data with an added account kind, which stays null until set and which uiClone copies.
 */
package telbeVik.format.UserLogin;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.AccountType;

public class AccountData_Garvario extends AccountData {

    public UserDefine_Garvario.AccountType m_AccountKind = null;

}
