/*
 * Holds the fields of an order entered as a form, which GarvarioOrderHandler.buildFOrder reads to
 * build both the signed plaintext and the order XML. Defaults give tradeType "T", comKind "T",
 * recmdBroker "A", setlMethod "1" and otype "I". The other fields start null, and ordKind must be
 * set before building. The is... methods classify rifType, exchangeType and comKind through
 * GarvarioDefineHelper.
 */
package telbeVik.order.garvario;

import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class GarvarioOrderForm extends OrderRequestBase{

	public String tradeType = "T" ;
	public String stockCode = null ;
	public String quantity = null ;
	public String priceText = null ; 
	public String exchangeType = null ;
	public String rifType = null ;
	public String bsType = null ;
	public String pcond = null ;
	public String comKind = "T" ;
	public String recmdBroker = "A" ;
	public String setlMethod = "1" ;
	
	public String otype = "I";
	public String pendingId = "";
	public UserDefine_Garvario.RifType ordKind = null;
	
	/**
	 * Throws NullPointerException while exchangeType is still null. The helper-based checks below
	 * leave null handling to GarvarioDefineHelper.
	 */
	public  boolean isExchangeTypeFive(){
		return exchangeType.equals("5");
	}
	
	public  boolean isCashTrade() {
		return GarvarioDefineHelper.isCashTradeType(rifType);
	}
	
	public boolean isMarginTrade() {
		return GarvarioDefineHelper.isMarginTradeType(rifType);	
	}
	
	public boolean isOddLotExchange() {
		return GarvarioDefineHelper.isOddLotExchangeType(exchangeType);
	}
	
	public boolean isAfterHoursExchange() {
		return GarvarioDefineHelper.isAfterHoursExchangeType(exchangeType);
	}
	
	public boolean isRegularExchange() {
		return GarvarioDefineHelper.isRegularExchangeType(exchangeType);
	}
	
	public  boolean isShortSaleTrade() {
		return GarvarioDefineHelper.isShortSaleTradeType(rifType);
	}
	
	public  boolean isDayTrade() {
		return GarvarioDefineHelper.isDayTradeType(rifType);
	}
	
	public  boolean isEmergingMarket() {
		return GarvarioDefineHelper.isEmergingComKind(comKind);
	}
	
}
