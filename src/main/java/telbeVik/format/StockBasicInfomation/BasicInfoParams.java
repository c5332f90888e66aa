package telbeVik.format.StockBasicInfomation;

/**
 * Parameters of a stock basic-information or balance request; the kernel fills these fields.
 */
public class BasicInfoParams {
	public String serverInfo;
	public String gatewayText;
	public String accountCode;
}
