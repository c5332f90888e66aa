package garvario.activity.fingerprint;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garvario.securities.mBroker.R;

import util.log.Logger;
import e.h.f.a.a_2;

/**
 * Only a() and d() reach the listener. b() and c() just change the status text, so a failed match
 * or a help hint leaves the caller waiting.
 */
public class FingerprintScanCallback extends a_2.b_2
{
    /**
     * 操作物件
     */
    private a_2 manager = null;
    private FingerprintScanListener listener = null;
    private Context context = null;
    private e.h.i.a_2 cancellationSignal = null;
    private a_2.d_2 cryptoObject = null;
    private TextView statusText = null;

    /**
     * 這裡會將完成的結果丟回擁有這個物件的地方做接下來的操作
     */
    public interface FingerprintScanListener {
        void onScanSucceeded(a_2.d_2 cryptoObject);
        void onScanError();
    }

    public FingerprintScanCallback(a_2 operator, a_2.d_2 cryptoObject,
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
        // Either the view or the message may be null. A null message is logged instead, and the
        // text keeps its last value.
        if (statusText != null && errorMsg != null){
            statusText.setText(errorMsg);
            statusText.setTextColor(ContextCompat.d(context, R.color.mbkui_color_dialog_fingerprint_scan_error));
        }
        else {
            Logger.error("RDLog", "AA errorMsg=" + errorMsg);
        }
    }

    @Override
    public void a(int errMsgId, CharSequence errString) {
        super.a(errMsgId, errString);

        showMessage(errString);

        // The error text set just above stays visible while the listener handles the error.
        listener.onScanError();
    }

    @Override
    public void b() {
        super.b();

        showMessage(context.getString(R.string.mbkapp_string_dialog_fingerprint_scan_recognize_fail));
    }

    @Override
    public void c(int helpMsgId, CharSequence helpString) {
        super.c(helpMsgId, helpString);

        showMessage(helpString);
    }

    @Override
    public void d(a_2.c result) {
        super.d(result);

        // replace text and change color
        statusText.setText(context.getString(R.string.mbkapp_string_dialog_fingerprint_scan_recognize));
        statusText.setTextColor(ContextCompat.d(context, R.color.mbkui_color_dialog_fingerprint_scan_success));

        listener.onScanSucceeded( result.a() );
    }

    /**
     * 啟動驗證
     */
    public void startAuthentication() {
        // Each start gets a fresh signal, so a signal that has already been stopped is never
        // reused.
        cancellationSignal = new e.h.i.a_2();

        if (statusText != null){
            statusText.setText(R.string.mbkapp_string_dialog_fingerprint_scan_content);
            statusText.setTextColor(ContextCompat.d(context, R.color.mbkui_color_black));
        }

        manager.a(cryptoObject, 0 /* flags */, cancellationSignal, this, null /* handler */);
    }

    /**
     * 停止驗證，這裡會釋放資源
     */
    public void stopAuthentication() {
        // 取消驗證
        if (cancellationSignal != null){
            cancellationSignal.a();
            // Clearing the field makes a second stop a no-op and lets the next start build a new
            // signal.
            cancellationSignal = null;
        }
    }
}
