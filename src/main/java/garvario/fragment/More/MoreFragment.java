/*
 * Builds the More screen: a set of menu rows, a horizontal strip of app shortcuts and a one-item
 * banner. onAttach takes the host callbacks from the parent fragment or the hosting context,
 * whichever implements ServiceProvider and Navigator. menuClickListener routes each tap to
 * Navigator.openScreen, trackEvent or openUrl by matching the tapped view's id. bannerDataSource
 * hands BannerView the list built in bindViews and the static interval, and banner taps bypass the
 * Navigator and go to launchUrl. The banner is rebuilt on every onStart, and its auto-scroll is
 * started in onInitView and stopped in onReleaseView.
 */
package garvario.fragment.More;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;

import garvario.ui.dialog.WarnDialogFragment;

import app.account.AppSettings;
import app.layout.ScreenScaler;

import util.log.Logger;

import common.web.ServiceUrls;

import java.util.ArrayList;

import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;

public class MoreFragment extends BaseFragment {

    /**
     * Supplies the OrderServiceBinder returned by createOrderService; it is taken from the host in
     * onAttach.
     */
    public interface ServiceProvider {
        OrderServiceBinder getService();
    }

    /**
     * Host-side actions for menu taps: opening a URL, recording an event by id, or switching to a
     * screen by id.
     */
    public interface Navigator {
        void openUrl(String url);
        void trackEvent(int eventId);
        void openScreen(int screenId);
    }

    private ServiceProvider serviceProvider = null;
    private Navigator listener = null;

    private BannerView bannerView = null;
    private ArrayList<BannerItem> bannerItems = null;
    /**
     * Banner interval in seconds, shared by every instance because it is static, and read through
     * bannerDataSource.getIntervalSeconds.
     */
    private static int bannerInterval = 3;

    private LinearLayout msgCenterLayout = null;
    private LinearLayout supAppLayout = null;
    private LinearLayout settingsLayout = null;
    private LinearLayout stockPickLayout = null;
    private LinearLayout electronicStatementLayout = null;
    private LinearLayout signOnlineLayout = null;
    private LinearLayout stockLoanLayout = null;
    private LinearLayout eserviceLayout = null;
    private LinearLayout quotaLayout = null;
    private LinearLayout app1Layout = null;
    private LinearLayout app2Layout = null;
    private LinearLayout app3Layout = null;
    private LinearLayout app4Layout = null;

    /**
     * Returns the fields themselves, so BannerView sees bannerItems as it stands when showBanner
     * runs; while the list is null, the banner builds no pages.
     */
    private BannerView.BannerDataSource bannerDataSource = new BannerView.BannerDataSource() {

        @Override
        public ArrayList<BannerItem> getItems() {
            return bannerItems;
        }

        @Override
        public int getIntervalSeconds() {
            return bannerInterval;
        }
    };

    /**
     * Banner taps go straight to launchUrl rather than through the Navigator.
     */
    private BannerView.BannerClickListener bannerClickListener = new BannerView.BannerClickListener() {
        @Override
        public void onBannerClick(String url) {
            launchUrl(url);
        }
    };

