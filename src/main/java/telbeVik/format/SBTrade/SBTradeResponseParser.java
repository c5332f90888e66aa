/*
 * Parses an SBTrade XML reply into an SBTradeResult during construction, so the result is complete
 * once the constructor returns. parseXml builds a DOM, reads head fields from the root's first
 * element child and trade rows from the trades elements in the second, and sends each to
 * result.setField. parseDetail turns one trade row into a TradeDetail by matching child tag names
 * to detail keys. Any parse failure is logged and leaves the result with nothing set.
 */
package telbeVik.format.SBTrade;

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
 * SBTrade 解析类别
 */
class SBTradeResponseParser {

    /**
     * Reply text exactly as received; parseXml reads it once.
     */
    private String xml = null;
    private SBTradeResult result = null;
    /**
     * Reassigned by each parseDetail call, so it holds only the most recent row; earlier rows live
     * on in the result's items.
     */
    private TradeDetail detail = null;

    /**
     * Package-private: SBTradeQueryTransaction creates it with the reply text and then calls
     * getResult.
     */
    SBTradeResponseParser(String responseText)
    {
        // Created before parsing so getResult returns a non-null, empty result even if parseXml
        // returns early.
        result = new SBTradeResult();
        xml = responseText;
        parseXml();

    }

    private void parseXml()
    {
        // Wrapping the string in a reader lets the DOM builder parse text already in memory, with
        // no file or network stream.
        InputSource stream = new InputSource(new StringReader(xml));
        //DOM解析
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止 DOCTYPE 以防外部實體
        try {
            // With this feature set, any reply containing a DOCTYPE declaration fails in parse and
            // is logged, leaving the result empty.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // Reached only when the factory does not recognise the feature; entity references are
            // then kept as nodes rather than replaced by their text.
            factory.setExpandEntityReferences(false);
        }
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // Builder creation failure is logged and parsing stops; the result keeps all its
            // default values.
            Logger.d("RDLog:", e);
            return;
        }
        Document doc = null;
        try {
            doc = builder.parse(stream);
        } catch (SAXException e) {
            // Malformed XML, or a DOCTYPE while it is disallowed, ends here: logged, result left
            // empty.
            Logger.d("RDLog:", e);
            return;
        } catch (IOException e) {
            // IOException is handled like a parse error: logged, result left empty.
            Logger.d("RDLog:", e);
            return;
        }

        // Lookup is by position among element children. The root's first child element is the
        // head and its second the body; whitespace and other nodes between them are passed over.
        // A missing head or body is read as empty.
        Node rootElement = doc.getDocumentElement();
        Node headNode = XmlNodes.elementChild(rootElement, 0);
        Node bodyNode = XmlNodes.elementChild(rootElement, 1);
        // A fresh fragment's child list has length zero, so the loops below simply do nothing when
        // the head or body is absent.
        NodeList emptyList = doc.createDocumentFragment().getChildNodes();
        // Head children are read one level deep only; elements nested inside a head field are not
        // visited.
        NodeList rootNodeList = headNode != null ? headNode.getChildNodes() : emptyList;
        NodeList detailNodeList = bodyNode != null ? bodyNode.getChildNodes() : emptyList;

        // Head pass: each direct child whose tag matches a case goes to setField; unknown tags are
        // ignored, and a repeated err_msg or err_code replaces the earlier one.
        for (int i = 0; i < rootNodeList.getLength(); i++) {
            Node node = rootNodeList.item(i);
            // Skips empty elements and also the whitespace text between elements, since text nodes
            // have no children.
            if (node.getFirstChild() == null) {
                continue;
            }
            // getNodeName gives the element's tag, matched case-sensitively, so a tag written BHNO
            // would not reach the bhno case.
            switch (node.getNodeName()) {
                case "bhno": {

                    // Only the first child's value is read and trimmed, so a head field written as
                    // " A1 " stores "A1"; SBTradeResult.setField accepts this key but does not
                    // keep the value.
                    result.setField(SBTradeResEnumType_GarvarioG.Bhno, node.getFirstChild().getNodeValue().trim());

                }
                break;
                case "cseq": {

                    // This cseq is the head's account; the cseq inside a trade row is read
                    // separately by parseDetail into that row's Cseq.
                    result.setField(SBTradeResEnumType_GarvarioG.Account, node.getFirstChild().getNodeValue().trim());

                }
                break;
                case "resp_time": {

                    result.setField(SBTradeResEnumType_GarvarioG.RespTime, node.getFirstChild().getNodeValue().trim());

                }
                break;
                case "idno": {

                    result.setField(SBTradeResEnumType_GarvarioG.IdNo, node.getFirstChild().getNodeValue().trim());

                }
                break;
                case "sno": {

                    result.setField(SBTradeResEnumType_GarvarioG.SNo, node.getFirstChild().getNodeValue().trim());

                }
                break;
                case "err_msg": {

                    // The message and code are the head values SBTradeResult keeps, as its name
                    // and code, which drive its success and disconnect checks.
                    result.setField(SBTradeResEnumType_GarvarioG.errormsg, node.getFirstChild().getNodeValue().trim());

                }
                break;
                case "err_code": {

                    // An err_code inside a trade row is a different field, read into that row's
                    // ErrCode by parseDetail.
                    result.setField(SBTradeResEnumType_GarvarioG.errorcode, node.getFirstChild().getNodeValue().trim());

                }
                break;

            }

        }

