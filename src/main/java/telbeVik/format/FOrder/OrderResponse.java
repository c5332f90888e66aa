/*
 * Holds the parsed result of an order query: a code and a message set through setField, a list of
 * legs, a list of records and a count. A parser fills it through addLeg and addRecord. count rises
 * only for records whose leg number is "1" or empty, so a two-leg order is counted once.
 */
package telbeVik.format.FOrder;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class OrderResponse extends OrderFormatBase
{
    private ArrayList<OrderRecord> legs = null;
    private ArrayList<OrderRecord> records = null;
    private int count = 0;
    
    public OrderResponse()
    {
        legs = new ArrayList<OrderRecord>();
        records = new ArrayList<OrderRecord>();
        legs.clear();
        records.clear();
        count = 0;
    }
    
    @Override
    protected String getDisconnectErrorCode()
    {
        // Any code other than disconnectOldGw gives null.
        if(code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())) {
            return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
        }
        return null;
    }
    
    @Override
    protected String getSuccessCode()
    {
        // Any code other than noData, error codes included, is reported as success.
        return (code.equals(UserDefine_Garvario.QueryResult.noData.toString())) ?
                    UserDefine_Garvario.QueryResult.noData.toString() : 
                        UserDefine_Garvario.QueryResult.success.toString();
    }

    public ArrayList<OrderRecord> getLegs() {
        return legs;
    }
    public ArrayList<OrderRecord> getRecords() {
        return records;
    }
    public int getCount() {
        return count;
    }
    
    public void addLeg(OrderRecord record)
    {
        if(legs == null)
        {
            legs = new ArrayList<OrderRecord>();
        }
        legs.add(record);
    }
    
    public void addRecord(OrderRecord record, String legNo)
    {
        if(records == null)
        {
            records = new ArrayList<OrderRecord>();
        }
        records.add(record);
        // For legNo "2" the record is stored but count stays as it was.
        if(legNo.equals("1") || legNo.isEmpty())
        {
            count++;
        }
    }
    
    public void setField(FOrderResEnumType_Garvario item, String value)
    {
        switch(item)
        {
            // Only ErrCode and Errormsg are kept; any other item, such as Account, falls to
            // default and is dropped.
            case ErrCode: code = value; break;
            case Errormsg: name = value; break;
            default: break;
        }
    }
}
