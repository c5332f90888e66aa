/*
 * Shows a tendency chart for one symbol and takes its settings from a parent fragment or host
 * activity that implements TendencyDataSource. It reports zoom, scroll, refresh, section and share
 * events to one that implements TendencyListener. onRefresh2 or onDataLoaded read the market type
 * and symbol code, register them with quoteManager and post refreshTask. refreshTask polls until
 * the root view has a size and quote data has sessions, then builds a new TendencyView, which
 * pulls fonts, colours and the sessions to draw through viewConfig. Quote callbacks act only on
 * the current market type and symbol code, and a change in the item 102 text is routed through
 * messageHandler to listener.onRefresh3.
 */
package melreRen.fragment.chart3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import util.log.Logger;

import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.tools.ShareImageHelper;
import renvaTra.style.QuoteColors;

public class TextureTendencyFragment extends BaseLayoutFragment implements View.OnClickListener
{

    /**
     * Fallback palettes used by getColors when no data source is attached: INDEX for market type
     * 122, LIMIT for 22 or 15, HASH for 16 with a code starting with '#', DEFAULT for every other
     * case.
     */
    public static final int[] INDEX_PALETTE = new int[]{Color.rgb(0x41, 0xc1, 0xca), Color.rgb(0x2e, 0x72, 0x77), Color.rgb(25, 25, 25)};

    public static final int[] DEFAULT_PALETTE = new int[]{Color.rgb(0x00, 0x82, 0xff), Color.rgb(0, 0x3c, 0x64), Color.rgb(0x00, 0x1e, 0x32)};

    public static final int[] LIMIT_PALETTE = new int[]{Color.rgb(0x00, 0x82, 0xff), Color.rgb(0, 0x3c, 0x64), Color.rgb(0x00, 0x1e, 0x32)};

    public static final int[] HASH_PALETTE = new int[]{Color.rgb(0x00, 0x82, 0xff), Color.rgb(0, 0x3c, 0x64), Color.rgb(0x00, 0x1e, 0x32)};

    /** Volume bar colours: up, down and flat. */
    public static final int[] VOLUME_PALETTE = new int[]{QuoteColors.upColor, QuoteColors.downColor, QuoteColors.flatColor};

    /**
     * Together with symbolCode this is the key registered with quoteManager, and each quote
     * callback ignores events whose market type or code differ from it.
     */
    private byte marketType;
    /**
     * Full quote data from quoteManager; its count, starts and ends describe the sessions that
     * updateSectionButton chooses from.
     */
    private QuoteData quoteData;
    private SymbolQuote symbolData;

    /**
     * Forwards message 6005 to listener.onRefresh3 and 7000 to listener.onSectionChanged;
     * onDataUnloaded and rebindSymbol remove both codes so queued messages do not reach the
     * listener after the symbol is released or changed.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what)
            {
                case 6005:// rebind child fragment
                    if(listener != null) listener.onRefresh3();
                    break;
                case 7000:// section button clicked
                {
                    if(listener != null) listener.onSectionChanged();
                    break;
                }
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * Only used to post and cancel refreshTask.
     */
    private Handler handler = new Handler();


    /**
     * 2 stands for all sessions; 0 or 1 selects that session index in updateSectionButton, and any
     * other value falls back to all sessions.
     */
    private int sectionMode = 2;
    /**
     * Handed to the view by getQuoteData and refilled in place by updateSectionButton, so it holds
     * either one chosen session or a copy of all of quoteData.
     */
    private QuoteData displayData = new QuoteData();

    private String symbolCode = "";
    /**
     * Item 102 text captured when the symbol is registered; onSymbolUpdate compares the current
     * text against it, and only onRefresh2 and rebindSymbol update it.
     */
    private String lastValue = "";

