/*
 * Fixes the system-message identity: type id 5550, final so subclasses keep it, sub-type 122, and
 * service code "122", its decimal text.
 */
package telbeVik.format.SystemMessage;

import telbeVik.request.MessageBuilderBase;

public abstract class SystemMessageFormatBase extends MessageBuilderBase
{
  public final int getTypeId()
  {
    // 5550
    return 5550;
  }

  public short getSubType()
  {
    // 'z'
    return 122;
  }

  public abstract String buildRequest(SystemMessageRequest getSystemMessageRequest);
  
  public String getServiceCode()
  {
    return "122";
  }

  public abstract SystemMessageResBase parseResponse(String xml);
}
