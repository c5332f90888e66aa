/*
 * Builds the service 334 request text for one account. A req_head of fixed gateway fields, account
 * branch and number, session IP, a generated order number and ID number is followed by a req_body
 * asking for settle data, all wrapped in root. parseResponse hands the reply to
 * DeliveryResponseParser.
 */
package telbeVik.format.SBDelivery;

import telbeVik.format.UserLogin.AccountData;

@SuppressWarnings({ "unused" })
public class DeliveryRequest extends DeliveryRequestBase {

	@Override
	public String buildRequestXml(AccountData user, DeliveryRequestData localParam) {
		// The cast requires callers to pass a DeliveryRequestParam; only sessionIp is read through
		// it.
		DeliveryRequestParam  param = (DeliveryRequestParam)localParam;
		StringBuilder xml;
		{ // header
			xml = new StringBuilder();
			xml.append(xmlElement("fcode", String.valueOf(this.getServiceCode())));
			xml.append(xmlElement("gw_type", "B"));
			xml.append(xmlElement("bhno", user.uiGetCompany()));
			xml.append(xmlElement("cseq", user.uiGetActno()));
			xml.append(xmlElement("sid", "g"));
			xml.append(xmlElement("sip", param.sessionIp));
			xml.append(xmlElement("sno", generateOrderNo()));
			xml.append(xmlElement("idno", localParam.idNo));

			// Replaces the builder with one holding the wrapped head, so the body appended next
			// sits after req_head inside root.
			xml = new StringBuilder(xmlElement("req_head", xml.toString()));
		}

		{
			StringBuilder body = new StringBuilder();

			// "*" is sent as the settle_date filter on every request.
			body.append(xmlElement("settle_date", "*"));

			xml.append(xmlElement("req_body", body.toString()));
		}

		return xmlElement("root", xml.toString());
	}

	@Override
	public DeliveryResult parseResponse(String msg) {
		return new DeliveryResponseParser(msg).getResult();
	}

}
