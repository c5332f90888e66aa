package telbeVik.format.SystemMessage;

/**
 * Bulletin query: serverIp goes out as sip and uid as uid.
 */
public class SystemMessageDetail extends SystemMessageRequest
{
  public String serverIp = "";
  public String uid = "";
}
