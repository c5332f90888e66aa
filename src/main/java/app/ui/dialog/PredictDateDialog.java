/*
 * Shows a fixed notice dialog with a title, two lines of content and a confirm area, built from a
 * layout resource. Each text view and container is resized through ScreenScaler after lookup.
 * Touches outside the dialog do not close it, so the confirm area dismisses it. As an
 * UnShakableDialog, its show and dismiss also update the shared open-dialog count.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.info.BaseTheAppInfo;
import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

public class PredictDateDialog extends UnShakableDialog implements View.OnClickListener {

    /***
     * 主要UI元件
     */
    private TextView titleView = null;
    private TextView subsContentView = null;
    private TextView subsContentMoreView = null;
    private TextView confirmView = null;
    private RelativeLayout confirmLayout = null;

    /**
     * Obtained once in the constructor from the context and used in onCreate to scale views.
     */
    private ScreenScaler themeHelper;

    /**
     * @param context 上下文
     * @param theAppInfo 應用程式資訊
     */
    public PredictDateDialog(Context context, BaseTheAppInfo theAppInfo) {
        super(context, theAppInfo);
        themeHelper = ScreenScaler.getInstance(context);
        //去除標題列
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        // Only clicks whose view id matches the confirm layout close the dialog; the other views
        // have no listener.
        if (v.getId() == confirmLayout.getId()) {
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mbkapp_layout_dialog_pradictdate);
        setCanceledOnTouchOutside(false); // 按其他地方，不關閉窗口
        titleView = (TextView) findViewById(ViewIds.tv_Title);
        subsContentView = (TextView) findViewById(ViewIds.tv_SubsContent);
        subsContentMoreView = (TextView) findViewById(ViewIds.tv_SubsContentMore);
        confirmView = (TextView) findViewById(ViewIds.tv_confirm);
        confirmLayout = (RelativeLayout) findViewById(ViewIds.rl_confirm);

        // Scaling runs after every view is found, so each reference is already set when the helper
        // uses it.
        themeHelper.scaleTextView(titleView);
        themeHelper.scaleTextView(subsContentView);
        themeHelper.scaleTextView(subsContentMoreView);
        themeHelper.scaleTextView(confirmView);
        themeHelper.scaleView((LinearLayout) findViewById(ViewIds.ll_content));
        themeHelper.scaleView((LinearLayout) findViewById(ViewIds.ll_dialog));
        themeHelper.scaleView((ImageView) findViewById(ViewIds.iv_confirm));
        themeHelper.scaleView(confirmLayout);

        // The listener is attached last, after the confirm layout has been scaled.
        confirmLayout.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
