/*
 * Base for push order parsers: parseResult parses the XML and casts getResult to
 * PushFOrderResBase, so a subclass must return that type. isKnownFCode accepts six fixed codes and
 * throws NullPointerException on null.
 */
package telbeVik.format.PushFOrder;

import telbeVik.xml.XmlDocumentParser;

public abstract class PushFOrderParserBase extends XmlDocumentParser {

    public PushFOrderParserBase() {
    }

    public final PushFOrderResBase parseResult(String xml) {
        parse(xml);
        return (PushFOrderResBase) getResult();
    }

    public final int getTimeout() {
        return 5700;
    }


    public final boolean isKnownFCode(String fCode) {
        return (fCode.equals("5")/*委託回報*/ ||
                fCode.equals("6")/*委託回報*/ ||
                fCode.equals("7")/*成交回報*/ ||
                fCode.equals("201") ||
                fCode.equals("208") ||
                fCode.equals("202"));
    }
}
