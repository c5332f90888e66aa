/*
 * Routes trading requests, each an XML body chosen by a function code, to gateway services over
 * one GatewaySession, and gathers pushed replies into a queue. On first use a service's request
 * channel and subject are fetched through queryService and cached in serviceMap. A reply subject
 * is then subscribed on that channel plus 60, and `<channel>`/`<subject>` tags are inserted into
 * the XML before sending. The order-channel handlers also keep per-type vectors of subscribed
 * subjects. Callers run connect first, which registers the service table and starts PushReceiver,
 * then a login code (36, 38 or 40), then other codes, while receive drains what the receiver
 * thread queued. logout or closeSession tears the state down.
 */
package app.trade.gateway;

import android.annotation.SuppressLint;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import util.log.Logger;

/**
 * The suppressed lint checks match the boxing through new Integer(...) used for serviceMap keys
 * and the String.format calls without an explicit locale that build every subject below.
 */
@SuppressLint({"UseValueOf", "DefaultLocale"})
public class TradeGateway {
    // Called from the PushReceiver thread, not the caller's, after a read returns -27 while
    // resetPending is set and the session has been logged out; since connect arms resetPending and
    // the callback disarms it, it fires at most once per connect.
    public interface ResetListener {
        public void onReset();
    }

    // The four connection values are stored by connect; sessionKey is passed to login in
    // connectWithRetry, and appKey is appended to most reply subjects, so subjects built after a
    // reconnect with another appKey differ.
    private String account;
    private int brokerId;
    private String sessionKey;
    private String appKey;

    // Shared with the SubscriptionRegistry built in the constructor, so both register and send go
    // through the same session object.
    public GatewaySession session = null;
    // Set by connect before connecting and cleared again if connecting fails or by logout; the
    // public entry points return -25 while it is false.
    private boolean started = false;
    // Selects the MBGW_* service names and the shorter "RT.branch.seq" subject forms in place of
    // the prefixed ones.
    private boolean mbgwMode = false;
    // Set true only by a successful connect; the receiver thread clears it when a read returns
    // -11, after which receive and sendByFunctionCode answer -11 and the thread idles.
    private boolean ready = false;
    // Armed by connect so that the first -27 reset seen by PushReceiver logs out and notifies
    // resetListener, and later ones are only logged.
    private boolean resetPending = false;

    private TradeGateway.PushReceiver pushReceiver = null;

    private SubscriptionRegistry subscriptions = null;

    // Function code -> services registered for it
    private Hashtable<Object, QuoteState> serviceMap = null;
    // Embedded in the SYS subject from buildSysSubject and in the STKTRS subject, so it has to be
    // set (uploadCustomerInfo or setCustomerNo) before those subjects are first built.
    private String customerId = "";

    // Login flags: loggedIn covers the main login service, the other four each cover one order
    // service; resetLoginFlags clears all five at the start of every login attempt.
    private boolean loggedIn = false;
    private boolean stkOrdLoggedIn = false;
    private boolean futOrdLoggedIn = false;
    private boolean stkOrdsLoggedIn = false;
    private boolean sbOrdLoggedIn = false;
    // Main login service coordinates from loginAll or loginTestAccount; mainPrefix is the part of
    // mainSubject before its first dot.
    private int mainChannel = 0;
    private String mainSubject = "";
    private String mainPrefix = "";
    // Reply subject for login traffic, built by buildSysSubject in sendLoginRequest and tryResume
    // and reused by sendLoginService.
    private String sysSubject = "";
    // Stock order service coordinates, filled by loginAll; public so callers can read the channel
    // and subject in use.
    public int stkOrdChannel = 0;
    public String stkOrdSubject = "";
    private String stkOrdPrefix = "";
    // The four order-type switches come from connect; a disabled type makes its send return -301
    // and its subscribe/unsubscribe return -25, and loginAll skips its query.
    private boolean stkOrdEnabled = false;
    public int stkOrdsChannel = 0;
    public String stkOrdsSubject = "";
    private String stkOrdsPrefix = "";
    private boolean stkOrdsEnabled = false;
    public int futOrdChannel = 0;
    public String futOrdSubject = "";
    private String futOrdPrefix = "";
    private boolean futOrdEnabled = false;
    // Unlike the other order types no prefix is kept here, because every subject on this channel
    // is built as "RT.branch.seq" without one.
    private int sbOrdChannel = 0;
    private String sbOrdSubject = "";
    private boolean sbOrdEnabled = false;

    // Copy of the last accepted login request, written by sendLoginRequest; tryResume refuses to
    // run while any of these is still zero or null.
    private short lastFunctionCode = 0;
    private String lastServiceName = null;
    private byte[] lastRequest = null;
    private int lastRequestLength = 0;

    // While true, receive returns -303 and sendByFunctionCode returns -302; logout sets it back to
    // false.
    private boolean paused = false;

    private ResetListener resetListener = null;

    // Filled by PushReceiver (and by queryService when asked to pump packets) and drained by
    // receive.
    private PushQueue pushQueue;
    // Each vector lists the reply subjects already subscribed on one order channel plus 60, so
    // repeated orders or subscribe calls register a subject only once; each is guarded by its own
    // lock.
    private Vector<String> stkOrdRequests;
    private Vector<String> stkOrdsRequests;
    private Vector<String> futOrdRequests;
    private Vector<String> sbOrdRequests;

    // Builds the helpers but does not start PushReceiver; connect starts it, and creates a new one
    // when logout has dropped the old reference, since a Java thread can be started only once.
    public TradeGateway() {
        this.session = new GatewaySession();
        this.pushReceiver = new TradeGateway.PushReceiver();
        this.serviceMap = new Hashtable();
        this.subscriptions = new SubscriptionRegistry(this.session);
        this.pushQueue = new PushQueue();
        this.stkOrdRequests = new Vector();
        this.stkOrdsRequests = new Vector();
        this.futOrdRequests = new Vector();
        this.sbOrdRequests = new Vector();
    }

    // Sends on the second stock order channel after checking the login flag (-302) and then the
    // enable flag (-301). The body must contain `<bhno>` and `<cseq>` elements, or indexOf gives
    // -1 and substring throws. With stkOrdsPrefix "P", branch "B1" and sequence "7" the reply
    // subject is "RT.P.B1.7". That subject is subscribed once on stkOrdsChannel+60, injected into
    // the XML, and the packet goes to stkOrdsChannel/stkOrdsSubject.
    private int sendStkOrdsRequest(
            final short functionCode, final String serviceName, final byte[] data, final int length) {
        if (!this.stkOrdsLoggedIn) {
            return -302;
        } else if (!this.stkOrdsEnabled) {
            return -301;
        } else {
            String xml = new String(data);
            // 6 is the length of "<bhno>", so the slice starts just after the opening tag and ends
            // at the closing one.
            String branchNo = xml.substring(xml.indexOf("<bhno>") + 6, xml.indexOf("</bhno>"));
            String seqNo = xml.substring(xml.indexOf("<cseq>") + 6, xml.indexOf("</cseq>"));
            String subject = String.format(
                    "RT.%s.%s.%s", new Object[]{this.stkOrdsPrefix, branchNo, seqNo}
            );
            // The whole vector is scanned under its lock so that two threads sending the same
            // branch and sequence cannot both register it.
            synchronized (this.stkOrdsRequests) {
                boolean found = false;
                for (int i = 0; i < this.stkOrdsRequests.size(); i++) {
                    if (subject.equals(this.stkOrdsRequests.get(i)))
                        found = true;
                }
                if (!found) {
                    this.subscriptions.register(this.stkOrdsChannel + 60, subject);
                    this.stkOrdsRequests.add(subject);
                }
            }
            // The injected channel/subject tell the gateway where to reply, and must equal the
            // subscription made above or the reply would not be delivered to this client.
            byte[] packet = this.injectChannelHeader(data, length, this.stkOrdsChannel + 60, subject);
            this.logServiceTrace(functionCode, serviceName, packet);
            // The value returned by sendToChannel is passed back unchanged as the request result.
            return this.session.sendToChannel(
                    107, this.stkOrdsChannel, this.stkOrdsSubject, packet, packet.length
            );
        }
    }

    // Same flow as sendStkOrdsRequest for the futures channel, except that mbgwMode drops the
    // prefix: with prefix "F", branch "B1" and sequence "7" the subject is "RT.F.B1.7" normally
    // and "RT.B1.7" in MBGW mode. The chosen subject must match what subscribe and unsubscribe
    // build for order type 2.
    private int sendFutOrdRequest(
            final short functionCode, final String serviceName, final byte[] data, final int length) {
        if (!this.futOrdLoggedIn) {
            return -302;
        } else if (!this.futOrdEnabled) {
            return -301;
        } else {
            String xml = new String(data);
            String branchNo = xml.substring(xml.indexOf("<bhno>") + 6, xml.indexOf("</bhno>"));
            String seqNo = xml.substring(xml.indexOf("<cseq>") + 6, xml.indexOf("</cseq>"));
            String subject;
            if (this.mbgwMode) {
                subject = String.format("RT.%s.%s", new Object[]{branchNo, seqNo});
            } else {
                subject = String.format(
                        "RT.%s.%s.%s", new Object[]{this.futOrdPrefix, branchNo, seqNo}
                );
            }
            // Deduplication under the vector's lock, as for the other order types.
            synchronized (this.futOrdRequests) {
                boolean found = false;
                for (int i = 0; i < this.futOrdRequests.size(); i++) {
                    if (subject.equals(this.futOrdRequests.get(i)))
                        found = true;
                }
                if (!found) {
                    this.subscriptions.register(this.futOrdChannel + 60, subject);
                    this.futOrdRequests.add(subject);
                }
            }
            byte[] packet = this.injectChannelHeader(data, length, this.futOrdChannel + 60, subject);
            this.logServiceTrace(functionCode, serviceName, packet);
            return this.session.sendToChannel(
                    107, this.futOrdChannel, this.futOrdSubject, packet, packet.length
            );
        }
    }

