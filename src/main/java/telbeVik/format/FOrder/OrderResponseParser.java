/*
 * Turns an order-query XML reply into an OrderResponse. The constructor stores the text and parses
 * at once, so getResult is ready as soon as the object exists. parse walks the direct children of
 * the root element, passing header values to the response and each reply element to parseData,
 * which fills a fresh OrderRecord from that reply's children. Each leg child goes to parseLeg with
 * its no attribute and a flag saying whether another leg element follows. Leg 1 fills Leg1 fields
 * and any other leg fills Leg2 fields of that same record, which is then added to the response's
 * lists.
 */
package telbeVik.format.FOrder;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import util.log.Logger;

public class OrderResponseParser
{
    /**
     * Raw reply text read by parse; it is not changed after construction.
     */
    private String xml = null;
    /**
     * Filled by every parse call and never replaced, so calling parse a second time adds the same
     * orders to its lists again.
     */
    private OrderResponse result = null;
    /**
     * Record being built by parseData; it is replaced at the start of each reply element, so
     * fields never carry over from one order into the next.
     */
    private OrderRecord orderData = null;
    
    /**
     * Parsing happens before the constructor returns; a reply that fails as XML is logged and
     * leaves the result as newly made.
     */
    public OrderResponseParser(String xml)
    {
        this.xml = xml;
        result = new OrderResponse();
        parse();
    }

