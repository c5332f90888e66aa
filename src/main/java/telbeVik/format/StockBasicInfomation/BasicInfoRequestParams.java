package telbeVik.format.StockBasicInfomation;

/**
 * Parameters of a sub-brokerage stock information request; the kernel fills both fields.
 */
public class BasicInfoRequestParams {
	public String gatewayText;
	public String accountCode;
}
