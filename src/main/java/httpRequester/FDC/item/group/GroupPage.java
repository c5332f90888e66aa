package httpRequester.FDC.item.group;

import httpRequester.FDC.item.FdcTable;

/**
 * Quote page of a futures contract group.
 */
public class GroupPage extends FdcTable {
}