    // Sub-brokerage order path; its subject is always "RT.branch.seq" because no prefix is stored
    // for this channel, which matches order type 3 in subscribe and unsubscribe.
    private int sendSbOrdRequest(
            final short functionCode, final String serviceName, final byte[] data, final int length) {
        if (!this.sbOrdLoggedIn) {
            return -302;
        } else if (!this.sbOrdEnabled) {
            return -301;
        } else {
            String xml = new String(data);
            String branchNo = xml.substring(xml.indexOf("<bhno>") + 6, xml.indexOf("</bhno>"));
            String seqNo = xml.substring(xml.indexOf("<cseq>") + 6, xml.indexOf("</cseq>"));
            String subject = String.format("RT.%s.%s", new Object[]{branchNo, seqNo});
            synchronized (this.sbOrdRequests) {
                boolean found = false;
                for (int i = 0; i < this.sbOrdRequests.size(); i++) {
                    if (subject.equals(this.sbOrdRequests.get(i)))
                        found = true;
                }
                if (!found) {
                    this.subscriptions.register(this.sbOrdChannel + 60, subject);
                    this.sbOrdRequests.add(subject);
                }
            }
            byte[] packet = this.injectChannelHeader(data, length, this.sbOrdChannel + 60, subject);
            this.logServiceTrace(functionCode, serviceName, packet);
            return this.session.sendToChannel(
                    107, this.sbOrdChannel, this.sbOrdSubject, packet, packet.length
            );
        }
    }

    // Stock order path; the subject carries stkOrdPrefix unless mbgwMode is on, mirroring order
    // type 0 in subscribe and unsubscribe.
    private int sendStkOrdRequest(
            final short functionCode, final String serviceName, final byte[] data, final int length) {
        if (!this.stkOrdLoggedIn) {
            return -302;
        } else if (!this.stkOrdEnabled) {
            return -301;
        } else {
            String xml = new String(data);
            String branchNo = xml.substring(xml.indexOf("<bhno>") + 6, xml.indexOf("</bhno>"));
            String seqNo = xml.substring(xml.indexOf("<cseq>") + 6, xml.indexOf("</cseq>"));
            String subject;
            if (!this.mbgwMode) {
                subject = String.format(
                        "RT.%s.%s.%s", new Object[]{this.stkOrdPrefix, branchNo, seqNo}
                );
            } else {
                subject = String.format("RT.%s.%s", new Object[]{branchNo, seqNo});
            }
            synchronized (this.stkOrdRequests) {
                boolean found = false;
                for (int i = 0; i < this.stkOrdRequests.size(); i++) {
                    if (subject.equals(this.stkOrdRequests.get(i)))
                        found = true;
                }
                if (!found) {
                    this.subscriptions.register(this.stkOrdChannel + 60, subject);
                    this.stkOrdRequests.add(subject);
                }
            }
            byte[] packet = this.injectChannelHeader(data, length, this.stkOrdChannel + 60, subject);
            this.logServiceTrace(functionCode, serviceName, packet);
            return this.session.sendToChannel(
                    107, this.stkOrdChannel, this.stkOrdSubject, packet, packet.length
            );
        }
    }

    // Default request path: sends through sendServiceRequest with the IWOW reply-subject
    // substitution switched on.
    private int sendRequest(
            final short functionCode,
            final String serviceName,
            final byte[] data,
            final int length) {
        return this.sendServiceRequest(functionCode, serviceName, data, length, true);
    }

    // Generic per-request path. If the service still needs setup (isServiceAllowed), its channel
    // and subject are fetched, a "REQ.prefix.branch.seq.appKey" subject is subscribed, and
    // registerSubject caches it. The cached service is then looked up, and the REQ subject for
    // this branch/sequence is subscribed again, so new combinations get their own subscription. In
    // non-MBGW mode with useIwowSubject the injected subject becomes "IWOW.prefix.appKey" while
    // the REQ subscription stays. The result is -301 when no ServiceInfo exists for the code and
    // name.
    private int sendServiceRequest(
            final short functionCode,
            final String serviceName,
            final byte[] data,
            final int length,
            final boolean useIwowSubject) {
        String xml = new String(data);
        String branchNo = xml.substring(xml.indexOf("<bhno>") + 6, xml.indexOf("</bhno>"));
        String seqNo = xml.substring(xml.indexOf("<cseq>") + 6, xml.indexOf("</cseq>"));
        String subject;
        int dot;
        String prefix;
        // Setup path, reached only while the cached ServiceInfo is enabled or absent;
        // registerSubject disables it, so later calls skip the network query.
        if (this.isServiceAllowed(functionCode, serviceName)) {
            PacketHeader header = new PacketHeader();
            int ret = this.queryService(serviceName, header, false);
            if (ret != 0) {
                // queryService's result 1 is reported as -302, any other failure code as it is.
                return 1 == ret ? -302 : ret;
            }
            // The gateway subject must contain a dot; the prefix is everything before the first
            // one, so "ABC.x.y" gives "ABC" and a subject "REQ.ABC.B1.7.K" for branch B1, sequence
            // 7, appKey K.
            dot = header.subject.indexOf('.');
            prefix = header.subject.substring(0, dot);
            subject = String.format(
                    "REQ.%s.%s.%s.%s",
                    prefix,
                    branchNo,
                    seqNo,
                    this.appKey
            );
            ret = this.subscriptions.register(header.channel + 60, subject);
            if (ret != 0) {
                return ret;
            }
            this.registerSubject(functionCode, serviceName, header.channel, header.subject, subject, false);
        }
        // Send path, also reached when setup was skipped because the service was already
        // registered.
        ServiceInfo service = this.findService(functionCode, serviceName);
        int result = -301;
        if (service != null) {
            dot = service.subject.indexOf('.');
            prefix = service.subject.substring(0, dot);
            subject = String.format("REQ.%s.%s.%s.%s", prefix, branchNo, seqNo, this.appKey);
            // A repeat registration of the same subject can fail without stopping the send; on
            // success registerSubject appends the subject to the service's request list, because
            // the service is disabled by now.
            if (this.subscriptions.register(service.channel + 60, subject) == 0) {
                this.registerSubject(functionCode, serviceName, service.channel, service.subject, subject, false);
            }
            // The substitution changes only the subject written into the XML; with prefix "ABC"
            // and appKey "K" it becomes "IWOW.ABC.K".
            if (useIwowSubject && !this.mbgwMode && !service.subject.equals("")) {
                dot = service.subject.indexOf('.');
                prefix = service.subject.substring(0, dot);
                subject = String.format("IWOW.%s.%s", prefix, this.appKey);
            }
            // The alternate injector is used here because these bodies may carry `</functioncode>`
            // rather than `</fcode>`.
            byte[] packet = this.injectChannelHeaderAlt(data, length, service.channel + 60, subject);
            this.logServiceTrace(functionCode, serviceName, packet);
            result = this.session.sendToChannel(107, service.channel, service.subject, packet, packet.length);
        } else {
            Logger.warn("RDLOG", "pServiceInfo NULL");
        }
        return result;
    }

    // Same as sendRequest but keeps the per-request REQ subject in the XML instead of the IWOW
    // one; used for the MBGW_SB_* query codes.
    private int sendPlainRequest(
            final short functionCode,
            final String serviceName,
            final byte[] data, final int length) {
        return this.sendServiceRequest(functionCode, serviceName, data, length, false);
    }

    // Bulletin path with one reply subject per appKey, not per request:
    // "REQ.prefix.appKey.BULLETIN_SRV", in MBGW mode too, where only the service name changes.
    // After setup the cached responseSubject is injected on every send. When setup is skipped the
    // preset -301 is overwritten by the send result whenever the service is found.
    private int sendBulletin(
            final short functionCode,
            final byte[] data, final int length) {
        String serviceName;
        if (!this.mbgwMode) {
            serviceName = "BULLETIN_SRV";
        } else {
            serviceName = "MBGW_BULLETIN";
        }
        int result;
        if (this.isServiceAllowed(functionCode, serviceName)) {
            PacketHeader header = new PacketHeader();
            int ret = this.queryService(serviceName, header, false);
            if (ret != 0) {
                return 1 == ret ? -302 : ret;
            }
            int dot = header.subject.indexOf('.');
            String prefix = header.subject.substring(0, dot);
            String subject = String.format("REQ.%s.%s.BULLETIN_SRV", prefix, this.appKey);
            result = this.subscriptions.register(header.channel + 60, subject);
            if (result != 0) {
                return result;
            }
            this.registerSubject(functionCode, serviceName, header.channel, header.subject, subject, false);
            // Marks the service as set up so the next bulletin call goes straight to the send
            // path.
            this.setServiceReady(functionCode, serviceName, false);
        } else {
            result = -301;
        }
        ServiceInfo service = this.findService(functionCode, serviceName);
        if (service != null) {
            byte[] packet = this.injectChannelHeader(data, length, service.channel + 60, service.responseSubject);
            this.logServiceTrace(functionCode, serviceName, packet);
            result = this.session.sendToChannel(
                    107, service.channel, service.subject, packet, packet.length
            );
        } else {
            Logger.warn("RDLOG", "pServiceInfo NULL");
        }
        return result;
    }

    // Same fixed-subject pattern as sendBulletin for the CLOUD_SYSMBOL service, with the reply
    // subject "REQ.prefix.appKey.CLOUD".
    private int sendCloudSysmbol(final short functionCode, final byte[] data, final int length) {
        int iRet;
        if (this.isServiceAllowed(functionCode, "CLOUD_SYSMBOL")) {
            PacketHeader header = new PacketHeader();
            iRet = this.queryService("CLOUD_SYSMBOL", header, false);
            if (0 != iRet) {
                return 1 == iRet ? -302 : iRet;
            }
            int dot = header.subject.indexOf('.');
            String prefix = header.subject.substring(0, dot);
            String subject = String.format("REQ.%s.%s.CLOUD", prefix, this.appKey);
            iRet = this.subscriptions.register(header.channel + 60, subject);
            if (iRet != 0) {
                return iRet;
            }
            this.registerSubject(functionCode, "CLOUD_SYSMBOL", header.channel, header.subject, subject, false);
        } else {
            iRet = -301;
        }
        ServiceInfo service = this.findService(functionCode, "CLOUD_SYSMBOL");
        if (service != null) {
            byte[] packet = this.injectChannelHeader(
                    data, length, service.channel + 60, service.responseSubject
            );
            this.logServiceTrace(functionCode, "CLOUD_SYSMBOL", packet);
            iRet = this.session.sendToChannel(
                    107, service.channel, service.subject, packet, packet.length
            );
        } else {
            Logger.warn("RDLOG", "pServiceInfo NULL");
        }
        return iRet;
    }

