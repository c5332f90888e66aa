/*
 * Lets the user pick a status filter and a period for the deposit and withdrawal report, and hands
 * the chosen query back through FilterDialogCallback. Start and end date rows are shown only when
 * the period label is "0". onCreate finds and scales the views and sets default dates, loadData
 * fills both spinners, and updateView copies the current query and the callback's status into
 * them, so the views must exist before the other two run. Spinner picks update selectedStatus and
 * the query's period as the user goes. Confirm writes the dates into the query and calls onQuery,
 * Cancel calls onCancel, and both dismiss the dialog.
 */
package app.ui.withdrawal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import app.base.OrderDialogBase;
import garvario.ui.component.SpinnerItemAdapter;
import telbeVik.format.FWithdrawal.FHWithdrawalResFilterCond_Garvario;
import telbeVik.format.FWithdrawal.WithdrawalQueryParams;
import util.log.Logger;

/**
 * 入出金回報過濾器對話盒。
 * 使用者在入出金回報裡篩選資料的元件。
 * */
public class WithdrawalFilterDialog extends OrderDialogBase{
	// 變數
	/** 目前選取的狀態 */
	private int selectedStatus = 0;
	
	// UI Objects
	/** 狀態篩選器 */
	private Spinner statusSpinner = null;
	/** 期間篩選器 */
	private Spinner comtypeSpinner = null;
	/** 選擇日期(起始) */
	private Button beginDateButton = null;
	/** 選擇日期(結束) */
	private Button endDateButton = null;
	/** 選擇日期列(起始) */
	private LinearLayout ll_fBeginDateRow=null;
	/** 選擇日期列(結束) */
	private LinearLayout ll_fEndDateRow=null;
	/** 期間警告列 */
	private LinearLayout ll_warning = null;
	/** 查詢參數  */
	private WithdrawalQueryParams  _Query=null;	
	/** 對話盒的結果回呼  */
	private FilterDialogCallback callback=null;
	
	/**
	 * Keeps the passed query object itself, whereas bindData replaces it with the result of its
	 * clone(). The callback is required, since updateView and onClick call it without checking for
	 * null.
	 */
	public WithdrawalFilterDialog(Activity context, FilterDialogCallback callback
		, WithdrawalQueryParams query) {
		super(context);
		this.callback=callback;
		this._Query=query;
	}	
	
	/**
	 * Shows or hides the start row, end row and warning row together, so onCreate must have found
	 * all three rows first.
	 */
	private void setFilterRowsVisible(boolean visible) {
		int arg = 0;
		if (visible) {
			arg = View.VISIBLE;
		}
		else {
			arg = View.GONE;
		}
		
		ll_fBeginDateRow.setVisibility(arg);
		ll_fEndDateRow.setVisibility(arg);
		ll_warning.setVisibility(arg);
	}

	/* (non-Javadoc)
	 * @see app.base.OrderDialogBase#getLayoutResId()
	 */
	@Override
	protected int getLayoutResId() {
		return R.layout.garvario_layout_fragment_order_request_future_hwithdrawal_res_dialog;
	}

	@Override
	public void bindData(Object data) {
		// Stores the result of clone(), so spinner and date edits reassign fields on that object
		// and not on the caller's until Confirm passes it to onQuery. The argument must be a
		// WithdrawalQueryParams or the cast throws.
		this._Query=((WithdrawalQueryParams)data).clone();
	}

	/* (non-Javadoc)
	 * @see app.base.OrderDialogBase#loadData()
	 */
	@Override
	protected void loadData() {
		// 狀態篩選器
		String[] strArr=this.getContext().getResources().getStringArray(R.array.mbkapp_string_view_FHWithdrawal_cur_filter_array_strings);		
		// The status spinner's position is used directly as selectedStatus, so the order of this
		// string array defines the status values passed to onQuery.
		SpinnerItemAdapter filterAdapter=new SpinnerItemAdapter(context2);		
		filterAdapter.setItems(new ArrayList<String>(Arrays.asList(strArr)));				
		statusSpinner.setAdapter(filterAdapter);
		statusSpinner.setOnItemSelectedListener(this);
		statusSpinner.setPrompt("請選擇狀態");
		
		// 期間篩選器
		strArr = this.getContext().getResources().getStringArray(R.array.mbkapp_string_view_FHWithdrawal_time_filter_array_strings);
		// Positions in this array are turned into period labels by
		// FHWithdrawalResFilterCond_Garvario.labelAt in onItemSelected, so the array order must
		// match that mapping.
		SpinnerItemAdapter comtypeAdapter = new SpinnerItemAdapter(context2);
		comtypeAdapter.setItems(new ArrayList<String>(Arrays.asList(strArr)));
		comtypeSpinner.setAdapter(comtypeAdapter);
		comtypeSpinner.setOnItemSelectedListener(this);
		comtypeSpinner.setPrompt("請選擇期間");
	}

