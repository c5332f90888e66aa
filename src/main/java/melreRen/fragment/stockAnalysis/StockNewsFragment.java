package melreRen.fragment.stockAnalysis;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;

import httpRequester.FDC.item.NewsItem;

import melreRen.base.BaseLayoutFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 個股新聞列表 Fragment，點選標題時展開並載入新聞內文。
 * - 轉半形邏輯集中在 Adapter
 */
public class StockNewsFragment extends BaseLayoutFragment {

    public interface SymbolProvider {
        SymbolObj getSymbol();
    }

    private SymbolProvider symbolProvider;

    private byte serviceId;
    private String symbolId = "";

    // 進度/清單
    private int pendingLoads = 2;
    /**
     * Keys are newsId + "_" + newsTime, so two items with the same id but different times both get
     * their own group.
     */
    private ArrayList<String> seenKeys = new ArrayList<>();

    /**
     * The group last tapped. Every news body that arrives is written into this group, whichever
     * request it answers.
     */
    private int selectedGroup;
    private boolean[] expandedStates;

    private List<Map<String, NewsItem>> groupData = new ArrayList<>();
    private List<List<Map<String, String>>> childData = new ArrayList<>();
    private List<NewsItem> newsItems = null;
    private List<NewsItem> extraNewsItems = null;

    // View
    private ExpandableListView newsList = null;
    private TextView emptyView = null;
    private TextView statusText = null;
    private NewsAdapter adapter = null;

    /* helpers */
    private void updateSymbol() {
        // Releases the previous symbol before taking the new one, so only one registration stays
        // active at a time.
        if (symbolId != null) quoteManager.unregisterSymbol(serviceId, symbolId);

        if (symbolProvider != null) {
            serviceId = symbolProvider.getSymbol().getServiceId();
            symbolId  = symbolProvider.getSymbol().getSymbolId();
            quoteManager.registerSymbol(serviceId, symbolId);
        }
    }

    public boolean[] getExpandedStates() {
        return expandedStates;
    }

    /**
     * Bodies of 7 characters or fewer, and null, leave the placeholder unchanged. Line breaks are
     * stripped and the final character is dropped: "abcdefgh\n" becomes "abcdefgh" and is stored
     * as "abcdefg".
     */
    public void applyNewsContent(String content) {
        Map<String, String> map = new HashMap<>();
        if (content != null && content.length() > 7) {
            String contentWithoutReturns = content.replaceAll("(\r\n|\n\r|\r|\n)", "");
            map.put("newscontent", contentWithoutReturns.substring(0, contentWithoutReturns.length() - 1));
            childData.get(selectedGroup).set(0, map);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds all groups from scratch. Table items come first, then list items, and a list item
     * whose key is already present is skipped. Each group starts with one placeholder child row.
     */
    public void rebuildAdapter() {
        seenKeys.clear();
        groupData.clear();
        childData.clear();
        int groupCount1 = 0, groupCount2 = 0;

        if (newsItems != null) {
            groupCount1 = newsItems.size();
            for (int i = 0; i < groupCount1; i++) {
                String newsTitle = newsItems.get(i).serialNumber + "_" + newsItems.get(i).time;
                if (!seenKeys.contains(newsTitle)) {
                    Map<String, NewsItem> newsMap = new HashMap<>();
                    newsMap.put("newstitle", newsItems.get(i));
                    groupData.add(newsMap);

                    List<Map<String, String>> childList = new ArrayList<>();
                    Map<String, String> childMap = new HashMap<>();
                    childMap.put("newscontent", "載入中,請稍候....");
                    childList.add(childMap);
                    childData.add(childList);
                    seenKeys.add(newsTitle);
                }
            }
        }

        if (extraNewsItems != null) {
            groupCount2 = extraNewsItems.size();
            for (int j = 0; j < groupCount2; j++) {
                String newsTitle = extraNewsItems.get(j).serialNumber + "_" + extraNewsItems.get(j).time;
                if (!seenKeys.contains(newsTitle)) {
                    Map<String, NewsItem> newsMap = new HashMap<>();
                    newsMap.put("newstitle", extraNewsItems.get(j));
                    groupData.add(newsMap);

                    List<Map<String, String>> childList = new ArrayList<>();
                    Map<String, String> childMap = new HashMap<>();
                    childMap.put("newscontent", "載入中,請稍候....");
                    childList.add(childMap);
                    childData.add(childList);
                    seenKeys.add(newsTitle);
                }
            }
        }

        // Sized from the raw counts, before duplicates are removed. This keeps the array at least
        // as long as groupData, so indexing by group position stays in range. Every rebuild
        // collapses all title states.
        expandedStates = new boolean[groupCount1 + groupCount2];
        if (groupCount1 == 0 && groupCount2 == 0) {
            statusText.setText("查無資料！");
        } else {
            statusText.setVisibility(View.GONE);
        }
        // A new adapter is bound on every rebuild, so views always read the lists that were just
        // filled.
        adapter = new NewsAdapter(this, groupData, childData);
        newsList.setAdapter(adapter);
    }

    /* lifecycle */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is checked second, so when both the parent fragment and the host implement
        // SymbolProvider, the host wins.
        Fragment parentF = getParentFragment();
        if (parentF instanceof SymbolProvider) symbolProvider = (SymbolProvider) parentF;
        if (context instanceof SymbolProvider) symbolProvider = (SymbolProvider) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Without a provider, refreshes send no requests.
        symbolProvider = null;
    }

    /* BaseLayoutFragment overrides */
    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_analysis_news;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View p_viewFragment) {
        newsList = (ExpandableListView) p_viewFragment.findViewById(ViewIds.expandable_list_view_stock_news);
        emptyView = (TextView) p_viewFragment.findViewById(ViewIds.stock_news_list_empty);
        statusText = (TextView) p_viewFragment.findViewById(ViewIds.textview_renew);

        newsList.setEmptyView(emptyView);
        newsList.setOnGroupClickListener(groupClickListener);
        newsList.setGroupIndicator(null);
    }

