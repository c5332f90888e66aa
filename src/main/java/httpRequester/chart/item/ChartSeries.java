package httpRequester.chart.item;

/**
 * Content payload handed to the news/analysis callbacks; no loader fills it yet and no caller reads a member of it.
 */
public class ChartSeries {
}
