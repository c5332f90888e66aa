/*
 * Parses the query reply XML into a QueryResponse while the object is being constructed. parseXml
 * reads the error code, message and idno from the root's children and passes each groupset to
 * parseGroups, which passes each symbolset to parseSymbols. The group and symbol fields hold the
 * object being built at that moment. Each one is attached to its parent before the next one
 * replaces it, so earlier objects are kept.
 */
package telbeVik.format.UserCloudPortfolio;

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
 * 將收到的資訊進行剖析至CloudPortfolioQueryResBase
 */
public class QueryResponseParser {
	private String xmlText = null;

	private QueryResponse queryResponse = null;
	/**
	 * This field is replaced at each groupset, so after parsing it holds only the last group.
	 */
	private PortfolioGroupData group = null;
	private PortfolioSymbolData symbol = null;

	public QueryResponseParser(String xmlText) {
		queryResponse = new QueryResponse();
		this.xmlText = xmlText;
		parseXml();
	}

	private void parseXml() {
		// The text is read as characters, so no charset conversion is involved.
		InputSource is = new InputSource(new StringReader(xmlText));
		DocumentBuilder db = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，避免外部實體(XXE)
		try {
			// Forbidding DOCTYPE stops external entities from being resolved; if the factory
			// rejects this feature, entity-reference expansion is turned off instead.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			dbf.setExpandEntityReferences(false);
		}
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Logger.d("RDLog:", e);
			return;
		}

		Document doc = null;
		try {
			doc = db.parse(is);
		} catch (SAXException e) {
			Logger.d("RDLog:", e);
			return;
		} catch (IOException e) {
			Logger.d("RDLog:", e);
			return;
		}

		// Only the root's direct children are scanned here, and nested group data is reached
		// through parseGroups.
		NodeList nodes = doc.getChildNodes().item(0).getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Empty elements and whitespace text nodes are skipped so that
			// getFirstChild().getNodeValue() is never read from null.
			if (node.getFirstChild() == null)
				continue;

			if (node.getNodeName().equals("errorcode")) {
				queryResponse.setValue(UserCloudPortfolioResEnumType_Garvario.errorcode, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("errormsg")) {
				queryResponse.setValue(UserCloudPortfolioResEnumType_Garvario.msg, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("groupset")) {
				// Each groupset element produces exactly one group, even when it lacks a groupseq
				// child.
				parseGroups(node.getChildNodes());
			} else if (node.getNodeName().equals("idno")) {
				queryResponse.setValue(UserCloudPortfolioResEnumType_Garvario.idno, node.getFirstChild().getNodeValue().trim());
			}
		}
	}

	private void parseGroups(NodeList groupSet) {
		group = new PortfolioGroupData();

		for (int i = 0; i < groupSet.getLength(); i++) {
			Node item = groupSet.item(i);
			if (item.getFirstChild() == null)
				continue;

			String nodeName = item.getNodeName();
			if (nodeName.equals("groupseq")) {
				group.setValue(UserCloudPortfolioResEnumTypeGroup_Garvario.groupseq, item.getFirstChild().getNodeValue().trim());

			} else if (nodeName.equals("groupname")) {
				group.setValue(UserCloudPortfolioResEnumTypeGroup_Garvario.groupname, item.getFirstChild().getNodeValue().trim());

			} else if (nodeName.equals("symbolset")) {
				// Each symbolset element inside a group becomes one symbol, which is added to that
				// group in document order.
				parseSymbols(item.getChildNodes(), group);
			}

		}
		// The group is stored only after all its children are read, because the map key comes from
		// groupseq, which must already be set.
		queryResponse.setValue(UserCloudPortfolioResEnumType_Garvario.groupset, group);
	}

	private void parseSymbols(NodeList symbolset, PortfolioGroupData groupData) {
		symbol = new PortfolioSymbolData();
		for (int i = 0; i < symbolset.getLength(); i++) {
			Node item = symbolset.item(i);
			if (item.getFirstChild() == null)
				continue;

			String nodeName = item.getNodeName();
			// The trimmed text is read before the name is checked, so it is computed for every
			// non-empty child, including unknown ones.
			String nodeValue = item.getFirstChild().getNodeValue().trim();
			if (nodeName.equals("symbol")) {
				symbol.setValue(UserCloudPortfolioResEnumTypeSymbol_Garvario.symbol, nodeValue);

			} else if (nodeName.equals("mtype")) {
				symbol.setValue(UserCloudPortfolioResEnumTypeSymbol_Garvario.mtype, nodeValue);
			}
		}
		// The symbol is added even if neither symbol nor mtype was present, and it then keeps its
		// empty-string defaults.
		groupData.setValue(UserCloudPortfolioResEnumTypeGroup_Garvario.symbolset, symbol);
	}

	public CloudPortfolioQueryResBase getResponse() {
		return queryResponse;
	}

}
