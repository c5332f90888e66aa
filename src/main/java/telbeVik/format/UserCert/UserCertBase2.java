/*
 * Contract for certificate message builders under command 5516. Subclasses decide which task
 * strings mean query, renew, register or revoke, and check certificate objects. They also read a
 * status from a name/value pair, build the request text from a login response and that pair, and
 * create the result object.
 */
package telbeVik.format.UserCert;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.LoginResponse;

public abstract class UserCertBase2 extends MessageBuilderBase {
	
	public final int getCommandId() {
		
		return 5516;
	}

	/******************************************************
	 * 憑證
	 */
	public abstract boolean isValid(String strCertFileObject);

	public abstract short parseStatus(CertPair certPair);

	public abstract boolean isQueryTask(String strTask);

	public abstract String buildRequest(LoginResponse userLoginBase, CertPair certPair);

	public abstract boolean isRenewTask(String strTask);

	public abstract boolean isRegisterTask(String strTask);

	/**
	 * The return type is UserCertBase, which UserCertRes_Garvario extends.
	 */
	public abstract UserCertBase createResult();

	public abstract void setRawResponse(String createFileObject);

	public abstract boolean isRevokeTask(String strTask);
}
