/*
 * Builds the query request XML and hands the reply to QueryResponseParser. The root element holds
 * a request_header with function code 235, source IP, service ID, company code, branch, account
 * and an order number, followed by a request_body holding the account's idno.
 */
package telbeVik.format.UserCloudPortfolio;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

/**
 * 產生查詢用RequestXML
 */
public class QueryRequest extends CloudPortfolioQueryReq {
	/**取得公司代號*/
	private String getCompanyCode() {
        return "F648";
    }
	
	/**
	 * 取得服務類型
	 */
	@Override
	public final short getServiceType() {
		return -21;
	}
	
	/**
	 * 建立雲端套表查詢XML
	 */
	@Override
	public String buildXml(AccountData manager, QueryRequestBase reqPayload) {
		
		// The payload must be a QueryRequestPayload at runtime; a plain QueryRequestBase throws
		// ClassCastException here.
		QueryRequestPayload payLoad = (QueryRequestPayload) reqPayload;
		String requestHeaderStr = "";
        
		String functionCode = xmlElement("fcode", getFunctionCode());
		String sourceIp = xmlElement("sip", payLoad.sourceIp);
		String serviceID = xmlElement("sid", "STX01");
		String companyCode = xmlElement("comp", getCompanyCode());
		String branchNo = xmlElement("bhno", manager.uiGetCompany());
		String accountNo = xmlElement("cseq", manager.uiGetActno());
		// generateOrderNo is called again on every build, so each request carries the number taken
		// at that time.
		String orderNo = xmlElement("sno", MessageBuilderBase.generateOrderNo());
        
		// The order of concatenation sets the order of the header elements: fcode, sip, sid, comp,
		// bhno, cseq, sno.
		requestHeaderStr += functionCode+sourceIp+serviceID+companyCode+branchNo+accountNo+orderNo;
		requestHeaderStr =xmlElement("request_header",  requestHeaderStr);
		
		String amendmentsStr = "";
		String accountStr = xmlElement("idno", manager.uiGetIdno());
		
		amendmentsStr += accountStr;
		
		amendmentsStr =xmlElement("request_body",  amendmentsStr);
		
		return xmlElement("root",  requestHeaderStr+amendmentsStr);
	}

	/**解析XML Response資料*/
    @Override
    public CloudPortfolioQueryResBase parseResponse(String xml) {
    	// The parser does all its work in its constructor, so the response is complete when
    	// getResponse is called.
    	return new QueryResponseParser(xml).getResponse();
    }
    
    /** 取得功能號碼 */
    public final String getFunctionCode() {
        return "235";
    }
}
