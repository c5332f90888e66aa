/*
 * Parses a margin reply XML string into a MarginResultData as soon as the parser is constructed.
 * parse reads the root element's direct children and stores actno, company, errorcode and errormsg
 * itself. It hands each margin element's children to fillFields, which maps known margin tags to
 * result fields. Tags are matched by exact, case-sensitive name, and anything unrecognized is
 * skipped. If the XML cannot be read, the failure is only logged, and getResult returns the result
 * as the constructor made it.
 */
package telbeVik.format.FMargin;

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

public class MarginResponseParser {
    /**
     * Kept so that parse, which takes no argument, can read the reply text.
     */
    private String xml;
    /**
     * Created before parsing so getResult returns an object even when parsing stops early.
     */
    private MarginResultData result;

    public MarginResponseParser(String pXml) {
        result = new MarginResultData();
        xml = pXml;
        // Parsing runs once here, and callers only read getResult afterwards; XML setup and read
        // failures are logged inside parse rather than thrown.
        parse();
    }

    // Fill the 'Margin' item, helper method of 'parse'
    private void fillFields(NodeList nodeList) {
        // fillFields covers only the children of a margin element, so the same tag names placed
        // directly under the root are ignored by parse.
        String value = "";
        String nodeName = "";
        // pHelper holds the matched field for the current node and is reassigned on every
        // recognized tag.
        FMarginResEnumType_Garvario pHelper;

        // Whitespace between elements appears as text nodes, which have no children, so the
        // first-child check below skips them along with empty elements such as <fee/>.
        for (int i = 0; i < nodeList.getLength(); ++i) {
            Node n = nodeList.item(i);

            // Skip empty elements
            if (n.getFirstChild() == null)
                continue;

            nodeName = n.getNodeName();

            // Each branch maps one tag to the enum constant of the same spelling, including mixed
            // case such as matnRate and underscores such as nt_opt_equity; a tag not listed falls
            // to the final else and is skipped without touching the result.
            if (nodeName.equals("mtype"))
                pHelper = FMarginResEnumType_Garvario.mtype;
            else if (nodeName.equals("currency"))
                pHelper = FMarginResEnumType_Garvario.currency;
            else if (nodeName.equals("exrate"))
                pHelper = FMarginResEnumType_Garvario.exrate;
            else if (nodeName.equals("caltime"))
                pHelper = FMarginResEnumType_Garvario.caltime;
            else if (nodeName.equals("ctdab"))
                pHelper = FMarginResEnumType_Garvario.ctdab;
            else if (nodeName.equals("ycashamt"))
                pHelper = FMarginResEnumType_Garvario.ycashamt;
            else if (nodeName.equals("dwamt"))
                pHelper = FMarginResEnumType_Garvario.dwamt;
            else if (nodeName.equals("osprtlos"))
                pHelper = FMarginResEnumType_Garvario.osprtlos;
            else if (nodeName.equals("fee"))
                pHelper = FMarginResEnumType_Garvario.fee;
            else if (nodeName.equals("amt"))
                pHelper = FMarginResEnumType_Garvario.amt;
            else if (nodeName.equals("premium"))
                pHelper = FMarginResEnumType_Garvario.premium;
            else if (nodeName.equals("iopremium"))
                pHelper = FMarginResEnumType_Garvario.iopremium;
            else if (nodeName.equals("bpremium"))
                pHelper = FMarginResEnumType_Garvario.bpremium;
            else if (nodeName.equals("spremium"))
                pHelper = FMarginResEnumType_Garvario.spremium;
            else if (nodeName.equals("ordmarg"))
                pHelper = FMarginResEnumType_Garvario.ordmarg;
            else if (nodeName.equals("prtlos"))
                pHelper = FMarginResEnumType_Garvario.prtlos;
            else if (nodeName.equals("tmexcess"))
                pHelper = FMarginResEnumType_Garvario.tmexcess;
            else if (nodeName.equals("tmmamt"))
                pHelper = FMarginResEnumType_Garvario.tmmamt;
            else if (nodeName.equals("tmexcess1"))
                pHelper = FMarginResEnumType_Garvario.tmexcess1;
            else if (nodeName.equals("optequity"))
                pHelper = FMarginResEnumType_Garvario.optequity;
            else if (nodeName.equals("tmexcess2"))
                pHelper = FMarginResEnumType_Garvario.tmexcess2;
            else if (nodeName.equals("mktval"))
                pHelper = FMarginResEnumType_Garvario.mktval;
            else if (nodeName.equals("ntmktval"))
                pHelper = FMarginResEnumType_Garvario.ntmktval;
            else if (nodeName.equals("ntexcess1"))
                pHelper = FMarginResEnumType_Garvario.ntexcess1;
            else if (nodeName.equals("ntexcess2"))
                pHelper = FMarginResEnumType_Garvario.ntexcess2;
            else if (nodeName.equals("nt_opt_equity"))
                pHelper = FMarginResEnumType_Garvario.nt_opt_equity;
            else if (nodeName.equals("tmiamt"))
                pHelper = FMarginResEnumType_Garvario.tmiamt;
            else if (nodeName.equals("taxamt"))
                pHelper = FMarginResEnumType_Garvario.taxamt;
            else if (nodeName.equals("matnRate"))
                pHelper = FMarginResEnumType_Garvario.matnRate;
            else if (nodeName.equals("val"))
                pHelper = FMarginResEnumType_Garvario.val;
            else if (nodeName.equals("ntrate_a"))
                pHelper = FMarginResEnumType_Garvario.ntrate_a;
            else if (nodeName.equals("ntrate_b"))
                pHelper = FMarginResEnumType_Garvario.ntrate_b;
            else if (nodeName.equals("axps"))
                pHelper = FMarginResEnumType_Garvario.axps;
            else if (nodeName.equals("axamt"))
                pHelper = FMarginResEnumType_Garvario.axamt;
            else if (nodeName.equals("undamt"))
                pHelper = FMarginResEnumType_Garvario.undamt;
            else if (nodeName.equals("cashamt"))
                pHelper = FMarginResEnumType_Garvario.cashamt;
            else if (nodeName.equals("adamt"))
                pHelper = FMarginResEnumType_Garvario.adamt;
            else if (nodeName.equals("obgain"))
                pHelper = FMarginResEnumType_Garvario.obgain;
            else if (nodeName.equals("apamt"))
                pHelper = FMarginResEnumType_Garvario.apamt;
            else if (nodeName.equals("warnn"))
                pHelper = FMarginResEnumType_Garvario.warnn;
            else if (nodeName.equals("xdgamt"))
                pHelper = FMarginResEnumType_Garvario.xdgamt;
            else if (nodeName.equals("gdamt"))
                pHelper = FMarginResEnumType_Garvario.gdamt;
            else if (nodeName.equals("orlpl"))
                pHelper = FMarginResEnumType_Garvario.orlpl;
            else if (nodeName.equals("munet"))
                pHelper = FMarginResEnumType_Garvario.munet;
            else if (nodeName.equals("otamt"))
                pHelper = FMarginResEnumType_Garvario.otamt;
            else if (nodeName.equals("risk"))
                pHelper = FMarginResEnumType_Garvario.risk;
            else
                continue;

            // Assume only returns first child
            value = n.getFirstChild().getNodeValue().trim();
            // The stored value is the trimmed text of the first child, so <fee> 12.5 </fee> stores
            // "12.5".
            result.setFieldValue(pHelper, value);
        }

    }

