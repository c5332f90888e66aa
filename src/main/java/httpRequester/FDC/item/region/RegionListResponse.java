package httpRequester.FDC.item.region;

/**
 * The FDC region (sector) list.
 */
public class RegionListResponse {
    public java.util.ArrayList<RegionItem> regions = new java.util.ArrayList<RegionItem>();
}
