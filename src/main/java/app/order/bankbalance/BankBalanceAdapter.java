/*
 * Turns the detail rows of a DeliveryResult into list rows that show a date and three amount
 * columns (pay, pre and ret). A null result counts as an empty list. getView inflates a row only
 * when no recycled view is given, scales its text views, and keeps the views and their scaled
 * sizes in a ViewHolder stored as the row's tag. On every call it rebinds the row's text, and it
 * sets each amount's text size from the length of its display text.
 */
package app.order.bankbalance;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garvario.ui.component.TextBinder;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;

import telbeVik.format.SDelivery.DeliveryMoneyDetail;
import telbeVik.format.SDelivery.DeliveryResult;
import telbeVik.format.SDelivery.SDeliveryMoneyResDetailDataEnumType_Garvario;

class BankBalanceAdapter extends BaseAdapter
{
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * May be null. In that case getCount reports zero rows, so getView never reads it.
	 */
	private DeliveryResult deliveryRes = null;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so its value between
	 * calls means nothing.
	 */
	private ViewHolder holder = null;
	
	public BankBalanceAdapter(Context context, DeliveryResult deliveryRes)
	{
		this.context = context;
		this.deliveryRes = deliveryRes;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return (deliveryRes != null) ? deliveryRes.getDetails().size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Out-of-range positions and a null result give null instead of throwing.
		return (deliveryRes == null || position < 0 || position >= deliveryRes.getDetails().size()) ? null : deliveryRes.getDetails().get(position);
	}

	@Override
	public long getItemId(int id)
	{
		// The row position doubles as the item id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.garvario_layout_fragment_order_request_stock_bank_balance_res_child, null);
			holder.dateView = (TextView)convertView.findViewById(R.id.srecentdaysdeliverymoneyres_listView_date_textView);
			holder.payAmtView = (TextView)convertView.findViewById(R.id.srecentdaysdeliverymoneyres_listView_payamt_textView);
			holder.preAmtView = (TextView)convertView.findViewById(R.id.srecentdaysdeliverymoneyres_listView_preamt_textView);
			holder.retAmtView = (TextView)convertView.findViewById(R.id.srecentdaysdeliverymoneyres_listView_retamt_textView);
			
			ScreenScaler.getInstance(context).scaleTextView(holder.dateView);
			ScreenScaler.getInstance(context).scaleTextView(holder.payAmtView);
			ScreenScaler.getInstance(context).scaleTextView(holder.preAmtView);
			ScreenScaler.getInstance(context).scaleTextView(holder.retAmtView);
			// The sizes are read after scaling, so they hold the scaled size in pixels that each
			// amount column goes back to for short text.
			holder.payAmtSize = holder.payAmtView.getTextSize();
			holder.preAmtSize = holder.preAmtView.getTextSize();
			holder.retAmtSize = holder.retAmtView.getTextSize();
			
			// The holder is kept as the tag so recycled rows skip inflation, lookups and scaling.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Long amounts get a smaller font so they fit the column
		TextBinder.bindText(holder.dateView, ((DeliveryMoneyDetail)deliveryRes.getDetails().get(position)).toDisplayItem(SDeliveryMoneyResDetailDataEnumType_Garvario.paydate));
		TextBinder.bindText(holder.payAmtView, ((DeliveryMoneyDetail)deliveryRes.getDetails().get(position)).toDisplayItem(SDeliveryMoneyResDetailDataEnumType_Garvario.payamt));
		// Example: a display text of 11 characters gets the fixed size 14 (scaled-pixel unit),
		// while one of 10 characters gets its stored size back.
		if(((DeliveryMoneyDetail)deliveryRes.getDetails().get(position)).toDisplayItem(SDeliveryMoneyResDetailDataEnumType_Garvario.payamt).getText().length()>=11){
			holder.payAmtView.setTextSize(14);
		} else {
			// The stored size must be restored because a recycled row may still carry size 14 from
			// an earlier long value. The unit is PX because getTextSize returned pixels.
			holder.payAmtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.payAmtSize);
		}
		TextBinder.bindText(holder.preAmtView, ((DeliveryMoneyDetail)deliveryRes.getDetails().get(position)).toDisplayItem(SDeliveryMoneyResDetailDataEnumType_Garvario.preamt));
		if(((DeliveryMoneyDetail)deliveryRes.getDetails().get(position)).toDisplayItem(SDeliveryMoneyResDetailDataEnumType_Garvario.preamt).getText().length()>=11){
			holder.preAmtView.setTextSize(14);
		} else {
			holder.preAmtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.preAmtSize);
		}
		TextBinder.bindText(holder.retAmtView, ((DeliveryMoneyDetail)deliveryRes.getDetails().get(position)).toDisplayItem(SDeliveryMoneyResDetailDataEnumType_Garvario.retamt));
		if(((DeliveryMoneyDetail)deliveryRes.getDetails().get(position)).toDisplayItem(SDeliveryMoneyResDetailDataEnumType_Garvario.retamt).getText().length()>=11){
			holder.retAmtView.setTextSize(14);
		} else {
			holder.retAmtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.retAmtSize);
		}
	
		return convertView;
	}
	
	/**
	 * Holds the views of one row together with the scaled pixel sizes of its amount columns, read
	 * once when the row is inflated.
	 */
	public class ViewHolder
	{
		TextView dateView;
		TextView payAmtView;
		TextView preAmtView;
		TextView retAmtView;
		float payAmtSize;
		float preAmtSize;
		float retAmtSize;
	}
}
