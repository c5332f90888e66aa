/*
 * Holds one pushed order report as seventeen text fields, set by enum through setField and read
 * back as white-coloured DefaultColorTheme cells. Two derived texts are built from the codes:
 * getOrderTypeText from fCode, and getStatusText from errCode, status, oType and errorMsg. copy
 * gives a separate object with the same field values.
 */
package telbeVik.format.PushSOrder;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;

public class PushSOrderRes_Garvario extends PushSOrderResBase
{
	/**
	 * All fields start as "" so the text methods can call equals on them before any setField;
	 * passing null to setField for errCode, fCode, oType or status makes those methods throw
	 * NullPointerException.
	 */
	private String fCode = "", errCode = "", errorMsg = "", netNo = "", stockId = "", stockName = "",
		eType = "", tType = "", oType = "", bsType = "", mType = "", qty = "", price = "", pCond = "",
		afQty = "", status = "", rifType = "";

	/**
	 * Adding a field means updating this copy list, setField, toColoredField and the enum
	 * together; Strings are immutable, so sharing the references is enough to keep the copy
	 * independent.
	 */
	public PushSOrderRes_Garvario copy()
	{
		PushSOrderRes_Garvario newObj = new PushSOrderRes_Garvario();
		newObj.fCode = this.fCode;
		newObj.errCode = this.errCode;
		newObj.errorMsg = this.errorMsg;
		newObj.netNo = this.netNo;
		newObj.stockId = this.stockId;
		newObj.stockName = this.stockName;
		newObj.eType = this.eType;
		newObj.tType = this.tType;
		newObj.oType = this.oType;
		newObj.bsType = this.bsType;
		newObj.mType = this.mType;
		newObj.qty = this.qty;
		newObj.price = this.price;
		newObj.pCond = this.pCond;
		newObj.afQty = this.afQty;
		newObj.status = this.status;
		newObj.rifType = this.rifType;
		return newObj;
	}

