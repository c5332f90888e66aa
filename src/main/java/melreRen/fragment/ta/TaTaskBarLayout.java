/*
 * A chart task bar view with eight period buttons and a row of per-bar value views, talking to a
 * chart host in both directions. A host calls bind() with a TaChartListener and keeps the returned
 * TaTaskBarCallback. Button taps go out through the listener as data modes taken from MODE_VALUES,
 * while the host pushes layout mode, symbol, data mode and bar index back in through the callback.
 * initViews picks layout mode 1 when the display is taller than wide (a view flipper) or 2
 * otherwise (two panels toggled by visibility), and that choice steers every later sizing and
 * switching branch. Bar values are posted as Messages to mHandler, which routes each to a TextView
 * by field code; setTextSizeAndLayoutParams must have run first, since the handler sizes text with
 * the scaler stored there.
 */
package melreRen.fragment.ta;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import util.log.Logger;
import com.midero.aBkManager.symbol.ChartSeries;
import melreRen.base.MBkUIView;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.DisplayByIdViewFlipper;
import melreRen.ui.component.PriceTextView;
import renvaTra.style.QuoteColors;

public class TaTaskBarLayout extends MBkUIView {
    
    // 追蹤欄位的訊息代碼
    private static final int[] MODE_INDICES_DEFAULT = {
            9,
            10,
            3,
            11,
            2,
            6,
    };
    
    /**
     * Same six field codes as the default list except that the fifth entry is 34 instead of 2;
     * handleMessage sends both 2 and 34 to mTvVol, so a special symbol changes which value fills
     * that slot, not the layout.
     */
    private static final int[] MODE_INDICES_WITH_INDEX = {
            9,
            10,
            3,
            11,
            34,
            6,
    };
    
    // 各按鈕對應的資料模式
    private static final int[] MODE_VALUES = {
            7,
            4,
            5,
            3,
            6,
            0,
            1,
            2
    };
    
    /**
     * Child ids handed to the flipper in layout mode 1; the tracking id is also the one looked up
     * for the tracking container in both modes.
     */
    private static final int LAYOUT_MODE_ID = ViewIds.layout_ta_mode;
    
    private static final int LAYOUT_TRACKING_ID = ViewIds.layout_ta_tracking;
    
    private int mDataMode;
    
    // 選取時的顏色
    private int mSelectedColor = R.color.mbkui_color_White;
    
    // 未選取時的顏色
    private int mUnselectedColor = R.color
            .mbkui_color_TA_Gray;
    
    /**
     * Only looked up in layout mode 1; stays null in mode 2, where mModeLayout and
     * mTrackingLayoutPortrait are toggled instead.
     */
    private DisplayByIdViewFlipper mFlipper = null;
    
    // 1,5,15,30,60分
    private Button mBtnMode1 = null;
    private Button mBtnMode5 = null;
    private Button mBtnMode15 = null;
    private Button mBtnMode30 = null;
    private Button mBtnMode60 = null;
    
    // 日週月
    private Button mBtnModeDay = null;
    private Button mBtnModeWeek = null;
    private Button mBtnModeMonth = null;
    
    // tracking 標題
    private TextView mTvTOpen = null;
    private TextView mTvTClose = null;
    private TextView mTvTHigh = null;
    private TextView mTvTLow = null;
    private TextView mTvTVol = null;
    private TextView mTvTNetChange = null;
    // tracking 值
    private TextView mTvOpen = null;
    private TextView mTvClose = null;
    private TextView mTvHigh = null;
    private TextView mTvLow = null;
    private TextView mTvVol = null;
    private TextView mTvNetChange = null;
    
    /**
     * Mode 1 only; gets equal scaled top and bottom padding in setTextSizeAndLayoutParams.
     */
    private RelativeLayout mTrackingLayout = null;
    
    /**
     * Mode 1 only containers whose left margins alternate 6 and 15 scaled units.
     */
    private LinearLayout mLayoutMargin2 = null;
    private LinearLayout mLayoutMargin3 = null;
    private LinearLayout mLayoutMargin4 = null;
    private LinearLayout mLayoutMargin5 = null;
    private LinearLayout mLayoutMargin6 = null;
    
