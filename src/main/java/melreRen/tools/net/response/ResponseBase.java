/*
 * Holds the error code and message shared by every response type; parsers fill them and callers
 * test hasError.
 */
package melreRen.tools.net.response;

public class ResponseBase {
    protected String errCode = null;
    protected String errMsg = null;

    public ResponseBase() {
    }

    public boolean hasError() {
        // Only an empty errCode means success, so a new object, whose code is null, reports an
        // error until a parser sets "".
        return null == this.errCode || true != this.errCode.isEmpty();
    }

    public String getErrCode() {
        return this.errCode;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
