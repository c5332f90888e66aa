/*
 * Holds the package-private error code, message and ID number fields that TouchIdResponseParser
 * fills in.
 */
package telbeVik.d.touchid;

public abstract class TouchIdResponseBase {
    String errorCode;
    String errorMessage = null;
    String idNo;
}
