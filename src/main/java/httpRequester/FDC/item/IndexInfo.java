package httpRequester.FDC.item;

/**
 * Quote page of a commodity (goods) symbol.
 */
public class IndexInfo extends FdcTable {
}
