/*
 * Before sending, RequestManager.normalize copies period into dataType and seriesId into position.
 */
package com.midero.aBkManager.request;


public class ConfigInfo extends BaseMessage {
    public int dataType;
    public long position;
    public int period;
    public int seriesId;

    public ConfigInfo(int type) {
        super(type);
    }
}
