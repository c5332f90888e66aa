/*
 * Decodes field records from a byte packet into DataItem objects. Each record starts with a
 * three-byte header: its bits hold a field key and a data length, and its third byte is a type
 * code. mapFieldCode turns the key into a field id plus type flags. The type code selects text,
 * date, base-100 or scaled numeric decoding, the last through applyScaledValue. decodeRecords
 * walks a multi-channel layout: one descriptor per channel, then groups of one-byte markers that
 * carry a compact value, a full record decoded by decodeRecordWithResult, or a copy of an earlier
 * entry; mapLegacyCode maps ids back to keys.
 */
package com.midero.aBkManager.decoder;

import util.log.Logger;
import app.netclient.ByteUtil;
import com.midero.aBkManager.DataItem;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so every call works only on the packet array, DataItem
 * and result objects passed in.
 */
public class SBUnrealizedGainsResponseParser {
    /**
     * Rebuilds the field key from the header pieces: keyHigh (two bits) times 2048, plus keyMiddle
     * (three bits) times 256, plus keyLow. Header bytes 0x11, 0x13 give 0 * 2048 + 1 * 256 + 19 =
     * 275, and the largest possible key is 3 * 2048 + 7 * 256 + 255 = 8191.
     */
    private static int computeHeaderKey(PacketHeader packetHeader) {
        return (packetHeader.keyHigh << 11) + (packetHeader.keyMiddle << 8) + packetHeader.keyLow;
    }

    /**
     * Turns each even code from 2 to 52 into the odd code just below it and returns any other code
     * unchanged. A positive/negative scale pair such as 0x19 and 0x1A can then be checked as one
     * entry: 26 becomes 25, while 0, 53 and 54 pass through as they are.
     */
    private static short previousOddCode(short code) {
        switch (code) {
            case 2: return 1;
            case 4: return 3;
            case 6: return 5;
            case 8: return 7;
            case 10: return 9;
            case 12: return 11;
            case 14: return 13;
            case 16: return 15;
            case 18: return 17;
            case 20: return 19;
            case 22: return 21;
            case 24: return 23;
            case 26: return 25;
            case 28: return 27;
            case 30: return 29;
            case 32: return 31;
            case 34: return 33;
            case 36: return 35;
            case 38: return 37;
            case 40: return 39;
            case 42: return 41;
            case 44: return 43;
            case 46: return 45;
            case 48: return 47;
            case 50: return 49;
            case 52: return 51;
            default: return code;
        }
    }

