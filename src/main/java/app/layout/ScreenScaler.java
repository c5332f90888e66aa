/*
 * Turns layout values into pixels for the current screen using two factors: heightScale, the
 * screen height divided by one weight sum, and widthScale, the width divided by the other, with
 * the sums swapped in landscape. Sizes, margins and padding along each axis use that axis's
 * factor, while text sizes, the scale method and square views use the smaller of the two. One
 * shared instance is built by getInstance, which reads the integer resources and display metrics
 * once, on the first call, and returns the same object on every later call. scaleView and the
 * per-widget methods rewrite each view's current values in place, and the alias methods at the end
 * only forward to these.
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
 * Scales views, margins, padding and text sizes to the screen,
 * using the vertical and horizontal weight sums.
 */
public class ScreenScaler
{
    /**
     * Built by the first getInstance call; the Context passed on later calls is ignored, so the
     * factors reflect the screen as it was at that first call.
     */
    private static ScreenScaler instance;
    private int weightSumVertical = 0;
    private int weightSumHorizontal = 0;
    /**
     * Pixels per unit of height, used by scaleHeight and by top and bottom margins and padding.
     */
    private float heightScale = 0.0F;
    /**
     * Pixels per unit of width, used by scaleWidth, left and right margins and padding, and
     * compound drawable padding.
     */
    private float widthScale = 0.0F;
    /**
     * Copied from minScale in init; scale(double), and through it every text size, multiplies by
     * this.
     */
    private float scale = 0.0F;
    /**
     * The smaller of heightScale and widthScale, used by scaleMin for square views.
     */
    private float minScale = 0.0F;
    private float scaledDensity = 0.0F;
    private DisplayMetrics metrics = null;
    
    public ScreenScaler()
    {
        new ArrayList<>();
        new ArrayList<>();
    }
    
    public static Double[] getFontSizes()
    {
        // Builds a new array on each call, holding the whole numbers 6 through 30 in order, 25
        // entries, so a caller can change its copy without affecting others.
        return new Double[]{
            Double.valueOf(6.0D), Double.valueOf(7.0D), Double.valueOf(8.0D), Double.valueOf(9.0D),
            Double.valueOf(10.0D), Double.valueOf(11.0D), Double.valueOf(12.0D), Double.valueOf(13.0D),
            Double.valueOf(14.0D), Double.valueOf(15.0D), Double.valueOf(16.0D), Double.valueOf(17.0D),
            Double.valueOf(18.0D), Double.valueOf(19.0D), Double.valueOf(20.0D), Double.valueOf(21.0D),
            Double.valueOf(22.0D), Double.valueOf(23.0D), Double.valueOf(24.0D), Double.valueOf(25.0D),
            Double.valueOf(26.0D), Double.valueOf(27.0D), Double.valueOf(28.0D), Double.valueOf(29.0D),
            Double.valueOf(30.0D)
        };
    }
    
