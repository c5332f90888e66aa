/*
 * Turns raw trade-record fields (dates, times, side and trade-type codes, price conditions, order
 * status codes, stock names and codes, amounts, lot sizes) into display text paired with a colour
 * string from Colors, wrapped in a DefaultColorTheme. Every method is static and keeps no state,
 * so calls can be made in any order. describeTradeKind is built on the three is*Trade predicates,
 * and formatAmountColored uses NumberFormatter for its text and calls itself once to drop a
 * leading plus sign. parseTradeKind and parseTradeType map codes back to enum constants, each
 * falling back to a default constant when nothing matches.
 */
package telbeVik.kernel.Garvario.define;

import java.text.DecimalFormat;

import util.log.Logger;
import format.NumberFormatter;
import format.TextNormalizer;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.BSTypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.ETypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.MTypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.PCond;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.TTypes;
import telbeVik.status.DefaultColorTheme;

public class TradeTextFormatter {

    /**
     * Trims the input first, so a null argument throws NullPointerException. Eight characters are
     * split 4/2/2 and six characters 2/2/2, both joined with slashes; for example "12345678"
     * becomes "1234/56/78". Any other length is shown trimmed but otherwise unchanged, always in
     * the grey data colour.
     */
    public static DefaultColorTheme formatDate(String dateString) {
        String vaString = new String();
        dateString = dateString.trim();
        if (8 == dateString.length()) {
            vaString = String.format("%s/%s/%s", dateString.substring(0, 4), dateString.substring(4, 6), dateString.substring(6, 8));
        } else if (6 == dateString.length()) {
            vaString = String.format("%s/%s/%s", dateString.substring(0, 2), dateString.substring(2, 4), dateString.substring(4, 6));
        } else {
            vaString = dateString;
        }

        return new DefaultColorTheme(vaString, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
    }

    /**
     * Keeps only the last four characters of an eight- or six-character date as two
     * slash-separated pairs, so "12345678" gives "56/78" and "345678" also gives "56/78". Other
     * lengths pass through trimmed.
     */
    public static DefaultColorTheme formatShortDate(String dateString) {
        String vaString = new String();
        dateString = dateString.trim();
        if (8 == dateString.length()) {
            vaString = String.format("%s/%s", dateString.substring(4, 6), dateString.substring(6, 8));
        } else if (6 == dateString.length()) {
            vaString = String.format("%s/%s", dateString.substring(2, 4), dateString.substring(4, 6));
        } else {
            vaString = dateString;
        }

        return new DefaultColorTheme(vaString, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
    }

    /**
     * The trimmed length picks the layout, and no two branches share a length, so their order does
     * not matter. Six characters become "hh:mm:ss" ("093015" gives "09:30:15"). Nine add a
     * three-character part after a fourth colon. Four become "hh:mm". Fourteen become a slash date
     * and a colon time separated by three spaces. Any other length is returned unchanged.
     */
    public static DefaultColorTheme formatTime(String timeString) {
        String vaString = new String();
        timeString = timeString.trim();
        if (6 == timeString.length()) {
            vaString = String.format("%s:%s:%s", timeString.substring(0, 2), timeString.substring(2, 4), timeString.substring(4, 6));
        } else if (9 == timeString.length()) {
            vaString = String.format("%s:%s:%s:%s", timeString.substring(0, 2), timeString.substring(2, 4), timeString.substring(4, 6), timeString.substring(6, 9));
        } else if (4 == timeString.length()) {
            vaString = String.format("%s:%s", timeString.substring(0, 2), timeString.substring(2, 4));
        } else if (14 == timeString.length()) {
            vaString = String.format("%s/%s/%s   %s:%s:%s", timeString.substring(0, 4), timeString.substring(4, 6), timeString.substring(6, 8), timeString.substring(8, 10), timeString.substring(10, 12), timeString.substring(12, 14));
        } else {
            vaString = timeString;
        }

        return new DefaultColorTheme(vaString, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
    }

    /**
     * Builds the side label in two stages: first from the buy/sell code combined with the trade
     * type, then an override for day-trade types. The override ignores the side entirely. It
     * returns null when the side is neither Buy nor Sell and the type is not one of the three
     * day-trade types. Buy labels are red and Sell labels are green.
     */
    public static DefaultColorTheme describeBsType(String strBSType, String strTType) {
        DefaultColorTheme bsCol = null;
        if (strBSType.equals(BSTypes.Buy.toString())) {
            // The three financing types give the margin-buy label. They are checked before the
            // short-sale test, so they never fall through to it.
            if (strTType.equals(TTypes.self_financing.toString()) || strTType.equals(TTypes.nonself_financing.toString()) || strTType.equals(TTypes.dtrade_financing.toString())) {
                bsCol = new DefaultColorTheme("資買", Colors.HEX_BILL_RED_COLOR.toString());
            } else if (!strTType.equals(TTypes.self_financingbill.toString()) && !strTType.equals(TTypes.nonself_financingbill.toString()) && !strTType.equals(TTypes.dtrade_financingbill.toString()) && !strTType.equals(TTypes.business_brorrow_financingbill.toString()) && !strTType.equals(TTypes.brorrow_financingbill.toString())) {
                bsCol = new DefaultColorTheme("買進", Colors.HEX_BILL_RED_COLOR.toString());
            } else {
                bsCol = new DefaultColorTheme("券買", Colors.HEX_BILL_RED_COLOR.toString());
            }
        } else if (strBSType.equals(BSTypes.Sell.toString())) {
            // Mirrors the Buy branch with the sell labels and the green colour.
            if (strTType.equals(TTypes.self_financing.toString()) || strTType.equals(TTypes.nonself_financing.toString()) || strTType.equals(TTypes.dtrade_financing.toString())) {
                bsCol = new DefaultColorTheme("資賣", Colors.HEX_BILL_GREEN_COLOR.toString());
            } else if (!strTType.equals(TTypes.self_financingbill.toString()) && !strTType.equals(TTypes.nonself_financingbill.toString()) && !strTType.equals(TTypes.dtrade_financingbill.toString()) && !strTType.equals(TTypes.business_brorrow_financingbill.toString()) && !strTType.equals(TTypes.brorrow_financingbill.toString())) {
                bsCol = new DefaultColorTheme("賣出", Colors.HEX_BILL_GREEN_COLOR.toString());
            } else {
                bsCol = new DefaultColorTheme("券賣", Colors.HEX_BILL_GREEN_COLOR.toString());
            }
        }

        // Day-trade types override the buy/sell label
        if (strTType.equals(TTypes.dtrade_sell.toString())) {
            bsCol = new DefaultColorTheme("沖賣", Colors.HEX_BILL_GREEN_COLOR.toString());
        } else if (strTType.equals(TTypes.dtrade_buy.toString())) {
            bsCol = new DefaultColorTheme("沖買", Colors.HEX_BILL_RED_COLOR.toString());
        } else if (strTType.equals(TTypes.auto_dtrade.toString())) {
            // Auto day trade replaces whatever the side produced with a white label, so an auto
            // day trade is labelled the same whether it is a buy or a sell.
            bsCol = new DefaultColorTheme("自動當沖", Colors.HEX_BILL_WHITE_COLOR.toString());
        }

        return bsCol;
    }

    public static DefaultColorTheme describeTradeKind(String tradeKind) {
        // Tests full, odd-lot and after-close in that order. A code matching none of them yields
        // an empty label, not null.
        return isFullTrade(tradeKind) ? new DefaultColorTheme("整股", Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : (isOddLotTrade(tradeKind) ? new DefaultColorTheme("零股", Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : (isAfterCloseTrade(tradeKind) ? new DefaultColorTheme("定盤", Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : new DefaultColorTheme("", Colors.HEX_BILL_DATA_GREY_COLOR.toString())));
    }

    /**
     * Only the condition code is trimmed before comparison. A matching condition replaces the
     * price with a fixed label: down-limit is green, up-limit is red, and the flat and market
     * labels are white. Otherwise the price text is shown untouched, except that an empty price
     * becomes "-".
     */
    public static DefaultColorTheme describePriceCondition(String strPrice, String strPriceCond) {
        if (strPriceCond.trim().equals(PCond.no_up_down.toString())) {
            strPrice = "平盤";
            return new DefaultColorTheme(strPrice, Colors.HEX_BILL_WHITE_COLOR.toString());
        } else if (strPriceCond.trim().equals(PCond.down_limit.toString())) {
            strPrice = "跌停";
            return new DefaultColorTheme(strPrice, Colors.HEX_BILL_GREEN_COLOR.toString());
        } else if (strPriceCond.trim().equals(PCond.up_limit.toString())) {
            strPrice = "漲停";
            return new DefaultColorTheme(strPrice, Colors.HEX_BILL_RED_COLOR.toString());
        } else if (strPriceCond.trim().equals(PCond.market_value.toString())) {
            strPrice = "市價";
            return new DefaultColorTheme(strPrice, Colors.HEX_BILL_WHITE_COLOR.toString());
        } else {
            return !strPrice.equals("") ? new DefaultColorTheme(strPrice, Colors.HEX_BILL_WHITE_COLOR.toString()) : new DefaultColorTheme("-", Colors.HEX_BILL_WHITE_COLOR.toString());
        }
    }

    // Maps an order status code and its description plus the order, filled and cancelled quantities to a display label
    public static DefaultColorTheme describeOrderStatus(String strStatus, String strStatusDescription, String strMessage, int orderQty, int filledQty, int cancelQty) {
        // Trimming matters because the description is compared to single letters and to "" below;
        // strStatus is compared untrimmed.
        strStatusDescription = strStatusDescription.trim();
        // Status "9998" means processing. For "9997", a description of one character or fewer
        // picks "U" (quantity changed), "C" (deleted), fully cancelled (cancelQty > 0 and equal to
        // orderQty) or reserved; a longer description is shown verbatim. For "0000", any
        // description other than "F" or empty means accepted. Otherwise filledQty > 0 gives
        // complete when filled equals orderQty or orderQty - cancelQty, and partial otherwise. For
        // example, order 5, cancel 2, filled 3 is complete, while filled 2 is partial. Status
        // "2001" has a fixed failure reason, and any other status embeds strMessage.
        return strStatus.equals("9998") ? new DefaultColorTheme("委託處理中", Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : (strStatus.equals("9997") ? (strStatusDescription.length() <= 1 ? (strStatusDescription.equals("U") ? new DefaultColorTheme("改量成功", Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : (strStatusDescription.equals("C") ? new DefaultColorTheme("刪單成功", Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : (cancelQty > 0 && orderQty == cancelQty ? new DefaultColorTheme("委託已取消", Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : new DefaultColorTheme("預約委託", Colors.HEX_BILL_DATA_GREY_COLOR.toString())))) : new DefaultColorTheme(strStatusDescription, Colors.HEX_BILL_DATA_GREY_COLOR.toString())) : (strStatus.equals("0000") ? (!strStatusDescription.equals("F") && !strStatusDescription.equals("") ? new DefaultColorTheme("委託成功", Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : (filledQty > 0 ? (filledQty != orderQty && filledQty != orderQty - cancelQty ? new DefaultColorTheme("部份成交", Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : new DefaultColorTheme("完全成交", Colors.HEX_BILL_DATA_GREY_COLOR.toString())) : (cancelQty > 0 && orderQty == cancelQty ? new DefaultColorTheme("委託已取消", Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : new DefaultColorTheme("委託成功", Colors.HEX_BILL_DATA_GREY_COLOR.toString())))) : (strStatus.equals("2001") ? new DefaultColorTheme(String.format("委託失敗 (驗簽失敗)"), Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : new DefaultColorTheme(String.format("委託失敗 (%s)", strMessage), Colors.HEX_BILL_DATA_GREY_COLOR.toString()))));
    }

    /**
     * TWSE and OTC share the TWSE name colour and EMBR has its own. Every other market, including
     * the explicitly listed Hong Kong, United States and Japan branches, ends in the same grey.
     */
    public static DefaultColorTheme styleStockName(String mType, String strName) {
        if (mType.equals(MTypes.TWSE.toString())) {
            return new DefaultColorTheme(strName, Colors.HEX_TWSE_StockName_COLOR.toString());
        } else if (mType.equals(MTypes.OTC.toString())) {
            return new DefaultColorTheme(strName, Colors.HEX_TWSE_StockName_COLOR.toString());
        } else if (mType.equals(MTypes.EMBR.toString())) {
            return new DefaultColorTheme(strName, Colors.HEX_EMBR_StockName_COLOR.toString());
        } else if (mType.equals(MTypes.HONGKONG.toString())) {
            return new DefaultColorTheme(strName, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        } else if (mType.equals(MTypes.UnitedStates.toString())) {
            return new DefaultColorTheme(strName, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        } else {
            return mType.equals(MTypes.JAPAN.toString()) ? new DefaultColorTheme(strName, Colors.HEX_BILL_DATA_GREY_COLOR.toString()) : new DefaultColorTheme(strName, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        }
    }

    /**
     * Puts the code above the name, separated by a newline. A null market with both texts present
     * is shown red. A null market with a null name or code skips the first branch and then throws
     * NullPointerException at mType.equals. Unlisted markets are shown pink.
     */
    public static DefaultColorTheme formatStockNameMultiline(String mType, String strName, String strNo) {
        if (mType == null && strName != null && strNo != null) {
            return new DefaultColorTheme(strNo + "\n" + strName, Colors.HEX_BILL_RED_COLOR.toString());
        } else if (mType.equals(MTypes.TWSE.toString())) {
            return new DefaultColorTheme(strNo + "\n" + strName, Colors.HEX_TWSE_StockName_COLOR.toString());
        } else if (mType.equals(MTypes.OTC.toString())) {
            return new DefaultColorTheme(strNo + "\n" + strName, Colors.HEX_OTC_StockName_COLOR.toString());
        } else {
            return mType.equals(MTypes.EMBR.toString()) ? new DefaultColorTheme(strNo + "\n" + strName, Colors.HEX_EMBR_StockName_COLOR.toString()) : new DefaultColorTheme(strNo + "\n" + strName, Colors.HEX_PINK_COLOR.toString());
        }
    }

    /**
     * Same branch structure as formatStockNameMultiline but laid out as "code (name)", e.g. "1234
     * (ABC)". Here OTC uses the TWSE colour rather than the OTC colour.
     */
    public static DefaultColorTheme formatNameWithCode(String mType, String strName, String strNo) {
        if (mType == null && strName != null && strNo != null) {
            return new DefaultColorTheme(String.format("%s (%s)", strNo, strName), Colors.HEX_BILL_RED_COLOR.toString());
        } else if (mType.equals(MTypes.TWSE.toString())) {
            return new DefaultColorTheme(String.format("%s (%s)", strNo, strName), Colors.HEX_TWSE_StockName_COLOR.toString());
        } else if (mType.equals(MTypes.OTC.toString())) {
            return new DefaultColorTheme(String.format("%s (%s)", strNo, strName), Colors.HEX_TWSE_StockName_COLOR.toString());
        } else {
            return mType.equals(MTypes.EMBR.toString()) ? new DefaultColorTheme(String.format("%s (%s)", strNo, strName), Colors.HEX_EMBR_StockName_COLOR.toString()) : new DefaultColorTheme(String.format("%s (%s)", strNo, strName), Colors.HEX_PINK_COLOR.toString());
        }
    }

    /**
     * Only exact "B" and "S" are recognised, as red and green; any other side, including lower
     * case, is white. The price text is passed through as given.
     */
    public static DefaultColorTheme colorBySide(String BSType, String strPrice) {
        String color = BSType.equals("B") ? Colors.HEX_BILL_RED_COLOR.toString() : (BSType.equals("S") ? Colors.HEX_BILL_GREEN_COLOR.toString() : Colors.HEX_BILL_WHITE_COLOR.toString());
        return new DefaultColorTheme(strPrice, color);
    }

    /**
     * The display text always comes from NumberFormatter.formatSmart, while the colour is decided
     * from the raw string. Empty input is returned as-is in the zero colour.
     */
    public static DefaultColorTheme formatAmountColored(String dataStr) {
        String strNotChinese = "";
        String strReturn = NumberFormatter.formatSmart(dataStr);
        if (dataStr.length() == 0) {
            strReturn = dataStr;
            return new DefaultColorTheme(strReturn, Colors.HEX_ZERO_MONEY_COLOR.toString());
        } else {
            strNotChinese = dataStr;
            // The normalised text is used only when normalising changes the length, and only for
            // parsing; the displayed text is unaffected.
            if (dataStr.length() != TextNormalizer.normalize(dataStr).length()) {
                strNotChinese = TextNormalizer.normalize(dataStr);
            }

            double d = 0.0D;
            if (dataStr != null && dataStr.length() > 0 && dataStr.charAt(0) == '+') {
                // Drops exactly one leading '+' and reformats the rest, so "+12" is shown and
                // coloured exactly like "12".
                return formatAmountColored(dataStr.substring(1, dataStr.length()));
            } else if (dataStr != null && dataStr.length() > 0 && dataStr.charAt(0) == '-') {
                // A leading '-' selects the negative colour without parsing, so "-abc" is also
                // treated as negative.
                return new DefaultColorTheme(strReturn, Colors.HEX_NEGATIVE_MONEY_COLOR.toString());
            } else if (dataStr != null && dataStr.length() > 0) {
                try {
                    // A parsed value above zero is positive; zero or below gets the zero colour.
                    // An unparsable value is logged and also gets the zero colour rather than
                    // propagating the exception.
                    d = Double.parseDouble(strNotChinese);
                    if (d > 0.0D) {
                        return new DefaultColorTheme(strReturn, Colors.HEX_POSITIVE_MONEY_COLOR.toString());
                    } else {
                        return new DefaultColorTheme(strReturn, Colors.HEX_ZERO_MONEY_COLOR.toString());
                    }
                } catch (Exception e) {
                    Logger.error("RDLog:", e);
                    return new DefaultColorTheme(strReturn, Colors.HEX_ZERO_MONEY_COLOR.toString());
                }
            } else {
                return new DefaultColorTheme(strReturn, Colors.HEX_ZERO_MONEY_COLOR.toString());
            }
        }
    }

    // Trading unit for the given side and system number
    public static DefaultColorTheme formatLotSize(String strBSType, String strSysNo) {
        // The checks run in order and the first match wins. A sell whose system number starts with
        // "AU" gives 10 even if the number would also match a later case. "0080" gives 200, "0081"
        // and "008201" give 100, and everything else gives 1000; for example side "B" with "0081"
        // gives 100.
        int posValue = 1000;
        if (strBSType.equals("S") && strSysNo.startsWith("AU")) {
            posValue = 10;
        } else if (strSysNo.equals("0080")) {
            posValue = 200;
        } else if (!strSysNo.equals("0081") && !strSysNo.equals("008201")) {
            posValue = 1000;
        } else {
            posValue = 100;
        }

        return new DefaultColorTheme(Integer.toString(posValue), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
    }

    /**
     * Exact, case-sensitive match against the enum's toString; a null argument throws.
     */
    public static boolean isAfterCloseTrade(String strEType) {
        return strEType.equals(ETypes.afterclose_trade.toString()) ? true : false;
    }

    public static boolean isOddLotTrade(String strEType) {
        return strEType.equals(ETypes.oddlot_trade.toString()) ? true : false;
    }

    public static boolean isFullTrade(String strEType) {
        return strEType.equals(ETypes.full_trade.toString()) ? true : false;
    }

    /**
     * An unknown code returns full_trade, so the result cannot tell an unknown code apart from a
     * genuine full-trade code.
     */
    public static ETypes parseTradeKind(String tradeKind) {
        if (tradeKind.equals(ETypes.full_trade.toString())) {
            return ETypes.full_trade;
        } else if (tradeKind.equals(ETypes.oddlot_trade.toString())) {
            return ETypes.oddlot_trade;
        } else {
            return tradeKind.equals(ETypes.afterclose_trade.toString()) ? ETypes.afterclose_trade : ETypes.full_trade;
        }
    }

    /**
     * Tries each TTypes constant by its toString and falls back to normal, so unknown codes and
     * the normal code give the same result.
     */
    public static TTypes parseTradeType(String tradeKind) {
        if (tradeKind.equals(TTypes.normal.toString())) {
            return TTypes.normal;
        } else if (tradeKind.equals(TTypes.self_financing.toString())) {
            return TTypes.self_financing;
        } else if (tradeKind.equals(TTypes.nonself_financing.toString())) {
            return TTypes.nonself_financing;
        } else if (tradeKind.equals(TTypes.self_financingbill.toString())) {
            return TTypes.self_financingbill;
        } else if (tradeKind.equals(TTypes.nonself_financingbill.toString())) {
            return TTypes.nonself_financingbill;
        } else if (tradeKind.equals(TTypes.brorrow_financingbill.toString())) {
            return TTypes.brorrow_financingbill;
        } else if (tradeKind.equals(TTypes.business_brorrow_financingbill.toString())) {
            return TTypes.business_brorrow_financingbill;
        } else if (tradeKind.equals(TTypes.dtrade_financing.toString())) {
            return TTypes.dtrade_financing;
        } else if (tradeKind.equals(TTypes.dtrade_financingbill.toString())) {
            return TTypes.dtrade_financingbill;
        } else if (tradeKind.equals(TTypes.auto_dtrade.toString())) {
            return TTypes.auto_dtrade;
        } else if (tradeKind.equals(TTypes.dtrade_buy.toString())) {
            return TTypes.dtrade_buy;
        } else {
            return tradeKind.equals(TTypes.dtrade_sell.toString()) ? TTypes.dtrade_sell : TTypes.normal;
        }
    }

    /**
     * Strips every character except digits, '.', '+' and '-', then formats with two decimals and
     * thousands separators. For example "NT$1,234.5" becomes "1234.5" and is shown as "1,234.50".
     * A null argument throws at replaceAll.
     */
    public static DefaultColorTheme formatMoney(String dataStr) {
        String strNotChinese = "";
        // After this step a sign can survive anywhere in the string, so "12-3" remains and later
        // fails to parse, giving the "0" fallback.
        dataStr = dataStr.replaceAll("[^\\d.+-]", "");
        DecimalFormat commaFormat = new DecimalFormat("#,##0.00");
        if (dataStr.length() == 0) {
            return new DefaultColorTheme(dataStr, Colors.HEX_ZERO_MONEY_COLOR.toString());
        } else {
            strNotChinese = dataStr;
            if (dataStr.length() != TextNormalizer.normalize(dataStr).length()) {
                strNotChinese = TextNormalizer.normalize(dataStr);
            }

            double d = 0.0D;
            if (strNotChinese != null && strNotChinese.length() > 0 && strNotChinese.charAt(0) == '+') {
                try {
                    // Parses the text after the '+'. A second sign, as in "+-5", fails here and
                    // shows "0".
                    d = Double.parseDouble(strNotChinese.substring(1, strNotChinese.length()));
                    // The parsed value picks the positive or zero colour.
                    return new DefaultColorTheme(commaFormat.format(d), d > 0.0D ? Colors.HEX_POSITIVE_MONEY_COLOR.toString() : Colors.HEX_ZERO_MONEY_COLOR.toString());
                } catch (Exception e) {
                    Logger.error("RDLog:", e);
                    return new DefaultColorTheme("0", Colors.HEX_ZERO_MONEY_COLOR.toString());
                }
            } else if (strNotChinese != null && strNotChinese.length() > 0 && strNotChinese.charAt(0) == '-') {
                try {
                    // The sign is kept for parsing, so "-1234.5" is shown as "-1,234.50" in the
                    // negative colour.
                    d = Double.parseDouble(strNotChinese);
                    return new DefaultColorTheme(commaFormat.format(d), Colors.HEX_NEGATIVE_MONEY_COLOR.toString());
                } catch (Exception e) {
                    Logger.error("RDLog:", e);
                    return new DefaultColorTheme("0", Colors.HEX_ZERO_MONEY_COLOR.toString());
                }
            } else {
                if (strNotChinese != null && strNotChinese.length() > 0) {
                    try {
                        // The string is parsed a second time for formatting; both parses see the
                        // same text, so they give the same value. Zero shows as "0.00" in the zero
                        // colour, and a failed parse, such as "1.2.3", is logged and shown as a
                        // plain "0".
                        d = Double.parseDouble(strNotChinese);
                        if (d > 0.0D) {
                            return new DefaultColorTheme(commaFormat.format(Double.parseDouble(strNotChinese)), Colors.HEX_POSITIVE_MONEY_COLOR.toString());
                        }

                        return new DefaultColorTheme(commaFormat.format(Double.parseDouble(strNotChinese)), Colors.HEX_ZERO_MONEY_COLOR.toString());
                    } catch (Exception e) {
                        Logger.error("RDLog:", e);
                        return new DefaultColorTheme("0", Colors.HEX_ZERO_MONEY_COLOR.toString());
                    }
                }

                return new DefaultColorTheme(commaFormat.format(Double.parseDouble(strNotChinese)), Colors.HEX_ZERO_MONEY_COLOR.toString());
            }
        }
    }
}