    /**
     * Decodes one record at packet[offset] into dataItem and returns the number of bytes it used.
     * It returns 0 when the packet is too short or the type code is rejected, and otherwise at
     * least 3. The first header byte splits into keyHigh (bits 7-6), dataLength (bits 5-3) and
     * keyMiddle (bits 2-0); the second byte is keyLow and the third the type code. Types 53 and 54
     * carry text, 56 a date and 57 base-100 digits. Other accepted types carry a big-endian
     * integer scaled by applyScaledValue. Records whose key is unknown are still decoded, with
     * itemNo set to -1.
     */
    public static int decodeRecord(byte tag, DataItem dataItem, byte[] packet, int offset, int packetLength) {
        // Value, type and decimals are reset before any early return, so a reused DataItem carries
        // none of these from an earlier record.
        dataItem.dataType = 0;
        dataItem.value = 0.0d;
        dataItem.decimals = 0;
        // One-element array so mapFieldCode can add flag bits to a value the caller sees. It is
        // seeded from dataItem.dataType before each call and copied back after it.
        short[] CombineType = new short[1];
        // A null packet or fewer than three bytes returns 0 before any header byte is read.
        if (packet == null || packetLength < 3) {
            return 0;
        }
        PacketHeader packetHeader = new PacketHeader();
        // Example: a first byte of 0x11 gives keyHigh 0, dataLength (0x11 & 0x3F) >> 3 = 2 and
        // keyMiddle 1. With a second byte of 0x13 the key is 275.
        packetHeader.keyHigh = (short) (ByteUtil.toUnsigned(packet[offset + 0]) >> 6);
        // dataLength has three bits, so a numeric or base-100 value spans 0 to 7 bytes after the
        // header.
        packetHeader.dataLength = (short) ((ByteUtil.toUnsigned(packet[offset + 0]) & 0x3F) >> 3);
        packetHeader.keyMiddle = (short) (ByteUtil.toUnsigned(packet[offset + 0]) & 0x07);
        packetHeader.keyLow = (short) ByteUtil.toUnsigned(packet[offset + 1]);
        packetHeader.typeCode = (short) ByteUtil.toUnsigned(packet[offset + 2]);

        // String values carry their own length (validate total length = header + data)
        if (packetHeader.typeCode == 54 || packetHeader.typeCode == 53) {
            // The one-byte length sits right after the header, at offset + 3.
            if (packetLength < 3 + 1) return 0;
            byte lenSize = 1;
            long len = ByteUtil.toUnsigned(packet[offset + 3]);
            if (len == 0) {
                // The long form needs the header, the zero byte and four length bytes: eight bytes
                // in all.
                if (packetLength < 3 + 5) return 0;
                // A zero length byte is followed by a four-byte length, low byte first
                len = (long) ByteUtil.toUnsigned(packet[offset + 4])
                        + (ByteUtil.toUnsigned(packet[offset + 5]) << 8 & 0xFF00)
                        + (ByteUtil.toUnsigned(packet[offset + 6]) << 16 & 0xFF0000)
                        + (ByteUtil.toUnsigned(packet[offset + 7]) << 24 & 0xFF000000);
                // lenSize counts the zero byte and the four-byte length, so the text starts at
                // offset + 3 + 5.
                lenSize = 5;
            }
            // Rejects a negative length and any text that would run past packetLength. With a
            // length byte of 5 the record needs 3 + 1 + 5 = 9 bytes.
            if (len < 0 || packetLength < lenSize + 3 + len) return 0;
            int strLength = (int) len;
            CombineType[0] = (short) dataItem.dataType;
            // The key is rebuilt from the header for text records too. Flags from mapFieldCode are
            // kept, and the text flag 0x0100 is added below.
            dataItem.itemNo = mapFieldCode(packet[1], computeHeaderKey(packetHeader), CombineType);
            dataItem.dataType = CombineType[0];
            String str = null;
            try {
                // Decodes the bytes with the Big5 charset. If the runtime lacks that charset, the
                // exception is logged, str stays null and the steps below still run.
                str = new String(packet, offset + 3 + lenSize, strLength, "BIG5");
            } catch (UnsupportedEncodingException e) {
                Logger.d("RDLog:", e);
            }
            dataItem.dataType |= 0x0100;
            dataItem.text = str;
            dataItem.valid = true;
            // Bytes used are the header, the length field and the text: 3 + 1 + 5 = 9 for the
            // example above.
            return 3 + lenSize + strLength;
        }

        // Type 56 is a date. A two-byte big-endian year is followed by month and day bytes, packed
        // into one number as year * 10000 + month * 100 + day.
        if (packetHeader.typeCode == 56) {
            // Needs the header plus four date bytes, seven in all.
            if (packetLength < 7) return 0;
            CombineType[0] = (short) dataItem.dataType;
            dataItem.itemNo = mapFieldCode(packet[1], computeHeaderKey(packetHeader), CombineType);
            dataItem.dataType = CombineType[0];
            // The year is big-endian: bytes 0x01 and 0x02 give 1 * 256 + 2 = 258.
            int year = (int) (ByteUtil.toUnsigned(packet[offset + 3]) * 256L + ByteUtil.toUnsigned(packet[offset + 4]));
            byte month = (byte) ByteUtil.toUnsigned(packet[offset + 5]);
            byte day = (byte) ByteUtil.toUnsigned(packet[offset + 6]);
            dataItem.value = year * 10000 + month * 100 + day;
            // Bit 0x0040 is set on every date record; it is the same bit mapFieldCode adds for key
            // 280. decimals is 0 because the packed number is whole.
            dataItem.dataType |= 0x0040;
            dataItem.valid = true;
            dataItem.decimals = 0;
            // Returns the header plus dataLength bytes, the same count the numeric path uses.
            return 3 + packetHeader.dataLength;
        }

        // Type 57 reads each of the dataLength bytes as one base-100 digit, most significant
        // first.
        if (packetHeader.typeCode == 57) {
            if (packetLength < 3 + packetHeader.dataLength) return 0;
            CombineType[0] = (short) dataItem.dataType;
            dataItem.itemNo = mapFieldCode(packet[1], computeHeaderKey(packetHeader), CombineType);
            dataItem.dataType = CombineType[0];
            dataItem.value = 0.0d;
            for (int i = 0; i < packetHeader.dataLength; i++) {
                // Example: bytes 12, 34, 56 give ((12 * 100) + 34) * 100 + 56 = 123456. A byte
                // above 99 carries into the digit before it.
                dataItem.value = (dataItem.value * 100.0d) + ByteUtil.toUnsigned(packet[offset + 3 + i]);
            }
            // Bit 0x0004 marks base-100 values; decimals stays 0 from the reset at the top.
            dataItem.dataType |= 0x0004;
            dataItem.valid = true;
            return 3 + packetHeader.dataLength;
        }

        // Check known types
        if (!isKnownType(packetHeader.typeCode) || packetHeader.typeCode == 55) {
            // Only types 1 to 52, 58, 254 and 255 get past here. 55 is excluded explicitly, and
            // 53, 54, 56 and 57 were handled above.
            return 0;
        }
        // A header of three zero bytes is rejected
        boolean found = false;
        for (int i = 0; i < 3; i++) {
            if (packet[offset + i] != 0) {
                found = true;
                break;
            }
        }
        if (!found) {
            return 0;
        }

        // Numeric types
        CombineType[0] = (short) dataItem.dataType;
        dataItem.itemNo = mapFieldCode(packet[1], computeHeaderKey(packetHeader), CombineType);
        dataItem.dataType = CombineType[0];
        long rawValue = 0;
        // Big-endian integer over dataLength bytes. At most seven bytes means at most 56 bits, so
        // the long stays non-negative. Example: bytes 0x01, 0x2C give 1 * 256 + 44 = 300.
        for (int i = 0; i < packetHeader.dataLength; i++) {
            rawValue = (rawValue * 256) + ByteUtil.toUnsigned(packet[offset + 3 + i]);
        }
        // Types 58, 254 and 255 have no scale in applyScaledValue. For them value stays 0 and
        // valid becomes false, but the bytes are still counted in the return value.
        dataItem.valid = applyScaledValue(dataItem, rawValue, packetHeader.typeCode);
        // dataType was zeroed at the top, so it equals exactly 8 or 16 only when mapFieldCode
        // added just that one flag. For such fields, a value within 1e-7 of zero is marked not
        // valid.
        if (dataItem.dataType == 8 || dataItem.dataType == 16) {
            if (dataItem.value < 1.0E-7d && dataItem.value > -1.0E-7d) {
                dataItem.valid = false;
            }
        }

        // Example: a dataLength of 2 returns 5.
        return packetHeader.dataLength + 3;
    }

