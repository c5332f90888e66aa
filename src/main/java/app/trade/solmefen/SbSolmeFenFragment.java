/*
 * Lists realized gains in an expandable list, with one footer row per settlement currency, driven
 * by a filter query shared with SbRealizedFilterDialog. bindViews builds the views and the dialog,
 * then shows the current filter. When the dialog is confirmed, onConfirm checks the date order and
 * a 180-day span, stores the new query, refreshes the labels and calls loadWhenReady. requestData
 * then sends filterCond through orderApi. onSBRealized stores the response, reports whether it has
 * details and rebuilds the footer, while onDataReady binds a new adapter to the stored response.
 */
package app.trade.solmefen;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.Calendar;

import app.base.BaseOrderFragment;
import app.date.DateUtil;
import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;

import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;

import telbeVik.format.SBRealized.GainsResultBase;
import telbeVik.format.SBRealized.SolmeFenQuery;
import telbeVik.format.SBRealized.SolmeFenResponse;
import telbeVik.format.SBRealized.RealizedProfitData;
import telbeVik.format.SBRealized.SBSolmeFenFilterCond_Garvario;
import telbeVik.format.SBRealized.SBSolmeFenFilterCond_Garvario.QueryType;
import telbeVik.format.SBRealized.SBSolmeFenResProfitDataEnumType_Garvario;

public class SbSolmeFenFragment extends BaseOrderFragment {

	/**
	 * Last response received; null until the first onSBRealized, and onDataError checks it before
	 * clearing the list.
	 */
	private SolmeFenResponse resultData = null;
	private ExpandableListView resultList = null;
	private SolmeFenAdapter listAdapter = null;

    private TextView mSDayTextView = null;
    private TextView mCurrencyTextView = null;
	/**
	 * The query the fragment sends; it starts as a default query, is passed to the dialog by
	 * bindData and is replaced on confirm or clear.
	 */
	private SolmeFenQuery filterCond = new SolmeFenQuery();
    private View footerView = null;
    private LinearLayout ll_footer = null;

    private SolmeFenTotalDialog mSolmeFenTotalDialog = null;

    /**
     * Stores the pager flag under the "PagerFlag" key of the arguments.
     */
    public static SbSolmeFenFragment newInstance(int PagerFlag) {
        SbSolmeFenFragment fragment = new SbSolmeFenFragment();
        Bundle args = new Bundle();
        args.putInt("PagerFlag", PagerFlag);
        fragment.setArguments(args);
        return fragment;
    }

	/**
	 * Only the parameter is null-checked; the labels read the filterCond field, which is what
	 * every caller here passes.
	 */
	private void applyFilter(SolmeFenQuery filter) {
		if (null == filter) return;

        mSDayTextView.setVisibility(View.GONE);
        mSDayTextView.setVisibility(View.VISIBLE);
        // Shows the stored compact dates joined by a dash.
        TextBinder.bindText(mSDayTextView, filterCond.startDate + "-" + filterCond.endDate);

        mCurrencyTextView.setVisibility(View.VISIBLE);
        // An empty market code hides the market label; otherwise the code is turned into an index
        // into the same string array the dialog spinner uses.
        if(true == TextUtils.isEmpty(filterCond.type)) {
            mCurrencyTextView.setVisibility(View.GONE);
        } else {
            String[] strCurrencyArray = getResources().getStringArray(R.array.mbkapp_string_view_sbrealizedgains_filter_mtype_array_strings);
            SBSolmeFenFilterCond_Garvario helper = new SBSolmeFenFilterCond_Garvario();
            int idx = helper.getIndexMap(QueryType.Mtype).get(filterCond.type);
            TextBinder.bindText(mCurrencyTextView, strCurrencyArray[idx]);
        }

        // Since the date label has just been made visible, this leaves the filter area shown.
        updateViewVisibility();
	}

    /**
     * Hides the inherited filter area only when both summary labels are hidden.
     */
    private void updateViewVisibility() {
        filterLayout.setVisibility(
                mSDayTextView.getVisibility() == View.GONE
                && mCurrencyTextView.getVisibility() == View.GONE
                ? View.GONE : View.VISIBLE);
    }

