package httpRequester.FDC.item.region;

/**
 * One region (sector) of the FDC region list.
 */
public class RegionItem {
    public String id;
    public String name;
}
