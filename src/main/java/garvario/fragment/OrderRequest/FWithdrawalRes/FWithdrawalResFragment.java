/*
 * Runs a per-currency withdrawal screen: it queries the server for the customer's accounts, then
 * for today's withdrawal records, and lets the user pick a currency account and request or cancel
 * a withdrawal. A query reply arrives in onFWithdrawal, which routes it by its query-type field.
 * An account reply fills the parallel currencyNames and filteredAccounts lists and sends the today
 * query with the same request object. The today reply feeds the expandable list. selectedIndex is
 * the shared cursor into both lists, the spinner, the dialogs and the request builder, while
 * presenter7 checks certificate readiness and its callbacks start the query.
 */
package garvario.fragment.OrderRequest.FWithdrawalRes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.base.BaseOrderFragment;
import app.account.AppSettings;
import app.certificate.CertificateTask;
import app.layout.ScreenScaler;
import util.log.Logger;

import garvario.activity.Login.LoginActivity;
import garvario.fragment.OrderRequest.FWithdrawalRes.FWithdrawalResDialog.ApplyType;
import garvario.ui.component.SpinnerItemAdapter;
import garvario.ui.component.TextBinder;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;

import telbeVik.status.DefaultColorTheme;
import telbeVik.format.FWithdrawal.FWithdrawalResEnumType_Garvario;
import telbeVik.format.FWithdrawal.WithdrawalQueryParams;
import telbeVik.format.FWithdrawal.WithdrawalRecord;
import telbeVik.format.FWithdrawal.WithdrawalRes;
import telbeVik.format.FWithdrawal.WithdrawalResBase;
import telbeVik.format.FWithdrawalApply.WithdrawalApplyRes;
import telbeVik.format.FWithdrawalApply.SBUnrealizedGainsRequestParam;
import telbeVik.format.FWithdrawalApply.WithdrawalApplyResBase;

public class FWithdrawalResFragment extends BaseOrderFragment
{    
	/**
	 * Ordinals are the wire values of the query-type field: Account is "0" and Today is "1". They
	 * are compared as strings in onFWithdrawal and written into queryRequest, so reordering the
	 * constants changes what is sent and matched.
	 */
	enum QueryType
	{
		Account, Today
	}
	
	// 權限檢查
	private CertificateTask presenter7 = null;
	/**
	 * Kept between the account and today queries; onAccountQueryResult reuses this object and
	 * switches its queryType to Today for the second request.
	 */
	private WithdrawalQueryParams queryRequest = null;
	/**
	 * Set by onFWithdrawalApply and cleared by onResultChanged once its status message has been
	 * shown.
	 */
	private WithdrawalApplyRes applyResponse = null;

	/**
	 * These replies are held until onResultChanged shows a dialog for any whose isReady is true
	 * and then nulls it; wrongTypeResponse keeps a reply whose query type matched neither
	 * QueryType.
	 */
	private WithdrawalRes accountResponse = null;
	private WithdrawalRes todayResponse = null;
	private WithdrawalRes wrongTypeResponse = null;

	/**
	 * Raw records from the two replies: todayList goes to the list adapter, and accountList is
	 * filtered into filteredAccounts.
	 */
	private ArrayList<WithdrawalRecord> accountList = null;
	private ArrayList<WithdrawalRecord> todayList = null;
	/**
	 * filteredAccounts and currencyNames are parallel, so entry i of each comes from the same
	 * account record with AccountType "2", and selectedIndex indexes both.
	 */
	private ArrayList<WithdrawalRecord> filteredAccounts = new ArrayList<WithdrawalRecord>();
	private ArrayList<String> currencyNames = new ArrayList<String>();
	private WithdrawalListAdapter listAdapter = null;
	private int selectedIndex = 0;
	/**
	 * Sequence id of the record being cancelled, set by onCancelRequested and sent as dSeq in the
	 * Delete request.
	 */
	private String selectedRecordId = "";
	private boolean loading = false;
	
	private ExpandableListView expandableListView = null;
	private Spinner currencySpinner = null;
	private TextView accountText = null, amountText = null;
	private Button submitButton = null;
	private EditText amountEdit = null;
	private ProgressDialog progressDialog = null;
	
