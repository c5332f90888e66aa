/*
 * Hosts a full-screen technical-analysis chart for one symbol. It reads the symbol and optional
 * indicator layouts from the launching intent, finds its buttons and task bar, and attaches a
 * TAFragment. It then links the task bar, the chart controller and the indicator pickers through
 * anonymous callback objects that share the activity's fields. initViews must run before
 * initFragments and initData, because those later steps use taFragment and taskBarLayout.
 * chartMode, popupMode and the indicator id and label arrays are the shared state those callbacks
 * read. Tilting the device into landscape starts TaLandscapeActivity with the same symbol extras.
 */
package garvario.activity.Ta;
import util.log.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.dataobj.SymbolObj;
import app.common.model.SymbolInfo;
import com.midero.aBkManager.symbol.ChartSeries;

import java.util.ArrayList;
import java.util.Arrays;

import app.info.BaseTheAppInfo;
import common.chart.popup.TaPopupWindow;
import app.layout.ScreenScaler;
import melreRen.fragment.QuotePageViewFragment;
import melreRen.fragment.ta.IdctLayout;
import melreRen.fragment.ta.TAFragment;
import melreRen.fragment.ta.TaColors;
import melreRen.fragment.ta.TaIdctSeclectlayout;
import melreRen.fragment.ta.TaTaskBarLayout;
import melreRen.fragment.taSetting.TaSettingDialogFragment;
import melreRen.tools.ShareImageHelper;
import melreRen.ui.component.MBkIntroductionView.IntroductionStyle;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionView;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionViewPager;
import app.account.AppSettings;

