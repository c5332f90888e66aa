/*
 * Hosts a three-tab subscription screen (list, record and order fragments in a view pager) with an
 * account title in the toolbar that opens an account selection dialog, plus a one-time tutorial
 * overlay. initViews builds the pager, tab strip and dialog; onDataRefresh then fills the title,
 * hands the order service and refreshCallback to the dialog, and shows the tutorial. Both the
 * dialog's finish callback and the refresh menu item reload only the fragment on the current page,
 * found through the adapter's fragments array that instantiateItem fills. The result callbacks
 * from the fragments are forwarded to the dialog. The static getSubScribeStatus derives a status
 * from a record's apply code or from the list item's date window.
 */
package garvario.activity.SubScribe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import util.log.Logger;

import app.layout.ScreenScaler;

import garvario.activity.BaseActivity;
import garvario.activity.Main.AccountSelectDialog;
import garvario.activity.OrderRequest.StockOrderRequestActivity;
import garvario.ui.component.BottomMenu.SelectQuotePopupView;
import garvario.ui.component.BottomMenu.SquareMenu;

import com.garvario.securities.mBroker.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jaltaNo.OrderApi;

import melreRen.tools.ViewSizer;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.MBkIntroductionView.IntroductionStyle;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionView;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

import telbeVik.order.variantK.ErrorHandlerK;
import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.SubScribeInquire.SubScribeInquireResDataEnumType_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResData_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResDataEnumType_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResData_Garvario;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginResponse;

