/*
 * Shows push messages in a CustomWebView. On a refresh with no page loaded yet, it builds a URL:
 * from the host's notify item extension when there is one, otherwise an encrypted, timestamped URL
 * built from the user's query info, and then sets up and loads the WebView. Later refreshes only
 * resume the WebView, and onDataUnloaded stops and pauses it. The pager calls setHost to supply
 * the notify item and the order service; without a host, createOrderService shows a dialog that
 * logs the user out and returns to login. The context kept from onAttach lets alerts still show a
 * toast when getActivity is null.
 */
package garvario.activity.MsgCenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.account.AppSettings;
import app.layout.ScreenScaler;
import util.log.Logger;
import garvario.activity.Login.LoginActivity;
import garvario.activity.SubscribeWebView.CryptLib;
import garvario.activity.SubscribeWebView.SubscribeUrls;
import garvario.ui.component.NotifyItem_Garvario;

import com.garvario.securities.mBroker.R;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;
import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;
import melreRen.ui.component.CustomWebView;

public class PushMsgCenterFragment extends BaseFragment {

	/**
	 * Set in onAttach and cleared in onDetach. Used only as the toast context when getActivity
	 * returns null.
	 */
	private Context attachedContext;

	public interface NotifyHost {
		NotifyItem_Garvario getNotifyItem();
		OrderServiceBinder getOrderService();
	}

	private NotifyHost host = null;


	/**
	 * Overwritten in onRefresh2 by buildPushUrl or buildTrustUrl just before setupWebView loads
	 * it.
	 */
	private String url = "https://";
	private NotifyItem_Garvario notifyItem = null;
	private CustomWebView webView = null;

