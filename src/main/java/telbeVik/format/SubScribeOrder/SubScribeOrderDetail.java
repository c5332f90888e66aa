package telbeVik.format.SubScribeOrder;

/**
 * One subscription order: the fields SubScribeOrderFormat signs and sends.
 */
public class SubScribeOrderDetail extends SubScribeOrderInfo
{
  public String stock;
  public String otype;
  public String adate;
  public String applyEdate;
  public String qty;
  public String price;
  public String mtype;
}