    /**
     * Uses the same layout and byte counts as decodeRecord, but does not decode a record whose key
     * mapFieldCode does not know. The record's length is still returned so decodeRecords can step
     * past it. result.valid stays false and no value is filled in.
     */
    public static int decodeRecordWithResult(byte tag, DataItem dataItem, byte[] packet, int offset, int packetLength, DecodeResult result) {
        // Cleared before any early return. decodeRecords reuses one DecodeResult for every record,
        // so this keeps the previous record's flag from leaking into the next.
        result.valid = false;
        dataItem.dataType = 0;
        dataItem.value = 0.0d;
        dataItem.decimals = 0;
        short[] CombineType = new short[1];
        if (packet == null || packetLength < 3) {
            return 0;
        }

        PacketHeader packetHeader = new PacketHeader();
        packetHeader.keyHigh = (short) (ByteUtil.toUnsigned(packet[offset + 0]) >> 6);
        packetHeader.dataLength = (short) ((ByteUtil.toUnsigned(packet[offset + 0]) & 0x3F) >> 3);
        packetHeader.keyMiddle = (short) (ByteUtil.toUnsigned(packet[offset + 0]) & 0x07);
        packetHeader.keyLow = (short) ByteUtil.toUnsigned(packet[offset + 1]);
        packetHeader.typeCode = (short) ByteUtil.toUnsigned(packet[offset + 2]);

        // String values carry their own length
        if (packetHeader.typeCode == 54 || packetHeader.typeCode == 53) {
            // Same length checks as decodeRecord. The text is decoded only when the key is known.
            if (packetLength < 3 + 1) return 0;
            byte lenSize = 1;
            long len = ByteUtil.toUnsigned(packet[offset + 3]);
            if (len == 0) {
                if (packetLength < 3 + 5) return 0;
                // A zero length byte is followed by a four-byte length, low byte first
                len = (long) ByteUtil.toUnsigned(packet[offset + 4])
                        + (ByteUtil.toUnsigned(packet[offset + 5]) << 8 & 0xFF00)
                        + (ByteUtil.toUnsigned(packet[offset + 6]) << 16 & 0xFF0000)
                        + (ByteUtil.toUnsigned(packet[offset + 7]) << 24 & 0xFF000000);
                lenSize = 5;
            }
            if (len < 0 || packetLength < lenSize + 3 + len) return 0;
            int strLength = (int) len;
            CombineType[0] = (short) dataItem.dataType;
            // fieldId keeps the mapped id; -1 means the key is unknown, and then the text bytes
            // are skipped rather than decoded.
            int fieldId = dataItem.itemNo = mapFieldCode(packet[1], computeHeaderKey(packetHeader), CombineType);
            dataItem.dataType = CombineType[0];
            if (fieldId != -1) {
                String str = null;
                try {
                    str = new String(packet, offset + 3 + lenSize, strLength, "BIG5");
                } catch (UnsupportedEncodingException e) {
                    Logger.d("RDLog:", e);
                }
                dataItem.dataType |= 0x0100;
                dataItem.text = str;
                dataItem.valid = true;
                result.valid = true;
            }
            // Returned whether or not the key was known, so the caller's offset lands on the next
            // record.
            return 3 + lenSize + strLength;
        }

        if (packetHeader.typeCode == 56) {
            if (packetLength < 7) return 0;
            // Cleared so that a record with an unknown key leaves the item not valid.
            dataItem.valid = false;
            CombineType[0] = (short) dataItem.dataType;
            dataItem.itemNo = mapFieldCode(packet[1], computeHeaderKey(packetHeader), CombineType);
            dataItem.dataType = CombineType[0];
            // The date bytes are read only for a known key, but the return below counts them
            // either way.
            if (dataItem.itemNo != -1) {
                result.valid = true;
                int year = (int) (ByteUtil.toUnsigned(packet[offset + 3]) * 256L + ByteUtil.toUnsigned(packet[offset + 4]));
                byte month = (byte) ByteUtil.toUnsigned(packet[offset + 5]);
                byte day = (byte) ByteUtil.toUnsigned(packet[offset + 6]);
                dataItem.value = year * 10000 + month * 100 + day;
                dataItem.dataType |= 0x0040;
                dataItem.valid = true;
                dataItem.decimals = 0;
            }
            return 3 + packetHeader.dataLength;
        }

        if (packetHeader.typeCode == 57) {
            if (packetLength < 3 + packetHeader.dataLength) return 0;
            CombineType[0] = (short) dataItem.dataType;
            int fieldId = dataItem.itemNo = mapFieldCode(packet[1], computeHeaderKey(packetHeader), CombineType);
            dataItem.dataType = CombineType[0];
            // An unknown key skips the digit loop; the digit bytes are still counted in the return
            // value.
            if (fieldId != -1) {
                result.valid = true;
                dataItem.value = 0.0d;
                for (int i = 0; i < packetHeader.dataLength; i++) {
                    dataItem.value = (dataItem.value * 100.0d) + ByteUtil.toUnsigned(packet[offset + 3 + i]);
                }
                dataItem.dataType |= 0x0004;
                dataItem.valid = true;
            }
            // Same count as decodeRecord: the header plus dataLength digit bytes.
            return packetHeader.dataLength + 3;
        }

        // Check known types
        if (!isKnownType(packetHeader.typeCode) || packetHeader.typeCode == 55) {
            return 0;
        }
        // A header of three zero bytes is rejected
        boolean found = false;
        for (int i = 0; i < 3; i++) {
            if (packet[offset + i] != 0) {
                found = true;
                break;
            }
        }
        if (!found) {
            return 0;
        }

        // Numeric types
        CombineType[0] = (short) dataItem.dataType;
        dataItem.itemNo = mapFieldCode(packet[1], computeHeaderKey(packetHeader), CombineType);
        dataItem.dataType = CombineType[0];
        // The value bytes are read only for a known key; the return below still counts them.
        if (dataItem.itemNo != -1) {
            long rawValue = 0;
            for (int i = 0; i < packetHeader.dataLength; i++) {
                rawValue = (rawValue * 256) + ByteUtil.toUnsigned(packet[offset + 3 + i]);
            }
            // result.valid turns true for any known key, even when applyScaledValue has no scale
            // for the type and dataItem.valid ends up false.
            result.valid = true;
            dataItem.valid = applyScaledValue(dataItem, rawValue, packetHeader.typeCode);
            if (dataItem.dataType == 8 || dataItem.dataType == 16) {
                if (dataItem.value < 1.0E-7d && dataItem.value > -1.0E-7d) {
                    dataItem.valid = false;
                }
            }
        }
        return packetHeader.dataLength + 3;
    }

