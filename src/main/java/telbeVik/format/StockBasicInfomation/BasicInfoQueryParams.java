package telbeVik.format.StockBasicInfomation;

/**
 * The parameters MOBTelbeVik.sendBasicInfoQuery takes.
 */
public class BasicInfoQueryParams extends BasicInfoRequestParams {
}
