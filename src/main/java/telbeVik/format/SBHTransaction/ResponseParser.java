/*
 * Turns an XML transaction-detail response into a TransactionResult: header status fields plus one
 * ResultRow per trade. The constructor stores the text, creates the result and parses at once, so
 * getResult is ready as soon as the object exists, and a malformed document surfaces as an
 * IllegalArgumentException from the constructor. parseXml reads the root's first child for header
 * values and its second child for trades elements, handing each trade node to parseRecord, which
 * maps the trade's child tags onto row fields. Only the first child of each element is read,
 * trimmed; empty elements and unknown tag names are skipped.
 */
package telbeVik.format.SBHTransaction;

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
 * 交易明細查詢回應解析
 */
public class ResponseParser {
    /**
     * Raw response text; parseXml reads it every time it runs, so it must be set before any call,
     * as the constructor does.
     */
    private String xml = null;
    /**
     * Row most recently built by parseRecord; each call replaces it with a fresh ResultRow, so it
     * never holds more than the last trade parsed.
     */
    private ResultRow cRow = null;
    /**
     * Single result that every parse pass writes into; it is never reset, so running the public
     * parseXml a second time appends the same records again and rewrites the header values.
     */
    private TransactionResult result;

    /**
     * Parsing runs inside the constructor, so construction itself throws IllegalArgumentException
     * when the text is not well-formed XML.
     */
    public ResponseParser(String xml) {
        this.xml = xml;
        this.result = new TransactionResult();
        // Must come after both assignments above, because parseXml reads xml and writes into
        // result.
        parseXml();
    }

    /**
     * Children are picked by position, not by name. The first child element of the root must hold
     * the header fields and the second the body. Whitespace between these elements is skipped.
     */
    public void parseXml() {

        // Handing the parser a character reader means the text is read as the Java string already
        // holds it, and any encoding named in the XML declaration does not change that.
        InputSource inputStream = new InputSource(new StringReader(xml));
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // With this feature on, input that carries a DOCTYPE declaration fails in parse and is
        // rethrown below as IllegalArgumentException.
        try {
            // 禁止 DOCTYPE，避免外部實體注入
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ex) {
            // A factory that does not recognise the feature throws here; the exception is logged
            // and building the parser goes on.
            Logger.d("RDLog:", ex);
        }
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            Logger.d("RDLog:", ex);
        }
        Document doc = null;
        try {
            doc = db.parse(inputStream);
        } catch (SAXException | IOException ex) {
            // A SAX error from text that is not well-formed, or an I/O error from the reader, is
            // logged and rethrown unchecked with the original as its cause, so callers deal with
            // one exception type.
            Logger.d("RDLog:", ex);
            throw new IllegalArgumentException("Unable to parse transaction response", ex);
        }
        NodeList headNodes, bodyNodes, tradeNodes;
        Node headNode, bodyNode, tradeNode;

        // headNodes holds the header's children (err_code, err_msg, cseq, bhno, detail_flag).
        // bodyNodes holds the body's children, which contain trades.
        headNodes = XmlNodes.elementChild(doc.getDocumentElement(), 0).getChildNodes();
        bodyNodes = XmlNodes.elementChild(doc.getDocumentElement(), 1).getChildNodes();
        // Header tags are matched by exact, case-sensitive name and unknown tags are ignored; a
        // repeated err_code or err_msg leaves the later value in the result.
        for (int i = 0; i < headNodes.getLength(); i++) {
            headNode = headNodes.item(i);
            // Whitespace text nodes and empty elements both have no child and are skipped, so an
            // empty err_code leaves the result's code as it was.
            if (headNode.getFirstChild() == null) continue;
            if (headNode.getNodeName().equals("err_code")) {
                // Only the first child's value is taken and trimmed, e.g. <err_code> 0 </err_code>
                // gives "0", which TransactionResult keeps as its code.
                result.setField(SBHTransactionResEnumType_GarvarioG.ErrCode, headNode.getFirstChild().getNodeValue().trim());
            } else if (headNode.getNodeName().equals("err_msg")) {
                result.setField(SBHTransactionResEnumType_GarvarioG.ErrMsg, headNode.getFirstChild().getNodeValue().trim());
            } else if (headNode.getNodeName().equals("cseq")) {
                // The header's cseq maps to Account; TransactionResult drops Account, Bhno and
                // XmlType values, keeping only ErrCode and ErrMsg.
                result.setField(SBHTransactionResEnumType_GarvarioG.Account, headNode.getFirstChild().getNodeValue().trim());
            } else if (headNode.getNodeName().equals("bhno")) {
                result.setField(SBHTransactionResEnumType_GarvarioG.Bhno, headNode.getFirstChild().getNodeValue().trim());
            }else if (headNode.getNodeName().equals("detail_flag")){
                result.setField(SBHTransactionResEnumType_GarvarioG.XmlType, headNode.getFirstChild().getNodeValue().trim());
            }
        }

