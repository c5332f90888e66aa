/*
 * Lets the user pick which subscription milestones of one stock to keep as all-day events in the
 * device calendar. On creation, queryEvents reads existing calendar events in the subscription
 * window whose titles contain stockCode into selectedEvents, and the adapter pre-checks rows whose
 * "label:stockCode" title is already there. On confirm, syncEvents walks every row: checked rows
 * without an existing event get one inserted at the milestone date taken from whichever data
 * object the constructor stored, and unchecked rows have their matching events deleted. Both
 * buttons then dismiss the dialog.
 */
package garvario.ui.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import telbeVik.format.SubScribeInquire.SubScribeInquireResDataEnumType_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResData_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResDataEnumType_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResData_Garvario;
import app.layout.ScreenScaler;
import util.log.Logger;

public class AddCalendarEventDialog extends Dialog{
	
	private String stockCode;
	/**
	 * Row labels, one per adapter item. A checked label matching none of the six labels in
	 * syncEvents leaves cal at the current time, so its event starts one day from now.
	 */
	private String[] stockNames;
	//行事曆事件 id 對應事件日期
	private HashMap<Long, Date> eventDates = new HashMap<Long, Date>();
	/**
	 * Filled by queryEvents with every event whose title contains stockCode. It is read by the
	 * adapter to pre-check rows and rewritten by syncEvents after deletions.
	 */
	private HashMap<Long, String> selectedEvents = new HashMap<Long, String>(); //行事曆中已存在的本股事件 (事件 id -> 標題)
	
	private RelativeLayout confirmButton;
	private RelativeLayout cancelButton;
	private ListView listView;
	private EventAdapter adapter;
	private SubScribeInquireResData_Garvario inquireData;
	private SubScribeListResData_Garvario listData;
	/**
	 * Static fallback returned by getCalendarId when no calendar qualifies. Because it is static,
	 * an id found once is kept for later calls and later dialogs.
	 */
	private static int defaultCalendarId = 3;
	
  /**
   * Inquire data carries no start or end date, so the two subscription-period rows parse an empty
   * string and are skipped.
   */
  public AddCalendarEventDialog(Context context, SubScribeInquireResData_Garvario subScribeInquireData, String[] stockNames, String stockCode) {
    super(context);
    
    this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
    this.inquireData = subScribeInquireData;
    this.stockNames = stockNames;
    this.stockCode = stockCode;
    
  }
  
