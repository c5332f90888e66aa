/*
 * Parses the update reply XML into a CommitResponse while the object is being constructed, and
 * getResponse then returns that object. Parsing walks only the direct children of the document's
 * first node and copies the trimmed text of the errorcode, errormsg and idno elements. On a
 * configuration, syntax or I/O failure it logs and returns early, so the response keeps no parsed
 * fields.
 */
package telbeVik.format.UserCloudPortfolio;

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

import util.log.Logger;

public class CommitResponseParser {
	private String xmlText = null;
    private CommitResponse commitResponse = null;

    public CommitResponseParser(String xmlText) {
    	commitResponse = new CommitResponse();
        this.xmlText = xmlText;
        parseXml();
    }

    private void parseXml() {
        // The text is read as characters, so no charset conversion is involved.
        InputSource is = new InputSource(new StringReader(xmlText));
        DocumentBuilder db = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 禁止DOCTYPE，避免外部實體(XXE)
        try {
            // Forbidding DOCTYPE stops external entities from being resolved; if the factory
            // rejects this feature, entity-reference expansion is turned off instead.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            dbf.setExpandEntityReferences(false);
        }
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Logger.d("RDLog:", e);
            return;
        }

        Document doc = null;
        try {
            doc = db.parse(is);
        } catch (SAXException e) {
            Logger.d("RDLog:", e);
            return;
        } catch (IOException e) {
            Logger.d("RDLog:", e);
            return;
        }

        // Only the children of the document's first node are examined, so elements nested deeper
        // than one level are ignored.
        NodeList nodes = doc.getChildNodes().item(0).getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Empty elements and the whitespace text nodes between elements have no first child,
            // and skipping them keeps getFirstChild().getNodeValue() from running on null.
            if (node.getFirstChild() == null)
                continue;

            if (node.getNodeName().equals("errorcode")) {
            	// Only the first child's text is used, after trimming; for example, <errorcode> 0
            	// </errorcode> stores "0".
            	commitResponse.setField(UserCloudPortfolioCommitResEnumType_Garvario.errorcode, node.getFirstChild().getNodeValue().trim());
            } else if (node.getNodeName().equals("errormsg")) {
            	commitResponse.setField(UserCloudPortfolioCommitResEnumType_Garvario.msg, node.getFirstChild().getNodeValue().trim());
            } else if (node.getNodeName().equals("idno")) {
            	commitResponse.setField(UserCloudPortfolioCommitResEnumType_Garvario.idno, node.getFirstChild().getNodeValue().trim());
            }  
        }
    }

    public CloudPortfolioUpdateResBase getResponse() {
        return commitResponse;
    }
}
