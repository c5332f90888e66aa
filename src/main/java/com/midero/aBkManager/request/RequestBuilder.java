/*
 * Encodes client requests into byte packets and passes each to PacketSender.send along with a
 * target byte and an optional symbol id. Every public method follows the same order: reset the
 * shared static buffer, write a header, write the payload, copy the bytes into lastPacket, then
 * send. Most payloads begin with 0x01 and a 16-character session id written by writeFixedString,
 * and many then add a symbol id ended by a zero byte. Because every method writes into the same
 * buffer, calls must not overlap. The private helpers parse version strings, pad numbers and split
 * a ";n" suffix off a command symbol.
 */
package com.midero.aBkManager.request;

import app.net.client.PacketSender;
import app.netclient.ByteUtil;
import util.log.Logger;
import com.midero.aBkManager.CacheManager;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolItem;
import com.midero.aBkManager.symbol.SymbolRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds the binary request packets and hands them to the packet sender.
 * All requests share one buffer, and the last built packet is kept.
 */
public class RequestBuilder {
	/**
	 * Every send method clears this buffer before writing to it, so no bytes carry over from one
	 * request to the next.
	 */
	private static ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	/**
	 * Replaced only after a packet has been built. When sendSymbolList returns early, this still
	 * holds the previous packet.
	 */
	private static byte[] lastPacket = null;

	/**
	 * Writes a four-byte header, the client type as a short, the zero-terminated id, a 0x02 byte,
	 * the zero-terminated password and a trailing zero short.
	 */
	public static void sendLogin(AuthInfo info,String id,String password) {
		buffer.reset();

		buffer.write((byte) 0xEB);
		buffer.write((byte) 0xE0);
		buffer.write((byte) 0x0C);
		buffer.write((byte) 0x00);
		ByteUtil.writeShort(buffer,info.clientType);
		ByteUtil.writeString(buffer,id);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x02);
		ByteUtil.writeString(buffer,password);
		buffer.write((byte) 0x00);
		ByteUtil.writeShort(buffer,0x0000);

