package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ThreeBarView drawn the other way round: the first (bid) share in red from the right, the
 * second (ask) share in green from the left.
 */
public class ThreeBarViewReverse extends ThreeBarView
{
    public ThreeBarViewReverse(Context context, AttributeSet attrs)
    {
        super(context, attrs, true);
    }
}