	/**
	 * Dismisses only a dialog that is showing and logs a dismiss failure instead of throwing.
	 * Whenever a dialog is held, the reference is dropped afterwards, so showApplyProgress can
	 * create a fresh one next time.
	 */
	private void dismissProgressDialog()
	{
		if (progressDialog != null)
		{
			if (progressDialog.isShowing())
			{
				try
				{
					progressDialog.dismiss();
				}
				catch (Exception e)
				{
					Logger.error("RDLog:", e);
				}
			}

			progressDialog = null;
		}
	}
	
	private FWithdrawalResDialog.WithdrawalListener applyDialogListener = new FWithdrawalResDialog.WithdrawalListener() 
	{		
		// Runs after the user confirms in FWithdrawalResDialog. Both branches send the selected
		// account's currency with "0_" prefixed, plus its bank type and bank account; ccType "1"
		// applies a new withdrawal and ccType "2" cancels the record in selectedRecordId. The
		// progress dialog opened first is closed by onFWithdrawalApply or onSlowResponse.
		@Override
		public void onConfirm(String amount, ApplyType type) 
		{
			showApplyProgress(type);
			SBUnrealizedGainsRequestParam request = null;
			
			switch(type)
			{
				case Apply:
					request = new SBUnrealizedGainsRequestParam();
					request.ccType = "1";
					request.amount = amount;
					request.currency = "0_" + filteredAccounts.get(selectedIndex).getValue(FWithdrawalResEnumType_Garvario.Currency);
					request.bankType = filteredAccounts.get(selectedIndex).getValue(FWithdrawalResEnumType_Garvario.BankType);
					request.bankAccount = filteredAccounts.get(selectedIndex).getValue(FWithdrawalResEnumType_Garvario.BankAccount);
					orderApi.applyWithdrawal(request);
					break;
				case Delete:
					request = new SBUnrealizedGainsRequestParam();
					request.ccType = "2";
					request.amount = amount;
					// dSeq comes from the list row the user chose to cancel, while the currency
					// and bank fields still come from the account picked in the spinner.
					request.dSeq = selectedRecordId;
					request.currency = "0_" + filteredAccounts.get(selectedIndex).getValue(FWithdrawalResEnumType_Garvario.Currency);
					request.bankType = filteredAccounts.get(selectedIndex).getValue(FWithdrawalResEnumType_Garvario.BankType);
					request.bankAccount = filteredAccounts.get(selectedIndex).getValue(FWithdrawalResEnumType_Garvario.BankAccount);
					orderApi.applyWithdrawal(request);
					break;
				default:
					Logger.info("RD", "出金申請類別錯誤");
					break;
			}
		}

		// Cancelling leaves all state untouched; no progress dialog has been opened at this point.
		@Override
		public void onCancel() 
		{
		
		}
	};
	
	/**
	 * Stores the pager flag as a fragment argument, which Android keeps when it recreates the
	 * fragment.
	 */
	public static FWithdrawalResFragment newInstance(int pagerFlag)
	{
		FWithdrawalResFragment fragment = new FWithdrawalResFragment();
		Bundle args = new Bundle();
		args.putInt("PagerFlag", pagerFlag);    	
		fragment.setArguments(args);

		return fragment;
	}
	
	private WithdrawalListAdapter.WithdrawalCallback accountItemListener = new WithdrawalListAdapter.WithdrawalCallback() 
	{
		@Override
		public void onCancelRequested(String amount, String recordId) 
		{
			// Remembered so the Delete branch of applyDialogListener can send it as dSeq after the
			// user confirms.
			selectedRecordId = recordId;			
			new FWithdrawalResDialog(getActivity(), currencyNames.get(selectedIndex), amount, applyDialogListener, ApplyType.Delete).show();
		}

		@Override
		public boolean matchesAccount(String bankType, String bankAccount) 
		{
			// Null or "-" values never match. Otherwise a row matches only when both its bank type
			// and bank account equal those of the account selected in the spinner.
			if (bankType == null ||
				bankAccount == null ||
				bankType.equals("-") ||
				bankAccount.equals("-"))
			{
				return false;
			}
			
			return filteredAccounts.get(selectedIndex).getValue(FWithdrawalResEnumType_Garvario.BankType).equals(bankType) && 
				   filteredAccounts.get(selectedIndex).getValue(FWithdrawalResEnumType_Garvario.BankAccount).equals(bankAccount);
		}

		@Override
		public boolean canRequestCancel() 
		{
			// A cancel is offered only while the certificate check reports ready.
			return presenter7.checkCertReady();
		}
	};
	
