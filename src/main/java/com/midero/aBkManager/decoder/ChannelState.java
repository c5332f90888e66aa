package com.midero.aBkManager.decoder;

/**
 * One column of a multi-channel record block: its value mode (0 full field, 1/2/4 byte count,
 * 3 date), value type code and field key.
 */
class ChannelState {
    byte mode;
    byte typeCode;
    int fieldKey;
}
