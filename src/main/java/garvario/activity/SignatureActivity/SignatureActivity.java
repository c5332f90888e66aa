/*
 * Shows a prompt screen with three actions. The left image closes it and clears the process-wide
 * bIsSignatureNeedPrompt flag. The right image logs the user out and restarts at the login screen
 * in a fresh task. The bottom row toggles the persisted no-show-again setting and swaps the
 * checkbox icon to match. initViews looks up every view into fields that initData and setupDisplay
 * then use, so it has to run before them; logging out goes through logoutAndRedirect, which marks
 * the account signed out and hands over to gotoLogin to drop the SSO token, close connections and
 * navigate.
 */
package garvario.activity.SignatureActivity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.account.AppSettings;
import app.layout.HorizontalScreenScaler;
import app.layout.ScreenScaler;

import util.log.Logger;

import garvario.activity.BaseActivity;
import garvario.activity.Login.LoginActivity;

import com.garvario.securities.mBroker.R;
import com.mivenix.sso.SSOManager;
import com.mivenix.sso.exception.SSOException;

public class SignatureActivity extends BaseActivity {
    private TextView contentView;
    private TextView noShowAgainView;
    private TextView hintView1;
    private TextView hintView2;

    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView checkBoxImage;

    private RelativeLayout contentLayout;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;

    private HorizontalScreenScaler m_styler;

    // Set to false once the user closes the prompt
    public static boolean bIsSignatureNeedPrompt = true;

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_signature;
    }

    @Override
    protected void initViews() {
        super.initViews();

        contentView = (TextView) findViewById(R.id.tvContent);
        noShowAgainView = (TextView) findViewById(R.id.tvNoShowAgain);

        hintView1 = (TextView) findViewById(R.id.tvHint1);
        hintView2 = (TextView) findViewById(R.id.tvHint2);

        leftImage = (ImageView) findViewById(R.id.ivLeft);
        rightImage = (ImageView) findViewById(R.id.ivRight);
        checkBoxImage = (ImageView) findViewById(R.id.ivCheckBox);

        contentLayout = (RelativeLayout) findViewById(R.id.rl_Content);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    @Override
    protected void initData() {
        // Closing only clears the static flag, which lives in memory for the process and is not
        // written to AppSettings, then finishes this activity so the screen underneath is shown
        // again.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bIsSignatureNeedPrompt = false;
                SignatureActivity.this.finish();
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAndRedirect();
            }
        });
        // Reads the stored setting and writes its opposite, setting the icon to match the new
        // value; e.g. a stored true leads to the unselect icon and false being saved.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppSettings.getInstance2(getApplicationContext()).isSignatureNoShowAgain()){
                    checkBoxImage.setImageResource(R.drawable.ic_form_checkbox_24px_unselect);
                    AppSettings.getInstance2(getApplicationContext()).setSignatureNoShowAgain(false);

                }else{
                    checkBoxImage.setImageResource(R.drawable.ic_form_checkbox_24px_select);
                    AppSettings.getInstance2(getApplicationContext()).setSignatureNoShowAgain(true);
                }
            }
        });
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
    }

    protected void onPrepare() {

    }

    @Override
    protected void setupDisplay(ScreenScaler screenScaler) {
        super.setupDisplay(screenScaler);

        // The views are scaled with the horizontal scaler singleton; the screenScaler argument is
        // only passed on to the base class.
        m_styler = HorizontalScreenScaler.getInstance3(this.getApplicationContext());

        m_styler.scaleView(topLayout);
        m_styler.scaleView(bottomLayout);
        m_styler.scaleView(contentLayout);
        m_styler.scaleView(leftImage);
        m_styler.scaleView(rightImage);
        m_styler.scaleView(checkBoxImage);

        m_styler.scaleTextView(contentView);
        m_styler.scaleTextView(noShowAgainView);
        m_styler.scaleTextView(hintView1);
        m_styler.scaleTextView(hintView2);
    }


    /**
     * Marks the account as signed out before any connection is touched, then resets the order
     * connection and leaves the rest of the teardown and the navigation to gotoLogin.
     */
    private void logoutAndRedirect() {
        // set to be signed out
        AppSettings.getInstance2(getApplicationContext()).setLoggedIn(false);

        if (orderApi != null)
            orderApi.resetConnection();

        gotoLogin();
    }
    private void gotoLogin() {
        // The SSO token is cleared only when the settings report enabled; a failure is logged and
        // the logout still goes on to disconnect and navigate.
        if (AppSettings.getInstance2(this).isEnabled()) {
            try {
                SSOManager.clearToken();
            } catch (SSOException e) {
                Logger.d("RDLog:", e);
            }
        }

        if (this.orderApi != null)
            this.orderApi.resetConnection();
        if (this.quoteManager != null)
            this.quoteManager.disconnect();

        // The extra tells LoginActivity it was reached from here; NEW_TASK with CLEAR_TASK removes
        // the activities of the existing task, so Back cannot return to this screen, and finish
        // ends this one as well.
        final Intent intent = new Intent(this,
                LoginActivity.class);
        intent.putExtra("bIsFromSignature", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
    }

    @Override
    protected void onLoginSucceeded() {
    }

    @Override
    protected void clearSessionState() {
    }
    /**
     * Returns false for every message, so none are handled here.
     */
    @Override
    protected boolean handleCustomMessage(Message message) {
        return false;
    }
}
