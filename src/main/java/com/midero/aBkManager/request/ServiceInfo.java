/*
 * Sent for events 4 and 51; the state and result objects exist from construction.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.TradeState;

public class ServiceInfo extends BaseMessage {
    public int mode;
    public TradeState state = new TradeState();
    public ResultInfo info = new ResultInfo();

    public ServiceInfo(int type) {
        super(type);
    }
}