        // Body pass: only children named trades are examined; every other body element, even one
        // with content, is ignored.
        for (int i = 0; i < detailNodeList.getLength(); i++) {
            // item(i) yields direct body children only, so trades must sit directly under the body
            // element.
            Node node = detailNodeList.item(i);
            if (null == node.getFirstChild() ) {
                continue;
            }
            String fnodename = node.getNodeName();
            // Several trades elements are allowed; their rows are appended in document order, so
            // row indexes run across all of them.
            if ( fnodename.equals("trades")) {
                NodeList sNodeList = node.getChildNodes();
                // Each non-empty child of trades counts as one row regardless of its tag name.
                for (int j = 0; j < sNodeList.getLength(); j++) {
                    Node sNode = sNodeList.item(j);
                    // Whitespace between rows and empty row elements are skipped before any
                    // TradeDetail is made.
                    if ( sNode.getFirstChild() == null ) {
                        continue;
                    }
                    // add_data appends, so getValue(key, 0) on the result reads the first row
                    // parsed here, index 1 the second, and so on.
                    result.setField(SBTradeResEnumType_GarvarioG.add_data, parseDetail(sNode));
                }
            }
        }

    }

    /**
     * 解析明細內容
     */

    private TradeDetail parseDetail(Node detailNode)
    {
        // A new TradeDetail per call keeps rows independent even though the field is shared across
        // calls.
        detail = new TradeDetail();

        // 取得明細中各欄位的節點
        for (int i = 0; i < detailNode.getChildNodes().getLength(); i++) {
            // getChildNodes is re-read on each iteration; the loop does not change the tree, so
            // the indexes stay stable.
            Node node = detailNode.getChildNodes().item(i);
            // Empty tags such as an empty tax element are skipped, leaving that key unset in the
            // row rather than set to an empty string.
            if ( node.getFirstChild() == null ) {
                continue;
            }
            // Tag spellings differ from key names: ts_date goes to TsData, st_date to StData and
            // t_date to TData.
            String tcNodeName = node.getNodeName();
            switch (tcNodeName) {
                case "ts_date":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.TsData, node.getFirstChild().getNodeValue().trim());
                    break;
                case "t_seq":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.TSeq, node.getFirstChild().getNodeValue().trim());
                    break;
                case "m_type":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.MType, node.getFirstChild().getNodeValue().trim());
                    break;
                case "m_type_txt":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.MTypeTXT, node.getFirstChild().getNodeValue().trim());
                    break;
                case "cseq":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.Cseq, node.getFirstChild().getNodeValue().trim());
                    break;
                case "ck_no":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.CkNo, node.getFirstChild().getNodeValue().trim());
                    break;
                case "status":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.Status, node.getFirstChild().getNodeValue().trim());
                    break;
                case "o_rlt_msg":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.ORltMsg, node.getFirstChild().getNodeValue().trim());
                    break;
                case "o_no":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.ONo, node.getFirstChild().getNodeValue().trim());
                    break;
                case "stk":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.Stk, node.getFirstChild().getNodeValue().trim());
                    break;
                case "stk_src":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.StkSrc, node.getFirstChild().getNodeValue().trim());
                    break;
                case "stk_nm":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.StkNm, node.getFirstChild().getNodeValue().trim());
                    break;
                case "o_orign":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.OOrign, node.getFirstChild().getNodeValue().trim());
                    break;
                case "t_type":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.TType, node.getFirstChild().getNodeValue().trim());
                    break;
                case "e_type":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.EType, node.getFirstChild().getNodeValue().trim());
                    break;
                case "o_cdt":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.OCdt, node.getFirstChild().getNodeValue().trim());
                    break;
                case "bs":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.Bs, node.getFirstChild().getNodeValue().trim());
                    break;
                case "bs_txt":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.BSTXT, node.getFirstChild().getNodeValue().trim());
                    break;
                // Quantities and prices are kept as trimmed text with no numeric conversion, so a
                // value written "1,000" is stored exactly as written.
                case "o_org_qty":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.OOrgQty, node.getFirstChild().getNodeValue().trim());
                    break;
                case "o_price":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.OPrice, node.getFirstChild().getNodeValue().trim());
                    break;
                case "del_qty":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.DelQty, node.getFirstChild().getNodeValue().trim());
                    break;
                case "aft_qty":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.AftQty, node.getFirstChild().getNodeValue().trim());
                    break;
                case "st_qty":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.StQty, node.getFirstChild().getNodeValue().trim());
                    break;
                case "st_ny_qty":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.StNyQty, node.getFirstChild().getNodeValue().trim());
                    break;
                case "st_price":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.StPrice, node.getFirstChild().getNodeValue().trim());
                    break;
                case "st_avg_price":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.StAvgPrice, node.getFirstChild().getNodeValue().trim());
                    break;
                case "st_amt":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.StAmt, node.getFirstChild().getNodeValue().trim());
                    break;
                case "st_date":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.StData, node.getFirstChild().getNodeValue().trim());
                    break;
                case "st_time":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.StTime, node.getFirstChild().getNodeValue().trim());
                    break;
                case "m_t_seq":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.MTSeq, node.getFirstChild().getNodeValue().trim());
                    break;
                case "o_date":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.ODate, node.getFirstChild().getNodeValue().trim());
                    break;
                case "o_time":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.OTime, node.getFirstChild().getNodeValue().trim());
                    break;
                case "t_date":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.TData, node.getFirstChild().getNodeValue().trim());
                    break;
                case "pcond":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.Pcond, node.getFirstChild().getNodeValue().trim());
                    break;
                case "o_type":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.OType, node.getFirstChild().getNodeValue().trim());
                    break;
                case "o_status":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.OStatus, node.getFirstChild().getNodeValue().trim());
                    break;
                case "o_status_msg":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.OStausMsg, node.getFirstChild().getNodeValue().trim());
                    break;
                case "tax":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.Tax, node.getFirstChild().getNodeValue().trim());
                    break;
                case "fee":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.Fee, node.getFirstChild().getNodeValue().trim());
                    break;
                case "net_amt":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.NetAmt, node.getFirstChild().getNodeValue().trim());
                    break;
                case "share":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.Share, node.getFirstChild().getNodeValue().trim());
                    break;
                case "ipodr_flag":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.IpodrFlag, node.getFirstChild().getNodeValue().trim());
                    break;
                case "ipodr_no":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.IpodrNo, node.getFirstChild().getNodeValue().trim());
                    break;
                case "cd_flag":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.CdFlag, node.getFirstChild().getNodeValue().trim());
                    break;
                case "curr":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.Curr, node.getFirstChild().getNodeValue().trim());
                    break;
                case "curr_txt":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.CurrTXT, node.getFirstChild().getNodeValue().trim());
                    break;
                case "settle_curr":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.SettleCurr, node.getFirstChild().getNodeValue().trim());
                    break;
                case "settle_curr_txt":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.SettleCurrTXT  , node.getFirstChild().getNodeValue().trim());
                    break;
                case "sales":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.Sales, node.getFirstChild().getNodeValue().trim());
                    break;
                case "settle_date":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.SettleDate, node.getFirstChild().getNodeValue().trim());
                    break;
                case "other_fee":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.OtherFee, node.getFirstChild().getNodeValue().trim());
                    break;
                // t_time and err_code come after the settlement cases, but case order has no
                // effect on which key a tag reaches.
                case "t_time":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.TTime, node.getFirstChild().getNodeValue().trim());
                    break;
                case "err_code":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.ErrCode, node.getFirstChild().getNodeValue().trim());
                    break;
                case "settle_net_amt":
                    detail.setValue(SBTradeResDeatilDataEnumType_GarvarioG.SettleNetAmt, node.getFirstChild().getNodeValue().trim());
                    break;

            }

        }

        // Returned even when no child matched, so a row holding only whitespace or unknown tags
        // still adds an empty TradeDetail to the result.
        return detail;
    }

    public SBTradeResult getResult()
    {
        // Returns the same object on every call; parsing already finished in the constructor.
        return result;
    }
}
