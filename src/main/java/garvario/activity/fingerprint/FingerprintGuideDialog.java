/*
 * Shows a fingerprint guide dialog and hands the user's choice, plus the checked state of a "don't
 * show again" toggle, to the FingerprintGuideListener passed to newInstance. onViewCreated scales
 * the views and routes clicks on both buttons and the root layout to onClick. About 200 ms later
 * it simulates a click on the root, which only redraws the view and logs. The cancel button and a
 * system cancel report through onCancelClicked, and the confirm button reports through
 * onConfirmClicked. After a button click the dialog dismisses itself.
 */
package garvario.activity.fingerprint;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import util.log.Logger;

/**
 * 指紋辨識教學提示
 */
public class FingerprintGuideDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Looked up in onViewCreated. onClick and onCancel read them, so neither may run before the
     * view exists.
     */
    private Button confirmButton = null;
    private Button cancelButton = null;
    private ToggleButton dontShowAgainToggle = null;

    /**
     * Set only through newInstance. Every callback checks it for null, so newInstance(null) gives
     * a dialog that reports nothing.
     */
    private FingerprintGuideListener listener = null;

    public static FingerprintGuideDialog newInstance(FingerprintGuideListener listener) {
        FingerprintGuideDialog dialog = new FingerprintGuideDialog();
        dialog.setListener(listener);
        return dialog;
    }

    private void setListener (FingerprintGuideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Being cancelable lets back press or an outside tap cancel the dialog, which reaches
        // onCancel and reports a cancel with the toggle state.
        setCancelable(true);
        // Retaining the instance keeps the listener, which is not saved in any bundle, when the
        // host is recreated.
        setRetainInstance(true);
        setStyle(1, R.style.dialogFrg_backgroundDim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.garvario_layout_dialog_fingerprint_guide, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final ScreenScaler scaler = ScreenScaler.getInstance(getContext());

        cancelButton = view.findViewById(R.id.btn_fingerprint_guide_dialog_cancel);
        confirmButton = view.findViewById(R.id.btn_fingerprint_guide_dialog_confirm);
        dontShowAgainToggle = view.findViewById(R.id.toggleButton_fingerprint_guide_dontshow_nexttime);

        final RelativeLayout rootLayout = view.findViewById(R.id.rl_fingerprint_guide_dialog_root);
        scaler.scaleView(rootLayout);
        scaler.scaleView(view.findViewById(R.id.ll_fingerprint_guide_dialog_button));
        scaler.scaleView(view.findViewById(R.id.iv_fingerprint_guide_dialog_illustration));
        scaler.scaleTextView((TextView)view.findViewById(R.id.tvfingerprint_fragment_switch_content));
        scaler.scaleView(dontShowAgainToggle);
        scaler.scaleTextView((TextView)view.findViewById(R.id.tv_fingerprint_guide_dialog_checkbox_hint));

        scaler.scaleButton(cancelButton);
        scaler.scaleButton(confirmButton);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        // The delayed click goes through onClick's else branch, so it only invalidates the view
        // about 200 ms after setup and never dismisses the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootLayout.performClick();
            }
        }, 200);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null){
            listener.onCancelClicked(dontShowAgainToggle.isChecked());
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id. The root layout, or any other view routed here, falls
        // through to the else branch.
        if (v.getId() == cancelButton.getId()) {
            if (listener != null){
                listener.onCancelClicked(dontShowAgainToggle.isChecked());
            }
        }
        else if (v.getId() == confirmButton.getId()) {
            if (listener != null){
                listener.onConfirmClicked(dontShowAgainToggle.isChecked());
            }
        }
        else {
            // 重新繪製畫面
            if (getView() != null){
                getView().invalidate();
            }

            Logger.debug("RDTest", "v=" + v.getId());
            // Returning here means only the two buttons ever reach dismiss().
            return;
        }

        dismiss();
    }

    public interface FingerprintGuideListener {
        void onConfirmClicked(boolean dontShowNextTime);
        void onCancelClicked(boolean dontShowNextTime);
    }
}
