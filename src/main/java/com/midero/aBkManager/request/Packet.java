/*
 * Carries header and body bytes, each with its own length, plus field names and quote rows, which
 * stay null until set.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.QuoteRow;

import java.util.ArrayList;

public class Packet extends BaseMessage {
    public byte dataType;
    public int requestId;
    public int groupCount;
    public byte[] header;
    public int headerLength;
    public byte[] body;
    public int bodyLength;
    public ArrayList<String> fieldNames;
    public ArrayList<QuoteRow> records;

    /**
     * Keeps the caller's array itself and stores the length unchecked against it; setBody does the
     * same.
     */
    public void setHeader(byte[] data, int length) {
        header = data;
        headerLength = length;
    }

    public void setBody(byte[] data, int length) {
        body = data;
        bodyLength = length;
    }

    public Packet(int type) {
        super(type);
    }
}
