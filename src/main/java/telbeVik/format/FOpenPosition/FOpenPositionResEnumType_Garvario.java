/*
 * Keys for the account and error fields of an open-position result.
 */
package telbeVik.format.FOpenPosition;

public enum FOpenPositionResEnumType_Garvario
{
    company,	//0
    actno,		//1
    errorcode,  //2
    errormsg,   //3
    tprtlos_ntd,
    tprtlos_cny,
    tprtlos_usd;
}
