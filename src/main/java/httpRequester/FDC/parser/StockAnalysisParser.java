/*
 * Converts two JSON stock-analysis responses into StockAnalysisSBInfo and StockAnalysisSSRQInfo
 * objects ready for display. Both public parsers read result.S to choose between a Hong Kong
 * layout (symbol ending in .HK) and another layout. They copy labels from the f arrays and values
 * from the d arrays, passing each value through a private formatter that turns absent data into a
 * dash. The SSRQ parser also searches d1 for an entry about one year older than the first and
 * fills last-year fields from d1, d2 and d3 at that index. Any exception in a public parser is
 * logged and null is returned.
 */
package httpRequester.FDC.parser;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import httpRequester.FDC.item.StockAnalysisSBInfo;
import httpRequester.FDC.item.StockAnalysisSSRQInfo;
import util.log.Logger;

public class StockAnalysisParser {

    private static String toHttpUrl(String url) {
        return (url == null || url.equals("null")) ? "-" : ("http://" + url);
    }

    /**
     * The literal text null becomes a dash; other input is parsed as a BigDecimal and rounded
     * half-up to two places, so 12.345 becomes 12.35 and 7 becomes 7.00. Text that is not a number
     * throws, which reaches the caller's catch and makes the whole parse return null.
     */
    private static String formatPrice(String price) {
        if (price.equals("null")) return "-";
        return (new BigDecimal(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Reads the input as epoch seconds and formats it as yyyy/MM/dd in the JVM's default time
     * zone; non-numeric input, including the text null, gives a dash.
     */
    private static String formatDate(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
        long time;
        try {
            time = Long.parseLong(timestamp);
        } catch (Exception e) {
            return "-";
        }
        return sdf.format(new Date(time * 1000));
    }

    // true when the two epoch-second timestamps lie about one year apart
    private static boolean isWithinOneYear(String compare, String org) {
        if (compare.equals("-") == true || org.equals("-") == true) {
            return false;
        }

        // A value that fails to parse is logged and stays 0, and the comparison still runs with
        // it.
        long compareL = 0;
        long orgL = 0;
        long differentTime = 0;
        try {
            compareL = Long.parseLong(compare);
            orgL = Long.parseLong(org);
        } catch (Exception ee) {
            Logger.error("RDTest", "[StockAnalysisSBParser][checkIsLastYear]=" + ee);
        }

        differentTime = compareL - orgL;
        // The window runs from 31536000 seconds (365 days) up to but not including 32000000
        // seconds (about 370 days), and compare must be the later time: for compare 1688083200 and
        // org 1656547200 the difference is exactly 31536000, so the result is true, while swapping
        // them gives a negative difference and false.
        if (differentTime >= 31536000l && differentTime < 32000000l) {
            return true;
        }

        return false;
    }

    /**
     * Parses the text as a double and groups the integer part by thousands with up to six fraction
     * digits, so 1234567.5 becomes 1,234,567.5; unparseable text is logged and becomes a dash
     * instead of failing the parse.
     */
    private static String formatNumber(String str) {
        DecimalFormat myformat = new DecimalFormat("###,###,###.######");
        try {
            double value = Double.valueOf(str);
            return myformat.format(value);
        } catch (Exception e) {
            Logger.error("RDTest", "[StockSBAnalysisParser][getDecimalFormat]=" + e);
            return "-";
        }
    }

    /**
     * Reads result.S, f1[0] and d1[0]; getString throws on any missing key, so a response lacking
     * any one of the read fields returns null rather than a partly filled object.
     */
    public static StockAnalysisSBInfo parseStockAnalysisSB(String unparsedString) {
        JSONObject f;
        StockAnalysisSBInfo res = new StockAnalysisSBInfo();

        try {
            JSONObject unparsedJson = new JSONObject(unparsedString);
            JSONObject body = unparsedJson.getJSONObject("result");

            // Hong Kong listings carry a longer field layout
            res.isHongKong = body.getString("S").endsWith(".HK");

            // Labels come from the first f1 entry: v1 to v16 for Hong Kong, v1 to v11 otherwise,
            // with v5On in place of v5.
            JSONArray arrayF = body.getJSONArray("f1");
            f = arrayF.getJSONObject(0);
            if (res.isHongKong == true) {
                res.labelV1 = f.getString("v1");
                res.labelV2 = f.getString("v2");
                res.labelV3 = f.getString("v3");
                res.labelV4 = f.getString("v4");
                res.labelV5On = f.getString("v5On");
                res.labelV6 = f.getString("v6");
                res.labelV7 = f.getString("v7");
                res.labelV8 = f.getString("v8");
                res.labelV9 = f.getString("v9");
                res.labelV10 = f.getString("v10");
                res.labelV11 = f.getString("v11");
                res.labelV12 = f.getString("v12");
                res.labelV13 = f.getString("v13");
                res.labelV14 = f.getString("v14");
                res.labelV15 = f.getString("v15");
                res.labelV16 = f.getString("v16");
            } else {
                res.labelV1 = f.getString("v1");
                res.labelV2 = f.getString("v2");
                res.labelV3 = f.getString("v3");
                res.labelV4 = f.getString("v4");
                res.labelV5On = f.getString("v5On");
                res.labelV6 = f.getString("v6");
                res.labelV7 = f.getString("v7");
                res.labelV8 = f.getString("v8");
                res.labelV9 = f.getString("v9");
                res.labelV10 = f.getString("v10");
                res.labelV11 = f.getString("v11");
            }

            JSONArray array = body.getJSONArray("d1");
            f = array.getJSONObject(0);
            if (res.isHongKong == true) {
                res.valueV1 = orDash(f.getString("v1"));
                res.valueV2 = orDash(f.getString("v2"));
                res.valueV3 = orDash(f.getString("v3"));
                // Only the Hong Kong layout formats v4 and v6 as grouped numbers; the other layout
                // shows them as received.
                res.valueV4 = formatNumber(f.getString("v4"));
                res.valueV5On = formatDate(f.getString("v5On"));
                res.valueV6 = formatNumber(f.getString("v6"));
                res.valueV7 = orDash(f.getString("v7"));
                res.valueV8 = orDash(f.getString("v8"));
                res.valueV9 = orDash(f.getString("v9"));
                res.valueV10 = orDash(f.getString("v10"));
                res.valueV11 = toHttpUrl(f.getString("v11"));
                res.valueV12 = orDash(f.getString("v12"));
                res.valueV13 = orDash(f.getString("v13"));
                res.valueV14 = orDash(f.getString("v14"));
                res.valueV15 = orDash(f.getString("v15"));
                res.valueV16 = orDash(f.getString("v16"));
            } else {
                res.valueV1 = orDash(f.getString("v1"));
                res.valueV2 = orDash(f.getString("v2"));
                res.valueV3 = orDash(f.getString("v3"));
                res.valueV4 = orDash(f.getString("v4"));
                res.valueV5On = formatDate(f.getString("v5On"));
                res.valueV6 = orDash(f.getString("v6"));
                res.valueV7 = orDash(f.getString("v7"));
                res.valueV8 = orDash(f.getString("v8"));
                res.valueV9 = orDash(f.getString("v9"));
                res.valueV10 = orDash(f.getString("v10"));
                res.valueV11 = toHttpUrl(f.getString("v11"));
            }

            return res;
        } catch (Exception e) {
            Logger.error("RDTest", "[StockSBAnalysisParser][parserStockAnalysisSB]=" + e);
            return null;
        }
    }

    /**
     * Returns null rather than throwing when the array is null, too short, or holds a non-object
     * at that index, so callers can skip a missing row with a null check.
     */
    private static JSONObject getJSONObjectAt(JSONArray array, int index) {
        if (array == null) return null;

        if (array.length() > index) {
            try {
                return array.getJSONObject(index);
            } catch (JSONException e) {
                Logger.error("RDTest", "[StockAnalysisSBParser][parserStockAnalysisSBSSRQ]=" + e);
            }
        }

        return null;
    }

    // Clears the last-year values and returns the given date moved back by one year
    private static String previousYearPeriod(StockAnalysisSSRQInfo res, String lastPeriodTime) {
        // The first four characters are taken as the year and the rest kept as is, so 2023/06/30
        // becomes 2022/06/30; a null date gives a dash, and a shorter or non-numeric date throws,
        // which the caller's catch turns into a null result.
        String year = lastPeriodTime == null ? null : lastPeriodTime.substring(0, 4);
        String split = lastPeriodTime == null ? null : lastPeriodTime.substring(4, lastPeriodTime.length());

        // Every one of the fourteen last-year fields is set to a dash, so a field the later search
        // does not fill reads as a dash.
        res.lastYearValue1 = "-";
        res.lastYearValue2 = "-";
        res.lastYearValue3 = "-";
        res.lastYearValue4 = "-";
        res.lastYearValue5 = "-";
        res.lastYearValue6 = "-";
        res.lastYearValue7 = "-";
        res.lastYearValue8 = "-";
        res.lastYearValue9 = "-";
        res.lastYearValue10 = "-";
        res.lastYearValue11 = "-";
        res.lastYearValue12 = "-";
        res.lastYearValue13 = "-";
        res.lastYearValue14 = "-";

        return year == null ? "-" : String.valueOf(Integer.parseInt(year) - 1) + split;
    }

    /**
     * Column labels come from the first entries of f1, f2 and f3, current values from the first
     * entries of d1, d2 and d3, and last-year values from the first d1 index whose v1 lies in the
     * one-year window before d1[0].v1.
     */
    public static StockAnalysisSSRQInfo parseStockAnalysisSSRQ(String unparsedString) {
        JSONObject f;
        StockAnalysisSSRQInfo res = new StockAnalysisSSRQInfo();

        try {
            JSONObject unparsedJson = new JSONObject(unparsedString);
            JSONObject body = unparsedJson.getJSONObject("result");

            // optString yields an empty string when S is absent, so a missing symbol falls to the
            // non-Hong Kong layout instead of failing.
            boolean isHongKong = body.optString("S").endsWith(".HK");
            JSONArray arrayF = body.getJSONArray("f1");
            f = getJSONObjectAt(arrayF, 0);
            if (f != null) {
                if (isHongKong == true) {
                    // marketType records the layout: 0 for Hong Kong with fourteen columns, 1
                    // otherwise with twelve.
                    res.marketType = 0;
                    res.columnLabel1 = f.getString("v3");
                    res.columnLabel2 = f.getString("v5");
                    res.columnLabel3 = f.getString("v7");
                    res.columnLabel4 = f.getString("v16");
                    res.columnLabel5 = f.getString("v12");
                    res.columnLabel6 = f.getString("v13");
                    res.columnLabel7 = f.getString("v14");
                    res.columnLabel8 = f.getString("v8");
                } else {
                    res.marketType = 1;
                    res.columnLabel1 = f.getString("v2");
                    res.columnLabel2 = f.getString("v4");
                    res.columnLabel3 = f.getString("v6");
                    res.columnLabel4 = f.getString("v8");
                    res.columnLabel5 = f.getString("v9");
                    res.columnLabel6 = f.getString("v10");
                    res.columnLabel7 = f.getString("v11");
                }
            }

            // f2 and f3 continue the column numbering where f1 stopped, so the split differs by
            // layout: Hong Kong columns 9 to 11 and 12 to 14, otherwise 8 to 10 and 11 to 12. A
            // missing f2 or f3 key throws, but an empty array only leaves those labels unset.
            arrayF = body.getJSONArray("f2");
            f = getJSONObjectAt(arrayF, 0);
            if (f != null) {
                if (isHongKong == true) {
                    res.columnLabel9 = f.getString("v9");
                    res.columnLabel10 = f.getString("v10");
                    res.columnLabel11 = f.getString("v11");
                } else {
                    res.columnLabel8 = f.getString("v3");
                    res.columnLabel9 = f.getString("v5");
                    res.columnLabel10 = f.getString("v6");
                }
            }

            arrayF = body.getJSONArray("f3");
            f = getJSONObjectAt(arrayF, 0);
            if (f != null) {
                if (isHongKong == true) {
                    res.columnLabel12 = f.getString("v10");
                    res.columnLabel13 = f.getString("v11");
                    res.columnLabel14 = f.getString("v13");
                } else {
                    res.columnLabel11 = f.getString("v3");
                    res.columnLabel12 = f.getString("v4");
                }
            }

            JSONArray array = body.getJSONArray("d1");
            f = getJSONObjectAt(array, 0);
            if (f != null) {
                String lastPeriodRawTime = "";
                // When d1[0].v1 is the text null, the current d1 values are skipped and
                // lastPeriodRawTime stays empty; the d2 and d3 values below are still read.
                if (f.getString("v1").equals("null") == false) {
                    if (isHongKong == true) {
                        lastPeriodRawTime = f.getString("v1");
                        res.currentPeriodDate = formatDate(f.getString("v1"));
                        String periodTime = formatDate(f.getString("v3"));
                        // The formatted period date loses its first two characters, so 2023/06/30
                        // becomes 23/06/30, while a dash stays a dash.
                        res.currentValue1 = periodTime.length() > 2 ? periodTime.substring(2, periodTime.length()) : periodTime;
                        res.currentValue2 = formatPrice(f.getString("v5"));
                        res.currentValue3 = formatPrice(f.getString("v7"));
                        res.currentValue4 = formatPrice(f.getString("v16"));
                        res.currentValue5 = formatPrice(f.getString("v12"));
                        res.currentValue6 = formatPrice(f.getString("v13"));
                        res.currentValue7 = formatPrice(f.getString("v14"));
                        res.currentValue8 = formatPrice(f.getString("v8"));
                    } else {
                        lastPeriodRawTime = f.getString("v1");
                        res.currentPeriodDate = formatDate(f.getString("v1"));
                        String periodTime = formatDate(f.getString("v2"));
                        res.currentValue1 = periodTime.length() > 2 ? periodTime.substring(2, periodTime.length()) : periodTime;
                        res.currentValue2 = formatPrice(f.getString("v4"));
                        res.currentValue3 = formatPrice(f.getString("v6"));
                        res.currentValue4 = formatPrice(f.getString("v8"));
                        res.currentValue5 = formatPrice(f.getString("v9"));
                        res.currentValue6 = formatPrice(f.getString("v10"));
                        res.currentValue7 = formatPrice(f.getString("v11"));
                    }
                }

                // Unlike f2 and f3, d2 and d3 are read with getJSONObject(0), so each must hold at
                // least one object or the whole parse returns null.
                array = body.getJSONArray("d2");
                f = array.getJSONObject(0);
                if (isHongKong == true) {
                    res.currentValue9 = formatPrice(f.getString("v9"));
                    res.currentValue10 = formatPrice(f.getString("v10"));
                    res.currentValue11 = formatPrice(f.getString("v11"));
                } else {
                    res.currentValue8 = formatPrice(f.getString("v3"));
                    res.currentValue9 = formatPrice(f.getString("v5"));
                    res.currentValue10 = formatPrice(f.getString("v6"));
                }

                array = body.getJSONArray("d3");
                f = array.getJSONObject(0);
                if (isHongKong == true) {
                    res.currentValue12 = formatPrice(f.getString("v10"));
                    res.currentValue13 = formatPrice(f.getString("v11"));
                    res.currentValue14 = formatPrice(f.getString("v13"));
                } else {
                    res.currentValue11 = formatPrice(f.getString("v3"));
                    res.currentValue12 = formatPrice(f.getString("v4"));
                }

                // The search compares each d1 entry's v1 with the current raw time and on a match
                // reads d2 and d3 at the same index, so the three arrays are taken to be aligned
                // by position.
                JSONArray d1array = body.getJSONArray("d1");
                JSONArray d2array = body.getJSONArray("d2");
                JSONArray d3array = body.getJSONArray("d3");

                int count = 0;
                while (count < d1array.length()) {
                    JSONObject other = d1array.getJSONObject(count);
                    // Index 0 is the current entry itself, whose difference of zero never matches,
                    // so the first pass always falls to the else branch.
                    if (isWithinOneYear(lastPeriodRawTime, other.getString("v1")) == true) {
                        if (isHongKong == true) {
                            res.lastYearPeriodDate = formatDate(other.getString("v1"));
                            String periodTime = formatDate(other.getString("v3"));
                            res.lastYearValue1 = periodTime.length() > 2 ? periodTime.substring(2, periodTime.length()) : periodTime;
                            res.lastYearValue2 = formatPrice(other.getString("v5"));
                            res.lastYearValue3 = formatPrice(other.getString("v7"));
                            res.lastYearValue4 = formatPrice(other.getString("v16"));
                            res.lastYearValue5 = formatPrice(other.getString("v12"));
                            res.lastYearValue6 = formatPrice(other.getString("v13"));
                            res.lastYearValue7 = formatPrice(other.getString("v14"));
                            res.lastYearValue8 = formatPrice(other.getString("v8"));
                        } else {
                            res.lastYearPeriodDate = formatDate(other.getString("v1"));
                            String periodTime = formatDate(other.getString("v2"));
                            res.lastYearValue1 = periodTime.length() > 2 ? periodTime.substring(2, periodTime.length()) : periodTime;
                            res.lastYearValue2 = formatPrice(other.getString("v4"));
                            res.lastYearValue3 = formatPrice(other.getString("v6"));
                            res.lastYearValue4 = formatPrice(other.getString("v8"));
                            res.lastYearValue5 = formatPrice(other.getString("v9"));
                            res.lastYearValue6 = formatPrice(other.getString("v10"));
                            res.lastYearValue7 = formatPrice(other.getString("v11"));
                        }

                        // d2 and d3 may be shorter than d1; when they have no entry at the matched
                        // index, their last-year values keep the dash set by the earlier
                        // non-matching passes.
                        if (d2array.length() > count) {
                            other = d2array.getJSONObject(count);
                            if (isHongKong == true) {
                                res.lastYearValue9 = formatPrice(other.getString("v9"));
                                res.lastYearValue10 = formatPrice(other.getString("v10"));
                                res.lastYearValue11 = formatPrice(other.getString("v11"));
                            } else {
                                res.lastYearValue8 = formatPrice(other.getString("v3"));
                                res.lastYearValue9 = formatPrice(other.getString("v5"));
                                res.lastYearValue10 = formatPrice(other.getString("v6"));
                            }
                        }

                        if (d3array.length() > count) {
                            other = d3array.getJSONObject(count);
                            if (isHongKong == true) {
                                res.lastYearValue12 = formatPrice(other.getString("v10"));
                                res.lastYearValue13 = formatPrice(other.getString("v11"));
                                res.lastYearValue14 = formatPrice(other.getString("v13"));
                            } else {
                                res.lastYearValue11 = formatPrice(other.getString("v3"));
                                res.lastYearValue12 = formatPrice(other.getString("v4"));
                            }
                        }

                        // The search stops at the first match, so the lowest index wins when
                        // several entries fall in the window.
                        break;
                    } else {
                        // Each miss resets the last-year values and sets the last-year date to the
                        // current display date moved back a year, so with no match the table shows
                        // that computed date beside dashes.
                        res.lastYearPeriodDate = previousYearPeriod(res, res.currentPeriodDate);
                    }

                    count++;
                }
            } else {
                // With no first d1 entry, neither values nor a last-year search are produced, and
                // only the period date is marked with a dash.
                res.currentPeriodDate = "-";
            }

            return res;
        } catch (Exception e) {
            Logger.error("RDTest", "[StockAnalysisSBParser][parserStockAnalysisSBSSRQ]=" + e);
            return null;
        }
    }

    /**
     * Treats both null and an empty string as absent; the literal text null passes through
     * unchanged, unlike in toHttpUrl and formatPrice.
     */
    private static String orDash(String content) {
        return (content != null && !content.equals("")) ? content : "-";
    }
}
