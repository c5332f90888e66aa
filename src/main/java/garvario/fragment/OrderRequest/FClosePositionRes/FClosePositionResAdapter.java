/*
 * Binds a close-position response to an ExpandableListView in which each data row becomes one
 * group with exactly one child. The group line shows trade type, a title, quantity and profit for
 * the row, and the child shows the same row's prices, fee, tax and currency, plus order numbers
 * and dates in Single mode. Values are read through data.getRowValue with a column enum and the
 * row index, then written with TextBinder.bindText. The type given at construction picks the
 * variant in both view methods: Single binds per-trade titles and extra fields, while any other
 * type uses average-price titles, hides those fields and wires the group icon to the close
 * listener. Each newly inflated view is resized through ScreenScaler before its holder is cached
 * in the view tag.
 */
package garvario.fragment.OrderRequest.FClosePositionRes;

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

import app.base.ExpandableOrderAdapter;
import app.layout.ScreenScaler;
import util.log.Logger;
import garvario.ui.component.TextBinder;
import telbeVik.format.FClosePosition.FClosePositionDataRow;
import telbeVik.format.FClosePosition.FClosePositionResDataEnumType_Garvario;
import telbeVik.format.FClosePosition.FClosePositionResponse;
import telbeVik.status.DefaultColorTheme;

/**
 * The data, inflater and type are private and assigned only in the constructor, so showing a
 * different response needs a new adapter.
 */
class FClosePositionResAdapter extends ExpandableOrderAdapter {
	

	/**
	 * Supplies the group title. Although it shares its name with the
	 * localizeCurrency(DefaultColorTheme) method below, this field is the TitleProvider and may be
	 * null, in which case the row's cname value is shown instead.
	 */
	private TitleProvider localizeCurrency = null;
	/**
	 * Invoked from the group icon's click handler, which is attached only when the type is not
	 * Single.
	 */
	private OnCloseClickListener closeListener = null;
	/**
	 * Returns a title for the group at position, or null to fall back to the cname value.
	 * getGroupView calls it up to three times per bind with the same arguments, so it should be
	 * cheap and return the same text each time.
	 */
	public interface TitleProvider{
		public String getTitle(int position, FClosePositionDataRow row);
	}
	
	/**
	 * Receives the group position and the expanded flag as they were when the group view was last
	 * bound, not as they are at click time.
	 */
	public interface OnCloseClickListener{
		public void onCloseClick(int position, boolean isExpanded);
	}
	
    private FClosePositionResponse data=null;
    private LayoutInflater inflater=null;
	/**
	 * Starts as Total but the constructor always overwrites it; both view methods compare only
	 * against Single, so every other value gets the summary layout.
	 */
	private FClosePositionResFragment.FClosePositionType type = FClosePositionResFragment.FClosePositionType.Total;
	/**
	 * Scratch fields, not per-row state: each bind reassigns them to the holder of the view being
	 * bound, so they mean something only within a single getGroupView or getChildView call.
	 */
	private GroupViewHolder groupHolder = null;
	private ChildViewHolder childHolder = null;
	 
    /**
     * In non-Single mode the icon click calls listener without a null check, so callers using that
     * mode must pass a listener; localize may be null.
     */
    public FClosePositionResAdapter(Context context, ExpandableListView expandableListView, 
    		FClosePositionResponse data, OnCloseClickListener listener, TitleProvider localize, 
    		FClosePositionResFragment.FClosePositionType type) {
        
    	super(context, expandableListView);
    	this.data = data;
    	// Uses the context held by the base class, so this must run after the super call.
    	inflater = LayoutInflater.from(getContext());
    	this.type = type;
    	this.closeListener = listener;
    	this.localizeCurrency = localize;
    }
    
