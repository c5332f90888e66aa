/*
 * Shows an order-book panel for one symbol. The panel has the best bid and ask, five bid and ask
 * levels, an optional extra bid/ask pair, proportional volume bars, level totals, buy/sell volume
 * over the latest 20 trades, overall deal totals, and underlines on the levels whose price matches
 * a reference price. onAttach takes a SymbolProvider and a BidAskListener from the parent fragment
 * or host context. onRefresh2 subscribes through quoteManager, keeps the SymbolQuote and
 * QuoteTable it returns, draws once and starts a worker thread. Quote callbacks only mark the data
 * dirty. The worker polls that flag every 300 ms and posts a message so uiHandler runs updateView
 * on its own thread.
 */
package melreRen.fragment.bidask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import com.midero.aBkManager.dataobj.QuoteRecord2;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.QuoteTable;
import com.midero.aBkManager.symbol.SymbolQuote;
import util.log.Logger;
import app.layout.ScreenScaler;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.base.QuoteService;
import melreRen.fragment.quote.T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType;
import melreRen.tools.TradeStatusHelper;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.ThreeBarView;
import melreRen.ui.component.ThreeBarViewReverse;
import melreRen.ui.component.viewPager.VolumeTextFormatter;

/**
 * The fragment is its own worker Runnable: every thread stored in updateThread runs this object's
 * run().
 */
public class BidAskFragment2 extends BaseLayoutFragment implements Runnable {
  /**
   * Set in onAttach and cleared in onDetach. While it is null, onRefresh2 and reloadSymbol return
   * before subscribing to anything.
   */
  private SymbolProvider symbolProvider;

  /**
   * While it is null, the click listener returns at once, so taps on price rows do nothing.
   */
  private BidAskListener listener;

  /**
   * Forms the subscription key together with symbolId, and both are passed to every quoteManager
   * call. updateView shows the extra bid/ask pair only when this equals 1. onRefresh2 resets it to
   * 0.
   */
  private byte serviceId;
  /**
   * null means no subscription is held, and the unsubscribe calls are guarded by this test.
   * onQuoteEvent compares incoming ids with it to filter events.
   */
  private String symbolId = null;
  /**
   * Holds every price, volume and total that updateView and the click listener read, addressed by
   * integer field index. When it is null, both of them do nothing.
   */
  private SymbolQuote symbolData = null;
  private QuoteTable symbolInfo = null;
  /**
   * Replaced on each updateView with symbolInfo.getRows(). The newest trade is taken to be at the
   * end of the list.
   */
  private ArrayList<QuoteRecord2> trades = null;
  /**
   * Decides which field updateUnderline uses as the reference price. It is rebuilt whenever
   * symbolData changes.
   */
  private TradeStatusHelper bidAskHelper = null;

  /**
   * volatile so each worker's loop check sees the latest assignment. Assigning a new thread here
   * makes any older worker's check fail, so that older worker exits after its current sleep.
   */
  private volatile Thread updateThread = null;
  /**
   * Shared by every worker. onDataUnloaded sets it to false, which stops the current worker within
   * one 300 ms sleep.
   */
  private volatile boolean running = false;
  /**
   * This flag is set by the quote callbacks and cleared by run() before it posts a redraw.
   */
  private volatile boolean dirty = false;

  private ScreenScaler scaler;
  private TextView bestBuyVolTitle;
  private TextView buyTitle;
  private TextView sellTitle;
  private TextView bestSellVolTitle;
  private TextView bestBidVolPic;
  private TextView bestBidVolPicBg;
  private TextView bestBidVol;
  private TextView bestBidPrice;
  private TextView bestAskPrice;
  private TextView bestAskVol;
  private TextView bestAskVolPic;
  private TextView bestAskVolPicBg;
  private TextView fiveBuyVolTitle;
  private TextView fiveBuyPriceTitle;
  private TextView fiveSellPriceTitle;
  private TextView fiveSellVolTitle;
  private TextView bid1VolPicBg;
  private TextView bid1VolPic;
  private TextView bid1Vol;
  private TextView bid1Price;
  private TextView ask1Price;
  private TextView ask1Vol;
  private TextView ask1VolPic;
  private TextView ask1VolPicBg;
  private TextView bid2Price;
  private TextView bid2Vol;
  private TextView bid2VolPic;
  private TextView bid2VolPicBg;
  private TextView ask2Price;
  private TextView ask2Vol;
  private TextView ask2VolPic;
  private TextView ask2VolPicBg;
  private TextView bid3Price;
  private TextView bid3Vol;
  private TextView bid3VolPic;
  private TextView bid3VolPicBg;
  private TextView ask3Price;
  private TextView ask3Vol;
  private TextView ask3VolPic;
  private TextView ask3VolPicBg;
  private TextView bid4Price;
  private TextView bid4Vol;
  private TextView bid4VolPic;
  private TextView bid4VolPicBg;
  private TextView ask4Price;
  private TextView ask4Vol;
  private TextView ask4VolPic;
  private TextView ask4VolPicBg;
  private TextView bid5Price;
  private TextView bid5Vol;
  private TextView bid5VolPic;
  private TextView bid5VolPicBg;
  private TextView ask5Price;
  private TextView ask5Vol;
  private TextView ask5VolPic;
  private TextView ask5VolPicBg;
  private TextView exBuyVolTitle;
  private TextView exBuyPriceTitle;
  private TextView exSellPriceTitle;
  private TextView exSellVolTitle;
  private TextView bidDerivVolPicBg;
  private TextView bidDerivVolPic;
  private TextView bidDerivVol;
  private TextView bidDerivPrice;
  private TextView askDerivPrice;
  private TextView askDerivVol;
  private TextView askDerivVolPic;
  private TextView askDerivVolPicBg;
  private TextView buySumTitle;
  private TextView totalBidVol;
  private ThreeBarViewReverse totalBidAskBar;
  private TextView totalAskVol;
  private TextView sellSumTitle;
  private TextView buyInTitle;
  private TextView lastBuyDelVol;
  private ThreeBarView lastBuyAskDelBar;
  private TextView lastAskDelVol;
  private TextView buyOutTitle;
  private TextView buyInsTitle;
  private TextView totalBuyDelVol;
  private ThreeBarView totalBuyAskDelBar;
  private TextView totalAskDelVol;
  private TextView buyOutsTitle;

  private View buy1Underline;
  private View sell1Underline;
  private View buy2Underline;
  private View sell2Underline;
  private View buy3Underline;
  private View sell3Underline;
  private View buy4Underline;
  private View sell4Underline;
  private View buy5Underline;
  private View sell5Underline;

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
  private RelativeLayout bidDerivRow;
  private RelativeLayout askDerivRow;
  private RelativeLayout layoutRow11;
  private RelativeLayout layoutRow12;
  private RelativeLayout layoutRow13;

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
   * Each holds two different values during one updateView: first the sum of the five level
   * volumes, then the raw values of fields 37 and 38. Code that reads them must follow the order
   * used there.
   */
  private double bidTotal;
  private double askTotal;
  /**
   * Scratch value that is reset to 0 before each section. Bars are therefore scaled against the
   * largest volume of their own section, not across sections.
   */
  private double maxVolume;
  /**
   * Pixel width of a full-length bar, set once in applyViewStyle. Every bar width is value /
   * maxVolume * barMaxWidth, so all bars are 0 wide until applyViewStyle has run.
   */
  private double barMaxWidth;

