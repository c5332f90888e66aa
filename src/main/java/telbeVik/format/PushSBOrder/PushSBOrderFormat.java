/*
 * Turns the element events of one pushed order XML record into a PushSBOrderRes_GarvarioG. reset
 * supplies a fresh record, isAccepted filters element names against the keys list, and
 * onEndElement stores each accepted element's text in the matching enum slot. getResult then hands
 * out response.copy() of the record that was filled. The parser holds a single mutable record in a
 * field, so one instance serves one parse at a time.
 */
package telbeVik.format.PushSBOrder;

import java.util.ArrayList;

import telbeVik.format.PushSBOrder.PushSBOrderRes_GarvarioG.PushSBOrderRes_EnumType_GarvarioG;

/**
 * Collects one pushed order record from XML into a PushSBOrderRes_GarvarioG, one field per element.
 * Element names are matched exactly and case-sensitively.
 */
public class PushSBOrderFormat extends PushSBOrderParserBase
{
	/**
	 * Record being filled; reset replaces it with a new object rather than clearing it, so values
	 * from one parse never carry into the next.
	 */
	private PushSBOrderRes_GarvarioG response = null;
	/**
	 * Element names this parser accepts; filled once in the constructor and only read afterwards.
	 * Each entry also needs a branch in onEndElement, or its text is accepted and then dropped.
	 */
	private ArrayList<String> keys = new ArrayList<String>();

	/**
	 * Registers the 48 accepted element names; their order only affects how soon isAccepted finds
	 * a match, not which fields are stored.
	 */
	public PushSBOrderFormat()
	{
		// Names are exactly as they appear in the XML; "stk_src" is listed last here but tested
		// near the top of onEndElement, which makes no difference because every lookup is an exact
		// match.
		keys.add("aft_qty");
		keys.add("bfc_qty");
		keys.add("bhno");
		keys.add("bs");
		keys.add("bs_txt");
		keys.add("cd_flag");
		keys.add("com_kind");
		keys.add("comp");
		keys.add("cseq");
		keys.add("del_qty");
		keys.add("e_type");
		keys.add("err_code");
		keys.add("err_msg");
		keys.add("fcode");
		keys.add("force_flag");
		keys.add("idno");
		keys.add("ipodr_flag");
		keys.add("m_t_seq");
		keys.add("m_type");
		keys.add("m_type_txt");
		keys.add("o_date");
		keys.add("o_no");
		keys.add("o_orign");
		keys.add("o_price");
		keys.add("o_qty");
		keys.add("o_status");
		keys.add("o_status_txt");
		keys.add("o_time");
		keys.add("o_type");
		keys.add("operators");
		keys.add("pcond");
		keys.add("recmdbroker");
		keys.add("resp_time");
		keys.add("sales");
		keys.add("settle_type");
		keys.add("share");
		keys.add("sno");
		keys.add("st_price");
		keys.add("st_qty");
		keys.add("stk_nm");
		keys.add("stk");
		keys.add("subaccount");
		keys.add("t_date");
		keys.add("t_seq");
		keys.add("t_time");
		keys.add("t_type");
		keys.add("total_st_qty");
		keys.add("stk_src");
	}

	@Override
	public Object getResult()
	{
		// Requires reset to have run at least once, since response starts as null and would throw
		// NullPointerException here.
		return this.response.copy();
	}

	@Override
	protected void reset()
	{
		this.response = new PushSBOrderRes_GarvarioG();
	}

	@Override
	protected boolean isAccepted(String key)
	{
		// Linear, case-sensitive scan of the 48 names; a null key matches nothing because
		// String.equals(null) is false, so it returns false instead of throwing.
		for(String item: keys)
            if(item.equals(key)==true)
            	return true;
        return false;
	}

	@Override
	protected void onEndElement(String key, String value)
	{
		// Matching is exact, so "stk" and "stk_nm" never collide and branch order carries no
		// meaning; a name with no branch is ignored without error. XML names do not always echo
		// their enum constants, e.g. "o_date" goes to OrdDate and "stk" to StkID, so check both
		// sides when adding a field.
		if (key.equals("aft_qty"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.AftQty, value);
		else if (key.equals("bfc_qty"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.BfcQty, value);
		else if (key.equals("stk_src"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.StkSrc, value);
		else if (key.equals("bhno"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Bhno, value);
		else if (key.equals("bs"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Bs, value);
		else if (key.equals("bs_txt"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.BsTxt, value);
		else if (key.equals("cd_flag"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.CdFlag, value);
		else if (key.equals("com_kind"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.ComKind, value);
		else if (key.equals("comp"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Comp, value);
		else if (key.equals("cseq"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Cseq, value);
		else if (key.equals("del_qty"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.DelQty, value);
		else if (key.equals("e_type"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.EType, value);
		else if (key.equals("err_code"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.ErrCode, value);
		else if (key.equals("err_msg"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.ErrMsg, value);
		else if (key.equals("fcode"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Fcode, value);
		else if (key.equals("force_flag"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.ForceFlag, value);
		else if (key.equals("idno"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Idno, value);
		else if (key.equals("ipodr_flag"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.IpodrFlag, value);
		else if (key.equals("m_t_seq"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.MTSeq, value);
		else if (key.equals("m_type"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.MType, value);
		else if (key.equals("m_type_txt"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.MTypeTxt, value);
		else if (key.equals("o_date"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.OrdDate, value);
		else if (key.equals("o_no"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.OrdNo, value);
		else if (key.equals("o_orign"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.OrdOrign, value);
		else if (key.equals("o_price"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.OrdPrice, value);
		else if (key.equals("o_qty"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.OrdQty, value);
		else if (key.equals("o_status"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.OrdStatus, value);
		else if (key.equals("o_status_txt"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.OrdStatusTxt, value);
		else if (key.equals("o_time"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.OrdTime, value);
		else if (key.equals("o_type"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.OrdType, value);
		else if (key.equals("operators"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Operators, value);
		else if (key.equals("pcond"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Pcond, value);
		else if (key.equals("recmdbroker"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Recmdbroker, value);
		else if (key.equals("resp_time"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.RespTime, value);
		else if (key.equals("sales"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Sales, value);
		else if (key.equals("settle_type"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.SettleType, value);
		else if (key.equals("share"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Share, value);
		else if (key.equals("sno"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Sno, value);
		else if (key.equals("st_price"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.StPrice, value);
		else if (key.equals("st_qty"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.StQty, value);
		else if (key.equals("stk_nm"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.StkName, value);
		else if (key.equals("stk"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.StkID, value);
		else if (key.equals("subaccount"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.Subaccount, value);
		else if (key.equals("t_date"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.TDate, value);
		else if (key.equals("t_seq"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.TSeq, value);
		else if (key.equals("t_time"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.TTime, value);
		else if (key.equals("t_type"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.TType, value);
		else if (key.equals("total_st_qty"))
			response.setValue(PushSBOrderRes_EnumType_GarvarioG.TotalStQty, value);
	}

}
