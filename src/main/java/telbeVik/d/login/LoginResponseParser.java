/*
 * Parses a login reply with the JDK DOM parser and copies selected child elements of the root into
 * a LoginResponse. The constructor creates the response and parses straight away, so every call to
 * getResult returns the same filled object. Only direct children of the document's first node are
 * read. idno, errorcode, errormsg and sessionkey are stored, and every other name is passed over.
 * Parse errors are logged and leave the response with its defaults.
 */
package telbeVik.d.login;
import util.log.Logger;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class LoginResponseParser
{
    private LoginResponse response;

    public LoginResponseParser(String content)
    {
        response = new LoginResponse();
        parse(content);
    }

    public void parse(String content)
    {
        InputSource inputstream = new InputSource(new StringReader(content));
        DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dbuilder = null;
        NodeList xmlnodes = null;
        Document xmldoc = null;
        String currentLink = null;
        String nodeName = null;

        // reject DOCTYPE declarations so that external entities are not resolved
        try {
            dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ex) {
            // If the parser does not support that feature, entity reference expansion is switched
            // off instead.
            dbfactory.setExpandEntityReferences(false);
        }

        try {
            dbuilder = dbfactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            util.log.Logger.error("RDLog", ex);
        }

        try {
            xmldoc = dbuilder.parse(inputstream);
        } catch (SAXException e) {
            util.log.Logger.error("RDLog", e);
        } catch (IOException e) {
            util.log.Logger.error("RDLog", e);
        }
        // Malformed or unreadable XML leaves xmldoc null. The response then keeps its defaults:
        // value empty, all other fields null.
        if (xmldoc == null)
            return;

        // Takes the document's first child, which for a plain reply is the root element. Only its
        // direct children are scanned, so nested fields such as those inside account_detail are
        // not read.
        Node rootnode = xmldoc.getChildNodes().item(0);
        xmlnodes = rootnode.getChildNodes();

        for (int i = 0; i < xmlnodes.getLength(); i++) {
            Node node =xmlnodes.item(i);
            nodeName = node.getNodeName();

            // Empty elements have no first child and are skipped, so an empty errorcode leaves the
            // field null. Whitespace text nodes between elements are skipped here too.
            if (node.getFirstChild() == null)
                continue;

            // Only the first child's value is used: text for a text node, null when the first
            // child is an element.
            currentLink = node.getFirstChild().getNodeValue();
            if (currentLink != null) {
                // Surrounding whitespace is trimmed so that codes such as "0000" compare exactly.
                currentLink = currentLink.trim();
            }

            // Names given empty branches are recognised but ignored, the same as any name not
            // listed.
            if (nodeName.equals("fcode") || nodeName.equals("bhno")) { // response fcode
            }
            else if (nodeName.equals("idno")) {
                response.value = currentLink;
            }
            else if (nodeName.equals("cseq")) {}
            else if (nodeName.equals("errorcode")) {
                response.errorCode = currentLink;
            }
            else if (nodeName.equals("errormsg")) {
                response.errorMessage = currentLink;
            }
            else if (nodeName.equals("sessionkey")) {
                response.sessionKey = currentLink;
            }
            else if (nodeName.equals("id_expirydate")) {}
            else if (nodeName.equals("id_first")) {}
            else if (nodeName.equals("aeno")) {}
            else if (nodeName.equals("account_detail")) {}
            else {}
        }
    }

    /**
     * Returns the parser's own instance, not a copy; calling parse again changes it in place.
     */
    public LoginResponse getResult() { return response; }
}
