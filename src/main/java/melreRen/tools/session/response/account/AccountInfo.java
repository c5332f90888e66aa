/*
 * Account response carrying only the error fields inherited from ResponseBase.
 */
package melreRen.tools.session.response.account;

import melreRen.tools.net.response.ResponseBase;

public class AccountInfo extends ResponseBase
{
}
