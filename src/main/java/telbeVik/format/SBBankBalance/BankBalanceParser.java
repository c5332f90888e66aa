/*
 * Turns the XML reply to the bank balance query into a BankBalanceResult. All the work happens in
 * the constructor. parseDocument builds a DOM and copies the header elements into the result
 * through setHeaderValue. It then turns each filled child of the body's balances element into a
 * BankBalanceEntry via parseBalance, and the result collects each one with addBalance. If the
 * builder cannot be created or the XML fails to parse, the error is logged and the result stays
 * empty, with no header values and no entries.
 */
package telbeVik.format.SBBankBalance;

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

class BankBalanceParser {
    /**
     * xml is read only by parseDocument. balance holds the entry that parseBalance is currently
     * filling.
     */
    private String xml = null;
    private BankBalanceResult result;
    private BankBalanceEntry balance = null;

    BankBalanceParser(String theXmlResponse) {
        this.xml = theXmlResponse;
        // The result is created before parsing, so getResult returns an object, empty or partly
        // filled, even when parsing stops early.
        this.result = new BankBalanceResult();
        parseDocument();
    }

    private void parseDocument() {
        InputSource is = new InputSource(new StringReader(xml));

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止 DOCTYPE，避免解析外部實體
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // 解析器不支援此設定時沿用預設值
        }
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Logger.d("RDLog:", e);
        }
        // A builder error has been logged, and parsing stops here with an empty result.
        if (builder == null) return;

        Document document = null;
        try {
            document = builder.parse(is);
        } catch (SAXException | IOException e) {
            Logger.d("RDLog:", e);
        }
        // Malformed XML also ends parsing here: the SAXException has been logged, and the result
        // keeps no header values or entries.
        if (document == null) return;

        // Reads by position: root's first child element is the header and its second child
        // element is the body. Whitespace or comments between elements are skipped.
        // When no second child element exists, elementChild returns null and the next call throws
        // NullPointerException.
        Node nodeReqRoot = document.getDocumentElement();
        NodeList childRequest = XmlNodes.elementChild(nodeReqRoot, 0).getChildNodes();
        NodeList childResponse = XmlNodes.elementChild(nodeReqRoot, 1).getChildNodes();

        // childRequest holds every child node of the header, including whitespace text nodes.
        // Those nodes have no child of their own, so the getFirstChild check skips them, along
        // with empty elements such as <err_code/>.
        for (int i = 0; i < childRequest.getLength(); i++) {
            Node node = childRequest.item(i);
            if (node.getFirstChild() == null) continue;

            String nn = node.getNodeName();
            // Each value is the first child's text, trimmed, so <err_code> 0000 </err_code> gives
            // "0000". Unknown tags are ignored, and a repeated tag overwrites the earlier value.
            switch (nn) {
                case "err_code":
                    result.setHeaderValue(
                            SBBankBalanceResEnumType_GarvarioG.ErrCode,
                            node.getFirstChild().getNodeValue().trim());
                    break;
                case "err_msg":
                    result.setHeaderValue(
                            SBBankBalanceResEnumType_GarvarioG.Errormsg,
                            node.getFirstChild().getNodeValue().trim());
                    break;
                // cseq, bhno, idno, sno and resp_time are passed on as well, but setHeaderValue
                // stores only ErrCode and Errormsg, so these values are not kept in the result.
                case "cseq":
                    result.setHeaderValue(
                            SBBankBalanceResEnumType_GarvarioG.Account,
                            node.getFirstChild().getNodeValue().trim());
                    break;
                case "bhno":
                    result.setHeaderValue(
                            SBBankBalanceResEnumType_GarvarioG.Bhno,
                            node.getFirstChild().getNodeValue().trim());
                    break;
                case "idno":
                    result.setHeaderValue(
                            SBBankBalanceResEnumType_GarvarioG.Idno,
                            node.getFirstChild().getNodeValue().trim());
                    break;
                case "sno":
                    result.setHeaderValue(
                            SBBankBalanceResEnumType_GarvarioG.SNo,
                            node.getFirstChild().getNodeValue().trim());
                    break;
                case "resp_time":
                    result.setHeaderValue(
                            SBBankBalanceResEnumType_GarvarioG.RespTime,
                            node.getFirstChild().getNodeValue().trim());
                    break;
            }
        }

        // Only balances elements in the body are read, and other body elements are ignored. Each
        // child of balances that has a child node becomes one entry, whatever its tag name, in
        // document order. So three row elements give three entries from getBalances, in that
        // order.
        for (int i = 0; i < childResponse.getLength(); i++) {
            Node node = childResponse.item(i);
            if (node.getFirstChild() == null) continue;

            String nn = node.getNodeName();
            if (nn.equals("balances")) {
                NodeList data = node.getChildNodes();
                for (int j = 0; j < data.getLength(); j++) {
                    Node entryNode = data.item(j);
                    if (entryNode.getFirstChild() == null) continue;
                    result.addBalance(parseBalance(entryNode));
                }
            }

        }
    }

    /**
     * Builds one entry from the child elements of a row node. A field whose tag is absent, empty
     * or unknown keeps the empty string set by the constructor. A repeated tag keeps its last
     * value.
     */
    private BankBalanceEntry parseBalance(Node node) {
        // A new entry is made on each call, so rows added to the result earlier remain distinct
        // objects.
        balance = new BankBalanceEntry();
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node field = node.getChildNodes().item(i);
            if (field.getFirstChild() == null) continue;

            String nn = field.getNodeName();
            switch (nn) {
                case "idno":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.BIdNo,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "bk_nm":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.BkNm,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "bk_no":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.BkNo,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "bk_bhno":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.BkBhno,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "cseq":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.Cseq,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "c_nm":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.CNm,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "bal":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.Bal,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "curr":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.Curr,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "curr_txt":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.CurrTXT,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "buy_amt":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.BuyAmt,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "sell_amt":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.SellAmt,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "can_use_amt":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.CanUseAmt,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "t1_amt":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.T1Amt,
                            field.getFirstChild().getNodeValue().trim());
                    break;
                case "out_amt":
                    balance.setField(SBBankBalanceDataResEnumType_GarvarioG.OutAmt,
                            field.getFirstChild().getNodeValue().trim());
                    break;
            }
        }
        return balance;
    }

    /**
     * Returns the result built in the constructor. It is never null, though it may hold no code
     * and no entries.
     */
    public BankBalanceResult getResult() {
        return result;
    }
}
