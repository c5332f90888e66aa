package telbeVik.format.UserPushService;

import telbeVik.status.LinkStatus;

/**
 * 條件推播處理後的結果
 * 
 */
public abstract class ConditionPushResultBase extends LinkStatus
{

}
