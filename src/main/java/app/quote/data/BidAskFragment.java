/*
 * Shows a live order book for one symbol: the best bid and ask, five bid and ask levels, a
 * derivative bid/ask row, and three summary bars. onRefresh2 gets the symbol from a SymbolProvider
 * found in onAttach and subscribes through quoteManager. It then fetches the quote, the trade
 * table and a TradeStatusHelper, draws once, and starts a thread running run(). Feed callbacks for
 * the matching symbol only set the volatile pendingRefresh flag. The thread polls that flag every
 * 300 ms and posts a message to refreshHandler, which calls refreshViews on the handler's thread.
 * bindPresenter stores the scaler and baseWidth that refreshViews depends on, and wires the row
 * click listeners that forward a tapped price to OrderListener; onDataUnloaded unsubscribes and
 * stops the polling loop.
 */
package app.quote.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import util.log.Logger;

import app.layout.ScreenScaler;

import com.midero.aBkManager.dataobj.QuoteRecord2;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.QuoteTable;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import jaltaNo.OrderApi;
import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;
import melreRen.base.QuoteService;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.TradeStatusHelper;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.ThreeBarView;
import melreRen.ui.component.ThreeBarViewReverse;

import com.garvario.securities.mBroker.R;

/**
 * 五檔fragment<br>
 * <br>
 * 顯示最佳一檔、五檔、衍商委買/委賣，以及內外盤彙整<br>
 */
public class BidAskFragment extends BaseFragment implements Runnable {

    /**
     * Supplies the symbol to display and the order service binder. onRefresh2 and onDataLoaded
     * call getSymbol on every reload, so returning a different SymbolObj switches the displayed
     * symbol on the next reload, and a null symbol leaves the fragment with no quote.
     */
    public interface SymbolProvider {
        SymbolObj getSymbol();
        OrderServiceBinder getOrderService();
    }

    /**
     * Receives taps on a price row. The click listener calls placeOrder first, with the function
     * index, the tapped quote field index, the side and the two services, and then calls
     * setOrderPrice with the numeric value and formatted text of that same field.
     */
    public interface OrderListener {
        void placeOrder(int functionIndex, int clickItem, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type, QuoteService serviceListener, OrderApi orderService);
        void setOrderPrice(double price, String priceStr);
    }

    /**
     * 跟Activity/Fragment綁定需要的listener
     */
    private SymbolProvider symbolProvider;
    /**
     * Null when neither the parent fragment nor the host context implements OrderListener, or
     * after onDetach; the click listener then ignores every tap.
     */
    private OrderListener orderListener;
    private TextView titleBestBuyVol;
    private TextView titleBuy;
    private TextView titleSell;
    private TextView titleBestSellVol;

    /**
     * Each "Pic" view is a volume bar whose width refreshViews sets in proportion to the largest
     * volume in its block. Each "PicBg" view is the bar's background. Only bestBidVolPicBg's width
     * is read, to derive baseWidth.
     */
    private TextView bestBidVolPic;
    private TextView bestBidVolPicBg;
    private TextView bestBidVol;
    private TextView bestBid;
    private TextView bestAsk;
    private TextView bestAskVol;
    private TextView bestAskVolPic;
    private TextView bestAskVolPicBg;

    private TextView titleFiveBuyVol;
    private TextView titleFiveBuyPrice;
    private TextView titleFiveSellPrice;
    private TextView titleFiveSellVol;

    /**
     * Level-one views; levels two to five repeat the same eight-view pattern of background, bar,
     * volume and price for each side.
     */
    private TextView bid1VolPicBg;
    private TextView bid1VolPic;
    private TextView bid1Vol;
    private TextView bid1;
    private TextView ask1;
    private TextView ask1Vol;
    private TextView ask1VolPic;
    private TextView ask1VolPicBg;

    /**
     * One underline per bid level; updateUnderlines shows it only when that level's price exactly
     * equals the reference price.
     */
    private View underlineBuy1;
    private View underlineBuy2;
    private View underlineBuy3;
    private View underlineBuy4;
    private View underlineBuy5;

    private TextView bid2;
    private TextView bid2Vol;
    private TextView bid2VolPic;
    private TextView bid2VolPicBg;
    private TextView ask2;
    private TextView ask2Vol;
    private TextView ask2VolPic;
    private TextView ask2VolPicBg;

    private TextView bid3;
    private TextView bid3Vol;
    private TextView bid3VolPic;
    private TextView bid3VolPicBg;
    private TextView ask3;
    private TextView ask3Vol;
    private TextView ask3VolPic;
    private TextView ask3VolPicBg;

    private TextView bid4;
    private TextView bid4Vol;
    private TextView bid4VolPic;
    private TextView bid4VolPicBg;
    private TextView ask4;
    private TextView ask4Vol;
    private TextView ask4VolPic;
    private TextView ask4VolPicBg;

    private TextView bid5;
    private TextView bid5Vol;
    private TextView bid5VolPic;
    private TextView bid5VolPicBg;
    private TextView ask5;
    private TextView ask5Vol;
    private TextView ask5VolPic;
    private TextView ask5VolPicBg;

    /**
     * Ask-side counterparts of the bid underlines, toggled in the same updateUnderlines call as
     * the matching bid line.
     */
    private View underlineSell1;
    private View underlineSell2;
    private View underlineSell3;
    private View underlineSell4;
    private View underlineSell5;

    private TextView titleExSellBuyVol;
    private TextView titleExBuyPrice;
    private TextView titleExSellPrice;
    private TextView titleExSellVol;

    /**
     * Derivative row views; refreshViews only writes to them when serviceId is 1, but
     * updateTextViewSizes fits their text on every refresh.
     */
    private TextView bidVolDerivativePicBg;
    private TextView bidVolDerivativePic;
    private TextView bidVolDerivative;
    private TextView bidDerivative;
    private TextView askDerivative;
    private TextView askVolDerivative;
    private TextView askVolDerivativePic;
    private TextView askVolDerivativePicBg;

    /**
     * First summary row: tBidVol and tAskVol show the summed volumes of the five bid and five ask
     * levels, and tBidAskBar splits between those two sums.
     */
    private TextView titleBuySum;
    private TextView tBidVol;
    private ThreeBarViewReverse tBidAskBar;
    private TextView tAskVol;
    private TextView titleSellSum;

    /**
     * Second summary row, built from up to the 20 newest rows of tradeData and grouped by the rank
     * tradeData returns for each row.
     */
    private TextView titleBuyIn;
    private TextView lBuyDel;
    private ThreeBarView lBuyAskBar;
    private TextView lAskDel;
    private TextView titleBuyOut;

    /**
     * Third summary row, driven by quote fields 37 and 38, with field 39 also counted in the bar's
     * denominator.
     */
    private TextView titleBuyIns;
    private TextView tBuyDel;
    private ThreeBarView tBuyAskBar;
    private TextView tAskDel;
    private TextView titleBuyOuts;

    /**
     * Clickable rows; bindClickListeners gives all of them one shared listener, which tells them
     * apart by view id.
     */
    private RelativeLayout bestBidRow;
    private RelativeLayout bestAskRow;
    private RelativeLayout bid1Row;
    private RelativeLayout ask1Row;
    private RelativeLayout bid2Row;
    private RelativeLayout ask2Row;
    private RelativeLayout bid3Row;
    private RelativeLayout ask3Row;
    private RelativeLayout bid4Row;
    private RelativeLayout ask4Row;
    private RelativeLayout bid5Row;
    private RelativeLayout ask5Row;
    private RelativeLayout bidDerivativeRow;
    private RelativeLayout askDerivativeRow;


