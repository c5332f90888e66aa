package telbeVik.kernel.Garvario.define;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.ETypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.MTypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.TTypes;
import telbeVik.status.ColorTheme;
import telbeVik.status.DefaultColorTheme;

/**
 * Display and code helpers for the trading replies and order screens. The cell helpers turn one
 * reply field into a coloured cell through TradeTextFormatter; the is* helpers test a trade type
 * (TTypes) or an exchange type (ETypes) code.
 */
public final class GarvarioDefineHelper {

    private GarvarioDefineHelper() {
    }

    // ---- dates and times ----

    public static DefaultColorTheme formatDate(String date) { return TradeTextFormatter.formatDate(date); }
    public static DefaultColorTheme formatDateCell(String date) { return TradeTextFormatter.formatDate(date); }
    public static DefaultColorTheme getDateCell(String date) { return TradeTextFormatter.formatDate(date); }
    public static DefaultColorTheme getTradeDateCell(String date) { return TradeTextFormatter.formatDate(date); }
    public static DefaultColorTheme tradeDateText(String date) { return TradeTextFormatter.formatDate(date); }
    public static DefaultColorTheme getMonthDayCell(String date) { return TradeTextFormatter.formatShortDate(date); }
    public static DefaultColorTheme formatTime(String time) { return TradeTextFormatter.formatTime(time); }