    /**
     * Accepts 1 to 52, with even codes folded to the odd code below and 52 becoming 51. Also
     * accepts 55 to 58, 254 and 255. Rejects 0, 53, 54 and 59 to 253; 53 and 54 fold to themselves
     * because previousOddCode stops at 52.
     */
    private static boolean isKnownType(short typeCode) {
        // Convert even→odd for known type check
        short odd = previousOddCode(typeCode);
        if (odd >= 0x01 && odd <= 0x33) return true;
        if (odd >= 0x37 && odd <= 0x3A) return true;
        if (odd == 0xFE || odd == 0xFF) return true;
        return false;
    }

    /**
     * Decodes the records of several channels from the packet data. Each channel
     * descriptor is read first; then groups of one marker per channel follow until
     * {@code end} (markers 0–4 and 6), where markers 1 and 2 repeat the value of the
     * previous group.
     *
     * @return the number of groups read
     */
    public static int decodeRecords(byte tag,
                                   ArrayList<DataItem> dataItems,
                                    byte[] packet, int dataOffset, int end, int numChannels) {
        // channelFound[j] turns true once channel j has added an entry, and it is never cleared.
        // Repeat markers 1 and 2 do nothing until then, so in the first group they always do
        // nothing.
        boolean[] channelFound = new boolean[numChannels];
        ChannelState[] channelStates = new ChannelState[numChannels];
        short[] CombineType = new short[1];
        // One DecodeResult is shared by every full-record decode; decodeRecordWithResult clears it
        // on each call.
        DecodeResult result = new DecodeResult();

        // Initialize channel states
        for (int j = 0; j < numChannels; j++) {
            channelStates[j] = new ChannelState();
            // Each channel descriptor is four bytes: mode, type code, then a two-byte field key
            // with the low byte first. Example: bytes 0x02, 0x19, 0x13, 0x01 give mode 2, type
            // 0x19 and key 0x13 | 0x01 << 8 = 275.
            channelStates[j].mode = packet[dataOffset++];
            channelStates[j].typeCode = packet[dataOffset++];
            channelStates[j].fieldKey = (packet[dataOffset++] & 0xFF)
                    | ((packet[dataOffset++] & 0xFF) << 8);
            channelFound[j] = false;
        }

        // recordCount counts entries appended across all groups. groupIndex counts finished groups
        // and is the value returned.
        int recordCount = 0;
        int groupIndex = 0;
        // Holds how many entries the first group appended. It is fixed once after that group, and
        // repeat markers look back that many entries.
        int lastGroupStart = 0;

        // end is checked only between groups. Within a group, one marker is read for every channel
        // without a further check.
        while (dataOffset < end) {
            for (int j = 0; j < numChannels; j++) {
                // A fresh DataItem for each channel's marker. Only markers 0, 3, 4 and 6 may add
                // this item to the list.
                DataItem dataItem = new DataItem();
                // Marker 0 decodes by the channel's mode. Markers 1 and 2 copy an earlier entry.
                // Markers 3 and 4 carry a two- or four-byte value, and 6 a full record. Marker 5
                // and values above 6 use only this byte and add nothing.
                int fieldCode = packet[dataOffset++] & 0xFF;

                if (fieldCode == 0) {
                    // Mode 3 packs three bytes as base-100 digits: bytes 1, 2, 3 give 10203.
                    // dataType is set directly to 4, and the flags mapFieldCode put in CombineType
                    // are not copied to the item.
                    if (channelStates[j].mode == 3) {
                        CombineType[0] = (short) dataItem.dataType;
                        dataItem.itemNo = mapFieldCode(packet[1], channelStates[j].fieldKey, CombineType);
                        if (dataItem.itemNo != -1) {
                            dataItem.value = (packet[dataOffset++] & 0xFF) * 10000
                                    + (packet[dataOffset++] & 0xFF) * 100
                                    + (packet[dataOffset++] & 0xFF);
                            dataItem.dataType = 4;
                            dataItem.valid = true;
                            recordCount++;
                            channelFound[j] = true;
                            dataItems.add(dataItem);
                        } else {
                            // Unknown key: the three value bytes are skipped so the next marker is
                            // read at the right place.
                            dataOffset += 3;
                        }
                    } else if (channelStates[j].mode == 0) { // Record layout
                        dataItem.dataType = 0;
                        // The offset moves by the bytes the record used. A record with an unknown
                        // key still moves the offset but adds no entry.
                        int decoded = decodeRecordWithResult(tag, dataItem, packet, dataOffset, end, result);
                        dataOffset += decoded;
                        if (result.valid) {
                            recordCount++;
                            dataItems.add(dataItem);
                            channelFound[j] = true;
                        }
                    } else { // Numeric types
                        CombineType[0] = (short) dataItem.dataType;
                        dataItem.itemNo = mapFieldCode(packet[1], channelStates[j].fieldKey, CombineType);
                        dataItem.dataType = CombineType[0];
                        // Modes 1, 2 and 4 read one, two or four bytes with the low byte first.
                        // Any other mode reads no value bytes and scales 0.
                        long rawValue = 0;
                        if (channelStates[j].mode == 1) {
                            long int8 = packet[dataOffset++];
                            rawValue = int8 & 0xFF;
                        } else if (channelStates[j].mode == 2) {
                            // Example: bytes 0x2C, 0x01 give 0x2C | 0x01 << 8 = 300.
                            long int16 = packet[dataOffset++] & 0xFF | ((packet[dataOffset++] & 0xFF) << 8);
                            rawValue = int16;
                        } else if (channelStates[j].mode == 4) {
                            // The top byte is widened to long before its shift. A top byte of 0x80
                            // or more therefore yields a positive 32-bit value rather than a
                            // negative int.
                            long int32 = (packet[dataOffset++] & 0xFF) | ((packet[dataOffset++] & 0xFF) << 8)
                                    | ((packet[dataOffset++] & 0xFF) << 16) | ((long) (packet[dataOffset++] & 0xFF) << 24);
                            rawValue = int32;
                        }
                        // The value bytes were already consumed above, so an unknown key drops
                        // only the value and keeps the offset aligned.
                        if (dataItem.itemNo != -1) {
                            // Scaling uses the type code from the channel's descriptor; there is
                            // no per-record header here.
                            dataItem.valid = applyScaledValue(dataItem, rawValue, (short) channelStates[j].typeCode);
                            if (dataItem.dataType == 8 || dataItem.dataType == 16) {
                                if (dataItem.value < 1.0E-7d && dataItem.value > -1.0E-7d) {
                                    dataItem.valid = false;
                                }
                            }
                            recordCount++;
                            dataItems.add(dataItem);
                            channelFound[j] = true;
                        }
                    }
                } else if (fieldCode == 1) { // Same → repeat previous
                    if (channelFound[j]) {
                        recordCount++;
                        // Looks back lastGroupStart entries from the end of the list. With three
                        // channels that each added one entry in group one, lastGroupStart is 3, so
                        // channel 0 in group two reads index 3 - 3 = 0, its own earlier entry.
                        // This lines up with the same channel only when each group appends as many
                        // entries as the first. A new DataItem is built from the entry found.
                        DataItem dItem = dataItems.get(dataItems.size() - lastGroupStart);
                        DataItem repeat = new DataItem(dItem);
                        dataItems.add(repeat);
                    }
                } else if (fieldCode == 2) { // Previous value plus one
                    if (channelFound[j]) {
                        recordCount++;
                        DataItem prev = dataItems.get(dataItems.size() - lastGroupStart);
                        DataItem clone = new DataItem(prev);
                        // Adds 1 to the value after scaling, so a field scaled by 100 steps by
                        // 1.00 rather than 0.01.
                        clone.value += 1.0d;
                        dataItems.add(clone);
                    }
                } else if (fieldCode == 3) { // Two-byte value
                    CombineType[0] = (short) dataItem.dataType;
                    dataItem.itemNo = mapFieldCode(packet[1], channelStates[j].fieldKey, CombineType);
                    dataItem.dataType = CombineType[0];
                    // Two bytes with the low byte first. They are read before the key check so an
                    // unknown key still leaves the offset aligned.
                    long int16 = packet[dataOffset++] & 0xFF | ((packet[dataOffset++] & 0xFF) << 8);
                    if (dataItem.itemNo != -1) {
                        dataItem.valid = applyScaledValue(dataItem, int16, (short) channelStates[j].typeCode);
                        if (dataItem.dataType == 8 || dataItem.dataType == 16) {
                            if (dataItem.value < 1.0E-7d && dataItem.value > -1.0E-7d) {
                                dataItem.valid = false;
                            }
                        }
                        recordCount++;
                        dataItems.add(dataItem);
                        channelFound[j] = true;
                    }
                } else if (fieldCode == 4) { // Four-byte value
                    CombineType[0] = (short) dataItem.dataType;
                    dataItem.itemNo = mapFieldCode(packet[1], channelStates[j].fieldKey, CombineType);
                    dataItem.dataType = CombineType[0];
                    // Four bytes with the low byte first, the top one widened to long. They are
                    // read before the key check, as with marker 3.
                    long int32 = (packet[dataOffset++] & 0xFF) | ((packet[dataOffset++] & 0xFF) << 8)
                            | ((packet[dataOffset++] & 0xFF) << 16) | ((long) (packet[dataOffset++] & 0xFF) << 24);
                    if (dataItem.itemNo != -1) {
                        dataItem.valid = applyScaledValue(dataItem, int32, (short) channelStates[j].typeCode);
                        if (dataItem.dataType == 8 || dataItem.dataType == 16) {
                            if (dataItem.value < 1.0E-7d && dataItem.value > -1.0E-7d) {
                                dataItem.valid = false;
                            }
                        }
                        recordCount++;
                        dataItems.add(dataItem);
                        channelFound[j] = true;
                    }
                } else if (fieldCode == 6) { // Full record
                    dataItem.dataType = 0;
                    // The same full-record decoding as mode 0, but here the marker selects it
                    // whatever the channel's mode is.
                    int decoded = decodeRecordWithResult(tag, dataItem, packet, dataOffset, end, result);
                    dataOffset += decoded;
                    if (result.valid) {
                        recordCount++;
                        dataItems.add(dataItem);
                        channelFound[j] = true;
                    }
                }
            }
            groupIndex++;
            // lastGroupStart is taken only once, after the first group, from the entries that
            // group added. Later groups never update it.
            if (groupIndex == 1) {
                lastGroupStart = recordCount;
            }
        }

        // Returns the number of groups read, not the number of entries appended to dataItems.
        return groupIndex;
    }

