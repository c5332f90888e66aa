/*
 * Holds login code, result, status, message and token, each zero or null until set.
 */
package com.midero.aBkManager.request;


/** Decoded reply delivered as event DealInfo. */
public class LoginResponse extends DealInfo {
    public short loginCode;
    public int loginResult;
    public int loginStatus;
    public String loginMessage;
    public String token;

    public LoginResponse(int type) {
        super(type);
    }
}
