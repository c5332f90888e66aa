/*
 * One page of an introduction sequence: a background image plus an optional OK or Next button.
 * bind stores the config and click listener, and refresh rebuilds the page from them, doing
 * nothing until both are set. The button forwards clicks to the listener with the clicked view's
 * id.
 */
package melreRen.ui.component.MBkIntroductionView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

public class MBkIntroductionView extends ConstraintLayout {

    private IntroductionConfig config;
    private OnIntroButtonClickListener listener;
    public int layoutResId = R.layout.mbkui_introduction_view;

    public MBkIntroductionView(Context context) {
        super(context);
    }

    public MBkIntroductionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inside this class only the button is given this listener, so the id passed on is the
     * button's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onButtonClick(view.getId());
        }
    };

    private void inflateContent() {
        // Each call replaces this view's children with a fresh copy of the layout.
        removeAllViews();
        // Because this view is passed as root, the layout is attached here and the returned view
        // is this view itself, so the lookups below search the fresh children.
        View view = ViewGroup.inflate(getContext(), layoutResId , this);

        if(true == config.isButtonVisible()) {
            ImageView btnView = (ImageView) view.findViewById(ViewIds.ivBtn);
            btnView.setOnClickListener(clickListener);

            ViewGroup.MarginLayoutParams btnLayoutParams = (ViewGroup.MarginLayoutParams)btnView.getLayoutParams();
            btnLayoutParams.bottomMargin = config.getBottomMargin();

            // A true isOkButton picks the OK drawable; false picks the Next drawable.
            btnView.setImageResource(true == config.isOkButton() ? R.drawable.mbkui_tutorial_ok_button : R.drawable.mbkui_tutorial_next_button);
        }

        View imageView = view.findViewById(ViewIds.imageView);
        imageView.setBackgroundResource(config.getBackgroundRes());
    }

    public void bind(IntroductionConfig config, OnIntroButtonClickListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public void refresh(){
        if (config == null || this.listener == null) {
            return;
        }

        inflateContent();
    }

    public interface IntroductionConfig {
        Boolean isButtonVisible();
        Boolean isOkButton();
        int getBackgroundRes();
        int getBottomMargin();
    }

    public interface OnIntroButtonClickListener {
        void onButtonClick(int id);
    }
}