	public boolean isDisconnected()
	{
		// Compared with the enum constant's toString text, so the match depends on that constant's
		// string form.
		if (errCode.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString()))
			return true;
		else
			return false;
	}

	/**
	 * Every case uses the same white colour, and all seventeen constants have a case, so only a
	 * null argument escapes; that throws NullPointerException at the switch.
	 */
	public DefaultColorTheme toColoredField(PushSOrderRes_Garvario_EnumType enumType)
	{
		DefaultColorTheme coloredField = null;
		switch (enumType)
		{
		case FCode:
			coloredField = new DefaultColorTheme(fCode, Colors.HEX_WHITE_COLOR.toString());
			break;
		case ErrCode:
			coloredField = new DefaultColorTheme(errCode, Colors.HEX_WHITE_COLOR.toString());
			break;
		case ErrorMsg:
			coloredField = new DefaultColorTheme(errorMsg, Colors.HEX_WHITE_COLOR.toString());
			break;
		case NetNo:
			coloredField = new DefaultColorTheme(netNo, Colors.HEX_WHITE_COLOR.toString());
			break;
		case StockId:
			coloredField = new DefaultColorTheme(stockId, Colors.HEX_WHITE_COLOR.toString());
			break;
		case StockName:
			coloredField = new DefaultColorTheme(stockName, Colors.HEX_WHITE_COLOR.toString());
			break;
		case EType:
			coloredField = new DefaultColorTheme(eType, Colors.HEX_WHITE_COLOR.toString());
			break;
		case TType:
			coloredField = new DefaultColorTheme(tType, Colors.HEX_WHITE_COLOR.toString());
			break;
		case OType:
			coloredField = new DefaultColorTheme(oType, Colors.HEX_WHITE_COLOR.toString());
			break;
		case BSType:
			coloredField = new DefaultColorTheme(bsType, Colors.HEX_WHITE_COLOR.toString());
			break;
		case MType:
			coloredField = new DefaultColorTheme(mType, Colors.HEX_WHITE_COLOR.toString());
			break;
		case Qty:
			coloredField = new DefaultColorTheme(qty, Colors.HEX_WHITE_COLOR.toString());
			break;
		case Price:
			coloredField = new DefaultColorTheme(price, Colors.HEX_WHITE_COLOR.toString());
			break;
		case PCond:
			coloredField = new DefaultColorTheme(pCond, Colors.HEX_WHITE_COLOR.toString());
			break;
		case AFQty:
			coloredField = new DefaultColorTheme(afQty, Colors.HEX_WHITE_COLOR.toString());
			break;
		case Status:
			coloredField = new DefaultColorTheme(status, Colors.HEX_WHITE_COLOR.toString());
			break;
		case RifType:
			coloredField = new DefaultColorTheme(rifType, Colors.HEX_WHITE_COLOR.toString());
			break;
		}
		return coloredField;
	}

	public String getOrderTypeText()
	{
		String orderTypeText = "";
		// Codes "1" and "8" share the first text; any other code is put in front of the suffix,
		// e.g. fCode "5" gives "5回報" and an empty fCode gives "回報".
		if (fCode.equals("8") || fCode.equals("1"))
			orderTypeText = "委託回報";
		else if (fCode.equals("2"))
			orderTypeText = "成交回報";
		else
			orderTypeText = fCode + "回報";
		return orderTypeText;
	}

	public String getStatusText()
	{
		String statusText = "";
		// Within each branch the oType check runs after the status check and overrides it: errCode
		// "0000" with status "F" and oType "" gives "委託成交", but with oType "C" gives "改量成功".
		if (errCode.equals("0000"))
		{
			statusText = "委託成功";
			if (status.equals("F"))
				statusText = "委託成交";
			if (oType.equals("C"))
				statusText = "改量成功";
			else if (oType.equals("D"))
				statusText = "刪單成功";
			else if (oType.equals("P"))
				statusText = "改價成功";
		}
		else if (errCode.equals("9998"))
		{
			statusText = "委託處理";
			if (oType.equals("C"))
				statusText = "改量處理";
			else if (oType.equals("D"))
				statusText = "刪單處理";
			else if (oType.equals("P"))
				statusText = "改價處理";
		}
		else if (errCode.equals("9997"))
		{
			statusText = "預約單委託";
			if (oType.equals("C"))
				statusText = "預約單減量成功";
			else if (oType.equals("D"))
				statusText = "預約單刪單成功";
			else if (oType.equals("P"))
				statusText = "預約單改價成功";
		}
		else if (errCode.equals("6005") || errCode.equals("2001"))
		{
			statusText = "驗簽失敗";
		}
		else if (errCode.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString()))
		{
			statusText = errorMsg;
		}
		else
		{
			// Unlisted error codes fall here: status "" gives the generic failure text, while any
			// non-empty status, say "X", is returned as is.
			statusText = "委託失敗";
			if (status.length() > 0)
				statusText = status;
		}
		return statusText;
	}

	public DefaultColorTheme getField(PushSOrderRes_Garvario_EnumType enumType)
	{
		return toColoredField(enumType);
	}

	/**
	 * Same result as getField; both delegate to toColoredField.
	 */
	public DefaultColorTheme getCell(PushSOrderRes_Garvario_EnumType enumType)
	{
		return toColoredField(enumType);
	}

	public void setField(PushSOrderRes_Garvario_EnumType enumType, String value)
	{
		// Plain assignment: a later call for the same constant replaces the earlier value.
		switch (enumType)
		{
		case FCode:
			fCode = value;
			break;
		case ErrCode:
			errCode = value;
			break;
		case ErrorMsg:
			errorMsg = value;
			break;
		case OType:
			oType = value;
			break;
		case StockId:
			stockId = value;
			break;
		case StockName:
			stockName = value;
			break;
		case Qty:
			qty = value;
			break;
		case Price:
			price = value;
			break;
		case BSType:
			bsType = value;
			break;
		case Status:
			status = value;
			break;
		case EType:
			eType = value;
			break;
		case TType:
			tType = value;
			break;
		case MType:
			mType = value;
			break;
		case PCond:
			pCond = value;
			break;
		case AFQty:
			afQty = value;
			break;
		case NetNo:
			netNo = value;
			break;
		case RifType:
			rifType = value;
			break;
		}
	}

	public enum PushSOrderRes_Garvario_EnumType
	{
		FCode, ErrCode, ErrorMsg, NetNo, StockId, StockName, EType, TType, OType, BSType, MType, Qty, Price, PCond, AFQty, Status, RifType
	}
}
