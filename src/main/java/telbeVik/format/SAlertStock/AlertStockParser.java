/*
 * Parses the stock alert XML reply into an AlertStockResult while the parser is constructed.
 * parseXml maps each child of the first document node through convertToType. A stockalert block
 * goes to parseDataNodes, which builds one AlertStockData from its child tags and adds it to the
 * result. Any other known tag goes to setField.
 */
package telbeVik.format.SAlertStock;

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

public class AlertStockParser {
	private String xmlText = null;
	private AlertStockResult result = null;
	private AlertStockData data = null;
	
	public AlertStockParser(String xmlText) {
		this.xmlText = xmlText;
		this.result = new AlertStockResult();
		this.parseXml();
	}
	
	private void parseDataNodes(NodeList nodeList)
	{
		this.data = new AlertStockData();

		for(int i =0 ; i<nodeList.getLength();i++)
		{
			Node node = nodeList.item(i);
			// Text nodes and empty elements are skipped. Each child tag becomes a key by its exact
			// name, and its trimmed text becomes the value.
			if(node.getFirstChild()!=null)
			{
				SAlertStockResEnumType_Garvario nodeName = SAlertStockResEnumType_Garvario.convertToType(node.getNodeName());
				String nodeValue = node.getFirstChild().getNodeValue().trim();
				this.data.setValue(nodeName, nodeValue);
			}
		}
		this.result.addData(this.data);
	}

	/**
	 * This method is public and the constructor also calls it, so a second call parses the same
	 * text again and appends each record a second time. Failures are logged and leave the result
	 * as it was.
	 */
	public void parseXml()
	{
		InputSource inputStream = new InputSource(new StringReader(this.xmlText));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep the parser from loading external entities
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support these features
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Logger.d("RDLog:", e);
			return;
		}
		Document document = null;
		try {
			document = builder.parse(inputStream);
		} catch (SAXException e) {
			Logger.d("RDLog:", e);
			return;
		} catch (IOException e) {
			Logger.d("RDLog:", e);
			return;
		}

		NodeList rootNode = document.getChildNodes();
		NodeList nodeList = rootNode.item(0).getChildNodes();

		for(int idx = 0 ; idx < nodeList.getLength(); idx++)
		{
			Node childNode = nodeList.item(idx);
			if(childNode.getFirstChild() != null)
			{
				SAlertStockResEnumType_Garvario typedKey = SAlertStockResEnumType_Garvario.convertToType(childNode.getNodeName());
				// Unknown tag names convert to null and are skipped. Header values are stored
				// untrimmed, while record values are trimmed.
				if(typedKey != null)
				{
					switch (typedKey)
					{
						case Stockalert:
							parseDataNodes(childNode.getChildNodes());
							break;
						default:
							String typedValue = childNode.getFirstChild().getNodeValue();
							this.result.setField(typedKey, typedValue);
							break;
					}
				}
			}
		}
	}
	
	public AlertStockResult getResult()
	{
		return this.result;
	}

}
