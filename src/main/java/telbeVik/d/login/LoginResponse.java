/*
 * Holds the session key, error code and message of a login reply, filled in by
 * LoginResponseParser.
 */
package telbeVik.d.login;

public class LoginResponse extends LoginResponseBase {

    String sessionKey;
    String errorCode;
    String errorMessage;

    public LoginResponse() {
        this.value = "";
    }

    public String getErrorMessage() {
        // A non-empty message from the server wins. Otherwise code 7772 maps to a fixed message,
        // and any other code, even null, is returned as it is.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            return errorMessage;
        }

        if ("7772".equals(errorCode)) {
            return "密碼錯誤!";
        } else {
            return errorCode;
        }
    }

    public boolean isSuccess() {
        // Only the exact code "0000" counts as success; a null code gives false.
        return ("0000".equals(errorCode)) ? true : false;
    }
}
