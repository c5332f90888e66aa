/*
 * Builds the update request XML and hands the reply to CommitResponseParser. The root element
 * holds a request_header with function code 236, source IP, service ID, company code, branch,
 * account and an order number. It is followed by a request_body holding idno, first and one
 * groupset per payload group, and each groupset lists one symbolset per symbol.
 */
package telbeVik.format.UserCloudPortfolio;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

/**
 * 產生更新用RequestXML
 */
public class UpdateRequest extends CloudPortfolioUpdateReq {

	/**取得公司代號*/
	private String getCompanyCode() {
        return "F648";
    }
	
	/**
	 * 建立多分組套表
	 */
	private String buildGroupsXml(UpdateRequestPayload payLoad) {

        String groupsXmlStr = "";
        // Groups are written in list order, and an empty list produces no groupset elements.
        int groupSize = payLoad.groups.size();
        for (int iter = 0; iter < groupSize; iter++) {
            String groupSeq = xmlElement("groupseq", payLoad.groups.get(iter).groupSeq);
    		// The group name is not taken from the payload but derived from the sequence; for
    		// example, groupSeq "2" gives "Group2".
    		String groupName = xmlElement("groupname", "Group"+payLoad.groups.get(iter).groupSeq);
    		String symbols = buildSymbolsXml(payLoad, iter);
    		String group =  groupSeq+groupName+symbols;
            groupsXmlStr += xmlElement("groupset", group);
        }
        return groupsXmlStr;
    }
	
	/**
	 * 建立多分組的套表內標的物
	 */
	private String buildSymbolsXml(UpdateRequestPayload payLoad, int groupIndex) {

        String symbolsXmlStr = "";
        // This counts the symbols in the group at groupIndex, and each symbol yields one symbolset
        // holding symbol and mtype.
        int groupSize = payLoad.groups.get(groupIndex).symbols.size();
        for (int iter = 0; iter < groupSize; iter++) {
            // The symbol code is passed to xmlElement inside a CDATA section; for example, code
            // 2330 gives the content <![CDATA[2330]]>.
            String Symbol = xmlElement("symbol", "<![CDATA["+ payLoad.groups.get(groupIndex).symbols.get(iter).symbolCode+"]]>" );
    		String marketType = xmlElement("mtype",payLoad.groups.get(groupIndex).symbols.get(iter).marketType);
    		String symbols =  Symbol+marketType;
    		symbolsXmlStr += xmlElement("symbolset", symbols);
        }
        return symbolsXmlStr;
    }
		
	@Override
	public final short getServiceType() {
		return -20;
	}

	@Override
	public String buildXml(AccountData manager, UpdateRequestBase reqPayload) {
		// The payload must be an UpdateRequestPayload at runtime; a plain UpdateRequestBase throws
		// ClassCastException here.
		UpdateRequestPayload payLoad = (UpdateRequestPayload) reqPayload;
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
        
		requestHeaderStr += functionCode+sourceIp+serviceID+companyCode+branchNo+accountNo+orderNo;
		requestHeaderStr = xmlElement("request_header",  requestHeaderStr);
        
		String amendmentsStr = "";
		String accountStr = xmlElement("idno", manager.uiGetIdno());
		
		String first = xmlElement("first", payLoad.firstValue);
		
		String groupStr = buildGroupsXml(payLoad);
		
		// The body order is idno, then first, then all groupset elements.
		amendmentsStr += accountStr+first+groupStr;
		
		amendmentsStr =xmlElement("request_body",  amendmentsStr);
		
		return xmlElement("root",  requestHeaderStr+amendmentsStr);
	}
	
	
	/**解析Response封包*/
	@Override
    public CloudPortfolioUpdateResBase parseResponse(String xml) {
    	// The parser does all its work in its constructor, so the response is complete when
    	// getResponse is called.
    	return new CommitResponseParser(xml).getResponse();
    }
	
	/** 取得功能號碼 */
    public final String getFunctionCode() {
        return "236";
    }
	
}
