package telbeVik.format.UserCloudPortfolio;

/**
 * @Description 使用者資訊查詢回傳欄位
 */
public enum UserCloudPortfolioResEnumType_Garvario {
	/** 錯誤碼 */
	errorcode,
	/** 錯誤訊息 */
	msg,
	/** 多組套表配置資料 */
	groupset,
	/** 使用者帳號 */
	idno;
}
