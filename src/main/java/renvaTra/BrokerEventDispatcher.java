/*
 * Collects events from two sources and replays them as typed callbacks on every registered
 * BrokerListener, on the thread that owns the private handler. One source is BaseMessage results
 * from the aBkManager request types; the other is payloads from the httpRequester item types.
 * Three entry points feed that one Handler: dispatchEvent queues a BaseMessage under its own
 * eventId, postMessage queues an object under a command id, and postSignal queues the one
 * two-integer signal 5450. Each entry point filters ids with a switch and drops the rest.
 * handleMessage casts msg.obj to the type each id carries and loops over the listener list,
 * calling the matching method. The listener list is the state shared between registration and
 * delivery: addListener and removeListener also call into the owning service, and cancelPending
 * clears every id the three entry points can queue.
 */
package renvaTra;

import android.annotation.SuppressLint;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;

import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.request.AuthInfo;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.DealInfo;
import com.midero.aBkManager.request.PushPacket;
import com.midero.aBkManager.request.StatusUpdate;
import com.midero.aBkManager.request.ServiceInfo;
import com.midero.aBkManager.request.SeriesReply;
import com.midero.aBkManager.request.ItemDataReply;
import com.midero.aBkManager.request.RecordSet;
import com.midero.aBkManager.request.PriceQuery;
import com.midero.aBkManager.request.MarginInfo;
import com.midero.aBkManager.request.PriceVolumeReply;
import com.midero.aBkManager.request.DataRequest;
import com.midero.aBkManager.request.ChangeRequest;
import com.midero.aBkManager.request.Packet;
import com.midero.aBkManager.request.PositionInfo;
import com.midero.aBkManager.request.SymbolListResult;
import com.midero.aBkManager.request.OrderInfo;
import com.midero.aBkManager.request.QuoteResponse;
import com.midero.aBkManager.request.ValidityInfo;

import httpRequester.FDC.item.BrokerOverBsResult;
import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.FdcChartInfo;
import httpRequester.FDC.item.DividendResponse;
import httpRequester.FDC.item.media.FdcCategoryInfo;
import httpRequester.FDC.item.FdcNewsInfo;
import httpRequester.FDC.item.NewsPageInfo;
import httpRequester.FDC.item.StockAnalysisSBInfo;
import httpRequester.FDC.item.StockAnalysisSSRQInfo;
import httpRequester.FDC.item.region.RegionListResponse;
import httpRequester.FDC.item.FdcQuoteResponse;
import httpRequester.market.item.FdcCategoryList;
import httpRequester.FDC.item.FdcAnalysisInfo;
import httpRequester.FDC.item.media.FdcVideoInfo;
import httpRequester.FDC.item.media.FdcAudioInfo;
import httpRequester.FDC.item.media.FdcPictureInfo;
import httpRequester.market.item.MarketDataResponse;
import httpRequester.industry.item.IndustryChainInfo;

import renvaTra.broker.BrokerServiceApi;
import renvaTra.events.BrokerListener;
import renvaTra.events.TradeCallbacks;
import com.midero.aBkManager.status.StatusInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners are never called directly from a posting method; every callback goes through the
 * handler. A caller on a worker thread therefore returns at once, and its event is delivered later
 * on the handler's thread. Adding a new event id takes three matching edits: a case in the posting
 * method's switch, a branch in handleMessage, and a removeMessages call in cancelPending. Without
 * the last one, cancelPending would leave that id's queued messages in place.
 */
public class BrokerEventDispatcher extends Binder {
    /**
     * The owning service, set once by the constructor. addListener hands it back typed as
     * BrokerServiceApi, so a caller registers and obtains the service API in one call. A null
     * service makes addListener throw when it reaches restartQuote, and removeListener throw when
     * it reaches noop.
     */
    private MBkService service = null;
    /**
     * Copy-on-write list. Each iterator in handleMessage walks a snapshot taken when its loop
     * starts, so a listener that registers or unregisters from inside a callback neither changes
     * the loop in progress nor triggers a ConcurrentModificationException. The change takes effect
     * from the next loop onward. Listeners are called in registration order.
     */
    private CopyOnWriteArrayList<BrokerListener> listeners = new CopyOnWriteArrayList<BrokerListener>();

