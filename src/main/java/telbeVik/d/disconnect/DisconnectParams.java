/*
 * Holds the ID number, IP address and login-type flag that disconnect request builders receive.
 */
package telbeVik.d.disconnect;

public abstract class DisconnectParams {
    public String idNo;
    public String ip;
    public boolean loginTypeFlag;
}
