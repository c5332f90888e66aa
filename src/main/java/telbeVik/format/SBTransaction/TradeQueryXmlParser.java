/*
 * Turns a trade query response XML string into a TradeQueryResult, doing all the work from the
 * constructor so getResult can be called right after. parse builds a DOM tree and copies matching
 * header elements into the result through setErrorValue. It then passes each child of every body
 * trades element to parseTrade and appends the TradeDetail it returns. parseTrade maps known child
 * element names onto SBTransactionResDataEnumType_GarvarioG keys and ignores the rest. Malformed
 * input leaves the constructor as IllegalStateException, and currentTrade is overwritten by each
 * parseTrade call.
 */
package telbeVik.format.SBTransaction;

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

public class TradeQueryXmlParser {

    /**
     * Created once per parser. Calling parse again writes into the same object, so its trades
     * would be appended a second time.
     */
    private TradeQueryResult result;

    private String xmlText = null;

    /**
     * Holds the trade being filled; after parse it still refers to the last trade returned.
     */
    private TradeDetail currentTrade = null;

    public TradeQueryXmlParser(String resMsg) {

        // xmlText and result must be set before parse runs, because parse reads the one and fills
        // the other.
        this.xmlText = resMsg;

        result = new TradeQueryResult();

        parse();

    }

    public void parse() {

        InputSource bais;
        // A null response string fails here with NullPointerException from StringReader, before
        // any XML is read.
        bais = new InputSource(new StringReader(xmlText));

        DocumentBuilderFactory documentBuilderFactory =  DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations and entity expansion in server responses
        try {
            // If the parser lacks this feature, the exception is only logged and parsing
            // continues.
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            Logger.d("RDLog:", e);
        }
        // Entity references stay in the tree as reference nodes rather than being replaced by
        // their text.
        documentBuilderFactory.setExpandEntityReferences(false);
        DocumentBuilder documentBuilder = null;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // Builder and parse errors are logged and then rethrown with the original cause.
            Logger.d("RDLog:", e);
            throw new IllegalStateException(e);
        }

        Document doc = null;
        try {
            doc = documentBuilder.parse(bais);
        } catch (SAXException | IOException e) {
            Logger.d("RDLog:", e);
            throw new IllegalStateException(e);
        }

        // Sections are found by position, not by name: root's first child element is read as the
        // header and its second as the body. Text between them is passed over, and a missing
        // section is read as empty.
        Node head = XmlNodes.elementChild(doc.getDocumentElement(), 0);
        Node body = XmlNodes.elementChild(doc.getDocumentElement(), 1);
        // An empty DocumentFragment's child list has length 0, which is how a missing section
        // yields no loop passes.
        NodeList headNodes = head != null ? head.getChildNodes() : doc.createDocumentFragment().getChildNodes();
        NodeList bodyNodes = body != null ? body.getChildNodes() : doc.createDocumentFragment().getChildNodes();
        for (int i = 0; i < headNodes.getLength(); i++) {

            Node node = headNodes.item(i);
            // Skips empty elements and also the whitespace text nodes between elements, since text
            // nodes have no children. Only the first child's value is read and then trimmed, so
            // <err_code> 0 </err_code> gives "0".
            if (node.getFirstChild() == null) continue;

            // Matching is exact and case-sensitive; a later err_code or err_msg overwrites an
            // earlier one.
            if (node.getNodeName().equals("err_code")) {
                result.setErrorValue(SBTransactionResEnumType_GarvarioG.ErrCode, node.getFirstChild().getNodeValue().trim());
            } else if (node.getNodeName().equals("err_msg")) {
                result.setErrorValue(SBTransactionResEnumType_GarvarioG.ErrMsg, node.getFirstChild().getNodeValue().trim());
            } else if (node.getNodeName().equals("cseq")) {
                result.setErrorValue(SBTransactionResEnumType_GarvarioG.Account, node.getFirstChild().getNodeValue().trim());
            } else if (node.getNodeName().equals("bhno")) {
                result.setErrorValue(SBTransactionResEnumType_GarvarioG.Bhno, node.getFirstChild().getNodeValue().trim());
            } else if (node.getNodeName().equals("detail_flag")) {
                result.setErrorValue(SBTransactionResEnumType_GarvarioG.XmlType, node.getFirstChild().getNodeValue().trim());
            }
        }