    private RelativeLayout iconLayout = null;
    private ImageButton sectionButton = null;
    private ImageButton shareButton = null;
    private LinearLayout tendencyContainer = null;
    private LinearLayout leftIconsLayout = null;
    private LinearLayout rightIconsLayout = null;

    private TendencyView tendencyView = null;
    private View rootView = null;

    private TendencyDataSource dataSource = null;
    private TendencyListener listener = null;

    /**
     * Values the TendencyView reads from while drawing; without a data source the fonts fall back
     * to 12, 16 and 22.
     */
    private TendencyView.TendencyViewConfig viewConfig = new TendencyView.TendencyViewConfig()
    {
        @Override
        public byte getMarketType()
        {
            return marketType;
        }

        @Override
        public String getSymbolCode()
        {
            return dataSource.getSymbolCode();
        }

        @Override
        public QuoteData getQuoteData()
        {
            return displayData;
        }

        @Override
        public double getMinFontSize()
        {
            if (dataSource == null)
            {
                return 12;
            }

            return dataSource.getPriceRange().minSize;
        }

        @Override
        public double getMaxFontSize()
        {
            if (dataSource == null)
            {
                return 16;
            }

            return dataSource.getPriceRange().maxSize;
        }

        @Override
        public boolean isCompactMode()
        {
            return false;
        }

        @Override
        public double getLargeFontSize()
        {
            if (dataSource == null)
            {
                return 22;
            }

            // Six above the maximum; with the default FontSizeRange this gives 16 + 6 = 22, the
            // same as the fallback.
            return dataSource.getPriceRange().maxSize + 6;
        }

        @Override
        public int[] getColors()
        {
            if (marketType == (byte) 16)
            {
                // substring(0, 1) needs symbolCode to have at least one character.
                if (symbolCode.substring(0, 1).equals("#"))
                {
                    if (dataSource == null)
                    {
                        return HASH_PALETTE;
                    } else
                    {
                        return dataSource.getHashColors();
                    }
                } else
                {
                    if (dataSource == null)
                    {
                        return DEFAULT_PALETTE;
                    }

                    return dataSource.getPriceColors();
                }
            }

            if (marketType == (byte) 122)
            {
                if (dataSource == null)
                {
                    return INDEX_PALETTE;
                }


                return dataSource.getIndexColors();
            }

            if (marketType == (byte) 22 || marketType == (byte) 15)
            {
                if (dataSource == null)
                {
                    return LIMIT_PALETTE;
                }

                return dataSource.getLimitColors();
            }

            if (dataSource == null)
            {
                return DEFAULT_PALETTE;
            }
            return dataSource.getDefaultColors();
        }

        @Override
        public boolean isLoaded()
        {
            return dataSource.isLoaded();
        }

        @Override
        public boolean isSubscribed()
        {
            return dataSource.isSubscribed();
        }
    };

    /**
     * Relays the view's zoom and scroll requests to the listener; onUpdate does nothing.
     */
    private TendencyView.TendencyViewListener viewListener = new TendencyView.TendencyViewListener()
    {
        @Override
        public void onUpdate()
        {
        }

        @Override
        public void setZoomEnabled(boolean set)
        {
            if(listener != null) listener.setZoomEnabled(set);
        }

        @Override
        public void setScrollEnabled(boolean set)
        {
            if(listener != null) listener.setScrollEnabled(set);
        }
    };

