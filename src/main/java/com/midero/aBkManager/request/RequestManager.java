/*
 * A single shared sender, built once by init and cleared by release, checks the connected flag,
 * fills each request's routing fields, then dispatches on eventId to a RequestBuilder call,
 * casting to the subclass that event expects; a message of another subclass fails that cast with a
 * ClassCastException.
 */
package com.midero.aBkManager.request;

import util.log.Logger;

/**
 * Turns request messages into packets through RequestBuilder, by message type. Nothing is sent
 * while the link is down; send then returns false.
 */
public class RequestManager {
    /**
     * Null until init and again after release; getInstance returns null then.
     */
    private static RequestManager instance = null;
    private final String userId;
    private final String productId;
    private final String version;
    private boolean connected = false;

    private RequestManager(String userId, String productId, String version) {
        this.userId = userId;
        this.productId = productId;
        this.version = version;
    }

    /**
     * Only the first call after a release builds the instance; later calls keep the old user,
     * product and version.
     */
    public static void init(String userId, String productId, String version) {
        if (instance == null) {
            instance = new RequestManager(userId, productId, version);
        }
    }

    public static void release() {
        instance = null;
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean sendRequest(OptionInfo info) {
        return send(info);
    }

    /**
     * The quote parts name a request's market (category, market or type) and symbol (code); the
     * builder writes serviceId and symbolId, a chart's period as its dataType, a series as its
     * position, and the trade date the parts keep as period/key as the date.
     */
    private static void normalize(BaseMessage request) {
        // A missing symbol id takes the code, or an empty string when code is null too.
        if (request.symbolId == null) {
            request.symbolId = request.code == null ? "" : request.code;
        }
        // Only a zero serviceId is derived: category first, then market, then type when a sender
        // set type apart from the event id; for example category 0 and market 2 give serviceId 2.
        if (request.serviceId == 0) {
            if (request.category != 0) {
                request.serviceId = request.category;
            } else if (request.market != 0) {
                request.serviceId = request.market;
            } else if (request.type != request.eventId) {
                // The int type is cut to a byte, so only its low 8 bits survive, e.g. 258 becomes
                // 2.
                request.serviceId = (byte) request.type;
            }
        }
        // Branches test the subclass, not eventId, so any instance of these classes gets the
        // copies whatever its event.
        if (request instanceof OrderInfo) {
            ((OrderInfo) request).dataType = ((OrderInfo) request).period;
        } else if (request instanceof ConfigInfo) {
            ConfigInfo info = (ConfigInfo) request;
            info.dataType = info.period;
            info.position = info.seriesId;
        } else if (request instanceof PriceQuery) {
            PriceQuery query = (PriceQuery) request;
            query.date = query.period;
            // Only an empty values list is filled, so a second send does not add the columnIds
            // twice.
            if (query.values.isEmpty()) {
                query.values.addAll(query.columnIds);
            }
        } else if (request instanceof ValidityInfo) {
            ((ValidityInfo) request).date = ((ValidityInfo) request).key;
        }
    }

    public synchronized boolean send(BaseMessage request) {
        // Returns false before touching the request, so a refused request is left unnormalized.
        if (!connected || request == null) {
            return false;
        }
        // A null user id goes out as an empty session string.
        String session = userId == null ? "" : userId;
        normalize(request);
        // Dispatch keys on eventId, not type, since type may have been set to a market.
        switch (request.eventId) {
            case 5:
                RequestBuilder.sendStatusQuery((PushPacket) request, session);
                break;
            case 6:
                RequestBuilder.sendMemoryRequest((PushPacket) request, session);
                break;
            case 4:
                RequestBuilder.sendServiceQuery((ServiceInfo) request, session);
                break;
            case 51:
                RequestBuilder.sendMultiRequest((ServiceInfo) request, session);
                break;
            case 8:
                RequestBuilder.sendPriceRequest((PriceQuery) request, session);
                break;
            case 10:
            case 58:
                // Event 10 or 58 with a payload sends those bytes; without one, only the basic
                // fields go.
                if (request.payload != null) {
                    RequestBuilder.sendByteList(request, request.payload, session);
                } else {
                    RequestBuilder.sendBasicRequest(request, session);
                }
                break;
            case 12:
                RequestBuilder.sendValidityCheck((ValidityInfo) request, session);
                break;
            case 14:
                RequestBuilder.sendTradeOrder((OrderInfo) request, session);
                break;
            case 16:
            case 18:
            case 48: {
                CommandInfo info = (CommandInfo) request;
                // Set item codes choose an id list; a CommandInfo built without them is sent as a
                // command.
                if (info.getSymbolIds() != null) {
                    RequestBuilder.sendIdList(info, session);
                } else {
                    RequestBuilder.sendCommandRequest(info, session);
                }
                break;
            }
            case 24:
                RequestBuilder.sendOptionList((OptionInfo) request, session);
                break;
            case 30:
                RequestBuilder.sendNameList((NamesRequest) request, session);
                break;
            case 32:
                RequestBuilder.sendDateList((DateListRequest) request, session);
                break;
            case 34: {
                MarketInfo info = (MarketInfo) request;
                // A symbolRequest turns this into a fresh event 34 date range message; fields of
                // the original other than symbolRequest are not carried over.
                if (info.symbolRequest != null) {
                    // a news story asked again by its news service, date and sequence number
                    DateRangeInfo story = new DateRangeInfo(34);
                    story.serviceId = info.symbolRequest.newsService;
                    story.range = new DateRangeInfo.DateRange();
                    story.range.count = info.symbolRequest.seqNo;
                    story.range.startDate = info.symbolRequest.date;
                    RequestBuilder.sendDateRangeRequest(story, session);
                } else {
                    RequestBuilder.sendMarketRequest(info, session);
                }
                break;
            }
            case 36:
                RequestBuilder.sendConfig((ConfigInfo) request, session);
                break;
            case 40:
                RequestBuilder.sendDateSetting((DateInfo) request, session);
                break;
            case 52:
                RequestBuilder.sendDateRequest(request, session);
                break;
            case 54:
                RequestBuilder.sendListRequest((MatrixInfo) request, session);
                break;
            case 56: {
                ConfigMessage msg = (ConfigMessage) request;
                // The manager's version overwrites any apVersion the caller set; this is the only
                // builder call given no session.
                msg.apVersion = version;
                RequestBuilder.sendProductInfo(msg);
                break;
            }
            // Unknown event ids are logged and refused, returning false as a down link does.
            default:
                Logger.debug("RDLog", "no request for type " + request.eventId + " of " + productId);
                return false;
        }
        // True only means a builder call returned, not that the server received anything.
        return true;
    }
}
