/*
 * Carries the input for a switch push request: the command, the push type to change, and the
 * on/off flag that SwitchPushService writes as the act tag.
 */
package telbeVik.format.UserPushService;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.SwitchSetting_PushTypes;

/**
 * 使用此類別，向伺服器傳輸需要的資料
 * 由各項需要的內容，生成為 xml 字串格式
 * 
 */
public class SwitchPushRequest extends PushRequest
{
    /** 對服務項目發送的指令 */
	public UserPushServiceReqEnumType_Garvario fcodeType = null;
	
	/** 開關設定的項目 */
	public SwitchSetting_PushTypes pushType = null;
	
	/** 推播功能開關，預設為開 */
	private String act = "Y";
	
	/**
	 * 建構子
	 */
	public SwitchPushRequest()
	{
	}
	
    /**
     * 建構子
     * @param fcodeType
     */
    public SwitchPushRequest(UserPushServiceReqEnumType_Garvario fcodeType)
    {
    	this.fcodeType = fcodeType;
    }

    public String getAct()
    {
    	return act;
    }
    
    public void setAct(boolean isOpen)
    {
        // Stores the wire form directly, so getAct always returns "Y" or "N".
        act = true == isOpen ? "Y" : "N";
    }
}
