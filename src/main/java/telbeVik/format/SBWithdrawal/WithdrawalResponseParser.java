/*
 * Parses a withdrawal response string into a WithdrawalResult during construction. parseXml builds
 * a DOM and passes header values to the result's setError. It then turns every non-empty child of
 * each wd_datas element into a WithdrawalItem through parseItem and appends it with addItem. A
 * configuration or parse failure is logged and leaves the result with nothing set by this parser.
 */
package telbeVik.format.SBWithdrawal;
import telbeVik.xml.XmlNodes;
import util.log.Logger;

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

class WithdrawalResponseParser {
	private String xml = null;
	/**
	 * Reused by parseItem, which replaces it with a new item on each call.
	 */
	private WithdrawalItem currentItem = null;
	private final WithdrawalResult result;

	/**
	 * Constructing the parser does all the work; the result exists before parsing, so getResult
	 * never returns null.
	 */
	WithdrawalResponseParser(String xml) {
		this.xml = xml;
		this.result = new WithdrawalResult();
		parseXml();
	}
	
	private void parseXml() {
		InputSource stream = new InputSource(new StringReader(xml));
		DocumentBuilderFactory builderFactory = 
				DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc = null;
		try {
			// Do not resolve external entities in the response document
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser; keep its defaults
		}
		try {
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			util.log.Logger.d("RDLog:", e);
		}
		
		// A null builder means configuration failed and was logged above, so there is nothing to
		// parse with.
		if (builder == null) {
			return;
		}
		try {
			doc = builder.parse(stream);
		} catch (SAXException | IOException e) {
			util.log.Logger.d("RDLog:", e);
		}
		// doc stays null when the XML is malformed or unreadable, so parsing stops with no items
		// added.
		if (doc == null) {
			return;
		}
		// The header and data blocks are the first and second child elements of the root, by
		// position. Text between elements is not counted.
		NodeList errNodeList = XmlNodes.elementChild(doc.getDocumentElement(), 0).getChildNodes();
		
		Node dataNode = XmlNodes.elementChild(doc.getDocumentElement(), 1);
		NodeList itemNodeList = dataNode == null ? null : dataNode.getChildNodes();
		
		// Text nodes and empty elements have no first child and are skipped. All five tags go to
		// setError, but WithdrawalResult.setError keeps only err_code and err_msg, as code and
		// name. cseq, bhno and detail_flag reach its default branch and are dropped.
		for (int i=0;i<errNodeList.getLength();i++) {
			Node node = errNodeList.item(i);
			
			if (node.getFirstChild() == null) {
				continue;
			}
			String nodeName = node.getNodeName();
			
			switch (nodeName) {
			case "err_code":
				result.setError(SBWithdrawalResEnumType_GarvarioG.ErrCode, 
						node.getFirstChild().getNodeValue().trim());
				break;
			case "err_msg":
				result.setError(SBWithdrawalResEnumType_GarvarioG.ErrMsg, 
						node.getFirstChild().getNodeValue().trim());
				break;
			case "cseq":
				result.setError(SBWithdrawalResEnumType_GarvarioG.Account, 
						node.getFirstChild().getNodeValue().trim());
				break;
			case "bhno":
				result.setError(SBWithdrawalResEnumType_GarvarioG.Bhno, 
						node.getFirstChild().getNodeValue().trim());
				break;
			case "detail_flag":
				result.setError(SBWithdrawalResEnumType_GarvarioG.XmlType, 
						node.getFirstChild().getNodeValue().trim());
				break;
			}
		}
		
		// Only wd_datas children are read. A missing data block yields a null list, which the loop
		// condition turns into zero passes.
		for (int i=0;itemNodeList != null && i<itemNodeList.getLength();i++) {
			Node node = itemNodeList.item(i);
			
			if (node.getFirstChild() == null) {
				continue;
			}
			String nodeName = node.getNodeName();
			if (!nodeName.equals("wd_datas")) {
				continue;
			}
			
			NodeList detailNodeList = node.getChildNodes();
			
			// Each non-empty child is one record regardless of its tag, and records are appended
			// in document order.
			for (int j=0;j<detailNodeList.getLength();j++) {
				Node detailNode = detailNodeList.item(j);
				if (detailNode.getFirstChild() == null) {
					continue;
				}
				result.addItem(parseItem(detailNode));
			}
		}
		
	}
	
	/**
	 * Matches each child tag to a field and stores its trimmed text. For example, <wd_amt> 1500
	 * </wd_amt> sets WdAmt to "1500", from which getCell later formats WdAmtFormat. Missing tags
	 * leave the item's empty-string default, and unknown tags hit the empty default branch.
	 */
	private WithdrawalItem parseItem(Node node)
	{
		currentItem = new WithdrawalItem();
		
		for (int i=0;i<node.getChildNodes().getLength();i++)
		{
			Node itemNode = node.getChildNodes().item(i);
			
			if (itemNode.getFirstChild() == null)
			{
				continue;
			}
			String nodeName = itemNode.getNodeName();
			switch (nodeName)
			{
			case "t_seq":
				currentItem.setValue(SBWithdrawalResDataEnumType_GarvarioG.TSeq, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "wd_type":
				currentItem.setValue(SBWithdrawalResDataEnumType_GarvarioG.WdType, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "wd_amt":
				currentItem.setValue(SBWithdrawalResDataEnumType_GarvarioG.WdAmt, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "wd_date":
				currentItem.setValue(SBWithdrawalResDataEnumType_GarvarioG.WdDate, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "web_id":
				currentItem.setValue(SBWithdrawalResDataEnumType_GarvarioG.WebId, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "curr":
				currentItem.setValue(SBWithdrawalResDataEnumType_GarvarioG.Curr, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "curr_txt":
				currentItem.setValue(SBWithdrawalResDataEnumType_GarvarioG.CurrTXT, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "cancel_flag":
				currentItem.setValue(SBWithdrawalResDataEnumType_GarvarioG.CancelFlag, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "status":
				currentItem.setValue(SBWithdrawalResDataEnumType_GarvarioG.Status, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			case "status_msg":
				currentItem.setValue(SBWithdrawalResDataEnumType_GarvarioG.StatusMsg, 
						itemNode.getFirstChild().getNodeValue().trim());
				break;
			default:
				
				break;
			}
		}
		
		return currentItem;
	}
	
	/**
	 * Returns the same result object on every call.
	 */
	public WithdrawalResult getResult() {
		return result;
	}
}
