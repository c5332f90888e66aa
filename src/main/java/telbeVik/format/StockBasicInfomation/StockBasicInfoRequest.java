package telbeVik.format.StockBasicInfomation;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import telbeVik.format.UserLogin.AccountData;
import util.log.Logger;

/**
 * The stock credit-balance (basic information) message, fcode 81 on the gateway's IWOW_TWS_STKCRDB
 * service: asks for one stock of the account; the reply's credit/debit fields are elements named
 * as SCreditDebitInfoResEnumType_Garvario names them, and fill a StockBasicInfo (event 5621).
 */
public class StockBasicInfoRequest extends BasicInfomationRequest {

	@Override
	public int getServiceCode() {
		return 81;
	}

	@Override
	public int getTypeCode() {
		return 5621;
	}

	@Override
	public String buildRequest(AccountData accountData, BasicInfomationInput input) {
		// Callers pass StockBasicInfoParams; another input makes this cast throw.
		StockBasicInfoParams params = (StockBasicInfoParams) input;
		String header = xmlElement("fcode", String.valueOf(getServiceCode())) + xmlElement("sip", params.gatewayText)
				+ xmlElement("sid", "g") + xmlElement("comp", "F648") + xmlElement("bhno", accountData.uiGetCompany())
				+ xmlElement("cseq", accountData.uiGetActno()) + xmlElement("sno", generateOrderNo());
		return xmlElement("root", xmlElement("request_header", header)
				+ xmlElement("request_body", xmlElement("stock", params.symbolId)));
	}

	@Override
	public StockBasicInfoResult parseResponse(String xml) {
		StockBasicInfo info = new StockBasicInfo();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			for (SCreditDebitInfoResEnumType_Garvario type : SCreditDebitInfoResEnumType_Garvario.values()) {
				NodeList nodes = document.getElementsByTagName(type.name());
				if (nodes.getLength() > 0) info.setCreditDebitInfo(type, nodes.item(0).getTextContent().trim());
			}
		} catch (Exception e) {
			// an unreadable reply leaves every field empty
			Logger.d("RDLog:", e);
		}
		return info;
	}
}
