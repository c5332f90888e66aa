/*
 * Hosts a tabbed quote screen. A ViewPager with a tab strip shows up to six pages: four quote
 * lists and two table pages. An options-menu item sends the current page's quotes to a listener as
 * SymbolObj entries. onAttach takes the QuoteDataSource and PortfolioQuoteListener from the parent
 * fragment or from the hosting context, and the context wins when both implement them. bindViews
 * then asks the data source for pageTypes, which maps pager positions to page types in the adapter
 * and the menu handler; an empty list means the default six pages in type order.
 */
package melreRen.fragment.quote;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import melreRen.base.BaseLayoutFragment;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

/**
 * 報價-全球報價Fragment (全球報價)
 */
public class GlobalQuoteFragment extends BaseLayoutFragment implements QuoteListFragment.QuoteProvider, QuoteListFragment.TabSelectionListener {
    /**
     * Assigned in bindViews and null before that, which is why the menu code checks it before
     * reading the current item.
     */
    private CustomViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter pagerAdapter;

    /**
     * The six page fragments are created anew on each bindViews call, and the adapter's getItem
     * hands out these same instances.
     */
    private QuoteListFragment internationalFragment;        //國際指數
    private QuoteListFragment currencyFragment;             //外匯走勢
    private QuoteListFragment commodityFragment;            //原物料走勢
    private QuoteListFragment usStockFragment;              //美股走勢

    private QuoteTableFragment calendarFragment;            //財經行事曆
    private QuoteTableFragment holidayFragment;             //全球股市休市


    /**
     * Read from the arguments in onAttach and passed unchanged to every data source and listener
     * call.
     */
    private int viewFlag;
    /**
     * Set in onAttach and cleared in onDetach; while null, the index page uses its built-in list,
     * the pager shows the default six pages and the add-to-portfolio item stays hidden.
     */
    private QuoteDataSource dataSource = null;
    private PortfolioQuoteListener portfolioListener = null;
    /**
     * Null until onCreateOptionsMenu runs, so updateMenuVisibility does nothing before then.
     */
    private Menu optionsMenu = null;

    /**
     * Starts empty so the adapter falls back to six pages when no data source is attached. Each
     * value picks a case in getPageTitle and getItem, so [2, 0] shows 原物料 first and 國際指數 second.
     */
    private ArrayList<Integer> pageTypes = new ArrayList<>();


    /**
     * 自定義報價資料來源Listener (需自行實作Interface此)
     */
    public interface QuoteDataSource {
        /**
         * Called once per bindViews, and the returned list replaces pageTypes.
         */
        ArrayList<Integer> getPageTypes(int viewFlag);
        /**
         * Receives the raw pager position, not the page type mapped through pageTypes.
         */
        boolean canAddToPortfolio(int viewFlag, int page);
        /**
         * Consulted only by the index page; returning null keeps the built-in index list.
         */
        ArrayList<QuoteItem> getCustomQuotes();
    }

    /**
     * 新增庫存Listener (需自行實作Interface此)
     */
    public interface PortfolioQuoteListener {
        /**
         * Receives the current tab title and the page's quotes converted by toSymbolObjs.
         */
        void addQuotesToPortfolio(int viewFlag, String pageName, ArrayList<SymbolObj> quotes);
    }



    // ===========================================================
    // Inner Methods
    // ===========================================================

    /**
     * 取得美股類型報價資料
     * @return  報價資料
     */
    private ArrayList<QuoteItem> getUsStockQuotes(){
        // Builds a fresh list on every call, so callers may keep or change it. Every entry uses
        // the same service byte and icon.
        ArrayList<QuoteItem> quotes = new ArrayList<QuoteItem>();
        quotes.add(new QuoteItem((byte) 29, "AAPL;1C", "蘋果", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "CSCO;1C", "思科", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "IBM;1C", "IBM", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "HPQ;1C", "新惠普", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "GE;1C", "GE", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "VOD;1C", "伏得風", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "INTC;1C", "英特爾", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "MU;1C", "美光", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "AMD;1C", "超微", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "QCOM;1C", "高通", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "TXN;1C", "德儀", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "GLW;1C", "康寧", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "NVDA;1C", "Nvidia", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "AMZN;1C", "亞馬遜", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "GOOG;1C", "Google", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "AABA;1C", "Altaba", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "EBAY;1C", "Ebay", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "MSFT;1C", "微軟", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "ORCL;1C", "甲骨文", R.drawable.mbkui_activity_instructions_icon_dot_02));

        quotes.add(new QuoteItem((byte) 29, "AUO;1C", "友達", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "GIGM;1C", "和信", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "TSM;1C", "台積電", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "UMC;1C", "聯電", R.drawable.mbkui_activity_instructions_icon_dot_02));

        quotes.add(new QuoteItem((byte) 29, "SINA;1C", "新浪網", R.drawable.mbkui_activity_instructions_icon_dot_02));

        quotes.add(new QuoteItem((byte) 29, "CHU;1C", "中國聯通", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "CHL;1C", "中國通訊", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "SOHU;1C", "搜狐", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 29, "BIDU;1C", "百度", R.drawable.mbkui_activity_instructions_icon_dot_02));


        return quotes;
    }

