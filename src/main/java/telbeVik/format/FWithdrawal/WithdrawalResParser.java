/*
 * Parses a withdrawal query reply into a WithdrawalRes as soon as the parser is constructed.
 * parseXml walks the children of the root element. Record elements go to parseRecord, which builds
 * one WithdrawalRecord and appends it, and every other known tag becomes a single field. Unknown
 * tags and empty elements are skipped, and text that fails to parse leaves the result with no
 * fields or records.
 */
package telbeVik.format.FWithdrawal;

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

public class WithdrawalResParser {
	private String xmlText = null;
	private WithdrawalRes result = null;

	/**
	 * Replaced for each record element, so it always points at the row being built.
	 */
	private WithdrawalRecord currentRecord = null;

	public WithdrawalResParser(String strMessage)
	{
		xmlText = strMessage;
		result = new WithdrawalRes();
		currentRecord = new WithdrawalRecord();
		parseXml();
	}
	
	private void parseRecord(NodeList nodeList)
	{
		// A fresh record on each call, so each account_detail or deposit element yields exactly
		// one row.
		currentRecord = new WithdrawalRecord();
		for (int temp = 0; temp < nodeList.getLength(); temp++) {
			Node nRecord = nodeList.item(temp);			
			// Whitespace text nodes between tags and empty elements have no child, so they are
			// skipped.
			if(null == nRecord.getFirstChild()){
				continue;
			}else{
				// An unknown child tag gives a null key, which is stored like any other key.
				FWithdrawalResEnumType_Garvario resType = FWithdrawalResEnumType_Garvario.convertToType(nRecord.getNodeName());
				// Record values are trimmed, unlike top-level fields.
				String value = nRecord.getFirstChild().getNodeValue().trim();
				currentRecord.setValue(resType, value);
			}
		}
		result.addRecord(currentRecord);
		
	}
	
	public void parseXml(){		
		InputSource messageStream = new InputSource(new StringReader(xmlText));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止 DOCTYPE，避免解析外部實體
		try {
			// Rejecting DOCTYPE blocks external entity expansion. If the factory does not support
			// this feature, the error is only logged and parsing continues.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			Logger.d("RDLog:", e);
		}
		DocumentBuilder builder = null;
		Document document = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Logger.d("RDLog:", e);
		}
		try {
			document = builder.parse(messageStream);
		} catch (SAXException e) {
			Logger.d("RDLog:", e);
		} catch (IOException e) {
			Logger.d("RDLog:", e);
		}
		
		// Malformed text leaves document null, so the result keeps no fields and no records.
		if (null == document) {
			return;
		}
		// With DOCTYPE barred, the first child node is expected to be the root element, and its
		// children are the tags of the reply.
		NodeList list = document.getChildNodes().item(0).getChildNodes();
		for (int inx = 0; inx < list.getLength(); inx++) {
			Node node = list.item(inx);
			if (null == node.getFirstChild()) {
				continue;
			} else {
				FWithdrawalResEnumType_Garvario type = FWithdrawalResEnumType_Garvario.convertToType(node.getNodeName());	
				if (null != type) {
					String value;
					switch (type) {
					// Both record tags are handled the same way, and rows appear in getRecords in
					// document order.
					case AccountDetail:
					case Deposit:		
						parseRecord(node.getChildNodes());
						break;
					default:
						// The first child's value is stored as it is, without trimming.
						value = node.getFirstChild().getNodeValue();
						result.setField(type, value);
						break;
					}
				}
			}
		}
			
	}

	public WithdrawalRes getResult() {
		return result;
	}
}
