/*
 * Quote page fragment that turns its list of page ids into plain titles and popup groups for a
 * GarvarioBarTabBlockShowInfo and reacts to tab and sub-item choices. refreshTabs walks pageIds,
 * where 101 opens a group and -1 closes it, and passes the results to setData with this fragment
 * as the listeners. createPageFragment tells the host from onAttach to enable paging only for page
 * 0. On each tab selection, adjustTabBlockHeight doubles the tab bar height when dataSource
 * reports a non-zero page count and restores the single height when the count is zero. That method
 * relies on displayHelper and collapsedHeight, which applyViewStyle sets.
 */
package garvario.ui.component.QuotePage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.layout.ScreenScaler;
import melreRen.fragment.QuotePageViewFragment;

public class MultiQuoteFragment extends QuotePageViewFragment implements GarvarioBarTabBlockShowInfo.TabBlockMarker, GarvarioBarTabBlockShowInfo.ItemSelectListener {

    public interface MultiQuoteHost {
        void setPagingEnabled(boolean enabled);
    }

    private int collapsedHeight;
    private ScreenScaler displayHelper;
    private MultiQuoteHost host;
    private ConstraintLayout rootLayout;
    private GarvarioBarTabBlockShowInfo tabBlockView;

    private void adjustTabBlockHeight() {
        ViewGroup.LayoutParams lp = tabBlockView.getLayoutParams();
        int index = dataSource.getPageCount();

        // The bar grows only while its height still equals collapsedHeight, so an already expanded
        // bar is not resized again; for example, a tabHeight of 40 is set to 80 before scaling.
        if (index != 0 && lp.height == collapsedHeight) {
            lp.height = dataSource.getPageStyle().tabHeight * 2;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            displayHelper.scaleView(tabBlockView);
        } else if (index == 0) {
            if (index == 0 && lp.height != collapsedHeight) {
                lp.height = dataSource.getPageStyle().tabHeight;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                displayHelper.scaleView(tabBlockView);
                tabBlockView.setTaDetailVisibility(View.GONE);
            }
            return;
        }
        
        // After expanding, or when the bar is already expanded, the detail row is made INVISIBLE
        // so it keeps its space; the collapse path removes it with GONE.
        tabBlockView.setTaDetailVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment that implements MultiQuoteHost is taken first, but an attaching
        // context that also implements it replaces that choice.
        Fragment parent = this.getParentFragment();
        if (parent instanceof MultiQuoteHost) {
            host = (MultiQuoteHost)parent;
        }

        if (context instanceof MultiQuoteHost) {
            host = (MultiQuoteHost)context;
        }
    }

    @Override
    public TaTrackDetailTextViewHolder getTrackDetailHolder() {
        // The section button is hidden, and the bar's own detail row is returned as the track
        // detail holder.
        sectionButton.setVisibility(View.GONE);
        return tabBlockView.getTaDetailTextView();
    }

    @Override
    public void onSubItemSelected(int index) {
        // index is the group's base index passed in by the tab bar's sub-item handlers.
        callback.onPageSelected(index);
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        if (dataSource.getPageCount() != 0) {
            // With a non-zero page count the detail row is kept INVISIBLE, matching the expanded
            // layout.
            tabBlockView.setTaDetailVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_quote_multi_view;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        super.bindViews(inflater, rootView);
        tabBlockView = (GarvarioBarTabBlockShowInfo)tabBlock;
        rootLayout = rootView.findViewById(R.id.root_layout);
    }

    @Override
    protected void applyViewStyle(View rootView, ScreenScaler displayHelper) {
        super.applyViewStyle(rootView, displayHelper);
        this.displayHelper = displayHelper;
        collapsedHeight = displayHelper.scaleHeight(dataSource.getPageStyle().tabHeight);
    }

    @Override
    public void onTabSelected(int position) {
        super.onTabSelected(position);

        adjustTabBlockHeight();
    }

    @Override
    public Fragment createPageFragment(int pageId) {

        // host must have been set in onAttach. Page 0 gets a QuotePageLoader with paging enabled,
        // and every other page uses the inherited fragment with paging disabled.
        if (pageId == 0) {
            host.setPagingEnabled(true);
            return new QuotePageLoader();
        } else {
            host.setPagingEnabled(false);
            return super.createPageFragment(pageId);
        }
    }

    @Override
    public void refreshTabs() {
        if (pageIds == null || tabBlockView == null) {
            return;
        }

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<ArrayList<String>> popupItems = new ArrayList<>();
        // A group's titles reach popupItems only when the closing -1 is seen. For example, ids [5,
        // 101, 7, 8, -1] give titles [title 5, Group_Start, Group_End] and popupItems [[title 7,
        // title 8]].
        ArrayList<String> group = new ArrayList<>();
        boolean isGroup = false;

        for (int id : pageIds) {
            if (id == -1) {
                popupItems.add(group);
                titles.add("Group_End");
                isGroup = false;
                continue;
            }

            if (id != 101 && !isGroup) {
                titles.add(dataSource.getTitle(id));
            } else if (id != 101 && isGroup) {
                group.add(dataSource.getTitle(id));
            } else if (id == 101) {
                group = new ArrayList<>();
                titles.add("Group_Start");
                isGroup = true;
            }
        }

        // This fragment is passed as the tab listener, the marker and the sub-item listener.
        tabBlockView.setData(titles, popupItems, this, this, this, dataSource.getPageStyle());
        int index = dataSource.getPageCount();
        // The tab at the position equal to the page count is selected without triggering a tab
        // click.
        tabBlockView.selectItem(index, false);
    }
}
