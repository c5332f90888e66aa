/*
 * Shows news for the provider's symbol in a CustomWebView. Each onRefresh2 resumes the web view,
 * rebuilds the URL through NewsUrlBuilder, installs a new WebViewClient and settings, and loads
 * the page. onDataUnloaded stops loading and pauses the view. While a page loads, messageView
 * shows a loading text in place of the web view, and a load error switches it to a no-data text
 * that stays until the next page starts.
 */
package melreRen.fragment.stockAnalysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import app.layout.ScreenScaler;
import melreRen.base.BaseLayoutFragment;
import melreRen.ui.component.CustomWebView;

public class StockNewsFragment2 extends BaseLayoutFragment {

    private byte serviceId;
    /**
     * Rebuilt by prepareUrl on every refresh, because the token inside it changes each UTC hour.
     */
    private String url = "";
    private String jsPrefix = "";
    private String symbolId = "";
    private SymbolProvider provider;
    private CustomWebView webView = null;
    private ImageView closeButton = null;
    private TextView messageView = null;

    /**
     * Runs on every refresh, so each call installs a new client with its own loadFailed flag and
     * then reloads the URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                // Set by onReceivedError and reset by onPageStarted. onPageFinished therefore
                // shows the page only when no error has come since the latest start.
                private boolean loadFailed = false;

                @Override
                public void onPageFinished(WebView view, String url) {
                    webViewCallback.onPageLoaded();
                    if (!loadFailed) {
                        webView.setVisibility(View.VISIBLE);
                        messageView.setVisibility(View.GONE);
                    }
                    super.onPageFinished(view, url);
                    // For a URL that contains .pdf or .docx after its first char, an ACTION_VIEW
                    // intent also opens the URL wrapped in an external viewer address, alongside
                    // the page load.
                    if (url.indexOf(".pdf") > 0 || url.indexOf(".docx") > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url), "text/html");
                        startActivity(intent);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loadFailed = false;
                    messageView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    messageView.setText("資料回補中...");
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    loadFailed = true;
                    webView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("查無資料！");

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Delegates to the default, which lets the web view load the link itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

            // Apply web settings
            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setSaveFormData(false);
            webSettings.setSavePassword(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // jsPrefix is always empty here, because prepareUrl resets it just before this call.
        webView.setCurrentUrl(jsPrefix);
        webView.setEventListener(webViewCallback);
        webView.loadUrl(this.url);
    }

    /**
     * Needs a provider, which is set in onAttach and cleared in onDetach. The URL carries a token that
     * changes each UTC hour, so it is rebuilt on every refresh.
     */
    private void prepareUrl() {
        this.symbolId = provider.getSymbol().getSymbolId();
        this.serviceId = provider.getSymbol().getServiceId();
        this.url = NewsUrlBuilder.buildUrl(serviceId, this.symbolId);
        this.jsPrefix = "";
    }
    /**
     * Given to the CustomWebView as its event listener. onPageFinished also calls onPageLoaded,
     * which does nothing.
     */
    private CustomWebView.WebEventListener webViewCallback = new CustomWebView.WebEventListener() {
        @Override
        public boolean shouldProceedOnSslError() {
            return false;
        }

        @Override
        public void onAlert(String msg) {
            // Shows the page's alert message as a long Toast.
            Toast.makeText(StockNewsFragment2.this.getActivity(), msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPageLoaded() {
        }
    };

    /**
     * When both implement SymbolProvider, the host context replaces the parent fragment.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolProvider) {
            this.provider = (SymbolProvider) parent;
        }
        if (context instanceof SymbolProvider) {
            this.provider = (SymbolProvider) context;
        }
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the disk cache files.
        if (webView != null) {
            webView.clearCache(true);
        }
        super.onDestroy();
    }

    /**
     * After this, prepareUrl dereferences a null provider until the next onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        provider = null;

    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * Resumes the web view first, since onDataUnloaded paused it, and rebuilds the URL before
     * setupWebView loads it.
     */
    @Override
    protected void onRefresh2() {
        if (webView != null) {
            webView.onResume();
        }
        this.prepareUrl();
        this.setupWebView();
    }

    /**
     * Stops any page still loading and pauses the web view until the next refresh.
     */
    @Override
    protected void onDataUnloaded() {
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
        }
    }

    public interface SymbolProvider {
        SymbolObj getSymbol();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_analysis_sb_news;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View container) {
        this.webView = container.findViewById(ViewIds.wv1);
        this.messageView = container.findViewById(ViewIds.tvMsg);
        this.closeButton = container.findViewById(ViewIds.ivClose);
        
        // This fragment only ever hides the close button; no shown code makes it visible.
        this.closeButton.setVisibility(View.GONE);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager childFM, View container) {

    }

    @Override
    protected void setupListeners(View container) {

    }

    @Override
    protected void applyViewStyle(View container, ScreenScaler scaler) {

    }
}
