/*
 * Carries only the error code and message inherited from ResponseBase.
 */
package melreRen.tools.net.response.quote;

import melreRen.tools.net.response.ResponseBase;

public class QuoteResponse extends ResponseBase {
}
