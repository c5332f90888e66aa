package com.midero.aBkManager.request;


public class AuthInfo extends BaseMessage {
    public int clientType;
    public int authType;
    public int authValue;
    public String token;
    public String message;

    /** Auth type 0 is a granted login; any other type carries an error text. */
    public boolean isValid() {
        return authType == 0;
    }

    public boolean isError() {
        return !isValid();
    }

    public String getMessage() {
        return message;
    }

    public AuthInfo(int type) {
        super(type);
    }
}