    /**
     * Maps a native data type code to a major type index.
     *
     * @param nType native data type code
     * @return major type index (0–9), or -1 if unknown
     */
    public static byte categoryOf(byte nType) {
        // Each group equals the decimals count applyScaledValue sets for the same codes: 0x01/0x02
        // and 0x17/0x18 both give 1, 0x15/0x16 give 0, and 0x27/0x28 give 9. Both codes of a
        // positive/negative pair fall in one group. Codes outside 1 to 52, such as 0x35, give -1.
        switch (nType) {
            case 0x01: case 0x02:
            case 0x17: case 0x18:
                return 1;
            case 0x03: case 0x04:
            case 0x19: case 0x1A:
                return 2;
            case 0x05: case 0x06:
            case 0x1B: case 0x1C:
                return 3;
            case 0x07: case 0x08:
            case 0x1D: case 0x1E:
            case 0x29: case 0x2A:
                return 4;
            case 0x09: case 0x0A:
            case 0x11: case 0x12:
            case 0x1F: case 0x20:
            case 0x2B: case 0x2C:
                return 5;
            case 0x0B: case 0x0C:
            case 0x21: case 0x22:
            case 0x2D: case 0x2E:
                return 6;
            case 0x0D: case 0x0E:
            case 0x23: case 0x24:
            case 0x2F: case 0x30:
            case 0x33: case 0x34:
                return 7;
            case 0x0F: case 0x10:
            case 0x13: case 0x14:
            case 0x25: case 0x26:
            case 0x31: case 0x32:
                return 8;
            case 0x15: case 0x16:
                return 0;
            case 0x27: case 0x28:
                return 9;
            default:
                return -1;
        }
    }

