/*
 * Account response that adds a public guid string to the error fields inherited from ResponseBase.
 */
package melreRen.tools.session.response.account;

import melreRen.tools.net.response.ResponseBase;

public class AccountInfoWithGuid extends ResponseBase
{
    public String guid = null;
}