	/* (non-Javadoc)
	 * @see app.base.OrderDialogBase#updateView()
	 */
	@Override
	protected void updateView() {
		if(statusSpinner!=null){
			// 狀態
			this.selectedStatus = this.callback.getStatusFilter();
			statusSpinner.setSelection(selectedStatus, false);
		}
		
		if (comtypeSpinner!=null && _Query!=null) {
			// 有效期間
			comtypeSpinner.setSelection(FHWithdrawalResFilterCond_Garvario.getInstance()
				.indexOfLabel(_Query.period), false);
			
			// Period "0" carries explicit dates stored as yyyyMMdd, which are shown as yyyy-MM-dd;
			// Confirm strips the dashes to restore the stored form. A date that fails to parse is
			// only logged, the remaining buttons keep their previous text, and the rows are still
			// shown.
			if (_Query.period.equals("0")) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
				try {
					this.selectedDate = sdf2.format(sdf1.parse(_Query.startDate));
					beginDateButton.setText(selectedDate);
					
					this.currentDate = sdf2.format(sdf1.parse(_Query.endDate));
					endDateButton.setText(currentDate);
				}
				catch (Exception ex) {
					Logger.logException("RDLog", ex);
				}
				
				setFilterRowsVisible(true);
			}
			else {
				// Any other period resets the buttons to the base class default dates and hides
				// the date rows.
				initDate();
				setFilterRowsVisible(false);
			}			
		}
	}

	/* (non-Javadoc)
	 * @see app.base.OrderDialogBase#initDate()
	 */
	@Override
	protected void initDate() {
		// super.initDate sets selectedDate and currentDate, which are then copied to the buttons,
		// so the buttons must already be found, as onCreate does before calling this.
		super.initDate();
		
		beginDateButton.setText(selectedDate);
		endDateButton.setText(currentDate);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_Confirm){

			// Only period "0" sends dates, read back from the button text with dashes removed;
			// other periods send empty strings. The query and status reach the callback before the
			// dialog closes.
			if(_Query.period.equals("0")){				
				_Query.startDate=beginDateButton.getText().toString().replace("-", "");
				_Query.endDate=endDateButton.getText().toString().replace("-", "");
			}else{				
				_Query.startDate="";
				_Query.endDate="";
			}
			
			this.callback.onQuery(_Query, this.selectedStatus);
			
			dismiss();
		}else if(v.getId() == R.id.button_Cancel){
			this.callback.onCancel();
			
			dismiss();
		}else if(v.getId() == R.id.button_fBeginDate
				|| v.getId() == R.id.button_fEndDate){
			// Both date buttons open the base class date picker, which is given the id of the
			// button pressed.
			showDatePicker(v.getId());
		}//開始日期設定
		else if (v.getId() ==  R.id.begindate_ll)
			beginDateButton.performClick();	
		else if (v.getId() ==  R.id.enddate_ll)//結束日期設定
			endDateButton.performClick();
		else super.onClick(v);
	}
	
	/* (non-Javadoc)
	 * @see app.base.OrderDialogBase#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every view below is looked up only after super.onCreate and scaled with the shared
		// scaler before use.
		super.onCreate(savedInstanceState);
		
    	scaler.scaleView(findViewById(R.id.ll_Status));
    	scaler.scaleView(findViewById(R.id.ll_Comtype));
    	
    	ll_fBeginDateRow = (LinearLayout)findViewById(R.id.ll_StartDate);    	
    	ll_fEndDateRow = (LinearLayout)findViewById(R.id.ll_EndDate);
    	ll_warning = (LinearLayout)findViewById(R.id.ll_warning);
    	
    	scaler.scaleView(ll_fBeginDateRow);
    	scaler.scaleView(ll_fEndDateRow);     	
    	
    	scaler.scaleTextView((TextView)findViewById(R.id.tv_Status));
    	scaler.scaleTextView((TextView)findViewById(R.id.tv_Comtype));    	    	
    	scaler.scaleTextView((TextView)findViewById(R.id.tv_StartDate));
    	scaler.scaleTextView((TextView)findViewById(R.id.tv_EndDate));
    	scaler.scaleTextView((TextView)findViewById(R.id.tv_warning));    	
    	
    	statusSpinner = (Spinner)findViewById(R.id.sp_Status);    	
    	comtypeSpinner = (Spinner)findViewById(R.id.sp_Comtype);    	
    	
    	//宣告日期元件
    	beginDateButton = (Button)findViewById(R.id.button_fBeginDate);
		endDateButton = (Button)findViewById(R.id.button_fEndDate);
		
		scaler.scaleButton(beginDateButton);
		scaler.scaleButton(endDateButton);
		
		beginDateButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
    	
		//日曆LL設定
		LinearLayout begindate_ll=(LinearLayout)findViewById(R.id.begindate_ll);
		LinearLayout enddate_ll=(LinearLayout)findViewById(R.id.enddate_ll);
		// Tapping anywhere on a date row is forwarded to that row's button by onClick.
		begindate_ll.setOnClickListener(this);
		enddate_ll.setOnClickListener(this);
		
    	//初始日期			
    	initDate();
	}
	
	/* (non-Javadoc)
	 * @see app.base.OrderDialogBase#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Both spinners report here because loadData registered this dialog as their listener. A
		// status pick only updates selectedStatus, while a period pick rewrites the query's period
		// at once and shows the date rows only for label "0".
		switch(parent.getId()) {
		case R.id.sp_Status:
			selectedStatus = position;
			break;
		case R.id.sp_Comtype:
			_Query.period = FHWithdrawalResFilterCond_Garvario.getInstance().labelAt(position);
			setFilterRowsVisible(_Query.period.equals("0"));
			break;
		}		
	}
	
	/**
	 * 篩選器的結果回呼
	 * */
	public interface FilterDialogCallback{		
		/** 取消查詢  */
		void onCancel();		
		/** 查詢  */
		void onQuery(WithdrawalQueryParams Query, int status);
		/** 取得目前的狀態篩選項目  */
		int getStatusFilter();
	}
}
