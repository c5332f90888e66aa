/*
 * Shows completed-deal records in an expandable list that can be filtered by stock code and order
 * kind. requestData sends filterCondition through orderApi, onSTransaction stores the
 * DealListResult and reports whether it has rows, and onDataReady or onDataError installs a new
 * adapter. Confirming the filter dialog, clearFilter, and trade pushes whose type text begins with
 * 成交 each call loadWhenReady. refreshFilterViews keeps the two filter labels and their container
 * in line with filterCondition.
 */
package app.stocktransaction.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;
import telbeVik.format.PushSOrder.PushSOrderRes_Garvario;
import telbeVik.format.PushSOrder.PushSOrderResBase;
import telbeVik.format.STransaction.DealListResult;
import telbeVik.format.STransaction.STransactionResFilterCond_Garvario;
import telbeVik.format.STransaction.StockCondition;
import telbeVik.format.STransaction.TransactionResult;
import app.base.BaseOrderFragment;

/**
 * 顯示已成交的資訊列表。
 */
public class StockTransactionResFragment extends BaseOrderFragment {

    /**
     * 股票搜尋結果
     */
    private DealListResult queryResult = new DealListResult();

    /**
     * 股票搜尋條件
     */
    private StockCondition filterCondition = new StockCondition();

    /**
     * 篩選條件顯示(股票代號)
     */
    private TextView symbolFilterView = null;

    /**
     * 篩選條件顯示(委託類別)
     */
    private TextView typeFilterView = null;


    /**
     * The pager flag is stored under the key "PagerFlag" in the bundle passed to setArguments.
     */
    public static StockTransactionResFragment newInstance(int pagerFlag) {
        StockTransactionResFragment fragment = new StockTransactionResFragment();

        Bundle bundle = new Bundle();
        bundle.putInt( "PagerFlag", pagerFlag );
        fragment.setArguments(bundle);

        return fragment;
    }
    
    private ExpandableListView resultList;
    private StockTransactionResAdapter resultAdapter;

    private StockTransactionResAdapter.ResultItemListener itemListener = new StockTransactionResAdapter.ResultItemListener() {
    };

