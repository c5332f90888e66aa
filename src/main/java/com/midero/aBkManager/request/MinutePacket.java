/*
 * Its int key hides BaseMessage's String key; items stays null until set.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

public class MinutePacket extends BaseMessage {
    public int key;
    public int count;
    public DataItem[] items;

    public MinutePacket(int type) {
        super(type);
    }
}
