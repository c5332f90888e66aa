/*
 * Holds a parsed order reply: the header's error code and message, every parsed order, and a
 * separate detail list that OrderResponseParser fills with modifiable orders.
 */
package telbeVik.format.SBOrder;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class OrderResult extends SBOrderDisconnectErrorBase {
	private ArrayList<SBOrderDataRecord> orders = null;
	private ArrayList<SBOrderDataRecord> detailOrders = null;
	public OrderResult(){
		orders = new ArrayList();
		detailOrders = new ArrayList();
		orders.clear();
		detailOrders.clear();
	}
	
	/**
	 * Reports code as a disconnect only when it equals the disconnectNewGw value; any other code
	 * yields null.
	 */
	@Override
	protected String getDisconnectErrorCode(){
		if(code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString())){
			return code;
		}
		return null;
	}
	
	/**
	 * Passes the nodata value through for a nodata code and maps every other code to success.
	 */
	@Override
	protected String getSuccessCode(){
		if(code.equals(UserDefine_Garvario.QueryResult.nodata.toString())){
			return UserDefine_Garvario.QueryResult.nodata.toString();
		}else{
			return UserDefine_Garvario.QueryResult.success.toString();
		}
	}
	
	public ArrayList<SBOrderDataRecord> getOrders(){
		return orders;
	}
	
	public ArrayList<SBOrderDataRecord> getDetailOrders(){
		return detailOrders;
	}
	
	public void addOrder(SBOrderDataRecord order){
		if(orders == null)
			orders = new ArrayList();
		orders.add(order);
	}
	
	public void addDetailOrder(SBOrderDataRecord order){
		if(detailOrders == null)
			detailOrders = new ArrayList();
		else
			detailOrders.add(order);
	}
	
	/**
	 * Only ErrCode and Errormsg are stored, into the inherited code and name; every other type
	 * leaves the result unchanged.
	 */
	public void setResponseField(SBOrderResEnumType_GarvarioG type,String data){
		switch(type){
		case ErrCode:
			code = data;
			break;
		case Errormsg:
			name = data;
			break;
		}

	}

}
