/*
 * Maps the sixteen element names of a pushed order report onto PushSOrderRes_Garvario fields.
 * reset starts a fresh record, isAccepted lets only listed names through, and onEndElement assigns
 * the element text. getResult returns a field-by-field copy, so callers keep their result when the
 * parser runs again.
 */
package telbeVik.format.PushSOrder;

import java.util.ArrayList;

import telbeVik.format.PushSOrder.PushSOrderRes_Garvario.PushSOrderRes_Garvario_EnumType;

/**
 * Parses a pushed order report XML into a PushSOrderRes_Garvario.
 */
public class PushSOrderFormat extends PushSOrderBase
{
	/**
	 * Null until reset runs; getResult dereferences it directly.
	 */
	private PushSOrderRes_Garvario response = null;
	private ArrayList<String> keys = new ArrayList<String>();

	public PushSOrderFormat()
	{
		// Several XML names differ from the field they fill: "netseq" fills NetNo, "tqty" fills
		// Qty, "statustext" fills Status and "ordknd" fills RifType. No name maps to AFQty, so
		// that field stays empty after a parse.
		keys.add("fcode");
		keys.add("errorcode");
		keys.add("errormsg");
		keys.add("netseq");
		keys.add("stock");
		keys.add("stocknm");
		keys.add("etype");
		keys.add("ttype");
		keys.add("otype");
		keys.add("mtype");
		keys.add("bs");
		keys.add("tqty");
		keys.add("price");
		keys.add("pcond");
		keys.add("statustext");
		keys.add("ordknd");
	}

	@Override
	public Object getResult()
	{
		return this.response.copy();
	}

	@Override
	protected void reset()
	{
		this.response = new PushSOrderRes_Garvario();
	}

	@Override
	protected boolean isAccepted(String key)
	{
		// Exact, case-sensitive linear scan; a null key returns false.
		for(String item: keys)
            if(item.equals(key)==true)
            	return true;
        return false;
	}

	@Override
	protected void onEndElement(String key, String value)
	{
		// setField assigns plainly, so if an element appears twice the last text wins; an accepted
		// name with no branch here would be silently dropped.
		if(key.equals("fcode")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.FCode, value);
		else if(key.equals("errorcode")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.ErrCode, value);
		else if(key.equals("errormsg")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.ErrorMsg,value);
		else if(key.equals("otype")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.OType,value);
		else if(key.equals("stock")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.StockId, value);
		else if(key.equals("stocknm")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.StockName, value);
		else if(key.equals("tqty")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.Qty, value);
	    else if(key.equals("price")==true)
		    response.setField(PushSOrderRes_Garvario_EnumType.Price, value);
		else if(key.equals("bs")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.BSType, value);
		else if(key.equals("statustext")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.Status, value);
		else if(key.equals("etype")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.EType,value);
		else if(key.equals("ttype")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.TType,value);
		else if(key.equals("mtype")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.MType,value);
		else if(key.equals("pcond")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.PCond,value);
		else if(key.equals("netseq")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.NetNo,value);
		else if(key.equals("ordknd")==true)
			response.setField(PushSOrderRes_Garvario_EnumType.RifType,value);
	 }

}
