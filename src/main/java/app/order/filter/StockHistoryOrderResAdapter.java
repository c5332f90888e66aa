/*
 * Feeds an ExpandableListView with a list of order records, one group per record and exactly one
 * child under each group. The group row shows a summary of the order and the child row shows more
 * fields of the same record. Both rows read fields through getField with keys from
 * SBHOrderResDataEnumType_GarvarioG and write them with TextBinder. Row views are inflated and
 * scaled by ScreenScaler once, then recycled through a holder kept in the view's tag. The list is
 * held by reference as the caller passed it, and a tap on a group's price text hands that row's
 * record to the supplied OrderClickListener.
 */
package app.order.filter;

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

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import telbeVik.format.SBHOrder.OrderRecord;
import telbeVik.format.SBHOrder.SBHOrderResDataEnumType_GarvarioG;

public class StockHistoryOrderResAdapter extends ExpandableOrderAdapter {
    /**
     * The caller's list itself, not a copy, read again on every bind, so each bind shows what the
     * owner's list holds at that moment. getGroupCount and getGroup treat a null list as empty.
     */
    private final   ArrayList<OrderRecord>           orders;
    private final   LayoutInflater                   inflater;
    /**
     * Invoked only from the price click handler installed in getGroupView.
     */
    private final   OrderClickListener         orderClickListener;
      
    /**
     * The context and list view go to the base adapter, and getContext, used below for every
     * scaling call, is inherited from it.
     */
    public StockHistoryOrderResAdapter(Context context, ExpandableListView parent, ArrayList<OrderRecord> orders, OrderClickListener orderClickListener) {
        super(context, parent);
        
        inflater                = LayoutInflater.from(context);
        this.orders             = orders;
        this.orderClickListener = orderClickListener;
    }

	/**
	 * Ignores childId and returns the group's own record, since the single child row shows more
	 * detail of that same order.
	 */
	@Override
	public Object getChild(int parentId, int childId) {
		return orders.get(parentId);
	}

