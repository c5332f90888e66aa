/*
 * Holds a parsed transaction reply: a result code and message set through setResultField, plus a
 * list of records, and maps that code onto the success and disconnect codes the base class asks
 * for.
 */
package telbeVik.format.FTransaction;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class FTransactionResponse extends TransactionResultBase{
	private ArrayList<ResponseRecord> records=null;
	
	public FTransactionResponse(){
		records=new ArrayList<ResponseRecord>();
		records.clear();
	}

	@Override
	protected String getDisconnectErrorCode(){
		// Yields the disconnect code only on an exact match with disconnectOldGw, else null.
		if(code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString()))
			return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
		else
			return null;
	}

	@Override
	protected String getSuccessCode() {
		// noData is reported as itself; every other code is reported as success.
		if(code.equals(UserDefine_Garvario.QueryResult.noData.toString()))
			return UserDefine_Garvario.QueryResult.noData.toString();
		else
			return UserDefine_Garvario.QueryResult.success.toString();
	}

	public ArrayList<ResponseRecord> getRecords() {
		return records;
	}
	public void addRecord(ResponseRecord record){
		if(records==null) records=new ArrayList<ResponseRecord>();
		records.add(record);
	}

	/**
	 * Only ErrCode and ErrMsg are stored, into code and name; other types are ignored.
	 */
	public void setResultField(FTransactionResEnumType_Garvario type,String value){
		switch(type){
		case ErrCode:
			code=value;
			break;
		case ErrMsg:
			name=value;
			break;
		default:
			break;
		}
	}
	

}
