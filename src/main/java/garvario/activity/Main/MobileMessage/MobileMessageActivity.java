package garvario.activity.Main.MobileMessage;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;
import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import telbeVik.format.SystemMessage.SystemMessageDetail;
import telbeVik.format.SystemMessage.SystemMessageOneRes_Garvario;
import telbeVik.format.SystemMessage.SystemMessageRes;
import telbeVik.format.SystemMessage.SystemMessageResBase;

/**
 * 系統訊息 (side menu 5633): asks the trading gateway for the system messages, as the start-up
 * does, and lists the general ones (the start-up dialog shows the emergency ones), each with its
 * link below the text.
 */
public class MobileMessageActivity extends BaseActivity {

    private ArrayAdapter<SystemMessageOneRes_Garvario> adapter;

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    protected void clearSessionState() {
    }

    @Override
    public void onLoginSucceeded() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        if (orderApi != null) {
            orderApi.receiveSystemMessage(new SystemMessageDetail());
        }
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    public void onSystemMessage(SystemMessageResBase result) {
        if (isFinishing() || !(result instanceof SystemMessageRes)) {
            return;
        }
        adapter.clear();
        adapter.addAll(((SystemMessageRes) result).getGeneralMessages());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_alert_daily_msg;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_SystemMessage));
        adapter = new ArrayAdapter<SystemMessageOneRes_Garvario>(this, android.R.layout.simple_list_item_2, android.R.id.text1,
                new ArrayList<SystemMessageOneRes_Garvario>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                SystemMessageOneRes_Garvario item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.getContent());
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.getUrl());
                return row;
            }
        };
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        ((FrameLayout) findViewById(R.id.frameLayout)).addView(listView);
    }

    @Override
    protected void initFragments(FragmentManager fm) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
    }
}