	/**
	 * InflateParams is suppressed because both row layouts are inflated with a null parent.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int parentId, int childId, boolean lastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        
        // Views are inflated, looked up and scaled only when the list has no recycled view to
        // offer. A recycled view skips this block and keeps the scaling it received when it was
        // first inflated.
        if(convertView == null) {
        	holder      = new ChildViewHolder();
            // Inflated without a parent, so the list view attaches the row itself when it is
            // returned.
            convertView = inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_history_order_res_child, null);
            
            //Layout
            holder.rootLayout    = (RelativeLayout)convertView.findViewById(R.id.Layout_childview);
            holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.layout_childcontent);
            holder.iconView      = (ImageView)convertView.findViewById(R.id.imageicon);
            
            //TextView
            holder.productNameView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_producName_value_textView);
            holder.marketTypeView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_marketType_value_textView);
            holder.statusView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_status_value_textView);
            holder.currencyView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_foreigCurrency_value_textView);
            holder.orderQtyChildView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_otqy_value_textView);
            holder.canceledSharesView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_canceleShares_value_textView);
            holder.originView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_origin_value_textView);
            holder.orderNoView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_dseq_value_textView);
            
            //TextView(title)
            holder.currencyTitleView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_foreigCurrency_title_textView);
            holder.canceledSharesTitleView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_canceleShares_title_textView);
            holder.orderQtyTitleView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_otqy_title_textView);
            holder.statusTitleView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_status_title_textView);
            holder.orderNoTitleView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_dseq_title_textView);
            holder.originTitleView = (TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_origin_title_textView);
            
            
            //Layout_Scaler
            ScreenScaler.getInstance(getContext()).scaleView(holder.rootLayout);
            ScreenScaler.getInstance(getContext()).scaleView(holder.contentLayout);
            ScreenScaler.getInstance(getContext()).scaleView(holder.iconView);
            //TextView_Scaler
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.productNameView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.marketTypeView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.statusView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.currencyView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.orderQtyChildView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.canceledSharesView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.originView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.orderNoView);
            
            
            //TextView_TitleScaler
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.currencyTitleView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.canceledSharesTitleView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.orderQtyTitleView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.statusTitleView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.orderNoTitleView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.originTitleView);
            
            // These two title views are scaled but not stored in the holder, because nothing
            // rebinds them after inflation.
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_producName_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView)convertView.findViewById(R.id.sorder_res_fragment_childView_marketType_title_textView));
            
            // The holder travels with the view in its tag, so the else branch recovers every child
            // view without calling findViewById again.
            convertView.setTag(holder);
        } else {
            // On either path, the code below rebinds all eight value fields from
            // orders.get(parentId), overwriting whatever a recycled view showed for an earlier
            // order.
            holder = (ChildViewHolder)convertView.getTag();
        }
      //------------------
		// 股票名稱
		//------------------
		TextBinder.bindText(holder.productNameView, orders.get(parentId).getField(SBHOrderResDataEnumType_GarvarioG.StkNm));
				
		//------------------
		// 市場別
		//------------------
		TextBinder.bindText(holder.marketTypeView, orders.get(parentId).getField(SBHOrderResDataEnumType_GarvarioG.MTypeTXT));
		
		//------------------
		// 狀態
		//------------------
		TextBinder.bindText(holder.statusView, orders.get(parentId).getField(SBHOrderResDataEnumType_GarvarioG.OStatusMsg));

		//------------------
		// 幣別
		//------------------
		TextBinder.bindText(holder.currencyView, orders.get(parentId).getField(SBHOrderResDataEnumType_GarvarioG.CurrTXT));

		//------------------
		// 委託量
		//------------------
		TextBinder.bindText(holder.orderQtyChildView, orders.get(parentId).getField(SBHOrderResDataEnumType_GarvarioG.StQty));
		
		//------------------
		// 刪單數量
		//------------------
		TextBinder.bindText(holder.canceledSharesView, orders.get(parentId).getField(SBHOrderResDataEnumType_GarvarioG.DelQty));
		
		//------------------
		// 委託單來源
		//------------------
		TextBinder.bindText(holder.originView, orders.get(parentId).getField(SBHOrderResDataEnumType_GarvarioG.OOrign));
		
		//------------------
		// 委託單號
		//------------------
		TextBinder.bindText(holder.orderNoView, orders.get(parentId).getField(SBHOrderResDataEnumType_GarvarioG.ONo));
		

        return convertView;
	}

	/**
	 * Every group has exactly one child, so each order expands into a single detail row and
	 * childId is always 0 when getChild or getChildView run.
	 */
	@Override
	public int getChildrenCount(int parentId) {
		return 1;
	}

	@Override
	public Object getGroup(int parentId) {
		// A null list reads as having no groups, matching getGroupCount.
		if(orders == null){
			return null;
		}
		return orders.get(parentId);
	}

	@Override
	public int getGroupCount() {
		if(orders == null){
			return 0;
		}
		return orders.size();
	}
	 
