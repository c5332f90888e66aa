/*
 * Carries the inputs for a condition push request: the command to send, plus a time and an item
 * list for alerts and another for news, along with the user id and client IP from PushRequest.
 * ConditionPushService reads the fields directly and calls getAlertTime and getNewsTime, which
 * fall back to the current UTC time when no time was set.
 */
package telbeVik.format.UserPushService;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 使用此類別，向伺服器傳輸需要的資料
 * 由各項需要的內容，生成為 xml 字串格式
 * 
 */
public class ConditionPushRequest extends PushRequest
{
	/** 對服務項目發送的指令 */
	public UserPushServiceReqEnumType_Garvario fcodeType = null;
	
	/** 警示設定時間 */
	public String alertTime = null;
	
	/** 消息設定時間*/
	public String newsTime = null;
	
	/** 警示設定項目 */
	public ArrayList<ConditionItem> alertItems = null;
	
	/** 消息設定項目 */
	public ArrayList<ConditionItem> newsItems = null;
	
    /**
     * 取得現在的UTC時間字串
     * @return yyyyMMddHHmmss 格式的時間
     */
    private String currentTimestamp()
    {
        String timeString = null;

        // Produces 14 digits, e.g. 14:05:09 UTC ends in 140509; the zone is forced to UTC so the
        // text does not depend on the device's time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date();
        timeString = dateFormat.format(date);

        return timeString;
    }
    
    public String getAlertTime()
    {
        if (true == TextUtils.isEmpty(alertTime))
        {
            return currentTimestamp();
        }

        return alertTime;
    }
    
    public String getNewsTime()
    {
        if (true == TextUtils.isEmpty(newsTime))
        {
            return currentTimestamp();
        }

        return newsTime;
    }
}
