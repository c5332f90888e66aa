/*
 * Feeds a stock inventory result into an ExpandableListView. Each detail record becomes one group
 * row, and each group has exactly one child row. The group row shows the stock name plus the
 * current cash, day-trade sell, odd-lot, financing and short quantities. The child row stacks up
 * to four sections (cash, financing, short, odd lot), each inflated from one shared section layout
 * and shown only when one of its quantities parses as a nonzero integer. Both row kinds look up
 * and scale their widgets once per inflated view, then rebind values from the inventory on every
 * call. Tapping a visible section passes that row's detail, a trade type and an order type to the
 * ItemClickListener given at construction.
 */
package app.order.inventory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.base.ExpandableOrderAdapter;

import app.layout.ScreenScaler;

import util.log.Logger;

import garvario.ui.component.TextBinder;

import melreRen.tools.ViewSizer;

import telbeVik.format.SInventory.SInventoryResDetailDataEnumType_Garvario;
import telbeVik.format.SInventory.InventoryDetailData;
import telbeVik.format.SInventory.InventoryResult;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;

/**
 * Every layout in this class is inflated with a null parent, which the InflateParams lint check
 * flags, so the warning is suppressed for the whole class. With no parent at inflation time, the
 * layout_ attributes on each inflated root are not turned into layout params then. The container
 * the view is later added to supplies its default params instead.
 */
@SuppressLint("InflateParams")
class InventoryExpandableAdapter extends ExpandableOrderAdapter
{
    /**
     * Built once in the constructor and reused for every group view, child view, section view and
     * divider this adapter inflates.
     */
    private LayoutInflater   inflater;
    /**
     * Receives taps on child sections. It is stored as given, so a null listener is accepted here
     * and shows up as a NullPointerException only when a section is tapped.
     */
    private ItemClickListener listener;
    /**
     * Scratch reference to the holder of the group view currently being bound. It is reassigned on
     * every getGroupView call, so it belongs to no single row and only means something during that
     * call.
     */
    private GroupViewHolder  groupHolder;
    /**
     * Scratch reference to the holder of the child view currently being bound. Like groupHolder,
     * it is reassigned on every getChildView call and belongs to no single row.
     */
    private ChildViewHolder  childHolder;
    /**
     * Source of every displayed value and of the list sizes. Only getGroupCount and getGroup check
     * it for null. With a null result the group count is zero, so the list has no rows to bind.
     */
    private InventoryResult  inventory;

