package telbeVik.format.UserPushService;

import telbeVik.status.LinkStatus;

/**
 * 開關推播解析後的結果
 * 
 */
public abstract class SwitchPushResultBase extends LinkStatus
{

}
