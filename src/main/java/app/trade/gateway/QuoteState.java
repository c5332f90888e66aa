package app.trade.gateway;

import java.util.Hashtable;

/** The services registered for one function code, by service name. */
class QuoteState {
    Hashtable<String, ServiceInfo> services = new Hashtable<String, ServiceInfo>();
}