    /**
     * Maps a field key to a field id and adds the field's value-type flags to
     * {@code CombineType[0]}; returns -1 for an unknown key.
     */
    public static int mapFieldCode(byte fieldCode, int headerKey, short[] CombineType) {
        // headerKey comes either from computeHeaderKey or from a channel descriptor's two-byte
        // key. Flags are ORed in, so bits already in CombineType[0] stay, and keys with no flag
        // leave it as it was. Several keys share one id: 1007, 1019, 1020 and 2020 all give 47
        // with flag 256, and 125 and 505 both give 0 with flag 8.
        switch (headerKey) {
            case 101:
                // Keys 101 to 110 give the even ids 12 to 30 with flag 8. Keys 113 to 122 give the
                // odd ids 13 to 31 with flag 16.
                CombineType[0] = (short) (CombineType[0] | 8);
                return 12;
            case 102:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 14;
            case 103:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 16;
            case 104:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 18;
            case 105:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 20;
            case 106:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 22;
            case 107:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 24;
            case 108:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 26;
            case 109:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 28;
            case 110:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 30;
            case 113:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 13;
            case 114:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 15;
            case 115:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 17;
            case 116:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 19;
            case 117:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 21;
            case 118:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 23;
            case 119:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 25;
            case 120:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 27;
            case 121:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 29;
            case 122:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 31;
            case 125:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 0;
            case 126:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 9;
            case 127:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 82;
            case 129:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 3;
            case 130:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 10;
            case 131:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 11;
            case 132:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 4;
            case 133:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 5;
            case 137:
                // Keys 137 to 140 give ids 52, 54, 56 and 55, each with flag 1.
                CombineType[0] = (short) (CombineType[0] | 1);
                return 52;
            case 138:
                CombineType[0] = (short) (CombineType[0] | 1);
                return 54;
            case 139:
                CombineType[0] = (short) (CombineType[0] | 1);
                return 56;
            case 140:
                CombineType[0] = (short) (CombineType[0] | 1);
                return 55;
            case 143:
                return 32;
            case 144:
                return 35;
            case 145:
                return 43;
            case 150:
                return 86;
            case 172:
                CombineType[0] = (short) (CombineType[0] | 1);
                return 8;
            case 177:
                return 80;
            case 179:
                return 40;
            case 182:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 48;
            case 184:
                return 6;
            case 185:
                return 7;
            case 205:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 78;
            case 206:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 51;
            case 207:
                return 91;
            case 215:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 154;
            case 218:
                return 96;
            case 219:
                return 97;
            case 220:
                return 98;
            case 221:
                return 90;
            case 229:
                return 88;
            case 235:
                return 102;
            case 257:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 83;
            case 258:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 84;
            case 275:
                // Flag 256 is the same bit (0x0100) that the decoders set on text records.
                CombineType[0] = (short) (CombineType[0] | 256);
                return 101;
            case 276:
                CombineType[0] = (short) (CombineType[0] | 2);
                return 116;
            case 277:
                // ORing 0 leaves CombineType[0] as it was, so key 277 adds no flag.
                CombineType[0] = (short) (CombineType[0] | 0);
                return 117;
            case 280:
                // Flag 64 is the same bit (0x0040) that the date branch sets.
                CombineType[0] = (short) (CombineType[0] | 64);
                return 145;
            case 287:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 144;
            case 290:
                return 41;
            case 323:
                return 58;
            case 324:
                return 59;
            case 325:
                return 60;
            case 326:
                return 61;
            case 327:
                return 62;
            case 339:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 142;
            case 340:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 141;
            case 344:
                return 85;
            case 345:
                CombineType[0] = (short) (CombineType[0] | 1);
                return 53;
            case 364:
                return 107;
            case 365:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 108;
            case 366:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 109;
            case 367:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 110;
            case 368:
                return 111;
            case 369:
                return 112;
            case 370:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 113;
            case 371:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 114;
            case 372:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 115;
            case 392:
                return 153;
            case 401:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 147;
            case 404:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 1;
            case 410:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 148;
            case 413:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 2;
            case 423:
                // Flag 32 appears only on keys 423, 501 and 506 to 509.
                CombineType[0] = (short) (CombineType[0] | 32);
                return 33;
            case 428:
                return 87;
            case 431:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 68;
            case 432:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 69;
            case 433:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 70;
            case 451:
                return 67;
            case 468:
                return 105;
            case 469:
                return 104;
            case 471:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 77;
            case 483:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 34;
            case 501:
                CombineType[0] = (short) (CombineType[0] | 32);
                return 165;
            case 505:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 0;
            case 506:
                CombineType[0] = (short) (CombineType[0] | 32);
                return 163;
            case 507:
                CombineType[0] = (short) (CombineType[0] | 32);
                return 164;
            case 508:
                CombineType[0] = (short) (CombineType[0] | 32);
                return 161;
            case 509:
                CombineType[0] = (short) (CombineType[0] | 32);
                return 162;
            case 530:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 155;
            case 531:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 156;
            case 532:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 157;
            case 533:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 158;
            case 534:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 159;
            case 535:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 160;
            case 574:
                return 57;
            case 632:
                return 79;
            case 638:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 106;
            case 645:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 37;
            case 646:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 38;
            case 647:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 39;
            case 656:
                return 71;
            case 657:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 72;
            case 658:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 73;
            case 659:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 74;
            case 660:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 75;
            case 685:
                return 99;
            case 721:
                return 42;
            case 734:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 63;
            case 735:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 64;
            case 736:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 65;
            case 737:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 66;
            case 743:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 92;
            case 744:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 94;
            case 745:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 93;
            case 746:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 95;
            case 822:
                return 89;
            case 846:
                return 201;
            case 849:
                return 44;
            case 850:
                return 45;
            case 878:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 150;
            case 880:
                return 149;
            case 881:
                CombineType[0] = (short) (CombineType[0] | 8);
                return 151;
            case 882:
                CombineType[0] = (short) (CombineType[0] | 16);
                return 152;
            case 1000:
                CombineType[0] = (short) (CombineType[0] | 256);
                return 81;
            case 1003:
                return 146;
            case 1005:
                CombineType[0] = (short) (CombineType[0] | 256);
                return 103;
            case 1007:
                CombineType[0] = (short) (CombineType[0] | 256);
                return 47;
            case 1019:
                CombineType[0] = (short) (CombineType[0] | 256);
                return 47;
            case 1020:
                CombineType[0] = (short) (CombineType[0] | 256);
                return 47;
            case 1021:
                return 50;
            case 1031:
                return 46;
            case 1057:
                return 36;
            case 1071:
            // Twelve consecutive keys, 1071 to 1082, share id 203 and add no flag.
            case 1072:
            case 1073:
            case 1074:
            case 1075:
            case 1076:
            case 1077:
            case 1078:
            case 1079:
            case 1080:
            case 1081:
            case 1082:
                return 203;
            case 2020:
                CombineType[0] = (short) (CombineType[0] | 256);
                return 47;
            default:
                // An unknown key returns -1 and leaves the flags as they were; the decoders
                // compare itemNo with -1 to skip such fields.
                return -1;
        }
    }