    /* 交易明細過濾對話框的回呼監聽 */
    private FilterDialog.FilterDialogListener dialogListener = new FilterDialog.FilterDialogListener() {
        @Override
        public void onConfirm(StockCondition condition) {
        	// The field is set before refreshFilterViews because that method reads the field, not
        	// its argument. The reload then queries with the new condition.
        	filterCondition = condition;
        	refreshFilterViews(condition);
            loadWhenReady();
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * 依據篩選條件更新篩選顯示元件
     * @param condition 篩選條件
     */
    private void refreshFilterViews(StockCondition condition) {
	    // The argument is only checked for null, and the labels are built from the filterCondition
	    // field. updateFilterContainer must run last because it reads the visibility that the two
	    // label updates just set.
	    if (condition == null) {
		    return;
	    }
    
        updateSymbolFilterView();
        updateTypeFilterView();
        updateFilterContainer();
    }

    /**
     * 更新篩選委託類別UI
     */
    private void updateTypeFilterView() {
    	typeFilterView.setVisibility(View.VISIBLE);
    	// The 'all' kind hides the label. Any other kind is turned into a position by the ETypes
    	// code map, and that position indexes the same string array the dialog spinner shows, so
    	// every code in the map must be a valid index into that array.
    	if (filterCondition.kind.equals(STransactionResFilterCond_Garvario.ETypes.all.toString())) {
    		typeFilterView.setVisibility(View.GONE);
    	} else {
    		String[] items =getResources().getStringArray(R.array.mbkapp_string_view_stranscation_filter_eType_array_strings);
    		TextBinder.bindText(typeFilterView,items[new STransactionResFilterCond_Garvario()
					.getCodeMap(STransactionResFilterCond_Garvario.QueryType.ETypes).get(filterCondition.kind)]);
    	}
    }

    /**
     * 更新股票代號UI
     */
    private void updateSymbolFilterView() {
    	symbolFilterView.setVisibility(View.VISIBLE);
		// A null or blank code hides the label; otherwise the label shows the code as stored.
		if (filterCondition.stockCode == null || filterCondition.stockCode.trim().length() == 0) {
			symbolFilterView.setVisibility(View.GONE);
		} else {
			TextBinder.bindText(symbolFilterView, filterCondition.stockCode);
		}
    }

    /**
     * 更新篩選大窗格UI
     */
    private void updateFilterContainer() {
    	// The container is hidden only when both labels are hidden.
    	if (typeFilterView.getVisibility() == View.GONE &&
    			symbolFilterView.getVisibility() == View.GONE) {
    		filterLayout.setVisibility(View.GONE);
    	} else {
    		filterLayout.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public void onSessionExpired() {
    	// An expired session is reported the same way as a query that returned no rows.
    	onQueryResult(false);
    }

	@Override
	protected boolean hasFilter() {
		// A filter counts as active when the trimmed stock code is non-empty or the kind is
		// anything but 'all'. Both fields are dereferenced without a null check here.
		return filterCondition.stockCode.trim().length() != 0 || !filterCondition.kind.equals(STransactionResFilterCond_Garvario.ETypes.all.toString());
	}

	@Override
	protected boolean hasFilterRemaining() {
		return false;
	}
	
	@Override
	public void onSTransaction(TransactionResult result) {
		// A null result, or one with an empty DealInfo list, reports false to onQueryResult. The
		// cast requires every result passed here to be a DealListResult.
		queryResult = (DealListResult) result;
		onQueryResult(queryResult != null && !queryResult.getDealInfos().isEmpty());
	}

	@Override
	protected void clearFilter() {
    	// The fresh condition is also handed to the dialog, so the dialog reopens with no filter.
    	// The labels are hidden directly, then the list reloads.
    	filterCondition = new StockCondition();
    	filterDialog.bindData(filterCondition);
    	
    	symbolFilterView.setVisibility(View.GONE);
    	typeFilterView.setVisibility(View.GONE);
    	loadWhenReady();
	}

	@Override
	protected void onDataError() {
		DealListResult emptyResult = new DealListResult();
    	// An adapter over an empty DealInfo list replaces the current one, so rows from an earlier
    	// result are not left on screen.
    	resultAdapter = new StockTransactionResAdapter(getActivity(), resultList, itemListener, emptyResult.getDealInfos());
        resultList.setAdapter(resultAdapter);
	}

	@Override
	protected int getTitleResId() {
		return R.string.mbkapp_string_view_main_menu_STransactionRes;
	}

    @Override
    public void onPushSOrder(PushSOrderResBase result) {
    	super.onPushSOrder(result);
    	// 若推送訊息是成交回報，則需要重取資料
    	if(((PushSOrderRes_Garvario) result).getOrderTypeText().startsWith("成交")){
		    loadWhenReady();
    	}
    }
    
    
    @Override
    protected void requestData() {
        // The query uses the current filterCondition; the stored result is handled in
        // onSTransaction.
        orderApi.querySTransaction(filterCondition);
    }

    @Override
    protected void onDataReady() {
        if (queryResult != null) {
        	// A new adapter is built for each result. The first group is then expanded when a deal
        	// list exists, so the first record's detail row shows without a tap.
        	resultAdapter = new StockTransactionResAdapter(getActivity(), resultList, itemListener, queryResult.getDealInfos());
            resultList.setAdapter(resultAdapter);
            if (queryResult.getDealInfos() != null) {
            	resultList.expandGroup(0);
            }
        }
    }

    @Override
    protected void prepareFilter() {
        // Gives the dialog the current condition again, replacing the working object that the last
        // confirm handed to this fragment.
        filterDialog.bindData(filterCondition);
    }

    @Override
    protected void onResultChanged() {
        if ((queryResult != null) && queryResult.isReady()) {
            Dialog dialog = null;
            // generateOrderNo selects the order warning dialog. Otherwise a confirm dialog shows
            // the fixed warning text together with the status message.
            if(queryResult.generateOrderNo()) {
            	dialog = createOrderWarningDialog(queryResult.getStatusMessage());
            } else {
            	String message = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
            	dialog = createConfirmDialog(message, queryResult.getStatusMessage());
            }
            dialog.show();
        }
    }

	@Override
	protected int getLayoutId() {
		return R.layout.garvario_layout_fragment_order_request_stock_transaction_res;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View rootView) {
		super.bindViews(inflater, rootView);
		
		// 設定顯示成交明細列表
        resultList = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        // 設定本頁面的"no data view"
        resultList.setEmptyView(rootView.findViewById(R.id.textView_NoData));
        // 移除收折圖示
        resultList.setGroupIndicator(null);
        // 消除點選列表時的底色
        resultList.setSelector(R.drawable.mbkui_color_Transparent);
        resultList.addFooterView(new View(getActivity()), null, true);

        // The dialog starts from the condition held when the views are bound, and later changes
        // reach it through bindData.
        filterDialog =new FilterDialog(getActivity(), dialogListener, filterCondition);
        
        // 設定股票代號篩選框和委託類別篩選框要放置內容的位置 ==========
        symbolFilterView = (TextView)rootView.findViewById(R.id.stranscation_res_activity_filter_stock_textview);
        typeFilterView = (TextView)rootView.findViewById(R.id.stranscation_res_activity_filter_stocktype_textview);
        //依螢幕縮放元件
        ScreenScaler.getInstance(getActivity()).scaleTextView(typeFilterView);
        ScreenScaler.getInstance(getActivity()).scaleTextView(symbolFilterView);
        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout) rootView.findViewById(R.id.linearLayout_stocknm));
        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)rootView.findViewById(R.id.linearLayout_tradevol));
        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)rootView.findViewById(R.id.linearLayout_avgprice));

        //Header titles
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)rootView.findViewById(R.id.stock_name));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)rootView.findViewById(R.id.avg_price));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)rootView.findViewById(R.id.trade_vol));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)rootView.findViewById(R.id.type));
        //View line
        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.anwow_stransaction_stocknm_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.anwow_stranscation_avgprice_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.anwow_stranscation_tradevol_view_sep));
		
		// 重新判斷以上框框的內容是否可以顯示
        refreshFilterViews(filterCondition);
	}
}
