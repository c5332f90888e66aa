/*
 * Holds one parsed push message, starting from empty strings and the general type. The
 * package-private fields are filled directly by the parser in this package, and copy gives out a
 * separate instance carrying the same values.
 */
package telbeVik.format.SystemPushMessage;

public class SystemPushMessageRes_Garvario extends QuoteState {
	
	String msgNo = "";
	String msgContent = "";
	E_MsgType msgType = E_MsgType.eGeneral;
	String url = "";

	public String getMsgContent() {
		return msgContent;
	}

	public String getMsgNo() {
		return msgNo;
	}

	public E_MsgType getMsgType() {
		return msgType;
	}

	public String getUrl() {
		return url;
	}
	
	public enum E_MsgType {
		eGeneral,
		eEmergency,
	}

	SystemPushMessageRes_Garvario copy() {
		SystemPushMessageRes_Garvario ret = new SystemPushMessageRes_Garvario();
		ret.msgNo = msgNo;
		ret.msgContent = msgContent;
		ret.msgType = msgType;
		ret.url = url;
		return ret;
	}
}
