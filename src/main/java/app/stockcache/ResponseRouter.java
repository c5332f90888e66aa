/*
 * Turns query calls into requests and raw response fragments into decoded rows. Each query builds
 * string parameters and hands them to the StockPageParser for a fixed data-type code, which is
 * created on first use and cached per type. handlePacket joins fragments into one payload. On the
 * last fragment it builds a Packet, lets the matching parser decode it, and passes the packet to
 * AbkFacade and the shared PacketQueue. Because the pending buffer lives across calls, a new first
 * fragment discards any unfinished earlier response.
 */
package app.stockcache;

import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.Packet;
import com.midero.aBkManager.request.PacketQueue;

import java.util.ArrayList;
import java.util.Hashtable;

public class ResponseRouter {
    //-- VAR ----------------------------------------------------------
    private Hashtable<Byte, StockPageParser>	parsers;
    /**
     * Flag byte of the latest packet (data[4]), sign-extended; only its low seven bits and its
     * 0x80 bit are tested.
     */
    private int             packetId;

    // request combining cache
    private byte[]          pending;
    /**
     * pendingLength always equals pending.length while pending is set, and is 0 when no response
     * is being assembled.
     */
    private int             pendingLength;

    //-- CTOR ---------------------------------------------------------
    public ResponseRouter() {
        parsers = new Hashtable<Byte, StockPageParser>();
        packetId = -1;
        pending = null;
        pendingLength = 0;
    }

    //-- UTILITY ------------------------------------------------------
    private StockPageParser getParser(byte dataType) {
        // A type without a column list gets no parser, so null is returned and dispatchResponse
        // rejects its packets. The titles are only a starting set that a response header can
        // replace.
        StockPageParser parser = parsers.containsKey( dataType ) ? parsers.get( dataType )	: null;
        if ( parser != null )
            return parser;

        ArrayList<String> fields = columnList( dataType );
        if ( 0==fields.size() ) return null;

        parser = new StockPageParser( dataType );
        parser.setFieldNames(fields);

        parsers.put(dataType, parser);
        return parser;
    }

    /**
     * Any code not listed yields null. Codes 71, 72, 78 and 5 have titles but no query method
     * here, so their parsers are made only when dispatchResponse sees such a packet.
     */
    private String[] columnsFor(byte type) {
        switch ( type ) {
            case 70: return new String[]{"日期", "資料型態"};

            case 71: return new String[]{"日期", "盤別代碼", "股票代碼", "股票名稱"};

            case 72:
                return new String[]{"盤別代碼", "股票代碼", "年月", "更新日期", "單月營收(千)", "單月營收月增率", "單月營收年增率", "累計營收(千)", "累計年增率"};

            case 73:
                return new String[]{"盤別代碼", "股票代碼", "開會日期", "時間", "地點", "紀念品", "兌換日-起", "兌換日-迄", "停止過戶-起", "停止過戶-迄", "停資-起", "停資-迄", "停券-起", "停券-迄", "最後過戶日", "最後回補日", "改選董事", "改選監察人", "現金股利", "股票股利", "盈餘", "公積", "現增金額(千)", "認購價", "減資金額(千)", "減資比率(%)"};

            case 74:
                return new String[]{"盤別代碼", "股票代碼", "除權息日", "發放日", "現金股利", "盈餘", "公積"};
            case 75:
                return new String[]{"盤別代碼", "股票代碼", "國內/外", "日期", "時間", "地點", "相關訊息"};
            case 76:
                return new String[]{"盤別代碼", "股票代碼", "決議日期", "買回目的", "總金額上限", "預定買回張數", "預定買回日-起", "預定買回日-迄", "買回最高價", "最低價", "已買回張數", "佔預定比", "已買回總金額", "每股均價", "佔發行股數比", "執行完畢"};
            case 77:
                return
                        new String[]{"盤別代號", "股票代碼", "掛牌日期", "項目", "增減資張數", "承銷價"};
            case 79:
                return
                        new String[]{"盤別代號", "股票代碼", "設定日期", "身份", "姓名", "設質(張)", "解質(張)", "質押餘額(張)", "佔發行(%)", "佔持股(%)"};
            case 78:
                return
                        new String[]{"抽籤日期", "股票代碼", "股票名稱", "發行性質", "承銷價", "實際承銷價", "承銷張數", "實際承銷張數", "主辦券商", "申購張數", "申購日(起)", "申購日(迄)", "中籤率", "扣款日", "還款日", "匯入集保日"};
            case 5:
                return
                        new String[]{"id", "股東權益", "付息負債", "有效稅率", "平均借款利率", "權益資金成本", "無風險報酬率", "系統風險", "市場報酬率"};
            case 80:
                return
                        new String[]{"年月", "單月營收(千)", "單月月增率", "年增率", "累計營收(千)", "累計年增率"};
        }

        return null;
    }

