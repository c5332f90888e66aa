package melreRen.fragment.ta;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bar of indicator names under the TA chart; the selected one is drawn in the line colour and a
 * tap reports the index. Labels, colours and the selection come from the host's IdctCallback.
 */
public class TaIdctSeclectlayout extends LinearLayout {

    public interface IdctCallback {
        Boolean isEnabled();
        int getBackgroundColor();
        float getTextScale();
        /** Base text size of a label, in sp. */
        double getItemWidth();
        /** How many labels share the bar's width. */
        double getVisibleCount();
        String[] getLabels();
        int getLineColor();
        int getSelectedIndex();
        int getTextColor();
    }

    public interface IdctListener {
        void onIndexSelected(int index);
    }

    public interface IdctController {
        void refresh();
    }

    private IdctCallback callback = null;
    private IdctListener listener = null;
    private int selectedIndex = 0;

    public TaIdctSeclectlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public IdctController bind(IdctCallback callback, IdctListener listener) {
        this.callback = callback;
        this.listener = listener;
        return new IdctController() {
            @Override
            public void refresh() {
                selectedIndex = TaIdctSeclectlayout.this.callback.getSelectedIndex();
                rebuild();
            }
        };
    }

    private void rebuild() {
        removeAllViews();
        if (!callback.isEnabled()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setBackgroundColor(callback.getBackgroundColor());
        String[] labels = callback.getLabels();
        // Fewer labels than visible slots leave the rest of the bar empty.
        setWeightSum((float) Math.max(callback.getVisibleCount(), labels.length));
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(labels[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) callback.getItemWidth() * callback.getTextScale());
            item.setTextColor(i == selectedIndex ? callback.getLineColor() : callback.getTextColor());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    rebuild();
                    if (listener != null) {
                        listener.onIndexSelected(index);
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
