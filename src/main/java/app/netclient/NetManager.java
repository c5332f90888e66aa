/*
 * Keeps the connection settings and owns one NetConnector, replacing it on every connect so each
 * attempt starts with new sockets, counters, channel and inbox. connect() runs the NM-then-PS
 * handshake on the calling thread and reports whether a PS socket is connected afterwards. Sends,
 * receives and DC commands go to the current connector; several forwarders fall back to 0, 3 or
 * false once close() has dropped it.
 */
package app.netclient;

import java.io.ByteArrayOutputStream;

import app.net.client.ConnectionListener;

public class NetManager {
    private NetConnector connector;
    private String clientName = null;
    private String nmHost = null;
    private int nmPort = 80;
    private int psPort = 443;
    private int psAltPort = 6214;
    private boolean useTls = false;
    /**
     * Passed to NetConnector as its group name, so it goes into the NM key request.
     */
    private String dcKey = null;
    private String psHost = null;
    /**
     * The last nonzero port seen from a connector, kept so getPsPort still has an answer after the
     * connector is replaced or its socket closes.
     */
    private int lastPsPort = 0;
    private ConnectionListener listener = null;

    public NetManager() {
        this.connector = new NetConnector();
    }

    /**
     * Frames message code, the low byte of cmd and the data string with flag 0 through sendRaw.
     * The connector's sender writes to the PS stream, so the command travels over the PS link.
     * Returns the frame length.
     */
    private int sendNmCommand(int cmd, String data, boolean enable) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // 10004: enable DC, 10006: disable DC
        ByteUtil.writeInt(bout, enable ? 10004 : 10006);
        bout.write((byte) cmd);
        ByteUtil.writeString(bout, data);
        byte[] body = bout.toByteArray();
        return this.connector.sendRaw(body, body.length, (byte) 0);
    }

    /**
     * Also pushes the settings into the current connector, but connect() replaces that connector
     * and reconfigures it from these fields.
     */
    public int configure(String clientName, String nmHost, int nmPort, String dcKey, int psPort, int psAltPort) {
        this.clientName = clientName;
        this.nmHost = nmHost;
        this.nmPort = nmPort;
        this.dcKey = dcKey;
        this.psPort = psPort;
        this.psAltPort = psAltPort;
        this.connector.configure(nmHost, nmPort, dcKey, clientName, psPort, psAltPort);
        return 0;
    }

    /**
     * useTls is stored so later connect() calls pick configureTls again.
     */
    public int configureTls(String clientName, String nmHost, int nmPort, String dcKey, int psPort, int psAltPort, boolean useTls) {
        this.clientName = clientName;
        this.nmHost = nmHost;
        this.nmPort = nmPort;
        this.dcKey = dcKey;
        this.psPort = psPort;
        this.psAltPort = psAltPort;
        this.useTls = useTls;
        this.connector.configureTls(nmHost, nmPort, dcKey, clientName, psPort, psAltPort, useTls);
        return 0;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
        NetConnector netConnector = this.connector;
        if (netConnector != null) {
            netConnector.setListener(listener);
        }
    }

    public void close() {
        disconnect();
        if (this.connector != null) {
            this.connector = null;
        }
    }

    public int getState() {
        NetConnector netConnector = this.connector;
        if (netConnector != null) {
            return netConnector.getState();
        }
        return 0;
    }

    public void disconnect() {
        NetConnector netConnector = this.connector;
        if (netConnector != null) {
            netConnector.disconnectAll();
        }
    }

    public int getNmPort() {
        return this.nmPort;
    }

    public int getPsPort() {
        if (this.connector.getPsLocalPort() != 0) {
            this.lastPsPort = this.connector.getPsLocalPort();
        }
        return this.lastPsPort;
    }

    public boolean isConnected() {
        NetConnector netConnector = this.connector;
        if (netConnector != null) {
            return netConnector.isPsConnected();
        }
        return false;
    }

    /**
     * Copies the PS host and port from the old connector before dropping it, so the getters keep
     * returning them. The listener is set on the new connector before connectNm, so events from
     * the first step reach it.
     */
    public boolean connect() {
        NetConnector netConnector = this.connector;
        if (netConnector != null) {
            if (netConnector.getPsHost() != null) {
                this.psHost = this.connector.getPsHost();
            }
            if (this.connector.getPsLocalPort() != 0) {
                this.lastPsPort = this.connector.getPsLocalPort();
            }
            this.connector.disconnectAll();
            this.connector = null;
        }
        this.connector = new NetConnector();
        this.connector.setListener(this.listener);
        if (this.useTls) {
            this.connector.configureTls(this.nmHost, this.nmPort, this.dcKey, this.clientName, this.psPort, this.psAltPort, this.useTls);
        } else {
            this.connector.configure(this.nmHost, this.nmPort, this.dcKey, this.clientName, this.psPort, this.psAltPort);
        }
        this.connector.connectNm();
        return isConnected();
    }

    public int receive(Packet pkt) {
        NetConnector netConnector = this.connector;
        if (netConnector != null) {
            return netConnector.receivePacket(pkt);
        }
        return 3;
    }

    public String getNmHost() {
        return this.nmHost;
    }

    public String getDcKey() {
        return this.dcKey;
    }

    public String getPsHost() {
        if (this.connector.getPsHost() != null) {
            this.psHost = this.connector.getPsHost();
        }
        return this.psHost;
    }

    public String getRealIp() {
        return this.connector.getRealIp();
    }

    public int sendPacket(int targetType, String targetName, byte[] inBuff, int len, boolean encrypt, boolean ttlResponse) {
        NetConnector netConnector = this.connector;
        if (netConnector != null) {
            return netConnector.sendPacket(targetType, targetName, inBuff, len, encrypt, ttlResponse);
        }
        return 3;
    }

    /**
     * Allowed only when getState is 2 (connector state 2 or 5); otherwise returns 3 without
     * sending.
     */
    public int enableDc(int dcType, String dcName) {
        if (2 != getState()) {
            return 3;
        }
        return sendNmCommand(dcType, dcName, true);
    }

    /**
     * Same guard as enableDc; only the message code differs.
     */
    public int disableDc(int dcType, String dcName) {
        if (2 != getState()) {
            return 3;
        }
        return sendNmCommand(dcType, dcName, false);
    }
}
