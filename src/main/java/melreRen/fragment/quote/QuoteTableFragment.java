/*
 * Shows one web page in a WebView, chosen by a page type that newInstance stores in the fragment
 * arguments. bindViews must run first to find the WebView; onRefresh2 then loads the address
 * UrlBuilder builds for that type, and onDataUnloaded stops any load in progress.
 */
package melreRen.fragment.quote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import melreRen.base.BaseLayoutFragment;

/**
 * A web table page of the global quote screen: the page UrlBuilder builds for the type passed to
 * newInstance (3 financial calendar, 4 global market holidays).
 */
public class QuoteTableFragment extends BaseLayoutFragment {
    private WebView webView = null;

    public static QuoteTableFragment newInstance(int pageType) {
        QuoteTableFragment f = new QuoteTableFragment();
        Bundle b = new Bundle();
        b.putInt("PageType", pageType);
        f.setArguments(b);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_quote_table;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        webView = (WebView) view.findViewById(ViewIds.wv1);
        // A plain WebViewClient keeps pages and links opened in this view instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onRefresh2() {
        // Without arguments or a stored type, -1 goes to UrlBuilder.
        int pageType = getArguments() == null ? -1 : getArguments().getInt("PageType", -1);
        webView.loadUrl(UrlBuilder.buildUrl(pageType));
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    protected void onDataUnloaded() {
        // Unloading can come before bindViews has set the view.
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View view) {
    }

    @Override
    protected void setupListeners(View view) {
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler) {
    }
}
