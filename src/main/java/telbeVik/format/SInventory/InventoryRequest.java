package telbeVik.format.SInventory;

/**
 * Caller data for an inventory query; idno goes out as the idno element.
 */
public abstract class InventoryRequest {
	public String idno = "";
}