        // Only elements named trades are opened; several trades elements all add to one list, in
        // document order.
        for (int i = 0; i < bodyNodes.getLength(); i++) {

            Node node = bodyNodes.item(i);
            if (node.getFirstChild() == null) continue;

            if (node.getNodeName().equals("trades")) {
                NodeList nlTrads = node.getChildNodes();
                for (int j = 0; j < nlTrads.getLength(); j++) {
                    // Reusing node here is harmless, because the outer loop fetches bodyNodes.item(i)
                    // again on each pass.
                    node = nlTrads.item(j);
                    // Any child of trades with content is parsed as a trade, whatever its element
                    // name; whitespace between trade elements is skipped here.
                    if (node.getFirstChild() == null) continue;

                    result.addTrade(parseTrade(node));

                }
            }
        }

    }

    public TradeDetail parseTrade(Node tradeNode) {

        // A fresh TradeDetail is made on each call, so trades never share values even though the
        // field is reused.
        currentTrade = new TradeDetail();
        NodeList detailNodes = tradeNode.getChildNodes();

        // Read only inside the t_type branch, where it is set before use.
        String value = null;

        for (int j = 0; j < detailNodes.getLength(); j++) {
            Node n = detailNodes.item(j);

            // An element that is present but empty never reaches putValue, so no value is put for
            // its key.
            if (n.getFirstChild() == null) continue;

            // Each branch stores the trimmed text of the child's first node under the matching
            // key; names that match no branch are dropped without error.
            if (n.getNodeName().equals("bs")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.BSType, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("o_price")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.Price, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("stk")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.Stock, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("stk_src")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.StkSrc, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("stk_nm")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.Stocknm, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("o_no")) {
                // o_no goes to NetSeq, t_seq to NetNo and dseq to DSeq.
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.NetSeq, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("t_seq")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.NetNo, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("o_date")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.IDate, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("o_time")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.ITime, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("t_date")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.TDate, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("t_time")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.TTime, n.getFirstChild().getNodeValue().trim());
            } else if (n.getNodeName().equals("st_qty")) {
                // st_qty and st_price fill MQty and MPrice, while del_qty below fills CQty.
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.MQty, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("st_price")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.MPrice, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("st_avg_price")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.AVGMPrice, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("del_qty")) {
                currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.CQty, n.getFirstChild().getNodeValue().trim());

            } else if (n.getNodeName().equals("t_type")) {
                // server codes 1 and 2 are stored as 3 and 4
                value = n.getFirstChild().getNodeValue().trim();
                // The checks run in order on the current value: "1" becomes "3", which the next
                // check leaves alone, and "2" becomes "4". Any other code, such as "0", is stored
                // unchanged.
                if (value.equals("1")) value = "3";
                if (value.equals("2")) value = "4";

                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.TType, value);
                }
            } else if (n.getNodeName().equals("e_type")) {
                {
                    // e_type and o_status are stored as received, with no code conversion.
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.EType, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("o_status")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.Status, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("o_status_msg")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.StatusTxt, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("pcond")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.PCond, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("bhno")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.Bhno, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("ck_no")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.ChkNo, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("o_rlt_msg")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.QerRMsg, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("m_type")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.MType, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("m_type_txt")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.MTypeTXT, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("dseq")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.DSeq, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("o_orign")) {
                {
                    // o_orign is matched exactly as spelled here.
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.origin, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("curr")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.Curr, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("curr_txt")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.CurrTXT, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("st_amt")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.StAmt, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("st_date")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.StDate, n.getFirstChild().getNodeValue().trim());
                }
            } else if (n.getNodeName().equals("st_time")) {
                {
                    currentTrade.putValue(SBTransactionResDataEnumType_GarvarioG.StTime, n.getFirstChild().getNodeValue().trim());
                }
            }
        }
        // Returned to parse, which appends it to result; the same object also stays in
        // currentTrade until the next call.
        return currentTrade;
    }

    /**
     * Returns the same instance on every call, already filled by the constructor.
     */
    public SBTransactionResult getResult() {
        return result;
    }

}
