/*
 * Receives the system's fingerprint authentication callbacks for one scan and mirrors them in a
 * status TextView. Only success, with the result's crypto object, and errors are passed on to a
 * FingerprintScanListener. startAuthentication resets the text, creates a fresh cancellation
 * signal and calls authenticate with the crypto object and this callback. stopAuthentication
 * cancels that signal.
 */
package garvario.activity.fingerprint;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garvario.securities.mBroker.R;

import util.log.Logger;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Only onAuthenticationError() and onAuthenticationSucceeded() reach the listener. The failed
 * and help callbacks just change the status text, so a failed match
 * or a help hint leaves the caller waiting.
 */
public class FingerprintScanCallback extends FingerprintManagerCompat.AuthenticationCallback
{
    /**
     * 操作物件
     */
    private FingerprintManagerCompat manager = null;
    private FingerprintScanListener listener = null;
    private Context context = null;
    /**
     * Created on each start and cleared on stop, so stopping with no running scan does nothing.
     */
    private androidx.core.os.CancellationSignal cancellationSignal = null;
    /**
     * May be null when the helper could not initialise its cipher. It is passed to authenticate
     * unchanged.
     */
    private FingerprintManagerCompat.CryptoObject cryptoObject = null;
    private TextView statusText = null;

    /**
     * 這裡會將完成的結果丟回擁有這個物件的地方做接下來的操作
     */
    public interface FingerprintScanListener {
        void onScanSucceeded(FingerprintManagerCompat.CryptoObject cryptoObject);
        void onScanError();
    }

    public FingerprintScanCallback(FingerprintManagerCompat operator, FingerprintManagerCompat.CryptoObject cryptoObject,
                                   FingerprintScanListener listener, Context context,
                                   TextView statusText)
    {
        // set var
        this.manager = operator;
        this.cryptoObject = cryptoObject;
        this.listener = listener;
        this.context = context;
        this.statusText = statusText;
    }

    private void showMessage(CharSequence errorMsg){
        // Text is shown only when both the view and the message exist, always in the error colour.
        // Otherwise the message is logged.
        if (statusText != null && errorMsg != null){
            statusText.setText(errorMsg);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.mbkui_color_dialog_fingerprint_scan_error));
        }
        else {
            Logger.error("RDLog", "AA errorMsg=" + errorMsg);
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);

        showMessage(errString);

        // The listener is called without a null check, so the constructor must receive one.
        listener.onScanError();
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();

        showMessage(context.getString(R.string.mbkapp_string_dialog_fingerprint_scan_recognize_fail));
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);

        showMessage(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);

        // replace text and change color
        statusText.setText(context.getString(R.string.mbkapp_string_dialog_fingerprint_scan_recognize));
        // Unlike showMessage, this path uses statusText directly, so a success needs a status
        // view.
        statusText.setTextColor(ContextCompat.getColor(context, R.color.mbkui_color_dialog_fingerprint_scan_success));

        // Passes on the crypto object carried by the result, not the one given to the constructor.
        listener.onScanSucceeded( result.getCryptoObject() );
    }

    /**
     * 啟動驗證
     */
    public void startAuthentication() {
        cancellationSignal = new androidx.core.os.CancellationSignal();

        if (statusText != null){
            statusText.setText(R.string.mbkapp_string_dialog_fingerprint_scan_content);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.mbkui_color_black));
        }

        // The scan is tied to the signal just created, which is the one stopAuthentication
        // cancels.
        manager.authenticate(cryptoObject, 0 /* flags */, cancellationSignal, this, null /* handler */);
    }

    /**
     * 停止驗證，這裡會釋放資源
     */
    public void stopAuthentication() {
        // 取消驗證
        if (cancellationSignal != null){
            // Clearing the signal after cancelling makes a repeated stop a no-op.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
