/*
 * Parses a bank balance response string into a BankBalanceResult during construction. Children of
 * the first document node are read flat by tag name, and parseBalance reads a bal element one
 * level deeper. Any setup or parse failure is logged and returns early, leaving the result as
 * constructed.
 */
package telbeVik.format.SBankBalance;

import java.io.StringReader;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import util.log.Logger;

public class BankBalanceXmlParser
{
    private String xml = null;
    private BankBalanceResult result = null;

    public BankBalanceXmlParser(String xml)
    {
        // Created before parseXml runs, so getResult never returns null, even on failure.
        this.result = new BankBalanceResult();
        this.xml = xml;
        this.parseXml();
    }

    public BankBalanceResult getResult()
    {
        return this.result;
    }

    private void parseXml()
    {
        // The string is read as characters, so no byte decoding is involved.
        InputSource inputStream = new InputSource(new StringReader(xml));

        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;

        try
        {
            // Refuse DOCTYPE declarations so external entities are never resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e)
        {
            // Only logged; parsing continues without the feature.
            Logger.d("RDLog:", e);
        }

        try
        {
            db =  dbf.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            Logger.d("RDLog:", e);
            // Returning here leaves the result as constructed.
            return;
        }

        try
        {
            // Malformed XML or a read error is logged and ends parsing with the result as
            // constructed.
            doc = db.parse(inputStream);
        }
        catch (SAXException e)
        {
            Logger.d("RDLog:", e);
            return;
        }
        catch (IOException e)
        {
            Logger.d("RDLog:", e);
            return;
        }

        // The document's first child is taken as the root element; a leading comment or processing
        // instruction would be taken instead.
        NodeList rootNodes = doc.getChildNodes().item(0).getChildNodes();

        for(int i = 0 ; i < rootNodes.getLength() ; i++)
        {
            Node node = rootNodes.item(i);
            // Skips whitespace text nodes and empty elements, since text nodes have no children.
            if (node.getFirstChild() == null)
                continue;

            // Two spellings are accepted for the error code and for the message; a repeated
            // element overwrites the earlier value.
            if (node.getNodeName().equals("cseq"))
                this.result.setItem(SBankBalanceResEnumType_Garvario.Account, node.getFirstChild().getNodeValue().trim());
            else if (node.getNodeName().equals("bhno"))
                this.result.setItem(SBankBalanceResEnumType_Garvario.Bhno, node.getFirstChild().getNodeValue().trim());
            else if (node.getNodeName().equals("errcode") || node.getNodeName().equals("errorcode"))
                this.result.setItem(SBankBalanceResEnumType_Garvario.ErrorCode, node.getFirstChild().getNodeValue().trim());
            else if (node.getNodeName().equals("msg") || node.getNodeName().equals("errormsg"))
                this.result.setItem(SBankBalanceResEnumType_Garvario.ErrorMsg, node.getFirstChild().getNodeValue().trim());
            else if (node.getNodeName().equals("bal"))
                this.parseBalance(node.getChildNodes());
        }
    }

    /**
     * Reads the fields nested in a bal element; here cseq maps to bkcseq and a nested bal holds
     * the amount, unlike the same names at root level.
     */
    private void parseBalance(NodeList nodes)
    {
        for (int j=0;j<nodes.getLength();j++)
        {
            Node node = nodes.item(j);
            if (node.getFirstChild() == null)
                continue;

            // Values are the trimmed first text child, so ' 1,000 ' would be stored as '1,000'.
            if (node.getNodeName().equals("idno"))
                this.result.setItem(SBankBalanceResEnumType_Garvario.idno, node.getFirstChild().getNodeValue().trim());
            else if (node.getNodeName().equals("bkname"))
                this.result.setItem(SBankBalanceResEnumType_Garvario.bkname, node.getFirstChild().getNodeValue().trim());
            else if (node.getNodeName().equals("cseq"))
                this.result.setItem(SBankBalanceResEnumType_Garvario.bkcseq, node.getFirstChild().getNodeValue().trim());
            else if (node.getNodeName().equals("cname"))
                this.result.setItem(SBankBalanceResEnumType_Garvario.cname, node.getFirstChild().getNodeValue().trim());
            else if (node.getNodeName().equals("bal"))
                this.result.setItem(SBankBalanceResEnumType_Garvario.bal, node.getFirstChild().getNodeValue().trim());
            else if (node.getNodeName().equals("curr"))
                this.result.setItem(SBankBalanceResEnumType_Garvario.curr, node.getFirstChild().getNodeValue().trim());
        }
    }
}
