package httpRequester.FDC.item.group;

import httpRequester.FDC.item.FdcTable;

/**
 * Quote page of an ETF.
 */
public class GroupInfo extends FdcTable {
}
