package telbeVik.format.SubScribeInquire;

/**
 * 查詢申購信息回應
 *
 */
public	enum SubScribeInquireResEnumType_Garvario{
	//xml
	Broker,
	Bhno,
	Cseq,
	ErrCode,
	ErrMsg,
	Sno,
	RecvTime,
	/**
	 * Carries a SubScribeInquireResData_Garvario record rather than a string.
	 */
	add_data,
}
