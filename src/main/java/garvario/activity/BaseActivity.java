/*
 * Serves as the shared base for the app's screens: it builds the toolbar and bottom menu, routes
 * menu taps and notification-banner taps to order, quote and message screens, and turns broker
 * callbacks for order pushes, logins and disconnects into banners and dialogs. The screen
 * registers with BrokerManager in onResume and leaves it in onPause, so broker pushes reach it
 * only between those two calls. Many paths go through messageHandler: banners are posted as 6031,
 * and exit and restart requests as 6002 and 6003. Codes the base switch does not finish, including
 * 1013 and 6200, fall to the subclass's handleCustomMessage. Login runs from onInitView or
 * onAccountsLoaded through checkLoginState and performAutoLogin and ends in onUserLogin, with
 * loggingIn keeping a second auto-login from being sent while one is pending.
 */
package garvario.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import garvario.activity.AlertNews.AlertNewsStoryActivity;
import garvario.activity.GCM.GCMAfterMarketActivity;
import garvario.activity.GCM.GCMStartActivity;
import garvario.activity.Login.LoginActivity;
import garvario.activity.Main.MainActivity;
import garvario.activity.Main.Settings.SystemSettingsFragment;
import garvario.activity.MsgCenter.MsgCenterActivity;
import garvario.activity.OddLots.OddLotOverviewActivity;
import garvario.activity.OrderOperate.FuturesOrderActivity;
import garvario.activity.OrderOperate.SBOrderActivity;
import garvario.activity.OrderOperate.StockOrderActivity;
import garvario.activity.OrderRequest.FuturesOrderRequestActivity;
import garvario.activity.OrderRequest.SBHOrderRequestActivity;
import garvario.activity.OrderRequest.StockOrderRequestActivity;
import garvario.activity.SignatureActivity.SignatureActivity;
import garvario.activity.StockOverview.StockOverviewActivity;
import garvario.activity.SubScribe.SubScribeAreaActivity;
import garvario.activity.Ta.TaActivity;
import garvario.ui.component.BottomMenu.SelectQuotePopupView;
import garvario.ui.component.BottomMenu.SquareMenu;
import garvario.ui.component.BottomMenu.SquareMenuItem;
import garvario.ui.component.NotifyItem_Garvario;
import garvario.ui.dialog.AboutDialog;
import garvario.ui.dialog.AccountAuthDialog;
import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.BrokerManager;
import com.garvario.securities.mBroker.GlobalApplication;
import com.garvario.securities.mBroker.R;
import com.mivenix.sso.SSOManager;
import com.mivenix.sso.exception.SSOException;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.AuthInfo;
import com.midero.aBkManager.request.DealInfo;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.account.PortfolioGroupProvider;
import app.account.ScreenAwake;
import app.account.ShakeDetector;
import app.push.PushConditionMapper;
import app.push.PushManager;
import app.appointment.AppointmentDialog;

import java.util.List;

import util.log.Logger;
import logging.core.Tracker;

import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.MBkUIOActivity;

import melreRen.fragment.Category.FocusMarket.FocusMarketFragment;
import melreRen.tools.ErrorFormat.ConnectionErrorFormatter;
import melreRen.tools.ToastHelper;
import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.ui.component.NotifyItem;
import melreRen.ui.component.NotifyItemAlert;

import app.layout.ScreenScaler;
import uikit.notify.banner.NotifyCallbacks;
import uikit.notify.banner.NotifyManager;

import telbeVik.format.PushFOrder.PushFOrderRes_Garvario;
import telbeVik.format.PushFOrder.PushFOrderResBase;
import telbeVik.format.PushSBOrder.PushSBOrderRes_GarvarioG;
import telbeVik.format.PushSBOrder.PushSBOrderResBase;
import telbeVik.format.PushSOrder.PushSOrderRes_Garvario;
import telbeVik.format.PushSOrder.PushSOrderResBase;
import telbeVik.format.SystemPushMessage.SystemPushMessageRes_Garvario;
import telbeVik.format.SystemPushMessage.QuoteState;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryResBase;
import telbeVik.format.UserCloudPortfolio.QueryResponse;
import telbeVik.format.UserLogin.LoginRequest;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.format.UserLogin.LoginResult;
import telbeVik.format.UserPushService.ConditionPushRequest;
import telbeVik.format.UserPushService.ConditionPushResultBase;
import telbeVik.format.UserPushService.UserPushServiceReqEnumType_Garvario;

public abstract class BaseActivity extends MBkUIOActivity implements ShakeDetector.ShakeListener, BrokerManager.BrokerListener, SystemSettingsFragment.PushSettingListener {
    /**
     * Counts long presses of volume up. onKeyDown resets it on any other key and again when it
     * reaches 2.
     */
    private int volumeKeyPressCount = 0;
    /**
     * Set by initToolbar only when the layout has R.id.toolbar, otherwise null. It is also passed
     * to NotifyManager.getInstance each time a banner is shown or dismissed.
     */
    protected Toolbar toolbar = null;
    /**
     * Custom view inflated into the toolbar; toolbarTitle is looked up inside it.
     */
    private View toolbarView = null;
    protected TextView toolbarTitle = null;

    /**
     * Created in onCreate, started in onResume unless auto logout returns early, and stopped in
     * onPause.
     */
    private ShakeDetector shakeDetector = null;
    protected ScreenAwake screenAwake = null;
    /**
     * Created once in onCreate; showProductInfoDialog sizes, fills and shows it on each request.
     */
    private AboutDialog productInfoDialog = null;

    /**
     * One progress dialog reused across calls. dismissProgress nulls it, so the next
     * showProgressDialog builds a fresh one.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Non-null while a stock-order confirmation is open. showOrderConfirmDialog ignores new pushes
     * while it is set, and orderConfirmListener clears it on confirm.
     */
    private AppointmentDialog orderConfirmDialog = null;

    /**
     * True from performAutoLogin until onUserLogin, onPing or a logged-in checkLoginState clears
     * it. While it is true, checkLoginState sends no second login request.
     */
    private boolean loggingIn = false;
    /**
     * Set by message 1013 after the user accepts the service error dialog. The next
     * onRequestFailed then resets the session state to 0 and clears the flag instead of showing
     * the disconnect dialog.
     */
    private boolean orderServerDisconnected = false;
    /**
     * Holds the screen-capture setting last applied to the window, so updateSecureFlag changes
     * FLAG_SECURE only when the stored setting differs.
     */
    private boolean screenCaptureAllowed;

    private AccountAuthDialog authDialog = null;
    /**
     * Screen to open once account authorization succeeds. launchPendingIntent starts it from
     * accountAuthListener.onSuccess and then clears it.
     */
    protected Intent pendingIntent = null;
    /**
     * Poller started by onAccountsLoaded while orderApi is still null; stopReconnectThread
     * interrupts it and drops the reference.
     */
    private ConnectionRetryThread reconnectThread = null;

    /**
     * Built once by onDisconnected and reused; a new disconnect while it is showing changes
     * nothing.
     */
    private WarnDialog quoteDisconnectDialog = null;

