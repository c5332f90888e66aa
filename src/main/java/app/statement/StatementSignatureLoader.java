/*
 * Checks after login whether the user's latest signature matches the current statement version,
 * and stores the result in AppSettings. onLogin calls fetchLatestSignature with the user's ID;
 * that response becomes a SignatureCheck and starts fetchStatementType, whose response becomes a
 * StatementSignatureInfo. applySettings then writes the signature URL, the statement ID and a
 * match flag. Both requests use a certificate opened from assets in the constructor. A network
 * failure on either request sets the status to true. OkHttp delivers callbacks on a background
 * thread, so these writes happen off the UI thread.
 */
package app.statement;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.account.AppSettings;

import java.io.IOException;
import java.io.InputStream;

import melreRen.tools.ToastHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class StatementSignatureLoader {

    /**
     * The account is appended to this path without URL encoding.
     */
    private static String latestSignatureUrlBase = "/api/app/signature/latest?Account=";
    private static String statementTypeUrl = "/api/app/statementType/serviceId_auth";

    /**
     * Used here only for parseJson; the request itself goes through the static getWithCert.
     */
    private httpRequester.HttpRequestClient requester = null;
    private StatementSignatureInfo signatureInfo = null;
    private SignatureCheck signatureStatus = null;

    private Activity activity = null;

    /**
     * Holds one asset stream. It stays null if the asset cannot be opened, and a toast reports
     * that.
     */
    private InputStream[] certificates = null;


    public StatementSignatureLoader(Activity activity){

        this.activity = activity;

        try {
            this.certificates = new InputStream[]{
                    activity.getResources().getAssets().open("money-link.com.tw.20211110.cer")
            };
        } catch (IOException e) {
            showCertificateError(activity);
        }

        requester = new httpRequester.HttpRequestClient(3000, 3000);
    }

    private void sendRequest(String url, InputStream certificate, Callback callback){
        // Recreates the client with the same settings as the constructor if it was cleared.
        if(requester == null) {
            requester = new httpRequester.HttpRequestClient(3000, 3000);
        }
        // The full URL is the ServiceUrls base followed by the given path.
        httpRequester.HttpRequestClient.getWithCert(common.web.ServiceUrls.getStatementSignatureUrl() + url, certificate, callback);
    }

    private void showCertificateError(Context context){
        ToastHelper.makeText(context, "簽署API憑證讀取失敗", Toast.LENGTH_LONG).show();
    }

    public void applySettings(){
        // Writes nothing until both responses have been parsed at least once.
        if((signatureInfo != null) && (signatureStatus != null)){
            AppSettings.getInstance2(activity).setSignatureUrl(signatureInfo.getSignatureUrl());
            AppSettings.getInstance2(activity).setStatementId(signatureInfo.getStatementType());
            // The value set here is always replaced by the version comparison below, so the result
            // depends only on that comparison.
            if (signatureStatus.isEmpty()) {
                AppSettings.getInstance2(activity).setSignatureStatus(false);
            }
            // An exact string match: status version "2" with info version "2" stores true, while
            // "3" or "2.0" stores false.
            if(signatureInfo.getVersion().equals(signatureStatus.getVersion()) ){
                AppSettings.getInstance2(activity).setSignatureStatus(true);
            } else {
                AppSettings.getInstance2(activity).setSignatureStatus(false);
            }
        }
    }


    public void fetchStatementType() {
        sendRequest(statementTypeUrl, certificates[0], new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the status is marked true, and nothing else is written.
                AppSettings.getInstance2(activity).setSignatureStatus(true);
            }

            @Override
            public void onResponse(Call call, Response response){
                // If parsing fails, signatureInfo keeps any value from an earlier run.
                JSONObject jsonObject = requester.parseJson(response);
                if ( jsonObject != null) {
                    signatureInfo = new StatementSignatureInfo(jsonObject);
                }
                // Runs even when parsing failed, using whatever state is already held.
                applySettings();
            }
        });
    }


    public void fetchLatestSignature(String account) {
        // Uses the single certificate loaded in the constructor.
        sendRequest(latestSignatureUrlBase + account, certificates[0], new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                AppSettings.getInstance2(activity).setSignatureStatus(true);
            }

            @Override
            public void onResponse(Call call, Response response){
                JSONObject jsonObject = requester.parseJson(response);
                if ( jsonObject != null) {
                    signatureStatus = new SignatureCheck(jsonObject);
                    // The second request starts only after the first parses, so both objects are
                    // set when applySettings runs.
                    fetchStatementType();
                } else {
                    // When parsing fails, applySettings still runs but writes only if both objects
                    // exist from an earlier run.
                    applySettings();
                }
            }
        });
    }


    public void onLogin(telbeVik.format.UserLogin.LoginResponse response){
        // The login response's getIdno value is the account sent to the latest-signature request.
        fetchLatestSignature(response.getIdno());
    }

}
