/*
 * Shows the outcome of a subscription order. A cancellable progress dialog opens during view
 * setup. When the order answer arrives, an error is reported in a confirm dialog; otherwise the
 * success panel is shown and the settlement bank balance is requested. onSBankBalance stores the
 * bank text in a field as well as in the view, so showSuccess shows it whichever answer comes
 * first. Product data, amount and name come from a bundle in the launching intent. Leaving through
 * the shop button, back key, toolbar home or the confirm dialog's yes sets result 8001 before
 * finishing.
 */
package garvario.activity.SubScribe;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import app.account.AppSettings;
import app.layout.ScreenScaler;
import garvario.activity.BaseActivity;
import garvario.ui.dialog.AddCalendarEventDialog;
import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.R;
import com.mivenix.sso.SSOManager;

import format.NumberFormatter;

import java.util.Iterator;
import java.util.List;

import telbeVik.format.SBankBalance.BankBalanceRequest;
import telbeVik.format.SBankBalance.BankBalanceResult;
import telbeVik.format.SBankBalance.BankBalanceResultBase;
import telbeVik.format.SBankBalance.SBankBalanceResEnumType_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResDataEnumType_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResData_Garvario;
import telbeVik.format.SubScribeOrder.SubScribeOrderRes;
import telbeVik.format.SubScribeOrder.SubScribeOrderResBase;
import telbeVik.format.SubScribeOrder.SubScribeOrderResEnumType;

