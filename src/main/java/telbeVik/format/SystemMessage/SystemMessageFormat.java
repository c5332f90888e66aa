/*
 * Builds and parses system-message requests. buildRequest wraps a header of fixed and
 * request-derived fields, plus an empty body, in a root element. parseResponse runs a fresh
 * SystemMessageParser for each reply and returns a copy of its result.
 */
package telbeVik.format.SystemMessage;

import telbeVik.request.MessageBuilderBase;

public class SystemMessageFormat extends SystemMessageFormatBase
{
  @Override
  public String buildRequest(SystemMessageRequest getSystemMessageRequest)
  {
    SystemMessageDetail detail = (SystemMessageDetail)getSystemMessageRequest;
    
    String fcode = xmlElement("fcode", getServiceCode());
    String sip = xmlElement("sip", detail.serverIp);
    String sid = xmlElement("sid", "M");
    String comp = xmlElement("comp", "");
    String bhno = xmlElement("bhno", "");
    String cseq = xmlElement("cseq", "");
    String uid = xmlElement("uid", detail.uid);
    // A new sequence number is generated on each call, so two requests built from the same detail
    // still differ.
    String sno = xmlElement("sno", MessageBuilderBase.generateOrderNo());
  
    String body = "";
    
    String result = "";
    result += xmlElement("request_header", fcode + sip + sid + comp + bhno + cseq + uid + sno);
    result += xmlElement("request_body", body);
    return xmlElement("root", result);
  }

  @Override
  public SystemMessageResBase parseResponse(String xml)
  {
    SystemMessageParser parser = new SystemMessageParser();
    parser.parse(xml);
    return (SystemMessageResBase)parser.getResult();
  }
}
