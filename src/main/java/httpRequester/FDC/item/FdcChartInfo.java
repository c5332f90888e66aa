package httpRequester.FDC.item;

/**
 * A stock's tick page as TickQuoteLoader reports it.
 */
public class FdcChartInfo extends DetailInfo {
}
