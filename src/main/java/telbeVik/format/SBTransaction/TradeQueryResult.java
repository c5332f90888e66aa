/*
 * Collects a trade query's TradeDetail list along with the response code and message, and reports
 * success, no data or disconnect from that code.
 */
package telbeVik.format.SBTransaction;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class TradeQueryResult extends SBTransactionResult {
    private ArrayList<TradeDetail> trades = null;

    public TradeQueryResult(){
        if(trades == null) trades = new ArrayList<TradeDetail>();
        trades.clear();
    }

    /**
     * Returns the disconnectNewGw code only when the response code equals it; any other code
     * yields null.
     */
    @Override
    protected String getDisconnectErrorCode() {
        if (code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString())) { //-disconnected
            return UserDefine_Garvario.QueryResult.disconnectNewGw.toString();
        }

        return null;
    }

    /**
     * Any code other than nodata, error codes included, is reported as success here.
     */
    @Override
    protected String getSuccessCode() {
        return code.equals(UserDefine_Garvario.QueryResult.nodata.toString()) ? UserDefine_Garvario.QueryResult.nodata.toString() : UserDefine_Garvario.QueryResult.success.toString();
    }

    public ArrayList<TradeDetail> getTrades() {
        return trades;
    }

    public void addTrade(TradeDetail trade) {
        if (trades == null) trades = new ArrayList<>();

        trades.add(trade);
    }

    /**
     * Only ErrCode and ErrMsg are stored, into code and name; every other type is ignored.
     */
    public void setErrorValue(SBTransactionResEnumType_GarvarioG type, String value){
        switch(type){
            case ErrCode : {
                code = value;
                break;
            }

            case ErrMsg : {
                name = value;
                break;
            }

            default:
                break;
        }
    }

}
