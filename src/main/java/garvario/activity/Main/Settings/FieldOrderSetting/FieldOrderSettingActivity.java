/*
 * Hosts FieldOrderFragment for editing the order of quote fields and saves that order when the
 * user leaves the screen. initViews creates the fragment, initFragments places it in the frame
 * layout, and initData takes its provider. Both the back button and the toolbar home button read
 * the current order from that provider and save it to the store obtained from AppSettings. The
 * revert button resets the visible column config to its default fields, saves them, and asks the
 * fragment to reload.
 */
package garvario.activity.Main.Settings.FieldOrderSetting;

import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AppSettings;
import app.account.QuoteColumnManager;

import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import app.order.SingleFieldItem;
import app.order.SingleFieldOrderStore;

import java.util.ArrayList;

import melreRen.fragment.quote.ColumnConfig;

public class FieldOrderSettingActivity extends BaseActivity {
    private FieldOrderFragment fragment;
    /**
     * Set in initData and read on both exit paths to get the order on screen.
     */
    private FieldOrderFragment.FieldOrderProvider fieldProvider;
    private Button revertButton;

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onLoginSucceeded() {}

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
    }

    @Override
    protected void onQuoteRefresh() {
        super.onQuoteRefresh();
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
        return R.layout.garvario_layout_activity_field_order_setting;
    }

    private void setEditTitle() {
        String title = getString(R.string.mbkapp_string_activity_field_order_edit);
        setToolbarTitle(title);
    }

    @Override
    protected void initViews() {
        super.initViews();

        revertButton = findViewById(R.id.button_Revert);

        // The title is set before the fragment exists; it does not depend on the fragment.
        setEditTitle();

        // The fragment is only created here and is attached to the layout in initFragments.
        fragment = new FieldOrderFragment();
    }

    @Override
    protected void initFragments(FragmentManager fm) {

        FragmentTransaction ft = fm.beginTransaction();

        // Uses the fragment's toString as its transaction tag.
        ft.replace(R.id.frameLayout, fragment, fragment.toString());

        ft.commit();
    }

    @Override
    protected void initData() {
        revertButton.setOnClickListener(revertClickListener);

        // The provider reads the adapter only when getItems is called, so taking it here before
        // any data has loaded is enough.
        fieldProvider = fragment.getDataProvider(null, null);
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);

        // 標題
        scaler.scaleView(findViewById(R.id.relativeLayout_Title));
        scaler.scaleButton(revertButton);
    }

    @Override
    public void onBackPressed() {
        // Saves the order currently on screen; the quote pages read it from the store.
        SingleFieldOrderStore fieldOrderStore = AppSettings.getInstance2(this).getFutureHelper();
        ArrayList<SingleFieldItem> fieldItems = fieldProvider.getItems();
        fieldOrderStore.save(fieldItems);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Saves in the same way as onBackPressed, then finishes the activity directly instead of
        // passing the event to the base class.
        if (id == android.R.id.home) {
            SingleFieldOrderStore fieldOrderStore = AppSettings.getInstance2(this).getFutureHelper();
            ArrayList<SingleFieldItem> fieldItems = fieldProvider.getItems();
            fieldOrderStore.save(fieldItems);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    private View.OnClickListener revertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Compares view ids so the listener acts only for the revert button.
            if (revertButton.getId() == id) {
                revert();
            }
        }
        // Writes the default fields both to the live column config and to the store, so the two
        // agree before the fragment reloads its list.
        private void revert() {
            // 還原
            ColumnConfig columnConfig = QuoteColumnManager.getInstance(FieldOrderSettingActivity.this).getVisibleColumns(true);
            ArrayList<SingleFieldItem> fieldItems = columnConfig.getDefaultFields();
            columnConfig.setFields(fieldItems);

            SingleFieldOrderStore fieldOrderStore = AppSettings.getInstance2(FieldOrderSettingActivity.this).getFutureHelper();
            fieldOrderStore.save(fieldItems);

            fragment.reload();
        }
    };
}