    /**
     * 資料有更新時設為 true，由更新執行緒通知畫面重繪
     */
    private volatile boolean pendingRefresh = false;

    /**
     * 畫面上格子的最大寬度
     */
    private double baseWidth = 0;

    /**
     * 目前顯示的委託量最大值
     */
    private double maxVolume = 0;

    /**
     * 目前顯示的內外盤揭示中之委買單量
     */
    private double bidVolSum = 0;

    /**
     * 目前顯示的內外盤揭示中之委賣單量
     */
    private double askVolSum = 0;

    /**
     * Null until bindPresenter runs; limitViewHeight and updateTextViewSizes dereference it, so
     * any refresh before binding would fail.
     */
    private ScreenScaler scaler;

    /**
     * Null means no symbol is tracked. onSymbolUpdated then matches nothing, and the unsubscribe
     * calls are skipped.
     */
    private String symbolId = null;
    /**
     * Identifies the service together with symbolId; a value of 1 enables the derivative row in
     * refreshViews.
     */
    private byte serviceId;
    /**
     * Source of every displayed quote field; while it is null refreshViews returns without
     * touching any view.
     */
    private SymbolQuote quote = null;
    /**
     * Table of recent trade rows, along with the rank and value lookups used by the recent-trade
     * summary.
     */
    private QuoteTable tradeData = null;
    /**
     * Reassigned from tradeData.getRows() on every refresh; only read within that same refresh.
     */
    private ArrayList<QuoteRecord2> recentTrades = null;

    /**
     * Rebuilt on each symbol load from the quote and symbol detail; updateUnderlines asks it which
     * field supplies the reference price.
     */
    private TradeStatusHelper quoteHelper = null;

    /**
     * Containers of the three summary rows; they are only scaled in bindPresenter.
     */
    private RelativeLayout relativeLayout11;
    private RelativeLayout relativeLayout12;
    private RelativeLayout relativeLayout13;

    /**
     * Section dividers whose heights bindPresenter scales by writing directly into their existing
     * LayoutParams.
     */
    private View divider1_1;
    private View divider1_2;
    private View divider1_3;
    private View divider2_1;
    private View divider2_2;
    private View divider2_3;
    private View divider3_1;
    private View divider3_2;
    private View divider3_3;

    /**
     * 接收 handler post 之更新事件 (每 0.3 秒檢查一次)
     */
    private static final int REFRESH_TIMER_EVENT = 324;

    /**
     * A new thread is created on every onRefresh2 call; all such threads poll the same running and
     * pendingRefresh flags.
     */
    private Thread refreshThread = null;
    /**
     * Volatile so the polling thread sees the false written by onDataUnloaded and leaves its loop
     * after the current sleep.
     */
    private volatile boolean running = false;

    /**
     * Returns the "FunctionIndex" argument, or 0 when the fragment has no arguments or the key is
     * absent; the value is passed to placeOrder on every tap.
     */
    private int getFunctionIndex() {
        Bundle args = getArguments();
        if (args == null) {
            return 0;
        }
        return args.getInt("FunctionIndex", 0);
    }

