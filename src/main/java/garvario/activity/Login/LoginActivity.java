package garvario.activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.account.AppSettings;

import garvario.activity.Main.MainActivity;

import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;

/**
 * Hosts LoginFragment and gives it its own order service binder. Every way out of the login flow
 * opens MainActivity with this intent's extras (and the page the fragment asks for) and ends here.
 */
public class LoginActivity extends AppCompatActivity implements LoginFragment.LoginListener, LoginFragment.LoginProvider {

    private final OrderServiceBinder orderService = new OrderServiceConnection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (false == AppSettings.getInstance2(this).isScreenCaptureAllowed()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        LoginFragment fragment = (LoginFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new LoginFragment();
            fragment.setCallbacks(this, this);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        } else {
            fragment.setCallbacks(this, this);
        }
    }

    @Override
    public OrderServiceBinder getOrderService() {
        return orderService;
    }

    private void openMain(Bundle extras) {
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }

    // Trial login done.
    @Override
    public void onLoginSuccess() {
        openMain(null);
    }

    // Forget-password: the login screen stays.
    @Override
    public void onLoginFailed() {
    }

    // The fingerprint guide was confirmed: the main screen opens on the fingerprint switch page.
    @Override
    public void onRetry() {
        Bundle extras = new Bundle();
        extras.putInt("BUNDLE_Direct", 5383);
        openMain(extras);
    }

    @Override
    public void onOpenSettings(Bundle args) {
        openMain(args);
    }

    // The end of the login flow.
    @Override
    public void onLoginCanceled() {
        openMain(null);
    }
}
