/*
 * Abstract contract for order handlers built on MessageBuilderBase. It has three fixed
 * identifiers, a parameter check that returns a short, and four builders. Each builder takes
 * account data, a user certificate and a request, and returns the message text. Implementations
 * cast the request to the concrete type each builder expects.
 */
package telbeVik.order.garvario;

import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class OrderRequestHandler extends MessageBuilderBase{
	
	public abstract short getCategory();
	public abstract byte getOrderType() ;
	public abstract short getKind() ;	
		
	public abstract short checkParam(OrderRequestBase orderRequestBase);
	public abstract String buildCOrder (AccountData accountDataRes , UserCertBase userCertRes , OrderRequestBase orderRequestBase);
	public abstract String buildPOrder (AccountData accountDataRes , UserCertBase userCertRes , OrderRequestBase orderRequestBase);
	public abstract String buildDOrder (AccountData accountDataRes , UserCertBase userCertRes , OrderRequestBase orderRequestBase);
	public abstract String buildFOrder (AccountData accountDataRes , UserCertBase userCertRes , OrderRequestBase orderRequestBase);
}
