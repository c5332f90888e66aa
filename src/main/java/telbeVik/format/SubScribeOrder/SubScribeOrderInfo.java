/*
 * Base input for buildRequest, which casts it to the order detail subclass.
 */
package telbeVik.format.SubScribeOrder;

public class SubScribeOrderInfo
{
  public String e_ip;
  public String ipAddress;
}
