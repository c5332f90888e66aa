/*
 * Turns binary server packets into typed reply messages and hands them to a SymbolListener.
 * processPacket checks the length and turns index and array-size exceptions into false.
 * dispatchPacket picks a group dispatcher from byte 0, and that dispatcher picks a process method
 * from byte 2. Most process methods take the service id from byte 1 and read zero-terminated BIG5
 * strings and little-endian counts. They pass the result to the FeedSession for that service and,
 * when the session accepts it, to the sink; many also push it to PacketQueue. Tick streams,
 * history chunks and sequenced symbol lists keep state in fields across calls, so the parts of one
 * stream must reach the same instance in order.
 */
package com.midero.aBkManager;

import android.annotation.SuppressLint;
import android.text.format.Time;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.decoder.BlockDecoder;
import com.midero.aBkManager.decoder.DecodeResult;
import com.midero.aBkManager.decoder.PacketDecoder;
import com.midero.aBkManager.feed.FeedManager;
import com.midero.aBkManager.feed.FeedSession;
import com.midero.aBkManager.feed.PointSeries;
import com.midero.aBkManager.request.AuthInfo;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.CurveReply;
import com.midero.aBkManager.request.DatedTextReply;
import com.midero.aBkManager.request.DetailRefreshNotice;
import com.midero.aBkManager.request.HistoryReply;
import com.midero.aBkManager.request.ItemListReply;
import com.midero.aBkManager.request.ListItem;
import com.midero.aBkManager.request.LoginResponse;
import com.midero.aBkManager.request.PacketQueue;
import com.midero.aBkManager.request.PriceVolumeReply;
import com.midero.aBkManager.request.PushPacket;
import com.midero.aBkManager.request.QuoteRefreshNotice;
import com.midero.aBkManager.request.QuoteResponse;
import com.midero.aBkManager.request.SeriesDataReply;
import com.midero.aBkManager.request.ServiceInfo;
import com.midero.aBkManager.request.SymbolListResult;
import com.midero.aBkManager.request.SymbolTableReply;
import com.midero.aBkManager.request.TickBatchReply;
import com.midero.aBkManager.request.TimedEntryReply;
import com.midero.aBkManager.request.TimedValueReply;
import com.midero.aBkManager.request.TradeDateReply;
import com.midero.aBkManager.request.ValueMapReply;
import com.midero.aBkManager.symbol.SymbolData;
import com.midero.aBkManager.symbol.TimedEntry;
import com.midero.aBkManager.symbol.TimedValue;