    // Push-service registration: outside MBGW mode the reply subject is
    // "REQ.prefix.appKey.PUSHSERVICE"; in MBGW mode the subscription and cached reply subject are
    // empty strings. Each of the four push codes has its own ServiceInfo, so each one queries and
    // subscribes on its first use.
    private int sendPushService(final short functionCode, final String serviceName, final byte[] data, final int length) {
        int result;
        if (this.isServiceAllowed(functionCode, serviceName)) {
            PacketHeader header = new PacketHeader();
            int ret = this.queryService(serviceName, header, false);
            if (ret != 0) {
                return 1 == ret ? -302 : ret;
            }
            int dot = header.subject.indexOf('.');
            String subject = header.subject.substring(0, dot);
            if (!this.mbgwMode) {
                subject = String.format("REQ.%s.%s.PUSHSERVICE", subject, this.appKey);
            } else {
                subject = "";
            }

            result = this.subscriptions.register(header.channel + 60, subject);
            if (result != 0) {
                return result;
            }
            this.registerSubject(functionCode, serviceName, header.channel, header.subject, subject, false);
        } else {
            result = -301;
        }
        ServiceInfo service = this.findService(functionCode, serviceName);
        if (service != null) {
            byte[] packet = this.injectChannelHeader(data, length, service.channel + 60, service.responseSubject);
            this.logServiceTrace(functionCode, serviceName, packet);
            result = this.session.sendToChannel(107, service.channel, service.subject, packet, packet.length);
        } else {
            Logger.warn("RDLOG", "pServiceInfo NULL");
        }
        return result;
    }

    // Fixed-subject path whose reply subject "REQ.prefix.customerId.appKey.STKTRS" embeds
    // customerId. The subject is cached at first use, so a customer number set afterwards does not
    // change it until the services are reset.
    private int sendStkTrs(final short functionCode, final byte[] data, final int length) {
        int result;
        if (this.isServiceAllowed(functionCode, "MBGW_STK_TRS")) {
            PacketHeader header = new PacketHeader();
            result = this.queryService("MBGW_STK_TRS", header, false);
            if (0 != result) {
                return 1 == result ? -302 : result;
            }
            int dot = header.subject.indexOf('.');
            String prefix = header.subject.substring(0, dot);
            String subject = String.format("REQ.%s.%s.%s.STKTRS", prefix, this.customerId, this.appKey);
            result = this.subscriptions.register(header.channel + 60, subject);
            if (result != 0) {
                return result;
            }
            this.registerSubject(functionCode, "MBGW_STK_TRS", header.channel, header.subject, subject, false);
        } else {
            result = -301;
        }
        ServiceInfo service = this.findService(functionCode, "MBGW_STK_TRS");
        if (service != null) {
            byte[] packet = this.injectChannelHeader(data, length, service.channel + 60, service.responseSubject);
            this.logServiceTrace(functionCode, "MBGW_STK_TRS", packet);
            result = this.session.sendToChannel(107, service.channel, service.subject, packet, packet.length);
        } else {
            Logger.warn("RDLOG", "pServiceInfo NULL");
        }
        return result;
    }

    // Version-control request; the service name follows mbgwMode and the reply subject is
    // "REQ.prefix.appKey.VERCTRL", cached after first use like the bulletin subject.
    private int sendVersionCtrl(final short functionCode, final byte[] data, final int length) {
        String serviceName;
        if (!this.mbgwMode) {
            serviceName = "VERSION_CTRL";
        } else {
            serviceName = "MBGW_VERSION";
        }
        int result;
        if (this.isServiceAllowed(functionCode, serviceName)) {
            PacketHeader header = new PacketHeader();
            int ret = this.queryService(serviceName, header, false);
            if (0 != ret) {
                return 1 == ret ? -302 : ret;
            }
            int dot = header.subject.indexOf('.');
            String prefix = header.subject.substring(0, dot);
            String subject = String.format("REQ.%s.%s.VERCTRL", prefix, this.appKey);
            result = this.subscriptions.register(header.channel + 60, subject);
            if (result != 0) {
                return result;
            }
            this.registerSubject(functionCode, serviceName, header.channel, header.subject, subject, false);
            this.setServiceReady(functionCode, serviceName, false);
        } else {
            result = -301;
        }
        ServiceInfo service = this.findService(functionCode, serviceName);
        if (service != null) {
            byte[] packet = this.injectChannelHeader(data, length, service.channel + 60, service.responseSubject);
            this.logServiceTrace(functionCode, serviceName, packet);
            result = this.session.sendToChannel(
                    107, service.channel, service.subject, packet, packet.length
            );
        } else {
            Logger.warn("RDLOG", "pServiceInfo NULL");
        }
        return result;
    }

    // Per-request path whose subject "RT.branch.seq.appKey" is built before setup and used for
    // both subscription and injection, so each request is answered on its own subject. For branch
    // B1, sequence 7 and appKey K that is "RT.B1.7.K".
    private int sendRtRequest(final short functionCode, final String serviceName, final byte[] data, final int length) {
        int result = -301;
        String xml = new String(data);
        String branchNo = xml.substring(xml.indexOf("<bhno>") + 6, xml.indexOf("</bhno>"));
        String seqNo = xml.substring(xml.indexOf("<cseq>") + 6, xml.indexOf("</cseq>"));
        String subject = String.format("RT.%s.%s.%s", branchNo, seqNo, this.appKey);
        if (this.isServiceAllowed(functionCode, serviceName)) {
            PacketHeader header = new PacketHeader();
            int ret = this.queryService(serviceName, header, false);
            if (0 != ret) {
                return 1 == ret ? -302 : ret;
            }

            ret = this.subscriptions.register(header.channel + 60, subject);
            if (ret != 0) {
                return ret;
            }
            this.registerSubject(functionCode, serviceName, header.channel, header.subject, subject, false);
        }
        ServiceInfo service = this.findService(functionCode, serviceName);
        if (service != null) {
            // Each new branch/sequence pair is subscribed here and recorded in the service's
            // request list; a failed repeat registration does not stop the send.
            if (this.subscriptions.register(service.channel + 60, subject) == 0) {
                this.registerSubject(
                        functionCode, serviceName, service.channel, service.subject, subject, false
                );
            }
            byte[] packet = this.injectChannelHeader(data, length, service.channel + 60, subject);
            this.logServiceTrace(functionCode, serviceName, packet);
            result = this.session.sendToChannel(
                    107, service.channel, service.subject, packet, packet.length
            );
        } else {
            Logger.warn("RDLOG", "pServiceInfo NULL");
        }
        return result;
    }

    // Sends on the main login channel without consulting serviceMap, so it needs an earlier
    // successful login (loggedIn) and a sysSubject built by sendLoginRequest. The SYS subject is
    // registered again on every call before sending.
    private int sendLoginService(
            final short functionCode,
            final String serviceName,
            final byte[] data,
            final int length) {
        if (!this.loggedIn) {
            return -302;
        }
        int ret = this.subscriptions.register(this.mainChannel + 60, this.sysSubject);
        if (ret != 0) {
            return ret;
        }
        byte[] packet = this.injectChannelHeader(data, length, this.mainChannel + 60, this.sysSubject);
        this.logServiceTrace(functionCode, serviceName, packet);
        return this.session.sendToChannel(107, this.mainChannel, this.mainSubject, packet, packet.length);
    }

    // Sets only the enabled flag; codes or names missing from serviceMap are ignored without
    // error.
    private void setServiceReady(final short functionCode, final String serviceName, final boolean enabled) {
        synchronized (this.serviceMap) {
            Integer key = new Integer(functionCode);
            QuoteState state = this.serviceMap.get(key);
            if (state != null) {
                ServiceInfo service = (ServiceInfo) state.services.get(serviceName);
                if (service != null) {
                    service.enabled = enabled;
                }
            }
        }
    }

