package telbeVik.format.FClosePosition;

/**
 * Column keys for one open-position row; each names a field of FClosePositionDataRow.
 */
public enum FClosePositionResDataEnumType_Garvario {
    company,
    actno,
    ostrddt,
    osordno,
    osqty,
    osbscode,	//osbscode買賣別 繁 B買進 S賣出
    rprice,
    trddt,
    ordno,
    qty,
    price,
    comno,
    cname,
    comym,
    callput,
    stkprice,
    side,		//side 繁 B買進 S賣出
    osprtlos,
    currency,
    exh,
    tflag,
    fee,
    tax,
    prtlos

}
