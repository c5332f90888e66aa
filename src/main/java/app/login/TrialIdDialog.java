/*
 * Collects a trial ID in a modal dialog and requires the user to accept the terms first. onCreate
 * inflates the layout, wires only the confirm button and scales the views. onStart refills the ID
 * field from TrialIdProvider each time the dialog is shown. On confirm, the agree toggle must be
 * checked and the input must be at least 10 characters; otherwise a toast appears and the dialog
 * stays open. On success the listener gets the text and the dialog closes. setCancelable is not
 * turned off, so the back key can close it without any callback.
 */
package app.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;

import melreRen.tools.ToastHelper;

class TrialIdDialog extends Dialog {

    // ----------------------------------------------------------------- //
    // Data containers                                                   //
    // ----------------------------------------------------------------- //
    private EditText idEditText;
    /**
     * The only button registered with the click handler.
     */
    private ImageButton confirmButton;
    /**
     * Must be checked before any ID is accepted.
     */
    private ToggleButton agreeToggle;

    // ----------------------------------------------------------------- //
    // Providers/Listeners                                               //
    // ----------------------------------------------------------------- //
    private TrialIdProvider idProvider = null;
    /**
     * May be null. A valid submit then still closes the dialog, and the input is dropped.
     */
    private TrialIdListener listener = null;

    // ========================================================================== //
    // Callbacks                                                                  //
    // ========================================================================== //
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // Checks run in a fixed order: terms first, then length. So an unchecked toggle always
        // shows the terms toast, even when the ID is valid.
        private void submit(){
            if(!agreeToggle.isChecked()){
                ToastHelper.makeText(getContext(), "請先閱讀並同意使用者條款！", Toast.LENGTH_SHORT).show();
                return;
            }

            // The text is not trimmed, so spaces count toward the length check below.
            String input = idEditText.getText().toString();

            // This is only a minimum. For example, "A12345678" has 9 characters and is rejected,
            // while "A123456789" has 10 and passes, and so does any longer text.
            if(input.length() < 10){
                ToastHelper.makeText(getContext(), getContext().getString(R.string.mbkapp_string_error_msg_trial_login_input_wrong), Toast.LENGTH_SHORT).show();
                return;
            }

            // The listener receives the text exactly as typed; the dialog does no further
            // formatting.
            if(listener != null){
                listener.onIdSubmitted(input);
            }
            // Reached only after both checks pass; failed checks leave the dialog open for another
            // try.
            dismiss();
        }

        @Override
        public void onClick(View view) {
            // Only the confirm button is registered, so other ids never reach this handler.
            if(confirmButton.getId() == view.getId()){
                submit();
            }
        }
    };

    // ========================================================================== //
    // Constructor                                                                //
    // ========================================================================== //
    public TrialIdDialog(Context context, TrialIdProvider idProvider, TrialIdListener listener) {
        // Uses the same R.style.dialog theme as the other login dialogs.
        super(context, R.style.dialog);
        // Outside touches are ignored, but the back key still cancels because setCancelable(false)
        // is not called.
        setCanceledOnTouchOutside(false);
        // Must come before setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.idProvider = idProvider;
        this.listener = listener;
    }

    // ========================================================================== //
    // Methods                                                                    //
    // ========================================================================== //

    private void initViews(){
        // ----------------------------------------------------------------- //
        // Initialize layout, view references and data containers            //
        // ----------------------------------------------------------------- //
        setContentView(R.layout.garvario_layout_user_login_task_dialog_enter_trial_id);
        // Found after setContentView, then filled in onStart.
        idEditText = (EditText) findViewById(R.id.editText_ID);
        confirmButton = (ImageButton) findViewById(R.id.imageButton_ID);
        agreeToggle = (ToggleButton) findViewById(R.id.toggleButton_Agree);

        // ----------------------------------------------------------------- //
        // Callback registrations                                            //
        // ----------------------------------------------------------------- //
        confirmButton.setOnClickListener(clickListener);
    }

    private void styleViews(){
        // ----------------------------------------------------------------- //
        // Scale views to the screen                                         //
        // ----------------------------------------------------------------- //
        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        scaler.scaleView(findViewById(R.id.linearLayout_Root));
        scaler.scaleTextView((TextView) findViewById(R.id.textView_Title));
        scaler.scaleView(findViewById(R.id.imageView_Line));
        // The input uses scaleEditText rather than scaleTextView.
        scaler.scaleEditText(idEditText);
        scaler.scaleView(confirmButton);
        scaler.scaleView(findViewById(R.id.relativeLayout_Agree));
        scaler.scaleView(agreeToggle);
        scaler.scaleTextView((TextView) findViewById(R.id.textView_Agree));
        scaler.scaleTextView((TextView) findViewById(R.id.textView_Content));
    }

    // ========================================================================== //
    // Overrides                                                                  //
    // ========================================================================== //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // View setup happens once per instance; onStart handles the per-show refresh.
        super.onCreate(savedInstanceState);

        // Must run before styleViews, which scales the fields assigned here.
        initViews();
        styleViews();
    }

    @Override
    protected void onStart() {
        // Overwrites anything typed earlier with the provider's value on every show. The agree
        // toggle keeps its previous state. idProvider must not be null.
        idEditText.setText(idProvider.getAccountId());
    }

    // ========================================================================== //
    // Inner classes, Interfaces                                                  //
    // ========================================================================== //
    public interface TrialIdListener{
        /**
         * Receives input that has passed the terms and 10-character checks.
         */
        void onIdSubmitted(String id);
    }

    public interface TrialIdProvider{
        /**
         * Supplies the ID prefilled on each show.
         */
        String getAccountId();
    }
}