    /**
     * Only the first level under the root is examined: errorcode, errormsg, actno, bhno and
     * xmltype are header values, each reply element is one order, and any other element name is
     * ignored.
     */
    public void parse()
    {
        InputSource bstream = new InputSource(new StringReader(xml));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try
        {
            // refuse DOCTYPE declarations so that no external entity is resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e)
        {
            // the parser does not know this feature; go on without it
        }
        Document doc = null;
        DocumentBuilder docb  = null;
        try
        {
            docb = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e)
        {
            Logger.d("RDLog:", e);
        }
        
        try
        {
            // A SAXException or IOException is logged and parsing stops, leaving result with empty
            // lists and a count of 0.
            doc = docb.parse(bstream);
        } catch (SAXException | IOException e)
        {
            Logger.d("RDLog:", e);
            return;
        }
        
        // The first child node of the document is used as the root element.
        Node root = doc.getChildNodes().item(0);
        NodeList nodes = root.getChildNodes();
        for(int i = 0 ; i < nodes.getLength() ; i++)
        {
            Node child = nodes.item(i);
            // Empty elements and the whitespace text nodes between tags have no first child and
            // are skipped, so getFirstChild().getNodeValue() below always has a node to read.
            if(child.getFirstChild() == null)
            {
                continue;
            }
            if(child.getNodeName().equals("errorcode"))
            {
                // Only the first child's value is read, then trimmed, so the element is expected
                // to hold one text node; content "  abc " is stored as "abc".
                result.setField(FOrderResEnumType_Garvario.ErrCode, child.getFirstChild().getNodeValue().trim());
            }
            else if(child.getNodeName().equals("errormsg"))
            {
                result.setField(FOrderResEnumType_Garvario.Errormsg, child.getFirstChild().getNodeValue().trim());
            }
            else if(child.getNodeName().equals("actno"))
            {
                // Account, Bhno and xmltype are passed on, but OrderResponse.setField keeps only
                // ErrCode and Errormsg, so these three values are dropped.
                result.setField(FOrderResEnumType_Garvario.Account, child.getFirstChild().getNodeValue().trim());
            }
            else if(child.getNodeName().equals("bhno"))
            {
                result.setField(FOrderResEnumType_Garvario.Bhno, child.getFirstChild().getNodeValue().trim());
            }
            else if(child.getNodeName().equals("xmltype"))
            {
                result.setField(FOrderResEnumType_Garvario.xmltype, child.getFirstChild().getNodeValue().trim());
            }
            else if(child.getNodeName().equals("reply"))
            {
                // Each reply element yields its own record, so a reply list of three orders calls
                // parseData three times.
                parseData(child.getChildNodes());
            }
        }
    }
    
    /**
     * Children are matched by name and stored in orderData. Only a leg child adds the record to
     * the response, so a reply with no leg element leaves nothing in legs or records.
     */
    public void parseData(NodeList nodes)
    {
        orderData = new OrderRecord();
        for(int i = 0 ; i < nodes.getLength() ; i++)
        {
            Node data = nodes.item(i);
            if(data.getFirstChild() == null)
            {
                continue;
            }
            if(data.getNodeName().equals("company"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Company, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("actno"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Actno, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("seqno"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Seqno, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("ordno"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Ordno, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("mtype"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Mtype, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("code"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Code, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("comno"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Comno, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("orddt"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Orddt, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("ordtm"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Ordtm, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("logdt"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Logdt, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("cmd"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Cmd, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("srctype"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Srctype, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("comtype"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Comtype, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("code"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Code, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("status"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Status, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("ordtype"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Ordtype, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("effknd"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Effknd, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("ordqty"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Ordqty, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("trdqty"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Trdqty, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("ordprice1"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Ordprice1, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("calqty"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Calqty, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("remqty"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Remqty, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("open"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Open, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("comname"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Comname, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("dtrade"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Dtrade, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("etype"))
            {
                orderData.setField(FOrderResDataEnumType_Garvario.Etype, data.getFirstChild().getNodeValue().trim());
            }
            else if(data.getNodeName().equals("leg"))
            {
                Element elem = (Element)data;
                // another leg element after this leg means the order has a second leg
                Node next = data.getNextSibling();
                // Text nodes such as line breaks are skipped so the check sees the next element.
                // For <leg no="1">…</leg>, a newline, then <leg no="2">…</leg>, the first leg
                // finds a following leg and gets true; the second finds nothing and gets false.
                while(next != null && next.getNodeType() != Node.ELEMENT_NODE)
                {
                    next = next.getNextSibling();
                }
                boolean haveLegs = next != null && next.getNodeName().equals("leg");
                NodeList childs = data.getChildNodes();
                // getAttribute gives an empty string when the element has no no attribute, and
                // parseLeg treats that like leg 1.
                parseLeg(orderData, childs, haveLegs, elem.getAttribute("no"));
            }
        }
    }
    
    /**
     * Leg "1" or an empty number fills the Leg1 fields and HaveLegs; any other number fills the
     * Leg2 fields. Both branches write into the record passed in, so the two legs of one order end
     * up on a single record.
     */
    public void parseLeg(OrderRecord record, NodeList childs, boolean haveLegs, String legNo)
    {
        if(legNo.equals("1") || legNo.isEmpty())
        {
            for(int i = 0 ; i < childs.getLength() ; i++)
            {
                Node leg = childs.item(i);
                // Same skip as in parse: whitespace text and empty elements are passed over.
                if(leg.getFirstChild() == null)
                {
                    continue;
                }
                if(leg.getNodeName().equals("mtype"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg1mtype, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("comno"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg1comno, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("comname"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg1comname, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("comym"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg1comym, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("callput"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg1callput, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("ps"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg1ps, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("isPre"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg1isPre, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("cdflag"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg1cdflag, leg.getFirstChild().getNodeValue().trim());
                }
            }
            // Stored as the text "true" or "false".
            record.setField(FOrderResDataEnumType_Garvario.HaveLegs, String.valueOf(haveLegs));
            // When another leg follows, adding to legs waits for the leg-2 branch, so a two-leg
            // order enters legs once rather than at each leg.
            if(!haveLegs)
            {
                result.addLeg(record);
            }
        }
        else
        {
            // Any leg number other than "1" or empty, such as "2", lands here.
            for(int i = 0 ; i < childs.getLength() ; i++)
            {
                Node leg = childs.item(i);
                if(leg.getFirstChild() == null)
                {
                    continue;
                }
                if(leg.getNodeName().equals("mtype"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg2mtype, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("comno"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg2comno, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("comname"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg2comname, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("comym"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg2comym, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("callput"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg2callput, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("ps"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg2ps, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("isPre"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg2isPre, leg.getFirstChild().getNodeValue().trim());
                }
                else if(leg.getNodeName().equals("cdflag"))
                {
                    record.setField(FOrderResDataEnumType_Garvario.Leg2cdflag, leg.getFirstChild().getNodeValue().trim());
                }
            }
            // Reaching this branch always adds the record to legs, without checking HaveLegs.
            result.addLeg(record);
        }
        // isValid decides whether the record enters records. A two-leg order passes here once per
        // leg, so it can be added at both legs, while addRecord raises count only for leg "1" or
        // an empty number.
        if(record.isValid())
        {
            result.addRecord(record, legNo);
        }
    }

    /**
     * Returns the same response object on every call, typed as the base class; reaching legs,
     * records and count needs a cast to OrderResponse.
     */
    public OrderFormatBase getResult()
    {
        return result;
    }
}