    // Caches discovered coordinates on the ServiceInfo for a function code and name. While the
    // service is enabled (not yet set up) channel, subject and responseSubject are overwritten,
    // enabled takes the given value and the reply subject starts the request list. Once disabled,
    // only new reply subjects are appended, each at most once. Unknown codes or names are ignored,
    // and the result is always 0.
    private int registerSubject(
            final short functionCode,
            final String serviceName,
            final int channel,
            final String subject,
            final String responseSubject,
            final boolean enabled) {
        synchronized (this.serviceMap) {
            Integer key = new Integer(functionCode);
            QuoteState state = this.serviceMap.get(key);
            if (state != null) {
                ServiceInfo service = (ServiceInfo) state.services.get(serviceName);
                if (service != null) {
                    if (!service.enabled) {
                        boolean found = false;
                        for (int i = 0; i < service.requests.size(); i++) {
                            if (service.requests.get(i).equals(responseSubject)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            service.requests.add(responseSubject);
                        }
                    } else {
                        service.channel = channel;
                        service.subject = subject;
                        service.responseSubject = responseSubject;
                        service.enabled = enabled;
                        service.requests.add(responseSubject);
                    }
                }
            }
        }
        return 0;
    }

    // With mainPrefix "P", customerId "C1" and appKey "K" this gives "SYS.P.C1.K" in MBGW mode and
    // "SYS.P.C1-K" otherwise.
    private String buildSysSubject() {
        if (this.mbgwMode) {
            return String.format("SYS.%s.%s.%s", this.mainPrefix, this.customerId, this.appKey);
        } else {
            return String.format("SYS.%s.%s-%s", this.mainPrefix, this.customerId, this.appKey);
        }
    }

    // Inserts the response channel and subject right after the </fcode> tag.
    private byte[] injectChannelHeader(
            final byte[] data,
            final int length,
            final int channel,
            final String subject) {
        // For body "<fcode>38</fcode><a/>", channel 160 and subject "S" the result is
        // "<fcode>38</fcode><channel>160</channel><subject>S</subject><a/>"; 8 is the length of
        // "</fcode>". Decoding and re-encoding use the platform charset.
        Logger.debug("RDLOG", " Channel：" + channel + " Subject：" + subject);
        Object[] args = new Object[2];
        int i = 0;
        args[0] = channel;
        args[1] = subject;
        String header = String.format("<channel>%d</channel><subject>%s</subject>", args);
        StringBuffer buffer = new StringBuffer();
        buffer.append(new String(data));
        int insertAt = buffer.indexOf("</fcode>") + 8;
        String result = buffer.substring(0, insertAt)
                + header
                + buffer.substring(insertAt, buffer.length());
        for (; i < buffer.length(); i++) {
            buffer.deleteCharAt(i);
        }
        return result.getBytes();
    }

    // Inserts the response channel and subject after </functioncode>, or </fcode> if that is missing.
    private byte[] injectChannelHeaderAlt(
            final byte[] data,
            final int length,
            final int channel,
            final String subject) {
        // The same insertion, but `</functioncode>` takes priority when the body holds both tags.
        Logger.debug("RDLOG", " Channel：" + channel + " Subject：" + subject);
        String header = String.format("<channel>%d</channel><subject>%s</subject>", Integer.valueOf(channel), subject);
        String xml = new String(data);
        int insertAt;
        if (xml.contains("</functioncode>")) {
            // 15 is the length of "</functioncode>". The text is decoded with the platform
            // charset, as in injectChannelHeader.
            insertAt = xml.indexOf("</functioncode>") + 15;
        } else if (xml.contains("</fcode>")) {
            insertAt = xml.indexOf("</fcode>") + 8;
        } else {
            // With neither tag present the body is returned re-encoded and unchanged, so the
            // request goes out without reply routing.
            Logger.warn("RDLOG", " Error, function code not fond");
            return xml.getBytes();
        }
        String tRet = xml.substring(0, insertAt) + header + xml.substring(insertAt, xml.length());
        return tRet.getBytes();
    }

    // Called at the start of each login attempt, so a failed relogin leaves every order path
    // answering -302 until a later login succeeds.
    private void resetLoginFlags() {
        this.loggedIn = false;
        this.stkOrdLoggedIn = false;
        this.futOrdLoggedIn = false;
        this.stkOrdsLoggedIn = false;
        this.sbOrdLoggedIn = false;
    }

    // Writes debug output only and changes no state; it re-reads the cached ServiceInfo, so it
    // shows coordinates as stored after setup, and reports the lookup failure instead when none is
    // cached.
    private void logServiceTrace(final short functionCode, final String serviceName, final byte[] data) {
        Logger.debug("RDLOG", "=======Test Log Start========");
        ServiceInfo service = this.findService(functionCode, serviceName);
        String message;
        if (service == null) {
            message = "Not Find SServiceInfo Service：" + functionCode + " ServiceName：" + serviceName;
        } else {
            Logger.debug("RDLOG", " Function Code：" + functionCode);
            Logger.debug("RDLOG", " Service Name：" + serviceName);
            Logger.debug("RDLOG", " Request Channel：" + service.channel);
            Logger.debug("RDLOG", " Request Subject：" + service.subject);
            Logger.debug("RDLOG", " Response Channel：" + (service.channel + 60));
            Logger.debug("RDLOG", " Response Subject：" + service.responseSubject);
            // The request body may carry credentials, so only its size is logged.
            message = " XML length：" + data.length;
        }
        Logger.debug("RDLOG", message);
        Logger.debug("RDLOG", "=======Test Log End========");
    }

    // Idempotent: creates the QuoteState for the code if absent and the ServiceInfo for the name
    // if absent, leaving existing entries and their cached coordinates alone. A name registered
    // under several codes gets a separate ServiceInfo, and so a separate setup, per code.
    private void ensureService(final short functionCode, final String serviceName) {
        synchronized (this.serviceMap) {
            Integer key = new Integer(functionCode);
            QuoteState state = this.serviceMap.get(key);
            if (state == null) {
                ServiceInfo service = new ServiceInfo(serviceName);
                QuoteState newState = new QuoteState();
                newState.services.put(serviceName, service);
                this.serviceMap.put(new Integer(functionCode), newState);
            } else if ((ServiceInfo) state.services.get(serviceName) == null) {
                ServiceInfo service = new ServiceInfo(serviceName);
                state.services.put(serviceName, service);
            }
        }
    }

    // Returns true for codes or names missing from serviceMap as well, so callers still attempt
    // setup, then find no ServiceInfo and log "pServiceInfo NULL".
    private boolean isServiceAllowed(final short functionCode, final String serviceName) {
        synchronized (this.serviceMap) {
            Integer key = new Integer(functionCode);
            QuoteState state = this.serviceMap.get(key);
            if (state != null) {
                ServiceInfo service = (ServiceInfo) state.services.get(serviceName);
                if (service != null) {
                    return service.enabled;
                }
            }
            return true;
        }
    }

    // Each vector is locked and cleared on its own, so the four clears are not one atomic step.
    private void clearRequestLists() {
        synchronized (this.stkOrdRequests) {
            this.stkOrdRequests.clear();
        }
        synchronized (this.stkOrdsRequests) {
            this.stkOrdsRequests.clear();
        }
        synchronized (this.futOrdRequests) {
            this.futOrdRequests.clear();
        }
        synchronized (this.sbOrdRequests) {
            this.sbOrdRequests.clear();
        }
    }

    // Drops every QuoteState; registerServices in the next connect rebuilds them, and until then
    // every send finds no service.
    private void clearServiceMap() {
        synchronized (this.serviceMap) {
            this.serviceMap.clear();
        }
    }

    // Encryption is enabled before connecting. A failed connect gives -304. Login is then tried
    // until it succeeds; after the sixth failure (attempts reaches 6, so six logins and five
    // one-second sleeps) the session is logged out and -11 maps to -305, -8 to -306, anything else
    // is returned as is. An interrupted sleep is logged and the retry loop keeps going.
    private int connectWithRetry() {
        this.session.enableEncryption();
        if (this.session.connect(this.account, this.brokerId) != 0) {
            return -304;
        } else {
            int attempts = 0;

            while (true) {
                attempts++;
                int ret = this.session.login("SGTP", "SGTP", this.sessionKey);
                if (ret == 0) {
                    return 0;
                }
                if (5 < attempts) {
                    this.session.logout();
                    if (ret == -11) {
                        return -305;
                    }
                    if (ret == -8) {
                        return -306;
                    } else {
                        return ret;
                    }
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Logger.warn("RDLOG", "e=" + e.toString());
                }
            }
        }
    }

    // Binds to the named service and polls verify every 100 ms for up to three seconds, filling
    // header with the service's channel and subject on success (0). Otherwise the last nonzero
    // verify result is returned, and callers map 1 to -302. With pumpPackets, readPacket is also
    // called on each pass so pushed data is queued rather than lost.
    private int queryService(
            final String serviceName,
            final PacketHeader header,
            final boolean pumpPackets) {
        int ret = this.session.bindDsp(serviceName);
        if (ret != 0) {
            return ret;
        }
        long start = System.currentTimeMillis();
        int bufferSize = 1200;
        Packet packet = new Packet(1200);

        // Poll for up to three seconds, optionally queueing pushed packets meanwhile.
        while (3000L > System.currentTimeMillis() - start) {
            if (pumpPackets) {
                int read = this.session.readPacket(packet);
                packet.length = read;
                if (read > 0) {
                    this.pushQueue.push(packet.data, read);
                } else if (-4 == read) {
                    // A -4 read doubles the buffer (1200, 2400, 4800, ...) and retries at once,
                    // skipping verify and the sleep for that pass.
                    bufferSize += bufferSize;
                    packet = new Packet(bufferSize);
                    continue;
                }
            }

            ret = this.session.verify(serviceName, header);
            if (ret == 0) {
                return 0;
            }

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Logger.warn("RDLOG", "e=" + e.toString());
            }
        }
        return ret;
    }

    // A failure of the main login service aborts with -302 (for 1) or its code. After success,
    // each enabled order service is queried in turn and its channel, subject, prefix and login
    // flag are stored. A failing order query only leaves that flag false, and the method still
    // returns 0. The one PacketHeader is reused, so each block reads only what its own query just
    // wrote.
    private int loginAll(boolean pumpPackets) {
        this.resetLoginFlags();
        PacketHeader header = new PacketHeader();
        int ret;
        if (!this.mbgwMode) {
            ret = this.queryService("IWOW_TW_Login", header, pumpPackets);
        } else {
            ret = this.queryService("MBGW_LOGIN", header, pumpPackets);
        }

        if (ret != 0) {
            return 1 == ret ? -302 : ret;
        }
        this.mainChannel = header.channel;
        this.mainSubject = header.subject;
        int dot = this.mainSubject.indexOf('.');
        this.mainPrefix = this.mainSubject.substring(0, dot);
        this.loggedIn = true;
        if (this.stkOrdEnabled && this.queryService("IWOW_TW_STKORD", header, pumpPackets) == 0) {
            this.stkOrdChannel = header.channel;
            this.stkOrdSubject = header.subject;
            dot = this.stkOrdSubject.indexOf('.');
            this.stkOrdPrefix = this.stkOrdSubject.substring(0, dot);
            this.stkOrdLoggedIn = true;
        }
        // In MBGW mode the futures channel is discovered through MBGW_TWF_ORDER, which is also the
        // service code 201 sends under.
        if (this.futOrdEnabled
                && this.queryService(this.mbgwMode ? "MBGW_TWF_ORDER" : "IWOW_TW_FUTORD", header, pumpPackets) == 0) {
            this.futOrdChannel = header.channel;
            this.futOrdSubject = header.subject;
            dot = this.futOrdSubject.indexOf('.');
            this.futOrdPrefix = this.futOrdSubject.substring(0, dot);
            this.futOrdLoggedIn = true;
        }
        if (this.stkOrdsEnabled && this.queryService("IWOW_TW_STKORDS", header, pumpPackets) == 0) {
            this.stkOrdsChannel = header.channel;
            this.stkOrdsSubject = header.subject;
            dot = this.stkOrdsSubject.indexOf('.');
            this.stkOrdsPrefix = this.stkOrdsSubject.substring(0, dot);
            this.stkOrdsLoggedIn = true;
        }
        if (this.sbOrdEnabled && this.queryService("MBGW_SB_STKORD", header, pumpPackets) == 0) {
            this.sbOrdChannel = header.channel;
            this.sbOrdSubject = header.subject;
            dot = this.sbOrdSubject.indexOf('.');
            this.sbOrdSubject.substring(0, dot);
            this.sbOrdLoggedIn = true;
        }
        return 0;
    }

