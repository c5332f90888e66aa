/*
 * Shows a swipeable list of symbols taken from a record group that the launching intent selects,
 * with a tabbed set of quote, chart and analysis pages below the one in view. StockPagerAdapter
 * keeps one fragment per group item. Every item starts as a ProgressTimeoutFragment placeholder,
 * and the current item is swapped for a concrete page once its quote has loaded. Readiness and
 * timeout callbacks post messages to messageHandler, and handleCustomMessage turns these into
 * refreshPages calls and visibility changes. The activity also serves as host and provider for the
 * many fragment interfaces it implements, and most of these answer from the group item at
 * m_currentIndex. initViews must create the adapter and find the views before onDataRefresh runs
 * initFromIntent, which loads the group and builds the pages.
 */
package garvario.activity.StockOverview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.account.PortfolioGroupProvider;

import stock.overview.info.StockOverviewInfoFragment;
import stock.overview.info.TransparentBackgroundFragment;

import app.info.alert.PriceAlert;
import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import garvario.activity.AlertAdd.AlertAddActivity;
import garvario.activity.BaseActivity;
import garvario.activity.OddLots.OddLotOverviewActivity;
import garvario.activity.Ta.TaActivity;
import garvario.ui.component.BottomMenu.SelectQuotePopupView;
import garvario.ui.component.BottomMenu.SquareMenu;
import garvario.ui.component.QuotePage.MultiQuoteFragment;
import garvario.ui.dialog.AddStockDialog;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import util.log.Logger;

import jaltaNo.OrderApi;
import jaltaNo.OrderServiceBinder;

import torbeVex.object.BaseOrderChecker;

import melreRen.base.QuoteService;
import melreRen.fragment.QuotePageViewFragment;
import melreRen.fragment.bidask.DividendFragment;
import melreRen.fragment.bidask.IndexTableFragment;
import melreRen.fragment.bidask.OddLotsFragment;
import melreRen.fragment.bidask.OptionTableFragment;
import melreRen.fragment.bidask.SpecialInfoFragment;
import melreRen.fragment.bidask.StockWarrantFragment;
import melreRen.fragment.bidask.TickPriceVolumeFragment;
import melreRen.fragment.detail.list.LastTickFragment;
import melreRen.fragment.chart2.ChartRenderer;
import melreRen.fragment.chart2.TendencyFragment;
import melreRen.fragment.chart3.TextureTendencyFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.stockAnalysis.BrokerActivityFragment;
import melreRen.fragment.stockAnalysis.BrokerOverBsFragment;
import melreRen.fragment.stockAnalysis.BulletinInfoFragment;
import melreRen.fragment.stockAnalysis.DiagnosisFragment;
import melreRen.fragment.stockAnalysis.DividendDetailFragment;
import melreRen.fragment.stockAnalysis.FinanceFragment;
import melreRen.fragment.stockAnalysis.FinancialRatioFragment;
import melreRen.fragment.stockAnalysis.IntroFragment;
import melreRen.fragment.stockAnalysis.LegalPersonStateFragment;
import melreRen.fragment.stockAnalysis.StockAnalysisRelationFragment;
import melreRen.fragment.stockAnalysis.StockAnalysisSbFragment;
import melreRen.fragment.stockAnalysis.StockNewsFragment;
import melreRen.fragment.stockAnalysis.StockNewsFragment2;
import melreRen.fragment.stockAnalysis.StockRelatedWarrantFragment;
import melreRen.fragment.stockAnalysis.SummaryFragment;
import melreRen.fragment.ta.IdctLayout;
import melreRen.tools.ShareImageHelper;
import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.MBkIntroductionView.IntroductionStyle;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionView;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

import renvaTra.style.QuoteColors;

import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase;
import telbeVik.format.UserCloudPortfolio.CommitResponse;
import telbeVik.format.UserCloudPortfolio.UpdateRequestPayload;

import app.quote.data.BaseOrderFragment;
import app.quote.data.BidAskFragment;
import app.quote.data.BidAskFragment2;
import app.quote.data.DefaultSelectableFragment;
import app.quote.data.FuturesOverviewFragment;
import app.quote.data.GlobalStockOverviewFragment;
import app.quote.data.IndexInfoFragment;
import app.quote.data.IndexInfoFragment2;
import app.quote.data.ProgressTimeoutFragment;
import app.quote.data.StockOverviewTableFragment;
import app.quote.data.StockTickFragment;