    /**
     * Mode 2 only: the button panel and the value panel, shown one at a time by onModeChanged.
     */
    private LinearLayout mModeLayout = null;
    private LinearLayout mTrackingLayoutPortrait = null;
    
    /**
     * Mode 2 only: per-field containers that each get a 3-unit left margin and are passed to
     * scaleLayout.
     */
    private LinearLayout mOpenLayout = null;
    private LinearLayout mCloseLayout = null;
    private LinearLayout mHighLayout = null;
    private LinearLayout mLowLayout = null;
    private LinearLayout mVolLayout = null;
    private LinearLayout mNetChangeLayout = null;
    
    // 當前顯示模式
    private int mLayoutMode = 1;
    
    /**
     * Set by bind; every use is null-checked, so taps before bind only change which button looks
     * selected.
     */
    private TaChartListener mListener = null;
    
    /**
     * Holds the eight period buttons in tag order 0 to 7; a button's tag is its index into
     * MODE_VALUES, and both deselectAllModes and onDataModeChanged walk this list.
     */
    private ArrayList<Button> mModeButtons = new ArrayList<Button>();
    
    /**
     * Outgoing side, implemented by the chart host: taps arrive as setDataMode or
     * setIndicatorDataMode, and getIndicatorIds decides which of the two is used.
     */
    public interface TaChartListener {
        
        public void setDataMode(int mode);
        
        public void setIndicatorDataMode(String idct, int mode);
        
        public String[] getIndicatorIds();
    }
    
    /**
     * Incoming side: the object returned by bind, through which the host reports layout mode,
     * symbol, data mode and the bar index to show.
     */
    public interface TaTaskBarCallback {
        
        public void onModeChanged(int layoutMode);
        
        public void onSymbolChanged(ChartSeries symbol);
        
        public void onDataModeChanged(int dataMode);
        
        public void onDataIndexChanged(int index);
    }
    
    /**
     * Carries nothing; bind accepts one but does not read it.
     */
    public interface TaHostInfo {
    }
    