    // Logs in through MBGW_TEST_ACC only, setting the main channel and loggedIn; order services
    // are not queried, so all order paths return -302 afterwards.
    private int loginTestAccount(boolean pumpPackets) {
        this.resetLoginFlags();
        PacketHeader header = new PacketHeader();
        int ret = this.queryService("MBGW_TEST_ACC", header, pumpPackets);
        if (ret != 0) {
            return 1 == ret ? -302 : ret;
        } else {
            this.mainChannel = header.channel;
            this.mainSubject = header.subject;
            int dot = this.mainSubject.indexOf('.');
            this.mainPrefix = this.mainSubject.substring(0, dot);
            this.loggedIn = true;
            return 0;
        }
    }

    // Thread-safe lookup; returns null when either the code or the name under it is missing.
    private ServiceInfo findService(short functionCode, final String serviceName) {
        synchronized (this.serviceMap) {
            Integer key = new Integer(functionCode);
            QuoteState state = this.serviceMap.get(key);
            if (state != null) {
                ServiceInfo service = (ServiceInfo) state.services.get(serviceName);
                if (service != null) {
                    return service;
                }
            }
            return null;
        }
    }

    // Runs on every successful connect, after the mode flags are stored, so the sub-brokerage
    // block needs sbOrdEnabled and the MBGW block needs mbgwMode at connect time. Codes left out
    // answer -301 or log "pServiceInfo NULL" when sent. Several codes share one service name, but
    // each gets its own ServiceInfo. Existing entries survive through ensureService.
    private void registerServices() {
        this.ensureService((short) 38, "IWOW_TW_Login");
        this.ensureService((short) 39, "IWOW_TW_Login");
        this.ensureService((short) -19, "IWOW_TW_Login");
        this.ensureService((short) -18, "IWOW_TW_Login");
        this.ensureService((short) -17, "IWOW_TW_Login");
        this.ensureService((short) -16, "IWOW_TW_Login");
        this.ensureService((short) -27, "IWOW_TW_Login");
        this.ensureService((short) 1, "IWOW_TW_STKORD");
        this.ensureService((short) 21, "IWOW_TW_STKORD");
        this.ensureService((short) -1, "IWOW_TW_STKORDS");
        this.ensureService((short) 8, "IWOW_TW_FUTORD");
        this.ensureService((short) 16, "IWOW_TW_FUTORD");
        this.ensureService((short) 9, "IWOW_TW_FUTORD");
        this.ensureService((short) 18, "IWOW_TW_FUTORD");
        this.ensureService((short) 37, "IWOW_TW_FUTORD");
        this.ensureService((short) -128, "IWOW_TWS_STKORD");
        this.ensureService((short) -127, "IWOW_TWS_STKTRD");
        this.ensureService((short) -126, "IWOW_TWS_STKHISORD");
        this.ensureService((short) -125, "IWOW_TWS_STKHISTRD");
        this.ensureService((short) -123, "IWOW_TWS_STKREST");
        this.ensureService((short) -13, "TWS_MAINTAINR");
        this.ensureService((short) -122, "IWOW_TWS_ALERT");
        this.ensureService((short) 48, "IWOW_TWF_FUTORD");
        this.ensureService((short) 49, "IWOW_TWF_FUTTRD");
        this.ensureService((short) 50, "IWOW_TWF_MARGIN");
        this.ensureService((short) 51, "IWOW_TWF_FUTREST");
        this.ensureService((short) 57, "IW_TWF_BSREPORT");
        this.ensureService((short) -12, "IWOW_TWS_SUBSC");
        this.ensureService((short) 66, "IWOW_TWF_OFFSETD");
        this.ensureService((short) 67, "IW_TWF_POSITIONI");
        this.ensureService((short) 119, "IW_TWF_DEPOSITA");
        this.ensureService((short) 54, "TWF_DEPOSITQ");
        this.ensureService((short) 52, "IW_TWF_DEPOSITT");
        this.ensureService((short) 68, "TWF_DEPOSITA");
        this.ensureService((short) 44, "IWOW_TWS_STKINFO");
        this.ensureService((short) 86, "IWOW_TWS_STKSTM");
        this.ensureService((short) 89, "TWS_TDyReal");
        this.ensureService((short) -118, "TWS_Unreal");
        this.ensureService((short) -26, "TWS_Unreal");
        this.ensureService((short) -23, "TWS_Unreal");
        this.ensureService((short) -10, "TWS_Unreal");
        this.ensureService((short) -9, "TWS_Unreal");
        this.ensureService((short) -116, "TWS_RealPrtloss");
        this.ensureService((short) -25, "TWS_RealPrtloss");
        this.ensureService((short) -24, "IWOW_BANK_BAL");
        this.ensureService((short) -22, "TWS_DELIVERY");
        this.ensureService((short) 81, "IWOW_TWS_STKCRDB");
        this.ensureService((short) -11, "IWOW_TWS_STKCRDB");
        this.ensureService((short) -32, "MB_CASERVICE");
        this.ensureService((short) -31, "MB_CASERVICE");
        this.ensureService((short) -30, "MB_CASERVICE");
        this.ensureService((short) -29, "MB_CASERVICE");
        this.ensureService((short) -28, "MB_CASERVICE");
        this.ensureService((short) 242, "MB_CASERVICE");
        this.ensureService((short) 122, "BULLETIN_SRV");
        this.ensureService((short) 118, "VERSION_CTRL");
        this.ensureService((short) -21, "CLOUD_SYSMBOL");
        this.ensureService((short) -20, "CLOUD_SYSMBOL");
        this.ensureService((short) 69, "TWF_COMMODITY");
        this.ensureService((short) 409, "MBGW_SB_CALENDAR");
        this.ensureService((short) -4, "MB_PUSHSERVICE");
        this.ensureService((short) -5, "MB_PUSHSERVICE");
        this.ensureService((short) -2, "MB_PUSHSERVICE");
        this.ensureService((short) -3, "MB_PUSHSERVICE");
        this.ensureService((short) 412, "MBGW_STK_TRS");
        this.ensureService((short) 135, "TWS_APPLYLIST");
        this.ensureService((short) 136, "TWS_APPLYLIST");
        this.ensureService((short) 83, "TWS_APPLYSTOCK");
        if (this.sbOrdEnabled) {
            this.ensureService((short) 301, "MBGW_SB_STKORD");
            this.ensureService((short) 328, "MBGW_SB_ORD");
            this.ensureService((short) 329, "MBGW_SB_TRD");
            this.ensureService((short) 333, "MBGW_SB_REST");
            this.ensureService((short) 340, "MBGW_SB_RPRTLOSS");
            this.ensureService((short) 330, "MBGW_SB_HORD");
            this.ensureService((short) 331, "MBGW_SB_HTRD");
            this.ensureService((short) 386, "MBGW_SB_STM");
            this.ensureService((short) 327, "MBGW_SB_DETAIL");
            this.ensureService((short) 332, "MBGW_SB_BANKBAL");
            this.ensureService((short) 334, "MBGW_SB_DELIVERY");
            this.ensureService((short) 70, "MBGW_SB_ACCOUNT");
            this.ensureService((short) 390, "MBGW_SB_WD");
            this.ensureService((short) 354, "MBGW_SB_WD");
            this.ensureService((short) 368, "MBGW_SB_WD");
        }

        if (this.mbgwMode) {
            this.ensureService((short) 36, "MBGW_LOGIN");
            this.ensureService((short) 40, "MBGW_TEST_ACC");
            this.ensureService((short) 335, "MBGW_CHK_PSWD");
            this.ensureService((short) 35, "MBGW_LOGIN");
            this.ensureService((short) 418, "MBGW_VERSION");
            this.ensureService((short) 422, "MBGW_BULLETIN");
            this.ensureService((short) 410, "MBGW_A_TRADE");
            this.ensureService((short) 411, "MBGW_STK_LIST");
            this.ensureService((short) 424, "MBGW_CASERVICE");
            this.ensureService((short) 425, "MBGW_CASERVICE");
            this.ensureService((short) 426, "MBGW_CASERVICE");
            this.ensureService((short) 427, "MBGW_CASERVICE");
            this.ensureService((short) 428, "MBGW_CASERVICE");
            this.ensureService((short) 526, "MBGW_CASERVICE");
            this.ensureService((short) 524, "MBGW_CASERVICE");
            this.ensureService((short) 528, "MBGW_CASERVICE");
            this.ensureService((short) 540, "MBGW_CASERVICE");
            this.ensureService((short) 525, "MBGW_CASERVICE");
            this.ensureService((short) 543, "MBGW_CASERVICE");
            this.ensureService((short) 542, "MBGW_CASERVICE");
            this.ensureService((short) 541, "MBGW_CASERVICE");
            this.ensureService((short) 423, "MBGW_CASERVICE");
            this.ensureService((short) 345, "MBGW_SB_BRKINFO");
            this.ensureService((short) 344, "MBGW_SB_STKINFO");
            this.ensureService((short) 309, "MBGW_STKORD_CHK");
            this.ensureService((short) 346, "MBGW_SB_LOG");
            this.ensureService((short) 201, "MBGW_TWF_ORDER");
            this.ensureService((short) 28, "MBGW_TWF_ORD");
            this.ensureService((short) 29, "MBGW_TWF_TRD");
            this.ensureService((short) 33, "MBGW_TWF_POS");
            this.ensureService((short) 32, "MBGW_TWF_OFFSET");
            this.ensureService((short) 34, "MBGW_TWF_MARGIN");
            this.ensureService((short) 90, "MBGW_TWS_STKRATE");
            this.ensureService((short) 148, "MBGW_TWS_DAYTRA");
            this.ensureService((short) 336, "MBGW_SB_SUBCHECK");
            this.ensureService((short) 268, "MBGW_TWF_WD");
            this.ensureService((short) 290, "MBGW_TWF_WD");
            this.ensureService((short) 170, "MBGW_TWF_ACCOUNT");
            this.ensureService((short) 337, "MBGW_SETTING");
            this.ensureService((short) 338, "MBGW_SETUP");
            this.ensureService((short) 71, "MBGW_TWF_UNOFFS");
            this.ensureService((short) 72, "MBGW_TWF_UNOFFD");
            this.ensureService((short) 435, "MBGW_CLOUD");
            this.ensureService((short) 436, "MBGW_CLOUD");
        }
    }

