/*
 * Builds the plain-text strings that outgoing chat requests carry: the alert chat title with each
 * saved price alert, the news chat line with each selected symbol, fixed sample texts and today's
 * date. RequestBuilder picks one of these by numeric code and puts it in the Content field. Every
 * method is static and reads the private static fields, which nothing in this class reassigns.
 */
package melreRen.tools.net.request;

import android.content.Context;

import com.midero.aBkManager.dataobj.SymbolObj;

import app.info.alert.PriceAlert;
import com.garvario.securities.mBroker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class MessageConstants {
    private static  String newsChatName = "QPPNews SET";
    private static  byte marketCode = 32;
    private static  String qppChatName = "QPP SET";
    private static  String twPrefix = "TW.";

    public static String getTodayDate()
    {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The zone is fixed to Asia/Taipei, so near midnight the result can differ from the
        // device's local date.
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        String today = formatter.format(date);
        return today;
    }

    /**
     * To format quote entry to string
     */
    private static String formatQuoteEntry(Context context, PriceAlert priceAlert, int indexCode) {
        String op = getAlertText(context, priceAlert.getMode());
        String result = null;
        // A mode other than 1 or 2 yields no operator, so the entry drops both operator and price
        // and shows only the prefixed id and the name in brackets.
        if (null == op) {
            result = String.format("[%s%s (%s)]", twPrefix, priceAlert.getSymbolId(), priceAlert.getSymbolName());
        } else {
            result = String.format("[%s%s (%s %s %s)]", twPrefix, priceAlert.getSymbolId(), priceAlert.getSymbolName(), op, priceAlert.getPriceText(indexCode));
        }
        return result;
    }

    /**
     * Transfer a symbol object to string
     */
    private static String formatSymbol(SymbolObj symbolObj) {
        String result = "";
        if (null != symbolObj) {
            // Market and service ids are written in hex: marketCode 32 gives "20" and a service id
            // of 16 gives "10", matching the shape of getNewsSample. A null symbol gives an empty
            // string.
            result = String.format("[%s.%s.%s]", Integer.toHexString(marketCode), Integer.toHexString(symbolObj.getServiceId()), symbolObj.getSymbolId());
        }
        return result;
    }

    /**
     * Transfer a list of symbol object to message string which used to joining a SET Chat.
     */
    public static String joinSymbols(ArrayList<SymbolObj> alSelectedSymbol) {
        // The chat name is always followed by one space, even when the list is null or empty.
        String result = String.format("%s ", newsChatName);
        if (null != alSelectedSymbol) {
            for (int i = 0; i < alSelectedSymbol.size(); i++) {
                result += formatSymbol(alSelectedSymbol.get(i));
                // The comma goes between entries only, never after the last; a null element still
                // adds its comma around an empty entry.
                if (i < alSelectedSymbol.size() - 1) {
                    result += ",";
                }
            }
        }
        return result;
    }

    /**
     * Make a message title for building SET Chat.
     */
    public static String buildMessageTitle(Context context, ArrayList<PriceAlert> priceAlertList, int indexCode) {
        String result = null;
        int i = 0;
        result = qppChatName;
        if (null != priceAlertList) {
            final int size = priceAlertList.size();
            // The space is added only when at least one alert exists, so an empty or null list
            // returns exactly the chat name.
            if (size > 0) {
                result += " ";
            }
            for (PriceAlert priceAlert : priceAlertList) {
                result += formatQuoteEntry(context, priceAlert, indexCode);
                // i counts the entries already written, so the last entry (i == size - 1) gets no
                // comma.
                if (i < size - 1) {
                    result += ",";
                }
                ++i;
            }
        }
        return result;
    }

    /**
     * To get a String indicating by mode of PriceAlert
     *
     * @param mode    1 for up to, 2 for down to
     * @return String indicating mode, or null for any other mode
     */
    private static String getAlertText(Context context, int mode) {
        String result = null;
        if (1 == mode) {
            // The operator text is read from app resources, so it follows the device language.
            result = context.getResources().getString(R.string.mbkui_string_fragment_alert_add_price_op_up);
        } else if (2 == mode) {
            result = context.getResources().getString(R.string.mbkui_string_fragment_alert_add_price_op_down);
        }
        return result;
    }

    public static String getChatName() {
        return qppChatName;
    }

    public static String getPriceAlertSample() {
        return String.format("%s [%sQPP (PRICE > 50)]", qppChatName,twPrefix);
    }

    public static String getNewsSample(){
        return "QPPNews SET [20.10.QPPNews]";
    }


}
