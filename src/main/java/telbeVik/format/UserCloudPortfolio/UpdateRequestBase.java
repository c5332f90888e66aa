package telbeVik.format.UserCloudPortfolio;

/**
 * 存放更新需要給分公司的資料
 */
public class UpdateRequestBase {
	/**來源IP*/
	public String sourceIp;
}
