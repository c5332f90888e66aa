/*
 * Holds a parsed query reply: the error code and message in inherited fields, and the groups in a
 * map. Each group is keyed by getName of the theme built from its groupSeq. Lookups by group
 * number turn the number into its decimal string, so group 3 is found only under the key "3".
 */
package telbeVik.format.UserCloudPortfolio;

import java.util.HashMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;
import telbeVik.status.ColorTheme;
import telbeVik.status.DefaultColorTheme;

/**
 * 給予Response分公司的資料結果之欄位
 */
public class QueryResponse extends CloudPortfolioQueryResBase {

	// GROUP
	private HashMap<String, PortfolioGroupData> groupMap = null;

	public QueryResponse() {
		groupMap = new HashMap<String, PortfolioGroupData>();
		groupMap.clear();
	}

	@Override
	protected String getDisconnectErrorCode() {
		// Reports the disconnect code only when the stored code equals it exactly; every other
		// code yields null.
		if (code.equals(QueryResult.disconnectOldGw.toString()))
			return QueryResult.disconnectOldGw.toString();
		return null;
	}

	@Override
	protected String getSuccessCode() {
		return QueryResult.success.toString();
	}

	/**
	 * 取得內容
	 * 
	 * @param EnumType
	 *            要取得的欄位內容
	 * @return 動態內容值
	 */
	public Object getGroupValue(UserCloudPortfolioResEnumTypeGroup_Garvario EnumType, int groupNum) {
		// For example, groupNum 1 becomes "1", so a group stored under "01" is not found, and a
		// missing key returns null.
		String groupKey = Integer.toString(groupNum);

		if (groupMap != null) {
			if (groupMap.containsKey(groupKey)) {
				return groupMap.get(groupKey).getValue(EnumType);
			}
		}

		return null;
	}

	public Object getSymbolValue(UserCloudPortfolioResEnumTypeSymbol_Garvario EnumType, int groupNum, int symbolNum) {
		String groupKey = Integer.toString(groupNum);

		if (groupMap != null) {
			if (groupMap.containsKey(groupKey)) {
				// This returns null if the group is missing or the symbol index is at or past that
				// group's symbol count.
				return groupMap.get(groupKey).getSymbolValue(EnumType, symbolNum);
			}
		}

		return null;
	}

	public HashMap<String, PortfolioGroupData> getGroups() {
		// This returns the live map, so any change a caller makes to it changes this response.
		return groupMap;
	}

	public void setValue(UserCloudPortfolioResEnumType_Garvario EnumType, Object content) {
		switch (EnumType) {
		case errorcode:
			this.code = (String) content;
			break;
		case msg:
			this.name = (String) content;
			break;
		case groupset:
			if (groupMap == null) {
				groupMap = new HashMap<String, PortfolioGroupData>();
			}
			PortfolioGroupData groupData = (PortfolioGroupData) content;
			// The group is keyed by its own groupseq, so a later group with the same sequence
			// replaces the earlier one in the map.
			ColorTheme groupseq = (DefaultColorTheme) groupData.getValue(UserCloudPortfolioResEnumTypeGroup_Garvario.groupseq);
			groupMap.put(groupseq.getName(), groupData);

			break;
		case idno:
			String idno = (String) content;
			break;
		default:
			break;
		}
	}
}
