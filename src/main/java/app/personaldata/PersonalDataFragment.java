/*
 * Shows a personal data record (name, ID number, email, branch, assistant, bank and settlement
 * accounts, account dates and risk level) on a read-only screen built on BaseOrderFragment.
 * bindViews finds and scales the views and keeps the value views in fields. requestData sends a
 * PersonalDataBase through orderApi, and onHData stores the reply as the shared response field and
 * reports it through onQueryResult. onDataReady then writes the response into the stored views,
 * masking name, ID and email, or fills every field with the no-data dash. onResultChanged shows a
 * dialog carrying the response's getName2() text whenever response.isReady() is true.
 */
package app.personaldata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseOrderFragment;
import garvario.ui.component.TextBinder;
import com.garvario.securities.mBroker.R;
import app.layout.ScreenScaler;
import melreRen.tools.ViewSizer;
import telbeVik.request.typeh.TypeHErrorBase;

import telbeVik.format.UserPersonalData.PersonalDataBase;
import telbeVik.status.DefaultColorTheme;
import telbeVik.format.UserPersonalData.PersonalDataModel;
import telbeVik.format.UserPersonalData.UserPersonalDataResEnumType_GarvarioG;

public class PersonalDataFragment extends BaseOrderFragment
{
	/**
	 * Request object handed to orderApi; requestData rebuilds it if it is ever null, so a send
	 * always has a non-null request.
	 */
	private PersonalDataBase request = new PersonalDataBase();

	/**
	 * Shared result read by onDataReady and onResultChanged; it starts as an empty model and is
	 * replaced by onHData or reset by onDataError.
	 */
	private PersonalDataModel response = new PersonalDataModel();

	/**
	 * Value views stay null until bindViews assigns them, so onDataReady must not run before
	 * bindViews.
	 */
	private TextView groupNameValue = null;

	private TextView groupIdValue = null;

	private TextView groupCompValue = null;

	private TextView groupAssistantValue = null;

	private TextView groupEmailValue = null;

	private TextView sBankAccTopValue = null;

	private TextView sBankAccBottomValue = null;

	private TextView bankAccTopValue = null;

	private TextView bankAccBottomValue = null;

	private TextView bankAccCenterValue = null;

	private TextView sBankAccCenterValue = null;

	private TextView bankStateValue = null;

	private TextView openBankDateValue = null;

	private TextView stopBankDateValue = null;

	private TextView terminateBankDateValue = null;

	private TextView settlementTypeValue = null;

	private TextView stateBankAccValue = null;

	private TextView levelOfRiskValue = null;
	
	/**
	 * Value views for the PDateTXT and CDateTXT fields; each is bound on both branches of
	 * onDataReady.
	 */
	private TextView pDateValue = null;
	private TextView cDateValue = null;

	@Override
	protected boolean hasFilter()
	{
		// The screen has no filter, so all three filter hooks report nothing and do nothing.
		return false;
	}

	@Override
	protected boolean hasFilterRemaining()
	{
		return false;
	}

	@Override
	protected void clearFilter()
	{
	}
	