public class TaActivity extends BaseActivity implements
        TAFragment.TaHost
        , TAFragment.ChartEventListener
        , TaSettingDialogFragment.TaSettingHost
        , TaSettingDialogFragment.TaSettingCallback {
    /**
     * Watches the device angle and starts the landscape chart once the device is turned within 20
     * degrees of either side. rotationEnabled stops repeat launches, because onOrientationChanged
     * fires many times as the device moves.
     */
    class RotationListener extends OrientationEventListener {

        public RotationListener(Context context) {
            super(context);
        }

        private void launchLandscape(Class<?> target) {
            // Returns when onPause has disarmed rotation or a launch has already started.
            if (!rotationEnabled) return;

            // Cleared before startActivity so that sensor callbacks arriving before this activity
            // pauses cannot start a second landscape screen.
            rotationEnabled = Boolean.FALSE;
            Intent intent = new Intent(TaActivity.this, target);
            // Uses the same extra keys that initViews reads. The indicator layout extras are not
            // forwarded.
            intent.putExtra("ServiceID", serviceId);
            intent.putExtra("SymbolID", symbolId);
            intent.putExtra("SymbolName", symbolName);
            intent.putExtra("iCategoryNo", categoryNo);
            startActivity(intent);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // For example, 95 or 270 triggers the launch, while 0, 180 and ORIENTATION_UNKNOWN
            // (-1) fall outside both ranges.
            if ((orientation >= 70 && orientation <= 110) || (orientation >= 250 && orientation <= 290))
            {
                launchLandscape(TaLandscapeActivity.class);
                // Stops further callbacks until onResume enables the listener again.
                rotationListener.disable();
            }
        }

    }

    /**
     * Empty host implementation, passed to taskBarLayout.bind in initData.
     */
    TaTaskBarLayout.TaHostInfo taskBarCallback = new TaTaskBarLayout.TaHostInfo()
    {

    };

    /**
     * Forwards task bar choices to the chart. chartController is null until initData, so earlier
     * calls are dropped.
     */
    TaTaskBarLayout.TaChartListener taskBarListener = new TaTaskBarLayout.TaChartListener()
    {
        @Override
        public void setDataMode(int index)
        {
            if (chartController != null)
            {
                chartController.setIndex(index);
            }
        }

        @Override
        public void setIndicatorDataMode(String chartName, int range)
        {
        }

        @Override
        public String[] getIndicatorIds()
        {
            return new String[0];
        }

    };

    /**
     * Supplies style, labels and the current choice to the second-indicator selection strip. It is
     * bound only when idctLayout is non-null.
     */
    TaIdctSeclectlayout.IdctCallback idctCallback = new TaIdctSeclectlayout.IdctCallback()
    {
        @Override
        public Boolean isEnabled()
        {
            return Boolean.TRUE;
        }

        @Override
        public int getBackgroundColor()
        {
            return Color.parseColor("#ffffff");
        }

        @Override
        public float getTextScale()
        {
            return 0.8f;
        }

        @Override
        public double getItemWidth()
        {
            return 11.0;
        }

        @Override
        public double getVisibleCount()
        {
            return 5.0;
        }

        @Override
        public String[] getLabels()
        {
            return secondIdctLabels;
        }

        @Override
        public int getLineColor()
        {
            return TaColors.axisColor;
        }

        @Override
        public int getSelectedIndex()
        {
            // The current name comes from the intent's second layout if one was given. Otherwise
            // it comes from the saved preference, whose key depends on isSpecialCode, with
            // "TA_IDCT_VOL_CHART" as the default.
            int index = Arrays.asList(secondIdctIds).indexOf(
                    (secondIdctLayout != null) ? secondIdctLayout.getName() : AppSettings
                    .getInstance2(TaActivity.this).getUserPrefs().getString(AbkFacade.isSpecialCode(serviceId, symbolId)
                            ? "KEY_INDEX_SECOND_IDCT"
                            : "KEY_STOCK_SECOND_IDCT", "TA_IDCT_VOL_CHART"));
            // A name missing from secondIdctIds falls back to the first entry instead of -1.
            return (index == -1) ? 0 : index;
        }

        @Override
        public int getTextColor()
        {
            return Color.BLACK;
        }
    };

    TaIdctSeclectlayout.IdctListener idctListener = new TaIdctSeclectlayout.IdctListener()
    {
        @Override
        public void onIndexSelected(int index)
        {
            // An out-of-range index saves an empty name instead of throwing.
            String symbol = (index >= 0 && index < secondIdctIds.length) ? secondIdctIds[index] : "";
            if (chartController != null)
            {
                // Slot 1 is the same slot value that popupListener passes as popupMode for the
                // second indicator area.
                chartController.saveIndicatorName(
                        1,
                        symbol);
            }
        }
    };

    /**
     * Feeds the crosshair popup. popupMode 0 selects the main overlay list, and any other value,
     * including the initial -1, selects the second list.
     */
    TaPopupWindow.PopupDataSource popupCallback = new TaPopupWindow.PopupDataSource()
    {
        @Override
        public Boolean isSecondary()
        {
            return (popupMode == 0) ? Boolean.FALSE : Boolean.TRUE;
        }

        @Override
        public String[] getItems()
        {
            return (popupMode == 0) ? mainIdctLabels : secondIdctLabels;
        }

        @Override
        public int getSelectedIndex()
        {
            // popupSelection is the indicator name showPopupWindow received. If it is not in the
            // list, the first row is selected.
            int index = Arrays.asList((popupMode == 0) ? mainIdctIds : secondIdctIds)
                    .indexOf(popupSelection);
            return (index == -1) ? 0 : index;
        }

        @Override
        public int getBackgroundColor()
        {
            return Color.parseColor("#ffffff");
        }

        @Override
        public float getTextScale()
        {
            return 0.8f;
        }

        @Override
        public double getItemSize()
        {
            return 12.0;
        }

        @Override
        public double getVisibleCount()
        {
            // Caps the visible rows at five. For example, 18 second labels give 5.0, and 3 labels
            // give 3.0.
            return ((popupMode == 0) ? mainIdctLabels : secondIdctLabels).length >= 5.0
                    ? 5.0
                    : ((popupMode == 0)
                            ? mainIdctLabels
                            : secondIdctLabels).length;
        }

        @Override
        public int getLineColor()
        {
            return TaColors.axisColor;
        }

        @Override
        public int getTextColor()
        {
            return Color.BLACK;
        }
    };

    TaPopupWindow.PopupSelectListener popupListener = new TaPopupWindow.PopupSelectListener()
    {
        @Override
        public void onItemSelected(int index)
        {
            // An index outside the list is ignored and the popup stays open. Only a valid choice
            // saves and dismisses.
            String[] idcts = (popupMode == 0) ? mainIdctIds : secondIdctIds;
            if (index >= 0 && index < idcts.length)
            {
                String symbol = idcts[index];
                if (chartController != null)
                {
                    // popupMode holds the index of the indicator area that was touched, so the
                    // chosen name goes to that area.
                    chartController.saveIndicatorName(
                            popupMode,
                            symbol);
                }

                if (popupWindow != null)
                {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        }
    };

    /**
     * A single listener serves every button and dispatches by view id. The cancel button, the
     * blank area and both symbol texts all close the screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if ((cancelButton.getId() == view.getId())
                    || (blankView.getId() == view.getId())
                    || (symbolIdView.getId() == view.getId())
                    || (symbolNameView.getId() == view.getId()))
            {
                finish();
            }
            else if (R.id.imgbtn_mode == view.getId())
            {
                // Toggles chartMode between 0 and 1, swaps the icon, then tells the task bar and
                // then the chart.
                if (chartMode == 0)
                {
                    chartMode = 1;
                    modeButton.setImageResource(R.drawable.mbkui_icon_activity_ta_modeg_tracking);
                }
                else
                {
                    chartMode = 0;
                    modeButton.setImageResource(R.drawable.mbkui_icon_activity_ta_modeg_time);
                }

                if (taskBarController != null)
                {
                    taskBarController.onModeChanged(chartMode);
                }

                if (chartController != null)
                {
                    chartController.resetIndicator(chartMode);
                }
            }
            else if (R.id.imbtnSetting == view.getId())
            {
                FragmentManager fm = getSupportFragmentManager();

                TaSettingDialogFragment tsdf = TaSettingDialogFragment.newInstance();

                Bundle bundle = new Bundle();
                // Requires initData to have set chartController. Index 0 of getIndicatorNames is
                // passed as the main indicator and index 1 as the second.
                bundle.putString("KEY_MAIN_ID", chartController.getIndicatorNames()[0]);
                bundle.putString("KEY_SECOND_ID", chartController.getIndicatorNames()[1]);

                tsdf.setArguments(bundle);

                tsdf.show(fm, tsdf.toString());
            }
            else if (R.id.btn_share == view.getId())
            {
                // The chooser opens only when the helper built an intent from the captured image.
                Intent intent = shareHelper
                        .createShareIntent(
                                TaActivity.this,
                                captureShareBitmap());

                if (intent != null)
                {
                    startActivity(Intent.createChooser(intent, "分享到..."));
                }
            }
        }
    };

    /**
     * Default market value; initViews uses the same default when the extra is absent.
     */
    private byte serviceId = 16;
    private String symbolId = "";
    private String symbolName = "";

    private IdctLayout firstIdctLayout = null;
    private IdctLayout secondIdctLayout = null;
    private TAFragment taFragment = null;
    private TaTaskBarLayout taskBarLayout = null;

    private TaIdctSeclectlayout idctLayout = null;
    private ImageButton cancelButton = null;
    private TextView symbolNameView = null;
    private TextView symbolIdView = null;
    private TextView blankView = null;

    private ImageButton modeButton = null;
    private ImageButton settingButton = null;
    private ImageButton shareButton = null;
    private LinearLayout symbolIdNameLayout = null;

    private String[] mainIdctIds = null;
    private String[] secondIdctIds = null;
    private String[] mainIdctLabels = null;
    private String[] secondIdctLabels = null;

    /**
     * -1 until the first crosshair popup, then the index of the indicator area that was touched.
     */
    private int popupMode = -1;
    private String popupSelection = "";

    private TAFragment.IdctListener chartController = null;
    private TaTaskBarLayout.TaTaskBarCallback taskBarController = null;
    private TaIdctSeclectlayout.IdctController idctController = null;
    private TaPopupWindow popupWindow = null;

    /**
     * 0 pairs with the time icon drawable and 1 with the tracking one. onResume and onDataReady
     * force it back to 0.
     */
    private int chartMode = 0;

    private RotationListener rotationListener = null;
    /**
     * A boxed Boolean that the listener reads by unboxing. It is armed in onResume and cleared in
     * onPause or on launch.
     */
    private Boolean rotationEnabled = Boolean.TRUE;

    private ShareImageHelper shareHelper = null;

    private int categoryNo = 0;

    private ArrayList<MBkIntroductionView> introViews = new ArrayList<>();
    /**
     * Stays empty until showIntroduction supplies the tutorial images.
     */
    private int[] introImageIds = {};
    private MBkIntroductionViewPager introPager = null;

    @Override
    protected boolean handleCustomMessage(Message msg)
    {
        return false;
    }

    /** Returns whether the popup with this name was already shown, and marks it as shown. */
    private boolean checkAndMarkPopup(String name)
    {
        // Uses a private preferences file named "POPUP", keyed by the popup name.
        SharedPreferences pref = getSharedPreferences("POPUP", Context.MODE_PRIVATE);
        if (pref == null) return false;

        boolean readed = pref.getBoolean(name, false);
        if (!readed)
        {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(name, true);
            // commit writes synchronously, so the flag is stored before the caller shows the
            // popup.
            editor.commit();
        }

        return readed;
    }

    private Bitmap captureShareBitmap()
    {
        // Takes a screen capture and then paints the live chart bitmap over it. A null capture
        // returns null without drawing.
        Bitmap bitmap = shareHelper.captureScreen(this);
        if (bitmap == null) return null;

        try
        {
            Canvas canvas = new Canvas(bitmap);

            canvas.drawColor(0);

            Bitmap chartImage = chartController.getChartBitmap(true);
            // Places the chart's top edge at the task bar's bottom plus the status bar height.
            if (chartImage != null)
                canvas.drawBitmap(chartImage, 0, taskBarLayout.getBottom() + getStatusBarHeight(),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        catch (OutOfMemoryError e)
        {
            // On OutOfMemoryError the capture is still returned, possibly without the chart drawn
            // on it.
            Logger.error("RDLOG", "e=" + e.toString());
        }

        return bitmap;
    }

    private int getStatusBarHeight()
    {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // frame.top is zero when no status bar is inside the visible frame, for example before
        // layout. The system "status_bar_height" dimension is then used, and the result stays 0 if
        // that is not found.
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0)
        {
            int resourceId = TaActivity.this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                statusBarHeight = TaActivity.this.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return statusBarHeight;
    }

    @Override
    public SymbolObj getSymbolObj()
    {
        // Builds a fresh SymbolObj from the current fields on every call.
        return new SymbolObj(symbolId, symbolName, serviceId);
    }

    @Override
    public void onSettingConfirmed(int preference, String name)
    {
        if (chartController != null)
        {
            // preference is the indicator slot chosen in the settings dialog, and name is the new
            // indicator for that slot.
            chartController.setIndicatorName(preference, name);
        }
    }

    @Override
    public void onSettingCancelled()
    {

    }

    @Override
    public SharedPreferences getPreferences()
    {
        return AppSettings.getInstance2(this).getUserPrefs();
    }

    @Override
    protected void onDataRefresh()
    {
        super.onDataRefresh();
        Logger.debug("RDTest", "[TaActivity][jordan][onMBkServiceConnected]");
    }

    @Override
    protected void onQuoteRefresh()
    {
        Logger.debug("RDTest", "[TaActivity][jordan][onMBkServiceDisconnected]");
        super.onQuoteRefresh();
    }

    @Override
    protected void clearSessionState()
    {
    }

    @Override
    protected void onReleaseView()
    {

    }

    @Override
    protected void onInitView()
    {
        super.onInitView();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.garvario_layout_activity_stock_ta;
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler)
    {
        // Text sizes and the 43 and 40 heights below are design units that the scaler turns into
        // pixels.
        scaler.scaleTextSize(13.0, symbolNameView);
        scaler.scaleTextSize(13.0, symbolIdView);
        scaler.scaleView(shareButton);

        LinearLayout.LayoutParams taskBarParams = (LinearLayout.LayoutParams) taskBarLayout.getLayoutParams();
        taskBarParams.height = scaler.toPixels(43.0);
        taskBarLayout.setLayoutParams(taskBarParams);

        if (idctLayout != null)
        {
            LinearLayout.LayoutParams idctParams = (LinearLayout.LayoutParams) idctLayout.getLayoutParams();
            idctParams.height = scaler.toPixels(40.0);
            idctLayout.setLayoutParams(idctParams);
        }

        RelativeLayout.LayoutParams modeParams = (RelativeLayout.LayoutParams) modeButton.getLayoutParams();
        RelativeLayout.LayoutParams blankParams = (RelativeLayout.LayoutParams) blankView.getLayoutParams();
        blankView.setLayoutParams(blankParams);

        // Values 1 and 109 hide the id view. Values 21 and 31 move the text into the name view and
        // hide the id view. Any other value, such as the default 16, shows the id beside the name.
        if (serviceId != 109 && serviceId != 1)
        {
            if (21 != serviceId && 31 != serviceId)
            {
                symbolIdView.setVisibility(View.VISIBLE);
            }
            else
            {
                // Symbols starting with "#" show their name, others show their id
                symbolNameView.setText(symbolId.startsWith("#") ? symbolName : symbolId);
                symbolIdView.setVisibility(View.GONE);
            }
        }
        else
        {
            symbolIdView.setVisibility(View.GONE);
        }

        scaler.scaleView(symbolIdNameLayout);
        scaler.scaleView(settingButton);
        scaler.scaleView(modeButton);
    }

    @Override
    public String getCompanyName()
    {
        return symbolName;
    }

    @Override
    public int getPeriod()
    {
        return 1;
    }

    @Override
    public void onDataTypeChanged(int dataType)
    {
        if (taskBarController != null)
        {
            Logger.debug("RDTest", "[TaActivity][jordan][SetTaDataModeChange]");
            taskBarController.onDataModeChanged(dataType);
        }
    }

    @Override
    public void onDataReady()
    {
        // Fresh data always drops tracking mode back to 0 and updates the icon and task bar.
        // Unlike onResume, it does not call resetIndicator on the chart.
        if (chartMode == 1)
        {
            chartMode = 0;
            modeButton.setImageResource(R.drawable.mbkui_icon_activity_ta_modeg_time);
            if (taskBarController != null) taskBarController.onModeChanged(chartMode);
        }
    }

    @Override
    public void onPeriodChanged(int index)
    {
        if (taskBarController != null)
            taskBarController.onDataIndexChanged(index);
    }

    @Override
    public void onSymbolChanged(ChartSeries symbol)
    {
        if (taskBarController != null)
            taskBarController.onSymbolChanged(symbol);
    }

    public void clearOnNotSupported()
    {

    }

    @Override
    @SuppressLint("InflateParams")
    protected void initViews()
    {
        Logger.debug("RDTest", "[TaActivity][jordan][initialLayoutComponent]");
        // Everything below depends on the launching extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        shareHelper = new ShareImageHelper(
                true,
                R.drawable.mbkapp_icon_watermark,
                0.5,
                AppSettings.getInstance2(this).getVersion());

        // Missing extras default to 16 and empty strings, matching the field defaults.
        serviceId = bundle.getByte("ServiceID", (byte) 16);
        symbolId = bundle.getString("SymbolID", "");
        symbolName = bundle.getString("SymbolName", "");

        String idctLayoutInfo = bundle.getString("FirstIdctLayoutId", "");
        String idctId = bundle.getString("SecondIdctLayoutId", "");
        int idctRatio = bundle.getInt("FirstIdctLayoutRatio", 2);
        // The second layout's ratio comes from "SecondIdctLayoutRatio" and defaults to 1. The
        // first layout's ratio defaults to 2.
        int idctIndex = bundle.getInt("SecondIdctLayoutRatio", 1);

        categoryNo = bundle.getInt("iCategoryNo", -1);

        // An empty id means no layout config, so getFirstIndicatorConfig and
        // getSecondIndicatorConfig return null.
        firstIdctLayout = (idctLayoutInfo.length() <= 0)
                ? null
                : new IdctLayout(idctLayoutInfo, idctRatio);
        secondIdctLayout = (idctId.length() <= 0)
                ? null
                : new IdctLayout(idctId, idctIndex);

        // Must run after serviceId, symbolId and categoryNo are read, because the list contents
        // depend on all three.
        buildSecondIdctLists();

        cancelButton = (ImageButton) findViewById(R.id.imbtnCancel);
        cancelButton.setOnClickListener(clickListener);

        blankView = (TextView) findViewById(R.id.tv_blank);
        blankView.setOnClickListener(clickListener);

        symbolNameView = (TextView) findViewById(R.id.tv_symbol_name);
        symbolNameView.setText(symbolName);
        symbolNameView.setOnClickListener(clickListener);

        symbolIdView = (TextView) findViewById(R.id.tv_symbol_id);
        symbolIdView.setText(symbolId + " ");
        symbolIdView.setOnClickListener(clickListener);

        settingButton = (ImageButton) findViewById(R.id.imbtnSetting);
        settingButton.setOnClickListener(clickListener);

        shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(clickListener);

        // Only this market value recolors both symbol texts.
        if (serviceId == 122)
        {
            symbolNameView.setTextColor(renvaTra.style.QuoteColors.accentColor);
            symbolIdView.setTextColor(renvaTra.style.QuoteColors.accentColor);
        }

        modeButton = (ImageButton) findViewById(R.id.imgbtn_mode);
        modeButton.setOnClickListener(clickListener);
        modeButton.setImageResource(R.drawable.mbkui_icon_activity_ta_modeg_time);

        taskBarLayout = (TaTaskBarLayout) findViewById(R.id.layout_tataskbar);

        // The fragment is created here but only attached in initFragments.
        taFragment = new TAFragment();
        taFragment.resetBarSpacing();
        taFragment.setSelectedIndex(0);

        symbolIdNameLayout = (LinearLayout) findViewById(R.id.ll_symbol_id_name);

        // Created disabled. onResume enables it.
        rotationListener = new RotationListener(this);
    }

    @Override
    protected void initFragments(FragmentManager fm)
    {
        Logger.debug("RDTest", "[TaActivity][jordan][registerFragmentAndMBkView]");
        FragmentTransaction ft = fm.beginTransaction();
        // Uses the fragment's toString as its tag and replaces any fragment already in the
        // container.
        ft.replace(R.id.frameLayout_ta, taFragment, taFragment.toString());
        ft.commit();
    }

    @Override
    protected void initData()
    {
        chartMode = 0;
        // bind returns the controller that the mode, data and symbol callbacks push updates to.
        taskBarController = taskBarLayout.bind(taskBarCallback, taskBarListener);
        // Until this runs, every chartController use in the listeners is skipped by its null
        // check.
        chartController = taFragment.getIdctController();
        if (idctLayout != null)
        {
            idctController = idctLayout.bind(idctCallback, idctListener);
            idctController.refresh();
        }
    }

    @Override
    public boolean isSupported()
    {
        return false;
    }

    @Override
    public boolean isMarketOpen()
    {
        return false;
    }

    @Override
    public boolean isCriticalMode()
    {
        return false;
    }

    @Override
    public IdctLayout getFirstIndicatorConfig()
    {
        return firstIdctLayout;
    }

    @Override
    public IdctLayout getSecondIndicatorConfig()
    {
        return secondIdctLayout;
    }

    private void loadMainIdctArrays()
    {
        // Copies the overlay ids and titles pairwise, so overlayTitles must be at least as long as
        // overlayChartIds.
        int itemCount = TaColors.overlayChartIds.length;
        mainIdctIds = new String[itemCount];
        mainIdctLabels = new String[itemCount];

        for (int i = 0; i < itemCount; ++i)
        {
            mainIdctIds[i] = TaColors.overlayChartIds[i];
            mainIdctLabels[i] = TaColors.overlayTitles[i];
        }
    }

    /**
     * Collects indices into TaColors.subChartIds and subChartTitles. Value 16 without a special
     * code gives 0 to 17, which is 18 entries. Value 16 with "#001" or "#026" gives 0 to 7 plus
     * 18, which is 9 entries. Values 1 or 109 give 0 to 7 plus 19. Anything else gives 0 to 7.
     */
    private void buildSecondIdctLists()
    {
        loadMainIdctArrays();

        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(0);
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
        list.add(5);
        list.add(6);
        list.add(7);
        if (serviceId == 16)
        {
            if (!AbkFacade.isSpecialCode(serviceId, symbolId))
            {
                list.add(8);
                list.add(9);
                list.add(10);
                list.add(11);
                list.add(12);
                list.add(13);
                list.add(14);
                list.add(15);
                list.add(16);
                list.add(17);
            }
            else if (symbolId.equals("#001") || symbolId.equals("#026"))
            {
                list.add(18);
            }
        }
        else if (serviceId == 1 || serviceId == 109)
        {
            list.add(19);
        }

        int count = list.size();
        secondIdctIds = new String[count];
        secondIdctLabels = new String[count];

        for (int i = 0; i < count; ++i)
        {
            secondIdctIds[i] = TaColors.subChartIds[list.get(i)];
            // The volume chart is labelled "AMT" for special codes or when categoryNo is 0. A
            // missing category extra leaves categoryNo at -1, which keeps the table title.
            if ((AbkFacade.isSpecialCode(serviceId, symbolId) || categoryNo == 0) &&
                    secondIdctIds[i].equals("TA_IDCT_VOL_CHART"))
            {
                secondIdctLabels[i] = "AMT";
            }
            else
                secondIdctLabels[i] = TaColors.subChartTitles[list.get(i)];
        }
    }

    /**
     * Sizes the popup from the root view. Landscape uses a tenth-of-eight split, so a 1080 px tall
     * view gives 135 px. Portrait uses a tenth, so 2400 px gives 240 px.
     */
    private void showPopupWindow(int index, String name, Rect bounds)
    {
        View rootView = getWindow().getDecorView().getRootView();
        if (rootView == null) return;

        int height;
        if (rootView.getHeight() > rootView.getWidth())
        {
            // 直向時才不出現
            if (idctLayout == null)
            {
                height = (int) (rootView.getHeight() / 10.0);
            }
            else return;
        }
        else
        {
            height = (int) (rootView.getHeight() / 8.0);
        }

        // Set before the popup is built, so popupCallback reads the new area and name.
        popupMode = index;
        popupSelection = name;

        // The popup is as wide as the touched area, and y lifts it so its bottom edge meets the
        // area's bottom.
        int width = (bounds.right - bounds.left);
        int y = bounds.bottom - height;

        // Dismisses an earlier popup so that only one stays on screen.
        if (popupWindow != null) popupWindow.dismiss();
        popupWindow = new TaPopupWindow(this, height, width);
        ((TaPopupWindow) popupWindow)
                .setListeners(popupCallback, popupListener)
                .build();

        popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, bounds.left, y);
    }

    @Override
    public void onCrosshairTouch(int index, String name, Rect bounds)
    {
        showPopupWindow(index, name, bounds);
    }

    /**
     * Shows the tutorial pager once per currentVersion key. checkAndMarkPopup returns true after
     * the first time, and the pager is then hidden.
     */
    protected void showIntroduction(boolean needShow, String currentVersion, final int[] images)
    {
        introPager = (MBkIntroductionViewPager) findViewById(R.id.MBkIntroductionViewPager);

        if (checkAndMarkPopup(currentVersion))
        {
            introPager.setVisibility(View.GONE);
        }
        else
        {
            introPager.setVisibility(View.VISIBLE);
            introImageIds = images;
            setupIntroViews();
        }
    }

    protected void setupIntroViews()
    {
        // Cleared so that a repeated call does not append duplicate pages.
        introViews.clear();

        for (int i = 0; i < introImageIds.length; ++i)
        {
            // A final copy of the loop index, captured by the anonymous config and listener for
            // this page.
            final int position = i;

            MBkIntroductionView.IntroductionConfig config = new MBkIntroductionView.IntroductionConfig()
            {

                @Override
                public Boolean isButtonVisible()
                {
                    return Boolean.TRUE;
                }

                @Override
                public int getBottomMargin()
                {
                    return 100;
                }

                @Override
                public int getBackgroundRes()
                {
                    return introImageIds[position];
                }

                @Override
                public Boolean isOkButton()
                {
                    // Only the last page gets the OK style. With 3 images, positions 0 and 1
                    // return FALSE and position 2 returns TRUE.
                    return (position < (introImageIds.length - 1)) ? Boolean.FALSE : Boolean.TRUE;
                }

            };

            MBkIntroductionView.OnIntroButtonClickListener listener = new MBkIntroductionView.OnIntroButtonClickListener()
            {
                @Override
                public void onButtonClick(int buttonId)
                {
                    // Non-last pages advance to the next page, and the last page hides the pager.
                    if (position < (introImageIds.length - 1))
                    {
                        introPager.setCurrentPage(position + 1);
                    }
                    else
                    {
                        introPager.setVisibility(View.GONE);
                    }
                }
            };

            MBkIntroductionView view = new MBkIntroductionView(this);
            view.bind(config, listener);
            view.refresh();

            introViews.add(view);
        }

        introPager.setData(new MBkIntroductionViewPager.PagerData()
        {
            @Override
            public ArrayList<MBkIntroductionView> getPages()
            {
                return introViews;
            }

            @Override
            public IntroductionStyle getStyle()
            {
                IntroductionStyle style = new IntroductionStyle();
                style.setIndicatorVisible(true);
                style.setBottomMargin(30);

                return style;
            }

        });
    }

    @Override
    public void onChartReady()
    {
        // "Chart2.0" is the key stored in the POPUP preferences. A single image gives one page
        // whose OK button hides the pager.
        showIntroduction(
                true,
                "Chart2.0",
                new int[]
                        {
                                R.drawable.garvario_tutorial_chart
                        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Every resume restarts in mode 0 and resets the chart's indicator to match. This includes
        // coming back from the landscape screen.
        chartMode = 0;
        modeButton.setImageResource(R.drawable.mbkui_icon_activity_ta_modeg_time);
        if (taskBarController != null) taskBarController.onModeChanged(chartMode);

        if (chartController != null)
        {
            chartController.resetIndicator(chartMode);
        }

        // Re-arms rotation, which launchLandscape and onPause cleared.
        rotationEnabled = Boolean.TRUE;
        rotationListener.enable();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Stops sensor callbacks and launches while the activity is not in the foreground.
        rotationEnabled = Boolean.FALSE;
        rotationListener.disable();
    }

    @Override
    public String getSymbolCode()
    {
        return symbolId;
    }

    @Override
    public byte getMarketType()
    {
        return serviceId;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        SharedPreferences.Editor editor = AppSettings.getInstance2(this).getUserPrefs().edit();
        // Each save of instance state writes the TA_IDCT_UNCHANGE flag synchronously into the user
        // preferences.
        editor.putBoolean("TA_IDCT_UNCHANGE", true);
        editor.commit();

    }

    @Override
    public QuotePageViewFragment.TaTrackDetailTextViewHolder getTrackDetailHolder()
    {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int[] getColorsK()
    {
        return TaColors.kLineColors;
    }

    @Override
    public int[] getColorsLine()
    {
        return TaColors.blueGradientColors;
    }

    @Override
    public int[] getColorsMa()
    {
        return TaColors.bollingerColors;
    }

    @Override
    public int[] getColorsVolume()
    {
        return TaColors.tealColors;
    }

    @Override
    public ShareImageHelper getQuoteInfo()
    {
        return shareHelper;
    }

    @Override
    public BaseTheAppInfo getCache()
    {
        return AppSettings.getInstance2(this);
    }
}
