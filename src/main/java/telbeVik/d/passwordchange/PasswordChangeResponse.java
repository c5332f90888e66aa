/*
 * Holds the error code, message and echoed ID number of a password-change reply, and decides from
 * the code whether the change succeeded or the session was disconnected.
 */
package telbeVik.d.passwordchange;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class PasswordChangeResponse extends PasswordChangeResponseBase {

    String errorCode = "";
    String errorMessage = "";

    PasswordChangeResponse copy() {
        PasswordChangeResponse response = new PasswordChangeResponse();
        response.errorCode = this.errorCode;
        response.errorMessage = this.errorMessage;
        response.value = this.value;
        return response;
    }

    public String getErrorMessage() {
        // errorMessage starts empty, so when the reply has no errormsg element the code is
        // returned after a fixed prefix.
        if (!errorMessage.isEmpty()) {
            return errorMessage;
        }

        return "錯誤代碼：" + errorCode;
    }

    /**
     * Both the four-digit and six-digit all-zero codes count as success.
     */
    public boolean isSuccess() { return errorCode.equals("0000") || errorCode.equals("000000"); }

    public boolean isDisconnected() {
        // Matches the code against the string form of the disconnectOldGw constant.
        return errorCode.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString());
    }
}
