package telbeVik.format.StockBasicInfomation;

/**
 * A stock basic-information reply as the order callbacks pass it on; StockBasicInfoRequest
 * decodes the stock one into a StockBasicInfo.
 */
public class StockBasicInfoResult {
}
