/*
 * Keys for response header values, written by the parser and read by FClosePositionResponse.
 */
package telbeVik.format.FClosePosition;

public enum FClosePositionResEnumType_Garvario {
    company,
    actno,
    errorcode,
    errormsg,
    tprtlos_ntd,
    tprtlos_cny,
    tprtlos_usd,
    type

}
