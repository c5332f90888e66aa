package garvario.activity.WebView;

import android.os.Message;

import androidx.fragment.app.FragmentManager;

import app.account.AppSettings;
import app.layout.ScreenScaler;

import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;

import melreRen.ui.component.CustomWebView;

/**
 * 最新優惠 (side menu 5122, user type "I"): shows the promotion page named by the user setting
 * (AppSettings.getPromotionUrl) in the app's web view; given {@link #KEY_SIGNATURE_URL}, the
 * e-signature page instead (MainActivity after a login asked for by "Sign").
 */
public class BannerWebViewActivity extends BaseActivity {
    public static final String KEY_SIGNATURE_URL = "KEY_SignatureUrl";

    private CustomWebView webView = null;

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    protected void clearSessionState() {
    }

    @Override
    public void onLoginSucceeded() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        webView.onResume();
    }

    @Override
    protected void onReleaseView() {
        webView.onPause();
        super.onReleaseView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_webview;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getIntent().hasExtra(KEY_SIGNATURE_URL) ? getString(R.string.mbkapp_string_view_main_menu_signature_us) : "最新優惠");
        webView = (CustomWebView) findViewById(R.id.wv1);
        webView.setupWebView();
    }

    @Override
    protected void initFragments(FragmentManager fm) {
    }

    @Override
    protected void initData() {
        // MainMenuView opens this page only when a promotion URL is set, MainActivity only with a signing page.
        String signatureUrl = getIntent().getStringExtra(KEY_SIGNATURE_URL);
        webView.loadUrl(signatureUrl != null ? signatureUrl : AppSettings.getInstance2(this).getPromotionUrl());
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
    }
}
