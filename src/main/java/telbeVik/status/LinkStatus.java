/*
 * Status built from a code and a name, with subclasses supplying the success and disconnect-error
 * codes. isReady is true for a non-empty code other than the success code. hasError, isWarning,
 * isOrderWarning and getMessage forward to isReady, generateOrderNo and getStatusMessage.
 */
package telbeVik.status;

public abstract class LinkStatus {
    protected String code = "";
    protected String name = "";

    /**
     * Right-aligns sValue to width iLen using the fill character, so padLeft("7", '0', 4) gives
     * 0007. Spaces inside sValue are replaced too, and values longer than iLen are not cut.
     */
    public static String padLeft(String sValue, char cPattern, int iLen) {
        return String.format("%1$" + iLen + "s", sValue).replace(' ', cPattern);
    }

    protected abstract String getDisconnectErrorCode();

    /**
     * Puts 02 before the code padded to four digits, so code 15 becomes 020015.
     */
    public String getFormattedCode() {
        return String.format("02%s", padLeft(code, '0', 4));
    }

    protected abstract String getSuccessCode();

    public boolean generateOrderNo() {
        return code.equals(getDisconnectErrorCode());
    }

    public boolean isReady() {
        // Code is protected and subclasses can set it, which is why null is checked before it is
        // read.
        return null != code && false == code.isEmpty() && false == code.equals(getSuccessCode());
    }

    public String getStatusMessage() {
        // A ready disconnect code gets the fixed reconnect message with the formatted code. Any
        // other status, including an empty or success code, shows the name with the formatted
        // code, such as name(020015).
        if (true == isReady() && true == generateOrderNo()) {
            return String.format("連線系統異常，請重新連線%s", getFormattedCode());
        } else {
            return String.format("%s(%s)", name, getFormattedCode());
        }
    }

    public boolean hasError() {
        return isReady();
    }

    public boolean isWarning() {
        return generateOrderNo();
    }

    public boolean isOrderWarning() {
        return generateOrderNo();
    }

    public String getMessage() {
        return getStatusMessage();
    }

    public String getName2() {
        return name;
    }
}
