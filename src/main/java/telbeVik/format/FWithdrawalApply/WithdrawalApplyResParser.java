/*
 * Parses a withdrawal apply reply into a WithdrawalApplyRes from its constructor. parseXml reads
 * each child of the root element, maps its tag through the enum and stores the text with putValue,
 * so the error code reaches the status fields. Unlike the query parser, it throws when no document
 * builder can be created or the text is not valid XML, so constructing it can fail.
 */
package telbeVik.format.FWithdrawalApply;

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

public class WithdrawalApplyResParser {
	private String xmlText = null;
	private WithdrawalApplyRes response = null;
	
	public WithdrawalApplyResParser(String strMessage)
	{
		xmlText = strMessage;
		response = new WithdrawalApplyRes();
		parseXml();
	}
	
	public void parseXml(){		
		InputSource messageStream = new InputSource(new StringReader(xmlText));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止 DOCTYPE，避免解析外部實體
		try {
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
			// Failing here stops parsing instead of calling parse on a null builder.
			throw new IllegalStateException("Document builder could not be created", e);
		}
		try {
			document = builder.parse(messageStream);
		} catch (SAXException e) {
			Logger.d("RDLog:", e);
		} catch (IOException e) {
			Logger.d("RDLog:", e);
		}
		if (null == document) {
			// Malformed or unreadable text ends in this exception, after the cause has been
			// logged.
			throw new IllegalArgumentException("Response text could not be parsed");
		}
		
		NodeList list = document.getChildNodes().item(0).getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			// Empty elements and whitespace text nodes have no child, so they are skipped.
			if (null == node.getFirstChild()) {
				continue;
			} else {
				FWithdrawalApplyResEnumType_Garvario type = FWithdrawalApplyResEnumType_Garvario.convertToType(node.getNodeName());	
				if (null != type) {
					String value;
					// The switch has only a default branch, so every recognized tag is stored the
					// same way, untrimmed.
					switch (type) {
					default:
						value = node.getFirstChild().getNodeValue();
						response.putValue(type, value);
						break;
					}
				}
			}
		}
	}

	public WithdrawalApplyRes getResponse() {
		return response;
	}
}
