/*
 * Maps the errorcode, errormsg and vs_limt elements of a limit-query reply onto a LimitResponse
 * through XmlDocumentParser hooks. reset creates a fresh response. isAccepted checks element names
 * against the listed keys, and onEndElement stores each element's text. getResult returns a copy,
 * so it throws NullPointerException until reset has run.
 */
package telbeVik.d.limitquery;

import java.util.ArrayList;

import telbeVik.xml.XmlDocumentParser;

class LimitResponseParser extends XmlDocumentParser {

    private LimitResponse response;
    private ArrayList<String> acceptedKeys = new ArrayList<>();

    public LimitResponseParser() {
        acceptedKeys.add("errorcode");
        acceptedKeys.add("errormsg");
        // The key is spelled vs_limt, and onEndElement matches that same spelling; both must
        // change together.
        acceptedKeys.add("vs_limt");
    }

    @Override
    public Object getResult() { return response.copy(); }

    @Override
    protected void reset() {
        response = new LimitResponse();
    }

    @Override
    protected boolean isAccepted(String key) {
        return acceptedKeys.contains(key);
    }

    @Override
    protected void onEndElement(String currentLink, String content) {
        if (currentLink.equals("errorcode")) { response.errorCode = content; }
        else if (currentLink.equals("errormsg")) { response.errorMsg = content; }
        else if (currentLink.equals("vs_limt")) { response.vsLimit = content; }
    }
}