	/**
	 * Builds or recycles the summary row for one order, binds six fields, wires the price tap and
	 * sets the icon from the expanded flag.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int parentId, boolean expanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        
        // Same holder pattern as the child row: look up and scale views only for a fresh
        // inflation, then store the holder in the tag.
        if(convertView == null) {
        	holder      = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.cathayg_layout_fragment_order_request_stock_history_order_res_group, null);
            
            //Layout
            holder.rootLayout    = (LinearLayout)convertView.findViewById(R.id.LinearLayout);
            holder.stockBsLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout_stockname_bstype);
            holder.timeLayout    = (LinearLayout)convertView.findViewById(R.id.linearLayout_otime);
            
            //TextView
            holder.stockNameView     = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Stocknm_textView);
            holder.bsTypeView   = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_BSType_textView);
            holder.orderTimeView   = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_otime_textView);
            holder.orderDateView   = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_odate_textView);
            holder.orderQtyView  = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_oqty_textView);
            holder.priceView     = (TextView)convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Price_textView);
            
            //ImageView
            holder.iconView    = (ImageView)convertView.findViewById(R.id.imageicon);
            
            //TextView_Scaler
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.stockNameView);
            // The icon is scaled as a plain view, not as text, unlike its neighbours.
            ScreenScaler.getInstance(getContext()).scaleView(holder.iconView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.bsTypeView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.orderTimeView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.orderDateView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.orderQtyView);
            ScreenScaler.getInstance(getContext()).scaleTextView(holder.priceView);
            
            //Layout_Scaler
            ScreenScaler.getInstance(getContext()).scaleView(holder.rootLayout);
            ScreenScaler.getInstance(getContext()).scaleView(holder.stockBsLayout);
            ScreenScaler.getInstance(getContext()).scaleView(holder.timeLayout);
            
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder)convertView.getTag();
        }
        
		// Declared final so the click handler created below can capture the record at this
		// position.
		final OrderRecord record = orders.get(parentId);
		
		//------------------
		// 股票名稱
		//------------------
		TextBinder.bindText(holder.stockNameView, record.getField(SBHOrderResDataEnumType_GarvarioG.StkSrcOrStk));
		
		//------------------
		// 買賣別
		//------------------
		TextBinder.bindText(holder.bsTypeView, record.getField(SBHOrderResDataEnumType_GarvarioG.BsTXT));

		//------------------
		// 時間
		//------------------		
		TextBinder.bindText(holder.orderTimeView, record.getField(SBHOrderResDataEnumType_GarvarioG.OTimeFormat));

		//------------------
		// 日期
		//------------------		
		TextBinder.bindText(holder.orderDateView, record.getField(SBHOrderResDataEnumType_GarvarioG.ODateFormat));

		//------------------
		// 委託數量
		//------------------
		TextBinder.bindText(holder.orderQtyView, record.getField(SBHOrderResDataEnumType_GarvarioG.OOrgQty));
		
		//------------------
		// 委託價格
		//------------------
		TextBinder.bindText(holder.priceView, record.getField(SBHOrderResDataEnumType_GarvarioG.OPrice));
		// A new listener replaces the previous one on every bind, so a recycled row's price tap
		// reports the order it shows now, not the one it was first built for.
		holder.priceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderClickListener.onOrderClick(record);
			}
		});
		
		// The icon is visible while the group is collapsed and gone once it is expanded. For
		// example, expanded=true gives GONE.
		holder.iconView.setVisibility(expanded? View.GONE : View.VISIBLE);
		return convertView;
	}
	
	/**
	 * Caches the child row's views. Only the eight value views are written on each bind.
	 */
	private class ChildViewHolder {
		RelativeLayout rootLayout;
		LinearLayout contentLayout;
		TextView      productNameView; //商品名稱
		TextView      marketTypeView; //市場別
		TextView      currencyView;    //幣別
		TextView      canceledSharesView; //刪單數量
		TextView      orderQtyChildView;    //委託量
		TextView      statusView;      //狀態
		TextView      orderNoView;     //委託書號
		TextView      originView;      //委託單來源
		
		//TextView(title)
		TextView      currencyTitleView;    //幣別
		TextView      canceledSharesTitleView;    //刪單數量
		TextView      orderQtyTitleView;    //委託量
		TextView      statusTitleView;      //狀態
		TextView      orderNoTitleView;     //委託書號
		TextView      originTitleView;      //委託單來源
		
	
		
		ImageView     iconView;
	}
	
	/**
	 * Caches the group row's views, all of which are written or configured on each bind.
	 */
	private class GroupViewHolder {
		LinearLayout  rootLayout;
		LinearLayout  stockBsLayout;
		LinearLayout  timeLayout;
		TextView      stockNameView;
		TextView      bsTypeView;
		TextView      orderTimeView;
		TextView      orderDateView;
		TextView      priceView;
		TextView      orderQtyView;
		ImageView     iconView;
	}
	
	 /**
	  * Callback for a tap on a group's price text. The record passed is the one at that group's
	  * position when the row was last bound.
	  */
	 public interface OrderClickListener {
		 public void onOrderClick(OrderRecord order);
	 }
}
