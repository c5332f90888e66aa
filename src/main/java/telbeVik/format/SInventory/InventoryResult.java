/*
 * Holds the outcome of an inventory query: the error code and message go into the inherited code
 * and name fields, and detail rows are collected in a list filled through setField.
 */
package telbeVik.format.SInventory;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

public class InventoryResult extends BaseInventoryResult
{		
	/**
	 * Starts as an empty list; AddData appends to it and DetailData replaces its contents.
	 */
	private ArrayList<InventoryDetailData> details = null;

	public InventoryResult()
	{
		details = new ArrayList<InventoryDetailData> ();
	}
	
	@Override
	protected String getDisconnectErrorCode()
	{
		// Reports the code as a disconnect only when it equals disconnectOldGw; any other code
		// gives null.
		if(code.equals(QueryResult.disconnectOldGw.toString()))
			return QueryResult.disconnectOldGw.toString();
		else
			return null;
	}
	
	@Override
	protected String getSuccessCode()
	{
		return QueryResult.success.toString();
	}

	/**
	 * Returns one value from the detail row at position order, or null when there are too few
	 * rows, so order 2 with two rows gives null.
	 */
	public Object getValue(SInventoryResDetailDataEnumType_Garvario detailDataEnumType, int order)
	{	
		if(details != null && details.size() > order)
		{
			return details.get(order).getValue(detailDataEnumType);
		}
		else
		{
			return null;
		}
	}

	public ArrayList<InventoryDetailData> getDetails() 
	{
		return details;
	}
	
	public void setField(SInventoryResEnumType_Garvario enumType, Object value)
	{
		switch(enumType)
		{
			case Account:
			{			
				String accVal = (String)value;
			}
			break;
			
			case Bhno:
			{
				String bhnoVal = (String)value;				
			}
			break;
			
			case ErrorCode:
			{
				code = (String) value;
			}
			break;
			
			case Errormsg:
			{
				name = (String) value;
			}
			break;
			
			case AddData:
			{
				if(details == null)
				{
					details = new ArrayList<InventoryDetailData>();
				}
				
				details.add((InventoryDetailData)value);
			}
			break;
			
			// Clears the list first; a value that is not an ArrayList leaves it empty.
			case DetailData:
			{
				details.clear();
				  
				if(value instanceof ArrayList<?>)
				{
					for(int i = 0; i < ((ArrayList<?>) value).size(); i++)
					{
						details.add((InventoryDetailData) ((ArrayList<?>) value).get(i));
					}
				}
			}
		}
	}
}
