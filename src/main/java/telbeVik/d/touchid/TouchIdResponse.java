/*
 * Concrete Touch ID reply. copy duplicates the error code, message and ID number so the parser can
 * return a separate object.
 */
package telbeVik.d.touchid;

public class TouchIdResponse extends TouchIdResponseBase {
    TouchIdResponse copy() {
        TouchIdResponse response = new TouchIdResponse();
        response.errorCode = this.errorCode;
        response.errorMessage = this.errorMessage;
        response.idNo = this.idNo;
        return response;
    }

}
