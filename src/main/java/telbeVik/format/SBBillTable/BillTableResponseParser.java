/*
 * Parses the XML reply of a bill table query into a BillTableResult, and does all of it inside the
 * constructor. Known children of the head element are passed to setResponseField, and each
 * non-empty child of a details element in the body becomes one BillTableDetail appended to the
 * result. XML and I/O errors are logged and stop parsing early. Elements without a first child are
 * skipped, and unknown element names are ignored.
 */
package telbeVik.format.SBBillTable;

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

class BillTableResponseParser {
    private String xml = null;
    private BillTableResult result = null;
    /**
     * parseDetail replaces this with a new instance for every row, so rows already added to the
     * result are never changed afterwards.
     */
    private BillTableDetail detail = null;

    /**
     * Parsing runs here, so getResult returns the finished result as soon as the constructor
     * returns.
     */
    BillTableResponseParser(String response) {
        result = new BillTableResult();
        xml = response;
        parse();
    }

    private void parse() {
        InputSource bais = new InputSource(new StringReader(xml));
        DocumentBuilderFactory factory = null;
        DocumentBuilder documentBuilder = null;
        factory = DocumentBuilderFactory.newInstance();
        try {
            // reject DOCTYPE declarations so external entities are never resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // If the feature is unsupported, the error is only logged and parsing carries on with
            // the factory's defaults.
            Logger.d("RDLog:", e);
        }
        try {
            documentBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Logger.d("RDLog:", e);
            // Without a builder nothing can be parsed, so the result keeps its empty detail list.
            return;
        }
        Document document = null;
        try {
            document = documentBuilder.parse(bais);
        } catch (SAXException e) {
            Logger.d("RDLog:", e);
            return;
        } catch (IOException e) {
            Logger.d("RDLog:", e);
            return;
        }

        // Positional access. The root's first child element must be the head and the second the
        // body; whitespace between them is skipped. A missing element makes elementChild return
        // null, which throws NullPointerException.
        NodeList headList = XmlNodes.elementChild(document.getDocumentElement(), 0).getChildNodes();
        NodeList bodyList = XmlNodes.elementChild(document.getDocumentElement(), 1).getChildNodes();
        Node node = null;
        // Whitespace text nodes and empty elements such as <err_msg/> have no first child and are
        // skipped, so those fields keep whatever value they had before.
        for (int i = 0; i < headList.getLength(); i++) {
            node = headList.item(i);
            if (node.getFirstChild() == null) {
                continue;
            }
            switch (node.getNodeName()) {
                case "bhno":
                    // The first child is taken to be a text node; if it is an element instead,
                    // getNodeValue returns null and trim throws NullPointerException.
                    result.setResponseField(SBBillTableResEnumType_GarvarioG.Bhno, node.getFirstChild().getNodeValue().trim());
                    break;

                case "cseq":
                    result.setResponseField(SBBillTableResEnumType_GarvarioG.Account, node.getFirstChild().getNodeValue().trim());
                    break;

                case "resp_time":
                    result.setResponseField(SBBillTableResEnumType_GarvarioG.RespTime, node.getFirstChild().getNodeValue().trim());
                    break;

                case "idno":
                    result.setResponseField(SBBillTableResEnumType_GarvarioG.IdNo, node.getFirstChild().getNodeValue().trim());
                    break;

                case "sno":
                    result.setResponseField(SBBillTableResEnumType_GarvarioG.SNo, node.getFirstChild().getNodeValue().trim());
                    break;

                // err_code becomes the result's code, and the success and disconnect checks
                // compare against that code.
                case "err_code":
                    result.setResponseField(SBBillTableResEnumType_GarvarioG.errorcode, node.getFirstChild().getNodeValue().trim());
                    break;

                case "err_msg":
                    result.setResponseField(SBBillTableResEnumType_GarvarioG.errormsg, node.getFirstChild().getNodeValue().trim());
                    break;
            }
        }

        // Only body children named details are read; any other body element is ignored.
        for (int i = 0; i < bodyList.getLength(); i++) {
            node = bodyList.item(i);
            if (node.getFirstChild() == null) {
                continue;
            }

            String nodeName = node.getNodeName();
            if (nodeName.equals("details")) {
                NodeList detailsList = node.getChildNodes();
                for (int j = 0; j < detailsList.getLength(); j++) {
                    Node dataNode = detailsList.item(j);
                    // Every non-empty child of details counts as a row, whatever its element name;
                    // whitespace text between rows has no children and is skipped.
                    if (dataNode.getFirstChild() == null) {
                        continue;
                    }
                    // Rows are appended in document order, so the row index passed to
                    // getDetailValue follows the order in the XML.
                    result.setResponseField(SBBillTableResEnumType_GarvarioG.add_data, parseDetail(dataNode));
                }
            }
        }
    }

    /**
     * Builds one row from the child elements of a row node. Names that are not listed are ignored,
     * and a repeated name overwrites the earlier value through setField.
     */
    private BillTableDetail parseDetail(Node dataNode) {
        detail = new BillTableDetail();

        for (int k = 0; k < dataNode.getChildNodes().getLength(); k++) {
            Node childNode = dataNode.getChildNodes().item(k);
            if (childNode.getFirstChild() == null) {
                continue;
            }

            // Element names map one to one to detail fields; stk_src fills StkSrc, which toCell
            // prefers over stk for the StkSrcOrStkID column.
            switch (childNode.getNodeName()) {
                case "bhno":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.Bhno, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "cseq":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.Cseq, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "stk":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.Stk, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "stk_src":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.StkSrc, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "stk_nm":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.StkNm, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "m_type":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.MType, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "m_type_txt":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.MTypeTXT, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "stk_type":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.StkType, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "m_price":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.MPrice, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "st_date":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.StDate, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "cn_sqty":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.CnSqty, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "bhno_nm":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.BhnoNm, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "mv":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.MV, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "cost":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.Cost, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "profit":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.Profit, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "ratio":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.Ratio, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "curr":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.Curr, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "curr_txt":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.CurrTXT, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "rate":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.Rate, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "rate_date":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.RateDate, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "real_cost":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.RealCost, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "real_profit":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.RealProfit, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "real_ratio":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.RealRatio, childNode.getFirstChild().getNodeValue().trim());
                    break;

                case "custodian":
                    detail.setField(SBBillTableResDetailDataEnumType_GarvarioG.CustoDian, childNode.getFirstChild().getNodeValue().trim());
                    break;
            }
        }

        return detail;
    }

    /**
     * Returns the same instance on every call; after a parse error its detail list is empty.
     */
    public BillTableResult getResult() {
        return result;
    }
}
