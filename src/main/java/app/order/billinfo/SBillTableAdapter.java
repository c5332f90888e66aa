/*
 * Feeds an ExpandableListView from a BillTable: each detail record becomes one group row with a
 * short summary, and every group has exactly one child that shows the full record. The list calls
 * getGroupCount, then getGroupView and getChildView by position, and both view methods read the
 * record at that group position from the same billTable. Each row's views are looked up and scaled
 * with ScreenScaler once, when the row is inflated, and then cached in a holder stored as the
 * view's tag, so a recycled row only rebinds text. The child row holds three panels, and the
 * record's ttypename label decides which one is visible.
 */
package app.order.billinfo;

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

import util.log.Logger;

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;
import melreRen.tools.ViewSizer;

import telbeVik.format.SBillTable.BillTable;
import telbeVik.format.SBillTable.SBillTableResDetailData;
import telbeVik.format.SBillTable.SBillTableResDetailDataEnumType_Garvario;
import telbeVik.status.DefaultColorTheme;

/**
 * ExpandableListAdapter that shows the rows of a stock bill table.
 */

class SBillTableAdapter extends ExpandableOrderAdapter {

    /**
     * Source of every row; the group position is also the index into its detail list. When it is
     * null, getGroupCount reports 0 and getGroup and getChild return null, so the list shows no
     * rows. In the shown code it is assigned only in the constructor.
     */
    private BillTable billTable = null;

    /**
     * Created once from the adapter's context and shared by getGroupView and getChildView for
     * inflating new rows.
     */
    private final LayoutInflater inflater;

    /**
     * Constructor.
     *
     * @param context      Pass in the context.
     * @param parentView   Pass in the view.
     * @param billTable    The bill table to display.
     */
    public SBillTableAdapter(Context context, ExpandableListView parentView, BillTable billTable) {

        // The base adapter receives the context and the list first, so super.getContext() on the
        // next line already has a context to return.
        super(context, parentView);
        this.billTable = billTable;
        this.inflater = LayoutInflater.from(super.getContext());

    }

