/*
 * Shows one news category as a plain list of titles and hands taps to the parent fragment. The
 * category comes from the arguments, and each listener role is taken from the parent on attach if
 * the parent implements it. A request goes out only once the quote session has signalled readiness
 * through onRefresh2 and the page is the visible one, whichever happens last. The waiting flag
 * then lets onDailyNewsLoaded accept a single reply, which replaces both the stored items and the
 * adapter's titles. Unloading or a failed request clears the flag, so a late reply is ignored.
 */
package melreRen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.NewsItem;

import java.util.ArrayList;

import melreRen.base.BaseQuoteFragment2;

/**
 * One category page of the daily news (1 匯市, 2 上市櫃, 3 籌碼異動, 4 個股, 5 國際財經, 6 選擇權/期貨,
 * 7 其他): the category's titles from the FDC news list, newest first. A tap hands the list and
 * the position to the parent's NewsPageListener.
 */
public class NewsListFragment extends BaseQuoteFragment2 {

    public interface NewsPageListener {
        void onNewsRequested(int category, ArrayList<FDCDailyNewsItem> newsItems, int position);
    }

    /** Gives the news list's source (src) and version (tk) of the page that hosts the lists. */
    public interface NewsRefreshListener {
        int getViewType();

        String getPageId();
    }

    private int category;
    /**
     * Null when the parent does not implement the interface; taps then do nothing.
     */
    private NewsPageListener pageListener = null;
    private NewsRefreshListener refreshListener = null;
    /**
     * Replaced as a whole by each accepted reply; the list given to the page listener is this same
     * object, and its positions match the adapter rows.
     */
    private ArrayList<FDCDailyNewsItem> newsItems = new ArrayList<FDCDailyNewsItem>();
    private ArrayAdapter<String> titleAdapter;
    /** Set while this page's request is out: the news list callback does not name its category. */
    private boolean waiting = false;
    /**
     * Set by onRefresh2 and cleared by onDataUnloaded; a page that becomes visible before it is
     * set sends no request.
     */
    private boolean dataReady = false;

    public static NewsListFragment newInstance(int category) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("NewsCategory", category);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Missing arguments give category 0, which requestNews treats as unknown and sends nothing
        // for.
        this.category = getArguments() == null ? 0 : getArguments().getInt("NewsCategory", 0);
        Fragment parent = getParentFragment();
        if (parent instanceof NewsPageListener) {
            this.pageListener = (NewsPageListener) parent;
        }
        if (parent instanceof NewsRefreshListener) {
            this.refreshListener = (NewsRefreshListener) parent;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.pageListener = null;
        this.refreshListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // The adapter starts empty and is refilled on each reply; a reply that arrives before this
        // view exists is dropped.
        this.titleAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(this.titleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NewsListFragment.this.pageListener != null) {
                    // Passes the whole list and the tapped row; the row is a valid index into
                    // newsItems because titles were added in the list's order.
                    NewsListFragment.this.pageListener.onNewsRequested(NewsListFragment.this.category, NewsListFragment.this.newsItems, position);
                }
            }
        });
        return listView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers a page that was off-screen when the session became ready; each time the page
        // comes into view a fresh request is sent.
        if (isVisibleToUser && this.dataReady) {
            requestNews();
        }
    }

    @Override
    protected void onDataLoaded() {
    }

    @Override
    protected void onDataUnloaded() {
        // Both flags drop, so a reply that arrives after unload is ignored and visibility changes
        // send nothing until onRefresh2 runs again.
        this.dataReady = false;
        this.waiting = false;
    }

    /** The quote session is there (BaseQuoteFragment2.onDataAvailable): the shown page asks for its titles. */
    @Override
    protected void onRefresh2() {
        this.dataReady = true;
        if (getUserVisibleHint()) {
            requestNews();
        }
    }

    private void requestNews() {
        // Without a session, or without a parent that supplies the page id and type, nothing is
        // sent and waiting keeps its old value.
        if (this.serviceSession == null || this.refreshListener == null) {
            return;
        }
        String src = this.refreshListener.getPageId();
        int version = this.refreshListener.getViewType();
        // Set before the call, so a reply delivered during the call itself is still accepted; the
        // default branch clears it again.
        this.waiting = true;
        // All titles newer than version 0, that is the whole category.
        switch (this.category) {
            case 1:
                this.serviceSession.requestRevenue(getActivity(), src, version, 0);
                break;
            case 2:
                this.serviceSession.requestIncomeStatement(getActivity(), src, version, 0);
                break;
            case 3:
                this.serviceSession.requestBalanceSheet(getActivity(), src, version, 0);
                break;
            case 4:
                this.serviceSession.requestDividends(getActivity(), src, version, 0);
                break;
            case 5:
                this.serviceSession.requestCashFlow(getActivity(), src, version, 0);
                break;
            case 6:
                this.serviceSession.requestFinancialRatios(getActivity(), src, version, 0);
                break;
            case 7:
                this.serviceSession.requestEarnings(getActivity(), src, version, 0);
                break;
            default:
                // Categories outside 1 to 7 send nothing, so the flag must not stay set.
                this.waiting = false;
                break;
        }
    }

    @Override
    public void onDailyNewsLoaded(int total, ArrayList<FDCDailyNewsItem> data) {
        // A reply is taken only while this page is waiting; a null list leaves the previous titles
        // in place and waiting stays set.
        if (!this.waiting || data == null || this.titleAdapter == null) {
            return;
        }
        this.waiting = false;
        // The stored list and the shown rows change together, which keeps tap positions aligned
        // with the items.
        this.newsItems = data;
        this.titleAdapter.clear();
        // The FDC news list loader hands over its NewsItem titles under this list's type.
        for (Object item : data) {
            NewsItem news = (NewsItem) item;
            // Each row shows the title on one line and the date and time on the next.
            this.titleAdapter.add(news.title + "\n" + news.date + " " + news.time);
        }
        this.titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed(int code) {
        // Clearing the flag means any reply after the failure is ignored; a new request comes only
        // on the next visibility change or refresh.
        this.waiting = false;
    }
}
