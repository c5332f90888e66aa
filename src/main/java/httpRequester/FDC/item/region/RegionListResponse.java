package httpRequester.FDC.item.region;

import httpRequester.FDC.item.group.GroupDetail;

/**
 * The FDC region (sector) list; FuturesDetailLoader reports its page under this type.
 */
public class RegionListResponse extends GroupDetail {
    public java.util.ArrayList<RegionItem> regions = new java.util.ArrayList<RegionItem>();
}
