/*
 * Turns a subscribe reply XML string into a SubscribeResult. The constructor stores the text,
 * creates an empty result and parses straight away, so getResult is ready once construction ends.
 * parse walks the children of the document's first node. Each recognised tag with content stores
 * its first child's text as is. The info tag instead descends one level through parseNodes, which
 * stores each child's trimmed text.
 */
package telbeVik.format.UserSubscribe;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import util.log.Logger;

public class XmlResponseParser {

    private String xmlText = null;
    private SubscribeResult result = null;


    public XmlResponseParser(String iStrXmlText) {
        xmlText = iStrXmlText;
        result = new SubscribeResult();
        parse();
    }

    private void parseNodes(NodeList iNodeList) {

        for (int i = 0; i < iNodeList.getLength(); i++) {
            Node lNode = iNodeList.item(i);
            // Whitespace text nodes and empty elements have no first child, so they are skipped
            // and their fields read back as "-".
            if(lNode.getFirstChild() == null) {
                continue;
            }

            // Unlike the outer loop, this name is not null-checked. An unrecognised tag inside
            // info is stored under a null map key and leaves code and name unchanged.
            UserSubscribeResEnumType_Garvario lName = UserSubscribeResEnumType_Garvario.convertToType(lNode.getNodeName());
            String lStrValue = lNode.getFirstChild().getNodeValue().trim();
            result.putValue(lName, lStrValue);
        }
    }

    public void parse() {

        // The text is encoded as UTF-8, matching how the XML is read.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlText.getBytes(StandardCharsets.UTF_8));

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 禁止 DOCTYPE，避免外部實體；不支援此設定的解析器則照舊
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e) {
            Logger.d("RDLog:", e);
        }
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            Logger.d("RDLog:", e);
        }

        Document document = null;
        try {
            document = db.parse(inputStream);
        }
        catch (SAXException | IOException e) {
            Logger.d("RDLog:", e);
            // Returning here leaves the result empty, so getValue gives "-" for every field.
            return;
        }

        Node rootNode = document.getChildNodes().item(0);
        NodeList nl = rootNode.getChildNodes();

        for (int i = 0; i < nl.getLength(); i++) {
            Node lNode = nl.item(i);

            // Skips whitespace between elements and empty elements alike.
            if(lNode.getFirstChild() == null) {
                continue;
            }

            UserSubscribeResEnumType_Garvario lName = UserSubscribeResEnumType_Garvario.convertToType(lNode.getNodeName());

            if (null == lName) {
                continue;
            }

            // Example: root children errorcode "0" and info containing url "x" store ErrCode "0",
            // which also becomes code, and Url "x".
            switch (lName) {
                case Info:
                    NodeList children = lNode.getChildNodes();
                    parseNodes(children);
                    break;

                default:
                    String lItemValue = lNode.getFirstChild().getNodeValue();
                    result.putValue(lName, lItemValue);
                    break;
            }
        }
    }

    public SubscribeResult getResult() {
        return result;

    }
}
