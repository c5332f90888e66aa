/*
 * Feeds an expandable list of trade records: each group row summarizes one ResponseRecord, and its
 * single child row lists that same record's detail fields. Both row builders inflate and scale a
 * layout only when no recycled view is offered, and they keep its views in a holder stored as the
 * view's tag. getGroupView assigns the shared groupHolder field before it calls bindBsType and
 * wrapText, which both read it, so those helpers work only while a group row is being bound. A
 * ComNameProvider, when given, can replace the name taken from the record.
 */
package app.order.ui.transaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;
import melreRen.tools.ViewSizer;
import telbeVik.format.FTransaction.FTransactionResDataEnumType_Garvario;
import telbeVik.format.FTransaction.ResponseRecord;

public class FTransactionResAdapter extends ExpandableOrderAdapter {
    /**
     * Optional. When it is null or returns null, the group row falls back to the record's own name
     * field.
     */
    private ComNameProvider comNameProvider = null;

    private LayoutInflater inflater;
    /**
     * Backing rows for both groups and children; a null list yields zero groups.
     */
    private ArrayList<ResponseRecord> items;
    /**
     * Point at the holders of the row bound most recently; each getGroupView or getChildView call
     * reassigns them.
     */
    private GroupViewHolder groupHolder;
    private ChildViewHolder childHolder;

