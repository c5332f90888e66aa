package com.midero.aBkManager.request;

/** One entry of an item list reply. */
public class ListItem {
    public short itemId;
    public byte category;
    public String name;
    public float amount;
    public byte marker;
}
