package httpRequester.market.item;

import httpRequester.FDC.item.group.GroupPage;

/**
 * A futures group's quote page as FuturesLoader reports it.
 */
public class FdcCategoryList extends GroupPage {
}
