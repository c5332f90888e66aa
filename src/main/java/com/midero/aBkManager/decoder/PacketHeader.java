package com.midero.aBkManager.decoder;

/**
 * The three header bytes of one encoded field: byte 0 holds keyHigh (2 bits), dataLength
 * (3 bits) and keyMiddle (3 bits), byte 1 keyLow, byte 2 the value type code.
 */
class PacketHeader {
    short keyHigh;
    short keyMiddle;
    short keyLow;
    short dataLength;
    short typeCode;
}
