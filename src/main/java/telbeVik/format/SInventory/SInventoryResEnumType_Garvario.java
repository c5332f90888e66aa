/*
 * Field keys that InventoryResult.setField dispatches on when filling a result.
 */
package telbeVik.format.SInventory;

public enum SInventoryResEnumType_Garvario
{
	Bhno,

	Account,

	ErrorCode,
	
	Errormsg,
	AddData,				// Object : InventoryDetailData
	
	DetailData
}
