/*
 * Turns a ConditionPushRequest into the XML body for the condition push service and hands response
 * XML to ConditionXmlParser. buildRequest chooses by fcodeType: a settings query sends only the
 * user id, while a setup appends an alertset section, a newsset section, or both, one for each
 * non-empty item list. Every request is a root element holding a request_header, built by
 * buildHeader from the account and request, and a request_body. getFcode and isConditionCode let
 * callers tell which command a request or reply belongs to.
 */
package telbeVik.format.UserPushService;

import java.util.ArrayList;

import telbeVik.format.UserLogin.AccountData;

/**
 * 轉換/解析 封包的
 * 
 */
public class ConditionPushService extends ConditionPushServiceBase
{
	/**
	 * 建立警示回覆訊息轉換格式
	 * @param req
	 * @return
	 */
	private String buildAlertSet(ConditionPushRequest req)
	{
	    // Wraps a dtime element, followed by one condition element per alert item, inside
	    // alertset. alertItems must be non-null, since buildAlertConditions iterates it directly.
	    return xmlElement(UserPushConditionSettingResEnumType_Garvario.Alertset.sgetValue(), xmlElement(UserPushConditionSettingResEnumType_Garvario.Dtime.sgetValue(), 
                req.getAlertTime()) + buildAlertConditions(req.alertItems));
	}
	
	/**
	 * 將設定消息項目轉為 xml
	 * @param req
	 * @return
	 */
    private String buildNewsSet(ConditionPushRequest req)
    {
        // News conditions use the shorter buildNewsConditionXml form, carrying only mtype, stock
        // and stocknm.
        return xmlElement(UserPushConditionSettingResEnumType_Garvario.Newsset.sgetValue(), xmlElement(UserPushConditionSettingResEnumType_Garvario.Dtime.sgetValue(), 
                req.getNewsTime()) + buildNewsConditions(req.newsItems));
    }
	
	/**
	 * 傳遞取得條件設定需要的 xml
	 * @param userData
	 * @param req
	 * @return
	 */
	private String buildSettingRequest(AccountData userData, ConditionPushRequest req)
	{
	    String header = buildHeader(userData, req);
	    String uid = xmlElement("idno", req.userId);
	    String body = xmlElement("request_header", header) + 
	            xmlElement("request_body", uid);
	    return xmlElement("root", body);
	}
	
	/**
	 * 傳遞設定條件推播需要的 xml
	 * @param userData
	 * @param req
	 * @return
	 */
	private String buildConditionRequest(AccountData userData, ConditionPushRequest req) 
	{
	    String header = buildHeader(userData, req);
	    StringBuilder builder = new StringBuilder();
	    
        builder.append(xmlElement("idno", req.userId));
 
	    // A section is included only for a non-empty list, so a setup with both lists empty sends
	    // just the idno element in the body.
	    if(req.alertItems != null && req.alertItems.size() > 0)
	    {
	        builder.append(buildAlertSet(req));
	    }
	    
	    if(req.newsItems != null && req.newsItems.size() > 0)
	    {
            builder.append(buildNewsSet(req));
	    }
	    
	    String body = xmlElement("request_header", header) + 
	            xmlElement("request_body", builder.toString());
	    return xmlElement("root", body);
	}
	
	/**
	 * 產生 xml 請求的 共通標頭部分
	 * @param userData
	 * @param req
	 * @return
	 */
	private String buildHeader(AccountData userData, ConditionPushRequest req)
	{
	    // fcodeType must be non-null here; buildRequest reaches this path only for
	    // ConditionSetting or ConditionSetup, whose string codes are "254" and "253".
	    String fcode = xmlElement(UserPushConditionSettingResEnumType_Garvario.Fcode.sgetValue(), req.fcodeType.sgetValue());
	    String sip = xmlElement("sip", req.sip);
	    String sid = xmlElement("sid", "STX01");
	    String comp = xmlElement("comp", userData.uiGetCompany());
	    String bhno = xmlElement("bhno", userData.uiGetCompany());
	    String cseq = xmlElement("cseq", userData.uiGetActno());
	    String sno = xmlElement("sno", generateOrderNo());
	    
	    return fcode + sip + sid + comp + bhno + cseq + sno;
	}
	