    /**
     * Field initialisers run as part of this constructor, so the handler field is built here. Its
     * no-argument Handler constructor binds to the Looper of the calling thread. That thread must
     * already have a Looper or construction throws, and it is the thread on which every listener
     * callback later runs.
     */
    public BrokerEventDispatcher(MBkService service) {
        this.service = service;
    }

    /**
     * Registration is idempotent. contains compares with equals, so a listener already present, or
     * one equal to it, leaves both the list and the service untouched and just gets the service
     * back. Only a real addition calls restartQuote, so registering the same listener twice
     * triggers it once. The new listener goes to the end of the list and is called after all
     * earlier ones.
     */
    public BrokerServiceApi addListener(BrokerListener l) {
        if (true == listeners.contains(l)) {
            return this.service;
        }
        listeners.add(l) ;
        this.service.restartQuote();

        return this.service;
    }

    /**
     * Removing a listener that is not registered does nothing, and noop is called only when a
     * listener was actually removed. Messages already queued stay queued. A loop that starts after
     * the removal no longer reaches the removed listener, but a loop already running over an older
     * snapshot still calls it once.
     */
    public void removeListener(BrokerListener l) {
        if (true == listeners.contains(l)) {
            listeners.remove(l);
            this.service.noop();
        }
    }

    /**
     * Drops every queued, not-yet-handled message whose what matches one of these ids. The list
     * covers each id that postSignal, postMessage and dispatchEvent can enqueue, so afterwards no
     * listener hears about anything posted before the call. A message whose handleMessage is
     * already running is unaffected, and events posted after this call are delivered normally. The
     * order of the calls makes no difference to the result.
     */
    public void cancelPending() {
        // removeMessages matches on what alone, so each call removes every queued copy of that id,
        // whatever payload or args it carries.
        handler.removeMessages(5001);
        handler.removeMessages(5002);
        handler.removeMessages(5003);
        // From here the ids are those dispatchEvent accepts, listed out of numeric order; all of
        // its accepted ids appear in this run.
        handler.removeMessages(4);
        handler.removeMessages(51);
        handler.removeMessages(0);
        handler.removeMessages(6);
        handler.removeMessages(2);
        handler.removeMessages(9);
        handler.removeMessages(1);
        handler.removeMessages(52);
        handler.removeMessages(53);
        handler.removeMessages(13);
        handler.removeMessages(15);
        handler.removeMessages(37);
        handler.removeMessages(41);
        handler.removeMessages(11);
        handler.removeMessages(59);
        handler.removeMessages(55);
        handler.removeMessages(17);
        handler.removeMessages(19);
        handler.removeMessages(21);
        handler.removeMessages(49);
        handler.removeMessages(26);
        handler.removeMessages(28);
        handler.removeMessages(25);
        handler.removeMessages(31);
        handler.removeMessages(33);
        handler.removeMessages(35);
        handler.removeMessages(47);
        handler.removeMessages(57);
        handler.removeMessages(60);
        // Command ids from postMessage follow. As in postMessage's filter, the run skips 5149 and
        // 5164 to 5169, so those ids never need clearing.
        handler.removeMessages(5101);
        handler.removeMessages(5102);
        handler.removeMessages(5103);
        handler.removeMessages(5104);
        handler.removeMessages(5105);
        handler.removeMessages(5106);
        handler.removeMessages(5107);
        handler.removeMessages(5108);
        handler.removeMessages(5109);
        handler.removeMessages(5110);
        handler.removeMessages(5111);
        handler.removeMessages(5112);
        handler.removeMessages(5113);
        handler.removeMessages(5114);
        handler.removeMessages(5115);
        handler.removeMessages(5116);
        handler.removeMessages(5117);
        handler.removeMessages(5118);
        handler.removeMessages(5119);
        handler.removeMessages(5120);
        handler.removeMessages(5121);
        handler.removeMessages(5122);
        handler.removeMessages(5123);
        handler.removeMessages(5124);
        handler.removeMessages(5145);
        handler.removeMessages(5146);
        handler.removeMessages(5147);
        handler.removeMessages(5148);
        handler.removeMessages(5125);
        handler.removeMessages(5126);
        handler.removeMessages(5137);
        handler.removeMessages(5138);
        handler.removeMessages(5127);
        handler.removeMessages(5128);
        handler.removeMessages(5139);
        handler.removeMessages(5140);
        handler.removeMessages(5129);
        handler.removeMessages(5130);
        handler.removeMessages(5131);
        handler.removeMessages(5132);
        handler.removeMessages(5133);
        handler.removeMessages(5134);
        handler.removeMessages(5135);
        handler.removeMessages(5136);
        handler.removeMessages(5141);
        handler.removeMessages(5142);
        handler.removeMessages(5143);
        handler.removeMessages(5144);
        handler.removeMessages(5152);
        handler.removeMessages(5153);
        handler.removeMessages(5154);
        handler.removeMessages(5155);
        handler.removeMessages(5156);
        handler.removeMessages(5157);
        handler.removeMessages(5158);
        handler.removeMessages(5159);
        handler.removeMessages(5150);
        handler.removeMessages(5151);
        handler.removeMessages(5160);
        handler.removeMessages(5161);
        handler.removeMessages(5162);
        handler.removeMessages(5163);
        handler.removeMessages(5170);
        handler.removeMessages(5171);
        handler.removeMessages(5172);
        // 5450 is the only id postSignal lets through, so this call covers all signal traffic.
        handler.removeMessages(5450);
    }

