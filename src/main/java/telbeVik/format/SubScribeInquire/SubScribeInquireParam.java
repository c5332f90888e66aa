package telbeVik.format.SubScribeInquire;

/**
 * 查詢申購InquireInfo需由SubScribeInquireRequest.buildRequestXml傳入 
 *
 */
public class SubScribeInquireParam extends InquireInfo {
}
