/*
 * Singleton holding an int session state (0, 1 or 2) and the time of the last touch. handlePacket
 * reacts to packets of type 26 and 28, and checkTimeout drops state 1 back to 0 once 7000 ms have
 * passed without a touch.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.request.AuthInfo;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.LoginResponse;
import com.midero.aBkManager.request.PacketQueue;

public class SessionState {
    private static SessionState instance = null;
    private long lastTouchTime = 0;
    private int state = 0;

    public static void init() {
        if (instance == null) {
            instance = new SessionState();
        }
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public static SessionState getInstance() {
        return instance;
    }

    public void checkTimeout() {
        // Example: touched at t, then checked at t+7000 with state 1, gives state 0; any other
        // state is left unchanged here.
        if (System.currentTimeMillis() - this.lastTouchTime >= 7000 && this.state == 1) {
            this.state = 0;
        }
    }

    public int getState() {
        return this.state;
    }

    public void handlePacket(BaseMessage baseMessage) {
        int type = baseMessage.type;
        if (type != 26) {
            // Type 28 sets state 2 only when the AuthInfo is valid; every other type except 26 is
            // ignored.
            if (type == 28 && ((AuthInfo) baseMessage).isValid()) {
                this.state = 2;
                return;
            }
            return;
        }
        // Type 26 sets state 2 in both branches. Only when loginResult is not 2 does it also queue
        // an AuthInfo(27) carrying the login token, followed by a BaseMessage(29).
        LoginResponse loginResponse = (LoginResponse) baseMessage;
        if (loginResponse.loginResult != 2) {
            this.state = 2;
            AuthInfo authInfo = new AuthInfo(27);
            authInfo.token = loginResponse.token;
            PacketQueue.getInstance().push(authInfo);
            PacketQueue.getInstance().push(new BaseMessage(29));
        } else {
            this.state = 2;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void touch() {
        this.lastTouchTime = System.currentTimeMillis();
    }
}
