package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * K chart that also marks, for each moving average, the bar whose close the next bar drops from
 * the average (the deduction bar: period - 1 bars before the last visible one), with a triangle in
 * the line's colour under its low.
 */
public class CriticalKChart extends KChart {
    public CriticalKChart(Context context, SharedPreferences preferences) {
        super(context, preferences, "TA_IDCT_CRITICAL_K_CHART", "K線圖");
    }

    @Override
    public void drawContent(Canvas c) {
        super.drawContent(c);
        if (data == null || idctLines == null || xPositions == null || xPositions.size() == 0) {
            return;
        }
        Rect rect = getBounds();
        float size = scaleSize(4);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < idctLines.length; i++) {
            int period = Integer.parseInt(idctNames[i].substring(2));
            int bar = endIndex - period + 1;
            if (bar < startIndex || bar - startIndex >= xPositions.size()) {
                continue;
            }
            float x = xPositions.elementAt(bar - startIndex);
            float y = TaMath.interpolateInt(rect.top, rect.bottom, valueMax, valueMin, data.getValue(bar, 11)) + 2;
            Path path = new Path();
            path.moveTo(x, y);
            path.lineTo(x - size, y + size * 1.5f);
            path.lineTo(x + size, y + size * 1.5f);
            path.close();
            paint.setColor(idctColors[i]);
            c.drawPath(path, paint);
        }
    }
}
