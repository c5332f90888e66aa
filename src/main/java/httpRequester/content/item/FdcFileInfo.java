package httpRequester.content.item;

import httpRequester.FDC.item.group.GroupRecord;

/**
 * The ETF list page as EtfListLoader reports it.
 */
public class FdcFileInfo extends GroupRecord {
}
