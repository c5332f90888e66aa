package telbeVik.format.SCustomCostModify;

/**
 * Keys the response tags that CostModifyResponseParser copies into CostModifyResult.
 */
public enum  SCustomCostModifyResEnumType_Garvario {
    FCode,//客戶功能代碼
    Sid,//發送方代碼	送出方代碼
    Sip,//發送端Ip
    Comp,//Gateway公司代碼	Gateway公司代碼
    Bhno,//客戶代碼
    Cseq,//客戶下單代碼	送出方系統設 定
    ErrorCode,//回覆錯誤代碼(為0000表示代表成功)	回覆錯誤代碼
    ErrorMsg,//回應錯誤訊息 用來顯示錯誤訊息	回應錯誤訊息 用來顯示錯誤訊息
}
