/*
 * Holds one group from a query reply: its sequence number, its name and a list of symbols.
 * QueryResponseParser fills it through setValue, and QueryResponse reads it through getValue and
 * getSymbolValue.
 */
package telbeVik.format.UserCloudPortfolio;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

/**
 * 雲端套表群組劃分
 * 
 * 存放回應資料(使用多個去存放)
 */
public class PortfolioGroupData {

	/** 套表配置編號 */
	private String groupSeq = "";

	/** 套表配置名稱 */
	private String groupName = "";

	/** 套表配置商品標的物 */
	private ArrayList<PortfolioSymbolData> symbols = null;

	public Object getValue(UserCloudPortfolioResEnumTypeGroup_Garvario EnumType) {
		switch (EnumType) {
		case groupseq:
			// The text fields are returned wrapped in a DefaultColorTheme colored white;
			// QueryResponse uses the getName of the groupseq theme as its map key.
			return new DefaultColorTheme(groupSeq, Colors.HEX_WHITE_COLOR.toString());
		case groupname:
			return new DefaultColorTheme(groupName, Colors.HEX_WHITE_COLOR.toString());
		case symbolset:
			// This returns the list itself, which stays null until the first symbolset value is
			// added.
			return symbols;
		default:
			return null;
		}
	}

	/**
	 * 取得套表內商品資料
	 * 
	 * @param EnumType
	 *            要取得的欄位內容
	 * @param symbolNum
	 *            商品序號
	 * @return 動態內容值
	 */
	public Object getSymbolValue(UserCloudPortfolioResEnumTypeSymbol_Garvario EnumType, int symbolNum) {
		if (symbols != null) {
			// An index at or past the list size, or a group with no symbols, yields null; for
			// example, with two symbols, index 2 returns null.
			if (symbols.size() > symbolNum) {
				return symbols.get(symbolNum).getValue(EnumType);
			}
		}

		return null;
	}

	/**
	 * 取得商品資料清單
	 */
	public ArrayList<PortfolioSymbolData> getSymbols() {
		return symbols;
	}

	public void setValue(UserCloudPortfolioResEnumTypeGroup_Garvario EnumType, Object content) {
		switch (EnumType) {
		case groupseq:
			this.groupSeq = (String) content;
			break;
		case groupname:
			this.groupName = (String) content;
			break;
		case symbolset:
			// The list is created on the first symbol, and each later call appends to it, so
			// symbols are kept in the order they were parsed and duplicates are kept too.
			if (symbols == null)
				symbols = new ArrayList<PortfolioSymbolData>();
			symbols.add((PortfolioSymbolData) content);
			break;
		default:
			break;
		}
	}
}
