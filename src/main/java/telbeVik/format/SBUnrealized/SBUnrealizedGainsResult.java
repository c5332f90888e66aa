/*
 * Holds the header values and detail rows of one parsed response and gives them out as display
 * cells. A parser fills it through setValue, where AddData appends each SBUnrealizedGainsDetail
 * row in arrival order. Callers read headers through getValue or getCell and row cells through
 * getDetail, which delegates to that row's toCell. The inherited code field, set through
 * ErrorCode, decides what getSuccessCode and getDisconnectErrorCode return.
 */
package telbeVik.format.SBUnrealized;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import java.util.ArrayList;

import telbeVik.order.variantK.ErrorHandlerK;
import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

/**
 * Parsed header values plus detail rows in arrival order. code and name come from
 * ErrorHandlerK.
 */
public class SBUnrealizedGainsResult extends ErrorHandlerK
{

	private String bhno = "";
	private String account = "";
	private String respTime = "";
	private String idNo = "";
	private String sNo = "";
	private String hongKong = "";
	private String unitedStates = "";
	private String japan = "";
	private ArrayList<SBUnrealizedGainsDetail> details = null;

	public SBUnrealizedGainsResult()
	{
		bhno = "";
		account = "";
		respTime = "";
		idNo = "";
		sNo = "";
		hongKong = "";
		unitedStates = "";
		japan = "";
		// The list is created up front, so DetailData and getDetails give an empty list rather
		// than null when no rows arrive.
		details = new ArrayList<SBUnrealizedGainsDetail>();
		details.clear();
	}

	@Override
	protected String getDisconnectErrorCode()
	{
		// equals is called on code, so code must not be null here. Only disconnectNewGw
		// is reported, and any other code gives null.
		if (code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString()))
			return UserDefine_Garvario.QueryResult.disconnectNewGw.toString();
		else
			return null;

	}

	@Override
	protected String getSuccessCode()
	{

		// Any code other than nodata, including error codes, leaves this at the success text.
		String rstValu = UserDefine_Garvario.QueryResult.success.toString();

		if (code.equals(UserDefine_Garvario.QueryResult.nodata.toString()))
			rstValu = UserDefine_Garvario.QueryResult.nodata.toString();

		return rstValu;
	}

	public Object getDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG bodyItem, int index)
	{
		// Only the upper bound is checked. An index at or past size gives null, while a negative
		// index reaches details.get and throws IndexOutOfBoundsException. The result is also null
		// when the row's toCell has no case for bodyItem.
		if (details != null && details.size() > index)
		{
			return details.get(index).toCell(bodyItem);
		}
		else
			return null;
	}

	public Object getValue(SBUnSolmeFenResEnumType_GarvarioG mvalueItem)
	{
		switch (mvalueItem)
		{
			case Bhno:
				return new DefaultColorTheme(bhno, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case Account:
				return new DefaultColorTheme(account, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case RespTime:
				return new DefaultColorTheme(respTime, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case IdNo:
				return new DefaultColorTheme(idNo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case SNo:
				return new DefaultColorTheme(sNo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case ErrorCode:
				return new DefaultColorTheme(code, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case ErrorMsg:
				return new DefaultColorTheme(name, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case HongKong:
				// An empty total shows as "-"; UnitedStates and Japan below follow the same rule.
				if(!hongKong.equals(""))
				{
					return new DefaultColorTheme(hongKong, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				}
				else 
				{
					return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				}
			case UnitedStates:
				if(!unitedStates.equals(""))
				{
					return new DefaultColorTheme(unitedStates, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				}
				else 
				{
					return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				}
			case Japan:
				if(!japan.equals(""))
				{
					return new DefaultColorTheme(japan, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				}
				else 
				{
					return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				}
			case DetailData:
				// Returns the stored list itself, so changes made by the caller show up in this
				// result.
				return details;
		}

		// Keys with no case, such as AddData, UNKNOW and the NTD, CNY or EUR totals, give null.
		return null;
	}

	public Object getCell(SBUnSolmeFenResEnumType_GarvarioG mvalueItem)
	{
		return getValue(mvalueItem);
	}

	/**
	 * Same list instance that getValue(DetailData) returns.
	 */
	public ArrayList<SBUnrealizedGainsDetail> getDetails()
	{
		return details;
	}

	/**
	 * XmlValu must not be null, since getClass is called on it first. A value is taken only when
	 * its runtime class name is exactly String, or SBUnrealizedGainsDetail for AddData. Any other
	 * value, and any key with no case, leaves the result unchanged.
	 */
	public void setValue(SBUnSolmeFenResEnumType_GarvarioG mDataItem, Object XmlValu)
	{

		switch (mDataItem)
		{
			case Bhno:
				if (XmlValu.getClass().getName().equals(String.class.getName()))
					bhno = (String) XmlValu;
				break;
			case Account:
				if (XmlValu.getClass().getName().equals(String.class.getName()))
					account = (String) XmlValu;
				break;
			case RespTime:
				if (XmlValu.getClass().getName().equals(String.class.getName()))
					respTime = (String) XmlValu;
				break;
			case IdNo:
				if (XmlValu.getClass().getName().equals(String.class.getName()))
					idNo = (String) XmlValu;
				break;
			case SNo:
				if (XmlValu.getClass().getName().equals(String.class.getName()))
					sNo = (String) XmlValu;
				break;
			case ErrorCode:
				if (XmlValu.getClass().getName().equals(String.class.getName()))
					code = (String) XmlValu;
				break;
			case ErrorMsg:
				if (XmlValu.getClass().getName().equals(String.class.getName()))
					name = (String) XmlValu;
				break;
			
			case HongKong:
				if (XmlValu.getClass().getName().equals(String.class.getName()))
					hongKong = (String) XmlValu;
				break;
			case UnitedStates:
				if (XmlValu.getClass().getName().equals(String.class.getName()))
					unitedStates = (String) XmlValu;
				break;
			case Japan:
				if (XmlValu.getClass().getName().equals(String.class.getName()))
					japan = (String) XmlValu;
				break;
				
			case AddData:
				// The list is created here only if it is still null, then the row is appended, so
				// rows keep the order in which the parser adds them.
				if (details == null)
					details = new ArrayList<SBUnrealizedGainsDetail>();

				if (XmlValu.getClass().getName().equals(SBUnrealizedGainsDetail.class.getName()))
					details.add((SBUnrealizedGainsDetail) XmlValu);
				break;
		}

	}

}
