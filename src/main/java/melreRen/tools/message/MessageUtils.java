/*
 * Holds shared result-code strings, maps a server error number to user-facing text from the app's
 * string resources, and computes day boundaries in GMT+8. Each text getter returns an empty string
 * when given a null context. isOlderThanAWeek builds on getTodayMillisGmt8 to count whole days
 * from today's GMT+8 midnight.
 */
package melreRen.tools.message;

import android.content.Context;

import com.garvario.securities.mBroker.R;
import util.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MessageUtils
{
    public static String CODE_OK = "1000";
    public static String CODE_FAIL = "2000";
    public static String CODE_RESET = "0004";
    public static String CODE_PERMISSION = "99621499";

    /**
     * 取得取得訊息失敗的文字
     *
     * @param applicationContext
     * @return
     */
    public static String getGetMessageError(Context applicationContext)
    {
        if (null != applicationContext)
        {
            return applicationContext.getString(R.string.mbkapp_string_dialog_string_server_message_getmsg_error);
        }

        return "";
    }

    /**
     * 取得伺服器回覆的錯誤訊息
     *
     * @param applicationContext
     * @param serverErrorCode
     * @return
     */
    public static String getServerErrorMessage(Context applicationContext, int serverErrorCode)
    {
        if (null != applicationContext)
        {
            // Known codes 5000, 5002 and 5001 map to their own resource texts. Any other number is
            // shown as the raw code; for example, 4999 becomes 錯誤代碼：4999.
            if (5000 == serverErrorCode)
            {
                return applicationContext.getString(R.string.mbkapp_string_dialog_string_server_message_sendmsgonly_alert_error);
            }
            else if (5002 == serverErrorCode)
            {
                return applicationContext.getString(R.string.mbkapp_string_dialog_string_server_message_sendmsgonly_news_error);
            }
            else if (5001 == serverErrorCode)
            {
                return applicationContext.getString(R.string.mbkapp_string_dialog_string_server_message_sendmsgonly_reset_error);
            }
            else
            {
                return String.format("錯誤代碼：%s", serverErrorCode);
            }
        }

        return "";
    }

    /**
     * 取得更新 access token 失敗的文字
     *
     * @param applicationContext
     * @return
     */
    public static String getUpdateTokenError(Context applicationContext)
    {
        if (null != applicationContext)
        {
            return applicationContext.getString(R.string.mbkapp_string_dialog_string_server_message_updatetokeny_error);
        }

        return "";
    }

    /**
     * 取得認證失敗的文字
     *
     * @param applicationContext
     * @return
     */
    public static String getValidByAdapterError(Context applicationContext)
    {
        if (null != applicationContext)
        {
            return applicationContext.getString(R.string.mbkapp_string_dialog_string_server_message_validbyadapter_error);
        }

        return "";
    }

    /**
     * 取得 GMT+8 的當天時間的 millis
     *
     * @return
     */
    public static long getTodayMillisGmt8()
    {
        // 取得當天日期字串 (yyyy/MM/dd)
        Date today = new Date();
        // Formatting and parsing with the same GMT+8 formatter drops the time of day: the date
        // string parses back to 00:00 in GMT+8, returned as epoch millis.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String todayString = sdf.format(today);

        try
        {
            // 將日期字串轉為 millis
            return sdf.parse(todayString).getTime();
        }
        catch (ParseException ex)
        {
            Logger.logException("RDLog:", ex);
        }

        // Reached only if parsing fails; callers then get the epoch start as "today".
        return 0;
    }

    /**
     * 判斷 dateTime 距離今天是否大於等於 7 天
     *
     * @param dateTime
     * @return
     */
    public static boolean isOlderThanAWeek(long dateTime)
    {
        // Measured from today's GMT+8 midnight, not from now. A dateTime later today gives a
        // negative difference, and a future dateTime is never counted as old.
        long todayMillisDiff = getTodayMillisGmt8() - dateTime;
        // Integer division truncates toward zero: 6.9 days gives 6 and false, while exactly 7 days
        // gives 7 and true. The divisor 86,400,000 fits in an int.
        long dateDiff = (todayMillisDiff / (1000 * 60 * 60 * 24));
        return 7 <= dateDiff;
    }
}
