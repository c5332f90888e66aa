package httpRequester.FDC.item.media;

import httpRequester.FDC.item.IndexInfo;

/**
 * A commodity's quote page as GoodsLoader reports it.
 */
public class FdcCategoryInfo extends IndexInfo {
}
