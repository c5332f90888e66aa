/*
 * Parses a withdrawal response string into a WithdrawalApplyResult at construction time. The DOM
 * document is split into a head and a body element, and each is scanned once; head fields are
 * matched by name to an index and then to a result key, and body fields go straight to a key. Any
 * setup or parse failure is logged and leaves the result as newly constructed.
 */
package telbeVik.format.SBWithdrawalApply;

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

import telbeVik.xml.XmlNodes;
import util.log.Logger;

/**
 * Parses the response XML of a withdrawal application.
 */
class WithdrawalApplyXmlParser {

    private String xml = null;
    /**
     * Created before parsing starts, so getResult never returns null, even when parsing fails.
     */
    private final WithdrawalApplyResult result;

    /**
     * Parsing runs inside the constructor, so a parser is single-use and tied to one string.
     */
    WithdrawalApplyXmlParser(String xml) {
        this.xml = xml;
        this.result = new WithdrawalApplyResult();
        this.parseXml();
    }

    public WithdrawalApplyResult getResult() {
        return this.result;
    }

    private void parseXml() {
        InputSource inputStream = new InputSource(new StringReader(xml));

        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;

        try {
            // Refuse DOCTYPE declarations so external entities are never resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // A failure here is only logged; parsing goes on without that feature.
            Logger.d("RDLog:", e);
        }

        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Logger.d("RDLog:", e);
        }

        // Without a builder nothing can be parsed, so the result stays as constructed.
        if (db == null) {
            return;
        }

        try {
            doc = db.parse(inputStream);
        } catch (SAXException | IOException e) {
            Logger.d("RDLog:", e);
        }

        // A malformed document leaves doc null and returns with the result unfilled.
        if (doc == null) {
            return;
        }

        // Expects the root's first child element to be the head and its second to be the body;
        // whitespace between them is skipped. If there is no second element, this throws
        // NullPointerException.
        NodeList headNodes = XmlNodes.elementChild(doc.getDocumentElement(), 0).getChildNodes();
        NodeList bodyNodes = XmlNodes.elementChild(doc.getDocumentElement(), 1).getChildNodes();
        // Reset by every branch of the next switch, so it never carries over between nodes.
        int index = 0;

        // Only the head's direct children are read; nested elements are not searched.
        for (int i = 0; i < headNodes.getLength(); i++) {
            Node node = headNodes.item(i);
            // Skips whitespace text between elements and elements with no content, since text
            // nodes have no children.
            if (node.getFirstChild() == null) {
                continue;
            }
            // Maps a tag name to an index; unknown names get -1, which matches no case below.
            switch (node.getNodeName()) {
                case "err_code":
                    index = 0;
                    break;

                case "err_msg":
                    index = 1;
                    break;

                case "cseq":
                    index = 2;
                    break;

                case "bhno":
                    index = 3;
                    break;

                case "detail_flag":
                    index = 4;
                    break;

                default:
                    index = -1;
                    break;
            }
            switch (index) {
                case 0:
                    // Each value is the trimmed text of the element's first child, so an err_code
                    // whose text is ' E1 ' stores 'E1'.
                    this.result.setResult(SBWithdrawalApplyResEnumType_GarvarioG.ErrCode, node.getFirstChild().getNodeValue().trim());
                    break;

                case 1:
                    this.result.setResult(SBWithdrawalApplyResEnumType_GarvarioG.ErrMsg, node.getFirstChild().getNodeValue().trim());
                    break;

                case 2:
                    this.result.setResult(SBWithdrawalApplyResEnumType_GarvarioG.Account, node.getFirstChild().getNodeValue().trim());
                    break;

                case 3:
                    this.result.setResult(SBWithdrawalApplyResEnumType_GarvarioG.Bhno, node.getFirstChild().getNodeValue().trim());
                    break;

                case 4:
                    this.result.setResult(SBWithdrawalApplyResEnumType_GarvarioG.XmlType, node.getFirstChild().getNodeValue().trim());
                    break;
            }
        }
        // Body elements go straight to their key; names other than these three are ignored.
        for (int i = 0; i < bodyNodes.getLength(); i++) {
            Node node = bodyNodes.item(i);
            if (node.getFirstChild() == null) {
                continue;
            }
            switch (node.getNodeName()) {
                case "wd_type":
                    this.result.setResult(SBWithdrawalApplyResEnumType_GarvarioG.WdType, node.getFirstChild().getNodeValue().trim());
                    break;

                case "t_seq":
                    this.result.setResult(SBWithdrawalApplyResEnumType_GarvarioG.TSeq, node.getFirstChild().getNodeValue().trim());
                    break;

                case "wd_amt":
                    this.result.setResult(SBWithdrawalApplyResEnumType_GarvarioG.WdAmt, node.getFirstChild().getNodeValue().trim());
                    break;
            }
        }
    }
}
