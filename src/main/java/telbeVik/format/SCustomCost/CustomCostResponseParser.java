/*
 * Turns a custom cost reply XML string into a CustomCostResponse. Parsing runs once, from the
 * constructor, so getResponse only hands back the result. A reply that cannot be parsed leaves
 * that result with no codes and no records, and the failure is only logged. Header tags sitting
 * directly under the root go to setHeaderValue, and each detail tag becomes one CustomCostRecord
 * appended in document order. The response object, named header, carries both the codes and the
 * records; body is just the record being filled.
 */
package telbeVik.format.SCustomCost;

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

public class CustomCostResponseParser {
    private String xml = null;
    /**
     * Created before parsing so getResponse never returns null, even when the XML fails to parse.
     */
    private CustomCostResponse header = null;
    /**
     * Reassigned for each detail element; it holds the record currently being filled.
     */
    private CustomCostRecord body = null;

    public CustomCostResponseParser(String xml) {
        header = new CustomCostResponse();
        this.xml = xml;
        parseXml();
    }

    private void parseXml() {
        InputSource is = new InputSource(new StringReader(xml));
        DocumentBuilder db;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // external entities in the response are not resolved
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features; it is used as it is
        }
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            Logger.d("RDLog:",e1);
            return;
        }
        Document doc = null;
        // A malformed or unreadable reply is logged and parsing stops, so the caller sees a
        // response with no error code and no records.
        try {
            doc = db.parse(is);
        } catch (SAXException e) {
            Logger.d("RDLog:",e);
            return;
        } catch (IOException e) {
            Logger.d("RDLog:",e);
            return;
        }

        //root
        Node root = doc.getChildNodes().item(0);
        // The document's first child is taken as the root, and only its direct children are
        // examined, so header tags nested deeper are not read.
        NodeList nodeList = root.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node rootNode = nodeList.item(i);
            // Empty elements and whitespace text between tags have no first child and are skipped,
            // so an empty tag sets nothing.
            if (rootNode.getFirstChild() == null) {
                continue;
            } else {
                SCustomCostResEnumType_Garvario dataType;
                // Only the first child's value is used, trimmed: a tag holding " 00 " stores "00".
                // Tags with other names fall through every branch and are ignored.
                if (rootNode.getNodeName().equals("fcode")) {
                    dataType = SCustomCostResEnumType_Garvario.FCode;
                    header.setHeaderValue(dataType, rootNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (rootNode.getNodeName().equals("sid")) {
                    dataType = SCustomCostResEnumType_Garvario.Sid;
                    header.setHeaderValue(dataType, rootNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (rootNode.getNodeName().equals("sip")) {
                    dataType = SCustomCostResEnumType_Garvario.Sip;
                    header.setHeaderValue(dataType, rootNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (rootNode.getNodeName().equals("comp")) {
                    dataType = SCustomCostResEnumType_Garvario.Comp;
                    header.setHeaderValue(dataType, rootNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (rootNode.getNodeName().equals("bhno")) {
                    dataType = SCustomCostResEnumType_Garvario.Bhno;
                    header.setHeaderValue(dataType, rootNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (rootNode.getNodeName().equals("cseq")) {
                    dataType = SCustomCostResEnumType_Garvario.Cseq;
                    header.setHeaderValue(dataType, rootNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (rootNode.getNodeName().equals("errorcode")) {
                    dataType = SCustomCostResEnumType_Garvario.ErrorCode;
                    header.setHeaderValue(dataType, rootNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (rootNode.getNodeName().equals("errormsg")) {
                    dataType = SCustomCostResEnumType_Garvario.ErrorMsg;
                    header.setHeaderValue(dataType, rootNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (rootNode.getNodeName().equals("detail")) {
                    parseDetail(rootNode.getChildNodes());
                }
            }
        }
    }

    /**
     * Builds a fresh record from the detail element's children, mapping each known lowercase tag
     * name to its data type. Unknown tags and empty tags are skipped, which leaves those fields as
     * empty strings.
     */
    private void parseDetail(NodeList detailNodes) {
        body = new CustomCostRecord();
        for (int i = 0; i < detailNodes.getLength(); i++) {
            Node detailNode = detailNodes.item(i);
            if (detailNode.getFirstChild() == null) {
                continue;
            } else {
                SCustomCostResDataEnumType_Garvario dataType;
                // Tag names are matched case-sensitively, so MType or STOCK would be ignored.
                if (detailNode.getNodeName().equals("mtype")) {
                    dataType = SCustomCostResDataEnumType_Garvario.MType;
                    body.setValue(dataType, detailNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (detailNode.getNodeName().equals("stock")) {
                    dataType = SCustomCostResDataEnumType_Garvario.Stock;
                    body.setValue(dataType, detailNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (detailNode.getNodeName().equals("stocknm")) {
                    dataType = SCustomCostResDataEnumType_Garvario.StockNm;
                    body.setValue(dataType, detailNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (detailNode.getNodeName().equals("tdate")) {
                    dataType = SCustomCostResDataEnumType_Garvario.TDate;
                    body.setValue(dataType, detailNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (detailNode.getNodeName().equals("etype")) {
                    dataType = SCustomCostResDataEnumType_Garvario.EType;
                    body.setValue(dataType, detailNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (detailNode.getNodeName().equals("seqno")) {
                    dataType = SCustomCostResDataEnumType_Garvario.SeqNo;
                    body.setValue(dataType, detailNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (detailNode.getNodeName().equals("price")) {
                    dataType = SCustomCostResDataEnumType_Garvario.Price;
                    body.setValue(dataType, detailNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (detailNode.getNodeName().equals("adjprice")) {
                    dataType = SCustomCostResDataEnumType_Garvario.AdjPrice;
                    body.setValue(dataType, detailNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (detailNode.getNodeName().equals("qty")) {
                    dataType = SCustomCostResDataEnumType_Garvario.Qty;
                    body.setValue(dataType, detailNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (detailNode.getNodeName().equals("amt")) {
                    dataType = SCustomCostResDataEnumType_Garvario.Amt;
                    body.setValue(dataType, detailNode.getFirstChild().getNodeValue().trim());
                    continue;
                } else if (detailNode.getNodeName().equals("adjamt")) {
                    dataType = SCustomCostResDataEnumType_Garvario.AdjAmt;
                    body.setValue(dataType, detailNode.getFirstChild().getNodeValue().trim());
                    continue;
                }
            }
        }
        // The record is added even when no child matched, so an empty detail tag still yields a
        // record whose fields are all empty strings.
        header.addRecord(body);
    }

    /**
     * Returns the same object on each call; it is fully built once the constructor has returned.
     */
    public DisconnectResult getResponse() {
        return header;
    }
}
