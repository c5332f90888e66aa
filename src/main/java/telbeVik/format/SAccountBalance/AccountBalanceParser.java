/*
 * Parses an account balance XML reply into an AccountBalanceResult as soon as the parser is
 * constructed. parseXml walks the children of the first document node. It sends errorcode,
 * errormsg, comp, bhno and cseq to the result's setField and hands each amtinfo block to
 * parseDataNodes. parseDataNodes fills a fresh AccountBalanceData and adds it to the result.
 * getResult returns that result whether or not parsing succeeded.
 */
package telbeVik.format.SAccountBalance;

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

public class AccountBalanceParser {
	private String xmlText = null;
	private AccountBalanceResult result = null;
	private AccountBalanceData data = null;

	/**
	 * The result exists before parsing starts, so getResult returns an object even when parsing
	 * fails.
	 */
	public AccountBalanceParser(String xmlText) {
		this.xmlText = xmlText;
		this.result = new AccountBalanceResult();
		parseXml();
	}

	private void parseXml()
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
		// Each failure below is only logged and ends parsing, so the result stays unfilled and its
		// data list stays null.
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			Logger.d("RDLog:", e1);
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

		// Only the direct children of the document's first child node are examined; deeper tags
		// are reached only through amtinfo.
		NodeList nodeList = document.getChildNodes().item(0).getChildNodes();
		for (int idx = 0; idx < nodeList.getLength(); idx++) {
			Node childNode = nodeList.item(idx);
			// Text nodes such as whitespace between tags have no children, so this test skips them
			// along with empty elements. An element's value is its first child's text, trimmed.
			if (childNode.getFirstChild() != null) {
				// Tag names are compared exactly, so unknown or differently cased tags are
				// ignored.
				if (childNode.getNodeName().equals("comp"))
					this.result.setField(SAccountBalanceResEnumType_Garvario.comp, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("bhno"))
					this.result.setField(SAccountBalanceResEnumType_Garvario.bhno, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("cseq"))
					this.result.setField(SAccountBalanceResEnumType_Garvario.cseq, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("amtinfo"))
					parseDataNodes(childNode.getChildNodes());	
				else if (childNode.getNodeName().equals("errorcode"))
					this.result.setField(SAccountBalanceResEnumType_Garvario.errorcode, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("errormsg"))
					this.result.setField(SAccountBalanceResEnumType_Garvario.errormsg, childNode.getFirstChild().getNodeValue().trim());
			}
		}
	}

	private void parseDataNodes(NodeList nodeList) {
		// A new object on each call makes every amtinfo element its own record; the field only
		// points at the latest one.
		this.data = new AccountBalanceData();

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);
			if (childNode.getFirstChild() != null) {
				// Each known tag sets one field, so " 1000 " in inv_limit is stored as "1000".
				// Tags not listed are ignored, and a repeated tag overwrites the earlier value.
				if (childNode.getNodeName().equals("inv_limit"))
					this.data.setValue(SAccountBalanceResDataEnumType_Garvario.InvLimit, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("inv_used"))
							this.data.setValue(SAccountBalanceResDataEnumType_Garvario.InvUsed, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("inv_rem"))
							this.data.setValue(SAccountBalanceResDataEnumType_Garvario.InvRem, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("cr_limit"))
							this.data.setValue(SAccountBalanceResDataEnumType_Garvario.CrLimit, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("cr_used"))
							this.data.setValue(SAccountBalanceResDataEnumType_Garvario.CrUsed, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("cr_rem"))
							this.data.setValue(SAccountBalanceResDataEnumType_Garvario.CrRem, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("db_limit"))
							this.data.setValue(SAccountBalanceResDataEnumType_Garvario.DbLimit, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("db_used"))
							this.data.setValue(SAccountBalanceResDataEnumType_Garvario.DbUsed, childNode.getFirstChild().getNodeValue().trim());
				else if (childNode.getNodeName().equals("db_rem"))
							this.data.setValue(SAccountBalanceResDataEnumType_Garvario.DbRem, childNode.getFirstChild().getNodeValue().trim());
			}
		}
		// The record is added even when no child matched, and in that case all its fields stay
		// empty strings.
		this.result.setField(SAccountBalanceResEnumType_Garvario.add_data, this.data);

	}

	/**
	 * Returns the same object on every call; its data list is null if the reply had no amtinfo
	 * element.
	 */
	public AccountBalanceResult getResult()
	{
		return this.result;
	}

}
