/*
 * Turns the today's-orders reply text into an SOrderResult. The constructor parses at once: parse
 * walks the root's direct children and sends header elements to result.setField, and each ordinfo
 * child goes through parseOrderInfo. parseOrderInfo maps its tags with keyOf into one
 * OrderResultData and appends it to the same result. getResult hands back that one instance,
 * filled with whatever parsing reached.
 */
package telbeVik.format.SOrder;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import util.log.Logger;

/**
 * Parses the today's-orders (128) reply in the constructor. The root holds errorcode, errormsg,
 * account, bhno, xmltype and one ordinfo block per order; a reply that is not XML gives a result
 * with code "" and no orders.
 */
public class OrderResponseParser {
    /**
     * Filled only during construction; a failed parse leaves it with no orders and whatever fields
     * SOrderResult starts with.
     */
    private final SOrderResult result = new SOrderResult();

    public OrderResponseParser(String xml) {
        // Parsing finishes before the constructor returns, so getResult never sees a half-built
        // result.
        parse(xml);
    }

    private void parse(String xml) {
        Document doc = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Reject DOCTYPE declarations so no external entities are resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The string is encoded as UTF-8 bytes for the parser; a null xml throws
            // NullPointerException from getBytes, which none of the caught types covers.
            doc = builder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Failures are only logged, and returning leaves the result without orders instead of
            // passing the error to the caller.
            Logger.d("RDLog:", e);
            return;
        }
        // Only the root's direct children are scanned here; fields inside an ordinfo block are
        // reached only through parseOrderInfo.
        NodeList nodes = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // An element with no child node, such as <errormsg/>, is skipped, so its field keeps
            // its earlier value; text() needs a first child to read.
            if (node.getFirstChild() == null) {
                continue;
            }
            String name = node.getNodeName();
            // Each ordinfo element yields its own order, in document order, while a repeated
            // header tag overwrites the earlier value.
            if (name.equals("ordinfo")) {
                parseOrderInfo(node.getChildNodes());
            } else if (name.equals("errorcode")) {
                result.setField(SOrderResEnumType_Garvario.ErrCode, text(node));
            } else if (name.equals("errormsg")) {
                result.setField(SOrderResEnumType_Garvario.Errormsg, text(node));
            } else if (name.equals("account")) {
                result.setField(SOrderResEnumType_Garvario.Account, text(node));
            } else if (name.equals("bhno")) {
                result.setField(SOrderResEnumType_Garvario.Bhno, text(node));
            } else if (name.equals("xmltype")) {
                result.setField(SOrderResEnumType_Garvario.xmltype, text(node));
            }
        }
    }

    /**
     * One order row; unknown and empty tags are skipped.
     */
    private void parseOrderInfo(NodeList nodes) {
        // A new row is made per block and appended even when none of its tags match, so an
        // empty-looking ordinfo still adds an order.
        OrderResultData order = new OrderResultData();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getFirstChild() == null) {
                continue;
            }
            // Tag names are matched exactly and case-sensitively; for example ckno gives ChkNo, bs
            // gives BSType and ordknd gives RifType.
            SOrderResDataEnumType_Garvario key = keyOf(node.getNodeName());
            if (key != null) {
                order.setField(key, text(node));
            }
        }
        result.addOrder(order);
    }

    /**
     * Any tag not listed gives null, which parseOrderInfo treats as skip.
     */
    private static SOrderResDataEnumType_Garvario keyOf(String tag) {
        switch (tag) {
            case "bhno": return SOrderResDataEnumType_Garvario.Bhno;
            case "mtype": return SOrderResDataEnumType_Garvario.MType;
            case "account": return SOrderResDataEnumType_Garvario.Account;
            case "ckno": return SOrderResDataEnumType_Garvario.ChkNo;
            case "status": return SOrderResDataEnumType_Garvario.Status;
            case "qerrmsg": return SOrderResDataEnumType_Garvario.QerRMsg;
            case "dseq": return SOrderResDataEnumType_Garvario.DSeq;
            case "netseq": return SOrderResDataEnumType_Garvario.NetSeq;
            case "netno": return SOrderResDataEnumType_Garvario.NetNo;
            case "stock": return SOrderResDataEnumType_Garvario.Stock;
            case "stocknm": return SOrderResDataEnumType_Garvario.Stocknm;
            case "ttype": return SOrderResDataEnumType_Garvario.TType;
            case "etype": return SOrderResDataEnumType_Garvario.EType;
            case "bs": return SOrderResDataEnumType_Garvario.BSType;
            case "tqty": return SOrderResDataEnumType_Garvario.TQtyData;
            case "price": return SOrderResDataEnumType_Garvario.Price;
            case "cqty": return SOrderResDataEnumType_Garvario.CQtyData;
            case "mqty": return SOrderResDataEnumType_Garvario.MQtyData;
            case "mprice": return SOrderResDataEnumType_Garvario.MPrice;
            case "idate": return SOrderResDataEnumType_Garvario.IDate;
            case "itime": return SOrderResDataEnumType_Garvario.ITime;
            case "tdate": return SOrderResDataEnumType_Garvario.TDate;
            case "ttime": return SOrderResDataEnumType_Garvario.TTime;
            case "pcond": return SOrderResDataEnumType_Garvario.PCond;
            case "statustext": return SOrderResDataEnumType_Garvario.StatusTxt;
            case "wkqty": return SOrderResDataEnumType_Garvario.wkqtyData;
            case "ispre": return SOrderResDataEnumType_Garvario.ispre;
            case "orign": return SOrderResDataEnumType_Garvario.origin;
            case "otype": return SOrderResDataEnumType_Garvario.otype;
            case "cdflag": return SOrderResDataEnumType_Garvario.cdflag;
            case "basket": return SOrderResDataEnumType_Garvario.basket;
            case "ordknd": return SOrderResDataEnumType_Garvario.RifType;
            default: return null;
        }
    }

    private static String text(Node node) {
        // Only the first child node's value is used, trimmed, so " 2330 " becomes "2330"; the
        // element is expected to hold plain text.
        return node.getFirstChild().getNodeValue().trim();
    }

    /**
     * Returns the same instance on every call.
     */
    public SOrderResult getResult() {
        return result;
    }
}
