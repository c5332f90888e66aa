package telbeVik.format.StockBasicInfomation;

/**
 * The stock a basic-information request asks about.
 */
public class StockBasicInfoParams extends BasicInfomationInput {
	public String symbolId;
}