    /**
     * Returns the record at groupPosition and ignores childPosition, because getChildrenCount
     * gives each group only one child.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        if (billTable == null) {

            return null;

        }

        // each group has a single child that shows the same detail row
        try {

            // Any exception from this lookup, such as asking for position 5 of a three-record
            // list, is caught below, so the list gets null rather than an exception.
            return billTable.getDetails().get(groupPosition);

        } catch (Exception ex) {

            // The failure is logged and swallowed; callers must be ready for a null item.
            Logger.d("RDLog:", ex);

            return null;
        }

    }

    /**
     * Builds or reuses the detail row for one record. Inflation passes a null root, which is what
     * the lint suppression covers, so the list lays out the row itself. The row holds three panels
     * that share most fields; one panel is made visible per bind, and only the value views of that
     * panel get new text.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildHolder holder;

        // Only a freshly inflated view pays for the findViewById lookups and scaling below; a
        // recycled view goes to the else branch and takes its cached holder.
        if (convertView == null) {

            holder = new ChildHolder();
            // The child layout is inflated with no parent, so layout parameters from the list
            // apply to the returned view.
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_bill_table_res_child, null);

            holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_childview);
            holder.childContentLayout = (LinearLayout) convertView.findViewById(R.id.layout_childcontent);

            holder.iconImage = (ImageView) convertView.findViewById(R.id.imageicon);
            // Outer containers and the icon are scaled here, once per inflated view.
            ScreenScaler.getInstance(super.getContext()).scaleView(holder.childLayout);
            ScreenScaler.getInstance(super.getContext()).scaleView(holder.iconImage);
            ScreenScaler.getInstance(super.getContext()).scaleView(holder.childContentLayout);

            // block for the default (cn) layout-----------------------------------
            holder.cnLayout = (LinearLayout) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_linearlayout_cn);
            // Title and value views of the default panel come in pairs; both are kept in the
            // holder, but getChildView only ever writes to the value views.
            holder.cnTradePriceValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_tradeprice_value_textView);
            holder.cnTradePriceTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_tradprice_title_textView);
            holder.cnTradeMoneyValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_trademoney_value_textView);
            holder.cnTradeMoneyTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_trademoney_title_textView);
            holder.cnFeeValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_fee_value_textView);
            holder.cnFeeTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_fee_title_textView);
            holder.cnTaxValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_tax_value_textView);
            holder.cnTaxTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_tax_title_textView);
            holder.cnInTaxValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_intax_value_textView);
            holder.cnInTaxTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_intax_title_textView);
            holder.cnDseqValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_dseq_value_textView);
            holder.cnDseqTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_dseq_title_textView);
            holder.cnNotesValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_notes_value_textView);
            holder.cnNotesTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_notes_title_textView);
            holder.cnCurrencyValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_currency_value_textView);
            holder.cnCurrencyTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_currency_title_textView);
            // Every TextView of the panel, titles included, is scaled in this block; a view added
            // to the layout is not passed through ScreenScaler unless it is also looked up and
            // scaled here.
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnTradePriceValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnTradePriceTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnTradeMoneyValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnTradeMoneyTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnFeeValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnFeeTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnTaxTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnTaxValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnInTaxValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnInTaxTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnDseqValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnDseqTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnNotesValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnNotesTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnCurrencyTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.cnCurrencyValue);

            // block for 融資 (cr)-------------------------------------
            holder.crLayout = (LinearLayout) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_linearlayout_cr);
            // The cr panel repeats the default panel's pairs and adds cramt, interest and pamt
            // pairs.
            holder.crTradePriceValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_tradeprice_value_textView);
            holder.crTradePriceTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_tradeprice_title_textView);
            holder.crTradeMoneyValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_trademoney_value_textView);
            holder.crTradeMoneyTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_trademoney_title_textView);
            holder.crFeeValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_fee_value_textView);
            holder.crFeeTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_fee_title_textView);
            holder.crTaxValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_tax_value_textView);
            holder.crTaxTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_tax_title_textView);
            holder.crCrAmtValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_cramt_p_value_textView);
            holder.crCrAmtTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_cramt_p_title_textView);
            holder.crInterestValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_interest_value_textView);
            holder.crInterestTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_interest_title_textView);
            holder.crPAmtValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_pamt_value_textView);
            holder.crPAmtTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_pamt_title_textView);
            holder.crInTaxValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_intax_value_textView);
            holder.crInTaxTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_intax_title_textView);
            holder.crDseqValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_dseq_value_textView);
            holder.crDseqTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_dseq_title_textView);
            holder.crNotesValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_notes_value_textView);
            holder.crNotesTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_notes_title_textView);
            holder.crCurrencyValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_currency_value_textView);
            holder.crCurrencyTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_currency_title_textView);
            // Same once-per-inflation scaling as the default panel, covering each cr title and
            // value.
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crTradePriceValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crTradePriceTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crTradeMoneyValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crTradeMoneyTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crFeeValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crFeeTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crTaxValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crTaxTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crCrAmtValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crCrAmtTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crInterestValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crInterestTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crPAmtValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crPAmtTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crInTaxValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crInTaxTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crDseqValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crDseqTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crNotesValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crNotesTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crCurrencyTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.crCurrencyValue);

            // block for 融券 (db)--------------------------------------
            holder.dbLayout = (LinearLayout) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_linearlayout_db);
            // The db panel's ids do not share one pattern: some carry a db segment and others,
            // such as the gtamt and dnamt_d ids, do not, so each id needs checking on its own when
            // fields change.
            holder.dbTradePriceValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_tradeprice_db_value_textView);
            holder.dbTradeMoneyValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_trademoney_db_value_textView);
            holder.dbFeeValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_fee_value_textView);
            holder.dbTaxValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_tax_value_textView);
            holder.dbGtAmtValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_gtamt_value_textView);
            holder.dbDnAmtValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_dnamt_d_value_textView);
            holder.dbNotesValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_notes_value_textView);
            holder.dbDlFeeValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_dlfee_value_textView);
            holder.dbDseqValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_dseq_value_textView);
            holder.dbDbFeeValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_dbfee_value_textView);
            holder.dbTradePriceTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_tradprice_db_title_textView);
            holder.dbTradeMoneyTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_trademoney_db_title_textView);
            holder.dbFeeTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_fee_title_textView);
            holder.dbTaxTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_tax_title_textView);
            holder.dbGtAmtTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_gtamt_title_textView);
            holder.dbDnAmtTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_dnamt_d_title_textView);
            holder.dbNotesTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_notes_title_textView);
            holder.dbDlFeeTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_dlfee_title_textView);
            holder.dbDseqTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_dseq_title_textView);
            holder.dbDbFeeTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_dbfee_title_textView);
            holder.dbInTaxValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_intax_value_textView);
            holder.dbInTaxTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_intax_title_textView);
            holder.dbCurrencyValue = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_currency_value_textView);
            holder.dbCurrencyTitle = (TextView) convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_currency_title_textView);
            // Values are scaled first and titles after; the order has no effect here because each
            // call handles one view.
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbTradePriceValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbTradeMoneyValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbFeeValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbTaxValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbGtAmtValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbDnAmtValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbNotesValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbDlFeeValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbDseqValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbDbFeeValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbTradePriceTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbTradeMoneyTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbFeeTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbTaxTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbGtAmtTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbDnAmtTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbNotesTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbDlFeeTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbDseqTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbDbFeeTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbInTaxValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbInTaxTitle);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbCurrencyValue);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.dbCurrencyTitle);

            // Storing the holder as the tag is what lets the else branch recover it on reuse.
            convertView.setTag(holder);

        } else {

            // The tag is cast straight to ChildHolder, so only views inflated by this method can
            // come back here.
            holder = (ChildHolder) convertView.getTag();

        }

        // The ttypename cell is read as a DefaultColorTheme, and its getName() label drives the
        // branch below through exact string equality, so any label other than the two tested
        // strings falls to the default panel.
        final String ttypeName = ((DefaultColorTheme) billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.ttypename, groupPosition)).getName();

        //如果是融資
        if (ttypeName.equals("融資")) {

            // Each branch sets all three panels' visibility, not only the one it shows, because a
            // recycled view may still have another panel visible from its previous record; a view
            // last bound to a "融券" row and reused for a "融資" row would otherwise show both panels.
            holder.dbLayout.setVisibility(View.GONE);
            holder.crLayout.setVisibility(View.VISIBLE);
            holder.cnLayout.setVisibility(View.GONE);

            // Each value comes from billTable.getDetailValue for one enum key at this group
            // position, and TextBinder.bindText puts it into the matching value view.
            TextBinder.bindText(holder.crTradePriceValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.mprice, groupPosition));
            TextBinder.bindText(holder.crTradeMoneyValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.mamt, groupPosition));
            TextBinder.bindText(holder.crFeeValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.fee, groupPosition));
            TextBinder.bindText(holder.crTaxValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.tax, groupPosition));
            // cramt, interest and pamt are bound only in this panel.
            TextBinder.bindText(holder.crCrAmtValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.cramt, groupPosition));
            TextBinder.bindText(holder.crInterestValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.interest, groupPosition));
            TextBinder.bindText(holder.crPAmtValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.pamt, groupPosition));
            TextBinder.bindText(holder.crInTaxValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.intax, groupPosition));
            TextBinder.bindText(holder.crDseqValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.dseq, groupPosition));
            // memo feeds the notes view in all three panels.
            TextBinder.bindText(holder.crNotesValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.memo, groupPosition));

            TextBinder.bindText(holder.crCurrencyValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.currency, groupPosition));

        } else

            //如果是融券
            if (ttypeName.equals("融券")) {

                // A "融券" label shows only the db panel.
                holder.dbLayout.setVisibility(View.VISIBLE);
                holder.crLayout.setVisibility(View.GONE);
                holder.cnLayout.setVisibility(View.GONE);

                TextBinder.bindText(holder.dbTradePriceValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.mprice, groupPosition));
                TextBinder.bindText(holder.dbTradeMoneyValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.mamt, groupPosition));
                TextBinder.bindText(holder.dbFeeValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.fee, groupPosition));
                TextBinder.bindText(holder.dbTaxValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.tax, groupPosition));
                // gtamt, dnamt_d, dbfee and dlfee are bound only in this panel, which binds no
                // cramt, interest or pamt.
                TextBinder.bindText(holder.dbGtAmtValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.gtamt, groupPosition));
                TextBinder.bindText(holder.dbDnAmtValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.dnamt_d, groupPosition));
                TextBinder.bindText(holder.dbDbFeeValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.dbfee, groupPosition));
                TextBinder.bindText(holder.dbDlFeeValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.dlfee, groupPosition));
                TextBinder.bindText(holder.dbInTaxValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.intax, groupPosition));
                TextBinder.bindText(holder.dbDseqValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.dseq, groupPosition));
                TextBinder.bindText(holder.dbNotesValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.memo, groupPosition));

                TextBinder.bindText(holder.dbCurrencyValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.currency, groupPosition));

            } else {

                // Any other label, including an empty one, shows the default panel, which binds
                // only the keys that all three panels share: mprice, mamt, fee, tax, intax, dseq,
                // memo and currency.
                holder.dbLayout.setVisibility(View.GONE);
                holder.crLayout.setVisibility(View.GONE);
                holder.cnLayout.setVisibility(View.VISIBLE);

                TextBinder.bindText(holder.cnTradePriceValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.mprice, groupPosition));
                TextBinder.bindText(holder.cnTradeMoneyValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.mamt, groupPosition));
                TextBinder.bindText(holder.cnFeeValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.fee, groupPosition));
                TextBinder.bindText(holder.cnTaxValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.tax, groupPosition));
                TextBinder.bindText(holder.cnInTaxValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.intax, groupPosition));
                TextBinder.bindText(holder.cnDseqValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.dseq, groupPosition));
                TextBinder.bindText(holder.cnNotesValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.memo, groupPosition));

                TextBinder.bindText(holder.cnCurrencyValue, billTable.getDetailValue(SBillTableResDetailDataEnumType_Garvario.currency, groupPosition));
            }

        // Returns the recycled view when one was given, otherwise the newly inflated one; either
        // way the holder is attached as its tag.
        return convertView;

    }

    /**
     * Each group has exactly one child, so expanding a row always reveals a single detail panel.
     * The count is 1 even when billTable is null, since this method never reads the table.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        return 1;
    }

    /**
     * Gives the same record as getChild for that position, with the same null and logged-exception
     * fallbacks.
     */
    @Override
    public Object getGroup(int groupPosition) {

        if (billTable == null) {

            return null;

        }

        try {

            // An out-of-range position throws inside the list lookup and ends in the catch below.
            return billTable.getDetails().get(groupPosition);

        } catch (Exception ex) {

            Logger.d("RDLog:", ex);

            return null;
        }

    }

