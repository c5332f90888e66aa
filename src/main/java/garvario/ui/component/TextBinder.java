package garvario.ui.component;

import android.widget.TextView;

import telbeVik.status.ColorTheme;
import telbeVik.status.DefaultColorTheme;

public class TextBinder {
    public TextBinder() {
    }

    /**
     * Only an object whose exact class is DefaultColorTheme matches the first branch, because
     * class names are compared, so subclasses fall through. It sets both name and color. A String
     * only sets the text, and null or any other type leaves the view unchanged.
     */
    public static void bindText(TextView textView, Object object) {
        if (object != null && object.getClass().getName().equals(DefaultColorTheme.class.getName())) {
            ColorTheme dct = (DefaultColorTheme)object;
            textView.setText(dct.getName());
            textView.setTextColor(dct.getColor());
        } else if (object != null && object.getClass().getName().equals(String.class.getName())) {
            textView.setText((String) object);
        }


    }
}
