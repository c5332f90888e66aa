package telbeVik.format.SBHOrder;

/**
 * 對服務代碼 330~帳號查詢~國內/國外歷史委託查詢
 *
 */
@SuppressWarnings("unused")

public class HistoryOrderRequestData {
	// <idno> String<t id="10" /> M 交易人員身分證字號
	public String idNo;

	// <sip> String<t id="15" /> M
	// 用戶IP, 手持裝置若無法取得 IP, 請帶null
	public String sessionIp;

}
