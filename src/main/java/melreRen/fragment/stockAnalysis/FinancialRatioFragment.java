/*
 * Requests financial ratios for the symbol supplied by a parent fragment or the host context, and
 * shows them in a two-column table of this year against last year. onRefresh2 sends the request,
 * shows the waiting message and starts a one-shot timeout. The answer comes back through
 * onFeedLoaded, which cancels the timeout, shows the table and hands a usable result to
 * bindAnnualData or fillQuarterlyData; both of these call bindPeriodLabel for the period header.
 * serviceId, copied from the symbol in onRefresh2, picks the label format, and showState switches
 * between the waiting message, the table and the no-data text.
 */
package melreRen.fragment.stockAnalysis;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.Timer;
import java.util.TimerTask;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import app.layout.ScreenScaler;
import httpRequester.FDC.item.StockAnalysisSSRQInfo;
import melreRen.base.BaseLayoutFragment;
import melreRen.tools.FixScrollView;

/**
 * Shows ratio rows for this year and last year side by side, for the provider's symbol. A result
 * with marketType 0 fills 13 rows. marketType 1 fills 11 rows and hides rows 7 and 13. A 10 s timer
 * turns the waiting message into a no-data message.
 */
public class FinancialRatioFragment extends BaseLayoutFragment
        implements GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Set in onAttach from the parent fragment or the host context, and cleared in onDetach.
     * onRefresh2 returns early while it is null.
     */
    private SymbolProvider provider;
    /**
     * Starts at 16, which matches no branch in bindPeriodLabel, so no period label is set until
     * onRefresh2 copies the symbol's own service id.
     */
    private byte serviceId = 16;
    private String symbolId = "";

    /**
     * One-shot timeout. At most one is pending, because startRefreshTimer cancels the previous one
     * before it creates a new one.
     */
    private Timer refreshTimer = null;
    /**
     * Created in bindViews and passed to the scroll view. Every listener callback in this class
     * returns false.
     */
    private GestureDetector gestureDetector = null;

    private TextView resultMessage = null;
    /**
     * Initial text of resultMessage from the layout. It is kept so that showState(0) can restore
     * the waiting message after state 2 has replaced it with the no-data text.
     */
    private CharSequence waitingText = null;

    private TextView deadlineTitle, itemTitle, profitAbilityTitle, operationAbilityTitle, dpAbilityTitle;
    /**
     * Row labels 1 to 13. Row 13 is named ratioItem13, but it follows the same mapping as the
     * others.
     */
    private TextView item1, item2, item3, item4,item5, item6, item7,item8, item9, item10, item11, item12, ratioItem13;
    private TextView thisYearDeadline, thisYearQuarter, thisYearItem1, thisYearItem2, thisYearItem3, thisYearItem4, thisYearItem5, thisYearItem6, thisYearItem7, thisYearItem8, thisYearItem9, thisYearItem10, thisYearItem11, thisYearItem12, thisYearItem13;
    private TextView lastYearDeadline, lastYearQuarter, lastYearItem1, lastYearItem2, lastYearItem3, lastYearItem4, lastYearItem5, lastYearItem6, lastYearItem7, lastYearItem8, lastYearItem9, lastYearItem10, lastYearItem11, lastYearItem12, lastYearItem13;

    /**
     * topLayout holds the whole table. item7Layout and item13Layout are the rows that are shown
     * for marketType 0 and hidden for marketType 1.
     */
    private LinearLayout topLayout, item7Layout, item13Layout;

    /**
     * Vertical dividers whose heights are rescaled in applyViewStyle.
     */
    private View divider1 = null;
    private View divider2 = null;

    private FixScrollView scrollView;


    /**
     * Used for marketType 1. Rows 7 and 13 are hidden, and result fields 8 to 12 move down one row.
     * For example, columnLabel8 goes to item8 and currentValue12 goes to thisYearItem12.
     */
    private void fillQuarterlyData(StockAnalysisSSRQInfo result) {
        // The rows are hidden but not cleared. Their old text stays out of sight until
        // bindAnnualData makes them visible and overwrites it.
        this.item7Layout.setVisibility(View.GONE);
        this.item13Layout.setVisibility(View.GONE);

        this.deadlineTitle.setText(result.columnLabel1);
        this.item1.setText(result.columnLabel2);
        this.item2.setText(result.columnLabel3);
        this.item3.setText(result.columnLabel4);
        this.item4.setText(result.columnLabel5);
        this.item5.setText(result.columnLabel6);
        this.item6.setText(result.columnLabel7);
        this.item8.setText(result.columnLabel8);
        this.item9.setText(result.columnLabel9);
        this.item10.setText(result.columnLabel10);
        this.item11.setText(result.columnLabel11);
        this.item12.setText(result.columnLabel12);

        // This runs before any value row is filled. If bindPeriodLabel throws on a short date,
        // every value row below keeps its previous text.
        this.bindPeriodLabel(result);

        this.thisYearDeadline.setText(result.currentValue1);
        this.thisYearItem1.setText(result.currentValue2);
        this.thisYearItem2.setText(result.currentValue3);
        this.thisYearItem3.setText(result.currentValue4);
        this.thisYearItem4.setText(result.currentValue5);
        this.thisYearItem5.setText(result.currentValue6);
        this.thisYearItem6.setText(result.currentValue7);

        this.thisYearItem8.setText(result.currentValue8);
        this.thisYearItem9.setText(result.currentValue9);
        this.thisYearItem10.setText(result.currentValue10);
        this.thisYearItem11.setText(result.currentValue11);
        this.thisYearItem12.setText(result.currentValue12);

        this.lastYearDeadline.setText(result.lastYearValue1);

        this.lastYearItem1.setText(result.lastYearValue2);
        this.lastYearItem2.setText(result.lastYearValue3);
        this.lastYearItem3.setText(result.lastYearValue4);
        this.lastYearItem4.setText(result.lastYearValue5);
        this.lastYearItem5.setText(result.lastYearValue6);
        this.lastYearItem6.setText(result.lastYearValue7);

        this.lastYearItem8.setText(result.lastYearValue8);
        this.lastYearItem9.setText(result.lastYearValue9);
        this.lastYearItem10.setText(result.lastYearValue10);
        this.lastYearItem11.setText(result.lastYearValue11);
        this.lastYearItem12.setText(result.lastYearValue12);
    }

    /**
     * Cancelling first means a repeated refresh restarts the 10000 ms countdown instead of leaving
     * two timeouts pending. The task runs once and is not rescheduled.
     */
    private void startRefreshTimer(){
        this.cancelRefreshTimer();
        this.refreshTimer = new Timer();
        this.refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the view change is posted to the UI
                // thread. It is skipped when getActivity() returns null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        showState(2);
                    }
                });
            }
        }, 10000L);
    }

    /**
     * Does nothing when no timer is pending, so it can be called at any point. Timer.cancel also
     * drops the task if it has not run yet.
     */
    private void cancelRefreshTimer() {
        if (this.refreshTimer == null) return;
        this.refreshTimer.cancel();
        this.refreshTimer = null;
    }

    /**
     * State 0 shows the waiting text and hides the table. State 1 hides the message and shows the
     * table. State 2 changes only the message text and leaves visibility as it was, and any other
     * value does nothing. For example, after showState(0) the message is visible, so a later
     * showState(2) from the timer shows the no-data text in place of the waiting text.
     */
    private void showState(int state) {
        if (state == 0) {
            this.resultMessage.setText(this.waitingText);
            this.resultMessage.setVisibility(View.VISIBLE);
            this.topLayout.setVisibility(View.GONE);
            return;
        }
        if (1 == state) {
            this.resultMessage.setVisibility(View.GONE);
            this.topLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (2 == state) {
            this.resultMessage.setText("查無資料！");
        }
    }

    /**
     * Sets both columns' period labels from the month of currentPeriodDate; lastYearPeriodDate supplies only
     * its year. Dates are read as yyyy?MM, with chars 2-3 as the short year and chars 5-6 as the
     * month. A date shorter than 7 chars throws.
     */
    private void bindPeriodLabel(StockAnalysisSSRQInfo m) {
        // Half-year labels. Month 06 gives 1H and month 12 gives 2H; for example, 2023/12 with a
        // last-year date of 2022/12 gives 23/2H and 22/2H. For any other month both labels keep
        // their previous text.
        if (15 == serviceId) {
            String thisYear = m.currentPeriodDate.substring(2, 4);
            String lastYear = m.lastYearPeriodDate.substring(2, 4);
            if (m.currentPeriodDate.substring(5, 7).equals("06")) {
                this.thisYearQuarter.setText(thisYear + "/1H");
                this.lastYearQuarter.setText(lastYear + "/1H");
                return;
            }
            if (m.currentPeriodDate.substring(5, 7).equals("12")) {
                this.thisYearQuarter.setText(thisYear + "/2H");
                this.lastYearQuarter.setText(lastYear + "/2H");
                return;
            }
            return;
        }
        // Quarter labels from month 03, 06, 09 or 12; for example, 2023/09 and 2022/09 give 23Q3
        // and 22Q3. Other months leave the labels unchanged. A service id other than 15, 21 or 31
        // reads no substrings at all, so a short date cannot throw for those ids.
        if (21 == serviceId
                || 31 == serviceId
        ) {
            String thisYear = m.currentPeriodDate.substring(2, 4);
            String lastYear = m.lastYearPeriodDate.substring(2, 4);
            if (m.currentPeriodDate.substring(5, 7).equals("03")) {
                this.thisYearQuarter.setText(thisYear + "Q1");
                this.lastYearQuarter.setText(lastYear + "Q1");
                return;
            }
            if (m.currentPeriodDate.substring(5, 7).equals("06")) {
                this.thisYearQuarter.setText(thisYear + "Q2");
                this.lastYearQuarter.setText(lastYear + "Q2");
                return;
            }
            if (m.currentPeriodDate.substring(5, 7).equals("09")) {
                this.thisYearQuarter.setText(thisYear + "Q3");
                this.lastYearQuarter.setText(lastYear + "Q3");
                return;
            }
            if (m.currentPeriodDate.substring(5, 7).equals("12")) {
                this.thisYearQuarter.setText(thisYear + "Q4");
                this.lastYearQuarter.setText(lastYear + "Q4");
            }
        }
    }

    /**
     * Used for marketType 0. Field n + 1 goes to row n, for all 13 rows; field 1 is the period row.
     */
    private void bindAnnualData(StockAnalysisSSRQInfo m) {
        // Makes rows 7 and 13 visible again, in case an earlier marketType 1 result hid them.
        this.item7Layout.setVisibility(View.VISIBLE);
        this.item13Layout.setVisibility(View.VISIBLE);
        this.deadlineTitle.setText(m.columnLabel1);
        this.item1.setText(m.columnLabel2);
        this.item2.setText(m.columnLabel3);
        this.item3.setText(m.columnLabel4);
        this.item4.setText(m.columnLabel5);
        this.item5.setText(m.columnLabel6);
        this.item6.setText(m.columnLabel7);
        this.item7.setText(m.columnLabel8);
        this.item8.setText(m.columnLabel9);
        this.item9.setText(m.columnLabel10);
        this.item10.setText(m.columnLabel11);
        this.item11.setText(m.columnLabel12);
        this.item12.setText(m.columnLabel13);
        // Row 13 takes columnLabel14, which is one past its row number like every other row.
        this.ratioItem13.setText(m.columnLabel14);

        this.bindPeriodLabel(m);

        // Field 1 fills the period row of each column. bindPeriodLabel has already set the quarter
        // labels beneath it.
        this.thisYearDeadline.setText(m.currentValue1);
        this.thisYearItem1.setText(m.currentValue2);
        this.thisYearItem2.setText(m.currentValue3);
        this.thisYearItem3.setText(m.currentValue4);
        this.thisYearItem4.setText(m.currentValue5);
        this.thisYearItem5.setText(m.currentValue6);
        this.thisYearItem6.setText(m.currentValue7);
        this.thisYearItem7.setText(m.currentValue8);
        this.thisYearItem8.setText(m.currentValue9);
        this.thisYearItem9.setText(m.currentValue10);

        this.thisYearItem10.setText(m.currentValue11);
        this.thisYearItem11.setText(m.currentValue12);
        this.thisYearItem12.setText(m.currentValue13);
        this.thisYearItem13.setText(m.currentValue14);

        this.lastYearDeadline.setText(m.lastYearValue1);
        this.lastYearItem1.setText(m.lastYearValue2);
        this.lastYearItem2.setText(m.lastYearValue3);
        this.lastYearItem3.setText(m.lastYearValue4);
        this.lastYearItem4.setText(m.lastYearValue5);
        this.lastYearItem5.setText(m.lastYearValue6);
        this.lastYearItem6.setText(m.lastYearValue7);
        this.lastYearItem7.setText(m.lastYearValue8);
        this.lastYearItem8.setText(m.lastYearValue9);
        this.lastYearItem9.setText(m.lastYearValue10);
        this.lastYearItem10.setText(m.lastYearValue11);
        this.lastYearItem11.setText(m.lastYearValue12);
        this.lastYearItem12.setText(m.lastYearValue13);
        this.lastYearItem13.setText(m.lastYearValue14);
    }

    /**
     * Because every gesture callback returns false, the detector reports no touch as handled.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Returns what the detector returns, which is false here because every callback returns false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * A result counts as data only when currentPeriodDate is non-null and not "-". In that case
     * the timeout is cancelled and the table is shown before binding starts. A marketType other
     * than 0 or 1 shows the table with whatever it held before. Any other result sets only the
     * no-data text.
     */
    @Override
    public void onFeedLoaded(StockAnalysisSSRQInfo result) {
        if (result.currentPeriodDate != null && !result.currentPeriodDate.equals("-")) {
            this.cancelRefreshTimer();
            this.showState(1);
            if (result.marketType == 0) {
                if (result.currentPeriodDate != null) bindAnnualData(result);
            } else if (1 == result.marketType && result.currentPeriodDate != null) {
                this.fillQuarterlyData(result);
            }
        } else {
            this.showState(2);
        }
    }

    /**
     * A parent fragment that implements SymbolProvider is taken first. A host context that also
     * implements it then replaces it, so the context wins when both qualify. If neither qualifies,
     * provider is left unchanged.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolProvider) {
            this.provider = (SymbolProvider) parent;
        }
        if (context instanceof SymbolProvider) {
            this.provider = (SymbolProvider) context;
        }
    }

    /**
     * Sets the no-data text. Visibility stays as the last showState(0) or showState(1) left it.
     */
    @Override
    public void onCleared() {
        this.showState(2);
    }

    /**
     * Clearing the provider makes onRefresh2 return early until the next onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        provider = null;
    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * The service and symbol ids are read from the provider on every refresh, so a changed symbol
     * is the one requested. The answer arrives through onFeedLoaded. If no usable result has
     * cancelled the timer within 10 s, the message switches to the no-data text.
     */
    @Override
    protected void onRefresh2() {
        if (this.provider == null) return;

        serviceId = this.provider.getSymbol().getServiceId();
        symbolId = this.provider.getSymbol().getSymbolId();

        serviceSession.requestSymbolRating(this.serviceId, this.symbolId);
        this.showState(0);
        this.startRefreshTimer();
    }

    /**
     * Cancelling the timeout keeps it from changing the message after the data has been unloaded.
     */
    @Override
    protected void onDataUnloaded() {
        this.cancelRefreshTimer();
        serviceSession.requestOptionList();
    }

    /**
     * Implemented by the parent fragment or the host context. onRefresh2 dereferences getSymbol()
     * without a null check.
     */
    public interface SymbolProvider {
        SymbolObj getSymbol();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_analysis_sb_ssrq;
    }

    /**
     * The detector is built with this fragment as its listener and is handed to the FixScrollView.
     * All views used by the other methods are looked up here.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View container) {
        this.gestureDetector = new GestureDetector(this);
        scrollView = container.findViewById(ViewIds.fixScrollView_ssrq);
        scrollView.setGestureDetector(this.gestureDetector);

        this.deadlineTitle = container.findViewById(ViewIds.ssrq_title_deadline);
        this.itemTitle = container.findViewById(ViewIds.ssrq_title_item);
        this.profitAbilityTitle = container.findViewById(ViewIds.ssrq_profitAbility);
        this.item1 = container.findViewById(ViewIds.ssrq_item1);
        this.item2 = container.findViewById(ViewIds.ssrq_item2);
        this.item3 = container.findViewById(ViewIds.ssrq_item3);
        this.item4 = container.findViewById(ViewIds.ssrq_item4);
        this.item5 = container.findViewById(ViewIds.ssrq_item5);
        this.item6 = container.findViewById(ViewIds.ssrq_item6);
        this.item7 = container.findViewById(ViewIds.ssrq_item7);
        this.operationAbilityTitle = container.findViewById(ViewIds.ssrq_operationAbility);
        this.item8 = container.findViewById(ViewIds.ssrq_item8);
        this.item9 = container.findViewById(ViewIds.ssrq_item9);
        this.item10 = container.findViewById(ViewIds.ssrq_item10);
        this.dpAbilityTitle = container.findViewById(ViewIds.ssrq_dpAbitlity);
        this.item11 = container.findViewById(ViewIds.ssrq_item11);
        this.item12 = container.findViewById(ViewIds.ssrq_item12);

        this.ratioItem13 = container.findViewById(ViewIds.ssrq_item13);
        this.thisYearDeadline = container.findViewById(ViewIds.textView_ssrq_thisydeadline);
        this.thisYearQuarter = container.findViewById(ViewIds.textView_ssrq_thisyq);

        this.thisYearItem1 = container.findViewById(ViewIds.textView_ssrq_this_item1);
        this.thisYearItem2 = container.findViewById(ViewIds.textView_ssrq_this_item2);
        this.thisYearItem3 = container.findViewById(ViewIds.textView_ssrq_this_item3);
        this.thisYearItem4 = container.findViewById(ViewIds.textView_ssrq_this_item4);
        this.thisYearItem5 = container.findViewById(ViewIds.textView_ssrq_this_item5);
        this.thisYearItem6 = container.findViewById(ViewIds.textView_ssrq_this_item6);
        this.thisYearItem7 = container.findViewById(ViewIds.textView_ssrq_this_item7);
        this.thisYearItem8 = container.findViewById(ViewIds.textView_ssrq_this_item8);
        this.thisYearItem9 = container.findViewById(ViewIds.textView_ssrq_this_item9);

        this.thisYearItem10 = container.findViewById(ViewIds.textView_ssrq_this_item10);
        this.thisYearItem11 = container.findViewById(ViewIds.textView_ssrq_this_item11);
        this.thisYearItem12 = container.findViewById(ViewIds.textView_ssrq_this_item12);
        this.thisYearItem13 = container.findViewById(ViewIds.textView_ssrq_this_item13);

        this.lastYearDeadline = container.findViewById(ViewIds.textView_ssrq_lastydeadline);
        this.lastYearQuarter = container.findViewById(ViewIds.textView_ssrq_lastyq);

        this.lastYearItem1 = container.findViewById(ViewIds.textView_ssrq_last_item1);
        this.lastYearItem2 = container.findViewById(ViewIds.textView_ssrq_last_item2);
        this.lastYearItem3 = container.findViewById(ViewIds.textView_ssrq_last_item3);
        this.lastYearItem4 = container.findViewById(ViewIds.textView_ssrq_last_item4);
        this.lastYearItem5 = container.findViewById(ViewIds.textView_ssrq_last_item5);
        this.lastYearItem6 = container.findViewById(ViewIds.textView_ssrq_last_item6);
        this.lastYearItem7 = container.findViewById(ViewIds.textView_ssrq_last_item7);
        this.lastYearItem8 = container.findViewById(ViewIds.textView_ssrq_last_item8);
        this.lastYearItem9 = container.findViewById(ViewIds.textView_ssrq_last_item9);

        this.lastYearItem10 = container.findViewById(ViewIds.textView_ssrq_last_item10);
        this.lastYearItem11 = container.findViewById(ViewIds.textView_ssrq_last_item11);
        this.lastYearItem12 = container.findViewById(ViewIds.textView_ssrq_last_item12);
        this.lastYearItem13 = container.findViewById(ViewIds.textView_ssrq_last_item13);

        this.resultMessage = container.findViewById(ViewIds.textview_ressrq);
        // This is read right after the view is found, before any showState call changes the text,
        // so it holds the layout's own waiting message.
        this.waitingText = this.resultMessage.getText();

        this.topLayout = container.findViewById(ViewIds.linearLayoutTop);
        // Row containers for rows 7 and 13. bindAnnualData shows them and fillQuarterlyData hides
        // them.
        this.item7Layout = container.findViewById(ViewIds.LinearLayout_item7);
        this.item13Layout = container.findViewById(ViewIds.LinearLayout_item13);

        this.divider1 = container.findViewById(ViewIds.verticalDiv1);
        this.divider2 = container.findViewById(ViewIds.verticalDiv2);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager childFM, View container) {

    }

    @Override
    protected void setupListeners(View container) {

    }

    /**
     * Uses views found in bindViews, so it depends on them being bound first. Each divider height
     * is replaced by the scaler's value for the height declared in the layout, and each table text
     * view is passed to scaleTextView.
     */
    @Override
    protected void applyViewStyle(View container, ScreenScaler scaler) {
        // The new height is written into the view's existing LayoutParams object.
        this.divider1.getLayoutParams().height = scaler.scaleHeight(this.divider1.getLayoutParams().height);
        this.divider2.getLayoutParams().height = scaler.scaleHeight(this.divider2.getLayoutParams().height);


        scaler.scaleTextView(deadlineTitle);
        scaler.scaleTextView(itemTitle);
        scaler.scaleTextView(profitAbilityTitle);
        scaler.scaleTextView(item1);
        scaler.scaleTextView(item2);
        scaler.scaleTextView(item3);
        scaler.scaleTextView(item4);
        scaler.scaleTextView(item5);
        scaler.scaleTextView(item6);
        scaler.scaleTextView(item7);
        scaler.scaleTextView(operationAbilityTitle);
        scaler.scaleTextView(item8);
        scaler.scaleTextView(item9);
        scaler.scaleTextView(item10);
        scaler.scaleTextView(dpAbilityTitle);
        scaler.scaleTextView(item11);
        scaler.scaleTextView(item12);
        scaler.scaleTextView(ratioItem13);
        scaler.scaleTextView(thisYearDeadline);
        scaler.scaleTextView(thisYearQuarter);
        scaler.scaleTextView(thisYearItem1);
        scaler.scaleTextView(thisYearItem2);
        scaler.scaleTextView(thisYearItem3);
        scaler.scaleTextView(thisYearItem4);
        scaler.scaleTextView(thisYearItem5);
        scaler.scaleTextView(thisYearItem6);
        scaler.scaleTextView(thisYearItem7);
        scaler.scaleTextView(thisYearItem8);
        scaler.scaleTextView(thisYearItem9);
        scaler.scaleTextView(thisYearItem10);
        scaler.scaleTextView(thisYearItem11);
        scaler.scaleTextView(thisYearItem12);
        scaler.scaleTextView(thisYearItem13);
        scaler.scaleTextView(lastYearDeadline);
        scaler.scaleTextView(lastYearQuarter);
        scaler.scaleTextView(lastYearItem1);
        scaler.scaleTextView(lastYearItem2);
        scaler.scaleTextView(lastYearItem3);
        scaler.scaleTextView(lastYearItem4);
        scaler.scaleTextView(lastYearItem5);
        scaler.scaleTextView(lastYearItem6);
        scaler.scaleTextView(lastYearItem7);
        scaler.scaleTextView(lastYearItem8);
        scaler.scaleTextView(lastYearItem9);
        scaler.scaleTextView(lastYearItem10);
        scaler.scaleTextView(lastYearItem11);
        scaler.scaleTextView(lastYearItem12);
        scaler.scaleTextView(lastYearItem13);
    }
}
