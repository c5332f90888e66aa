/*
 * Holds the user id and client IP shared by both push request types.
 */
package telbeVik.format.UserPushService;

public class PushRequest
{
	/** 使用者id */
	public String userId;
	
	/**
	 * 用戶端IP
	 */
	public String sip;
}
