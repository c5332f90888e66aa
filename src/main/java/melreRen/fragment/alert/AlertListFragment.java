/*
 * Lists the alert messages of one command type in a ListView and switches between three states:
 * loading, an empty hint, and the list. The type comes from the fragment arguments, and the
 * messages come from an AlertDataSource found on the parent fragment or activity at attach time.
 * The owner drives it through the LoadCallback: a reset clears the list and shows loading, and
 * ready pulls a fresh list from the source. The alertList field is shared by the callback,
 * refreshView and the adapter; null means loading and an empty list means no data. Row clicks go
 * to an OnAlertItemSelectedListener found the same way.
 */
package melreRen.fragment.alert;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.chat.ChatMessage;

public class AlertListFragment extends BaseLayoutFragment {

    /**
     * Handed to the owner through getLoadCallback. Both methods redraw through refreshView, which
     * does nothing until the fragment is added.
     */
    private LoadCallback loadCallback = new LoadCallback() {

        @Override
        public void onDataReset() {
            // will show Loading after refreshView()
            alertList = null;
            refreshView();
        }

        @Override
        public void onDataReady() {
            // Without a source the list becomes empty rather than null, so the view shows the
            // no-data hint instead of staying on loading.
            alertList = (dataSource != null) ?
                            dataSource.getAlertData(cmdType) : new ArrayList<ChatMessage>();
            refreshView();
        }
    };

    private ListView listView = null;
    private AlertAdapter adapter = null;
    private ProgressBar progressBar = null;
    private TextView hintView = null;

    private AlertDataSource dataSource = null;
    private OnAlertItemSelectedListener	itemSelectListener = null;
    /*
     * null: data is still loading.
     * empty list: no data.
     */
    private ArrayList<ChatMessage> alertList = null;
    private String cmdType = null;


    @Override
    public void onDataLoaded() {}
    @Override
    protected void onDataUnloaded() {

        // Nothing happens while the activity is finishing. Otherwise an added fragment drops its
        // list and shows loading until data arrives again.
        if (getActivity().isFinishing()) {
            return;

        } else if (isAdded()) {

            alertList = null;
            showLoading();
        }

    }

    /**
     * Kept from applyViewStyle because getView scales the rows it inflates later with it.
     */
    private ScreenScaler autoSizer = null;


    public interface AlertDataSource {
        ArrayList<ChatMessage> getAlertData(String cmdType);
    }

    public interface OnAlertItemSelectedListener{
        void onMessageSelected(ChatMessage content);
    }

    public interface LoadCallback {
        void onDataReset();
        void onDataReady();
    }


    /**
     * Stores the command type under the "CmdType" argument key, so it survives fragment recreation
     * and is read back in onAttach.
     */
    public static AlertListFragment newInstance(String cmdType) {

        Bundle args = new Bundle();
        args.putString("CmdType", cmdType);

        AlertListFragment fragment = new AlertListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Missing arguments or a missing key give an empty string, so cmdType is not null after
     * onAttach.
     */
    private String readCmdType() {
        Bundle args = getArguments();
        return (args == null) ? "" : args.getString("CmdType", "");
    }

    /**
     * Shows the progress bar and loading hint and hides the list. It is skipped when the fragment
     * is not added, since getString needs a context.
     */
    private void showLoading() {

        if (!isAdded())
            return;
        progressBar.setVisibility(View.VISIBLE);
        hintView.setText(getString(R.string.mbkui_string_fragment_alert_msg_loading_string));
        hintView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }


    /**
     * Sets the single adapter on every call, then picks one of three states from alertList. Null
     * shows loading; a non-empty list shows the rows and notifies the adapter; an empty list shows
     * a hint.
     */
    private void refreshView() {
        if (!isAdded())
            return;

        if (adapter == null)
            adapter = new AlertAdapter();
        listView.setAdapter(adapter);

        if (alertList == null) {
            showLoading();
            return;
        }

        if (alertList.size() != 0) {
            progressBar.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            adapter.notifyDataSetChanged();

        } else {
            progressBar.setVisibility(View.GONE);

            // The price/volume empty hint is the default. Only a CODE_FAIL type with a data source
            // switches to the news hint, which matches the tab DailyPagerFragment builds for that
            // type.
            String emptyHint = getString(R.string.mbkui_string_fragment_alert_msg_noPriceVolData);
            if ((dataSource != null) && (cmdType != null)) {
                if (true == cmdType.equals(MessageUtils.CODE_FAIL)) {
                    emptyHint = getString(R.string.mbkui_string_fragment_alert_msg_noNewsData);
                }
            }

            hintView.setText(emptyHint);
            hintView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

        }
    }


    public LoadCallback getLoadCallback() { return loadCallback; }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        cmdType = readCmdType();

        // The parent fragment is checked first and the activity second, so when both implement an
        // interface the activity wins.
        Fragment target = getParentFragment();
        if (target instanceof AlertDataSource)  this.dataSource= (AlertDataSource)target;
        if (target instanceof OnAlertItemSelectedListener)
            this.itemSelectListener = (OnAlertItemSelectedListener)target;

        if (activity instanceof AlertDataSource)
            this.dataSource= (AlertDataSource)activity;
        if (activity instanceof OnAlertItemSelectedListener)
            this.itemSelectListener= (OnAlertItemSelectedListener)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so onRefresh2 does nothing until the fragment is attached again.
        dataSource = null;
        itemSelectListener = null;
    }


