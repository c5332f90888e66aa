package melreRen.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * A text toast the screens keep a handle on, so a new message can cancel the one still showing.
 */
public class ToastHelper extends Toast
{
    public ToastHelper(Context context)
    {
        super(context);
    }

    public static ToastHelper makeText(Context context, CharSequence text, int duration)
    {
        ToastHelper toast = new ToastHelper(context);
        toast.setView(Toast.makeText(context, text, duration).getView());
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