    /**
     * Toggled by menu id 5889, and hidden by every other menu action, by each quotePopupListener
     * choice, and in onResume.
     */
    protected SelectQuotePopupView quotePopupView = null;
    /**
     * The base class never assigns this field; it is only read in onResume, where it gates hiding
     * an open quote popup.
     */
    protected SquareMenu bottomMenu = null;
    /**
     * Routes bottom-menu taps by item id. Every handled id except 5889 hides the quote popup
     * before leaving the screen. Ids outside the handled cases, including the 0 returned when all
     * markets are disabled, fall to default and do nothing.
     */
    protected SquareMenu.OnSquareMenuClickListener bottomMenuListener = new SquareMenu.OnSquareMenuClickListener() {
        @Override
        public void onMenuItemClick(int id) {
            Intent intent;
            switch (id) {
                case 257:
                case 5888:
                    if (quotePopupView != null) {
                        quotePopupView.setVisibility(View.GONE);
                    }
                    // Passes the tapped id on as the MainActivity page, so 257 and 5888 each open
                    // MainActivity on a different page.
                    intent = createMainIntent(id);
                    if (intent != null) {
                        startActivity(intent);
                    }
                    break;
                case 1537:
                case 2049:
                case 4353: {
                    if (quotePopupView != null) {
                        quotePopupView.setVisibility(View.GONE);
                    }
                    // Pick the order request page that matches the current symbol's market
                    SymbolObj symbol = getCurrentSymbol();
                    if (symbol != null) {
                        // Example: a current symbol with service id 109 makes a tap on 1537 open
                        // FuturesOrderRequestActivity through id 2049. With no symbol, the tapped
                        // id is used unchanged.
                        byte serviceId = symbol.getServiceId();
                        if (serviceId == 1 || serviceId == 109) {
                            id = 2049;
                        } else if (serviceId == 15 || serviceId == 31 || serviceId == 21 || serviceId == 22) {
                            id = 4353;
                        } else {
                            id = 1537;
                        }
                    }
                    // createOrderIntent returns null when this screen already is the target, so
                    // tapping the current page does nothing.
                    intent = createOrderIntent(id);
                    if (intent != null) {
                        startActivity(intent);
                    }
                    break;
                }
                case 4609:
                case 4610:
                case 4612: {
                    if (quotePopupView != null) {
                        quotePopupView.setVisibility(View.GONE);
                    }
                    // With a symbol, OrderChecker opens that symbol and the method returns. The
                    // placeholder symbols in createOrderIntent are used only when no symbol is
                    // set. The odd-lot screen passes "1" as an extra argument.
                    SymbolObj symbol = getCurrentSymbol();
                    if (symbol != null) {
                        if (BaseActivity.this instanceof OddLotOverviewActivity) {
                            new OrderChecker(BaseActivity.this, quoteManager, orderApi)
                                    .placeOrderWithMarket(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName(), "1");
                            return;
                        }
                        new OrderChecker(BaseActivity.this, quoteManager, orderApi)
                                .placeOrder(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName());
                        return;
                    }
                    // Reached only without a current symbol. Ids 4609, 4610 and 4612 then open the
                    // order screen for their market with the placeholder extras set in
                    // createOrderIntent.
                    intent = createOrderIntent(id);
                    if (intent != null) {
                        startActivity(intent);
                    }
                    break;
                }
                // Only toggles the popup; the actual navigation comes later from
                // quotePopupListener when the user picks a market.
                case 5889:
                    if (quotePopupView != null) {
                        if (quotePopupView.getVisibility() == View.VISIBLE) {
                            quotePopupView.setVisibility(View.GONE);
                        } else {
                            quotePopupView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Each choice opens MainActivity on a fixed page with a BUNDLE_ExpandGroup value, and only
     * then hides the popup. Example: onHkSelected opens page 256 with the HK tab of the focus
     * market and group 2304.
     */
    protected SelectQuotePopupView.QuoteSelectListener quotePopupListener = new SelectQuotePopupView.QuoteSelectListener() {
        @Override
        public void onFutureSelected() {
            Intent intent = createMainIntent(1793);
            intent.putExtra("BUNDLE_ExpandGroup", 1792);
            startActivity(intent);
            if (quotePopupView != null) {
                quotePopupView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onHkSelected() {
            Intent intent = createMainIntent(256);
            intent.putExtra("BUNDLE_MarketFocus_Tab", FocusMarketFragment.E_QuotePageItem.QuoteItem_HK.getValue());
            intent.putExtra("BUNDLE_ExpandGroup", 2304);
            startActivity(intent);
            if (quotePopupView != null) {
                quotePopupView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStockSelected() {
            Intent intent = createMainIntent(256);
            intent.putExtra("BUNDLE_MarketFocus_Tab", FocusMarketFragment.E_QuotePageItem.QuoteItem_TW.getValue());
            intent.putExtra("BUNDLE_ExpandGroup", 768);
            startActivity(intent);
            if (quotePopupView != null) {
                quotePopupView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onUsSelected() {
            Intent intent = createMainIntent(4103);
            intent.putExtra("BUNDLE_ExpandGroup", 4096);
            startActivity(intent);
            if (quotePopupView != null) {
                quotePopupView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * On success, resumes the deferred screen in pendingIntent. On failure, shows the message.
     * Cancel leaves pendingIntent as it is, so a later successful authorization still opens it.
     */
    protected final AccountAuthDialog.AccountAuthListener accountAuthListener = new AccountAuthDialog.AccountAuthListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onSuccess() {
            launchPendingIntent();
        }

        @Override
        public void onFailure(String message) {
            showMessageDialog(message);

        }
    };
    /**
     * Opens the stock order request list at page 0. If checkOrderPermission refuses, it has
     * already shown the auth dialog, and the intent waits in pendingIntent. The dialog is
     * dismissed and the field cleared on both paths, so the next matching push can open a new
     * confirmation.
     */
    private final AppointmentDialog.ConfirmListener orderConfirmListener = new AppointmentDialog.ConfirmListener() {
        @Override
        public void onConfirm() {
            Intent intent = new Intent(BaseActivity.this, StockOrderRequestActivity.class);
            intent.putExtra("啟始顯示頁", 0);
            Dialog dialog;
            if (!checkOrderPermission(orderApi.getStockAccountData().uiGetIdno())) {
                pendingIntent = intent;
                dialog = orderConfirmDialog;
            } else {
                startActivity(intent);
                dialog = orderConfirmDialog;
            }
            dialog.dismiss();
            orderConfirmDialog = null;
        }
    };
    protected Bundle savedBundle = null;
    /**
     * Registered with PushManager in each onResume. Both methods send the request only when
     * orderApi exists, but they return it in either case.
     */
    private final PushManager.ConditionProvider pushCallback = new PushManager.ConditionProvider() {
        @Override
        public ConditionPushRequest getConditions() {
            // Builds the conditions from the stored settings for this context.
            ConditionPushRequest request = PushConditionMapper.buildConditionSetup(getBaseContext());
            if (orderApi != null) {
                orderApi.sendPushRequest(request);
            }
            return request;
        }

        @Override
        public ConditionPushRequest getDefaultConditions() {
            // A request carrying only the ConditionSetting type and no other fields set here.
            ConditionPushRequest request = new ConditionPushRequest();
            request.fcodeType = UserPushServiceReqEnumType_Garvario.ConditionSetting;
            if (orderApi != null) {
                orderApi.sendPushRequest(request);
            }
            return request;
        }
    };
    @SuppressLint("HandlerLeak")
    protected final Handler messageHandler = new Handler() {
        private void openGcmStart() {
            Intent intent = new Intent(BaseActivity.this, GCMStartActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, leaving GCMStartActivity as the
            // only screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6002: // exit
                    // Clears Tracker before exitApp.
                    Tracker.getInstance().clear();
                    exitApp();
                    return;
                case 6003:
                    openGcmStart();
                    return;
                // Posted by the quote disconnect dialog's retry button.
                case 6006: // retry quote server
                    presenter.reconnect();
                    return;
                case 6031: {
                    // The item comes from pushMessageListener under the same key. A null item is
                    // dropped without a banner.
                    NotifyItem_Garvario tempItem = (NotifyItem_Garvario) msg.getData().getSerializable("NotifyItem");
                    if (null != tempItem) {
                        NotifyManager.getInstance(BaseActivity.this, toolbar).showAction(tempItem, onQuoteNotifyActionListener, notifyListener);
                    }
                    return;
                }
                // Posted by ConnectionRetryThread once orderApi appears, and by onReleaseView.
                case 1011:
                    stopReconnectThread();
                    return;
                // Posted by ConnectionRetryThread when its wait runs out.
                case 1012:
                    stopReconnectThread();
                    showDisconnectDialog(getString(R.string.mbkapp_string_order_server_disconnect), false);
                    return;
                // Posted from the service error dialog. It does not return, so after the flag is
                // set and the session cleared, the subclass still sees the message.
                case 1013: {
                    orderServerDisconnected = true;
                    if (orderApi != null) {
                        orderApi.clearSession();
                    }
                    break;
                }
                default:
                    break;
            }
            // A subclass returns true to consume the message; otherwise Handler's own empty
            // handleMessage receives it.
            if (!handleCustomMessage(msg)) {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Used by showConfirmDialog: yes logs out and opens the login screen, no only finishes this
     * screen.
     */
    private WarnDialog.WarnDialogListener createLogoutListener() {
        return new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                logout();
            }

            @Override
            public void onNoClicked() {
                closeActivity();
            }
        };
    }

    /**
     * Picks the order-operate id for the first market not disabled, checked in the order stock,
     * futures, SB. Example: stock disabled and futures enabled gives 4610. All three disabled
     * gives 0, which the menu listener ignores.
     */
    private int getOrderOperateMenuId() {
        int id = 0;
        if (!AppSettings.getInstance(BaseActivity.this).isStockDisabled(BaseActivity.this)) {
            return 4609;
        } else if (!AppSettings.getInstance(BaseActivity.this).isFuturesDisabled(BaseActivity.this)) {
            return 4610;
        } else if (!AppSettings.getInstance(BaseActivity.this).isSbDisabled(BaseActivity.this)) {
            return 4612;
        }
        return id;
    }

    @SuppressLint("InflateParams")
    private void initToolbar() {
        // Screens whose layout has no R.id.toolbar keep toolbar and toolbarTitle null;
        // setToolbarTitle and setupDisplay both check for that.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbarView = LayoutInflater.from(this).inflate(R.layout.mbkapp_layout_toolbar_style_base, null);
            setSupportActionBar(toolbar);
            toolbar.addView(toolbarView);
            if (null != getSupportActionBar()) {
                // Hides the default action-bar title so only the inflated custom view shows, and
                // setToolbarTitle writes into that view.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
            toolbarTitle = (TextView) toolbarView.findViewById(R.id.toolbar_title);
        }
    }

    /**
     * Applies the setting only when it changed since the last call. Example: the field is true and
     * the setting now reads false, so the field flips to false and FLAG_SECURE is added.
     */
    private void updateSecureFlag() {
        if (screenCaptureAllowed != AppSettings.getInstance(this).isScreenCaptureAllowed()) {
            screenCaptureAllowed = !screenCaptureAllowed;
            if (!screenCaptureAllowed) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    /**
     * Handles the cloud portfolio reply. A null reply comes from onCloudPortfolioQueryFailed and
     * shows the timeout dialog. A reply whose isReady is false is loaded into the portfolio
     * provider instead of being shown.
     */
    private void showOrderRequestResult(QueryResponse value) {
        dismissProgress();

        Dialog dialog;
        if (value == null) {
            String title = getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text);
            String message = getString(R.string.mbkapp_string_dialog_cloud_message_res_timeout);
            dialog = createMessageDialog(title, message);
        } else {
            if (!value.isReady()) {
                // The cast requires the main config to be a PortfolioGroupProvider; any other type
                // throws ClassCastException here.
                PortfolioGroupProvider provider = (PortfolioGroupProvider) AppSettings.getInstance(this).getMainConfig();
                int result = provider.loadPortfolioFromCloud(value);
                // Result 2 adds a symbol-error dialog. Either way 6200 is posted, which the base
                // switch does not handle, so it reaches handleCustomMessage.
                if (result == 2) {
                    createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                            getString(R.string.mbkapp_string_dialog_cloud_message_res_SymbolError)).show();
                }
                messageHandler.sendEmptyMessage(6200);
                return;
            }
            String title;
            String message;
            title = getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text);
            // A ready reply shows only its status message.
            message = value.getStatusMessage();
            dialog = createMessageDialog(title, message);
        }
        dialog.show();
    }

    /**
     * Runs on every pause. It drops queued 6002, 6003, 6200 and 6006 messages so none of them acts
     * on a screen that is no longer in front, then lets the subclass clear its own state.
     */
    private void clearPendingMessages() {
        messageHandler.removeMessages(6002);
        messageHandler.removeMessages(6003);
        messageHandler.removeMessages(6200);
        messageHandler.removeMessages(6006);
        clearSessionState();
    }

    /**
     * Reuses the dialog fragment already under the tag if there is one. Arguments and listener are
     * set again on each call.
     */
    private void showAuthDialog(String idno) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (null != fragmentManager) {
            String tag = "FRAGMENT_TAG_AUTHDIALOG";
            authDialog = (fragmentManager.findFragmentByTag(tag) == null) ? new AccountAuthDialog() : (AccountAuthDialog) fragmentManager.findFragmentByTag(tag);
            Bundle args = new Bundle();
            args.putString("BUNDLE_KEY_ACCOUNT", idno);
            authDialog.setArguments(args);
            authDialog.setListener(accountAuthListener);
            authDialog.show(fragmentManager, tag);
        }
    }

    private void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            // The first call builds the dialog with indeterminate false and the given cancelable
            // flag. Later calls only change the message and reshow it, so a changed cancelable
            // flag has no effect.
            progressDialog = ProgressDialog.show(this, getString(R.string.mbroker_app_name), message, false, cancelable);

        } else {
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Returns the dialog without showing it; each caller calls show(). An empty message is
     * replaced by a fixed text, and a null message throws on isEmpty.
     */
    private Dialog showOrderErrorDialog(String title, String message) {
        if (message.isEmpty()) {
            message = "連線系統異常，下單失敗";
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text),
                new DialogInterface.OnClickListener() {

                    // Confirming forces a logout: the logged-in flag is cleared, the order
                    // connection reset, and the login screen opened as a fresh task with the back
                    // stack emptied.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 強制登出
                        AppSettings.getInstance(BaseActivity.this).setLoggedIn(false);
                        orderApi.resetConnection();

                        Intent i = new Intent(BaseActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }).create();

        // Scaling waits until the dialog is shown, because AlertDialog creates its button and
        // message views only then and getButton returns null before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnOK = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ScreenScaler.getInstance(BaseActivity.this).scaleButtonText(14, btnOK);

                TextView tv = (TextView) alertDialog.findViewById(android.R.id.message);
                ScreenScaler.getInstance(BaseActivity.this).scaleTextSize(14, tv);
            }
        });

        return alertDialog;
    }

    /**
     * The confirm button posts 1013, which marks the order server as disconnected and clears its
     * session; cancel does nothing.
     */
    private void showServiceErrorDialog() {
        WarnDialog dialog = new WarnDialog(this, new WarnDialog.WarnDialogListener() {

            @Override
            public void onNoClicked() {

            }

            @Override
            public void onYesClicked() {
                messageHandler.sendEmptyMessage(1013);
            }
        });
        dialog.setDialogTitle(getString(R.string.mbroker_app_name));
        dialog.setContent("服務連線異常，請重新連線");
        dialog.setYesButtonText(getString(R.string.mbkapp_string_dialog_confirmText_check));
        dialog.setNoButtonText(getString(R.string.mbkui_string_cancel));
        dialog.show();
    }

    private void stopReconnectThread() {
        if (reconnectThread != null) {
            // Interrupting makes the poller's loop check or its sleep end the thread.
            reconnectThread.interrupt();
            reconnectThread = null;
        }
    }

    private void registerPushToken() {
        // The listener is tied to this activity through the Tasks API, which removes it in onStop,
        // so a token that arrives after the screen stops is not sent.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String token = instanceIdResult.getToken();
                Logger.debug("RDLog", "onSuccess Token received");

                BrokerManager.getInstance(BaseActivity.this).sendPushToken(BaseActivity.this, token);
            }
        });
    }

    /**
     * onDrain calls this with null, which is passed to PushManager unchanged.
     */
    private void sendPushSubscription(ConditionPushResultBase baseRes) {
        PushManager pushman = PushManager.getInstance(getBaseContext());
        pushman.handleConditionResponse(baseRes);
    }

    private void showOrderConfirmDialog(PushSOrderRes_Garvario result) {

        // Only one confirmation at a time; a second matching push while one is open is dropped.
        if (orderConfirmDialog == null) {
            orderConfirmDialog = new AppointmentDialog(this, orderConfirmListener, result);
            orderConfirmDialog.show();
        }
    }

    /**
     * Handles a sub-brokerage order push. A disconnected reply shows the forced-logout error
     * dialog with the server's ErrMsg. Any other reply becomes a type 39 banner.
     */
    @SuppressLint("DefaultLocale")
    private void handleSbOrderPush(PushSBOrderRes_GarvarioG sborderResult) {
        if (sborderResult.isDisconnected()) {
            showOrderErrorDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), sborderResult.getCell(PushSBOrderRes_GarvarioG.PushSBOrderRes_EnumType_GarvarioG.ErrMsg).getValue()).show();
            return;
        }

        String id = sborderResult.getCell(PushSBOrderRes_GarvarioG.PushSBOrderRes_EnumType_GarvarioG.StkSrcOrStkID).getValue();
        String name = sborderResult.getCell(PushSBOrderRes_GarvarioG.PushSBOrderRes_EnumType_GarvarioG.StkName).getValue();
        String typeName = sborderResult.getCell(PushSBOrderRes_GarvarioG.PushSBOrderRes_EnumType_GarvarioG.MTypeTxt).getValue();
        String msg = sborderResult.getResultMessage();
        // Replies whose title starts with the filled-trade text open page 1 of the request screen;
        // all others open page 0.
        int page = sborderResult.getReplyTitle().startsWith("成交") ? 1 : 0;
        String bs = sborderResult.getCell(PushSBOrderRes_GarvarioG.PushSBOrderRes_EnumType_GarvarioG.Bs).getValue();
        // 2: buy, 0: sell, 1: other
        int status = 1;
        if (bs.equals("B")) {
            status = 2;
        } else if (bs.equals("S")) {
            status = 0;
        }

        // Example: type text T, id 0050 and name N give the subtitle "T 0050 N".
        String subtitle = String.format("%s %s %s", typeName, id, name);

        NotifyItem_Garvario item = new NotifyItem_Garvario();
        item.m_nStatus = status;
        item.m_strTitle = sborderResult.getReplyTitle();
        item.m_iPagePosition = page;
        item.m_strSubTitle = subtitle;
        item.m_nNotifyType = 39;
        item.m_strContent = msg;

        NotifyManager manager = NotifyManager.getInstance(this, toolbar);
        // Passes the user's notification setting along with both listeners, so banner actions and
        // clicks come back to this screen.
        manager.show(item, AppSettings.getInstance(this).isNotifyEnabled(), onQuoteNotifyActionListener, notifyListener);
    }

    /**
     * Handles a stock order push the same way as the SB handler: disconnect leads to the
     * forced-logout dialog, otherwise a type 37 banner.
     */
    @SuppressLint("DefaultLocale")
    private void handleStockOrderPush(PushSOrderRes_Garvario stockResult) {
        if (stockResult.isDisconnected()) {
            showOrderErrorDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), stockResult.getCell(PushSOrderRes_Garvario.PushSOrderRes_Garvario_EnumType.ErrorMsg).getValue()).show();
            return;
        }
        String id = stockResult.getCell(PushSOrderRes_Garvario.PushSOrderRes_Garvario_EnumType.StockId).getValue();
        String name = stockResult.getCell(PushSOrderRes_Garvario.PushSOrderRes_Garvario_EnumType.StockName).getValue();
        String msg = stockResult.getStatusText();
        int page;
        // The page is chosen by the order type text here, not the reply title.
        if (stockResult.getOrderTypeText().startsWith("成交")) {
            page = 1;
        } else {
            page = 0;
        }

        String bs = stockResult.getCell(PushSOrderRes_Garvario.PushSOrderRes_Garvario_EnumType.BSType).getValue();
        int status = 1;
        if (bs.equals("B")) {
            status = 2;
        } else if (bs.equals("S")) {
            status = 0;
        }

        if (stockResult.getCell(PushSOrderRes_Garvario.PushSOrderRes_Garvario_EnumType.ErrCode).getValue().equals("9997") && stockResult.getCell(PushSOrderRes_Garvario.PushSOrderRes_Garvario_EnumType.OType).getValue().equals("I")) {
            showOrderConfirmDialog(stockResult);
        } else {
            NotifyItem_Garvario item = new NotifyItem_Garvario();
            item.m_nStatus = status;
            item.m_strTitle = stockResult.getOrderTypeText();
            item.m_strSubTitle = id + " " + name;
            item.m_nNotifyType = 37;
            item.m_strContent = msg;
            item.m_iPagePosition = page;
            NotifyManager manager = NotifyManager.getInstance(this, toolbar);
            manager.show(item, AppSettings.getInstance(this).isNotifyEnabled(), onQuoteNotifyActionListener, notifyListener);
        }

    }

    /**
     * Handles a futures order push as a type 38 banner, with only the Comno cell as the subtitle.
     */
    private void handleFuturesOrderPush(PushFOrderRes_Garvario foorderRes) {
        if (foorderRes.isDisconnected()) {
            showOrderErrorDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), foorderRes.getCell(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.Text).getValue()).show();
            return;
        }
        String id = foorderRes.getCell(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.Comno).getValue();
        String bstypeName = foorderRes.getCell(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.Ps).getValue();
        int status = 1;
        if (bstypeName.equals("B")) {
            status = 2;
        } else if (bstypeName.equals("S")) {
            status = 0;
        }
        String title = foorderRes.getReplyTitle();
        int page = title.startsWith("成交") ? 1 : 0;
        String msg = foorderRes.getResultMessage();
        // A message equal to that exact text forces page 0 even when the title starts with the
        // filled-trade text.
        page = msg.equals("已撮合未成交") ? 0 : page;

        NotifyItem_Garvario item = new NotifyItem_Garvario();
        item.m_nStatus = status;
        item.m_strTitle = title;
        item.m_strSubTitle = id;
        item.m_nNotifyType = 38;
        item.m_strContent = msg;
        item.m_iPagePosition = page;
        NotifyManager manager = NotifyManager.getInstance(this, toolbar);
        manager.show(item, AppSettings.getInstance(this).isNotifyEnabled(), onQuoteNotifyActionListener, notifyListener);
    }

