/*
 * Holds the parsed reply to the query: summary strings for branch, account, volume, and cost,
 * income, profit and ratio in three currencies, plus a list of SolmeFenDetail rows.
 * SolmeFenXmlParser writes into it through setValue, keyed by SSolmeFenResEnumType_Garvario.
 * Display code reads back through cellFor for summary cells and detailValue for row cells, each
 * giving a DefaultColorTheme of text and color. The inherited code and name fields hold the error
 * code and message, and getDisconnectErrorCode compares code against the disconnect code.
 */
package telbeVik.format.SRealized;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import java.util.ArrayList;

import format.NumberFormatter;
import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

public class SolmeFenResponse extends SolmeFenResultBase {

	/**
	 * Every summary field starts as an empty string, so a reply that omits a tag leaves that cell
	 * blank rather than null.
	 */
	private String branchNo = "", account = "", tradeVolume = "", income = "", cost = "", profit = "", plRatio="", costUsd="",
			incomeUsd="", profitUsd="", plRatioUsd = "", costCny="", incomeCny = "", profitCny="", 
			plRatioCny = "", seqNo = "";
	private ArrayList<SolmeFenDetail> details = null;

	/**
	 * The list is created here, so details is non-null from the start and getDetails returns an
	 * empty list before any rows are added.
	 */
	public SolmeFenResponse() {
		details = new ArrayList<SolmeFenDetail>();
		details.clear();
	}

	//회선 끊김 판단 규격
	@Override
	protected String getDisconnectErrorCode() {
		// Returns the code only when code matches it exactly. Null tells the caller the reply
		// is not a disconnect.
		if (code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())) {
			return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
		}
		return null;   
	}

	@Override
	protected String getSuccessCode() {
		return UserDefine_Garvario.QueryResult.success.toString();
	}

	/**
	 * Returns null when index is past the end: with three rows, index 2 gives the last row and
	 * index 3 gives null. A negative index passes the check and makes ArrayList.get throw.
	 */
	public DefaultColorTheme detailValue(SSolmeFenResDetailDataEnumType_Garvario eType, int index) {
		if ( (details != null) && (details.size() > index) )
			return details.get(index).getDisplayValue(eType);
		else
			return null;
	}

	/**
	 * Identity fields and the error text come back raw in white; ratio and profit values go
	 * through GarvarioDefineHelper.formatRatio, which picks their text and color; cost and income
	 * go through NumberFormatter.formatSmart in grey. Any other type, AddData included, gives
	 * null.
	 */
	public DefaultColorTheme cellFor(SSolmeFenResEnumType_Garvario eType) {
		switch (eType) {
		case Bhno:
			return new DefaultColorTheme(branchNo, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());

		case Account:
			return new DefaultColorTheme(account, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());        

		case TradeVol:
			return new DefaultColorTheme(tradeVolume, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());        

		case pl_ratio:
			return GarvarioDefineHelper.formatRatio(plRatio);

		case pl_ratioUSD:
			return GarvarioDefineHelper.formatRatio(plRatioUsd);
		
		case pl_ratioCNY:
			return GarvarioDefineHelper.formatRatio(plRatioCny);
		
		case Profit:
			// Profit amounts share the ratio formatter with the pl_ratio cases.
			return GarvarioDefineHelper.formatRatio(profit);

		case ProfitUSD:
			return GarvarioDefineHelper.formatRatio(profitUsd);
		
		case ProfitCNY:
			return GarvarioDefineHelper.formatRatio(profitCny);
		
		case Cost:
			return new DefaultColorTheme(NumberFormatter.formatSmart(cost), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		
		case CostUSD:
			return new DefaultColorTheme(NumberFormatter.formatSmart(costUsd), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		
		case CostCNY:
			return new DefaultColorTheme(NumberFormatter.formatSmart(costCny), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		
		case Income:
			return new DefaultColorTheme(NumberFormatter.formatSmart(income), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		
		case IncomeUSD:
			return new DefaultColorTheme(NumberFormatter.formatSmart(incomeUsd), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		
		case IncomeCNY:
			return new DefaultColorTheme(NumberFormatter.formatSmart(incomeCny), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		
		case ErrorCode:
			// code and name are inherited and are written by the ErrorCode and Errormsg cases of
			// setValue.
			return new DefaultColorTheme(code, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());

		case Errormsg:
			return new DefaultColorTheme(name, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
		
		case Sno:
			return new DefaultColorTheme(seqNo, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
		
		default:
			return null;
		}
	}
	/**
	 * Returns the list itself, not a copy, so changes made by the caller show in this response.
	 */
	public ArrayList<SolmeFenDetail> getDetails() {
		return details;
	}

	/**
	 * Stores a value only when its runtime class is exactly String, or exactly SolmeFenDetail
	 * for AddData. Any other type is dropped without notice. A null value throws at getClass(). A
	 * later call for the same type replaces the earlier value.
	 */
	public void setValue(SSolmeFenResEnumType_Garvario eType, Object value) {
		switch (eType) {
		case Bhno:
			if (value.getClass().getName().equals(String.class.getName()))
				branchNo = (String)value;
			break;

		case Account:
			if (value.getClass().getName().equals(String.class.getName()))
				account = (String)value;
			break;

		case TradeVol:
			if (value.getClass().getName().equals(String.class.getName()))
				tradeVolume = (String)value;
			break;

		case pl_ratio:
			if (value.getClass().getName().equals(String.class.getName()))
				plRatio = (String)value;
			break;

		case pl_ratioUSD:
			if (value.getClass().getName().equals(String.class.getName()))
				plRatioUsd = (String)value;
			break;
			
		case pl_ratioCNY:
			if (value.getClass().getName().equals(String.class.getName()))
				plRatioCny = (String)value;
			break;
			
		case Profit:
			if (value.getClass().getName().equals(String.class.getName()))
				profit = (String)value;
			break;

		case ProfitUSD:
			if (value.getClass().getName().equals(String.class.getName()))
				profitUsd = (String)value;
			break;
		
		case ProfitCNY:
			if (value.getClass().getName().equals(String.class.getName()))
				profitCny = (String)value;		
			break;
		
		case Cost:
			if (value.getClass().getName().equals(String.class.getName()))
				cost = (String)value;
			break;

		case CostUSD:
			if (value.getClass().getName().equals(String.class.getName()))
				costUsd = (String)value;
			break;
			
		case CostCNY:
			if (value.getClass().getName().equals(String.class.getName()))
				costCny = (String)value;
			break;
			
		case Income:
			if (value.getClass().getName().equals(String.class.getName()))
				income = (String)value;
			break;

		case IncomeUSD:
			if (value.getClass().getName().equals(String.class.getName()))
				incomeUsd = (String)value;
			break;
			
		case IncomeCNY:
			if (value.getClass().getName().equals(String.class.getName()))
				this.incomeCny = (String)value;
			break;
			
		case ErrorCode:
			// Writes the inherited code field that getDisconnectErrorCode compares.
			if (value.getClass().getName().equals(String.class.getName()))
				code = (String)value;
			break;

		case Errormsg:
			if (value.getClass().getName().equals(String.class.getName()))
				name = (String)value;
			break;

		case Sno:
			if (value.getClass().getName().equals(String.class.getName()))
				seqNo = (String)value;
			break;
			
		case AddData:
			// Each AddData call appends one row, duplicates included, so rows keep the order in
			// which the parser adds them.
			if (details == null) details = new ArrayList<SolmeFenDetail>();
			if (value.getClass().getName().equals(SolmeFenDetail.class.getName()))
				details.add((SolmeFenDetail)value);
			break;

		default:
			break;
		}
	}

}
