/*
 * Shows one symbol's technical-analysis chart in landscape, with a TAFragment for the chart, a
 * task bar, and a toolbar holding a mode toggle and a share button. initViews reads the launching
 * Intent's extras, builds the indicator key and title lists, and creates the views, fragment and
 * orientation listener. initFragments attaches the fragment, and initData links the task bar and
 * the fragment's indicator controller. Those two links, taskBarController and taEventListener, are
 * set only in initData, so every callback null-checks them. The activity answers the fragment's
 * host queries, passes chart events on to the task bar and opens a popup indicator picker on
 * crosshair touch.
 */
package garvario.activity.Ta;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AppSettings;

import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.symbol.ChartSeries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melreRen.fragment.QuotePageViewFragment;
import melreRen.fragment.ta.TAFragment;
import melreRen.fragment.ta.TaColors;
import melreRen.fragment.ta.TaTaskBarLayout;
import melreRen.fragment.ta.IdctLayout;
import melreRen.tools.ShareImageHelper;

import renvaTra.style.QuoteColors;

import common.chart.popup.TaPopupWindow;
import app.layout.ScreenScaler;

import util.log.Logger;

public class TaLandscapeActivity extends BaseActivity implements TAFragment.TaHost, TAFragment.ChartEventListener{

    /**
     * Overwritten from the "ServiceID" extra; it chooses the name formatting and the sub-chart
     * indicator list, and getMarketType returns it.
     */
    private byte	serviceId = 16;
    private	String	symbolId = "";			// 商品代號
    private String  symbolName = "";
    /**
     * Both layouts stay null unless the extras carry a non-empty id and the one-shot
     * TA_IDCT_UNCHANGE preference was false; the fragment reads them through the
     * get*IndicatorConfig methods.
     */
    private IdctLayout firstIdctLayout = null;
    private IdctLayout secondIdctLayout = null;

    private TAFragment taFragment = null;
    private TaTaskBarLayout taskBarLayout = null;

    /**
     * Empty implementation, handed to the task bar only so that bind has a host object.
     */
    TaTaskBarLayout.TaHostInfo taskBarListener = new TaTaskBarLayout.TaHostInfo()
    {

    };

    /**
     * Only a period choice is acted on; it goes to the fragment's indicator controller, while
     * indicator-mode requests do nothing.
     */
    TaTaskBarLayout.TaChartListener taskBarCallback = new TaTaskBarLayout.TaChartListener() {
        @Override
        public void setDataMode(int period) {
            if(taEventListener!=null)
            {
                taEventListener.setIndex(period);
            }
        }

        @Override
        public void setIndicatorDataMode(String code, int range) {

        }

        @Override
        public String[] getIndicatorIds() {
            // The task bar gets no indicator ids from this activity.
            return new String[0];
        }
    };

    private TextView symbolNameView = null;
    //切換線圖模式
    private ImageButton modeButton = null;
    private ImageButton shareButton = null;

    private RelativeLayout taskBarContainer = null;

    private ShareImageHelper shareHelper = null;

    /**
     * Read from "iCategoryNo" with default -1; the value 0 makes buildIdctItems title the volume
     * sub-chart "AMT".
     */
    private int categoryNo = 0;

