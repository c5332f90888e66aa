/*
 * Shows a modal dialog that tells a trial user when the trial ends and offers two buttons:
 * continue, or open the booking page. The constructor takes a date provider and a listener.
 * onCreate inflates and wires the views, then scales them with ScreenScaler. onStart asks the
 * provider for the date each time the dialog is shown and writes it into the message. Either
 * button reports to the listener and then dismisses the dialog, because the back key and outside
 * touches are disabled.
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

class TrialExpiryDialog extends Dialog {

    // ----------------------------------------------------------------- //
    // Data containers                                                   //
    // ----------------------------------------------------------------- //
    private TextView dateTextView;
    /**
     * Both buttons are kept so the shared click handler can tell them apart by view id.
     */
    private ImageButton continueButton;
    private ImageButton bookingButton;

    // ----------------------------------------------------------------- //
    // Providers/Listeners                                               //
    // ----------------------------------------------------------------- //
    private ExpiryDateProvider dateProvider = null;
    /**
     * May be null. In that case every click is ignored and the dialog stays open.
     */
    private ExpiryListener listener = null;

    // ========================================================================== //
    // Callbacks                                                                  //
    // ========================================================================== //

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This returns before dismiss(), so with no listener the buttons cannot close this
            // non-cancelable dialog.
            if(listener == null){
                return;
            }

            // Matching by id works because both buttons share one handler and come from the same
            // layout with distinct ids.
            if(continueButton.getId() == view.getId()){
                listener.onContinue();
            }else if(bookingButton.getId() == view.getId()){
                listener.onBookingOpen();
            }
            // Runs after either branch, so each button both notifies the listener and closes the
            // dialog.
            dismiss();
        }
    };

    // ========================================================================== //
    // Constructor                                                                //
    // ========================================================================== //
    public TrialExpiryDialog(Context context, ExpiryDateProvider dateProvider, ExpiryListener listener) {
        // Applies the app's dialog theme through R.style.dialog.
        super(context, R.style.dialog);
        // Turns off the back key, and the next line turns off outside touches, so only the buttons
        // close the dialog from the user's side.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must run before setContentView, which happens later in onCreate, so the constructor is
        // the place for it.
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
        setContentView(R.layout.garvario_layout_user_login_task_dialog_trial_expiry_date);
        // Views can be looked up only after setContentView above; before that, findViewById finds
        // nothing.
        dateTextView = (TextView) findViewById(R.id.textView_TrialDate);
        continueButton = (ImageButton) findViewById(R.id.imageButton_Continue);
        bookingButton = (ImageButton) findViewById(R.id.imageButton_BookingOpen);

        // ----------------------------------------------------------------- //
        // Callback registrations                                            //
        // ----------------------------------------------------------------- //
        continueButton.setOnClickListener(clickListener);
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
        scaler.scaleTextView(dateTextView);
        scaler.scaleView(continueButton);
        scaler.scaleTextView((TextView) findViewById(R.id.textView_BookingOpen));
        scaler.scaleView(bookingButton);
    }

    // ========================================================================== //
    // Overrides                                                                  //
    // ========================================================================== //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and scaling are set up once per dialog instance, not on every show.
        super.onCreate(savedInstanceState);

        initViews();
        // Must follow initViews, because it scales the fields that initViews assigns.
        styleViews();
    }

    @Override
    protected void onStart() {
        // Runs on every show, so a dialog shown again picks up a changed date. dateProvider must
        // not be null here.
        String date = dateProvider.getExpiryDate();
        // The provider's string is inserted as given after a line break. If the provider returns
        // null, the text reads "null".
        String content = String.format("您的試用帳號將於\n%s到期", date);
        dateTextView.setText(content);
    }

    // ========================================================================== //
    // Inner classes, Interfaces                                                  //
    // ========================================================================== //

    public interface ExpiryListener{
        /**
         * Called for the continue button, just before the dialog dismisses itself.
         */
        void onContinue();
        /**
         * Called for the booking button, just before the dialog dismisses itself.
         */
        void onBookingOpen();
    }

    public interface ExpiryDateProvider{
        /**
         * Returns the date already formatted for display; the dialog does not parse it.
         */
        String getExpiryDate();
    }
}
