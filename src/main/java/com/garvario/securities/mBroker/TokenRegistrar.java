/*
 * Registers a push token with the broker's mobile server. registerToken first runs an AsyncTask
 * that reads the advertising id off the main thread. Its onPostExecute calls registerDevice, which
 * builds the JSON body and hands it to postJson. postJson starts a new thread that loads a
 * certificate asset matched to the URL and posts through HttpsClient. Failures are logged and not
 * retried.
 */
package com.garvario.securities.mBroker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import app.account.AppSettings;
import app.account.HttpsClient;

import util.log.Logger;

import java.io.IOException;
import java.io.InputStream;

import melreRen.tools.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenRegistrar {

    public static void registerToken(final Context context, final String token, final String uid) {
        new AdvertisingIdTask(context, token, uid).execute();
    }

    /**
     * A null or empty user id is sent as NA; a JSONException partway through leaves the fields
     * added so far, and the object is still posted.
     */
    public static void registerDevice(final Context context, final String token, final String uid, final String idfa) {
        String userId = uid;
        if (TextUtils.isEmpty(userId)) {
            userId = "NA";
        }

        JSONObject jsUID = new JSONObject();
        try {
            jsUID.put("UserId", userId);
            jsUID.put("Device", "4");
            jsUID.put("Token", token);
            jsUID.put("Channel", "64");
            jsUID.put("IDFA", idfa);

            Logger.info("RDLog", "[AcmeServerUtilities][RegisterToken]Acme: " + jsUID.toString());
        } catch (JSONException e) {
            Logger.exception("RDLog", e);
        }

        postJson(getRegistrationUrl(context), jsUID, context);
    }

    private static void postJson(final String url, final JSONObject jsUID, final Context context) {
        Thread tdExcuterequestV2 = new Thread() {
            @Override
            public void run() {
                InputStream oInputStream[]=null;
                try {
                    // The certificate asset follows the host: any URL containing mapptest uses the
                    // test certificate and every other URL the production one, including a URL
                    // taken from the broker.token.url property.
                    if (url.contains("mapptest")) {
                        oInputStream = new InputStream[]{context.getResources().getAssets().open("mapptest.mivenix.com.210311.cer")};
                    } else {
                        oInputStream = new InputStream[]{context.getResources().getAssets().open("webap.mivenix.com.211231.cer")};
                    }

                }catch (IOException oE)
                {
                   showCertificateError(context);
                }
                try {
                    JSONObject recv = HttpsClient.post(url, jsUID, oInputStream, context);
                    if (recv != null) {
                        // Throws if the response lacks any of these fields
                        recv.getString("UserId");
                        recv.getString("SessionId");
                        recv.getString("MsgTxt");
                        recv.getString("MsgNum");

                        Logger.info("RDLog", "[[AcmeServerUtilities][excuteRequest]Acme " + recv.toString());
                        Logger.debug("RDLog", "[Acme][GCM][RegisterToken URL] " + url);
                    }
                } catch (Exception e) {
                    // Network, certificate and response-format failures all end here and are only
                    // logged; nothing is retried or reported to the caller.
                    Logger.exception("RDLog", e);
                }
            }
        };
        tdExcuterequestV2.start();
    }

    /**
     * A non-empty broker.token.url property wins and gets the service path appended; otherwise a
     * ready AppSettings selects the production host and any other state selects the test host.
     */
    private static String getRegistrationUrl(Context context) {
        // The setting "broker.token.url" (a system property, e.g. https://127.0.0.1:port), when
        // set, replaces both hosts.
        String local = System.getProperty("broker.token.url");
        if (local != null && !local.isEmpty()) {
            return local + "/MobileCenterViaSSL/MobileRqRp.svc/PostToken";
        }
        if (true == AppSettings.getInstance2(context).isReady()) {
            return "https://webap.acme.example/MobileCenterViaSSL/MobileRqRp.svc/PostToken";
        } else {
            return "https://mapptest.acme.example/MobileCenterTest/MobileRqRp.svc/PostToken";
        }
    }
    private static void showCertificateError(final Context cot) {
        // A Toast needs a Looper on the calling thread; prepare gives this worker thread one and
        // loop then runs it, so the thread stays in the loop afterwards.
        Looper.prepare();
        ToastHelper.makeText(cot, "讀取網頁憑證失敗", Toast.LENGTH_LONG).show();
        Looper.loop();

    }
    private static class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
        private Context context;
        private String token;
        private String uid;

        AdvertisingIdTask(Context context, String token, String uid)
        {
            this.context = context;
            this.token = token;
            this.uid = uid;
        }

        @Override
        protected String doInBackground(Void... params) {
            String advertisingId = "";
            try {
                // getAdvertisingIdInfo blocks and may not be called on the main thread, which is
                // why it runs here; on the caught errors the id stays empty and registration still
                // goes ahead.
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(this.context).getId();
            } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                Logger.exception("RDLog", e);
            }
            return advertisingId;
        }

        @Override
        protected void onPostExecute(String advertisingId) {
            // Runs on the main thread after the lookup; registerDevice only builds the body there
            // and starts postJson's own thread for the network call.
            registerDevice(context, token, uid, advertisingId);
        }
    }
}
