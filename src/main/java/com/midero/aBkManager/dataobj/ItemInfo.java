package com.midero.aBkManager.dataobj;

/** A realtime series entry. */
public class ItemInfo {
}
