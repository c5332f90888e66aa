package telbeVik.format.StockBasicInfomation;

/**
 * Parameters of a stock credit-balance request; MOBTelbeVik.sendStockBalance fills the gateway
 * text and session id before building it.
 */
public class BasicInfomationInput {
	public String gatewayText;
	public String sessionId;
}
