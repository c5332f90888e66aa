package renvaTra.style;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

/**
 * Quote text colours. Trend flags are those of SymbolQuote.getTrendFlag: 0 up, 1 down, 2 flat,
 * 3 up to the limit, 4 down to the limit; up is red and down green, as Taiwan quotes show them.
 * Each colour is kept under several field names, one for each name its callers use.
 */
public class QuoteColors {
    public static int upColor = Color.RED;
    public static int downColor = Color.GREEN;
    public static int flatColor = Color.WHITE;

    public static int up = upColor, UP = upColor, NORMAL_UP = upColor, colorUp = upColor;
    public static int down = downColor, DOWN = downColor, NORMAL_DOWN = downColor, colorDown = downColor;
    public static int flat = flatColor, EQUAL = flatColor, NEUTRAL = flatColor, NORMAL_REF = flatColor,
            colorFlat = flatColor, neutral = flatColor, neutralColor = flatColor;

    public static int defaultColor = Color.WHITE, defaultText = Color.WHITE, defaultTextColor = Color.WHITE,
            normal = Color.WHITE, normalColor = Color.WHITE, normalText = Color.WHITE, colorNormal = Color.WHITE,
            stockTextColor = Color.WHITE, symbolTextColor = Color.WHITE, primaryColor = Color.WHITE;
    public static int highlight = Color.YELLOW, highlightColor = Color.YELLOW, highlightText = Color.YELLOW,
            highlightTextColor = Color.YELLOW, colorHighlight = Color.YELLOW, textColorHighlight = Color.YELLOW,
            symbolNameHighlight = Color.YELLOW, emphasisTextColor = Color.YELLOW, focusColor = Color.YELLOW;
    public static int accentColor = Color.CYAN, accentText = Color.CYAN, volumeColor = Color.CYAN,
            auctionColor = Color.CYAN;
    public static int secondaryColor = Color.LTGRAY, alternate = Color.LTGRAY, alternateColor = Color.LTGRAY,
            placeholderNameColor = Color.GRAY, colorSuspended = Color.GRAY;
    public static int special = Color.MAGENTA, colorSpecial = Color.MAGENTA, specialNameColor = Color.MAGENTA,
            futures = Color.MAGENTA, emergingColor = Color.MAGENTA, warrantTextColor = Color.MAGENTA;
    public static int warningNameColor = 0xFFFF8800, colorWarning = 0xFFFF8800, WARNING_COLOR = 0xFFFF8800;
    public static int DEFAULT = Color.WHITE, normalTextColor = Color.WHITE, SECONDARY = Color.LTGRAY,
            TIME = Color.LTGRAY, TAG_COLOR = Color.CYAN, specialTextColor = Color.MAGENTA, specialColor = Color.MAGENTA,
            afterHoursColor = Color.BLUE, delayedOpenColor = 0xFFFF8800;

    /**
     * Takes the up and down colours from the price resources and the flat colour from flatRes.
     */
    public static void initColors(Context context, int flatRes) {
        int priceUp = ContextCompat.getColor(context, com.garvario.securities.mBroker.R.drawable.mbkui_color_PriceUpRed);
        int priceDown = ContextCompat.getColor(context, com.garvario.securities.mBroker.R.drawable.mbkui_color_PriceDownGreen);
        int priceFlat = ContextCompat.getColor(context, flatRes);
        upColor = up = UP = NORMAL_UP = colorUp = priceUp;
        downColor = down = DOWN = NORMAL_DOWN = colorDown = priceDown;
        flatColor = flat = EQUAL = NEUTRAL = NORMAL_REF = colorFlat = neutral = neutralColor = priceFlat;
    }

    /**
     * Category code (quote item 50) as the quote pages read it: -1 when the quote has no item 50,
     * -2 when it is not loaded, neither of which is excluded. Category 0 is the one SymbolData
     * excludes beside the warrant codes.
     */
    public static boolean isRestricted(int category) {
        return category == 0;
    }

    /** Warrant category codes (quote item 50), the ones StockWarrantFragment and SymbolData read. */
    public static boolean isSpecialFlag(int category) {
        return category == 34 || category == 35 || category == 36 || category == 37
                || category == 74 || category == 75 || category == 76 || category == 77;
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static int getColor(int trendFlag) {
        switch (trendFlag) {
            case 0:
            case 3:
                return upColor;
            case 1:
            case 4:
                return downColor;
            default:
                return flatColor;
        }
    }

    public static int getTrendColor(int trendFlag) {
        return getColor(trendFlag);
    }

    public static int colorOf(int trendFlag) {
        return getColor(trendFlag);
    }

    public static int colorFor(int trendFlag) {
        return getColor(trendFlag);
    }

    public static int getColorFor(int trendFlag) {
        return getColor(trendFlag);
    }

    public static int forFlags(int trendFlag) {
        return getColor(trendFlag);
    }

    public static int forDirection(int trendFlag) {
        return getColor(trendFlag);
    }

    public static int getChangeColor(int trendFlag) {
        return getColor(trendFlag);
    }

    public static int getPriceColor(int trendFlag) {
        return getColor(trendFlag);
    }

    public static int colorForTrend(int trendFlag) {
        return getColor(trendFlag);
    }

    public static int colorForChangeFlag(int trendFlag) {
        return getColor(trendFlag);
    }

    public static int typeColor(int trendFlag) {
        return getColor(trendFlag);
    }
}
