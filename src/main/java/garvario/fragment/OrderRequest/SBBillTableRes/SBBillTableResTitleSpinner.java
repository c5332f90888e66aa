/*
 * Offers the six months before the current one in a title spinner and writes the chosen month into
 * the bill or trade params the fragment passed in, depending on the mode given to setUp. A
 * selection strips the year and month characters from the label to form the query key and keeps
 * the full label for display. It calls the listener only after
 * setM_onMBkOrderServiceInterfaceReady(true). The selected position is kept in a static field, so
 * each setUp restores it.
 */
package garvario.fragment.OrderRequest.SBBillTableRes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.garvario.securities.mBroker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import melreRen.ui.component.TitleSpinner;
import melreRen.ui.component.LabeledValue;

import telbeVik.format.SBBillTable.BillTableMonthParams;
import telbeVik.format.SBTrade.PreviousMonthParams;

/**
 *  Custom spinner for SBillTableRes.
 *
 */
public class SBBillTableResTitleSpinner extends TitleSpinner {

    public interface SelectionListener {
        void onTradeItemChanged(PreviousMonthParams item);
        void onBillItemChanged(BillTableMonthParams item);
    }

    /**
     * Static, so the chosen position is shared by every instance and survives view recreation.
     */
    private static int lastSelection = 0;
    private SelectionListener listener = null;
    private Boolean serviceReady = false;
    private SBBillTableResTitleSpinner spinner = null;
    private SBBillTableResFragment.SBillTableResType resType = null;
    private BillTableMonthParams billItem = null;
    private PreviousMonthParams tradeItem = null;

    private final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> viewAdapter, View view, int selection, long id) {
            // Reacts only when the spinner with this id fires.
            if (viewAdapter.getId() == R.id.bill_fragment_spinner) {
                ArrayList<String> tmpList = new ArrayList<String>();
                for (String title : SBBillTableResTitleSpinner.this.getMonthList()) {
                    // Strips the two characters, so yyyy年MM月 becomes yyyyMM. The list is rebuilt
                    // from the clock at the moment of selection.
                    tmpList.add(title.replace("年", "").replace("月", ""));
                }

                if (resType == SBBillTableResFragment.SBillTableResType.SBill) {
                    billItem.yearMonth = tmpList.get(selection);
                    billItem.yearMonthText = getMonthList().get(selection);
                    // The params are updated even when the service is not ready, so the next load
                    // still uses the pick.
                    if (serviceReady) {
                        listener.onBillItemChanged(billItem);
                    }
                }
                else {
                    tradeItem.period = tmpList.get(selection);
                    tradeItem.displayPeriod = getMonthList().get(selection);
                    if (serviceReady) {
                        listener.onTradeItemChanged(tradeItem);
                    }
                }
                SBBillTableResTitleSpinner.lastSelection = selection;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    public SBBillTableResTitleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SimpleDateFormat")
    private ArrayList<String> getMonthList() {
        ArrayList<String> monthList = new ArrayList<String>();
        monthList.clear();

        Date today = new Date();
        Calendar date = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");

        date.setTime(today);
        for (int i = 0; i < 6; i++) {
            date.add(Calendar.MONTH, -1);
            monthList.add(sdf.format(date.getTime()));
        }
        return monthList;
    }

    /**
     * Must be called again whenever the type changes, since resType decides which params a
     * selection updates. The bill and trade params are held as passed, so spinner writes go straight
     * into the fragment's objects.
     */
    public void setUp(SBBillTableResTitleSpinner spinner, SBBillTableResFragment.SBillTableResType type,
            BillTableMonthParams billItem, PreviousMonthParams tradeItem, SelectionListener l) {
        this.spinner = spinner;
        this.resType = type;
        this.billItem = billItem;
        this.tradeItem = tradeItem;
        this.listener = l;
        this.spinner.setOnItemSelectedListener(this.itemSelectedListener);

        ArrayList<LabeledValue> labeledItems = new ArrayList<LabeledValue>();
        // Entry ids run from 1 to 6 in list order, one above each position index.
        int i = 0;
        for (String mon : this.getMonthList()) {
            labeledItems.add(new LabeledValue(++i, mon));
        }
        this.spinner.setAdapterData(labeledItems);
        // Restores the shared position without animation.
        this.spinner.setSelection(lastSelection, false);
    }

    public void setM_onMBkOrderServiceInterfaceReady(Boolean serviceReady) {
        this.serviceReady = serviceReady;
    }

    /**
     * Only swaps the reference; the mode and listener stay as setUp left them.
     */
    public void setResItem(BillTableMonthParams item) {
        this.billItem = item;
    }

    public void setResItem(PreviousMonthParams item) {
        this.tradeItem = item;
    }
}
