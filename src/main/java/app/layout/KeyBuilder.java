package app.layout;

import android.content.Context;

import app.device.DeviceInfo;
import app.info.BaseTheAppInfo;

/**
 * Builds hashed keys from the account of the app info or, when there is none,
 * from the device.
 */
public class KeyBuilder extends DeviceInfo
{
    public KeyBuilder() {}
    
    public String resolveUserKey(Context context, BaseTheAppInfo baseTheAppInfo)
    {
        // A non-null app info always wins, even if its account is null or empty. The Android ID is
        // used only when baseTheAppInfo is null.
        if (baseTheAppInfo != null) {
            return baseTheAppInfo.getDeviceAccount();
        }
        return DeviceInfo.getAndroidId(context);
    }
    
    public String buildPackageKey(Context localContext, BaseTheAppInfo baseTheAppInfo)
    {
        // The two parts are joined with no separator, so "ab" plus "c" hashes the same as "a" plus
        // "bc".
        return md5(
                String.format("%s%s", resolveUserKey(localContext, baseTheAppInfo),
                localContext.getApplicationContext().getPackageName()));
    }
    
    public String buildHashKey(Context context, BaseTheAppInfo baseTheAppInfo)
    {
        return md5(resolveUserKey(context, baseTheAppInfo));
    }
}
