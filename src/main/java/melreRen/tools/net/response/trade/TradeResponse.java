/*
 * Carries only the error code and message inherited from ResponseBase.
 */
package melreRen.tools.net.response.trade;

import melreRen.tools.net.response.ResponseBase;

public class TradeResponse extends ResponseBase {
}
