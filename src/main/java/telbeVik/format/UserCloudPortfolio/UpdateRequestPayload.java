/*
 * Carries the update request data: firstValue for the first element and the list of groups to
 * send. The constructor replaces the null list with an empty one.
 */
package telbeVik.format.UserCloudPortfolio;

import java.util.ArrayList;

/**
 * 存放更新需要給分公司的資料
 */
public class UpdateRequestPayload extends UpdateRequestBase {
	
	/** 要攜帶的為第幾個資料值 */
	public String firstValue = "";

	/** 套表配置商品標的物 */
	public ArrayList<PortfolioGroup> groups = null;
	
	public UpdateRequestPayload() {
		if(groups == null) {
			groups = new ArrayList<PortfolioGroup>();
		}
	}
}
