/*
 * Shows withdrawal records as the group rows of an expandable list that has no child rows, each
 * row showing a formatted date, amount and status. Rows reuse their views through a ViewHolder
 * kept in the view tag. Each bind sets the delete button from the record's cancel flag. A tap
 * first asks CancelCheck, then builds an SBUnrealizedGainsRequestParam from the record's cells and
 * opens a WithdrawalConfirmDialog. On confirm, the shared confirmListener sends the apply request
 * through OrderApi and then issues a withdrawal query with a new WithdrawalRequestInfo.
 */
package garvario.fragment.OrderRequest.SBWithdrawalRes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;
import app.base.ExpandableOrderAdapter;
import jaltaNo.OrderApi;
import telbeVik.format.SBWithdrawal.SBWithdrawalResDataEnumType_GarvarioG;
import telbeVik.format.SBWithdrawal.WithdrawalItem;
import telbeVik.format.SBWithdrawal.WithdrawalRequestInfo;
import telbeVik.format.SBWithdrawalApply.SBUnrealizedGainsRequestParam;

class WithdrawalResAdapter extends ExpandableOrderAdapter {
    /**
     * Held as passed in, not copied, and may be null; in that case getGroupCount reports 0 and
     * getGroup returns null.
     */
    private final ArrayList<WithdrawalItem> orders;
    private final LayoutInflater inflater;

    /**
     * Asked on every delete tap; when it returns false the tap does nothing and no dialog opens.
     */
    private final CancelCheck cancelCheck;
    private final OrderApi orderService;


    WithdrawalResAdapter(
            Context context, ExpandableListView expandableListView,
            ArrayList<WithdrawalItem> orders,
            CancelCheck cancelCheck, OrderApi orderService) {
        super(context, expandableListView);

        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.cancelCheck = cancelCheck;
        this.orderService = orderService;

    }

    /**
     * Runs on every bind, including binds of recycled views, so both the button state and the
     * click handler are reset for the record now in the row.
     */
    private void bindDeleteButton(ViewHolder holder, final WithdrawalItem item) {
        // Only an exact, case-sensitive "Y" shows the button; any other value, including an empty
        // one, hides it.
        if (item.getCell(SBWithdrawalResDataEnumType_GarvarioG.CancelFlag).getValue().equals("Y")) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setClickable(true);
            holder.deleteButton.setEnabled(true);
        } else {
            // INVISIBLE keeps the button's space in the row, so the other columns do not shift
            // between cancellable and non-cancellable records.
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }

        // A fresh listener that captures this row's item replaces the one left from the view's
        // previous use, so a recycled row never acts on another record.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCheck.canCancel()) {
                    // Every request built here carries the fixed type "1".
                    String type = "1";

                    // Raw cell values are sent, not the formatted cells used for display
                    // (WdDateFormat, WdAmtFormat).
                    SBUnrealizedGainsRequestParam param = new SBUnrealizedGainsRequestParam();
                    param.currency = item.getCell(SBWithdrawalResDataEnumType_GarvarioG.Curr).getValue();
                    param.wdAmt = item.getCell(SBWithdrawalResDataEnumType_GarvarioG.WdAmt).getValue();
                    param.wdType = type;
                    param.wdDate = item.getCell(SBWithdrawalResDataEnumType_GarvarioG.WdDate).getValue();
                    param.tSeq = item.getCell(SBWithdrawalResDataEnumType_GarvarioG.TSeq).getValue();
                    param.webId = item.getCell(SBWithdrawalResDataEnumType_GarvarioG.WebId).getValue();
                    param.currencyText = item.getCell(SBWithdrawalResDataEnumType_GarvarioG.CurrTXT).getValue();

                    // Every row's dialog gets the same confirmListener; only the param differs per
                    // record.
                    new WithdrawalConfirmDialog(
                            getContext(), confirmListener, param, null
                    ).show();
                }
            }
        });
    }

    /**
     * Shared by all rows. It sends the apply request first and then the withdrawal query, in that
     * order, with a new WithdrawalRequestInfo for the query.
     */
    private final WithdrawalConfirmDialog.ConfirmListener confirmListener = new WithdrawalConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirm(SBUnrealizedGainsRequestParam param) {
            orderService.receiveSBWithdrawalApply(param);
            orderService.receiveSBWithdrawal(new WithdrawalRequestInfo());

        }
    };

    /**
     * Supplied by the owner of the adapter and checked before any dialog is shown.
     */
    public interface CancelCheck {
        boolean canCancel();
    }

    /**
     * Caches the views found once per inflated row, so findViewById is not repeated on reuse.
     */
    private class ViewHolder {
        LinearLayout layout, deleteLayout;

        TextView dateView;

        TextView priceView;

        TextView statusView;

        ImageView iconView;

        Button deleteButton;// Delete dialog button
    }

    /**
     * Groups report zero children, so the list never shows child rows; this returns the index
     * itself.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The index must be within range when orders is non-null.
        return (orders == null) ? null : orders.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return (orders == null) ? 0 : orders.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with a null parent, which is what the InflateParams suppression covers.
            convertView = inflater.inflate(R.layout.cathayg_layout_fragment_order_request_sbwithdrawal_res_group,
                    null);

            holder.layout = (LinearLayout) convertView.findViewById(R.id.LinearLayout);
            holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_sorder_sub_delete);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.sorder_res_activity_expandableListView_group_date_textView);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.sorder_res_activity_expandableListView_group_Price_textView);

            holder.statusView = (TextView) convertView
                    .findViewById(R.id.sorder_res_activity_expandableListView_group_status_textView);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageicon);

            holder.deleteButton = (Button) convertView
                    .findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn);
            // Scaling is applied only to newly inflated views, so a recycled view is never scaled
            // twice.
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.dateView);
            ScreenScaler.getInstance(getContext()).scaleView(holder.iconView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.priceView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.statusView);
            ScreenScaler.getInstance(getContext()).scaleButton(holder.deleteButton);
            ScreenScaler.getInstance(getContext()).scaleView(holder.layout);
            ScreenScaler.getInstance(getContext()).scaleView(holder.deleteLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When orders is null, the group count is 0, so the list makes no call that would reach
        // here.
        final WithdrawalItem item = orders.get(groupPosition);

        TextBinder.bindText(holder.dateView, item.getCell(SBWithdrawalResDataEnumType_GarvarioG.WdDateFormat));
        TextBinder.bindText(holder.priceView, item.getCell(SBWithdrawalResDataEnumType_GarvarioG.WdAmtFormat));
        TextBinder.bindText(holder.statusView, item.getCell(SBWithdrawalResDataEnumType_GarvarioG.StatusMsg));
        // The icon is hidden for every record.
        holder.iconView.setVisibility(View.GONE);

        bindDeleteButton(holder, item);

        return convertView;
    }
}