    /**
     * Shared by createMessageDialog for its confirm button.
     */
    public DialogInterface.OnClickListener createDismissListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    private void showProductInfoDialog() {
        // Sizes the dialog by scaling a 243 by 384 base through ScreenScaler for the current
        // screen.
        int dialogWidth = ScreenScaler.getInstance(this).scaleWidth(243);
        int dialogHeight = ScreenScaler.getInstance(this).scaleHeight(384);
        productInfoDialog.setDialogSize(dialogWidth, dialogHeight);
        productInfoDialog.setDialogTitle("商品註冊資訊");
        productInfoDialog.setContent(quoteManager.getProductRegisterInfo());
        productInfoDialog.show();
    }

    /**
     * With no order interface yet, starts or reuses the poller, which later runs checkLoginState
     * itself. With an interface, checks the login state at once.
     */
    @Override
    public void onAccountsLoaded() {
        if (null == orderApi) {
            Logger.warn("RDLog", "Interface is null");
            if (reconnectThread == null) {
                reconnectThread = new ConnectionRetryThread();
            }
            // isAlive keeps a second call from starting the same running thread again.
            if (!reconnectThread.isAlive()) {
                reconnectThread.start();

            }
        } else {
            checkLoginState();
        }
    }

    @Override
    public void onActionChanged(int actionMask) {

    }