    /**
     * Opens the URL with an ACTION_VIEW intent. A null or empty URL is ignored, and any exception
     * from parsing or starting the activity, such as no app handling the intent, is logged and not
     * rethrown.
     */
    private void launchUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                Logger.d("RDLog", e);
            }
        }
    }

    /**
     * Compares the tapped view's id with each row's id in turn, and the first match wins. A
     * Navigator must be attached, and every layout field bound by bindViews, before any tap
     * reaches here.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Message center, support, online signing and stock picking open screens by fixed
            // integer ids, and settings records an event id. Quota and statement URLs depend on
            // the AppSettings ready flag, while stock loan and e-service open fixed URLs.
            if (msgCenterLayout.getId() == id)
                listener.openScreen(5377);
            else if (supAppLayout.getId() == id)
                listener.openScreen(4613);
            else if (settingsLayout.getId() == id)
                listener.trackEvent(5380);
            else if (quotaLayout.getId() == id)
                listener.openUrl(ServiceUrls.getQuotaUrl(AppSettings.getInstance2(getContext()).isReady()));
            else if (electronicStatementLayout.getId() == id)
                listener.openUrl(ServiceUrls.getStatementUrl(AppSettings.getInstance2(getContext()).isReady()));
            else if (signOnlineLayout.getId() == id)
                listener.openScreen(4865);
            else if (stockLoanLayout.getId() == id)
                listener.openUrl("https://service-links.example/jo9Y");
            else if (eserviceLayout.getId() == id)
                listener.openUrl("https://service-links.example/iCSo");
            else if (stockPickLayout.getId() == id)
                listener.openScreen(4866);
            else if (app1Layout.getId() == id) {
                // The first shortcut asks for confirmation first. No does nothing, and Yes opens
                // one of two fixed URLs, chosen by the same AppSettings ready flag used for quota
                // and statements.
                final WarnDialogFragment warnDialogFragment = WarnDialogFragment.newInstance(new WarnDialogFragment.WarnFragmentListener() {
                    @Override
                    public void onNoClicked() {
                    }

                    @Override
                    public void onYesClicked() {
                        if (AppSettings.getInstance2(getContext()).isReady())
                            listener.openUrl("https://service-links.example/sqjU");
                        else
                            listener.openUrl("https://service-links.example/zWux");
                    }
                });
                warnDialogFragment.setDialogTitle(getString(R.string.mbroker_app_name));
                warnDialogFragment.setContent("您即將離開[樹精靈]，是否確定前往[智能客服阿發]");
                warnDialogFragment.setYesButtonText(getString(R.string.mbkui_string_confirm));
                warnDialogFragment.setNoButtonText(getString(R.string.mbkui_string_cancel));
                // showNow adds the dialog at once, using the instance's toString as its fragment
                // tag.
                warnDialogFragment.showNow(getParentFragmentManager(), warnDialogFragment.toString());
            } else if (app2Layout.getId() == id)
                listener.openUrl("com.example.eservice");
            else if (app3Layout.getId() == id)
                listener.openUrl("https://bank-links.example/aLEEJmTD");
            else if (app4Layout.getId() == id)
                listener.openUrl("com.example.filter");

        }
    };

    /**
     * Creates the banner list with a single item, one drawable and its landing URL. It runs from
     * bindViews, so the list is replaced whenever the view is rebuilt.
     */
    private void initBannerItems() {
        bannerItems = new ArrayList<>();
        bannerItems.add(new BannerItem(R.drawable.garvario_banner_one, "https://stockapp.example/Marketing/DCA/?utm_source=broker&utm_medium=Quickapp_more"));


    }

    /**
     * The parent fragment is checked first and the context second, so when both implement an
     * interface the context wins. Either field stays null if neither implements it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ServiceProvider)
            serviceProvider = (ServiceProvider) parentFragment;
        if (parentFragment instanceof Navigator)
            listener = (Navigator) parentFragment;
        if (context instanceof ServiceProvider)
            serviceProvider = (ServiceProvider) context;
        if (context instanceof Navigator)
            listener = (Navigator) context;
    }

    /**
     * Clears both host references so the fragment keeps nothing from the host after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        serviceProvider = null;
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Calls showBanner on every start, rebuilding pages and dots from bannerItems. bannerView must
     * already be bound by bindViews and given its data source by setupListeners.
     */
    @Override
    public void onStart() {
        super.onStart();
        bannerView.showBanner();
    }

    /**
     * Starts the auto-scroll chain; onReleaseView cancels the pending advance.
     */
    @Override
    protected void onInitView() {
        bannerView.startAutoScroll();
    }

    @Override
    protected void onReleaseView() {
        bannerView.stopAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Delegates to the host's ServiceProvider, which must have been found in onAttach.
     */
    @Override
    protected OrderServiceBinder createOrderService() {
        return serviceProvider.getService();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_more;
    }

    /**
     * Looks up each menu row, the banner and the four shortcuts by id, and builds the banner list.
     * The casts assume the layout defines these ids with these view types.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        msgCenterLayout = (LinearLayout) rootView.findViewById(R.id.llMsgCenter);
        supAppLayout = (LinearLayout) rootView.findViewById(R.id.llSupapp);
        settingsLayout = (LinearLayout) rootView.findViewById(R.id.llSettings);
        quotaLayout = (LinearLayout) rootView.findViewById(R.id.llQuota);
        signOnlineLayout = (LinearLayout) rootView.findViewById(R.id.llSignOnline);
        stockLoanLayout = (LinearLayout) rootView.findViewById(R.id.llStockLoan);
        stockPickLayout = (LinearLayout) rootView.findViewById(R.id.llStockPick);
        electronicStatementLayout = (LinearLayout) rootView.findViewById(R.id.llElectronicStatement);
        eserviceLayout = (LinearLayout) rootView.findViewById(R.id.llEservice);
        bannerView = (BannerView) rootView.findViewById(R.id.banner_bottom);
        initBannerItems();
        app1Layout = (LinearLayout) rootView.findViewById(R.id.llApp1);
        app2Layout = (LinearLayout) rootView.findViewById(R.id.llApp2);
        app3Layout = (LinearLayout) rootView.findViewById(R.id.llApp3);
        app4Layout = (LinearLayout) rootView.findViewById(R.id.llApp4);
    }

    @Override
    protected void setupFragments(FragmentManager fragmentManager, View rootView) {

    }

    /**
     * Gives the banner its data source and tap listener, then sends every menu row and app
     * shortcut through the single menuClickListener.
     */
    @Override
    protected void setupListeners(View rootView) {
        bannerView.bindDataSource(bannerDataSource, bannerClickListener);
        signOnlineLayout.setOnClickListener(menuClickListener);
        quotaLayout.setOnClickListener(menuClickListener);
        settingsLayout.setOnClickListener(menuClickListener);
        stockLoanLayout.setOnClickListener(menuClickListener);
        msgCenterLayout.setOnClickListener(menuClickListener);
        stockPickLayout.setOnClickListener(menuClickListener);
        electronicStatementLayout.setOnClickListener(menuClickListener);
        eserviceLayout.setOnClickListener(menuClickListener);
        supAppLayout.setOnClickListener(menuClickListener);
        app1Layout.setOnClickListener(menuClickListener);
        app2Layout.setOnClickListener(menuClickListener);
        app3Layout.setOnClickListener(menuClickListener);
        app4Layout.setOnClickListener(menuClickListener);
    }

    /**
     * Scales each menu row's container, icon and label, then the banner, and then the app strip's
     * title, scroll container, row and four shortcuts with their icons and labels.
     */
    @Override
    protected void bindPresenter(View rootView, ScreenScaler screenScaler) {
        screenScaler.scaleView(signOnlineLayout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivSignOnline));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvSignOnline));
        screenScaler.scaleView(msgCenterLayout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivMsgCenter));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvMsgCenter));
        screenScaler.scaleView(settingsLayout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivSettings));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvSettings));
        screenScaler.scaleView(stockLoanLayout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivStockLoan));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvStockLoan));
        screenScaler.scaleView(quotaLayout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivQuota));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvQuota));
        screenScaler.scaleView(stockPickLayout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivStockPick));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvStockPick));
        screenScaler.scaleView(electronicStatementLayout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivElectronicStatement));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvElectronicStatement));
        screenScaler.scaleView(eserviceLayout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivEservice));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvEservice));
        screenScaler.scaleView(supAppLayout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivSupapp));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvSupapp));
        screenScaler.scaleView(bannerView);
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvAppTitle));
        screenScaler.scaleView(rootView.findViewById(R.id.hsvApp));
        screenScaler.scaleView(rootView.findViewById(R.id.llApp));
        screenScaler.scaleView(app1Layout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivApp1));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvApp1));
        screenScaler.scaleView(app2Layout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivApp2));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvApp2));
        screenScaler.scaleView(app3Layout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivApp3));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvApp3));
        screenScaler.scaleView(app4Layout);
        screenScaler.scaleView(rootView.findViewById(R.id.ivApp4));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tvApp4));
    }
}
