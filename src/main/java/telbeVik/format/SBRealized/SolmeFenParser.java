/*
 * Turns the XML reply text into a SolmeFenResponse as soon as the parser is built. The text is
 * read into a DOM tree with DTDs refused. The root's first child element supplies the header
 * fields, and its second supplies the body. In the body, profit_sums yields detail rows and
 * profits yields profit rows. A failure to build the parser or parse the text is logged and leaves
 * the response empty. A missing header or body element or a bad field instead throws out of the
 * constructor.
 */
package telbeVik.format.SBRealized;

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

import telbeVik.xml.XmlNodes;
import util.log.Logger;

public class SolmeFenParser {

	private String					xml		= null;
	private SolmeFenResponse	response= null;
	/**
	 * Hold the detail row or profit row most recently built; each parseDetail or parseProfit call
	 * replaces the object here before filling it.
	 */
	private RealizedDetailData		detail = null;
	private RealizedProfitData		profit = null;
	
	/**
	 * Parsing runs inside the constructor, so getResponse can be called straight after
	 * construction, and the parser is not reused for another message.
	 */
	public SolmeFenParser(String message) {

		response = new SolmeFenResponse();

		this.xml = message;

		parse();
	}

	private void parse() {

		InputSource is = new InputSource(new StringReader(xml));
		DocumentBuilder builder = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// refuse DTDs so external entities are never resolved
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Reached when the factory does not recognise the feature; then DTDs are still
			// accepted and only the expansion of entity references is turned off.
			factory.setExpandEntityReferences(false);
		}
 
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// Returning here leaves response as an empty SolmeFenResponse, which getResponse still
			// hands back.
			Logger.d("RDLog:", e);
			return;
		}

		Document document = null;

		try {
			// Malformed text or a read error ends parsing the same way, logged with an empty
			// response.
			document = builder.parse(is);
		} catch (SAXException e) {
			Logger.d("RDLog:", e);
			return;
		} catch (IOException e) {
			Logger.d("RDLog:", e);
			return;
		}

		// Lookup is by position, not by name. The root's first child element is taken as the head
		// and its second as the body; whitespace between them is skipped. A missing element throws
		// NullPointerException.
		NodeList head =  XmlNodes.elementChild(document.getDocumentElement(), 0).getChildNodes();
		NodeList body =  XmlNodes.elementChild(document.getDocumentElement(), 1).getChildNodes();

		// Whitespace text nodes between the header elements have no child, so the getFirstChild
		// check skips them. Each field is the trimmed text of the element's first child, and names
		// not matched are ignored.
		for (int i = 0; i < head.getLength(); i++) 
		{
			Node n = head.item(i);
			if (n.getFirstChild() != null) {

				if (n.getNodeName().equals("err_code"))
					response.setValue( SBSolmeFenResEnumType_Garvario.ErrorCode, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("err_msg"))
					response.setValue( SBSolmeFenResEnumType_Garvario.ErrorMsg, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("cseq"))
					response.setValue( SBSolmeFenResEnumType_Garvario.Cseq, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("bhno"))
					response.setValue( SBSolmeFenResEnumType_Garvario.Bhno, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("sno"))
					response.setValue( SBSolmeFenResEnumType_Garvario.Sno, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("resp_time"))
					response.setValue( SBSolmeFenResEnumType_Garvario.RespTime, n.getFirstChild().getNodeValue().trim());
				else	
					continue;
			
			}
		}
		
		// profit_sums and profits are each handled where they occur, so their order in the body
		// does not matter, and an empty section is skipped by the getFirstChild check.
		for (int i = 0; i < body.getLength(); i++) 
		{
			Node n = body.item(i);
			if (n.getFirstChild() != null)
			{
				if (n.getNodeName().equals("profit_sums"))
				{
					NodeList profit_sums = n.getChildNodes();

					for (int k = 0; k < profit_sums.getLength(); k++) 
					{
						
						Node profit_sum = profit_sums.item(k);
						// Only the first child of each profit_sum is checked for profit_details,
						// and each profit_detail inside it yields one detail row. A profit_sum
						// with no children adds nothing.
						if (profit_sum.getNodeName().equals("profit_sum"))
						{
							Node firstChild = profit_sum.getFirstChild();
							if ( firstChild != null && firstChild.getNodeName().equals("profit_details"))
							{
								// This is the same node as firstChild.
								Node profit_details = profit_sum.getChildNodes().item(0);
								// Walks the siblings from the first child, so non-element nodes
								// such as whitespace are passed over by the name test.
								for (Node detailNode = profit_details.getFirstChild(); detailNode != null; detailNode = detailNode.getNextSibling())
								{
									if ( detailNode.getNodeName().equals("profit_detail")) 
									{
										NodeList profit_detail = detailNode.getChildNodes();
										
										// parseDetail returns a newly made object on each call, so
										// every added row is distinct even though the detail field
										// is reused.
										response.addDetail(  parseDetail( profit_detail) );
									}
								}
							}
							else
							{
								Node firstProfit = profit_sum.getFirstChild();
							}
							
						}
					}


				}else 
				if (n.getNodeName().equals("profits"))
				{
					NodeList profits = n.getChildNodes();

					// Each profit element becomes one RealizedProfitData, added in document order;
					// other child nodes such as whitespace are passed over.
					for (int k = 0; k < profits.getLength(); k++) 
					{
						
						Node profitNode = profits.item(k);
						if (profitNode.getNodeName().equals("profit"))
						{
							NodeList profit = profitNode.getChildNodes();
							response.addProfit( parseProfit(profit));
							
						}else
						{
							Node firstProfit = profitNode.getFirstChild();
						}
					}
				}				
			}
		}		
	}

	
	private RealizedProfitData parseProfit(NodeList profit) {
		// A newly made row on each call, filled from the child elements. Fields with no matching
		// element keep whatever RealizedProfitData starts with.
		this.profit = new RealizedProfitData();
		
		for (int i = 0; i < profit.getLength(); i++) 
		{
			Node n = profit.item(i);
			if (n.getFirstChild() != null) {

				if (n.getNodeName().equals("settle_curr_txt"))
					this.profit.setValue( SBSolmeFenResProfitDataEnumType_Garvario.SettleCurr, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("al_cost"))
					this.profit.setValue( SBSolmeFenResProfitDataEnumType_Garvario.AlCost, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("al_income"))
					this.profit.setValue( SBSolmeFenResProfitDataEnumType_Garvario.AlIncome, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("al_profit"))
					this.profit.setValue( SBSolmeFenResProfitDataEnumType_Garvario.AlProfit, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("al_ratio"))
					this.profit.setValue( SBSolmeFenResProfitDataEnumType_Garvario.AlRatio, n.getFirstChild().getNodeValue().trim());
				else
					continue;
			}
		}

		return (this.profit);
	}
	
	/**
	 * Same scheme as parseProfit: each child element with content is matched by name to one detail
	 * key, and its first child's text is stored trimmed. A name appearing twice keeps the later
	 * value, if setValue overwrites.
	 */
	private RealizedDetailData parseDetail(NodeList detail) {
		
		this.detail = new RealizedDetailData();

		for (int i = 0; i < detail.getLength(); i++) 
		{
			Node n = detail.item(i);
			if (n.getFirstChild() != null) {

				if (n.getNodeName().equals("st_date"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.StDate,  n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("o_no"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.ONo,  n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("stk"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.Stk, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("stk_src"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.StkSrc, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("stk_nm"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.StkNm, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("st_qty"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.StQty, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("st_price"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.StPrice, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("cost"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.Cost, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("income"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.Income, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("m_type_txt"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.MType, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("profit"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.Profit, n.getFirstChild().getNodeValue().trim());		
				else
				if (n.getNodeName().equals("ratio"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.Ratio, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("bs_txt"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.Bs, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("curr_txt"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.Curr, n.getFirstChild().getNodeValue().trim());	
				else
				if (n.getNodeName().equals("settle_curr"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.SettleCurr, n.getFirstChild().getNodeValue().trim());
				else
				if (n.getNodeName().equals("rate"))
					this.detail.setValue( SBSolmeFenResDetailDataEnumType_Garvario.Rate, n.getFirstChild().getNodeValue().trim());
				else
					continue;
			}
		}

		return (this.detail);
	}

	/**
	 * Returns the same response object on every call, typed as the base result; after a failed
	 * parse it has no rows.
	 */
	public GainsResultBase getResponse() {
		return response;
	}

}
