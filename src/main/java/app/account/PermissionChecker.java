/*
 * Asks a query server, on a background thread, whether the service may be used, and reports
 * exactly one outcome per checkPermission call through PermissionCallback. The request URL carries
 * the channel, the Android SDK level and a timestamp. The base address depends on whether
 * AppSettings is ready. The response body is parsed as JSON. onResult gets "CE" when nothing was
 * read, "N" when the root's Allow value is not "Y", and "" otherwise. onMessage replaces onResult
 * when the root carries Msg. Callbacks run on the worker thread, so UI work has to be posted back
 * to the main thread.
 */
package app.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import common.web.ServiceUrls;
import util.log.Logger;

/**
 * Asks the query server whether the service may be used and reports the answer to a callback.
 */
public class PermissionChecker {
    public PermissionChecker() {}

    // callback function
    public interface PermissionCallback {

        /**
         * Receives "CE", "N" or "" from checkPermission.
         */
        public void onResult(String newestVersion);

        /**
         * Called instead of onResult when the server response contains a Msg key.
         */
        public void onMessage(String msg, String announce);
    }

    /**
     * Builds a 14-digit timestamp of year, month, day, hour, minute and second for the DATETIME
     * parameter.
     */
    private String currentTimestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
        Date currentTime = new Date();
        return formatter.format(currentTime);
    }

    private String buildQueryUrl(Context context) {
        // Builds the query URL from the base address, CHANNEL=M, the device's SDK_INT and the
        // timestamp. The base address is chosen by AppSettings' isReady flag.
        return String.format("%s?CHANNEL=M&SYSVER=%s&DATETIME=%S", ServiceUrls.getQueryUrl(AppSettings.getInstance2(context).isReady()), android.os.Build.VERSION.SDK_INT, currentTimestamp());

    }

    /**
     * Returns at once. The lock is held only while the thread is started, not during the request.
     */
    public synchronized void checkPermission(final Context context, final PermissionCallback callback) {

        new Thread() {
            public void run() {
                String urlString = buildQueryUrl(context);
                String respondContent = "";

                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urlString);
                    Logger.info("RDLog", "Start Connect QS: " + urlString);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // Connect and read timeouts are 3 seconds each. A timeout surfaces as an
                    // IOException and leaves the body empty.
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    connection.setDoOutput(true);

                    // Any status other than 200 leaves respondContent empty, which is later
                    // reported as "CE".
                    if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                        BufferedReader responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String readBuffer;
                        respondContent = "";
                        while ((readBuffer = responseReader.readLine()) != null) {
                            // Lines are joined without separators. This is harmless for JSON but
                            // drops any newlines inside strings.
                            respondContent += readBuffer;
                        }
                    } else {
                        // error
                        Logger.warn("RDLog", "QS Response Code is " + connection.getResponseCode());
                    }

                } catch (MalformedURLException e) {
                    Logger.printException("RDLog", e);
                } catch (ProtocolException e) {
                    Logger.printException("RDLog", e);
                } catch (IOException e) {
                    Logger.printException("RDLog", e);
                } finally {
                    if (connection != null) {
                        // Disconnects on every path, including after exceptions.
                        connection.disconnect();
                    }
                }

                // An empty body covers bad URLs, network errors, timeouts and non-200 replies
                // alike.
                if (true == TextUtils.isEmpty(respondContent)) {
                    callback.onResult("CE");
                    return;
                }

                JSONObject rootResult = null;
                try {
                    rootResult = new JSONObject(respondContent);
                } catch (JSONException e) {
                    Logger.printException("RDLog", e);
                }

                // A body that is not valid JSON skips this block and ends in onResult("").
                if (rootResult != null) {
                    JSONObject qsRoot = rootResult.optJSONObject("root");
                    if (qsRoot == null) {
                        callback.onResult("");
                        return;
                    }

                    // A missing Allow key reads as "N", so only an explicit "Y" gets past this
                    // check.
                    String permService = qsRoot.optString("Allow", "N");
                    if (!permService.equals("Y")) {
                        callback.onResult("N");
                        return;
                    }

                    // Only the key's presence counts, so even an empty Msg goes to onMessage. A
                    // missing Announce reads as "".
                    if (qsRoot.has("Msg")) {
                        String msg = qsRoot.optString("Msg");
                        String announce = qsRoot.optString("Announce");
                        callback.onMessage(msg, announce);
                        return;
                    }
                }
                callback.onResult("");
            }
        }.start();
    }

}