    /**
     * Always returns a list, empty for an unknown type, and getParser tests that list's size
     * rather than null.
     */
    private ArrayList<String> columnList(byte type) {
        ArrayList<String> list = new ArrayList<String>();

        String [] aryFld = columnsFor(type);

        if (aryFld != null ) {
            for (int i=0; i < aryFld.length; i++) {
                list.add(aryFld[i]);
            }
        }

        return list;
    }

    //-- INTERFACE ----------------------------------------------------
    public boolean queryMarketInfo(PageResult result, byte bkId, String stkId, long date_s, long date_e) {
        // Each parameter is sent as a string, with the entry at the same position in the type-code
        // array passed on as paramTypes, so both arrays must keep the same length and order.
        String [] fields ={String.valueOf(bkId), stkId, String.valueOf(date_s), String.valueOf(date_e) };
        int fieldType[] = {0,1,2,2};

        // Each code the query methods use has a column list, so getParser returns a parser here.
        StockPageParser parser = getParser( (byte) 70 );
        return parser.request(result, fields, fieldType);
    }

    public boolean queryEvents(PageResult result, byte bkId, String stkId, long date) {
        String [] fields ={String.valueOf(bkId), stkId, String.valueOf(date) };
        int fieldType[] = {0,1,2};

        StockPageParser parser = getParser( (byte) 73 );
        return parser.request(result, fields, fieldType);
    }

    public boolean queryDividends(PageResult result, byte bkId, String stkId, long date) {
        String [] fields ={String.valueOf(bkId), stkId, String.valueOf(date) };
        int fieldType[] = {0,1,2};

        StockPageParser parser = getParser( (byte) 74 );
        return parser.request(result, fields, fieldType);
    }

    public boolean queryIssuance(PageResult result, byte bkId, String stkId, long date) {
        String [] fields ={String.valueOf(bkId), stkId, String.valueOf(date) };
        int fieldType[] = {0,1,2};

        StockPageParser parser = getParser( (byte) 79 );
        return parser.request(result, fields, fieldType);
    }

    public boolean queryCapitalChanges(PageResult result, byte bkId, String stkId, long date) {
        String [] fields ={String.valueOf(bkId), stkId, String.valueOf(date) };
        int fieldType[] = {0,1,2};

        StockPageParser parser = getParser( (byte) 77 );
        return parser.request(result, fields, fieldType);
    }

    public boolean queryInvestorNews(PageResult result, byte bkId, String stkId, byte infoNum, long date) {
        String [] fields ={String.valueOf(bkId), stkId, String.valueOf(infoNum), String.valueOf(date) };
        int fieldType[] = {0,1,2,3};

        StockPageParser parser = getParser( (byte) 75 );
        return parser.request(result, fields, fieldType);
    }

    public boolean queryRevenue(PageResult result, byte bkId, String stkId, long ym_s, long ym_e) {
        String [] fields ={String.valueOf(bkId), stkId, String.valueOf(ym_s), String.valueOf(ym_e) };
        int fieldType[] = {0,1,2,2};

        StockPageParser parser = getParser( (byte) 80 );
        return parser.request(result, fields, fieldType);
    }

    public boolean queryBuyback(PageResult result, byte bkId, String stkId, long date) {
        String [] fields ={String.valueOf(bkId), stkId, String.valueOf(date) };
        int fieldType[] = {0,1,2};

        StockPageParser parser = getParser( (byte) 76 );
        return parser.request(result, fields, fieldType);
    }

