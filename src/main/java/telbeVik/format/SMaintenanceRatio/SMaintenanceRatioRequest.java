/*
 * Builds the maintenance-ratio XML request from account data and request parameters, and turns the
 * reply string into a response through the XML parser.
 */
package telbeVik.format.SMaintenanceRatio;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class SMaintenanceRatioRequest extends SMaintenanceRatioRequestBase {

	/**
	 * 伺服器編號
	 */
	private String getCompCode() {
		return "F648";
	}

	/**
	 * 電文種類
	 */
	@Override
	public final short getRequestType() {
		return -13;
	}

	@Override
	public String buildRequest(final AccountData accountData, final RequestParams request) {
		// The cast requires an SMaintenanceRatioRequestParams; a plain RequestParams throws
		// ClassCastException here.
		final SMaintenanceRatioRequestParams requestParams = (SMaintenanceRatioRequestParams) request;

		String fcode = xmlElement("fcode", this.getFunctionCode());
		String sip = xmlElement("sip", requestParams.ip);
		String sid = xmlElement("sid", "g");
		String comp = xmlElement("comp", getCompCode());
		String bhno = xmlElement("bhno", accountData.uiGetCompany());
		String cseq = xmlElement("cseq", accountData.uiGetActno());
		// A new serial number is generated on every build, so two builds of the same request
		// differ in sno.
		String sno = xmlElement("sno", MessageBuilderBase.generateOrderNo());

		String requestHeaderChild = fcode + sip + sid + comp + bhno + cseq + sno;

		String requestHeader = xmlElement("request_header", requestHeaderChild);

		String requestBody = "";

		// idno
		requestBody += xmlElement("idno", requestParams.idNo);
		requestBody = xmlElement("request_body", requestBody);

		String root = requestHeader + requestBody;
		// The result nests as root > request_header (fcode, sip, sid, comp, bhno, cseq, sno)
		// followed by request_body (idno).
		root = xmlElement("root", root);

		return root;
	}

	@Override
	public final String getFunctionCode() {
		return "243";
	}

	@Override
	public SMaintenanceRatioResponseBase parseResponse(String response) {
		// Parsing runs inside the parser's constructor, and the returned response is never null,
		// even when the XML fails to parse.
		return new SMaintenanceRatioXmlParser(response).getResponse();
	}

}
