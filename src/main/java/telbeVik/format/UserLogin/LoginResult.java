/*
 * Login reply parsed from the XML format, adding the firstLogin flag, the ID expiry date, the
 * frequency, open type and url values, and per-idno enabled and allowed flags. registerIdno
 * creates one flag entry per distinct idno and enables the one equal to the reply's idno, so it
 * must run after idno is set. Success depends only on the error code. copy duplicates the base
 * data and these added fields.
 */
package telbeVik.format.UserLogin;

import android.text.TextUtils;

import util.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class LoginResult extends LoginResponse {

    class AccountFlags {
        boolean allowed = false;
        boolean enabled = false;
        final String idno;

        AccountFlags(String flag_idno) {
            idno = flag_idno;
        }
    }

    private HashMap<String, AccountFlags> flags = new HashMap();
    String frequency;
    String idExpiryDate = "";
    boolean firstLogin = false;
    String openType;
    public boolean subscribed = false;
    String url;

    public String getUrl() {
        return this.url;
    }

    public boolean isFirstLogin() {
        return this.firstLogin;
    }

    /**
     * Returns true when the expiry time is already past, within 7 whole days, or unparseable.
     * Integer division by the milliseconds in a day truncates, so 7.9 days left gives 7 and true,
     * while 8.5 days gives 8 and false. An empty expiry string fails to parse and also gives true.
     */
    public boolean isIdExpiringSoon() {
        try {
            Date d = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.TAIWAN).parse(this.idExpiryDate);
            Date now = new Date();
            if (now.after(d)) {
                return true;
            }
            if ((d.getTime() - now.getTime()) / 86400000 <= 7) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            Logger.logException("RDLog", e);
            return true;
        }
    }

    @Override
    public boolean isEnabled(String idno) {
        // An idno that was never registered or set reads as false, unlike the base default.
        if (this.flags == null || false == this.flags.containsKey(idno)) {
            return false;
        }
        return this.flags.get(idno).enabled;
    }

    @Override
    public boolean isAllowed(String idno) {
        if (this.flags == null || false == this.flags.containsKey(idno)) {
            return false;
        }
        return this.flags.get(idno).allowed;
    }

    @Override
    public void setEnabled(String idno, boolean enabled) {
        if (this.flags != null) {
            // Creates the entry on first use, so setting one flag for an unknown idno leaves the
            // other flag false.
            AccountFlags ad_flag = this.flags.get(idno);
            if (ad_flag == null) {
                ad_flag = new AccountFlags(idno);
            }
            ad_flag.enabled = enabled;
            this.flags.put(idno, ad_flag);
        }
    }

    @Override
    public void setAllowed(String idno, boolean allowed) {
        if (this.flags != null) {
            AccountFlags ad_flag = this.flags.get(idno);
            if (ad_flag == null) {
                ad_flag = new AccountFlags(idno);
            }
            ad_flag.allowed = allowed;
            this.flags.put(idno, ad_flag);
        }
    }

    @Override
    public LoginResponse copy() {
        LoginResult result = new LoginResult();
        copyTo(result);
        result.firstLogin = this.firstLogin;
        result.idExpiryDate = this.idExpiryDate;
        // HashMap.clone copies the map but not its AccountFlags values, so both replies share the
        // flag objects of idnos present at copy time.
        result.flags = (HashMap) this.flags.clone();
        result.frequency = this.frequency;
        result.openType = this.openType;
        result.url = this.url;
        return result;
    }

    @Override
    public boolean isSuccess() {
        return this.errorCode.equals("0000");
    }

    void registerIdno(String idno) {
        // Only the first registration of a non-empty idno counts; later calls for the same idno
        // leave its flags untouched.
        if (!TextUtils.isEmpty(idno) && !this.flags.containsKey(idno)) {
            AccountFlags flag = new AccountFlags(idno);
            if (true == this.idno.equals(flag.idno)) {
                flag.enabled = true;
            }
            this.flags.put(idno, flag);
        }
    }

    /**
     * True when any flagged idno differs from the reply's idno; an empty map gives false.
     */
    public boolean hasOtherAccountHolder() {
        if (this.flags.size() <= 0) {
            return false;
        }
        for (String idno : this.flags.keySet()) {
            if (!getIdno().equals(idno)) {
                return true;
            }
        }
        return false;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * Prefers the server message. If it is empty, code 7772 maps to a fixed text and any other
     * code is returned as the text.
     */
    public String getErrorMessage() {
        if (this.errorMessage.length() != 0) {
            return this.errorMessage;
        }
        if (this.errorCode.equals("7772")) {
            return "密碼錯誤!";
        }
        return this.errorCode;
    }

    public String getFrequency() {
        return this.frequency;
    }

    public String getOpenType() {
        return this.openType;
    }

    /**
     * Cuts the stored date-time down to its date part; an empty, null or unparseable value gives
     * an empty string.
     */
    public String getIdExpiryDate() {
        if (this.idExpiryDate == null || this.idExpiryDate.isEmpty()) {
            return "";
        }
        try {
            Date d = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.TAIWAN).parse(this.idExpiryDate);
            return new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN).format(d);
        } catch (ParseException e) {
            Logger.logException("RDLog", e);
            return "";
        }
    }
}
