/*
 * Reads per-user setting files and converts timestamps between two text forms: a compact 14-digit
 * yyyyMMddHHmmss form and a colon form, yyyy:MM:dd HH:mm:ss. The setting files hold the colon
 * form, so readSettingByType returns compact text. Both directions use the same zone ID, so the
 * clock fields carry over unchanged. Empty input and parse failures give null.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import app.account.AppSettings;

import util.log.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.info.FileStore;

public class DateConverter {

    /**
     * Returns null when either name is empty; otherwise it reads the text of the file from the
     * user directory chosen by typePath.
     */
    public static String readSettingFile(Context context, String typePath, String fileName)
    {
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(typePath)) {
            String userPath = AppSettings.getInstance2(context).getUserDir(typePath);
            return new FileStore(userPath).readText(fileName);
        } else
            return null;
    }
    public static String readSettingByType(Context context, int iType)
    {
        // 5000 reads the alert setting, 5002 the news setting
        String strType = null;
        String fileName = null;
        if (iType == 5000) {
            strType = "UserSetting";
            fileName = "alert.data";
        } else if (iType == 5002) {
            strType = "UserSetting";
            fileName = "news.data";
        }
        // For any type other than 5000 or 5002, both names stay null, so readSettingFile returns
        // null and so does this method.
        String msgTime = readSettingFile(context, strType, fileName);
        return toDisplayTime(msgTime);
    }
    /**
     * Turns the 14 digits into year:month:day hour:minute:second groups. A parse error is logged
     * and gives null.
     */
    public static String toRawTime(String time) {
        if (true == TextUtils.isEmpty(time)) {
            return null;
        }
        DateFormat inputDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
        inputDate.setTimeZone(TimeZone.getTimeZone("UTC+8"));
        Date date = null;
        try {
            date = inputDate.parse(time);
        }
        catch (ParseException e) {
            Logger.error("RDLog", e);
            return null;
        }
        DateFormat outPutDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        outPutDate.setTimeZone(TimeZone.getTimeZone("UTC+8"));
        return outPutDate.format(date);
    }
    /**
     * The reverse of toRawTime: colon form in, compact form out. Empty input returns null before
     * any parsing.
     */
    public static String toDisplayTime(String time)
    {
        if (true == TextUtils.isEmpty(time)) {
            return null;
        }
        DateFormat inputDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        inputDate.setTimeZone(TimeZone.getTimeZone("UTC+8"));
        Date date = null;
        try {
            date = inputDate.parse(time);
        }
        catch (ParseException e) {
            Logger.error("RDLog", e);
            return null;
        }
        DateFormat outPutDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
        outPutDate.setTimeZone(TimeZone.getTimeZone("UTC+8"));
        return outPutDate.format(date);
    }

}
