package httpRequester.FDC.item.group;

import httpRequester.FDC.item.FdcTable;

/**
 * List page of the ETFs, one row per fund.
 */
public class GroupRecord extends FdcTable {
}