    // Calls reset on every cached ServiceInfo but keeps the map entries, unlike clearServiceMap,
    // which removes them.
    private void releaseServices() {
        synchronized (this.serviceMap) {
            Enumeration<QuoteState> states = this.serviceMap.elements();
            while (states.hasMoreElements()) {
                QuoteState state = states.nextElement();
                Enumeration services = state.services.elements();

                while (services.hasMoreElements()) {
                    ServiceInfo service = (ServiceInfo) services.nextElement();
                    service.reset();
                }
            }
        }
    }

    // Fixed-subject path for IWOW_TW_Login side requests with reply subject "SYS.prefix.appKey".
    // It is distinct from the login sysSubject, which also carries customerId.
    private int sendSysRequest(
            final short functionCode,
            final String serviceName,
            final byte[] data,
            final int length) {
        int result;
        if (this.isServiceAllowed(functionCode, serviceName)) {
            PacketHeader header = new PacketHeader();
            int ret = this.queryService(serviceName, header, false);
            if (ret != 0) {
                return 1 == ret ? -302 : ret;
            }
            int dot = header.subject.indexOf('.');
            String subject = header.subject.substring(0, dot);
            subject = String.format("SYS.%s.%s", subject, this.appKey);
            result = this.subscriptions.register(header.channel + 60, subject);
            if (result != 0) {
                return result;
            }
            this.registerSubject(functionCode, serviceName, header.channel, header.subject, subject, false);
            this.setServiceReady(functionCode, serviceName, false);
        } else {
            result = -301;
        }

        ServiceInfo service = this.findService(functionCode, serviceName);
        if (service != null) {
            byte[] packet = this.injectChannelHeader(data, length, service.channel + 60, service.responseSubject);
            this.logServiceTrace(functionCode, serviceName, packet);
            result = this.session.sendToChannel(107, service.channel, service.subject, packet, packet.length);
        } else {
            Logger.warn("RDLOG", "pServiceInfo NULL");
        }
        return result;
    }

    // CA service path shared by the MB_CASERVICE and MBGW_CASERVICE codes, with reply subject
    // "REQ.prefix.appKey.CASERVICE" cached per function code.
    private int sendCaService(
            final short functionCode,
            final String serviceName,
            final byte[] data,
            final int length) {
        int result;
        if (this.isServiceAllowed(functionCode, serviceName)) {
            PacketHeader header = new PacketHeader();
            int ret = this.queryService(serviceName, header, false);
            if (0 != ret) {
                return 1 == ret ? -302 : ret;
            }
            int dot = header.subject.indexOf('.');
            String prefix = header.subject.substring(0, dot);
            String subject = String.format("REQ.%s.%s.CASERVICE", prefix, this.appKey);
            result = this.subscriptions.register(header.channel + 60, subject);
            if (result != 0) {
                return result;
            }
            this.registerSubject(functionCode, serviceName, header.channel, header.subject, subject, false);
            this.setServiceReady(functionCode, serviceName, false);
        } else {
            result = -301;
        }

        ServiceInfo service = this.findService(functionCode, serviceName);
        if (service != null) {
            byte[] packet = this.injectChannelHeader(data, length, service.channel + 60, service.responseSubject);
            this.logServiceTrace(functionCode, serviceName, packet);
            result = this.session.sendToChannel(107, service.channel, service.subject, packet, packet.length);
        } else {
            Logger.warn("RDLOG", "pServiceInfo NULL");
        }
        return result;
    }

    // Password check that requires a completed login (-302 otherwise). It uses a
    // "SYS.prefix.appKey" reply subject and does not call setServiceReady, relying on
    // registerSubject to mark the service set up. A query failure is logged with its code before
    // returning.
    private int sendPswdCheck(
            final short functionCode,
            final String serviceName,
            final byte[] data,
            final int length) {
        if (!this.loggedIn) {
            return -302;
        }
        int result = -301;
        if (this.isServiceAllowed(functionCode, serviceName)) {
            PacketHeader header = new PacketHeader();
            int ret = this.queryService(serviceName, header, false);
            if (ret != 0) {
                Logger.warn("RDLOG", "gwcGetService失敗 iRet=" + ret);
                return 1 == ret ? -302 : ret;
            }

            int dot = header.subject.indexOf('.');
            String prefix = header.subject.substring(0, dot);
            String subject = String.format("SYS.%s.%s", prefix, this.appKey);
            result = this.subscriptions.register(header.channel + 60, subject);
            if (result != 0) {
                return result;
            }

            this.registerSubject(functionCode, serviceName, header.channel, header.subject, subject, false);
        }
        ServiceInfo service = this.findService(functionCode, serviceName);
        if (service != null) {
            byte[] packet = this.injectChannelHeader(data, length, service.channel + 60, service.responseSubject);
            this.logServiceTrace(functionCode, serviceName, packet);
            result = this.session.sendToChannel(107, service.channel, service.subject, packet, packet.length);
        } else {
            Logger.warn("RDLOG", "pServiceInfo NULL");
        }

        return result;
    }

    // Performs the login itself: code 40 logs in the test account, every other code runs loginAll.
    // The request is remembered for tryResume. On first use sysSubject is built, cached on the
    // service and subscribed on mainChannel+60, and the XML is sent on the main channel.
    private int sendLoginRequest(
            final short functionCode,
            final String serviceName,
            final byte[] data,
            final int length) {
        int ret;
        if (functionCode == 40) {
            ret = this.loginTestAccount(false);
        } else {
            ret = this.loginAll(false);
        }

        // loggedIn is checked rather than ret, because loginAll returns 0 even when some order
        // services failed and only the main login decides whether to proceed.
        if (!this.loggedIn) {
            return ret;
        }
        // Remember the login request so the session can be resumed later
        this.lastFunctionCode = functionCode;
        this.lastServiceName = serviceName;
        this.lastRequest = data;
        this.lastRequestLength = length;
        if (this.isServiceAllowed(functionCode, serviceName)) {
            this.sysSubject = this.buildSysSubject();
            // Passing enabled=true keeps the service open for setup until the subscription below
            // succeeds. If registration fails, the next login repeats the setup, and only then
            // does setServiceReady close it.
            this.registerSubject(functionCode, serviceName, this.mainChannel, this.mainSubject, this.sysSubject, true);
            ret = this.subscriptions.register(this.mainChannel + 60, this.sysSubject);
            if (ret != 0) {
                return ret;
            }
            this.setServiceReady(functionCode, serviceName, false);
        }
        byte[] packet = this.injectChannelHeader(data, length, this.mainChannel + 60, this.sysSubject);
        this.logServiceTrace(functionCode, serviceName, packet);
        return this.session.sendToChannel(107, this.mainChannel, this.mainSubject, packet, packet.length);
    }

    // Reverses subscribe for order types 0 to 3 by rebuilding the same subject, unregistering it
    // on channel+60 and removing it from the matching vector. A subject missing from the vector
    // still returns 0. A disabled type or unknown value returns -25, as does calling before
    // connect.
    public int unsubscribe(final int orderType, final String products, final String class_type) {
        if (!this.started) {
            return -25;
        }
        int channel;
        String subject;
        if (0 == orderType && this.stkOrdEnabled) {
            if (!this.mbgwMode) {
                channel = this.stkOrdChannel;
                subject = String.format("RT.%s.%s.%s", this.stkOrdSubject.substring(0, this.stkOrdSubject.indexOf('.')), products, class_type);
            } else {
                channel = this.stkOrdChannel;
                subject = String.format("RT.%s.%s", products, class_type);
            }
        } else if (1 == orderType && this.stkOrdsEnabled) {
            channel = this.stkOrdsChannel;
            subject = String.format("RT.%s.%s.%s", this.stkOrdsSubject.substring(0, this.stkOrdsSubject.indexOf('.')), products, class_type);
        } else if (2 == orderType && this.futOrdEnabled) {
            if (!this.mbgwMode) {
                channel = this.futOrdChannel;
                subject = String.format("RT.%s.%s.%s", this.futOrdSubject.substring(0, this.futOrdSubject.indexOf('.')), products, class_type);
            } else {
                channel = this.futOrdChannel;
                subject = String.format("RT.%s.%s", products, class_type);
            }
        } else {
            if (3 != orderType || !this.sbOrdEnabled) {
                return -25;
            }
            channel = this.sbOrdChannel;
            subject = String.format("RT.%s.%s", products, class_type);
        }

        int ret = this.subscriptions.unregister(channel + 60, subject);
        if (ret != 0) {
            return ret;
        }
        if (orderType == 0) {
            synchronized (this.stkOrdRequests) {
                for (int i = 0; i < this.stkOrdRequests.size(); ++i) {
                    if (subject.equals(this.stkOrdRequests.get(i))) {
                        this.stkOrdRequests.remove(i);
                        return 0;
                    }
                }
            }
        } else if (1 == orderType) {
            synchronized (this.stkOrdsRequests) {
                for (int i = 0; i < this.stkOrdsRequests.size(); ++i) {
                    if (subject.equals(this.stkOrdsRequests.get(i))) {
                        this.stkOrdsRequests.remove(i);
                        return 0;
                    }
                }
            }
        } else if (3 == orderType) {
            synchronized (this.sbOrdRequests) {
                for (int i = 0; i < this.sbOrdRequests.size(); ++i) {
                    if (subject.equals(this.sbOrdRequests.get(i))) {
                        this.sbOrdRequests.remove(i);
                        return 0;
                    }
                }
            }
        } else {
            synchronized (this.futOrdRequests) {
                for (int i = 0; i < this.futOrdRequests.size(); ++i) {
                    if (subject.equals(this.futOrdRequests.get(i))) {
                        this.futOrdRequests.remove(i);
                        return 0;
                    }
                }
            }
        }

        return 0;
    }

    // Stops the receiver by clearing its running flag, so the thread exits at its next loop check.
    // It then logs out and closes the session when started. The service map, subscriptions, push
    // queue and pause flag are cleared even when not started, so a later connect begins clean.
    public int logout() {
        if (this.started) {
            TradeGateway.PushReceiver receiver = this.pushReceiver;
            if (receiver != null) {
                receiver.running = false;
                this.pushReceiver = null;
            }
            this.session.logout();
            this.session.close();
            this.started = false;
            this.ready = false;
        }
        this.clearServiceMap();
        this.subscriptions.clear();
        this.pushQueue.clear();
        this.paused = false;
        return 0;
    }

