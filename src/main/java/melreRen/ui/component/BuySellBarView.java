/*
 * Draws a horizontal bar showing sell and buy shares: a white background, a red block growing from
 * the left edge and a green block growing from the right edge. setRatio and setDisable only store
 * state, and draw reads it on the next pass. Gradients are cached per view size and rebuilt by
 * updateGradients when the size changes.
 */
package melreRen.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class BuySellBarView extends View {

	/**
	 * Fractions of the width, expected in 0..1; NaN in either suppresses both colored blocks.
	 */
	private float buyRatio = 0;
	private float sellRatio = 0;

	/**
	 * Size the cached gradients were built for; stays 0 until the view has a non-zero size.
	 */
	private int viewWidth, viewHeight;

	private Paint paint = new Paint();
	LinearGradient greenGradient = null, redGradient = null,
			whiteGradient = null;

	private static int transparentColor = Color.argb(0, 0, 0, 0);
	private boolean disabled = false;

	public BuySellBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void updateGradients() {
		// Rebuilds only when the size changed and is non-zero, so a zero-size pass keeps the
		// previous gradients and size.
		if ((viewWidth != getWidth()) || (viewHeight != getHeight())) {
			if ((getWidth() != 0 && getHeight() != 0)) {
				viewWidth = getWidth();
				viewHeight = getHeight();
				// Start and end colors are equal, so each gradient fills as a solid color.
				greenGradient = new LinearGradient(0, 0, 0, viewHeight,
						Color.rgb(5, 185, 5), Color.rgb(5, 185, 5),
						Shader.TileMode.CLAMP);
				redGradient = new LinearGradient(0, 0, 0, viewHeight,
						Color.rgb(185, 0, 0), Color.rgb(185, 0, 0),
						Shader.TileMode.CLAMP);
				whiteGradient = new LinearGradient(0, 0, 0, viewHeight,
						Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		updateGradients();
		// Nothing has been laid out yet, so there is nothing to draw.
		if (viewWidth == 0 || viewHeight == 0) {
			return;
		}

		int leftX;
		if (disabled) {
			// Disabled draws a single full-width transparent rectangle and no bars.
			paint.setColor(transparentColor);
			paint.setShader(null);
			// draw transparent background
			leftX = 0;
		} else {
			// paint white
			paint.setColor(Color.WHITE);
			// With a shader set, the shader supplies the fill color rather than the color set just
			// above.
			paint.setShader(whiteGradient);
			canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

			if (Float.isNaN(buyRatio) || Float.isNaN(sellRatio)) {
				return;
			}

			// Red block spans 0..sellRatio*width; with width 200 and sellRatio 0.3 it covers
			// 0..60.
			leftX = (int) (sellRatio * viewWidth);
			paint.setColor(Color.RED);
			paint.setShader(redGradient);
			canvas.drawRect(0, 0, leftX, viewHeight, paint);

			// Green block starts buyRatio*width from the right; with width 200 and buyRatio 0.5,
			// leftX = 200 - 100 = 100, covering 100..200.
			leftX = (int) (viewWidth - buyRatio * viewWidth);
			paint.setColor(Color.BLUE);
			paint.setShader(greenGradient);
		}
		canvas.drawRect(leftX, 0, viewWidth, viewHeight, paint);
	}

	/**
	 * Does not invalidate, so the new ratios appear on the next draw.
	 */
	public void setRatio(float buyRatio, float sellRatio) {
		this.buyRatio = buyRatio;
		this.sellRatio = sellRatio;
	}

	public void setDisable(boolean disable) {
		disabled = disable;
	}

}
