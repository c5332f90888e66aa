/*
 * Parses the XML reply of the unrealized gains query into a SUnrealizedGainsResult holding summary
 * values and one SUnrealizedGainsDetailRow per unreal_detail element. The constructor creates the
 * empty result first and then parses at once, so getResult returns a non-null object even when
 * parsing fails. parseDocument walks the root's children, storing error code, message, account and
 * branch directly. It sends each all element to parseSummaryNodes and each unreal_detail element
 * to parseDetailNodes, which adds its row to the result under AddData. Every stored value is the
 * trimmed text of an element's first child.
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

public class UnrealizedGainsXmlParser {

    private String xmlText=null;
    private SUnrealizedGainsResult summaryData = null;
    /**
     * Row being filled by the latest parseDetailNodes call; each call replaces it with a new row,
     * so rows never share cells.
     */
    private SUnrealizedGainsDetailRow detailData=null;

    public UnrealizedGainsXmlParser(String xmlText) {
        summaryData = new SUnrealizedGainsResult();
        this.xmlText = xmlText;
        parseDocument();
    }

    /**
     * On a configuration, SAX or I/O error the exception is logged and parsing stops before any
     * value is stored, so the result stays empty; nothing is thrown to the caller.
     */
    private void parseDocument() {
        // The text is handed to the parser as characters, so no charset conversion takes place.
        InputSource is = new InputSource(new StringReader(xmlText));

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // keep external entities from being resolved where the parser supports it
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser; continue with its defaults
        }
        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Logger.d("RDLog:", e);
            return;
        }

        Document doc;
        try {
            doc = db.parse(is);
        } catch (SAXException e) {
            Logger.d("RDLog:", e);
            return;
        } catch (IOException e) {
            Logger.d("RDLog:", e);
            return;
        }

        // Takes the document's first child as the root element whose children are read below.
        Node rootNode = doc.getChildNodes().item(0);
        NodeList elements = rootNode.getChildNodes();
        Node curr;
        // Children are visited in document order, so a repeated tag overwrites the earlier value.
        // Whitespace text between elements has no child node and is skipped by the check below.
        for (int x = 0; x < elements.getLength(); x++) {
            curr = elements.item(x);
            // skip elements without content
            if (curr.getFirstChild() == null) {
                continue;
            }

            // Three tag spellings feed the error code and two feed the message.
            if (curr.getNodeName().equals("errcode") || curr.getNodeName().equals("error") || curr.getNodeName().equals("errorcode")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.ErrorCode, curr.getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals("msg") || curr.getNodeName().equals("errormsg")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.ErrorMsg, curr.getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals("cseq")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.Account, curr.getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals("bhno")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.Bhno, curr.getFirstChild().getNodeValue().trim());
            }else if(curr.getNodeName().equals("all")){
                // Each all element fills the summary totals; a second one would overwrite the same
                // fields.
                parseSummaryNodes(curr.getChildNodes());
            }else if(curr.getNodeName().equals("unreal_detail")){
                // Each unreal_detail element becomes one new detail row.
                parseDetailNodes(curr.getChildNodes());
            }
        }
    }

    /**
     * Builds one detail row from the children of an unreal_detail element and appends it to the
     * result. Unknown tags and basket are skipped, and the row is added even if no child matched,
     * so an empty unreal_detail still yields a row. Each call adds one more row.
     */
    public void parseDetailNodes(NodeList nodes){
        detailData=new SUnrealizedGainsDetailRow();
        for (int x = 0; x < nodes.getLength(); x++) {
            Node curr = nodes.item(x);
            if (curr.getFirstChild() == null) {
                continue;
            }
            if (curr.getNodeName().equals("price")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.TradePrice, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("yqty")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.YesTodayQty, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("lastprice")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.LastPrice, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("nval")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.Marketvalue, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("cost")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.Cost, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("dseq")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.OrdNo, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("prolos")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.Profit, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("ratio")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.pl_ratio, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("ttype")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.TradeType, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("stk_no")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.Stock, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("stk_name")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.Stocknm, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("tqty")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.TodayQty, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("mtype")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.mType, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("tdate")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.tdate, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("seqno")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.SeqNo, curr.getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("basket")) {
                // basket entries are ignored
            }else if (curr.getNodeName().equals("currency")) {
                detailData.setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario.Currency, curr.getFirstChild().getNodeValue().trim());
            }
        }
        // The row is handed to the result only after all its cells are set.
        summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.AddData,detailData);
    }

    /**
     * Copies the totals under an all element into the summary. The al_ prefix feeds the ALL group,
     * usd_al_ the USD group and cny_al_ the CNY group. Only the ALL group has finance (al_cdamt)
     * and interest (al_int) tags, so the USD and CNY finance and interest fields are not set here.
     */
    public void parseSummaryNodes(NodeList nodes) {
        for (int x = 0; x < nodes.getLength(); x++) {
            Node curr = nodes.item(x);
            if (curr.getFirstChild() == null) {
                continue;
            }
            if (curr.getNodeName().equals("al_prolos")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.ProfitALL, curr
                        .getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals(
                    "al_val")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.MarketvalueALL, curr
                        .getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals("al_cdamt")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.FinanceALL, curr
                        .getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals("al_cost")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.CostALL, curr
                        .getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals("al_int")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.InterestALL, curr
                        .getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals("al_ratio")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.RatioALL, curr
                    .getFirstChild().getNodeValue().trim());
            }else if (curr.getNodeName().equals("usd_al_prolos")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.ProfitUSD, curr
                        .getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals(
                    "usd_al_val")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.MarketvalueUSD, curr
                        .getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals("usd_al_cost")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.CostUSD, curr.getFirstChild()
                        .getNodeValue().trim());
            }else if (curr.getNodeName().equals("usd_al_ratio")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.RatioUSD, curr.getFirstChild()
                        .getNodeValue().trim());
            }else if (curr.getNodeName().equals("cny_al_prolos")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.ProfitCNY, curr
                        .getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals(
                    "cny_al_val")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.MarketvalueCNY, curr
                        .getFirstChild().getNodeValue().trim());
            } else if (curr.getNodeName().equals("cny_al_cost")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.CostCNY, curr.getFirstChild()
                        .getNodeValue().trim());
            }else if (curr.getNodeName().equals("cny_al_ratio")) {
                summaryData.setSummaryValue(SUnSolmeFenResEnumType_Garvario.RatioCNY, curr.getFirstChild()
                        .getNodeValue().trim());
            }
        }
    }

    /**
     * Returns the result object created in the constructor, filled as far as parsing got.
     */
    public SUnrealizedResponseBase getResult() {
        return summaryData;
    }

}