    @Override
    public String getSymbolCode() {return symbolId;}

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_stock_ta_land;
    }

    /**
     * Empty and without a super call, so the back key does nothing; the orientation handler's
     * finish() is the exit shown here.
     */
    @Override
    public void onBackPressed() {

    }

    //====================================== BaseActivity 虛函數 BEGIN ======================================
    @Override
    protected void initViews() {
        // Without extras the method stops before any helper, view, fragment or listener is
        // created.
        final Bundle bundle = this.getIntent().getExtras();
        if (bundle == null)
            return;

        shareHelper = new ShareImageHelper(true, R.drawable.mbkapp_icon_watermark,
                0.5, AppSettings.getInstance2(this).getSavePath());

        serviceId    = bundle.getByte("ServiceID", (byte) 16);
        symbolId     = bundle.getString("SymbolID", "");
        symbolName   = bundle.getString("SymbolName", "");
        // 取得 Idct 資訊
        String id1   = bundle.getString("FirstIdctLayoutId", "");
        String id2   = bundle.getString("SecondIdctLayoutId", "");
        // Default weights are 2 for the first indicator layout and 1 for the second.
        int ratio1   = bundle.getInt("FirstIdctLayoutRatio", 2);
        int ratio2   = bundle.getInt("SecondIdctLayoutRatio", 1);
        categoryNo = bundle.getInt("iCategoryNo", -1);
        // 是否使用一樣的佈局
        Boolean same = false;
        // The flag is read and then reset to false with a synchronous commit, so it affects only
        // this one launch; when it was true both layouts keep their null defaults.
        final SharedPreferences prefs = AppSettings.getInstance2(this).getUserPrefs();
        if( prefs != null )
        {
            same = prefs.getBoolean("TA_IDCT_UNCHANGE", false);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("TA_IDCT_UNCHANGE", false);
            edit.commit();
        }

        if(same == false)
        {
            // An empty id means no layout for that slot.
            if(id1.length() <= 0)
                firstIdctLayout = null;
            else
                firstIdctLayout = new IdctLayout(id1, ratio1);

            if(id2.length() <= 0)
                secondIdctLayout = null;
            else
                secondIdctLayout = new IdctLayout(id2, ratio2);
        }
        // Runs after serviceId, symbolId and categoryNo are loaded, because the item lists depend
        // on all three.
        buildIdctItems();	// 建立技術線項目表

        taskBarContainer = (RelativeLayout)findViewById(R.id.layout_taskbar);

        symbolNameView = (TextView)findViewById(R.id.tv_symbol_name);
        // The name is split after its first semicolon, e.g. "AB;CD" shows as "AB;" over "CD"; a
        // name without a semicolon is shown unchanged.
        if(serviceId == 109)
        {// 在名稱的分號後插入換行符號
            symbolNameView.setLines(2);
            String _name = symbolName;
            int spaceIndex = _name.indexOf(";");
            if(spaceIndex != -1)
            {
                _name = symbolName.substring(0, spaceIndex+1) + "\n" + symbolName.substring(spaceIndex+1);
            }
            symbolNameView.setText(_name);
        }
        else
        {
            // These services keep the view's default line setting; every other service is forced
            // to one line, and 122 also gets the quote symbol color.
            if(serviceId == 15 ||
                    serviceId == 31 ||
                    serviceId == 21)
            {
                symbolNameView.setText(symbolName);
            }
            else
            {
                symbolNameView.setSingleLine(true);
                symbolNameView.setText(symbolName);

                if(this.serviceId==122)
                    symbolNameView.setTextColor(QuoteColors.symbolTextColor);
            }
        }

        shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(toolbarClickListener);
        modeButton = (ImageButton) findViewById(R.id.imgbtn_mode);
        modeButton.setOnClickListener(toolbarClickListener);
        // The screen starts in time mode, matching trackingMode 0.
        modeButton.setImageResource(R.drawable.mbkui_icon_activity_ta_modeg_time);

        taskBarLayout = (TaTaskBarLayout)findViewById(R.id.layout_tataskbar);

        // Created here but attached in initFragments.
        taFragment = new TAFragment();

        // Enabled in onResume and disabled in onPause, so orientation is only watched while the
        // screen is in the foreground.
        orientationListener = new OrientationHandler(this);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void initFragments(FragmentManager fm) {
        final FragmentTransaction ft = fm.beginTransaction();
        // The fragment's toString() is used as its tag.
        ft.replace(R.id.frameLayout_ta, taFragment, taFragment.toString());
        ft.commit();
    }

    @Override
    protected void initData() {
        this.trackingMode = 0;
        // bind returns the controller used to push mode, data-type, period and symbol changes to
        // the task bar.
        taskBarController = taskBarLayout.bind(taskBarListener, taskBarCallback);
        taEventListener = taFragment.getIdctController();
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        // Sizes are in the scaler's design units: 11 for text, 37.5 for task-bar height, and 9 and
        // 83 for the name's margin and width.
        scaler.setTextViewSize(11.0d, symbolNameView);
        scaler.scaleView(modeButton);
        scaler.scaleView(shareButton);

        LinearLayout.LayoutParams taskBarParams = (LinearLayout.LayoutParams)taskBarContainer.getLayoutParams();
        taskBarParams.height = scaler.scaleHeight(37.5);
        taskBarContainer.setLayoutParams(taskBarParams);

        RelativeLayout.LayoutParams symbolNameParams = (RelativeLayout.LayoutParams)symbolNameView.getLayoutParams();
        symbolNameParams.leftMargin = scaler.scaleWidth(9.0);
        symbolNameParams.width = scaler.scaleWidth(83.0);
        symbolNameView.setLayoutParams(symbolNameParams);
    }

    @Override
    protected void onReleaseView() {}

    @Override
    protected boolean handleCustomMessage(Message msg) { return false; }

    @Override
    protected void onQuoteRefresh() { super.onQuoteRefresh(); }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume puts the screen back in time mode and tells both the task bar and the
        // indicator controller, so tracking mode never survives a pause.
        this.trackingMode = 0;
        modeButton.setImageResource(R.drawable.mbkui_icon_activity_ta_modeg_time);
        if(taskBarController!=null)
            taskBarController.onModeChanged(trackingMode);

        if(taEventListener!=null)
            taEventListener.resetIndicator(trackingMode);

        orientationListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
    }

    @Override
    protected void clearSessionState() {}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onLoginSucceeded() {}

    //====================================== BaseActivity 虛函數 END ======================================


    // 建立技術線項目表
    private String[] timeKeys = null;       // 日線圖用的項目鍵
    private String[] timeTitles = null;
    /**
     * Filled by buildIdctItems from TaColors.subChartIds; trackTitles is kept in step index for
     * index.
     */
    private String[] trackKeys = null;        // 追蹤圖用的項目鍵
    private String[] trackTitles = null;       // 追蹤圖用的項目名稱

    /**
     * Set by showPopup just before the popup is built; the data source and select listener read it
     * at call time to pick the time lists (0) or the track lists (anything else).
     */
    private int		  chartMode 		= -1;		 	// -1=無, 0=日線圖, 1=追蹤圖
    private	String	  selectedItem 		= "";			// 選取的項目名稱
    private TaPopupWindow	   popupWindow		= null;			// 彈出視窗

    private void loadItemNames()
    {
        // Copies the overlay ids and titles in order, taking the count from the id array.
        int count = TaColors.overlayChartIds.length;
        // 主圖可用的技術線
        timeKeys = new String[count];
        timeTitles = new String[count];

        for(int i = 0; i<count; i++)
        {
            timeKeys[i] = TaColors.overlayChartIds[i];
            timeTitles[i] = TaColors.overlayTitles[i];
        }
    }

    /**
     * Picks indices into TaColors.subChartIds: 0–7 always; 8–17 for service 16 with a non-special
     * code; 18 for service 16 with a special "#001" or "#026"; 19 for services 1 and 109. So a
     * plain service-16 symbol gets 18 items, those other cases 9, and every other service 8.
     */
    private void buildIdctItems()
    {
        loadItemNames();

        // 副圖可用的技術線
        ArrayList<Integer> indexs = new ArrayList<Integer>();
        indexs.add(0);
        indexs.add(1);
        indexs.add(2);
        indexs.add(3);
        indexs.add(4);
        indexs.add(5);
        indexs.add(6);
        indexs.add(7);

        if(serviceId == 16)
        {
            if(!AbkFacade.isSpecialCode(serviceId, symbolId))
            {
                indexs.add(8);
                indexs.add(9);
                indexs.add(10);
                indexs.add(11);
                indexs.add(12);
                indexs.add(13);
                indexs.add(14);
                indexs.add(15);
                indexs.add(16);
                indexs.add(17);
            }
            else if(symbolId.equals("#001")
                    || symbolId.equals("#026"))
            {
                indexs.add(18);
            }
        }
        else if(serviceId == 1
                || serviceId == 109)
        {
            indexs.add(19);
        }

        int trackItemLength = indexs.size();

        trackKeys = new String[trackItemLength];
        trackTitles = new String[trackItemLength];

        for(int i=0;i<trackItemLength;i++)
        {
            trackKeys[i] = TaColors.subChartIds[indexs.get(i)];
            // The volume sub-chart is titled "AMT" for special codes or category 0; every other
            // item uses its subChartTitles entry at the same index.
            if((AbkFacade.isSpecialCode(this.serviceId, symbolId) || categoryNo==0) && trackKeys[i].equals("TA_IDCT_VOL_CHART"))
            {
                trackTitles[i] = "AMT";
            }
            else
            {
                trackTitles[i] = TaColors.subChartTitles[indexs.get(i)];
            }
        }//end for(int i=0;i<trackItemLength;i++)

    }

    /**
     * Supplies the popup's contents from whichever list chartMode selects at the time the popup
     * asks.
     */
    TaPopupWindow.PopupDataSource popupDataSource = new TaPopupWindow.PopupDataSource() {
        @Override
        public double getItemSize() {
            return 12.0D;
        }

        @Override
        public double getVisibleCount() {
            // At most five rows are visible: 18 titles give 5, and 3 titles give 3.
            String[] titles = chartMode == 0 ? timeTitles : trackTitles;
            if(titles.length >= 5)
                return 5.0D;
            else
                return titles.length;
        }

        @Override
        public int getLineColor() {
            return TaColors.axisColor;
        }

        @Override
        public String[] getItems()
        {
            return chartMode == 0 ? timeTitles : trackTitles;
        }

        @Override
        public int getSelectedIndex()
        {
            // selectedItem holds a key, not a title, so it is looked up among the keys; an unknown
            // key selects row 0.
            List<String> keys = Arrays.asList(chartMode == 0 ? timeKeys : trackKeys);
            int index = keys.indexOf(selectedItem);
            if( index == -1 )
                return 0;
            return index;
        }

        @Override
        public Boolean isSecondary() {
            return chartMode == 0 ? false : true;
        }

        @Override
        public float getTextScale() { return 0.8f; }

        @Override
        public int getBackgroundColor() {
            return Color.WHITE;
        }

        @Override
        public int getTextColor() {
            return Color.BLACK;
        }
    };

    /**
     * An out-of-range index is ignored; a valid one saves that key for the current chart, then
     * dismisses and drops the popup.
     */
    TaPopupWindow.PopupSelectListener popupSelectListener = new TaPopupWindow.PopupSelectListener() {
        @Override
        public void onItemSelected(int index) {

            String[] keys = chartMode == 0 ? timeKeys : trackKeys;
            if( (index<0) || (index >= keys.length) )
                return;

            String key = keys[index];


            if( taEventListener != null )
            {
                taEventListener.saveIndicatorName(chartMode, key);
            }
            if( popupWindow != null )
            {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    };

    /**
     * Each row is one eighth of the root view's height and the popup is as wide as the tapped
     * rect. For example, a root height of 800 gives 100-pixel rows, and a rect (20, 300, 220, 500)
     * gives width 200, shown at x 20 and y 400.
     */
    private void showPopup(int chartIndex, String mainKey, Rect existingRect)
    {

        View containerView = this.getWindow().getDecorView().getRootView();

        if( containerView == null )
            return;

        Rect rcItem = existingRect;
        int nItemHeight = containerView.getHeight() / 8;
        int nPopupWidth = rcItem.right - rcItem.left;

        // Set before build() so the data source already sees the right list and selection.
        chartMode = chartIndex;
        selectedItem = mainKey;

        popupWindow = new TaPopupWindow(this, nItemHeight, nPopupWidth);
        popupWindow.setListeners(popupDataSource, popupSelectListener).build();
        popupWindow.showAtLocation(containerView, Gravity.LEFT | Gravity.TOP, rcItem.left, rcItem.bottom - nItemHeight);
    }

    // 0=時間模式, 1=追蹤模式
    private int trackingMode = 0;

    private OrientationHandler orientationListener = null;
    /**
     * Assigned in initData from the fragment; null before that.
     */
    private TAFragment.IdctListener taEventListener = null;
    private TaTaskBarLayout.TaTaskBarCallback taskBarController = null;

    /**
     * The mode button flips trackingMode between 0 and 1, updates the icon and tells the task bar
     * and indicator controller; the share button captures the screen and opens a chooser.
     */
    View.OnClickListener toolbarClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(R.id.imgbtn_mode==v.getId()) {
                if (trackingMode == 0) {
                    trackingMode = 1;
                    modeButton.setImageResource(R.drawable.mbkui_icon_activity_ta_modeg_tracking);
                } else {
                    trackingMode = 0;
                    modeButton.setImageResource(R.drawable.mbkui_icon_activity_ta_modeg_time);
                }

                if(taskBarController!=null)
                    taskBarController.onModeChanged(trackingMode);

                if(taEventListener!=null)
                    taEventListener.resetIndicator(trackingMode);
            }
            else if(R.id.btn_share==v.getId()) {
                Intent share = shareHelper.createShareIntent(TaLandscapeActivity.this, captureBitmap());
                // No chooser opens when the helper returns no intent, for example after a failed
                // capture.
                if(share!=null)
                    startActivity(Intent.createChooser(share, "分享到..."));
            }
        }
    };

    /**
     * Draws the chart bitmap onto the captured screen, placed below the task bar and offset by the
     * status bar. An OutOfMemoryError is logged and the capture is returned without that overlay.
     */
    private Bitmap captureBitmap() {
        Bitmap bmp = shareHelper.captureScreen(this);
        if(bmp == null)
            return null;
        try {
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT);
            Bitmap quoteBmp = taEventListener.getChartBitmap(true);
            if (quoteBmp != null)
                canvas.drawBitmap(quoteBmp, 0F, taskBarLayout.getBottom() + getStatusBarHeight(), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        catch (OutOfMemoryError e)
        {
            Logger.log("RDLOG", "e="+e.toString());
        }
        return bmp;
    }

    /**
     * Uses the top of the visible window frame; when that is 0 it falls back to the system
     * status_bar_height dimension, and returns 0 if that resource is missing.
     */
    private int getStatusBarHeight()
    {
        int statusBarHeight = 0;
        Rect localRect = new Rect();

        View containerView = this.getWindow().getDecorView();

        containerView.getWindowVisibleDisplayFrame(localRect);
        statusBarHeight = localRect.top;
        if (statusBarHeight == 0){
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    @Override
    public boolean isCriticalMode() {
        return false;
    }

    @Override
    public byte getMarketType() {
        return serviceId;
    }

    @Override
    public String getCompanyName() {
        return symbolName;
    }

    @Override
    public IdctLayout getFirstIndicatorConfig() {
        return firstIdctLayout;
    }

    @Override
    public IdctLayout getSecondIndicatorConfig() {
        return secondIdctLayout;
    }

    /**
     * A fixed period of 1 is always reported to the fragment.
     */
    @Override
    public int getPeriod() {
        return 1;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isMarketOpen() {
        return false;
    }

    @Override
    public QuotePageViewFragment.TaTrackDetailTextViewHolder getTrackDetailHolder() {
        return null;
    }

    @Override
    public ShareImageHelper getQuoteInfo() {
        return shareHelper;
    }

    /**
     * All four color getters return the same kLineColors array.
     */
    @Override
    public int[] getColorsK() {
        return TaColors.kLineColors;
    }

    @Override
    public int[] getColorsVolume() {
        return TaColors.kLineColors;
    }

    @Override
    public int[] getColorsLine() {
        return TaColors.kLineColors;
    }

    @Override
    public int[] getColorsMa() {
        return TaColors.kLineColors;
    }

    @Override
    public SharedPreferences getPreferences() {
        // Read fresh from the app settings on each call.
        return AppSettings.getInstance2(this).getUserPrefs();
    }

    @Override
    public void onCrosshairTouch(int targetIndex, String selectedTaIndicator, Rect existingRect) {
        // The fragment's crosshair tap opens the indicator picker anchored to the tapped rect.
        showPopup(targetIndex, selectedTaIndicator, existingRect);
    }

    @Override
    public void onChartReady() {

    }

    @Override
    public void onDataTypeChanged(int dataType) {
        if(taskBarController != null)
            taskBarController.onDataModeChanged(dataType);
    }

    @Override
    public void onSymbolChanged(ChartSeries series) {
        if(taskBarController != null)
            taskBarController.onSymbolChanged(series);
    }

    @Override
    public void onDataReady() {
        // New data ends tracking mode: the icon and the task bar return to time mode, but the
        // indicator controller is not reset here, unlike on the mode toggle.
        if(trackingMode == 1) {
            trackingMode = 0;
            modeButton.setImageResource(R.drawable.mbkui_icon_activity_ta_modeg_time);

            if (taskBarController != null)
                taskBarController.onModeChanged(trackingMode);
        }

    }

    @Override
    public void onPeriodChanged(int type) {
        if(taskBarController != null)
            taskBarController.onDataIndexChanged(type);
    }

    // 裝置轉回直立時關閉橫式畫面
    class OrientationHandler extends OrientationEventListener
    {
        /**
         * Bound to the activity context so its callback can call finish().
         */
        public OrientationHandler(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Closes at 0–20, 340–360 or 160–200 degrees, so 10 or 180 finishes while 90 or 270
            // keeps landscape; the unknown value -1 reported when the device is flat matches none.
            if(((orientation >= 0) && (orientation <= 20)) || ((orientation >= 340) && (orientation <= 360)) || ((orientation >= 160) && (orientation <= 200))){
                finish();
            }
        }
    }
}
