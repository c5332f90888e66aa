/*
 * Turns a system-message reply into a SystemMessageRes through the event hooks of
 * XmlDocumentParser. Only the seven listed tags are accepted. Child tag values fill the current
 * message, and each closing pubmsg appends that message to the list and starts a new one.
 */
package telbeVik.format.SystemMessage;

import java.util.ArrayList;

import telbeVik.xml.XmlDocumentParser;

class SystemMessageParser extends XmlDocumentParser
{
  private SystemMessageRes result;
  private SystemMessageOneRes_Garvario current;
  private ArrayList<String> tagNames = new ArrayList<String>();
  
  public SystemMessageParser()
  {
    tagNames.add("pubmsg");
    tagNames.add("msgno");
    tagNames.add("msgcontent");
    tagNames.add("msgtype");
    tagNames.add("sdate");
    tagNames.add("edate");
    tagNames.add("url");
  }
  
  @Override
  public Object getResult()
  {
    // Returns a deep copy, so later parsing through this parser does not alter a result already
    // handed out.
    return result.copy();
  }
  
  @Override
  protected void reset()
  {
    // result and current exist only after reset, so getResult depends on reset having run first.
    result = new SystemMessageRes();
    result.messages = new ArrayList<SystemMessageOneRes_Garvario>();
    current = new SystemMessageOneRes_Garvario();
  }
  
  @Override
  protected boolean isAccepted(String tagName)
  {
    if (tagNames.contains(tagName))
    {
      return true;
    }
    return false;
  }
  
  @Override
  protected void onEndElement(String tagName, String value)
  {
    if (tagName.equals("pubmsg"))
    {
      // Child values must close before their pubmsg does; values that arrive after the last pubmsg
      // stay in current and never reach the list.
      result.messages.add(this.current);
      this.current = new SystemMessageOneRes_Garvario();
    }
    else if (tagName.equals("msgno"))
    {
      this.current.msgNo = value;
    }
    else if (tagName.equals("msgcontent"))
    {
      this.current.content = value;
      
    }
    else if (tagName.equals("msgtype"))
    {
      // Only the exact text "1" means emergency; any other value, including an empty one, gives
      // general.
      if (value.equals("1"))
      {
        this.current.msgType = SystemMessageOneRes_Garvario.E_MsgType.eEmergency;
      }
      else
      {
        this.current.msgType = SystemMessageOneRes_Garvario.E_MsgType.eGeneral;
      }
    }
    else if (tagName.equals("sdate"))
    {
      this.current.startDate = value;
    }
    else if (tagName.equals("edate"))
    {
      this.current.endDate = value;
    }
    else if (tagName.equals("url"))
    {
      this.current.url = value;
    }
  }
}
