/*
 * buildRequest casts its input to this concrete type; it adds only a no-argument constructor.
 */
package telbeVik.format.SAlertStock;

public class AlertStockInputImpl extends AlertStockInput {
	public AlertStockInputImpl(){}
}