    @Override
    protected int getLayoutId() { return    R.layout.mbkui_layout_fragment_alert_msg_list; }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        listView =  (ListView) rootView.findViewById(ViewIds.lv_data);
        progressBar = (ProgressBar) rootView.findViewById(ViewIds.progressBar_Loading);
        hintView = (TextView) rootView.findViewById(ViewIds.tv_Hint);

    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager childManager, View rootView) {
    }

    @Override
    protected void setupListeners(View rootView) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void applyViewStyle(View rootView, ScreenScaler screen) {
        autoSizer = screen;
        screen.scaleView(progressBar);
        screen.scaleTextView(hintView);
    }

    @Override
    protected void onRefresh2() {

        // A list already held is kept and only redrawn; only a null list is fetched. A null result
        // from the source keeps the loading state.
        if (dataSource == null)
            return;

        if (alertList == null) {
            alertList = dataSource.getAlertData(cmdType);
        }

        refreshView();
    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            if (itemSelectListener != null) {
                ChatMessage selected = adapter.getItem(position);
                itemSelectListener.onMessageSelected(selected);
            }
        }
    };


    private class ViewHolder {

        LinearLayout layoutBg;
        TextView timeView;
        TextView contentView;
    }

    private class AlertAdapter extends BaseAdapter {

        public ViewHolder holder = null;


        @Override
        public ChatMessage getItem(int position) {
            return (alertList != null) ? alertList.get(position) :  null;
        }

        @Override
        public int getCount() {

            return (alertList != null) ? alertList.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated, scaled, padded and tagged once. Recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.mbkui_layout_fragment_alert_msg_list_child, null);

                holder.layoutBg = (LinearLayout)convertView.findViewById(ViewIds.layout_bg);
                holder.timeView = (TextView)convertView.findViewById(ViewIds.tv_alerttime);
                holder.contentView = (TextView)convertView.findViewById(ViewIds.tv_content);

                autoSizer.scaleTextView(holder.contentView);
                holder.layoutBg.setPadding(autoSizer.scaleWidth(7.0), autoSizer.scaleHeight(10.0),
                        autoSizer.scaleWidth(7.0), autoSizer.scaleHeight(10.0));
                autoSizer.scaleTextView(holder.timeView);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder)convertView.getTag();

            ChatMessage item = null;
            // A position outside the list, or a list that was cleared, shows "-" in both text
            // views instead of reading past the end.
            if ((alertList == null) || (position >= alertList.size()))  {
            } else item = alertList.get(position);
            holder.timeView.setText((item != null) ? item.getTimeText() : "-");
            holder.contentView.setText((item != null) ? item.content : "-");

            return convertView;
        }
    }


}
