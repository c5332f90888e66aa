/*
 * Scales view sizes, margins, padding and text sizes by one factor, the shorter screen side in
 * pixels divided by an integer resource, so width and height grow alike in either orientation. It
 * extends ScreenScaler and overrides each of its public instance methods, so the parent's alias
 * methods, such as scaleTextSize or toPixels, also use this single factor when called on an
 * instance of this class. It keeps its own singleton, apart from the parent's, so
 * ScreenScaler.getInstance never returns it and getHorizontalInstance or getInstance3 must be used
 * instead. The factor is computed once, from the display metrics seen at the first call, and every
 * later call reuses it.
 */
package app.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

/**
 * Screen scaler that uses a single weight sum over the shorter screen side
 * for both width and height.
 */
public class HorizontalScreenScaler extends ScreenScaler
{
    /**
     * Created and initialised on the first call to getHorizontalInstance; later calls return it
     * unchanged and ignore their Context.
     */
    private static HorizontalScreenScaler horizontalInstance;
    private int weightSum = 0;
    /**
     * Pixels per weight unit, the shorter side divided by weightSum; scaleWidth and scaleHeight
     * both multiply by it.
     */
    private float scale = 0.0F;
    /**
     * Set equal to scale in init, so text sizes and view sizes grow by the same factor.
     */
    private float fontScale = 0.0F;
    private float scaledDensity = 0.0F;
    private DisplayMetrics metrics = null;
    
    public HorizontalScreenScaler()
    {
        new ArrayList<>();
        new ArrayList<>();
    }
    
    public static HorizontalScreenScaler getHorizontalInstance(Context context)
    {
        if (horizontalInstance == null)
        {
            horizontalInstance = new HorizontalScreenScaler();
            // init runs before the instance is returned, so callers never see the zero factors the
            // fields start with.
            horizontalInstance.init(context);
        }
        return horizontalInstance;
    }

    public static HorizontalScreenScaler getInstance3(Context context)
    {
        return getHorizontalInstance(context);
    }
    
    private void init(Context context)
    {
        this.weightSum = context.getResources().getInteger(R.integer.mbkui_integer_activity_weight_sum_horizontal_new);
        this.metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.metrics);
        
        // With a 1080x1920 screen and a weight sum of 270, the 1080 side is taken and the scale is
        // 4; turned to 1920x1080 it is still 4, because the shorter side is chosen either way.
        int height = this.metrics.heightPixels;
        int width = this.metrics.widthPixels;
        
        // Choose smaller dimension for consistent scaling
        if (height < width)
        {
            this.scale = ((float) height / this.weightSum);
        }
        else
        {
            this.scale = ((float) width / this.weightSum);
        }
        