    /**
     * Number of detail records, which is also the number of group rows; 0 when the table is null.
     */
    @Override
    public int getGroupCount() {

        if (billTable == null) {

            return 0;

        }

        // The suppression covers assigning the result of getDetails() to a typed list; this
        // adapter reads its elements as SBillTableResDetailData.
        @SuppressWarnings("unchecked")
        ArrayList<SBillTableResDetailData> billTableResDetailDatas = billTable.getDetails();

        // If getDetails() returned null, size() would throw; the catch logs that and reports 0, so
        // the list shows no rows.
        try {

            return billTableResDetailDatas.size();

        } catch (Exception ex) {

            Logger.d("RDLog:", ex);

            return 0;

        }

    }

    /**
     * Builds or reuses the summary row for one record: trade type, stock name, date, net amount
     * and quantity, then sizes the row by the length of the stock name. Like getChildView it
     * inflates with a null root and caches its views in a holder set as the tag.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        final GroupHolder holder;

        // Lookups and scaling run only for a freshly inflated view.
        if (convertView == null) {

            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_bill_table_res_group, null);

            // Layout Attr
            holder.tradeTypeText = (TextView) convertView.findViewById(R.id.sbilllist_res_activity_tradetype_group_category_textView);
            holder.stockNameText = (TextView) convertView.findViewById(R.id.sbilllist_res_activity_stockname_group_category_textView);
            holder.tradeDateText = (TextView) convertView.findViewById(R.id.sbilllist_res_activity_tradedate_group_category_textView);
            holder.netAmountText = (TextView) convertView.findViewById(R.id.sbilllist_res_activity_stocknetamt_group_category_textView);
            holder.tradeQtyText = (TextView) convertView.findViewById(R.id.sbilllist_res_activity_tradeqty_group_category_textView);

            holder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_groupview);
            holder.groupContentLayout = (LinearLayout) convertView.findViewById(R.id.Layout_groupviewcontent);
            holder.nameAndTypeLayout = (LinearLayout) convertView.findViewById(R.id.sbilllist_res_activity_stocknm_and_ttype);

            // Text views and containers are scaled here once, while the row height set through
            // ViewSizer at the end of the method is applied on every bind, because it depends on
            // the stock name now shown.
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.tradeTypeText);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.stockNameText);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.tradeDateText);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.netAmountText);
            ScreenScaler.getInstance(super.getContext()).scaleTextView(holder.tradeQtyText);
            ScreenScaler.getInstance(super.getContext()).scaleView(holder.groupLayout);
            ScreenScaler.getInstance(super.getContext()).scaleView(holder.groupContentLayout);
            ScreenScaler.getInstance(super.getContext()).scaleView(holder.nameAndTypeLayout);

            // The icon is looked up after the other views but scaled the same way.
            holder.iconImage = (ImageView) convertView.findViewById(R.id.imageicon);

            ScreenScaler.getInstance(super.getContext()).scaleView(holder.iconImage);
            convertView.setTag(holder);
        } else {

            // A recycled group view brings back its holder; the tag is cast straight to
            // GroupHolder.
            holder = (GroupHolder) convertView.getTag();
        }

        // set content value
        SBillTableResDetailData billTableResDetailData = (SBillTableResDetailData) billTable.getDetails().get(groupPosition);

        // The record is taken straight from getDetails() by position, and each summary column
        // shows its toCell value for one enum key.
        TextBinder.bindText(holder.tradeTypeText, billTableResDetailData.toCell(SBillTableResDetailDataEnumType_Garvario.bstypename));
        TextBinder.bindText(holder.stockNameText, billTableResDetailData.toCell(SBillTableResDetailDataEnumType_Garvario.stocknm));
        // The date column uses the mdateOnlyMontyAndDay key rather than the full trade date.
        TextBinder.bindText(holder.tradeDateText, billTableResDetailData.toCell(SBillTableResDetailDataEnumType_Garvario.mdateOnlyMontyAndDay));
        TextBinder.bindText(holder.netAmountText, billTableResDetailData.toCell(SBillTableResDetailDataEnumType_Garvario.netamt));
        TextBinder.bindText(holder.tradeQtyText, billTableResDetailData.toCell(SBillTableResDetailDataEnumType_Garvario.mqty));

        // The icon shows only while the group is collapsed and is hidden once it expands; both
        // states are set because the view may be recycled from a row in the other state.
        if (isExpanded == true) {

            holder.iconImage.setVisibility(View.GONE);

        } else {

            holder.iconImage.setVisibility(View.VISIBLE);
        }


        // Scaler for this context, passed to ViewSizer so the sizes below are worked out in scaled
        // units.
        ScreenScaler screenScaler = ScreenScaler.getInstance(super.context);
        // a long stock name gets a taller row split into more lines
        final boolean isLongName = ViewSizer.isLongText(holder.stockNameText.getText().toString());

        // The long-name test reads the text just bound above, so it must come after bindText. A
        // long name sets a row height of 52 and gives the name scaleHeight(52) divided by 4; a
        // short one uses 40 and scaleHeight(40) divided by 2.
        if(isLongName){

            // The true flag passed here matches the long-name case; the other branch passes false.
            ViewSizer.resizeRow(screenScaler, holder.groupLayout, holder.stockNameText, holder.tradeTypeText, 52, true);
            // The name's width is scaleWidth(56) minus scaleWidth(7) in both branches; only the
            // height differs.
            ViewSizer.fitTextView(screenScaler, holder.stockNameText, screenScaler.scaleWidth(56d)-screenScaler.scaleWidth(7d),screenScaler.scaleHeight(52d) / 4 , 13d, 8d);

        }else{

            ViewSizer.resizeRow(screenScaler, holder.groupLayout, holder.stockNameText, holder.tradeTypeText, 40, false);
            // Same call as the long branch, with the 40 height and half of it for the name.
            ViewSizer.fitTextView(screenScaler, holder.stockNameText, screenScaler.scaleWidth(56d)-screenScaler.scaleWidth(7d),screenScaler.scaleHeight(40d) / 2 , 13d, 8d);
        }

        // The trade type text gets the full scaleWidth(56) and half the chosen row height:
        // scaleHeight(40)/2 for a short name, scaleHeight(52)/2 for a long one. It sits after the
        // branch so both cases share one call.
        ViewSizer.fitTextView(screenScaler, holder.tradeTypeText, screenScaler.scaleWidth(56d),screenScaler.scaleHeight(isLongName ? 52d : 40d) / 2 , 13d, 8d);

        return convertView;

    }

    /**
     * Caches the views of one child row across recycling: the outer containers, the icon and three
     * panels, each with its title and value views.
     */
    private class ChildHolder {

