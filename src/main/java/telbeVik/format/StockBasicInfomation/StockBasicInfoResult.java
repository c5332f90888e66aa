package telbeVik.format.StockBasicInfomation;

/**
 * A stock basic-information reply as the order callbacks pass it on. No decoder of this reply is
 * in the code, so nothing fills it yet.
 */
public class StockBasicInfoResult {
}
