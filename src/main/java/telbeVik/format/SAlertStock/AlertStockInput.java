/*
 * The caller fills these fields; buildRequest writes them into the sip and idno elements.
 */
package telbeVik.format.SAlertStock;

public class AlertStockInput {
	public String sip;
	public String idNo;//身分證字號
}
