package melreRen.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar in three parts: the buy share in red from the left, the sell share in green from the
 * right, and what is left between them in white. Ratios are shares of the width, 0..1; NaN
 * ratios draw only the white bar, and a disabled bar draws nothing.
 */
public class ThreeBarView extends View
{
    private static final int RED = Color.rgb(185, 0, 0);
    private static final int GREEN = Color.rgb(5, 185, 5);

    private final Paint paint = new Paint();
    private float buyRatio = 0.0F;
    private float sellRatio = 0.0F;
    private boolean disabled = false;
    /** Whether the buy share starts at the right edge instead of the left. */
    private final boolean reversed;

    public ThreeBarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, false);
    }

    ThreeBarView(Context context, AttributeSet attrs, boolean reversed)
    {
        super(context, attrs);
        this.reversed = reversed;
    }

    public void setRatio(float buyRatio, float sellRatio)
    {
        this.buyRatio = buyRatio;
        this.sellRatio = sellRatio;
    }

    public void setRatios(float buyRatio, float sellRatio)
    {
        setRatio(buyRatio, sellRatio);
    }

    public void setDisable(boolean disable)
    {
        this.disabled = disable;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (disabled || width == 0 || height == 0)
            return;
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);
        if (Float.isNaN(buyRatio) || Float.isNaN(sellRatio))
            return;
        float buyWidth = buyRatio * width;
        float sellWidth = sellRatio * width;
        paint.setColor(RED);
        if (reversed)
            canvas.drawRect(width - buyWidth, 0, width, height, paint);
        else
            canvas.drawRect(0, 0, buyWidth, height, paint);
        paint.setColor(GREEN);
        if (reversed)
            canvas.drawRect(0, 0, sellWidth, height, paint);
        else
            canvas.drawRect(width - sellWidth, 0, width, height, paint);
    }
}
