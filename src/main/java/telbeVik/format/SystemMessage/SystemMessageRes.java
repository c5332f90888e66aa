/*
 * Holds the list of system messages parsed from one reply and splits it by message type. The
 * parser fills messages directly, and copy and the two filters each read that list and return a
 * new one.
 */
package telbeVik.format.SystemMessage;

import java.util.ArrayList;

public class SystemMessageRes extends SystemMessageResBase
{
  ArrayList<SystemMessageOneRes_Garvario> messages;

  /**
   * Copies each message as well, so the copy and the original share no message objects.
   */
  SystemMessageRes copy()
  {
    SystemMessageRes copyed = new SystemMessageRes();
    
    copyed.messages = new ArrayList<SystemMessageOneRes_Garvario>();
    for(SystemMessageOneRes_Garvario getSystemMessageOneRes_Garvario : messages)
    {
      copyed.messages.add(getSystemMessageOneRes_Garvario.copy());
    }
    
    return copyed;
  }
  
  /**
   * Keeps reply order and returns the stored objects themselves, not copies; an empty list gives
   * an empty result.
   */
  public ArrayList<SystemMessageOneRes_Garvario> getEmergencyMessages()
  {
    ArrayList<SystemMessageOneRes_Garvario> results = new ArrayList<SystemMessageOneRes_Garvario>();
    
    for(SystemMessageOneRes_Garvario getSystemMessageOneRes_Garvario : messages)
    {
      if(SystemMessageOneRes_Garvario.E_MsgType.eEmergency == getSystemMessageOneRes_Garvario.getType())
      {
        results.add(getSystemMessageOneRes_Garvario);
      }
    }
    
    return results;
  }
  
  /**
   * Same walk as getEmergencyMessages, keeping the general entries instead.
   */
  public ArrayList<SystemMessageOneRes_Garvario> getGeneralMessages()
  {
    ArrayList<SystemMessageOneRes_Garvario> results = new ArrayList<SystemMessageOneRes_Garvario>();
    
    for(SystemMessageOneRes_Garvario getSystemMessageOneRes_Garvario : messages)
    {
      if(SystemMessageOneRes_Garvario.E_MsgType.eGeneral == getSystemMessageOneRes_Garvario.getType())
      {
        results.add(getSystemMessageOneRes_Garvario);
      }
    }
    
    return results;
  }
}
