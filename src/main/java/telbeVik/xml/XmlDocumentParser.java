/*
 * Template for event-driven XML parsing. parse() resets the subclass, then walks the document with
 * a pull parser. It passes the attributes of accepted elements to onAttribute, the start of
 * rejected elements to onStartElement, and every end tag with its trimmed text to onEndElement.
 * Subclasses collect values in those hooks and expose them through getResult. Parse errors are
 * logged and stop the walk without calling onDocumentEnd.
 */
package telbeVik.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import util.log.Logger;

public abstract class XmlDocumentParser {
    /**
     * Text of the latest element, cleared at each accepted start tag and after each end tag, so an
     * element with no text of its own reports an empty string.
     */
    private String buffer = null;

    protected abstract void onEndElement(String sName, String sData);

    protected void onAttribute(String sElement, String sAttr, String sValue) { }

    protected abstract void reset();

    protected boolean isAccepted(String sElement) {
        return true;
    }

    protected void onStartElement(String sElement) { }

    protected void onDocumentEnd() { }

    public abstract Object getResult();

    public void parse(String sInput) {
        // reset() runs and the buffer is cleared before each parse, so nothing from a previous
        // document leaks into this one.
        reset();
        buffer = "";
        parseXml(sInput);
    }

    private void parseXml(String sXmlData) {
        XmlPullParser xpp;
        int iEventType;
        // Non-null only between a start tag and the first text event after it.
        String sElement = null;

        xpp = Xml.newPullParser();
        try {
            xpp.setInput(new StringReader(sXmlData));

            iEventType = xpp.getEventType();
            while (iEventType != XmlPullParser.END_DOCUMENT) {
                switch (iEventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // The name is set before isAccepted is checked, so text inside rejected
                        // elements still reaches onEndElement.
                        sElement = xpp.getName();

                        if (true == isAccepted(sElement)) {
                            buffer = "";
                            String sAttr;
                            for (int i = 0, count = xpp.getAttributeCount(); i < count; ++i) {
                                sAttr = xpp.getAttributeName(i);
                                onAttribute(sElement, sAttr, xpp.getAttributeValue(i));
                            }
                        } else {
                            onStartElement(sElement);
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // Only the first text after the latest start tag fills the buffer; in
                        // <a><b>1</b>\n</a>, b ends with 1, the newline is ignored, and a ends
                        // with an empty string.
                        if (null != sElement) {
                            buffer = xpp.getText().trim();
                            sElement = null;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Called for every end tag, whether or not its start tag was accepted.
                        onEndElement(xpp.getName(), buffer);
                        buffer = "";
                        break;
                }
                iEventType = xpp.next();
            }

            // Reached only after the loop exits normally, so onDocumentEnd runs once per completed
            // parse and never after an exception.
            if (XmlPullParser.END_DOCUMENT == iEventType) {
                onDocumentEnd();
            }
        } catch (XmlPullParserException | IOException e) {
            // Errors are only logged: hooks already called keep their effects, and parse() returns
            // normally.
            Logger.trace("RDLog:", e);
        }
    }
}
