/*
 * Lists withdrawal records in an ExpandableListView as flat group rows with no children. It keeps
 * only records whose currency matches a given filter and whose bank account the callback accepts.
 * Filtering runs once in the constructor, so later changes to the source list or the filter are
 * not seen. Each row shows date, time, amount and status, plus a cancel button for records not
 * marked closed. A cancel tap passes a one-second debounce and the callback's canRequestCancel
 * check before onCancelRequested receives the amount and sequence number.
 */
package garvario.fragment.OrderRequest.FWithdrawalRes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;

import telbeVik.status.DefaultColorTheme;
import telbeVik.format.FWithdrawal.FWithdrawalResEnumType_Garvario;
import telbeVik.format.FWithdrawal.WithdrawalRecord;

public class WithdrawalListAdapter extends ExpandableOrderAdapter {

    // Interface - Provider
    public interface WithdrawalCallback {

        /**
         * Checked on every accepted cancel tap; false drops the request without notice.
         */
        boolean canRequestCancel();

        void onCancelRequested(String amount, String seqNo);

        /**
         * Decides for each record during construction-time filtering whether its bank type and
         * account belong in this list.
         */
        boolean matchesAccount(String bankType, String bankAccount);
    }

    // Fields
    private ArrayList<WithdrawalRecord> filteredItems = null;
    /**
     * Compared by exact string equality with each record's currency display name.
     */
    private String currencyFilter = "";
    private LayoutInflater inflater = null;
    private WithdrawalCallback callback = null;

    public WithdrawalListAdapter(Context context, ExpandableListView expandableListView,
                                 String currencyFilter,
                                 ArrayList<WithdrawalRecord> items, WithdrawalCallback callback) {
        super(context, expandableListView);

        this.context = context;
        this.inflater = LayoutInflater.from(getContext());
        this.currencyFilter = currencyFilter;

        // Must be assigned before filterList runs, because filtering calls callback.matchesAccount
        // for every record that passes the currency check.
        this.callback = callback;

        this.filteredItems = filterList(items);
    }

    private boolean matchesFilter(WithdrawalRecord item) {
        // Compares the display name of the formatted currency, not the raw field, so the filter
        // string must be in that displayed form.
        String currencyValue = ((DefaultColorTheme) item.formatForDisplay(FWithdrawalResEnumType_Garvario.Currency)).getName();

        if (!currencyValue.equals(this.currencyFilter))
            return false;


        String bankType = item.getValue(FWithdrawalResEnumType_Garvario.BankType);
        String bankAccount = item.getValue(FWithdrawalResEnumType_Garvario.BankAccount);

        return this.callback.matchesAccount(bankType, bankAccount);
    }

    private ArrayList<WithdrawalRecord> filterList(ArrayList<WithdrawalRecord> items) {
        // A null source stays null, and getGroupCount then reports 0.
        if (items == null) return null;
        ArrayList<WithdrawalRecord> filteredList = new ArrayList<WithdrawalRecord>();

        for (WithdrawalRecord item : items) {
            if (matchesFilter(item))
                filteredList.add(item);
        }
        return filteredList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * No record has children, so the list has no child rows to request.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Positions index the filtered list, not the list passed to the constructor.
        return this.filteredItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (this.filteredItems != null)
            return this.filteredItems.size();
        return 0;
    }

    private class GroupViewHolder {
        TextView dateView;
        TextView timeView;
        Button cancelButton;
        TextView statusView;
        TextView amountView;
        RelativeLayout containerView;
        LinearLayout contentLayout;
        LinearLayout timeLayout;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        GroupViewHolder holder = null;

        if (convertView == null) {
            holder = new GroupViewHolder();

            convertView = this.inflater.inflate(
                    R.layout.garvario_layout_fragment_order_request_future_withdrawal_res_group,
                    null);
            holder.timeView = (TextView) convertView.findViewById(R.id.fwithdrawal_res_fragment_group_time_tv);
            holder.dateView = (TextView) convertView.findViewById(R.id.fwithdrawal_res_fragment_group_date_tv);
            holder.cancelButton = (Button) convertView.findViewById(R.id.fwithdrawal_res_fragment_group_cancel_btn);
            holder.amountView = (TextView) convertView.findViewById(R.id.fwithdrawal_res_fragment_group_amt_tv);
            holder.containerView = (RelativeLayout) convertView.findViewById(R.id.Layout_groupview);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.Layout_groupviewcontent);
            holder.statusView = (TextView) convertView.findViewById(R.id.fwithdrawal_res_fragment_group_status_tv);
            holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.fwithdrawal_res_fragment_group_time_ll);

            ScreenScaler.getInstance(getContext()).scaleTextView(holder.timeView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.dateView);
            ScreenScaler.getInstance(getContext()).scaleButton(holder.cancelButton);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.amountView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.statusView);
            ScreenScaler.getInstance(getContext()).scaleView(holder.containerView);
            ScreenScaler.getInstance(getContext()).scaleView(holder.contentLayout);
            ScreenScaler.getInstance(getContext()).scaleView(holder.timeLayout);
            ScreenScaler.getInstance(getContext()).scaleView(convertView.findViewById(R.id.adapter_sep1));
            ScreenScaler.getInstance(getContext()).scaleView(convertView.findViewById(R.id.adapter_sep2));

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final WithdrawalRecord record = this.filteredItems.get(groupPosition);

        // Closetrd = 已結案
        boolean lockCancel = record.getValue(FWithdrawalResEnumType_Garvario.Closetrd).equals("N") ? false : true;
        // Any Closetrd value other than "N" locks cancelling. INVISIBLE, unlike GONE, keeps the
        // button's space in the layout, and the setting is applied on every bind because rows are
        // recycled.
        holder.cancelButton.setVisibility(lockCancel ? View.INVISIBLE : View.VISIBLE);

        // 提款日
        TextBinder.bindText(holder.dateView, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Orddt));
        // 時間
        TextBinder.bindText(holder.timeView, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Ordtm));
        // 金額
        TextBinder.bindText(holder.amountView, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Orignamt));

        // When the Code field equals 失敗, the row shows the Text field in place of the code.
        if (record.getValue(FWithdrawalResEnumType_Garvario.Code).equals("失敗"))
            TextBinder.bindText(holder.statusView, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Text));
        else {
            TextBinder.bindText(holder.statusView, record.formatForDisplay(FWithdrawalResEnumType_Garvario.Code));
        }

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {

            // Each listener keeps its own timestamp, and a fresh listener is attached on each
            // bind, so the debounce restarts when the row is rebound.
            long lastClickTime = 0L;

            @Override
            public void onClick(View view) {

                // Ignores a tap within 1000 ms of the last accepted one. After an accepted tap at
                // 5000, a tap at 5800 is dropped without updating the time, and a tap at 6100 is
                // handled. The initial 0 lets the first tap through.
                if (System.currentTimeMillis() - this.lastClickTime <= 1000)
                    return;

                if (WithdrawalListAdapter.this.callback.canRequestCancel()) {
                    // Sends the raw Orignamt field with commas stripped, so "1,000" becomes
                    // "1000", along with the record's Seqno.
                    WithdrawalListAdapter.this.callback.onCancelRequested(
                            record.getValue(FWithdrawalResEnumType_Garvario.Orignamt).replace(",", "").trim(),
                            record.getValue(FWithdrawalResEnumType_Garvario.Seqno)
                    );
                }

                // Recorded even when canRequestCancel refused, so refused taps also start the
                // one-second window.
                this.lastClickTime = System.currentTimeMillis();
            }
        });

        return convertView;
    }
}
