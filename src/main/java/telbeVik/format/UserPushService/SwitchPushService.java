/*
 * Builds the XML body for the switch push service from a SwitchPushRequest and hands response XML
 * to SwitchXmlParser. buildRequest chooses by fcodeType: a settings query sends only the user id,
 * while a setup sends the push type and the act flag. Both wrap a request_header from buildHeader
 * and a request_body in a root element. The header's fcode text comes from getSwitchCode.
 */
package telbeVik.format.UserPushService;

import android.content.Context;

import telbeVik.format.UserLogin.AccountData;

/**
 * 轉換/解析 封包的
 * 
 */
public class SwitchPushService extends SwitchPushServiceBase
{
	/**
	 * 建構子
	 * @param context
	 */
	public SwitchPushService(Context context)
	{
	    context.getApplicationContext();
	}
	
	/**
	 * 確認當前查詢的代碼種類，是屬於開關設定還是查詢
	 * @param req
	 * @return
	 */
	private String getSwitchCode(SwitchPushRequest req)
	{
	    // Stays empty for a null or condition-type command, which yields an empty fcode tag.
	    String switchCode = "";
	    if (req.fcodeType != null)
	    {
	        switch (req.fcodeType)
	        {
	        case SwitchSetting:  // 查詢開關設定

	            switchCode = "252";
	            break;
	            
	        case SwitchSetup:    // 設定開關

	            switchCode = "251";
	            break;

	        default:
	            break;
	        }
	    }

	    return switchCode;
	}
	
	/**
	 * 傳遞設定指定開關設定需要的 xml
	 * @param userData
	 * @param req
	 * @return
	 */
	private String buildSetupRequest(AccountData userData, SwitchPushRequest req)
	{
	    String header = buildHeader(userData, req);
	    String uid = xmlElement("idno", req.userId);
	    // pushType must be set for a setup request; its toString becomes the text of the type tag.
	    String type = xmlElement("type", req.pushType.toString());
	    String act = xmlElement("act", req.getAct());
	    String body = xmlElement("request_header", header) + 
	            xmlElement("request_body", 
	                    uid+type+act);
	    return xmlElement("root", body);
	}
	
	/**
	 * 傳遞取得指定開關設定需要的 xml
	 * @param userData
	 * @param req
	 * @return
	 */
	private String buildSettingRequest(AccountData userData, SwitchPushRequest req)
	{
	    String header = buildHeader(userData, req);
	    String uid = xmlElement("idno", req.userId);
	    String body = xmlElement("request_header", header) + 
	            xmlElement("request_body", uid);
	    return xmlElement("root", body);
	}
	
	/**
	 * 產生 xml 請求的 共通標頭部分
	 * @param userData
	 * @param req
	 * @return
	 */
    private String buildHeader(AccountData userData, SwitchPushRequest req)
    {
        String fcode = xmlElement("fcode", getSwitchCode(req));
        String sip = xmlElement("sip", req.sip);
        String sid = xmlElement("sid", "STX01");
        String comp = xmlElement("comp", userData.uiGetCompany());
        String bhno = xmlElement("bhno", userData.uiGetCompany());
        String cseq = xmlElement("cseq", userData.uiGetActno());
        String sno = xmlElement("sno", generateOrderNo());
        // Unlike the condition header, this header also carries the user id as uid.
        String uid = xmlElement("uid", req.userId);
        

        return fcode + sip + sid + comp + bhno + cseq + sno + uid;
    }
	
	@Override
	public short getFcode(PushRequest request)
	{
		SwitchPushRequest req = (SwitchPushRequest) request;
		short fcode = 0;

		if (req.fcodeType != null)
		{
			switch (req.fcodeType)
			{
			    case SwitchSetting:  // 查詢開關設定
	                // Widening the byte keeps its sign, so SwitchSetting gives short -4 and
	                // SwitchSetup gives short -5.
	                fcode = UserPushServiceReqEnumType_Garvario.SwitchSetting.bygetFcode();
	                break;
	                
	            case SwitchSetup:    // 設定開關
	                fcode = UserPushServiceReqEnumType_Garvario.SwitchSetup.bygetFcode();
	                break;

				default:
					break;
			}
		}

		return fcode;
	}

	@Override
	public String buildRequest(AccountData userData, PushRequest request)
	{
	    SwitchPushRequest req = (SwitchPushRequest) request;
	    String xml = null;

	    // Only the two switch commands produce XML; any other command, or a null fcodeType,
	    // returns null.
	    if (req.fcodeType != null)
	    {
	        switch (req.fcodeType)
	        {
	        case SwitchSetting:  // 查詢訊息種類
	            xml = buildSettingRequest(userData, req);
	            break;
	            
	        case SwitchSetup:    // 設定 訊息種類開關
	            xml = buildSetupRequest(userData, req);
	            break;
	            
	        default:
	            break;
	        }
	    }

	    return xml;
	}

	@Override
	public boolean isSwitchCode(String fcode)
	{
		// The accepted strings are the same codes that getSwitchCode writes into the header.
		return ( fcode.equals("252") || fcode.equals("251") );
	}

	@Override
	public SwitchPushResultBase parseResponse(String xml)
	{
	    // The parser fills its response during construction, so this returns a finished object, or
	    // an empty one if the XML could not be parsed.
	    return new SwitchXmlParser(xml).getResponse();
	}

}
