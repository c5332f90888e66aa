package app.trade.gateway;

import java.util.Vector;

/**
 * One gateway service: while enabled is true it is still unbound; binding stores its request
 * channel and subject and the reply subjects registered for it.
 */
class ServiceInfo {
    final String name;
    int channel = 0;
    String subject = "";
    String responseSubject = "";
    boolean enabled = true;
    Vector<String> requests = new Vector<String>();

    ServiceInfo(String name) {
        this.name = name;
    }

    // Back to unbound, so the next send looks the service up again.
    void reset() {
        channel = 0;
        subject = "";
        responseSubject = "";
        enabled = true;
        requests.clear();
    }
}