    public TaTaskBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned in the body because Java runs the field initializer mContext = null after the
        // superclass constructor returns, which would wipe any value set earlier; it is set before
        // inflateLayout() runs.
        mContext = context;
        inflateLayout();
    }
    
    /**
     * Clears selection on every registered button and applies the unselected colour, turning the
     * resource id in mUnselectedColor into a colour value through getColor.
     */
    private void deselectAllModes() {
        Iterator<Button> it = mModeButtons.iterator();
        while (it.hasNext()) {
            Button button = it.next();
            button.setSelected(false);
            button.setTextColor(getResources().getColor(mUnselectedColor));
        }
    }
    
    /**
     * Shared by all eight buttons. The clicked button's tag indexes MODE_VALUES: the 15 button has
     * tag 2 and sends mode 5, the day button has tag 5 and sends mode 0. Selection is updated
     * locally at once, before and regardless of the host.
     */
    private View.OnClickListener mModeClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            // Clearing all first leaves exactly the tapped button selected.
            deselectAllModes();
            
            // Unboxes the Integer tag set in initViews, so every button using this listener needs
            // one.
            int nIdx = (int) v.getTag();
            Button button = (Button) v;
            button.setSelected(true);
            button.setTextColor(getResources().getColor(mSelectedColor));
            
            if (mListener != null) {
                Logger.debug("RDTest", "[TaTaskBarLayout][alex][onTaDataModeChange]");
                Logger.debug("RDTest-nIdx", String.valueOf(nIdx));
                String[] idcts = mListener.getIndicatorIds();
                // With the critical K chart as first indicator, any button except day (tag 5)
                // changes only the TA_IDCT_K_CHART indicator's data mode; the day button, any
                // other first indicator, or no indicators at all set the chart-wide data mode
                // instead.
                if (idcts != null && idcts.length > 0) {
                    if (idcts[0].equals("TA_IDCT_CRITICAL_K_CHART") &&
                            nIdx != 5) {
                        mListener.setIndicatorDataMode("TA_IDCT_K_CHART", MODE_VALUES[nIdx]);
                    } else {
                        mListener.setDataMode(MODE_VALUES[nIdx]);
                    }
                } else {
                    mListener.setDataMode(MODE_VALUES[nIdx]);
                }
                
            }
            
        }
    };
    
    private Context mContext = null;
    
    /**
     * Stored by setTextSizeAndLayoutParams and read in handleMessage; null until then.
     */
    private ScreenScaler mTextScaler = null;
    
    /**
     * Field codes refreshValues walks in order; swapped by onSymbolChanged.
     */
    private int[] mModeIndices = MODE_INDICES_DEFAULT;
    
    /**
     * Data source for refreshValues; while null, onDataIndexChanged returns without doing
     * anything.
     */
    private ChartSeries mSymbol = null;
    
    /**
     * One callback instance, returned by every bind call.
     */
    TaTaskBarCallback mCallback =
            new TaTaskBarCallback() {
                
                @Override
                public void onModeChanged(int layoutMode) {
                    Logger.debug("RDTest", "[TaTaskBarLayout][alex][SetTaModeChange]");
                    // In mode 1 both panels live in the flipper: layoutMode 0 shows the button
                    // panel and any other value the tracking panel. Mode 2 gets the same effect by
                    // swapping VISIBLE and GONE between the two panels.
                    if (mLayoutMode == 1) {
                        if (layoutMode == 0) {
                            mFlipper.setDisplayedChildByResID(LAYOUT_MODE_ID);
                        } else {
                            mFlipper.setDisplayedChildByResID(LAYOUT_TRACKING_ID);
                        }
                    } else {
                        if (layoutMode == 0) {
                            mModeLayout.setVisibility(VISIBLE);
                            mTrackingLayoutPortrait.setVisibility(GONE);
                        } else {
                            mModeLayout.setVisibility(GONE);
                            mTrackingLayoutPortrait.setVisibility(VISIBLE);
                        }
                    }
                }
                
                @Override
                public void onSymbolChanged(ChartSeries symbol) {
                    // Does not refresh values itself; the new field list takes effect on the next
                    // onDataIndexChanged. A null symbol throws at isSpecial.
                    mSymbol = symbol;
                    // 是否為特殊標的
                    if (mSymbol.isSpecial()) {
                        mModeIndices = MODE_INDICES_WITH_INDEX;
                        Logger.info("RDTest", "GETTING INDEX ITEM");
                    } else {
                        mModeIndices = MODE_INDICES_DEFAULT;
                    }
                }
                
                @Override
                public void onDataModeChanged(int dataMode) {
                    Logger.debug("RDTest", "[TaTaskBarLayout][alex][SetTaDataModeChange]");
                    // Stored before dataMode may be overridden below.
                    mDataMode = dataMode;
                    if (mListener != null) {
                        String[] idcts = mListener.getIndicatorIds();
                        // A critical K chart forces dataMode 0, which equals MODE_VALUES[5], so
                        // the day button shows as selected whatever mode was passed in.
                        if (idcts != null && idcts.length > 0 &&
                                idcts[0].equals("TA_IDCT_CRITICAL_K_CHART")) {
                            dataMode = 0;
                        }
                    }
                    Iterator<Button> it = mModeButtons.iterator();
                    while (it.hasNext()) {
                        Button button = it.next();
                        // For example an incoming mode 3 matches MODE_VALUES[3], so only the tag 3
                        // button (the 30 button) is selected.
                        int idx = (int) button.getTag();
                        // Exactly one button is selected when dataMode matches an entry of MODE_VALUES.
                        // If dataMode matches none, every button is left unselected.
                        if (dataMode == MODE_VALUES[idx]) {
                            button.setSelected(true);
                            button.setTextColor(getResources().getColor(mSelectedColor));
                        } else {
                            button.setSelected(false);
                            button.setTextColor(getResources().getColor(mUnselectedColor));
                        }
                    }
                }
                
                @Override
                public void onDataIndexChanged(int index) {
                    // Returns when there is no symbol or it has no bars, so refreshValues can rely
                    // on mSymbol being set.
                    if (mSymbol != null) {
                        if (mSymbol.getBarCount() == 0) {
                            return;
                        }
                    } else {
                        return;
                    }
                    // Both branches end in refreshValues, since refreshValuesByIndex only forwards
                    // to it.
                    if (mLayoutMode == 1) {
                        refreshValues(index);
                    } else {
                        refreshValuesByIndex(index);
                    }
                }
            };
    
    private void refreshValuesByIndex(int index) {
        refreshValues(index);
    }
    
    /**
     * For each field code it formats the value of bar idx, reads the raw double, and picks a
     * colour from comparing with the previous bar. Each result is posted to mHandler as a Message
     * whose what is the field code, so the TextViews change when the handler processes its queue,
     * not inside this loop.
     */
    private void refreshValues(int idx) {
        int[] indices = mModeIndices;
        int nCount = indices.length;
        for (int i = 0; i < nCount; i++) {
            int indexID = indices[i];
            String str = "";
            double value = 0.0f;
            int nType = -1;
            // With 120 bars, idx 120 or -1 takes the else branch and shows "-" with value 0 and
            // colour -1.
            if (idx >= 0 && idx < mSymbol.getBarCount()) {
                str = mSymbol.formatValue(idx, indexID);
                value = mSymbol.getValue(idx, indexID);
                // 判斷是否需要顯示顏色
                if ((indexID != 2) &&
                    (indexID != 34)) {
                    nType = QuoteColors.getPriceColor(mSymbol
                            .comparePrevious(idx, indexID));
                }
            } else {
                nType = -1;
                str = "-";
                value = 0;
            }
            
            // Keys must match those handleMessage reads: value, color and dvalue.
            Bundle b = new Bundle();
            b.putString("value", str);
            b.putInt("color", nType);
            b.putDouble("dvalue", value);
            int what = indexID;
            
            // obtainMessage returns a pooled Message already targeted at mHandler.
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * Stores the listener for button taps and returns mCallback; hostInfo is not used. A second
     * call replaces the listener but returns the same callback.
     */
    public TaTaskBarCallback bind(TaHostInfo hostInfo, TaChartListener listener) {
        mListener = listener;
        return mCallback;
    }
    
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * constructing this view and handleMessage runs there. Each message updates one TextView
     * chosen by msg.what; codes not listed fall through the switch untouched.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            Bundle b = msg.getData();
            if (b == null) {
                return;
            }
            
            String str = b.getString("value");
            double value = b.getDouble("dvalue");
            // The default applies only when the color key is absent; refreshValues always puts
            // one.
            int color = b.getInt("color", android.R.color.white);
            
            // 設定特定value
            switch (msg.what) {
                // Codes 9, 10, 11 and 3 fill mTvOpen, mTvHigh, mTvLow and mTvClose, each fitted
                // into a 52-unit scaled width.
                case 9:
                    mTvOpen.setText(str);
                    mTvOpen.setTextColor(color);
                    ViewSizer.fitTextSize(mTextScaler, mTvOpen, mTextScaler.scaleWidth(52), 11, 8);
                    
                    break;
                
                case 10:
                    mTvHigh.setText(str);
                    mTvHigh.setTextColor(color);
                    ViewSizer.fitTextSize(mTextScaler, mTvHigh, mTextScaler.scaleWidth(52), 11, 8);
                    break;
                
                case 11:
                    mTvLow.setText(str);
                    mTvLow.setTextColor(color);
                    ViewSizer.fitTextSize(mTextScaler, mTvLow, mTextScaler.scaleWidth(52), 11, 8);
                    break;
                
                case 3:
                    mTvClose.setText(str);
                    mTvClose.setTextColor(color);
                    ViewSizer.fitTextSize(mTextScaler, mTvClose, mTextScaler.scaleWidth(52), 11, 8);
                    break;
                
                // Both codes share mTvVol, which gets a wider 60-unit box.
                case 2:
                case 34:
                    mTvVol.setText(str);
                    mTvVol.setTextColor(color);
                    ViewSizer.fitTextSize(mTextScaler, mTvVol, mTextScaler.scaleWidth(60), 11, 8);
                    break;
                // Goes through PriceTextView with both the raw double and the formatted string,
                // and the bundle colour is not applied. The fitting width is the 52-unit box minus
                // 1.3 times the text size: a scaled size of 22 px leaves scaleWidth(52) - 28.
                case 6: {
                    int textSize = (mLayoutMode == 1) ? mTextScaler.scaleTextSize(11)
                            : mTextScaler.scaleTextSize(9.75);
                    PriceTextView.setPriceText(mTvNetChange, value, str, mContext, textSize, 0);
                    ViewSizer.fitTextSize(mTextScaler, mTvNetChange,
                            mTextScaler.scaleWidth(52) - (int) ((double) textSize * 1.3),
                            11, 8);
                }
                    break;
            }
            
        }
    };
    
    @Override
    protected void onDataLoaded() {
        
    }
    
    @Override
    protected int getLayoutResourceId() {
        return R.layout.mbkui_layout_ta_taskbar;
    }
    
    @Override
    protected void initViews() {
    }
    
    /**
     * Orientation is read once from display metrics: taller than wide gives mode 1, otherwise mode
     * 2, a square screen included. Each branch looks up only its own containers, so the other
     * mode's fields stay null and later branches keyed on mLayoutMode touch only their own set.
     */
    @Override
    protected void initViews(LayoutInflater inflater) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (dm.heightPixels > dm.widthPixels) {
            mLayoutMode = 1;
            mFlipper = (DisplayByIdViewFlipper)
                    findViewById(ViewIds.displayByIdViewFlipper);
            if (mFlipper != null) {
                // Mode 1 starts on the button panel.
                mFlipper.setDisplayedChildByResID(LAYOUT_MODE_ID);
            }
            
            // In mode 1 this id is cast to RelativeLayout; in mode 2 the same id is cast to
            // LinearLayout.
            mTrackingLayout = (RelativeLayout) findViewById(ViewIds.layout_ta_tracking);
            
            mLayoutMargin2 = (LinearLayout) findViewById(ViewIds.layout_2);
            mLayoutMargin3 = (LinearLayout) findViewById(ViewIds.layout_3);
            mLayoutMargin4 = (LinearLayout) findViewById(ViewIds.layout_4);
            mLayoutMargin5 = (LinearLayout) findViewById(ViewIds.layout_5);
            mLayoutMargin6 = (LinearLayout) findViewById(ViewIds.layout_6);

        } else {
            mLayoutMode = 2;
            mModeLayout = (LinearLayout)
                    findViewById(ViewIds.layout_ta_mode);
            mModeLayout.setVisibility(VISIBLE);
            mTrackingLayoutPortrait = (LinearLayout)
                    findViewById(ViewIds.layout_ta_tracking);
            // INVISIBLE still takes layout space until onModeChanged sets it VISIBLE or GONE.
            mTrackingLayoutPortrait.setVisibility(INVISIBLE);
            mOpenLayout = (LinearLayout) findViewById(ViewIds.layout_open);
            mCloseLayout = (LinearLayout) findViewById(ViewIds.layout_close);
            mHighLayout = (LinearLayout) findViewById(ViewIds.layout_hight);
            mLowLayout = (LinearLayout) findViewById(ViewIds.layout_low);
            mVolLayout = (LinearLayout) findViewById(ViewIds.layout_vol);
            mNetChangeLayout = (LinearLayout) findViewById(ViewIds.layout_NetChange);
        }
        // 分線
        mModeButtons.clear();
        // The list was cleared first so a repeated initViews registers no button twice. Tags 0 to
        // 7 follow the order 1, 5, 15, 30, 60, day, week, month and must stay aligned with
        // MODE_VALUES.
        mBtnMode1 = (Button) findViewById(ViewIds.btn_mode_1);
        mBtnMode1.setOnClickListener(mModeClickListener);
        mBtnMode1.setTag(0);
        mModeButtons.add(mBtnMode1);
        
        mBtnMode5 = (Button) findViewById(ViewIds.btn_mode_5);
        mBtnMode5.setOnClickListener(mModeClickListener);
        mBtnMode5.setTag(1);
        mModeButtons.add(mBtnMode5);
        
        mBtnMode15 = (Button) findViewById(ViewIds.btn_mode_15);
        mBtnMode15.setOnClickListener(mModeClickListener);
        mBtnMode15.setTag(2);
        mModeButtons.add(mBtnMode15);
        
        mBtnMode30 = (Button) findViewById(ViewIds.btn_mode_30);
        mBtnMode30.setOnClickListener(mModeClickListener);
        mBtnMode30.setTag(3);
        mModeButtons.add(mBtnMode30);
        
        mBtnMode60 = (Button) findViewById(ViewIds.btn_mode_60);
        mBtnMode60.setOnClickListener(mModeClickListener);
        mBtnMode60.setTag(4);
        mModeButtons.add(mBtnMode60);
        
        // 日週月
        mBtnModeDay = (Button) findViewById(ViewIds.btn_mode_d);
        mBtnModeDay.setOnClickListener(mModeClickListener);
        mBtnModeDay.setTag(5);
        mModeButtons.add(mBtnModeDay);
        
        mBtnModeWeek = (Button) findViewById(ViewIds.btn_mode_w);
        mBtnModeWeek.setOnClickListener(mModeClickListener);
        mBtnModeWeek.setTag(6);
        mModeButtons.add(mBtnModeWeek);
        
        mBtnModeMonth = (Button) findViewById(ViewIds.btn_mode_m);
        mBtnModeMonth.setOnClickListener(mModeClickListener);
        mBtnModeMonth.setTag(7);
        mModeButtons.add(mBtnModeMonth);
        
        // Title views: sized with the value views here but never written by the handler.
        mTvTOpen = (TextView) findViewById(ViewIds.tv_topen);
        mTvTClose = (TextView) findViewById(ViewIds.tv_tclose);
        mTvTHigh = (TextView) findViewById(ViewIds.tv_thight);
        mTvTLow = (TextView) findViewById(ViewIds.tv_tlow);
        mTvTVol = (TextView) findViewById(ViewIds.tv_tvol);
        mTvTNetChange = (TextView) findViewById(ViewIds.tv_tNetChange);
        
        // Value views that handleMessage writes into.
        mTvOpen = (TextView) findViewById(ViewIds.tv_open);
        mTvClose = (TextView) findViewById(ViewIds.tv_close);
        mTvHigh = (TextView) findViewById(ViewIds.tv_hight);
        mTvLow = (TextView) findViewById(ViewIds.tv_low);
        mTvVol = (TextView) findViewById(ViewIds.tv_vol);
        mTvNetChange = (TextView) findViewById(ViewIds.tv_NetChange);
    }
    
    @Override
    protected void initListeners() {
        
    }
    
    @Override
    protected void initData() {
        
    }
    
    /**
     * Mode 1 uses size 13 for buttons and 11 for fields, mode 2 uses 12 and 9.75; the 11 and 9.75
     * reappear in handleMessage for the net change text. The scaler kept here is what the handler
     * later fits text with.
     */
    @Override
    protected void setTextSizeAndLayoutParams(ScreenScaler ss) {
        mTextScaler = ss;
        if (mLayoutMode == 1) {
            // 分線
            ss.setButtonTextSize(13, mBtnMode5);
            ss.setButtonTextSize(13, mBtnMode15);
            ss.setButtonTextSize(13, mBtnMode30);
            ss.setButtonTextSize(13, mBtnMode60);
            
            ss.setButtonTextSize(13, mBtnMode1);
            
            // 日線 週線 月線
            ss.setButtonTextSize(13, mBtnModeDay);
            ss.setButtonTextSize(13, mBtnModeWeek);
            ss.setButtonTextSize(13, mBtnModeMonth);
            
            // 字體大小
            ss.setTextSize(11, mTvOpen);
            ss.setTextSize(11, mTvClose);
            ss.setTextSize(11, mTvHigh);
            ss.setTextSize(11, mTvLow);
            ss.setTextSize(11, mTvVol);
            ss.setTextSize(11, mTvNetChange);
            
            ss.setTextSize(11, mTvTOpen);
            ss.setTextSize(11, mTvTClose);
            ss.setTextSize(11, mTvTHigh);
            ss.setTextSize(11, mTvTLow);
            ss.setTextSize(11, mTvTVol);
            ss.setTextSize(11, mTvTNetChange);
            
            int topPadding = ss.scaleHeight(4);
            mTrackingLayout.setPadding(0, topPadding, 0, topPadding);
            
            // Only the close, volume and net change rows, title and value, get the 7-unit top
            // margin.
            int topMargin = ss.scaleHeight(7);
            LinearLayout.LayoutParams lp;
            
            lp = (LinearLayout.LayoutParams) mTvTClose.getLayoutParams();
            lp.topMargin = topMargin;
            mTvTClose.setLayoutParams(lp);
            
            lp = (LinearLayout.LayoutParams) mTvClose.getLayoutParams();
            lp.topMargin = topMargin;
            mTvClose.setLayoutParams(lp);
            
            lp = (LinearLayout.LayoutParams) mTvTVol.getLayoutParams();
            lp.topMargin = topMargin;
            mTvTVol.setLayoutParams(lp);
            
            lp = (LinearLayout.LayoutParams) mTvVol.getLayoutParams();
            lp.topMargin = topMargin;
            mTvVol.setLayoutParams(lp);
            
            lp = (LinearLayout.LayoutParams) mTvTNetChange.getLayoutParams();
            lp.topMargin = topMargin;
            mTvTNetChange.setLayoutParams(lp);
            
            lp = (LinearLayout.LayoutParams) mTvNetChange.getLayoutParams();
            lp.topMargin = topMargin;
            mTvNetChange.setLayoutParams(lp);
            
            RelativeLayout.LayoutParams xp;
            
            // Left margins run 6, 15, 6, 15, 6 across layout_2 to layout_6.
            xp = (RelativeLayout.LayoutParams) mLayoutMargin2.getLayoutParams();
            xp.leftMargin = ss.scaleWidth(6);
            mLayoutMargin2.setLayoutParams(xp);
            
            xp = (RelativeLayout.LayoutParams) mLayoutMargin3.getLayoutParams();
            xp.leftMargin = ss.scaleWidth(15);
            mLayoutMargin3.setLayoutParams(xp);
            
            xp = (RelativeLayout.LayoutParams) mLayoutMargin4.getLayoutParams();
            xp.leftMargin = ss.scaleWidth(6);
            mLayoutMargin4.setLayoutParams(xp);
            
            xp = (RelativeLayout.LayoutParams) mLayoutMargin5.getLayoutParams();
            xp.leftMargin = ss.scaleWidth(15);
            mLayoutMargin5.setLayoutParams(xp);
            
            xp = (RelativeLayout.LayoutParams) mLayoutMargin6.getLayoutParams();
            xp.leftMargin = ss.scaleWidth(6);
            mLayoutMargin6.setLayoutParams(xp);
            
        } else {
            ss.setButtonTextSize(12, mBtnMode5);
            ss.setButtonTextSize(12, mBtnMode15);
            ss.setButtonTextSize(12, mBtnMode30);
            ss.setButtonTextSize(12, mBtnMode60);
            
            ss.setButtonTextSize(12, mBtnMode1);
            
            // 日線 週線 月線
            ss.setButtonTextSize(12, mBtnModeDay);
            ss.setButtonTextSize(12, mBtnModeWeek);
            ss.setButtonTextSize(12, mBtnModeMonth);
            
            // 最新報價 數值字體
            ss.setTextSize(9.75, mTvOpen);
            ss.setTextSize(9.75, mTvClose);
            ss.setTextSize(9.75, mTvHigh);
            ss.setTextSize(9.75, mTvLow);
            ss.setTextSize(9.75, mTvVol);
            ss.setTextSize(9.75, mTvNetChange);
            // 最新報價 標題字體
            ss.setTextSize(9.75, mTvTOpen);
            ss.setTextSize(9.75, mTvTClose);
            ss.setTextSize(9.75, mTvTHigh);
            ss.setTextSize(9.75, mTvTLow);
            ss.setTextSize(9.75, mTvTVol);
            ss.setTextSize(9.75, mTvTNetChange);

            // 設定 左邊空出 30 相對長度
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                    mModeLayout.getLayoutParams();
            // Shifts the whole button panel 30 scaled units from the left.
            lp.leftMargin = ss.scaleWidth(30);
            mModeLayout.setLayoutParams(lp);
            
            // 設定 每個按鈕間距 3
            int margin = ss.scaleWidth(3);
            // Each of the eight buttons gets the same 3-unit left margin, set on its existing
            // LayoutParams object.
            lp = (LinearLayout.LayoutParams) mBtnMode1.getLayoutParams();
            lp.leftMargin = margin;

            lp = (LinearLayout.LayoutParams) mBtnMode5.getLayoutParams();
            lp.leftMargin = margin;
            
            lp = (LinearLayout.LayoutParams) mBtnMode15.getLayoutParams();
            lp.leftMargin = margin;
            
            lp = (LinearLayout.LayoutParams) mBtnMode30.getLayoutParams();
            lp.leftMargin = margin;
            
            lp = (LinearLayout.LayoutParams) mBtnMode60.getLayoutParams();
            lp.leftMargin = margin;
            
            lp = (LinearLayout.LayoutParams) mBtnModeDay.getLayoutParams();
            lp.leftMargin = margin;
            
            lp = (LinearLayout.LayoutParams) mBtnModeWeek.getLayoutParams();
            lp.leftMargin = margin;
            
            lp = (LinearLayout.LayoutParams) mBtnModeMonth.getLayoutParams();
            lp.leftMargin = margin;
            
            int leftMargin = ss.scaleWidth(3);
            
            // The six field containers get their own 3-unit left margin before scaleLayout is
            // applied to each.
            lp = (LinearLayout.LayoutParams) mOpenLayout.getLayoutParams();
            lp.leftMargin = leftMargin;
            
            lp = (LinearLayout.LayoutParams) mCloseLayout.getLayoutParams();
            lp.leftMargin = leftMargin;
            
            lp = (LinearLayout.LayoutParams) mHighLayout.getLayoutParams();
            lp.leftMargin = leftMargin;
            
            lp = (LinearLayout.LayoutParams) mLowLayout.getLayoutParams();
            lp.leftMargin = leftMargin;
            
            lp = (LinearLayout.LayoutParams) mVolLayout.getLayoutParams();
            lp.leftMargin = leftMargin;
            
            lp = (LinearLayout.LayoutParams) mNetChangeLayout.getLayoutParams();
            lp.leftMargin = leftMargin;

            ss.scaleLayout(mOpenLayout);
            ss.scaleLayout(mCloseLayout);
            ss.scaleLayout(mHighLayout);
            ss.scaleLayout(mLowLayout);
            ss.scaleLayout(mVolLayout);
            ss.scaleLayout(mNetChangeLayout);
            
            // Only the value views get this 1.5-unit top margin; the titles keep theirs.
            int topMargin = ss.scaleHeight(1.5);
            
            lp = (LinearLayout.LayoutParams) mTvOpen.getLayoutParams();
            lp.topMargin = topMargin;
            
            lp = (LinearLayout.LayoutParams) mTvClose.getLayoutParams();
            lp.topMargin = topMargin;
            
            lp = (LinearLayout.LayoutParams) mTvHigh.getLayoutParams();
            lp.topMargin = topMargin;
            
            lp = (LinearLayout.LayoutParams) mTvLow.getLayoutParams();
            lp.topMargin = topMargin;
            
            lp = (LinearLayout.LayoutParams) mTvVol.getLayoutParams();
            lp.topMargin = topMargin;
            
            lp = (LinearLayout.LayoutParams) mTvNetChange.getLayoutParams();
            lp.topMargin = topMargin;
        }
        
    }

    @Override
    public void onRefreshData() {
        
    }
    
}
