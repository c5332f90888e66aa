/*
 * Fetches one kind of paged stock data and decodes its binary rows. request sends a numbered query
 * through RequestManager and returns false until rows for that number are held. ResponseRouter
 * then calls handleResponse with the reassembled Packet, which checks the number, reads optional
 * column names from the header, and parses every field of every row into QuoteRow items. State,
 * the current id and the rows belong to the instance, while the sequence counter is static and
 * shared by all parsers.
 */
package app.stockcache;

import util.log.Logger;
import com.midero.aBkManager.decoder.PacketDecoder;
import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.QuoteRow;
import com.midero.aBkManager.request.OptionInfo;
import com.midero.aBkManager.request.Packet;
import com.midero.aBkManager.request.RequestManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class StockPageParser {

    //-- STATE CONST --------------------------------------------------

    private static final int REQUEST_NONE = 0;
    /**
     * Only the NONE value is ever tested: NONE before any request or after a failed send, SEND
     * once sent, DONE after a response was decoded.
     */
    private static final int REQUEST_SEND = 1;
    private static final int REQUEST_DONE = 2;

    //-- VAR ----------------------------------------------------------
    private ArrayList<String>    fieldNames = null;
    /**
     * A new list is made on each new request and cleared before each response is decoded; it is
     * handed out without copying.
     */
    private ArrayList<QuoteRow>  records = null;

    private byte    type; // data type
    private byte    mode; // data request mode
    private int     state; // state of the request object
    /**
     * 0 until the first request; after that, a value from nextSequence.
     */
    private int     requestId; // current request ID

    static int      requestSeq;

    //-- CTOR ---------------------------------------------------------
    public StockPageParser(Byte dataType) {
        type = dataType;
        mode = 1;
        state = REQUEST_NONE;
        requestId = 0;
        records = new ArrayList<QuoteRow>();
    }

    //-- UTILITY ------------------------------------------------------
    private static boolean hasBytes(byte[] record, int offset, int count) {
        // Written as offset <= length - count so that a large count cannot overflow an int sum.
        return offset >= 0 && count >= 0 && offset <= record.length - count;
    }

    /**
     * Returns the bytes consumed, 0 when record or field is null, and -1 when the record ends
     * inside the field. The first byte is a tag: -5 to -1 are special, and any other value is a
     * number tag read by readNumber.
     */
    private int parseField(DataItem aField, byte[] record, int offset ) {
        if (null==record) return 0;

        if (null==aField) return 0;
        if (!hasBytes(record, offset, 1)) return -1;
        // The field is reset first, so tag -2, which reads nothing more, leaves an invalid zero
        // field; text is not reset.
        aField.kind = 0;
        aField.value = 0;
        aField.decimals = 0;
        aField.format = 0;
        aField.valid = false;

        int start = offset;
        int shift;
        int year, month, day;
        switch (record[offset++]) {
            case -5:    // zero-terminated BIG5 text
                // The zero terminator must lie inside the record; text running to the end without
                // one fails with -1.
                if (!hasBytes(record, offset, stringLength(record, offset) + 1)) return -1;
                aField.text = readString(record, offset);
                offset += stringLength(record, offset) + 1;
                aField.valid = true;
                aField.format |= 0x100;
                break;

            case -4:    // date in three bytes, year taken as is
                if (!hasBytes(record, offset, 3)) return -1;
                year = (record[offset++] & 0xFF);
                month = (record[offset++] & 0xFF);
                day = (record[offset++] & 0xFF);
                aField.valid = true;
                // Packed as year*10000 + month*100 + day, with format bit 4 marking this tag; tag
                // -3 uses the same packing with bit 0x40.
                aField.value = year*10000+month*100+day;
                aField.format |= 4;
                break;

            case -3:
                // attention! just one byte for saving the year
                if (!hasBytes(record, offset, 3)) return -1;
                year = ( record[offset++] & 0xFF) + 1900;
                month = (record[offset++] & 0xFF);
                day = (record[offset++] & 0xFF);
                aField.valid = true;
                aField.value = year*10000+month*100+day;
                aField.format |= 0x40;
                break;

            case -2:
                break;

            case -1:
                // PacketDecoder reports how many bytes it read; a zero or negative result leaves
                // offset just past the tag.
                shift = PacketDecoder.decodeRecord((byte)0, aField, record, offset, record.length );
                if ( shift >0 ) offset += shift;
                break;

            default:    // the tag byte itself describes a number
                offset--;
                int numLength = readNumber(aField, record, offset);
                if (numLength < 0) return -1;
                offset += numLength;
                break;
        }

        return offset - start;
    }

    /**
     * Counts from 1 to 29999 and then back to 1, so after the first call 0 is never handed out as
     * an id.
     */
    private int nextSequence() {
        requestSeq++;
        if ( requestSeq >= 30000 ) requestSeq = 1;	// wraps back to 1
        return requestSeq;
    }

    /**
     * Per type and column index, this adds format bit 0x40 (the bit a -3 tag sets), divides
     * columns 22 and 24 of type 73 by 1000 when they are valid, and gives columns 4 and 5 of type
     * 78 two decimals; other types are left untouched.
     */
    private void adjustFlags(DataItem aField, int fieldIndex) {
        switch (type) {
            case 73:    // ResponseRouter.queryEvents
                if (2 == fieldIndex || fieldIndex >= 6 && fieldIndex <= 16) {
                    aField.format |= 0x40;
                }
                if ((22 == fieldIndex || 24 == fieldIndex) && true == aField.valid) {
                    aField.value = aField.value / 1000d;
                }
                break;
            case 74:    // ResponseRouter.queryDividends
                if (2 == fieldIndex || 3 == fieldIndex) {
                    aField.format |= 0x40;
                }
                break;
            case 75:    // ResponseRouter.queryInvestorNews
                if (3 == fieldIndex) {
                    aField.format |= 0x40;
                }
                break;
            case 76:    // ResponseRouter.queryBuyback
                if (2 == fieldIndex || 6 == fieldIndex || 7 == fieldIndex) {
                    aField.format |= 0x40;
                }
                break;
            case 77:    // ResponseRouter.queryCapitalChanges
                if (2 == fieldIndex) {
                    aField.format |= 0x40;
                }
                break;
            case 78:
                if (0 == fieldIndex || 10 == fieldIndex || 11 == fieldIndex
                        || 13 == fieldIndex || 14 == fieldIndex || 15 == fieldIndex) {
                    aField.format |= 0x40;
                }
                if (4 == fieldIndex || 5 == fieldIndex) {
                    aField.decimals = 2;
                }
                break;
            case 79:    // ResponseRouter.queryIssuance
                if (2 == fieldIndex) {
                    aField.format |= 0x40;
                }
                break;
        }
    }

    /**
     * The tag packs three things: its low two bits pick 1, 2, 4 or 8 data bytes, tag/8 is the
     * decimal count the value is divided by in powers of ten, and an odd tag/4 negates the value.
     * For example, with tag 10 the low bits 2 give a four-byte integer, 10/8=1 turns 1234 into
     * 123.4, and 10/4=2 is even, so the value stays positive.
     */
    private int readNumber(DataItem aField, byte[] record, int offset) {
        int start = offset;
        if (!hasBytes(record, offset, 1)) return -1;
        byte tag = record[offset++];

        int decimal = (tag/4/2);
        double exp = Math.pow( 10, decimal );
        byte lengthFlag = (byte)((tag & 0xFF) % 4);
        int size = (0==lengthFlag) ? 1 : (1==lengthFlag) ? 2 : (2==lengthFlag) ? 4 : 8;
        if (!hasBytes(record, offset, size)) return -1;

        if ( 0==lengthFlag ) {
            aField.value = (record[offset++] & 0xFF);    // as unsigned byte.
        }
        else if ( 1==lengthFlag ) {
            int v = (record[offset] & 0xFF);
            v |= (record[offset+1] & 0xFF) << 8;
            aField.value = v;
            offset += 2;
        }
        else if ( 2==lengthFlag ) {
            // readInt32 returns the four bytes as an unsigned little-endian value, so this path
            // never yields a negative before the sign step.
            long v = readInt32(record, offset);
            double tmp;
            try {
                tmp = Long.valueOf( v ).doubleValue();
            } catch (Exception e) {
                tmp = -1.0;
            }
            aField.value = tmp;
            offset += 4;
        }
        else if ( 3==lengthFlag ) {
            // Eight little-endian bytes form an IEEE 754 double; 1 is subtracted from it before
            // the decimal scaling.
            long bits = (record[offset] & 0xFF);
            bits |= (long)(record[offset+1] & 0xFF) << 8;
            bits |= (long)(record[offset+2] & 0xFF) << 16;
            bits |= (long)(record[offset+3] & 0xFF) << 24;
            bits |= (long)(record[offset+4] & 0xFF) << 32;
            bits |= (long)(record[offset+5] & 0xFF) << 40;
            bits |= (long)(record[offset+6] & 0xFF) << 48;
            bits |= (long)(record[offset+7] & 0xFF) << 56;
            aField.value = Double.longBitsToDouble(bits);
            aField.value -=1;
            offset += 8;
        }
        aField.value /= exp;

        aField.decimals = (byte)decimal;
        aField.valid = true;

        // an odd tag/4 marks a negative value
        if (1==(tag/4)%2) {
            aField.value *= -1;
        }
        return (offset-start);
    }

    /**
     * Counts the bytes before the next zero, or up to the array end when there is none; callers
     * add 1 for the terminator.
     */
    private int stringLength(byte[] record, int offset) {
        int     i;
        int     length = 0;
        int     recLen = record.length;

        i = offset;
        while ( i < recLen ) {
            if ( 0==record[i] ) {
                return length;
            }
            length++;
            i++;
        }
        return length;
    }

    /**
     * Decodes as BIG5 up to the terminator or the array end. An offset outside the array gives an
     * empty string, as does a missing charset.
     */
    private String readString(byte[] record, int offset) {
        int     i;
        int     length = 0;
        String  str = null;

        if (offset < 0 || offset >= record.length) return "";

        i = 0;
        while ( offset+i < record.length ) {
            if ( 0==record[offset+i] ) {
                break;
            }
            length++;
            i++;
        }
        try {
            str = new String(record, offset, length, "BIG5");	//BIG5
        } catch (UnsupportedEncodingException e) {
            Logger.d("RDLog:", e);
            str = "";
        }

        return str;
    }

    /**
     * Reads bytes offset+3 down to offset, shifting left after each, so the byte at offset ends up
     * lowest; an index past the array gives -1.
     */
    private long readInt32(byte[] record, int offset) {
        long    v = 0;	// default

        try {
            offset += 3;
            v += (record[offset] & 0x0ff); v = v<<8;
            offset -= 1;
            v += (record[offset] & 0x0ff); v = v<<8;
            offset -= 1;
            v += (record[offset] & 0x0ff); v = v<<8;
            offset -= 1;
            v += (record[offset] & 0x0ff);
        } catch(Exception e) {
            v = -1; // default to -1
        }

        return v;
    }

    //-- INTERFACE ----------------------------------------------------
    public boolean request(PageResult result, String[] fields, int[] types) {
        // ignore repeat request
        if (state != REQUEST_NONE && requestId != 0) {
            // A repeat is recognised only while the caller's result still carries this parser's
            // current id. State SEND also passes this check, so a repeat made before the response
            // arrives gets the empty list created at send time. Names and rows are shared, not
            // copied.
            if (result.requestId == requestId) {
                result.names = fieldNames;
                result.records = records;
                return true;
            }
        }
        // new request
        requestId = nextSequence();
        OptionInfo optInfo = new OptionInfo(24);
        optInfo.dataType = type;
        optInfo.mode = mode;
        optInfo.requestId = requestId;
        optInfo.params = fields;
        optInfo.paramTypes = types;

        result.requestId = optInfo.requestId;
        state = REQUEST_SEND;
        records = new ArrayList<QuoteRow>();
        boolean sent = RequestManager.getInstance().sendRequest(optInfo);
        // A failed send resets the state but keeps the new id, so the next call with this result
        // sends again instead of reporting empty rows.
        if (!sent) {
            state = REQUEST_NONE;
        }
        result.names = fieldNames;
        // false means no rows yet; the result carries only the column names known so far.
        return false;
    }

    public boolean handleResponse(Packet packet) {
        if (packet.requestId != requestId ) return false;

        // The header is a count byte followed by that many zero-terminated BIG5 names, which
        // replace the column titles.
        if ( packet.headerLength > 0 && packet.header != null && packet.header.length > 0 ) {
            ArrayList<String> fldList = new ArrayList<String>();
            int length;
            int totalFld = packet.header[0];
            int offset = 1;
            for (byte fidx=0; fidx < totalFld; fidx++) {

                length = stringLength(packet.header, offset);
                if (!hasBytes(packet.header, offset, length + 1)) return false;
                fldList.add( readString(packet.header, offset) );
                offset = offset + length + 1;
            }
            setFieldNames(fldList);
        }

        if ( records != null ) records.clear();

        // An empty body returns false after the rows were already cleared.
        if ( packet.body == null || packet.body.length == 0 ) return false;

        int offset =0;
        // The body is a count of name strings per group, then groupCount groups. Each group holds
        // those names (read and discarded), a two-byte item count, a two-byte row count, and then
        // the rows, with every item a tagged field.
        byte fldCnt = packet.body[0];
        offset++;

        for (int i = 0; i < packet.groupCount; i++) {
            // skip the group's names
            for (byte fidx=0; fidx < fldCnt; fidx++) {
                int length = stringLength(packet.body, offset);
                if (!hasBytes(packet.body, offset, length + 1)) return false;
                readString(packet.body, offset);
                offset = offset + length + 1;
            }
            // Four bytes are checked: two little-endian for the items per row and two for the row
            // count.
            if (!hasBytes(packet.body, offset, 4)) return false;
            int itemCount = 0;
            itemCount |= (packet.body[offset++] & 0xFF);
            itemCount |= (packet.body[offset++] & 0xFF) << 8;

            int recCnt;
            recCnt = (packet.body[offset++] & 0xFF);
            recCnt |= (packet.body[offset++] & 0xFF) << 8;

            QuoteRow dbClone = null;
            for (int counter = 0; counter < recCnt; counter++) {
                dbClone = new QuoteRow(itemCount);
                for ( int recIndex=0; recIndex < itemCount; recIndex++) {
                    dbClone.items[recIndex] = new DataItem();
                    int shift = parseField(dbClone.items[recIndex], packet.body, offset);
                    // A truncated field aborts with false; rows added before it stay in the list.
                    if (shift < 0) return false;
                    offset += shift;
                    // Flags depend on the column index within the row, not on the group.
                    adjustFlags(dbClone.items[recIndex], recIndex);
                }
                records.add(dbClone);
            }
        }

        packet.records = records;
        packet.fieldNames = fieldNames;
        if (requestId != packet.requestId) records.clear();
        state = REQUEST_DONE;
        return true;
    }

    /**
     * Stores the list itself. ResponseRouter sets the initial titles, and each response header
     * replaces them.
     */
    public void setFieldNames(ArrayList<String> fieldList) {
        fieldNames = fieldList;
    }
}
