/*
 * Shows a subscription page in a web view, opened with a URL that carries an encrypted account
 * record. After a login or a data refresh, buildTrustUrl picks a futures account from orderApi,
 * keeps its ID number, company and account number in fields, and digests them with a timestamp
 * into a check code. It then encrypts the pipe-joined record with a key derived from SubscribeUrls
 * and appends it to the sub URL, and loadPage configures and loads the view. bindViews, run from
 * initViews, must come first, since loadPage and the refresh handlers do nothing while webView is
 * null. A quote refresh stops and pauses the view, and a later data refresh resumes it.
 */
package garvario.activity.SubscribeWebView;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.account.AppSettings;
import jaltaNo.AccountSettings;
import app.layout.ScreenScaler;
import util.log.Logger;

import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import melreRen.tools.ToastHelper;
import melreRen.ui.component.CustomWebView;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginResponse;

public class SubscribeWebViewActivity extends BaseActivity {

    /**
     * Overwritten with buildTrustUrl's result before each load. loadPage runs only when that
     * result is non-null, so this initial value is never loaded.
     */
    private String startUrl = "https://";
    /**
     * Passed to setCurrentUrl in loadPage; nothing in this class changes it from empty.
     */
    private String script = "";
    /**
     * These three fields are set by the account loop in buildTrustUrl and kept between calls. A
     * call where orderApi is null therefore reuses the last account read, and a null idNo means no
     * account was ever read.
     */
    private String idNo = null;
    private String company = null;
    private String actNo = null;

    private CustomWebView webView = null;
    /**
     * Registered on the view by loadPage. Alerts raised by the page are shown as long toasts.
     */
    private CustomWebView.WebEventListener webViewListener = new CustomWebView.WebEventListener() {
        @Override
        public void onPageLoaded() {
        }

        @Override
        public void onAlert(String message) {
            ToastHelper.makeText(SubscribeWebViewActivity.this, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public boolean shouldProceedOnSslError() {
            return false;
        }
    };

    @Override
    protected boolean handleCustomMessage(@NonNull Message message) {
        return false;
    }

    @Override
    public void onLoginSucceeded() {

    }


    /**
     * Loads only when the view has no URL yet, meaning nothing has been loaded. Otherwise it
     * resumes the view that onQuoteRefresh paused.
     */
    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
        if(null != webView){
            if(webView.getUrl() == null || webView.getUrl().isEmpty()) {
                startUrl = buildTrustUrl();
                if(null != startUrl)
                    loadPage();
            }else{
                webView.onResume();
            }
        }
    }

    @Override
    protected void onQuoteRefresh() {
        super.onQuoteRefresh();
        if(null != webView){
            webView.stopLoading();
            webView.onPause();
        }
    }

    @Override
    protected void clearSessionState() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_webview;
    }

    @SuppressLint("DefaultLocale")
    private String buildTrustUrl(){
        boolean isReady = false;

        isReady = AppSettings.getInstance2(this).isReady();


        if(null != this.orderApi) {
            ArrayList<AccountData> actorList = this.orderApi.getFuturesAccountList();
            if (actorList == null || true == actorList.isEmpty()) {
                return null;
            }

            for (int i = 0; i < actorList.size(); i++) {
                AccountData currentData = actorList.get(i);
                idNo = currentData.uiGetIdno();
                company = currentData.uiGetCompany();
                actNo = currentData.uiGetActno();

                int actCode = 0;
                actCode = AccountSettings.getInstance(this).getFuturesAccount();
                // The saved number is compared as text; for example, a saved 1234 matches an
                // account number "1234". On a match the loop stops with that account's fields
                // kept.
                if (actNo.equals(String.valueOf(actCode))) {
                    break;
                }
            }
        }

        // No account data has been loaded yet
        if (null == idNo) {
            return null;
        }


        // Produces a 17-digit timestamp, date followed by time down to milliseconds, in GMT+8. The
        // US locale keeps the digits ASCII, and the substring cuts below depend on this fixed
        // length.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date date = new Date(System.currentTimeMillis());
        String requestTime = mSimpleDateFormat.format(date);

        // Interleaves the ID number and the timestamp: the first two ID characters, the eight date
        // digits, ID characters 2 and 3, the nine time digits, the channel id, the salt value,
        // then the rest of the ID. The ID number needs at least four characters, and this line
        // sits outside the try block.
        String check_code = CryptLib.digest(idNo.substring(0,2) + requestTime.substring(0,8) + idNo.substring(2,4) + requestTime.substring(8,17) + SubscribeUrls.getChannelId() + SubscribeUrls.getPublicKey() + idNo.substring(4));
        //要轉成大寫
        check_code = check_code.toUpperCase();
        try{
            CryptLib cryptLib = new CryptLib();
            String url_no_encrypt = this.idNo + "|" +
                    requestTime + "|" +
                    SubscribeUrls.getChannelId() + "|" +
                    check_code + "|" +
                    this.company + "|" +
                    this.actNo;

            // A fresh 16-character random IV is made for each URL and prepended in clear, so the
            // payload reads as IV followed by ciphertext.
            String first_key = CryptLib.deriveKey(SubscribeUrls.getAesKey(), 32);
            String iv = CryptLib.randomString(16);
            String encryped_url = iv + cryptLib.encrypt(url_no_encrypt,first_key, iv);

            // isReady selects the production or test host through getSubUrl; the two branches
            // differ only in the log message.
            if(true == isReady) {
                String urlWithAES = SubscribeUrls.getSubUrl(isReady) + encryped_url + "&t=1";
                Logger.info("RDLOG", "trustURL");
                return urlWithAES;
            }else{
                String urlWithAES = SubscribeUrls.getSubUrl(isReady) + encryped_url + "&t=1";
                Logger.info("RDLOG", "testTrustURL");
                return urlWithAES;
            }
        }catch (Exception e){
            // Any failure here is logged and falls through to return null, so no page loads.
            Logger.error("RDLog:", e);
        }
        return null;
    }


    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_SubscribeInfo));
        bindViews();
    }

    @Override
    protected void initFragments(@NonNull FragmentManager fragmentManager) {


    }

    @Override
    protected void initData() {


    }

    @Override
    protected void setupDisplay(ScreenScaler screenScaler) {
        super.setupDisplay(screenScaler);
    }

    private void bindViews() {

        // Must run before any load, because loadPage and the refresh handlers skip all work while
        // webView is null.
        webView = findViewById(R.id.wv1);
        ImageView ivClose = findViewById(R.id.ivClose);
        // INVISIBLE hides the close button but keeps its space in the layout.
        ivClose.setVisibility(View.INVISIBLE);

    }

    private void loadPage(){
        if(null != webView) {
            // Setup and the listener are applied again on every load, since loadPage runs after
            // each login.
            webView.setupWebView();
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setCurrentUrl(this.script);
            webView.setEventListener(this.webViewListener);
            webView.loadUrl(this.startUrl);
        }
    }


    @Override
    public void onDestroy(){
        // clearCache(true) also removes the view's disk-cached files before the activity is
        // destroyed.
        if(null != webView)
            webView.clearCache(true);
        super.onDestroy();
    }
    @Override
    public void onUserLogin(@NonNull LoginResponse loginResponse) {
        super.onUserLogin(loginResponse);
        // Rebuilds the URL and reloads on each login. If no URL can be built, the view keeps its
        // current page.
        startUrl = buildTrustUrl();
        if(null != startUrl)
            loadPage();
    }
}