    /**
     * 取得國際指數類型報價資料
     * @return  報價資料
     */
    private ArrayList<QuoteItem> getIndexQuotes(){

        // Starts null so the built-in list below covers both cases: no data source, and a data
        // source that returns null.
        ArrayList<QuoteItem> quotes = null;
        if(dataSource != null){
            //由implement QuoteDataSource Interface的類別實作決定
            quotes = dataSource.getCustomQuotes();
        }

        //未提供時使用預設報價來源
        if(quotes == null) {

            // Built-in index list, used only when no custom quotes were supplied.
            quotes = new ArrayList<QuoteItem>();
            quotes.add(new QuoteItem((byte) 99, "TWI", "加權指數", R.drawable.mbkui_activity_instructions_icon_dot_02));
            quotes.add(new QuoteItem((byte) 99, "SHI", "上海綜合", R.drawable.mbkui_activity_instructions_icon_dot_02));
            quotes.add(new QuoteItem((byte) 99, "SZSC1", "深圳成指", R.drawable.mbkui_activity_instructions_icon_dot_02));
            quotes.add(new QuoteItem((byte) 99, "SHSZ300", "滬深300", R.drawable.mbkui_activity_instructions_icon_dot_02));
            quotes.add(new QuoteItem((byte) 99, "NKI", "日經指數", R.drawable.mbkui_activity_instructions_icon_dot_02));
            quotes.add(new QuoteItem((byte) 99, "KOR", "韓國首爾", R.drawable.mbkui_activity_instructions_icon_dot_02));
            quotes.add(new QuoteItem((byte) 99, "DJI", "道瓊指數 (昨收)", R.drawable.mbkui_activity_instructions_icon_dot_02));
            quotes.add(new QuoteItem((byte) 99, "DAX", "法蘭克福", R.drawable.mbkui_activity_instructions_icon_dot_02));
            quotes.add(new QuoteItem((byte) 99, "CAC", "法國巴黎", R.drawable.mbkui_activity_instructions_icon_dot_02));
            quotes.add(new QuoteItem((byte) 99, "TWNVIX", "臺選波動率指", R.drawable.mbkui_activity_instructions_icon_dot_02));
        }

        return quotes;
    }

    /**
     * 取得原物料類型報價資料
     * @return  報價資料
     */
    private ArrayList<QuoteItem> getCommodityQuotes(){
        // Fresh list per call; every commodity entry shares one service byte.
        ArrayList<QuoteItem> quotes = new ArrayList<QuoteItem>();

        quotes.add(new QuoteItem((byte) 30, "A00086", "紐約原油-近", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 30, "A00055", "布蘭特-近", R.drawable.mbkui_activity_instructions_icon_dot_02));

        quotes.add(new QuoteItem((byte) 30, "A00349", "黃金", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 30, "A00344", "白金", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 30, "A00345", "白銀", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 30, "A00034", "小麥", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 30, "A00036", "黃豆", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 30, "A00039", "玉米", R.drawable.mbkui_activity_instructions_icon_dot_02));


        return quotes;
    }

