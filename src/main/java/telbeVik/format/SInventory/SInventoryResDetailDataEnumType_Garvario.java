/*
 * Keys for the values in an inventory detail row; InventoryResponseParser sets every key except
 * StocknmWithID, Share_y, Share_n and TradeType.
 */
package telbeVik.format.SInventory;

public enum SInventoryResDetailDataEnumType_Garvario
{
	Stock,
	Stocknm,
	
	StocknmWithID,
	Share_y,
	Share_n,
	TradeType,
	
	Share,
	
	mtype,
	obcnqty,
	obcrqty,
	obdbqty,
	obodqty,
	oscnqty,
	oscrqty,
	osdbqty,
	osodqty,
	osdtqty,
	
	mbcnqty,
	mbodqty,
	mbcrqty,
	mbdbqty,
	
	mscnqty,
	mscrqty,
	msdbqty,
	msodqty,
	
	cnqty,
	crqty,
	dbqty,

	ycnqty,
	ycrqty,
	ydbqty,
	yodqty,
	
	rcnqty,
	rcrqty,
	rdbqty,
	rodqty,
	
	currcnqty,
	currcrqty,
	currdbqty,
	currodqty,
}