        /**
         * Scaled once at inflation, together with the content layout and icon.
         */
        RelativeLayout childLayout;

        LinearLayout childContentLayout;

        ImageView iconImage;

        //cn

        LinearLayout cnLayout;

        /**
         * Default panel views, shown for any label other than the two tested in getChildView.
         */
        TextView cnTradePriceTitle;
        TextView cnTradePriceValue;

        TextView cnTradeMoneyTitle;
        TextView cnTradeMoneyValue;

        TextView cnFeeTitle;
        TextView cnFeeValue;

        TextView cnTaxTitle;
        TextView cnTaxValue;

        TextView cnNotesTitle;
        TextView cnNotesValue;

        TextView cnInTaxTitle;
        TextView cnInTaxValue;

        TextView cnDseqTitle;
        TextView cnDseqValue;

        TextView cnCurrencyValue;
        TextView cnCurrencyTitle;

        //cr

        LinearLayout crLayout;

        /**
         * cr panel views, shown when the label is "融資".
         */
        TextView crTradePriceTitle;
        TextView crTradePriceValue;

        TextView crTradeMoneyTitle;
        TextView crTradeMoneyValue;

        TextView crFeeTitle;
        TextView crFeeValue;

        TextView crTaxTitle;
        TextView crTaxValue;

