/*
 * Deprecated two-button warning dialog whose title, message and button labels are stored by
 * setters before it is shown and read once in onCreate. A button appears and listens only when its
 * label is non-null. Tapping either one reports to the WarnDialogListener and then dismisses the
 * dialog. The constructor makes the dialog non-cancelable, so back presses and outside touches do
 * not close it.
 */
package garvario.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import util.log.Logger;
import melreRen.tools.ViewSizer;

/** *************************************************************************
 * <p>
 * 二次警告確認頁
 ************************************************************************** */

@Deprecated
public class WarnDialog extends Dialog {

    private String title = null;
    private String content = null;
    private String yesText = null;
    private String noText = null;
    private WarnDialogListener listener = null;

    /**
     * Any id other than the two buttons returns early, so only Yes or No reaches dismiss().
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log("RDTest", "");
            switch (v.getId()) {
                case R.id.button_Yes:
                    if(listener != null) {
                        listener.onYesClicked();
                    }
                    break;
                case R.id.button_No:
                    if(listener != null) {
                        listener.onNoClicked();
                    }
                    break;
                default:
                    return;
            }
            // Runs even when no listener is set.
            WarnDialog.this.dismiss();
        }
    };

    public interface WarnDialogListener {
        void onYesClicked();
        void onNoClicked();
    }

    /**
     * The window feature is requested here, before onCreate calls setContentView, because Android
     * rejects feature requests once content has been added.
     */
    public WarnDialog(Context context, WarnDialogListener l) {
        super(context, R.style.dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        listener = l;
    }

    /**
     * Like the other setters, this must be called before the dialog is first shown; onCreate reads
     * the value only once. A null label hides the No button.
     */
    public void setNoButtonText(String text) {
        noText = text;
    }

    public void setYesButtonText(String text) {
        yesText = text;
    }

    public void setContent(String value) {
        content = value;
    }

    public void setDialogTitle(String text) {
        title = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvario_layout_dialog_warn);

        ScreenScaler scaler = ScreenScaler.getInstance(getContext());

        // Root
        View root = findViewById(R.id.linearLayout_Root);
        scaler.scaleView(root);

        // Title
        TextView titleText = (TextView)findViewById(R.id.textView_Title);
        titleText.setText(title);
        scaler.scaleTextView(titleText);

        // Line
        scaler.scaleView(findViewById(R.id.imageView_Line));

        // Scalable TextView
        TextView mesTextView = (TextView)findViewById(R.id.textView_Content);
        mesTextView.setText(content);
        scaler.scaleTextView(mesTextView);
        // Caps the message height at 300 units scaled by ScreenScaler.
        mesTextView.setMaxHeight(scaler.scaleHeight(300.0));

        // Button
        scaler.scaleView(findViewById(R.id.relativeLayout_Button));

        Button yes = (Button)findViewById(R.id.button_Yes);
        scaler.scaleButton(yes);
        // A button with a null label is hidden and never wired; with both labels null, neither
        // button can close the dialog.
        if (yesText!=null) {
            yes.setOnClickListener(clickListener);
            yes.setText(yesText);
        } else {
            yes.setVisibility(View.GONE);
        }

        //按鈕長度設定
        ViewSizer.fitButtonWidth(scaler, yes, yes.getLayoutParams().width, 15.0, 10.0);

        Button no = (Button)findViewById(R.id.button_No);
        scaler.scaleButton(no);
        if (noText!=null) {
            no.setOnClickListener(clickListener);
            no.setText(noText);
        } else {
            no.setVisibility(View.GONE);
        }

        //按鈕長度設定
        ViewSizer.fitButtonWidth(scaler, no, no.getLayoutParams().width, 15.0, 10.0);
    }
}
