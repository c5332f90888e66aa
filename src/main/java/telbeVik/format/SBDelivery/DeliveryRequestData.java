package telbeVik.format.SBDelivery;

/**
 * idNo is sent as <idno> and sessionIp as <sip>. This class is abstract, so callers pass a
 * DeliveryRequestParam.
 */
@SuppressWarnings("unused")
public abstract class DeliveryRequestData {

	// <idno> String<t id="10" /> M 交易人員身分證字號
	public String idNo;

	// <sip> String<t id="15" /> M
	// 用戶IP, 手持裝置若無法取得 IP, 請帶null
	public String sessionIp;
}