    /**
     * Maps a field id to the field key used in the packet, or -1 if unknown.
     */
    public static int mapLegacyCode(int code) {
        // Mostly the reverse of mapFieldCode. Id 12 gives key 101, and mapFieldCode(101) gives 12
        // back. Id 101 gives key 275, which maps back to 101. Ids that several keys share, such as
        // 47 and 203, and ids 0 and 1 have no case here and return -1.
        switch (code) {
            case 2:
                return 413;
            case 3:
                return 129;
            case 4:
                return 132;
            case 5:
                return 133;
            case 6:
                return 184;
            case 7:
                return 185;
            case 8:
                return 172;
            case 9:
                return 126;
            case 10:
                return 130;
            case 11:
                return 131;
            case 12:
                return 101;
            case 13:
                return 113;
            case 14:
                return 102;
            case 15:
                return 114;
            case 16:
                return 103;
            case 17:
                return 115;
            case 18:
                return 104;
            case 19:
                return 116;
            case 20:
                return 105;
            case 21:
                return 117;
            case 22:
                return 106;
            case 23:
                return 118;
            case 24:
                return 107;
            case 25:
                return 119;
            case 26:
                return 108;
            case 27:
                return 120;
            case 28:
                return 109;
            case 29:
                return 121;
            case 30:
                return 110;
            case 31:
                return 122;
            case 32:
                return 143;
            case 33:
                return 423;
            case 34:
                return 483;
            case 35:
                return 144;
            case 36:
                return 1057;
            case 37:
                return 645;
            case 38:
                return 646;
            case 39:
                return 647;
            case 40:
                return 179;
            case 41:
                return 290;
            case 42:
                return 721;
            case 43:
                return 145;
            case 44:
                return 849;
            case 45:
                return 850;
            case 46:
                return 1031;
            case 48:
                return 182;
            case 50:
                return 1021;
            case 51:
                return 206;
            case 52:
                return 137;
            case 53:
                return 345;
            case 54:
                return 138;
            case 55:
                return 140;
            case 56:
                return 139;
            case 57:
                return 574;
            case 58:
                return 323;
            case 59:
                return 324;
            case 60:
                return 325;
            case 61:
                return 326;
            case 62:
                return 327;
            case 63:
                return 734;
            case 64:
                return 735;
            case 65:
                return 736;
            case 66:
                return 737;
            case 67:
                return 451;
            case 68:
                return 431;
            case 69:
                return 432;
            case 70:
                return 433;
            case 71:
                return 656;
            case 72:
                return 657;
            case 73:
                return 658;
            case 74:
                return 659;
            case 75:
                return 660;
            case 77:
                return 471;
            case 78:
                return 205;
            case 79:
                return 632;
            case 80:
                return 177;
            case 81:
                return 1000;
            case 83:
                return 257;
            case 84:
                return 258;
            case 85:
                return 344;
            case 86:
                return 150;
            case 87:
                return 428;
            case 88:
                return 229;
            case 89:
                return 822;
            case 90:
                return 221;
            case 91:
                return 207;
            case 101:
                return 275;
            case 102:
                return 235;
            case 103:
                return 1005;
            case 104:
                return 469;
            case 105:
                return 468;
            case 106:
                return 638;
            case 107:
                return 364;
            case 108:
                return 365;
            case 109:
                return 366;
            case 110:
                return 367;
            case 111:
                return 368;
            case 112:
                return 369;
            case 113:
                return 370;
            case 114:
                return 371;
            case 115:
                return 372;
            case 116:
                return 276;
            case 117:
                return 277;
            case 141:
                return 340;
            case 142:
                return 339;
            case 143:
                return 1827;
            case 144:
                return 287;
            case 145:
                return 280;
            case 146:
                return 1003;
            case 148:
                return 410;
            case 149:
                return 880;
            case 150:
                return 878;
            case 151:
                return 881;
            case 152:
                return 882;
            case 153:
                return 392;
            case 154:
                return 215;
            case 155:
                return 530;
            case 156:
                return 531;
            case 157:
                return 532;
            case 158:
                return 533;
            case 159:
                return 534;
            case 160:
                return 535;
            case 161:
                return 508;
            case 162:
                return 509;
            case 163:
                return 506;
            case 164:
                return 507;
            case 165:
                return 501;
            case 201:
                return 846;
            default:
                return -1;
        }
    }

