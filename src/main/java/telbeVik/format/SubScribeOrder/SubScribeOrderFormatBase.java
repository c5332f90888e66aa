/*
 * Fixes the message identity for subscription-order requests: type id 5643, sub-type 83 and
 * service code "83", the decimal text of the sub-type. Subclasses supply the request building and
 * the reply parsing.
 */
package telbeVik.format.SubScribeOrder;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class SubScribeOrderFormatBase extends MessageBuilderBase
{
  public int getTypeId()
  {
    return 5643;
  }

  public short getSubType()
  {
    // 'S'
    return 83;
  }

  public abstract String buildRequest(AccountData uiGetCurrentAccount, UserCertBase uiGetCurrentUserCert, SubScribeOrderInfo getSubScribeOrderDetail);
  
  public String getServiceCode()
  {
    return "83";
  }

  public abstract SubScribeOrderResBase parseResponse(String xml);
}
