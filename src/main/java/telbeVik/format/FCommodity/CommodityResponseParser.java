package telbeVik.format.FCommodity;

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

/**
 * Turns a commodity reply into a CommodityResponse. All parsing happens once, in the constructor.
 */
public class CommodityResponseParser {
    private CommodityResponse result;

    public CommodityResponseParser(String res) {
        result = new CommodityResponse();
        parse(res);
    }

    /**
     * Walks the direct children of the root element. Only elements whose name matches a response
     * tag are stored, so other elements are skipped.
     */
    private void fillFields(NodeList nodeList) {
        String value = "";
        String nodeName = "";
        E_FCommodityResEnumType_Garvario pHelper;

        for (int i = 0; i < nodeList.getLength(); ++i) {
            Node n = nodeList.item(i);

            // Skip empty elements
            if (n.getFirstChild() == null)
                continue;

            // Node names are compared case-sensitively, so "errorcode" does not match the
            // "errorCode" tag.
            nodeName = n.getNodeName();
            pHelper = E_FCommodityResEnumType_Garvario.convertToType(nodeName);

            // Screen out unvailable item
            if (pHelper != null) {
                // Assume only returns first child
                value = n.getFirstChild().getNodeValue().trim();
                result.setValue(pHelper, value);
            }
        }
    }

    /**
     * Any configuration or parse error is logged and the method returns early. The result then
     * keeps its initial empty values, and the caller sees no exception.
     */
    public void parse(String pResponseString) {
        // The string is handed to the XML parser as characters, so no byte encoding is involved.
        StringReader input = new StringReader(pResponseString);

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = null;
        Document doc = null;

        // Keep external entities out of the response; not every parser supports these features
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException ignored) {
        }

        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            Logger.d("RDLog:", e);
            return;
        }

        try {
            doc = documentBuilder.parse(new InputSource(input));
        }
        catch (SAXException e) {
            Logger.d("RDLog:", e);
            return;
        }
        catch (IOException e) {
            Logger.d("RDLog:", e);
            return;
        }
        // The first child of the document is taken as the root. Fields are expected one level
        // below it; for example, <root><errorCode>0</errorCode></root> sets ErrCode to "0".
        NodeList rootList = doc.getChildNodes();

        Node root = rootList.item(0);
        NodeList nodeList = root.getChildNodes();

        fillFields(nodeList);
    }


    /**
     * Never null. Fields missing from the reply stay "".
     */
    public CommodityResponse getResult() {
        return result;
    }
}