    /**
     * Stores the index in the arguments Bundle rather than a field, so getFunctionIndex can still
     * read it after the platform recreates the fragment from its arguments.
     */
    public static BidAskFragment newInstance(int functionIndex) {
        BidAskFragment fragment = new BidAskFragment();
        Bundle data = new Bundle();
        data.putInt("FunctionIndex", functionIndex);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * No setup here; views are looked up in bindViews and scaled in bindPresenter.
     */
    @Override
    protected void onInitView() {
    }

    /**
     * Every id that bindViews looks up must exist in this layout, or the matching field stays null
     * and later calls on it fail.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_overview_bid_ask_full;
    }

    /**
     * Only looks views up; no values are written here, and the scaling that refreshViews relies on
     * happens later in bindPresenter.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        titleBestBuyVol = rootView.findViewById(R.id.textView_title_bestBuyvol);
        titleBuy = rootView.findViewById(R.id.textView_title_buy);
        titleSell = rootView.findViewById(R.id.textView_title_sell);
        titleBestSellVol = rootView.findViewById(R.id.textView_title_bestSellvol);
        bestBidVolPic = rootView.findViewById(R.id.textView_bidaskfull_bestbidvol_pic);
        bestBidVolPicBg = rootView.findViewById(R.id.textView_bidaskfull_bestbidvol_pic_bg);
        bestBidVol = rootView.findViewById(R.id.textView_bidaskfull_bestbidvol);
        bestBid = rootView.findViewById(R.id.textView_bidaskfull_bestbid);
        bestAsk = rootView.findViewById(R.id.textView_bidaskfull_bestask);
        bestAskVol = rootView.findViewById(R.id.textView_bidaskfull_bestaskvol);
        bestAskVolPic = rootView.findViewById(R.id.textView_bidaskfull_bestaskvol_pic);
        bestAskVolPicBg = rootView.findViewById(R.id.textView_bidaskfull_bestaskvol_pic_bg);

        // Header texts for the five-level block, scaled in bindPresenter and never changed
        // afterwards.
        titleFiveBuyVol = rootView.findViewById(R.id.textView_title_five_buyvol);
        titleFiveBuyPrice = rootView.findViewById(R.id.textView_title_five_buyprice);
        titleFiveSellPrice = rootView.findViewById(R.id.textView_title_five_sellprice);
        titleFiveSellVol = rootView.findViewById(R.id.textView_title_five_sellvol);

        // Level one, plus the underlines for both sides of that level; each following group binds
        // the next level the same way.
        bid1VolPicBg = rootView.findViewById(R.id.textView_bidaskfull_bid1vol_pic_bg);
        bid1VolPic = rootView.findViewById(R.id.textView_bidaskfull_bid1vol_pic);
        bid1Vol = rootView.findViewById(R.id.textView_bidaskfull_bid1vol);
        bid1 = rootView.findViewById(R.id.textView_bidaskfull_bid1);
        ask1 = rootView.findViewById(R.id.textView_bidaskfull_ask1);
        ask1Vol = rootView.findViewById(R.id.textView_bidaskfull_ask1vol);
        ask1VolPic = rootView.findViewById(R.id.textView_bidaskfull_ask1vol_pic);
        ask1VolPicBg = rootView.findViewById(R.id.textView_bidaskfull_ask1vol_pic_bg);
        underlineBuy1 = rootView.findViewById(R.id.view_lastprice_underline_buy1);
        underlineSell1 = rootView.findViewById(R.id.view_lastprice_underline_sell1);

        bid2 = rootView.findViewById(R.id.textView_bidaskfull_bid2);
        bid2Vol = rootView.findViewById(R.id.textView_bidaskfull_bid2vol);
        bid2VolPic = rootView.findViewById(R.id.textView_bidaskfull_bid2vol_pic);
        bid2VolPicBg = rootView.findViewById(R.id.textView_bidaskfull_bid2vol_pic_bg);
        ask2 = rootView.findViewById(R.id.textView_bidaskfull_ask2);
        ask2Vol = rootView.findViewById(R.id.textView_bidaskfull_ask2vol);
        ask2VolPic = rootView.findViewById(R.id.textView_bidaskfull_ask2vol_pic);
        ask2VolPicBg = rootView.findViewById(R.id.textView_bidaskfull_ask2vol_pic_bg);
        underlineBuy2 = rootView.findViewById(R.id.view_lastprice_underline_buy2);
        underlineSell2 = rootView.findViewById(R.id.view_lastprice_underline_sell2);

        bid3 = rootView.findViewById(R.id.textView_bidaskfull_bid3);
        bid3Vol = rootView.findViewById(R.id.textView_bidaskfull_bid3vol);
        bid3VolPic = rootView.findViewById(R.id.textView_bidaskfull_bid3vol_pic);
        bid3VolPicBg = rootView.findViewById(R.id.textView_bidaskfull_bid3vol_pic_bg);
        ask3 = rootView.findViewById(R.id.textView_bidaskfull_ask3);
        ask3Vol = rootView.findViewById(R.id.textView_bidaskfull_ask3vol);
        ask3VolPic = rootView.findViewById(R.id.textView_bidaskfull_ask3vol_pic);
        ask3VolPicBg = rootView.findViewById(R.id.textView_bidaskfull_ask3vol_pic_bg);
        underlineBuy3 = rootView.findViewById(R.id.view_lastprice_underline_buy3);
        underlineSell3 = rootView.findViewById(R.id.view_lastprice_underline_sell3);

        bid4 = rootView.findViewById(R.id.textView_bidaskfull_bid4);
        bid4Vol = rootView.findViewById(R.id.textView_bidaskfull_bid4vol);
        bid4VolPic = rootView.findViewById(R.id.textView_bidaskfull_bid4vol_pic);
        bid4VolPicBg = rootView.findViewById(R.id.textView_bidaskfull_bid4vol_pic_bg);
        ask4 = rootView.findViewById(R.id.textView_bidaskfull_ask4);
        ask4Vol = rootView.findViewById(R.id.textView_bidaskfull_ask4vol);
        ask4VolPic = rootView.findViewById(R.id.textView_bidaskfull_ask4vol_pic);
        ask4VolPicBg = rootView.findViewById(R.id.textView_bidaskfull_ask4vol_pic_bg);
        underlineBuy4 = rootView.findViewById(R.id.view_lastprice_underline_buy4);
        underlineSell4 = rootView.findViewById(R.id.view_lastprice_underline_sell4);

        bid5 = rootView.findViewById(R.id.textView_bidaskfull_bid5);
        bid5Vol = rootView.findViewById(R.id.textView_bidaskfull_bid5vol);
        bid5VolPic = rootView.findViewById(R.id.textView_bidaskfull_bid5vol_pic);
        bid5VolPicBg = rootView.findViewById(R.id.textView_bidaskfull_bid5vol_pic_bg);
        ask5 = rootView.findViewById(R.id.textView_bidaskfull_ask5);
        ask5Vol = rootView.findViewById(R.id.textView_bidaskfull_ask5vol);
        ask5VolPic = rootView.findViewById(R.id.textView_bidaskfull_ask5vol_pic);
        ask5VolPicBg = rootView.findViewById(R.id.textView_bidaskfull_ask5vol_pic_bg);
        underlineBuy5 = rootView.findViewById(R.id.view_lastprice_underline_buy5);
        underlineSell5 = rootView.findViewById(R.id.view_lastprice_underline_sell5);

        // Header texts and the eight views of the derivative row.
        titleExSellBuyVol = rootView.findViewById(R.id.textView_title_EX_sbuyvol);
        titleExBuyPrice = rootView.findViewById(R.id.textView_title_EX_buyprice);
        titleExSellPrice = rootView.findViewById(R.id.textView_title_EX_sellprice);
        titleExSellVol = rootView.findViewById(R.id.textView_title_EX_sellvol);

        bidVolDerivativePicBg = rootView.findViewById(R.id.textView_bidaskfull_bidvolderivative_pic_bg);
        bidVolDerivativePic = rootView.findViewById(R.id.textView_bidaskfull_bidvolderivative_pic);
        bidVolDerivative = rootView.findViewById(R.id.textView_bidaskfull_bidvolderivative);
        bidDerivative = rootView.findViewById(R.id.textView_bidaskfull_bidderivative);
        askDerivative = rootView.findViewById(R.id.textView_bidaskfull_askderivative);
        askVolDerivative = rootView.findViewById(R.id.textView_bidaskfull_askvolderivative);
        askVolDerivativePic = rootView.findViewById(R.id.textView_bidaskfull_askvolderivative_pic);
        askVolDerivativePicBg = rootView.findViewById(R.id.textView_bidaskfull_askvolderivative_pic_bg);

        // Views of the three summary rows, bound in the same title, value, bar, value, title order
        // as they are scaled.
        titleBuySum = rootView.findViewById(R.id.textView_title_buysum);
        tBidVol = rootView.findViewById(R.id.textView_bidaskfull_tbidvol);
        tBidAskBar = rootView.findViewById(R.id.threeBarView_bidaskfull_tbidask);
        tAskVol = rootView.findViewById(R.id.textView_bidaskfull_taskvol);
        titleSellSum = rootView.findViewById(R.id.textView_title_sellsum);

        titleBuyIn = rootView.findViewById(R.id.textView_title_buyin);
        lBuyDel = rootView.findViewById(R.id.textView_bidaskfull_lbuydel);
        lBuyAskBar = rootView.findViewById(R.id.threeBarView_bidaskfull_lbuyaskdel);
        lAskDel = rootView.findViewById(R.id.textView_bidaskfull_laskdel);
        titleBuyOut = rootView.findViewById(R.id.textView_title_buyout);

        titleBuyIns = rootView.findViewById(R.id.textView_title_buyins);
        tBuyDel = rootView.findViewById(R.id.textView_bidaskfull_tbuydel);
        tBuyAskBar = rootView.findViewById(R.id.threeBarView_bidaskfull_tbuyaskdel);
        tAskDel = rootView.findViewById(R.id.textView_bidaskfull_taskdel);
        titleBuyOuts = rootView.findViewById(R.id.textView_title_buyouts);
        // 可點擊的委買/委賣列
        bestBidRow = rootView.findViewById(R.id.relativeLayout_bestbid);
        bestAskRow = rootView.findViewById(R.id.relativeLayout_bestask);
        bid1Row = rootView.findViewById(R.id.relativeLayout_bid1);
        ask1Row = rootView.findViewById(R.id.relativeLayout_ask1);
        bid2Row = rootView.findViewById(R.id.relativeLayout_bid2);
        ask2Row = rootView.findViewById(R.id.relativeLayout_ask2);
        bid3Row = rootView.findViewById(R.id.relativeLayout_bid3);
        ask3Row = rootView.findViewById(R.id.relativeLayout_ask3);
        bid4Row = rootView.findViewById(R.id.relativeLayout_bid4);
        ask4Row = rootView.findViewById(R.id.relativeLayout_ask4);
        bid5Row = rootView.findViewById(R.id.relativeLayout_bid5);
        ask5Row = rootView.findViewById(R.id.relativeLayout_ask5);
        bidDerivativeRow = rootView.findViewById(R.id.relativeLayout_bid_derivative);
        askDerivativeRow = rootView.findViewById(R.id.relativeLayout_ask_derivative);

        // Containers of the three summary rows.
        relativeLayout11 = rootView.findViewById(R.id.relativeLayout11);
        relativeLayout12 = rootView.findViewById(R.id.relativeLayout12);
        relativeLayout13 = rootView.findViewById(R.id.relativeLayout13);

        // Nine section dividers, three per block, whose heights bindPresenter scales.
        divider1_1 = rootView.findViewById(R.id.view_div1_1);
        divider1_2 = rootView.findViewById(R.id.view_div1_2);
        divider1_3 = rootView.findViewById(R.id.view_div1_3);
        divider2_1 = rootView.findViewById(R.id.view_div2_1);
        divider2_2 = rootView.findViewById(R.id.view_div2_2);
        divider2_3 = rootView.findViewById(R.id.view_div2_3);
        divider3_1 = rootView.findViewById(R.id.view_div3_1);
        divider3_2 = rootView.findViewById(R.id.view_div3_2);
        divider3_3 = rootView.findViewById(R.id.view_div3_3);
    }

    /**
     * No child fragments.
     */
    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager manager, View rootView) {

    }