    /**
     * Queues a signal whose payload is two ints carried in arg1 and arg2 rather than an object.
     * The Message comes from the shared pool through obtainMessage, and no other object is
     * created. Only 5450 passes the switch; any other wcmd is dropped without error or log.
     * Example: postSignal(5450, 720, 1280) later calls onSizeChanged(720, 1280) on each listener.
     */
    public void postSignal(int wcmd, int wparam, int lparam) {

        switch(wcmd) {
            case 5450:
                handler.obtainMessage(wcmd, wparam, lparam).sendToTarget();
                break;
        }
    }

    // Only the service (5001-5003) and HTTP (5101-5148, 5150-5163, 5170-5172) events are queued; others are ignored.
    public void postMessage(int wcmd, Object data) {
        // Every listed case falls through to a single break, so all accepted ids share the enqueue
        // code below. The default returns early, so an unlisted id such as 5149 or 5450 queues
        // nothing and no listener hears of it.
        switch(wcmd) {
            case 5001:
            case 5002:
            case 5003:

            case 5101:
            case 5102:
            case 5103:
            case 5104:
            case 5105:
            case 5106:
            case 5107:
            case 5108:
            case 5109:
            case 5110:
            case 5111:
            case 5112:
            case 5113:
            case 5114:
            case 5115:
            case 5116:
            case 5117:
            case 5118:
            case 5119:
            case 5120:
            case 5121:
            case 5122:
            case 5123:
            case 5124:
            case 5125:
            case 5126:
            case 5127:
            case 5128:
            case 5129:
            case 5130:
            case 5131:
            case 5132:
            case 5133:
            case 5134:
            case 5135:
            case 5136:
            case 5137:
            case 5138:
            case 5139:
            case 5140:
            case 5141:
            case 5142:
            case 5143:
            case 5144:
            case 5145:
            case 5146:
            case 5147:
            case 5148:

            case 5150:
            case 5151:
            case 5152:
            case 5153:
            case 5154:
            case 5155:
            case 5156:
            case 5157:
            case 5158:
            case 5159:
            case 5160:
            case 5161:
            case 5162:
            case 5163:
            case 5170:
            case 5171:
            case 5172:
                break;
            default:
                return;
        }
        // With null data the message is sent empty and msg.obj stays null. Branches that ignore
        // obj, such as 5102 or 5153, are unaffected, and branches that pass obj straight on hand
        // listeners a null. However, 5133, 5134, 5135, 5136, 5144 and 5172 dereference the
        // payload, so callers must supply a non-null one for those ids. Otherwise a
        // NullPointerException is thrown on the handler thread once a listener is registered.
        if (null == data) {
            handler.sendEmptyMessage(wcmd);
        }
        else {
            // obtainMessage(what, obj) leaves arg1 and arg2 at 0. The payload's runtime type must
            // match the cast in that id's branch of handleMessage. A mismatch is not detected
            // here; it surfaces later as a ClassCastException on the handler thread.
            handler.obtainMessage(wcmd, data).sendToTarget();
        }
    }