    @Override
    public void onError() {
        // Shows a non-cancelable connecting dialog. It stays until dismissProgress runs, which
        // checkLoginState, onUserLogin, showOrderRequestResult, onReleaseView and onPause do.
        showProgressDialog(getString(R.string.mbkapp_string_order_server_start_connect), false);
    }

    @Override
    public void onPushSettingChanged() {
        // Reapplies FLAG_SECURE if the screen-capture setting changed.
        updateSecureFlag();
    }

    @Override
    public void onShake() {
        // The flag set here makes each later onResume unwind its screen too. super.onBackPressed
        // skips this class's task-root exit prompt.
        AppSettings.getInstance(this).setShake(true);
        super.onBackPressed();
    }

    @Override
    public void onCloudPortfolioQueryFailed() {
        showOrderRequestResult(null);
    }

    /**
     * Receives the messages messageHandler does not finish handling. Return true to consume one.
     */
    protected abstract boolean handleCustomMessage(Message msg);

    /**
     * Returns false without an order interface. An unregistered idno shows the auth dialog and
     * returns false, and callers then store their intent in pendingIntent for launchPendingIntent.
     */
    protected boolean checkOrderPermission(String idno) {
        if (null == orderApi) {
            return false;
        } else {
            if (true == orderApi.isRegistered(idno)) {
                return true;
            } else {
                showAuthDialog(idno);
                return false;
            }
        }
    }