import common.quote.exchange.ExchangePacketHandler;
import app.net.client.ConnectionListener;
import common.quote.settings.QuoteSettings;
import util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class ResponseHandler {

	@SuppressWarnings("unused")
	private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

	/**
	 * Receives every decoded message. It is called without a null check, so the constructor must
	 * be given a non-null listener.
	 */
	private SymbolListener sink = null;

	/**
	 * Flag byte of the current tick-stream packet, stored as a signed value. 0x7f starts a new
	 * buffer, bit 0x80 marks the last packet, and -1 means no stream is in progress.
	 */
	private int status = -1;
	/**
	 * Buffer for the tick-stream payload and the count of bytes written so far. Both are reset
	 * together whenever a stream ends or fails.
	 */
	private byte[] tickBuffer = null;
	private int tickOffset = 0;

	/**
	 * State for a multi-packet history download: the batch flag byte, the collecting buffer, the
	 * next write position and the expected total byte count. After completion or any error they
	 * return to -1, null, 0 and 0.
	 */
	private int historyFlags = -1;
	private byte[] historyBuffer = null;
	private int historyOffset = 0;
	private int historyExpected = 0;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, BaseMessage> pendingRequests = new HashMap<Integer, BaseMessage>();

	/**
	 * Parts of sequenced symbol lists received so far, keyed by list name. They are merged into
	 * one result when the final part arrives.
	 */
	private HashMap<String, SymbolListResult> partialResponses = new HashMap<String, SymbolListResult>();
	/**
	 * Part number expected next in a sequenced symbol list (1 to 127, wrapping to 0), or -1 when
	 * no list is in progress.
	 */
	private int sequenceState = -1;

	/**
	 * Callbacks passed to FeedSession.dispatch. Each one builds empty request messages that carry
	 * only the service and symbol, and sends them to the sink. onFullRequest sends four (push 6,
	 * quote 9, tick batch 13, price-volume 53) in that fixed order. onPushRequest sends only the
	 * push, and onNotice sends a type-60 message carrying the note text.
	 */
	public FeedSession.ReplyListener replyListener = new FeedSession.ReplyListener() {

		@Override
		public void onFullRequest(byte srv, String sym) {
			PushPacket push = new PushPacket(6);
			push.serviceId = srv;
			push.symbolId = sym;
			sink.onPacket(push);

			QuoteResponse quote = new QuoteResponse(9);
			quote.serviceId = srv;
			quote.symbolId = sym;
			sink.onPacket(quote);

			TickBatchReply ticks = new TickBatchReply(13);
			ticks.serviceId = srv;
			ticks.symbolId = sym;
			sink.onPacket(ticks);

			PriceVolumeReply priceVol = new PriceVolumeReply(53);
			priceVol.serviceId = srv;
			priceVol.symbolId = sym;
			sink.onPacket(priceVol);

		}

		@Override
		public void onPushRequest(byte srv, String sym) {
			PushPacket request = new PushPacket(6);
			request.serviceId = srv;
			request.symbolId = sym;
			sink.onPacket(request);

		}

		@Override
		public void onNotice(byte srv, String note) {
			BaseMessage msg = new BaseMessage(60);
			msg.serviceId = srv;
			msg.text = note;
			sink.onPacket(msg);
		}

	};

	/**
	 * Keeps the listener that all decoded messages go to.
	 */
	public ResponseHandler(SymbolListener sink) {
		this.sink = sink;
		this.pendingRequests.clear();
	}

	/**
	 * Returns true only for service 1 and a symbol of at least two characters whose last two are
	 * "00". For example, "123400" gives true, while null, a one-character symbol or any other
	 * service gives false.
	 */
	private boolean symbolEndsWithDoubleZero(byte service, String symbol) {
		if (1 != service) {
			return false;
		}
		if ((symbol == null) || symbol.length() <= 1) {
			return false;
		}
		return symbol.substring(symbol.length() - 2, symbol.length()).equals("00");
	}

	/**
	 * Compares only the last character of the symbol, so a suffix longer than one character can
	 * never match. It returns false for any service other than 1 and for a null or empty symbol.
	 */
	private boolean symbolEndsWith(byte service, String symbol, String suffix) {
		if (1 != service) {
			return false;
		}
		if ((symbol == null) || symbol.length() <= 0) {
			return false;
		}
		return symbol.substring(symbol.length() - 1, symbol.length()).equals(suffix);
	}

	/**
	 * Public entry point. It rejects null data, fewer than 3 bytes (dispatchers read bytes 0 and
	 * 2) and a length beyond the array. Malformed content that runs past the array, or yields a
	 * negative array size, is logged and reported as false. Other runtime exceptions reach the
	 * caller.
	 */
	public boolean processPacket(byte[] data, int length) {
		if (data == null || length < 3 || length > data.length) {
			return false;
		}
		try {
			return dispatchPacket(data, length);
		} catch (IndexOutOfBoundsException e) {
			Logger.error("RDLog:", e);
			return false;
		} catch (NegativeArraySizeException e) {
			Logger.error("RDLog:", e);
			return false;
		}
	}

	/**
	 * Java bytes are signed, so each case is the high-bit byte written as a negative number: -112
	 * is 0x90, -21 is 0xEB, -32 is 0xE0 and -12 is 0xF4. The result is the handler's result; an
	 * unknown first byte gives false.
	 */
	private boolean dispatchPacket(byte[] data, int length) {
		switch (data[0]) {
		case -112:
			return dispatchTime(data, length);
		case -77:
			return dispatchSwitch(data, length);
		case -59:
			return dispatchStatusPacket(data, length);
		case -54:
			return dispatchTimeline(data, length);
		case -25:
			return dispatchType14(data, length);
		case -21:
			return dispatchLogin(data, length);
		case -32:
			return dispatchDataPacket(data, length);
		case -31:
			return dispatchTradeDates(data, length);
		case -30:
			return dispatchRequest(data, length);
		case -29:
			return dispatchValueMap(data, length);
		case -28:
			return dispatchTest14(data, length);
		case -15:
			return dispatchMisc(data, length);
		case -14:
			return dispatchLastTick(data, length);
		case -13:
			return dispatchF(data, length);
		case -12:
			return dispatchRecord(data, length);
		default:
			return false;
		}
	}

	public void attachSession(ConnectionListener handle) {
	}

	/**
	 * Byte 2 selects the symbol-table family. 0x81 is a table with grouped categories, 0x82 a
	 * sequenced symbol list, 0x83 curve data, and 0x85 and 0x86 flat tables whose name starts at
	 * byte 5 and byte 6 respectively.
	 */
	private boolean dispatchF(byte[] packet, int length) {
		switch (packet[2]) {
		case -127:
			return processSymbolTable(packet, length);
		case -126:
			return processSymbolListV2(packet, length);
		case -125:
			return processIndexSetFull(packet, length);
		case -123:
			return processSymbolListV(packet, length);
		case -122:
			return processSymbolListW(packet, length);
		default:
			break;
		}
		return false;
	}

	/**
	 * Only sub-code 0x9E is accepted here; processServerTime also requires byte 1 to be zero.
	 */
	private boolean dispatchTime(byte[] packet, int length) {
		switch (packet[2]) {
		case -98:
			return processServerTime(packet, length);
		default:
			return false;
		}
	}

	/**
	 * Routes timeline packets to the timed-entry (0xC5), timed-value (0xC7) and dated-text (0xDA)
	 * parsers.
	 */
	private boolean dispatchTimeline(byte[] packet, int length) {
		switch (packet[2]) {
		case -59:
			return processTimedEntries(packet, length);
		case -57:
			return processTimedValues(packet, length);
		case -38:
			return processDatedText(packet, length);
		default:
			return false;
		}
	}

	/**
	 * Trade-date lists use only sub-code 0xA2; anything else gives false.
	 */
	private boolean dispatchTradeDates(byte[] packet, int length) {
		if (packet[2] != -94) {
			return false;
		}
		return processTradeDates(packet, length);
	}

	private boolean dispatchValueMap(byte[] packet, int length) {
		switch (packet[2]) {
		case -127:
			return processUnsupported(packet, length);
		case -123:
			return processValueMap(packet, length);
		default:
			return false;
		}
	}

	/**
	 * Only sub-code 0x8E carries the last-tick response.
	 */
	private boolean dispatchLastTick(byte[] packet, int length) {
		if (packet[2] != -114) {
			return false;
		}
		return processTickResponse(packet, length);
	}

	/**
	 * Routes the largest family: tick stream parts, series snapshots, tick batches, plain and
	 * prefixed symbol lists, order book levels, and history chunks.
	 */
	private boolean dispatchMisc(byte[] packet, int length) {
		switch (packet[2]) {
		case -125:
			return processTickStream(packet, length);
		case -120:
			return processSeriesSnapshot(packet, length);
		case -114:
			return processTickBatch(packet, length);
		case -113:
			return processSymbolList(packet, length);
		case -107:
			return processRkSymbols(packet, length);
		case -106:
			return processOrderBook(packet, length);
		case -105:
			return processHistoryChunk(packet, length);
		default:
			break;
		}
		return false;
	}

	/**
	 * Sub-code 0x81 carries a list of priced items, and 0x82 a reply with no body.
	 */
	private boolean dispatchRecord(byte[] packet, int length) {
		switch (packet[2]) {
		case -127:
			return processPriceList(packet, length);
		case -126:
			return processEmptyReply(packet, length);
		}
		return false;
	}

	/**
	 * Sub-codes 0x89 and 0x88 share one parser; the boolean moves the start of the fields by one
	 * byte. Sub-code 0x8D carries the bit-coded status with trading sessions.
	 */
	private boolean dispatchStatusPacket(byte[] packet, int length) {
		switch (packet[2]) {
		case -119:
			return processDateStatus(packet, length, true);
		case -120:
			return processDateStatus(packet, length, false);
		case -115:
			return processStatusBits(packet, length);
		}
		return false;
	}

	/**
	 * Sub-code 0 is a normal quote update and 0x8E the same layout marked as update type 3.
	 */
	private boolean dispatchDataPacket(byte[] packet, int length) {
		switch (packet[2]) {
		case 0:
			return processSymbolInfo(packet, length, true);
		case -114:
			return processSymbolInfo(packet, length, false);
		default:
			break;
		}
		return false;
	}

	/**
	 * Request replies: a quote snapshot for one symbol, batched service status, grouped quotes or
	 * symbol names, and a status list with trading sessions.
	 */
	private boolean dispatchRequest(byte[] packet, int length) {
		switch (packet[2]) {
		case -127:
			return processMemoryResponse(packet, length);
		case -123:
			return processBatchStatus(packet, length);
		case -117:
			return processGroupResponse(packet, length);
		case -106:
			return processStatusList(packet, length);
		default:
			break;
		}
		return false;
	}

	/**
	 * Only sub-code 14 is handled, as a block-structured record set.
	 */
	private boolean dispatchType14(byte[] packet, int length) {
		if (packet[2] != 14) {
			return false;
		}
		return processRecordSet(packet, length);
	}

	/**
	 * Sub-code 0x83 is passed unchanged to ExchangePacketHandler, and its result is returned.
	 */
	private boolean dispatchTest14(byte[] packet, int length) {
		if (packet[2] != -125) {
			return false;
		}
		return ExchangePacketHandler.handle(packet, length);
	}

	/**
	 * Only sub-code 0x81 carries the switch flag.
	 */
	private boolean dispatchSwitch(byte[] packet, int length) {
		if (packet[2] != -127) {
			return false;
		}
		return processSwitchStatus(packet, length);
	}

	/**
	 * 0x8B is the login result and 0x8C the authorisation notice; both also go to SessionState.
	 */
	private boolean dispatchLogin(byte[] packet, int length) {
		switch (packet[2]) {
		case -117: {
			return processLoginResponse(packet, length);
		}
		case -116: {
			return processNotice(packet, length);
		}
		}
		return false;
	}

	/**
	 * Copies size bytes starting at start into a new array. If that range runs past src,
	 * System.arraycopy throws IndexOutOfBoundsException, which processPacket catches.
	 */
	private byte[] copyBytes(byte[] src, int size, int start) {
		byte[] buffer = new byte[size];
		System.arraycopy(src, start, buffer, 0, buffer.length);
		return buffer;
	}

	/**
	 * Byte 4 equal to 1 means enabled; any other value means disabled. QuoteSettings is updated
	 * before the type-57 message reaches the sink, so listeners already see the new setting. A
	 * packet shorter than 5 bytes fails through the catch in processPacket.
	 */
	private boolean processSwitchStatus(byte[] header, int msgLength) {
		boolean enabled = (1 == header[4]);

		QuoteSettings.getInstance().setSwitchEnabled(enabled);

		BaseMessage settings = new BaseMessage(57);
		settings.flag = enabled;

		sink.onPacket(settings);

		return true;
	}

	/**
	 * If bit 0x80 of the control byte is clear, the packet is accepted (true) but nothing is
	 * emitted. Otherwise the code is a little-endian 16-bit value, so bytes 0x34, 0x12 give
	 * 0x1234. The message text is the zero-terminated string at byte 8.
	 */
	private boolean processLoginResponse(byte[] data, int msgLength) {

		System.out.println("Process_Login_Response " + msgLength);

		int controlByte = data[4] & 0xFF;
		if ((controlByte & 0x80) == 0) {
			return true;
		}

		LoginResponse reply = new LoginResponse(26);
		reply.loginCode = (short) ((data[5] & 0xFF) | (short) ((data[6] & 0xFF) << 8));

		// The status byte is signed, so values 0x80 to 0xFF are negative and fall into result 0
		// together with 0, 1 and 21. Statuses 2 to 7 (except none) map to 1, and every other
		// positive value maps to 2.
		byte status = data[7];
		if (status <= 1 || status == 21) {
			reply.loginResult = 0;
		} else if (status <= 7) {
			reply.loginResult = 1;
		} else {
			reply.loginResult = 2;
		}

		reply.loginStatus = status;
		reply.loginMessage = readBig5String(data, msgLength, 8);
		findStringLength(data, 8);

		// SessionState sees the reply before the sink does, and only when its singleton exists.
		if (SessionState.getInstance() != null) {
			SessionState.getInstance().handlePacket(reply);
		}

		sink.onPacket(reply);
		return true;
	}

	/**
	 * Only bytes 7 and 8 are read, as the auth type and value. Bytes 3 to 6 are skipped.
	 */
	private boolean processNotice(byte[] data, int msgLength) {
		AuthInfo info = new AuthInfo(28);
		info.authType = data[7];
		info.authValue = data[8];

		if (SessionState.getInstance() != null) {
			SessionState.getInstance().handlePacket(info);
		}

		sink.onPacket(info);
		return true;
	}

	/**
	 * Packets under 7 bytes are rejected. The fields start at byte 4 for the first sub-code and
	 * byte 3 for the second. The status code is followed by year-since-1900, month and day, packed
	 * as (1900+y)*10000 + m*100 + d. Only the listed services carry a symbol string after the
	 * date; others get "". The sink hears of it only when a session exists and its dispatch
	 * returns true.
	 */
	private boolean processDateStatus(byte[] data, int msgLength, boolean mode) {
		int index = 4;

		if (msgLength < 7) {
			return false;
		}

		ServiceInfo status = new ServiceInfo(4);
		status.mode = mode ? 1 : 0;

		status.serviceId = data[1];

		if (true != mode) {
			index = 3;
		}

		status.state.statusCode = data[index++];

		int date = (data[index++] & 0xFF) + 1900;
		date *= 100;
		date += data[index++] & 0xFF;
		date *= 100;
		status.state.date = date + (data[index++] & 0xFF);

		byte service = status.serviceId;
		if ((service == 1 || service == 6 || service == 9 || service == 30 || service == 109 || service == 99
				|| service == 100 || service == 106 || service == 107)) {
			status.symbolId = readBig5String(data, msgLength, index);
			int length = findStringLength(data, index);
			index += length;
		} else {
			status.symbolId = "";
		}

		FeedSession session = FeedManager.getInstance().getSession(status.serviceId);
		if (session != null && session.dispatch(status, replyListener)) {
			sink.onPacket(status);
		}
		return true;
	}

	/**
	 * The category string at byte 5 is shared by every entry. Each 5-byte entry holds a status
	 * code, a full year in two bytes (high byte first), a month and a day, packed as year*10000 +
	 * month*100 + day. Every entry is pushed to PacketQueue even with no session. Only entries
	 * that the session's dispatch accepts reach the sink.
	 */
	private boolean processBatchStatus(byte[] data, int msgLength) {
		byte service = data[1];

		int index = 5;
		String category = readBig5String(data, msgLength, index);
		int length = findStringLength(data, index);
		index += length + 1;

		int count = data[index++] & 0xFF;
		for (int i = 0; i < count; i++) {
			ServiceInfo info = new ServiceInfo(4);
			info.serviceId = service;
			info.symbolId = category;

			info.state.statusCode = data[index++];

			int date = ((data[index++] & 0xFF) << 8) + (data[index++] & 0xFF);
			date *= 10000;
			date += (data[index++] & 0xFF) * 100;
			date += (data[index++] & 0xFF);

			info.state.date = date;
			info.mode = 2;

			FeedSession session = FeedManager.getInstance().getSession(service);
			PacketQueue.getInstance().push(info);

			if (session != null && session.dispatch(info, replyListener)) {
				sink.onPacket(info);
			}
		}
		return true;
	}

	/**
	 * Byte 3 is a row-category bit mask and byte 4 the state flags; both are turned into
	 * 8-character binary strings, so charAt(length-1) is bit 0. For flags 0x05, bit 0 sets flags 1
	 * and open, bit 1 is clear, and bit 2 then sets flags 4 while open stays true. A higher listed
	 * bit replaces the lower one's flags value.
	 */
	private boolean processStatusBits(byte[] data, int msgLength) {
		int index = 0;

		if (msgLength < 7) {
			return false;
		}

		ServiceInfo status = new ServiceInfo(4);
		status.mode = 3;

		status.serviceId = data[1];

		String rowCategory = toBinaryPadded(8, data[3]);
		if (rowCategory.length() < 8) {
			return false;
		}

		status.state.flags = data[4];

		String statusCode = toBinaryPadded(8, status.state.flags);
		if (statusCode.length() < 8) {
			return false;
		}

		if (statusCode.charAt(statusCode.length() - 1) == '1') {
			status.state.flags = 0x01;
			status.state.open = true;
		} else {
			status.state.open = false;
		}

		if (statusCode.charAt(statusCode.length() - 2) == '1') {
			status.state.open = true;
			status.state.flags = 0x02;
		} else if (statusCode.charAt(statusCode.length() - 3) == '1') {
			status.state.flags = 0x04;
		} else if (statusCode.charAt(statusCode.length() - 4) == '1') {
			status.state.flags = 0x08;
		}

		status.state.statusCode = data[5];

		// Year since 1900, month and day in bytes 6 to 8, packed as yyyymmdd.
		int date = ((data[6] & 0xFF) + 1900) * 10000;
		date += (data[7] & 0xFF) * 100;
		status.state.date = date + (data[8] & 0xFF);

		byte service = status.serviceId;
		index = 9;
		String category;
		// For the listed services the category string starts at byte 9 and index moves past its
		// terminator. Other services leave index at 9. An empty category moves index one further,
		// so an empty string from a listed service ends at 11 and any other service at 10.
		if ((service == 1 || service == 6 || service == 9 || service == 30 || service == 109 || service == 99
				|| service == 100 || service == 106 || service == 107)) {
			category = readBig5String(data, msgLength, index);
			int length = findStringLength(data, index);
			index += length + 1;
		} else {
			category = "";
		}

		if (true == category.equals("")) {
			++index;
		}

		// Three bytes are skipped before the session count.
		byte reserved1 = data[index++];
		byte reserved2 = data[index++];
		byte reserved3 = data[index++];
		int sessionCount = data[index++] & 0xFF;

		// each trading session: start and end as hour/minute pairs, converted to minutes
		int[] start = new int[sessionCount];
		int[] end = new int[sessionCount];
		for (int i = 0; i < sessionCount; i++) {
			int hour = data[index++] & 0xFF;
			hour *= 60;
			start[i] = hour + (data[index++] & 0xFF);

			hour = data[index++] & 0xFF;
			hour *= 60;
			end[i] = hour + (data[index++] & 0xFF);
		}

		QuoteData availableTime = new QuoteData(sessionCount, start, end);
		service = status.serviceId;
		// For services other than 1 and 109 the cached trading sessions are always replaced. For
		// those two, the cache is written only when it has no valid entry for the category yet.
		if (((service != 1 && service != 109)
				|| !SymbolDataCache.getInstance().hasValid(status.serviceId, category))) {
			SymbolDataCache.getInstance().update(status.serviceId, category, availableTime);
		}

		// charAt(5) is bit 2 of byte 3 and charAt(4) is bit 3. With bit 2 set, the category is
		// split on 0x01 separators (keeping empty pieces because of -1), and the same status
		// object is dispatched once per piece with its symbol overwritten. With bit 3 set, the
		// whole category is dispatched. Neither path reaches the sink, and the cache update above
		// has already happened even when false is returned.
		if (rowCategory.charAt(5) == '1') {
			FeedSession session = FeedManager.getInstance().getSession(status.serviceId);
			if (session != null && !category.equals("")) {
				String[] catArray = category.split(String.valueOf((char) 0x01), -1);
				if (catArray.length > 0) {
					for (int i = 0; i < catArray.length; i++) {
						status.symbolId = catArray[i];
						session.dispatch(status, replyListener);
					}
				}
			}
		} else if (rowCategory.charAt(4) == '1') {
			status.symbolId = category;
			FeedSession session = FeedManager.getInstance().getSession(status.serviceId);
			if (session != null) {
				session.dispatch(status, replyListener);
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * The entry count is little-endian in bytes 5 and 6, and entries start at byte 7. Each entry
	 * holds a symbol, a byte after the terminator that is only turned into a binary string, and
	 * then the flags byte that is actually decoded.
	 */
	private boolean processStatusList(byte[] data, int msgLength) {
		byte service = data[1];
		int count = data[5] & 0xFF | (data[6] & 0xFF) << 8;
		int index = 7;
		for (int n = 0; n < count; n++) {
			ServiceInfo info = new ServiceInfo(51);
			String symbol = readBig5String(data, msgLength, index);
			int flagIndex = index + (findStringLength(data, index) + 1);
			info.serviceId = service;
			info.symbolId = symbol;
			index = flagIndex + 1;
			if (toBinaryPadded(8, data[flagIndex]).length() >= 8) {
				// Same flag mapping as processStatusBits, but there is no bit-3 case, so flags
				// keep the raw byte when bits 0 to 2 are all clear.
				String statusCode = toBinaryPadded(8, info.state.flags = data[index++]);
				if (statusCode.length() >= 8) {
					if (statusCode.charAt(statusCode.length() - 1) == '1') {
						info.state.flags = 0x01;
						info.state.open = true;
					} else {
						info.state.open = false;
					}

					if (statusCode.charAt(statusCode.length() - 2) == '1') {
						info.state.open = true;
						info.state.flags = 0x02;
					} else if (statusCode.charAt(statusCode.length() - 3) == '1') {
						info.state.flags = 0x04;
					}

					info.state.statusCode = data[index++];
					int date = ((data[index++] & 0xFF) + 1900) * 10000;
					date += (data[index++] & 0xFF) * 100;
					info.state.date = date + (data[index++] & 0xFF);
					info.mode = 4;

					FeedSession session = FeedManager.getInstance().getSession(service);
					// Each entry is pushed to PacketQueue and dispatched before its trading
					// sessions are parsed, so the cache update below follows the dispatch.
					PacketQueue.getInstance().push(info);
					if (session != null && session.dispatch(info, replyListener)) {
						sink.onPacket(info);
					}

					// Three bytes are skipped, then the session list: hour and minute pairs
					// converted to minutes, as in processStatusBits.
					index += 3;
					int sessionCount = data[index++] & 0xFF;
					int[] start = new int[sessionCount];
					int[] end = new int[sessionCount];
					for (int i = 0; i < sessionCount; i++) {
						int hour = (data[index++] & 0xFF) * 60;
						start[i] = hour + (data[index++] & 0xFF);
						hour = (data[index++] & 0xFF) * 60;
						end[i] = hour + (data[index++] & 0xFF);
					}

					QuoteData availableTime = new QuoteData(sessionCount, start, end);
					// Same cache rule as in processStatusBits: services other than 1 and 109
					// always replace the entry, while 1 and 109 write only when nothing valid is
					// cached.
					if ((service != 1 && service != 109) || !SymbolDataCache.getInstance().hasValid(service, symbol)) {
						SymbolDataCache.getInstance().update(service, symbol, availableTime);
					}
				}
			}
		}
		return false;
	}

	/**
	 * The symbol starts at byte 5, and the record count is the byte after its terminator.
	 */
	private boolean processMemoryResponse(byte[] data, int msgLength) {
		PushPacket push = new PushPacket(6);
		push.serviceId = data[1];

		push.symbolId = readBig5String(data, msgLength, 5);

		int index = 5;
		int length = findStringLength(data, 5);

		index += length + 1;

		Logger.info("RDTest", String.format("[aBkManager_packet][Process_Memory_Response E2_81][%02X/ %s]", push.serviceId, push.symbolId));

		// The count is read as a signed byte, so a value of 0x80 or more is negative and no
		// records are decoded.
		int recordCount = data[index++];
		int remaining = 0;
		int position = index;

		ArrayList<DataItem> records = new ArrayList<DataItem>();
		DecodeResult decodeOut = new DecodeResult();

		// PacketDecoder.decode returns the bytes it consumed. Zero or less stops the loop, because
		// position could not advance. Only valid items with item numbers below 172 are kept, and
		// remaining counts them.
		for (int i = 0; i < recordCount; ++i) {
			DataItem point = new DataItem();
			point.dataType = 0;

			int consumed = PacketDecoder.decode(push.serviceId, point, data, position, msgLength, decodeOut);
			if (consumed <= 0) {
				break;
			}

			position += consumed;
			if (decodeOut.valid && point.itemNo < 172) {
				remaining += 1;
				records.add(point);
			}
		}

		// With no session nothing is queued or sent. Otherwise the push is queued first, and the
		// sink receives it only if onQuoteSnapshot returns true.
		FeedSession session = FeedManager.getInstance().getSession(push.serviceId);
		if (session != null) {
			PacketQueue.getInstance().push(push);
			if (session.onQuoteSnapshot(push, records, remaining)) {
				sink.onPacket(push);
			}
		}
		return true;
	}

	/**
	 * Skips the string at byte 4, its terminator and four more bytes, then reads a mode byte. 255
	 * means grouped quotes for this service; any other value is the request id of a pending
	 * symbol-name request.
	 */
	private boolean processGroupResponse(byte[] data, int msgLength) {
		byte service = data[1];
		int index = 4 + (findStringLength(data, 4) + 1) + 1 + 1 + 1 + 1;
		int mode = data[index++] & 0xFF;
		if (mode == 255) {
			return processGroupQuotes(data, index, msgLength, service);
		}
		return processPendingSymbolNames(data, index, msgLength, mode);
	}

	/**
	 * The first byte is a signed kind count. Zero or negative emits nothing. Otherwise kindCount
	 * 2-byte ids are skipped, then a little-endian symbol count follows. Each symbol has its
	 * string, a field count and that many encoded fields.
	 */
	private boolean processGroupQuotes(byte[] data, int offset, int msgLength, byte service) {
		int index = offset + 1;
		byte kindCount = data[offset];
		if (kindCount > 0) {
			index += kindCount * 2;
			int symbolCount = data[index] & 0xFF | (data[index + 1] & 0xFF) << 8;
			index += 2;
			if (symbolCount > 0) {
				ArrayList<DataItem> records = new ArrayList<DataItem>();
				FeedSession session = FeedManager.getInstance().getSession(service);
				DecodeResult decodeOut = new DecodeResult();
				for (int n = 0; n < symbolCount; n++) {
					PushPacket push = new PushPacket(6);
					push.serviceId = service;
					String symbol = readBig5String(data, msgLength, index);
					push.symbolId = symbol;
					index += findStringLength(data, index) + 1;
					int fieldCount = data[index++] & 0xFF;
					// The same records list is cleared and refilled for every symbol, so after
					// each onQuoteSnapshot call its contents change for the next symbol.
					records.clear();
					int valid = 0;
					for (int f = 0; f < fieldCount; f++) {
						DataItem point = new DataItem();
						point.dataType = 0;
						int consumed = PacketDecoder.decode(service, point, data, index, msgLength - (index - offset), decodeOut);
						if (consumed <= 0) {
							break;
						}
						index += consumed;
						if (decodeOut.valid) {
							// field 102 carries the trading sessions as "HHMM" values separated by commas
							if ((service == 1 || service == 109) && point.itemNo == 102) {
								// Example: "0845,1345" gives 525 and 825, one session. Values of 0
								// ("0000") are dropped, and an odd leftover value is ignored by
								// the division by two. Non-numeric text throws
								// NumberFormatException, which processPacket does not catch.
								String[] parts = point.text.split(",");
								ArrayList<Integer> minutes = new ArrayList<Integer>();
								for (String part : parts) {
									if (part != null && 4 == part.length()) {
										String hour = part.substring(0, 2);
										String minute = part.substring(2, 4);
										int value = Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
										if (value > 0) {
											minutes.add(Integer.valueOf(value));
										}
									}
								}
								int sessionCount = minutes.size() / 2;
								int[] start = new int[sessionCount];
								int[] end = new int[sessionCount];
								for (int s = 0; s < sessionCount; s++) {
									int pos = s * 2;
									start[s] = minutes.get(pos);
									end[s] = minutes.get(pos + 1);
								}
								if (sessionCount > 0) {
									// Unlike the status parsers, this path always replaces the
									// cache entry, keyed by SymbolData.baseCodeOf rather than by
									// the full symbol.
									String key = SymbolData.baseCodeOf(service, symbol);
									QuoteData availableTime = new QuoteData(sessionCount, start, end);
									SymbolDataCache.getInstance().update(service, key, availableTime);
								}
							}
							if (service == 1 && point.itemNo == 103 && true == point.hasValue) {
								point.text.split(",");
							}
							// Item numbers of 172 and above are decoded to keep the offset right
							// but are not passed on.
							if (point.itemNo < 172) {
								valid++;
								records.add(point);
							}
						}
					}
					if (session != null) {
						PacketQueue.getInstance().push(push);
						if (session.onQuoteSnapshot(push, records, valid)) {
							sink.onPacket(push);
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Looks up the stored request by id; an unknown id is accepted silently. The entry is removed
	 * before use and cast to SymbolListResult, so any other stored type throws ClassCastException.
	 * The reply type becomes 21 and the reply is always queued and sent, even when no names were
	 * filled in.
	 */
	public boolean processPendingSymbolNames(byte[] data, int offset, int msgLength, int requestId) {
		BaseMessage pending = pendingRequests.get(requestId);
		if (pending == null) {
			return true;
		}
		pendingRequests.remove(Integer.valueOf(requestId));
		SymbolListResult reply = (SymbolListResult) pending;
		reply.type = 21;
		int index = offset + 1;
		// Names are filled only when the first byte is 1 and the little-endian count equals the
		// number of stored symbols. Each entry skips a string, its terminator and one byte, then
		// decodes one field with service 0 whose text becomes the symbol's name. A field that
		// decodes to zero bytes leaves index unchanged for the next entry.
		if (data[offset] == 1) {
			index += 2;
			int count = data[index] & 0xFF | (data[index + 1] & 0xFF) << 8;
			index += 2;
			if (reply.symbols.size() == count) {
				DecodeResult decodeOut = new DecodeResult();
				for (int n = 0; n < count; n++) {
					SymbolObj obj = reply.symbols.get(n);
					index = index + (findStringLength(data, index) + 1) + 1;
					DataItem point = new DataItem();
					point.dataType = 0;
					int consumed = PacketDecoder.decode((byte) 0, point, data, index, msgLength, decodeOut);
					if (consumed > 0) {
						index += consumed;
						obj.setSymbolName(point.text);
					}
				}
			}
		}
		if (reply != null) {
			PacketQueue.getInstance().push(reply);
			sink.onPacket(reply);
		}
		return true;
	}

	/**
	 * The symbol starts at byte 3, and an empty symbol gives false. For services 1, 9, 6 and 107 a
	 * trailing 'F' or 'S' is removed, so "ABCF" becomes "ABC". The next byte must be 'E', then 8
	 * bytes are skipped and a signed count of blocks follows.
	 */
	private boolean processRecordSet(byte[] data, int msgLength) {
		PushPacket quote = new PushPacket(0);
		quote.serviceId = data[1];
		quote.symbolId = readBig5String(data, msgLength, 3);

		int index = 3;
		int length = findStringLength(data, index);
		index += length + 1;

		String symbol = quote.symbolId;
		if (symbol == null || symbol.length() == 0) {
			return false;
		}

		byte service = quote.serviceId;
		if ((service == 1 || service == 9 || service == 6 || service == 107)
				&& (quote.symbolId.endsWith("F") || quote.symbolId.endsWith("S"))) {
			int symbolLength = quote.symbolId.length();
			quote.symbolId = quote.symbolId.substring(0, symbolLength - 1);
		}

		char code = (char) (data[index++] & 0xff);
		if (code != 'E') {
			return false;
		}
		index += 8;

		int splitCount = data[index++];

		int remaining = 0;
		ArrayList<DataItem> records = new ArrayList<DataItem>();

		DecodeResult decodeOut = new DecodeResult();
		int position = index;

		for (int i = 0; i < splitCount; ++i) {
			// Each block starts with a little-endian length that counts the type byte too, hence
			// the minus one.
			int blockLen = data[position] & 0xFF;
			blockLen = blockLen | ((data[position + 1] & 0xFF) << 8);
			position += 2;
			blockLen -= 1;

			int type = data[position++];
			for (int j = 0; j < blockLen;) {
				DataItem point = new DataItem();
				point.dataType = 0;

				// Fields are decoded at position plus j. Afterwards position moves by the block's
				// full length even if decoding stopped early, so the next block still starts at
				// its declared offset.
				int skip = PacketDecoder.decode(quote.serviceId, point, data, position + j, msgLength, decodeOut);
				if (skip <= 0) {
					break;
				}

				if (skip > 0 && decodeOut.valid && point.itemNo < 172) {
					remaining += 1;
					records.add(point);
				}
				j += skip;
			}
			position += blockLen;
		}

		// Nothing is sent unless at least one item was kept. If NameCodeMap gives a label for the
		// symbol, the same records are first offered under that label, then under the symbol
		// itself; each accepted update goes out separately.
		if (remaining > 0) {
			FeedSession session = FeedManager.getInstance().getSession(quote.serviceId);
			if (session != null) {
				String label = NameCodeMap.getInstance().getName(quote.symbolId);
				if (label != null) {
					PushPacket push = new PushPacket(0);
					push.serviceId = quote.serviceId;
					push.symbolId = label;

					if (session.onQuoteUpdate(push, records, remaining)) {
						dispatchGroupUpdate(push);
					}
				}

				if (session.onQuoteUpdate(quote, records, remaining)) {
					dispatchGroupUpdate(quote);
				}
			}
		}
		return true;
	}

	/**
	 * For update type 1 or 2, a quote refresh notice and then a detail refresh notice are sent
	 * before the push itself. Any other type sends only the push.
	 */
	private void dispatchGroupUpdate(PushPacket push) {
		int mode = push.updateType;
		if (mode == 1 || mode == 2) {
			BaseMessage refresh = new QuoteRefreshNotice(1);
			refresh.serviceId = push.serviceId;
			refresh.symbolId = push.symbolId;
			sink.onPacket(refresh);
			BaseMessage detail = new DetailRefreshNotice(2);
			detail.serviceId = push.serviceId;
			detail.symbolId = push.symbolId;
			sink.onPacket(detail);
		}
		sink.onPacket(push);
	}

	/**
	 * The item count is a signed byte at offset 4. Each item has a 2-byte little-endian id, a
	 * category byte, a name, a 4-byte little-endian float and a marker byte. For example, bytes 00
	 * 00 80 3F give bits 0x3F800000, which is 1.0f. The reply goes straight to the sink without a
	 * session.
	 */
	private boolean processPriceList(byte[] data, int msgLength) {
		ItemListReply reply = new ItemListReply(43);
		byte count = data[4];
		reply.entries = new ArrayList<ListItem>();
		int index = 5;
		for (byte n = 0; n < count; n++) {
			ListItem item = new ListItem();
			item.itemId = (short) (data[index] & 0xFF | (data[index + 1] & 0xFF) << 8);
			index += 2;
			item.category = data[index++];
			item.name = readBig5String(data, msgLength, index);
			index += findStringLength(data, index) + 1;
			item.amount = Float.intBitsToFloat(data[index] & 0xFF | (data[index + 1] & 0xFF) << 8
					| (data[index + 2] & 0xFF) << 16 | (data[index + 3] & 0xFF) << 24);
			index += 4;
			item.marker = data[index++];
			reply.entries.add(item);
		}
		sink.onPacket(reply);
		return true;
	}

	/**
	 * Signals a type-45 reply with no fields.
	 */
	private boolean processEmptyReply(byte[] data, int msgLength) {
		BaseMessage reply = new BaseMessage(45);
		sink.onPacket(reply);
		return true;
	}

	/**
	 * The year is two bytes, high byte first. The month byte is 1-based, while Time.month is
	 * 0-based, so one is subtracted. The number is also big-endian (bytes 10 and 11). The 8 bytes
	 * at offset 12 are only stepped over, and the content text starts at byte 20.
	 */
	private boolean processDatedText(byte[] data, int msgLength) {
		DatedTextReply reply = new DatedTextReply(35);
		byte service = data[1];
		Time date = reply.publishDate;
		date.year = (data[6] & 0xFF) << 8 | data[7] & 0xFF;
		date.month = data[8] - 1;
		date.monthDay = data[9];
		reply.number = (data[10] & 0xFF) << 8 | data[11] & 0xFF;
		int index = 12;
		String digits = "";
		for (int n = 0; n < 8; n++) {
			digits = digits + String.valueOf(data[index]);
			index++;
		}
		reply.content = readBig5String(data, msgLength, index);
		findStringLength(data, index);
		PacketQueue.getInstance().push(reply);
		sink.onPacket(reply);
		return true;
	}

	/**
	 * The table name is at byte 4. Each category gives a service byte and a count of id and name
	 * pairs, then a flag byte that selects which time-range block follows. The block is only
	 * measured, so index lands on the next category.
	 */
	private boolean processSymbolTable(byte[] data, int msgLength) {
		SymbolTableReply reply = new SymbolTableReply(11);

		int index = 4;
		reply.tableName = readBig5String(data, msgLength, index);

		int length = findStringLength(data, index);
		index += length + 1;

		int categoryCount = data[index++] & 0xFF;
		for (int i = 0; i < categoryCount; i++) {

			byte service = data[index++];
			int seriesCount = data[index++] & 0xFF;
			for (int j = 0; j < seriesCount; j++) {
				SymbolObj obj = new SymbolObj();
				obj.setSymbolId(readBig5String(data, msgLength, index));

				length = findStringLength(data, index);
				index += length + 1;

				obj.setSymbolName(readBig5String(data, msgLength, index));

				length = findStringLength(data, index);
				index += length + 1;

				obj.setServiceId(service);

				// A filtered symbol has already been read, so the offset stays correct even though
				// the symbol is not added.
				if (false == isFilteredSymbol(obj)) {
					reply.symbolList.add(obj);
				}
			}

			boolean isIndexSymbol = ((data[index++] & 0xFF) == 0);
			int bytesConsumed = (isIndexSymbol) ? measureIndexBlock(data, msgLength, index, service) : measureSymbolBlock(data, msgLength, index, service);

			index += bytesConsumed;
		}
		PacketQueue.getInstance().push(reply);
		sink.onPacket(reply);
		return true;
	}

	/**
	 * Drops symbols by fixed prefixes: two prefixes for service 1, one for service 16 and '#' for
	 * service 122. Every other service keeps all symbols.
	 */
	private boolean isFilteredSymbol(SymbolObj obj) {
		byte service = obj.getServiceId();
		String name = obj.getSymbolId();

		if (1 == service) {
			if (name.startsWith("WT2") || name.startsWith("WTXS")) {
				return true;
			}
		} else if (16 == service) {
			if (name.startsWith("WT2")) {
				return true;
			}
		} else if (122 == service) {
			if (name.startsWith("#")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns how many bytes the block spans: a series count, then for each series a name, a day
	 * count and 4 bytes per day. For example, one series "A" with 2 days takes 1 + 2 + 1 + 8 = 12
	 * bytes.
	 */
	private int measureSymbolBlock(byte[] data, int msgLength, int offset, byte service) {
		int index = offset;
		int seriesCount = data[index++] & 0xFF;
		for (int s = 0; s < seriesCount; s++) { // series loop

			readBig5String(data, msgLength, index);

			int length = findStringLength(data, index);
			index += length + 1;

			int dayCount = data[index++] & 0xFF;

			int[] start = new int[dayCount];
			int[] end = new int[dayCount];
			for (int d = 0; d < dayCount; d++) { // day loop

				start[d] = data[index++] & 0xFF;
				start[d] |= ((data[index++] & 0xFF) << 8);
				end[d] = data[index++] & 0xFF;
				end[d] |= ((data[index++] & 0xFF) << 8);
			}
		}
		return index - offset;
	}

	/**
	 * Returns 1 + 4*count bytes: a count followed by pairs of 16-bit little-endian values.
	 */
	private int measureIndexBlock(byte[] data, int msgLength, int offset, byte service) {
		int index = offset;
		int count = data[index++] & 0xFF;
		int[] start = new int[count];
		int[] end = new int[count];
		for (int i = 0; i < count; i++) {
			start[i] = data[index++] & 0xFF;
			start[i] |= ((data[index++] & 0xFF) << 8);
			end[i] = data[index++] & 0xFF;
			end[i] |= ((data[index++] & 0xFF) << 8);
		}

		return index - offset;
	}

	/**
	 * Byte 3 is the part number and its last-part bit. The list name is at byte 4, followed by a
	 * mode byte. Mode 0 gives plain id and name pairs. Any other mode gives groups with per-symbol
	 * field values. The part is parsed fully before the sequence check, so the onSymbols and
	 * onSpecialSymbols calls happen even for a part that is then rejected.
	 */
	private boolean processSymbolListV2(byte[] data, int msgLength) {
		byte service = data[1];
		int sequence = data[3] & 0xFF;
		SymbolListResult reply = new SymbolListResult(17);
		reply.listName = readBig5String(data, msgLength, 4);
		int index = 4 + (findStringLength(data, 4) + 1);
		if ((reply.listMode = data[index++] & 0xFF) == 0) {
			int count = data[index] & 0xFF | (data[index + 1] & 0xFF) << 8;
			index += 2;
			for (int n = 0; n < count; n++) {
				SymbolObj obj = new SymbolObj();
				obj.setSymbolId(readBig5String(data, msgLength, index));
				index += findStringLength(data, index) + 1;
				obj.setSymbolName(readBig5String(data, msgLength, index));
				index += findStringLength(data, index) + 1;
				obj.setServiceId(service);
				reply.symbols.add(obj);
			}
			// For one fixed list name (case-insensitive) a snapshot goes to onSymbols right away,
			// for each part, without waiting for the final part.
			if (reply.listName.compareToIgnoreCase("7A_O0") == 0) {
				sink.onSymbols(reply.snapshot());
			}
		} else {
			int fieldCount = data[index++] & 0xFF;
			int groupCount = data[index++] & 0xFF;
			ArrayList<SymbolObj> members = new ArrayList<SymbolObj>();
			String ampersandSymbol = "";
			String atSymbol = "";
			for (int g = 0; g < groupCount; g++) {
				byte groupService = data[index++];
				int lowByte = data[index] & 0xFF;
				// The 16-bit count is little-endian and stored as a short, so counts of 32768 or
				// more become negative and the group's loop is skipped.
				short symbolCount = (short) ((data[index + 1] & 0xFF) << 8 | lowByte);
				index += 2;
				for (int s = 0; s < symbolCount; s++) {
					SymbolObj obj = new SymbolObj();
					obj.setServiceId(groupService);
					int idLength = findStringLength(data, index);
					obj.setSymbolId(copyBytes(data, idLength, index));
					index += idLength + 1;
					int nameLength = findStringLength(data, index);
					obj.setSymbolName(copyBytes(data, nameLength, index));
					index += nameLength + 1;
					for (int f = 0; f < fieldCount; f++) {
						DataItem point = new DataItem();
						// Values are decoded with the packet's service, not the group's. A value
						// that consumes nothing is not stored and does not advance index, so the
						// next field is read from the same offset.
						int consumed = PacketDecoder.decodeValue(service, point, data, index, msgLength);
						if (consumed > 0) {
							reply.putValue(obj.getSymbolId(), point.itemNo, point);
							index += consumed;
						}
					}
					// For group service 1, the last symbol ending in '&' and the last ending in
					// '@' are remembered. Other symbols not ending in "00" are collected as
					// members.
					if (groupService == 1) {
						if (true == symbolEndsWith(groupService, obj.getSymbolId(), "&")) {
							ampersandSymbol = obj.getSymbolId();
						} else if (true == symbolEndsWith(groupService, obj.getSymbolId(), "@")) {
							atSymbol = obj.getSymbolId();
						} else if (true != symbolEndsWithDoubleZero(groupService, obj.getSymbolId())) {
							members.add(obj);
						}
					}
					reply.symbols.add(obj);
				}
			}
			// The special-symbol callback on service 1 needs both marker symbols and at least two
			// members.
			if (ampersandSymbol.length() > 0 && atSymbol.length() > 0 && members.size() >= 2) {
				FeedSession specialSession = FeedManager.getInstance().getSession((byte) 1);
				if (specialSession != null) {
					specialSession.onSpecialSymbols(ampersandSymbol, atSymbol, members);
				}
			}
		}

		// parts are numbered 1..127 (wrapping to 0); bit 0x80 marks the last part of a list
		if (-1 == sequenceState) {
			// A list must start with part 1. Any other first part resets the state and returns
			// false.
			if ((sequence & 0x7f) != 1) {
				sequenceState = -1;
				return false;
			}
			sequenceState = 1;
		}
		int expected = sequenceState;
		// A part number that is out of order resets the state and returns false, but earlier parts
		// stay in partialResponses under their list name.
		if (expected != (sequence & 0x7f)) {
			sequenceState = -1;
			return false;
		}
		// The last part merges all stored parts: symbols are appended in arrival order and field
		// values are combined with putAll, so later keys overwrite earlier ones. Example: parts
		// 0x01, 0x02, 0x83 are expected as 1, 2, 3, and the third emits the merged list and resets
		// the state to -1.
		if (128 == (sequence & 0x80)) {
			if (true == partialResponses.containsKey(reply.listName)) {
				SymbolListResult merged = partialResponses.get(reply.listName);
				merged.symbols.addAll(reply.symbols);
				merged.fieldValues.putAll(reply.fieldValues);
				partialResponses.remove(reply.listName);
				reply = merged;
			}
			reply.finish();
			PacketQueue.getInstance().push(reply);
			sink.onPacket(reply);
			sequenceState = -1;
		} else {
			// After part 127 the next expected number is 0.
			if (expected == 127) {
				sequenceState = 0;
			} else {
				sequenceState = expected + 1;
			}
			if (true == partialResponses.containsKey(reply.listName)) {
				SymbolListResult merged = partialResponses.get(reply.listName);
				merged.symbols.addAll(reply.symbols);
				merged.fieldValues.putAll(reply.fieldValues);
			} else {
				partialResponses.put(reply.listName, reply);
			}
		}
		return true;
	}

	/**
	 * The series count is at byte 4. Each series has a kind byte and a point count byte, then 24
	 * bytes per point: three little-endian doubles. ByteBuffer.wrap throws
	 * IndexOutOfBoundsException when fewer than 8 bytes remain, which processPacket catches. The
	 * reply is always queued and sent; the session, when present, only gets onCurve.
	 */
	private boolean processIndexSetFull(byte[] data, int msgLength) {
		int seriesCount = data[4] & 0xFF;
		CurveReply reply = new CurveReply(47);
		reply.serviceId = data[1];
		reply.symbolId = "";
		reply.curve.service = data[1];
		FeedSession session = FeedManager.getInstance().getSession(reply.serviceId);
		int index = 5;
		for (int n = 0; n < seriesCount; n++) {
			byte kind = data[index++];
			int pointCount = data[index++] & 0xFF;
			PointSeries series = new PointSeries(kind, reply.serviceId);
			for (int p = 0; p < pointCount; p++) {
				double first = ByteBuffer.wrap(data, index, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				index += 8;
				double second = ByteBuffer.wrap(data, index, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				index += 8;
				double third = ByteBuffer.wrap(data, index, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				index += 8;
				series.addPoint(first, second, third);
			}
			reply.curve.addSeries(series);
		}
		PacketQueue.getInstance().push(reply);
		if (session != null) {
			session.onCurve(reply);
		}
		sink.onPacket(reply);
		return true;
	}

	/**
	 * A flat symbol table whose name starts at byte 5. Each entry is a service byte, an id and a
	 * name, and filtered entries are still read.
	 */
	private boolean processSymbolListV(byte[] data, int msgLength) {
		SymbolTableReply reply = new SymbolTableReply(55);

		int index = 5;
		reply.tableName = readBig5String(data, msgLength, index);

		int length = findStringLength(data, index);
		index += length + 1;

		int count = data[index++] & 0xFF;
		for (int i = 0; i < count; ++i) {
			SymbolObj symbol = new SymbolObj();

			symbol.setServiceId(data[index++]);

			symbol.setSymbolId(readBig5String(data, msgLength, index));
			length = findStringLength(data, index);
			index += length + 1;

			symbol.setSymbolName(readBig5String(data, msgLength, index));
			length = findStringLength(data, index);
			index += length + 1;

			if (false == isFilteredSymbol(symbol)) {
				reply.symbolList.add(symbol);
			}
		}

		PacketQueue.getInstance().push(reply);
		sink.onPacket(reply);
		return true;
	}

	/**
	 * Same layout as processSymbolListV, but the name starts at byte 6 and the message type is 59.
	 */
	private boolean processSymbolListW(byte[] data, int msgLength) {
		SymbolTableReply reply = new SymbolTableReply(59);

		int index = 6;
		reply.tableName = readBig5String(data, msgLength, index);

		int length = findStringLength(data, index);
		index += length + 1;

		int count = data[index++] & 0xFF;
		for (int i = 0; i < count; ++i) {
			SymbolObj symbol = new SymbolObj();

			symbol.setServiceId(data[index++]);

			symbol.setSymbolId(readBig5String(data, msgLength, index));
			length = findStringLength(data, index);
			index += length + 1;

			symbol.setSymbolName(readBig5String(data, msgLength, index));
			length = findStringLength(data, index);
			index += length + 1;

			if (false == isFilteredSymbol(symbol)) {
				reply.symbolList.add(symbol);
			}
		}

		PacketQueue.getInstance().push(reply);
		sink.onPacket(reply);
		return true;
	}

	/**
	 * When isQuote is false, both the symbol's packet and the labelled packet get update type 3.
	 * The symbol is at byte 3, and the field count follows its terminator. An empty symbol gives
	 * false and nothing is sent.
	 */
	private boolean processSymbolInfo(byte[] data, int msgLength, boolean isQuote) {
		PushPacket quote = new PushPacket(0);
		if (!isQuote) {
			quote.updateType = 3;
		}
		quote.serviceId = data[1];
		quote.symbolId = readBig5String(data, msgLength, 3);
		int index = findStringLength(data, 3) + 1 + 3;
		String symbol = quote.symbolId;
		if (symbol != null && symbol.length() != 0) {
			byte service = quote.serviceId;
			if ((service == 1 || service == 9 || service == 6 || service == 107)
					&& (quote.symbolId.endsWith("F") || quote.symbolId.endsWith("S"))) {
				int length = quote.symbolId.length();
				quote.symbolId = quote.symbolId.substring(0, length - 1);
			}
			int count = data[index++] & 0xFF;
			ArrayList<DataItem> records = new ArrayList<DataItem>();
			DecodeResult decodeOut = new DecodeResult();
			DataItem replacement = null;
			int valid = 0;
			for (int n = 0; n < count; n++) {
				DataItem point = new DataItem();
				point.dataType = 0;
				int consumed = PacketDecoder.decode(quote.serviceId, point, data, index, msgLength, decodeOut);
				if (consumed <= 0) {
					break;
				}
				index += consumed;
				// Item 201 is copied before the filter below, which excludes it because 201 is not
				// below 172. If several 201 items occur, the last copy wins.
				if (point.itemNo == 201) {
					replacement = new DataItem(point);
				}
				if (decodeOut.valid && point.itemNo < 172) {
					valid++;
					records.add(point);
				}
			}
			if (valid > 0) {
				// a field 201 value takes the place of field 32
				if (replacement != null) {
					// Only the first item numbered 32 is replaced. Example: kept items 10, 32, 45
					// plus a 201 value give items 10, the 201 copy relabelled as 32, and 45.
					for (int n = 0; n < valid; n++) {
						if (records.get(n).itemNo == 32) {
							replacement.itemNo = 32;
							records.set(n, replacement);
							break;
						}
					}
				}
				FeedSession session = FeedManager.getInstance().getSession(quote.serviceId);
				if (session != null) {
					// As in processRecordSet, the labelled copy is offered first, then the
					// original symbol; both share the same records list.
					String label = NameCodeMap.getInstance().getName(quote.symbolId);
					if (label != null) {
						PushPacket push = new PushPacket(0);
						push.serviceId = quote.serviceId;
						push.symbolId = label;
						if (!isQuote) {
							push.updateType = 3;
						}
						if (session.onQuoteUpdate(push, records, valid)) {
							dispatchGroupUpdate(push);
						}
					}
					if (session.onQuoteUpdate(quote, records, valid)) {
						dispatchGroupUpdate(quote);
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The symbol is at byte 5, followed by a date as year since 1900, month and day. A '#' prefix
	 * marks a spread symbol, except for services 22, 15, 21 and 31. With no layout for this
	 * service and spread flag, nothing is sent and the result is still true.
	 */
	private boolean processTickBatch(byte[] data, int msgLength) {
		byte service = data[1];
		String symbol = readBig5String(data, msgLength, 5);
		int index = findStringLength(data, 5) + 1 + 5;
		boolean isSpread = symbol.startsWith("#");
		int field = 0;
		if (22 == service || 15 == service || 21 == service || 31 == service) {
			isSpread = false;
		}
		int date = ((data[index++] & 0xFF) + 1900) * 10000;
		date += (data[index++] & 0xFF) * 100;
		date += (data[index++] & 0xFF);
		// an optional field layout precedes the records
		if ((data[index++] & 0xFF) == 1) {
			// Each spec is a 2-byte little-endian field id plus a format byte. The layout is
			// stored per service and spread flag, so later packets without specs reuse the last
			// one registered.
			int specCount = data[index++] & 0xFF;
			ArrayList<FieldSpec> specs = new ArrayList<FieldSpec>(specCount);
			for (int n = 0; n < specCount; n++) {
				int fieldId = data[index++] & 0xFF;
				fieldId |= (data[index++] & 0xFF) << 8;
				int format = data[index++] & 0xFF;
				specs.add(new FieldSpec(fieldId, format));
			}
			FieldLayoutRegistry.getInstance().putLayout(service, isSpread, specs);
		}
		FieldLayout layout = FieldLayoutRegistry.getInstance().getLayout(service, isSpread);
		if (layout != null) {
			// Integer division drops any partial trailing record. For example, 24 remaining bytes
			// with a record size of 8 give 3 rows and 18 cells. Even zero rows produce an empty
			// cell array that is still sent.
			int rows = (msgLength - index) / layout.recordSize;
			int total = rows * 6;
			DataItem[] cells = new DataItem[total];
			if (rows > 0) {
				for (int n = 0; n < total; n++) {
					cells[n] = new DataItem();
					cells[n].valid = false;
					// Each row has six cells. Column 0 has data type 4, column 5 has type 32 with
					// 2 decimals for spreads or type 16 with 0 decimals otherwise, and the rest
					// have type 8.
					int column = n % 6;
					if (column == 0) {
						cells[n].dataType = 4;
					} else if (column == 5) {
						cells[n].dataType = isSpread ? 32 : 16;
						cells[n].decimals = isSpread ? (byte) 2 : (byte) 0;
					} else {
						cells[n].dataType = 8;
					}
				}
				// Column 5 takes field 401 for service 17, field 423 for spread symbols, and field
				// 404 for all other non-spread symbols. Fields 143, 126, 127, 130 and 131 fill
				// columns 0 to 4. An unmapped field still advances index by its format's size.
				int useFieldFourHundredOne = (service == 17) ? 1 : 0;
				int row = 0;
				while (row < rows) {
					for (; field < layout.fieldCount; field++) {
						FieldSpec spec = layout.fields.get(field);
						int column;
						if (spec.fieldId == 143) {
							column = 0;
						} else if (spec.fieldId == 126) {
							column = 1;
						} else if (spec.fieldId == 127) {
							column = 2;
						} else if (spec.fieldId == 130) {
							column = 3;
						} else if (spec.fieldId == 131) {
							column = 4;
						} else if (spec.fieldId == 404 ? !isSpread && useFieldFourHundredOne == 0
								: spec.fieldId == 401 ? useFieldFourHundredOne != 0 : spec.fieldId == 423 && isSpread) {
							column = 5;
						} else {
							column = -1;
						}
						// Format sizes: 0 is one signed byte, 1 is two bytes unsigned, 2 and 3 are
						// a 4-byte int, 4 is a 4-byte float and 5 is an 8-byte double, all
						// little-endian. Any other format advances nothing.
						if (spec.format == 0) {
							if (column != -1) {
								int cell = row * 6 + column;
								cells[cell].value = data[index];
								cells[cell].valid = true;
							}
							index++;
						} else if (spec.format == 1) {
							if (column != -1) {
								int cell = row * 6 + column;
								cells[cell].value = data[index] & 0xFF | (data[index + 1] & 0xFF) << 8;
								cells[cell].valid = true;
							}
							index += 2;
						} else if (spec.format == 2 || spec.format == 3) {
							if (column != -1) {
								int cell = row * 6 + column;
								cells[cell].value = data[index] & 0xFF | (data[index + 1] & 0xFF) << 8
										| (data[index + 2] & 0xFF) << 16 | (data[index + 3] & 0xFF) << 24;
								cells[cell].valid = true;
							}
							index += 4;
						} else if (spec.format == 4) {
							if (column != -1) {
								int bits = data[index] & 0xFF | (data[index + 1] & 0xFF) << 8
										| (data[index + 2] & 0xFF) << 16 | (data[index + 3] & 0xFF) << 24;
								int cell = row * 6 + column;
								cells[cell].value = Float.intBitsToFloat(bits);
								cells[cell].valid = true;
							}
							index += 4;
						} else if (spec.format == 5) {
							if (column != -1) {
								long bits = data[index] & 0xFFL | (long) (data[index + 1] & 0xFF) << 8
										| (long) (data[index + 2] & 0xFF) << 16 | (long) (data[index + 3] & 0xFF) << 24
										| (long) (data[index + 4] & 0xFF) << 32 | (long) (data[index + 5] & 0xFF) << 40
										| (long) (data[index + 6] & 0xFF) << 48 | (long) (data[index + 7] & 0xFF) << 56;
								int cell = row * 6 + column;
								cells[cell].value = Double.longBitsToDouble(bits);
								cells[cell].valid = true;
							}
							index += 8;
						}
					}
					row++;
					field = 0;
				}
			}
			// The batch is queued only when a session exists, and it reaches the sink only if
			// onTickBatch returns true.
			TickBatchReply reply = new TickBatchReply(13);
			reply.serviceId = service;
			reply.symbolId = symbol;
			reply.tradeDate = date;
			reply.cells = cells;
			reply.cellCount = total;
			FeedSession session = FeedManager.getInstance().getSession(reply.serviceId);
			if (session != null) {
				PacketQueue.getInstance().push(reply);
				if (session.onTickBatch(reply)) {
					sink.onPacket(reply);
				}
			}
		}
		return true;
	}

	/**
	 * The symbol is at byte 5. The period is packed from four bytes b0 to b3 as ((b0<<8)|b1)*10000
	 * + b2*100 + b3. One reserved byte follows, then a decode-type byte chooses the plain or
	 * block-coded layout. Any other type, or a tick count of 0, leaves the reply's fields unset,
	 * and the session lookup still uses its service id.
	 */
	private boolean processTickResponse(byte[] data, int length) {
		Logger.debug("RDLog", "AA Process_LastTick_Response_F2_8E");
		byte service = data[1];

		int position = 5;

		// symbol id
		String symbol = readBig5String(data, length, position);
		position += findStringLength(data, position);
		position++;

		Logger.debug("RDLOg", "AA strSymbolID=" + symbol);

		// recv trade day
		int day = (data[position++] & 0xff) * 256 * 10000;
		day += (data[position++] & 0xff) * 10000;
		// recv time
		int time = day + (data[position++] & 0xff) * 100;
		time += data[position++] & 0xff;

		// reserved byte
		position += 1;

		int decryptType = data[position++] & 0xFF;
		Logger.debug("RDLog", "AA iDecryptType=" + decryptType);
		QuoteResponse reply = new QuoteResponse(9);
		if (decryptType == 0) {
			// Record size, tick count and content indication are each 16-bit little-endian.
			// blockSize is the number of 16-byte items per record.
			int recordSize = data[position++] & 0xFF;
			recordSize |= ((data[position++] & 0xFF) << 8);

			int tickCount = data[position++] & 0xFF;
			tickCount |= ((data[position++] & 0xFF) << 8);

			int contentIndication = data[position++] & 0xFF;
			contentIndication |= ((data[position++] & 0xFF) << 8);
			Logger.debug("RDLog", "AA iRecordSize=" + recordSize);
			Logger.debug("RDLog", "AA iTickCount=" + tickCount);
			if (tickCount > 0) {
				int blockSize = recordSize / 16;
				ArrayList<DataItem> dataItems = new ArrayList<DataItem>();

				int actualCount = 0;

				// 0xFFFF lets PacketDecoder.decodeBlocks parse all records and return the row
				// count. Otherwise up to 35 records are decoded item by item, with two bytes
				// skipped after every blockSize items. Example: blockSize 3 decodes items 0 to 2,
				// skips 2 bytes and counts one row.
				if (contentIndication == 0xFFFF) {
					actualCount = PacketDecoder.decodeBlocks(service, dataItems, data, position, length, blockSize);
				} else {
					DecodeResult result = new DecodeResult();
					for (int i = 0; i < 35 * blockSize; i++) {
						DataItem item = new DataItem();
						item.dataType = 0;

						int skip = PacketDecoder.decode(service, item, data, position, length - position, result);
						if (skip <= 0) {
							System.out.println("tick response break");
							break;
						}
						position += skip;
						if (result.valid) {
							dataItems.add(item);
						}

						// every block ends with two padding bytes
						if ((i + 1) % blockSize == 0) {
							position += 2;
							actualCount++;
						}
					}
				}

				Logger.debug("RDLog", "AA strSymbolID=" + symbol);

				reply.serviceId = service;
				reply.symbolId = symbol;
				reply.period = time;
				reply.rowCount = actualCount;
				reply.items = dataItems;
			}
		} else if (decryptType == 1) {
			// Skips kindCount*2 bytes, then reads kindCount little-endian 16-bit kind ids. The
			// record size after that is two bytes, high byte first: b0*256 + b1.
			int kindCount = (int) (data[position++] & 0xff);
			position += kindCount * 2;
			short[] kindSet = new short[kindCount];
			Arrays.fill(kindSet, (short) 0);
			for (int i = 0; i < kindCount; i++) {
				kindSet[i] = (short) ((data[position] & 0xff) | ((data[position + 1] & 0xff) << 8));
				position += 2;
			}

			int recordSize = (int) (data[position++] & 0xff);
			recordSize = recordSize * 16 * 16 + ((int) (data[position++] & 0xff));

			readBig5Fixed(data, length, position, 16);
			position += 16;

			// Each decoded record is 16 bytes per kind. The rest of the packet is copied as input,
			// and the output is sized for recordSize records of st bytes. decodeBlock returns how
			// many records are readable.
			int st = 16 * kindCount;
			BlockDecoder.Buffer Index = new BlockDecoder.Buffer();
			int baseLen = length - position;
			Index.input = new byte[baseLen];
			Arrays.fill(Index.input, (byte) 0);
			System.arraycopy(data, position, Index.input, 0, baseLen);

			byte[] Book = new byte[(int) (recordSize * st)];
			Arrays.fill(Book, (byte) 0);
			Index.output = Book;
			int readAbleSize = BlockDecoder.decodeBlock(Index, 0, Book.length, st, recordSize, (byte) kindCount, kindSet, 0, 0, baseLen);
			if (readAbleSize > 0) {
				int blockSize = st / 16;
				ArrayList<DataItem> dataItems = new ArrayList<DataItem>();

				int actualCount = 0;
				int blockUsed = 0;
				int skipIndex = 0;
				DecodeResult result = new DecodeResult();

				// Decodes up to 35 records of kindCount items each. After each record, skipIndex
				// gains st minus the bytes counted for valid items in that record, then the row
				// count rises. The row count is finally capped at what decodeBlock reported.
				for (int i = 0; i < 35 * blockSize; i++) {
					DataItem item = new DataItem();
					item.dataType = 0;

					int skip = PacketDecoder.decode(service, item, Index.output, skipIndex, Book.length - skipIndex, result);
					if (skip <= 0) {
						System.out.println("tick response break");
						break;
					}
					skipIndex += skip;

					if (result.valid) {
						dataItems.add(item);
						blockUsed += skip;
					}
					// skip the unused rest of each decoded block
					if ((i + 1) % blockSize == 0) {
						skipIndex += st - blockUsed;
						actualCount++;
						blockUsed = 0;
					}
				}
				actualCount = (readAbleSize < actualCount) ? readAbleSize : actualCount;

				Logger.debug("RDLog", "AA strSymbolID=" + symbol);

				reply.serviceId = service;
				reply.symbolId = symbol;
				reply.period = time;
				reply.rowCount = actualCount;
				reply.items = dataItems;
				reply.columnCount = kindCount;

			}
		}

		// The reply is queued whenever a session exists, and reaches the sink only if
		// onQuoteResponse returns true.
		FeedSession session = FeedManager.getInstance().getSession(reply.serviceId);
		if (session != null) {
			PacketQueue.getInstance().push(reply);
			if (session.onQuoteResponse(reply)) {
				sink.onPacket(reply);
			}
		}

		return true;
	}

	/**
	 * Byte 4 is the part flag, and its signed value is kept in status. 0x7f is exact, while the
	 * 0x80 test still works on the negative int because its low bits are kept. The symbol is at
	 * byte 6, the period is packed as in processTickResponse, and kind ids are skipped. A record
	 * count of 0 returns true and leaves the stream state untouched.
	 */
	private boolean processTickStream(byte[] data, int msgLength) {
		byte service = data[1];
		status = (int) data[4];

		int position = 6;

		// symbol id
		String symbol = readBig5String(data, msgLength, position);
		position += findStringLength(data, position);
		position++;

		// trade date
		int day = (data[position++] & 0xFF) * 256 * 10000;
		day += (data[position++] & 0xFF) * 10000;

		// time
		int time = day + (data[position++] & 0xFF) * 100;
		time += (data[position++] & 0xFF);

		// reserved
		position += 1;

		int kindCount = (data[position++] & 0xff);
		position += kindCount * 2;

		int recordCount = (data[position++] & 0xFF);
		recordCount |= ((data[position++] & 0xFF) << 8);

		if (recordCount == 0) {
			return true;
		}

		int realSize = msgLength - position;
		// 0x7f discards any earlier buffer and allocates kindCount*16*recordCount bytes. A part
		// that comes without a start, or whose payload does not fit the remaining room, resets all
		// stream state and returns false.
		if (status == 0x7f) {
			if (tickBuffer != null) {
				tickBuffer = null;
			}
			tickBuffer = new byte[kindCount * 16 * recordCount];
			tickOffset = 0;
		}

		if (tickBuffer == null || realSize > tickBuffer.length - tickOffset) {
			status = -1;
			tickBuffer = null;
			tickOffset = 0;
			return false;
		}

		for (int i = 0; i < realSize; i++) {
			tickBuffer[tickOffset + i] = data[position + i];
		}
		tickOffset += realSize;

		// On the last part, items are decoded from this packet's payload at position, with two
		// bytes skipped before each group of kindCount items. The reply's row count is the
		// declared record count. All stream state is cleared afterwards, whether or not a session
		// took the reply.
		if ((status & 0x80) != 0) {

			int readAbleSize = 0;
			DecodeResult result = new DecodeResult();
			ArrayList<DataItem> dataItems = new ArrayList<DataItem>();

			for (int i = 0; i < recordCount * kindCount; i++) {
				if (i % kindCount == 0) {
					position += 2;
				}
				DataItem item = new DataItem();
				item.dataType = 0;

				int skip = PacketDecoder.decode(service, item, data, position, msgLength, result);
				if (skip <= 0) {
					System.out.println("process tick break");
					break;
				}
				position += skip;

				if (result.valid) {
					readAbleSize++;
					dataItems.add(item);
				}
			}
			int actualCount = readAbleSize * kindCount / (recordCount * kindCount);

			QuoteResponse reply = new QuoteResponse(9);
			reply.serviceId = service;
			reply.symbolId = symbol;
			reply.period = time;
			reply.rowCount = recordCount;
			reply.items = dataItems;

			FeedSession session = FeedManager.getInstance().getSession(reply.serviceId);
			if (session != null) {
				PacketQueue.getInstance().push(reply);
				if (session.onQuoteResponse(reply)) {
					sink.onPacket(reply);
				}
			}
			status = -1;

			tickBuffer = null;
			tickOffset = 0;
			return true;
		}

		return true;
	}

	/**
	 * Accepted only when byte 1 is 0 and byte 2 is 0x9E. Bytes 3 and 7 must hold the fixed values
	 * 26 and 25. The year is stored since 1900, and the milliseconds are 16-bit little-endian in
	 * bytes 11 and 12. The string is parsed as Asia/Taipei time, so the offset is server time
	 * minus the device clock in milliseconds, positive when the server is ahead.
	 */
	private boolean processServerTime(byte[] data, int msgLength) {
		short service = (short) (data[1] & 0xFF);
		short timeCode = (short) (data[2] & 0xFF);

		if (service == 0 && timeCode == 158) {

			if ((short) (data[3] & 0xFF) != 26) {
				return false;
			}
			int year = (short) (data[4] & 0xFF);
			short month = (short) (data[5] & 0xFF);
			short day = (short) (data[6] & 0xFF);
			if ((short) (data[7] & 0xFF) != 25) {
				return false;
			}

			short hour = (short) (data[8] & 0xFF);
			short minute = (short) (data[9] & 0xFF);
			short second = (short) (data[10] & 0xFF);
			short milli = (short) (data[11] & 0xFF);
			int millisecond = ((short) (data[12] & 0xFF) << 8 | milli) & 0xffff;
			year += 1900;

			Locale locale = Locale.TAIWAN;
			String timeString = String.format(locale, "%04d-%02d-%02d %02d:%02d:%02d.%03d", year, month, day, hour, minute, second, millisecond);

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.TAIWAN);
			formatter.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));

			try {
				Date retrieved = formatter.parse(timeString);
				long offset = retrieved.getTime() - System.currentTimeMillis();
				// Offsets from readings whose hour is 23 or 0 are not stored. A parse failure is
				// logged and still reported as true.
				if (hour != 23 && hour != 0) {
					FeedManager.getInstance().setTimeOffset(offset);
				}
				return true;
			} catch (ParseException ex) {
				Logger.error("RDLog:", ex);
			} catch (Exception e) {
				Logger.error("RDLog:", e);
			}
			return true;
		}
		return false;
	}

	/**
	 * Byte 4 gives the name length, which is used to skip the name instead of scanning for its
	 * terminator. A 16-bit little-endian level count follows, and each level is two values decoded
	 * with decodeValue.
	 */
	private boolean processOrderBook(byte[] data, int msgLength) {
		byte service = data[1];
		int nameLength = data[4] & 0xFF;

		int index = 5;
		String name = readBig5String(data, msgLength, index);

		index += nameLength;
		index++;

		int size = data[index] & 0xFF;
		size |= ((data[index + 1] & 0xFF) << 8);
		index += 2;
		PriceVolumeReply reply = new PriceVolumeReply(53);
		reply.symbolId = name;
		reply.serviceId = service;

		for (int i = 0; i < size; ++i) {
			DataItem item = new DataItem();
			int skip = PacketDecoder.decodeValue(service, item, data, index, msgLength - index);
			// The same DataItem is reused for the second value, so the first value is copied out
			// before the second decode overwrites it.
			double bid_price = item.value;
			index += skip;

			skip = PacketDecoder.decodeValue(service, item, data, index, msgLength - index);
			double ask_price = item.value;
			index += skip;
			reply.addLevel(bid_price, ask_price);
		}

		FeedSession session = FeedManager.getInstance().getSession(reply.serviceId);
		if (session != null) {
			PacketQueue.getInstance().push(reply);
			if (true == session.onPriceVolume(reply)) {
				sink.onPacket(reply);
			}
		}
		return true;
	}

	/**
	 * Byte 3 holds update flags and byte 4 content flags. The symbol is at byte 5, then a 32-bit
	 * little-endian value kept as the reply key, then a period code byte and two skipped bytes.
	 * Nothing is sent unless bit 0x80 of the content flags is set; the "> 1" test is true exactly
	 * then.
	 */
	private boolean processSeriesSnapshot(byte[] data, int msgLength) {
		byte service = data[1];
		int updateFlags = data[3] & 0xFF;
		int contentFlags = data[4] & 0xFF;
		String symbol = readBig5String(data, msgLength, 5);
		int index = 5 + (findStringLength(data, 5) + 1);
		int totalCount = data[index++] & 0xFF;
		totalCount |= (data[index++] & 0xFF) << 8;
		totalCount |= (data[index++] & 0xFF) << 16;
		totalCount |= (data[index++] & 0xFF) << 24;
		int periodCode = data[index] & 0xFF;
		index += 1 + 2;
		if ((contentFlags & 0x80) > 1) {
			int firstSize = data[index++] & 0xFF;
			firstSize |= (data[index++] & 0xFF) << 8;
			firstSize |= (data[index++] & 0xFF) << 16;
			firstSize |= (data[index++] & 0xFF) << 24;
			int secondSize = data[index++] & 0xFF;
			secondSize |= (data[index++] & 0xFF) << 8;
			secondSize |= (data[index++] & 0xFF) << 16;
			secondSize |= (data[index++] & 0xFF) << 24;
			int byteCount = firstSize + secondSize;
			// each pair is a 4-byte key followed by an 8-byte double
			int pairCount = byteCount / 12;
			ArrayList<DataItem> points = new ArrayList<DataItem>();
			if (byteCount >= 12) {
				for (int n = 0; n < pairCount; n++) {
					DataItem key = new DataItem();
					DataItem value = new DataItem();
					int raw = data[index++] & 0xFF;
					raw |= (data[index++] & 0xFF) << 8;
					raw |= (data[index++] & 0xFF) << 16;
					key.value = raw | (data[index++] & 0xFF) << 24;
					value.value = Double.longBitsToDouble(data[index] & 0xFFL | (long) (data[index + 1] & 0xFF) << 8
							| (long) (data[index + 2] & 0xFF) << 16 | (long) (data[index + 3] & 0xFF) << 24
							| (long) (data[index + 4] & 0xFF) << 32 | (long) (data[index + 5] & 0xFF) << 40
							| (long) (data[index + 6] & 0xFF) << 48 | (long) (data[index + 7] & 0xFF) << 56);
					key.hasValue = true;
					value.hasValue = true;
					value.dataType = 16;
					value.decimals = 0;
					points.add(key);
					points.add(value);
					index += 8;
				}
			}
			SeriesDataReply reply = new SeriesDataReply(37);
			reply.serviceId = service;
			reply.symbolId = symbol;
			reply.items = points;
			// the series id the request put in this slot (RequestBuilder.sendConfig), which the
			// readers key the series by
			reply.key = totalCount;
			// The reply index is the position of the period code among the first three
			// PERIOD_CODES. No match leaves the index at its default.
			for (int n = 0; n <= 2; n++) {
				if (periodCode == aBkDefine.PERIOD_CODES[n]) {
					reply.index = n;
					break;
				}
			}
			FeedSession session = FeedManager.getInstance().getSession(reply.serviceId);
			if (session != null) {
				// With bit 0x80 of the update flags set, this is a snapshot: it is queued and
				// given to onSeriesSnapshot. Otherwise it is an update given to onSeriesUpdate
				// without queuing. Either way the sink is reached only on a true result.
				if ((updateFlags & 0x80) > 1) {
					PacketQueue.getInstance().push(reply);
					if (!session.onSeriesSnapshot(reply)) {
						return true;
					}
				} else if (!session.onSeriesUpdate(reply)) {
					return true;
				}
				sink.onPacket(reply);
			}
			return true;
		}
		return true;
	}

	private boolean processUnsupported(byte[] data, int msgLength) {
		return false;
	}

	/**
	 * The symbol is at byte 5, followed by a little-endian pair count. Items are decoded
	 * alternately as key and value, and an invalid item does not change which role comes next. A
	 * completed pair is stored under the key's value truncated to int, so a duplicate key
	 * overwrites the earlier pair without growing the map.
	 */
	@SuppressLint({ "UseValueOf", "UseSparseArrays" })
	private boolean processValueMap(byte[] data, int msgLength) {
		byte service = data[1];
		String symbol = readBig5String(data, msgLength, 5);
		int index = 5 + (findStringLength(data, 5) + 1);
		int pairCount = (data[index] & 0xFF) + (data[index + 1] & 0xFF) * 256;
		HashMap<Integer, DataItem> values = new HashMap<Integer, DataItem>();
		DecodeResult result = new DecodeResult();
		DataItem key = null;
		DataItem value = null;
		index += 2;
		int decoded = 0;
		int recordUsed = 0;
		// The do-while decodes at least one item even when the pair count is 0. If duplicates keep
		// the map from growing, the loop ends only when decode consumes nothing.
		do {
			int skip;
			if (decoded % 2 == 0) {
				key = new DataItem();
				key.dataType = 0;
				skip = PacketDecoder.decode(service, key, data, index, msgLength - index, result);
			} else {
				value = new DataItem();
				value.dataType = 0;
				skip = PacketDecoder.decode(service, value, data, index, msgLength - index, result);
			}
			if (skip <= 0) {
				break;
			}
			index += skip;
			recordUsed += skip;
			if (result.valid) {
				decoded++;
				if (decoded % 2 == 0) {
					new Integer(1);
					values.put(new Integer((int) key.value), value);
					// each key/value record is padded to 32 bytes
					index += 32 - recordUsed;
					recordUsed = 0;
				}
			}
		} while (values.size() < pairCount);
		ValueMapReply reply = new ValueMapReply(41);
		reply.serviceId = service;
		reply.symbolId = symbol;
		reply.items = values;
		FeedSession session = FeedManager.getInstance().getSession(reply.serviceId);
		if (session != null) {
			PacketQueue.getInstance().push(reply);
			if (session.onValueMap(reply)) {
				sink.onPacket(reply);
			}
		}
		return true;
	}

	/**
	 * The symbol is at byte 5, and an empty symbol gives false. Each date is 4 bytes: a year with
	 * its high byte first, a month and a day, packed as year*10000 + month*100 + day. The sink is
	 * reached whenever a session exists, whatever onTradeDates does.
	 */
	private boolean processTradeDates(byte[] data, int msgLength) {
		TradeDateReply reply = new TradeDateReply(39);
		reply.serviceId = data[1];
		reply.symbolId = readBig5String(data, msgLength, 5);
		int index = 5 + (findStringLength(data, 5) + 1);
		String symbol = reply.symbolId;
		int n = 0;
		if (symbol != null && symbol.length() != 0) {
			int count = data[index++] & 0xFF;
			reply.dates = new int[count];
			while (n < count) {
				int[] dates = reply.dates;
				dates[n] = (data[index++] & 0xFF) * 256;
				dates[n] += data[index++] & 0xFF;
				dates[n] *= 10000;
				dates[n] += (data[index++] & 0xFF) * 100;
				dates[n] += data[index++] & 0xFF;
				n++;
			}
			FeedSession session = FeedManager.getInstance().getSession(reply.serviceId);
			if (session != null) {
				session.onTradeDates(reply);
				sink.onPacket(reply);
			}
			return true;
		}
		return false;
	}

	private boolean processTimedValues(byte[] data, int msgLength) {
		TimedValueReply reply = new TimedValueReply(31);
		byte service = data[1];
		byte firstFlag = data[5];
		byte secondFlag = data[6];
		byte nameCount = data[7];
		// The name count is a signed byte, so a value of 0x80 or more makes the array size
		// negative; processPacket catches that and returns false.
		reply.names = new String[nameCount];
		int index = 8;
		for (int n = 0; n < nameCount; n++) {
			reply.names[n] = readBig5String(data, msgLength, index);
			index += findStringLength(data, index) + 1;
		}
		// The day count is big-endian and capped at 50, and any bytes for further days are left
		// unread. Each day has a big-endian year, a month, a day and a big-endian value count. A
		// zero year, month or day returns false and discards everything parsed so far.
		int dayCount = (data[index++] & 0xFF) << 8;
		dayCount = data[index++] & 0xFF | dayCount;
		if (dayCount > 50) {
			dayCount = 50;
		}
		for (int d = 0; d < dayCount; d++) {
			int year = (data[index++] & 0xFF) << 8;
			year = year | data[index++] & 0xFF;
			int month = data[index++] & 0xFF;
			int day = data[index++] & 0xFF;
			int valueCount = (data[index++] & 0xFF) << 8;
			valueCount = valueCount | data[index++] & 0xFF;
			if (year == 0 || month == 0 || day == 0) {
				return false;
			}
			// Each value is an hour, minute and second followed by a big-endian 16-bit value. The
			// month is made 0-based for Time.
			for (int v = 0; v < valueCount; v++) {
				Time time = new Time();
				time.year = year;
				time.month = month - 1;
				time.monthDay = day;
				time.hour = data[index++] & 0xFF;
				time.minute = data[index++] & 0xFF;
				time.second = data[index++] & 0xFF;
				int value = (data[index++] & 0xFF) << 8;
				value = value | data[index++] & 0xFF;
				reply.addValue(new TimedValue(service, time, value));
			}
		}
		sink.onPacket(reply);
		return true;
	}

	/**
	 * The entry count is big-endian in bytes 5 and 6. Each entry has a big-endian code and year,
	 * and the month and day bytes are checked for zero before they are read. A zero year, month or
	 * day returns false and sends nothing.
	 */
	private boolean processTimedEntries(byte[] data, int msgLength) {
		TimedEntryReply reply = new TimedEntryReply(33);
		byte service = data[1];
		int count = (data[5] & 0xFF) << 8 | data[6] & 0xFF;
		int index = 7;
		for (int n = 0; n < count; n++) {
			TimedEntry entry = new TimedEntry();
			entry.service = service;
			int code = (data[index++] & 0xFF) << 8;
			entry.code = code | data[index++] & 0xFF;
			Time time = entry.time;
			int year = (data[index++] & 0xFF) << 8;
			year = data[index++] & 0xFF | year;
			time.year = year;
			if (time.year == 0 || data[index] == 0) {
				return false;
			}
			if (data[index + 1] == 0) {
				return false;
			}
			// Month, day and time bytes are read signed. They are followed by one skipped byte,
			// the kind and flag bytes, and two strings that are only stepped over.
			time.month = data[index++] - 1;
			time.monthDay = data[index++];
			time.hour = data[index++];
			time.minute = data[index++];
			time.second = data[index++];
			index += 1;
			byte kind = data[index++];
			byte flag = data[index++];
			readBig5String(data, msgLength, index);
			index += findStringLength(data, index) + 1;
			readBig5String(data, msgLength, index);
			index += findStringLength(data, index) + 1;
			reply.addEntry(entry);
		}
		sink.onPacket(reply);
		return true;
	}

	/**
	 * Byte 4 is the batch flag and byte 5 the part flag. Each uses its low 7 bits as a number and
	 * bit 0x80 to mark the last. The symbol is at byte 6, followed by one skipped byte, a
	 * big-endian block size and a period byte.
	 */
	private boolean processHistoryChunk(byte[] data, int msgLength) {
		byte service = data[1];
		historyFlags = data[4] & 0xFF;
		int part = data[5] & 0xFF;
		String symbol = readBig5String(data, msgLength, 6);
		int index = 6 + (findStringLength(data, 6) + 1) + 1;
		int blockSize = (data[index++] & 0xFF) << 8;
		blockSize = blockSize | data[index++] & 0xFF;
		int period = data[index++] & 0xFF;
		// the first part of the first batch carries the total size and starts a new buffer
		if ((historyFlags & 0x7f) == 1 && (part & 0x7f) == 1) {
			if (this.historyBuffer != null) {
				this.historyBuffer = null;
			}
			// The two 32-bit little-endian sizes are added to give the total byte count. A total
			// of zero or less resets the state and returns false.
			int firstSize = data[index++] & 0xFF;
			firstSize |= (data[index++] & 0xFF) << 8;
			firstSize |= (data[index++] & 0xFF) << 16;
			firstSize |= (data[index++] & 0xFF) << 24;
			int secondSize = data[index++] & 0xFF;
			secondSize |= (data[index++] & 0xFF) << 8;
			secondSize |= (data[index++] & 0xFF) << 16;
			secondSize |= (data[index++] & 0xFF) << 24;
			int total = firstSize + secondSize;
			historyExpected = total;
			if (total <= 0) {
				historyFlags = -1;
				historyOffset = 0;
				historyExpected = 0;
				return false;
			}
			this.historyBuffer = new byte[total];
			historyOffset = 0;
		} else if ((historyFlags & 0x7f) == 1 && (part & 0x7f) != 1) {
			// a later batch is placed before the data already received
			byte[] buffer = this.historyBuffer;
			if (buffer == null) {
				return false;
			}
			int length = buffer.length;
			int expected = historyExpected;
			byte[] previous;
			// The buffer grows to added plus expected bytes, the earlier content moves to offset
			// added, and writing restarts at 0. Example: 32 bytes held and 16 added give a 48-byte
			// buffer with the old bytes at 16 to 47.
			if (expected > 0) {
				previous = Arrays.copyOf(buffer, expected);
			} else {
				previous = null;
			}
			int firstSize = data[index++] & 0xFF;
			firstSize |= (data[index++] & 0xFF) << 8;
			firstSize |= (data[index++] & 0xFF) << 16;
			firstSize |= (data[index++] & 0xFF) << 24;
			int secondSize = data[index++] & 0xFF;
			secondSize |= (data[index++] & 0xFF) << 8;
			secondSize |= (data[index++] & 0xFF) << 16;
			secondSize |= (data[index++] & 0xFF) << 24;
			int added = firstSize + secondSize;
			int total = added + expected;
			historyExpected = total;
			if (total > 0) {
				byte[] grown = this.historyBuffer = new byte[total];
				if (previous != null) {
					System.arraycopy(previous, 0, grown, added, expected);
				}
				historyOffset = 0;
			}
		}
		if (historyOffset > 0) {
			System.out.println("recover history " + symbol + " sequence of batches!!");
		}
		// A payload that would run past the expected total resets all history state and returns
		// false.
		if (msgLength - index + historyOffset > historyExpected) {
			System.out.println("History recovery UnSize!!");
			historyFlags = -1;
			historyOffset = 0;
			historyExpected = 0;
			this.historyBuffer = null;
			return false;
		}
		for (; index < msgLength; index++) {
			this.historyBuffer[historyOffset++] = data[index];
		}
		// Decoding starts only when both the batch and the part carry bit 0x80. recordCount is the
		// number of 16-byte items in the whole buffer, and perBlock is the number of items in one
		// block.
		if ((historyFlags & 0x80) > 1 && (part & 0x80) > 1) {
			int recordCount = historyExpected / 16;
			int perBlock = blockSize / 16;
			ArrayList<DataItem> records = new ArrayList<DataItem>();
			DecodeResult result = new DecodeResult();
			int validCount;
			if (historyExpected >= 16) {
				int n = 0;
				validCount = 0;
				int position = 0;
				int blockUsed = 0;
				while (n < recordCount) {
					DataItem item = new DataItem();
					int skip = PacketDecoder.decode(service, item, this.historyBuffer, position, historyExpected - 1, result);
					if (skip <= 0) {
						System.out.println("History Break");
						historyFlags = -1;
						historyOffset = 0;
						historyExpected = 0;
						this.historyBuffer = null;
						return false;
					}
					position += skip;
					blockUsed += skip;
					if (result.valid) {
						validCount++;
						records.add(item);
					}
					// After each perBlock items, position jumps to the next block boundary by the
					// bytes left unused. A decode failure clears all history state and returns
					// false.
					if (n % perBlock == perBlock - 1) {
						position += blockSize - blockUsed;
						blockUsed = 0;
					}
					n++;
				}
			} else {
				validCount = 0;
			}
			// The step is perBlock scaled by the share of valid items. Example: 8 items, 4 per
			// block, 6 valid gives 4*6/8 = 3.
			int blockCount = (recordCount > 0) ? perBlock * validCount / recordCount : 0;
			HistoryReply reply = new HistoryReply(15);
			reply.serviceId = service;
			reply.symbolId = symbol;
			reply.step = blockCount;
			int rows = (blockCount > 0) ? validCount / blockCount : 0;
			reply.records = records;
			reply.period = period;
			FeedSession session = FeedManager.getInstance().getSession(reply.serviceId);
			if (session != null) {
				PacketQueue.getInstance().push(reply);
				if (session.onHistory(reply)) {
					sink.onPacket(reply);
				}
			}
			// State is cleared after the final part whether or not a session took the reply.
			historyFlags = -1;
			historyOffset = 0;
			historyExpected = 0;
			this.historyBuffer = null;
		}
		return true;
	}

	/**
	 * Byte 4 gives the name length used to skip the name. The byte after the name's terminator
	 * qualifies the suffix. Names with the "RK_" prefix get a suffix: ";5" for service 15, ";6"
	 * for 21 and 31, and for service 16 values 1 to 4 give the same digit while 5 gives ";7".
	 */
	private boolean processRkSymbols(byte[] data, int msgLength) {
		byte service = data[1];
		int nameLength = data[4] & 0xFF;

		SymbolListResult reply = new SymbolListResult(49);
		reply.listMode = 0x1;

		int index = 5;
		String name = reply.listName = readBig5String(data, msgLength, index);

		index += nameLength + 1;
		byte value = data[index++];

		if (true == name.startsWith("RK_")) {
			if (15 == service) {
				reply.listName += ";5";
			} else if (21 == service || 31 == service) {
				reply.listName += ";6";
			} else if (16 == service && value == 1) {
				reply.listName += ";1";
			} else if (16 == service && value == 2) {
				reply.listName += ";2";
			} else if (16 == service && value == 3) {
				reply.listName += ";3";
			} else if (16 == service && value == 4) {
				reply.listName += ";4";
			} else if (16 == service && value == 5) {
				reply.listName += ";7";
			}
		}

		// One byte is skipped, then the count is a single byte, then five more bytes are skipped.
		index++;
		int count = data[index] & 0xFF;
		index += 2;
		index += 3;

		if (count > 0) {
			ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();

			// At most 200 symbols are read. Each id is followed by its terminator and one extra
			// byte, hence length + 2.
			count = (count < 200) ? count : 200;

			for (int i = 0; i < count; i++) {
				SymbolObj symbol = new SymbolObj();
				symbol.setServiceId(service);
				symbol.setSymbolId(readBig5String(data, msgLength, index));
				int length = findStringLength(data, index);
				index += length + 2;

				symbols.add(symbol);
			}
			reply.symbols = symbols;
		}
		// With a count of 0 the symbol list is left as constructed, and the empty result is still
		// finished, queued and sent.
		reply.finish();

		PacketQueue.getInstance().push(reply);
		sink.onPacket(reply);
		return true;
	}

	/**
	 * The list name is at byte 5, followed by a 16-bit little-endian count. At most 200 ids are
	 * read, and any further entries are left unread.
	 */
	private boolean processSymbolList(byte[] data, int msgLength) {
		byte type = data[1];
		SymbolListResult reply = new SymbolListResult(19);
		reply.listMode = 0x1;

		int index = 5;
		reply.listName = readBig5String(data, msgLength, index);

		index += findStringLength(data, index) + 1;
		int count = data[index] & 0xFF | (data[index + 1] & 0xFF) << 8;
		index += 2;

		if (count > 0) {
			ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();

			count = (count < 200) ? count : 200;

			for (int i = 0; i < count; i++) {
				SymbolObj symbol = new SymbolObj();
				symbol.setServiceId(type);
				symbol.setSymbolId(readBig5String(data, msgLength, index));
				int length = findStringLength(data, index);
				index += length + 1;

				symbols.add(symbol);
			}
			reply.symbols = symbols;
		}
		reply.finish();

		PacketQueue.getInstance().push(reply);
		sink.onPacket(reply);

		return true;
	}

	/**
	 * Reads bytes from position up to the first zero or to length, whichever comes first, and
	 * decodes them as BIG5. A position at or after length gives "". An unsupported charset is
	 * logged and also gives "".
	 */
	private String readBig5String(byte[] data, int length, int position) {
		int size = 0;
		for (int i = position; i < length; i++) {
			if (data[i] == 0) {
				break;
			}
			size++;
		}
		try {
			return new String(data, position, size, "BIG5");
		} catch (UnsupportedEncodingException e) {
			Logger.error("RDLog:", e);
			return "";
		}
	}

	/**
	 * Decodes exactly max bytes, zeros included, but only when position + max is strictly below
	 * length; otherwise it returns "".
	 */
	private String readBig5Fixed(byte[] data, int length, int position, int max) {
		String s = "";
		if (position + max < length) {
			try {
				s = new String(data, position, max, "BIG5");
			} catch (UnsupportedEncodingException e) {
				Logger.error("RDLog", e);
			}
		}
		return s;
	}

	/**
	 * Counts bytes up to the first zero, scanning to the end of the array rather than to the
	 * message length. Callers add 1 to step over the terminator.
	 */
	private int findStringLength(byte[] data, int offset) {
		int length = 0;
		int total = data.length;
		for (int i = offset; i < total; ++i) {
			if (data[i] == 0) {
				break;
			}
			length++;
		}
		return length;
	}

	/**
	 * Writes the unsigned byte in binary, left-padded with zeros to nnn characters. For nnn 8 the
	 * result is always exactly 8 characters, with charAt(0) as bit 7 and charAt(7) as bit 0.
	 * Example: 0x05 gives "00000101".
	 */
	private String toBinaryPadded(int nnn, byte packetType) {
		String myBinNum = Integer.toBinaryString(packetType & 0xFF);
		int len = nnn - myBinNum.length();
		for (int i = 0; i < len; i++) {
			myBinNum = "0" + myBinNum;
		}
		return myBinNum;
	}

}
