/*
 * Shows a scrollable quote grid with a fixed title row and a fixed symbol column. The rows come
 * from a QuoteDataProvider and the columns from its ColumnConfig, and the table pulls its cells
 * from the adapters declared here. Quote-manager callbacks and the cache filter record changed
 * symbol keys in pendingRowIndexes. A background thread posts message 100 every 500 ms, and the UI
 * handler then rebinds the visible cells of each pending row with a fade. Cell clicks and long
 * clicks become order or overview requests on the QuoteActionListener, chosen by the column's goto
 * setting. setDataSource must come before bindViews and onRefresh2; onRefresh2 loads the rows and
 * starts the thread, and onDataUnloaded stops it and releases the quotes.
 */
package garvario.activity.StkTrs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import app.account.QuoteItem;

import util.log.Logger;

import app.layout.ScreenScaler;

import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.quote.T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType;
import melreRen.fragment.quote.T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto;
import melreRen.tools.QuoteCache;
import melreRen.tools.TradeStatusHelper;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.ThreeBarView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.style.QuoteColors;

/**
 * run() is the body of the refresh thread that onRefresh2 starts; onRowClick receives whole-row
 * selections from TableFixHeaders.
 */
public class StockGridQuoteFragment2 extends BaseLayoutFragment
        implements com.inqbarna.tablefixheaders.OnRowClickListener, Runnable {

    /**
     * Holder for a title cell in a data column. The inherited row field stores the table column
     * and the column field stores the table row, and createTitleCell compares them the same
     * swapped way.
     */
    private class TitleRightHolder extends CellHolder {
        View divider;
        LinearLayout layout;
        TextView text;

        private TitleRightHolder() {
            super();
        }
    }

    private class TitleLeftHolder extends CellHolder {
        LinearLayout layout;
        TextView text;

        private TitleLeftHolder() {
            super();
        }
    }

    /**
     * row and column record which cell this view last showed, so createRightCell can rebind a
     * reused view in place when the same cell is asked for again.
     */
    private class RightCellHolder {
        int column;
        LinearLayout layout;
        TextView text;
        ImageView icon;
        int row;
    }

    private class CellHolder {
        int column;
        int row;
    }

    /**
     * Holder for a cell in the fixed symbol column, which shows the subtitle text above a
     * three-part bar.
     */
    private class LeftCellHolder {
        int column;
        LinearLayout layout;
        TextView text;
        ThreeBarView barView;
        int row;
    }

    /**
     * A no-argument Handler uses the looper of the thread that builds the fragment, so
     * flushPendingRows runs there rather than on the refresh thread that sends message 100.
     */
    @SuppressLint("HandlerLeak") Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    flushPendingRows();
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Splits names longer than 9 characters at the middle: a 12-character name gets a newline at
     * index 6, giving two lines of 6. Callers use the return value to pick the smaller 14..10 font
     * range instead of 16..12.
     */
    private boolean wrapLongText(StringBuffer sb) {
        boolean wraped = false;
        if (sb.length() > 9) {
            wraped = true;
            int mid = sb.length() / 2;
            sb.insert(mid, "\n");
        }
        return wraped;
    }

    /**
     * Supplies the row list, the column layout and the animation switch. reloadRows calls loadRows
     * each time it runs, and bindViews reads getColumnConfig once.
     */
    public interface QuoteDataProvider {
        /**
         * 回傳要顯示在 quote 清單中的商品列。
         */
        public ArrayList<QuoteItem> loadRows(StockGridQuoteFragment2 frg);

        public ColumnConfig getColumnConfig();

        public boolean isAnimationEnabled();
    }

    public interface QuoteActionListener {
        /**
         * 使用者點擊特定欄位的回呼。
         *
         * @param frg      觸發的 fragment
         * @param type     商品類型
         * @param symbolId 商品代碼
         * @param subkey   子鍵值
         * @param symbolName  商品名稱
         * @param orderBType  下單的類型 (買 / 賣 / 預設)
         */
        public void onOrderRequested(StockGridQuoteFragment2 frg, byte type, String symbolId, String subkey, String symbolName, int priceField,
                                     E_StockGridQuoteColumnBSType orderBType);

        /**
         * 當使用者點下個股某個欄位時，要執行的動作
         *
         * @param frg      觸發的 fragment
         * @param type     商品類型
         * @param symbolId 商品代碼
         * @param subkey   子鍵值
         */
        public void onOverviewRequested(StockGridQuoteFragment2 frg, byte type, String symbolId, String subkey);

        /**
         * 當用戶選取了某一列商品後, 將會呼叫這個函式
         *
         * @param rowIndex 商品的列號
         */
        public void onRowSelected(int rowIndex);
    }

    /**
     * Adapter that the table actually uses. It adds data-cell building and binding to the title
     * and symbol-column handling it inherits.
     */
    private class RightDataAdapter extends QuoteTableAdapter {

        private RightDataAdapter() {
            super();
        }

        /**
         * Fills one data cell from the row's SymbolQuote, choosing what to show from the column's
         * display type. Returns at once if the view, the holder or the row's symbolData is null,
         * so rows without quote data keep their previous content.
         */
        private void bindRightCell(int row, int col, View view, RightCellHolder holder, QuoteItem tempData, boolean effect) {
            if (null == view || null == tempData.symbolData || null == holder)
                return;
            //----------
            LinearLayout layout = holder.layout;
            // llupdate stays hidden (alpha 0) except while fadeOut runs. Only refreshRow passes
            // effect true, so a flash appears for live updates and not for ordinary scroll
            // binding.
            layout.setAlpha(0);
            if (dataProvider.isAnimationEnabled() && effect)
                StockGridQuoteFragment2.this.fadeOut(layout);
            //----------
            SymbolQuote quote = tempData.symbolData;

            // tradeStatus.shouldShowTag(), together with a nonzero value 83, swaps the price and
            // volume fields in several cases below.
            TradeStatusHelper tradeStatus = new TradeStatusHelper(tempData.symbolData, tempData.quoteData);


            holder.text.setBackgroundColor(0);
            holder.text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // The icon is shrunk to zero width, zero height and zero margins on every bind. Only
            // cases 3 and 4 make it visible and pass it to PriceTextView.bindPrice, so a reused
            // view does not keep an icon from another column type.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.icon.getLayoutParams().height = 0;
            holder.icon.getLayoutParams().width = 0;
            holder.icon.setLayoutParams(layoutParams);
            //----------
            ScreenScaler scaler = StockGridQuoteFragment2.this.scaler;
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.text.getLayoutParams();
            llp.setMargins(0, scaler.scaleHeight(5.0), 0, scaler.scaleHeight(5.0));
            // Usable text box: row height and scaled column width, each minus 5 density units. For
            // example, with rowHeight 90 px and density 2, the height is 80.
            int textCellH = (int) (rowHeight - density * 5);
            int textCellW = (int) (ScreenScaler.getInstance(context).scaleWidth(columns.getColumn(col).getWidth()) - density * 5);
            // needsFit decides whether most cases shrink the text to the cell. Cases -1, 3 and 4
            // fit it always.
            boolean fit = columns.getColumn(col).needsFit();
            int textColor = columns.getColumn(col).getTextColor();
            //----------
            int coloumnType = columns.getDisplayType(col);
            // Display types not listed below only get the background and gravity reset above, and
            // the text a reused view already holds stays in place.
            switch (coloumnType) {
                // Name column. Types 21 and 31 show the symbol id. Other types show item text 47,
                // then fall back to the row name, and finally to an empty string when both are
                // null or empty.
                case -1: {
                    holder.text.setTextColor(textColor);

                    holder.text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    QuoteItem tempSymbolData = StockGridQuoteFragment2.this.rows.get(row);
                    String name = tempSymbolData.symbolId;
                    if (21 != tempSymbolData.type && 31 != tempSymbolData.type) {
                        name = tempSymbolData.symbolData.getItemText(47);
                        if (null == name || name.isEmpty())
                            name = tempSymbolData.name;
                    }
                    if (null == name)
                        name = "";
                    StringBuffer sb = new StringBuffer(name);
                    // 若是名字太長 (超過 9 字) 就在中間換行
                    boolean wraped = StockGridQuoteFragment2.this.wrapLongText(sb);
                    holder.text.setText(sb);

                    // A wrapped two-line name uses the smaller 14..10 size range so that both
                    // lines fit the row height.
                    if (wraped)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                14,
                                10);
                    else
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                12);
                    break;
                }

                // Price field 0, or field 83 when the tag applies and value 83 is nonzero. The
                // same rule picks the default price field in the click handlers for this type.
                case 0: {
                    int priceField = 0;
                    if (tradeStatus.shouldShowTag() && 0 != tempData.symbolData.getValue(83))
                        priceField = 83;

                    PriceTextView.bindPriceField(holder.text, quote, priceField);
                    if (fit)
                        ViewSizer.fitCell(scaler, holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;
                }

                // Price with an arrow icon, using field 6, or 116 under the same tag rule. The
                // text width is reduced by the icon plus a quarter of it: an iconSize of 28 px
                // leaves textCellW - 35.
                case 3: {
                    holder.icon.setVisibility(View.VISIBLE);
                    int priceField = 6;
                    if (tradeStatus.shouldShowTag() && 0 != tempData.symbolData.getValue(83))
                        priceField = 116;

                    PriceTextView.bindPrice(
                            holder.text,
                            holder.icon,
                            quote,
                            priceField,
                            StockGridQuoteFragment2.this.getActivity(),
                            scaler.scaleHeight(14.0));
                    int iconSize = scaler.scaleHeight(14.0);
                    int textMargin = iconSize + iconSize / 4;
                    ViewSizer.fitCell(scaler,
                            holder.text,
                            textCellW - textMargin,
                            textCellH,
                            16,
                            10);
                    break;
                }

                // Like case 3 with fields 7 and 117. The text width is taken from titleWidth
                // rather than this column: with titleWidth 180 and a 28 px icon it is 171 - 42 =
                // 129.
                case 4: {
                    holder.icon.setVisibility(View.VISIBLE);

                    int priceField = 7;
                    if (tradeStatus.shouldShowTag() && 0 != tempData.symbolData.getValue(83))
                        priceField = 117;

                    PriceTextView.bindPrice(
                            holder.text,
                            holder.icon,
                            quote,
                            priceField,
                            StockGridQuoteFragment2.this.getActivity(),
                            scaler.scaleHeight(14.0));
                    ViewSizer.fitCell(scaler,
                            holder.text,
                            (int) (titleWidth * 0.95 - scaler.scaleHeight(14.0) * 1.5),
                            textCellH,
                            16,
                            10);
                    break;
                }

                // Volume column. Special codes show item 34 in the special color. Otherwise, when
                // the tag applies and value 84 is nonzero, item 84 is shown with a '#' prefix (not
                // added to '-') in the alternate color. In every other case item 2 is shown,
                // colored by value 40.
                case 5: {
                    if (AbkFacade.isSpecialCode(tempData.type, tempData.symbolId)) {
                        holder.text.setTextColor(QuoteColors.special);
                        VolumeTextFormatter.showVolume(holder.text, quote.formatItem(34));
                    } else {
                        String volume = null;
                        if (tradeStatus.shouldShowTag() && 0 != tempData.symbolData.getValue(84)) {
                            volume = tempData.symbolData.formatItem(84);
                            if (!volume.equals("-"))
                                volume = "#" + volume;
                            holder.text.setTextColor(QuoteColors.alternate);
                        } else {
                            volume = quote.formatItem(2);
                            holder.text.setTextColor(QuoteColors.colorFor((int) tempData.symbolData.getValue(40)));
                        }
                        VolumeTextFormatter.showVolume(holder.text, volume);
                    }
                    if (fit)
                        ViewSizer.fitCell(scaler, holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;
                }

                // Special codes use the special color. Type 122 goes through the volume formatter
                // with item 1, and other types show item 100 as plain text, both defaulting to
                // empty. Non-special symbols show item 1 in the alternate color.
                case 6: {
                    if (AbkFacade.isSpecialCode(tempData.type, tempData.symbolId)) {
                        holder.text.setTextColor(QuoteColors.special);
                        if (122 != tempData.type) {
                            holder.text.setText(quote.getTextOrDefault(100, ""));
                        } else {
                            VolumeTextFormatter.showVolume(holder.text, quote.getTextOrDefault(1, ""));
                        }
                    } else {
                        holder.text.setTextColor(QuoteColors.alternate);
                        VolumeTextFormatter.showVolume(holder.text, quote.formatItem(1));
                    }
                    if (fit)
                        ViewSizer.fitCell(scaler, holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;
                }

                // Cases 7 and 8 bind price fields 12 and 14, then let tradeStatus prefix a star.
                // The click handlers map these same two types to BUY and SELL orders.
                case 7:
                    PriceTextView.bindPriceField(holder.text, quote, 12);
                    tradeStatus.prefixStar(holder.text);
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                case 8:
                    PriceTextView.bindPriceField(holder.text, quote, 14);
                    tradeStatus.prefixStar(holder.text);
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                // Cases 9 and 10 pass items 13 and 15 through VolumeTextFormatter in the column's
                // configured text color.
                case 9:
                    holder.text.setTextColor(textColor);
                    VolumeTextFormatter.showVolume(holder.text, quote.formatItem(13));
                    if (fit)
                        ViewSizer.fitCell(scaler, holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                case 10:
                    holder.text.setTextColor(textColor);
                    VolumeTextFormatter.showVolume(holder.text, quote.formatItem(15));
                    if (fit)
                        ViewSizer.fitCell(scaler, holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                // Cases 11, 12, 14, 15 and 16 bind price fields 10, 11, 9, 82 and 3 through
                // PriceTextView, which applies its own coloring.
                case 11:
                    PriceTextView.bindPriceField(holder.text, quote, 10);
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                case 12:
                    PriceTextView.bindPriceField(holder.text, quote, 11);
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                // Cases 13, 17, 20, 22 and 23 show items 8, 32, 85, 87 and 88 as formatted text in
                // the column's text color.
                case 13:
                    holder.text.setTextColor(textColor);
                    holder.text.setText(quote.formatItem(8));
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                case 14:
                    PriceTextView.bindPriceField(holder.text, quote, 9);
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                case 15:
                    PriceTextView.bindPriceField(holder.text, quote, 82);
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                case 16:
                    PriceTextView.bindPriceField(holder.text, quote, 3);
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                case 17:
                    holder.text.setTextColor(textColor);
                    holder.text.setText(quote.formatItem(32));
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                case 18: {
                    holder.text.setTextColor(textColor);

                    // applyPattern replaces the constructor's pattern, so six decimals are always
                    // printed: 0.5 becomes "0.500000". Zero, including -0.0, prints as "0", and a
                    // missing value 57 prints as "-".
                    DecimalFormat df = new DecimalFormat("#####.######");
                    df.applyPattern("0.000000");
                    if (quote.hasValue(57)) {
                        double value = quote.getValue(57);
                        if (0 == Math.abs(value))
                            holder.text.setText("0");
                        else
                            holder.text.setText(df.format(value));
                    } else
                        holder.text.setText("-");
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;
                }

                // Value 53 is printed with two decimals and a percent sign, so 3.456 becomes
                // "3.46%". Zero prints as "0%" and a missing value prints as "-".
                case 19: {
                    holder.text.setTextColor(textColor);

                    DecimalFormat df = new DecimalFormat("#####.#######");
                    df.applyPattern("0.00");
                    if (quote.hasValue(53)) {
                        double rate = quote.getValue(53);
                        if (0 == Math.abs(rate))
                            holder.text.setText("0%");
                        else
                            holder.text.setText(df.format(rate) + "%");
                    } else
                        holder.text.setText("-");
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;
                }

                case 20:
                    holder.text.setTextColor(textColor);
                    holder.text.setText(quote.formatItem(85));
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                // Unlike cases 18 and 19, zero is not special-cased here, so it prints as "0.00".
                case 21: {
                    holder.text.setTextColor(textColor);
                    DecimalFormat dff = new DecimalFormat("#####.#######");
                    dff.applyPattern("0.00");
                    if (quote.hasValue(86)) {
                        double ratediff = quote.getValue(86);
                        holder.text.setText(dff.format(ratediff));
                    } else
                        holder.text.setText("-");
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;
                }

                case 22:
                    holder.text.setTextColor(textColor);
                    holder.text.setText(quote.formatItem(87));
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                case 23:
                    holder.text.setTextColor(textColor);
                    holder.text.setText(quote.formatItem(88));
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                // The sign of value 89 picks the color and label. For example, -2.5 gives " 價外
                // 2.50%" in the down color, +2.5 gives " 價內 2.50%" in the up color, and zero or a
                // missing value shows a space-padded "0%" or "-" in the flat color. Left gravity
                // keeps the padding aligned.
                case 24: {
                    String result;
                    int color = 0;
                    if (quote.hasValue(89)) {
                        DecimalFormat format = new DecimalFormat("#####.##");
                        format.applyPattern("0.00");
                        double val = quote.getValue(89);
                        if (0 > val) {
                            color = QuoteColors.down;
                            result = " 價外 " + format.format(Math.abs(val)) + "%";
                        } else if (0 != val) {
                            color = QuoteColors.up;
                            result = " 價內 " + format.format(Math.abs(val)) + "%";
                        } else {
                            color = QuoteColors.flat;
                            result = "          0%";
                        }
                    } else {
                        color = QuoteColors.flat;
                        result = "          -";
                    }

                    holder.text.setText(result);
                    holder.text.setTextColor(color);
                    holder.text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;
                }

                case 25:
                    holder.text.setTextColor(textColor);
                    holder.text.setText(quote.getMarketTypeName());
                    if (fit)
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    break;

                // An empty item text 100 is shown as "-".
                case 26: {
                    holder.text.setTextColor(textColor);
                    String envelopeType = quote.getItemText(100);
                    if (envelopeType.isEmpty()) {
                        holder.text.setText("-");
                    } else {
                        holder.text.setText(envelopeType);
                    }
                    if (fit) {
                        ViewSizer.fitCell(scaler,
                                holder.text,
                                textCellW,
                                textCellH,
                                16,
                                10);
                    }
                    break;
                }
            }
        }

        /**
         * Before building a cell, loadAround asks the cache to cover this row. Through
         * rowToggleHandler this can request quotes for nearby rows that are not yet cached.
         */
        @Override
        protected View createRightCell(int row, int col, View convertView, ViewGroup parent) {
            View targetView = convertView;
            if (rowCache != null)
                rowCache.loadAround(row);
            if (null == convertView) {
                rightHolder = new RightCellHolder();
                targetView = LayoutInflater.from(context).inflate(R.layout.mbkui_quote_table_data_single_right_v2, parent, false);
                rightHolder.icon = (ImageView) targetView.findViewById(R.id.ImageView_icon);
                rightHolder.layout = (LinearLayout) targetView.findViewById(R.id.llupdate);
            } else {
                rightHolder = (RightCellHolder) convertView.getTag();

                // A reused view is rebound in place when the release string sorts before "3" or
                // when the holder already shows this exact cell. Otherwise a fresh view is
                // inflated and the old holder object is reused for it.
                boolean canUseTemp = Build.VERSION.RELEASE.compareTo("3") < 0;
                if (canUseTemp || (rightHolder.row == row && rightHolder.column == col)) {
                    bindCell(row, col, convertView, rightHolder, false);
                    return convertView;
                }
                targetView = LayoutInflater.from(context).inflate(R.layout.mbkui_quote_table_data_single_right_v2, parent, false);
                rightHolder.layout = (LinearLayout) targetView.findViewById(R.id.llupdate);
                rightHolder.icon = (ImageView) targetView.findViewById(R.id.ImageView_icon);
            }

            // The update overlay starts hidden, and text size and the row/column pair are set only
            // on newly inflated views. The view is tagged with its holder so that refreshRow and
            // later reuse can find it.
            rightHolder.layout.setAlpha(0);
            rightHolder.text = (TextView) targetView.findViewById(R.id.tv1);
            rightHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            rightHolder.row = row;
            rightHolder.column = col;
            targetView.setTag(rightHolder);
            bindCell(row, col, targetView, rightHolder, false);
            return targetView;
        }

        /**
         * Sets the cell's listeners and then delegates to bindRightCell with the row's item. Rows
         * outside the current list keep their listeners but no new content.
         */
        @Override
        public void bindCell(int row, int col, View layout, RightCellHolder holder, boolean effect) {
            View.OnClickListener cellClickListener = null;
            View.OnLongClickListener cellLongClickListener = null;
            // Row -1 is the title row, which gets no click or long-click handling. Passing null
            // also clears listeners left on a reused view.
            if (-1 != row) {
                cellClickListener = StockGridQuoteFragment2.this.cellClickListener;
                cellLongClickListener = StockGridQuoteFragment2.this.cellLongClickListener;
            }
            layout.setOnClickListener(cellClickListener);
            layout.setOnLongClickListener(cellLongClickListener);
            if (null == StockGridQuoteFragment2.this.rows || StockGridQuoteFragment2.this.rows.size() <= row)
                return;
            //----------
            QuoteItem titem = StockGridQuoteFragment2.this.rows.get(row);
            bindRightCell(row, col, layout, holder, titem, effect);
        }
    }

    /**
     * Base adapter that sorts cells into title, symbol column and data, and sizes them from the
     * fragment's dimensions and ColumnConfig. It writes the current cell holder into the
     * fragment's shared rightHolder and leftHolder fields.
     */
    protected class QuoteTableAdapter extends com.inqbarna.tablefixheaders.adapters.BaseTableAdapter {

        protected View createRightCell(int row, int col, View convertView, ViewGroup parent) {
            throw null;
        }

        /**
         * Same reuse rule as createRightCell. When no rebind in place is possible, a new left-cell
         * view is inflated, even if a holder is being reused.
         */
        protected View createLeftCell(int row, int col, View convertView, ViewGroup parent) {
            View targetView = convertView;
            if (null == convertView) {
                leftHolder = new LeftCellHolder();
            } else {
                leftHolder = (LeftCellHolder) convertView.getTag();

                boolean canUseTemp = Build.VERSION.RELEASE.compareTo("3") < 0;
                if (canUseTemp || (leftHolder.row == row && leftHolder.column == col)) {
                    bindLeftCell(row, convertView, leftHolder);
                    return convertView;
                }
            }

            targetView = LayoutInflater.from(context).inflate(R.layout.mbkui_quote_table_data_left, parent, false);
            leftHolder.layout = (LinearLayout) targetView.findViewById(R.id.linearLayout_symbol);
            leftHolder.text = (TextView) targetView.findViewById(R.id.textview_symbol);
            leftHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            leftHolder.barView = (ThreeBarView) targetView.findViewById(R.id.threeBarView1);
            leftHolder.row = row;
            leftHolder.column = col;
            targetView.setTag(leftHolder);

            bindLeftCell(row, targetView, leftHolder);
            return targetView;
        }


        /**
         * Row -1 or column -1 reaches here. Column -1 is the corner cell showing the symbol column
         * title, and every other column gets a right title. A reused view is kept only when its
         * holder's swapped row/column pair matches this cell; otherwise a new holder and view are
         * built.
         */
        protected View createTitleCell(int row, int col, View convertView, ViewGroup parent) {
            boolean requestNewCell = 0 == 1;
            TitleLeftHolder titleLeft = null;
            TitleRightHolder titleRight = null;
            if (null != convertView) {
                CellHolder cellHolder = (CellHolder) convertView.getTag();
                // 若 row & column 跟目前要求的不同, 就要重建
                if (cellHolder.row == col && cellHolder.column == row) {
                    Object cellTag = convertView.getTag();
                    if (-1 == col)
                        titleLeft = (TitleLeftHolder) cellTag;
                    else
                        titleRight = (TitleRightHolder) cellTag;
                } else
                    requestNewCell = true;
            } else
                requestNewCell = true;

            // The corner title is the only cell given titleClickListener, and each newly inflated
            // corner overwrites sortArrowIcon, which the listener updates.
            if (requestNewCell) {
                if (-1 == col) {
                    titleLeft = new TitleLeftHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.mbkui_quote_table_title_left, parent, false);
                    titleLeft.layout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                    titleLeft.text = (TextView) convertView.findViewById(R.id.tv1);
                    sortArrowIcon = (ImageView) convertView.findViewById(R.id.imgarrow);
                    titleLeft.layout.setOnClickListener(titleClickListener);
                    titleLeft.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    titleLeft.column = row;
                    titleLeft.row = col;
                    convertView.setTag(titleLeft);
                } else {
                    titleRight = new TitleRightHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.mbkui_quote_table_title_right_v2, parent, false);
                    titleRight.layout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                    titleRight.text = (TextView) convertView.findViewById(R.id.tv1);
                    titleRight.divider = convertView.findViewById(R.id.view_left_div);
                    titleRight.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    titleRight.divider.getLayoutParams().height = scaler.scaleHeight(14.0);
                    titleRight.column = row;
                    titleRight.row = col;
                    convertView.setTag(titleRight);
                }
            }

            if (null != titleLeft)
                bindTitleLeft(titleLeft);
            else
                bindTitleRight(col, titleRight);
            return convertView;
        }

        /**
         * The corner is sized to titleWidth by titleHeight and scales the arrow icon kept in
         * sortArrowIcon.
         */
        private void bindTitleLeft(TitleLeftHolder holder) {
            LinearLayout layout = holder.layout;
            TextView text = holder.text;

            layout.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, titleHeight));
            text.setText(columns.getSymbolColumn().getTitle());
            scaler.scaleView(sortArrowIcon);
        }

        /**
         * Every data title also uses titleWidth for its width. An out-of-range column only logs a
         * message and keeps whatever text the view had.
         */
        private void bindTitleRight(int col, TitleRightHolder holder) {
            LinearLayout layout = holder.layout;
            TextView text = holder.text;
            layout.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, titleHeight));
            if (col >= columns.getColumnCount() || col < 0) {
                Logger.debug("RDLOG", "[SGQFr][vDrawViewHolder_TitleRight]col=" + col);

            } else {
                text.setText(columns.getColumn(col).getTitle());
            }
        }

        @Override
        public View getView(int row, int col, View convertView, ViewGroup parent) {
            // getItemViewType sorts cells into title (row -1, including the corner), left (column -1) and
            // data. getViewTypeCount must stay equal to the number of values it returns.
            if (getItemViewType(row, col) == 0) {
                return createTitleCell(row, col, convertView, parent);
            } else if (1 == getItemViewType(row, col)) {
                return createLeftCell(row, col, convertView, parent);
            } else {
                return createRightCell(row, col, convertView, parent);
            }
        }

        public void bindCell(int row, int col, View layout, RightCellHolder holder, boolean effect) {
            throw null;
        }

        /**
         * Lays out the symbol cell: the full row height, text 5 density units shorter, and a bar 4
         * density units tall. It then fills the subtitle and the bar from the row's quote.
         */
        public void bindLeftCell(int row, View layout, LeftCellHolder holder) {
            LinearLayout llSymbol = holder.layout;
            TextView tvSymbol = holder.text;
            ThreeBarView bar = holder.barView;
            llSymbol.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
            tvSymbol.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight - (int) (5 * density)));
            bar.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (4 * density)));
            // Only the title row (-1) gets no click listener. Symbol-column clicks reach
            // handleColumnClick with display type -1.
            layout.setOnClickListener(-1 == row ? null : StockGridQuoteFragment2.this.cellClickListener);


            // Rows at or beyond the list size return here, after their layout and listener are
            // set.
            if (null == StockGridQuoteFragment2.this.rows || StockGridQuoteFragment2.this.rows.size() <= row) {
                return;
            }
            if (row == StockGridQuoteFragment2.this.rows.size()) {
                tvSymbol.setText("基金");
                bar.setDisable(true);
                bar.invalidate();
                return;
            }

            QuoteItem tempData = StockGridQuoteFragment2.this.rows.get(row);
            if (null == tempData) {
                Logger.debug("RDLOG", "[vDrawViewHolder_DataLeft][null==tempData]row=" + row);
                return;
            }
            String subTitle = tempData.subtitle;
            if (null == subTitle)
                subTitle = "";
            StringBuffer sb = new StringBuffer(subTitle);
            boolean wraped = StockGridQuoteFragment2.this.wrapLongText(sb);
            // Types 15 and 22 force the normal color. Other types keep whatever color the view
            // already has.
            if (15 == tempData.type || 22 == tempData.type) {
                tvSymbol.setTextColor(QuoteColors.normal);
            }
            tvSymbol.setText(sb);

            // Special codes and type -15 disable the bar. Otherwise the bar splits values 37 and
            // 38 by their share of 37+38+39; for example, 30, 50 and 20 give 0.3 and 0.5. When all
            // three are zero, both shares come out as NaN from the float division.
            if (!AbkFacade.isSpecialCode(tempData.type, tempData.symbolId) && -15 != tempData.type) {
                bar.setDisable(false);
                SymbolQuote quote = tempData.symbolData;
                if (null == quote) {

                    Logger.debug("RDLOG", "[vDrawViewHolder_DataLeft][null==tempData.m_memoryData]row=" + row);
                    return;
                }
                // 左右比例以 37 / 38 各占 37 + 38 + 39 的比重
                bar.setRatios((float) quote.getValue(37)
                                / (float) (quote.getValue(37) + quote.getValue(38) + quote.getValue(39)),
                        (float) quote.getValue(38)
                                / (float) (quote.getValue(37) + quote.getValue(38) + quote.getValue(39)));
                bar.invalidate();
            } else {
                bar.setDisable(true);
            }

            // cellWidth is stored on the fragment each time, as titleWidth minus 5 density units.
            // The subtitle is fitted to that width with the same wrap-dependent size ranges as the
            // name column.
            cellWidth = (int) (titleWidth - 5 * density);

            if (wraped)
                ViewSizer.fitTextSize(StockGridQuoteFragment2.this.scaler, tvSymbol, cellWidth, 14, 10);
            else
                ViewSizer.fitTextSize(StockGridQuoteFragment2.this.scaler, tvSymbol, cellWidth, 16, 12);
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Title row first: the corner (-1, -1) returns 0, so it is built as a title cell and not a
         * left cell.
         */
        @Override
        public int getItemViewType(int row, int column) {
            if (-1 == row) {
                return 0;
            } else if (-1 == column) {
                return 1;
            } else {
                return 2;
            }

        }

        @Override
        public int getColumnCount() {
            return StockGridQuoteFragment2.this.columns.getColumnCount();
        }

        /**
         * With no rows loaded, the table shows only the title row.
         */
        @Override
        public int getRowCount() {
            if (null == StockGridQuoteFragment2.this.rows)
                return 0;
            else
                return StockGridQuoteFragment2.this.rows.size();
        }

        /**
         * Row -1 uses titleHeight and every data row shares rowHeight. Both come from
         * applyViewStyle once a scaler is set.
         */
        @Override
        public int getHeight(int row) {
            if (-1 == row) {
                return StockGridQuoteFragment2.this.titleHeight;
            }
            return StockGridQuoteFragment2.this.rowHeight;
        }

        /**
         * Column -1 is the symbol column, and the other columns use their ColumnConfig widths.
         * Each width goes through the ScreenScaler singleton for this context.
         */
        @Override
        public int getWidth(int column) {
            if (-1 == column) {
                return ScreenScaler.getInstance(StockGridQuoteFragment2.this.context).scaleWidth(columns.getSymbolColumn().getWidth());
            } else {
                return ScreenScaler.getInstance(StockGridQuoteFragment2.this.context).scaleWidth(columns.getColumn(column).getWidth());
            }
        }

    }

    /**
     * Set in bindViews and used by every inflater in the adapters, so cells cannot be built before
     * bindViews runs.
     */
    private Context context = null;

    private Timer timer = null;

    /**
     * Makes the target visible only while the animation plays. It sets alpha to 1 at the start and
     * back to 0 at the end, because the view's own alpha stays 0 between flashes.
     */
    public class FadeOutListener implements Animation.AnimationListener {

        View view;

        public FadeOutListener(View v) {
            view = v;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setAlpha(0.0f);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.setAlpha(1.0f);
        }
    }

    /**
     * A 500 ms fade from opaque to clear, matching the refresh period so that one flash fits
     * between two flushes.
     */
    private void fadeOut(View view) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setAnimationListener(new FadeOutListener(view));
        view.startAnimation(animation);
    }

    /**
     * refreshThread identifies the one loop allowed to run, and running stops all of them. Both
     * are volatile because run() reads them on the background thread while the UI thread writes
     * them.
     */
    private volatile Thread refreshThread = null;
    private volatile boolean running = false;
    /**
     * Maps each "type_symbolId" key waiting to be redrawn to a list of row indexes. The flush
     * reads only the keys, and the background callbacks and the UI thread both lock on this map.
     */
    private volatile HashMap<String, ArrayList<Integer>> pendingRowIndexes = new HashMap<String, ArrayList<Integer>>();

    /**
     * Runs on the UI thread for message 100. Each pending key is looked up in rowIndexByKey and
     * its row redrawn, then removed from the map while the lock is held, so keys queued during the
     * flush wait for the next tick.
     */
    public void flushPendingRows() {
        if (null == this.rows)
            return;

        synchronized (pendingRowIndexes) {
            Iterator<Map.Entry<String, ArrayList<Integer>>> iterator = this.pendingRowIndexes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<Integer>> row = iterator.next();
                String rowKey = row.getKey();
                Integer rowIndex = this.rowIndexByKey.get(rowKey);
                // A key with no row in the current list is passed as -1.
                this.refreshRow(null != rowIndex ? rowIndex : -1);
                iterator.remove();
            }
        }
    }

    /**
     * Posts message 100 every 500 ms until running turns false or another thread replaces
     * refreshThread. An interrupt during the sleep is logged, and the loop condition then decides
     * whether to stop.
     */
    @Override
    public void run() {
        while (this.running && Thread.currentThread() == this.refreshThread) {
            Message msg = new Message();
            msg.what = 100;
            this.uiHandler.sendMessage(msg);
            try {
                if (!this.running)
                    return;

                Thread.sleep(500); // 0.5 秒
            } catch (InterruptedException e) {
                Logger.error("RDLog:", e);
            }
        }
    }

    /**
     * Defaults are used until applyViewStyle gets a scaler. Title and row heights, widths and
     * textSize are all in pixels after scaling.
     */
    private int titleHeight = 30;
    private int rowHeight = 40;
    private int titleWidth = 78;
    private int textSize = 30;
    private float density = 150f;

    private Integer cellWidth = null;
    private ImageView sortArrowIcon = null;

    /**
     * Built once by reloadRows with size 1 and the two callbacks below. It decides which rows
     * around the visible area have quotes requested, and it is set to null in onDataUnloaded after
     * releaseRows.
     */
    private QuoteCache rowCache = null;

    /**
     * Filled by reloadRows with "type_symbolId" keys. If two rows share a key, the later index
     * wins, so only that row is redrawn on updates.
     */
    private HashMap<String, Integer> rowIndexByKey = new HashMap<String, Integer>(); // [rowkey]->[rowIndex]

    private ScreenScaler scaler = null;

    /**
     * Called by the cache for a row it wants covered. If the row is in range, a quote manager
     * exists, the type is not -15, and the cache lacks the key, it requests the quote, resets the
     * item onto the manager's current quote, and queues the key for redraw. It returns true only
     * in that case.
     */
    private QuoteCache.SymbolFilter rowToggleHandler = new QuoteCache.SymbolFilter() {
        QuoteItem item = null;

        @Override
        public boolean accept(int rowIndex) {
            if (rowIndex < 0 || rowIndex >= StockGridQuoteFragment2.this.rows.size())
                return false;
            if (null == StockGridQuoteFragment2.this.quoteManager)
                return false;
            this.item = StockGridQuoteFragment2.this.rows.get(rowIndex);
            String rowKey = StockGridQuoteFragment2.this.rowCache.buildKey(this.item);
            if (this.item.type != -15 && !StockGridQuoteFragment2.this.rowCache.containsKey(rowKey)) {
                // 要求報價
                StockGridQuoteFragment2.this.quoteManager.requestItem(this.item.type, this.item.symbolId);
                // reset() runs before setSymbolData so that the row redraws from the manager's
                // quote object, which later updates go through.
                this.item.reset();
                this.item.setSymbolData(StockGridQuoteFragment2.this.quoteManager.getItemQuote(this.item.type, this.item.symbolId));
                // The key is queued with a null list, so addRowIndexes later replaces it with a
                // real list, and the next flush redraws the row even if no update arrives.
                synchronized (pendingRowIndexes) {
                    pendingRowIndexes.put(rowKey, null);
                }
                return true;
            }
            return false;
        }
    };

    private ArrayList<QuoteItem> rows;
    private QuoteDataProvider dataProvider;
    private QuoteActionListener actionListener;

    /**
     * bindViews reads the provider to load columns, and onRefresh2 does nothing without it, so
     * this must be called first.
     */
    public void setDataSource(QuoteDataProvider dataProvider, QuoteActionListener actionListener) {
        this.dataProvider = dataProvider;
        this.actionListener = actionListener;
    }

    /**
     * Gives the cache the row count and a key per row. The key has the same "type_symbolId" form
     * as rowIndexByKey, for example type 15 with symbol "ABC" gives "15_ABC". Out-of-range rows
     * and null items give null.
     */
    private QuoteCache.SymbolSource rowCountSource = new QuoteCache.SymbolSource() {

        @Override
        public String getSymbol(int rowIndex) {
            if (null == StockGridQuoteFragment2.this.rows)
                return null;
            if (rowIndex >= StockGridQuoteFragment2.this.rows.size())
                return null;
            QuoteItem item = StockGridQuoteFragment2.this.rows.get(rowIndex);
            if (null == item)
                return null;
            return (int) item.type + "_" + item.symbolId;
        }

        @Override
        public int getCount() {
            if (null == StockGridQuoteFragment2.this.rows)
                return 0;
            else
                return StockGridQuoteFragment2.this.rows.size();
        }
    };

    private TableFixHeaders table = null;

    /**
     * Rebuilds the rows from the provider on each refresh. It clears the key map, empties the old
     * adapter, loads the rows, creates the cache once, indexes the rows, and installs a new
     * adapter. It requires bindViews to have set table and dataProvider to be set.
     */
    private void reloadRows() {
        if (null != this.rows) {
            this.rows = null;
        }
        this.rowIndexByKey.clear();
        // With rows already null, this notification makes the old adapter report zero rows before
        // the new list arrives.
        if (null != this.adapter)
            this.adapter.notifyDataSetChanged();

        this.rows = this.dataProvider.loadRows(this);
        if (null == this.rows)
            return;
        int rowCount = this.rows.size();
        if (null == this.rowCache)
            this.rowCache = new QuoteCache(1, this.rowCountSource, this.rowToggleHandler);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            QuoteItem item = this.rows.get(rowIndex);
            // Keys match rowCountSource and addRowIndexes, so quote callbacks can be turned into
            // row indexes here.
            this.rowIndexByKey.put((int) item.type + "_" + item.symbolId, rowIndex);
        }
        // A fresh adapter is installed each reload, and refreshRow uses whichever one is current.
        this.adapter = null;
        this.adapter = new RightDataAdapter();
        this.table.setAdapter(this.adapter);

        // 還原先前記錄的捲動位置
        if (0 != this.savedScrollX || 0 != this.savedScrollY ){
            // The position saved by a cell click or by onDataUnloaded is applied once and then
            // zeroed, so later reloads start at the top-left.
            this.table.scrollTo(this.savedScrollX, this.savedScrollY);
            this.savedScrollX = 0;
            this.savedScrollY = 0;
        }
    }

    /**
     * For each row whose type is not -15 and whose key the cache does not hold, releaseItem is
     * called on the quote manager. It needs rowCache to be non-null whenever rows is non-null,
     * which reloadRows ensures.
     */
    private void releaseRows() {
        ArrayList<QuoteItem> rows = this.rows;
        if (null == rows)
            return;
        Iterator<QuoteItem> iterator = rows.iterator();
        while (iterator.hasNext()) {
            QuoteItem item = iterator.next();
            if (item.type != -15) {
                String rowKey = (int) item.type + "_" + item.symbolId;
                if (!this.rowCache.containsKey(rowKey))
                    this.quoteManager.releaseItem(item.type, item.symbolId);
            }
        }
        // Dropping rows makes getRowCount and the cache callbacks report zero until the next
        // reload.
        this.rows = null;
        this.rowCache.clear();
    }

    @Override
    public void onDataLoaded() {
    }

    /**
     * Replaced on every reloadRows, and used by refreshRow to rebind cells outside the table's
     * normal getView path.
     */
    private QuoteTableAdapter adapter = null;

    /**
     * 當某一商品的資料需要設定時會調用此方法.
     *
     * @param itemType     商品類型
     * @param symbolId     商品代號
     * @param rowIndexList 有變動的列表
     */

    private void addRowIndexes(byte itemType, String symbolId, ArrayList<Integer> rowIndexList) {
        // Merges an update into the pending map under its lock. A new key, or one queued with a
        // null list, takes the given list, and an existing list has the new indexes appended to
        // it.
        if (null == this.pendingRowIndexes) {
            return;
        }
        String symbolKey = (int) itemType + "_" + symbolId;
        synchronized (pendingRowIndexes) {
            if (null == this.pendingRowIndexes.get(symbolKey)) {
                this.pendingRowIndexes.put(symbolKey, rowIndexList);
            } else {
                ArrayList<Integer> tmp = this.pendingRowIndexes.get(symbolKey);
                tmp.addAll(rowIndexList);
                this.pendingRowIndexes.put(symbolKey, tmp);
            }
        }
    }

    /**
     * Both update callbacks only queue the symbol, and the redraw waits for the next 500 ms flush,
     * so bursts of updates for one symbol merge into one redraw.
     */
    @Override
    public void onListUpdated(byte itemType, String symbolId, ArrayList<Integer> rowIndexList) {
        addRowIndexes(itemType, symbolId, rowIndexList);
    }

    @Override
    public void onRangeUpdated(byte itemType, String symbolId, ArrayList<Integer> rowIndexList) {
        addRowIndexes(itemType, symbolId, rowIndexList);
    }

    /**
     * Redraws one row using the views the table already holds, with effect true so each data cell
     * flashes, and then rebinds its symbol cell.
     */
    private void refreshRow(int rowIndex) {
        // Rows above the first visible row are skipped, and getRowViews returning null skips rows
        // with no views.
        if (rowIndex < table.getFirstRow())
            return;

        List<View> cols = table.getRowViews(rowIndex);
        if (cols == null) {
            return;
        }
        //----------
        for (View cellView : cols) {
            if (null == cellView) {
                continue;
            }
            // The column index comes from each view's tag_column tag, and the holder in
            // rightHolder is the one createRightCell stored on the view.
            int colIndex = Integer.parseInt(cellView.getTag(R.id.tag_column).toString());
            this.rightHolder = (RightCellHolder) cellView.getTag();
            this.adapter.bindCell(rowIndex, colIndex, cellView, this.rightHolder, true);
        }

        //---------left column
        View cellView = table.getCellView(rowIndex, -1);
        // The symbol cell at column -1 is rebound without a flash, because bindLeftCell has no
        // effect flag.
        this.leftHolder = (LeftCellHolder) cellView.getTag();
        this.adapter.bindLeftCell(rowIndex, cellView, this.leftHolder);

    }

    /**
     * Same order or overview mapping as handleColumnClick, reached by long press. Type -2 or a
     * null column does nothing, and a column with neither goto type does nothing either.
     */
    private void handleColumnLongClick(int coloumnType, T_StockGridQuoteColumn column, QuoteItem
            quoteItem) {
        if (null == column || -2 == coloumnType)
            return;

        if (column.getGotoType() == E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER) {
            TradeStatusHelper tradeStatus = new TradeStatusHelper(quoteItem.symbolData, quoteItem.quoteData);
            int defaultPriceField = 83;
            E_StockGridQuoteColumnBSType bsType;
            // Type 0 and unlisted types (including -1 for the symbol column) default to price
            // field 83 under the tag rule, otherwise 0. Type 7 always uses field 12 as a buy, type
            // 8 field 14 as a sell, type 0 is a sell, and the rest carry no side.
            switch (coloumnType) {
                case 0:
                    if (!tradeStatus.shouldShowTag() || 0 == quoteItem.symbolData.getValue(83))
                        defaultPriceField = 0;
                    bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                    break;

                case 7:
                    defaultPriceField = 12;
                    bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                    break;

                case 8:
                    defaultPriceField = 14;
                    bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                    break;

                default:
                    if (!tradeStatus.shouldShowTag() || 0 == quoteItem.symbolData.getValue(83))
                        defaultPriceField = 0;
                    bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_NONE;
                    break;
            }

            // The row's subtitle is passed as the subkey and its name as the symbol name.
            this.actionListener.onOrderRequested(StockGridQuoteFragment2.this,
                    quoteItem.type,
                    quoteItem.symbolId,
                    quoteItem.subtitle,
                    quoteItem.name,
                    defaultPriceField, bsType);
        } else if (column.getGotoType() == E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW) {
            this.actionListener.onOverviewRequested(StockGridQuoteFragment2.this,
                    quoteItem.type,
                    quoteItem.symbolId,
                    quoteItem.subtitle);
        }
    }

    /**
     * 處理欄位點擊事件
     *
     * @param coloumnType 送出點擊事件的欄位
     * @param column      欄位設定資料
     * @param quoteItem   此列要設定的商品資料
     */
    private void handleColumnClick(int coloumnType, T_StockGridQuoteColumn column, QuoteItem
            quoteItem) {

        // Tap counterpart of handleColumnLongClick, with identical field and side choices, so a
        // change to one mapping must be made in both.
        if (null == column || -2 == coloumnType)
            return;

        if (column.getGotoType() == E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER) {
            TradeStatusHelper tradeStatus = new TradeStatusHelper(quoteItem.symbolData, quoteItem.quoteData);
            int defaultPriceField = 83;
            E_StockGridQuoteColumnBSType bsType;
            // Example: a tap on a type 0 column with no tag gives field 0 and SELL; with the tag
            // and a nonzero value 83 it gives field 83 and SELL.
            switch (coloumnType) {
                case 0:
                    if (!tradeStatus.shouldShowTag() || 0 == quoteItem.symbolData.getValue(83))
                        defaultPriceField = 0;
                    bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                    break;

                case 7:
                    defaultPriceField = 12;
                    bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                    break;

                case 8:
                    defaultPriceField = 14;
                    bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                    break;

                default:
                    if (!tradeStatus.shouldShowTag() || 0 == quoteItem.symbolData.getValue(83))
                        defaultPriceField = 0;
                    bsType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_NONE;
                    break;
            }

            this.actionListener.onOrderRequested(StockGridQuoteFragment2.this,
                    quoteItem.type,
                    quoteItem.symbolId,
                    quoteItem.subtitle,
                    quoteItem.name,
                    defaultPriceField,
                    bsType);
        } else if (column.getGotoType() == E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW) {
            this.actionListener.onOverviewRequested(StockGridQuoteFragment2.this,
                    quoteItem.type,
                    quoteItem.symbolId,
                    quoteItem.subtitle);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cathayg_layout_fragment_stktrs_quote_stock_grid;
    }

    @Override
    protected void initChildFragments(FragmentManager fm, View root) {
    }

    /**
     * Finds the table, registers for row clicks, takes the activity as context, and hides the edit
     * button and bar.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        this.table = (TableFixHeaders) root.findViewById(R.id.tableFixHeaders);
        this.table.setOnRowClickListener(this);
        this.context = this.getActivity();
        // 不需要編輯功能
        root.findViewById(R.id.btnEdit).setVisibility(View.GONE);
        root.findViewById(R.id.llEditBar).setVisibility(View.GONE);

        // 取得欄位設定
        if (null != this.dataProvider) {
            // Columns are read only here, so a provider set after bindViews leaves columns null
            // and the adapters fail when they ask for column data.
            this.columns = this.dataProvider.getColumnConfig();
        }
    }

    @Override
    protected void setupListeners(View root) {
    }

    /**
     * Whole-row clicks go straight to the listener, which must be set through setDataSource
     * beforehand.
     */
    @Override
    public void onRowClick(int clickRow) {
        this.actionListener.onRowSelected(clickRow);
    }

    /**
     * Replaces the pixel defaults with scaled values: 45 for both title and row height, 90 for the
     * symbol column width, and 16 for the text size. A null scaler keeps the defaults.
     */
    @Override
    protected void applyViewStyle(View root, ScreenScaler scaler) {
        this.scaler = scaler;
        if (null != this.scaler) {
            this.density = this.scaler.getScaledDensity();
            titleHeight = this.scaler.scaleHeight(45.0);
            rowHeight = this.scaler.scaleHeight(45.0);
            titleWidth = this.scaler.scaleWidth(90.0);
            textSize = this.scaler.scale(16.0);
        }
    }

    @Override
    protected void onRefresh2() {
        if (null == this.dataProvider)
            return;
        // running must be true before the thread starts, or run() exits at once. Each call starts
        // a new thread, and the one it replaces ends.
        this.running = true;
        // reloadRows runs on the calling thread before the loop starts, so the first flush already
        // sees the new rows and key map.
        this.reloadRows();
        this.refreshThread = new Thread(this);
        this.refreshThread.start();
    }

    /**
     * Written by cell clicks and by onDataUnloaded, and read once by the next reloadRows to
     * restore the scroll.
     */
    private int savedScrollX = 0, savedScrollY = 0;

    /**
     * Tears down in an order that matters. The scroll is saved before resetTable, running is
     * cleared so the loop ends, and releaseRows runs while rowCache still exists.
     */
    @Override
    protected void onDataUnloaded() {
        this.savedScrollX = this.table.getActualScrollX();
        this.savedScrollY = this.table.getActualScrollY();

        this.table.resetTable();
        this.running = false;
        if (null != this.refreshThread)
            this.refreshThread.interrupt();
        // Clearing the pending queue stops an already posted flush from redrawing rows after the
        // table is reset.
        this.pendingRowIndexes.clear();
        if (null != this.timer) {
            this.timer.cancel();
            this.timer = null;
        }
        this.releaseRows();
        this.rowCache = null;
    }

    private ColumnConfig columns = null;
    /**
     * Scratch holders shared by the adapters and refreshRow, and rewritten on every cell built or
     * refreshed.
     */
    private RightCellHolder rightHolder = null;
    private LeftCellHolder leftHolder = null;
    /**
     * Counts taps on the corner title. Odd counts scroll to the far right and even counts scroll
     * back to the left.
     */
    private int titleClickCount = 0;


    /**
     * Scrolls horizontally to the sum of all column widths, keeping the vertical position, and
     * flips the corner arrow. For example, widths 180, 200 and 200 give a target of 580.
     */
    View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ll_title) {
                titleClickCount++;
                Logger.debug("RDLOG", "標題總數" + (table.getColumnWidths().length - 1));
                int scrollwidth = 0;
                for (int j = 0; j < table.getColumnWidths().length; j++)
                    scrollwidth += table.getColumnWidths()[j];
                if (titleClickCount % 2 == 1) {
                    sortArrowIcon.setImageResource(R.drawable.mbkui_icon_girdquote_toleft);
                    table.scrollTo(scrollwidth, table.getActualScrollY());
                } else {
                    sortArrowIcon.setImageResource(R.drawable.mbkui_icon_girdquote_toright);
                    table.scrollTo(0, table.getActualScrollY());
                }
            }
        }
    };

    /**
     * Turns a tap on a symbol or data cell into handleColumnClick. Row and column are parsed from
     * the view's tag_row and tag_column tags.
     */
    View.OnClickListener cellClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (null == view)
                return;

            int row = Integer.parseInt(view.getTag(R.id.tag_row).toString());
            int column = Integer.parseInt(view.getTag(R.id.tag_column).toString());
            // 紀錄捲動位置
            StockGridQuoteFragment2.this.savedScrollX = table.getActualScrollX();
            StockGridQuoteFragment2.this.savedScrollY = table.getActualScrollY();
            // The scroll is saved before this check, so it is kept even when no rows are loaded.
            if (null == rows) {
                return;
            }
            QuoteItem item = rows.get(row);
            // Type 22 is changed to 15 on the shared row item itself for this click, and restored
            // after it.
            byte itemType = item.type;
            if (22 == item.type) {
                item.type = 15;
            }
            // 若為左側欄位
            T_StockGridQuoteColumn theColumn = null;
            int coloumnType = -1;
            // A negative column is the symbol column, which uses the symbol column config and
            // display type -1.
            if (column < 0) {
                theColumn = columns.getSymbolColumn();
            } else {
                theColumn = columns.getColumn(column);
                coloumnType = columns.getDisplayType(column);
            }
            handleColumnClick(coloumnType, theColumn, item);
            item.type = itemType;
        }
    };

    /**
     * Long-press version of cellClickListener, with the same type 22 swap and restore around
     * handleColumnLongClick.
     */
    View.OnLongClickListener cellLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            if (null == view) {
                return false;
            }

            int row = Integer.parseInt(view.getTag(R.id.tag_row).toString());
            int column = Integer.parseInt(view.getTag(R.id.tag_column).toString());
            // 紀錄捲動位置
            StockGridQuoteFragment2.this.savedScrollX = table.getActualScrollX();
            StockGridQuoteFragment2.this.savedScrollY = table.getActualScrollY();
            // Returning false when no rows are loaded leaves the long press unconsumed.
            if (null == rows) {
                return false;
            }
            QuoteItem item = rows.get(row);
            byte itemType = item.type;
            if (22 == item.type) {
                item.type = 15;
            }
            // 若為左側欄位
            T_StockGridQuoteColumn theColumn = null;
            int coloumnType = -1;
            if (column < 0) {
                theColumn = columns.getSymbolColumn();
            } else {
                theColumn = columns.getColumn(column);
                coloumnType = columns.getDisplayType(column);
            }
            handleColumnLongClick(coloumnType, theColumn, item);
            item.type = itemType;

            // Consumes the long press so that the view's normal click does not also fire.
            return true;
        }
    };

}
