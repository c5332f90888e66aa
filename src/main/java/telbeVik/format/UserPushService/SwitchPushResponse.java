/*
 * Collects the result of a switch push command from SwitchXmlParser. The error code, message and
 * command go to dedicated fields, other tags go to a map, and per-type on/off flags go to
 * pushTypeEnabled through setPushType. isPushEnabled answers per type and defaults to on when no
 * setting was received. The disconnect and success overrides compare the inherited code, so it
 * must be set first.
 */
package telbeVik.format.UserPushService;

import java.util.HashMap;

import util.log.Logger;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.SwitchSetting_PushTypes;

/**
 * 開關設定回應資料格式
 * 
 */
public class SwitchPushResponse extends SwitchPushResultBase
{
    /** 從伺服器回應訊息，以發送的指令類別 */
    public UserPushServiceReqEnumType_Garvario fcodeType = null;

    private HashMap<UserPushServiceResEnumType_Garvario, String> settingValues = null;
    
    /**
     * Stays null until the first setPushType call; once filled it holds one entry for each
     * SwitchSetting_PushTypes constant except ALL.
     */
    private HashMap<SwitchSetting_PushTypes, Boolean> pushTypeEnabled = null;
    
    public SwitchPushResponse()
    {
        settingValues = new HashMap<UserPushServiceResEnumType_Garvario, String>();
    }
    
    private void initSwitches(boolean isOpen)
    {
        if( pushTypeEnabled == null )
        {
            pushTypeEnabled = new HashMap<SwitchSetting_PushTypes, Boolean>();
        }
        
        // Fills only an empty map, so a later call with another flag does not overwrite switches
        // already set.
        if( pushTypeEnabled.size() == 0 )
        {
            for( SwitchSetting_PushTypes type : SwitchSetting_PushTypes.values() )
            {
                if( SwitchSetting_PushTypes.ALL != type )
                {
                    pushTypeEnabled.put(type, isOpen);
                }
            }
        }
    }

    // 錯誤代碼為舊閘道斷線時，回傳該狀態
    @Override
    protected String getDisconnectErrorCode()
    {
        if (code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString()))
            return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
        return null;
    }
    
    @Override
    protected String getSuccessCode()
    {
        QueryResult res = QueryResult.success;
        
        if (code.equals(QueryResult.noData.toString()))
        {
            res = QueryResult.noData;
        }
        
        return res.toString();
    }
    
    public boolean isPushEnabled(SwitchSetting_PushTypes type)
    {
        // A type with no entry reports true; this covers ALL and any lookup made before a settings
        // element was parsed.
        if( pushTypeEnabled != null && true == pushTypeEnabled.containsKey(type) )
        {
            return pushTypeEnabled.get(type);
        }
        else
        {
            Logger.logMessage("RDLog", "使用預設值");
            return true;
        }
    }
    
    /**
     * 將從伺服器回應的資料填入，各自標籤所對應的位置
     * @param enumType
     * @param value
     */
    public void setValue(UserPushServiceResEnumType_Garvario enumType, String value)
    {
        switch (enumType)
        {
            case ErrCode:    // 錯誤代碼

                code = value;
                break;
                
            case ErrMsg:     // 錯誤訊息

                name = value;
                break;
                
            case Fcode:     // 指令代碼

                fcodeType = UserPushServiceReqEnumType_Garvario.convertToType(value);
                break;

            default:
                
                settingValues.put(enumType, value);
                break;
        }
    }
    
    /**
     * 設定指定推播類別的開關
     * @param type
     * @param isOpen
     */
    public void setPushType(SwitchSetting_PushTypes type, boolean isOpen)
    {
        // Before the first specific setting, the map is seeded with every type on, so types the
        // server does not mention read as enabled. For example, receiving only one type with act N
        // leaves that type off and the rest on.
        initSwitches(true);
        
        if( null != type )
        {
            if( SwitchSetting_PushTypes.ALL != type )
            {
                pushTypeEnabled.put(type, isOpen);
            }
            else
            {
                // Clearing first is what lets initSwitches refill every type with the given flag,
                // since it does nothing to a non-empty map.
                pushTypeEnabled.clear();
                initSwitches(isOpen);
            }
        }
    }
}
