/*
 * Provides range statistics and pixel/value interpolation for chart drawing. Each range method
 * works on an inclusive start..end index span over an int array, a DoubleSeries or one column of a
 * ChartSeries. When the series is null or the span does not fit, it returns a sentinel instead of
 * throwing: -1 for max and min, 0 for averages and sums. interpolateInt maps a value to a vertical
 * pixel and interpolateValue maps a pixel back to a value, and both place the maximum at the first
 * coordinate.
 */
package melreRen.fragment.ta;

import com.midero.aBkManager.symbol.ChartSeries;

public class TaMath
{
    /**
     * Scans from start through end inclusive. Returns -1 when the array is null, when start or end
     * is past the last index, or when start exceeds end.
     */
    public static int maxOfInts(int[] series, int start, int end)
    {
        if (series == null || start >= series.length || end >= series.length || start > end)
            return -1;
        int max = series[start];
        for ( int i = start + 1; i <= end; i++)
        {
            if (series[i] > max)
                max = series[i];
        }
        return max;
    }

    /**
     * Sums the span and divides by its length, so indices 2..4 holding 3, 6 and 9 give 18/3 = 6.
     * Any invalid span, including negative bounds, yields 0.0.
     */
    public static double average(DoubleSeries series, int start, int end)
    {
        if (series == null || start >= series.size() || end >= series.size() || start > end ||start<0||end<0)
            return 0.0;
        double avg = series.get(start);
        for (int i = start + 1; i <= end; i++)
            avg += series.get(i);
        avg /= (end - start + 1);
        return avg;
    }

    /**
     * Reads the given column of each bar from start to end and divides by the bar count; start 3
     * and end 7 divide the total by 5.
     */
    public static double averageColumn(int column,
            ChartSeries series,
            int start,
            int end)
    {
        if (series == null ||start >= series.getBarCount() ||end >= series.getBarCount() || start > end)
            return 0.0;
        double avg = 0;
        for (int i = start; i <= end; i++)
            avg += series.getValue(i, column);
        avg /= (end - start + 1);
        return avg;
    }


    public static double max(DoubleSeries series, int start, int end)
    {
        if (series == null || start >= series.size() || end >= series.size() || start > end)
            return -1;
        double max = series.get(start);
        for (int i = start + 1; i <= end; i++)
            if (series.get(i) > max)
                max = series.get(i);
        return max;
    }

    public static double min(DoubleSeries series, int start, int end)
    {
        if (series == null || start >= series.size() || end >= series.size() || start > end)
            return -1;
        double min = series.get(start);
        for (int i = start + 1; i <= end; i++)
            if (series.get(i) < min)
                min = series.get(i);
        return min;
    }

    public static double maxColumn(int column,
            ChartSeries series,
            int start,
            int end)
    {
        if (series == null ||start >= series.getBarCount() ||end >= series.getBarCount() || start > end)
            return -1;
        double max = series.getValue(start, column);
        for (int i = start + 1; i <= end; i++)
            if (series.getValue(i, column) > max)
                max = series.getValue(i, column);
        return max;
    }

    public static double minColumn(int column,
            ChartSeries series,
            int start,
            int end)
    {
        if (series == null ||start >= series.getBarCount() ||end >= series.getBarCount() || start > end)
            return -1;
        double min = series.getValue(start, column);
        for (int i = start + 1; i <= end; i++)
            if (series.getValue(i, column) < min)
                min = series.getValue(i, column);
        return min;
    }

    // Interpolates on the y-coordinate
    public static int interpolateInt(int x, int width, double maxValue, double minValue, double value)
    {
        // A flat value range has no slope, so every value lands on width.
        if (maxValue == minValue)
            return width;
        // Maps maxValue to x and minValue to width. With x 10, width 110, maxValue 50, minValue 0
        // and value 25, factor is 100 / -50 = -2, offset is -25, and the result is 10 + 50 = 60.
        double factor = ((double) (width - x)) / (minValue - maxValue);
        double offset = value - maxValue;
        return (int) (x + offset * factor);
    }

    // Interpolates on the value of the series
    public static double interpolateValue(int xOriginValue, int xfinalValue, double maxFinalValue, double minFinalValue,
            int xValue)
    {
        // A flat value range returns 0 instead of interpolating.
        if (maxFinalValue == minFinalValue)
            return 0;
        // Inverse of interpolateInt: xOriginValue gives maxFinalValue and xfinalValue gives
        // minFinalValue. With origin 10, final 110, max 50 and min 0, pixel 60 gives 50 + 50 *
        // -0.5 = 25.
        double factor = (minFinalValue - maxFinalValue) / (xfinalValue - xOriginValue);
        double offset = xValue - xOriginValue;
        return maxFinalValue + offset * factor;
    }

    /**
     * Adds each upward step of column 3 between consecutive bars over the span. Values 10, 12, 11,
     * 15 over span 1..3 add 2 and 4 for a total of 6. Index 0 is skipped because it has no
     * previous bar.
     */
    public static double sumRises(ChartSeries series, int startLine, int endLine)
    {
        double sum = 0;
        if (series == null || startLine >= series.getBarCount() || endLine >= series.getBarCount() || startLine > endLine)
            return sum;

        for (int loop = startLine; loop <= endLine; loop++)
        {
            if (loop < 1)
                continue;
            if (series.getValue(loop, 3) > series.getValue(loop - 1, 3))
                sum = sum + (series.getValue(loop, 3) - series.getValue(loop - 1, 3));
        }
        return sum;
    }

    /**
     * Mirrors sumRises but adds downward steps as positive amounts; the same values 10, 12, 11, 15
     * over span 1..3 give 1.
     */
    public static double sumDeclines(ChartSeries series, int startLine, int endLine)
    {
        double sum = 0;
        if (series == null || startLine >= series.getBarCount() || endLine >= series.getBarCount() || startLine > endLine)
            return sum;

        for (int loop = startLine; loop <= endLine; loop++)
        {
            if (loop < 1)
                continue;
            if (series.getValue(loop, 3) < series.getValue(loop - 1, 3))
                sum = sum + (series.getValue(loop - 1, 3) - series.getValue(loop, 3));
        }
        return sum;
    }
}
