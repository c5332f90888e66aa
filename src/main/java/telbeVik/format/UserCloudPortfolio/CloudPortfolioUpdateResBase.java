/*
 * Base for update replies; it inherits link-status handling and returns a fixed marker string as
 * the disconnect code.
 */
package telbeVik.format.UserCloudPortfolio;

import telbeVik.status.LinkStatus;

/**
 * 類別功能描述~拆資料時請使用此類別
 */
public abstract class CloudPortfolioUpdateResBase extends LinkStatus {
	
	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
}
