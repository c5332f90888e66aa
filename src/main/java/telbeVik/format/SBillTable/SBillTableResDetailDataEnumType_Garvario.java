/*
 * Keys the detail-row columns that setValue stores and toCell renders; etype matches no case in
 * either method.
 */
package telbeVik.format.SBillTable;

public enum SBillTableResDetailDataEnumType_Garvario {
	stock,
	stocknm,
	stocknmWidthID,
	mdate,
	mdateOnlyMontyAndDay,
	mqty,
	mtype,
	mamt,
	mprice,
	dseq,
	ttype,
	ttypename,
	pamt,
	gtamt,
	cramt,
	dnamt_d,
	dbfee,
	dlfee,
	interest,
	intax,
	bstype,
	bstypename,
	tax,
	taxTxt,
	fee,
	feeTxt,
	rvint,
	dbamt,
	income,
	cost,
	netamt,
	memo,
	etype,
	currency
	;
}
