/*
 * Parses an input stream into a DOM Document. The factory refuses DOCTYPE declarations, does not
 * expand entity references and does not validate. A null stream, a builder error or a parse error
 * is logged and gives null, so callers must check the result.
 */
package app.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import util.log.Logger;

public class XmlParser {

    private static DocumentBuilderFactory createFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {

            String disallowDoctype = "http://apache.org/xml/features/disallow-doctype-decl";
            //是一種安全機制
            factory.setFeature(disallowDoctype, true);

        } catch (ParserConfigurationException e) {
            Logger.printException("RDLog:", e);
        }

        factory.setExpandEntityReferences(false);

        factory.setValidating(false);
        return factory;
    }

    public static Document parseXml(InputStream in) {
        if (in == null) {
            Logger.warn("RDLog", "InputStream is null");
            Document doc = null;
            return doc;
        }

        // A new factory is built for each call, so no parser state is shared between calls.
        DocumentBuilderFactory dbf = createFactory();
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Logger.printException("RDLog:", e);
        }
        if (db == null)
            return null;

        Document doc = null;
        try {
            // SAX and I/O errors are caught here, so doc stays null and is returned as null.
            doc = db.parse(in);
        } catch (SAXException | IOException e) {
            Logger.printException("RDLog:", e);
        }

        return doc;
    }
}