    /**
     * Queues a result under its own eventId, with the whole BaseMessage as msg.obj, so the handler
     * recovers the concrete subtype by casting. A null result and any id outside the list are
     * dropped silently. Example: a PushPacket with eventId 6 reaches each listener as
     * onIndexListReceived with its serviceId, symbolId and updated items.
     */
    public void dispatchEvent(BaseMessage result) {
        if (result == null) {
            return;
        }
        // The eventId alone picks the branch; the subclass of result is not checked here. An id
        // paired with the wrong class therefore fails only later, when handleMessage casts
        // msg.obj.
        switch(result.eventId) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 6:
            case 9:
            case 11:
            case 13:
            case 15:
            case 17:
            case 19:
            case 21:
            case 25:
            case 26:
            case 28:
            case 31:
            case 33:
            case 35:
            case 37:
            case 41:
            case 47:
            case 49:
            case 51:
            case 52:
            case 53:
            case 55:
            case 57:
            case 59:
            case 60:
                // The same object becomes msg.obj, and the handler passes it, or fields read from
                // it, to every listener, so all listeners see one shared instance.
                handler.obtainMessage(result.eventId, result).sendToTarget();
                break;
            default :
                break;
        }
    }

    // Hands each queued event to every registered listener on the thread that created this binder.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the handler's looper thread, one message at a time. Callbacks for different
        // events never overlap, and because every entry point sends without delay they arrive in
        // posting order. A listener that blocks or throws here holds up or interrupts delivery of
        // this event to the listeners after it, and delays every later event.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ids 0 and 6 both carry a PushPacket but call different listener methods.
                // getUpdatedItems() is evaluated inside the loop, once per listener, so each
                // listener receives the result of its own call rather than one shared value.
                case 0: {
                        PushPacket result = (PushPacket)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onListUpdated(result.serviceId, result.symbolId, result.getUpdatedItems());
                        }
                    }
                    break;
                case 1: {
                        // The cast checks that the payload is a PriceQuery, but only the
                        // BaseMessage fields serviceId and symbolId reach the listener. Ids 2, 9, 13 and 53
                        // follow the same pattern with their own types. A symbol's quote moved
                        // (a trade): the fragments redraw it in onClear.
                        BaseMessage result = (PriceQuery)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onSymbolAdded(result.serviceId, result.symbolId);
                        }
                    }
                    break;
                case 2: {
                        BaseMessage result = (ValidityInfo)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onDeleted(result.serviceId, result.symbolId);
                        }
                    }
                    break;
                case 4:
                case 51: {
                        ServiceInfo result = (ServiceInfo)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            // This assignment compiles only because BrokerListener is a subtype of
                            // TradeCallbacks, which declares onFlagUpdated. Ids 4 and 51 share
                            // this branch and the same callback.
                            TradeCallbacks t = (BrokerListener)iter.next();
                            // result.state.flags is read again for each listener. result.state
                            // must be non-null whenever at least one listener is registered, or
                            // the first call throws before any listener is reached.
                            t.onFlagUpdated(result.serviceId, result.symbolId, result.mode, result.state.flags);
                        }
                    }
                    break;
                case 6: {
                        PushPacket result = (PushPacket)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onIndexListReceived(result.serviceId, result.symbolId, result.getUpdatedItems());
                        }
                    }
                    break;
                case 9: {
                        BaseMessage result = (QuoteResponse)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onCodeUpdated(result.serviceId, result.symbolId);
                        }
                    }
                    break;
                // Ids 11, 55 and 59 all end in onOrderUpdated with the whole OrderInfo. The call
                // itself does not tell the listener which of the three ids was posted.
                case 11:
                case 55:
                case 59: {
                        OrderInfo result = (OrderInfo)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onOrderUpdated(result);
                        }
                    }
                    break;
                case 13: {
                        BaseMessage result = (ChangeRequest)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onChangeRequested(result.serviceId, result.symbolId);
                        }
                    }
                    break;
                // Besides the two ids shared by most branches, DataRequest's index field is
                // forwarded as a third argument.
                case 15: {
                        DataRequest result = (DataRequest)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onLevelUpdated(result.serviceId, result.symbolId, result.index);
                        }
                    }
                    break;
                // Four ids funnel into onTradeUpdated with the full SymbolListResult. The id is
                // not passed along, so listeners treat all four the same way.
                case 17:
                case 19:
                case 21:
                case 49: {
                        SymbolListResult result = (SymbolListResult)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onTradeUpdated(result);
                        }
                    }
                    break;
                // From here through id 41, each branch passes the whole payload object rather than
                // selected fields. A listener therefore sees exactly what the sender built, and
                // shares that instance with every other listener.
                case 25: {
                        Packet result = (Packet)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onBalanceUpdated(result);
                        }
                    }
                    break;
                case 26: {
                        DealInfo result = (DealInfo)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onDealUpdated(result);
                        }
                    }
                    break;
                case 28: {
                        AuthInfo result = (AuthInfo)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onNoticeUpdated(result);
                        }
                    }
                    break;
                case 31: {
                        MarginInfo result = (MarginInfo)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onMarginUpdated(result);
                        }
                    }
                    break;
                case 33: {
                        RecordSet result = (RecordSet)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onQuoteUpdated(result);
                        }
                    }
                    break;
                case 35: {
                        PositionInfo result = (PositionInfo)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onPositionUpdated(result);
                        }
                    }
                    break;
                case 37: {
                        SeriesReply result = (SeriesReply)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onRankUpdated(result);
                        }
                    }
                    break;
                case 41: {
                        ItemDataReply result = (ItemDataReply)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onReportUpdated(result);
                        }
                    }
                    break;
                case 47: {
                        StatusUpdate result = (StatusUpdate)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            // result.data is cast to StatusInfo separately for each listener. A
                            // null data passes through as null, but any other type throws
                            // ClassCastException at the first listener.
                            l.onStatusUpdated(result.serviceId, (StatusInfo) result.data);
                        }
                    }
                    break;
                case 53: {
                        BaseMessage result = (PriceVolumeReply)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onAccountSelected(result.serviceId, result.symbolId);
                        }
                    }
                    break;
                // Only the flag field is read, so any BaseMessage works for id 57; no subclass is
                // cast or required.
                case 57: {
                        BaseMessage result = (BaseMessage)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onNetworkStateChanged(result.flag);
                        }
                    }
                    break;
                case 60: {
                        // As with 57, only the BaseMessage fields are required, here type and
                        // extra. The text names a category, whose pages check it in onRefresh.
                        BaseMessage result = (BaseMessage)msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onRefresh(result.serviceId, result.text);
                        }
                    }
                    break;
                // The two ints are the wparam and lparam given to postSignal. Only this branch
                // reads arg1 and arg2 without also needing an object.
                case 5450:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onSizeChanged(msg.arg1, msg.arg2);
                    }
                    break;

                // Ids 5001 to 5003 take no payload. Whatever obj postMessage attached is ignored,
                // so callers can pass null.
                case 5001:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onConnecting();
                    }
                    break;
                case 5002:
                    // The facade is stopped before any listener receives onConnected. Every
                    // listener callback therefore runs after AbkFacade.stop() has returned.
                    AbkFacade.stop();
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onConnected();
                    }
                    break;
                // Unlike 5002, this branch calls nothing before notifying listeners.
                case 5003:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onDisconnected();
                    }
                    break;

                // Vector and List payloads are passed by reference, so every listener receives the
                // same collection. A listener that changes it changes what later listeners see.
                // From 5101 to 5124 the ids alternate: odd ids carry a payload, and even ids carry
                // none and call no-argument methods.
                case 5101: {
                    Vector result = (Vector) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onHeadlinesLoaded(result);
                    }
                }
                    break;
                case 5102:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onCleared();
                    }
                    break;
                case 5103: {
                    Vector result = (Vector) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onSubjectsLoaded(result);
                    }
                }
                    break;
                case 5104:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onListCleared();
                    }
                    break;
                case 5105: {
                    Vector result = (Vector) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onStocksLoaded(result);
                    }
                }
                    break;
                case 5106:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onHeaderLoaded();
                    }
                    break;
                case 5107: {
                    Vector result = (Vector) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onRecordsLoaded(result);
                    }
                }
                    break;
                case 5108:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onLoginStarted();
                    }
                    break;
                case 5109: {
                    Vector result = (Vector) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onSourcesLoaded(result);
                    }
                }
                    break;
                case 5110:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onLoggedOut();
                    }
                    break;
                case 5111: {
                    Vector result = (Vector) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onTopicsLoaded(result);
                    }
                }
                    break;
                case 5112:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onTimeout();
                    }
                    break;
                case 5113: {
                    Vector result = (Vector) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onReportsLoaded(result);
                    }
                }
                    break;
                case 5114:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onReconnecting();
                    }
                    break;
                case 5115: {
                    Vector result = (Vector) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onCommentsLoaded(result);
                    }
                }
                    break;
                case 5116:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onServerBusy();
                    }
                    break;
                case 5117: {
                    MarketDataResponse result = (MarketDataResponse) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onMarketDataLoaded(result);
                    }
                }
                    break;
                case 5118:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onKickedOut();
                    }
                    break;
                case 5119: {
                    List result = (List) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onMoreNewsReceived(result);
                    }
                }
                    break;
                case 5120:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onHistoryLoaded();
                    }
                    break;
                case 5121: {
                    List result = (List) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onListReceived(result);
                    }
                }
                    break;
                case 5122:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onSymbolsReady();
                    }
                    break;
                case 5123: {
                    // 5123 carries a String. Null passes through unchanged, but a payload of any
                    // other type throws ClassCastException before any listener runs.
                    String result = (String) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onMessageReceived(result);
                    }
                }
                    break;
                case 5124:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onStockNewsLoaded();
                    }
                    break;
                case 5125: {
                    // From 5125 to 5132 the same alternation holds: odd ids carry a typed object,
                    // and even ids call a no-argument method.
                    FdcPictureInfo pictureInfo = (FdcPictureInfo) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onPictureLoaded(pictureInfo);
                    }
                }
                    break;
                case 5126:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onMarketOpened();
                    }
                    break;
                case 5127: {
                    FdcAnalysisInfo result = (FdcAnalysisInfo) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onAnalysisLoaded(result);
                    }
                }
                    break;
                case 5128:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        // 5140 also calls onMarketClosed, so a listener cannot tell these two ids
                        // apart.
                        l.onMarketClosed();
                    }
                    break;
                case 5129: {
                    FdcVideoInfo result = (FdcVideoInfo) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onVideoLoaded(result);
                    }
                }
                    break;
                case 5130:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onQuotesCleared();
                    }
                    break;
                case 5131: {
                    FdcAudioInfo result = (FdcAudioInfo) msg.obj;
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onAudioLoaded(result);
                    }
                }
                    break;
                case 5132:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onRecoveryStarted();
                    }
                    break;
                case 5133: {
                    // Each listener gets its own ArrayList copy of result.list, so one listener's
                    // edits reach neither the other listeners nor the NewsPageInfo. result.list
                    // must be non-null, because the ArrayList copy constructor throws on null.
                    // Example: total 57 with a 20-item list gives every listener 57 and a fresh
                    // 20-element list.
                    NewsPageInfo result = (NewsPageInfo) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onPagedNewsLoaded(result.total, new ArrayList<FDCDailyNewsItem>(result.list));
                    }
                }
                    break;
                case 5134: {
                    // The payload must be a boxed Integer: null throws NullPointerException at
                    // intValue, and any other type throws ClassCastException. The value is unboxed
                    // once, before the loop, and the same int goes to all listeners.
                    int intValue = ((Integer) msg.obj).intValue();
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onErrorCode(intValue);
                    }
                }
                    break;
                case 5135: {
                    // Same shape as 5133, including a separate list copy for each listener, but
                    // delivered through onDailyNewsLoaded.
                    NewsPageInfo result = (NewsPageInfo) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onDailyNewsLoaded(result.total, new ArrayList<FDCDailyNewsItem>(result.list));
                    }
                }
                    break;
                case 5136: {
                    // Same Integer unboxing and null rule as 5134, delivered as onRequestFailed.
                    int intValue = ((Integer) msg.obj).intValue();
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onRequestFailed(intValue);
                    }
                }
                    break;
                case 5137: {
                        StockAnalysisSBInfo sbInfo = (StockAnalysisSBInfo) msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onItemReceived(sbInfo);
                        }
                    }
                    break;
                case 5138:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onRecoveryFinished();
                    }
                    break;
                case 5139: {
                        StockAnalysisSSRQInfo ssInfo = (StockAnalysisSSRQInfo) msg.obj;
                        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                            BrokerListener l = (BrokerListener)iter.next();
                            l.onFeedLoaded(ssInfo);
                        }
                    }
                    break;
                case 5140:
                    for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                        BrokerListener l = (BrokerListener)iter.next();
                        l.onMarketClosed();
                    }
                    break;
                case 5141: {
                    DividendResponse result = (DividendResponse) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onSummaryLoaded(result);
                    }
                }
                    break;
                case 5142:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onAlertsCleared();
                    }
                    break;
                case 5143: {
                    FdcChartInfo result = (FdcChartInfo) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        // postMessage, the only path that queues 5143, builds the message with
                        // obtainMessage(what, obj), which leaves arg1 at 0. Listeners therefore
                        // receive 0 as the first argument here.
                        l.onChartLoaded(msg.arg1, result);
                    }
                }
                    break;
                case 5144: {
                    // Same Integer rule as 5134: the payload must be a non-null Integer, unboxed
                    // once for every listener.
                    int intValue = ((Integer) msg.obj).intValue();
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onCountUpdated(intValue);
                    }
                }
                    break;
                case 5145: {
                    List result = (List) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onAlertsLoaded(result);
                    }
                }
                    break;
                case 5146:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onSettingsChanged();
                    }
                    break;
                case 5147: {
                    List result = (List) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onRatingLoaded(result);
                    }
                }
                    break;
                case 5148:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = (BrokerListener) iter.next();
                        l.onSessionExpired();
                    }
                    break;

                // From 5150 to 5163 the ids pair up: even ids carry an object, and odd ids call a
                // no-argument method.
                case 5150: {
                    FdcCategoryInfo result = (FdcCategoryInfo) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onCategoryChanged(result);
                    }
                }
                    break;
                case 5151:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onSubscriptionsCleared();
                    }
                    break;
                case 5152: {
                    // onCategoryLoaded is also called for 5170, with an IndustryChainInfo. Java
                    // picks the method to invoke at compile time from the declared type of result,
                    // so these casts decide which listener method runs.
                    FdcCategoryList result = (FdcCategoryList) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onCategoryLoaded(result);
                    }
                }
                    break;
                case 5153:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onHeartbeat();
                    }
                    break;
                case 5154: {
                    FdcQuoteResponse result = (FdcQuoteResponse) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onQuoteResponse(result);
                    }
                }
                    break;
                case 5155:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onReset();
                    }
                    break;
                case 5156: {
                    RegionListResponse result = (RegionListResponse) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onSearchResult(result);
                    }
                }
                    break;
                case 5157:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onMarketTimeUpdated();
                    }
                    break;
                case 5158: {
                    // Shares onSearchResult and RegionListResponse with 5156, so listeners receive
                    // both ids identically.
                    RegionListResponse result = (RegionListResponse) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onSearchResult(result);
                    }
                }
                    break;
                case 5159:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onVersionChecked();
                    }
                    break;
                case 5160: {
                    FdcNewsInfo result = (FdcNewsInfo) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onNewsUpdated(result);
                    }
                }
                    break;
                case 5161:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onNewsCleared();
                    }
                    break;
                case 5162: {
                    FdcNewsInfo result = (FdcNewsInfo) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        l.onNewsDetailLoaded(result);
                    }
                }
                    break;
                case 5163:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        BrokerListener l = ((BrokerListener) iter.next());
                        // 5161 and 5163 both end in onNewsCleared with no payload, so the call
                        // does not say which id triggered it.
                        l.onNewsCleared();
                    }
                    break;
                case 5170: {
                    // The cast to IndustryChainInfo fixes which onCategoryLoaded is called,
                    // independently of the one chosen for 5152.
                    IndustryChainInfo result = (IndustryChainInfo) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        ((BrokerListener) iter.next()).onCategoryLoaded(result);
                    }
                }
                    break;
                case 5171:
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        ((BrokerListener) iter.next()).onCategoryLoadFailed();
                    }
                    break;
                case 5172: {
                    // result.dayType is read from the same object for each listener and passed
                    // alongside it. A null obj throws NullPointerException at the first listener,
                    // if any are registered.
                    BrokerOverBsResult result = (BrokerOverBsResult) msg.obj;
                    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                        ((BrokerListener) iter.next()).onDetailLoaded(result.dayType, result);
                    }
                }
                    break;
                default:
                    // Any id without a branch reaches the base Handler.handleMessage, which does
                    // nothing, so no listener hears of it.
                    super.handleMessage(msg);
                    break;
            }
        }
    };
}
