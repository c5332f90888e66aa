/*
 * Collects the parsed SBTrade reply: setField keeps the error message and code in the inherited
 * name and code fields and appends each trade row to items, which getValue reads by row index. The
 * overrides map the stored code to a disconnect code or a success code.
 */
package telbeVik.format.SBTrade;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class SBTradeResult extends DisconnectErrorBase {

	private ArrayList<TradeDetail> items = new ArrayList<>();
	private ArrayList<TradeDetail> details = null;
	SBTradeResult()
	{
		this.items = new ArrayList<>();
		this.details = new ArrayList<>();

		items.clear();
		details.clear();
	}

	@Override
	protected String getDisconnectErrorCode()
	{
		// Only the disconnectNewGw code is reported as a disconnect; for other codes the method
		// returns null.
		if (code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString())) {
			return UserDefine_Garvario.QueryResult.disconnectNewGw.toString();
		}
		return null;
	}

	@Override
	protected String getSuccessCode()
	{
		// 非查無資料即回傳成功
		return (code.equals(UserDefine_Garvario.QueryResult.nodata.toString())
			? UserDefine_Garvario.QueryResult.nodata : UserDefine_Garvario.QueryResult.success)
			.toString();
	}

	/**
	 * 參數中的Index是指取第幾筆資料，不是第幾個欄位
	 * 可以用查出最大筆數去跑迴圈取出每筆資料，也可以取得最後一筆資料
	 */

	public Object getValue(SBTradeResDeatilDataEnumType_GarvarioG putKey, int index)
	{
		// An index at or past items.size() gives null instead of throwing; with two rows, index 2
		// returns null.
		if (null != items && items.size() > index) {
			TradeDetail mdata = items.get(index);
			return mdata.getValue(putKey);
		}
		else {
			return null;
		}
	}

	public ArrayList<TradeDetail> getItems()
	{
		return items;
	}

	void addDetail(TradeDetail data)
	{
		if (details == null) {
			details = new ArrayList<>();
		}

		details.add(data);
	}

	public void setField(SBTradeResEnumType_GarvarioG putKey, Object putValue)
	{
		switch (putKey) {
			// Head fields are accepted here but not stored.
			case Bhno:
			case Account:
			case RespTime:
			case SNo:
			case IdNo:
				break;

			case add_data: {
				if (items == null) {
					items = new ArrayList<>();
				}

				items.add((TradeDetail) putValue);

			}
				break;
			case errormsg:
				name = ((String) putValue);
				break;
			case errorcode:
				code = ((String) putValue);
				break;
			default:
				break;
		}
	}

}