    /**
     * Sets dataItem.value and dataItem.decimals from the raw integer and returns true for type
     * codes 1 to 52. Any other code returns false and changes nothing. Each odd code divides by a
     * positive scale, and the even code after it divides by the negative of that scale. Callers
     * pass a non-negative integer, so the sign comes only from the type code.
     */
    private static boolean applyScaledValue(DataItem dataItem, long value, short shortType) {
        switch (shortType) {
            // Codes 1 to 16 divide by 2^n and set n decimals, exactly the digits 1/2^n needs: 1/8
            // = 0.125 has three. Example: raw 5 with code 0x05 gives 0.625.
            case 0x0001:
                dataItem.value = ((double) value) / 2.0d;
                dataItem.decimals = 1;
                return true;
            case 0x0002:
                dataItem.value = ((double) value) / -2.0d;
                dataItem.decimals = 1;
                return true;
            case 0x0003:
                dataItem.value = ((double) value) / 4.0d;
                dataItem.decimals = 2;
                return true;
            case 0x0004:
                dataItem.value = ((double) value) / -4.0d;
                dataItem.decimals = 2;
                return true;
            case 0x0005:
                dataItem.value = ((double) value) / 8.0d;
                dataItem.decimals = 3;
                return true;
            case 0x0006:
                dataItem.value = ((double) value) / -8.0d;
                dataItem.decimals = 3;
                return true;
            case 0x0007:
                dataItem.value = ((double) value) / 16.0d;
                dataItem.decimals = 4;
                return true;
            case 0x0008:
                dataItem.value = ((double) value) / -16.0d;
                dataItem.decimals = 4;
                return true;
            case 0x0009:
            // 0x11 and 0x12 reuse the scale of 0x09 and 0x0A. Several later codes likewise share a
            // power-of-two case instead of having their own.
            case 0x0011:
                dataItem.value = ((double) value) / 32.0d;
                dataItem.decimals = 5;
                return true;
            case 0x000a:
            case 0x0012:
                dataItem.value = ((double) value) / -32.0d;
                dataItem.decimals = 5;
                return true;
            case 0x000b:
            case 0x002d:
                dataItem.value = ((double) value) / 64.0d;
                dataItem.decimals = 6;
                return true;
            case 0x000c:
            case 0x002e:
                dataItem.value = ((double) value) / -64.0d;
                dataItem.decimals = 6;
                return true;
            case 0x000d:
            case 0x002f:
            case 0x0033:
                dataItem.value = ((double) value) / 128.0d;
                dataItem.decimals = 7;
                return true;
            case 0x000e:
            case 0x0030:
            case 0x0034:
                dataItem.value = ((double) value) / -128.0d;
                dataItem.decimals = 7;
                return true;
            case 0x000f:
            case 0x0013:
            case 0x0031:
                dataItem.value = ((double) value) / 256.0d;
                dataItem.decimals = 8;
                return true;
            case 0x0010:
            case 0x0014:
            case 0x0032:
                dataItem.value = ((double) value) / -256.0d;
                dataItem.decimals = 8;
                return true;
            // 0x15 keeps the integer whole; 0x16 keeps it whole and only negates it.
            case 0x0015:
                dataItem.value = (double) value;
                dataItem.decimals = 0;
                return true;
            case 0x0016:
                dataItem.value = ((double) value) * -1.0d;
                dataItem.decimals = 0;
                return true;
            // Codes 0x17 to 0x28 divide by 10^n and set n decimals, with n from 1 to 9. Example:
            // raw 300 with 0x19 gives 3.00, and with 0x1A gives -3.00.
            case 0x0017:
                dataItem.value = ((double) value) / 10.0d;
                dataItem.decimals = 1;
                return true;
            case 0x0018:
                dataItem.value = (((double) value) * -1.0d) / 10.0d;
                dataItem.decimals = 1;
                return true;
            case 0x0019:
                dataItem.value = ((double) value) / 100.0d;
                dataItem.decimals = 2;
                return true;
            case 0x001a:
                dataItem.value = (((double) value) * -1.0d) / 100.0d;
                dataItem.decimals = 2;
                return true;
            case 0x001b:
                dataItem.value = ((double) value) / 1000.0d;
                dataItem.decimals = 3;
                return true;
            case 0x001c:
                dataItem.value = (((double) value) * -1.0d) / 1000.0d;
                dataItem.decimals = 3;
                return true;
            case 0x001d:
                dataItem.value = ((double) value) / 10000.0d;
                dataItem.decimals = 4;
                return true;
            case 0x001e:
                dataItem.value = (((double) value) * -1.0d) / 10000.0d;
                dataItem.decimals = 4;
                return true;
            case 0x001f:
                dataItem.value = ((double) value) / 100000.0d;
                dataItem.decimals = 5;
                return true;
            case 0x0020:
                dataItem.value = (((double) value) * -1.0d) / 100000.0d;
                dataItem.decimals = 5;
                return true;
            case 0x0021:
                dataItem.value = ((double) value) / 1000000.0d;
                dataItem.decimals = 6;
                return true;
            case 0x0022:
                dataItem.value = (((double) value) * -1.0d) / 1000000.0d;
                dataItem.decimals = 6;
                return true;
            case 0x0023:
                dataItem.value = ((double) value) / 1.0E7d;
                dataItem.decimals = 7;
                return true;
            case 0x0024:
                dataItem.value = (((double) value) * -1.0d) / 1.0E7d;
                dataItem.decimals = 7;
                return true;
            case 0x0025:
                dataItem.value = ((double) value) / 1.0E8d;
                dataItem.decimals = 8;
                return true;
            case 0x0026:
                dataItem.value = (((double) value) * -1.0d) / 1.0E8d;
                dataItem.decimals = 8;
                return true;
            case 0x0027:
                dataItem.value = ((double) value) / 1.0E9d;
                dataItem.decimals = 9;
                return true;
            case 0x0028:
                dataItem.value = (((double) value) * -1.0d) / 1.0E9d;
                dataItem.decimals = 9;
                return true;
            // 400 and 800 need four and five decimals, since 1/400 = 0.0025 and 1/800 = 0.00125.
            // Example: raw 1000 with 0x29 gives 2.5.
            case 0x0029:
                dataItem.value = ((double) value) / 400.0d;
                dataItem.decimals = 4;
                return true;
            case 0x002a:
                dataItem.value = ((double) value) / -400.0d;
                dataItem.decimals = 4;
                return true;
            case 0x002b:
                dataItem.value = ((double) value) / 800.0d;
                dataItem.decimals = 5;
                return true;
            case 0x002c:
                dataItem.value = ((double) value) / -800.0d;
                dataItem.decimals = 5;
                return true;
            // Codes 0 and 53 upward leave value and decimals as the caller set them and report no
            // scale.
            default:
                return false;
        }
    }

}
