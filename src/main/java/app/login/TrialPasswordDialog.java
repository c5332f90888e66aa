/*
 * Shows the saved trial ID and asks for a password, with a separate button to reset the ID.
 * onStart loads the ID from AppSettings.getInstance2 and clears the password field every time the
 * dialog is shown, so an earlier entry never reappears. Confirm rejects an empty password with a
 * toast; otherwise it passes the text to the listener and closes. The reset button notifies the
 * listener and closes. Both actions close the dialog even when the listener is null, and the back
 * key can close it without any callback.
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

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;

import app.layout.ScreenScaler;

import melreRen.tools.ToastHelper;

class TrialPasswordDialog extends Dialog {

    // ----------------------------------------------------------------- //
    // Data containers                                                   //
    // ----------------------------------------------------------------- //
    private EditText idEditText;
    /**
     * Triggers onResetId; it carries no value.
     */
    private ImageButton resetIdButton;
    /**
     * Read only on confirm and cleared on each show.
     */
    private EditText passwordEditText;
    /**
     * Triggers the password submit path.
     */
    private ImageButton confirmButton;

    // ----------------------------------------------------------------- //
    // Providers/Listeners                                               //
    // ----------------------------------------------------------------- //
    private PasswordListener listener = null;

    // ========================================================================== //
    // Callbacks                                                                  //
    // ========================================================================== //

    private View.OnClickListener clickListener = new View.OnClickListener() {

        // Only the password field is read; edits to the ID field are never passed to the listener.
        private void submit(){
            // Not trimmed, so a single space counts as a non-empty password and is accepted.
            String input = passwordEditText.getText().toString();

            // An empty field shows a toast and keeps the dialog open.
            if(input.isEmpty()){
                ToastHelper.makeText(getContext(), getContext().getString(R.string.mbkapp_string_error_msg_trial_login_input_no_verify), Toast.LENGTH_SHORT).show();
                return;
            }

            // A null listener still reaches dismiss below, so the entered text is discarded.
            if(listener != null){
                listener.onPasswordSubmitted(input);
            }
            // Closes only after a non-empty submit.
            dismiss();
        }

        // Needs no input check: it always notifies the listener, if one is set, and closes.
        private void resetId(){
            if(listener != null){
                listener.onResetId();
            }
            // The caller decides what happens next, for example showing the ID dialog again.
            dismiss();
        }

        @Override
        public void onClick(View view) {
            // The two buttons share one handler and are told apart by view id.
            if(resetIdButton.getId() == view.getId()){
                resetId();
            }else if(confirmButton.getId() == view.getId()){
                submit();
            }
        }
    };

    // ========================================================================== //
    // Constructor                                                                //
    // ========================================================================== //
    public TrialPasswordDialog(Context context, PasswordListener listener) {
        // Uses the shared R.style.dialog theme.
        super(context, R.style.dialog);
        // Outside touches are ignored, but the back key still closes the dialog without calling
        // either listener method.
        setCanceledOnTouchOutside(false);
        // Must come before setContentView, which runs in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.listener = listener;
    }

    // ========================================================================== //
    // Methods                                                                    //
    // ========================================================================== //

    private void initViews(){
        // ----------------------------------------------------------------- //
        // Initialize layout, view references and data containers            //
        // ----------------------------------------------------------------- //
        setContentView(R.layout.garvario_layout_user_login_task_dialog_enter_trial_password);
        // An editable field shows the ID, but submit() never reads it back.
        idEditText = (EditText) findViewById(R.id.editText_ID);
        resetIdButton = (ImageButton) findViewById(R.id.imageButton_ResetID);
        passwordEditText = (EditText) findViewById(R.id.editText_Password);
        confirmButton = (ImageButton) findViewById(R.id.imageButton_Password);

        // ----------------------------------------------------------------- //
        // Callback registrations                                            //
        // ----------------------------------------------------------------- //
        resetIdButton.setOnClickListener(clickListener);
        // Both buttons are registered with the same handler.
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
        // Both EditTexts use scaleEditText.
        scaler.scaleEditText(idEditText);
        scaler.scaleView(resetIdButton);
        scaler.scaleTextView((TextView) findViewById(R.id.textView_Content));
        scaler.scaleEditText(passwordEditText);
        scaler.scaleView(confirmButton);
    }

    // ========================================================================== //
    // Overrides                                                                  //
    // ========================================================================== //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are built once; onStart refreshes their contents.
        super.onCreate(savedInstanceState);

        // Assigns the fields that styleViews and onStart use, so it must run first.
        initViews();
        // Runs after the fields exist.
        styleViews();
    }

    @Override
    protected void onStart() {
        // Reads the trial ID from AppSettings on each show, so the latest saved value is
        // displayed.
        idEditText.setText(AppSettings.getInstance2(getContext()).getUserTrialId());
        // Clears the previous password each time the dialog opens.
        passwordEditText.setText("");
    }

    // ========================================================================== //
    // Inner classes, Interfaces                                                  //
    // ========================================================================== //

    public interface PasswordListener{
        /**
         * Called when the reset button is pressed; no ID is passed.
         */
        void onResetId();
        /**
         * Receives the password text exactly as typed, never empty.
         */
        void onPasswordSubmitted(String password);
    }
}