	/**
	 * Shared by the submit button and the amount field, so a tap on either one blocks both for one
	 * second.
	 */
	private long lastClickTime2 = 0;
	private View.OnClickListener clickListener2 = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// ignore repeated clicks within one second
			if (System.currentTimeMillis() - lastClickTime2 > 1000)
				lastClickTime2 = System.currentTimeMillis();
			else
				return;
			
			// Submit validates in a fixed order: certificate ready, non-empty amount, positive
			// number, not above the available amount, then matching account. Each failed check
			// shows its own warning and stops.
			if (orderApi != null && v.getId() == submitButton.getId())
			{
				if(!presenter7.checkCertReady())
				{
					return;
				}
				
				String title = getString(R.string.mbkapp_string_view_forderactivity_dialog_withdrawal_apply);
				if(amountEdit.getText().length() == 0)
				{
					createConfirmDialog(title, ErrorMessageFormatter.formatErrorMessage(
        											getContext(),
        											E_ErrorType.WARN_APPCHECK_FWithdrawal_EmptyValue)).show();
					return;
				}
				
				double amt;
				// Text that does not parse becomes 0, so it fails the positive-amount check below
				// with the wrong-value warning instead of throwing.
				try
				{
					amt = Double.parseDouble(amountEdit.getText().toString());
				}
				catch (NumberFormatException e)
				{
					amt = 0;
				}
				if( 0 >= amt )
				{
					createConfirmDialog(title, ErrorMessageFormatter.formatErrorMessage(
											       getContext(),
											       E_ErrorType.WARN_APPCHECK_FWithdrawal_WrongValue)).show();
					return;
				}
				
				// The limit is the available amount shown in amountText with thousands separators
				// removed. For example, typing 1500 while it shows "1,200" clears the field and
				// shows the invalid-value warning.
				if( amt > Double.parseDouble(amountText.getText().toString().replace(",", "")))
				{
					amountEdit.setText("");
					createConfirmDialog(title, ErrorMessageFormatter.formatErrorMessage(
        											getContext(),
        											E_ErrorType.WARN_APPCHECK_FWithdrawal_InvaildValue)).show();
					return;
				}
				
				// The dialog opens only when the current account in AppSettings equals
				// orderApi.getServerMessage(). The field is cleared right after, since the amount
				// has already been handed to the dialog.
				if(AppSettings.getInstance2(getActivity()).getCurrentAccount().equals(orderApi.getServerMessage()))
				{                    
					new FWithdrawalResDialog(getActivity(), currencyNames.get(selectedIndex), amountEdit.getText().toString(), applyDialogListener, ApplyType.Apply).show();
					amountEdit.setText("");
				}
				else
				{
					createOrderWarningDialog(ErrorMessageFormatter.formatErrorMessage(
											       	getContext(),
											       	E_ErrorType.WARN_APPCHECK_AccountError)).show();
				}
			}
			else if (v.getId() == amountEdit.getId())
			{
				// Focus is forced and the soft keyboard is opened explicitly; flag 1 is
				// InputMethodManager.SHOW_IMPLICIT.
				amountEdit.requestFocusFromTouch();
				InputMethodManager inputManager =
        	    	        (InputMethodManager)getActivity().getSystemService(
        	    	            Context.INPUT_METHOD_SERVICE);
        	    	inputManager.showSoftInput(amountEdit, 1);
			}
		}
	};
	
	@SuppressWarnings("rawtypes")
	private AdapterView.OnItemSelectedListener currencySelectedListener = new AdapterView.OnItemSelectedListener()
	{
		// 幣別選單選擇事件
		@SuppressWarnings("unused")
		public void onItemSelected(AdapterView<?> adapterView, View arg1, int selected, long id)
		{
			if (adapterView.getId() == currencySpinner.getId())
			{
				// Reloads the account header and the records list only when the spinner moves to a
				// different index, so loadAccountList's setSelection with the current index
				// triggers no reload.
				if (selectedIndex != selected)
				{					
					selectedIndex = selected;
					
					showSelectedAccount();
					onDataReady();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView)
		{
		}
	};	
	
	/**
	 * Tells the certificate task whether to show its permission hint, answering with the loading
	 * flag.
	 */
	private CertificateTask.PermissionChecker loadingStateListener = new CertificateTask.PermissionChecker() 
	{
		@Override
		public boolean canShowPermissionHint() 
		{
			return loading;
		}
	};
	
	/**
	 * Relogin clears the logged-in flag, resets the order connection and starts LoginActivity as a
	 * new task with the old task cleared. Both cancel and success go on to requestData.
	 */
	private CertificateTask.TaskListener queryListener = new CertificateTask.TaskListener() 
	{
		@Override
		public void onReloginRequested() 
		{
			AppSettings settings = AppSettings.getInstance2(getActivity());
			settings.setLoggedIn(false);
			
			orderApi.resetConnection();
			
			Intent myIntent = new Intent(getActivity(), LoginActivity.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(myIntent);
		}

		@Override
		public void onCertTaskCancelled(boolean resetResult, int memberSymbol) 
		{
			requestData();
		}

		@Override
		public void onCertTaskSucceeded(int memberSymbol) 
		{
			requestData();
		}
	};
	
	@Override
	protected void onInitView() 
	{
		// query unless the certificate check takes over; only the pager's shown page loads
		if (isOrderServiceReady())
		{
			// The id is null when no account data is loaded yet, and it is passed to the
			// certificate task as is.
			String id = orderApi.getAccountData() != null ? orderApi.getAccountData().uiGetIdno() : null;
			
			// A false result means the certificate check did not take over, so the query starts
			// now if this page is shown.
			if (!this.presenter7.startWithAutoQuery(
					id, 
					orderApi, 
					loadingStateListener, 
					queryListener))
			{
				loadWhenReady();
			}
		}
	}

	@Override
	protected int getLayoutId() 
	{
		return R.layout.garvario_layout_fragment_order_request_fwithdrawal_res;
	}
	
	/**
	 * Looks up and scales the views, creates presenter7 and wires the listeners. Several callbacks
	 * use presenter7 without a null check, so they depend on this having run.
	 */
	@Override
	protected void bindViews(LayoutInflater inflater, View contentView)
	{
		super.bindViews(inflater, contentView);
		expandableListView = (ExpandableListView) contentView.findViewById(R.id.expandableListView);
		// The no-data view appears whenever the adapter is empty; the footer is a blank selectable
		// row at the end of the list.
		expandableListView.setEmptyView(contentView.findViewById(R.id.textView_NoData));
		expandableListView.setGroupIndicator(null);
		expandableListView.setSelector(R.drawable.mbkui_color_Transparent);
		expandableListView.addFooterView(new View(getActivity()), null, true);
		
		ScreenScaler.getInstance(getActivity()).scaleView( contentView.findViewById(R.id.layout_childP) );
		ScreenScaler.getInstance(getActivity()).scaleView( contentView.findViewById(R.id.linearLayout_acc) );
		ScreenScaler.getInstance(getActivity()).scaleView( contentView.findViewById(R.id.linearLayout_curr) );
		ScreenScaler.getInstance(getActivity()).scaleView( contentView.findViewById(R.id.linearLayout_price) );
		
		accountText = (TextView)contentView.findViewById(R.id.sorder_res_activity_acc_textView_text);
		amountText = (TextView)contentView.findViewById(R.id.sorder_res_activity_curr_textView_text);
		submitButton = (Button)contentView.findViewById(R.id.sorder_res_activity_price_button_title);
		amountEdit = (EditText)contentView.findViewById(R.id.sorder_res_activity_price_textView_text);
		
		ScreenScaler.getInstance(getActivity()).scaleText(accountText);
		ScreenScaler.getInstance(getActivity()).scaleText(amountText);
		ScreenScaler.getInstance(getActivity()).scaleButton(submitButton);
		ScreenScaler.getInstance(getActivity()).scaleEditText(amountEdit);
		ScreenScaler.getInstance(getActivity()).scaleText((TextView)contentView.findViewById(R.id.sorder_res_activity_price_textView_title));
		ScreenScaler.getInstance(getActivity()).scaleText((TextView)contentView.findViewById(R.id.sorder_res_activity_curr_textView_title));
		ScreenScaler.getInstance(getActivity()).scaleText((TextView)contentView.findViewById(R.id.sorder_res_activity_acc_textView_title));
		
		currencySpinner = (Spinner)contentView.findViewById(R.id.spinner_Currency);
		ScreenScaler.getInstance(getActivity()).scaleSpinner(currencySpinner);
		// Until accounts load, the spinner holds a single placeholder entry.
		setEmptyCurrencySpinner();
		
		TextView ysorderchange =(TextView)contentView.findViewById(R.id.sorder_res_activity_change);
		ScreenScaler.getInstance(getActivity()).scaleText(ysorderchange);
		ScreenScaler.getInstance(getActivity()).scaleView(contentView.findViewById(R.id.anwow_sorderchange_ll));
		
		TextView ysorderstocknm =(TextView)contentView.findViewById(R.id.sorder_res_activity_stocknm);
		ScreenScaler.getInstance(getActivity()).scaleText(ysorderstocknm);
		ScreenScaler.getInstance(getActivity()).scaleView(contentView.findViewById(R.id.anwow_stocknm_ll));
		
		TextView ysorderprice =(TextView)contentView.findViewById(R.id.sorder_res_activity_price);
		ScreenScaler.getInstance(getActivity()).scaleText(ysorderprice);
		ScreenScaler.getInstance(getActivity()).scaleView(contentView.findViewById(R.id.anwow_price_ll));
		
		TextView ysorderstatus =(TextView)contentView.findViewById(R.id.sorder_res_activity_status);
		ScreenScaler.getInstance(getActivity()).scaleText(ysorderstatus);
		ScreenScaler.getInstance(getActivity()).scaleView(contentView.findViewById(R.id.anwow_sorderprice_view_sep));
		ScreenScaler.getInstance(getActivity()).scaleView(contentView.findViewById(R.id.anwow_stocknm_view_sep));
		ScreenScaler.getInstance(getActivity()).scaleView(contentView.findViewById(R.id.anwow_sorderchange_view_sep));
		
		presenter7 = new CertificateTask(getActivity(), getParentFragmentManager());
		submitButton.setOnClickListener(clickListener2);
		amountEdit.setOnClickListener(clickListener2);
		amountEdit.addTextChangedListener(new TextWatcher() {  
    		
            // NTD takes no decimal point, other currencies at most two decimals
            @Override  
            public void afterTextChanged(Editable s) 
            {  
        	// Only one character is removed per call, but editing the Editable inside
        	// afterTextChanged calls the watcher again, so repeated passes trim further. For a
        	// non-NTD currency, "12.345" has the point at 2 and three decimals, so the character
        	// at 5 is deleted, giving "12.34"; for NTD, "12.5" loses the point and becomes "125".
        	int index = s.toString().indexOf(".");
        	
        	if(index > -1)
        	{
        		if(currencyNames.get(selectedIndex).equals("台幣"))
        		{
        			s.delete(index, index + 1);
        		}
        		else if(s.toString().length() - index - 1 > 2)
        		{
        			s.delete(index + 3, index + 4);
        		}
        	}
            }  
          
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) 
            {  
                
            }  
           
            @Override  
            public synchronized void onTextChanged(CharSequence s, int start, int before, int count) 
            {  
            }  
        });  
		// Controls stay disabled until loadAccountList or onDataReady enables them.
		setControlsEnabled(false);		
	}

	/**
	 * Submit and spinner only toggle clickability, while the amount field is fully enabled or
	 * disabled.
	 */
	private void setControlsEnabled(boolean enable)
	{
		submitButton.setClickable(enable);
		currencySpinner.setClickable(enable);
		amountEdit.setEnabled(enable);
	}
	
	/**
	 * Replaces the spinner content with a single placeholder item. It is used before data loads,
	 * on a data error and when the account list is empty, and it does not clear currencyNames or
	 * filteredAccounts.
	 */
	private void setEmptyCurrencySpinner()
	{
		SpinnerItemAdapter adapter = new SpinnerItemAdapter(getActivity());
		ArrayList<String> currencyList = new ArrayList<String>();
		currencyList.add("全部");
		adapter.setItems(currencyList);
		adapter.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
		adapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
		currencySpinner.setAdapter(adapter);
	}
	
	@Override
	protected int getTitleResId() 
	{
		return R.string.mbkapp_string_view_main_menu_FWithdrawal;
	}

	@Override
	protected boolean hasFilter() 
	{
		return false;
	}

	@Override
	protected boolean hasFilterRemaining() 
	{
		return false;
	}

	/**
	 * Starts the query chain with a fresh request object, which the account reply then reuses for
	 * the today query; does nothing without an orderApi.
	 */
	@Override
	protected void requestData()
	{
		if (orderApi != null)
		{
			queryRequest = new WithdrawalQueryParams();
			orderApi.queryWithdrawal(queryRequest);
		}
	}

	/**
	 * Rebuilds the adapter for the selected currency name over today's records. When no currency
	 * is loaded or selectedIndex is out of range, this is skipped and the previous adapter stays.
	 */
	@Override
	protected void onDataReady()
	{
		setControlsEnabled(true);
		expandableListView.setVisibility(View.VISIBLE);
		
		if (currencyNames.size() > 0 && selectedIndex < currencyNames.size())
		{
			listAdapter = null;			
			listAdapter = new WithdrawalListAdapter(getActivity(), expandableListView, currencyNames.get(selectedIndex), todayList, accountItemListener);
			expandableListView.setAdapter(listAdapter);
		}
	}

	/**
	 * A failed request calls resumeTask on the certificate task, as onPause also does.
	 */
	@Override
	public void onRequestFailed() 
	{
		if (presenter7 != null) 
		{
			presenter7.resumeTask();
		}
	}

	/**
	 * Releases the certificate task once the fragment is detached from its activity.
	 */
	@Override 
	public void onDetach()
	{
		super.onDetach();
		
		if(null != presenter7)
		{
			presenter7.release();
		}
	}

	/**
	 * Closes the apply progress dialog and shows the apply gateway-timeout message.
	 */
	@Override
	public void onSlowResponse()
	{
		dismissProgressDialog();
		createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), 
							ErrorMessageFormatter.formatErrorMessage(
									getContext(),
									E_ErrorType.WARN_GWTimeOut_FWithdrawal_Apply)).show();		
	}

	/**
	 * Returns the screen to its empty, disabled state, with an adapter built from nulls and an
	 * empty currency name.
	 */
	@Override
	protected void onDataError()
	{
		setControlsEnabled(false);		
		setEmptyCurrencySpinner();		
		expandableListView.setVisibility(View.GONE);
		
		listAdapter = new WithdrawalListAdapter(getActivity(), null, "", null, null);
		expandableListView.setAdapter(listAdapter);
	}

	@Override
	protected void prepareFilter() 
	{
	
	}

	@Override
	protected void clearFilter()
	{
	
	}

	/**
	 * Each stored reply whose isReady is true is reported once: a warning reply gets the order
	 * warning dialog, any other gets a confirm dialog with its status message. The field is then
	 * nulled so it is not shown again. The four checks run independently, so one pass can open up
	 * to four dialogs.
	 */
	@Override
	protected void onResultChanged()
	{
		if (accountResponse != null && accountResponse.isReady())
		{
			if (accountResponse.isWarning())
			{
				createOrderWarningDialog(accountResponse.getStatusMessage()).show();
			}
			else 
			{	
				createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), 
									accountResponse.getStatusMessage()).show();
			}

			accountResponse = null;
		}
		
		if (todayResponse != null && todayResponse.isReady())
		{
			if (todayResponse.isWarning())
			{
				createOrderWarningDialog(todayResponse.getStatusMessage()).show();
			}
			else 
			{	
				createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), 
									todayResponse.getStatusMessage()).show();
			}

			todayResponse = null;
		}
		
		if (applyResponse != null && applyResponse.isReady())
		{
			if (applyResponse.isWarning())
			{
				createOrderWarningDialog(applyResponse.getStatusMessage()).show();
			}
			else 
			{
				createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), 
									applyResponse.getStatusMessage()).show();
			}

			applyResponse = null;
		}
		
		if (wrongTypeResponse != null && true == wrongTypeResponse.isReady())
		{
			if (wrongTypeResponse.isWarning())
			{
				createOrderWarningDialog(wrongTypeResponse.getStatusMessage()).show();
			}
			else 
			{
				createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), 
									wrongTypeResponse.getStatusMessage()).show();
			}

			wrongTypeResponse = null;
		}
	}

	/**
	 * Calls resumeTask on the certificate task before the normal pause handling.
	 */
	@Override
	public void onPause() 
	{
		if (null != presenter7)
		{
			presenter7.resumeTask();
		}
		
		super.onPause();
	}

	/**
	 * Routes a query reply by its query-type field: "0" goes to onAccountQueryResult and "1" to
	 * onTodayQueryResult, and each reports the result itself. A null reply or an unknown type
	 * falls through to onQueryResult(false); an unknown type is also kept in wrongTypeResponse so
	 * onResultChanged can show its message.
	 */
	@Override
	public void onFWithdrawal(WithdrawalResBase res)
	{
		WithdrawalRes withdrawalRes = (WithdrawalRes)res;
		if (withdrawalRes != null)
		{
			if (withdrawalRes.getField(FWithdrawalResEnumType_Garvario.Querytype).equals(String.valueOf(QueryType.Account.ordinal())))
			{
				onAccountQueryResult(withdrawalRes);
				return;
			}
			else if (withdrawalRes.getField(FWithdrawalResEnumType_Garvario.Querytype).equals(String.valueOf(QueryType.Today.ordinal())))
			{
				onTodayQueryResult(withdrawalRes);
				return;
			}
			else
			{
				Logger.warn("RD", "Receive Wrong Query Type: " + withdrawalRes.getField(FWithdrawalResEnumType_Garvario.Querytype));
				wrongTypeResponse = withdrawalRes;
			}
		}
		
		onQueryResult(false);
	}

	/**
	 * Stores the apply or cancel reply for onResultChanged, closes the progress dialog and calls
	 * loadWhenReady.
	 */
	@Override
	public void onFWithdrawalApply(WithdrawalApplyResBase res) 
	{		
		applyResponse = (WithdrawalApplyRes)res;
		dismissProgressDialog();
		loadWhenReady();
	}

	/**
	 * Query failure: logs it, shows the query gateway-timeout message and reports an unsuccessful
	 * result.
	 */
	@Override
	public void onFWithdrawalFailed() 
	{
		Logger.info("RDLOG", "期權「出金查詢」逾時");
		createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), 
				ErrorMessageFormatter.formatErrorMessage(
						getContext(),
						E_ErrorType.WARN_GWTimeOut_FWithdrawal)).show();
		
		onQueryResult(false);
	}

	/**
	 * Hands the unlock timeout to the certificate task's login-timeout display.
	 */
	@Override
	public void onUnlock() 
	{
		Logger.info("RDLOG", "憑證「憑證回覆」逾時");
		presenter7.showLoginTimeout();
	}

	/**
	 * Permission results go to the certificate task after the normal handling.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		presenter7.onPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDataUnloaded() 
	{
		
	}

	@Override
	protected void onDataLoaded() 
	{
		super.onDataLoaded();
	}

	@Override
	public void onPasswordChanged()
	{
		presenter7.handleQueryResult();
	}

	/**
	 * On a connection change, the certificate task retries its automatic query with the current
	 * id, which is null when no account data is loaded.
	 */
	@Override
	protected void onConnectionChanged()
	{
		if (orderApi != null)
		{
			presenter7.tryAutoQuery(orderApi.getAccountData() != null ? orderApi.getAccountData().uiGetIdno() : null, true);
		}
	}	
	
	/**
	 * Today's records replace todayList and the result is reported as successful; todayResponse is
	 * kept for onResultChanged.
	 */
	private void onTodayQueryResult(WithdrawalRes todayRes)
	{
		todayResponse = todayRes;
		todayList = todayRes.getRecords();
		
		onQueryResult(true);
	}

	/**
	 * A reply whose isReady is true ends the chain as unsuccessful. Otherwise, if the request is
	 * not yet the today query, the spinner and account header are filled from this reply after the
	 * today query is sent. If it already was the today query, loadWhenReady runs instead.
	 */
	private void onAccountQueryResult(WithdrawalRes accountRes)
	{
		accountResponse = accountRes;
		accountList = accountRes.getRecords();
		
		if (accountResponse.isReady())
		{
			onQueryResult(false);
		} 	
		// accounts loaded: query today's records with the same request
		else if (queryRequest != null && !queryRequest.queryType.equals(String.valueOf(QueryType.Today.ordinal())))
		{
			queryRequest.queryType = String.valueOf(QueryType.Today.ordinal());
			orderApi.queryWithdrawal(queryRequest);
			loadAccountList();
			showSelectedAccount();
		}
		else 
		{
			loadWhenReady();
		}
	}

	/**
	 * Shows the selected account's bank type and account and its available amount, then pre-fills
	 * the amount field with commas removed, e.g. "12,000" becomes "12000". Returns early when no
	 * account passed the filter.
	 */
	private void showSelectedAccount() 
	{
		if (filteredAccounts.size() == 0)
		{
			return;
		}
		
		TextBinder.bindText( accountText, filteredAccounts.get(selectedIndex).formatForDisplay(FWithdrawalResEnumType_Garvario.BankTypeAndAccount) );
		TextBinder.bindText( amountText, filteredAccounts.get(selectedIndex).formatForDisplay(FWithdrawalResEnumType_Garvario.Amt) );
		amountEdit.setText(amountText.getText().toString().replaceAll(",", ""));
	}
	
	/**
	 * Rebuilds both parallel lists from accountList, keeping only AccountType "2". The currency
	 * name is read from accountResponse at index i of the full list, not at the filtered position.
	 * With null or empty input, only the spinner is reset and the old lists stay in place.
	 */
	private void loadAccountList() 
	{
		if (accountList == null || accountList.size() == 0)
		{
			setEmptyCurrencySpinner();
			return;
		}
		
		currencyNames.clear();
		filteredAccounts.clear();
		
		for (int i = 0; i<accountList.size(); i++)
		{
			if (accountList.get(i).getValue(FWithdrawalResEnumType_Garvario.AccountType).equals("2"))
			{
				currencyNames.add(((DefaultColorTheme)accountResponse.getRecordValue(FWithdrawalResEnumType_Garvario.Currency, i)).getName());
				filteredAccounts.add(accountList.get(i));
			}
		}
		
		SpinnerItemAdapter adapter = new SpinnerItemAdapter(getActivity());
		adapter.setItems(currencyNames);
		adapter.setItemLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner);
		adapter.setDropDownLayout(R.layout.garvario_layout_fragment_order_operate_future_spinner_item);
		
		currencySpinner.setAdapter(adapter);
		currencySpinner.setOnItemSelectedListener(currencySelectedListener);
		
		// A previous choice is kept while it is still in range; otherwise selectedIndex falls back
		// to 0 without a setSelection call.
		if (selectedIndex < currencyNames.size() && selectedIndex >= 0)
		{
			currencySpinner.setSelection(selectedIndex);
		}
		else
		{
			selectedIndex = 0;
		}
		
		setControlsEnabled(true);
	}
	
	/**
	 * Creates a dialog only when none is held, so repeated calls show one dialog. The message
	 * differs for Apply and for cancel, and the user can cancel the dialog. If creation throws,
	 * the error is logged and progressDialog stays null.
	 */
	private void showApplyProgress(ApplyType applyType) 
	{
		if (progressDialog == null)
		{
			try
			{
				if (applyType == ApplyType.Apply)
				{
					progressDialog = ProgressDialog.show(getActivity(), "請稍候", "出金申請中...", false, true);
				}
				else
				{
					progressDialog = ProgressDialog.show(getActivity(), "請稍候", "取消出金中...", false, true);
				}
			}
			catch (Exception e)
			{
				Logger.error("RDLog:", e);
			}
		}
	}	
}