	/**
	 * Maps the currency code held in the value's name to a Chinese display label and keeps the
	 * colour code. Example: a value named USD comes back as a new DefaultColorTheme labelled 美金
	 * with the same colour, an empty name becomes "-", and an unlisted code such as JPY returns
	 * the same object unchanged.
	 */
	private DefaultColorTheme localizeCurrency(DefaultColorTheme color)		
	{
		String currencyCode = color.getName();
		if (currencyCode.isEmpty())
			return new DefaultColorTheme("-", color.getColorCode());
		if (currencyCode.equals("CNY"))
			return new DefaultColorTheme("人民幣",color.getColorCode());
		if (currencyCode.equals("USD"))
			return new DefaultColorTheme("美金", color.getColorCode());
		if (currencyCode.equals("TWD"))
			return new DefaultColorTheme("台幣", color.getColorCode());
		// NTD has its own label, separate from the one used for TWD.
		if (currencyCode.equals("NTD"))
			return new DefaultColorTheme("約當台幣", color.getColorCode());
		
		return color;
	}    

    @Override
   	public Object getChild(int groupPosition, int childPosition) {
		
		try
		{
	     	// Returns null when there is no response or no row list at all.
	     	if(data==null || data.getRows() ==null)
	    	  	    	  return null;
	      	
	      	// An out-of-range groupPosition throws from get; the catch logs it and returns null
	      	// instead of propagating.
	      	return data.getRows().get(groupPosition);
	      		
		}
		catch(Exception e)
		{
			Logger.d("RDLog:" ,e);
			return null;
		}   
    }
    
    @SuppressLint("InflateParams")
	@Override
   	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        
    	// Child details come from the group's row; the child index never selects data.
    	final int rowIndex=groupPosition;
        
