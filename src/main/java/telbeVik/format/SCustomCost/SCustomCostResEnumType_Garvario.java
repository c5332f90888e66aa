/*
 * Reply header fields passed to CustomCostResponse.setHeaderValue.
 */
package telbeVik.format.SCustomCost;

public enum SCustomCostResEnumType_Garvario {
    FCode,
    Sid,
    Sip,
    Comp,
    Bhno,
    Cseq,
    ErrorCode,
    ErrorMsg,
}
