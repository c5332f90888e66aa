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
	public String buildRequest(final AccountData v, final RequestParams request) {
		// Callers must pass SMaintenanceRatioRequestParams; a plain RequestParams makes this cast
		// throw ClassCastException.
		final SMaintenanceRatioRequestParams requestParams = (SMaintenanceRatioRequestParams) request;

		String child_1 = xmlElement("fcode", this.getFunctionCode());
		String child_2 = xmlElement("sip", requestParams.ip);
		String child_3 = xmlElement("sid", "g");
		String child_4 = xmlElement("comp", getCompCode());
		String child_5 = xmlElement("bhno", v.uiGetCompany());
		String child_6 = xmlElement("cseq", v.uiGetActno());
		String child_7 = xmlElement("sno", MessageBuilderBase.generateOrderNo());

		// Header children are joined in this order: fcode, sip, sid, comp, bhno, cseq, sno.
		String requestHeaderChild = child_1 + child_2 + child_3 + child_4 + child_5 + child_6 + child_7;

		String requestHeader = xmlElement("request_header", requestHeaderChild);

		String requestBody = "";

		// idno
		requestBody += xmlElement("idno", requestParams.idNo);
		requestBody = xmlElement("request_body", requestBody);

		// Result shape: root holding request_header, then a request_body with a single idno.
		String root = requestHeader + requestBody;
		root = xmlElement("root", root);

		return root;
	}

	@Override
	public final String getFunctionCode() {
		return "243";
	}

	@Override
	public SMaintenanceRatioResponseBase parseResponse(String response) {
		return new SMaintenanceRatioXmlParser(response).getResponse();
	}

}
