package app.net.client;

import app.netclient.NetManager;
import app.netclient.Packet;

/**
 * The process-wide quote link: one NetManager, configured per connect, and the last failure it
 * reported.
 */
public class NetClient {
    private static NetManager manager;
    private static ConnectionListener listener;
    private static volatile int lastError = 0;
    private static int altPort = 0;

    private static final ConnectionListener recorder = new ConnectionListener() {
        @Override
        public void onConnectionEvent(int category, int type) {
            if (type == 21) {
                lastError = 0;
            } else if (type != 10 && type != 20) {
                lastError = type;
            }
            ConnectionListener l = listener;
            if (l != null) {
                l.onConnectionEvent(category, type);
            }
        }
    };

    public static synchronized void init() {
        if (manager == null) {
            manager = new NetManager();
            manager.setListener(recorder);
        }
    }

    public static synchronized void release() {
        if (manager != null) {
            manager.close();
            manager = null;
        }
    }

    public static void setListener(ConnectionListener l) {
        listener = l;
    }

    /**
     * Runs the name server then push server handshake on the calling thread.
     */
    public static boolean connect(String clientName, String nmHost, int nmPort, String psGroup, int psPort, int psAltPort) {
        NetManager m = manager;
        if (m == null) {
            return false;
        }
        altPort = psAltPort;
        m.configure(clientName, nmHost, nmPort, psGroup, psPort, psAltPort);
        return m.connect();
    }

    public static boolean connectSecure(String clientName, String nmHost, int nmPort, String psGroup, int psPort, int psAltPort, boolean useTls) {
        NetManager m = manager;
        if (m == null) {
            return false;
        }
        altPort = psAltPort;
        m.configureTls(clientName, nmHost, nmPort, psGroup, psPort, psAltPort, useTls);
        return m.connect();
    }

    public static void close() {
        NetManager m = manager;
        if (m != null) {
            m.disconnect();
        }
    }

    /**
     * 0 idle, 1 connecting, 2 connected (NetManager.getState).
     */
    public static int getConnectionStatus() {
        NetManager m = manager;
        return m == null ? 0 : m.getState();
    }

    public static String getNmHost() {
        NetManager m = manager;
        return m == null ? null : m.getNmHost();
    }

    public static int getNmPort() {
        NetManager m = manager;
        return m == null ? 0 : m.getNmPort();
    }

    /**
     * The alternate port of the last connect, which the app uses as backup for both servers.
     */
    public static int getNmBackupPort() {
        return altPort;
    }

    public static String getPsHost() {
        NetManager m = manager;
        return m == null ? null : m.getPsHost();
    }

    public static int getPsPort() {
        NetManager m = manager;
        return m == null ? 0 : m.getPsPort();
    }

    public static int getLastError() {
        return lastError;
    }

    /**
     * NetManager.receive: 8 while the push server link is down, 3 without a link at all, else 0
     * or the length of the packet now in pkt.
     */
    public static int receive(Packet pkt) {
        NetManager m = manager;
        if (m == null) {
            return 3;
        }
        return m.receive(pkt);
    }

    static int send(int product, String name, byte[] data, int len, boolean encrypt, boolean ttlResponse) {
        NetManager m = manager;
        if (m == null) {
            return 3;
        }
        return m.sendPacket(product, name, data, len, encrypt, ttlResponse);
    }
}