    public boolean handlePacket(byte[] data, int length) {
        int     offset;
        byte    dataType;
        int     requestSeq;
        int     seqOffset = 7;
        int     headLength;
        int     requestTotalRec;

        // At least seven bytes are needed to read the flag byte, the type byte and the header
        // selector at offsets 4 to 6.
        if ( data == null || length < 7 || length > data.length ) return false;

        packetId = data[4];
        dataType = data[5];
        // compare the data type as an unsigned byte
        if ( 255 == (dataType & 0xFF)) {
            // Type 255 carries only a four-byte little-endian sequence at bytes 6 to 9, with no
            // header or group count, so its payload starts at byte 10.
            if ( length < 10 ) return false;
            requestSeq  = (data[6]&0xff);
            requestSeq |= ((data[7]&0xff)<<8);
            requestSeq |= ((data[8]&0xff)<<16);
            requestSeq |= ((data[9]&0xff)<<24);
            offset = 10;
            headLength = 0;
            requestTotalRec = 0;
        }
        else {
            // optional header with the field names, starting at byte 9
            if ( 1 == data[6] ) {
                // Bytes 7 and 8 give the header length little-endian, and the sequence follows the
                // header. For example, headLength 20 puts the sequence at 29 to 32, the group
                // count at 33 to 36 and the payload from 37.
                if ( length < 9 ) return false;
                headLength  = (data[7]&0xff);
                headLength |= ((data[8]&0xff)<<8);
                seqOffset = 9 + headLength;
            }
            else {
                headLength = 0;
            }

            // sequence
            offset = seqOffset;
            // Eight bytes must follow: four for the request sequence and four for the group count
            // that handleResponse loops over.
            if ( offset + 8 > length ) return false;
            requestSeq  = (data[offset++]&0xff);
            requestSeq |= ((data[offset++]&0xff)<<8);
            requestSeq |= ((data[offset++]&0xff)<<16);
            requestSeq |= ((data[offset++]&0xff)<<24);

            requestTotalRec  = (data[offset++]&0xff);
            requestTotalRec |= ((data[offset++]&0xff)<<8);
            requestTotalRec |= ((data[offset++]&0xff)<<16);
            requestTotalRec |= ((data[offset++]&0xff)<<24);
        }

        // combine if needed
        if ( (packetId&0x7F) == 1 ) {
            // Low seven bits equal to 1 mark a first fragment. Any earlier unfinished payload is
            // dropped and this fragment's payload starts a new one.
            if ( pending != null ) {
                pending = null;
                pendingLength = 0;
            }
            pending = new byte[length-offset];
            for (int pendingOffset=0; pendingOffset < pending.length; pendingOffset++)
                pending[pendingOffset] = data[offset+pendingOffset];
            pendingLength = pending.length;
        }
        else if ( pending != null ) {
            // A later fragment's payload is appended only after a first fragment was seen; without
            // one it is ignored.
            int headerLength = length-offset;
            byte[] packet = new byte[pendingLength+headerLength];
            System.arraycopy( pending, 0, packet, 0, pendingLength );
            System.arraycopy( data, offset, packet, pendingLength, headerLength );
            pending = packet;
            pendingLength = pendingLength + headerLength;
        }

        // last part of the response
        if ( (packetId&0x80) != 0 ) {
            // The 0x80 bit ends the response. A packet flagged 0x81 is both first and last, so its
            // own payload is stored and then dispatched at once.
            Packet packet = new Packet(25);
            packet.dataType = dataType;
            packet.requestId = requestSeq;
            packet.groupCount = requestTotalRec;
            // The header is copied from offset 9 of this final packet, using the length read from
            // this same packet.
            if (headLength >0) {
                byte[] subData = new byte[headLength];
                System.arraycopy(data, 9, subData, 0, headLength);
                packet.setHeader( subData, headLength );
            }
            // Rows are decoded only when payload was gathered. A decoding failure returns false
            // before the packet is forwarded and before the buffer is cleared.
            if ( pendingLength > 0 ) {
                packet.setBody( pending, pendingLength );

                if ( !dispatchResponse(packet) )
                    return false;
            }

            // The packet is forwarded even with no payload, so an empty response still reaches
            // AbkFacade and the queue.
            AbkFacade.dispatchPacket(packet);
            pending = null;
            pendingLength = 0;

            PacketQueue.getInstance().push(packet);
        }

        return true;
    }

    public boolean dispatchResponse(BaseMessage message) {
        // The message must be a Packet. The result is false when no parser exists for its type or
        // when the parser does not accept the packet, for example because its request id differs.
        Packet packet = (Packet) message;
        StockPageParser parser = getParser(packet.dataType);
        return parser != null && parser.handleResponse(packet);
    }
}
