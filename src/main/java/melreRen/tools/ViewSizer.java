package melreRen.tools;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.layout.ScreenScaler;

/**
 * Fits the text size of a view to the room it has. Sizes are design units as used by
 * ScreenScaler.setTextViewSize: the text starts at the larger size and shrinks one unit at a
 * time, down to the smaller size, until every line fits the width (and, when a height is given,
 * the line height fits it too).
 *
 * As a layout change listener it reports the width the view gets to a FitListener, so the next
 * bind can fit to it.
 */
public class ViewSizer implements View.OnLayoutChangeListener
{
    /** Told the width a watched view got after a layout pass. */
    public interface FitListener
    {
        default void onFitChanged(Integer limit) { }
    }

    /** Names of at least this many characters are laid out on two lines. */
    private static final int LONG_TEXT_LENGTH = 8;

    private final TextView textView;
    private final double maxSize;
    private Integer limit;
    private final FitListener listener;
    private final ScreenScaler scaler;

    public ViewSizer(TextView textView, double maxSize, Integer limit, FitListener listener, ScreenScaler scaler)
    {
        this.textView = textView;
        this.maxSize = maxSize;
        this.limit = limit;
        this.listener = listener;
        this.scaler = scaler;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        int width = right - left;
        if (width <= 0 || (limit != null && limit == width))
            return;
        limit = width;
        if (listener != null)
            listener.onFitChanged(limit);
        fit(scaler, textView, width, 0, maxSize, 1.0);
    }

    /**
     * Sets the largest size from max down to min at which the text fits width (minus padding)
     * and, if height is above 0, whose line height fits height. A null or non-positive width sets
     * max.
     */
    private static void fit(ScreenScaler scaler, TextView view, Integer width, int height, double max, double min)
    {
        if (view == null)
            return;
        double size = max;
        if (width != null && width > 0)
        {
            int room = width - view.getPaddingLeft() - view.getPaddingRight();
            String[] lines = view.getText().toString().split("\n");
            Paint paint = new Paint(view.getPaint());
            while (size > min)
            {
                paint.setTextSize(scaler.scale(size));
                if (fits(paint, lines, room, height))
                    break;
                size -= 1.0;
            }
            if (size < min)
                size = min;
        }
        scaler.setTextViewSize(size, view);
    }

    private static boolean fits(Paint paint, String[] lines, int room, int height)
    {
        for (String line : lines)
        {
            if (paint.measureText(line) > room)
                return false;
        }
        if (height > 0)
        {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            return metrics.descent - metrics.ascent <= height;
        }
        return true;
    }