    /** Re-formats a date from one pattern to another; text that does not parse is returned as is. */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return "";
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.TAIWAN);
            from.setLenient(false);
            return new SimpleDateFormat(toPattern, Locale.TAIWAN).format(from.parse(date.trim()));
        } catch (ParseException e) {
            return date;
        }
    }

    // ---- order status, stock names, sides, prices ----

    /** Status label of an order; the order type, time-in-force and child-view flag do not change the label. */
    public static DefaultColorTheme formatStatus(String status, String statusText, String message, int orderQty, int filledQty, int cancelQty, String otype, String rifType, boolean inChildView) {
        return TradeTextFormatter.describeOrderStatus(status, statusText, message, orderQty, filledQty, cancelQty);
    }

    public static DefaultColorTheme getStatus(String status, String statusText, String message, int orderQty, int filledQty, int cancelQty, String otype, String rifType, boolean inChildView) {
        return formatStatus(status, statusText, message, orderQty, filledQty, cancelQty, otype, rifType, inChildView);
    }

    public static DefaultColorTheme formatStockName(String mType, String name) { return TradeTextFormatter.styleStockName(mType, name); }
    public static DefaultColorTheme getStockName(String mType, String name) { return TradeTextFormatter.styleStockName(mType, name); }
    public static DefaultColorTheme getStockNameCell(String mType, String name) { return TradeTextFormatter.styleStockName(mType, name); }
    public static DefaultColorTheme stockNameColor(String mType, String name) { return TradeTextFormatter.styleStockName(mType, name); }

    /** Stock code above its name (two lines). */
    public static DefaultColorTheme formatStockNameWithId(String mType, String stock, String name) { return TradeTextFormatter.formatStockNameMultiline(mType, name, stock); }
    public static DefaultColorTheme getStockNameWithId(String mType, String stock, String name) { return TradeTextFormatter.formatStockNameMultiline(mType, name, stock); }
    public static DefaultColorTheme getStockNameWithIdCell(String mType, String stock, String name) { return TradeTextFormatter.formatStockNameMultiline(mType, name, stock); }
    public static DefaultColorTheme stockNameWithId(String mType, String stock, String name) { return TradeTextFormatter.formatStockNameMultiline(mType, name, stock); }

    /** "code (name)" on one line. */
    public static DefaultColorTheme formatStockNameSingleLine(String mType, String stock, String name) { return TradeTextFormatter.formatNameWithCode(mType, name, stock); }
    public static DefaultColorTheme getStockNameWithoutNewLine(String mType, String stock, String name) { return TradeTextFormatter.formatNameWithCode(mType, name, stock); }

    public static DefaultColorTheme formatBsTypeName(String bsType, String tType) { return TradeTextFormatter.describeBsType(bsType, tType); }
    public static DefaultColorTheme getBuySell(String bsType, String tType) { return TradeTextFormatter.describeBsType(bsType, tType); }
    public static DefaultColorTheme getBsTypeNameCell(String bsType, String tType) { return TradeTextFormatter.describeBsType(bsType, tType); }

    /** Session name of an exchange type; intraday odd lots are named here, the rest by TradeTextFormatter. */
    public static DefaultColorTheme formatETypeName(String eType, String mType) {
        if (isOddLotIntraday(eType)) {
            return new DefaultColorTheme("盤中零股", Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        }
        return TradeTextFormatter.describeTradeKind(eType);
    }

    public static DefaultColorTheme getExchangeType(String eType, String mType) { return formatETypeName(eType, mType); }

    /** Position side B/S as 買/賣, red for buy and green for sell. */
    public static DefaultColorTheme toSideCell(String side) {
        return TradeTextFormatter.colorBySide(side, "B".equals(side) ? "買" : "S".equals(side) ? "賣" : side);
    }

    public static DefaultColorTheme formatPriceName(String price, String pCond, String eType) { return TradeTextFormatter.describePriceCondition(price, pCond); }
    public static DefaultColorTheme formatPrice(String price, String pCond, String eType) { return TradeTextFormatter.describePriceCondition(price, pCond); }

    // ---- amounts: positive red, negative green, zero white ----

    public static DefaultColorTheme toProfitCell(String value) { return TradeTextFormatter.formatAmountColored(value); }
    public static DefaultColorTheme profitColor(String value) { return TradeTextFormatter.formatAmountColored(value); }
    public static DefaultColorTheme getGainLossCell(String value) { return TradeTextFormatter.formatAmountColored(value); }
    public static DefaultColorTheme toColoredValue(String value) { return TradeTextFormatter.formatAmountColored(value); }
    public static DefaultColorTheme toColoredItem(String value) { return TradeTextFormatter.formatAmountColored(value); }
    public static DefaultColorTheme getAmountCell(String value) { return TradeTextFormatter.formatAmountColored(value); }
    public static DefaultColorTheme toValueCell(String value) { return TradeTextFormatter.formatAmountColored(value); }
    public static DefaultColorTheme formatRatio(String value) { return TradeTextFormatter.formatAmountColored(value); }

    // ---- trade types (TTypes codes) ----

    public static TTypes getTradeType(String tType) { return TradeTextFormatter.parseTradeType(tType); }
    public static TTypes tradeTypeEnum(String tType) { return TradeTextFormatter.parseTradeType(tType); }

    /** Name of a trade type code; an unknown code is shown as sent. */
    public static DefaultColorTheme getTradeTypeNameCell(String tType) {
        String name;
        switch (TradeTextFormatter.parseTradeType(tType)) {
            case self_financing: case nonself_financing: name = "融資"; break;
            case self_financingbill: case nonself_financingbill: name = "融券"; break;
            case brorrow_financingbill: case business_brorrow_financingbill: name = "借券賣"; break;
            case dtrade_financing: name = "資沖"; break;
            case dtrade_financingbill: name = "券沖"; break;
            case auto_dtrade: name = "自動當沖"; break;
            case dtrade_buy: case dtrade_sell: name = "現股當沖"; break;
            default: name = TTypes.normal.toString().equals(tType) ? "現股" : tType; break;
        }
        return new DefaultColorTheme(name, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
    }

    public static DefaultColorTheme tradeTypeText(String tType) { return getTradeTypeNameCell(tType); }
    public static DefaultColorTheme getTradeTypeCell(String tType) { return getTradeTypeNameCell(tType); }

    public static boolean isCashTrade(String tType) { return TTypes.normal.toString().equals(tType); }
    public static boolean isCashTradeType(String tType) { return isCashTrade(tType); }
    public static boolean isMarginTrade(String tType) { return TTypes.nonself_financing.toString().equals(tType) || TTypes.self_financing.toString().equals(tType); }
    public static boolean isMarginTradeType(String tType) { return isMarginTrade(tType); }
    public static boolean isMarginPurchase(String tType) { return isMarginTrade(tType); }
    public static boolean isShortSellTrade(String tType) { return TTypes.nonself_financingbill.toString().equals(tType) || TTypes.self_financingbill.toString().equals(tType); }
    public static boolean isShortSaleTradeType(String tType) { return isShortSellTrade(tType); }
    public static boolean isShortSale(String tType) { return isShortSellTrade(tType); }
    public static boolean isDayTradeType(String tType) { return TTypes.dtrade_buy.toString().equals(tType) || TTypes.dtrade_sell.toString().equals(tType); }

    // ---- exchange types (ETypes codes) ----

    public static boolean isRegularExchangeType(String eType) { return ETypes.full_trade.toString().equals(eType); }
    public static boolean isNormalSession(String eType) { return isRegularExchangeType(eType); }
    public static boolean isOddLotExchangeType(String eType) { return ETypes.oddlot_trade.toString().equals(eType); }
    public static boolean isOddLotAfterHours(String eType) { return isOddLotExchangeType(eType); }
    public static boolean isAfterHoursExchangeType(String eType) { return ETypes.afterclose_trade.toString().equals(eType); }
    public static boolean isFixedPriceSession(String eType) { return isAfterHoursExchangeType(eType); }
    public static boolean isOddLotIntraday(String eType) { return ETypes.oddlot_intraday.toString().equals(eType); }

    /** Emerging-market (興櫃) stocks carry the EMBR market code. */
    public static boolean isEmergingComKind(String comKind) { return MTypes.EMBR.toString().equals(comKind); }

    // ---- other texts ----

    public static int parseColor(String hex) { return ColorTheme.parseHexColor(hex); }

    public static String formatText(String text) { return text == null ? "" : text.trim(); }

    /** Currency code to its name; an unknown code is shown as sent. */
    public static String getCurrencyName(String currency) {
        String code = formatText(currency);
        if ("NTD".equals(code) || "TWD".equals(code)) {
            return "台幣";
        } else if ("USD".equals(code)) {
            return "美元";
        } else if ("CNY".equals(code) || "RMB".equals(code)) {
            return "人民幣";
        } else if ("HKD".equals(code)) {
            return "港幣";
        } else if ("JPY".equals(code)) {
            return "日圓";
        }
        return code;
    }

    public static String currencyText(String currency) { return getCurrencyName(currency); }

    /** Shares per trading unit: the quote's unit when it has one, else a board lot of 1000. */
    public static int getTradeUnit(String mType, int shareUnit, String shareUnitText) {
        return shareUnit > 0 ? shareUnit : 1000;
    }

    /** Unit name from the quote; a board lot (張) when the quote has none. */
    public static String convertUnitName(String unitText) {
        String unit = formatText(unitText);
        return unit.length() == 0 ? "張" : unit;
    }

    /** An ID number with its middle hidden, e.g. A12****789; short text is shown as is. */
    public static String formatAccount(String account) {
        String text = formatText(account);
        if (text.length() <= 6) {
            return text;
        }
        StringBuilder masked = new StringBuilder(text.substring(0, 3));
        for (int i = 3; i < text.length() - 3; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(text.length() - 3)).toString();
    }

    /** Futures price type code (LMT, MKT, MKP) to its name, and back. */
    public static String toOrdTypeName(String code) {
        String c = formatText(code);
        return "LMT".equals(c) ? "限價" : "MKT".equals(c) ? "市價" : "MKP".equals(c) ? "範圍市價" : c;
    }

    public static String toOrdTypeCode(String name) {
        String n = formatText(name);
        return "限價".equals(n) ? "LMT" : "市價".equals(n) ? "MKT" : "範圍市價".equals(n) ? "MKP" : n;
    }

    /** Open/close kind of a futures order: "" automatic, N new, Y close, A with auto flag Y day trade. */
    public static String describeOrder(String actionCode, String autoFlag) {
        String a = formatText(actionCode);
        if (a.length() == 0) {
            return "自動";
        } else if ("N".equals(a)) {
            return "新倉";
        } else if ("Y".equals(a)) {
            return "平倉";
        }
        return "Y".equals(autoFlag) ? "當沖" : "自動";
    }
}
