/*
 * Shows a frameless dialog with two tabs, each backed by a TaSettingFragment child that is created
 * on the first visit to its tab and hidden rather than removed when the other tab is shown.
 * Confirm checks the selected tab's inputs, saves both tabs' indicator settings, reports the tab
 * index and setting id to the callback, then dismisses. Cancel marks the dialog as no longer
 * dismissable, notifies the callback and dismisses. The host, settings cache and callback are
 * static, set in onAttach and cleared in onDetach. The children read the symbol, settings and
 * dismissable flag back through the data-provider methods.
 */
package melreRen.fragment.taSetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.info.BaseTheAppInfo;
import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;

import melreRen.tools.ButtonWithImage;

/*
Fragment for TA Setting Dialog
 */
public class TaSettingDialogFragment extends DialogFragment implements TaSettingFragment.TaSettingDataProvider{

    /**
     * Found in onAttach and used in three places: the cache is read at attach, getSymbol forwards
     * to getSymbolObj, and showMainTab reads isCriticalMode.
     */
    public interface TaSettingHost {
        /*
        Get SymbolObj and BaseTheAppInfo to be used for TA setting
         */
        public SymbolObj getSymbolObj();
        public BaseTheAppInfo getCache();
        /**
         * Read only when the main tab fragment is first created, and passed to it as
         * KEY_NEED_CRITICAL_K.
         */
        public boolean isCriticalMode();
    }

    /**********************************************
     * TaSetting Dialog Fragment callback interface
     **********************************************/
    public interface TaSettingCallback{
        /**
         * When click on confirm button.
         */
        public void onSettingConfirmed(int mode , String settingId);

        /**
         * When click on cancel button.
         */
        public void onSettingCancelled();
    }


    /**********************************************
     * Variable
     **********************************************/
    /** Views */
    private LinearLayout dialogRoot = null;
    private LinearLayout contentLayout = null;
    private LinearLayout cancelLayout = null;
    private LinearLayout confirmLayout = null;
    /**
     * The ids of the confirm and cancel buttons pick the branches in clickListener.
     */
    private ButtonWithImage confirmButton = null;
    private ButtonWithImage cancelButton = null;
    private Button mainTabButton = null;
    private Button secondTabButton = null;
    /**
     * Obtained in onViewCreated before any view is scaled.
     */
    private ScreenScaler layoutAdjuster = null;

    /** Status */
    private int selectedTab = 0;
    /**
     * These defaults are replaced in onCreate from the arguments, which have their own fallbacks.
     */
    private String mainSettingId = "";
    /**
     * Handed to the second tab fragment as KEY_SETTING_ID when that fragment is first created.
     */
    private String secondSettingId = "";
    /**
     * Filled by commitSelection only when the fragment of the chosen tab exists; otherwise it
     * keeps its earlier value, starting as "".
     */
    private String selectedSettingId = "";
    /**
     * Starts true, and only the cancel branch changes it, to false, just before the cancel
     * callback runs. Child rows read it through canDismiss.
     */
    private boolean dismissable = true;
    /** settings data from the host */
    private static BaseTheAppInfo settingsCache;
    /** Callback */
    private static TaSettingHost host;
    /**
     * Like settingsCache and host, this is static: every instance shares it, the latest onAttach
     * overwrites it, and onDetach clears it for all.
     */
    private static  TaSettingDialogFragment.TaSettingCallback settingFragment;

    /***********************************
     * Fragment lifecycle
     ***********************************/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // get callback
        Fragment parentFragment = getParentFragment();
        // The parent fragment is checked first and the activity second, so when both implement an
        // interface the activity wins.
        if(parentFragment instanceof TaSettingDialogFragment.TaSettingHost)
            host = (TaSettingDialogFragment.TaSettingHost)parentFragment;
        if(parentFragment instanceof TaSettingDialogFragment.TaSettingCallback)
            settingFragment = (TaSettingDialogFragment.TaSettingCallback)parentFragment;

        if(activity instanceof TaSettingDialogFragment.TaSettingHost)
            host = (TaSettingDialogFragment.TaSettingHost)activity;
        if(activity instanceof TaSettingDialogFragment.TaSettingCallback)
            settingFragment = (TaSettingDialogFragment.TaSettingCallback)activity;


