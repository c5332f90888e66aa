/*
 * Shows a web page chosen by an integer page key from the launching intent, posts a login form to
 * it, and acts on JSON commands the page sends through its alert bridge. In onInitView the
 * certificate task starts and the page URL from getPageUrl gets a form-encoded login body. The
 * page later sends JSON to onAlert, which parseCommand turns into a ServiceRequest that
 * handleCommand carries out: sign, error dialog or close. A sign command posts back a body built
 * from the request, the user certificate's signatures, the certificate serial and common name, and
 * the device's IPv4 address. pageKey is cached for getPageUrl, and firstLoad turns false once a
 * page has loaded, so later resumes reload rather than repost.
 */
package garvario.activity.WebView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.account.AppSettings;
import app.certificate.CertificateTask;
import util.log.Logger;

import garvario.activity.BaseActivity;
import garvario.activity.Login.LoginActivity;
import garvario.activity.SubscribeWebView.SubscribeUrls;

import com.garvario.securities.mBroker.R;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import app.layout.ScreenScaler;

import jaltaNo.OrderApi;

import melreRen.ui.component.CustomWebView;

import telbeVik.format.UserCert.UserCertRes_Garvario;
import telbeVik.format.UserLogin.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOnlineWebViewActivity extends BaseActivity {
    /**
     * Holds the fields of one page command. Every field starts as an empty string, so fields a
     * parser leaves unset format as empty text, not "null". A close command sets only func.
     */
    private class ServiceRequest{
        public String func = "";
        public String idno = "";
        public String bid = "";
        public String acc = "";
        public String errmsg = "";
        public String act = "";
        public String tosign = "";
        public String extra = "";
    }

    /**
     * -1 means the key has not been read from the intent yet. getPageUrl reads it lazily, and
     * initViews overwrites it.
     */
    private int pageKey = -1;

    private CertificateTask webHelper = null;
    /**
     * Stays true until the bridge reports a loaded page. onInitView uses it to choose between
     * reposting the login form and reloading.
     */
    private boolean firstLoad = true;
    private CustomWebView webView = null;
    private String logTag = "RDLog";
    /**
     * Hands WebView downloads to the system DownloadManager with the page's cookies and user
     * agent, so the server sees the same session. The file is saved in the public Downloads folder
     * under the name URLUtil guesses from the URL, Content-Disposition and MIME type, and a
     * notification shows on completion.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        // For downloading file by webview
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimeType, long contentLength) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimeType);
            String cookies = CookieManager.getInstance().getCookie(url);
            request.addRequestHeader("cookie", cookies);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("下載中...");
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            dm.enqueue(request);
        }
    };

    /**
     * Only the relogin callback acts. It clears the logged-in flag and resets the order
     * connection, then starts LoginActivity with NEW_TASK|CLEAR_TASK, which drops this activity
     * and the rest of the task from the back stack.
     */
    private CertificateTask.TaskListener sessionListener = new CertificateTask.TaskListener() {

        @Override
        public void onCertTaskSucceeded(int returnCode) {

        }

        @Override
        public void onCertTaskCancelled(boolean command, int returnCode) {

        }

        @Override
        public void onReloginRequested() {
            AppSettings.getInstance2(ServiceOnlineWebViewActivity.this).setLoggedIn(false);
            orderApi.resetConnection();
            Intent intent = new Intent(ServiceOnlineWebViewActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };

    /**
     * Receives the page's alert text as JSON. Parse failures, including a missing key (getString
     * throws), are logged and dropped. Unknown funcs come back as null, so only close, errdialog
     * and sign reach handleCommand.
     */
    private CustomWebView.WebEventListener jsBridgeListener = new CustomWebView.WebEventListener() {
        @Override
        public void onAlert(String msg) {
            Logger.info(logTag, "Result: " + msg);
            ServiceRequest cmd = null;
            try {
                cmd = parseCommand(new JSONObject(msg));
            } catch (Exception e) {
                Logger.error(logTag, "json parser 失敗");
                Logger.printException("RDLog:",e);
            }
            if (cmd != null) {
                handleCommand(cmd);
            }
        }

        @Override
        public boolean shouldProceedOnSslError() {
            return false;
        }

        @Override
        public void onPageLoaded() {
            firstLoad = false;
        }
    };

    /**
     * Prefers the futures account and falls back to the stock account. If the account found
     * carries an idno other than the stored login idno, it is replaced by
     * orderApi.getAccountData(). Returns null when both of the first two lookups are null.
     */
    private AccountData getAccountData() {
        AccountData accountData = orderApi.getFuturesAccountData();
        if (null == accountData) {
            accountData = orderApi.getStockAccountData();
        }
        if (null != accountData) {
            if (!accountData.uiGetIdno().equals(AppSettings.getInstance2(this).getIdno())) {
                // Account belongs to another member than the logged-in one
                accountData = orderApi.getAccountData();
            }
        }
        return accountData;
    }

    /**
     * Parses the certificate's sign data for tosign as an int and returns it as a decimal string,
     * so "007" becomes "7". Any failure, such as a wrong certificate type or non-numeric data,
     * yields "0".
     */
    private String parseSignCode(String tosign) {
        try {
            UserCertRes_Garvario u = (UserCertRes_Garvario) orderApi.getUserCert();
            String signData = u.uiGetSignData(tosign);
            int sigData = Integer.parseInt(signData);
            return sigData + "";
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Form-encodes in UTF-8, so "a b&c" becomes "a+b%26c". String.valueOf turns null into the text
     * "null" before encoding.
     */
    private static String formEncode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private boolean isFromServicePage(String url) {
        if (null == url) {
            return false;
        }
        Uri current = Uri.parse(url);
        Uri expected = Uri.parse(getPageUrl());
        return expected.getHost() != null && expected.getHost().equalsIgnoreCase(current.getHost())
                && expected.getScheme() != null && expected.getScheme().equalsIgnoreCase(current.getScheme())
                && expected.getPort() == current.getPort();
    }

    private String buildSignPostBody(ServiceRequest cmd) {
        if (null == cmd) {
            return "";
        }

        // tosign, the Base64 signature, common name, errmsg and extra are form-encoded. Serial
        // number, IP and sign code go in as they are. parseSignRequest never sets errmsg, so desc
        // is empty for sign requests.
        String template = "%s&tosign=%s&signed=%s&casno=%s&cacn=%s&clientip=%s&desc=%s&code=%s&extra=%s";
        String request = buildRequestQuery(cmd.func, cmd.idno, cmd.bid, cmd.acc);
        // Unlike in parseSignCode, a cast or signing exception here is not caught. It leaves
        // handleCommand and onAlert, because onAlert's try covers only parsing.
        String signed = ((UserCertRes_Garvario)orderApi.getUserCert()).uiGetSignDataBase64(cmd.tosign);
        String certSerialNo = webHelper.getCertSerialNumber();
        String certCommonName = webHelper.getCertCommonName();
        String localIpAddress = getLocalIpAddress();
        String signCode = parseSignCode(cmd.tosign);
        return String.format(template,
                request,
                formEncode(cmd.tosign),
                formEncode(signed),
                certSerialNo,
                formEncode(certCommonName),
                localIpAddress,
                formEncode(cmd.errmsg),
                signCode,
                formEncode(cmd.extra));
    }

    private String buildRequestQuery(String func, String idno, String bid, String acc) {
        // Shared by the login and sign bodies. func, idno, bid and acc are inserted unencoded.
        // Session is the Base64 of the idno-and-time seed, then form-encoded because Base64 can
        // contain '+', '/' and '=', e.g. '=' becomes "%3D".
        String template = "func=%s&idno=%s&platform=%s&pid=%s&osver=%s&appver=%s&channel=%s&bid=%s&acc=%s&Session=%s";
        return String.format(template, func, idno,
                "GPhone",
                "STX01",
                Build.VERSION.RELEASE,
                getString(R.string.mbroker_app_version_name),
                "SYSTEX",
                bid,
                acc,
                formEncode(java.util.Base64.getEncoder().encodeToString(buildSessionSeed())));
    }

    /**
     * Walks every interface in enumeration order and returns the first IPv4 address that is not
     * loopback. IPv6 addresses are skipped. Returns "" when there is none or the interface list
     * throws SocketException.
     */
    private String getLocalIpAddress(){
        try
        {
            for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = en.nextElement();
                for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if(!inetAddress.isLoopbackAddress())
                    {
                        String ipaddress = inetAddress.getHostAddress();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            Logger.info("RDTest", "[SMOBClientEx][getLocalIpAddress]IP="
                                    + ipaddress);
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        }
        catch(SocketException ex)
        {
            Logger.error("RDLOG", ex.toString());
        }
        return "";
    }

    /**
     * With no order service this returns "", and postLoginForm then posts an empty body. bid and
     * acc stay empty when getAccountData finds no account.
     */
    private String buildLoginPostBody() {
        OrderApi orderService = this.orderApi;
        if (orderService == null) {
            Logger.error(logTag, "m_onMBkOrderServiceInterface is null");
            return "";
        }

        AccountData primaryAccountData = getAccountData();

        String bid = "";
        String acc = "";

        if (null != primaryAccountData) {
            bid = primaryAccountData.uiGetCompany();
            acc = primaryAccountData.uiGetActno();
        }

        return buildRequestQuery("login", AppSettings.getInstance2(this).getIdno(), bid, acc);
    }

    @SuppressLint("SimpleDateFormat")
    private byte[] buildSessionSeed() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        StringBuilder idnoStringBuilder = new StringBuilder();
        idnoStringBuilder.append(AppSettings.getInstance2(this).getIdno());
        idnoStringBuilder.append("_");
        idnoStringBuilder.append(dateFormat.format(new Date()));
        return idnoStringBuilder.toString().getBytes();
    }

    /**
     * The confirm button dismisses first, then acts on the action: "exit" finishes the activity,
     * "back" reposts the login form, and any other value only closes the dialog.
     */
    private Dialog createErrorDialog(final String errorMessage, final String action) {
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text))
                .setMessage(errorMessage).setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (action.equals("exit")) {
                            ServiceOnlineWebViewActivity.this.finish();
                        } else if (action.equals("back")) {
                            postLoginForm();
                        }
                    }
                }).create();
        // The text sizes are set in the show listener because the dialog's button and message
        // views only exist once the dialog is shown. Before that, getButton returns null.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ScreenScaler.getInstance(ServiceOnlineWebViewActivity.this).setButtonTextSize(14.0, btn);
                TextView tvtitle = (TextView)dialog.findViewById(android.R.id.message);
                ScreenScaler.getInstance(ServiceOnlineWebViewActivity.this).setTextViewSize(14.0, tvtitle);
            }
        });
        return dialog;
    }

    /**
     * Returns the "Key_page" extra, or -1 when the intent has no extras or lacks that key.
     */
    private int getPageFromIntent() {
        Intent parentIntent = getIntent();
        Bundle b = parentIntent.getExtras();
        if (null != b) {
            return b.getInt("Key_page", -1);
        }
        return -1;
    }

    /**
     * func, errmsg and act are all required. A missing one throws JSONException, which onAlert
     * logs.
     */
    private ServiceRequest parseErrorDialog(JSONObject jsonObject) throws JSONException {
        ServiceRequest request = new ServiceRequest();
        request.func = jsonObject.getString("func");
        request.errmsg = jsonObject.getString("errmsg");
        request.act = jsonObject.getString("act");
        return request;
    }

    /**
     * Returns null for a null object or an unknown func. A missing "func" key throws instead.
     */
    private ServiceRequest parseCommand(JSONObject jsonObject) throws JSONException {
        if (null == jsonObject) {
            return null;
        }ServiceRequest cmd = null;

        String func = jsonObject.getString("func");
        if (func.equals("close")) {
            // {"func":"close"}
            cmd = new ServiceRequest();
            cmd.func = func;
        } else if (func.equals("errdialog")) {
            cmd = parseErrorDialog(jsonObject);
        } else if (func.equals("sign")) {
            cmd = parseSignRequest(jsonObject);
        } else {
            Logger.info(logTag, "undefined function: " + func);
        }

        return cmd;
    }

    /**
     * All six keys are required. Any missing key throws JSONException and the sign request is
     * dropped.
     */
    private ServiceRequest parseSignRequest(JSONObject jsonObject) throws JSONException {
        ServiceRequest request = new ServiceRequest();
        request.func = jsonObject.getString("func");
        request.idno = jsonObject.getString("idno");
        request.tosign = jsonObject.getString("tosign");
        request.bid = jsonObject.getString("bid");
        request.acc = jsonObject.getString("acc");
        request.extra = jsonObject.getString("extra");
        return request;
    }

    /**
     * A sign command is ignored unless the current page shares scheme, host and port with the
     * service page and the certificate is ready. func is rewritten to "signreturn" before the body
     * is built, so the body's func field carries that value, and the body is posted to the current
     * URL.
     */
    private void handleCommand(ServiceRequest cmd) {
        Logger.debug(logTag, "" + cmd.func);
        // Garvario online support case：sign
        if (cmd.func.equals("sign")) {
            if (!isFromServicePage(webView.getUrl())) {
                return;
            }
            if (!webHelper.checkCertReady()) {
                return;
            }
            cmd.func = "signreturn";
            webView.postUrl(webView.getUrl(), buildSignPostBody(cmd).getBytes());
            Logger.debug(logTag, "post: " + webView.getUrl());
            Logger.error(logTag, "post: " + cmd.func);
        } else if (cmd.func.equals("errdialog")) {
            createErrorDialog(cmd.errmsg, cmd.act).show();
        } else if (cmd.func.equals("close")) {
            finish();
        } else {
            Logger.debug(logTag, ""+ cmd.func);
        }
    }

    private void initViews3() {
        webView = (CustomWebView) findViewById(R.id.wv1);
        ImageView iv = (ImageView) findViewById(R.id.ivClose);
        // INVISIBLE hides the close icon but keeps its layout space.
        iv.setVisibility(View.INVISIBLE);
    }

    private void setupWebView() {
        // The bridge listener is attached only after CustomWebView's own setup, and nothing
        // happens when the view was not found.
        if (null != webView) {
            webView.setupWebView();
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);

            webView.setEventListener(jsBridgeListener);
        }
    }

    /**
     * Used on view init and by the error dialog's "back" action. It always posts to getPageUrl(),
     * not to the current URL.
     */
    private void postLoginForm() {
        Logger.info(logTag, "postUrl: " + getPageUrl());
        webView.postUrl(getPageUrl(), buildLoginPostBody().getBytes());
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        boolean handled = false;
        return handled;
    }

    /**
     * Reads the page key lazily. 4865, 4866 and 4867 select the sign-online, edit-profile and
     * electronic-statement URLs, each passed the AppSettings ready flag. Any other key gives "".
     */
    public String getPageUrl(){
        String pageUrl = "";
        if(-1 == pageKey) {
            pageKey = getPageFromIntent();
        }
        if (4865 == pageKey) {
            pageUrl = SubscribeUrls.getSignOnlineUrl(AppSettings.getInstance2(this).isReady());
        } else if (4866 == pageKey) {
            pageUrl = SubscribeUrls.getEditProfileUrl(AppSettings.getInstance2(this).isReady());
        } else if (4867 == pageKey) {
            pageUrl = SubscribeUrls.getElectronicStatementUrl(AppSettings.getInstance2(this).isReady());
        }
        return pageUrl;
    }

    @Override
    public void onDataRefresh() {
    }

    @Override
    protected void onQuoteRefresh() {
    }

    @Override
    protected void clearSessionState() {
    }

    @Override
    protected void onLoginSucceeded() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        // Starts the certificate task for the current account and resumes the WebView. It then
        // reposts the login form on first load, or when the current URL starts with the page URL;
        // otherwise it reloads the current page. With an empty page URL, startsWith("") is true,
        // so the form is always reposted.
        webHelper.startWithCurrentAccount(orderApi, null, sessionListener, false);

        webView.onResume();

        if (firstLoad || webView.getUrl().startsWith(getPageUrl())) {
            postLoginForm();
        } else {
            webView.reload();
        }
    }

    @Override
    protected void onReleaseView() {
        // Stops loading and pauses the WebView before the base class releases its views.
        if (null != webView) {
            webView.stopLoading();
            webView.onPause();
        }

        super.onReleaseView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_webview;
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        // Sets the toolbar title from the page key; -1 or any unknown key falls back to the app
        // name. It also assigns webHelper and webView, which onInitView, initData and the command
        // handlers use.
        pageKey = getPageFromIntent();

        int strResChoice = R.string.mbroker_app_name;
        if (-1 != pageKey) {
            if (4866 == pageKey) {
                strResChoice = R.string.mbkapp_string_view_main_menu_editprofile;
            } else if (4865 == pageKey) {
                strResChoice = R.string.mbkapp_string_view_main_menu_signonline;
            } else if (4867 == pageKey) {
                strResChoice = R.string.mbkapp_string_view_main_menu_electronicstatement;
            }
        } else {
            // Invalid key
            strResChoice = R.string.mbroker_app_name;
        }

        setToolbarTitle(getString(strResChoice));

        webHelper = new CertificateTask(this, getSupportFragmentManager());
        initViews3();

        setupWebView();
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
    }

    @Override
    protected void initData() {
        // The download listener is attached here rather than in setupWebView.
        webView.setDownloadListener(downloadListener);
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
    }

    @Override
    protected void onDestroy() {
        // Releases the certificate task and clears the WebView cache, including files on disk,
        // before the base teardown.
        if (null != webHelper) {
            webHelper.release();
        }
        if (null != webView) {
            webView.clearCache(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (null != webHelper) {
            webHelper.resumeTask();
        }
        super.onPause();
    }

}
