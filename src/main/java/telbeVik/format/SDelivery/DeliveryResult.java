/*
 * Holds the outcome of a settlement query: errorcode and errormsg go to the inherited code and
 * name fields, and each NetPayments detail is appended to a list that getDetails returns.
 */
package telbeVik.format.SDelivery;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

/**
 * 交割資訊電文回傳結果<br>
 * 解析格式
 */
public class DeliveryResult extends DeliveryResultBase{
	
	/**	交割金額明細 */
	private ArrayList<DeliveryMoneyDetail> details = null;
	
	
	/**
	 * The list starts empty, so getDetails returns an empty list rather than null when no
	 * NetPayments arrived.
	 */
	public DeliveryResult() {
		details = new ArrayList<DeliveryMoneyDetail>();
	}
	
	/**
	 * 取得中斷連線之電文代碼,<b>各子專案須覆寫執行</b>
	 */
	@Override
	protected String getDisconnectErrorCode() {
		// Gives the old-gateway disconnect code only on an exact match, otherwise null.
		if(code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())){
			return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
		}
		else
			return null;
	}


	/**
	 * 取得交易成功之電文代碼,<b>各子專案須覆寫執行</b>
	 */
	@Override
	protected String getSuccessCode() {
		return UserDefine_Garvario.QueryResult.success.toString();
	}


	public ArrayList<DeliveryMoneyDetail> getDetails() {
		return details;
	}
	
	public void setField(SDeliveryMoneyResEnumType_Garvario field, Object value){
		switch(field){
		case bhno:
			String bhno = (String)value;
			break;
		case cseq:
			String cseq = (String)value;
			break;
		case errorcode:
			code = (String)value;
			break;
		case errormsg:
			name = (String)value;
			break;
		case rate:
			String rate = (String)value;
			break;
		case adddata:
			// Exact class names are compared, so only a DeliveryMoneyDetail itself is added; a
			// subclass instance would be dropped.
			if(value.getClass().getName().equals(DeliveryMoneyDetail.class.getName())){
				if(details == null){
					details = new ArrayList<DeliveryMoneyDetail>();
				}
				details.add((DeliveryMoneyDetail)value);
			}
			break;
		}
	}
}
