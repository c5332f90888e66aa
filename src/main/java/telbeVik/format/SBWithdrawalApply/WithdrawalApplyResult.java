/*
 * Holds the error code and message of a withdrawal response.
 */
package telbeVik.format.SBWithdrawalApply;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class WithdrawalApplyResult extends WithdrawalApplyResultBase {
    @Override
    protected String getDisconnectErrorCode() {
        return null;
    }
    @Override
    protected String getSuccessCode() {
        // When code is nodata, that string is returned as the success code; otherwise success is
        // returned.
        return code.equals(UserDefine_Garvario.QueryResult.nodata.toString()) ? UserDefine_Garvario.QueryResult.nodata.toString() : UserDefine_Garvario.QueryResult.success.toString();
    }

    /**
     * Stores only ErrCode and ErrMsg; other keys leave the result unchanged.
     */
    public void setResult(SBWithdrawalApplyResEnumType_GarvarioG key, String value) {
        switch (key) {
            case ErrCode:
                this.code = value;
                break;

            case ErrMsg:
                this.name = value;
                break;
        }
    }
}
