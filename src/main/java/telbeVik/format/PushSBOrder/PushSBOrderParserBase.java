/*
 * Counterpart of PushFOrderParserBase for PushSBOrder replies: parseResult casts getResult to
 * PushSBOrderResBase, and isKnownFcode accepts only 301, 308 and 302, throwing
 * NullPointerException on null.
 */
package telbeVik.format.PushSBOrder;

import telbeVik.xml.XmlDocumentParser;

public abstract class PushSBOrderParserBase extends XmlDocumentParser {

    public PushSBOrderParserBase() {
    }

    public final PushSBOrderResBase parseResult(String xml) {
        parse(xml);
        return (PushSBOrderResBase) getResult();
    }

    public final int getTimeout() {
        return 5900;
    }


    public final boolean isKnownFcode(String fcode) {
        return (fcode.equals("301")/*委託回報*/ ||
                fcode.equals("308")/*委託回報*/ ||
                fcode.equals("302")); /*成交回報*/
    }
}
