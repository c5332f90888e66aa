/*
 * Displays a spinner of indicator ids and, below it, one editable row per setting item of the
 * chosen indicator. onAttach finds the data provider. onCreate builds TaSettingData from the
 * provider's symbol and user prefs, and picks the main, critical-main or second arrays from the
 * arguments. onViewCreated fills the spinner from those arrays. Selecting an entry sets settingId
 * and rebuilds the rows. validateInputs checks the rows and shows a warning for the first bad one.
 * The apply methods save every indicator list held in settingsMap through TaSettingData. The
 * provider must be attached before onCreate runs, because onCreate reads it at once.
 */
package melreRen.fragment.taSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.info.BaseTheAppInfo;
import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;

import melreRen.ui.component.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * TaSettingFragment shows the setting rows of the indicator chosen in a TaSettingSpinner,
 * inside a ScrollView container. TaSettingDialogFragment creates two instances: one
 * displays main indicators while the other displays second indicators.
 *
 * <p>
 * The data required to initialize TaSettingFragment are retrieved from
 * {@link TaSettingDataProvider}. Each setting item is shown by a TaSettingRow.
 */
public class TaSettingFragment extends Fragment {
    /************************************************
     * TaSettingDataProvider interface
     ************************************************/
    public interface TaSettingDataProvider{
        /** get SymbolObj to be used for TA setting */
        public SymbolObj getSymbol();
        /**
         * Its user prefs feed the TaSettingData built in onCreate.
         */
        public BaseTheAppInfo getSettings();
        /** whether the dialog is still dismissable */
        public boolean canDismiss();
    }

    /****************************************
     * Views and objects
     ****************************************/
    private LinearLayout rootLayout = null;
    private ScrollView scrollView = null;
    private LinearLayout contentLayout = null;
    private TaSettingSpinner spinner = null;
    /**
     * Null while no rows are built. Every refresh replaces it with the rows of the current indicator
     * only.
     */
    private TaSettingRow[] itemViews = null;
    private ScreenScaler layoutAdjuster = null;
    // data
    private HashMap<String , ArrayList<TaSettingItem>> settingsMap = new HashMap<>();
    private TaSettingData settingData = null;
    /**
     * mainValues and mainDisplayNames are parallel, indexed by spinner position; the second pair
     * works the same way.
     */
    private String[] mainValues = null;
    private String[] mainDisplayNames = null;
    private String[] secondValues = null;
    private String[] secondDisplayNames = null;
    /**
     * Chooses between the main (or critical-main) arrays and the second arrays everywhere in this
     * class.
     */
    private boolean isMain = true;
    private String settingId = "";
    /**
     * When true, the critical-main arrays take the place of the main arrays.
     */
    private boolean needCriticalK = false;
    // warn dialog
    private AlertDialog.Builder dialogBuilder = null;

    // data provider of the fragment
    private static TaSettingDataProvider dataProvider;

    /********************************
     * Listeners
     ********************************/
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the value array of the current mode. A null array leaves
            // settingId unchanged, but the rows are still rebuilt.
            if(isMain){
                if(mainValues != null)
                    settingId = mainValues[position];
            }else{
                if(secondValues != null)
                    settingId = secondValues[position];
            }