	/**
	 * 隱藏email值
	 * email帳號的末兩碼以**取代，帳號不足兩碼時保留原樣；網域第一個點之後的字元以*取代
	 * @param email 隱藏前的email
	 * @return 隱藏後的email
	 */
	private String maskEmail(String email){
		String mPaintEmail = "";
		if( !(email==null || email.isEmpty()) ){
			int pos_At = email.indexOf("@");
			if(pos_At != -1){
				// Local-part length is taken from split, which matches pos_At because both stop at
				// the first "@".
				int length_postfix = email.split("@")[0].length();
				
				if(length_postfix >= 2){
					/**	格式：帳號末兩碼隱藏為**@	**/
					mPaintEmail = email.substring(0, pos_At - 2) + "**@";
				}else{
					/**	格式：帳號不足兩碼時原樣保留	**/
					mPaintEmail = email.substring(0, pos_At) + "@";
				}
				
				// Only the text between the first and second "@" counts as the domain, since split
				// drops everything after a second "@".
				int pos_dot = email.split("@")[1].indexOf(".");
				// The pos_dot check sits inside the loop, so a domain with no "." adds nothing at
				// all: "abcd@localhost" becomes "ab**@".
				for(int x = 0; x < email.split("@")[1].length(); x++){
					if(pos_dot != -1){
						if(x > pos_dot){
							mPaintEmail += "*";
						}else{
							mPaintEmail += email.split("@")[1].charAt(x);
						}
					}
				}
			}
		}
		// The result always ends right after the domain's first "." followed by one "*" per
		// remaining character, whatever the original domain length.
		return mPaintEmail;
	}
	/**
	 * 隱藏身分證統一證號值
	 * 若身份證字號不足四碼，僅呈現字號
	 * @param id_no 隱藏前的字號
	 * @return 隱藏後的字號
	 */
	private String maskIdNumber(String id_no){
		// id_no must be non-null, since length() is called on it without a check; onDataReady
		// passes getName() straight in.
		String mPaintIdNumber = "";
		// With four or more characters the last four become "****", for example "AB123456" becomes
		// "AB12****". Shorter values come back unchanged, so "AB1" stays "AB1".
		if( (4 <= id_no.length()) ){
				/**	格式：末四碼隱藏為****	**/
				mPaintIdNumber = id_no.substring(0, id_no.length() - 4) + "****";
			}else{
				/**	身分證字號不足四碼的話，只呈現字號即可	**/
				mPaintIdNumber = id_no;
			}
		return mPaintIdNumber;
	}
	/**
	 * 隱藏客戶姓名
	 * 若姓名的文字 >= 3，則隱藏中間文字的部份；兩個字時隱藏第二個字
	 * @param fullName 隱藏前的姓名
	 * @return 隱藏後的字串
	 */
	private String maskName(String fullName){
		// Output has the same number of chars as the input, each masked char becoming U+FF2F
		// (fullwidth O). For example, "ABCD" becomes "AＯＯD", "AB" becomes "AＯ", and "A" stays "A".
		// Null or empty input gives "".
		String mPaintName = "";
		if( !(fullName==null || fullName.isEmpty()) ){
			// Works per UTF-16 char, so a character outside the BMP counts as two positions and
			// would be masked as two O's.
			for(int i = 0; i < fullName.length(); i++){
				// The first char is always kept. The last is kept only when the name has more than
				// two chars, so a two-char name loses its second.
				if(i == 0){
					/**	姓名的第一個字	**/
					mPaintName += fullName.charAt(i);
				}else if(fullName.length() > 2 && i == (fullName.length() - 1)){
					/**	姓名除了第一個字以外，最後一個字	**/
					mPaintName += fullName.charAt(i);
				}else{
					/**	姓名除了第一個字，和最後一個字以外，其他通通呈現「Ｏ」	**/
					mPaintName += "\uFF2F";
				}
			}
		}
		return mPaintName;
	}

	/**
	 * Factory used instead of a constructor so the flag sits in the arguments Bundle, which
	 * Android restores when it recreates the fragment.
	 */
	public static PersonalDataFragment newInstance(int pagerFlag)
	{
		PersonalDataFragment fragment = new PersonalDataFragment();
		Bundle args = new Bundle();
		// Stored under the key "PagerFlag"; nothing in this class reads it back.
		args.putInt("PagerFlag", pagerFlag);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	protected int getTitleResId()
	{
		return R.string.mbkapp_string_view_main_menu_SPersonalData;
	}

	@Override
	protected int getLayoutId()
	{
		// The layout must contain every R.id that bindViews looks up; any missing one leaves a
		// null field and onDataReady fails on it.
		return R.layout.cathayg_layout_fragment_order_request_stock_personal_data_res;
	}

	/**
	 * Views are bound directly in bindViews instead of through a presenter.
	 */
	@Override
	protected void bindPresenter(View view, ScreenScaler sc)
	{
		// no need to bind
	}

	@SuppressLint("InflateParams")
	@Override
	protected void bindViews(LayoutInflater inflater, View view)
	{
		// The base class binds its own views first; the lookups below only touch this screen's
		// views.
		super.bindViews(inflater, view);
		
		// The three section header layouts are scaled as whole layouts rather than view by view.
		LinearLayout linearLayouttitleB = (LinearLayout) view.findViewById(R.id.linearLayouttitleB);
		LinearLayout linearLayouttitleS = (LinearLayout) view.findViewById(R.id.linearLayouttitleS);
		LinearLayout linearLayouttitleP = (LinearLayout) view.findViewById(R.id.linearLayouttitleP);
		
		ScreenScaler.getInstance(getActivity()).scaleLayout(linearLayouttitleB);
		ScreenScaler.getInstance(getActivity()).scaleLayout(linearLayouttitleS);
		ScreenScaler.getInstance(getActivity()).scaleLayout(linearLayouttitleP);

		// These three header labels are only scaled, not kept, since their text never changes
		// after inflation.
		TextView baseTime = (TextView) view.findViewById(R.id.sRealizledGains_res_activity_base_category_textView);
		TextView statusTime = (TextView) view.findViewById(R.id.sRealizledGains_res_activity_status_category_textView);
		TextView accountTime = (TextView) view.findViewById(R.id.sRealizledGains_res_activity_account_category_textView);

		ScreenScaler.getInstance(getActivity()).scaleTextView(baseTime);
		ScreenScaler.getInstance(getActivity()).scaleTextView(statusTime);
		ScreenScaler.getInstance(getActivity()).scaleTextView(accountTime);
		
		
		// Each row pairs a title view, which is only scaled, with a value view stored in a field
		// for onDataReady.
		TextView groupNameTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_name_title_textView);
		groupNameValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_name_value_textView);