    /**
     * Reads the whole reply in one pass and fills result from the root's children; only the
     * constructor calls it.
     */
    private void parse() {
        // The reply is already a String, so the parser reads it as characters and no byte
        // encoding is involved.
        InputSource input = new InputSource(new StringReader(xml));

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = null;
        Document doc = null;

        // Keep external entities out of the response; not every parser supports these features
        try {
            // The features are set on the factory before newDocumentBuilder so that the builder
            // made from it carries them; a parser that rejects them still goes ahead with its
            // defaults.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException ignored) {
        }

        try {
            // If no builder can be made, the error is logged and result keeps only what the
            // constructor gave it.
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            Logger.d("RDLog:", e);
            return;
        }

        try {
            // Malformed XML raises SAXException and a read failure raises IOException; both are
            // logged and end parsing with result untouched.
            doc = documentBuilder.parse(input);
        }
        catch (SAXException e) {
            Logger.d("RDLog:", e);
            return;
        }
        catch (IOException e) {
            Logger.d("RDLog:", e);
            return;
        }
        NodeList rootList = doc.getChildNodes();

        // The document's first child node is taken as the root element whose children are scanned.
        Node root = rootList.item(0);
        NodeList nodeList = root.getChildNodes();

        String nodeName = "";
        // Only the root's direct children are examined here, and only margin is descended into:
        // <root><margin><fee>1</fee></margin></root> stores fee as "1", while
        // <root><fee>1</fee></root> stores nothing for fee.
        for (int i = 0; i < nodeList.getLength(); ++i) {
            Node n = nodeList.item(i);

            // Skip empty elements
            if (n.getFirstChild() == null)
                continue;

            nodeName = n.getNodeName();
            // These names are lowercase, so a reply tag spelled errorCode would not match
            // errorcode and would be skipped.
            if (nodeName.equals("actno"))
                result.setFieldValue(FMarginResEnumType_Garvario.actno, n.getFirstChild().getNodeValue().trim());
            else if (nodeName.equals("company"))
                result.setFieldValue(FMarginResEnumType_Garvario.company, n.getFirstChild().getNodeValue().trim());
            else if (nodeName.equals("errorcode"))
                result.setFieldValue(FMarginResEnumType_Garvario.errorcode, n.getFirstChild().getNodeValue().trim());
            else if (nodeName.equals("errormsg"))
                result.setFieldValue(FMarginResEnumType_Garvario.errormsg, n.getFirstChild().getNodeValue().trim());
            else if (nodeName.equals("margin"))
                fillFields(n.getChildNodes());
        }
    }

    /**
     * Returns the same instance on every call, already filled by the constructor's parse.
     */
    public MarginResultData getResult() {
        return result;
    }
}
