/*
 * Collects the result of a condition push command as ConditionXmlParser walks the response. The
 * error code and message go into the inherited code and name fields, and alert and news condition
 * items are appended to their lists. Any other recognised tag is kept in a map keyed by tag type.
 * The two overrides compare code against QueryResult values, so code must be set before they are
 * called.
 */
package telbeVik.format.UserPushService;

import java.util.ArrayList;
import java.util.HashMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

/**
 * 條件推播回應資料格式
 * 
 */
public class ConditionPushResponse extends ConditionPushResultBase
{
    /**
     * Holds the text of tags that have no dedicated field, one entry per tag type, so a repeated
     * tag keeps only its last value.
     */
    private HashMap<UserPushConditionSettingResEnumType_Garvario, String> settingValues = null;
    
    public String alertTime = null;    // 警示時間

    public String newsTime = null;
    
    public ArrayList<ConditionItem> alertItems = null;    // 警示的回應項目

    public ArrayList<ConditionItem> newsItems = null;
    
    /**
     * 建構子
     */
    public ConditionPushResponse()
    {
        settingValues = new HashMap<UserPushConditionSettingResEnumType_Garvario, String>();
    }

    // 錯誤代碼為舊閘道斷線時，回傳該狀態
    @Override
    protected String getDisconnectErrorCode() 
    {
        // Returns the disconnectOldGw string only on an exact match; every other code gives null.
        if (code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString()))
            return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
        return null;
    }
    
    @Override
    protected String getSuccessCode()
    {
        // noData is the only code passed through; every other code maps to the success string.
        QueryResult res = QueryResult.success;
        
        if (code.equals(QueryResult.noData.toString()))
        {
            res = QueryResult.noData;
        }
        
        return res.toString();
    }
    
    /**
     * 新增警示項目
     * @param item
     */
    public void addAlertItem(ConditionItem item)
    {
        // The list is created on the first call even when item is null, so after any call
        // alertItems is non-null.
        if (alertItems == null)
            alertItems = new ArrayList<ConditionItem>();
        
        if (item != null)
        {
            alertItems.add(item);
        }
    }
    
    /**
     * 將從伺服器回應的資料填入，各自標籤所對應的位置
     * @param nodeType
     * @param value
     */
    public void setValue(UserPushConditionSettingResEnumType_Garvario nodeType, String value)
    {
        switch (nodeType)
        {
            case ErrCode:    // 錯誤代碼

                code = value;
                break;
                
            case ErrMsg:     // 錯誤訊息

                name = value;
                break;
                
            case Fcode:     // 指令代碼

                UserPushServiceReqEnumType_Garvario.convertToType(value);
                break;

            default:
                
                settingValues.put(nodeType, value);
                break;
        }
    }
    
    /**
     * 新增消息設定項目
     * @param item
     */
    public void addNewsItem(ConditionItem item)
    {
        if (newsItems == null)
            newsItems = new ArrayList<ConditionItem>();
        
        if (item != null)
        {
            newsItems.add(item);
        }
    }
}
