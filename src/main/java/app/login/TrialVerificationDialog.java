/*
 * Shows a modal dialog with the trial end date and notes that trial use offers no online trading
 * or account queries. The user can start the trial or open the booking page. The constructor takes
 * a date provider and a listener. onCreate inflates, wires and scales the views. onStart rebuilds
 * the message from the provider on every show. Either button notifies the listener and dismisses
 * the dialog, because the back key and outside touches are disabled.
 */
package app.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;

class TrialVerificationDialog extends Dialog {

    // ----------------------------------------------------------------- //
    // Data containers                                                   //
    // ----------------------------------------------------------------- //
    private TextView dateTextView;
    /**
     * Leads to onStartTrial.
     */
    private ImageButton startButton;
    /**
     * Leads to onBookingOpen.
     */
    private ImageButton bookingButton;

    // ----------------------------------------------------------------- //
    // Providers/Listeners                                               //
    // ----------------------------------------------------------------- //
    private TrialEndDateProvider dateProvider = null;
    /**
     * May be null. Clicks then return early and the non-cancelable dialog stays open.
     */
    private VerificationListener listener = null;

    // ========================================================================== //
    // Callbacks                                                                  //
    // ========================================================================== //

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This return skips dismiss(), so without a listener neither button closes the dialog.
            if(listener == null){
                return;
            }

            // The shared handler tells the buttons apart by view id.
            if(startButton.getId() == view.getId()){
                listener.onStartTrial();
            }else if(bookingButton.getId() == view.getId()){
                listener.onBookingOpen();
            }
            // Runs after either branch, so each button notifies and closes.
            dismiss();
        }
    };

    // ========================================================================== //
    // Constructor                                                                //
    // ========================================================================== //
    public TrialVerificationDialog(Context context, TrialEndDateProvider dateProvider, VerificationListener listener) {
        // Uses the shared R.style.dialog theme.
        super(context, R.style.dialog);
        // Blocks the back key; together with the next line, only the buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must precede setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.dateProvider = dateProvider;
        this.listener = listener;
    }

    // ========================================================================== //
    // Methods                                                                    //
    // ========================================================================== //

    private void initViews(){
        // ----------------------------------------------------------------- //
        // Initialize layout, view references and data containers            //
        // ----------------------------------------------------------------- //
        setContentView(R.layout.garvario_layout_user_login_task_dialog_trial_verification);
        // Filled in onStart rather than here, so the text is refreshed on each show.
        dateTextView = (TextView) findViewById(R.id.textView_TrialDate);
        startButton = (ImageButton) findViewById(R.id.imageButton_Start);
        bookingButton = (ImageButton) findViewById(R.id.imageButton_BookingOpen);

        // ----------------------------------------------------------------- //
        // Callback registrations                                            //
        // ----------------------------------------------------------------- //
        startButton.setOnClickListener(clickListener);
        bookingButton.setOnClickListener(clickListener);
    }

    private void styleViews(){
        // ----------------------------------------------------------------- //
        // Scale views to the screen                                         //
        // ----------------------------------------------------------------- //
        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        scaler.scaleView(findViewById(R.id.linearLayout_Root));
        scaler.scaleTextView((TextView) findViewById(R.id.textView_Title));
        scaler.scaleView(findViewById(R.id.imageView_Line));
        // A fixed text view from the layout, scaled but never updated in code.
        scaler.scaleTextView((TextView) findViewById(R.id.textView_VerifySuccess));
        scaler.scaleTextView(dateTextView);
        scaler.scaleView(startButton);
        scaler.scaleTextView((TextView) findViewById(R.id.textView_BookingOpen));
        scaler.scaleView(bookingButton);
    }

    // ========================================================================== //
    // Overrides                                                                  //
    // ========================================================================== //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and scaling run once per instance.
        super.onCreate(savedInstanceState);

        initViews();
        // Must follow initViews, because it scales the assigned fields.
        styleViews();
    }

    @Override
    protected void onStart() {
        // Called on every show; dateProvider must not be null.
        String date = dateProvider.getTrialEndDate();
        // The provider's string is inserted mid-sentence as given; a null value prints as "null".
        String content = String.format("本系統即日起，提供您試用期限至%s。試用功能不提供線上交易和帳務查詢。", date);
        dateTextView.setText(content);
    }

    // ========================================================================== //
    // Inner classes, Interfaces                                                  //
    // ========================================================================== //

    public interface VerificationListener{
        /**
         * Called for the start button before the dialog dismisses.
         */
        void onStartTrial();
        /**
         * Called for the booking button before the dialog dismisses.
         */
        void onBookingOpen();
    }

    public interface TrialEndDateProvider{
        /**
         * Returns display-ready text; the dialog does not parse or format it.
         */
        String getTrialEndDate();
    }
}
