/*
 * Reads the XML reply to the unrealized profit-and-loss query into an UnrealizedGainsSumResult.
 * The constructor creates the result and runs parseXml immediately, so getResult is usable as soon
 * as construction returns. parseXml walks the root's direct children. It copies the error, account
 * and branch values and dispatches the all element to parseSummary and each unreal_detail element
 * to parseDetail, and both helpers write into the shared result field. Every value is taken from
 * an element's first child and trimmed, and elements without children are skipped.
 */
package telbeVik.format.SUnrealized;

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

public class UnrealizedResponseParser {

	private String xml = null;
	/**
	 * Created before parsing, so getResult returns an object even when the XML cannot be parsed;
	 * in that case it holds only what its own constructor sets.
	 */
	private UnrealizedGainsSumResult result = null;	
	/**
	 * Replaced by a new object on each parseDetail call, so each unreal_detail element is read
	 * into its own detail.
	 */
	private UnrealizedGainsDetail detail = null;  
	
    public UnrealizedResponseParser(String xml) { 
    	// This must come before parseXml, because every branch of the parse writes into result.
    	result = new UnrealizedGainsSumResult();
    	this.xml = xml;
    	parseXml(); 
    }

    private void parseXml() {
        // The string is read as characters, so no charset conversion takes place.
        InputSource stream = new InputSource(new StringReader(xml));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // With this feature on, a reply containing a DOCTYPE declaration makes builder.parse
            // throw SAXException, which is logged below and leaves result unfilled. A parser that
            // lacks the feature throws here instead, and parsing continues without it.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // the parser does not support this feature
        }
        DocumentBuilder builder = null;
        Document dom = null;

        // Each failure below is logged and ends the parse early, so the caller gets a result with
        // no reply values and never sees the exception.
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Logger.logException("RDLog:", e);
            return;
        }
        try {
            dom = builder.parse(stream);
        } catch (SAXException e) {
            Logger.logException("RDLog:", e);
            return;
        } catch (IOException e) {
            Logger.logException("RDLog:", e);
            return;
        }

        // 讀取 SUnrealizedRes 資訊
        NodeList list = dom.getChildNodes();
        // item(0) is taken as the root element, whose direct children carry the header values and
        // the all and unreal_detail sections.
        Node root = list.item(0);
        NodeList ndsRoot = root.getChildNodes();
        for (int i = 0; i < ndsRoot.getLength(); i++) {
                Node n = ndsRoot.item(i);
                // Whitespace text between elements has no children and is skipped here. So is an
                // empty element such as <msg/>, which leaves any earlier value in place.
                if (n.getFirstChild() == null) {
                    continue;
                }
                // errcode and errorcode both set ErrorCode, so when a reply has both, the one
                // later in the document wins. The same holds for msg and errormsg with ErrorMsg.
                if (n.getNodeName().equals("errcode")) {
                	result.setValue(SUnSolmeFenSumResEnumType_Garvario.ErrorCode, n.getFirstChild().getNodeValue().trim());
                }
                else if (n.getNodeName().equals("errorcode")) {
                	result.setValue(SUnSolmeFenSumResEnumType_Garvario.ErrorCode, n.getFirstChild().getNodeValue().trim());
                }
                else if (n.getNodeName().equals("msg")
                		||  n.getNodeName().equals("errormsg")) {
                	result.setValue(SUnSolmeFenSumResEnumType_Garvario.ErrorMsg, n.getFirstChild().getNodeValue().trim());
                }
                else if (n.getNodeName().equals("cseq")) {
                	result.setValue(SUnSolmeFenSumResEnumType_Garvario.Account, n.getFirstChild().getNodeValue().trim());
                }
                else if (n.getNodeName().equals("bhno")) {
                	result.setValue(SUnSolmeFenSumResEnumType_Garvario.Bhno, n.getFirstChild().getNodeValue().trim());
                }
                else if (n.getNodeName().equals("all")) {
                	// The totals are written straight into result rather than into a detail
                	// object.
                	parseSummary(n.getChildNodes());
                }
                else if (n.getNodeName().equals("unreal_detail")) {
                	// Each unreal_detail element in the reply triggers its own parseDetail call.
                	parseDetail(n.getChildNodes());
                }
        }
    }

    /**
     * Maps the children of one unreal_detail element onto a new UnrealizedGainsDetail and stores
     * it in result under AddData once the loop ends. Child names that are not listed are ignored.
     * For example, <stk_no> 2330 </stk_no> sets Stock to "2330" after trimming.
     */
    public void parseDetail(NodeList data){
    	detail = new UnrealizedGainsDetail();
    	for (int i = 0; i < data.getLength(); i++) {
            Node n = data.item(i);
            if (n.getFirstChild() == null) {
                continue;
            }
            if (n.getNodeName().equals("price")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.TradePrice, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("yqty")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.YesTodayQty, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("lastprice")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.LastPrice, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("nval")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Marketvalue, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("cost")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Cost, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("dseq")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.OrdNo, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("prolos")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Profit, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("ratio")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.pl_ratio, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("ttype")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.TradeType, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("stk_no")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Stock, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("stk_name")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Stocknm, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("tqty")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.TodayQty, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("aqty")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.AQty, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("mtype")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.mType, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("tdate")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.TradeDate, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("currency")) { 
            	detail.setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario.Currency, n.getFirstChild().getNodeValue().trim());
            }
        }
    	// This runs after the loop, so every field of this element is already set when result
    	// receives the detail.
    	this.result.setValue(SUnSolmeFenSumResEnumType_Garvario.AddData, this.detail);
    }

    /**
     * Copies the totals in the all element into result. Plain al_* names fill the overall totals,
     * while usd_al_* and cny_al_* fill the USD and CNY ones. Unknown or empty children are
     * skipped, so a missing total keeps whatever value result already had.
     */
    public void parseSummary(NodeList data){
    	for (int i = 0; i < data.getLength(); i++) {
            Node n = data.item(i);
            if (n.getFirstChild() == null) {
                continue;
            }
            if (n.getNodeName().equals("al_prolos")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.ProfitALL, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("al_val")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.MarketvalueALL, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("al_cdamt")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.FinanceALL, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("al_cost")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.CostALL, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("al_int")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.InterestALL, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("al_ratio")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.RatioALL, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("usd_al_prolos")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.ProfitUSD, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("usd_al_val")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.MarketvalueUSD, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("usd_al_cost")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.CostUSD, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("usd_al_ratio")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.RatioUSD, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("cny_al_prolos")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.ProfitCNY, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("cny_al_val")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.MarketvalueCNY, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("cny_al_cost")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.CostCNY, n.getFirstChild().getNodeValue().trim());
            }
            else if (n.getNodeName().equals("cny_al_ratio")) { 
            	result.setValue(SUnSolmeFenSumResEnumType_Garvario.RatioCNY, n.getFirstChild().getNodeValue().trim());
            }
        }
    }

    /**
     * Returns the result field itself, typed as the base class that
     * UnrealizedRequestFormat.parseResponse declares.
     */
    public SUnrealizedByteResponseBase getResult() {
        return this.result;    // 查詢結果
    }
}
