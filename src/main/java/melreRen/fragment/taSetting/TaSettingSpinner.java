package melreRen.fragment.taSetting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Indicator chooser of the TA settings. onDetachedFromWindow is public so the settings page can
 * close an open drop-down when it shows a warning.
 */
public class TaSettingSpinner extends Spinner {
    public TaSettingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