  public AddCalendarEventDialog(Context context, SubScribeListResData_Garvario subScribeListData, String[] stockNames, String stockCode) {
    super(context);
    
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.listData = subScribeListData;
    this.stockNames = stockNames;
    this.stockCode = stockCode;
  }
  
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Any click reaching this listener dismisses the dialog; only the confirm button writes to
      // the calendar first.
      if (confirmButton.getId() == v.getId())
      {
    	  syncEvents();
      }
      else if (cancelButton.getId() == v.getId())
      {
      }
     dismiss();
    }

		private void syncEvents(){

			// Iterates by stockNames.length, which equals the adapter's item count since the
			// adapter builds one item per name.
			for(int position = 0; position < stockNames.length; position++){
				EventAdapter.EventItem item = (EventAdapter.EventItem)adapter.getItem(position);
				Uri.Builder b = getEventsUri().buildUpon();
				// 因為forEach loop會破壞到elements,這邊copy 一個來iterator避免修改到本尊
				Map<Long, String> copyEvents = new HashMap<Long, String>();
				copyEvents.putAll(selectedEvents);
				// Title used both to create events and to match existing ones. For label "X" and
				// stock code "2330", it is "X:2330".
				String eventStr = item.title + ":" + stockCode;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				
		    String debitDate = "";
		    String drawDate = "";
		    String refundDate = "";
		    String cDate = "";
		    String startDate = "";
		    String endDate = "";
		    // cal is created per row at the current time. If the date is empty or unparsable, the
		    // row is skipped and no event is inserted.
		    Calendar cal = Calendar.getInstance();
		    final ContentResolver cr = getContext().getContentResolver();
		    // Inquire data sets no start or end date, so those two stay empty. List data supplies
		    // all six dates.
		    if(inquireData != null){
		    	debitDate = inquireData.getData(SubScribeInquireResDataEnumType_Garvario.DebitDate).getValue();
		    	drawDate = inquireData.getData(SubScribeInquireResDataEnumType_Garvario.DrawDate).getValue();
		    	refundDate = inquireData.getData(SubScribeInquireResDataEnumType_Garvario.RefundDate).getValue();
		    	cDate = inquireData.getData(SubScribeInquireResDataEnumType_Garvario.CDate).getValue();
		    }else if(listData != null){
		    	startDate = listData.getData(SubScribeListResDataEnumType_Garvario.StartDate).getValue();
		    	endDate = listData.getData(SubScribeListResDataEnumType_Garvario.EndDate).getValue();
		    	debitDate = listData.getData(SubScribeListResDataEnumType_Garvario.DebitDate).getValue();
		    	drawDate = listData.getData(SubScribeListResDataEnumType_Garvario.DrawDate).getValue();
		    	refundDate = listData.getData(SubScribeListResDataEnumType_Garvario.RefundDate).getValue();
		    	cDate = listData.getData(SubScribeListResDataEnumType_Garvario.CDate).getValue();
		    }
		    	
				if(item.checked){
					// An event with exactly this title is already in the calendar, so nothing is
					// inserted for this row.
					if(selectedEvents.containsValue(eventStr)) continue;

					if(item.title.equals("申購開始")){
						
						try{
							Date d = sdf.parse(startDate);
							cal.setTime(d);
						}catch(ParseException x){
							Logger.error("RDLog",  x.getMessage());
							continue;
						}
						
					}else if(item.title.equals("申購截止")){
						
						try{
							Date d = sdf.parse(endDate);
							cal.setTime(d);
						}catch(ParseException x){
							Logger.error("RDLog",  x.getMessage());
							continue;
						}
					}else if(item.title.equals("扣款")){
						
						try{
							Date d = sdf.parse(debitDate);
							cal.setTime(d);
						}catch(ParseException x){
							Logger.error("RDLog",  x.getMessage());
							continue;
						}
						
					}else if(item.title.equals("抽籤")){
						
						try{
							Date d = sdf.parse(drawDate);
							cal.setTime(d);
						}catch(ParseException x){
							Logger.error("RDLog",  x.getMessage());
							continue;
						}
						
					}else if(item.title.equals("退款")){
						
						try{
							Date d = sdf.parse(refundDate);
							cal.setTime(d);
						}catch(ParseException x){
							Logger.error("RDLog",  x.getMessage());
							continue;
						}
						
					}else if(item.title.equals("撥券")){
						
						try{
							Date d = sdf.parse(cDate);
							cal.setTime(d);
						}catch(ParseException x){
							Logger.error("RDLog",  x.getMessage());
							continue;
						}
					}
					// Each insert asks getCalendarId again, which queries the calendars table once
					// per inserted event.
					ContentValues values = new ContentValues();
					values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(getContext()));
					values.put(CalendarContract.Events.TITLE, eventStr);
					values.put(CalendarContract.Events.ALL_DAY, 1);// 0 for not all day, 1 for all day event
					// sdf parses to local midnight of the given day D. Adding 86,400,000 ms makes
					// the event run from D+1 to D+2. queryEvents widens its upper bound by the
					// same two days to find these events again.
					values.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis() + TimeUnit.DAYS.toMillis(1));
					values.put(CalendarContract.Events.DTEND, cal.getTimeInMillis() + TimeUnit.DAYS.toMillis(2));
					values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
					Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
				}else{
					
						// Deletes every stored event whose title equals this row's title, removing
						// it from the copy as it goes. The copy then replaces selectedEvents, so
						// later rows see only events that still exist.
						for(Long eventID : selectedEvents.keySet()){
							String storedEvtName = copyEvents.get(eventID);
							if(storedEvtName.equals(eventStr)){
								
								Uri eventUri = b.build();
								Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
								cr.delete(deleteUri, null, null);
								
								copyEvents.remove(eventID);
							}
						}
						
						selectedEvents.clear();
						selectedEvents.putAll(copyEvents);
				}
				
				// Notifies observers of the events URI once per row, whether or not anything
				// changed.
				cr.notifyChange(getEventsUri(), null);
			}
					
		}
  };
  
  /**
   * Returns the id of the first calendar flagged primary. If the provider has no IS_PRIMARY
   * column, it returns the id of one calendar whose display name contains ".com". The search
   * covers all rows read so far and repeats on each row, so a later row can replace the choice. If
   * nothing matches or the query returns no rows, the static defaultCalendarId is returned
   * unchanged.
   */
  public static int getCalendarId(Context contex) {
	  HashMap<String,String> calendars = new HashMap<String, String>();
	  String[] projection = new String[] { 
	      CalendarContract.Calendars._ID,
	      CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
	      CalendarContract.Calendars.IS_PRIMARY
	      };

	  Uri calendarUri = Uri.parse("content://com.android.calendar/calendars");
	  Cursor managedCursor = contex.getContentResolver().query(calendarUri, projection, null, null, null);
	  int idCol = 0;
	  int nameCol = 0;
	  int primaryCol = 0;
	  if (managedCursor != null && managedCursor.moveToFirst()){
	    nameCol = managedCursor.getColumnIndex(projection[1]); 
	    idCol = managedCursor.getColumnIndex(projection[0]);
	    primaryCol = managedCursor.getColumnIndex(projection[2]);
	    do { 
	      String calName = managedCursor.getString(nameCol);
	      String calId = managedCursor.getString(idCol);
	      calendars.put(calId, calName);
	      // The break stops at the first primary calendar, so a later primary calendar is never
	      // chosen.
	      if(primaryCol != -1 && managedCursor.getInt(primaryCol) == 1) {
	    	  defaultCalendarId = Integer.parseInt(calId);
	    	  break;
	      }else if(primaryCol == -1){
	    	  // 沒有主要行事曆欄位時，取名稱含 ".com" 的行事曆
	    	  for(String id : calendars.keySet()){
	    		  if(calendars.get(id).contains(".com")){
	    			  defaultCalendarId = Integer.parseInt(id);
	    			  break;
	    		  }
	    	  }
	      }
	    } while (managedCursor.moveToNext());
	  }
	  if (managedCursor != null) managedCursor.close();
	  return defaultCalendarId;
	}
  
  private Uri getEventsUri(){
	  String eventUriString = "content://com.android.calendar/events";
      // API level 7 and below use the "calendar" authority instead of "com.android.calendar".
      if (Build.VERSION.SDK_INT <= 7) {
          // up to android 2.1 the events URI differs
          eventUriString = "content://calendar/events";
      }
      return Uri.parse(eventUriString);
  }


  private void bindViews(){
    
    confirmButton = (RelativeLayout)findViewById(R.id.relativeLayout_Confirm);
    confirmButton.setOnClickListener(clickListener);
    cancelButton = (RelativeLayout)findViewById(R.id.relativeLayout_Cancel);
    cancelButton.setOnClickListener(clickListener);
    
	listView = (ListView)findViewById(R.id.listView);
	adapter = new EventAdapter();
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(adapter);
  }
  
	private void loadEvents(){
		queryEvents(getContext());
	}

	/**
	 * 查詢行事曆中本股於申購期間內的事件
	 * @param context
	 */
	public void queryEvents(Context context){
		
  		Uri.Builder uriBuilder = getEventsUri().buildUpon();
  		final ContentResolver cr = context.getContentResolver();
  		String[] projection = new String[] { 
  		    CalendarContract.Events._ID,
  		    CalendarContract.Events.TITLE,
  		    CalendarContract.Events.DTSTART
  		    };

		// Lower bound of the search window. For inquire data it is the debit date, while for list
		// data the StartDate value is stored here despite the name.
		String debitDate = "";
		String cDate = "";
	    if(inquireData != null){
	    	debitDate = inquireData.getData(SubScribeInquireResDataEnumType_Garvario.DebitDate).getValue();
	    	cDate = inquireData.getData(SubScribeInquireResDataEnumType_Garvario.CDate).getValue();
	    }else if(listData != null){
	    	debitDate = listData.getData(SubScribeListResDataEnumType_Garvario.StartDate).getValue();
	    	cDate = listData.getData(SubScribeListResDataEnumType_Garvario.CDate).getValue();
	    }
	    
	    Calendar start = Calendar.getInstance();
	    Calendar end = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	    try{
	    	Date date1 = sdf.parse(debitDate);
	    	start.setTime(date1);
	    	Date date2 = sdf.parse(cDate);
	    	end.setTime(date2);
	    }catch(ParseException e){
	    	Logger.error("RDLog", "Calendar format fail:" + e.getMessage());
	    }
	    
  		// Finds events starting from the lower bound up to two days past the cDate midnight, which
  		// covers an event inserted for cDate at +1 day. Rows marked deleted are excluded.
  		String selection = "((dtstart >= "+ start.getTimeInMillis() +" ) AND ( dtstart <= "+ (end.getTimeInMillis() + TimeUnit.DAYS.toMillis(2)) +" ) AND ( deleted  != 1) )";
  		
		Cursor cursor = cr.query(uriBuilder.build(), projection, selection, null, null);
		Date date = null;
		while (cursor.moveToNext())
		{
		    final long _id = cursor.getLong(0);
		    final String title = cursor.getString(1);
		    final String dtstart = cursor.getString(2);
		    
		    if(title == null || dtstart == null) continue;
		    
		    try{
		    	date = sdf.parse(dtstart);
		    }catch(ParseException e){
		    	Logger.error("RDLog", e.getMessage());
		    }
		    
		    // Any title that contains the stock code is kept, but rows are pre-checked and skipped
		    // only on an exact "label:stockCode" match.
		    if(title.contains(stockCode)) {
		    	selectedEvents.put(_id, title);
				eventDates.put(_id, date);
		    }
		}
		
		cursor.setNotificationUri(cr, getEventsUri());
		cursor.close();
	}

  
  private void applyStyles(){
	    ScreenScaler scaler = ScreenScaler.getInstance(getContext());
		scaler.scaleView(findViewById(R.id.linearLayout_Root));
		scaler.scaleText((TextView) findViewById(R.id.textView_Title));
		
	    scaler.scaleView(findViewById(R.id.linearLayout_Bottom));
	    scaler.scaleView(findViewById(R.id.imageView_Confirm));
	    scaler.scaleText((TextView) findViewById(R.id.textView_Confirm));
	    scaler.scaleView(findViewById(R.id.imageView_Cancel));
	    scaler.scaleText((TextView) findViewById(R.id.textView_Cancel));
	  }
  

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.garvario_layout_dialog_add_calender_event);
    
    // bindViews creates the adapter before loadEvents fills selectedEvents. This works because
    // rows read selectedEvents only when getView binds them.
    bindViews();
    applyStyles();
    loadEvents();
    
  }
  
  /**
   * Shows one row per stock name and toggles a row's check state on click. Each EventItem carries
   * the state that syncEvents reads.
   */
  private class EventAdapter extends BaseAdapter
	implements AdapterView.OnItemClickListener
{
	private ArrayList<EventItem> items;
	
	public EventAdapter()
	{
		items = new ArrayList<EventItem>();
		
		for(int i = 0; i < stockNames.length; i++){
			
			EventItem item = new EventItem(false, stockNames[i]);
			items.add(item);
		}
		
	}
	
	private void updateItemView(int position, ViewHolder viewHolder)
	{
		EventItem item = (EventItem)getItem(position);
		viewHolder.titleView.setText(item.title);
		
		String eventStr = item.title + ":" + stockCode;
		
		// A row whose event already exists is checked on its first bind only; later binds keep
		// the user's choice in item.checked.
		if(!item.bound && selectedEvents.containsValue(eventStr)){
			
			viewHolder.checkBox.setSelected(true);
			item.checked = viewHolder.checkBox.isSelected();
		}
		item.bound = true;
		
		// The state is re-applied on every bind because convertView may be recycled from another
		// row. item.checked, not the view, holds each row's state.
		if(item.checked)
			viewHolder.checkBox.setSelected(true);
		else
			viewHolder.checkBox.setSelected(false);
	}
	
	private void applyItemStyle(View view, ViewHolder viewHolder)
	{
		ScreenScaler scaler = ScreenScaler.getInstance(getContext());
		scaler.scaleView(view.findViewById(R.id.relativeLayout));
		scaler.scaleText(viewHolder.titleView);
		scaler.scaleView(viewHolder.checkBox);
		
	}
	
	public int getCount()
	{
		if(items == null)
			return 0;
		else
			return items.size();
	}

	public Object getItem(int position)
	{
		if(items == null)
			return null;
		else
			return items.get(position);
	}

	public long getItemId(int position)
	{
		// The row position doubles as the id; positions are stable because items never change
		// after construction.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Inflates and scales a row only when no recycled view is offered; otherwise the
		// ViewHolder stored in the tag is reused.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.garvario_layout_dialog_add_stock_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.textView);
			viewHolder.checkBox = (ImageView)convertView.findViewById(R.id.checkedTextView);
			applyItemStyle(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		updateItemView(position, viewHolder);
		return convertView;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// The image view's selected state stands in for a checkbox. The toggled value is copied
		// into the item so it survives recycling and is what syncEvents acts on.
		holder.checkBox.setSelected(!holder.checkBox.isSelected());
		EventItem item = (EventItem)getItem(position);
		item.checked = holder.checkBox.isSelected();

	}
	
	private class ViewHolder
	{

		TextView titleView;
		ImageView checkBox;

	}
	
	private class EventItem{

		boolean checked;
		/**
		 * Set on the first bind so the pre-check from selectedEvents happens once and never
		 * overrides a later user toggle.
		 */
		boolean bound;
		String title;

		public EventItem(boolean checked, String title)
		{
			super();
			this.checked = checked;
			this.title = title;
		}
	}
	
}
}
