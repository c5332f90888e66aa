/*
 * Builds the request URL for a service path on one of two hosts, picked by a test flag. buildUrl
 * takes one timestamp and hashes the app key, server id, channel and that timestamp, joined by
 * commas, with MD5. It then puts the same timestamp, URL-encoded, and the hash into the query
 * string. Timestamps are cached in static fields, so calls less than a second apart share one
 * value.
 */
package telbeVik.session;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.log.Logger;

class UrlBuilder extends BaseResult {
    /**
     * Both cache fields are static, so every call in the process shares one cached timestamp.
     */
    private static String cachedTimestamp = "";
    private static long lastTimestamp = 0;

    private static String getAppKey() {
        return "APP_KEY_PLACEHOLDER";
    }

    /**
     * Returns the test host when the flag is true and the other host otherwise; the scheme comes
     * from the inherited httpScheme().
     */
    private static String getHostUrl(boolean bUseTestEnv) {
        return bUseTestEnv ?
                String.format("%s://mapptest.broker.example", httpScheme()) :
                String.format("%s://webap.broker.example", httpScheme());
    }

    /**
     * Appends the fixed service path to the chosen host, taking the file extension from the
     * inherited asmxExt().
     */
    private static String getServicePath(boolean bUseTestEnv) {
        return String.format("%s/ScratchOffMarketing/ExampleMarketingActivities.%s/ScratchOffMarketing",
                getHostUrl(bUseTestEnv),
                asmxExt());
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, or an empty string if MD5 is
     * unavailable.
     */
    private static String md5(String sCode) {
        String sOutput;
        MessageDigest md;
        byte[] baMessageDigest;

        sOutput = "";
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(sCode.getBytes());

            baMessageDigest = md.digest();
            // Signum 1 reads the digest as a non-negative number, so the hex text never carries a
            // minus sign.
            BigInteger num = new BigInteger(1, baMessageDigest);
            sOutput = num.toString(16);
            // toString(16) drops leading zeros; a digest whose first byte is 0x0A gives 31
            // characters, and one zero is prepended to restore 32.
            while (sOutput.length() < 32) {
                sOutput = "0" + sOutput;
            }
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception : " + e.getMessage());
        }

        return sOutput;
    }

    /**
     * Returns the current time formatted as yyyy-MM-dd HH:mm:ss.SSS, URL-encoded when bEncode is
     * true.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getTimestamp(boolean bEncode) {
        SimpleDateFormat formatter;
        String sResult;
        long timestamp;

        timestamp = System.currentTimeMillis();
        // Reuse the cached timestamp for calls within one second
        if (1000 > (timestamp - lastTimestamp) && false == cachedTimestamp.isEmpty()) {
            // If the last value was made at t=5000 ms, a call at t=5999 reuses it and one at
            // t=6000 formats anew; the isEmpty check makes the first call always format.
            sResult = cachedTimestamp;
        } else {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sResult = formatter.format(new Date(timestamp));

            // Both fields are updated together, so the stored millis always belong to the cached
            // string.
            lastTimestamp = timestamp;
            cachedTimestamp = sResult;
        }

        if (true == bEncode) {
            try {
                // sResult and cachedTimestamp are equal in both branches here, so encoding either
                // gives the same text; if encoding fails, the unencoded value is returned.
                sResult = URLEncoder.encode(cachedTimestamp, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.trace("RDLog:", e);
            }
        }

        return sResult;
    }

    private static String getChannel() {
        return "M";
    }

    /**
     * Produces servicePath?UserID=..&Channel=M&timeStamp=..&Session=.., where Session is the MD5
     * of key,serverId,M,timestamp.
     */
    public static String buildUrl(String sServerId, boolean bTestEnv) {
        String sInput;
        String sSession;
        String sTimestamp;

        // The raw timestamp is hashed, and only afterwards URL-encoded, so the hash covers the
        // text with its spaces and colons intact.
        sTimestamp = getTimestamp(false);
        sInput = String.format("%s,%s,%s,%s", getAppKey(), sServerId, getChannel(), sTimestamp);
        sSession = md5(sInput);
        try {
            // If encoding fails, the raw timestamp goes into the URL unchanged.
            sTimestamp = URLEncoder.encode(sTimestamp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.trace("RDLog:", e);
        }
        // The host does not enter the hash input, so the same server id and timestamp give the
        // same Session value for both hosts.
        return String.format("%s?UserID=%s&Channel=%s&timeStamp=%s&Session=%s", getServicePath(bTestEnv), sServerId, getChannel(), sTimestamp, sSession);
    }
}
