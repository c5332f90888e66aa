/*
 * Static pass-throughs to the parent's decoders: each method forwards its arguments unchanged and
 * returns the parent's result, so all decoding behavior lives in the parent class.
 */
package com.midero.aBkManager.decoder;

import com.midero.aBkManager.DataItem;

import java.util.ArrayList;

/**
 * The reply field decoder under the names its callers use; the field encoding itself is
 * {@link SBUnrealizedGainsResponseParser}.
 */
public class PacketDecoder extends SBUnrealizedGainsResponseParser {
    /**
     * Like decodeValue, but result also reports whether the decoded field had a known id.
     */
    public static int decode(byte service, DataItem item, byte[] data, int offset, int length, DecodeResult result) {
        return decodeRecordWithResult(service, item, data, offset, length, result);
    }

    public static int decodeValue(byte service, DataItem item, byte[] data, int offset, int length) {
        return decodeRecord(service, item, data, offset, length);
    }

    public static int decodeBlocks(byte service, ArrayList<DataItem> items, byte[] data, int offset, int end, int channels) {
        return decodeRecords(service, items, data, offset, end, channels);
    }

    /**
     * Only renames the parent's categoryOf; the code is not checked here.
     */
    public static byte toDecimalPlaces(byte typeCode) {
        return categoryOf(typeCode);
    }
}
