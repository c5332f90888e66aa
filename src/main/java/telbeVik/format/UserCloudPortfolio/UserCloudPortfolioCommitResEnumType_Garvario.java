package telbeVik.format.UserCloudPortfolio;

/**
 * @Description 使用者資訊套表異動回傳欄位
 */
public enum UserCloudPortfolioCommitResEnumType_Garvario {
	/** 錯誤碼 */
	errorcode,
	/** 錯誤訊息 */
	msg,
	/** 使用者帳號 */
	idno;
}
