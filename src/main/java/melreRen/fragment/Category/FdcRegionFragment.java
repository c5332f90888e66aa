/*
 * Shows a region picker backed by a child SymbolCategoryMenuFragment. onRefresh2 asks
 * DividendManager for the region list when none is cached, and the reply is handled in
 * onSearchResult. onSearchResult puts a fixed set of region codes first and pushes the list to the
 * child through the callback captured in setupListeners; the child can also pull the list through
 * getSymbolsForCategory. Taps come back through onItemSelected and are forwarded, with the view
 * flag read in onAttach, to the host found there. regionSymbols also serves as the cache marker
 * that onDataUnloaded clears.
 */
package melreRen.fragment.Category;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import httpRequester.FDC.item.region.RegionItem;
import httpRequester.FDC.item.region.RegionListResponse;
import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.stockAnalysis.DividendManager;
import melreRen.fragment.category.SymbolCategoryMenuFragment;
import util.log.Logger;

public class FdcRegionFragment extends BaseLayoutFragment
        implements SymbolCategoryMenuFragment.CategoryProvider, SymbolCategoryMenuFragment.ItemClickListener {

    /**
     * Same literal the category fragments below use for their view flag argument.
     */
    private static final String KEY_VIEW_FLAG = "MainMenuViewFlag";

    /** Fragment 附加的識別碼，用於區分不同呼叫來源 */
    private int viewFlag;

    private SymbolSelectionListener listener;
    /**
     * Captured in setupListeners; until then onSearchResult and onRetry have no menu to push to.
     */
    private SymbolCategoryMenuFragment.SymbolsCallback regionCallback;
    private SymbolCategoryMenuFragment quoteFragment;

    /** 依固定順序排好的地區清單，尚未取得時為 null */
    private ArrayList<SymbolObj> regionSymbols = null;
    private String logTag = "RDLOG";

    /** 從 Bundle 讀取顯示旗標，確保選取回傳時能辨認上下文 */
    private int readViewFlag() {
        Bundle args = getArguments();
        if (args == null) {
            // A fragment made without newInstance gets flag 0.
            return 0;
        }
        return args.getInt(KEY_VIEW_FLAG, 0);
    }

    /** 建立帶有顯示旗標的 Fragment 實例 */
    public static FdcRegionFragment newInstance(int viewFlag) {
        FdcRegionFragment fragment = new FdcRegionFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_VIEW_FLAG, viewFlag);
        fragment.setArguments(args);
        return fragment;
    }

    /** 接收地區成員選中回傳 */
    @Override
    public void onItemSelected(SymbolCategoryMenuFragment fragment, SymbolObj symbol, ArrayList<SymbolObj> symbols) {
        Logger.log(logTag, symbol.getSymbolId() + " : " + symbol.getSymbolName());
        if (listener != null) {
            listener.onSymbolChosen(viewFlag, symbol, symbols);
        }
    }

    /** 接收 FDC 回傳的地區清單，依固定順序重新排列 */
    @Override
    public void onSearchResult(RegionListResponse regionListResponse) {
        // Without regions, regionSymbols keeps its previous value, possibly null, and that value
        // is still pushed to the menu below.
        if (regionListResponse.regions != null) {
            int index = 0;
            regionSymbols = new ArrayList<>();
            HashMap<String, SymbolObj> regionMap = new HashMap<>();
            // 以地區代碼建立對照表
            for (RegionItem item : regionListResponse.regions) {
                SymbolObj bObj = new SymbolObj(item.id, item.name, (byte) 16);
                // A repeated region id keeps the later item.
                regionMap.put(item.id, bObj);
            }
            // 先依固定順序放入已知地區，剩餘的再附加在後
            String regionID = "";
            index = 0;
            // At least the eight fixed slots are walked. Past index 7, regionID stays at USA,
            // which is already removed, so the extra passes add nothing. Example: a reply of USA,
            // JPN, KOR, TWN gives a map of 4 and a bound of 8; the walk yields TWN, JPN, USA, and
            // KOR is appended afterward.
            int buildSize = 8;
            if (buildSize < regionMap.size()) {
                buildSize = regionMap.size();
            }
            for (index = 0; index < buildSize; index++) {
                switch (index) {
                    case 0:
                        regionID = "TWN";
                        break;
                    case 1:
                        regionID = "CHN";
                        break;
                    case 2:
                        regionID = "HKG";
                        break;
                    case 3:
                        regionID = "JPN";
                        break;
                    case 4:
                        regionID = "000";
                        break;
                    case 5:
                        regionID = "A11";
                        break;
                    case 6:
                        regionID = "IND";
                        break;
                    case 7:
                        regionID = "USA";
                    default:
                        break;
                }
                SymbolObj regionObj = regionMap.get(regionID);
                if (regionObj != null) {
                    regionSymbols.add(regionObj);
                    // Removal leaves only the unplaced regions for the append step.
                    regionMap.remove(regionID);
                }
            }

            // 不在固定順序中的地區附加在清單最後
            if (regionMap.size() != 0) {
                // Leftovers follow HashMap iteration order, not reply order; the iterator removal
                // empties the map as it goes.
                for (Iterator<String> iterator = regionMap.keySet().iterator(); iterator.hasNext();) {
                    String key = iterator.next();
                    SymbolObj regionObj = regionMap.get(key);
                    if (regionObj != null) {
                        regionSymbols.add(regionObj);
                    }
                    regionMap.put(key, null);
                    iterator.remove();
                }
            }
        }
        // 交給選單更新畫面
        if (regionCallback != null) {
            regionCallback.onSymbolsReceived(regionSymbols);
        }
    }

    /** 取得宿主（Activity / Parent Fragment）實作的選取介面 */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Read at attach so the flag is set before any pick is forwarded.
        viewFlag = readViewFlag();
        // 父 Fragment 與 Activity 皆實作時以 Activity 為準
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SymbolSelectionListener) {
            listener = (SymbolSelectionListener) parentFragment;
        }

        if (activity instanceof SymbolSelectionListener) {
            listener = (SymbolSelectionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /** 通知宿主所選的地區 */
    public interface SymbolSelectionListener {
        void onSymbolChosen(int viewFlag, SymbolObj selected, ArrayList<SymbolObj> symbols);
    }

    /** 以 null 回傳給選單 */
    @Override
    public void onRetry() {
        if (regionCallback != null) {
            // regionSymbols is left untouched, so getSymbolsForCategory can still return an older
            // list.
            regionCallback.onSymbolsReceived(null);
        }
    }

    @Override
    public ArrayList<SymbolObj> getSymbolsForCategory(SymbolCategoryMenuFragment fragment) {
        // Null before the first reply and after onDataUnloaded.
        return regionSymbols;
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onRefresh2() {
        // 尚無地區資料時向 FDC 請求
        if (regionSymbols == null) {
            DividendManager.requestRegionList();
        }
    }

    @Override
    protected void onDataUnloaded() {
        // Makes the next onRefresh2 fetch the list again.
        regionSymbols = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_fdc_region;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        // Attached and wired in setupListeners, which needs this instance to exist first.
        quoteFragment = new SymbolCategoryMenuFragment();
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler) {
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View view) {
    }

    @Override
    protected void setupListeners(View view) {
        androidx.fragment.app.FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        regionCallback = quoteFragment.getDataCallback();
        // Replacing the container drops any menu placed there earlier.
        tx.replace(ViewIds.frameLayout, quoteFragment, quoteFragment.toString());
        // 4099：淡入淡出轉場
        tx.setTransition(4099);
        tx.commit();
    }
}