		TextView groupIdTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_id_title_textView);
		groupIdValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_id_value_textView);

		TextView groupCompTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_comp_title_textView);
		groupCompValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_comp_value_textView);

		TextView groupAssistantTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_assistant_title_textView);
		groupAssistantValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_assistant_value_textView);

		TextView groupEmailTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_email_textview_title);
		groupEmailValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_email_textview_value);

		TextView sBankAccTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_Sbankacc_textview_title);
		// Both account groups have top, bottom and center value views; onDataReady shows either
		// top and bottom together or the center view alone.
		sBankAccTopValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_Sbankacc_textview_value_up);
		sBankAccBottomValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_Sbankacc_textview_value_bottom);

		TextView bankAccTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_bankacc_textview_title);
		bankAccTopValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_bankacc_textview_value_top);
		bankAccBottomValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_bankacc_textview_value_bottom);
		bankAccCenterValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_bankacc_textview_value_center);
		
		sBankAccCenterValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_Sbankacc_textview_value_center);

		// Each scaling call fetches the ScreenScaler singleton for the activity again; the same
		// instance is expected each time.
		ScreenScaler.getInstance(getActivity()).scaleTextView(groupNameTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(groupNameValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(groupIdTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(groupIdValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(groupCompTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(groupCompValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(groupAssistantTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(groupAssistantValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(groupEmailTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(groupEmailValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(sBankAccTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(sBankAccTopValue);
		ScreenScaler.getInstance(getActivity()).scaleTextView(sBankAccBottomValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(bankAccTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(bankAccTopValue);
		ScreenScaler.getInstance(getActivity()).scaleTextView(bankAccBottomValue);
		ScreenScaler.getInstance(getActivity()).scaleTextView(bankAccCenterValue);
		ScreenScaler.getInstance(getActivity()).scaleTextView(sBankAccCenterValue);

		// Second block of rows: account status and the open, suspend and terminate dates, looked
		// up and then scaled in the same title/value pattern.
		TextView bankStateTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_bankstate_title_textView);
		bankStateValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_bankstate_value_textView);

		TextView openBankDateTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_openbankdate_title_textView);
		openBankDateValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_openbankdate_value_textView);

		TextView stopBankDateTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_stopbankdate_title_textView);
		stopBankDateValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_stopbankdate_value_textView);

		TextView terminateBankDateTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_terminatbankdate_title_textView);
		terminateBankDateValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_terminatbankdate_value_textView);

		ScreenScaler.getInstance(getActivity()).scaleTextView(bankStateTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(bankStateValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(openBankDateTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(openBankDateValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(stopBankDateTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(stopBankDateValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(terminateBankDateTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(terminateBankDateValue);

		TextView settlementTypeTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_settlementtype_title_textView);
		settlementTypeValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_settlementtype_value_textView);

		TextView stateBankAccTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_statebankacc_title_textView);
		stateBankAccValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_statebankacc_value_textView);

		TextView levelOfRiskTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_levelOfRisk_title_textView);
		levelOfRiskValue = (TextView) view.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_levelOfRisk_value_textView);

		// The pDate and cDate view ids reuse the statebankacc and levelOfRisk name parts, so check
		// the exact id strings when editing the layout.
		TextView pDateTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_pdate_res_list_group_statebankacc_title_textView);
		pDateValue = (TextView) view.findViewById(R.id.mbkapp_string_view_pdate_res_list_group_statebankacc_value_textView);

		TextView cDateTitle = (TextView) view.findViewById(R.id.mbkapp_string_view_cdate_res_list_group_levelOfRisk_title_textView);
		cDateValue = (TextView) view.findViewById(R.id.mbkapp_string_view_cdate_res_list_group_levelOfRisk_value_textView);
		
		ScreenScaler.getInstance(getActivity()).scaleTextView(settlementTypeTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(settlementTypeValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(stateBankAccTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(stateBankAccValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(levelOfRiskTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(levelOfRiskValue);
		
		ScreenScaler.getInstance(getActivity()).scaleTextView(pDateTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(pDateValue);

		ScreenScaler.getInstance(getActivity()).scaleTextView(cDateTitle);
		ScreenScaler.getInstance(getActivity()).scaleTextView(cDateValue);
	}

	@Override
	protected void requestData()
	{
		// Guards against request having been set to null; nothing in this class does so, but the
		// send below needs a non-null object.
		if( request == null )
		{
			request = new PersonalDataBase();
		}

		// Without an orderApi the call is skipped silently and no onHData follows, so the views
		// keep whatever they last showed.
		if( orderApi != null )
		{
			orderApi.receiveHResult(request);
		}
	}

	@Override
	public void onDataLoaded()
	{
		// no need to handle
	}

	/**
	 * Fills every value view from response. When isReady() is false the real fields are shown;
	 * when it is true every field shows the no-data dash instead.
	 */
	@Override
	protected void onDataReady()
	{
		if( response != null )
		{
			// The real data is written only when isReady() returns false. onResultChanged shows
			// its dialog in the opposite case.
			if( !response.isReady() )
			{
				// group name
				String fullName = ((DefaultColorTheme) response.getDisplay(UserPersonalDataResEnumType_GarvarioG.CNm)).getName();
				// Name, ID and email are read as DefaultColorTheme to get the raw string for
				// masking. The other fields pass the display object to TextBinder unchanged.
				groupNameValue.setText(maskName(fullName));
				
				// group id
				String id_no = ((DefaultColorTheme) response.getDisplay(UserPersonalDataResEnumType_GarvarioG.Idno)).getName();
				// A null getName() here throws inside maskIdNumber, unlike maskName and maskEmail,
				// which turn null into "".
				groupIdValue.setText(maskIdNumber(id_no));
				
				// group comp
				TextBinder.bindText(groupCompValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.BhnoNm));

				// group Assistant
				TextBinder.bindText(groupAssistantValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.AenoNm));

				// Email
				String email = ((DefaultColorTheme) response.getDisplay(UserPersonalDataResEnumType_GarvarioG.Email)).getName();
				// An email ending in "@", with nothing after it, makes maskEmail's split return
				// one element, and reading index 1 then throws.
				groupEmailValue.setText(maskEmail(email));
				
				// 網路交易概況
				TextBinder.bindText(bankStateValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.EtradeMarkTXT));

				// 約定日期
				TextBinder.bindText(openBankDateValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.EODateTEXT));

				// 暫停日期
				TextBinder.bindText(stopBankDateValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.EPDateTEXT));

				// 終止日期
				TextBinder.bindText(terminateBankDateValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.EEDateTEXT));

				// 證券款匯款型態
				TextBinder.bindText(settlementTypeValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.SettleKindTXT));

				// 交易帳戶狀態
				TextBinder.bindText(stateBankAccValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.TradeMarkTEXT));

				// 風險承受等級
				TextBinder.bindText(levelOfRiskValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.CRiskTXT));
				
				TextBinder.bindText(pDateValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.PDateTXT));
				
				TextBinder.bindText(cDateValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.CDateTXT));
				
				// Uses the application context for the scaler, while bindViews uses the activity.
				// getActivity() must be non-null here, so the fragment must still be attached.
				ScreenScaler sc = ScreenScaler.getInstance(getActivity().getApplicationContext());
				// Runs after groupNameValue has its masked text, so the sizing works on the text
				// that will be shown. 66.0 is passed through scaleWidth like the other layout
				// sizes.
				ViewSizer.fitTextSize(sc, groupNameValue, sc.scaleWidth(66.0), 12.0, 8.0);
				
				// Bank account layout truth table. Both BkNm and BkCseqTXT non-empty puts the name
				// on top and the number below. An empty number shows BkNm centered, or the dash if
				// BkNm is also empty. An empty name with a number shows the number centered.
				if( !((DefaultColorTheme) response.getDisplay(UserPersonalDataResEnumType_GarvarioG.BkCseqTXT)).getName().equals("")
						&& !((DefaultColorTheme) response.getDisplay(UserPersonalDataResEnumType_GarvarioG.BkNm)).getName().equals("") )
				{
					bankAccBottomValue.setVisibility(View.VISIBLE);
					bankAccTopValue.setVisibility(View.VISIBLE);
					bankAccCenterValue.setVisibility(View.INVISIBLE);
					
					TextBinder.bindText(bankAccTopValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.BkNm));
					TextBinder.bindText(bankAccBottomValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.BkCseqTXT));

				}
				else if( ((DefaultColorTheme) response.getDisplay(UserPersonalDataResEnumType_GarvarioG.BkCseqTXT)).getName().equals("") )
				{
					// The empty comparisons assume getName() never returns null; a null would
					// throw here.
					if( !((DefaultColorTheme) response.getDisplay(UserPersonalDataResEnumType_GarvarioG.BkNm)).getName().equals("") )
					{
						bankAccBottomValue.setVisibility(View.INVISIBLE);
						bankAccTopValue.setVisibility(View.INVISIBLE);
						bankAccCenterValue.setVisibility(View.VISIBLE);
						
						TextBinder.bindText(bankAccCenterValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.BkNm));
					}
					else
					{
						bankAccBottomValue.setVisibility(View.INVISIBLE);
						bankAccTopValue.setVisibility(View.INVISIBLE);
						bankAccCenterValue.setVisibility(View.VISIBLE);
						bankAccCenterValue.setText(getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));
					}
				}
				else
				{
					// Reached only when BkCseqTXT is non-empty and BkNm is empty, so the number
					// alone fills the center slot.
					bankAccBottomValue.setVisibility(View.INVISIBLE);
					bankAccTopValue.setVisibility(View.INVISIBLE);
					bankAccCenterValue.setVisibility(View.VISIBLE);
					TextBinder.bindText(bankAccCenterValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.BkCseqTXT));
				}

				// bank
				if( !((DefaultColorTheme) response.getDisplay(UserPersonalDataResEnumType_GarvarioG.SettleBkCseqTXT)).getName().equals("")
						&& !((DefaultColorTheme) response.getDisplay(UserPersonalDataResEnumType_GarvarioG.SettleBkNm)).getName().equals("") )
				{
					// The settlement account group repeats the bank account rules using SettleBkNm
					// and SettleBkCseqTXT with the sBankAcc views. INVISIBLE, not GONE, keeps each
					// hidden view's space so the rows do not shift.
					sBankAccTopValue.setVisibility(View.VISIBLE);
					sBankAccBottomValue.setVisibility(View.VISIBLE);
					sBankAccCenterValue.setVisibility(View.INVISIBLE);
					
					TextBinder.bindText(sBankAccTopValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.SettleBkNm));
					TextBinder.bindText(sBankAccBottomValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.SettleBkCseqTXT));

				}
				else if( ((DefaultColorTheme) response.getDisplay(UserPersonalDataResEnumType_GarvarioG.SettleBkCseqTXT)).getName().equals("") )
				{
					// Empty settlement number with a name present shows the name centered. With
					// both empty, the center shows the dash string.
					if( !((DefaultColorTheme) response.getDisplay(UserPersonalDataResEnumType_GarvarioG.SettleBkNm)).getName().equals("") )
					{
						sBankAccTopValue.setVisibility(View.INVISIBLE);
						sBankAccBottomValue.setVisibility(View.INVISIBLE);
						sBankAccCenterValue.setVisibility(View.VISIBLE);
						
						TextBinder.bindText(sBankAccCenterValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.SettleBkNm));
	
					}
					else
					{
						sBankAccTopValue.setVisibility(View.INVISIBLE);
						sBankAccBottomValue.setVisibility(View.INVISIBLE);
						sBankAccCenterValue.setVisibility(View.VISIBLE);
						sBankAccCenterValue.setText(getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));
					}
				}
				else
				{
					// A non-empty SettleBkCseqTXT with an empty SettleBkNm shows the number alone
					// in the center view.
					sBankAccTopValue.setVisibility(View.INVISIBLE);
					sBankAccBottomValue.setVisibility(View.INVISIBLE);
					sBankAccCenterValue.setVisibility(View.VISIBLE);
					TextBinder.bindText(sBankAccCenterValue, response.getDisplay(UserPersonalDataResEnumType_GarvarioG.SettleBkCseqTXT));
				}
			}
			else
			{
				// group name
				TextBinder.bindText(groupNameValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// group id
				TextBinder.bindText(groupIdValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// group comp
				TextBinder.bindText(groupCompValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// group Assistant
				TextBinder.bindText(groupAssistantValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// Email
				TextBinder.bindText(groupEmailValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// 交割帳戶
				sBankAccTopValue.setVisibility(View.INVISIBLE);
				// Both account groups switch to the center-only layout so the single dash sits
				// where the two-line layout would be.
				sBankAccBottomValue.setVisibility(View.INVISIBLE);
				sBankAccCenterValue.setVisibility(View.VISIBLE);
				TextBinder.bindText(sBankAccCenterValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));
				
				// 約定銀行
				bankAccBottomValue.setVisibility(View.INVISIBLE);
				bankAccTopValue.setVisibility(View.INVISIBLE);
				bankAccCenterValue.setVisibility(View.VISIBLE);
				TextBinder.bindText(bankAccCenterValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// 網路交易概況
				TextBinder.bindText(bankStateValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// 約定日期
				TextBinder.bindText(openBankDateValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// 暫停日期
				TextBinder.bindText(stopBankDateValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// 終止日期
				TextBinder.bindText(terminateBankDateValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// 證券款匯款型態
				TextBinder.bindText(settlementTypeValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// 交易帳戶狀態
				TextBinder.bindText(stateBankAccValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));

				// 風險承受等級
				TextBinder.bindText(levelOfRiskValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));
				
				// The date rows get the dash as well, so no value view keeps text from an earlier
				// result.
				TextBinder.bindText(pDateValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));
				TextBinder.bindText(cDateValue, getResources().getString(R.string.mbkapp_string_activity_order_request_nodata_fill_dash));
				
			}
		}
	}

	@Override
	protected void prepareFilter()
	{
		// no need to handle
	}

	@Override
	public void onLowBalance()
	{
		// Reports a failed query, the same as onHData receiving a null.
		onQueryResult(false);
	}

	@Override
	protected void onDataError()
	{
		// Resets to an empty model instead of null, so the response != null guards in onDataReady
		// and onResultChanged still pass.
		response = new PersonalDataModel();
	}

	@Override
	public void onHData(TypeHErrorBase h)
	{
		// The reply must be a PersonalDataModel or the cast throws ClassCastException. A null
		// reply passes the cast and is reported as false.
		response = (PersonalDataModel) h;
		// Stores the reply before calling onQueryResult so that any callback reached from it
		// already sees the new response.
		onQueryResult( response != null );
	}

	@Override
	protected void onResultChanged()
	{
		// Dialogs appear only when isReady() is true, the same state in which onDataReady shows
		// dashes, so the user sees the message over a dashed screen.
		if( response != null && response.isReady() )
		{
			// generateOrderNo() chooses the dialog. When true, a warning dialog shows getName2()
			// alone; when false, a confirm dialog adds a fixed warning message.
			if( response.generateOrderNo() )
			{
				String errMsg = response.getName2();

				createOrderWarningDialog(errMsg).show();
			}
			else
			{
				// Formatting with "%s" returns the string unchanged; the message is the fixed
				// warning resource text.
				String warningMsg = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));

				String errMsg = response.getName2();

				createConfirmDialog(warningMsg, errMsg).show();
			}
		}
	}


}