        this.fontScale = this.scale;
        this.scaledDensity = this.metrics.scaledDensity;
    }
    
    @Override
    public DisplayMetrics getMetrics()
    {
        return this.metrics;
    }
    
    @Override
    public int scaleHeight(double height)
    {
        // Truncates toward zero after multiplying: with scale 4, a height of 2.7 gives 10.8 and
        // returns 10.
        return (int)(height * this.scale);
    }
    
    @Override
    public int limitHeight(double minHeight, int maxHeight)
    {
        if (maxHeight <= 0) return 0;
        // The cap is the shared scale times the weight sum, which equals the shorter screen side
        // in pixels. With scale 4, minHeight 3 and maxHeight 10, the result is 120.
        int scaled = scale(minHeight) * maxHeight;
        int limit = scaleHeight(this.weightSum);
        return limit <= scaled ? limit : scaled;
    }
    
    @Override
    public int scaleWidth(double width)
    {
        return (int)(width * this.scale);
    }
    
    @Override
    public int limitWidth(double minWidth, int maxWidth)
    {
        if (maxWidth <= 0) return 0;
        // Follows the same rule as limitHeight, and because width and height share one scale,
        // limitWidth and limitHeight return equal values for equal arguments.
        int scaled = scale(minWidth) * maxWidth;
        int limit = scaleWidth(this.weightSum);
        return limit <= scaled ? limit : scaled;
    }
    
    @Override
    public float getScaledDensity()
    {
        return this.scaledDensity;
    }
    
    @Override
    public int scale(double size)
    {
        // With scale 4, scale(10) and scaleWidth(10) both give 40, since fontScale equals scale.
        return (int)(size * this.fontScale);
    }
    
    @Override
    public void scaleView(View view)
    {
        // Null views return here, before the margin and padding steps read from them.
        if (view == null) return;
        
        // Each step reads the view's current values and writes them back multiplied, so calling
        // scaleView twice on one view scales it twice: a 10-pixel padding becomes 40 and then 160
        // with scale 4.
        scaleLayoutParams(view);
        scaleMargins(view);
        scalePadding(view);
        
        if (view instanceof TextView)
        {
            TextView textView = (TextView)view;
            // The gap between the text and its compound drawables is scaled by the width factor as
            // well.
            textView.setCompoundDrawablePadding(scaleWidth(textView.getCompoundDrawablePadding()));
        }
    }
    
    @Override
    public void scaleLayoutParams(View view)
    {
        if ((view == null) || (view.getLayoutParams() == null)) return;
        
        int width = view.getLayoutParams().width;
        int height = view.getLayoutParams().height;
        
        // 0, -1 and -2 are left as they are: -1 and -2 are the Android MATCH_PARENT and
        // WRAP_CONTENT flags rather than pixel sizes, and 0 would scale to 0 anyway.
        if ((width != 0) && (width != -1) && (width != -2))
            view.getLayoutParams().width = scaleWidth(width);
        
        if ((height != 0) && (height != -1) && (height != -2))
            view.getLayoutParams().height = scaleHeight(height);
    }
    
    @Override
    public void scaleMargins(View view)
    {
        // Layout params without margins, including none at all, skip this step.
        if ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
        {
            ViewGroup.MarginLayoutParams params = 
                    (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            // Horizontal margins use the width factor and vertical ones the height factor, which
            // here are the same scale.
            params.setMargins(scaleWidth(params.leftMargin), scaleHeight(params.topMargin),
                    scaleWidth(params.rightMargin), scaleHeight(params.bottomMargin));
        }
    }
    
    @Override
    public void scalePadding(View view)
    {
        view.setPadding(scaleWidth(view.getPaddingLeft()), scaleHeight(view.getPaddingTop()),
                scaleWidth(view.getPaddingRight()), scaleHeight(view.getPaddingBottom()));
    }
    
    @Override
    public void setButtonTextSize(double size, Button button)
    {
        // Turns off the extra space the platform adds above and below the glyphs before the size
        // is set.
        button.setIncludeFontPadding(false);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the truncated result of scale(size) is applied
        // as raw pixels.
        button.setTextSize(0, scale(size));
    }
    
    @Override
    public void setEditTextSize(double size, EditText editText)
    {
        editText.setIncludeFontPadding(false);
        editText.setTextSize(0, scale(size));
    }
    
    @Override
    public void setRadioTextSize(double size, RadioButton radioButton)
    {
        radioButton.setIncludeFontPadding(false);
        radioButton.setTextSize(0,scale(size));
    }
    
    @Override
    public void setTextViewSize(double size, TextView textView)
    {
        textView.setIncludeFontPadding(false);
        textView.setTextSize(0,scale(size));
    }
    
    @Override
    public void scaleButton(Button button)
    {
        scaleView(button);
        // getTextSize returns the current size in pixels, and that value is multiplied again: 14
        // pixels with scale 4 become 56.
        setButtonTextSize(button.getTextSize(),button);
    }
    
    @Override
    public void scaleEditText(EditText editText)
    {
        scaleView(editText);
        setEditTextSize(editText.getTextSize(),editText);
    }
    
    @Override
    public void scaleImageButton(ImageButton imageButton)
    {
        // Image buttons carry no text size, so only the size, margins and padding are scaled.
        scaleView(imageButton);
    }
    
    @Override
    public void scaleRadioButton(RadioButton radioButton)
    {
        scaleView(radioButton);
        setRadioTextSize(radioButton.getTextSize(),radioButton);
    }
    
    @Override
    public void scaleTextView(TextView textView)
    {
        scaleView(textView);
        setTextViewSize(textView.getTextSize(),textView);
    }
}
