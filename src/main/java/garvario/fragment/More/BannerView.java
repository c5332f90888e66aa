/*
 * Shows a swipeable, auto-advancing image banner with a row of indicator dots, filled from a
 * BannerDataSource and reporting taps to a BannerClickListener. bindDataSource must be called
 * before showBanner, which pulls the items and interval, builds one ImageView and one dot per
 * item, then attaches the adapter. Auto-scroll runs as a chain: a delayed AutoScrollTask advances
 * currentIndex, the handler moves the pager, and the pager entering its settling state posts the
 * next task. Dragging cancels the pending task, and onPageSelected keeps currentIndex and
 * selectedDot in step with the pager.
 */
package garvario.fragment.More;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.layout.ScreenScaler;
import jaltaNo.OrderServiceBinder;
import torbeVex.base.MBkUIOView;

import melreRen.tools.ImageUtil;

public class BannerView extends MBkUIOView {

    public interface BannerController {
    }

    public interface BannerDataSource {
        ArrayList<BannerItem> getItems();
        int getIntervalSeconds();
    }

    public interface BannerClickListener {
        void onBannerClick(String url);
    }

    /**
     * Seconds between automatic advances, replaced by the data source's value in populateBanner;
     * startAutoScroll multiplies it by 1000, so 3 gives a 3000 ms delay.
     */
    private int intervalSeconds = 3;
    /**
     * False from the start of a drag until the pager next settles; the idle-state wrap-around only
     * acts while it is false.
     */
    private boolean autoScrollEnabled = true;
    /**
     * Index of the page shown or about to be shown; written by onPageSelected and advanced by
     * AutoScrollTask.
     */
    private int currentIndex = 0;
    private ViewPager viewPager = null;
    private LinearLayout dotsContainer = null;
    private Button selectedDot = null;
    /**
     * One ImageView per page, in the same order as bannerItems up to the first item that could not
     * be built, so a page position also indexes bannerItems.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ArrayList<BannerItem> bannerItems = null;
    private BannerDataSource dataSource = null;
    private BannerClickListener clickListener = null;
    private BannerController fallbackController = new BannerController() {
    };
    private Context context = null;
    /**
     * Receives the message sent by AutoScrollTask and moves the pager to the already advanced
     * currentIndex on the handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentIndex);
        }
    };
    /**
     * Pages are the prebuilt imageViews, so instantiateItem and destroyItem only add them to and
     * remove them from the container, and getCount is simply their number.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = imageViews.get(position);
            // The tap looks up bannerItems by the same position, relying on imageViews and
            // bannerItems sharing indices.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BannerItem bannerItem = bannerItems.get(position);
                    if (clickListener != null) {
                        clickListener.onBannerClick(bannerItem.linkUrl);
                    }
                }
            });
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // A drag cancels the pending advance so no timed page change fires while the user
                // is dragging.
                case ViewPager.SCROLL_STATE_DRAGGING:
                    autoScrollEnabled = false;
                    stopAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // after a manual drag, wrap around from the last page to the first and back
                    int lastIndex = viewPager.getAdapter().getCount() - 1;
                    // Only when no settling has re-enabled auto-scroll since the drag: at the last
                    // page (index 2 of 3 pages) the pager jumps to 0, and at page 0 it jumps to
                    // the last page.
                    if (!autoScrollEnabled) {
                        if (lastIndex == currentIndex)
                            viewPager.setCurrentItem(0);
                        else if (currentIndex == 0)
                            viewPager.setCurrentItem(lastIndex);
                    }
                    break;
                // Settling follows both a released drag and a setCurrentItem move from the
                // handler, so this is where each next auto-advance gets scheduled.
                case ViewPager.SCROLL_STATE_SETTLING:
                    autoScrollEnabled = true;
                    startAutoScroll();
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the previously highlighted dot before highlighting the one at the new
            // position; this needs dotsContainer to hold a dot for every page.
            if (selectedDot != null)
                selectedDot.setBackgroundResource(R.drawable.garvario_banner_view_pager_dot_normal);
            Button selectedDot = (Button) dotsContainer.getChildAt(position);
            selectedDot.setBackgroundResource(R.drawable.garvario_banner_view_pager_dot_select);
            BannerView.this.selectedDot = selectedDot;
            BannerView.this.currentIndex = position;
        }
    };
    private Handler scrollHandler = new Handler();
    private AutoScrollTask autoScrollTask = new AutoScrollTask();

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    /**
     * Rebuilds pages and dots from the data source, and does nothing if none is bound. A null
     * item, or an item whose bitmap cannot be resolved, ends the build there, so later items get
     * no page or dot. count equals i for every item built, which gives each dot its page position.
     */
    private void populateBanner() {
        if (dataSource == null) return;
        intervalSeconds = dataSource.getIntervalSeconds();
        bannerItems = dataSource.getItems();
        imageViews.clear();
        dotsContainer.removeAllViews();
        // an item without an image resource reuses the previous bitmap
        Bitmap pagerImage = null;
        if (bannerItems != null) {
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            int count = 0;
            for (int i = 0; i < bannerItems.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(imageLayoutParams);
                BannerItem item = bannerItems.get(i);
                if (item == null) return;
                // Resource id 0 means the item has no image of its own, so the previous item's
                // bitmap is reused; a first item with id 0 leaves pagerImage null and ends the
                // build.
                if (item.imageResId != 0) {
                    pagerImage = ImageUtil.loadBigBitmap(context, item.imageResId);
                }
                if (pagerImage == null) return;
                imageView.setImageBitmap(pagerImage);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViews.add(imageView);
                setDotsView(count++);
            }
        }
    }