    @Override
    protected void initChildFragments(final androidx.fragment.app.FragmentManager childFM, View p_viewFragment) {
    }

    @Override
    protected void setupListeners(View p_viewFragment) {
    }

    @Override
    protected void applyViewStyle(View p_viewFragment, ScreenScaler scaler) {
    }

    @Override
    protected void onRefresh2() {
        if (symbolProvider != null) {
            serviceId = symbolProvider.getSymbol().getServiceId();
            symbolId  = symbolProvider.getSymbol().getSymbolId();

            quoteManager.registerSymbol(serviceId, symbolId);
            // Two independent requests are sent. Their replies arrive in onListReceived and
            // onTableReceived, in either order.
            serviceSession.requestNewsList(getActivity(), symbolId);
            serviceSession.requestNewsTable(getActivity(), symbolId);
            statusText.setText("資料回補中...");
        }
    }

    @Override
    protected void onDataLoaded() {
        updateSymbol();
    }

    @Override
    protected void onDataUnloaded() {
        // Reverses the registration from onRefresh2/updateSymbol and resets the counter, so the
        // next load again waits for two callbacks.
        if (symbolId != null) quoteManager.unregisterSymbol(serviceId, symbolId);

        if (newsItems != null) newsItems.clear();
        if (extraNewsItems != null) extraNewsItems.clear();

        pendingLoads = 2;

        // Cancels any outstanding requests so that late replies do not fill lists that were just
        // cleared.
        serviceSession.cancelNewsContent();
        serviceSession.cancelNewsList();
        serviceSession.cancelNewsTable();
    }

    /* Domain event handlers */
    @Override
    public void onFlagUpdated(byte serviceId, String flag, int count, byte state) {
        if (serviceId == this.serviceId) {
            flag.equalsIgnoreCase(symbolId);
        }
    }

    @Override
    public void onHistoryLoaded() {
        // 兩份清單都未回資料時顯示查無資料
        if (--pendingLoads == 0) {
            statusText.setText("查無資料！");
        }
    }

    @Override
    public void onStockNewsLoaded() {
    }

    @Override
    public void onOpened() {
        // Shares the counter with onHistoryLoaded. The message appears only after both callbacks
        // have fired.
        if (--pendingLoads == 0) {
            statusText.setText("查無資料！");
        }
    }

    @Override
    public void onMessage(String p_sTimeStamp) {
        // The payload is treated as the body of the selected group's news item.
        applyNewsContent(p_sTimeStamp);
    }

    @Override
    public void onListReceived(List<NewsItem> dataList) {
        this.extraNewsItems = dataList;
        rebuildAdapter();
    }

    @Override
    public void onTableReceived(List<NewsItem> dataTable) {
        this.newsItems = dataTable;
        rebuildAdapter();
    }

    /* Adapter */
    public class NewsAdapter extends BaseExpandableListAdapter {

        private StockNewsFragment owner = null;

        private List<Map<String, NewsItem>> groups;
        private List<List<Map<String, String>>> children;

        public NewsAdapter(StockNewsFragment owner, List<Map<String, NewsItem>> groups, List<List<Map<String, String>>> children) {
            this.groups = groups;
            this.children = children;
            this.owner = owner;
        }

