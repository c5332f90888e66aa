package telbeVik.format.UserCloudPortfolio;

/**
 * @Description 使用者資訊查詢回傳欄位
 */
public enum UserCloudPortfolioResEnumTypeSymbol_Garvario {
	/** 套表配置商品標的物代號 */
	symbol,
	/** 套表配置商品標的物市場別 */
	mtype;
}
