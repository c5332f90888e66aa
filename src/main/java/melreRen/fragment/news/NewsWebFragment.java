/*
 * Shows one news feed page in an embedded web view, with a text view standing in for it while the
 * page loads or after an error. The display type stored by newInstance is read in onRefresh2 and
 * turned into a URL by NewsUrlBuilder. setUpWebView then configures the view and loads that URL.
 * setUpWebView uses the web view and message view found in bindViews, so bindViews has to run
 * first. onDataUnloaded stops and pauses the page, and onDestroy clears the web cache.
 */
package melreRen.fragment.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import melreRen.base.BaseLayoutFragment;
import melreRen.ui.component.CustomWebView;

public class NewsWebFragment extends BaseLayoutFragment {
    // ---------------------------------------------------------------------------------------------
    private CustomWebView webView = null;
    private ImageView closeButton = null;
    private TextView messageView = null;
    /**
     * Rebuilt on each onRefresh2, so its CODE part reflects the hour of the latest refresh.
     */
    private String url = "";// 新聞的URL
    // ---------------------------------------------------------------------------------------------
    private CustomWebView.WebEventListener webListener = new CustomWebView.WebEventListener() {
        @Override
        public void onPageLoaded() {
        }

        @Override
        public void onAlert(String message) {
            Toast.makeText(NewsWebFragment.this.getActivity(), message, Toast.LENGTH_LONG).show();
        }

        @Override
        public boolean shouldProceedOnSslError() {
            return false;
        }

    };

    /**
     * Stores the display type, 0 to 2 as used by MarketNewsFragment, for onRefresh2 to read.
     */
    public static NewsWebFragment newInstance(int displayType) {
        NewsWebFragment newsWebFragment = new NewsWebFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("DisplayType", displayType);
        newsWebFragment.setArguments(arguments);
        return newsWebFragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        // webview
        if (this.webView != null) {
            // onPageStarted shows the loading text. onReceivedError sets loadFailed and shows the
            // no-data text. onPageFinished reveals the page only if no error was seen since the
            // last start.
            this.webView.setWebViewClient(new WebViewClient() {
                // Reset on every page start so an error from an earlier load does not keep a later
                // good page hidden.
                private boolean loadFailed = false;

                @Override
                public void onPageFinished(WebView view, String url) {
                    NewsWebFragment.this.webListener.onPageLoaded();
                    if (!loadFailed) {
                        NewsWebFragment.this.webView.setVisibility(View.VISIBLE);
                        NewsWebFragment.this.messageView.setVisibility(View.GONE);
                    }
                    super.onPageFinished(view, url);
                    // 文件檔改以線上檢視器開啟
                    if (url.indexOf(".pdf") > 0 || url.indexOf(".docx") > 0) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + Uri.encode(url)), "text/html");
                        NewsWebFragment.this.startActivity(i);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // While a page loads, the message view shows the loading text and the WebView
                    // is hidden. onPageFinished reverses this unless the load failed.
                    NewsWebFragment.this.messageView.setVisibility(View.VISIBLE);
                    NewsWebFragment.this.webView.setVisibility(View.GONE);
                    NewsWebFragment.this.messageView.setText("資料回補中...");
                    loadFailed = false;
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    NewsWebFragment.this.messageView.setVisibility(View.VISIBLE);
                    NewsWebFragment.this.messageView.setText("查無資料！");
                    loadFailed = true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            });
            WebSettings webSettings = this.webView.getSettings();
            // Disable built-in zoom
            webSettings.setBuiltInZoomControls(false);
            // Enable JavaScript
            webSettings.setJavaScriptEnabled(true);
            // JavaScript open new window
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Enable cache
            webSettings.setAppCacheEnabled(true);
            // PluginState
            webSettings.setPluginState(WebSettings.PluginState.ON);
            // Disable the function to remember entered text in web page forms
            webSettings.setSaveFormData(false);
            // Disable to save password
            webSettings.setSavePassword(false);
            // Enable local storage
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(false);
            webSettings.setLoadWithOverviewMode(true);

            // Default cache behaviour
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        }
        // These calls load the stored URL after setup. onResume comes first so that a view paused
        // by onDataUnloaded is running again before the load.
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setBackgroundColor(Color.BLACK);
        // The software layer type makes the view draw without hardware acceleration.
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.webView.onResume();
        this.webView.loadUrl(this.url);
    }

    private int readDisplayType() {
        Bundle arguments = getArguments();
        // Defaults to 0, the Hong Kong feed, when the key is absent.
        return arguments.getInt("DisplayType", 0);
    }

    @Override
    public void onDestroy() {
        // Passing true also removes cached files on disk, so cached feed pages do not outlive the
        // fragment.
        if (this.webView != null) {
            // 刪除網頁的cache
            this.webView.clearCache(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onRefresh2() {
        // Each refresh recomputes the URL, which keeps the time-based code current, and reapplies
        // all web settings before loading.
        this.url = NewsUrlBuilder.buildNewsUrl(this.readDisplayType());
        this.setUpWebView();
    }

    @Override
    protected void onDataUnloaded() {
        // Stops any load in progress and pauses the web view while the page is not in use;
        // setUpWebView resumes it on the next refresh.
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.onPause();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_analysis_sb_news;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        // Basics
        this.webView = (CustomWebView) view.findViewById(ViewIds.wv1);
        this.messageView = (TextView) view.findViewById(ViewIds.tvMsg);
        this.closeButton = (ImageView) view.findViewById(ViewIds.ivClose);
        // The close button in this layout has no role here and stays hidden.
        this.closeButton.setVisibility(View.GONE);
    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View rootView) {
    }

    @Override
    protected void setupListeners(final View rootView) {

    }

    @Override
    protected void applyViewStyle(View rootView, ScreenScaler scaler) {

    }
}
