/*
 * Parses a subscription-order inquiry XML reply into a SubScribeInquireResponse as soon as the
 * parser is constructed, so getResult only hands back what the constructor produced. parseXml
 * walks the root's direct children and copies the trimmed text of known header tags into the
 * response under SubScribeInquireResEnumType_Garvario keys. Each apply_stock child goes to
 * parseApplyStock, which fills a fresh SubScribeInquireResData_Garvario and adds it to the
 * response under add_data. A parse failure is logged and ends parsing early, keeping whatever was
 * set before it.
 */
package telbeVik.format.SubScribeInquire;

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

/**
 * 查詢申購單
 * XML 解析
 */
public class SubScribeInquireResponseParser {
	
	private String xmlText = null;
	/**
	 * Record being filled by the current parseApplyStock call. Each apply_stock element gets a new
	 * object, so earlier records are not reused.
	 */
	private SubScribeInquireResData_Garvario data = null;
	/**
	 * Created during field initialisation, before the constructor body runs parseXml. setData
	 * calls therefore always have a target, and getResult never returns null.
	 */
	private SubScribeInquireResponse result = new SubScribeInquireResponse();//定義要傳回的資料結構
	
	public SubScribeInquireResponseParser(String xmlText){

		this.xmlText = xmlText;
		// Parsing runs here, so each parser object handles one message; reading another message
		// needs a new parser.
		parseXml();//trigger parse
		
	}

	private void parseXml() {
		
		InputSource userInputStream =new InputSource(new StringReader(xmlText));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();//以該工廠物件, 決定 XML 解析器將會產生何種 物件, 接下來決定 解析器為 DocumentBuilder
    // 不處理 DOCTYPE 與外部實體
    try {
        // A parser that lacks this feature throws ParserConfigurationException. The exception is
        // only logged, and parsing carries on without the restriction.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException e) {
        Logger.d("RDLog:", e);
    }
    factory.setExpandEntityReferences(false);
    DocumentBuilder documentBuilder= null;
    try {
        documentBuilder = factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
        Logger.d("RDLog:", e);
        // Without a builder nothing can be parsed, so the result stays empty.
        return;
    }
    Document document = null;
    try {
        // Malformed XML or a read failure is logged and ends parsing with the result left empty.
        document = documentBuilder.parse(userInputStream);
    } catch (SAXException e) {
        Logger.d("RDLog:", e);
        return;
    } catch (IOException e) {
        Logger.d("RDLog:", e);
        return;
    }
    // Takes the document's first child node as the root. Its direct children are the header fields
    // and the apply_stock records.
    Node rootNode = document.getChildNodes().item(0);
    NodeList nodeList = rootNode.getChildNodes();
    for (int i = 0; i < nodeList.getLength(); i++) {
        Node node = nodeList.item(i);
        // Skips whitespace text nodes and empty elements such as <errormsg/>, so an empty tag
        // leaves its field unset instead of storing an empty string.
        if (node.getFirstChild() == null) {
            continue;
        }
        if (node.getNodeName().equals("errorcode")) {//Xml Tag 對應定義的資料結構
			// Only the element's first child node is read, trimmed of surrounding whitespace. Tags
			// that match none of the names below are ignored.
			this.result.setData(SubScribeInquireResEnumType_Garvario.ErrCode, node.getFirstChild().getNodeValue().trim());
        } else if (node.getNodeName().equals("errormsg")) {
        	this.result.setData(SubScribeInquireResEnumType_Garvario.ErrMsg, node.getFirstChild().getNodeValue().trim());
        } else if (node.getNodeName().equals("recvtime")) {
        	this.result.setData(SubScribeInquireResEnumType_Garvario.RecvTime, node.getFirstChild().getNodeValue().trim());
        } else if (node.getNodeName().equals("sno")) {
        	this.result.setData(SubScribeInquireResEnumType_Garvario.Sno, node.getFirstChild().getNodeValue().trim());
        } else if (node.getNodeName().equals("broker")) {
        	this.result.setData(SubScribeInquireResEnumType_Garvario.Broker, node.getFirstChild().getNodeValue().trim());
        } else if (node.getNodeName().equals("bhno")) {
        	this.result.setData(SubScribeInquireResEnumType_Garvario.Bhno, node.getFirstChild().getNodeValue().trim());
        } else if (node.getNodeName().equals("cseq")) {
        	this.result.setData(SubScribeInquireResEnumType_Garvario.Cseq, node.getFirstChild().getNodeValue().trim());
        } else if (node.getNodeName().equals("apply_stock")) {
            // Each apply_stock element yields its own record, so a reply with three apply_stock
            // elements makes three add_data calls on the response.
            parseApplyStock(node.getChildNodes());
        }
    }
		
	}

	/**
	 * Maps each child tag of one apply_stock element to a record field by exact, case-sensitive
	 * name. Unknown tags are skipped, and a repeated tag overwrites the earlier value because
	 * vSetData simply assigns.
	 */
	private void parseApplyStock(NodeList nodeList){
		
		this.data = new SubScribeInquireResData_Garvario();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getFirstChild() == null) {
				continue;
			}
			if (node.getNodeName().equals("stock")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.Stock, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("cname")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.CName, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("price")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.Price, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("oprice")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.OPrice, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("qty")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.Qty, node.getFirstChild().getNodeValue().trim());

			}else if (node.getNodeName().equals("apply_sdate")) {
				// Here the tag names differ from the field keys: apply_sdate and apply_edate fill
				// StartDate and EndDate, and tdate fills TransDate.
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.StartDate, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("apply_edate")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.EndDate, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("draw_date")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.DrawDate, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("debit_date")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.DebitDate, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("refund_date")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.RefundDate, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("tdate")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.TransDate, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("cdate")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.CDate, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("apply_status")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.ApplyStatus, node.getFirstChild().getNodeValue().trim());

			}else if (node.getNodeName().equals("draw_status")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.DrawStatus, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("can_cancel")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.CanCancel, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("msg")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.Msg, node.getFirstChild().getNodeValue().trim());

			}else if (node.getNodeName().equals("appsource")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.AppSource, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("isuqty")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.IsuQty, node.getFirstChild().getNodeValue().trim());

			}	else if (node.getNodeName().equals("market")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.Market, node.getFirstChild().getNodeValue().trim());
			}	
			else if (node.getNodeName().equals("market_text")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.MarketText, node.getFirstChild().getNodeValue().trim());
			}	else if (node.getNodeName().equals("idate")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.IDate, node.getFirstChild().getNodeValue().trim());
			}	else if (node.getNodeName().equals("aprice")) {
				this.data.vSetData(SubScribeInquireResDataEnumType_Garvario.APrice, node.getFirstChild().getNodeValue().trim());

			}	
		}
		// The record is handed over even when no child tag matched, in which case all its fields
		// are still empty strings.
		this.result.setData(SubScribeInquireResEnumType_Garvario.add_data, this.data);
	}
	/**
	 * Returns the response built during construction; each call returns the same object.
	 */
	public InquireResult getResult() {
		
		return result;
	}
}