public class SubScribeCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Success panel; it stays hidden until showSuccess makes it visible.
     */
    private ConstraintLayout stockListLayout;
    private ImageView calendarIcon;
    private TextView stockName, titleWarning, warningDate, priceView, accountView, warningView,
            addCalendarButton, goShopButton;
    private SubScribeListResData_Garvario listData = null;
    private String amount = "";
    private String productName = "";
    /**
     * Empty until onSBankBalance fills it, so the success panel shows a blank account if the
     * balance never arrives.
     */
    private String bankInfo = "";
    /**
     * Holds at most one open dialog; dismissProgress9 closes it and clears the reference, so
     * repeated dismiss calls are harmless.
     */
    private ProgressDialog progressDialog9 = null;
    /**
     * Overlay that every order answer path (busy, error, success) hides.
     */
    private RelativeLayout progressView = null;

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    protected void onLoginSucceeded() {

    }

    @Override
    protected void clearSessionState() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_subscribe_stock_check;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.mbkapp_string_subscribe));
        // The dialog is cancellable and opens before the views are found, so it covers the wait
        // for the order answer.
        showProgress(getString(R.string.mbkapp_string_subscribe_order_apply), true);
        initViews2();
        // The keys must match the ones the launching screen used to build the bundle; a missing
        // bundle leaves the fields at their defaults.
        Bundle bundle = getIntent().getBundleExtra("\u7576\u524d\u5546\u54c1\u72c0\u614b");
        if (bundle != null) {
            listData = (SubScribeListResData_Garvario) bundle.getSerializable("\u53ef\u7533\u8cfc\u5546\u54c1\u5217\u8868");
            amount = bundle.getString("\u7533\u8cfc\u91d1\u984d");
            productName = bundle.getString("\u5546\u54c1\u540d\u7a31");
        }
        // The header shows the product name, a space, then the Stock value from the list data.
        stockName.setText(productName + " " + listData.getData(SubScribeListResDataEnumType_Garvario.Stock).getValue());
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {

    }

    @Override
    protected void initData() {
        // The icon and the button share one handler, which tells them apart by view id.
        calendarIcon.setOnClickListener(this);
        addCalendarButton.setOnClickListener(this);
        goShopButton.setOnClickListener(this);
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
        scaler.scaleView(findViewById(R.id.cl_info));
        scaler.scaleView(calendarIcon);
        scaler.scaleTextView(stockName);
        scaler.scaleTextView(titleWarning);
        scaler.scaleView(findViewById(R.id.rl_stock_list));
        scaler.scaleTextView(warningDate);
        scaler.scaleTextView(findViewById(R.id.tv_price_title));
        scaler.scaleTextView(priceView);
        scaler.scaleTextView(findViewById(R.id.tv_Account_title));
        scaler.scaleTextView(accountView);
        scaler.scaleTextView(warningView);
        scaler.scaleView(findViewById(R.id.cl_bottom));
        scaler.scaleTextView(addCalendarButton);
        scaler.scaleTextView(goShopButton);
    }

    private void initViews2() {
        progressView = findViewById(R.id.rl_progress_view);
        stockListLayout = findViewById(R.id.rl_stock_list);
        calendarIcon = findViewById(R.id.iv_icon_calendar);
        stockName = findViewById(R.id.tv_stock_name);
        titleWarning = findViewById(R.id.tv_title_warning);
        warningDate = findViewById(R.id.tv_warning_date);
        priceView = findViewById(R.id.tv_price);
        accountView = findViewById(R.id.tv_Account);
        warningView = findViewById(R.id.tv_warning);
        addCalendarButton = findViewById(R.id.tv_addCalender);
        goShopButton = findViewById(R.id.tv_goShop);
        // Hidden here so only the progress state shows until an order answer arrives.
        stockListLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_addCalender || id == R.id.iv_icon_calendar) {
            // The event dialog opens only when both calendar permissions are already granted; a
            // click that sends a permission request opens nothing.
            if (checkCalendarPermission()) {
                String[] arrayOption = getResources().getStringArray(R.array.mbkapp_string_array_order_calender_option_item);
                AddCalendarEventDialog dialog = new AddCalendarEventDialog(this, listData, arrayOption, productName);
                dialog.show();
            }
        } else if (id == R.id.tv_goShop) {
            // 8001 is the result code every exit path returns to the calling screen.
            setResult(8001);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(8001);
            finish();
        }
        // Returns false for every key, including back after it has finished the screen.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(8001);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(8001);
        finish();
    }

    /**
     * Wraps the single permission in an array, because requestPermissions takes a list.
     */
    private void requestPermission(String reqPermission, int reqCode) {
        String[] permissionsArray = new String[]{reqPermission};
        requestPermissions(permissionsArray, reqCode);
    }

    public boolean checkCalendarPermission() {
        // Below Android M, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        String reqPermission = Manifest.permission.WRITE_CALENDAR;
        // Write is checked first: if it is missing, only write is requested, and read is asked on
        // a later click. The codes 8005 and 8006 tell the two requests apart.
        int reqCode = 8005; // request code for WRITE_CALENDAR
        if (!hasPermission(Manifest.permission.WRITE_CALENDAR)) {
            requestPermission(reqPermission, reqCode);
            return false;
        }
        reqPermission = Manifest.permission.READ_CALENDAR;
        reqCode = 8006; // request code for READ_CALENDAR
        if (!hasPermission(Manifest.permission.READ_CALENDAR)) {
            requestPermission(reqPermission, reqCode);
            return false;
        }
        return true;
    }

    private boolean hasPermission(String permission) {
        // Compares the permission state with PERMISSION_GRANTED through ContextCompat.
        return (androidx.core.content.ContextCompat.checkSelfPermission(SubScribeCheckActivity.this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onSBankBalanceFailed() {
        // Only shows a message dialog; the progress dialog and overlay are left as they are.
        createMessageDialog(getString(R.string.mbroker_app_name), "交割帳戶查詢逾時").show();
    }

    @Override
    public void onBusy() {
        // Busy ends the wait like an error: the title changes, the overlay hides, and the user is
        // asked whether to leave.
        dismissProgress9();
        titleWarning.setText(getString(R.string.mbkapp_string_subscribe_order_filled));
        progressView.setVisibility(View.GONE);
        createConfirmDialog(getString(R.string.mbroker_app_name),
                getString(R.string.mbkapp_string_order_request_waring_dialog_message_time_out), dialogCallback).show();
    }

    /**
     * Shared by onBusy and the order error path: yes leaves with 8001, no keeps the screen open.
     */
    private WarnDialog.WarnDialogListener dialogCallback = new WarnDialog.WarnDialogListener() {
        @Override
        public void onYesClicked() {
            setResult(8001);
            finish();
        }

        @Override
        public void onNoClicked() {
        }
    };

    @Override
    public void onSubscribeOrder(SubScribeOrderResBase rc) {
        dismissProgress9();
        SubScribeOrderRes res = (SubScribeOrderRes) rc;
        progressView.setVisibility(View.GONE);
        // A null response fails the error test and so takes the success branch.
        if (res != null && res.hasError()) {
            titleWarning.setText(getString(R.string.mbkapp_string_subscribe_order_filled));
            // The server message comes first, then a newline and a fixed warning string.
            String errMsg = res.getField(SubScribeOrderResEnumType.Msg).getValue() + "\n";
            errMsg += getString(R.string.mbkapp_subscribe_warning_text);
            createConfirmDialog(getString(R.string.mbroker_app_name), errMsg, dialogCallback).show();
        } else {
            // The balance request goes out only when orderApi exists; without it the account text
            // stays empty.
            if (orderApi != null) orderApi.receiveSBankBalance(new BankBalanceRequest());
            showSuccess();
        }
    }

    private void showSuccess() {
        progressView.setVisibility(View.GONE);
        stockListLayout.setVisibility(View.VISIBLE);
        titleWarning.setText(getString(R.string.mbkapp_string_subscribe_order_deliver_success));
        warningDate.setText(getString(R.string.mbkapp_string_subscribe_order_success_title));
        // The amount is formatted by formatSmart, then a currency suffix is added.
        priceView.setText(NumberFormatter.formatSmart(amount) + " 元");
        accountView.setText(bankInfo);
        String text = getString(R.string.mbkapp_string_subscribe_order_success_warning);
        SpannableString ss = new SpannableString(text);
        // The phone link runs from the first '0' to just after the last '8'. For "Tel 0212 5678",
        // indexOf gives 4 and lastIndexOf gives 12, so the end is 13 and the span covers "0212
        // 5678". The resource text must contain both characters, because an index of -1 makes
        // setSpan throw.
        int startIndexTel = text.indexOf("0");
        int endIndexTel = text.lastIndexOf("8") + 1;
        // With LinkMovementMethod set below, tapping this tel: span opens the dialer.
        ss.setSpan(new URLSpan("tel:0200000000"), startIndexTel, endIndexTel, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mbkapp_color_subscribe_link)), startIndexTel, endIndexTel, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //設置顏色

        // The second link spans from the first marker character through the first occurrence of
        // the second marker, inclusive of both.
        int startIndexLine = text.indexOf("線");
        int endIndexLine = text.indexOf("服") + 1;
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }

            @Override
            public void onClick(View widget) {
                String url;
                // One of two links is chosen, depending on whether the settings report ready.
                if (AppSettings.getInstance2(SubScribeCheckActivity.this).isReady()) {
                    url = "https://support-link.example/sqjU";
                } else {
                    url = "https://support-link.example/zWux";
                }
                try {
                    // URLs are sorted into three cases: an SSO scheme opens through the SSO
                    // manager and falls back to launchApp, any other scheme opens in a viewer, and
                    // a string with no scheme is treated as a package name.
                    if (url.contains("SSO://")) {
                        String appUrl = url.replaceFirst(".*://", "");
                        String acc = AppSettings.getInstance2(SubScribeCheckActivity.this).getAccount();
                        String pwd = AppSettings.getInstance2(SubScribeCheckActivity.this).getUserName(SubScribeCheckActivity.this);
                        try {
                            SSOManager.getInstance().openApp(appUrl, acc, pwd);
                        } catch (Exception e) {
                            launchApp(appUrl);
                        }
                    } else if (url.contains("://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK with CLEAR_TOP starts the viewer in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        launchApp(url);
                    }
                } catch (Exception e) {
                    // Any failure above ends here: the text after the scheme, or the whole string,
                    // is used as a package name for a store page.
                    String pkgName = url;
                    if (url.contains("://")) {
                        pkgName = url.replaceFirst(".*://", "");
                    } else if (url.equals("com.mivenix.filter")) {
                        Intent wtIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ad.apps.fm/Sbt9e_OzGjSnJGapYpU5h65px440Px0vtrw1ww5B54ygiAKgCSya9J1eOCaWmRBmxN9XCKj2_SScf_LsLFp-sw"));
                        startActivity(wtIntent);
                        return;
                    }
                    try {
                        // The market: scheme is tried first; if no app handles it, the web store
                        // page is opened instead.
                        Intent mkt = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
                        startActivity(mkt);
                    } catch (ActivityNotFoundException anfe) {
                        Intent mkt = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName));
                        startActivity(mkt);
                    }
                }
            }
        }, startIndexLine, endIndexLine, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mbkapp_color_subscribe_link)), startIndexLine, endIndexLine, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //設置顏色
        warningView.setText(ss);
        // LinkMovementMethod is what lets the spans receive taps; the transparent highlight hides
        // the pressed-state colour.
        warningView.setMovementMethod(LinkMovementMethod.getInstance());
        warningView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onSBankBalance(BankBalanceResultBase rc) {
        BankBalanceResult res = (BankBalanceResult) rc;
        // The text is the bank label, then the bkname item, a newline and the bkcseq item. It is
        // kept in bankInfo so showSuccess can reuse it.
        bankInfo = getString(R.string.mbkapp_string_view_sbankbalance_res_activity_expandable_list_view_group_bankname) + //交割銀行
                res.getItem(SBankBalanceResEnumType_Garvario.bkname).getValue() + "\n" + res.getItem(SBankBalanceResEnumType_Garvario.bkcseq).getValue(); //交割帳號
        accountView.setText(bankInfo);
    }

    private void showProgress(String msg, boolean allowCancel) {
        // Closes any earlier dialog first so only one is ever open.
        dismissProgress9();
        String title = getString(R.string.mbkapp_string_view_main_menu_subscribe);
        // The boolean arguments are indeterminate (false) and cancelable (allowCancel).
        progressDialog9 = ProgressDialog.show(this, title, msg, false, allowCancel);
    }

    private void dismissProgress9() {
        if (progressDialog9 == null) return;
        progressDialog9.dismiss();
        progressDialog9 = null;
    }

    /**
     * Queries the launcher activities and starts the first one whose package matches, ignoring
     * case. It throws when none matches, so the click handler's catch opens the store page.
     */
    private void launchApp(String packageName) throws Exception {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.addFlags(65536);
        PackageManager pm = this.getPackageManager();
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
        boolean found = false;
        Iterator iter = pkgAppsList.iterator();

        while (iter.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) iter.next();
            if (resolveInfo.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                found = true;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
        }
        if (!found) throw new Exception();
    }
}
