/*
 * Holds a parsed reply as two ordered lists, detail rows and profit rows, which the parser fills
 * one row at a time. Cells are read back by row index and key. The base class is given the success
 * code and the one code treated as a disconnect.
 */
package telbeVik.format.SBRealized;

import java.util.ArrayList;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class SolmeFenResponse extends GainsResultBase {

	private ArrayList<RealizedDetailData>	details		= null;
	private ArrayList<RealizedProfitData>	profits		= null;

	public SolmeFenResponse() {
		details = new ArrayList<RealizedDetailData>();
		details.clear();

		profits = new ArrayList<RealizedProfitData>();
		profits.clear();

	}

	@Override
	protected String getDisconnectErrorCode() {

		// Only the disconnectOldGw code counts as a disconnect, and any other code gives null.
		// code must be set first, or equals() throws.
		if (code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString()))
			return (UserDefine_Garvario.QueryResult.disconnectOldGw.toString());

		return (null);
	}

	@Override
	protected String getSuccessCode() {
		return (UserDefine_Garvario.QueryResult.success.toString());
	}

	public DefaultColorTheme getDetailValue(SBSolmeFenResDetailDataEnumType_Garvario key, int index) {

		if (details == null)
			return null;

		// An index at or past the end returns null instead of throwing; a negative index passes
		// this check and makes get throw.
		if (details.size() > index) {
			return details.get(index).getCell(key);
		} else {
			return null;
		}
	}

	public DefaultColorTheme getProfitValue(SBSolmeFenResProfitDataEnumType_Garvario key, int index) {

		if (profits == null)
			return null;

		// Same bounds rule as getDetailValue, applied to the profit rows.
		if (profits.size() > index) {
			return profits.get(index).getCell(key);
		} else {
			return null;
		}
	}

	public ArrayList<RealizedDetailData> getDetails() {
		return details;
	}

	public ArrayList<RealizedProfitData> getProfits() {
		return profits;
	}

	/**
	 * The list is created here if it is null, and rows are kept in the order they are added.
	 */
	public void addDetail(RealizedDetailData d) {

		if (details == null)
			details = new ArrayList<RealizedDetailData>();
	
		details.add(d);
	}

	public void addProfit(RealizedProfitData p) {
		if (profits == null)
			profits = new ArrayList<RealizedProfitData>();
	
		profits.add(p);
	}

	public void setValue(SBSolmeFenResEnumType_Garvario key, Object value) {

		// Keys without a case return at default and change nothing.
		switch (key) {
			case Bhno:
				// The class name is compared as text, so a value passes only if its class is
				// exactly String.
				if (!value.getClass().getName().equals(String.class.getName()))
					return;
				break;
			case Cseq:
				if (!value.getClass().getName().equals(String.class.getName()))
					return;
				break;
			case RespTime:
				if (!value.getClass().getName().equals(String.class.getName()))
					return;
				break;
			case Sno:
				if (!value.getClass().getName().equals(String.class.getName()))
					return;
				break;
			case AddDetailData:
				if (details == null)
					details = new ArrayList<RealizedDetailData>();

				// An exact class-name match is needed, so an instance of a subclass of
				// RealizedDetailData is not added.
				if (value.getClass().getName().equals(RealizedDetailData.class.getName()))
					details.add((RealizedDetailData) value);
			case AddProfitsData:
				if (profits == null)
					profits = new ArrayList<RealizedProfitData>();

				if (value.getClass().getName().equals(RealizedProfitData.class.getName()))
					profits.add((RealizedProfitData) value);
				return;
			default:
				return;
		}
		String text = (String) value;
	}
}
