package telbeVik.format.UserCloudPortfolio;

/**
 * @Description 使用者資訊查詢回傳欄位
 */
public enum UserCloudPortfolioResEnumTypeGroup_Garvario {
	/** 套表配置編號 */
	groupseq,
	/** 套表配置名稱 */
	groupname,
	/** 套表配置商品標的物 */
	symbolset;
}
