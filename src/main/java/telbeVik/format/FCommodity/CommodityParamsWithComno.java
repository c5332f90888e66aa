/*
 * Presets comno from the constructor argument, while idno stays empty from the parent constructor.
 */
package telbeVik.format.FCommodity;

public class CommodityParamsWithComno extends CommodityParams {

    public CommodityParamsWithComno(String comno) {
        this.comno = comno;
    }
}
