/*
 * Public header and body text handed to SolmeFenService.buildRequest.
 */
package telbeVik.format.SBRealized;

public abstract class RequestInfo {
    public String header;
    public String body;
}
