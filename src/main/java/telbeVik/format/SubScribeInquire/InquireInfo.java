package telbeVik.format.SubScribeInquire;

/**
 * 查詢申購InquireInfo需由SubScribeInquireRequest.buildRequestXml傳入 
 *
 */
public class InquireInfo {
	/**
	 * buildRequestXml copies both fields into the sip and idno elements.
	 */
	public String sipAddress;
	public String idNo;//身份證 or org_no 統一編號
}
