/*
 * Draws a bar chart of one column of the chart series, overlaid with up to three moving-average
 * lines. The column is 34 when the inherited showTurnover flag is set and 2 otherwise. The
 * constructor stores the SharedPreferences and calls loadSettings, which reads the periods and
 * on/off switches and then calls recalculate. recalculate builds the averages with computeSeries
 * and the vertical scale with computeMaxValue, but only once data and xPositions are present. The
 * inherited range hooks redo this work for the visible startIndex..endIndex window, and the draw
 * methods return early while no bars, x positions or series exist.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.ItemSubscription;
import com.midero.aBkManager.symbol.SeriesCache;

public class VolumeChart extends IndicatorBase
{

    /**
     * periods, enabled and lineColors are parallel by index, with one slot per moving-average
     * line.
     */
    private int periods[] = new int[]{5, 10, 20};
    private boolean enabled[] = new boolean[]{true, true, false};
    private int lineColors[] = new int[]{TaColors.yellowColor, TaColors.orangeColor, TaColors.cyanColor};
    /**
     * Holds one entry per period. A slot is null when its line is disabled, and the whole array
     * stays null until computeSeries first runs.
     */
    private DoubleSeries[] series = null;
    protected int decimals = 3;
    private double maxValue = 0;
    private double minValue = 0;
    // series column averaged for the moving-average lines
    private int priceField = 2;
    protected SharedPreferences preferences = null;

    public VolumeChart(Context context, SharedPreferences preferences)
    {
        super(context, "TA_IDCT_VOL_CHART", "VOL");
        this.preferences = preferences;
        setChartType(0);
        loadSettings();

    }

    /**
     * Scales to the highest bar in the visible window only, with the floor fixed at 0 so bars rise
     * from the bottom. A window outside the data leaves the previous bounds in place.
     */
    private void computeMaxValue()
    {
        if (startIndex >= data.getBarCount() || startIndex < 0 || endIndex >= data.getBarCount() || endIndex < 0)
            return;

        maxValue = TaMath.maxColumn(showTurnover ? 34 : 2,
                data, startIndex, endIndex);
        minValue = 0;
    }

    /**
     * Rebuilds each enabled average over every bar rather than just the visible window, so legend
     * lookups at startIndex + cursorPos find a value. Bars before a full period get 0.0: with
     * period 5, indices 0..3 hold 0.0 and index 4 holds the average of bars 0..4.
     */
    private void computeSeries()
    {
        int count = data.getBarCount();
        series = new DoubleSeries[periods.length];
        for (int i = 0; i < series.length; i++)
        {
            if (enabled[i] == true)
            {
                series[i] = new DoubleSeries();
                for (int j = 0; j < count; j++)
                    series[i].add((j < periods[i] - 1) ? 0.0 :
                            TaMath.averageColumn(priceField, data,
                                    j - periods[i] + 1, j));
            } else
            {
                series[i] = null;
            }
        }
    }

    private void drawLines(Canvas c)
    {
        Rect rect = this.getBounds();
        for (int i = 0; i < periods.length; i++)
        {
            if (series[i] != null)
                IndicatorRenderer.drawLine(c,
                        paint,
                        this.lineColors[i],
                        rect, xPositions,
                        this.startIndex,
                        this.endIndex,
                        maxValue, minValue,
                        series[i], 1.6f);
        }
    }

    /**
     * Reads the same column as computeMaxValue, so bar heights match the scale.
     */
    private void drawBars(Canvas c)
    {
        Rect rect = this.getBounds();

        int priceField = showTurnover ? 34 : 2;

        IndicatorRenderer.drawBars(c, paint, xPositions, startIndex, endIndex,
                rect, maxValue, minValue, priceField, this.data);
    }

    /**
     * Pushes the plot top down by a scaled 11 to leave room for the legend row; drawValueAt and
     * drawAxis apply the same offset to stay aligned.
     */
    @Override
    protected Rect getBounds()
    {
        return new Rect(left,
                top + (int) scaleSize(11),
                right, bottom);
    }

    @Override
    public void onDataChanged(ChartSeries chartSeries, SeriesCache seriesCache, ItemSubscription itemSubscription)
    {
        super.onDataChanged(chartSeries, seriesCache, itemSubscription);
        // Keeps the averaged column in step with the bar column after new data arrives, since
        // computeSeries reads this field.
        priceField = showTurnover ? 34 : 2;
    }

    @Override
    public void loadSettings()
    {
        // Loads periods and enabled flags from the preferences.
        // By defaults, parameters are as follows:
        // periods iff 5, 10, 20
        // enabled iff true, true, false
        if (preferences != null)
        {
            // The switch value holds one decimal digit per line, with the hundreds digit for the
            // first line. The default 110 enables the first two lines, and 101 would enable the
            // first and third.
            int switches = preferences.getInt("TA_IDCT_VOL_CHART_SWITCH", 110);
            for (int i = 1; i <= 3; i++)
            {
                // Keys end in MA1 to MA3, and a missing key keeps the current period.
                periods[i - 1] = preferences.getInt("TA_IDCT_VOL_CHART_MA" + i,
                        periods[i - 1]);
            }

            enabled[0] = ((switches / 100) != 0);
            enabled[1] = (((switches / 10) % 10) != 0);
            enabled[2] = ((switches % 10) != 0);
        }
        recalculate();
    }

    @Override
    protected void recalculate()
    {
        // Until the base class supplies data with bars and x positions, nothing is computed and
        // series keeps its previous value, null at first.
        if (data == null)
            return;
        if (data.getBarCount() == 0)
            return;
        if (xPositions == null || xPositions.size() == 0)
            return;

        computeSeries();
        computeMaxValue();
    }

    @Override
    protected void onRangeChanged(int oldRange)
    {
        // Rebuilds the averages as well as the scale, whereas updateRange only redoes the scale.
        computeSeries();
        computeMaxValue();
    }

    @Override
    protected void updateRange()
    {
        computeMaxValue();
    }

    @Override
    public void drawContent(Canvas c)
    {
        if (this.data.getBarCount() == 0)
            return;
        if (xPositions == null || xPositions.size() == 0)
            return;
        if (series == null)
            return;

        // Bars are drawn first so the average lines paint over them.
        drawBars(c);
        drawLines(c);
    }

    @Override
    public void drawLegend(Canvas c, int cursorPos)
    {
        if (this.data.getBarCount() == 0)
            return;
        if (xPositions == null || xPositions.size() == 0)
            return;
        if (series == null)
            return;


        float x = (float) getLegendX() + 10;
        float y = (float) getLegendY() - 2;

        StringBuffer sb = new StringBuffer();
        paint.reset();


        paint.setAntiAlias(true);
        paint.setTextSize(scaleSize(11));

        for (int i = 0; i < series.length; i++)
        {
            if (series[i] == null)
                continue;

            // value
            long value = (long) series[i].get(startIndex + cursorPos);
            // Each label is the prefix followed by the period, such as VOL5:. It is drawn in the
            // line's color, the value truncated to a whole number follows in white, and x advances
            // by each measured width plus a 10-pixel gap.
            sb.setLength(0);
            sb.append(showTurnover ? "成交金" : "VOL");
            sb.append(periods[i]);
            sb.append(":");
            String strValue = "" + value;
            paint.setColor(lineColors[i]);
            c.drawText(sb.toString(),
                    x, y + scaleSize(11),
                    paint);
            x += paint.measureText(sb.toString());
            paint.setColor(Color.WHITE);
            c.drawText(strValue, x, y + scaleSize(11),
                    paint);
            x += paint.measureText(strValue) + 10;
        }
    }

    @Override
    public void drawValueAt(Canvas c, int pos, float mouseX)
    {
        if (this.data.getBarCount() == 0)
            return;
        if (xPositions == null || xPositions.size() == 0)
            return;
        if (series == null)
            return;

        int priceField = showTurnover ? 34 : 2;

        // Get starting point
        int x = (int) getPlotTop() + (int) scaleSize(11);
        // x and y are the top and bottom pixel bounds passed to interpolateInt, offset the same
        // way as in getBounds.
        int y = (int) getPlotBottom();

        double value = this.data.getValue(startIndex + pos, priceField);
        String valueText = this.data.formatValue(startIndex + pos, priceField);

        float yPos = TaMath.interpolateInt(
                x,
                y,
                maxValue,
                minValue,
                value);
        // A zero value is pinned to the plot bottom.
        if (value == 0)
            yPos = y;

        // pos is relative to startIndex, so it indexes xPositions directly while the data is read
        // at startIndex + pos.
        drawValueTag(c, xPositions.elementAt(pos).floatValue(), yPos,
                valueText);
    }

    @Override
    public void drawAxis(Canvas c)
    {
        if (this.data.getBarCount() == 0)
            return;
        if (xPositions == null || xPositions.size() == 0)
            return;

        // Labels the axis from 0 up to maxValue with 3 decimals, over the same offset plot area as
        // the bars.
        drawScale(c, false, maxValue, minValue, decimals,
                (int) getPlotTop() + (int) scaleSize(11), (int) getPlotBottom(),
                (int) getPlotLeft(), (int) getPlotRight());

    }
}