    /**
     * 取得外匯類型報價資料
     * @return  報價資料
     */
    private ArrayList<QuoteItem> getCurrencyQuotes(){
        // The first entry uses the same service byte as the index page, and the remaining entries
        // share a different one.
        ArrayList<QuoteItem> quotes = new ArrayList<QuoteItem>();
        quotes.add(new QuoteItem((byte) 99, "YDX", "美元指數", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "TWD", "美元/台幣", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "CNY", "美元/人民幣", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "HKD", "美元/港幣", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "KRW", "美元/韓圜", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "JPY", "美元/日幣", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "EUR", "歐元/美元", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "GBP", "英鎊/美元", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "CHF", "美元/瑞郎", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "CAD", "美元/加幣", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "AUD", "澳幣/美元", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "NZD", "紐幣/美元", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "SGD", "美元/星幣", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "THB", "美元/泰銖", R.drawable.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new QuoteItem((byte) 65, "IDR", "美元/印尼盾", R.drawable.mbkui_activity_instructions_icon_dot_02));


        return quotes;
    }


    /**
     * 取得報價資料
     * @param  type  0:國際指數, 1:外匯, 2:原物料, 3: 美股
     */
    private ArrayList<QuoteItem> getQuotesForPage(int type){
        // Types 0 to 3 map to the four quote lists. The table page types 4 and 5, and any other
        // value, return null.
        if(type == 0)
            return getIndexQuotes();
        else if(type == 1)
            return getCurrencyQuotes();
        else if(type == 2)
            return getCommodityQuotes();
        else if(type == 3)
            return getUsStockQuotes();


        return null;
    }

    /**
     * 將QuoteItem List轉換成SymbolObj List
     * @param  quoteItems 報價資料清單
     * @return 標的物資料
     */
    private ArrayList<SymbolObj> toSymbolObjs(ArrayList<QuoteItem> quoteItems){

        // Null input gives null output. Otherwise the result has one SymbolObj per item in the
        // same order, built from symbolId, name and serviceId.
        if(quoteItems != null){

            ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();
            for (QuoteItem item : quoteItems) {
                symbols.add(new SymbolObj(item.symbolId, item.name, item.serviceId));
            }

            return symbols;
        }

        return null;
    }

    private int getViewFlag(){
        // Arguments are absent when the fragment was built without newInstance, and the flag then
        // defaults to 0.
        Bundle b = getArguments();

        if(b == null){
            return 0;
        }else{
            return b.getInt("MainMenuViewFlag", 0);
        }
    }

    /**
     * Intance建立(靜態)
     * @param viewFlag  主選單View Flag值
     * @return Fragment物件
     */
    public static GlobalQuoteFragment newInstance(int viewFlag) {
        // Stores the flag under the same key that getViewFlag reads, so the two strings must stay
        // equal.
        GlobalQuoteFragment fragment = new GlobalQuoteFragment();
        Bundle b = new Bundle();
        b.putInt("MainMenuViewFlag", viewFlag);
        fragment.setArguments(b);
        return fragment;
    }



    // ===========================================================
    // Override/Implement Methods
    //===========================================================
    @Override
    public void onDataLoaded() {

    }

    /**
     * Base-class lifecycle hook; nothing to do for this screen.
     */
    @Override
    protected void onRefresh2() {

    }

    @Override
    protected void onDataUnloaded() {

    }

    @Override
    public boolean usesCustomLayout() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_main_quote_global;
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler) {

    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        // Without this call, onCreateOptionsMenu is not invoked and the add-to-portfolio item
        // never appears.
        setHasOptionsMenu(true);

        viewPager = (CustomViewPager) view.findViewById(ViewIds.viewPager); //ViewPager
        // pageTypes must be filled before the adapter is set, because getCount and getPageTitle
        // read it to size and label the tabs.
        if(dataSource != null){
            pageTypes = dataSource.getPageTypes(viewFlag);
        }

        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());   //建立ViewPager Adapter
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPagingEnabled(false);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(ViewIds.pagerSlidingTabStrip);  //PagerSlidingTabStrip
        // The tab strip takes its titles and count from the adapter just set on the pager.
        tabStrip.setViewPager(viewPager);

        //建立自訂報價頁資料內容Fragment
        internationalFragment = QuoteListFragment.newInstance(0);        //國際指數
        currencyFragment = QuoteListFragment.newInstance(1);             //外匯走勢
        commodityFragment = QuoteListFragment.newInstance(2);            //原物料走勢
        usStockFragment = QuoteListFragment.newInstance(3);              //美股走勢

        internationalFragment.setMode(7);

        calendarFragment = QuoteTableFragment.newInstance(3);
        holidayFragment = QuoteTableFragment.newInstance(4);

