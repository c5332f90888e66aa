/*
 * Sent for event 24 as an option list; RequestManager.sendRequest also accepts it directly, and
 * its arrays stay null until set.
 */
package com.midero.aBkManager.request;


public class OptionInfo extends BaseMessage {
    public int dataType;
    public int mode;
    public int option;
    public int requestId;
    public String filter;
    public String[] keys;
    public int[] keyIds;
    public int[] paramTypes;
    public String[] params;

    public OptionInfo(int type) {
        super(type);
    }
}