    public static ScreenScaler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ScreenScaler();
            instance.init(context);
        }
        return instance;
    }
    
    private int scaleMin(double dimension)
    {
        // Called only from scaleLayoutParams, for views whose width and height are equal.
        return (int)(dimension * minScale);
    }
    
    private void init(Context context)
    {
        this.weightSumVertical = context.getResources().getInteger(R.integer.mbkui_integer_activity_weight_sum_vertical);
        this.weightSumHorizontal = context.getResources().getInteger(R.integer.mbkui_integer_activity_weight_sum_horizontal);
        this.metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.metrics);
        
        int height = this.metrics.heightPixels;
        int width = this.metrics.widthPixels;
        
        // The weight sums are swapped in landscape so each sum stays tied to the same physical
        // side. For example, a portrait 1080x1920 screen with a vertical sum of 480 and a
        // horizontal sum of 270 gives a heightScale and a widthScale of 4.
        if (height < width)
        {
            // Landscape orientation
            this.heightScale = ((float) height / this.weightSumHorizontal);
            // A 1920x1080 landscape screen with the same sums gives heightScale 1080 / 270 = 4 and
            // widthScale 1920 / 480 = 4.
            this.widthScale = ((float) width / this.weightSumVertical);
        }
        else
        {
            // Portrait orientation
            this.heightScale = ((float) height / this.weightSumVertical);
            this.widthScale = ((float) width / this.weightSumHorizontal);
        }
        
        Math.max(this.heightScale, this.widthScale);
        // With heightScale 4.5 and widthScale 4, minScale is 4, so text and square views are sized
        // by the narrower factor.
        this.minScale = Math.min(this.heightScale, this.widthScale);
        this.scale = this.minScale;
        this.scaledDensity = this.metrics.scaledDensity;
    }
    
    public DisplayMetrics getMetrics()
    {
        return this.metrics;
    }
    
    public int scaleHeight(double height)
    {
        // Truncates toward zero: with heightScale 4.5, a height of 3 gives 13.5 and returns 13.
        return (int)(height * this.heightScale);
    }
    
    /**
     * Returns the smaller of scale(minHeight) times maxHeight and the height scale times the
     * vertical weight sum. scale(minHeight) is truncated before the multiply: with scale 4,
     * minHeight 2.5 gives 10, and maxHeight 4 gives 40. A maxHeight of zero or below yields 0.
     */
    public int limitHeight(double minHeight, int maxHeight)
    {
        if (maxHeight <= 0) return 0;
        int scaled = scale(minHeight) * maxHeight;
        // The cap equals the screen height only in portrait; in landscape heightScale is the
        // height over the horizontal sum, so a 1920x1080 screen with sums 480 and 270 gives a cap
        // of 480 x 4 = 1920 against a height of 1080.
        int limit = scaleHeight(this.weightSumVertical);
        return limit <= scaled ? limit : scaled;
    }
    
    public int scaleWidth(double width)
    {
        return (int)(width * this.widthScale);
    }
    
    public int limitWidth(double minWidth, int maxWidth)
    {
        if (maxWidth <= 0) return 0;
        int scaled = scale(minWidth) * maxWidth;
        // The cap equals the screen width only in portrait: a 1080x1920 screen gives 270 x 4 =
        // 1080, while 1920x1080 gives 270 x 4 = 1080 against a width of 1920.
        int limit = scaleWidth(this.weightSumHorizontal);
        return limit <= scaled ? limit : scaled;
    }
    
    public float getScaledDensity()
    {
        return this.scaledDensity;
    }
    
    public int scale(double size)
    {
        // When the same screen turns, the two factors only trade places, so their minimum, and
        // with it this result, is the same in portrait and landscape.
        return (int)(size * this.scale);
    }
    
    public void scaleView(View view)
    {
        // The steps run in this order, each reading the view's current values and writing them
        // back scaled, so scaling the same view twice multiplies it twice.
        scaleLayoutParams(view);
        scaleMargins(view);
        scalePadding(view);
        
        if ((view instanceof TextView))
        {
            TextView textView = (TextView)view;
            textView.setCompoundDrawablePadding(
                    scaleWidth(textView.getCompoundDrawablePadding()));
        }
    }
    
    public void scaleLayoutParams(View view)
    {
        if ((view == null) || (view.getLayoutParams() == null)) return;
        
        int width = view.getLayoutParams().width;
        int height = view.getLayoutParams().height;
        
        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT flags and stay unchanged, and 0
        // would scale to 0 anyway.
        if ((width != 0) && (width != -1) && (width != -2))
        {
            // Both branches compare the original width and height held in the locals, so a square
            // view still takes scaleMin for its height after its width has been rewritten; with
            // heightScale 4.5 and widthScale 4, 100x100 becomes 400x400 instead of 400x450.
            view.getLayoutParams().width = (width == height 
                ? scaleMin(width) : scaleWidth(width));
        }
        
        if ((height != 0) && (height != -1) && (height != -2))
        {
            view.getLayoutParams().height = (width == height 
                ? scaleMin(height) : scaleHeight(height));
        }
    }
    
    public void scaleMargins(View view)
    {
        if ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
        {
            ViewGroup.MarginLayoutParams params = 
                    (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            // With widthScale 4 and heightScale 4.5, a 10-pixel margin on every side becomes 40 on
            // the left and right and 45 on the top and bottom.
            params.setMargins(scaleWidth(params.leftMargin), scaleHeight(params.topMargin),
                    scaleWidth(params.rightMargin), scaleHeight(params.bottomMargin));
        }
    }
    
    public void scalePadding(View view)
    {
        view.setPadding(scaleWidth(view.getPaddingLeft()), scaleHeight(view.getPaddingTop()),
                scaleWidth(view.getPaddingRight()), scaleHeight(view.getPaddingBottom()));
    }
    
    public void setButtonTextSize(double size, Button button)
    {
        button.setIncludeFontPadding(false);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size truncated by scale is applied as raw
        // pixels.
        button.setTextSize(0, scale(size));
    }
    
    public void setEditTextSize(double size, EditText editText)
    {
        editText.setIncludeFontPadding(false);
        editText.setTextSize(0, scale(size));
    }
    
    public void setRadioTextSize(double size, RadioButton radioButton)
    {
        radioButton.setIncludeFontPadding(false);
        radioButton.setTextSize(0,scale(size));
    }
    
    public void setTextViewSize(double size, TextView textView)
    {
        textView.setIncludeFontPadding(false);
        textView.setTextSize(0,scale(size));
    }
    
    public void scaleButton(Button button)
    {
        scaleView(button);
        // getTextSize is already in pixels and is multiplied once more by the smaller factor: 14
        // pixels with a factor of 4 become 56.
        setButtonTextSize(button.getTextSize(),button);
    }
    
    public void scaleEditText(EditText editText)
    {
        scaleView(editText);
        setEditTextSize(editText.getTextSize(),editText);
    }
    
    public void scaleImageButton(ImageButton imageButton)
    {
        scaleView(imageButton);
    }
    
    public void scaleRadioButton(RadioButton radioButton)
    {
        scaleView(radioButton);
        setRadioTextSize(radioButton.getTextSize(),radioButton);
    }
    
    public void scaleTextView(TextView textView)
    {
        scaleView(textView);
        setTextViewSize(textView.getTextSize(),textView);
    }

    // The same scalers under the names their callers use.

    public static ScreenScaler from(Context context)
    {
        // Returns the same shared instance as getInstance, which is always a plain ScreenScaler,
        // never a HorizontalScreenScaler.
        return getInstance(context);
    }

    public DisplayMetrics getDisplayMetrics()
    {
        return getMetrics();
    }

    public DisplayMetrics getMetrics2()
    {
        return getMetrics();
    }

    public int scaleSize(double size)
    {
        // Overloads scaleSize(View): a double argument selects this one and returns pixels, while
        // a View selects the one that rescales the view.
        return scale(size);
    }

    public int scaleTextSize(double size)
    {
        return scale(size);
    }

    public int toPixels(double size)
    {
        return scale(size);
    }

    public void scaleLayout(View view)
    {
        scaleView(view);
    }

    public void scaleSize(View view)
    {
        scaleView(view);
    }

    public void scaleSpinner(View spinner)
    {
        scaleView(spinner);
    }

    public void scaleToolbar(View toolbar)
    {
        scaleView(toolbar);
    }

    public void scaleText(TextView textView)
    {
        scaleTextView(textView);
    }

    public void scaleTitle(TextView textView)
    {
        scaleTextView(textView);
    }

    /** Scales only the text size, not the view's size, margins or padding. */
    public void scaleTextSize(TextView textView)
    {
        setTextViewSize(textView.getTextSize(), textView);
    }

    public void setTextSize(double size, TextView textView)
    {
        setTextViewSize(size, textView);
    }

    /**
     * Unlike scaleTextSize(double), which only returns a value, this overload applies the size to
     * the view.
     */
    public void scaleTextSize(double size, TextView textView)
    {
        setTextViewSize(size, textView);
    }

    public void scaleButtonText(double size, Button button)
    {
        setButtonTextSize(size, button);
    }
}
