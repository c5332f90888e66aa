/*
 * Holds the result of an update commit, which CommitResponseParser fills through setField. The
 * error code goes into the inherited code field and the message into the inherited name field. The
 * success and disconnect checks compare that code with QueryResult values.
 */
package telbeVik.format.UserCloudPortfolio;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

/**
 * 給予CommitResponse回應分公司的資料結果之欄位
 */
public class CommitResponse extends CloudPortfolioUpdateResBase {
	
	/**
	 * 取得斷線錯誤碼
	 */
	@Override
    protected String getDisconnectErrorCode() {
        // Reports the disconnect code only when the stored code equals it exactly; every other
        // code yields null, meaning this was not a disconnect.
        if (this.code.equals(QueryResult.disconnectOldGw.toString()))
            return QueryResult.disconnectOldGw.toString();
        return null;
    }
	
	/**
	 * 取得成功代碼
	 */
    @Override
    protected String getSuccessCode() {
        return QueryResult.success.toString();
    }


	public void setField(UserCloudPortfolioCommitResEnumType_Garvario EnumType, Object value) {
		switch (EnumType) {
        	case errorcode:
            	// The cast needs a String value; any other type throws ClassCastException.
            	this.code = (String)value;
        		break;
        	case msg:
                this.name = (String)value;
            	break;
        	case idno:
        		String idno = (String)value;
        		break;
        	default:
            	break;
        }
        
    }
}
