/*
 * Response for a bill table query: holds the inherited code and name fields together with the
 * parsed rows, and tells the status base which codes mean disconnect or success. The parser fills
 * it through setResponseField, and the view reads cells with getDetailValue.
 */
package telbeVik.format.SBBillTable;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class BillTableResult extends BillTableResponse {
    private ArrayList<BillTableDetail> details = new ArrayList<>();

    @Override
    protected String getDisconnectErrorCode() {
        // Only the disconnectNewGw code is reported as a disconnect; any other code returns null.
        if (code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString())) {
            return UserDefine_Garvario.QueryResult.disconnectNewGw.toString();
        }
        return null;
    }

    @Override
    protected String getSuccessCode() {
        // Returns nodata when the current code is nodata, and the success constant for any other
        // code.
        return code.equals(UserDefine_Garvario.QueryResult.nodata.toString()) ? UserDefine_Garvario.QueryResult.nodata.toString() :
                UserDefine_Garvario.QueryResult.success.toString();
    }

    /**
     * Returns null when the row is past the end; e.g. with 3 rows, row 3 gives null. A negative
     * row is not checked, so get throws IndexOutOfBoundsException.
     */
    public Object getDetailValue(SBBillTableResDetailDataEnumType_GarvarioG field, int row) {
        if (details == null || details.size() <= row) {
            return null;
        }
        return details.get(row).toCell(field);
    }

    public ArrayList<BillTableDetail> getDetails() {
        return details;
    }

    /**
     * Constants with no case are ignored. The value must be a String for errormsg and errorcode
     * and a BillTableDetail for add_data, or the cast throws ClassCastException.
     */
    public void setResponseField(SBBillTableResEnumType_GarvarioG field, Object value) {
        switch (field) {
            case errormsg:
                name = (String) value;
                break;

            case errorcode:
                code = (String) value;
                break;

            case add_data:
                if (details == null) {
                    details = new ArrayList<>();
                }
                details.add((BillTableDetail) value);
                break;
        }
    }
}