  /**
   * Converts a tapped row into a quote field index and a buy/sell side, and reports them only when
   * the field holds a nonzero value.
   */
  private final View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener == null) {
        return;
      }

      // Defaults for an id that matches no branch: field 0 with side SELL. These still go through
      // the value check below.
      int index = 0;
      E_StockGridQuoteColumnBSType bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;

      final int viewId = v.getId();
      // Each row maps to the same price index that updateView shows in it, for example bid1 to 12
      // and ask5 to 30. If updateView's indices change, this table must change with them.
      if (ViewIds.relativeLayout_bid1 == viewId) {
        index = 12;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
      } else if (ViewIds.relativeLayout_bid2 == viewId) {
        index = 16;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
      } else if (ViewIds.relativeLayout_bid3 == viewId) {
        index = 20;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
      } else if (ViewIds.relativeLayout_bid4 == viewId) {
        index = 24;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
      } else if (ViewIds.relativeLayout_bid5 == viewId) {
        index = 28;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
      } else if (ViewIds.relativeLayout_ask1 == viewId) {
        index = 14;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
      } else if (ViewIds.relativeLayout_ask2 == viewId) {
        index = 18;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
      } else if (ViewIds.relativeLayout_ask3 == viewId) {
        index = 22;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
      } else if (ViewIds.relativeLayout_ask4 == viewId) {
        index = 26;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
      } else if (ViewIds.relativeLayout_ask5 == viewId) {
        index = 30;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
      } else if (ViewIds.relativeLayout_bestbid == viewId) {
        index = 92;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
      } else if (ViewIds.relativeLayout_bestask == viewId) {
        index = 94;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
      } else if (ViewIds.relativeLayout_bid_derivative == viewId) {
        index = 63;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
      } else if (ViewIds.relativeLayout_ask_derivative == viewId) {
        index = 65;
        bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
      }

      // A tap that arrives before any symbol is loaded is dropped without a callback.
      if (null != symbolData) {
        try {
          // getValue or formatItem may throw NumberFormatException. The catch below logs it and
          // drops the click.
          final double value = symbolData.getValue(index);
          final String priceString = symbolData.formatItem(index);
          // Exactly 0.0 is treated as an empty level, and no callback fires for it.
          if (value != .0) {
            // onBidAskClick is always called before onPriceSelected, and it receives quoteManager
            // as the QuoteService.
            listener.onBidAskClick(index, bsType, quoteManager);
            listener.onPriceSelected(value, priceString);
          }

        } catch (final NumberFormatException e) {
          Logger.log("RDLOG", "[BidAskFragment][onClick]e=" + e.getMessage());
        }
      }
    }
  };

  @SuppressLint("HandlerLeak")
  private Handler uiHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // 324 is the only code run() sends, and each message triggers one full redraw. Any other
      // code falls through to the default handling.
      if (msg.what == 324) {
        updateView();
      } else {
        super.handleMessage(msg);
      }
    }
  };

  /**
   * Redraws every section from the current symbolData in a fixed order. The order matters: best
   * bid/ask, five levels, the extra pair, level totals and their bar, the 20-trade split, deal
   * totals, underlines, and text fitting last. bidTotal and askTotal are reused in the middle of
   * this sequence.
   */
  private void updateView() {
    if (symbolData == null) {
      return;
    }

    // Best Bid/Ask
    VolumeTextFormatter.showVolume(bestBidVol, symbolData.formatItem(93));
    PriceTextView.setPrice(bestBidPrice, symbolData, 92);
    PriceTextView.setPrice(bestAskPrice, symbolData, 94);
    VolumeTextFormatter.showVolume(bestAskVol, symbolData.formatItem(95));
    // Example: field 93 = 300, field 95 = 600, barMaxWidth = 120 gives maxVolume 600, a bid bar 60
    // px wide and an ask bar 120 px wide.
    maxVolume = 0.0f;
    maxVolume = Math.max(maxVolume, symbolData.getValue(93));
    maxVolume = Math.max(maxVolume, symbolData.getValue(95));

    if (maxVolume > 0) {
      bestBidVolPic.setWidth((int) (symbolData.getValue(93) / maxVolume * barMaxWidth));
      bestAskVolPic.setWidth((int) (symbolData.getValue(95) / maxVolume * barMaxWidth));

      // The (int) cast means a volume below 1 does not set the bar to VISIBLE. This branch only
      // ever makes bars VISIBLE; the else branch hides both bars when the section maximum is 0.
      if ((int) symbolData.getValue(93) > 0) {
        bestBidVolPic.setVisibility(View.VISIBLE);
      }
      if ((int) symbolData.getValue(95) > 0) {
        bestAskVolPic.setVisibility(View.VISIBLE);
      }
    } else {
      bestBidVolPic.setVisibility(View.GONE);
      bestAskVolPic.setVisibility(View.GONE);
    }

    // Five Bid/Ask
    PriceTextView.setPrice(bid1Price, symbolData, 12);
    // Level volumes are written as formatted text directly, while the best bid/ask volumes go
    // through VolumeTextFormatter.
    bid1Vol.setText(symbolData.formatItem(13));
    PriceTextView.setPrice(ask1Price, symbolData, 14);
    ask1Vol.setText(symbolData.formatItem(15));

    PriceTextView.setPrice(bid2Price, symbolData, 16);
    bid2Vol.setText(symbolData.formatItem(17));
    PriceTextView.setPrice(ask2Price, symbolData, 18);
    ask2Vol.setText(symbolData.formatItem(19));

    PriceTextView.setPrice(bid3Price, symbolData, 20);
    bid3Vol.setText(symbolData.formatItem(21));
    PriceTextView.setPrice(ask3Price, symbolData, 22);
    ask3Vol.setText(symbolData.formatItem(23));

    PriceTextView.setPrice(bid4Price, symbolData, 24);
    bid4Vol.setText(symbolData.formatItem(25));
    PriceTextView.setPrice(ask4Price, symbolData, 26);
    ask4Vol.setText(symbolData.formatItem(27));

    PriceTextView.setPrice(bid5Price, symbolData, 28);
    bid5Vol.setText(symbolData.formatItem(29));
    PriceTextView.setPrice(ask5Price, symbolData, 30);
    ask5Vol.setText(symbolData.formatItem(31));

    // All ten levels share one maximum, so the bid and ask bars are on one scale. Example: if the
    // largest of fields 13 to 31 is ask volume 800 and bid1 is 200, then bid1's bar is a quarter
    // of barMaxWidth.
    maxVolume = 0.0f;
    maxVolume = Math.max(maxVolume, symbolData.getValue(13));
    maxVolume = Math.max(maxVolume, symbolData.getValue(17));
    maxVolume = Math.max(maxVolume, symbolData.getValue(21));
    maxVolume = Math.max(maxVolume, symbolData.getValue(25));
    maxVolume = Math.max(maxVolume, symbolData.getValue(29));
    maxVolume = Math.max(maxVolume, symbolData.getValue(15));
    maxVolume = Math.max(maxVolume, symbolData.getValue(19));
    maxVolume = Math.max(maxVolume, symbolData.getValue(23));
    maxVolume = Math.max(maxVolume, symbolData.getValue(27));
    maxVolume = Math.max(maxVolume, symbolData.getValue(31));

    if (maxVolume > 0) {
      bid1VolPic.setWidth((int) (symbolData.getValue(13) / maxVolume * barMaxWidth));
      bid2VolPic.setWidth((int) (symbolData.getValue(17) / maxVolume * barMaxWidth));
      bid3VolPic.setWidth((int) (symbolData.getValue(21) / maxVolume * barMaxWidth));
      bid4VolPic.setWidth((int) (symbolData.getValue(25) / maxVolume * barMaxWidth));
      bid5VolPic.setWidth((int) (symbolData.getValue(29) / maxVolume * barMaxWidth));

      ask1VolPic.setWidth((int) (symbolData.getValue(15) / maxVolume * barMaxWidth));
      ask2VolPic.setWidth((int) (symbolData.getValue(19) / maxVolume * barMaxWidth));
      ask3VolPic.setWidth((int) (symbolData.getValue(23) / maxVolume * barMaxWidth));
      ask4VolPic.setWidth((int) (symbolData.getValue(27) / maxVolume * barMaxWidth));
      ask5VolPic.setWidth((int) (symbolData.getValue(31) / maxVolume * barMaxWidth));

      if ((int) symbolData.getValue(13) > 0) {
        bid1VolPic.setVisibility(View.VISIBLE);
      }
      if ((int) symbolData.getValue(15) > 0) {
        ask1VolPic.setVisibility(View.VISIBLE);
      }
      if ((int) symbolData.getValue(17) > 0) {
        bid2VolPic.setVisibility(View.VISIBLE);
      }
      if ((int) symbolData.getValue(19) > 0) {
        ask2VolPic.setVisibility(View.VISIBLE);
      }
      if ((int) symbolData.getValue(21) > 0) {
        bid3VolPic.setVisibility(View.VISIBLE);
      }
      if ((int) symbolData.getValue(23) > 0) {
        ask3VolPic.setVisibility(View.VISIBLE);
      }
      if ((int) symbolData.getValue(25) > 0) {
        bid4VolPic.setVisibility(View.VISIBLE);
      }
      if ((int) symbolData.getValue(27) > 0) {
        ask4VolPic.setVisibility(View.VISIBLE);
      }
      if ((int) symbolData.getValue(29) > 0) {
        bid5VolPic.setVisibility(View.VISIBLE);
      }
      if ((int) symbolData.getValue(31) > 0) {
        ask5VolPic.setVisibility(View.VISIBLE);
      }
    } else {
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

    // Derivative Bid/Ask
    if (serviceId == 1) {
      PriceTextView.setPrice(bidDerivPrice, symbolData, 63);
      bidDerivVol.setText(symbolData.formatItem(64));
      PriceTextView.setPrice(askDerivPrice, symbolData, 65);
      askDerivVol.setText(symbolData.formatItem(66));

      maxVolume = 0;
      maxVolume = Math.max(maxVolume, symbolData.getValue(64));
      maxVolume = Math.max(maxVolume, symbolData.getValue(66));

      if (maxVolume > 0) {
        bidDerivVolPic.setWidth((int) (symbolData.getValue(64) / maxVolume * barMaxWidth));
        askDerivVolPic.setWidth((int) (symbolData.getValue(66) / maxVolume * barMaxWidth));

        if ((int) symbolData.getValue(64) > 0) {
          bidDerivVolPic.setVisibility(View.VISIBLE);
        }
        if ((int) symbolData.getValue(66) > 0) {
          askDerivVolPic.setVisibility(View.VISIBLE);
        }
      } else {
        bidDerivVolPic.setVisibility(View.GONE);
        askDerivVolPic.setVisibility(View.GONE);
      }
    }

    // Sums of the five bid and five ask volumes
    bidTotal = symbolData.getValue(13)
        + symbolData.getValue(17)
        + symbolData.getValue(21)
        + symbolData.getValue(25)
        + symbolData.getValue(29);
    askTotal = symbolData.getValue(15)
        + symbolData.getValue(19)
        + symbolData.getValue(23)
        + symbolData.getValue(27)
        + symbolData.getValue(31);

    // The int truncation means a sum below 1, such as 0.7, is shown as "-". Example: bid volumes
    // 100, 200, 0, 0 and 50 sum to 350, which is shown as "350".
    if ((int) bidTotal == 0) {
      totalBidVol.setText("-");
    } else {
      totalBidVol.setText("" + (int) bidTotal);
    }
    if ((int) askTotal == 0) {
      totalAskVol.setText("-");
    } else {
      totalAskVol.setText("" + (int) askTotal);
    }

    // Total Best Buy/Ask
    totalBidAskBar.setRatio((float) (bidTotal / (bidTotal + askTotal)), (float) (askTotal / (bidTotal + askTotal)));
    // The ratio set just above splits the bar by share of the two sums. Example: bidTotal 400 and
    // askTotal 600 give 0.4 and 0.6. This must run before bidTotal and askTotal are overwritten
    // with fields 37 and 38 below.
    totalBidAskBar.invalidate();

    // Buy/sell volume over the latest 20 ticks
    trades = symbolInfo.getRows();
    // If getRows returns null, this section is skipped and both labels and the bar keep their
    // previous contents.
    if (null != trades) {
      final int trade_size = trades.size();
      final int nStart = trades.size() - 1;
      int nbuysize20 = 0;
      int nsellsize20 = 0;
      int nouterssize20 = 0;
      int nloop = 0;
      QuoteRecord2 trade;

      // Walks back from the end of the list over at most 20 rows. Example: with 35 rows, nStart is
      // 34 and rows 34 down to 15 are read. With 3 rows, rows 2, 1 and 0 are read.
      nloop = trade_size > 20 ? 20 : trade_size;
      for (int i = 0; i < nloop; i++) {
        trade = trades.get(nStart - i);

        // Rank 2 counts toward buy volume, rank 1 toward sell volume, and any other rank goes to a
        // third bucket. Each row's field 2 is truncated to int before it is added.
        if (symbolInfo.getRank(trade) == 2) {
          nbuysize20 += (int) symbolInfo.getValue(trade, 2);
        } else if (symbolInfo.getRank(trade) == 1) {
          nsellsize20 += (int) symbolInfo.getValue(trade, 2);
        } else {
          nouterssize20 += (int) symbolInfo.getValue(trade, 2);
        }
      }

      if (nbuysize20 == 0) {
        lastBuyDelVol.setText("-");
      } else {
        lastBuyDelVol.setText("" + nbuysize20);
      }
      if (nsellsize20 == 0) {
        lastAskDelVol.setText("-");
      } else {
        lastAskDelVol.setText("" + nsellsize20);
      }

      // The third bucket is part of the total, so the two ratios can sum to less than 1. Example:
      // buy 30, sell 50 and other 20 give 0.3 and 0.5.
      int total = nbuysize20 + nsellsize20 + nouterssize20;
      if (total > 0) {
        lastBuyAskDelBar.setRatio((float) nbuysize20 / (float) total,
            (float) nsellsize20 / (float) total);
      }
      // When the total is 0 no new ratio is set, so the bar is redrawn with whatever ratio it
      // already had.
      lastBuyAskDelBar.invalidate();
    }

    // Total buy/sell deal volume
    bidTotal = symbolData.getValue(37);
    // From here on, bidTotal and askTotal hold fields 37 and 38 as raw numbers. The five-level
    // sums above are no longer available.
    askTotal = symbolData.getValue(38);

    // The labels use symbolData's formatted text, while the ratio bar below uses the raw numbers
    // held in bidTotal and askTotal.
    totalBuyDelVol.setText(symbolData.formatItem(37));

    totalAskDelVol.setText(symbolData.formatItem(38));

    // Buy/Ask underline
    this.updateUnderline(12, buy1Underline, 14, sell1Underline);
    this.updateUnderline(16, buy2Underline, 18, sell2Underline);
    this.updateUnderline(20, buy3Underline, 22, sell3Underline);
    this.updateUnderline(24, buy4Underline, 26, sell4Underline);
    this.updateUnderline(28, buy5Underline, 30, sell5Underline);

    // Total buy/sell deal ratio bar
    totalBuyAskDelBar.setRatio((float) (bidTotal / (bidTotal + askTotal + symbolData.getValue(39))),
        (float) (askTotal / (bidTotal + askTotal + symbolData.getValue(39))));
    // The ratio set just above divides by fields 37 + 38 + 39. Example: 300, 500 and 200 give 0.3
    // and 0.5, with the remaining 0.2 unassigned to either side.
    totalBuyAskDelBar.invalidate();

    // Runs after every text in this method has been written.
    this.updateTextScale();
  }

  // This sets up the listening of price data updates for the provided symbol.
  private void reloadSymbol() {
    // If the currently registered quote data is available, remove it.
    if (symbolId != null) {
      // Releases the old key before any new one is requested. This happens even when the provider
      // or symbol below turns out to be missing.
      quoteManager.unsubscribe(serviceId, symbolId);
    }

    // Fail early.
    if (symbolProvider == null) {
      // On either early return, the unsubscribe above has already happened, but symbolId and the
      // data fields keep their previous values.
      return;
    }
    SymbolObj symbol = symbolProvider.getSymbol();
    if (symbol == null) {
      return;
    }

    // Request underlying data for this symbol.
    serviceId = symbol.getServiceId();
    symbolId = symbol.getSymbolId();
    quoteManager.subscribe(serviceId, symbolId);

    // Load the current visual data.
    symbolData = quoteManager.getSymbolQuote(serviceId, symbolId);
    symbolInfo = quoteManager.getQuoteTable(serviceId, symbolId);
    // Unlike onRefresh2, this neither redraws nor starts a worker. The new data appears on the
    // next event that sets dirty, as long as a worker is still running.
    bidAskHelper = new TradeStatusHelper(symbolData, quoteManager.getSymbolDetail(serviceId, symbolId));
  }

  /**
   * Caps a view's height at scaler.scaleHeight(0.5). It does nothing for a null view or a view
   * without LayoutParams.
   */
  private void limitHeight(View view) {
    if (view == null) {
      return;
    }
    if (view.getLayoutParams() == null) {
      return;
    }

    int maxHeight = scaler.scaleHeight(0.5);

    ViewGroup.LayoutParams layout = view.getLayoutParams();
    // The check is strictly greater-than, so this only ever shrinks a view. A height already
    // within the cap is left unchanged.
    if (layout.height > maxHeight) {
      layout.height = maxHeight;
      // setLayoutParams is called again so the view picks up the reduced height.
      view.setLayoutParams(layout);
    }
  }

  /**
   * All fourteen clickable rows share one listener, which tells them apart by view id. It is
   * called at the end of applyViewStyle.
   */
  private void bindClickListeners() {
    bid1Row.setOnClickListener(clickListener);
    bid2Row.setOnClickListener(clickListener);
    bid3Row.setOnClickListener(clickListener);
    bid4Row.setOnClickListener(clickListener);
    bid5Row.setOnClickListener(clickListener);
    ask1Row.setOnClickListener(clickListener);
    ask2Row.setOnClickListener(clickListener);
    ask3Row.setOnClickListener(clickListener);
    ask4Row.setOnClickListener(clickListener);
    ask5Row.setOnClickListener(clickListener);
    bestBidRow.setOnClickListener(clickListener);
    bestAskRow.setOnClickListener(clickListener);
    bidDerivRow.setOnClickListener(clickListener);
    askDerivRow.setOnClickListener(clickListener);
  }

  // Underlines the bid/ask level whose price equals the reference price.
  private void updateUnderline(int buyId, View buyView, int sellId,
      View sellView) {
    // Despite the variable names, these read the level's price fields (for example 12 and 14),
    // which are then compared against the reference price.
    final double buyVolume = symbolData.getValue(buyId);
    final double sellVolume = symbolData.getValue(sellId);
    double price = 0.0f;

    // The helper decides whether field 83 or field 0 is the reference price.
    if (bidAskHelper.shouldShowTag()) {
      price = symbolData.getValue(83);
    } else {
      price = symbolData.getValue(0);
    }

    // A reference price of 0 returns before the height cap or visibility are touched, so the
    // underlines keep their previous state.
    if (price == 0.0) {
      return;
    }

    limitHeight(buyView);
    limitHeight(sellView);

    // Buy
    if (buyVolume == price) {
      buyView.setVisibility(View.VISIBLE);
    } else {
      buyView.setVisibility(View.GONE);
    }

    // Sell
    if (sellVolume == price) {
      sellView.setVisibility(View.VISIBLE);
    } else {
      sellView.setVisibility(View.GONE);
    }
  }

  /**
   * Prices are fitted to scaler.scaleWidth(50.0), the same width applyViewStyle sets as their
   * maximum width. Volumes are fitted to their own layout width. All calls pass the same 14 and
   * 10. The extra pair is fitted even when serviceId is not 1.
   */
  private void updateTextScale() {
    ViewSizer.fitTextSize(scaler, bestBidVol, bestBidVol.getLayoutParams().width,
        14, 10);
    ViewSizer.fitTextSize(scaler, bestAskVol, bestAskVol.getLayoutParams().width,
        14, 10);
    ViewSizer.fitTextSize(scaler, bestBidPrice, scaler.scaleWidth(50.0), 14, 10);
    ViewSizer.fitTextSize(scaler, bestAskPrice, scaler.scaleWidth(50.0), 14, 10);

    ViewSizer.fitTextSize(scaler, bid1Price, scaler.scaleWidth(50.0), 14, 10);
    ViewSizer.fitTextSize(scaler, bid2Price, scaler.scaleWidth(50.0), 14, 10);
    ViewSizer.fitTextSize(scaler, bid3Price, scaler.scaleWidth(50.0), 14, 10);
    ViewSizer.fitTextSize(scaler, bid4Price, scaler.scaleWidth(50.0), 14, 10);
    ViewSizer.fitTextSize(scaler, bid5Price, scaler.scaleWidth(50.0), 14, 10);
    ViewSizer.fitTextSize(scaler, ask1Price, scaler.scaleWidth(50.0), 14, 10);
    ViewSizer.fitTextSize(scaler, ask2Price, scaler.scaleWidth(50.0), 14, 10);
    ViewSizer.fitTextSize(scaler, ask3Price, scaler.scaleWidth(50.0), 14, 10);
    ViewSizer.fitTextSize(scaler, ask4Price, scaler.scaleWidth(50.0), 14, 10);
    ViewSizer.fitTextSize(scaler, ask5Price, scaler.scaleWidth(50.0), 14, 10);

    ViewSizer.fitTextSize(scaler, bid1Vol, bid1Vol.getLayoutParams().width, 14, 10);
    ViewSizer.fitTextSize(scaler, bid2Vol, bid2Vol.getLayoutParams().width, 14, 10);
    ViewSizer.fitTextSize(scaler, bid3Vol, bid3Vol.getLayoutParams().width, 14, 10);
    ViewSizer.fitTextSize(scaler, bid4Vol, bid4Vol.getLayoutParams().width, 14, 10);
    ViewSizer.fitTextSize(scaler, bid5Vol, bid5Vol.getLayoutParams().width, 14, 10);
    ViewSizer.fitTextSize(scaler, ask1Vol, ask1Vol.getLayoutParams().width, 14, 10);
    ViewSizer.fitTextSize(scaler, ask2Vol, ask2Vol.getLayoutParams().width, 14, 10);
    ViewSizer.fitTextSize(scaler, ask3Vol, ask3Vol.getLayoutParams().width, 14, 10);
    ViewSizer.fitTextSize(scaler, ask4Vol, ask4Vol.getLayoutParams().width, 14, 10);
    ViewSizer.fitTextSize(scaler, ask5Vol, ask5Vol.getLayoutParams().width, 14, 10);

    ViewSizer.fitTextSize(scaler, bidDerivVol, bidDerivVol.getLayoutParams().width, 14,
        10);
    ViewSizer.fitTextSize(scaler, askDerivVol, askDerivVol.getLayoutParams().width, 14,
        10);
    ViewSizer.fitTextSize(scaler, bidDerivPrice, scaler.scaleWidth(50.0), 14, 10);
    ViewSizer.fitTextSize(scaler, askDerivPrice, scaler.scaleWidth(50.0), 14, 10);
  }

  // ----------------------------------------------------------------------------
  //  Public APIs
  // ----------------------------------------------------------------------------

  public void onQuoteEvent(byte sid, String id) {
    // Ignores events for any other symbol, including late events for a symbol already replaced.
    // When symbolId is null, equals returns false. id must not be null.
    if (serviceId == sid && id.equals(symbolId)) {
      dirty = true;
    }
  }

  /**
   * Receives a tapped row's field index, side and quote service, followed by that field's numeric
   * value and formatted text.
   */
  public interface BidAskListener {
    void onBidAskClick(int columnId, E_StockGridQuoteColumnBSType bsType,
        QuoteService quoteService);
    void onPriceSelected(double price, String priceString);
  }

  /**
   * Supplies the symbol to display. A null result leaves the fragment without a subscription.
   */
  public interface SymbolProvider {
    SymbolObj getSymbol();
  }

  // Called once the fragment is attached to its host.
  @Override
  public void onAttach(Context c) {
    // The parent fragment is checked first and the host context second. When both implement an
    // interface, the context's assignment overwrites the parent's.
    super.onAttach(c);

    // Subscribe to the parent via fragments.
    Fragment parent = getParentFragment();
    if (parent instanceof SymbolProvider) {
      symbolProvider = (SymbolProvider) parent;
    }
    if (parent instanceof BidAskListener) {
      listener = (BidAskListener) parent;
    }

    // The host context, when it implements the interfaces, takes precedence.
    if (c instanceof SymbolProvider) {
      symbolProvider = (SymbolProvider) c;
    }
    if (c instanceof BidAskListener) {
      listener = (BidAskListener) c;
    }
  }

  @Override
  public void onDetach() {
    // Only the two references are cleared. Stopping the worker and unsubscribing happen in
    // onDataUnloaded.
    super.onDetach();
    symbolProvider = null;
    listener = null;
  }

  // ----------------------------------------------------------------------------
  //  Quote callbacks
  // ----------------------------------------------------------------------------

  @Override
  public void onCodeUpdated(byte serviceId, String symbolId) {
    // Every quote callback here, including deletion, range and list updates, goes through
    // onQuoteEvent. That method only sets the dirty flag, so the actual drawing always happens on
    // the handler thread.
    onQuoteEvent(serviceId, symbolId);
  }

  @Override
  public void onDeleted(byte serviceId, String symbolId) {
    onQuoteEvent(serviceId, symbolId);
  }

  @Override
  public void onDataLoaded() {
    // Switches the subscription to the provider's current symbol without an immediate redraw.
    reloadSymbol();
  }

  // ----------------------------------------------------------------------------
  //  BaseLayoutFragment Interface
  // ----------------------------------------------------------------------------

  @Override
  protected void onRefresh2() {
    // Starts from nothing: the old subscription is released and the key and data fields are
    // cleared.
    if (symbolId != null) {
      quoteManager.unsubscribe(serviceId, symbolId);
    }
    serviceId = 0;
    symbolId = null;
    symbolData = null;
    symbolInfo = null;

    // Fail early.
    if (symbolProvider == null) {
      // Because the fields were cleared first, returning here leaves updateView and clicks as
      // no-ops until a later refresh succeeds.
      return;
    }
    SymbolObj symbol = symbolProvider.getSymbol();
    if (symbol == null) {
      return;
    }

    // Request underlying data for this symbol.
    serviceId = symbol.getServiceId();
    symbolId = symbol.getSymbolId();
    quoteManager.subscribe(serviceId, symbolId);

    // Load the current visual data.
    symbolData = quoteManager.getSymbolQuote(serviceId, symbolId);
    symbolInfo = quoteManager.getQuoteTable(serviceId, symbolId);
    // bidAskHelper is built here and rebuilt by reloadSymbol together with the data objects.
    bidAskHelper = new TradeStatusHelper(symbolData, quoteManager.getSymbolDetail(serviceId, symbolId));

    // Draws once right away instead of waiting up to 300 ms for the first event.
    updateView();

    // Kick off a thread to keep the data updated.
    running = true;
    // Each refresh starts a new worker. It runs until a newer worker replaces it or onDataUnloaded
    // clears the running flag.
    updateThread = new Thread(this);
    // The thread is assigned to updateThread before start(), so the new worker's first loop check
    // already sees itself as the current thread.
    updateThread.start();
  }

  @Override
  protected void onDataUnloaded() {
    // symbolId is not cleared here. Clearing running ends the worker after its current sleep, but
    // a message already posted to uiHandler can still run updateView.
    if (symbolId != null) {
      quoteManager.unsubscribe(serviceId, symbolId);
    }
    running = false;
  }

  @Override
  public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> columns) {
    onQuoteEvent(serviceId, symbolId);
  }


  // Layout and view setup.
  @Override
  protected int getLayoutId() {
    // The layout must contain every ViewIds id that bindViews looks up.
    return R.layout.mbkui_layout_fragment_stock_overview_bid_ask_full;
  }

  @Override
  protected void applyViewStyle(View rootView, ScreenScaler scaler) {
    // Kept for limitHeight and updateTextScale, which run later during each redraw.
    this.scaler = scaler;
    // The background of the best-bid bar sets the full length for every bar in the panel,
    // including the five levels and the extra pair.
    barMaxWidth = scaler.scaleWidth(bestBidVolPicBg.getLayoutParams().width);

    scaler.scaleTextView(bestBuyVolTitle);
    scaler.scaleTextView(buyTitle);
    scaler.scaleTextView(sellTitle);
    scaler.scaleTextView(bestSellVolTitle);

    // The same scaleWidth(50.0) is used here as the maximum width and in updateTextScale as the
    // fitting width.
    bestBidPrice.setMaxWidth(scaler.scaleWidth(50.0));
    bestAskPrice.setMaxWidth(scaler.scaleWidth(50.0));
    scaler.scaleTextView(bestBidPrice);
    scaler.scaleTextView(bestBidVol);
    scaler.scaleTextView(bestAskPrice);
    scaler.scaleTextView(bestAskVol);

    // The height is changed on the existing LayoutParams object in place. setLayoutParams is not
    // called for these dividers.
    this.divider1_1.getLayoutParams().height = scaler.scaleHeight(this.divider1_1.getLayoutParams().height);
    this.divider1_2.getLayoutParams().height = scaler.scaleHeight(this.divider1_2.getLayoutParams().height);
    this.divider1_3.getLayoutParams().height = scaler.scaleHeight(this.divider1_3.getLayoutParams().height);

    scaler.scaleLayoutParams(bestBidVolPicBg);
    scaler.scaleLayoutParams(bestBidVolPic);
    scaler.scaleLayoutParams(bestAskVolPicBg);
    scaler.scaleLayoutParams(bestAskVolPic);

    scaler.scaleTextView(fiveBuyVolTitle);
    scaler.scaleTextView(fiveBuyPriceTitle);
    scaler.scaleTextView(fiveSellPriceTitle);
    scaler.scaleTextView(fiveSellVolTitle);

    this.divider2_1.getLayoutParams().height = scaler.scaleHeight(this.divider2_1.getLayoutParams().height);
    this.divider2_2.getLayoutParams().height = scaler.scaleHeight(this.divider2_2.getLayoutParams().height);
    this.divider2_3.getLayoutParams().height = scaler.scaleHeight(this.divider2_3.getLayoutParams().height);

    scaler.scaleTextView(bid1Price);
    scaler.scaleTextView(bid1Vol);
    scaler.scaleTextView(bid2Price);
    scaler.scaleTextView(bid2Vol);
    scaler.scaleTextView(bid3Price);
    scaler.scaleTextView(bid3Vol);
    scaler.scaleTextView(bid4Price);
    scaler.scaleTextView(bid4Vol);
    scaler.scaleTextView(bid5Price);
    scaler.scaleTextView(bid5Vol);

    bid1Price.setMaxWidth(scaler.scaleWidth(50.0));
    bid2Price.setMaxWidth(scaler.scaleWidth(50.0));
    bid3Price.setMaxWidth(scaler.scaleWidth(50.0));
    bid4Price.setMaxWidth(scaler.scaleWidth(50.0));
    bid5Price.setMaxWidth(scaler.scaleWidth(50.0));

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

    scaler.scaleTextView(ask1Price);
    scaler.scaleTextView(ask1Vol);
    scaler.scaleTextView(ask2Price);
    scaler.scaleTextView(ask2Vol);
    scaler.scaleTextView(ask3Price);
    scaler.scaleTextView(ask3Vol);
    scaler.scaleTextView(ask4Price);
    scaler.scaleTextView(ask4Vol);
    scaler.scaleTextView(ask5Price);
    scaler.scaleTextView(ask5Vol);

    scaler.scaleView(buy1Underline);
    scaler.scaleView(sell1Underline);
    scaler.scaleView(buy2Underline);
    scaler.scaleView(sell2Underline);
    scaler.scaleView(buy3Underline);
    scaler.scaleView(sell3Underline);
    scaler.scaleView(buy4Underline);
    scaler.scaleView(sell4Underline);
    scaler.scaleView(buy5Underline);
    scaler.scaleView(sell5Underline);

    ask1Price.setMaxWidth(scaler.scaleWidth(50.0));
    ask2Price.setMaxWidth(scaler.scaleWidth(50.0));
    ask3Price.setMaxWidth(scaler.scaleWidth(50.0));
    ask4Price.setMaxWidth(scaler.scaleWidth(50.0));
    ask5Price.setMaxWidth(scaler.scaleWidth(50.0));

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

    scaler.scaleTextView(exBuyVolTitle);
    scaler.scaleTextView(exBuyPriceTitle);
    scaler.scaleTextView(exSellPriceTitle);
    scaler.scaleTextView(exSellVolTitle);

    scaler.scaleTextView(bidDerivPrice);
    scaler.scaleTextView(bidDerivVol);
    scaler.scaleTextView(askDerivPrice);
    scaler.scaleTextView(askDerivVol);
    bidDerivPrice.setMaxWidth(scaler.scaleWidth(50.0));
    askDerivPrice.setMaxWidth(scaler.scaleWidth(50.0));

    this.divider3_1.getLayoutParams().height = scaler.scaleHeight(this.divider3_1.getLayoutParams().height);
    this.divider3_2.getLayoutParams().height = scaler.scaleHeight(this.divider3_2.getLayoutParams().height);
    this.divider3_3.getLayoutParams().height = scaler.scaleHeight(this.divider3_3.getLayoutParams().height);

    scaler.scaleLayoutParams(bidDerivVolPicBg);
    scaler.scaleLayoutParams(bidDerivVolPic);
    scaler.scaleLayoutParams(askDerivVolPicBg);
    scaler.scaleLayoutParams(askDerivVolPic);

    scaler.scaleTextView(sellSumTitle);
    scaler.scaleTextView(buyOutTitle);
    scaler.scaleTextView(totalBidVol);
    scaler.scaleTextView(totalAskVol);
    scaler.scaleLayoutParams(totalBidAskBar);

    scaler.scaleView(layoutRow11);
    scaler.scaleTextView(buySumTitle);
    scaler.scaleTextView(buyInTitle);
    scaler.scaleTextView(lastBuyDelVol);
    scaler.scaleTextView(lastAskDelVol);
    scaler.scaleLayoutParams(lastBuyAskDelBar);

    scaler.scaleView(layoutRow12);
    scaler.scaleTextView(buyInsTitle);
    scaler.scaleTextView(buyOutsTitle);
    scaler.scaleTextView(totalBuyDelVol);
    scaler.scaleTextView(totalAskDelVol);
    scaler.scaleLayoutParams(totalBuyAskDelBar);

    scaler.scaleView(layoutRow13);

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
    scaler.scaleView(bidDerivRow);
    scaler.scaleView(askDerivRow);

    // Listeners are bound here, after the rows have been scaled. The click listener itself does
    // nothing while listener or symbolData is null.
    bindClickListeners();
  }

  /**
   * Left empty because the row click handlers are bound in applyViewStyle.
   */
  @Override
  protected void setupListeners(View rootView) {

  }

  @Override
  protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View rootView) {

  }

  /**
   * Fills every view field from rootView. applyViewStyle reads bestBidVolPicBg's LayoutParams, so
   * these lookups must already be done when it runs.
   */
  @Override
  protected void bindViews(LayoutInflater inflater, View rootView) {
    // Titles
    bestBuyVolTitle = rootView.findViewById(ViewIds.textView_title_bestBuyvol);
    buyTitle = rootView.findViewById(ViewIds.textView_title_buy);
    sellTitle = rootView.findViewById(ViewIds.textView_title_sell);
    bestSellVolTitle = rootView.findViewById(ViewIds.textView_title_bestSellvol);
    fiveBuyVolTitle = rootView.findViewById(ViewIds.textView_title_five_buyvol);
    fiveBuyPriceTitle = rootView.findViewById(ViewIds.textView_title_five_buyprice);
    fiveSellPriceTitle = rootView.findViewById(ViewIds.textView_title_five_sellprice);
    fiveSellVolTitle = rootView.findViewById(ViewIds.textView_title_five_sellvol);
    exBuyVolTitle = rootView.findViewById(ViewIds.textView_title_EX_sbuyvol);
    exBuyPriceTitle = rootView.findViewById(ViewIds.textView_title_EX_buyprice);
    exSellPriceTitle = rootView.findViewById(ViewIds.textView_title_EX_sellprice);
    exSellVolTitle = rootView.findViewById(ViewIds.textView_title_EX_sellvol);
    buySumTitle = rootView.findViewById(ViewIds.textView_title_buysum);
    sellSumTitle = rootView.findViewById(ViewIds.textView_title_sellsum);
    buyInTitle = rootView.findViewById(ViewIds.textView_title_buyin);
    buyOutTitle = rootView.findViewById(ViewIds.textView_title_buyout);
    buyInsTitle = rootView.findViewById(ViewIds.textView_title_buyins);
    buyOutsTitle = rootView.findViewById(ViewIds.textView_title_buyouts);

    // Best Bid/Ask
    bestBidVolPic = rootView.findViewById(ViewIds.textView_bidaskfull_bestbidvol_pic);
    bestBidVolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_bestbidvol_pic_bg);
    bestBidVol = rootView.findViewById(ViewIds.textView_bidaskfull_bestbidvol);
    bestBidPrice = rootView.findViewById(ViewIds.textView_bidaskfull_bestbid);
    bestAskPrice = rootView.findViewById(ViewIds.textView_bidaskfull_bestask);
    bestAskVol = rootView.findViewById(ViewIds.textView_bidaskfull_bestaskvol);
    bestAskVolPic = rootView.findViewById(ViewIds.textView_bidaskfull_bestaskvol_pic);
    bestAskVolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_bestaskvol_pic_bg);

    // Five Bid/Ask
    bid1Price = rootView.findViewById(ViewIds.textView_bidaskfull_bid1);
    bid1Vol = rootView.findViewById(ViewIds.textView_bidaskfull_bid1vol);
    bid2Price = rootView.findViewById(ViewIds.textView_bidaskfull_bid2);
    bid2Vol = rootView.findViewById(ViewIds.textView_bidaskfull_bid2vol);
    bid3Price = rootView.findViewById(ViewIds.textView_bidaskfull_bid3);
    bid3Vol = rootView.findViewById(ViewIds.textView_bidaskfull_bid3vol);

    bid4Price = rootView.findViewById(ViewIds.textView_bidaskfull_bid4);
    bid4Vol = rootView.findViewById(ViewIds.textView_bidaskfull_bid4vol);
    bid5Price = rootView.findViewById(ViewIds.textView_bidaskfull_bid5);
    bid5Vol = rootView.findViewById(ViewIds.textView_bidaskfull_bid5vol);
    ask1Price = rootView.findViewById(ViewIds.textView_bidaskfull_ask1);
    ask1Vol = rootView.findViewById(ViewIds.textView_bidaskfull_ask1vol);
    ask2Price = rootView.findViewById(ViewIds.textView_bidaskfull_ask2);
    ask2Vol = rootView.findViewById(ViewIds.textView_bidaskfull_ask2vol);
    ask3Price = rootView.findViewById(ViewIds.textView_bidaskfull_ask3);
    ask3Vol = rootView.findViewById(ViewIds.textView_bidaskfull_ask3vol);
    ask4Price = rootView.findViewById(ViewIds.textView_bidaskfull_ask4);
    ask4Vol = rootView.findViewById(ViewIds.textView_bidaskfull_ask4vol);
    ask5Price = rootView.findViewById(ViewIds.textView_bidaskfull_ask5);
    ask5Vol = rootView.findViewById(ViewIds.textView_bidaskfull_ask5vol);

    // Five Bid/Ask (Vol bars)
    bid1VolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_bid1vol_pic_bg);
    bid1VolPic = rootView.findViewById(ViewIds.textView_bidaskfull_bid1vol_pic);
    bid2VolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_bid2vol_pic_bg);
    bid2VolPic = rootView.findViewById(ViewIds.textView_bidaskfull_bid2vol_pic);
    bid3VolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_bid3vol_pic_bg);
    bid3VolPic = rootView.findViewById(ViewIds.textView_bidaskfull_bid3vol_pic);
    bid4VolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_bid4vol_pic_bg);
    bid4VolPic = rootView.findViewById(ViewIds.textView_bidaskfull_bid4vol_pic);
    bid5VolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_bid5vol_pic_bg);
    bid5VolPic = rootView.findViewById(ViewIds.textView_bidaskfull_bid5vol_pic);
    ask1VolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_ask1vol_pic_bg);
    ask1VolPic = rootView.findViewById(ViewIds.textView_bidaskfull_ask1vol_pic);
    ask2VolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_ask2vol_pic_bg);
    ask2VolPic = rootView.findViewById(ViewIds.textView_bidaskfull_ask2vol_pic);
    ask3VolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_ask3vol_pic_bg);
    ask3VolPic = rootView.findViewById(ViewIds.textView_bidaskfull_ask3vol_pic);
    ask4VolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_ask4vol_pic_bg);
    ask4VolPic = rootView.findViewById(ViewIds.textView_bidaskfull_ask4vol_pic);
    ask5VolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_ask5vol_pic_bg);
    ask5VolPic = rootView.findViewById(ViewIds.textView_bidaskfull_ask5vol_pic);

    // 5 levels underline
    buy1Underline = rootView.findViewById(ViewIds.view_lastprice_underline_buy1);
    sell1Underline = rootView.findViewById(ViewIds.view_lastprice_underline_sell1);
    buy2Underline = rootView.findViewById(ViewIds.view_lastprice_underline_buy2);
    sell2Underline = rootView.findViewById(ViewIds.view_lastprice_underline_sell2);
    buy3Underline = rootView.findViewById(ViewIds.view_lastprice_underline_buy3);
    sell3Underline = rootView.findViewById(ViewIds.view_lastprice_underline_sell3);
    buy4Underline = rootView.findViewById(ViewIds.view_lastprice_underline_buy4);
    sell4Underline = rootView.findViewById(ViewIds.view_lastprice_underline_sell4);
    buy5Underline = rootView.findViewById(ViewIds.view_lastprice_underline_buy5);
    sell5Underline = rootView.findViewById(ViewIds.view_lastprice_underline_sell5);

    // Derivative Bid/Ask
    bidDerivVolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_bidvolderivative_pic_bg);
    bidDerivVolPic = rootView.findViewById(ViewIds.textView_bidaskfull_bidvolderivative_pic);
    bidDerivVol = rootView.findViewById(ViewIds.textView_bidaskfull_bidvolderivative);
    bidDerivPrice = rootView.findViewById(ViewIds.textView_bidaskfull_bidderivative);
    askDerivPrice = rootView.findViewById(ViewIds.textView_bidaskfull_askderivative);
    askDerivVol = rootView.findViewById(ViewIds.textView_bidaskfull_askvolderivative);
    askDerivVolPic = rootView.findViewById(ViewIds.textView_bidaskfull_askvolderivative_pic);
    askDerivVolPicBg = rootView.findViewById(ViewIds.textView_bidaskfull_askvolderivative_pic_bg);

    // Total Best Bid/Ask
    totalBidVol = rootView.findViewById(ViewIds.textView_bidaskfull_tbidvol);
    totalBidAskBar = rootView.findViewById(ViewIds.threeBarView_bidaskfull_tbidask);
    totalAskVol = rootView.findViewById(ViewIds.textView_bidaskfull_taskvol);

    // latest 20 ticks buy/sell
    lastBuyDelVol = rootView.findViewById(ViewIds.textView_bidaskfull_lbuydel);
    lastAskDelVol = rootView.findViewById(ViewIds.textView_bidaskfull_laskdel);
    lastBuyAskDelBar = rootView.findViewById(ViewIds.threeBarView_bidaskfull_lbuyaskdel);

    // total buy/ask
    totalBuyDelVol = rootView.findViewById(ViewIds.textView_bidaskfull_tbuydel);
    totalAskDelVol = rootView.findViewById(ViewIds.textView_bidaskfull_taskdel);
    totalBuyAskDelBar = rootView.findViewById(ViewIds.threeBarView_bidaskfull_tbuyaskdel);

    // These row ids are the same ids the click listener compares against to pick a field index.
    bestBidRow = rootView.findViewById(ViewIds.relativeLayout_bestbid);
    bestAskRow = rootView.findViewById(ViewIds.relativeLayout_bestask);
    bid1Row = rootView.findViewById(ViewIds.relativeLayout_bid1);
    ask1Row = rootView.findViewById(ViewIds.relativeLayout_ask1);
    bid2Row = rootView.findViewById(ViewIds.relativeLayout_bid2);
    ask2Row = rootView.findViewById(ViewIds.relativeLayout_ask2);
    bid3Row = rootView.findViewById(ViewIds.relativeLayout_bid3);
    ask3Row = rootView.findViewById(ViewIds.relativeLayout_ask3);
    bid4Row = rootView.findViewById(ViewIds.relativeLayout_bid4);
    ask4Row = rootView.findViewById(ViewIds.relativeLayout_ask4);
    bid5Row = rootView.findViewById(ViewIds.relativeLayout_bid5);
    ask5Row = rootView.findViewById(ViewIds.relativeLayout_ask5);
    bidDerivRow = rootView.findViewById(ViewIds.relativeLayout_bid_derivative);
    askDerivRow = rootView.findViewById(ViewIds.relativeLayout_ask_derivative);
    layoutRow11 = rootView.findViewById(ViewIds.relativeLayout11);
    layoutRow12 = rootView.findViewById(ViewIds.relativeLayout12);
    layoutRow13 = rootView.findViewById(ViewIds.relativeLayout13);

    divider1_1 = rootView.findViewById(ViewIds.view_div1_1);
    divider1_2 = rootView.findViewById(ViewIds.view_div1_2);
    divider1_3 = rootView.findViewById(ViewIds.view_div1_3);
    divider2_1 = rootView.findViewById(ViewIds.view_div2_1);
    divider2_2 = rootView.findViewById(ViewIds.view_div2_2);
    divider2_3 = rootView.findViewById(ViewIds.view_div2_3);
    divider3_1 = rootView.findViewById(ViewIds.view_div3_1);
    divider3_2 = rootView.findViewById(ViewIds.view_div3_2);
    divider3_3 = rootView.findViewById(ViewIds.view_div3_3);
  }

  @Override
  public void run() {
    // Both conditions are needed: onDataUnloaded stops every worker through running, and a newer
    // worker replacing updateThread stops an older one.
    while (running && Thread.currentThread() == updateThread) {
      if (dirty) {
        // The flag is cleared before posting, so an event that arrives while the message is queued
        // sets it again and is redrawn on the next pass.
        dirty = false;
        Message msg = new Message();
        msg.what = 324;
        uiHandler.sendMessage(msg);
      }
      try {
        // Any number of events within 300 ms collapse into a single redraw, which limits redraws
        // to about one every 300 ms.
        Thread.sleep(300);
      } catch (InterruptedException e) {
        Logger.logException("RDLog:", e);
      }
    }
  }

  @Override
  public void onRangeUpdated(byte serviceId, String symbolId, ArrayList<Integer> fields) {
    onQuoteEvent(serviceId, symbolId);
  }
}
