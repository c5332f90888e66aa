/*
 * Column keys for one open-position row, read by getColumnItem and written by setColumnValue.
 */
package telbeVik.format.FOpenPosition;

public enum FOpenPositionResDataEnumType_Garvario
{
    company,	//0
    actno,		//1
    trddt,		//2
    qty,		//3
    ordno,		//4
    comno,		//5
    comname,	//6
    callput,	//7
    ps,			//8
    /**
     * Built from ps on read; it has no stored value of its own.
     */
    ps_txt,     //9
    prtlos,		//10
    mprice,		//11
    mvalue,		//12
    avgprice,   //13
    currency;   //14
}
