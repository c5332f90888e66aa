package httpRequester.FDC.item.group;

import httpRequester.FDC.item.FdcTable;

/**
 * Detail page of a futures contract.
 */
public class GroupDetail extends FdcTable {
}