    private static void setHeight(View view, int height)
    {
        if (view != null && view.getLayoutParams() != null)
        {
            view.getLayoutParams().height = height;
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    /**
     * Lays out a row holding a name and a type label: the row gets the scaled rowHeight, the
     * name and the type half of it each, and the name one or two lines.
     */
    private static void layoutRow(ScreenScaler scaler, ViewGroup row, TextView nameView, TextView typeView, int rowHeight, boolean twoLines)
    {
        int height = scaler.scaleHeight(rowHeight);
        setHeight(row, height);
        setHeight(nameView, height / 2);
        setHeight(typeView, height / 2);
        if (nameView != null)
        {
            nameView.setSingleLine(!twoLines);
            nameView.setMaxLines(twoLines ? 2 : 1);
        }
    }

    // Fitting to a width.

    public static void fitTextSize(ScreenScaler scaler, TextView view, Integer width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void fitText(ScreenScaler scaler, TextView view, Integer width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void fitTextView(ScreenScaler scaler, TextView view, int width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void fitTextToWidth(ScreenScaler scaler, TextView view, int width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void fitTextWidth(ScreenScaler scaler, TextView view, double width, double max, double min)
    {
        fit(scaler, view, (int) width, 0, max, min);
    }

    public static void sizeView(ScreenScaler scaler, TextView view, int width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void setViewSize(ScreenScaler scaler, TextView view, int width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void setTextSize(ScreenScaler scaler, TextView view, Integer width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void setStyledTextSize(ScreenScaler scaler, TextView view, int width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void applySize(ScreenScaler scaler, TextView view, int width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void applyTextSize(ScreenScaler scaler, TextView view, int width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void limitTextSize(ScreenScaler scaler, TextView view, int width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void adjustTextSize(ScreenScaler scaler, TextView view, int width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void fitLabelTextSize(ScreenScaler scaler, TextView view, int width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void fitValueTextSize(ScreenScaler scaler, TextView view, int width, double max, double min)
    {
        fit(scaler, view, width, 0, max, min);
    }

    public static void adjustButton(ScreenScaler scaler, TextView button, int width, double max, double min)
    {
        fit(scaler, button, width, 0, max, min);
    }

    public static void fitButtonWidth(ScreenScaler scaler, TextView button, int width, double max, double min)
    {
        fit(scaler, button, width, 0, max, min);
    }

    // Fitting to a box: each line within width, the line height within height.

    public static void fitTextSize(ScreenScaler scaler, TextView view, int width, int height, double max, double min)
    {
        fit(scaler, view, width, height, max, min);
    }

    public static void fitText(ScreenScaler scaler, TextView view, Integer width, int height, double max, double min)
    {
        fit(scaler, view, width, height, max, min);
    }

    public static void fitTextView(ScreenScaler scaler, TextView view, int width, int height, double max, double min)
    {
        fit(scaler, view, width, height, max, min);
    }

    public static void fitTextToBox(ScreenScaler scaler, TextView view, int width, int height, double max, double min)
    {
        fit(scaler, view, width, height, max, min);
    }

    public static void fitTextToBounds(ScreenScaler scaler, TextView view, int width, int height, double max, double min)
    {
        fit(scaler, view, width, height, max, min);
    }

    public static void fitCell(ScreenScaler scaler, TextView view, int width, int height, double max, double min)
    {
        fit(scaler, view, width, height, max, min);
    }

    public static void sizeText(ScreenScaler scaler, TextView view, int width, int height, double max, double min)
    {
        fit(scaler, view, width, height, max, min);
    }

    public static void adjustTextView(ScreenScaler scaler, TextView view, int width, int height, double max, double min)
    {
        fit(scaler, view, width, height, max, min);
    }

    /**
     * Shrinks the current size of a laid-out view so its widest line fits the view's own width.
     * A view not laid out yet is left as it is.
     */
    public static void fitText(TextView view)
    {
        int room = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (room <= 0)
            return;
        float widest = 0;
        for (String line : view.getText().toString().split("\n"))
            widest = Math.max(widest, view.getPaint().measureText(line));
        if (widest > room)
            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * room / widest);
    }

    /** The view's laid-out width, or max when it is wider or not laid out yet. */
    public static int fitWidth(TextView view, int max)
    {
        int width = view.getWidth();
        return (width > 0 && width < max) ? width : max;
    }

    // Name rows.

    public static void layoutNameRow(ScreenScaler scaler, ViewGroup row, TextView nameView, TextView typeView, int rowHeight, boolean twoLines)
    {
        layoutRow(scaler, row, nameView, typeView, rowHeight, twoLines);
    }

    public static void arrangeNameRow(ScreenScaler scaler, ViewGroup row, TextView nameView, TextView typeView, int rowHeight, boolean twoLines)
    {
        layoutRow(scaler, row, nameView, typeView, rowHeight, twoLines);
    }

    public static void adjustRowLayout(ScreenScaler scaler, ViewGroup row, TextView nameView, TextView typeView, int rowHeight, boolean twoLines)
    {
        layoutRow(scaler, row, nameView, typeView, rowHeight, twoLines);
    }

    public static void resizeRow(ScreenScaler scaler, ViewGroup row, TextView nameView, TextView typeView, int rowHeight, boolean twoLines)
    {
        layoutRow(scaler, row, nameView, typeView, rowHeight, twoLines);
    }

    // Text tests.

    /** Whether the text is long enough to be laid out on two lines. */
    public static boolean isLongText(String text)
    {
        return text != null && formatText(text).length() >= LONG_TEXT_LENGTH;
    }

    public static boolean needsTwoLines(String text)
    {
        return isLongText(text);
    }

    public static boolean needsWrap(String text)
    {
        return isLongText(text);
    }

    /** The text with its line breaks removed and its ends trimmed. */
    public static String formatText(String text)
    {
        return text == null ? "" : text.replace("\n", "").trim();
    }

    /** Whether the text is made of digits only. */
    public static boolean isNumeric(String text)
    {
        if (text == null || text.isEmpty())
            return false;
        for (int i = 0; i < text.length(); i++)
        {
            if (!Character.isDigit(text.charAt(i)))
                return false;
        }
        return true;
    }
}
