/*
 * Lists the trading gateway's general system messages as an expandable list, with each message's
 * link shown beneath it. The request goes out when the view is set up, and the reply arrives in
 * onSystemMessage. That callback refills two parallel lists that the adapter reads directly, then
 * refreshes the adapter and expands every group. Tapping a link hands its address to whatever app
 * can view it. onSystemMessage uses the adapter and list view, so initViews must already have
 * built them.
 */
package garvario.activity.Main.MobileMessage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;
import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import telbeVik.format.SystemMessage.SystemMessageDetail;
import telbeVik.format.SystemMessage.SystemMessageOneRes_Garvario;
import telbeVik.format.SystemMessage.SystemMessageRes;
import telbeVik.format.SystemMessage.SystemMessageResBase;

/**
 * 系統訊息 (side menu 5633): asks the trading gateway for the system messages, as the start-up
 * does, and lists the general ones (the start-up dialog shows the emergency ones) as that dialog
 * does: each message unfolds its link, which a tap opens.
 */
public class MobileMessageActivity extends BaseActivity {

    /**
     * Group data: one map per message under the key "content". Index i here is the same message as
     * index i in links.
     */
    private final ArrayList<Map<String, String>> contents = new ArrayList<>();
    /**
     * Child data for each group: either an empty list, or a single map under the key "url".
     */
    private final ArrayList<List<Map<String, String>>> links = new ArrayList<>();
    private SimpleExpandableListAdapter adapter;
    private ExpandableListView listView;

    @Override
    protected boolean handleCustomMessage(Message msg) {
        // Returns false for every message, since this screen handles none of them itself.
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
        // With no order API, no request is sent and the list stays empty.
        if (orderApi != null) {
            orderApi.receiveSystemMessage(new SystemMessageDetail());
        }
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    public void onSystemMessage(SystemMessageResBase result) {
        // Drops replies that come after the screen is finishing, and any reply that is not a
        // SystemMessageRes.
        if (isFinishing() || !(result instanceof SystemMessageRes)) {
            return;
        }
        // Both lists are cleared together so their indices stay paired. A later reply therefore
        // replaces the list instead of adding to it.
        contents.clear();
        links.clear();
        for (SystemMessageOneRes_Garvario message : ((SystemMessageRes) result).getGeneralMessages()) {
            contents.add(Collections.singletonMap("content", message.getContent()));
            // as in the start-up dialog, a message without a link shows none
            links.add(message.getUrl().isEmpty() ? Collections.<Map<String, String>>emptyList()
                    : Collections.singletonList(Collections.singletonMap("url", message.getUrl())));
        }
        // The adapter was built over these same list objects, so a notify is enough to show the
        // new data.
        adapter.notifyDataSetChanged();
        // Expands every group so links show without a tap. A group whose child list is empty shows
        // nothing beneath it.
        for (int group = 0; group < contents.size(); group++) {
            listView.expandGroup(group);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_alert_daily_msg;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_SystemMessage));
        // Each group row binds "content" to text1 of the group layout, and each child row binds
        // "url" to text1 of the child layout.
        adapter = new SimpleExpandableListAdapter(this, contents, android.R.layout.simple_expandable_list_item_1,
                new String[] {"content"}, new int[] {android.R.id.text1}, links, android.R.layout.simple_list_item_1,
                new String[] {"url"}, new int[] {android.R.id.text1}) {
            @Override
            public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
                // The cast holds because simple_list_item_1 is a single TextView. super has
                // already filled it with the url text.
                TextView link = (TextView) super.getChildView(group, child, isLastChild, convertView, parent);
                SpannableString url = new SpannableString(link.getText());
                // Marks web addresses in the text so they display as links.
                Linkify.addLinks(url, Linkify.WEB_URLS);
                link.setText(url);
                return link;
            }
        };
        listView = new ExpandableListView(this);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int group, int child, long id) {
                try {
                    // Reads the address from the same list position the tapped child row came
                    // from.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(group).get(child).get("url"))));
                } catch (ActivityNotFoundException e) {
                    // no installed app opens this address
                }
                // Returning true reports the click as handled, including when no app could open
                // the address.
                return true;
            }
        });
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
