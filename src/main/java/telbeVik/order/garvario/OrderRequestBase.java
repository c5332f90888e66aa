/*
 * Request fields shared by all forms: client IP, idno, and the flag that selects ltype.
 */
package telbeVik.order.garvario;

public abstract class OrderRequestBase {
	public String clientIp ;
	public boolean ltypeFlag ;
	public String idno;
}
