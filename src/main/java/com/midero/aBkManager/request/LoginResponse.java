package com.midero.aBkManager.request;


public class LoginResponse extends BaseMessage {
    public short loginCode;
    public int loginResult;
    public int loginStatus;
    public String loginMessage;
    public String token;

    public LoginResponse(int type) {
        super(type);
    }
}