    /**
     * Appends one footer row per profit entry; callers clear ll_footer first, so repeated loads do
     * not stack rows.
     */
    private void addFooterRows() {
        for (int i = 0; i < resultData.getProfits().size(); i++) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.garvario_layout_fragment_order_request_sb_realized_gains_res_footer, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(4, 4, 4, 4);
            // A final copy of the loop index so each click listener opens the total for its own
            // row.
            final int position = i;
            TextBinder.bindText((TextView) footerView.findViewById(R.id.tv_curr), resultData.getProfitValue(SBSolmeFenResProfitDataEnumType_Garvario.SettleCurr, position));
            TextBinder.bindText((TextView) footerView.findViewById(R.id.tv_profit_value), resultData.getProfitValue(SBSolmeFenResProfitDataEnumType_Garvario.AlProfit, position));
            TextBinder.bindText((TextView) footerView.findViewById(R.id.tv_ratio_value), resultData.getProfitValue(SBSolmeFenResProfitDataEnumType_Garvario.AlRatio, position));
            TextView total = (TextView) footerView.findViewById(R.id.tv_total);
            TextView profit = (TextView) footerView.findViewById(R.id.tv_profit_value);
            TextView ratio = (TextView) footerView.findViewById(R.id.tv_ratio_value);
            // Values of ten or more characters drop to text size 10 so they fit the row.
            if(profit.getText().length() >= 10)
                profit.setTextSize(10);
            if(ratio.getText().length() >= 10)
                ratio.setTextSize(10);
            // Underlines the total label to mark it as tappable.
            total.setPaintFlags(total.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new total dialog is built on every tap, replacing the one held in the
                    // field.
                    mSolmeFenTotalDialog = new SolmeFenTotalDialog(getActivity(), (RealizedProfitData) resultData.getProfits().get(position));
                    mSolmeFenTotalDialog.setTitleText("合計-" + resultData.getProfitValue(SBSolmeFenResProfitDataEnumType_Garvario.SettleCurr, position).getText());
                    mSolmeFenTotalDialog.show();
                }
            });
            ll_footer.addView(footerView, lp);
        }
    }

	private final SbRealizedFilterDialog.FilterListener filterListener = new SbRealizedFilterDialog.FilterListener() {
		@Override
		public void onConfirm(SolmeFenQuery data) {
			// A start date after the end date shows a warning, and the current filter is left
			// unchanged.
			if (true == DateUtil.isBeginAfterEnd(data.startDate, data.endDate)) {
				createConfirmDialog(getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
						ErrorMessageFormatter.formatErrorMessage(getContext(), E_ErrorType.WARN_APPCHECK_Filter_Beginday_GreaterThan_Endday))
						.show();
			} else {
				boolean bIsMaxQueryDate = true;
				// day counts since the epoch, to limit the query span
				Calendar calendar_begin = Calendar.getInstance();
				// The dates are expected as 8-digit yyyyMMdd strings; the month is reduced by one
				// because Calendar months start at zero.
				calendar_begin.set(Calendar.YEAR , Integer.parseInt(data.startDate.substring(0, 4)));
				calendar_begin.set(Calendar.MONTH, Integer.parseInt(data.startDate.substring(4, 6))-1);
				calendar_begin.set(Calendar.DATE , Integer.parseInt(data.startDate.substring(6, 8)));
				// Hour, minute and second keep the current time from getInstance, and both
				// calendars are created moments apart, so the division by 86400 seconds gives
				// whole-day counts whose difference is the span in days.
				long unix_timestamp = (calendar_begin.getTimeInMillis()/1000);
				int day_begin = (int) unix_timestamp / (60 * 60 * 24);
				Calendar calendar_end = Calendar.getInstance();
				calendar_end.set(Calendar.YEAR , Integer.parseInt(data.endDate.substring(0, 4)));
				calendar_end.set(Calendar.MONTH, Integer.parseInt(data.endDate.substring(4, 6))-1);
				calendar_end.set(Calendar.DATE , Integer.parseInt(data.endDate.substring(6, 8)));
				unix_timestamp = (calendar_end.getTimeInMillis()/1000);
				int day_end = (int) unix_timestamp / (60 * 60 * 24);
				// The span may be at most 180 days, so 180 is accepted while 181 shows the
				// max-query error and no reload.
				if ((day_end - day_begin) > Integer.parseInt("180")) {
					bIsMaxQueryDate = false;
				}
				if (true == bIsMaxQueryDate) {
					// apply result
					filterCond = data;
					applyFilter(filterCond);

					// Reloads with the new filter through the base fragment, which ends in
					// requestData.
					loadWhenReady();
				} else {
					createConfirmDialog(
							getActivity().getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
							getActivity().getResources().getString(R.string.mbkapp_string_view_sbrealized_res_activity_max_query_error_msg))
							.show();
				}
			}
		}

		// Nothing to undo, since the dialog only changed its own copy.
		@Override
		public void onCancel() {
		}
	};

	@Override
	public void onSBRealizedFailed() {
		onQueryResult(false);
	}

	@Override
	protected boolean hasFilter() {
		return true;
	}

	@Override
	protected boolean hasFilterRemaining() {
		return true;
	}
	
	@Override
	protected void clearFilter() {
		// Resets to a default query and pushes it into the dialog, so the dialog's next opening
		// shows the cleared state too.
		filterCond = new SolmeFenQuery();
		filterDialog.bindData(filterCond);
		applyFilter(filterCond);
		loadWhenReady();
	}

	@Override
	protected void onDataError() {
		// If a response exists, the list is given an adapter with no data, which empties it.
		if(resultData != null) {
			listAdapter = new SolmeFenAdapter(getActivity(), resultList, null);
			resultList.setAdapter(listAdapter);
		}
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.mbkapp_string_view_main_menu_SSolmeFenRes;
	}

	@Override
	public void onSBRealized(GainsResultBase resData) {
		// The cast assumes this fragment only ever receives SolmeFenResponse.
		resultData = (SolmeFenResponse) resData;
		// Success needs at least one detail row; a null or empty response is reported as no result
		// and leaves the footer empty.
		if(resultData != null && 0 != resultData.getDetails().size()) {
			onQueryResult(true);
            // Clears the rows from the previous load before adding new ones.
            ll_footer.removeAllViews();
            addFooterRows();
		} else {
            onQueryResult(false);
            ll_footer.removeAllViews();
		}

	}
	
	@Override
	protected void requestData() {
		// Sends the current filter; the reply comes back through onSBRealized or
		// onSBRealizedFailed.
		orderApi.receiveSBRealized(filterCond);
	}
	
	@Override
	protected void onDataReady() {
		listAdapter = new SolmeFenAdapter(getActivity(), resultList, resultData);
		resultList.setAdapter(listAdapter);
	}
	
	@Override
	protected void prepareFilter() {
		filterDialog.bindData(filterCond);
	}
	
	@Override
	protected void onResultChanged() {
		// When the response is ready, generateOrderNo picks between the order warning dialog and
		// the plain message dialog, and both show the status message.
		if(null!=resultData && resultData.isReady())
		{
			if(true == resultData.generateOrderNo()) {
				createOrderWarningDialog(resultData.getStatusMessage()).show();
			} else {
				createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), resultData.getStatusMessage()).show();
			}
		}
	}
	
	@Override
	protected void onDataUnloaded() {
		super.onDataUnloaded();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.garvario_layout_fragment_order_request_sb_realized_gains_res;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void bindViews(LayoutInflater inflater, View contentView) {
		super.bindViews(inflater, contentView);

		resultList = contentView.findViewById(R.id.expandableListView); 
		resultList.setEmptyView(contentView.findViewById(R.id.textView_NoData));
		resultList.setGroupIndicator(null);
		resultList.setSelector(R.drawable.mbkui_color_Transparent);
        // An empty footer view is added, while currency totals go into ll_footer.
        resultList.addFooterView(new View(getActivity()), null, true);
		
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) contentView.findViewById(R.id.sRealizledGains_res_activity_date_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) contentView.findViewById(R.id.sRealizledGains_res_activity_stocknm_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) contentView.findViewById(R.id.sRealizledGains_res_activity_tradevol_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) contentView.findViewById(R.id.sRealizledGains_res_activity_profit_category_textView));

        ScreenScaler.getInstance(getActivity()).scaleView((View) contentView.findViewById(R.id.linearLayout_date));
        ScreenScaler.getInstance(getActivity()).scaleView((View) contentView.findViewById(R.id.linearLayout_stocknm));
        ScreenScaler.getInstance(getActivity()).scaleView((View) contentView.findViewById(R.id.linearLayout_tradevol));

        ScreenScaler.getInstance(getActivity()).scaleView((View) contentView.findViewById(R.id.anwow_sRealizledGains_date_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView((View) contentView.findViewById(R.id.anwow_sRealizledGains_stocknm_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView((View) contentView.findViewById(R.id.anwow_sRealizledGains_tradevol_view_sep));

		// The dialog starts from the current filterCond, and bindData refreshes it before each
		// opening.
		filterDialog = new SbRealizedFilterDialog(getActivity(), filterListener, filterCond);

        mSDayTextView = (TextView) contentView.findViewById(R.id.srealizedgains_res_activity_filter_start_end_day_textview);
        mCurrencyTextView = (TextView) contentView.findViewById(R.id.srealizedgains_res_activity_filter_currency_textview);


        ll_footer = (LinearLayout) contentView.findViewById(R.id.ll_footer);

        ScreenScaler.getInstance(getActivity()).scaleTextView(mSDayTextView);
        ScreenScaler.getInstance(getActivity()).scaleTextView(mCurrencyTextView);

		// Runs last because applyFilter needs the label views found above.
		applyFilter(filterCond);
	}
}
