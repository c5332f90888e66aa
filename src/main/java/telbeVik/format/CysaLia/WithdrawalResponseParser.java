/*
 * Parses a withdrawal query reply into a WithdrawalResult as soon as it is constructed. The head's
 * error code and message become the result's status. Each record under the body's wd_datas becomes
 * a WithdrawalData, added in document order. If the parser cannot be built or the XML fails to
 * parse, the error is logged and an empty result is returned, never null.
 */
package telbeVik.format.CysaLia;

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

class WithdrawalResponseParser {

    private String xml = null;
    /**
     * Holds the record currently being filled by parseData; a new object is assigned for every
     * record.
     */
    private WithdrawalData currentData = null;
    private final WithdrawalResult result;

    WithdrawalResponseParser(String xml) {
        this.xml = xml;
        result = new WithdrawalResult();
        parseXml();
    }

    private void parseXml() {
        InputSource xmlInput = new InputSource(new StringReader(xml));
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Reject DTDs so the response cannot pull in external entities
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // If the parser does not support that feature, it falls back to leaving entity
            // references unexpanded.
            dbf.setExpandEntityReferences(false);
        }
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Logger.d("RDLog:", e);
        }

        // On parser setup failure the result keeps its empty item list and no error code.
        if (db == null) { return; }

        Document doc = null;
        try {
            doc = db.parse(xmlInput);
        } catch (SAXException | IOException se) {
            Logger.d("RDLog:", se);

        }

        if (doc == null) { return; }

        // Head and body are taken by position as the first and second child elements of the root
        // element; whitespace between them is skipped.
        NodeList headNodes = XmlNodes.elementChild(doc.getDocumentElement(), 0).getChildNodes();
        NodeList bodyNodes = XmlNodes.elementChild(doc.getDocumentElement(), 1).getChildNodes();

        // Whitespace text nodes and empty elements have no first child, so the check below skips
        // them.
        for (int k = 0; k < headNodes.getLength(); k++) {
            Node item = headNodes.item(k);
            if (item.getFirstChild() == null) { continue; }

            // Tag names are first mapped to an index and then to a result key; any tag not listed
            // stays at -1 and is skipped.
            int fieldIndex = -1;
            switch (item.getNodeName()) {
                case "err_code": fieldIndex = 0; break;
                case "err_msg":  fieldIndex = 1; break;
                case "cseq":     fieldIndex = 2; break;
                case "bhno":     fieldIndex = 3; break;
                case "detail_flag": fieldIndex = 4; break;
            }

            if (fieldIndex == -1) { continue; }
            // Only the first child's text is used, trimmed, so a value of " 0000 " is stored as
            // "0000".
            String value = item.getFirstChild().getNodeValue().trim();

            switch (fieldIndex) {
                case 0: result.setError(CysaLiaResEnumType_GarvarioG.ErrCode, value); break;
                case 1: result.setError(CysaLiaResEnumType_GarvarioG.ErrMsg,  value); break;
                // WithdrawalResult.setError stores only ErrCode and ErrMsg; the Account, Bhno and
                // XmlType keys reach it but change nothing there.
                case 2: result.setError(CysaLiaResEnumType_GarvarioG.Account, value); break;
                case 3: result.setError(CysaLiaResEnumType_GarvarioG.Bhno,    value); break;
                case 4: result.setError(CysaLiaResEnumType_GarvarioG.XmlType, value); break;
            }
        }

        for (int k = 0; k < bodyNodes.getLength(); k++) {
            Node item = bodyNodes.item(k);
            if (item.getFirstChild() == null) { continue; }

            // Only wd_datas is read from the body; every non-empty child of it counts as one
            // record, whatever that child's tag name is.
            if (item.getNodeName().equals("wd_datas")) {
                NodeList sNodes = item.getChildNodes();
                for (int i = 0; i < sNodes.getLength(); i++) {
                    Node n = sNodes.item(i);
                    if (n.getFirstChild() == null) { continue; }
                    result.addItem(parseData(n));
                }
            }
        }
    }

    /**
     * Builds one record from the child elements of pItem. Tags not in the switch fall through to
     * default and are skipped. If a tag repeats, the later value overwrites the earlier one, so
     * two wd_amt elements holding 100 and 200 leave "200".
     */
    private WithdrawalData parseData(Node pItem) {
        currentData = new WithdrawalData();
        NodeList rNodes = pItem.getChildNodes();
        for (int k = 0; k < rNodes.getLength(); k++) {
            Node item = rNodes.item(k);
            if (item.getFirstChild() == null) { continue; }

            CysaLiaResDataEnumType_GarvarioG type;
            switch (item.getNodeName()) {
                case "wd_aply_date": type = CysaLiaResDataEnumType_GarvarioG.WdAplyDate; break;
                case "wd_type":      type = CysaLiaResDataEnumType_GarvarioG.WdType;     break;
                case "wd_amt":       type = CysaLiaResDataEnumType_GarvarioG.WdAmt;      break;
                case "wd_date":      type = CysaLiaResDataEnumType_GarvarioG.WdDate;     break;
                case "wd_source":    type = CysaLiaResDataEnumType_GarvarioG.WdSource;   break;
                case "curr":         type = CysaLiaResDataEnumType_GarvarioG.Curr;       break;
                case "curr_txt":     type = CysaLiaResDataEnumType_GarvarioG.CurrTXT;    break;
                case "status":       type = CysaLiaResDataEnumType_GarvarioG.Status;     break;
                case "status_msg":   type = CysaLiaResDataEnumType_GarvarioG.StatusMsg;  break;
                default: continue;
            }
            currentData.setValue(type, item.getFirstChild().getNodeValue().trim());
        }
        return currentData;
    }

    /**
     * Returns the same result object each time; it is complete once the constructor has finished.
     */
    public WithdrawalResult getResult() { return result; }
}