    private Runnable refreshTask = new Runnable()
    {
        // Delay in milliseconds between polls while the view has no size or the data has no
        // sessions.
        int retryDelayMs = 5;

        // Chooses the section mode and fills displayData before the new view is created, because
        // the view reads getQuoteData; the old view is released before the container is cleared.
        private void bindTendencyView()
        {
            sectionButton.setVisibility(View.GONE);
            sectionMode = 2;
            // quoteData is non-null with count above zero here because run checks both first;
            // getSectionCount is only read for market types 1 and 109.
            if ((marketType == (byte) 1 || marketType == (byte) 109) && quoteData.count >= 2)
            {
                sectionMode = dataSource.getSectionCount();
                sectionButton.setVisibility(View.VISIBLE);
            }
            updateIconVisibility();
            updateSectionButton(sectionMode);

            if (tendencyView != null)
            {
                tendencyView.release();
                tendencyView = null;
            }

            tendencyContainer.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            tendencyView = new TendencyView(getActivity(), quoteManager);

            tendencyView.initialize(viewConfig, viewListener);
            tendencyContainer.addView(tendencyView, params);
            tendencyView.show();
        }

        // For mode 0 or 1 with at least two sessions, copies starts[mode] and ends[mode] into
        // one-element arrays and gives displayData that single session; for example, mode 1 shows
        // only the second session. Every other case copies all of quoteData and shows the
        // all-sessions icon.
        private void updateSectionButton(int mode)
        {
            if (quoteData != null)
            {
                int[] prices = new int[1];
                int[] volumes = new int[1];

                if (mode == 0)
                {
                    if (quoteData.count >= 2)
                    {
                        prices[0] = quoteData.starts[mode];
                        volumes[0] = quoteData.ends[mode];

                        displayData.setSessions(1, prices, volumes);
                        sectionButton.setBackgroundResource(R.drawable.mbkui_icon_fragment_tendency_view_section_0);
                        return;
                    }
                } else if (mode == 1)
                {
                    if (quoteData.count >= 2)
                    {

                        prices[0] = quoteData.starts[mode];
                        volumes[0] = quoteData.ends[mode];

                        displayData.setSessions(1, prices, volumes);
                        sectionButton.setBackgroundResource(R.drawable.mbkui_icon_fragment_tendency_view_section_1);
                        return;
                    }
                }
                // Reached for mode 2, for any other mode, or when fewer than two sessions exist.
                displayData.copyFrom(quoteData);
                sectionButton.setBackgroundResource(R.drawable.mbkui_icon_fragment_tendency_view_section_all);
            }
        }

        @Override
        public void run()
        {
            // Three conditions defer binding: no root or a root not laid out yet (zero width or
            // height), no quote data, or quote data with zero sessions.
            boolean tryRun = true;
            if (rootView == null || rootView.getWidth() <= 0 || rootView.getHeight() <= 0)
            {
                tryRun = false;
            } else if (quoteData == null)
            {
                tryRun = false;
            } else if (quoteData.count == 0)
            {
                tryRun = false;
            }

            // retry until the view is laid out and data has arrived
            if (tryRun == false)
            {
                handler.postDelayed(this, retryDelayMs);
                return;
            }
            // Drops any other queued copies of this task, so a task posted several times still
            // binds the view once.
            handler.removeCallbacks(this);
            bindTendencyView();
        }
    };

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fragmentTransaction, View root)
    {

    }

    @Override
    protected void applyViewStyle(View root, ScreenScaler scaler)
    {
        // Scales the icon bar and both buttons to the screen.
        scaler.scaleView(iconLayout);
        scaler.scaleView(shareButton);
        scaler.scaleView(sectionButton);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.mbkui_layout_fragment_texture_tendency_view;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root)
    {
        // Kept for the size check in refreshTask and for captureView.
        rootView = root;

        iconLayout = (RelativeLayout) root.findViewById(ViewIds.rl_icons);
        sectionButton = (ImageButton) root.findViewById(ViewIds.imbtnSection);
        tendencyContainer = (LinearLayout) root.findViewById(ViewIds.tendencyParent);
        leftIconsLayout = (LinearLayout) root.findViewById(ViewIds.ll_lefticons);
        rightIconsLayout = (LinearLayout) root.findViewById(ViewIds.ll_righticons);
        shareButton = (ImageButton) root.findViewById(ViewIds.shareicons);
        //分享
        if(null != dataSource)
        {
            if(true == dataSource.isShareable())
            {
                shareButton.setVisibility(View.VISIBLE);
            }else{
                shareButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setupListeners(View root)
    {
        sectionButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }   

    /**
     * A section click goes through messageHandler as message 7000; a share click needs a share
     * helper from the data source and does nothing without one.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        Message message;
        if (sectionButton.getId() == id)
        {
            message = new Message();
            message.what = 7000;
            messageHandler.sendMessage(message);
        } else if (shareButton.getId() == id)
        {
            ShareImageHelper shareItem = null;
            if (dataSource != null)
            {
                shareItem = dataSource.getShareItem();
            }

            if (shareItem == null)
            {
                return;
            }

            // Without a watermark, the captioned bitmap is shared through a chooser here; with
            // one, the raw capture goes to the listener.
            if(false == shareItem.watermarkEnabled)
            {
                Bitmap bitmap = buildShareBitmap();
                Intent directIntent = shareItem.createShareIntent(getActivity(),bitmap);
                // A null intent from the helper means no chooser is shown.
                if(directIntent != null)
                {
                    startActivity(Intent.createChooser(directIntent, "分享到..."));
                }
            }else
            {
                // hand the captured view to the listener for sharing
                TendencyListener listener = this.listener;
                if (listener != null)
                {
                    listener.shareBitmap(captureView());
                }
            }
        }
    }

    /**
     * Copies the root's drawing cache, draws the root onto the copy, then paints the chart bitmap
     * starting at the bottom edge of the icon bar. Returns null if the copy runs out of memory.
     */
    public Bitmap captureView()
    {
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap;

        try
        {
            // A copy is taken so the result outlives the cache, which is dropped when caching is
            // switched off below.
            bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        }
        catch (OutOfMemoryError exception)
        {
            Logger.debug("RDLOG", "e=" + exception.toString());
            return null;
        }

        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.TRANSPARENT);

        rootView.draw(canvas);

        // The y offset of iconLayout.getBottom() places the chart image directly under the icon
        // bar.
        canvas.drawBitmap(tendencyView.getBitmap(), 0.0f, iconLayout.getBottom(), new Paint(Paint.FILTER_BITMAP_FLAG));

        rootView.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Adds a white caption of code and name to the capture, centred horizontally at y = 25 ×
     * density and shifted right when it would overlap the share button.
     */
    private Bitmap buildShareBitmap()
    {
        Bitmap bitmap = captureView();
        if (bitmap == null)
        {
            return bitmap;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Truncated to an int, so a scaled density of 2.75 becomes 2.
        final int density = (int) metrics.scaledDensity;

        final int fontSize = ScreenScaler.getInstance(getActivity()).scale(14.0);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        String symbolText = "";
        if (dataSource != null)
        {
            symbolText = String.format("%s %s", dataSource.getSymbolCode(), dataSource.getSymbolName());
        }

        // Example: a width of 1080 and a text width of 300 give dx = 390; if the share button's
        // right edge is 450 and density is 3, dx becomes 450 + 6 = 456.
        int dx = (int) (bitmap.getWidth() - paint.measureText(symbolText)) / 2;
        int dy = density * 25;
        if (shareButton.getRight() > dx)
        {
            dx = shareButton.getRight() + density * 2;
        }
        canvas.drawText(symbolText, dx, dy, paint);
        paint.setAlpha(150);
        ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
        paint.setTextSize(scaler.scale(26.0));
        return bitmap;
    }

    /**
     * Checks for a symbol change before passing the list to the base class.
     */
    @Override
    public void onListUpdated(byte marketType, String symbolCode, ArrayList<Integer> tickList)
    {
        this.onSymbolUpdate(marketType, symbolCode);
        super.onListUpdated(marketType, symbolCode, tickList);
    }

    /**
     * Range updates only go through the symbol check and do not reach the base class.
     */
    @Override
    public void onRangeUpdated(byte marketType, String symbolCode, ArrayList<Integer> tickList)
    {
        this.onSymbolUpdate(marketType, symbolCode);
    }

    /**
     * Clears the view only for the symbol this fragment has registered.
     */
    @Override
    public void onClear(byte marketType, String symbolCode)
    {
        if (this.marketType != marketType || this.symbolCode.equals(symbolCode) == false)
        {
            return;
        }

        if (this.tendencyView != null)
        {
            this.tendencyView.applyClear(marketType, symbolCode);
        }
    }

    /**
     * A completed load rebinds to whatever symbol the data source now reports.
     */
    @Override
    public void onDataLoaded()
    {
        Logger.info("RDLog", "AA onF1NetServerIsConnect");
        rebindSymbol();
    }

    /**
     * Releases the view, unregisters the symbol and cancels pending messages and polling, so
     * nothing rebinds after unload.
     */
    @Override
    protected void onDataUnloaded()
    {
        TendencyView tendencyView = this.tendencyView;
        if (tendencyView != null)
        {
            tendencyView.release();
        }

        quoteManager.unregister(this.marketType, this.symbolCode);
        messageHandler.removeMessages(6005);
        messageHandler.removeMessages(7000);
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Reads the market type before validating the code; with a null or empty code, nothing is
     * registered and no task is posted.
     */
    @Override
    protected void onRefresh2()
    {
        if (dataSource == null)
        {
            return;
        }

        this.marketType = this.dataSource.getMarketType();
        String newSymbolCode = this.dataSource.getSymbolCode();
        if (newSymbolCode == null || (newSymbolCode != null && newSymbolCode.length() <= 0))
        {
            return;
        }
        this.symbolCode = newSymbolCode;

        quoteManager.register(this.marketType, this.symbolCode);

        // The item 102 text is recorded so that later updates can tell whether it changed.
        symbolData = quoteManager.getSymbolQuote(this.marketType, this.symbolCode);
        quoteData = quoteManager.getQuoteData(this.marketType, this.symbolCode);
        if (this.symbolData != null)
        {
            this.lastValue = this.symbolData.getItemText(102);
        }
        this.handler.post(refreshTask);
    }

    /**
     * Clearing both references makes the null checks in callbacks and handlers stop further calls
     * after detach.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        dataSource = null;
        listener = null;
    }

    /**
     * The parent fragment is checked first and the context second, so when both implement an
     * interface, the context wins.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        Fragment parent = getParentFragment();
        if(parent != null)
        {
            if(parent instanceof TendencyDataSource)
            {
                dataSource = (TendencyDataSource) parent;
            }
            if(parent instanceof TendencyListener)
            {
                listener = (TendencyListener) parent;
            }
        }

        if(context instanceof TendencyDataSource)
        {
            dataSource = (TendencyDataSource) context;
        }
        if(context instanceof TendencyListener)
        {
            listener = (TendencyListener) context;
        }
    }

    /**
     * Passes the change to the view only when it matches the registered market type and code.
     */
    @Override
    public void onChangeRequested(byte marketType, String symbolText)
    {
        if (this.marketType != marketType || this.symbolCode.equals(symbolText) == false)
        {
            return;
        }

        if (this.tendencyView != null)
        {
            this.tendencyView.applyChange(marketType, symbolText);
        }
    }

    /**
     * Switches to the data source's current symbol. It releases the view and unregisters the old
     * key before clearing pending work and registering the new one; a null or empty code leaves
     * everything unchanged.
     */
    private void rebindSymbol()
    {
        TendencyDataSource dataSource = this.dataSource;
        if (dataSource == null)
        {
            return;
        }

        byte newMarketType = dataSource.getMarketType();
        String newSymbolCode = dataSource.getSymbolCode();
        if (newSymbolCode != null && newSymbolCode.length() > 0)
        {
            if (this.tendencyView != null)
            {
                this.tendencyView.release();
            }

            quoteManager.unregister(this.marketType, this.symbolCode);
            messageHandler.removeMessages(6005);
            messageHandler.removeMessages(7000);
            handler.removeCallbacks(refreshTask);

            marketType = newMarketType;
            this.symbolCode = newSymbolCode;
            quoteManager.register(marketType, this.symbolCode);
            this.symbolData = quoteManager.getSymbolQuote(this.marketType, this.symbolCode);
            quoteData = quoteManager.getQuoteData(this.marketType, this.symbolCode);
            if (this.symbolData != null)
            {
                this.lastValue = this.symbolData.getItemText(102);
            }
            handler.post(refreshTask);
        }
    }

    /**
     * When the item 102 text differs from lastValue, message 6005 asks the listener to refresh and
     * the view is not updated. Otherwise the view gets an in-place update; without symbolData the
     * text counts as unchanged.
     */
    private void onSymbolUpdate(byte marketType, String symbolCode)
    {
        if (this.marketType != marketType || this.symbolCode.equals(symbolCode) == false)
        {
            return;
        }

        String data = this.symbolData != null ? this.symbolData.getItemText(102) : lastValue;
        if (!TextUtils.equals(data, lastValue))
        {
            Message msg = new Message();
            msg.what = 6005;
            messageHandler.sendMessage(msg);
            Logger.debug("RDLog", "MSG_RebindChildFragment");
            return;
        }

        if (this.tendencyView != null)
        {
            this.tendencyView.updateSymbol(marketType, symbolCode);
        }
    }

    /**
     * Shows the icon bar when any child of the left or right group is visible and hides it when
     * none are; the left group is checked first and returns early.
     */
    private void updateIconVisibility()
    {
        boolean set = false;
        int count = leftIconsLayout.getChildCount();
        int index = 0;
        int viewCount = 0;
        while (index < count)
        {
            if (leftIconsLayout.getChildAt(index).getVisibility() == View.VISIBLE)
            {
                viewCount++;
            }
            index++;
        }

        if (viewCount > 0)
        {
            set = true;
        }
        if (set)
        {
            iconLayout.setVisibility(View.VISIBLE);
            return;
        }

        count = rightIconsLayout.getChildCount();
        index = 0;
        viewCount = 0;
        while (index < count)
        {
            if (rightIconsLayout.getChildAt(index).getVisibility() == View.VISIBLE)
            {
                viewCount++;
            }
            index++;
        }
        if (viewCount > 0)
        {
            set = true;
        }else{
            set = false;
        }
        if (set)
        {
            iconLayout.setVisibility(View.VISIBLE);
        }else{
            iconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Font size bounds from the data source; the defaults of 12 and 16 match the fallbacks in
     * viewConfig.
     */
    public static class FontSizeRange
    {
        public Double maxSize;
        public Double minSize;

        public FontSizeRange()
        {
            this.maxSize = 16.0d;
            this.minSize = 12.0d;
        }
    }

    /**
     * Implemented by the parent fragment or host activity; every call made in this class is
     * guarded against a null listener.
     */
    public interface TendencyListener
    {
        void setZoomEnabled(boolean set);
        void setScrollEnabled(boolean set);
        void onRefresh3();
        void onSectionChanged();
        void shareBitmap(Bitmap bitmap);
    }

    /**
     * Supplies the symbol, font range, palettes, section count and share helper; onAttach takes it
     * from the parent fragment or host activity.
     */
    public interface TendencyDataSource
    {
        boolean isShareable();
        FontSizeRange getPriceRange();

        byte getMarketType();

        boolean isSubscribed();

        boolean isLoaded();

        String getSymbolName();

        String getSymbolCode();

        int[] getIndexColors();
        int[] getPriceColors();

        int[] getLimitColors();
        int[] getHashColors();
        int[] getDefaultColors();

        int getSectionCount();

        ShareImageHelper getShareItem();
    }

}