    /**
     * Row click listeners are attached by bindClickListeners at the end of bindPresenter instead.
     */
    @Override
    protected void setupListeners(View rootView) {
    }

    /**
     * 設定各檔委買/委賣列的點擊事件
     */
    private void bindClickListeners() {
        // All 14 rows share one listener. Any row added here also needs a branch in
        // bidAskClickListener, or a tap on it falls through with field index 0 on the sell side.
        bid1Row.setOnClickListener(bidAskClickListener);
        bid2Row.setOnClickListener(bidAskClickListener);
        bid3Row.setOnClickListener(bidAskClickListener);
        bid4Row.setOnClickListener(bidAskClickListener);
        bid5Row.setOnClickListener(bidAskClickListener);
        ask1Row.setOnClickListener(bidAskClickListener);
        ask2Row.setOnClickListener(bidAskClickListener);
        ask3Row.setOnClickListener(bidAskClickListener);
        ask4Row.setOnClickListener(bidAskClickListener);
        ask5Row.setOnClickListener(bidAskClickListener);
        bestBidRow.setOnClickListener(bidAskClickListener);
        bestAskRow.setOnClickListener(bidAskClickListener);
        bidDerivativeRow.setOnClickListener(bidAskClickListener);
        askDerivativeRow.setOnClickListener(bidAskClickListener);
    }