        // When no host is found, settingsCache keeps whatever an earlier attach stored.
        if(host!=null){
            settingsCache= host.getCache();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME , 0);
        // Back presses and outside touches do not close the dialog; only the confirm and cancel
        // branches reach dismiss().
        setCancelable(false);
        // The instance, with its tab state and setting ids, survives configuration changes.
        setRetainInstance(true);
        // getArguments() must not be null here. newInstance supplies an empty Bundle, so both
        // fallback ids apply unless the caller adds keys.
        mainSettingId = getArguments().getString("KEY_MAIN_ID" , "TA_IDCT_K_CHART");
        secondSettingId = getArguments().getString("KEY_SECOND_ID" , "TA_IDCT_VOL_CHART");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mbkapp_layout_dialog_ta_setting, container);
    }

    @Override
    public void onDetach() {
        // The fields are static, so this clears the host and callback for every instance, not just
        // this one.
        super.onDetach();
        // reset callback
        host = null;
        settingFragment = null;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scaler must be set before the scaleView and scaleButton calls below.
        layoutAdjuster = ScreenScaler.getInstance(getActivity());

        // get views
        dialogRoot = (LinearLayout)view.findViewById(ViewIds.ll_ta_setting_dialog_root);
        contentLayout = (LinearLayout)view.findViewById(ViewIds.ll_ta_setting_content);
        confirmButton = (ButtonWithImage)view.findViewById(ViewIds.button_Confirm);
        cancelButton = (ButtonWithImage)view.findViewById(ViewIds.button_Cancel);
        mainTabButton = (Button)view.findViewById(ViewIds.btn_ta_setting_dialog_main);
        secondTabButton = (Button)view.findViewById(ViewIds.btn_ta_setting_dialog_second);
        cancelLayout = (LinearLayout)view.findViewById(ViewIds.ll_ta_setting_cancel);
        confirmLayout = (LinearLayout)view.findViewById(ViewIds.ll_ta_setting_confirm);

        // apply scaler
        layoutAdjuster.scaleView(dialogRoot);
        layoutAdjuster.scaleView(contentLayout);
        layoutAdjuster.scaleView(cancelLayout);
        layoutAdjuster.scaleView(confirmLayout);
        layoutAdjuster.scaleView(view.findViewById(ViewIds.ll_ta_setting_dialog_top_button));
        layoutAdjuster.scaleView(view.findViewById(ViewIds.LinearLayout_check));
        layoutAdjuster.scaleView(view.findViewById(ViewIds.tv_Vlin));
        layoutAdjuster.scaleView(view.findViewById(ViewIds.tv_Vlin_delete));
        layoutAdjuster.scaleView(view.findViewById(ViewIds.tv_Hlin));
        layoutAdjuster.scaleView(view.findViewById(ViewIds.tv_Hlin_content));
        layoutAdjuster.scaleButton(confirmButton);
        layoutAdjuster.scaleButton(cancelButton);
        layoutAdjuster.scaleButton(mainTabButton);
        layoutAdjuster.scaleButton(secondTabButton);

        // event listener
        mainTabButton.setOnClickListener(clickListener);
        secondTabButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // Opens on the main tab. No child fragments exist yet, so both isTabValid checks return
        // true and showMainTab adds the main fragment.
        mainTabButton.performClick();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When the selected tab's inputs fail, its fragment has already shown a warning
            // dialog, and the early return keeps this dialog open.
            if(view.getId()== ViewIds.button_Confirm){
                if(!isTabValid(selectedTab))
                    return;

                // Both tabs are saved before the callback is told, so the callback sees stored
                // settings. The branch then falls through to dismiss().
                commitSelection(selectedTab);
                // Relies on onAttach having found a callback on the parent fragment or activity.
                settingFragment.onSettingConfirmed(selectedTab , selectedSettingId);
            }else if(view.getId()== ViewIds.button_Cancel){
                // The flag is lowered before the callback, so any row that asks canDismiss
                // afterwards gets false.
                dismissable = false;
                settingFragment.onSettingCancelled();
            }else if(view.getId()== mainTabButton.getId()){
                selectedTab = 0;
                // Switching requires both tabs to pass. The && short-circuits, so if tab 0 fails,
                // only its warning shows and tab 1 is not checked.
                if(isTabValid(0)&&isTabValid(1))
                    showMainTab(0);

                // Tab clicks return here, so they never reach dismiss().
                return;

            }else if(view.getId()== secondTabButton.getId()){
                selectedTab = 1;
                if(isTabValid(0)&&isTabValid(1))
                    showSecondTab(1);

                return;
            }else{
                return;
            }
            // Reached only from the confirm and cancel branches.
            dismiss();
        }
    };

    /**
     * A tab whose fragment was never added counts as valid. Otherwise the fragment's
     * validateInputs decides, and it shows the warning dialog itself on failure.
     */
    private boolean isTabValid(int mode){
        TaSettingFragment tabFragment;
        if(mode==0){
            tabFragment = (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingMainFragment");
        }else{
            tabFragment = (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingSecondFragment");
        }
        if(tabFragment == null)
            return true;

        if(!tabFragment.validateInputs())
            return false;

        return true;
    }

    /************************************
     * Fragment instantiation helper
     ************************************/
    public static TaSettingDialogFragment newInstance(){
        // The empty Bundle keeps getArguments() non-null in onCreate, so the default setting ids
        // apply.
        TaSettingDialogFragment fragment = new TaSettingDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /****************************************
     * Main logic
     ****************************************/
    private void commitSelection(int mode){
        // Both tabs are saved whatever the mode; mode only chooses which tab's id becomes
        // selectedSettingId. For example, with mode 1 and both fragments present, the main
        // indicators are still saved, but the id comes from the second fragment.
        TaSettingFragment main = (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingMainFragment");
        if(main!=null){
            main.applyMainIndicators();
        }
        TaSettingFragment second = (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingSecondFragment");
        if(second!=null){
            second.applySecondIndicators();
        }

        if(mode==0&&main!=null){
            selectedSettingId = main.getSettingId();
        }else if(mode==1&&second!=null){
            selectedSettingId = second.getSettingId();
        }
    }

    /**
     * A single transaction either adds the main fragment under its tag or shows the existing one,
     * and hides the second fragment when present.
     */
    private void showMainTab(int mode){
        selectedTab = mode;
        highlightTab(mode);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // show main
        TaSettingFragment mainFragment = (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingMainFragment");
        // Arguments are set only on creation: isMain true, the main id, and the host's critical
        // mode. This needs host to be non-null.
        if(mainFragment==null){
            mainFragment = TaSettingFragment.newInstance();
            Bundle bd = new Bundle();
            bd.putBoolean("KEY_IS_MAIN" , true);
            bd.putString("KEY_SETTING_ID" , mainSettingId);
            bd.putBoolean("KEY_NEED_CRITICAL_K" , host.isCriticalMode());
            mainFragment.setArguments(bd);
            // This tag is how isTabValid, commitSelection and later tab switches find the fragment
            // again.
            transaction.add(ViewIds.ll_ta_setting_content, mainFragment, "TaSettingMainFragment");
        }else{
            transaction.show(mainFragment);
        }

        // hide second
        if(getChildFragmentManager().findFragmentByTag("TaSettingSecondFragment")!=null){
            transaction.hide(getChildFragmentManager().findFragmentByTag("TaSettingSecondFragment"));
        }

        // commit() schedules the transaction rather than running it at once, so the tag lookup
        // finds the fragment only after it executes.
        transaction.commit();
    }

    /**
     * Mirrors showMainTab. The second fragment gets no KEY_NEED_CRITICAL_K, so it reads the false
     * default.
     */
    private void showSecondTab(int mode){
        selectedTab = mode;
        highlightTab(mode);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        TaSettingFragment secondFragment = (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingSecondFragment");
        if(secondFragment==null){
            secondFragment = TaSettingFragment.newInstance();
            Bundle bd = new Bundle();
            bd.putBoolean("KEY_IS_MAIN" , false);
            bd.putString("KEY_SETTING_ID", secondSettingId);
            secondFragment.setArguments(bd);
            transaction.add(ViewIds.ll_ta_setting_content, secondFragment, "TaSettingSecondFragment");
        }else{
            transaction.show(secondFragment);
        }

        // hide main
        if(getChildFragmentManager().findFragmentByTag("TaSettingMainFragment")!=null){
            transaction.hide(getChildFragmentManager().findFragmentByTag("TaSettingMainFragment"));
        }

        transaction.commit();
    }

    /**
     * Both buttons are reset to the normal background first. Then mode 0 turns the main button
     * orange, and any other value turns the second button orange.
     */
    private void highlightTab(int mode){
        mainTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sorder));
        secondTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.mbkui_order_frg_btype_btn_sorder));
        if(mode==0)
            mainTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.mbkui_drawable_ta_setting_tab_orange_background));
        else
            secondTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.mbkui_drawable_ta_setting_tab_orange_background));
    }

    @Override
    public SymbolObj getSymbol() {
        // Forwards to the static host, and is read by each child in its onCreate.
        return host.getSymbolObj();
    }

    @Override
    public boolean canDismiss(){
        return dismissable;
    }
    @Override
    public BaseTheAppInfo getSettings() {
        // Returns the cache captured at the last onAttach that found a host.
        return settingsCache;
    }
}