    @Override
    public void onPushFOrder(PushFOrderResBase baseRes) {
        handleFuturesOrderPush((PushFOrderRes_Garvario) baseRes);
    }

    /**
     * Prompts only for service id 31, only when the user hasn't opted out and signing is off, and
     * only while bIsSignatureNeedPrompt is set. onPause sets it on every screen except
     * SignatureActivity.
     */
    protected void checkSignatureRequired(byte serviceId) {
        boolean dontShowAgain = AppSettings.getInstance(BaseActivity.this).isSignatureNoShowAgain();
        boolean signatureEnabled = AppSettings.getInstance(BaseActivity.this).isSignatureStatus();
        if (serviceId == 31 && !dontShowAgain && !signatureEnabled && SignatureActivity.bIsSignatureNeedPrompt) {
            launchSignatureActivity();
        }
    }

    @Override
    public void onErrorMessage(String message) {

    }

    /**
     * Shows the quote disconnect dialog. Its exit button posts 6002 and its retry button posts
     * 6006.
     */
    @Override
    public void onDisconnected() {
        if (null == quoteDisconnectDialog) {
            quoteDisconnectDialog = new WarnDialog(this, new WarnDialog.WarnDialogListener() {

                @Override
                public void onNoClicked() {
                    messageHandler.obtainMessage(6002).sendToTarget();
                }

                @Override
                public void onYesClicked() {
                    messageHandler.obtainMessage(6006).sendToTarget();
                }
            });
            quoteDisconnectDialog.setDialogTitle(getString(R.string.mbroker_app_name));
            quoteDisconnectDialog.setContent(getString(R.string.mbkapp_string_quote_server_disconnect));
            quoteDisconnectDialog.setNoButtonText(getString(R.string.mbkui_string_exit));
            quoteDisconnectDialog.setYesButtonText(getString(R.string.mbkapp_string_quote_server_disconnect_retry));
        } else if (quoteDisconnectDialog.isShowing()) {
            return;
        }
        quoteDisconnectDialog.show();
    }

