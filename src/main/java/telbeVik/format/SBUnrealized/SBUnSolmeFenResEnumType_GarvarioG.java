package telbeVik.format.SBUnrealized;

/**
 * Header keys of the result. AddData appends a detail row instead of setting a field.
 */
public enum SBUnSolmeFenResEnumType_GarvarioG
{
    Bhno,
    Account,
    RespTime,
    IdNo,
    SNo,
    ErrorCode,
    ErrorMsg,
    DetailData,
    
    AddData,
    HongKong,				 // 香港
    UnitedStates,			 // 美國
    NTD,					 // 台幣
    CNY,					 // 人民幣
    GBP,					 // 英鎊
	AUD,					 // 澳幣
	KRW,					 // 韓元
	Japan,					 // 日圓
	EUR,					 // 歐元
	
    UNKNOW
}
