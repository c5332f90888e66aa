/*
 * Fragment form of the two-button warning dialog, with the same layout and label rule: a button
 * shows and listens only when its label is non-null. newInstance attaches the listener, the
 * setters store the texts, and onViewCreated reads them once to build and scale the views. Yes and
 * No taps notify the listener and dismiss, and cancelling the dialog is reported as No through
 * onCancel. The root layout also listens for clicks, and a delayed root click is posted once the
 * view is created; root clicks only redraw and log.
 */
package garvario.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import util.log.Logger;
import melreRen.tools.ViewSizer;

/** *************************************************************************
 * <p>
 * 二次警告確認頁
 **************************************************************************/
public class WarnDialogFragment extends DialogFragment implements View.OnClickListener {
    private String dialogTitle = null;
    private String content = null;
    private String yesText = null;
    private String noText = null;
    /**
     * Held only in fields, not in the arguments bundle; setRetainInstance in onCreate keeps this
     * same instance, with its listener and texts, across configuration changes.
     */
    private WarnFragmentListener listener = null;

    /**
     * The only way to attach the listener, since setListener is private.
     */
    public static WarnDialogFragment newInstance(WarnFragmentListener l) {
        WarnDialogFragment dialog = new WarnDialogFragment();
        dialog.setListener(l);
        return dialog;
    }

    private void setListener(WarnFragmentListener l) {
        this.listener = l;
    }

    public interface WarnFragmentListener {
        void onYesClicked();
        void onNoClicked();
    }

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
        dialogTitle = text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle is called in onCreate, before the dialog is created, so the no-title style and
        // theme apply to it.
        setCancelable(false);
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, R.style.dialogFrg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.garvario_layout_dialog_warn, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ScreenScaler scaler = ScreenScaler.getInstance(getContext());

        // Root
        final LinearLayout root = (LinearLayout) view.findViewById(R.id.linearLayout_Root);
        scaler.scaleView(root);
        root.setOnClickListener(this);
        // Handler() uses the looper of the calling thread. After 200 ms it clicks root, which
        // falls to onClick's default branch and does not dismiss.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                root.performClick();
            }
        }, 200);

        // Title
        TextView titleText = (TextView) view.findViewById(R.id.textView_Title);
        titleText.setText(dialogTitle);
        scaler.scaleTextView(titleText);

        // Line
        scaler.scaleView(view.findViewById(R.id.imageView_Line));

        // Scalable TextView
        TextView mesTextView = (TextView) view.findViewById(R.id.textView_Content);
        mesTextView.setText(content);
        scaler.scaleTextView(mesTextView);
        mesTextView.setMaxHeight(scaler.scaleHeight(300.0));

        // Button
        scaler.scaleView(view.findViewById(R.id.relativeLayout_Button));

        Button yes = (Button) view.findViewById(R.id.button_Yes);
        scaler.scaleButton(yes);

        if (yesText != null) {
            yes.setOnClickListener(this);
            yes.setText(yesText);
        } else {
            yes.setVisibility(View.GONE);
        }

        //按鈕長度設定
        ViewSizer.fitButtonWidth(scaler, yes, yes.getLayoutParams().width, 15.0, 10.0);

        Button no = (Button) view.findViewById(R.id.button_No);
        scaler.scaleButton(no);

        if (noText != null) {
            no.setOnClickListener(this);
            no.setText(noText);
        } else {
            no.setVisibility(View.GONE);
        }

        //按鈕長度設定
        ViewSizer.fitButtonWidth(scaler, no, no.getLayoutParams().width, 15.0, 10.0);


        //外部區塊可以關閉
        if(getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Any cancel, such as an outside touch allowed above, counts as No. Yes and No taps dismiss
     * rather than cancel, so they do not pass through here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onNoClicked();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Yes:
                if (listener != null) {
                    listener.onYesClicked();
                }
                break;

            case R.id.button_No:
                if (listener != null) {
                    listener.onNoClicked();
                }
                break;

            // Root clicks, including the delayed one, land here and return before dismiss() is reached.
            default:
                if(getView() != null) {
                    getView().invalidate();
                }
                Logger.log("RDTest", "v=" + v.getId());
                return;
        }
        // Reached only after Yes or No.
        dismiss();
    }
}