		lastPacket = buffer.toByteArray();
		PacketSender.send((byte) 0xE0, "",lastPacket, lastPacket.length, true, false);
	}

	/**
	 * The payload is the product id and company id as shorts, followed by the version number from
	 * parseVersion written as a long. A version that cannot be parsed is sent as 0.
	 */
	public static void sendProductInfo(ConfigMessage request) {
		Logger.debug("RDTest", String.format("shProductID=%04X / shCompanyID=%04X / sApVersion=%s", request.productId, request.companyId, request.apVersion));
		buffer.reset();

		buffer.write((byte) 0xB3);
		buffer.write((byte) 0x39);
		buffer.write((byte) 0x01);
		buffer.write((byte) 0x11);
		ByteUtil.writeShort(buffer, request.productId);
		ByteUtil.writeShort(buffer, request.companyId);
		ByteUtil.writeLong(buffer, parseVersion(request.apVersion));

		lastPacket = buffer.toByteArray();
		// Unlike most requests, this one and sendPing pass false as the first flag to
		// PacketSender.send.
		PacketSender.send((byte) 0x39, "",lastPacket, lastPacket.length, false, false);
	}

	/**
	 * The payload is a single zero byte sent to target 0xA0, with no session id or symbol.
	 */
	public static void sendPing() {
		buffer.reset();
		buffer.write((byte) 0);

		lastPacket = buffer.toByteArray();
		PacketSender.send((byte) 0xA0, "",lastPacket, lastPacket.length, false, false);
	}

	/**
	 * Sends nothing when items is null. Each item is written as an id short, a type byte, the
	 * zero-terminated name, the value, and a flag byte.
	 */
	public static void sendSymbolList(SymbolRequest request,String sessionId) {
		if(null == request.items) return;
		buffer.reset();

		buffer.write((byte) 0xF4);
		buffer.write((byte) 0xEE);
		buffer.write((byte) 0x02);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer,sessionId,16);
		ByteUtil.writeLong(buffer,request.version);
		// Both the count and the loop index are bytes, so the list is expected to hold no more
		// than 127 items.
		byte count = (byte) request.items.size();
		buffer.write(count);
		for(byte i=0;i<count;i++) {
			SymbolItem symbol = request.items.get(i);
			ByteUtil.writeShort(buffer,symbol.id);
			buffer.write(symbol.type);
			ByteUtil.writeString(buffer, symbol.name);
			buffer.write((byte) 0x00);
			ByteUtil.writeNumber(buffer, symbol.value);
			buffer.write(symbol.flag);
		}

		lastPacket = buffer.toByteArray();
		PacketSender.send((byte) 0x10, "",lastPacket, lastPacket.length, true, false);
	}

	// Converts a version such as "1.03.00R1021" into the number 103001021.
	private static long parseVersion(String sApVersion) {
		Logger.debug("RDTest", "sApVersion=" + sApVersion);

		long lRet = 0;
		if(null==sApVersion||sApVersion.isEmpty()) {
			Logger.error("RDLOG", "sApVersion NULL");
			return lRet;
		}
		sApVersion = sApVersion.replace("T","").trim().toUpperCase();
		String[] saVer = sApVersion.split("\\.|R");

		Logger.debug("RDTest", "saVer.length=" + saVer.length);
		// The string must split into exactly four parts on '.' or 'R'. Any other shape returns 0
		// without throwing.
		if(null==saVer || 4 != saVer.length) {
			Logger.error("RDLOG", "saVer FAIL");
			return lRet;
		}
		Logger.debug("RDTest", "sAP=" + saVer[0] +"."+ saVer[1] +"."+ saVer[2] +"R"+ saVer[3]);

		String sAP = String.format("%s%s%s%s", saVer[0], padLeft(2, saVer[1]), padLeft(2, saVer[2]), padLeft(3, saVer[3]));
		Logger.info("RDLog", sAP +"");
		// Integer.parseInt throws on a number above the int range or on non-digits. The error is
		// logged and lRet stays 0.
		try {
			lRet = Integer.parseInt(sAP);
		}catch (NumberFormatException e) {
			Logger.error("RDLOG", "e="+ e.toString());
		}

		Logger.debug("RDTest", String.format("lRet=%X", lRet));
		return lRet;
	}

	/**
	 * Right-justifies s to the given width and turns the padding spaces into zeros, so padLeft(3,
	 * "7") gives "007". Longer strings pass through unchanged, and any space inside s also becomes
	 * '0'.
	 */
	private static String padLeft(int length, String s) {
		return String.format("%1$"+length+"s", s).replace(' ', '0');
	}

	/**
	 * Uses the same first two header bytes as sendLogin but a different third byte. Fields are
	 * userID, 0x02, firstName, a fixed "0000" string and lastName, each ended by a zero byte, then
	 * one more zero byte and a zero short.
	 */
	public static void sendRegistration(String userID, String firstName, String lastName) {
		buffer.reset();
		buffer.write((byte) 0xEB);
		buffer.write((byte) 0xE0);
		buffer.write((byte) 0x0B);
		buffer.write((byte) 0x00);

		ByteUtil.writeString(buffer,userID);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x02);
		ByteUtil.writeString(buffer,firstName);
		buffer.write((byte) 0x00);
		ByteUtil.writeString(buffer,"0000");
		buffer.write((byte) 0x00);
		ByteUtil.writeString(buffer,lastName);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		ByteUtil.writeShort(buffer,0x0000);

		lastPacket = buffer.toByteArray();
		PacketSender.send((byte) 0xE0, "",lastPacket, lastPacket.length, true, false);
	}

	/**
	 * After the session id and symbol, writes the position, a type code taken from
	 * aBkDefine.typeCodes, a 0x0010 short, 0x52, the long 500, and eight zero bytes.
	 */
	public static void sendConfig(ConfigInfo info,String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xF1);
		buffer.write(info.serviceId);
		buffer.write((byte) 0x08);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeString(buffer,info.symbolId);
		buffer.write((byte) 0x00);

		ByteUtil.writeLong(buffer,info.position);
		// info.dataType is used as an index into typeCodes, so it must lie within that table's
		// range.
		buffer.write((byte) (aBkDefine.typeCodes[info.dataType] & 0xFF));
		ByteUtil.writeShort(buffer,0x0010);
		buffer.write((byte) 0x52);
		ByteUtil.writeLong(buffer,500);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);

		lastPacket = buffer.toByteArray();
		PacketSender.send(info.serviceId, info.symbolId,lastPacket, lastPacket.length, true, false);
	}

	/**
	 * Its header shares its first byte with sendDateSetting but uses sub code 0x01. The body is
	 * only the session id and the zero-terminated symbol.
	 */
	public static void sendStatusQuery(PushPacket request,String sessionId) {
		buffer.reset();
		buffer.write((byte) 0xE3);
		buffer.write((byte) request.serviceId);
		buffer.write((byte) 0x01);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeString(buffer,request.symbolId);
		buffer.write((byte) 0x00);

		lastPacket = buffer.toByteArray();
		PacketSender.send(request.serviceId, request.symbolId,lastPacket, lastPacket.length, true, false);
	}

	public static void sendDateSetting(DateInfo info,String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xE3);
		buffer.write(info.serviceId);
		buffer.write((byte) 0x05);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeString(buffer,info.symbolId);
		buffer.write((byte) 0x00);

		// date is given as yyyyMMdd
		int year = info.date / 10000;
		int month = info.date / 100 % 100;
		int day = info.date % 100;

		// The year is split into a high byte and a low byte. 20240315 gives year 2024, written as
		// 7 then 232, followed by month 3 and day 15.
		buffer.write((byte) (year / 256));
		buffer.write((byte) (year % 256));
		buffer.write(month);
		buffer.write(day);

		lastPacket = buffer.toByteArray();
		PacketSender.send(info.serviceId, info.symbolId,lastPacket, lastPacket.length, true, false);
	}

	/**
	 * Same body as sendStatusQuery, but the header starts with 0xE1 and uses sub code 0x22.
	 */
	public static void sendQuery(BaseMessage request,String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xE1);
		buffer.write((byte) request.serviceId);
		buffer.write((byte) 0x22);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeString(buffer,request.symbolId);
		buffer.write((byte) 0x00);

		lastPacket = buffer.toByteArray();
		PacketSender.send(request.serviceId, request.symbolId,lastPacket, lastPacket.length, true, false);
	}

	/**
	 * The header's fourth byte here is 0x01 rather than 0x00. Then come the mode and option bytes,
	 * a one-byte name count and each name ended by a zero byte.
	 */
	public static void sendNameList(NamesRequest request,String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xCA);
		buffer.write(request.serviceId);
		buffer.write((byte) 0x47);
		buffer.write((byte) 0x01);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		buffer.write((byte) request.mode);
		buffer.write((byte) request.option);

		buffer.write((byte) request.names.length);
		for(int i=0;i<request.names.length;i++) {
			ByteUtil.writeString(buffer,request.names[i]);
			buffer.write((byte) 0x00);
		}

		lastPacket = buffer.toByteArray();
		PacketSender.send(request.serviceId, "",lastPacket, lastPacket.length, true, false);
	}

	/**
	 * The entry count is written as two bytes. For 300 entries, that is 1 then 44.
	 */
	public static void sendDateList(DateListRequest request,String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xCA);
		buffer.write(request.serviceId);
		buffer.write((byte) 0x45);
		buffer.write((byte) 0x01);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		buffer.write((byte) (request.entries.size() / 256));
		buffer.write((byte) (request.entries.size() % 256));

		// Each entry takes eight bytes: year high and low, month, day, 0x00, 0x01, then count high
		// and low.
		for(int i=0;i<request.entries.size();i++){
			buffer.write((byte) (request.entries.get(i).date.year / 256));
			buffer.write((byte) (request.entries.get(i).date.year % 256));
			// The stored month is written plus one, so a month field of 0 goes out as 1.
			buffer.write(request.entries.get(i).date.month + 1);
			buffer.write(request.entries.get(i).date.monthDay);
			buffer.write((byte) 0x00);
			buffer.write((byte) 0x01);
			buffer.write((byte) (request.entries.get(i).count / 256));
			buffer.write((byte) (request.entries.get(i).count % 256));
		}

		lastPacket = buffer.toByteArray();
		PacketSender.send(request.serviceId, "",lastPacket, lastPacket.length, true, false);
	}

	/**
	 * The size short is 16 per field: three fields give 48. It is followed by 0x52 and the fixed
	 * block written in the switch.
	 */
	public static void sendTradeOrder(OrderInfo info,String sessionId) {
		buffer.reset();
		buffer.write((byte) 0xF1);
		buffer.write(info.serviceId);
		buffer.write((byte) 0x17);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeString(buffer,info.symbolId);
		buffer.write((byte) 0x00);

		buffer.write((byte) (aBkDefine.typeCodes[info.dataType] & 0xFF));

		int size = 16*info.fields.size();
		ByteUtil.writeShort(buffer,size);
		buffer.write((byte) 0x52);
		// The only branch is default, so every dataType writes the long 500 followed by fifteen
		// zero bytes.
		switch (info.dataType){
			default:
				ByteUtil.writeLong(buffer,500);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				buffer.write((byte) 0x00);
				break;
		}

		// After the fixed block come the raw dataType, a one-byte field count, and each field
		// value as a short.
		buffer.write((byte) info.dataType);
		buffer.write((byte) info.fields.size());

		for(int i=0;i<info.fields.size();i++) {
			int offSet = info.fields.get(i);
			ByteUtil.writeShort(buffer,offSet);
		}

		lastPacket = buffer.toByteArray();
		PacketSender.send(info.serviceId, info.symbolId,lastPacket, lastPacket.length, true, false);
	}

	/**
	 * Unlike the other requests, the header is three bytes with no zero, and the session id goes
	 * through writeString with no fixed width and no terminator.
	 */
	public static void sendCloseRequest(BaseMessage request,String sessionId) {
		buffer.reset();
		buffer.write((byte) 0xF3);
		buffer.write(request.serviceId);
		buffer.write((byte) 0x03);
		ByteUtil.writeString(buffer, sessionId);

		lastPacket = buffer.toByteArray();
		PacketSender.send(request.serviceId, "",lastPacket, lastPacket.length, true, false);
	}

	/**
	 * After the session id come a 0x01 byte and the zero-terminated symbol. The date is split as
	 * in sendDateSetting.
	 */
	public static void sendPriceRequest(PriceQuery request,String sessionId) {
		buffer.reset();
		buffer.write((byte) 0xF2);
		buffer.write(request.serviceId);
		buffer.write((byte) 0x0E);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		buffer.write((byte) 0x01);
		ByteUtil.writeString(buffer, request.symbolId);
		buffer.write((byte) 0x00);

		int year = request.date / 10000;
		int month = request.date / 100 % 100;
		int day = request.date % 100;

		buffer.write((byte) (year / 256));
		buffer.write((byte) (year % 256));
		buffer.write((byte) month);
		buffer.write((byte) day);
		// Three constant 0x63 bytes sit between the date and the value count.
		buffer.write((byte) 0x63);
		buffer.write((byte) 0x63);
		buffer.write((byte) 0x63);
		buffer.write((byte) request.values.size());

		// Each value takes two bytes, high then low. A value of 300 becomes 1 then 44.
		for(int i=0; i<request.values.size(); i++) {
			buffer.write((byte) (request.values.get(i) / 256));
			buffer.write((byte) (request.values.get(i) % 256));
		}

		lastPacket = buffer.toByteArray();
		PacketSender.send(request.serviceId, request.symbolId,lastPacket, lastPacket.length, true, false);
	}

	/**
	 * Same body as sendQuery, but the header starts with 0xE2 and uses sub code 0x05.
	 */
	public static void sendServiceQuery(ServiceInfo info,String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xE2);
		buffer.write(info.serviceId);
		buffer.write((byte) 0x05);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeString(buffer,info.symbolId);
		buffer.write((byte) 0x00);

		lastPacket = buffer.toByteArray();
		PacketSender.send(info.serviceId, info.symbolId,lastPacket, lastPacket.length, true, false);
	}

	/**
	 * Differs from sendServiceQuery only in sub code 0x01 and the trace log of the service id and
	 * symbol.
	 */
	public static void sendMemoryRequest(PushPacket request, String sessionId) {
		Logger.trace("RDTest", "[ResquestHandler][RequestMemory E2_01]" +
				String.format(Locale.TAIWAN, "[%02X/%s]", request.serviceId, request.symbolId));

		buffer.reset();
		buffer.write((byte) 0xE2);
		buffer.write(request.serviceId);
		buffer.write((byte) 0x01);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeString(buffer,request.symbolId);
		buffer.write((byte) 0x00);

		lastPacket = buffer.toByteArray();
		PacketSender.send(request.serviceId, request.symbolId,lastPacket, lastPacket.length, true, false);
	}

	public static void sendValidityCheck(ValidityInfo info, String sessionId) {
		buffer.reset();
		buffer.write((byte) 0xF1);
		buffer.write(info.serviceId);
		buffer.write((byte) 0x0E);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeString(buffer,info.symbolId);
		buffer.write((byte) 0x00);

		// The year is stored in one byte as an offset from 1900. 20240315 gives 124, 3 and 15,
		// followed by three zero bytes.
		int year = info.date / 10000 - 1900;
		int month = info.date / 100 % 100;
		int day = info.date % 100;

		buffer.write((byte) year);
		buffer.write((byte) month);
		buffer.write((byte) day);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);

		// The last byte is 0x00 when CacheManager already holds an entry for this service and
		// cacheKey, and 0x01 otherwise.
		CacheManager cache = CacheManager.getInstance();
		if(cache.contains(info.serviceId,info.cacheKey))
			buffer.write((byte) 0x00);
		else
			buffer.write((byte) 0x01);

		lastPacket = buffer.toByteArray();
		PacketSender.send(info.serviceId, info.symbolId,lastPacket, lastPacket.length, true, false);
	}

	/**
	 * Writes the literal "MULTI" instead of a symbol, followed by seven zero bytes. The first of
	 * these ends the string. info.symbolId is still passed to PacketSender.send.
	 */
	public static void sendMultiRequest(ServiceInfo info, String sessionId) {
		buffer.reset();
		buffer.write((byte) 0xE2);
		buffer.write(info.serviceId);
		buffer.write((byte) 0x16);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeString(buffer,"MULTI");
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);

		lastPacket = buffer.toByteArray();
		PacketSender.send(info.serviceId, info.symbolId,lastPacket, lastPacket.length, true, false);
	}

	/**
	 * Shares the 0xF4 0xEE lead with sendSymbolList but uses sub code 0x01. It carries only the
	 * session id and the version, and is sent to target 0x10.
	 */
	public static void sendFieldRequest(FieldRequest request, String sessionId) {
		buffer.reset();
		buffer.write((byte) 0xF4);
		buffer.write((byte) 0xEE);
		buffer.write((byte) 0x01);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeLong(buffer,request.version);

		lastPacket = buffer.toByteArray();
		PacketSender.send((byte) 0x10, "",lastPacket, lastPacket.length, true, false);
	}

	public static void sendOptionList(OptionInfo info, String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xE4);
		buffer.write((byte) 0x10);
		buffer.write((byte) 0x03);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		buffer.write((byte) info.mode);

		// Any mode other than 0xFF sends option, a zero byte, requestId, the filter, then every
		// key paired with keyIds[i]. keyIds must be at least as long as keys.
		if(info.mode != 0xFF) {
			buffer.write((byte) info.option);
			buffer.write((byte) 0x00);
			ByteUtil.writeInt(buffer, info.requestId);
			// A null or empty filter is skipped, but the zero terminator after it is still
			// written.
			if(null != info.filter && info.filter.length()>0)
				ByteUtil.writeString(buffer, info.filter);
			buffer.write((byte) 0x00);

			ByteUtil.writeInt(buffer, info.keys.length);
			for(int i=0; i<info.keys.length; i++) {
				ByteUtil.writeInt(buffer, info.keyIds[i]);
				ByteUtil.writeString(buffer, info.keys[i]);
				buffer.write((byte) 0x00);
			}
		}
		else {
			// In the 0xFF mode only requestId and keys[0] are sent, so keys must not be empty.
			ByteUtil.writeInt(buffer, info.requestId);
			ByteUtil.writeString(buffer, info.keys[0]);
			buffer.write((byte) 0x00);
		}

		buffer.write((byte) 0x00);
		// The request id in decimal becomes the second argument to send. A requestId of 42 gives
		// "42".
		String packetId = info.requestId+"";

		lastPacket = buffer.toByteArray();
		PacketSender.send((byte) 0x10, packetId,lastPacket, lastPacket.length, true, false);
	}

	/**
	 * The header is three bytes, with no trailing zero.
	 */
	public static void sendListRequest(MatrixInfo info, String sessionId) {
		buffer.reset();
		buffer.write((byte) 0xF3);
		buffer.write((byte) 0x10);
		buffer.write((byte) 0x05);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		buffer.write((byte) 0x01);
		ByteUtil.writeString(buffer, info.symbolId);
		buffer.write((byte) 0x00);

		buffer.write((byte) info.columns.length);
		for(int i=0; i<info.columns.length; i++) {
			byte col = (byte) (info.columns[i] & 0xFF);
			buffer.write(col);

			// Column 0x10 is followed by 2, a one-byte item count and the zero-terminated items.
			// The primary list is used for listType 0 and the secondary list for listType 1. Any
			// other column, or any other listType, gets a single 0x00.
			if(info.listType==0 && 0x10 == col) {
				ArrayList<String> list = info.getPrimaryList();
				buffer.write((byte) 2);
				buffer.write((byte) list.size());
				for(String strItem: list) {
					ByteUtil.writeString(buffer, strItem);
					buffer.write((byte) 0x00);
				}
			}
			else if(1 == info.listType && 0x10 == col) {
				ArrayList<String> list = info.getSecondaryList();
				buffer.write((byte) 2);
				buffer.write((byte) list.size());
				for(String strItem: list) {
					ByteUtil.writeString(buffer, strItem);
					buffer.write((byte) 0x00);
				}
			}
			else {
				buffer.write((byte) 0x00);
			}
		}


		lastPacket = buffer.toByteArray();
		PacketSender.send((byte) 0x10, "",lastPacket, lastPacket.length, true, false);
	}

	public static void sendMarketRequest(MarketInfo info, String sessionId) {
		buffer.reset();
		buffer.write((byte) 0xF3);
		buffer.write((byte) 0x10);
		buffer.write((byte) 0x06);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		buffer.write((byte) info.marketType);
		ByteUtil.writeString(buffer, info.symbolId);
		buffer.write((byte) 0x00);

		buffer.write((byte) info.columns.length);
		for(int i=0; i<info.columns.length; i++) {
			byte col = (byte) (info.columns[i] & 0xFF);
			buffer.write(col);

			// Column 1 gets the bytes 3, 1 and the string "0" before the zero byte that ends every
			// column entry.
			if(1 == col) {
				buffer.write((byte) 3);
				buffer.write((byte) 1);
				ByteUtil.writeString(buffer, "0");
			}
			buffer.write((byte) 0x00);
		}

		buffer.write((byte) info.codes.size());
		for(int i=0; i<info.codes.size(); i++) {
			// Each code is preceded by its character count from String.length() and followed by a
			// zero byte.
			buffer.write((byte) info.codes.get(i).length());
			ByteUtil.writeString(buffer, info.codes.get(i));
			buffer.write((byte) 0x00);
		}

		lastPacket = buffer.toByteArray();
		PacketSender.send((byte) 0x10, "",lastPacket, lastPacket.length, true, false);
	}

	/**
	 * The header's fourth byte is 0x01, and the 0x01 that other methods write after the header
	 * comes before the session id here as well.
	 */
	public static void sendDateRangeRequest(DateRangeInfo info, String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xCA);
		buffer.write(info.serviceId);
		buffer.write((byte) 0x5A);
		buffer.write((byte) 0x01);
		buffer.write((byte) 0x01);

		ByteUtil.writeFixedString(buffer, sessionId, 16);

		buffer.write((byte) 0x01);
		// The range count and the start year each take a high and a low byte. The month goes out
		// plus one, as in sendDateList.
		buffer.write((byte) (info.range.count / 256));
		buffer.write((byte) (info.range.count % 256));
		buffer.write((byte) (info.range.startDate.year / 256));
		buffer.write((byte) (info.range.startDate.year % 256));
		buffer.write((byte) (info.range.startDate.month + 1));
		buffer.write((byte) info.range.startDate.monthDay);

		lastPacket = buffer.toByteArray();
		PacketSender.send(info.serviceId, "",lastPacket, lastPacket.length, true, false);
	}

	/**
	 * The header is three bytes, and no 0x01 comes before the session id.
	 */
	public static void sendIdList(CommandInfo info, String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xF3);
		buffer.write(info.serviceId);
		buffer.write((byte) 0x02);

		ByteUtil.writeFixedString(buffer,sessionId,16);
		ByteUtil.writeString(buffer,info.symbolId);
		buffer.write((byte) 0x00);

		ArrayList<Integer> idList = info.getSymbolIds();
		// A null id list is sent as a count of zero. Otherwise each id follows as a short after a
		// one-byte count.
		if(null == idList) {
			buffer.write((byte) 0x00);
		}
		else {
			buffer.write((byte) idList.size());
			for(int i=0; i<idList.size(); i++) {
				int nSymbolID = idList.get(i);
				ByteUtil.writeShort(buffer, nSymbolID);
			}
		}

		lastPacket = buffer.toByteArray();
		PacketSender.send(info.serviceId, "",lastPacket, lastPacket.length, true, false);
	}
	/**
	 * Always sent to target 0x10 with an empty symbol, whatever request.serviceId holds.
	 */
	public static void sendCodeRequest(BaseMessage request, String sessionId) {
		buffer.reset();
		buffer.write((byte) 0xF1);
		buffer.write((byte) 0x10);
		buffer.write((byte) 0x0F);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeString(buffer,request.symbolId);
		buffer.write((byte) 0x00);

		lastPacket = buffer.toByteArray();
		PacketSender.send((byte) 0x10, "",lastPacket, lastPacket.length, true, false);
	}

	public static void sendCommandRequest(CommandInfo info, String sessionId) {
		buffer.reset();
		// Must run before anything is written. It can change info.symbolId, info.columns and
		// info.serviceId, and all three are read below.
		parseCodeSuffix(info);

		buffer.write((byte) 0xF1);
		buffer.write(info.serviceId);
		buffer.write((byte) 0x15);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer,sessionId,16);
		ByteUtil.writeEncodedString(buffer,info.symbolId);
		buffer.write((byte) 0x00);

		// Only the single column chosen by parseCodeSuffix is written.
		buffer.write(info.columns[0]);

		// A positive request count is written as is. Otherwise the default is 0x1E when the
		// service is 0x10 and 0x14 for any other service.
		int id = info.getRequestCount();
		if(id > 0)
			ByteUtil.writeInt(buffer, id);
		else {
			if(0x10 == info.serviceId)
				ByteUtil.writeInt(buffer, 0x1E);
			else
				ByteUtil.writeInt(buffer, 0x14);
		}
		lastPacket = buffer.toByteArray();
		PacketSender.send(info.serviceId, "",lastPacket, lastPacket.length, true, false);
	}

	// Strips an optional ";n" suffix from the symbol id and selects the column for it.
	private static CommandInfo parseCodeSuffix(CommandInfo info) {
		int suffix = -1;
		String s = info.symbolId;
		int delimiterPos = s.indexOf(";");
		int maxCnt = s.length();
		// Only the first ';' splits the id. "ABC;3" leaves "ABC" and suffix 3. "ABC" with no ';'
		// gets suffix 1. Text after ';' that is not a number, such as "ABC;" or "A;1;2", logs the
		// error and gets suffix 1.
		if(delimiterPos<maxCnt && -1!=delimiterPos) {
			String sSuffix = s.substring(delimiterPos+1, s.length());
			info.symbolId = s.substring(0, delimiterPos);
			try {
				suffix = Integer.parseInt(sSuffix);
			}catch (Exception e) {
				suffix = 1;
				Logger.exception("RDLog:", e);
			}
		}
		else if(-1==delimiterPos) {
			suffix = 1;
		}

		// Suffixes 1, 5 and 6 all select column 0x01. Values 2, 3 and 4 map to the same number,
		// and 7 maps to 0x05.
		switch (suffix) {
			case 1:
				info.columns = new byte[1];
				info.columns[0] = (byte) 0x01;
				break;
			case 2:
				info.columns = new byte[1];
				info.columns[0] = (byte) 0x02;
				break;
			case 3:
				info.columns = new byte[1];
				info.columns[0] = (byte) 0x03;
				break;
			case 4:
				info.columns = new byte[1];
				info.columns[0] = (byte) 0x04;
				break;
			case 5:
				info.columns = new byte[1];
				info.columns[0] = (byte) 0x01;
				break;
			case 6:
				info.columns = new byte[1];
				info.columns[0] = (byte) 0x01;
				break;
			case 7:
				info.columns = new byte[1];
				info.columns[0] = (byte) 0x05;
				break;

			// Any other suffix, for example 9 or 0, also forces the service id to 0x10 and selects
			// column 0x01.
			default:
				info.serviceId = 0x10;
				info.columns = new byte[1];
				info.columns[0] = (byte) 0x01;
				break;
		}

		return info;
	}

	/**
	 * After the header come two 0x01 bytes, the session id, "MULTI" with its terminator, three
	 * zero bytes, the mode, 0x01 and a constant 0x07e4 short.
	 */
	public static void sendSymbolRequest(SymbolQuery request, String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xE2);
		buffer.write(request.serviceId);
		buffer.write((byte) 0x0B);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x01);
		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeString(buffer, "MULTI");
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) 0x00);
		buffer.write((byte) request.mode);
		buffer.write((byte) 0x01);
		ByteUtil.writeShort(buffer, 0x07e4);
		// The symbol count is a short, followed by each symbol id ended by a zero byte.
		ByteUtil.writeShort(buffer, request.symbols.size());

		for(int i=0; i<request.symbols.size(); i++) {
			SymbolObj symbolObj = request.symbols.get(i);
			ByteUtil.writeString(buffer, symbolObj.getSymbolId());
			buffer.write((byte) 0x00);
		}

		lastPacket = buffer.toByteArray();
		PacketSender.send(request.serviceId, request.symbolId,lastPacket, lastPacket.length, true, false);
	}

	/**
	 * Uses the same three-byte header as sendByteList, with the session id and zero-terminated
	 * symbol and no column list.
	 */
	public static void sendBasicRequest(BaseMessage request, String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xF3);
		buffer.write((byte) 0x10);
		buffer.write((byte) 0x01);

		ByteUtil.writeFixedString(buffer,sessionId,16);
		ByteUtil.writeString(buffer,request.symbolId);
		buffer.write((byte) 0x00);

		lastPacket = buffer.toByteArray();
		PacketSender.send(request.serviceId, "",lastPacket, lastPacket.length, true, false);
	}

	public static void sendByteList(BaseMessage request,byte[] bytes,String sessionId) {
		buffer.reset();

		buffer.write((byte) 0xF3);
		buffer.write((byte) 0x10);
		buffer.write((byte) 0x01);

		ByteUtil.writeFixedString(buffer,sessionId,16);
		ByteUtil.writeString(buffer,request.symbolId);
		buffer.write((byte) 0x00);

		// Each entry is the byte followed by 0x01. A byte of 1 also gets 3, 1 and the string "1".
		// Every entry ends with 0x00. The count is one byte.
		buffer.write((byte) bytes.length);
		for(int i=0; i<bytes.length; i++) {
			byte col = (byte) (bytes[i] & 0xFF);
			buffer.write(col);
			buffer.write((byte) 0x01);

			if(1 == col) {
				buffer.write((byte) 3);
				buffer.write((byte) 1);
				ByteUtil.writeString(buffer, "1");
			}
			buffer.write((byte) 0x00);
		}

		lastPacket = buffer.toByteArray();
		PacketSender.send((byte) 0x10, "",lastPacket, lastPacket.length, true, false);
	}

	/**
	 * Like sendCommandRequest, writes the symbol with writeEncodedString instead of writeString.
	 */
	public static void sendDateRequest(BaseMessage request, String sessionId) {
		buffer.reset();
		buffer.write((byte) 0xF1);
		buffer.write(request.serviceId);
		buffer.write((byte) 0x16);
		buffer.write((byte) 0x00);

		buffer.write((byte) 0x01);
		ByteUtil.writeFixedString(buffer, sessionId, 16);
		ByteUtil.writeEncodedString(buffer,request.symbolId);
		buffer.write((byte) 0x00);

		lastPacket = buffer.toByteArray();
		PacketSender.send(request.serviceId, request.symbolId,lastPacket, lastPacket.length, true, false);
	}
}
