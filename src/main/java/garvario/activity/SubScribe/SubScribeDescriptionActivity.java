/*
 * Shows a fixed description page for subscriptions: initViews sets the toolbar title and finds
 * three cost-warning text views, and setupDisplay scales the page's views and text for the screen.
 */
package garvario.activity.SubScribe;

import android.os.Message;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;
import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;

public class SubScribeDescriptionActivity extends BaseActivity {

    /**
     * These three views are kept as fields because setupDisplay reuses them; the other views are
     * looked up by id as they are scaled.
     */
    TextView costWarning1, costWarning2, costWarning3;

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
        return R.layout.garvario_layout_activity_subscribe_descrption;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.mbkapp_string_subscribe_descrption_page));
        costWarning1 = findViewById(R.id.tv_descrption_cost_cotext_warning1);
        costWarning2 = findViewById(R.id.tv_descrption_cost_cotext_warning2);
        costWarning3 = findViewById(R.id.tv_descrption_cost_cotext_warning3);
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        // The costWarning fields must be assigned by initViews before this runs; otherwise
        // scaleTextView receives null views.
        super.setupDisplay(scaler);
        scaler.scaleTextView(findViewById(R.id.tv_descrption_title));
        scaler.scaleTextView(findViewById(R.id.tv_descrption_context));
        scaler.scaleView(findViewById(R.id.rl_descrption_event_process));
        scaler.scaleTextView(findViewById(R.id.tv_descrption_event_process_title));
        scaler.scaleTextView(findViewById(R.id.tv_descrption_event_process_title_warning));
        scaler.scaleView(findViewById(R.id.iv_process));
        scaler.scaleView(findViewById(R.id.iv_cost_process));
        scaler.scaleTextView(findViewById(R.id.tv_descrption_cost_title));
        scaler.scaleView(findViewById(R.id.iv_descrption_cost_cotext_warning1));
        scaler.scaleTextView(costWarning1);
        scaler.scaleView(findViewById(R.id.iv_descrption_cost_cotext_warning2));
        scaler.scaleTextView(costWarning2);
        scaler.scaleView(findViewById(R.id.iv_descrption_cost_cotext_warning3));
        scaler.scaleTextView(costWarning3);
    }
}
