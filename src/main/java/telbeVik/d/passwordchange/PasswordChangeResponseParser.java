/*
 * Maps the errorcode, errormsg and idno elements of a password-change reply onto a
 * PasswordChangeResponse through XmlDocumentParser hooks. reset creates a new response. isAccepted
 * admits only the three listed names, and onEndElement stores each element's text. getResult
 * returns a copy and throws NullPointerException until reset has run.
 */
package telbeVik.d.passwordchange;

import java.util.ArrayList;

import telbeVik.xml.XmlDocumentParser;

class PasswordChangeResponseParser extends XmlDocumentParser {

    private PasswordChangeResponse response;
    private final ArrayList<String> allowedKeys = new ArrayList<>();

    public PasswordChangeResponseParser() {
        allowedKeys.add("errorcode");
        allowedKeys.add("errormsg");
        allowedKeys.add("idno");
    }

    @Override
    public Object getResult() {
        return response.copy();
    }

    @Override
    protected void reset() {
        response = new PasswordChangeResponse();
    }

    @Override
    protected boolean isAccepted(String key) {
        return allowedKeys.contains(key);
    }

    @Override
    protected void onEndElement(String currentLink, String content) {
        // A switch on a String throws NullPointerException for a null name. Names that do not
        // match leave the response unchanged.
        switch (currentLink) {
            case "errorcode": response.errorCode = content; break;
            case "errormsg": response.errorMessage = content; break;
            case "idno": response.value = content; break;
        }
    }
}
