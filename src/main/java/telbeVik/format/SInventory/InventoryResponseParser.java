/*
 * Turns an inventory response XML string into an InventoryResult. The constructor creates the
 * empty result and parses at once, so getResult can be called right after construction. parse
 * walks the direct children of the root, copying the account, branch, error code and error message
 * into the result. It hands each inv_qtype_sum element to parseDetail, which fills a new
 * InventoryDetailData from that element's child tags and appends it to the result. If the XML
 * cannot be parsed, the failure is logged and nothing is copied into the result.
 */
package telbeVik.format.SInventory;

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

public class InventoryResponseParser
{
	/**
	 * Raw response text, set once by the constructor and read only by parse.
	 */
	private String xml = null;
	/**
	 * Created before parsing, so getResult returns a non-null result even when parsing stops
	 * early.
	 */
	private InventoryResult result = null;
	/**
	 * The detail currently being filled; each call to parseDetail replaces it, after which earlier
	 * ones are reachable only through the result's detail list.
	 */
	private InventoryDetailData detail = null;
	
	public InventoryResponseParser(String xml)
	{
		super();
		
		this.result = new InventoryResult();

		this.xml = xml;
		// Parsing runs inside the constructor, so result must already exist here; the setField
		// calls in parse write into it.
		parse();
	}

	private void parse() 
	{
		// Wraps the string in a character reader, so the parser reads the characters directly and
		// any encoding named in the XML declaration is not used to decode bytes.
		InputSource encodedInputStream = new InputSource(new StringReader(xml));
		    
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        
        // keep external entities out of the parsed response
        try
        {
        	// If the first call throws, the second is skipped; either way parsing goes ahead with
        	// the factory's remaining defaults.
        	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException e) {
        	// the platform parser does not support these features
        }
        
        DocumentBuilder gdocbuilder = null;
        
		try
		{
			gdocbuilder = dbf.newDocumentBuilder();
		}
		catch (ParserConfigurationException e) {
			// No builder could be made, so the error is logged and the result is left with no
			// fields set.
			Logger.d("RDLog:", e);
			return;
		}
		
		Document gdom = null;
		try
		{
			// Malformed XML or a read error ends parsing here; each is logged and nothing is
			// copied into the result.
			gdom = gdocbuilder.parse(encodedInputStream);
		}
		catch (SAXException e) {
			Logger.d("RDLog:", e);
			return;
		}
		catch (IOException e) {
			Logger.d("RDLog:", e);
			return;
		}

	    // The document's first child node is taken as the root, and its direct children are read
	    // as header fields and detail sections.
	    Node root = gdom.getChildNodes().item(0);
		    
		NodeList fieldNodeList = root.getChildNodes();
		
		for(int i = 0; i < fieldNodeList.getLength(); i++)
		{
			Node node = fieldNodeList.item(i);
				
			// Nodes with no children, such as empty elements and whitespace text between tags, are
			// skipped; for the rest only the first child's value is read, trimmed.
			if(node.getFirstChild() != null)
			{
				String nodeName = node.getNodeName();
				
				// Tag names are matched exactly and case-sensitively, and tags not listed here are
				// ignored.
				if(nodeName.equals("cseq"))
				{			
					result.setField(SInventoryResEnumType_Garvario.Account, node.getFirstChild().getNodeValue().trim());
				}
				else if(nodeName.equals("bhno"))
				{					
					result.setField(SInventoryResEnumType_Garvario.Bhno, node.getFirstChild().getNodeValue().trim());
				}
				else if(nodeName.equals("errorcode"))
				{
					// errorcode becomes the result's code, which getDisconnectErrorCode compares
					// with the disconnect value.
					result.setField(SInventoryResEnumType_Garvario.ErrorCode,node.getFirstChild().getNodeValue().trim());
				}
				else if(nodeName.equals("errormsg"))
				{
					result.setField(SInventoryResEnumType_Garvario.Errormsg,node.getFirstChild().getNodeValue().trim());
				}
				else if(nodeName.equals("inv_qtype_sum"))
				{
					// Each inv_qtype_sum section produces its own detail entry, so a response with
					// three such sections gives three entries in document order.
					parseDetail(node.getChildNodes());
				}
			}
		}
	}
	
	/**
	 * Builds one InventoryDetailData from the children of an inv_qtype_sum element and appends it
	 * to the result's detail list through the AddData key.
	 */
	private void parseDetail(NodeList childNodes) 
	{	
		// A fresh object for each section keeps the values of one section from carrying over into
		// the next.
		detail = new InventoryDetailData();
		
		for(int i = 0; i < childNodes.getLength(); i++)
		{
			Node node = childNodes.item(i);
				
			if(node.getFirstChild() != null)
			{
				String nodeName = node.getNodeName();				
								
				// Child tag names map onto detail keys of the same spelling, except stock, stocknm
				// and share, which map to the capitalised keys Stock, Stocknm and Share.
				if(nodeName.equals("stock"))
				{
					String value = node.getFirstChild().getNodeValue().trim();
					
					// Every YY in the stock value is rewritten as 99 before storing, so YY1234
					// becomes 991234; all occurrences are replaced, not just a leading one.
					if(value.contains("YY"))
					{
						value = value.replace("YY", "99");
					}
					
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.Stock, value);
				}
				else if(nodeName.equals("stocknm"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.Stocknm, node.getFirstChild().getNodeValue().trim());					
				}
				else if(nodeName.equals("share"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.Share,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("mtype"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.mtype,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("obcnqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.obcnqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("obcrqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.obcrqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("obdbqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.obdbqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("obodqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.obodqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("oscnqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.oscnqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("oscrqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.oscrqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("osdbqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.osdbqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("osodqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.osodqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("mbcnqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.mbcnqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("mbodqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.mbodqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("mbcrqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.mbcrqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("mbdbqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.mbdbqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("mscnqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.mscnqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("mscrqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.mscrqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("mbcnqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.mbcnqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("mbodqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.mbodqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("msdbqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.msdbqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("msodqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.msodqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("cnqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.cnqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("crqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.crqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("dbqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.dbqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("ycrqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.ycrqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("ycnqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.ycnqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("ydbqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.ydbqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("yodqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.yodqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("rcnqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.rcnqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("rcrqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.rcrqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("rdbqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.rdbqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("rodqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.rodqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("currcnqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.currcnqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("currcrqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.currcrqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("currdbqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.currdbqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("currodqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.currodqty,node.getFirstChild().getNodeValue().trim());	
				}
				else if(nodeName.equals("osdtqty"))
				{
					detail.setValue(SInventoryResDetailDataEnumType_Garvario.osdtqty,node.getFirstChild().getNodeValue().trim());	
				}
			}
		}
		
		// Appended even when the section had no recognised tags, so an empty section still yields
		// an empty detail entry.
		result.setField(SInventoryResEnumType_Garvario.AddData, detail);
	}

	/**
	 * Returns the same result object on every call; it is fully filled once the constructor
	 * returns.
	 */
	public BaseInventoryResult getResult() {
		return this.result;
	}

}
