/*
 * Parses a maintenance-ratio reply string into a SMaintenanceRatioResponse as soon as it is
 * constructed. parseXml builds a DOM with DOCTYPE declarations turned off where supported. It
 * walks the direct children of the first document node and copies the text of each known summary
 * element into the response. Each profile element goes to parseDataRows, which fills a new row and
 * appends it. A setup, syntax or read failure is logged and ends parsing before any field is set.
 */
package telbeVik.format.SMaintenanceRatio;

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

public class SMaintenanceRatioXmlParser {
	
	/**
	 * The raw reply, read once by parseXml.
	 */
	private String xml = null;
	/**
	 * Created before parsing starts, so getResponse never returns null.
	 */
	private SMaintenanceRatioResponse response = null;
	/**
	 * Row currently being filled; each call to parseDataRows replaces it.
	 */
	private MaintenanceRatioRow row = null;
	
	public SMaintenanceRatioXmlParser(String xml){
		this.xml = xml;
		response = new SMaintenanceRatioResponse();
		// Parsing runs here, so the object is complete when the constructor returns.
		parseXml();
	}
	
	private void parseXml(){
		InputSource stream = new InputSource(new StringReader(xml));
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		// reject DOCTYPE declarations so no external entities are resolved
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support this feature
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
			document = builder.parse(stream);
		} catch (SAXException e) {
			Logger.d("RDLog:", e);
			return;
		} catch (IOException e) {
			Logger.d("RDLog:", e);
			return;
		}
		
		// root element
		Node root = document.getChildNodes().item(0);
		
		// children of root
		NodeList children = root.getChildNodes();
		
		// Works only on direct children of the first document node; elements nested deeper, other
		// than inside profile, are not read.
		for(int i = 0; i < children.getLength(); i++){
			
			Node node = children.item(i);
			
			// filter empty node
			if(node.getFirstChild() == null){
				// Skips elements with no content, such as <stock/>, and the text or whitespace
				// nodes between elements, which have no children. The matching field keeps its
				// empty default.
				continue;
			}
			
			// Names are matched exactly and case-sensitively, and unknown elements are ignored.
			// Each value is the trimmed text of the first child, and a repeated element overwrites
			// the earlier value.
			if(node.getNodeName().equals("comp")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.comp, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("bhno")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.bhno, node.getFirstChild().getNodeValue().trim());
			}	
			else if(node.getNodeName().equals("cseq")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.cseq, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("errorcode")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.errorcode, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("errormsg")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.errormsg, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("stmratio")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.stmratio, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("total_amt")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.total_amt, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("total_dbamt")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.total_dbamt, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("crqty")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.crqty, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("dbqty")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.dbqty, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("crcredit")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.crcredit, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("dbcredit")){
				response.setField(SMaintenanceRatioResEnumType_Garvario.dbcredit, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("profile")){
				// Each profile element becomes one row, so rows keep the order of profile elements
				// in the reply.
				parseDataRows(node.getChildNodes());
			}
		}
	}
	
	/**
	 * Reads one profile's direct children into a new row, using the same skip and match rules as
	 * the top level. It then appends the row even if no known child was found, so an empty profile
	 * still adds a row of empty strings.
	 */
	private void parseDataRows(NodeList children) {
		row = new MaintenanceRatioRow();
		
		for(int i = 0; i < children.getLength(); i++){
			Node node = children.item(i);
			
			if(node.getFirstChild() == null)
				continue;
			
			if(node.getNodeName().equals("bhno")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.bhno, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("cseq")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.cseq, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("stock")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.stock, node.getFirstChild().getNodeValue().trim());
			}
            else if(node.getNodeName().equals("mtype")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.mtype, node.getFirstChild().getNodeValue().trim());
			} else if(node.getNodeName().equals("stocknm")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.stocknm, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("ttype")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.ttype, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("qty")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.qty, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("mprice")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.mprice, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("selfamt")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.selfamt, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("cramt")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.cramt, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("dnamt")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.dnamt, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("gramt")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.gramt, node.getFirstChild().getNodeValue().trim());
			}
			else if(node.getNodeName().equals("ratio")){
				row.setValue(SMaintenanceRatioResDataEnumType_Garvario.ratio, node.getFirstChild().getNodeValue().trim());
			}
		}
		
		// Appending happens once per call, after all children are read.
		response.setField(SMaintenanceRatioResEnumType_Garvario.add_data, row);
	}

	/**
	 * Returns the same response on every call; it holds no parsed fields when parsing failed.
	 */
	public SMaintenanceRatioResponse getResponse() {
		return response;
	}
}
