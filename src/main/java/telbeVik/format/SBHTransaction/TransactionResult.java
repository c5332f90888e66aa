/*
 * Holds the outcome of a transaction-detail query: the status code and message from the response
 * header plus the list of parsed trade rows. ResponseParser fills it through setField and
 * addRecord, and the overrides turn the stored code into the status values the base classes
 * report.
 */
package telbeVik.format.SBHTransaction;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class TransactionResult extends TransactionResultBase {

    private ArrayList<ResultRow> records = null;

    public TransactionResult(){
        records = new ArrayList<ResultRow>();
        records.clear();
    }

    /**
     * 取得斷線錯誤代碼
     *
     * @return 錯誤代碼為斷線時回傳斷線代碼，否則為 null
     */
    @Override
    protected String getDisconnectErrorCode() {
        // Only the disconnectNewGw code is reported as a disconnect; any other code gives null.
        if (code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString()))
            return UserDefine_Garvario.QueryResult.disconnectNewGw.toString();
        return null;
    }

    /**
     * 取得資料狀態資料
     *
     * @return 資料狀態
     */
    @Override
    protected String getSuccessCode() {

        // nodata passes through unchanged; every other code maps to success.
        return this.code.equals(UserDefine_Garvario.QueryResult.nodata.toString()) ? UserDefine_Garvario.QueryResult.nodata.toString() : UserDefine_Garvario.QueryResult.success.toString();
    }

    /**
     * Returns the live list, so changes made by the caller alter this result.
     */
    public ArrayList<ResultRow> getRecords(){
        return records;
    }

    public void addRecord( ResultRow resultRow){
        if(records == null){
            records = new ArrayList<>();
        }
        records.add(resultRow);
    }

    /**
     * Only ErrCode and ErrMsg are kept, in code and name; the other header fields are accepted and
     * dropped.
     */
    public void setField(SBHTransactionResEnumType_GarvarioG enumType,String value) {
        switch(enumType){
            case ErrCode:
                this.code = value;
                break;
            case ErrMsg:
                this.name = value;
                break;
            case Bhno:
                break;
            case Account:
                break;
            case XmlType:
                break;
        }
    }
}