	/**
	 * 轉換警示條件，使用迴圈，將每組條件內部的xml一一串接
	 * @param items
	 * @return
	 */
	private String buildAlertConditions(ArrayList<ConditionItem> items)
	{
	    StringBuilder builder = new StringBuilder();
	    for(ConditionItem item : items)
	    {
	        builder.append(buildConditionXml(item));
	    }
	    return builder.toString();
	}
	   
    /**
     * 傳遞消息項目需要的 xml
     * @param items
     * @return
     */
    private String buildNewsConditions(ArrayList<ConditionItem> items)
    {
        StringBuilder builder = new StringBuilder();
        for(ConditionItem item : items)
        {
            builder.append(buildNewsConditionXml(item));
        }
        return builder.toString();
    }
	
	/**
	 * 將每組條件內部的xml轉換
	 * @param item
	 * @return
	 */
	private String buildConditionXml(ConditionItem item)
	{
	    // Emits all six tags for each alert item. The getters turn unset fields into empty
	    // strings, so every tag appears even when blank; e.g. an item with only a stock code still
	    // carries an op of "0".
	    String condition = xmlElement(UserPushConditionSettingResEnumType_Garvario.MType.sgetValue(), item.getMType()) +
	            xmlElement(UserPushConditionSettingResEnumType_Garvario.Stock.sgetValue(), item.getStock()) + 
	            xmlElement(UserPushConditionSettingResEnumType_Garvario.StockNM.sgetValue(), item.getStockName()) + 
	            xmlElement(UserPushConditionSettingResEnumType_Garvario.Item.sgetValue(), item.getItem()) + 
	            xmlElement(UserPushConditionSettingResEnumType_Garvario.Op.sgetValue(), item.getOp()) + 
	            xmlElement(UserPushConditionSettingResEnumType_Garvario.Value.sgetValue(), item.getValue());
	    
	    return xmlElement(UserPushConditionSettingResEnumType_Garvario.Condition.sgetValue(), condition);
	}
	   
    /**
     * 傳遞消息項目需要的 xml
     * @param item
     * @return
     */
    private String buildNewsConditionXml(ConditionItem item)
    {
        String condition = xmlElement(UserPushConditionSettingResEnumType_Garvario.MType.sgetValue(), item.getMType()) +
                xmlElement(UserPushConditionSettingResEnumType_Garvario.Stock.sgetValue(), item.getStock()) + 
                xmlElement(UserPushConditionSettingResEnumType_Garvario.StockNM.sgetValue(), item.getStockName());
        
        return xmlElement(UserPushConditionSettingResEnumType_Garvario.Condition.sgetValue(), condition);
    }

    @Override
	public short getFcode(PushRequest req)
	{
		ConditionPushRequest request = (ConditionPushRequest)req;
		short fcode = 0;

		if (request.fcodeType != null)
		{
			// bygetFcode returns a byte, and widening it keeps the sign, so ConditionSetting's
			// (byte)-2 becomes short -2.
			fcode = request.fcodeType.bygetFcode();
		}

		return fcode;
	}

    @Override
	public String buildRequest(AccountData userData, PushRequest req)
	{
	    ConditionPushRequest request = (ConditionPushRequest)req;
	    String xml = null;

	    // A null fcodeType, or a switch-type command, falls through and returns null instead of
	    // XML.
	    if (request.fcodeType != null)
	    {
	        switch (request.fcodeType)
	        {
	        case ConditionSetting:  // 查詢條件設定
	            xml = buildSettingRequest(userData, request);
	            break;
	            
	        case ConditionSetup:    // 設定條件
	            xml = buildConditionRequest(userData, request);
	            break;
	            
	        default:
	            break;
	        }
	    }

	    return xml;
	}

	@Override
	public boolean isConditionCode(String fcode)
	{
		// Matches the string codes of ConditionSetting ("254") and ConditionSetup ("253") exactly,
		// so " 254" with a leading space does not match.
		return ( fcode.equals("254") || fcode.equals("253") );
	}

	@Override
	public ConditionPushResultBase parseResponse(String xml)
	{
	    // Parsing runs inside the ConditionXmlParser constructor, so the response returned is
	    // already filled; for XML that fails to parse it is an empty ConditionPushResponse.
	    return new ConditionXmlParser(xml).getResponse();
	}

}