	/**
	 * onAlert shows the page's text as a long toast, using the activity or else the attached
	 * context. With neither, it only logs.
	 */
	private CustomWebView.WebEventListener webViewCallback =
	      new CustomWebView.WebEventListener() {
		      @Override
		      public void onPageLoaded() {
		      }
		      @Override
		      public void onAlert(String sResult)
		      {
			      Context context;
			      if (getActivity() != null) {
				      context = getActivity();
			      } else if (attachedContext != null) {
				      Logger.warn("RDLog", "getActivity() => null / sResult: " + sResult);
				      context = attachedContext;
			      } else {
				      Logger.warn("RDLog", "m_context => null / sResult: " + sResult);
				      return;
			      }
			      Toast.makeText(context, sResult, Toast.LENGTH_LONG).show();
		      }
		      @Override
		      public boolean shouldProceedOnSslError() {
			      return false;
		      }
	      };
	/**
	 * An empty message is replaced by a default text, and message must be non-null. The dialog is
	 * returned unshown, so the caller must call show(). Confirming clears the logged-in flag,
	 * resets orderApi if set, and starts LoginActivity in a new, cleared task.
	 */
	private Dialog showErrorDialog(String title, String message) {
		String shownMessage = "";
		if (message.isEmpty() || message.length() == 0) {
			shownMessage = "連線系統異常，請重新登入";
		}
		else {
			shownMessage = message;
		}

		AlertDialog dialog = new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setMessage(shownMessage)
			.setPositiveButton(
				getString(R.string.mbkapp_string_dialog_confirm_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppSettings.getInstance2(getActivity()).setLoggedIn(false);
						if (orderApi != null)
							orderApi.resetConnection();
						final Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				})
			.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				// Runs once the dialog is visible, because its button and message views exist only
				// then. Both are sized to 14.
				Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				ScreenScaler.getInstance(getActivity()).setButtonTextSize(14, b);
				TextView title = (TextView) dialog.findViewById(android.R.id.message);
				ScreenScaler.getInstance(getActivity()).setTextViewSize(14, title);
			}
		});
		return dialog;
	}

	private String buildPushUrl() {
		// Base URL, then notifyItem.m_strExt appended as-is, then Channel and Driver parameters.
		// Requires a non-null notifyItem, which onRefresh2 checks before calling.
		String url = String.format("%s%s&Channel=%s&Driver=%s",
			SubscribeUrls.getTaiexMessageBlankUrl(AppSettings.getInstance2(getActivity()).isReady()),
			notifyItem.m_strExt,
			SubscribeUrls.getParam64(),
			SubscribeUrls.getParam4());
		return url;
	}

	@SuppressLint("DefaultLocale")
	private String buildTrustUrl() {
		boolean bIsProduct = AppSettings.getInstance2(getActivity()).isReady();
		String sUserId = AppSettings.getInstance2(getActivity()).getQueryServerInfo();
		// Gives a 17-character timestamp yyyyMMddHHmmssSSS in GMT+8. The substrings below split it
		// at 8 into date and time.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.TAIWAN);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Date date = new Date(System.currentTimeMillis());
		String postTime = simpleDateFormat.format(date);
		String randomId = "";
		String checkIdentity = "";
		String secretKey = "";
		String reUrl = "";
		String identityText = "";

		try {
			// Interleaves the user ID with the timestamp: ID chars 0-2, date, ID chars 2-4, time,
			// two SubscribeUrls values, then the rest of the ID. For example, ID "AB1234"
			// contributes "AB", "12" and "34". IDs shorter than 4 characters throw, and the text
			// falls back to "".
			identityText = sUserId.substring(0, 2) + postTime.substring(0, 8) + sUserId.substring(2, 4) + postTime.substring(8, 17) + SubscribeUrls.getParam64() + SubscribeUrls.getPushAppSecret() + sUserId.substring(4);
		} catch(Exception e) {
			Logger.error("RDLog:", e);
			identityText = "";
		}
		checkIdentity = CryptLib.digest(identityText);
		checkIdentity = checkIdentity.toUpperCase();

		try {
			CryptLib crypt = new CryptLib();
			// Payload fields are user ID, time, param64, the uppercased digest and param4, joined
			// by "|". The same 16-character randomId is passed to encrypt and prefixed to the
			// ciphertext.
			String temp = sUserId + "|" + postTime + "|" + SubscribeUrls.getParam64() + "|" + checkIdentity + "|" + SubscribeUrls.getParam4();
			secretKey = CryptLib.deriveKey(SubscribeUrls.getPushAesKey(), 32);
			randomId = CryptLib.randomString(16);
			temp = crypt.encrypt(temp, secretKey, randomId);
			temp = randomId + temp;

			// Both branches build the same string. bIsProduct already picks the base URL inside
			// SubscribeUrls, and the branches differ only in the log text.
			if (true == bIsProduct) {
				reUrl = SubscribeUrls.getTaiexMessageUrl(bIsProduct) + temp + "&t=1&Tab=1";
				Logger.info("RDLOG", "trustURL built");
			}
			else {
				reUrl = SubscribeUrls.getTaiexMessageUrl(bIsProduct) + temp + "&t=1&Tab=1";
				Logger.info("RDLOG", "testTrustURL built");
			}
		} catch(Exception e) {
			Logger.error("RDLog:", e);
			reUrl = null;
		}

		return reUrl;
	}

	/**
	 * Setup WebView
	 */
	private void setupWebView() {
		// Does nothing before bindViews has found the WebView.
		if (this.webView == null) {
			return;
		}
		this.webView.setupWebView();
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// URLs containing this query marker are handed to an ACTION_VIEW intent and not
				// loaded in the WebView.
				if (url.contains("?utm_source=Treeapp")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(intent);
					return true;
				}
				// The parsed intent gets its component and selector cleared and BROWSABLE added,
				// so it resolves by action, data and category. If nothing resolves, the
				// browser_fallback_url extra is opened when present. Either way the load is
				// consumed. A malformed URI falls through to false and the WebView loads it.
				if (url.startsWith("intent://")) {
					try {
						Context context = view.getContext();
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						if (intent != null) {
							view.stopLoading();
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							PackageManager packageManager = context.getPackageManager();
							ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
							if (info != null) {
								context.startActivity(intent);
							} else {
								String fallbackUrl = intent.getStringExtra("browser_fallback_url");
								if (fallbackUrl != null) {
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
									context.startActivity(intent);
								}
							}
							return true;
						}
					} catch (URISyntaxException e) {
					}
				}
				return false;
			}
		});
		// The listener is set before loadUrl so that alerts from the first page load reach
		// webViewCallback.
		this.webView.getSettings().setSupportMultipleWindows(true);
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setEventListener(webViewCallback);
		this.webView.loadUrl(url);
	}

	/**
	 * Returns true when WebView history was stepped back, letting the activity consume Back. Needs
	 * bindViews to have run.
	 */
	public boolean goBackInWebView() {
		if (this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Setup Host
	 */
	public void setHost(NotifyHost host) {
		this.host = host;
	}


	/**
	 * Part 3. Fragment Life Cycles.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		this.attachedContext = activity;
	}
	@Override
	public void onDetach()
	{
		super.onDetach();

		this.attachedContext = null;
	}

	@Override
	protected void onDataLoaded() {
	}
	@Override
	protected void onRefresh2() {
		if (this.webView == null) {
			return;
		}
		// A non-empty current URL means a page was already loaded, so it is only resumed and not
		// rebuilt.
		if (this.webView.getUrl() != null && !this.webView.getUrl().isEmpty()) {
			this.webView.onResume();
		}
		else {
			if (this.host != null) {
				// Re-read on each first load, so a host item replaces any earlier one. With no
				// host, the existing notifyItem is kept.
				this.notifyItem = this.host.getNotifyItem();
			}

			// The push URL is used only for an item with a non-empty, non-null m_strExt. Otherwise
			// the encrypted URL is built.
			if (this.notifyItem != null && !this.notifyItem.m_strExt.isEmpty()) {
				url = buildPushUrl();
			}
			else {
				url = buildTrustUrl();
			}
			this.setupWebView();
		}
	}

	@Override
	protected void onDataUnloaded() {
		if (this.webView != null) {
			// Stops any load in progress before pausing. The next onRefresh2 resumes the view if a
			// URL is loaded.
			this.webView.stopLoading();
			this.webView.onPause();
		}
	}

	@Override
	protected void onInitView() {
	}

	@Override
	protected void onReleaseView() {
	}


	/**
	 * Part 4. Network Operations.
	 */
	@Override
	protected OrderServiceBinder createOrderService() {
		// Without a host there is no source for the order service. The login-reset dialog is shown
		// at once and null is returned.
		if (this.host == null) {
			this.showErrorDialog(
				getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
				ErrorMessageFormatter.formatErrorMessage(
					this.getContext(), E_ErrorType.WARN_APPCHECK_Portfolio_InterfaceRecycled)).show();
			return null;
		}
		return this.host.getOrderService();
	}


	/**
	 * Part 6. Views & View Bindings.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.garvario_layout_fragment_push_msg_center;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View rootView) {
		this.webView = (CustomWebView) rootView.findViewById(R.id.wv1);
	}

	@Override
	protected void setupFragments(FragmentManager fragmentManager, View rootView) {
	}

	@Override
	protected void setupListeners(View rootView) {
	}

	@Override
	protected void bindPresenter(View rootView, ScreenScaler scaler) {
	}
}