public class StockOverviewActivity extends BaseActivity implements StockOverviewTableFragment.StockInfoProvider, StockOverviewTableFragment.OrderListener,
        FuturesOverviewFragment.FuturesHost, FuturesOverviewFragment.OrderCallback, BidAskFragment2.SymbolProvider,
        BidAskFragment2.OrderListener, BidAskFragment.SymbolProvider, BidAskFragment.OrderListener, OddLotsFragment.OddLotsHost,
        StockTickFragment.TickHost, StockTickFragment.OrderCallback, LastTickFragment.LastTickSymbolProvider, BrokerActivityFragment.Host,
        StockAnalysisRelationFragment.RelationSymbolProvider, StockAnalysisRelationFragment.RelationClickListener, StockNewsFragment.SymbolProvider,
        DiagnosisFragment.Host, IntroFragment.Host, FinanceFragment.SymbolProvider,
        LegalPersonStateFragment.SymbolProvider, IndexTableFragment.IndexHost, OptionTableFragment.SymbolHost,
        DividendFragment.DividendHost, BrokerOverBsFragment.SymbolProvider, TickPriceVolumeFragment.TickSymbolProvider,
        StockRelatedWarrantFragment.SymbolProvider, StockRelatedWarrantFragment.WarrantSelectListener,
        StockWarrantFragment.SymbolProvider, StockWarrantFragment.OnSymbolSelectedListener, StockAnalysisSbFragment.SbSymbolProvider, SummaryFragment.Host,
        DividendDetailFragment.SymbolProvider, StockNewsFragment2.SymbolProvider, BulletinInfoFragment.SymbolProvider,
        FinancialRatioFragment.SymbolProvider, SpecialInfoFragment.SpecialInfoHost, QuotePageViewFragment.QuotePageSource,
        QuotePageViewFragment.QuoteActions, MultiQuoteFragment.MultiQuoteHost {
    // Keeps its own fragment list, index-aligned with m_symbolGroup items. getItemPosition returns
    // POSITION_NONE and saveState returns null, so every notifyDataSetChanged makes the ViewPager
    // drop its fragments and fetch them again from pages, and no pager state is kept across
    // recreation.
    private class StockPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        /**
         * Entry i is the page for group item i, rebuilt as a whole by refreshPages and appended to
         * by initPages.
         */
        private final ArrayList<BaseOrderFragment> pages = new ArrayList<BaseOrderFragment>();
        public StockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the placeholder for a row, using the row as its result code. getSymbol hands out
         * a symbol only while that row is current, so off-screen placeholders request nothing.
         * Both listeners drop callbacks from rows that are no longer current, which makes late
         * results from a page swiped away harmless.
         */
        private ProgressTimeoutFragment createQuoteFragment(final int row) {
            ProgressTimeoutFragment fragment = new ProgressTimeoutFragment();
            fragment.setDataSource(new ProgressTimeoutFragment.TimeoutSource() {
                @Override
                public int getResultCode() {
                    return row;
                }

                @Override
                public SymbolObj getSymbol() {
                    if (row == m_currentIndex) {
                        SymbolInfo item = m_symbolGroup.getItems().get(row);
                        return new SymbolObj(item.getSymbolId(), item.getSymbolName(), (byte) item.getServiceId());
                    }
                    return null;
                }

                @Override
                public OrderServiceBinder getOrderService() {
                    return createOrderService();
                }
            }, new ProgressTimeoutFragment.TimeoutListener() {
                @Override
                public void onReady(int resultCode) {
                    // The ready message makes handleCustomMessage call
                    // refreshPages(m_currentIndex), which replaces this placeholder with a
                    // concrete page once getCategoryNo stops returning -2.
                    if (resultCode == m_currentIndex) {
                        Message msg = new Message();
                        msg.what = MSG_CONTENT_READY;
                        messageHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onTimeout(int resultCode) {
                    // The timeout message only reveals the timeout text and hides the progress
                    // bar; the placeholder stays in place.
                    if (resultCode == m_currentIndex) {
                        Message msg = new Message();
                        msg.what = MSG_STOCK_TIME_OUT;
                        messageHandler.sendMessage(msg);
                    }
                }
            });
            return fragment;
        }

        /**
         * Concrete page for ordinary symbols; the symbol is read from index n each time getSymbol
         * is asked. Each getOrderChecker call builds a new OrderChecker over the shared
         * quoteManager and orderApi. The TA and odd-lot buttons go through openTa and openOddLot,
         * which read the pager's current item rather than n.
         */
        private StockOverviewInfoFragment createOrderFragment(final int n) {
            StockOverviewInfoFragment fragment = new StockOverviewInfoFragment();
            fragment.setCallbacks(new StockOverviewInfoFragment.StockOrderHost() {
                @Override
                public SymbolObj getSymbol() {
                    SymbolInfo symbolInfo = m_symbolGroup.getItems().get(n);
                    return new SymbolObj(symbolInfo.getSymbolId(), symbolInfo.getSymbolName(),
                            (byte) symbolInfo.getServiceId());
                }

                @Override
                public boolean isHighlighted() {
                    return true;
                }

                @Override
                public OrderServiceBinder getOrderService() {
                    return createOrderService();
                }

                @Override
                public BaseOrderChecker getOrderChecker() {
                    return new OrderChecker(StockOverviewActivity.this, quoteManager, orderApi);
                }
            }, new StockOverviewInfoFragment.OrderActionListener() {
                @Override
                public void onTaClicked() {
                    openTa();
                }

                @Override
                public void onOddLotClicked() {
                    openOddLot();
                }
            });
            return fragment;
        }

        /**
         * Page chosen in refreshPages for service 16 with symbol id "#001". It is given an order
         * service and a TA listener but no symbol source.
         */
        private IndexInfoFragment2 createNoticeFragment(int n) {
            IndexInfoFragment2 fragment = new IndexInfoFragment2();
            fragment.setListeners(new IndexInfoFragment2.OrderServiceProvider() {
                @Override
                public OrderServiceBinder getOrderService() {
                    return createOrderService();
                }
            }, new IndexInfoFragment2.ActionListener() {
                @Override
                public void onTaClick() {
                    openTa();
                }
            });
            return fragment;
        }

        /**
         * Fallback page built by refreshPages for special codes, service 99, and services 16, 15,
         * 21 or 31 when the category is 0.
         */
        private IndexInfoFragment createDetailFragment(final int row) {
            IndexInfoFragment fragment = new IndexInfoFragment();
            fragment.setDataSource(new IndexInfoFragment.SymbolSource() {
                @Override
                public SymbolObj getSymbol() {
                    SymbolInfo symbolInfo = m_symbolGroup.getItems().get(row);
                    return new SymbolObj(symbolInfo.getSymbolId(), symbolInfo.getSymbolName(),
                            (byte) symbolInfo.getServiceId());
                }

                @Override
                public OrderServiceBinder getOrderService() {
                    return createOrderService();
                }
            }, new IndexInfoFragment.TaClickListener() {
                @Override
                public void onTaClick() {
                    openTa();
                }
            });
            return fragment;
        }

        /**
         * Used for services 15, 21 and 31 when the category is not 0. The instance created is a
         * TransparentBackgroundFragment held through its GlobalStockOverviewFragment type.
         */
        private GlobalStockOverviewFragment createBrokerFragment(final int row) {
            GlobalStockOverviewFragment fragment = new TransparentBackgroundFragment();
            fragment.setCallbacks(new GlobalStockOverviewFragment.GlobalStockHost() {
                @Override
                public SymbolObj getSymbol() {
                    SymbolInfo symbolInfo = m_symbolGroup.getItems().get(row);
                    return new SymbolObj(symbolInfo.getSymbolId(), symbolInfo.getSymbolName(),
                            (byte) symbolInfo.getServiceId());
                }

                @Override
                public OrderServiceBinder getOrderService() {
                    return createOrderService();
                }

                @Override
                public BaseOrderChecker getOrderChecker() {
                    return new OrderChecker(StockOverviewActivity.this, quoteManager, orderApi);
                }
            }, new GlobalStockOverviewFragment.TaListener() {
                @Override
                public void onTaClick() {
                    openTa();
                }
            });
            return fragment;
        }

        /**
         * Page chosen for service 16 with symbol id "#026", wired the same way as
         * createNoticeFragment.
         */
        private DefaultSelectableFragment createBasicFragment(int n) {
            DefaultSelectableFragment fragment = new DefaultSelectableFragment();
            fragment.setListeners(new IndexInfoFragment2.OrderServiceProvider() {
                @Override
                public OrderServiceBinder getOrderService() {
                    return createOrderService();
                }
            }, new IndexInfoFragment2.ActionListener() {
                @Override
                public void onTaClick() {
                    openTa();
                }
            });
            return fragment;
        }

        /**
         * Rebuilds every page around nCurrentIndex. It first removes the old fragments from the
         * fragment manager, then adds a placeholder for each other index and a concrete page for
         * the current one, or a placeholder if its quote is not loaded yet. Once the concrete page
         * exists, it shows the pagers, sets the warning line, pushes the symbol to the bottom tab
         * adapter and refreshes the alert icon and menu.
         */
        public void refreshPages(int nCurrentIndex) {
            for (BaseOrderFragment fragment : pages) {
                // Each removal uses its own transaction; commit schedules the removal on the main
                // thread rather than running it at once.
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.remove(fragment);
                trans.commit();
            }
            pages.clear();

            // Only the current index sets category, so the value passed to updateSymbol belongs to
            // the symbol in view.
            int category = 0;
            for (int i = 0; i < m_symbolGroup.getItems().size(); i++) {
                if (i != nCurrentIndex) {
                    // pre-load
                    pages.add(createQuoteFragment(i));
                } else {
                    BaseOrderFragment f;
                    SymbolInfo item = m_symbolGroup.getItems().get(i);
                    // -2 means the quote is missing or not loaded yet, which sends the code to the
                    // placeholder branch below.
                    category = getCategoryNo(item);
                    if (category != -2) {
                        byte serviceId = (byte) item.getServiceId();
                        if (16 == serviceId && item.getSymbolId().equals("#001")) {
                            m_isQuotePage = true;
                            f = createNoticeFragment(i);
                        } else if (16 == serviceId && item.getSymbolId().equals("#026")) {
                            m_isQuotePage = true;
                            f = createBasicFragment(i);
                        } else if (!AbkFacade.isSpecialCode(serviceId, item.getSymbolId())
                                && (serviceId != 16 && serviceId != 15 && serviceId != 21 && serviceId != 31 || category != 0)
                                && serviceId != 99) {
                            if (serviceId != 15 && serviceId != 21 && serviceId != 31) {
                                m_isQuotePage = true;
                                f = createOrderFragment(i);
                            } else {
                                m_isQuotePage = true;
                                f = createBrokerFragment(i);
                            }
                        } else {
                            m_isQuotePage = true;
                            f = createDetailFragment(i);
                        }
                    } else {
                        // show time-out and remove page
                        m_lockSpViewPager.setVisibility(View.INVISIBLE);
                        m_pageSlidingTabStrip.setVisibility(View.INVISIBLE);
                        progressBar_Bottom.setVisibility(View.VISIBLE);
                        tv_warning.setVisibility(View.GONE);
                        tv_TimeOut_Bottom.setVisibility(View.GONE);

                        tv_TimeOut_Bottom.setText(String.format("無法取得[%s]報價資料", item.getSymbolId()));
                        setMenuVisible(false);

                        m_isQuotePage = false;
                        // A placeholder is kept for the current row so that its onReady or
                        // onTimeout callback can still fire and drive the next refresh.
                        f = createQuoteFragment(i);
                    }
                    pages.add(f);
                }
            }
            // Called after pages is fully rebuilt, so the ViewPager, through POSITION_NONE,
            // fetches the new fragments for every position.
            notifyDataSetChanged();
            if (m_isQuotePage) {
                m_lockSpViewPager.setVisibility(View.VISIBLE);
                m_pageSlidingTabStrip.setVisibility(View.VISIBLE);
                progressBar_Bottom.setVisibility(View.GONE);
                SymbolInfo item = m_symbolGroup.getItems().get(nCurrentIndex);
                byte serviceId = (byte) item.getServiceId();
                // The service-to-warning mapping here matches the MSG_PAGE_CHANGE branch of
                // handleCustomMessage (21, 31, and 22 or 15 each get their own string, others hide
                // it). Both must be changed together.
                if (serviceId == 21) {
                    tv_warning.setVisibility(View.VISIBLE);
                    tv_warning.setText(R.string.mbkapp_string_activity_quote_warning_US);
                } else if (serviceId == 31) {
                    tv_warning.setVisibility(View.VISIBLE);
                    tv_warning.setText(R.string.mbkapp_string_activity_quote_warning_US_Delay);
                } else if (serviceId != 22 && serviceId != 15) {
                    tv_warning.setVisibility(View.GONE);
                } else {
                    tv_warning.setVisibility(View.VISIBLE);
                    tv_warning.setText(R.string.mbkapp_string_activity_quote_warning_HK);
                }
                // When a live quote exists, its type, id and item-47 text replace the stored
                // entry, so the tab pages get the name from the quote feed.
                SymbolQuote symbolQuote = quoteManager.getSymbolQuote((byte) item.getServiceId(), (item.getSymbolId()));
                if (symbolQuote != null) {
                    // item 47 holds the symbol name
                    SymbolInfo symbolInfo = new SymbolInfo(symbolQuote.getType(), symbolQuote.getSymbolId(), symbolQuote.getItemText(47));
                    m_stockOverViewTabFragment.updateSymbol(symbolInfo, category);
                } else {
                    m_stockOverViewTabFragment.updateSymbol(item, category);
                }
                updateAlertIcon();
                setMenuVisible(true);
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Falls back to a fixed label when no group is loaded; otherwise the title is the stored
         * symbol name at that position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (m_symbolGroup == null) {
                return "未知商品";
            }
            return m_symbolGroup.getItems().get(position).getSymbolName();
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Returns the prepared fragment instead of creating one, which is why pages must stay
         * index-aligned with the group items.
         */
        @Override
        public Fragment getItem(int position) {
            if (m_symbolGroup == null) {
                return null;
            }
            return pages.get(position);
        }

        /**
         * Appends one placeholder per group item; refreshPages later clears this list and builds
         * the concrete page.
         */
        public void initPages() {
            if (m_symbolGroup == null) {
                Logger.warn("RDTest", "m_symbolGroup NULL");
                return;
            }
            for (int i = 0; i < m_symbolGroup.getItems().size(); i++) {
                pages.add(createQuoteFragment(i));
            }
        }

        /**
         * The label of the page under the outer pager, passed as the symbol name to the TA,
         * odd-lot, alert and add-stock screens.
         */
        public String getCurrentTitle() {
            return pages.get(viewPager.getCurrentItem()).getLabel();
        }
    }

    // Message codes posted to messageHandler and handled in handleCustomMessage; clearSessionState
    // removes any still pending.
    private static final int MSG_STOCK_TIME_OUT = 1001;
    private static final int MSG_CONTENT_READY = 1002;
    private static final int MSG_PAGE_CHANGE = 1003;

    // Portfolio group index read for entry point 1 and otherwise -1. When it is 0 or more, the
    // add-stock dialog preselects that group.
    private int m_nGroupIndex = -1;
    private TextView tv_TimeOut_Bottom = null; // 超過指定時間響應
    private StockOverviewAdapter m_stockOverViewTabFragment; // 個股檢視底下的分頁FRAG
    private StockPagerAdapter m_newPagerAdapter; // 放在m_viewPager中
    // Symbol list in view; it stays null when the intent has no extras or an entry point that
    // loadGroupFromIntent does not handle.
    private RecordGroup m_symbolGroup;
    private ProgressBar progressBar_Bottom = null; // 沒資料時的進度條
    private ViewPager viewPager; // 左右切換商品的pager
    private PagerSlidingTabStrip m_pageSlidingTabStrip; // 最下面的分頁標籤
    private CustomViewPager m_lockSpViewPager; // 最下方的報價資訊, 與分頁標籤連動
    private int m_nSelTabIndex;

    // Set by refreshPages when the current symbol gets a concrete page, and reset on every page
    // swipe. It gates the menu items and the MSG_PAGE_CHANGE warning update.
    private boolean m_isQuotePage = false;
    private TextView tv_warning = null;

    private Menu m_menu = null;
    // Index of the current symbol in m_symbolGroup items, -1 before one is chosen. Most provider
    // methods below read the group with it.
    private int m_currentIndex = -1;
    private SymbolInfo m_currentSymbolInfo = null;

    private ProgressDialog progressDialog = null;

    // Entry point from the intent; it decides which record group loadGroupFromIntent loads and how
    // searchListener reacts.
    private int m_entryPoint = -1;

    private StockOverviewSearchView searchView = null;

    // Written by onPageSelected(int) and read back by getPageCount.
    private int m_currentPageType = 0;

    // Also closes the dialog from showProgress and clears the field, so the next showProgress
    // starts from a clean state.
    @Override
    protected void dismissProgress() {
        super.dismissProgress();
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // Fixed list of tab type ids, returned in this order by getPageIds.
    private ArrayList<Integer> getTabTypeIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(0);
        ids.add(1);
        ids.add(2);
        ids.add(3);
        ids.add(101);
        ids.add(8);
        ids.add(5);
        ids.add(6);
        ids.add(4);
        ids.add(7);
        ids.add(-1);
        return ids;
    }

    // When this screen was itself opened from search (entry point 3), a new pick stays in place:
    // it goes to history, becomes the current symbol, and the presenter is paused. Any other entry
    // point starts a fresh instance with entry point 3 and the picked ids.
    private final StockOverviewSearchView.OnSymbolSelectedListener searchListener = new StockOverviewSearchView.OnSymbolSelectedListener() {
        @Override
        public void onSymbolSelected(int serviceId, String symbolId, String symbolName) {
            // entry point 3: opened from search
            if (3 == m_entryPoint) {
                addToHistory(new SymbolInfo(serviceId, symbolId, symbolName));
                m_currentSymbolInfo = new SymbolInfo(serviceId, symbolId, symbolName);
                pausePresenter();
            } else {
                Intent intent = new Intent(StockOverviewActivity.this, StockOverviewActivity.class);
                intent.putExtra("啟始進入點", 3);
                intent.putExtra("當前商品ServiceID", serviceId);
                intent.putExtra("當前商品SymbolID", symbolId);
                startActivity(intent);
            }
        }
    };

    // Chooses the record group from m_entryPoint and then adds placeholders through initPages.
    // Entry point 1 copies the portfolio group without service-99 items. Entry points 3 and 8 also
    // reset m_currentIndex to -1, so initFromIntent picks the index from the intent symbol again.
    // An unhandled entry point returns and leaves m_symbolGroup as it was.
    private void loadGroupFromIntent() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        PortfolioGroupProvider groupProvider = (PortfolioGroupProvider) (AppSettings.getInstance(this).getMainConfig());
        switch (m_entryPoint) {
            case 1:
                m_nGroupIndex = bundle.getInt("自選群組別", 0);
                m_symbolGroup = copyVisibleGroup(groupProvider.getSymbolGroup(m_nGroupIndex, false));
                break;
            case 2:
            case 13:
            case 14:
                m_symbolGroup = groupProvider.getCategoryRecord();
                break;
            case 3:
                m_symbolGroup = groupProvider.getSearchStockRecord();
                m_newPagerAdapter.initPages();
                m_currentIndex = -1;
                return;
            case 4:
                m_symbolGroup = groupProvider.getSortRecord();
                break;
            case 5:
                m_symbolGroup = groupProvider.getEntrustRecord();
                break;
            case 6:
                m_symbolGroup = groupProvider.getAccountRecord();
                break;
            case 7:
                m_symbolGroup = groupProvider.getStockViewRecord();
                break;
            case 8:
                m_symbolGroup = groupProvider.getBrowseRecord();
                m_newPagerAdapter.initPages();
                m_currentIndex = -1;
                return;
            case 9:
            case 12: {
                // For entry points 9 and 12, the intent symbol is first added to history, with its
                // id as the name, so the browse record loaded next contains it.
                String currentSymbolId = bundle.getString("當前商品SymbolID");
                if (currentSymbolId != null) {
                    int currentServiceId = bundle.getInt("當前商品ServiceID", 16);
                    SymbolInfo sym = new SymbolInfo(currentServiceId, currentSymbolId, currentSymbolId);
                    addToHistory(sym);
                    m_symbolGroup = groupProvider.getBrowseRecord();
                } else {
                    m_symbolGroup = groupProvider.getBrowseRecord();
                }
                break;
            }
            case 10:
                // Entry point 10 keeps a group already set and only loads the default group when
                // none is present.
                if (m_symbolGroup == null) {
                    m_symbolGroup = groupProvider.getDefaultGroup();
                }
                break;
            case 11:
                m_symbolGroup = groupProvider.getStockRecord();
                break;
            case 15:
                m_symbolGroup = groupProvider.getStockViewRecord();
                break;
            default:
                return;
        }
        m_newPagerAdapter.initPages();
    }

    // Resolves the group, the current index and the bottom tab from the intent, then builds the
    // pages. The order matters: refreshPages must fill the adapter before setCurrentItem, and the
    // tab jump needs the tab adapter created in onDataRefresh.
    private void initFromIntent() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // -1 means no tab jump and 999 opens the odd-lot screen; any other value is a tab type for
        // selectPageOfType.
        int movePageIndex = bundle.getInt("移動到指定頁籤", -1);
        // Defaults to entry point 1, the portfolio group.
        int entryPoint = bundle.getInt("啟始進入點", 1);
        m_entryPoint = entryPoint;
        loadGroupFromIntent();

        // quit if model-group is incomplete
        if (m_symbolGroup == null) {
            setToolbarTitle("個股檢視");
            return;
        }
        setToolbarTitle(m_symbolGroup.getName());

        // quit if symbol group is empty
        if (m_symbolGroup.getItems().isEmpty()) {
            return;
        }

        // prioritize symbol from intent
        int currentIndex = 0;
        String currentSymbolId = bundle.getString("當前商品SymbolID");
        if (currentSymbolId != null) {
            // load name from profile, if exists
            String symbolName = currentSymbolId;
            int currentServiceId = bundle.getInt("當前商品ServiceID", 16);
            for (SymbolInfo item : m_symbolGroup.getItems()) {
                if (item.getSymbolId().equals(currentSymbolId)) {
                    if (!item.getSymbolName().isEmpty()) {
                        symbolName = item.getSymbolName();
                        break;
                    }
                }
            }

            SymbolInfo newSymbolInfo = new SymbolInfo(currentServiceId, currentSymbolId, symbolName);
            // A current symbol picked earlier, for example through in-place search, takes priority
            // over the intent symbol.
            if (m_currentSymbolInfo == null) {
                m_currentSymbolInfo = newSymbolInfo;
            }
            addToHistory(newSymbolInfo);

            // indexOf relies on SymbolInfo.equals. For example, with group [A, B, C], intent
            // symbol B and no earlier pick, the index is 1; a symbol not in the group falls back
            // to 0.
            currentIndex = m_symbolGroup.getItems().indexOf(m_currentSymbolInfo);
            if (-1 == currentIndex) {
                currentIndex = 0;
            }
        }

        // An index already chosen, for example by a swipe before a later data refresh, wins over
        // the value just resolved.
        if (m_currentIndex != -1) {
            currentIndex = m_currentIndex;
        } else {
            m_currentIndex = currentIndex;
        }
        m_newPagerAdapter.refreshPages(currentIndex);
        viewPager.setCurrentItem(currentIndex);

        // stock overview tab fragment selection
        if (999 == movePageIndex) {
            openOddLot();
            // The tab extra is removed after use so a later onDataRefresh does not jump again.
            clearTabExtra(bundle);
        } else {
            if (-1 != movePageIndex) {
                m_stockOverViewTabFragment.selectPageOfType(movePageIndex);
                clearTabExtra(bundle);
            }

            // The tutorial is skipped when a tab jump opens the odd-lot screen. markPopupShown
            // makes it appear only the first time for this page id.
            showIntroduction(true, "Quote2.0", new int[]{
                    R.drawable.garvario_tutorial_quote,
                    R.drawable.garvario_tutorial_quote_two,
                    R.drawable.garvario_tutorial_quote_three,
            });
        }
    }

    // A null response shows a combined timeout warning. A response that is not ready returns
    // silently after the progress dialog has already been dismissed. A ready response shows its
    // own message in the dialog.
    private void showCloudResult(CommitResponse dataObject) {
        dismissProgress();
        Dialog dialog;
        if (null == dataObject) {
            dialog = createMessageDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), ErrorMessageFormatter.combineMessage(E_ErrorType.WARN_GWTimeOut_CloudPortfolioCommit.toString(), this.getString(R.string.mbkapp_string_dialog_cloud_message_CanNotUse)));
        } else {
            if (false == dataObject.isReady()) {
                return;
            }
            dialog = createMessageDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), dataObject.getMessage());
        }

        dialog.show();
    }

    // Writes the trimmed extras back into the activity's intent, because later calls to
    // initFromIntent read getIntent() again.
    private void clearTabExtra(Bundle bundle) {
        bundle.remove("移動到指定頁籤");
        Intent newIntent = getIntent();
        newIntent.replaceExtras(bundle);
        setIntent(newIntent);
    }

    @Override
    protected void setupDisplay(final ScreenScaler scaler) {
        super.setupDisplay(scaler);

        scaler.scaleView(viewPager);
        scaler.scaleView(m_pageSlidingTabStrip);

        scaler.scaleTextView(tv_warning);

        scaler.scaleView(bottomMenu);
        scaler.scaleView(quotePopupView);
    }

    // Closes any open dialog first so only one exists. The false arguments make it determinate and
    // not cancelable, so it stays until dismissProgress runs.
    private void showProgress(String title, String message) {
        dismissProgress();
        progressDialog = ProgressDialog.show(this, title, message, false, false);
    }

    @Override
    protected void onReleaseView() {
    }

    // Reads the symbol from the outer pager's current item, which matches m_currentIndex after
    // onPageSelected.
    private void openOddLot() {
        SymbolInfo symbolInfo = m_symbolGroup.getItems().get(viewPager.getCurrentItem());
        Intent intent = new Intent(StockOverviewActivity.this, OddLotOverviewActivity.class);
        intent.putExtra("ServiceID", (byte) symbolInfo.getServiceId());
        intent.putExtra("SymbolID", symbolInfo.getSymbolId());
        intent.putExtra("SymbolName", m_newPagerAdapter.getCurrentTitle());
        startActivity(intent);
    }

    // Same extras as the menu_TA branch of onOptionsItemSelected, plus the category number and,
    // when the tab adapter reports a chart tag, a K-chart first indicator with that tag as the
    // second. Keep the two in step.
    private void openTa() {
        SymbolInfo symbolInfo = m_symbolGroup.getItems().get(viewPager.getCurrentItem());
        Intent intent = new Intent(StockOverviewActivity.this, TaActivity.class);
        intent.putExtra("ServiceID", (byte) symbolInfo.getServiceId());
        intent.putExtra("SymbolID", symbolInfo.getSymbolId());
        intent.putExtra("SymbolName", m_newPagerAdapter.getCurrentTitle());
        intent.putExtra("iCategoryNo", getCategoryNo(symbolInfo));

        String secondIdct = m_stockOverViewTabFragment.getChartTag();
        if (secondIdct!=null) {
            intent.putExtra("FirstIdctLayoutId", "TA_IDCT_K_CHART");
            intent.putExtra("SecondIdctLayoutId", secondIdct);
        }
        startActivity(intent);
    }

    // The warning update is posted rather than run directly, so it is handled after the current
    // refreshPages has set m_isQuotePage.
    private void sendPageChange(int serviceId) {
        Message msg = new Message();
        msg.what = MSG_PAGE_CHANGE;
        msg.arg1 = serviceId;
        messageHandler.sendMessage(msg);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            //nothing
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            //nothing
        }

        // On a swipe, the new symbol becomes current, the quote flag and menu are reset, and the
        // pages are rebuilt around the new index. Then the warning update is queued and the symbol
        // is recorded in history.
        @Override
        public void onPageSelected(final int page) {
            if (m_symbolGroup == null) {
                return;
            }
            SymbolInfo symbolInfo = m_symbolGroup.getItems().get(page);
            m_currentSymbolInfo = symbolInfo;
            m_currentIndex = page;
            m_isQuotePage = false;
            tv_TimeOut_Bottom.setVisibility(View.GONE);
            setMenuVisible(false);
            m_newPagerAdapter.refreshPages(page);
            sendPageChange(symbolInfo.getServiceId());
            addToHistory(symbolInfo);
        }
    };

    // Shows a blocking progress dialog and fills the payload from the portfolio config. A result
    // of 1 logs and closes the dialog. Results 0 and 2 send the payload, and 2 also shows a
    // symbol-error dialog; showCloudResult, reached through onCloudPortfolioItem or onClear, later
    // closes the progress dialog.
    private void commitCloudPortfolio() {
        showProgress(this.getString(R.string.mbkapp_string_view_main_menu_portfolio), this.getString(R.string.mbkapp_string_dialog_cloud_message_commit));

        UpdateRequestPayload payload = new UpdateRequestPayload();
        int portfolioType = ((PortfolioGroupProvider) (AppSettings.getInstance(this).getMainConfig())).fillCloudPortfolio(payload, false);
        if (portfolioType == 1) {
            Logger.info("RDTest", "失敗");
            dismissProgress();
        } else if (portfolioType == 0) {
            orderApi.receiveCloudPortfolio(payload);
        } else if (portfolioType == 2) {
            orderApi.receiveCloudPortfolio(payload);
            createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), getString(R.string.mbkapp_string_dialog_cloud_message_commit_SymbolError)).show();
        }
    }

    // Records the bottom tab index and logs an analytics event carrying that tab's title.
    final private ViewPager.OnPageChangeListener tabPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            //nothing
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            //nothing
        }

        @Override
        public void onPageSelected(int p) {
            m_nSelTabIndex = p;
            String title = String.valueOf(m_stockOverViewTabFragment.getPageTitle(p));
            Analytics.logEvent(StockOverviewActivity.this, AppSettings.getInstance(StockOverviewActivity.this).getAnalyticsId(), StockOverviewActivity.this.getString(R.string.mbroker_app_name), "個股檢視", title);
        }
    };

    // Returns -2 when there is no symbol, no quote manager, or no loaded quote, and refreshPages
    // treats -2 as "not ready". A loaded quote without item 50 gives -1; otherwise the stored
    // value is cast to int. The result is also passed to TaActivity as iCategoryNo.
    private int getCategoryNo(SymbolInfo info) {
        if (info == null || quoteManager == null) {
            return -2;
        }
        SymbolQuote symbolQuote = quoteManager.getSymbolQuote((byte) info.getServiceId(), info.getSymbolId());
        if (symbolQuote == null || !symbolQuote.isLoaded()) {
            return -2;
        }
        // item 50 holds the category number
        if (symbolQuote.hasValue(50)) {
            return (int) symbolQuote.getValue(50);
        } else {
            return -1;
        }
    }

    // Tutorial pages and their image ids, filled by showIntroduction and setupIntroViews.
    private ArrayList<MBkIntroductionView> introViews = new ArrayList<MBkIntroductionView>();
    private int[] introImageIds = new int[]{};

    private MBkIntroductionViewPager introPager = null;

    // Builds one intro view per image, each capturing its own index. With three images, the
    // buttons on pages 0 and 1 move to the next page, while page 2 shows an OK button that hides
    // the pager.
    private void setupIntroViews() {
        introViews.clear();
        for (int i = 0; i < introImageIds.length; i++) {
            final int index = i;
            MBkIntroductionView.IntroductionConfig config = new MBkIntroductionView.IntroductionConfig() {

                @Override
                public Boolean isButtonVisible() {
                    return true;
                }

                @Override
                public Boolean isOkButton() {
                    if (index < introImageIds.length - 1) {
                        return false;
                    } else {
                        return true;
                    }
                }

                @Override
                public int getBackgroundRes() {
                    return introImageIds[index];
                }

                @Override
                public int getBottomMargin() {
                    return 100;
                }
            };

            MBkIntroductionView.OnIntroButtonClickListener onIntroButtonClickListener = new MBkIntroductionView.OnIntroButtonClickListener() {
                @Override
                public void onButtonClick(int buttonId) {
                    if (index < introImageIds.length - 1) {
                        introPager.setCurrentPage(index + 1);
                    } else {
                        introPager.setVisibility(View.GONE);
                    }
                }
            };

            MBkIntroductionView introView = new MBkIntroductionView(this);
            introView.bind(config, onIntroButtonClickListener);
            introView.refresh();
            introViews.add(introView);
        }

        MBkIntroductionViewPager.PagerData data = new MBkIntroductionViewPager.PagerData() {

            @Override
            public ArrayList<MBkIntroductionView> getPages() {
                return introViews;
            }

            @Override
            public IntroductionStyle getStyle() {
                IntroductionStyle style = new IntroductionStyle();
                style.setIndicatorVisible(true);
                style.setBottomMargin(30);
                return style;
            }
        };
        introPager.setData(data);
    }

    // Looks the pager up on each call. If the popup was already shown for strPageId, the pager is
    // hidden; otherwise the flag is stored and the pages are built and shown.
    protected void showIntroduction(boolean bShow, String strPageId, int[] imageIds) {
        introPager = (MBkIntroductionViewPager) findViewById(R.id.MBkIntroductionViewPager);
        if (markPopupShown(strPageId)) {
            introPager.setVisibility(View.GONE);
            return;
        } else {
            introPager.setVisibility(View.VISIBLE);
            introImageIds = imageIds;
            setupIntroViews();
        }
    }

    // Returns the stored flag as it was before this call and sets it to true when it was false.
    // The first call for an id returns false and later calls return true. commit writes to disk
    // synchronously.
    private boolean markPopupShown(String popupId) {
        String FILE_POPUP = "POPUP";
        SharedPreferences prefs = getSharedPreferences(FILE_POPUP, Context.MODE_PRIVATE);

        if (prefs == null)
            return false;

        boolean bPopup = prefs.getBoolean(popupId, false);

        if (!bPopup) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(popupId, true);
            editor.commit();
        }
        return bPopup;
    }

    @Override
    public boolean isHighlighted() {
        return false;
    }

    public boolean isReorderable() {
        return true;
    }

    @Override
    protected void closeActivity() {
    }

    // Timeout shows the timeout text and then falls through to hide the warning. Content-ready
    // rebuilds the pages and returns without touching the warning, which refreshPages sets itself.
    // Page-change sets the warning only on a quote page and otherwise hides it. Unknown codes
    // return false so the caller can handle them.
    @Override
    protected boolean handleCustomMessage(Message msg) {
        switch (msg.what) {
            case MSG_STOCK_TIME_OUT:
                progressBar_Bottom.setVisibility(View.INVISIBLE);
                tv_TimeOut_Bottom.setVisibility(View.VISIBLE);
                break;
            case MSG_CONTENT_READY:
                m_newPagerAdapter.refreshPages(m_currentIndex);
                return true;
            case MSG_PAGE_CHANGE:
                if (true == m_isQuotePage) {
                    switch (msg.arg1) {
                        case 21:
                            tv_warning.setVisibility(View.VISIBLE);
                            tv_warning.setText(R.string.mbkapp_string_activity_quote_warning_US);
                            break;
                        case 31:
                            tv_warning.setVisibility(View.VISIBLE);
                            tv_warning.setText(R.string.mbkapp_string_activity_quote_warning_US_Delay);
                            break;
                        case 22:
                        case 15:
                            tv_warning.setVisibility(View.VISIBLE);
                            tv_warning.setText(R.string.mbkapp_string_activity_quote_warning_HK);
                            break;
                        default:
                            tv_warning.setVisibility(View.GONE);
                    }
                    return true;
                }
                break;
            default:
                return false;
        }
        tv_warning.setVisibility(View.GONE);
        return true;
    }

    @Override
    protected void initData() {
        searchView.setSelectionListener(searchListener);
        // Removing before adding keeps one pager listener even if initData runs more than once.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        m_pageSlidingTabStrip.setOnPageChangeListener(tabPageListener);

        bottomMenu.setOnSquareMenuClickListener(bottomMenuListener);
        quotePopupView.setListener(quotePopupListener);
    }

    @Override
    protected void initFragments(final FragmentManager fm) {
        bindView2(searchView);
    }

    // The pager adapter is created once per activity instance. Before that, every fragment already
    // held by the fragment manager, such as ones restored after recreation, is removed so no stale
    // page stays attached. The search view is recreated on each call.
    @Override
    protected void initViews() {
        super.initViews();

        viewPager = (ViewPager) findViewById(R.id.viewPager_Stock);

        if (m_newPagerAdapter == null) {
            // remove previous fragments
            getSupportFragmentManager().getFragments();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f != null) {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.remove(f);
                    trans.commit();
                }
            }

            m_newPagerAdapter = new StockPagerAdapter(getSupportFragmentManager());
        }
        searchView = new StockOverviewSearchView(this);
        viewPager.setAdapter(m_newPagerAdapter);

        m_lockSpViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        m_pageSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        progressBar_Bottom = (ProgressBar) findViewById(R.id.progressBar_Bottom);
        tv_TimeOut_Bottom = (TextView) findViewById(R.id.tv_TimeOut_Bottom);
        tv_warning = (TextView) findViewById(R.id.tv_warning);
        bottomMenu = (SquareMenu) findViewById(R.id.squareMenu);
        quotePopupView = (SelectQuotePopupView) findViewById(R.id.spvSelectQuote);

        // Tabs are inflated from the given layout, with the label going into its textView.
        m_pageSlidingTabStrip.setTabViewIds(R.layout.garvario_layout_stock_bottom_slide_tab_bar, R.id.textView);
        setupBottomMenu(bottomMenu);
    }

    // The bottom tab adapter is created once and reused on later refreshes, while initFromIntent
    // runs every time. The signature check uses the service of whichever symbol is current
    // afterwards.
    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
        if (m_stockOverViewTabFragment == null) { // 只有第一次要, 其他狀況後的刷新不需要
            m_stockOverViewTabFragment = new StockOverviewAdapter(getSupportFragmentManager(), m_lockSpViewPager, m_pageSlidingTabStrip);
        }
        initFromIntent();
        if (m_currentSymbolInfo != null) {
            checkSignatureRequired((byte) m_currentSymbolInfo.getServiceId());
        }
    }

    // Orders against the current group item using the quote service and API supplied by the
    // calling page.
    @Override
    public void onPriceSelected(final int category, final String symbolId, final T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnType, QuoteService quoteService, OrderApi api) {
        if (m_symbolGroup == null) {
            return;
        }

        ArrayList<SymbolInfo> items = m_symbolGroup.getItems();
        if (items == null) {
            return;
        }
        SymbolInfo symbolInfo = items.get(m_currentIndex);
        new OrderChecker(this, quoteService, api).placeOrderByQuote((byte) symbolInfo.getServiceId(), symbolInfo.getSymbolId(), symbolInfo.getSymbolName(), category, symbolId, columnType);
    }

    // Returns the current group item as a SymbolObj, or null when there is no group, no item list,
    // or the index is past the end.
    @Override
    public SymbolObj getSymbol() {
        if (m_symbolGroup == null) {
            return null;
        }
        ArrayList<SymbolInfo> items = m_symbolGroup.getItems();
        if (items == null) {
            return null;
        }
        if (m_currentIndex < items.size()) {
            return items.get(m_currentIndex).toSymbolObj();
        }
        return null;
    }

    /** The tick and bid/ask pages ask for the symbol under this name. */
    @Override
    public SymbolObj getSymbol2() {
        return getSymbol();
    }

    @Override
    public void setPagingEnabled(boolean enable) {
        m_lockSpViewPager.setPagingEnabled(enable);
    }

    // Fixed marker settings used by the chart pages.
    @Override
    public ChartRenderer.MarkerConfig getChartConfig() {
        return new ChartRenderer.MarkerConfig(0, 3, 0, 255);
    }

    @Override
    public OrderServiceBinder getOrderService() {
        return createOrderService();
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public IdctLayout getFirstIndicatorConfig() {
        return new IdctLayout("TA_IDCT_K_CHART", 2);
    }

    @Override
    public IdctLayout getSecondIndicatorConfig() {
        return new IdctLayout("TA_IDCT_VOL_CHART", 1);
    }

    @Override
    public void onRefreshRequested() {
        m_stockOverViewTabFragment.refreshTrendPages();
    }

    // Prefers the live quote's item-47 text and falls back to the stored symbol name when it is
    // empty or there is no quote. For example, a stored name "X" with an empty quote text returns
    // "X".
    @Override
    public String getMarket() {
        if (m_symbolGroup == null) {
            return "";
        }
        ArrayList<SymbolInfo> items = m_symbolGroup.getItems();
        String name = "";
        if (items == null) {
            return name;
        }
        int page = m_currentIndex;

        SymbolInfo symbolInfo = items.get(page);
        SymbolQuote symbolQuote = quoteManager.getSymbolQuote((byte) symbolInfo.getServiceId(), (symbolInfo.getSymbolId()));
        if (symbolQuote != null) {
            name = symbolQuote.getItemText(47);
        }

        if (TextUtils.isEmpty(name)) {
            name = items.get(page).getSymbolName();
        }
        return name;
    }

    public boolean isTabEnabled() {
        return false;
    }

    @Override
    public void onPageSelected(int page) {
        m_currentPageType = page;
    }

    // Returns the value last given to onPageSelected(int), not a count of pages.
    @Override
    public int getPageCount() {
        return m_currentPageType;
    }

    // The current item's service id as a byte, or 0 when no current item can be read.
    @Override
    public byte getSymbolType() {
        if (m_symbolGroup == null) {
            return 0;
        }
        ArrayList<SymbolInfo> items = m_symbolGroup.getItems();
        if (items == null) {
            return 0;
        }
        if (m_currentIndex < items.size()) {
            return (byte) items.get(m_currentIndex).getServiceId();
        }
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_stock_overview;
    }

    @Override
    public void setRefreshing(boolean refreshing) {}
    public void orderPreview() {}
    @Override
    public void placeOrderForSymbol(SymbolObj symbol, int clickType, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnType, QuoteService quoteService, OrderApi api, String text) {}
    @Override
    public boolean isAutoRefresh() {return false;}
    @Override
    public int getMaxTicks() {return 0;}
    @Override
    public String getSymbolCode() {
        if (m_symbolGroup == null) {
            return "";
        }
        ArrayList<SymbolInfo> items = m_symbolGroup.getItems();
        if (items != null) {
            return items.get(m_currentIndex).getSymbolId();
        }
        return "";
    }
    // Maps tab type codes 0 to 8 to their labels; any other code, such as 101 or -1, gets the
    // default label.
    @Override
    public String getTitle(int tabType) {
        switch (tabType) {
            case 0:
                return "分時";
            case 1:
                return "日";
            case 2:
                return "週";
            case 3:
                return "月";
            case 4:
                return "30分鐘";
            case 5:
                return "5分鐘";
            case 6:
                return "15分鐘";
            case 7:
                return "60分鐘";
            case 8:
                return "1分鐘";
            default:
                return "未定義";
        }
    }
    // Only click types 1, 2, 6 and 7 lead to an order check on the current symbol; all other click
    // types do nothing.
    @Override
    public void placeOrder(int clickType, int orderValue, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnType, QuoteService quoteService, OrderApi api) {
        if (clickType == 1 || clickType == 2 || clickType == 6 || clickType == 7) {
            if (m_symbolGroup == null) {
                return;
            }
            ArrayList<SymbolInfo> items = m_symbolGroup.getItems();
            if (items != null) {
                SymbolInfo symbolInfo = items.get(m_currentIndex);
                new OrderChecker(this, quoteService, api).checkOrder((byte) symbolInfo.getServiceId(), symbolInfo.getSymbolId(), symbolInfo.getSymbolName(), orderValue, columnType);
            }
        }
    }
    @Override
    public void setOrderPrice(double price, String text) {}
    @Override
    public void setOrderPrice(double price) { }
    // Kinds 12 and 29 save the given symbols under a named portfolio and open a new instance with
    // entry point 10. That entry point loads the default group when none is set. Other kinds do
    // nothing.
    @Override
    public void onWarrantSelected(int kind, int serviceId, String symbolId, String strategy, ArrayList<SymbolObj> warrantList) {
        String portfolioName = null;
        int entryPoint = 10;
        switch (kind) {
            case 12:
                portfolioName = "上下游";
                break;
            case 29:
                portfolioName = "權證";
                break;
            default:
                entryPoint = 0;
                break;
        }
        if (portfolioName != null) {
            PortfolioGroupProvider groupProvider = (PortfolioGroupProvider) (AppSettings.getInstance(this).getMainConfig());
            groupProvider.saveRelatedSymbols(portfolioName, warrantList);

            Intent intent = new Intent(StockOverviewActivity.this, StockOverviewActivity.class);
            intent.putExtra("啟始進入點", entryPoint);
            intent.putExtra("當前商品ServiceID", serviceId);
            intent.putExtra("當前商品SymbolID", symbolId);
            startActivity(intent);
        }
    }
    @Override
    public boolean isStocked() {return AppSettings.getInstance(this).isStockedAccount();}
    @Override
    public boolean isTradable() {return false;}

    // The four palette getters return shared static arrays from TextureTendencyFragment directly,
    // so a caller that changes an element changes it for all users.
    @Override
    public int[] getMargins() {
        return TextureTendencyFragment.LIMIT_PALETTE;
    }

    @Override
    public int[] getSizes() {
        return TextureTendencyFragment.INDEX_PALETTE;
    }

    @Override
    public int[] getColors() {
        return TextureTendencyFragment.DEFAULT_PALETTE;
    }

    @Override
    public int[] getPadding() {
        return TextureTendencyFragment.VOLUME_PALETTE;
    }

    @Override
    public ArrayList<Integer> getPageIds() {
        return getTabTypeIds();
    }

    // Min and max are both 11, so chart time text keeps one fixed size.
    @Override
    public TendencyFragment.TextSizes getTimeRange() {
        TendencyFragment.TextSizes textSizes = new TendencyFragment.TextSizes();
        textSizes.minTextSize = 11.0;
        textSizes.maxTextSize = 11.0;
        return textSizes;
    }

    @Override
    public boolean isCompact() {
        return true;
    }

    @Override
    public int getMode() {
        return AppSettings.getInstance(this).getSectionMode();
    }

    @Override
    public void setTickVisible(boolean visible) {
        AppSettings.getInstance(this).setTickVisible(visible);
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public boolean isDarkMode() {
        return true;
    }

    @Override
    public boolean isSorted() { return true; }

    // Toggles the persisted section mode that getMode reads, then redraws the trend pages so they
    // use it.
    @Override
    public void onSectionClick() {
        AppSettings.getInstance(this).toggleSectionMode();
        m_stockOverViewTabFragment.refreshTrendPages();
    }

    // False only when the current item is service 16 with symbol id "#026"; true in every other
    // case, including when the group has no item list.
    @Override
    public boolean isAlternateIndex() {
        if (m_symbolGroup == null) {
            return false;
        }
        ArrayList<SymbolInfo> items = m_symbolGroup.getItems();
        if (items != null) {
            SymbolInfo symbolInfo = items.get(m_currentIndex);
            if (16 == symbolInfo.getServiceId() && symbolInfo.getSymbolId().equals("#026")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCloudPortfolioItem(CloudPortfolioUpdateResBase item) {
        showCloudResult((CommitResponse) item);
    }

    @Override
    protected void onNotifyTypeClicked(int nType) {
        updateAlertIcon();
    }

    // Reads the item at m_currentIndex; with no group loaded, alerts are not allowed.
    private boolean isAlertAllowed() {
        if (m_symbolGroup != null) {
            SymbolInfo symbolInfo = m_symbolGroup.getItems().get(m_currentIndex);

            int serviceId = symbolInfo.getServiceId();
            // Alerts are allowed for service 16 symbols that are not "#" index codes, and for
            // service 122.
            if ((16 == serviceId && AbkFacade.isSpecialCode((byte) serviceId, symbolInfo.getSymbolId()) == false) || (122 == serviceId)) {
                return true;
            }
        }
        return false;
    }

    // Shows or hides the quote menu items. The TA item is always hidden, and the add-alert item
    // needs isAlertAllowed as well. Group 9999 is rebuilt with item ids equal to tab indexes (0,
    // 1, 2 for three tabs), and onOptionsItemSelected passes such an id straight to
    // m_lockSpViewPager.setCurrentItem.
    private void setMenuVisible(boolean set) {
        if (m_menu == null) {
            return;
        }
        m_menu.findItem(R.id.menu_Add_PortfolioQuote).setVisible(set);
        m_menu.findItem(R.id.menu_TA).setVisible(false);
        m_menu.findItem(R.id.menu_Add_alertsymbol).setVisible(set && isAlertAllowed());

        // add StockOverview subMenu items
        m_menu.removeGroup(9999);
        if (m_stockOverViewTabFragment == null) {
            return;
        }

        if (m_stockOverViewTabFragment.getPageCache() == null) {
            return;
        }
        for (int i = 0; i < m_stockOverViewTabFragment.getPageTypes().size(); i++) {
            m_menu.add(9999, i, 0, m_stockOverViewTabFragment.getPageCache().get(m_stockOverViewTabFragment.getPageTypes().get(i)).title);
        }
        m_menu.setGroupVisible(9999, set);
    }

    @Override
    public boolean isSortTipEnabled() {
        return m_stockOverViewTabFragment.isWarrantSelected();
    }

    @Override
    public SharedPreferences getPreferences() {
        return AppSettings.getInstance(this).getPreferences();
    }

    // Share helper with the app watermark drawable and the user's watermark setting.
    @Override
    public ShareImageHelper getTickTable() {
        return new ShareImageHelper(false, R.drawable.mbkapp_icon_watermark, .5D, AppSettings.getInstance(this).getWatermark());
    }

    // Fixed tab style for the quote page view: grey left inset, black right inset.
    @Override
    public QuotePageViewFragment.PageStyle getPageStyle() {
        QuotePageViewFragment.PageStyle pageStyle = new QuotePageViewFragment.PageStyle();
        pageStyle.tabHeight = 25;
        pageStyle.leftInset = Color.rgb(99, 99, 99);
        pageStyle.rightInset = Color.BLACK;
        pageStyle.selectedIndex = 35;
        pageStyle.textSize = 10.0D;
        return pageStyle;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isPageVisible() {
        return false;
    }

    // Expects a current symbol to be set; it reads m_currentSymbolInfo without a null check.
    @Override
    protected SymbolObj getCurrentSymbol() {
        return new SymbolObj(m_currentSymbolInfo.getSymbolId(), m_currentSymbolInfo.getSymbolName(), (byte) m_currentSymbolInfo.getServiceId());
    }

    // live quote of the current symbol, or null before one is selected or loaded
    private SymbolQuote getCurrentQuote() {
        if (m_currentSymbolInfo == null || quoteManager == null) {
            return null;
        }
        return quoteManager.getSymbolQuote((byte) m_currentSymbolInfo.getServiceId(), m_currentSymbolInfo.getSymbolId());
    }

    // True only when the current symbol's quote exists and has loaded.
    @Override
    public boolean isRealtime() {
        SymbolQuote quote = getCurrentQuote();
        return quote != null && quote.isLoaded();
    }

    @Override
    public boolean isExtendedMode() {
        SymbolQuote quote = getCurrentQuote();
        return quote != null && quote.isExtended();
    }

    // The overview always shows the top row of its tick page.
    @Override
    public boolean isHidden() {
        return false;
    }

    // Puts the picked symbol first in the browse record and opens a new instance with entry point
    // 8. That entry point loads this same browse record.
    @Override
    public void onSymbolSelected(byte serviceId, String symbolId, String symbolName) {
        RecordGroup historyGroup = AppSettings.getInstance(StockOverviewActivity.this).getMainConfig().getBrowseRecord();
        historyGroup.addFirstItem(new SymbolInfo(serviceId, symbolId, symbolName));
        AppSettings.getInstance(StockOverviewActivity.this).getMainConfig().saveBrowseRecord(historyGroup);
        Intent intent = new Intent(StockOverviewActivity.this, StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 8);
        intent.putExtra("當前商品ServiceID", (int) serviceId);
        intent.putExtra("當前商品SymbolID", symbolId);
        startActivity(intent);
    }

    public boolean isStockedEnabled() {
        return true;
    }

    // Passing null makes showCloudResult show the commit-timeout warning.
    @Override
    public void onClear() {
        showCloudResult(null);
    }

    @Override
    protected void onQuoteRefresh() {
        super.onQuoteRefresh();
    }

    @Override
    protected void onAllActivitiesClosed() {
        super.onAllActivitiesClosed();
    }

    // Drops all pending messages of the three kinds so no late refresh or visibility change runs
    // after the session is cleared.
    @Override
    protected void clearSessionState() {
        messageHandler.removeMessages(MSG_STOCK_TIME_OUT);
        messageHandler.removeMessages(MSG_CONTENT_READY);
        messageHandler.removeMessages(MSG_PAGE_CHANGE);
    }

    // Moves the symbol to the front of the browse record, removing an older copy and, when isFull
    // reports true, the last entry. For example, [A, B, C] plus B gives [B, A, C], and a full [A,
    // B, C] plus D gives [D, A, B]. The result is saved at once.
    public void addToHistory(SymbolInfo symbolInfo) {
        if (symbolInfo == null) {
            Logger.debug("RDLOG", "[StockOverViewActivity][addInToHistory]GroupItem = null");
        }
        RecordGroup historyGroup = AppSettings.getInstance(this).getMainConfig().getBrowseRecord();
        if (historyGroup.containsItem(symbolInfo)) {
            historyGroup.removeItem(symbolInfo);
        }
        if (historyGroup.isFull()) {
            historyGroup.removeLastItem();
        }
        historyGroup.addFirstItem(symbolInfo);
        AppSettings.getInstance(this).getMainConfig().saveBrowseRecord(historyGroup);
    }

    // copies the group without items of service 99
    private RecordGroup copyVisibleGroup(RecordGroup group) {
        // The copy keeps the source group's index, name and type, so it can stand in for the
        // portfolio group.
        RecordGroup visibleGroup = new RecordGroup(group.getIndex(), group.getName(), group.getType());
        for (SymbolInfo item : group.getItems()) {
            if (item.getServiceId() != 99) {
                visibleGroup.addItem(item);
            }
        }
        return visibleGroup;
    }

    // The menu may be created after refreshPages has already run, so the quote items are shown
    // again here when m_isQuotePage is set.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.garvario_menu_activity_stock_overview, menu);
        m_menu = menu;
        updateAlertIcon();
        setMenuVisible(false);

        if (m_isQuotePage) {
            setMenuVisible(true);
        }
        return true;
    }

    // Checked icon when the symbol has price alerts or is in the news symbol list, otherwise the
    // empty icon. When no group is loaded yet it first tries loadGroupFromIntent, which also adds
    // placeholders through initPages.
    private void updateAlertIcon() {
        if (m_menu == null) {
            return;
        }

        if (m_symbolGroup == null) {
            loadGroupFromIntent();
        }

        if (m_symbolGroup == null || m_symbolGroup.getItems().isEmpty()) {
            return;
        }

        SymbolInfo symbolInfo = m_symbolGroup.getItems().get(viewPager.getCurrentItem());
        ArrayList<PriceAlert> currentAlerts = AppSettings.getInstance(this).getSettings().getAlertStore().getAlerts((byte) symbolInfo.getServiceId(), symbolInfo.getSymbolId());
        ArrayList<SymbolObj> portfolioSymbols = AppSettings.getInstance(this).getMainConfig().getNewsSymbols();
        int alertIconType;
        if (false == currentAlerts.isEmpty() || portfolioSymbols.contains(symbolInfo.toSymbolObj())) {
            alertIconType = R.drawable.mbkui_icon_action_bar_alert_checked;
        } else {
            alertIconType = R.drawable.mbkui_icon_action_bar_no_alert;
        }
        m_menu.findItem(R.id.menu_Add_alertsymbol).setIcon(alertIconType);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Attaches the search view as the search item's action view each time the menu is
        // prepared.
        final MenuItem searchMenuItem = menu.findItem(R.id.menu_Search).setActionView(searchView);
        searchView.setSearchMenuItem(searchMenuItem);
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when opening the alert screen, so the icon is refreshed
        // when it returns.
        if (requestCode == 1) {
            updateAlertIcon();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_TA) {
            SymbolInfo symbolInfo = m_symbolGroup.getItems().get(viewPager.getCurrentItem());

            Intent intent = new Intent(StockOverviewActivity.this, TaActivity.class);
            intent.putExtra("ServiceID", (byte) symbolInfo.getServiceId());
            intent.putExtra("SymbolID", symbolInfo.getSymbolId());
            intent.putExtra("SymbolName", m_newPagerAdapter.getCurrentTitle());
            intent.putExtra("iCategoryNo", getCategoryNo(symbolInfo));

            String secondIdct = m_stockOverViewTabFragment.getChartTag();
            if (secondIdct!=null) {
                intent.putExtra("FirstIdctLayoutId", "TA_IDCT_K_CHART");
                intent.putExtra("SecondIdctLayoutId", secondIdct);
            }
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.menu_Add_PortfolioQuote) {
            SymbolInfo symbolInfo = m_symbolGroup.getItems().get(viewPager.getCurrentItem());

            AddStockDialog addStockDialog = new AddStockDialog(this, (byte) symbolInfo.getServiceId(), symbolInfo.getSymbolId(), m_newPagerAdapter.getCurrentTitle(), new AddStockDialog.AddStockListener() {
                @Override
                public void onConfirm() {
                    // The portfolio is committed to the cloud only when needsOnboarding returns
                    // true.
                    if (AppSettings.getInstance(StockOverviewActivity.this).needsOnboarding(StockOverviewActivity.this)) {
                        commitCloudPortfolio();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            // Preselects the portfolio group this screen was opened from, when one is known.
            if (m_nGroupIndex >= 0) {
                addStockDialog.onGroupSelected(m_nGroupIndex);
            }
            addStockDialog.show();
            return true;
        }
        if (android.R.id.home == item.getItemId()) {
            return super.onOptionsItemSelected(item);
        }
        if (R.id.menu_Search == item.getItemId()) {
            return super.onOptionsItemSelected(item);
        }
        if (R.id.menu_Add_alertsymbol == item.getItemId()) {
            if (m_symbolGroup != null) {
                SymbolInfo symbolInfo = m_symbolGroup.getItems().get(viewPager.getCurrentItem());

                Intent intent = new Intent(StockOverviewActivity.this, AlertAddActivity.class);
                intent.putExtra("ServiceID", (byte) symbolInfo.getServiceId());
                intent.putExtra("SymbolID", symbolInfo.getSymbolId());
                intent.putExtra("SymbolName", m_newPagerAdapter.getCurrentTitle());
                startActivityForResult(intent, 1);
            }
            return true;
        }
        // Any other item, including the group-9999 tab entries, is treated as a tab index for the
        // bottom pager.
        m_lockSpViewPager.setCurrentItem(item.getItemId());
        return super.onOptionsItemSelected(item);
    }
}