        //解析各欄位資訊
        for (int i = 0; i < bodyNodes.getLength(); i++) {
            bodyNode = bodyNodes.item(i);
            if(bodyNode.getFirstChild() == null) continue;
            // Only children named trades are searched; several trades elements are allowed and
            // their trades are appended in document order.
            if (bodyNode.getNodeName().equals("trades")) {
                tradeNodes = bodyNode.getChildNodes();
                for (int j = 0; j < tradeNodes.getLength(); j++) {
                    tradeNode = tradeNodes.item(j);
                    // Every non-empty child of trades counts as one trade whatever its tag name,
                    // while whitespace text between trades is skipped.
                    if (tradeNode.getFirstChild() == null) continue;
                    // parseRecord returns a new row on each call, so each record added here is a
                    // distinct object.
                    this.result.addRecord(this.parseRecord(tradeNode));
                }
            }
        }
    }

    /**
     * Builds one ResultRow from a trade node by matching each child's tag against the fixed list
     * of names below and passing its trimmed first child value to setField under the matching enum
     * constant. Tags outside the list are ignored, empty elements are never passed to setField,
     * and a repeated tag calls setField again with the later value. For example, <stk> 2330
     * </stk><bs>B</bs> sets Stk to "2330" and Bs to "B". The row is also left in cRow.
     */
    public ResultRow parseRecord(Node node) {
        cRow = new ResultRow();
        NodeList resdata = node.getChildNodes();
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node resnode = resdata.item(i);
            // Whitespace text between field elements has no child and is skipped here, as are
            // empty field elements.
            if (resnode.getFirstChild() == null) continue;
            if(resnode.getNodeName().equals("ts_date")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.TsDate, resnode.getFirstChild().getNodeValue().trim());
            } else if(resnode.getNodeName().equals("t_seq")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.TSeq, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("m_type")) {
                // m_type and m_type_txt are separate tags with separate fields; equals needs the
                // whole name, so m_type never captures m_type_txt or m_t_seq.
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.MType, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("m_type_txt")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.MTypeTXT, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("cseq")) {
                // cseq inside a trade maps to the row's Cseq, unlike the header cseq, which maps
                // to Account on the result.
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.Cseq, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("ck_no")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.CkNo, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("status")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.Status, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("o_rlt_msg")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.ORltMsg, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("o_no")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.ONo, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("stk")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.Stk, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("stk_src")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.StkSrc, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("stk_nm")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.StkNm, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("o_orign")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.OOrign, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("t_type")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.TType, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("e_type")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.EType, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("o_cdt")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.OCdt, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("bs")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.Bs, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("bs_txt")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.BsTXT, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("o_org_qty")) {
                // Quantities, prices and amounts reach setField as trimmed strings; this parser
                // does no number parsing, so malformed numbers are not caught here.
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.OOrgQty, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("o_price")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.OPrice, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("del_qty")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.DelQty, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("aft_qty")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.AftQty, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("st_qty")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.StQty, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("st_ny_qty")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.StNyQty, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("st_price")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.StPrice, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("st_avg_price")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.StAvgPrice, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("st_amt")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.StAmt, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("st_date")) {
                // Date and time fields are passed through as text in whatever form the response
                // uses.
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.StDate, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("st_time")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.StTime, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("m_t_seq")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.MTSeq, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("o_date")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.ODate, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("o_time")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.OTime, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("t_date")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.TDate, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("t_time")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.TTime, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("pcond")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.Pcond, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("o_type")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.OType, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("o_status")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.OStatus, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("o_status_msg")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.OStatusMsg, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("tax")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.Tax, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("fee")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.Fee, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("net_amt")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.NetAmt, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("share")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.Share, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("ipodr_flag")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.IpodrFlag, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("ipodr_no")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.IpodrNo, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("cd_flag")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.CdFlag, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("curr")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.Curr, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("curr_txt")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.CurrTXT, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("settle_curr")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.SettleCurr, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("settle_curr_txt")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.SettleCurrTXT, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("sales")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.Sales, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("settle_date")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.SettleDate, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("other_fee")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.OtherFee, resnode.getFirstChild().getNodeValue().trim());
            }else if(resnode.getNodeName().equals("settle_net_amt")) {
                cRow.setField(SBHTransactionResDataEnumType_GarvarioG.SettleNetAmt, resnode.getFirstChild().getNodeValue().trim());
            }
        }

        // Returns the row just built; the same object stays in cRow until the next call.
        return cRow;
    }

    /**
     * Returns the result built during construction, typed as the base class; callers that need the
     * trade rows must cast to TransactionResult to reach getRecords.
     */
    public TransactionResultBase getResult() {
        return result;
    }
}
