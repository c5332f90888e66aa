/*
 * A spinner whose entries are labelled by each balance entry's CurrTXT and numbered from 1.
 * Picking an entry copies that entry's Curr into the bound withdrawal. bind must run before any
 * selection arrives, because the listener reads items, withdrawal and callback. Only after
 * setM_onMBkOrderServiceInterfaceReady(true) does a selection also store its position in the
 * static selectedPosition and notify the callback.
 */
package garvario.fragment.OrderRequest.SBWithdrawalRes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import melreRen.ui.component.LabeledValue;
import melreRen.ui.component.TitleSpinner;

import telbeVik.format.SBBankBalance.BankBalanceEntry;
import telbeVik.format.SBBankBalance.SBBankBalanceDataResEnumType_GarvarioG;
import telbeVik.format.SBWithdrawal.WithdrawalRequestInfo;

/**
 * Currency picker built from bank balance entries. A selection writes that entry's Curr value into
 * the bound WithdrawalRequestInfo.
 */
public class SBWithdrawalResTitleSpinner extends TitleSpinner  {

	/**
	 * Told the picked position, only while the order service is marked ready.
	 */
	public interface SelectionListener {
		public void onPositionSelected(int position);
	}
	
	private SelectionListener callback = null;
	/**
	 * Starts false, so selections made before the ready flag is set update the currency but
	 * neither save the position nor reach the callback.
	 */
	private Boolean orderServiceReady = false;
	
	private SBWithdrawalResTitleSpinner titleSpinner = null;
	private WithdrawalRequestInfo withdrawal = null;
	
	private ArrayList<BankBalanceEntry> items = new ArrayList<BankBalanceEntry>();
	
	public SBWithdrawalResTitleSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener and adapter go on the passed titleSpinner, while items, callback and withdrawal
	 * are stored on this instance, which the listener reads.
	 */
	public void bind(SBWithdrawalResTitleSpinner titleSpinner,
			ArrayList<BankBalanceEntry> items, SelectionListener callback,
			WithdrawalRequestInfo withdrawal) {
		
		this.titleSpinner = titleSpinner;
		this.items = items;
		this.callback = callback;
		
		titleSpinner.setOnItemSelectedListener(itemSelectedListener);
		this.withdrawal = withdrawal;
		
		ArrayList<String> itemString = new ArrayList<String>();
		ArrayList<LabeledValue> itemStringInDropDown = new ArrayList<LabeledValue>();

		for(BankBalanceEntry entry : this.items){
			itemString.add(entry.toCell(SBBankBalanceDataResEnumType_GarvarioG.CurrTXT).getText());
		}
		
		// IDs start at 1 because of the pre-increment; for example, three entries get labels 1, 2
		// and 3.
		int labeledID=0;
		for(String str : itemString){
			itemStringInDropDown.add(new LabeledValue(++labeledID, str));
		}
		titleSpinner.setAdapterData(itemStringInDropDown);
		// selectedPosition is static, so a new bind restores the last position saved by any
		// instance when it fits the new list, otherwise the first entry.
		titleSpinner.setSelection(selectedPosition < this.items.size() ? selectedPosition : 0, false);
	}
	
	public void setM_onMBkOrderServiceInterfaceReady(Boolean ready) {
		orderServiceReady = ready;
	}
	
	private final AdapterView.OnItemSelectedListener itemSelectedListener =  new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			// Ignores selections from any view whose id is not bill_fragment_spinner.
			if( R.id.bill_fragment_spinner != parent.getId() ){
				return;
			}
			
			// The currency is written on every accepted selection, whether or not the service is
			// ready.
			withdrawal.currency = items.get(position).toCell(SBBankBalanceDataResEnumType_GarvarioG.Curr).getText();
			
			if(orderServiceReady) {
				//暫存點下的位置
				selectedPosition = position;
				// callback must be non-null by this point, since it is called without a check.
				callback.onPositionSelected(position);
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * Shared by every instance and starting at 0, so the first bind without a saved selection
	 * lands on the first entry.
	 */
	private static int selectedPosition = 0; 
	
}