    /**
     * 點選委買/委賣後的click listener，依點擊的列決定報價欄位與買賣別
     */
    private View.OnClickListener bidAskClickListener = new View.OnClickListener() {
        // Maps the tapped row's id to the quote field index that refreshViews uses for that row's
        // price, and to a side. For example, tapping bid3 gives field 20 and BUY, matching
        // PriceTextView.setPrice(bid3, quote, 20) in refreshViews.
        @Override
        public void onClick(View view) {
            // Without a host listener there is nowhere to send the order, so the tap is ignored
            // before any quote lookup.
            if (orderListener == null) {
                return;
            }
            // Defaults used for an id that matches no branch: field 0 and the sell side.
            int clickItem = 0;
            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            int resid = view.getId();
            if (R.id.relativeLayout_bid1 == resid) {
                clickItem = 12;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (R.id.relativeLayout_bid2 == resid) {
                clickItem = 16;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (R.id.relativeLayout_bid3 == resid) {
                clickItem = 20;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (R.id.relativeLayout_bid4 == resid) {
                clickItem = 24;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (R.id.relativeLayout_bid5 == resid) {
                clickItem = 28;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (R.id.relativeLayout_ask1 == resid) {
                clickItem = 14;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            } else if (R.id.relativeLayout_ask2 == resid) {
                clickItem = 18;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            } else if (R.id.relativeLayout_ask3 == resid) {
                clickItem = 22;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            } else if (R.id.relativeLayout_ask4 == resid) {
                clickItem = 26;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            } else if (R.id.relativeLayout_ask5 == resid) {
                clickItem = 30;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            } else if (R.id.relativeLayout_bestbid == resid) {
                clickItem = 92;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (R.id.relativeLayout_bestask == resid) {
                clickItem = 94;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            } else if (R.id.relativeLayout_bid_derivative == resid) {
                clickItem = 63;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (R.id.relativeLayout_ask_derivative == resid) {
                clickItem = 65;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            }
            // The order callbacks fire only when quote is loaded, the field's numeric value is
            // non-zero and its formatted text is not "-". A level showing 0 or "-" therefore
            // starts no order.
            if (quote != null) {
                try {
                    double price = quote.getValue(clickItem);
                    String priceStr = quote.formatItem(clickItem);
                    if (price != 0 && !priceStr.equals("-")) {
                        // placeOrder receives quoteManager as the quote service and orderApi as
                        // the order service, and is always called before setOrderPrice.
                        orderListener.placeOrder(getFunctionIndex(), clickItem, bsType, quoteManager, orderApi);
                        orderListener.setOrderPrice(price, priceStr);
                    }
                } catch (NumberFormatException e) {
                    Logger.debug("RDLOG", "[BidAskFragment][onClick]"
                            + "e=" + e.getMessage());
                }
            }
        }
    };

    /**
     * 限制特定View高度不超過縮放後的 0.5 單位
     *
     * @param view 欲限制的view
     */
    private void limitViewHeight(View view) {
        // Caps a view's height at scaler.scaleHeight(0.5) and never raises it. For example, with a
        // cap of 2 a height of 6 becomes 2 and a height of 1 is kept. As long as the cap is not
        // negative, MATCH_PARENT (-1) and WRAP_CONTENT (-2) heights are never larger than it and
        // stay untouched.
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() == null) {
            return;
        }
        int maxHeight = scaler.scaleHeight(0.5);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // setLayoutParams is called only when the height actually changes, which avoids requesting
        // a new layout on every refresh.
        if (params.height > maxHeight) {
            params.height = maxHeight;
            view.setLayoutParams(params);
        }
    }

    /**
     * 畫面更新用 Handler。通常用來做 UI 更新
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        // refreshHandler was built with the no-argument Handler constructor, so it is bound to the
        // Looper of the thread that constructed the fragment. Messages posted from run() therefore
        // make refreshViews run there, not on the polling thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only the code posted by run() triggers a redraw; any other message goes to the
                // default Handler handling.
                case REFRESH_TIMER_EVENT: {
                    refreshViews();
                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }

    };

    /**
     * Rebuilds the whole display from quote on each call. Each block (best level, five levels,
     * derivative row) scales its bars against its own maximum volume, and then come the three
     * summary rows, the underlines and the text fitting. It does nothing while quote is null,
     * which covers handler messages that arrive before a symbol is loaded.
     */
    private void refreshViews() {
        if (quote == null) {
            return;
        }

        // Prices go through PriceTextView.setPrice with the field index, and volumes are shown as
        // formatItem text. The best level uses fields 92 and 94 for the prices and 93 and 95 for
        // the volumes.
        bestBidVol.setText(quote.formatItem(93));
        PriceTextView.setPrice(bestBid, quote, 92);
        PriceTextView.setPrice(bestAsk, quote, 94);
        bestAskVol.setText(quote.formatItem(95));

        // The best-level bars are scaled only against the larger of fields 93 and 95. For example,
        // with 93 at 300, 95 at 100 and baseWidth 200, the bid bar gets width 200 and the ask bar
        // (int)66.67 = 66.
        maxVolume = 0;
        maxVolume = Math.max(maxVolume, quote.getValue(93));
        maxVolume = Math.max(maxVolume, quote.getValue(95));

        //設定一檔譜圖
        if(maxVolume > 0){
            int picWidthBid = (int) ((quote.getValue(93) / maxVolume) * baseWidth);
            int picWidthAsk = (int) ((quote.getValue(95) / maxVolume) * baseWidth);

            bestBidVolPic.setWidth(picWidthBid);
            bestAskVolPic.setWidth(picWidthAsk);
            // A bar is made visible only when its volume truncated to int is above 0. When one
            // side truncates to 0 while the other is positive, that side's width is set to 0 and
            // its visibility is left as it was.
            if((int)quote.getValue(93)>0)
                bestBidVolPic.setVisibility(View.VISIBLE);
            if((int)quote.getValue(95)>0)
                bestAskVolPic.setVisibility(View.VISIBLE);
        }
        else{
            // Both best-level bars are hidden when neither volume is above 0.
            bestBidVolPic.setVisibility(View.GONE);
            bestAskVolPic.setVisibility(View.GONE);
        }

        // For level n the bid price is at field 12+4(n-1), the bid volume at the next index, the
        // ask price two above and the ask volume three above. Level 4, for example, uses fields
        // 24, 25, 26 and 27.
        PriceTextView.setPrice(bid1, quote, 12);
        bid1Vol.setText(quote.formatItem(13));
        PriceTextView.setPrice(ask1, quote, 14);
        ask1Vol.setText(quote.formatItem(15));

        PriceTextView.setPrice(bid2, quote, 16);
        bid2Vol.setText(quote.formatItem(17));
        PriceTextView.setPrice(ask2, quote, 18);
        ask2Vol.setText(quote.formatItem(19));

        PriceTextView.setPrice(bid3, quote, 20);
        bid3Vol.setText(quote.formatItem(21));
        PriceTextView.setPrice(ask3, quote, 22);
        ask3Vol.setText(quote.formatItem(23));

        PriceTextView.setPrice(bid4, quote, 24);
        bid4Vol.setText(quote.formatItem(25));
        PriceTextView.setPrice(ask4, quote, 26);
        ask4Vol.setText(quote.formatItem(27));

        PriceTextView.setPrice(bid5, quote, 28);
        bid5Vol.setText(quote.formatItem(29));
        PriceTextView.setPrice(ask5, quote, 30);
        ask5Vol.setText(quote.formatItem(31));

        // One maximum over all ten level volumes, so every bar in the five-level block shares a
        // scale. For example, with a largest volume of 500 and ask5 at 125 under baseWidth 200,
        // ask5's bar is 50 wide.
        maxVolume = 0;
        maxVolume = Math.max(maxVolume, quote.getValue(13));
        maxVolume = Math.max(maxVolume, quote.getValue(17));
        maxVolume = Math.max(maxVolume, quote.getValue(21));
        maxVolume = Math.max(maxVolume, quote.getValue(25));
        maxVolume = Math.max(maxVolume, quote.getValue(29));
        maxVolume = Math.max(maxVolume, quote.getValue(15));
        maxVolume = Math.max(maxVolume, quote.getValue(19));
        maxVolume = Math.max(maxVolume, quote.getValue(23));
        maxVolume = Math.max(maxVolume, quote.getValue(27));
        maxVolume = Math.max(maxVolume, quote.getValue(31));

        //設定五檔譜圖
        int picWidthBid;
        // picWidthBid and picWidthAsk are reused for each level in turn; only the value written
        // just before each setWidth matters.
        int picWidthAsk;

        if(maxVolume > 0){
            picWidthBid = (int) ((quote.getValue(13) / maxVolume) * baseWidth);
            bid1VolPic.setWidth(picWidthBid);
            picWidthBid = (int) ((quote.getValue(17) / maxVolume) * baseWidth);
            bid2VolPic.setWidth(picWidthBid);
            picWidthBid = (int) ((quote.getValue(21) / maxVolume) * baseWidth);
            bid3VolPic.setWidth(picWidthBid);
            picWidthBid = (int) ((quote.getValue(25) / maxVolume) * baseWidth);
            bid4VolPic.setWidth(picWidthBid);
            picWidthBid = (int) ((quote.getValue(29) / maxVolume) * baseWidth);
            bid5VolPic.setWidth(picWidthBid);

            picWidthAsk = (int) ((quote.getValue(15) / maxVolume) * baseWidth);
            ask1VolPic.setWidth(picWidthAsk);
            picWidthAsk = (int) ((quote.getValue(19) / maxVolume) * baseWidth);
            ask2VolPic.setWidth(picWidthAsk);
            picWidthAsk = (int) ((quote.getValue(23) / maxVolume) * baseWidth);
            ask3VolPic.setWidth(picWidthAsk);
            picWidthAsk = (int) ((quote.getValue(27) / maxVolume) * baseWidth);
            ask4VolPic.setWidth(picWidthAsk);
            picWidthAsk = (int) ((quote.getValue(31) / maxVolume) * baseWidth);
            ask5VolPic.setWidth(picWidthAsk);
            // Same visibility rule as the best level: shown only when the volume truncated to int
            // is positive, and otherwise left unchanged.
            if((int)quote.getValue(13)>0)
                bid1VolPic.setVisibility(View.VISIBLE);
            if((int)quote.getValue(15)>0)
                ask1VolPic.setVisibility(View.VISIBLE);
            if((int)quote.getValue(17)>0)
                bid2VolPic.setVisibility(View.VISIBLE);
            if((int)quote.getValue(19)>0)
                ask2VolPic.setVisibility(View.VISIBLE);
            if((int)quote.getValue(21)>0)
                bid3VolPic.setVisibility(View.VISIBLE);
            if((int)quote.getValue(23)>0)
                ask3VolPic.setVisibility(View.VISIBLE);
            if((int)quote.getValue(25)>0)
                bid4VolPic.setVisibility(View.VISIBLE);
            if((int)quote.getValue(27)>0)
                ask4VolPic.setVisibility(View.VISIBLE);
            if((int)quote.getValue(29)>0)
                bid5VolPic.setVisibility(View.VISIBLE);
            if((int)quote.getValue(31)>0)
                ask5VolPic.setVisibility(View.VISIBLE);

        }
        else{
            // When no level has a positive volume, all ten bars are hidden.
            bid1VolPic.setVisibility(View.GONE);
            bid2VolPic.setVisibility(View.GONE);
            bid3VolPic.setVisibility(View.GONE);
            bid4VolPic.setVisibility(View.GONE);
            bid5VolPic.setVisibility(View.GONE);
            ask1VolPic.setVisibility(View.GONE);
            ask2VolPic.setVisibility(View.GONE);
            ask3VolPic.setVisibility(View.GONE);
            ask4VolPic.setVisibility(View.GONE);
            ask5VolPic.setVisibility(View.GONE);
        }
        // The derivative row is only refreshed for service 1. For any other service these views
        // keep whatever they last showed.
        if (serviceId == 1) {
            //顯示衍商委買/委賣
            PriceTextView.setPrice(bidDerivative, quote, 63);
            bidVolDerivative.setText(quote.formatItem(64));
            PriceTextView.setPrice(askDerivative, quote, 65);
            askVolDerivative.setText(quote.formatItem(66));

            // The derivative bars use their own maximum, over fields 64 and 66 only, independent
            // of the five-level scale.
            maxVolume = 0;
            maxVolume = Math.max(maxVolume, quote.getValue(64));
            maxVolume = Math.max(maxVolume, quote.getValue(66));


            //設定衍商譜圖
            if(maxVolume > 0){
                int picWidthBidDerivative = (int) ((quote.getValue(64) / maxVolume) * baseWidth);
                int picWidthAskDerivative = (int) ((quote.getValue(66) / maxVolume) * baseWidth);

                bidVolDerivativePic.setWidth(picWidthBidDerivative);
                askVolDerivativePic.setWidth(picWidthAskDerivative);
                if((int)quote.getValue(64)>0)
                    bidVolDerivativePic.setVisibility(View.VISIBLE);
                if((int)quote.getValue(66)>0)
                    askVolDerivativePic.setVisibility(View.VISIBLE);
            }
            else{
                bidVolDerivativePic.setVisibility(View.GONE);
                askVolDerivativePic.setVisibility(View.GONE);
            }
        }

        //內外盤彙整
        bidVolSum = quote.getValue(13) + quote.getValue(17) + quote.getValue(21)
                + quote.getValue(25) + quote.getValue(29);
        // The ask total adds the five ask volume fields, mirroring the bid total just above it.
        askVolSum = quote.getValue(15) + quote.getValue(19) + quote.getValue(23)
                + quote.getValue(27) + quote.getValue(31);
        // A total that truncates to 0 shows "-", so 0.4 also shows "-". Otherwise the integer part
        // is shown; bid volumes of 120, 80, 0, 0, 0 give "200".
        if ((int) bidVolSum == 0) {
            tBidVol.setText("-");
        } else {
            tBidVol.setText("" + (int) bidVolSum);
        }
        if ((int) askVolSum == 0) {
            tAskVol.setText("-");
        } else {
            tAskVol.setText("" + (int) askVolSum);
        }
        // Each side's share of the combined level volume. For example, a bid total of 200 and an
        // ask total of 600 give ratios 0.25 and 0.75.
        tBidAskBar.setRatio((float) (bidVolSum / (bidVolSum + askVolSum)), (float) (askVolSum / (bidVolSum + askVolSum)));
        // The bar only stores the new ratio, so it is invalidated to make it redraw.
        tBidAskBar.invalidate();


        // 最近成交彙整
        recentTrades = tradeData.getRows();
        // Walks from the end of the list backwards over at most 20 rows. Each row's column 2
        // value, truncated to int, is added to buy for rank 2, to sell for rank 1, and to other
        // for any other rank. With 25 rows, indices 24 down to 5 are read; with 3 rows, indices 2,
        // 1 and 0.
        if (recentTrades != null) {
            //取用的筆數（最多 20 筆）
            int quoteCount = recentTrades.size();
            //rank 2 的成交量
            int buy = 0;
            //rank 1 的成交量
            int sell = 0;
            //其他成交量
            int other = 0;
            //最新一筆的位置
            int index = recentTrades.size() - 1;

            // The window size of the recent-trade summary; raising it includes older rows.
            int delta_count = 20;
            if( quoteCount > delta_count )
                quoteCount = delta_count;
            //由最新一筆往前累計各方向的成交量
            for (int i = 0; i < quoteCount; i++) {
                QuoteRecord2 rec = recentTrades.get(index - i);
                if( tradeData.getRank(rec) == 2 ){
                    // Each row's value is truncated to int before it is added, so fractional parts
                    // are dropped row by row, not from the total.
                    buy += (int) tradeData.getValue(rec, 2);
                }else if( tradeData.getRank(rec) == 1 ){
                    sell += (int) tradeData.getValue(rec, 2);
                }else{
                    other += (int) tradeData.getValue(rec, 2);
                }

            }

            // Zero totals show "-" instead of "0".
            if (buy == 0) {
                lBuyDel.setText("-");
            } else {
                lBuyDel.setText(buy + "");
            }
            if (sell == 0) {
                lAskDel.setText("-");
            } else {
                lAskDel.setText(sell + "");
            }
            // The shares are taken against buy + sell + other, so other trades shrink both sides.
            // For example, buy 30, sell 50 and other 20 give 0.3 and 0.5. When the sum is 0 the
            // bar keeps its previous ratio but is still invalidated.
            int sum = buy + sell + other;
            if( sum > 0 ){
                float total = sum;
                lBuyAskBar.setRatio(buy / total, sell / total);
            }

            lBuyAskBar.invalidate();
        }

        //內盤委托、外盤委托
        bidVolSum = quote.getValue(37);
        // bidVolSum and askVolSum are reused here and now hold fields 37 and 38, overwriting the
        // level totals computed above; after a refresh the two fields keep these values.
        askVolSum = quote.getValue(38);
        // The texts come from formatItem, while the bar ratios below use the raw values of the
        // same fields.
        tBuyDel.setText(quote.formatItem(37));
        tAskDel.setText(quote.formatItem(38));
        // One call per level pairs that level's bid and ask price fields with its two underlines.
        updateUnderlines(12, underlineBuy1, 14, underlineSell1);
        updateUnderlines(16, underlineBuy2, 18, underlineSell2);
        updateUnderlines(20, underlineBuy3, 22, underlineSell3);
        updateUnderlines(24, underlineBuy4, 26, underlineSell4);
        updateUnderlines(28, underlineBuy5, 30, underlineSell5);
        // The denominator also counts field 39, so the two shares can sum to less than 1. For
        // example, 37 = 40, 38 = 40 and 39 = 20 give 0.4 and 0.4.
        tBuyAskBar.setRatio((float) (bidVolSum / (askVolSum + bidVolSum + quote.getValue(39))), (float) (askVolSum / (bidVolSum + askVolSum + quote.getValue(39))));
        tBuyAskBar.invalidate();

        // Runs last, once every text it resizes has been set for this refresh.
        updateTextViewSizes();
    }

    /**
     * Fits price texts into a scaled width of 50, the same width bindPresenter sets as their
     * maximum, and volume texts into their current LayoutParams width. Each starts from size 14
     * with a floor of 10; derivative views are included even when serviceId is not 1.
     */
    private void updateTextViewSizes() {
        // A local reference to the scaler, used by every fitting call below.
        ScreenScaler scaler = this.scaler;
        double defaultTextSize = 14.0;
        double minimumSize = 10.0;

        ViewSizer.fitTextSize(scaler, bestBidVol, bestBidVol.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bestAskVol, bestAskVol.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bestBid, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bestAsk, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bid1, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bid2, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bid3, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bid4, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bid5, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, ask1, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, ask2, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, ask3, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, ask4, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, ask5, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);

        ViewSizer.fitTextSize(scaler, bid1Vol, bid1Vol.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bid2Vol, bid2Vol.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bid3Vol, bid3Vol.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bid4Vol, bid4Vol.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bid5Vol, bid5Vol.getLayoutParams().width, defaultTextSize, minimumSize);

        ViewSizer.fitTextSize(scaler, ask1Vol, ask1Vol.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, ask2Vol, ask2Vol.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, ask3Vol, ask3Vol.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, ask4Vol, ask4Vol.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, ask5Vol, ask5Vol.getLayoutParams().width, defaultTextSize, minimumSize);

        ViewSizer.fitTextSize(scaler, bidVolDerivative, bidVolDerivative.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, askVolDerivative, askVolDerivative.getLayoutParams().width, defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, bidDerivative, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
        ViewSizer.fitTextSize(scaler, askDerivative, scaler.scaleWidth(50.0), defaultTextSize, minimumSize);
    }

    /**
     * 更新該檔委託線條顯示狀況
     *
     * @param bidItem   買入該檔揭示的index, 如 12
     * @param bidLine   買入該檔揭示的 View, 如 underlineBuy1
     * @param askItem   賣出該檔揭示的index, 如 14
     * @param askLine   賣出該檔揭示的 View, 如 underlineSell1
     */
    private void updateUnderlines(int bidItem, View bidLine, int askItem, View askLine) {
        // The reference price is field 83 when quoteHelper.shouldShowTag() is true, and field 0
        // otherwise. Each side's line is shown only on an exact double match with it. For example,
        // with a reference of 50.5 and a level-3 bid of 50.5, only underlineBuy3 is shown on the
        // bid side. quoteHelper must already be set by onRefresh2 or onDataLoaded.
        double bb = quote.getValue(bidItem);
        double sb = quote.getValue(askItem);
        double ref;

        //set reference price
        if (quoteHelper.shouldShowTag()) {
            ref = quote.getValue(83);
        } else {
            ref = quote.getValue(0);
        }

        // A zero reference returns before any change, so the heights are not capped and the line
        // visibility stays as it was.
        if (ref == 0) {
            return;
        }

        // Heights are capped on every call, before the lines are shown or hidden.
        limitViewHeight(bidLine);
        limitViewHeight(askLine);

        //買方
        if (bb == ref) {
            bidLine.setVisibility(View.VISIBLE);
        } else {
            bidLine.setVisibility(View.GONE);
        }

        //賣方
        if (sb == ref) {
            askLine.setVisibility(View.VISIBLE);
        } else {
            askLine.setVisibility(View.GONE);
        }
    }

    /**
     * 重新取得商品資料並啟動更新執行緒
     */
    @Override
    protected void onRefresh2() {
        //取得商品代號
        serviceId = 0;
        // State is cleared first, so a missing provider or symbol leaves quote null and any queued
        // redraw becomes a no-op.
        symbolId = null;
        quote = null;
        tradeData = null;

        // With no provider or no symbol, the method returns before subscribing, drawing or
        // starting a thread.
        if (symbolProvider == null) {
            return;
        }
        SymbolObj symbol = symbolProvider.getSymbol();
        if (symbol == null) {
            return;
        }

        // The symbol's service and id are stored so onSymbolUpdated can filter callbacks and
        // onDataUnloaded can unsubscribe the same pair.
        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteManager.subscribe(serviceId, symbolId);

        //取得報價資料表
        quote = quoteManager.getQuote(serviceId, symbolId);
        tradeData = quoteManager.getQuoteTable(serviceId, symbolId);

        SymbolDetail symDetail = quoteManager.getSymbolDetail(serviceId, symbolId);
        // Built from the quote and symbol detail of the same pair, and used by updateUnderlines to
        // choose the reference price.
        quoteHelper = new TradeStatusHelper(quote, symDetail);

        // Draws once right away instead of waiting for the first update and the next 300 ms poll.
        refreshViews();

        // running is set before start so the new thread does not find it false and exit at once.
        running = true;
        refreshThread = new Thread(this);
        refreshThread.start();
    }

    @Override
    public void onDataLoaded() {
        // The previous pair is unsubscribed only when one was recorded.
        if (symbolId != null) {
            quoteManager.unsubscribe(serviceId, symbolId);
        }
        serviceId = 0;
        symbolId = null;
        quote = null;
        tradeData = null;

        // The provider is read once into a local so a concurrent onDetach clearing the field
        // cannot change it between the check and the call.
        SymbolProvider provider = symbolProvider;
        if (provider == null) {
            return;
        }
        SymbolObj symbol = provider.getSymbol();
        if (symbol == null) {
            return;
        }
        // Resolves and subscribes the same way onRefresh2 does, but neither draws nor starts a
        // polling thread; redrawing still depends on refreshViews being reached through onRefresh2
        // or the handler.
        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteManager.subscribe(serviceId, symbolId);

        //取得報價資料表
        quote = quoteManager.getQuote(serviceId, symbolId);

        tradeData = quoteManager.getQuoteTable(serviceId, symbolId);
        quoteHelper = new TradeStatusHelper(quote, quoteManager.getSymbolDetail(serviceId, symbolId));
    }

    /**
     * 取消訂閱並停止更新執行緒
     */
    @Override
    protected void onDataUnloaded() {
        // Unsubscribes and stops the polling loop, which exits after its current sleep. symbolId
        // and quote are kept, so a message already queued can still draw.
        if (symbolId != null) {
            quoteManager.unsubscribe(serviceId, symbolId);
        }
        running = false;
    }


    /**
     * Nothing to release; the view fields are not cleared here.
     */
    @Override
    protected void onReleaseView() {

    }

    /**
     * All four feed callbacks, including deletion, go through onSymbolUpdated and are treated
     * alike as a reason to redraw; field lists are ignored.
     */
    @Override
    public void onCodeUpdated(byte serviceId, String symbolId) {
        onSymbolUpdated(serviceId, symbolId);
    }

    @Override
    public void onDeleted(byte serviceId, String symbolId) {
        onSymbolUpdated(serviceId, symbolId);
    }

    @Override
    public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> fieldIndices) {
        onSymbolUpdated(serviceId, symbolId);
    }

    @Override
    public void onRangeUpdated(byte serviceId, String symbolId, ArrayList<Integer> fieldIndices) {
        onSymbolUpdated(serviceId, symbolId);
    }

    /**
     * Only sets the flag, so updates for the tracked pair arriving within one 300 ms poll are
     * merged into a single redraw. The incoming symbolId is dereferenced, so it must not be null.
     * While no symbol is tracked, equals against null is false and every update is ignored.
     */
    public void onSymbolUpdated(final byte serviceId, final String symbolId) {
        if (this.serviceId != serviceId || !symbolId.equals(this.symbolId)) {
            return;
        }
        pendingRefresh = true;
    }

    /**
     * The parent fragment is checked before the context. When both implement an interface, the
     * context's assignment runs later and wins.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolProvider) {
            symbolProvider = (SymbolProvider) parent;
        }
        if (parent instanceof OrderListener) {
            orderListener = (OrderListener) parent;
        }
        if (context instanceof SymbolProvider) {
            symbolProvider = (SymbolProvider) context;
        }
        if (context instanceof OrderListener) {
            orderListener = (OrderListener) context;
        }
    }

    /**
     * Clearing both references makes the click listener ignore taps and makes createOrderService
     * return null once the fragment is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        symbolProvider = null;
        orderListener = null;
    }

    @Override
    public void run() {
        // Only running going false ends the loop. An interrupt is logged, and the loop goes
        // straight on to the next check.
        while (running) {
            //每 0.3 秒檢查一次，有新資料時才更新 UI
            if (pendingRefresh) {
                // The flag is cleared before posting, so updates arriving before the next check
                // cause one more refresh.
                pendingRefresh = false;
                // A new Message is created for every post; only its what code is read by
                // refreshHandler.
                Message message = new Message();
                message.what = REFRESH_TIMER_EVENT;
                refreshHandler.sendMessage(message);
            }
            try {
                // Sets the polling interval: at most one redraw is posted every 300 ms, however
                // many updates arrive in between.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Logger.error("RDLog:", e);
            }
        }
    }

    /**
     * Delegates to the provider; returns null when no provider is attached.
     */
    @Override
    protected OrderServiceBinder createOrderService() {
        SymbolProvider provider = symbolProvider;
        if (provider == null) {
            return null;
        }
        return provider.getOrderService();
    }

    /**
     * Must run before any refresh, because it stores the scaler and sets baseWidth, the full width
     * that every volume bar is a fraction of. baseWidth passes bestBidVolPicBg's layout width
     * through scaleWidth before scaleLayoutParams is applied to that view further down, so the
     * value is read before that later call can change it.
     */
    @Override
    protected void bindPresenter(View view, ScreenScaler scaler) {
        this.scaler = scaler;

        baseWidth = scaler.scaleWidth(bestBidVolPicBg.getLayoutParams().width);

        //畫面縮放設定
        scaler.scaleTextView(titleBestBuyVol);
        scaler.scaleTextView(titleBuy);
        scaler.scaleTextView(titleSell);
        scaler.scaleTextView(titleBestSellVol);
        // The price texts' maximum width is the same scaled 50 that updateTextViewSizes fits them
        // into.
        bestBid.setMaxWidth(scaler.scaleWidth(50.0));
        bestAsk.setMaxWidth(scaler.scaleWidth(50.0));
        scaler.scaleTextView(bestBid);
        scaler.scaleTextView(bestBidVol);
        scaler.scaleTextView(bestAsk);
        scaler.scaleTextView(bestAskVol);
        // Divider heights are scaled by writing into the existing LayoutParams object;
        // setLayoutParams is not called for them.
        divider1_1.getLayoutParams().height = scaler.scaleHeight(divider1_1.getLayoutParams().height);
        divider1_2.getLayoutParams().height = scaler.scaleHeight(divider1_2.getLayoutParams().height);
        divider1_3.getLayoutParams().height = scaler.scaleHeight(divider1_3.getLayoutParams().height);

        // Best-level bar views and their backgrounds have their layout parameters scaled.
        scaler.scaleLayoutParams(bestBidVolPicBg);
        scaler.scaleLayoutParams(bestBidVolPic);
        scaler.scaleLayoutParams(bestAskVolPicBg);
        scaler.scaleLayoutParams(bestAskVolPic);

        scaler.scaleTextView(titleFiveBuyVol);
        scaler.scaleTextView(titleFiveBuyPrice);
        scaler.scaleTextView(titleFiveSellPrice);
        scaler.scaleTextView(titleFiveSellVol);
        divider2_1.getLayoutParams().height = scaler.scaleHeight(divider2_1.getLayoutParams().height);
        divider2_2.getLayoutParams().height = scaler.scaleHeight(divider2_2.getLayoutParams().height);
        divider2_3.getLayoutParams().height = scaler.scaleHeight(divider2_3.getLayoutParams().height);

        scaler.scaleTextView(bid1);
        scaler.scaleTextView(bid1Vol);
        scaler.scaleTextView(bid2);
        scaler.scaleTextView(bid2Vol);
        scaler.scaleTextView(bid3);
        scaler.scaleTextView(bid3Vol);
        scaler.scaleTextView(bid4);
        scaler.scaleTextView(bid4Vol);
        scaler.scaleTextView(bid5);
        scaler.scaleTextView(bid5Vol);

        bid1.setMaxWidth(scaler.scaleWidth(50.0));
        bid2.setMaxWidth(scaler.scaleWidth(50.0));
        bid3.setMaxWidth(scaler.scaleWidth(50.0));
        bid4.setMaxWidth(scaler.scaleWidth(50.0));
        bid5.setMaxWidth(scaler.scaleWidth(50.0));

        scaler.scaleLayoutParams(bid1VolPicBg);
        scaler.scaleLayoutParams(bid1VolPic);
        scaler.scaleLayoutParams(bid2VolPicBg);
        scaler.scaleLayoutParams(bid2VolPic);
        scaler.scaleLayoutParams(bid3VolPicBg);
        scaler.scaleLayoutParams(bid3VolPic);
        scaler.scaleLayoutParams(bid4VolPicBg);
        scaler.scaleLayoutParams(bid4VolPic);
        scaler.scaleLayoutParams(bid5VolPicBg);
        scaler.scaleLayoutParams(bid5VolPic);

        scaler.scaleTextView(ask1);
        scaler.scaleTextView(ask1Vol);
        scaler.scaleTextView(ask2);
        scaler.scaleTextView(ask2Vol);
        scaler.scaleTextView(ask3);
        scaler.scaleTextView(ask3Vol);
        scaler.scaleTextView(ask4);
        scaler.scaleTextView(ask4Vol);
        scaler.scaleTextView(ask5);
        scaler.scaleTextView(ask5Vol);

        ask1.setMaxWidth(scaler.scaleWidth(50.0));
        ask2.setMaxWidth(scaler.scaleWidth(50.0));
        ask3.setMaxWidth(scaler.scaleWidth(50.0));
        ask4.setMaxWidth(scaler.scaleWidth(50.0));
        ask5.setMaxWidth(scaler.scaleWidth(50.0));

        scaler.scaleLayoutParams(ask1VolPicBg);
        scaler.scaleLayoutParams(ask1VolPic);
        scaler.scaleLayoutParams(ask2VolPicBg);
        scaler.scaleLayoutParams(ask2VolPic);
        scaler.scaleLayoutParams(ask3VolPicBg);
        scaler.scaleLayoutParams(ask3VolPic);
        scaler.scaleLayoutParams(ask4VolPicBg);
        scaler.scaleLayoutParams(ask4VolPic);
        scaler.scaleLayoutParams(ask5VolPicBg);
        scaler.scaleLayoutParams(ask5VolPic);

        // 成交價底線（買方/賣方）
        scaler.scaleView(underlineBuy1);
        // Underlines are scaled here, but limitViewHeight may still shrink them on each refresh
        // after a non-zero reference price is found.
        scaler.scaleView(underlineSell1);
        scaler.scaleView(underlineBuy2);
        scaler.scaleView(underlineSell2);
        scaler.scaleView(underlineBuy3);
        scaler.scaleView(underlineSell3);
        scaler.scaleView(underlineBuy4);
        scaler.scaleView(underlineSell4);
        scaler.scaleView(underlineBuy5);
        scaler.scaleView(underlineSell5);

        scaler.scaleTextView(titleExSellBuyVol);
        scaler.scaleTextView(titleExBuyPrice);
        scaler.scaleTextView(titleExSellPrice);
        scaler.scaleTextView(titleExSellVol);
        scaler.scaleTextView(bidDerivative);
        scaler.scaleTextView(bidVolDerivative);
        scaler.scaleTextView(askDerivative);
        scaler.scaleTextView(askVolDerivative);

        bidDerivative.setMaxWidth(scaler.scaleWidth(50.0));
        askDerivative.setMaxWidth(scaler.scaleWidth(50.0));

        divider3_1.getLayoutParams().height = scaler.scaleHeight(divider3_1.getLayoutParams().height);
        divider3_2.getLayoutParams().height = scaler.scaleHeight(divider3_2.getLayoutParams().height);
        divider3_3.getLayoutParams().height = scaler.scaleHeight(divider3_3.getLayoutParams().height);

        scaler.scaleLayoutParams(bidVolDerivativePicBg);
        scaler.scaleLayoutParams(bidVolDerivativePic);
        scaler.scaleLayoutParams(askVolDerivativePicBg);
        scaler.scaleLayoutParams(askVolDerivativePic);

        // Scaling for the three summary rows, applied to their titles, value texts, bars and
        // containers.
        scaler.scaleTextView(titleSellSum);
        scaler.scaleTextView(titleBuyOut);
        scaler.scaleTextView(tBidVol);
        scaler.scaleTextView(tAskVol);

        scaler.scaleLayoutParams(tBidAskBar);
        scaler.scaleView(relativeLayout11);
        scaler.scaleTextView(titleBuySum);
        scaler.scaleTextView(titleBuyIn);
        scaler.scaleTextView(lBuyDel);
        scaler.scaleTextView(lAskDel);
        scaler.scaleLayoutParams(lBuyAskBar);
        scaler.scaleView(relativeLayout12);
        scaler.scaleTextView(titleBuyIns);
        scaler.scaleTextView(titleBuyOuts);
        scaler.scaleTextView(tBuyDel);
        scaler.scaleTextView(tAskDel);
        scaler.scaleLayoutParams(tBuyAskBar);
        scaler.scaleView(relativeLayout13);

        // The clickable rows are scaled before the listeners are attached.
        scaler.scaleView(bestBidRow);
        scaler.scaleView(bestAskRow);
        scaler.scaleView(bid1Row);
        scaler.scaleView(ask1Row);
        scaler.scaleView(bid2Row);
        scaler.scaleView(ask2Row);
        scaler.scaleView(bid3Row);
        scaler.scaleView(ask3Row);
        scaler.scaleView(bid4Row);
        scaler.scaleView(ask4Row);
        scaler.scaleView(bid5Row);
        scaler.scaleView(ask5Row);
        scaler.scaleView(bidDerivativeRow);
        scaler.scaleView(askDerivativeRow);

        // Listeners are attached last, after every row has been bound and scaled.
        bindClickListeners();
    }
}