    // ----------------------------------------------------
    // 當點擊股票庫存列表的時候, 列表呼叫的 Interface.
    // ----------------------------------------------------
    public interface ItemClickListener
    {
        /**
         * Called from the child sections' click handlers. It receives the group's detail object
         * and a TTypes value: normal for cash and odd lot, self_financing for financing,
         * self_financingbill for short. It also receives an ETypes value: oddlot_trade for the
         * odd-lot section, full_trade for the other three.
         */
        public abstract void onItemClick(final InventoryDetailData detail, final UserDefine_Garvario.TTypes tradeBuy, final UserDefine_Garvario.ETypes etype);
    }
    // ----------------------------------------------------
    public InventoryExpandableAdapter(Context context, ExpandableListView listView, ItemClickListener listener, InventoryResult inventory)
    {
        super(context, listView);
        this.listener = listener;

        // getLayoutResId() is passed where LayoutInflater.from expects a Context. The same call
        // later feeds ScreenScaler.getInstance and getString, so it acts as this adapter's context
        // throughout.
        inflater = LayoutInflater.from(getLayoutResId());
        // The result is kept by reference, not copied, so values changed on this object afterwards
        // are read on the next bind.
        this.inventory = inventory;
    }
    //  ---------------------------------------
    //  判斷取得的字串數值是否為null or 0 .
    //  ---------------------------------------
    public boolean isZeroQty(Object orgValue)
    {
        // Treats a quantity as zero unless it parses as a nonzero int. Two input types are read: a
        // DefaultColorTheme through its getName() text, and a String directly. Any other type
        // leaves i at 0 and so counts as zero. Examples: "0" gives true, "1500" gives false, "-3"
        // gives false because only exact zero counts.
        int i = 0;
        String qty = "";
        try {
            // Class names are compared as strings rather than with instanceof, so only the exact
            // DefaultColorTheme class takes this branch. A subclass instance falls through both
            // branches and is reported as zero.
            if (DefaultColorTheme.class.getName().equals(orgValue.getClass().getName())) {
                qty = ((DefaultColorTheme) orgValue).getName();
                i = Integer.parseInt(qty);
            } else if (String.class.getName().equals(orgValue.getClass().getName())) {
                qty = (String) orgValue;
                i = Integer.parseInt(qty);
            }
        } catch (Exception e) {
            // Any exception ends here and returns true. Examples are a null orgValue failing at
            // getClass(), or text such as "abc" or "1.5" failing Integer.parseInt. A field that
            // cannot be parsed therefore counts as empty and can hide its whole section in
            // getChildView.
            Logger.d("RDLog:",e);
            return true;
        }
        //  --->给予回传值.
        return (i == 0);
    }
    /**
     * Cash section test: true only when all seven cash fields are zero by isZeroQty. The seven
     * include osdtqty, which the cash section shows as its day-trade sell value. The && chain
     * stops at the first nonzero field; for example ycnqty "0" and obcnqty "200" returns false
     * after two parses.
     */
    private boolean isCnZero(int position)
    {
        return isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.ycnqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.obcnqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.oscnqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mbcnqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mscnqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.osdtqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currcnqty, position));
    }
    /**
     * Financing section test over its six fields. There is no day-trade sell field here, matching
     * the financing section, whose day-trade sell pair is hidden.
     */
    private boolean isCrZero(int position)
    {
        return isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.ycrqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.obcrqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.oscrqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mbcrqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mscrqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currcrqty, position));
    }
    /**
     * Short section test with the same shape as isCrZero, applied to the six db fields. It returns
     * true only when every one of them is zero by isZeroQty.
     */
    private boolean isDbZero(int position)
    {
        return isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.ydbqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.obdbqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.osdbqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mbdbqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.msdbqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currdbqty, position));
    }
    /**
     * Odd-lot section test over the six od fields. getChildView calls it up to four times for one
     * bind (in three divider conditions and in the odd-lot block), and each call parses the fields
     * again.
     */
    private boolean isOdZero(int position)
    {
        return isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.yodqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.obodqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.osodqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mbodqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.msodqty, position)) &&
                isZeroQty(inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currodqty, position));
    }

    /**
     * Ignores childPosition, since each group has one child whose data is the group's own detail
     * object, the same one getGroup returns. Unlike getGroup, it reads inventory without a null
     * check. A null inventory makes the group count zero, so no child is requested in that case.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return inventory.getDetails().get(groupPosition);
    }

    /**
     * Each group always has exactly one child: the stacked section view that getChildView builds.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        return 1;
    }

    /**
     * With no result object this returns null instead of touching getDetails().
     */
    @Override
    public Object getGroup(int groupPosition)
    {
        // 找不到資料.
        if (inventory == null) return null;

        // 得回 INVENTORY 結果物件.
        return inventory.getDetails().get(groupPosition);
    }

    /**
     * One group row per detail record, and zero when no result was supplied.
     */
    @Override
    public int getGroupCount()
    {
        // 找不到資料.
        if (inventory == null) return 0;

        // 得回 INVENTORY 結果物件數量.
        return inventory.getDetails().size();
    }

    /**
     * Binds one holding's summary row. Widget lookup and scaling happen only when a new view is
     * inflated. Every value below them is rebound on every call, so a recycled row never keeps
     * another group's text or arrow state.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // ----------------------------------------------------------
        // 當目前暫收的檢視是空的時候, 初始化畫面並且快取畫面元件.
        // ----------------------------------------------------------
        if (convertView == null)
        {
            // ----------------------------
            // 初始化畫面元件暫存物件.
            // ----------------------------
            groupHolder = new GroupViewHolder();

            // ----------------------------
            // 得到組成員的畫面.
            // ----------------------------
            convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_inventory_res_group, null);
            // Lookups are stored in the holder, which is then tagged on the view, so later binds
            // of a recycled row skip findViewById.
            groupHolder.imageIcon       = (ImageView)       convertView.findViewById(R.id.imageicon);
            groupHolder.contentLayout   = (LinearLayout)    convertView.findViewById(R.id.groupviewcontext);
            groupHolder.topLayout       = (LinearLayout)    convertView.findViewById(R.id.sinvenstory_groupview_top);
            groupHolder.bottomLayout    = (LinearLayout)    convertView.findViewById(R.id.sinvenstory_groupview_bottom);
            groupHolder.stockName       = (TextView)        convertView.findViewById(R.id.sinventory_res_activity_expandableListView_group_Stocknm_textView);
            groupHolder.cashQty         = (TextView)        convertView.findViewById(R.id.tv_Shares_n_Cn);
            groupHolder.dayTradeSellQty = (TextView)        convertView.findViewById(R.id.tv_OsDtQty);
            groupHolder.oddLotQty       = (TextView)        convertView.findViewById(R.id.tv_Shares_n_Od);
            groupHolder.financingQty    = (TextView)        convertView.findViewById(R.id.tv_Shares_n_Cr);
            groupHolder.shortQty        = (TextView)        convertView.findViewById(R.id.tv_Shares_n_Db);
            /*****縮放*****/
            ScreenScaler.getInstance(getLayoutResId()).scaleText(groupHolder.cashQty);
            // Text sizes of the five quantity fields and the stock name are scaled once per
            // inflated view. A recycled row keeps whatever sizes were set here.
            ScreenScaler.getInstance(getLayoutResId()).scaleText(groupHolder.dayTradeSellQty);
            ScreenScaler.getInstance(getLayoutResId()).scaleText(groupHolder.financingQty);
            ScreenScaler.getInstance(getLayoutResId()).scaleText(groupHolder.oddLotQty);
            ScreenScaler.getInstance(getLayoutResId()).scaleText(groupHolder.shortQty);

            ScreenScaler.getInstance(getLayoutResId()).scaleText(groupHolder.stockName);

            // Layout scaling covers the group's containers and arrow icon. One more container is
            // looked up by id only for this call and is not kept in the holder.
            ScreenScaler.getInstance(getLayoutResId()).scaleLayout(groupHolder.contentLayout);
            ScreenScaler.getInstance(getLayoutResId()).scaleLayout(groupHolder.imageIcon);
            ScreenScaler.getInstance(getLayoutResId()).scaleLayout(groupHolder.topLayout);
            ScreenScaler.getInstance(getLayoutResId()).scaleLayout(groupHolder.bottomLayout);
            // Scaled once here; nothing in the bind block touches this container again.
            ScreenScaler.getInstance(getLayoutResId()).scaleLayout(convertView.findViewById(R.id.sinventory_res_activity_expandableListView_group_content));
            // ----------------------------
            // convertView 快取 groupHolder.
            // ----------------------------
            convertView.setTag(groupHolder);
        }
        else
            groupHolder = (GroupViewHolder) convertView.getTag();

        {
            // 顯示股票名稱.
            TextBinder.bindText(groupHolder.stockName, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.Stocknm, groupPosition));
            // Name fitting runs on every bind because names differ in length between groups. This
            // scaler instance comes from the inherited context field, while the one passed to
            // fitTextWidth comes from getLayoutResId().
            ScreenScaler s = ScreenScaler.getInstance(context);
            // The target width is the scaled value of 68 minus the scaled value of 7, computed as
            // two separate scaleWidth calls rather than by scaling their difference once.
            double maxW = s.scaleWidth(68) - s.scaleWidth(7);
            // Runs after the name text is bound, so it works on the current group's name. It is
            // called with the computed width and the arguments 13 and 8.
            ViewSizer.fitTextWidth(ScreenScaler.getInstance(getLayoutResId()) , groupHolder.stockName , maxW , 13 , 8);
            // 顯示現股股數.
            TextBinder.bindText(groupHolder.cashQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currcnqty, groupPosition));
            // 顯示當沖出售股數.
            TextBinder.bindText(groupHolder.dayTradeSellQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.osdtqty, groupPosition));
            // 顯示零股股數.
            TextBinder.bindText(groupHolder.oddLotQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currodqty, groupPosition));
            // 顯示融資股數.
            TextBinder.bindText(groupHolder.financingQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currcrqty, groupPosition));
            // 顯示融券股數.
            TextBinder.bindText(groupHolder.shortQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currdbqty, groupPosition));
            // -------------------------------------------------------------------------------
            // 當群組的子物件開啟或者關閉的時候, 把箭頭是否要隱藏的功能.
            // -------------------------------------------------------------------------------
            groupHolder.imageIcon.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        }

        // ----------------------------
        // 回傳畫面.
        // ----------------------------
        return convertView;

     }
    // -------------------------------
    // 股票庫存明細畫面.
    // -------------------------------
    private class ChildViewHolder
    {
        // =======================
        // 庫存股票資料顯示
        // =======================
        LinearLayout contentLayout;
        /**
         * Dividers are separate inflated views placed between sections: cashDivider after cash,
         * financingDivider after financing, shortDivider after short. The odd-lot section is
         * always last and so has no divider of its own.
         */
        View cashDivider, financingDivider, shortDivider;
        // 現股 (整 or DayTrade)
        View cashView;
        /**
         * Clickable container of the cash section; getChildView sets its click handler again on
         * every bind.
         */
        LinearLayout cashContent;
        /**
         * All four sections inflate the same section layout, so the same ids (tv_ObQty, tv_MsQty
         * and so on) are found inside each section's own view. That gives four independent widget
         * sets with parallel field names.
         */
        TextView cashStatus, cashYesterdayQtyText, cashYesterdayQty, cashTodayQtyText, cashTodayQty,
                cashObQtyText, cashOsQtyText, cashObQty, cashOsQty, cashMbQtyText, cashMsQtyText, cashMbQty, cashMsQty,
                cashDayTradeSellText, cashDayTradeSell;
        // 融資
        View financingView;
        /**
         * Financing section widgets. Its day-trade sell pair is hidden when the view is inflated.
         */
        LinearLayout financingContent;
        TextView financingStatus, financingYesterdayQtyText, financingYesterdayQty, financingTodayQtyText, financingTodayQty,
                financingObQtyText, financingOsQtyText, financingObQty, financingOsQty, financingMbQtyText, financingMsQtyText, financingMbQty, financingMsQty,
                financingDayTradeSellText, financingDayTradeSell;
        // 融券
        View shortView;
        /**
         * Short section widgets. Like financing, its day-trade sell pair is hidden when the view
         * is inflated.
         */
        LinearLayout shortContent;
        TextView shortStatus, shortYesterdayQtyText, shortYesterdayQty, shortTodayQtyText, shortTodayQty,
                shortObQtyText, shortOsQtyText, shortObQty, shortOsQty, shortMbQtyText, shortMsQtyText, shortMbQty, shortMsQty,
                shortDayTradeSellText, shortDayTradeSell;
        // 現股 (零股)
        View oddLotView;
        /**
         * Odd-lot section widgets. This section also hides its day-trade sell pair and uses its
         * own yesterday and today labels.
         */
        LinearLayout oddLotContent;
        TextView oddLotStatus, oddLotYesterdayQtyText, oddLotYesterdayQty, oddLotTodayQtyText, oddLotTodayQty,
                oddLotObQtyText, oddLotOsQtyText, oddLotObQty, oddLotOsQty, oddLotMbQtyText, oddLotMsQtyText, oddLotMbQty, oddLotMsQty,
                oddLotDayTradeSellText, oddLotDayTradeSell;
        /**
         * Arrow icon from the child layout itself. It is looked up and scaled once, and no later
         * bind in this adapter changes it.
         */
        ImageView imageIcon;
    }

    // ---------------------
    // 股票庫存群組畫面.
    // ---------------------
    private class GroupViewHolder
    {
        /**
         * Summary widgets of one group row. They are filled when the row is inflated and reused
         * when the list recycles it.
         */
        ImageView     imageIcon;
        LinearLayout  contentLayout, topLayout, bottomLayout;
        /**
         * Each quantity TextView shows the current (curr) quantity of one category, except
         * dayTradeSellQty, which shows osdtqty.
         */
        TextView      stockName, cashQty, dayTradeSellQty, oddLotQty, financingQty, shortQty;
    }

    /**
     * Builds one group's detail view. The content container is refilled on every bind with only
     * the sections whose fields are not all zero. The order is fixed (cash, financing, short, odd
     * lot), with a divider only between two shown sections. Section views, dividers and fixed
     * labels are created once per inflated child view, and click handlers are set again on each
     * bind.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
{
    // =======================================================================
    // 當目前暫收的檢視是空的時候, 初始化畫面並且快取畫面元件.
    // =======================================================================
    if (convertView == null) {
        // -------------------------------
        // 初始化畫面元件暫存物件.
        // -------------------------------
        childHolder = new ChildViewHolder();
        // -------------------------------
        // 得到組成員的畫面.
        // -------------------------------
        convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_inventory_res_child, null);
        // ----------------------
        // --> 股票庫存
        // ----------------------
        childHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.Layout_childviewContent);

        // ----------------------
        // --> 現股 (整 or DayTrade)
        // ----------------------

        // --> 載入 ETYPE 畫面.
        childHolder.cashView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_inventory_res_child_etype, null, false);
        // Lookups go through cashView, not convertView, because the section is not attached to the
        // child layout yet. Its ids are also shared with the other three sections.
        childHolder.cashContent = (LinearLayout) childHolder.cashView.findViewById(R.id.sinventory_content_linearlayout);
        childHolder.cashStatus = (TextView) childHolder.cashView.findViewById(R.id.tv_etype_Status);
        childHolder.cashYesterdayQtyText = (TextView) childHolder.cashView.findViewById(R.id.tv_Shares_y_Text);
        childHolder.cashYesterdayQty = (TextView) childHolder.cashView.findViewById(R.id.tv_Shares_y);
        childHolder.cashObQtyText = (TextView) childHolder.cashView.findViewById(R.id.tv_ObQty_Text);
        childHolder.cashOsQtyText = (TextView) childHolder.cashView.findViewById(R.id.tv_OsQty_Text);
        childHolder.cashObQty = (TextView) childHolder.cashView.findViewById(R.id.tv_ObQty);
        childHolder.cashOsQty = (TextView) childHolder.cashView.findViewById(R.id.tv_OsQty);
        childHolder.cashMbQtyText = (TextView) childHolder.cashView.findViewById(R.id.tv_MbQty_Text);
        childHolder.cashMsQtyText = (TextView) childHolder.cashView.findViewById(R.id.tv_MsQty_Text);
        childHolder.cashMbQty = (TextView) childHolder.cashView.findViewById(R.id.tv_MbQty);
        childHolder.cashMsQty = (TextView) childHolder.cashView.findViewById(R.id.tv_MsQty);
        // These two are looked up later than in the other sections, but each field is found by its
        // own id, so the order has no effect.
        childHolder.cashTodayQtyText = (TextView) childHolder.cashView.findViewById(R.id.tv_Shares_n_Text);
        childHolder.cashTodayQty = (TextView) childHolder.cashView.findViewById(R.id.tv_Shares_n);
        childHolder.cashDayTradeSellText = (TextView) childHolder.cashView.findViewById(R.id.tv_DtradeSell_Text);
        childHolder.cashDayTradeSell = (TextView) childHolder.cashView.findViewById(R.id.tv_DtradeSell);
        // ---------------------
        // 資料內容.
        // ---------------------
        TextBinder.bindText(childHolder.cashStatus, getLayoutResId().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_current));
        /***縮放***/
        ScreenScaler.getInstance(getLayoutResId()).scaleLayout(childHolder.cashContent);
        // The section title bound just above is fixed text, so it is set once per inflation rather
        // than per group. Only quantities are rebound later.
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashStatus);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashYesterdayQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashYesterdayQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashTodayQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashTodayQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashObQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashOsQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashOsQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashObQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashMbQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashMsQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashMsQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashMbQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashDayTradeSellText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.cashDayTradeSell);

        // ----------------------
        // --> 融資
        // ----------------------

        // --> 載入 ETYPE 畫面.
        childHolder.financingView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_inventory_res_child_etype, null, false);
        // Financing lookups mirror the cash ones, made against this section's own inflated copy of
        // the shared layout.
        childHolder.financingContent = (LinearLayout) childHolder.financingView.findViewById(R.id.sinventory_content_linearlayout);
        childHolder.financingStatus = (TextView) childHolder.financingView.findViewById(R.id.tv_etype_Status);
        childHolder.financingYesterdayQtyText = (TextView) childHolder.financingView.findViewById(R.id.tv_Shares_y_Text);
        childHolder.financingYesterdayQty = (TextView) childHolder.financingView.findViewById(R.id.tv_Shares_y);
        childHolder.financingTodayQtyText = (TextView) childHolder.financingView.findViewById(R.id.tv_Shares_n_Text);
        childHolder.financingTodayQty = (TextView) childHolder.financingView.findViewById(R.id.tv_Shares_n);
        childHolder.financingObQtyText = (TextView) childHolder.financingView.findViewById(R.id.tv_ObQty_Text);
        childHolder.financingOsQtyText = (TextView) childHolder.financingView.findViewById(R.id.tv_OsQty_Text);
        childHolder.financingObQty = (TextView) childHolder.financingView.findViewById(R.id.tv_ObQty);
        childHolder.financingOsQty = (TextView) childHolder.financingView.findViewById(R.id.tv_OsQty);
        childHolder.financingMbQtyText = (TextView) childHolder.financingView.findViewById(R.id.tv_MbQty_Text);
        childHolder.financingMsQtyText = (TextView) childHolder.financingView.findViewById(R.id.tv_MsQty_Text);
        childHolder.financingMbQty = (TextView) childHolder.financingView.findViewById(R.id.tv_MbQty);
        childHolder.financingMsQty = (TextView) childHolder.financingView.findViewById(R.id.tv_MsQty);
        childHolder.financingDayTradeSellText = (TextView) childHolder.financingView.findViewById(R.id.tv_DtradeSell_Text);
        childHolder.financingDayTradeSell = (TextView) childHolder.financingView.findViewById(R.id.tv_DtradeSell);
        // ---------------------
        // 資料內容.
        // ---------------------
        TextBinder.bindText(childHolder.financingStatus, getLayoutResId().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_financebuy));
        /**縮放**/
        ScreenScaler.getInstance(getLayoutResId()).scaleLayout(childHolder.financingContent);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingStatus);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingYesterdayQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingYesterdayQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingTodayQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingTodayQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingObQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingOsQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingOsQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingObQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingMbQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingMsQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingMsQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingMbQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingDayTradeSellText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.financingDayTradeSell);
        /*隱藏沒有用的欄位*/
        childHolder.financingDayTradeSellText.setVisibility(View.GONE);
        // The day-trade sell pair is hidden for financing. getChildView never fills these widgets,
        // so only the cash section displays osdtqty.
        childHolder.financingDayTradeSell.setVisibility(View.GONE);

        // ----------------------
        // --> 融券
        // ----------------------

        // --> 載入 ETYPE 畫面.
        childHolder.shortView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_inventory_res_child_etype, null, false);
        // Short section lookups, again resolving the shared ids inside shortView only.
        childHolder.shortContent = (LinearLayout) childHolder.shortView.findViewById(R.id.sinventory_content_linearlayout);
        childHolder.shortStatus = (TextView) childHolder.shortView.findViewById(R.id.tv_etype_Status);
        childHolder.shortYesterdayQtyText = (TextView) childHolder.shortView.findViewById(R.id.tv_Shares_y_Text);
        childHolder.shortYesterdayQty = (TextView) childHolder.shortView.findViewById(R.id.tv_Shares_y);
        childHolder.shortTodayQtyText = (TextView) childHolder.shortView.findViewById(R.id.tv_Shares_n_Text);
        childHolder.shortTodayQty = (TextView) childHolder.shortView.findViewById(R.id.tv_Shares_n);
        childHolder.shortObQtyText = (TextView) childHolder.shortView.findViewById(R.id.tv_ObQty_Text);
        childHolder.shortOsQtyText = (TextView) childHolder.shortView.findViewById(R.id.tv_OsQty_Text);
        childHolder.shortObQty = (TextView) childHolder.shortView.findViewById(R.id.tv_ObQty);
        childHolder.shortOsQty = (TextView) childHolder.shortView.findViewById(R.id.tv_OsQty);
        childHolder.shortMbQtyText = (TextView) childHolder.shortView.findViewById(R.id.tv_MbQty_Text);
        childHolder.shortMsQtyText = (TextView) childHolder.shortView.findViewById(R.id.tv_MsQty_Text);
        childHolder.shortMbQty = (TextView) childHolder.shortView.findViewById(R.id.tv_MbQty);
        childHolder.shortMsQty = (TextView) childHolder.shortView.findViewById(R.id.tv_MsQty);
        childHolder.shortDayTradeSellText = (TextView) childHolder.shortView.findViewById(R.id.tv_DtradeSell_Text);
        childHolder.shortDayTradeSell = (TextView) childHolder.shortView.findViewById(R.id.tv_DtradeSell);
        // ---------------------
        // 資料內容.
        // ---------------------
        TextBinder.bindText(childHolder.shortStatus, getLayoutResId().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_financebillbuy));
        /**縮放**/
        ScreenScaler.getInstance(getLayoutResId()).scaleLayout(childHolder.shortContent);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortStatus);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortYesterdayQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortYesterdayQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortTodayQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortTodayQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortObQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortOsQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortOsQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortObQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortMbQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortMsQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortMsQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortMbQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortDayTradeSellText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.shortDayTradeSell);
        // ----------------------
        // 隱藏沒有用的欄位
        // ----------------------
        childHolder.shortDayTradeSellText.setVisibility(View.GONE);
        // The short section hides its day-trade sell pair as well. The short block in getChildView
        // binds only the six db fields.
        childHolder.shortDayTradeSell.setVisibility(View.GONE);

        // ----------------------
        // --> 現股 (零股)
        // ----------------------

        // --> 載入 ETYPE 畫面.
        childHolder.oddLotView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_inventory_res_child_etype, null, false);
        // Odd-lot section lookups, resolving the shared ids inside oddLotView only.
        childHolder.oddLotContent = (LinearLayout) childHolder.oddLotView.findViewById(R.id.sinventory_content_linearlayout);
        childHolder.oddLotStatus = (TextView) childHolder.oddLotView.findViewById(R.id.tv_etype_Status);
        childHolder.oddLotYesterdayQtyText = (TextView) childHolder.oddLotView.findViewById(R.id.tv_Shares_y_Text);
        childHolder.oddLotYesterdayQty = (TextView) childHolder.oddLotView.findViewById(R.id.tv_Shares_y);
        childHolder.oddLotTodayQtyText = (TextView) childHolder.oddLotView.findViewById(R.id.tv_Shares_n_Text);
        childHolder.oddLotTodayQty = (TextView) childHolder.oddLotView.findViewById(R.id.tv_Shares_n);
        childHolder.oddLotObQtyText = (TextView) childHolder.oddLotView.findViewById(R.id.tv_ObQty_Text);
        childHolder.oddLotOsQtyText = (TextView) childHolder.oddLotView.findViewById(R.id.tv_OsQty_Text);
        childHolder.oddLotObQty = (TextView) childHolder.oddLotView.findViewById(R.id.tv_ObQty);
        childHolder.oddLotOsQty = (TextView) childHolder.oddLotView.findViewById(R.id.tv_OsQty);
        childHolder.oddLotMbQtyText = (TextView) childHolder.oddLotView.findViewById(R.id.tv_MbQty_Text);
        childHolder.oddLotMsQtyText = (TextView) childHolder.oddLotView.findViewById(R.id.tv_MsQty_Text);
        childHolder.oddLotMbQty = (TextView) childHolder.oddLotView.findViewById(R.id.tv_MbQty);
        childHolder.oddLotMsQty = (TextView) childHolder.oddLotView.findViewById(R.id.tv_MsQty);
        childHolder.oddLotDayTradeSellText = (TextView) childHolder.oddLotView.findViewById(R.id.tv_DtradeSell_Text);
        childHolder.oddLotDayTradeSell = (TextView) childHolder.oddLotView.findViewById(R.id.tv_DtradeSell);
        // ---------------------
        // 資料內容.
        // ---------------------
        TextBinder.bindText(childHolder.oddLotStatus, getLayoutResId().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_Oddlot));
        // The odd-lot section swaps in its own yesterday and today label strings. The other three
        // sections keep the labels defined in the layout.
        TextBinder.bindText(childHolder.oddLotYesterdayQtyText, getLayoutResId().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_yesQty_lot));
        // Labels are set before scaling, and like the title they stay fixed across binds.
        TextBinder.bindText(childHolder.oddLotTodayQtyText, getLayoutResId().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_todayQty_lot));
        /**縮放**/
        ScreenScaler.getInstance(getLayoutResId()).scaleLayout(childHolder.oddLotContent);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotStatus);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotYesterdayQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotYesterdayQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotTodayQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotTodayQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotObQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotOsQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotOsQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotObQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotMbQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotMsQtyText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotMsQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotMbQty);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotDayTradeSellText);
        ScreenScaler.getInstance(getLayoutResId()).scaleText(childHolder.oddLotDayTradeSell);
        /*隱藏不會用到的欄位*/
        childHolder.oddLotDayTradeSellText.setVisibility(View.GONE);
        // Odd lot hides its day-trade sell pair too, which leaves cash as the only section showing
        // that row.
        childHolder.oddLotDayTradeSell.setVisibility(View.GONE);
        // ----------------------------
        // 初始化分隔線條.
        // ----------------------------
        childHolder.financingDivider = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_inventory_res_child_dividerview, null, false);
        // Each divider is its own inflated instance because a View can have only one parent at a
        // time. One shared divider could not sit in two places in the content container.
        childHolder.shortDivider = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_inventory_res_child_dividerview, null, false);
        // Only three dividers exist because at most three gaps can appear between four sections.
        childHolder.cashDivider = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_inventory_res_child_dividerview, null, false);
        // ----------------------------
        // --> Image
        // ----------------------------
        childHolder.imageIcon = (ImageView) convertView.findViewById(R.id.imageicon);
        /**縮放**/
        ScreenScaler.getInstance(getLayoutResId()).scaleLayout(childHolder.imageIcon);

        // ----------------------------
        // convertView 快取 childHolder.
        // ----------------------------
        convertView.setTag(childHolder);
    }
    else
        // -------------------------------
        // 取得画面元件快取.
        // -------------------------------
        childHolder = (ChildViewHolder) convertView.getTag();

    // -------------------------------
    // 這邉要清除畫面上的所有的元件.
    // -------------------------------
    childHolder.contentLayout.removeAllViews();
    // =====================================================================================
    // 取得這個 POSITION 的明細資料物件實體.
    // =====================================================================================
    final InventoryDetailData detail = inventory.getDetails().get(groupPosition);

    // =======================================================================
    // 當現股數量不全為零的時候, 才顯示這個表格資料.
    // =======================================================================
    if (!isCnZero(groupPosition)) {
        // This addView depends on the removeAllViews call above. On a recycled child view this
        // section may still be attached from the previous group. Adding a view that already has a
        // parent throws IllegalStateException.
        childHolder.contentLayout.addView(childHolder.cashView);
        /* 賦值 */
        TextBinder.bindText(childHolder.cashYesterdayQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.ycnqty, groupPosition));
        // The cash block binds the same seven fields that isCnZero checks, so whichever field was
        // nonzero is visible here.
        TextBinder.bindText(childHolder.cashObQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.obcnqty, groupPosition));
        TextBinder.bindText(childHolder.cashOsQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.oscnqty, groupPosition));
        TextBinder.bindText(childHolder.cashMbQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mbcnqty, groupPosition));
        TextBinder.bindText(childHolder.cashMsQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mscnqty, groupPosition));
        TextBinder.bindText(childHolder.cashTodayQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currcnqty, groupPosition));
        // osdtqty appears both here and in the group row's day-trade sell column. Divider example:
        // with cash and odd lot nonzero and financing and short zero, the content becomes
        // cashView, cashDivider, oddLotView. The cash divider test passes through isOdZero, while
        // the financing and short blocks add nothing.
        TextBinder.bindText(childHolder.cashDayTradeSell, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.osdtqty, groupPosition));
        // 現股後方的分隔線, 只有在融資、融券或零股任一不為零的時候才加入.
        if (!isCrZero(groupPosition) || !isDbZero(groupPosition) || !isOdZero(groupPosition))
            childHolder.contentLayout.addView(childHolder.cashDivider);
        //現股買賣
        childHolder.cashContent.setOnClickListener(new View.OnClickListener() {

            // A new handler is set on every bind so it captures this call's detail. A recycled
            // section would otherwise keep the handler, and the detail, of the group it last
            // showed.
            @Override
            public void onClick(View v) {
                // Cash section reports a normal trade type with full_trade for this holding.
                listener.onItemClick(detail, UserDefine_Garvario.TTypes.normal, UserDefine_Garvario.ETypes.full_trade);
            }
        });
    }
    // =======================================================================
    // 當融資為零, 則不需要顯示以下的子群組資料
    // =======================================================================
    if (!isCrZero(groupPosition)) {
        // Financing values are bound before its view is added, the reverse of the cash block.
        // Either order works because binding only sets text.
        TextBinder.bindText(childHolder.financingYesterdayQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.ycrqty, groupPosition));
        TextBinder.bindText(childHolder.financingObQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.obcrqty, groupPosition));
        TextBinder.bindText(childHolder.financingOsQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.oscrqty, groupPosition));
        TextBinder.bindText(childHolder.financingMbQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mbcrqty, groupPosition));
        TextBinder.bindText(childHolder.financingMsQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mscrqty, groupPosition));
        TextBinder.bindText(childHolder.financingTodayQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currcrqty, groupPosition));
        // With financing nonzero but short and odd lot zero, the content is the cash section if
        // shown, cashDivider, then financingView, with no divider after it.
        childHolder.contentLayout.addView(childHolder.financingView);
        // 融資後方的分隔線, 只有在融券或零股任一不為零的時候才加入.
        if (!isDbZero(groupPosition) || !isOdZero(groupPosition))
            childHolder.contentLayout.addView(childHolder.financingDivider);

        //融資買賣
        childHolder.financingContent.setOnClickListener(new View.OnClickListener() {

            // Replaced on every bind, like the cash handler, so it carries this group's detail.
            @Override
            public void onClick(View v) {
                // Financing section reports self_financing with full_trade.
                listener.onItemClick(detail, UserDefine_Garvario.TTypes.self_financing, UserDefine_Garvario.ETypes.full_trade);
            }
        });
    }

    // =======================================================================
    // 當融券為零, 則不需要顯示以下的子群組資料
    // =======================================================================
    if (!isDbZero(groupPosition))
    {
        // The short block binds the same six fields that isDbZero checks.
        TextBinder.bindText(childHolder.shortYesterdayQty , inventory.getValue(SInventoryResDetailDataEnumType_Garvario.ydbqty  , groupPosition));
        TextBinder.bindText(childHolder.shortObQty , inventory.getValue(SInventoryResDetailDataEnumType_Garvario.obdbqty , groupPosition));
        TextBinder.bindText(childHolder.shortOsQty , inventory.getValue(SInventoryResDetailDataEnumType_Garvario.osdbqty , groupPosition));
        TextBinder.bindText(childHolder.shortMbQty , inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mbdbqty , groupPosition));
        TextBinder.bindText(childHolder.shortMsQty , inventory.getValue(SInventoryResDetailDataEnumType_Garvario.msdbqty , groupPosition));
        TextBinder.bindText(childHolder.shortTodayQty, inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currdbqty, groupPosition));
        // Only the odd-lot section can follow short, so the short divider depends on isOdZero
        // alone.
        childHolder.contentLayout.addView(childHolder.shortView);
        // 融券與零股的分隔線, 只有在零股不為零的時候才加入.
        if (!isOdZero(groupPosition))
            childHolder.contentLayout.addView(childHolder.shortDivider);

        //融券買賣
        childHolder.shortContent.setOnClickListener(new View.OnClickListener() {

            // Replaced on every bind, capturing this group's detail.
            @Override
            public void onClick(View v) {
                // Short section reports self_financingbill with full_trade.
                listener.onItemClick(detail, UserDefine_Garvario.TTypes.self_financingbill, UserDefine_Garvario.ETypes.full_trade);
            }
        });
    }

    // =======================================================================
    // 當零股庫存為零, 則不需要顯示以下的子群組資料
    // =======================================================================
    if (!isOdZero(groupPosition))
    {
        // The odd-lot block binds the same six fields that isOdZero checks. This section is last,
        // so it never adds a divider after itself.
        TextBinder.bindText(childHolder.oddLotYesterdayQty , inventory.getValue(SInventoryResDetailDataEnumType_Garvario.yodqty   , groupPosition));
        TextBinder.bindText(childHolder.oddLotObQty , inventory.getValue(SInventoryResDetailDataEnumType_Garvario.obodqty  , groupPosition));
        TextBinder.bindText(childHolder.oddLotOsQty , inventory.getValue(SInventoryResDetailDataEnumType_Garvario.osodqty  , groupPosition));
        TextBinder.bindText(childHolder.oddLotMbQty , inventory.getValue(SInventoryResDetailDataEnumType_Garvario.mbodqty , groupPosition));
        TextBinder.bindText(childHolder.oddLotMsQty , inventory.getValue(SInventoryResDetailDataEnumType_Garvario.msodqty  , groupPosition));
        TextBinder.bindText(childHolder.oddLotTodayQty , inventory.getValue(SInventoryResDetailDataEnumType_Garvario.currodqty , groupPosition));

        // Added last, after any short, financing or cash sections that passed their tests.
        childHolder.contentLayout.addView(childHolder.oddLotView);

        //零股買賣
        childHolder.oddLotContent.setOnClickListener(new View.OnClickListener() {

            // Replaced on every bind, capturing this group's detail.
            @Override
            public void onClick(View v) {
                // Odd lot uses the same TTypes.normal as cash, so only ETypes.oddlot_trade tells
                // the two taps apart for the listener.
                listener.onItemClick(detail, UserDefine_Garvario.TTypes.normal, UserDefine_Garvario.ETypes.oddlot_trade);
            }
        });
    }
    // If all four tests find only zeros, the returned view has an empty content container and only
    // the child layout's own widgets, such as the icon.
    return convertView;
}

    }
