/*
 * Draws a pill-shaped bar on a CardView: a full background in the default colour, a green bar
 * growing from the left edge and a red bar growing from the right edge, each a fraction of the
 * width. The setters only store values, so a redraw must be requested before a change appears.
 * When text is visible each bar shows its ratio as a percentage if it fits.
 */
package melreRen.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import java.text.DecimalFormat;

import renvaTra.style.QuoteColors;

public class ThreeBarCorners extends CardView {
	private float greenRatio = 0.0F;
	private float redRatio = 0.0F;
	private int width;
	private int height;
	private int textSize = 43;
	private Paint paint = new Paint();
	private int redColor = Color.rgb(185, 0, 0);
	private int greenColor = Color.rgb(5, 185, 5);
	private int defaultColor = QuoteColors.defaultColor;
	private int textColor = Color.parseColor("#EEEEEE");

	LinearGradient greenGradient = null;
	LinearGradient redGradient = null;
	LinearGradient defaultGradient = null;

	private boolean disabled = false;
	private boolean skew = false;
	private static int TRANSPARENT=Color.argb(0, 0, 0, 0);
	
	private boolean textVisible=false;

	public ThreeBarCorners(Context context, AttributeSet attrs) {
		super(context, attrs);

		initGradients();
	}

	/**
	 * The "0%" pattern multiplies by 100 and rounds to a whole number, e.g. 0.4 becomes "40%".
	 */
	private String formatPercent(float value)
	{
		DecimalFormat decimalFormat = new DecimalFormat("0%");

		String percentFormat = decimalFormat.format(value);
		return percentFormat;
	}

	/**
	 * Each gradient has the same start and end colour, so it fills with one flat colour whatever
	 * height it was built with.
	 */
	private void initGradients() {
		greenGradient = new LinearGradient(0.0F, 0.0F, 0.0F, this.height,
				this.greenColor, greenColor, Shader.TileMode.CLAMP);
		redGradient = new LinearGradient(0.0F, 0.0F, 0.0F, this.height, redColor, redColor, Shader.TileMode.CLAMP);
		
		defaultGradient=new LinearGradient(0.0F ,0.0F, 0.0F, this.height,defaultColor,defaultColor,Shader.TileMode.CLAMP);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Size is taken again from the view whenever it has changed, e.g. on rotation.
		if (this.width != getWidth() || this.height != getHeight()){
			width = getWidth();
			height = getHeight();
			
		}
		// keep the corners fully rounded
		if(this.height!=0){
		// A radius of half the height makes the ends semicircles, e.g. 30 for a height of 60.
		if (getRadius() != this.height / 2.0F) {
			setRadius(height / 2.0F);
		}}
		
		paint.reset();
		if(disabled){
		// Disabled only paints a transparent rectangle, so what super.draw drew stays unchanged.
		paint.setColor(TRANSPARENT);
		canvas.drawRect(0.0F, 0.0F, this.width, this.height, paint);
		}
		else
		{
		paint.setColor(Color.WHITE);			
					
		paint.setShader(defaultGradient);
		canvas.drawRect(0.0F, 0.0F, this.width, this.height, paint);

		// if both ratios are valid draw the bars
		if (!Float.isNaN(greenRatio) && !Float.isNaN(redRatio)) {
			// The skew shifts each point left by 0.8 times its y, slanting both bars.
			if(true==skew)
			canvas.skew(-0.8f, 0.0f);
			// With width 300, greenRatio 0.4 and redRatio 0.25 the green bar spans 0 to 120 and
			// the red bar 225 to 300; the ratios are not clamped, so the bars can overlap.
			paint.setColor(greenColor);
			paint.setShader(greenGradient);
			// Draw under text:
			canvas.drawRect(0.0F, 0.0F, (int) (greenRatio * width), height, paint);
			paint.setColor(redColor);
			paint.setShader(redGradient);
			// Draw under text:
			canvas.drawRect((int) (width - width * redRatio), 0.0F, width,height, paint);


			if(textVisible)
			{
				paint.setColor(textColor);
				paint.setTextSize(textSize);
				paint.setShader( null );
				paint.setTextAlign(Paint.Align.CENTER);
				// vertically centred baseline
				int textY = (int) ((height / 2) - ((paint.descent() + paint.ascent()) / 2));
			
				// Each label is centred in its bar, e.g. x 60 for the green bar above. It is drawn
				// only if textSize times its length is below the bar width: "40%" at size 43 needs
				// 129, more than 120, so it is skipped.
				int greentextX=(int)(greenRatio*width/2);
				String greenPercent=formatPercent(greenRatio);
				// only draw the percentage if it fits inside its bar
				if (paint.getTextSize()*greenPercent.length()< (greenRatio * width)) {
					canvas.drawText(greenPercent, greentextX, textY,paint);	}	
							
				int redtextX = (int) (width - (width * redRatio)/2);
				
				String redPercent=formatPercent(redRatio);
				if (paint.getTextSize()*redPercent.length()< (redRatio * width)) {
					canvas.drawText(redPercent, redtextX, textY,paint);	}
				
				
			}
			
			
		}
		}
	}

	public void setRatio(float greenRatio, float redRatio){
		this.greenRatio=greenRatio;
		this.redRatio=redRatio;
	}

	public void setDisable(boolean isDisable){
		disabled=isDisable;
	}

	public void setSkew(boolean sk){
		skew=sk;
	}

	public void setTextSize(int ts){
		textSize=ts;
	}

	public void setTextVisibility(boolean txtVisible){
		this.textVisible=txtVisible;
	}
	

}
