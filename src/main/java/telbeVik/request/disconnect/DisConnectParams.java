/*
 * Plain holder for the code and message passed to DisConnectOrderRequestBase.buildRequest.
 */
package telbeVik.request.disconnect;

public class DisConnectParams {

    public String code;
    public String message;
}
