/*
 * Feeds an ExpandableListView with one flat row per withdrawal record and no children. A row is
 * inflated and scaled only when the list offers no view to reuse. Every call, new or reused,
 * rebinds the five text cells through bind, which reads each field of the record by its
 * CysaLiaResDataEnumType_GarvarioG key.
 */
package app.cysalia.res;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;
import telbeVik.format.CysaLia.CysaLiaResDataEnumType_GarvarioG;
import telbeVik.format.CysaLia.WithdrawalData;

/**
 * One row per withdrawal record: application date, withdrawal date, currency, status and, under 出金, amount.
 * Rows have no detail child.
 */
class CysaLiaResAdapter extends ExpandableOrderAdapter {

    private final LayoutInflater inflater;
    /**
     * The caller's list as passed in; the group count and each row are read from it on every call.
     */
    private final ArrayList<WithdrawalData> records;

    CysaLiaResAdapter(Context context, ExpandableListView listView, ArrayList<WithdrawalData> records) {
        super(context, listView);
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    @Override
    public int getGroupCount() {
        return records.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With zero children, expanding a group shows nothing, so getChild and getChildView have
        // no content to give.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return records.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Scaling happens only here, on a fresh inflate, so a reused row is not scaled a
            // second time.
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_future_hwithdrawal_res_group, null);
            // The same views WithdrawalResAdapter (2055) scales in this row layout.
            ScreenScaler scaler = ScreenScaler.getInstance(getContext());
            for (int id : new int[] {R.id.Layout_groupview, R.id.LinearLayout, R.id.linearLayout_time, R.id.linearLayout_currency, R.id.imageicon}) {
                scaler.scaleView(convertView.findViewById(id));
            }
            for (int id : new int[] {R.id.fhwithdrawal_res_date_tv, R.id.fhwithdrawal_res_time_tv, R.id.fhwithdrawal_res_currency_tv, R.id.fhwithdrawal_res_deposit_tv, R.id.fhwithdrawal_res_withdrawal_tv}) {
                scaler.scaleTextView((TextView) convertView.findViewById(id));
            }
        }
        // Rebound on every call, because a reused row still shows the texts of the record it held
        // before.
        WithdrawalData data = records.get(groupPosition);
        bind(convertView, R.id.fhwithdrawal_res_date_tv, data, CysaLiaResDataEnumType_GarvarioG.WdAplyDateFormat);
        bind(convertView, R.id.fhwithdrawal_res_time_tv, data, CysaLiaResDataEnumType_GarvarioG.WdDateFormat);
        bind(convertView, R.id.fhwithdrawal_res_currency_tv, data, CysaLiaResDataEnumType_GarvarioG.CurrTXT);
        // The status message goes into the cell under the deposit header, which the fragment
        // relabels as status.
        bind(convertView, R.id.fhwithdrawal_res_deposit_tv, data, CysaLiaResDataEnumType_GarvarioG.StatusMsg);
        bind(convertView, R.id.fhwithdrawal_res_withdrawal_tv, data, CysaLiaResDataEnumType_GarvarioG.WdAmtFormat);
        return convertView;
    }

    /**
     * Looks the cell up by id in the given row and sets the field's text through TextBinder.
     */
    private void bind(View row, int viewId, WithdrawalData data, CysaLiaResDataEnumType_GarvarioG field) {
        TextBinder.bindText((TextView) row.findViewById(viewId), data.getValue(field));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Hands back whatever view it was given, possibly null; with no children the list has no
        // child row to build.
        return convertView;
    }
}
