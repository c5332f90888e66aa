package telbeVik.format.UserPushService;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

/**
 * Base for the condition push service. Implementations cast the PushRequest to their own request
 * type, build the request XML and parse the reply.
 */
public abstract class ConditionPushServiceBase extends MessageBuilderBase
{
	/**
	 * 取得條件推播 對應服務編號
	 */
	public final int getServiceId()
	{
		// Fixed service number shared by all condition commands.
		return 5567;
	}
	
	/**
	 * 取得特定請求的fcode
	 * @param req
	 * @return
	 */
	public abstract short getFcode(PushRequest req);
	
	/**
	 * 製作條件推播需要的xml
	 * @param userData
	 * @param req
	 * @return
	 */
	public abstract String buildRequest(AccountData userData, PushRequest req);
	
	/**
	 * 是否是條件推播的指令代碼
	 * @param fcode
	 * @return
	 */
	public abstract boolean isConditionCode(String fcode);
	
	/**
	 * 解析回傳的xml
	 * @param xml
	 * @return
	 */
	public abstract ConditionPushResultBase parseResponse(String xml);
}
