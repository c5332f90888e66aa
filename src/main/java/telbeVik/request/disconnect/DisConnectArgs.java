/*
 * Plain holder for the code and message given to DisConnectOrderRequestAlt.buildRequest.
 */
package telbeVik.request.disconnect;

public class DisConnectArgs {

    public String code;
    public String message;
}