    /**
     * Adds one dot for a page, 6 by 6 scaled units, with a 7.5-unit left gap for every dot after
     * the first. The dot matching currentIndex gets the selected drawable and is remembered as
     * selectedDot; with currentIndex 0, the first dot is the selected one.
     */
    private void setDotsView(int position) {
        ScreenScaler screenScaler = ScreenScaler.getInstance(getContext());
        Button dotView = new Button(this.getContext());
        LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
                screenScaler.scaleWidth(6.0),
                screenScaler.scaleHeight(6.0));
        if (position != 0)
            dotLayoutParams.leftMargin = screenScaler.scaleWidth(7.5);
        dotView.setLayoutParams(dotLayoutParams);
        dotView.setBackgroundResource(position == currentIndex ? R.drawable.garvario_banner_view_pager_dot_select : R.drawable.garvario_banner_view_pager_dot_normal);
        dotsContainer.addView(dotView);
        if (position == currentIndex)
            selectedDot = (Button) dotsContainer.getChildAt(position);
    }

    /**
     * Removes every pending post, because each post uses the same autoScrollTask instance.
     */
    public void stopAutoScroll() {
        scrollHandler.removeCallbacks(autoScrollTask);
    }

    /**
     * Must follow bindDataSource. The adapter is set after the pages exist, so getCount reflects
     * the rebuilt list.
     */
    public void showBanner() {
        populateBanner();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Only stores the two callbacks; nothing is loaded until showBanner.
     */
    public BannerController bindDataSource(BannerDataSource dataSource, BannerClickListener clickListener) {
        this.dataSource = dataSource;
        this.clickListener = clickListener;
        return fallbackController;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.garvario_layout_banner;
    }

    @Override
    protected void inflateViews(LayoutInflater inflater) {
        viewPager = (ViewPager) findViewById(R.id.viewPager_banner);
        dotsContainer = (LinearLayout) findViewById(R.id.llDot);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Registers the listener that keeps the dots, currentIndex and the auto-scroll chain in
        // step with the pager.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ScreenScaler screenScaler) {
        screenScaler.scaleMargins(dotsContainer);
    }

    /**
     * Each call posts another delayed AutoScrollTask; with the default 3 seconds the pager
     * advances 3000 ms later.
     */
    public void startAutoScroll() {
        scrollHandler.postDelayed(autoScrollTask, intervalSeconds * 1000);
    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void releaseContent() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onRefreshData() {

    }

    /**
     * Advances currentIndex cyclically: with 3 pages, index 2 becomes (2+1)%3 = 0. The task does
     * not repost itself; the next run comes from the settling state that the resulting page move
     * triggers. It needs at least one page, since an empty imageViews would mean a modulo by zero.
     */
    private class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                currentIndex = (currentIndex + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    @Override
    protected void onDataLoaded() {

    }

    @Override
    protected OrderServiceBinder createOrderService() {
        // This view supplies no order service.
        return null;
    }
}
