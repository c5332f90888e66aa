package melreRen.ui.component;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import util.log.Logger;

public class CustomWebView extends WebView {

	/**
	 * Callbacks for a page host; shouldProceedOnSslError decides whether loading continues past a
	 * certificate error.
	 */
	public interface WebEventListener {
		void onAlert(String message);

		void onPageLoaded();

		boolean shouldProceedOnSslError();
	}

	private Context context = null;
	/**
	 * Null whenever no dialog is held; at most one exists at a time.
	 */
	private ProgressDialog progressDialog = null;
	private String currentUrl = "http://";

	private String alertMessage = "";
	private WebEventListener eventListener = null;
	/**
	 * True from onPageStarted until onPageFinished or onReceivedError.
	 */
	private boolean loading;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
	public void setupWebView() {
		setScrollbarFadingEnabled(false);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				alertMessage = message;
				if (eventListener != null) {
					eventListener.onAlert(alertMessage);
				}
				// Confirming and returning true means the WebView shows no dialog of its own, and
				// the script continues as if OK was pressed.
				result.confirm();
				return true;
			}
		});
		setWebViewClient(new WebViewClient() {

			private void dismissProgressDialog() {
				// A failed dismiss is only logged; the field is cleared either way, so the next
				// page start creates a fresh dialog.
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							Logger.printException("RDLog:", e);
						}
					}
					progressDialog = null;
				}
			}

			private void showProgressDialog() {
				// The last argument makes the dialog cancelable by the user; if show throws, the
				// field stays null.
				if (progressDialog == null) {
					try {
						progressDialog = ProgressDialog.show(context, "請稍候",
								"網頁載入中...", false, true);
					} catch (Exception e) {
						Logger.printException("RDLog:", e);
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The listener hears about the load before the dialog is closed.
				if (eventListener != null) {
					eventListener.onPageLoaded();
				}
				if (!currentUrl.equals(url)) {
					currentUrl = url;
				}
				dismissProgressDialog();
				loading = false;
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading = true;
				// Closing first forces a new dialog for every page start, including redirects,
				// instead of reusing an old one.
				dismissProgressDialog();
				showProgressDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Clears the dialog and loading flag, and shows the error description as a short
				// toast.
				dismissProgressDialog();
				Logger.error("RDLOG", "wv error code:" + errorCode + "\nMsg:"
						+ description);
				Toast.makeText(context, "錯誤:" + description, Toast.LENGTH_SHORT)
						.show();
				loading = false;
			}

			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				Logger.error("RDLOG", "網頁無有效憑證 ERR:" + error.getPrimaryError());
				Toast.makeText(
						CustomWebView.this.getContext(),
						"網頁無有效憑證 ERR:" + error.getPrimaryError(),
						Toast.LENGTH_LONG).show();
				// Proceeds only when a listener agrees; otherwise the default handling applies,
				// which cancels the load.
				if (eventListener != null
						&& eventListener.shouldProceedOnSslError()) {
					handler.proceed();
				} else {
					super.onReceivedSslError(view, handler, error);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (url.startsWith("market://")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						view.getContext().startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					// If starting the activity fails, the link is still marked handled, so nothing
					// happens.
					return true;
				}

				// Every other URL falls through to the default, letting the WebView load it
				// itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		// JavaScript, script-opened windows, DOM storage and the app cache are enabled; form data
		// and passwords are not saved.
		WebSettings settings = getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAppCacheEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}

	public void setCurrentUrl(String str) {
	}

	public void setEventListener(WebEventListener listener) {
		eventListener = listener;
	}
}
