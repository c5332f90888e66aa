package telbeVik.format.SInventory;

/**
 * Inventory query of InventoryXmlFormat: sip is the client address, stock the stock filter ("" all).
 */
public class InventoryRequestData extends InventoryRequest {
	public String sip = "";
	public String stock = "";
}
