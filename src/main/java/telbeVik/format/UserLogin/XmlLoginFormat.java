/*
 * Builds the login request as nested XML elements and hands reply parsing to XmlResponseParser.
 * The request wraps a header with fcode, bhno, cseq, sip and sno elements, where sno comes from
 * generateOrderNo. It also holds a body with the credentials, app and OS versions, device model
 * and at most one query element.
 */
package telbeVik.format.UserLogin;

import android.os.Build;

import java.util.ArrayList;
import java.util.StringTokenizer;

import telbeVik.request.MessageBuilderBase;

public class XmlLoginFormat extends LoginFormat {
    private String getOsVersion() {
        ArrayList<String> lst = new ArrayList();
        String os_raw = Build.VERSION.RELEASE;
        if (os_raw == null) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(os_raw, ".");
        while (st.hasMoreTokens()) {
            lst.add(st.nextToken());
        }
        while (lst.size() < 3) {
            lst.add("0");
        }
        return lst.get(0) + "." + lst.get(1) + "." + lst.get(2);
    }

    @Override
    public String buildRequest(LoginRequestBase loginRequest) {
        // Throws ClassCastException for any LoginRequestBase that is not a LoginRequest.
        LoginRequest request = (LoginRequest) loginRequest;
        StringBuilder content = new StringBuilder();
        String value = request.queryParam;
        String key = null;
        // queryParam takes precedence over queryExtParam; at most one is sent, and neither when
        // both are null.
        if (value != null) {
            key = "qs";
        } else {
            value = request.queryExtParam;
            if (value != null) {
                key = "qse";
            }
        }
        content.append(true == request.isTradeLogin ? xmlElement("logintype", "T") : xmlElement("logintype", ""));
        content.append(xmlElement("idno", request.idno));
        content.append(xmlElement("password", request.password));
        content.append(xmlElement("orign", "STX01"));
        content.append(xmlElement("app_ver", request.appVersion));
        content.append(xmlElement("os_ver", getOsVersion()));
        content.append(xmlElement("device_type", Build.MODEL));
        content.append(xmlElement("qry_format", "1"));

        if (value != null) {
            content.append(xmlElement(key, value));
        }

        StringBuilder sb = new StringBuilder();
        // Same value that getTypeCode returns.
        sb.append(xmlElement("fcode", Byte.toString((byte) 38)));
        sb.append(xmlElement("bhno", ""));
        sb.append(xmlElement("cseq", ""));
        sb.append(xmlElement("sip", request.sipId));
        sb.append(xmlElement("sno", MessageBuilderBase.generateOrderNo()));

        StringBuilder request_result = new StringBuilder();
        request_result.append(xmlElement("request_header", sb.toString()));
        request_result.append(xmlElement("request_body", content.toString()));

        return xmlElement("root", request_result.toString());
    }

    @Override
    public LoginResponse parseResponse(String response) {
        return new XmlResponseParser(response).getResult();
    }
}
