/*
 * Parses one XML reply into a SolmeFenResponse during construction: the constructor makes an empty
 * response, keeps the text and calls parseXml at once, so getResponse can be called straight away.
 * parseXml builds a DOM, walks the children of the document's first node, and passes each
 * recognized tag's trimmed text to response.setValue. Each profit_sum element goes to
 * parseDetails, which fills one SolmeFenDetail from its children and appends it to the response. A
 * parse failure is logged and leaves the response with its defaults.
 */
package telbeVik.format.SRealized;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import util.log.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SolmeFenXmlParser {

	private String xml = null;
	private SolmeFenResponse response = null;
	/**
	 * Replaced for each profit_sum element; earlier detail objects stay referenced by the
	 * response's list.
	 */
	private SolmeFenDetail detail = null;
	
	public SolmeFenXmlParser(String xml) {
		response = new SolmeFenResponse();
		this.xml = xml;
		parseXml();
	}
	
	private void parseXml() {
		// The string is read as characters, so no charset conversion takes place. A null xml
		// throws here.
		InputSource inputStream = new InputSource(new StringReader(xml));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document doc;
		
		// refuse DOCTYPE declarations so no external entities are resolved
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e1) {
			// parser does not support this feature; its defaults are used
		}
		
		try {
			// If no builder can be made, the response stays empty: summary fields blank and no
			// detail rows.
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			Logger.d("RDLog:", e1);
			return;
		}
		
		try {
			// Malformed XML or a read error is logged and parsing stops before any value is
			// stored.
			doc = builder.parse(inputStream);
		} catch (SAXException e) {
			Logger.d("RDLog:", e);
			return;
		} catch (IOException e) {
			Logger.d("RDLog:", e);
			return;
		}
		
		// Only the document's first child is walked. For a reply with nothing before its root
		// element this is the root, so only the root's direct children are read, and deeper
		// elements are reached only through profit_sum.
		NodeList nodes = doc.getChildNodes().item(0).getChildNodes();
		
		for (int i=0; i<nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Whitespace text between elements, and empty elements such as <profit/>, have no
			// first child and are skipped, so those fields keep their empty-string defaults.
			if (node.getFirstChild() == null)
				continue;
			
			// Tag names are matched case-sensitively and unknown tags are ignored. Several tags
			// map to differently named types, for example cseq to Account, cqty to TradeVol and
			// usd_cost to CostUSD. If a tag appears twice, the later value replaces the earlier
			// one inside setValue.
			if (node.getNodeName().equals("errorcode"))
				response.setValue(SSolmeFenResEnumType_Garvario.ErrorCode, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("errormsg"))
				response.setValue(SSolmeFenResEnumType_Garvario.Errormsg, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("cseq"))
				response.setValue(SSolmeFenResEnumType_Garvario.Account, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("bhno"))
				response.setValue(SSolmeFenResEnumType_Garvario.Bhno, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("pl_ratio"))
				response.setValue(SSolmeFenResEnumType_Garvario.pl_ratio, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("profit"))
				response.setValue(SSolmeFenResEnumType_Garvario.Profit, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("income"))
				response.setValue(SSolmeFenResEnumType_Garvario.Income, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("cost"))
				response.setValue(SSolmeFenResEnumType_Garvario.Cost, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("cqty"))
				response.setValue(SSolmeFenResEnumType_Garvario.TradeVol, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("usd_cost"))
				response.setValue(SSolmeFenResEnumType_Garvario.CostUSD, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("usd_income"))
				response.setValue(SSolmeFenResEnumType_Garvario.IncomeUSD, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("usd_profit"))
				response.setValue(SSolmeFenResEnumType_Garvario.ProfitUSD, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("usd_pl_ratio"))
				response.setValue(SSolmeFenResEnumType_Garvario.pl_ratioUSD, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("cny_cost"))
				response.setValue(SSolmeFenResEnumType_Garvario.CostCNY, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("cny_income"))
				response.setValue(SSolmeFenResEnumType_Garvario.IncomeCNY, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("cny_profit"))
				response.setValue(SSolmeFenResEnumType_Garvario.ProfitCNY, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("cny_pl_ratio"))
				response.setValue(SSolmeFenResEnumType_Garvario.pl_ratioCNY, node.getFirstChild().getNodeValue().trim());	
			else if (node.getNodeName().equals("sno"))
				response.setValue(SSolmeFenResEnumType_Garvario.Sno, node.getFirstChild().getNodeValue().trim());
			
			else if (node.getNodeName().equals("profit_sum"))
				parseDetails(node.getChildNodes());
		}

	}

	/**
	 * Builds one row from the children of a single profit_sum element; two profit_sum siblings
	 * give two rows, in document order.
	 */
	private void parseDetails(NodeList nodes) {
		detail = new SolmeFenDetail();
		for (int i=0; i<nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getFirstChild() == null)
				continue;

			// Same rules as the summary loop: case-sensitive names, trimmed text, empty children
			// skipped, and basket passed over. For example ttype sets TradeType, dqty sets
			// TradeQty and prolos sets Profit.
			if (node.getNodeName().equals("bdate"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.BuyDate, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("sdate"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.SellDate, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("ttype"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.TradeType, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("stock"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.Stock, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("stocknm"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.Stocknm, node.getFirstChild().getNodeValue().trim()); 
			else if (node.getNodeName().equals("bprice"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.BuyPrice, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("sprice"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.SellPrice, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("bamt"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.BuyMoney, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("samt"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.SellMoney, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("prolos"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.Profit, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("dqty"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.TradeQty, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("ratio"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.pl_ratio, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("mtype"))
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.MType, node.getFirstChild().getNodeValue().trim());
			else if (node.getNodeName().equals("basket")) 
				continue;
			else if (node.getNodeName().equals("currency")) 
				detail.setValue(SSolmeFenResDetailDataEnumType_Garvario.Currency, node.getFirstChild().getNodeValue().trim());
			}
		// Appends the row even when none of the children matched, so an empty profit_sum still
		// adds an entry with nothing set by this loop.
		response.setValue(SSolmeFenResEnumType_Garvario.AddData, detail);
	}

	public SolmeFenResultBase getResponse() {
		// Returns the same object on every call; it is filled once, in the constructor.
		return response;
	}
}
