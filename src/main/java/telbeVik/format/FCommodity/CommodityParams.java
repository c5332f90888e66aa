/*
 * Holds the idno and comno sent in a commodity request, both starting empty.
 */
package telbeVik.format.FCommodity;

public class CommodityParams {
    public String idno;
    public String comno;

    public CommodityParams() {
        idno = "";
        comno = "";
    }
}