            refreshItems();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // consume the touch on the spinner while the current inputs are invalid
            if(event.getAction()== MotionEvent.ACTION_UP) {
                // Returning true consumes the release, so the spinner does not react while a row
                // is invalid; validateInputs has already shown the warning. All other events pass
                // through.
                if (!validateInputs())
                    return true;
            }
            return false;
        }
    };

    /*****************************************
     * Instantiation helper
     *****************************************/
    public static TaSettingFragment newInstance(){
        // The caller sets the arguments before adding the fragment; onCreate reads them.
        return new TaSettingFragment();
    }

    /*****************************************
     * Fragment lifecycle
     *****************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View root = inflater.inflate(R.layout.mbkapp_layout_fragment_ta_setting, container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // get views
        rootLayout = (LinearLayout)view.findViewById(ViewIds.ll_ta_setting_fragment_root);
        scrollView = (ScrollView)view.findViewById(ViewIds.sv_ta_setting_fragment_content);
        contentLayout = (LinearLayout)view.findViewById(ViewIds.ll_ta_setting_fragment_content);
        spinner = (TaSettingSpinner)view.findViewById(ViewIds.ta_setting_spinner);

        // apply scaler
        layoutAdjuster.scaleView(scrollView);
        layoutAdjuster.scaleView(rootLayout);
        layoutAdjuster.scaleView(contentLayout);

        // setup spinner adapter
        ArrayList<CharSequence> spinnerItems = null;
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity());
        if(isMain){
            spinnerItems = new ArrayList<>(Arrays.asList(mainDisplayNames));
        }else{
            spinnerItems = new ArrayList<>(Arrays.asList(secondDisplayNames));
        }
        spinnerAdapter.setItems(spinnerItems);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
        // The touch listener sits beside the selection listener, so invalid input blocks the
        // spinner before a new selection can rebuild the rows.
        spinner.setOnTouchListener(touchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The false argument skips the animation. Selection changes reach itemSelectedListener,
        // which rebuilds the rows. An unknown settingId falls back to index 0.
        spinner.setSelection(indexOfValue(settingId) , false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // The parent fragment is checked first and the activity second, so the activity wins if
        // both implement the provider.
        super.onAttach(activity);
        // get data provider
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof TaSettingDataProvider)
            dataProvider = (TaSettingDataProvider)parentFragment;
        if(activity instanceof TaSettingDataProvider)
            dataProvider = (TaSettingDataProvider)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout adjuster
        layoutAdjuster = ScreenScaler.getInstance(getActivity());

        // retrieve data
        Bundle arg = getArguments();
        isMain = arg.getBoolean("KEY_IS_MAIN" , true);
        // With no value stored, this is null. indexOfValue then matches nothing and returns 0.
        settingId = arg.getString("KEY_SETTING_ID");
        // Defaults to false, which is what the second tab always gets.
        needCriticalK = arg.getBoolean("KEY_NEED_CRITICAL_K");
        // setting data indexed by id
        settingData = new TaSettingData(dataProvider.getSymbol() , dataProvider.getSettings().getUserPrefs() , needCriticalK);
        settingsMap = settingData.settingsById;
        // spinner arrays
        secondValues = settingData.secondIds;
        secondDisplayNames = settingData.secondNames;
        // Only the main arrays depend on the critical flag; the second arrays are the same in both
        // cases.
        if(needCriticalK){
            mainValues = settingData.criticalMainIds;
            mainDisplayNames = settingData.criticalMainNames;
        }else{
            mainValues = settingData.mainIds;
            mainDisplayNames = settingData.mainNames;
        }

        // setup warn dialog
        dialogBuilder = new AlertDialog.Builder(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The field is static, so this clears the provider for every instance.
        dataProvider = null;
    }

    /*********************************************
     * Operations
     *********************************************/
    public void refreshItems(){
        // Clearing itemViews makes validateInputs pass trivially when the id has no entry in
        // settingsMap.
        contentLayout.removeAllViews();
        itemViews = null;
        if(settingsMap.get(settingId)!=null){
            buildItemViews(settingsMap.get(settingId));
        }
    }

    /**********************************************
     * Helper method of building a list of
     * TaSettingRow objects based on
     * {@link TaSettingItem}
     **********************************************/
    private void buildItemViews(ArrayList<TaSettingItem> settings){
        // One row per item, in list order. Each row gets an out-of-range listener that shows the
        // warning and a validator that asks the provider whether the dialog can still be
        // dismissed.
        itemViews = new TaSettingRow[settings.size()];
        for(int i = 0 ; i < settings.size() ; i++){
            itemViews[i] = new TaSettingRow(getActivity(), settings.get(i) , new TaSettingRow.TaSettingRowWarnListener() {
                @Override
                public void onOutOfRange(EditText view, TaSettingItem setting) {
                    dialogBuilder.setCancelable(false)
                            .setTitle(getString(R.string.mbkui_string_fragment_ta_setting_warn_msg))
                            .setMessage(String.format(getString(R.string.mbkui_string_fragment_ta_setting_warn_range), "" + setting.minValue, "" + setting.maxValue))
                            .setPositiveButton(getString(R.string.mbkui_string_fragment_ta_setting_warn_ok), createWarnListener(view , setting))
                            .show();
                }
            } , new TaSettingRow.TaSettingRowValidator() {
                @Override
                public boolean isDismissible() {
                    // Through the static provider, this reads the dialog's dismissable flag, which
                    // turns false after cancel.
                    return dataProvider.canDismiss();
                }
            });
            contentLayout.addView(itemViews[i]);
        }
    }


    /**
     * Pressing OK puts the item's default value back into the field, focuses it, hides the
     * keyboard, and calls the spinner's onDetachedFromWindow.
     */
    private DialogInterface.OnClickListener createWarnListener(final EditText target, final TaSettingItem setting){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                target.setText("" + setting.defaultValue);
                target.requestFocus();
                hideKeyboard(target);
                spinner.onDetachedFromWindow();
            }
        };
    }
    private void hideKeyboard(View view) {
        // Hides the keyboard only when getActivity() returns non-null.
        if(getActivity()!= null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * A linear search over the current mode's values that returns the first match. For example, if
     * the value is the third id, it returns 2. When nothing matches, including null, it returns 0.
     */
    private int indexOfValue(String value){
        if(isMain){
            for(int i = 0 ; i < mainValues.length ; i++){
                if(mainValues[i].equals(value)){
                    return i;
                }
            }
        }else{
            for(int i = 0 ; i < secondValues.length ; i++){
                if(secondValues[i].equals(value))
                    return i;
            }
        }
        return 0;
    }

    /********************************
     * Validator for items of current view
     ********************************/
    public boolean validateInputs(){
        // Stops at the first invalid row, shows the warning for that row's range and field, and
        // returns false. With no rows built, it returns true.
        if(itemViews == null) return true;
        int position = 0;
        while(position < itemViews.length){
            if(!itemViews[position].isInputValid()) {
                dialogBuilder.setCancelable(false)
                        .setTitle(getString(R.string.mbkui_string_fragment_ta_setting_warn_msg))
                        .setMessage(String.format(getString(R.string.mbkui_string_fragment_ta_setting_warn_range), "" + itemViews[position].settingItem.minValue, "" + itemViews[position].settingItem.maxValue))
                        .setPositiveButton(getString(R.string.mbkui_string_fragment_ta_setting_warn_ok), createWarnListener(itemViews[position].valueEditText, itemViews[position].settingItem))
                        .show();
                return false;
            }
            position++;
        }
        return true;
    }
    /*****************************************
     * Helper method of apply selections on Main
     ******************************************/
    public void applyMainIndicators(){
        // Saves all four main-side lists that are present, not only the selected one. Whether each
        // list exists depends on what TaSettingData put in settingsById.
        if(settingsMap.get("TA_IDCT_CRITICAL_K_CHART")!=null)
            settingData.saveCriticalKSettings(settingsMap.get("TA_IDCT_CRITICAL_K_CHART"));

        if(settingsMap.get("TA_IDCT_K_CHART")!=null)
            settingData.saveKSettings(settingsMap.get("TA_IDCT_K_CHART"));

        if(settingsMap.get("TA_IDCT_BBAND_CHART")!=null)
            settingData.saveBbandSettings(settingsMap.get("TA_IDCT_BBAND_CHART"));

        if(settingsMap.get("TA_IDCT_SAR_CHART")!=null)
            settingData.saveSarSettings(settingsMap.get("TA_IDCT_SAR_CHART"));
    }

    /*****************************************
     * Helper method of apply selections on Second
     ******************************************/
    public void applySecondIndicators(){
        // Like applyMainIndicators, this saves each of the nine second-side lists that is present,
        // whatever is selected.
        if(settingsMap.get("TA_IDCT_VOL_CHART")!=null)
            settingData.saveVolSettings(settingsMap.get("TA_IDCT_VOL_CHART"));

        if(settingsMap.get("TA_IDCT_KD_CHART")!=null)
            settingData.saveKdSettings(settingsMap.get("TA_IDCT_KD_CHART"));

        if(settingsMap.get("TA_IDCT_MACD_CHART")!=null)
            settingData.saveMacdSettings(settingsMap.get("TA_IDCT_MACD_CHART"));

        if(settingsMap.get("TA_IDCT_RSI_CHART")!=null)
            settingData.saveRsiSettings(settingsMap.get("TA_IDCT_RSI_CHART"));

        if(settingsMap.get("TA_IDCT_BIAS_CHART")!=null)
            settingData.saveBiasSettings(settingsMap.get("TA_IDCT_BIAS_CHART"));

        if(settingsMap.get("TA_IDCT_WMSR_CHART")!=null)
            settingData.saveWmsrSettings(settingsMap.get("TA_IDCT_WMSR_CHART"));

        if(settingsMap.get("TA_IDCT_MTM_CHART")!=null)
            settingData.saveMtmSettings(settingsMap.get("TA_IDCT_MTM_CHART"));

        if(settingsMap.get("TA_IDCT_PSY_CHART")!=null)
            settingData.savePsySettings(settingsMap.get("TA_IDCT_PSY_CHART"));

        if(settingsMap.get("TA_IDCT_OI_CHART")!=null)
            settingData.saveOiSettings(settingsMap.get("TA_IDCT_OI_CHART"));

    }

    /**
     * Holds the id last chosen in the spinner, or the argument's id if no selection has happened;
     * commitSelection reads it.
     */
    public String getSettingId(){
        return settingId;
    }
}
