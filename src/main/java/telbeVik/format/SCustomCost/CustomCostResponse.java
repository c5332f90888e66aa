/*
 * Result of one custom cost query: the error code and message from the reply header, plus the
 * parsed detail records in arrival order.
 */
package telbeVik.format.SCustomCost;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class CustomCostResponse extends DisconnectResult {
    private ArrayList<CustomCostRecord> records = null;

    public CustomCostResponse() {
        records = new ArrayList<>();
    }
    /**
     * Only the disconnectOldGw result is reported as a disconnect code; any other code gives null.
     */
    @Override
    protected String getDisconnectErrorCode() {
        if (code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString()))
            return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
        return null;
    }

    @Override
    protected String getSuccessCode() {
        return UserDefine_Garvario.QueryResult.success.toString();
    }

    /**
     * Returns the first record whose seqNo text equals the argument, or null. Records built
     * without a seqno tag hold the empty string, so an empty argument matches the first of them.
     */
    public CustomCostRecord findBySeqNo(String seqNo) {
        if (records != null) {
            for (CustomCostRecord p : records) {
                if (p.getCell(SCustomCostResDataEnumType_Garvario.SeqNo).getText().equals(seqNo))
                    return p;
            }
        }
        return null;
    }

    public void addRecord(CustomCostRecord record) {
        if (records == null) {
            records = new ArrayList<>();
        }
        records.add(record);
    }

    /**
     * ErrorCode and ErrorMsg land in the inherited code and name fields; the other header types
     * are cast but not stored.
     */
    public void setHeaderValue(SCustomCostResEnumType_Garvario dataType, Object value) {
        switch (dataType) {
            case FCode:
            case Sid:
            case Sip:
            case Comp:
            case Bhno:
            case Cseq:
                {
                    // echoed header fields are not kept
                    String headerValue = (String) value;
                    break;
                }
            case ErrorCode:
                code = (String) value;
                break;
            case ErrorMsg:
                name = (String) value;
                break;
        }
    }
}