    // setBufferSizes must succeed first (-300 otherwise), then the mode flags and credentials are
    // stored and started is set before connectWithRetry. A failed connect closes the session and
    // clears started, but leaves the stored flags. On success the service table is built and the
    // receiver thread is started; a second connect without logout returns -25.
    public int connect(String account, int brokerId, String sessionKey, String appKey, boolean stkOrdEnabled, boolean futOrdEnabled, boolean stkOrdsEnabled, boolean sbOrdEnabled, boolean mbgwMode) {
        if (this.started) {
            return -25;
        }
        if (!this.session.setBufferSizes(8388608L, 262144L, appKey)) {
            return -300;
        }
        this.stkOrdEnabled = stkOrdEnabled;
        this.futOrdEnabled = futOrdEnabled;
        this.stkOrdsEnabled = stkOrdsEnabled;
        this.sbOrdEnabled = sbOrdEnabled;
        this.mbgwMode = mbgwMode;
        this.started = true;
        this.account = account;
        this.brokerId = brokerId;
        this.sessionKey = sessionKey;
        this.appKey = appKey;
        int ret = this.connectWithRetry();
        if (ret != 0) {
            this.session.close();
            this.started = false;
            return ret;
        }
        this.ready = true;
        this.resetPending = true;
        this.registerServices();
        // A new thread is needed after logout, which drops the reference to the stopped one.
        if (this.pushReceiver == null) {
            this.pushReceiver = new TradeGateway.PushReceiver();
        }

        this.pushReceiver.start();
        return 0;
    }

    // Non-blocking: returns 0 when nothing is queued, otherwise whatever pushQueue.pop reports for
    // copying into the caller's buffer of the given length.
    public int receive(final byte[] buffer, final int length) {
        if (!this.started) {
            return -25;
        } else if (!this.ready) {
            return -11;
        } else if (this.paused) {
            return -303;
        } else {
            return this.pushQueue.size() == 0 ? 0 : this.pushQueue.pop(buffer, length);
        }
    }

    // Dispatches one request by function code after the started/ready/paused checks. Codes 36, 38
    // and 40 perform a login and should come before the others, most of which need the service
    // coordinates or login flags that login sets. Any unlisted code returns -301.
    public int sendByFunctionCode(final byte[] data, final int length, final short functionCode) {
        if (!this.started) {
            return -25;
        } else if (!this.ready) {
            return -11;
        } else if (this.paused) {
            return -302;
        }
        switch (functionCode) {
            case -123:
                return this.sendRequest(functionCode, "IWOW_TWS_STKREST", data, length);
            case -122:
                return this.sendRequest(functionCode, "IWOW_TWS_ALERT", data, length);
            case -5:
            case -4:
            case -3:
            case -2:
                return this.sendPushService(functionCode, "MB_PUSHSERVICE", data, length);
            case -1:
                return this.sendStkOrdsRequest((short) -1, "IWOW_TW_STKORDS", data, length);
            case 8:
                return this.sendFutOrdRequest((short) 8, "IWOW_TW_FUTORD", data, length);
            case 9:
                return this.sendFutOrdRequest((short) 9, "IWOW_TW_FUTORD", data, length);
            case 28:
                return this.sendRequest(functionCode, "MBGW_TWF_ORD", data, length);
            case 29:
                return this.sendRequest(functionCode, "MBGW_TWF_TRD", data, length);
            case -128:
                return this.sendRequest(functionCode, "IWOW_TWS_STKORD", data, length);
            case -127:
                return this.sendRequest(functionCode, "IWOW_TWS_STKTRD", data, length);
            case -126:
                return this.sendRequest(functionCode, "IWOW_TWS_STKHISORD", data, length);
            case -125:
                return this.sendRequest(functionCode, "IWOW_TWS_STKHISTRD", data, length);
            case -118:
            case -26:
            case -23:
            case -10:
            case -9:
                return this.sendRequest(functionCode, "TWS_Unreal", data, length);
            case -116:
            case -25:
                return this.sendRequest(functionCode, "TWS_RealPrtloss", data, length);
            case -32:
            case -31:
            case -30:
            case -29:
            case -28:
            case 242:
                return this.sendCaService(functionCode, "MB_CASERVICE", data, length);
            case -27:
            case -19:
            case -18:
            case -17:
            case -16:
                return this.sendSysRequest(functionCode, "IWOW_TW_Login", data, length);
            case -24:
                return this.sendRequest(functionCode, "IWOW_BANK_BAL", data, length);
            case -22:
                return this.sendRequest(functionCode, "TWS_DELIVERY", data, length);
            case -21:
            case -20:
                return this.sendCloudSysmbol(functionCode, data, length);
            case -13:
                return this.sendRequest(functionCode, "TWS_MAINTAINR", data, length);
            case -12:
                return this.sendRequest(functionCode, "IWOW_TWS_SUBSC", data, length);
            case -11:
            case 81:
                return this.sendRequest(functionCode, "IWOW_TWS_STKCRDB", data, length);
            case 1:
                return this.sendStkOrdRequest((short) 1, "IWOW_TW_STKORD", data, length);
            case 16:
            case 18:
            case 37:
                return this.sendFutOrdRequest(functionCode, "IWOW_TW_FUTORD", data, length);
            case 21:
                return this.sendStkOrdRequest((short) 21, "IWOW_TW_STKORD", data, length);
            case 32:
                return this.sendRequest(functionCode, "MBGW_TWF_OFFSET", data, length);
            case 33:
                return this.sendRequest(functionCode, "MBGW_TWF_POS", data, length);
            case 34:
                return this.sendRequest(functionCode, "MBGW_TWF_MARGIN", data, length);
            case 35:
                return this.sendLoginService((short) 35, "MBGW_LOGIN", data, length);
            case 36:
                return this.sendLoginRequest((short) 36, "MBGW_LOGIN", data, length);
            case 38:
                return this.sendLoginRequest((short) 38, "IWOW_TW_Login", data, length);
            case 39:
                return this.sendLoginService((short) 39, "IWOW_TW_Login", data, length);
            case 40:
                return this.sendLoginRequest((short) 40, "MBGW_TEST_ACC", data, length);
            case 44:
                return this.sendRequest(functionCode, "IWOW_TWS_STKINFO", data, length);
            case 48:
                return this.sendRequest(functionCode, "IWOW_TWF_FUTORD", data, length);
            case 49:
                return this.sendRequest(functionCode, "IWOW_TWF_FUTTRD", data, length);
            case 50:
                return this.sendRequest(functionCode, "IWOW_TWF_MARGIN", data, length);
            case 51:
                return this.sendRequest(functionCode, "IWOW_TWF_FUTREST", data, length);
            case 52:
                return this.sendRequest(functionCode, "IW_TWF_DEPOSITT", data, length);
            case 54:
                return this.sendRequest(functionCode, "TWF_DEPOSITQ", data, length);
            case 57:
                return this.sendRequest(functionCode, "IW_TWF_BSREPORT", data, length);
            case 66:
                return this.sendRequest(functionCode, "IWOW_TWF_OFFSETD", data, length);
            case 67:
                return this.sendRequest(functionCode, "IW_TWF_POSITIONI", data, length);
            case 68:
                return this.sendRequest(functionCode, "TWF_DEPOSITA", data, length);
            case 69:
                return this.sendRequest(functionCode, "TWF_COMMODITY", data, length);
            case 70:
                return this.sendPlainRequest(functionCode, "MBGW_SB_ACCOUNT", data, length);
            case 71:
                return this.sendRequest(functionCode, "MBGW_TWF_UNOFFS", data, length);
            case 72:
                return this.sendRequest(functionCode, "MBGW_TWF_UNOFFD", data, length);
            case 83:
                return this.sendRequest(functionCode, "TWS_APPLYSTOCK", data, length);
            case 86:
                return this.sendRequest(functionCode, "IWOW_TWS_STKSTM", data, length);
            case 89:
                return this.sendRequest(functionCode, "TWS_TDyReal", data, length);
            case 90:
                return this.sendRequest(functionCode, "MBGW_TWS_STKRATE", data, length);
            case 118:
            case 418:
                return this.sendVersionCtrl(functionCode, data, length);
            case 119:
                return this.sendRequest(functionCode, "IW_TWF_DEPOSITA", data, length);
            case 122:
            case 422:
                return this.sendBulletin(functionCode, data, length);
            case 135:
            case 136:
                return this.sendRequest(functionCode, "TWS_APPLYLIST", data, length);
            case 148:
                return this.sendRequest(functionCode, "MBGW_TWS_DAYTRA", data, length);
            case 170:
                return this.sendRequest(functionCode, "MBGW_TWF_ACCOUNT", data, length);
            case 201:
                return this.sendFutOrdRequest((short) 201, "MBGW_TWF_ORDER", data, length);
            case 268:
            case 290:
                return this.sendRequest(functionCode, "MBGW_TWF_WD", data, length);
            case 301:
                return this.sendSbOrdRequest((short) 301, "MBGW_SB_STKORD", data, length);
            case 309:
                return this.sendRtRequest((short) 309, "MBGW_STKORD_CHK", data, length);
            case 327:
                return this.sendPlainRequest(functionCode, "MBGW_SB_DETAIL", data, length);
            case 328:
                return this.sendPlainRequest(functionCode, "MBGW_SB_ORD", data, length);
            case 329:
                return this.sendPlainRequest(functionCode, "MBGW_SB_TRD", data, length);
            case 330:
                return this.sendPlainRequest(functionCode, "MBGW_SB_HORD", data, length);
            case 331:
                return this.sendPlainRequest(functionCode, "MBGW_SB_HTRD", data, length);
            case 332:
                return this.sendPlainRequest(functionCode, "MBGW_SB_BANKBAL", data, length);
            case 333:
                return this.sendPlainRequest(functionCode, "MBGW_SB_REST", data, length);
            case 334:
                return this.sendPlainRequest(functionCode, "MBGW_SB_DELIVERY", data, length);
            case 335:
                return this.sendPswdCheck((short) 335, "MBGW_CHK_PSWD", data, length);
            case 336:
                return this.sendRequest(functionCode, "MBGW_SB_SUBCHECK", data, length);
            case 337:
                return this.sendRequest(functionCode, "MBGW_SETTING", data, length);
            case 338:
                return this.sendRequest(functionCode, "MBGW_SETUP", data, length);
            case 340:
                return this.sendPlainRequest(functionCode, "MBGW_SB_RPRTLOSS", data, length);
            case 344:
                return this.sendRequest(functionCode, "MBGW_SB_STKINFO", data, length);
            case 345:
                return this.sendRequest(functionCode, "MBGW_SB_BRKINFO", data, length);
            case 346:
                return this.sendRequest(functionCode, "MBGW_SB_LOG", data, length);
            case 354:
            case 368:
            case 390:
                return this.sendPlainRequest(functionCode, "MBGW_SB_WD", data, length);
            case 386:
                return this.sendPlainRequest(functionCode, "MBGW_SB_STM", data, length);
            case 409:
                return this.sendRequest(functionCode, "MBGW_SB_CALENDAR", data, length);
            case 410:
                return this.sendRequest(functionCode, "MBGW_A_TRADE", data, length);
            case 411:
                return this.sendRequest(functionCode, "MBGW_STK_LIST", data, length);
            case 412:
                return this.sendStkTrs((short) 412, data, length);
            case 423:
            case 424:
            case 425:
            case 426:
            case 427:
            case 428:
            case 524:
            case 525:
            case 526:
            case 528:
            case 540:
            case 541:
            case 542:
            case 543:
                return this.sendCaService(functionCode, "MBGW_CASERVICE", data, length);
            case 435:
            case 436:
                return this.sendRequest(functionCode, "MBGW_CLOUD", data, length);
            default:
                return -301;
        }
    }

