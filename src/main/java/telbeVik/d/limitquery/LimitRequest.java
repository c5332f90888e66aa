/*
 * Builds the limit-query XML request and parses its reply. buildRequest wraps a header and an
 * empty body inside root; the header holds fcode, sip, a fixed sid, uid and a generated sno.
 * parseResponse runs LimitResponseParser over the reply and returns a copy of its LimitResponse.
 */
package telbeVik.d.limitquery;

public class LimitRequest extends LimitRequestBase
{

    @Override
    public String buildRequest(LimitRequestParamsBase baseParams)
    {
        // The cast throws ClassCastException if any other LimitRequestParamsBase subclass is
        // passed.
        LimitRequestParams params = (LimitRequestParams) baseParams;

        // fcode carries getVersion(), which is "118" unless a subclass overrides it.
        String fcode = xmlElement("fcode", getVersion());
        String sip = xmlElement("sip", params.sip);
        String sid = xmlElement("sid", "STX01");
        String uid = xmlElement("uid", params.uid);
        String sno = xmlElement("sno", generateOrderNo());

        String requestHeader = fcode + sip + sid + uid + sno;
        // This query sends no body fields, so request_body is written with empty content.
        String requestBody = "";

        String request = xmlElement("request_header", requestHeader);
        request += xmlElement("request_body", requestBody);

        return xmlElement("root", request);
    }

    @Override
    public LimitResponseBase parseResponse(String content)
    {
        LimitResponseParser parser = new LimitResponseParser();
        parser.parse(content);
        return (LimitResponse) parser.getResult();
    }

}
