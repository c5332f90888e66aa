/*
 * Holds the decoded reply of the service 334 settle query. The parser feeds it one field at a time
 * through applyField, which keeps the error code, the error message and every settle item. The two
 * overridden code methods tell the base status class which code values count as a disconnect and
 * which as success.
 */
package telbeVik.format.SBDelivery;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

@SuppressWarnings("unused")
public class DeliveryQueryResult extends DeliveryResult {

	private ArrayList<DeliverySettleItem> settleItems = null;

	public DeliveryQueryResult() {

		settleItems = new ArrayList<DeliverySettleItem>();

	};

	@Override
	protected String getDisconnectErrorCode() {
		// Calls equals on code, so code must already have been set through applyField (errorcode)
		// before this runs.
		if (code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString())) {
			return UserDefine_Garvario.QueryResult.disconnectNewGw.toString();
		}
		return null;
	}

	@Override
	protected String getSuccessCode() {

		// For a nodata reply the success code equals the reply's own code, so an empty reply
		// counts as success; for any other code it is the plain success value.
		if (code.equals(UserDefine_Garvario.QueryResult.nodata.toString()))
			return UserDefine_Garvario.QueryResult.nodata.toString();
		return UserDefine_Garvario.QueryResult.success.toString();
	}

	public ArrayList<DeliverySettleItem> getSettleItems() {
		return settleItems;
	}

	/**
	 * Only errorcode, errormsg and adddata change state; bhno, cseq, SNo, IdNo, RespTime and rate
	 * fall to default and are dropped.
	 */
	public void applyField(SDeliveryMoneyResEnumType_GarvarioG field, Object value) {

		switch (field) {

		case errorcode:
			code = (String) value;
			break;

		case errormsg:
			name = (String) value;
			break;
		
		case adddata:
			// Compares exact class names, so only DeliverySettleItem instances themselves are
			// added; subclasses and other values are ignored without error.
			if( value.getClass().getName().equals(DeliverySettleItem.class.getName())){
				if( settleItems == null )
					settleItems = new ArrayList<DeliverySettleItem>() ;
				settleItems.add((DeliverySettleItem)value) ; 
			}
			break;

		default:
			break;
		}
		
	}
}
