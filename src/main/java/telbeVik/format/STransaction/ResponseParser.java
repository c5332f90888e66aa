/*
 * Turns a response XML string into a DealListResult. The constructor stores the text and runs
 * parse at once. parse walks the children of the document's first node, sending the error code,
 * message and header values to the result and each dealinfo element to parseDealInfo.
 * parseDealInfo fills a new DealInfo from that element's children and appends it to the shared
 * result, so deals keep document order. A setup or parse error returns early and leaves the result
 * as the constructor made it, with no deals.
 */
package telbeVik.format.STransaction;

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

public class ResponseParser {
	private DealListResult result;
	private String xml = null;
	/**
	 * Holds the deal being filled; each dealinfo element replaces it with a new instance, so deals
	 * already in the result are not touched.
	 */
	private DealInfo dealInfo = null;
	
 	public ResponseParser(String xml) {
 		this.xml = xml;
 		this.result = new DealListResult();
 		parse();
	}
	
	/**
	 * Calling this again after the constructor reparses the same text and appends each deal a
	 * second time, because result is kept between calls.
	 */
	public void parse() {
    	DocumentBuilderFactory factory = null;
    	DocumentBuilder builder = null;
    	Document doc = null;
    	InputSource xmlStream = new InputSource(new StringReader(xml));
    	NodeList nodes = null;
    	
		factory = DocumentBuilderFactory.newInstance();
		try {
			// Reject DOCTYPE declarations so no external entities are resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// When the parser does not support the feature, the failure is only logged and parsing
			// still goes on.
			Logger.d("RDLog:", e);
		}
		// Setup and parse errors are logged, and parsing stops, leaving the result empty.
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Logger.d("RDLog:", e);
			return;
		}
		try {
			doc = builder.parse(xmlStream);
		} catch (SAXException | IOException e) {
			Logger.d("RDLog:", e);
			return;
		}

        nodes = doc.getChildNodes().item(0).getChildNodes(); // GET Root's Child
	        for (int i = 0; i < nodes.getLength(); i++) {
	        	Node node = nodes.item(i);		
	        	// Only nodes with a first child are read: an empty element such as <errormsg/>
	        	// leaves its value unset, and whitespace text between elements has no child and is
	        	// skipped. Element names not listed here are ignored.
	        	if(node.getFirstChild() != null) {
		        	if(node.getNodeName().equals("errorcode")) {
		        		result.setField(STransactionResEnumType_Garvario.ErrCode, node.getFirstChild().getNodeValue().trim());
		        	}else if(node.getNodeName().equals("errormsg")) {
		        		result.setField(STransactionResEnumType_Garvario.ErrMsg, node.getFirstChild().getNodeValue().trim());
		        	}else if(node.getNodeName().equals("account")) {
		        		// DealListResult.setField keeps only ErrCode and ErrMsg; the account, bhno
		        		// and xmltype values reach it but its switch drops them.
		        		result.setField(STransactionResEnumType_Garvario.Account, node.getFirstChild().getNodeValue().trim());
		        	}else if(node.getNodeName().equals("bhno")) {
		        		result.setField(STransactionResEnumType_Garvario.Bhno, node.getFirstChild().getNodeValue().trim());
		        	}else if(node.getNodeName().equals("xmltype")) {
		        		result.setField(STransactionResEnumType_Garvario.XmlType, node.getFirstChild().getNodeValue().trim());
		        	}else if(node.getNodeName().equals("dealinfo")) {
		        		// Several dealinfo elements give several deals, appended in the order they
		        		// appear.
		        		NodeList dealInfoChilds = node.getChildNodes();
		        		parseDealInfo(dealInfoChilds);
		        	}
	        	}
	        }
	}
	
	/**
	 * Each element name maps to one DealInfo field. DealInfo's Account and NetNo have no element
	 * here and stay "". When a name appears twice, the later value wins because setField
	 * overwrites.
	 */
	public void parseDealInfo(NodeList nodes) {
		dealInfo = new DealInfo();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if(node.getFirstChild() != null) {
				if(node.getNodeName().equals("bhno")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.Bhno,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("bs")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.BSType,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("stock")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.Stock,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("stocknm")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.Stocknm,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("tqty")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.TQty,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("price")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.Price,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("ttype")) {
					// ttype is remapped before storage: "1" becomes "3", "2" becomes "4", and any
					// other value such as "0" is stored as is. The second test sees the already
					// remapped value, and since "3" is not "2" the two rules never chain.
					String value = node.getFirstChild().getNodeValue().trim();
					if(value.equals("1"))
						value = "3";
					if(value.equals("2"))
						value = "4";
					dealInfo.setField(STransactionResDataEnumType_Garvario.TType, value);
				}else if(node.getNodeName().equals("etype")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.EType,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("status")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.Status,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("statustext")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.StatusTxt,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("ordknd")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.RifType,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("pcond")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.PCond,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("ckno")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.ChkNo,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("mtype")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.MType,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("qerrmsg")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.QerRMsg,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("idate")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.IDate,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("itime")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.ITime,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("dseq")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.DSeq,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("netseq")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.NetSeq,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("tseno")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.TseNo,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("tdate")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.TDate,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("ttime")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.TTime,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("mqty")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.MQty,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("mprice")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.MPrice,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("mdate")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.mdate,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("mtime")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.mtime,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("cqty")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.CQty,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("orign")) {
					dealInfo.setField(STransactionResDataEnumType_Garvario.origin,node.getFirstChild().getNodeValue().trim());
				}else if(node.getNodeName().equals("basket")) {
					// basket is not stored
				}
			}
		}
		// Added even when no child matched, so a dealinfo holding only unknown or empty elements
		// still yields a deal whose fields are all "".
		result.addDealInfo(dealInfo);
	}
	
	/**
	 * The object is a DealListResult, so the deal list is reached by casting to it.
	 */
	public TransactionResult getResult() {
		return result;
	}
}