        /**
         * These three pairs exist only in the cr panel.
         */
        TextView crCrAmtTitle;
        TextView crCrAmtValue;

        TextView crInterestTitle;
        TextView crInterestValue;

        TextView crNotesTitle;
        TextView crNotesValue;

        TextView crPAmtValue;
        TextView crPAmtTitle;

        TextView crInTaxValue;
        TextView crInTaxTitle;

        TextView crCurrencyValue;
        TextView crCurrencyTitle;

        TextView crDseqValue;
        TextView crDseqTitle;

        //db

        LinearLayout dbLayout;

        /**
         * db panel views, shown when the label is "融券"; titles and values are declared interleaved
         * rather than in pairs.
         */
        TextView dbTradePriceValue;
        TextView dbTradeMoneyValue;

        TextView dbFeeValue;
        TextView dbTaxValue;

        /**
         * gtamt, dnamt_d, dbfee and dlfee exist only in this panel.
         */
        TextView dbGtAmtValue;
        TextView dbDnAmtValue;

        TextView dbNotesValue;
        TextView dbDseqTitle;

        TextView dbDbFeeTitle;
        TextView dbTradePriceTitle;

        TextView dbTradeMoneyTitle;
        TextView dbFeeTitle;

        TextView dbTaxTitle;
        TextView dbGtAmtTitle;

        TextView dbDnAmtTitle;
        TextView dbNotesTitle;

        TextView dbDseqValue;
        TextView dbDbFeeValue;

        TextView dbDlFeeTitle;
        TextView dbDlFeeValue;

        TextView dbInTaxValue;
        TextView dbInTaxTitle;

        TextView dbCurrencyValue;
        TextView dbCurrencyTitle;
    }

    /**
     * Caches the views of one group row and is stored as the tag of each inflated group view.
     */
    private class GroupHolder {

        /**
         * Scaled at inflation and also resized through ViewSizer on every bind.
         */
        RelativeLayout groupLayout;
        LinearLayout groupContentLayout;
        TextView tradeDateText;

        /**
         * Its text is bound before the long-name test, which reads it back.
         */
        TextView stockNameText;
        TextView tradeTypeText;
        TextView netAmountText;
        TextView tradeQtyText;
        /**
         * Shown while the group is collapsed and hidden while it is expanded.
         */
        ImageView iconImage;

        /**
         * Only scaled at inflation and not changed afterwards.
         */
        LinearLayout nameAndTypeLayout;
    }
}
