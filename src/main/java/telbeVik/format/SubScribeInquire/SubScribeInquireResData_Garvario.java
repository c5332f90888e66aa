/*
 * Holds one subscription-order record as strings. The response parser stores raw XML values
 * through vSetData, and callers read each field through getData, which wraps the value in a
 * DefaultColorTheme with one orange colour constant. Four keys are derived on read rather than
 * stored: FormatPrice and FormatAPrice pass the stored prices through NumberFormatter.formatSmart,
 * and Sheet and IsSheet divide the share quantities. The raw fields must therefore be set before
 * the derived keys are read.
 */
package telbeVik.format.SubScribeInquire;

import java.io.Serializable;

import format.NumberFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * Serializable with only String fields, so a whole record can be serialized.
 */
public class SubScribeInquireResData_Garvario implements Serializable {
	
	/**
	 * Raw field values, all set to the empty string by the constructor. m_strSheet and
	 * m_strIsSheet are written only by getData, never by vSetData.
	 */
	private String m_strStock = null;		// stock Number
	private String m_strCName = null;
	private String m_strPrice = null;
	private String m_strOPrice = null;
	private String m_strStockQty = null;
	private String m_strSheet = null;
	private String m_strStartDate = null;
	private String m_strEndDate = null;
	private String m_strDrawDate = null;
	private String m_strDebitDate = null;
	private String m_strRefundDate = null;
	private String m_strTransDate = null;
	private String m_strCDate = null;
	private String m_strApplyStatus = null;
	private String m_strDrawStatus = null;
	private String m_strCanCancel = null;
	private String m_strMsg = null;
	private String m_strAppSource = null;
	private String m_strIsuQty = null;
	private String m_strIsSheet = null;
	private String m_strMarket = null;
	private String m_strMarketText = null;
	private String m_strIDate = null;
	private String m_strAPrice = null;
	
	/**
	 * Starting every field at the empty string means getData wraps "" rather than null for a field
	 * the parser never saw. Sheet and IsSheet still fail on "", because it is not an integer.
	 */
	public SubScribeInquireResData_Garvario(){
		m_strStock = "";
		m_strCName = "";
		m_strPrice = "";
		m_strOPrice = "";
		m_strStockQty = "";
		m_strSheet = "";
		m_strStartDate = "";
		m_strEndDate = "";
		m_strDrawDate = "";
		m_strDebitDate = "";
		m_strRefundDate = "";
		m_strTransDate = "";
		m_strCDate = "";
		m_strApplyStatus = "";
		m_strDrawStatus = "";
		m_strCanCancel = "";
		m_strMsg = "";
		m_strAppSource = "";
		m_strIsuQty = "";
		m_strIsSheet ="";
		m_strMarket = "";
		m_strMarketText = "";
		m_strIDate = "";
		m_strAPrice = "";
	}

