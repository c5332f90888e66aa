/*
 * Holds one system message read from a reply. Its fields are package-private so the parser can set
 * them directly, and the type starts as general. copy duplicates every field into a new object, so
 * a copy shares no mutable state with its source.
 */
package telbeVik.format.SystemMessage;

public class SystemMessageOneRes_Garvario
{
  public static enum E_MsgType
  {
    eGeneral,
    eEmergency
  }
  
  String   msgNo      = "";
  String   content    = "";
  E_MsgType msgType    = E_MsgType.eGeneral;
  String    startDate  = "";
  String    endDate    = "";
  String    url        = "";
  
  
  SystemMessageOneRes_Garvario copy()
  {
    SystemMessageOneRes_Garvario copyed = new SystemMessageOneRes_Garvario();
    copyed.msgNo = msgNo;
    copyed.content = content;
    copyed.msgType = msgType;
    copyed.startDate = startDate;
    copyed.endDate = endDate;
    copyed.url = url;
    return copyed;
  }
  
  public String getContent()
  {
    return content;
  }
  
  public E_MsgType getType()
  {
    return msgType;
  }
  
  public String getUrl()
  {
    return url;
  }
}
