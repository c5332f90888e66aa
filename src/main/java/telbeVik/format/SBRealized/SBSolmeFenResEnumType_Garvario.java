/*
 * Keys for a response's header fields and its added detail and profit data.
 */
package telbeVik.format.SBRealized;

public enum SBSolmeFenResEnumType_Garvario {
    ErrorCode,
    ErrorMsg,
    Bhno,
    Cseq,
    RespTime,
    Sno,
    AddDetailData,
    AddProfitsData
}
