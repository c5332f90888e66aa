package com.midero.aBkManager.decoder;

/**
 * Tells whether the last decoded field has a known field id and so a usable value.
 */
public class DecodeResult {
    public boolean valid;
}