    // The listener is invoked on the PushReceiver thread.
    public void setResetListener(TradeGateway.ResetListener listener) {
        this.resetListener = listener;
    }

    // Stores the customer number and subscribes "REQ.customNo.CAUPLOAD" on fixed channel 590, e.g.
    // "REQ.C1.CAUPLOAD" for customer "C1"; the registration result is returned.
    public int uploadCustomerInfo(String customNo) {
        this.customerId = customNo;
        String subject = String.format("REQ.%s.CAUPLOAD", new Object[]{customNo});
        int ret = this.subscriptions.register(590, subject);
        return ret != 0 ? ret : 0;
    }

    // Subscribes the public subject on channel 911, or 971 in MBGW mode, returning the registry's
    // code on failure.
    public int subscribePublic() {
        int ret;
        if (!this.mbgwMode) {
            ret = this.subscriptions.register(911, "PUBLIC");
        } else {
            ret = this.subscriptions.register(971, "PUBLIC");
        }

        if (ret != 0) {
            return ret;
        }

        return 0;
    }

    // Subscribes to order updates for a product and class on the chosen order channel plus 60,
    // matching the subjects the order send paths use. With stkOrdSubject "S.x", products "A" and
    // class_type "B", type 0 gives "RT.S.A.B", or "RT.A.B" in MBGW mode. The subject is recorded
    // once in the matching vector so send paths and unsubscribe see it.
    public int subscribe(int orderType, String products, String class_type) {
        if (!this.started) {
            return -25;
        }
        String customSubject;
        int channel;
        int dot;
        if (0 == orderType && this.stkOrdEnabled) {
            if (!this.mbgwMode) {
                channel = this.stkOrdChannel;
                dot = this.stkOrdSubject.indexOf('.');
                customSubject = String.format("RT.%s.%s.%s", this.stkOrdSubject.substring(0, dot), products, class_type);
            } else {
                channel = this.stkOrdChannel;
                this.sbOrdSubject.indexOf('.');
                customSubject = String.format("RT.%s.%s", products, class_type);
            }
        } else if (1 == orderType && this.stkOrdsEnabled) {
            channel = this.stkOrdsChannel;
            dot = this.stkOrdsSubject.indexOf('.');
            customSubject = String.format("RT.%s.%s.%s", this.stkOrdsSubject.substring(0, dot), products, class_type);
        } else if (2 == orderType && this.futOrdEnabled) {
            if (!this.mbgwMode) {
                channel = this.futOrdChannel;
                dot = this.futOrdSubject.indexOf('.');
                customSubject = String.format("RT.%s.%s.%s", this.futOrdSubject.substring(0, dot), products, class_type);
            } else {
                channel = this.futOrdChannel;
                this.futOrdSubject.indexOf('.');
                customSubject = String.format("RT.%s.%s", products, class_type);
            }
        } else {
            if (3 != orderType || !this.sbOrdEnabled) {
                return -25;
            }

            channel = this.sbOrdChannel;
            this.sbOrdSubject.indexOf('.');
            customSubject = String.format("RT.%s.%s", products, class_type);
        }

        // Registration happens before the duplicate check, so an already tracked subject is
        // registered again but not listed twice.
        int ret = this.subscriptions.register(channel + 60, customSubject);
        if (ret != 0) {
            return ret;
        }
        if (orderType == 0) {
            synchronized (this.stkOrdRequests) {
                for (int i = 0; i < this.stkOrdRequests.size(); ++i) {
                    if (customSubject.equals(this.stkOrdRequests.get(i))) {
                        return 0;
                    }
                }
                this.stkOrdRequests.add(customSubject);
            }
        } else if (1 == orderType) {
            synchronized (this.stkOrdsRequests) {
                for (int i = 0; i < this.stkOrdsRequests.size(); ++i) {
                    if (customSubject.equals(this.stkOrdsRequests.get(i))) {
                        return 0;
                    }
                }
                this.stkOrdsRequests.add(customSubject);
            }
        } else if (3 == orderType) {
            synchronized (this.sbOrdRequests) {
                for (int i = 0; i < this.sbOrdRequests.size(); ++i) {
                    if (customSubject.equals(this.sbOrdRequests.get(i))) {
                        return 0;
                    }
                }
                this.sbOrdRequests.add(customSubject);
            }
        } else {
            synchronized (this.futOrdRequests) {
                for (int i = 0; i < this.futOrdRequests.size(); ++i) {
                    if (customSubject.equals(this.futOrdRequests.get(i))) {
                        return 0;
                    }
                }
                this.futOrdRequests.add(customSubject);
            }
        }

        return 0;
    }

    // Resets cached services, forgets tracked order subjects and closes the subscription registry,
    // but leaves the session open and started set.
    public int closeSession() {
        if (!this.started) {
            return -25;
        } else {
            this.releaseServices();
            this.clearRequestLists();
            this.subscriptions.close();
            return 0;
        }
    }

    public boolean isFutOrderReady() {
        return this.futOrdLoggedIn;
    }

    // Needs a previously recorded login request and reruns loginAll, returning true when loginAll
    // returns 0 or all five login flags are set. On success sysSubject is rebuilt from the current
    // customerId and appKey; the stored request itself is not resent.
    public boolean tryResume() {
        if (this.lastFunctionCode == 0 || this.lastServiceName == null || this.lastRequest == null || this.lastRequestLength == 0) {
            return false;
        } else {
            int ret = this.loginAll(false);
            if (this.loggedIn && this.stkOrdsLoggedIn && this.stkOrdLoggedIn && this.futOrdLoggedIn && this.sbOrdLoggedIn || ret == 0) {
                this.sysSubject = this.buildSysSubject();
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isSbOrderReady() {
        return this.sbOrdLoggedIn;
    }

    public String getAccount() {
        return this.account;
    }

    public boolean isStkOrderReady() {
        return this.stkOrdLoggedIn;
    }

    public int getBrokerId() {
        return this.brokerId;
    }

    // Returns an empty string when no session exists.
    public String getServerInfo() {
        return this.session != null ? this.session.getConnectionInfo() : "";
    }

    // Affects only subjects built later, such as the next sysSubject or a not-yet-cached STKTRS
    // subject.
    public void setCustomerNo(String customNo) {
        this.customerId = customNo;
    }

    // Background reader that owns one Packet buffer and moves every positive-length read into
    // pushQueue. It reacts to the session's -11 (drop ready), -27 (one-time reset) and -4 (grow
    // buffer) results, and otherwise polls every millisecond. It runs until logout clears running
    // or an exception ends the loop.
    class PushReceiver extends Thread {
        volatile boolean running = true;
        Packet currentRequest = null;
        /**
         * Starts at 65536 bytes and doubles on each -4 result, e.g. 65536 to 131072 to 262144,
         * never shrinking.
         */
        int bufferSize = 65536;

        @Override
        public void run() {
            this.currentRequest = new Packet(this.bufferSize);

            while (this.running) {
                Exception error;
                // Waits in 1 ms steps until connect marks the gateway ready.
                if (!TradeGateway.this.ready) {
                    try {
                        Thread.sleep(1L);
                        continue;
                    } catch (Exception e) {
                        error = e;
                    }
                } else {
                    Packet packet = this.currentRequest;
                    packet.length = TradeGateway.this.session.readPacket(packet);
                    int read = this.currentRequest.length;
                    // A -11 read marks the gateway not ready, which also sends this loop back to
                    // the 1 ms wait.
                    if (-11 == read) {
                        TradeGateway.this.ready = false;
                        continue;
                    }
                    if (read > 0) {
                        Logger.debug("RDLOG", "GWC PushQ CID(CH)=" + this.currentRequest.header.channel + " SID(SUB)=" + this.currentRequest.header.subject);
                        PushQueue queue = TradeGateway.this.pushQueue;
                        packet = this.currentRequest;
                        queue.push(packet.data, packet.length);
                        continue;
                    }
                    if (read != 0) {
                        // A -27 read is logged with the service subject filled by fillChannel;
                        // only the first one after connect logs the session out and calls the
                        // listener.
                        if (-27 == read) {
                            PacketHeader header = new PacketHeader();
                            Logger.debug("RDLOG", "iGet=" + TradeGateway.this.session.fillChannel(header) + ", Reset Service = " + header.subject);
                            if (true == TradeGateway.this.resetPending) {
                                TradeGateway.this.resetPending = false;
                                TradeGateway.this.session.logout();
                                if (TradeGateway.this.resetListener != null) {
                                    TradeGateway.this.resetListener.onReset();
                                }
                            }
                            continue;
                        }
                        if (-4 == read) {
                            this.bufferSize += this.bufferSize;
                            this.currentRequest = new Packet(this.bufferSize);
                        }
                        continue;
                    }
                    // Nothing to read: pause 1 ms before polling again.
                    try {
                        Thread.sleep(1L);
                        continue;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                // Only an exception thrown by one of the sleeps reaches here; it is logged and the
                // thread stops, leaving pushQueue unfed until the next connect.
                Logger.error("RDLog:", error);
                break;
            }
        }
    }
}