	/**
	 * Every enum constant has a case, so a non-null type never leaves defMsg null, though Sheet
	 * and IsSheet can throw. A null type throws NullPointerException at the switch.
	 */
	public DefaultColorTheme getData(SubScribeInquireResDataEnumType_Garvario type){
		DefaultColorTheme defMsg  = null;
		switch (type) {
		case Stock:
			defMsg = new DefaultColorTheme(m_strStock, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case CName:
			defMsg = new DefaultColorTheme(m_strCName, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case Price:
			defMsg = new DefaultColorTheme(m_strPrice, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case OPrice:
			defMsg = new DefaultColorTheme(m_strOPrice, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case Qty:
			defMsg = new DefaultColorTheme(m_strStockQty, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case StartDate:
			defMsg = new DefaultColorTheme(m_strStartDate, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case EndDate:
			defMsg = new DefaultColorTheme(m_strEndDate, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case DrawDate:
			defMsg = new DefaultColorTheme(m_strDrawDate, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case DebitDate:
			defMsg = new DefaultColorTheme(m_strDebitDate, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case RefundDate:
			defMsg = new DefaultColorTheme(m_strRefundDate, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case TransDate:
			defMsg = new DefaultColorTheme(m_strTransDate, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case CDate:
			defMsg = new DefaultColorTheme(m_strCDate, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case ApplyStatus:
			defMsg = new DefaultColorTheme(m_strApplyStatus, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case DrawStatus:
			defMsg = new DefaultColorTheme(m_strDrawStatus, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case CanCancel:
			defMsg = new DefaultColorTheme(m_strCanCancel, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case Msg:
			defMsg = new DefaultColorTheme(m_strMsg, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case AppSource:
			defMsg = new DefaultColorTheme(m_strAppSource, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case IsuQty:
			defMsg = new DefaultColorTheme(m_strIsuQty, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case Market:
			defMsg = new DefaultColorTheme(m_strMarket, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case MarketText:
			defMsg = new DefaultColorTheme(m_strMarketText, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case IDate:
			defMsg = new DefaultColorTheme(m_strIDate, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case APrice:
			defMsg = new DefaultColorTheme(m_strAPrice, Colors.HEX_ORANGE_COLOR.toString());
			break;
		case FormatPrice:
			// Formats the raw Price value on each read; m_strPrice itself stays unformatted.
			defMsg = new DefaultColorTheme(NumberFormatter.formatSmart(m_strPrice),Colors.HEX_ORANGE_COLOR.toString());
			break;
	  case Sheet:
			//數量以千為一張換算
			m_strSheet = NumberFormatter.formatSmart(String.valueOf((Integer.parseInt(m_strStockQty)/1000)));
			defMsg = new DefaultColorTheme(m_strSheet,Colors.HEX_ORANGE_COLOR.toString());
			break;
	  case IsSheet:
			// Applies the same conversion to IsuQty, so "12000" becomes 12. IsuQty must hold an
			// integer string, or NumberFormatException is thrown.
			m_strIsSheet = NumberFormatter.formatSmart(String.valueOf((Integer.parseInt(m_strIsuQty)/1000)));
			defMsg = new DefaultColorTheme(m_strIsSheet,Colors.HEX_ORANGE_COLOR.toString());
			break;		
	  case FormatAPrice:
			// This is the last case, so it needs no break. APrice is formatted on read the same
			// way Price is for FormatPrice.
			defMsg = new DefaultColorTheme(NumberFormatter.formatSmart(m_strAPrice),Colors.HEX_ORANGE_COLOR.toString());
		}
		return defMsg;
	}

	/**
	 * Stores the value for a raw key with a String cast. A non-String object throws
	 * ClassCastException, null is stored as is, and a repeated key overwrites the earlier value.
	 */
	public void vSetData(SubScribeInquireResDataEnumType_Garvario type, Object object) {
		  switch (type){
		     case Stock:
		    	 m_strStock =(String)object;
		            break;
		     case CName:
		    	 m_strCName =(String)object;
		            break;
		     case Price:
		    	 m_strPrice =(String)object;
		            break;
		     case OPrice:
		    	 m_strOPrice =(String)object;
		            break;
		     case Qty:
		    	 m_strStockQty =(String)object;
		            break;
		     case StartDate:
		    	 m_strStartDate =(String)object;
		            break;
		     case EndDate:
		    	 m_strEndDate =(String)object;
		            break;
		     case DrawDate:
		    	 m_strDrawDate =(String)object;
		            break;
		     case DebitDate:
		    	 m_strDebitDate =(String)object;
		            break;
		     case RefundDate:
		    	 m_strRefundDate =(String)object;
		            break;
		     case TransDate:
		    	 m_strTransDate =(String)object;
		            break;
		     case CDate:
		    	 m_strCDate =(String)object;
		            break;
		     case ApplyStatus:
		    	 m_strApplyStatus =(String)object;
		            break;
		     case DrawStatus:
		    	 m_strDrawStatus =(String)object;
		            break;
		     case CanCancel:
		    	 m_strCanCancel =(String)object;
		            break;
		     case Msg:
		    	 m_strMsg =(String)object;
		            break;
		     case AppSource:
		    	 m_strAppSource =(String)object;
		            break;
		     case IsuQty:
		    	 m_strIsuQty =(String)object;
		            break;
		     case Market:
		    	 m_strMarket =(String)object;
		    	 break;
		     case MarketText:
		    	 m_strMarketText =(String)object;
		    	 break;
		     case IDate:
		    	 m_strIDate =(String)object;
		    	 break;
		     case APrice:
		    	 m_strAPrice =(String)object;
		    	 break;
		     // Derived keys have nothing to store; their values are computed from Price, Qty,
		     // IsuQty and APrice when read.
		     case FormatPrice:
		    	 break;
		  case Sheet:
		    	 break;
		  case IsSheet:
		    	 break;
		  case FormatAPrice:
			     break;
			     
		  }
		
	}
}
