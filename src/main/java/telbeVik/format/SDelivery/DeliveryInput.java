/*
 * Settlement query input that adds a date and a currency, which defaults to TWD.
 */
package telbeVik.format.SDelivery;

public class DeliveryInput extends DeliveryBaseInput {
	/** [必要]交割日期 */
	public String date = "";
	/** [必要]交割幣別 */
	public String currency = "TWD";
}