    public FTransactionResAdapter(Context context, ExpandableListView listView, TransactionData data, ArrayList<ResponseRecord> items, ComNameProvider comNameProvider) {
        super(context, listView);
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.comNameProvider = comNameProvider;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child position is ignored because every group has exactly one child, which shows the
        // group's own record.
        return items.get(groupPosition);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation, view lookups and scaling happen only for a new view. A recycled view
            // brings its holder back from its tag, so scaling is not applied a second time.
            childHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_future_transaction_res_child, null);
            childHolder.layout = (RelativeLayout) convertView.findViewById(R.id.Layout_childview);
            childHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_childcontent);
            childHolder.icon = (ImageView) convertView.findViewById(R.id.imageicon);
            childHolder.eType = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_etype_value_textView);
            childHolder.ordQty = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_ordqty_value_textView);
            childHolder.openEffKnd = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_open_effknd_value_textView);
            childHolder.trdQty = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_trdqty_value_textView);
            childHolder.srcType = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_srctype_value_textView);
            childHolder.ordNo = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_ordno_value_textView);
            childHolder.trdTm = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_trdtm_value_textView);

            // ScreenScaler
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childHolder.layout);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(childHolder.icon);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.eType);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.ordQty);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.openEffKnd);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.trdQty);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.srcType);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.ordNo);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(childHolder.trdTm);
            // The title labels are not kept in the holder: they are looked up once, only to be
            // scaled, and no record data is bound to them.
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_etype_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_ordqty_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_open_effknd_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_trdqty_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_srctype_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_ordno_title_textView));
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView((TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandable_list_view_child_trdtm_title_textView));

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        //bind
        ResponseRecord item = items.get(groupPosition);
        // Each detail field is copied from the group's record. TextBinder takes the record's field
        // object rather than a plain string.
        TextBinder.bindText(childHolder.eType, item.getField(FTransactionResDataEnumType_Garvario.Etype));
        TextBinder.bindText(childHolder.ordQty, item.getField(FTransactionResDataEnumType_Garvario.Ordqty));
        TextBinder.bindText(childHolder.openEffKnd, item.getField(FTransactionResDataEnumType_Garvario.OpenAndEffknd));
        TextBinder.bindText(childHolder.trdQty, item.getField(FTransactionResDataEnumType_Garvario.Qty));
        TextBinder.bindText(childHolder.srcType, item.getField(FTransactionResDataEnumType_Garvario.Srctype));
        TextBinder.bindText(childHolder.ordNo, item.getField(FTransactionResDataEnumType_Garvario.Ordno));
        TextBinder.bindText(childHolder.trdTm, item.getField(FTransactionResDataEnumType_Garvario.Trdtm));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One detail row per group; getChild and getChildView rely on this when they ignore the
        // child position.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return (items == null) ? 0 : items.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_future_transaction_res_group, null);
            groupHolder.layout = (RelativeLayout) convertView.findViewById(R.id.Layout_groupview);
            groupHolder.bsTypeLayout = (LinearLayout) convertView.findViewById(R.id.LinearLayout_Bstype);
            groupHolder.leg1BsType = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandableListView_group_leg1bstype_textView);
            groupHolder.leg2BsType = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandableListView_group_leg2bstype_textView);
            groupHolder.comName = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandableListView_group_comname_textView);
            groupHolder.avgPrice = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandableListView_group_avgprice_textView);
            groupHolder.trdQty = (TextView) convertView.findViewById(R.id.ftransaction_res_activity_expandableListView_group_trdqty_textView);
            groupHolder.icon = (ImageView) convertView.findViewById(R.id.imageicon);

            //  ScaleView
            ScreenScaler.getInstance(getLayoutResId()).scaleView(groupHolder.layout);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(groupHolder.bsTypeLayout);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(groupHolder.leg1BsType);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(groupHolder.leg2BsType);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(groupHolder.comName);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(groupHolder.avgPrice);
            ScreenScaler.getInstance(getLayoutResId()).scaleTextView(groupHolder.trdQty);
            ScreenScaler.getInstance(getLayoutResId()).scaleView(groupHolder.icon);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        //bind
        ResponseRecord item = items.get(groupPosition);
        // The leg-1 label must be bound before bindBsType runs, because that method reads the
        // label's text back and may rewrite it.
        TextBinder.bindText(groupHolder.leg1BsType, item.getField(FTransactionResDataEnumType_Garvario.Leg1ps));
        bindBsType(item);

        // The provider is asked twice, once to test for null and once for the text. A provider
        // name goes through setFormattedText at a scaled width of 75, while the record's own name
        // goes through wrapText at the same width.
        if (comNameProvider != null && comNameProvider.getComName(groupPosition, item) != null) {
            String finalName = comNameProvider.getComName(groupPosition, item);
            groupHolder.comName.setText(finalName);
            setFormattedText(groupHolder.comName, finalName, ScreenScaler.getInstance(getLayoutResId()).scaleWidth(75.0));
            groupHolder.comName.invalidate();
        } else {
            TextBinder.bindText(groupHolder.comName, item.getField(FTransactionResDataEnumType_Garvario.Comname));
            wrapText(groupHolder.comName, item, ScreenScaler.getInstance(getLayoutResId()).scaleWidth(75.0));
        }

        // HaveLegs is compared as the text "true". Multi-leg records show the combined leg price,
        // wrapped at a scaled width of 40; single-leg records show the leg-1 price unwrapped.
        if (item.getField(FTransactionResDataEnumType_Garvario.HaveLegs).getValue().equals("true")) {
            TextBinder.bindText(groupHolder.avgPrice, item.getField(FTransactionResDataEnumType_Garvario.Leg1AndLeg2price));
            wrapText(groupHolder.avgPrice, item, ScreenScaler.getInstance(getLayoutResId()).scaleWidth(40.0));
        } else {
            TextBinder.bindText(groupHolder.avgPrice, item.getField(FTransactionResDataEnumType_Garvario.Leg1trdprc1));
        }

        TextBinder.bindText(groupHolder.trdQty, item.getField(FTransactionResDataEnumType_Garvario.Qty));

        // The icon shows only while the group is collapsed.
        groupHolder.icon.setVisibility((isExpanded ? View.GONE : View.VISIBLE));
        return convertView;
    }

    /**
     * Holds a group row's views so that rebinding skips findViewById; it is stored as the row
     * view's tag.
     */
    private class GroupViewHolder {
        RelativeLayout layout;
        LinearLayout bsTypeLayout;
        TextView leg1BsType;
        TextView leg2BsType;
        TextView comName;
        TextView avgPrice;
        TextView trdQty;
        ImageView icon;
    }

    /**
     * Same role for the detail row. The contentLayout field is looked up but never scaled or bound
     * here.
     */
    private class ChildViewHolder {
        RelativeLayout layout;
        LinearLayout contentLayout;
        TextView ordQty;
        TextView openEffKnd;
        TextView trdQty;
        TextView srcType;
        TextView ordNo;
        TextView trdTm;
        TextView eType;
        ImageView icon;
    }

    /**
     * Lets the caller supply a display name per group; returning null keeps the record's own name.
     */
    public interface ComNameProvider {
        public String getComName(int groupPosition, ResponseRecord item);

    }

    public interface TransactionData {
    }

    /**
     * Rewrites the leg labels using the first character of the order type. The order-type value
     * and each label it rewrites must be non-empty, because substring(0,1) throws on empty text.
     */
    private void bindBsType(ResponseRecord item)
    {
        String type = item.getField(FTransactionResDataEnumType_Garvario.Ordtype).getValue().substring(0,1);
        // Multi-leg records show the second label, bound from Leg2ps; single-leg records hide it.
        if(item.getField(FTransactionResDataEnumType_Garvario.HaveLegs).getValue().equals("true"))
        {
            groupHolder.leg2BsType.setVisibility(View.VISIBLE);
            TextBinder.bindText(groupHolder.leg2BsType, item.getField(FTransactionResDataEnumType_Garvario.Leg2ps));
            // For the one order-type text checked here, the labels keep their bound text
            // unchanged.
            if(item.getField(FTransactionResDataEnumType_Garvario.Ordtype).getValue().equals("限價"))
                return;
            // Each label becomes the order-type character followed by its own first character.
            // Example: with type X and a label reading PQ, the label becomes XP.
            groupHolder.leg1BsType.setText(type+groupHolder.leg1BsType.getText().toString().substring(0,1));
            groupHolder.leg2BsType.setText(type+groupHolder.leg2BsType.getText().toString().substring(0,1));
        }
        else
        {
            groupHolder.leg2BsType.setVisibility(View.GONE);
            if(item.getField(FTransactionResDataEnumType_Garvario.Ordtype).getValue().equals("限價"))
                return;
            groupHolder.leg1BsType.setText(type+groupHolder.leg1BsType.getText().toString().substring(0,1));
        }
    }

    // Breaks long names and leg prices onto two lines, then fits the text size to the width
    private void wrapText(TextView target_textView, ResponseRecord item , Integer width) {
        // Empty text leaves the view untouched, and the text-size fit below is skipped as well.
        String str = target_textView.getText().toString() != null ? target_textView.getText().toString() : "";

        if (str == null || str.isEmpty())
            return;

        StringBuffer insertBuffer = new StringBuffer(str);

        // The price view, and any name of a multi-leg record, is split before its first slash.
        if (target_textView == groupHolder.avgPrice || item.getField(FTransactionResDataEnumType_Garvario.HaveLegs).getValue().equals("true")) {
            try {
                // With no slash, indexOf returns -1 and insert throws; the catch leaves the text
                // whole.
                int position = insertBuffer.indexOf("/");
                insertBuffer.insert(position, "\n");
            } catch (Exception e) {

            }
        } else {
            // Futures names of 12 or more characters break before their tail. If the
            // second-to-last character is in the range 1 to 126, the break goes before the last
            // four characters; otherwise it goes before the last two. Example: ABCDEFGH1234 has
            // '3' in that position, so it becomes ABCDEFGH with 1234 on the next line.
            if (item.getField(FTransactionResDataEnumType_Garvario.Comtype).getValue().equals("futures"))
            {
                if(insertBuffer.length() < 12)
                    ;
                else {
                    char checkc = insertBuffer.charAt(insertBuffer.length() - 2);


                    if (checkc > 0 && checkc < 127)
                        insertBuffer.insert(insertBuffer.length() -4, "\n");
                    else
                        insertBuffer.insert(insertBuffer.length() -2, "\n");
                }
            }
            else
            {
                // Other names of 16 or more characters split at the midpoint: a 20-character name
                // breaks after its tenth character.
                if(insertBuffer.length() < 16)
                    ;
                else
                    insertBuffer.insert(insertBuffer.length()/2, "\n");
            }
        }


        // The view's text is replaced with the split version. Then the adapter's scaler, the
        // target width and the values 13.0 and 11.0 go to ViewSizer.fitTextSize.
        target_textView.setText(insertBuffer);

        ViewSizer.fitTextSize(ScreenScaler.getInstance(getLayoutResId()), target_textView,
                width, 13.0, 11.0);
    }
}
