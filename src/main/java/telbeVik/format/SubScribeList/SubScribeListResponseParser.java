/*
 * Turns a subscription-list reply XML string into a SubScribeListResponse during construction, so
 * getResponse has its result as soon as the object exists. parseXml walks the children of the root
 * element, sends known header tags to setData, and hands each apply_stock element to
 * parseApplyStockItems. That method builds one row and appends it. On a configuration, SAX or I/O
 * failure the error is logged and the response keeps its empty defaults, which isError reports as
 * no error.
 */
package telbeVik.format.SubScribeList;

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

public class SubScribeListResponseParser {
    private String xml = null;
    private SubScribeListResponse response = null;
    /**
     * Replaced for each apply_stock element; after parsing it still points at the last row
     * appended.
     */
    private SubScribeListResData_Garvario currentData = null;
    
    /**
     * Parsing runs here, so each reply string needs a new parser instance.
     */
    public SubScribeListResponseParser(String msg) {
        response = new SubScribeListResponse();
        xml = msg;
        parseXml();
    }
    
    private void parseXml() {
        InputSource input = new InputSource(new StringReader(xml));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 停用 DTD，避免載入外部實體
        try {
            // If the parser does not recognise this feature, setFeature throws and the fallback
            // only turns off entity-reference expansion.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException pce) {
            factory.setExpandEntityReferences(false);
        }
        DocumentBuilder db = null;
        try {
            db = factory.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            Logger.d("RDLog:",pce);
            return;
        }
        Document doc = null;
        try {
            doc = db.parse(input);
        } catch (SAXException e) {
            Logger.d("RDLog:",e);
            return;
        } catch (IOException e) {
            Logger.d("RDLog:",e);
            return;
        }
        // The reply's root element must be the document's first child node; its children are
        // scanned in document order.
        NodeList nl = doc.getChildNodes().item(0).getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            // Empty elements such as <errormsg/> are skipped, so that field stays "". Whitespace
            // text between elements has no child either, so it is skipped too.
            if (n.getFirstChild() == null) {
                continue;
            }
            // Tag names match case-sensitively and unknown tags are ignored. Only the first
            // child's text is taken and trimmed.
            if (n.getNodeName().equals("errorcode")) {
                response.setData(SubScribeListResEnumType_Garvario.ErrCode,n.getFirstChild().getNodeValue().trim());
            } else if (n.getNodeName().equals("errormsg")) {
                response.setData(SubScribeListResEnumType_Garvario.ErrMsg,n.getFirstChild().getNodeValue().trim());
            } else if (n.getNodeName().equals("responsetime")) {
                response.setData(SubScribeListResEnumType_Garvario.ResponseTime,n.getFirstChild().getNodeValue().trim());
            } else if (n.getNodeName().equals("recvtime")) {
                response.setData(SubScribeListResEnumType_Garvario.RecvTime,n.getFirstChild().getNodeValue().trim());
            } else if (n.getNodeName().equals("sno")) {
                response.setData(SubScribeListResEnumType_Garvario.Sno, n.getFirstChild().getNodeValue().trim());
            } else if (n.getNodeName().equals("apply_stock")) {
                // Each apply_stock element becomes exactly one row, appended in document order.
                parseApplyStockItems(n.getChildNodes());
            }
        }
    }
    
	private void parseApplyStockItems(NodeList nl) {
		// A new row per element keeps rows from sharing field values.
		currentData = new SubScribeListResData_Garvario();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			// Empty child elements are skipped, so the matching row field keeps its "" default.
			if (n.getFirstChild() == null) {
				continue;
			}
			if (n.getNodeName().equals("stock")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.Stock, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("stocknm")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.Stocknm, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("price")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.Price, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("qty")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.Qty, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("preamt")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.Preamt, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("isuqty")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.IsuQty, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("apply_sdate")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.StartDate, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("apply_edate")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.EndDate, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("yprice")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.yPrice, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("draw_date")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.DrawDate, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("debit_date")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.DebitDate, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("refund_date")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.RefundDate, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("cdate")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.CDate, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("mtype")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.MType, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("market_text")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.MTypeText, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("apply_stock_status")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.StockStatus, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("can_apply")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.CanApply, n.getFirstChild().getNodeValue().trim());
			} else if (n.getNodeName().equals("aprice")) {
				currentData.vSetData(SubScribeListResDataEnumType_Garvario.APrice, n.getFirstChild().getNodeValue().trim());
			}
		}
		// The row is appended even if no child tag matched, giving a row whose fields are all "".
		response.setData(SubScribeListResEnumType_Garvario.add_data, currentData);
    }
    
    /**
     * Returns the same instance on every call, typed as the base class.
     */
    public SubScribeListResponseBase getResponse()
    {
        return response;
    }
}
