/*
 * Fills a TouchIdResponse from the errorcode, errormsg and idno elements through XmlDocumentParser
 * hooks. reset creates the response and onEndElement stores each element's text. getResult returns
 * a copy and throws NullPointerException until reset has run.
 */
package telbeVik.d.touchid;

import telbeVik.xml.XmlDocumentParser;

public class TouchIdResponseParser extends XmlDocumentParser {

    private TouchIdResponse response = null;

    @Override
    public Object getResult() {
        return response.copy();
    }

    @Override
    protected void reset() {
        response = new TouchIdResponse();
    }

    @Override
    protected void onEndElement(String currentLink, String content) {
        // A switch on a String throws NullPointerException for a null name. Other names leave the
        // response unchanged.
        switch (currentLink) {
            case "errorcode": response.errorCode = content; break;
            case "errormsg": response.errorMessage = content; break;
            case "idno": response.idNo = content; break;
        }
    }
}