    /**
     * Nulling the field makes the next showProgressDialog create a new dialog.
     */
    protected void dismissProgress() {
        if (progressDialog == null)
            return;
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void onMessage(String value1, String value2) {

    }

    /**
     * The base has no current symbol, so the bottom menu uses its default routing. Subclasses
     * override this to pass theirs.
     */
    protected SymbolObj getCurrentSymbol() {
        return null;
    }

    @Override
    public void onPushService(ConditionPushResultBase result) {
        sendPushSubscription(result);
    }

    @Override
    public void onCloudPortfolio(CloudPortfolioQueryResBase res) {
        showOrderRequestResult((QueryResponse) res);
    }

    /**
     * Same order as getOrderOperateMenuId, returning 1537, 2049 or 4353, or 0 when all three are
     * disabled.
     */
    protected int getOrderRequestMenuId() {
        int id = 0;
        if (!AppSettings.getInstance(BaseActivity.this).isStockDisabled(BaseActivity.this)) {
            return 1537;
        } else if (!AppSettings.getInstance(BaseActivity.this).isFuturesDisabled(BaseActivity.this)) {
            return 2049;
        } else if (!AppSettings.getInstance(BaseActivity.this).isSbDisabled(BaseActivity.this)) {
            return 4353;
        }
        return id;
    }

    @Override
    public void onPushSBOrder(PushSBOrderResBase result) {
        handleSbOrderPush((PushSBOrderRes_GarvarioG) result);
    }

    /**
     * Adds five items in fixed order. The third and fourth ids depend on which markets are
     * enabled. The parameter hides the bottomMenu field, which this method does not set.
     */
    protected void setupBottomMenu(SquareMenu bottomMenu) {
        SquareMenuItem item = new SquareMenuItem(R.drawable.mbkapp_color_buttom_menu_bg_normal, R.drawable.mbkapp_color_buttom_menu_bg_selected, getString(R.string.mbkapp_string_bottomenum_Portfolio),
                257);
        bottomMenu.addItem(item);
        item = new SquareMenuItem(R.drawable.mbkapp_color_buttom_menu_bg_normal, R.drawable.mbkapp_color_buttom_menu_bg_selected, getString(R.string.mbkapp_string_bottomenum_Quote),
                5889);
        bottomMenu.addItem(item);
        item = new SquareMenuItem(R.drawable.mbkapp_color_buttom_menu_bg_normal, R.drawable.mbkapp_color_buttom_menu_bg_selected, getString(R.string.mbkapp_string_bottomenum_OrderOperate),
                getOrderOperateMenuId());
        bottomMenu.addItem(item);
        item = new SquareMenuItem(R.drawable.mbkapp_color_buttom_menu_bg_normal, R.drawable.mbkapp_color_buttom_menu_bg_selected, getString(R.string.mbkapp_string_bottomenum_OrderRequest),
                getOrderRequestMenuId());
        bottomMenu.addItem(item);
        item = new SquareMenuItem(R.drawable.mbkapp_color_buttom_menu_bg_normal, R.drawable.mbkapp_color_buttom_menu_bg_selected, getString(R.string.mbkapp_string_bottomenum_More),
                5888);
        bottomMenu.addItem(item);
    }

    @Override
    public void onQuote(ChatList event) {

    }

    @Override
    public void onPushSOrder(PushSOrderResBase baseRes) {
        handleStockOrderPush((PushSOrderRes_Garvario) baseRes);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity in the stack and hands it
     * this intent through onNewIntent instead of stacking a new instance. BUNDLE_Direct carries
     * the page id.
     */
    protected Intent createMainIntent(int pageId) {
        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
        intent.putExtra("BUNDLE_KEY_BOOLEAN_FROMSHORT_CUT", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("BUNDLE_Direct", pageId);
        return intent;
    }

    /**
     * Maps a menu id to its order screen. It returns null when this screen already is the target
     * and for any id outside the six cases.
     */
    protected Intent createOrderIntent(int id) {
        Intent intent = null;
        switch (id) {
            case 4609:
                if (getBaseContext() instanceof StockOrderActivity) {
                    return null;
                } else {
                    intent = new Intent(BaseActivity.this, StockOrderActivity.class);
                    // The operate screens get fixed placeholder symbols per market; the request
                    // screens instead get start page 0.
                    intent.putExtra("商品ServiceID", (byte) 16);
                    intent.putExtra("商品SymbolID", "2882");
                    intent.putExtra("商品SymbolName", "示範股");
                }
                break;
            case 4610:
                if (getBaseContext() instanceof FuturesOrderActivity) {
                    return null;
                } else {
                    intent = new Intent(BaseActivity.this, FuturesOrderActivity.class);
                    intent.putExtra("商品ServiceID", (byte) 1);
                }
                break;
            case 4612:
                if (this instanceof SBOrderActivity) {
                    return null;
                } else {
                    intent = new Intent(BaseActivity.this, SBOrderActivity.class);
                    intent.putExtra("商品ServiceID", (byte) 15);
                    intent.putExtra("商品SymbolID", "");
                    intent.putExtra("商品SymbolName", "請輸入股票資訊");
                }
                break;
            case 1537:
                if (this instanceof StockOrderRequestActivity) {
                    return null;
                } else {
                    intent = new Intent(BaseActivity.this, StockOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 0);
                }
                break;
            case 2049:
                if (this instanceof FuturesOrderRequestActivity) {
                    return null;
                } else {
                    intent = new Intent(BaseActivity.this, FuturesOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 0);
                }
                break;
            case 4353:
                if (this instanceof SBHOrderRequestActivity) {
                    return null;
                } else {
                    intent = new Intent(BaseActivity.this, SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 0);
                }
                break;
        }
        return intent;
    }

    @Override
    public void onDealUpdated(DealInfo deal) {
        // Event 26 carries the quote login reply; result 0 is a granted login.
        com.midero.aBkManager.request.LoginResponse info = (com.midero.aBkManager.request.LoginResponse) deal;
        // Any nonzero result shows the error dialog with the server's loginMessage.
        if (info.loginResult == 0) {
            return;
        }
        WarnDialog dialog = new WarnDialog(this, new WarnDialog.WarnDialogListener() {

            @Override
            public void onNoClicked() {

            }

            @Override
            public void onYesClicked() {
                // Exit clears the logged-in flag before posting 6002. The dialog sets only the
                // exit text, so it has no cancel button.
                AppSettings.getInstance(BaseActivity.this).setLoggedIn(false);
                messageHandler.obtainMessage(6002).sendToTarget();
            }
        });
        dialog.setDialogTitle(getString(R.string.mbkapp_string_quote_login_error));
        dialog.setContent(info.loginMessage);
        dialog.setYesButtonText(getString(R.string.mbkui_string_exit));
        dialog.show();
    }

    @Override
    protected void onDataRefresh() {

    }

    /**
     * Hook called when the user taps an order banner of type 37, 38 or 39; empty in the base.
     */
    protected void onOrderNotifyReceived() {
    }

    /**
     * When 1013 has marked the order server disconnected, a failed request resets the session
     * state to 0 and clears the mark. Otherwise it shows the disconnect dialog.
     */
    @Override
    public void onRequestFailed() {
        if (!orderServerDisconnected) {
            showDisconnectDialog(getString(R.string.mbkapp_string_order_server_disconnect), false);
        } else {
            orderApi.setSessionState(0);
            orderServerDisconnected = false;
        }
    }

    @Override
    protected void onQuoteRefresh() {

    }

    /**
     * Called from clearPendingMessages on every pause.
     */
    protected abstract void clearSessionState();

    /**
     * Sends a login built from the stored idno, password and trade-login flag. It sets loggingIn
     * and shows a non-cancelable progress dialog, and onUserLogin clears both when the reply
     * comes.
     */
    protected void performAutoLogin() {
        LoginRequest msg = new LoginRequest();
        msg.idno = AppSettings.getInstance(this).getLoginIdno();
        msg.password = AppSettings.getInstance(this).getLoginPassword(this);
        msg.isTradeLogin = AppSettings.getInstance(this).isTradeLogin();
        msg.appVersion = getString(R.string.mbroker_app_version_name);
        orderApi.receiveUserLogin(msg);
        loggingIn = true;
        showProgressDialog("自動登入中...", false);
    }

    @Override
    public void onNoticeUpdated(AuthInfo info) {
        // Only error notices show a dialog, whose exit button posts 6002.
        if (!info.isError()) {
            return;
        }
        WarnDialog dialog = new WarnDialog(this, new WarnDialog.WarnDialogListener() {

            @Override
            public void onNoClicked() {

            }

            @Override
            public void onYesClicked() {
                messageHandler.obtainMessage(6002).sendToTarget();
            }
        });
        dialog.setDialogTitle(getString(R.string.mbkapp_string_quote_alive_error));
        dialog.setContent(info.getMessage());
        dialog.setYesButtonText(getString(R.string.mbkui_string_exit));
        dialog.show();
    }

    @Override
    public void onPing() {
        // Clearing loggingIn lets a later checkLoginState send a new login after the timeout.
        loggingIn = false;
        showDisconnectDialog(getString(R.string.mbkapp_string_error_msg_login_timeout), false);
    }

    @Override
    protected void onInitView() {
        // Without an order interface, onAccountsLoaded does this check later through the poller.
        if (null == orderApi) {
            return;
        }
        checkLoginState();
    }

    @Override
    public void onLoginStateChanged() {

    }

    @Override
    protected void onReleaseView() {
        dismissProgress();
        // 1011 stops the poller if one is running.
        messageHandler.sendEmptyMessage(1011);
    }

    @Override
    public OrderServiceBinder createOrderService() {
        return new OrderServiceConnection();
    }

    /**
     * A missing code or message does nothing. CODE_RESET asks the user to confirm a logout. Any
     * other code shows the message in a toast and finishes this screen.
     */
    protected void handleNotifyMessage(String code, String msg) {

        if ((true == TextUtils.isEmpty(code)) || (true == TextUtils.isEmpty(msg))) {
            return;
        } else if (true == code.equals(MessageUtils.CODE_RESET)) {
            showConfirmDialog(msg);
        } else {
            ToastHelper.makeText(this, msg, Toast.LENGTH_SHORT).show();
            closeActivity();
        }
    }

    /**
     * Exit clears the logged-in flag and posts 6002. A cancel button appears only when
     * isOpenKeyBack is true, as from onBackPressed on the task root.
     */
    protected final void showDisconnectDialog(String msg, boolean isOpenKeyBack) {
        WarnDialog dialog = new WarnDialog(this, new WarnDialog.WarnDialogListener() {

            @Override
            public void onNoClicked() {
            }

            @Override
            public void onYesClicked() {
                AppSettings.getInstance(BaseActivity.this).setLoggedIn(false);
                messageHandler.obtainMessage(6002).sendToTarget();
            }
        });
        dialog.setDialogTitle(getString(R.string.mbroker_app_name));
        dialog.setContent(msg);
        dialog.setYesButtonText(getString(R.string.mbkui_string_exit));
        if (isOpenKeyBack) {
            dialog.setNoButtonText(getString(R.string.mbkui_string_cancel));
        }
        dialog.show();
    }

    @Override
    protected void initViews() {
        initToolbar();
    }

    protected void showConfirmDialog(String msg) {
        WarnDialog dialog = new WarnDialog(this, createLogoutListener());
        dialog.setDialogTitle(getString(R.string.mbroker_app_name));
        dialog.setContent(msg);
        dialog.setYesButtonText(getString(R.string.mbkui_string_confirm));
        dialog.setNoButtonText(getString(R.string.mbkui_string_cancel));
        dialog.show();
    }

    @Override
    public void onSizeChanged(int id, int token) {
        // The token is turned into display text. Empty text means nothing is shown and only the
        // token is logged.
        String s = ConnectionErrorFormatter.formatConnectionError(this, token);
        if (true == TextUtils.isEmpty(s)) {
            Logger.debug("RDLog", "OnMessage" + token);
            return;
        }

        // Id 0 shows a dialog, 2 a long toast and 1 a short toast. Other ids show nothing.
        switch (id) {
            case 0:
                createMessageDialog("訊息", s).show();
                break;
            case 2:
                ToastHelper.makeText(this, s, Toast.LENGTH_LONG).show();
                break;
            case 1:
                ToastHelper.makeText(this, s, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    protected void launchSignatureActivity() {
        Intent intent = new Intent(this, SignatureActivity.class);
        ComponentName cn = intent.resolveActivity(getPackageManager());
        if (null != cn) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Checks at most 10 tasks. Since Android 5.0 getRunningTasks returns only this app's
            // own tasks.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(10);

            boolean signatureOn = false;//判斷電子簽章是否已開啟 true已開啟 false未開啟
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfoList) {
                // Matches tasks whose base activity is SignatureActivity.
                if (taskInfo.baseActivity.equals(cn)) {
                    signatureOn = true;
                    break;
                }
            }

            if (!signatureOn)//如果為開啟狀態, 就不能再重複開
            {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void setupDisplay(ScreenScaler screenScaler) {
        if (toolbar != null) {
            screenScaler.scaleToolbar(toolbar);
            // Pins the minimum height to the toolbar's height at this point, after scaling.
            toolbar.setMinimumHeight(toolbar.getHeight());
        }
        if (toolbarTitle != null) {
            screenScaler.scaleTitle(toolbarTitle);
        }
    }

    protected void relogin() {
        ((GlobalApplication) getApplicationContext()).setOpenedFromNotification(true);
        performAutoLogin();
    }

    protected void showMessageDialog(String message) {
        // A null or empty message shows no dialog.
        if (!TextUtils.isEmpty(message)) {
            WarnDialog dialog = new WarnDialog(this, null);
            dialog.setDialogTitle("訊息");
            dialog.setContent(message);
            dialog.setYesButtonText(getString(R.string.mbkui_string_confirm));
            dialog.show();
        }
    }

    protected void launchPendingIntent() {
        if (pendingIntent == null) {
            return;
        }
        startActivity(pendingIntent);
        // Cleared after starting, so each deferred screen opens only once.
        pendingIntent = null;
    }

    protected void closeActivity() {
        finish();
    }

    protected void onNotifyTypeClicked(int id) {

    }

    public void setToolbarTitle(String title) {
        if (null != toolbarTitle) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the last screen of the task asks before exiting, with a cancel button; on other
        // screens back works as usual.
        if (isTaskRoot()) {
            showDisconnectDialog(getString(R.string.mbkapp_string_system_exit_app), true);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the capture setting before any content is shown, and seeds the field so
        // updateSecureFlag later reacts only to changes.
        screenCaptureAllowed = AppSettings.getInstance(this).isScreenCaptureAllowed();
        if (!screenCaptureAllowed) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        screenAwake = new ScreenAwake(this);

        shakeDetector = new ShakeDetector(this, this);
        productInfoDialog = new AboutDialog(this);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Long-pressing volume up twice shows the product registration info
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Example: two long presses give toasts "1" and then the reset and the dialog. Any
            // other key in between starts the count again.
            if (event.isLongPress()) {
                volumeKeyPressCount++;
                ToastHelper.makeText(this, "" + volumeKeyPressCount, Toast.LENGTH_SHORT).show();
            }
        } else {
            volumeKeyPressCount = 0;
        }
        if (2 == volumeKeyPressCount) {
            volumeKeyPressCount = 0;
            showProductInfoDialog();
        }
        // The key always goes on to the superclass, even when the dialog was shown.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int home = android.R.id.home;
        // The toolbar's home arrow finishes this screen.
        if (home == item.getItemId()) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The banner is dismissed first, while this screen is still active. Unregistering sends later
     * pushes to whichever screen resumes next. bIsSignatureNeedPrompt is raised so the next screen may
     * prompt for a signature again.
     */
    @Override
    protected void onPause() {
        NotifyManager.getInstance(this, toolbar).dismiss();
        super.onPause();
        shakeDetector.stop();
        screenAwake.allowScreenSleep();
        if (!(this instanceof SignatureActivity)) {
            SignatureActivity.bIsSignatureNeedPrompt = true;
        }
        // This also calls clearSessionState on every pause.
        clearPendingMessages();
        // Pairs with the registration at the end of onResume.
        BrokerManager.getInstance(this).setNotifyListener(null);
        BrokerManager.getInstance(this).removeListener(this);
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the auto-logout check, so it stays set even when onResume returns
        // early.
        PushManager pushmgr = PushManager.getInstance(this);
        pushmgr.setConditionProvider(pushCallback);

        // A screen resumed while the flag is set calls onShake itself. One shake thus backs out of
        // each screen in turn until MainActivity clears the flag.
        if (AppSettings.getInstance(this).isShake() && !(this instanceof MainActivity)) {
            onShake();
        } else if (AppSettings.getInstance(this).isShake() && this instanceof MainActivity) {
            if (((MainActivity) this).pageIndex == 257) {
                ToastHelper.makeText(this, "進入「自選報價」畫面", Toast.LENGTH_SHORT).show();
            }

            AppSettings.getInstance(this).setShake(false);
            onShake();
        }

        // On auto logout the screen posts 6003 and returns before the shake detector, listeners
        // and secure flag are set up.
        if (AppSettings.getInstance(this).isAutoLoginOut()) {
            ToastHelper.makeText(this,
                    getString(R.string.mbkapp_string_system_auto_login_out),
                    Toast.LENGTH_LONG).show();
            messageHandler.sendEmptyMessage(6003);
            return;
        }
        shakeDetector.start();
        if (AppSettings.getInstance(this).isWakeLock()) {
            screenAwake.keepScreenOn();
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Removes every status-bar notification this app has posted, on each resume.
            notificationManager.cancelAll();
        }
        BrokerManager.getInstance(this).setNotifyListener(pushMessageListener);
        BrokerManager.getInstance(this).addListener(this);
        updateSecureFlag();
        // Hides a quote popup left open when the screen was last paused.
        if (null != bottomMenu && null != quotePopupView && quotePopupView.getVisibility() == View.VISIBLE) {
            quotePopupView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onServerError(String arg0, String arg1) {

    }

    @Override
    public void onNotifyReceived(int type, String title, String content) {

    }

    @Override
    public void onDataUpdated() {

    }

    /**
     * Acts only while connected and not manually logged out. If already logged in, it dismisses
     * the progress dialog and clears loggingIn. If not, it sends an auto-login unless one is
     * pending.
     */
    protected void checkLoginState() {
        if (true == (orderApi.isConnected() && (!orderApi.isManualLogout()))) {
            if (true == orderApi.isLoggedIn()) {
                dismissProgress();
                loggingIn = false;
            } else {
                if (true != loggingIn) {
                    performAutoLogin();
                }
            }
        }
    }

    @Override
    public void onReset3() {
    }

    /**
     * Clears the SSO token only when AppSettings isEnabled is true; a failure is logged and logout
     * carries on. The login screen then opens as a fresh task.
     */
    protected void logout() {
        if (AppSettings.getInstance(this).isEnabled()) {
            try {
                SSOManager.clearToken();
            } catch (SSOException e) {
                Logger.error("RDLog:", e);
            }
        }
        orderApi.resetConnection();
        AppSettings.getInstance(this).setLoggedIn(false);
        Intent i = new Intent(this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(i);
    }

    @Override
    public void onUserLogin(LoginResponse baseUserLoginRes) {
        // Cleared before any check, so even an ignored reply lets the next checkLoginState send a
        // new login.
        loggingIn = false;
        if (null == baseUserLoginRes) {
            Logger.debug("RDLOG", "baseUserLoginRes NULL");
            return;
        } else if (false == baseUserLoginRes.getIdno().equals(AppSettings.getInstance(this).getLoginIdno())) {
            Logger.debug("RDLOG", String.format("送錯啦！收到的=%s, 正確的=%s", baseUserLoginRes.getIdno(), AppSettings.getInstance(this).getLoginIdno()));
            return;
        }

        dismissProgress();
        LoginResult res = (LoginResult) baseUserLoginRes;
        // A failed login shows a toast and posts 6003.
        if (!res.isSuccess()) {
            ToastHelper.makeText(this, "請重新登入！", Toast.LENGTH_LONG).show();
            messageHandler.sendEmptyMessage(6003);
        } else {
            String msg = " 登入成功 ";
            // On success, stores the subscription value from the reply and requests a push token.
            AppSettings.getInstance(this).setSubscribeRealFromGw(res.subscribed);

            boolean isFromGCM = ((GlobalApplication) getApplicationContext()).getOpenedFromNotification();
            String warning = "使用者登入成功";
            msg = true == isFromGCM ? warning : msg;
            ToastHelper.makeText(this, msg, Toast.LENGTH_SHORT).show();
            registerPushToken();
            if (true == isFromGCM) {

                ((GlobalApplication) getApplicationContext()).setOpenedFromNotification(false);
                // Warn when an enabled service failed to connect
                int serviceFailed = 0;
                if (!AppSettings.getInstance(this).isStockDisabled(this) && !orderApi.isLoggedIn()) {
                    serviceFailed = 1;
                }
                if (!AppSettings.getInstance(this).isFuturesDisabled(this) && !orderApi.isLocked()) {
                    serviceFailed = 1;
                }
                if (!AppSettings.getInstance(this).isSbDisabled(this) && !orderApi.isReady()) {
                    serviceFailed = 1;
                }
                if (1 == serviceFailed) {
                    showServiceErrorDialog();
                }
            }
        }
    }

    /**
     * Returns the dialog without showing it. Its confirm button only dismisses, and its text is
     * scaled once shown.
     */
    protected Dialog createMessageDialog(String title, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text), createDismissListener())
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnOK = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ScreenScaler.getInstance(BaseActivity.this).scaleButtonText(14, btnOK);

                TextView tv = (TextView) alertDialog.findViewById(android.R.id.message);
                ScreenScaler.getInstance(BaseActivity.this).scaleTextSize(14, tv);
            }
        });

        return alertDialog;
    }

    /**
     * Returns an unshown dialog with only the yes text set.
     */
    protected Dialog createConfirmDialog(String title, String message, WarnDialog.WarnDialogListener listener) {
        WarnDialog dialog = new WarnDialog(this, listener);
        dialog.setDialogTitle(title);
        dialog.setContent(message);
        dialog.setYesButtonText(getString(R.string.mbkapp_string_dialog_confirm_text));
        return dialog;
    }

    /**
     * Banner tap: order types 37 to 39 first call onOrderNotifyReceived, then every type reaches
     * onNotifyTypeClicked.
     */
    public final NotifyCallbacks.NotifyClickListener notifyListener = new NotifyCallbacks.NotifyClickListener() {

        @Override
        public void onNotifyClick(NotifyItem item) {
            switch (item.m_nNotifyType) {
                case 37:
                case 38:
                case 39:
                    onOrderNotifyReceived();
                    break;
            }
            onNotifyTypeClicked(item.m_nNotifyType);
        }
    };
    /**
     * Banner action: picks the screen by notify type. Types needing a symbol return when it is
     * invalid, and unknown types do nothing. Only type 37 checks order permission; when refused,
     * it stores the intent for after authorization.
     */
    public final NotifyManager.NotifyActionListener onQuoteNotifyActionListener = new NotifyManager.NotifyActionListener() {

        @Override
        public void onNotifyAction(NotifyItem listener_item) {
            NotifyItem_Garvario item = new NotifyItem_Garvario(listener_item);

            Intent i;
            switch (listener_item.m_nNotifyType) {
                case 22:
                    i = new Intent(BaseActivity.this, MsgCenterActivity.class);
                    i.putExtra("NotifyItem", item);
                    break;
                case 8:
                    i = new Intent(BaseActivity.this, AlertNewsStoryActivity.class);
                    i.putExtra("NotifyItem", item);
                    break;
                case 7: {
                    NotifyItemAlert alert = new NotifyItemAlert(listener_item);
                    // Alerts without a usable symbol open nothing.
                    if (!alert.bIsSymbolObjVaild()) {
                        return;
                    }
                    i = new Intent(BaseActivity.this, StockOverviewActivity.class);
                    i.putExtra("啟始進入點", 12);
                    i.putExtra("當前商品ServiceID", (int) alert.m_SymbolObj.getServiceId());
                    i.putExtra("當前商品SymbolID", alert.m_SymbolObj.getSymbolId());
                    i.putExtra("價量警示次數", alert.m_iAlertCount);
                    break;
                }
                case 24:
                    i = new Intent(BaseActivity.this, GCMAfterMarketActivity.class);
                    i.putExtra("推播目標頁籤", item.m_iPagePosition);
                    break;
                case 31:
                    if (!item.isSymbolVaild()) {
                        return;
                    }
                    i = new Intent(BaseActivity.this, TaActivity.class);
                    i.putExtra("ServiceID", item.m_SymbolObj.getServiceId());
                    i.putExtra("SymbolID", item.m_SymbolObj.getSymbolId());
                    i.putExtra("SymbolName", item.m_SymbolObj.getSymbolName());
                    break;
                case 30:
                    if (!item.isSymbolVaild()) {
                        return;
                    }
                    i = new Intent(BaseActivity.this, StockOverviewActivity.class);
                    i.putExtra("啟始進入點", 9);
                    i.putExtra("推播目標頁籤", item.m_iPagePosition);
                    i.putExtra("當前商品ServiceID", (int) item.m_SymbolObj.getServiceId());
                    i.putExtra("當前商品SymbolID", item.m_SymbolObj.getSymbolId());
                    break;
                case 41:
                    i = new Intent(BaseActivity.this, SubScribeAreaActivity.class);
                    break;
                case 37:
                    i = new Intent(BaseActivity.this, StockOrderRequestActivity.class);
                    i.putExtra("啟始顯示頁", item.m_iPagePosition);
                    if (!checkOrderPermission(orderApi.getStockAccountData().uiGetIdno())) {
                        pendingIntent = i;
                        return;
                    }
                    break;
                case 39:
                    i = new Intent(BaseActivity.this, SBHOrderRequestActivity.class);
                    // This case reads the page from listener_item; the other cases read it from
                    // the converted item.
                    i.putExtra("啟始顯示頁", listener_item.m_iPagePosition);
                    break;
                case 38:
                    i = new Intent(BaseActivity.this, FuturesOrderRequestActivity.class);
                    i.putExtra("啟始顯示頁", item.m_iPagePosition);
                    break;
                default:
                    return;
            }
            startActivity(i);
        }
    };

    @Override
    public void onSystemPush(QuoteState res) {
        SystemPushMessageRes_Garvario msg = (SystemPushMessageRes_Garvario) res;

        WarnDialog dialog = new WarnDialog(BaseActivity.this, null);

        // The title shows the message number and whether the type is eEmergency; the content is
        // the text, a newline, then the URL.
        String title = SystemPushMessageRes_Garvario.E_MsgType.eEmergency == msg.getMsgType() ? ("緊急公告(" + msg.getMsgNo() + ")") : ("一般公告(" + msg.getMsgNo() + ")");
        dialog.setDialogTitle(title);
        dialog.setContent(msg.getMsgContent() + "\n" + msg.getUrl());
        dialog.setYesButtonText(getString(R.string.mbkui_string_confirm));
        dialog.show();
    }

    @Override
    public void onDrain() {
        // Hands PushManager a null result.
        sendPushSubscription(null);

    }

    /**
     * Items are posted through messageHandler under the key "NotifyItem", and case 6031 reads them
     * back as NotifyItem_Garvario.
     */
    final BrokerManager.NotifyListener pushMessageListener = new BrokerManager.NotifyListener() {
        @Override
        public void onNotify(NotifyItem item) {
            // A filled sub-brokerage order (type 39, page 1) is not shown as a banner
            if (item.m_nNotifyType != 39 || item.m_iPagePosition != 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("NotifyItem", item);
                // obtainMessage reuses a pooled Message. The item is sent as a Serializable bundle
                // entry so it crosses into handleMessage.
                final Message msg = messageHandler.obtainMessage();
                msg.what = 6031;
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Polls for orderApi every 300 ms for at most 30000 ms, about 100 polls. On timeout it posts
     * 1012, which shows the order-server disconnect dialog. Once orderApi exists it posts one login
     * check to the handler's thread, posts 1011 (the handler then drops this thread through
     * stopReconnectThread) and ends. An interrupt during the sleep is kept, so the loop ends.
     */
    class ConnectionRetryThread extends Thread {
        /**
         * Counts waiting in 300 ms steps, not by wall-clock time.
         */
        private int waitedMillis = 0;

        @Override
        public void run() {
            while (!isInterrupted()) {
                if (null != orderApi) {
                    // checkLoginState can show dialogs, which must happen on the handler's thread
                    // and not on this worker thread.
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkLoginState();
                        }
                    });
                    messageHandler.sendEmptyMessage(1011);
                    break;
                } else if (waitedMillis < 30000) {
                    waitedMillis += 300;
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        Logger.error("RDLog", e);
                        interrupt();
                    }
                } else {
                    messageHandler.sendEmptyMessage(1012);
                    break;
                }
            }
        }
    }
}
