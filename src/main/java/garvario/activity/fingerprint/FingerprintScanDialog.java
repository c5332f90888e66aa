package garvario.activity.fingerprint;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.order.LayoutOrderFragment;

/**
 * 顯示指紋感測器掃描的對話框，然後透過FingerprintScanCallback操作處理指紋功能
 *
 */
public class FingerprintScanDialog extends LayoutOrderFragment implements FingerprintScanCallback.FingerprintScanListener
{
    private FingerprintScanDialogListener listener = null;
    private LinearLayout rootLayout = null;
    private TextView contentText = null;
    private Button cancelButton = null;
    private FingerprintScanCallback callback = null;
    /**
     * This must be set before setupViews runs, because the callback copies the crypto object when
     * it is built. A later set does not reach an existing callback.
     */
    private FingerprintManagerCompat.CryptoObject cryptoObject = null;

    /**
     * 指紋掃描對話框動作回報
     */
    public interface FingerprintScanDialogListener {
        void onCancelClicked();
        void onScanSucceeded();
        void onScanFailed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_dialog_fingerprint_scan;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, View view) {
        setCancelable(false);
        // A transparent window background means only the layout's own shape is drawn.
        if (getDialog().getWindow() != null){
            getDialog().getWindow().setBackgroundDrawable(
                    new ColorDrawable(
                            Color.TRANSPARENT
                    )
            );
        }

        rootLayout = view.findViewById(R.id.ll_fingerprint_scan_dialog_root);
        cancelButton = view.findViewById(R.id.btn_fingerprint_scan_dialog_cancel);
        contentText = view.findViewById(R.id.tvfingerprint_fragment_switch_content);
        // The text scrolls so that long error and help messages written by the callback still fit.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // If getContext() is null, callback stays null. dismiss(), onOrderBound() and onOrderUnbound() all rely
        // on it being set here.
        if (getContext() != null) {
            callback = new FingerprintScanCallback(
                    FingerprintManagerCompat.from(getContext()),
                    cryptoObject,
                    this,
                    getContext(),
                    contentText);
        }
    }

    @Override
    protected void setupListeners(View view) {

    }

    @Override
    protected void bindData(View view, ScreenScaler scaler) {
        // Both the root and the view wrap their content, so the window width set in onStart() decides
        // the dialog's size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rootLayout.setLayoutParams(params);
        // the view sits in the dialog window's content frame
        view.setLayoutParams(new android.widget.FrameLayout.LayoutParams(params));

        scaler.scaleView(rootLayout);
        scaler.scaleView(view.findViewById(R.id.ll_fingerprint_scan_dialog_button));
        scaler.scaleView(view.findViewById(R.id.iv_fingerprint_scan_dialog_illustration));
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        scaler.scaleTextView(contentText);

        scaler.scaleButton(cancelButton);

        cancelButton.setOnClickListener(cancelClickListener);
    }

    /** set值 */
    public void setCryptoObject(FingerprintManagerCompat.CryptoObject cryptoObject) { this.cryptoObject = cryptoObject; }

    @Override
    public void onScanError() {
        // When isVisible() is false, the error is dropped and the listener is not told.
        if (!isVisible()){
            return;
        }

        if (listener != null) {
            listener.onScanFailed();
        }
    }

    @Override
    public void onScanSucceeded(FingerprintManagerCompat.CryptoObject cryptoObject) {
        // dismiss() stops the scan before the listener is told of success.
        dismiss();

        if (listener != null) {
            listener.onScanSucceeded();
        }
    }

    public void setListener(FingerprintScanDialogListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null){
            // 重新設定layout大小
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            }
            if (dialog.getWindow() != null){
                // The width is 65% of the display, e.g. 1080 px gives 702 px. If getActivity() is null, the
                // metrics stay 0 and the width is 0.
                dialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.65), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private final View.OnClickListener cancelClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCancelClicked();
            }

            // The listener hears the cancel before dismiss() stops the scan.
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        // The scan is stopped before the super call, so every path that reaches dismiss() cancels it.
        callback.stopAuthentication();
        super.dismiss();
    }

    /**
     * 啟動時開始驗證
     */
    @Override
    protected void onOrderBound() {
        callback.startAuthentication();
    }

    /**
     * 釋放時停止驗證
     */
    @Override
    protected void onOrderUnbound() {
        // This may follow a stop already done in dismiss(). That second stop is a no-op because the
        // signal was cleared.
        callback.stopAuthentication();
    }

    @Override
    public OrderServiceBinder createPresenter() {
        return new OrderServiceConnection();
    }

}
