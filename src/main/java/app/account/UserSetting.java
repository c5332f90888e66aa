/*
 * Holds one user's preferences (frequency, open type, banner URL and date) and a
 * first-cloud-portfolio flag, identified by a login ID. It converts them to and from a JSON object
 * with fixed KEY_ names. toJson writes all six keys. Android's JSONObject.put drops a key whose
 * value is null, so null fields are simply absent from the output. The JSON constructor reads
 * absent optional keys back as null. The setFrequency and setUrl aliases are the same as setFreq
 * and setBannerUrl.
 */
package app.account;

import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

/**
 * Settings of one user, keyed by the encrypted login ID and stored as JSON.
 */
public class UserSetting {
    private String loginId;
    private boolean firstCloudPortfolio;
    private String freq;
    private String openType;
    private String bannerUrl;
    private String bannerDate;

    /**
     * A new setting starts with firstCloudPortfolio true. A JSON-loaded one that lacks the key
     * stays false.
     */
    public UserSetting(String loginId) {
        this.loginId = loginId;
        this.freq = null;
        this.openType = null;
        this.bannerUrl = null;
        this.bannerDate = null;
        this.firstCloudPortfolio = true;
    }

    /**
     * Keys are read in this order. A missing login ID or first-portfolio key throws and skips the
     * rest, which keep their defaults: null strings and false. Other missing keys read as null.
     */
    public UserSetting(JSONObject obj) {
        try {
            // getString throws when the key is missing, which leaves loginId and every later field
            // at its default.
            this.loginId = obj.getString("KEY_UserLoginIDEncrypt");
            this.firstCloudPortfolio = obj.getBoolean("KEY_FirstCloudPortfolio");
            this.freq = obj.optString("KEY_UserFreq", null);
            this.openType = obj.optString("KEY_UserOpenType", null);
            this.bannerUrl = obj.optString("KEY_UserBannerUrl", null);
            this.bannerDate = obj.optString("KEY_UserBannerDate", null);
        } catch (JSONException e) {
            Logger.printException("RDLog:", e);
        }
    }

    /**
     * Never returns null; a put failure is logged and the fields written so far are kept.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("KEY_UserLoginIDEncrypt", this.loginId);
            obj.put("KEY_FirstCloudPortfolio", this.firstCloudPortfolio);
            obj.put("KEY_UserFreq", this.freq);
            obj.put("KEY_UserOpenType", this.openType);
            obj.put("KEY_UserBannerUrl", this.bannerUrl);
            obj.put("KEY_UserBannerDate", this.bannerDate);

        } catch (JSONException e) {
            Logger.printException("RDLog:", e);
        }
        // The result can be passed straight back to the JSONObject constructor to restore an equal
        // setting.
        return obj;
    }

    public String getBannerDate() {
        return bannerDate;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public boolean isFirstCloudPortfolio() {
        return firstCloudPortfolio;
    }

    public String getFreq() {
        return freq;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getOpenType() {
        return openType;
    }

    public void setBannerDate(String bannerDate) {
        this.bannerDate = bannerDate;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setFirstCloudPortfolio(boolean firstCloudPortfolio) {
        this.firstCloudPortfolio = firstCloudPortfolio;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    /**
     * Same effect as setFreq.
     */
    public void setFrequency(String freq) {
        setFreq(freq);
    }

    /**
     * Same effect as setBannerUrl.
     */
    public void setUrl(String bannerUrl) {
        setBannerUrl(bannerUrl);
    }
}