public class SubScribeAreaActivity extends BaseActivity implements
        SubScribeListFragment.SubScribeListListener,
        SubScribeRecordFragment.RecordListener,
        SubScribeOrderFragment.SubscribeListener{

    private PagerSlidingTabStrip tabStrip = null;
    private CustomViewPager viewPager = null;
    /**
     * Its fragments array is the only way the refresh paths reach the live fragment for a page.
     */
    private SubScribePagerAdapter pagerAdapter = null;

    /**
     * Null until onCreateOptionsMenu runs, so the methods that toggle the account item check it
     * first.
     */
    private Menu optionsMenu;
    /**
     * Action view of the account menu item; while it is null, refreshAccountTitle returns without
     * doing anything.
     */
    private TextView accountTitleView = null;

    /**
     * Created in initViews; the forwarding callbacks below dereference it, so they rely on
     * initViews having run.
     */
    private AccountSelectDialog mainAccountMenu = null;
    /**
     * Passed to the dialog through setServices in onDataRefresh.
     */
    private final AccountSelectDialog.AccountSelectListener refreshCallback  = new AccountSelectDialog.AccountSelectListener() {
        @Override
        public void onConfirmed() {
        }

        @Override
        public void onFinished() {
            // Updates the toolbar title first, then reloads the fragment on the visible page with
            // the same dispatch as the refresh menu item.
            refreshAccountTitle();
            // 更新 fragment
            int index = viewPager.getCurrentItem();
            // The slot stays null until the pager has instantiated that page, so a page never
            // shown is skipped.
            Fragment fragment = pagerAdapter.fragments[index];
            if(fragment!=null && fragment instanceof SubScribeListFragment){
                ((SubScribeListFragment)fragment).refresh();
            }else if(fragment!=null && fragment instanceof SubScribeRecordFragment){
                ((SubScribeRecordFragment)fragment).resetAndReload();
            }else if (fragment!=null && fragment instanceof SubScribeOrderFragment){
                ((SubScribeOrderFragment)fragment).resetAndRequest();
            }
        }

        @Override
        public void onWarningConfirmed() {

        }
    };

    //region Data
    private ArrayList<MBkIntroductionView> introductionViews = new ArrayList<MBkIntroductionView>();
    /**
     * Empty until showIntroduction assigns the images; setupIntroductionViews builds one page per
     * entry.
     */
    private int[] introductionImages = new int[]{};
    private MBkIntroductionViewPager introductionPager = null;
    //endregion

    public static enum E_SubScribeStatus implements Serializable {
        /**
         * Being Serializable, values can be stored in a Bundle or Intent extra.
         */
        CanStart,      //開始申購
        NotStart,      //尚申購
        Close,         //已截止
        SubSuccess,     //申購成功
        Deducted,       //已扣款
        Cancel,          //已取消
        Winning,        //中籤
        unWinning,      //未中籤
        Refund,          //已退款
        DialVolume,      //已撥券
        Insufficient,   //股款不足
        SubFail;         //申購失敗   壞單
    }

    /**
     * Maps "S" to the byte 'z' (122) and any other string to 0x10; status must not be null, since
     * equals is called on it.
     */
    public static byte toStatusCode(String status) {
        if (status.equals("S")) {
            return (byte) 'z';
        } else {
            return (byte) '\u0010';
        }
    }

    /**
     * A matching record with a known apply code decides the result; otherwise the list item's
     * dates against the server time decide it, and SubFail is the fallback.
     */
    public static E_SubScribeStatus getSubScribeStatus(String time,SubScribeListResData_Garvario list, SubScribeInquireResData_Garvario record){
        Date now=null;//系统时间
        Date startTime=null;//开始申购日期
        Date endTime=null;//结束申购日期
        Date openDate=null;//开奖日期
        // The server time uses slashes with seconds, while list dates are plain yyyyMMdd; only the
        // end date gets a time, so subscribing closes at 14:00:00 on EndDate.
        SimpleDateFormat dfserver=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat dateTimeFormat=new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        if(list!=null){
            // Parsing stops at the first ParseException, so that date and the ones after it stay
            // null, and the date branch below is skipped.
            try {
                now=dfserver.parse(time);
                startTime=dateFormat.parse(list.getData(SubScribeListResDataEnumType_Garvario.StartDate).getValue());
                endTime=dateTimeFormat.parse(list.getData(SubScribeListResDataEnumType_Garvario.EndDate).getValue() + " 14:00:00");
                // openDate is parsed only to be checked for null below; it is not compared with
                // now.
                openDate=dateFormat.parse(list.getData(SubScribeListResDataEnumType_Garvario.DrawDate).getValue());
            } catch (ParseException e) {
                Logger.log("RDLog",list.getData(SubScribeListResDataEnumType_Garvario.Stock).getValue()+" "+e.getMessage());
            }
        }
        if(null != record) {
            String recordStock = record.getData(SubScribeInquireResDataEnumType_Garvario.Stock).getValue();
            // With no list item, listStock is set to recordStock, so the comparison below always
            // matches.
            String listStock = (list != null) ? list.getData(SubScribeListResDataEnumType_Garvario.Stock).getValue() : recordStock;
            // A code not listed below falls through to the date checks; with list null those dates
            // are all null, so the result is SubFail.
            String status = record.getData(SubScribeInquireResDataEnumType_Garvario.ApplyStatus).getValue();
            // The record's Stock is compared with the list item's Stock; with no list item, the record is used as is.
            if(recordStock.equals(listStock)){
                //已申購,已扣款
                if (status.equals("K") || status.equals("I") ) {
                    return E_SubScribeStatus.SubSuccess;
                }else if(status.equals("5")){
                    return E_SubScribeStatus.Deducted;
                }
                //中籤,未中籤
                else if(status.equals("Y")){
                    return E_SubScribeStatus.Winning;
                }else if(status.equals("N")){
                    return E_SubScribeStatus.unWinning;
                }
                //股款不足
                else if(status.equals("D")){
                    return E_SubScribeStatus.Insufficient;
                }
                //已撥券
                else if(status.equals("6")){
                    return E_SubScribeStatus.DialVolume;
                }else if(status.equals("4")){
                    //已退款
                    return E_SubScribeStatus.Refund;
                }
                //已取消
                else if(status.equals("P") || status.equals("M")){
                    return E_SubScribeStatus.Cancel;
                }
                //申購壞單
                else if(status.equals("E")){
                    return E_SubScribeStatus.SubFail;
                }
            }
        }

        //依申購期間判斷
        if(now!=null && startTime!=null && endTime!=null && openDate!=null){
            // The comparisons are strict, so a time exactly equal to startTime or endTime matches
            // none of these branches and falls through to SubFail.
            if (now.before(startTime)) {
                //尚申購
                return E_SubScribeStatus.NotStart;
            }else if(now.after(startTime) && now.before(endTime)) {
                //可申購
                return E_SubScribeStatus.CanStart;
            }else if(now.after(endTime)){
                //已截止
                return E_SubScribeStatus.Close;
            }
        }
        //申購壞單
        return E_SubScribeStatus.SubFail;
    }


    /**
     * A fixed three-page adapter; page 0 is the list, 1 the record and 2 the order fragment.
     */
    private class SubScribePagerAdapter extends FragmentPagerAdapter{
        /**
         * Indexed by page position and filled by instantiateItem, not by getItem.
         */
        public Fragment[] fragments = new Fragment[3];
        public SubScribePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Each title is its string resource padded with spaces on both sides; a position
            // outside 0 to 2 gets a fixed fallback label.
            if(position == 0){
                String fMarketName = "     "+getString(R.string.mbkapp_string_subscribe)+"     ";
                return fMarketName;
            }else if(1 == position){
                String fMarketName = "      "+getString(R.string.mbkapp_string_subscribe_record)+"      ";
                return fMarketName;
            }else if(2 == position) {
                String fMarketName = "     "+getString(R.string.mbkapp_string_subscribe_order)+"     ";
                return fMarketName;
            }else{
                return "未定義";
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment that the FragmentManager already holds instead
            // of calling getItem, so caching here captures both new and restored fragments.
            Fragment fragment = (Fragment)super.instantiateItem(container, position);
            fragments[position]=fragment;
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives its own page index as its argument.
            if(position == 0){
                return SubScribeListFragment.newInstance(0);
            }else if(1 == position){
                return SubScribeRecordFragment.newInstance(1);
            }else if(2 == position){
                return SubScribeOrderFragment.newInstance(2);
            }

            return null;
        }
    }

    @Override
    protected boolean handleCustomMessage(Message message) {
        // Returning false leaves every custom message unhandled by this screen.
        return false;
    }

    protected void showIntroduction(boolean show, String identify, int[] imageResIds) {
        this.introductionPager = (MBkIntroductionViewPager) this.findViewById(R.id.MBkIntroductionViewPager);
        // The first call for an identifier returns false and stores the key, so the overlay
        // appears once and later calls hide the pager.
        boolean appeared = checkAndMarkPopupShown(identify);

        if (appeared)
            this.introductionPager.setVisibility(View.GONE);
        else {
            this.introductionPager.setVisibility(View.VISIBLE);
            this.introductionImages = imageResIds;
            this.setupIntroductionViews();
        }
    }

    /**
     * Returns the stored flag as it was before this call, writing true when it was false; commit
     * writes synchronously, so the mark is saved before the overlay shows. With no preferences
     * object it reports false and stores nothing.
     */
    private boolean checkAndMarkPopupShown(String popupId) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("POPUP", MODE_PRIVATE);
        if (sharedPreferences == null)
            return false;

        boolean appeared = sharedPreferences.getBoolean(popupId, false);
        if (!appeared) {
            // mark as appeared
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(popupId, true);
            editor.commit();
        }
        return appeared;
    }

    /**
     * Rebuilds the page list from introductionImages, so that field must be set first.
     */
    private void setupIntroductionViews() {
        this.introductionViews.clear();
        for (int i = 0; i < this.introductionImages.length; i++) {
            // A final copy of the loop index that the anonymous config and listener capture.
            final int index = i;
            MBkIntroductionView.IntroductionConfig config = new MBkIntroductionView.IntroductionConfig() {
                @Override
                public int getBackgroundRes() {
                    return introductionImages[index];
                }

                @Override
                public int getBottomMargin() {
                    return 100;
                }

                @Override
                public Boolean isOkButton() {
                    // True only for the last image; every earlier page gets a non-OK button.
                    if (index < introductionImages.length - 1)
                        return false;
                    return true;
                }

                @Override
                public Boolean isButtonVisible() {
                    return true;
                }
            };
            MBkIntroductionView.OnIntroButtonClickListener listener = new MBkIntroductionView.OnIntroButtonClickListener() {
                @Override
                public void onButtonClick(int btn) {
                    // Earlier pages move to the next page and the last one hides the pager; with
                    // the single image from showTutorial, index 0 is last, so one tap dismisses
                    // it.
                    if (index < introductionImages.length - 1)
                        introductionPager.setCurrentPage(index + 1);
                    else
                        introductionPager.setVisibility(View.GONE);
                }
            };
            MBkIntroductionView view = new MBkIntroductionView(this);
            view.bind(config, listener);
            view.refresh();
            this.introductionViews.add(view);
        }

        // Shows a page indicator with a bottom margin of 30, and uses the list built above as the
        // pages.
        this.introductionPager.setData(new MBkIntroductionViewPager.PagerData() {
            @Override
            public IntroductionStyle getStyle() {
                IntroductionStyle style = new IntroductionStyle();
                style.setIndicatorVisible(true);
                style.setBottomMargin(30);
                return style;
            }

            @Override
            public ArrayList<MBkIntroductionView> getPages() {
                return introductionViews;
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        // This and the next three callbacks only forward their result or completion to the account
        // dialog: securities, futures, open position and overseas respectively.
        mainAccountMenu.onSecuritiesDone();
    }

    @Override
    public void onFinish() {
        mainAccountMenu.onFuturesDone();
    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase rsp) {
        mainAccountMenu.onFuturesResponse(rsp);
    }

    @Override
    public void onStatusChanged() {
        mainAccountMenu.onOverseasDone();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_subscribe;
    }

    @Override
    public boolean onLoadFinished2(){
        // Shows the account item when loading finishes; onRefreshRequested hides it again, and
        // both skip this while the menu has not been created.
        if (this.optionsMenu != null) {
            MenuItem viewMenuItem = this.optionsMenu.findItem(R.id.menu_TitleSpinner_Account);
            viewMenuItem.setVisible(true);
        }
        return true;
    }
    @Override
    public boolean onRefreshRequested() {
        if (this.optionsMenu != null) {
            MenuItem viewMenuItem = this.optionsMenu.findItem(R.id.menu_TitleSpinner_Account);
            viewMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.setToolbarTitle(getString(R.string.mbkapp_string_title_subscribe));

        // The adapter is set on the pager before the tab strip is bound, since the strip builds
        // its tabs from the pager's adapter.
        this.viewPager = (CustomViewPager) this.findViewById(R.id.viewPager);
        this.pagerAdapter = new SubScribePagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);

        this.tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.pagerSlidingTabStrip);
        this.tabStrip.setViewPager(this.viewPager);

        this.mainAccountMenu = new AccountSelectDialog(this, getSupportFragmentManager());
        // These two views are fields of the base class; their listeners are attached later, in
        // initData.
        this.bottomMenu = (SquareMenu) this.findViewById(R.id.squareMenu);
        this.quotePopupView = (SelectQuotePopupView) this.findViewById(R.id.spvSelectQuote);

        setupBottomMenu(this.bottomMenu);
    }
    @Override
    protected void initData() {

        // Depends on initViews having assigned bottomMenu and quotePopupView.
        this.bottomMenu.setOnSquareMenuClickListener(bottomMenuListener);
        this.quotePopupView.setListener(quotePopupListener);
    }

    private void refreshAccountTitle(){
        OrderApi orderService = this.orderApi;
        if(null == orderService)
            return;
        if (this.accountTitleView == null)
            return;

        // The title is the company name and account number separated by a space, or empty when
        // there is no futures account.
        AccountData account = orderService.getFuturesAccountData();
        String title = (account != null)? (account.uiGetCompanyName()+" "+account.uiGetActno()):"";
        this.accountTitleView.setText(title);

        ScreenScaler scaler = ScreenScaler.getInstance(this);
        // Resizes the title view to a scaled width of 120 after every text change.
        ViewSizer.setViewSize(scaler, this.accountTitleView, scaler.scaleWidth(120.0), 13.0, 8.0);
    }

    public void showTutorial()
    {
        // A one-image tutorial under the key subscribe_area, shown only until that key is stored
        // in preferences.
        this.showIntroduction(true, "subscribe_area", new int[] {
                R.drawable.garvario_tutorial_subscribe_area,

        });
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);

        // Scales the views added by this screen after the base class has scaled its own.
        scaler.scaleView(this.tabStrip);
        scaler.scaleView(this.quotePopupView);
        scaler.scaleView(this.bottomMenu);
    }

    @Override
    protected void onDataRefresh() {
        refreshAccountTitle();
        // The dialog keeps these services until onQuoteRefresh clears them.
        this.mainAccountMenu.setServices(orderApi, this.refreshCallback);

        // Called on every data refresh, but the preference check makes the tutorial appear only
        // the first time.
        this.showTutorial();
    }

    @Override
    public void onSInventoryUpdate(BaseInventoryResult rsp) {
        mainAccountMenu.onSecuritiesResponse(rsp);
    }

    @Override
    public void onKDetail(ErrorHandlerK rsp) {
        mainAccountMenu.onOverseasResponse(rsp);
    }

    @Override
    protected void onQuoteRefresh() {
        this.mainAccountMenu.clearServices();
    }

    @Override
    protected void onLoginSucceeded(){}
    @Override
    protected void onReleaseView(){}
    @Override
    protected void clearSessionState(){}

    @Override
    protected void initFragments(FragmentManager fragmentManager) { }

    //region Optional Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored so that onLoadFinished2 and onRefreshRequested can toggle the account item later.
        this.optionsMenu = menu;
        // Inflates the menu resource named for the stock order request screen.
        getMenuInflater().inflate(R.menu.garvario_menu_activity_order_request_stock, menu);
        MenuItem item = menu.findItem(R.id.menu_TitleSpinner_Account);
        // The click listener is attached only when the item has an action view.
        this.accountTitleView = (TextView) item.getActionView();
        if (this.accountTitleView != null) {

            this.accountTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainAccountMenu.show();
                }
            });
        }
        ScreenScaler scaler = ScreenScaler.getInstance(this);

        scaler.scaleTextView(this.accountTitleView);

        // The title view exists only from this point on, so the title is filled here as well as on
        // data refresh.
        this.refreshAccountTitle();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (R.id.menu_TitleSpinner_Account == id) {
            mainAccountMenu.show();
            return true;
        }else if(R.id.menu_Refresh == id){
            // 更新 fragment
            int index = viewPager.getCurrentItem();
            // The same per-page dispatch as refreshCallback.onFinished; a page not yet
            // instantiated is skipped, but the item still counts as handled.
            Fragment fragment = pagerAdapter.fragments[index];
            if(fragment!=null && fragment instanceof SubScribeListFragment){
                ((SubScribeListFragment)fragment).refresh();
            }else if(fragment!=null && fragment instanceof SubScribeRecordFragment){
                ((SubScribeRecordFragment)fragment).resetAndReload();
            }else if (fragment!=null && fragment instanceof SubScribeOrderFragment){
                ((SubScribeOrderFragment)fragment).resetAndRequest();
            }
            return true;
        }
        // Any other item is passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBalanceInquiry() {
        Intent intent = new Intent(this,StockOrderRequestActivity.class);
        // Starts the stock order request screen with the int 4 under the extra key 啟始顯示頁.
        intent.putExtra("啟始顯示頁",4);
        startActivity(intent);
    }
    //endregion


    @Override
    public void onUserLogin(LoginResponse response)
    {
        // The base class handles the login response first, and then the account title is
        // refreshed.
        super.onUserLogin(response);
        this.refreshAccountTitle();
    }

}
