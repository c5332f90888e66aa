package telbeVik.format.UserCloudPortfolio;

/**
 * 存放查詢需要給分公司的資料
 */
public class QueryRequestPayload extends QueryRequestBase {}
