package app.trade.gateway;

/** Link login credentials, and the host and port a login reply redirected to. */
class DeviceInfo {
    String account = "";
    String password = "";
    String token = "";
    String host = "";
    int port = 0;
}