        private void logGroup(GroupViewHolder viewHolder) {
            ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
            scaler.scaleTextView(viewHolder.dateView);
            scaler.scaleTextView(viewHolder.titleView);
        }

        private void logChild(ChildViewHolder viewHolder) {
            ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
            scaler.scaleTextView(viewHolder.contentView);
        }

        /**
         * Maps full-width forms to ASCII by subtracting 0xFEE0 (65248), e.g. '０' U+FF10 becomes
         * '0' U+0030. The full-width space U+3000 becomes a plain space.
         */
        public String toHalfWidth(String input) {
            char[] charArray = input.toCharArray();
            for (int i = 0; i < charArray.length; ++i) {
                if (charArray[i] == 12288) {//全形空白
                    charArray[i] = (char) 32;
                } else if (charArray[i] > 0xFF00 && charArray[i] < 0xFF5F) {//其他全形
                    charArray[i] = (char) (charArray[i] - 65248);
                }
            }
            return new String(charArray);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<Map<String, String>> childList = children.get(groupPosition);
            return childList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions within the group. Each group holds exactly one child.
            return childPosition;
        }

        private class ChildViewHolder {
            TextView contentView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final ChildViewHolder holder;
            // Views are inflated and text-scaled only once, then reused through the tag holder.
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(
                        R.layout.mbkui_layout_fragment_stock_analysis_news_child, null);
                holder.contentView = (TextView) convertView.findViewById(
                        ViewIds.text_view_extanable_list_format_news_content);
                logChild(holder);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            Map<String, String> item =
                    (Map<String, String>) this.getChild(groupPosition, childPosition);
            String content = item.get("newscontent");

            final ContentHolder contentHolder = new ContentHolder();
            contentHolder.text = content;
            // The body is parsed as HTML, so markup in the content is rendered rather than shown
            // literally.
            Spanned newsContent = Html.fromHtml(contentHolder.text);
            holder.contentView.setText(newsContent);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<Map<String, String>> childList = children.get(groupPosition);
            return childList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            if (groups == null) {
                return 0;
            }
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        private class GroupViewHolder {
            TextView dateView;
            TextView titleView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            final GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(
                        R.layout.mbkui_layout_fragment_stock_analysis_news_group, null);
                holder.dateView = (TextView) convertView.findViewById(
                        ViewIds.text_view_extanable_list_format_news_date);
                holder.titleView = (TextView) convertView.findViewById(
                        ViewIds.text_view_extanable_list_format_news_title);
                logGroup(holder);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // This is the owner's current array, which the click handler toggles before the list
            // redraws.
            boolean[] expandedStates = owner.getExpandedStates();
            if (expandedStates[groupPosition]) {//展開
                holder.titleView.setEllipsize(null);
                holder.titleView.setSingleLine(false);
            } else {//收合
                // Collapsed titles are limited to two lines with a trailing ellipsis. Expanded
                // titles show in full.
                holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                holder.titleView.setMaxLines(2);
            }

            String title = groups.get(groupPosition).get("newstitle").title;
            String date = groups.get(groupPosition).get("newstitle").date;
            String time = groups.get(groupPosition).get("newstitle").time;

            final ContentHolder contentHolder = new ContentHolder();
            contentHolder.text = title;
            holder.dateView.setText(date + " " + time);
            holder.titleView.setText(toHalfWidth(contentHolder.text));

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which shift whenever the adapter is rebuilt.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public class ContentHolder {
            String text = "";
        }
    }

    /* click handler */
    public ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView p_listview, android.view.View p_view, int p_nGroupPos, long p_lID) {
            if (p_listview.getId() == ViewIds.expandable_list_view_stock_news) {
                // Only reached before the first rebuild. The array is then created from the raw
                // list sizes.
                if (expandedStates == null) {
                    if (newsItems.size() == 0 && extraNewsItems.size() == 0) {
                        return false;
                    }
                    expandedStates = new boolean[newsItems.size() + extraNewsItems.size()];
                }

                if (!expandedStates[p_nGroupPos]) {//展開
                    expandedStates[p_nGroupPos] = true;
                } else {//收合
                    expandedStates[p_nGroupPos] = false;
                }
                selectedGroup = p_nGroupPos;

                Map<String, NewsItem> groupMap = groupData.get(p_nGroupPos);
                NewsItem news = groupMap.get("newstitle");
                // Content is requested on both expand and collapse, and the reply goes to
                // selectedGroup.
                serviceSession.requestNewsContent(getActivity(), news.source, news.ymd, news.serialNumber);
            }
            // Returning false lets ExpandableListView perform its own expand/collapse for the
            // tapped group.
            return false;
        }
    };
}