        // Lookups and scaling happen only for a new view; a recycled view already carries its
        // holder in its tag, so this work runs once per inflated view.
        if (view == null) {
        	childHolder = new ChildViewHolder();
        	
            // Inflated without a parent, the case the InflateParams suppression covers; sizes are
            // then set through ScreenScaler.
            view = inflater.inflate(R.layout.garvario_layout_fragment_order_request_future_close_position_res_child, null);
            
            childHolder.rowLayout = (RelativeLayout)view.findViewById(R.id.Layout_childview);
            childHolder.contentLayout = (LinearLayout)view.findViewById(R.id.layout_childcontent);
            
            //data item
            childHolder.rprice = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_rprice_textView);
            childHolder.price = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_price_textView);
            childHolder.fee = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_Fee_textView);
            childHolder.tax = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_tax_textView);
            childHolder.osordno = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_osordno_textView);
            childHolder.ordno = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_ordno_textView);
            childHolder.ostrddt = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_ostrddt_textView);
            childHolder.trddt = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_trddt_textView);
            childHolder.currency = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_currencytype_textView);
            
            
            ScreenScaler.getInstance(getContext()).scaleLayoutParams(childHolder.rowLayout);
            ScreenScaler.getInstance(getContext()).scaleLayoutParams(childHolder.contentLayout);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.rprice);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.price);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.fee);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.tax);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.osordno);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.ordno);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.ostrddt);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.trddt);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.currency);
            
            
            //Title
            childHolder.rpriceTitle = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_rprice_title_textView);
            childHolder.priceTitle = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_price_title_textView);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.rpriceTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.priceTitle);
            
            childHolder.ordnoLayout = (LinearLayout)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_ordno_linearlayout);
            
            childHolder.trddtTitle = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_trddt_title_textView);
            childHolder.ostrddtTitle = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_ostrddt_title_textView);
            childHolder.currencyTitle = (TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_currencytype_title_textView);
            
            // These title views are scaled but not kept in the holder because nothing here changes
            // them after inflation.
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_Fee_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_tax_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_osordno_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView((TextView)view.findViewById(R.id.FClosePosition_res_activity_expandable_list_view_child_ordno_title_textView));
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.ostrddtTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.trddtTitle);
            ScreenScaler.getInstance(getContext()).scaleTextView(childHolder.currencyTitle);
            
            childHolder.icon = (ImageView)view.findViewById(R.id.imageicon);
            ScreenScaler.getInstance(getContext()).scaleLayoutParams(childHolder.icon);
            
            view.setTag(childHolder);
            
            
           } 
        else
        	childHolder = (ChildViewHolder)view.getTag();
        
            
            
        // Single mode binds per-trade price titles and every detail field. Visibility is set
        // explicitly in both branches because a recycled view keeps whatever state it was last
        // given.
        if(type == FClosePositionResFragment.FClosePositionType.Single){
        	childHolder.rpriceTitle.setText(R.string.mbkapp_string_view_FClosePosition_res_activity_expandable_list_view_child_rprice_title);
    		TextBinder.bindText(childHolder.rprice, data.getRowValue(FClosePositionResDataEnumType_Garvario.rprice, rowIndex));
    		
    		childHolder.priceTitle.setText(R.string.mbkapp_string_view_FClosePosition_res_activity_expandable_list_view_child_price_title);
    		TextBinder.bindText(childHolder.price, data.getRowValue(FClosePositionResDataEnumType_Garvario.price, rowIndex));
    		
    		TextBinder.bindText(childHolder.fee, data.getRowValue(FClosePositionResDataEnumType_Garvario.fee, rowIndex));
    		TextBinder.bindText(childHolder.tax, data.getRowValue(FClosePositionResDataEnumType_Garvario.tax, rowIndex));
    		TextBinder.bindText(childHolder.osordno, data.getRowValue(FClosePositionResDataEnumType_Garvario.osordno, rowIndex));
    		TextBinder.bindText(childHolder.ordno, data.getRowValue(FClosePositionResDataEnumType_Garvario.ordno, rowIndex));
    		TextBinder.bindText(childHolder.ostrddt, data.getRowValue(FClosePositionResDataEnumType_Garvario.ostrddt, rowIndex));
    		TextBinder.bindText(childHolder.trddt, data.getRowValue(FClosePositionResDataEnumType_Garvario.trddt, rowIndex));
    		// Currency goes through localizeCurrency so a code such as CNY shows its Chinese label
    		// while keeping the response's colour.
    		TextBinder.bindText(childHolder.currency, localizeCurrency(data.getRowValue(FClosePositionResDataEnumType_Garvario.currency, rowIndex)));
    		
    		childHolder.ostrddt.setVisibility(View.VISIBLE);
    		childHolder.ordnoLayout.setVisibility(View.VISIBLE);
    		childHolder.trddtTitle.setVisibility(View.VISIBLE); 
    		childHolder.ostrddt.setVisibility(View.VISIBLE);
    		childHolder.currencyTitle.setVisibility(View.VISIBLE); 
    		childHolder.trddt.setVisibility(View.VISIBLE);
    		childHolder.currency.setVisibility(View.VISIBLE); 
        }else{
        	childHolder.rpriceTitle.setText(R.string.mbkapp_string_view_FClosePosition_res_activity_expandable_list_view_child_rpriceAvg_title);
    		TextBinder.bindText(childHolder.rprice, data.getRowValue(FClosePositionResDataEnumType_Garvario.rprice, rowIndex));
    		
    		childHolder.priceTitle.setText(R.string.mbkapp_string_view_FClosePosition_res_activity_expandable_list_view_child_priceAvg_title);
    		TextBinder.bindText(childHolder.price, data.getRowValue(FClosePositionResDataEnumType_Garvario.price, rowIndex));
    		TextBinder.bindText(childHolder.fee, data.getRowValue(FClosePositionResDataEnumType_Garvario.fee, rowIndex));
    		TextBinder.bindText(childHolder.tax, data.getRowValue(FClosePositionResDataEnumType_Garvario.tax, rowIndex));    		
    		TextBinder.bindText(childHolder.currency, localizeCurrency(data.getRowValue(FClosePositionResDataEnumType_Garvario.currency, rowIndex)));
    		
    		childHolder.ostrddt.setVisibility(View.GONE);
    		childHolder.ordnoLayout.setVisibility(View.GONE);
    		childHolder.trddtTitle.setVisibility(View.GONE); 
    		childHolder.ostrddtTitle.setVisibility(View.GONE);
    		childHolder.trddt.setVisibility(View.GONE); 
        }
        
        return view;
    }

    @Override
   	public int getChildrenCount(int groupPosition) {
   		// Always 1: each group expands into a single detail row.
   		return 1;
   	}

    @Override
   	public Object getGroup(int groupPosition) {
    	// Returns the raw row object at groupPosition, or null when there is no data or the index
    	// is out of range; failures are logged rather than thrown.
    	try{
      	
      	if(data==null || data.getRows() ==null){
      	  	    	  return null;
      	}
      	return data.getRows().get(groupPosition);
      	  	   		
      	}
      	catch(Exception e){
      		Logger.d("RDLog:" ,e);
      		return null;
      	}   

    }

    @Override
   	public int getGroupCount() {
    	// Returns 0 when data or its rows are missing, so the list requests no views. That is why
    	// the view methods read data without null checks.
    	if(data==null || data.getRows() ==null)
	    	  return 0;
    	
   		return data.getRows().size();
   		
   	}
       
    @SuppressLint("InflateParams")
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View view,
			ViewGroup parent) {
		
        // As with children, a new view is inflated, looked up and scaled once, then tagged with
        // its holder for reuse.
        if(view==null){
            groupHolder = new GroupViewHolder();
        	 
            view=inflater.inflate(R.layout.garvario_layout_fragment_order_request_future_close_position_res_group, null);
            
            groupHolder.layout = (RelativeLayout)view.findViewById(R.id.Layout_groupview);
            groupHolder.contentLayout = (LinearLayout)view.findViewById(R.id.layout_groupviewcontent);
            groupHolder.tradeType = (TextView)view.findViewById(R.id.FClosePosition_res_activity_tradetype_category_textView);
            groupHolder.stockName = (TextView)view.findViewById(R.id.FClosePosition_res_activity_stocknm_category_textView);
            groupHolder.tradeVolume = (TextView)view.findViewById(R.id.FClosePosition_res_activity_tradevol_category_textView);
            groupHolder.profit = (TextView)view.findViewById(R.id.FClosePosition_res_activity_profit_category_textView);
            

            ScreenScaler.getInstance(getContext()).scaleLayoutParams(groupHolder.layout);
            ScreenScaler.getInstance(getContext()).scaleLayoutParams(groupHolder.contentLayout);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.tradeType);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.stockName);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.tradeVolume);
            ScreenScaler.getInstance(getContext()).scaleTextView(groupHolder.profit);
            
            groupHolder.icon = (ImageView)view.findViewById(R.id.imageicon);            
            
            ScreenScaler.getInstance(getContext()).scaleLayoutParams(groupHolder.icon);
            
            view.setTag(groupHolder);
        }else
        	groupHolder = (GroupViewHolder)view.getTag();
        
        
        if(type == FClosePositionResFragment.FClosePositionType.Single)
        {
        	TextBinder.bindText(groupHolder.tradeType,data.getRowValue(FClosePositionResDataEnumType_Garvario.osbscode, groupPosition));
        	// Only this branch colours the title with the cname value's colour. In the other
        	// branch the text keeps the layout's colour.
        	groupHolder.stockName.setTextColor(data.getRowValue(FClosePositionResDataEnumType_Garvario.cname, groupPosition).getColor());
        	
        	FClosePositionDataRow rowData = (FClosePositionDataRow) data.getRows().get(groupPosition);
        	// A non-null title from the provider wins. After setText, the base class's
        	// setFormattedText reformats it for a width of 75 passed through
        	// ScreenScaler.scaleWidth, and invalidate forces a redraw with the result.
        	if(localizeCurrency != null && localizeCurrency.getTitle(groupPosition, rowData) != null)
        	{
        		groupHolder.stockName.setText(localizeCurrency.getTitle(groupPosition, rowData));
        		setFormattedText(groupHolder.stockName, localizeCurrency.getTitle(groupPosition, rowData), ScreenScaler.getInstance(getContext()).scaleWidth(75.0));
                groupHolder.stockName.invalidate();
        	}
        	else
        	{
            	// Fallback when there is no provider or it returns null: the plain cname name,
            	// without the width formatting.
            	groupHolder.stockName.setText(data.getRowValue(FClosePositionResDataEnumType_Garvario.cname, groupPosition).getName());
        	}
        	
        	
        	TextBinder.bindText(groupHolder.tradeVolume,data.getRowValue(FClosePositionResDataEnumType_Garvario.osqty, groupPosition));
        	TextBinder.bindText(groupHolder.profit,data.getRowValue(FClosePositionResDataEnumType_Garvario.prtlos, groupPosition));
        }else{
        	TextBinder.bindText(groupHolder.tradeType,data.getRowValue(FClosePositionResDataEnumType_Garvario.osbscode, groupPosition));
        	
        	FClosePositionDataRow rowData = (FClosePositionDataRow) data.getRows().get(groupPosition);
        	// Same title rule as the Single branch; only the colour and the icon handler differ.
        	if(localizeCurrency != null && localizeCurrency.getTitle(groupPosition, rowData) != null)
        	{
        		groupHolder.stockName.setText(localizeCurrency.getTitle(groupPosition, rowData));
        		setFormattedText(groupHolder.stockName, localizeCurrency.getTitle(groupPosition, rowData), ScreenScaler.getInstance(getContext()).scaleWidth(75.0));
        		groupHolder.stockName.invalidate();
        	}
        	else
        	{
            	groupHolder.stockName.setText(data.getRowValue(FClosePositionResDataEnumType_Garvario.cname, groupPosition).getName());
        	}

        	
        	TextBinder.bindText(groupHolder.tradeVolume,data.getRowValue(FClosePositionResDataEnumType_Garvario.osqty, groupPosition));
        	TextBinder.bindText(groupHolder.profit,data.getRowValue(FClosePositionResDataEnumType_Garvario.prtlos, groupPosition));
        	
        	// A new listener is set on every bind, so a recycled view reports the position and
        	// expanded flag of the row it now shows, not an older one.
        	groupHolder.icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closeListener.onCloseClick(groupPosition, isExpanded);
				}
			});
        	
        }
        // The icon shows only while the group is collapsed; a GONE view takes no clicks, so the
        // close click can only come from a collapsed group.
        groupHolder.icon.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        return view;
	}
	
	
	/**
	 * Caches the child's view references so findViewById runs only at inflation; it is stored in
	 * the view's tag.
	 */
	private class ChildViewHolder { 
		RelativeLayout rowLayout;
		LinearLayout contentLayout;
		
		//Title
		TextView rpriceTitle;
		TextView priceTitle;

		/**
		 * getChildView shows or hides this container as one unit depending on the type.
		 */
		LinearLayout ordnoLayout;
		
		TextView trddtTitle;
		TextView ostrddtTitle;
		TextView currencyTitle;
		//data
		TextView rprice;
		TextView price;
		TextView fee;
		TextView tax;
		TextView osordno;
		TextView ordno;
		TextView ostrddt;
		TextView trddt;
		TextView currency;
		
		ImageView icon;
   }
	
	/**
	 * Caches the group row's view references, stored in the view's tag like the child holder.
	 */
	private class GroupViewHolder { 
		RelativeLayout layout;
		LinearLayout contentLayout;
		
		TextView tradeType;
		TextView stockName;
		TextView tradeVolume;
		TextView profit;
		
		/**
		 * Close icon: scaled on inflation, clickable only in non-Single mode, hidden while the
		 * group is expanded.
		 */
		ImageView icon;
   }
	 
}