        // Covers the case where the menu was created before the views, since the pager position is
        // now available. If the menu does not exist yet, the call returns at once.
        updateMenuVisibility();
    }

    @Override
    protected void initChildFragments(FragmentManager manager, View view) {

    }

    @Override
    protected void setupListeners(View view) {
        // Page selections reach pageChangeListener through the tab strip and refresh the menu
        // item.
        tabStrip.setOnPageChangeListener(pageChangeListener);//將PageChangeListener加到PageTabStrip中
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Read here so viewFlag is ready before bindViews passes it to getPageTypes.
        viewFlag = getViewFlag();   //由Fragment傳入的選單View Flag值

        // The parent fragment is checked first and the context second. When both implement an
        // interface, the context's assignment overwrites the parent's.
        Fragment parent = getParentFragment();
        if(parent instanceof  QuoteDataSource){
            dataSource = (QuoteDataSource)parent;
        }

        if(parent instanceof  PortfolioQuoteListener){
            portfolioListener = (PortfolioQuoteListener)parent;
        }

        //Activity要自己實作Listener的場合
        if(context instanceof QuoteDataSource){
            dataSource = (QuoteDataSource)context;
        }

        if(context instanceof PortfolioQuoteListener){
            portfolioListener = (PortfolioQuoteListener)context;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mbkui_menu_fragment_global_quote, menu);

        // Keeps the menu so that later page changes can toggle the item's visibility.
        optionsMenu = menu; //取得options menu
        updateMenuVisibility();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the host references after detach makes the null checks in the menu code skip
        // listener calls.
        dataSource = null;
        portfolioListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(ViewIds.menu_Add_PortfolioQuote == item.getItemId()){

            if(portfolioListener != null && viewPager != null){
                int pageIndex = viewPager.getCurrentItem();
                // The pager position goes through pageTypes when that list is not empty. With
                // pageTypes [3, 1] and position 0, the title is 美股(延遲) and getQuotesForPage(3)
                // supplies the list. On the table pages (types 4 and 5) the quote list is null, so
                // null is passed as the symbols.
                portfolioListener.addQuotesToPortfolio(viewFlag, pagerAdapter.getPageTitle(pageIndex).toString(), toSymbolObjs(getQuotesForPage(pageTypes.size() != 0 ? pageTypes.get(pageIndex) : pageIndex)));
            }

            // The click counts as handled even when no listener or pager is available.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public ArrayList<QuoteItem> getQuotes(int pageIndex) {

        // The index goes to getQuotesForPage as is, without mapping through pageTypes.
        return getQuotesForPage(pageIndex);
    }

    @Override
    public void onTabChanged(int tabIndex) {
        //Tab change事件
    }

    private void updateMenuVisibility(){

        // The menu is not built yet; onCreateOptionsMenu calls this method again once it is.
        if(optionsMenu == null)
            return;

        //預設為不顯示
        if(optionsMenu.findItem(ViewIds.menu_Add_PortfolioQuote) != null)
            optionsMenu.findItem(ViewIds.menu_Add_PortfolioQuote).setVisible(false);

        // The item stays hidden unless a data source exists and the pager is bound. Its visibility
        // then follows canAddToPortfolio for the current pager position.
        if(dataSource != null && viewPager != null){


            int pageIndex = viewPager.getCurrentItem();

            if(optionsMenu.findItem(ViewIds.menu_Add_PortfolioQuote) != null)
                optionsMenu.findItem(ViewIds.menu_Add_PortfolioQuote).setVisible(dataSource.canAddToPortfolio(viewFlag, pageIndex));
        }


    }

    /**
     * Pager Change Listener
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
        @Override
        public void onPageScrollStateChanged(int state) {}
        @Override
        public void onPageSelected(int position) {
            // Re-evaluates the menu item for the newly selected page.
            updateMenuVisibility();     //更新PortFolio menu顯示狀態
        }
    };


    // ===========================================================
    // Classes
    //===========================================================
    /**
     * 自訂報價頁面之ViewPager Adapter
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Created in bindViews with the child fragment manager; it reads pageTypes and the
         * fragment fields of the enclosing instance.
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 取得分頁數量
         */
        @Override
        public int getCount() {

            // With an empty pageTypes the count is the fixed six default pages; otherwise it is
            // one page per listed type.
            return pageTypes.size()!=0 ? pageTypes.size() :6;
        }

        /**
         * 取得指定index的分頁標題
         */
        @Override
        public CharSequence getPageTitle(int index) {

            // Maps the position to a page type first, so titles follow the order given by
            // pageTypes. Types outside 0 to 5 show "-".
            if(pageTypes.size() != 0) {
                index = pageTypes.get(index);
            }

            switch(index) {
                case 0:
                    return "國際指數";
                case 1:
                    return "外匯";
                case 2:
                    return "原物料";
                case 3:
                    return "美股(延遲)";
                case 4:
                    return "財經行事曆";
                case 5:
                    return "全球股市休市";
            }

            return "-";
        }

        /**
         * 取得指定index的分頁Fragment
         */
        @Override
        public Fragment getItem(int index) {
            //index: 0:國際指數, 1:外匯, 2:原物料, 3: 美股, 4:財經行事曆, 5:全球股市休市
            if(pageTypes.size() != 0) {
                // Mapping the position to a page type here keeps each page's fragment in step with
                // the title getPageTitle returns for the same position.
                index = pageTypes.get(index);
            }
            switch(index) {
                case 0:
                    return internationalFragment;
                case 1:
                    return currencyFragment;
                case 2:
                    return commodityFragment;
                case 3:
                    return usStockFragment;
                case 4:
                    return calendarFragment;
                case 5:
                    return holidayFragment;
            }

            return null;
        }
    }
}
